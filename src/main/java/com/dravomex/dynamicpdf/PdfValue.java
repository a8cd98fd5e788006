/*
 * Base of the value types written into the document. Each subclass carries an AttributeObject,
 * reports a type code from getType and serializes itself in write. The base write and getType
 * throw GeneratorException, so a subclass must override both to be usable. The shown subclasses
 * all come in through the tagged constructor and pass null for the tag. The exception messages are
 * built once, when the class loads, by the static initializer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

abstract class PdfValue {
   final AttributeObject attributes;
   /**
    * Entry 0 is the message thrown by write, and entry 1 the message thrown by getType.
    */
   private static final String[] messages;

   static {
      String[] decoded = new String[2];
      // Pre-filled so that an entry no chunk reaches holds a String rather than null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\u0016';
      int offset = -1;

      // Each chunk is prefixed by its length; the first length is fixed.
      while (!packed.isEmpty()) {
         // Skips the length character in front of each chunk; on the first pass it only moves from
         // -1 to 0, because the first chunk has no length character.
         ++offset;
         String value = xorToString(48, toCharArray(packed.substring(offset, offset + chunkLength)));
         decoded[count++] = value;
         if((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(offset);
      }

      messages = decoded;
   }

   private PdfValue(AttributeObject attributes) {
      this.attributes = attributes;
   }

   void write(DocumentWriter writer) {
      throw new GeneratorException(messages[0]);
   }

   byte getType() {
      throw new GeneratorException(messages[1]);
   }

   /**
    * The tag argument is never read; it only selects this constructor.
    */
   PdfValue(AttributeObject attributes, ValueConstructorTag tag) {
      this(attributes);
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      // A one-character chunk gets an extra XOR with 5 before xorToString runs.
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 5);
      }

      return chars;
   }

   private static String xorToString(int seed, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char current = chars[index];
         int key;
         switch(index % 7) {
         case 0:
            key = 71;
            break;
         case 1:
            key = 72;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 110;
            break;
         case 4:
            key = 20;
            break;
         case 5:
            key = 88;
            break;
         default:
            key = 5;
            break;
         }

         // Each character is XORed with seed combined with a key picked by its position modulo 7,
         // so the key pattern repeats every seven characters.
         chars[index] = (char)(current ^ (seed ^ key));
         ++index;
      }

      // Interned, so equal results share one String instance.
      return new String(chars).intern();
   }
}
