/*
 * Android Handler that passes each delivered Message to a listener that can be replaced. Once
 * setListener(null) is called, as release does, later messages are dropped silently.
 */
package cn.gardario.vui.wakeup;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	private MessageListener listener;

	public interface MessageListener {
		public void onMessage(Message message);
	}

	public MessageHandler(MessageListener listener) {
		this.listener = listener;
	}
	
	public void setListener(MessageListener listener){
		this.listener = listener;
	}
	@Override
	public void handleMessage(Message msg) {
		if (listener != null) {
			listener.onMessage(msg);
		}
	}
}
