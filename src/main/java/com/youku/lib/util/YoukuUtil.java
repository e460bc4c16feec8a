/*
 * Static helpers shared by the app: formatting of durations, dates and play counts, checks for
 * emails, nicknames, passwords and phone numbers, MD5 hashing, URL redirect resolution and
 * encoding, and thin wrappers that read Bundles and JSON or post Handler messages while catching
 * their exceptions. Many helpers log or swallow failures and return a default such as "", 0 or the
 * input itself rather than throwing. The mutable shared state is the session id, written by
 * initSessionID and read by getSessionID, and the seeded Random behind rand. Push settings are
 * read from application preferences and resources and written through the push SDK.
 */
package com.youku.lib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.utils.Util;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.push.PushCollectHandler;
import com.youku.logger.utils.Logger;
import com.youku.pushsdk.control.PushManager;
import com.youku.pushsdk.util.PushUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

public class YoukuUtil {

	public static final String TAG = "YoukuUtil";
	/**
	 * Stays "" until initSessionID succeeds; getSessionID returns whatever was last stored here.
	 */
	private static String sessionID = "";
	/**
	 * Held through a WeakReference so this static field does not keep a stored Context alive once
	 * it is released elsewhere.
	 */
	public static WeakReference<Context> gCurrentContext = null;
	/**
	 * Seeded with the clock at class load; rand draws from this one shared instance.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Preference key for the desktop push notice switch, read by isOpenPushNotify.
	 */
	public static String IS_OPEN_PUSH_NOTIFY = "switch_destop_notice";

	public static boolean isContains(String str, String[] strs) {
		boolean flag = false;
		// asList wraps the array without copying, and contains compares with equals, so a null str
		// matches a null element; a null strs array throws NullPointerException.
		List<String> tempList = Arrays.asList(strs);
		if (tempList.contains(str)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Recursively deletes a file or a whole directory tree; a missing path does nothing and failed
	 * deletes are not reported.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				if (file.isDirectory()) {
					// Children are deleted first because File.delete removes a directory only when
					// it is empty.
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
				// Runs after the children are gone; without the loop above, deleting a non-empty
				// directory would fail.
				file.delete();
			}
		}
	}

