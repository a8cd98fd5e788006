/*
 * Lays out and draws an HTML image element on a PDF page. A constructor or loadImage gets a
 * painter from ImageCache and wraps its image in an ImageTile. calculateSize then turns the
 * image's pixel size and the CSS units stored in getBorders() into a width and height, and layout
 * compares these with the available area, cutting the element in two through createContinuation
 * when a split position falls inside it. draw writes the image through a clip and a transform
 * matrix, or, when no image loaded, an outlined placeholder with a red cross and the style's text.
 * The continued and splitToNext flags, set by createContinuation, tell draw which edges of a split
 * piece to leave out, and the style's underlined flag records that sizing has already run.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.PageXObjectList;

/**
 * Sizes are kept in points. Float.MIN_VALUE is the marker this class uses for "not set", both in
 * its own imageHeight field and in the values it reads from getBorders().
 */
public class HtmlImage extends HtmlLayoutElement {

    /**
     * Text style of the element. calculateSize reuses its underlined flag as a "size already
     * computed" marker, and layout clears it to force a new computation. Its text is measured and
     * drawn only when no image is present.
     */
    private HtmlTextStyle content = new HtmlTextStyle();
    /**
     * Optional background painter. When set, paintBackground renders it over the style's own
     * background.
     */
    private BackgroundImagePainter drawer = null;
    /**
     * Kept together with baseUrl and context so that clone can load the same image again through
     * ImageCache.
     */
    private String path = null;
    private String baseUrl = null;
    /**
     * Tile around the loaded image; its y and height select the slice that is shown after a split.
     * It stays null after the no-argument constructor or a failed load in the loading constructor,
     * while loadImage stores a tile whose image is null when nothing was found.
     */
    private ImageTile image = null;
    /**
     * Full drawn height of the whole image, fixed from getHeight() on the first draw or split and
     * copied into each continuation, so that every piece scales the image by the same amount.
     */
    private float imageHeight = Float.MIN_VALUE;
    private HtmlOptions context = null;
    private boolean laidOut = false;
    /**
     * Natural image width in points. imageScaledHeight holds the matching height, and aspectRatio
     * the last scale factor derived from one of them.
     */
    private float imageWidth;
    private float imageScaledHeight;
    private float aspectRatio;
    /**
     * True on a piece made by createContinuation. splitToNext is true on the piece that was cut,
     * and draw reads both flags to hide the seam edges.
     */
    private boolean continued = false;
    private boolean splitToNext = false;
    /**
     * Read by propagateBreak; a non-splittable element always passes its break request on to the
     * parent.
     */
    private  boolean splittable = false;

    public HtmlImage() {
    }

    /**
     * Fields are set only when the cache returns a painter, so a missing image leaves image, path,
     * origin and context all null. Any exception from the load or from building the tile ends in
     * the outer catch, so this constructor never throws and leaves the element empty instead.
     */
    public HtmlImage(HtmlOptions context, String origin, String path) {
        try {
            BackgroundImagePainter painter = ImageCache
                    .load(context, origin, path);
            try {
                if (painter != null) {
                    image = new ImageTile(painter.getImage(), 0f, 0f,
                            0f, 0f);
                    this.path = path;
                    baseUrl = origin;
                    this.context = context;
                }
            } catch (Exception e) {
                // The rethrown exception lands in the outer catch just below.
                throw asException(e);
            }
        } catch (Exception e) {
        }
    }

    public boolean isSplittable() {
    	return splittable;
    }

    public void setSplittable(boolean value) {
    	this.splittable = value;
    }

    @Override
    public int getElementType() {
        // Fixed type code for this class. Other code branches on getElementType() values, as
        // findAncestorHeight and propagateBreak do here.
        return 46415;
    }

    @Override
    public CssProperties getStyleData() {
        return content;
    }

    @Override
    public void setStyleData(CssProperties style) {
        // The style must be an HtmlTextStyle; any other CssProperties subtype makes this cast
        // throw ClassCastException.
        content = (HtmlTextStyle) style;
    }

    public BackgroundImagePainter getDrawer() {
        return drawer;
    }

    public void setDrawer(BackgroundImagePainter drawer) {
        this.drawer = drawer;
    }

    /**
     * An image has no child elements, so it never reports itself as a container.
     */
    boolean isContainer() {
        return false;
    }

    boolean isLaidOut() {
        return laidOut;
    }

    void setLaidOut(boolean laidOut) {
        this.laidOut = laidOut;
    }

    ImageTile getImage() {
        return image;
    }

    /**
     * Finds the base height for a percentage height by walking up the parent chain. When the flags
     * value is zero, a line height found on an ancestor is discarded, so the walk continues
     * upward. The walk stops at the root or just before reading an ancestor of type 1946. Stopping
     * at that ancestor with nothing kept returns the fallback directly when the flags value is
     * nonzero; in every other case with no height kept, getAvailableHeight() is used. For example,
     * a kept ancestor line height of 400 with a 50% height gives 200 in calculateSize.
     */
    private float findAncestorHeight(float fallback) {
        float ancestorH = 0;
        HtmlElement parent = getParentElement();
        int flag = CssProperties.getFlags();
        boolean flag3 = false;
        do {
            // The loop ends as soon as a nonzero height has been kept or the chain has run out.
            if (ancestorH != 0 || parent == null)
                break;
            if (parent.getBorders().getLineHeight() != Float.MIN_VALUE) {
                ancestorH = parent.getBorders().getLineHeight();
                if (flag == 0)
                    ancestorH = 0;
            } else {
                ancestorH = 0;
            }
            parent = parent.getParentElement();
            // Checked after moving up, so the line height of this ancestor is never read; flag3
            // records why the loop stopped.
            if (parent != null && parent.getElementType() == 1946) {
                flag3 = true;
                break;
            }
        } while (true);
        // No usable ancestor height was found, so a fallback is chosen.
        if (ancestorH == 0) {
            if (flag3) {
                ancestorH = fallback;
                if (flag != 0)
                    return ancestorH;
            }
            ancestorH = getAvailableHeight();
        }
        return ancestorH;
    }

