package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.ArrayList;

/** The font families a formatted text area can name in its text, found by their names. */
public class FontFamilyList extends ArrayList<FontFamily>
{
	/** The family of the given name, compared without case, or null when there is none. */
	public FontFamily getFontFamily(String name)
	{
		for (FontFamily family : this)
		{
			if (family.getName().equalsIgnoreCase(name))
				return family;
		}
		return null;
	}
}
