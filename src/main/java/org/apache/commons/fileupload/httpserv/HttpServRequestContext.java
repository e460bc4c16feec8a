/*
 * Wraps one httpcore request in commons-fileupload's UploadContext. Type, charset and length are
 * read from the request headers on every call, nothing is cached, and the body stream comes
 * straight from the request's entity.
 */
package org.apache.commons.fileupload.httpserv;

import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.UploadContext;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.entity.ContentType;

import java.io.IOException;
import java.io.InputStream;

/**
 * The RequestContext commons-fileupload reads an httpcore request through: type, charset and
 * length from the headers, the body from the request's entity.
 */
public class HttpServRequestContext implements UploadContext {

    private final HttpRequest request;

    public HttpServRequestContext(HttpRequest request) {
        this.request = request;
    }

    @Override
    public String getCharacterEncoding() {
        // The charset comes from the Content-Type header. "multipart/form-data; charset=UTF-8"
        // yields "UTF-8".
        String type = getContentType();
        if (type == null) {
            return null;
        }
        try {
            ContentType ct = ContentType.parse(type);
            return ct.getCharset() == null ? null : ct.getCharset().name();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String getContentType() {
        Header h = request.getFirstHeader(FileUploadBase.CONTENT_TYPE);
        return h == null ? null : h.getValue();
    }

    @Override
    @Deprecated
    public int getContentLength() {
        // The cast truncates lengths above Integer.MAX_VALUE, while -1 stays -1.
        return (int) contentLength();
    }

    @Override
    public long contentLength() {
        Header h = request.getFirstHeader(FileUploadBase.CONTENT_LENGTH);
        try {
            // A missing or non-numeric Content-Length gives -1, which UploadContext uses for an
            // unknown length. Surrounding spaces are trimmed first.
            return h == null ? -1 : Long.parseLong(h.getValue().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Only entity-enclosing requests can have a body; any other request type counts as having
        // none.
        HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
        if (entity == null) {
            throw new IOException("request has no body");
        }
        return entity.getContent();
    }

    @Override
    public String toString() {
        return "ContentLength=" + contentLength() + ", ContentType=" + getContentType();
    }
}
