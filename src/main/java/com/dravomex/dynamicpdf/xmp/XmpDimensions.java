/*
 * Holds a width, height and unit and writes them through an XmpWriter as one description. Package
 * code sets the values via a constructor or setters, and draw reads them. Draw takes its
 * surrounding text from a string table that the static initializer builds once, when the class
 * loads.
 */
package com.dravomex.dynamicpdf.xmp;

public class XmpDimensions extends XmpDataType {
   private float width;
   private float height;
   private String unit;
   private static String[] encodedStrings;

   /**
    * Leaves width and height at 0 and unit null until the setters run.
    */
   XmpDimensions() {
   }

   XmpDimensions(float width, float height, String unit) {
      this.width = width;
      this.height = height;
      this.unit = unit;
   }

   public float getWidth() {
      return this.width;
   }

   void setWidth(float width) {
      this.width = width;
   }

   public float getHeight() {
      return this.height;
   }

   void setHeight(float height) {
      this.height = height;
   }

   public String getUnit() {
      return this.unit;
   }

   void setUnit(String unit) {
      this.unit = unit;
   }

   /**
    * Opens the description, writes the three values each between two table entries, then writes
    * entry 0 last.
    */
   public void draw(XmpWriter writer) {
      writer.beginDescription(encodedStrings[6], encodedStrings[5]);
      writer.draw(encodedStrings[1] + this.width + encodedStrings[4]);
      writer.draw(encodedStrings[3] + this.height + encodedStrings[7]);
      // String concatenation turns a null unit into the text "null".
      writer.draw(encodedStrings[8] + this.unit + encodedStrings[2]);
      writer.draw(encodedStrings[0]);
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         // A one-character input is XORed with 'K' here and again in decode.
         chars[0] ^= 'K';
      }

      return chars;
   }

   // XORs each character with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char key;
         switch(i % 5) {
         case 0:
            key = '\u0015';
            break;
         case 1:
            key = '\u0016';
            break;
         case 2:
            key = 'n';
            break;
         case 3:
            key = '.';
            break;
         default:
            key = 'K';
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Entries are stored by index, and draw picks them by index, not in array order.
      String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
      encodedStrings = strings;
   }
}
