/*
 * List element that reuses the bullet-list constructor to read its attributes and close the
 * element; it differs only in its kind constant and label. The label is a constant computed once
 * at class load by the local helpers.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlDefinitionListElement extends HtmlBulletListElement {
   private static final String TAG_NAME = decodeString(24, decodeChars(""));

   HtmlDefinitionListElement(HtmlReader reader, HtmlOptions options) {
      super(reader, options);
   }

   @Override
   public int getKind() {
      return 9327125;
   }

   @Override
   public String getLabel() {
      return TAG_NAME;
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u0067';
      }

      return chars;
   }

   /**
    * XORs each char with the key combined with a mask that repeats every seven positions, then
    * interns the result so equal labels share one instance.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         chars[index] ^= key ^ (char)(index % 7 == 0 ? 77 : (index % 7 == 1 ? 45 : (index % 7 == 2 ? 18 : (index % 7 == 3 ? 32 : (index % 7 == 4 ? 74 : (index % 7 == 5 ? 29 : 103))))));
         ++index;
      }

      return (new String(chars)).intern();
   }
}
