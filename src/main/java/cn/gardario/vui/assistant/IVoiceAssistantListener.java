/*
 * Callbacks that VoiceAssistant raises to its client for talk lifecycle, volume, protocols,
 * results, data readiness and init readiness.
 */
package cn.gardario.vui.assistant;

public interface IVoiceAssistantListener {

	void onStart();

	void onVolumeUpdate(int volume);

	void onProtocal(String protocal);

	void onSessionProtocal(String protocal);
	
	void onResult(String result);
	
	void onRecordingStart();

	void onStop();

	void onDataDone();
	
	void onInitDone();
	
	void onCancel();
}
