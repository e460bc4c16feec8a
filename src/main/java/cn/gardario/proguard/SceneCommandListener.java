/*
 * Takes scene-entry protocols, scene-exit ids and result messages as strings.
 */
package cn.gardario.proguard;

public interface SceneCommandListener {

	public abstract void onSceneEnter(String s);

	public abstract void onSceneExit(String s);

	public abstract void onMessage(String s);
}
