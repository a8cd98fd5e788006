/*
 * Computes an int hash from characters fed one at a time. Each character is mapped
 * case-insensitively to a small code, and the codes are packed six bits apart into a block. Each
 * full block is XORed into a running total, with every second block shifted left by one first.
 * getResult folds in the pending block without changing state, so it can be read at any point, and
 * reset clears everything so the instance can be reused.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class HashAccumulator
{
	/**
	 * value holds the block being packed and bits the XOR of finished blocks. shift is the bit
	 * position for the next code, and odd tells whether the current block is folded shifted left
	 * by one; the first block is folded unshifted.
	 */
	private int value = 0;
	private int bits = 0;
	private int shift = 0;
	private boolean odd = false;

	/**
	 * Upper and lower case letters give the same code, digits and '-' have their own codes, and
	 * any other character falls back to HtmlOptions.Astrik. Every returned code is below 64, so it
	 * fits the six bits each step reserves.
	 */
	private int encode(char value)
	{
		switch (value)
		{
			case '-':
				return 0x3c;

			case 'a':
			case 'A':
				return 0x01;

			case 'b':
			case 'B':
				return 0x39;

			case 'c':
			case 'C':
				return 0x05;

			case 'd':
			case 'D':
				return 0x35;

			case 'e':
			case 'E':
				return 0x08;

			case 'f':
			case 'F':
				return 0x32;

			case 'g':
			case 'G':
				return 0x0b;

			case 'h':
			case 'H':
				return 0x2f;

			case 'i':
			case 'I':
				return 0x0f;

			case 'j':
			case 'J':
				return 0x2b;

			case 'k':
			case 'K':
				return 0x12;

			case 'l':
			case 'L':
				return 0x28;

			case 'm':
			case 'M':
				return 0x15;

			case 'n':
			case 'N':
				return 0x25;

			case 'o':
			case 'O':
				return 0x19;

			case 'p':
			case 'P':
				return 0x21;

			case 'q':
			case 'Q':
				return 0x1c;

			case 'r':
			case 'R':
				return 0x1e;

			case 's':
			case 'S':
				return 0x20;

			case 't':
			case 'T':
				return 0x1a;

			case 'u':
			case 'U':
				return 0x23;

			case 'v':
			case 'V':
				return 0x17;

			case 'w':
			case 'W':
				return 0x26;

			case 'x':
			case 'X':
				return 0x14;

			case 'y':
			case 'Y':
				return 0x2a;

			case 'z':
			case 'Z':
				return 0x10;

			case '0':
				return 0x2d;

			case '1':
				return 0x0d;

			case '2':
				return 0x30;

			case '3':
				return 0x0a;

			case '4':
				return 0x34;

			case '5':
				return 0x06;

			case '6':
				return 0x37;

			case '7':
				return 0x03;

			case '8':
				return 0x3a;

			case '9':
				return 0x00;

		}

		return HtmlOptions.Astrik;
	}

	public void reset()
	{
		this.value = 0;
		this.bits = 0;
		this.shift = 0;
		this.odd = false;
	}

	/**
	 * Folds the open block the same way accept would, without storing it. Example: on a fresh
	 * instance, accept('a') then accept('b') leave value = 0x01 ^ (0x39 << 6) = 0xE41 with odd
	 * false, so the result is 0xE41.
	 */
	public int getResult()
	{
		if (this.odd)
		{
			return this.bits ^ (this.value << 1);
		}

		return this.bits ^ this.value;
	}

	// packs 6-bit character codes into 30-bit blocks that are folded into the result
	public void accept(char value)
	{
		int alt = StyleBase.getAltMode();

		// A block takes five codes, at shifts 0 to 24, so the sixth character arrives with shift
		// at 30. The filled block is folded into bits, and the new code opens the next block at
		// position 0 with odd toggled.
		if (this.shift == 0x1e)
		{
			if (this.odd)
			{
				this.bits = this.bits ^ (this.value << 1);
				if (alt != 0)
				{
					this.bits = this.bits ^ this.value;
				}
			}
			else
			{
				this.bits = this.bits ^ this.value;
			}

			this.value = this.encode(value);
			this.shift = 6;
			this.odd = !this.odd;

			if (alt == 0)
			{
				return;
			}
		}

		this.value = this.value ^ (this.encode(value) << this.shift);
		this.shift = this.shift + 6;
	}
}
