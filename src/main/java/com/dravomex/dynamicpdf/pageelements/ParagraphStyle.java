/*
 * Holds the paragraph settings of formatted text: alignment (left by default), spacing before and
 * after, first-line and side indents, whether orphan lines are allowed (yes by default) and
 * whether white space is kept. The copy constructor copies every field, and equals compares every
 * field.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

/**
 * Spacing, indents, alignment and white-space handling of a paragraph of formatted text (the
 * paragraph tag's attributes).
 */
public class ParagraphStyle
{
	public TextAlign align = TextAlign.LEFT;
	public float spacingBefore;
	public float spacingAfter;
	public float indent;
	public float leftIndent;
	public float rightIndent;
	/**
	 * Starts true, unlike preserveWhiteSpace, which starts false.
	 */
	public boolean allowOrphanLines = true;
	public boolean preserveWhiteSpace;

	public ParagraphStyle()
	{
	}

	public ParagraphStyle(ParagraphStyle style)
	{
		align = style.align;
		spacingBefore = style.spacingBefore;
		spacingAfter = style.spacingAfter;
		indent = style.indent;
		leftIndent = style.leftIndent;
		rightIndent = style.rightIndent;
		allowOrphanLines = style.allowOrphanLines;
		preserveWhiteSpace = style.preserveWhiteSpace;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ParagraphStyle))
			return false;
		ParagraphStyle other = (ParagraphStyle) obj;
		return align == other.align && spacingBefore == other.spacingBefore
			&& spacingAfter == other.spacingAfter && indent == other.indent
			&& leftIndent == other.leftIndent && rightIndent == other.rightIndent
			&& allowOrphanLines == other.allowOrphanLines
			&& preserveWhiteSpace == other.preserveWhiteSpace;
	}

	@Override
	public int hashCode()
	{
		// Hashes only spacingBefore and indent, so styles that differ only in their other fields
		// get the same hash.
		return Float.floatToIntBits(spacingBefore) ^ Float.floatToIntBits(indent);
	}
}
