package com.dravomex.dynamicpdf;

/**
 * Constants for the numbering style of a list.
 * 
 */

public final class NumberingStyle extends Enums {
	public static final int VAR_NUMERIC = 0;

	public static final int VAR_ALPHABETIC_LOWERCASE = 1;

	public static final int VAR_ALPHABETIC_UPPERCASE = 2;

	public static final int VAR_ROMAN_LOWERCASE = 3;

	public static final int VAR_ROMAN_UPPERCASE = 4;
	
	public static final int VAR_NONE = 5;

	/**
	 * Uses numeric values for labels.
	 */
	public static final NumberingStyle NUMERIC = new NumberingStyle(VAR_NUMERIC);

	/**
	 * Uses lower-case alphabetic values for labels.
	 */
	public static final NumberingStyle ALPHABETIC_LOWERCASE = new NumberingStyle(VAR_ALPHABETIC_LOWERCASE);

	/**
	 * Uses upper-case alphabetic values for labels.
	 */
	public static final NumberingStyle ALPHABETIC_UPPERCASE = new NumberingStyle(VAR_ALPHABETIC_UPPERCASE);

	/**
	 * Uses lower-case Roman values for labels.
	 * 
	 */
	public static final NumberingStyle ROMAN_LOWERCASE = new NumberingStyle(VAR_ROMAN_LOWERCASE);

	/**
	 * Uses upper-case Roman values for labels.
	 * 
	 */
	public static final NumberingStyle ROMAN_UPPERCASE = new NumberingStyle(VAR_ROMAN_UPPERCASE);
	
	/**
	 * Specifies that no Label value is displayed to the left of the list item.
	 */
	public static final NumberingStyle NONE = new NumberingStyle(VAR_NONE);
	
    private NumberingStyle(int val) {
        super(val);
    }
    
    /**
     * Returns a value indicating whether the specified Object is equal to the
     * current object.
     * 
     * @param obj
     *            The Object to compare with the current object.
     * @return true if the specified Object is equal to the current object;
     *         otherwise, false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof NumberingStyle) {
            return ((NumberingStyle) obj).getValue() == this.getValue();
        } else
            return false;
    }

    /**
     * Returns a string that represents the current object.
     * 
     * @return A string that represents the current object.
     */
    public String toString() {
        return getName();
    }

   	private static final String[] NAMES;

	static
	{
		int nameCount = 0;
		String s0=(String)"";
		int limit=s0.length();
		int length=7;
		int start=-1;
		NAMES=new String[6];
		java.util.Arrays.fill(NAMES, "");
		while (!s0.isEmpty())
		{
				start++;
			
				NAMES[nameCount++]=(decodeString(108,toXorChars(s0.substring(start, start+length))));
					
			start+=length ;
			if(start>=limit)
				break;
			length = s0.charAt(start);
		}
		String s1=(String)"";
		limit=s1.length();
		length=4;
		start=-1;
		while (!s1.isEmpty())
		{
			start++;

			NAMES[nameCount++]=(decodeString(95,toXorChars(s1.substring(start, start+length))));
			
			start+=length ;
			if(start>=limit)
				break;
			length = s1.charAt(start);
		}
	}
	
    public String getName() {
        switch (getValue()) {
        case VAR_NUMERIC:
            return NAMES[0];
        case VAR_ALPHABETIC_LOWERCASE:
            return NAMES[3];
        case VAR_ALPHABETIC_UPPERCASE:
        	return NAMES[1];
        case VAR_ROMAN_LOWERCASE:
        	return NAMES[5];
        case VAR_ROMAN_UPPERCASE:
            return NAMES[2];
        case VAR_NONE:
            return NAMES[4];        	
        default:
            return String.valueOf(getValue());
        }
    }
    
    private static char[] toXorChars(String input)
    {
        char xor=(char)0x0060;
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
                    key = (char)0x0072;
                    break;
                case 1:
                	key = (char)0x0052;
                    break;
                case 2:
                	key = (char)0x0020;
                    break;
                case 3:
                	key = (char)0x0032;
                    break;
                case 4:
                	key = (char)0x0076;
                    break;
                case 5:
                	key = (char)0x004d;
                    break;
                default:
                	key = (char)0x0060;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (char)(order ^ key));
        }
        String s=new String(chars);
        
        return s.intern();
    }
 

}
