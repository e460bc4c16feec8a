/*
 * Five mutable static integer levels, each starting at 1, that any class can read or overwrite.
 */
package cn.gardario.preference;

public class FeatureLevels {
	public static int featureLevel1 = 1;
	public static int featureLevel2 = 1;
	public static int featureLevel3 = 1;
	public static int featureLevel4 = 1;
	public static int featureLevel5 = 1;
}
