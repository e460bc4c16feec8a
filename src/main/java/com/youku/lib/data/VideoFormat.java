/*
 * Turns a videoType and videoLevel pair into a format code and a name by indexing two parallel
 * tables of two rows and four columns, so both indexes must be in range.
 */
package com.youku.lib.data;

public class VideoFormat {
	public static final int VIDEO_TYPE_M3U8 = 0; // 切片
	public static final int VIDEO_TYPE_SEG = 1; // 不切片

	public static final int VIDEO_LEVEL_SD = 0;
	public static final int VIDEO_LEVEL_HD = 1;
	public static final int VIDEO_LEVEL_HD2 = 2; // 超清
	public static final int VIDEO_LEVEL_1080P = 3;
	public static final int VIDEO_LEVEL_4K = 4;
	private static final String FORMAT_M3U8_MP4 = "6-1";
	private static final String FORMAT_M3U8_FLV = "6-5";
	private static final String FORMAT_M3U8_HD = "6-7";//是m3u8 超清
	private static final String FORMAT_M3U8_1080P = "8";
	private static final String FORMAT_M3U8 = "6";
	private static final String FORMAT_SEG_FLV_HD = "5";
	private static final String FORMAT_SEG_MP4 = "1";
	private static final String FORMAT_SEG_HD2 = "7";
	private static final String FORMAT_SEG_1080P = "8";
	/**
	 * Row is videoType 0 or 1, column is videoLevel 0 to 3; VIDEO_LEVEL_4K has no column and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[][] FORMATS = {
			{ FORMAT_M3U8_FLV, FORMAT_M3U8_MP4,
					FORMAT_M3U8_HD, FORMAT_M3U8_1080P },// m3u8
			{ FORMAT_SEG_FLV_HD, FORMAT_SEG_MP4, FORMAT_SEG_HD2, FORMAT_SEG_1080P } };// 不切片

	private static final String[][] NAME = {
			{ "M3U8_FLV", "M3U8_MP4", 
					"M3U8_HD2", "M3U8_1080P" },// m3u8
			{ "SEG_FLV_HD", "SEG_MP4", "SEG_HD2", "SEG_1080P" } };

	public int videoType;
	public int videoLevel;
	
	public VideoFormat(int videoType, int videoLevel) {
		this.videoType = videoType;
		this.videoLevel = videoLevel;
	}
	
	public String getFormat() {
		return FORMATS[videoType][videoLevel];
	}

	/**
	 * Checks the code for the character 6: type 0 level 0 gives "6-5", true, but type 0 level 3
	 * gives "8", false, as does all of row 1.
	 */
	public boolean ism3u8() {
		return FORMATS[videoType][videoLevel].contains("6");
	}

	public boolean isSegMp4() {
		return FORMATS[videoType][videoLevel].equals(FORMAT_SEG_MP4);
	}
	
	/**
	 * Uses the same indexes as getFormat, so it fails on the same values.
	 */
	public String getName() {
		return NAME[videoType][videoLevel];
	}
}
