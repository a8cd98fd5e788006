package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

final class XmpMode extends Enums {
    static final int MODE_ZERO = 0;
    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0007';
        int index = -1;
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(37, decodeChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        strings = decoded;
    }

    static final XmpMode ZERO = new XmpMode(MODE_ZERO);
    static final XmpMode ONE = new XmpMode(MODE_ONE);
    static final XmpMode TWO = new XmpMode(MODE_TWO);

    private XmpMode(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case MODE_ZERO:

                return strings[0];
            case MODE_ONE:

                return strings[2];
            case MODE_TWO:

                return strings[1];
            default:

                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof XmpMode)
            return ((XmpMode)o).getValue() == getValue();
        else
            return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char ki;
            switch (i % 7) {
                case 0:
                    ki = 87;
                    break;
                case 1:
                    ki = 1;
                    break;
                case 2:
                    ki = 48;
                    break;
                case 3:
                    ki = 73;
                    break;
                case 4:
                    ki = 93;
                    break;
                case 5:
                    ki = 6;
                    break;
                default:
                    ki = 52;
                    break;
            }
            chars[i] ^= (ki ^ key);
        }
        return new String(chars).intern();
    }
}
