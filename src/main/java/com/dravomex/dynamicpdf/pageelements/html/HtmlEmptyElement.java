/*
 * Lays out an element with no content as a StrutElement. Its line list holds one HtmlLayoutBox
 * built with no fragment. The layout context is the HtmlFontElement passed in, and it is null when
 * the no-argument constructor is used.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlEmptyElement extends HtmlBlockElement4 {

	HtmlEmptyElement() {

	}

	public HtmlEmptyElement(HtmlFontElement source) {

		this.source = source;
	}

	/**
	 * Field initializers run before either constructor body, so the assignment made in the
	 * one-argument constructor is kept even though this declaration comes after it.
	 */
	private HtmlFontElement source = null;

	@Override
	BaseHtmlElement getLayoutContext() {
		return this.source;
	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {
		StrutElement el = new StrutElement();
		el.setParentElement(parent);
		options.pushNode(getLayoutContext());
		options.setCurrentElement(el);
		options.registerElement(el);
		// No synthetic rule is built here; the lock is simply cleared.
		options.setStyleLocked(false);
		boolean dropSpace = false;
		boolean render = true;

		LayoutElement content = el.getBorders();
		int n = -1;
		if (content.getDisplay() != null) {
			n = content.getDisplay().getValue();
		}
		// display value 0 drops the element
		switch (n) {
			case 0:
				el = null;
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
			UnitConverter.resolveLayout((HtmlBlockStyle) el.getStyleData(), el.getBorders(), dropSpace);
			el.setLines(new ElementCellList(new HtmlLayoutBox(null)));
		}
		// The registry is unwound only when it holds entries. Afterwards, depth is set to one
		// below the new size; for example, a size of 3 after removal gives depth 2.
		if (options.getStyleRegistry().size() > 0) {
			options.getNodeStack().restore(options.getStyleRegistry().size(), options);
			options.getStyleRegistry().removeEntry(options.getStyleRegistry().size());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().size() - 1);
		}
		return el;
	}
}
