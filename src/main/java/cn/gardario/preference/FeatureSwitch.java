/*
 * Public mutable flags read globally; each starts as SUPPORTED and stays so until code reassigns
 * it.
 */
package cn.gardario.preference;

/** Which data features are supported (SUPPORTED) or not (0); set by DataModelCenter.updateSwitches. */
public class FeatureSwitch {
    public static final int SUPPORTED = 1;
    public static int contactSwitch = SUPPORTED;
    public static int applicationSwitch = SUPPORTED;
    public static int memoSwitch = SUPPORTED;
    public static int locationSwitch = SUPPORTED;
}
