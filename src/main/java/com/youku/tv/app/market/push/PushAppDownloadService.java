/*
 * Downloads and installs an app named in a push message. onStartCommand checks the message and
 * calls handlePushMsg, which queues the download when there is room and registers an observer.
 * Each state report goes through handleDownloadInfo. A finished download either installs at once
 * or shows an update dialog, fetching the message image first when there is one. Every path
 * carries the startId of the command that began it, so stopSelf(startId) ends only that request
 * and leaves later pushes running.
 */
package com.youku.tv.app.market.push;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.logger.utils.Logger;
import com.youku.pushsdk.util.PushUtil;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.IDownloadObserver;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.push.AppUpdateDialog;
import com.youku.tv.app.push.PushBaseDialog;
import com.youku.tv.app.push.PushMsg;
import com.youku.tv.app.push.PushRecvUtil;

import java.io.File;

public class PushAppDownloadService extends Service {
    private static final String TAG = PushAppDownloadService.class.getSimpleName();

    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("push_msg");
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.download_url)) {
            Logger.d(TAG, "onStartCommand, mPushMsg or download_url is null");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        handlePushMsg(pushMsg, startId);
        return START_NOT_STICKY;
    }

    private void handlePushMsg(final PushMsg pushMsg, final int startId) {
        try {
            // A non-numeric size or version_code throws NumberFormatException, for example size
            // "abc". The catch below then stops only this startId. When space is short, nothing is
            // enqueued.
            long size = Long.parseLong(pushMsg.size);
            int version_code = Integer.parseInt(pushMsg.version_code);
            boolean enoughSpace = DownloadFileUtils.isSpaceEnough(getApplicationContext(), pushMsg.name, size);
            if(enoughSpace){
                DownloadRequest request = new DownloadRequest(pushMsg.download_url, pushMsg.title, pushMsg.package_name, pushMsg.version,
                        version_code, pushMsg.image, size);
                // 将推送来的下载加入下载，上报打开下载路径客户端都写死
                ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().enqueue(request,
                        1, "push");
                // 注册DownloadObserver
                ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().registerDownloadObserver(pushMsg.package_name, new IDownloadObserver() {
                    @Override
                    public void onDownloadChanged(DownloadInfo result) {
                        handleDownloadInfo(pushMsg, result, startId);
                    }
                });
                // 查询状态
                DownloadInfo result = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().
                        queryDownloadInfoByPkgName(pushMsg.package_name, version_code);
                //刚加入下载队列时查一下状态(后则用Observer中的)
                handleDownloadInfo(pushMsg, result, startId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf(startId);
        }
    }

    /**
     * Only two states act here: 4 means finished and 3 means failed. Any other state is ignored,
     * and the code waits for the next observer call. A null result, such as no record yet, is also
     * ignored.
     */
    protected void handleDownloadInfo(PushMsg pushMsg, DownloadInfo result, int startId) {
        if (result != null) {
            Logger.d(TAG, "onStartCommand, result.mDownloadState = " + result.mDownloadState);
            if (result.mDownloadState == 4) {
                // 下载完成，提醒安装
                PushMsg.ServiceMsgInfo serviceMsgInfo = new PushMsg.ServiceMsgInfo(pushMsg, startId);
                appDownloaded(serviceMsgInfo, result.mFilePath);
            } else if (result.mDownloadState == 3) {
                // 下载失败
                Toast.makeText(PushAppDownloadService.this, pushMsg.name + "下载失败", Toast.LENGTH_SHORT).show();
                stopSelf(startId);
            }
        }
    }

    private void appDownloaded(final PushMsg.ServiceMsgInfo serviceMsgInfo, final String downloadPath) {
        try {
            final PushMsg pushMsg = serviceMsgInfo.pushMsg;
            // Integer.valueOf throws on a null or non-numeric auto_download. The catch then stops
            // this startId, and no install or dialog happens.
            int autoDownload = Integer.valueOf(pushMsg.auto_download);
            File file = null;
            if (autoDownload == 0) { // 自动下载则直接安装
                file = new File(downloadPath);
                PushRecvUtil.installDownloadUpdateApk(PushAppDownloadService.this.getApplicationContext(), file);
                stopSelf(serviceMsgInfo.startId);
                return;
            } else if (!TextUtils.isEmpty(pushMsg.image)) {
                // The image is requested with a maximum of 200 wide and 300 high. Either outcome
                // goes to appDownloadedAfterGetImage, so the dialog is shown with or without a
                // bitmap.
                Profile.getImageLoader().get(pushMsg.image, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        appDownloadedAfterGetImage(serviceMsgInfo, downloadPath, null);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The Volley image loader may first call back immediately with no bitmap
                        // while the request is still loading. That call is skipped so the dialog
                        // opens only once, either with a cached bitmap or with the later network
                        // result.
                        if (null != response && (!isImmediate || null != response.getBitmap())) {
                            Bitmap bitmap = response.getBitmap();
                            appDownloadedAfterGetImage(serviceMsgInfo, downloadPath, bitmap);
                        }
                    }

                }, 200, 300);
            } else {
                appDownloadedAfterGetImage(serviceMsgInfo, downloadPath, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf(serviceMsgInfo.startId);
        }
    }

    /**
     * Each of the three dialog listeners reads the startId back from dialog.getServiceMsgInfo()
     * instead of from serviceMsgInfo. The dialog alone decides when this request ends: on OK, on
     * back or on timeout.
     */
    private void appDownloadedAfterGetImage(final PushMsg.ServiceMsgInfo serviceMsgInfo, final String downloadPath, Bitmap bitmap) {
        PushBaseDialog dialog = new AppUpdateDialog(PushAppDownloadService.this, R.style.PushDialog);
        dialog.setClickOkListener(new PushBaseDialog.ClickOkListener() {

            @Override
            public void clickOk(PushBaseDialog dialog) {
                Logger.d(TAG, "clickButton");
                clickButton(dialog, downloadPath);
            }
        });

        dialog.setClickBackListener(new PushBaseDialog.ClickBackListener() {

            @Override
            public void clickBack(PushBaseDialog dialog) {
                Logger.d(TAG, "clickCancel");
                clickCancel(dialog);
            }
        });

        dialog.setTimeUpListener(new PushBaseDialog.TimeUpListener() {

            @Override
            public void timeUp(PushBaseDialog dialog) {
                try {
                    // If the dialog times out, nothing is installed; only this request's startId
                    // is stopped.
                    stopSelf(dialog.getServiceMsgInfo().startId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        PushRecvUtil.showDialog(dialog, serviceMsgInfo, bitmap);
    }

    private void clickCancel(PushBaseDialog dialog) {
        if (dialog != null) {
            Logger.d(TAG, "dismissDialog, stopSelf startId = " + dialog.getServiceMsgInfo().startId);
            stopSelf(dialog.getServiceMsgInfo().startId);
        }
    }

    private void clickButton(PushBaseDialog dialog, String downloadPath) {
        if (dialog != null) {
            try {
                Logger.d(TAG, "dismissDialog, stopSelf startId = " + dialog.getServiceMsgInfo().startId);
                // 发送点击消息的log
                PushRecvUtil.sendClickMsgLog(PushUtil.getAppType(this), dialog.getServiceMsgInfo().pushMsg);
                // 调用本地安装
                File file = new File(downloadPath);
                PushRecvUtil.installDownloadUpdateApk(getApplicationContext(), file);
                stopSelf(dialog.getServiceMsgInfo().startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
