/*
 * Lays out its content as inline text and, unless marked as an image embed, strokes a thin
 * dark-green rectangle after drawing that content. layoutElement pushes this element's line
 * height, size value and units onto the first fragment of the first line before inline layout.
 * drawElement reads those same border values back to size the rectangle, so both methods depend on
 * the borders object held by the base class. lineOffset and link are held for package callers.
 * clone carries every field, while the split continuation starts from defaults.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;

public class BlockElement2 extends HtmlLayoutElement {
    /**
     * Returned by getStyleData; setLayoutInfo casts its argument, so any CssProperties passed in
     * must be an HtmlBlockStyle.
     */
    private HtmlBlockStyle layout;

    private BackgroundImagePainter link;

    private boolean block;

    /**
     * Defaults to Other; only the value Image suppresses the rectangle in drawElement.
     */
    private EmbedKind imageKind;

    /**
     * Added to the vertical position of the rectangle in drawElement; zero by default.
     */
    private float lineOffset;

    public BlockElement2() {
        layout = new HtmlBlockStyle();
        link = null;
        block = false;
        imageKind = EmbedKind.Other;
        lineOffset = 0.0F;
    }

    @Override
    public CssProperties getStyleData() {
        return layout;
    }

    @Override
    public void setLayoutInfo(CssProperties ilayout) {
        layout = (HtmlBlockStyle) ilayout;
    }

    @Override
    public boolean isBlockLevel() {
        return block;
    }

    @Override
    public void setBlockLevel(boolean flag) {
        block = flag;
    }

    @Override
    public int getElementType() {
        return 0x522be6d;
    }

    public EmbedKind getImageKind() {
        return imageKind;
    }

    public void setImageKind(EmbedKind imagetype) {
        imageKind = imagetype;
    }

    float getLineOffset() {
        return lineOffset;
    }

    void setLineOffset(float f) {
        lineOffset = f;
    }

    BackgroundImagePainter getLink() {
        return link;
    }

    void setLink(BackgroundImagePainter pdfimagepainter) {
        link = pdfimagepainter;
    }

    @Override
    public float calculateMinimumWidth2() {
        calculateMinimumWidth();
        return getMinimumWidth();
    }

    @Override
    public void calculateMaximumWidth2() {
        calculateMaximumWidth();
    }

    private void placeholder() {
    }

    /**
     * The continuation is a fresh element with default fields: block flag, image kind, offset and
     * link are not carried over.
     */
    @Override
    HtmlLayoutElement getGetSplittedElement() {
        return new BlockElement2();
    }

    @Override
    public HtmlElement layoutElement(float f, float f1) {
        // Each step of the chain (lines, head node, its value, content, first fragment) is checked
        // for null; if any is missing, nothing is copied and layout still proceeds inline.
        if (getLines() != null) {
            ValueNode valuenode = getLines().getHead();
            if (valuenode != null && valuenode.getValue() != null) {
                HtmlLayoutBox htmllayoutbox = valuenode.getValue();
                if (htmllayoutbox.getContent() != null) {
                    FragmentList layoutcontent = htmllayoutbox.getContent();
                    FragmentNode fragmentnode = layoutcontent.getHead();
                    if (fragmentnode != null) {
                        fragmentnode.getFragment().getBorders().setLineHeight(getBorders().getLineHeight());
                        fragmentnode.getFragment().getBorders().setSizeValue(getBorders().getSizeValue());
                        fragmentnode.getFragment().getBorders().setSizeUnit(getBorders().getSizeUnit());
                        fragmentnode.getFragment().getBorders().setWidthUnit(getBorders().getWidthUnit());
                    }
                }
            }
        }
        return inlineElementCalculation(f, f1);
    }

    @Override
    public void drawElement(PageWriter pagewriter, float f, float f1) {
        drawInlineElements(pagewriter, f, f1);
        // re appends a rectangle and s closes and strokes the path, using the width, style and
        // colour set just before.
        if (imageKind != EmbedKind.Image) {
            pagewriter.setLineWidth(0.4F);
            pagewriter.setLineStyle(LineStyle.getSolid());
            pagewriter.setStrokeColor(RgbColor.getDarkGreen());
            // A line height equal to 1.4E-45F, the smallest positive float, is treated as zero, so
            // the rectangle then gets no height.
            float f2 = getBorders().getLineHeight() != 1.4E-45F ? getBorders().getLineHeight() : 0.0F;
            // Bottom edge of the rectangle: f1 = 100, lineOffset = 2, line height 12 and right
            // space 3 give 100 + 2 - 15 = 87.
            float f3 = f1 + lineOffset - (f2 + getBorders().getRightSpace());
            // The x origin moves right by the left width of the box spacing, so 10 plus a width of
            // 5 gives 15.
            f += getBorders().getBoxSpacing().getLeftWidth();
            float f4 = getBorders().getSizeValue() != 1.4E-45F ? getBorders().getSizeValue() : 0.0F;
            pagewriter.write_re(f, f3, f4, f2);
            pagewriter.write_s_();
        }
    }

    @Override
    protected HtmlElement clone() {
        BlockElement2 blockelement2 = new BlockElement2();
        blockelement2.setParentElement(getParentElement());
        blockelement2.setLayoutInfo(getStyleData().copy());
        blockelement2.setBorders((LayoutElement) getBorders().copy());
        blockelement2.setBlockLevel(block);
        blockelement2.setImageKind(imageKind);
        blockelement2.setLink(link);
        blockelement2.setLineOffset(lineOffset);
        if (getLines() != null)
            blockelement2.setLines(getLines().copy());
        return blockelement2;
    }
}
