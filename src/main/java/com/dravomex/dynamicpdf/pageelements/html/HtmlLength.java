package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlLength extends CssValue {
   private SpacingValue value;
   private static final String[] keywords;

   // decodes the packed keyword strings; each part is prefixed by its length
   static {
      String[] decoded = new String[2];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      int length = "".length();
      char partLength = '\u0004';
      int pos = -1;

      while (!packed.isEmpty()) {
         ++pos;
         String part = xorDecode(72, toCharArrayXor(packed.substring(pos, pos + partLength)));
         decoded[index++] = part;
         if((pos += partLength) >= length) {
            break;
         }

         partLength = packed.charAt(pos);
      }

      keywords = decoded;
   }

   public HtmlLength(StyleParser p) {
      this.parse(p);
   }

   @Override
   void parse(StyleParser p) {
      int mode = StyleBase.getGlobalMode();
      if(p.startsWithNumber()) {
         IndentedElement length = p.parseLength(p.readWordValue().trim());
         this.value = new SpacingValue(UnitConverter.toPoints(new TargetHolder(length)));
         // while the mode flag is zero each case falls through to the next one
         switch(length.getElement().getValue()) {
         case 5:
         case 7:
            this.value.setUnit(length.getElement());
            if(mode != 0) {
               return;
            }
         case 1:
            this.value.setHidden(true);
            this.value.setUnit(length.getElement());
            if(mode != 0) {
               return;
            }
         default:
            this.value.setUnit(CssUnit.Points);
         }
      } else {
         String aux = p.readValue();
         this.value = new SpacingValue(0.0F);
         if(aux != null) {
            String valueText = aux.toLowerCase();
            boolean skipRest = false;
            if(valueText.equals(keywords[0])) {
               this.value.setEnabled(true);
               skipRest = mode != 0;
            }

            if(!skipRest) {
               if(valueText.equals(keywords[1])) {
                  this.value.setImportant(true);
                  if(mode == 0) {
                     this.value.setEnabled(true);
                  }
               } else {
                  this.value.setEnabled(true);
               }
            }

            if(mode != 0) {
               return;
            }
         }

         this.value.setEnabled(true);
      }

   }

   public SpacingValue getValue() {
      return this.value;
   }

   public void setValue(SpacingValue value) {
      this.value = value;
   }

   @Override
   public int getHashName2() {
      return 445130693;
   }

   @Override
   StyleBase getRenderer() {
      return this.value;
   }

   private static char[] toCharArrayXor(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) chars[0] ^= 'N';
      return chars;
   }

   private static String xorDecode(int key, char[] chars) {
      int x = key;
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         char mask = 78;
         switch(i % 7) {
         case 0:
            mask = 19;
            break;
         case 1:
            mask = 4;
            break;
         case 2:
            mask = 113;
            break;
         case 3:
            mask = 127;
            break;
         case 4:
            mask = 65;
            break;
         case 5:
            mask = 81;
         }

         char original = chars[i];
         chars[i] = (char)(original ^ x ^ mask);
      }

      return (new String(chars)).intern();
   }
}
