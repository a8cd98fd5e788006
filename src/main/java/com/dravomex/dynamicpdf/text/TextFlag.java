package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/**
 * Enumerated text processing flags.
 */
final class TextFlag extends Enums 
{

  

  
    
  /**
   * The value 0. 
   */
  public static final int VALUE_0 = 0;
  
  /**
    * The value 1.
    */
   public static final int VALUE_1 = 1;
   
   /**
    * The value 2.
    */
  public static final int VALUE_2 = 2;
  
  /**
    * The alias value 3.
    */
  public static final int VALUE_3_ALIAS = VALUE_1 | VALUE_2;
  
   /**
    * The value 3.
    */
   public static final int VALUE_3 = VALUE_1 | VALUE_2;

  private static final String[] names;

  // Decodes the name table.
  static
  {
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunk = '\u0002';
      int index = -1;
      while (!packed.isEmpty())
      {
          index++;
          decoded[count++] = decodeString(97, decodeChars(packed.substring(index, index + chunk)));
          if ((index += chunk) >= length)
          {
              break;
          }
          chunk = packed.charAt(index);
      }
      names = decoded;
  }
   
   /**
    * A TextFlag instance with the value 0. 
    */
  public static final TextFlag FIRST = new TextFlag(VALUE_0);
  
  /**
    * A TextFlag instance with the value 1.
    */
  public static final TextFlag SECOND = new TextFlag(VALUE_1);
  
  /**
    * A TextFlag instance with the value 2.
    */
  public static final TextFlag EMPTY = new TextFlag(VALUE_2);
  
  /**
    * A TextFlag instance with the value 3.
    */
  public static final TextFlag THIRD = new TextFlag(VALUE_3);
  
  /**
    * A TextFlag instance with the alias value 3.
    */
  public static final TextFlag THIRD_ALIAS = new TextFlag(VALUE_3);
  
  /**
   * Creates a new TextFlag.
    * @param value The value of the TextFlag.
    */
 public TextFlag(final int value) 
 {
   super(value);
 }

  @Override
  public String getName() 
  {
      switch (getValue()) { 
         case VALUE_0: return names[0];
         case VALUE_1: return names[1];
         case VALUE_2: return "";
         case VALUE_3_ALIAS: return names[2];
         default:
             return String.valueOf(getValue());
     }
  }

  private static char[] decodeChars(String s)
  {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
      {
          chars[0] ^= 0x6e;
      }
      return chars;
  }

  private static String decodeString(int key, char[] chars)
  {
      for (int i = 0; i < chars.length; i++)
      {
          int mask;
          switch (i % 7)
          {
              case 0: mask = 99; break;
              case 1: mask = 43; break;
              case 2: mask = 76; break;
              case 3: mask = 88; break;
              case 4: mask = 89; break;
              case 5: mask = 8; break;
              default: mask = 110; break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
  }
}
