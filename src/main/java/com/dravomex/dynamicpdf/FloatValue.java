/*
 * Wraps one float as a value: write emits it with writeNumber, and getType reports 50.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatValue extends PdfValue {
   float value = 0.0F;
   /**
    * Set from the same argument as the inherited attributes field, so both hold the same
    * reference.
    */
   final AttributeObject attributes4;

   FloatValue(AttributeObject attributes, float value) {
      super(attributes, null);
      this.attributes4 = attributes;
      this.value = value;
   }

   float getValue() {
      return this.value;
   }

   void setValue(float value) {
      this.value = value;
   }

   @Override
   byte getType() {
      return 50;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeNumber(this.value);
   }
}
