/*
 * Builds a list element from an HtmlReader, recording a numeric start and two presence flags
 * alongside the shared name, attributes and text; its getters expose these values. The start uses
 * Integer.MIN_VALUE as an unset marker. When no start was read, getStart falls back to a default
 * chosen by the compact flag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
*  This class is for internal use. Represents an list tag element in
*  an HTML document.
**/
class HtmlListTag extends BaseHtmlElement {
   private boolean started;
   private int start;
   private boolean compact;

   HtmlListTag(HtmlReader reader, HtmlOptions options) {
      started = false;
      // Integer.MIN_VALUE marks start as unread, and a read value equal to it is treated as unread
      // too.
      start = Integer.MIN_VALUE;
      compact = false;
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
            // The flag is set by the token's presence alone; no value is read for it here.
            case 956344229:
               started = true;
               break;
            case 2163680:
               // Only the first start token is read; later ones are skipped.
               if (start != Integer.MIN_VALUE)
                  break;
               start = reader.readInt();
               break;
            case 258710679:
               compact = true;
               break;
            default:
               super.addAttribute(reader);
         }
      }
      reader.close();
   }

   @Override
   public int getKind() {
      return 86147604;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   int getStart() {
      // With no start read, getStart returns 4 when compact and 1 otherwise. A read start of 7
      // returns 7 whatever compact is.
      if (start == Integer.MIN_VALUE)
         if (compact)
            return 4;
         else
            return 1;
      return start;
   }

   boolean hasStart() {
      // True only when a start was read, which lets callers tell an explicit 1 from the default.
      return start == Integer.MIN_VALUE ? false : true;
   }

   boolean isStarted() {
      return started;
   }

   boolean isCompact() {
      return compact;
   }

   private static final String tagName = decode(8, toChars(""));

   // Restores a string that is stored in encoded form.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x34;
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 111;
               break;
            case 1:
               mask = 13;
               break;
            case 2:
               mask = 10;
               break;
            case 3:
               mask = 62;
               break;
            case 4:
               mask = 96;
               break;
            case 5:
               mask = 52;
               break;
            default:
               mask = 52;
               break;
         }
         // The mask repeats every seven indices, and indices 5 and 6 both use 52. With key 8 and
         // mask 111 at index 0, the char is XORed with 103.
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
