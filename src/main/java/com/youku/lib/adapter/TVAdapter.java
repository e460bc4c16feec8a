/*
 * Holds app-wide adapter settings in static fields, plus the helpers that read them. initTVAdapter
 * fills them in order: first the debug and server flags from the application's debug flag, then
 * the pid, image sample size and default video format from preferences and string resources, then
 * a settings intent. isPid compares against the stored pid, so it needs initPidAndSamplesize to
 * have run first. The two switch checks work the pid out again from preferences and resources on
 * each call. A private pair of methods compares the app's signing certificate serial number with a
 * fixed decimal string.
 */
package com.youku.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.VideoFormat;
import com.youku.lib.widget.selectdialog.SelectDialog_delay;
import com.youku.logger.utils.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 通用适配
 * 
 */
public class TVAdapter {
	public static final String TAG = "TVAdapter";
	/**
	 * Image decode sample size, parsed from a string resource in initPidAndSamplesize; it stays 1
	 * until then.
	 */
	public static int imageSamplesize = 1;
	/**
	 * Set from the application's debug flag in initManifestData; each branch there gives
	 * officialServer the opposite value.
	 */
	public static boolean sDebuggable = false;
	/**
	 * Null until initPidAndSamplesize builds it from the default format and level resources.
	 */
	public static VideoFormat defaultVideoFormat;
	public static boolean officialServer = false;
	/**
	 * Compared with the base-10 text of the signing certificate's serial number in parseSignature.
	 */
	public static final String SIGN_NUMBER = "1273545608";
	/**
	 * The active pid: null until initPidAndSamplesize runs, then either the saved preference or a
	 * resource value.
	 */
	public static String Wireless_pid;
	/**
	 * Built by initNetworkSetingIntent; each call replaces it with a new instance.
	 */
	public static Intent netWorkSetingIntent;

	/**
	 * 对适配的数据进行初始化
	 */
	public static void initTVAdapter(final Context mContext) {
		// isPid relies on Wireless_pid, which only the second step here sets.
		initManifestData();
		initPidAndSamplesize(mContext);
		initNetworkSetingIntent();
	}

