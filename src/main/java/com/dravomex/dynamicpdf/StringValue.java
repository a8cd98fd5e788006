/*
 * Wraps one string as a value that getType reports as 51 and that write hands to the writer's
 * onStringWrite.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class StringValue extends PdfValue {
   String value = null;
   /**
    * Set from the same argument as the inherited attributes field, so both hold the same
    * reference.
    */
   final AttributeObject attributes10;

   StringValue(AttributeObject attributes, String value) {
      super(attributes, null);
      this.attributes10 = attributes;
      this.value = value;
   }

   String getValue() {
      return this.value;
   }

   void setValue(String value) {
      this.value = value;
   }

   @Override
   byte getType() {
      return 51;
   }

   @Override
   void write(DocumentWriter writer) {
      // Writing goes through onStringWrite, not the writeText call that StringArray uses for its
      // entries.
      writer.onStringWrite(this.value);
   }
}
