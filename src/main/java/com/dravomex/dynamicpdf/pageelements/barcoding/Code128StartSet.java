/*
 * Defines three instances wrapping 103, 104 and 105, the Code 128 start-character values for code
 * sets A, B and C. getName returns a fixed literal for each of them and the decimal text for
 * anything else. toString delegates to getName, and equals compares the wrapped int.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class Code128StartSet extends Enums
{
   public static final int SET_A_VALUE = 103;
   public static final int SET_B_VALUE = 104;
   public static final int SET_C_VALUE = 105;
   
   public static final Code128StartSet SET_A = new Code128StartSet(SET_A_VALUE);
   public static final Code128StartSet SET_B = new Code128StartSet(SET_B_VALUE);
   public static final Code128StartSet SET_C = new Code128StartSet(SET_C_VALUE);
   
   private Code128StartSet(int value)
   {
      super(value);
   }
   
   public String getName()
   {
      // The case labels are the public int constants, so any change to a constant's value also
      // changes which branch it takes.
      switch (getValue())
      {
         case Code128StartSet.SET_A_VALUE:
            return "";
         case Code128StartSet.SET_B_VALUE:
            return "";
         case Code128StartSet.SET_C_VALUE:
            return "";
         default:
            return String.valueOf(getValue());
      }
   }
   
   public boolean equals(Object object)
   {
      if (object instanceof Code128StartSet)
      {
         Code128StartSet code128StartSet = (Code128StartSet) object;
         // Only the wrapped int is compared, so equality does not depend on object identity.
         return code128StartSet.getValue() == getValue();
      }
      return false;
   }
   
   public String toString()
   {
     return getName();
   } 
}
