/*
 * Converts a text-align token hash into a UnitHolder with a TextAlign2 value, exposed through
 * getUnit, setUnit and getRenderer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class TextAlignProperty extends CssValue {

	private UnitHolder unit;

	public TextAlignProperty() {
		super();
	}

	public TextAlignProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {

		// Here the test is inverted: mode 0 stops after the matching case, so 258612623 gives
		// Justify, while a nonzero alt mode runs on to the default and ends at plain Left;
		// unmatched hashes also give Left.
		final int z = StyleBase.getAltMode();

		// cases fall through into the next one unless the mode says to stop
		switch (css.readTokenHash()) {
		case 141185593:
			this.unit = new UnitHolder(TextAlign2.Center);
			if (z == 0)
				break;
		case 258612623:
			this.unit = new UnitHolder(TextAlign2.Justify);
			if (z == 0)
				break;
		case 7021096:
			this.unit = new UnitHolder(TextAlign2.Left);
			if (z == 0)
				break;
		case 448574430:
			this.unit = new UnitHolder(TextAlign2.Right);
			if (z == 0)
				break;
		case 505607249:
			this.unit = new UnitHolder(TextAlign2.Left);
			this.unit.setImportant(true);
			if (z == 0)
				break;
		default:
			this.unit = new UnitHolder(TextAlign2.Left);
			break;
		}
	}

	public UnitHolder getUnit() {
		return this.unit;
	}

	public void setUnit(UnitHolder unit) {
		this.unit = unit;
	}

	@Override
	public int getHashName2() {
		return 1982903832;
	}

	@Override
	StyleBase getRenderer() {
		return this.unit;
	}

}
