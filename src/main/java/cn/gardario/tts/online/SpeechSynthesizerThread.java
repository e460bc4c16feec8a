/*
 * Converts queued text into streamed audio: it fetches a token, sends the text in an HTTP GET to a
 * speech service, decodes each chunk of the response and passes the audio to a callback. speak
 * queues an item and starts the thread, and run then handles the queued items in order. The
 * callback field also serves as the stop flag: once it is null, isDetached turns true, which ends
 * both the read loops and the queue loop. The token fetcher is static, so every instance shares
 * one token and the config set by the most recent constructor.
 */
package cn.gardario.tts.online;

import android.content.res.AssetManager;

import cn.gardario.utils.UscTtsCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SpeechSynthesizerThread extends SynthBaseThread {
    private TtsConfig config;

    // 连接超时时间（10秒）
    private static final int CONNECT_TIMEOUT_MS = 10000;
    // 读取超时时间（10秒）
    private static final int READ_TIMEOUT_MS = 10000;

    private SynthCallback callback = null;

    private List<SynthItem> pendingItems = new ArrayList<>();

    private BlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();

    //增加静态变量,存放token实例
    private static TokenFetcher tokenFetcher = new TokenFetcher();

    public SpeechSynthesizerThread (TtsConfig config) {
        this.config = config;
        // Replaces the config on the shared fetcher, which affects token requests for all
        // instances.
        tokenFetcher.setConfig(config);
    }

    /**
     * Returns the token status if it is not 200. Otherwise it returns the HTTP status, or the last
     * failing decoder code if a chunk failed to decode.
     */
    private int synthesize(SynthItem item){
        int code = tokenFetcher.ensureToken();
        if(code == 200){
            //token获取后执行tts
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            // This default is returned when the thread is detached or an exception is thrown
            // before a response code is read.
            code = ErrorCodes.NETWORK_ERROR;
            if (isDetached()) return code;
            String outTokenStr = tokenFetcher.getWrapToken();
            UscTtsCodec codec = new UscTtsCodec();

            try{
                Logger.debug("TTSThread---start");

                //定义请求的url地址
                String strUrl = "http://" +  config.getResolvedHost() + ":" +
                        config.getPort() + "/" + TtsConfig.TTS_PATH +
                        "?token=" + SpeechSynthesizerThread.urlEncode(outTokenStr) + "&userid=demo&id=123456" + config.getAgentSuffix() +
                        "&synthTextType=text/plain;charset=UTF-8&format=audio/x-wav;codec=pcm;bit=16;rate=16000&codec=opus&synthText=" +
                        SpeechSynthesizerThread.urlEncode(item.text);
                URL tokenUrl =new URL(strUrl);
                // Only the part before '?' is logged, so the token and text in the query stay out
                // of the log.
                Logger.info("strUrl:" + strUrl.substring(0, strUrl.indexOf('?')));
                conn = (HttpURLConnection) tokenUrl.openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();

                code = conn.getResponseCode();
                if(code == 200){
                    inputStream = conn.getInputStream();
                    byte[] buffer = new byte[256];
                    ByteArrayOutputStream bufferOS = new ByteArrayOutputStream(1024);
                    int[] retCodes = new int[2];
                    // Each read of up to 256 bytes is decoded at once. The buffer is reset after
                    // every decode, so each decode call gets only that read's bytes.
                    while (!isDetached()) {
                        int readLength = inputStream.read(buffer, 0, buffer.length);
                        if (readLength < 0) {
                            break;
                        }
                        if (readLength > 0) {
                            bufferOS.write(buffer, 0, readLength);
                            byte[] audioData = codec.decode(bufferOS.toByteArray(), retCodes);
                            // -10000 表示解码成功
                            if (retCodes[0] == -10000) {
                                if (audioData != null && audioData.length > 0) {
                                    notifyAudio(audioData);
                                }
                            } else {
                                // A decode failure does not stop the loop. The failing code is
                                // kept and returned even if later chunks decode.
                                code = retCodes[0];
                            }
                            bufferOS.reset();
                        }
                    }
                    // If the loop ended because the thread was detached, the callback is already
                    // null and no completion is sent.
                    notifyEnd();
                    inputStream.close();
                    conn.disconnect();
                    Logger.debug("TTSThread---end");
                } else {
                    conn.disconnect();
                    // Clearing the token makes the next ensureToken call fetch a new one instead
                    // of reusing one the server may have rejected.
                    tokenFetcher.clearToken();
                }
            }catch (Exception e){
                Logger.error(e.toString());
                tokenFetcher.clearToken();
            }finally {
                // The codec is released on every path once it has been created, including when an
                // exception occurs.
                codec.release();
            }
        }
        return code;
    }

    /**
     * Returns an empty string for null input. For example, "a b" becomes "a+b".
     */
    public static String urlEncode(String str) {
        String result = "";

        if (str != null) {
            try {
                result = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Every status, including success, is reported through onError.
     */
    private void notifyStatus(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }


    private void notifyAudio(byte[] audioData) {
        if (callback != null) {
            callback.onAudioData(audioData, 0, audioData.length);
        }
    }

    private void notifyEnd() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * After this call the thread counts as detached, so any running loop stops at its next check.
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * The pitch is copied when the text is queued, so later config changes do not affect items
     * already queued.
     */
    private void enqueueText(String text) {
        SynthItem item = new SynthItem();
        item.text = text;
        item.pitch = config.pitch;
        pendingItems.add(item);
    }

    /**
     * Decodes the bundled asset in 1024-byte chunks using the same decode-and-reset pattern as
     * synthesize. It never sends a completion notification.
     */
    protected void playBundledPcm(AssetManager assets) {
        UscTtsCodec codec = new UscTtsCodec();
        try {
            InputStream inputStream = assets.open("enc4.pcm");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bufferOS = new ByteArrayOutputStream(10240);
            while (!isDetached()) {
                int readLength = inputStream.read(buffer, 0, buffer.length);
                if (readLength < 0) {
                    break;
                }
                bufferOS.write(buffer, 0, readLength);
                int[] retCodes = new int[2];
                byte[] audioData = codec.decode(bufferOS.toByteArray(), retCodes);
                // -10000 表示解码成功
                if (retCodes[0] == -10000) {
                    notifyAudio(audioData);
                }
                bufferOS.reset();
            }
            inputStream.close();
            Logger.debug("TTSThread---end");
        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            codec.release();
        }
    }

    public void setCallback(SynthCallback callback) {
        this.callback = callback;
    }

    public void speak(String text) {
        enqueueText(text);
        start();
    }

    public void feedAudio(byte[] audioData) {
        audioQueue.add(audioData);
    }

    public void attachCallback(SynthCallback callback) {
        this.callback = callback;
    }

    public boolean isDetached() {
        return callback == null;
    }

    public String getCurrentText() {
        return null;
    }

    @Override
    public void run() {
        super.run();
        // Items are handled first in, first out. The loop stops at the first item that does not
        // return OK, and the remaining items stay queued.
        while (!isDetached() && pendingItems.size() != 0) {
            int errorCode = synthesize(pendingItems.remove(0));
            if (errorCode != ErrorCodes.OK) {
                notifyStatus(errorCode);
                break;
            }
            // Sent after each item that succeeds, so the callback gets one status for every
            // finished item.
            notifyStatus(ErrorCodes.NO_ERROR);
        }
    }

}
