/*
 * Runs a listening server on a fixed port, or a system-chosen port if that one is taken, and hands
 * each accepted connection to its own AirplayHandler thread, keyed by socket in an
 * insertion-ordered map. createServerSocket must run before start(), because run() exits at once
 * while the server socket is null. The map is the shared state. The accept loop and every
 * synchronized method guard it with this object's monitor. Because the map keeps accept order, the
 * lookups treat a reverse-HTTP connection accepted after a video or photo connection as that
 * session's event channel. The stop methods close matching handlers and then drop them from the
 * map.
 */
package com.youku.multiscreen.airplay;

import android.content.Context;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.IMediaPlayer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class AirplayThread extends Thread {

    /**
     * Preferred listening port; createServerSocket falls back to an ephemeral port when binding
     * here fails.
     */
    private static final int SERVER_PORT = 7000;
    
    /**
     * Checked once per accept timeout, so a stop request takes effect within about ten seconds.
     */
    private volatile boolean stopThread = false;
    /**
     * Set to true by exitAirplayVideo before it sends the stopped event and reset to false if
     * sending throws; otherwise only stored and returned here.
     */
    private boolean stopActive = false;
    private ServerSocket mServerSocket;
    private AirplayService airplayService;
    /**
     * LinkedHashMap so iteration follows connection accept order, which every lookup and stop
     * method depends on; run() sets it to null when the server stops.
     */
    private Map<Socket, AirplayHandler> mHandlerMap;
    private String macAddr;
    /**
     * The port actually bound, which differs from SERVER_PORT when the fallback to port 0 was
     * used.
     */
    private int mAirplayPort;

    public AirplayThread(AirplayService airplayService, String hwaddr, String type) {
        this.airplayService = airplayService;
        this.macAddr = hwaddr;
        this.stopThread = false;
        this.stopActive = false;
        this.mHandlerMap = new LinkedHashMap<Socket, AirplayHandler>();
    }

    /**
     * Returns false only when neither bind succeeds or the accept timeout cannot be set;
     * mServerSocket stays null after a double bind failure.
     */
    public boolean createServerSocket() {
        boolean bRet = true;
        mAirplayPort = SERVER_PORT;
        try {
            mServerSocket = new ServerSocket(SERVER_PORT);
        } catch (IOException e1) {
            Logger.e("Airplay", "server bind SERVER_PORT error");
            try {
                // Port 0 lets the system pick any free port; getLocalPort reads back which one so
                // callers can advertise it.
                mServerSocket = new ServerSocket(0);
                mAirplayPort = mServerSocket.getLocalPort();
            } catch (IOException e2) {
                e2.printStackTrace();
                mServerSocket = null;
                bRet = false;
            }
        }

        if (bRet && mServerSocket != null) {
            try {
                // Set timeout for accept method, for checking thread flag.
                mServerSocket.setSoTimeout(10000);
            } catch (SocketException e) {
                bRet = false;
                e.printStackTrace();
            }
        }
        Logger.i("Airplay", "createServerSocket, result = " + bRet + ", port = " + mAirplayPort);
        return bRet;
    }

    @Override
    public void run() {
        Socket s;
        Logger.i("Airplay", "airplay service started.");

        try {
            while (!stopThread && mServerSocket != null) {
                try {
                    s = mServerSocket.accept();
                    Logger.i("Airplay",
                            "got connection from " + s.toString() + ", size = " + mHandlerMap.size());
                    try {
                        // Holding the same monitor as the synchronized methods registers the
                        // handler before it starts, so lookups and removeSocket never run against
                        // a half-updated map.
                        synchronized (AirplayThread.this) {
                            AirplayHandler handler = new AirplayHandler(AirplayThread.this, s);
                            mHandlerMap.put(s, handler);
                            handler.start();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.e("Airplay", "new AirplayerHandler error");
                    }
                } catch (SocketTimeoutException e) {
                }
            }
        } catch (IOException error) {
            error.printStackTrace();
        } finally {
            if (mServerSocket != null) {
                try {
                    mServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mServerSocket = null;
            }

            // After this the synchronized methods see a null map and return early, so calls after
            // shutdown are no-ops.
            if (mHandlerMap != null) {
                mHandlerMap.clear();
                mHandlerMap = null;
            }
        }
        Logger.i("Airplay", "airplay service stopped");
    }

    public void stopThread() {
        stopThread = true;
    }

    public AirplayService getAirplayService(){
        return airplayService;
    }
    
    public String getMacAddr() {
        return macAddr;
    }

    public boolean isStopActive() {
        return stopActive;
    }

    public void setStopActive(boolean stopActive) {
        Logger.i("Airplay", "setStopActive, stopActive = " + stopActive);
        this.stopActive = stopActive;
    }
    
    public int getAirplayPort(){
    	return mAirplayPort;
    }
    
    /**
     * exit airplay video
     */
    public void exitAirplayVideo(){
    	try {
            stopActive = true;
            AirplayHandler handler = getVideoEventHandler();
            if (handler != null && handler.getReverseHandlerThread() != null) {
                handler.getReverseHandlerThread().sendVideoMessage(AirplayMediaListener.ServerEvent.stopped);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopActive = false;
        } 
    }
    
    /**
     * Closes the first VIDEO handler and the first reverse-HTTP handler that follows it, e.g. for
     * order [video A, reverse B, reverse C] it removes A and B and leaves C.
     */
    public synchronized void stopVideoSession() {
        Logger.i("Airplay", "stopVideoSession, mHandlerMap = " + mHandlerMap);
        if (mHandlerMap == null) {
            return;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;
        Socket key1 = null, key2 = null;
        boolean found = false;
        try {
            Logger.i("Airplay", "stopAirplaySession, mHandlerMap size = " + mHandlerMap.size());
            it = mHandlerMap.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                AirplayHandler handler = entry.getValue();
                Logger.i("Airplay", "stopVideoSession, socket = " + entry.getKey() + ", handler = " + handler);
                if (found == false) {
                    if (handler == null) {
                        continue;
                    } else if (handler.getAirplayType().equals(AirplayHandler.AirplayType.VIDEO)) {
                        handler.stopThread();
                        found = true;
                        key1 = entry.getKey();
                        handler.closeHttp();
                    }
                } else if (found) {
                    if (handler == null) {
                        continue;
                    } else if (handler.isReverseHttp()) {
                        if (handler.getReverseHandlerThread() != null) {
                            handler.getReverseHandlerThread().quit();
                        }
                        handler.closeHttp();
                        key2 = entry.getKey();
                        break;
                    }
                }
            }

            // Removal happens after iteration because removing through the map while its entry
            // iterator is live would make the next it.next() throw
            // ConcurrentModificationException.
            if (key1 != null) {
                Logger.i("Airplay", "stopVideoSession, key1 = " + key1);
                mHandlerMap.remove(key1);
            }

            if (key2 != null) {
                Logger.i("Airplay", "stopVideoSession, key1 = " + key2);
                mHandlerMap.remove(key2);
            }

            Logger.i("Airplay", "after stopVideoSession, mHandlerMap size = " + mHandlerMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event handlers are looked up before stopPhotoSession runs, because that call removes them
     * from the map and later lookups would return null.
     */
    public synchronized void exitAirplayPhoto(){
    	try{
            unregiestPhotoActivity();
            AirplayHandler handler = getPhotoEventHandler();
            if (handler != null) {
                if (handler.getReverseHandlerThread() != null) {
                    getPhotoEventHandler().getReverseHandlerThread().sendMessage(
                            AirplayMediaListener.ServerEvent.stopped, "1", "photo", "1");
                }
            }
            handler = getSlideShowEventHandler();
            if (handler != null) {
                if (handler.getReverseHandlerThread() != null) {
                    getSlideShowEventHandler().getReverseHandlerThread().sendMessage(
                            AirplayMediaListener.ServerEvent.stopped, "1", "slideshow", "1");
                }
            }
            stopPhotoSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Tells the hosting media player to unregister its photo activity.
     */
    private void unregiestPhotoActivity(){
        // The cast below assumes the service context implements IMediaPlayer; a ClassCastException
        // otherwise is absorbed by exitAirplayPhoto's catch.
        if(null == this.airplayService || null == this.airplayService.getContext()) return;
        Context context = this.airplayService.getContext();
        IMediaPlayer iMediaPlayer = (IMediaPlayer) context;
        iMediaPlayer.onUnregiestPhotoActivity();
    }
    
    /**
     * Stops every PHOTO and SLIDES handler plus a bounded number of reverse-HTTP handlers seen
     * after the first of them, then removes all of those from the map.
     */
    public synchronized void stopPhotoSession() {
        Logger.i("Airplay", "stopPhotoSession, mHandlerMap = " + mHandlerMap);
        if (mHandlerMap == null) {
            return;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;
        ArrayList<Socket> handlerList = new ArrayList<Socket>();
        boolean found = false, slideShowfound = false;
        // Budget of reverse channels to close, starting at one and raised by the first SLIDES
        // handler; reverse-HTTP handlers seen before any PHOTO or SLIDES handler are left open.
        int reverseCount = 1;

        Logger.i("Airplay", "stopPhotoSession, mHandlerMap size = " + mHandlerMap.size());
        it = mHandlerMap.entrySet().iterator();
        while (it.hasNext()) {
            entry = it.next();
            AirplayHandler handler = entry.getValue();
            Logger.i("Airplay", "stopPhotoSession, socket = " + entry.getKey() + ", handler = " + handler);

            if (handler == null) {
                continue;
            }
            Logger.i("Airplay", "stopPhotoSession, getAirplayType = " + handler.getAirplayType() + ", found = " + found +
                    ", slideShowfound = " + slideShowfound + ", reverseCount = " + reverseCount +
                    ", reversHttp = " + handler.isReverseHttp());

            if(handler.getAirplayType().equals(AirplayHandler.AirplayType.PHOTO)){
                handlerList.add(entry.getKey());
                found = true;
                handler.stopThread();
                handler.closeHttp();
            } else if (handler.getAirplayType().equals(AirplayHandler.AirplayType.SLIDES)) {
                handlerList.add(entry.getKey());
                found = true;
                if(!slideShowfound) {
                    slideShowfound = true;
                    // Example: [PHOTO, rev, SLIDES, rev, rev] drops the count 1 to 0, then sets it
                    // to 2 and closes both later reverses; [SLIDES, rev, rev, rev] sets 1 to 3 and
                    // closes all three.
                    reverseCount = reverseCount == 0 ? 2 : 3;
                }
                handler.stopThread();
                handler.closeHttp();
            } else if (found && reverseCount != 0 && handler.isReverseHttp()){
                handlerList.add(entry.getKey());
                reverseCount--;
                if (handler.getReverseHandlerThread() != null) {
                    handler.getReverseHandlerThread().quit();
                }
                handler.closeHttp();
            }
        }

        // Keys are collected first and removed afterwards so the map is not modified during
        // iteration.
        for (Socket socket : handlerList) {
            Logger.i("Airplay", "stopPhotoSession, socket = " + socket);
            mHandlerMap.remove(socket);
        }
        Logger.i("Airplay", "after stopPhotoSession, mHandlerMap size = " + mHandlerMap.size());
    }
    
    /**
     * Tears down every connection: reverse-HTTP handlers have their reverse thread quit, others
     * have their thread stopped, and all have their HTTP connection closed before the map is
     * emptied.
     */
    public synchronized void stopSession() {
        Logger.i("Airplay", "stopSession");
        if (mHandlerMap == null) {
            return;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;

        Logger.i("Airplay", "stopSession, mHandlerMap size = " + mHandlerMap.size());
        it = mHandlerMap.entrySet().iterator();
        while (it.hasNext()) {
            entry = it.next();
            AirplayHandler handler = entry.getValue();
            Logger.i("Airplay", "socket = " + entry.getKey() + ", handler = " + handler);
            if (handler == null) {
                continue;
            }

            if (handler.isReverseHttp()) {
                if (handler.getReverseHandlerThread() != null) {
                    handler.getReverseHandlerThread().quit();
                }
            } else {
                handler.stopThread();
            }
            handler.closeHttp();
        }

        mHandlerMap.clear();
    }

    /**
     * Returns the first reverse-HTTP handler accepted after the first VIDEO handler, or null when
     * there is none or the server has stopped.
     */
    public synchronized AirplayHandler getVideoEventHandler() {
        if (mHandlerMap == null) {
            return null;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;
        boolean found = false;
        try {
            it = mHandlerMap.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                AirplayHandler handler = entry.getValue();
                if (handler == null) {
                    continue;
                }

                if (found) {
                    if (handler.isReverseHttp()) {
                        Logger.i("Airplay", "getVideoEventHandler, socket = " + entry.getKey());
                        return handler;
                    }
                } else if (handler.getAirplayType().equals(AirplayHandler.AirplayType.VIDEO)) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first reverse-HTTP handler accepted after the first PHOTO or SLIDES handler; it
     * anchors the slideshow and last-photo lookups below.
     */
    public synchronized AirplayHandler getPhotoEventHandler() {
        if (mHandlerMap == null) {
            return null;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;
        boolean found = false;
        try {
            it = mHandlerMap.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                AirplayHandler handler = entry.getValue();
                if (handler == null) {
                    continue;
                }

                if (found && handler.isReverseHttp()) {
                    Logger.i("Airplay", "getPhotoEventHandler, socket = " + entry.getKey());
                    return handler;
                } else if (handler.getAirplayType().equals(AirplayHandler.AirplayType.PHOTO) ||
                        handler.getAirplayType().equals(AirplayHandler.AirplayType.SLIDES)) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the next reverse-HTTP handler after the photo event handler; the early null return
     * also covers a stopped server, since getPhotoEventHandler returns null then.
     */
    public synchronized AirplayHandler getSlideShowEventHandler() {
        AirplayHandler photoEventHandler = getPhotoEventHandler();
        if (photoEventHandler == null ) {
            return null;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;
        boolean found = false;
        try {
            it = mHandlerMap.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                AirplayHandler handler = entry.getValue();

                if (found) {
                    if (found && handler.isReverseHttp()) {
                        Logger.i("Airplay", "getSlideShowEventHandler, socket = " + entry.getKey());
                        return handler;
                    }
                } else if (handler == photoEventHandler) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Third link in the chain: the next reverse-HTTP handler after the slideshow event handler,
     * e.g. order [PHOTO, rev1, rev2, rev3] yields rev1, rev2, then rev3.
     */
    public synchronized AirplayHandler getLastPhotoReverseHandler() {
        AirplayHandler slideShowEventHandler = getSlideShowEventHandler();
        if (slideShowEventHandler == null) {
            return null;
        }

        Iterator<Entry<Socket, AirplayHandler>> it = null;
        Entry<Socket, AirplayHandler> entry = null;
        boolean found = false;
        try {
            it = mHandlerMap.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                AirplayHandler handler = entry.getValue();

                if (found) {
                    if (found && handler.isReverseHttp()) {
                        Logger.i("Airplay", "getLastPhotoReverseHandler, socket = " + entry.getKey());
                        return handler;
                    }
                } else if (handler == slideShowEventHandler) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Drops one connection's entry; a no-op when the socket is null or the map was already cleared
     * by run().
     */
    public synchronized void removeSocket(Socket socket) {
        if (socket != null && mHandlerMap != null) {
            mHandlerMap.remove(socket);
            Logger.i("Airplay", "after removeSocket, socket = " + socket + ", mHandlerMap = " + mHandlerMap.size());
        }
    }
}
