/*
 * Builds one element from an HtmlReader by pulling attribute codes until the reader reports its
 * end. The name, the attributes and the parsed content are stored on the base class, and any other
 * code is handed to addAttribute. The element is then closed with endElement. A fixed kind code
 * and a label decoded once when the class loads identify the element.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlBreakElement extends BaseHtmlElement {
   private static final String tagName = decodeString(7, prepareKey(""));

   HtmlBreakElement(HtmlReader reader, HtmlOptions options) {
      // The getFlag result sets the loop shape. When it is zero, each handled case goes on to the
      // next code. When it is nonzero, a handled case falls through the later cases into
      // addAttribute, and the loop stops after one pass.
      int flag = getFlag();

      while(!reader.isAtEnd()) {
         switch(reader.readAttributeCode()) {
         case 3407:
            // A repeated name code is skipped without any read call, so the first name stays.
            if (super.getName() != null) {
               continue;
            }
            super.setName(reader.readName());
            if (flag == 0) {
               continue;
            }
         case 545266181:
            if (super.getAttributes() != null) {
               continue;
            }
            super.setAttributes(reader.readAttributes());
            if (flag == 0) {
               continue;
            }
         case 144877216:
            if (super.getContent() != null) {
               continue;
            }
            String content = reader.readContent();
            // Null content leaves the content unset, so a later content code can still fill it.
            if (content != null) {
               super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
            }

            if (flag == 0) {
               continue;
            }
         default:
            super.addAttribute(reader);
         }

         if (flag != 0) {
            break;
         }
      }

      reader.endElement();
   }

   @Override
   public int getKind() {
      return 142298369;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   // a short input has its first character masked
   private static char[] prepareKey(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length == 1) {
         chars[0] ^= 24;
      }

      return chars;
   }

   // XOR-decodes the characters with the seed and a key that cycles every seven positions
   private static String decodeString(int seed, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int key;
         switch(index % 7) {
         case 0:
            key = 73;
            break;
         case 1:
            key = 45;
            break;
         case 2:
            key = 40;
            break;
         case 3:
            key = 105;
            break;
         case 4:
            key = 63;
            break;
         case 5:
            key = 60;
            break;
         default:
            key = 24;
         }

         // Each character is XORed with seed ^ key. Applying the same pair again restores the
         // input.
         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }

      return (new String(chars)).intern();
   }
}
