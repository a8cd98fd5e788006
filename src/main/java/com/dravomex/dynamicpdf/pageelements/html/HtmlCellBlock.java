/*
 * Lays out one table cell: the constructors parse the cell's child content into an HtmlBlockParser
 * at once, and getBox exposes it. In layoutInline, applyStyle first turns the source cell's
 * attributes into style attributes stored in the render context under the element's kind, and
 * locks the style. The method then enters the element, creates and registers an HtmlCell2 and
 * unlocks the style. A display value of 0 drops the cell and returns null. Otherwise applyChildren
 * resolves styles, background, inherited borders, padding and alignment before layoutChildren
 * runs, and the style registry is adjusted on the way out.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class HtmlCellBlock
extends HtmlBlockElement4 {
    /**
     * Cell element whose attributes feed applyStyle and whose alignments are copied in
     * applyChildren; getLayoutContext returns it.
     */
    private HtmlTableCellElement source = null;
    private HtmlBlockParser layout = null;
    /**
     * Stays true unless applyStyle finds an overflow value on the source, and applyChildren reads
     * it.
     */
    boolean autoAlign = true;

    /**
     * Calls the superclass constructor without arguments, unlike the other constructor, and parses
     * the elements of htmlFlow.
     */
    HtmlCellBlock(HtmlTableCellElement source, HtmlReader layoutInfo, BoxModel htmlFlow, RenderContext renderContext) {
        this.source = source;
        this.layout = new HtmlBlockParser(layoutInfo, htmlFlow.getElements(), renderContext);
        this.layout.parseContent();
    }

    /**
     * Parses the given element list directly instead of taking it from a box model.
     */
    HtmlCellBlock(HtmlTableCellElement htmlTableCellElement, ElementList list, HtmlReader layoutInfo, RenderContext renderContext) {
        super(null);
        this.source = htmlTableCellElement;
        this.layout = new HtmlBlockParser(layoutInfo, list, renderContext);
        this.layout.parseContent();
    }

    @Override
    BoxModel getBox() {
        return this.layout;
    }

    @Override
    BaseHtmlElement getLayoutContext() {
        return this.source;
    }

    /**
     * Always true, so a cell never continues the line of the element before it.
     */
    @Override
    boolean isNewLine() {
        return true;
    }

    @Override
    ListStyleType getDisplayType() {
        return ListStyleType.TABLE_CELL;
    }

    /**
     * Works in two passes. First, each style object is built only when its source attribute
     * differs from its none or zero value, and n counts them. Second, an array of exactly n slots
     * is filled in a fixed order. For example, a cell with only a width and the collapsed flag
     * gives n = 2 and the array [width, white-space]. With no attributes set, an empty
     * ParsedElement is still stored and the style is still locked.
     */
    private void applyStyle(RenderContext renderContext) {
        int n = 0;
        BoxModel boxModel = null;
        VerticalAlignStyle verticalAlignStyle = null;
        StyleDecl4 styleDecl4 = null;
        AutoLengthStyle autoLengthStyle = null;
        OffsetProperty offsetProperty = null;
        WhiteSpaceStyle whiteSpaceStyle = null;
        // Setting overflow also turns off autoAlign for this block.
        if (this.source.getOverflow() != TextAlign2.None) {
            boxModel = new BoxModel();
            boxModel.setValue(new OverflowProperty(this.source.getOverflow()));
            ++n;
            this.autoAlign = false;
        }
        if (this.source.getSpacing() != WhiteSpace.None) {
            verticalAlignStyle = new VerticalAlignStyle();
            verticalAlignStyle.setValue(new WeightedHolder(this.source.getSpacing(), 0.0f));
            ++n;
        }
        // Labels produce one declaration of five entries in fixed positions 0 to 4, so the list is
        // built with capacity 5 and filled by index.
        if (this.source.getLabels() != null) {
            ArrayList<EntryValue> arrayList = new ArrayList<EntryValue>(5);
            arrayList.add(0, new EntryValue(510035525, new TextProperty(this.source.getLabels())));
            arrayList.add(1, new EntryValue(137106767, new DisplayProperty((String) null)));
            arrayList.add(2, new EntryValue(19010090, new RepeatProperty(RepeatMode.Repeat)));
            arrayList.add(3, new EntryValue(808234079, new OverflowModeProperty(OverflowMode.None)));
            arrayList.add(4, new EntryValue(440052479, new PlacementSpec(ShapeKind.TopLeft, 0.0f, CssUnit.Points, 0.0f, CssUnit.Points)));
            styleDecl4 = new StyleDecl4();
            styleDecl4.setValue(arrayList);
            ++n;
        }
        // A width of 0 counts as unset. Any other value is converted to points, and the percentage
        // flag is kept so a 50% width stays relative.
        if (this.source.getWidth().getLength().getValue() != 0.0f) {
            TableCellStyle tableCellStyle = new TableCellStyle(UnitConverter.toPoints(this.source.getWidth()));
            if (this.source.getWidth().getLength().getUnit() == Border.Percentage) {
                tableCellStyle.setPercentage(true);
            }
            autoLengthStyle = new AutoLengthStyle();
            autoLengthStyle.setValue(tableCellStyle);
            ++n;
        }
        if (this.source.getHeight().getLength().getValue() != 0.0f) {
            TableCellStyle tableCellStyle = new TableCellStyle(UnitConverter.toPoints(this.source.getHeight()));
            if (this.source.getHeight().getLength().getUnit() == Border.Percentage) {
                tableCellStyle.setPercentage(true);
            }
            offsetProperty = new OffsetProperty();
            offsetProperty.setValue(tableCellStyle);
            ++n;
        }
        // A collapsed cell gets a no-wrap white-space style.
        if (this.source.isCollapsed()) {
            whiteSpaceStyle = new WhiteSpaceStyle();
            whiteSpaceStyle.setValue(new WhiteSpaceMode(WhiteSpace2.NoWrap));
            ++n;
        }
        // The second pass must test the same six objects as the first; each non-null one takes the
        // next slot, so n2 ends equal to n.
        HtmlAttribute[] attributeArray = new HtmlAttribute[n];
        int n2 = 0;
        if (boxModel != null) {
            attributeArray[n2] = new HtmlAttribute(1982903832, boxModel);
            ++n2;
        }
        if (verticalAlignStyle != null) {
            attributeArray[n2] = new HtmlAttribute(202920309, verticalAlignStyle);
            ++n2;
        }
        if (styleDecl4 != null) {
            attributeArray[n2] = new HtmlAttribute(1617181893, styleDecl4);
            ++n2;
        }
        if (autoLengthStyle != null) {
            attributeArray[n2] = new HtmlAttribute(795562982, autoLengthStyle);
            ++n2;
        }
        if (offsetProperty != null) {
            attributeArray[n2] = new HtmlAttribute(791474715, offsetProperty);
            ++n2;
        }
        if (whiteSpaceStyle != null) {
            attributeArray[n2] = new HtmlAttribute(40160150, whiteSpaceStyle);
            ++n2;
        }
        ParsedElement parsedElement = new ParsedElement(attributeArray);
        // The style stays locked until layoutInline calls setStyleLocked(false) after registering
        // the cell.
        renderContext.putElement(this.getLayoutContext().getKind(), parsedElement);
        renderContext.setStyleLocked(true);
    }

    /**
     * bl is the display flag from layoutInline, passed on to resolveLayout. Styles and relative
     * sizes are resolved before the inherited border and padding defaults are filled in, so those
     * defaults only fill sides the styles left unset.
     */
    private void applyChildren(HtmlCell2 htmlCell2, RenderContext renderContext, boolean bl) {
        HtmlStyles.resolveRelativeSize(htmlCell2);
        HtmlStyles.applyElementStyle(htmlCell2, renderContext);
        // The depth read here decides whether the per-side border and padding steps below run
        // after an earlier branch has already applied its values.
        int n = BaseHtmlElement.getDepth();
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlCell2.getStyleData();
        UnitConverter.resolveLayout(htmlBlockStyle, htmlCell2.getElementStyle(), bl);
        if (htmlCell2.getElementStyle().getTextStyle().isImageSet() && htmlCell2.getElementStyle().getTextStyle().getImage() != null) {
            htmlCell2.setBackground(ImageCache.load(renderContext, htmlCell2.getElementStyle().getTextStyle().getImage(), renderContext.getBaseUriString()));
        }
        borders: {
            // Borders are inherited only when this block carries a cell border style; without one,
            // the cell keeps whatever its own styles set.
            if (this.getCellBorderStyle() != null) {
                BorderSides borderSides = new BorderSides();
                borderSides.setSides(this.getCellBorderStyle().getSides());
                // A cell without its own border takes the inherited sides wholesale; at depth 0
                // that ends the border step, otherwise the per-side fill below still runs.
                if (!htmlCell2.getElementStyle().isBorderSet()) {
                    htmlCell2.getElementStyle().setBorder(borderSides);
                    htmlCell2.getElementStyle().setBorderSet(true);
                    if (n == 0) break borders;
                }
                // Sides without an explicit border take the cell border as outset
                if (!htmlCell2.getElementStyle().getBoxSpacing().isRightSet()) {
                    htmlCell2.getElementStyle().getBoxSpacing().setRightStyle(BorderStyle2.Outset);
                    htmlCell2.getElementStyle().getBoxSpacing().setRightWidth(borderSides.getRightWidth());
                    htmlCell2.getElementStyle().getBoxSpacing().setRightColor(borderSides.getRightColor());
                }
                if (!htmlCell2.getElementStyle().getBoxSpacing().isLeftSet()) {
                    htmlCell2.getElementStyle().getBoxSpacing().setLeftStyle(BorderStyle2.Outset);
                    htmlCell2.getElementStyle().getBoxSpacing().setLeftWidth(borderSides.getLeftWidth());
                    htmlCell2.getElementStyle().getBoxSpacing().setLeftColor(borderSides.getLeftColor());
                }
                if (!htmlCell2.getElementStyle().getBoxSpacing().isBottomSet()) {
                    htmlCell2.getElementStyle().getBoxSpacing().setBottomStyle(BorderStyle2.Outset);
                    htmlCell2.getElementStyle().getBoxSpacing().setBottomWidth(borderSides.getBottomWidth());
                    htmlCell2.getElementStyle().getBoxSpacing().setBottomColor(borderSides.getBottomColor());
                }
                if (!htmlCell2.getElementStyle().getBoxSpacing().isTopSet()) {
                    htmlCell2.getElementStyle().getBoxSpacing().setTopStyle(BorderStyle2.Outset);
                    htmlCell2.getElementStyle().getBoxSpacing().setTopWidth(borderSides.getTopWidth());
                    htmlCell2.getElementStyle().getBoxSpacing().setTopColor(borderSides.getTopColor());
                }
            }
        }
        padding: {
            // With explicit padding, only the unset sides take the first paint entry's length. For
            // example, padding-left 4 with a first entry of 2 gives right, top and bottom 2 and
            // keeps left at 4.
            if (htmlCell2.getElementStyle().isPaddingSet()) {
                // With no paint there is nothing to inherit, so the padding is left as the styles
                // set it.
                if (this.getPaint() == null) break padding;
                float f = ((LengthValue)((EntryValue)this.getPaint().getEntries().get(0)).getPropertyValue()).getValue();
                if (!htmlCell2.getElementStyle().getPadding().isRightSet()) {
                    htmlCell2.getElementStyle().getPadding().setRight(f);
                }
                if (!htmlCell2.getElementStyle().getPadding().isTopSet()) {
                    htmlCell2.getElementStyle().getPadding().setTop(f);
                }
                if (!htmlCell2.getElementStyle().getPadding().isBottomSet()) {
                    htmlCell2.getElementStyle().getPadding().setBottom(f);
                }
                if (!htmlCell2.getElementStyle().getPadding().isLeftSet()) {
                    htmlCell2.getElementStyle().getPadding().setLeft(f);
                }
                if (n == 0) break padding;
            }
            // Here the padding is replaced entirely by the paint entries and marked as not set, so
            // this inherited padding does not count as explicit padding.
            if (this.getPaint() != null) {
                PaddingSides paddingSides = new PaddingSides();
                paddingSides.setValues(this.getPaint().getEntries());
                htmlCell2.getElementStyle().setPadding(paddingSides);
                htmlCell2.getElementStyle().setPaddingSet(false);
            }
        }
        if (this.autoAlign) {
            ((HtmlBlockStyle)htmlCell2.getStyleData()).setAlign(TextAlign2.Center);
        }
        ((HtmlBlockStyle)htmlCell2.getStyleData()).getFont().setWeight(FontWeight.SevenHundred);
        ((HtmlBlockStyle)htmlCell2.getStyleData()).setAlign(this.source.getAlign());
        ((HtmlBlockStyle)htmlCell2.getStyleData()).setVerticalAlign(this.source.getVerticalAlign());
    }

    /**
     * applyStyle must run before enter and addElement so that the stored attributes are in the
     * render context when the cell is registered.
     */
    @Override
    HtmlElement layoutInline(RenderContext renderContext, HtmlElement htmlElement) {
        HtmlCell2 htmlCell2 = new HtmlCell2();
        this.applyStyle(renderContext);
        renderContext.enter(this.getLayoutContext());
        renderContext.setCurrentElement(htmlCell2);
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle)htmlCell2.getStyleData();
        htmlCell2.getElementStyle().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        // The cell's row and column indexes come from the row span and column span assigned to
        // this block by the enclosing row.
        htmlCell2.setRowIndex(this.getRowSpan());
        htmlCell2.setColumnIndex(this.getColSpan());
        htmlCell2.setParentElement(htmlElement);
        htmlCell2.setFlags(this.getLayoutBox());
        boolean bl2 = true;
        renderContext.addElement(htmlCell2);
        renderContext.setStyleLocked(false);
        boolean bl3 = false;
        int n = -1;
        HtmlLayoutStyle htmlLayoutStyle = htmlCell2.getElementStyle();
        if (htmlLayoutStyle.getDisplay() != null) {
            n = htmlLayoutStyle.getDisplay().getValue();
        }
        // Display 2 sets the flag passed on to applyChildren; display 0 drops the cell, so nothing
        // between here and the registry step runs and null is returned.
        switch (n) {
            case 2: {
                bl3 = true;
                break;
            }
            case 0: {
                htmlCell2 = null;
                bl2 = false;
            }
        }
        if (bl2) {
            // A percentage width is reset to unset (Float.MIN_VALUE in points) on the laid-out
            // cell; the percentage itself was already recorded in applyStyle's width style.
            if (htmlLayoutStyle.getWidth() != Float.MIN_VALUE && htmlLayoutStyle.getWidthUnit() == Border.Percentage) {
                htmlLayoutStyle.setWidth(Float.MIN_VALUE);
                htmlLayoutStyle.setWidthUnit(CssUnit.Points);
                htmlLayoutStyle.setWidthSet(false);
            }
            // A cell inside a fixed-size parent copies its fixed, maximum and minimum widths.
            htmlCell2.setFixed(htmlElement.isFixed());
            if (htmlCell2.isFixed()) {
                htmlCell2.setFixedWidth(htmlElement.getFixedWidth());
                htmlCell2.setMaxWidth(htmlElement.getMaxWidth());
                htmlCell2.setMinWidth(htmlElement.getMinWidth());
            }
            this.applyChildren(htmlCell2, renderContext, bl3);
            // Vertical-align values 0 and 1 clear any float on the cell.
            switch (htmlCell2.getElementStyle().getVerticalAlign().getValue()) {
                case 0: 
                case 1: {
                    htmlLayoutStyle.setFloat(Clear.None);
                }
            }
            // Children are laid out only after all of the cell's own styles are final.
            this.layoutChildren(htmlCell2, renderContext);
            htmlCell2.setStyle(this.getStyle());
        }
        // The registry step runs even for a dropped cell: a node is added at the current size,
        // depth is set to that size and count to one less.
        if (renderContext.getStyleRegistry().size() > 0) {
            renderContext.getRootNode().addNode(renderContext.getStyleRegistry().size(), renderContext);
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().size());
            renderContext.getStyleRegistry().setCount(renderContext.getStyleRegistry().size() - 1);
        }
        return htmlCell2;
    }
}
