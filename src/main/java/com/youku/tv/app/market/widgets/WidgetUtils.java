/*
 * Reads the root element of a layout resource and has the given parent turn its attributes into
 * layout params; any exception is printed and null is returned.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

public class WidgetUtils {
	public static ViewGroup.LayoutParams genColumnLayoutParams(Context context, int layout, ViewGroup root) {
		ViewGroup.LayoutParams lp = null;
		try {
			XmlResourceParser parser = context.getResources().getLayout(layout);
			
			while (parser.nextToken() != XmlPullParser.START_TAG) ;
			
			lp = root.generateLayoutParams(parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lp;
	}
}
