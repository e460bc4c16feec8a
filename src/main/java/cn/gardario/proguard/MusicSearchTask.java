/*
 * Fetches a track list in the background and reports it to a ListResultCallback. doInBackground
 * downloads the URL given as the first argument and parses it with MusicSearchParser. When that
 * gives an empty list and an SD card exists, it queries the device MediaStore with the remaining
 * five arguments instead. onPostExecute passes the list on with error code 0 if it has entries, or
 * -102000 otherwise. Nothing is delivered when no listener is set or the task was cancelled, so
 * setListener must be called before the task finishes.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import cn.gardario.common.FileTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.ListResultCallback;
import cn.gardario.vui.modes.TrackInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 * Task to get music resource from server.
 *
 * This class gets the track list from the server and falls back to the
 * local tracks on the SD card when the server returns nothing.
 */
public class MusicSearchTask extends AsyncTask<String, String, List<TrackInfo>> {
    private Context context = null;
    private ListResultCallback listener;

    public MusicSearchTask(Context context) {
        this.context = context;
    }

    /**
     * Builds a MediaStore selection from the search type. A null or random type matches every row,
     * a song search filters by title and also by artist when one is given, and an artist search
     * filters by artist. Any other type leaves the selection empty. It then collects up to
     * maxCount rows whose display name ends in one of the listed extensions.
     */
    private ArrayList<TrackInfo> queryLocalTracks(String type, String songName, String artistName,
            String classTags, String maxCount) {
        String selections = "";
        String[] selectionArgs = null;
        if (type == null || type.equals("TYPE_SEARCH_RANDOM")) {
            selections = " 1=1";
        } else if (type.equals("TYPE_SEARCH_SONG")) {
            if (songName != null && !songName.equals("")) {
                if (artistName != null && !artistName.equals("")) {
                    selections = "artist=? and " + "title=?";
                    selectionArgs = new String[] { artistName, songName };
                } else {
                    selections = "title=?";
                    selectionArgs = new String[] { songName };
                }
            } else {
                selections = "title=?";
                // With no song name, classTags is matched against the title; String.valueOf turns
                // a null into the text "null" rather than passing null as the argument.
                selectionArgs = new String[] { String.valueOf(classTags) };
            }
        } else if (type.equals("TYPE_SEARCH_ARTIST")) {
            selections = "artist=?";
            selectionArgs = new String[] { String.valueOf(artistName) };
        }

        ArrayList<TrackInfo> tracks = new ArrayList<TrackInfo>();
        Cursor cursor = this.context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selections, selectionArgs, null);
        if (cursor != null) {
            int icount = 0;
            while (cursor.moveToNext()) {
                TrackInfo info = new TrackInfo();
                info.setId(cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                info.setTitle(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));

                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // A null artist column is treated as an unknown artist.
                if (artist == null || artist.equals(MediaStore.UNKNOWN_STRING)) {
                    artist = "未知艺术家";
                }
                info.setArtist(artist);
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                if (album.equals(MediaStore.UNKNOWN_STRING)) {
                    // unknown albums are kept as they are
                }
                info.setAlbum(album);
                info.setDuration(cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION)));
                info.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                String file = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                // Takes the last three characters as the extension, so "midi" never matches;
                // null names or names under three characters give an empty extension.
                String endStr = (file != null && file.length() >= 3)
                        ? file.substring(file.length() - 3, file.length()) : "";
                // maxCount is parsed again for every row, and a null or unparsable value leaves
                // count at 0, so no track is added. For example, with "5" adding stops after five
                // matching rows, but the cursor is still read to the end.
                int count = 0;
                try {
                    count = Integer.parseInt(maxCount);
                } catch (Exception e) {
                }
                if (icount < count) {
                    if (endStr.equals("mp3") || endStr.equals("aac") || endStr.equals("midi")) {
                        icount++;
                        tracks.add(info);
                    }
                }
            }
            cursor.close();
        }
        return tracks;
    }

    @Override
    protected List<TrackInfo> doInBackground(String... paras) {
        List<TrackInfo> list = null;
        if (paras != null && paras.length > 0) {
            String url = paras[0];
            list = new ArrayList<TrackInfo>();
            try {
                // This is a blocking GET with a 30000 ms timeout. If it throws, list stays the
                // empty list created above, which leads to the local fallback.
                String content = DefaultHttpRequest.getHttpResponse(url, "GET", 30000);
                list = MusicSearchParser.searchTracks("MUSIC_VENDOR_VOICEDRAGON", content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null parser result skips the fallback and is returned as null; only an empty list
            // falls back to local tracks.
            if (list != null && list.size() <= 0) {
                if (FileTool.isSDCardExists()) {
                    // paras must hold the type, song name, artist name, class tags and max count
                    // after the URL; with fewer than six entries this throws
                    // ArrayIndexOutOfBoundsException.
                    list = queryLocalTracks(paras[1], paras[2], paras[3], paras[4], paras[5]);
                }
            }
        }
        return list;
    }

    public void setListener(ListResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<TrackInfo> result) {
        super.onPostExecute(result);
        if (this.listener == null) {
            return;
        }

        if (isCancelled()) {
            return;
        }

        if (result != null && result.size() > 0) {
            listener.onListResult(result, ErrorFactory.getError(0));
        } else {
            // A null result also takes this branch and is passed on as null with code -102000.
            listener.onListResult(result, ErrorFactory.getError(-102000));
        }
    }
}
