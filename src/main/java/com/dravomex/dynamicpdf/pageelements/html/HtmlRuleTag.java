/*
 * Builds a rule element by draining an HtmlReader in its constructor. It stores the first name,
 * attribute set and non-null parsed text, and passes other tokens to the base class.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
*  This class is for internal use. Represents an rule tag element in
*  an HTML document.
**/
class HtmlRuleTag extends BaseHtmlElement {

   HtmlRuleTag(HtmlReader reader, HtmlOptions options) {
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
               String value = reader.readText();
               // The text is parsed from offset zero over its full length.
               if (value != null)
                  super.setContent(new ParsedElement(options.parseAttributes(value.toCharArray(), 0, value.length())));
               break;
            default:
               super.addAttribute(reader);
         }
      }
      // The reader is closed once atEnd reports true, so it should not be reused after
      // construction.
      reader.close();
   }

   @Override
   public int getKind() {
      return 32;
   }

   @Override
   public String getLabel() {
      return "";
   }
}
