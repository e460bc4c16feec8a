/*
 * Indexes local music and runs music searches. start scans the external audio media store into
 * parallel title and artist lists and then creates the Handler. Searches queued by
 * MusicSearchSender reach startSearch through MusicSearchHandler. start must run before any search
 * is queued, because handler stays null until its last step. Only one MusicSearchTask is tracked
 * at a time, so cancelQuery, reset and release act on the most recent one.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ListResultCallback;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.interfaces.PoiSearchService;
import cn.gardario.vui.interfaces.RecentPoiService;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MusicDataModel implements RecentPoiService{

    /**
     * Created at the end of start(); the no-argument Handler constructor binds it to the Looper of
     * the thread that calls start.
     */
    Handler handler;
    private DataModelCenterListener listener = null;
    private Context context = null;
    private MusicSearchTask queryTask = null;
    /**
     * titles and artists are filled together, so index i of each comes from the same media store
     * row.
     */
    private ArrayList titles = new ArrayList();
    private ArrayList artists = new ArrayList();
    /**
     * Columns read from the media store: DISPLAY_NAME decides which files count, and TITLE and
     * ARTIST are stored.
     */
    String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME};
    private PoiSearchService callback = new MusicSearchSender(this);

    public MusicDataModel() {
    }

    final void startSearch(String action, String album, String title, String artist, int pageSize, ListResultCallback listener)
    {
        String url = MusicSearchParser.buildSearchUrl("MUSIC_VENDOR_VOICEDRAGON", action, album, title, artist, pageSize);
        // Each search creates a new task that replaces queryTask, so cancelQuery and release reach
        // only the newest one.
        queryTask = new MusicSearchTask(this.context);
        queryTask.setListener(listener);
        try
        {
            // MusicSearchTask receives its arguments in this order: url, action, title, artist,
            // album (class tags), pageSize (max count). get blocks up to taskTimeout ms; only a
            // timeout is reported, as -102005.
            queryTask.execute(new String[]{url, action, title, artist, album, pageSize+""}).get(TimeoutConfig.asyncTimeout, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }catch (ExecutionException e)
        {
            e.printStackTrace();
        }catch (TimeoutException e)
        {
            if(listener != null)
            {
                listener.onListResult(null, ErrorFactory.getError(-102005));
            }
        }
    }

    private void initHandler()
    {
        this.handler = new MusicSearchHandler(this);
    }

    final void cancelQuery()
    {
        if(queryTask != null)
        {
            // The listener is cleared before cancel, so a result that finishes after cancellation
            // is reported to no one.
            queryTask.setListener((ListResultCallback) null);
            queryTask.cancel(true);
        }
    }

    // music titles found in the media store
    @Override
    public ArrayList getRecentPois() {
        return titles;
    }

    @Override
    public void init() {

    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(DataModelCenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        LogUtil.d("MusicDataModel", "music startTime:" + MathUtil.getNowTime());
        // Timeouts are reloaded here, before any search reads TimeoutConfig.asyncTimeout.
        TimeoutConfig.loadTimeouts();
        if (this.listener != null)
        {
            this.listener.onInitReady();
        }

        if (this.context != null)
        {
            // Rows come back sorted by TITLE_KEY; a null cursor or an empty result leaves both
            // lists unchanged.
            Cursor cursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ,
                    projection, null, null, MediaStore.Audio.Media.TITLE_KEY);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    // Runs getCount times and advances one row per pass, so each row is visited
                    // once; the lists are never cleared, so calling start again appends a second
                    // copy of every match.
                    for (int i = 0; i < cursor.getCount(); i++)
                    {
                        String tmp = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        // Takes the last three characters as the extension, e.g. "song.mp3" gives
                        // "mp3". A null name or one under three characters gives "".
                        tmp = (tmp != null && tmp.length() >= 3)
                                ? tmp.substring(tmp.length() - 3, tmp.length()) : "";
                        // The test is case-sensitive, e.g. "SONG.MP3" yields "MP3" and is skipped.
                        if (tmp.equals("mp3") || tmp.equals("aac") || tmp.equals("wma"))
                        {
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            LogUtil.d("MusicDataModel", "MediaStore:" + title + ";" + artist);
                            this.titles.add(title);
                            this.artists.add(artist);
                        }

                        cursor.moveToNext();
                    }
                }
            }
        }

        if (this.listener != null)
        {
            this.listener.onDataUpdated();
        }
        LogUtil.d("MusicDataModel", "music endTime:" + MathUtil.getNowTime());
        // The handler is created last, so searches can be queued only after the scan has finished.
        initHandler();
    }

    @Override
    public void stop() {

    }

    @Override
    public ModuleState getStatus() {
        return this.callback;
    }

    @Override
    public void release() {
        // Cancels first, then drops the reference so the task can be collected.
        cancelQuery();
        if(queryTask != null)
        {
            queryTask = null;
        }
    }

    @Override
    public void reset() {
        cancelQuery();
    }

    // music artists found in the media store
    @Override
    public ArrayList getHistory() {
        return artists;
    }

    /**
     * Carries one search request in Message.obj from MusicSearchSender to MusicSearchHandler.
     */
    class MusicSearchParams
    {
        String album;
        String title;
        String artist;
        int limit;
        ListResultCallback listener;
    }
}
