package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Signifies on which side of the main vertical axis (<c>YAxis</c>)
 * the axis title will be placed (or automatic placement). 
 */
public class YAxisTitlePosition
    extends com.dravomex.dynamicpdf.Enums
{
  public final static int VAR_LEFT_OF_PLOTAREA = 0;
  public final static int VAR_RIGHT_OF_PLOTAREA = 1;
  public final static int VAR_LEFT_OF_YAXIS = 2;
  public final static int VAR_RIGHT_OF_YAXIS = 3;
  public final static int VAR_AUTOMATIC = 4;
    
  /**
   * The constant for the y-axis title to be rendered on the left side within the <c>PlotArea</c>.
   */
  public final static YAxisTitlePosition LEFT_OF_PLOTAREA;
  /**
   * The constant for the y-axis title to be rendered on the right side within the <c>PlotArea</c>.
   */
  public final static YAxisTitlePosition RIGHT_OF_PLOTAREA;
  /**
   * The constant for the y-axis title to be rendered on the left side of the main vertical axis (<c>YAxis</c>).
   */
  public final static YAxisTitlePosition LEFT_OF_YAXIS;
  /**
   * The constant for the y-axis title to be rendered on the right side of the main vertical axis (<c>YAxis</c>).
   */
  public final static YAxisTitlePosition RIGHT_OF_YAXIS;
  /**
   * The constant for the y-axis title to be placed automatically.
   */  
  public final static YAxisTitlePosition AUTOMATIC;

  private static final String[] names;

  // The names are stored encoded and decoded once when the class is loaded.
  static
  {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u000b';
    int pos = -1;
    while (!packed.isEmpty())
    {
        pos++;
        String part = decode(99, toMaskedChars(packed.substring(pos, pos + partLength)));
        decoded[index++] = part;
        if ((pos += partLength) >= packedLength)
            break;
        partLength = packed.charAt(pos);
    }
    String packed2 = "";
    int packed2Length = "".length();
    char part2Length = '\u000f';
    int pos2 = -1;
    while (!packed2.isEmpty())
    {
        pos2++;
        String part = decode(44, toMaskedChars(packed2.substring(pos2, pos2 + part2Length)));
        decoded[index++] = part;
        if ((pos2 += part2Length) >= packed2Length)
            break;
        part2Length = packed2.charAt(pos2);
    }
    names = decoded;

    LEFT_OF_PLOTAREA = new YAxisTitlePosition(
        YAxisTitlePosition.VAR_LEFT_OF_PLOTAREA);
    RIGHT_OF_PLOTAREA = new YAxisTitlePosition(
        YAxisTitlePosition.VAR_RIGHT_OF_PLOTAREA);    
    LEFT_OF_YAXIS = new YAxisTitlePosition(
        YAxisTitlePosition.VAR_LEFT_OF_YAXIS);
    RIGHT_OF_YAXIS = new YAxisTitlePosition(
        YAxisTitlePosition.VAR_RIGHT_OF_YAXIS);    
    AUTOMATIC = new YAxisTitlePosition(
        YAxisTitlePosition.VAR_AUTOMATIC);        
  }
  
  /**
   * Instantiates a <c>YAxisTitlePosition</c> enum object. 
   * @param value the integer value of the position
   */
  private YAxisTitlePosition(int value)
  {
    super(value);
  }

  /**
   * Gets the name of the <c>YAxisTitlePosition</c>.
   */
  @Override
  public String getName()
  {
    String lastName = "";

    switch (super.getValue())
    {
        case VAR_AUTOMATIC:
            lastName = names[4];
            break;

        case VAR_LEFT_OF_PLOTAREA:
            lastName = names[2];
            break;

        case VAR_LEFT_OF_YAXIS:
            lastName = names[0];
            break;

        case VAR_RIGHT_OF_PLOTAREA:
            lastName = names[3];
            break;
            
        case VAR_RIGHT_OF_YAXIS:
            lastName = names[1];
            break;

        default:
            lastName = String.valueOf(super.getValue());
            break;
    }
    return lastName;
  }

  /**
   * Compares two <c>YAxisTitlePosition</c> objects.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof YAxisTitlePosition)
    {
        return ((YAxisTitlePosition)obj).getValue() == super.getValue();
    }
    else
        return false;
  }
  
  /**
   * Returns the name of the <c>YAxisTitlePosition</c>.
   */
  @Override
  public String toString()
  {
    return this.getName();
  }

  private static char[] toMaskedChars(String encoded)
  {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1)
        chars[0] ^= 0x61;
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
                mask = 109;
                break;
            case 1:
                mask = 5;
                break;
            case 2:
                mask = 47;
                break;
            case 3:
                mask = 48;
                break;
            case 4:
                mask = 120;
                break;
            case 5:
                mask = 77;
                break;
            default:
                mask = 97;
                break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
}
