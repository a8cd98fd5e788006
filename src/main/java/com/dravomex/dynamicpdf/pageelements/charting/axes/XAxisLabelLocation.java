/*
 * Defines the five x-axis label placements as fixed instances of an int-coded Enums subclass, with
 * codes 0 to 4. getName maps a code to one entry of labelNames, which is built once at class load
 * by running each literal through stringToKeyedChars and then decodeName. toString returns the
 * same name, and instances are equal when their codes match.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class XAxisLabelLocation extends Enums
{
  private XAxisLabelLocation(int paramInt)
  {
    super(paramInt);
  }
  
  /**
   * These codes are passed to the Enums constructor, and getName switches on the same values, so a
   * change here must be made there too.
   */
  static final int belowPlotAreaValue = 0;
  static final int abovePlotAreaValue = 1;
  static final int belowXAxisValue = 2;
  static final int aboveXAxisValue = 3;
  static final int automaticValue = 4;
  
  public static final XAxisLabelLocation BELOW_PLOTAREA = new XAxisLabelLocation(belowPlotAreaValue);
  public static final XAxisLabelLocation ABOVE_PLOTAREA = new XAxisLabelLocation(abovePlotAreaValue);
  public static final XAxisLabelLocation BELOW_XAXIS = new XAxisLabelLocation(belowXAxisValue);
  public static final XAxisLabelLocation ABOVE_XAXIS = new XAxisLabelLocation(aboveXAxisValue);
  public static final XAxisLabelLocation AUTOMATIC = new XAxisLabelLocation(automaticValue);

  public String getName()
  {
    
    // The slots are not in code order. For example, BELOW_PLOTAREA (0) reads labelNames[1] and
    // AUTOMATIC (4) reads labelNames[0].
    switch (getValue())
    {
    case abovePlotAreaValue: 
      return labelNames[4];
    case belowXAxisValue: 
      return labelNames[3];
    case aboveXAxisValue: 
      return labelNames[2];
    case automaticValue: 
      return labelNames[0];
    case belowPlotAreaValue: 
      return labelNames[1];
    }
    // Reached only for a code outside 0 to 4, which none of the five constants holds. In that case
    // the code itself is returned as text.
    return String.valueOf(getValue());
  }
  
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof XAxisLabelLocation)) {
      return ((XAxisLabelLocation)paramObject).getValue() == getValue();
    }
    return false;
  }
  
  public String toString()
  {
    return getName();
  }
  
  /**
   * Initialised after the constants in textual order, so a getName call made while those constants
   * are being built would find this array null.
   */
  private static String[] labelNames = { 
    decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
    
    , decodeName(stringToKeyedChars(""))
   };
  
  private static char[] stringToKeyedChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // Only a one-character input is XORed with 0x4A first. Empty or longer inputs pass through
    // unchanged.
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x4A));
    }
    return arrayOfChar;
  }
  
  // XORs each char with a repeating five-value key
  private static String decodeName(char[] paramArrayOfChar)
  {
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      int k;
      // Index 7 gives 7 % 5 = 2 and so key 102. An empty array skips the loop.
      switch (j % 5)
      {
      case 0: 
        k = 123;
        break;
      case 1: 
        k = 76;
        break;
      case 2: 
        k = 102;
        break;
      case 3: 
        k = 118;
        break;
      default: 
        k = 74;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    return new String(paramArrayOfChar).intern();
  }
}
