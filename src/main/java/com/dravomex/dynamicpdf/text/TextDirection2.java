package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class TextDirection2 extends Enums {

    public static final int CODE_ZERO = 0;

    public static final int CODE_ONE = 1;

    public static final int CODE_TWO = 2;

    public static final int CODE_THREE = 3;

    public static final TextDirection2 ZERO;

    public static final TextDirection2 ONE;

    public static final TextDirection2 TWO;

    public static final TextDirection2 THREE;

    private static final String[] NAMES;

    // Names are stored as encoded segments, each followed by the length of the next one.
    static {
        String[] names = new String[4];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0002';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[count++] = decodeString(16, toCharBuffer(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '\u0002';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            names[count++] = decodeString(34, toCharBuffer(packed2.substring(pos2, pos2 + partLength2)));
            if ((pos2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(pos2);
        }
        NAMES = names;
        ZERO = new TextDirection2(CODE_ZERO);
        ONE = new TextDirection2(CODE_ONE);
        TWO = new TextDirection2(CODE_TWO);
        THREE = new TextDirection2(CODE_THREE);
    }

    /**
     * Initializes a new instance of the TextDirection2 class.
     */
    public TextDirection2(int value) {super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case CODE_ZERO:
                return NAMES[2];
            case CODE_ONE:
                return NAMES[0];
            case CODE_TWO:
                return NAMES[1];
            case CODE_THREE:
                return NAMES[3];
            default:
                return String.valueOf(getValue());
        }
    }

	private static char[] toCharBuffer(String encoded) {char[] chars = encoded.toCharArray();if (chars.length == 1) {chars[0] ^= (char) 75;}
		return chars;
	}

	private static String decodeString(int num, char[] chars) {int len = chars.length, i = 0;
		while (len > i) {chars[i] ^= (char) (num ^ (i % 7 == 5 ? 95
						: i % 7 == 3 ? 3 : i % 7 == 0 ? 103 : i % 7 == 6 ? 75 
                        : i % 7 == 1 ? 51 : i % 7 == 4 ? 79 : 53));i++;
		}return new String(chars).intern();
	}

}
