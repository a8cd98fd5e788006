package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Computes a bit-oriented checksum over a sequence of characters.
 *  <p/>
 * Each character is mapped to a 6-bit value; five values are packed into a
 *  30-bit group starting with the low-order bits, and each full group is
 *  XORed into the sum, every other group shifted left by one bit.
 */
public class BitChecksum {

	/**
	 * Stores the group of symbol values currently being packed.
	 */
	private int lastSymbol = 0;

	/**
	 * Stores the accumulated checksum.
	 */
	private int checksum = 0;

	/**
	 * Holds the current bit position.
	 */
	private int bitPosition = 0;

	/**
	 * Stores whether the current group is shifted before it is folded in.
	 */
	private boolean flipped = false;

	/**
	 * Returns the numeric value of a symbol character.
	 * @param c char - the symbol character.
	 * @return int - the numeric value of the character.
	 */
	private int symbolValue(char c) {
		switch (c) {
			case 'A':
			case 'a':
				return 1;
			case 'B':
			case 'b':
				return 57;
			case 'C':
			case 'c':
				return 5;
			case 'D':
			case 'd':
				return 53;
			case 'E':
			case 'e':
				return 8;
			case 'F':
			case 'f':
				return 50;
			case 'G':
			case 'g':
				return 11;
			case 'H':
			case 'h':
				return 47;
			case 'I':
			case 'i':
				return 15;
			case 'J':
			case 'j':
				return 43;
			case 'K':
			case 'k':
				return 18;
			case 'L':
			case 'l':
				return 40;
			case 'M':
			case 'm':
				return 21;
			case 'N':
			case 'n':
				return 37;
			case 'O':
			case 'o':
				return 25;
			case 'P':
			case 'p':
				return 33;
			case 'Q':
			case 'q':
				return 28;
			case 'R':
			case 'r':
				return 30;
			case 'S':
			case 's':
				return 32;
			case 'T':
			case 't':
				return 26;
			case 'U':
			case 'u':
				return 35;
			case 'V':
			case 'v':
				return 23;
			case 'W':
			case 'w':
				return 38;
			case 'X':
			case 'x':
				return 20;
			case 'Y':
			case 'y':
				return 42;
			case 'Z':
			case 'z':
				return 16;
			case '.':
				return 207;
			case '0':
				return 45;
			case '1':
				return 13;
			case '2':
				return 48;
			case '3':
				return 10;
			case '4':
				return 52;
			case '5':
				return 6;
			case '6':
				return 55;
			case '7':
				return 3;
			case '8':
				return 58;
			case '9':
				return 0;
			case '-':
				return 60;
		}
		return 62;
	}
	
	/**
	 * Resets the checksum state.
	 */
	void reset() {
		lastSymbol = 0;
		checksum = 0;
		bitPosition = 0;
		flipped = false;
	}
	
	/**
	 * Returns the computed checksum.
	 * @return int - the value of the checksum.
	 */
	public int getChecksum() {
		if (flipped) {
			return checksum ^ (lastSymbol << 1);
		}
		return checksum ^ lastSymbol;
	}

	/**
	 * Updates the checksum for the next string symbol.
	 * @param symbol char - the symbol character.
	 */
	public void update(char symbol) {
		
		if (bitPosition == 30) {
			if (flipped) {
				checksum ^= (lastSymbol << 1);
			} else {
				checksum ^= lastSymbol ;
			}
			lastSymbol = symbolValue(symbol);
			bitPosition = 6;
			flipped = !flipped;
			return;
		}
		
		lastSymbol ^= (symbolValue(symbol) << bitPosition);
		bitPosition += 6;
	}

}
