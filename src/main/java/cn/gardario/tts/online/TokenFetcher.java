/*
 * Gets and caches the authentication token for the online service. ensureToken returns 200 when a
 * token is cached; otherwise requestToken sends a GET with the appKey to the auth path. That call
 * stores the raw response body as the token and parses it into UscTokenWrap, which supplies the
 * value used in requests. Callers clear the token after a failure, so the next ensureToken fetches
 * again. setConfig must be called before a request.
 */
package cn.gardario.tts.online;

import cn.gardario.token.UscTokenWrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TokenFetcher {

    private TtsConfig config;
    private static final int CONNECT_TIMEOUT_MS = 10000;  // 连接超时时间（10秒）
    private static final int READ_TIMEOUT_MS = 10000;     // 读取超时时间（10秒）

    // 流和缓冲区（用于手动关闭资源）
    private InputStream inputStream;
    /**
     * Kept as fields so the finally block can close them; they still hold the last response's
     * objects after a request.
     */
    private BufferedReader reader;

    private UscTokenWrap tokenWrap = new UscTokenWrap();

    /**
     * The raw response body; ensureToken checks only whether it is null.
     */
    private String token = null;

    public String getToken() {
        return token;
    }

    public void setConfig(TtsConfig config) {
        this.config = config;
    }

    public void setToken(String token){
        this.token = token;
    }

    public void resetWrap(){
        tokenWrap.reset();
    }

    public String getWrapToken(){
        return tokenWrap.getToken();
    }

    public int ensureToken() {
        if(token != null){
            return 200;
        }
        return requestToken();
    }

    /**
     * Returns the HTTP status, or NETWORK_ERROR (100) on any exception; a non-200 status leaves
     * the cached token unchanged.
     */
    public int requestToken(){
        int code = -1;
        HttpURLConnection conn = null;
        try{
            String tokenUrl = "http://" +  config.getResolvedHost() + ":" +
                    config.getPort() + "/" + TtsConfig.AUTH_PATH + "?appKey=" + config.appKey;
            URL url = new URL(tokenUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // 设置超时时间
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();
            code = conn.getResponseCode();

            if(code == 200){
                //获取服务器端返回的 token
                inputStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                String responseStr = "";
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks in the body are dropped.
                    responseStr += line;
                }
                // Parsing comes before caching, so if parse throws, the token stays unset and the
                // result becomes NETWORK_ERROR.
                tokenWrap.parse(responseStr, config.appKey);
                Logger.debug("token received");
                //保存取得的token
                setToken(responseStr);
                Logger.debug("TTSThread---end");
            }
            conn.disconnect();
        }catch (Exception e){
            e.printStackTrace();
            code = ErrorCodes.NETWORK_ERROR;
        }finally {
            // 确保关闭所有流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public String getLastError() {

        return null;
    }

    public void clearToken() {
        token = null;
    }
}
