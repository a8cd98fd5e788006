/*
 * Lays out one container tag node whose box is a ContentSkipParser, which parses the tag's content
 * as soon as the constructor runs. layoutInline creates an HtmlInlineElement4, prepares it and
 * always registers it. The element is dropped if its display value is 0. Otherwise it gets its
 * parent, styles, layout and background, and is laid out as a block. Afterwards one open
 * style-registry level, if any, is undone.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlInlineElement3 extends HtmlLayoutBase
{
	HtmlInlineElement3(ContainerTagElement node, ElementList node_list, HtmlReader reader, RenderContext render_context)
	{
		super(null);

		this.node = node;
		this.layout = new ContentSkipParser(reader, node_list, render_context);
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
		return this.collapsed;
	}
	
	@Override
	void setNewLine(boolean value)
	{
		this.collapsed = value;
	}

	@Override
	HtmlElement layoutInline(RenderContext render_context, HtmlElement parent_element)
	{
		HtmlElement result_element = null;

		HtmlInlineElement4 result_inline = new HtmlInlineElement4();

		render_context.setCurrentNode(this.getLayoutContext());
		render_context.prepareElement(result_inline);

		HtmlBlockStyle block_style = (HtmlBlockStyle) result_inline.getStyleData();
		result_inline.getBorders().getTextStyle().setColor(block_style.getColor());

		render_context.registerElement(result_inline);

        boolean replace_flag = true;
        boolean vertical_flag = false;

        // -1 means no display value and falls to the default case.
        int display = -1;
	    if (result_inline.getBorders().getDisplay() != null)
	    {
	        display = result_inline.getBorders().getDisplay().getValue();
	    }
		
	    // 0 drops the element, 2 lays it out vertically
	    switch (display)
	    {
	        case 0:
	            // The result becomes null, so the caller gets no element, even though it was
	            // already registered above.
	            result_inline = null;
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
	    	render_context.setDisplayed(true);
	    	
	        result_inline.setParentElement(parent_element);

	        // Relative sizes are resolved before the element style is applied, and layout is
	        // resolved from the block style after both.
	        HtmlStyles.resolveRelativeSize(result_inline);
	        HtmlStyles.applyElementStyle(result_inline, render_context);
	        
	        UnitConverter.resolveLayout(block_style, result_inline.getBorders(), vertical_flag);

	        if (result_inline.getBorders().getTextStyle().getImage() != null)
	        {
	        	result_inline.setBackground(ImageCache.load(render_context, result_inline.getBorders().getTextStyle().getImage(), render_context.getBaseUriString()));
	        }
	        
	        this.layoutBlock(result_inline, render_context);
	    }

	    // Restore and clear both use the current depth before it is lowered, so the level undone
	    // is always the top one.
	    if (render_context.getStyleRegistry().getDepth() > 0)
	    {
	    	render_context.getCssManager().restoreLevel(render_context.getStyleRegistry().getDepth(), render_context);
	    	render_context.getStyleRegistry().clearLevel(render_context.getStyleRegistry().getDepth());
	    	render_context.getStyleRegistry().setDepth(render_context.getStyleRegistry().getDepth() - 1);
	    }
	    
		result_element = result_inline;
	
		return result_element;
	}
	
	private ContainerTagElement node = null;
	private ContentSkipParser layout = null;
	private boolean collapsed = false;
}
