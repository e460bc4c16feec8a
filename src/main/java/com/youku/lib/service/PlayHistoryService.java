/*
 * Reads, writes and clears a user's play history, choosing between the local PlayHistoryDatabase
 * and the cloud service by the global login flag in YoukuTVBaseApplication. Public getters store
 * the caller's listener in a shared field, then either answer at once from the database or, when
 * logged in with a non-empty cookie, start an HTTP request whose callback later hands the parsed
 * CloudPlayHistory to that field. Cloud results are stamped with the current user name. The
 * full-list fetch also copies them into the database on a background thread, in reverse order.
 * Writes go to the database and, for logged-in users, are also uploaded, with upload outcomes only
 * logged.
 */
package com.youku.lib.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.RequestResult;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryService {

	public static final String TAG = "CloudPlayHistoryService";

	/**
	 * Receives the results of history reads and of a clear; onSuccess can receive null, since both
	 * clear paths pass null.
	 */
	public interface PlayHistoryListener {
		public void onSuccess(CloudPlayHistory cloudHistory);

		public void onFail();
	}

	/**
	 * Shared by every request callback except the clear task, and read only when a response
	 * arrives, so a later call that sets a new listener also receives results of requests still in
	 * flight.
	 */
	private PlayHistoryListener listener;

	private PlayHistoryDatabase playHistoryDatabase;

	public PlayHistoryService(Context context) {
		playHistoryDatabase = new PlayHistoryDatabase(context);
	}

	public void setPlayHistoryListener(PlayHistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * Fetches the whole cloud history with the login cookie; unlike the paged fetch it sets no
	 * retry count.
	 */
	private void excuteGetAllPlayHistoryTask() {
		final HttpRequestManager<CloudPlayHistory> httpRequestTask = new HttpRequestManager<CloudPlayHistory>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayHistoryInCloud(), true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<CloudPlayHistory>() {

			@Override
			public void onSuccess(HttpRequestManager<CloudPlayHistory> httpRequestManager) {
				try {
					Logger.d(TAG, "getAllPlayHistory : success");
					// The login state is checked again at response time; if the user logged out
					// meanwhile, neither onSuccess nor onFail is called.
					if (YoukuTVBaseApplication.isLogined) {
						Logger.d(TAG, "history = " + httpRequestManager.getDataString());
						CloudPlayHistory cloudPlayHistory = (CloudPlayHistory) httpRequestManager.getDataObject();
						// A null body or any status other than "success" is reported as a failure.
						if (cloudPlayHistory != null && cloudPlayHistory.status.equals("success")) {
							String userName = YoukuTVBaseApplication.userName;
							if (YoukuTVBaseApplication.isLogined) {
								// Each entry gets the current user name as its local account, so
								// rows saved from this list carry that account.
								for (PlayHistory h : cloudPlayHistory.results) {
									h.accountLocally = userName;
								}
							}

							// The listener is called before the local copy is written, so it sees
							// the data while the insert may still be running.
							listener.onSuccess(cloudPlayHistory);
							try {
								final List<PlayHistory> tmp = new ArrayList<PlayHistory>();

								// Builds the list back to front: results [A, B, C] become [C, B,
								// A] before insertion.
								for (int i = 0; i < cloudPlayHistory.results.length; i++) {
									tmp.add(cloudPlayHistory.results[cloudPlayHistory.results.length - 1 - i]);
								}

								// The insert runs on its own thread, off the callback; errors
								// there are only printed and never reach the listener.
								new Thread() {
									public void run() {
										try {
											long b = System.currentTimeMillis();
											playHistoryDatabase.insert(tmp.toArray(new PlayHistory[] {}));
											// Elapsed milliseconds use integer division by 1000,
											// so a 1500 ms insert logs 1.
											Log.e(TAG, "!!==!! add cloud History run times: "
													+ (((System.currentTimeMillis() - b)) / 1000));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							listener.onFail();
						}
					}
				} catch (Exception e) {
					// Any exception above, including a null results array or one thrown by
					// listener.onSuccess, ends in onFail, which can then follow an onSuccess
					// already delivered.
					e.printStackTrace();
					Logger.d(TAG, "Search4ShowService : Exception");
					listener.onFail();
				}
			}

			@Override
			public void onFailed(String failReason) {
				listener.onFail();
			}
		}, CloudPlayHistory.class);
	}

	/**
	 * Uploads one entry with a POST whose URL URLContainer builds from the entry; the outcome is
	 * only logged and no listener is told.
	 */
	private void excuteAddPlayHistoryTask(PlayHistory playHistory) {
		final HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		HttpIntent httpIntent = new HttpIntent(URLContainer.addPlayHistroyToCloud(playHistory), "POST", true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
				try {
					RequestResult uploadResult = httpRequestManager.getDataObject();
					// A null result throws here and is caught and logged; a status other than
					// "success" or "failed" logs nothing.
					if (uploadResult.status.equals("success")) {
						Logger.e(TAG, "upload history success");
					} else if (uploadResult.status.equals("failed")) {
						Logger.e(TAG, "upload history failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "upload history failed cause by :" + e.getMessage());
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "upload history failed cause by newwork");
			}
		}, RequestResult.class);
	}

	/**
	 * Uploads a list in one POST, with the serialized entries sent in the post_param extra rather
	 * than in the URL; the outcome is only logged.
	 */
	private void excuteAddPlayHistoryTask(List<PlayHistory> playHistories) {
		final HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		HttpIntent httpIntent = new HttpIntent(URLContainer.addPlayHistroyToCloudBatch(), "POST", true);
		httpIntent.putExtra("post_param", URLContainer.getPlayHistroyToCloudBatchDataString(playHistories));
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
				try {
					RequestResult uploadResult = httpRequestManager.getDataObject();
					if (uploadResult.status.equals("success")) {
						Logger.e(TAG, "upload batch history success");
					} else if (uploadResult.status.equals("failed")) {
						Logger.e(TAG, "upload batch history failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "upload batch history failed cause by :" + e.getMessage());
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.e(TAG, "upload batch history failed cause by newwork");
			}
		}, RequestResult.class);
	}

	/**
	 * Logged-in users get the cloud list later through the shared listener; others get the
	 * database result synchronously on the calling thread.
	 */
	public void getAllPlayHistory(PlayHistoryListener playHistoryListener) {
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			getCloudPlayHistory(playHistoryListener);
		} else {
			playHistoryListener.onSuccess(this.playHistoryDatabase.queryAllHistory(""));
		}
	}

	/**
	 * Without login, or with an empty cookie, nothing is requested and the listener is never
	 * called back, so callers must not wait on it in those cases.
	 */
	public void getCloudPlayHistory(PlayHistoryListener playHistoryListener) {
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			if (!TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)) {
				excuteGetAllPlayHistoryTask();
			} else {
				Logger.e(TAG, "Cookie is empty, can not request data");
			}
		}
	}

	/**
	 * Paged counterpart of getAllPlayHistory: pageNumber and pagesize go to the cloud URL or to
	 * the database query unchanged.
	 */
	public void getPlayHistory(PlayHistoryListener playHistoryListener, int pageNumber, int pagesize) {
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			Logger.d(TAG, "user is login,so try to get cloud history...");
			getCloudPlayHistory(playHistoryListener, pageNumber, pagesize);
		} else {
			Logger.d(TAG, "user not login,so try to get local history...");
			playHistoryListener.onSuccess(this.playHistoryDatabase.queryHistoryByPage("", pageNumber, pagesize));
		}
	}

	/**
	 * Same guards as the unpaged version: no login or an empty cookie means no request and no
	 * callback.
	 */
	public void getCloudPlayHistory(PlayHistoryListener playHistoryListener, int pageNumber, int pagesize) {
		setPlayHistoryListener(playHistoryListener);
		if (YoukuTVBaseApplication.isLogined) {
			if (!TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)) {
				excuteGetPlayHistoryTask(pageNumber, pagesize);
			} else {
				Logger.e(TAG, "Cookie is empty, can not request data");
			}
		}
	}

	private void excuteGetPlayHistoryTask(int pageNumber, int pagesize) {
		Logger.d(TAG, "excuteGetPlayHistoryTask...");
		final HttpRequestManager<CloudPlayHistory> httpRequestTask = new HttpRequestManager<CloudPlayHistory>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		// Sets a retry count of 2 on the manager, which the full fetch does not.
		httpRequestTask.setRetryTimes(2);
		HttpIntent httpIntent = new HttpIntent(URLContainer.getPlayHistoryInCloud(pageNumber, pagesize), true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<CloudPlayHistory>() {

			@Override
			public void onSuccess(HttpRequestManager<CloudPlayHistory> httpRequestManager) {
				try {
					Logger.d(TAG, "getAllPlayHistory : success");
					if (YoukuTVBaseApplication.isLogined) {
						Logger.e(TAG, "history = " + httpRequestManager.getDataString());
						CloudPlayHistory cloudPlayHistory = (CloudPlayHistory) httpRequestManager.getDataObject();
						if (cloudPlayHistory != null && cloudPlayHistory.status.equals("success")) {
							String userName = YoukuTVBaseApplication.userName;
							if (YoukuTVBaseApplication.isLogined) {
								for (PlayHistory h : cloudPlayHistory.results) {
									h.accountLocally = userName;
								}
							}
							// Unlike the full fetch, the page is not written to the database here;
							// insertCloudHistoryToDatabase can do that separately.
							listener.onSuccess(cloudPlayHistory);
							Logger.d(TAG, "PlayHistoryService>> total : " + cloudPlayHistory.total);
						} else {
							listener.onFail();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d(TAG, "Search4ShowService : Exception");
					listener.onFail();
				}
			}

			@Override
			public void onFailed(String failReason) {
				listener.onFail();
			}
		}, CloudPlayHistory.class);
	}

	/**
	 * Reverses the given array and inserts it on a new thread, so [A, B, C] is inserted as [C, B,
	 * A]. The method returns before the insert finishes, and a null array is caught by the outer
	 * catch and only printed.
	 */
	public void insertCloudHistoryToDatabase(final PlayHistory[] historyResults) {
		try {
			final List<PlayHistory> tmp = new ArrayList<PlayHistory>();

			for (int i = 0; i < historyResults.length; i++) {
				tmp.add(historyResults[historyResults.length - 1 - i]);
			}

			new Thread() {
				public void run() {
					try {
						long b = System.currentTimeMillis();
						playHistoryDatabase.insert(tmp.toArray(new PlayHistory[] {}));
						Log.e(TAG, "!!==!! add cloud History run times: "
								+ (((System.currentTimeMillis() - b)) / 1000));
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("", "insert cloud history error.");
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a logged-in user the account is set before both the upload and the local insert, so the
	 * stored row carries the user name. The upload runs asynchronously while the insert runs on
	 * the calling thread.
	 */
	public void addToPlayHistory(PlayHistory playHistory) {
		if (YoukuTVBaseApplication.isLogined) {
			playHistory.accountLocally = YoukuTVBaseApplication.userName;
			excuteAddPlayHistoryTask(playHistory);
			playHistoryDatabase.insert(playHistory);
		} else {
			playHistoryDatabase.insert(playHistory);
		}
	}

	/**
	 * 历史存储至本地和云端
	 */
	public void addToPlayHistory(List<PlayHistory> playHistories) {
		// Logged-in entries are stamped and inserted one by one before the batch upload starts.
		if (YoukuTVBaseApplication.isLogined) {
			for (PlayHistory p : playHistories) {
				p.accountLocally = YoukuTVBaseApplication.userName;
				playHistoryDatabase.insert(p);
			}
			excuteAddPlayHistoryTask(playHistories);
		}
		// This loop runs in both cases; for a logged-out user it is the only local write.
		for (PlayHistory p : playHistories) {
			playHistoryDatabase.insert(p);
		}
	}

	/**
	 * Looks the entry up by video id under the account from getUserId_2.
	 */
	public PlayHistory getHistoryByvideoid(String videoid) {
		String account = YoukuTVBaseApplication.getUserId_2();
		return playHistoryDatabase.queryByVideoid(videoid, account);
	}

	public PlayHistory getHistoryByShowId(String showId) {
		String account = "";
		PlayHistory history = null;
		// A null or empty showId returns null without querying the database.
		if (TextUtils.isEmpty(showId))
			return history;
		account = YoukuTVBaseApplication.getUserId_2();
		history = playHistoryDatabase.queryByShowId(showId, account);
		return history;
	}

	/**
	 * Local history is cleared at once without waiting for the cloud result. Logged-in callers
	 * hear from the network callback, while logged-out callers get onSuccess(null) synchronously.
	 */
	public void clearPlayHistory(PlayHistoryListener listener) {
		if (YoukuTVBaseApplication.isLogined) {
			excuteClearAllPlayHistoryTask(listener);
			playHistoryDatabase.clear();
		} else {
			playHistoryDatabase.clear();
			listener.onSuccess(null);
		}
	}

	/**
	 * Static, so it reports to the listener passed in rather than to the shared field.
	 */
	private static void excuteClearAllPlayHistoryTask(final PlayHistoryListener listener) {
		final HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		HttpIntent httpIntent = new HttpIntent(URLContainer.clearPlayHistory(), "POST", true);
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

			@Override
			public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
				try {
					RequestResult uploadResult = httpRequestManager.getDataObject();
					// Only "success" and "failed" trigger a callback; any other status leaves the
					// listener uncalled.
					if (uploadResult.status.equals("success")) {
						Logger.e(TAG, "upload history success");
						listener.onSuccess(null);
					} else if (uploadResult.status.equals("failed")) {
						Logger.e(TAG, "upload history failed");
						listener.onFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "upload history failed cause by :" + e.getMessage());
					listener.onFail();
				}
			}

			@Override
			public void onFailed(String failReason) {
				listener.onFail();
			}
		}, RequestResult.class);
	}
}
