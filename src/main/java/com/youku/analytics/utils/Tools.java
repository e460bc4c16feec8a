/*
 * Static helpers for an analytics client. They read app, display, network, telephony and location
 * state from Android system services, build device identifiers, and hash, encrypt and format
 * strings for upload. getAndroidId, getIMEI, getGUID, getGDID and getUUID share the StorageTools
 * header preferences: a stored non-empty value is returned as is, and a new value is saved so
 * later calls skip the system lookup. getGUID and getGDID build on getMacAddress and getIMEI,
 * while createSession and getAESKEY read the static Device.guid and Device.gdid, so those fields
 * must be filled before these helpers are called. Most methods catch their exceptions and return
 * "" or null instead of throwing.
 */
package com.youku.analytics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.youku.analytics.common.Log;
import com.youku.analytics.data.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具类
 * 
 */
public class Tools
{
	/**
	 * 獲取APP的版本號
	 * 
	 * @param context
	 *            Context
	 * @return String of VersionCode
	 */
	public static String getVersionCode(Context context)
	{
		// Stays "" when the package lookup fails; otherwise the int versionCode becomes its
		// decimal string, e.g. 42 gives "42".
		String versionCode = "";
		try
		{
			PackageInfo pm = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(pm.versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("Error retrieving versionCode");
		}
		return versionCode;
	}
	
	/**
	 * 獲取APP的版本名稱
	 * 
	 * @param context
	 *            Context
	 * @return String of VersionName
	 */
	public static String getVersionName(Context context)
	{
		String versionName = "";
		try
		{
			PackageInfo pm = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pm.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("Error retrieving versionName");
		}
		return versionName;
	}

	/**
	 * 獲取應用程序的名字
	 * 
	 * @return String of AppName
	 */
	public static String getAppName(Context context)
	{
		String result = "";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The label is only loaded when applicationInfo is present; otherwise the result stays
			// "".
			if (packageInfo.applicationInfo != null)
				result = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("Error retrieving appName");
		}
		return result;
	}

