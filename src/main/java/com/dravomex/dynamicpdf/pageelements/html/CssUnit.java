/*
 * Defines eleven CSS length units, such as none, percentage, pixel, points, centimeter, inches and
 * auto, as fixed Enums instances, each carrying its VAR_ code. When the class loads, a static
 * initializer decodes two packed tables into one eleven-slot names array. getName then maps each
 * code through a switch to its slot, and toString returns that name. equals matches two CssUnit
 * objects by code alone.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

	public class CssUnit extends Enums {

	    public static final int VAR_None = 0;

	    public static final int VAR_Percentage = 1;

	    public static final int VAR_Pixel = 2;

	    public static final int VAR_Points = 3;

	    public static final int VAR_Centimeter = 4;

	    public static final int VAR_EighteenMilimeter = 5;

	    public static final int VAR_Picas = 6;

	    public static final int VAR_Xheight = 7;

	    public static final int VAR_Inches = 8;

	    public static final int VAR_Auto = 9;

	    public static final int VAR_MilliMeter = 10;

	    /**
	     * Private, so the eleven static instances below are the only ones this class creates.
	     */
	    private CssUnit(int value) {
	        super(value);
	    }

	    public static final CssUnit None = new CssUnit(VAR_None);

	    public static final CssUnit Percentage = new CssUnit(VAR_Percentage);

	    public static final CssUnit Pixel = new CssUnit(VAR_Pixel);

	    public static final CssUnit Points = new CssUnit(VAR_Points);

	    public static final CssUnit Centimeter = new CssUnit(VAR_Centimeter);

	    public static final CssUnit EighteenMilimeter = new CssUnit(VAR_EighteenMilimeter);

	    public static final CssUnit Picas = new CssUnit(VAR_Picas);

	    public static final CssUnit Xheight = new CssUnit(VAR_Xheight);

	    public static final CssUnit Inches = new CssUnit(VAR_Inches);

	    public static final CssUnit Auto = new CssUnit(VAR_Auto);

	    public static final CssUnit MilliMeter = new CssUnit(VAR_MilliMeter);
	    
	    private static final String[] names;
	    
	    // Decodes the display names from two packed tables of length-prefixed chunks.
	    static
	    {
	    	// Eleven slots, one per unit. The fill keeps any slot that no chunk reaches non-null,
	    	// so getName never returns null for a known code.
	    	String[] sa = new String[11];
	    	java.util.Arrays.fill(sa, "");
	        int i1 = 0;
	        String A = "";
	    	// g is the length of the first chunk. Each later length is read from the char that
	    	// follows a chunk.
	    	int i = -1, c = A.length(), g = 6;
	    	
	    	while (!A.isEmpty())
	    	{
	    		i++;
		        String s = A.substring(i, i + g);
		    	char[] e = s.toCharArray();
		    	int k = 0x23;
		    	if (e.length == 1)
		    	{
		    		e[0] = (char) (e[0] ^ 0x19);
		    	}
		    	sa[i1++] = decode(k, e);
		    	
		    	i += g;
		    	// The loop ends once the cursor steps past the last char. A table that ended in a
		    	// length char instead would make the next substring run past the end.
		    	if (i >= c) break;
		    	g = A.charAt(i);
	    	}
	    	
	        A = "";
	    	i = -1; c = A.length(); g = 10;
	    	
	    	// The second table keeps filling from slot i1 with key 0x5C, and its first chunk is 10
	    	// chars long.
	    	while (!A.isEmpty())
	    	{
	    		i++;
		        String s = A.substring(i, i + g);
		    	char[] e = s.toCharArray();
		    	int k = 0x5C;
		    	if (e.length == 1)
		    	{
		    		e[0] = (char) (e[0] ^ 0x19);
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
	    		// Position mod 7 picks the constant that is combined with k. For example, char 8
	    		// uses the same constant as char 1.
	    		int mod = i % 7;
	    		switch (mod)
	    		{
	    			case 0: e[i] ^= k ^ 0x7C; break;
	    			case 1: e[i] ^= k ^ 0x6A; break;
	    			case 2: e[i] ^= k ^ 0x35; break;
	    			case 3: e[i] ^= k ^ 0x64; break;
	    			case 4: e[i] ^= k ^ 0x12; break;
	    			case 5: e[i] ^= k ^ 0x1C; break;
	    			default: e[i] ^= k ^ 0x19;
	    		}
	    	}
	    	return new String(e).intern();
	    }

	    @Override
	    public String getName() {
	        // Slots are not in code order: Percentage (1) reads slot 9 and Auto (9) reads slot 1.
	        switch (getValue()) {
	            case 0:
	                return names[3];

	            case 1:
	                return names[9];

	            case 2:
	                return names[4];

	            case 3:
	                return names[0];

	            case 4:
	                return names[2];

	            case 5:
	                return names[7];

	            case 6:
	                return names[10];

	            case 7:
	                return names[5];

	            case 8:
	                return names[6];

	            case 9:
	                return names[1];

	            case 10:
	                return names[8];

	            default:
	                return java.lang.String.valueOf(getValue());
	        }
	    }

	    @Override
	    public boolean equals(Object obj) {
	        if (obj instanceof CssUnit) {
	            return ((CssUnit) obj).getValue() == this.getValue();
	        }
	        return false;
	    }

	    @Override
	    public java.lang.String toString() {
	        return this.getName();
	    }
	}
