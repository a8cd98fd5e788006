/*
 * Enumerates the five page boundary boxes as fixed instances keyed by int constants. A five-slot
 * name table is filled at class load. getName maps each constant to a slot of that table in a
 * fixed order that differs from the constant order, and falls back to the number as text. equals
 * compares only the int value.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies a rectangular boundary for the page.
 */
public class PageBoundary extends Enums {

    public static final int VAR_MEDIABOX = 0;
    public static final int VAR_CROPBOX = 1;
    public static final int VAR_BLEEDBOX = 2;
    public static final int VAR_TRIMBOX = 3;
    public static final int VAR_ARTBOX = 4;
    public static final PageBoundary MEDIABOX;
    public static final PageBoundary CROPBOX;
    public static final PageBoundary BLEEDBOX;
    public static final PageBoundary TRIMBOX;
    public static final PageBoundary ARTBOX;
    private static final String[] boundaryNames;
    static {
        int k = 0;
        String[] names = new String[5];
        // Each slot starts out as a non-null string, so getName never returns null for a slot the
        // loops leave unfilled.
        java.util.Arrays.fill(names, "");

        {
            // Segments are read in turn: the first is 7 chars long, and each later one's length is
            // the char just after the previous segment. Each segment is decoded with key 51 and
            // stored in the next slot, with k carried on to the second block.
            String s = "";
            int tb = s.length();
            char c = 7;
            for (int i = -1; !s.isEmpty(); ) {
                i++;
                String name = decodeString(51, decodeChars(s.substring(i, i + c)));
                names[k++] = name;
                i += c;
                if (i >= tb)
                    break;
                c = s.charAt(i);
            }
        }


        {
            // Same segment loop with key 121; it keeps filling slots from where the first block
            // stopped.
            String s = "";
            int tb = s.length();
            char c = 7;
            for (int i = -1; !s.isEmpty(); ) {
                i++;
                String name = decodeString(121, decodeChars(s.substring(i, i + c)));
                names[k++] = name;
                i += c;
                if (i >= tb)
                    break;
                c = s.charAt(i);
            }
        }
        boundaryNames = names;
        // The instances are created only after the table is assigned, so getName works on them
        // from the start.
        MEDIABOX = new PageBoundary(VAR_MEDIABOX);
        CROPBOX = new PageBoundary(VAR_CROPBOX);
        BLEEDBOX = new PageBoundary(VAR_BLEEDBOX);
        TRIMBOX = new PageBoundary(VAR_TRIMBOX);
        ARTBOX = new PageBoundary(VAR_ARTBOX);
    }

    private PageBoundary(int value) {
        super(value);
    }

    /**
     * Gets the name of this page boundary.
     */
    @Override
    public String getName() {
        // The slot read does not equal the constant; for example, CROPBOX (1) reads slot 3 and
        // TRIMBOX (3) reads slot 0.
        switch (getValue()) {
            case VAR_MEDIABOX:
                return boundaryNames[1];

            case VAR_CROPBOX:
                return boundaryNames[3];

            case VAR_BLEEDBOX:
                return boundaryNames[2];

            case VAR_TRIMBOX:
                return boundaryNames[0];

            case VAR_ARTBOX:
                return boundaryNames[4];

            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PageBoundary) {
            return ((PageBoundary) obj).getValue() == this.getValue();
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Only one-character input is XORed, with 'z'; other input is returned unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1) {
            b[0] ^= (char) 'z';
        }
        return b;
    }

    /**
     * Same position-modulo-7 XOR scheme as in Page, with its own constants, and the result is
     * interned.
     */
    private static String decodeString(int k, char[] b) {
        for (int i = 0; i < b.length; i++) {
            switch (i % 7) {
                case 0:
                    b[i] ^= (char) (k ^ (char) 'E');
                    break;
                case 1:
                    b[i] ^= (char) (k ^ (char) 'F');
                    break;
                case 2:
                    b[i] ^= (char) (k ^ (char) 29);
                    break;
                case 3:
                    b[i] ^= (char) (k ^ (char) 123);
                    break;
                case 4:
                    b[i] ^= (char) (k ^ (char) 26);
                    break;
                case 5:
                    b[i] ^= (char) (k ^ (char) 55);
                    break;
                default:
                    b[i] ^= (char) (k ^ (char) 'z');
                    break;
            }
        }
        return new String(b).intern();
    }
}
