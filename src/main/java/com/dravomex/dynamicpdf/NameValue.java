/*
 * Wraps any object whose toString() text is written as a name through writeName; getType reports
 * 55.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class NameValue extends PdfValue {
   Object value = null;
   final AttributeObject attributes8;

   NameValue(AttributeObject attributes, Object value) {
      super(attributes, null);
      this.attributes8 = attributes;
      this.value = value;
   }

   Object getValue() {
      return this.value;
   }

   void setValue(Object value) {
      this.value = value;
   }

   @Override
   byte getType() {
      return 55;
   }

   @Override
   void write(DocumentWriter writer) {
      // Value must be non-null here, since toString() is called on it.
      writer.writeName(this.value.toString());
   }
}
