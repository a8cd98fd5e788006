/*
 * Lays out one text tag node as a block, using a DivContentParser that parses the content in the
 * constructor. layoutInline creates an HtmlAdaptiveElement, styles it and registers it. Unless its
 * display value is 0, the element then gets a parent, has its display cleared, receives styles,
 * layout and background, is given default margins by applyDefaultMargins, and is laid out as a
 * replaced element. One open style-registry level is undone afterwards.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlParagraphElement extends HtmlLayoutBase
{
	HtmlParagraphElement(TextTagElement node, ElementList node_list, HtmlReader reader, RenderContext render_context)
	{
		super(null);

		this.node = node;
		this.layout = new DivContentParser(reader, node_list, render_context);
    	this.layout.parseContent();
	}
	
	@Override
	BoxModel getBox()
	{
		return this.layout;
	}
	
	@Override
	BaseHtmlElement getLayoutContext()
	{
		return this.node;
	}
	
	@Override
	boolean isNewLine()
	{
		return this.newLine;
	}
	
	@Override
	void setNewLine(boolean value)
	{
		this.newLine = value;
	}

	@Override
	HtmlElement layoutInline(RenderContext render_context, HtmlElement parent_element)
	{
		HtmlElement result_element = null;
		
		HtmlAdaptiveElement result_block = new HtmlAdaptiveElement();
		render_context.setCurrentNode(this.getLayoutContext());
		render_context.prepareElement(result_block);
		
		HtmlBlockStyle block_style = (HtmlBlockStyle) result_block.getStyleData();
		// The block style's color becomes the box spacing's default color before any styles are
		// applied.
		result_block.getBorders().getBoxSpacing().setDefaultColor(block_style.getColor());

		render_context.registerElement(result_block);

        boolean replace_flag = true;
        boolean vertical_flag = false;

        // 0 drops the element, 2 lays it out vertically
        switch (result_block.getBorders().getDisplay() == null ? -1 : result_block.getBorders().getDisplay().getValue())
        {
            case 0:
    			result_block = null;
    			replace_flag = false;

    			render_context.setDisplayed(false);
                break;
            case 2:
                vertical_flag = true;
                break;
            default:
                break;
        }

	    if (replace_flag == true)
	    {
	        result_block.setParentElement(parent_element);
	        
	        // The display value has already chosen the layout mode above, so it is cleared before
	        // styles are applied.
	        result_block.getBorders().setDisplay((DisplayType) null);
	        
	        HtmlStyles.resolveRelativeSize(result_block);
	        HtmlStyles.applyElementStyle(result_block, render_context);
	        
	        UnitConverter.resolveLayout(block_style, result_block.getBorders(), vertical_flag);

		    // A background is loaded only when the image is both marked as set and non-null.
		    if ((result_block.getBorders().getTextStyle().isImageSet() == true) && (result_block.getBorders().getTextStyle().getImage() != null))
		    {
		    	result_block.setBackground(ImageCache.load(render_context, result_block.getBorders().getTextStyle().getImage(), render_context.getBaseUriString()));
		    }

	        // Margins are filled in after styles and layout, so on an inline-block element any
	        // side the styles set is kept.
	        this.applyDefaultMargins(result_block);

	        this.layoutReplaced(result_block, render_context);
	    }

	    if (render_context.getStyleRegistry().getDepth() > 0)
	    {
	    	render_context.getCssManager().restoreLevel(render_context.getStyleRegistry().getDepth(), render_context);
	    	render_context.getStyleRegistry().clearLevel(render_context.getStyleRegistry().getDepth());
	    	render_context.getStyleRegistry().setDepth(render_context.getStyleRegistry().getDepth() - 1);
	    }
	    
		result_element = result_block;
		
		return result_element;
	}	
	
	/**
	 * For an inline-block element, only sides not yet set get defaults: 7.5 on top, left and
	 * right, and 3.75 on the bottom. For example, if only the top is given, left becomes 7.5,
	 * bottom 3.75 and right 7.5. A right margin that is already set ends the method at once, and
	 * after setting the right side it also ends when flag is nonzero. Otherwise, and for any
	 * element that is not inline-block, the whole margin is replaced by edges from buildSpacing,
	 * and the element is marked inline-block.
	 */
	private void applyDefaultMargins(HtmlAdaptiveElement element)
	{
		int flag = BaseHtmlElement.getNegatedFlag();

		if (element.getBorders().isInlineBlock() == true)
		{
			// fill in the spacing sides that were not given
			if (element.getBorders().getMargin().isTopSet() == false)
			{
				element.getBorders().getMargin().setTop(7.5f);
			}
			
			if (element.getBorders().getMargin().isLeftSet() == false)
			{
				element.getBorders().getMargin().setLeft(7.5f);
			}
			
			if (element.getBorders().getMargin().isBottomSet() == false)
			{
                 element.getBorders().getMargin().setBottom(3.75f);
			}
			
			if (element.getBorders().getMargin().isRightSet() == true)
			{
				return;
			}

			element.getBorders().getMargin().setRight(7.5f);

			if (flag != 0)
			{
				return;
			}
	    }

	    BorderEdges default_edges = new BorderEdges();
	    default_edges.applyProperties(this.buildSpacing().getProperties());
	    
	    element.getBorders().setMargin(default_edges);

	    element.getBorders().setInlineBlock(true);
	}
	
	/**
	 * Builds four spacing entries in points. Indices 0 and 1 share one 0.0 value object, and
	 * indices 2 and 3 share one 1.5 value object.
	 */
	private BoxProperty buildSpacing()
	{
		BoxProperty result_edges = new BoxProperty();
		
		TextAlignmentValue top_value = new TextAlignmentValue(1.5f);
    	TextAlignmentValue bottom_value = new TextAlignmentValue(0.0f);

    	top_value.setAlignment(CssUnit.Points);
    	bottom_value.setAlignment(CssUnit.Points);

    	result_edges.setProperty(0, new EntryValue<TextAlignmentValue>(136794, bottom_value));
    	result_edges.setProperty(1, new EntryValue<TextAlignmentValue>(426354259, bottom_value));
    	result_edges.setProperty(2, new EntryValue<TextAlignmentValue>(7021096, top_value));
    	result_edges.setProperty(3, new EntryValue<TextAlignmentValue>(448574430, top_value));
    	
    	return result_edges;
	}
	
	private TextTagElement node = null;
	private DivContentParser layout = null;
	/**
	 * Starts true, so isNewLine reports true until setNewLine changes it.
	 */
	private boolean newLine = true;
}
