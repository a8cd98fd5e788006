/*
 * Element that takes no attributes of its own: the constructor only tells the reader to finish the
 * element, and getKind and getLabel return fixed values.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlLineBreakElement extends BaseHtmlElement {
   private static final String TAG_NAME = decodeString(3, decodeChars(""));

   HtmlLineBreakElement(HtmlReader reader) {
      reader.finishElement();
   }

   @Override
   public int getKind() {
      return 8099429;
   }

   @Override
   public String getLabel() {
      return TAG_NAME;
   }

   /**
    * A one-char input is XORed once here and again in decodeString, so its single char is
    * transformed twice.
    */
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u0012';
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         chars[index] ^= key ^ (char)(index % 7 == 0 ? 100 : (index % 7 == 1 ? 14 : (index % 7 == 2 ? 120 : (index % 7 == 3 ? 53 : (index % 7 == 4 ? 64 : (index % 7 == 5 ? 125 : 18))))));
         ++index;
      }

      return (new String(chars)).intern();
   }
}
