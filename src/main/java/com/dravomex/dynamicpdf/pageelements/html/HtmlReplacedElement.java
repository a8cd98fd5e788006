/*
 * Lays out a replaced element as an InlineElement. One constructor builds its parser from the
 * source's kind alone. The other reads child tokens right away through a TargetTagParser. At
 * layout time the element is registered only while the attached flag is true. A rule built from
 * the tag's own selectors is added before CSS is applied.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlReplacedElement
		extends HtmlBlockElement4 {
	private HtmlTextElement3 source = null;
	private TargetTagParser renderer = null;

	private boolean newLine = false;

	/**
	 * This controls registration only; a detached element is still laid out, but
	 * options.registerElement is skipped.
	 */
	private boolean attached = true;

	/**
	 * Builds the parser from the tag kind and reads no tokens.
	 */
	HtmlReplacedElement(HtmlTextElement3 base) {

		super(null);
		this.source = base;
		this.renderer = new TargetTagParser(this.source.getKind());

	}

	HtmlReplacedElement(HtmlTextElement3 base,
			ElementList parent,
			HtmlReader reader,
			RenderContext options) {
		super(null);
		this.source = base;
		this.renderer = new TargetTagParser(reader, parent, options);
		renderer.processTokens();
	}

	@Override
	BoxModel getBox() {
		return this.renderer;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return this.source;
	}

	@Override
	boolean isNewLine() {
		return newLine;
	}

	@Override
	void setNewLine(boolean m) {
		newLine = m;
	}

	@Override
	boolean isReplaced() {
		return true;
	}

	@Override
	boolean isVisible() {
		return this.attached;
	}

	@Override
	void setVisible(boolean n) {
		attached = n;
	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {
		InlineElement inline = new InlineElement();
		options.pushNode(getLayoutContext());
		options.setCurrentElement(inline);
		HtmlBlockStyle style = (HtmlBlockStyle) inline.getStyleData();
		inline.getBorders().getBoxSpacing().setDefaultColor(style.getColor());

		if (attached) {
			options.registerElement(inline);
		}
		boolean render = true;
		boolean dropSpace = false;
		int n = -1;
		if (inline.getBorders().getDisplay() != null) {
			n = inline.getBorders().getDisplay().getValue();
		}

		// display value 0 drops the element
		switch (n) {

			case 0:
				inline = null;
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
			// The style is locked before the rule from styleForTag is added under the source's
			// kind, so that rule is already in place when applyElementStyle runs below.
			options.setStyleLocked(true);
			inline.setParentElement(parent);
			SelectorList f = HtmlStyles.styleForTag(inline);
			HtmlAttribute[] attrs = new HtmlAttribute[1];
			attrs[0] = new HtmlAttribute(6968946, f);
			ParsedElement e = new ParsedElement(attrs);
			options.addRule(getLayoutContext().getKind(), e);
			HtmlStyles.resolveRelativeSize(inline);
			HtmlStyles.applyElementStyle(inline, options);
			UnitConverter.resolveLayout(style, inline.getBorders(), dropSpace);
			if (inline.getBorders().getTextStyle().getImage() != null) {
				inline.setBackground(ImageCache.load(options, inline.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
			}
			layoutBlock(inline, options);
		}
		// Unwinding is skipped when the registry is empty; otherwise depth ends one below the new
		// size.
		if (options.getStyleRegistry().size() > 0) {
			options.getNodeStack().restore(options.getStyleRegistry().size(), options);
			options.getStyleRegistry().removeEntry(options.getStyleRegistry().size());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().size() - 1);
		}
		return inline;
	}
}
