package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class XAxisAnchorType extends Enums {
    public static final int VAR_BOTTOM = 0;
    public static final int VAR_TOP = 1;
    public static final int VAR_FLOATING = 2;
    public static final XAxisAnchorType BOTTOM;
    public static final XAxisAnchorType TOP;
    public static final XAxisAnchorType FLOATING;
    private static final String[] names;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0006';
        int pos = -1;
        // the encoded text holds several parts, each preceded by its length
        while (!encoded.isEmpty()) {
            pos++;
            String part = decodeName(8, toXorChars(encoded.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        names = decoded;
        BOTTOM = new XAxisAnchorType(0);
        TOP = new XAxisAnchorType(1);
        FLOATING = new XAxisAnchorType(2);
    }

    private XAxisAnchorType(int value) {
        super(value);
    }

    public String getName() {
        switch(this.getValue()) {
            case 0:
                return names[0];
            case 1:
                return names[2];
            case 2:
                return names[1];
            default:
                return String.valueOf(this.getValue());
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof XAxisAnchorType ? ((XAxisAnchorType)obj).getValue() == this.getValue() : false;
    }

    public String toString() {
        return this.getName();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 40);
        }

        return chars;
    }

    private static String decodeName(int key, char[] chars) {
        int length = chars.length;
        int index = 0;

        while(true) {
            if (length <= index) {
                return (new String(chars)).intern();
            }

            char current = chars[index];
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 40;
            }

            chars[index] = (char) (current ^ (key ^ mask));
            ++index;
        }
    }
}
