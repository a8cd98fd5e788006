/*
 * Gives alignment three fixed instances over the values 0, 1 and 2, each named from a table that
 * the static initializer fills once at class load. getName maps a value to its table slot, equals
 * compares only the int values, and toString returns the name getName gives.
 */
package com.dravomex.dynamicpdf;

public final class Align extends Enums {
    public static final int VAR_LEFT = 0;
    public static final int VAR_CENTER = 1;
    public static final int VAR_RIGHT = 2;
    public static final Align LEFT = new Align(0);
    public static final Align CENTER = new Align(1);
    public static final Align RIGHT = new Align(2);
    private static final String[] names;

    private Align(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Slots run opposite to the values: 0 reads slot 2, 1 reads slot 1 and 2 reads slot 0; any
        // other value returns its decimal text.
        switch (super.getValue())
        {
            case 0:
                return Align.names[2];
            case 1:
                return Align.names[1];
            case 2:
                return Align.names[0];
            default:
                return String.valueOf(super.getValue());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Align) {
            return ((Align)other).getValue() == super.getValue();
        }

        return false;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    // Builds the name table from the encoded string.
    static {
        String[] array = new String[3];
        // Pre-filling keeps every slot non-null even if the loop stores fewer than three names; a
        // fourth store would throw.
        java.util.Arrays.fill(array, "");
        String text = "";
        int _len = text.length();
        int _i = 0;
        int start = -1;
        int len = 5;
        while (!text.isEmpty()) {
            // Segments after the first are length-prefixed: the first is 5 chars at 0–4, the char
            // at 5 gives the next length, and that segment starts at 6.
            start = (start + 1);
            array[_i++] = Align.decode(54, Align.toChars(text.substring(start, start + len)));
            start = (start + len);
            if (start >= _len) {
                break;
            }
            len = (int)text.charAt(start);
        }

        names = array;
    }

    /**
     * A one-char segment has its char XORed with 23 before decoding; longer segments pass through
     * unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] c = (char[])s.toCharArray();
        if (c.length == 1)
        {
            c[0] = (char)(c[0] ^ 23);
        }

        return (char[])c;
    }

    private static String decode(int key, char[] text)
    {
        int i = 0;
        char[] cText = text;
        int code = key;
        int _len = cText.length;
        int t;
        for (i = 0; _len > i; i = i + 1)
        {
            // The mask repeats every seven positions, so position 8 uses the case 1 constant since
            // 8 % 7 = 1; each char becomes char ^ (key ^ mask), written back into the passed
            // array.
            switch (i % 7)
            {
                case 0:
                    t = 105;
                    break;
                case 1:
                    t = 31;
                    break;
                case 2:
                    t = 68;
                    break;
                case 3:
                    t = 97;
                    break;
                case 4:
                    t = 59;
                    break;
                case 5:
                    t = 123;
                    break;
                default:
                    t = 23;
                    break;
            }

            cText[i] = (char)(cText[i] ^ (code ^ t));
        }

        return (new String(cText)).intern();
    }
}
