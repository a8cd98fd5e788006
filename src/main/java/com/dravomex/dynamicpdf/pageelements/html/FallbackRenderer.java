package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Renderer for an HTML element.
 */
class FallbackRenderer extends HtmlLayoutBase
{
    private EncodedSelectElement element = null;
    private TargetTagParser renderer = null;

    private boolean forced = Boolean.FALSE;
    private boolean enabled = Boolean.TRUE;

    FallbackRenderer(EncodedSelectElement element)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new TargetTagParser(this.element.getReader());
    }

    FallbackRenderer(
    	EncodedSelectElement element, HtmlParseContext state,
    	HtmlReader parser, HtmlOptions options)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new TargetTagParser(parser, state, options);
        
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
    boolean isVisible()
    {
        return enabled;
    }

    @Override
    void setVisible(boolean value)
    {
        enabled = value;
    }

    @Override
    HtmlElement layoutInline(HtmlOptions options, HtmlElement parentElement)
    {
        InlineElement2 element = new InlineElement2();

        options.enterContext(getLayoutContext());
        options.beginElement(element);

        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyle();

        element.getBoxModel().getBorder().setDefaultColor(style.getColor());

        if (enabled)
        {
        	options.inheritStyle(element);
        }

        //Visibility 0 drops the element, 2 marks the width as set.
        boolean proceed = true;
        boolean isWidthSet = false;

        int visibility = element.getBoxModel().getVisibility().getValue();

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

            layoutChildren(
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
