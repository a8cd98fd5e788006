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
		// The area's alignment is a text-align rule of the area's kind (a rule that adds no depth
		// to the cascade), which the elements inside inherit unless they set their own.
		if (children.getOverflow() != TextAlign2.None) {
			TextAlignProperty align = new TextAlignProperty();
			align.setUnit(new UnitHolder(children.getOverflow()));
			context.addRule(area.getElementType(), new ParsedElement(new HtmlAttribute[] { new HtmlAttribute(1982903832, align) }));
		}
		layoutChildren(area, context);
		return area;
	}
}