    /**
     * Paints the style background over the padded box first and the optional drawer on top of it.
     * The getFlagCode result is not used here.
     */
    private void paintBackground(PageWriter writer, float x, float y, float width, float height) {
        CssProperties.getFlagCode();

        getBorders().getTextStyle().paintBackground(writer, x, y, width, height);
        if (drawer != null) {
            // Repeated backgrounds cover the whole element.
            switch (getBorders().getTextStyle().getRepeat().getValue()) {
                case 1:
                case 3:
                case 4:
                    // For these repeat codes the drawer receives the element's full width and
                    // height instead of the padded box passed in.
                    width = getWidth();
                    height = getHeight();
                    break;
                default:
                    break;
            }
            drawer.render(getBorders(), writer, x, y, width, height);
        }
    }

    /**
     * Resolves the two values that getBorders() exposes through setMarginTop and setWidth,
     * according to getMinUnit and getSecondaryUnit. An Auto value is set to zero, a set one is
     * kept and, with canOverflow, taken off the element's width. When both are set they go through
     * applyPercentSize first. autoSized is true only when both are Auto and auto was passed, and
     * it then stops applyAutoMargins from centering. Every call in this class passes canOverflow
     * as true.
     */
    private void applyAutoSize(float width, float availableAreaWidth, boolean auto, boolean canOverflow) {
        float mt = 0f;
        int h_code = CssProperties.getFlagCode();
        float absoluteMarginRight = 0f;
        boolean autoSized = false;

        sizing: {
            if ((getBorders().getMinUnit() == CssUnit.Auto)
                    && (getBorders().getSecondaryUnit() == CssUnit.Auto)) {
                getBorders().setMarginTop(mt);
                getBorders().setWidth(absoluteMarginRight);
                autoSized = auto;
                if (h_code == 0)
                    break sizing;
            }

            if ((getBorders().getMinUnit() != CssUnit.Auto)
                    && (getBorders().getSecondaryUnit() == CssUnit.Auto)) {

                mt = getBorders().getMarginTop();
                if (canOverflow)
                    super.setWidth(super.getWidth() - mt);
                getBorders().setWidth(absoluteMarginRight);
                if (h_code == 0)
                    break sizing;
            }

            if ((getBorders().getMinUnit() == CssUnit.Auto)
                    && (getBorders().getSecondaryUnit() != CssUnit.Auto)) {

                getBorders().setMarginTop(mt);
                absoluteMarginRight = getBorders().getWidth();
                if (canOverflow) {
                    super.setWidth(super.getWidth() - absoluteMarginRight);
                    if (h_code != 0) {
                        applyPercentSize(availableAreaWidth);
                        mt = getBorders().getMarginTop();
                        absoluteMarginRight = getBorders().getWidth();
                    }
                }
            } else {
                // Both units are set, so percentages are resolved against the available width and
                // the results read back for centering.
                applyPercentSize(availableAreaWidth);
                mt = getBorders().getMarginTop();
                absoluteMarginRight = getBorders().getWidth();
            }
        }

        // Only elements whose getClear is None are centered.
        if (getBorders().getClear() == FloatType.None)
            applyAutoMargins(width, availableAreaWidth, mt, absoluteMarginRight, autoSized);

    }

    /**
     * Centers the element when both horizontal padding units are Auto, giving each side half of
     * the free space. For example, an available width of 500 with width 200 and resolved values of
     * 50 and 50 leaves (500 - 300) / 2 = 100 on each side.
     */
    private void applyAutoMargins(float width, float availableAreaWidth, float absoluteMarginLeft, float absoluteMarginRight, boolean autoSized) {

        int g = CssProperties.getFlags();

        if (getBorders().getPadding().getRightUnit() == CssUnit.Auto
                && getBorders().getPadding().getLeftUnit() == CssUnit.Auto) {

            // A zero width has nothing to center, and an auto-sized element keeps its Auto sides
            // untouched.
            if (width == 0f || autoSized)
                return;

            // Center the element by splitting the free space between both sides.
            float value = (availableAreaWidth -
                    (width + absoluteMarginLeft + absoluteMarginRight)) / 2f;

            // Negative, zero or NaN free space leaves the padding as it was, so an element wider
            // than the area is not shifted.
            if (!(value > 0f))
                return;

            getBorders().getPadding().setLeft(value);
            getBorders().getPadding().setRight(value);

            if (g != 0)
                return;

        }


        if (getBorders().getPadding().getRightUnit() != CssUnit.Auto
                && getBorders().getPadding().getLeftUnit() == CssUnit.Auto) {

            getBorders().getPadding().setRight(0f);

            if (g != 0)
                return;

        }


        if (getBorders().getPadding().getRightUnit() == CssUnit.Auto
                && getBorders().getPadding().getLeftUnit() != CssUnit.Auto) {

            getBorders().getPadding().setLeft(0f);

        }

    }

    /**
     * Converts percentage values to points against the available width, each only when its own
     * unit is Percentage; for example 25% of 400 gives 100. The units themselves are not changed
     * here, so a second call on the same values would scale them again.
     */
    private void applyPercentSize(float availableAreaWidth) {

        int h_code = CssProperties.getFlagCode();

        if (getBorders().getMinUnit() == CssUnit.Percentage
                && getBorders().getSecondaryUnit() == CssUnit.Percentage) {

            getBorders().setMarginTop(availableAreaWidth
                    * getBorders().getMarginTop() / 100f);
            getBorders().setWidth(availableAreaWidth
                    * getBorders().getWidth() / 100f);

            if (h_code == 0) {
                return;
            }

        }

        if (getBorders().getMinUnit() == CssUnit.Percentage
                && getBorders().getSecondaryUnit() != CssUnit.Percentage) {

            getBorders().setMarginTop(availableAreaWidth
                    * getBorders().getMarginTop() / 100f);

            if (h_code == 0) {
                return;
            }

        }

        if (getBorders().getMinUnit() != CssUnit.Percentage
                && getBorders().getSecondaryUnit() == CssUnit.Percentage) {

            getBorders().setWidth(availableAreaWidth
                    * getBorders().getWidth() / 100f);

        }

    }

