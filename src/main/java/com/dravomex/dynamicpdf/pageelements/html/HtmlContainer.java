package com.dravomex.dynamicpdf.pageelements.html;

/*
 * The root of an HtmlArea's content: it holds the top-level elements and lays them out into the
 * AreaLayout that the area draws.
 */
class HtmlContainer extends HtmlLayoutBase {

	private final HtmlBox children = new HtmlBox();

	@Override
	BoxModel getBox() {
		return children;
	}

	HtmlBox getChildren() {
		return children;
	}

	AreaLayout createLayout(RenderContext context, HtmlElement parent) {
		AreaLayout area = new AreaLayout();
		area.setOptions(context);
		if (children.getOverflow() != TextAlign2.None) {
			((HtmlBlockStyle) area.getStyleData()).setTextAlign(children.getOverflow());
		}
		layoutChildren(area, context);
		return area;
	}
}
