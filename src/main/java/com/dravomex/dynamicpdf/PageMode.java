/*
 * Defines seven display-on-open modes as constant instances, each wrapping an int code passed to
 * the superclass constructor. getName maps each code to a slot of the names table, and falls back
 * to the decimal code for any other value. toString returns the same text, and equals compares
 * codes only. The static block builds names once at class load. It splits packed strings into
 * length-prefixed segments and passes each one through toChars and then decode, which undoes a
 * per-character XOR built from a key and a seven-step mask cycle.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies how a document is displayed when it is opened.
 */
public final class PageMode extends Enums {

    /**
     * Codes 0 to 6 are the switch labels in getName, but names slots do not follow code order, so
     * VAR_AUTO (0) reads slot 6.
     */
    public static final int VAR_AUTO = 0;
    public static final int VAR_SHOW_NONE = 1;
    public static final int VAR_SHOW_OUTLINES = 2;
    public static final int VAR_SHOW_THUMBNAILS = 3;
    public static final int VAR_SHOW_OPTIONALCONTENT = 4;
    public static final int VAR_SHOW_ATTACHMENTS = 5;
    public static final int VAR_FULLSCREEN = 6;

    /**
     * Automatic page mode.
     */
    public static final PageMode AUTO = new PageMode(VAR_AUTO);
    /**
     * No panels displayed.
     */
    public static final PageMode SHOW_NONE = new PageMode(VAR_SHOW_NONE);
    /**
     * Outlines panel displayed.
     */
    public static final PageMode SHOW_OUTLINES = new PageMode(VAR_SHOW_OUTLINES);
    /**
     * Thumbnail panel displayed.
     */
    public static final PageMode SHOW_THUMBNAILS = new PageMode(VAR_SHOW_THUMBNAILS);
    /**
     * Optional Content panel displayed.
     */
    public static final PageMode SHOW_OPTIONALCONTENT = new PageMode(VAR_SHOW_OPTIONALCONTENT);
    /**
     * Attachments panel displayed.
     */
    public static final PageMode SHOW_ATTACHMENTS = new PageMode(VAR_SHOW_ATTACHMENTS);
    /**
     * PDF is opened full screen.
     */
    public static final PageMode FULLSCREEN = new PageMode(VAR_FULLSCREEN);

    /**
     * Private, so only the constants below create instances; equals still compares codes rather
     * than identity.
     */
    private PageMode(int value) {
        super(value);
    }

    /**
     * @see Enums#getName()
     */
    @Override
    public String getName() {
        // Any code outside 0 to 6 skips the table and returns its own number as text, so an
        // unknown value of 9 yields "9".
        switch (getValue()) {
            case VAR_AUTO:
                return names[6];
            case VAR_SHOW_NONE:
                return names[4];
            case VAR_SHOW_OUTLINES:
                return names[5];
            case VAR_SHOW_THUMBNAILS:
                return names[2];
            case VAR_SHOW_OPTIONALCONTENT:
                return names[1];
            case VAR_SHOW_ATTACHMENTS:
                return names[3];
            case VAR_FULLSCREEN:
                return names[0];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (o instanceof PageMode) {
            return ((PageMode) o).getValue() == getValue();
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
        // One slot per code, pre-filled so that no slot is null even if the loops below write
        // fewer than seven entries.
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment's length comes from this char; each later length is read from the char
        // that follows the previous segment.
        char segmentLength = '\n';
        int pos = -1;
        // pos starts at -1 so that the first increment lands on index 0. Each later increment
        // steps past a length char to the start of its segment.
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = decode(118, toChars(packed.substring(pos, pos + segmentLength)));
            // After the advance, pos sits on the next length char; once it reaches the end there
            // is no further segment, so the loop stops.
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        // The second pass uses a different first length and key 4; count carries on, so its
        // entries follow the first pass's.
        packed = "";
        packedLength = packed.length();
        segmentLength = '\f';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = decode(4, toChars(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        // Assigned only after both passes, so getName always sees the finished table.
        names = decoded;
    }

    /**
     * Single-char segments get an extra XOR before decode; longer ones pass through unchanged.
     * toCharArray gives a fresh array that decode may overwrite in place.
     */
    private static char[] toChars(String var) {
        char[] array = var.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ '\u002c');
        }
        return array;
    }

    /**
     * Each char i is XORed with key ^ mask(i); with key 118 and i = 1, the factor is 118 ^ 104 =
     * 30. Interning makes equal names share one instance.
     */
    private static String decode(int key, char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = (char) (array[i] ^ (key ^ mask(i)));
        }
        return new String(array).intern();
    }

    /**
     * The pattern repeats every seven positions, so i = 7 returns 16, the same as i = 0.
     */
    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 16;

            case 1:
                return 104;

            case 2:
                return 24;

            case 3:
                return 89;

            case 4:
                return 69;

            case 5:
                return 123;

            default:
                return 44;
        }
    }
}
