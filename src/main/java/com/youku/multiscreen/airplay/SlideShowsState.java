/*
 * Holds what SlideShowsPlistParser extracts: data bytes, id and key.
 */
package com.youku.multiscreen.airplay;

public class SlideShowsState {
	
	public byte[] data;
	
	public int id;

	public int key;
}
