/*
 * Collects the settings for one video request: id, format, language, password, serial and stream
 * coding. Each setter stores its value and returns this, so a request can be built in one chained
 * expression such as new RequestVideoParam().setVid(v).setFormat(f). Fields that are never set
 * stay null, or 0 for serial.
 */
package com.youku.lib.data;

public class RequestVideoParam {
	private String vid;
	private String format;
	private String languageCode;
	private String password;
	private int serial;
	private String streamcoding;

	public String getVid() {
		return vid;
	}

	public RequestVideoParam setVid(String vid) {
		this.vid = vid;
		return this;
	}

	public String getFormat() {
		return format;
	}

	public RequestVideoParam setFormat(String format) {
		this.format = format;
		return this;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public RequestVideoParam setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public RequestVideoParam setPassword(String password) {
		this.password = password;
		return this;
	}

	public int getSerial() {
		return serial;
	}

	public RequestVideoParam setSerial(int serial) {
		this.serial = serial;
		return this;
	}

	public String getStreamcoding() {
		return streamcoding;
	}

	public RequestVideoParam setStreamcoding(String streamcoding) {
		this.streamcoding = streamcoding;
		return this;
	}

}
