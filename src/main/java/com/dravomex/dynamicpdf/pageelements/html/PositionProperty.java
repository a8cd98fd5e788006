/*
 * Turns a position token hash into an HtmlFontNode holding a PositionMode, returned by getFont and
 * getRenderer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class PositionProperty extends CssValue {

	private HtmlFontNode font;

	public PositionProperty(StyleParser css) {
		super();
		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {

		// Mode 0 lets each match run on to the default, which yields PositionMode.Static without
		// importance; a nonzero mode keeps the match, so 677839623 gives Absolute and 505607249
		// gives an important Static.
		final int z = StyleBase.getGlobalMode();

		// cases fall through into the next one unless the mode says to stop
		switch (css.readTokenHash()) {
		case 258479786:
			this.font = new HtmlFontNode(PositionMode.Static);
			if (z != 0)
				break;
		case 677839623:
			this.font = new HtmlFontNode(PositionMode.Absolute);
			if (z != 0)
				break;
		case 891372530:
			this.font = new HtmlFontNode(PositionMode.Fixed);
			if (z != 0)
				break;
		case 436701568:
			this.font = new HtmlFontNode(PositionMode.Relative);
			if (z != 0)
				break;
		case 505607249:
			this.font = new HtmlFontNode(PositionMode.Static);
			this.font.setImportant(true);
			if (z != 0)
				break;
		default:
			this.font = new HtmlFontNode(PositionMode.Static);
			break;
		}
	}

	public HtmlFontNode getFont() {
		return this.font;
	}

	@Override
	public int getHashName2() {
		return 440052479;
	}

	@Override
	StyleBase getRenderer() {
		return this.font;
	}

}
