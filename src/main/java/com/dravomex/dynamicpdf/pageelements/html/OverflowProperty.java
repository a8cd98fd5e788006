/*
 * Reads one overflow keyword hash from the style parser and keeps the result as a FontValue, which
 * getRenderer returns as this property's renderer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class OverflowProperty extends CssValue {
	private FontValue overflow;

	public OverflowProperty(StyleParser parser) {
		parse(parser);
	}

	@Override
	void parse(StyleParser parser) {
		// When the global mode is nonzero, each matched hash returns with its own mode. When it is
		// 0, the cases fall through and the assignment after the switch leaves Visible; unmatched
		// hashes also end at Visible.
		int token = StyleBase.getGlobalMode();
		switch (parser.readTokenHash()) {
		case 6662337:
			overflow = new FontValue(OverflowMode.Visible);
			overflow.setItalic(true);
			if (token != 0) {
				return;
			}
			// falls through
		case 148329381:
			overflow = new FontValue(OverflowMode.Hidden);
			if (token != 0) {
				return;
			}
			// falls through
		case 677765424:
			overflow = new FontValue(OverflowMode.Scroll);
			if (token != 0) {
				return;
			}
			// falls through
		case 960366471:
			overflow = new FontValue(OverflowMode.Visible);
			if (token != 0) {
				return;
			}
			// falls through
		case 505607249:
			overflow = new FontValue(OverflowMode.Visible);
			overflow.setItalic(true);
			if (token != 0) {
				return;
			}
		}
		overflow = new FontValue(OverflowMode.Visible);
	}

	/**
	 * parse assigns this on every path, so it is non-null unless replaced through setOverflow.
	 */
	public FontValue getOverflow() {
		return overflow;
	}

	public void setOverflow(FontValue o) {
		overflow = o;
	}

	@Override
	public int getHashName2() {
		return 847005961;
	}

	@Override
	StyleBase getRenderer() {
		return overflow;
	}
}
