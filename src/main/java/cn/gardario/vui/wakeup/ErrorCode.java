/*
 * Maps a wake-up engine code to an ErrorUtil that carries that same code and a fixed message; any
 * code not listed, positive ones included, gets the default message.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

/** Wake-up error codes and their messages. */
public class ErrorCode {

    public static ErrorUtil getError(int code) {
        String message;
        switch (code) {
            case -1002: message = "录音设备异常"; break;
            case -1004: message = "唤醒模型初始化失败"; break;
            case -1005: message = "唤醒引擎未初始化"; break;
            case -1006: message = "唤醒引擎异常"; break;
            default: message = "唤醒未知错误"; break;
        }
        return new ErrorUtil(code, message);
    }
}
