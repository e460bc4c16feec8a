/*
 * Set the listener, URL and file path, then call download(), which streams the body to the file on
 * a new thread, reporting start, progress per chunk, completion or error on that thread. cancel()
 * sets a flag that the copy loop checks before each read.
 */
package cn.gardario.common.download;

import cn.gardario.common.FileTool;
import cn.gardario.common.util.ErrorUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one URL to a file on a background thread, reporting to an IDownloadListener. */
public class DownloadCenter {
    private IDownloadListener listener;
    private String filePath;
    private String url;
    private volatile boolean cancelled;

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void cancel() {
        cancelled = true;
    }

    public void download() {
        cancelled = false;
        // Captured here so setters called after download() do not change a running transfer.
        final String from = url;
        final String to = filePath;
        new Thread("DownloadCenter") {
            @Override
            public void run() {
                try {
                    if (listener != null) listener.onDownloadStart();
                    HttpURLConnection conn = (HttpURLConnection) new URL(from).openConnection();
                    // getContentLength gives -1 when the server sends no length, so onProgress may
                    // get a total of -1.
                    long total = conn.getContentLength();
                    FileTool.isPathValid(to);
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(to);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while (!cancelled && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (listener != null) listener.onProgress(done, total);
                    }
                    out.close();
                    in.close();
                    // After cancel the loop stops and onDownloadComplete is not called; only an
                    // exception still leads to onError.
                    if (!cancelled && listener != null) listener.onDownloadComplete(to);
                } catch (Exception e) {
                    if (listener != null) listener.onError(new ErrorUtil(-1, "download failed: " + e.getMessage()));
                }
            }
        }.start();
    }
}
