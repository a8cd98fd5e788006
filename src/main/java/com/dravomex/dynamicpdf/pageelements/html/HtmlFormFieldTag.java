package com.dravomex.dynamicpdf.pageelements.html;

/**
*  This class is for internal use. Represents an text form field tag 
*  element in an HTML document.
**/
class HtmlFormFieldTag extends BaseHtmlElement {
   private LineStyle2 type;

   HtmlFormFieldTag(HtmlReader reader, HtmlOptions options) {
      type = LineStyle2.NONE;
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
            case 623704577:
               String value = reader.readValue();
               if (type == LineStyle2.NONE && value != null) {
                  value = value.toLowerCase();
                  if (value.equals(KEYWORDS[1])) {
                     type = LineStyle2.DOTTED;
                     break;
                  }
                  if (value.equals(KEYWORDS[2])) {
                     type = LineStyle2.DASHED;
                     break;
                  }
                  if (value.equals(KEYWORDS[3])) {
                     type = LineStyle2.SOLID;
                     break;
                  }
                  if (value.equals(KEYWORDS[0])) {
                     type = LineStyle2.RIDGE;
                     break;
                  }
                  type = LineStyle2.DOTTED;
                  break;
               }
               break;
            default:
               super.addAttribute(reader);
         }
      }
      reader.close();
   }

   @Override
   public int getKind() {
      return 33;
   }

   @Override
   public String getLabel() {
      return "";
   }

   LineStyle2 getType() {
      return type;
   }

   private static final String[] KEYWORDS;

   static {
      String[] keywords = new String[4];
      java.util.Arrays.fill(keywords, "");
      int count = 0;
      // each part after the first is preceded by its length
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u0007';
      int offset = -1;
      while (!packed.isEmpty()) {
         offset++;
         keywords[count++] = decode(109, toChars(packed.substring(offset, offset + partLength)));
         if ((offset += partLength) >= packedLength)
            break;
         partLength = packed.charAt(offset);
      }
      String packed2 = "";
      int packedLength2 = packed2.length();
      char partLength2 = '\u0005';
      int offset2 = -1;
      while (!packed2.isEmpty()) {
         offset2++;
         keywords[count++] = decode(115, toChars(packed2.substring(offset2, offset2 + partLength2)));
         if ((offset2 += partLength2) >= packedLength2)
            break;
         partLength2 = packed2.charAt(offset2);
      }
      KEYWORDS = keywords;
   }

   // Restores a string that is stored in encoded form.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x74;
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 76;
               break;
            case 1:
               mask = 29;
               break;
            case 2:
               mask = 113;
               break;
            case 3:
               mask = 60;
               break;
            case 4:
               mask = 4;
               break;
            case 5:
               mask = 89;
               break;
            default:
               mask = 116;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
