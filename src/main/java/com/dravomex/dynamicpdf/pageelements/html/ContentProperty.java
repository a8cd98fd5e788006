/*
 * Reads a CSS content value as one token hash into an HtmlTextNode that getNode and getRenderer
 * return; the constructor runs parse at once, and every path, the default included, assigns the
 * node.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ContentProperty extends CssValue {

	private HtmlTextNode node;
	private static final String textValue = decode(122, toChars(""));

	public ContentProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {

		// With mode 0 a match runs through every later case, so hash 6662337 ends as the default's
		// null-text node with its flag set; a nonzero mode keeps the first matching case's node.
		final int z = StyleBase.getGlobalMode();

		// cases fall through into the next one unless the mode says to stop
		switch (css.readTokenHash()) {
		case 6662337:
			this.node = new HtmlTextNode(null);
			this.node.setFlag(true);
			if (z != 0)
				break;
		case 893228481:
			this.node = new HtmlTextNode(ContentProperty.textValue);
			if (z != 0)
				break;
		case 505607249:
			this.node = new HtmlTextNode(null);
			this.node.setImportant(true);
			if (z != 0)
				break;
		default:
			this.node = new HtmlTextNode(null);
			this.node.setFlag(true);
			break;
		}

	}

	@Override
	public int getHashName2() {
		return 397142149;
	}

	public HtmlTextNode getNode() {
		return this.node;
	}

	@Override
	StyleBase getRenderer() {
		return this.node;
	}

	/**
	 * Only a one-character array is XORed here; longer arrays reach decode unchanged.
	 */
	private static char[] toChars(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x43;
		return chars;
	}

	// decodes an obfuscated string constant
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 116;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 23;
				break;
			default:
				mask = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
