/*
 * Text query contract on ModuleState that answers through StringResultCallback and supports
 * cancellation.
 */
package cn.gardario.vui.interfaces;

public interface TextQueryService extends ModuleState {
    public void queryText(String text, String scene,
            StringResultCallback callback);

    public void cancelQuery();
}
