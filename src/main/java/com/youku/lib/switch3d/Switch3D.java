package com.youku.lib.switch3d;

public interface Switch3D {

    /**
     * NONE is a valid argument but neither implementation enables anything for it.
     */
    public enum Format3D {
        NONE, TOP_DOWN, LEFT_RIGHT
    }

    /**
     * enable switch3D
     *
     * @param format3d  format parameter
     * @return boolean  if success, return true; else, return false.
     */
    public abstract boolean enable3D(Format3D format3d);

    /**
     *  disable switch3D
     */
    public abstract void disable3D();
}
