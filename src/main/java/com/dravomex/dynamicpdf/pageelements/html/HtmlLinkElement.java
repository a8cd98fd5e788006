/*
 * Parses an element from an HtmlReader. It collects the base-class name, attributes and content
 * plus three fields of its own: a lowercased mode, a presence flag and a value. Codes it does not
 * handle go to addAttribute, and endElement closes the element after the loop. Package-level
 * getters expose the three fields to other code in this package.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlLinkElement extends BaseHtmlElement {
   private String mode = null;
   private boolean flag2;
   private String value;
   private static final String tagName = decodeString(82, prepareKey(""));

   HtmlLinkElement(HtmlReader reader, HtmlOptions options) {
      // The negated flag gives the same loop shape as the other readers. Nonzero continues after
      // each case, and zero falls through to addAttribute and breaks after one code.
      int flag = getNegatedFlag();
      // These two start as false and null before any code is read. The mode starts as null from
      // its initializer.
      this.flag2 = false;
      this.value = null;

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
         case 2235034:
            // Unlike the name, the attributes and the content, the mode has no already-set check,
            // so a later occurrence replaces it. The value is lowercased, so "XY" is stored as
            // "xy".
            this.mode = reader.readValue().toLowerCase();
            if (flag != 0) {
               continue;
            }
         case 956344229:
            // This code only marks presence. Nothing is read from the reader for it.
            this.flag2 = true;
            if (flag != 0) {
               continue;
            }
         case 143556695:
            // There is no already-set check here, so the last occurrence wins.
            this.value = reader.readValue();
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
      return 426354867;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   String getMode() {
      return this.mode;
   }

   String getValue() {
      return this.value;
   }

   /**
    * Autoboxes the primitive field, so the result is never null.
    */
   Boolean getFlag2() {
      return this.flag2;
   }

   // a short input has its first character masked
   private static char[] prepareKey(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length == 1) {
         chars[0] ^= 60;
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
            key = 79;
            break;
         case 1:
            key = 16;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 62;
            break;
         case 4:
            key = 25;
            break;
         case 5:
            key = 91;
            break;
         default:
            key = 60;
         }

         // At index 0, the key is 79, so the character is XORed with 82 ^ 79, which is 29.
         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }

      return (new String(chars)).intern();
   }
}
