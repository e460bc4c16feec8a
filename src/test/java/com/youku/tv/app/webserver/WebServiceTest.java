/*
 * Starts the LAN web server on a free loopback port and talks to it over HttpURLConnection. It
 * covers the start-up answer that enables the server, the upload and 404 pages, the free-space
 * JSON, multipart uploads with their error codes, and deletes. setUp waits for the application's
 * start-up tasks and fixes the port and the storage sizes the server reports. It creates
 * AppManagementService before WebService so uploads can be recorded. post, multipart, read and
 * sent are the shared request and inspection helpers.
 */
package com.youku.tv.app.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.MarketHost;
import com.youku.tv.app.market.utils.AppUpdateManager;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import market.MarketServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The LAN web server over loopback HTTP: pages, free space, upload (then recorded and installed by
 * AppManagementService) and delete. AppManagementService is never destroyed here: its download
 * manager and executors are process-wide singletons.
 */
@RunWith(WebServerRunner.class)
public class WebServiceTest {
    /**
     * Used both in each request's Content-Type and inside the body that multipart builds; the two
     * must match for the server to find the part.
     */
    private static final String BOUNDARY = "----b0undary";
    private Application app;
    private ServiceController<WebService> service;
    private AppManagementService management;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MarketApplication's start-up task (web server config, pages copied from assets, template
        // tags) runs on AsyncTask's serial executor
        drainAsyncTasks();
        // Port 0 lets the system pick a free loopback port. The socket is closed again so the web
        // server can bind it, and the port is stored in the static Constants.Config.PORT before
        // WebService is created.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Constants.Config.PORT = free.getLocalPort();
        free.close();
        // Mounted, so the external stats below count toward free space and uploads go under the
        // external app root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 KiB blocks: external 1000 (500 free), internal 100000 (60000 free)
        ShadowStatFs.registerStats(app.getExternalFilesDir(""), 1000, 500, 500);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 60000, 60000);
        // the app-management service as MarketApplication starts and binds it
        management = Robolectric.buildService(AppManagementService.class).create().startCommand(0, 0).get();
        management.mAllowShowInstallDialog = true;
        service = Robolectric.buildService(WebService.class).create();
        // Uses the same port the server was told to listen on.
        base = "http://127.0.0.1:" + Constants.Config.PORT;
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void startUpAnswerWithRemoteInstallStartsTheServer() throws Exception {
        MarketServer market = MarketHost.startServer();
        try {
            // A plain Activity is the context given to AppUpdateManager.
            Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
            // what WelcomeActivity.checkUpdate does
            AppUpdateManager update = new AppUpdateManager(welcome);
            update.setUpdateStateListener(new AppUpdateManager.UpdateStateListener() {
                public void updateStateChanged(int state) {
                }
            });
            update.excuteUpdateTask(UrlContainerForMarket.getInitURL(UrlContainerForMarket.YOUKUTV_MARKET_STATIS));
            // Runs until the init answer has been parsed into initData, for at most 10 s.
            MarketHost.runUntil(() -> ((MarketApplication) app).initData != null, 10000);
        } finally {
            // The market server is stopped before the asserts, so a failed wait does not leave it
            // running.
            market.stop();
        }
        assertTrue(((MarketApplication) app).initData.remote_install);
        Intent start;
        // Skips recorded service starts with other actions; the loop ends on the first start with
        // the web server action, or when none remain.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !"com.youku.tv.app.webserver".equals(start.getAction()));
        // The action must resolve to WebService through the manifest.
        assertEquals(WebService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
    }

    @Test
    public void indexServesUploadPage() throws IOException {
        HttpURLConnection c = open("/");
        assertEquals(200, c.getResponseCode());
        String page = read(c.getInputStream());
        // The page's upload form must post to /upload.
        assertTrue(page, page.contains("action=\"/upload\""));
        // The title must be the app label, filled in through the template tags set up at start-up.
        assertTrue(page, page.contains("<title>" + app.getString(app.getApplicationInfo().labelRes) + "</title>"));
    }

    @Test
    public void missingPageAnswers404Page() throws IOException {
        HttpURLConnection c = open("/nope.html");
        assertEquals(404, c.getResponseCode());
        // The 404 body names the missing path.
        assertTrue(read(c.getErrorStream()).contains("/nope.html"));
    }

    @Test
    public void freeSpaceAnswersFreeAndTotal() throws IOException {
        HttpURLConnection c = open("/freespace");
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("application/json"));
        JSONObject fs = JSON.parseObject(read(c.getInputStream()));
        // external whole, internal less its 200 MiB reserve
        assertEquals(500 * 4096L + 60000 * 4096L - 200L * 1024 * 1024, fs.getLongValue("free"));
        // total = 4,096,000 + 409,600,000 − 209,715,200 = 203,980,800 bytes.
        assertEquals(1000 * 4096L + 100000 * 4096L - 200L * 1024 * 1024, fs.getLongValue("total"));
    }

    @Test
    public void uploadedApkIsRecordedAndInstalled() throws Exception {
        // The filename carries the directories a/b/, which the saved path below no longer has;
        // fixed-length mode sends a Content-Length.
        HttpURLConnection c = post("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart("a/b/demo.apk", demoApk()), false);
        assertEquals(200, c.getResponseCode());
        JSONObject r = JSON.parseObject(read(c.getInputStream()));
        assertEquals(0, r.getIntValue("status"));
        assertEquals("上传成功", r.getString("error"));

        // Saved under apk/ in the external app root by the last name component only.
        File saved = new File(DownloadFileUtils.getExternAppRoot(app), "apk/demo.apk");
        // Runs the posted completion broadcast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent done = sent("com.youku.tv.action.REMOTE_UPLOAD_COMPLETED");
        assertEquals(saved.getPath(), done.getStringExtra("apk_file_path"));

        // The row id comes from the APK's own package and version, not from the uploaded filename.
        DownloadInfo info = management.queryDownloadInfoByDownloadId(DownloadIDGenerator.genDownloadID("com.example.remote", 3));
        assertEquals(saved.getPath(), info.mFilePath);
        assertEquals("Remote Demo", info.mName);
        // silent install is tried first (on this host it fails), then the installer is opened
        drainAsyncTasks();
        // The install step posts its result to the main looper, so the idle must follow the
        // executor drain.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getPath(), install.getData().getPath());
        // Removes the row this test added, because the management service and its database outlive
        // the test.
        management.cancelDownload("com.example.remote");
    }

    @Test
    public void deleteByDownloadIdRemovesTheDownload() throws Exception {
        // an APK stored under its download id, as the market's downloads are
        String id = DownloadIDGenerator.genDownloadID("com.example.remote", 3);
        // Uploading under the id name must still create a row with that id.
        assertEquals(200, post("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart(id, demoApk()), false).getResponseCode());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(management.queryDownloadInfoByDownloadId(id) != null);

        // fname names the stored file; the row for that id must be gone afterwards.
        HttpURLConnection c = post("/delete", "application/x-www-form-urlencoded", ("fname=" + id).getBytes(), false);
        JSONObject r = JSON.parseObject(read(c.getInputStream()));
        assertEquals(0, r.getIntValue("status"));
        assertEquals("删除成功", r.getString("error"));
        assertEquals(null, management.queryDownloadInfoByDownloadId(id));
    }

    @Test
    public void uploadWithoutContentLengthIs400() throws IOException {
        // Chunked mode with 4-byte chunks sends no Content-Length, which the server answers with
        // 400.
        HttpURLConnection c = post("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart("x.apk", new byte[10]), true);
        assertEquals(400, c.getResponseCode());
    }

    @Test
    public void uploadLargerThanFreeSpaceIs507WithPage() throws IOException {
        // 40 KB free outside, internal storage at its 200 MiB reserve
        ShadowStatFs.registerStats(app.getExternalFilesDir(""), 1000, 10, 10);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 51200, 51200);
        // External: 10 × 4096 = 40,960 bytes free. Internal: 51,200 × 4096 = 209,715,200, exactly
        // the reserve, so nothing is usable there. A 100,000-byte file cannot fit.
        HttpURLConnection c = post("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart("big.apk", new byte[100000]), false);
        assertEquals(507, c.getResponseCode());
        // The error body is an HTML page whose heading starts with 507.
        assertTrue(read(c.getErrorStream()).contains("<h1>507 "));
    }

    @Test
    public void uploadNotMultipartIs403WithPage() throws IOException {
        // A form-encoded body instead of multipart is refused with 403.
        HttpURLConnection c = post("/upload", "application/x-www-form-urlencoded", "a=b".getBytes(), false);
        assertEquals(403, c.getResponseCode());
        assertTrue(read(c.getErrorStream()).contains("403"));
    }

    @Test
    public void deleteUnknownNameAnswersNotFound() throws IOException {
        // The name is URL-decoded before the lookup, so %20 comes back as a space; status 1 in an
        // HTTP 200 reply means not found.
        HttpURLConnection c = post("/delete", "application/x-www-form-urlencoded", "fname=no%20such.apk".getBytes(), false);
        assertEquals(200, c.getResponseCode());
        JSONObject r = JSON.parseObject(read(c.getInputStream()));
        assertEquals("no such.apk", r.getString("name"));
        assertEquals(1, r.getIntValue("status"));
        assertEquals("文件未找到", r.getString("error"));
    }

    @Test
    public void deleteWithoutFnameIs400() throws IOException {
        // A body without fname gets 400.
        assertEquals(400, post("/delete", "application/x-www-form-urlencoded", "x=1".getBytes(), false).getResponseCode());
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    /**
     * chunked decides whether Content-Length is sent: fixed-length mode sends body.length, chunked
     * mode sends none. The caller then reads the response code or a stream.
     */
    private HttpURLConnection post(String path, String type, byte[] body, boolean chunked) throws IOException {
        HttpURLConnection c = open(path);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (chunked) {
            c.setChunkedStreamingMode(4);
        } else {
            c.setFixedLengthStreamingMode(body.length);
        }
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        return c;
    }

    /**
     * Builds one part named file with the given filename and the APK content type, followed by the
     * closing boundary with its trailing --.
     */
    private static byte[] multipart(String fileName, byte[] content) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/vnd.android.package-archive\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        b.write(content);
        b.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return b.toByteArray();
    }

    /** A small real APK (package com.example.remote, version 3, label "Remote Demo"). */
    private byte[] demoApk() throws IOException {
        // Loaded from the class path next to this class; the upload tests check the package,
        // version and label it holds.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = getClass().getResourceAsStream("remote-demo.apk");
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }

    /** Waits until the AsyncTasks queued so far have run their background part. */
    private static void drainAsyncTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this runnable runs only
        // after every task queued before it. Their onPostExecute work still needs a main-looper
        // idle afterwards. Fails if the wait passes 30 s.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /**
     * Returns the first broadcast with the action, so an earlier matching broadcast in the same
     * test would be returned first.
     */
    private Intent sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    /**
     * Reads to the end of the stream, closes it and decodes as UTF-8, so the non-ASCII messages
     * compare correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toString("UTF-8");
    }
}
