package com.dravomex.dynamicpdf.pageelements.html;

import java.util.Map;

class HtmlTextElement extends HtmlLayoutBase
{
    private MediaElement node = null;
    private ObjectParser builder = null;
    private boolean inline = false;
    private boolean wrapping = true;

    HtmlTextElement(MediaElement item, ElementList children,
            HtmlReader reader, RenderContext context)
    {
        super(null);
        node = item;
        this.builder = new ObjectParser(reader, children, context);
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

    @Override
    boolean isReplaced()
    {
        return true;
    }

    @Override
    boolean isVisible()
    {
        return wrapping;
    }

    @Override
    void setVisible(boolean value)
    {
        wrapping = value;
    }

    /**
     * Layout content using default size
     */
    private void applyDefaultSize(BlockElement2 element)
    {
        switch (element.getImageKind().getValue())
        {
        case 0:
        case 1:
            if (element.getBorders().getLineHeight() == Float.MIN_VALUE &&
                element.getBorders().getSizeValue() == Float.MIN_VALUE)
            {
                element.getBorders().setLineHeight(180.75F);
                element.getBorders().setSizeValue(183.75F);
                element.getBorders().setSizeUnit(CssUnit.Points);
                element.getBorders().setWidthUnit(CssUnit.Points);
            }
            else
            {
                if (element.getBorders().getLineHeight() == Float.MIN_VALUE)
                {
                    element.getBorders().setLineHeight(180.75F);
                    element.getBorders().setWidthUnit(CssUnit.Points);
                }
                if (element.getBorders().getSizeValue() == Float.MIN_VALUE)
                {
                    element.getBorders().setSizeValue(183.75F);
                    element.getBorders().setSizeUnit(CssUnit.Points);
                }
            }
            break;
        case 2:
            if (element.getBorders().getLineHeight() == Float.MIN_VALUE &&
                    element.getBorders().getSizeValue() == Float.MIN_VALUE)
                {
                    element.getBorders().setLineHeight(100F);
                    element.getBorders().setSizeValue(100F);
                    element.getBorders().setSizeUnit(CssUnit.Points);
                    element.getBorders().setWidthUnit(CssUnit.Points);
                }
                else
                {
                    if (element.getBorders().getLineHeight() == Float.MIN_VALUE)
                    {
                        element.getBorders().setLineHeight(100F);
                        element.getBorders().setWidthUnit(CssUnit.Points);
                    }
                    if (element.getBorders().getSizeValue() == Float.MIN_VALUE)
                    {
                        element.getBorders().setSizeValue(100F);
                        element.getBorders().setSizeUnit(CssUnit.Points);
                    }
                }
            break;
        default:
            element.getBorders().setSizeValue(75F);
            element.getBorders().setLineHeight(75F);
            element.getBorders().setSizeUnit(CssUnit.Points);
            element.getBorders().setWidthUnit(CssUnit.Points);
            break;
        }
    }

    /**
     * Use attributes to determine value sizes
     */
    private void applyDefaultOffsets(LayoutElement dest)
    {
        if (dest.getSizeValue() == Float.MIN_VALUE)
        {
            if (node.getWidth().getTarget().getIndent() != 0)
            {
                TableCellStyle data = new TableCellStyle(UnitConverter.toPoints(node.getWidth()));
                dest.setSizeValue(data.getWidth());
                dest.setSizeUnit(node.getWidth().getTarget().getElement());
            }
        }
        if (dest.getLineHeight() == Float.MIN_VALUE)
        {
            if (node.getHeight().getTarget().getIndent() != 0)
            {
                TableCellStyle data = new TableCellStyle(UnitConverter.toPoints(node.getHeight()));
                dest.setLineHeight(data.getWidth());
                dest.setWidthUnit(node.getHeight().getTarget().getElement());
            }
        }
    }

    /**
    * Use discovered attributes to set source.
    */
    private void applyImageSource()
    {
        if (builder.getAttributes().size() == 0)
            return;
        if (!isAttributeSet(1, ""))
            return;

        for (Object entry : builder.getAttributes().entrySet())
        {
            Map.Entry item = (Map.Entry) entry;
            String value = (String) item.getValue();
            if (!isAttributeSet(2, item.getKey().toString()))
                continue;

            if (value.lastIndexOf('.') > 0)
            {
                node.setSource(value);
                node.setKind(node.detectKind());
                return;
            }
        }
    }

    /**
     * Check whether one of the known attribute keys is present (index 1)
     * or is the given name
     */
    private boolean isAttributeSet(int index, String name)
    {
        boolean retVal = false;
        for (String attribute : new String[] {attributeKeys[0], attributeKeys[3], attributeKeys[2], attributeKeys[1]})
        {
            switch (index)
            {
            case 1:
                retVal = builder.getAttributes().containsKey(attribute);
                break;
            default:
                if (name == attribute)
                    retVal = true;
                break;
            }
            if (retVal)
                return retVal;
        }
        return retVal;
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent)
    {
        BlockElement2 block = new BlockElement2();
        BaseHtmlElement element = getLayoutContext();
        LayoutElement elem = block.getBorders();
        applyDefaultOffsets(elem);

        context.pushNode(element);
        context.startBlock(block);

        HtmlBlockStyle style = (HtmlBlockStyle)block.getStyleData();
        block.getBorders().getBoxSpacing().setDefaultColor(style.getColor());

        if (wrapping)
            context.addBlock(block);
        if (node.getSource() == null)
            applyImageSource();

        boolean hasImage = builder.hasImage;
        block.setImageKind(node.getKind3());

        if (!hasImage)
        {
            if (node.getKind3() == EmbedKind.Image)
            {
                TextAreaElement area = new TextAreaElement();
                area.setValue(node.getSource());

                if (builder.size() == 0)
                    builder.add(new StyledBlock(area));
                else
                    builder.set(0, new StyledBlock(area));
                hasImage = true;
            }
            else
            {
                builder = null;
            }
        }

        boolean b1 = true;
        boolean b = false;

        int display = -1;
        if (block.getBorders().getDisplay() != null)
            display = block.getBorders().getDisplay().getValue();

        switch (display)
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
            context.setActive(true);
            block.setParentElement(parent);
            SelectorList list = HtmlStyles.styleForTag(block);
            SelectorQuery data = new SelectorQuery(new HtmlAttribute[] {
            	new HtmlAttribute(6968946, list) });
            context.pushQuery(getLayoutContext().getKind(), data);

            HtmlStyles.resolveRelativeSize(block);

            HtmlStyles.applyElementStyle(block, context);
            UnitConverter.resolveLayout(style, block.getBorders(), b);

            if (block.getBorders().getTextStyle().getImage() != null)
            {
                block.setBackground(ImageCache.load(context,
                		block.getBorders().getTextStyle().getImage(),
                		context.getBaseUriString()));
            }

            if (builder != null)
                layoutBlock(block, context);
            if (node.getSource() == null)
            {
                block.getBorders().setLineHeight(Float.MIN_VALUE);
                block.getBorders().setSizeValue(Float.MIN_VALUE);
            }

            if (!hasImage)
            {
                if (node.getSource() != null)
                    applyDefaultSize(block);
            }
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
            array[0] ^= 0x02;
        return array;
    }

    private static String decodeChars(int key, char[] array)
    {
        int max = array.length;
        for (int n = 0; n < max; n++)
        {
            switch (n % 7)
            {
            case 0: array[n] ^= (char)(key ^ 0x1C); break;
            case 1: array[n] ^= (char)(key ^ 0x5E); break;
            case 2: array[n] ^= (char)(key ^ 0x71); break;
            case 3: array[n] ^= (char)(key ^ 0x4C); break;
            case 4: array[n] ^= (char)(key ^ 0x60); break;
            case 5: array[n] ^= (char)(key ^ 0x78); break;
            default: array[n] ^= (char)(key ^ 0x02); break;
            }
        }
        return new String(array).intern();
  	}

	private static final String[] attributeKeys;

	// Decode the packed key strings; each part is prefixed by its length
	static
	{
		String[] keys = new String[4];
		java.util.Arrays.fill(keys, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0005';
		int pos = -1;
		while (!packed.isEmpty())
		{
			pos++;
			keys[count++] = decodeChars(5, toCharBuffer(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char partLength2 = '\u0003';
		int pos2 = -1;
		while (!packed2.isEmpty())
		{
			pos2++;
			keys[count++] = decodeChars(38, toCharBuffer(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= length2)
				break;
			partLength2 = packed2.charAt(pos2);
		}
		attributeKeys = keys;
	}
}
