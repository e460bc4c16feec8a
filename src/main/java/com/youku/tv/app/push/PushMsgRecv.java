/*
 * Passes push payloads from the push client's MESSAGE broadcast to PushMsgRecvService unchanged,
 * as the same byte-array extra. Parsing and display happen in the service, so the receiver returns
 * at once.
 */
package com.youku.tv.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.logger.utils.Logger;
import com.youku.pushsdk.constants.PushConstants;

/**
 * Receives the push client's MESSAGE broadcast (and the update watcher's own) and hands the
 * payload to PushMsgRecvService.
 */
public class PushMsgRecv extends BroadcastReceiver {
	private static final String TAG = PushMsgRecv.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action reaching this receiver is ignored.
		if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
			byte[] content = intent.getByteArrayExtra(PushConstants.KEY_PUSH_MSG);
			// A missing payload is logged as 0 bytes.
			Logger.d(TAG, "push message received, " + (content == null ? 0 : content.length) + " bytes");
			// A null payload starts nothing; an empty array is still passed on and fails later,
			// when the service parses it.
			if (content != null) {
				Intent service = new Intent(context, PushMsgRecvService.class);
				service.putExtra(PushConstants.KEY_PUSH_MSG, content);
				context.startService(service);
			}
		}
	}
}
