/*
 * Sends scene completion and matched commands, with their protocol, back out.
 */
package cn.gardario.proguard;

public interface SceneListener {
	public abstract void onReset();

	public abstract void onSceneDone(String s);

	public abstract void onSceneCallback(String s, String s1);
}
