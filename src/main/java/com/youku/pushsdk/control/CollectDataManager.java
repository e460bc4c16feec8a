/*
 * Collects device and push-service status and passes named events to AnalyticsAgent under a daily
 * send cap. send queues an event; the loop that init starts on a cached pool takes each one and
 * runs a SendTask on the same pool, which calls the synchronized sendData. init must come first,
 * because it stores the Context the tasks read and starts that loop.
 */
package com.youku.pushsdk.control;

import android.content.Context;
import android.os.Build;

import com.youku.analytics.AnalyticsAgent;
import com.youku.pushsdk.constants.BuildConfig;
import com.youku.pushsdk.constants.StatusDataKeyConstants;
import com.youku.pushsdk.data.EventDataPackage;
import com.youku.pushsdk.data.StatusData;
import com.youku.pushsdk.db.DBHelper;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Device;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

public class CollectDataManager{
	private static final String TAG = CollectDataManager.class.getSimpleName();
	
	private Context context;
	private StatusData infos;
	private static CollectDataManager instance;
		
	private ExecutorService executor;
	private boolean sendingRunnableFlag = true;
	
	private static final int UPLOAD_INFO_TIMES_MAX = 1000; //一天最多发送信息次数
	/**
	 * Set by the send that reaches the cap exactly; the next over-cap send that finds network
	 * clears it and still goes out. With the cap at 1000, sends 1 to 1000 pass, a 1001st passes if
	 * online, and later ones wait for a new day.
	 */
	public static boolean MAX_SEND_TIME_STATE = false;
	
	/**
	 * Static, so it outlives any one manager; it holds 50 events at most, and send blocks while it
	 * is full, for example before init starts the loop.
	 */
	private static BlockingQueue<EventDataPackage> eventQueue = new LinkedBlockingQueue<EventDataPackage>(50);
	
	private CollectDataManager(){
		executor = Executors.newCachedThreadPool();
		infos = StatusData.getInstance();
	}

	/**
	 * 获取数据采集管理器的单实例
	 */
	public static CollectDataManager getInstance(){
		if(instance == null){
			instance = new CollectDataManager();
		}
		
		return instance;
	}
	
	/**
	 * 		初始化数据采集相关全局变量和资源
	 */
	public void init(Context c){
		// Every later collect and send task reads this Context, so init must come first.
		this.context = c;
		
		//Setup AlarmTimer
		PushUtil.scheduleCollectDataTask(context);
		
		// initial Analytics
		String userAgent = "PUSH SDK;" + StatusDataKeyConstants.PUSH_SDK_VERSION 
				+ ";Android" 
				+ ";" + Build.VERSION.RELEASE 
				+ ";" + Build.MODEL;
		// userAgent joins the SDK name, its version, Android, the release and the model with
		// semicolons, e.g. "PUSH SDK;2.1;Android;9;M1".
		AnalyticsAgent.init(context, userAgent, "YOUR_ANALYTICS_APP_KEY", "PUSH SDK");
		AnalyticsAgent.setTestHost(BuildConfig.ANALYTIC_DEBUG); // debug , true: 测试环境  false：正式环境
		AnalyticsAgent.setTest(BuildConfig.ANALYTIC_DEBUG);
		AnalyticsAgent.setDebugMode(BuildConfig.ANALYTIC_DEBUG);
		AnalyticsAgent.setContinueSessionMillis(30000L);
		Logger.d(TAG, "AnalyticsAgent type: " + (BuildConfig.ANALYTIC_DEBUG ? "test" : "official"));
		// Starts the queue-draining loop, which keeps one pool thread until releaseResource clears
		// the flag and one more event arrives.
		executor.execute(sendDataRunnable);
	}
	
	/**
	 *             释放数据采集相关资源
	 */
	public void releaseResource(){
		sendingRunnableFlag = false;
	}
	
