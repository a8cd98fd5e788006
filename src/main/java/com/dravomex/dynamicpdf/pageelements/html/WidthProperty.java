package com.dravomex.dynamicpdf.pageelements.html;

public class WidthProperty extends CssValue {

	private TableCellStyle style;
	private static final String[] names;

	static {
		final String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String packed = "";
		final int length = packed.length();
		char partLength = '\u0007';
		int pos = -1;
		// the packed text holds length-prefixed encoded parts
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decode(28, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		names = decoded;
	}

	public WidthProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {

		final int z = StyleBase.getAltMode();

		if (css.startsWithNumber()) {
			final String raw = css.readWordValue().trim();
			final com.dravomex.dynamicpdf.pageelements.html.IndentedElement fa1 = css
					.parseLength(raw);
			this.style = new TableCellStyle(UnitConverter
					.toPoints(new TargetHolder(fa1)));
			this.style.setAlignment(fa1.getElement());
			if (fa1.getElement() == com.dravomex.dynamicpdf.pageelements.html.CssUnit.Percentage)
				this.style.setVisible(true);
			return;
		}

		final String s = css.readValue();
		this.style = new TableCellStyle(0.0f);
		if (s != null) {
			final String s2 = s.toLowerCase();

			if (s2.equals(WidthProperty.names[0])) {
				this.style.setImportant(true);
				if (z == 0)
					return;
			}

			if (s2.equals(WidthProperty.names[1])) {
				this.style.setCollapsed(true);
				if (z != 0)
					this.style.setCollapsed(true);
			} else
				this.style.setCollapsed(true);
			if (z == 0)
				return;
		}

		this.style.setCollapsed(true);

	}

	public TableCellStyle getStyle() {
		return this.style;
	}

	public void setStyle(TableCellStyle style) {
		this.style = style;
	}

	@Override
	public int getHashName2() {
		return 448574430;
	}

	@Override
	StyleBase getRenderer() {
		return this.style;
	}

	private static char[] toChars(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7b;
		return chars;
	}

	// decodes an obfuscated string constant
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 34;
				break;
			case 4:
				mask = 75;
				break;
			case 5:
				mask = 114;
				break;
			default:
				mask = 123;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
