package com.dravomex.dynamicpdf.pageelements.html;

public class ColorProperty extends CssValue {
	private HtmlNameNode name;
	private boolean valid = true;
	private static final String[] names;

	static {
		final String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String packed = "";
		final int length = packed.length();
		char partLength = '\u0004';
		int pos = -1;
		// the packed text holds length-prefixed encoded parts
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decode(24, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		names = decoded;
	}

	public ColorProperty() {
		super();
	}

	public ColorProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	public HtmlNameNode getName() {
		return name;
	}

	public void setName(HtmlNameNode name) {
		this.name = name;
	}

	@Override
	public int getHashName2() {
		return 510035525;
	}

	@Override
	StyleBase getRenderer() {
		return this.name;
	}

	boolean isValid() {
		return this.valid;
	}

	@Override
	void parse(StyleParser css) {

		final int z = StyleBase.getAltMode();

		String s;

		if (!css.isRgbPrefix())
			s = css.readRawValue();
		else {
			s = css.readUntilSemicolon();
			if (s != null)
				this.valid = css.isPercentage(s);
		}

		while (css.hasValueStart()) {
			if (!css.isRgbPrefix()) {
				s = css.readRawValue();
				if (z == 0)
					continue;
			}
			s = css.readUntilSemicolon();
			if (s == null)
				continue;
			this.valid = css.isPercentage(s);
			if (z != 0)
				break;
		}

		if (s == null || !this.valid)
			return;
		s = s.trim();

		final String lower = s.toLowerCase().trim();

		if (lower.equals(ColorProperty.names[1])) {
			this.name = new HtmlNameNode(ColorProperty.names[0]);
			this.name.setImportant(true);
			if (z == 0)
				return;
		}

		if (s.isEmpty() || s.charAt(0) == '/')
			return;

		if (s.charAt(0) != '#') {
			this.name = new HtmlNameNode(s.trim());
			this.valid = true;
			if (z == 0)
				return;
		}

		if (s.charAt(0) == '#' && (s.length() == 4 || s.length() == 7)) {
			if (s.length() == 4) {
				// expand the short #rgb form to #rrggbb
				final char[] chars = new char[7];
				int k = 0;
				chars[0] = s.charAt(k);
				k++;
				for (int i2 = 1; i2 < chars.length; ++i2) {
					if (i2 % 2 == 0) {
						chars[i2] = s.charAt(k);
						k++;
						if (z != 0)
							chars[i2] = s.charAt(k);
					} else
						chars[i2] = s.charAt(k);
					if (z != 0)
						break;
				}
				s = new String(chars);
			}
			this.valid = true;
			this.name = new HtmlNameNode(s);
			if (z == 0)
				return;
		}

		this.valid = false;
	}

	private static char[] toChars(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 2;
		return chars;
	}

	// decodes an obfuscated string constant
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 124;
				break;
			case 4:
				mask = 65;
				break;
			case 5:
				mask = 44;
				break;
			default:
				mask = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
