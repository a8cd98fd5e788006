/*
 * Holds an array of strings as a value that writes each entry as text inside an array, and reports
 * type code 54.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class StringArray extends PdfValue {
   String[] values = null;
   /**
    * Set from the same argument as the inherited attributes field, so both hold the same
    * reference.
    */
   final AttributeObject attributes9;

   StringArray(AttributeObject attributes, String[] values) {
      super(attributes, null);
      this.attributes9 = attributes;
      this.values = values;
   }

   String[] getValues() {
      return this.values;
   }

   void setValues(String[] values) {
      this.values = values;
   }

   @Override
   byte getType() {
      return 54;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeArrayOpen();
      String[] names = Resource.getNames();
      int index = 0;

      // Values must be non-null here; each entry goes through writeText in order.
      while(index < this.values.length) {
         writer.writeText(this.values[index]);
         ++index;
         if(names == null) {
            break;
         }
      }

      writer.writeArrayClose();
   }
}
