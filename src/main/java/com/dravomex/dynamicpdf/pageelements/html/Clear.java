package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Clear modes.
 *
 */
public class Clear extends Enums {
	/**
	 * Clear value : Left
	 */
	public static final int VAR_Left = 0;

	/**
	 * Clear value : Right
	 */
	public static final int VAR_Right=1;

	/**
	 * Clear value : Both
	 */
	public static final int VAR_Both=2;

	/**
	 * Clear value : None
	 */
	public static final int VAR_None=3;

	private  Clear(int i) {
		super(i);
	}
	/**
	 * Clear mode: Left
	 */
	public static final Clear Left = new Clear(VAR_Left);

	/**
	 * Clear mode: Right
	 */
	public static final Clear Right = new Clear(VAR_Right);

	/**
	 * Clear mode: Both
	 */
	public static final Clear Both = new Clear(VAR_Both);

	/**
	 * Clear mode: None
	 */
	public static final Clear None = new Clear(VAR_None);

	private static final String[] labels;

	// Decodes the length-prefixed encoded label chunks.
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		while (!encoded.isEmpty()) {
			offset++;
			String label = decodeString(59, decodeChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = label;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		String encoded2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0004';
		int offset2 = -1;
		while (!encoded2.isEmpty()) {
			offset2++;
			String label = decodeString(77, decodeChars(encoded2.substring(offset2, offset2 + chunkLength2)));
			decoded[index++] = label;
			if ((offset2 += chunkLength2) >= length2) {
				break;
			}
			chunkLength2 = encoded2.charAt(offset2);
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
			case VAR_Right: return labels[0];
			case VAR_Left: return labels[1];
			case VAR_Both: return labels[2];
			case VAR_None: return labels[3];
			default: return String.valueOf(getValue());
		}
	}
	/**
	 * Compares the enum value of this Clear instance, given a Clear object 
	 * @param inputValue
	 * @return true or false
	 */
	@Override
	public boolean equals(Object inputValue) {
		if (inputValue instanceof Clear) {
			return ((Clear) inputValue).getValue() == this.getValue();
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
                c[0]^=5;
            }
            return c;
        }private static String decodeString(int hash, char[] c) {
        	int key = 0;
            for (int i = 0,len=c.length; len > i; i++) {
            	key = hash;
                switch(i%7) {
                    case 0:
                        key^=114;
                        break;
                    case 1:
                        key^=11;
                        break;
                    case 2:
                        key^=21;
                        break;
                    case 3:
                        key^=62;
                        break;
                    case 4:
                        key^=110;
                        break;
                    case 5:
                        key^=106;
                        break;
                    default:
                        key^=5;
                        break;
                }
                c[i]^=(char)key; 
            }
			return new String(c).intern();
        }
}
