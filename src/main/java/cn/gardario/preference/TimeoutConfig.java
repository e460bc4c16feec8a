/*
 * Loads three tuning values from PrivatePreference into static fields, parsing each string and
 * keeping the field's previous value when the string is null, empty or fails to parse.
 */
package cn.gardario.preference;

public class TimeoutConfig {
	
	//异步任务最大超时时间
	public static int asyncTimeout = 10000;
	
	//GPS获取位置信息超时时间
	public static int gpsGetTimeout = 10000;
	
	//字符串模糊匹配得分
	public static double fuzzyMatchScore = 0.5;
	
	public static void loadTimeouts() {
		String value = PrivatePreference.getValue("async_timeout", "10000");
		if (value != null && !value.equals("")) {
			try {
				asyncTimeout = Integer.parseInt(value);
			} catch (Exception e) {
				//do nothing
			}
		}
		
		value = PrivatePreference.getValue("gps_get_timeout", "10000");
		if (value != null && !value.equals("")) {
			try {
				gpsGetTimeout = Integer.parseInt(value);
			} catch (Exception e) {
				//do nothing
			}
		}
		
		// The field starts at 0.5, but the fallback passed here is "0.8", so a missing setting, if
		// getValue returns its fallback, leaves fuzzyMatchScore at 0.8 after loading.
		value = PrivatePreference.getValue("fuzzy_match_score", "0.8");
		if (value != null && !value.equals("")) {
			try {
				fuzzyMatchScore = Double.parseDouble(value);
			} catch (Exception e) {
				//do nothing
			}
		}
	}
}
