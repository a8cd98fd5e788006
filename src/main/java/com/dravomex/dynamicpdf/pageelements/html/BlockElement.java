package com.dravomex.dynamicpdf.pageelements.html;

class BlockElement extends HtmlLayoutBase {
	
	private HtmlTagElementSeven source = null;
	private NestedStopParser content = null;
	private boolean visible12 = true;
	// =========================================
	
	// <Constructors> 
	public BlockElement(ListElementBase listElement, HtmlTagElementSeven source, ElementList elements, HtmlReader reader, RenderContext context){
		super(null);
		this.source = source;
		content = new NestedStopParser(listElement, reader, elements, context);
		content.parseUntilEnd();
	}
	// =========================================
	
	// Overrides
	@Override
	BoxModel getBox() {
		return content;
	}
	
	@Override
	BaseHtmlElement getLayoutContext() {
		return source;
	}

	@Override
	boolean isNewLine() {
		return visible12;
	}

	@Override
	void setNewLine(boolean newLine) {
		this.visible12 = newLine;
	}
	
	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
		boolean render = true, useInlineLayout = false;
		int target = -1;
		// 1. Set default settings for element
		BlockPanelElement panel = new BlockPanelElement();
		// 2. update settings by element scope
		context.pushNode(getLayoutContext());
		// 3. apply css styling
		context.pushElement(panel);
		HtmlBlockStyle style = (HtmlBlockStyle) panel.getStyleData();
		panel.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		context.popElement(panel);
		// 4. determine the display mode
		LayoutElement layout = panel.getBorders();
		if(layout.getDisplay() != null) {
			target = layout.getDisplay().getValue();
		}
		switch (target) {
		case 0:
			// Handle as none
			render = false;
			panel = null;
			context.setStyleLocked(false);
			break;
		case 2:
			// Handle as inline
			useInlineLayout = true;
			break;
		default:
			// Handle as block
		}
		
		if(render){
			panel.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(panel);
			HtmlStyles.applyElementStyle(panel, context);
			UnitConverter.resolveLayout(style, panel.getBorders(), useInlineLayout);
			// load background as adjacent graphic
			if(panel.getBorders().getTextStyle().isImageSet() && panel.getBorders().getTextStyle().getImage() != null) {
				panel.setBackground(ImageCache.load(context, panel.getBorders().getTextStyle().getImage(), context.getBaseUriString()));
			}
			layoutReplaced(panel, context);	
		}
		// 5. releases the current element being laid out
		if(context.getStyleRegistry().getCount() > 0){
			context.currentNode().finishAt(context.getStyleRegistry().getCount(), context);
			context.getStyleRegistry().setMark(context.getStyleRegistry().getCount());
			context.getStyleRegistry().setCount(context.getStyleRegistry().getCount() - 1);
		}
		return panel;
	}
	// =========================================

}
