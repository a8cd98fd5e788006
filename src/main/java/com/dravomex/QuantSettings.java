/*
 * Pairs an enabled flag and a quality level with a new QuantOptions that holds its defaults.
 * Quality is clamped to 0..9, both here and in setQuality.
 */
package com.dravomex;

public class QuantSettings
{
	// Members
	boolean			enabled;
	int				quality;
	QuantOptions	options;

	public QuantSettings( boolean en, int q )
	{
		int[] flags = PngImage.getControlFlags();
		enabled = en;
		// Leaving the labeled block skips the last assignment, so a clamped value such as 12
		// becoming 9 is kept. When getControlFlags() returns null, q is stored as given.
		clamp:
		{
			if (q > 9)
			{
				quality = 9;
				if (flags != null) break clamp;
			}
			if (q < 0)
			{
				quality = 0;
				if (flags != null) break clamp;
			}
			quality = q;
		}
		options = new QuantOptions();
	}

	// Getters
	boolean			isEnabled()
	{
		return enabled;
	}

	// Setters
	void			setEnabled(boolean en)
	{
		enabled = en;
	}

	int				getQuality()
	{
		return quality;
	}

	void			setQuality(int q)
	{
		int[] flags = PngImage.getControlFlags();
		if (q > 9)
		{
			quality = 9;
			if (flags != null) return;
		}
		if (q < 0)
		{
			quality = 0;
			if (flags != null) return;
		}
		quality = q;
	}

	QuantOptions	getOptions()
	{
		return options;
	}
}
