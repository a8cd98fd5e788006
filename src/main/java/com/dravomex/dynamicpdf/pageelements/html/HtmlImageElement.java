/*
 * Holds an image element's src, alt and title together with an alignment. parse fills the name,
 * the attributes and the content on the base class plus the three image fields from reader codes.
 * Codes not handled here go to addAttribute. The reader constructor calls parse at once. The
 * no-argument constructor leaves that for later.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlImageElement extends BaseHtmlElement {
   private String src = null;
   private String alt;
   private String title = null;
   /**
    * parse never sets this. It stays None unless setAlign is called.
    */
   private TextAlign2 align = TextAlign2.None;
   private static final String tagName = decodeString(25, prepareKey(""));

   /**
    * Every field stays at its default. parse can be run later with a reader to fill them.
    */
   HtmlImageElement() {
   }

   HtmlImageElement(HtmlReader reader, HtmlOptions options) {
      this.parse(reader, options);
   }

   /**
    * Fields that are already non-null are kept, because each case skips them. Calling parse on a
    * filled element only adds what is still missing.
    */
   void parse(HtmlReader reader, HtmlOptions options) {
      // When the negated flag is nonzero, each case continues. When it is zero, the src case falls
      // into alt, then title, then addAttribute, and the loop ends after one code.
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
         case 677666251:
            if (this.src != null) {
               continue;
            }
            // src and alt are read with readValue. A repeated code is skipped, so the first value
            // wins.
            this.src = reader.readValue();
            if (flag != 0) {
               continue;
            }
         case 6898202:
            if (this.alt != null) {
               continue;
            }
            this.alt = reader.readValue();
            if (flag != 0) {
               continue;
            }
         case 1617181893:
            if (this.title != null) {
               continue;
            }
            // Unlike src and alt, the title is read with readText.
            this.title = reader.readText();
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

      // This closes the element whether the loop ended at the reader's end or by the break.
      reader.endElement();
   }

   public String getSrc() {
      return this.src;
   }

   public String getAlt() {
      return this.alt;
   }

   public String getTitle() {
      return this.title;
   }

   TextAlign2 getAlign() {
      return this.align;
   }

   void setAlign(TextAlign2 align) {
      this.align = align;
   }

   @Override
   public int getKind() {
      return 11228793;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   // a short input has its first character masked
   private static char[] prepareKey(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length == 1) {
         // The mask 88 is the same value as the last key in decodeString's seven-step cycle.
         chars[0] ^= 88;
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
            key = 41;
            break;
         case 1:
            key = 6;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 39;
            break;
         case 4:
            key = 25;
            break;
         case 5:
            key = 4;
            break;
         default:
            key = 88;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }

      // Interning makes the decoded label a single shared String instance.
      return (new String(chars)).intern();
   }
}
