/*
 * Sends one text query to a remote talk service on a background thread and hands the response to a
 * ResultListener. run() builds a request URL with TalkRequest from the constructor's values,
 * performs a blocking GET through the static httpRequest helper, and reports either the body text
 * or an error. The stop and abort flags inherited from StoppableThread are checked before the
 * request, and requestStop also suppresses delivery of a result.
 */
package cn.gardario.proguard;

import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.InputStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class OnlinePvrThread extends StoppableThread {
	private String appKey;
	private String deviceId;
	private String version;
	private String channel;
	private String appSecret;
	private String protocolVersion;
	private String text;
	private String latitude;
	private String longitude;
	private ResultListener resultListener = null;
	/**
	 * Applied in milliseconds to both the connect timeout and the socket read timeout.
	 */
	private int timeout = 500000;

	public OnlinePvrThread(String appKey, String deviceId, String version,
			String channel, String appSecret, String protocolVersion,
			String text, String latitude, String longitude) {
		this.appKey = appKey;
		this.deviceId = deviceId;
		this.version = version;
		this.channel = channel;
		this.appSecret = appSecret;
		this.protocolVersion = protocolVersion;
		this.text = text;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Returns the body of a 200 response with line breaks removed, since readLine drops them and
	 * lines are appended directly; any other status yields an empty string. Methods other than
	 * GET, POST and DELETE throw RuntimeException before any client is created.
	 */
	public static String httpRequest(String url, String method, int timeout)
			throws Exception {
		HttpUriRequest request = null;
		Log.d("OnlinePVRThread", "getHttpResponse:method " + method + ",url "
				+ url + ",timeout " + timeout);
		if ("GET".equals(method)) {
			request = new HttpGet(url);
		} else if ("POST".equals(method)) {
			request = new HttpPost(url);
		} else if ("DELETE".equals(method)) {
			request = new HttpDelete(url);
		} else {
			throw new RuntimeException("Method illegal!");
		}

		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);

		HttpClient httpclient = new DefaultHttpClient(params);
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		InputStream is = null;
		try {
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				is = response.getEntity().getContent();

				// This InputStreamReader is the project's own class from cn.gardario.common.util,
				// not the java.io one.
				reader = new BufferedReader(new InputStreamReader(is, 3));
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
			}
		} finally {
			// The stream and reader are closed separately so a failure closing one does not skip
			// the other; close errors are only printed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void run() {
		// Latitude and longitude are joined as "lat,lng", for example "31.2" and "121.5" become
		// "31.2,121.5".
		String url = new TalkRequest(this.deviceId, this.version, this.channel,
				this.appSecret, this.protocolVersion, this.latitude + ","
						+ this.longitude).buildUrl("1.0", this.appKey, text);

		// Stays "NO_RESULT" when the URL is empty or the thread was stopped or aborted before the
		// request.
		String result = "NO_RESULT";

		if ((!TextUtils.isEmpty(url)) && (!this.aborted) && (!this.stopRequested)) {
			try {
				result = httpRequest(url, "GET", timeout);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request reports error type 1 with code -100002 and returns, so onResult
				// is never called after onError.
				if (this.resultListener != null) {
					this.resultListener.onError(1, new ErrorUtil(-100002,
							"语义服务器访问异常"));
				}
				return;
			}
		}
		// A stop requested during the request discards the result; an abort alone does not.
		if ((!this.stopRequested) && (this.resultListener != null))
			this.resultListener.onResult(result);
	}
}
