/*
 * Signals a bar code value that can't be encoded, carrying either the caller's message or, from
 * the no-argument constructor, a default message restored at class load.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

public class InvalidValueBarCodeException extends BarCodeException {

	private static final String invalidValueMessage = decrypt(70, unmask(""));

	public InvalidValueBarCodeException(String message) {
		super(message);
	}

	public InvalidValueBarCodeException() {
		super(invalidValueMessage);
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	// Restores a string constant that is stored in masked form.
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int salt;
			switch (i % 7) {
			case 0:
				salt = 102;
				break;
			case 1:
				salt = 35;
				break;
			case 2:
				salt = 53;
				break;
			case 3:
				salt = 89;
				break;
			case 4:
				salt = 57;
				break;
			case 5:
				salt = 126;
				break;
			default:
				salt = 1;
				break;
			}
			// Each character is XORed with key ^ salt, where the salt depends on its position
			// modulo 7, so a second run with the same key gives back the input.
			chars[i] = (char) (chars[i] ^ (key ^ salt));
		}
		return new String(chars).intern();
	}
}
