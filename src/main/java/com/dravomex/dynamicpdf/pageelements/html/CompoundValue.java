/*
 * Attribute value wrapping a mutable BorderStyle2; asCompound returns this, so a caller holding an
 * AttributeValue gets this object back, and null from the other as-methods.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class CompoundValue extends AttributeValue {
   BorderStyle2 value;

   public CompoundValue(BorderStyle2 value) {
      this.value = value;
   }

   public BorderStyle2 getValue() {
      return this.value;
   }

   public void setValue(BorderStyle2 value) {
      this.value = value;
   }

   @Override
   public CompoundValue asCompound() {
      return this;
   }
}
