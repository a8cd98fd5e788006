/*
 * Defines fourteen fixed instances wrapping the ints 1 to 14, plus package-private aliases that
 * are the very same objects under descriptive names, so GENERAL == ONE holds. The static
 * initializer fills one name table in two chunked passes that share a write position, and getName
 * maps each value to its own slot. toString delegates to getName, and equals compares only the
 * wrapped int.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class BarcodeSymbology extends Enums
{
   public static final int VALUE_1 = 1;
   public static final int VALUE_2 = 2;
   public static final int VALUE_3 = 3;
   public static final int VALUE_4 = 4;
   public static final int VALUE_5 = 5;
   public static final int VALUE_6 = 6;
   public static final int VALUE_7 = 7;
   public static final int VALUE_8 = 8;
   public static final int VALUE_9 = 9;
   public static final int VALUE_10 = 10;
   public static final int VALUE_11 = 11;
   public static final int VALUE_12 = 12;
   public static final int VALUE_13 = 13;
   public static final int VALUE_14 = 14;
   
   public static final BarcodeSymbology ONE = new BarcodeSymbology(VALUE_1);
   public static final BarcodeSymbology TWO = new BarcodeSymbology(VALUE_2);
   public static final BarcodeSymbology THREE = new BarcodeSymbology(VALUE_3);
   public static final BarcodeSymbology FOUR = new BarcodeSymbology(VALUE_4);
   public static final BarcodeSymbology FIVE = new BarcodeSymbology(VALUE_5);
   public static final BarcodeSymbology SIX = new BarcodeSymbology(VALUE_6);
   public static final BarcodeSymbology SEVEN = new BarcodeSymbology(VALUE_7);
   public static final BarcodeSymbology EIGHT = new BarcodeSymbology(VALUE_8);
   public static final BarcodeSymbology NINE = new BarcodeSymbology(VALUE_9);
   public static final BarcodeSymbology TEN = new BarcodeSymbology(VALUE_10);
   public static final BarcodeSymbology ELEVEN = new BarcodeSymbology(VALUE_11);
   public static final BarcodeSymbology TWELVE = new BarcodeSymbology(VALUE_12);
   public static final BarcodeSymbology THIRTEEN = new BarcodeSymbology(VALUE_13);
   public static final BarcodeSymbology FOURTEEN = new BarcodeSymbology(VALUE_14);

   // the GS1 DataBar Expanded encodation methods, in the order of their method numbers
   static final BarcodeSymbology GENERAL = ONE;
   /**
    * Each alias is a reference to an existing instance, not a new one, so == and equals both hold
    * between an alias and its numbered constant.
    */
   static final BarcodeSymbology WITH_GTIN = TWO;
   static final BarcodeSymbology WEIGHT_3103 = THREE;
   static final BarcodeSymbology WEIGHT_3202_3203 = FOUR;
   static final BarcodeSymbology PRICE_392X = FIVE;
   static final BarcodeSymbology PRICE_393X = SIX;
   static final BarcodeSymbology WEIGHT_310X_DATE_FIRST = SEVEN;
   static final BarcodeSymbology WEIGHT_320X_DATE_FIRST = EIGHT;
   static final BarcodeSymbology WEIGHT_310X_DATE_SECOND = NINE;
   static final BarcodeSymbology WEIGHT_320X_DATE_SECOND = TEN;
   static final BarcodeSymbology WEIGHT_310X_DATE_THIRD = ELEVEN;
   static final BarcodeSymbology WEIGHT_320X_DATE_THIRD = TWELVE;
   static final BarcodeSymbology WEIGHT_310X_DATE_FOURTH = THIRTEEN;
   static final BarcodeSymbology WEIGHT_320X_DATE_FOURTH = FOURTEEN;

   private static final String[] names;
   static
   {
           // There are fourteen slots, one per value. Prefilling them keeps unwritten slots
           // non-null.
           final String[] decoded = new String[14];
		java.util.Arrays.fill(decoded, "");

           // i is declared outside both blocks so that the second pass continues where the first
           // stopped: if the first pass writes five names, the second starts at slot 5. More than
           // fourteen chunks in total would throw ArrayIndexOutOfBoundsException during class
           // initialization.
           int i = 0;

           // Each chunk is prefixed by its length; the first chunk's length is fixed.
           { 
             final String name = "";

             // This pass runs only while name is non-empty. The first chunk is 9 chars long
             // (positions 0 to 8). After each chunk, the char just past it gives the next chunk's
             // length, and the pass stops once index reaches the end of name.
             for (int last = name.length(), length = 9, index = -1; !name.isEmpty(); length = name.charAt(index))
             {
               final char[] ca = toCharArrayFixed(name.substring(index += 1, index + length));

               decoded[i++] = xorDecode(81, ca);

               if ((index += length) >= last)
                 break;
             }
           }

           { 
             // This pass uses the same chunk layout as the first, but decodes with key 95 instead
             // of 81.
             final String name = "";

             for (int last = name.length(), length = 9, index = -1; !name.isEmpty(); length = name.charAt(index))
             {
               final char[] ca = toCharArrayFixed(name.substring(index += 1, index + length));

               // Because i is shared, these entries land after the first pass's entries in the
               // same array.
               decoded[i++] = xorDecode(95, ca);

               if ((index += length) >= last)
                 break;
             }
           }

           names = decoded;
   }
   
   private BarcodeSymbology(int value)
   {
      super(value);
   }

   public boolean equals(Object object)
   {
      if (object instanceof BarcodeSymbology)
      {
         BarcodeSymbology barcodeSymbology = (BarcodeSymbology) object;
         return barcodeSymbology.getValue() == getValue();
      }
      return false;
   }

   /**
    * The mapping is a permutation: the fourteen values use the slots 11, 6, 5, 9, 2, 7, 10, 1, 12,
    * 3, 4, 8, 13 and 0, each exactly once. Any other value returns its decimal text.
    */
   public String getName()
   {
      switch (getValue())
      {
         case VALUE_1:
            return names[11];
         case VALUE_2:
            return names[6];
         case VALUE_3:
            return names[5];
         case VALUE_4:
            return names[9];
         case VALUE_5:
            return names[2];
         case VALUE_6:
            return names[7];
         case VALUE_7:
            return names[10];
         case VALUE_8:
            return names[1];
         case VALUE_9:
            return names[12];
         case VALUE_10:
            return names[3];
         case VALUE_11:
            return names[4];
         case VALUE_12:
            return names[8];
         case VALUE_13:
            return names[13];
         case VALUE_14:
            return names[0];
         default:
            return String.valueOf(getValue());
      }
   }

   public String toString()
   {
      return getName();
   }

   private static char[] toCharArrayFixed(String text)
   {
     char[] chars = text.toCharArray();

     // Only single-character chunks are adjusted, by XOR with 55, before decoding.
     if (chars.length == 1) chars[0] ^= 55;

     return chars;
   }

   /**
    * Each char is XORed with key and with a value chosen by index % 7, so the pattern repeats
    * every seven chars: index 9 uses case 2, like index 2. The result is interned.
    */
   private static String xorDecode(int key, char[] ca)
   {
     for (int index = 0; index < ca.length; index++)
     {
       int produce;
       switch (index % 7)
       {
       case 0:
         produce = 96;
         break;
       case 1:
         produce = 3;
         break;
       case 2:
         produce = 118;
         break;
       case 3:
         produce = 112;
         break;
       case 4:
         produce = 34;
         break;
       case 5:
         produce = 91;
         break;
       default:
         produce = 55;
       }
       ca[index] ^= key ^ produce;
     }

     return new String(ca).intern();
   }
}
