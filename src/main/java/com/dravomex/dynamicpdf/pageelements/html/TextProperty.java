package com.dravomex.dynamicpdf.pageelements.html;

public class TextProperty extends StyleHolder {
   String text;
   boolean flag;

   public TextProperty(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public boolean isFlag() {
      return this.flag;
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   @Override
   public TextProperty getBlockStyle() {
      return this;
   }

	private TextHolder holder;
	private static final String[] names;

	static {
		final String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String packed = "";
		final int length = packed.length();
		char partLength = '\u0004';
		int pos = -1;
		// the packed text holds length-prefixed encoded parts
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decode(112, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		names = decoded;
	}

	public TextProperty() {
		super();
	}

	public TextProperty(StyleParser css) {
		super();

		this.parse(css);
	}

	@Override
	void parse(StyleParser css) {

		final int z = StyleBase.getAltMode();

		final String value = css.readValue().toLowerCase();

		if (value.equals(TextProperty.names[0])) {
			this.holder = new TextHolder(value);
			this.holder.setFlag(true);
			if (z == 0)
				return;
		}

		if (value.equals(TextProperty.names[1])) {
			this.holder = new TextHolder(value);
			if (z == 0)
				return;
		}

		if (value.equals(TextProperty.names[2])) {
			this.holder = new TextHolder(null);
			this.holder.setImportant(true);
			if (z == 0)
				return;
		}

		this.holder = new TextHolder(null);
		this.holder.setFlag(true);
	}

	public TextHolder getHolder() {
		return this.holder;
	}

	@Override
	public int getHashName2() {
		return 1005822593;
	}

	@Override
	StyleBase getRenderer() {
		return this.holder;
	}

	private static char[] toChars(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 5;
		return chars;
	}

	// decodes an obfuscated string constant
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 47;
				break;
			case 4:
				mask = 79;
				break;
			case 5:
				mask = 31;
				break;
			default:
				mask = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
