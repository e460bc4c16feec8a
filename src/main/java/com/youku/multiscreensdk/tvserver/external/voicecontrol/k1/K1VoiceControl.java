/*
 * Turns two broadcast actions into voice-input start and stop calls on the voice control held by
 * VoiceControlSceneModule. A single shared instance registers its one receiver on the SDK's global
 * context. onReceive routes each broadcast by action to startVoiceInput or stopVoiceInput, which
 * look up the scene module again on every call. registerK1VoiceControlReceiver must run before
 * broadcasts arrive, and unRegisterK1VoiceControlReceiver undoes it.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.k1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.voicecontrol.VoiceControlSceneModule;

public class K1VoiceControl {

	private final String TAG = "K1VoiceControl";
	
	private static final K1VoiceControl voiceControl = new K1VoiceControl();
	
	private K1VoiceControl(){
		
	}
	
	//======================	api  =======================
	
	public static K1VoiceControl getInstance(){
		return voiceControl;
	}
	
	public void registerK1VoiceControlReceiver(){
		LogManager.d(TAG, "registerK1VoiceControlReceiver");
		registReceiver();
	}
	
	public void unRegisterK1VoiceControlReceiver(){
		LogManager.d(TAG, "unRegisterK1VoiceControlReceiver");
		unRegistReceiver();
	}
	
	//=======================   操作	=======================
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		// Null intents and empty actions are logged and dropped. Any action other than the two
		// below is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				LogManager.e(TAG, "onReceive intent : " + intent);
				return;
			}
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				LogManager.e(TAG, "onReceive actoin is empty");
				return;
			}
			LogManager.d(TAG, "onReceive actoin is " + action);
			if (ACTION_VOICE_START.equals(action)) {
				startVoiceInput();
			}else if (ACTION_VOICE_STOP.equals(action)) {
				stopVoiceInput();
			}
		}
	};
	
	private static final String ACTION_VOICE_START = "com.youku.remote.voice.start";
	private static final String ACTION_VOICE_STOP = "com.youku.remote.voice.stop";
	
	private void registReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_VOICE_START);
		filter.addAction(ACTION_VOICE_STOP);
		// When no global context exists yet, nothing is registered and only the log shows it.
		// Register must then be called again once the context is available.
		Context c = MultiScreenSDKContext.getGlobalContext();
		if (c != null){
			c.registerReceiver(receiver, filter);
		}
		LogManager.d(TAG, "registReceiver c : " + c);
	}
	
	private void startVoiceInput(){
		VoiceControlSceneModule voiceControlSence = VoiceControlSceneModule.getInstance();
		// Only the module instance is null-checked; the result of getVoiceControl is used
		// directly.
		if (voiceControlSence != null) {
			voiceControlSence.getVoiceControl().startVoiceInput();
		}else{
			LogManager.e(TAG, "onReceive voiceControlSence == null");
		}
	}
	private void stopVoiceInput(){
		VoiceControlSceneModule voiceControlSence = VoiceControlSceneModule.getInstance();
		if (voiceControlSence != null) {
			voiceControlSence.getVoiceControl().stopVoiceInput();
		}else{
			LogManager.e(TAG, "onReceive voiceControlSence == null");
		}
	}
	private void unRegistReceiver() {
		// Android throws IllegalArgumentException for a receiver that is not registered. Catching
		// it here means unregistering twice, or before registering, only prints a stack trace.
		try {
			Context c = MultiScreenSDKContext.getGlobalContext();
			if (c != null) {
				c.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogManager.d(TAG, "unRegistReceiver");
	}
}
