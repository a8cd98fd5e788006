/*
 * List element whose attribute parsing, list-style handling and element closing all come from the
 * inherited bullet-list constructor; only the kind constant and the label differ. The label is
 * computed once at class load.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlOrderedListElement extends HtmlBulletListElement {
   private static final String TAG_NAME = decodeString(102, decodeChars(""));

   /**
    * The parent constructor has already read every attribute and finished the element, so nothing
    * more may be read from the reader here.
    */
   public HtmlOrderedListElement(HtmlReader reader, HtmlOptions options) {
      super(reader, options);
   }

   @Override
   public int getKind() {
      return 123893;
   }

   @Override
   public String getLabel() {
      return TAG_NAME;
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u0077';
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         chars[index] ^= key ^ (char)(index % 7 == 0 ? 1 : (index % 7 == 1 ? 63 : (index % 7 == 2 ? 30 : (index % 7 == 3 ? 21 : (index % 7 == 4 ? 10 : (index % 7 == 5 ? 98 : 119))))));
         ++index;
      }

      return (new String(chars)).intern();
   }
}
