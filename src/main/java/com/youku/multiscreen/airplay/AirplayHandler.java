/*
 * Serves one accepted AirPlay-style HTTP connection on its own thread. run reads a request through
 * HttpHandler, and airplayHandle routes it by method and URI and writes the reply on the same
 * socket. This repeats until the socket closes or stopThread is set, unless the first request was
 * POST /reverse. Video requests drive the AirplayProxy singleton, while photo and slideshow
 * requests go to the service Context cast to IMediaPlayer. airplayType records what the connection
 * has become and picks the cleanup when a request throws. After a reverse upgrade, sendRequest and
 * handleSlideShowsEventResponse write requests and read responses over the same streams.
 */
package com.youku.multiscreen.airplay;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.IMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AirplayHandler extends Thread {

    /**
     * Written by stopThread() and by the /stop and error paths, and read by run's loop; volatile
     * so a write from another thread is seen. The loop tests it only between requests.
     */
    private volatile boolean    stopThread          = false;
    /**
     * Set by POST /reverse. run reads it once, right after the first request, so it ends the read
     * loop only when /reverse is the very first request on the connection.
     */
    private boolean             reverseHttp         = false;
    private AirplayThread       airplayThread;
    private Socket              socket;
    /**
     * Counts requests after the first one and is used only in log lines.
     */
    private int                 count               = 0;
    private HttpHandler         mHttpHandler;
    private InputStream         inputStream;
    private OutputStream        outputStream;
    private ReverseHandlerThread mReverseHandlerThread;
    /**
     * Filled from the x-apple-session-id header of the first request that carries one, then kept.
     * It is passed to the ReverseHandlerThread, sent as X-Apple-Session-ID by sendRequest and
     * given to stop responses.
     */
    private String              appleSessionId;
    /**
     * Photo bytes stored by PUT /photo cacheOnly under their x-apple-assetkey and looked up by
     * displayCached. initAssetKeyMap creates it lazily, and nothing here removes entries. Each
     * handler has its own map, so a cached asset is found only by a later request on the same
     * connection.
     */
    private HashMap<String, byte[]> mAssetKeyMap;
    /**
     * SLIDES after GET /slideshow-features or PUT /slideshows/1, PHOTO after PUT /photo, VIDEO
     * after POST /play. It is never set back to NONE. run's catch and POST /stop use it to choose
     * which session to stop and whether to close the socket.
     */
    private AirplayType         airplayType         = AirplayType.NONE;

    /**
     * Lets regiestPhotoActivity call onRegiestPhotoActivity at most once per handler.
     */
    private boolean             isRegiestPhotoActivity = false;

    public enum AirplayType {
        NONE, VIDEO, PHOTO, SLIDES
    }

    /**
     * Socket stream lookups may throw IOException, in which case no handler is built. The
     * HttpHandler reads from the same input stream that closeHttp later closes.
     */
    public AirplayHandler(AirplayThread airplayThread, Socket socket)
            throws IOException {
        this.airplayThread = airplayThread;
        this.socket = socket;
        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();
        this.mHttpHandler = new HttpHandler(inputStream);
        stopThread = false;
        reverseHttp = false;
        count = 0;
        this.airplayType = AirplayType.NONE;
        isRegiestPhotoActivity = false;
    }

    /**
     * Only an exception ends the loop with cleanup. Leaving because stopThread was set or the
     * socket closed does nothing further here.
     */
    @Override
    public void run() {
        try {
            handleRequest();
            Logger.e("Airplay", "after handleRequest, reverseHttp = "
                    + reverseHttp + ", this = " + this + ", sessionId = "
                    + appleSessionId);
            // If the first request was POST /reverse, run returns without reading again and
            // without closing the socket. The ReverseHandlerThread started for it was given this
            // handler and can reach the same streams through its getters.
            if (!reverseHttp) {
                // These conditions are checked only between requests, never while handleRequest is
                // waiting for data.
                while (socket != null && !socket.isClosed() && !stopThread) {
                    count++;
                    Logger.e("Airplay", "----next----, count = "
                            + count + ", reverseHttp = " + reverseHttp);
                    handleRequest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Airplay",
                    "AirplayHandler Exception--" + e.getMessage()
                            + ", close socket now, " + socket.toString()
                            + ", isStopActive= "
                            + airplayThread.isStopActive()
                            + ", airplayType = " + airplayType);
            // Cleanup depends on airplayType. NONE only closes and unregisters the socket. VIDEO
            // stops the video session and player unless AirplayThread reports a stop as already
            // active, in which case it only clears that flag; this path neither closes nor
            // unregisters the socket. PHOTO or SLIDES stops the photo session and activity, then
            // closes and unregisters.
            if (airplayType == AirplayType.NONE) {
                stopThread = true;
                closeHttp();
                airplayThread.removeSocket(socket);
            } else if (airplayType.equals(AirplayType.VIDEO)) {
                if (!airplayThread.isStopActive()) {
                    handleClientCloseFirst();
                } else {
                    airplayThread.setStopActive(false);
                }
            } else {
                handleClientCloseFirst();
                stopThread = true;
                closeHttp();
                airplayThread.removeSocket(socket);
            }
        }
    }

    /**
     * Reads one request from the shared HttpHandler, header then body, records the session id the
     * first time it appears, and dispatches to airplayHandle, which writes the reply. The catch
     * only rethrows, so every failure reaches run's catch and its type-based cleanup.
     */
    public void handleRequest() throws Exception {
        try {
            Logger.i("Airplay", "handleRequest now, socket = "
                    + socket + ", this = " + this);
            mHttpHandler.parseHeader();
            mHttpHandler.parseBody();
            // Only the first non-empty value is kept; later requests carrying a different id do
            // not replace it.
            if (TextUtils.isEmpty(appleSessionId)) {
                appleSessionId = (String)mHttpHandler.getHeaders().get("x-apple-session-id");
            }
            airplayHandle(mHttpHandler.getUri(), mHttpHandler.getMethod(),
                    mHttpHandler.getHeaders(), mHttpHandler.getParms());
            Logger.i("Airplay", "handleRequest end...");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads the reply to a request this side sent, so it uses parseResponseHeader instead of
     * parseHeader. A body is parsed as a slideshow plist. When the state carries image bytes, they
     * are shown with the given theme and slide duration, and the photo activity is started first
     * if it is not running.
     */
    public SlideShowsState handleSlideShowsEventResponse(String theme, int slideDuration) throws Exception {
        try {
            Logger.i("Airplay", "handleSlideShowsEventResponse now, socket = "
                    + socket + ", this = " + this);
            mHttpHandler.parseResponseHeader();
            mHttpHandler.parseBody();
            // A 204 (end of the slideshow) has no body: only a body is parsed, so the caller reaches its 204 branch.
            SlideShowsState state = mHttpHandler.getBodyBytes().length == 0 ? new SlideShowsState()
                    : SlideShowsPlistParser.parsePList(mHttpHandler.getBodyBytes());
            // A state without image data shows nothing and is simply returned to the caller.
            if(state != null && state.data != null) {
                startPhotoActivityOrShowNewPhoto(state.data, theme, slideDuration);
            }
            Logger.i("Airplay", "handleSlideShowsEventResponse end...");
            return state;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Writes a PLAYBACK_STATE_EVENT plist as a POST /event request over this connection. The plist
     * carries the event's state plus fixed category and sessionID values, and the header carries
     * the stored session id. Does nothing when outputStream is null.
     */
    public void sendRequest(AirplayMediaListener.ServerEvent event) throws IOException {
        if (outputStream != null) {
            // The PrintWriter is flushed but never closed, because closing it would close the
            // socket's output stream.
            PrintWriter pw = new PrintWriter(outputStream);
            pw.print("POST /event HTTP/1.1\r\n");
            pw.print("Content-Type: application/x-apple-plist\r\n");
            Map<String, String> map = new HashMap<String, String>();
            map.put("state", event.toString());
            map.put("category", "video");
            map.put("sessionID", "13");
            String content = XmlHandler.xmlBuild(
                    XmlHandler.Action.PLAYBACK_STATE_EVENT, map);
            Logger.i("AirplayHandlerThread", "content = \n" + content);
            InputStream data = null;
            if (content != null) {
                data = new ByteArrayInputStream(content.getBytes("UTF-8"));
            }
            // available() on a ByteArrayInputStream is the number of bytes left, here the full
            // UTF-8 length, so it is the exact Content-Length. For example, a 500-byte body is
            // sent in one 500-byte read. If xmlBuild returns null, the header says -1 and no body
            // follows.
            int pending = -1;
            if (data != null) {
                pending = data.available();
            }
            pw.print("Content-Length: " + pending + "\r\n");
            pw.print("X-Apple-Session-ID: " + appleSessionId + "\r\n");
            pw.print("\r\n");
            // The headers must reach the stream before the body bytes, which are written straight
            // to outputStream and bypass the writer's buffer.
            pw.flush();
            int BUFFER_SIZE = 16384;
            byte[] buff = new byte[BUFFER_SIZE];
            // Copies at most BUFFER_SIZE bytes per pass; a read returning zero or less ends the
            // copy early.
            while (pending > 0) {
                int read = data.read(buff, 0, ((pending > BUFFER_SIZE) ? BUFFER_SIZE : pending));
                if (read <= 0) {
                    break;
                }
                outputStream.write(buff, 0, read);
                pending -= read;
            }
            outputStream.flush();
            safeClose(data);
        }
    }

    /**
     * Each close is attempted even if an earlier one fails, because safeClose swallows errors.
     * This neither stops the thread nor unregisters the socket from AirplayThread; callers do that
     * separately.
     */
    public void closeHttp() {
        Logger.i("Airplay", "closeHttp now..., reverseHttp = "
                + reverseHttp + "socket = " + socket);
        safeClose(outputStream);
        safeClose(inputStream);
        safeClose(socket);
    }

    /**
     * Photo and slideshow both stop the photo session and the photo activity; video stops the
     * video session and the AirplayProxy player; NONE does nothing. The socket stays open and
     * airplayType is left unchanged.
     */
    private void handleClientCloseFirst() {
        Logger.i("Airplay", "handleClientCloseFirst");
        Logger.i("Airplay", "stop now, isAirplayPhoto = "
                + airplayType);
        if (airplayType.equals(AirplayType.PHOTO)
                || airplayType.equals(AirplayType.SLIDES)) {
            airplayThread.stopPhotoSession();
            stopAirplayPhoto();
        } else if (airplayType.equals(AirplayType.VIDEO)) {
            airplayThread.stopVideoSession();
            AirplayProxy.getInstance().stop();
        }
    }

    /**
     * Each recognised path performs its action and writes a reply to outputStream, and any other
     * path or method gets an empty 200 from defaultResponse. headers is read with lowercase keys,
     * while parms supplies the position, value and volume fields for /scrub, /rate and /volume.
     */
    private void airplayHandle(String uri, AirplayResponse.Method method,
            Map<String, String> headers, Map<String, String> parms) {
        StringBuilder sb = new StringBuilder();
        Logger.i("Airplay", "airplay_parse method = " + method
                + ", uri = " + uri + ", this = " + this);
        if (method.equals(AirplayResponse.Method.GET)) {
            // The device description is built from the MAC address supplied by AirplayThread plus
            // fixed strings, and sent as a plist.
            if (uri.equals("/server-info")) {
                Map<String, String> map = new HashMap<String, String>();
                if (airplayThread != null) {
                    map.put("deviceid", airplayThread.getMacAddr());
                }
                map.put("features", "8317");
                map.put("model", "AppleTV3,1");
                map.put("protovers", "1.0");
                map.put("srcvers", "150.33");
                sb.append(XmlHandler.xmlBuild(XmlHandler.Action.GET_SERV_INFO,
                        map));
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.OK, "text/x-apple-plist+xml",
                        sb.toString());
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/scrub")) {
                // The reply is plain text with one 'name: value' line each; for example, duration
                // 120 and position 30 give 'duration: 120\r\nposition: 30\r\n'.
                int position = AirplayProxy.getInstance().getCurrentPostition();
                int duration = AirplayProxy.getInstance().getDuration();
                Logger.i("Airplay",
                        "get scrub, get position and duration, postion = "
                                + position + ", duration" + duration);
                sb.append("duration: ").append(duration).append("\r\n");
                sb.append("position: ").append(position).append("\r\n");
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.OK, "text/parameters",
                        sb.toString());
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/playback-info")) {
                Logger.i("Airplay", "get playback info");
                Map<String, String> map = new HashMap<String, String>();
                // The values are held as floats so they serialise with a decimal part; for
                // example, a duration of 120 becomes '120.0' in the plist.
                float duration = AirplayProxy.getInstance().getDuration();
                float position = AirplayProxy.getInstance()
                        .getCurrentPostition();
                float rate = AirplayProxy.getInstance().getRate();
                map.put("duration", String.valueOf(duration));
                map.put("position", String.valueOf(position));
                map.put("rate", String.valueOf(rate));
                sb.append(XmlHandler.xmlBuild(
                        XmlHandler.Action.GET_PLAYBACK_INFO, map));
                Logger.i("Airplay", "get playback info, rate = "
                        + rate + ", position = " + position + ", duration = "
                        + duration + ", sb = " + sb.toString());
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.OK, "text/x-apple-plist+xml",
                        sb.toString());
                response.setRequestMethod(method);
                SimpleDateFormat gmtFrmt = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                response.addHeader("X-Transmit-Date", gmtFrmt.format(new Date()));
                response.send(outputStream);
            } else if (uri.equals("/slideshow-features")) {
                Logger.i("Airplay", "get slideshow-features");
                // Even a GET marks the connection as a slideshow connection, so a later failure or
                // /stop on it runs the photo cleanup.
                airplayType = AirplayType.SLIDES;
                sb.append(XmlHandler.xmlBuild(
                        XmlHandler.Action.GET_SLIDESHOW_FEATURES, null));
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.OK, "text/x-apple-plist+xml",
                        sb.toString());
                response.setRequestMethod(method);
                response.send(outputStream);
            } else {
                defaultResponse();
            }
        } else if (method.equals(AirplayResponse.Method.POST)) {
            if (uri.equals("/reverse")) {
                // The flag and the thread are set up before the 101 reply is written. If this is
                // the first request, run stops reading once it returns.
                reverseHttp = true;
                // The reverse thread receives this handler and the session id as it stands at this
                // moment.
                mReverseHandlerThread = new ReverseHandlerThread(this,
                        "ReverseHandlerThread", appleSessionId);
                mReverseHandlerThread.start();
                Logger.i("Airplay", "reverse post reponse, appleSessionId = "
                        + appleSessionId + ", this = " + this + " ; headers:" + headers);
                // PTTH upgrade: from here the roles on this connection are reversed, which
                // sendRequest and handleSlideShowsEventResponse rely on.
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.SWITCHING_PROTOCOLS, null, null);
                response.addHeader("Upgrade", "PTTH/1.0");
                response.addHeader("Connection", "Upgrade");
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/play")) {
                // The body is read only when content-type is present. text/parameters and
                // binary-plist bodies are parsed here, and any other type falls through to the XML
                // parse below.
                if (headers.get("content-type") != null) {
                    Map<String, String> map = null;
                    String url = null;
                    // The start position stays 0 when no Start-Position is found or it does not
                    // parse.
                    float position = 0;
                    int rate = 1;
                    if (headers.get("content-type").contains("text/parameters")) {
                        Logger.i("Airplay",
                                "text/parameters body = "
                                        + mHttpHandler.getBody().toString());
                        String[] bodyArray = mHttpHandler.getBody().toString()
                                .split("\n");
                        for (String bodyParameters : bodyArray) {
                            Logger.i("Airplay",
                                    "text/parameters bodyParameters = "
                                            + bodyParameters);
                            int index = bodyParameters.indexOf(":");
                            if (index >= 0 && index < bodyParameters.length()) {
                                if (map == null) {
                                    map = new HashMap<String, String>();
                                }
                                map.put(bodyParameters.substring(0, index)
                                        .trim(),
                                        bodyParameters.substring(index + 1)
                                                .trim());
                            }
                        }
                    } else if (headers.get("content-type").contains(
                            "x-apple-binary-plist")) {
                        map = XmlHandler.binaryPlistXmlParser(mHttpHandler
                                .getBody().toString());
                        Logger.i("Airplay",
                                "after binaryPlistXmlParser, map = " + map);
                    }
                    // Fallback when neither parser produced a URL or a path: the body is reparsed
                    // as an XML START_PLAY plist. Only Start-Position is taken from that result
                    // here; Content-Location is read from the new map below.
                    if (map == null
                            || (TextUtils.isEmpty(map.get("Content-Location")) && TextUtils
                                    .isEmpty(map.get("path")))) {
                        map = XmlHandler.xmlParser(XmlHandler.Action.START_PLAY,
                                mHttpHandler.getBody().toString());
                        if (map != null
                                && !TextUtils.isEmpty(map.get("Start-Position"))) {
                            try {
                                position = Float.parseFloat(map
                                        .get("Start-Position"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                position = 0;
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(map.get("Content-Location"))
                                && !TextUtils.isEmpty(map.get("path"))) {
                            String value = "http://" + map.get("host")
                                    + map.get("path");
                            map.put("Content-Location", value);
                        }
                        if (!TextUtils.isEmpty(map.get("Start-Position"))) {
                            try {
                                // text/parameters and binary plists both give decimal text
                                position = Float.parseFloat(map
                                        .get("Start-Position"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                position = 0;
                            }
                        }
                    }
                    Logger.i("Airplay", "after xmlParser, map = "
                            + map);
                    if (map != null) {
                        // url stays null when no map was produced, which skips starting the player
                        // below.
                        url = map.get("Content-Location");
                        if (map.get("rate") != null) {
                            try {
                                if (map.get("rate").equals("")) {
                                    rate = 0;
                                } else {
                                    rate = (int) Float.parseFloat(map.get("rate"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                rate = 1;
                            }
                        }
                    }
                    Logger.i("Airplay",
                            "play, after parse play url = " + url
                                    + ", postion = " + position + ", rate = "
                                    + rate);
                    // Set before the event lookup: getVideoEventHandler pairs the reverse channel with a VIDEO handler.
                    airplayType = AirplayType.VIDEO;
                    // An empty url still records VIDEO and sends 200, but it starts no player and
                    // sends no loading event.
                    if (!TextUtils.isEmpty(url)) {
                        startPlayer(url, position);
                        // The loading event goes through the reverse thread of the handler that
                        // AirplayThread reports for video events, which may belong to another
                        // connection.
                        if (airplayThread.getVideoEventHandler() != null
                                && airplayThread.getVideoEventHandler()
                                        .getReverseHandlerThread() != null) {
                            airplayThread
                                    .getVideoEventHandler()
                                    .getReverseHandlerThread()
                                    .sendVideoMessage(AirplayMediaListener.ServerEvent.loading);
                        }
                    }
                    AirplayResponse response = new AirplayResponse(
                            AirplayResponse.Status.OK, null, null);
                    response.setRequestMethod(method);
                    response.send(outputStream);
                }
            } else if (uri.equals("/scrub")) {
                // A missing or non-numeric position throws, and the exception propagates to run's
                // catch, which cleans up by airplayType. The value is truncated toward zero for
                // seek; for example, 12.9 becomes 12.
                float position = Float.parseFloat(parms.get("position"));
                Logger.i("Airplay", "scrub after parseFloat position = "
                                + position);
                AirplayProxy.getInstance().seek((int) position);
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.OK, null, null);
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/rate")) {
                Logger.i("Airplay",
                        "start or pause, before rate = " + parms.get("value"));
                // The value is passed to setRate unchanged. As with /scrub, a missing or
                // unparseable value throws out to run.
                float rate = Float.parseFloat(parms.get("value"));
                Logger.i("Airplay", "start or pause, rate = " + rate);
                AirplayProxy.getInstance().setRate(rate);
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.OK, null, null);
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/stop")) {
                Logger.i("Airplay", "stop now, count = " + count);
                // With NONE there is no session, so the connection is closed without a reply and
                // the loop ends. Otherwise the reply goes out first, through sendStopResponse with
                // the session id for photo or slideshow, and then the session is stopped.
                // airplayType keeps its value.
                if (airplayType.equals(AirplayType.NONE)) {
                    stopThread = true;
                    closeHttp();
                    airplayThread.removeSocket(socket);
                } else {
                    AirplayResponse response = new AirplayResponse(
                            AirplayResponse.Status.OK, null, null);
                    if (airplayType.equals(AirplayType.PHOTO)
                            || airplayType.equals(AirplayType.SLIDES)) {
                        response.sendStopResponse(outputStream, appleSessionId);
                    } else {
                        response.setRequestMethod(method);
                        response.send(outputStream);
                    }
                    handleClientCloseFirst();
                }
            } else if (uri.equals("/getProperty")) {
                Logger.i("Airplay", "getProperty");
                // Property requests are always answered with 404.
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.NOT_FOUND, null, null);
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/volume")) {
                if (parms != null) {
                    try {
                        // The volume is scaled by 100 and truncated; for example, 0.5 becomes 50.
                        // Parse failures are printed and ignored, and the reply is still 200.
                        float volume = Float.parseFloat(parms.get("volume"));
                        Logger.i("Airplay", "set volume, volume = "
                                + volume);
                        AirplayProxy.getInstance().setVolume(
                                (int) (volume * 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                defaultResponse();
            } else {
                defaultResponse();
            }
        } else if (method.equals(AirplayResponse.Method.PUT)) {
            if (uri.equals("/setProperty")) {
                AirplayResponse response = new AirplayResponse(
                        AirplayResponse.Status.NOT_FOUND, null, null);
                response.setRequestMethod(method);
                response.send(outputStream);
            } else if (uri.equals("/photo")) {
                // x-apple-assetaction selects one of three actions. cacheOnly stores the body
                // without showing it, displayCached shows bytes stored earlier on this connection,
                // and any other value or none shows the body at once. Each successful path tells
                // the photo event handler's reverse thread that the state is playing.
                airplayType = AirplayType.PHOTO;
                String appleAssetAction = headers.get("x-apple-assetaction");
                String appleTransition = headers.get("x-apple-transition");
                String appleAssetKey = headers.get("x-apple-assetkey");
                Logger.i("Airplay", "put photo reserver = "
                        + reverseHttp + ", appleAssetAction = "
                        + appleAssetAction + ", appleTransition = "
                        + appleTransition + ", this = " + this);
                // The map must exist before cacheOnly or displayCached touches it.
                initAssetKeyMap();
                if (appleAssetAction != null
                        && appleAssetAction.equals("cacheOnly")) {
                    mAssetKeyMap.put(appleAssetKey, mHttpHandler.getBodyBytes());
                    AirplayHandler handler = airplayThread.getPhotoEventHandler();
                    if (handler != null && handler.getReverseHandlerThread() != null) {
                        handler.getReverseHandlerThread().sendPhotoMessage(AirplayMediaListener.ServerEvent.playing);
                    }
                } else if (appleAssetAction != null
                        && appleAssetAction.equals("displayCached")) {
                    byte[] photoContent = mAssetKeyMap.get(appleAssetKey);
                    // A null or empty cached entry is treated as missing.
                    if (photoContent != null && photoContent.length > 0) {
                        AirplayHandler handler = airplayThread.getPhotoEventHandler();
                        if (handler != null && handler.getReverseHandlerThread() != null) {
                            handler.getReverseHandlerThread().sendPhotoMessage(AirplayMediaListener.ServerEvent.playing);
                        }
                        startPhotoActivityOrShowNewPhoto(photoContent, null, 0);
                    } else {
                        // Asset not in cache: answer 412 Precondition Failed
                        Logger.i("Airplay", "put photo displayCached do not have return 412");
                        AirplayResponse response = new AirplayResponse(
                                AirplayResponse.Status.PRECONDITION_FAILED, null, null);
                        response.setRequestMethod(method);
                        response.send(outputStream);
                        // Returning here skips the activity registration and the 200 below.
                        return;
                    }
                } else {
                    AirplayHandler handler = airplayThread.getPhotoEventHandler();
                    if (handler != null && handler.getReverseHandlerThread() != null) {
                        handler.getReverseHandlerThread().sendPhotoMessage(AirplayMediaListener.ServerEvent.playing);
                    }
                    byte[] photoContent = mHttpHandler.getBodyBytes();
                    startPhotoActivityOrShowNewPhoto(photoContent, null, 0);
                }
                // Registration runs at most once per handler, after the photo has been started or
                // sent; then an empty 200 ends the exchange.
                regiestPhotoActivity();
                defaultResponse();
            } else if (uri.equals("/slideshows/1")) {
                Logger.i("Airplay", "start slideshows now...");
                // The photo activity is registered before the body is parsed, so even a 'stopped'
                // request registers it.
                airplayType = AirplayType.SLIDES;
                regiestPhotoActivity();
                HashMap<String, String> map = XmlHandler.xmlParser(
                        XmlHandler.Action.START_SLIDESHOW,
                        mHttpHandler.getBody().toString());
                if (map != null) {
                    String state = map.get("state");
                    // The 'stopped' state ends the slideshow: a stop reply goes out with the
                    // session id, then the photo session and activity are stopped.
                    if ("stopped".equals(state)) {
                        Logger.i("guo", "before sending stopd:" + airplayType);
                        AirplayResponse response = new AirplayResponse(
                                AirplayResponse.Status.OK, null, null);
                        response.sendStopResponse(outputStream, appleSessionId);
                        handleClientCloseFirst();
                    } else {
                        // slideDuration must be present and an integer. Otherwise parseInt throws,
                        // and run's catch, seeing SLIDES, stops the photo session and closes this
                        // connection.
                        int slideDuration = Integer.parseInt(map.get("slideDuration"));
                        String theme = map.get("theme");
                        Logger.i("Airplay",
                                "start slideshows, slideDuration = "
                                        + slideDuration + ", theme = " + theme
                                        + ", state = " + state);
                        
                        // The plist reply is written before any event or message goes to the other
                        // handlers.
                        sb.append(XmlHandler.xmlBuild(XmlHandler.Action.START_SLIDESHOW, null));
                        AirplayResponse response = new AirplayResponse(
                                AirplayResponse.Status.OK, "text/x-apple-plist+xml",
                                sb.toString());
                        response.setRequestMethod(method);
                        response.send(outputStream);
                        
                        // The loading event is sent on the slideshow event handler's reverse
                        // channel, and only while that thread is alive; the extra arguments are
                        // fixed strings.
                        AirplayHandler slideShowhandler = airplayThread.getSlideShowEventHandler();
                        if(slideShowhandler != null
                                && slideShowhandler.getReverseHandlerThread() != null
                                && slideShowhandler.getReverseHandlerThread().isAlive()) {
                            slideShowhandler.getReverseHandlerThread().sendMessage(AirplayMediaListener.ServerEvent.loading, "1", "slideshow", "1");
                        }
                        // A missing theme falls back to the first entry of
                        // AirplayConstant.SlideShowsTypeArray.
                        if(TextUtils.isEmpty(theme)) {
                            theme = AirplayConstant.SlideShowsTypeArray[0];
                        }
                        AirplayHandler handler = airplayThread.getLastPhotoReverseHandler();
                        if (handler != null && handler.getReverseHandlerThread() != null
                                && handler.getReverseHandlerThread().isAlive()) {
                            // A Message with what=1 carries the slide duration in arg1 and the
                            // theme in obj to the reverse thread of the last photo reverse
                            // handler. Message.obtain reuses a pooled Message.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.arg1 = slideDuration;
                            msg.obj = theme;
                            handler.getReverseHandlerThread().sendMessage(msg);
                        }
                    }
                }
            } else {
                defaultResponse();
            }
        } else {
            defaultResponse();
        }
    }

    /**
     * Hands the URL and start position to the player behind the service Context. The Context must
     * implement IMediaPlayer, or the cast throws ClassCastException. If the thread, the service or
     * the Context is missing, nothing happens.
     */
    private void startPlayer(String url, float start_position) {
        if (airplayThread != null && airplayThread.getAirplayService() != null
                && airplayThread.getAirplayService().getContext() != null) {
            Context context = airplayThread.getAirplayService().getContext();
            IMediaPlayer MediaPlayer = (IMediaPlayer) context;
            MediaPlayer.onStart(url, start_position, IMediaPlayer.ServiceType.AIRPLAY);
        }
    }

    /**
     * Starts the photo view with the image bytes. Null or empty bytes, or a missing service or
     * Context, are ignored.
     */
    public void startAirplayPhoto(byte[] photoContent) {
        if (airplayThread != null && airplayThread.getAirplayService() != null
                && airplayThread.getAirplayService().getContext() != null) {
            Logger.i("Airplay", "startAirplayPhoto");
            Context context = airplayThread.getAirplayService().getContext();
            IMediaPlayer MediaPlayer = (IMediaPlayer) context;
            if(photoContent != null && photoContent.length > 0) {
                MediaPlayer.onStart(photoContent);
            }
        }
    }

    /**
     * Shows a further image in the running photo activity with the slideshow theme and duration,
     * which are null and 0 for single photos. Unlike startAirplayPhoto, it does not check
     * airplayThread, the service or the Context for null.
     */
    public void sendNewPhoto(byte[] photoContent, String theme, int slideDuration) {
        Context context = airplayThread.getAirplayService().getContext();
        IMediaPlayer MediaPlayer = (IMediaPlayer) context;
        if(photoContent != null && photoContent.length > 0) {
            MediaPlayer.onNewPhoto(photoContent, theme, slideDuration);
        }
    }
    
    /**
     * Tells the player to end the slideshow, with no null checks on the path to the Context.
     */
    public void stopSlideShow() {
        Context context = airplayThread.getAirplayService().getContext();
        IMediaPlayer MediaPlayer = (IMediaPlayer) context;
        MediaPlayer.onStopSlideShow();
    }

    /**
     * Closes the photo view; handleClientCloseFirst calls it for PHOTO and SLIDES.
     */
    private void stopAirplayPhoto() {
        if (airplayThread != null && airplayThread.getAirplayService() != null
                && airplayThread.getAirplayService().getContext() != null) {
            Logger.i("Airplay",
                    "onStopPhotoActivity");
            Context context = airplayThread.getAirplayService().getContext();
            IMediaPlayer MediaPlayer = (IMediaPlayer) context;
            MediaPlayer.onStopPhotoActivity();
        }
    }

    /**
     * If the service or the Context is not yet available, the flag stays false and a later call
     * tries again.
     */
    private void regiestPhotoActivity() {
        if (!isRegiestPhotoActivity && airplayThread != null
                && airplayThread.getAirplayService() != null
                && airplayThread.getAirplayService().getContext() != null) {
            Context context = airplayThread.getAirplayService().getContext();
            IMediaPlayer mediaPlayer = (IMediaPlayer) context;
            mediaPlayer.onRegiestPhotoActivity();
            isRegiestPhotoActivity = true;
        }
    }

    /**
     * An empty 200 that takes its request method from the most recently parsed request.
     */
    private void defaultResponse() {
        AirplayResponse response = new AirplayResponse(AirplayResponse.Status.OK, null, null);
        response.setRequestMethod(mHttpHandler.getMethod());
        response.send(outputStream);
    }

    private void initAssetKeyMap() {
        if (mAssetKeyMap == null) {
            mAssetKeyMap = new HashMap<String, byte[]>();
        }
    }

    /**
     * Null is ignored, and close errors are printed and swallowed, so callers can close several
     * resources in a row without try blocks.
     */
    private final void safeClose(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The flag is read only between requests, so a handler waiting for its next request does not
     * leave until that wait ends. The socket is not closed here.
     */
    public void stopThread() {
        this.stopThread = true;
    }

    /**
     * These getters expose this connection's parser, streams, reverse thread and state; the parser
     * and streams are the same objects that run reads and writes.
     */
    public HttpHandler getHttpHandler() {
        return mHttpHandler;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public Socket getSocket() {
        return socket;
    }

    public ReverseHandlerThread getReverseHandlerThread() {
        return mReverseHandlerThread;
    }

    public AirplayThread getAirplayThread() {
        return airplayThread;
    }

    public boolean isReverseHttp() {
        return reverseHttp;
    }
    
    public AirplayType getAirplayType() {
        return airplayType;
    }

    /**
     * Asks the player whether the photo activity is running. If not, the activity is started with
     * the bytes alone, and theme and duration are dropped; if it is, the image is sent as a new
     * photo with them. For example, a slideshow frame that arrives before the activity runs is
     * shown without its theme or duration. There are no null checks on the path to the Context.
     */
    private void startPhotoActivityOrShowNewPhoto(byte[] data, String theme, int duration) {
        IMediaPlayer mediaPlayer = (IMediaPlayer)airplayThread.getAirplayService().getContext();
        boolean airplayPhotoActivityStarted = mediaPlayer.isAirplayPhotoActivityStarted();
        Logger.i("Airplay", "airplayPhotoActivityStarted--" + airplayPhotoActivityStarted);
        if (!airplayPhotoActivityStarted) {
            startAirplayPhoto(data);
        } else {
            sendNewPhoto(data, theme, duration);
        }
    }
}
