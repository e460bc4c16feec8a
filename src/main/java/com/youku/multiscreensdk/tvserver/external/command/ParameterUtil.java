/*
 * Key names for the string parameters stored in a ServiceCommandInfo and read back by key. For
 * example, RemoteServiceControlImpl reads voice_volume and parses it as an integer.
 */
package com.youku.multiscreensdk.tvserver.external.command;

public class ParameterUtil {


    public static final String PARAMETER_NAME_VOICE_VOLUME = "voice_volume";

    public static final String PARAMETER_NAME_TEXT = "text";

    public static final String PARAMETER_NAME_NOTIFY_TYPE = "notify_type";

    public static final String PARAMETER_NAME_DEVICE_INFO = "device_info";

    public static final String PARAMETER_NAME_VID = "vid";

    public static final String PARAMETER_NAME_TITLE = "title";

    public static final String PARAMETER_NAME_KEYWORD = "keyword";

    public static final String PARAMETER_NAME_CATEGORY = "category";

    /**
     * The key is the short form "cid" rather than the constant's longer name, so look it up
     * through this constant.
     */
    public static final String PARAMETER_NAME_CHANNEL_ID = "cid";

    public static final String PARAMETER_NAME_CNAME = "cname";

    public static final String PARAMETER_NAME_MTYPE = "mtype";

    /**
     * The key value is the abbreviated "conn_id".
     */
    public static final String PARAMETER_NAME_CONNECTION_ID = "conn_id";

    public static final String PARAMETER_NAME_TIME = "time";

}
