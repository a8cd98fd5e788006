package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

	/** Indicates if a checksum digit should be included in the character
	 * value of a bar code object.
	*/
public final class Calculate extends Enums
	{
		@SuppressWarnings("WeakerAccess")
		public static final int VAR_YES = 0;
		@SuppressWarnings("WeakerAccess")
		public static final int VAR_NO = 1;
		@SuppressWarnings("WeakerAccess")
		public static final int VAR_AUTO = 2;

		public static final Calculate YES = new Calculate(VAR_YES);
		public static final Calculate NO = new Calculate(VAR_NO);
		public static final Calculate AUTO = new Calculate(VAR_AUTO);
		private static final String[] names;

		static
		{
			String[] decoded = new String[3];
			java.util.Arrays.fill(decoded, "");
			int count = 0;
			String packed = "";
			int length = "".length();
			char partLength = '\u0004';
			int position = -1;
			while (!packed.isEmpty())
			{
				position++;
				String part = decode(70, unmask(packed.substring(position, position + partLength)));
				decoded[count++] = part;
				if ((position += partLength) >= length)
				{
					break;
				}
				partLength = packed.charAt(position);
			}
			names = decoded;
		}

		private Calculate(int value)
		{
			super(value);
		}

		@Override
		public String getName()
		{
			switch (this.getValue())
			{
				case VAR_YES:
				{
					return names[2];
				}
				case VAR_NO:
				{
					return names[1];
				}
				case VAR_AUTO:
				{
					return names[0];
				}
				default:
					return String.valueOf(getValue());
			}
		}

		@Override
		public boolean equals(Object anotherObject)
		{
			if (anotherObject instanceof Calculate)
			{
				return ((Calculate) anotherObject).getValue() == this.getValue();
			}
			else
			{
				return false;
			}
		}

		@Override
		public String toString()
		{
			return this.getName();
		}

		private static char[] unmask(String text)
		{
			char[] chars = text.toCharArray();
			if (chars.length == 1)
			{
				chars[0] ^= 0x71;
			}
			return chars;
		}

		private static String decode(int key, char[] chars)
		{
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 38;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 113;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}
