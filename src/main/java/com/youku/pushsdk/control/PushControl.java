package com.youku.pushsdk.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.youku.pushsdk.constants.PushConfiguration;
import com.youku.pushsdk.constants.StatusDataKeyConstants;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT控制器, 负责管理MQTT的连接、断开, 主题订阅、取消订阅等与MQTT的交互操作
 */
public class PushControl  implements IPushControl {
	private static final String TAG = PushControl.class.getSimpleName();
	
	private final String server;
	private final Context context;
	private String clientId;
	private MqttClient mqttClient;
	private PushCallback pushCallBack;
	
	private PushConnectOptions connOptions;
	private Handler eventHandler;
	
	/**
	 * Stays true after a successful connect until disConnect or a failed connect; subscribe checks
	 * it instead of asking the client.
	 */
	private boolean connSuccessful = false;
	

	/**
	 * 构造函数
	 * @param context Context对象
	 * @param host MQTT的服务器地址
	 * @param port MQTT的服务器端口
	 * @param clientId 客户端ID
	 * @param pushCallBack MQTT回调
	 */
	public PushControl(Context context,String host, String port , String clientId, PushCallback pushCallBack){
		Logger.e(TAG, "PushManager initial constructor");
		server=getBrokerUrl(host, port);
		this.context = context;
		this.clientId = clientId;
		this.pushCallBack = pushCallBack;
		connOptions = new PushConnectOptions(context);
	}
	
	public PushControl(Context context,String host, int port , String clientId, PushCallback pushCallBack){
		this(context, host, String.valueOf(port), clientId, pushCallBack);
	}
	
	/**
	 * 设置MQTT参数
	 * @param options MQTT参数
	 */
	public void setPushConnectOptions(PushConnectOptions options){
		connOptions = options;
	}
	
	/**
	 * 客户端断开MQTT连接
	 */
	@Override
	public void disConnect(){
		// 2000 ms is the quiesce time Paho gives pending work before it disconnects.
		disConnect(2000);
	}

	/**
	 * 客户端断开MQTT连接
	 */
	public void disConnect(int quiesceTimeout) {
		Logger.d(TAG, "PushManager: stop push work...");
		try {
			mqttClient.disconnect(quiesceTimeout);
		} catch (MqttException e) {
			Logger.e(TAG, "PushManager: stop push work failed!");
			if(e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT){
				Logger.d(TAG, "disconnect timeout ");
			}
			e.printStackTrace();
		}
		
		// Cleared even when disconnect failed, so subscribe refuses until a later connect
		// succeeds.
		connSuccessful = false;
		Logger.d(TAG, "PushManager: stop push work done");
	}
	
	/**
	 * 返回协议字符串 tcp://host:port
	 * @return 协议字符串
	 */
	private String getBrokerUrl(String host, String port) {
		String brokerUrl = "tcp://" + host + ":" + port;
		return brokerUrl;
	}
	
	/**
	 * 判断客户端是否已经连接上MQTT服务器
	 * @return true: 连接; false: 未连接
	 */
	public boolean isConnected(){
		// Unlike subscribe and unsubscribe, this throws rather than answering false when no client
		// exists yet.
		if(mqttClient == null){
			throw new NullPointerException("mqttClient is null in isConnected()");
		}
		return mqttClient.isConnected();
	}
	
