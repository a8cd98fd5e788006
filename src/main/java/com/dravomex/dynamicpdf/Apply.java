package com.dravomex.dynamicpdf;

/**
 * Specifies whether the stroke, fill or both color variants of a property is applied.
 * 
 */
public final class Apply extends Enums {

	public static final int VAR_STROKE = 1;//VAR_STROKE
	public static final int VAR_FILL = 2;//VAR_FILL  
	public static final int VAR_BOTH = 3;//VAR_BOTH  
	public static final Apply STROKE = new Apply(VAR_STROKE);// Strokes with passed color 
	public static final Apply FILL = new Apply(VAR_FILL); // Fills with passed color
	public static final Apply BOTH = new Apply(VAR_BOTH); // Strokes and Fills with passed color. 
	private static String names[] = new String[] {
		unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare(""))
	};

	private Apply(int value)
	{
		super(value);
	}
	
	/**
	 * Gets the name of the enumerator.
	 */
	public String getName()
	{
		switch(getValue())
		{
		 case VAR_STROKE:
			    return names[1];
			  case VAR_FILL:
			    return names[2];
			  case VAR_BOTH:
			    return names[0];
		}
		return String.valueOf(getValue());
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof Apply)
			return ((Apply)obj).getValue() == getValue();
		return false;
	}
	
	public String toString()
	{
		return getName();
	}
	
    private static char[] prepare( String in )
    {
        char s[] = in.toCharArray();
        if ( s.length == 1 )
            s[0] ^= 106;
        return s;
    }

    private static String unscramble( char s[] )
    {
        int i = 0;
        char e[] = s;
        for ( int n = s.length; n > i; i++ )
             e[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 106 : 83 : 77 : 27 : 88;

        return ( new String((char[])e) ).intern();
    }

}
