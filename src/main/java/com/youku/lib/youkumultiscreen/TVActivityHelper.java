/*
 * Static registry of activities held through weak references, so registering an activity does not
 * keep it in memory. add, delete and exitAll are synchronized on the class. exitAll finishes every
 * activity that is still reachable and not already finishing, then empties the list.
 */
package com.youku.lib.youkumultiscreen;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TVActivityHelper {

    /**
     * Entries whose activity has been collected stay in the list until exitAll clears it.
     */
    private static ArrayList<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

    public static synchronized void exitAll() {
        try {
            for (WeakReference<Activity> m : mActivities) {
                if (m.get() != null && !m.get().isFinishing())
                    m.get().finish();
            }
            mActivities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void add(Activity act) {
        try {
            if(act != null){
                boolean isFind = false;
                for (WeakReference<Activity> m : mActivities) {
                    // Compares by identity, so registering the same activity twice keeps one
                    // entry.
                    if(m.get() != null && m.get() == act) {
                        isFind = true;
                        break;
                    }
                }
                if(!isFind) {
                    mActivities.add(new WeakReference<Activity>(act));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void delete(Activity act) {
        try {
            if (act != null) {
                for (int i = 0; i < mActivities.size(); i++) {
                    WeakReference<Activity> m = mActivities.get(i);
                    // Removes only the first matching entry, then breaks so the index shift after
                    // removal does not matter.
                    if (m.get() != null && m.get() == act) {
                        mActivities.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
