/*
 * Custom top-bar view that inflates its own layout and shows an icon plus a name, chosen either by
 * a category id or by a channel title. The category id comes from the TopBar styleable attribute
 * at construction or later from setCatId. It is matched against a table of id, icon and name
 * resources, and the first match updates both views. A channel title instead picks an icon from a
 * title-keyed map, falling back to a default drawable, and shows the title itself as the name.
 * Detaching from the window drops the view references and both lookup tables, after which the
 * setters' null checks make them do nothing.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopBarLoginStatus extends LinearLayout implements ChannelTitle
{
    private static final String TAG = TopBarLoginStatus.class.getSimpleName();
    
    /**
     * Marks "no category". It is the attribute default, and the setters also skip it when it is
     * passed as a resource id.
     */
    private static final int DEFAULT_CAT_ID = -1;
    
    private YoukuImageView imgCatIcon;
    private TextView txvCatName;
    
    /**
     * Rebuilt on each setCatInfo call that has a real id; cleared and nulled by cleanUp.
     */
    private ArrayList<CatRes> mCatResList;
    /**
     * Created only by setChannelTitle. getChannelIconResId depends on that, because it reads the
     * map without a null check.
     */
    private Map<String, Integer> mChannelIconResMap;
    
    /**
     * One row of the category table: a category id read from an integer resource, plus the
     * drawable and string resource ids shown for it.
     */
    class CatRes
    {
        private int catId;
        private int catIconResId;
        private int catNameResId;
        
        public CatRes(int catId, int catIconResId, int catNameResId)
        {
            this.catId = catId;
            this.catIconResId = catIconResId;
            this.catNameResId = catNameResId;
        }
        
        public int getCatId()
        {
            return catId;
        }
        
        public int getCatIconResId()
        {
            return catIconResId;
        }
        
        public int getCatNameResId()
        {
            return catNameResId;
        }
    }

    public TopBarLoginStatus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflation has to come first so the icon and name fields are set before setCatInfo writes
        // to them.
        initView();
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        // A missing attribute yields -1, which setCatInfo treats as no category, so the inflated
        // defaults keep showing.
        int catId = ta.getInt(R.styleable.TopBar_category, -1);
        Logger.d(TAG, "init catId=" + catId);
        // The TypedArray is recycled once its single value has been read, as the styled-attributes
        // API requires.
        ta.recycle();
        
        setCatInfo(catId);
    }
    
    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates into this LinearLayout itself, so the layout's views become children of the top
        // bar.
        inflater.inflate(R.layout.top_bar_login_status, this);
        
        imgCatIcon = (YoukuImageView) findViewById(R.id.img_top_bar_cat_icon);
        txvCatName = (TextView) findViewById(R.id.txv_top_bar_cat_name);
    }
    
    /**
     * A -1 id does nothing. Otherwise the table is rebuilt and scanned in order, and the first row
     * whose id equals catId sets the icon, then the name, and ends the loop. For example, if
     * cat_id_history resolved to 5, setCatInfo(5) would show icon_topbar_my_history and
     * lib_page_name_my_history. No match leaves the views unchanged. A missing resource throws
     * Resources.NotFoundException, which is logged, so the bar keeps what it showed before.
     */
    private void setCatInfo(int catId)
    {
        if (catId != DEFAULT_CAT_ID)
        {
            try
            {
                mCatResList = createCatResList();
                for (int i = 0; i < mCatResList.size(); i++)
                {
                    if (catId == mCatResList.get(i).getCatId())
                    {
                        setCatIcon(mCatResList.get(i).getCatIconResId());
                        setCatName(mCatResList.get(i).getCatNameResId());
                        break;
                    }
                }
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
                Logger.e(TAG, "setCatInfo e=" + e);
            }
        }
    }
    
    private void setCatIcon(int resIdCatIcon)
    {
        // The null check covers calls made after cleanUp; -1 means there is no icon to set.
        if (imgCatIcon != null && resIdCatIcon != DEFAULT_CAT_ID)
        {
            imgCatIcon.setImageResource(resIdCatIcon);
        }
    }
    
    private void setCatName(int resIdCatName)
    {
        if (txvCatName != null && resIdCatName != DEFAULT_CAT_ID)
        {
            txvCatName.setText(resIdCatName);
        }
    }
    
    /**
     * Text overload used for channel titles; a null or empty title leaves the current name in
     * place.
     */
    private void setCatName(String catName)
    {
        if (txvCatName != null && !TextUtils.isEmpty(catName))
        {
            txvCatName.setText(catName);
        }
    }
    
    /**
     * Category ids are read from integer resources on every call, while the drawable and string
     * ids are fixed constants. Order only matters if two categories resolve to the same id, since
     * setCatInfo takes the first.
     */
    private ArrayList<CatRes> createCatResList()
    {
        ArrayList<CatRes> catResList = new ArrayList<CatRes>();
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_collect),
                R.drawable.icon_topbar_my_collect, R.string.lib_page_name_my_collect));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_recommend),
                R.drawable.icon_topbar_my_recommend, R.string.lib_page_name_my_recommend));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_subscription),
                R.drawable.icon_topbar_my_subscription, R.string.lib_page_name_my_subscription));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_upload),
                R.drawable.icon_topbar_my_upload, R.string.lib_page_name_my_upload));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_history),
                R.drawable.icon_topbar_my_history, R.string.lib_page_name_my_history));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_search),
                R.drawable.icon_topbar_search, R.string.lib_page_name_search));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_personal_center),
                R.drawable.icon_topbar_personal_center, R.string.lib_page_name_personal_center));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_feedback),
                R.drawable.icon_topbar_feedback, R.string.lib_page_name_feedback));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_setting),
                R.drawable.icon_topbar_setting, R.string.lib_page_name_setting));
        catResList.add(new CatRes(getResources().getInteger(R.integer.cat_id_apps),
                R.drawable.icon_topbar_apps, R.string.lib_page_name_apps));
        
        return catResList;
    }
    
    /**
     * Keys are matched by exact string equality with the title passed to setChannelTitle. Any
     * title not listed here gets the default channel icon.
     */
    private HashMap<String, Integer> createChannelIconResMap()
    {
        HashMap<String, Integer> mIconResMap = new HashMap<String, Integer>();
        mIconResMap.put("电影", R.drawable.icon_topbar_channel_moive);
        mIconResMap.put("动漫", R.drawable.icon_topbar_channel_cartoon);
        mIconResMap.put("教育", R.drawable.icon_topbar_channel_education);
        mIconResMap.put("纪录片", R.drawable.icon_topbar_channel_documentary);
        mIconResMap.put("电视剧", R.drawable.icon_topbar_channel_tv);
        mIconResMap.put("综艺", R.drawable.icon_topbar_channel_variety);
        mIconResMap.put("会员", R.drawable.icon_topbar_channel_member);
        mIconResMap.put("少儿", R.drawable.icon_topbar_channel_child);
        mIconResMap.put("3D专区", R.drawable.icon_topbar_channel_3d);
        mIconResMap.put("4K专区", R.drawable.icon_topbar_channel_4k);
        
        return mIconResMap;
    }

    public void setUserInfo()
    {
    }

    public void setCatId(int catId)
    {
        Logger.d(TAG, "setCatId catId=" + catId);
        setCatInfo(catId);
    }

    /**
     * A null or empty title changes nothing. Otherwise the map is built, the icon is picked, and
     * the raw title is shown as the name.
     */
    public void setChannelTitle(String channelTitle)
    {
        if (!TextUtils.isEmpty(channelTitle))
        {
            mChannelIconResMap = createChannelIconResMap();
            setCatIcon(getChannelIconResId(channelTitle));
            setCatName(channelTitle);
        }
    }
    
    /**
     * Requires mChannelIconResMap to be non-null, which setChannelTitle ensures by building it
     * just before this call.
     */
    private int getChannelIconResId(String channelTitle)
    {
        int resId = R.drawable.icon_topbar_channel_default;
        
        if (mChannelIconResMap.containsKey(channelTitle))
        {
            resId = mChannelIconResMap.get(channelTitle);
        }
        
        return resId;
    }

    public void setPromptMessage(String msg)
    {
        // Looked up on every call rather than cached. If the inflated layout has no txv_prompt
        // view, the message is dropped.
        View view = (View) findViewById(R.id.txv_prompt);
        if(view!=null){
            ((TextView)view).setText(msg);
        }
    }

    public void setPromptMessage(int msgId)
    {
        View view = (View) findViewById(R.id.txv_prompt);
        if(view!=null){
            ((TextView)view).setText(msgId);
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow");
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow");
        // Releases the view and table references once the bar leaves the window.
        cleanUp();
    }
    
    private void cleanUp()
    {
        Logger.d(TAG, "cleanUp");
        
        // These fields are assigned only in initView. After this, the null checks in setCatIcon
        // and setCatName turn every later update into a no-op.
        imgCatIcon = null;
        txvCatName = null;
        
        if (mCatResList != null)
        {
            mCatResList.clear();
            mCatResList = null;
        }
        
        if (mChannelIconResMap != null)
        {
            mChannelIconResMap.clear();
            mChannelIconResMap = null;
        }
    }
    
    /**
     * 按长度6格式化用户名.
     * 
     * @param userName 用户名
     */
    public static String formatUserName(String userName)
    {
        // Names of 7 or more characters keep their first 6 and gain "...", so "abcdefgh" becomes
        // "abcdef...". A name of 6 characters or fewer, or null, is returned unchanged.
        if (userName != null && userName.length() >= 7)
        {
            userName = userName.substring(0, 6) + "...";
        }
        return userName;
    }
}
