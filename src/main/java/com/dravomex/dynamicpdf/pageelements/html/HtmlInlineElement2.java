/*
 * Lays out a div node as a BlockBorderedElement. The constructor runs an InlineContentParser over
 * the reader to the end of the element. layoutInline then pushes the node, registers the element,
 * resolves its CSS, applies the tag's default padding and hands the element to layoutReplaced. The
 * newLine flag starts true and can be changed through setNewLine.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlInlineElement2 extends HtmlBlockElement4 {
	private HtmlDivElement node = null;
	private InlineContentParser renderer = null;
	private boolean newLine = true;

	HtmlInlineElement2(HtmlDivElement node, ElementList parent, HtmlReader reader, RenderContext options) {
		super(null);
		this.node = node;
		this.renderer = new InlineContentParser(reader, parent, options);
		// Parsing runs here, so the box that getBox returns has already read its tokens before
		// layout starts.
		renderer.parseUntilEnd();
	}

	@Override
	BoxModel getBox() {
		return this.renderer;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return this.node;
	}

	@Override
	boolean isNewLine() {
		return this.newLine;
	}

	@Override
	void setNewLine(boolean m) {
		this.newLine = m;
	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {
		BlockBorderedElement c = new BlockBorderedElement();
		options.pushNode(getLayoutContext());
		options.setCurrentElement(c);
		HtmlBlockStyle l = (HtmlBlockStyle) c.getStyleData();
		c.getBorders().getBoxSpacing().setDefaultColor(l.getColor());
		options.registerElement(c);

		boolean render = true;
		boolean dropSpace = false;
		int n = -1;

		if (c.getBorders().getDisplay() != null) {
			n = c.getBorders().getDisplay().getValue();
		}
		// display value 0 drops the element
		switch (n) {
			case 0:
				c = null;
				render = false;
				options.setStyleLocked(false);
				break;
			case 2:
				dropSpace = true;
				break;
			default:
				break;
		}

		if (render) {
			// The parent link is set only on the rendered path; when display is 0 the element is
			// discarded and null is returned.
			c.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(c);
			HtmlStyles.resolveRelativeSize(c);
			HtmlStyles.applyElementStyle(c, options);
			HtmlBlockStyle l2 = (HtmlBlockStyle) c.getStyleData();

			// The tag's default margins apply only when space is not dropped.
			if (!(dropSpace)) {
				c.getBorders().getPadding().applyFontSizeKeyword(getLayoutContext().getKind());
			}
			UnitConverter.resolveLayout(l2, c.getBorders(), dropSpace);
			// The background image is loaded only when the text style names one.
			if (c.getBorders().getTextStyle().getImage() != null) {
				c.setBackground(ImageCache.load(options, c.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
			}
			layoutReplaced(c, options);
		}
		// Unwinding is skipped when the registry is empty; otherwise depth ends one below the new
		// size.
		if (options.getStyleRegistry().size() > 0) {
			options.getNodeStack().restore(options.getStyleRegistry().size(), options);
			options.getStyleRegistry().removeEntry(options.getStyleRegistry().size());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().size() - 1);
		}
		return c;
	}
}
