/*
 * Defines twelve fixed blend-mode instances, each wrapping an int code from 0 to 11, and gives
 * each one a display name. The names sit in a static labels array that is built once when the
 * class loads, by running packed character runs through xorDecode. getName maps each code to a
 * fixed slot in that array, and toString returns the same name. equals treats two BlendMode
 * objects as equal when their codes match, whatever their identity.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents a blend mode.
 *
 */
public final class BlendMode extends Enums {

    /**
     * Int codes passed to the private constructor; getName switches on these same values.
     */
    public static final int VAR_NORMAL = 0; 
    public static final int VAR_MULTIPLY = 1; 
    public static final int VAR_SCREEN = 2; 
    public static final int VAR_OVERLAY = 3; 
    public static final int VAR_DARKEN = 4; 
    public static final int VAR_LIGHTEN = 5; 
    public static final int VAR_COLORDODGE = 6; 
    public static final int VAR_COLORBURN = 7; 
    public static final int VAR_HARDLIGHT = 8; 
    public static final int VAR_SOFTLIGHT = 9; 
    public static final int VAR_DIFFERENCE = 10; 
    public static final int VAR_EXCLUSION = 11; 

    /**
     * Shared instances built from the codes above; the private constructor means no other values
     * can be created from outside the class.
     */
    public static final BlendMode NORMAL = new BlendMode(VAR_NORMAL);
    public static final BlendMode MULTIPLY = new BlendMode(VAR_MULTIPLY);
    public static final BlendMode SCREEN = new BlendMode(VAR_SCREEN);
    public static final BlendMode OVERLAY = new BlendMode(VAR_OVERLAY);
    public static final BlendMode DARKEN = new BlendMode(VAR_DARKEN);
    public static final BlendMode LIGHTEN = new BlendMode(VAR_LIGHTEN);
    public static final BlendMode COLORDODGE = new BlendMode(VAR_COLORDODGE);
    public static final BlendMode COLORBURN = new BlendMode(VAR_COLORBURN);
    public static final BlendMode HARDLIGHT = new BlendMode(VAR_HARDLIGHT);
    public static final BlendMode SOFTLIGHT = new BlendMode(VAR_SOFTLIGHT);
    public static final BlendMode DIFFERENCE = new BlendMode(VAR_DIFFERENCE);
    public static final BlendMode EXCLUSION = new BlendMode(VAR_EXCLUSION);

    private BlendMode(int value) {
        super(value);
    }

    /**
     * Decoded labels indexed by slot; getName reads from it, so it must be filled before any name
     * is requested, which the static block ensures.
     */
    private static final String[] labels;

    // The labels are packed as two runs of length-prefixed chunks, each run decoded with its own key.
    static {
        // Twelve slots match the twelve codes; filling with "" means a slot the loops never reach
        // holds an empty string, not null.
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first chunk length comes from this constant, and each later length is read from the
        // packed text itself.
        char chunkLength = '\b';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // pos first moves past the length character, so the chunk starts one place after it;
            // for example, with pos at -1 and length 8, the chunk is characters 0 to 7.
            decoded[count++] = xorDecode(0x3e, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            // After a chunk, pos points at the next length character, for example index 8; the
            // loop stops once pos reaches the end of the packed text.
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int length2 = packed2.length();
        char chunkLength2 = '\t';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            // The second run works like the first but uses key 0x7e and starts with a first chunk
            // length of 9, filling the slots after the first run's.
            decoded[count++] = xorDecode(0x7e, toXorChars(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= length2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        labels = decoded;
    }

    /**
     * Gets the name of the blend mode.
	 *
	 */
    @Override
    public String getName() {
        
    	// Each slot index is fixed per code; if labels were reordered, these indexes would need to
    	// change to match.
    	switch (getValue()) {
    
	    	 case VAR_NORMAL:
	             return labels[7]; 
	    
	         case VAR_MULTIPLY:
	             return labels[0]; 
	    
	         case VAR_SCREEN:
	             return labels[4]; 
	    
	         case VAR_OVERLAY:
	             return labels[2]; 
	    
	         case VAR_DARKEN:
	             return labels[11]; 
	    
	         case VAR_LIGHTEN:
	             return labels[1]; 
	    
	         case VAR_COLORDODGE:
	             return labels[3]; 
	    
	         case VAR_COLORBURN:
	             return labels[5]; 
	    
	         case VAR_HARDLIGHT:
	             return labels[8]; 
	    
	         case VAR_SOFTLIGHT:
	             return labels[9]; 
	    
	         case VAR_DIFFERENCE:
	             return labels[6]; 
	    
	         case VAR_EXCLUSION:
	             return labels[10]; 
	
	         // A code outside 0 to 11 falls back to its decimal text, so 12 would give "12".
	         default:
	             return String.valueOf(getValue()); 
        }
    }

    @Override
    public boolean equals(Object value) {
        
    	// Only the code is compared, so any two BlendMode objects with the same value are equal,
    	// and an object of any other type gives false.
    	if (value instanceof BlendMode)
            return ((BlendMode)value).getValue() == getValue();
        else
            return false;
    }

    @Override
    public String toString() {
        return getName();
    }
    
	/**
	 * A one-character chunk gets an extra XOR with 0x32 before the main decode; longer chunks pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] = (char) ((int) c[0] ^ 0x32);
		}
		return c;
	}

	/**
	 * Decodes the chars in place: each position uses key k XORed with a value chosen by position
	 * modulo 7, so the same seven-step pattern repeats every seven characters.
	 */
	private static String xorDecode(int k, char[] c) {

		for (int i = 0; i < c.length; i++) {
			// Positions 0 to 5 each have their own mixer, and position 6 uses the default, which
			// matches the mixer for position 1.
			int keyCycle = i % 7;
			int xork = k;
			switch (keyCycle) {
			case 0: {
				xork ^= 9;
				break;
			}
			case 1: {
				xork ^= 0x32;
				break;
			}
			case 2: {
				xork ^= 5;
				break;
			}
			case 3: {
				xork ^= 0x51;
				break;
			}
			case 4: {
				xork ^= 0x78;
				break;
			}
			case 5: {
				xork ^= 0x44;
				break;
			}
			default: {
				xork ^= 0x32;
				break;
			}
			}
			c[i] ^= xork;
		}

		// Interning makes equal labels share one String instance.
		return new String(c).intern();
	}

}
