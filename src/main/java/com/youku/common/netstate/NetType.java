/*
 * Enumerates connection kinds, plus DUMMY, NONE and UNKNOWN, carrying no extra state.
 */
package com.youku.common.netstate;

public enum NetType {
    WIFI,
    BLUETOOTH,
    MOBILE,
    MOBILE_MMS,
    MOBILE_SUPL,
    MOBILE_DUN,
    MOBILE_HIPRI,
    WIMAX,
    ETHERNET,
    DUMMY,
    NONE,
    UNKNOWN;
}
