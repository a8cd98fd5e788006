package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Renderer for an HTML element.
 */
class StandardRenderer extends HtmlLayoutBase
{
    private EncodedTagElement element = null;
    private TargetTagParser renderer = null;

    private boolean forced = Boolean.FALSE;
    private boolean enabled = Boolean.TRUE;

    StandardRenderer(EncodedTagElement element)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new TargetTagParser(this.element.getReader());
    }

    StandardRenderer(
    	EncodedTagElement element, HtmlParseContext state,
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
        HtmlSpanElement4 span = new HtmlSpanElement4();

        options.enterContext(getLayoutContext());
        options.beginElement(span);

        HtmlBlockStyle style = (HtmlBlockStyle)span.getStyle();

        span.getBoxModel().getBorder().setDefaultColor(style.getColor());

        if (enabled)
        {
        	options.inheritStyle(span);
        }

        //Visibility 0 drops the element, 2 marks the width as set.
        boolean proceed = true;
        boolean isWidthSet = false;

        int visibility = -1;

        if (span.getBoxModel().getVisibility() != null)
        {
        	visibility = span.getBoxModel().getVisibility().getValue();
        }

        switch (visibility)
        {
            case 0:
                span = null;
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
            span.setParent(parentElement);            
            
            HtmlStyles.resolveRelativeSize(
            	span);

            HtmlStyles.applyElementStyle(
            	span, options);

            UnitConverter.resolveLayout(
            	style, span.getBoxModel(), isWidthSet);

            if (span.getBoxModel().getBackground().getImageUrl() != null)
            {
                span.setBackgroundImage(
                	ImageCache.load(options, span.getBoxModel().getBackground().getImageUrl(), options.getBaseUrl()));
            }

            layoutChildren(
            	span, options);
        }

        if (options.getPendingStyles().getCount() > 0)
        {
            options.getRuleSet().apply(options.getPendingStyles().getCount(), options);

            options.getPendingStyles().remove(options.getPendingStyles().getCount());
            options.getPendingStyles().setCount(options.getPendingStyles().getCount() - 1);
        }

        return span;
    }
}
