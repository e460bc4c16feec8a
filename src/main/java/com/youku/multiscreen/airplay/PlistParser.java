/*
 * Reads a binary property list held in a String whose chars stand for byte values, and flattens a
 * top-level dictionary into a String map. binaryPlistPlayParser reads the 32-char trailer, finds
 * the offset table and the root object, and then resolves each key and value reference through
 * getOffsetValue. It renders each resolved object with parseObject. Unsupported layouts, a
 * non-dictionary root or any exception give null.
 */
package com.youku.multiscreen.airplay;

import android.text.TextUtils;

import com.youku.logger.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 二进制PLIST文件解析器；
 * 
 * 【解析规则】数据对象解析规则：
 * 
 * 一、字典（Dict）规则定义： 1、一个byte的元素类型字长（table field size），一般为1或者2 2、一个offset的地址大小（offset size），一般为1或者2 3、字典的头是0xD0 4、
 * 头后面的table field size大小为（字典类型）数据的大小（木有结束符，增大会让人疯掉的） 5、如果table field size对的高4位为1111（转成byte就是0x0f好辨认），则后面的一个byte代表长度，再后面都是size值 6、key数组 7、value数组
 * 
 * 二、数据（Data）规则 1、如果头低4位为0XF，则其后面一个byte计算出来长度的数据就是值 2、如果头为0x1*，这个*就表示位数，99包含两位，1（或010）表示字长，9表示长度，转成2进制就是1001；
 * 
 * 
 * 【解析算法】数据对象解析算法：
 * 
 * 第一步、校验PLIST文件格式规范（开始内容为：bplist， 结束字长大小是32），字符只是位移标示，是ASCII标准码， 第二步、将偏移数组(offset table)和对象引用大小(object reference size)这两个值转出来
 * 
 * 第三步、按object reference size计算每一个transo的大小 第四步、根据3的值计算所有transo的大小，算出在整个byte[]数组中具体transo数组的开始和结束位置
 * 
 * 第五步、分析transo的数组，根据1定义的transo特征，解析出transo[0] 以后的对象值，生成一个map
 */
public class PlistParser {
	private final static String TAG = "PlistParser";

	/**
	 * Returns the high nibble, e.g. 0xD3 gives 0xD.
	 */
	private static int getHeadFourBits(int c) {
		int value = (c >> 4) & 0x0F;
		return value;
	}

	/**
	 * Returns the low nibble, e.g. 0xD3 gives 3.
	 */
	private static int getTailFourBits(int c) {
		int value = c & 0x0F;
		return value;
	}

	/**
	 * For a marker in 0x10..0x1F, returns 2 raised to its low nibble, e.g. 0x11 gives 2. Any other
	 * marker gives -1.
	 */
	private static int getFvalue(int f) {
		int value = -1;
		if (f >= 0x10 && f < 0x20) {
			f -= 0x10;
			value = (int) Math.pow(2, f);
		}
		return value;
	}

