/*
 * Computes MD5 digests of strings as lowercase hex through MessageDigest, with two helpers that
 * turn a string into UTF-8 bytes held as chars and pack such chars into little-endian 32-bit
 * words.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public String str2rstr_utf8(String input) {
		String output = "";
		int i = -1;
		int x, y;

		while (++i < input.length()) {
			x = input.charAt(i);
			y = (i + 1 < input.length()) ? input.charAt(i + 1) : 0;
			// A high surrogate followed by a low one is combined into one code point: 0xD83D,
			// 0xDE00 gives 0x1F600, which takes the four-byte branch.
			if (0xD800 <= x && x <= 0xDBFF && 0xDC00 <= y && y <= 0xDFFF) {
				x = 0x10000 + ((x & 0x03FF) << 10) + (y & 0x03FF);
				i++;
			}

			if (x <= 0x7F) {
				output += String.valueOf((char) x);
			} else if (x <= 0x7FF) {
				char[] unicode = { (char) (0xC0 | ((x >>> 6) & 0x1F)),
						(char) (0x80 | (x & 0x3F)), };
				output += String.valueOf(unicode);
			} else if (x <= 0xFFFF) {
				char[] unicode = { (char) (0xE0 | ((x >>> 12) & 0x0F)),
						(char) (0x80 | ((x >>> 6) & 0x3F)),
						(char) (0x80 | (x & 0x3F)), };
				output += String.valueOf(unicode);
			} else if (x <= 0x1FFFFF) {
				char[] unicode = { (char) (0xF0 | ((x >>> 18) & 0x07)),
						(char) (0x80 | ((x >>> 12) & 0x3F)),
						(char) (0x80 | ((x >>> 6) & 0x3F)),
						(char) (0x80 | (x & 0x3F)), };
				output += String.valueOf(unicode);
			}
		}

		return output;
	}

	public String rstr2bin1(String input) {

		// Each char fills 8 bits, so four chars fit per int, and "ab" yields the single word
		// 0x6261, printed as "[25185]".
		int[] output = new int[(input.length() + 3) >> 2];

		for (int i = 0; i < output.length; i++)
			output[i] = 0;

		for (int i = 0; i < input.length() * 8; i += 8)
			output[i >> 5] |= (input.charAt(i / 8) & 0xFF) << (i % 32);

		return java.util.Arrays.toString(output);
	}

	public static String toHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < bytes.length; i++) {
			String tmp = Integer.toHexString(bytes[i] & 0xFF);
			if (tmp.length() == 1) {
				buf.append("0");
			}
			buf.append(tmp);
		}
		return buf.toString();
	}

	/**
	 * getBytes uses the platform default charset, and the method returns null if MD5 is
	 * unavailable.
	 */
	public static String md5Encrypt(String srcStr) {
		String s = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// 转换为byte字符
			byte[] bt = srcStr.getBytes();
			md5.update(bt);
			// 摘要转为十六进制字符串
			s = toHex(md5.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}

	public static void main(String[] args) throws Exception {
		String admin = "admin";
		System.out.println("---test--password:" + md5Encrypt(admin));
	}

}
