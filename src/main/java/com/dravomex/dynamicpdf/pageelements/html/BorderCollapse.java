/*
 * Defines the two border-collapse modes as fixed instances of the Enums base class, each holding
 * the int code from its VAR_ constant. A static initializer fills a private names table once, when
 * the class loads. getName looks up each code's slot in that table, and toString returns the same
 * text. equals compares codes.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class BorderCollapse extends Enums
{

    public static final int VAR_Separate = 0;

    public static final int VAR_Collapse = 1;

    /**
     * Private, so the two static instances are the only BorderCollapse objects this class creates.
     */
    private BorderCollapse(int value)
    {
        super(value);
    }

    public static final BorderCollapse Separate = new BorderCollapse(VAR_Separate);

    public static final BorderCollapse Collapse = new BorderCollapse(VAR_Collapse);

    private static final String[] names;
    
    // Decodes the display names from a packed table of length-prefixed chunks.
    static
    {
    	String[] sa = new String[2];
    	java.util.Arrays.fill(sa, "");
        int i1 = 0;
        String A = "";
    	int i = -1, c = A.length(), g = 8;
    	
    	while (!A.isEmpty())
    	{
    		i++;
	        // A chunk runs from i for g chars. For example, with g = 8 it covers indices 0 to 7,
	        // index 8 holds the next length, and the next chunk starts at 9.
	        String s = A.substring(i, i + g);
	    	char[] e = s.toCharArray();
	    	int k = 59;
	    	if (e.length == 1)
	    	{
	    		e[0] = (char) (e[0] ^ 0x7B);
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
    		// Each char is XORed with k combined with a constant picked by its position mod 7, so
    		// the pattern repeats every seven chars.
    		int mod = i % 7;
    		switch (mod)
    		{
    			case 0: e[i] ^= k ^ 0x2F; break;
    			case 1: e[i] ^= k ^ 0x58; break;
    			case 2: e[i] ^= k ^ 0x65; break;
    			case 3: e[i] ^= k ^ 0x64; break;
    			case 4: e[i] ^= k ^ 0x19; break;
    			case 5: e[i] ^= k ^ 0x3B; break;
    			default: e[i] ^= k ^ 0x7B;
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
                return names[0];

            case 1:
                return names[1];

            default:
                return java.lang.String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BorderCollapse)
        {
            return ((BorderCollapse) obj).getValue() == this.getValue();
        }
        return false;
    }

    @Override
    public java.lang.String toString()
    {
        return this.getName();
    }
}
