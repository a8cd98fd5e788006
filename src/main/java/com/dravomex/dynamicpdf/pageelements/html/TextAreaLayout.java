package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Lays out a textarea: its text, read raw up to the end tag by SkipUntilParser, goes into an
 * HtmlBlockElement10 box (no wrapping, the font of its text), which draws it as one form XObject
 * through HtmlFormWriter.
 */
class TextAreaLayout extends HtmlLayoutBase {
	private TextAreaTag owner = null;
	private SkipUntilParser content = null;
	private boolean newLine = false;

	TextAreaLayout(TextAreaTag owner, ElementList elements, HtmlReader reader, RenderContext context) {
		super(null);
		this.owner = owner;
		content = new SkipUntilParser(reader, elements, context);
		content.parseContent();
	}

	@Override
	BoxModel getBox() {
		return content;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return owner;
	}

	@Override
	boolean isNewLine() {
		return newLine;
	}

	@Override
	void setNewLine(boolean value) {
		newLine = value;
	}

	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
		HtmlBlockElement10 box = new HtmlBlockElement10();
		context.pushElement(getLayoutContext());
		context.startElement(box);
		HtmlBlockStyle style = (HtmlBlockStyle) box.getStyleData();
		box.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		context.registerElement(box);
		int display = box.getBorders().getDisplay() != null ? box.getBorders().getDisplay().getValue() : -1;
		if (display == 0) {
			box = null;
			context.setStyleLocked(false);
		} else {
			box.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(box);
			HtmlStyles.applyElementStyle(box, context);
			UnitConverter.resolveLayout(style, box.getBorders(), display == 2);
			float width = box.getBorders().getSizeValue();
			if (content.getCount() > 0) {
				layoutBlock(box, context);
			}
			// layoutBlock unsets the width, which the box is laid out and drawn in (as a text field is)
			box.getBorders().setSizeValue(width);
		}
		if (context.getStyleRegistry().getDepth() > 0) {
			context.getNodeStack().restore(context.getStyleRegistry().getDepth(), context);
			context.getStyleRegistry().removeEntry(context.getStyleRegistry().getDepth());
			context.getStyleRegistry().setDepth(context.getStyleRegistry().getDepth() - 1);
		}
		return box;
	}
}
