/*
 * Callbacks for the start, stop and failure of audio recording.
 */
package cn.gardario.proguard;

public interface RecordingObserver {
	public void onRecordingError();

	public void onRecordingStart();

	public void onRecordingStop();
}
