package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * TextDecoration modes.
 *
 */
public class TextDecoration extends Enums {
	/**
	 * TextDecoration value : None
	 */
	public static final int VAR_None = 0;

	/**
	 * TextDecoration value : Underline
	 */
	public static final int VAR_Underline=1;

	/**
	 * TextDecoration value : Overline
	 */
	public static final int VAR_Overline=2;

	/**
	 * TextDecoration value : LineThrough
	 */
	public static final int VAR_LineThrough=3;

	private  TextDecoration(int i) {
		super(i);
	}
	/**
	 * TextDecoration mode: None
	 */
	public static final TextDecoration None = new TextDecoration(VAR_None);

	/**
	 * TextDecoration mode: Underline
	 */
	public static final TextDecoration Underline = new TextDecoration(VAR_Underline);

	/**
	 * TextDecoration mode: Overline
	 */
	public static final TextDecoration Overline = new TextDecoration(VAR_Overline);

	/**
	 * TextDecoration mode: LineThrough
	 */
	public static final TextDecoration LineThrough = new TextDecoration(VAR_LineThrough);

	private static final String[] labels;

	// Decodes the length-prefixed encoded label chunks.
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\t';
		int offset = -1;
		while (!encoded.isEmpty()) {
			offset++;
			String label = decodeString(112, decodeChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = label;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		String encoded2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u000b';
		int offset2 = -1;
		while (!encoded2.isEmpty()) {
			offset2++;
			String label = decodeString(81, decodeChars(encoded2.substring(offset2, offset2 + chunkLength2)));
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
			case VAR_Underline: return labels[0];
			case VAR_Overline: return labels[2];
			case VAR_LineThrough: return labels[1];
			case VAR_None: return labels[3];
			default: return String.valueOf(getValue());
		}
	}
	/**
	 * Compares the enum value of this TextDecoration instance, given a TextDecoration object 
	 * @param inputValue
	 * @return true or false
	 */
	@Override
	public boolean equals(Object inputValue) {
		if (inputValue instanceof TextDecoration) {
			return ((TextDecoration) inputValue).getValue() == this.getValue();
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
                c[0]^=27;
            }
            return c;
        }private static String decodeString(int hash, char[] c) {
        	int key = 0;
            for (int i = 0,len=c.length; len > i; i++) {
            	key = hash;
                switch(i%7) {
                    case 0:
                        key^=17;
                        break;
                    case 1:
                        key^=117;
                        break;
                    case 2:
                        key^=56;
                        break;
                    case 3:
                        key^=46;
                        break;
                    case 4:
                        key^=32;
                        break;
                    case 5:
                        key^=60;
                        break;
                    default:
                        key^=27;
                        break;
                }
                c[i]^=(char)key; 
            }
			return new String(c).intern();
        }
}
