package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for the old Umeng SDK's online-config listener (see MobclickAgent stand-in): hears the
 * parameters the service returned.
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
