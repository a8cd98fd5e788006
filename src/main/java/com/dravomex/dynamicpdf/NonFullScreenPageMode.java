package com.dravomex.dynamicpdf;

/// <summary>
/// Possible values for individual PDF viewer applications. These values
///     represent the modes that the document viewer can use when the document
///     is in normal mode (when the document is not in full-screen mode),
///     instructing the document viewer to display only the content pane.
/// </summary>
public class NonFullScreenPageMode extends Enums
{    
   /**
   *  Neither document outline nor thumbnail images visible.
   */
    public static final int VAR_SHOW_NONE = 0;
       
    /**
    *  Document outline visible
    */
    public static final int VAR_SHOW_OUTLINES = 1;
    
    /**
    *  Thumbnail images visible.
    */
    public static final int VAR_SHOW_THUMBNAILS = 2;

    /**
    * Optional content group panel visible.
    */
    public static final int VAR_SHOW_OPTIONALCONTENT = 3;
    
    /**
    * SHOW_NONE
    */
    public static final NonFullScreenPageMode SHOW_NONE =
        new NonFullScreenPageMode(VAR_SHOW_NONE);
    
    /**
    * SHOW_OUTLINES
    */
    public static final NonFullScreenPageMode SHOW_OUTLINES =
        new NonFullScreenPageMode(VAR_SHOW_OUTLINES);
    
    /**
    * SHOW_THUMBNAILS
    */
    public static final NonFullScreenPageMode SHOW_THUMBNAILS =
        new NonFullScreenPageMode(VAR_SHOW_THUMBNAILS);
    
    /**
    * SHOW_OPTIONALCONTENT
    */
    public static final NonFullScreenPageMode SHOW_OPTIONALCONTENT =
        new NonFullScreenPageMode(VAR_SHOW_OPTIONALCONTENT);
    
    /**
     * Initializes a new instance of NonFullScreenPageMode with a specified Integer value.
     *
     * @param   val Integer value that represents a NonFullScreenPageMode.
     *
     * @see com.dravomex.dynamicpdf.Enums
     */
    private NonFullScreenPageMode(int val)
    {
        super(val);
    }


   	private static final String[] NAMES;

	static
	{
		int nameCount = 0;
		String s0=(String)"";
		int limit=s0.length();
		int length=12;
		int start=-1;
		NAMES=new String[4];
		java.util.Arrays.fill(NAMES, "");
		while (!s0.isEmpty())
		{
				start++;
			
				NAMES[nameCount++]=(decodeString(68,toXorChars(s0.substring(start, start+length))));
					
			start+=length ;
			if(start>=limit)
				break;
			length = s0.charAt(start);
		}
		String s1=(String)"";
		limit=s1.length();
		length=19;
		start=-1;
		while (!s1.isEmpty())
		{
			start++;

			NAMES[nameCount++]=(decodeString(107,toXorChars(s1.substring(start, start+length))));
			
			start+=length ;
			if(start>=limit)
				break;
			length = s1.charAt(start);
		}
	}
   	
   	/**
     * Returns a string that represents the current object.
     *
     * @return  A string that represents the current object.
     *
     * @see com.dravomex.dynamicpdf.Enums
     */
    public String getName()
    {
        switch(getValue())
        {
            case VAR_SHOW_NONE:
                return NAMES[1];
            case VAR_SHOW_OUTLINES:
                return NAMES[0];
            case VAR_SHOW_THUMBNAILS:
                return NAMES[3];
            case VAR_SHOW_OPTIONALCONTENT:
                return NAMES[2];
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
        if(obj instanceof NonFullScreenPageMode)
            return ((NonFullScreenPageMode)obj).getValue() == this.getValue();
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
        char xor=(char)0x0024;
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
                    key = (char)0x0021;
                    break;
                case 1:
                	key = (char)0x002e;
                    break;
                case 2:
                	key = (char)0x0021;
                    break;
                case 3:
                	key = (char)0x003d;
                    break;
                case 4:
                	key = (char)0x002b;
                    break;
                case 5:
                	key = (char)0x000e;
                    break;
                default:
                	key = (char)0x0024;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (char)(order ^ key));
        }
        String s=new String(chars);
        
        return s.intern();
    }
}
