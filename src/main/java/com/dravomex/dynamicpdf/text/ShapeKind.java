/*
 * Wraps integer shape-kind codes in an Enums subclass, with named int constants, shared instances
 * built from them, and a getName that maps each code to one of seven labels. Several constants
 * share a value, so different instances can resolve to the same label. The labels are filled once
 * in the static initializer by splitting packed strings into length-prefixed chunks and running
 * each through prepare and decode.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class ShapeKind extends Enums
{

    public ShapeKind(int unnamed)
    {
        super(unnamed);
    }
        
    @Override
    public String getName()
    {
    	// The cases are the distinct values 15, 3, 6, 8, 5, 2 and 11, using indices 0 to 6 once
    	// each. Because KIND_G, H, I, K, M and N are all 11, TYPE_A, TYPE_B, TYPE_U, TYPE_V,
    	// TYPE_W and TYPE_Y all return names[6]. TYPE_X (8) returns names[0] like TYPE_T, and
    	// TYPE_Z (6) returns names[4] like TYPE_S.
    	switch(getValue())
    	{
	        case KIND_C:
	            return names[3];
	
	        case KIND_D:
	            return names[5];
	
	        case KIND_E:
	            return names[4];
	
	        case KIND_F:
	            return names[0];
	
	        case KIND_O:
	            return names[1];
	
	        case KIND_P:
	            return names[2];
	
	        case KIND_K:
	            return names[6];
	
	        default:
	            return String.valueOf(getValue());
    	}
    }
    
    /**
     * Only the values named in getName's cases are distinct, so adding a case for KIND_G or any
     * other alias of an existing value would not compile, since switch labels must differ.
     */
    public static final int KIND_C = 15,
                     KIND_D = 3,
                     KIND_E = 6,
                     KIND_F = 8,
                     KIND_G = 11,
                     KIND_H = 11,
                     KIND_I = 11,
                     KIND_J = 8,
                     KIND_K = 11,
                     KIND_L = 6,
                     KIND_M = 11,
                     KIND_N = 11,
                     KIND_O = 5,
                     KIND_P = 2;
    /**
     * These instances exist before names is assigned in the static block below, so getName must
     * not run while they are being built.
     */
    public static final ShapeKind TYPE_A = new ShapeKind(KIND_K),
                                  TYPE_B = new ShapeKind(KIND_M),
                                  TYPE_C = new ShapeKind(KIND_O),
                                  TYPE_D = new ShapeKind(KIND_P),
                                  TYPE_Q = new ShapeKind(KIND_C),
                                  TYPE_R = new ShapeKind(KIND_D),
                                  TYPE_S = new ShapeKind(KIND_E),
                                  TYPE_T = new ShapeKind(KIND_F),
                                  TYPE_U = new ShapeKind(KIND_G),
                                  TYPE_V = new ShapeKind(KIND_H),
                                  TYPE_W = new ShapeKind(KIND_I),
                                  TYPE_X = new ShapeKind(KIND_J),
                                  TYPE_Y = new ShapeKind(KIND_K),
                                  TYPE_Z = new ShapeKind(KIND_L);
    
    private static final String[] names;

    /* names are unpacked from two strings of length-prefixed masked chunks */
    static
    {
        // Seven slots, one per index used in getName; count runs across both loops, so the two
        // strings together may hold at most seven chunks.
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Each string has its own starting chunk length (27 here, 25 below) and key (79, 84);
        // after each chunk, the next character gives the length of the following chunk.
        char chunkLength = '\u001b';
        int pos = -1;
        while (!packed.isEmpty())
        {
            pos++;
            decoded[count++] = decode(79, prepare(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0019';
        int pos2 = -1;
        while (!packed2.isEmpty())
        {
            pos2++;
            decoded[count++] = decode(84, prepare(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) break;
            chunkLength2 = packed2.charAt(pos2);
        }
        names = decoded;
    }
    
	/**
	 * XORs a one-character input with 0x52; input of any other length is copied unchanged.
	 */
	private static char[] prepare(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1) ac[0] ^= 0x52;
		return ac;
	}
	
	/**
	 * Masks each char in place with j ^ l, with l chosen by i % 7, then interns the result; for i
	 * = 4 and j = 79 the mask is 79 ^ 89 = 22.
	 */
	private static String decode(int j, char[] c)
	{
		int k = c.length;
		int l;
		for(int i = 0; k > i; i++)
		{
			switch(i % 7)
			{
			case 0:
				l = 23;
				break;
				
			case 1:
				l = 32;
				break;
				
			case 2:
				l = 38;
				break;
				
			case 3:
				l = 82;
				break;
				
			case 4:
				l = 89;
				break;
				
			case 5:
				l = 52;
				break;
			
			default:
				l = 82;
				break;
			}
			c[i] ^= j ^ l;
		}
		return (new String(c)).intern();
	}

}
