/*
 * Lays out an EncodedSelectElement as a new InlineElement2, with a TargetTagParser serving as its
 * box model. A forced-new-line flag and an enabled flag live in fields that layout reads and
 * writes through the overridden accessors. layoutInline pushes the source node and starts the new
 * element on the render context, registers it only when enabled, then applies display-dependent
 * styling and lays out children. It closes one style-registry level if any is open and returns the
 * element, or null when the display value is 0.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Renderer for an HTML element.
 */
class FallbackRenderer extends HtmlLayoutBase
{
    private EncodedSelectElement element = null;
    private TargetTagParser renderer = null;

    /**
     * Starts false, so no line break is forced until setNewLine(true) is called.
     */
    private boolean forced = Boolean.FALSE;
    /**
     * When false, layoutInline still builds and lays out the element but does not register it with
     * the render context.
     */
    private boolean enabled = Boolean.TRUE;

    FallbackRenderer(EncodedSelectElement element)
    {
        super(
        	null);

        this.element = element;
        // Unlike the four-argument constructor, this one leaves the parser uninitialized.
        this.renderer = new TargetTagParser(this.element.getKind());
    }

    FallbackRenderer(
    	EncodedSelectElement element, ElementList state,
    	HtmlReader parser, RenderContext options)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new TargetTagParser(parser, state, options);
        
        renderer.initialize();
    }

    @Override
    BoxModel getBox()
    {
        return renderer;
    }

    @Override
    BaseHtmlElement getLayoutContext()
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
    HtmlElement layoutInline(RenderContext options, HtmlElement parentElement)
    {
        InlineElement2 element = new InlineElement2();

        options.pushNode(getLayoutContext());
        options.startElement(element);

        // The same style object is passed to resolveLayout later, so changes that styling makes to
        // it in between are seen there.
        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyleData();

        element.getBorders().getBoxSpacing().setDefaultColor(style.getColor());

        if (enabled)
        {
        	options.registerElement(element);
        }

        //Visibility 0 drops the element, 2 marks the width as set.
        boolean proceed = true;
        boolean isWidthSet = false;

        // -1 means no display value and falls to the default branch, as does any value other than
        // 0 or 2.
        int visibility = -1;
        if (element.getBorders().getDisplay() != null)
        {
        	visibility = element.getBorders().getDisplay().getValue();
        }

        switch (visibility)
        {
            case 0:
                // Display 0 drops the element: nothing is laid out, the style lock is released and
                // the method returns null.
                element = null;
                proceed = false;

                options.setStyleLocked(false);
                break;
            case 2:
                isWidthSet = true;
                break;
            default:
                break;
        }

        if (proceed)
        {
            element.setParentElement(parentElement);
            
            HtmlStyles.resolveRelativeSize(
                element);

            HtmlStyles.applyElementStyle(
            	element, options);

            UnitConverter.resolveLayout(
            	style, element.getBorders(), isWidthSet);

            // A background image is loaded only when the text style names one, resolved against
            // the context's base URL.
            if (element.getBorders().getTextStyle().getImage() != null)
            {
                element.setBackground(
                	ImageCache.load(options, element.getBorders().getTextStyle().getImage(), options.getBaseUrl()));
            }

            layoutChildren(
            	element, options);
        }

        // Runs on every path: it restores the node stack to the current depth, removes that
        // depth's entry and lowers the depth by one, e.g. from 3 to 2.
        if (options.getStyleRegistry().getDepth() > 0)
        {
            options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);

            options.getStyleRegistry().removeEntry(options.getStyleRegistry().getDepth());
            options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
        }

        return element;
    }
}
