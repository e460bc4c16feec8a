/*
 * Carries one push message as fastjson builds it from the payload's JSON, with every value kept as
 * a string. It is Serializable so it can travel on in an intent. MessageType maps the message_type
 * code to a kind, and ServiceMsgInfo pairs a message with the service start id it arrived with.
 */
package com.youku.tv.app.push;

import java.io.Serializable;

/**
 * A push message as the push back end sends it (JSON in the MESSAGE broadcast's
 * "push_msg_content"), and as the click broadcast carries it on.
 */
public class PushMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field names are the JSON keys, because fastjson fills these public fields by name;
	 * renaming one stops that key from being read.
	 */
	public String message_type;
	public String mid;
	public String title;
	public String content;
	/**
	 * Read by loadImageAndShow in three forms: empty for no picture, digits only for a drawable
	 * resource id of this app, or otherwise a URL.
	 */
	public String image;
	public String type;
	public String show_id;
	public String video_id;
	/**
	 * PushMsgRecvService tests only for "0", which installs a downloaded update without showing a
	 * dialog; any other value, including null, shows the dialog.
	 */
	public String auto_download;
	public String download_url;
	public String version;
	public String version_code;
	/**
	 * When present, it is parsed as a long and compared with
	 * PushRecvUtil.getAvailableInternalMemorySize before downloading; text that does not parse
	 * makes the download fail.
	 */
	public String size;
	public String name;
	public String package_name;
	public String subject_id;
	public String subject_background;

	/** The kinds of message, by their "message_type" code. */
	public enum MessageType {
		PUSH_PROGRAM("program"),
		PUSH_UPDATE("update"),
		PUSH_APP("app"),
		PUSH_SUBJECT("subject"),
		PUSH_UPDATE_ALL("update_all");

		private final String type;

		MessageType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		/** The kind for a code, or null for an unknown one. */
		public static MessageType toMessageType(String type) {
			for (MessageType t : values()) {
				// The comparison is called on the constant's own code, so a null or unknown code
				// falls through to null and never throws. For example, "update" gives PUSH_UPDATE
				// and "Update" gives null.
				if (t.type.equals(type)) {
					return t;
				}
			}
			return null;
		}
	}

	/** A message with the service start it came with, so the service can stop that start. */
	public static class ServiceMsgInfo {
		public PushMsg pushMsg;
		/**
		 * The id from onStartCommand for the start that delivered this message.
		 */
		public int startId;

		public ServiceMsgInfo(PushMsg pushMsg, int startId) {
			this.pushMsg = pushMsg;
			this.startId = startId;
		}
	}
}
