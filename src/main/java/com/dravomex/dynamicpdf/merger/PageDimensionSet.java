/*
 * Holds the boundary boxes read from a page tree node and turns them into a PageDimensions value.
 * The setters convert PdfRectangle2 values into Dimensions and, for every box but the media box,
 * record that the box was given explicitly. getDimensionsFor and toPageDimensions use those flags
 * to fall back to the crop box and then the media box. copy gives each inheriting page its own
 * boxes, so changes to one page leave its parent's set untouched.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.AutoPageDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.ExtendedPageDimensions;
import com.dravomex.dynamicpdf.GlobalSettings;
import com.dravomex.dynamicpdf.PageBoundary;
import com.dravomex.dynamicpdf.PageDimensions;

class PageDimensionSet {
    private Dimensions mediaBox;
    private Dimensions cropBox;
    private Dimensions bleedBox;
    private Dimensions trimBox;
    private Dimensions artBox;
    private Dimensions auxBox;
    /**
     * These flags, not null checks, tell whether a box came from the source; legacy
     * toPageDimensions fills absent boxes without setting their flags.
     */
    private boolean hasCropBox;
    private boolean hasBleedBox;
    private boolean hasTrimBox;
    private boolean hasArtBox;
    private boolean hasAuxBox;

    /**
     * Deep copy: each present box is cloned with cloneMe so the copy can be edited on its own;
     * null boxes stay null.
     */
    PageDimensionSet copy() {
        PageDimensionSet clone = new PageDimensionSet();
        if (this.mediaBox != null) 
	{ clone.mediaBox = this.mediaBox.cloneMe(); }
        if (this.cropBox != null) 
	{ clone.cropBox = this.cropBox.cloneMe(); }
        if (this.bleedBox != null) 
	{ clone.bleedBox = this.bleedBox.cloneMe(); }
        if (this.trimBox != null) 
	{ clone.trimBox = this.trimBox.cloneMe(); }
        if (this.artBox != null) 
	{ clone.artBox = this.artBox.cloneMe(); }
        if (this.auxBox != null) 
	{ clone.auxBox = this.auxBox.cloneMe(); }

        clone.hasCropBox = this.hasCropBox;
        clone.hasBleedBox = this.hasBleedBox;
        clone.hasTrimBox = this.hasTrimBox;
        clone.hasArtBox = this.hasArtBox;
        clone.hasAuxBox = this.hasAuxBox;
        return clone;
    }

    /**
     * No flag for the media box, since it is the last fallback in every lookup.
     */
    void setMediaBox(PdfRectangle2 box) {
        this.mediaBox = readDimensions(box);
    }

    void setCropBox(PdfRectangle2 box) {
        this.cropBox = readDimensions(box);
        this.hasCropBox = true;
    }

    void setBleedBox(PdfRectangle2 box) {
        this.bleedBox = readDimensions(box);
        this.hasBleedBox = true;
    }

    void setTrimBox(PdfRectangle2 box) {
        this.trimBox = readDimensions(box);
        this.hasTrimBox = true;
    }

    void setArtBox(PdfRectangle2 box) {
        this.artBox = readDimensions(box);
        this.hasArtBox = true;
    }

    void setAuxBox(PdfRectangle2 box) {
        this.auxBox = readDimensions(box);
        this.hasAuxBox = true;
    }

    /**
     * Value 1 falls back from the crop box to the media box; 2, 3 and 4 try their own box, then
     * crop, then media; any other value returns the media box. Example: value 3 on a page with
     * only a crop box returns the crop box.
     */
    Dimensions getDimensionsFor(PageBoundary aType) {
        switch (aType.getValue()) {
          case 1:
            if (this.hasCropBox) { return this.cropBox; }
            return this.mediaBox;

          case 2:
            if (this.hasBleedBox) return this.bleedBox;
            if (this.hasCropBox) return this.cropBox;
            return this.mediaBox;

          case 3:
            if (this.hasTrimBox) return this.trimBox;
            if (this.hasCropBox) return this.cropBox;
            return this.mediaBox;

          case 4:
            if (this.hasArtBox) return this.artBox;
            if (this.hasCropBox) return this.cropBox;
            return this.mediaBox;

          default:
            return this.mediaBox;
        }
    }

    public PageDimensions toPageDimensions() {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            // Needs a media box, which ensureMediaBoxSize provides. Absent boxes are filled in
            // place: trim, bleed and art copy the crop box (itself a copy of the media box when
            // absent) and aux copies the art box, while the has-flags stay false.
            if (!this.hasCropBox) this.cropBox = this.mediaBox.cloneMe();
            if (!this.hasTrimBox) this.trimBox = this.cropBox.cloneMe();
            if (!this.hasBleedBox) this.bleedBox = this.cropBox.cloneMe();
            if (!this.hasArtBox) this.artBox = this.cropBox.cloneMe();
            if (!this.hasAuxBox) this.auxBox = this.artBox.cloneMe();

            // A media box at left 0 and top 0 with no crop, bleed, trim or aux box gives a plain
            // PageDimensions; an explicit art box alone does not force the extended form.
            if (this.mediaBox.getLeft() == 0.0F && this.mediaBox.getTop() == 0.0F && !this.hasAuxBox && !this.hasTrimBox && !this.hasBleedBox && !this.hasCropBox)
                return new PageDimensions(this.mediaBox, this.artBox);
            return new ExtendedPageDimensions(this.mediaBox, this.cropBox, this.bleedBox, this.trimBox, this.artBox, this.auxBox);
        }

        // Outside legacy mode only explicitly set boxes are passed, with null for the rest, and
        // the aux box is not passed at all.
        Dimensions cropBox = this.hasCropBox ? this.cropBox : null;
        Dimensions trimBox = this.hasTrimBox ? this.trimBox : null;
        Dimensions bleedBox = this.hasBleedBox ? this.bleedBox : null;
        Dimensions artBox = this.hasArtBox ? this.artBox : null;
        return new AutoPageDimensions(this.mediaBox, cropBox, trimBox, bleedBox, artBox);
    }

    private Dimensions readDimensions(PdfRectangle2 rect) {
        // Min corner maps to left and bottom, max corner to right and top, in that constructor
        // order.
        float left = rect.getMinX().getFloat();
        float bottom = rect.getMinY().getFloat();
        float right = rect.getMaxX().getFloat();
        float top = rect.getMaxY().getFloat();

        return new Dimensions(left, bottom, right, top);
    }

    /**
     * Creates an empty media box when none was read, then replaces a width of zero or less with
     * 612 and a height of zero or less with 792; a box of 0,0,0,0 ends as 612 by 792.
     */
    void ensureMediaBoxSize() {
        if (this.mediaBox == null) this.mediaBox = new Dimensions(0.0F, 0.0F, 0.0F, 0.0F);
        if (this.mediaBox.getWidth() <= 0.0F) this.mediaBox.setWidth(612.0F);
        if (this.mediaBox.getHeight() <= 0.0F) this.mediaBox.setHeight(792.0F);
    }
}
