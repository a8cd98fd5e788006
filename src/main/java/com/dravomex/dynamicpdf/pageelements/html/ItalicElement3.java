package com.dravomex.dynamicpdf.pageelements.html;

class ItalicElement3 extends HtmlLayoutBase {

	// Emphasis
	private HtmlTagElementEight source = null;
	private TargetTagParser content = null;
	private boolean selected = false;
	private boolean expanded = true;
	
	// <Constructors> 
	public ItalicElement3(HtmlTagElementEight source){
		super(null);
		this.source = source;
		content = new TargetTagParser(this.source.getKind());
	}
	
	public ItalicElement3(HtmlTagElementEight source, ElementList elements, HtmlReader reader, RenderContext context){
		super(null);
		this.source = source;
		content = new TargetTagParser(reader, elements, context);
		// parse and initialize content for the emphasis element
		content.parseContent();
	}
	// =========================================
	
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
		return selected;
	}

	@Override
	void setNewLine(boolean newLine) {
		selected = newLine;
	}
	
	@Override
	boolean isReplaced() {
		return true;
	}
	
	@Override
	boolean isVisible() {
		return expanded;
	}
	
	@Override
	void setVisible(boolean visible) {
		expanded = visible;
	}

	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
		boolean render = true, useInlineLayout = false;
		int target = -1;
		// 1. Set default settings for element
		InlineContentElement run = new InlineContentElement();
		// 2. update settings by element scope
		context.pushNode(getLayoutContext());
		// 3. apply css styling
		context.pushElement(run);
		HtmlBlockStyle style = (HtmlBlockStyle) run.getStyleData();
		run.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		if(expanded){
			context.popElement(run);
		}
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
			context.setStyleLocked(true);
			run.setParentElement(parent);
			SelectorList fontProperties = HtmlStyles.styleForTag(run);
			HtmlAttribute[] attributes = new HtmlAttribute[] {new HtmlAttribute(6968946, fontProperties)};
			SelectorQuery query = new SelectorQuery(attributes);
			context.addRule(getLayoutContext().getKind(), query);
			style.getBorder().setFontStyle(FontStyle.Italic);
			HtmlStyles.resolveRelativeSize(run);
			HtmlStyles.applyElementStyle(run, context);
			UnitConverter.resolveLayout(style, run.getBorders(), useInlineLayout);
			// load background as adjacent graphic
			if(run.getBorders().getTextStyle().getImage() != null) {
				run.setBackground(ImageCache.load(context, run.getBorders().getTextStyle().getImage(), context.getBaseUriString()));
			}
			layoutBlock(run, context);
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
