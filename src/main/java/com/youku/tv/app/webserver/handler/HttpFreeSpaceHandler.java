/*
 * Answers every request with 200 and a JSON object holding the free and total space that
 * DownloadFileUtils reports for this context.
 */
package com.youku.tv.app.webserver.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.youku.tv.app.download.utils.DownloadFileUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpFreeSpaceHandler extends AbsHttpHandler {
    static final String TAG = "HttpUpHandler";
    static final boolean DEBUG = false;

    public HttpFreeSpaceHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        response.setStatusCode(HttpStatus.SC_OK);
        String contentType = "application/json;charset=UTF-8";
        response.setHeader(HTTP.CONTENT_TYPE, contentType);

        // The constructor takes total before free, which is the reverse of the field order, so the
        // arguments must stay in this order.
        FreeSpace fs = new FreeSpace(DownloadFileUtils.getTotalSpace(mContext), DownloadFileUtils.getFreeSpace(mContext));

        response.setEntity(new StringEntity(
                JSON.toJSONString(fs)
        ));
    }

    /**
     * The fields are public so that the JSON serializer writes them under the keys free and total.
     */
    private class FreeSpace {
        public long free;
        public long total;

        public FreeSpace(long total, long free) {
            this.free = free;
            this.total = total;
        }
    }
}
