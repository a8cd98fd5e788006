/*
 * Parses a block of inline text. A start tag that tryHandle accepts ends the block at once; any
 * other start tag goes to handleTag and recordTag. End tag 33 is added and closes the block. End
 * tags 3418 and 11228793 stop parsing without being added. Other end tags are added, and they also
 * go to tryHandle, which may end the block. Text is appended.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class TextBlockParser extends BoxModel {

   TextBlockParser(HtmlReader scanner, ElementList parent, RenderContext context) {
      super(scanner, parent, context);
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getNegatedFlag();
      while (!this.reader().atEnd()) {
         int pos = this.reader().position();
         this.reader().advance();
         handled: {
            if(this.reader().isStartTag()) {
               // tryHandle gets the position saved before advance, so the tag it accepts is not
               // recorded here.
               if(this.tryHandle(this.reader().tagCode(), pos)) {
                  return;
               }

               this.handleTag(this.reader().tagCode());
               this.recordTag(this.reader().tagCode());
               if(flag != 0) {
                  break handled;
               }
            }

            if(this.reader().isEndTag()) {
               switch (this.reader().tagCode()) {
                  case 33:
                     this.addTag(33);
                     return;
                  case 1977:
                     this.handleTag(this.reader().tagCode());
                     // When flag is zero, end tag 1977 also closes the block as though end tag 33
                     // had been read.
                     if(flag == 0) {
                        this.addTag(33);
                        return;
                     }
                     break handled;
                  case 3418:
                  case 11228793:
                     return;
                  default:
                     // End tags named in the context are added before tryHandle sees them; an
                     // accepted tag ends the block.
                     if(this.context().containsHashName(this.reader().tagCode())) {
                        this.addTag(this.reader().tagCode());
                        if(flag != 0) {
                           break handled;
                        }
                     }

                     if(this.tryHandle(this.reader().tagCode(), pos)) {
                        return;
                     }

                     this.addTag(this.reader().tagCode());
                     if(flag == 0) {
                        break;
                     }
                     break handled;
               }
            }

            if(this.reader().isText()) {
               this.appendText();
            }
         }
         if(flag == 0) {
            break;
         }
      }

   }
}
