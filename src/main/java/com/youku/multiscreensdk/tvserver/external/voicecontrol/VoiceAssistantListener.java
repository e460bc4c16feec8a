/*
 * Adapts the VoiceAssistant library's callbacks to an IRecognizerListener, so recognition events
 * reach the server side in its own types. Start, stop and volume callbacks are passed on
 * unchanged. Protocol payloads are parsed from JSON and split into in-progress text or a final
 * RecognizerResult. The other library callbacks are only logged, and onResult does nothing. Each
 * forward is skipped when no listener was given.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

import android.text.TextUtils;

import cn.gardario.vui.assistant.IVoiceAssistantListener;

import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;

public class VoiceAssistantListener implements IVoiceAssistantListener {
	/**
	 * Marker text looked for anywhere in a protocol payload; its presence marks the payload as an
	 * in-progress recognition update.
	 */
	private static final String type = "DOMAIN_RECOGNIZER";
	private static final String TAG = "VoiceAssistantListener";
	/**
	 * May be null; every forwarding call checks it first.
	 */
	private IRecognizerListener recognizerListener;
	
	public VoiceAssistantListener(IRecognizerListener listener) {
		recognizerListener = listener;
	}
	
	@Override
	public void onCancel() {
		LogManager.d(TAG, "onCancel ");
	}

	@Override
	public void onDataDone() {
		LogManager.d(TAG, "onDataDone ");
	}

	@Override
	public void onInitDone() {
		LogManager.d(TAG, "onInitDone ");
	}

	@Override
	public void onProtocal(String data) {
		LogManager.d(TAG, "onProtocal data : " + data);
		// A substring test on the raw JSON, not a parsed field, chooses between the in-progress
		// and final paths.
		if(data.contains(type)) {
			RecognizerInfo info = null;
			try {
				info = JsonUtils.parse(data, RecognizerInfo.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if(recognizerListener != null) {
				String mess = null;
				if(info != null)
					mess = info.getMessage();
				recognizerListener.onRecognizingMessage(mess);
			}
		} else {
			// Any other payload is treated as a final result in VoiceEntry form.
			VoiceEntry entry = null;
			try {
				entry = JsonUtils.parse(data, VoiceEntry.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A null entry from a failed parse becomes a null result, which VoiceControlServerImpl
			// turns into an ACT_ERROR command.
			if(recognizerListener != null) {
				RecognizerResult result = convertVoiceEntryToRecognizerResult(entry);
				recognizerListener.onRecognizedMessage(result);
			}
		}
	}

	@Override
	public void onRecordingStart() {
		LogManager.d(TAG, "onRecordingStart");
	}

	@Override
	public void onResult(String result) {
		
	}

	@Override
	public void onSessionProtocal(String data) {
		LogManager.d(TAG, "onSessionProtocal data : " + data);
	}

	@Override
	public void onStart() {
		LogManager.d(TAG, "onStart");
		if(recognizerListener != null)
			recognizerListener.onStart();
	}

	@Override
	public void onStop() {
		LogManager.d(TAG, " onStop ");
		if(recognizerListener != null) {
			recognizerListener.onStop();
		}
	}

	@Override
	public void onVolumeUpdate(int c) {
		LogManager.d(TAG, "onVolumeUpdate , c : " + c);
		if(recognizerListener != null)
			recognizerListener.onVolumnUpdate(c);
	}

	/**
	 * Copies the top-level fields, then the intent fields of the semantic part when it is present;
	 * returns null for a null entry.
	 */
	private RecognizerResult convertVoiceEntryToRecognizerResult(VoiceEntry entry) {
		RecognizerResult result = null;
		if(entry != null) {
			result = new RecognizerResult();
			result.setText(entry.getText());			
			result.setService(entry.getService());
			result.setCode(entry.getCode());
			VoiceEntry.Semantic semantic = entry.getSemantic();
			if(semantic != null) {
				VoiceEntry.SemanticInfo info = semantic.getIntent();
				result.setCategory(info.getCategory());
				result.setKeyword(info.getKeyword());
				result.setOperator(info.getOperator());
				result.setOperands(info.getOperands());
				result.setValue(info.getValue());
				// Empty time values are skipped, so the result keeps its own initial value for
				// them.
				if(!TextUtils.isEmpty(info.getTime()))
					result.setTime(info.getTime());
				if(!TextUtils.isEmpty(info.getTimeDelta()))
					result.setTimeDelta(info.getTimeDelta());
			}
		}
		return result;
	}

}
