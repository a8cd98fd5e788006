/*
 * Builds an option element from an HtmlReader, adding two presence flags and two string values to
 * the shared name, attributes and text. Package getters expose these four values. All four fields
 * are reset before the token loop, and the reader is closed once drained.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
*  This class is for internal use. Represents an option tag element
*  in an HTML document.
**/
class HtmlOptionTag extends BaseHtmlElement {
   private boolean empty;
   private String name4;
   private boolean checked;
   private String title;

   HtmlOptionTag(HtmlReader reader, HtmlOptions options) {
      empty = false;
      name4 = null;
      checked = false;
      title = null;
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
               String value2 = reader.readText();
               if (value2 != null)
                  super.setContent(new ParsedElement(options.parseAttributes(value2.toCharArray(), 0, value2.length())));
               break;
            // This flag is set by the token's presence alone, and so is checked below; nothing is
            // read for either.
            case 956344229:
               empty = true;
               break;
            case 143556695:
               // name4 keeps its first read value, while a null read leaves it open for a later
               // token.
               if (name4 != null)
                  break;
               name4 = reader.readValue();
               break;
            case 86255124:
               checked = true;
               break;
            case 673419368:
               // Unlike name4, title has no guard. Each title token overwrites the previous one
               // and the last wins, even if it reads null.
               title = reader.readValue();
               break;
            default:
               super.addAttribute(reader);
         }
      }
      reader.close();
   }

   @Override
   public int getKind() {
      return 423471123;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   boolean isEmpty() {
      return empty;
   }

   String getName4() {
      return name4;
   }

   boolean isChecked() {
      return checked;
   }

   String getTitle() {
      return title;
   }

   /**
    * The label string is restored once at class load and shared by all instances.
    */
   private static final String tagName = decode(126, toChars(""));

   // Restores a string that is stored in encoded form.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x10;
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 77;
               break;
            case 1:
               mask = 75;
               break;
            case 2:
               mask = 7;
               break;
            case 3:
               mask = 100;
               break;
            case 4:
               mask = 26;
               break;
            case 5:
               mask = 10;
               break;
            default:
               mask = 16;
               break;
         }
         // At index 3 the mask is 100, so with key 126 the char is XORed with 126 ^ 100 = 26.
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