	/**
	 * 根据build变量自动切换上下线数据
	 */
	public static void initManifestData() {
		try {
			if (YoukuTVBaseApplication.isDebug) {
				sDebuggable = true;
				officialServer = false;
			} else {
				sDebuggable = false;
				officialServer = true;
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		Logger.d(TAG, "sDebuggable=" + sDebuggable);
		Logger.d(TAG, "officialServer=" + officialServer);
	}

	/**
	 * Reads only the first signature of this package; any exception, such as an empty signature
	 * array, yields false.
	 */
	private static boolean isSingIn(Context mContext, String signNumber) {
		boolean i = false;
		try {
			PackageInfo packageinfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(),
							PackageManager.GET_SIGNATURES);
			Signature sign = packageinfo.signatures[0];

			i = parseSignature(sign.toByteArray(), signNumber);

		} catch (Exception e) {
		}
		return i;
	}

	private static boolean parseSignature(byte[] signature, String SignNumber) {
		boolean i = false;
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			// getSerialNumber returns a BigInteger, so the match is on its decimal text form.
			String strPubKey = cert.getSerialNumber().toString();
			i = SignNumber.equals(strPubKey);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return i;
	}

	public static void initPidAndSamplesize(Context mContext) {
		// A non-empty saved pid wins over resources; an empty one leads to a resource lookup, and
		// the result is saved so later launches reuse it.
		String string = YoukuTVBaseApplication.getPreferenceString("pid", "");
		Logger.d("RRR", "getPreferenceString pid:" + Wireless_pid);
		if (string.equals("")) {
			Wireless_pid = mContext.getString(R.string.tv_pid);
			// A build under one specific package name uses the market pid resource instead of the
			// TV one.
			if (mContext.getPackageName().equals("com.youku.tv.app.market")) {
				Wireless_pid = mContext.getString(R.string.market_pid);
			}
			Logger.d("RRR", "string pid:" + Wireless_pid);
			YoukuTVBaseApplication.savePreference("pid", Wireless_pid);
		} else {
			Wireless_pid = string;
		}
		// These three resources must hold integer text; Integer.parseInt throws
		// NumberFormatException otherwise, and nothing here catches it.
		imageSamplesize = Integer.parseInt(mContext
				.getString(R.string.insamplesize));
		int defaultFormat = Integer.parseInt(mContext
				.getString(R.string.default_format));
		int default_vlevel = Integer.parseInt(mContext
				.getString(R.string.default_vlevel));
		// The focus index is 2 minus the level, so level 0 gives focus 2 and level 2 gives focus
		// 0; any other level leaves the dialog's focus unchanged.
		switch (default_vlevel) {
		case 0:
			SelectDialog_delay.setDefaultFocus(2);
			break;
		case 1:
			SelectDialog_delay.setDefaultFocus(1);

			break;
		case 2:
			SelectDialog_delay.setDefaultFocus(0);
			break;
		}
		defaultVideoFormat = new VideoFormat(defaultFormat, default_vlevel);
	}

	/**
	 * 判断当前pid是否为指定资源中的pid
	 * 
	 * @return 如果是则返回true,否则返回false
	 */
	public static boolean isPid(Context mContext, int id) {
		boolean back = false;
		try {
			// A missing resource id throws and is reported as false; a null Wireless_pid also
			// gives false, because equals(null) is false.
			String idpid = mContext.getString(id);
			back = idpid.equals(Wireless_pid);
		} catch (Exception e) {
			back = false;
			e.printStackTrace();
		}
		return back;
	}

	/**
	 * 是否默认关闭了多屏开关
	 * 
	 * @return 如果默认关闭则返回true,否则返回false
	 */
	public static boolean isDefaultMultiScreenSwitchOff(Context mContext) {
		boolean isPidOne = false;
		try {
			// Works the pid out the same way as initPidAndSamplesize, but neither stores it in
			// Wireless_pid nor saves it.
			String string = YoukuTVBaseApplication.getPreferenceString("pid",
					"");
			Log.d("RRR", "!!=!! getPreferenceString pid:" + string);
			if (string.equals("")) {
				string = mContext.getString(R.string.tv_pid);
				if (mContext.getPackageName().equals(
						"com.youku.tv.app.market")) {
					string = mContext.getString(R.string.market_pid);
				}
			}
			// True when the pid matches any one of seven pid resources.
			isPidOne = mContext.getString(R.string.pid_haixin).equals(string)
					|| mContext.getString(R.string.pid_haimeidi).equals(string)
					|| mContext.getString(R.string.pid_changhong).equals(string)
					|| mContext.getString(R.string.pid_weilingkeji).equals(
							string)|| mContext.getString(R.string.pid_kangjia_jingtai).equals(
							string)|| mContext.getString(R.string.pid_kangjia_dongtai).equals(
							string)
					|| mContext.getString(R.string.pid_haier).equals(string);
		} catch (Exception e) {
			Log.d("RRR", "!!=!! isDefaultMultiScreenSwitchOff Exception " + e);
			isPidOne = false;
			e.printStackTrace();
		}
		Log.d("RRR", "!!=!! isDefaultMultiScreenSwitchOff : "
				+ isPidOne);
		return isPidOne;
	}
	
	public static Intent initNetworkSetingIntent() {
		// Uses the general system settings action, not a network-specific screen.
		netWorkSetingIntent = new Intent("android.settings.SETTINGS");
		return netWorkSetingIntent;
	}
	/**
	 * 是否关闭上下键调节音量功能
	 * 
	 * @return 如果关闭则返回true,否则返回false
	 */
	public static boolean isDpadUpDownSetVolumeSwitchOff(Context mContext) {
		boolean isPidSetVolumeSwitchOff = false;
		try {
			String string = YoukuTVBaseApplication.getPreferenceString("pid",
					"");
			Log.d("RRR", "!!=!! getPreferenceString pid:" + string);
			if (string.equals("")) {
				string = mContext.getString(R.string.tv_pid);
				if (mContext.getPackageName().equals(
						"com.youku.tv.app.market")) {
					string = mContext.getString(R.string.market_pid);
				}
			}
			// Only a match with this one pid resource turns off the up/down volume keys.
			isPidSetVolumeSwitchOff = mContext.getString(
					R.string.pid_chuangweikukai).equals(string);
		} catch (Exception e) {
			Log.d("RRR", "!!=!! isDpadUpDownSetVolumeSwitchOff Exception " + e);
			isPidSetVolumeSwitchOff = false;
			e.printStackTrace();
		}
		Log.d("RRR", "!!=!! isDpadUpDownSetVolumeSwitchOff : "
				+ isPidSetVolumeSwitchOff);
		return isPidSetVolumeSwitchOff;
	}
}
