/*
 * Serves the files under a web root for the httpcore server. The request URI loses its query
 * string, is percent-decoded as UTF-8 and is resolved against the canonical root, and anything
 * that lands outside the root gets 403. A directory is served through its index.html. HTML goes to
 * ViewFactory as a root-relative template name, and every other file is streamed with a MIME type
 * taken from its extension.
 */
package com.youku.tv.app.webserver.handler;

import com.youku.tv.app.webserver.view.ViewFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Handler of every other path (UrlPattern.INDEX): the pages under the server root, "/" being
 * index.html (the upload page). HTML files are rendered as templates, other files sent as they
 * are; 404 for a missing file, 403 for a path outside the root (the server adds those pages).
 */
public class HttpFileHandler implements HttpRequestHandler {

    /**
     * Kept as given; it is made canonical again on every request, so a root that is a symbolic
     * link is resolved each time.
     */
    private final String webRoot;

    public HttpFileHandler(String webRoot) {
        this.webRoot = webRoot;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        String path = request.getRequestLine().getUri();
        // The query is cut before decoding, so an encoded %3F in a file name stays part of the
        // path.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = URLDecoder.decode(path, "UTF-8");

        File root = new File(webRoot).getCanonicalFile();
        // Canonicalising resolves ".." and symbolic links. With root /srv/www, the URI /../etc/x
        // gives /etc/x, which the next check refuses.
        File file = new File(root, path).getCanonicalFile();
        if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + File.separator)) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        // This also catches a directory that has no index.html.
        if (!file.isFile()) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        response.setStatusCode(HttpStatus.SC_OK);
        String name = file.getName().toLowerCase();
        if (name.endsWith(".html")) {
            // For root /srv/www and file /srv/www/a/b.html this gives a/b.html. The +1 drops the
            // separator that follows the root.
            String temp = file.getPath().substring(root.getPath().length() + 1);
            response.setEntity(ViewFactory.getSingleton().renderTemp(request, temp));
        } else {
            response.setEntity(new FileEntity(file, ContentType.create(mimeType(name))));
        }
    }

    /**
     * Checks the already lower-cased name against the suffixes in order; any other extension is
     * sent as a generic binary stream.
     */
    private static String mimeType(String name) {
        if (name.endsWith(".css")) return "text/css";
        if (name.endsWith(".js")) return "application/javascript";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".ico")) return "image/x-icon";
        return "application/octet-stream";
    }
}
