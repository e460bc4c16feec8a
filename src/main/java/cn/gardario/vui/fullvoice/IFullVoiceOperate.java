/*
 * Declares the full-voice scene operations: entering and leaving a scene by lexicon name, handling
 * unknown or confirmation text, free-text mode and an untyped listener.
 */
package cn.gardario.vui.fullvoice;

/**
 * 
 * 全语音操作接口
 * 
 * 
 */
public interface IFullVoiceOperate {

    public void inScene(String msgText, String lexName);

    public void exitScene(String lexName);

    public void onUnknownMessage(String lexName, String msgText);

    public void onConfirmMessage(String lexName, String msgText);

    public void setFullVoiceListener(Object fullVoiceListener);

    public void setSceneFreeText();

}
