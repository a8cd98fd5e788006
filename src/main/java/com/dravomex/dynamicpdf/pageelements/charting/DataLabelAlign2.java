/*
 * Defines a closed set of six alignment constants as singleton instances of an Enums subclass,
 * each carrying an int ordinal. getName maps each ordinal to an entry of the static names table
 * and falls back to the number's text, and toString delegates to it. The static initializer
 * assigns names before it builds the constants.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

final class DataLabelAlign2
 extends
 Enums
{
 private static final String[] names;

 public static final DataLabelAlign2 NONE;
 public static final int NONE_ORDINAL = 0;
 public static final DataLabelAlign2 LEFT;
 public static final int LEFT_ORDINAL = 1;
 public static final DataLabelAlign2 CENTER;
 public static final int CENTER_ORDINAL = 2;
 public static final DataLabelAlign2 RIGHT;
 public static final int RIGHT_ORDINAL = 3;
 public static final DataLabelAlign2 JUSTIFY;
 public static final int JUSTIFY_ORDINAL = 4;
 public static final DataLabelAlign2 AUTO;
 public static final int AUTO_ORDINAL = 5;

 /**
  * Private, so the only instances are the six built in the static initializer.
  */
 private DataLabelAlign2(int value){
  super(value);
 }


 /**
  * The table order differs from the ordinal order: CENTER (2) reads names[5]. Keep this switch in
  * step with the table when adding a constant.
  */
 public String getName(){
  switch (getValue()){
   case NONE_ORDINAL:
    return names[1];
   case LEFT_ORDINAL:
    return names[0];
   case CENTER_ORDINAL:
    return names[5];
   case RIGHT_ORDINAL:
    return names[4];
   case JUSTIFY_ORDINAL:
    return names[3];
   case AUTO_ORDINAL:
    return names[2];
  }
  // Reached only for a value outside 0 to 5, returning its digits.
  return String.valueOf(getValue());
 }

 /**
  * Equality rests on the ordinal alone, not on identity.
  */
 public boolean equals(Object o){
  if (o instanceof DataLabelAlign2){
   return ((DataLabelAlign2)o).getValue() == getValue();
  }
  return false;
 }

 public String toString(){
  return getName();
 }

 /**
  * Each char is XORed with the seed and a key picked by index mod 7, so index 8 uses key 66.
  */
 private static String xorDecode(int seed, char[] array)
 {
  int len = array.length;
  int key2 = seed;
  for (int i = 0; i < len; i++){
   int key;
   switch (i % 7){
     case 0:
      key = 33;
      break;
     case 1:
      key = 66;
      break;
     case 2:
      key = 15;
      break;
    case 3:
      key = 89;
      break;
    case 4:
      key = 117;
      break;
    case 5:
      key = 33;
      break;
    default:
      key = 68;
      break;
   }
   array[i] ^= key ^ key2;
  }
  return new String(array).intern();
 }

 private static char[] toXorChars(String s)
 {
  char[] chars = s.toCharArray();
  // Single-char tokens get one extra XOR before decoding.
  if (chars.length == 1)
   chars[0] ^= 68;
  return chars;
 }
static{
  {
   String[] dest = new java.lang.String[6];
   // Filled up front so no slot stays null.
   java.util.Arrays.fill(dest, "");
   int limit = 0;
   {
    String s =
     "";
    int len = s.length();
    int modulo = 6;
    int offset = -1;
    while (!s.isEmpty()){
     offset += 1;
     // The token length starts at modulo, and each later length is the char read just after the
     // previous token.
     String token = s.substring(offset, (offset + modulo));
     dest[limit++] = (DataLabelAlign2.xorDecode(58, toXorChars(token)));
     if ((offset += modulo) >= len)
      break;
     modulo = s.charAt(offset);
    }
   }
   {
    String s =
     "";
    int len = s.length();
    int modulo = 5;
    int offset = -1;
    while (!s.isEmpty()){
     offset += 1;
     String token = s.substring(offset, (offset + modulo));
     dest[limit++] = (DataLabelAlign2.xorDecode(68, toXorChars(token)));
     if ((offset += modulo) >= len)
      break;
     modulo = s.charAt(offset);
    }
   }
   names = dest;
  }
  // Created after names is set.
  NONE = new DataLabelAlign2(0);
  LEFT = new DataLabelAlign2(1);
  CENTER = new DataLabelAlign2(2);
  RIGHT = new DataLabelAlign2(3);
  JUSTIFY = new DataLabelAlign2(4);
  AUTO = new DataLabelAlign2(5);
 }
}
