/*
 * Asks after login what to do with locally stored follows, favorites and play history, then does
 * the work off the main thread. With mMergeAnonymous true, rows stored under the empty account
 * name are tagged with the username and uploaded through the three services; cancel leaves them
 * alone. With it false, the account's rows are reinserted locally with an empty account on keep,
 * and deleted for that account on discard. The caller hears onBegin right after a button press and
 * onOk or onCancel once the background work is done.
 */
package com.youku.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.R;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.service.UserFavoriteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 合并离线观看记录，收藏信息的控件
 *
 */
public class MergeDataDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = MergeDataDialog.class.getSimpleName();
	/**
	 * Number of play-history rows read and uploaded per page.
	 */
	private static final int MAX_UPLOAD_SIZE = 30;

	private Button mMerge;
	private Button mCancel;
	private boolean mLock;
	private UserConcernService mUserConcernService;
	private UserFavoriteService mUserFavoriteService;
	private PlayHistoryService mPlayHistoryService;
	private MyFavoritesDatabase myFavorDB;
	private MyConcernsDatabase myConcernsDatabase;
	private PlayHistoryDatabase mPlayHistoryDatabase;
	private CallBack listener;
	/**
	 * Set by the first click and never reset, so each dialog instance acts on only one button
	 * press.
	 */
	private boolean mGoingOn = false;

	/**
	 * Chooses the mode: true uploads account-less data for mUsername, false keeps or drops
	 * mUsername's data on this device.
	 */
	private boolean mMergeAnonymous;
	private String mUsername;

	public MergeDataDialog(Context context, boolean mergeAnonymousUserData,
			int theme, String username) {
		super(context, theme);
		mUsername = username;
		mMergeAnonymous = mergeAnonymousUserData;
		mUserConcernService = new UserConcernService(getContext());
		mUserFavoriteService = new UserFavoriteService(getContext());
		mPlayHistoryService = new PlayHistoryService(getContext());
		myConcernsDatabase = new MyConcernsDatabase(getContext());
		myFavorDB = new MyFavoritesDatabase(getContext());
		mPlayHistoryDatabase = new PlayHistoryDatabase(context);
		// Back cannot close the dialog, so one of the two buttons must be pressed and the caller
		// always gets a result.
		setCancelable(false);
	}

	/**
	 * 设置回调
	 */
	public MergeDataDialog setCallback(CallBack listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_merge_data);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		initUI();
	}

	private void initUI() {
		// 合并离线数据：确定按钮
		mMerge = (Button) findViewById(R.id.ok);
		// 合并离线数据：取消按钮
		mCancel = (Button) findViewById(R.id.cancel);
		// 添加监听
		mMerge.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		TextView label = (TextView) findViewById(R.id.description);
		// In anonymous mode the description and button labels from the layout are kept.
		if (!mMergeAnonymous) {
			label.setText("是否将此账号的观看记录，收藏保留在本机中?");
			mMerge.setText("保留");
			mCancel.setText("不保留");
		}
	}

	@Override
	public void onClick(View v) {
		// 防重复处理
		if (mGoingOn) {
			Log.w(TAG, "recursive onclick situation, exit.");
			return;
		}
		mGoingOn = true;

		// 如果点击了“保留”
		if (v.getId() == R.id.ok) {
			// The dialog closes before the work starts; onBegin runs on the main thread and onOk
			// later runs there too, from onPostExecute.
			dismiss();
			// 触发合并数据的开始
			if (listener != null) {
				listener.onBegin();
			}
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					mergeData();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (listener != null) {
						// 触发合并数据的结束
						listener.onOk();
					}
				}
			}.execute();
			// 如果点击了“取消”按钮
		} else if (v.getId() == R.id.cancel) {
			// 关闭对话框
			dismiss();
			// 触发合并数据的开始
			if (listener != null) {
				listener.onBegin();
			}
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// 删除用户数据
					if (!mMergeAnonymous) {
						deleteLoginedUserData();
						return null;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (listener != null) {
						// 触发合并数据的结束
						listener.onCancel();
					}
				}

			}.execute();
		}
	}

	/**
	 * 删除账户中的用户数据
	 */
	private void deleteLoginedUserData() {
		String username = mUsername;
		// An empty username deletes nothing.
		if (!TextUtils.isEmpty(username)) {
			myConcernsDatabase.deleteByAccount(username);
			myFavorDB.deleteByAccount(username);
			mPlayHistoryDatabase.deleteByAccount(username);
		}
	}

	// 上传数据到服务器
	private void mergeData() {
		if (mMergeAnonymous) {
			// 将没有用户账户的关注、收藏和播放历史，更新为当前的用户账户并上传到服务器
			List<Favorite> myWatchList = myConcernsDatabase.queryAll("");
			// 更新我的关注数据库
			for (Favorite d : myWatchList) {
				d.accountLocally = mUsername;
			}
			List<Favorite> modifiedList = new ArrayList<Favorite>();
			// 逆序关注节目
			for (int i = 0; i < myWatchList.size(); i++) {
				modifiedList.add(myWatchList.get(myWatchList.size() - i - 1));
			}
			if (modifiedList.size() > 0) {
				// 向服务器更新我得关注
				mUserConcernService.addToMyConcerns(modifiedList);
			}
			// 更新本地收藏数据库
			List<Favorite> favorList = myFavorDB.queryAll("");

			// 逆序遍历收藏节目
			for (int i = 0; i < favorList.size(); i++) {
				Favorite favor = favorList.get(favorList.size() - i - 1);
				favor.accountLocally = mUsername;
			}
			if (favorList.size() > 0) {
				// 向服务器添加数据
				mUserFavoriteService.addToMyFavorite(favorList);
			}
			int historyCount = mPlayHistoryDatabase.queryHistoryCount("");

			// Ceiling division: 65 rows give (65 + 29) / 30 = 3 pages of 30, 30 and 5 rows; 0 rows
			// give no pages.
			int upalodTimes = (historyCount + MAX_UPLOAD_SIZE - 1)
					/ MAX_UPLOAD_SIZE;

			for (int i = 0; i < upalodTimes; i++) {
				List<PlayHistory> historyList = Arrays.asList(mPlayHistoryDatabase
						.queryHistoryByPage("", i + 1, MAX_UPLOAD_SIZE).results);
				for (PlayHistory p : historyList) {
					p.accountLocally = mUsername;
				}
				if (historyList.size() > 0) {
					mPlayHistoryService.addToPlayHistory(historyList);
				}
			}
		} else {
			String username = mUsername;
			// Keep mode reads the account's rows and inserts copies with an empty account, last
			// row first; the account's own rows are not removed here.
			if (!TextUtils.isEmpty(username)) {
				List<Favorite> favoriteLocal = myConcernsDatabase
						.queryAll(username);
				for (int i = 0; i < favoriteLocal.size(); i++) {
					Favorite f = favoriteLocal.get(favoriteLocal.size() - i - 1);
					f.accountLocally = "";
					myConcernsDatabase.insert(f);
				}
				List<Favorite> myFavLocal = myFavorDB.queryAll(username);
				for (int i = 0; i < myFavLocal.size(); i++) {
					Favorite f = myFavLocal.get(myFavLocal.size() - i - 1);
					f.accountLocally = "";
					myFavorDB.insert(f);
				}
				List<PlayHistory> watchHistoryLocal = mPlayHistoryDatabase
						.queryAll(username);
				for (int i = 0; i < watchHistoryLocal.size(); i++) {
					PlayHistory p = watchHistoryLocal.get(watchHistoryLocal
							.size() - i - 1);
					p.accountLocally = "";
					mPlayHistoryDatabase.insert(p);
				}
			}

		}
	}

	public interface CallBack {

		public void onBegin();

		public void onOk();

		public void onCancel();
	}
}
