/*
 * Hook names, used both as keys into the protocol's hooks map and as the name passed to
 * HookManager.excute; BranchHookManager has one method for each name.
 */
package com.youku.lib.protocol;

/**
 * 类型包含的接口
 */
public class HookName {
    public
    static final String SETTINGINTENT = "setting_intent"; //设置intent
    public
    static final String MEMBER_FILTER_URL_PARAMS = "member_filter_url_params"; //获取member_filter_url_params参数
    public
    static final String CLIENT_TEL = "client_tel"; //获取client_tel
    public
    static final String WETHER_SNED_STICKY_INTENT = "wether_send_sticky_intent"; //是否发送粘性广播
    public
    static final String SWITCH_3D = "switch_3d"; //开关3D功能
    public
    static final String SAVE_VERSION_TO_SYSTEM = "save_version_to_system"; //save_version_to_system
    public
    static final String CLIENT_PROVIDE_MESSAGE = "client_provide_message"; //获取client_provide_message文案
}
