/*
 * Implements PoiSearchService for music by posting a MusicSearchParams message to the model's
 * handler, where MusicSearchHandler starts the actual search. Each request is delayed by 1000 ms,
 * and the handler exists only after MusicDataModel.start has run.
 */
package cn.gardario.proguard;

import android.os.Message;

import cn.gardario.vui.interfaces.ListResultCallback;
import cn.gardario.vui.interfaces.PoiSearchService;

final class MusicSearchSender implements PoiSearchService {

    final MusicDataModel model;

    MusicSearchSender(MusicDataModel model)
    {
        this.model = model;
    }

    @Override
    public void cancelSearch()
    {
        // Acts on the task already started; a message still in its 1000 ms delay stays in the
        // queue and runs afterwards.
        this.model.cancelQuery();
    }

    @Override
    public void fetchPoiDetail(int limit, ListResultCallback listener)
    {
        // Random search, sent as what 0: all text filters are empty and only limit and listener
        // are carried.
        MusicDataModel.MusicSearchParams params = this.model.new MusicSearchParams();
        params.album = "";
        params.title = "";
        params.artist = "";
        params.limit = limit;
        params.listener = listener;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = params;
        this.model.handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void searchPoiByKeyword(String artist, int limit, ListResultCallback listener)
    {
        MusicDataModel.MusicSearchParams params = this.model.new MusicSearchParams();
        params.album = "";
        params.title = "";
        // Artist search, sent as what 2, with title and album left empty.
        params.artist = artist;
        params.limit = limit;
        params.listener = listener;
        Message msg = new Message();
        msg.what = 2;
        msg.obj = params;
        this.model.handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void searchPoiNearby(String title, String artist, String album, int limit, ListResultCallback listener)
    {
        // Song search, sent as what 1, carrying title, artist and album as given.
        MusicDataModel.MusicSearchParams params = this.model.new MusicSearchParams();
        params.album = album;
        params.title = title;
        params.artist = artist;
        params.limit = limit;
        params.listener = listener;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = params;
        this.model.handler.sendMessageDelayed(msg, 1000);
    }
}
