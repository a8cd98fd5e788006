/*
 * Base attribute value whose as-methods all return null; CompoundValue, NumericValue and
 * StringValue each override their matching method to return themselves.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class AttributeValue extends StyleBase {
   public CompoundValue asCompound() {
      return null;
   }

   public NumericValue asNumeric() {
      return null;
   }

   public StringValue asString() {
      return null;
   }
}
