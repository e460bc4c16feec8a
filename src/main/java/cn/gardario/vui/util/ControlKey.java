/*
 * Eight key values; their declaration order fixes each ordinal().
 */
package cn.gardario.vui.util;

/** Remote-control keys relayed between phone and TV. */
public enum ControlKey {
    Back, Up, Down, Left, Right, Center, Home, Menu
}
