/*
 * Throttles contact-database change notifications. A change is accepted only if no update has run
 * yet or more whole seconds than the configured sync time have passed; an accepted change records
 * the time and posts message 0 to the center's contactHandler.
 */
package cn.gardario.proguard;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ContactPreference;

final class ContactObserver extends ContentObserver {
    final DataModelCenter center;

    ContactObserver(DataModelCenter datamodelcenter, Handler handler) {
        super(handler);
        center = datamodelcenter;
    }

    @Override
    public void onChange(boolean selfChange) {
        long now = System.currentTimeMillis();
        int delay = ContactPreference.getContactSyncTime();
        LogUtil.i("DataModelCenter", (new StringBuilder("----"))
                .append(now - center.lastContactUpdate).append("  ")
                .append((now - center.lastContactUpdate) / 1000L).append(" ")
                .append(delay).toString());
        // Elapsed time is cut to whole seconds, so with a sync time of 30, an elapsed 30,999 ms
        // gives 30 and is skipped, while 31,000 ms gives 31 and passes.
        if (center.lastContactUpdate == 0L
                || (now - center.lastContactUpdate) / 1000L > (long) delay) {
            center.lastContactUpdate = System.currentTimeMillis();
            LogUtil.i("DataModelCenter", (new StringBuilder(
                    "mObserver->onChange : ")).append(selfChange).toString());
            Message msg = new Message();
            msg.what = 0;
            center.contactHandler.sendMessage(msg);
        }
    }
}
