package com.dravomex.dynamicpdf.pageelements;

/**
 * Enumeration with six named values.
 */
final class NumberingStyle2
   extends com.dravomex.dynamicpdf.Enums
{

   public static final int CODE_0 = 0;
   public static final int CODE_1 = 1;
   public static final int CODE_2 = 2;
   public static final int CODE_3 = 3;
   public static final int CODE_4 = 4;
   public static final int CODE_5 = 5;

   private static final String[] labels;

   // Decodes the names returned by getName.
   static
   {
      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\f';
      int pos = -1;
      while (!packed.isEmpty())
      {
         pos++;
         String part = decode(26, toKeyedChars(packed.substring(pos, pos + partLength)));
         decoded[index++] = part;
         if ((pos += partLength) >= packedLength)
            break;
         partLength = packed.charAt(pos);
      }
      String packedShort = "";
      int packedShortLength = "".length();
      char shortPartLength = '\u0004';
      int shortPos = -1;
      while (!packedShort.isEmpty())
      {
         shortPos++;
         String part = decode(1, toKeyedChars(packedShort.substring(shortPos, shortPos + shortPartLength)));
         decoded[index++] = part;
         if ((shortPos += shortPartLength) >= packedShortLength)
            break;
         shortPartLength = packedShort.charAt(shortPos);
      }
      labels = decoded;
   }
   
   public static final NumberingStyle2 VARIANT_0 = new NumberingStyle2(CODE_0);
   public static final NumberingStyle2 VARIANT_1 = new NumberingStyle2(CODE_1);
   public static final NumberingStyle2 VARIANT_2 = new NumberingStyle2(CODE_2);
   public static final NumberingStyle2 VARIANT_3 = new NumberingStyle2(CODE_3);
   public static final NumberingStyle2 VARIANT_4 = new NumberingStyle2(CODE_4);
   public static final NumberingStyle2 VARIANT_5 = new NumberingStyle2(CODE_5);
   /**
    * Initializes a new instance of the NumberingStyle2 class.
    * @param numberValue The value of the numbering style.
    */
   private NumberingStyle2(int numberValue)
   {
      super(numberValue);
   }

   /**
    * Gets a string representation of this enumeration.
    * @return A string representation of this enumeration.
    */
   public String getName()
   {
      switch (this.getValue())
      {
         case CODE_0: return labels[2];
         case CODE_1: return labels[3];
         case CODE_2: return labels[1];
         case CODE_3: return labels[0];
         case CODE_4: return labels[5];
         case CODE_5: return labels[4];
      }
      return getValue() + "";
   }

   /**
    * Determines whether a specified object is equal to this instance.
    * @param constValue The object to be evaluated.
    * @return true if value is equal to this instance; otherwise, false.
    */
   public boolean equals(Object constValue)
   {
      if (constValue instanceof NumberingStyle2)
      {
         return (((NumberingStyle2) constValue).getValue() == this.getValue());
      }
      return false;
   } // equals

   /**
    * Returns a string representation of this enumeration.
    * @return A string representation of this enumeration.
    */
   public String toString()
   {
      return this.getName();
   } // toString

   private static char[] toKeyedChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 0x6b;
      }
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 7)
         {
            case 0: mask = 68; break;
            case 1: mask = 106; break;
            case 2: mask = 46; break;
            case 3: mask = 91; break;
            case 4: mask = 24; break;
            case 5: mask = 39; break;
            default: mask = 107; break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
