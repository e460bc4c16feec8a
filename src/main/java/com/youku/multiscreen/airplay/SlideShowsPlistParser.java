/*
 * Reads a binary property list from a byte array and fills a SlideShowsState from it. parsePList
 * reads the trailer at the end of the buffer to find the offset table, turns every table entry
 * into an absolute object position in infos, then walks the top dictionary. Data objects are
 * copied into the state by getBitmapBytes, and a nested dictionary is read by getInfo for its key
 * and id. byteArrayToInt and the two nibble helpers decode every number along the way.
 */
package com.youku.multiscreen.airplay;

import java.util.ArrayList;

public class SlideShowsPlistParser {
	
	/**
	 * Returns an empty state when the first object is not a dictionary, and throws
	 * IllegalArgumentException when the offset table would fall outside the buffer.
	 */
	public static SlideShowsState parsePList(byte[] bytes) throws Exception {
		//读文件尾部信息
		//Offset Int Size 和 Object Ref Size 在整个文件中的所占字节大小。
		//Offset Int Size                               Object Ref Size
		int intSizeByte = bytes[bytes.length - 26];		byte refByte = bytes[bytes.length - 25];
		//   number of objects in offsets table
		int nextTableTotalBytes = byteArrayToInt(bytes, bytes.length - 20, bytes.length - 16);
		//   top object offset
		int val = byteArrayToInt(bytes, bytes.length -12, bytes.length -8);
		//   start of offset table offset
		int offset = byteArrayToInt(bytes, bytes.length - 4, bytes.length);
		// The table is placed at the sum of the two trailer values; example: offset 100, val 0,
		// intSizeByte 2 and 3 objects give entries at 100, 102 and 104 and tableEnd 106, which
		// must not pass bytes.length.
		long tableStart = (long) offset + val;
		long tableEnd = tableStart + (long) intSizeByte * nextTableTotalBytes;
		// tableStart and tableEnd are computed as long so that a large offset cannot wrap around
		// before this check.
		if (intSizeByte <= 0 || nextTableTotalBytes < 0 || tableStart < 0
				|| tableEnd > bytes.length) {
			throw new IllegalArgumentException("invalid plist offset table");
		}
		
		//存放偏移表的各个偏移量计算结果
		ArrayList<Integer> infos = new ArrayList<Integer>();
		for(int i=0; i < nextTableTotalBytes; i = i + 1)
		{	// 获取偏移量
			// Each entry is intSizeByte bytes read big-endian, so infos.get(k) is the absolute
			// position of object k.
			int temp = offset + val + intSizeByte*i;
			int value1 = byteArrayToInt(bytes, temp, temp + intSizeByte);
			infos.add(value1);
		}
		
		//  0th entry in offset table
		// 0xd  13  dictonary of objects
		byte firstByte = bytes[infos.get(0)];
		int headBit = getByteHeadFourBits(firstByte);
		int tailBit = getByteTailFourBits(firstByte);
		SlideShowsState slideShowsState = new SlideShowsState();
		//判断是不是字典类型
		if(headBit == 13) 
		{
			// The low nibble is the pair count and each reference here is one byte, so the first
			// tailBit bytes after the marker index keys and the next tailBit bytes index values.
			for (int i = 0; i < tailBit * 2; i++) {
				int objIndex = bytes[infos.get(0) + i + 1];
				byte keyFristByte = bytes[infos.get(objIndex)];
				int keyHeadBit = getByteHeadFourBits(keyFristByte);
				if(keyHeadBit == 5) {
					// Strings found here are read but not stored.
					String themeName = getString(bytes, infos.get(objIndex));
				} else if (keyHeadBit == 4) {
					getBitmapBytes(bytes, infos.get(objIndex), infos, slideShowsState);
				} else if (keyHeadBit == 13) {
					getInfo(bytes, infos.get(objIndex), infos, slideShowsState);
				}
			}
			return slideShowsState;

		}
		
		return slideShowsState;
	}
    
