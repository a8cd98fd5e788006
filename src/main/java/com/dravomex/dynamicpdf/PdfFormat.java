/*
 * Defines the two output formats, single-pass and linearized, as constants wrapping codes 1 and 2.
 * Unlike the sibling enum classes, codes start at 1. getName maps each code to a slot of a names
 * table decoded at class load with key 11, and returns the numeric text for other values; toString
 * reuses getName, and equals compares codes only.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the output format for the PDF document.
 */
public class PdfFormat extends Enums {

	/**
	 * No constant uses 0, so a code of 0 would name itself as "0".
	 */
	public static final int VAR_SINGLEPASS = 1;
	public static final int VAR_LINEARIZED = 2;

    /**
     * Output the PDF document in the singlepass format.
     */
	public static final PdfFormat SINGLEPASS = new PdfFormat(VAR_SINGLEPASS);
    /**
     * Output the PDF document in the linearized format.
     */
	public static final PdfFormat LINEARIZED = new PdfFormat(VAR_LINEARIZED);

	/**
	 * Private, so the two constants are the only instances built here.
	 */
	private PdfFormat(int value) {
		super(value);
	}

	/**
	 * @see Enums#getName()
	 */
	@Override
	public String getName() {
		// Table order is reversed relative to code order: code 1 reads slot 1 but code 2 reads
		// slot 0.
		switch(getValue()) {
			case VAR_SINGLEPASS:
				return names[1];
			case VAR_LINEARIZED:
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
        // Equality depends only on getValue.
        if (o instanceof PdfFormat) {
            return ((PdfFormat)o).getValue() == getValue();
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
        // Two slots, pre-filled so that neither is ever null.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // This is the first segment's length; each later length sits just after the previous
        // segment.
        char segmentLength = '\n';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = decode(11, toChars(packed.substring(pos, pos + segmentLength)));
            // The loop stops once pos runs past the end of the packed string, so no trailing
            // length char is read.
            if((pos += segmentLength) >= packedLength)
                break;
            segmentLength = packed.charAt(pos);
        }
        names = decoded;
    }

    /**
     * Only single-char segments get this extra XOR before decode.
     */
    private static char[] toChars(String var) {
        char[] array = var.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 'D');
        }
        return array;
    }

    /**
     * With key 11, position 0 uses 11 ^ 26 = 17.
     */
    private static String decode(int key, char[] array) {
        for(int i = 0; i < array.length; i++) {
            array[i] = (char)(array[i] ^ (key ^ mask(i)));
        }
        return new String(array).intern();
    }

    /**
     * Values cycle every seven positions.
     */
    private static int mask(int i) {
        switch(i % 7) {
        case 0:
        	return 26;

        case 1:
        	return 48;

        case 2:
        	return 101;

        case 3:
        	return 78;

        case 4:
            return 25;

        case 5:
        	return 120;

        default:
            return 68;
        }
    }
}
