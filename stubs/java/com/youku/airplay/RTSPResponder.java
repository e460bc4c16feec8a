package com.youku.airplay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.security.PrivateKey;

/**
 * Stand-in for the AirTunes (RAOP) RTSP responder, which is not in the tree: the real one needs the
 * RAOP private key (handed in through setPk, never set) and decodes the audio stream. This one
 * answers each RTSP request on the connection with "501 Not Implemented" (echoing CSeq), so a
 * sender gives up on audio, and closes the socket when the sender does.
 */
public class RTSPResponder extends Thread {

    private final Socket socket;

    public RTSPResponder(byte[] hwAddr, Socket socket, PrivateKey key) {
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            OutputStream out = socket.getOutputStream();
            String line;
            String cseq = null;
            boolean inRequest = false;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    inRequest = true;
                    if (line.toLowerCase().startsWith("cseq:")) {
                        cseq = line.substring(5).trim();
                    }
                } else if (inRequest) {
                    String reply = "RTSP/1.0 501 Not Implemented\r\n"
                            + (cseq != null ? "CSeq: " + cseq + "\r\n" : "") + "\r\n";
                    out.write(reply.getBytes("ISO-8859-1"));
                    out.flush();
                    inRequest = false;
                    cseq = null;
                }
            }
        } catch (IOException e) {
            // sender went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
