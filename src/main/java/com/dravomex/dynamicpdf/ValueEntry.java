/*
 * Extends FieldEntry's output with one more named entry and a space, lets the writer run
 * onPrepare, then closes the dictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class ValueEntry extends FieldEntry {
   private boolean enabled = false;

   ValueEntry(String field, boolean enabled, String checked, boolean createStyle) {
      super(field, checked, createStyle);
      this.enabled = enabled;
   }

   // Writes the /V entry and closes the dictionary
   @Override
   void writeTo(DocumentWriter writer) {
      super.writeTo(writer);
      writer.writeName((byte)86);
      writer.writeByte((byte)32);
      writer.onPrepare();
      writer.writeDictionaryClose();
   }
}
