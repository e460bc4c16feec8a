/*
 * Holds a block of int samples and a flag marking them as ready.
 */
package com.youku.airplay;

public class AudioData {

	public int[] data = null;
	public boolean ready = false;

}
