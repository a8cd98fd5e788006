/*
 * Reads the children of an element with tag code 594666565 and uses the reader's depth counter to
 * follow nested openings of that same tag. Start tags of that code raise the depth, and every
 * start tag goes through handleTag and recordTag. End tags 3418 and 11228793 stop parsing without
 * being added. The closing 594666565 lowers the depth and is added before returning.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class MarqueeParser extends BoxModel {

   MarqueeParser(HtmlReader reader, ElementList parent, RenderContext ctx) {
      super(reader, parent, ctx);
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getNegatedFlag();
      while (!this.reader().atEnd()) {
         this.reader().advance();
         if(this.reader().isStartTag()) {
            if(this.reader().tagCode() == 594666565) {
               this.reader().setDepth(this.reader().getDepth() + 1);
            }

            this.handleTag(this.reader().tagCode());
            this.recordTag(this.reader().tagCode());
            if(flag != 0) {
               continue;
            }
         }

         if(this.reader().isEndTag()) {
            switch (this.reader().tagCode()) {
               case 1977:
                  // End tag 1977 gets handleTag as a start tag would; when flag is zero, parsing
                  // ends right after.
                  this.handleTag(this.reader().tagCode());
                  if(flag == 0) {
                     return;
                  }
                  continue;
               case 3418:
               case 11228793:
                  return;
               case 594666565:
                  // Depth is lowered only above 1, so it never drops below 1 here.
                  if(this.reader().getDepth() > 1) {
                     this.reader().setDepth(this.reader().getDepth() - 1);
                  }

                  this.addTag(this.reader().tagCode());
                  return;
               default:
                  this.addTag(this.reader().tagCode());
                  if(flag == 0) {
                     break;
                  }
                  continue;
            }
         }

         if(!this.reader().isText()) {
            continue;
         }

         // When flag is zero, the first appended text run ends the parse.
         this.appendText();
         if(flag == 0) {
            break;
         }
      }

   }
}
