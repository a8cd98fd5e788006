/*
 * Pairs a Font with a numeric id and a name, plus a display order (default 1) and a symbolic flag.
 * It also offers three shared families built once at class load. Each shared family takes its id
 * from FontSelector.hashName of one unpacked string and its name from another. The shared
 * instances are returned directly and the setters are package-visible, so changing one through a
 * setter changes it for every caller.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Font;

public class FontFamily2 {
	private int familyId;
	private Font font;
	private String name;
	private int displayOrder = 1;
	private boolean symbolic = false;

	/**
	 * These three references are assigned only in the static block below.
	 */
	private static FontFamily2 TIMES_ROMAN;
	private static FontFamily2 SYMBOL;
	private static FontFamily2 ZAPF_DINGBATS;

	public FontFamily2(int id, Font font, String name) {
		this.familyId = id;
		this.font = font;
		this.name = name;
	}

	int getFamilyId() {
		return familyId;
	}

	void setFamilyId(int value) {
		this.familyId = value;
	}

	public Font getFont() {
		return font;
	}

	void setFont(Font value) {
		this.font = value;
	}

	String getName() {
		return name;
	}

	void setName(String value) {
		this.name = value;
	}

	int getDisplayOrder() {
		return displayOrder;
	}

	void setDisplayOrder(int value) {
		this.displayOrder = value;
	}

	boolean isSymbolic() {
		return symbolic;
	}

	void setSymbolic(boolean value) {
		symbolic = value;
	}

	static FontFamily2 getTimesRoman() {
		return TIMES_ROMAN;
	}

	static FontFamily2 getSymbol() {
		return SYMBOL;
	}

	public static FontFamily2 getZapfDingbats() {
		return ZAPF_DINGBATS;
	}

	static {
		// Two passes unpack length-prefixed chunks from buf into the six slots through
		// toCharArrayMasked and decryptString. idx carries over between passes, so the second pass
		// fills the slots after the first.
		String[] strs = new String[6];
		java.util.Arrays.fill(strs, "");
		int idx = 0;
		String buf;
		String sub;
		char key;
		int len;
		int startIdx;

		key = 14;
		buf = ""	 ;
		len = buf.length();
		startIdx = 12;
		int pos = -1;
		while (!buf.isEmpty()) {
			pos++;
			sub = buf.substring(pos, pos + startIdx);

			sub = decryptString(key, toCharArrayMasked(sub));

			strs[idx++] = sub;
			pos += startIdx;
			if (pos >= len)
				break;
			startIdx = buf.charAt(pos);
		}
		key = 14;
		buf = ""	 ;
		len = buf.length();
		startIdx = 14;
		int pos2 = -1;
		while (!buf.isEmpty()) {
			pos2++;
			sub = buf.substring(pos2, pos2 + startIdx);

			sub = decryptString(key, toCharArrayMasked(sub));

			strs[idx++] = sub;
			pos2 += startIdx;
			if (pos2 >= len)
				break;
			startIdx = buf.charAt(pos2);
		}
		// The slot numbers pair id strings with name strings across both passes, so reordering
		// either pass changes the id and name each family gets.
		TIMES_ROMAN = new FontFamily2(FontSelector.hashName(strs[1]), Font.getTimesRoman(), strs[4]);
		SYMBOL = new FontFamily2(FontSelector.hashName(strs[5]), Font.getSymbol(), strs[3]);
		ZAPF_DINGBATS = new FontFamily2(FontSelector.hashName(strs[2]), Font.getZapfDingbats(), strs[0]);
	}

	/**
	 * Only a one-character chunk is XORed with 0x65 before decryptString runs.
	 */
	private static char[] toCharArrayMasked(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (0x65 ^ chars[0]);
		}

		return chars;
	}

	/**
	 * Each character is XORed with key combined with a constant chosen by its position modulo 7,
	 * and the result is interned.
	 */
	private static String decryptString(int key, char[] chars) {
		int i = 0;
		int n = chars.length;

		while( n > i ) {
			switch(i %7){
			case 0:
				chars[i] = (char) (chars[i] ^ (key ^ 107));
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ (key ^ 98));
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ (key ^ 115));
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ (key ^ 105));
				break;
			case 4:
				chars[i] = (char) (chars[i] ^ (key ^ 65));
				break;
			case 5:
				chars[i] = (char) (chars[i] ^ (key ^ 108));
				break;
			default:
				chars[i] = (char) (chars[i] ^ (key ^ 101));
			}
			i++;
		}
		return new String(chars).intern();
	}

}
