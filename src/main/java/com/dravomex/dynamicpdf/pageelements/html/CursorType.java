package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the type of cursor associated with the document.
 */
public class CursorType extends Enums {

    /**
     * Represents the value Url.
     */
    public static final int VAR_Url = 0;

    /**
     * Represents the value Auto.
     */
    public static final int VAR_Auto = 1;

    /**
     * Represents the value Crosshair.
     */
    public static final int VAR_Crosshair = 2;

    /**
     * Represents the value Default.
     */
    public static final int VAR_Default = 3;

    /**
     * Represents the value Pointer.
     */
    public static final int VAR_Pointer = 4;

    /**
     * Represents the value Move.
     */
    public static final int VAR_Move = 5;

    /**
     * Represents the value Eresize.
     */
    public static final int VAR_Eresize = 6;

    /**
     * Represents the value NeResize.
     */
    public static final int VAR_NeResize = 7;

    /**
     * Represents the value NwResize.
     */
    public static final int VAR_NwResize = 8;

    /**
     * Represents the value Nresize.
     */
    public static final int VAR_Nresize = 9;

    /**
     * Represents the value SeResize.
     */
    public static final int VAR_SeResize = 10;

    /**
     * Represents the value SwResize.
     */
    public static final int VAR_SwResize = 11;

    /**
     * Represents the value Sresize.
     */
    public static final int VAR_Sresize = 12;

    /**
     * Represents the value Wresize.
     */
    public static final int VAR_Wresize = 13;

    /**
     * Represents the value Text.
     */
    public static final int VAR_Text = 14;

    /**
     * Represents the value Wait.
     */
    public static final int VAR_Wait = 15;

    /**
     * Represents the value Help.
     */
    public static final int VAR_Help = 16;

    /**
     * Represents an image.
     */
    public static final CursorType Url = new CursorType(VAR_Url);

    /**
     * Represents an auto.
     */
    public static final CursorType Auto = new CursorType(VAR_Auto);

    /**
     * Represents a crosshair.
     */
    public static final CursorType Crosshair = new CursorType(VAR_Crosshair);

    /**
     * Default cursor.
     */
    public static final CursorType Default = new CursorType(VAR_Default);

    /**
     * Represents a hand.
     */
    public static final CursorType Pointer = new CursorType(VAR_Pointer);

    /**
     * Represents a move.
     */
    public static final CursorType Move = new CursorType(VAR_Move);

    /**
     * Represents an east arrow.
     */
    public static final CursorType Eresize = new CursorType(VAR_Eresize);

    /**
     * Represents a NorthEast Resize.
     */
    public static final CursorType NeResize = new CursorType(VAR_NeResize);

    /**
     * Represents a NorthWest resize.
     */
    public static final CursorType NwResize = new CursorType(VAR_NwResize);

    /**
     * Represents a North resize.
     */
    public static final CursorType Nresize = new CursorType(VAR_Nresize);

    /**
     * Represents a SouthEast resize.
     */
    public static final CursorType SeResize = new CursorType(VAR_SeResize);

    /**
     * Represents a SouthWest resize.
     */
    public static final CursorType SwResize = new CursorType(VAR_SwResize);

    /**
     * Represents a South resize.
     */
    public static final CursorType Sresize = new CursorType(VAR_Sresize);

    /**
     * Represents a West resize.
     */
    public static final CursorType Wresize = new CursorType(VAR_Wresize);

    /**
     * Represents a text.
     */
    public static final CursorType Text = new CursorType(VAR_Text);

    /**
     * Represents a wait.
     */
    public static final CursorType Wait = new CursorType(VAR_Wait);

    /**
     * Represents a help.
     */
    public static final CursorType Help = new CursorType(VAR_Help);

    private static final String[] names = new String[17];

    // The first chunk length is fixed; each later chunk is preceded by its length.
    static {
        java.util.Arrays.fill(names, "");
        int index = 0;
        String s0 = "";
        int len0 = "".length();
        char inc0 = '\u0004';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            names[index++] = decodeString(93, toKeyChars(s0.substring(i0, i0 + inc0)));
            if ((i0 += inc0) >= len0) {
                break;
            }
            inc0 = s0.charAt(i0);
        }
        String s1 = "";
        int len1 = "".length();
        char inc1 = '\u0007';
        int i1 = -1;
        while (!s1.isEmpty()) {
            i1++;
            names[index++] = decodeString(63, toKeyChars(s1.substring(i1, i1 + inc1)));
            if ((i1 += inc1) >= len1) {
                break;
            }
            inc1 = s1.charAt(i1);
        }
    }

    private CursorType(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_Url:
                return names[3];

            case VAR_Auto:
                return names[7];

            case VAR_Crosshair:
                return names[13];

            case VAR_Default:
                return names[1];

            case VAR_Pointer:
                return names[12];

            case VAR_Move:
                return names[9];

            case VAR_Eresize:
                return names[8];

            case VAR_NeResize:
                return names[10];

            case VAR_NwResize:
                return names[6];

            case VAR_Nresize:
                return names[2];

            case VAR_SeResize:
                return names[14];

            case VAR_SwResize:
                return names[11];

            case VAR_Sresize:
                return names[4];

            case VAR_Wresize:
                return names[15];

            case VAR_Text:
                return names[16];

            case VAR_Wait:
                return names[5];

            case VAR_Help:
                return names[0];

        }

        return String.valueOf(getValue());

    }

    @Override
    public boolean equals(Object value) {
        if (value instanceof CursorType) {
            return ((CursorType) value).getValue() == getValue();
        }

        return false;

    }

    @Override
    public String toString() {
        return getName();

    }

    private static char[] toKeyChars(String s) {
        char[] output = s.toCharArray();
        if (output.length == 1) {
            output[0] = (char) (output[0] ^ 21);
        }
        return output;
    }

    private static String decodeString(int key, char[] input) {
        int k = key;
        char[] output = input;
        int len = output.length;
        for (int i = 0; i < len; i++) {
            switch (i % 7) {
                case 0:
                    k = 116;
                    break;
                case 1:
                    k = 112;
                    break;
                case 2:
                    k = 76;
                    break;
                case 3:
                    k = 33;
                    break;
                case 4:
                    k = 49;
                    break;
                case 5:
                    k = 120;
                    break;
                default:
                    k = 21;
                    break;
            }
            output[i] ^= key ^ k;
        }
        return new String(output).intern();
    }
}
