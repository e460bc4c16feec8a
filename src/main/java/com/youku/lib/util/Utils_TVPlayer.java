/*
 * Converts between a numeric video quality level, 0 to 4 from lowest to highest, and its string
 * forms: the setting value from Settings.SettingOption, a display title, and back again.
 * levelToQuality and levelToQualityCh return an empty string for any level outside 0 to 4.
 * qualityToLevel returns -1 for empty or unmatched text.
 */
package com.youku.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;

public class Utils_TVPlayer {
	private static final String TAG = "Utils_TVPlayer";
	public static String KEY_PLAYHISTORY = "playHistory";
	public static String KEY_CONFIGURATION = "configuration";
	public static Context mContext;

	// 清晰度粗略值 0:流畅 1：高清 2：超清 3：1080p 4：4K
	public static String levelToQuality(int level) {
		// An empty string signals an unknown level, so callers can check with isEmpty rather than
		// null.
		String quality = "";
		switch (level) {
		case 0:
			quality = Settings.SettingOption.FORMAT_SD.getValue();
			break;
		case 1:
			quality = Settings.SettingOption.FORMAT_HD.getValue();
			break;
		case 2:
			quality = Settings.SettingOption.FORMAT_HD2.getValue();
			break;
		case 3:
			quality = Settings.SettingOption.FORMAT_1080P.getValue();
			break;
		case 4:
			quality = Settings.SettingOption.FORMAT_4K.getValue();
			break;
		default:
			break;
		}
		return quality;
	}

	// 清晰度粗略值 0:流畅 1：高清 2：超清 3：1080p 4：4K
	public static String levelToQualityCh(int level) {
		// Levels 0 to 2 use localized string resources, while 3 and 4 use the option titles
		// directly.
		String quality = "";
		switch (level) {
		case 0:
			quality = YoukuTVBaseApplication.getStr(R.string.lib_format_sd);
			break;
		case 1:
			quality = YoukuTVBaseApplication.getStr(R.string.lib_format_hd);
			break;
		case 2:
			quality = YoukuTVBaseApplication.getStr(R.string.lib_format_hd2);
			break;
		case 3:
			quality = Settings.SettingOption.FORMAT_1080P.getTitle();
			break;
		case 4:
			quality = Settings.SettingOption.FORMAT_4K.getTitle();
			break;
		default:
			break;
		}
		return quality;
	}

	// 清晰度粗略值 0:流畅 1：高清 2：超清 3：1080p 4：4K
	public static int qualityToLevel(String quality) {
		// -1 is returned for null or empty input and for text that matches no level.
		int result = -1;
		if(TextUtils.isEmpty(quality)){
			return result;
		}
		
		// Checks from the highest level down. Each level accepts its title, its value, or the
		// value in upper case, and levels 0 to 2 also accept the localized resource string.
		// Matching is otherwise case-sensitive, so a value in mixed case matches nothing and gives
		// -1.
		if (quality.equals(Settings.SettingOption.FORMAT_4K.getTitle())
				|| quality.equals(Settings.SettingOption.FORMAT_4K.getValue())
				|| quality
						.equals(Settings.SettingOption.FORMAT_4K.getValue()
								.toUpperCase())) {
			result = 4;
		} else if (quality.equals(Settings.SettingOption.FORMAT_1080P
				.getTitle())
				|| quality.equals(Settings.SettingOption.FORMAT_1080P
						.getValue())
				|| quality.equals(Settings.SettingOption.FORMAT_1080P
						.getValue().toUpperCase())) {
			result = 3;
		} else if (quality.equals(YoukuTVBaseApplication
				.getStr(R.string.lib_format_hd2))
				|| quality.equals(Settings.SettingOption.FORMAT_HD2.getTitle())
				|| quality.equals(Settings.SettingOption.FORMAT_HD2.getValue())
				|| quality.equals(Settings.SettingOption.FORMAT_HD2.getValue()
						.toUpperCase())) {
			result = 2;
		} else if (quality.equals(YoukuTVBaseApplication
				.getStr(R.string.lib_format_hd))
				|| quality.equals(Settings.SettingOption.FORMAT_HD.getTitle())
				|| quality.equals(Settings.SettingOption.FORMAT_HD.getValue())
				|| quality.equals(Settings.SettingOption.FORMAT_HD.getValue()
						.toUpperCase())) {
			result = 1;
		} else if (quality.equals(YoukuTVBaseApplication
				.getStr(R.string.lib_format_sd))
				|| quality.equals(Settings.SettingOption.FORMAT_SD.getTitle())
				|| quality.equals(Settings.SettingOption.FORMAT_SD.getValue())
				|| quality.equals(Settings.SettingOption.FORMAT_SD.getValue()
						.toUpperCase())) {
			result = 0;
		}
		
		return result;
	}

}
