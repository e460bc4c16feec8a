package com.youku.lib.widget;

/**
 * 合并离线数据的结果回调接口
 *
 */
public interface MergeDataCallback {
	/**
	 * 合并离线数据成功
	 */
	public void mergeDataSuccess();
	/**
	 * 放弃合并离线数据
	 */
	public void mergeDataCancel();
	/**
	 * 不需要显示提示合并操作
	 */
	public void noMergeDialogShow();
}
