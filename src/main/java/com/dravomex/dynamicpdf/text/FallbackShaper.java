package com.dravomex.dynamicpdf.text;

/** The shaper of scripts with no shaper of their own: it only sets how the common steps run. */
class FallbackShaper extends ComplexShaper
{
	FallbackShaper()
	{
	}

	FallbackShaper(ShapeNormalizationMode normalizationMode, int precedence,
		ZeroWidthMarksMode zeroWidthMarks, boolean fallback)
	{
		this.normalizationMode = normalizationMode;
		this.precedence = precedence;
		this.zeroWidthMarks = zeroWidthMarks;
		this.fallback = fallback;
	}
}
