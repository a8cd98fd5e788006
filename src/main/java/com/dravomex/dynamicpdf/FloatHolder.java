/*
 * A mutable box around one public float, changeable through any shared reference.
 */
package com.dravomex.dynamicpdf;

public class FloatHolder
{
   public FloatHolder(float value)
   {
      this.value = value;
   }

   public float value = 0;
}
