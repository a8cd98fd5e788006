/*
 * Bundles a cell's text style, border and padding; all three start null, and the setters store the
 * given references without checks, so callers must handle values that were never set.
 */
package com.dravomex.dynamicpdf.pageelements;

class CellFormat
{
	/* Properties */
	public TextStyle2 getStyle()
	{
		return style;
	}
	void setStyle(TextStyle2 style)
	{
		this.style = style;
	}
	Border getBorder()
	{
		return border;
	}
	void setBorder(Border border)
	{
		this.border = border;
	}
	CellPadding getPadding()
	{
		return padding;
	}
	void setPadding(CellPadding padding)
	{
		this.padding = padding;
	}	

	/* Fields */
	private TextStyle2 style;
	private Border border;
	private CellPadding padding;
}
