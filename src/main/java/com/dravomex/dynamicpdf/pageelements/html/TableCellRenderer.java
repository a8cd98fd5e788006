package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Renderer for an HTML element.
 */
class TableCellRenderer extends HtmlLayoutBase
{
    private HtmlBreakElement element = null;
    private BlockContentParser renderer = null;

    private boolean forced = Boolean.TRUE;

    TableCellRenderer(
    	HtmlBreakElement element, HtmlParseContext state,
    	HtmlReader parser, HtmlOptions options)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new BlockContentParser(parser, state, options);
        
        renderer.initialize();
    }

    @Override
    HtmlFlow getBox()
    {
        return renderer;
    }

    @Override
    FlowGuard getLayoutContext()
    {
        return element;
    }

    @Override
    boolean isNewLine()
    {
        return forced;
    }

    @Override
    void setNewLine(boolean value)
    {
        forced = value;
    }

    @Override
    HtmlElement layoutInline(HtmlOptions options, HtmlElement parentElement)
    {
        BlockElement4 element = new BlockElement4();

        options.enterContext(getLayoutContext());
        options.beginElement(element);

        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyle();

        element.getBoxModel().getBorder().setDefaultColor(style.getColor());

        options.inheritStyle(element);

        //Visibility 0 drops the element, 2 marks the width as set.
        boolean proceed = true;
        boolean isWidthSet = false;

        int visibility = -1;

        if (element.getBoxModel().getVisibility() != null)
        {
        	visibility = element.getBoxModel().getVisibility().getValue();
        }

        switch (visibility)
        {
            case 0:
                element = null;
                proceed = false;

                options.setActive(false);
                break;
            case 2:
                isWidthSet = true;
                break;
            default:
                break;
        }

        if (proceed)
        {
            element.setParent(parentElement);

            SelectorList selectorList =
    			HtmlStyles.styleForTag(element);

            HtmlAttribute[] attributes = {
        		new HtmlAttribute(6968946, selectorList)
        		};
            ParsedElement query =
        		new ParsedElement(attributes);

            options.addStyle(
                this.getLayoutContext().getReader(), query);
            
            HtmlStyles.resolveRelativeSize(
                element);

            HtmlStyles.applyElementStyle(
            	element, options);

            UnitConverter.resolveLayout(
            	style, element.getBoxModel(), isWidthSet);

            if (element.getBoxModel().getBackground().getImageUrl() != null)
            {
                element.setBackgroundImage(
                	ImageCache.load(options, element.getBoxModel().getBackground().getImageUrl(), options.getBaseUrl()));
            }

            layoutBlockChildren(
            	element, options);
        }

        if (options.getPendingStyles().getCount() > 0)
        {
            options.getRuleSet().apply(options.getPendingStyles().getCount(), options);

            options.getPendingStyles().remove(options.getPendingStyles().getCount());
            options.getPendingStyles().setCount(options.getPendingStyles().getCount() - 1);
        }

        return element;
    }
}
