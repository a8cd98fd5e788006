package com.dravomex.dynamicpdf.pageelements.html;

public class NumericValue extends AttributeValue {
   float number;
   Unit unit = Unit.None;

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

   public Unit getUnit() {
      return this.unit;
   }

   public void setUnit(Unit unit) {
      this.unit = unit;
   }
}
