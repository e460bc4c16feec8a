package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface RecognizeCallback {
    String getDefaultValue(String key, String defaultValue);

    String getValue(String key, String defaultValue);

    void onCancel();

    void onErrorCode(int code, ErrorUtil error);

    void onEvent(int code, String message);

    void onFinish();

    void onMessage(String message);

    void onPause();

    void onResume();

    void onStart();

    void onState(int state);

    void onStop();

    void onWarning(int code, String message);
}
