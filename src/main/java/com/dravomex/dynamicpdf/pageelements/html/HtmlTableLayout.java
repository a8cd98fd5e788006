package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class HtmlTableLayout extends HtmlBlockElement4
{
    
    private HtmlImageElement2 table = null;
    private HtmlTableStateParser tableBox = null; 
    private HtmlStyleList collapsedBorderStyle = null;
    private BoxProperty borderColorStyle = null;
    private int tableWidth = 0;
    private boolean visible9 = true;
    private static final String[] styleKeywords;
    
    // Keyword table, decoded once when the class is loaded.
    static
    {
        String[] keywords = new String[12];
        java.util.Arrays.fill(keywords, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\u0004';
        int pos = -1;
        while (!encoded.isEmpty())
        {
            pos++;
            String decoded = makeInternedString(97, toCharArray(encoded.substring(pos, pos + chunk)));
            keywords[index++] = decoded;
            if ((pos += chunk) >= length)
            {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        String encoded2 = "";
        int length2 = "".length();
        char chunk2 = '\u0003';
        int pos2 = -1;
        while (!encoded2.isEmpty())
        {
            pos2++;
            String decoded = makeInternedString(83, toCharArray(encoded2.substring(pos2, pos2 + chunk2)));
            keywords[index++] = decoded;
            if ((pos2 += chunk2) >= length2)
            {
                break;
            }
            chunk2 = encoded2.charAt(pos2);
        }
        styleKeywords = keywords;
    }
     
    HtmlTableLayout(HtmlImageElement2 table, ElementList lines, HtmlReader reader, RenderContext options)
    {
        super(null);
        
        this.table = table;
    
        tableBox = new HtmlTableStateParser(reader, lines, options);
        
        tableBox.processTokens();
        
    }
    
    @Override
    BoxModel getBox()
    {
        return tableBox;
    }
    
    @Override
    BaseHtmlElement getLayoutContext()
    {
        return table;
    }

    @Override
    boolean isNewLine()
    {
        return visible9;
    }

    @Override
    void setNewLine(boolean value)
    {
        visible9 = value;
    }
    
    private void capColumnWidths(int size, ElementCellList cells)
    {
        int mode = BaseHtmlElement.getFlag();
        if (cells != null && cells.getHead() != null)
        {
            HtmlLayoutBox box = cells.getHead().getValue();
            if (box != null)
            {
                FragmentNode node = box.getContent().getHead();
                do
                {
                    if (node == null || node.getFragment() == null)
                    {
                        return;
                    }
                    if (((HtmlBlockStyle) node.getFragment().getStyleData()).getRows() > size)
                    {
                        ((HtmlBlockStyle) node.getFragment().getStyleData()).setRows(size);
                    }
                    node = node.getNext();
                } while (mode == 0);
            }
        }
    }

    private void distributeWidths(ElementCellList cells)
    {
        int mode = BaseHtmlElement.getFlag();
        int flagX = 0;
        if (cells != null && cells.getHead() != null)
        {
            HtmlLayoutBox box = cells.getHead().getValue();
            if (box != null)
            {
                FragmentNode node = box.getContent().getHead();
                do
                {
                    if (node == null || node.getFragment() == null)
                    {
                        return;
                    }
                    int columns = ((HtmlBlockStyle) node.getFragment().getStyleData()).getColumns();
                    int width;
                    if (flagX + columns < tableWidth)
                    {
                        flagX += columns;
                        if (mode != 0)
                        {
                            width = remainingWidth(flagX);
                            ((HtmlBlockStyle) node.getFragment().getStyleData()).setColumns(width);
                            flagX += width;
                        }
                    }
                    else
                    {
                        width = remainingWidth(flagX);
                        ((HtmlBlockStyle) node.getFragment().getStyleData()).setColumns(width);
                        flagX += width;
                    }
                    node = node.getNext();
                } while (mode == 0);
            }
        }
    }

    private int remainingWidth(int flagX)
    {
        int mode = BaseHtmlElement.getFlag();
        int width;
        if (flagX != 0)
        {
            width = tableWidth - flagX;
            if (mode != 0)
            {
                width = tableWidth - 1;
            }
        }
        else
        {
            width = tableWidth - 1;
        }
        if (width == 0)
        {
            return 1;
        }
        return width;
    }

    private int totalCellWidth(ElementCellList cells)
    {
        int total = 0;
        int mode = BaseHtmlElement.getFlag();
        if (cells != null)
        {
            ValueNode value = cells.getHead();
            while (value != null && value.getValue() != null)
            {
                FragmentNode fragment = value.getValue().getContent().getHead();
                while (fragment != null && fragment.getFragment() != null)
                {
                    switch (((HtmlLayoutElement) fragment.getFragment()).getElementType())
                    {
                        case 3034:
                        case 3418:
                            total += ((HtmlBlockStyle) fragment.getFragment().getStyleData()).getColumns();
                            break;
                        default:
                            break;
                    }
                    fragment = fragment.getNext();
                    if (mode != 0)
                    {
                        break;
                    }
                }
                value = value.getNext();
                if (mode != 0)
                {
                    return total;
                }
            }
        }
        return total;
    }

    private int countChildCells(ElementCellList cells)
    {
        int mode = BaseHtmlElement.getFlag();
        int count = 0;
        if (cells != null)
        {
            ValueNode value = cells.getHead();
            while (value != null && value.getValue() != null)
            {
                FragmentNode fragment = value.getValue().getContent().getHead();
                while (fragment != null && fragment.getFragment() != null)
                {
                    HtmlLayoutElement element = (HtmlLayoutElement) fragment.getFragment();
                    rows:
                    {
                        switch (element.getElementType())
                        {
                            case 1946:
                                break;
                            case 442866842:
                            case 718642778:
                            case 889490394:
                                if (element.getLines() != null)
                                {
                                    count += element.getLines().getCount();
                                    if (mode != 0)
                                    {
                                        break;
                                    }
                                }
                                break rows;
                            default:
                                break rows;
                        }
                        if (element.getLines() != null)
                        {
                            count++;
                        }
                    }
                    fragment = fragment.getNext();
                    if (mode != 0)
                    {
                        break;
                    }
                }
                value = value.getNext();
                if (mode != 0)
                {
                    return count;
                }
            }
        }
        return count;
    }

    private void setVerticalAlign(BlockStyledElement element, BoxSide blockAlign)
    {
        int mode = BaseHtmlElement.getFlag();
        switch (blockAlign.getValue())
        {
            case 0:
            case 2:
            case 3:
            case 4:
                element.getBackground().setCaptionAlign(BoxSide.Top);
                if (mode != 0)
                {
                    break;
                }
                return;
            case 1:
                break;
            default:
                return;
        }
        element.getBackground().setCaptionAlign(BoxSide.Bottom);
    }

    private ArrayList<HtmlElement> collectRowElements(RenderContext context, CssTableElement table)
    {
        BorderCollapse borderCollapse = table.getBackground().getBorderCollapse();
        ArrayList collection = new ArrayList<>();
        int mode = BaseHtmlElement.getFlag();
        int count = 0;
        int rowIndex = 0;
        int columnIndex = 0;
        if (getBox() != null && getBox().size() > 0)
        {
            int index = 0;
            do
            {
                if (index >= getBox().size())
                {
                    break;
                }
                switch (getBox().get(index).getDisplayType().getValue())
                {
                    case 2:
                    case 3:
                    {
                        ((HtmlBlockElement4) getBox().get(index)).setColSpan(getColSpan());
                        if (count == 0)
                        {
                            context.setBorderCollapse(borderCollapse);
                        }
                        count++;
                        HtmlElement element;
                        layout:
                        {
                            if (getBox().get(index).getDisplayType() == ListStyleType.STYLE_2)
                            {
                                ((CellLayout) getBox().get(index)).setIndex(columnIndex);
                                element = getBox().get(index).layoutInline(context, table);
                                collection.add(element);
                                if (mode == 0)
                                {
                                    break layout;
                                }
                            }
                            ((RowLayout) getBox().get(index)).setIndex(rowIndex);
                            ((RowLayout) getBox().get(index)).setFirstColumn(columnIndex);
                            element = getBox().get(index).layoutInline(context, table);
                            if (((RowLayout) getBox().get(index)).getCells().size() > 0)
                            {
                                int cell = 0;
                                while (cell < ((RowLayout) getBox().get(index)).getCells().size())
                                {
                                    collection.add((HtmlElement) ((RowLayout) getBox().get(index)).getCells().get(cell));
                                    cell++;
                                    if (mode != 0)
                                    {
                                        break;
                                    }
                                }
                                if (mode != 0)
                                {
                                    collection.add(element);
                                }
                            }
                            else
                            {
                                collection.add(element);
                            }
                            rowIndex++;
                        }
                        if (getBox().get(index).getDisplayType() == ListStyleType.STYLE_2)
                        {
                            columnIndex += ((HtmlBlockStyle) element.getStyleData()).getColumns();
                            if (mode == 0)
                            {
                                break;
                            }
                        }
                        columnIndex = ((RowLayout) getBox().get(index)).getCellsEnd();
                        break;
                    }
                    default:
                        break;
                }
                index++;
            } while (mode == 0);
        }
        if (count == 0)
        {
            context.setBorderCollapse(borderCollapse);
        }
        return collection;
    }

    private void layoutCells(CssTableElement table)
    {
        int count = countChildCells(table.getLines());
        TableBuilder builder = new TableBuilder(table, count);
        if (count > 0)
        {
            com.dravomex.dynamicpdf.IntHolder position = new com.dravomex.dynamicpdf.IntHolder(0);
            assignColumnPositions(table.getLines(), builder, position);
        }
        builder.inheritCellStyles();
        if (table.getBackground().getBorderMode() != RepeatScope.None || table.getBackground().getBorderCollapse() == BorderCollapse.Collapse)
        {
            builder.prepareLayout();
        }
        table.setColumnSet(builder);
    }

    private void assignColumnPositions(ElementCellList lines, TableBuilder layout, com.dravomex.dynamicpdf.IntHolder position)
    {
        int mode = BaseHtmlElement.getFlag();
        if (lines != null)
        {
            ValueNode value = lines.getHead();
            do
            {
                if (value == null || value.getValue() == null)
                {
                    return;
                }
                positions:
                {
                    if (value.getValue().getContent() != null && value.getValue().getContent().getHead().getFragment() != null)
                    {
                        HtmlLayoutElement element = (HtmlLayoutElement) value.getValue().getContent().getHead().getFragment();
                        switch (element.getElementType())
                        {
                            case 1946:
                                break;
                            case 442866842:
                            case 718642778:
                            case 889490394:
                                assignColumnPositions(element.getLines(), layout, position);
                                if (mode != 0)
                                {
                                    break;
                                }
                                break positions;
                            default:
                                break positions;
                        }
                        if (element.getLines() != null)
                        {
                            layout.addCells((TableRowGroupElement) element, position.value, tableWidth);
                            position.value++;
                        }
                    }
                }
                value = value.getNext();
            } while (mode == 0);
        }
    }

    private int assignSequenceNumbers(ElementCellList lines, int sequence)
    {
        int mode = BaseHtmlElement.getFlag();
        if (lines != null)
        {
            ValueNode value = lines.getHead();
            while (value != null && value.getValue() != null)
            {
                FragmentNode fragment = value.getValue().getContent().getHead();
                while (fragment != null && fragment.getFragment() != null)
                {
                    switch (fragment.getFragment().getElementType())
                    {
                        case 1946:
                            fragment.getFragment().setChildCount(sequence);
                            sequence++;
                            break;
                        case 442866842:
                        case 718642778:
                        case 889490394:
                            sequence = assignSequenceNumbers(((HtmlLayoutElement) fragment.getFragment()).getLines(), sequence);
                            if (mode != 0)
                            {
                                fragment.getFragment().setChildCount(sequence);
                                sequence++;
                            }
                            break;
                        default:
                            break;
                    }
                    fragment = fragment.getNext();
                    if (mode != 0)
                    {
                        break;
                    }
                }
                value = value.getNext();
                if (mode != 0)
                {
                    return sequence;
                }
            }
        }
        return sequence;
    }

    private void emitTableProperties(RenderContext context)
    {
        int count = 0;
        int mode = BaseHtmlElement.getNegatedFlag();
        HtmlStyle style = null;
        AutoLengthStyle autoLength = null;
        if (table.getSource() != null || table.getAltText() != null)
        {
            ArrayList styleList = createStyleList();
            styleList.set(0, new EntryValue<>(510035525, new TextProperty(table.getSource())));
            styleList.set(1, new EntryValue<>(137106767, new DisplayProperty(table.getAltText())));
            styleList.set(2, new EntryValue<>(19010090, new RepeatProperty(BackgroundRepeat.Repeat)));
            styleList.set(3, new EntryValue<>(808234079, new BoxStyle(BackgroundAttachment.None)));
            styleList.set(4, new EntryValue<>(440052479, new PlacementSpec(ShapeKind.TopLeft, 0.0F, CssUnit.Points, 0.0F, CssUnit.Points)));
            style = new HtmlStyle();
            style.setProperties(styleList);
            count++;
        }
        if (table.getMargin().getTarget().getIndent() != 0.0F)
        {
            TableCellStyle cellStyle = new TableCellStyle(UnitConverter.toPoints(table.getMargin()));
            autoLength = new AutoLengthStyle();
            autoLength.setValue(cellStyle);
            if (table.getMargin().getTarget().getElement() == CssUnit.Percentage)
            {
                autoLength.getValue3().setVisible(true);
                if (mode == 0)
                {
                    autoLength.getValue3().setVisible(false);
                }
            }
            else
            {
                autoLength.getValue3().setVisible(false);
            }
            count++;
        }
        if (count > 0)
        {
            HtmlAttribute[] attributes = new HtmlAttribute[count];
            int i = 0;
            if (style != null)
            {
                attributes[i] = new HtmlAttribute(1617181893, style);
                i++;
            }
            if (autoLength != null)
            {
                attributes[i] = new HtmlAttribute(795562982, autoLength);
                i++;
            }
            SelectorQuery query = new SelectorQuery(attributes);
            context.addNode(getLayoutContext().getKind(), query);
            context.setInherit(true);
        }
    }

    private void applyCellStyles(RenderContext context, CssTableElement table, boolean rtl)
    {
        HtmlTableStyle tableBorders = table.getBackground();
        int mode = BaseHtmlElement.getNegatedFlag();
        LayoutElement borders = table.getBorders();
        if (tableBorders.getBorderCollapse() == BorderCollapse.Collapse)
        {
            tableBorders.setWidth(0.0F);
            tableBorders.setHeight(0.0F);
        }
        spacing:
        {
            if (this.table.getAlign() == null && tableBorders.getBorderCollapse() != BorderCollapse.Collapse)
            {
                if (tableBorders.isFixedLayout())
                {
                    break spacing;
                }
                tableBorders.setWidth(this.table.getBorderSpacing() * 0.75F);
                tableBorders.setHeight(this.table.getBorderSpacing() * 0.75F);
                if (mode != 0)
                {
                    break spacing;
                }
            }
            tableBorders.setWidth(0.0F);
            tableBorders.setHeight(0.0F);
            tableBorders.setAutoLayout(true);
            String styleKeyWord = this.table.getAlign();
            if (styleKeyWord != null)
            {
                if (styleKeyWord.equals(styleKeywords[6]))
                {
                    tableBorders.setBorderMode(RepeatScope.Groups);
                }
                if (styleKeyWord.equals(styleKeywords[5]))
                {
                    tableBorders.setBorderMode(RepeatScope.Rows);
                }
                if (styleKeyWord.equals(styleKeywords[0]))
                {
                    tableBorders.setBorderMode(RepeatScope.Cols);
                }
                if (styleKeyWord.equals(styleKeywords[2]))
                {
                    tableBorders.setBorderMode(RepeatScope.All);
                    if (mode == 0)
                    {
                        tableBorders.setBorderMode(RepeatScope.None);
                    }
                }
                else
                {
                    tableBorders.setBorderMode(RepeatScope.None);
                }
            }
        }
        alignment:
        {
            if (!borders.isBlockLevel())
            {
                center:
                {
                    switch (this.table.getHorizontalAlign().getValue())
                    {
                        case 0:
                            borders.setFloat(FloatType.Left);
                            if (mode == 0)
                            {
                                break;
                            }
                            break alignment;
                        case 1:
                            break;
                        case 2:
                            break center;
                        default:
                            break alignment;
                    }
                    borders.setFloat(FloatType.Right);
                    if (mode != 0)
                    {
                        break alignment;
                    }
                }
                ((HtmlBlockStyle) table.getStyleData()).setTextAlign(TextAlign2.Center);
            }
        }
        if (this.table.getSpacing() != Integer.MIN_VALUE && borders.getVisibility() != VisibilityMode.Hidden)
        {
            collapsedBorderStyle = createBorderStyles(false);
        }
        HtmlStyleList styleList = createBorderStyles(true);
        if (!borders.isInlineBlock() && (this.table.getSpacing() != Integer.MIN_VALUE || this.table.getBorderWidth() != null))
        {
            HtmlBorderStyle borderStyle = new HtmlBorderStyle();
            if (this.table.getValign() != null)
            {
                String styleKeyWord = this.table.getValign();
                if (styleKeyWord.equals(styleKeywords[9]))
                {
                    tableBorders.setBorderStyle(BorderSides.Void);
                    ((EntryValue) styleList.getProperties().get(1)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(3)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(5)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(7)).setPropertyValue(new NumericValue(0.0F));
                }
                if (styleKeyWord.equals(styleKeywords[3]))
                {
                    ((EntryValue) styleList.getProperties().get(3)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(5)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(7)).setPropertyValue(new NumericValue(0.0F));
                    tableBorders.setBorderStyle(BorderSides.Above);
                }
                if (styleKeyWord.equals(styleKeywords[11]))
                {
                    ((EntryValue) styleList.getProperties().get(1)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(3)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(7)).setPropertyValue(new NumericValue(0.0F));
                    tableBorders.setBorderStyle(BorderSides.Below);
                }
                if (styleKeyWord.equals(styleKeywords[4]))
                {
                    ((EntryValue) styleList.getProperties().get(3)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(7)).setPropertyValue(new NumericValue(0.0F));
                    tableBorders.setBorderStyle(BorderSides.HSides);
                }
                if (styleKeyWord.equals(styleKeywords[10]))
                {
                    ((EntryValue) styleList.getProperties().get(1)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(3)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(5)).setPropertyValue(new NumericValue(0.0F));
                    tableBorders.setBorderStyle(BorderSides.LHS);
                }
                if (styleKeyWord.equals(styleKeywords[1]))
                {
                    ((EntryValue) styleList.getProperties().get(1)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(5)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(7)).setPropertyValue(new NumericValue(0.0F));
                    tableBorders.setBorderStyle(BorderSides.RHS);
                }
                if (styleKeyWord.equals(styleKeywords[8]))
                {
                    ((EntryValue) styleList.getProperties().get(1)).setPropertyValue(new NumericValue(0.0F));
                    ((EntryValue) styleList.getProperties().get(5)).setPropertyValue(new NumericValue(0.0F));
                    tableBorders.setBorderStyle(BorderSides.VSides);
                }
                if (styleKeyWord.equals(styleKeywords[7]))
                {
                    tableBorders.setBorderStyle(BorderSides.Box);
                    if (mode == 0)
                    {
                        tableBorders.setBorderStyle(BorderSides.Border);
                    }
                }
                else
                {
                    tableBorders.setBorderStyle(BorderSides.Border);
                }
                borderStyle.setUsingDefaults(true);
            }
            borderStyle.parseProperties(styleList.getProperties());
            borders.setBoxSpacing(borderStyle);
        }
        borderColorStyle = new BoxProperty();
        TextAlignmentValue align = new TextAlignmentValue(UnitConverter.toPoints(this.table.getBorderWidth()));
        align.setAlignment(this.table.getBorderWidth().getTarget().getElement());
        borderColorStyle.setProperty(0, new EntryValue<TextAlignmentValue>(136794, align));
        borderColorStyle.setProperty(1, new EntryValue<TextAlignmentValue>(426354259, align));
        borderColorStyle.setProperty(2, new EntryValue<TextAlignmentValue>(7021096, align));
        borderColorStyle.setProperty(3, new EntryValue<TextAlignmentValue>(448574430, align));
        if (!borders.isPercentSize() && this.table.getBorderWidth().getTarget().getIndent() != 0.0F)
        {
            BorderEdges borderEdges = new BorderEdges();
            borderEdges.applyProperties(borderColorStyle.getProperties());
            borderEdges.setTopSet(false);
            borderEdges.setBottomSet(false);
            borderEdges.setLeftSet(false);
            borderEdges.setRightSet(false);
            borders.setInlineBlock(false);
        }
        HtmlStyles.resolveRelativeSize(table);
        HtmlStyles.applyElementStyle(table, context);
        HtmlBlockStyle elementStyle = (HtmlBlockStyle) table.getStyleData();
        UnitConverter.resolveLayout(elementStyle, borders, rtl);
        image:
        {
            if (table.isAutoWidth() && borders.getTextStyle().getImage() != null)
            {
                table.setBackground(ImageCache.load(context, borders.getTextStyle().getImage(), context.getBaseUriString()));
                if (mode != 0)
                {
                    break image;
                }
            }
            if (this.table.getAltText() != null)
            {
                table.setBackground(ImageCache.load(context, this.table.getAltText(), context.getBaseUriString()));
            }
        }
        if (elementStyle.getTextAlign() == TextAlign2.None)
        {
            TextAlignProperty align2 = new TextAlignProperty();
            align2.setUnit(new UnitHolder(TextAlign2.Left));
            HtmlAttribute[] attributes = new HtmlAttribute[1];
            attributes[0] = new HtmlAttribute(1982903832, align2);
            SelectorQuery query = new SelectorQuery(attributes);
            context.addNode(getLayoutContext().getKind(), query);
            context.setInherit(true);
        }
    }

    private HtmlStyleList createBorderStyles(boolean auto)
    {
        HtmlStyleList styles = new HtmlStyleList();
        CompoundValue compoundStyle = new CompoundValue(BorderStyle2.Solid);
        NumericValue border;
        if (auto && table.getSpacing() != Integer.MIN_VALUE)
        {
            border = new NumericValue(table.getSpacing() * 0.75F);
        }
        else if (table.getSpacing() != 0 && table.getSpacing() != Integer.MIN_VALUE)
        {
            border = new NumericValue(0.75F);
        }
        else
        {
            border = new NumericValue(0.0F);
        }
        border.setUnit(CssUnit.Points);
        styles.setProperty(0, new EntryValue<AttributeValue>(548864878, compoundStyle));
        styles.setProperty(1, new EntryValue<AttributeValue>(663309508, border));
        styles.setProperty(2, new EntryValue<AttributeValue>(1274012590, compoundStyle));
        styles.setProperty(3, new EntryValue<AttributeValue>(789921929, border));
        styles.setProperty(4, new EntryValue<AttributeValue>(1304279675, compoundStyle));
        styles.setProperty(5, new EntryValue<AttributeValue>(1930785673, border));
        styles.setProperty(6, new EntryValue<AttributeValue>(758017896, compoundStyle));
        styles.setProperty(7, new EntryValue<AttributeValue>(1656587748, border));
        return styles;
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent)
    {
        CssTableElement tableElement = new CssTableElement();
        int mode = BaseHtmlElement.getNegatedFlag();
        emitTableProperties(context);
        context.pushNode(getLayoutContext());
        context.setCurrentElement(tableElement);
        HtmlBlockStyle localStyle = (HtmlBlockStyle) tableElement.getStyleData();
        tableElement.getBorders().getBoxSpacing().setDefaultColor(localStyle.getColor());
        context.registerElement(tableElement);
        context.setInherit(false);
        int i = 1;
        boolean lineWidth = false;
        if (tableElement.getBorders().isHasDisplay())
        {
            switch (tableElement.getBorders().getDisplay().getValue())
            {
                case 0:
                    i = 0;
                    tableElement = null;
                    break;
                case 2:
                    lineWidth = true;
                    break;
                default:
                    break;
            }
        }
        if (i != 0)
        {
            context.applyExtraStyles(tableElement);
            context.setInherit(true);
            if (!lineWidth)
            {
                tableElement.setBlockLevel(true);
            }
            tableElement.setParentElement(parent);
            tableElement.setWidthResolved(parent.isWidthResolved());
            if (tableElement.isWidthResolved())
            {
                tableElement.setHeightResolved(parent.isHeightResolved());
                tableElement.setRightEdge(parent.getRightEdge());
                tableElement.setLineCount(parent.getLineCount());
            }
            applyCellStyles(context, tableElement, lineWidth);
            if (tableElement.getBorders().getDisplay() == DisplayType.Inline)
            {
                visible9 = false;
                tableElement.setBlockLevel(false);
            }
            ElementCellList cells = null;
            int row_count = 0;
            int cell_count = 0;
            int caption_count = 0;
            int ii = 0;
            ArrayList<BlockStyledElement> list = new ArrayList<BlockStyledElement>();
            setColSpan(context.getStyleStack().size());
            ArrayList<HtmlElement> list1 = collectRowElements(context, tableElement);
            if (list1.size() > 0)
            {
                tableElement.setRows(list1);
            }
            int caption = 0;
            HtmlTableRow box = null;
            prepareBox(tableElement);
            if (!tableElement.getBorders().getVisibility().equals(VisibilityMode.Collapse))
            {
                if (getBox() != null && getBox().size() > 0)
                {
                    int index = 0;
                    while (index < getBox().size())
                    {
                        HtmlBlockElement4 elem = (HtmlBlockElement4) getBox().get(index);
                        if (elem != null && !elem.isBordered())
                        {
                            elem.setLayoutBox(collapsedBorderStyle);
                            elem.setPaint(borderColorStyle);
                            elem.setColSpan(getColSpan());
                            elem.setStyle(tableElement.getBackground());
                            elem.setRowSpan(ii);
                            HtmlElement child = elem.layoutInline(context, tableElement);
                            childBlock:
                            {
                                if (child != null)
                                {
                                    child.setParentElement(tableElement);
                                    ii = ((HtmlBlockElement4) getBox().get(index)).getNextTableRowSpan();
                                    if (child.getElementType() == 889490394 && caption_count == 0)
                                    {
                                        box = (HtmlTableRow) child;
                                        caption_count++;
                                        if (mode != 0)
                                        {
                                            break childBlock;
                                        }
                                    }
                                    if (child.getElementType() == 442866842 && row_count == 0)
                                    {
                                        tableElement.setHeaderStyle((HtmlTable2) child);
                                        row_count++;
                                        if (mode != 0)
                                        {
                                            break childBlock;
                                        }
                                    }
                                    captionBlock:
                                    {
                                        switch (child.getElementType())
                                        {
                                            case 165445:
                                            case 506116087:
                                                if (mode == 0)
                                                {
                                                    break;
                                                }
                                                break childBlock;
                                            case 258605815:
                                                break;
                                            default:
                                                break captionBlock;
                                        }
                                        list.add((BlockStyledElement) child);
                                        cell_count++;
                                        if (mode != 0)
                                        {
                                            break childBlock;
                                        }
                                    }
                                    HtmlLayoutBox layoutBox = new HtmlLayoutBox(child);
                                    if (cells == null)
                                    {
                                        cells = new ElementCellList(layoutBox);
                                    }
                                    else
                                    {
                                        cells.appendElement(layoutBox);
                                    }
                                }
                            }
                        }
                        index++;
                        if (mode == 0)
                        {
                            break;
                        }
                    }
                    headers:
                    {
                        if (row_count > 0)
                        {
                            if (cells == null)
                            {
                                cells = new ElementCellList(new HtmlLayoutBox(tableElement.getHeaderStyle()));
                                if (mode != 0)
                                {
                                    break headers;
                                }
                            }
                            cells.appendElement(new HtmlLayoutBox(tableElement.getHeaderStyle()));
                            caption = 1;
                        }
                    }
                    groups:
                    {
                        if (caption_count > 0)
                        {
                            tableElement.setBorderStyle((HtmlTableRow) box.clone());
                            if (cells == null)
                            {
                                cells = new ElementCellList(new HtmlLayoutBox(box));
                                if (mode != 0)
                                {
                                    break groups;
                                }
                            }
                            cells.prependElement(new HtmlLayoutBox(box));
                            caption = 1;
                        }
                    }
                    if (cell_count > 0)
                    {
                        int position = 0;
                        do
                        {
                            if (position >= list.size())
                            {
                                break;
                            }
                            if (list.get(position).getBackground().getCaptionAlign() == BoxSide.None)
                            {
                                setVerticalAlign(list.get(position), tableElement.getBackground().getCaptionAlign());
                            }
                            placement:
                            {
                                switch (list.get(position).getBackground().getCaptionAlign().getValue())
                                {
                                    case 1:
                                        if (cells == null)
                                        {
                                            cells = new ElementCellList(new HtmlLayoutBox(list.get(position)));
                                            if (mode != 0)
                                            {
                                                break placement;
                                            }
                                        }
                                        cells.appendElement(new HtmlLayoutBox(list.get(position)));
                                        if (mode == 0)
                                        {
                                            break;
                                        }
                                        break placement;
                                    default:
                                        break;
                                }
                                if (cells == null)
                                {
                                    cells = new ElementCellList(new HtmlLayoutBox(list.get(position)));
                                    if (mode != 0)
                                    {
                                        break placement;
                                    }
                                }
                                cells.prependElement(new HtmlLayoutBox(list.get(position)));
                            }
                            position++;
                        } while (mode != 0);
                    }
                    tableElement.setCells(cells);
                    if (cells != null)
                    {
                        tableWidth = measureTable(cells);
                        shrinkOverflowingCells(cells);
                        if (caption != 0)
                        {
                            assignSequenceNumbers(cells, 0);
                        }
                        clearLayout(cells);
                    }
                }
                if (tableElement.getLines() != null)
                {
                    layoutCells(tableElement);
                }
                widths:
                {
                    if (tableElement.isWidthResolved() || parent.isWidthResolved())
                    {
                        tableElement.setWidthResolved(true);
                        if (tableElement.isHeightResolved())
                        {
                            tableElement.calculateMinimumWidth2();
                            tableElement.calculateMaximumWidth2();
                            if (mode != 0)
                            {
                                break widths;
                            }
                        }
                        tableElement.calculateMaximumWidth2();
                        tableElement.setMaximumWidth(tableElement.calculateMinimumWidth2());
                        if (mode == 0)
                        {
                            tableElement.calculateMinimumWidth2();
                            tableElement.calculateMaximumWidth2();
                        }
                    }
                    else
                    {
                        tableElement.calculateMinimumWidth2();
                        tableElement.calculateMaximumWidth2();
                    }
                }
                if (box != null)
                {
                    tableElement.getBorderStyle().setTopEdge(box.getTopEdge());
                    tableElement.getBorderStyle().setMaximumWidth(box.calculateMinimumWidth2());
                    tableElement.getBorderStyle().setMinimumWidth(box.calculateMinimumWidth2());
                }
            }
            else
            {
                tableElement = null;
            }
        }
        if (context.getStyleRegistry().getDepth() > 0)
        {
            context.getNodeStack().restore(context.getStyleRegistry().getDepth(), context);
            context.getStyleRegistry().setIndex(context.getStyleRegistry().getDepth());
            context.getStyleRegistry().setDepth(context.getStyleRegistry().getDepth() - 1);
        }
        if (context.getStyleStack().size() > 0)
        {
            context.getStyleStack().set(context.getStyleStack().size() - 1, null);
        }
        return tableElement;
    }
    
    public void shrinkOverflowingCells(ElementCellList cells)
    {
        int mode = BaseHtmlElement.getFlag();
        if (cells != null)
        {
            ValueNode value = cells.getHead();
            while (value != null && value.getValue() != null)
            {
                FragmentNode fragment = value.getValue().getContent().getHead();
                while (fragment != null && fragment.getFragment() != null)
                {
                    HtmlLayoutElement element = (HtmlLayoutElement) fragment.getFragment();
                    check:
                    {
                        switch (element.getElementType())
                        {
                            case 1946:
                                break;
                            case 442866842:
                            case 718642778:
                            case 889490394:
                                shrinkOverflowingCells(element.getLines());
                                if (mode != 0)
                                {
                                    break;
                                }
                                break check;
                            default:
                                break check;
                        }
                        if (totalCellWidth(element.getLines()) > tableWidth)
                        {
                            distributeWidths(element.getLines());
                        }
                    }
                    fragment = fragment.getNext();
                    if (mode != 0)
                    {
                        break;
                    }
                }
                value = value.getNext();
                if (mode != 0)
                {
                    return;
                }
            }
        }
    }

    private ArrayList createStyleList()
    {
        ArrayList list = new ArrayList<>(5);
        list.add(0, new EntryValue(0, null));
        list.add(1, new EntryValue(0, null));
        list.add(2, new EntryValue(0, null));
        list.add(3, new EntryValue(0, null));
        list.add(4, new EntryValue(0, null));
        return list;
    }
        
    private static char[] toCharArray(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 73;
        return ac;
    }

    private static String makeInternedString(int i, char ac[])
    {
        int j = ac.length;
        int k = i;
        for (int l = 0; l < j; l++)
        {
            switch (l % 7)
            {
                case 0: 
                    i = 100;
                    break;
                case 1: 
                    i = 31;
                    break;
                case 2: 
                    i = 105;
                    break;
                case 3: 
                    i = 123;
                    break;
                case 4: 
                    i = 111;
                    break;
                case 5: 
                    i = 83;
                    break;
                default: 
                    i = 73;
                    break;
            }
            ac[l] ^= i ^ k;
        }

        return new String(ac).intern();
    }

}