	/**
	 * Copies a data object into slideShowsState.data only when its length is given by a following
	 * integer object, shown by low nibble 0x0F; a data object with a short inline length leaves
	 * data unchanged.
	 */
	public static void getBitmapBytes(byte[] bytes, int keyIndex, 
			ArrayList<Integer> infos, SlideShowsState slideShowsState) {
		byte keyFirstByte = bytes[keyIndex];
		int value = getByteTailFourBits(keyFirstByte);
		if(value == 0x0F) {
			int nextByte = bytes[keyIndex + 1];
			int nextHead = getByteHeadFourBits((byte)nextByte);
			int nextByteTail = getByteTailFourBits((byte)nextByte);
			if(nextHead == 1) {   //长度以整型对象给出
				// The integer marker's low nibble is log2 of its byte width; example: marker 0x4F
				// then 0x12 gives objLen 4, a four-byte length at keyIndex+2 and the payload
				// starting at keyIndex+6.
				int objLen = 1 << nextByteTail;
				int length = byteArrayToInt(bytes, keyIndex + 2, keyIndex + 2 + objLen);
				if (length < 0 || (long) keyIndex + 2 + objLen + length > bytes.length) {
					throw new IllegalArgumentException("invalid plist data length");
				}
				byte[] data = new byte[length];
				for(int i = 0; i < length; i++) {
					data[i] = bytes[keyIndex + 2 + objLen + i];
				}
				slideShowsState.data = data;
				return;
			}
		}

	}

	/**
	 * The first size references are keys and the next size are values; a string at i == size, the
	 * first value, is parsed as the key number (Integer.valueOf throws NumberFormatException if it
	 * is not decimal), and every integer object overwrites id, so the last one wins.
	 */
	private static void getInfo(byte[] bytes, int keyIndex, 
			ArrayList<Integer> infos, SlideShowsState slideShowsState) {
		byte keyFirstByte = bytes[keyIndex];
		//type
		//size
		int size = getByteTailFourBits(keyFirstByte);   
			for (int i = 0; i < size * 2; i++) {

				// 前一半为key，后一半为value
				int objIndex = bytes[keyIndex + i + 1];

				int keyHeadBit = getByteHeadFourBits(bytes[infos.get(objIndex)]);
				if(keyHeadBit == 5) {
					String index = getString(bytes, infos.get(objIndex));
					if(i == size) {
						slideShowsState.key = Integer.valueOf(index);
					}
				} else if(keyHeadBit == 1) {        //value:[id].value
					int tail = getByteTailFourBits(bytes[infos.get(objIndex)]);
					int id = byteArrayToInt(bytes, infos.get(objIndex) + 1, 
							infos.get(objIndex) + 1+ (1 << tail));
					slideShowsState.id = id;
				}
			}
	}
	
	/**
	 * The length comes from the low nibble only; a one-byte string becomes one char from the
	 * unsigned byte, and longer ones decode size bytes with the platform default charset.
	 */
	private static String getString(byte[] bytes, int keyIndex) {
		//获得第一个Byte
		byte keyFirstByte = bytes[keyIndex];
		//type
		//size
		int size = getByteTailFourBits(keyFirstByte);
		if(1 == size) {
			return String.valueOf((char) (bytes[keyIndex + 1] & 0xFF));
		}
		
		return new String(bytes, keyIndex + 1, size);
	}
	
	private static int getByteHeadFourBits(byte b) {
		return (b & 0xF0) >> 4;  
	}
	
	private static int getByteTailFourBits(byte b) {
		return b & 0x0F; 
	}
	/**
	 * Decodes bytes[start, end) as a big-endian unsigned value; example: 0x01 0x02 gives 258.
	 * Beyond four bytes the high bytes shift out of the int.
	 */
	private static int byteArrayToInt(byte[] bytes, int start, int end) {
		int i = 0;
		for (int j = start; j < end; j++) {
			i = i << 8;
			i |= bytes[j] & 0xFF;
		}
		return i;
	}
}
