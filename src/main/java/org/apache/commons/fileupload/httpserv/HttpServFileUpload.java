/*
 * Adapts commons-fileupload's FileUpload to httpcore requests. The constructor only passes the
 * FileItemFactory up to the library, and the static check decides whether a request is a multipart
 * upload before parsing is attempted.
 */
package org.apache.commons.fileupload.httpserv;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * commons-fileupload for requests of the httpcore server (the library itself handles servlet and
 * portlet requests only). Parse with parseRequest(new HttpServRequestContext(request)).
 */
public class HttpServFileUpload extends FileUpload {

    public HttpServFileUpload(FileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }

    /** A POST whose Content-Type is multipart/... */
    public static boolean isMultipartContent(HttpRequest request) {
        // A non-POST request is never treated as multipart, whatever its Content-Type says.
        if (!"POST".equalsIgnoreCase(request.getRequestLine().getMethod())) {
            return false;
        }
        Header type = request.getFirstHeader(FileUploadBase.CONTENT_TYPE);
        // Case-insensitive prefix test: "Multipart/Form-Data; boundary=x" passes, and a missing
        // header fails.
        return type != null && type.getValue().toLowerCase().startsWith(FileUploadBase.MULTIPART);
    }
}
