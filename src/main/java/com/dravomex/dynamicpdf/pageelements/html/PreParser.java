/*
 * Reads the children of an element with tag code 34721, keeping nested openings of that tag in the
 * reader's depth counter. Start tags raise the depth for that code and go to handleTag, but not to
 * recordTag. End tags 3418 and 11228793 stop parsing. The closing 34721 lowers the depth, never
 * below 1, and is added before returning. Other end tags are added and text is appended.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class PreParser extends BoxModel {

   PreParser(HtmlReader reader, ElementList parent, RenderContext context) {
      super(reader, parent, context);
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getFlag();
      while (!this.reader().atEnd()) {
         this.reader().advance();
         if(this.reader().isStartTag()) {
            if(this.reader().tagCode() == 34721) {
               this.reader().setDepth(this.reader().getDepth() + 1);
            }

            this.handleTag(this.reader().tagCode());
            if(flag == 0) {
               continue;
            }
         }

         if(this.reader().isEndTag()) {
            switch (this.reader().tagCode()) {
               case 1977:
                  this.handleTag(this.reader().tagCode());
                  // With a nonzero flag, end tag 1977 ends the parse once handleTag has run.
                  if(flag != 0) {
                     return;
                  }
                  continue;
               case 3418:
               case 11228793:
                  return;
               case 34721:
                  if(this.reader().getDepth() > 1) {
                     this.reader().setDepth(this.reader().getDepth() - 1);
                  }

                  this.addTag(this.reader().tagCode());
                  return;
               default:
                  this.addTag(this.reader().tagCode());
                  if(flag != 0) {
                     break;
                  }
                  continue;
            }
         }

         if(!this.reader().isText()) {
            continue;
         }

         this.appendText();
         // With a nonzero flag, parse returns after the first appended text.
         if(flag != 0) {
            break;
         }
      }

   }
}
