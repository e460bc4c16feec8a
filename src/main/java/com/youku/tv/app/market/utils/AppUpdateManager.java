/*
 * Drives a self-update for one Activity. excuteUpdateTask posts to an init URL, stores the parsed
 * Initial on the application and starts or stops the web-server service. parseUpdate then picks a
 * forced, optional or automatic flow from update.type. Each flow ends in autoUpdateDialog, which
 * shows a progress dialog and downloads the package on a background thread into a temp file in the
 * cache directory. Progress, error text and incomplete-download notices reach the UI as messages
 * to AppUpdateHandler. A complete download is made world-readable and handed to the package
 * installer; other outcomes reach the caller through UpdateStateListener codes.
 */
package com.youku.tv.app.market.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.RequestResult;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.Initial;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * app 主动更新 API ，重新初始化
 */
public class AppUpdateManager {

	/**
	 * Codes passed to UpdateStateListener. CANCELED covers no update, the user declining and an
	 * incomplete download; ERROR follows a download exception; EXIT means a forced update was
	 * refused.
	 */
	public class UpdateState {
		public static final int CANCELED = 1;
		public static final int ERROR = 2;
		public static final int EXIT = 3;
	}

	/**
	 * Message codes for AppUpdateHandler; they are a separate set from UpdateState, although some
	 * numbers coincide.
	 */
	private static final int UPDATE_PROGRESS = 1;
	private static final int UPDATE_ERROR = 2;
	private static final int UPDATE_DOWNLOAD_NOT_COMPLETE = 99;

	/**
	 * Values of update.type tested in parseUpdate; any other value shows no dialog and makes no
	 * listener call.
	 */
	private static final int AUTO_UPDATE = 1;
	private static final int OPTIONAL_UPDATE = 2;
	private static final int FORCE_UPDATE = 3;

	private static String TAG = "AppUpdateManager";

	private AppUpdateHandler handler;

	private Activity activity;

	private ProgressDialog progressDialog = null;

	/**
	 * Percentage written by the download thread and read by the handler when it receives
	 * UPDATE_PROGRESS.
	 */
	private int progress = 0;

	/**
	 * Temp file from the latest download; the cancel button deletes it if it exists.
	 */
	private File apk = null;

	/**
	 * Set by the cancel button or by an incomplete download. The unknown-length read loop stops on
	 * it, and the error path checks it before reporting ERROR.
	 */
	private boolean isCancelDownload = false;

	private String downloadUrl;

	/**
	 * When false, a complete known-length download installs without finishing the Activity; the
	 * unknown-length path always finishes it.
	 */
	private boolean finishActivity = true;
	
	private UpdateStateListener listener;

	private boolean showToastOnIncomplete = true;

	public AppUpdateManager(Activity activity) {
		this.activity = activity;
		this.handler = new AppUpdateHandler(this);
	}

