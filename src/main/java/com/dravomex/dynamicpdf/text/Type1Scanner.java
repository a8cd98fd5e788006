package com.dravomex.dynamicpdf.text;

/**
 * The Type1Scanner class is a base class for reading within the Type1 font
 * data. It reads raw bytes and Type1 encoded tokens.
 */
abstract class Type1Scanner {
	/** The Type1 font this scanner is scanning. */
	final Type1Font font;
	/**
	 * The Type1 font data this scanner is scanning.
	 * 
	 */
	private byte[] data;

	/**
	 * Constructs a Type1Scanner object.
	 */
	Type1Scanner(Type1Font font, byte[] data) {
		this.font = font;
		this.data = data;
	}

	/**
	 * The current scanning position in the data.
	 * 
	 */
	private int pos;

	void setPos(int value) {
		pos = value;
	}

	int getPos() {
		return pos;
	}

	byte[] getData() {
		return data;
	}

	/**
	 * Indicates if more data is available in <see cref="data" /> to continue
	 * scanning.
	 * 
	 * @return <see langword="true" /> if data is available for further reading;
	 *         otherwise <see langword="false" />.
	 */
	boolean hasMore() {
		return (pos < data.length);
	}

	/**
	 * Reads the next token in <see cref="data" /> as an encoded integer. Six
	 * bits of each token character are packed together and every five
	 * characters are folded into the result.
	 * 
	 * @return The integer value of the token.
	 */
	int readEncodedInt() {
		int val = 0;
		String[] flags = TextLineList.getState();
		int temp = 0;
		int cnt = 0;

		// Read up to whitespace or a delimiter character
		while (pos < data.length && Type1Font.toUnsigned(font, data[pos]) > (byte) ' ' && data[pos] != (byte)'(' && data[pos] != (byte)'/'
				&& data[pos] != (byte)'<' && data[pos] != (byte)'>' && data[pos] != (byte)'[' && data[pos] != (byte)']' 
				&& data[pos] != (byte)'{' && data[pos] != (byte)'}')
		{
			temp = (temp << 6) | ((Type1Font.toUnsigned(font, data[pos])) % 64);

			if (cnt % 5 == 4)
			{
				val = val ^ temp;
				temp = 0;
			}

			pos++;
			cnt++;
			if (flags == null) {
				break;
			}
		}

		if (cnt % 5 != 0)
		{
			val = val ^ temp;
		}

		skipWhitespace();

		return val;
	}

	/**
	 * Skips whitespace characters in the data being scanned.
	 */
	void skipWhitespace() {
		String[] flags = TextLineList.getState();

		// Forward past whitespace 
		while (pos < data.length && (Type1Font.toUnsigned(font, data[pos])) <= (byte) ' ')
		{
			pos++;
			if (flags == null) {
				break;
			}
		}
	}

	/**
	 * Reads a decimal number in <see cref="data" />. A decimal number follows
	 * this general scheme: ddddddddd.ddddddddd where the 'd' represents a single
	 * decimal digit, 0-9.
	 * 
	 * @return The decimal value parsed from <see cref="data" />
	 */
	float readFloat() {
		float val = 0;
		float place = .1f;
		boolean neg = false;
		String[] flags = TextLineList.getState();

		switch (data[pos])
		{
			case (byte)'-':
				neg = true;
			case (byte)'+':
				pos++;
				break;
		}

		while (pos < data.length && data[pos] == (byte)'0')
		{
			pos++;
			if (flags == null) {
				break;
			}
		}

		while (pos < data.length && isDigit(data[pos]))
		{
			val = val * 10 + Type1Font.toUnsigned(font, data[pos]) - '0';
			pos++;
			if (flags == null) {
				break;
			}
		}

		if (pos < data.length && data[pos] == (byte)'.')
		{
			pos++;
			while (pos < data.length && isDigit(data[pos]))
			{
				val = (val + place * ((Type1Font.toUnsigned(font, data[pos])) - '0'));
				place /= 10;
				pos++;
				if (flags == null) {
					break;
				}
			}
		}

		skipWhitespace();

		if (neg)
		{
			val = -val;
		}

		return val;
	}

	/**
	 * Reads an integer in <see cref="data" />. An integer follows this general
	 * scheme: ddddddddd where the 'd' represents a single decimal digit, 0-9.
	 * 
	 * @return The integer parsed from <see cref="data" />
	 */
	int readInt() {
		int val = 0;
		boolean neg = false;
		String[] flags = TextLineList.getState();

		if (isNumberStart(data[pos]))
		{
			
			switch (data[pos++])
			{
				case (byte)'-':
					neg = true;
					if (flags != null) {
						break;
					}
					// falls through
				case (byte)'.':
					// A number starting with '.' has no integer part
					while (pos < data.length && isNumberChar(data[pos]))
					{
						pos++;
						if (flags == null) {
							break;
						}
					}
					return 0;
				default:
					break;
			}
		}

		while (pos < data.length && data[pos] == (byte)'0')
		{
			pos++;
			if (flags == null) {
				break;
			}
		}

		while (pos < data.length && isDigit(data[pos]))
		{
			val = val * 10 + Type1Font.toUnsigned(font, data[pos]) - '0';
			pos++;
			if (flags == null) {
				break;
			}
		}

		while (pos < data.length && isNumberChar(data[pos]))
		{
			pos++;
			if (flags == null) {
				break;
			}
		}
		skipWhitespace();

		if (neg)
		{
			val = -val;
		}

		return val;
	}

	private boolean isDigit(byte c) {
		int ch = Type1Font.toUnsigned(font, c);
		return (ch >= '0' && ch <= '9');
	}

	private boolean isNumberStart(byte c) {
		int ch = Type1Font.toUnsigned(font, c);
		return (ch == '+' || ch == '-' || ch == '.');
	}

	private boolean isNumberChar(byte c) {
		return (isDigit(c) || isNumberStart(c));
	}

	byte peek() {
		return data[pos];
	}

}
