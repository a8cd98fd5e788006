package com.dravomex.dynamicpdf.pageelements.html;

class HtmlListElement2 extends BaseHtmlElement {
   private LineStyle2 kind = LineStyle2.NONE;
   private static final String[] keywords;

   static {
      String[] values = new String[5];
      java.util.Arrays.fill(values, "");
      int count = 0;

      // each packed string holds segments whose length is given by the character before them
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\u0003';
      int position = -1;
      while (!packed.isEmpty()) {
         position++;
         String decoded = decodeString(44, prepareKey(packed.substring(position, position + segmentLength)));
         values[count++] = decoded;
         if ((position += segmentLength) >= packedLength) {
            break;
         }
         segmentLength = packed.charAt(position);
      }

      String packedTail = "";
      int packedTailLength = packedTail.length();
      char tailSegmentLength = '\u0005';
      int tailPosition = -1;
      while (!packedTail.isEmpty()) {
         tailPosition++;
         String decoded = decodeString(111, prepareKey(packedTail.substring(tailPosition, tailPosition + tailSegmentLength)));
         values[count++] = decoded;
         if ((tailPosition += tailSegmentLength) >= packedTailLength) {
            break;
         }
         tailSegmentLength = packedTail.charAt(tailPosition);
      }

      keywords = values;
   }

   HtmlListElement2(HtmlReader reader, HtmlOptions options) {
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
         case 623704577:
            if (this.kind != LineStyle2.NONE) {
               continue;
            }
            String style = reader.readValue().toLowerCase();
            selection: {
               if (style.equals(keywords[1])) {
                  this.kind = LineStyle2.DASHED;
                  if (flag != 0) {
                     break selection;
                  }
               }

               if (style.equals(keywords[3])) {
                  this.kind = LineStyle2.DOTTED;
                  if (flag != 0) {
                     break selection;
                  }
               }

               if (style.equals(keywords[0])) {
                  this.kind = LineStyle2.DOUBLE;
                  if (flag != 0) {
                     break selection;
                  }
               }

               if (style.equals(keywords[2])) {
                  this.kind = LineStyle2.GROOVE;
                  if (flag == 0) {
                     this.kind = LineStyle2.SOLID;
                  }
               } else {
                  this.kind = LineStyle2.SOLID;
               }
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

   public LineStyle2 getKind2() {
      return this.kind;
   }

   @Override
   public int getKind() {
      return 258605815;
   }

   @Override
   public String getLabel() {
      return keywords[4];
   }

   // a short input has its first character masked
   private static char[] prepareKey(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length == 1) {
         chars[0] ^= 105;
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
            key = 81;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 126;
            break;
         case 3:
            key = 37;
            break;
         case 4:
            key = 115;
            break;
         case 5:
            key = 126;
            break;
         default:
            key = 105;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
      }

      return (new String(chars)).intern();
   }
}
