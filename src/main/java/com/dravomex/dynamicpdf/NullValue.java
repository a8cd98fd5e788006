/*
 * Stands for an absent value: getValue returns null, write calls writeNull, and getType reports
 * 57.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class NullValue extends PdfValue {
   final AttributeObject attributes7;

   /**
    * Being private, this constructor can be called only from within NullValue.
    */
   private NullValue(AttributeObject attributes) {
      super(attributes, null);
      this.attributes7 = attributes;
   }

   Object getValue() {
      return null;
   }

   @Override
   byte getType() {
      return 57;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeNull();
   }
}
