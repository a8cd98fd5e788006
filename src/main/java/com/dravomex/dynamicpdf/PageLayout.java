package com.dravomex.dynamicpdf;

/**
 * Indicates how a PDF viewer should manage opening and closing pages
 * if there are multiple pages.
 */
public class PageLayout extends Enums
{
	public static final int VAR_SINGLE_PAGE = 0;

	/**
	 * Gets a value indicating only one page at a time is displayed.
	 */
	public static final PageLayout SINGLE_PAGE = new PageLayout(0);

	/**
	 * Gets a value indicating only one column of pages is displayed when scrolling.
	 */
	public static final int VAR_ONE_COLUMN = 1;

	public static final PageLayout ONE_COLUMN = new PageLayout(1);

	/**
	 * Gets a value indicating 2 pages (odd numbered) are shown side by side when scrolling.
	 * Odd numbered pages are on the left.
	 */
	public static final int VAR_TWO_COLUMN_LEFT = 2;

	public static final PageLayout TWO_COLUMN_LEFT = new PageLayout(2);

	/**
	 * Gets a value indicating 2 pages (odd numbered) are shown side by side when scrolling.
	 * Odd numbered pages are on the right.
	 */
	public static final int VAR_TWO_COLUMN_RIGHT = 3;

	public static final PageLayout TWO_COLUMN_RIGHT = new PageLayout(3);

	/**
	 * Gets a value indicating 2 pages are shown side by side as well.
	 * Odd numbered pages are on the left.
	 */
	public static final int VAR_TWO_PAGE_LEFT = 4;

	public static final PageLayout TWO_PAGE_LEFT = new PageLayout(4);

	/**
	 * Gets a value indicating 2 pages are shown side by side as well.
	 * Odd numbered pages are on the right.
	 */
	public static final int VAR_TWO_PAGE_RIGHT = 5;

	public static final PageLayout TWO_PAGE_RIGHT = new PageLayout(5);

	private PageLayout(int value)
	{
		super(value);
	}

	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case 0:
				return names[2];
			case 1:
				return names[0];
			case 2:
				return names[4];
			case 3:
				return names[1];
			case 4:
				return names[5];
			case 5:
				return names[3];
			default:
				return String.valueOf(getValue());
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof PageLayout)
			return ((PageLayout)obj).getValue() == this.getValue();
		else
			return false;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	private static String[] names;

	static
	{
		int j = 0;
		String s = "";
		String[] msgs = new String[6];
		java.util.Arrays.fill(msgs, "");
		int start = -1;
		int len = s.length();
		char keyLen = '\t';
		while(!s.isEmpty())
		{
			start = start + 1;
			String tmp = new String(decodeChars(s.substring(start, start + keyLen)));
			msgs[j++] = decodeString(61, tmp.toCharArray());

			start += keyLen;
			if (start >= len)
				break;

			keyLen = s.charAt(start);
		}

		s = "";
		len = s.length();
		keyLen = '\r';
		start = -1;
		while(!s.isEmpty())
		{
			start = start + 1;
			String tmp = new String(decodeChars(s.substring(start, start + keyLen)));
			msgs[j++] = decodeString(120, tmp.toCharArray());

			start += keyLen;
			if (start >= len)
				break;

			keyLen = s.charAt(start);
		}

		names = msgs;
	}

	private static char[] decodeChars(String msg)
	{
		char[] dst = msg.toCharArray();
		if (dst.length == 1)
			dst[0] ^= 0x30;
		return dst;
	}

	private static String decodeString(int key, char[] msg)
	{
		int len = msg.length;
		for(int i = 0; i < len; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 48;
					break;
			}

			msg[i] ^= (key ^ mask);
		}
		return new String(msg).intern();
	}
}
