/*
 * Callback receiving result strings tagged by domain and code, plus onDone.
 */
package cn.gardario.proguard;

public abstract interface ResultListener2 {
	public abstract void onResult(String result, String domain,
			String code);

	public abstract void onDone();
}
