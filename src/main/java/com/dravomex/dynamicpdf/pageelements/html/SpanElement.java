package com.dravomex.dynamicpdf.pageelements.html;

class SpanElement extends HtmlLayoutBase {

	private BaseHtmlElement source = null;
	private HeadingParser content = null;
	private boolean visible15 = true;
	
	// <Constructors> 
	public SpanElement(BaseHtmlElement source, ElementList elements, HtmlReader reader, RenderContext context){
		super(null);
		this.source = source;
		content = new HeadingParser(reader, elements, context);
		// parse and initialize content for the element
		content.parseUntilEnd();
	}
	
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
		return visible15;
	}

	@Override
	void setNewLine(boolean newLine) {
		visible15 = newLine;
	}

	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
		boolean render = true, useInlineLayout = false;
		int target = -1;
		// 1. Set default settings for element
		BlockContainerElement run = new BlockContainerElement();
		// 2. update settings by element scope
		context.pushNode(getLayoutContext());
		// 3. apply css styling
		context.pushElement(run);
		HtmlBlockStyle style = (HtmlBlockStyle) run.getStyleData();
		run.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		context.popElement(run);
		// 4. determine the display mode
		if(run.getBorders().getDisplay() != null) {
			target = run.getBorders().getDisplay().getValue();
		}
		switch (target) {
		case 0:
			// Handle as none
			render = false;
			run = null;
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
			run.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(run);
			HtmlStyles.applyElementStyle(run, context);
			UnitConverter.resolveLayout(style, run.getBorders(), useInlineLayout);
			// load background as adjacent graphic
			if(run.getBorders().getTextStyle().isImageSet() &&
					run.getBorders().getTextStyle().getImage() != null){
				run.setBackground(ImageCache.load(context, run.getBorders().getTextStyle().getImage(), context.getBaseUriString()));
			}
			layoutReplaced(run, context);
		}
		// 5. releases the current element being laid out
		if(context.getStyleRegistry().getCount() > 0){
			context.currentNode().finishAt(context.getStyleRegistry().getCount(), context);
			context.getStyleRegistry().setMark(context.getStyleRegistry().getCount());
			context.getStyleRegistry().setCount(context.getStyleRegistry().getCount() - 1);
		}
		return run;
	}
}
