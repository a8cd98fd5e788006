/*
 * Holds the state shared by list-style form fields: a font, a font size, an export flag, an export
 * value and an ordered list of distinct string items with a default choice. Items are added with
 * addItem, read by position or by value, and removed by index after a bounds check that throws
 * GeneratorException. getDefaultChoice falls back to the last item when the stored choice is unset
 * or no longer listed. The two error texts are built once, at class load, by passing character
 * arrays through toXorChars and then decryptString.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.text.FormFont;

import java.util.ArrayList;

public abstract class ListBoxField extends FormElement {
   private FormFont font = null;
   private float fontSize = 1.0F;
   private boolean noExport = false;
   /**
    * Created on the first addItem call and never set back to null, so a null list means no item
    * was ever added.
    */
   private ArrayList items = null;
   private String defaultChoice = null;
   private String exportValue = null;
   /**
    * Index 0 is thrown for an out-of-range index and index 1 when no item was ever added.
    */
   private static String[] errorMessages = new String[] {decryptString(toXorChars("")), decryptString(toXorChars(""))};

   // Decodes a string by XOR-ing each char with a repeating five-value key.
   private static String decryptString(char[] chars) {
      // Works in place: the passed array itself is overwritten and then wrapped in the returned
      // string.
      char[] buffer = chars;
      int value = chars.length;
      char[] source = buffer;

      int i;
      // value serves as both the loop bound and the XOR key, so it is reset to the array length
      // after each char to keep the loop condition correct.
      for(i = 0; value > i; ++i) {
         char[] target = source;
         int index = i;
         char c = source[i];
         // The key cycles with period five, so chars 0 and 5 share a key.
         switch(i % 5) {
         case 0:
            value = '4';
            break;
         case 1:
            value = 72;
            break;
         case 2:
            value = 23;
            break;
         case 3:
            value = 123;
            break;
         default:
            value = 7;
         }

         target[index] = (char)(c ^ value);
         buffer = source;
         value = source.length;
      }

      return (new String(source)).intern();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      // Only a one-char input is XORed with 7 here; longer or empty input passes through
      // unchanged.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 7);
      }

      return chars;
   }

   protected ListBoxField(String name, float x, float y, float width, float height) {
      super(name, x, y, width, height);
   }

   public void setFont(FormFont font) {
      this.font = font;
   }

   public FormFont getFont() {
      return this.font;
   }

   public void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   public float getFontSize() {
      return this.fontSize;
   }

   public boolean isNoExport() {
      return this.noExport;
   }

   public void setNoExport(boolean noExport) {
      this.noExport = noExport;
   }

   public void addItem(String item) {
      if (this.items == null) {
         this.items = new ArrayList(5);
      }

      // Duplicates are skipped, so each value appears once and getIndexOf finds a single position.
      if (!this.items.contains(item)) {
         this.items.add(item);
      }

   }

   public String getItem(int index) {
      // Returns null rather than throwing when there is no list or the index is at or past the
      // end.
      return this.items != null && index < this.items.size() ? this.items.get(index).toString() : null;
   }

   public int getIndexOf(String item) {
      return this.items != null ? this.items.indexOf(item) : -1;
   }

   public void remove(int index) {
      // The check runs first so that the list's own remove only ever sees a valid index.
      this.checkIndex(index);
      this.items.remove(index);
   }

   private void checkIndex(int index) {
      if (this.items == null) {
         throw new GeneratorException(errorMessages[1]);
      } else if (index >= this.size() || index < 0) {
         throw new GeneratorException(errorMessages[0]);
      }
   }

   public int size() {
      return this.items != null ? this.items.size() : 0;
   }

   public void setDefaultChoice(String defaultChoice) {
      // Ignored while the list is empty, and the value is not checked against the items here.
      if (this.size() > 0) {
         this.defaultChoice = defaultChoice;
      }

   }

   public String getDefaultChoice() {
      // An unset or unlisted choice is replaced by the last item and stored, so with items A, B, C
      // and a choice of X this returns C.
      if ((this.defaultChoice == null || !this.items.contains(this.defaultChoice)) && this.size() > 0) {
         this.defaultChoice = this.getItem(this.size() - 1);
      }

      return this.defaultChoice;
   }

   public void setExportValue(String exportValue) {
      this.exportValue = exportValue;
   }

   public String getExportValue() {
      return this.exportValue;
   }
}
