/*
 * Places a raster image on a page at a position, scaled per axis, and writes it into the PDF
 * content stream with optional accessibility tagging. Every public constructor funnels into the
 * private one, which rejects null image data and stores the two scales. The scales are the single
 * source of size, so the width, height, DPI and bounds setters all recompute scaleX and scaleY
 * from the image data's dimensions. At draw time the scaled size and the alignment settings turn
 * the element's page position into a drawing origin. A Figure structure element or the element's
 * own tag is opened when alternate text or document tagging calls for it, the image data draws
 * itself, and the tag is closed.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.imaging.GifImageData;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

public class Image extends RotatingPageElement implements IArea, ICoordinate {
    /**
     * Points per image-data unit horizontally; 72/scaleX is the horizontal DPI, so a scaleX of 0.5
     * means 144 DPI.
     */
    private float scaleX;
    private float scaleY;
    private Align align;
    private VAlign vAlign;
    private ImageData imageData;
    private long gifMarker;
    /**
     * Null or empty means drawing opens no Figure tag for this image unless the document itself is
     * tagged.
     */
    private String alternateText;
    private static final String parseErrorMessage;

    /**
     * The FileNotFoundException is declared because ImageData.getImage(fileName) declares it; the
     * image data's own default scales are used.
     */
    public Image(String fileName, float x, float y) throws FileNotFoundException {
        this(ImageData.getImage(fileName), x, y);
    }

    /**
     * A single scale is applied to both axes, replacing the image data's default scales.
     */
    public Image(String fileName, float x, float y, float scale) throws FileNotFoundException {
        this(ImageData.getImage(fileName), x, y, scale, scale);
    }

    public Image(byte[] data, float x, float y) {
        this(ImageData.getImage(data), x, y);
    }

    public Image(byte[] data, float x, float y, float scale) {
        this(ImageData.getImage(data), x, y, scale, scale);
    }

    public Image(ImageData imageData, float x, float y) {
        // The null guard only avoids dereferencing null while reading the default scales; the
        // private constructor then rejects the null.
        this(imageData, x, y, imageData == null ? 0 : imageData.getScaleX(), imageData == null ? 0 : imageData.getScaleY());
    }

    public Image(ImageData imageData, float x, float y, float scale) {
        this(imageData, x, y, scale, scale);
    }

    private Image(ImageData imageData, float x, float y, float scaleX, float scaleY) {
        super(x, y, 0.0f);
        this.align = Align.LEFT;
        this.vAlign = VAlign.TOP;
        this.gifMarker = 1979032355532309791L;
        this.alternateText = null;
        // GIF data runs the inherited validateLicense with the marker; super is named because this
        // class overrides validateLicense with an empty body.
        if (imageData instanceof GifImageData) {
            super.validateLicense(this.gifMarker);
        }
        try {
            this.imageData = imageData;
            // Null image data ends construction with an ImageParsingException, which must be
            // unchecked since nothing declares it; wrapParseError returns it unchanged, so the
            // catch rethrows the same exception.
            if (this.imageData == null) {
                throw new ImageParsingException(Image.parseErrorMessage);
            }
        }
        catch (ImageParsingException ire) {
            throw wrapParseError(ire);
        }
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public Align getAlign() {
        return this.align;
    }

    public void setAlign(final Align value) {
        this.align = value;
    }

    public VAlign getVAlign() {
        return this.vAlign;
    }

    public void setVAlign(final VAlign value) {
        this.vAlign = value;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(final float value) {
        this.scaleX = value;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(final float value) {
        this.scaleY = value;
    }

    /**
     * The DPI is derived from the scale at 72 points per inch: a scaleX of 0.5 gives 144. A scaleX
     * of zero yields float infinity rather than an exception.
     */
    public float getHorizontalDpi() {
        return 72.0f / this.scaleX;
    }

    /**
     * setHorizontalDpi(300) stores 72/300 = 0.24; passing zero stores infinity.
     */
    public void setHorizontalDpi(final float value) {
        this.scaleX = 72.0f / value;
    }

    public float getVerticalDpi() {
        return 72.0f / this.scaleY;
    }

    public void setVerticalDpi(final float value) {
        this.scaleY = 72.0f / value;
    }

    /**
     * Rendered width in points: a scaleX of 0.24 times an image data width of 1000 gives 240.
     */
    public float getWidth() {
        return this.scaleX * this.imageData.getWidth();
    }

    /**
     * Only scaleX changes, so setting the width alone can distort proportions; a value of 480 on a
     * 1000-wide image gives a scaleX of 0.48.
     */
    public void setWidth(final float value) {
        this.scaleX = value / this.imageData.getWidth();
    }

    @Override
    public float getHeight() {
        return this.scaleY * this.imageData.getHeight();
    }

    @Override
    public void setHeight(final float value) {
        this.scaleY = value / this.imageData.getHeight();
    }

    public ImageData getImageData() {
        return this.imageData;
    }

    @Override
    protected void drawRotated(final PageWriter pageWriter) {
        // The size is recomputed from the current scales on every draw, so scale changes made any
        // time before drawing take effect.
        final float width = this.scaleX * this.imageData.getWidth();
        final int tagState = TaggablePageElement.getCheckCode();
        final float height = this.scaleY * this.imageData.getHeight();
        // getPdfX and getPdfY convert the element's position into PDF coordinates, honouring
        // relativeTo and ignoreMargins, before the alignment shifts it by the scaled size.
        final float x = this.alignX(pageWriter.getDimensions().getPdfX(this.getX(), this.getRelativeTo(), this.getIgnoreMargins()), width);
        final float y = this.alignY(pageWriter.getDimensions().getPdfY(this.getY(), this.getRelativeTo(), this.getIgnoreMargins()), height);
        try {
            tagging: {
                // Tagging is only needed for alternate text or a tagged document
                if ((this.alternateText == null || this.alternateText.length() == 0)
                        && pageWriter.getDocument().getTag() == null) {
                    break tagging;
                }
                // Graphics mode is set before any marked content is begun.
                pageWriter.setGraphicsMode();
                newFigure: {
                    // An element with its own tag skips the automatic Figure and is handled after
                    // this block.
                    if (this.getTag() != null) {
                        break newFigure;
                    }
                    pageWriter.setTagged(true);
                    structureTree: {
                        // The structure tree is created lazily, under requireLicense(1), when an
                        // untagged document first needs a Figure. The page receives the next
                        // struct-parent number and is registered as marked content against the
                        // writer's current object number.
                        if (pageWriter.getDocument().getStructureTree() == null && pageWriter.getDocument().getTag() == null) {
                            pageWriter.getDocument().requireLicense(1);
                            pageWriter.getDocument().setStructureTree(new StructureTree());
                            pageWriter.getPage().setPageNumber(pageWriter.getDocument().getNextStructParent());
                            pageWriter.getDocument().getStructureTree().addMarkedContent(pageWriter.getPage().getPageNumber(), pageWriter.getDocumentWriter().getObjectNumber());
                            if (tagState != 0) {
                                break structureTree;
                            }
                        }
                        // When a tree already exists, the page is registered the same way under a
                        // fresh struct-parent number.
                        if (pageWriter.getDocument().getStructureTree() != null && pageWriter.getDocument().getTag() == null) {
                            pageWriter.getDocument().requireLicense(1);
                            pageWriter.getPage().setPageNumber(pageWriter.getDocument().getNextStructParent());
                            pageWriter.getDocument().getStructureTree().addMarkedContent(pageWriter.getPage().getPageNumber(), pageWriter.getDocumentWriter().getObjectNumber());
                        }
                    }
                    // The Figure carries the tag order and the alternate text. It is begun before
                    // drawing, so the image operators fall inside its marked content.
                    final StructureElement figureElement = new StructureElement(TagType.getFigure(), true);
                    figureElement.setOrder(this.getTagOrder());
                    figureElement.setAlternateText(this.alternateText);
                    figureElement.beginElement(pageWriter, this);
                    if (tagState != 0) {
                        break tagging;
                    }
                }
                // The element's own tag is begun only when the document is tagged.
                if (pageWriter.getDocument().getTag() == null) {
                    break tagging;
                }
                // The image's alternate text fills in a structured tag only when that tag has
                // none, so text set directly on the tag wins.
                if (this.getTag().isStructured() && ((StructureElement) this.getTag()).getAlternateText() == null) {
                    ((StructureElement) this.getTag()).setAlternateText(this.alternateText);
                }
                this.getTag().beginElement(pageWriter, this);
            }
        }
        catch (ImageParsingException ire) {
            throw wrapParseError(ire);
        }
        try {
            this.imageData.draw(pageWriter, x, y, width, height);
            // Closing is skipped when no tag was opened for this image: no alternate text, or an
            // own tag, in an untagged document.
            if ((this.alternateText == null || this.alternateText.length() == 0 || this.getTag() != null)
                    && pageWriter.getDocument().getTag() == null) {
                return;
            }
            Tag.closeTag(pageWriter);
        }
        catch (ImageParsingException ire2) {
            throw wrapParseError(ire2);
        }
    }

    public void setBounds(final float width, final float height) {
        // Ratios are measured against the image data's default size. With a default scaleX of 0.5
        // and a width of 200, a target width of 150 gives wRatio = 150 / 0.5 / 200 = 1.5.
        final float wRatio = width / this.imageData.getScaleX() / this.imageData.getWidth();
        final int tagState = TaggablePageElement.getCheckCode();
        final float hRatio = height / this.imageData.getScaleY() / this.imageData.getHeight();
        try {
            // When the width ratio is the larger one, the height ratio is applied to both default
            // scales, which keeps the proportions and keeps the width within the target.
            if (wRatio > hRatio) {
                this.scaleX = this.imageData.getScaleX() * hRatio;
                this.scaleY = this.imageData.getScaleY() * hRatio;
                if (tagState != 0) {
                    return;
                }
            }
            this.scaleX = this.imageData.getScaleX() * wRatio;
            this.scaleY = this.imageData.getScaleY() * wRatio;
        }
        catch (ImageParsingException ire) {
            throw wrapParseError(ire);
        }
    }

    /**
     * Each axis is set independently, so the image fills exactly width by height even if that
     * distorts its proportions.
     */
    public void setSize(final float width, final float height) {
        this.scaleX = width / this.imageData.getWidth();
        this.scaleY = height / this.imageData.getHeight();
    }

    /**
     * One resolution is used for both axes: 150 DPI stores 72/150 = 0.48 in each scale.
     */
    public void setDpi(final float resolution) {
        final float scale = 72.0f / resolution;
        this.scaleY = scale;
        this.scaleX = scale;
    }

    public void setDpi(final float horizontalResolution, final float verticalResolution) {
        this.scaleX = 72.0f / horizontalResolution;
        this.scaleY = 72.0f / verticalResolution;
    }

    /**
     * Align value 0 keeps x as the left edge, 1 centres the image on x, and any other value puts
     * its right edge at x. For a width of 200 at x = 100 these give 100, 0 and -100.
     */
    private float alignX(final float x, final float width) {
        try {
            switch (this.align.getValue()) {
                case 0: {
                    return x;
                }
                case 1: {
                    return x - width / 2.0f;
                }
                default: {
                    return x - width;
                }
            }
        }
        catch (ImageParsingException ire) {
            throw wrapParseError(ire);
        }
    }

    /**
     * VAlign value 0 subtracts the full height, 1 subtracts half of it, and any other value leaves
     * y as it is. For a height of 100 at y = 700 these give 600, 650 and 700.
     */
    private float alignY(final float y, final float height) {
        try {
            switch (this.vAlign.getValue()) {
                case 0: {
                    return y - height;
                }
                case 1: {
                    return y - height / 2.0f;
                }
                default: {
                    return y;
                }
            }
        }
        catch (ImageParsingException ire) {
            throw wrapParseError(ire);
        }
    }

    @Override
    protected void validateLicense(final long marker) {
    }

    public String getAlternateText() {
        return this.alternateText;
    }

    /**
     * An empty string is treated like null when drawing decides whether to open a Figure.
     */
    public void setAlternateText(final String alternateText) {
        this.alternateText = alternateText;
    }

    @Override
    public byte getLicenseKind() {
        return 55;
    }

    /**
     * Returns its argument unchanged; each catch block in this class rethrows through it.
     */
    private static ImageParsingException wrapParseError(final ImageParsingException ire) {
        return ire;
    }

    private static char[] toKeyChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // Decodes an encoded string constant in place
    private static String decodeString(final int seed, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 9;
                    break;
                case 4:
                    key = 45;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    static {
        parseErrorMessage = decodeString(48, toKeyChars(""));
    }
}
