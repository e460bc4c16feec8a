/*
 * Static helpers for the push SDK: network and storage checks, alarm scheduling for the service
 * health check and data collection, identifiers built from the Android ID, and reads and writes of
 * preferences and property files. scheduleCheckServiceRunningTask and scheduleCollectDataTask arm
 * repeating broadcasts that YoukuAppActionReceiver handles. getSDFileParam loads an override for
 * the collection period into test_check_period, so it must run before scheduleCollectDataTask for
 * the override to count. Settings live in four SharedPreferences files (push_sdk_pref,
 * youku_push_sdk_init_config, push_send_times and backup_data), each written with commit.
 */
package com.youku.pushsdk.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class PushUtil {
	private static final String TAG = PushUtil.class.getSimpleName();
	/**
	 * Same name as PUSH_PREFERENCE, so setPreference and getPreference reach one file even though
	 * they name different constants.
	 */
	public static final String PREF_NAME = "push_sdk_pref";
	public static final  String PROPERTY_FILE_NAME_TIMER = "youku_push_timer_property.txt";
	/**
	 * Request code 0 serves both the tick broadcast and the service alarms of scheduleTask.
	 * getService and getBroadcast PendingIntents are kept apart by kind, so these do not replace
	 * each other.
	 */
	private static final int ALARM_REQUEST_CODE_0 = 0;
	private static final int ALARM_REQUEST_CODE_1 = 1;
	/**
	 * 3 * 60 * 1000 = 180000 ms, the interval of the service health check alarm.
	 */
	public static final int CHECK_PERIOD = 3 * 60 * 1000;
	/**
	 * 30 * 60 * 1000 = 1800000 ms, the data collection interval used when no positive test period
	 * has been loaded.
	 */
	public static final int COLLECT_DATA_PERIOD = 30 * 60 * 1000;
	/**
	 * Set true once scheduleCollectDataTask has armed its alarm; nothing in this class resets it.
	 */
	public static boolean IS_COLLECT_LAUNCHED = false;
	
	//判断是否联网
	public static boolean hasInternet(Context context) {
		boolean net = false;
		ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager the result stays false.
		if (m == null) {
			Logger.d("NetWorkState", "Unavailable");
		} else {
			// getAllNetworkInfo covers every network, not just the active one, so any CONNECTED
			// entry makes the result true.
			NetworkInfo[] info = m.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Logger.d("NetWorkState", "Available");
						net = true;
						break;
					}
				}
			}
		}
		return net;
		
	}
	
	//判断网络类型wifi， 2G, 3G, 4G
	public static String getNetworkType(Context context) {
		// Stays empty when the active network is connected but is neither Wi-Fi nor mobile.
		String networkType = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Only the active network is checked; with none, or one not CONNECTED, the result is
		// unavailable.
		if (null != networkInfo
				&& (null == networkInfo || networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					networkType = "2G";
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					networkType = "3G";
					break;

				case TelephonyManager.NETWORK_TYPE_LTE:
					networkType = "4G";
					break;
				
				// Any mobile subtype not listed above, including unknown ones, is reported as 3G.
				default:
					networkType = "3G";
					
				}
			}

		} else {
			Logger.d(context.getClass().getSimpleName(), "network is not available");
			networkType = "unavailable";

		}
		return networkType;

	}
	
	//wifi 网络判断
	public static boolean isWifi(Context context) {
		ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo n = m.getActiveNetworkInfo();
		// Checks only the active network's type, not whether it is connected, unlike
		// getNetworkType.
		if (n != null && n.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	//判断存储卡是否可用
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a card mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
		// gives false.
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return false;
		} else {
			return true;
		}
	}
	
	//判断Service是否在运行
	public static boolean isServiceRunning(Context mContext, String className) {
		Logger.d(TAG, "check service: " + className);
		boolean isRunning = false;
		ActivityManager activityManager
				= (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList
				= activityManager.getRunningServices(50);

		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Compares the full class name, so callers pass getName(), as YoukuAppActionReceiver
			// does with PushService.
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}
	

	public static void scheduleTask(Context ctx, Intent intent, long triggerAt, long interval) {
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		// The fixed request code with FLAG_UPDATE_CURRENT means a later call with an equal intent
		// updates the extras of the existing PendingIntent. setRepeating then replaces the alarm
		// already tied to it instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(ctx, ALARM_REQUEST_CODE_0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// RTC_WAKEUP takes triggerAt as wall-clock milliseconds, unlike the elapsed-time alarms
		// below.
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, pendingIntent);
	}
	
	public static void cancelScheduleTask(Context ctx, Intent intent) {
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		// Cancels only when the intent matches the scheduled one by action, data, type, class and
		// categories; extras are ignored in that match.
		PendingIntent pendingIntent = PendingIntent.getService(ctx, ALARM_REQUEST_CODE_0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		am.cancel(pendingIntent);
	}

	/**
	 * Filled by getSDFileParam. While test_check_period is 0, scheduleCollectDataTask uses
	 * COLLECT_DATA_PERIOD.
	 */
	public static int test_check_period = 0;
	public static int test_send_times = 0;

	public static void getSDFileParam() {
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		if(sdcardExist) {
			Logger.d(TAG, "hasSD = true");
			File sdDir = Environment.getExternalStorageDirectory();//获取根目录
			// Test overrides are read from youku_ini.txt in the external storage root.
			File file = new File(sdDir, "youku_ini.txt");
			if (file.exists()) {
				Logger.d(TAG, "youku_int.txt exist");
				//第一行是周期(分钟), 第二行是次数
				try {
					FileInputStream fis = new FileInputStream(file);
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));
					// A first line of 5 gives 5 * 60 * 1000 = 300000 ms, which
					// scheduleCollectDataTask then uses as its interval.
					test_check_period = Integer.parseInt(br.readLine()) * 60 * 1000;
					test_send_times = Integer.parseInt(br.readLine());
					// Zero or negative values are clamped to 0; a period of 0 leaves
					// COLLECT_DATA_PERIOD in force.
					if (test_check_period <= 0) {
						test_check_period = 0;
					}
					if (test_send_times <= 0) {
						test_send_times = 0;
					}
					Logger.d(TAG, "sd param: time= " + test_check_period + ", count= " + test_send_times);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void scheduleCheckServiceRunningTask(Context ctx) {
		Logger.d(TAG, "start check push service alarm");
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.youku.pushsdk.pushservice.ALARM_TICK");
        // Flags 0 and a fixed request code return the same PendingIntent on each call, so
        // setRepeating replaces the earlier tick alarm rather than stacking another.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, ALARM_REQUEST_CODE_0,intent, 0);
        // ELAPSED_REALTIME_WAKEUP counts from boot and ignores wall-clock changes. The first tick
        // fires one CHECK_PERIOD, 180000 ms, from now.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + CHECK_PERIOD, CHECK_PERIOD, pi);
	}
	
	public static void scheduleCollectDataTask(Context ctx) {
		Logger.d(TAG, "start collect data alarm");
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT");
		PendingIntent pi = PendingIntent.getBroadcast(ctx, ALARM_REQUEST_CODE_1, intent, 0);
		int collectPeroid;
		// A positive period from getSDFileParam wins, for example 300000 ms instead of 1800000 ms.
		if (test_check_period > 0) {
			collectPeroid = test_check_period;
		} else {
			collectPeroid = COLLECT_DATA_PERIOD;
		}
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + collectPeroid, collectPeroid, pi);
		IS_COLLECT_LAUNCHED = true;
	}
	
	/*
	 * token生成规则: 安卓id + 应用类型(app_type)
	 */
	public static String getMqttTopic(Context ctx) {
		
		// An app with no app_type meta-data gets its Android ID followed by 1.
		StringBuilder token = new StringBuilder();
		token.append(Device.getAndroidId(ctx)).append(getAppType(ctx));
		return token.toString();
	}
	
	/** The app id of a topic: what follows the ANDROID_ID, e.g. "11" for the market. */
	public static String getAppId(Context ctx, String topic) {
		// Drops as many leading characters as the Android ID has. For a 16-character ID the result
		// is the topic from index 16 on, and a shorter topic throws
		// StringIndexOutOfBoundsException.
		return topic.substring(Device.getAndroidId(ctx).length());
	}

	public static String getClientId(Context ctx) {
		StringBuilder clientId = new StringBuilder();
		clientId.append(Device.getAndroidId(ctx)).append("/PSH2.1");
		return clientId.toString();
	}
	
	public static String getAppType(Context ctx) {
		try {
			// Falls back to "1" when the package is not found or app_type is missing.
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values need not be strings, for example an integer given in the manifest,
			// so toString turns them into the returned text.
			Object obj = info.metaData == null ? null : info.metaData.get("app_type");
			if (obj == null) {
				return "1";
			}
			Logger.d(TAG, "APP_type: " + obj.toString());
			return obj.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1";
	}
	
	 /**
	  * One static Properties object is shared by getProperty and setProperty across all files, and
	  * keys loaded or put earlier stay in it.
	  */
	 private static Properties prop = new Properties();

    //****************************************
    //Load Properties for config from property file
    //****************************************
	//读属性文件
    public static String getProperty(Context c, String file, String key, String defaultValue) {
        FileInputStream fis = null;
        try {
            fis = c.openFileInput(file);//进行读文件
            prop.load(fis);
            String value = prop.getProperty(key, defaultValue);//获取属性值
            return value;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();//关闭流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the file is missing or reading fails.
        return defaultValue;
    }

    //*****************************************
    //Save the property value
    //*****************************************
    public static void setProperty(Context c, String file, String key, String value) {
        FileOutputStream fos = null;
        try {
            fos = c.openFileOutput(file, Context.MODE_PRIVATE);//进行写操作
            prop.put(key, value);
            try {
                // store writes every key held in prop, not only the one put here, and MODE_PRIVATE
                // replaces the file's previous contents.
                prop.store(fos, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();//关闭流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void checkFile(Context ctx, String fileName) {
        File root = ctx.getFilesDir();
        File file = new File(root, fileName);

        // Creates an empty file in the app's internal files directory, where openFileInput reads,
        // only if none exists yet.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
	 * 获取应用的版本号
	 * @param ctx  Context
	 * @return     应用的版本号, 获取失败时返回 "3.0"
	 */
	public static String getVersionName(Context ctx) { 
		try { 
			PackageManager packageManager = ctx.getPackageManager(); 
			// getPackageName()是应用的包名，0代表是获取版本信息 
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0); 
			String version = packInfo.versionName; 
			return version; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return "3.0"; 
	} 
	
	public static String printStringArray(String[] args) {  
	    if (args.length == 0) {   
	          return "";  
	    }  
	    StringBuilder sb = new StringBuilder();;  
	    for (int i = 0; i < args.length; i++) {
	           sb.append(args[i]).append(",");
	    }  
	    // Drops the trailing comma, so {"a","b"} builds a,b, and yields a,b. The empty case
	    // returns earlier because deleteCharAt(-1) would throw.
	    sb.deleteCharAt(sb.length() -1);
	  
	        return sb.toString();  
	    }  
	
    /**
	 * 向备份的SharedPreferences中写入String键值对
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setBackupPreference(Context context, final String key,
			final String value) {
		// Backup values live in their own file, backup_data, apart from the other preference
		// files.
		SharedPreferences sharedpreference = context.getSharedPreferences(
				"backup_data", Context.MODE_PRIVATE);
		Editor editor = sharedpreference.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the file is saved.
		editor.commit();
	}
	
   public static String getBackupPreference(Context context, final String key,
			 final String defaultValue) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				"backup_data", Context.MODE_PRIVATE);
		return sharedpreference.getString(key, defaultValue);
	}
    
    /**
	 * 向默认的SharedPreferences中写入boolean键值对
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setPreference(Context context, final String key,
			final boolean value) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PushUtil.PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedpreference.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 获取默认的SharedPreferences存储的键对应的boolean型键值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return 存储值
	 */
	public static boolean getPreference(Context context, final String key,
			final boolean defaultValue) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_PREFERENCE, Context.MODE_PRIVATE);
		return sharedpreference.getBoolean(key, defaultValue);
	}

	/**
	 * 获取默认的SharedPreferences存储的键对应的int型键值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return  存储值
	 */
	public static int getPreference(Context context, final String key,
			final int defaultValue) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_PREFERENCE, Context.MODE_PRIVATE);
		// getInt throws ClassCastException if the key was stored as a boolean by the other
		// overload.
		return sharedpreference.getInt(key, defaultValue);
	}

	/**
	 * 向默认的SharedPreferences中写入int键值对
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setPreference(Context context, final String key,
			final int value) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PushUtil.PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedpreference.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 向默认的SharedPreferences中写入DebugMode键值对
	 * 
	 * @param context
	 * @param value
	 */
	public static void setDebugPreference(Context context, final boolean value) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_PREFERENCE_INIT, Context.MODE_PRIVATE);
		Editor editor = sharedpreference.edit();
		// PushManager.setTestHost stores its test-host flag through this method, under is_debug in
		// youku_push_sdk_init_config.
		editor.putBoolean(PUSH_STATUS_DEBUG_MODE, value);
		editor.commit();
	}

	public static boolean getDebugPreference(Context context) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_PREFERENCE_INIT, Context.MODE_PRIVATE);
		// Both this flag and log_switch default to false when never written.
		return sharedpreference.getBoolean(PUSH_STATUS_DEBUG_MODE, false);
	}

	public static void setLogPreference(Context context, final boolean value) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_PREFERENCE_INIT, Context.MODE_PRIVATE);
		Editor editor = sharedpreference.edit();
		// The log switch shares the init-config file with is_debug but uses the literal key
		// log_switch.
		editor.putBoolean("log_switch", value);
		editor.commit();
	}

	public static boolean getLogPreference(Context context) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_PREFERENCE_INIT, Context.MODE_PRIVATE);
		return sharedpreference.getBoolean("log_switch", false);
	}
	
	/**
	 * 获取发送次数SharedPreferences存储的键对应的int型键值
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return  存储值
	 */
	public static int getSendTimesPreference(Context context, final String key,
			final int defaultValue) {
		// Counts live in push_send_times, separate from push_sdk_pref, so clearing one file leaves
		// the other intact.
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_SEND_TIMES, Context.MODE_PRIVATE);
		return sharedpreference.getInt(key, defaultValue);
	}

	/**
	 * 向发送次数SharedPreferences中写入int键值对
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSendTimesPreference(Context context,
			final String key, final int value) {
		SharedPreferences sharedpreference = context.getSharedPreferences(
				PUSH_SEND_TIMES, Context.MODE_PRIVATE);
		Editor editor = sharedpreference.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * File names and key are declared after their first use. As compile-time constants they
	 * resolve before any method runs, so the order does not matter.
	 */
	private static final String PUSH_SEND_TIMES = "push_send_times";
	//SHARED_PREFERENCE 名字
	private static final String PUSH_PREFERENCE = "push_sdk_pref";
	private static final String PUSH_PREFERENCE_INIT = "youku_push_sdk_init_config";

	//SHARED_PREFERENCE DebugMode index
	private static final String PUSH_STATUS_DEBUG_MODE = "is_debug";
}
