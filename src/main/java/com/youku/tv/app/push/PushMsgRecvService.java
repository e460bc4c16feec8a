/*
 * Queues push messages and shows them one dialog at a time. Each start parses its payload, keeps
 * it only if PushRecvUtil accepts it, and adds it to a bounded FIFO; showNext then takes the
 * oldest unless a dialog is busy or the app is still starting. Every way a message ends (OK, Back,
 * time-up, no dialog, failed download) calls done(), which clears busy and moves on. The service
 * stops itself once nothing is waiting. All queue and busy state is touched only on the main
 * thread.
 */
package com.youku.tv.app.push;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.push.PushCollectHandler;
import com.youku.lib.push.PushRecvConstant;
import com.youku.logger.utils.Logger;
import com.youku.pushsdk.constants.PushConstants;
import com.youku.pushsdk.util.PushUtil;
import com.youku.tv.app.market.R;
import com.youku.tv.app.push.PushMsg.MessageType;
import com.youku.tv.app.push.PushMsg.ServiceMsgInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Turns push payloads into dialogs: parses the message, asks PushRecvUtil whether to handle it,
 * keeps at most MAX_PENDING_MSG_COUNT waiting while the app is starting or a dialog is up, shows
 * them one at a time, and on OK sends the click broadcast (an app update is downloaded first and
 * installed on OK). Stops when nothing is left.
 */
public class PushMsgRecvService extends Service {
	private static final String TAG = PushMsgRecvService.class.getSimpleName();

