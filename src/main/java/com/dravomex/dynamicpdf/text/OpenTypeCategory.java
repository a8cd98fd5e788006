/*
 * Defines integer codes for syllable categories, one shared instance of this Enums subclass per
 * code, and a getName that turns a code into its label. The labels sit in a 23-slot names array
 * filled once by the static initializer, which splits packed strings into length-prefixed chunks
 * and passes each chunk through prepare and decode. getName then picks a slot through a switch and
 * falls back to the decimal value for codes without a case.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class OpenTypeCategory extends Enums
{

    public OpenTypeCategory(int unnamed)
    {
        super(unnamed);
    }

    @Override
    public String getName()
    {
        // The 23 category codes map to distinct indices 0 to 22, so each slot of names is used
        // once; a code with no constant, such as 9, returns its number as text, here "9".
        switch(this.getValue())
        {
            case VAR_OT_A:          return names[11];
            case VAR_OT_C:          return names[12];
            case VAR_OT_CM:         return names[17];
            case VAR_OT_CS:         return names[ 6];
            case VAR_OT_Coeng:      return names[ 3];
            case VAR_OT_DOTTEDCIRCLE: return names[ 2];
            case VAR_OT_H:          return names[13];
            case VAR_OT_M:          return names[10];
            case VAR_OT_N:          return names[22];
            case VAR_OT_PLACEHOLDER:return names[ 5];
            case VAR_OT_RS:         return names[14];
            case VAR_OT_Ra:         return names[ 4];
            case VAR_OT_Repha:      return names[ 9];
            case VAR_OT_SM:         return names[ 1];
            case VAR_OT_Symbol:     return names[ 0];
            case VAR_OT_V:          return names[21];
            case VAR_OT_VAbv:       return names[ 8];
            case VAR_OT_VBlw:       return names[15];
            case VAR_OT_VPre:       return names[20];
            case VAR_OT_VPst:       return names[ 7];
            case VAR_OT_X:          return names[18];
            case VAR_OT_ZWJ:        return names[19];
            case VAR_OT_ZWNJ:       return names[16];
            default:                return String.valueOf(this.getValue());
		}
	}

	/* syllable categories */
    public static final int VAR_OT_X = 0;
    public static final int VAR_OT_C = 1;
    public static final int VAR_OT_V = 2;
    public static final int VAR_OT_N = 3;
    public static final int VAR_OT_H = 4;
    public static final int VAR_OT_ZWNJ = 5;
    public static final int VAR_OT_ZWJ = 6;
    public static final int VAR_OT_M = 7;
    public static final int VAR_OT_SM = 8;
    /**
     * Value 9 is skipped here and 20 to 25 are skipped below, so those values reach the
     * String.valueOf fallback in getName.
     */
    public static final int VAR_OT_A = 10;

    public static final int VAR_OT_PLACEHOLDER = 11;
    public static final int VAR_OT_DOTTEDCIRCLE = 12;
    public static final int VAR_OT_RS = 13;
    public static final int VAR_OT_Coeng = 14;
    public static final int VAR_OT_Repha = 15;
    public static final int VAR_OT_Ra = 16;
    public static final int VAR_OT_CM = 17;
    public static final int VAR_OT_Symbol = 18;
    public static final int VAR_OT_CS = 19;

    public static final int VAR_OT_VAbv = 26;
    public static final int VAR_OT_VBlw = 27;
    public static final int VAR_OT_VPre = 28;
    public static final int VAR_OT_VPst = 29;
    
    /**
     * These instances are built before names is assigned, because static initializers run in
     * textual order, so getName must not be called from the constructor or from these initializers
     * or it would read a null array.
     */
    public static final OpenTypeCategory	OT_A = new OpenTypeCategory(VAR_OT_A),
                                            OT_C = new OpenTypeCategory(VAR_OT_C),
                                            OT_CM = new OpenTypeCategory(VAR_OT_CM),
                                            OT_CS = new OpenTypeCategory(VAR_OT_CS),
                                            OT_Coeng = new OpenTypeCategory(VAR_OT_Coeng),
                                            OT_DOTTEDCIRCLE = new OpenTypeCategory(VAR_OT_DOTTEDCIRCLE),
                                            OT_H = new OpenTypeCategory(VAR_OT_H),
										    OT_M = new OpenTypeCategory(VAR_OT_M),
										    OT_N = new OpenTypeCategory(VAR_OT_N),
    										OT_PLACEHOLDER = new OpenTypeCategory(VAR_OT_PLACEHOLDER),
										    OT_RS = new OpenTypeCategory(VAR_OT_RS),
										    OT_Ra = new OpenTypeCategory(VAR_OT_Ra),
										    OT_Repha = new OpenTypeCategory(VAR_OT_Repha),
										    OT_SM = new OpenTypeCategory(VAR_OT_SM),
										    OT_Symbol = new OpenTypeCategory(VAR_OT_Symbol),
										    OT_V = new OpenTypeCategory(VAR_OT_V),
										    OT_VAbv = new OpenTypeCategory(VAR_OT_VAbv),
										    OT_VBlw = new OpenTypeCategory(VAR_OT_VBlw),
										    OT_VPre = new OpenTypeCategory(VAR_OT_VPre),
										    OT_VPst = new OpenTypeCategory(VAR_OT_VPst),
										    OT_X = new OpenTypeCategory(VAR_OT_X),
										    OT_ZWJ = new OpenTypeCategory(VAR_OT_ZWJ),
										    OT_ZWNJ = new OpenTypeCategory(VAR_OT_ZWNJ);

    private static final String[] names;

    /* names are unpacked from two strings of length-prefixed masked chunks */
    static
    {
        // Sized to 23 to match the indices in getName; the fill keeps every slot non-null even
        // where no chunk is stored.
        String[] decoded = new String[23];
        java.util.Arrays.fill(decoded, "");
        // count is shared by both loops, so chunks of the second string go in the slots after the
        // last chunk of the first; together the two must not exceed 23 chunks, or the store throws
        // ArrayIndexOutOfBoundsException.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first chunk's length comes from this constant; each later chunk's length is the
        // character stored just before that chunk.
        char chunkLength = '\r';
        int pos = -1;
        while (!packed.isEmpty())
        {
            // Trace: with a first length of 13, pos goes from -1 to 0 and chars 0 to 12 form the
            // chunk, then pos becomes 13. If 13 is still inside the string, the char at 13 is the
            // next length and the next pass starts reading at 14.
            pos++;
            decoded[count++] = decode(12, prepare(packed.substring(pos, pos + chunkLength)));
            // Stops once pos reaches or passes the end of the string; otherwise the char at pos is
            // read as the next chunk's length.
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        // The second string has its own starting length 8 and key 91, and its chunks are stored
        // after those of the first.
        char chunkLength2 = '\b';
        int pos2 = -1;
        while (!packed2.isEmpty())
        {
            pos2++;
            decoded[count++] = decode(91, prepare(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) break;
            chunkLength2 = packed2.charAt(pos2);
        }
        names = decoded;
    }
	
	/**
	 * Only a one-character input gets the extra XOR with 0x43 before decode; input of any other
	 * length is a plain copy.
	 */
	private static char[] prepare(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1) ac[0] ^= 0x43;
		return ac;
	}
	/**
	 * XORs each char in place with k ^ m, where m depends on the position modulo 7, and interns
	 * the result so equal labels share one String; at position 3 with k = 12 the mask is 12 ^ 57 =
	 * 53.
	 */
	private static String decode(int k, char[] c)
	{
		int l = c.length;
		int i1;
		for(int j = 0; l > j; j++)
		{
			switch ( j % 7)
            {
                case 0:
                	i1 = 92;
                	break;

                case 1:
                	i1 = 48;
                	break;

                case 2:
                	i1 = 26;
                	break;

                case 3:
                	i1 = 57;
                	break;

                case 4:
                	i1 = 25;
                	break;

                case 5:
                	i1 = 2;
                	break;

                default:
                	i1 = 67;
                	break;
            }
			c[j] ^= k ^ i1;
		}
		return (new String(c)).intern();
	}
	
}
