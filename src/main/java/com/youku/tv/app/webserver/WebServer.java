/*
 * Runs an httpcore HTTP server: the constructor registers the URL handlers, builds the response
 * chain and binds the port, and run() accepts connections until close(). Each accepted socket is
 * served on a pooled worker, which handles requests one after another on that connection. Every
 * response passes through the interceptors in order, with ErrorPage first, so an error page it
 * adds gets the same headers as any handler's body.
 */
package com.youku.tv.app.webserver;

import android.content.Context;
import android.util.Log;

import com.youku.tv.app.webserver.handler.HttpDelHandler;
import com.youku.tv.app.webserver.handler.HttpFileHandler;
import com.youku.tv.app.webserver.handler.HttpFreeSpaceHandler;
import com.youku.tv.app.webserver.handler.HttpUpHandler;
import com.youku.tv.app.webserver.view.ViewFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultBHttpServerConnectionFactory;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The LAN web server: an httpcore server on one port, the paths of UrlPattern with their handlers,
 * each connection on a worker thread. A 403, 404 or 503 answer without a body gets the page of
 * that name from the server root.
 */
public class WebServer extends Thread {

    static final String TAG = "WebServer";

    /**
     * Bound in the constructor, so a busy port fails when the object is created, before start().
     */
    private final ServerSocket mServerSocket;
    private final HttpService mHttpService;
    /**
     * A cached pool makes a thread as needed and reuses idle ones, so each open connection has its
     * own worker and one slow client does not block the others.
     */
    private final ExecutorService mWorkers = Executors.newCachedThreadPool();
    /**
     * volatile because close() sets it on another thread while the accept loop and the workers
     * read it.
     */
    private volatile boolean mRunning = true;

    public WebServer(Context context, int port, String webRoot) throws IOException {
        super(TAG);
        UriHttpRequestHandlerMapper registry = new UriHttpRequestHandlerMapper();
        registry.register(UrlPattern.FREE_SPACE, new HttpFreeSpaceHandler(context));
        registry.register(UrlPattern.UPLOAD, new HttpUpHandler(context, webRoot));
        registry.register(UrlPattern.DELETE, new HttpDelHandler(context, webRoot));
        registry.register(UrlPattern.INDEX, new HttpFileHandler(webRoot));

        // The interceptors run in this order on each response. ErrorPage must come before
        // ResponseContent, or a page it adds would go out without the Content-Length and
        // Content-Type that ResponseContent derives from the entity.
        mHttpService = new HttpService(HttpProcessorBuilder.create()
                .add(new ErrorPage())
                .add(new ResponseDate())
                .add(new ResponseServer("YoukuMarket-WebServer"))
                .add(new ResponseContent())
                .add(new ResponseConnControl())
                .build(), registry);

        mServerSocket = new ServerSocket();
        // Must be set before bind, so a restarted server can take the port while the old socket is
        // still in TIME_WAIT.
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new InetSocketAddress(port));
    }

    @Override
    public void run() {
        while (mRunning) {
            try {
                // accept blocks. close() closes the socket, which makes accept throw; the loop
                // then sees mRunning false and ends.
                final Socket socket = mServerSocket.accept();
                mWorkers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                // An accept error after close() is expected and not logged; while running, the
                // error is logged and the loop carries on.
                if (mRunning) {
                    Log.e(TAG, "accept", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        HttpServerConnection conn = null;
        try {
            conn = DefaultBHttpServerConnectionFactory.INSTANCE.createConnection(socket);
            // One context serves all the keep-alive requests on this connection.
            HttpContext context = new BasicHttpContext();
            // The loop keeps handling requests on the same connection until the client closes it,
            // ResponseConnControl closes it, or close() clears mRunning.
            while (mRunning && conn.isOpen()) {
                mHttpService.handleRequest(conn, context);
            }
        } catch (ConnectionClosedException e) {
            // client closed the connection
        } catch (IOException e) {
            Log.w(TAG, "I/O error: " + e.getMessage());
        } catch (HttpException e) {
            Log.w(TAG, "HTTP violation: " + e.getMessage());
        } finally {
            try {
                if (conn != null) {
                    // If creating the connection failed, conn is null, and the raw socket is
                    // closed instead so it is not leaked.
                    conn.shutdown();
                } else {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public void close() {
        mRunning = false;
        try {
            mServerSocket.close();
        } catch (IOException ignored) {
        }
        // shutdownNow interrupts the workers; each ends its request loop after the current
        // request, once it sees mRunning false.
        mWorkers.shutdownNow();
    }

    /** Fills a bodiless 403, 404 or 503 answer with the page 403.html, 404.html or 503.html. */
    private static class ErrorPage implements HttpResponseInterceptor {
        @Override
        public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
            int code = response.getStatusLine().getStatusCode();
            // A response that already has a body, or has any other code, passes through unchanged.
            // For example, a handler's bodiless 404 gets 404.html, while a bodiless 500 stays
            // empty.
            if (response.getEntity() != null || (code != 403 && code != 404 && code != 503)) {
                return;
            }
            HttpRequest request = HttpCoreContext.adapt(context).getRequest();
            try {
                // ViewFactory renders from the context WebService set. If rendering throws, the
                // response stays without a body, and the failure is only logged.
                response.setEntity(ViewFactory.getSingleton().renderTemp(request, code + ".html"));
            } catch (IOException e) {
                Log.w(TAG, "no page " + code + ".html: " + e.getMessage());
            }
        }
    }
}
