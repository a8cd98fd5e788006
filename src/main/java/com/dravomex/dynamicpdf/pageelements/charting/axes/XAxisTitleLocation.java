/*
 * Defines the five x-axis title placements as fixed instances of an int-coded Enums subclass, with
 * public codes 0 to 4. getName maps each code to one entry of labelNames, and that array is filled
 * at class load by stringToKeyedChars followed by decodeName. toString reports that name, and
 * equals compares only the codes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class XAxisTitleLocation extends Enums
{
  /**
   * These public codes are the values stored through the Enums constructor and matched in getName.
   */
  public static final int VAR_BELOW_PLOTAREA = 0;
  public static final int VAR_ABOVE_PLOTAREA = 1;
  public static final int VAR_BELOW_XAXIS = 2;
  public static final int VAR_ABOVE_XAXIS = 3;
  public static final int VAR_AUTOMATIC = 4;
  
  private XAxisTitleLocation(int paramInt)
  {
    super(paramInt);
  }
  
  public static final XAxisTitleLocation BELOW_PLOTAREA = new XAxisTitleLocation(VAR_BELOW_PLOTAREA);
  public static final XAxisTitleLocation ABOVE_PLOTAREA = new XAxisTitleLocation(VAR_ABOVE_PLOTAREA);
  public static final XAxisTitleLocation BELOW_XAXIS = new XAxisTitleLocation(VAR_BELOW_XAXIS);
  public static final XAxisTitleLocation ABOVE_XAXIS = new XAxisTitleLocation(VAR_ABOVE_XAXIS);
  public static final XAxisTitleLocation AUTOMATIC = new XAxisTitleLocation(VAR_AUTOMATIC);

  public String getName()
  {
    
    // The mapping is shuffled. For example, BELOW_PLOTAREA (0) reads labelNames[3] and BELOW_XAXIS
    // (2) reads labelNames[4], so reordering the array changes every constant's reported name.
    switch (getValue())
    {
    case VAR_ABOVE_PLOTAREA: 
      return labelNames[0];
    case VAR_BELOW_XAXIS: 
      return labelNames[4];
    case VAR_ABOVE_XAXIS: 
      return labelNames[2];
    case VAR_AUTOMATIC: 
      return labelNames[1];
    case VAR_BELOW_PLOTAREA: 
      return labelNames[3];
    }
    // Only a code outside 0 to 4 gets here, and none of the five constants has such a code. The
    // number is returned as text.
    return String.valueOf(getValue());
  }
  
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof XAxisTitleLocation)) {
      return ((XAxisTitleLocation)paramObject).getValue() == getValue();
    }
    return false;
  }
  
  public String toString()
  {
    return getName();
  }
  
  /**
   * Textually after the constants, so it is still null while they are constructed. Nothing may
   * call getName during that step.
   */
  private static String[] labelNames = { 
    decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars("")) };
  
  private static char[] stringToKeyedChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // A one-character input is XORed with 0x4 here. Empty or longer inputs keep their chars.
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x4));
    }
    return arrayOfChar;
  }
  
  // XORs each char with a repeating five-value key
  private static String decodeName(char[] paramArrayOfChar)
  {
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      int k;
      // Index 5 gives 5 % 5 = 0 and so key 89. Index 9 gives 4 and so key 4.
      switch (j % 5)
      {
      case 0: 
        k = 89;
        break;
      case 1: 
        k = 119;
        break;
      case 2: 
        k = 30;
        break;
      case 3: 
        k = 94;
        break;
      default: 
        k = 4;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    // Interning lets equal names share one String instance.
    return new String(paramArrayOfChar).intern();
  }
}
