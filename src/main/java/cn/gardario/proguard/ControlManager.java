/*
 * Stores a vendor, a TalkSource and user info set by its owner; it has no behaviour beyond the two
 * setters.
 */
package cn.gardario.proguard;

import java.util.HashMap;

/** Phone-side holder of the control role's listener and user info (used by the discovery parts). */
class ControlManager {
    private final String vendor;
    private TalkSource listener;
    private HashMap userInfo = new HashMap();

    ControlManager(String vendor) {
        this.vendor = vendor;
    }

    void setListener(TalkSource listener) { this.listener = listener; }
    void setUserInfo(HashMap info) { userInfo = info; }
}
