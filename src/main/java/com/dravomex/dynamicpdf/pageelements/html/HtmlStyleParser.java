/*
 * Collects styled inline content for one run, which stops at a code-1000 list-item tag or at the
 * end tag of the optional `terminator`. The reader position is saved before each advance so that a
 * boundary token can be pushed back with rewind, letting the enclosing parser read it again.
 * Tokens inside the run go to handleTag and recordTag, addTag or appendText.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlStyleParser extends BoxModel {

   /**
    * May be null, in which case only tag code 1000 ends the run.
    */
   private ListElementBase terminator = null;

   HtmlStyleParser(ListElementBase terminator, HtmlReader reader,
                   ElementList context, RenderContext ctx) {
      super(reader, context, ctx);
      this.terminator = terminator;
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getNegatedFlag();
      while (!this.reader().atEnd()) {
         int pos = this.reader().position();
         this.reader().advance();
         handled: {
            if(this.reader().isStartTag()) {
               switch (this.reader().tagCode()) {
                  case 1000:
                     // a list item ends this run; leave it for the caller
                     this.reader().rewind(pos);
                     return;
                  default:
                     this.handleTag(this.reader().tagCode());
                     this.recordTag(this.reader().tagCode());
                     if(flag == 0) {
                        break;
                     }
                     break handled;
               }
            }

            if(this.reader().isEndTag()) {
               // The terminator's end tag is rewound rather than consumed, so the parser that owns
               // `terminator` sees it and closes the element itself.
               if(this.terminator != null && this.terminator.getKind() == this.reader().tagCode()) {
                  this.reader().rewind(pos);
                  return;
               }

               // An end tag of code 1000, unlike its start tag, is consumed here rather than
               // rewound.
               if(this.reader().tagCode() == 1000) {
                  return;
               }

               if(this.reader().tagCode() == 1977) {
                  this.handleTag(this.reader().tagCode());
               }

               this.addTag(this.reader().tagCode());
               if(flag != 0) {
                  break handled;
               }
            }

            if(this.reader().isText()) {
               this.appendText();
            }
         }
         // With flag zero, each call handles a single token and then leaves.
         if(flag == 0) {
            break;
         }
      }

   }
}
