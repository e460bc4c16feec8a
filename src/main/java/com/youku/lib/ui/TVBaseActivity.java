/*
 * Base FragmentActivity that carries a trail of pages across activity launches. The trail arrives
 * as a serializable list of PageRef under the "pageRef" intent extra. Each start method passes the
 * next intent through prepareNextIntent, which copies the incoming list, appends the reference
 * stored by setCurPageRef when its tag is non-empty, and puts the result on the outgoing intent.
 * The lifecycle callbacks also register and unregister the activity with TVActivityHelper, set or
 * clear a global weak reference to it, and start or end statistics sessions that the application's
 * flags allow.
 */
package com.youku.lib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.youku.analytics.AnalyticsAgent;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.ReflectionUtils;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.youkumultiscreen.TVActivityHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TVBaseActivity extends FragmentActivity {
    public static final String TAG_PAGE_REF = "pageRef";
    public static final String SYMBOL_SEPARATE_PAGE_REF = "!!";
    /**
     * Handle obtained from ReflectionUtils in onCreate and only passed back to it in onPause and
     * onResume.
     */
    private Object mRemoteController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per instance, so pause and resume reuse the same handle.
        this.mRemoteController = ReflectionUtils.getRemoteObject(this);
        getWindow().setFlags(1024, 1024);
        setRequestedOrientation(0);
        requestWindowFeature(1);
        parseLastPageRef();
        // Added here and removed in onDestroy, so the helper sees each activity only between these
        // two calls.
        TVActivityHelper.add(this);
    }

    protected void onPause() {
        super.onPause();
        // Cleared on pause, so the global slot does not point at an activity that is no longer in
        // front.
        YoukuUtil.gCurrentContext = null;
        ReflectionUtils.remote_SetDefaultMode(this.mRemoteController);
        // Statistics errors are caught and printed so they cannot abort the pause callback.
        try {
            if (YoukuTVBaseApplication.isAdapter && !YoukuTVBaseApplication.isDebug
                    && YoukuTVBaseApplication.isUseUmengStat()) {
                MobclickAgent.onPause(this);
            }

            if (YoukuTVBaseApplication.isUseYoukuStat()) {
                AnalyticsAgent.endSession(this, YoukuTVBaseApplication.getUserId_2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // Held weakly, so the global slot does not keep a finished activity from being collected.
        YoukuUtil.gCurrentContext = new WeakReference(this);
        ReflectionUtils.remote_displayCursor(this.mRemoteController, false);
        ReflectionUtils.remote_SetRcGestureOnly(this.mRemoteController);
        try {
            if (YoukuTVBaseApplication.isAdapter && !YoukuTVBaseApplication.isDebug
                    && YoukuTVBaseApplication.isUseUmengStat()) {
                MobclickAgent.onResume(this);
            }
            if (YoukuTVBaseApplication.isUseYoukuStat()) {
                AnalyticsAgent.startSession(this, "activity", YoukuTVBaseApplication.getUserId_2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        TVActivityHelper.delete(this);
    }

    /**
     * Returns the tag of the last entry in the incoming trail, which is the page that launched
     * this one. It returns the empty string when the trail is empty or that entry is null.
     */
    public String getLasePageRefTag() {
        ArrayList<PageRef> refs = parseLastPageRef();
        if ((refs != null) && (refs.size() > 0)) {
            PageRef ref = refs.get(refs.size() - 1);
            if (ref != null) {
                return ref.tag;
            }
        }
        return "";
    }

    /**
     * Always returns a new mutable list, never null. A missing intent, a missing or non-ArrayList
     * extra, or any exception gives an empty list. A present list is copied, so callers can append
     * to it without changing the intent's extra.
     */
    private ArrayList<PageRef> parseLastPageRef() {
        ArrayList<PageRef> refs;
        try {
            Intent intent = getIntent();
            if (intent == null) {
                refs = new ArrayList();
            } else {
                Serializable tmpList = intent.getSerializableExtra("pageRef");
                if ((tmpList != null) && ((tmpList instanceof ArrayList))) {
                    refs = new ArrayList((ArrayList) tmpList);
                } else {
                    refs = new ArrayList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            refs = new ArrayList();
        }
        return refs;
    }

    private PageRef curPageRef;

    /**
     * Only stores the reference, which getPageRef later appends to outgoing trails; it always
     * returns true.
     */
    public boolean setCurPageRef(PageRef curRef) {
        this.curPageRef = curRef;

        return true;
    }

    /**
     * Serializable so a list of these can travel as an intent extra; String and HashMap are
     * serializable as well.
     */
    public static class PageRef implements Serializable {
        public String tag = "";
        public HashMap<String, String> datas = new HashMap();
    }

    public PageRef getCurPageRef() {
        return this.curPageRef;
    }

    /**
     * Example: incoming trail [home, list] with current tag "detail" gives [home, list, detail]. A
     * null current reference or an empty tag returns the incoming trail unchanged.
     */
    public ArrayList<PageRef> getPageRef() {
        ArrayList<PageRef> refs = parseLastPageRef();
        if ((this.curPageRef != null) && (!TextUtils.isEmpty(this.curPageRef.tag))) {
            refs.add(this.curPageRef);
        }
        return refs;
    }

    /**
     * Adds the extra only for a non-empty trail, so with no trail the intent is left untouched and
     * the next activity parses an empty list.
     */
    private void prepareNextIntent(Intent intent) {
        ArrayList<PageRef> refs = getPageRef();
        if ((refs != null) && (refs.size() > 0)) {
            intent.putExtra("pageRef", refs);
        }
    }

    /**
     * Launch exceptions, such as no activity matching the intent, are printed and swallowed here,
     * unlike in the other start methods.
     */
    public void startActivity(Intent intent) {
        prepareNextIntent(intent);
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null entries are skipped when attaching trails; the array is then passed on as given.
     */
    @TargetApi(11)
    public void startActivities(Intent[] intents) {
        int count = intents.length;
        for (int index = 0; index < count; index++) {
            Intent intent = intents[index];
            if (intent != null) {
                prepareNextIntent(intent);
            }
        }
        super.startActivities(intents);
    }

    /**
     * Like the other start variants, this attaches the trail before delegating, so every launch
     * path carries it.
     */
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        prepareNextIntent(intent);
        return super.startActivityIfNeeded(intent, requestCode);
    }

    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        prepareNextIntent(intent);
        super.startActivityFromChild(child, intent, requestCode);
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        prepareNextIntent(intent);
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        prepareNextIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }
}
