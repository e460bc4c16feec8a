/*
 * Callback receiving an untyped List of loaded items in a single call.
 */
package cn.gardario.vui.interfaces;

import java.util.List;

public interface ItemsCallback {
    public void onItemsLoaded(List items);
}