	public void setUpdateStateListener(UpdateStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @param updateURL
	 */
	public void excuteUpdateTask(String updateURL) {
		final HttpRequestManager<Initial> httpRequestTask = new HttpRequestManager<Initial>();
		httpRequestTask.setUseEtagCache(false);
		HttpIntent httpIntent = new HttpIntent(updateURL, "POST");
		httpRequestTask.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack<Initial>() {

					@Override
					public void onFailed(String failReason) {
						// Reports CANCELED first, then builds details for a statistics event.
						// error_code is 991 by default, 992 when failReason does not parse as
						// RequestResult, or the parsed code when parsing yields an object.
						listener.updateStateChanged(UpdateState.CANCELED);
						int error_code = 991;
						RequestResult requestResult = null;
						try {
							requestResult = JSON.parseObject(failReason,
									RequestResult.class);
						} catch (Exception e) {
							e.printStackTrace();
							error_code = 992;
						}
						if (null != requestResult) {
							error_code = requestResult.code;
						}

						HashMap<String, String> purchase = new HashMap<String, String>();
						try {
							purchase.put("api", "getInitURL");
							purchase.put("failReason", failReason + "");
							purchase.put("error_code", error_code + "");

							purchase.put("设备型号", android.os.Build.MODEL);
							purchase.put("品牌", android.os.Build.BRAND);

							YoukuTVBaseApplication.umengStat(activity,
									"API_EXCEPTION", purchase);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(
							HttpRequestManager<Initial> httpRequestManager) {

						// The response body is parsed as Initial because Initial.class is passed
						// to request below. initData is stored before parseUpdate so other code
						// can read it.
						Initial initial = (Initial) httpRequestTask
								.getDataObject(); // json parse
						((MarketApplication) MarketApplication.sInstance)
								.setExcludInstalled(initial.exclude_installed);
						((MarketApplication) MarketApplication.sInstance).initData = initial;
						// remote install over the LAN: the web server runs only when the server allows it
						if (initial.remote_install) {
							((MarketApplication) MarketApplication.sInstance).startWsService();
						} else {
							((MarketApplication) MarketApplication.sInstance).stopWsService();
						}
						parseUpdate(initial);
					}

				}, Initial.class);
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFinishActivity(boolean finishActivity) {
		this.finishActivity = finishActivity;
	}
	
	public void setShowToastOnIncomplete(boolean showToastOnIncomplete) {
		this.showToastOnIncomplete = showToastOnIncomplete;
	}

	private void parseUpdate(Initial initData) {

		try {

			// A missing update block counts as no update and reports CANCELED. Any exception while
			// reading it, such as a null initData, also reports CANCELED.
			if (null != initData.update) {
				int type = initData.update.type;
				// Overwrites any value set earlier through setDownloadUrl.
				downloadUrl = initData.update.download;
				// Version on the first line and description on the next; for example, version 2.1
				// with desc Fixes gives "2.1" then "Fixes".
				final String message = initData.update.version + "\n"
						+ initData.update.desc;
				if (type == FORCE_UPDATE) {
					forceUpdateDialog(message);
				} else if (type == OPTIONAL_UPDATE) {
					optionalDialog(message);
				} else if (type == AUTO_UPDATE) {
					// AUTO_UPDATE skips the prompt and goes straight to the cancelable download
					// dialog.
					autoUpdateDialog(message, true);
				}
			} else {
				listener.updateStateChanged(UpdateState.CANCELED);
			}
		} catch (Exception e) {
			listener.updateStateChanged(UpdateState.CANCELED);
			Logger.e(TAG, "parseUpdate Exception =", e);
		}
	}

	/*
	 * 版本更新弹窗
	 */
	public void forceUpdateDialog(final String message) {
		// Offers only two ways out: update now, which downloads without a cancel button, or exit,
		// which reports EXIT. Back cannot dismiss the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.init_can_update));
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getString(R.string.init_update_now),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						autoUpdateDialog(message, false);
					}

				});

		dialog.setNegativeButton(activity.getString(R.string.lib_exit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.updateStateChanged(UpdateState.EXIT);
												
					}
				});
		dialog.setCancelable(false);// 用户点击后退键不能使对话框消失
		dialog.show();

	}

	/**
	 * cancelable only adds a Cancel button; back never dismisses this dialog. The download thread
	 * starts before show, so it is already running when the dialog appears.
	 */
	public void autoUpdateDialog(final String message, boolean cancelable) {
		// 自动更新包
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(activity.getString(R.string.init_dowloading));
		progressDialog.setMessage(message);

		// Any exception in downloadApk, such as a bad URL or a timeout, puts the exit text in the
		// dialog, waits 10 seconds, then reports ERROR unless the user has already canceled.
		new Thread() {
			@Override
			public void run() {
				try {
					downloadApk(downloadUrl);
				} catch (Exception e) {
					e.printStackTrace();

					Logger.d(TAG, "autoUpdateDialog().IOException = ", e);
					alert(activity.getString(R.string.init_willexit));
					SystemClock.sleep(10 * 1000);
					if (!isCancelDownload) {

						listener.updateStateChanged(UpdateState.ERROR);
					}
				}
			}
		}.start();
		if (cancelable) {
			progressDialog.setButton(activity.getString(R.string.lib_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sets the flag the unknown-length loop checks. It then reports
							// CANCELED when online or finishes the Activity when offline, and
							// deletes the partial file.
							isCancelDownload = true;

							dialog.dismiss();

							if (Util.hasInternet()) {
								listener.updateStateChanged(UpdateState.CANCELED);
							} else {
								activity.finish();
							}
							if (apk != null && apk.exists()) {
								apk.delete();
							}

						}
					});
		}
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	private void downloadApk(String mHttpUrl) throws IOException {
		// The file lives in the app's private cache, which is why grant later opens it for reading
		// by the installer.
		File youkuFolder = activity.getCacheDir();
		Logger.d(TAG, youkuFolder.getAbsolutePath());
		apk = File.createTempFile("youku", ".apk", youkuFolder);

		apk.deleteOnExit();

		FileOutputStream out = new FileOutputStream(apk);
		BufferedOutputStream bis = new BufferedOutputStream(out);
		URL httpUrl = new URL(mHttpUrl);
		HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
		// 10 s to connect and 30 s between reads; a timeout throws into the thread's catch in
		// autoUpdateDialog.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.connect();
		// getContentLength returns -1 when the length is unknown; this value is the divisor for
		// every progress percentage.
		double fileSize = conn.getContentLength();// 得到的文件大小
		InputStream is = conn.getInputStream();
		int length = 0;
		try {
			// length comes from the Content-Length header; a missing or unparseable header leaves
			// 0, which selects the unknown-length loop.
			if (conn.getHeaderField("Content-Length") != null) {
				try {
					length = Integer.parseInt(conn
							.getHeaderField("Content-Length"));
				} catch (Exception e) {
					e.printStackTrace();
					length = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			length = 0;
		}
		final int content_length = length;
		Logger.d(TAG, "!!== download apk size: " + length);
		// Unknown length: reads 1 KB chunks until a read returns 0 or less or the user cancels.
		// End of stream flushes, finishes the Activity and installs.
		if (length == 0) {
			byte[] buf = new byte[1024];
			int numread = 0;
			int downLoadFileSize = 0;
			while (!isCancelDownload) {
				numread = is.read(buf);
				downLoadFileSize += numread;
				if (numread <= 0) {
					bis.flush();
					activity.finish();// 结束当前Activity
					installApk();
					break;
				}
				progress = (int) (((double) downLoadFileSize / fileSize) * 100);
				Message msg = new Message();
				msg.what = UPDATE_PROGRESS;
				handler.sendMessage(msg);
				bis.write(buf, 0, numread);
			}
		} else {
			// 64 KB buffer. Each read asks for at most the bytes still expected, so the file never
			// grows past the declared length: 100000 bytes takes reads of up to 65536 and then up
			// to 34464.
			final int BUFFER_SIZE = 0x10000;
			int downloaded = 0;
			int readed = -1;
			byte[] buff = new byte[BUFFER_SIZE];
			while (length > 0) {
				readed = is.read(
						buff,
						0,
						length > BUFFER_SIZE ? BUFFER_SIZE : length);
				if (readed <= 0) {
					break;
				}
				downloaded += readed;
				bis.write(buff, 0, readed);
				length -= readed;
				// A message is sent only when the whole percentage rises, so a large file sends at
				// most about 100 progress updates rather than one per chunk.
				int tmp = (int) ((double) downloaded / (double) fileSize * 100);
				try {
					if (tmp > progress) {
						if (null != handler) {
							progress = tmp;
							Logger.d(TAG,
									"!!== download apk progress: " + progress
											+ "%");
							Message msg = new Message();
							msg.what = UPDATE_PROGRESS;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				bis.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Complete only when the bytes read equal the header length. A stream that ends early
			// marks the download canceled, so the UI gets the incomplete toast and the listener
			// gets CANCELED instead of an install.
			final boolean isDownloadedComplete = downloaded == content_length ? true
					: false;
			Logger.d(TAG, "!!== download apk is complete : "
					+ isDownloadedComplete);
			if (!isDownloadedComplete) {
				isCancelDownload = true;
			}
			if (!isCancelDownload) {
				if (finishActivity) {
					activity.finish();// 结束当前Activity
				}

				installApk();
			} else {
				if (null != handler) {
					Message msg = new Message();
					msg.what = UPDATE_DOWNLOAD_NOT_COMPLETE;
					handler.sendMessage(msg);
				}

				if (null != listener) {
					listener.updateStateChanged(UpdateState.CANCELED);
				}
			}
		}
		// 关闭输出流
		bis.close();
		out.close();
	}

	private void installApk() throws IOException {
		// Dismisses the progress dialog, opens the file to other readers, then starts a VIEW
		// intent with the package-archive MIME type so the system installer takes over.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		grant(apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);

	}

	private void grant(File file) throws IOException {
		// Readable by everyone, writable only by the owner: the first setWritable clears write for
		// all, and the second restores it for the owner.
		file.setReadable(true, false);
		file.setWritable(false, false);
		file.setWritable(true, true);
	}

	/**
	 * Packs the text under ToastMsg with UPDATE_ERROR; the handler shows it as the progress
	 * dialog's message, not as a toast.
	 */
	public void alert(Object msgString) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("ToastMsg", "" + msgString);
		msg.what = UPDATE_ERROR;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static interface UpdateStateListener {
		void updateStateChanged(int state);
	}

	/**
	 * Applies messages from the download thread to the dialog; progressDialog must already exist,
	 * which holds because messages are only sent after autoUpdateDialog has built it.
	 */
	private static class AppUpdateHandler extends YoukuHandler<AppUpdateManager> {

		public AppUpdateHandler(AppUpdateManager tTarget) {
			super(tTarget);
		}

		@Override
		public void handleYKMessage(AppUpdateManager target, Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				target.progressDialog.setProgress(target.progress);
				break;
			case UPDATE_ERROR:
				String errMsg = msg.getData().getString("ToastMsg");
				target.progressDialog.setMessage(errMsg);
				break;
				
				case UPDATE_DOWNLOAD_NOT_COMPLETE:
					
					try {
						Toast.makeText(target.activity, "下载升级包不完整,已取消这次升级。", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	public void optionalDialog(final String message) {
		// "Update now" opens the cancelable download dialog, and "Next time" reports CANCELED. The
		// version lookup in each button is wrapped so that an Exception or Error there never stops
		// either action.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.init_can_update));
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getString(R.string.init_update_now),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							PackageInfo info = activity
									.getPackageManager().getPackageInfo(
											activity.getPackageName(),
											PackageManager.GET_META_DATA);

							String ver = info.versionName;// 版本名

							Logger.d(TAG, "!!!--### AppUpdate ok ver : " + ver);

							HashMap<String, String> purchase = new HashMap<String, String>();
							purchase.put("操作", "现在升级");
							purchase.put("原版本", ver);

							purchase.put("设备型号", android.os.Build.MODEL);
							purchase.put("Android版本",
									android.os.Build.VERSION.RELEASE);
							purchase.put("屏幕",
									MobileInfo.getScreenInfo(activity));

						}

						catch (Exception e) {
							e.printStackTrace();

						} catch (Error err) {

						}

						// Reached even if the version lookup above failed.
						autoUpdateDialog(message, true);
					}

				});
		dialog.setNegativeButton(
				activity.getString(R.string.init_update_nexttime),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							PackageInfo info = activity
									.getPackageManager().getPackageInfo(
											activity.getPackageName(),
											PackageManager.GET_META_DATA);

							String ver = info.versionName;// 版本名

							Logger.d(TAG, "!!!--### AppUpdate cancel ver : "
									+ ver);

							HashMap<String, String> purchase = new HashMap<String, String>();
							purchase.put("操作", "稍后升级");
							purchase.put("原版本", ver);

							purchase.put("设备型号", android.os.Build.MODEL);
							purchase.put("Android版本",
									android.os.Build.VERSION.RELEASE);
							purchase.put("屏幕",
									MobileInfo.getScreenInfo(activity));
						}

						catch (Exception e) {
							e.printStackTrace();
							
						} catch (Error err) {

						}
						
						dialog.dismiss();
						// Reports CANCELED after the dialog is dismissed, so the caller can go on
						// without updating.
						listener.updateStateChanged(UpdateState.CANCELED);
					}
				});
		
		dialog.setCancelable(false);// 用户点击后退键不能使对话框消失
		dialog.show();

	}

}
