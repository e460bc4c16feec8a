/*
 * Collects a four-key password entered with the D-pad, one slot per press, and reports it through
 * PasswordInputListener. onKeyDown maps left, up, right and down to 0 to 3 and stores the value in
 * inputData at the next inputIndex. It then runs inputAnimation to flash the key icon and moves
 * the focus marker to the following slot; the fourth press joins the values into a string for
 * onInputEnd. Back empties the last filled slot, or asks the listener when none is filled. While
 * the view is focused, two Handler callbacks alternately show and hide the marker until
 * focusAnimIsRun turns false.
 */
package com.youku.lib.psddialog;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.lib.R;

public class PasswordInputView extends FrameLayout {
	private static final int inputMaxCount=4;
	/**
	 * Index of the last filled slot: -1 when empty and 3 when all four are filled.
	 */
	private int inputIndex;
	private int[] inputData=new int[inputMaxCount];
	/**
	 * One row per slot; by layout id the columns are background, focus background, key icon,
	 * filled-slot icon and the blinking focus marker.
	 */
	private ImageView[][] inputAllView=new ImageView[4][5];
	private Handler mHandler=new Handler();
	/**
	 * Each blink callback checks this before rescheduling, so clearing it ends the loop.
	 */
	private boolean focusAnimIsRun=false;
	private PasswordInputListener mPsdIptListener=null;
	private int[] keyImgResId={R.drawable.password_key_lift,R.drawable.password_key_up,R.drawable.password_key_right,R.drawable.password_key_down};
	public void setmPsdIptListener(PasswordInputListener mPsdIptListener) {
		this.mPsdIptListener = mPsdIptListener;
	}
	public int getInputIndex() {
		return inputIndex;
	}
	public PasswordInputView(Context context) {
		super(context);
		init();
	}
	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The flag is set only after the first call, so that first pass hides every marker
				// and the marker first appears 900 ms later (400 ms visible phase plus 500 ms hide
				// phase).
				if(hasFocus){
					if(inputIndex<3){
					}
					
					if(!focusAnimIsRun){
						startFocusupdataVisableAnimation();
					}
					focusAnimIsRun=true;

				}else{
					if(inputIndex<3){
					}
					// Cleared before the hide phase so its posted callback stops instead of
					// restarting the show phase.
					focusAnimIsRun=false;
					startFocusupdataGonAnimation();
				}
				
			}
		});
		inputIndex=-1;
		LayoutInflater.from(getContext()).inflate(R.layout.password_input_layout, this);
		inputAllView[0][0]=(ImageView) findViewById(R.id.image_bg_01);
		inputAllView[0][1]=(ImageView) findViewById(R.id.image_focusbg_01);
		inputAllView[0][2]=(ImageView) findViewById(R.id.image_keyicon_01);
		inputAllView[0][3]=(ImageView) findViewById(R.id.image_password_icon_01);
		inputAllView[0][4]=(ImageView) findViewById(R.id.image_focus_01);
		inputAllView[1][0]=(ImageView) findViewById(R.id.image_bg_02);
		inputAllView[1][1]=(ImageView) findViewById(R.id.image_focusbg_02);
		inputAllView[1][2]=(ImageView) findViewById(R.id.image_keyicon_02);
		inputAllView[1][3]=(ImageView) findViewById(R.id.image_password_icon_02);
		inputAllView[1][4]=(ImageView) findViewById(R.id.image_focus_02);
		inputAllView[2][0]=(ImageView) findViewById(R.id.image_bg_03);
		inputAllView[2][1]=(ImageView) findViewById(R.id.image_focusbg_03);
		inputAllView[2][2]=(ImageView) findViewById(R.id.image_keyicon_03);
		inputAllView[2][3]=(ImageView) findViewById(R.id.image_password_icon_03);
		inputAllView[2][4]=(ImageView) findViewById(R.id.image_focus_03);
		inputAllView[3][0]=(ImageView) findViewById(R.id.image_bg_04);
		inputAllView[3][1]=(ImageView) findViewById(R.id.image_focusbg_04);
		inputAllView[3][2]=(ImageView) findViewById(R.id.image_keyicon_04);
		inputAllView[3][3]=(ImageView) findViewById(R.id.image_password_icon_04);
		inputAllView[3][4]=(ImageView) findViewById(R.id.image_focus_04);
	}
	/**
	 * Shows the marker only on the slot after the last filled one, then hands over to the hide
	 * phase after 400 ms; with all four slots filled no slot matches, so none shows.
	 */
	private void startFocusupdataVisableAnimation(){
		for (int i=0; i < 4; i++) {

			if(i==inputIndex+1&&focusAnimIsRun){
				inputAllView[inputIndex+1][4].setVisibility(View.VISIBLE);
			}else{
				inputAllView[i][4].setVisibility(View.INVISIBLE);
			}
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(focusAnimIsRun){
					startFocusupdataGonAnimation();
				}

			}
		}, 400);
	}
	private void startFocusupdataGonAnimation(){
		for (int i=0; i < 4; i++) {
				inputAllView[i][4].setVisibility(View.INVISIBLE);
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(focusAnimIsRun){
					startFocusupdataVisableAnimation();
				}
			}
		}, 500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once all four slots are filled only Back is handled; any other key returns false without
		// reaching the superclass.
		if(inputIndex<3||keyCode==KeyEvent.KEYCODE_BACK){
			boolean userKeyCode=true;
			
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				inputIndex++;
				inputData[inputIndex]=0;
				inputAnimation(inputIndex, inputData[inputIndex]);
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
				inputIndex++;
				inputData[inputIndex]=1;
				inputAnimation(inputIndex, inputData[inputIndex]);
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				inputIndex++;
				inputData[inputIndex]=2;
				inputAnimation(inputIndex, inputData[inputIndex]);
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				inputIndex++;
				inputData[inputIndex]=3;
				inputAnimation(inputIndex, inputData[inputIndex]);
			}else{
				userKeyCode=false;
			}
			
			// Example: up, right, left, down stores 1, 2, 0, 3, and the fourth press sends "1203"
			// to onInputEnd.
			if(userKeyCode){
				if(inputIndex<3){
					inputAllView[inputIndex][4].setVisibility(View.INVISIBLE);
					inputAllView[inputIndex+1][4].setVisibility(View.VISIBLE);
				}
				if(inputIndex==3){
					String str="";
					for (int i = 0; i <= inputIndex; i++) {
						str=str+inputData[i];
					}
					Log.w("wlb", "   str  input end");
					if(mPsdIptListener!=null){
						mPsdIptListener.onInputEnd(str);
					}
				}
				
				return true;
			}else{
				// Undo the last slot: hide its filled icon, show its marker, hide the next slot's
				// marker and step back. With nothing filled, the listener may consume Back;
				// otherwise the superclass handles it.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(inputIndex>=0){
						inputAllView[inputIndex][3].setVisibility(View.INVISIBLE);
						inputAllView[inputIndex][4].setVisibility(View.VISIBLE);
						if(inputIndex<3){
							inputAllView[inputIndex+1][4].setVisibility(View.INVISIBLE);
						}
						inputIndex--;
						return  true;
					}else if(mPsdIptListener!=null&&mPsdIptListener.onBackOnClick()){
						return  true;
					}
				}
			}
			
			
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * 0:左方向建，1：上方向建，2：右方向建，3：下方向建
	 * @param index     输入框编号
	 * @param keyIndex     方向建的整型值，取值：0，1，2，3     
	 */
	public void inputAnimation(final int index,int keyIndex){
		inputAllView[index][1].setVisibility(View.VISIBLE);
		inputAllView[index][2].setVisibility(View.VISIBLE);
		inputAllView[index][2].setBackgroundResource(keyImgResId[keyIndex]);
		if(mPsdIptListener!=null){
			mPsdIptListener.input(index);
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(inputIndex>=index){
					inputAllView[index][3].setVisibility(View.VISIBLE);
				}
				inputAllView[index][1].setVisibility(View.GONE);
				inputAllView[index][2].setVisibility(View.GONE);

			}
		}, 300);
	}
	
	/**
	 * Returns to the empty state. inputData is kept, but every slot is written again before the
	 * next string is built.
	 */
	public void clearAllInput(){
		inputIndex=-1;
		for (int i = 0; i < 4; i++) {
			inputAllView[i][1].setVisibility(View.GONE);
			inputAllView[i][2].setVisibility(View.GONE);
			inputAllView[i][3].setVisibility(View.GONE);
			if(isFocused()){
				inputAllView[i][4].setVisibility(View.VISIBLE);
			}else{
				inputAllView[i][4].setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Switches each slot's background and filled icon to the wrong-entry drawables until
	 * inputNormalInitView restores them; inputIndex is untouched.
	 */
	public void inputWrongInitView(){
		for (int i = 0; i < 4; i++) {
			inputAllView[i][0].setBackgroundResource(R.drawable.password_input_bg_wrong);
			inputAllView[i][3].setBackgroundResource(R.drawable.password_input_icon_wrong);
		}
	}
	public void inputNormalInitView(){
		for (int i = 0; i < 4; i++) {
			inputAllView[i][0].setBackgroundResource(R.drawable.password_input_bg_normal);
			inputAllView[i][3].setBackgroundResource(R.drawable.password_input_icon_nomal);
		}
	}
	/**
	 * onBackOnClick returns true to consume Back on an empty view; input reports each slot as it
	 * fills.
	 */
	public interface PasswordInputListener{
		public boolean onBackOnClick();
		public void onInputEnd(String passwordStr);
		public void input(int index);
	}
}
