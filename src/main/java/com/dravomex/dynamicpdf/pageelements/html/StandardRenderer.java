/*
 * Lays out an EncodedTagElement as a new HtmlSpanElement4, using a TargetTagParser as its box
 * model. It keeps a forced-new-line flag and an enabled flag behind the overridden accessors.
 * layoutInline pushes the source node and starts the span on the render context, registers it when
 * enabled, then styles the span and lays out its children unless display is 0. Afterwards it
 * closes one style-registry level if any is open and returns the span, which is null for display
 * 0.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Renderer for an HTML element.
 */
class StandardRenderer extends HtmlLayoutBase
{
    private EncodedTagElement element = null;
    private TargetTagParser renderer = null;

    /**
     * Starts false; isNewLine reports it and only setNewLine changes it.
     */
    private boolean forced = Boolean.FALSE;
    /**
     * When false, the span is laid out but not registered with the render context.
     */
    private boolean enabled = Boolean.TRUE;

    StandardRenderer(EncodedTagElement element)
    {
        super(
        	null);

        this.element = element;
        // This constructor skips parser initialization; only the four-argument form calls
        // initialize.
        this.renderer = new TargetTagParser(this.element.getKind());
    }

    StandardRenderer(
    	EncodedTagElement element, ElementList state,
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
        HtmlSpanElement4 span = new HtmlSpanElement4();

        options.pushNode(getLayoutContext());
        options.startElement(span);

        // This style object is later given to resolveLayout, so edits made by applyElementStyle
        // through it are visible there.
        HtmlBlockStyle style = (HtmlBlockStyle)span.getStyleData();

        span.getBorders().getBoxSpacing().setDefaultColor(style.getColor());

        if (enabled)
        {
        	options.registerElement(span);
        }

        //Visibility 0 drops the element, 2 marks the width as set.
        boolean proceed = true;
        boolean isWidthSet = false;

        // -1 stands for a missing display value and takes the default branch, as does any value
        // other than 0 or 2.
        int visibility = -1;

        if (span.getBorders().getDisplay() != null)
        {
        	visibility = span.getBorders().getDisplay().getValue();
        }

        switch (visibility)
        {
            case 0:
                // Display 0 discards the span, deactivates the context and skips all styling and
                // child layout; the method returns null.
                span = null;
                proceed = false;

                options.setActive(false);
                break;
            case 2:
                // Display 2 makes resolveLayout treat the width as already set.
                isWidthSet = true;
                break;
            default:
                break;
        }

        if (proceed)
        {
            // Order matters: parent first, then relative sizes, element style, layout units,
            // background image, and finally children.
            span.setParentElement(parentElement);            
            
            HtmlStyles.resolveRelativeSize(
            	span);

            HtmlStyles.applyElementStyle(
            	span, options);

            UnitConverter.resolveLayout(
            	style, span.getBorders(), isWidthSet);

            if (span.getBorders().getTextStyle().getImage() != null)
            {
                span.setBackground(
                	ImageCache.load(options, span.getBorders().getTextStyle().getImage(), options.getBaseUrl()));
            }

            layoutChildren(
            	span, options);
        }

        // Runs whether or not the span was laid out: it restores the node stack to the current
        // depth, drops that entry and lowers the depth by one, e.g. 2 to 1.
        if (options.getStyleRegistry().getDepth() > 0)
        {
            options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);

            options.getStyleRegistry().removeEntry(options.getStyleRegistry().getDepth());
            options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
        }

        return span;
    }
}
