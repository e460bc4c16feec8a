/*
 * Captures 16 kHz mono 16-bit PCM on its own thread and puts fixed-size chunks on a shared queue
 * until a stop is requested. Start, error and stop events go to an optional observer. The recorder
 * is released when run ends, so each instance records only once.
 */
package cn.gardario.proguard;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.gardario.common.util.LogUtil;

import java.util.concurrent.BlockingQueue;

public class RecordingThread extends Thread {

	private volatile boolean stopRequested = false;
	private volatile RecordingObserver listener = null;
	private AudioRecord recorder = null;
	private int bufferSize;
	private BlockingQueue queue = null;


	public RecordingThread(BlockingQueue queue) {
		this.queue = queue;
		// 32000 bytes is one second of audio (16000 samples × 2 bytes); it is raised to the
		// platform minimum if that is larger.
		bufferSize = 32000;
		int minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize < minBufferSize) {
			bufferSize = minBufferSize;
		}
		// Initialize Audio Recorder.
		recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}


	public void requestStop() {
		LogUtil.d("BaseRecordingThread", "recording is asked to stop");
		stopRequested = true;
	}


	public void setListener(RecordingObserver listener) {


		this.listener = listener;

	}


	public void release() {
		requestStop();
		listener = null;
	}


	@Override
	public void run() {
		LogUtil.d("BaseRecordingThread", "RecordingThread -> run");

		// If the recorder did not initialise, the thread reports an error and skips straight to
		// cleanup.
		if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
			recorder.startRecording();
			if (listener != null) {
				listener.onRecordingStart();
			}
			try {
				// The stop flag is checked only between reads, so stopping can lag by up to one
				// read.
				while (!stopRequested && queue != null) {
					// A new array is used for each read because the queued array goes to a
					// consumer. 3200 bytes is 1600 samples, which is 100 ms.
					final byte[] buffer = new byte[3200];
					// Reads that return zero or an error code are dropped.
					if (recorder.read(buffer, 0, 3200) > 0) {

						queue.put(buffer);
						LogUtil.d("BaseRecordingThread", "getRecordQueue size " + queue.size());
					}
				}
			} catch (InterruptedException e) {
				LogUtil.e("BaseRecordingThread", e.getMessage());
				if (listener != null) {
					listener.onRecordingError();
				}
			} finally {
				recorder.stop();
			}
		} else {
			if (listener != null) {
				LogUtil.w("BaseRecordingThread", "AudioRecord not be STATE_INITIALIZED.");
				listener.onRecordingError();
			}
		}
		LogUtil.d("BaseRecordingThread", "Break out of recording loop.");
		recorder.release();
		recorder = null;
		// A local copy of the volatile listener means that a release between the check and the
		// call cannot null it.
		RecordingObserver observer = listener;
		if (observer != null) {
			observer.onRecordingStop();
		}
	}

}
