package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;

class HtmlTextElement2 extends HtmlLayoutBase
{
    private Hyperlink node = null;
    private SelectParser builder = null;
    private boolean inline = true;
    private boolean stacked = false;
    private int columns = 1;
    private float width = Float.MIN_VALUE;

    HtmlTextElement2(Hyperlink item, ElementList children,
            HtmlReader reader, RenderContext context)
    {
        super(null);
        node = item;
        this.builder = new SelectParser(reader, children, context);
        builder.parse();
    }

    @Override
    BoxModel getBox()
    {
        return builder;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return node;
    }

    @Override
    boolean isNewLine()
    {
        return inline;
    }

    @Override
    void setNewLine(boolean value)
    {
        inline = value;
    }

    boolean isStacked()
    {
        return stacked;
    }

    void setStacked(boolean value)
    {
        stacked = value;
    }

    int getColumns()
    {
        return columns;
    }

    void setColumns(int value)
    {
        columns = value;
    }

    float getWidth()
    {
        return width;
    }

    void setWidth(float value)
    {
        width = value;
    }

    /**
     * Layout child cells
     */
    private void layoutCells(BlockBorderElement block,
            RenderContext context)
    {
        if (stacked)
        {
            FloatHolder w = new FloatHolder(0F);
            ElementCellList child = createFirstRow(block, context, w);
            layoutStacked(block, context, child, w.value);
        }
        else if (columns > 1)
        {
            FloatHolder w = new FloatHolder(0F);
            ElementCellList child = createFirstRow(block, context, w);
            layoutRow(block, context, child, w.value);
        }
        else
        {
            FloatHolder w = new FloatHolder(0F);
            createFirstRow(block, context, w);
            layoutItems(block, context, w.value);
        }
    }

    /**
     * Layout child cells using box
     */
    private void layoutItems(BlockBorderElement block,
            RenderContext context, float lineWidth)
    {
        ElementCellList list = null;
        int i1 = 0;
        HtmlLayoutBox box2 = null;
        HtmlLayoutBox box = null;

        if (getBox() != null && getBox().size() > 0)
        {
            HtmlBlockElement9 element = null;
            for (int i = 0; i < getBox().size(); i++)
            {
                element = (HtmlBlockElement9)getBox().get(i).layoutInline(context, block);
                if (i1++ < columns)
                {
                    HtmlLayoutBox box1 = new HtmlLayoutBox(element);
                    box1.setAbsolute(true);
                    list = new ElementCellList(box1);
                }
                if (element != null)
                {
                    if (element.getCollapseMargins())
                        box2 = new HtmlLayoutBox(element);

                    if (!element.getHasBackground() && box == null)
                        box = new HtmlLayoutBox(element);
                    if (lineWidth < element.getBorders().getSizeValue() + 15)
                        lineWidth = element.getBorders().getSizeValue() + 15;
                }
            }
        }

        if (box2 != null)
        {
            box2.setHidden(false);
            list = new ElementCellList(box2);
            block.setCells(list);
            block.getBorders().setSizeValue(lineWidth);
            return;
        }
        if (box != null)
            list = new ElementCellList(box);

        block.setCells(list);
        block.getBorders().setSizeValue(lineWidth);
    }

    /**
     * Layout child cells using row
     */
    private void layoutRow(BlockBorderElement block,
            RenderContext context, ElementCellList row,
            float lineWidth)
    {
        boolean b = false;

        if (row != null)
            b = true;
        HtmlBlockElement9 element = null;

        if (getBox() != null && getBox().size() > 0)
        {
            ((ListItemBlock)getBox().get(0)).setIndex(columns);
            element = (HtmlBlockElement9)getBox().get(0).layoutInline(context, block);

            if (element != null)
            {
                if (element.getCollapseMargins())
                    block.setSuppressTopBorder(true);
                FloatHolder w = new FloatHolder(lineWidth);
                HtmlLayoutBox box2 = prepareCell(element, b, w);
                lineWidth = w.value;

                if (row == null)
                {
                    row = new ElementCellList(box2);
                }
                else
                {
                    row.appendElement(box2);
                }
            }

            for (int i = 1; i < getBox().size(); i++)
            {
                ((ListItemBlock)getBox().get(i)).setIndex(columns);
                HtmlBlockElement9 temp = (HtmlBlockElement9)getBox().get(i).layoutInline(context, block);
                if (temp != null)
                {
                    if (temp.getCollapseMargins())
                        block.setSuppressTopBorder(true);
                    FloatHolder w = new FloatHolder(lineWidth);
                    HtmlLayoutBox box3 = prepareCell(temp, b, w);
                    lineWidth = w.value;
                    row.appendElement(box3);
                }
            }
        }
        block.setCells(row);
        block.getBorders().setSizeValue(lineWidth);
    }

