/*
 * Builds a paragraph element in one of two ways. The empty constructor takes no input, while the
 * other drains an HtmlReader for its first name, attribute set and parsed text and hands other
 * tokens to the base class. Its label is a string restored at class load by toChars and decode.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
*  This class is for internal use. Represents an paragraph tag element
*  in an HTML document.
**/
class HtmlParagraphTag extends BaseHtmlElement {

   /**
    * Reads no tokens, so name, attributes and content stay as the base class starts them.
    */
   HtmlParagraphTag() {

   }

   HtmlParagraphTag(HtmlReader reader, HtmlOptions options) {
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
               // A null read leaves content unset for a later text token to fill.
               if (value != null)
                  super.setContent(new ParsedElement(options.parseAttributes(value.toCharArray(), 0, value.length())));
               break;
            default:
               super.addAttribute(reader);
         }
      }
      // The reader is closed once drained, so callers should not read from it afterwards.
      reader.close();
   }

   @Override
   public int getKind() {
      return 9705568;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   private static final String tagName = decode(24, toChars(""));

   // Restores a string that is stored in encoded form.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x1a;
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 94;
               break;
            case 1:
               mask = 127;
               break;
            case 2:
               mask = 87;
               break;
            case 3:
               mask = 9;
               break;
            case 4:
               mask = 37;
               break;
            case 5:
               mask = 29;
               break;
            default:
               mask = 26;
               break;
         }
         // Index 0 uses mask 94, so with key 24 the char is XORed with 24 ^ 94 = 70.
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
