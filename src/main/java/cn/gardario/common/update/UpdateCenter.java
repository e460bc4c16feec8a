/*
 * Set the listener and query fields, then call update(), which builds the query, fetches it with
 * DefaultHttpRequest on a new thread and hands the url field of the JSON answer to the listener.
 * cancel() only silences the callbacks; the request itself still runs.
 */
package cn.gardario.common.update;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.ErrorUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the update server (domain given by the caller) whether a newer package exists:
 * GET http://domain/update?vendor=&type=&package=&version=&udid= answering {"url":"..."}.
 */
public class UpdateCenter {
    private IUpdateListener listener;
    private String domain, vendor, type, pkg, version, udid;
    private volatile boolean cancelled;

    public void setListener(IUpdateListener listener) { this.listener = listener; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setVendor(String vendor) { this.vendor = vendor; }
    public void setType(String type) { this.type = type; }
    public void setPackage(String pkg) { this.pkg = pkg; }
    public void setVersion(String version) { this.version = version; }
    public void setUdid(String udid) { this.udid = udid; }

    public void cancel() {
        cancelled = true;
    }

    public void update() {
        cancelled = false;
        new Thread("UpdateCenter") {
            @Override
            public void run() {
                try {
                    // The fields are read here on the thread, not when update() is called; the
                    // domain goes in as it is while each value goes through enc.
                    String url = "http://" + domain + "/update?vendor=" + enc(vendor) + "&type=" + enc(type)
                            + "&package=" + enc(pkg) + "&version=" + enc(version) + "&udid=" + enc(udid);
                    String body = DefaultHttpRequest.getHttpResponse(url, "GET", 10000);
                    // A missing url key gives "", the up-to-date answer; an answer that is no JSON
                    // object throws and ends in onError.
                    String result = new JSONObject(body).optString("url", "");
                    if (!cancelled && listener != null) listener.onUpdateResult(result);
                } catch (Exception e) {
                    if (!cancelled && listener != null) listener.onError(new ErrorUtil(-1, "update check failed"));
                }
            }
        }.start();
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        // A null value becomes an empty parameter; URLEncoder uses form encoding, so "a b" becomes
        // "a+b".
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
