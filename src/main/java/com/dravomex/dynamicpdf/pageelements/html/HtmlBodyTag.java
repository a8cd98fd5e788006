/*
 * Builds a body element by draining an HtmlReader in its constructor. It keeps the first name,
 * attribute set and parsed text it meets, and hands every other token to the base class. Its label
 * is a static string restored once at class load by toChars and decode.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
*  This class is for internal use. Represents an body tag element in
*  an HTML document.
**/
class HtmlBodyTag extends BaseHtmlElement {

   /**
    * Tokens are read until atEnd. The three guarded cases ignore repeats, so only the first stored
    * name, attribute set or content takes effect.
    */
   HtmlBodyTag(HtmlReader reader, HtmlOptions options) {
      while (!reader.atEnd()) {
         switch (reader.nextToken()) {
            case 3407:
               if (super.getName() != null)
                  break;
               super.setName(reader.readName());
               break;
            case 545266181:
               if (super.getAttributes() != null)
                  break;
               super.setAttributes(reader.readAttributes());
               break;
            case 144877216:
               if (super.getContent() != null)
                  break;
               String value = reader.readText();
               // A null read leaves content unset, so a later text token can still fill it.
               if (value != null)
                  super.setContent(new ParsedElement(options.parseAttributes(value.toCharArray(), 0, value.length())));
               break;
            default:
               super.addAttribute(reader);
         }
      }
      // The reader is closed once drained, so callers should not read from it after construction.
      reader.close();
   }

   @Override
   public int getKind() {
      return 34721;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   private static final String tagName = decode(51, toChars(""));

   // Restores a string that is stored in encoded form.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x18;
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 61;
               break;
            case 1:
               mask = 13;
               break;
            case 2:
               mask = 39;
               break;
            case 3:
               mask = 9;
               break;
            case 4:
               mask = 121;
               break;
            case 5:
               mask = 75;
               break;
            default:
               mask = 24;
               break;
         }
         // The mask cycles every seven indices. At index 8 it is 13, so with key 51 the char is
         // XORed with 51 ^ 13 = 62.
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
