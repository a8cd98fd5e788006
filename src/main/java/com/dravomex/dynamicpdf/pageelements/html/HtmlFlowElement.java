package com.dravomex.dynamicpdf.pageelements.html;

class HtmlFlowElement extends HtmlLayoutBase
{

    private MarkArray element;
    private ParentAwareParser flowLayout;
    private boolean newLine;

    public HtmlFlowElement(MarkArray element, ElementList list, HtmlReader reader, RenderContext options)
    {
        super(null);
        this.element = null;
        flowLayout = null;
        newLine = true;
        this.element = element;
        flowLayout = new ParentAwareParser(element, reader, list, options);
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

    private void applyJustification(RenderContext options)
    {
        int flag = BaseHtmlElement.getFlowFlag();
        if(element.getListType() != LineStyle2.NONE)
        {
            TextAlignValue jst = new TextAlignValue();
            // a zero flag lets each case fall through to the next alignment
            switch(element.getListType().getValue())
            {
            case 3: // '\003'
                jst.setValue(new UnitHolder(TextAlign.Center));
                if(flag != 0)
                    break;

            case 6: // '\006'
                jst.setValue(new UnitHolder(TextAlign.Justify));
                if(flag != 0)
                    break;

            case 2: // '\002'
                jst.setValue(new UnitHolder(TextAlign.Right));
                if(flag != 0)
                    break;

            default:
                jst.setValue(new UnitHolder(TextAlign.Left));
                break;
            }
            HtmlAttribute attrs[] = new HtmlAttribute[1];
            if(jst != null)
                attrs[0] = new HtmlAttribute(1982903832, jst);
            ParsedElement elem = new ParsedElement(attrs);
            options.addStyle(getLayoutContext().getKind(), elem);
            options.setStyleAdded(true);
        }
    }

    private void applyContent(IndentedBlockElement block, RenderContext options)
    {
        options.setStyleAdded(true);
        SelectorList styleList = HtmlStyles.styleForTag(block);
        HtmlAttribute attrs[] = new HtmlAttribute[1];
        attrs[0] = new HtmlAttribute(6968946, styleList);
        ParsedElement elem = new ParsedElement(attrs);
        options.addStyle(getLayoutContext().getKind(), elem);
    }

    @Override
    HtmlElement layoutInline(RenderContext options, HtmlElement parent)
    {
        IndentedBlockElement block = new IndentedBlockElement(getLayoutContext().getKind());
        applyJustification(options);
        options.setCurrentElement(getLayoutContext());
        options.pushElement(block);
        HtmlBlockStyle blockStyles = (HtmlBlockStyle)block.getStyleData();
        block.getBorders().getBoxSpacing().setEnabled(blockStyles.getColor());
        LayoutElement layout = block.getBorders();
        options.computeStyle(block);
        boolean apply = true;
        boolean blockDisplay = false;
        int display = -1;
        if(block.getBorders().getDisplay() != null)
            display = block.getBorders().getDisplay().getValue();
        switch(display)
        {
        default:
            break;

        case 0: // '\0'
            block = null;
            apply = false;
            options.setStyleAdded(false);
            break;

        case 2: // '\002'
            blockDisplay = true;
            break;
        }
        if(apply)
        {
            block.setParent(parent);
            applyContent(block, options);
            layout.getPadding().applyDefaults(block.getElementType());
            HtmlStyles.resolveRelativeSize(block);
            HtmlStyles.applyElementStyle(block, options);
            UnitConverter.resolveLayout(blockStyles, block.getBorders(), blockDisplay);
            if(block.getBorders().getTextStyle().getImage() != null)
                block.setBackground(ImageCache.load(options, block.getBorders().getTextStyle().getImage(), options.getBasePath()));
            layoutChildren(block, options);
        }
        if(options.getStyleLevels().getLevel() > 0)
        {
            options.getStyleSheet().releaseLevel(options.getStyleLevels().getLevel(), options);
            options.getStyleLevels().removeLevel(options.getStyleLevels().getLevel());
            options.getStyleLevels().setLevel(options.getStyleLevels().getLevel() - 1);
        }
        return block;
    }
}
