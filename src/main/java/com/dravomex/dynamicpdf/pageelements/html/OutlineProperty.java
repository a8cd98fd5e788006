/*
 * Parses an outline value into an OutlineValue: a leading number is read as a length, converted to
 * points and its unit kept as the style, while any other word yields a zero outline that is marked
 * important when it matches the keyword constant.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class OutlineProperty extends CssValue {

	private OutlineValue outline;
	private static final String keyword = decode(97, toChars(""));

	public OutlineProperty() {
		super();

	}

	public OutlineProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {
		final int z = StyleBase.getAltMode();

		// Numeric branch: percentage lengths also get setFilled(true); with mode 0 they return
		// early, otherwise the later setStyle sets the same unit again.
		if (css.startsWithNumber()) {
			final String raw = css.readWordValue().trim();
			if (raw != null) {
				final IndentedElement fa1 = css.parseLength(raw);
				this.outline = new OutlineValue(UnitConverter
						.toPoints(new TargetHolder(fa1)));
				if (fa1.getElement() == CssUnit.Percentage) {
					this.outline.setFilled(true);
					this.outline.setStyle(fa1.getElement());
					if (z == 0)
						return;
				}
				this.outline.setStyle(fa1.getElement());
			}
		} else {
			// The comparison ignores case; under mode 0 a match leaves an important zero outline,
			// while a nonzero mode goes on to the next line, which replaces it with a plain zero
			// outline.
			if (css.readWordValue().trim().equalsIgnoreCase(
					OutlineProperty.keyword)) {
				this.outline = new OutlineValue(0.0f);
				this.outline.setImportant(true);
				if (z == 0)
					return;
			}
			this.outline = new OutlineValue(0.0f);
		}
	}

	public OutlineValue getOutline() {
		return this.outline;
	}

	@Override
	public int getHashName2() {
		return 1982853278;
	}

	@Override
	StyleBase getRenderer() {
		return this.outline;
	}

	private static char[] toChars(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x75;
		return chars;
	}

	// decodes an obfuscated string constant
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 24;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 80;
				break;
			case 4:
				mask = 111;
				break;
			case 5:
				mask = 14;
				break;
			default:
				mask = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
