/*
 * Runs a second listening server that hands each accepted connection to a new RTSPResponder
 * thread, along with the service's hardware address and a private key. It uses the same pattern as
 * the other listener: bind a preferred port with an ephemeral fallback, then accept with a timeout
 * so the volatile stop flag is rechecked. createServerSocket must run before start(). Responders
 * are not tracked, so stopping only ends new accepts and leaves open connections running.
 */
package com.youku.multiscreen.airplay;

import com.youku.airplay.RTSPResponder;
import com.youku.logger.utils.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.PrivateKey;

public class AirtunesThread extends Thread {
    /**
     * Preferred listening port; mAirplayPort records the ephemeral port used instead when binding
     * here fails.
     */
    private static final int AIRTUNES_SERVER_PORT = 49152;
    
    private volatile boolean stopThread = false;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean stopActive = false;
    private ServerSocket mServerSocket;
    private AirplayService airplayService;
    private int mAirplayPort;
    private PrivateKey mPk = null;
    
    public AirtunesThread(AirplayService airplayService, PrivateKey pk) {
        this.airplayService = airplayService;
        this.stopThread = false;
        this.stopActive = false;
        this.mPk = pk;
    }

    public boolean createServerSocket() {
        boolean bRet = true;
        mAirplayPort = AIRTUNES_SERVER_PORT;
        try {
            mServerSocket = new ServerSocket(AIRTUNES_SERVER_PORT);
        } catch (IOException e1) {
            Logger.e("AirtunesThread", "server bind SERVER_PORT error");
            try {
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
        Logger.i("AirtunesThread", "createServerSocket, result = " + bRet + ", port = " + mAirplayPort);
        return bRet;
    }

    @Override
    public void run() {
        Socket s;
        Logger.i("AirtunesThread", "airplay service started.");
        try {
            while (!stopThread) {
                try {
                    s = mServerSocket.accept();
                    Logger.i("AirtunesThread", "got connection from " + s.toString());
                    new RTSPResponder(airplayService.mHwaddr, s, mPk).start();
                } catch (SocketTimeoutException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (mServerSocket != null) {
                    Logger.i("AirtunesThread", "mServerSocket close");
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.i("AirtunesThread", "airplay service stopped");
    }

    public void stopThread() {
        stopThread = true;
    }

    public boolean isStopActive() {
        return stopActive;
    }

    public void setStopActive(boolean stopActive) {
        this.stopActive = stopActive;
    }
    
    public int getAirplayPort(){
    	return mAirplayPort;
    }
}
