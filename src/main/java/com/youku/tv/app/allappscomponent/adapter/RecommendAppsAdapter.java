/*
 * Fills a row from an App by setting the name and icon on the views R.id.txt and R.id.img. The
 * title is white for top apps and light grey (0xffd0d0d0) otherwise. Subclasses must implement
 * onAllAppClicked.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.data.App;

public abstract class RecommendAppsAdapter extends AppsAdapter {

    public RecommendAppsAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected View getAppView(int position, App app, View convertView, ViewGroup parent) {
        // convertView is used as given and never inflated here, so callers must pass a non-null
        // view that contains both ids.
        final TextView title = (TextView)convertView.findViewById(R.id.txt);
        final ImageView img = (ImageView)convertView.findViewById(R.id.img);
        title.setText(app.getName());
        
        if(app.isTop()){
            title.setTextColor(Color.WHITE);
        }else{
            title.setTextColor(0xffd0d0d0);
        }
        
        img.setImageDrawable(app.getIcon());
        return convertView;
    }
    
    protected abstract void onAllAppClicked();
}
