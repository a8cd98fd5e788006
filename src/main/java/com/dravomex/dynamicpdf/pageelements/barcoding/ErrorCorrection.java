package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class ErrorCorrection
extends Enums
{


  private static final int LEVEL0_VALUE = 0;

  private static final int LEVEL1_VALUE = 1;

  private static final int LEVEL2_VALUE = 2;

  private static final int LEVEL3_VALUE = 3;

  private static final int LEVEL4_VALUE = 4;

  private static final int LEVEL5_VALUE = 5;

  private static final int LEVEL6_VALUE = 6;

  private static final int LEVEL7_VALUE = 7;

  private static final int LEVEL8_VALUE = 8;

  private static final int LEVEL9_VALUE = 9;

  public static final ErrorCorrection LEVEL0 = new ErrorCorrection(LEVEL0_VALUE);

  public static final ErrorCorrection LEVEL1 = new ErrorCorrection(LEVEL1_VALUE);

  public static final ErrorCorrection LEVEL2 = new ErrorCorrection(LEVEL2_VALUE);
 
  public static final ErrorCorrection LEVEL3 = new ErrorCorrection(LEVEL3_VALUE);
 
  public static final ErrorCorrection LEVEL4 = new ErrorCorrection(LEVEL4_VALUE);
  
  public static final ErrorCorrection LEVEL5 = new ErrorCorrection(LEVEL5_VALUE);
 
  public static final ErrorCorrection LEVEL6 = new ErrorCorrection(LEVEL6_VALUE);
  
  public static final ErrorCorrection LEVEL7 = new ErrorCorrection(LEVEL7_VALUE);
  
  public static final ErrorCorrection LEVEL8 = new ErrorCorrection(LEVEL8_VALUE);
  
  public static final ErrorCorrection AUTO = new ErrorCorrection(LEVEL9_VALUE);
  
  private final static String[] levelNames;

  
  ErrorCorrection( int value )
  {
    super( value );
  }
  
  @Override
  public String getName()
  {
    switch( getValue() )
    {
      case LEVEL1_VALUE:
        return( levelNames[ 2 ] );
      case LEVEL2_VALUE:
        return( levelNames[ 0] );
      case LEVEL3_VALUE:
        return( levelNames[ 3 ] );
      case LEVEL4_VALUE:
        return( levelNames[ 9 ] );
      case LEVEL5_VALUE:
        return( levelNames[ 1 ] );
      case LEVEL6_VALUE:
        return( levelNames[ 8 ] );
      case LEVEL7_VALUE:
        return( levelNames[ 7 ] );
      case LEVEL8_VALUE:
        return( levelNames[ 4 ] );
      case LEVEL9_VALUE:
        return( levelNames[ 5 ] );
      case LEVEL0_VALUE:
        return( levelNames[ 6 ] );
      default:
        return String.valueOf( getValue() );
    }
    
  }
  
  @Override
  public boolean equals( Object value ) 
  {
    if ( value instanceof ErrorCorrection ) 
    {
      return ( ( ErrorCorrection )value ).getValue() == this.getValue();
    }
    return false;
  }

  @Override
  public String toString()
  {
    return this.getName();
  }


  
private static String decodeString(int key,char[] chars) {
    int index = 0;
    while (index < chars.length) {
        char c = chars[index];
        switch (index % 7) {
            case 0:
                c ^= key ^ 16;
                break;
            case 1:
                c ^= key ^ 116;
                break;
            case 2:
                c ^= key ^ 18;
                break;
            case 3:
                c ^= key ^ 6;
                break;
            case 4:
                c ^= key ^ 89;
                break;
            case 5:
                c ^= key ^ 82;
                break;
            default:
                c ^= key ^ 80;
                break;
        }
        chars[index] = c;
        index += 1;
    }
    return new String(chars).intern();
}
private static char[] xorChars(String s) {
   char[] chars = s.toCharArray();
   if (chars.length == 1) {
      chars[0] ^= 80;
   }
   return chars;
}
static {
    // Each table is a run of length-prefixed encoded entries
    String[] array = new String[10];
    java.util.Arrays.fill(array, "");
    int index = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = '\u0006';
    int i = -1;
    while (!encoded.isEmpty()) {
        i++;
        array[index++] = decodeString(31,xorChars(encoded.substring(i, i + partLength)));
        if ((i += partLength) >= length) {
            break;
        }
        partLength = encoded.charAt(i);
    }
    String encoded2 = "";
    int length2 = encoded2.length();
    char partLength2 = '\u0006';
    int i2 = -1;
    while (!encoded2.isEmpty()) {
        i2++;
        array[index++] = decodeString(2,xorChars(encoded2.substring(i2, i2 + partLength2)));
        if ((i2 += partLength2) >= length2) {
            break;
        }
        partLength2 = encoded2.charAt(i2);
    }
    levelNames = array;
}
}
