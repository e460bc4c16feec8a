/*
 * Callback that receives a message string tagged with domain and service.
 */
package cn.gardario.proguard;

public interface MessageCallback {
	public abstract void onMessage(String domain, String service, String message);
}
