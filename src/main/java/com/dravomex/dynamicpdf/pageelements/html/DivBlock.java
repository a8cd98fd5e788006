/*
 * Builds a block element that takes its style from the tag and lays out its own parsed children.
 * One constructor takes content from the tag alone; the other parses content from the reader right
 * away. Layout pushes the tag and starts an InlineTextElement2. It registers that element only
 * while isVisible is true, then resolves styles, background and children, and unwinds one
 * style-registry level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Breaks parse stream from parent and shares style with parent
 */
class DivBlock extends HtmlLayoutBase
{
	private HtmlBreakTag elementStyle = null;
	private TargetTagParser content = null;
	private boolean newLine = false;
	private boolean attachToParent = true;

	/**
	 * Content comes from the tag here, with no reader parsing; the other constructor parses
	 * eagerly.
	 */
	public DivBlock(HtmlBreakTag type)
	{
		this.elementStyle = type;
				
		this.content = new TargetTagParser(this.elementStyle.f());
	}
	
	public DivBlock(HtmlBreakTag type, ElementList context, HtmlReader reader, RenderContext renderContext)
	{
		super(null);
	
		this.elementStyle = type;
		
		this.content = new TargetTagParser(reader, context, renderContext);
		this.content.parseContent();
	}

	@Override
	BoxModel getBox() {
		return this.content;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return this.elementStyle;
	}

	@Override
	boolean isNewLine() {
		return newLine;
	}

	@Override
	void setNewLine(boolean visible) {
		this.newLine = visible;
	}
	
	@Override
	boolean isVisible() {
		return attachToParent;
	}

	@Override
	void setVisible(boolean visible) {
		this.attachToParent = visible;
	}

	@Override
	HtmlElement a(RenderContext context, HtmlElement parent) {
		
		InlineTextElement2 body = new InlineTextElement2();
		
		context.c(this.getLayoutContext());
		context.a(body);
		
		CssProperties baseStyle = (CssProperties)body.getStyleData();
		body.getBorders().getBoxSpacing().i(baseStyle.getColor());
		
		// setVisible(false) still builds the element but skips this registration.
		if(this.attachToParent)
		{
			context.b(body);
		}
		
		boolean apply = true;
		boolean inlineBlock = false;
		LayoutElement layout = body.getBorders();
		
		// A missing display becomes -1, which matches neither case, so the element is laid out as
		// a normal block.
		int display = (layout.getDisplay()!= null) ? layout.getDisplay().getValue() : -1;
		
		switch(display)
		{
		case 0:
			apply = false;
			body = null;
			context.a(false);
			break;
		case 2:
			inlineBlock = true;
			break;
		}

		
		if(apply)
		{            
			body.a(parent);
			
			HtmlStyles.resolveRelativeSize(body);
			
			HtmlStyles.applyElementStyle(body, context);
			UnitConverter.resolveLayout(baseStyle, layout, inlineBlock);

			if(layout.getBackground().e()!= null)
			{
				//resolve background...
				body.a(ImageCache.a(context, 
					layout.getBackground().e(), context.e()));
			}
			
			this.layoutChildren(body, context);
		}
		
		// Pops one style-registry level, the same steps the other blocks take.
		if(context.i().a() > 0)
		{
			context.b().a(context.i().a(), context);
			context.i().d(context.i().a());
			context.i().a(context.i().a()-1);
		}
		
		return body;
	}
}
