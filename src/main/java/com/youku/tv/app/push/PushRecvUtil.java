/*
 * Static helpers for each stage of handling a push message. preHandleMsg trims string fields, and
 * shouldHandlePushMsg decides by message type whether to act on a message; for update and app
 * messages it compares versions against installed packages and the download queue. showDialog then
 * shows the message as a system-alert window, and the notify, install and log methods report
 * clicks, launch an APK install and send statistics. isPushOpenForK1 reads the system-alert-window
 * app op by reflection to tell whether such a window may be shown. Most methods catch and print
 * their own exceptions and return a default (false, 0, true or a partial map) instead of throwing.
 */
package com.youku.tv.app.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.WindowManager;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.push.PushCollectHandler;
import com.youku.lib.push.PushCollectHandler.ActiveAction;
import com.youku.logger.utils.Logger;
import com.youku.pushsdk.util.PushUtil;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.push.PushMsg.MessageType;
import com.youku.tv.app.push.PushMsg.ServiceMsgInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class PushRecvUtil 
{
	private static final String TAG = PushRecvUtil.class.getSimpleName();
	
	/**
	 * App-type codes compared with the value from PushUtil.getAppType; isPush2Cibn tests against
	 * APP_TYPE_CIBN.
	 */
	public static final String APP_TYPE_CIBN = "10";
	public static final String APP_TYPE_MARKET = "11";
	
	/**
	 * Returns true only when the message has a recognised type and the fields that type needs. A
	 * null msg throws inside the try and gives false, and a type that toMessageType maps to null
	 * skips the switch.
	 */
	public static boolean shouldHandlePushMsg(Context ctx, PushMsg msg) 
	{
		boolean result = false;
		
		try 
		{
			MessageType msgType = MessageType.toMessageType(msg.message_type);
			
			if(msgType != null)
			{
				switch(msgType)
				{
				case PUSH_PROGRAM:
					// Either id is enough for a program message; both empty leaves false.
					if(!TextUtils.isEmpty(msg.show_id) || !TextUtils.isEmpty(msg.video_id)) result = true;
					break;
				case PUSH_UPDATE:
					// Update messages need a URL and also a pushed version code higher than this
					// app's own.
					if(!TextUtils.isEmpty(msg.download_url))
					{
						result = checkAppUpdate(ctx, msg);
					}
					break;
				case PUSH_APP:
					if(!TextUtils.isEmpty(msg.download_url) && !TextUtils.isEmpty(msg.name))
					{
						result = checkAppDownload(ctx, msg);
					}
					break;
				case PUSH_SUBJECT:
					if(!TextUtils.isEmpty(msg.subject_id)) result = true;
					break;
				case PUSH_UPDATE_ALL:
					if(ctx.getPackageName().equals("com.youku.tv.app.market")) result = true; // 只有市场进程才处理“升级所有”消息
					break;
				default:
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Compares this package's installed versionCode with msg.version_code. With installed 120, a
	 * pushed "121" gives true and "120" gives false. A null or non-numeric code makes parseInt
	 * throw inside the try, giving false.
	 */
	private static boolean checkAppUpdate(Context ctx, PushMsg msg) 
	{
		try 
		{
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			int versionCode = packageInfo.versionCode;
			int updateVersionCode = Integer.parseInt(msg.version_code);
			
			Logger.d(TAG, "checkAppUpdate, versionCode = " + versionCode + ", updateVersionCode = " + updateVersionCode);
			
			if(updateVersionCode > versionCode) return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns false when the download queue already holds a task for the same package and version
	 * code, so a repeated push for a queued version is not handled again. Otherwise returns true
	 * if the package is not installed or if its installed versionCode is lower, e.g. installed 5
	 * with pushed 6.
	 */
	private static boolean checkAppDownload(Context cxt, PushMsg msg) 
	{
		boolean result = false;
		
		try 
		{
			int updateVersionCode = Integer.parseInt(msg.version_code);
			
			DownloadInfo appDownloadInfo = AppManagementService.getInstance(cxt).queryDownloadInfoByPkgName(msg.package_name, updateVersionCode);
			
			if(null == appDownloadInfo) // 如果“下载信息队列”里面不存在和这个pkg和version相同的下载任务
			{
				NativeApp installedApp = AppManagementService.getInstance(cxt).findSingleApp(msg.package_name);
				
				if(installedApp != null) // 如果已安装
				{
					Logger.d(TAG, "checkAppUpdate, pushMsg.package_name = " + msg.package_name + ", versionCode = " + installedApp.getVersionCode() + ", updateVersionCode = " + updateVersionCode);
					
					if(updateVersionCode > installedApp.getVersionCode()) result = true;
				}
				else result = true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 显示一个推送消息Dialog
	 * @param dialog
	 * @param msgInfo
	 * @param bitmap
	 * @param path
	 */
	public static void showDialog(PushBaseDialog dialog, final ServiceMsgInfo msgInfo, Bitmap bitmap, String path) 
	{
		if(dialog != null)
		{
			try 
			{
				// TYPE_SYSTEM_ALERT lets the dialog appear over whatever is on screen without an
				// owning activity window; showing it needs the system-alert-window permission
				// whose app op isPushOpenForK1 reads.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				// On a focusable window, FLAG_ALT_FOCUSABLE_IM keeps it from interacting with the
				// input method.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.setCanceledOnTouchOutside(false);
				
				dialog.setServiceMsgInfo(msgInfo);
				dialog.setBitmap(bitmap);
				
				// A null path, as the three-argument overload passes, is handed on unchanged
				// before show().
				dialog.setDownloadPath(path);
				
				dialog.show();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void showDialog(PushBaseDialog dialog, final ServiceMsgInfo msgInfo, Bitmap bitmap) 
	{
		showDialog(dialog, msgInfo, bitmap, null);
	}
	
	/**
	 * Broadcasts the clicked message under the extra "push_msg" for any receiver registered for
	 * this action; a failure to send is printed, not thrown.
	 */
	public static void notifyDialogClick(Context ctx, PushMsg pushMsg) 
	{
		Intent intent = new Intent("com.cibn.tv.push.action.CICLK_DIALOG");
		
		try 
		{
			intent.putExtra("push_msg", pushMsg);
			
			ctx.sendBroadcast(intent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void installDownloadUpdateApk(Context ctx, File file) 
	{
		try 
		{
			Intent it = new Intent(Intent.ACTION_VIEW);
			// The package-archive MIME type with a file Uri hands the APK to whichever activity
			// handles package archives.
			it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Starting an activity from a non-Activity context, such as a service or the
			// application, throws unless FLAG_ACTIVITY_NEW_TASK is set.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void startPushMsgRecvServiceFromWelcome(Context ctx) 
	{
		Logger.d(TAG, "startPushMsgRecvServiceFromWelcome");
		// isIniting is cleared before the check, so it ends up false whether or not the service is
		// restarted.
		YoukuTVBaseApplication.isIniting = false;
		
		if(YoukuTVBaseApplication.isServiceRunning(ctx, PushMsgRecvService.class.getName())) // 只有service在运行的时候才启动
		{
			Logger.d(TAG, "startPushMsgRecvServiceFromWelcome, PushMsgRecvService is Running");
			
			// Calling startService on an already running service delivers a new start intent to it
			// rather than creating another instance; the isFromWelcome extra marks this start.
			Intent startMsgRecvService = new Intent(ctx, PushMsgRecvService.class);
			startMsgRecvService.putExtra("isFromWelcome", true);
			ctx.startService(startMsgRecvService);
		}
	}
	
	/**
	 * 获取手机内存剩余容量
	 * @return
	 */
	public static long getAvailableInternalMemorySize() 
	{
		// Free bytes on the data partition, or 0 if reading StatFs fails.
		long availableSize = 0;
		
		try
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow int: 4096-byte blocks times
			// 1,000,000 free blocks gives 4,096,000,000, above Integer.MAX_VALUE.
			availableSize = availableBlocks * blockSize;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return availableSize;
	}
	
	public static void sendClickMsgLog(String appType, PushMsg pushMsg) 
	{
		try 
		{
			MessageType msgType = MessageType.toMessageType(pushMsg.message_type);
			// Only program messages (PLAY) and update or app messages (DOWNLOAD) are reported;
			// subject and other types leave msgAction null and post nothing.
			ActiveAction msgAction = null;
			
			if(msgType != null)
			{
				switch(msgType)
				{
				case PUSH_PROGRAM:
					msgAction = ActiveAction.PLAY;
					break;
				case PUSH_UPDATE:
				case PUSH_APP:
					msgAction = ActiveAction.DOWNLOAD;
					break;
				case PUSH_SUBJECT:
					break;
				default:
					break;
				}
				
				if(msgAction != null) PushCollectHandler.postActiveFeedback(appType, pushMsg.mid, msgAction);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void sendRecvUmengLog(Context context, PushMsg pushMsg) 
	{
		try 
		{
			// Receive and click statistics share one parameter map from genPurchaseForUmengLog and
			// differ only in the event id.
			YoukuTVBaseApplication.umengStat(context, "PUSH_MSG_RECV", genPurchaseForUmengLog(pushMsg));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void sendClickUmengLog(Context context, PushMsg pushMsg) 
	{
		try 
		{
			YoukuTVBaseApplication.umengStat(context, "PUSH_MSG_CLICK", genPurchaseForUmengLog(pushMsg));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds statistics parameters keyed by PushMsg field names. Six common fields are always
	 * added; program messages add the ids, update messages add the download fields, and app
	 * messages add those plus name and package_name. Null values are stored as they are, and if a
	 * step throws, the fields put so far are still returned.
	 */
	private static HashMap<String, String> genPurchaseForUmengLog(PushMsg pushMsg) 
	{
		HashMap<String, String> purchaseForUmengLog = new HashMap<String, String>();
		
		try 
		{
			purchaseForUmengLog = new HashMap<String, String>();
			
			purchaseForUmengLog.put("message_type", pushMsg.message_type);
			purchaseForUmengLog.put("mid", pushMsg.mid);
			purchaseForUmengLog.put("title", pushMsg.title);
			purchaseForUmengLog.put("content", pushMsg.content);
			purchaseForUmengLog.put("image", pushMsg.image);
			purchaseForUmengLog.put("type", pushMsg.type); // 可能为null
			
			MessageType msgType = MessageType.toMessageType(pushMsg.message_type);
			
			if(msgType != null)
			{
				switch(msgType)
				{
				case PUSH_PROGRAM:
					purchaseForUmengLog.put("show_id", pushMsg.show_id); // 可能为null
					purchaseForUmengLog.put("video_id", pushMsg.video_id); // 可能为null
					break;
				case PUSH_UPDATE:
					purchaseForUmengLog.put("auto_download", pushMsg.auto_download); // 可能为null
					purchaseForUmengLog.put("download_url", pushMsg.download_url); // 可能为null
					purchaseForUmengLog.put("version", pushMsg.version); // 可能为null
					purchaseForUmengLog.put("version_code", pushMsg.version_code); // 可能为null
					purchaseForUmengLog.put("size", pushMsg.size); // 可能为null
					break;
				case PUSH_APP:
					purchaseForUmengLog.put("auto_download", pushMsg.auto_download);
					purchaseForUmengLog.put("download_url", pushMsg.download_url);
					purchaseForUmengLog.put("version", pushMsg.version);
					purchaseForUmengLog.put("version_code", pushMsg.version_code);
					purchaseForUmengLog.put("size", pushMsg.size);
					purchaseForUmengLog.put("name", pushMsg.name);
					purchaseForUmengLog.put("package_name", pushMsg.package_name);
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return purchaseForUmengLog;
	}
	
	/**
     * 赋予755权限（其他应用可读，仅所有者可写）
     * @param path
     * @throws IOException
     */
    public static void chmod755(File path) throws IOException
    {  
        // The process is started without waiting for it to finish, and its exit status is not
        // checked.
        String[] command = new String[] { "chmod", "755", path.getAbsolutePath() };  
        Runtime runtime = Runtime.getRuntime();
        // Unlike the other helpers, an IOException from exec is not caught here but reaches the
        // caller.
        runtime.exec(command);  
    }
    
	public static boolean isTopWelcomeActivity(Context ctx) 
	{
		boolean result = false;
		
		try 
		{
			ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) asks only for the foreground task. An empty list makes get(0)
			// throw, which is caught and yields false.
			List<RunningTaskInfo> runningTask = am.getRunningTasks(1);
			
			ComponentName componentName = runningTask.get(0).topActivity;
			String className = componentName.getClassName();
			String shortClassName = componentName.getShortClassName();
			
			Logger.d(TAG, "className = " + className + ", shortClassName = " + shortClassName);
			
			// Compared against the end of the short class name, so a WelcomeActivity in any
			// sub-package (the market's is .activity.WelcomeActivity) counts as the welcome screen.
			if(shortClassName.endsWith(".WelcomeActivity")) result = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 判断推送的应用类型是否为CIBN（类型为空时也视为CIBN）
	 * @param ctx
	 * @return
	 */
	public static boolean isPush2Cibn(Context ctx) 
	{
		String appType = PushUtil.getAppType(ctx);
		
		// TextUtils.isEmpty is tested first, so equals is never reached with a null appType.
		return (TextUtils.isEmpty(appType) || appType.equals(APP_TYPE_CIBN));
	}
	/**
	 * Trims the fields that are later compared or parsed. This matters because Integer.parseInt in
	 * checkAppUpdate and checkAppDownload throws on a version_code such as " 12 ", which would
	 * reject the message. A null message is ignored.
	 */
	public static void preHandleMsg(PushMsg pushMsg) {
		try {
			if (pushMsg != null) {
				if(pushMsg.package_name != null) pushMsg.package_name = pushMsg.package_name.trim();
				if(pushMsg.version_code != null) pushMsg.version_code = pushMsg.version_code.trim();
				if(pushMsg.message_type != null) pushMsg.message_type = pushMsg.message_type.trim();
				if(pushMsg.auto_download != null) pushMsg.auto_download = pushMsg.auto_download.trim();
				if(pushMsg.subject_id != null) pushMsg.subject_id = pushMsg.subject_id.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts from true and returns false only when this package's system-alert-window op reads
	 * MODE_IGNORED. The check runs only when isPush2Cibn is false or the package equals the
	 * launcher name tested below.
	 */
	public static boolean isPushOpenForK1(Context context){
		boolean ispush = true;
        try{
        	String packageName = context.getApplicationInfo().packageName;
        	if(!TextUtils.isEmpty(packageName))
        	{
        		if(!isPush2Cibn(context)||packageName.equals("com.cibn.launcher")){
	        		//取得权限服务名
		            @SuppressWarnings("rawtypes")
		            Class contextClass = context.getClass();
		            // APP_OPS_SERVICE and the AppOpsManager members below are reached by
		            // reflection. Where they are absent, NoSuchFieldException or
		            // NoSuchMethodException is caught at the end and the default true is returned.
		            Field serviceField = contextClass.getField("APP_OPS_SERVICE");
		            Logger.i(TAG, "APP_OPS_SERVICE = " + serviceField.get(null));
		            //获取权限服务
		            Object appOpsManager = context.getSystemService((String)serviceField.get(null));
		            Field alertWindowField = appOpsManager.getClass().getField("OP_SYSTEM_ALERT_WINDOW");
		            Field modeAllowedField = appOpsManager.getClass().getField("MODE_ALLOWED");
		            Field modeIgnoredField = appOpsManager.getClass().getField("MODE_IGNORED");
		            Logger.i(TAG, "alertWindowField = " + alertWindowField.get(null));
		            Logger.i(TAG, "modeAllowedField = " + modeAllowedField.get(null));
		            Logger.i(TAG, "modeIgnoredField = " + modeIgnoredField.get(null));
		            //提取检测SYSTEM_ALERT_WINDOW的方法、
		            Method getOpsMethod = appOpsManager.getClass().getMethod("getOpsForPackage", new Class[] { Integer.TYPE, String.class, int[].class });
		            //申明检测数组、内容是SYSTEM_ALERT_WINDOW对应的int号、
		            int[] ops = new int[] { ((Integer)alertWindowField.get(null)).intValue() };
		            //检测开始、
		            @SuppressWarnings("rawtypes")
		            List packageOpsList = (List)getOpsMethod.invoke(appOpsManager, new Object[] { (Integer)1000, packageName, ops });
		            // The call above passes 1000 as the int argument, the package name and a
		            // one-element array holding the op code, so only that op is requested.
		            Logger.i(TAG, "packageOpsList = " + packageOpsList);
		            if(packageOpsList != null)
		            {
			            Logger.i(TAG, "packageOpsList size = " + packageOpsList.size());
			            for(int i = 0; i < packageOpsList.size(); i++)
			            {
				            Object opsPkg = packageOpsList.get(i);
				            if(opsPkg != null)
				            {
					            Method method1 = opsPkg.getClass().getMethod("getPackageName");
					            
					            Logger.d(TAG, "getPackageName = " + method1.invoke(opsPkg));
					            
					            // Only the entry whose package name matches is examined; once it
					            // is found the method returns, so later entries are not checked.
					            if(packageName.equals(method1.invoke(opsPkg)))
					            {
						            Method method_opsPkg_Ops = opsPkg.getClass().getMethod("getOps");
						            
						            List<?> opList = (List<?>) method_opsPkg_Ops.invoke(opsPkg);
						            if(opList != null)
						            {
						            	Logger.d(TAG, "opEntryList size = " + opList.size());
						            	
							            for(int j = 0; j < opList.size(); j ++)
							            {
							            	Object op = opList.get(j);
							            	if(op != null)
							            	{
								            	Method method_op_Mode = op.getClass().getMethod("getMode");
								            	int iMode = (Integer) method_op_Mode.invoke(op);
								            	Logger.i(TAG, "mode = " + iMode);
								            	// The first op entry with a decisive mode wins:
								            	// MODE_ALLOWED returns true, MODE_IGNORED returns
								            	// false, and any other mode moves on to the next
								            	// entry.
								            	if(iMode == (Integer)modeAllowedField.get(null)){
								            		ispush = true;
								            		return ispush;
								            	}
								            	else if(iMode == (Integer)modeIgnoredField.get(null))
								            	{
								            		ispush = false;
								            		return ispush;
								            	}
							            	}
							            }
						            }
						            // No entry had a decisive mode, so the default true is
						            // returned.
						            return ispush;
					            }
				            }
			            }
		            }
        		}
        	}
        }catch(SecurityException e){
        	e.printStackTrace();
        }catch (NoSuchFieldException e) {
        	e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Reached when the check was skipped, no package entry matched or an exception was caught;
        // ispush is still true on each of these paths.
        return ispush;
	}
}
