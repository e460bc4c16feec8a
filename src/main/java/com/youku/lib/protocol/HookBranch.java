/*
 * Branch names for hook types; DEFAULT is what BranchHookManager falls back to.
 */
package com.youku.lib.protocol;

/**
 * 分支类型
 */
public class HookBranch {
    public
    static final String AMLOGIC = "amlogic";
    public
    static final String K1 = "k1";
    public
    static final String MSTAR = "mstar";
    public
    static final String DEFAULT = "default";
}
