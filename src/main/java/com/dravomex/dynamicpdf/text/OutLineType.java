/*
 * Typed enumeration of the two glyph outline kinds, TrueType (value 0) and PostScript (value 1),
 * built on Enums, which holds the int value. The constructor is private, so the two static
 * instances are the only ones. getName and toString take their text from NAMES, and equals
 * compares values.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class OutLineType extends Enums {

    /**
     *  Value for TrueType outlines.
     */
    public static final int VAR_TRUE_TYPE_OUTLINE = 0;

    /**
     *  Value for PostScript outlines.
     */
    public static final int VAR_POST_SCRIPT_OUTLINE = 1;

    /**
     *  TrueType outlines.
     */
    public static final OutLineType TRUE_TYPE_OUTLINE;

    /**
     *  PostScript outlines.
     */
    public static final OutLineType POST_SCRIPT_OUTLINE;

    private static final String[] NAMES;

    // Names are stored as encoded segments, each followed by the length of the next one.
    static {
        // Decodes the length-prefixed segments of the packed string into NAMES in order. Any slot
        // the loop does not reach keeps its fill value.
        String[] names = new String[2];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0011';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[count++] = decodeString(41, toCharBuffer(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        NAMES = names;
        TRUE_TYPE_OUTLINE = new OutLineType(VAR_TRUE_TYPE_OUTLINE);
        POST_SCRIPT_OUTLINE = new OutLineType(VAR_POST_SCRIPT_OUTLINE);
    }

    /**
     * Initializes a new instance of the OutLineType class.
     */
    private OutLineType(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // The mapping is crossed: value 0 reads NAMES[1] and value 1 reads NAMES[0]. Any other
        // value yields its decimal text, so 7 gives "7".
        switch (getValue()) {
            case VAR_TRUE_TYPE_OUTLINE:
                return NAMES[1];
            case VAR_POST_SCRIPT_OUTLINE:
                return NAMES[0];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object o) {
    	// Returns true only for another OutLineType with the same value. Null and objects of other
    	// types give false.
    	if (o instanceof OutLineType) {
    		OutLineType e = (OutLineType) o;
    		return (e.getValue() == getValue());
    	}
    	else {
    		return false;
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

	/**
	 * A one-char segment gets an extra XOR with a fixed constant before it is decoded.
	 */
	private static char[] toCharBuffer(String encoded) {char[] chars = encoded.toCharArray();if (chars.length == 1) {chars[0]
				^= (char) 69;}
		return chars;
	}

	/**
	 * XORs each char with the seed combined with a key picked by its position mod 7, then interns
	 * the result.
	 */
	private static String decodeString(int num, char[] chars) {int len = chars.length, i = 0;
		while (len > i) {chars[i] ^= (char) (num ^ (i % 7 == 5 ? 123
						: i % 7 == 3 ? 104 : i % 7 == 0 ? 82 : i % 7 == 2 ? 20 : i % 7 == 4 ? 45 
						: i % 7 == 1 ? 87 : 69));i++;
		}return new String(chars).intern();
	}

}
