package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Signifies which side of the y-axis the tick marks will be on.  
 */
public class YAxisTickMarksPosition extends com.dravomex.dynamicpdf.Enums 
{
    static final int RIGHT_VALUE = 0;
    static final int LEFT_VALUE  = 1;
    static final int ACROSS_VALUE = 2;
    static final int AUTOMATIC_VALUE = 3;
    
	/**
	 * The constant for tick marks to be rendered on the right of the main vertical axis (<c>YAxis</c>).
	 */
    public static final YAxisTickMarksPosition RIGHT;
    /**
     * The constant for tick marks to be rendered on the left of the main vertical axis (<c>YAxis</c>). 
     */
    public static final YAxisTickMarksPosition LEFT;
    /**
     * The constant for tick marks to be rendered across the main vertical axis (<c>YAxis</c>).
     */
    public static final YAxisTickMarksPosition ACROSS;
    /**
     * The constant for tick marks to be rendered on the side that the axis is anchored. The anchor side is determined by the anchor type of the <c>YAxis</c>.  
     */
    public static final YAxisTickMarksPosition AUTOMATIC;
    
  private static final String[] names;
  
  // The names are stored encoded and decoded once when the class is loaded.
  static
  {
    String[] decoded = new String[4];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0006';
    int pos = -1;
    while (!packed.isEmpty())
    {
        pos++;
        String part = decode(68, toMaskedChars(packed.substring(pos, pos + partLength)));
        decoded[index++] = part;
        if ((pos += partLength) >= packedLength)
            break;
        partLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packed2Length = "".length();
    char part2Length = '\u0004';
    int pos2 = -1;
    while (!packed2.isEmpty())
    {
        pos2++;
        String part = decode(100, toMaskedChars(packed2.substring(pos2, pos2 + part2Length)));
        decoded[index++] = part;
        if ((pos2 += part2Length) >= packed2Length)
            break;
        part2Length = packed2.charAt(pos2);
    }
    names = decoded;
  
        RIGHT = new YAxisTickMarksPosition(YAxisTickMarksPosition.RIGHT_VALUE);
        LEFT = new YAxisTickMarksPosition(
            YAxisTickMarksPosition.LEFT_VALUE);
        ACROSS = new YAxisTickMarksPosition(
            YAxisTickMarksPosition.ACROSS_VALUE);
        AUTOMATIC = new YAxisTickMarksPosition(
            YAxisTickMarksPosition.AUTOMATIC_VALUE);      
        
    
  }

  private YAxisTickMarksPosition(int value)
  {
    super(value);
  }

  @Override
  public String getName()
  {
    String result;

    switch (super.getValue())
    {
        case ACROSS_VALUE:
            result = names[0];
            break;

        case LEFT_VALUE:
            result = names[2];
            break;

        case RIGHT_VALUE:
            result = names[1];
            break;
        case AUTOMATIC_VALUE:
            result = names[3];
            break;

        default:
            result = String.valueOf(super.getValue());
            break;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof YAxisTickMarksPosition)
    {
        return ((YAxisTickMarksPosition)obj).getValue() == super.getValue();
    }
    else
        return false;
  }

  @Override
  public String toString()
  {
    return this.getName();
  }  

  private static char[] toMaskedChars(String encoded)
  {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1)
        chars[0] ^= 0x23;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
        int mask;
        switch (i % 7)
        {
            case 0:
                mask = 56;
                break;
            case 1:
                mask = 111;
                break;
            case 2:
                mask = 36;
                break;
            case 3:
                mask = 50;
                break;
            case 4:
                mask = 67;
                break;
            case 5:
                mask = 123;
                break;
            default:
                mask = 35;
                break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
