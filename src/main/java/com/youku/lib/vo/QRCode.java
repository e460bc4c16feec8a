/*
 * Holds a QR code image as base64 text, its URL, status and code.
 */
package com.youku.lib.vo;

public class QRCode {
	public String img_base64;
	public String qrcode_url;
	public String status;
	public int code;
}
