/*
 * Parses the children of a list-like element opened by `parent`, reading tokens from the shared
 * HtmlReader until it reaches the end tag whose code equals `parent.getKind()`. That end tag is
 * consumed before returning. Start tags go through the overridden handleTag, which attaches new
 * child elements to `parent`, and are then recorded with recordTag. Other end tags go to addTag
 * and text goes to appendText. How far each branch runs depends on the flag read once from
 * getNegatedFlag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class DefinitionParser extends BoxModel {

   private ListElementBase parent = null;
   private RenderContext scanner;

   DefinitionParser(ListElementBase parent, HtmlReader reader,
                    ElementList context, RenderContext ctx) {
      super(reader, context, ctx);
      this.parent = parent;
      this.scanner = ctx;
   }

   @Override
   protected void parse() {
      int flag = BaseHtmlElement.getNegatedFlag();
      while (!this.reader().atEnd()) {
         this.reader().advance();
         if(this.reader().isStartTag()) {
            this.handleTag(this.reader().tagCode());
            this.recordTag(this.reader().tagCode());
            if(flag != 0) {
               continue;
            }
         }

         if(this.reader().isEndTag()) {
            // Only the parent's own end tag stops the scan, and consuming it lets the caller
            // resume after the closing tag.
            if(this.reader().tagCode() == this.parent.getKind()) {
               this.reader().consumeEndTag();
               return;
            }

            // End tag 1977 is also passed to handleTag, as a start tag would be, before it is
            // added.
            if(this.reader().tagCode() == 1977) {
               this.handleTag(this.reader().tagCode());
            }

            this.addTag(this.reader().tagCode());
            if(flag != 0) {
               continue;
            }
         }

         if(!this.reader().isText()) {
            continue;
         }

         // When flag is zero, parse returns after the first text run it appends.
         this.appendText();
         if(flag == 0) {
            break;
         }
      }

   }

   @Override
   protected void handleTag(int kind) {
      int flag = BaseHtmlElement.getNegatedFlag();
      // When flag is zero the cases cascade. 3445 attaches a span, then an HtmlTagElementSeven,
      // then a ListElement3, then calls super. 1717 starts at HtmlTagElementSeven and 1000 starts
      // at ListElement3. When flag is nonzero, each case attaches only its own element and
      // returns.
      listItem: {
         switch (kind) {
            case 1000:
               break listItem;
            case 1717:
               break;
            case 3445:
               this.attach(this.parent, new HtmlSpanElement(this.reader(), this.scanner));
               if(flag == 0) {
                  break;
               }
               return;
            default:
               super.handleTag(kind);
               return;
         }
         this.attach(this.parent, new HtmlTagElementSeven(this.reader(), this.scanner));
         if(flag != 0) {
            return;
         }
      }
      this.attach(this.parent, new ListElement3(this.reader(), this.scanner));
      if(flag != 0) {
         return;
      }
      super.handleTag(kind);
   }
}
