package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * WhiteSpace modes.
 *
 */
public class WhiteSpace extends Enums {
	/**
	 * WhiteSpace value : Normal
	 */
	public static final int VAR_Normal = 0;

	/**
	 * WhiteSpace value : NoWrap
	 */
	public static final int VAR_NoWrap=1;

	/**
	 * WhiteSpace value : Pre
	 */
	public static final int VAR_Pre=2;

	private  WhiteSpace(int i) {
		super(i);
	}
	/**
	 * WhiteSpace mode: Normal
	 */
	public static final WhiteSpace Normal = new WhiteSpace(VAR_Normal);

	/**
	 * WhiteSpace mode: NoWrap
	 */
	public static final WhiteSpace NoWrap = new WhiteSpace(VAR_NoWrap);

	/**
	 * WhiteSpace mode: Pre
	 */
	public static final WhiteSpace Pre = new WhiteSpace(VAR_Pre);

	private static final String[] labels;

	// Decodes the length-prefixed encoded label chunks.
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		while (!encoded.isEmpty()) {
			offset++;
			String label = decodeString(5, decodeChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = label;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		labels = decoded;
	}

	/**
	 * Returns the name for the enum value.
	 * @return String
	 */
	@Override
	public String getName() {
		switch (getValue()) {
			case VAR_Normal: return labels[1];
			case VAR_NoWrap: return labels[2];
			case VAR_Pre: return labels[0];
			default: return String.valueOf(getValue());
		}
	}
	/**
	 * Compares the enum value of this WhiteSpace instance, given a WhiteSpace object 
	 * @param inputValue
	 * @return true or false
	 */
	@Override
	public boolean equals(Object inputValue) {
		if (inputValue instanceof WhiteSpace) {
			return ((WhiteSpace) inputValue).getValue() == this.getValue();
		} else return false;
	}
	/**
	 * Returns the name for the enum value.
	 * @return String
	 */
	@Override
	public String toString() {
		return this.getName();
	}
private static char[] decodeChars(String s) {
            char[] c=s.toCharArray();
            if(c.length == 1) {
                c[0]^=115;
            }
            return c;
        }private static String decodeString(int hash, char[] c) {
        	int key = 0;
            for (int i = 0,len=c.length; len > i; i++) {
            	key = hash;
                switch(i%7) {
                    case 0:
                        key^=46;
                        break;
                    case 1:
                        key^=65;
                        break;
                    case 2:
                        key^=121;
                        break;
                    case 3:
                        key^=64;
                        break;
                    case 4:
                        key^=105;
                        break;
                    case 5:
                        key^=57;
                        break;
                    default:
                        key^=115;
                        break;
                }
                c[i]^=(char)key; 
            }
			return new String(c).intern();
        }
}
