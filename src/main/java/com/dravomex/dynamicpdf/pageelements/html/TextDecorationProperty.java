/*
 * Parses a space-separated text-decoration list into a four-slot SizeHolder array, one slot per
 * token read, and getRenderer returns only slot 0.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.IntHolder;

public class TextDecorationProperty extends CssValue {

	private SizeHolder[] holders;

	public TextDecorationProperty() {
		super();
	}

	public TextDecorationProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	public SizeHolder[] getHolders() {
		return this.holders;
	}

	public void setHolders(SizeHolder[] holders) {
		this.holders = holders;
	}

	@Override
	public int getHashName2() {
		return 633671921;
	}

	@Override
	StyleBase getRenderer() {
		return this.holders[0];
	}

	/**
	 * Writes the decoration for one token hash into slot x.value; the 2250341 case first replaces
	 * the array and resets x to 0, so such a token drops the slots already filled.
	 */
	private void applyDecoration(int switchvar, IntHolder x) {

		final int z = StyleBase.getAltMode();

		// cases fall through into the next one unless the mode says to stop
		switch (switchvar) {
		case 2250341:
			this.holders = new SizeHolder[4];
			x.value = 0;
			this.holders[x.value] = new SizeHolder(TextDecoration.None);
			if (z == 0)
				break;
		case 2062126999:
			this.holders[x.value] = new SizeHolder(TextDecoration.LineThrough);
			if (z == 0)
				break;
		case 679057223:
			this.holders[x.value] = new SizeHolder(TextDecoration.Overline);
			if (z == 0)
				break;
		case 510131891:
			this.holders[x.value] = new SizeHolder(TextDecoration.Underline);
			if (z == 0)
				break;
		case 505607249:
			this.holders[x.value] = new SizeHolder(TextDecoration.None);
			this.holders[x.value].setImportant(true);
			if (z == 0)
				break;
		default:
			this.holders[x.value] = new SizeHolder(TextDecoration.LineThrough);
			break;
		}
	}

	@Override
	void parse(StyleParser css) {
		// The first token goes to slot 0; each further token found by the loop bumps the shared
		// IntHolder before applyDecoration runs, so tokens fill slots 1, 2 and 3 in order, and a
		// nonzero mode stops after the second token.
		final int switchVar = css.readTokenHash();
		this.holders = new SizeHolder[4];

		final IntHolder x = new IntHolder(0);

		final int z = StyleBase.getAltMode();

		this.applyDecoration(switchVar, x);

		while (css.isValueStart() && css.hasValueStart()) {
			final int s = css.readTokenHash();
			++x.value;
			this.applyDecoration(s, x);

			if (z != 0)
				break;
		}
	}

}
