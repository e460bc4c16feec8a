/*
 * Produces hard-coded HTTP request text for each XmlHandler.Action it knows, chosen through a
 * chain of equality checks in createRequestMsg. Each branch appends a request line, fixed headers
 * and, for the play, set-property and playback-state actions, a literal plist XML body. No
 * argument other than the action shapes the output.
 */
package com.youku.multiscreen.airplay;

public class HttpRequestTest {

	/**
	 * Builds the whole message in one StringBuilder and returns its text. A null action throws
	 * NullPointerException at the first equals check.
	 */
	public static String createRequestMsg(XmlHandler.Action action) {
		StringBuilder sb = new StringBuilder();
		if (action.equals(XmlHandler.Action.GET_SERV_INFO)) {
			sb.append("GET /server-info HTTP/1.1\n");
			sb.append("X-Apple-Device-ID: 0xdc2b61a0ce79\n");
			sb.append("Content-Length: 0\n");
			sb.append("User-Agent: MediaControl/1.0\n");
			sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\n");
			// The blank lines close the header block, and Content-Length is 0, so nothing follows.
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.REVERSE_HTTP)) {
			// Unlike the other requests, this request line carries no protocol version.
			sb.append("POST /reverse\n");
			sb.append("Upgrade: PTTH/1.0\n");
			sb.append("Connection: Upgrade\n");
			sb.append("X-Apple-Purpose: event\n");
			sb.append("Content-Length: 0\n");
			sb.append("User-Agent: MediaControl/1.0\n");
			sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.START_PLAY)) {
			// This branch ends every header line with CRLF and uses a single CRLF before the body,
			// unlike the bare newlines in the other branches.
			sb.append("POST /play HTTP/1.1\r\n");
			sb.append("X-Transmit-Date: 2012-03-16T14:20:39.656533Z\r\n");
			sb.append("Content-Type: application/x-apple-binary-plist\r\n");
			sb.append("Content-Length: 491\r\n");
			sb.append("User-Agent: MediaControl/1.0\r\n");
			sb.append("X-Apple-Session-ID: 368e90a4-5de6-4196-9e58-9917bdd4ffd7\r\n");
			sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
			sb.append("\r\n");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
			sb.append("<plist version=\"1.0\">\n");
			sb.append("<dict>\n");
			sb.append("<key>Content-Location</key>\n");
			// The media location is a fixed literal, so every play request built here names the
			// same resource.
			sb.append("<string>http://redirector.c.youtube.com/videoplayback?...</string>\n");
			sb.append("<key>Start-Position</key>\n");
			sb.append("<real>0.024613151326775551</real>\n");
			sb.append("</dict>\n");
			sb.append("</plist>\n");
		} else if (action.equals(XmlHandler.Action.SEEK)) {
			// The seek target is a fixed literal in the query string, not taken from any argument.
			sb.append("POST /scrub?position=20.097000 HTTP/1.1\n");
			sb.append("User-Agent: iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5\n");
			sb.append("Content-Length: 0\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.SET_PALYBACK_RATE)) {
			// Rate 0.000000 is the only value this builder can send.
			sb.append("POST /rate?value=0.000000 HTTP/1.1\n");
			sb.append("User-Agent: iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5\n");
			sb.append("Content-Length: 0\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.STOP_PLAYBACK)) {
			sb.append("POST /stop HTTP/1.1\n");
			sb.append("User-Agent: iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5\n");
			sb.append("Content-Length: 0\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.GET_POSITION)) {
			// Uses the same /scrub path as the seek branch, but as a GET with no position
			// parameter.
			sb.append("GET /scrub HTTP/1.1\n");
			sb.append("User-Agent: iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5\n");
			sb.append("Content-Length: 0\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.GET_PLAYBACK_INFO)) {
			sb.append("GET /playback-info HTTP/1.1\n");
			sb.append("Content-Length: 0\n");
			sb.append("User-Agent: MediaControl/1.0\n");
			sb.append("X-Apple-Session-ID: 24b3fd94-1b6d-42b1-89a3-47108bfbac89\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.GET_PROPERTY)) {
			// The property name is carried in the query string, and the request has no body.
			sb.append("POST /getProperty?playbackAccessLogger HTTP/1.1\n");
			sb.append("Content-Type: application/x-apple-binary-plist\n");
			sb.append("Content-Length: 0\n");
			sb.append("User-Agent: MediaControl/1.0\n");
			sb.append("X-Apple-Session-ID: 24b3fd94-1b6d-42b1-89a3-47108bfbac89\n");
			sb.append("\r\n\r\n");
		} else if (action.equals(XmlHandler.Action.SET_PROPERTY)) {
			// The property name goes in the query, and the plist body below carries its value.
			sb.append("PUT /setProperty?forwardEndTime HTTP/1.1\n");
			sb.append("Content-Type: application/x-apple-binary-plist\n");
			sb.append("Content-Length: 96\n");
			sb.append("User-Agent: MediaControl/1.0\n");
			sb.append("X-Apple-Session-ID: 368e90a4-5de6-4196-9e58-9917bdd4ffd7\n");
			sb.append("\r\n\r\n");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
			sb.append("<plist version=\"1.0\">\n");
			sb.append("<dict>\n");
			sb.append("<key>value</key>\n");
			sb.append("<dict>\n");
			// All four fields of the nested value dict are zero.
			sb.append("<key>epoch</key> <integer>0</integer>\n");
			sb.append("<key>flags</key> <integer>0</integer>\n");
			sb.append("<key>timescale</key> <integer>0</integer>\n");
			sb.append("<key>value</key> <integer>0</integer>\n");
			sb.append("</dict>\n");
			sb.append("</dict>\n");
			sb.append("</plist>\n");
		} else if (action.equals(XmlHandler.Action.PLAYBACK_STATE_EVENT)) {
			sb.append("POST /event HTTP/1.1\n");
			sb.append("Content-Type: application/x-apple-binary-plist\n");
			sb.append("Content-Length: 321\n");
			sb.append("X-Apple-Session-ID: 368e90a4-5de6-4196-9e58-9917bdd4ffd7\n");
			sb.append("\r\n\r\n");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
			sb.append("<plist version=\"1.0\">\n");
			sb.append("<dict>\n");

			// Category, sessionID and state are fixed values that no argument can change.
			sb.append("<key>category</key>\n");
			sb.append("<string>video</string>\n");
			sb.append("<key>sessionID</key>\n");
			sb.append("<integer>13</integer>\n");
			sb.append("<key>state</key>\n");
			sb.append("<string>paused</string>\n");

			sb.append("</dict>\n");
			sb.append("</plist>\n");
		}
		// Returns an empty string when the action matched no branch.
		return sb.toString();
	}

	
}
