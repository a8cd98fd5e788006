/*
 * Lays out an HtmlBreakElement as a new BlockElement4, with a BlockContentParser as its box model,
 * initialized in the only constructor. It reports a forced new line by default and has no
 * visibility flag, so every call registers the new element. Before styling, layoutInline adds a
 * rule built from the tag's selector list under the source element's kind. Then it resolves sizes,
 * styles and layout, and lays out children unless display is 0. It closes one style-registry level
 * if any is open and returns the element, or null for display 0.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Renderer for an HTML element.
 */
class TableCellRenderer extends HtmlLayoutBase
{
    private HtmlBreakElement element = null;
    private BlockContentParser renderer = null;

    /**
     * Starts true, so this element forces a new line until setNewLine(false) is called.
     */
    private boolean forced = Boolean.TRUE;

    TableCellRenderer(
    	HtmlBreakElement element, ElementList state,
    	HtmlReader parser, RenderContext options)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new BlockContentParser(parser, state, options);
        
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
    HtmlElement layoutInline(RenderContext options, HtmlElement parentElement)
    {
        BlockElement4 element = new BlockElement4();

        options.pushNode(getLayoutContext());
        options.startElement(element);

        // Captured before styling; resolveLayout later receives this same object.
        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyleData();

        element.getBorders().getBoxSpacing().setDefaultColor(style.getColor());

        // Registered on every call, even when display 0 drops the element below.
        options.registerElement(element);

        //Visibility 0 drops the element, 2 marks the width as set.
        boolean proceed = true;
        boolean isWidthSet = false;

        // -1 means no display value; like any value other than 0 or 2, it takes the default
        // branch.
        int visibility = -1;

        if (element.getBorders().getDisplay() != null)
        {
        	visibility = element.getBorders().getDisplay().getValue();
        }

        switch (visibility)
        {
            case 0:
                // Display 0 returns null, deactivates the context and skips the rule, styling and
                // child layout.
                element = null;
                proceed = false;

                options.setActive(false);
                break;
            case 2:
                // Display 2 tells resolveLayout the width is already set.
                isWidthSet = true;
                break;
            default:
                break;
        }

        if (proceed)
        {
            element.setParentElement(parentElement);

            // The rule is added before applyElementStyle runs, so it is already registered for
            // this kind when styles are applied.
            SelectorList selectorList =
    			HtmlStyles.styleForTag(element);

            HtmlAttribute[] attributes = {
        		new HtmlAttribute(6968946, selectorList)
        		};
            ParsedElement query =
        		new ParsedElement(attributes);

            options.addRule(
                this.getLayoutContext().getKind(), query);
            
            HtmlStyles.resolveRelativeSize(
                element);

            HtmlStyles.applyElementStyle(
            	element, options);

            UnitConverter.resolveLayout(
            	style, element.getBorders(), isWidthSet);

            if (element.getBorders().getTextStyle().getImage() != null)
            {
                element.setBackground(
                	ImageCache.load(options, element.getBorders().getTextStyle().getImage(), options.getBaseUrl()));
            }

            layoutChildren(
            	element, options);
        }

        // Always checked: if the depth is above zero, the node stack is restored to it, its entry
        // removed and the depth decremented, e.g. 1 to 0.
        if (options.getStyleRegistry().getDepth() > 0)
        {
            options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);

            options.getStyleRegistry().removeEntry(options.getStyleRegistry().getDepth());
            options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
        }

        return element;
    }
}
