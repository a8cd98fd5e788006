/*
 * Attribute value holding mutable text; asString returns this, while the inherited as-methods for
 * the other kinds return null.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class StringValue extends AttributeValue {
   String text;

   public StringValue(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }

   @Override
   public StringValue asString() {
      return this;
   }
}
