/*
 * Holds a compile-time debug flag, fixed to false, for shared use.
 */
package com.youku.common;

public class Constants {
    public static final boolean isDebug = false;
}