	/**
	 * The oldest message is first; it is touched only on the main thread, from onStartCommand and
	 * from callbacks posted there.
	 */
	private final LinkedList<ServiceMsgInfo> pendingMsgs = new LinkedList<ServiceMsgInfo>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** A message being prepared (image, download) or shown. */
	private boolean busy = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start with isFromWelcome set carries no message and only runs showNext, which releases
		// messages held back while the app was starting.
		if (intent != null && !intent.getBooleanExtra("isFromWelcome", false)) {
			PushMsg pushMsg = parse(intent.getByteArrayExtra(PushConstants.KEY_PUSH_MSG));
			// The message is dropped unless it parses, PushRecvUtil.shouldHandlePushMsg accepts
			// it, and isPushOpenForK1 is true. Only accepted messages are logged and acknowledged.
			if (pushMsg != null && PushRecvUtil.shouldHandlePushMsg(this, pushMsg)
					&& PushRecvUtil.isPushOpenForK1(this)) {
				PushRecvUtil.sendRecvUmengLog(this, pushMsg);
				if (!TextUtils.isEmpty(pushMsg.mid)) {
					PushCollectHandler.postRecvFeedback(PushUtil.getAppType(this), pushMsg.mid);
				}
				// When the queue is full, the oldest waiting message is dropped. If the limit were
				// 3 with messages A, B and C waiting, D would leave B, C and D.
				if (pendingMsgs.size() >= PushRecvConstant.MAX_PENDING_MSG_COUNT) {
					pendingMsgs.removeFirst();
				}
				pendingMsgs.add(new ServiceMsgInfo(pushMsg, startId));
			}
		}
		showNext();
		// NOT_STICKY means the system does not restart a killed service, so any messages still
		// waiting are lost.
		return START_NOT_STICKY;
	}

	private PushMsg parse(byte[] content) {
		try {
			// A null payload throws inside the try, so it is logged and turned into null like any
			// other bad JSON.
			PushMsg pushMsg = JSON.parseObject(new String(content, "UTF-8"), PushMsg.class);
			PushRecvUtil.preHandleMsg(pushMsg);
			return pushMsg;
		} catch (Exception e) {
			Logger.e(TAG, "bad push message", e);
			return null;
		}
	}

	/** Shows the oldest waiting message unless one is up or the welcome screen is still on. */
	private void showNext() {
		// busy makes sure only one message is being prepared or shown at a time; the rest wait in
		// the queue.
		if (busy) {
			return;
		}
		if (pendingMsgs.isEmpty()) {
			// The service stops once nothing waits and nothing is showing; the next push starts it
			// again.
			stopSelf();
			return;
		}
		// While the app is initialising or the welcome activity is on top, messages stay queued
		// until a later start calls showNext again.
		if (YoukuTVBaseApplication.isIniting || PushRecvUtil.isTopWelcomeActivity(this)) {
			Logger.d(TAG, "app is starting, " + pendingMsgs.size() + " message(s) wait");
			return;
		}
		// busy is set before the asynchronous image load or download begins, so a start arriving
		// meanwhile cannot show a second dialog.
		busy = true;
		ServiceMsgInfo info = pendingMsgs.removeFirst();
		// Only PUSH_UPDATE downloads a file first; every other kind, including an unknown one,
		// goes straight to the dialog.
		if (MessageType.toMessageType(info.pushMsg.message_type) == MessageType.PUSH_UPDATE) {
			downloadUpdate(info);
		} else {
			loadImageAndShow(info, null);
		}
	}

	/**
	 * Must run exactly once for each message taken from the queue; a missed call would leave busy
	 * set and hold back every later message.
	 */
	private void done() {
		busy = false;
		showNext();
	}

	private void loadImageAndShow(final ServiceMsgInfo info, final String downloadPath) {
		String image = info.pushMsg.image;
		if (TextUtils.isEmpty(image)) {
			show(info, null, downloadPath);
		} else if (TextUtils.isDigitsOnly(image)) {
			// a drawable of this app, by resource id (the update watcher's message)
			Bitmap bitmap = null;
			try {
				// Integer.parseInt can overflow on a long run of digits, and the resource may not
				// exist. Either way the dialog is still shown, just without a picture.
				bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(image));
			} catch (Exception e) {
				Logger.d(TAG, "no drawable " + image);
			}
			show(info, bitmap, downloadPath);
		} else {
			Profile.getImageLoader().get(image, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					show(info, null, downloadPath);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley calls onResponse at once with isImmediate true, holding a cached
					// bitmap or none. The empty immediate call is skipped, so show runs once: with
					// the cached picture now, or when the network answers.
					Bitmap bitmap = response == null ? null : response.getBitmap();
					if (bitmap != null || !isImmediate) {
						show(info, bitmap, downloadPath);
					}
				}
			}, 200, 300);
		}
	}

	private void show(ServiceMsgInfo info, Bitmap bitmap, String downloadPath) {
		// A download path means an installable file is waiting, so the install dialog is used and
		// OK installs it instead of sending the click broadcast.
		PushBaseDialog dialog = downloadPath == null ? new PushBaseDialog(this, R.style.PushDialog)
				: new AppUpdateDialog(this, R.style.PushDialog);
		dialog.setClickOkListener(new PushBaseDialog.ClickOkListener() {
			@Override
			public void clickOk(PushBaseDialog dialog) {
				// The message is read from the dialog rather than from info, so it is whatever
				// PushRecvUtil.showDialog stored there.
				PushMsg pushMsg = dialog.getServiceMsgInfo().pushMsg;
				PushRecvUtil.sendClickMsgLog(PushUtil.getAppType(PushMsgRecvService.this), pushMsg);
				PushRecvUtil.sendClickUmengLog(PushMsgRecvService.this, pushMsg);
				if (dialog.getDownloadPath() != null) {
					PushRecvUtil.installDownloadUpdateApk(PushMsgRecvService.this, new File(dialog.getDownloadPath()));
				} else {
					PushRecvUtil.notifyDialogClick(PushMsgRecvService.this, pushMsg);
				}
				done();
			}
		});
		dialog.setClickBackListener(new PushBaseDialog.ClickBackListener() {
			@Override
			public void clickBack(PushBaseDialog dialog) {
				done();
			}
		});
		dialog.setTimeUpListener(new PushBaseDialog.TimeUpListener() {
			@Override
			public void timeUp(PushBaseDialog dialog) {
				done();
			}
		});
		PushRecvUtil.showDialog(dialog, info, bitmap, downloadPath);
		// If PushRecvUtil.showDialog did not bring the dialog up, no listener will ever fire, so
		// done() runs here to keep the queue moving.
		if (!dialog.isShowing()) {
			done();
		}
	}

	/** Downloads this app's update to push_upgrade.apk, then installs it or asks. */
	private void downloadUpdate(final ServiceMsgInfo info) {
		// The download runs on its own thread, and the outcome is posted back through handler,
		// because busy, the queue and the dialogs are used only on the main thread.
		new Thread("push_upgrade") {
			@Override
			public void run() {
				// The file is the same fixed name in the app's private files directory every time,
				// so each update overwrites the last one.
				final File file = new File(getFilesDir(), PushRecvConstant.DOWNLAOD_UPGRADE_FILE_NAME);
				boolean ok = download(info.pushMsg, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							done();
						} else if ("0".equals(info.pushMsg.auto_download)) {
							PushRecvUtil.installDownloadUpdateApk(PushMsgRecvService.this, file);
							done();
						} else {
							loadImageAndShow(info, file.getAbsolutePath());
						}
					}
				});
			}
		}.start();
	}

	private boolean download(PushMsg pushMsg, File file) {
		HttpURLConnection conn = null;
		try {
			// When size is given it must be smaller than the free internal memory; for example,
			// size "50000000" with 40000000 available gives false before any connection is opened.
			if (!TextUtils.isEmpty(pushMsg.size)
					&& Long.parseLong(pushMsg.size) >= PushRecvUtil.getAvailableInternalMemorySize()) {
				Logger.d(TAG, "no room for the update");
				return false;
			}
			conn = (HttpURLConnection) new URL(pushMsg.download_url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// HttpURLConnection throws on an error status such as 404, which ends up in the catch
			// and returns false.
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				// Both streams are closed even when a read or write throws, and the exception
				// still reaches the outer catch.
				out.close();
				in.close();
			}
			PushRecvUtil.chmod755(file);
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "update download failed", e);
			return false;
		} finally {
			// The connection is released on every path, including the early return for lack of
			// space, where conn is still null.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
