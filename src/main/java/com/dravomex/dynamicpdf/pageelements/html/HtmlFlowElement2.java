/*
 * Lays out one inline tag node whose box is a TargetTagParser. The reader-based constructor parses
 * the content at once, while the other constructor builds the parser from the node's kind alone.
 * layoutInline creates an HtmlImageElement3 and styles it through the render context. The element
 * is then dropped if its display value is 0; otherwise it gets a parent, a style query, a
 * background and block layout. In both cases, one open style-registry level is undone afterwards.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlFlowElement2 extends HtmlLayoutBase
{
	HtmlFlowElement2(InlineTagElement node)
	{
		super(null);

		this.node = node;
		this.layout = new TargetTagParser(this.node.getKind());
	}
	
	HtmlFlowElement2(InlineTagElement node, ElementList node_list, HtmlReader reader, RenderContext render_context)
	{
		super(null);

		this.node = node;
		this.layout = new TargetTagParser(reader, node_list, render_context);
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
	boolean isReplaced()
	{
		return true;
	}
	
	/**
	 * Visibility is held in flowing, which starts true. When it is false, layoutInline still
	 * builds the element but does not register it with the render context.
	 */
	@Override
	boolean isVisible()
	{
		return this.flowing;
	}
	
	@Override
	void setVisible(boolean value)
	{
		this.flowing = value;
	}
	
	@Override
	HtmlElement layoutInline(RenderContext render_context, HtmlElement parent_element)
	{
		HtmlElement result_element = null;

		HtmlImageElement3 result_image = new HtmlImageElement3(); 
		render_context.setCurrentNode(this.getLayoutContext());
		render_context.prepareElement(result_image);

		// The cast needs prepareElement to have given the element HtmlBlockStyle data; any other
		// style data throws ClassCastException here.
		HtmlBlockStyle block_style = (HtmlBlockStyle) result_image.getStyleData();
		result_image.getBorders().getTextStyle().setColor(block_style.getColor());

		if (this.isVisible() == true)
		{
			render_context.registerElement(result_image);
		}

        boolean replace_flag = true;
        boolean vertical_flag = false;

        // -1 stands for no display value and takes the default case, which keeps normal rather
        // than vertical layout.
        int display = -1;
	    if (result_image.getBorders().getDisplay() != null)
	    {
	        display = result_image.getBorders().getDisplay().getValue();
	    }
		
	    // 0 drops the element, 2 lays it out vertically
	    switch (display)
	    {
	        case 0:
	            // Dropping sets the result to null, so layoutInline returns null; the style level
	            // below is still undone.
	            result_image = null;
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

	        result_image.setParentElement(parent_element);

	        // The tag's style properties are wrapped in a single attribute and registered as a
	        // query under the node's kind before any styles are applied.
	        SelectorList font_properties = HtmlStyles.styleForTag(result_image);
	        
	        HtmlAttribute[] attribute_array = new HtmlAttribute[1];
	        attribute_array[0] = new HtmlAttribute(6968946, font_properties);
	        
	        SelectorQuery selector_query = new SelectorQuery(attribute_array);

	        render_context.registerQuery(this.getLayoutContext().getKind(), selector_query);
	        block_style.getChildren().add(HtmlFlowElement2.styleKey);
	        HtmlStyles.resolveRelativeSize(result_image);
	        HtmlStyles.applyElementStyle(result_image, render_context);
	        
	        UnitConverter.resolveLayout(block_style, result_image.getBorders(), vertical_flag);

	        // A background is loaded only when the text style names an image, and it is resolved
	        // against the context's base URI.
	        if (result_image.getBorders().getTextStyle().getImage() != null)
	        {
	        	result_image.setBackground(ImageCache.load(render_context, result_image.getBorders().getTextStyle().getImage(), render_context.getBaseUriString()));
	        }
	        
	        this.layoutBlock(result_image, render_context);
	    }

	    // The top registry level is restored and cleared while the depth still names it, and only
	    // then is the depth lowered by one. At depth 0 nothing is undone.
	    if (render_context.getStyleRegistry().getDepth() > 0)
	    {
	    	render_context.getCssManager().restoreLevel(render_context.getStyleRegistry().getDepth(), render_context);
	    	render_context.getStyleRegistry().clearLevel(render_context.getStyleRegistry().getDepth());
	    	render_context.getStyleRegistry().setDepth(render_context.getStyleRegistry().getDepth() - 1);
	    }
	    
		result_element = result_image;
	
		return result_element;
	}
	
	private static char[] decodeChars(String y)
	{
		char[] source = y.toCharArray();
		if (source.length == 1) source[0] ^= (char) 0x07;
		return source;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int n = 0, keyw = key, l = chars.length; n < l; n++)
		{
			switch (n % 7)
			{
				case 0: chars[n] ^= keyw ^ (char) 0x1b; break;
				case 1: chars[n] ^= keyw ^ (char) 0x60; break;
				case 2: chars[n] ^= keyw ^ (char) 0x5b; break;
				case 3: chars[n] ^= keyw ^ (char) 0x0e; break;
				case 4: chars[n] ^= keyw ^ (char) 0x3a; break;
				case 5: chars[n] ^= keyw ^ (char) 0x22; break;
				default: chars[n] ^= keyw ^ (char) 0x07;
			}
		}

		return new String(chars).intern();
	}

	
	private InlineTagElement node = null;
	private TargetTagParser layout = null;
	private boolean collapsed = false;
	private boolean flowing = true;

	/**
	 * Built once when the class loads; each layoutInline call adds it to the block style's
	 * children.
	 */
	private static final String styleKey = HtmlFlowElement2.decodeString(77, HtmlFlowElement2.decodeChars(""));
}
