/*
 * Lets the search helper's callback reach GaodeSearchTask, clearing running first so that
 * notifyResult delivers the items instead of skipping them.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ItemsCallback;

import java.util.List;

final class SearchCallback
        implements ItemsCallback
{
    final GaodeSearchTask task;

    SearchCallback(GaodeSearchTask task)
    {
        this.task = task;
    }

    @Override
    public void onItemsLoaded(List datas)
    {
        this.task.running = false;
        this.task.notifyResult(datas);
    }
}
