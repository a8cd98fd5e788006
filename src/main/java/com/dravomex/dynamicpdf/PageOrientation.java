/*
 * Defines portrait and landscape as two constant instances wrapping codes 0 and 1. The layout
 * matches the sibling enum classes: getName looks up a names table built at class load and falls
 * back to the numeric code, toString delegates to getName, and equals compares codes only. The
 * table comes from one pass over length-prefixed segments, each unscrambled with key 74 and a
 * seven-step mask.
 */
package com.dravomex.dynamicpdf;

/**
 * The orientation of the page is either portrait or landscape.
 */
public final class PageOrientation extends Enums {

    /**
     * These codes double as slots in names: PORTRAIT reads slot 0 and LANDSCAPE reads slot 1.
     */
    public static final int VAR_PORTRAIT = 0;
    public static final int VAR_LANDSCAPE = 1;

    /**
     * Portrait page orientation.
     */
    public static final PageOrientation PORTRAIT = new PageOrientation(VAR_PORTRAIT);
    /**
     * Landscape page orientation.
     */
    public static final PageOrientation LANDSCAPE = new PageOrientation(VAR_LANDSCAPE);

    private PageOrientation(int value) {
        super(value);
    }

    /**
     * @see Enums#getName()
     */
    @Override
    public String getName() {
        // An unmatched code returns its decimal text instead of indexing names.
        switch (getValue()) {
            case VAR_PORTRAIT:
                return names[0];
            case VAR_LANDSCAPE:
                return names[1];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PageOrientation) {
            return ((PageOrientation) o).getValue() == getValue();
        } else {
            return false;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getName();
    }

    // Display names, decoded from length-prefixed packed segments at class load
    private static final String[] names;

    static {
        // Two slots, one per constant, pre-filled so that neither is ever null.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // This is the first segment's length; any later lengths are read from the packed string
        // itself.
        char segmentLength = '\b';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // The segment runs from pos for segmentLength chars; a length char pointing past the
            // end makes substring throw during class initialisation.
            decoded[count++] = decode(74, toChars(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        names = decoded;
    }

    private static char[] toChars(String var) {
        char[] array = var.toCharArray();
        if (array.length == 1) {
            // Only one-char segments get this extra XOR before decode.
            array[0] = (char) (array[0] ^ '\032');
        }
        return array;
    }

    private static String decode(int key, char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = (char) (array[i] ^ (key ^ mask(i)));
        }
        return new String(array).intern();
    }

    /**
     * Values cycle every seven chars of a segment, so index 9 uses the same value as index 2.
     */
    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 92;

            case 1:
                return 33;

            case 2:
                return 9;

            case 3:
                return 6;

            case 4:
                return 7;

            case 5:
                return 100;

            default:
                return 26;
        }
    }
}
