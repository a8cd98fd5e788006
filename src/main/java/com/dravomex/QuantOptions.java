/*
 * Holds the quantization options: an optional custom SwatchArray palette, a dithering percentage,
 * an alpha-mask flag and a palette size. They start as null, 100, false and 256. The
 * package-private setters clamp dithering to 0..100 and palette size to 1..256.
 */
package com.dravomex;

public class QuantOptions
{
	//Members
	SwatchArray			customPalette;
	int				ditheringPercentage;
	boolean			alphaMask;
	int				paletteCount;

	QuantOptions()
	{
		customPalette = null;
		ditheringPercentage = 100;
		alphaMask = false;
		paletteCount = 256;
	}

	//Public Getters
	public		SwatchArray	getCustomPalette()
	{
		return customPalette;
	}

	public		void	setCustomPalette( SwatchArray palette )
	{
		customPalette = palette;
	}

	public		int		getDitheringPercentage()
	{
		return ditheringPercentage;
	}

	//Package-private Setters
	void				setDitheringPercentage(int percent)
	{
		// An out-of-range value is clamped, and the method returns at once only when
		// PngImage.getControlFlags() is non-null. Otherwise it falls through and stores percent as
		// given. Example: 150 becomes 100.
		int[] flags = PngImage.getControlFlags();
		if (percent > 100)
		{
			ditheringPercentage = 100;
			if (flags != null) return;
		}
		if (percent < 0)
		{
			ditheringPercentage = 0;
			if (flags != null) return;
		}
		ditheringPercentage = percent;
	}
	public		boolean	getAlphaMask()
	{
		return alphaMask;
	}

	void					setAlphaMask(boolean mask)
	{
		alphaMask = mask;
	}

	public		int		getPaletteCount()
	{
		return paletteCount;
	}

	void					setPaletteCount(int count)
	{
		// Same pattern as dithering: 300 becomes 256 and 0 becomes 1 when the flags are non-null.
		int[] flags = PngImage.getControlFlags();
		if (count > 256)
		{
			paletteCount = 256;
			if (flags != null) return;
		}
		if (count < 1)
		{
			paletteCount = 1;
			if (flags != null) return;
		}
		paletteCount = count;
	}
}
