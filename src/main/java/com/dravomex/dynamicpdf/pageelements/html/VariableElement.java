package com.dravomex.dynamicpdf.pageelements.html;

class VariableElement extends BaseHtmlElement {

   private static final String tagName = decodeString(37, decodeChars(""));

   VariableElement(HtmlReader scanner, RenderContext ctx) {
      int flag = BaseHtmlElement.getFlag();

      while (!scanner.isEnd()) {
         other: {
            styleContent: {
               switch (scanner.attributeCode()) {
                  case 3407:
                     if(this.getName() == null) {
                        this.setName(scanner.readName());
                        if(flag != 0) {
                           break;
                        }
                     }
                     continue;
                  case 144877216:
                     break styleContent;
                  case 545266181:
                     break;
                  default:
                     break other;
               }
               if(this.getAttributes() != null) {
                  continue;
               }
               this.setAttributes(scanner.readAttributes());
               if(flag == 0) {
                  continue;
               }
            }
            if(this.getContent() != null) {
               continue;
            }
            String text = scanner.readText();
            if(text != null) {
               this.setContent(new SelectorQuery(ctx.parseSelectors(text.toCharArray(), 0, text.length())));
            }
            if(flag == 0) {
               continue;
            }
         }

         this.addAttribute(scanner);
         if(flag != 0) {
            break;
         }
      }

      scanner.consumeEndTag();
   }

   @Override
   public int getKind() {
      return 122967;
   }

   @Override
   public String getLabel() {
      return tagName;
   }

   private static char[] decodeChars(String source) {

      char[] initial$ = source.toCharArray();
      if (initial$.length == 1) {
        initial$[0] ^= '\u0001';
      }
      return initial$;
   }

   private static String decodeString(int caller, char[] initial) {
      char[] result = initial;
      int i = initial.length;
      int methodId = caller;

      for (int offset = 0; i > offset; ++offset) {
         int pos = offset % 7;
         char c = result[offset];
         byte key = 0;
         switch (pos) {
            case 0:
               key = 43;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 122;
               break;
            case 4:
               key = 59;
               break;
            case 5:
               key = 66;
               break;
            default:
               key = 1;
         }

         result[offset] = (char)(c ^ methodId ^ key);
      }

      return (new String(result)).intern();
   }

}