	/**
	 * 采集数据
	 */
	public void collectBaseInfo(final boolean isConn, final String topics, final String apps){
		//采集信息放到单独线程中执行
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				Logger.d(TAG, "collect base info run");
				collectData(isConn, topics, apps);
			}
		});
	}
	
	/**
	 * 发送事件包
	 */
	public void send(EventDataPackage pakage){
		try {
			Logger.d(TAG, pakage.toString());
			eventQueue.put(pakage);
		} catch (InterruptedException e) {
			Logger.e(TAG,e.toString());
		}
	}
	
	/**
	 * 发送数据
	 */
	private synchronized void sendData(Context context, String event,HashMap<String, String> data) {
		// synchronized lets one SendTask at a time read, increment and store the daily counter. A
		// positive PushUtil.test_send_times replaces the cap of 1000; e.g. 3 allows three sends a
		// day plus the extra one below.
		int THIS_UPLOAD_INFO_TIMES_MAX = PushUtil.test_send_times > 0 ? PushUtil.test_send_times : UPLOAD_INFO_TIMES_MAX;

		final String SEND_INFO_TIMES_TODAY = "send_info_times_today";
		final String LAST_DAY = "last_day";
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// A stored last_day of 0 means never set, and it is written inside the branch below.
		// On a fresh install it is 0, so the branch runs and stores today.
		int last_day = PushUtil.getSendTimesPreference(context, LAST_DAY , 0);
		
		// Only the day of month is compared, so a change such as 14 to 15 resets the counter to 0
		// and calls DBHelper to delete expired data.
		if (day != last_day) {
			PushUtil.setSendTimesPreference(context, SEND_INFO_TIMES_TODAY, 0);
			PushUtil.setSendTimesPreference(context, LAST_DAY , day);
			
			//next day , delete expired data
			DBHelper.getInstance().deleteExpireData();
		}
		
		int iTimes = PushUtil.getSendTimesPreference(context, SEND_INFO_TIMES_TODAY, 0);
		if (iTimes < THIS_UPLOAD_INFO_TIMES_MAX) {
			iTimes++;
			PushUtil.setSendTimesPreference(context, SEND_INFO_TIMES_TODAY, iTimes);
			Logger.d(TAG, "send infos times today :" + iTimes);
			if(iTimes == THIS_UPLOAD_INFO_TIMES_MAX){
				Logger.d(TAG, "iTimes == UPLOAD_INFO_TIMES_MAX");
				MAX_SEND_TIME_STATE = true;
			}else{
				MAX_SEND_TIME_STATE = false;
			}
			
			Logger.d(TAG, "sending data using analytics sdk: " + event);
			AnalyticsAgent.trackExtendCustomEventWithSession(context, event, TAG, null, null, "PUSH", data);
		}else{
			Logger.d(TAG, "max send times today !");
			// Only the first over-cap call that finds network while the flag is set still sends,
			// and then it clears the flag; with no network, the flag waits for a later call.
			if(Device.hasNetWork(context) && MAX_SEND_TIME_STATE){
				
				MAX_SEND_TIME_STATE = false;
				
				// flush cached data
				Logger.d(TAG, "send last cached data");
				AnalyticsAgent.trackExtendCustomEventWithSession(context, event, TAG, null, null, "PUSH", data);
			}
			
		}
	}
	
	/**
	 * 采集一次数据
	 */
	private void collectData(boolean isConnected, String topics, String apps){
		// Writes into the StatusData kept from the constructor, so each collection overwrites the
		// fields of the previous one before they are packaged.
		infos.setData(StatusDataKeyConstants.KEY_TOKEN, topics);
		infos.setData(StatusDataKeyConstants.KEY_BRAND, Device.getMobileBrand());
		infos.setData(StatusDataKeyConstants.KEY_MODEL, Device.getMobileModel());
		infos.setData(StatusDataKeyConstants.KEY_OS_NAME, "Android " + Device
				.getDeviceSDKVersion());
		infos.setData(StatusDataKeyConstants.KEY_SAFE_APP, Device.getInstalledSafeApps(
				context));
		infos.setData(StatusDataKeyConstants.KEY_APP_TYPE, apps);
		infos.setData(StatusDataKeyConstants.KEY_NET_STATE, PushUtil.getNetworkType(context));

		// PushService
		boolean pushServiceRunFlag = PushUtil.isServiceRunning(context,
				PushService.class.getName());
		infos.setData(StatusDataKeyConstants.KEY_PUSH_SERVICE_STATUS,
				pushServiceRunFlag ? "1" : "0");

		// MQTT
		if (!pushServiceRunFlag) {
			infos.setData(StatusDataKeyConstants.KEY_MQTT_STATUS, "UNAVAILABLE");
		} else {
			infos.setData(StatusDataKeyConstants.KEY_MQTT_STATUS, isConnected ? "1"
					: "0");
		}

		infos.setData(StatusDataKeyConstants.KEY_VERSION,
				StatusDataKeyConstants.PUSH_SDK_VERSION);
		
		EventDataPackage baseInfo= new EventDataPackage(StatusDataKeyConstants.EVENT_BASE_INFO,infos.getData());
		send(baseInfo);
	}
	
	private Runnable sendDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			Logger.d(TAG, "sendDataRunnable run()");
			sendingRunnableFlag = true;
			// take blocks until an event arrives, so the flag is read only between events, and the
			// loop stops only after dispatching one more.
			while(sendingRunnableFlag){
				try {
					EventDataPackage pack = eventQueue.take();
					Logger.d(TAG, "get a element int the event queue");
					// Each event gets its own pool task; the tasks then queue on sendData's lock,
					// which does not keep queue order.
					executor.execute(new SendTask(pack));
				} catch (InterruptedException e) {
					Logger.e(TAG,e.toString());
					e.printStackTrace();
				}catch(RejectedExecutionException e){
					Logger.e(TAG,"RejectedExecutionException");
					e.printStackTrace();
				}
			}
			
			Logger.d(TAG, "end loop: sendingRunnableFlag is false");
		}
	};
	
	class SendTask implements Runnable{
		
		EventDataPackage pack;
		
		public SendTask(EventDataPackage pack) {
			this.pack = pack;
		}

		@Override
		public void run() {
			
			sendData(context, pack.getEvent(), pack.getData());
		}
		
	}
}
