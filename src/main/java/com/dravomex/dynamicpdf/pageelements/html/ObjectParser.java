/*
 * Parses an element's body, collecting name/value pairs from tags of code 352706657 into
 * `attributes` and noting whether tag 46415 appeared. parse walks the tokens. For each parameter
 * tag, parseParam scans the raw character buffer from the reader's position to take a key, and
 * parseValue then reads the quoted value after it. Text is appended only while the context holds
 * hash name 57; otherwise the first text token ends parsing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.Hashtable;

class ObjectParser extends BoxModel {

   /**
    * Keys are stored lowercased, and a later pair with the same key replaces the earlier one
    * through Hashtable.put.
    */
   public Hashtable attributes = new Hashtable();
   /**
    * Set by parse when tag 46415 is met, or from outside through setHasImage.
    */
   public boolean hasImage = false;

   ObjectParser(HtmlReader reader, ElementList context, RenderContext ctx) {
      super(reader, context, ctx);
   }

   Hashtable getAttributes() {
      return this.attributes;
   }

   boolean hasImage() {
      return this.hasImage;
   }

   void setHasImage(boolean val) {
      this.hasImage = val;
   }

   @Override
   protected void parse() {
      // Uses getFlag, not the negated flag read by several sibling parsers.
      int flag = BaseHtmlElement.getFlag();
      while (!this.reader().atEnd()) {
         this.reader().advance();
         if(this.reader().isStartTag()) {
            if(this.reader().tagCode() == 352706657) {
               // The pair is read from the reader's raw chars at its current position, before
               // handleTag runs for the same tag.
               this.parseParam();
            }

            if(this.reader().tagCode() == 46415) {
               this.hasImage = true;
            }

            this.handleTag(this.reader().tagCode());
            this.recordTag(this.reader().tagCode());
            if(flag == 0) {
               continue;
            }
         }

         if(this.reader().isEndTag()) {
            switch (this.reader().tagCode()) {
               case 1977:
                  this.handleTag(this.reader().tagCode());
                  if(flag != 0) {
                     this.addTag(this.reader().tagCode());
                     return;
                  }
                  continue;
               case 3418:
               case 11228793:
                  return;
               // Closing tag 86163053 is added and ends this element's parse.
               case 86163053:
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

         if(this.reader().isText()) {
            // After text is appended, the reader's flag is set false; text outside hash name 57
            // makes parse return instead.
            if(this.context().containsHashName(57)) {
               this.appendText();
               this.reader().setFlag(false);
               if(flag == 0) {
                  continue;
               }
            }

            return;
         }
      }

   }

   /**
    * Traced with flag zero on the chars k="Width" v="10": the first loop walks to '=', then the
    * key loop copies up to the first space and drops '"', '/' and '\'. That gives Width, and
    * parseValue returns 10, so the table gets width mapped to 10.
    */
   private void parseParam() {
      String attrName = "";
      int i = this.reader().position();
      int flag = BaseHtmlElement.getFlag();
      int length = this.reader().chars().length;

      while (i < length && this.reader().chars()[i] != 61) {
         if(this.reader().chars()[i] == 32) {
            ++i;
            if(flag == 0) {
               continue;
            }
         }

         attrName = attrName + this.reader().chars()[i];
         ++i;
         if(flag != 0) {
            break;
         }
      }

      String key = "";
      // Steps past the '=' found by the first loop.
      ++i;

      while (this.reader().chars()[i] != 32) {
         // quotes and slashes are left out of the key
         copy: {
            switch (this.reader().chars()[i]) {
               case 34:
               case 47:
               case 92:
                  if(flag != 0) {
                     break;
                  }
                  break copy;
               default:
                  break;
            }

            key = key + this.reader().chars()[i];
         }
         ++i;
         if(flag != 0) {
            break;
         }
      }

      String value = this.parseValue(i, length);
      this.attributes.put(key.toLowerCase(), value);
   }

   /**
    * Skips past the next name up to '=', jumps over '=' and the opening quote with i += 2, then
    * copies up to the closing '"'.
    */
   private String parseValue(int start, int length) {
      String attrName = "";
      int flag = BaseHtmlElement.getFlag();
      int i = start;

      while (i < length && this.reader().chars()[i] != 61) {
         if(this.reader().chars()[i] == 32) {
            ++i;
            if(flag == 0) {
               continue;
            }
         }

         attrName = attrName + this.reader().chars()[i];
         ++i;
         if(flag != 0) {
            break;
         }
      }

      String attrVal = "";
      i += 2;

      while (this.reader().chars()[i] != 34) {
         // A space is dropped and the next char is copied in its place, so "1 0" comes out as 10.
         if(this.reader().chars()[i] == 32) {
            ++i;
         }

         attrVal = attrVal + this.reader().chars()[i];
         ++i;
         if(flag != 0) {
            break;
         }
      }

      return attrVal;
   }
}
