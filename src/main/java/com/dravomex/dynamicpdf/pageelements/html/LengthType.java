/*
 * Defines the five kinds of CSS length value (length, percentage, auto, number, none) as fixed
 * Enums instances keyed by VAR_ codes. The class builds its names array once, by decoding two
 * packed tables. getName then maps each code to a slot through a switch, toString returns that
 * name, and equals compares codes between LengthType objects only.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class LengthType extends Enums
{

    public static final int VAR_Length = 0;

    public static final int VAR_Percentage = 1;

    public static final int VAR_Auto = 2;

    public static final int VAR_Number = 3;

    public static final int VAR_None = 4;

    private LengthType(int value)
    {
        super(value);
    }

    public static final LengthType Length = new LengthType(VAR_Length);

    public static final LengthType Percentage = new LengthType(VAR_Percentage);

    public static final LengthType Auto = new LengthType(VAR_Auto);

    public static final LengthType Number = new LengthType(VAR_Number);

    public static final LengthType None = new LengthType(VAR_None);

    private static final String[] names;
    
    // Decodes the display names from two packed tables of length-prefixed chunks.
    static
    {
    	// Five slots. i1 counts filled slots across both loops and is not checked against this
    	// size.
    	String[] sa = new String[5];
    	java.util.Arrays.fill(sa, "");
        int i1 = 0;
        String A = "";
    	int i = -1, c = A.length(), g = 6;
    	
    	while (!A.isEmpty())
    	{
    		i++;
	        String s = A.substring(i, i + g);
	    	char[] e = s.toCharArray();
	    	// The first table is decoded with key 0x5F and the second with 0x8, both through the
	    	// same decode method.
	    	int k = 0x5F;
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x5F);
	    	}
	    	sa[i1++] = decode(k, e);
	    	
	    	// After a chunk the cursor lands on the next length char (with g = 6, at index 6), and
	    	// the next iteration's increment skips past it.
	    	i += g;
	    	if (i >= c) break;
	    	g = A.charAt(i);
    	}
    	
        A = "";
    	i = -1; c = A.length(); g = 10;
    	
    	while (!A.isEmpty())
    	{
    		i++;
	        String s = A.substring(i, i + g);
	    	char[] e = s.toCharArray();
	    	int k = 0x8;
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x5F);
	    	}
	    	sa[i1++] = decode(k, e);
	    	
	    	i += g;
	    	if (i >= c) break;
	    	g = A.charAt(i);
    	}
    	
    	names = sa;
    }
    
    private static String decode(int k, char... e)
    {
    	for (int i = 0, ai = e.length; i < ai; i++)
    	{
    		int mod = i % 7;
    		switch (mod)
    		{
    			case 0: e[i] ^= k ^ 0x53; break;
    			case 1: e[i] ^= k ^ 0x2; break;
    			case 2: e[i] ^= k ^ 0x6C; break;
    			case 3: e[i] ^= k ^ 0x35; break;
    			case 4: e[i] ^= k ^ 0x57; break;
    			case 5: e[i] ^= k ^ 0x1D; break;
    			default: e[i] ^= k ^ 0x5F;
    		}
    	}
    	return new String(e).intern();
    }

    @Override
    public String getName()
    {
        // Length (0) reads slot 1 and Number (3) reads slot 0, so slot order differs from code
        // order. Codes outside 0 to 4 return their decimal text.
        switch (getValue())
        {
            case 0:
                return names[1];

            case 1:
                return names[3];

            case 2:
                return names[4];

            case 3:
                return names[0];

            case 4:
                return names[2];

            default:
                return java.lang.String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof LengthType)
        {
            return ((LengthType) obj).getValue() == this.getValue();
        }
        return false;
    }

    @Override
    public java.lang.String toString()
    {
        return this.getName();
    }
}