	// is不能为null
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// A read error ends the loop and the text read so far is returned; the stream is closed in
		// every case.
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets the system line separator appended, so the result ends with a
				// separator even when the input did not, and the input's own line endings are
				// replaced.
				sb.append(line + System.getProperty("line.separator"));
			}
		} catch (IOException e) {

		} finally {
			try {
				is.close();
			} catch (IOException e) {

			}
		}
		return sb.toString();
	}

	/**
	 * Integer division drops the sub-second part: 125999 ms becomes 125 s, shown as "02:05".
	 */
	public static String formatDurationMillisecond(int millisecond) {
		return formatDuration(millisecond / 1000);
	}

	/**
	 * Splits seconds into hours, minutes and seconds, showing hours only when non-zero. Example
	 * 3725: hh = 1, the remaining 125 gives mm = 2 and 5 seconds, so "01:02:05"; 125 alone gives
	 * "02:05".
	 */
	public static String formatDuration(int second) {
		int hh = 0;
		int mm = 0;
		if (second >= 60 * 60) {
			hh = second / (60 * 60);
		}
		if (second - hh * 60 * 60 >= 60) {
			mm = (second - hh * 60 * 60) / 60;
		}
		return hh == 0 ? String.format("%1$02d:%2$02d", mm, second - hh * 60
				* 60 - mm * 60) : String.format("%1$02d:%2$02d:%3$02d", hh, mm,
						second - hh * 60 * 60 - mm * 60);
	}

	/**
	 * Takes milliseconds and shows minutes:seconds with minutes never wrapped into hours: 3725000
	 * gives 3725 s, m = "62", s = "5" padded to "05", so "62:05".
	 */
	public static String formatTime(long time) {
		long ms = time / 1000;
		String m = "" + ms / 60;
		String s = "" + ms % 60;
		if (m.length() == 1) {
			m = "0" + m;
		}
		if (s.length() == 1) {
			s = "0" + s;
		}
		return m + ":" + s;
	}

	/**
	 * Reads a dot-separated time: "1.5" gives "01:05" and "1.2.3" gives "01:02:03". Any other part
	 * count yields "", and a non-numeric part throws NumberFormatException.
	 */
	public static String formatDuration(String time) {
		String[] time_ = time.split("\\.");
		return time_.length == 2 ? String.format("%1$02d:%2$02d",
				Integer.parseInt(time_[0]), Integer.parseInt(time_[1]))
				: time_.length == 3 ? String.format("%1$02d:%2$02d:%3$02d",
						Integer.parseInt(time_[0]), Integer.parseInt(time_[1]),
						Integer.parseInt(time_[2])) : "";

	}

	/**
	 * 检测是否符合email格式 由数字、26个英文字母或下划线组成的字符串 @ 字符串 . 字符串 字符串为2至3位
	 * 
	 * @param line
	 * @return 1为ture，0为false
	 */
	public static boolean checkEmail(String line) {
		boolean ret;
		// Any character counted by getChineseCharCount rejects the address before the regex runs.
		if (getChineseCharCount(line) != 0)// 去除中文
			ret = false;
		else {
			Pattern p = Pattern.compile("\\w+@(\\w+\\.)+[a-z]{2,3}");
			Matcher m = p.matcher(line);
			ret = m.matches();
			Logger.d(TAG, "YoukuUtil.checkEmail(" + ret + ")," + line + "|");
		}
		return ret;
	}

	/**
	 * 检测用户名，只允许数字、字母、汉字
	 * 
	 * @param line
	 * @return
	 */
	public static boolean checkUserNickName(String line) {
		// find() looks for any run of disallowed characters, so the check passes only when none
		// exist; an empty string therefore passes.
		Pattern p = Pattern.compile("[^0-9a-zA-Z\u4e00-\u9fa5]+");
		Matcher m = p.matcher(line);
		return !m.find();
	}

	/**
	 * 检测密码，只允许数字、字母
	 * 
	 * @param line
	 * @return
	 */
	public static boolean checkPassword(String line) {
		// Same approach as checkUserNickName but with ASCII letters and digits only; an empty
		// string also passes.
		Pattern p = Pattern.compile("[^0-9a-zA-Z]+");
		Matcher m = p.matcher(line);
		return !m.find();
	}

	/**
	 * 得到中英文混合字符串长度
	 * 
	 * @param str
	 * @return
	 */
	public static int getEnNZhMixStringLength(String str) {
		// Characters counted by getChineseCharCount add one extra, so they weigh two: "ab中" gives
		// 3 + 1 = 4.
		return str.length() + getChineseCharCount(str);
	}

	/**
	 * 判断字符串里的中文个数
	 * 
	 * @param str
	 * @return
	 */
	public static int getChineseCharCount(String str) {
		String tempStr;
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			tempStr = String.valueOf(str.charAt(i));
			// getBytes uses the default charset; under UTF-8, Android's default, every
			// non-surrogate char from U+0800 up takes 3 bytes, so that whole range is counted, not
			// only Chinese.
			if (tempStr.getBytes().length == 3) {// 中文utf-8编码长度为3，gb2312为2
				count++;
			}
		}
		return count;
	}

	/**
	 * Given an InputStream, this method returns a string that contains all data
	 * read from the stream.
	 * 
	 * @param inputStream
	 *            The input stream.
	 * @return A string representing the content read from the stream.
	 * @throws Exception
	 */
	public static String readStream(InputStream inputStream) throws Exception {
		// Copies the stream into memory in 1024-byte chunks until read returns -1, then closes
		// both streams; the bytes are decoded with the default charset.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputStream.close();
		return new String(outStream.toByteArray());
	}

	/**
	 * Comma-joins the values with no trailing comma: {1, 2, 3} gives "1,2,3", and an empty array
	 * gives "".
	 */
	public static String join(int[] ints) {
		String str = "";
		int i = 0;
		for (int x : ints) {
			str += x;
			// The counter i spots the last element so that no comma follows it.
			if (i != ints.length - 1) {
				str += ",";
			}
			i++;
		}
		return str;
	}

	public static String join(long[] ints) {
		String str = "";
		int i = 0;
		for (long x : ints) {
			str += x;
			if (i != ints.length - 1) {
				str += ",";
			}
			i++;
		}
		return str;
	}

	/**
	 * null elements appear as the text "null".
	 */
	public static String join(String[] ints) {
		String str = "";
		int i = 0;
		for (String x : ints) {
			str += x;
			if (i != ints.length - 1) {
				str += ",";
			}
			i++;
		}
		return str;
	}

	/**
	 * Parses each element in order; one non-numeric or out-of-range string throws
	 * NumberFormatException and no array is returned.
	 */
	public static int[] string2int(String[] strs) {
		int i = 0;
		int[] ints = new int[strs.length];
		for (String str : strs) {
			ints[i] = Integer.parseInt(str);
			i++;
		}
		return ints;
	}

	public static long[] string2long(String[] strs) {
		int i = 0;
		long[] longs = new long[strs.length];
		for (String str : strs) {
			longs[i] = Long.parseLong(str);
			i++;
		}
		return longs;
	}

	/**
	 * Two nulls are equal and one null is not; otherwise the lengths must match and elements are
	 * compared pairwise with equals, so a null element in a throws NullPointerException.
	 */
	public static boolean equals(Object[] a, Object[] b) {
		if (a == null & b == null) {
			return true;
		}

		if ((a == null & b != null)) {
			return false;
		}
		if (a != null & b == null) {
			return false;
		}

		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i != Math.min(a.length, b.length); i++) {
			if (!a[i].equals(b[i])) {
				return false;
			}

		}
		return true;
	}

	/* 格式排版 */
	public static String formatString(String string, int maxlength) {
		// Strips ASCII spaces, CR, LF, tab and full-width spaces, then prefixes two full-width
		// spaces as a paragraph indent; the indent counts toward maxlength.
		string = string.replaceAll(" ", "").replaceAll("\r", "")
				.replaceAll("\n", "").replaceAll("\t", "").replaceAll("　", "");
		string = "　　" + string;
		// Uses >=, so text exactly maxlength long is still cut and suffixed: with maxlength 5,
		// "abc" becomes the 5-character indented text plus " . . .".
		if (string.length() >= maxlength) {
			string = string.substring(0, maxlength) + " . . .";
		}
		return string;
	}

	/**
	 * Empty or null gives "0次", and text already holding 次 is returned as is. Otherwise commas are
	 * removed and the number is reformatted, so "12,345" becomes "1.2 万次"; unparseable text comes
	 * back unchanged.
	 */
	public static String fromatNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return "0次";
		} else {
			if (!number.contains("次")) {
				try {
					number.replaceAll(",", "");
					number = fromatNumber(Long.parseLong(number.replaceAll(",",
							"")));
				} catch (Exception e) {

				}

			}
			return number;
		}
	}

	/**
	 * Below 10000 the plain count is shown. From 10000 up to 100000000 it is divided by 10000 with
	 * one decimal, and above that by 100000000: 12345 gives "1.2 万次" and 150000000 gives "1.5 亿次".
	 * The format leaves a space before the unit, and the decimal separator follows the default
	 * locale.
	 */
	public static String fromatNumber(long number) {
		try {
			if (number < 10000) {
				return String.valueOf(number) + "次";
			} else if (number >= 10000 && number < 100000000) {
				double d = number / 10000.0;
				return String.format("%.1f ", d) + "万次";
			} else {
				double d = number / 100000000.0;
				return String.format("%.1f ", d) + "亿次";
			}
		} catch (Exception e) {
			return String.valueOf(number) + "次";
		}
	}

	/**
	 * Same pattern as getCurrentTime, using the default time zone.
	 */
	public static String getStringDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	@TargetApi(11)
	public static void hideSystemUi(Activity act) {
		// From API 15 the value 1 is passed straight to setSystemUiVisibility.
		if (Build.VERSION.SDK_INT >= 15) {
			act.getWindow().getDecorView().setSystemUiVisibility(1);
		} else if (Build.VERSION.SDK_INT >= 11) {
			try {
				Class<View> classView = View.class;
				Field system_ui_flag_hide_navigation = classView
						.getDeclaredField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				Object o = system_ui_flag_hide_navigation.get(classView);
				Method setSystemUiVisibility = classView.getMethod(
						"setSystemUiVisibility", int.class);
				setSystemUiVisibility.invoke(act.getWindow().getDecorView(), o);
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * A string holding only whitespace also counts as null.
	 */
	public static boolean isNull(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isStringValid(String s) {
		return !isNull(s);
	}

	/**
	 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, padding single
	 * digits with "0". With is32 all 32 characters are returned; otherwise characters 8 through 23
	 * are returned in upper case, 16 in all.
	 */
	public static String getMD5Str(String str, boolean is32) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "getMD5Str()", e);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "getMD5Str()", e);
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return is32 ? md5StrBuff.toString() : md5StrBuff.substring(8, 24)
				.toString().toUpperCase();
	}

	public static boolean isFinalUrl(String sturl) {
		String lastString = sturl.substring(
				Math.max(sturl.length() - 10, 0), // so we do not get out of
													// range
				sturl.length());
		lastString = lastString.toLowerCase().trim(); // save, we don't really
														// need to check all
														// url's length
		return lastString.endsWith(".3gp") || lastString.endsWith(".mp4")
				|| lastString.endsWith(".flv") || sturl.contains("m3u8");
	}

	/**
	 * Resolves temporary redirects: a URL that does not already look final is opened with redirect
	 * following turned off. This is blocking network I/O, so call it off the main thread.
	 */
	public static String getFinalUrl(String strUrl) {
		String exceptionString = "";
		try {
			if (!isFinalUrl(strUrl)) {
				URL url = new URL(strUrl);
				HttpURLConnection urlconn = (HttpURLConnection) url
						.openConnection();
				urlconn.setInstanceFollowRedirects(false);
				urlconn.connect();
				// Only 302 is followed, and any other status leaves strUrl as it is. The Location
				// target is resolved recursively until isFinalUrl accepts it.
				if (urlconn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
					String newUrl = urlconn.getHeaderField("Location");
					try {
						urlconn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
					}
					if (isFinalUrl(newUrl)) {
						strUrl = newUrl;
					} else {
						strUrl = getFinalUrl(newUrl);
					}
				} else {
					try {
						urlconn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
					}
				}
			}
		} catch (MalformedURLException e) {
			// A malformed URL or I/O error is logged, and the URL held at that point is returned,
			// which at this level is the input.
			exceptionString += e.toString();
			Logger.e(TAG, "getLastUrl()," + exceptionString, e);
		} catch (IOException e) {
			exceptionString += e.toString();
			Logger.e(TAG, "getLastUrl()," + exceptionString, e);
		}
		return strUrl;
	}

	/**
	 * Returns the active network's type name lowercased and URL-encoded, so "WIFI" gives "wifi";
	 * with no active network it returns "".
	 */
	public static String getNetworkState(Context con) {
		TelephonyManager tmanager = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo != null) {
			return URLEncoder_LowerCase(networkinfo.getTypeName());
		} else {
			return "";
		}
	}

	public static boolean getJsonBoolean(JSONObject jsonobj, String key,
			boolean def, boolean iscritical) {
		try {
			def = jsonobj.isNull(key) ? false : jsonobj.getBoolean(key);
		} catch (JSONException e) {
			if (iscritical) {
				Logger.e(TAG, "getJsonBoolean()", e);
			} else {
				Logger.d(TAG, "getJsonBoolean()", e);
			}
		}
		return def;
	}

	/**
	 * getSimOperator gives the SIM's MCC+MNC code; any exception leaves "".
	 */
	public static String getOperator(Context con) {
		String simOperator = "";
		try {
			TelephonyManager telManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			simOperator = telManager.getSimOperator();
		} catch (Exception e) {
		}
		return simOperator;
	}

	/**
	 * The left shift followed by the unsigned right shift clears the sign bit and gives a
	 * non-negative int. The result therefore lies from 0 to maxvalue - 1 for a positive maxvalue,
	 * and zero throws ArithmeticException.
	 */
	public static int rand(int maxvalue) {
		return (random.nextInt() << 1 >>> 1) % maxvalue;
	}

	/**
	 * One listener handles both buttons and tells them apart by its which argument
	 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). The title, message and button
	 * arguments are string resource ids.
	 */
	public static void popDalog(int title, int msg, int positive_button,
			int negative_button, DialogInterface.OnClickListener listener,
			Context con) {
		new AlertDialog.Builder(con).setTitle(title).setMessage(msg)
				.setPositiveButton(positive_button, listener)
				.setNegativeButton(negative_button, listener).show();
	}

	/**
	 * A missing, null or blank value, or a failure such as a null bundle, yields Default.
	 */
	public static String getBundleValue(Bundle bundle, String label,
			String Default, boolean iscritical) {
		String value = null;
		try {
			value = bundle.getString(label);
		} catch (Exception e) {
			if (iscritical) {
				Logger.e(TAG, "getBundleValue()", e);
			} else {
				Logger.d(TAG, "getBundleValue()", e);
			}
		}
		value = YoukuUtil.isNull(value) ? Default : value;
		return value;
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so Default is kept only when the call throws, for
	 * example on a null bundle. iscritical only picks the log level.
	 */
	public static int getBundleInt(Bundle bundle, String label, int Default,
			boolean iscritical) {
		int value = Default;
		try {
			value = bundle.getInt(label);
		} catch (Exception e) {
			if (iscritical) {
				Logger.e(TAG, "getBundleInt()", e);
			} else {
				Logger.d(TAG, "getBundleInt()", e);
			}
		}
		return value;
	}

	/**
	 * As in getBundleInt, a missing key gives false, not Default.
	 */
	public static boolean getBundleBoolean(Bundle bundle, String label,
			boolean Default, boolean iscritical) {
		boolean value = Default;
		try {
			value = bundle.getBoolean(label);
		} catch (Exception e) {
			if (iscritical) {
				Logger.e(TAG, "getBundleBoolean()", e);
			} else {
				Logger.d(TAG, "getBundleBoolean()", e);
			}
		}
		return value;
	}

	/**
	 * Message.obtain reuses a pooled message; a null handler raises NullPointerException, which is
	 * caught and logged as an error.
	 */
	public static void sendMessage(Handler mhandler, int msg) {
		try {
			Message message = Message.obtain();
			message.what = msg;
			mhandler.sendMessage(message);
		} catch (Exception e) {
			Logger.e(TAG, "sendMessage()", e);
		}
	}

	public static void sendMessage(Handler mhandler, int mwhat, int marg1,
			int marg2) {
		try {
			Message message = Message.obtain();
			message.what = mwhat;
			message.arg1 = marg1;
			message.arg2 = marg2;
			mhandler.sendMessage(message);
		} catch (Exception e) {
			Logger.e(TAG, "sendMessage()", e);
		}
	}

	public static void sendMessage(Handler mhandler, int mwhat, Object ob,
			int marg1, int marg2) {
		try {
			Message message = Message.obtain();
			message.what = mwhat;
			message.obj = ob;
			message.arg1 = marg1;
			message.arg2 = marg2;
			mhandler.sendMessage(message);
		} catch (Exception e) {
			Logger.e(TAG, "sendMessage()", e);
		}
	}

	/**
	 * Lowercases before encoding. URLEncoder.encode writes spaces as "+" and percent-escapes
	 * reserved characters, so "Mobile Data" gives "mobile+data"; null or "" give "".
	 */
	public static String URLEncoder_LowerCase(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}
		try {
			str = URLEncoder.encode(str.toLowerCase(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "URLEncoder()", e);
		} catch (NullPointerException e) {
			Logger.e(TAG, "URLEncoder()", e);
		}
		return str;
	}

	/**
	 * Same as URLEncoder_LowerCase without lowercasing; on failure the unencoded input is
	 * returned.
	 */
	public static String URLEncoder(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Unlike the earlier overloads, failures here are logged at debug level.
	 */
	public static void sendMessage(Handler handler, int mwhat, Object ob) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.obj = ob;
			handler.sendMessage(m);
		} catch (Exception e) {
			Logger.d(TAG, "sendMessage()", e);
		}
	}

	/**
	 * A null handler is checked up front and only logged, so no message is sent.
	 */
	public static void sendMessage(Handler handler, int mwhat, int arg1) {
		try {
			if (handler == null)
				Logger.d("sendMessage", "handler==null");
			else {
				Message m = Message.obtain();
				m.what = mwhat;
				m.arg1 = arg1;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			Logger.d(TAG, "sendMessage()", e);
		}
	}

	public static void sendMessage(Handler handler, int mwhat, Object ob,
			int arg1) {
		try {
			if (handler == null)
				Logger.d("F.sendMessage", "handler==null");
			else {
				Message m = Message.obtain();
				m.what = mwhat;
				m.obj = ob;
				m.arg1 = arg1;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			Logger.d(TAG, "sendMessage()", e);
		}
	}

	/**
	 * @deprecated
	 * @param jsonobj
	 * @param key
	 * @return
	 */
	@Deprecated
	public static String getJsonValue(JSONObject jsonobj, String key) {
		// optString yields "" for a missing key, and a null object also gives "".
		return jsonobj != null ? jsonobj.optString(key) : "";
	}

	/**
	 * @deprecated
	 * @param jsonobj
	 * @param key
	 * @param def
	 * @return
	 */
	@Deprecated
	public static int getJsonInit(JSONObject jsonobj, String key, int def) {
		// A missing or JSON-null key keeps def. getInt also accepts numeric strings, and a value
		// it cannot turn into an int is logged and def is returned.
		try {
			def = jsonobj.isNull(key) ? def : jsonobj.getInt(key);
		} catch (JSONException e) {
			Logger.d(TAG, "getJsonInit()", e);
		}
		return def;
	}

	/**
	 * @param T
	 *            时间字符串
	 * @return 秒
	 */
	public static int getSecond(String T) {
		// Without a colon the whole string is parsed as seconds, throwing NumberFormatException if
		// it is not numeric.
		if (-1 != T.indexOf(":")) {
			String StrSecond, StrMinutes, StrHours;
			String time = new String(T);
			// Prefixing three colons guarantees each lastIndexOf below finds one, so missing
			// leading fields become empty strings. "1:02:03" gives seconds "03", minutes "02" and
			// hours "1", so 3723. In "2:05" hours is "", whose parse fails, is logged and adds
			// nothing, giving 125.
			time = ":::" + time;
			int lastIndex = time.lastIndexOf(":");
			StrSecond = time.substring(lastIndex + 1);
			time = time.substring(0, lastIndex);
			lastIndex = time.lastIndexOf(":");
			StrMinutes = time.substring(lastIndex + 1);
			time = time.substring(0, lastIndex);
			lastIndex = time.lastIndexOf(":");
			StrHours = time.substring(lastIndex + 1);
			int second = 0;
			try {
				second += Integer.parseInt(StrSecond);
			} catch (Exception e) {
				Logger.e(TAG, "getSecond()", e);
			}
			try {
				second += Integer.parseInt(StrMinutes) * 60;
			} catch (Exception e) {
				Logger.e(TAG, "getSecond()", e);
			}
			try {
				second += Integer.parseInt(StrHours) * 3600;
			} catch (Exception e) {
				Logger.e(TAG, "getSecond()", e);
			}
			return second;
		} else {
			return Integer.parseInt(T);
		}
	}

	public static String normalizeString(String input) {
		if (input == null) {
			return "";
		} else {
			return input;
		}
	}

	/**
	 * Edits the record in place, turning null strings into "", and returns the same object; null
	 * passes through.
	 */
	public static PlayHistory normalizePlayHistory(PlayHistory input) {
		PlayHistory pl = input;
		if (pl != null) {
			pl.accountLocally = YoukuUtil.normalizeString(pl.accountLocally);
			pl.setCats(YoukuUtil.normalizeString(pl.getCats()));
			pl.setImg(YoukuUtil.normalizeString(pl.getImg()));
			// playtime is rebuilt from lastupdate, which formatToTime treats as seconds since the
			// epoch.
			pl.setPlaytime(YoukuUtil.normalizeString(YoukuUtil
					.formatToTime(pl.getLastupdate())));
			pl.setShowid(YoukuUtil.normalizeString(pl.getShowid()));
			pl.setShowname(YoukuUtil.normalizeString(pl.getShowname()));
			pl.setTitle(YoukuUtil.normalizeString(pl.getTitle()));
			pl.setTotal_pv(YoukuUtil.normalizeString(pl.getTotal_pv()));
			pl.setVideoid(YoukuUtil.normalizeString(pl.getVideoid()));
			pl.setVideoinfo(YoukuUtil.normalizeString(pl.getVideoinfo()));
		}
		return pl;
	}

	/**
	 * 服务器 传回来的uid，是真实uid >> 2再和 "U"拼起来组成的 带有U前缀的，类似
	 * 
	 * @param uid
	 * @return
	 */
	public static String getUIDNumber(String uid) {
		// null or empty becomes "0", and a value not starting with "U" is returned unchanged.
		if (TextUtils.isEmpty(uid)) {
			uid = "0";
		}

		if (!uid.equals("0") && uid.indexOf("U") == 0) {
			uid = uid.substring(1);
			String decodeId = null;
			int uidint = 0;
			try {
				// After the "U" is cut off, the rest is Base64-decoded, parsed as an int and
				// shifted right by 2, so a decoded "400" gives "100". Any decode or parse failure
				// gives "0".
				byte[] decodeIdByte = Base64.decode(uid, Base64.DEFAULT);
				decodeId = new String(decodeIdByte);
				uidint = Integer.parseInt(decodeId);
				uidint = uidint >> 2;
				if (uidint != 0) {
					uid = uidint + "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				uid = "0";
			}

		}

		return uid;
	}

	/**
	 * Stores the MD5 of the time, id and guid in sessionID for getSessionID; on failure the
	 * previous value stays.
	 */
	public static void initSessionID(String id, String guid) {
		try {
			sessionID = Util.getMD5Str(Util.getTime() + id + guid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSessionID() {
		return sessionID;
	}

	/**
	 * 获取OpenUDID
	 * 
	 * @return
	 */
	public static String getOUID() {
		// Returns "" until OpenUDID_manager has been initialized.
		String ouid = "";

		if (OpenUDID_manager.isInitialized()) {
			ouid = OpenUDID_manager.getOpenUDID();
		}
		return ouid;
	}

	/**
	 * 计算时间差，单位hour
	 * 
	 * @param oldTime
	 *            以前的时间
	 * @param newTime
	 *            现在的时间
	 * @return
	 */
	public static int diffHours(String oldTime, String newTime) {
		// Integer division truncates, so times 90 minutes apart give 1, and an oldTime later than
		// newTime gives a negative result. A parse failure returns 0.
		int diffHours = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(newTime);
			Date d2 = df.parse(oldTime);
			diffHours = (int) ((d1.getTime() - d2.getTime()) / (3600 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return diffHours;
	}

	/**
	 * 计算时间差，单位second
	 * 
	 * @param oldTime
	 *            以前的时间
	 * @param newTime
	 *            现在的时间
	 * @return
	 */
	public static long diffSeconds(String oldTime, String newTime) {
		// Returns newTime minus oldTime in whole seconds. The result is negative if oldTime is
		// later and 0 if either string fails to parse.
		long diffTime = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(newTime);
			Date d2 = df.parse(oldTime);
			diffTime = (d1.getTime() - d2.getTime());
			diffTime = diffTime / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return diffTime;
	}

	/**
	 * 获得当前时间字符串
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		String currentTime = "";

		try {
			// 字符串表示的时间格式
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			currentTime = df.format(new Date());// new Date()为获取当前系统时间
		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentTime;
	}

	/**
	 * 把long 型时间转化为String
	 * 
	 * @param time
	 * @return String
	 */
	public static String formatToTime(long time) {
		// The input is in seconds and is multiplied by 1000 for Date; the output uses the default
		// time zone, matching formatTimeToLong for whole seconds.
		String sDateTime = "";

		try {
			// 字符串表示的时间格式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt = new Date(time * 1000);
			sDateTime = sdf.format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sDateTime;
	}

	/**
	 * 把String 型时间转化为long
	 * 
	 * @param time
	 * @return long
	 */
	public static long formatTimeToLong(String time) {
		// Parses in the default time zone and returns seconds since the epoch, or 0 on a
		// ParseException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		long l = 0;
		try {
			date = format.parse(time);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			l = cal.getTimeInMillis() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	public static boolean isEmailValid(String mailStr) {
		// matches() needs the whole string to fit, and the domain must end in two to four letters
		// of either case.
		Pattern pattern = Pattern
				.compile("[a-zA-Z0-9]+([_\\-\\.][a-zA-Z0-9]+)*[_\\-\\.]?[a-zA-Z0-9\\-\\_]@[a-zA-Z0-9]+([\\-\\.][a-zA-Z0-9]+)*[\\-\\.]?[a-zA-Z]{2,4}");

		Matcher matcher = pattern.matcher(mailStr);

		return matcher.matches();
	}

	public static boolean isMobileNOValid(String mobiles) {
		// 1开头的11位数字
		String telRegex = "[1]\\d{10}";
		// Exactly 11 digits with a leading 1; null or empty gives false.
		return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
	}

	/**
	 * 格式化手机号码 152-****-1234收到的验证码
	 * 
	 * @param mobiles
	 *            手机号码
	 * @return
	 */
	public static String FormatMobileTel(String mobiles) {
		// Characters 3 to 6 become "-****-", so "15212341234" gives "152-****-1234收到的验证码". Fewer
		// than 3 characters throws StringIndexOutOfBoundsException.
		StringBuilder showAccount = new StringBuilder(mobiles);
		showAccount.replace(3, 7, "-****-");
		showAccount.append("收到的验证码");
		return showAccount.toString();
	}

	/**
	 * Returns whether to open the Service Module
	 * 
	 * @param cxt
	 *            application context
	 * @return
	 */
	public static boolean isOpenMutilServiceModule(Context cxt) {
		// Reads the flag from resources, so its value can differ by resource configuration.
		Logger.d(TAG, "isOpenMutilServiceModule : "
				+ cxt.getResources().getBoolean(
						R.bool.isOpenMutilServiceModule));
		return cxt.getResources().getBoolean(R.bool.isOpenMutilServiceModule);
	}

	/**
	 * show toast with the content param
	 * 
	 * @param context
	 * @param content
	 */
	public static void makeToast(Context context, String content) {
		// Inflates toast_layout and sets its toast_title text. Toast needs a thread with a Looper,
		// normally the main thread.
		Toast mToast = new Toast(context);

		Logger.d(TAG, "try to make toast : " + content);

		View toastLayout = LayoutInflater.from(context).inflate(
				R.layout.toast_layout, null);
		TextView title = (TextView) ((ViewGroup) toastLayout)
				.findViewById(R.id.toast_title);
		title.setText(content);
		mToast.setView(toastLayout);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	// 返回当前开关状态
	public static boolean isOpenPushNotify() {
		// The stored value defaults to the "on" string, and anything other than the "off" string
		// counts as on, unknown values included.
		String lockState = YoukuTVBaseApplication.getPreferenceString(
				IS_OPEN_PUSH_NOTIFY,
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_on));
		Logger.d(TAG, "isOpenPushNotify,lockState : " + lockState);
		return !lockState
				.equals(YoukuTVBaseApplication
						.getStr(R.string.lib_option_value_off));
	}

	// 设置推送开关级别
	public static void setPushSwitch(Context context, boolean state) {
		// The SDK switch is set before the change is reported through PushCollectHandler with the
		// SWITCH_PUSH action.
		PushManager.setPushSwitch(context, state);
		PushCollectHandler.postDeviceInfo(PushUtil.getAppType(context),
				PushCollectHandler.UserAction.SWITCH_PUSH);
	}

	public static String encodeUrl(String origin) {
		// null or empty input is returned as is.
		if (!TextUtils.isEmpty(origin)) {
			try {
				URL url = new URL(origin);
				// The multi-argument URI constructor quotes illegal characters, and toASCIIString
				// also escapes non-ASCII ones. It quotes '%' too, so escapes already in the URL are
				// put back. On failure the original string is returned.
				URI uri = new URI(url.getProtocol(), url.getUserInfo(),
						url.getHost(), url.getPort(), url.getPath(),
						url.getQuery(), url.getRef());
				String encodedUrl = uri.toASCIIString().replace("%25", "%");
				if (!TextUtils.isEmpty(encodedUrl)) {
					origin = encodedUrl;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return origin;
	}

	public static boolean isOpenPushNotificationSwitch(Context cxt) {
		Logger.d(
				TAG,
				"isOpenPushNotificationSwitch : "
						+ cxt.getResources().getBoolean(
								R.bool.isOpenPushNotificationSwitch));
		// Same resource read as isOpenMutilServiceModule, for the push notification flag.
		return cxt.getResources()
				.getBoolean(R.bool.isOpenPushNotificationSwitch);
	}
}