	/**
	 * Folds len chars big-endian as bytes, e.g. 0x01, 0x2C gives 1*256+44 = 300. On an
	 * out-of-range index it stops and returns the digits read so far.
	 */
	private static int getObjectLength(String binaryPlistPlay, int offset,
			int len) {
		int num = 0;
		for (int i = 0; i < len; i++) {
			try {
				num = num * 16 * 16
						+ (((int) binaryPlistPlay.charAt(offset + i)) & 0xFF);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		return num;
	}

	/**
	 * Uses the same big-endian fold as getObjectLength, but an out-of-range index throws instead
	 * of stopping.
	 */
	private static int getOffsetValue(String binaryPlistPlay, int offset,
			int addrSize) throws Exception {
		int num = 0;

		for (int i = 0; i < addrSize; i++) {
			num = num * 16 * 16
					+ (((int) binaryPlistPlay.charAt(offset + i)) & 0XFF);
		}

		return num;
	}

	/**
	 * Handles only ASCII strings (type 5), ints (type 1) and reals (type 2), the numbers as
	 * decimal text; every other type yields null.
	 */
	private static String parseObject(String binaryPlistPlay, int offset)
			throws Exception {
		String value = null;

		int head = binaryPlistPlay.charAt(offset);
		int type = getHeadFourBits(head);
		int len = getTailFourBits(head);

		// 字符串
		if (type == 5) {

			// A count of 15 means the real length follows as an int object. With 0x5F 0x10 0x14, f
			// is 1 and len is 20, and offset moves so that offset+1 lands on the first string
			// char.
			if (len == 15) {
				int f = getFvalue(binaryPlistPlay.charAt(offset + 1));
				if (f <= 0) {
					return value;
				}
				int size = f;
				len = getObjectLength(binaryPlistPlay, offset + 2, size);
				offset = offset + 1 + size;
			}
			value = binaryPlistPlay.substring(offset + 1, offset + len + 1);
		}
		// 数字
		else if (type == 1 || type == 2) {
			// An int or a real holds 2^len big-endian bytes; a real is a float (4) or a double (8).
			int size = 1 << len;
			// ISO8859-1 turns each char back into one byte of the same value.
			byte[] bs = binaryPlistPlay.getBytes("ISO8859-1");
			long bits = 0;
			// Big-endian accumulation, e.g. marker 0x11 with bytes 0x01 0x00 gives size 2 and the
			// value 256.
			for (int i = 1; i <= size; i++) {
				bits = (bits << 8) | (bs[offset + i] & 0xFF);
			}
			value = type == 1 ? String.valueOf(bits) : size == 4 ? String.valueOf(Float
					.intBitsToFloat((int) bits)) : String.valueOf(Double.longBitsToDouble(bits));
		}
		// TODO 其他类型；
		return value;
	}

	/**
	 * Folds the whole string big-endian. It is used on 8-char trailer fields, so a field ending
	 * 0x00 0x2A gives 42.
	 */
	private static int hexStringToInt(String str) {
		int re = 0;
		byte[] bs;
		try {
			if (str != null) {
				bs = str.getBytes("ISO8859-1");
				for (int i = 0; i < bs.length; i++) {
					re = re * 16 * 16 + (((int) bs[i]) & 0x00FF);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	public static Map<String, String> binaryPlistPlayParser(
			String binaryPlistPlay) {
		Map<String, String> map = null;
		try {
			if ((!TextUtils.isEmpty(binaryPlistPlay))
					&& (binaryPlistPlay.startsWith("bplist"))) {
				int pLen = binaryPlistPlay.length();

				// The trailer alone takes 32 chars.
				if (pLen < 32) {
					return null;
				}

				int offset = pLen - 32;

				// parser
				int OffsetSize = (int) binaryPlistPlay.charAt(offset + 6);
				int transSize = OffsetSize;

				// Not Support, for the moment;
				if (OffsetSize != 1 && OffsetSize != 2) {
					return null;
				}

				// 目前就只有两位
				int fieldTransTableStartPosition = (int) binaryPlistPlay
						.charAt(offset + 7);

				// 目前仅考虑这一位的情况
				if (fieldTransTableStartPosition != 0x01) {
					return null;
				}

				// Chars 24–31 give offsetLen, the base position of the offset table in every
				// lookup below.
				int offsetLen = hexStringToInt(binaryPlistPlay.substring(
						offset + 24, offset + 32));

				int startPos = hexStringToInt(binaryPlistPlay.substring(
						offset + 16, offset + 24));

				// Adds that table base to the value from chars 16–23 to locate the root's table
				// entry.
				startPos += offsetLen;

				// position of the root object
				int fieldSize = getOffsetValue(binaryPlistPlay, startPos,
						transSize);

				int fieldtype = binaryPlistPlay.charAt(fieldSize);
				// 字典
				if (getHeadFourBits(fieldtype) == 0xD) {
					int size = getTailFourBits(fieldtype);
					// An empty dictionary yields null, not an empty map.
					if (size == 0) {
						return null;
					}
					offset = fieldSize;
					// 字典的key数组、value数组的长度
					if (size == 15) {
						int f = getFvalue(binaryPlistPlay
								.charAt(offset + 1));
						if (f <= 0) {
							return null;
						}
						size = getObjectLength(binaryPlistPlay,
								offset + 2, f);
						offset = offset + 1 + f;
					}

					map = new HashMap<String, String>();

					// parser map
					String k = null;
					String v = null;
					// Key references fill the size chars after the marker and value references the
					// next size chars. For size 2, the keys sit at offset+1 and offset+2 and the
					// values at offset+3 and offset+4. Each reference times transSize plus
					// offsetLen gives its table entry.
					for (int i = 1; i <= size; i++) {
						int pos = getOffsetValue(binaryPlistPlay, offsetLen
								+ transSize
								* binaryPlistPlay.charAt(offset + i),
								transSize);
						k = parseObject(binaryPlistPlay, pos);

						pos = getOffsetValue(binaryPlistPlay, offsetLen
								+ transSize
								* binaryPlistPlay.charAt(offset + i + size),
								transSize);
						v = parseObject(binaryPlistPlay, pos);

						// Entries with an unsupported key or value type, or a blank value, are
						// dropped, and a repeated key overwrites the earlier one.
						if (k != null && v != null && !v.trim().equals("")) {
							map.put(k, v);
						}

					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad index from malformed input, discards the partial map
			// and returns null.
			Logger.i(TAG, "Exception now, msg = "+e.toString());
			e.printStackTrace();
			return null;
		}
		return map;
	}

}
