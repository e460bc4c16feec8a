/*
 * Wraps one speech engine, chosen from RecognizerPreference.recognizerType at construction: a
 * mixed engine, an online engine or an offline engine. Only one of mixRecognizer, uscRecognizer
 * and fixRecognizer is non-null, and each public method checks them in turn to pick the live one.
 * Each engine's listener sends its events to shared handle methods, which pass them to a single
 * RecognizeCallback. Online text builds up in netResultText and offline text goes in
 * fixResultText; both are cleared by startRecognition. At the end of an online result, an empty
 * protocol conversion starts a VoiceLogUploader, whose answer is posted back to the main thread.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.asr.fix.pro.USCFixRecognizer;
import cn.gardario.asr.mix.pro.USCMixRecognizer;
import cn.gardario.common.USCError;
import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.RecognizerPreference;
import cn.gardario.pro.USCRecognizer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecognitionController {

	/**
	 * Names are the timestamp followed by the extension, so saved recordings sort by time at
	 * one-second resolution.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());

	/**
	 * These and the identity fields below start empty and are set through the public setters. They
	 * are read only when handleNetEnd builds a VoiceLogUploader.
	 */
	private String appId = "";
	private String appKey = "";
	private String appSecret = "";
	private String deviceId = "";
	private String deviceModel = "";
	private String channel = "";
	private String latitude = "";
	private String longitude = "";

	/**
	 * 品名
	 */
	private String productId = "";
	/**
	 * Stays null until setSceneInfo or setSceneType is called, and is passed to the uploader as it
	 * is.
	 */
	private String sceneTag = null;
	private String sceneValue = null;

	/**
	 * Set by startRecognition or finishWithText; recognitionType is what the listener's
	 * trans2Protocol methods receive.
	 */
	private String recognitionMode;
	private String recognitionType;

	/**
	 * 混合识别引擎
	 */
	USCMixRecognizer mixRecognizer = null;

	/**
	 * 离线识别引擎
	 */
	USCFixRecognizer fixRecognizer = null;

	/**
	 * 在线识别引擎
	 */
	USCRecognizer uscRecognizer = null;

	/**
	 * 以逗号分隔的语法模型名称
	 */
	private String grammarModels = "";

	/**
	 * Null until setListener is called; every callback path checks it, so events that arrive
	 * earlier are dropped.
	 */
	RecognizeCallback listener = null;
	private Context context;
	/**
	 * Bound to the main looper so uploader results reach the listener on the main thread. release
	 * sets it to null, after which those results are dropped.
	 */
	private Handler mainHandler;

	/**
	 * Written by both setSessionToken and setSessionId, so the later call wins.
	 */
	private String sessionToken;
	/**
	 * Holds at most one upload. handleNetEnd cancels the previous one before it starts another,
	 * and stop and cancel clear the reference.
	 */
	private VoiceLogUploader uploader = null;
	private boolean voiceLogEnabled = true;
	private String fixResultText = "";
	private String netResultText = "";

	/**
	 * RecognizerPreference is initialised before recognizerType is read. If the type matches none
	 * of the three names, no engine is created, and startRecognition then reports error type 3.
	 */
	public RecognitionController(Context cxt, String sdkKey,
			String appKey, String appSecret, String appId) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.appId = appId;

		PrivatePreference.init(cxt);
		RecognizerPreference.init();
		context = cxt;
		mainHandler = new Handler(cxt.getMainLooper());

		if (RecognizerPreference.recognizerType
				.equals("RECOGNIZER_TYPE_MIX")) {

			uscRecognizer = null;
			fixRecognizer = null;
			mixRecognizer = new USCMixRecognizer(context, sdkKey);

			LogUtil.d("Recognizer",
					"mix sdk version:" + USCMixRecognizer.getVersion());
			if (RecognizerPreference.recognizerDomain != null
					&& (!RecognizerPreference.recognizerDomain.equals(""))) {
				mixRecognizer.setNetEngine(RecognizerPreference.recognizerDomain);
			}

			mixRecognizer.setListener(mixListener);
			mixRecognizer.setOption(3, false);

			// Model loading runs on its own thread; the settings that follow are applied right
			// after it starts, and so may be applied while it runs.
			new MixModelInitThread(RecognitionController.this).start();

			mixRecognizer
					.setVADTimeout(RecognizerPreference.vadTimeoutBeforeTalk,
							RecognizerPreference.vadTimeoutAfterTalk);
			mixRecognizer.setSampleRate(RecognizerPreference.uploadSampleRate);
			mixRecognizer.setNetGetResultTimeout(RecognizerPreference.netGetResultTimeout);
		} else if (RecognizerPreference.recognizerType
				.equals("RECOGNIZER_TYPE_USC")) {

			mixRecognizer = null;
			fixRecognizer = null;
			uscRecognizer = new USCRecognizer(context, sdkKey);
			LogUtil.d("Recognizer",
					"usc sdk version:" + USCRecognizer.getVersion());
			if (RecognizerPreference.recognizerDomain != null
					&& (!RecognizerPreference.recognizerDomain.equals(""))) {
				uscRecognizer.setEngine(RecognizerPreference.recognizerDomain);
			}

			uscRecognizer.setListener(uscListener);
			uscRecognizer
					.setVADTimeout(RecognizerPreference.vadTimeoutBeforeTalk,
							RecognizerPreference.vadTimeoutAfterTalk);
			uscRecognizer.setSampleRate(RecognizerPreference.uploadSampleRate);

			// Only an 8000 Hz recording rate sets option 46; any other rate leaves it untouched.
			if(RecognizerPreference.recordingSampleRate == 8000){
				uscRecognizer.setOption(46,null);
			}
			uscRecognizer.setTimeout(RecognizerPreference.netGetResultTimeout);
			uscRecognizer.setOption(41,false);

			// The online engine needs no model: it is ready now, and setListener reports that.
		} else if (RecognizerPreference.recognizerType
				.equals("RECOGNIZER_TYPE_FIX")) {
			uscRecognizer = null;
			mixRecognizer = null;
			fixRecognizer = new USCFixRecognizer(context, sdkKey);
			LogUtil.d("Recognizer",
					"fix sdk version:" + USCFixRecognizer.getVersion());

			fixRecognizer.setOption(3,
					false);
			// Here the model thread starts before setListener, which is the reverse of the order
			// in the mixed branch.
			new FixModelInitThread(RecognitionController.this).start();
			fixRecognizer.setListener(fixListener);
			fixRecognizer
					.setVADTimeout(RecognizerPreference.vadTimeoutBeforeTalk,
							RecognizerPreference.vadTimeoutAfterTalk);
		}

		// Runs last so the record option reaches the engine created above. An empty folder leaves
		// capture unchanged.
		setRecordPath(RecognizerPreference.recordingFolder);
	}

	/**
	 * Maps the mixed engine's events onto the shared handlers. Only onCancel forwards straight to
	 * the listener, which is why cancelRecognition does not call onCancel itself for this engine.
	 */
	private cn.gardario.asr.mix.pro.USCRecognizerListener mixListener = new cn.gardario.asr.mix.pro.USCRecognizerListener() {

		/**
		 * 当开始录音时给出回调。
		 *
		 */
		public void onRecordingDataStart() {

		}

		/**
		 * 当开始识别时给出回调。
		 */

		public void onRecognizerStart() {
			onRecordingStart();
		}

		/**
		 * 当录音停止时给出回调。
		 */

		public void onRecordingStop() {
			handleRecordingStop(null);

		}

		/**
		 * 当识别过程中的音量发生变化时给出提示。
		 * 
		 * @param volume
		 *            当前音量值
		 */

		public void onUpdateVolume(int volume) {
			notifyVolume(volume);

		}

		/**
		 * VAD 超时回调。
		 */
		public void onVADTimeout() {
			onVadTimeout();
		}

		/**
		 * 在线识别结束时给出回调，err 不为空表示出错。
		 * 
		 * @param err
		 *            错误信息
		 * 
		 */
		public void onNetEnd(USCError err) {
			handleNetEnd(err);

		}

		/**
		 * 在得到服务器返回的识别结果时会返回该值。
		 * 
		 * @param result
		 *            识别结果
		 * @param isLast
		 *            是否为最终结果
		 */

		public void onNetResult(String result, boolean isLast) {
			handleNetResult(result, isLast);

		}

		/**
		 * 本地识别结束后给出本地识别的结果。
		 * 
		 * @param list
		 *            识别结果
		 * @param score
		 *            本地识别结果的分数
		 */

		public void onFixResult(List list, float score) {
			handleFixResult(list, score);

		}

		/**
		 * 本地识别结束时给出回调，err 不为空表示出错。
		 * 
		 */

		public void onFixEnd(USCError err) {
			handleFixEnd(err);

		}

		public void onUploadUserData(USCError err) {
			handleUploadUserData(err);

		}

		/**
		 * 当收到取消指令后执行回调。
		 */
		@Override
		public void onCancel() {
			if (null != listener) {
				listener.onCancel();
			}
		}



	};

	/**
	 * Unlike the other two listeners, this one receives the whole captured audio in
	 * onRecordingStop and hands it to handleRecordingStop. The others pass null there, and the
	 * audio is then read back from the engine.
	 */
	private cn.gardario.pro.USCRecognizerListener uscListener = new cn.gardario.pro.USCRecognizerListener() {

		/**
		 * 当识别过程中的音量发生变化时给出提示。
		 * 
		 * @param volume
		 *            当前音量值
		 */
		public void onUpdateVolume(int volume) {
			notifyVolume(volume);

		}

		/**
		 * 当录音停止时给出回调。
		 * 
		 * @param list
		 *            整段音频数据。
		 */

		public void onRecordingStop(List list) {

			handleRecordingStop(list);

		}

		/**
		 * 开始识别。
		 */
		public void onRecognizerStart() {
			onRecordingStart();
		}

		/**
		 * VAD 超时回调。
		 */
		public void onVADTimeout() {
			onVadTimeout();
		}

		/**
		 * 在得到服务器返回的识别结果时会返回该值。
		 * 
		 * @param result
		 *            识别结果
		 * @param isLast
		 *            是否为最终结果
		 */

		public void onResult(String result, boolean isLast) {
			handleNetResult(result, isLast);

		}

		/**
		 * 识别结束时给出回调，若 err 为空，表明是识别正常结束，若 err 不为空，表明是识别异常结束。
		 * 
		 * @param err
		 *            错误信息
		 */

		public void onEnd(USCError err) {
			handleNetEnd(err);

		}

		/**
		 * 用户数据上传结束时执行该回调。
		 * 
		 * @param err
		 *            错误信息
		 * 
		 */

		public void onUploadUserData(USCError err) {
			handleUploadUserData(err);

		}

		@Override
		public void onSpeechStart() {

		}
	};

	private cn.gardario.asr.fix.pro.USCRecognizerListener fixListener = new cn.gardario.asr.fix.pro.USCRecognizerListener() {

		/**
		 * 当开始录音时给出回调。
		 */

		public void onRecordingDataStart() {
		}

		/**
		 * 当开始识别时给出回调。
		 */

		public void onRecognizerStart() {
			onRecordingStart();
		}

		/**
		 * 当录音停止时给出回调。
		 */

		public void onRecordingStop() {
			handleRecordingStop(null);
		}

		/**
		 * 当识别过程中的音量发生变化时给出提示。
		 * 
		 * @param volume
		 *            当前音量值
		 */
		public void onUpdateVolume(int volume) {
			notifyVolume(volume);
		}

		/**
		 * VAD 超时回调。
		 */
		public void onVADTimeout() {
			onVadTimeout();
		}

		/**
		 * 识别结束后给出回调。
		 * 
		 * @param err
		 *            错误信息
		 */

		public void onEnd(USCError err) {
			handleFixEnd(err);
		}

		/**
		 * 识别结束后给出识别结果和分数。
		 * 
		 * @param list
		 *            结果
		 * @param score
		 *            分数
		 */

		public void onResult(List list, float score) {
			handleFixResult(list, score);
		}

	};

	/**
	 * Receives the VoiceLogUploader outcome. Errors go to the listener as type 1 on whatever
	 * thread calls back, while results are posted to the main thread through
	 * handleOnlinePvrResult.
	 */
	private RecognizerCallback netCallback = new RecognizerCallback() {

		@Override
		public void onError(ErrorUtil err) {
			if (listener != null) {
				listener.onError(1, err);
			}
		}

		@Override
		public void onResult(String pvrResult) {
			handleOnlinePvrResult(pvrResult);
		}

	};

	private void notifyVolume(int volume) {
		if (listener != null) {
			listener.onUpdateVolume(volume);
		}
	}

	/**
	 * Within this class, type 1 is used for online errors, 2 for offline errors and 3 for an
	 * unsupported mode.
	 */
	private void notifyError(int recognizeType, ErrorUtil errorInfo) {
		LogUtil.e("Recognizer", "onError:recognizer " + recognizeType + ",error "
				+ errorInfo);
		if (listener != null) {
			listener.onError(recognizeType, errorInfo);
		}
	}

	/**
	 * On success the listener first gets the raw offline text, then its protocol form through
	 * onPVRResult, but only while voiceLogEnabled holds. On error, 1000000 is subtracted from the
	 * engine code, so a code of 1000012 is reported as 12.
	 */
	private void handleFixEnd(USCError err) {
		LogUtil.e("Recognizer", "onFixEnd：" + err);
		if (err == null) {
			if (null != listener) {
				listener.onRecognitionResult(2, fixResultText);
				String pvrResult = listener.offlineTrans2Protocol(recognitionType, fixResultText);
				if (voiceLogEnabled) {
					listener.onPVRResult(2, pvrResult);
				}
			}
		} else {
			if (null != listener) {
				listener.onError(2, new ErrorUtil(
						err.code - 1000000, err.msg));
			}
		}
	}

	/**
	 * Items are joined with newlines and the score is appended on its own line, so ["a","b"] with
	 * 0.8 gives "a\nb\n0.8". The separator is added only once the text so far is non-empty, so
	 * ["", "b"] gives "b". A null list keeps the text that was already there.
	 */
	private void handleFixResult(List result, float score) {
		LogUtil.d("Recognizer", "onFixResult:result " + result + ",score "
				+ score);
		if (result != null) {
			String resultText = "";
			for (int i = 0; i < result.size(); i++) {
				if (!TextUtils.isEmpty(resultText)) {
					resultText += "\n";
				}
				resultText += (String) result.get(i);
			}
			setFixResultText(resultText + "\n" + String.valueOf(score));
		}
	}

	/**
	 * Every chunk is appended, whether or not it is the last, and isLast is only logged. The
	 * listener gets the single chunk, not the text built up so far.
	 */
	private void handleNetResult(String netResult, boolean isLast) {
		LogUtil.d("Recognizer", "onNetResult:result " + netResult + ",last "
				+ isLast);
		netResultText += netResult;
		if (listener != null) {
			listener.onRecognitionParticalResult(netResult);
		}
	}

	private void handleNetEnd(USCError err) {
		if (err == null) {
			LogUtil.e("Recognizer", "onNetEnd");
		} else {
			LogUtil.e("Recognizer", "onNetEnd:error " + err);
		}
		// The raw text is always shown first. Only an empty protocol result, which includes the
		// case of no listener at all, falls through to remote NLU.
		if (err == null) {
			String nlu = "";
			// 先展示指令词，再判断是否进行nlu
			if (listener != null) {
				listener.onRecognitionResult(1, netResultText);
				nlu = listener.onlineTrans2Protocol(recognitionType, netResultText);
			}

			if (TextUtils.isEmpty(nlu)) {

				if (voiceLogEnabled) {

					if (uploader != null) {
						uploader.cancel();
					}
					// Only the mixed and online engines supply a session id; the offline case or a
					// null value gives "".
					String voiceId = "";

					if (mixRecognizer != null) {
						voiceId = (String) mixRecognizer.getOption(17);
					} else if (uscRecognizer != null) {
						voiceId = (String) uscRecognizer.getOptionValue(17);
					}
					if (voiceId == null) {
						voiceId = "";
					}
					// 记录会话id
					UscLogPush.addVoiceLog("voiceId", voiceId);

					// The current field values are passed in as they are at this moment, so
					// setters called afterwards affect only the next upload. saveFolder may still
					// be null.
					uploader = new VoiceLogUploader(netCallback,
							netResultText, appId, appKey, appSecret, deviceId,
							deviceModel, channel, latitude, longitude,
							productId, voiceId, sessionToken, sceneTag,
							sceneValue,saveFolder);
					uploader.setTimeouts(RecognizerPreference.nluConnectTimeout,RecognizerPreference.nluReadTimeout);
					uploader.start();
				}
			} else {
				if (listener != null) {
					listener.onPVRResult(1, nlu);
				}
			}
		} else {
			// Uses the same 1000000 offset as handleFixEnd.
			notifyError(1,
					new ErrorUtil(err.code - 1000000, err.msg));

		}

	}

	private void handleRecordingStop(List dataList) {

		LogUtil.d("Recognizer", "onRecordingStop");
		// togglePauseMusic is also sent in onRecordingStart, so a start and stop pair pauses and
		// then resumes playback.
		if (RecognizerPreference.recordingMute) {
			togglePauseMusic();
		}
		if (null != listener) {
			listener.onRecordingStop();
		}
		// 保存录音文件
		if (!TextUtils.isEmpty(RecognizerPreference.recordingFolder)) {

			//混合模式
			if(mixRecognizer != null){
				List list1 = (List) mixRecognizer.getOption(10);
				if (list1 != null && list1.size() > 0) {
					writePcmFile(RecognizerPreference.recordingFolder,
							new ArrayList<byte[]>(list1));
				}
			}else if(fixRecognizer != null){
				List list = (List) fixRecognizer
                        .getOption(10);
				if (list != null && list.size() > 0) {
					writePcmFile(RecognizerPreference.recordingFolder,
							new ArrayList<byte[]>(list));
				}

			}else if(dataList != null && dataList.size() > 0 && uscRecognizer != null){

				writePcmFile(RecognizerPreference.recordingFolder, new ArrayList<byte[]>(
						dataList));
			}
		}
	}

	final void onRecordingStart() {
		LogUtil.d("Recognizer", "onRecordingStart");
		// 暂停音乐
		if (RecognizerPreference.recordingMute) {
			togglePauseMusic();
		}
		if (null != listener) {
			listener.onRecordingStart();
		}
	}

	final void onVadTimeout() {
		LogUtil.d("Recognizer", "onVADTimeout");
		if (null != listener) {
			listener.onRecordingTimeout();
		}
	}

	/**
	 * The size is totalled first and null chunks are skipped, because the header must carry the
	 * data length before any audio is written.
	 */
	private void writePcmFile(String path, List<byte[]> pcm) {

		BufferedOutputStream out = null;
		FileOutputStream os = null;

		int dataSize = 0;

		if (pcm != null && pcm.size() > 0) {

			synchronized (pcm) {
				byte[] temp;
				for (int i = 0; i < pcm.size(); i++) {
					temp = pcm.get(i);
					if (temp != null) {
						dataSize += temp.length;
					}
				}

			}

		}

		WavHeader wh = new WavHeader();
		// For example, two 3200-byte chunks give dataSize 6400 and riffSize 6436, with blockAlign
		// 1*16/8 = 2 and byteRate 16000*2 = 32000.
		wh.riffSize = 36 + dataSize;
		wh.fmtChunkSize = 16; // 4 bytes: size of 'fmt ' chunk
		wh.bitsPerSample = 16; // Bits per sample
		wh.numChannels = 1;
		wh.audioFormat = 1;
		wh.sampleRate = 16000; // sample rate
		wh.blockAlign = (short) (wh.numChannels * wh.bitsPerSample / 8);
		wh.byteRate = wh.sampleRate * wh.blockAlign;
		wh.dataSize = dataSize;

		byte[] header = null;

		try {
			header = wh.toBytes();
		} catch (IOException e) {
			header = null;

		}

		String wavName = "";
		File filePcm;

		// The file is named .wav only when the header has the standard 44-byte length; otherwise
		// it is named .pcm.
		if (header != null && header.length == 44) {
			wavName = buildFileName("wav");
			filePcm = new File(path, wavName);
		} else {
			wavName = buildFileName("pcm");
			filePcm = new File(path, wavName);
		}

		File parent = filePcm.getParentFile();
		if (null != parent) {
			parent.mkdirs();
		}

		try {
			// The second argument false truncates any existing file of the same name. An I/O
			// failure is only printed, which can leave a partly written file.
			os = new FileOutputStream(filePcm, false);
			out = new BufferedOutputStream(os);

			if (header != null) {
				out.write(header, 0, header.length);
			}

			if (pcm != null && pcm.size() > 0) {

				synchronized (pcm) {

					for (int i = 0; i < pcm.size(); i++) {
						out.write(pcm.get(i));
					}
				}
			}

			LogUtil.d("Recognizer", "writePcmFile: " + filePcm.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Only logs, at error level, for both success and failure; the listener is not told.
	 */
	private void handleUploadUserData(USCError err) {
		if (err == null) {
			Log.e("Recognizer", "onUploadUserData success.");
		} else {
			Log.e("Recognizer", "onUploadUserData:error " + err.toString());
		}
	}

	/**
	 * If release has already set mainHandler to null, the result is dropped without any notice.
	 */
	void handleOnlinePvrResult(final String pvrResult) {
		LogUtil.d("Recognizer", "handOnlinePVRResult:result " + pvrResult);
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onPVRResult(1, pvrResult);
					}
				}

			});
		}
	}

	/**
	 * 暂停或继续播放音乐
	 */
	private void togglePauseMusic() {
		LogUtil.d("Recognizer", "togglePauseMusic");
		Intent ttsIntent = new Intent("com.android.music.musicservicecommand");
		ttsIntent.putExtra("command", "togglepause");
		context.sendBroadcast(ttsIntent);
	}

	private void setFixResultText(String resultText) {
		LogUtil.d("Recognizer", "onFixResult:result " + resultText);
		this.fixResultText = resultText;
	}

	private String buildFileName(String extension) {
		String timestamp = timestampFormat
				.format(new Date(System.currentTimeMillis()));
		return timestamp + "." + extension;
	}

	/**
	 * 获取当前识别模式
	 * 
	 * @return 识别模式字符串
	 */
	public String getRecognitionMode() {
		if ("RECOGNIZER_TYPE_MIX".equals(RecognizerPreference.recognizerType)) {
			return "MODE_MIX";
		} else if ("RECOGNIZER_TYPE_USC"
				.equals(RecognizerPreference.recognizerType)) {
			return "MODE_ONLINE";
		} else if ("RECOGNIZER_TYPE_FIX"
				.equals(RecognizerPreference.recognizerType)) {
			return "MODE_OFFLINE";
		}
		return "MODE_ONLINE";
	}

	/**
	 * 设置 VAD 超时时间
	 * 
	 * @param vadTimeoutBeforeTalk
	 *            说话前的超时时长
	 * @param vadTimeoutAfterTalk
	 *            说话后的超时时长
	 */
	public void setVadTimeout(int vadTimeoutBeforeTalk, int vadTimeoutAfterTalk) {
		if (mixRecognizer != null) {
			mixRecognizer
					.setVADTimeout(vadTimeoutBeforeTalk, vadTimeoutAfterTalk);
		} else if (uscRecognizer != null) {
			uscRecognizer
					.setVADTimeout(vadTimeoutBeforeTalk, vadTimeoutAfterTalk);
		} else if (fixRecognizer != null) {

			fixRecognizer
					.setVADTimeout(vadTimeoutBeforeTalk, vadTimeoutAfterTalk);
		}
	}

	/**
	 * 设置识别状态变化监听器。
	 * 
	 * @param listener
	 *            识别状态监听器
	 */
	public void setListener(RecognizeCallback listener) {
		this.listener = listener;
		if (uscRecognizer != null && listener != null) {
			listener.onInitDone();
		}
	}

	/**
	 * 设置当前识别引擎领域
	 * 
	 * @param domain
	 *          领域
	 */
	public void setDomain(String domain) {
		LogUtil.d("Recognizer", "new usc domain:" + domain);
		if (uscRecognizer != null) {
			uscRecognizer.setOption(200,
					domain);
		} else if (mixRecognizer != null) {

			mixRecognizer.setOption(
                    200, domain);
        }
	}

	/**
	 * 设置GPS经纬度
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	public void setLocation(String lat, String lng) {
		LogUtil.d("Recognizer", "setGPS:lat " + lat + ",lng " + lng);
		latitude = lat;
		longitude = lng;
	}

	/**
	 * 设置离线识别的用户数据。
	 * 
	 * @param name
	 *            用户数据名
	 * @param type
	 *            上传的类型
	 * @param path
	 *            用户数据所在的路径
	 */
	public void setUserData(String name, String type, String path) {
		if (mixRecognizer != null) {
			mixRecognizer.setUserData(name, type, path);
		} else if (fixRecognizer != null) {
			fixRecognizer.setUserData(name, type, path);
		}
	}

	/**
	 * 在后台线程中上传在线用户数据。
	 * 
	 */
	public void setNetUserData(Map userData) {
		LogUtil.d("Recognizer", "setNetUserData:netUserData " + userData);
		new Thread(new UserDataTask(RecognitionController.this,userData)).start();
	}

	/**
	 * 加载语法文件，适用于 MODE_OFFLINE 、 MODE_MIX 模式
	 * 
	 * @param recognizerModels
	 *            语法文件名称列表
	 */
	public void loadGrammarModels(ArrayList<String> recognizerModels) {
		LogUtil.d("Recognizer", "initGrammarModel:models " + recognizerModels);

		StringBuffer sb = new StringBuffer();
		if (recognizerModels != null && recognizerModels.size() > 0) {
			for (int i = 0; i < recognizerModels.size(); i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append((String) recognizerModels.get(i));
			}
		}
		LogUtil.d("Recognizer", "sb : "+ sb.toString());
		if (mixRecognizer != null) {
			mixRecognizer.loadModel(sb.toString());
		} else if (fixRecognizer != null) {
			fixRecognizer.loadModel(sb.toString());
		}
	}

	/**
	 * 设置是否启用远场识别
	 *
	 * @param enable
	 *            是否启用远场识别
	 */
	public void setFarField(boolean enable) {
		if (mixRecognizer != null) {
			mixRecognizer.setFarFeild(enable);
		} else if (fixRecognizer != null) {
			fixRecognizer
					.setOption(
							331,
							enable);
		}
	}

