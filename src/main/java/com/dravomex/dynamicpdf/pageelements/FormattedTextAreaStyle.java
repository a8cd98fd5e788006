package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineLeadingType;

/**
 * The text style of a FormattedTextArea: font, paragraph and line styles, bold, italic,
 * underline and text rise. The tags of the formatted text change a copy of it.
 */
public class FormattedTextAreaStyle
{
	public FontStyle font;
	public ParagraphStyle paragraph;
	public LineStyle2 line;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public float textRise;

	public FormattedTextAreaStyle(FontFamily fontFace, float fontSize, boolean preserveWhiteSpace)
	{
		font = new FontStyle(fontFace, fontSize, Grayscale.getBlack());
		paragraph = new ParagraphStyle();
		paragraph.preserveWhiteSpace = preserveWhiteSpace;
		line = new LineStyle2(this, fontSize * 1.2F, LineLeadingType.AUTO);
	}

	/**
	 * Copies a style; its font, paragraph and line styles are copied too, so changing the copy
	 * leaves the original as it was.
	 */
	public FormattedTextAreaStyle(FormattedTextAreaStyle style)
	{
		font = new FontStyle(style.font);
		paragraph = new ParagraphStyle(style.paragraph);
		line = new LineStyle2(this, style.line.leading, style.line.leadingType);
		bold = style.bold;
		italic = style.italic;
		underline = style.underline;
		textRise = style.textRise;
	}

	/**
	 * The font of the face for the bold and italic settings.
	 */
	public Font getFont()
	{
		if (bold && italic)
			return font.face.getBoldItalic();
		if (bold)
			return font.face.getBold();
		if (italic)
			return font.face.getItalic();
		return font.face.getRegular();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FormattedTextAreaStyle))
			return false;
		FormattedTextAreaStyle other = (FormattedTextAreaStyle) obj;
		return font.equals(other.font) && paragraph.equals(other.paragraph) && line.equals(other.line)
			&& bold == other.bold && italic == other.italic && underline == other.underline
			&& textRise == other.textRise;
	}

	@Override
	public int hashCode()
	{
		return font.hashCode() ^ paragraph.hashCode();
	}
}
