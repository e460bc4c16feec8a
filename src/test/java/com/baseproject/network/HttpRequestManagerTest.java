/*
 * Runs HttpRequestManager against a loopback HttpServer on a free port. setUp sets the profile's
 * user agent and starts the server, and handle records one line per request and answers according
 * to the path. Each test waits on a Result callback while idling the main looper. The tests cover
 * GET and POST with parameters and a cookie, JSON parsing into a typed object, ETag reuse answered
 * with 304, encoding in processUri, and an HTTP error with retries off.
 */
package com.baseproject.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baseproject.utils.Profile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.youku.tv.app.market.data.HomeTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Requests of HttpRequestManager against a loopback HTTP server; answers come on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestManagerTest {
    private HttpServer server;
    /**
     * Filled on the server's thread and read by the tests, so additions are synchronized on the
     * list itself. Each entry reads "METHOD URI BODY ua=… cookie=… inm=…", with missing headers
     * printed as null.
     */
    private final List<String> seen = new ArrayList<String>();
    private String base;

    /** Records what the server saw and what the test waits for. */
    private class Result<T> implements IHttpRequest.IHttpRequestCallBack<T> {
        /**
         * Exactly one of success or failure is set by a callback. onMain records whether that
         * callback ran on the main looper's thread.
         */
        HttpRequestManager<T> success;
        String failure;
        boolean onMain;

        public void onSuccess(HttpRequestManager<T> r) {
            success = r;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onFailed(String reason) {
            failure = reason;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Polls for up to 10 s and idles the main looper each round, because the callbacks are
         * posted there and would never run otherwise. On timeout it returns itself with both
         * fields still null.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && failure == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws IOException {
        // The profile has to be set up before any request. Its second argument is the User-Agent
        // that the server records.
        Profile.initProfile("test", "YoukuTest/1.0", RuntimeEnvironment.getApplication());
        // Port 0 asks the system for a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads the whole request body before answering. The loop ends once read returns -1 or 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String path = ex.getRequestURI().getPath();
        synchronized (seen) {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8")
                    + " ua=" + ex.getRequestHeaders().getFirst("User-Agent")
                    + " cookie=" + ex.getRequestHeaders().getFirst("Cookie")
                    + " inm=" + ex.getRequestHeaders().getFirst("If-None-Match"));
        }
        int status = 200;
        String answer = "ok";
        // /tabs always sends ETag "v1" and answers 304 with no body when the client echoes that
        // tag. /broken answers 500, and every other path answers 200 "ok".
        if (path.equals("/tabs")) {
            answer = "{\"status\":\"success\",\"results\":[{\"id\":\"7\",\"type\":\"recommend\",\"title\":\"精选\"}]}";
            ex.getResponseHeaders().add("ETag", "\"v1\"");
            if ("\"v1\"".equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                status = 304;
            }
        } else if (path.equals("/broken")) {
            status = 500;
            answer = "down";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells HttpServer that no body follows, which a 304 requires. Every other
        // status sends the exact byte count.
        ex.sendResponseHeaders(status, status == 304 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        if (status != 304) {
            os.write(out);
        }
        os.close();
    }

    @Test
    public void getAndPostReachServerWithParameters() throws Exception {
        Result<Void> get = new Result<Void>();
        // GET with the parameters in the URL. It has no body, which is why the recorded line has
        // two spaces between the URI and ua.
        new HttpRequestManager<Void>().request(new HttpIntent(base + "/stat?a=1&b=x", "GET"), get);
        assertEquals("ok", get.await().success.getDataString());
        assertTrue(get.onMain);

        HttpIntent post = new HttpIntent(base + "/collect", "POST", true);
        // The POST body is taken from the post_param extra and sent unchanged.
        post.putExtra("post_param", "pid=p1&vid=v2");
        HttpRequestManager<Void> manager = new HttpRequestManager<Void>();
        manager.setCookie("yktk=abc");
        Result<Void> posted = new Result<Void>();
        manager.request(post, posted);
        posted.await();

        // The cookie was set only on the second manager, so the first GET reports cookie=null.
        assertEquals("GET /stat?a=1&b=x  ua=YoukuTest/1.0 cookie=null inm=null", seen.get(0));
        assertEquals("POST /collect pid=p1&vid=v2 ua=YoukuTest/1.0 cookie=yktk=abc inm=null", seen.get(1));
    }

    @Test
    public void jsonBodyParsesIntoDataWithInnerClassAndEtagIsReused() throws Exception {
        Result<HomeTabs> first = new Result<HomeTabs>();
        // Passing the class makes the manager parse the JSON body into HomeTabs, including its
        // nested result items.
        new HttpRequestManager<HomeTabs>().request(new HttpIntent(base + "/tabs"), first, HomeTabs.class);
        HomeTabs tabs = first.await().success.getDataObject();
        assertEquals("精选", tabs.results.get(0).title);

        Result<HomeTabs> again = new Result<HomeTabs>();
        new HttpRequestManager<HomeTabs>().request(new HttpIntent(base + "/tabs"), again, HomeTabs.class);
        // The second request sends If-None-Match "v1" and gets a 304 with no body. It still yields
        // the parsed object, so the earlier body is reused together with its ETag.
        assertEquals("recommend", again.await().success.getDataObject().results.get(0).type);
        assertTrue(seen.get(1).endsWith("inm=\"v1\""));
    }

    @Test
    public void processUriEncodesOnceAndKeepsEscapes() {
        // a login URL whose user name is already escaped, and a name that is not
        assertEquals(base + "/login?uname=a%40b.com&nick=%E5%BC%A0",
                HttpRequestManager.processUri(base + "/login?uname=a%40b.com&nick=张"));
    }

    @Test
    public void errorStatusReachesOnFailed() throws Exception {
        HttpRequestManager<HomeTabs> manager = new HttpRequestManager<HomeTabs>();
        // With retries off, the single 500 goes straight to onFailed and no further request is
        // made.
        manager.setRetryTimes(0);
        Result<HomeTabs> r = new Result<HomeTabs>();
        manager.request(new HttpIntent(base + "/broken"), r, HomeTabs.class);
        r.await();
        assertNull(r.success);
        // The failure reason is "HTTP " followed by the status code.
        assertEquals("HTTP 500", r.failure);
        assertTrue(r.onMain);
    }
}
