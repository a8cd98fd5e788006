package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Aligned Block
 */
class AlignedBlock extends HtmlLayoutBase
{
	private HtmlFormFieldTag elementStyle = null;
	private TextBlockParser content = null;
	private boolean newLine = true;

	AlignedBlock(HtmlFormFieldTag type, ElementList context, HtmlReader reader, RenderContext renderContext)
	{
		super(null);
	
		this.elementStyle = type;
		
		this.content = new TextBlockParser(reader, context, renderContext);
		this.content.parse();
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
	
	private void applyAlignment(RenderContext context)
	{
		int flag = BaseHtmlElement.h();
		
		if(this.elementStyle.getType()!= LineStyle2.NONE)
		{
			//alignment applies to content within the tag...
			
			TextAlignProperty alignment = new TextAlignProperty();
			switch(this.elementStyle.getType().getValue())
			{
			case 3:
				alignment.setUnit(new UnitHolder(TextAlign2.Center));
				
				if(flag == 0)
				{
					break;
				}
				
			case 6:
				alignment.setUnit(new UnitHolder(TextAlign2.Justify));
				
				if(flag == 0)
				{
					break;
				}
				
			case 2:
				alignment.setUnit(new UnitHolder(TextAlign2.Right));
				
				if(flag == 0)
				{
					break;
				}
			
			case 1:
				alignment.setUnit(new UnitHolder(TextAlign2.Left));
				break;
			}
			
			HtmlAttribute [] attributes = new HtmlAttribute[1];
					
			if(alignment!= null)
			{
				attributes[0] = new HtmlAttribute(1982903832,alignment);
			}
			
			SelectorQuery rule = new SelectorQuery(attributes);
			
			context.a(this.getLayoutContext().f(),rule);
			context.a(true);
		}		
	}
	
	@Override
	HtmlElement a(RenderContext context, HtmlElement parent) {
	
		ToggleFlowElement aligned = new ToggleFlowElement();
		
		this.applyAlignment(context);
		
		context.c(this.getLayoutContext());
		context.a(aligned);
		
		CssProperties baseStyle = (CssProperties)aligned.getStyleData();
		aligned.getBorders().getBoxSpacing().i(baseStyle.getColor());
		
		context.b(aligned);
		
		boolean apply = true;
		boolean inlineBlock = false;
		LayoutElement layout = aligned.getBorders();
		
		if(layout.getDisplay()!= null)
		{
			switch(layout.getDisplay().getValue())
			{
			case 0:
				apply = false;
				aligned = null;
				context.a(false);
				break;
			case 2:
				inlineBlock = true;
				break;
			}
		}
		
		if(this.getBox().a()==0)
		{
			if(!layout.isExplicitLayout())
			{
				if(apply)
				{
					aligned.t(true);
				}
			}
		}
		
		if(apply)
		{
			
			if(!inlineBlock)
			{
				layout.getPadding().a(aligned.getElementType());
			}
			
			aligned.a(parent);
			HtmlStyles.resolveRelativeSize(aligned);
			
			HtmlStyles.applyElementStyle(aligned, context);
			UnitConverter.resolveLayout(baseStyle, layout, inlineBlock);

			if(layout.getBackground().e()!= null)
			{
				//resolve background...
				aligned.a(ImageCache.a(context, 
					layout.getBackground().e(), context.e()));
			}
			
			
			this.b(aligned, context);
		}
		
		if(context.i().a() > 0)
		{
			context.b().a(context.i().a(), context);
			context.i().d(context.i().a());
			context.i().a(context.i().a()-1);
		}
		
		return aligned;
	}	
}
