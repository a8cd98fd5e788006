/*
 * Defines the five y-axis title placements as fixed instances of an int-coded Enums subclass, with
 * public codes 0 to 4. getName selects a name for the code from labelNames, which class loading
 * fills by passing each literal through stringToKeyedChars and then decodeName. toString yields
 * that name, and equals treats any two instances with the same code as equal.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisTitleLocation extends Enums
{
  /**
   * These public codes are stored through the Enums constructor and matched by getName, so both
   * must agree.
   */
  public static final int VAR_LEFT_OF_PLOTAREA = 0;
  public static final int VAR_RIGHT_OF_PLOTAREA = 1;
  public static final int VAR_LEFT_OF_YAXIS = 2;
  public static final int VAR_RIGHT_OF_YAXIS = 3;
  public static final int VAR_AUTOMATIC = 4;
  
  private YAxisTitleLocation(int paramInt)
  {
    super(paramInt);
  }
  
  public static final YAxisTitleLocation LEFT_OF_PLOTAREA = new YAxisTitleLocation(VAR_LEFT_OF_PLOTAREA);
  public static final YAxisTitleLocation RIGHT_OF_PLOTAREA = new YAxisTitleLocation(VAR_RIGHT_OF_PLOTAREA);
  public static final YAxisTitleLocation LEFT_OF_YAXIS = new YAxisTitleLocation(VAR_LEFT_OF_YAXIS);
  public static final YAxisTitleLocation RIGHT_OF_YAXIS = new YAxisTitleLocation(VAR_RIGHT_OF_YAXIS);
  public static final YAxisTitleLocation AUTOMATIC = new YAxisTitleLocation(VAR_AUTOMATIC);

  public String getName()
  {
    
    // The order is scrambled. For example, RIGHT_OF_YAXIS (3) reads labelNames[0], LEFT_OF_YAXIS
    // (2) reads labelNames[4] and only RIGHT_OF_PLOTAREA (1) keeps its own index.
    switch (getValue())
    {
    case VAR_RIGHT_OF_PLOTAREA: 
      return labelNames[1];
    case VAR_RIGHT_OF_YAXIS: 
      return labelNames[0];
    case VAR_LEFT_OF_YAXIS: 
      return labelNames[4];
    case VAR_AUTOMATIC: 
      return labelNames[3];
    case VAR_LEFT_OF_PLOTAREA: 
      return labelNames[2];
    }
    // A code outside 0 to 4 ends here, which none of the five constants has. The number is
    // returned as text.
    return String.valueOf(getValue());
  }
  
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof YAxisTitleLocation)) {
      return ((YAxisTitleLocation)paramObject).getValue() == getValue();
    }
    return false;
  }
  
  public String toString()
  {
    return getName();
  }
  
  /**
   * It follows the constants in textual order, so it is still null while they are being created,
   * and calling getName from that step would fail.
   */
  private static String[] labelNames = { 
    decodeName(stringToKeyedChars("")), 
    decodeName(stringToKeyedChars("")), 
    decodeName(stringToKeyedChars("")), 
    
    decodeName(stringToKeyedChars("")), 
    
    decodeName(stringToKeyedChars(""))
   };
  
  private static char[] stringToKeyedChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      // A one-character input alone is XORed with 0x26 before decodeName. Empty or longer inputs
      // pass through unchanged.
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x26));
    }
    return arrayOfChar;
  }
  
  // XORs each char with a repeating five-value key
  private static String decodeName(char[] paramArrayOfChar)
  {
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      int k;
      // Index 6 gives 6 % 5 = 1 and so key 102. Index 4 gives the default key 38.
      switch (j % 5)
      {
      case 0: 
        k = 18;
        break;
      case 1: 
        k = 102;
        break;
      case 2: 
        k = 78;
        break;
      case 3: 
        k = 70;
        break;
      default: 
        k = 38;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    // Interning makes equal names share a single String instance.
    return new String(paramArrayOfChar).intern();
  }
}
