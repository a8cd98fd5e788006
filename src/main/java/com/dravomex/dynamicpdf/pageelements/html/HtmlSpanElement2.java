/*
 * Reads one element from an HtmlReader. It keeps the first name, attributes and non-null parsed
 * content on the base class, and sends any other attribute code to addAttribute. It finishes with
 * endElement once the reader is at its end. getKind returns a constant code, and getLabel returns
 * the string decoded by the static initializer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlSpanElement2 extends BaseHtmlElement {
   private static final String tagName = decodeString(121, prepareKey(""));

   HtmlSpanElement2(HtmlReader reader, HtmlOptions options) {
      // getFlag drives the loop. Zero lets each handled case continue to the next code. Nonzero
      // makes it fall through to addAttribute and break after the first code.
      int flag = getFlag();

      while(!reader.isAtEnd()) {
         switch(reader.readAttributeCode()) {
         case 3407:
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
            if (content != null) {
               // The content is parsed over its full range, 0 to its length, and the result is
               // wrapped in a ParsedElement.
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

      // This runs after the loop in every case, even when no code was read.
      reader.endElement();
   }

   @Override
   public int getKind() {
      return 46073;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   // a short input has its first character masked
   private static char[] prepareKey(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length == 1) {
         chars[0] ^= 34;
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
            key = 103;
            break;
         case 1:
            key = 95;
            break;
         case 2:
            key = 82;
            break;
         case 3:
            key = 102;
            break;
         case 4:
            key = 1;
            break;
         case 5:
            key = 87;
            break;
         default:
            key = 34;
         }

         // At index 3, the key is 102, and 121 ^ 102 is 31, which is XORed into that character.
         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }

      return (new String(chars)).intern();
   }
}
