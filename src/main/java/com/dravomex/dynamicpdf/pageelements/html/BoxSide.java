/*
 * Defines the five box sides (top, bottom, right, left, none) as fixed Enums instances keyed by
 * their VAR_ codes. When the class loads, a static initializer decodes two packed tables into one
 * shared names array. getName maps each code to its slot, and the slots do not follow code order:
 * Top reads slot 3 and Left reads slot 0. equals compares codes only between BoxSide objects, and
 * toString returns getName.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class BoxSide extends Enums
{

    public static final int VAR_Top = 0;

    public static final int VAR_Bottom = 1;

    public static final int VAR_Right = 2;

    public static final int VAR_Left = 3;

    public static final int VAR_None = 4;

    private BoxSide(int value)
    {
        super(value);
    }

    public static final BoxSide Top = new BoxSide(VAR_Top);

    public static final BoxSide Bottom = new BoxSide(VAR_Bottom);

    public static final BoxSide Right = new BoxSide(VAR_Right);

    public static final BoxSide Left = new BoxSide(VAR_Left);

    public static final BoxSide None = new BoxSide(VAR_None);

    private static final String[] names;
    
    // Decodes the display names from two packed tables of length-prefixed chunks.
    static
    {
    	String[] sa = new String[5];
    	java.util.Arrays.fill(sa, "");
        // Both loops share i1, so the second table's chunks fill the slots right after the first
        // table's. More chunks than the five slots would throw during class initialization.
        int i1 = 0;
        String A = "";
    	int i = -1, c = A.length(), g = 4;
    	
    	while (!A.isEmpty())
    	{
    		i++;
	        String s = A.substring(i, i + g);
	    	char[] e = s.toCharArray();
	    	int k = 97;
	    	// A one-char chunk gets an extra XOR with the same constant decode uses at positions
	    	// 6, 13 and so on, before decode runs.
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x6E);
	    	}
	    	sa[i1++] = decode(k, e);
	    	
	    	i += g;
	    	if (i >= c) break;
	    	g = A.charAt(i);
    	}
    	
    	A = "";
    	// Resets the cursor for the second table, which starts with a chunk length of 3 and
    	// decodes with key 117 instead of 97.
    	i = -1; c = A.length(); g = 3;
    	
    	while (!A.isEmpty())
    	{
    		i++;
	        String s = A.substring(i, i + g);
	    	char[] e = s.toCharArray();
	    	int k = 117;
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x6E);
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
    			case 0: e[i] ^= k ^ 0x77; break;
    			case 1: e[i] ^= k ^ 0x35; break;
    			case 2: e[i] ^= k ^ 0x4C; break;
    			case 3: e[i] ^= k ^ 0x69; break;
    			case 4: e[i] ^= k ^ 0x59; break;
    			case 5: e[i] ^= k ^ 0x4F; break;
    			default: e[i] ^= k ^ 0x6E;
    		}
    	}
    	return new String(e).intern();
    }

    @Override
    public String getName()
    {
        switch (getValue())
        {
            case 0:
                return names[3];

            case 1:
                return names[4];

            case 2:
                return names[1];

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
        if (obj instanceof BoxSide)
        {
            return ((BoxSide) obj).getValue() == this.getValue();
        }
        return false;
    }

    @Override
    public java.lang.String toString()
    {
        return this.getName();
    }
}
