package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * VerticalAlign modes.
 *
 */
public class VerticalAlign extends Enums {
	/**
	 * VerticalAlignment value : None
	 */
	public static final int VAR_None = 0;

	/**
	 * VerticalAlignment value : Baseline
	 */
	public static final int VAR_Baseline=1;

	/**
	 * VerticalAlignment value : Sub
	 */
	public static final int VAR_Sub=2;

	/**
	 * VerticalAlignment value : Super
	 */
	public static final int VAR_Super=3;

	/**
	 * VerticalAlignment value : Top
	 */
	public static final int VAR_Top=4;

	/**
	 * VerticalAlignment value : TextTop
	 */
	public static final int VAR_TextTop=5;

	/**
	 * VerticalAlignment value : Middle
	 */
	public static final int VAR_Middle=6;

	/**
	 * VerticalAlignment value : Bottom
	 */
	public static final int VAR_Bottom=7;

	/**
	 * VerticalAlignment value : TextBottom
	 */
	public static final int VAR_TextBottom=8;

	/**
	 * VerticalAlignment value : Length
	 */
	public static final int VAR_Length=9;

	/**
	 * VerticalAlignment value : Percentage
	 */
	public static final int VAR_Percentage=10;

	private  VerticalAlign(int i) {
		super(i);
	}
	/**
	 * VerticalAlign mode: None
	 */
	public static final VerticalAlign None = new VerticalAlign(VAR_None);

	/**
	 * VerticalAlign mode: Baseline
	 */
	public static final VerticalAlign Baseline = new VerticalAlign(VAR_Baseline);

	/**
	 * VerticalAlign mode: Sub
	 */
	public static final VerticalAlign Sub = new VerticalAlign(VAR_Sub);

	/**
	 * VerticalAlign mode: Super
	 */
	public static final VerticalAlign Super = new VerticalAlign(VAR_Super);

	/**
	 * VerticalAlign mode: Top
	 */
	public static final VerticalAlign Top = new VerticalAlign(VAR_Top);

	/**
	 * VerticalAlign mode: TextTop
	 */
	public static final VerticalAlign TextTop = new VerticalAlign(VAR_TextTop);

	/**
	 * VerticalAlign mode: Middle
	 */
	public static final VerticalAlign Middle = new VerticalAlign(VAR_Middle);

	/**
	 * VerticalAlign mode: Bottom
	 */
	public static final VerticalAlign Bottom = new VerticalAlign(VAR_Bottom);

	/**
	 * VerticalAlign mode: TextBottom
	 */
	public static final VerticalAlign TextBottom = new VerticalAlign(VAR_TextBottom);

	/**
	 * VerticalAlign mode: Length
	 */
	public static final VerticalAlign Length = new VerticalAlign(VAR_Length);

	/**
	 * VerticalAlign mode: Percentage
	 */
	public static final VerticalAlign Percentage = new VerticalAlign(VAR_Percentage);

	private static final String[] labels;

	// Decodes the length-prefixed encoded label chunks.
	static {
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		while (!encoded.isEmpty()) {
			offset++;
			String label = decodeString(26, decodeChars(encoded.substring(offset, offset + chunkLength)));
			decoded[index++] = label;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		String encoded2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0006';
		int offset2 = -1;
		while (!encoded2.isEmpty()) {
			offset2++;
			String label = decodeString(46, decodeChars(encoded2.substring(offset2, offset2 + chunkLength2)));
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
			case VAR_Baseline: return labels[1];
			case VAR_Sub: return labels[7];
			case VAR_Super: return labels[0];
			case VAR_Top: return labels[5];
			case VAR_TextTop: return labels[3];
			case VAR_Middle: return labels[2];
			case VAR_Bottom: return labels[9];
			case VAR_TextBottom: return labels[10];
			case VAR_Length: return labels[6];
			case VAR_Percentage: return labels[8];
			case VAR_None: return labels[4];
			default: return String.valueOf(getValue());
		}
	}
	/**
	 * Compares the enum value of this VerticalAlign instance, given a VerticalAlign object 
	 * @param inputValue
	 * @return true or false
	 */
	@Override
	public boolean equals(Object inputValue) {
		if (inputValue instanceof VerticalAlign) {
			return ((VerticalAlign) inputValue).getValue() == this.getValue();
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
                c[0]^=76;
            }
            return c;
        }private static String decodeString(int hash, char[] c) {
        	int key = 0;
            for (int i = 0,len=c.length; len > i; i++) {
            	key = hash;
                switch(i%7) {
                    case 0:
                        key^=89;
                        break;
                    case 1:
                        key^=35;
                        break;
                    case 2:
                        key^=11;
                        break;
                    case 3:
                        key^=116;
                        break;
                    case 4:
                        key^=12;
                        break;
                    case 5:
                        key^=43;
                        break;
                    default:
                        key^=76;
                        break;
                }
                c[i]^=(char)key; 
            }
			return new String(c).intern();
        }
}
