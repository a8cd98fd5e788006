package com.dravomex.dynamicpdf.pageelements.html;

class HtmlBulletListElement extends ListElementBase {
   private static final String[] strings;

   static {
      // The packed tables hold length-prefixed parts, each decoded on its own.
      String[] decoded = new String[4];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0006';
      int position = -1;

      while (!packed.isEmpty()) {
         ++position;
         decoded[count++] = decodeString(29, decodeChars(packed.substring(position, position + partLength)));
         if ((position += partLength) >= packedLength) {
            break;
         }

         partLength = packed.charAt(position);
      }

      String packed2 = "";
      int packedLength2 = "".length();
      char partLength2 = '\u0004';
      int position2 = -1;

      while (!packed2.isEmpty()) {
         ++position2;
         decoded[count++] = decodeString(107, decodeChars(packed2.substring(position2, position2 + partLength2)));
         if ((position2 += partLength2) >= packedLength2) {
            break;
         }

         partLength2 = packed2.charAt(position2);
      }

      strings = decoded;
   }

   HtmlBulletListElement(HtmlReader reader, HtmlOptions options) {
      int flag = BaseHtmlElement.getNegatedFlag();

      while(!reader.isEndOfAttributes()) {
         toUnknownAttribute: {
            toListStyle: {
               toContent: {
                  switch (reader.readAttributeKey()) {
                     case 3407:
                        if (super.getName() == null) {
                           super.setName(reader.readNameValue());
                           if (flag == 0) {
                              break;
                           }
                        }

                        continue;
                     case 2235034:
                        break toListStyle;
                     case 144877216:
                        break toContent;
                     case 545266181:
                        break;
                     default:
                        break toUnknownAttribute;
                  }

                  if (super.getAttributes() != null) {
                     continue;
                  }

                  super.setAttributes(reader.readAttributesValue());
                  if (flag != 0) {
                     continue;
                  }
               }

               if (super.getContent() != null) {
                  continue;
               }

               String content = reader.readRawValue();
               if (content != null) {
                  super.setContent(new ParsedElement(options.parseAttributes(content.toCharArray(), 0, content.length())));
               }

               if (flag != 0) {
                  continue;
               }
            }

            if (this.getListStyle() != ListStyleType2.Default) {
               continue;
            }

            String style = reader.readValue();
            styleChosen: {
               if (style.equals(strings[2])) {
                  this.setListStyle(ListStyleType2.Disc);
                  if (flag != 0) {
                     break styleChosen;
                  }
               }

               if (style.equals(strings[0])) {
                  this.setListStyle(ListStyleType2.Square);
                  if (flag != 0) {
                     break styleChosen;
                  }
               }

               if (style.equals(strings[3])) {
                  this.setListStyle(ListStyleType2.Circle);
                  if (flag == 0) {
                     this.setListStyle(ListStyleType2.Disc);
                  }
               } else {
                  this.setListStyle(ListStyleType2.Disc);
               }
            }

            if (flag != 0) {
               continue;
            }
         }

         super.addAttribute(reader);
         if (flag == 0) {
            break;
         }
      }

      reader.finishElement();
   }

   @Override
   public int getKind() {
      return 2595;
   }

   @Override
   public String getLabel() {
      return strings[1];
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u004f';
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         chars[index] ^= key ^ (char)(index % 7 == 0 ? 103 : (index % 7 == 1 ? 9 : (index % 7 == 2 ? 22 : (index % 7 == 3 ? 17 : (index % 7 == 4 ? 39 : (index % 7 == 5 ? 37 : 79))))));
         ++index;
      }

      return (new String(chars)).intern();
   }
}
