/*
 * Callbacks that carry recognizer events onward: recording start and stop, volume, in-progress
 * text and the final parsed result.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

public interface IRecognizerListener {
	public void onStart();
	public void onStop();
	public void onVolumnUpdate(int volume);
	public void onRecognizingMessage(String message);
	public void onRecognizedMessage(RecognizerResult message);
}
