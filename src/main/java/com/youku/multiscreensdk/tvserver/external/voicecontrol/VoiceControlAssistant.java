/*
 * Owns one VoiceAssistant instance, set up once in the constructor, and exposes start, stop and a
 * way to feed it data received from a phone. Setup registers a VoiceAssistantListener wrapping the
 * caller's IRecognizerListener, initialises the assistant, enables VAD and obtains the new-channel
 * operator that parses incoming messages. Any setup exception is only printed, so either field may
 * remain null afterwards.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.vui.assistant.VoiceAssistant;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;

import com.youku.multiscreensdk.common.utils.log.LogManager;

public class VoiceControlAssistant {
	private static final String TAG = "VoiceControlAssistant";
	private VoiceAssistant mVoiceAssistant = null;
    /**
     * Obtained from the assistant during setup; parseReceiveData hands phone messages to it.
     */
    private INewChannelOperate mNewChannelOperator;
    
    public VoiceControlAssistant(Context c, IRecognizerListener listener) {
    	LogManager.d(TAG, "VoiceControlAssistant , c : " + c);
    	initYZSVoiceAssistant(c, listener);
    }
    
    private void initYZSVoiceAssistant(Context c, IRecognizerListener listener) {
        try{
            mVoiceAssistant = new VoiceAssistant(c);
            // The listener is set before init(), so any callback raised during initialisation
            // already has a receiver.
            mVoiceAssistant.setListener(new VoiceAssistantListener(listener));
            mVoiceAssistant.init();
            mVoiceAssistant.setVadEnable(true);
            // The operate key and the cast must match what the library returns; a mismatch throws
            // and is caught below.
            mNewChannelOperator = 
            		(INewChannelOperate)mVoiceAssistant.getOperate("OPERATE_NEW_CHANNEL");
            mNewChannelOperator.stateChanged(1);
            // The talk manager's answers for the phone come here; the phone protocol of this
            // SDK has no reply path, so they are logged.
            mNewChannelOperator.setListener(new INewChannelListener() {
                @Override
                public void onSetChannelData(String transferData) {
                    LogManager.d(TAG, "onSetChannelData : " + transferData);
                }
            });
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void start() {
    	mVoiceAssistant.start();
    }
    
    public void stop() {
    	mVoiceAssistant.stop();
    }
    
    public void parseReceiveData(String message) {
    	// Null or empty messages are dropped without reaching the operator; parse errors are
    	// printed, not thrown.
    	if(!TextUtils.isEmpty(message)) {
	    	try{
	            mNewChannelOperator.parseReceiveData(message);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
    	}
    }
    
}
