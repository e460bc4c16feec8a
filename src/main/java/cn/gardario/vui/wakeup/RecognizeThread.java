/*
 * Worker that takes PCM byte chunks from a shared queue and passes each one to the WakeupEngine.
 * It reports a keyword through RecognizeCallback when the engine's confidence exceeds
 * VuiFileLogger.wakeupBenchmark. run starts the engine with the custom command list only after
 * InitTask has set debugEnabled. It then loops until requestStop sets the volatile flag, which
 * takes effect within one 200 ms poll. On exit it stops the engine and drops its queue reference.
 * When a record directory is set, each chunk and each engine result line are appended to log
 * files.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.FileTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiFileLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class RecognizeThread extends Thread {

	private RecognizeCallback callback = null;// 但asr返回结果时触发的接口

	/**
	 * Volatile so that a stop requested from another thread is seen by the polling loop without
	 * locking.
	 */
	private volatile boolean stopped = false;

	private WakeupEngine engine = null;// 本地唤醒的引擎

	/**
	 * Fixed at construction from whether VuiFileLogger.recordDir is non-empty. A later setLogPath
	 * affects only threads created afterwards.
	 */
	boolean logEnabled = false;
    /**
     * Audio taken from the engine at the last accepted wakeup. WakeupRecognizer.getLastAudio reads
     * it.
     */
    private byte[] lastResult;

	private BlockingQueue audioQueue = null;

	public RecognizeThread(Context context, WakeupEngine engine, BlockingQueue audioQueue) {
		this.engine = engine;
		this.audioQueue = audioQueue;
		WakeupSettings.enabled = true;
		logEnabled = !TextUtils.isEmpty(VuiFileLogger.recordDir);
	}

	/**
	 * Appends the chunk to a .pcm file named after VuiFileLogger.currentHour, so each hour gets
	 * its own file. The stream is opened and closed on every call.
	 */
	private void writePcm(byte[] data, int offset, int length) {
		LogUtil.i("WakeUpRecognitionThread", "writePCM ");
		FileOutputStream fos = null;
		String time = VuiFileLogger.currentHour();
		fos = VuiFileLogger.openOutputStream(time, ".pcm", true);
		try {
			fos.write(data, offset, length);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends one engine result line to Recognition_result.txt, opening and closing the stream on
	 * each call.
	 */
	private void writeResult(byte[] data, int offset, int length) {
		LogUtil.d("WakeUpRecognitionThread", "writeResult");
		FileOutputStream fos = null;
		fos = VuiFileLogger.openOutputStream("Recognition_result", ".txt", true);
		try {
			fos.write(data, offset, length);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts a '#' after each custom command, so ["hi","ok"] becomes "hi#ok#", and passes the result
	 * as the second argument of engine.start. A null or empty list passes "". Returns true only
	 * when start returns 0.
	 */
	private boolean initEngine() {
		boolean ret = false;
		/**
		 * 设置唤醒词参数表
		 */
		String joinedCommand = "";
		if (VuiFileLogger.customCommands != null && VuiFileLogger.customCommands.size() > 0) {
			for (int i = 0; i < VuiFileLogger.customCommands.size(); i++) {
				joinedCommand += (VuiFileLogger.customCommands.get(i) + "#");
			}
		}
		/**
		 * 日志设置目录
		 */
		String jniLogDir = FileTool.getSDCardPath() + "/wakeup/pcm_log/jni_log";
		int retResult = engine.start("", joinedCommand, "");// 设置参数表
		LogUtil.i("WakeUpRecognitionThread", "Wakeup Command:" + joinedCommand);
		if (retResult == 0) {
			LogUtil.d("WakeUpRecognitionThread", "init RECOGNIZER_OK");

			ret = true;
		} else {
			LogUtil.e("WakeUpRecognitionThread", "recogniton -> start error=" + retResult);
		}
		return ret;
	}

	public void requestStop() {
		stopped = true;
	}

	public void setCallback(RecognizeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Clearing the callback stops this thread from sending any further onResult or onError once
	 * the loop next checks it.
	 */
	public void shutdown() {
		requestStop();
		callback = null;
	}

    public byte[] getLastResult() {
        return lastResult;
    }

    @Override
	public void run() {
		// Without debugEnabled, which InitTask sets only after engine.init succeeds, the engine is
		// never started and run reports -1005.
		boolean initialized = false;
		if (VuiFileLogger.debugEnabled) {
			initialized = initEngine();
		}
		if (initialized) {
			String commResult = "";
			try {
				byte[] buffer = null;
				while (!stopped) {
					//wait for recording responding
					buffer = (byte[]) audioQueue.poll(200, TimeUnit.MILLISECONDS);
					if (buffer != null) {

						if (logEnabled) {
							writePcm(buffer, 0, buffer.length);
						}

						if (engine != null) {
							int recognizeCode = engine.recognize(buffer, buffer.length);
							// The result text is read after every chunk and is expected in the
							// form "keyword,confidence".
							commResult = engine.getResult();

							String result = VuiFileLogger.currentTimestamp() + ":Juc recognize recognizeCode : "
									+ recognizeCode + " ;mCommResult : " + commResult + "\n";

                            if (logEnabled) {
								try {
									writeResult(result.getBytes("UTF-8"), 0, result.getBytes("UTF-8").length);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							// Example: code 0, result "hello,0.82", benchmark 0.5. The split gives
							// ["hello","0.82"], and 0.82 > 0.5, so the wakeup audio is saved and
							// "hello" is reported. A result with any other number of commas is
							// ignored.
							if (recognizeCode >= 0) {
								if (!TextUtils.isEmpty(commResult)) {
									String[] res = commResult.split(",");
									if (res != null && res.length == 2 && !TextUtils.isEmpty(res[1])) {
										float conf = Float.parseFloat(res[1]);
                                        if (conf > VuiFileLogger.wakeupBenchmark) {
											if (callback != null) {
                                                // lastResult changes only when a callback is set,
                                                // because it is saved just before reporting.
                                                lastResult = engine.getWakeupAudio();
                                                callback.onResult(res[0]);
											}
										}
									}
								}
							} else {
								LogUtil.d("WakeUpRecognitionThread", result);
							}
						} else {
							if (callback != null) {
								LogUtil.e("WakeUpRecognitionThread", "Juc null!");
								callback.onError(-1006);
								break;
							}
						}
					}
				}
			} catch (InterruptedException e) {
				LogUtil.e("WakeUpRecognitionThread", e.getMessage());
				if (callback != null)
					callback.onError(-1006);
			}
			LogUtil.i("WakeUpRecognitionThread", "Break out of recognition loop.");
			// engine.stop runs here on the worker thread. That is why releaseEngine joins this
			// thread before it calls engine.release.
			if (engine != null) {
				engine.stop();
				engine = null;
			}
			audioQueue = null;
		} else {
			if (callback != null)
				callback.onError(-1005);
		}
	}
}
