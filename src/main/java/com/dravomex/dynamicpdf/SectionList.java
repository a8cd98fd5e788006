/*
 * Tracks the sections of a Document in start order and writes them as one page-label structure.
 * begin and addSectionAt close the current section, which records its page count, then append the
 * new one. The list is created lazily, and if pages already exist, an implicit section from page 0
 * is added first. draw emits a dictionary holding an array in which each section writes its start
 * index and settings.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class SectionList {
   private ArrayList sections;
   private Document document;
   /**
    * Holds the most recently added section; closeSection always acts on it.
    */
   private Section currentSection;
   private static byte[] pageLabelsKey = new byte[]{};
   private static byte[] numsKey = new byte[]{};
   /**
    * Built once at class load and placed before the index error text in getSection.
    */
   private static final String errorPrefix = decodeString(113, toCharArray(""));

   SectionList(Document document) {
      this.document = document;
   }

   public Section begin() {
      return this.begin(NumberingStyle.NUMERIC, "", null);
   }

   public Section begin(NumberingStyle numberingStyle) {
      return this.begin(numberingStyle, "", null);
   }

   public Section begin(String prefix) {
      return this.begin(NumberingStyle.NUMERIC, prefix, null);
   }

   public Section begin(Template template) {
      return this.begin(NumberingStyle.NUMERIC, "", template);
   }

   public Section begin(NumberingStyle numberingStyle, String prefix) {
      return this.begin(numberingStyle, prefix, null);
   }

   public Section begin(NumberingStyle numberingStyle, Template template) {
      return this.begin(numberingStyle, "", template);
   }

   public Section begin(String prefix, Template template) {
      return this.begin(NumberingStyle.NUMERIC, prefix, template);
   }

   public Section begin(NumberingStyle numberingStyle, String prefix, Template template) {
      // On lazy setup, when the document already has pages, a default section from page 0 covers
      // them so that labels start at the first page.
      if (this.sections == null) {
         this.sections = new ArrayList();
         if (this.document.getPages().size() > 0) {
            this.currentSection = new Section();
            this.sections.add(this.currentSection);
         }
      }

      // Closing sets the previous section's page count. For example, a section starting at 2 with
      // 7 pages present gets totalPages 5, and the new section starts at 7.
      if (this.currentSection != null) {
         this.closeSection(this.document.getPages().size());
      }

      this.currentSection = new Section(this.document.getPages().size(), numberingStyle, prefix, template);
      this.sections.add(this.currentSection);
      return this.currentSection;
   }

   public void addSectionAt(int pageIndex, Section section) {
      if (this.sections == null) {
         this.sections = new ArrayList();
         if (this.document.getPages().size() > 0) {
            this.currentSection = new Section();
            this.sections.add(this.currentSection);
         }
      }

      if (this.currentSection != null) {
         // The given pageIndex, not the added section's own start, sets the previous section's
         // page count.
         this.closeSection(pageIndex);
      }

      this.currentSection = section;
      this.sections.add(this.currentSection);
   }

   public Section getSection(int index) {
      try {
         return (Section)this.sections.get(index);
      } catch (IndexOutOfBoundsException e) {
         // Out-of-range indexes surface as a GeneratorException carrying the original exception
         // text.
         throw new GeneratorException(errorPrefix + e);
      }
   }

   public Section getCurrentSection() {
      return this.currentSection;
   }

   public int getSectionCount() {
      // Returns zero before any section is begun, since the list is created lazily.
      return this.sections == null ? 0 : this.sections.size();
   }

   /**
    * Requires a current section; the count is pageIndex minus that section's start.
    */
   public void closeSection(int pageIndex) {
      this.currentSection.setTotalPages(pageIndex - this.currentSection.getPageIndex());
   }

   public void draw(DocumentWriter writer) {
      String[] resources = Resource.getNames();
      // Nothing is written when no section was ever begun or added.
      if (this.sections != null) {
         writer.writeName(pageLabelsKey);
         writer.writeDictionaryOpen();
         writer.writeName(numsKey);
         writer.writeArrayOpen();
         int i = 0;

         while (i < this.sections.size()) {
            ((Section)this.sections.get(i)).write(writer);
            i++;
            if (resources == null) {
               break;
            }
         }

         writer.writeArrayClose();
         writer.writeDictionaryClose();
      }
   }

   private static char[] toCharArray(String v) {
      char[] text = v.toCharArray();
      if (text.length == 1) {
         text[0] = (char)(text[0] ^ 78);
      }

      return text;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int mask = key;

      for (int pos = 0; length > pos; pos++) {
         chars[pos] = (char)(chars[pos] ^ (mask ^ (pos % 7 == 0 ? 17 : (pos % 7 == 1 ? 7 : (pos % 7 == 2 ? 113 : (pos % 7 == 3 ? 119 : (pos % 7 == 4 ? 102 : (pos % 7 == 5 ? 16 : 78))))))));
      }

      return new String(chars).intern();
   }
}
