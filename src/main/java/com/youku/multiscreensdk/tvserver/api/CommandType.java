/*
 * Defines the set of command types: each constant pairs a name string, used for lookup, with a
 * display alias, grouped as voice, playback, volume, app, key, notify and result commands. Static
 * helpers find a constant by alias or by name, and test membership or membership in the voice
 * group. The alias is a mutable field on the shared enum constant, so a name lookup that carries a
 * value changes what every later getAlias call and alias lookup sees.
 */
package com.youku.multiscreensdk.tvserver.api;

import android.text.TextUtils;

/**
 * @Title: CommandType.java
 * @Package com.youku.multiscreensdk.tvserver.api
 * @Description: 指令类型
 */
public enum CommandType {
    // 语音消息定义 -------------------------------------------------Start
    ACT_VOICE_START_RECORD("voice_start_record", "启动录音"),
    /**
     * The voice group is exactly the six constants listed in isVoiceCommand; a new voice constant
     * is only treated as voice if it is added there too.
     */
    ACT_VOICE_STOP_RECORD("voice_stop_record", "停止录音"),
    ACT_VOICE_CANCEL_RECORD("voice_cancel_record", "取消录音"),
    ACT_VOICE_MESSAGE_INPUT("voice_message_input", "您说的为 : "),
    ACT_VOICE_MESSAGE_SCENE_OUTPUT("voice_message_scene_ouput", "经过语义分析后的为 : "),
    ACT_VOICE_UPDATE_VOLUME("voice_update_volume", "改变语音音量"),

    // 语音消息定义 -------------------------------------------------End

    // SDK自定义的业务指令 -------------------------------------------------Start
    ACT_SEARCH("act_search", "搜索"),
    ACT_SWITCH("act_switch", "切换频道"),
    /**
     * Names mix lower case (act_search) and upper case (ACT_SEEK_TO), and parseNameToCommandType
     * compares with case-sensitive equals, so a caller must send the exact case shown.
     */
    ACT_SEEK_TO("ACT_SEEK_TO", "跳转播放"),
    /**
     * The name string "ACT_PLAY" differs from the identifier ACT_PLAY_LOCAL, so lookups must go
     * through parseNameToCommandType; Enum.valueOf("ACT_PLAY") would throw.
     */
    ACT_PLAY_LOCAL("ACT_PLAY", "播放"),
    ACT_PLAY_VID("ACT_PLAY_VID", "play"),
    ACT_STOP_LOCAL("ACT_STOP", "停止"),
    ACT_PAUSE_LOCAL("ACT_PAUSE", "暂停播放"),
    ACT_RESUME_LOCAL("ACT_RESUME", "继续播放"),
    ACT_FORWARD_LOCAL("ACT_FORWARD", "快进"),
    ACT_BACKWARD_LOCAL("ACT_BACKWARD", "快退"),
    ACT_NEXT_LOCAL("ACT_NEXT", "下一个视频"),
    ACT_PREVIOUS_LOCAL("ACT_PREVIOUS", "上一个视频"),

    ACT_VOL_OPEN_LOCAL("ACT_VOL_OPEN", "打开声音"),
    ACT_VOL_MUTE_LOCAL("ACT_VOL_MUTE", "静音"),
    ACT_VOL_INCRE_LOCAL("ACT_VOL_INCRE", "增大音量"),
    ACT_VOL_DECRE_LOCAL("ACT_VOL_DECRE", "减小音量"),

    ACT_OPEN_YOUKU_LOCAL("ACT_OPEN_YOUKU", "打开优酷"),
    ACT_EXIT_YOUKU_LOCAL("ACT_EXIT_YOUKU", "退出优酷"),
    ACT_CONFIRM_YOUKU_LOCAL("ACT_CONFIRM_YOUKU", "确定"),

    ACT_KEY_BACK_LOCAL("ACT_KEY_BACK", "返回"),
    ACT_KEY_UP_LOCAL("ACT_KEY_UP", "上"),
    ACT_KEY_DOWN_LOCAL("ACT_KEY_DOWN", "下"),
    ACT_KEY_LEFT_LOCAL("ACT_KEY_LEFT", "左"),
    ACT_KEY_RIGHT_LOCAL("ACT_KEY_RIGHT", "右"),
    ACT_KEY_MENU_LOCAL("ACT_KEY_MENU", "菜单"),

    // 通知类型 -------------------------------------------------Start
    ACT_NOTIFY("ACT_NOTIFY", "通知"),

    // SDK返回类型 -------------------------------------------------Start
    ACT_ERROR("act_error", "错误"),

    /**
     * Two distinct refusals: this one for a page or module that rejects the command,
     * ACT_NOT_SUPPORT for a command not handled at all.
     */
    ACT_MODULE_NOT_SUPPORT("act_module_not_support", "对不起, 该页面不支持该指令！"),
    ACT_NOT_SUPPORT("act_not_support", "对不起, 暂不支持该指令！");

    private String name;
    /**
     * Not final: parseNameToCommandType may overwrite it at runtime.
     */
    private String alias;

    CommandType(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    /**
     * Returns true for any non-null constant and false only for null, since no constant equals
     * null.
     */
    public static boolean isContain(CommandType commandType) {
        boolean isContain = false;
        for (CommandType temp : CommandType.values()) {
            if (temp.equals(commandType)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * 是否是语音控制命令类型
     */
    public static boolean isVoiceCommand (CommandType type) {
        // A null type yields false, because each constant's equals(null) is false.
        return ACT_VOICE_START_RECORD.equals(type)
                || ACT_VOICE_STOP_RECORD.equals(type)
                || ACT_VOICE_CANCEL_RECORD.equals(type)
                || ACT_VOICE_MESSAGE_INPUT.equals(type)
                || ACT_VOICE_MESSAGE_SCENE_OUTPUT.equals(type)
                || ACT_VOICE_UPDATE_VOLUME.equals(type);
    }

    /**
     * Returns the first constant whose current alias equals the argument exactly, or null if none
     * does; a null alias also gives null, as equals(null) is false.
     */
    public static CommandType parseAliasToCommandType(String alias) {
        CommandType result = null;
        CommandType[] types = CommandType.values();
        for (int i = 0; i < types.length; i++) {
            CommandType temp = types[i];
            if (temp.getAlias().equals(alias)) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * Finds the constant whose name matches exactly, or returns null. For example ("act_search",
     * "find") returns ACT_SEARCH and sets its alias to "find"; ("act_search", "") or a null value
     * returns ACT_SEARCH with its alias unchanged.
     */
    public static CommandType parseNameToCommandType(String name, String value) {
        CommandType result = null;
        CommandType[] types = CommandType.values();
        for (int i = 0; i < types.length; i++) {
            CommandType temp = types[i];
            if (temp.getName().equals(name)) {
                result = temp;
                if (!TextUtils.isEmpty(value)) {
                    // The change lives on the singleton constant, so it persists for the rest of
                    // the process and affects parseAliasToCommandType.
                    result.alias = value;
                }
                break;
            }
        }
        return result;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getName() {
        return this.name;
    }
}
