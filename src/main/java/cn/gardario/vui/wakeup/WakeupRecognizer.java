/*
 * Coordinates wakeup detection. initWakeup prepares models and the engine on a background thread.
 * startWakeup launches a RecognizeThread that reads audioQueue and, when wakeupRecording is true,
 * a RecordingThread that fills the queue. stopWakeup asks both threads to stop. Worker threads
 * never call the listener directly; they post codes through sendMessage to a MessageHandler, and
 * its MessageDispatcher calls WakeupListener. The started flag makes repeated start or stop calls
 * do nothing. release stops and joins the recognition thread, frees the engine and leaves
 * audioQueue and messageHandler null.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.RecordingObserver;
import cn.gardario.proguard.RecordingThread;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiFileLogger;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WakeupRecognizer {
	/**
	 * Shared between the recording producer and the recognition consumer. setAudioQueue replaces
	 * it only when recording is supplied by the caller.
	 */
	private BlockingQueue audioQueue = new LinkedBlockingQueue();
	private RecognizeThread recognizeThread = null;
	private RecordingThread wakeupThread = null;
	WakeupListener listener = null;
	/**
	 * Set by InitTask and null until initialization finishes. Each RecognizeThread keeps the value
	 * that was current when startWakeup ran.
	 */
	WakeupEngine engine = null;
	Context context = null;
	private boolean started = false;
	/**
	 * true means this class records audio itself. false means the caller feeds chunks through
	 * setAudioQueue.
	 */
	boolean wakeupRecording = true;
	boolean farField = false;

	private FileOutputStream logStream = null;

	private MessageHandler.MessageListener handlerCallback = new MessageDispatcher(this);

	private RecordingObserver wakeupCallback = new RecordingEventAdapter(this);

	private RecognizeCallback recognizeCallback = new RecognizeResultAdapter(this);

	private MessageHandler messageHandler;

	public WakeupRecognizer(Context context) {
		this.context = context;
		PrivatePreference.init(context);
		VuiFileLogger.init(context);
		// MessageHandler uses Handler's no-argument constructor, which binds it to the Looper of
		// the current thread. The recognizer must therefore be created on a thread with a Looper,
		// and listener callbacks run on that thread.
		messageHandler = new MessageHandler(handlerCallback);
	}

	/**
	 * Messages are dropped silently once release has set the handler to null.
	 */
	void sendMessage(int value) {
		if (messageHandler != null)
			messageHandler.sendEmptyMessage(value);
	}

	final void sendMessageWithObject(int value, Object obj) {
		if (messageHandler != null) {
			Message om = messageHandler.obtainMessage(value, obj);
			om.sendToTarget();
		}
	}

	private void stopRecording() {
		LogUtil.d("WakeUpRecognizer", "stopRecording " + wakeupRecording);

		if (wakeupThread != null && wakeupRecording) {
			wakeupThread.requestStop();
		}
	}

	/**
	 * Only signals the thread, which ends within one poll interval. It also posts RECOGNIZE_STOP
	 * so the dispatcher can report onRecognizeStop.
	 */
	final void stopRecognition() {
		LogUtil.d("WakeUpRecognizer", "stopRecognition");

		if (recognizeThread != null) {
			recognizeThread.requestStop();
			sendMessage(MessageDispatcher.RECOGNIZE_STOP);
		}
	}

	/**
	 * The order matters. Stop first, then join the recognition thread so its engine.stop has
	 * finished, then release the engine. Release is skipped unless init succeeded and set
	 * debugEnabled.
	 */
	private void releaseEngine() {

		LogUtil.d("WakeUpRecognizer", "releaseJni");
		stopWakeup();
		awaitRecognizeThread();
		if ((engine != null) && VuiFileLogger.debugEnabled) {
			engine.release();
		}
	}

	private void awaitRecognizeThread() {
		if (recognizeThread == null)
			return;
		try {
			recognizeThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status so that callers further up can still see it.
			Thread.currentThread().interrupt();
		}
	}

	public List getCommandData() {
		List<String> wakeupList = new ArrayList<String>();
		return VuiFileLogger.getCustomCommands();
	}

	public void setBenchmark(double benchmark) {
        VuiFileLogger.wakeupBenchmark = benchmark;
	}

	public void setWakeupListener(WakeupListener l) {
		this.listener = l;
	}

	public void setLogPath(String logPath) {
		if (!TextUtils.isEmpty(logPath)) {
            VuiFileLogger.recordDir = logPath;
		}
	}

	/**
	 * A null or empty list is ignored and the previous commands are kept. New commands take effect
	 * at the next startWakeup, when RecognizeThread joins them.
	 */
	public void setCommandData(List wakeupCommand) {
		if ((wakeupCommand != null) && (wakeupCommand.size() > 0)) {
            VuiFileLogger.setCustomCommands(wakeupCommand);
		}
	}

	/**
	 * Ignored while wakeupRecording is true, so call setWakeupRecording(false) first.
	 */
	public void setAudioQueue(BlockingQueue queue) {
		LogUtil.d("WakeUpRecognizer", "setWakeupRecordingModel " + wakeupRecording);
		if (!wakeupRecording) {
			this.audioQueue = queue;
		}
	}

	public void setWakeupRecording(boolean model) {
		LogUtil.d("WakeUpRecognizer", "setWakeupRecordingModel " + model);
		this.wakeupRecording = model;
	}

	public void initWakeup() {
		new Thread(new InitTask(this)).start();
	}

	/**
	 * Re-runs initialization because the far-field flag selects a different model table. Wakeup is
	 * not restarted afterwards.
	 */
	public void setFarField(boolean farFeild) {
		this.farField = farFeild;
		stopWakeup();
		initWakeup();
	}

	public void startWakeup() {
        LogUtil.d("WakeUpRecognizer", "start");
        // Only stopWakeup resets started, so a second start without a stop is ignored.
        if (started) { 
			LogUtil.w("WakeUpRecognizer", "Recording has already been started.");
            return;
		}

		started = true;

		// The previous recognition thread is shut down and joined so that two consumers never poll
		// the same queue.
		if (recognizeThread != null) {
			recognizeThread.setCallback(null);
            recognizeThread.shutdown();
            awaitRecognizeThread();
        }

		// The previous recorder is released with its listener detached, so its late events are not
		// posted.
		if (wakeupThread != null && wakeupRecording) {
			wakeupThread.setListener(null);
            wakeupThread.release();
        }

		// Clearing drops audio left over from the previous session before the new consumer starts
		// polling.
		audioQueue.clear();
		recognizeThread = new RecognizeThread(context, engine, audioQueue); 
		recognizeThread.setCallback(recognizeCallback);
        recognizeThread.start();

		if (wakeupRecording) {
			wakeupThread = new RecordingThread(audioQueue);
			wakeupThread.setListener(wakeupCallback);
			wakeupThread.start();
		}
	}

	public void stopWakeup() {
		LogUtil.d("WakeUpRecognizer", "stop");


		if (!started) {
			LogUtil.w("WakeUpRecognizer", "Recording has already been stopped.");
			return;
		}

		started = false;

		stopRecording();
        stopRecognition();
    }

	public void release() {
		LogUtil.d("WakeUpRecognizer", "release");


		context = null;
		// Runs stopWakeup and joins the recognition thread before the engine is freed. Clearing
		// the handler's listener afterwards drops any messages still pending.
		releaseEngine();
        audioQueue.clear();
        audioQueue = null;
        wakeupCallback = null;
        messageHandler.setListener(null);
		messageHandler = null;
	}

	/**
	 * Returns null before the first startWakeup. Otherwise it returns the audio saved at the
	 * latest accepted wakeup of the current recognition thread, or null if none has happened yet.
	 */
	public byte[] getLastAudio() {
		if (recognizeThread != null) {
			return recognizeThread.getLastResult();
		} else {
			return null;
		}
	}
}