    /**
     * Prepare cells
     */
    private HtmlLayoutBox prepareCell(HtmlElement element,
            boolean row,
            FloatHolder refWidth)
    {
        if (row)
        {
            element.getBorders().getMargin().setRight(0x0F);
            element.getBorders().getMargin().setLeft(0);
            element.getBorders().getMargin().setTop(0);
            element.getBorders().getMargin().setBottom(0);
        }
        if (refWidth.value <
                element.getBorders().getSizeValue() + element.getBorders().getMargin().getRight())
        {
            refWidth.value = element.getBorders().getSizeValue() +
                    element.getBorders().getMargin().getRight();
        }
        HtmlLayoutBox box = new HtmlLayoutBox(element);
        box.setAbsolute(true);
        return box;
    }

    /**
     * Layout stacked item
     */
    private void layoutStacked(BlockBorderElement block,
            RenderContext context, ElementCellList row,
            float lineWidth)
    {
        int i1 = 1;

        if (getBox() != null && getBox().size() > 0)
        {
            HtmlElement element = null;
            for (int i = 0; i < getBox().size(); i++)
            {
                ((ListItemBlock)getBox().get(i)).setIndex(columns);
                element = getBox().get(i).layoutInline(context, block);
                element.getBorders().getMargin().setRight(0x0F);
                element.getBorders().getMargin().setLeft(0);
                element.getBorders().getMargin().setTop(0);
                element.getBorders().getMargin().setBottom(0);

                if (i1 < columns)
                {
                    HtmlLayoutBox box1 = new HtmlLayoutBox(element);
                    box1.setAbsolute(true);
                    if (row != null)
                        row.appendElement(box1);
                    else
                        row = new ElementCellList(box1);
                }

                if (lineWidth < element.getBorders().getSizeValue() +
                        element.getBorders().getMargin().getRight())
                {
                    lineWidth = element.getBorders().getSizeValue() +
                            element.getBorders().getMargin().getRight();
                }

                i1++;
            }
        }

        block.setCells(row);
        block.getBorders().setSizeValue(lineWidth);
    }

    /**
     * Create first row with label
     */
    private ElementCellList createFirstRow(BlockBorderElement block,
            RenderContext context, FloatHolder refWidth)
    {
        int i1 = 0;
        float f = ((HtmlBlockStyle)block.getStyleData()).getLineSpacing();
        HtmlLayoutBox cell = null;
        ElementCellList row = null;
        LineBox box;
        if (node.getText() != null && !node.getText().isEmpty())
        {
            TextRunElement run = new TextRunElement(node.getText().toCharArray(),
                    0, node.getText().length(),
                    builder.getElements().clone());
            box = (LineBox)run.layoutInline(context, block);
        }
        else
        {
            TextRange run = new TextRange();
            box = (LineBox)run.layoutInline(context, block);
        }

        cell = new HtmlLayoutBox(box);
        FontProperties2 font = ((HtmlBlockStyle)block.getStyleData()).getBorder();
        if (font.isFamilySet())
            font.setFontFamily(styleValues[1]);

        if (font.isSizeSet())
            font.setFontSize(11F);

        if (font.isStyleSet())
            font.setFontStyle(FontStyle.Italic);
        if (font.isWeightSet())
            font.setFontWeight(FontWeight.SevenHundred);
        box.applyStyle((HtmlBlockStyle) block.getStyleData());
        refWidth.value = measureText(box);

        i1++;
        if (f != Float.MIN_VALUE)
            cell.setOffsetX(f);
        if (i1 - 1 < columns)
            row = new ElementCellList(cell);

        return row;
    }

    /**
     * Measure text
     */
    private float measureText(LineBox box)
    {
        Font font = box.getFontFamily().getFont();
        float f = ((HtmlBlockStyle)box.getStyleData()).getBorder().getFontSize();

        return font.getTextWidthRange(box.getChars(), box.getStart(), box.getEnd(), f);
    }

