package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

public class CellDefault {
	private Table3 owner;
	private TextStyle2 textStyle;
	private CellPadding padding;
	private Border border;

	CellDefault(Table3 owner) {
		this.owner = owner;
	}

	TextStyle2 peekTextStyle() {
		return this.textStyle;
	}

	CellPadding peekPadding() {
		return this.padding;
	}

	Border peekBorder() {
		return this.border;
	}
	
	public Font getFont() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getFont();
	}

	/**
	 * Sets font of the default textstyle for the cells.
	 * 
	 * @param font
	 *            Font for the default textstyle.
	 */
	public void setFont(Font font) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setFont(font);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves font size of the default textstyle for the cells.
	 * 
	 * @return Font size for the default textstyle.
	 */
	public float getFontSize() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getFontSize();
	}

	/**
	 * Sets font size of the default textstyle for the cells.
	 * 
	 * @param textPixels
	 *            Font size for the default textstyle.
	 */
	public void setFontSize(float textPixels) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setFontSize(textPixels);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves text color of the default textstyle for the cells.
	 * 
	 * @return Text color for the default textstyle.
	 */
	public Color getTextColor() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getFillColor();
	}

	/**
	 * Sets text color of the default textstyle for the cells.
	 * 
	 * @param color
	 *            Text color for the default textstyle.
	 */
	public void setTextColor(Color color) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setFillColor(color);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves horizontal alignment of the default textstyle for the cells.
	 * 
	 * @return Horizontal alignment for the default textstyle.
	 */
	public TextAlign getAlign() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getTextAlign();
	}

	/**
	 * Sets horizontal alignment of the default textstyle for the cells.
	 * 
	 * @param align
	 *            Horizontal alignment for the default textstyle.
	 */
	public void setAlign(TextAlign align) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setTextAlign(align);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves vertical alignment of the default textstyle for the cells.
	 * 
	 * @return Vertical alignment for the default textstyle.
	 */
	public VAlign getVAlign() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getVerticalAlign();
	}

	/**
	 * Sets vertical alignment of the default textstyle for the cells.
	 * 
	 * @param align
	 *            Vertical alignment for the default textstyle.
	 */
	public void setVAlign(VAlign align) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setVerticalAlign(align);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves background color of the default textstyle for the cells.
	 * 
	 * @return Background color for the default textstyle.
	 */
	public Color getBackgroundColor() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getStrokeColor();
	}

	/**
	 * Sets background color of the default textstyle for the cells.
	 * 
	 * @param color
	 *            Background color for the default textstyle.
	 */
	public void setBackgroundColor(Color color) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setStrokeColor(color);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves autoLeading of the default textstyle for the cells.
	 * 
	 * @return AutoLeading for the default textstyle.
	 */
	public InheritableBoolean getAutoLeading() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getKerned();
	}

	/**
	 * Sets autoLeading of the default textstyle for the cells.
	 * 
	 * @param autoLeading
	 *            AutoLeading for the default textstyle.
	 */
	public void setAutoLeading(InheritableBoolean autoLeading) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setKerned(autoLeading);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves leading of the default textstyle for the cells.
	 * 
	 * @return Leading for the default textstyle.
	 */
	public float getLeading() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getSpacingBefore();
	}

	/**
	 * Sets leading of the default textstyle for the cells.
	 * 
	 * @param leading
	 *            Leading for the default textstyle.
	 */
	public void setLeading(float leading) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setSpacingBefore(leading);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves paragraph indent of the default textstyle for the cells.
	 * 
	 * @return Paragraph indent for the default textstyle.
	 */
	public float getParagraphIndent() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getSpacingAfter();
	}

	/**
	 * Sets paragraph indent of the default textstyle for the cells.
	 * 
	 * @param paragraphIndent
	 *            Paragraph indent for the default textstyle.
	 */
	public void setParagraphIndent(float paragraphIndent) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setSpacingAfter(paragraphIndent);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves paragraph spacing of the default textstyle for the cells.
	 * 
	 * @return Paragraph spacing for the default textstyle.
	 */
	public float getParagraphSpacing() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getIndent();
	}

	/**
	 * Sets paragraph spacing of the default textstyle for the cells.
	 * 
	 * @param paragraphSpacing
	 *            Paragraph spacing for the default textstyle.
	 */
	public void setParagraphSpacing(float paragraphSpacing) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setIndent(paragraphSpacing);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves should text flow right to left of the default textstyle for the
	 * cells.
	 * 
	 * @return Info for text flow
	 */
	public InheritableBoolean getRightToLeft() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getUnderline();
	}

	/**
	 * Sets whether text flows right to left in the cells.
	 * 
	 * @param rightToLeft
	 *            Should text flow right to left.
	 */
	public void setRightToLeft(InheritableBoolean rightToLeft) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setUnderline(rightToLeft);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves underline of the default textstyle for the cells.
	 * 
	 * @return Underline for the default textstyle.
	 */
	public InheritableBoolean getUnderline() {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		return this.textStyle.getStrikeout();
	}

	/**
	 * Sets underline of the default textstyle for the cells.
	 * 
	 * @param underline
	 *            Underline for the default textstyle.
	 */
	public void setUnderline(InheritableBoolean underline) {
		if (this.textStyle == null)
			this.textStyle = new TextStyle2();
		this.textStyle.setStrikeout(underline);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves padding of the default cell style.
	 * 
	 * @return Padding for the default cell style.
	 */
	public CellPadding getPadding() {
		if (this.padding == null)
			this.padding = new CellPadding(this.owner);
		return this.padding;
	}

	/**
	 * Sets padding of the default cell style.
	 * 
	 * @param padding
	 *            Padding for the default cell style.
	 */
	public void setPadding(CellPadding padding) {
		this.padding = padding;
		this.padding.setOwner(this.owner);
		this.owner.setRowsSplitting(true);
		this.owner.setRowLayoutDirty(true);
		this.owner.setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves border of the default cell style.
	 * 
	 * @return Border for the default cell style.
	 */
	public Border getBorder() {
		if (this.border == null)
			this.border = new Border(this.owner);
		return this.border;
	}
}
