/*
 * Reads a Type1 font dictionary token by token through the inherited scanner. The constructor
 * allocates a 256-entry value table and parses at once, so the offsets and values are filled when
 * construction returns. Each token is folded into an int by readEncodedInt and matched against
 * fixed codes. Matching codes pull an integer offset, and the subroutine section hands off to
 * readSubrs, which stores values by entry number.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The Type1DictParser class extracts offsets and values from the Type1 font
 * dictionary.
 */
class Type1DictParser extends Type1Scanner {
	private int[] values;

	/**
	 * Values read from the subroutine entries, indexed by entry number.
	 * 
	 */
	int[] getValues() {
		return values;
	}

	private int encodingOffset;

	int getEncodingOffset() {
		return this.encodingOffset;
	}

	private int charStringOffset;

	int getCharStringOffset() {
		return this.charStringOffset;
	}

	private int subrOffset;

	int getSubrOffset() {
		return this.subrOffset;
	}

	private byte[] decryptedData;

	/**
	 * Constructs a new Type1DictParser object.
	 * 
	 * @param fontData
	 *            A byte[] containing the Type1 font data.
	 * @param decrypted
	 *            A byte[] containing the decrypted data from the Type1 font
	 *            data.
	 */
	Type1DictParser(Type1Font font, byte[] fontData, byte[] decrypted)

	{
		super(font, fontData);
		// readSubrs drops entry numbers outside 0 to 255 instead of storing them.
		this.values = new int[256];
		this.decryptedData = decrypted;

		parseDictionary();
	}

	private void parseDictionary() {
		String[] flags = TextLineList.getState();
		int val = this.readEncodedInt();
		
		while (this.hasMore())
		{
			switch (val)
			{
				case 899885673:
					readSubrs(readInt());
					return;
				case 52525073:
					encodingOffset = readInt();
					if (flags != null) {
						break;
					}
					// falls through
				case 70087063:
					subrOffset = readInt();
					if (flags != null) {
						break;
					}
					// falls through
				case 30175260:
					charStringOffset = readInt();
					if (flags == null) {
						readSubrs(readInt());
						return;
					}
					break;
				default:
					// For an unknown token, the rest of its line is skipped so the next read
					// starts on a fresh line.
					skipLine();
					break;
			}
			val = this.readEncodedInt();
			if (flags == null) {
				break;
			}
		}
	}

	private void readSubrs(int length) {
		int val = this.readEncodedInt();
		int cnt = 0;
		String[] flags = TextLineList.getState();
		int index = -1;
		// Stops at a fixed terminator code or once length entries have been counted.
		while (val != 616038767 && cnt < length)
		{
			switch (val)
			{
				case 0x03:
				{
					index = readInt();
					if (flags != null) {
						break;
					}
				}
				// falls through
				case 0x05D8:
				{
					if (index != -1) {
						int value = readInt();
						// An entry number of 300, for example, still consumes its value but leaves
						// the table unchanged.
						if (index >= 0 && index < values.length) {
							values[index] = value;
						}
					}
					cnt++;
					break;
				}
			}
			skipToken();
			val = this.readEncodedInt();
			if (flags == null) {
				break;
			}
		}
	}

	private void skipLine() {
		String[] flags = TextLineList.getState();
		while (this.hasMore() && peek() != 0x0A && peek() != 0x0D)
		{
			setPos(getPos() + 1);
			if (flags == null) {
				break;
			}
		}
		skipWhitespace();
	}

	private void skipToken() {
		String[] flags = TextLineList.getState();
		
		while (this.hasMore() && peek() != ';')
		{
			setPos(getPos() + 1);
			if (flags == null) {
				break;
			}
		}
		
		if (this.hasMore() && peek() == ';')
		{
			setPos(getPos() + 1);
		}
		// Bytes below '!' after the semicolon are whitespace or control bytes, skipped so the next
		// token read starts cleanly.
		while (this.hasMore() && Type1Font.toUnsigned(font, peek()) < '!')
		{
			setPos(getPos() + 1);
			if (flags == null) {
				break;
			}
		}
	}

}
