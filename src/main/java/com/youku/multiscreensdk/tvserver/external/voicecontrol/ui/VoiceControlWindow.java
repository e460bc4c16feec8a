/*
 * Shows a system-alert dialog pinned to the top-right of the TV screen that guides the user
 * through voice control and reports the outcome of each recognized command. Callers drive it in
 * order: openVoiceControlGuide sizes the window, shows the guide text and pulsing rings, then
 * displays it. startVoiceRecord restarts listening, stopVoiceRecord swaps the rings for a spinning
 * searching icon, and updateUiByInfo switches to the info panel with text chosen by command type.
 * That text is also spoken when a TTS player was obtained. Every size is a baseline for a
 * 1280-pixel-wide screen multiplied by an integer factor taken from the real width, and a Handler
 * staggers the three ring animations.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceLevels;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.CommandType;
import com.youku.multiscreensdk.tvserver.api.SDKRes;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConfig;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannel;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannelUtil;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.tts.YoukuTTSPlayer;

import java.util.Map;

public class VoiceControlWindow extends Dialog {

	private static final String TAG = "VoiceControlWindow";
	
	/**
	 * Each code starts exactly one of the three rings, so removing all three codes cancels any
	 * ring start still pending.
	 */
	private static final int MSG_VOICE_ANIMATION_ONE = 200;
	private static final int MSG_VOICE_ANIMATION_TWO = 201;
	private static final int MSG_VOICE_ANIMATION_THREE = 202;
	private static final int ANIMATION_DURATION = 500;
	
    // UI 元素
    private LinearLayout mVoiceControlGuideLayout = null;
    private TextView mVoiceGuide0 = null;
    private TextView mVoiceGuide1 = null;
    private TextView mVoiceGuide2 = null;
    private TextView mVoiceGuide3 = null;
    private TextView mVoiceGuide4 = null;
    private TextView mVoiceGuide5 = null;
    private TextView mVoiceGuide6 = null;

    private LinearLayout mVoiceControlInfoLayout = null;
    private TextView mTextInfo = null;
    private TextView mTextInfoOperation = null;

    private View mVoiceImageArea;
    /**
     * Microphone image; initVoiceImageStatus leaves it as the only visible image.
     */
    private ImageView mVoiceRecognize;
    /**
     * Spinner shown while a spoken command is being interpreted.
     */
    private ImageView mVoiceSearching;
    /**
     * The three ring images grow and fade behind the microphone while listening.
     */
    private ImageView mGestureVoiceScale1;
    private ImageView mGestureVoiceScale2;
    private ImageView mGestureVoiceScale3;
    private ImageView mVoiceRecognizing;

    // 语音交互相关
    private YoukuTTSPlayer mTTSPlayer = null;
    
    /**
     * One full turn every 3000 ms, repeating endlessly, reused by every start of the spinner.
     */
    private Animation mRotateAnim = null;
    
    /**
     * Each ring gets its own set so the rings keep independent start times and stay staggered.
     */
    private AnimationSet animationSet1;
    private AnimationSet animationSet2;
    private AnimationSet animationSet3;
    
    private static final String MSG_COMMAND_TEXT = "您的指令 : ";
    private static final String MSG_COMMAND_UNDERSTAND_TEXT = "我们正在努力理解您的意思， 请稍等！";
    private static final String MSG_ERROR_SORRY_TITLE = "对不起";
    private static final String MSG_ERROR_NOT_CLEARED = "对不起，我没有听清楚，请再说一遍";
    private static final String MSG_ERROR_NOT_SUPPORT = "对不起，暂不支持这个操作";
    private static final String MSG_COMMAND_INFO = "正在为您执行 : ";
    private static final String MSG_COMMAND_SWITCH_INFO = "正在为您切换频道到 : ";
    private static final String MSG_COMMAND_SEARCH_VIDEO = "正在为您搜索";
    
    private WindowManager windowManager;
    
	private WindowManager.LayoutParams windowParams;
	private DisplayMetrics displayMetrics;
	private Window dialogWindow;
	
	/**
	 * Baseline pixel values for a 1280-wide screen, multiplied by currentScaledDensity in
	 * initVoiceWindowUI.
	 */
	private float voiceControlMarginTop = 35;
	private float voiceControlMarginLeft = 30;
	private int defaultImageAreaHeight = 210;
	private int defaultVoiceRecognizeSize = 75;
	private int defaultVoiceSearchingSize = 80;
	/**
	 * Added to each base text size, e.g. the title becomes 26 + 3 = 29 px before scaling.
	 */
	private float textSizeExtra = 3.0f;
	private float defaultTitleTextSize = 26.0f + textSizeExtra;
	private float defaultSecondTitleSize = 18.0f + textSizeExtra;
	private float defaultInfoSize = 16.0f + textSizeExtra;
	private float defaultScreenHeightPx = 720;
	private float defaultScreenWidthPx = 1280;
	/**
	 * Integer multiplier for all sizes; it stays 1 until initScaledDensity runs.
	 */
	private int currentScaledDensity = 1;
	private float currentScreenWidthPx = 1280;

	public VoiceControlWindow(Context context) {
		super(context, SDKRes.dialog);

        setContentView(SDKRes.tv_voice_controller_pop_window);

        mVoiceControlGuideLayout = (LinearLayout) findViewById(SDKRes.voice_control_guide_layout);
        mVoiceGuide0 = (TextView) findViewById(SDKRes.voice_guide_text0);
        mVoiceGuide1 = (TextView) findViewById(SDKRes.voice_guide_text1);
        mVoiceGuide2 = (TextView) findViewById(SDKRes.voice_guide_text2);
        mVoiceGuide3 = (TextView) findViewById(SDKRes.voice_guide_text3);
        mVoiceGuide4 = (TextView) findViewById(SDKRes.voice_guide_text4);
        mVoiceGuide5 = (TextView) findViewById(SDKRes.voice_guide_text5);
        mVoiceGuide6 = (TextView) findViewById(SDKRes.voice_guide_text6);

        mVoiceControlInfoLayout = (LinearLayout) findViewById(SDKRes.voice_control_info_layout);
        mTextInfo = (TextView) findViewById(SDKRes.voice_control_info_text);
        mTextInfoOperation = (TextView) findViewById(SDKRes.voice_control_info_ope);

        mVoiceImageArea = findViewById(SDKRes.voice_image_area);
        mVoiceRecognize = (ImageView) findViewById(SDKRes.voice_image_recognize);
        mVoiceSearching = (ImageView) findViewById(SDKRes.voice_image_searching);
        // The spinner stays hidden until the recognition phase begins.
        mVoiceSearching.setVisibility(View.GONE);

        mGestureVoiceScale1 = (ImageView) findViewById(SDKRes.voice_image_recognize_scale1);
        mGestureVoiceScale2 = (ImageView) findViewById(SDKRes.voice_image_recognize_scale2);
        mGestureVoiceScale3 = (ImageView) findViewById(SDKRes.voice_image_recognize_scale3);
        mVoiceRecognizing = (ImageView) findViewById(SDKRes.voice_image_recognizing);

        // All three rings fade from full opacity.
        animationSet1 = getNewAnimationSet(1.0f);
        animationSet2 = getNewAnimationSet(1.0f);
        animationSet3 = getNewAnimationSet(1.0f);

        // dialogWindow must be assigned here, before setDialogWindowLayout reads it; windowParams,
        // logged below, exists only after that call.
        dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.RIGHT|Gravity.TOP);
        // A system-alert window type lets the dialog appear above other applications even when it
        // is created from a non-activity context.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        
        setDialogWindowLayout();
        
    	// The player is fetched only when ServerConfig.enabled is set; each play call checks for
    	// null, so otherwise the window works silently.
    	if (ServerConfig.enabled) {
            mTTSPlayer = YoukuTTSPlayer.getInstance();
        }

        LogManager.d(TAG, "屏幕宽度为 : " + windowParams.width + ", height : " + windowParams.height);
        
        initAnimations();
    }
	
	/**
	 * Builds a ring pulse: scale from 1.0 to 2.8 about the view's center plus alpha from fromAlpha
	 * to 0. Both last 3000 ms and repeat forever, so a ring swells to 2.8 times its size while
	 * vanishing, then starts again.
	 */
	private AnimationSet getNewAnimationSet(float fromAlpha) {
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.8f, 1.0f, 2.8f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(3000);
        scaleAnimation.setRepeatCount(-1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, 0.0f);
        alphaAnimation.setRepeatCount(-1);
        alphaAnimation.setDuration(3000);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        return animationSet;
    }
	
    /**
     * Returns "" when the params map is null or empty, but a key missing from a non-empty map
     * yields null. TextUtils.isEmpty treats both as empty, while string concatenation prints null
     * as "null".
     */
    private String getParameterValueByName(String key, ServiceCommandInfo info) {
        Map<String, String> map = info.getParams();
        if (map == null || map.size() <= 0) {
            return "";
        }
        return map.get(key);
    }	

    /**
     * The linear interpolator keeps the rotation speed constant, so the spinner does not slow down
     * at the end of each loop.
     */
    private void initAnimations() {
        mRotateAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setDuration(3000);  //设置动画持续时间
        mRotateAnim.setRepeatCount(-1);      //设置重复次数
        LinearInterpolator lir = new LinearInterpolator();
        mRotateAnim.setInterpolator(lir);      //动画速率不衰减的一个过度
    }
	
	/**
	 * Needs displayMetrics filled in by setDialogWindowLayout. Example: 1920 px wide gives 1.5,
	 * which rounds to 2; 1280 gives 1; 3840 gives 3. Widths below 640 px round to 0, and every
	 * scaled size then becomes 0.
	 */
	private void initScaledDensity() {
		currentScreenWidthPx = displayMetrics.widthPixels;
		currentScaledDensity = Math.round(currentScreenWidthPx/defaultScreenWidthPx);
		LogManager.d(TAG, "initScaledDensity currentScreenWidthPx : " + currentScreenWidthPx + " , currentScaledDensity : " + currentScaledDensity);
	}

    /**
     * Resets the image area to the microphone alone before a new listening cycle.
     */
    private void initVoiceImageStatus() {
    	mGestureVoiceScale1.setVisibility(View.GONE);
        mGestureVoiceScale2.setVisibility(View.GONE);
        mGestureVoiceScale3.setVisibility(View.GONE);
        mVoiceRecognizing.setVisibility(View.GONE);
        mVoiceSearching.setVisibility(View.GONE);
        mVoiceRecognize.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Multiplies each baseline by the integer factor and applies text sizes as raw pixels
	 * (COMPLEX_UNIT_PX), so the system font scale is not applied a second time. Example with
	 * factor 2: title 58 px, info text 38 px, top margin 70, left margin 60, image area 420 px
	 * tall.
	 */
	private void initVoiceWindowUI() {
		float fixedTitleTextSize = defaultTitleTextSize * currentScaledDensity;
		float fixedSecondTitleSize = defaultSecondTitleSize * currentScaledDensity;
		float fixedInfoSize = defaultInfoSize * currentScaledDensity;
		float fixedVoiceControlMarginTop = voiceControlMarginTop * currentScaledDensity;
		float fixedVoiceControlMarginLeft = voiceControlMarginLeft * currentScaledDensity;
		int fixedeImageAreaHeight  = defaultImageAreaHeight * currentScaledDensity;
		int fixedeVoiceRecognizeSize  = defaultVoiceRecognizeSize * currentScaledDensity;
		int fixedVoiceSearchingSize  = defaultVoiceSearchingSize * currentScaledDensity;
		
		LogManager.d(TAG, "dm.widthPixels = " + displayMetrics.widthPixels
				+ " dm.heightPixels = " + displayMetrics.heightPixels
				+ " density = " + displayMetrics.density
				+ " scaledDensity = " + displayMetrics.scaledDensity
				+ " densityDpi= " + displayMetrics.densityDpi);
		
		LogManager.d(TAG, "mVoiceGuide0 defaultTextSize : " + mVoiceGuide0.getTextSize()
				+ " , titleSize : " + fixedTitleTextSize
				+ " , titleSize * factorWidth : " + fixedTitleTextSize);
		
		mVoiceGuide0.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedTitleTextSize);
		mVoiceGuide1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedSecondTitleSize);
		
		mVoiceGuide2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedInfoSize);
		mVoiceGuide3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedInfoSize);
		mVoiceGuide4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedInfoSize);
		mVoiceGuide5.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedInfoSize);
		mVoiceGuide6.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedInfoSize);
		
		mTextInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedTitleTextSize);
        mTextInfoOperation.setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedInfoSize);
        
        // The casts require both panels to sit inside a RelativeLayout in the layout resource; any
        // other parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mVoiceControlGuideLayout.getLayoutParams(); 
        layoutParams.topMargin = (int) fixedVoiceControlMarginTop;
        layoutParams.leftMargin = (int) fixedVoiceControlMarginLeft;
        mVoiceControlGuideLayout.setLayoutParams(layoutParams);
        
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)mVoiceControlInfoLayout.getLayoutParams();
        layoutParams1.topMargin = (int) fixedVoiceControlMarginTop;
		layoutParams1.leftMargin = (int) fixedVoiceControlMarginLeft;
        mVoiceControlInfoLayout.setLayoutParams(layoutParams1);
        
        ViewGroup.LayoutParams layoutParams2 = mVoiceImageArea.getLayoutParams(); 
        layoutParams2.height = fixedeImageAreaHeight;
        mVoiceImageArea.setLayoutParams(layoutParams2);
        
        ViewGroup.LayoutParams layoutParams3 = mVoiceRecognize.getLayoutParams(); 
        layoutParams3.width = fixedVoiceSearchingSize;
        layoutParams3.height = fixedVoiceSearchingSize;
        mVoiceRecognizing.setLayoutParams(layoutParams3);
        
        ViewGroup.LayoutParams layoutParams4 = mVoiceRecognize.getLayoutParams(); 
        layoutParams4.width = fixedeVoiceRecognizeSize;
        layoutParams4.height = fixedeVoiceRecognizeSize;
        mVoiceRecognize.setLayoutParams(layoutParams4);

        ViewGroup.LayoutParams layoutParams5 = mVoiceRecognize.getLayoutParams(); 
        layoutParams5.width = fixedeVoiceRecognizeSize;
        layoutParams5.height = fixedeVoiceRecognizeSize;

        // The rings take the microphone's size, so they scale outward from its footprint.
        mGestureVoiceScale1.setLayoutParams(layoutParams4);
        mGestureVoiceScale2.setLayoutParams(layoutParams4);
        mGestureVoiceScale3.setLayoutParams(layoutParams4);
        
        // The spinner uses the larger searching size, 80 px at factor 1.
        ViewGroup.LayoutParams layoutParams6 = mVoiceSearching.getLayoutParams(); 
        layoutParams6.width = fixedVoiceSearchingSize;
        layoutParams6.height = fixedVoiceSearchingSize;
        mVoiceSearching.setLayoutParams(layoutParams6);
	}
	
	/**
	 * Reads the display size through the SDK's global context and makes the window full height and
	 * 40% of the width, e.g. 1280 px gives 512 px. It then recomputes the factor and every view
	 * size, in that order. Because openVoiceControlGuide calls it again, each open picks up the
	 * current display metrics.
	 */
	private void setDialogWindowLayout() {
		windowManager = (WindowManager) MultiScreenSDKContext.getGlobalContext().getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		windowParams = getWindow().getAttributes();
		
		float originalWidth = displayMetrics.widthPixels;
		float finalWidth = originalWidth * 0.4f;
		
		LogManager.d(TAG, "dm.widthPixels = " + displayMetrics.widthPixels + "dm.heightPixels = " + displayMetrics.heightPixels + " finalWidth = " + (int)finalWidth);

		windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.width = (int)finalWidth;
        
        dialogWindow.setAttributes(windowParams);
        
        initScaledDensity();
        initVoiceWindowUI();
        
        // 设置点击外部可取消
        this.setCanceledOnTouchOutside(true);
    }
	
	private void setVoiceLevel(int voiceLevel) {
	}
	
	/**
	 * Clears the info texts so a stale result cannot flash when the info panel is shown next.
	 */
	private void showGuideLayout() {
		mTextInfo.setText("");
		mTextInfoOperation.setText("");
		
		mVoiceControlGuideLayout.setVisibility(View.VISIBLE);
		mVoiceControlInfoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces the guide with the result panel and chooses a title line and an operation line by
	 * command type. Every branch except voice input also speaks the operation line.
	 */
	private void showInfoLayout(ServiceCommandInfo info) {
		LogManager.d(TAG, "showInfoLayout");
		mVoiceControlGuideLayout.setVisibility(View.GONE);
		mVoiceControlInfoLayout.setVisibility(View.VISIBLE);
		
		// Voice input means the speech is still being interpreted, so the rings give way to the
		// spinner; any other type is a final result and stops the spinner.
		if (info != null && CommandType.ACT_VOICE_MESSAGE_INPUT.equals(info.getCommandType())) {
			stopVoiceAnimation();
			startVoiceRecognizeAnimation();
		} else { 
			stopVoiceRecognizeAnimation();
		}
		
		// A null info, a missing command type and ACT_ERROR are all reported as speech that was
		// not heard clearly.
		if (info == null || info.getCommandType() == null || info.getCommandType() == CommandType.ACT_ERROR) {
			if (mTTSPlayer != null) {
				mTTSPlayer.play(MSG_ERROR_NOT_CLEARED);
			}
			
			mTextInfo.setText(MSG_ERROR_SORRY_TITLE);
			mTextInfoOperation.setText(MSG_ERROR_NOT_CLEARED);
		} else if (CommandType.ACT_NOT_SUPPORT.equals(info.getCommandType()) || CommandType.ACT_MODULE_NOT_SUPPORT.equals(info.getCommandType())) {
			// If the command's text is present, it is echoed and the user hears "not supported".
			// If the text is empty, the reply falls back to the sorry title and the not-heard
			// prompt.
			String text = getParameterValueByName("text", info);
			String alias = info.getCommandType().getAlias();
			
			String tipInfo = MSG_ERROR_NOT_SUPPORT;
			String showInfo = "";
			if (TextUtils.isEmpty(text)) {
				tipInfo = MSG_ERROR_NOT_CLEARED;
				showInfo = MSG_ERROR_SORRY_TITLE;
			} else {
				showInfo = MSG_COMMAND_TEXT + text;
			}

			mTextInfo.setText(showInfo);
			if (mTTSPlayer != null) {
				mTTSPlayer.play(tipInfo);
			}
			mTextInfoOperation.setText(tipInfo);
		} else if (CommandType.ACT_VOICE_MESSAGE_INPUT.equals(info.getCommandType())){
			// Interim state: the recognized text is shown with a please-wait line and nothing is
			// spoken.
			String text = getParameterValueByName("text", info);
			mTextInfo.setText(MSG_COMMAND_TEXT + text);
			mTextInfoOperation.setText(MSG_COMMAND_UNDERSTAND_TEXT);
		}else if (CommandType.ACT_SWITCH.equals(info.getCommandType())) {
			String text = getParameterValueByName("text", info);
			mTextInfo.setText(MSG_COMMAND_TEXT + text);
			
			// The keyword is mapped to a channel. When a channel is found, the tip is the switch
			// prefix plus its getCname value; otherwise the not-supported message is shown and
			// spoken.
			String keyword = getParameterValueByName("keyword", info);
			
			VideoChannel channel = VideoChannelUtil.parseNameToVideoChannel(keyword);
			String tipInfo = MSG_ERROR_NOT_SUPPORT;
			if (channel != null) {
				tipInfo = MSG_COMMAND_SWITCH_INFO + channel.getCname();
			}
			
			if (mTTSPlayer != null) {
				mTTSPlayer.play(tipInfo);
			}
			mTextInfoOperation.setText(tipInfo);
		} else {
	        // Generic result: the title shows the recognized text, or the command's alias when the
	        // text is empty. Example: ACT_SEARCH with keyword K gives "正在为您搜索:K". Another type
	        // with alias A and keyword K gives "正在为您执行 : A:K". With no keyword the colon suffix is
	        // left off.
	        CommandType commandType = info.getCommandType();
	        String text = getParameterValueByName("text", info);
	        if (TextUtils.isEmpty(text)) {
	        	text = commandType.getAlias();
	        }
			mTextInfo.setText(MSG_COMMAND_TEXT + text);
	        
	        String keyword = getParameterValueByName("keyword", info);
	        String alias = commandType.getAlias();
	        
	        StringBuffer previewInfoBuffer = new StringBuffer();
	        if (CommandType.ACT_SEARCH.equals(commandType)) {
	        	previewInfoBuffer.append(MSG_COMMAND_SEARCH_VIDEO);
	        } else {
	        	previewInfoBuffer.append(MSG_COMMAND_INFO);
	        	previewInfoBuffer.append(alias);
	        }
	        
	        if (!TextUtils.isEmpty(keyword)) {
	        	previewInfoBuffer.append(":").append(keyword);
	        }
	        
			String tipInfo = previewInfoBuffer.toString();
			if (mTTSPlayer != null) {
				mTTSPlayer.play(tipInfo);
			}
			
			mTextInfoOperation.setText(tipInfo);
		}
	}
	
	/**
	 * First clears any running ring animations and pending start messages so repeated calls do not
	 * stack. Ring 1 then starts at once, ring 2 after 1000 ms and ring 3 after 2000 ms. With a
	 * 3000 ms cycle, the rings pulse one third of a cycle apart.
	 */
	private void startVoiceAnimation() {
		mVoiceRecognize.setVisibility(View.VISIBLE);
		mVoiceRecognizing.setVisibility(View.VISIBLE);

        mGestureVoiceScale1.clearAnimation();
        mGestureVoiceScale2.clearAnimation();
        mGestureVoiceScale3.clearAnimation();

        handler.removeMessages(MSG_VOICE_ANIMATION_ONE);
        handler.removeMessages(MSG_VOICE_ANIMATION_TWO);
        handler.removeMessages(MSG_VOICE_ANIMATION_THREE);

        mGestureVoiceScale1.setVisibility(View.VISIBLE);
        mGestureVoiceScale2.setVisibility(View.VISIBLE);
        mGestureVoiceScale3.setVisibility(View.VISIBLE);
        
        handler.obtainMessage(MSG_VOICE_ANIMATION_ONE, ANIMATION_DURATION).sendToTarget();
        handler.sendEmptyMessageDelayed(MSG_VOICE_ANIMATION_TWO, 1000);
        handler.sendEmptyMessageDelayed(MSG_VOICE_ANIMATION_THREE, 2000);
    }
	
    /**
     * Maps a message code to its ring; any other code is ignored.
     */
    private void startVoiceAnimation(int msg) {
        if (msg == MSG_VOICE_ANIMATION_ONE) {
            mGestureVoiceScale1.startAnimation(animationSet1);
        } else if (msg == MSG_VOICE_ANIMATION_TWO) {
            mGestureVoiceScale2.startAnimation(animationSet2);
        } else if (msg == MSG_VOICE_ANIMATION_THREE) {
            mGestureVoiceScale3.startAnimation(animationSet3);
        }
    }
	
	private void startVoiceLevelFadeOutAnimation() {
	}
	
	/**
	 * Shows the spinner and starts the endless rotation.
	 */
	private void startVoiceRecognizeAnimation() {
		mVoiceSearching.setVisibility(View.VISIBLE);
		mVoiceSearching.startAnimation(mRotateAnim);
	}

    /**
     * Pending start messages are removed as well, so a delayed ring cannot restart after listening
     * has stopped.
     */
    private void stopVoiceAnimation() {
        mVoiceRecognizing.setVisibility(View.GONE);

        mGestureVoiceScale1.setVisibility(View.GONE);
        mGestureVoiceScale2.setVisibility(View.GONE);
        mGestureVoiceScale3.setVisibility(View.GONE);

        mGestureVoiceScale1.clearAnimation();
        mGestureVoiceScale2.clearAnimation();
        mGestureVoiceScale3.clearAnimation();

        handler.removeMessages(MSG_VOICE_ANIMATION_ONE);
        handler.removeMessages(MSG_VOICE_ANIMATION_TWO);
        handler.removeMessages(MSG_VOICE_ANIMATION_THREE);
    }
    
	/**
	 * Clearing the animation before hiding stops the endless rotation instead of leaving it
	 * attached to a gone view.
	 */
	private void stopVoiceRecognizeAnimation() {
        mVoiceSearching.clearAnimation();
        mVoiceSearching.setVisibility(View.GONE);
    }
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		LogManager.d(TAG, "dismiss");
	}
	
	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the dialog,
	 * and ring starts run there. Field initializers run before the constructor body, so the
	 * handler exists before any method can use it.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_VOICE_ANIMATION_ONE:
            case MSG_VOICE_ANIMATION_TWO:
            case MSG_VOICE_ANIMATION_THREE:
                startVoiceAnimation(msg.what);
                break;
            default:
                break;
            }
        }
	};

    /**
     * Full opening sequence: reset the panels and images, re-measure the display, start the rings,
     * then show the dialog.
     */
    public void openVoiceControlGuide() {
        LogManager.d(TAG, "openVoiceControlGuide");

        showGuideLayout();
        initVoiceImageStatus();
        setDialogWindowLayout();

        startVoiceAnimation();

        show();
    }

	/**
	 * Restarts listening without re-measuring or calling show, so it expects the window to be open
	 * already.
	 */
	public void startVoiceRecord() {
        LogManager.d(TAG, "startVoiceRecord");

        showGuideLayout();
        initVoiceImageStatus();
        startVoiceAnimation();
    }

	/**
	 * Marks the end of speech: the rings stop and the spinner runs until updateUiByInfo reports a
	 * result.
	 */
	public void stopVoiceRecord() {
        LogManager.d(TAG, "stopVoiceRecord");

        stopVoiceAnimation();
        startVoiceRecognizeAnimation();
    }

	/**
	 * Entry point for recognition results; a null commandInfo is shown as not heard.
	 */
	public void updateUiByInfo(ServiceCommandInfo commandInfo) {
        showInfoLayout(commandInfo);
    }

    /**
     * Converts the raw volume with VoiceLevels.toLevel and passes the level to setVoiceLevel.
     */
    public void updateVolume(int volume) {
        LogManager.d(TAG, "updateVolume , volume : " + volume);
        setVoiceLevel(VoiceLevels.toLevel(volume));
    }
    
}
