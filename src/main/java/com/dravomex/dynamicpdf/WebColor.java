package com.dravomex.dynamicpdf;

/**
 * An RGB color given the web way, as "#rrggbb" or "#rgb" (HTML text area markup). Values that are
 * not hexadecimal colors give black, the default text color.
 */
public class WebColor extends RgbColor
{
	public WebColor(String value)
	{
		super(component(value, 0), component(value, 1), component(value, 2));
	}

	private static int component(String value, int index)
	{
		String hex = value == null ? "" : value.trim();
		if (hex.startsWith("#"))
			hex = hex.substring(1);
		if (hex.length() == 3)
			hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
		if (hex.length() != 6)
			return 0;
		try
		{
			return Integer.parseInt(hex.substring(index * 2, index * 2 + 2), 16);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
