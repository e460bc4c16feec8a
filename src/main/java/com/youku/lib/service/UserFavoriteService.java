/*
 * Keeps the user's favorite videos in a local MyFavoritesDatabase and mirrors changes to the
 * server over HTTP. Public methods branch on the login flag in YoukuTVBaseApplication: when logged
 * in, they tag items with the user name, send add or delete requests and update the local
 * database; when logged out, they only touch the database. A fetched server page is handed to the
 * registered listener and then inserted locally on a background thread. Upload and delete results
 * are only logged, so they never change local state.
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
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储用户收藏的video
 */
public class UserFavoriteService {
    public static final String TAG = "UserFavoriteService";
    /**
     * Created in the constructor and shared by the public methods and the background insert thread
     * started after a fetch.
     */
    private MyFavoritesDatabase myFavoritesDatabase;

    public UserFavoriteService(Context context) {
        myFavoritesDatabase = new MyFavoritesDatabase(context);
    }

    /**
     * A single listener, replaced by getUserFavorite before each request and read when a response
     * arrives, so an earlier request still pending replies to the latest listener.
     */
    private UserFavoriteListener listener;

    public void setUserFavoriteListener(UserFavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * 从服务端获取用户收藏的video
     */
    private void excuteGetUserFavoriteTask(final int pageNumber, final int pageSize) {
        // Fetches one page of video favorites with up to 2 retries and the session cookie, which
        // getUserFavorite checks before calling this.
        HttpRequestManager<FavoriteList> httpRequestTask = new HttpRequestManager<FavoriteList>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        String url = URLContainer.getUserFavorites("video", pageNumber, pageSize);

        HttpIntent httpIntent = new HttpIntent(url, true);

        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<FavoriteList>() {

                    @Override
                    public void onSuccess(HttpRequestManager<FavoriteList> httpRequestManager) {
                        try {
                            Logger.d(TAG, "getAllUserFavorite : success");
                            // If the user has logged out by the time the reply arrives, the page
                            // is dropped and no listener method is called.
                            if (YoukuTVBaseApplication.isLogined) {
                                Logger.e(TAG, "favorite = " + httpRequestManager.getDataString());
                                FavoriteList favoriteList = httpRequestManager.getDataObject();
                                if (favoriteList != null && favoriteList.status.equals("success")) {
                                    String userName = YoukuTVBaseApplication.userName;
                                    // Stamps each video with the current account so it is stored
                                    // under this user when inserted below.
                                    for (Favorite f : favoriteList.results) {
                                        f.accountLocally = userName;
                                    }
                                    if (listener != null) {
                                        // Both arguments are the server results; unlike the show
                                        // service, no local query is made for the second argument.
                                        listener.onSuccess(favoriteList, favoriteList.results);
                                    }
                                    try {
                                        if (favoriteList.results != null) {
                                            // Reverses the page before storing, e.g. A, B, C is
                                            // inserted as C, B, A; the list passed to the listener
                                            // keeps server order.
                                            final List<Favorite> tmpResults = new ArrayList<Favorite>();
                                            for (int i = 0; i < favoriteList.results.size(); i++) {
                                                tmpResults.add(favoriteList.results.get(favoriteList.results.size() - 1 - i));
                                            }
                                            // The database insert runs off the callback thread;
                                            // its exceptions are printed only and never reach the
                                            // listener.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        long b = System.currentTimeMillis();
                                                        myFavoritesDatabase.insert(tmpResults);
                                                        // Elapsed milliseconds are divided as longs, so the
                                                        // log shows whole seconds, e.g. 1500 ms logs 1.
                                                        Log.e(TAG, "!!==!! add cloud Favorite run times: " + (System.currentTimeMillis() - b) / 1000);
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
                                    // A non-success status or a null parsed list is reported as a
                                    // failure with no reason.
                                    if (listener != null) {
                                        listener.onFail();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing or from reading the results end in onFail as
                            // well, unless the listener has already been called.
                            e.printStackTrace();
                            Logger.d(TAG, "UserfavoriteService : Exception");
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                }, FavoriteList.class);
    }

    /**
     * 上传收藏到服务端
     */
    private void excuteAddUserFavoriteTask(final String vid) {
        // Posts one video id. No retry count is set here, unlike the fetch and batch requests, and
        // the outcome is only logged.
        HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
        httpRequestTask.setUseEtagCache(false);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        HttpIntent httpIntent = new HttpIntent(URLContainer.addUserFavorites(), "POST", true);

        httpIntent.putExtra("post_param", URLContainer.statistic + "&vid=" + vid);

        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<RequestResult>() {

                    @Override
                    public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
                        try {
                            RequestResult uploadResult = httpRequestManager.getDataObject();
                            if (uploadResult.status.equals("success")) {
                                Logger.e(TAG, "upload favorite success");
                            } else if (uploadResult.status.equals("failed")) {
                                Logger.e(TAG, "upload favorite failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(TAG, "upload favorite failed cause by :" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.e(TAG, "upload favorite failed cause by newwork");
                    }
                }, RequestResult.class);
    }

    /**
     * 上传多个收藏
     */
    private void excuteAddUserFavoriteTask(List<Favorite> detail) {
        // Uploads several videos in one request, retried up to 2 times; the result is only logged
        // and local rows are left as they are.
        final List<Favorite> tmpDetails = detail;
        HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setUseEtagCache(false);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);

        String url = URLContainer.getBatchAddUserFavorites();

        HttpIntent httpIntent = new HttpIntent(url, "POST", true);

        // Joins video ids with commas, e.g. "a" and "b" give ",a,b" and then "a,b" after
        // substring(1). An empty list would make substring(1) throw, so addToMyFavorite skips the
        // call in that case.
        String ids = "";
        for (Favorite d : tmpDetails) {
            ids += "," + d.videoid;
        }
        ids = ids.substring(1);
        httpIntent.putExtra("post_param", URLContainer.statistic + "&vids=" + ids);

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
     * 删除一个收藏
     */
    private void excuteDeleteUserFavoriteTask(final String vid) {
        // Asks the server to delete one video by vid; there is no retry count and the outcome is
        // only logged.
        HttpRequestManager<RequestResult> httpRequestTask = new HttpRequestManager<RequestResult>();
        httpRequestTask.setUseEtagCache(false);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);

        String url = URLContainer.getDeleteUserFavoriteUrl();
        HttpIntent httpIntent = new HttpIntent(url, "POST", true);
        httpIntent.putExtra("post_param", URLContainer.statistic + "&vid=" + vid);
        httpRequestTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<RequestResult>() {
                    @Override
                    public void onSuccess(HttpRequestManager<RequestResult> httpRequestManager) {
                        try {
                            RequestResult uploadResult = httpRequestManager.getDataObject();
                            if (uploadResult.status.equals("success")) {
                                Logger.e(TAG, "delete favorite success");
                            } else if (uploadResult.status.equals("failed")) {
                                Logger.e(TAG, "delete favorite failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(TAG, "delete favorite failed cause by :" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.e(TAG, "delete favorite failed cause by newwork");
                    }
                }, RequestResult.class);
    }

    /**
     * 获取用户video收藏
     */
    public void getUserFavorite(int pageNumber, int pageSize, UserFavoriteListener favoriteListener) {
        // Stores the listener before branching, so it is replaced even when no request follows.
        setUserFavoriteListener(favoriteListener);
        if (YoukuTVBaseApplication.isLogined) {
            // Logged in without a cookie, nothing is sent and the listener is not called.
            if (!TextUtils.isEmpty(YoukuTVBaseApplication.COOKIE)) {
                excuteGetUserFavoriteTask(pageNumber, pageSize);
            } else {
                Logger.e(TAG, "Cookie is empty, can not request data");
            }
        } else {
            // Logged out, the listener is called at once with a null server list and the local
            // rows saved under the empty account name.
            favoriteListener.onSuccess(null, myFavoritesDatabase.queryAll(""));
        }
    }

    /**
     * 添加一个收藏
     */
    public void addToMyFavorite(Favorite favorite) {
        if (YoukuTVBaseApplication.isLogined) {
            favorite.accountLocally = YoukuTVBaseApplication.userName;
            // The upload is sent before the local insert; its callbacks never touch the database,
            // so the order does not change the stored result.
            excuteAddUserFavoriteTask(favorite.videoid);
            myFavoritesDatabase.insert(favorite);
        } else {
            myFavoritesDatabase.insert(favorite);
        }
    }

    /**
     * 添加多个收藏
     */
    public void addToMyFavorite(List<Favorite> favorites) {
        if (YoukuTVBaseApplication.isLogined) {
            for (Favorite d : favorites) {
                d.accountLocally = YoukuTVBaseApplication.userName;
            }
            // The batch upload needs at least one id; the local insert runs either way.
            if (!favorites.isEmpty()) {
                excuteAddUserFavoriteTask(favorites);
            }
            myFavoritesDatabase.insert(favorites);
        } else {
            myFavoritesDatabase.insert(favorites);
        }
    }

    /**
     * 检查收藏是否存在
     */
    public boolean exist(String videoid) {
        // Logged out, the empty user name selects rows saved without an account; logged in, only
        // the current user's rows match.
        String userName = "";
        if (YoukuTVBaseApplication.isLogined) {
            userName = YoukuTVBaseApplication.userName;
        }
        return myFavoritesDatabase.exist(videoid, userName);
    }

    /**
     * 删除一个收藏
     */
    public void remove(String vid) {
        if (YoukuTVBaseApplication.isLogined) {
            // The same vid keys both the server delete and the local delete; the local row is
            // removed at once, whatever the server replies.
            excuteDeleteUserFavoriteTask(vid);
            myFavoritesDatabase.delete(vid);
        } else {
            myFavoritesDatabase.delete(vid);
        }
    }

    /**
     * 查询本地所有收藏
     *
     * @return List<Favorite>
     */
    public List<Favorite> getAllUserFavorite() {
        // Unlike exist, this calls queryAll with no account name, so it does not pick rows by the
        // current login.
        return myFavoritesDatabase.queryAll();
    }

    /**
     * onSuccess gets the server page and its results; the page is null on the logged-out path.
     * onFail carries no reason.
     */
    public interface UserFavoriteListener {
        void onSuccess(FavoriteList userFavoriteList, List<Favorite> localFavorites);

        void onFail();
    }
}
