/*
 * Reads one element from an HtmlReader into the base-class name, attributes and content. Any other
 * attribute code goes to addAttribute, and endElement runs afterwards. The element has no fields
 * of its own and reports the fixed kind 57.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTextElement3 extends BaseHtmlElement {
   HtmlTextElement3(HtmlReader reader, HtmlOptions options) {
      // A nonzero negated flag lets each case continue the loop. Zero falls through to
      // addAttribute and ends the loop after one code.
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
         default:
            super.addAttribute(reader);
         }

         if (flag == 0) {
            break;
         }
      }

      // This is reached whether the loop ran out of input or broke.
      reader.endElement();
   }

   @Override
   public int getKind() {
      return 57;
   }

   @Override
   public String getLabel() {
      return "";
   }
}