	/**
	 * check whether the application has the permission
	 * 
	 * @param context
	 *            Context
	 * @param perm
	 *            the permission name
	 * @return true or false
	 */
	public static boolean checkPermission(Context context, String perm)
	{
		// checkCallingOrSelfPermission passes if either the calling IPC process or this process
		// holds the permission; any result other than PERMISSION_GRANTED gives false.
		int checkResult = context.checkCallingOrSelfPermission(perm);
		return checkResult == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 獲取獲取窗口的大小 605*1024
	 * 
	 * @param context
	 *            Context
	 */
	public static String getWindowsSize(Context context)
	{
		// Gives "widthxheight" in pixels, e.g. width 1080 and height 1920 give "1080x1920".
		return new StringBuilder(String.valueOf(context.getResources().getDisplayMetrics().widthPixels)).append("x")
				.append(context.getResources().getDisplayMetrics().heightPixels).toString();
	}

	/**
	 * 獲取用戶的手機設備MAC地址，需要ACCESS_WIFI_STATE權限
	 * 
	 * @param context
	 *            Context
	 */
	public static String getMacAddress(Context context)
	{
		String mac = "";
		try
		{
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// The permission is checked before getConnectionInfo is called; when it is denied the
			// method logs and returns "".
			if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE"))
			{

				WifiInfo info = wm.getConnectionInfo();
				mac = info.getMacAddress();
			}
			else
			{
				Log.e("Could not get mac address." + "[no permission " + "android.permission.ACCESS_WIFI_STATE");
			}
		}
		catch (Exception e)
		{
			// Any exception from the Wi-Fi lookup is logged here and the method returns whatever
			// mac held at that point.
			Log.e("Could not get mac address." + e.toString());
		}
		return mac;
	}

	/**
	 * get the status of the connection of the network
	 * 
	 * @param context
	 *            the Context
	 * @return true means open,or false
	 */
	public static boolean isContected(Context context)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives false, and a network that is still connecting already counts
			// as connected.
			if (info != null)
				return info.isConnectedOrConnecting();
		}
		catch (Exception e)
		{
			Log.e(e.toString());
		}
		return false;
	}

	/**
	 * The fun get the TimeZone of the country--工具類之一
	 * 
	 * @return the TimeZOne
	 */
	public static String getTimeZone()
	{
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset leaves out daylight saving. Hours and minutes are taken from the absolute
		// offset and the sign is added apart. A +28800000 ms offset gives 8 and 0, so "T+08:00"; a
		// -12600000 ms offset gives 3 and abs(-210) % 60 = 30, so "T-03:30".
		int vTimeZoneHour = Math.abs(tz.getRawOffset()) / 3600000;
		int vTimeZoneMinute = Math.abs(tz.getRawOffset() / 60000) % 60;
		String format = String.format(Locale.getDefault(), "T%s%02d:%02d", (tz.getRawOffset() >= 0 ? "+" : "-"), vTimeZoneHour, vTimeZoneMinute);
		return format;
	}

	/**
	 * insert a decimal point before the last three digits of the time
	 * 
	 * @param time
	 *            long
	 * @return the string of format time
	 */
	public static String getFormatTime(long time)
	{
		StringBuilder buf = new StringBuilder(String.valueOf(time));
		int len = buf.length();
		// Splits off the last three digits as milliseconds: 1234567 gives "1234.567" and 123 gives
		// ".123". One- and two-digit values such as 45 come back unchanged.
		if (len > 2)
		{
			buf.insert(len - 3, ".");
		}

		return buf.toString();
	}

	/**
	 * 獲取GPS 的定位信息之一
	 * 
	 * @param context
	 *            Context
	 * @return Location or null
	 */
	public static Location getLocation(Context context)
	{
		Location l = null;
		try
		{

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried first, under the fine permission. If it has no location, the network
			// provider is tried under the coarse permission. Both only read the last known
			// location and never request a new fix, so null is a normal result.
			if (checkPermission(context, "android.permission.ACCESS_FINE_LOCATION"))
			{
				l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (l != null)
				{
					Log.i("get location from gps:" + l.getLatitude() + "," + l.getLongitude());
					return l;
				}
			}
			if (checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
			{
				l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (l != null)
				{
					Log.i("get location from network:" + l.getLatitude() + "," + l.getLongitude());
					return l;
				}
			}

			// Getting here means neither provider gave a location, so l is still null.
			Log.w("Could not get location from GPS or Cell-id.");
		}
		catch (Exception e)
		{
			Log.i("Error in getLocation");
			e.printStackTrace();
			l = null;
		}
		return l;
	}

	/**
	 * 獲取手機設備當前網絡運營商名字
	 * 
	 * @param context
	 *            Context
	 * @return NetworkOperatorName
	 */
	public static String getNetworkOperatorName(Context context)
	{
		try
		{
			StringBuilder sb = new StringBuilder();

			TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// 先获取 SimOperatorName;
			String simOperatorName = telMgr.getSimOperatorName();// 例如:中国移动

			// The SIM operator name is preferred and the network operator name is the fallback. If
			// both are empty the method returns "" before any code is appended.
			if (!TextUtils.isEmpty(simOperatorName))
			{
				sb.append(simOperatorName);
			}
			else
			{
				// 如果为空则获取 NetworkOperatorName
				String networkOperatorName = telMgr.getNetworkOperatorName();

				if (!TextUtils.isEmpty(networkOperatorName))
				{
					sb.append(networkOperatorName);
				}
				else
					return "";
			}
			// The result has the form "name_code", where the code comes from getSimOperator. An
			// empty code leaves the trailing "_". The whole string is then URL-encoded as UTF-8.
			sb.append("_");
			String op = telMgr.getSimOperator();
			if (!TextUtils.isEmpty(op))
			{
				sb.append(op);
			}
			return sb.length() > 1 ? URLEncoder(sb.toString()) : "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Get operator failed");
		}
		return "";
	}

	/**
	 * 獲取網絡種類
	 * 
	 * @param context
	 *            Context
	 * @return NetworkType
	 */
	public static String getNetworkType(Context context)
	{
		String type = "";
		try
		{
			ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo n = m.getActiveNetworkInfo();
			// No active network leaves type as "". Wi-Fi gives "WIFI". Mobile gives the
			// TelephonyManager network type int as a decimal string, e.g. 13 gives "13". Any other
			// kind gives "OTHER".
			if (n == null)
			{
			}
			else if (n.getType() == ConnectivityManager.TYPE_WIFI)
			{
				type = "WIFI";
			}
			else if (n.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				type = String.valueOf(tm.getNetworkType());
			}
			else
			{
				type = "OTHER";
			}
		}
		catch (Exception e)
		{
			Log.e("Get network type failed");
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * URLEncoder Encode the string with UTF-8
	 * 
	 * @param source
	 *            String source to encode
	 * @return String The result encoded
	 */
	public static String URLEncoder(String source)
	{
		String result = "";
		// Null or empty input gives "", and encoding failures are swallowed with the same result.
		// URLEncoder encodes a space as "+".
		if (source != null && source.length() != 0)
		{
			try
			{
				result = URLEncoder.encode(source, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
			}
			catch (NullPointerException e)
			{
			}
		}
		return result;
	}

	/**
	 * get the AndroidId of the Device
	 * 
	 * @param context
	 *            Context
	 * @return AndroidId
	 */
	public static String getAndroidId(Context context)
	{
		// A non-empty stored value wins. Otherwise Settings.Secure is read, and only a non-empty
		// value is saved, so an empty result is looked up again on the next call.
		String AndroidId = StorageTools.getHeaderPreference(context, "android_id");
		if (AndroidId == null || AndroidId.length() <= 0)
		{
			AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (AndroidId != null && AndroidId.length() > 0)
			{
				StorageTools.savePreference(context, "android_id", AndroidId);
			}
			else
			{
				AndroidId = "";
			}
		}
		return AndroidId;
	}

	/**
	 * Get the Screen Height
	 * 
	 * @param context
	 *            Context
	 * @return Screen Height
	 */
	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Get the Screen Width
	 * 
	 * @param context
	 *            Context
	 * @return Screen Width
	 */
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 *  
	 * 構造GUID使用--工具類
	 * 
	 * @param msg
	 * @return
	 */
	public static String md5(String msg)
	{
		String result = "";
		try
		{
			// The hash covers msg.getBytes() in the platform default charset. A null msg throws a
			// NullPointerException that is not caught here. Each byte is masked to 0..255 and
			// padded to two hex digits, e.g. 0x0A gives "a" and then "0a", giving 32 lowercase hex
			// characters in all.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(msg.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			result = hexString.toString();

		}
		catch (NoSuchAlgorithmException e)
		{
		}
		return result;
	}

	/**
	 * A stored IMEI is returned without touching TelephonyManager. A fresh non-empty device id is
	 * saved. An empty result, or any exception, returns "" and leaves nothing stored.
	 */
	public static String getIMEI(Context context)
	{
		String imei = StorageTools.getHeaderPreference(context, "imei");
		if (!TextUtils.isEmpty(imei)) return imei;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();

			if (imei != null && imei.length() > 0)
			{
				StorageTools.savePreference(context, "imei", imei);
			}
			else
			{
				imei = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			imei = "";
		}
		return imei;
	}

	/**
	 * Nothing is stored here; each call queries TelephonyManager again, and any exception gives
	 * "".
	 */
	public static String getIMSI(Context context)
	{
		String msg = "";
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			msg = telephonyManager.getSubscriberId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			msg = "";
		}
		return msg;
	}

	/**
	 * get GUID from the preferences or create it
	 * 
	 * @param context
	 *            Context
	 * @return GUID
	 */
	public static String getGUID(Context context)
	{
		// The guid is the md5 of "mac&imei&&". String.valueOf turns a null mac into the text
		// "null". If md5 returns "", nothing is saved and the next call computes it again.
		String guid = StorageTools.getHeaderPreference(context, "guid");
		if (guid == null || guid.length() <= 0)
		{
			String mac = getMacAddress(context);
			String imei = getIMEI(context);
			guid = md5(new StringBuilder(String.valueOf(mac)).append("&").append(imei).append("&").append("&").toString());
			if (guid != null && guid.length() > 0)
			{
				StorageTools.savePreference(context, "guid", guid);
			}
			else
			{
				guid = "";
			}
		}
		return guid;
	}

	/**
	 * get the GDID from the preferences or create it
	 * 
	 * @param context
	 *            the Context
	 * @return global device id
	 */
	public static String getGDID(Context context)
	{
		// Uses the same inputs as getGUID but hashes "mac&imei" without the trailing "&&", so guid
		// and gdid differ. The value is stored under its own "gdid" key.
		String gdid = StorageTools.getHeaderPreference(context, "gdid");
		if (gdid == null || gdid.length() <= 0)
		{
			String mac = getMacAddress(context);
			String imei = getIMEI(context);
			gdid = md5(new StringBuilder(String.valueOf(mac)).append("&").append(imei).toString());
			if (gdid != null && gdid.length() > 0)
			{
				StorageTools.savePreference(context, "gdid", gdid);
			}
			else
			{
				gdid = "";
			}
		}
		return gdid;
	}

	/**
	 * A stored uuid is returned first. Without a SIM serial a random UUID is stored. Otherwise the
	 * high 64 bits come from androidId.hashCode(), and the low 64 bits are the device-id hash
	 * shifted into the upper half ORed with the serial hash. The serial hash is sign-extended, so
	 * a negative one sets all upper 32 bits.
	 */
	public static String getUUID(Context context)
	{
		String uuid = "";
		try
		{
			uuid = StorageTools.getHeaderPreference(context, "uuid");
			if (uuid == null || uuid.length() <= 0)
			{
				final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

				final String tmDevice, tmSerial, androidId;
				tmDevice = tm.getDeviceId();
				tmSerial = tm.getSimSerialNumber();
				androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				if (tmSerial == null || tmSerial.length() == 0)
				{
					uuid = UUID.randomUUID().toString();
					StorageTools.savePreference(context, "uuid", uuid);
				}
				else
				{
					UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
					uuid = deviceUuid.toString();
					StorageTools.savePreference(context, "uuid", uuid);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a null android id or device id reaching hashCode, falls back
			// to a random UUID, which is saved like the others.
			uuid = UUID.randomUUID().toString();
			StorageTools.savePreference(context, "uuid", uuid);
		}
		return uuid;
	}

	// Line separator string. This is the value of
	// <code>System.getProperty("line.separator")</code>
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Read the given stream line by line and return its contents as a string.
	 * 
	 * @param aInput
	 *            The InputStream to read from. It is closed by this method.
	 * @return The stream contents as a string.
	 */
	public static String convertStreamToString(InputStream aInput)
	{
		// Reads with the platform default charset and appends LINE_SEPARATOR after every line, the
		// last one included. An IOException mid-read returns what was read so far, and the stream
		// is closed in every case.
		BufferedReader reader = new BufferedReader(new InputStreamReader(aInput));
		StringBuilder result = new StringBuilder();
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				result.append(line);
				result.append(LINE_SEPARATOR);
			}
		}
		catch (IOException ex)
		{
		}
		finally
		{
			try
			{
				aInput.close();
			}
			catch (IOException ex)
			{
			}
		}

		return result.toString();
	}

	/**
	 * Key of the application meta-data entry that getPid reads.
	 */
	private static final String ICBNTV_PID = "ICBNTV_PID";

	/**
	 * read the ICBNTV_PID meta-data from AndroidManifest.xml
	 * 
	 * @param context
	 *            Context
	 * @return the trimmed pid, or null
	 */
	public static String getPid(Context context)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo;
			// GET_META_DATA is needed for metaData to be filled in. A non-empty value comes back
			// trimmed; otherwise the method logs and returns null.
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo != null)
			{
				if (appInfo.metaData != null)
				{
					String pid = appInfo.metaData.getString(ICBNTV_PID);
					if (!TextUtils.isEmpty(pid)) return pid.trim();
				}
				Log.e("Could not read " + ICBNTV_PID + " meta-data from AndroidManifest.xml.");
			}
		}
		catch (Exception e)
		{
			Log.e("Could not read " + ICBNTV_PID + " meta-data from AndroidManifest.xml.");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根據時間戳生成當前的session
	 * 
	 * @param time
	 * @return
	 */
	public static String createSession(long time)
	{
		// rad is a digit from 0 to 9, and the session is the md5 of guid, digit and time joined.
		// For example guid "abc", rad 3 and time 1000 hash "abc31000", so two calls in the same
		// millisecond can still differ.
		int rad = (int) (Math.random() * 10);
		return md5(new StringBuilder(String.valueOf(Device.guid)).append(rad).append(time).toString());
	}

	/**
	 * aes 加密 并base64转码
	 * 
	 * @param key
	 * @param content
	 * @return
	 */
	public static String aesEncodeWithBase64(String key, String content)
	{
		String result = null;
		try
		{
			// The key bytes, in the default charset, must be 16, 24 or 32 long, or init throws and
			// null is returned. A 32-character key from getAESKEY gives AES-256. The ciphertext is
			// Base64 encoded through base64Encode.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			IvParameterSpec iv = new IvParameterSpec(IV_KEY.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
			byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
			result = base64Encode(encrypted);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Counterpart of aesEncode, using the same IV, but the key is read as ASCII bytes and the
	 * plaintext is decoded with the default charset. A wrong key, bad padding or any other failure
	 * returns null.
	 */
	public static String decrypt(byte[] bts, String sKey)
	{
		String result = null;
		try
		{
			byte[] raw = sKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(IV_KEY.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			try
			{
				byte[] original = cipher.doFinal(bts);
				result = new String(original);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * aes 加密
	 * 
	 * @param key
	 * @param content
	 * @return
	 */
	public static byte[] aesEncode(String key, String content)
	{
		// Same cipher setup as aesEncodeWithBase64, but it returns the raw bytes. With PKCS5
		// padding the length is always a multiple of 16, e.g. 20 bytes of content give 32.
		byte[] result = null;
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			IvParameterSpec iv = new IvParameterSpec(IV_KEY.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
			result = cipher.doFinal(content.getBytes("utf-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * build the AES key as md5 of the time stamp and the device gdid
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String getAESKEY(String timeStamp)
	{
		// The key text is timeStamp + "&ICBNTV&" + Device.gdid, hashed to 32 hex characters.
		// Whoever decrypts must rebuild it from the same timestamp and gdid.
		return md5(new StringBuilder(String.valueOf(timeStamp)).append("&ICBNTV&").append(Device.gdid).toString());
	}

	/**
	 * One IV shared by all three cipher methods; its 16 characters give the 16-byte IV that AES in
	 * CBC mode needs.
	 */
	private static final String IV_KEY = "0102030405060708";

	public static String getJSONSize(String json)
	{
		// Byte count in the default charset divided by 1024, shown with two decimals, e.g. 1536
		// bytes give "1.50k". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		return new StringBuilder(String.valueOf(df.format(((float) json.getBytes().length) / 1024))).append("k").toString();
	}

	public static String spliceUrls(ArrayList<String> urls)
	{
		// Null or empty input gives null. Otherwise every url is prefixed with "||" and the first
		// two characters are removed, so [a, b] gives "a||b".
		if (urls == null || urls.isEmpty())
		{
			Log.e("Urls is null or empty");
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (String url : urls)
		{
			sb.append("||").append(url);
		}
		String result = sb.toString().substring(2);
		return result;
	}

	/**
	 * 编码
	 * 
	 * @param data
	 * @return String
	 */

	public static String base64Encode(byte[] data)
	{
		String result = null;
		try
		{
			// Base64.DEFAULT breaks output into lines and ends it with a newline; any exception
			// gives null.
			result = Base64.encodeToString(data, Base64.DEFAULT);
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * 获取当前进程的进程名
	 * 
	 * @param context
	 * @return
	 */
	public static String getProcessName(Context context)
	{
		// Finds the running process whose pid matches this one; "" is returned if it is not
		// listed.
		final int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
		{
			if (appProcess.pid == pid)
			{
				return appProcess.processName;
			}
		}
		return "";
	}

	/**
	 * 将map中的键值对分别转换成key=value的形式，并以&连接，生成新的字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String convertMapToString(HashMap<String, String> map)
	{
		// Null or empty map gives "". Pairs come out in HashMap iteration order, which is not
		// fixed, and keys and values are not encoded. For example {a=1, b=2} gives "a=1&b=2&", and
		// the last "&" is then removed.
		if (map == null || map.isEmpty())
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("&");
		}
		int len = sb.length();
		if (len > 0)
		{
			sb.deleteCharAt(len - 1);
		}
		return sb.toString();
	}
}
