/*
 * Defines six zoom-on-open settings as constant instances wrapping codes 0 to 5. getName turns a
 * code into a display name by indexing a names table that the static block fills at class load,
 * and returns the number itself for unknown codes. toString reuses getName, and equals compares
 * codes only. The table is built in two passes over length-prefixed segments: the first pass uses
 * key 116 and the second key 45, and both go through toChars and then decode with a shared
 * seven-step mask.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the zoom level to be used when the document is opened.
 */
public final class PageZoom extends Enums {

    /**
     * Code order differs from table order: VAR_RETAIN (0) reads names slot 1 and VAR_FIT_HEIGHT
     * (3) reads slot 0.
     */
    public static final int VAR_RETAIN = 0;
    public static final int VAR_FIT_PAGE = 1;
    public static final int VAR_FIT_WIDTH = 2;
    public static final int VAR_FIT_HEIGHT = 3;
    public static final int VAR_FIT_BOX = 4;
    public static final int VAR_NONE = 5;

    /**
     * Retains the current zoom level.
     */
    public static final PageZoom RETAIN = new PageZoom(VAR_RETAIN);
    /**
     * Fits the entire page within the window both vertically and horizontally.
     */
    public static final PageZoom FIT_PAGE = new PageZoom(VAR_FIT_PAGE);
    /**
     * Fits the page width to the window.
     */
    public static final PageZoom FIT_WIDTH = new PageZoom(VAR_FIT_WIDTH);
    /**
     * Fits the page height to the window.
     */
    public static final PageZoom FIT_HEIGHT = new PageZoom(VAR_FIT_HEIGHT);
    /**
     * Fits the page bounding box to the window both vertically and horizontally.
     */
    public static final PageZoom FIT_BOX = new PageZoom(VAR_FIT_BOX);
    /**
     * NONE wraps code 5 and is named from slot 2.
     */
    public static final PageZoom NONE = new PageZoom(VAR_NONE);

    private PageZoom(int value) {
        super(value);
    }

    /**
     * @see Enums#getName()
     */
    @Override
    public String getName() {
        // Six labels cover codes 0 to 5; anything else returns String.valueOf of the code, so 7
        // gives "7".
        switch (getValue()) {
            case VAR_RETAIN:
                return names[1];
            case VAR_FIT_PAGE:
                return names[3];
            case VAR_FIT_WIDTH:
                return names[4];
            case VAR_FIT_HEIGHT:
                return names[0];
            case VAR_FIT_BOX:
                return names[5];
            case VAR_NONE:
                return names[2];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object o) {
        // The cast is reached only after the instanceof check, so it cannot throw; null and other
        // classes give false.
        if (o instanceof PageZoom) {
            return ((PageZoom) o).getValue() == getValue();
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
        // Sized to the six constants and pre-filled so that no slot is null if the passes write
        // fewer entries.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Starting length for the first segment; pos starts at -1 because each pass increments it
        // before reading.
        char segmentLength = '\t';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // count advances once per segment, so the two passes together must produce at most six
            // segments or this store overflows the array.
            decoded[count++] = decode(116, toChars(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            // The char just after a segment gives the next segment's length; the following
            // increment of pos skips past it.
            segmentLength = packed.charAt(pos);
        }
        // The second pass reuses the same variables but restarts pos at -1 and sets its own first
        // length.
        packed = "";
        packedLength = packed.length();
        segmentLength = '\b';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // Key 45 applies only to entries from this pass; entries from the first pass use 116.
            decoded[count++] = decode(45, toChars(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        // Published only after both passes have finished.
        names = decoded;
    }

    /**
     * Only one-char segments are XORed here first; the array comes fresh from toCharArray, so
     * decode can overwrite it.
     */
    private static char[] toChars(String var) {
        char[] array = var.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ '[');
        }
        return array;
    }

    /**
     * With key 116, position 0 uses the factor 116 ^ 82 = 38, and the same factor recurs at
     * positions 7, 14 and so on.
     */
    private static String decode(int key, char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = (char) (array[i] ^ (key ^ mask(i)));
        }
        return new String(array).intern();
    }

    /**
     * Positions with i % 7 of 2 and of 4 both return 96, so they share the same XOR factor.
     */
    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 82;

            case 1:
                return 90;

            case 2:
                return 96;

            case 3:
                return 93;

            case 4:
                return 96;

            case 5:
                return 6;

            default:
                return 91;
        }
    }
}
