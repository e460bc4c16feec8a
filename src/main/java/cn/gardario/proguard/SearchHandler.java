/*
 * Starts the search on the handler's Looper thread whatever the message. It passes the stored
 * fields in the order keyword, sortKey, region, lat, lng, category, page.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler
{
    final GaodeSearchTask task;

    SearchHandler(GaodeSearchTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message hanlder)
    {
      this.task.searcher.startSearch(this.task.keyword, this.task.sortKey, this.task.region, this.task.lat, this.task.lng, this.task.category, this.task.page);
    }
}