    /**
     * Reset border widths, padding, margins, line height and float of the block
     */
    private void resetBlockStyle(BlockBorderElement block)
    {
        if (block.getBorders().isExplicitLayout())
        {
            HtmlBorderStyle b = block.getBorders().getBoxSpacing();
            b.setLeftWidth(0);
            b.setRightWidth(0);
            b.setTopWidth(0);
            b.setBottomWidth(0);
        }

        block.getBorders().getPadding().setTop(0);
        block.getBorders().getPadding().setTopUnit(CssUnit.Points);

        block.getBorders().getPadding().setRight(0);
        block.getBorders().getPadding().setRightUnit(CssUnit.Points);

        block.getBorders().getPadding().setBottom(0);
        block.getBorders().getPadding().setBottomUnit(CssUnit.Points);

        block.getBorders().getPadding().setLeft(0);
        block.getBorders().getPadding().setLeftUnit(CssUnit.Points);

        if (block.getBorders().isInlineBlock())
        {
            block.getBorders().getMargin().setRight(0);
            block.getBorders().getMargin().setLeft(0);
            block.getBorders().getMargin().setTop(0);
            block.getBorders().getMargin().setBottom(0);
        }

        block.getBorders().setLineHeight(Float.MIN_VALUE);
        block.getBorders().setWidthUnit(CssUnit.None);
        block.getBorders().setFloat(FloatType.None);
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent)
    {
        BlockBorderElement block = new BlockBorderElement();

        BaseHtmlElement element = getLayoutContext();
        context.pushNode(element);
        context.startBlock(block);

        HtmlBlockStyle style = (HtmlBlockStyle)block.getStyleData();

        if (((BlockBoxElement)parent).isWrapped())
        {
            ((HtmlBlockStyle)block.getStyleData()).setColor(Color.parse(styleValues[0]));
            block.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
        }
        else
        {
            block.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
        }

        context.addBlock(block);

        boolean b1 = true;
        boolean b = false;

        switch (block.getBorders().getDisplay().getValue())
        {
        case 0:
            b1 = false;
            block = null;
            context.setActive(false);
            break;
        case 2:
            b = true;
            break;
        }

        if (b1)
        {
            block.setParentElement(parent);

            HtmlStyles.resolveRelativeSize(block);

            HtmlStyles.applyElementStyle(block, context);
            UnitConverter.resolveLayout(style, block.getBorders(), b);

            if (block.getBorders().getTextStyle().isImageSet() &&
                    block.getBorders().getTextStyle().getImage() != null)
            {
                block.setBackground(ImageCache.load(context,
                        block.getBorders().getTextStyle().getImage(),
                        context.getBaseUriString()));
            }
            resetBlockStyle(block);
            layoutCells(block, context);
            block.setBackgroundFilled(node.isFlagged());
        }

        if (context.getStyleRegistry().size() > 0)
        {
            context.getStack().push(context.getStyleRegistry().size(), context);
            context.getStyleRegistry().setTop(context.getStyleRegistry().size());
            context.getStyleRegistry().setSize(context.getStyleRegistry().size() - 1);
        }

        return block;
    }

    private static char[] toCharBuffer(String value)
    {
        char[] array = value.toCharArray();
        if (array.length == 1)
            array[0] ^= 0x19;
        return array;
    }

    private static String decodeChars(int key, char[] array)
    {
        int max = array.length;
        for (int n = 0; n < max; n++)
        {
            switch (n % 7)
            {
            case 0: array[n] ^= (char)(key ^ 0x3D); break;
            case 1: array[n] ^= (char)(key ^ 0x39); break;
            case 2: array[n] ^= (char)(key ^ 0x7C); break;
            case 3: array[n] ^= (char)(key ^ 0x46); break;
            case 4: array[n] ^= (char)(key ^ 0x12); break;
            case 5: array[n] ^= (char)(key ^ 0x4B); break;
            default: array[n] ^= (char)(key ^ 0x19); break;
            }
        }
        return new String(array).intern();
  	}

	private static final String[] styleValues;

	// Decode the packed style strings; each part is prefixed by its length
	static
	{
		String[] values = new String[2];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0007';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			values[count++] = decodeChars(42, toCharBuffer(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		styleValues = values;
	}
}