    @SuppressWarnings("unused")
    private void applyPercentPadding(float availableAreaWidth) {

        int h_code = CssProperties.getFlags();

        if (getBorders().getPrimaryUnit() == CssUnit.Percentage
                && getBorders().getTertiaryUnit() == CssUnit.Percentage) {

            getBorders().setMarginLeft(availableAreaWidth
                    * getBorders().getMarginLeft() / 100f);
            getBorders().setTopOffset(availableAreaWidth
                    * getBorders().getTopOffset() / 100f);

            if (h_code != 0) {
                return;
            }

        }

        if (getBorders().getPrimaryUnit() == CssUnit.Percentage
                && getBorders().getTertiaryUnit() != CssUnit.Percentage) {

            getBorders().setMarginLeft(availableAreaWidth
                    * getBorders().getMarginLeft() / 100f);

            if (h_code != 0) {
                return;
            }

        }

        if (getBorders().getPrimaryUnit() != CssUnit.Percentage
                && getBorders().getTertiaryUnit() == CssUnit.Percentage) {

            getBorders().setTopOffset(availableAreaWidth
                    * getBorders().getTopOffset() / 100f);

        }

    }

    /**
     * Path, origin and context are stored even when nothing loads, and they are what clone reloads
     * from. If the painter is null, the region holds a null image, and draw then takes the
     * placeholder branch.
     */
    public void loadImage(HtmlOptions context, String origin, String path) {
        BackgroundImagePainter painter = ImageCache.load(context, origin, path);
        this.path = path;
        int h_code = CssProperties.getFlags();
        baseUrl = origin;
        this.context = context;
        if (painter != null) {
            image = new ImageTile(painter.getImage(), 0f, 0f, 0f, 0f);
            if (h_code != 0)
                return;
        }
        image = new ImageTile(null, 0f, 0f, 0f, 0f);
    }

    @Override
    public void calculateMaximumWidth2() {
        // Maximum and minimum widths both come from computeWidth, so the preferred width of an
        // image is the same in both directions.
        setMaximumWidth(computeWidth());
    }

    @Override
    public float calculateMinimumWidth2() {
        // Clears the fixed-size mark before the width is measured again.
        setSizeFixed(false);

        setMinimumWidth(computeWidth());

        return getMinimumWidth();

    }

    /**
     * Gives the width used for minimum and maximum sizing. An explicit size value is returned as
     * it stands. Otherwise the natural width in points is used, scaled when only a height is
     * given, plus getTopSpace and getLeftSpace. For example, a 200x100 px image is 150x75 pt; with
     * a height of 150 the ratio is 2, so the width is 300 plus spacing. A tile without an image
     * gives 30, and no tile and no size gives 0.
     */
    float computeWidth() {

        int h_code = CssProperties.getFlagCode();

        float computedMax = getBorders().getSizeValue();

        if (image != null) {

            if (image.getImage() != null
                    && computedMax == Float.MIN_VALUE) {

                // Image pixels to points.
                this.imageWidth = image.getImage().getWidth() * 0.75f;
                imageScaledHeight = image.getImage().getHeight() * 0.75f;

                float computedMin = this.imageWidth;

                sizing: {
                    // A percentage width only marks the element as percent-sized here; the natural
                    // width is used until calculateSize knows the container width.
                    if (getBorders().getSizeUnit() == CssUnit.Percentage) {
                        super.setPercentWidth(true);
                        if (h_code == 0) {
                            break sizing;
                        }
                    }

                    if (getBorders().getSizeUnit() == CssUnit.Auto) {

                        if (getBorders().getWidthUnit() == CssUnit.Auto) {
                            break sizing;
                        }

                        if (getBorders().getWidthUnit() == CssUnit.Percentage) {
                            super.setPercentWidth(true);
                            if (h_code == 0) {
                                break sizing;
                            }
                        }
                        // Only a height is given, so the width follows it at the image's own
                        // proportions.
                        aspectRatio = getBorders().getLineHeight() / imageScaledHeight;
                        computedMin = this.imageWidth * aspectRatio;
                        if (h_code == 0) {
                            break sizing;
                        }
                    }

                    // An explicit width with an Auto height is taken as the content width.
                    if (getBorders().getSizeUnit() != CssUnit.Auto
                            && getBorders().getWidthUnit() == CssUnit.Auto) {

                        computedMin = getBorders().getSizeValue();

                    }
                }

                // The box spacing is added so the result matches the outer width that
                // calculateSize produces.
                computedMax = computedMin + (getBorders().getTopSpace()
                        + getBorders().getLeftSpace());

                if (h_code == 0) {
                    return computedMax != Float.MIN_VALUE ? computedMax : 0f;
                }

            }

            if (image.getImage() == null
                    && computedMax == Float.MIN_VALUE) {

                imageWidth = 30f;
                computedMax = imageWidth;

            }

        }

        if (computedMax != Float.MIN_VALUE)
            return computedMax;

        return 0f;

    }

