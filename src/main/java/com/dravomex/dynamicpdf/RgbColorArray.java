/*
 * Holds RgbColor entries as a value that writes itself as an array of [r g b] number arrays, and
 * reports type code 56.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class RgbColorArray extends PdfValue {
   RgbColor[] colors = null;
   /**
    * Set from the same argument as the inherited attributes field, so both hold the same
    * reference.
    */
   final AttributeObject attributes2;

   RgbColorArray(AttributeObject attributes, RgbColor[] colors) {
      super(attributes, null);
      this.attributes2 = attributes;
      this.colors = colors;
   }

   RgbColor[] getColors() {
      return this.colors;
   }

   void setColors(RgbColor[] colors) {
      this.colors = colors;
   }

   @Override
   byte getType() {
      return 56;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeArrayOpen();
      String[] names = Resource.getNames();
      int index = 0;

      // Always writes four colors.
      while(index <= 3) {
         // Colors needs non-null entries at indexes 0 to 3; any entries after index 3 are not
         // written.
         writer.writeArrayOpen();
         writer.writeNumber(this.colors[index].getR());
         writer.writeNumber(this.colors[index].getG());
         writer.writeNumber(this.colors[index].getB());
         writer.writeArrayClose();
         ++index;
         if(names == null) {
            break;
         }
      }

      writer.writeArrayClose();
   }
}
