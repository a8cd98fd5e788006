/*
 * Holds one mutable InheritableBoolean, which is INHERIT unless a value is passed to the
 * constructor.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

public class InheritableBooleanHolder
{
   public InheritableBooleanHolder(InheritableBoolean value)
   {
      this.value = value;
   }

   public InheritableBooleanHolder()
   {

   }

   public InheritableBoolean value = InheritableBoolean.INHERIT;

}
