/*
 * Singleton that loads the data for a home screen. fetchData starts separate HTTP requests for
 * top, recommendation, specific-channel, big-data and recommended-app data, then loads user info:
 * remotely when logged in, from local play history otherwise. Each callback stores its entity,
 * hashes the raw response with MD5 and compares it with the previous hash kept in static fields to
 * set a bit in mChangedData. It also sets a bit in mRevdData and calls notifyListenerIfNecessary.
 * That method fires onSuccess once every bit of mDataAll has arrived and a digest moved, and fires
 * onExecuteSuccess once all five ready flags are set. Callbacks may arrive in any order.
 */
package com.youku.lib;

import android.app.Application;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.PlayHistoryService.PlayHistoryListener;
import com.youku.lib.vo.BigData;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.lib.vo.RecommendApp;
import com.youku.lib.vo.RecommendApp.App;
import com.youku.lib.vo.SpecifiChannelEntity;
import com.youku.lib.vo.TopEntity;
import com.youku.lib.vo.UserInfo;
import com.youku.lib.vo.UserInfo.HistoryInfo;
import com.youku.logger.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The DATA_* constants are single bits used in three masks: mDataAll (required), mRevdData
 * (arrived this fetch) and mChangedData (content differs from the previous fetch).
 */
public class InitData {
	private static final String TAG = InitData.class.getSimpleName();
	private static final boolean DEBUG = false;

	private static InitData sInstance;

	public static boolean SHOW_MULTISCREEN = false;

	/**
	 * 用户信息
	 */
	public static final int DATA_USER_INFO = 1;
	/**
	 * 推荐数据
	 */
	public static final int DATA_RECOM = 1 << 1;
	/**
	 * 顶部推荐数据
	 */
	public static final int DATA_TOP = 1 << 2;

	public static final int DATA_APP = 1 << 4;

  public static final int DATA_SPECIFIC_CHANNEL = 1 <<5;
  
	/**
	 * 大数据
	 */
	public static final int DATA_BIG_DATA = 1 << 3;

	/**
	 * Starts as 2|4|8|16|32 = 62; fetchData adds bit 1 when logged in (63) and removes it when
	 * logged out, and the app bit is dropped once the apps have been loaded.
	 */
	private static int mDataAll = DATA_RECOM | DATA_TOP | DATA_BIG_DATA | DATA_APP | DATA_SPECIFIC_CHANNEL;

	private Application mApp;
	// 转码后Digest 内容MD5摘要.
	private MessageDigest mDigester;

	/**
	 * Digest pairs are static and keep the previous and current hash across fetches, so a change
	 * is judged against the last response, not within one fetch.
	 */
	private static String mOldRecDataDigest = "";
	private static String mRecDataDigest = "";
	private static BigData mOldBigData = new BigData();
	private static String mOldBigDataDigest = "";
	private static String mBitDataDigest = "";
	private static String mOldTopDataDigest = "";
	private static String mTopDataDigest = "";
	private static String mOldUserInfoDigest = "";
	private static String mUserInfoDigest = "";

	private static String mOldAppDigest = "";
	private static String mAppDigest = "";

	/**
	 * Both masks are cleared at the start of fetchData; callers read mChangedData to learn which
	 * sections need redrawing.
	 */
	public int mChangedData = 0;
	public int mRevdData = 0;


	/**
	 * Each flag is set on success and on failure alike, so together they mean that every request
	 * has answered, not that it succeeded.
	 */
	public boolean isGetHomeTopReady = false;
	public boolean isGetHomeRecommendReady = false;
	public boolean isGetHomeSpecificChannelReady = false;
	public boolean isGetHomeBigDataReady = false;
	public boolean isGetHomeRecommendApp = false;
	
	// Top推荐数据
	public TopEntity mTop;
	// 20个推荐数据
	public Recommend20Entity mRecommend;
	public UserInfo mUserInfor;
	public SpecifiChannelEntity mSpecificChannel;
	public BigData mBigData = new BigData();
	public RecommendApp mRecommendApp = new RecommendApp();
	
	private PlayHistoryService mPlayHistoryService;

