package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/** A font whose embedded program holds only the glyphs a document uses. */
public interface IFontSubsettable
{
	/** A new subsetter that records the glyphs this font draws. */
	FontSubsetter getFontSubsetter();
}
