/*
 * Counter that starts at the constructor value and moves by one per call; reset restores that
 * start. No bounds are checked.
 */
package com.youku.lib.util;

/**
 * 重试次数
 */
public class RetryTime {

	private int retryTime;// 重试次数
	private int DEFAULT_RETRYTIME;

	public RetryTime(int retryTime) {
		this.retryTime = retryTime;
		DEFAULT_RETRYTIME = retryTime;
	}

	/**
	 * 递减
	 */
	public void decrease() {
		retryTime--;
	}

	/**
	 * 递增
	 */
	public void increase() {
		retryTime++;
	}

	/**
	 * 将retrytime 的值回归到默认的值
	 */
	public void reset() {
		this.retryTime = DEFAULT_RETRYTIME;
	}

	public int values() {
		return retryTime;
	}
}
