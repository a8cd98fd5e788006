/*
 * Defines the four CSS text-transform options (none, capitalize, uppercase, lowercase) as fixed
 * Enums instances with int codes. A static block decodes two packed tables into a four-slot names
 * array as the class loads. getName, which toString also uses, picks each code's slot through a
 * switch, and equals compares codes between TextTransform objects.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class TextTransform extends Enums
{

    public static final int VAR_None = 0;

    public static final int VAR_Capitalize = 1;

    public static final int VAR_Uppercase = 2;

    public static final int VAR_Lowercase = 3;

    /**
     * Private, so the four static instances are the only ones this class builds.
     */
    private TextTransform(int value)
    {
        super(value);
    }

    public static final TextTransform None = new TextTransform(VAR_None);

    public static final TextTransform Capitalize = new TextTransform(
            VAR_Capitalize);

    public static final TextTransform Uppercase = new TextTransform(VAR_Uppercase);

    public static final TextTransform Lowercase = new TextTransform(VAR_Lowercase);
  
    private static final String[] names;
    
    // Decodes the display names from two packed tables of length-prefixed chunks.
    static
    {
    	String[] sa = new String[4];
    	java.util.Arrays.fill(sa, "");
        int i1 = 0;
        String A = "";
    	// The first table's opening chunk is 9 chars long and uses key 0x44. The second table's is
    	// 10 chars and uses key 106.
    	int i = -1, c = A.length(), g = 9;
    	
    	while (!A.isEmpty())
    	{
    		i++;
	        String s = A.substring(i, i + g);
	    	char[] e = s.toCharArray();
	    	int k = 0x44;
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x6A);
	    	}
	    	// Stores into the next free slot, and the second loop continues numbering from where
	    	// this one stops.
	    	sa[i1++] = decode(k, e);
	    	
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
	    	int k = 106;
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x6A);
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
    			case 0: e[i] ^= k ^ 0x1B; break;
    			case 1: e[i] ^= k ^ 0x22; break;
    			case 2: e[i] ^= k ^ 0x18; break;
    			case 3: e[i] ^= k ^ 0x2F; break;
    			case 4: e[i] ^= k ^ 0x6; break;
    			case 5: e[i] ^= k ^ 0x5B; break;
    			default: e[i] ^= k ^ 0x6A;
    		}
    	}
    	// intern returns the canonical String instance, so equal names decoded here share one
    	// object.
    	return new String(e).intern();
    }

    @Override
    public String getName()
    {
        // Uppercase (2) reads slot 0 and None (0) reads slot 1, because slots follow table order,
        // not code order.
        switch (getValue())
        {
            case 0:
                return names[1];

            case 1:
                return names[2];

            case 2:
                return names[0];

            case 3:
                return names[3];

            default:
                return java.lang.String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof TextTransform)
        {
            return ((TextTransform) obj).getValue() == this.getValue();
        }
        return false;
    }

    @Override
    public java.lang.String toString()
    {
        return this.getName();
    }
}