	/**
	 * 连接MQTT服务器
	 */
	@Override
	public boolean connect(){
    	Logger.d(TAG, "connect mqtt server");
		//check variables
		if(server.equals("") || clientId.equals("")){
			Logger.d(TAG, "PushManager initial failed");
			return false;
		}
		
		// A client is only built while none exists, and a connect is attempted whenever it is not connected.
		if(mqttClient == null){
			try {
				mqttClient = new MqttClient(server,clientId, new MemoryPersistence());
				mqttClient.setCallback(pushCallBack);
				// Each blocking client call waits at most 2000 ms before failing with
				// REASON_CODE_CLIENT_TIMEOUT.
				mqttClient.setTimeToWait(2000);//设置超时时间
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		if(!mqttClient.isConnected()){
	    	try{
	    		// Blocks the calling thread until the broker answers or the attempt fails.
	    		mqttClient.connect(connOptions);
				Logger.d(TAG, "MQTT connect successfully!");
				
				connSuccessful = true;
				eventHandler.obtainMessage(1, StatusDataKeyConstants.EVENT_MQTT_CONNECT_SUCCESS).sendToTarget();
			} catch (MqttSecurityException e) {
				// MqttSecurityException is a subclass of MqttException, so its catch must come
				// first; both catches leave connSuccessful false.
				connSuccessful = false;
				Logger.d(TAG, "connect server MqttSecurityException: " + e.toString());
				e.printStackTrace();
			} catch (MqttException e) {
				connSuccessful = false;
				Logger.d(TAG, "connect server MqttException: " + e.toString());
				if(e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT){
					Logger.d(TAG, "connect timeout ");
				}
				e.printStackTrace();
			}
		}
		
		// When the client was already connected, nothing is tried and the previous outcome is
		// returned.
		return connSuccessful;
	}
	
	/**
	 * 订阅主题
	 */
	@Override
	public boolean subscribe(String[] topics) {
		boolean subScribeSuccess = false;

		Logger.d(TAG, "subcribe : " + Arrays.asList(topics));
		
		if(mqttClient != null && connSuccessful == true){
			try {
				// Every topic gets PushConfiguration.QoS, e.g. three topics give {1, 1, 1}.
				int[] qos = new int[topics.length];
				for(int i = 0, len = qos.length; i < len; i ++){
					qos[i] = PushConfiguration.QoS;
				}

				mqttClient.subscribe(topics, qos);// QoS:服务质量
				subScribeSuccess = true;
				
				// PushService.SUBSCRIBED is static state shared with the service, set on both
				// outcomes.
				PushService.SUBSCRIBED = true;
				Logger.d(TAG, "set PushService.SUBSCRIBED = true");
			} catch (MqttException e) {
				PushService.SUBSCRIBED = false;
				Logger.d(TAG, "set PushService.SUBSCRIBED = false");
				
				//传递需要统计的订阅topic
				Message msg = new Message();
				msg.what = 1;
				msg.obj = StatusDataKeyConstants.EVENT_MQTT_SUBSCRIBE_FAIL;
	
				Bundle data = new Bundle();
				Logger.d(TAG, "subscribe failed topics ");
				
				//按数组topics长度分别处理
				if(topics.length != 1){
					// For example, topics a and b give event_topics "a,b," and event_apps the two
					// app ids with a single comma between them.
					StringBuilder tps = new StringBuilder();
					StringBuilder apps = new StringBuilder();
					for(int i = 0; i < topics.length; i++){
						tps.append(topics[i]).append(",");
						apps.append(PushUtil.getAppId(context, topics[i])).append(",");
					}
					data.putString("event_topics", tps.toString());
					data.putString("event_apps", apps.substring(0, apps.length() - 1));
				}else{
					data.putString("event_topics", topics[0]);
					data.putString("event_apps", PushUtil.getAppId(context, topics[0]));
				}
				
				msg.setData(data);
				// The Bundle travels with the same what = 1 and event-name shape that connect uses
				// for its success event.
				eventHandler.sendMessage(msg);
				Logger.d(TAG, "subcribe failed : " + e.getReasonCode() + ": " + e.getMessage());
				e.printStackTrace();
			}
		}
		
		return subScribeSuccess;
	}
	
	/**
	 * 取消订阅
	 * @param topic 订阅的主题
	 * @return true: 取消成功, false：取消失败
	 */
	@Override
	public boolean unsubscribe(String topic){
		boolean success = false;
		Logger.d(TAG, "unsubcribe : " + topic);
		// Needs only an existing client, not connSuccessful; a timeout is logged and returns false
		// like any other failure.
		if(mqttClient != null){
			try {
				mqttClient.unsubscribe(topic);
				success = true;
				Logger.d(TAG, "unscribe successfully!");
			} catch (MqttException e) {
				Logger.d(TAG, "unsubscribe failed : " + e.getReasonCode() + ": " + e.getMessage());
				if(e.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT){
					Logger.d(TAG, "unsubscribe timeout ,close connect");
				}
				e.printStackTrace();
			}
		}
		
		return success;
	}

	public void setEventHandler(Handler eventHandler) {
		this.eventHandler = eventHandler;
	}

	
}