/**
 * 向混合或在线识别器写入外部 pcm 数据
 */
	public void writePcmData(byte[] data) {
		if (data != null && data.length != 0) {

			if (mixRecognizer != null) {
				mixRecognizer.writePcmData(data, 0, data.length);
			} else if (uscRecognizer != null) {
				uscRecognizer.writePcmData(data, 0, data.length);
			}

		}
	}

	/**
	 * 请求识别引擎停止识别，并停止语音日志上传。
	 */
	public void stopRecognition() {
		LogUtil.d("Recognizer", "stopRecognition");
		if (uploader != null) {
			// 停止uploader的上传
			uploader.requestStop();
			uploader = null;
		}

		if (null != mixRecognizer) {
			mixRecognizer.stop();
		} else if (uscRecognizer != null) {
			uscRecognizer.stop();
		} else if (fixRecognizer != null) {
			fixRecognizer.stop();
		}
	}

	/**
	 * 设置用户唯一标识。
	 * 
	 * @param deviceId
	 *            参数
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		
	}

	/**
	 * 重置语法文件路径
	 * 
	 * @param mode
	 *            识别模式
	 * @param recognizerPath
	 *            语法文件路径
	 */
	public void resetGrammarModel(String mode, String recognizerPath) {
		LogUtil.d("Recognizer", "resetGrammarModel model:" + recognizerPath);
		int status = 0;

		if (mixRecognizer != null) {
			status = mixRecognizer.reset(recognizerPath, "");
		} else if (fixRecognizer != null) {
			status = fixRecognizer.reset(recognizerPath, "");
		}

		LogUtil.d("Recognizer", "resetGrammarModel error:" + status);

		if (status == -1000) {

			if (null != listener) {
				listener.onError(
						2,
						new ErrorUtil(-100004, "离线模型正在初始化，请稍后再试"));
			}
		} else if (status < 0) {
			if (null != listener) {
				listener.onError(
						2,
						new ErrorUtil(-100003, "导入的离线数据文件不合法"));
			}
		}
	}

	/**
	 * 设置识别时使用的语法文件，仅对混合识别器生效
	 * 
	 * @param recognizerModels
	 *            语法文件
	 */
	public void setGrammarModels(ArrayList<String> recognizerModels) {
		if (mixRecognizer != null) {
			StringBuffer sb = new StringBuffer();
			if (recognizerModels != null && recognizerModels.size() > 0) {
				for (int i = 0; i < recognizerModels.size(); i++) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append((String) recognizerModels.get(i));
				}
			}
			grammarModels = sb.toString();
		}
	}

	/**
	 * 设置识别结果是否包含标点符号。
	 * 
	 * @param enable
	 *            true表示识别结果包含标点，false则不包含
	 */
	public void setPunctuation(boolean enable) {
		if (mixRecognizer != null) {
			mixRecognizer.setOption(102, enable);
		} else if (uscRecognizer != null) {
			uscRecognizer.setOption(30, enable);
		}
	}

	/**
	 * 取消本次识别，并取消语音日志上传。
	 */
	public void cancelRecognition() {
		LogUtil.d("Recognizer", "cancelRecognition");

		if (uploader != null) {

			uploader.cancel();
			uploader = null;
		}

		if (mixRecognizer != null) {
			mixRecognizer.cancel();
		} else if (uscRecognizer != null) {
			uscRecognizer.cancel();
			if (null != listener) {
				listener.onCancel();
			}
		} else if (fixRecognizer != null) {
			fixRecognizer.cancel();
			if (null != listener) {
				listener.onCancel();
			}
		}

	}

	public void setDeviceModel(String model) {
		this.deviceModel = model;
	}

	/**
	 * 开始识别。 开始识别时会回调 {@link RecognizeCallback#onRecordingStart()}，
	 * 录音结束后会回调 {@link RecognizeCallback#onRecordingStop()}。
	 * 
	 * @param recognizerMode
	 *            识别模式，MODE_ONLINE，MODE_OFFLINE，MODE_MIX
	 * 
	 * @param recognizerType
	 *            识别类型
	 */
	public void startRecognition(String recognizerMode, String recognizerType) {
		LogUtil.d("Recognizer", "startRecognition: mode " + recognizerMode
				+ ",type " + recognizerType + ",mRecognizerModel "
				+ grammarModels);

		// The fields and text buffers are reset before the mode is checked, so even a rejected
		// start clears the previous results.
		recognitionMode = recognizerMode;
		recognitionType = recognizerType;
        fixResultText = "";
        netResultText = "";
		if (mixRecognizer != null) {
			// 在线还是离线
			if ("MODE_ONLINE".equals(recognitionMode)) {
				// Option 1 selects the mixed engine's source: 1 for online, 2 for offline and 0
				// for mixed. Any other mode gives error -100001 and nothing starts.
				mixRecognizer.setOption(1,
						1);
			} else if ("MODE_OFFLINE".equals(recognitionMode)) {
				mixRecognizer
						.setOption(1,
								2);
			} else if ("MODE_MIX".equals(recognitionMode)) {
				mixRecognizer.setOption(1,
						0);
			} else {
				notifyError(3, new ErrorUtil(-100001, "该语音识别模式不支持"));
				return;
			}
			LogUtil.d("Recognizer", "recognizer start");
			mixRecognizer.start(grammarModels);

			LogUtil.d("Recognizer", "recognizer start end");

		} else if (uscRecognizer != null) {
			// 在线识别器只支持在线模式
			 if ("MODE_ONLINE".equals(recognitionMode)) {
				uscRecognizer.start();
			} else {
				notifyError(3, new ErrorUtil(-100001, "该语音识别模式不支持"));
			}
		} else if (fixRecognizer != null) {
			if ("MODE_OFFLINE".equals(recognitionMode)) {
				fixRecognizer.start(grammarModels);
			} else {
				notifyError(3, new ErrorUtil(-100001, "该语音识别模式不支持"));
			}
		} else {
			notifyError(3, new ErrorUtil(-100001, "该语音识别模式不支持"));
		}
	}

	/**
	 * 释放识别器
	 */
	public void release() {
		// Each engine's listener is detached before it is released so that no callback reaches
		// this object during teardown. The online engine is only detached.
		mainHandler = null;
		if (mixRecognizer != null) {
			mixRecognizer.setListener(null);
			mixListener = null;
			mixRecognizer.release();
		} else if (uscRecognizer != null) {
			uscRecognizer.setListener(null);
			uscListener = null;
        } else if (fixRecognizer != null) {
			fixRecognizer.setListener(null);
			fixListener = null;
			fixRecognizer.release();
        }
	}

	/**
	 * Passed to each new VoiceLogUploader.
	 */
	private String saveFolder;

	/**
	 * 设置命令词识别结果和语义结果保存路径
	 *
	 * @param path
	 */
	public void setSaveFolder(String path) {
		saveFolder = path;
	}

	/**
	 * 手动传入文本，做NLU，并返回NLU结果
	 *
	 * @param type
	 *            识别类型
	 * @param text
	 *            文本
	 */
	public void finishWithText(String type, String text) {

		// The current session and any upload are cancelled first. The text is then run through
		// handleNetEnd as if the online engine had finished without error, so it goes through the
		// same display, protocol and upload path.
		cancelRecognition();

		recognitionMode = "MODE_ONLINE";
		recognitionType = type;

		netResultText = text;

		handleNetEnd(null);
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * 设置场景信息
	 * 
	 * @param tag
	 * @param value
	 */
	public void setSceneInfo(String tag, String value) {
		this.sceneTag = tag;
		this.sceneValue = value;
	}

	/**
	 * 设置品名
	 * 
	 * @param productId
	 */
	public void setProductId(String productId) {
		this.productId = productId;

	}

	/**
	 * 设置录音文件保存路径。
	 * 
	 * @param recordFolder
	 *            录音数据保存路径
	 */
	public void setRecordPath(String recordFolder) {
		// Writes the shared RecognizerPreference.recordingFolder and turns on capture for the live
		// engine. An empty path is ignored, so capture cannot be switched off here.
		if (!TextUtils.isEmpty(recordFolder)) {
			RecognizerPreference.recordingFolder = recordFolder;
			if (mixRecognizer != null) {
				mixRecognizer.setOption(10,
						true);
			} else if (uscRecognizer != null) {
				uscRecognizer.setRecordingDataEnable(true);
			} else if (fixRecognizer != null) {
				fixRecognizer.setOption(
						10, true);
			}
		}
	}

	public void setLanguage(String language) {
		// The offline engine has no language setting and ignores the call.
		if (mixRecognizer != null) {
			mixRecognizer.setLanguage(language);
		} else if (uscRecognizer != null) {
			uscRecognizer.setLanguage(language);
		}
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}



	/**
	 * The dialogue session id; it goes with the next NLU request as its session token.
	 */
	public void setSessionId(String sessionId) {
		this.sessionToken = sessionId;
	}

	/**
	 * The user's city; it goes with the next NLU request as its zone (as the weather query does).
	 */
	public void setCity(String city) {
		this.productId = city == null ? "" : city;
	}

	/**
	 * The scene of the next requests ("VIDEO" while a video scene is shown, "" otherwise).
	 */
	public void setSceneType(String type) {
		this.sceneTag = type;
	}

	/**
	 * Whether the external audio feed has stopped (writeVoiceData/VoiceBufferWriter).
	 */
	public void setRecordingStopped(boolean stopped) {
		this.recordingStopped = stopped;
	}

	/**
	 * Set only through setRecordingStopped.
	 */
	private boolean recordingStopped = false;

	/**
	 * Writes a grammar (JSGF rules and their slot data) to the model path for the offline engine;
	 * resetGrammarModel then loads it.
	 */
	public void compileGrammar(String jsgf, String data, String path) {
		// The rules and the slot data are joined with a single newline before they are written to
		// path.
		cn.gardario.common.FileHelper helper = new cn.gardario.common.FileHelper(path);
		helper.writeToFile(jsgf + "\n" + data, false);
	}
}
