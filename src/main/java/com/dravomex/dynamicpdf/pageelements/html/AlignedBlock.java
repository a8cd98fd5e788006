/*
 * Builds the layout element for a tag whose type picks a text alignment. The constructor parses
 * the tag's content right away with a TextBlockParser. layoutInline first adds an alignment rule
 * to the render context and then pushes the tag and starts a ToggleFlowElement. It then handles
 * the display value, resolves styles and any background image, and lays out the children with
 * layoutReplaced. Last, it pops one style-registry level.
 */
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
		// The flag decides whether each case below stops after setting its own alignment or falls
		// into the next case.
		int flag = BaseHtmlElement.getFlag();
		
		if(this.elementStyle.getType()!= LineStyle2.NONE)
		{
			//alignment applies to content within the tag...
			
			TextAlignProperty alignment = new TextAlignProperty();
			// Type values 3, 6, 2 and 1 map to Center, Justify, Right and Left. With flag 0 each
			// case breaks after its own setUnit. Otherwise control falls through and each later
			// setUnit replaces the one before, so a value of 3 ends as Left.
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
			
			// The rule is keyed by the tag's kind and the style is locked; layoutInline unlocks it
			// again when display is 0.
			context.addRule(this.getLayoutContext().getKind(),rule);
			context.setStyleLocked(true);
		}		
	}
	
	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
	
		ToggleFlowElement aligned = new ToggleFlowElement();
		
		// This runs before the tag is pushed and the element started, so the alignment rule is
		// already registered when they run.
		this.applyAlignment(context);
		
		context.pushElement(this.getLayoutContext());
		context.startElement(aligned);
		
		HtmlBlockStyle baseStyle = (HtmlBlockStyle)aligned.getStyleData();
		aligned.getBorders().getBoxSpacing().setDefaultColor(baseStyle.getColor());
		
		context.registerElement(aligned);
		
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
				context.setStyleLocked(false);
				break;
			case 2:
				inlineBlock = true;
				break;
			}
		}
		
		// An element that has no content and no explicit layout is still returned, but with its
		// border suppressed.
		if(this.getBox().size()==0)
		{
			if(!layout.isExplicitLayout())
			{
				if(apply)
				{
					aligned.setBorderSuppressed(true);
				}
			}
		}
		
		if(apply)
		{
			
			if(!inlineBlock)
			{
				layout.getPadding().applyFontSizeKeyword(aligned.getElementType());
			}
			
			aligned.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(aligned);
			
			HtmlStyles.applyElementStyle(aligned, context);
			UnitConverter.resolveLayout(baseStyle, layout, inlineBlock);

			if(layout.getTextStyle().getImage()!= null)
			{
				//resolve background...
				aligned.setBackground(ImageCache.load(context, 
					layout.getTextStyle().getImage(), context.getBaseUriString()));
			}
			
			
			this.layoutReplaced(aligned, context);
		}
		
		// One style-registry level is unwound even when display is 0. With depth 3, the node stack
		// is restored to 3, the index is set to 3 and the depth drops to 2.
		if(context.getStyleRegistry().getDepth() > 0)
		{
			context.getNodeStack().restore(context.getStyleRegistry().getDepth(), context);
			context.getStyleRegistry().setIndex(context.getStyleRegistry().getDepth());
			context.getStyleRegistry().setDepth(context.getStyleRegistry().getDepth()-1);
		}
		
		return aligned;
	}	
}
