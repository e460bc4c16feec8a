/*
 * Static on/off flag that the RecognizeThread constructor sets to true.
 */
package cn.gardario.vui.wakeup;

public class WakeupSettings {
	public static boolean enabled = true;
}
