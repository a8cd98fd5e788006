/*
 * Maps a page-break-after token hash to an HtmlStyledNode carrying a PageBreak value, which
 * getStyle and getRenderer return; every path, the default included, assigns the node.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class PageBreakAfterProperty extends CssValue {

	private HtmlStyledNode style;

	public PageBreakAfterProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {

		// With mode 0 execution continues down to the default, so any matched hash ends as
		// PageBreak.None with the flag set; a nonzero mode keeps the matched case, so 705063489
		// gives PageBreak.Always.
		final int z = StyleBase.getGlobalMode();

		// cases fall through into the next one unless the mode says to stop
		switch (css.readTokenHash()) {
		case 6662337:
			this.style = new HtmlStyledNode(PageBreak.None);
			this.style.setFlag(true);
			if (z != 0)
				break;
		case 705063489:
			this.style = new HtmlStyledNode(PageBreak.Always);
			if (z != 0)
				break;
		case 893228481:
			this.style = new HtmlStyledNode(PageBreak.Avoid);
			if (z != 0)
				break;
		case 7021096:
			this.style = new HtmlStyledNode(PageBreak.Left);
			if (z != 0)
				break;
		case 448574430:
			this.style = new HtmlStyledNode(PageBreak.Right);
			if (z != 0)
				break;
		case 505607249:
			this.style = new HtmlStyledNode(PageBreak.None);
			this.style.setImportant(true);
			if (z != 0)
				break;
		default:
			this.style = new HtmlStyledNode(PageBreak.None);
			this.style.setFlag(true);
			break;
		}
	}

	@Override
	public int getHashName2() {
		return 272801619;
	}

	public HtmlStyledNode getStyle() {
		return this.style;
	}

	@Override
	StyleBase getRenderer() {
		return this.style;
	}

}