	/**
	 * Must run before any fetch, since the callbacks use the digester and the play-history
	 * service.
	 */
	private InitData(Application app) {
		mApp = app;
		mUserInfor = new UserInfo();

		mPlayHistoryService = new PlayHistoryService(app);
		try {
			mDigester = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		hasRequestedRecommendApps = false;
	}
	

	/**
	 * The first call fixes the Application; later arguments are ignored.
	 */
	public static InitData getInstance(Application app) {
		if (sInstance == null) {
			sInstance = new InitData(app);
		}
		return sInstance;
	}

	protected static final boolean DEBUG_DIGEST = false;
	
	public void fetchData(final FetchDataListener listener) {
		// User info only gates onSuccess when logged in; when logged out, the local-history result
		// never holds readiness back.
		if (YoukuTVBaseApplication.isLogined) {
			mDataAll = mDataAll | DATA_USER_INFO;
		} else {
			mDataAll = mDataAll & ~DATA_USER_INFO;
		}
		mChangedData = 0;
		mRevdData = 0;
		isGetHomeTopReady = false;
		isGetHomeRecommendReady = false;
		isGetHomeSpecificChannelReady = false;
		isGetHomeBigDataReady = false;
		// Preset to true when the apps were already loaded, because that request is skipped below
		// and its flag would otherwise never be set.
		isGetHomeRecommendApp = hasRequestedRecommendApps;
		String urlhomechannel = URLContainer.getHomeChannel();
		new HttpRequestManager<TopEntity>().request(new HttpIntent(urlhomechannel),
				new IHttpRequestCallBack<TopEntity>() {

			@Override
			public void onSuccess(HttpRequestManager<TopEntity> m) {
				isGetHomeTopReady = true;
				try {
					Logger.d(TAG, "mTop : " + m.getDataString());
					InitData.this.mTop = m.getDataObject();

					// 计算摘要.
					String mDigest = m.getDataString();
					if (mDigester != null && !TextUtils.isEmpty(mDigest)) {
						mDigester.reset();
						mDigester.update(mDigest.getBytes());
						// The digest bytes are turned into a String only so they can be compared
						// with equals against the previous value.
						mDigest = new String(mDigester.digest());

						mOldTopDataDigest = mTopDataDigest;
						mTopDataDigest = mDigest;

						if (!mTopDataDigest.equals(mOldTopDataDigest)) {
							mChangedData |= DATA_TOP;
						} else {
							mChangedData &= ~DATA_TOP;
						}
					}
					mRevdData |= DATA_TOP;

					notifyListenerIfNecessary(listener, false);
				} catch (Exception e) {
					// A parse or handler error is routed to onFailed, which clears the received
					// bit and reports an error to the listener.
					onFailed(null);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String m) {
				isGetHomeTopReady = true;
				Logger.e(TAG, "getHomeChannel onFailed");
				mRevdData &= ~DATA_TOP;
				notifyListenerIfNecessary(listener, true);
			}
		}, TopEntity.class);

		String url = URLContainer.getHomeRecommend();
		HttpRequestManager<Recommend20Entity> request = new HttpRequestManager<Recommend20Entity>();
		request.request(new HttpIntent(url), new IHttpRequestCallBack<Recommend20Entity>() {
			@Override
			public void onSuccess(HttpRequestManager<Recommend20Entity> m) {
				isGetHomeRecommendReady = true;
				try {
					InitData.this.mRecommend = m.getDataObject();
					// 计算摘要.
					String mDigest = m.getDataString();
					if (mDigester != null && !TextUtils.isEmpty(mDigest)) {
						mDigester.reset();
						mDigester.update(mDigest.getBytes());
						mDigest = new String(mDigester.digest());

						mOldRecDataDigest = mRecDataDigest;
						mRecDataDigest = mDigest;

						if (!mRecDataDigest.equals(mOldRecDataDigest)) {
							mChangedData |= DATA_RECOM;
						} else {
							mChangedData &= ~DATA_RECOM;
						}
					}

					mRevdData |= DATA_RECOM;
					notifyListenerIfNecessary(listener, false);
				} catch (Exception e) {
					onFailed(null);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String m) {
				isGetHomeRecommendReady = true;
				Logger.e(TAG, "Recommend20Entity onFailed ");
				mRevdData &= ~DATA_RECOM;
				notifyListenerIfNecessary(listener, true);
			}
		}, Recommend20Entity.class);
		
		String specificChannelurl = URLContainer.getHomeSpecificChannelURL();
		HttpRequestManager<SpecifiChannelEntity> request2 = new HttpRequestManager<SpecifiChannelEntity>();
		request2.request(new HttpIntent(specificChannelurl),
				new IHttpRequestCallBack<SpecifiChannelEntity>() {
					@Override
					public void onSuccess(HttpRequestManager<SpecifiChannelEntity> m) {
						isGetHomeSpecificChannelReady = true;
						try {
							InitData.this.mSpecificChannel = m.getDataObject();
							String mDigest = m.getDataString();
							// No digest is computed for this section, so it never sets a bit in
							// mChangedData.
							if (mDigester != null && !TextUtils.isEmpty(mDigest)) {
							}

							mRevdData |= DATA_SPECIFIC_CHANNEL;
							notifyListenerIfNecessary(listener, false);
						} catch (Exception e) {
							onFailed(null);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String m) {
						isGetHomeSpecificChannelReady = true;
						Logger.e(TAG, "getHomeSpecificChannel onFailed ");
						mRevdData &= ~DATA_SPECIFIC_CHANNEL;
						// The bit is set again after clearing, so a failed specific-channel
						// request still counts as received and the listener gets no error.
						mRevdData |= DATA_SPECIFIC_CHANNEL;
						notifyListenerIfNecessary(listener, false);
					}
				}, SpecifiChannelEntity.class);

		HttpRequestManager<BigData> httpRequestTask = new HttpRequestManager<BigData>();
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		// The big-data URL takes two string resources and, when logged in, the user id; when
		// logged out an empty id is passed.
		String das_pid = mApp.getResources().getString(R.string.das_pid);
		String das_code = mApp.getResources().getString(R.string.das_code);
		String userId = "";
		if(YoukuTVBaseApplication.isLogined) {
			userId = YoukuTVBaseApplication.UID;
		}
		String urlbigdata = URLContainer.getHomeBigData(das_pid, das_code, 6, userId);
		HttpIntent httpIntent = new HttpIntent(urlbigdata,true);
		httpRequestTask.request(httpIntent, new IHttpRequestCallBack<BigData>() {
			@Override
			public void onSuccess(HttpRequestManager<BigData> m) {
				isGetHomeBigDataReady = true;
				try {
					InitData.this.mBigData = m.getDataObject();
					String mDigest = m.getDataString();
					// 计算摘要.

					if (mDigester != null && !TextUtils.isEmpty(mDigest)) {
						mDigester.reset();
						mDigester.update(mDigest.getBytes());
						mDigest = new String(mDigester.digest());

						mOldBigDataDigest = mBitDataDigest;
						mBitDataDigest = mDigest;

						// Both the hash and the parsed object must differ from the last response
						// before the big-data bit is marked as changed.
						if (!mBitDataDigest.equals(mOldBigDataDigest) && !mBigData.equals(mOldBigData)) {
							mChangedData |= DATA_BIG_DATA;
						} else {
							mChangedData &= ~DATA_BIG_DATA;
						}
					}

					// Kept for the object comparison above on the next fetch.
					mOldBigData = mBigData;
					mRevdData |= DATA_BIG_DATA;

					notifyListenerIfNecessary(listener, false);
				} catch (Exception e) {
					onFailed(null);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String m) {
				isGetHomeBigDataReady = true;
				Logger.e(TAG, "getHomeBigData onFailed");
				mRevdData &= ~DATA_BIG_DATA;
				// 重新启用
				mRevdData |= DATA_BIG_DATA;
				notifyListenerIfNecessary(listener, false);
			}
		}, BigData.class);

		String app = URLContainer.getHomeAppRecommend(30);
		// The request runs only until a success; a failed attempt leaves the flag false so the
		// next fetch tries again.
		if (!hasRequestedRecommendApps) {
			new HttpRequestManager<RecommendApp>().request(new HttpIntent(app), new IHttpRequestCallBack<RecommendApp>() {

				@Override
				public void onSuccess(HttpRequestManager<RecommendApp> manager) {
					isGetHomeRecommendApp = true;
					hasRequestedRecommendApps = true;
					mRecommendApp = manager.getDataObject();
					// Builds a market entry from the store fields at the top level of the
					// response, so callers can treat the store like any listed app.
					mRecommendApp.market = new App();
					mRecommendApp.market.icon = mRecommendApp.store_icon;
					mRecommendApp.market.title = mRecommendApp.store_title;
					mRecommendApp.market.size = mRecommendApp.store_size;
					mRecommendApp.market.package_name = mRecommendApp.package_name;
					mRecommendApp.market.origin_size = mRecommendApp.origin_size;
					mRecommendApp.market.version = mRecommendApp.version;
					mRecommendApp.market.version_code = mRecommendApp.version_code;
					mRecommendApp.market.url = mRecommendApp.store_url;
					try {
						String mDigest = manager.getDataString();
						// 计算摘要.
						if (mDigester != null && !TextUtils.isEmpty(mDigest)) {
							mDigester.reset();
							mDigester.update(mDigest.getBytes());
							mDigest = new String(mDigester.digest());

							mOldAppDigest = mAppDigest;
							mAppDigest = mDigest;
							if (!mAppDigest.equals(mOldAppDigest)) {
								mChangedData |= DATA_APP;
							} else {
								mChangedData &= ~DATA_APP;
							}
						}

					} catch (Exception e) {
						// Reporting through onFailed here marks the bit and notifies once, and the
						// lines after the try notify again.
						onFailed("");
						e.printStackTrace();
					}
					mRevdData |= DATA_APP;
					notifyListenerIfNecessary(listener, false);
				}

				@Override
				public void onFailed(String error) {
					isGetHomeRecommendApp = true;
					mRevdData |= DATA_APP;
					notifyListenerIfNecessary(listener, false);
				}
			}, RecommendApp.class);
		} else {
			// Once the apps have been loaded, later fetches no longer wait for them; mDataAll is
			// static, so this lasts for the rest of the process.
			mDataAll &= ~DATA_APP;
		}

		// Runs last; when logged in its callback adds the bit that mDataAll now requires.
		updateUserData(YoukuTVBaseApplication.isLogined, listener, null);
	}

	/**
	 * Used to refresh only the user info: it resets the change mask and passes no fetch listener,
	 * so only the update listener hears the result.
	 */
	public void updateUserData(final UpdateUserInfoListener listener) {
		mChangedData = 0;
		updateUserData(YoukuTVBaseApplication.isLogined, null, listener);
	}

	/**
	 * Hashes the Java serialization of the whole UserInfo object, so any field change, including
	 * the history list, marks DATA_USER_INFO as changed; if serialization throws, the error is
	 * printed and the bit stays as it was.
	 */
	private void updateUserinfoDigest() {
		try {
			String mDigest;
			ByteArrayOutputStream bout = new ByteArrayOutputStream(5120);

			ObjectOutputStream oout = new ObjectOutputStream(bout);
			oout.writeObject(mUserInfor);
			mDigest = new String(bout.toByteArray());
			if (mDigester != null && !TextUtils.isEmpty(mDigest)) {
				mDigester.reset();
				mDigester.update(mDigest.getBytes());
				mDigest = new String(mDigester.digest());

				mOldUserInfoDigest = mUserInfoDigest;
				mUserInfoDigest = mDigest;
				if (!mUserInfoDigest.equals(mOldUserInfoDigest)) {
					mChangedData |= DATA_USER_INFO;
				} else {
					mChangedData &= ~DATA_USER_INFO;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the user-info change bit first, so it is set again only if the new digest differs.
	 */
	private void updateUserData(boolean logined, final FetchDataListener listener,
			final UpdateUserInfoListener updatelistener) {
		mChangedData &= ~DATA_USER_INFO;
		if (logined) {
			final String userInfoUrl = URLContainer.getHomeUserInfo(YoukuTVBaseApplication.UID);
			HttpRequestManager<UserInfo> hm = new HttpRequestManager<UserInfo>();
			hm.setCookie(YoukuTVBaseApplication.COOKIE);
			hm.request(new HttpIntent(userInfoUrl,true), new IHttpRequestCallBack<UserInfo>() {
				@Override
				public void onFailed(String m) {
					Logger.e(TAG, "getHomeUserInfo onFailed");
					mRevdData &= ~DATA_USER_INFO;
					// A failed user-info request still counts as received, so onSuccess is not
					// held back; only the update listener sees the error.
					mRevdData |= DATA_USER_INFO;
					notifyListenerIfNecessary(listener, false);
					if (updatelistener != null) {
						updatelistener.onUpdateError();
					}
				}

				@Override
				public void onSuccess(HttpRequestManager<UserInfo> manager) {
					Logger.d(TAG, "getHomeUserInfo onSuccess");
					Logger.d(TAG, "userInfo : " + manager.getDataString());
					// The name from the response is copied to the application only when both the
					// object and its results are present.
					mUserInfor = manager.getDataObject();
					if (mUserInfor != null && mUserInfor.results != null) {
						Logger.d(TAG, "update userInfor name : " + mUserInfor.results.name);
						YoukuTVBaseApplication.userName = mUserInfor.results.name;
					}
					updateUserinfoDigest();
					mRevdData |= DATA_USER_INFO;
					notifyListenerIfNecessary(listener, false);
					if (updatelistener != null) {
						updatelistener.onUpdate(DATA_USER_INFO);
					}
				}
			}, UserInfo.class);
		} else {
			// When logged out, a fresh UserInfo is filled from local play history instead of the
			// server.
			mUserInfor = new UserInfo();
			getLocalHistory(listener, updatelistener);
		}
	}

	/**
	 * Builds the history part of the user info from the play-history service, keeping at most two
	 * entries.
	 */
	private void getLocalHistory(final FetchDataListener listener,
			final UpdateUserInfoListener updatelistener) {
		mPlayHistoryService.getAllPlayHistory(new PlayHistoryListener() {

			@Override
			public void onSuccess(CloudPlayHistory cloudPlayHistory) {
				PlayHistory[] results = cloudPlayHistory.results;
				if (results != null && results.length > 0) {
					List<HistoryInfo> hInfos = new ArrayList<HistoryInfo>();
					// For example, 5 stored entries give count 2, and 1 entry gives 1.
					int count = Math.min(results.length, 2);
					for (int i = 0; i < count; i++) {
						PlayHistory h = results[i];
						HistoryInfo info = new HistoryInfo();
						info.cats = h.getCats();
						info.showname = h.getShowname();
						info.title = h.getTitle();
						// Title and show name stand in for each other when one is empty, so both
						// display fields get text if either exists.
						if (TextUtils.isEmpty(info.title)) {
							info.title = h.getShowname();
						}
						if (TextUtils.isEmpty(info.showname)) {
							info.showname = h.getTitle();
						}

						int playPercent = 0;
						int duration = h.getDuration();
						// A duration of zero or less leaves the percentage at 0, so the stored
						// percent is used only for entries with a known length.
						if (duration > 0) {
							playPercent = h.getPlayPercent();
						}
						info.playpercent = playPercent;

						hInfos.add(info);
					}
					mUserInfor.results.history_info = hInfos;
				}

				updateUserinfoDigest();
				mRevdData |= DATA_USER_INFO;
				Logger.i(TAG, " mRevdData: " + mRevdData + "[" + Integer.toBinaryString(mRevdData) + "] ALL: " + mDataAll
						+ "[" + Integer.toBinaryString(mDataAll) + "]");
				notifyListenerIfNecessary(listener, false);
				if (updatelistener != null) {
					updatelistener.onUpdate(DATA_USER_INFO);
				}
				//destory the listener
				nullListener();
			}

			void nullListener() {
				mPlayHistoryService.setPlayHistoryListener(null);
			}

			@Override
			public void onFail() {
				if (updatelistener != null) {
					updatelistener.onUpdateError();
				}
				// Failure does not mark the user-info bit as received; when logged in this path is
				// not used, and when logged out that bit is not required.
				notifyListenerIfNecessary(listener, true);
			}

		});
	}

	/**
	 * An error and a success can both be reported in the same call, because readiness is checked
	 * after onError; later callbacks can report success again.
	 */
	protected void notifyListenerIfNecessary(FetchDataListener listener, boolean error) {
		if (listener != null) {
			if (error)
				listener.onError(-1);
			if (isReady())
				listener.onSuccess();
			if (isExcuteReady()) {
				listener.onExecuteSuccess();
			}
		}
	}

	/**
	 * For example, if a second fetch returns the same top, recommendation and big-data bodies as
	 * the first, all three pairs match and onSuccess is not called, even though everything has
	 * arrived.
	 */
	public boolean isReady() {
		// Ready only when every flag in mDataAll has been received, and at least one of the
		// big-data, top or recommendation digests moved on the last response.
		boolean ready = ((mRevdData & mDataAll) == mDataAll
				&& (!mOldBigDataDigest.equals(mBitDataDigest) || !mOldTopDataDigest.equals(mTopDataDigest) || !mOldRecDataDigest
				.equals(mRecDataDigest)));
		return ready;
	}
	
	public boolean isExcuteReady(){
		// Uses non-short-circuit & over all five flags, so it becomes true only after the last of
		// the five requests answers, whether it succeeded or not.
		boolean ready = isGetHomeBigDataReady & isGetHomeRecommendApp & isGetHomeRecommendReady & isGetHomeSpecificChannelReady & isGetHomeTopReady;
		return ready;
	}

	public interface FetchDataListener {
		/**
		 * This class always passes -1.
		 */
		public void onError(int code);

		public void onSuccess();
		
		public void onExecuteSuccess();
	}

	public interface UpdateUserInfoListener {
		/**
		 * This class passes DATA_USER_INFO (1) here, not the full change mask.
		 */
		public void onUpdate(int changedData);

		public void onUpdateError();
	}

	/**
	 * Set only when the recommended-app request succeeds; the constructor also resets it.
	 */
	private boolean hasRequestedRecommendApps = false;

}
