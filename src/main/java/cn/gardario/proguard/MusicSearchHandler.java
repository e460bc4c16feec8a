/*
 * Turns queued music-search messages into startSearch calls on the handler's thread: what 0, 1 and
 * 2 select a random, song or artist search, and any other value is dropped.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

final class MusicSearchHandler extends Handler {

    final MusicDataModel model;

    MusicSearchHandler(MusicDataModel model) {
        this.model = model;
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast comes before the what check, so every message sent here must carry a
        // MusicSearchParams, even one that is then ignored.
        MusicDataModel.MusicSearchParams params = (MusicDataModel.MusicSearchParams) msg.obj;
        String action = null;
        switch (msg.what) {
            case 0:
                action = "TYPE_SEARCH_RANDOM";
                break;
            case 1:
                action = "TYPE_SEARCH_SONG";
                break;
            case 2:
                action = "TYPE_SEARCH_ARTIST";
                break;
        }

        if (action != null) {
            model.startSearch(action, params.album, params.title, params.artist, params.limit, params.listener);
        }
    }
}
