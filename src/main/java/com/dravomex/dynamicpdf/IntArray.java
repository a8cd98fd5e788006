/*
 * Holds an array of ints as a value that writes itself through DocumentWriter as an array of
 * numbers, and reports type code 52.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class IntArray extends PdfValue {
   int[] values = null;
   /**
    * Set from the same constructor argument as the inherited attributes field, so both hold the
    * same reference.
    */
   final AttributeObject attributes5;

   IntArray(AttributeObject attributes, int[] values) {
      super(attributes, null);
      this.attributes5 = attributes;
      this.values = values;
   }

   int[] getValues() {
      return this.values;
   }

   void setValues(int[] values) {
      this.values = values;
   }

   @Override
   byte getType() {
      return 52;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeArrayOpen();
      String[] names = Resource.getNames();
      int index = 0;

      // Values must be non-null here; an empty array writes only the array's open and close.
      while(index < this.values.length) {
         writer.writeNumber(this.values[index]);
         ++index;
         if(names == null) {
            break;
         }
      }

      writer.writeArrayClose();
   }
}
