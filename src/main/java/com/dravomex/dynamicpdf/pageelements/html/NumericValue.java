/*
 * Attribute value holding a float and its CssUnit. The unit starts as None until setUnit is
 * called, and asNumeric returns this.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class NumericValue extends AttributeValue {
   float number;
   CssUnit unit = CssUnit.None;

   public NumericValue(float number) {
      this.number = number;
   }

   public float getNumber() {
      return this.number;
   }

   public void setNumber(float number) {
      this.number = number;
   }

   @Override
   public NumericValue asNumeric() {
      return this;
   }

   public CssUnit getUnit() {
      return this.unit;
   }

   public void setUnit(CssUnit unit) {
      this.unit = unit;
   }
}
