/*
 * Keeps the user's favorite shows in a local MyConcernsDatabase and mirrors changes to the server
 * over HTTP. Public methods pick a path from the login flag in YoukuTVBaseApplication: when logged
 * in, they tag items with the current user name, write locally and post to the server; when logged
 * out, they only use the local database under an empty account. A fetched server page goes to the
 * registered listener and is then stored locally on a background thread. Only the single-item
 * upload feeds failures back into the database, through handleUploadFail.
 */
package com.youku.lib.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.RequestResult;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储用户收藏的show
 */
public class UserConcernService {
    public static final String TAG = "UserConcernService";
    /**
     * Created once in the constructor and used for every local read and write, including from the
     * background insert thread started after a fetch.
     */
    private MyConcernsDatabase myConcernsDatabase;

    public UserConcernService(Context context) {
        myConcernsDatabase = new MyConcernsDatabase(context);
    }

    /**
     * Only one listener is held: getUserConcerns replaces it before each request, and the fetch
     * callbacks read this field when the response arrives, so an earlier pending request reports
     * to the most recent listener.
     */
    private UserConcernListener listener;

    public void setUserConcernListener(UserConcernListener listener) {
        this.listener = listener;
    }

    /**
     * 获取用户收藏的show
     */
    private void excuteGetUserConcernTask(final int pageNumber, final int pageSize) {
        // Fetches one page of show favorites. The request is retried up to 2 times and carries the
        // session cookie; getUserConcerns checks the cookie before calling this.
        HttpRequestManager<FavoriteList> httpRequestTask = new HttpRequestManager<FavoriteList>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        String url = URLContainer.getUserFavorites("show", pageNumber, pageSize);

        HttpIntent httpIntent = new HttpIntent(url, true);

        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<FavoriteList>() {

                    @Override
                    public void onSuccess(HttpRequestManager<FavoriteList> httpRequestManager) {
                        try {
                            Logger.d(TAG, "getAllUserConcern : success");
                            // The login flag is read again when the response arrives. If the user
                            // logged out meanwhile, the page is dropped and the listener gets
                            // neither onSuccess nor onFail.
                            if (YoukuTVBaseApplication.isLogined) {
                                Log.e(TAG, "concern = " + httpRequestManager.getDataString());
                                FavoriteList concernList = httpRequestManager.getDataObject();
                                Log.d(TAG, "next = " + concernList.next);
                                if (concernList != null && concernList.status.equals("success")) {
                                    String userName = YoukuTVBaseApplication.userName;
                                    Log.d(TAG, "add account name to details: " + userName);
                                    // Each server item is stamped with the current account before
                                    // it reaches the listener or the database, so later per-user
                                    // queries such as queryAll(userName) can find it.
                                    for (Favorite d : concernList.results) {
                                        d.accountLocally = userName;
                                    }
                                    if (listener != null) {
                                        // The local list is read before this page is inserted, so
                                        // it holds the rows stored before this response.
                                        listener.onSuccess(concernList, myConcernsDatabase.queryAll(userName));
                                    }
                                    try {
                                        if (concernList.results != null) {
                                            // Copies the page in reverse order before inserting,
                                            // e.g. server order A, B, C is inserted as C, B, A;
                                            // the original list given to the listener keeps server
                                            // order.
                                            final List<Favorite> tmpResults = new ArrayList<Favorite>();
                                            for (int i = 0; i < concernList.results.size(); i++) {
                                                tmpResults.add(concernList.results.get(concernList.results.size() - 1 - i));
                                            }
                                            // The insert runs on its own thread so the callback
                                            // returns without waiting on the database; exceptions
                                            // there are only printed and are never passed to the
                                            // listener.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        long b = System.currentTimeMillis();
                                                        myConcernsDatabase.insert(tmpResults);
                                                        // Elapsed time is divided as a long, so it logs
                                                        // whole seconds and an insert of 900 ms logs 0.
                                                        Log.e(TAG, "!!==!! add cloud Concern run times: " + (System.currentTimeMillis() - b) / 1000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }.start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A status other than "success", or a null parsed list,
                                    // reports failure with an empty reason.
                                    if (listener != null) {
                                        listener.onFail("");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown before the listener is reached, such as from
                            // parsing or a null result list, also ends in onFail with an empty
                            // reason.
                            e.printStackTrace();
                            Logger.d(TAG, "UserConcernService : Exception");
                            if (listener != null) {
                                listener.onFail("");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        if (listener != null) {
                            listener.onFail(failReason);
                        }
                    }
                }, FavoriteList.class);
    }

    /**
     * 上传收藏到服务端
     */
    private void excuteAddUserConcernTask(List<Favorite> detail) {
        // Posts several shows in one batch request. Its result is only logged, so local rows stay
        // as inserted whether the upload succeeds or not.
        final List<Favorite> tmpDetails = detail;
        HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setUseEtagCache(false);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);

        String url = URLContainer.getBatchAddUserFavorites();

        HttpIntent httpIntent = new HttpIntent(url, "POST", true);

        // Builds a comma list with a leading comma that substring(1) removes, e.g. pk_odshow 11
        // and 22 give ",11,22" and then "11,22". The list must not be empty, because substring(1)
        // on an empty string throws; addToMyConcerns checks this before calling.
        String ids = "";
        for (Favorite d : tmpDetails) {
            ids += "," + d.pk_odshow;
        }
        ids = ids.substring(1);
        httpIntent.putExtra("post_param", URLContainer.statistic + "&pk_odshows=" + ids);

        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

                    @Override
                    public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
                        try {
                            RequestResult uploadResult = httpRequestManager.getDataObject();
                            if (uploadResult.status.equals("success")) {
                                Logger.e(TAG, "upload batched concerns success");
                            } else if (uploadResult.status.equals("failed")) {
                                Logger.e(TAG, "upload batched concerns failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(TAG, "upload batched concern failed cause by :" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.e(TAG, "upload batched favorite failed cause by newwork : " + failReason);
                    }
                }, RequestResult.class);
    }

    /**
     * 上传收藏到服务端
     */
    private void excuteAddUserConcernTask(final Favorite favorite) {
        // Posts one show by its pk_odshow, retried up to 2 times. Unlike the batch upload, every
        // failure path calls handleUploadFail with the item's showid.
        HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setUseEtagCache(false);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        HttpIntent httpIntent = new HttpIntent(URLContainer.getAddUserFavorites(), "POST", true);

        httpIntent.putExtra("post_param", URLContainer.statistic + "&pk_odshow=" + favorite.pk_odshow);

        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

                    @Override
                    public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
                        try {
                            RequestResult uploadResult = httpRequestManager.getDataObject();
                            if (uploadResult.status.equals("success")) {
                                Logger.e(TAG, "upload concerns success");
                            } else if (uploadResult.status.equals("failed")) {
                                Logger.e(TAG, "upload concerns failed");
                                // A "failed" status, an exception while reading the result, and a
                                // transport failure are all treated alike; a status other than
                                // "success" or "failed" is ignored.
                                handleUploadFail(favorite.showid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(TAG, "upload favorite failed cause by :" + e.getMessage());
                            handleUploadFail(favorite.showid);
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.e(TAG, "upload favorite failed cause by newwork");
                        handleUploadFail(favorite.showid);
                    }
                }, RequestResult.class);
    }

    private void handleUploadFail(String showid) {
        // Changes the state of the local row keyed by showid; the single upload relies on this row
        // already existing, which addToMyConcerns ensures by inserting before uploading.
        myConcernsDatabase.changeState(showid);
    }

    /**
     * 从服务端删除单个收藏
     */
    private void excuteDeleteUserConcernTask(String showid) {
        // Asks the server to remove one show; the result is only logged and never changes the
        // local database.
        HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setUseEtagCache(false);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);

        String url = URLContainer.getDelUserFavorites();
        HttpIntent httpIntent = new HttpIntent(url, "POST", true);

        // The server parameter is named showid, but remove passes the item's pk_odshow here, not
        // its showid.
        httpIntent.putExtra("post_param", URLContainer.statistic + "&showid=" + showid);
        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<RequestResult>() {
                    @Override
                    public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
                        try {
                            RequestResult uploadResult = httpRequestManager.getDataObject();
                            if (uploadResult.status.equals("success")) {
                                Logger.e(TAG, "delete concerns success");
                            } else if (uploadResult.status.equals("failed")) {
                                Logger.e(TAG, "delete concerns failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(TAG, "delete concerns failed cause by :" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.e(TAG, "delete concerns failed cause by newwork");
                    }
                }, RequestResult.class);
    }

    /**
     * 获取用户show收藏
     */
    public void getUserConcerns(int pageNumber, int pageSize, UserConcernListener concernsListener) {
        // The listener is stored before any branch, so it replaces the previous one even when no
        // request is sent.
        setUserConcernListener(concernsListener);
        if (YoukuTVBaseApplication.isLogined) {
            // With login but no cookie, only a log line is written and the listener is never
            // called, so callers should not rely on a reply in that case.
            if (!TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)) {
                excuteGetUserConcernTask(pageNumber, pageSize);
            } else {
                Logger.e(TAG, "Cookie is empty, can not request data");
            }
        } else {
            // Logged out, the reply is synchronous: the server list is null and the local list
            // holds rows stored under the empty account name.
            concernsListener.onSuccess(null, myConcernsDatabase.queryAll(""));
        }
    }

    /**
     * 用户添加单个收藏
     */
    public void addToMyConcerns(Favorite details) {
        // When logged in, the item is tagged and stored locally first, then uploaded, so a later
        // upload failure can find the row to update.
        if (YoukuTVBaseApplication.isLogined) {
            details.accountLocally = YoukuTVBaseApplication.userName;
            myConcernsDatabase.insert(details);
            excuteAddUserConcernTask(details);
        } else {
            myConcernsDatabase.insert(details);
        }
    }

    /**
     * 用户添加多个收藏
     */
    public void addToMyConcerns(List<Favorite> details) {
        if (YoukuTVBaseApplication.isLogined) {
            for (Favorite d : details) {
                d.accountLocally = YoukuTVBaseApplication.userName;
            }
            // Stores the whole list locally, then uploads only when there is at least one item,
            // which protects the batch id join from an empty list.
            myConcernsDatabase.insert(details);
            if (!details.isEmpty()) {
                excuteAddUserConcernTask(details);
            }
        } else {
            myConcernsDatabase.insert(details);
        }
    }

    /**
     * 判断showid是否存在于本地数据库
     */
    public boolean exist(String showid) {
        // An empty user name selects the rows saved while logged out; logged in, only the current
        // account's rows are checked.
        String userName = "";
        if (YoukuTVBaseApplication.isLogined) {
            userName = YoukuTVBaseApplication.userName;
        }
        return myConcernsDatabase.exist(showid, userName);
    }

    /**
     * 删除单个收藏
     */
    public void remove(Favorite details) {
        if (YoukuTVBaseApplication.isLogined) {
            // The server delete is keyed by pk_odshow and the local delete by showid; the local
            // row is removed right away, whatever the server replies.
            excuteDeleteUserConcernTask(details.pk_odshow);
            myConcernsDatabase.delete(details.showid);
        } else {
            myConcernsDatabase.delete(details.showid);
        }
    }

    /**
     * 获取本地所有的收藏
     *
     * @return List<Favorite>
     */
    public List<Favorite> getAllUserConcerns() {
        // Uses the same account rule as exist: the current user's rows when logged in, rows under
        // the empty name otherwise.
        String userName = "";
        if (YoukuTVBaseApplication.isLogined) {
            userName = YoukuTVBaseApplication.userName;
        }
        return myConcernsDatabase.queryAll(userName);
    }

    /**
     * onSuccess receives the server page and the local rows; the server page is null when the
     * reply comes from the logged-out path. onFail may receive an empty reason.
     */
    public interface UserConcernListener {
        void onSuccess(FavoriteList userConcernList, List<Favorite> localConcerns);

        void onFail(String failReason);
    }
}
