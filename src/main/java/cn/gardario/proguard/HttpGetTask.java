/*
 * Runs one HTTP GET off the main thread and hands the body to a StringResultCallback:
 * doInBackground delegates to fetchText, and onPostExecute passes its string to deliverText.
 * Failures never surface as exceptions; they become an empty string plus an error object from
 * ErrorFactory.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.StringResultCallback;

public class HttpGetTask extends AsyncTask<String, Integer, String> {
    /**
     * 以GET方式请求给定地址
     *
     * @param params 可变参数，第一个为请求地址
     * @return 响应内容，失败时为空字符串
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    protected String fetchText(String... params) {
        // Without a URL argument no request is made and the empty string is returned.
        if (params != null && params.length > 0) {
            String url = params[0];
            try {
                String result = DefaultHttpRequest.getHttpResponse(url, "GET", 30 * 1000);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private StringResultCallback listener;

    public void setListener(StringResultCallback listener) {
        this.listener = listener;
    }

    protected void deliverText(String result) {
        super.onPostExecute(result);
        if (listener != null && !isCancelled()) {
            // Null and empty bodies are both reported with code -102000; a cancelled task or a
            // missing listener gets no callback at all.
            if (result != null && result.length() > 0) {
                listener.onStringResult(result, ErrorFactory.getError(0));
            } else {
                listener.onStringResult(result, ErrorFactory.getError(-102000));
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchText(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverText(result);
    }
}
