package com.dravomex.dynamicpdf;

/**
 * Specifies the numbering of list items.
 */

public class ListNumbering extends Enums
{   

    
    /**
     * Initializes a new instance of ListNumbering with a specified Integer value.
     *
     * @param   val Integer value that represents a ListNumbering.
     *
     * @see com.dravomex.dynamicpdf.Enums
     */
    private ListNumbering(int val)
    {
        super(val);
    }
    
    public static final int VAR_NONE=0;
    // <summary>
    /// Uses mark = disc
    /// </summary>
    public static final int VAR_DISC=1;
    // <summary>
    /// Uses mark = circle
    /// </summary>
    public static final int VAR_CIRCLE=2;
    // <summary>
    /// Uses mark = square
    /// </summary>
    public static final int VAR_SQUARE=3;
    // <summary>
    /// Uses numbers in Decimal format
    /// </summary>
    public static final int VAR_DECIMAL=4;
    // <summary>
    /// Uses uppercase Roman numbers
    /// </summary>
    public static final int VAR_UPPERROMAN=5;
    // <summary>
    /// Uses lowercase Roman numbers
    /// </summary>
    public static final int VAR_LOWERROMAN=6;
    // <summary>
    /// Uses uppercase alphabetic glyphs
    /// </summary>
    public static final int VAR_UPPERALPHA=7;
    // <summary>
    /// Uses lowercase alphabetic glyphs
    /// </summary>
    public static final int VAR_LOWERALPHA=8;
    
    
   /**
   *  No list numbering.
   */    
    public static final ListNumbering NONE = new ListNumbering(VAR_NONE);
	   
   /**
   *  Disc list numbering.
   */    
    public static final ListNumbering DISC = new ListNumbering(VAR_DISC);
	   
   /**
   *  Circle list numbering.
   */    
    public static final ListNumbering CIRCLE = new ListNumbering(VAR_CIRCLE);
	   
   /**
   *  Square list numbering.
   */    
    public static final ListNumbering SQUARE = new ListNumbering(VAR_SQUARE);
	   
   /**
   *  Decimal list numbering.
   */    
    public static final ListNumbering DECIMAL = new ListNumbering(VAR_DECIMAL);
	   
   /**
   *  Uppercase Roman list numbering.
   */    
    public static final ListNumbering UPPERROMAN = new ListNumbering(VAR_UPPERROMAN);
	   
   /**
   *  Lowercase Roman list numbering.
   */    
    public static final ListNumbering LOWERROMAN = new ListNumbering(VAR_LOWERROMAN);
	   
   /**
   *  Uppercase alphabetic list numbering.
   */    
    public static final ListNumbering UPPERALPHA = new ListNumbering(VAR_UPPERALPHA);
	   
   /**
   *  Lowercase alphabetic list numbering.
   */    
    public static final ListNumbering LOWERALPHA = new ListNumbering(VAR_LOWERALPHA);
        
   	private static final String[] NAMES;

	static
	{
		int nameCount = 0;
		String s0=(String)"";
		int limit=s0.length();
		int length=10;
		int start=-1;
		NAMES=new String[9];
		java.util.Arrays.fill(NAMES, "");
		while (!s0.isEmpty())
		{
				start++;
			
				NAMES[nameCount++]=(decodeString(66,toXorChars(s0.substring(start, start+length))));
					
			start+=length ;
			if(start>=limit)
				break;
			length = s0.charAt(start);
		}
		String s1=(String)"";
		limit=s1.length();
		length=7;
		start=-1;
		while (!s1.isEmpty())
		{
			start++;

			NAMES[nameCount++]=(decodeString(69,toXorChars(s1.substring(start, start+length))));
			
			start+=length ;
			if(start>=limit)
				break;
			length = s1.charAt(start);
		}
	}
   	
	/// <summary>
    /// Returns a string that represents the current object.
    /// </summary>
    /// <returns>A string that represents the current object. </returns>
    public String getName()
    {
        switch(getValue())
        {
            case VAR_DISC:
                return NAMES[5];
            case VAR_DECIMAL:
                return NAMES[7];
            case VAR_NONE:
                return NAMES[4];
            case VAR_SQUARE:
                return NAMES[3];
            case VAR_LOWERROMAN:
                return NAMES[8];
            case VAR_UPPERROMAN:
                return NAMES[1];
            case VAR_UPPERALPHA:
                return NAMES[2];
            case VAR_CIRCLE:
                return NAMES[6];
            case VAR_LOWERALPHA:
                return NAMES[0];
            default:
                return String.valueOf(getValue());
        }
    }
    
    /**
     * Returns a value indicating whether the specified Object is equal to the current object.
     *
     * @param   obj The Object to compare with the current object.
     * @return  true if the specified Object is equal to the current object; otherwise, false.
     *
     * @see com.dravomex.dynamicpdf.Enums
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof ListNumbering)
            return ((ListNumbering)obj).getValue() == this.getValue();
        else
            return false;
    }
    
    /// <summary>
    /// Returns a string that represents the current object.
    /// </summary>
    /// <returns>A string that represents the current object. </returns>
    public String toString()
    {
        return getName();
    }

    private static char[] toXorChars(String input)
    {
        char xor=(char)0x0058;
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
        	chars[0] ^= xor;
        }
        return chars;
    }

    private static String decodeString(int order, char[] chars)
    {
        char key =(char)0;
        for(int i = 0; i < chars.length; i++)
        {
            switch(i % 7)
            {
                case 0:
                    key = (char)0x0056;
                    break;
                case 1:
                	key = (char)0x0004;
                    break;
                case 2:
                	key = (char)0x0005;
                    break;
                case 3:
                	key = (char)0x0046;
                    break;
                case 4:
                	key = (char)0x0016;
                    break;
                case 5:
                	key = (char)0x005d;
                    break;
                default:
                	key = (char)0x0058;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (char)(order ^ key));
        }
        String s=new String(chars);
        
        return s.intern();
    }
   
}
