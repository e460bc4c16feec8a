/*
 * Plays a looping preview video for one vid, with a spinning loader, a title and icon, and an
 * error label. startPlay or rePlay goes through play, which requests the video info over HTTP and
 * builds an encrypted stream URL with AntiPiracy. startPlay then builds a new SurfaceView and
 * waits for surfaceCreated; rePlay reuses the current surface. initMediaPlayer prepares the player
 * asynchronously, and onPrepared either starts playback or seeks first. A MONITER message sent
 * once a second detects stalls, retrying up to three times, and restarts playback near the end.
 * isPlayerStop and isError decide which callbacks act, and releasePlay tears down the player, the
 * counters and the handler.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.antipiracy.AntiPiracy;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.MarketVideoInfo;

import java.io.IOException;

/**
 * Implements every MediaPlayer listener itself, so initMediaPlayer can register this one instance
 * for all player callbacks.
 */
public class RecommendVideoView extends LinearLayout
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = RecommendVideoView.class.getSimpleName();

    private SurfaceHolder mHolder;
    private SurfaceView surfaceView;
    private RelativeLayout surfaceContainer;
    private MediaPlayer mediaPlayer;
    /**
     * Rebuilt by initPlayer's onSuccess on each play() and read by setDataAndPrepare as the
     * player's data source.
     */
    private String genEncyptUrl;
    /**
     * Milliseconds to seek to after prepare; 0 means start from the beginning. Error, completion
     * and the near-end restart all reset it to 0.
     */
    private int targetPosition = 0;
    /**
     * Tracks whether displayLoading last asked for the loader; displayNewLoading will not hide the
     * loader while this is true.
     */
    private boolean isLoading = true;
    /**
     * While false, timerTask reposts itself every second; stopTimerTask sets it to true, which
     * ends that loop.
     */
    private boolean isStop = true;
    private boolean hasListener = false;
    /**
     * Starts true so the first play() passes its guard. Async paths (onSuccess, initMediaPlayer)
     * return early while it is true, so a response arriving after stopPlay cannot restart
     * playback.
     */
    private boolean isPlayerStop = true;
    private View layout_loading;
    private TextView video_info;
    private RoundRectImageView img;
    private String vid;
    private TextView no_any_info;
    private View rotate;
    private RotateAnimation rotateAnimation;
    /**
     * Polls once a second after onPrepared until the playback position moves past lastPosition,
     * keeping the loader visible until then.
     */
    private Runnable timerTask = new Runnable() {
        
        @Override
        public void run() {
            if(mediaPlayer != null) {
                int currentPosition = getCurrentPosition();
                // Forward movement means frames are playing, so the loader is hidden and polling
                // stops; otherwise the loader is kept visible.
                if(currentPosition > lastPosition) {
                    displayLoading(false);
                    stopTimerTask();
                }
                else {
                    displayLoading(true);
                }
            }
            if(!isStop) {
                timerHandler.postDelayed(timerTask, 1000);
            }
        }
    };
    
    /**
     * Created lazily by play() and set to null by releasePlay. It carries both the MONITER
     * messages and timerTask, and play() creates it before initPlayer so it exists when onPrepared
     * calls startTimerTask.
     */
    private TimerHandler timerHandler;
    private int lastPosition;
    
    /**
     * True until surfaceCreated and again after surfaceDestroyed. initMediaPlayer refuses to run
     * while it is true, and setVideoViewSize skips setFixedSize.
     */
    private boolean isSvDestroyed = true;
    /**
     * Mirrors the error label, apart from setError. While true, play() is allowed to restart, and
     * completion and the near-end check do not loop.
     */
    private boolean isError = false;
    /**
     * Shared by every SurfaceView that initSurfaceView creates, so margins computed in
     * setVideoViewSize move whichever surface is current.
     */
    private RelativeLayout.LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    /**
     * Inflates the layout, binds the child views, starts the spinner and shows the loader.
     */
    public RecommendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recommend_video, this);
        initView();
    }
    
    public RecommendVideoView(Context context){
        super(context);
    }
    
    /**
     * Called by TimerHandler for each message; only MONITER is acted on.
     */
    public void interalHandleMessage(Message msg) {
        
        switch (msg.what) {
            case MESSAGE.MONITER:
                moniter();
                break;
            default:
                break;
            }
    }

    private void initView() {
        surfaceContainer = (RelativeLayout) findViewById(R.id.surfaceContainer);
        layout_loading = findViewById(R.id.layout_loading);
        video_info = (TextView) findViewById(R.id.video_info);
        img = (RoundRectImageView) findViewById(R.id.img);
        no_any_info = (TextView) findViewById(R.id.no_any_info);
        rotate = findViewById(R.id.rotate);
        startAnimation();
        displayLoading(true);
    }

    /**
     * Replaces any previous surface with a new one. Player setup waits for surfaceCreated, because
     * setDisplay needs a live holder.
     */
    private void initSurfaceView() {
        surfaceContainer.removeAllViews();
        surfaceView = new SurfaceView(getContext());
        svLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceContainer.addView(surfaceView, svLayoutParams);
        surfaceView.setZOrderOnTop(false);
        // Keeps the screen awake while this surface is shown.
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.d(TAG, "surfaceDestroyed");
                isSvDestroyed = true;
                // Detaches this callback and clears mHolder, so a destroyed surface gets no
                // further callbacks and initMediaPlayer returns early.
                holder.removeCallback(this);
                mHolder = null;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.d(TAG, "surfaceCreated");
                isSvDestroyed = false;
                mHolder = holder;
                // This is where the startPlay path (initPlayer with isNeed true) actually creates
                // and prepares the player.
                initMediaPlayer();
            }
            
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mHolder = holder;
                Logger.d(TAG, "surfaceChanged" + width + "--" + height);
            }
        });
    }
    
    /**
     * Fetches the video info for vid and builds the stream URL. isNeed true builds a new surface
     * first; false reuses the existing holder and goes straight to initMediaPlayer.
     */
    private void initPlayer(final boolean isNeed) {
        
        String url = UrlContainerForMarket.getMarketVideoUrl(vid);
        HttpIntent intent = new HttpIntent(url);
        HttpRequestManager<MarketVideoInfo> httpRequest = new HttpRequestManager<MarketVideoInfo>();
        httpRequest.setUseEtagCache(false);
        httpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack<MarketVideoInfo>() {

            @Override
            public void onSuccess(HttpRequestManager<MarketVideoInfo> response) {
                // The response can arrive after stopPlay or releasePlay has run; ignoring it keeps
                // a stopped view stopped.
                if (isPlayerStop) {
                    return;
                }
                MarketVideoInfo result = response.getDataObject();
                AntiPiracy.setCtype("30");
                int aesId = getContext().getResources().getIdentifier("aes", "raw", getContext().getPackageName());
                try {
                    // Uses the first m3u8_flvhd entry. A missing field or an empty list throws and
                    // falls into the catch, which shows the error label.
                    genEncyptUrl = AntiPiracy.genEncyptUrl(getContext().getResources().openRawResource(aesId),
                    		result.results.m3u8_flvhd.get(0).url, 
                            result.results.sid.sid, 
                            result.results.vid,
                            result.results.sid.token,
                            result.results.sid.oip,
                            URLContainer.GUID); 
                    Logger.d(TAG, genEncyptUrl);
                    if(isNeed) {
                        initSurfaceView();
                    }
                    else {
                        initMediaPlayer();
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "genEncyptUrl_onFailed:");
                    displayLoading(false);
                    displayErrorInfo(true);
                    e.printStackTrace();
                }
                
            }

            @Override
            public void onFailed(String error) {
                Logger.d(TAG, "onFailed:" + error);
                displayLoading(false);
                displayErrorInfo(true);
            }
        }, MarketVideoInfo.class);
        
    }

    /**
     * Returns quietly while the surface is not ready or playback was stopped. surfaceCreated calls
     * this again once the surface is ready.
     */
    private void initMediaPlayer() {
        if(isSvDestroyed || mHolder == null || isPlayerStop) {
            Logger.d(TAG, "initMediaPlayer-" + isSvDestroyed);
            return;
        }
        // The first call creates the player and registers this view for every callback. Later
        // calls reset the existing player to idle so setDataSource is legal again; after
        // releasePlay the field is null, so a new player is built.
        if (mediaPlayer == null) {
            Logger.d(TAG, "initMediaPlayer-new");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            
        } else {
            Logger.d(TAG, "initMediaPlayer-reset");
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
        try {
            // Fails if the holder is no longer valid; in that case the error is shown and
            // preparation is skipped.
            mediaPlayer.setDisplay(mHolder);
        } catch (Exception e) {
            e.printStackTrace();
            displayLoading(false);
            displayErrorInfo(true);
            return;
        }
        setDataAndPrepare();
    }

    /**
     * prepareAsync returns at once, and the outcome arrives in onPrepared or onError. Exceptions
     * here are only printed, leaving the loader up; the monitor can then see no progress and go
     * into notifyTimeOut.
     */
    private void setDataAndPrepare() {
        Logger.d(TAG, "setDataAndPrepare");
        try {
            mediaPlayer.setDataSource(genEncyptUrl);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Always fits the video to 100 percent of this view, keeping the aspect ratio.
        setVideoViewSize(100, width, height);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.i(TAG, what + "--" + "what");
         if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
         Logger.d(TAG, "MEDIA_ERROR_SERVER_DIED");
         } else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
         Logger.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
         } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
         Logger.d(TAG, "MEDIA_ERROR_UNKNOWN");
         }
        // Clears any pending seek, shows the error, which sets isError, and releases the player.
        // onCompletion checks isError before looping.
        targetPosition = 0;
        displayLoading(false);
        displayErrorInfo(true);
        releasePlay();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(TAG, "onCompletion");
        // Marks playback stopped so play()'s guard passes, then restarts on the existing surface
        // unless an error is showing.
        isPlayerStop = true;
        targetPosition = 0;
        if(!isError) {
            releasePlay();
            rePlay();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // With a seek target, playback starts in onSeekComplete instead of here. timerTask runs
        // only on the start-from-zero path.
        mediaPlayer = mp;
        if (targetPosition > 0) {
            Logger.d(TAG, "onPrepared:seekTo-" + targetPosition);
            mediaPlayer.seekTo(targetPosition);

        } else {
            Logger.d(TAG, "onPrepared:start");
            mp.start();
            startTimerTask();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d(TAG, "onSeekComplete");
        // Playback begins only after the seek lands, then the loader is hidden.
        mp.start();
        displayLoading(false);
    }

    /**
     * Resets all monitor counters so the next session starts fresh. Setting the handler to null
     * drops pending MONITER messages and timerTask, and also stops moniter from rescheduling
     * itself. isPlayerStop is set only when a player existed.
     */
    public void releasePlay() {
        mCurrentPosition = 0;
        lastMoniterdPostion = 0;
        timeout = 0;
        retryTime = 0;
        realDuration = 0;
        if (mediaPlayer != null) {
            isPlayerStop = true;
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set to null even if stop or release throws, so the next initMediaPlayer always
                // builds a new player.
                mediaPlayer = null;
            }
        }
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
    }

    public void stopPlay() {
        Log.d(TAG, isError + "--" + isPlayerStop);
        // Acts only while playback is running and no error is showing. The loader is shown as a
        // placeholder over the released surface.
        if (!isError && !isPlayerStop) {
            Logger.d(TAG, "stopPlay");
            isPlayerStop = true;
            displayLoading(true);
            if (mediaPlayer != null || timerHandler != null) {
                try {
                    releasePlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void startPlay() {
        Logger.d(TAG, "startPlay");
        // Full start: initPlayer(true) builds a new SurfaceView before the player.
        play(true);
    }

    private void rePlay() {
        Logger.d(TAG, "rePlay");
        // Restart on the current surface: initPlayer(false) resets or creates the player on the
        // existing holder.
        play(false);
    }

    private void play(boolean isneed) {
        // Runs only when stopped or in error, so repeated startPlay calls during playback are
        // ignored.
        if (isPlayerStop || isError) {
            if(timerHandler == null) {
                timerHandler = new TimerHandler(this);
            }
            timerHandler.removeCallbacksAndMessages(null);
            displayLoading(true);
            Logger.d(TAG, "play");
            displayErrorInfo(false);
            // Must be cleared before initPlayer, or onSuccess would drop the response.
            isPlayerStop = false;
            initPlayer(isneed);
            // Starts the once-a-second stall monitor one second after the request is sent.
            timerHandler.sendEmptyMessageDelayed(MESSAGE.MONITER, 1000);
        }
    }

    /**
     * Changes visibility only on a real transition, recording the requested state in isLoading for
     * displayNewLoading.
     */
    private void displayLoading(boolean isNeed) {
        Logger.d(TAG, "displayLoading:" + isNeed);
        if (isNeed) {
            if(layout_loading.getVisibility() == View.GONE) {
                isLoading = true;
                layout_loading.setVisibility(View.VISIBLE);
            }
        } else {
            if(layout_loading.getVisibility() == View.VISIBLE) {
                isLoading = false;
                layout_loading.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Lets external callers toggle the loader. It is ignored while an error is showing, and it
     * will not hide a loader that displayLoading requested.
     */
    public void displayNewLoading(boolean isNeed) {
        if(isError) {
            return;
        }
        
        if(isNeed) {
            if(layout_loading.getVisibility() == View.GONE) {
                layout_loading.setVisibility(View.VISIBLE);
            }
        }
        else {
            if(layout_loading.getVisibility() == View.VISIBLE && !isLoading) {
                layout_loading.setVisibility(View.GONE);
            }
        }
        
    }

    private void startTimerTask() {
        // Cancelling first guarantees at most one pending timerTask.
        stopTimerTask();
        isStop = false;
       
        timerHandler.postDelayed(timerTask, 1000);

    }

    private void stopTimerTask() {
        isStop = true;
        timerHandler.removeCallbacks(timerTask);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "what:" + what + "-extra:" + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering with no connection: stopPlay shows the loader, so it is hidden again
                // in favour of the error label.
                if (!Util.hasInternet()) {
                    stopPlay();
                    displayLoading(false);
                    displayErrorInfo(true);
                } else {
                    displayLoading(true);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering has ended, so the monitor's stall count restarts from zero.
                timeout = 0;
                displayLoading(false);
                break;
            default:
                break;
        }
        
        return false;
    }

    /**
     * Stores vid and fills the title and icon; playback waits for startPlay.
     */
    public void setVideoData(String vid, String iconurl, String title) {
        Logger.d(TAG, "iconurl:" + iconurl);
        this.vid = vid;
        initVideoInfo(iconurl, title);
    }

    public void setVideoData(String vid) {
        this.vid = vid;
    }

    public void seekToPosition(int milliseconds) {
        // If playback is already running, play() ignores the call. The target then waits for the
        // next prepare, unless an error, a completion or the near-end restart clears it first.
        targetPosition = milliseconds;
        startPlay();

    }

    private void initVideoInfo(String iconurl, String title) {
        video_info.setText(title);
        img.setRectAdius(10);
        ImageLoader imageLoader = Profile.getImageLoader();
        // Requests the icon at px100 by px100, using the same loading drawable as placeholder and
        // error image.
        imageLoader.get(iconurl,
                imageLoader.getImageListener(img, R.drawable.model_image_loading_bg, R.drawable.model_image_loading_bg),
                getResources().getDimensionPixelOffset(R.dimen.px100), getResources().getDimensionPixelOffset(R.dimen.px100));
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d(TAG, "onDetachedFromWindow");
        try {
            // Releases the player and handler when the view leaves the window; failures are only
            // printed so detaching always finishes.
            releasePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
    private void startAnimation() {
        // Spins around the centre of the view, 900 ms per turn, repeating forever (-1) after a 300
        // ms delay.
        rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(300);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(900);
        rotate.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    public boolean isHasListener() {
        return hasListener;
    }

    public void setHasListener(boolean hasListener) {
        this.hasListener = hasListener;
    }

    public boolean isPlayerStop() {
        return isPlayerStop;
    }

    public void setPlayerStop(boolean isPlayerStop) {
        this.isPlayerStop = isPlayerStop;
    }

    public int getCurrentPosition() {
        int currentPosition = 0;
        try {
            // Returns 0 when the query throws, including when no player exists.
            currentPosition = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }
    
    /**
     * isError follows the label's visibility and changes only on a real transition.
     */
    public void displayErrorInfo(boolean isDisplay) {
        if(isDisplay) {
            if(View.GONE == no_any_info.getVisibility()) {
                no_any_info.setVisibility(View.VISIBLE);
                isError = true;
            }
        }
        else {
            if(no_any_info.getVisibility() == View.VISIBLE) {
                no_any_info.setVisibility(View.GONE);
                isError = false;
            }
        }
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Changes the flag without touching the error label.
     */
    public void setError(boolean isError) {
        this.isError = isError;
    }
    
    public void setErrorText(String text) {
        no_any_info.setText(text);
    }
    
    public void setErrorTextSize(float size) {
        // Size is in pixels, not scaled units.
        no_any_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }
    
    public void setLoadingSize(int w,int h) {
        ViewGroup.LayoutParams layoutParams = rotate.getLayoutParams();
        // Only a change in width triggers relayout. The animation is restarted so it keeps
        // spinning with the new size.
        if(layoutParams.width != w) {
            layoutParams.width = w;
            layoutParams.height = h;
            rotate.setLayoutParams(layoutParams);
            rotateAnimation.cancel();
            rotate.setAnimation(rotateAnimation);
            rotateAnimation.startNow();
        }
    }
    
    /**
     * Letterboxes the video inside this view. Example: view 1280x720, video 640x480, percent 100
     * gives showWidth 1280 and showHeight 960. That exceeds 720, so the height is clamped to 720
     * and the width becomes 960; the margins are 0 on top and bottom and 160 left and right.
     * Margins are cached on the pager, and a cached value short-circuits the rest, including
     * setFixedSize.
     */
    public void setVideoViewSize(int resizePercent, int mVideoWidth, int mVideoHeight) {
        DetailIntroViewPager pager = (DetailIntroViewPager)getRootView().findViewById(R.id.pager_detail_intro_pic);
        if(pager != null) {
            // Reuse the margins already computed and cached on the pager
            Rect cMr = (Rect)pager.getTag(R.id.recommendvideoview_margin);
            if(cMr != null) {
                svLayoutParams.setMargins(cMr.left, cMr.top, cMr.right, cMr.bottom);
                return;
            }
        }
        
        int layoutWidth = this.getWidth();
        int layoutHeight = this.getHeight();
        
        Log.d(TAG, "LayoutWidth : " + layoutWidth + " ,LayoutHeight : " + layoutHeight 
                + " ,VideoWidth : " 
                + mVideoWidth + " ,VideoHeight : " + mVideoHeight);
        
        int top_margin = 0;
        int bottom_margin = 0;
        int left_margin = 0;
        int right_margin = 0;
        
        // A percent of -1 or an unknown dimension leaves all margins at 0, so the surface fills
        // the container and division by zero is avoided.
        if(resizePercent == -1 || mVideoWidth == 0 || mVideoHeight == 0) {
        }else if(true) {
            int resizeScreenWidth = layoutWidth * resizePercent / 100;
            int resizeScreenHeight = layoutHeight * resizePercent / 100;
            int showWidth = resizeScreenWidth;
            int showHeight = showWidth * mVideoHeight / mVideoWidth;
            
            if(showHeight > resizeScreenHeight)
            {
                showHeight = resizeScreenHeight;
                showWidth = resizeScreenHeight * mVideoWidth / mVideoHeight;
                Log.d(TAG, " showHeight > resizeScreenHeight showWidth : " + showWidth + " ,showHeight : " + showHeight);
            }
            
            
            Log.d(TAG, "showWidth : " + showWidth + " ,showHeight : " + showHeight 
                    + " ,resizeWidth : "
                    + resizeScreenWidth + " ,resizeHeight : " + resizeScreenHeight);

            
            // Integer division drops an odd leftover pixel.
            bottom_margin = top_margin = (layoutHeight - showHeight) / 2;
            
            right_margin = left_margin = (layoutWidth - showWidth) / 2;
            
        }
        Log.d(TAG, "topMargin : " + top_margin + " ,bottomMargin : " + bottom_margin 
                + " ,leftMargin : "
                + left_margin + " ,rightMargin : " + right_margin);
        
        svLayoutParams.setMargins(  left_margin,
                                top_margin,
                                right_margin,
                                bottom_margin);
        
        if(pager != null) {
            Rect rect = new Rect( left_margin,
                                    top_margin, 
                                    right_margin, 
                                    bottom_margin);
            pager.setTag(R.id.recommendvideoview_margin,rect);
        }
        
        if(surfaceView != null && !isSvDestroyed) {
            // Sets the buffer to the video resolution only while the surface is alive.
            surfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        }

    }
    protected int mCurrentPosition = 0;
    protected int timeout = 0;
    private int realDuration = 0;
    protected int lastMoniterdPostion = 0;
    private int retryTime = 0;
    
    /**
     * Runs every second via MONITER. A tick counts as stalled when the position is unchanged and
     * it is either in the first second, the duration is not known yet, or the position is more
     * than 5 s from the end. After 61 stalled ticks in a row, notifyTimeOut runs.
     */
    private void moniter() {
        int playTimeOut = 60;
        int loadOut    = 100;
        
        mCurrentPosition = getCurrentPosition();
        updateRealDuration(mCurrentPosition);
        
        Logger.v(TAG, "mCurrentPosition:" + mCurrentPosition + ";lastMoniterdPostion:"
                + lastMoniterdPostion +
                " playTimeOut:" + playTimeOut + "  realDuration: " + realDuration);
        if (mCurrentPosition == lastMoniterdPostion 
                && (mCurrentPosition <= 1000 || realDuration <= 1000 
                || Math.abs(mCurrentPosition - realDuration) > 5000)) {
            timeout++;
            if (timeout > playTimeOut) {
                notifyTimeOut();
                // No reschedule here; a retry's play() posts a fresh MONITER, and giving up ends
                // monitoring.
                timeout = 0;
                return;
            }
        } else {
            timeout = 0;
            if ( (mCurrentPosition > 1000) && (realDuration > 1000) ) {
                // Restart playback from the beginning once close to the end
                int loadPer = Math.round(((float)mCurrentPosition / (float)realDuration) * 100);
                // Restarts at 97 percent or more. Example: duration 30000 and position 29100 give
                // 97, so playback starts over.
                if( loadPer >= (loadOut-3) ) {
                    Logger.d(TAG, "加载完毕");
                    targetPosition = 0;
                    // While an error is showing there is no restart, and monitoring simply
                    // continues.
                    if(!isError) {
                        releasePlay();
                        rePlay();
                        return;
                    }
                }
            }
        }
        lastMoniterdPostion = mCurrentPosition;
        // The handler is null after releasePlay, which is what ends this loop.
        if(timerHandler != null) {
        	timerHandler.sendEmptyMessageDelayed(MESSAGE.MONITER, 1000);
        }
    }
    
    private void notifyTimeOut() {
        Log.d(TAG, "notifyTimeOut--" + retryTime);
        // No connection: stop and show the error instead of retrying.
        if (!Util.hasInternet()) {
            stopPlay();
            displayLoading(false);
            displayErrorInfo(true);
        } else {
            retryTime++;
            int tries = retryTime;
            // stopPlay goes through releasePlay, which zeroes retryTime, so it is restored from
            // tries before rePlay. The first and second timeouts restart playback, and the third
            // shows the error and releases.
            if (retryTime >= 3) {
                displayLoading(false);
                displayErrorInfo(true);
                releasePlay();
            } else if (retryTime == 2) {
                stopPlay();
                retryTime = tries;
                rePlay();
            } else {
                stopPlay();
                retryTime = tries;
                rePlay();
            }
        }
    }
    
    /**
     * The duration is read once per playback, after more than 1 s of playback, and then kept until
     * releasePlay clears it.
     */
    private void updateRealDuration(int mCurrentPosition) {
        if(mCurrentPosition > 1000 && realDuration == 0) {           
            // getDuration returns 0 without a player, leaving realDuration at 0, so the read is
            // tried again on the next tick.
            realDuration = getDuration();
        }
    }

    public int getDuration() {
        // Returns 0 when no player exists or the query throws.
        int dur = 0;
        try {
            if(mediaPlayer != null) {
                dur = mediaPlayer.getDuration();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        return dur;
    }
    
    protected interface MESSAGE {
        /**
         * Message code for the once-a-second playback monitor.
         */
        int MONITER = 1;
    }
    
    /**
     * Forwards each message to the view through interalHandleMessage.
     */
    private static class TimerHandler extends
            YoukuHandler<RecommendVideoView> {
        public TimerHandler(RecommendVideoView t) {
            super(t);
        }

        @Override
        public void handleYKMessage(RecommendVideoView t, Message msg) {
            t.interalHandleMessage(msg);
        }
    }
}
