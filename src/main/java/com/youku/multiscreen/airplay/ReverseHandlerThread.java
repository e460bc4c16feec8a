package com.youku.multiscreen.airplay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.youku.logger.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends AirPlay event and slideshow requests over the reverse connection on its own looper thread.
 */
public class ReverseHandlerThread extends HandlerThread implements
		Handler.Callback {

	/**
	 * reverse slideshows event
	 * */
	public static final int SLIDE_SHOWS_REVERSE_EVENT = 0;

	/**
	 * slideshows get photo event , in a loop
	 * */
	public static final int SLIDE_SHOWS_GET_PHOTO_EVENT = 1;

	/**
	 * reverse put photo event
	 * */
	public static final int PUT_PHOTO_REVERSE_EVENT = 2;

	/**
	 * local player video event
	 * */
	public static final int VIDEO_PLAYBACK_EVENT = 3;

	private Handler mHandler;
	private AirplayHandler airplayHandler;
	private String appleSessionID;

	public ReverseHandlerThread(AirplayHandler airplayHandler, String name,
			String appleSessionID) {
		super(name);
		this.airplayHandler = airplayHandler;
		this.appleSessionID = appleSessionID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.HandlerThread#onLooperPrepared()
	 */
	@Override
	protected void onLooperPrepared() {
		// mHandler stays null until the looper starts; until then the send methods silently drop
		// messages.
		mHandler = new Handler(getLooper(), this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	public boolean handleMessage(Message msg) {
		boolean r = true;
		switch (msg.what) {
		case SLIDE_SHOWS_REVERSE_EVENT:
			try {
				// msg.obj must hold a Map<String, String>; a wrong type throws and is only
				// printed.
				sendSlideShowsRevertEvent((Map<String, String>) msg.obj);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case SLIDE_SHOWS_GET_PHOTO_EVENT:
			// Blocks this looper in a polling loop, so later messages wait until the slideshow
			// ends.
			getSlideShowsPhoto(msg.arg1, (String) msg.obj);
			break;
		case VIDEO_PLAYBACK_EVENT:
			try {
				sendVideoReverseEvent((Map<String, String>) msg.obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Logger.i("Airplay", "VIDEO_PLAYBACK_EVENT, msg.arg1 = "
						+ msg.arg1);
				// 结束session
				if (msg.arg1 == 1) {
					airplayHandler.getAirplayThread().stopVideoSession();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case PUT_PHOTO_REVERSE_EVENT:
			try {
				sendVideoReverseEvent((Map<String, String>) msg.obj);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}

		return r;
	}

	public void sendVideoMessage(AirplayMediaListener.ServerEvent serverEvent) {

		Logger.i("Airplay", "videoevent, serverEvent = " + serverEvent);
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", serverEvent.toString());
		map.put("category", "video");
		Message msg = Message.obtain();
		msg.obj = map;
		msg.what = VIDEO_PLAYBACK_EVENT;
		if (serverEvent.equals(AirplayMediaListener.ServerEvent.stopped)) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}

	public void sendPhotoMessage(AirplayMediaListener.ServerEvent serverEvent) {

		// The log text says videoevent even though this sends the photo category.
		Logger.i("Airplay", "videoevent, serverEvent = " + serverEvent);
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", serverEvent.toString());
		map.put("category", "photo");
		Message msg = Message.obtain();
		msg.obj = map;
		msg.what = PUT_PHOTO_REVERSE_EVENT;
		if (serverEvent.equals(AirplayMediaListener.ServerEvent.stopped)) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * build video reverse xml, send reverse message
	 * */
	private void sendVideoReverseEvent(Map<String, String> map)
			throws IOException {
		if (map != null) {
			String content = XmlHandler.xmlBuild(
					XmlHandler.Action.PLAYBACK_STATE_EVENT, map);
			Logger.i("Airplay", "sendVideoReverseEvent, videoevent content = "
					+ content);
			sendReverseEvent(content);
		}
	}

	/**
	 * The category and lastAssetID values are put into the map as given, including null.
	 */
	public void sendMessage(AirplayMediaListener.ServerEvent serverEvent,
			String sessiondID, String catgegory, String lastAssetID) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("lastAssetID", lastAssetID);
		map.put("sessionID", sessiondID);
		map.put("category", catgegory);
		map.put("state", serverEvent.toString());
		Message msg = Message.obtain();
		msg.obj = map;
		msg.what = SLIDE_SHOWS_REVERSE_EVENT;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}

	private void sendSlideShowsRevertEvent(Map<String, String> map)
			throws IOException {
		if (map != null) {
			String content = XmlHandler.xmlBuild(
					XmlHandler.Action.SLIDE_SHOW_EVENT, map);
			Logger.i("AirplayHandlerThread",
					"sendSlideShowsRevertEvent content = \n" + content);
			sendReverseEvent(content);
		}
	}

	/**
	 * Posts an event with the given xml body over the reverse connection.
	 * */
	private void sendReverseEvent(String content) {
		// Nothing is sent unless the socket is open and the stream exists.
		if (airplayHandler == null || airplayHandler.getSocket() == null
				|| airplayHandler.getSocket().isClosed()
				|| airplayHandler.getOutputStream() == null) {
			return;
		}
		InputStream data = null;
		PrintWriter pw = null;
		int length = 0;
		Logger.i("Airplay", "content = \n" + content);
		try {
			pw = new PrintWriter(airplayHandler.getOutputStream());

			// first, post request head
			pw.print("POST /event HTTP/1.1\r\n");

			pw.print("Content-Type: application/x-apple-plist+xml\r\n");

			if (content != null) {
				data = new ByteArrayInputStream(content.getBytes("UTF-8"));
			}

			// Content-Length
			length = data != null ? data.available() : -1;

			pw.print("Content-Length: " + length + "\r\n");

			pw.print("X-Apple-Session-ID: " + appleSessionID + "\r\n");

			pw.print("\r\n");
			// The header is flushed through the writer before the body bytes go to the same raw
			// stream, keeping them in order.
			pw.flush();

			if (length > 0) {
				final int BUFFER_SIZE = 16384;
				byte[] buff = new byte[BUFFER_SIZE];
				int rc = 0;
				while (length > 0) {
					rc = data.read(buff, 0, length > BUFFER_SIZE ? BUFFER_SIZE
							: length);
					if (rc <= 0)
						break;
					airplayHandler.getOutputStream().write(buff, 0, rc);
					length -= rc;
				}
			}
			airplayHandler.getOutputStream().flush();
			if (data != null) {
				data.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats GET requests roughly every 200 ms. A 200 response reports playing; a 204 response
	 * stops the slideshow; an exception ends the loop.
	 */
	private void getSlideShowsPhoto(int slideDuration, String theme) {
		while (true) {
			boolean end = false;
			try {
				if (airplayHandler == null
						|| airplayHandler.getOutputStream() == null) {
					end = true;
					break;
				}
				PrintWriter pw = new PrintWriter(
						airplayHandler.getOutputStream());
				pw.print("GET /slideshows/1/assets/1 HTTP/1.1\r\n");
				pw.print("Content-Length: 0\r\n");
				pw.print("Accept: application/x-apple-plist+xml\r\n");
				pw.print("X-Apple-Session-ID: " + appleSessionID + "\r\n");
				pw.print("\r\n");
				pw.flush();
				Logger.i("Airplay", "getSlideShowsPhoto, before airplay get photo");
				SlideShowsState slideShowsState = airplayHandler
						.handleSlideShowsEventResponse(theme, slideDuration);
				Logger.i("Airplay", "getSlideShowsPhoto, after airplay get photo");
				int responseCode = -1;
				try {
					responseCode = Integer.parseInt((String) airplayHandler
							.getHttpHandler().getPre().get("response_code"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// slideShowsState is dereferenced here, so a null return throws and ends the loop.
				Logger.i("Airplay", "getSlideShowsPhoto, responseCode = " + responseCode + ", slideShowsState.id = " + slideShowsState.id);
				if (responseCode == 200) {
					airplayHandler
							.getAirplayThread()
							.getSlideShowEventHandler()
							.getReverseHandlerThread()
							.sendMessage(AirplayMediaListener.ServerEvent.playing, "1", "slideshow",
									String.valueOf(slideShowsState.id));
				} else if (responseCode == 204) {
					airplayHandler.stopSlideShow();
					end = true;
				}
				// sleep is static, so this pauses the calling thread, which here is this looper.
				this.sleep(200);
			} catch (Exception ex) {
				end = true;
				ex.printStackTrace();
				break;
			}
			if (end) {
				break;
			}
		}
	}

	/**
	 * Pushes a message onto the end of the message queue after all pending
	 * messages before the current time. It will be received in {@link
	 * #handleMessage}, in the thread attached to this handler.
	 *
	 * @return Returns true if the message was successfully placed in to the
	 *         message queue. Returns false on failure, usually because the
	 *         looper processing the message queue is exiting. Note that a
	 *         result of true does not mean the message will be processed -- if
	 *         the looper is quit before the delivery time of the message occurs
	 *         then the message will be dropped.
	 */
	public boolean sendMessage(Message msg) {
		return mHandler != null ? mHandler.sendMessage(msg) : false;
	}

	/**
	 * Enqueue a message into the message queue after all pending messages
	 * before (current time + delayMillis). You will receive it in {@link
	 * #handleMessage}, in the thread attached to this handler.
	 *
	 * @return Returns true if the message was successfully placed in to the
	 *         message queue. Returns false on failure, usually because the
	 *         looper processing the message queue is exiting. Note that a
	 *         result of true does not mean the message will be processed -- if
	 *         the looper is quit before the delivery time of the message occurs
	 *         then the message will be dropped.
	 */
	public boolean sendMessageDelayed(Message msg, long delayMillis) {
		if (delayMillis < 0) {
			delayMillis = 0;
		}
		// This method does not check for null like sendMessage does; before the looper starts it
		// throws NullPointerException.
		return mHandler.sendMessageDelayed(msg, delayMillis);
	}

}
