/*
 * Path patterns for the web server's handlers: a catch-all index, plus free-space, upload and
 * delete paths.
 */
package com.youku.tv.app.webserver;

public class UrlPattern {

    public static final String INDEX = "*";
    public static final String FREE_SPACE = "/freespace";

    public static final String UPLOAD = "/upload";

    public static final String DELETE = "/delete";
}
