/*
 * Receives either a result text or an error type with details.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface ResultListener {
	public void onResult(String result);

	public void onError(int type, ErrorUtil errorUtil);
}
