/*
 * Adds a single insert operation to ModuleState, returning a long result.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.MemoInfo;

/**
 * 备忘写入管理
 * 
 */
 
public interface MemoWriter extends ModuleState {

    public long insertMemo(MemoInfo memo);
}