    @Override
    public HtmlElement layout(float availableAreaWidth, float absoluteAvailableAreaHeight) {
        // Sizing runs first; the checks below compare the computed outer size with the available
        // area.
        calculateSize(availableAreaWidth);

        if (image != null && image.getImage() != null) {

            // An image cannot shrink, so content, minimum and maximum heights are all pinned to
            // the computed height.
            setContentHeight(getHeight());
            setMinHeight(getHeight());
            setMaxHeight(getHeight());

            // A split position inside the element cuts it there: this element keeps the upper part
            // and the heights are pinned again to the new, smaller height. A split position of 0
            // makes no cut, and both cases return null.
            if (isSplit() && getSplitPosition() < getHeight()) {
                if (getSplitPosition() != 0) {
                    createContinuation(getSplitPosition());
                    setContentHeight(getHeight());
                    setMinHeight(getHeight());
                    setMaxHeight(getHeight());
                }
                return null;
            }

            // Too tall for the remaining area: the pending split and break marks are cleared and
            // the sizing marker reset so the next layout recomputes. The element itself is
            // returned, or null when it is also too wide.
            if (getHeight() > absoluteAvailableAreaHeight) {

                setPendingSplit(false);
                setBreakPending(false);
                content.setUnderlined(false);

                if (getWidth() > availableAreaWidth)
                    return null;

                content.setUnderlined(false);

                return this;

            }

            // Too wide but not too tall: the split and overflow marks are cleared and null
            // returned.
            if (getWidth() > availableAreaWidth) {
                setPendingSplit(false);
                setOverflowing(false);
                return null;
            }

        } else {

            // Without an image the size comes from the style's text, measured in the style font at
            // size 11 for the width and the font's leading for the height.
            if (content.getText() != null) {

                setWidth(
                        TextLineLayout.measureRunWidth(
                                content.getText().toCharArray(),
                                0,
                                content.getText().length(),
                                0f,
                                0f,
                                content.getFont(),
                                11f));

                setHeight(
                        TextLineLayout.getLeading(
                                content.getFont(),
                                11f,
                                Float.MIN_VALUE,
                                LengthType.None));

            }

            // With no explicit width or height, the placeholder falls back to 10 points on that
            // side.
            if (getBorders().getSizeValue() == Float.MIN_VALUE)
                setWidth(10f);

            if (getBorders().getLineHeight() == Float.MIN_VALUE)
                setHeight(10f);

            // Heights are pinned the same way as for an image, and the same fit checks follow.
            setContentHeight(getHeight());
            setMinHeight(getHeight());
            setMaxHeight(getHeight());

            if (getHeight() > absoluteAvailableAreaHeight) {

                setPendingSplit(false);

                setBreakPending(false);

                content.setUnderlined(false);

                return this;

            }

            if (getWidth() > availableAreaWidth) {
                setOverflowing(false);
                setPendingSplit(false);
                return null;
            }

        }

        return null;
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {
        // Draws nothing for hidden or collapsed elements. Otherwise it draws borders and
        // background, works out the PDF position, and then either draws the image clipped and
        // scaled by a transform matrix inside a saved graphics state, or draws the placeholder
        // outline, cross and text.
        int h_code = CssProperties.getFlags();

        if (getBorders().getVisibility().equals(VisibilityMode.Hidden)
                || getBorders().getVisibility().equals(VisibilityMode.Collapse)) {
            return;
        }

        writer.setGraphicsMode();
        x += getOffsetX();

        // In-flow static elements with no getClear value are shifted right by the space before and
        // after them.
        if (getBorders().getClear() == FloatType.None && !isOutOfFlow()
                && getBorders().getPosition() == PositionMode.Static)
        	x = x + getSpaceBefore() + getSpaceAfter();

        // Vertical padding total; padValue2 below is the horizontal total. Both are taken off the
        // box passed to the borders and background.
        float padValue = getBorders().getPadding().getTop() + getBorders().getPadding().getBottom();

        float padValue2 = getBorders().getPadding().getLeft() + getBorders().getPadding().getRight();

        float yRect;

        if (y - getHeight() >= 0f) {

            yRect = y - getHeight() + getBorders().getRightSpace() / 2f;
            if (h_code == 0)
                yRect = y;
        } else {
            yRect = y;
        }

        float absoluteAvailableAreaX = x;

        // Absolutely positioned elements move their background by getOffsetLeft, while the borders
        // stay at x.
        if (getBorders().getPosition() == PositionMode.Absolute)
            absoluteAvailableAreaX = x + getOffsetLeft();

        // Pieces of a split image hide the border edge at the seam.
        getBorders().getBoxSpacing().setHideRight(splitToNext);
        getBorders().getBoxSpacing().setHideLeft(continued);
        getBorders().getBoxSpacing().drawBorders(writer, x, yRect,
                getWidth() - padValue2, getHeight() - padValue);

        paintBackground(
                writer,
                absoluteAvailableAreaX + getBorders().getPadding().getLeft()
                        + getBorders().getBoxSpacing().getLeftWidth(),
                yRect + getBorders().getPadding().getTop()
                        + getBorders().getBoxSpacing().getTopWidth(),
                getWidth() - padValue2,
                getHeight() - padValue);

        // For position codes 1 and 2 this cancels the getRightSpace added further down, so only
        // the other positions are moved by it.
        switch (getBorders().getPosition().getValue()) {

            case 1:
            case 2:
                y = y - getBorders().getRightSpace();
                break;

            default:
                break;

        }

        float value = getBorders().getBottomSpace();

        // Clear code 1 adds getLeftSpace, plus getTopSpace when the flags value is zero; every
        // other code adds only getTopSpace.
        switch (getBorders().getClear().getValue()) {

            case 1:
                x = x + getBorders().getLeftSpace();
                if (h_code == 0) {
                    x = x + getBorders().getTopSpace();
                }
                break;

            default:
                x = x + getBorders().getTopSpace();
                break;

        }

        y += getBorders().getRightSpace();

        // Converts layout coordinates to page coordinates using the writer's current origin and
        // margin setting; the bottom spacing is taken off y first.
        float pdfX = writer.getDimensions().getPdfX(x,
                writer.getRelativeTo(), writer.getIgnoreMargins());

        float pdfY = writer.getDimensions().getPdfY(y - value, writer.getRelativeTo(), writer.getIgnoreMargins());

        PageXObjectList xObjectList = new PageXObjectList();

        if (image != null && image.getImage() != null) {
            // Removes the box spacing that calculateSize added, so width and height now describe
            // the image alone. These setters change the stored size, so a second draw without a
            // new layout starts from the reduced values.
            setWidth(getWidth()
                    - (getBorders().getTopSpace() + getBorders().getLeftSpace()));
            setHeight(getHeight()
                    - (getBorders().getRightSpace() + getBorders().getBottomSpace()));

            // The full image height is fixed on the first draw unless a split fixed it earlier.
            if (imageHeight == Float.MIN_VALUE)
                imageHeight = getHeight();

            // A tile with a height set, as on split pieces, shows only that slice; otherwise the
            // whole image height is used.
            float tempH2 = image.getHeight() > 0 ? image.getHeight()
                    : imageHeight;

            xObjectList.add(image.getImage());

            // Saves the graphics state so that the clip and matrix below end with the matching
            // restore.
            writer.write_q_(false);

            // The clip rectangle comes from the four padding values of getBorders().getImage():
            // width is right minus left and height is top minus bottom, capped at the element
            // height. W followed by n sets the clip without painting it.
            if (getBorders().getImage() != null) {

                float clipHeight = getBorders().getImage().getPaddingTop()
                        - getBorders().getImage().getPaddingBottom();

                if (clipHeight > image.getY()) {
                    if (clipHeight > getHeight())
                        clipHeight = getHeight() - getBorders().getImage().getPaddingBottom();

                    writer.write_re(pdfX + getBorders().getImage().getPaddingLeft(),
                            pdfY + (tempH2 - clipHeight - getBorders().getImage().getPaddingBottom()),
                            getBorders().getImage().getPaddingRight() - getBorders().getImage().getPaddingLeft(),
                            clipHeight);
                    writer.write_W();
                    writer.write_n();
                    if (h_code == 0) {
                        writer.write_re(pdfX + getBorders().getImage().getPaddingLeft(),
                                pdfY + (tempH2 - clipHeight - getBorders().getImage().getPaddingBottom()),
                                0f, 0f);
                        writer.write_W();
                        writer.write_n();
                    }
                } else {
                    // A zero-size clip hides the whole image when the clip height does not exceed
                    // the tile's y.
                    writer.write_re(pdfX + getBorders().getImage().getPaddingLeft(),
                            pdfY + (tempH2 - clipHeight - getBorders().getImage().getPaddingBottom()),
                            0f, 0f);
                    writer.write_W();
                    writer.write_n();
                }
            }

            // The matrix stretches the image's unit square to the element width and full
            // imageHeight, then lowers it so that only the tile's slice lands in the box. For a
            // 300-point image cut at 120, the first piece has a tile height of 120 and y 0, giving
            // pdfY - 180; the continuation has a tile height of 180 and y 120, giving pdfY.
            writer.write_cm(getWidth(), 0f, 0f, imageHeight, pdfX, pdfY - (imageHeight - tempH2) + image.getY());

            writer.write_Do(image.getImage());

            // Restoring the state also drops the clip, so later drawing is not clipped.
            writer.write_Q(false);

            if (h_code != 0)
            	return;
        }

            // Placeholder drawn when no image is available.
            float textTop = y - getHeight();
            // The placeholder box runs from y minus the height up to y.
            float xRect = x;

            // Size of the missing-image icon, given in pixels and converted to points.
            float imageW = UnitConverter.toPoints(new TargetHolder(new IndentedElement(CssUnit.Pixel, 28f)));

            float imageH = UnitConverter.toPoints(new TargetHolder(new IndentedElement(CssUnit.Pixel, 30f)));


            writer.setLineWidth(0.5f);
            writer.setLineStyle(LineStyle.getSolid());
            writer.setStrokeColor(Grayscale.getDarkGray());

            // Padding is taken off before the outline so it matches the border box.
            setHeight(getHeight() - padValue);
            setWidth(getWidth() - padValue2);

            // An unsplit placeholder gets one closed rectangle. Split pieces are stroked edge by
            // edge so that the edge at textTop is left out on a continued piece and the edge at
            // textTop plus height on a piece that was cut.
            outline: {
                if (!continued && !splitToNext) {

                    writer.write_re(
                            xRect,
                            textTop,
                            getWidth(),
                            getHeight());

                    writer.write_S();

                    if (h_code != 0)
                        break outline;

                }

                if (!continued) {
                    writer.write_m_(xRect, textTop);
                    writer.write_l_(xRect + getWidth(), textTop);
                }

                writer.write_m_(xRect, textTop);
                writer.write_l_(xRect, textTop + getHeight());

                if (!splitToNext) {
                    writer.write_m_(xRect, textTop + getHeight());
                    writer.write_l_(xRect + getWidth(), textTop + getHeight());
                }

                writer.write_m_(xRect + getWidth(), textTop);
                writer.write_l_(xRect + getWidth(), textTop + getHeight());

                writer.write_S();
            }

            // The cross is drawn only on the first piece and only when the box is at least as tall
            // as the icon: a rectangle inset by 5 and two diagonals inset by 8, stroked red with
            // round caps.
            if (!continued && getHeight() >= imageH) {

                // Red cross marking the missing image.
                writer.write_re(xRect + 5f, textTop + 5f,
                        imageW - 10f, imageH - 10f);

                writer.write_S();

                writer.setStrokeColor(RgbColor.getRed());
                writer.setLineCap(LineCap.ROUND);
                writer.setLineWidth(2f);
                writer.write_m_(xRect + 8f, textTop + 8f);
                writer.write_l_(xRect + imageW - 8f,
                        textTop + imageH - 8f);
                writer.write_S();
                writer.write_m_(xRect + imageW - 8f,
                        textTop + 8f);
                writer.write_l_(xRect + 8f, textTop + imageH - 8f);
                writer.write_S();

            }

            float baseX = xRect + imageW;

            // The text is clipped to a box starting right of the icon and drawn at size 10, black
            // and left-aligned, inside its own saved graphics state.
            if (content.getText() != null) {

                writer.write_q_();

                writer.write_re(baseX, textTop, getWidth(), getHeight());

                writer.write_W();

                writer.write_n();

                content.getFont().getTextLines(content.getText().toCharArray(),
                        getWidth(), getHeight(), 10f)
                        .draw(writer, baseX, textTop, TextAlign.LEFT, RgbColor.getBlack(), false, false);

                writer.write_Q();

            }

        }

    /**
     * Places the element in its content box and returns the x where the next element may start.
     * Clear code 0 puts it at the current x and advances x by its width. Code 1 aligns it to the
     * right: against the nearest left edge found in the box when the box already has elements,
     * else against the available width; for example, a width of 120 in an area 500 wide gives x =
     * 380, and x is not advanced. Other codes only set y.
     */
    float placeInFlow(float absoluteAvailableAreaWidth, float absoluteAvailableAreaX,
                      float absoluteAvailableAreaY) {

        int h_code = CssProperties.getFlagCode();

        switch (getBorders().getClear().getValue()) {

            case 0:
                setX(absoluteAvailableAreaX);
                absoluteAvailableAreaX += getWidth();
                if (h_code != 0)
                    break;
                setY(absoluteAvailableAreaY);
                getContentBox().addElement(this);
                return absoluteAvailableAreaX;

            case 1:
                break;

            default:
                setY(absoluteAvailableAreaY);
                getContentBox().addElement(this);
                return absoluteAvailableAreaX;

        }

        if (getContentBox().getElements().size() >= 1) {
            float freeSpace = getContentBox().maxLeftEdgeBetween(absoluteAvailableAreaY,
                    absoluteAvailableAreaWidth);
            // A zero edge is read as no obstacle, so the full available width is used.
            if (freeSpace == 0)
                freeSpace = absoluteAvailableAreaWidth;
            setX(freeSpace - getWidth());
            if (h_code != 0)
                setX(absoluteAvailableAreaWidth - getWidth());
        } else
            setX(absoluteAvailableAreaWidth - getWidth());

        setY(absoluteAvailableAreaY);

        getContentBox().addElement(this);

        return absoluteAvailableAreaX;

    }

    /**
     * Passes this element's break request on to the parent. The first case applies only when
     * getElementType returns one of the listed codes, which this class's own override does not.
     */
    void propagateBreak() {

        int flag = CssProperties.getFlags();
        switch (getElementType()) {

            case 3034:
            case 3418:

                if (((HtmlBlockStyle) getStyleData()).getRows() == 1) {
                    ((HtmlDocument) getParentElement()).setBreakPending(isNeedsBreak());
                    if (flag == 0)
                        break;
                }
                return;

            default:
                break;
        }

        // The parent must be an HtmlDocument; any other parent makes this cast throw.
        HtmlDocument doc = (HtmlDocument) getParentElement();

        // The request is passed on when the element fills the parent's free width, cannot be
        // split, or stays in normal flow.
        if ((doc.getWidth() - doc.getBaseOffset()) <= getWidth()
                || !isSplittable()
                || !isOutOfFlow()) {
            ((HtmlDocument) getParentElement()).setBreakPending(isNeedsBreak());
        }

    }

    /**
     * Cuts the element at yDelta and returns the lower part. The new element gets copied borders,
     * the same parent and the same image, with a tile that starts yDelta further down and is
     * yDelta shorter; this element keeps the top yDelta. For example, a 300-point element cut at
     * 120 leaves this one 120 high and the continuation 180 high with a tile y of 120. The image
     * tile must not be null here.
     */
    HtmlImage createContinuation(float yDelta) {
        HtmlImage element = new HtmlImage();

        element.setStyleData(getStyleData().copy());
        element.setBorders((LayoutElement) getBorders().copy());

        element.setParentElement(getParentElement());

        // Replaces the copied style with this element's own style object, so both pieces share it,
        // including the sizing marker.
        element.setStyleData(content);

        element.path = this.path;

        switch (getBorders().getPosition().getValue()) {

            case 1:
            case 2:

                // For position codes 1 and 2 with offset code 2 or 3, a set left margin on the
                // continuation is zeroed.
                switch (getBorders().getOffset().getValue()) {

                    case 2:
                    case 3:
                        if (getBorders().getMarginLeft() != Float.MIN_VALUE)
                            element.getBorders().setMarginLeft(0f);
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;

        }

        // Fixes the full image height before the split so that both pieces scale the image alike.
        if (imageHeight == Float.MIN_VALUE)
            imageHeight = getHeight();


        element.image = new ImageTile(image.getImage(),
                0f, image.getY() + yDelta, getWidth(), getHeight() - yDelta);
        element.imageHeight = imageHeight;

        element.getBorders().setSizeValue(getWidth());

        element.setWidth(getWidth());

        // Width and height are stored as explicit points so that later sizing of the continuation
        // keeps the cut size rather than the image's natural size.
        element.getBorders().setSizeUnit(CssUnit.Points);

        element.getBorders().setLineHeight(getHeight() - yDelta);
        element.setHeight(getHeight() - yDelta);

        element.getBorders().setWidthUnit(CssUnit.Points);

        element.imageWidth = this.imageWidth;
        element.imageScaledHeight = this.imageScaledHeight;

        element.aspectRatio = this.aspectRatio;

        // This element is shortened only after its full height has been copied into the
        // continuation.
        setHeight(yDelta);

        image = new ImageTile(image.getImage(),
                image.getX(), image.getY(),
                getWidth(), getHeight());

        element.baseUrl = this.baseUrl;

        // Records the split on both sides. draw uses these flags to leave out the seam edges and
        // to draw the missing-image cross only on the first piece.
        element.continued = true;
        splitToNext = true;

        // Marks this element as having a pending break and split for the layout that follows.
        setBreakPending(true);
        setPendingSplit(true);

        return element;

    }

    /**
     * Computes width and height once; the sizing marker, a tile and a nonzero height together skip
     * the work. With an image, the branch depends on which of getSizeUnit and getWidthUnit are
     * Auto: both Auto uses the natural size, one Auto scales that side from the other, and neither
     * Auto uses the stored values or percentages. Box spacing is then added. Without an image,
     * stored sizes or a 30x30 default are used. The marker is set at the end.
     */
    void calculateSize(float absoluteAvailableAreaWidth) {

        int h_code = CssProperties.getFlagCode();

        if (!(!content.isUnderlined() || image == null || getHeight() == 0f)) {

            return;

        }

        sizing: {

            if (image != null && image.getImage() != null) {

                // Image pixels to points.
                imageWidth = image.getImage().getWidth() * 0.75f;
                imageScaledHeight = image.getImage().getHeight() * 0.75f;

                imageSizing: {

                    // Both Auto: the natural size in points is used, for example 400x300 px
                    // becomes 300x225. The units are then set to Points so that the values count
                    // as explicit from now on.
                    if (getBorders().getSizeUnit() == CssUnit.Auto
                            && getBorders().getWidthUnit() == CssUnit.Auto) {

                        setWidth(imageWidth);
                        setHeight(imageScaledHeight);

                        // Position code 2 passes auto as true, which keeps applyAutoMargins from
                        // centering the element.
                        switch (getBorders().getPosition().getValue()) {

                            case 2:
                                applyAutoSize(getWidth(), absoluteAvailableAreaWidth, true, true);
                                if (h_code != 0)
                                    applyAutoSize(getWidth(), absoluteAvailableAreaWidth, false, true);
                                break;

                            default:
                                applyAutoSize(getWidth(), absoluteAvailableAreaWidth, false, true);
                                break;

                        }

                        getBorders().setSizeUnit(CssUnit.Points);
                        getBorders().setWidthUnit(CssUnit.Points);

                        if (h_code == 0) {
                            break imageSizing;
                        }

                    }

                    if (getBorders().getSizeUnit() == CssUnit.Auto
                            && getBorders().getWidthUnit() != CssUnit.Auto) {

                        heightSizing: {
                            // A percentage height is taken from findAncestorHeight, stored back as
                            // points, and the unit changed to Points so it is not scaled again.
                            if (getBorders().getWidthUnit() == CssUnit.Percentage) {

                                setHeight(findAncestorHeight(imageScaledHeight) *
                                        (getBorders().getLineHeight() / 100f));

                                getBorders().setLineHeight(getHeight());

                                getBorders().setWidthUnit(CssUnit.Points);
                                if (h_code == 0) {
                                    break heightSizing;
                                }
                            }

                            if (getBorders().getLineHeight() != Float.MIN_VALUE) {
                                setHeight(getBorders().getLineHeight());
                            }
                        }

                        float value2 = 0f;

                        if (getBorders().getLineHeight() != Float.MIN_VALUE) {
                            value2 = getBorders().getLineHeight();
                        }

                        // The width follows the height at the image's proportions: natural 300x225
                        // with a height of 450 gives a ratio of 2 and a width of 600. An unset
                        // height leaves the ratio and the width at 0.
                        aspectRatio = value2 / imageScaledHeight;

                        setWidth(imageWidth * aspectRatio);
                        if (h_code == 0) {
                            break imageSizing;
                        }

                    }

                    if (getBorders().getSizeUnit() != CssUnit.Auto
                            && getBorders().getWidthUnit() == CssUnit.Auto) {

                        // A percentage width is resolved against the container width and stored
                        // back as points.
                        if (getBorders().getSizeUnit() == CssUnit.Percentage) {

                            setWidth(getContainerWidth() *
                                    (getBorders().getSizeValue() / 100f));

                            getBorders().setSizeValue(getWidth());

                            getBorders().setSizeUnit(CssUnit.Points);

                            if (h_code != 0)
                                setWidth(getBorders().getSizeValue());
                        } else
                            setWidth(getBorders().getSizeValue());

                        // The height follows the width: a width of 150 for a natural width of 300
                        // gives 0.5, so a natural height of 225 becomes 112.5.
                        aspectRatio = getBorders().getSizeValue() / imageWidth;

                        setHeight(imageScaledHeight * aspectRatio);

                        setWidth(getBorders().getSizeValue());

                        switch (getBorders().getPosition().getValue()) {

                            case 2:
                                applyAutoSize(getWidth(), absoluteAvailableAreaWidth, true, true);
                                if (h_code != 0)
                                    applyAutoSize(getWidth(), absoluteAvailableAreaWidth, false, true);
                                break;

                            default:
                                applyAutoSize(getWidth(), absoluteAvailableAreaWidth, false, true);
                                break;

                        }

                        if (h_code == 0) {
                            break imageSizing;
                        }

                    }

                    explicitSizing: {

                        // Neither unit is Auto: percentages are resolved against the container
                        // width and the ancestor height, and the non-percentage side is taken as
                        // stored.
                        if (getBorders().getSizeUnit() == CssUnit.Percentage
                                && getBorders().getWidthUnit() == CssUnit.Percentage) {

                            setWidth(getContainerWidth() *
                                    getBorders().getSizeValue() / 100f);

                            setHeight(findAncestorHeight(imageScaledHeight) *
                                    getBorders().getLineHeight() / 100f);

                            if (h_code == 0)
                                break explicitSizing;

                        }

                        if (getBorders().getSizeUnit() == CssUnit.Percentage
                                && getBorders().getWidthUnit() != CssUnit.Percentage) {

                            setWidth(getContainerWidth() *
                                    getBorders().getSizeValue() / 100f);

                            setHeight(getBorders().getLineHeight());

                            if (h_code == 0)
                                break explicitSizing;
                        }

                        if (getBorders().getSizeUnit() != CssUnit.Percentage
                                && getBorders().getWidthUnit() == CssUnit.Percentage) {

                            setWidth(getBorders().getSizeValue());

                            setHeight(findAncestorHeight(imageScaledHeight) *
                                    getBorders().getLineHeight() / 100f);

                            if (h_code == 0)
                                break explicitSizing;

                        }

                        // Fallback width: a set, nonzero size value wins, then a width scaled from
                        // a set height, then the natural width.
                        widthSizing: {

                            if (getBorders().getSizeValue() != Float.MIN_VALUE
                                    && getBorders().getSizeValue() != 0f) {

                                setWidth(getBorders().getSizeValue());

                                if (h_code == 0)
                                    break widthSizing;
                            }

                            if (getBorders().getLineHeight() != Float.MIN_VALUE
                                    && getBorders().getLineHeight() != 0f) {

                                float value2 = getBorders().getLineHeight() /
                                        imageScaledHeight;

                                setWidth(imageWidth * value2);

                                if (h_code != 0)
                                    setWidth(imageWidth);
                            } else {
                                setWidth(imageWidth);
                            }

                        }

                        // Fallback height follows the same order: a set height, then one scaled
                        // from the width, then the natural height.
                        if (getBorders().getLineHeight() != Float.MIN_VALUE
                                && getBorders().getLineHeight() != 0f) {

                            setHeight(getBorders().getLineHeight());

                            if (h_code == 0)
                                break explicitSizing;
                        }

                        if (getBorders().getSizeValue() != Float.MIN_VALUE
                                && getBorders().getSizeValue() != 0f) {

                            float value = getWidth() / imageWidth;

                            setHeight(imageScaledHeight * value);

                            if (h_code != 0)
                                setHeight(imageScaledHeight);
                        } else {
                            setHeight(imageScaledHeight);
                        }

                    }

                    // The auto values are resolved and the element centered once the content size
                    // is known.
                    switch (getBorders().getPosition().getValue()) {

                        case 2:
                            applyAutoSize(getWidth(), absoluteAvailableAreaWidth, true, true);
                            if (h_code != 0)
                                applyAutoSize(getWidth(), absoluteAvailableAreaWidth, false, true);
                            break;

                        default:
                            applyAutoSize(getWidth(), absoluteAvailableAreaWidth, false, true);
                            break;

                    }

                }

                // Adds the box spacing to the content size. draw takes the same amounts off again
                // before placing the image.
                setWidth(getWidth() +
                        getBorders().getTopSpace() + getBorders().getLeftSpace());

                setHeight(getHeight() +
                        getBorders().getRightSpace() + getBorders().getBottomSpace());

                if (h_code == 0)
                    break sizing;

            }

            // No image but an explicit width. A non-percentage width with no height also becomes
            // the height, so a width of 40 gives a 40x40 box.
            if (getBorders().getSizeValue() != Float.MIN_VALUE) {

                if (getBorders().getSizeUnit() == CssUnit.Percentage) {

                    setWidth(getContainerWidth() *
                            (getBorders().getSizeValue() / 100f));

                    getBorders().setSizeValue(getWidth());

                    getBorders().setSizeUnit(CssUnit.Points);

                    if (h_code != 0)
                        setWidth(getBorders().getSizeValue());

                } else
                    setWidth(getBorders().getSizeValue());


                if (getBorders().getLineHeight() == Float.MIN_VALUE
                        && getBorders().getSizeUnit() != CssUnit.Percentage) {

                    getBorders().setLineHeight(getWidth());

                    getBorders().setWidthUnit(CssUnit.Points);

                }


                setHeight(getBorders().getLineHeight());

                if (h_code == 0) {
                    break sizing;
                }

            }

            // No image and only a height. With a pixel height unit and no width, the height value
            // is copied into the width.
            if (getBorders().getLineHeight() != Float.MIN_VALUE) {

                if (getBorders().getSizeUnit() == CssUnit.Percentage) {
                    setWidth(getContainerWidth() *
                            (getBorders().getSizeValue() / 100f));

                    getBorders().setSizeValue(getWidth());

                    getBorders().setSizeUnit(CssUnit.Points);
                    if (h_code != 0) {
                        setHeight(getBorders().getLineHeight());
                    }
                } else
                    setHeight(getBorders().getLineHeight());

                if (getBorders().getSizeValue() == Float.MIN_VALUE
                        && getBorders().getWidthUnit() == CssUnit.Pixel) {

                    getBorders().setSizeValue(getHeight());

                    getBorders().setSizeUnit(CssUnit.Pixel);

                }


                setWidth(getBorders().getSizeValue());


                if (h_code == 0) {
                    break sizing;
                }

            }

            // No image and no sizes: a 30x30 placeholder.
            imageWidth = 30f;
            imageScaledHeight = 30f;
            setWidth(imageWidth);
            setHeight(imageScaledHeight);

        }

        // Marks sizing as done so the next call can skip it until layout clears the marker.
        content.setUnderlined(true);

    }

    /**
     * Builds a fresh element that loads the image again from the stored path, origin and context,
     * so the copy gets its own tile. Style and borders are copied and the parent shared. Sizes,
     * split flags, drawer and the splittable flag keep their defaults.
     */
    @Override
    protected HtmlElement clone() {
        HtmlImage image = new HtmlImage();

        image.loadImage(context, baseUrl, path);

        image.setStyleData(getStyleData().copy());
        image.setBorders((LayoutElement) getBorders().copy());

        image.setParentElement(getParentElement());

        return image;
    }

    /**
     * Returns its argument unchanged.
     */
    private static java.lang.Exception asException(java.lang.Exception value) {
        return value;
    }

}
