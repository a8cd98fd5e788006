/*
 * Holds one page-label range: the page index where it starts, a numbering style, a prefix, a
 * starting number and optional templates. SectionList creates and closes these, setting totalPages
 * when the next section begins. It later calls write to emit the page index followed by a
 * dictionary of style, prefix and starting-number entries.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class Section {
   private int pageIndex;
   private NumberingStyle numberingStyle;
   private String prefix;
   private int startingPageNumber;
   private Template template = null;
   private Template stampTemplate = null;
   /**
    * Stays -1 until closeSection in SectionList sets it to the number of pages in the range.
    */
   private int totalPages = -1;
   /**
    * Written as the key of the starting-number entry.
    */
   private static byte[] startKey = new byte[]{(byte)83, (byte)116};

   /**
    * SectionList uses this for the implicit first section covering pages that exist before any
    * begin call: it starts at page 0 with NONE style and no prefix.
    */
   Section() {
      this.pageIndex = 0;
      this.numberingStyle = NumberingStyle.NONE;
      this.prefix = "";
      this.template = null;
      this.startingPageNumber = 1;
   }

   Section(int pageIndex, NumberingStyle numberingStyle, String prefix, Template template) {
      this.pageIndex = pageIndex;
      this.numberingStyle = numberingStyle;
      this.prefix = prefix;
      this.template = template;
      this.startingPageNumber = 1;
   }

   /**
    * This public form takes an explicit starting number; no template is set, though setTemplate
    * can add one.
    */
   public Section(int pageIndex, NumberingStyle numberingStyle, String prefix, int startingPageNumber) {
      this.pageIndex = pageIndex;
      this.numberingStyle = numberingStyle;
      this.prefix = prefix;
      this.startingPageNumber = startingPageNumber;
      this.template = null;
   }

   public void setNumberingStyle(NumberingStyle numberingStyle) {
      this.numberingStyle = numberingStyle;
   }

   public NumberingStyle getNumberingStyle() {
      return this.numberingStyle;
   }

   public void setPrefix(String prefix) {
      this.prefix = prefix;
   }

   public String getPrefix() {
      return this.prefix;
   }

   public void setStartingPageNumber(int startingPageNumber) {
      this.startingPageNumber = startingPageNumber;
   }

   public int getStartingPageNumber() {
      return this.startingPageNumber;
   }

   public int getPageIndex() {
      return this.pageIndex;
   }

   public void setTemplate(Template template) {
      this.template = template;
   }

   public Template getTemplate() {
      return this.template;
   }

   public Template getStampTemplate() {
      return this.stampTemplate;
   }

   public void setStampTemplate(Template stampTemplate) {
      this.stampTemplate = stampTemplate;
   }

   public void setTotalPages(int totalPages) {
      this.totalPages = totalPages;
   }

   public int getTotalPages() {
      return this.totalPages;
   }

   /**
    * Writes the page index before the dictionary; SectionList calls this inside its array, so each
    * index sits next to its dictionary.
    */
   void write(DocumentWriter writer) {
      writer.writeNumber(this.pageIndex);
      String[] resources = Resource.getNames();
      writer.writeDictionaryOpen();
      // Writes the numbering style entry; cases fall through only when resources is null
      switch (this.numberingStyle.getValue()) {
         case 0:
            writer.writeName((byte)83);
            writer.writeName((byte)68);
            if (resources != null) {
               break;
            }
         case 3:
            writer.writeName((byte)83);
            writer.writeName((byte)114);
            if (resources != null) {
               break;
            }
         case 4:
            writer.writeName((byte)83);
            writer.writeName((byte)82);
            if (resources != null) {
               break;
            }
         case 1:
            writer.writeName((byte)83);
            writer.writeName((byte)97);
            if (resources != null) {
               break;
            }
         case 2:
            writer.writeName((byte)83);
            writer.writeName((byte)65);
            break;
      }

      if (this.prefix != "") {
         writer.writeName((byte)80);
         writer.writeText(this.prefix);
      }

      // Only numbers above 1 are written; 1, which every constructor sets as the default, and
      // anything lower emit no entry.
      if (this.startingPageNumber > 1) {
         writer.writeName(startKey);
         writer.writeNumber(this.startingPageNumber);
      }

      writer.writeDictionaryClose();
   }
}
