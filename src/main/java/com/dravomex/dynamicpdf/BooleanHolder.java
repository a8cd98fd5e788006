/*
 * Wraps one public, mutable boolean that callers read and overwrite.
 */
package com.dravomex.dynamicpdf;

public class BooleanHolder
{
   public BooleanHolder(boolean value)
   {
      this.value = value;
   }

   public boolean value = false;

}
