/*
 * Parses a selection list. Each option start tag (423471123) becomes a ListItemBlock through the
 * overridden handleTag, and loose text in the list is skipped. Start tags are offered to tryHandle
 * first. Nested list tags (506042859) raise the reader depth, and their end tag lowers it, never
 * below 1, and is added before returning. End tags 3418 and 11228793 also stop parsing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class SelectParser extends BoxModel {

   /**
    * Kept alongside the values given to super so that ListItemBlock can be built with the same
    * render context and element list.
    */
   private RenderContext scanner;
   private ElementList context;

   SelectParser(HtmlReader reader, ElementList context,
                RenderContext ctx) {
      super(reader, context, ctx);
      this.scanner = ctx;
      this.context = context;
   }

   /**
    * Wraps one option in a ListItemBlock that shares this parser's element list, reader and render
    * context, and adds it as a child.
    */
   private void addOptionHandler(HtmlOptionTag value) {
      ListItemBlock li = new ListItemBlock(value, this.context, this.reader(), this.scanner);
      this.add(li);
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getNegatedFlag();
      while (!this.reader().atEnd()) {
         int pos = this.reader().position();
         this.reader().advance();
         handled: {
            if(this.reader().isStartTag()) {
               if(!this.tryHandle(this.reader().tagCode(), pos)) {
                  if(this.reader().tagCode() == 506042859) {
                     this.reader().setDepth(this.reader().getDepth() + 1);
                  }

                  this.handleTag(this.reader().tagCode());
                  if(flag != 0) {
                     break handled;
                  }
               }

               // When flag is zero, a start tag 506042859 or 86147604 ends this list after its
               // handling.
               if(this.reader().tagCode() == 506042859 || this.reader().tagCode() == 86147604) {
                  return;
               }
            } else {
               if(this.reader().isEndTag()) {
                  switch (this.reader().tagCode()) {
                     case 1977:
                        this.handleTag(this.reader().tagCode());
                        if(flag == 0) {
                           return;
                        }
                        break handled;
                     case 3418:
                     case 11228793:
                        return;
                     case 506042859:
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
                        break handled;
                  }
               }

               if(this.reader().isText()) {
                  // Text directly inside the list is consumed with skipToken, so it never becomes
                  // content.
                  this.reader().skipToken();
               }
            }
         }
         if(flag == 0) {
            break;
         }
      }

   }

   @Override
   protected void handleTag(int value) {
      switch (value) {
         case 423471123:
            this.addOptionHandler(new HtmlOptionTag(this.reader(), this.scanner));
         default:
      }
   }
}
