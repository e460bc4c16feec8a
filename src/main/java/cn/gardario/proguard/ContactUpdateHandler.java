/*
 * Turns message 0 from ContactObserver into a new maximum-priority UpdateThread for "CONTACT". The
 * thread starts only while the static updating flag is clear; other message codes are ignored.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

final class ContactUpdateHandler extends Handler {
    final DataModelCenter center;

    ContactUpdateHandler(DataModelCenter datamodelcenter) {
        super();
        center = datamodelcenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            DataModelCenter.UpdateThread update = center.new UpdateThread("CONTACT");
            update.setPriority(10);
            update.startIfIdle();
            break;
        }
    }
}
