/*
 * Base class for time-driven animations: each frame a renderer passes the current draw time to
 * runAnimation, which advances anmRunTime, and then calls one of the drawView overloads to render
 * the current state. anmRunTime adds up the gaps between successive draw times and stops at
 * anmTime, which clears isStartAnm and notifies the listener. Subclasses read anmRunTime and
 * oldDrawTime to interpolate positions or angles.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;

public abstract class AbstractAnimation {
	
	protected AnimationListen mListen = null;
	public void setmListen(AnimationListen mListen) {
		this.mListen = mListen;
	}
	
	protected long startTime;
	protected int anmTime;
	
	public int getAnmTime() {
		return anmTime;
	}
	public void setAnmTime(int anmTime) {
		this.anmTime = anmTime;
	}
	/*
	 * 用来存放上一次绘制的时间
	 */
	protected long oldDrawTime = 0;
	/*
	 * 用来存放动画已经运行的时间
	 */
	protected long anmRunTime;
	
	public interface AnimationListen{
		public void anmEnd();
		
		public void anmCenterEnd();
	}
	
	public abstract void drawView(ImageViewGL view, int textureId,long drawTime, int type);
	
	protected boolean isStartAnm = false;
	
	public boolean isStartAnm() {
		return isStartAnm;
	}
	public void setStartAnm(boolean isStartAnm) {
		this.isStartAnm = isStartAnm;
	}
	public void drawView(){
		
	}
	public void runAnimation(long drawTime){
		if(!isStartAnm)
			return;
		// The first frame after a start only records its time, so elapsed time counts from that
		// frame, not from when isStartAnm was set.
		if(oldDrawTime != 0){
			anmRunTime += drawTime - oldDrawTime;
			// Example: with anmTime 500 and frames at 1000, 1300 and 1600 ms, anmRunTime becomes
			// 0, 300, then 600, which is clamped to 500; the animation ends on the third frame.
			if(anmRunTime>=anmTime){
				anmRunTime = anmTime;
				isStartAnm = false;
			}
		}
		oldDrawTime = drawTime;
		// Later calls return early at the isStartAnm check, so anmEnd fires once per completed
		// run.
		if(!isStartAnm && mListen!=null)
			mListen.anmEnd();
	}
	public void keyUp(){
		
	}
	public void keyDown(){
		
	}
	public class OrientationType{
		/*
		 * 向左侧折叠
		 */
		public static final int LIFT  = 0;
		public static final int LIFT_RIGHT_CENTER  = 1;
		/*
		 * 向右侧折叠
		 */
		public static final int RIGHT  = 2;
		/*
		 * 向上侧折叠
		 */
		public static final int UP  = 3;
		/*
		 * 向上向下中点折叠
		 */
		public static final int UP_DOWN_CENTER  = 4;
		/*
		 * 向下侧折叠
		 */
		public static final int DOWN  = 5;
	}
	
}
