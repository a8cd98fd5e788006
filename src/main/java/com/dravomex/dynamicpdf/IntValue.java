/*
 * Wraps one int as a value: write emits it with writeNumber, and getType reports 49.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class IntValue extends PdfValue {
   int value = 0;
   /**
    * Set from the same argument as the inherited attributes field, so both hold the same
    * reference.
    */
   final AttributeObject attributes6;

   IntValue(AttributeObject attributes, int value) {
      super(attributes, null);
      this.attributes6 = attributes;
      this.value = value;
   }

   int getValue() {
      return this.value;
   }

   void setValue(int value) {
      this.value = value;
   }

   @Override
   byte getType() {
      return 49;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeNumber(this.value);
   }
}
