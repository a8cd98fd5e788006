package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/** Enumeration for the data label location.
 */
public final class DataLabelLocation extends Enums
{
   public static final int VAR_END = 0;
   public static final int VAR_MIDDLE = 1;
   public static final int VAR_BASE = 2;
   public static final int VAR_DEFAULT = 3;
   /**
    * Data label location at the end of the bar.
    */
   public static final DataLabelLocation END = new DataLabelLocation(DataLabelLocation.VAR_END);

   /**
    * Data label location at the center of the bar.
    */
   public static final DataLabelLocation MIDDLE = new DataLabelLocation(DataLabelLocation.VAR_MIDDLE);

   /**
    * Data label location at the base of the bar.
    */
   public static final DataLabelLocation BASE = new DataLabelLocation(DataLabelLocation.VAR_BASE);

   /**
    * Data label location at it's default location.
    */
   public static final DataLabelLocation DEFAULT = new DataLabelLocation(DataLabelLocation.VAR_DEFAULT);

   private static final String[] labelNames;

   static
   {
      String[] names = new String[4];
      java.util.Arrays.fill(names, "");
      int index = 0;
      // each packed string holds its entries, every entry after the first preceded by its length
      String packed = "";
      int packedLength = packed.length();
      char entryLength = 4;
      int pos = -1;
      while (!packed.isEmpty())
      {
         pos++;
         names[index++] = xorDecode(73, toXorChars(packed.substring(pos, pos + entryLength)));
         if ((pos += entryLength) >= packedLength)
         {
            break;
         }
         entryLength = packed.charAt(pos);
      }
      String packed2 = "";
      int packedLength2 = packed2.length();
      char entryLength2 = 7;
      int pos2 = -1;
      while (!packed2.isEmpty())
      {
         pos2++;
         names[index++] = xorDecode(79, toXorChars(packed2.substring(pos2, pos2 + entryLength2)));
         if ((pos2 += entryLength2) >= packedLength2)
         {
            break;
         }
         entryLength2 = packed2.charAt(pos2);
      }
      labelNames = names;
   }

   private DataLabelLocation(int var)
   {
      super(var);
   }

   /**
    * Returns descriptive name of the enumeration.
    * @return String. The descriptive name of the enumeration.
    */
   public String getName()
   {
      String returnValue;
      switch (this.getValue())
      {
         case DataLabelLocation.VAR_END:
            returnValue = DataLabelLocation.labelNames[1];
            break;
         case DataLabelLocation.VAR_MIDDLE:
            returnValue = DataLabelLocation.labelNames[3];
            break;
         case DataLabelLocation.VAR_BASE:
            returnValue = DataLabelLocation.labelNames[0];
            break;
         case DataLabelLocation.VAR_DEFAULT:
            returnValue = DataLabelLocation.labelNames[2];
            break;
         default:
            returnValue = String.valueOf(this.getValue());
            break;
      }
      return returnValue;
   }

   /**
    * Determines whether the specified object is equal to this instance.
    * @param object the object to compare with the current object.
    * @return Boolean. <b>true</b> if the specified <i>object</i> is equal to the current object; otherwise, <b>false</b>.
    */
   public boolean equals(Object object)
   {
      if (object instanceof DataLabelLocation)
      {
         return ((DataLabelLocation)object).getValue() == this.getValue();
      }
      else
      {
         return false;
      }
   }

   /** Returns descriptive name of the enumeration.
    * @return String. The descriptive name of the enumeration.
    */
   public String toString()
   {
      return this.getName();
   }
   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 103;
      }
      return chars;

   }
   private static String xorDecode(int xor, char[] chars)
   {
      for (int x = 0; x < chars.length; x ++)
      {
         int mask;
         switch (x % 7)
         {
            case 0:
               mask = 47;
               break;
            case 1:
               mask = 98;
               break;
            case 2:
               mask = 12;
               break;
            case 3:
               mask = 18;
               break;
            case 4:
               mask = 19;
               break;
            case 5:
               mask = 12;
               break;
            default:
               mask = 103;
               break;
         }
         chars[x] ^= mask ^ xor;
      }
      return new String(chars).intern();
   }
}
