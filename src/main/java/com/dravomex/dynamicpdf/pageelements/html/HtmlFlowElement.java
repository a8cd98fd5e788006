/*
 * Lays out a form-field tag as an indented block whose content is parsed in full when the element
 * is constructed. layoutInline first adds a text-alignment rule for the element's kind, pushes the
 * tag and a new block, and registers the block. A display value of 0 drops the block and returns
 * null. Otherwise a tag-based style rule is added, sizes and layout are resolved, any background
 * image is loaded against the base URI, and layoutBlock runs. The open style-registry depth is
 * restored and popped at the end.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlFlowElement extends HtmlLayoutBase
{

    private HtmlFormFieldTag element;
    /**
     * The parser built over the tag; getBox exposes it as this element's box.
     */
    private ParentAwareParser flowLayout;
    /**
     * Starts true and can be changed through setNewLine.
     */
    private boolean newLine;

    public HtmlFlowElement(HtmlFormFieldTag element, ElementList list, HtmlReader reader, RenderContext options)
    {
        super(null);
        this.element = null;
        flowLayout = null;
        newLine = true;
        this.element = element;
        flowLayout = new ParentAwareParser(element, reader, list, options);
        // The whole body is parsed here, so construction consumes the reader up to the tag's end.
        flowLayout.parseUntilEnd();
    }

    @Override
    BoxModel getBox()
    {
        return flowLayout;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return element;
    }

    @Override
    boolean isNewLine()
    {
        return newLine;
    }

    @Override
    void setNewLine(boolean newLine)
    {
        this.newLine = newLine;
    }

    /**
     * Adds an alignment rule only when the tag's type is not NONE, then locks styles.
     */
    private void applyJustification(RenderContext options)
    {
        int flag = BaseHtmlElement.getNegatedFlag();
        if(element.getType() != LineStyle2.NONE)
        {
            TextAlignProperty jst = new TextAlignProperty();
            // a zero flag lets each case fall through to the next alignment
            switch(element.getType().getValue())
            {
            // With a non-zero flag, 3 maps to Center, 6 to Justify and 2 to Right, and any other
            // value to Left.
            case 3: // '\003'
                jst.setUnit(new UnitHolder(TextAlign2.Center));
                if(flag != 0)
                    break;

            case 6: // '\006'
                jst.setUnit(new UnitHolder(TextAlign2.Justify));
                if(flag != 0)
                    break;

            case 2: // '\002'
                jst.setUnit(new UnitHolder(TextAlign2.Right));
                if(flag != 0)
                    break;

            default:
                jst.setUnit(new UnitHolder(TextAlign2.Left));
                break;
            }
            HtmlAttribute attrs[] = new HtmlAttribute[1];
            if(jst != null)
                attrs[0] = new HtmlAttribute(1982903832, jst);
            ParsedElement elem = new ParsedElement(attrs);
            options.addRule(getLayoutContext().getKind(), elem);
            options.setStyleLocked(true);
        }
    }

    /**
     * Locks styles before wrapping the tag's selector list in one attribute and adding it as a
     * rule under the element's kind.
     */
    private void applyContent(IndentedBlockElement block, RenderContext options)
    {
        options.setStyleLocked(true);
        SelectorList styleList = HtmlStyles.styleForTag(block);
        HtmlAttribute attrs[] = new HtmlAttribute[1];
        attrs[0] = new HtmlAttribute(6968946, styleList);
        ParsedElement elem = new ParsedElement(attrs);
        options.addRule(getLayoutContext().getKind(), elem);
    }

    @Override
    HtmlElement layoutInline(RenderContext options, HtmlElement parent)
    {
        IndentedBlockElement block = new IndentedBlockElement(getLayoutContext().getKind());
        applyJustification(options);
        // The tag is pushed before the block, so the block is on top when its style data is read.
        options.pushElement(getLayoutContext());
        options.pushElement(block);
        HtmlBlockStyle blockStyles = (HtmlBlockStyle)block.getStyleData();
        block.getBorders().getBoxSpacing().setDefaultColor(blockStyles.getColor());
        LayoutElement layout = block.getBorders();
        options.registerElement(block);
        boolean apply = true;
        boolean blockDisplay = false;
        int display = -1;
        if(block.getBorders().getDisplay() != null)
            display = block.getBorders().getDisplay().getValue();
        // Display 0 unlocks styles and discards the block; display 2 requests block-display
        // resolution; other values lay it out normally.
        switch(display)
        {
        default:
            break;

        case 0: // '\0'
            block = null;
            apply = false;
            options.setStyleLocked(false);
            break;

        case 2: // '\002'
            blockDisplay = true;
            break;
        }
        if(apply)
        {
            // Parent and content rule come first, then font-size keyword padding, relative sizes,
            // element style and layout resolution, before layoutBlock.
            block.setParentElement(parent);
            applyContent(block, options);
            layout.getPadding().applyFontSizeKeyword(block.getElementType());
            HtmlStyles.resolveRelativeSize(block);
            HtmlStyles.applyElementStyle(block, options);
            UnitConverter.resolveLayout(blockStyles, block.getBorders(), blockDisplay);
            // A background image is loaded only when the text style names one, resolved against
            // the options' base URI.
            if(block.getBorders().getTextStyle().getImage() != null)
                block.setBackground(ImageCache.load(options, block.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
            layoutBlock(block, options);
        }
        // The node stack is restored to the current depth before that registry level is removed
        // and the depth lowered.
        if(options.getStyleRegistry().getDepth() > 0)
        {
            options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);
            options.getStyleRegistry().removeLevel(options.getStyleRegistry().getDepth());
            options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
        }
        return block;
    }
}
