/*
 * Reads the text of an option-like entry, appending each text token and adding a TextRange after
 * it. It stops at the first end tag, or at a start tag of code 423471123 or 506042859. Each start
 * tag is first offered to tryHandle with the position before the token, and handleTag runs only
 * when tryHandle declines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class OptionParser extends BoxModel {

   OptionParser(HtmlReader scanner, ElementList parent, RenderContext context) {
      super(scanner, parent, context);
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getFlag();
      while (!this.reader().atEnd()) {
         int pos = this.reader().position();
         this.reader().advance();
         handled: {
            if(this.reader().isStartTag()) {
               if(!this.tryHandle(this.reader().tagCode(), pos)) {
                  this.handleTag(this.reader().tagCode());
                  if(flag == 0) {
                     break handled;
                  }
               }

               if(this.reader().tagCode() == 423471123 || this.reader().tagCode() == 506042859) {
                  return;
               }
            } else {
               if(this.reader().isEndTag()) {
                  // Only end tag 423471123 is added; any other end tag ends the entry without
                  // being recorded.
                  if(this.reader().tagCode() == 423471123) {
                     this.addTag(this.reader().tagCode());
                     return;
                  }

                  return;
               }

               this.appendText();
               TextRange range = new TextRange();
               this.add(range);
            }
         }
         // With a nonzero flag, one token is handled per call.
         if(flag != 0) {
            break;
         }
      }

   }
}
