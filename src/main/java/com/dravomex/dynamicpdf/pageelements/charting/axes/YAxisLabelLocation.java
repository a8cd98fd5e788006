/*
 * Defines the five y-axis label placements as fixed instances of an int-coded Enums subclass, with
 * package-visible codes 0 to 4. getName turns the code into an entry of labelNames, which is built
 * once at class load by stringToKeyedChars and then decodeName. toString returns the same name,
 * and two instances are equal when their codes match.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisLabelLocation extends Enums
{
  private YAxisLabelLocation(int paramInt)
  {
    super(paramInt);
  }
  
  /**
   * These codes go into the Enums constructor and are the case labels in getName, so the two must
   * stay in step.
   */
  static final int leftOfPlotAreaValue = 0;
  static final int rightOfPlotAreaValue = 1;
  static final int leftOfYAxisValue = 2;
  static final int rightOfYAxisValue = 3;
  static final int automaticValue = 4;
  
  public static final YAxisLabelLocation LEFT_OF_PLOTAREA = new YAxisLabelLocation(leftOfPlotAreaValue);
  public static final YAxisLabelLocation RIGHT_OF_PLOTAREA = new YAxisLabelLocation(rightOfPlotAreaValue);
  public static final YAxisLabelLocation LEFT_OF_YAXIS = new YAxisLabelLocation(leftOfYAxisValue);
  public static final YAxisLabelLocation RIGHT_OF_YAXIS = new YAxisLabelLocation(rightOfYAxisValue);
  public static final YAxisLabelLocation AUTOMATIC = new YAxisLabelLocation(automaticValue);

  public String getName()
  {
    
    // Slots do not follow code order. For example, RIGHT_OF_PLOTAREA (1) reads labelNames[0] and
    // LEFT_OF_PLOTAREA (0) reads labelNames[3], while only AUTOMATIC (4) keeps its own index.
    switch (getValue())
    {
    case rightOfPlotAreaValue: 
      return labelNames[0];
    case rightOfYAxisValue: 
      return labelNames[2];
    case leftOfYAxisValue: 
      return labelNames[1];
    case automaticValue: 
      return labelNames[4];
    case leftOfPlotAreaValue: 
      return labelNames[3];
    }
    // Used only for a code outside 0 to 4, which none of the five constants carries. The code is
    // returned as text.
    return String.valueOf(getValue());
  }
  
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof YAxisLabelLocation)) {
      return ((YAxisLabelLocation)paramObject).getValue() == getValue();
    }
    return false;
  }
  
  public String toString()
  {
    return getName();
  }
  
  /**
   * This array is assigned after the constants in textual order, so it is null during their
   * construction, and getName must not run then.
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
    // Only a single-character input is XORed with 0x46. Empty or longer inputs are returned as
    // their plain chars.
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x46));
    }
    return arrayOfChar;
  }
  
  // XORs each char with a repeating five-value key
  private static String decodeName(char[] paramArrayOfChar)
  {
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      int k;
      // Index 8 gives 8 % 5 = 3 and so key 101. With an empty array the loop never runs.
      switch (j % 5)
      {
      case 0: 
        k = 69;
        break;
      case 1: 
        k = 90;
        break;
      case 2: 
        k = 126;
        break;
      case 3: 
        k = 101;
        break;
      default: 
        k = 70;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    // The result is interned so that equal names are one String instance.
    return new String(paramArrayOfChar).intern();
  }
}
