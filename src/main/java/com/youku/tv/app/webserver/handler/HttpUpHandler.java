/*
 * Receives APK uploads sent as multipart requests. After the upload switch and content-type
 * checks, the Content-Length header is used to choose a storage directory. The multipart body is
 * then parsed with commons-fileupload, and each file part is written to that directory and
 * announced by a broadcast. Replies carry a JSON body with the file name, a status of 0 or 1 and a
 * message; when no directory is chosen, the reply is 507 with a rendered page instead.
 */
package com.youku.tv.app.webserver.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.webserver.Constants;
import com.youku.tv.app.webserver.support.Progress;
import com.youku.tv.app.webserver.view.ViewFactory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.httpserv.HttpServFileUpload;
import org.apache.commons.fileupload.httpserv.HttpServRequestContext;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

public class HttpUpHandler extends AbsHttpHandler {

    static final String TAG = "HttpUpHandler";
    static final boolean DEBUG = false;


    private String webRoot;

    public HttpUpHandler(Context context, String webRoot) {
        super(context);
        this.webRoot = webRoot;
    }

    /*
    * Http-response result.
    * statusCode = 200, ok.
    * statusCode = 400, param missed or upload failed.
    * statusCode = 403, forbidden when the request's content type not "multipart/form-data"
    * statusCode = 503, uploading disabled.
    * statusCode = 507, insufficient space.
    * The body is a json object like {name:"test.apk", status:0, error:"..."}
    * */
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        if(!Constants.Config.ALLOW_UPLOAD) {
            response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
            return;
        }
        if(!HttpServFileUpload.isMultipartContent(request)){
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }

        /**
         * The Content-Length header decides which directory has room for the upload.
         */
        String contentLenthStr = null;
        // Only the first Content-Length header is read. An absent, empty or non-digit value is
        // rejected with 400 before any storage is chosen.
        Header [] headers = request.getHeaders("Content-Length");
        if(headers != null && headers.length > 0) {
            contentLenthStr = headers[0].getValue();
        }

        if(TextUtils.isEmpty(contentLenthStr)|| !TextUtils.isDigitsOnly(contentLenthStr)){
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        // The full request length is used as the size, so multipart boundaries and headers count
        // too. For example, "52428800" passes 52428800 to genDownloadDir, and a null result is
        // answered with 507.
        long apkSize = Long.parseLong(contentLenthStr);
        String uploadDir = DownloadFileUtils.genDownloadDir(mContext, apkSize);

        if(uploadDir == null){
            response.setStatusCode(HttpStatus.SC_INSUFFICIENT_STORAGE);
            HttpEntity entity = resp507(request);
            response.setEntity(entity);
            return;
        }

        // The status is set to 200 before parsing, so a successful upload keeps it. Any exception
        // from parsing or writing switches it to 400 with status 1, and the reported name stays
        // empty because processFileUpload never returned.
        response.setStatusCode(HttpStatus.SC_OK);

        String fileName = "";
        try {
            fileName = processFileUpload(request, uploadDir);

            response.setEntity(new StringEntity(
                    JSON.toJSONString(new UploadFile(fileName, 0, "上传成功"))
                    , "utf-8"));
        } catch (Exception ex) {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            response.setEntity(new StringEntity(
                    JSON.toJSONString(new UploadFile(fileName, 1, "上传失败"))
                    , "utf-8"));
        }

    }

    /**
     * Parses the multipart request and stores the uploaded files in dir.
     * @param request
     * @param dir
     * @return the name of the last uploaded file.
     * @throws Exception
     */
    private String processFileUpload(HttpRequest request, String dir) throws Exception {
        String fileName = "";

        File uploadDir = new File(dir);
        // Parts up to 1048576 bytes are held in memory; larger parts spill to temporary files in
        // the target directory, so temporary data sits on the same storage as the result.
        FileItemFactory factory = new DiskFileItemFactory(1024 * 1024, uploadDir);
        HttpServFileUpload fileUpload = new HttpServFileUpload(factory);
        List<FileItem> fileItems = fileUpload.parseRequest(
                new HttpServRequestContext(request));
        Iterator<FileItem> iter = fileItems.iterator();

        // Form fields are passed over and only file parts are written. The returned name belongs
        // to the last file part, or is empty if the request held none.
        while (iter.hasNext()) {
            FileItem item = iter.next();
            if (item.isFormField()) {
                processFormField(item);
            } else {
                processUploadedFile(item, uploadDir);

                fileName = item.getName();
            }
        }

        return fileName;
    }

    private void processFormField(FileItem item) {
        // Ignore
    }

    private void processUploadedFile(FileItem item, File uploadDir) throws Exception {
        String fileName = item.getName();
        // Keep only the last path segment so the file stays inside uploadDir
        File uploadedFile = new File(uploadDir, new File(fileName).getName());
        // An existing file with the same name is removed first, so the new upload replaces it.
        if (uploadedFile.exists()) {
            uploadedFile.delete();
        }
        item.write(uploadedFile);

        //announce the completed upload
        Intent intent = new Intent();
        // Receivers get the absolute path of the stored file in the apk_file_path extra, and one
        // broadcast goes out for each file part.
        intent.setAction("com.youku.tv.action.REMOTE_UPLOAD_COMPLETED");
        intent.putExtra("apk_file_path", uploadedFile.getAbsolutePath());
        mContext.sendBroadcast(intent);
    }

    private HttpEntity resp507(HttpRequest request) throws IOException {
        // The 507 body is an HTML page rendered from the 507.html template, not the JSON reply
        // used elsewhere.
        return ViewFactory.getSingleton().renderTemp(request, "507.html");
    }

    /**
     * Serialized as the JSON reply through its public fields; status 0 means the file was stored
     * and 1 means the upload failed.
     */
    public class UploadFile {

        public UploadFile(String name, int status, String error) {
            this.name = name;
            this.status = status;
            this.error = error;
        }

        public String name;
        public int status;
        public String error;
    }


    /**
     * Progress listener, for transfer-progress.
     */
    class MyProgressListener implements ProgressListener {


        /**
         * Id passed to Progress.update along with each percentage.
         */
        final String mId;

        public MyProgressListener(String id) {
            this.mId = id;
        }

        @Override
        public void update(long pBytesRead, long pContentLength, int pItems) {
            // A content length of -1 means the size is unknown, so no percentage is reported.
            // Multiplying before dividing keeps integer precision: for example, 262144 of 1048576
            // bytes gives (262144*100)/1048576 = 25.
            if (pContentLength != -1) {
                int progress = (int) ((pBytesRead * 100) / pContentLength);
                Progress.update(mId, progress);
            }
        }
    }
}
