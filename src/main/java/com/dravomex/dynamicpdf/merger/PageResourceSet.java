/*
 * Wraps a page's resource dictionary, keeps the sub-dictionaries it recognises by name hash, and
 * writes resources back either as the original dictionary or merged with resources supplied for
 * new page content. The constructor only records sub-dictionaries; setPage must come before
 * buildFontInfos or loadFonts, which build a FontResourceMap from the font dictionary. Once fonts
 * are loaded the source font entry is disabled and the map writes the fonts instead, in both
 * writeResources and writeContentsOnly.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

import java.util.List;

class PageResourceSet {
    private PdfDictionary contents;
    private PdfDictionary fontDict;
    private PdfDictionary extGStateDict;
    private PdfDictionary xObjectDict;
    private PdfDictionary colorSpaceDict;
    private PdfDictionary patternDict;
    private PdfDictionary propertiesDict;
    private PdfDictionary shadingDict;
    /**
     * Cached by computeEntryCount; entryCountComputed keeps it from being worked out again.
     */
    private int entryCount = 0;
    private boolean entryCountComputed = false;
    private FontResourceMap fontResources;
    /**
     * The entry that held the font dictionary, kept so loadFonts can disable it once the map takes
     * over the fonts.
     */
    private ObjectEntry fontEntry;
    private PdfPage page;
    private String name = null;

    /**
     * Names written as keys and procedure-set entries; fontKey is package-visible because
     * FontResourceMap.writeTo writes it too.
     */
    private static byte[] contentsKey = {};

    private static byte[] procSetKey = {};
    private static byte[] pdfProcName = {};
    private static byte[] textProcName = {};
    private static byte[] imageBProcName = {};
    private static byte[] imageCProcName = {};
    private static byte[] imageIProcName = {};

    static byte[] fontKey = {};
    private static byte[] colorSpaceKey = {};
    private static byte[] extGStateKey = {};
    private static byte[] patternKey = {};
    private static byte[] propertiesKey = {};
    private static byte[] shadingKey = {};
    private static byte[] xObjectKey = {};

    /**
     * Scans the source entries once and keeps each recognised sub-dictionary by name hash;
     * document is not read here. Unrecognised keys get no field but stay in contents, which is
     * written back whole when no other resources are merged.
     */
    PageResourceSet(PdfDictionary source, InputSource2 stream, PdfDocument document) {
        String[] spool = PdfDocument.getStringTable();
        this.contents = source;
        ObjectEntry currentEntry = source.getFirstEntry();
        while (currentEntry != null) {
            // Cases fall through into the following ones when the string table is missing.
            switch (currentEntry.getHeader().getNameHash()) {
              case 1768372:
                this.fontDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
                this.fontEntry = currentEntry;
                if (spool != null) break;
              case 87121142:
                this.extGStateDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
                if (spool != null) break;
              case 406725201:
                this.xObjectDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
                if (spool != null) break;
              case 276615959:
                this.colorSpaceDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
                if (spool != null) break;
              case 277299595:
                this.patternDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
                if (spool != null) break;
              case 572024150:
                this.propertiesDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
                if (spool != null) break;
              case 329388686:
                this.shadingDict = ((PdfDictionary)currentEntry.getValue().resolve(stream));
            }
            currentEntry = currentEntry.getNext();
            if (spool == null) break;
        }
    }

    /**
     * Returns null unless both a page and a font dictionary are present; otherwise builds an
     * info-only map and returns its list, which may itself be null. This replaces fontResources,
     * so calling it after loadFonts discards the resolved map.
     */
    List<FontInformation> buildFontInfos(InputSource2 stream) {
        if ((this.page != null) && (this.fontDict != null)) {
            this.fontResources = new FontResourceMap(this.fontDict, this.page.getDocument(), true, stream);
            return this.fontResources.getFontInfos();
        }
        return null;
    }

    /**
     * Threads a running value through translateOffset of each present sub-dictionary, starting at
     * -1, and stores one more than the final value; with no sub-dictionaries the count is 0.
     */
    private void computeEntryCount()     {
        if (entryCountComputed == false) {
            int m = -1;
            if (fontDict != null) { m = fontDict.translateOffset(m); }
            if (extGStateDict != null) { m = extGStateDict.translateOffset(m); }
            if (xObjectDict != null) { m = xObjectDict.translateOffset(m); }
            if (colorSpaceDict != null) { m = colorSpaceDict.translateOffset(m); }
            if (patternDict != null) { m = patternDict.translateOffset(m); }
            if (propertiesDict != null) { m = propertiesDict.translateOffset(m); }
            if (shadingDict != null) { m = shadingDict.translateOffset(m); }

            this.entryCount = (m + 1);
        }
        this.entryCountComputed = true;
    }

    void setPage(PdfPage pgSource) {
        this.page = pgSource;
    }

    /**
     * Without a page nothing happens. Otherwise the resolving map replaces fontResources and the
     * source font entry is disabled, since fonts are now held by the map.
     */
    void loadFonts(InputSource2 stream) throws Exception {
        if (this.page != null) {
            this.fontResources = new FontResourceMap(this.fontDict, this.page.getDocument(), stream);
            this.fontEntry.setEnabled(false);
        }
    }

    int getEntryCount() {
        this.computeEntryCount();
        return this.entryCount;
    }

    /**
     * With no other resources the stored dictionary is written whole, through writeWithFonts when
     * fonts were loaded. Otherwise a new resource dictionary is built: a fixed five-name procedure
     * set, then each category written only when either side has entries, with supplied entries
     * before the page's own.
     */
    void writeResources(DocumentWriter output, PageResources otherResources)
    {
        String[] spool = PdfDocument.getStringTable();
        if (otherResources == null) {
            if (this.fontResources != null) {
                this.contents.writeWithFonts(output, this.fontResources, null);
                if (spool != null) return;
            }
            this.contents.draw(output);
            return;
        }

        output.writeName(contentsKey);
        output.writeDictionaryOpen();
        output.writeName(procSetKey);
        output.writeArrayOpen();
        output.writeName(pdfProcName);
        output.writeName(textProcName);
        output.writeName(imageBProcName);
        output.writeName(imageCProcName);
        output.writeName(imageIProcName);
        output.writeArrayClose();

        // The labelled block lets the loaded-map cases skip the hand-built font dictionary below;
        // supplied fonts are handed to writeTo only when there are some.
        fonts: {
            if (((this.fontDict != null) && (this.fontDict.getFirstEntry() != null)) || (otherResources.getFonts().size() > 0)) {
                if (this.fontResources != null) {
                    if (otherResources.getFonts().size() > 0) {
                        this.fontResources.writeTo(output, otherResources.getFonts());
                        if (spool != null) break fonts;
                    }
                    this.fontResources.writeTo(output, null);
                    if (spool != null) break fonts;
                }
                // Without a loaded map, supplied fonts and the source font dictionary's entries
                // are merged into one dictionary.
                output.writeName(fontKey);
                output.writeDictionaryOpen();
                if (otherResources.getFonts().size() > 0) {
                    otherResources.getFonts().drawEntries(output);
                }
                if (this.fontDict != null) {
                    this.fontDict.drawEntries(output);
                }
                output.writeDictionaryClose();
            }
        }
        // Each remaining category follows the same rule: written when the source sub-dictionary
        // has a first entry or the supplied list is non-empty, supplied entries first.
        if (((this.xObjectDict != null) && (this.xObjectDict.getFirstEntry() != null)) || (otherResources.getXObjects().size() > 0)) {
            output.writeName(xObjectKey);
            output.writeDictionaryOpen();
            if (otherResources.getXObjects().size() > 0) {
                otherResources.getXObjects().drawEntries(output);
            }
            if (this.xObjectDict != null) {
                this.xObjectDict.drawEntries(output);
            }
            output.writeDictionaryClose();
        }
        if (((this.extGStateDict != null) && (this.extGStateDict.getFirstEntry() != null)) || (otherResources.getExtGStates().size() > 0))
        {
            output.writeName(extGStateKey);
            output.writeDictionaryOpen();
            if (otherResources.getExtGStates().size() > 0) {
                otherResources.getExtGStates().drawEntries(output);
            }
            if (this.extGStateDict != null) {
                this.extGStateDict.drawEntries(output);
            }
            output.writeDictionaryClose();
        }
        if (((this.colorSpaceDict != null) && (this.colorSpaceDict.getFirstEntry() != null)) || (otherResources.getColorSpaces().size() > 0))
        {
            output.writeName(colorSpaceKey);
            output.writeDictionaryOpen();
            if (otherResources.getColorSpaces().size() > 0) {
                otherResources.getColorSpaces().drawEntries(output);
            }
            if (this.colorSpaceDict != null) {
                this.colorSpaceDict.drawEntries(output);
            }
            output.writeDictionaryClose();
        }
        if (((this.patternDict != null) && (this.patternDict.getFirstEntry() != null)) || (otherResources.getPatterns().size() > 0))
        {
            output.writeName(patternKey);
            output.writeDictionaryOpen();
            if (otherResources.getPatterns().size() > 0) {
                otherResources.getPatterns().drawEntries(output);
            }
            if (this.patternDict != null) {
                this.patternDict.drawEntries(output);
            }
            output.writeDictionaryClose();
        }
        if (((this.propertiesDict != null) && (this.propertiesDict.getFirstEntry() != null)) || (otherResources.getProperties().size() > 0))
        {
            output.writeName(propertiesKey);
            output.writeDictionaryOpen();
            if (otherResources.getProperties().size() > 0) {
                otherResources.getProperties().drawEntries(output);
            }
            if (this.propertiesDict != null) {
                this.propertiesDict.drawEntries(output);
            }
            output.writeDictionaryClose();
        }
        if (((this.shadingDict != null) && (this.shadingDict.getFirstEntry() != null)) || (otherResources.getShadings().size() > 0))
        {
            output.writeName(shadingKey);
            output.writeDictionaryOpen();
            if (otherResources.getShadings().size() > 0) {
                otherResources.getShadings().drawEntries(output);
            }
            if (this.shadingDict != null) {
                this.shadingDict.drawEntries(output);
            }
            output.writeDictionaryClose();
        }
        // Closes the resource dictionary opened right after contentsKey.
        output.writeDictionaryClose();
    }

    /**
     * Writes the contents key and then the stored dictionary, without merging any other resources.
     */
    void writeContentsOnly(DocumentWriter output) {
        String[] spool = PdfDocument.getStringTable();
        output.writeName(contentsKey);
        if (this.fontResources != null) {
            this.contents.writeWithFonts(output, this.fontResources, null);
            if (spool != null) return;
        }
        this.contents.draw(output);
    }

    PdfDictionary getFontDict() {
        return this.fontDict;
    }

    PdfDictionary getXObjectDict() {
        return this.xObjectDict;
    }
}
