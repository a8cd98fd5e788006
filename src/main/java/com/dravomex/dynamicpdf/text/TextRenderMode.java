package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class TextRenderMode extends Enums {

    public static final int CODE_ZERO = 0;

    public static final int CODE_ONE = 1;

    public static final int CODE_TWO = 2;

    public static final int CODE_THREE = 3;

    public static final int CODE_FOUR = 4;

    public static final int CODE_FOUR_ALT = 4;

    public static final TextRenderMode ZERO;

    public static final TextRenderMode ONE;

    public static final TextRenderMode TWO;

    public static final TextRenderMode THREE;

    public static final TextRenderMode FOUR;

    public static final TextRenderMode FOUR_ALT;

    private static final String[] NAMES;

    // Names are stored as encoded segments, each followed by the length of the next one.
    static {
        String[] names = new String[5];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\r';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[count++] = decodeString(113, toCharBuffer(packed.substring(pos, pos + partLength)));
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
            names[count++] = decodeString(46, toCharBuffer(packed2.substring(pos2, pos2 + partLength2)));
            if ((pos2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(pos2);
        }
        NAMES = names;
        ZERO = new TextRenderMode(CODE_ZERO);
        ONE = new TextRenderMode(CODE_ONE);
        TWO = new TextRenderMode(CODE_TWO);
        THREE = new TextRenderMode(CODE_THREE);
        FOUR = new TextRenderMode(CODE_FOUR);
        FOUR_ALT = new TextRenderMode(CODE_FOUR_ALT);
    }

    /**
     * Initializes a new instance of the TextRenderMode class.
     */
    public TextRenderMode(int value) {
            super(value);
        }

        @Override
        public String getName() {
        switch (getValue()) {
            case CODE_ZERO:
                return NAMES[2];
            case CODE_ONE:
                return NAMES[1];
            case CODE_TWO:
                return NAMES[4];
            case CODE_THREE:
                return NAMES[3];
            case CODE_FOUR_ALT:
                return NAMES[0];
            default:
                return String.valueOf(getValue());
        }
    }

	private static char[] toCharBuffer(String encoded) {char[] chars = encoded.toCharArray();if (chars.length == 1) {chars[0] ^= (char) 54;}
        return chars;
    }

	private static String decodeString(int num, char[] chars) {int len = chars.length, i = 0;
		while (len > i) {chars[i] ^= (char) (num ^ (i % 7 == 0 ? 111 
                : i % 7 == 2 ? 47 : i % 7 == 6 ? 54 : i % 7 == 3 ? 57 : i % 7 == 5 ? 29
                : i % 7 == 1 ? 121 : 103));i++;
		}return new String(chars).intern();
	}

}
