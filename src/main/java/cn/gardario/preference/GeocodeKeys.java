/*
 * A single public, writable static key shared by all callers.
 */
package cn.gardario.preference;

/** Key of the reverse geocoder: a hidden int array whose value is not in the tree (null here). */
public class GeocodeKeys {
    public static int[] REVERSE_GEOCODE_KEY;
}
