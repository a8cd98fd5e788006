/*
 * Parses an element from an HtmlReader or, through a second constructor, just records a given kind
 * code. Parsing loops over attribute codes, fills the name, the attributes and the content on the
 * base class once each, and passes other codes to addAttribute before calling endElement. getKind
 * reports the instance field rather than a constant.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlFontElement extends BaseHtmlElement {
   /**
    * Starts at 1977 and is what getKind returns. The int constructor replaces it, while the reader
    * constructor never assigns it and so keeps 1977.
    */
   int typeCode = 1977;
   private static final String tagName = decodeString(99, prepareKey(""));

   /**
    * Reads nothing from any reader, so the name, the attributes and the content stay as the base
    * class starts them. Only the kind code is set.
    */
   HtmlFontElement(int typeCode) {
      this.typeCode = typeCode;
   }

   public HtmlFontElement(HtmlReader reader, HtmlOptions options) {
      // With the negated flag nonzero, each handled case continues the loop. With it zero, control
      // falls through into addAttribute and the loop breaks after one code.
      int flag = getNegatedFlag();

      while(!reader.isAtEnd()) {
         switch(reader.readAttributeCode()) {
         case 3407:
            if (super.getName() != null) {
               continue;
            }
            super.setName(reader.readName());
            if (flag != 0) {
               continue;
            }
         case 545266181:
            if (super.getAttributes() != null) {
               continue;
            }
            super.setAttributes(reader.readAttributes());
            if (flag != 0) {
               continue;
            }
         case 144877216:
            if (super.getContent() != null) {
               continue;
            }
            String content = reader.readContent();
            if (content != null) {
               super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
            }

            if (flag != 0) {
               continue;
            }
         default:
            super.addAttribute(reader);
         }

         if (flag == 0) {
            break;
         }
      }

      reader.endElement();
   }

   @Override
   public int getKind() {
      return this.typeCode;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   // a short input has its first character masked
   private static char[] prepareKey(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length == 1) {
         // The mask 45 equals the key that decodeString uses at positions 6, 13 and so on.
         chars[0] ^= 45;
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
            key = 64;
            break;
         case 1:
            key = 125;
            break;
         case 2:
            key = 90;
            break;
         case 3:
            key = 116;
            break;
         case 4:
            key = 16;
            break;
         case 5:
            key = 117;
            break;
         default:
            key = 45;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }

      // Interning makes each decoded label a shared canonical String instance.
      return (new String(chars)).intern();
   }
}
