/*
 * Serves delete requests. When deletion is enabled and the request is a POST, it reads the fname
 * form value and URL-decodes it. It then has the inherited deleteFile remove that file and replies
 * 200 with a JSON body giving the name, a status and a message.
 */
package com.youku.tv.app.webserver.handler;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.tv.app.webserver.Constants;
import com.youku.tv.app.webserver.support.HttpPostParser;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpDelHandler extends AbsHttpHandler {

    private String webRoot;

    public HttpDelHandler(Context context, String webRoot) {
        super(context);
        this.webRoot = webRoot;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        // The config switch is checked first, so with deletion disabled every request gets 503
        // before the method or body is looked at.
        if(!Constants.Config.ALLOW_DELETE) {
            response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
            return;
        }
        if(!HttpPostParser.isPostMethod(request)) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        HttpPostParser parser = new HttpPostParser();

        String fname = (String) parser.parse(request).get("fname");

        // A missing fname is the only case answered with 400; a file that cannot be found still
        // gets 200.
        if(fname == null) {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }

        fname = URLDecoder.decode(fname, "UTF-8");

        boolean status = deleteFile(fname);

        Log.d("HttpDelHandler", "status = " + status);

        response.setStatusCode(HttpStatus.SC_OK);
        // Status 0 pairs with the success message and 1 with the not-found message. For example, a
        // name absent from both apk folders makes deleteFile return false, which gives status 1.
        DeleteFile deleteFile = new DeleteFile(fname, status ? 0 : 1, status ? "删除成功" : "文件未找到");
        String jsonStr = JSON.toJSONString(deleteFile);
        Log.d("HttpDelHandler", "jsonStr = " + jsonStr);
        StringEntity entity = new StringEntity(jsonStr, "utf-8");
        Log.d("HttpDelHandler", "entity = " + EntityUtils.toString(entity));
        response.setEntity(entity);
    }

    /**
     * Serialized by JSON.toJSONString through its public fields name, status and error.
     */
    public class DeleteFile {

        public String name;
        public int status;
        public String error;

        public DeleteFile(String name, int status, String error) {
            this.name = name;
            this.status = status;
            this.error = error;
        }
    }

}
