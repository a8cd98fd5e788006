package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/** Specifies the check digit mode for an MSI barcode. */
public final class MsiBarcodeCheckDigitMode extends Enums {
	public static final int VAR_NONE = 0;
	public static final int VAR_MOD10 = 1;
	public static final int VAR_MOD11 = 2;
	public static final int VAR_MOD1010 = 3;
	public static final int VAR_MOD1110 = 4;
	/**
	 * No Check Sum
	 */
	public static final MsiBarcodeCheckDigitMode NONE = new MsiBarcodeCheckDigitMode(
			VAR_NONE);
	/**
	 * Modulo 10 (Single)
	 */
	public static final MsiBarcodeCheckDigitMode MOD10 = new MsiBarcodeCheckDigitMode(
			VAR_MOD10);
	/**
	 * Modulo 11
	 */
	public static final MsiBarcodeCheckDigitMode MOD11 = new MsiBarcodeCheckDigitMode(
			VAR_MOD11);
	/**
	 * Modulo 10 (Double)
	 */
	public static final MsiBarcodeCheckDigitMode MOD1010 = new MsiBarcodeCheckDigitMode(
			VAR_MOD1010);
	/**
	 * Modulo 11/10
	 */
	public static final MsiBarcodeCheckDigitMode MOD1110 = new MsiBarcodeCheckDigitMode(
			VAR_MOD1110);
	private static final String[] names;

	private MsiBarcodeCheckDigitMode(int varValue) {
		super(varValue);
	}

	static {
		String[] strings = new String[5];
		java.util.Arrays.fill(strings, "");
		int i = 0;
 
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			String decoded = decodeString(
					34,
					decodeChars(encoded.substring(pos, pos + chunkLength)));
			strings[i++] = decoded;
			if ((pos += chunkLength) >= encodedLength)
				break;
			chunkLength = encoded.charAt(pos);
		}
		String moreEncoded = "";
		int moreEncodedLength = moreEncoded.length();
		char moreChunkLength = '\u0005';
		int morePos = -1;
		while (!moreEncoded.isEmpty()) {
			morePos++;
			String moreDecoded = decodeString(20,
					decodeChars(moreEncoded.substring(morePos, morePos + moreChunkLength)));
			strings[i++] = moreDecoded;
			if ((morePos += moreChunkLength) >= moreEncodedLength)
				break;
			moreChunkLength = moreEncoded.charAt(morePos);
		}
		names = strings;
	}

	public String getName() {
		switch (getValue()) {
		case VAR_NONE:
			return names[1];
		case VAR_MOD10:
			return names[2];
		case VAR_MOD11:
			return names[3];
		case VAR_MOD1010:
			return names[4];
		case VAR_MOD1110:
			return names[0];
		default:
			return String.valueOf(getValue());
		}
	}

	public boolean equals(Object object) {
		if (object instanceof MsiBarcodeCheckDigitMode) {
			MsiBarcodeCheckDigitMode msiBarcodeCheckDigitMode = (MsiBarcodeCheckDigitMode) object;
			return msiBarcodeCheckDigitMode.getValue() == getValue();
		}
		return false;
	}

	public String toString() {
		return getName();
	}

	private static char[] decodeChars(String encoded) {
		char chars[] = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 33; 
		}
		return chars;
	}

	private static String decodeString(int key, char chars[]) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];
			int k = 0;
			switch (i % 7) {
			case 0: {
				k = 77;
				break;
			}
			case 1: {
				k = 82;
				break;
			}
			case 2: {
				k = 121;
				break;
			}
			case 3: {
				k = 82;
				break;
			}
			case 4: {
				k = 83;
				break;
			}
			case 5: {
				k = 64;
				break;
			}
			default: {
				k = 33;
			}
			}
			chars[i] = ((char) (c ^ (key ^ k)));
		}
		return (new String(chars)).intern();
	}
}
