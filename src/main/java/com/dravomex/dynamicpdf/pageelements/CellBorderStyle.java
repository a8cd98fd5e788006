/*
 * Holds a cell border's width, color and line style, each either set or unset, where unset is
 * Float.MIN_VALUE for width and null for the others. Getters fill unset values from the linked
 * Border. Setters store the value, then tell that Border's owner table to drop its cached cell
 * styles. The two-style constructor and mergeFrom combine a style with a fallback one field at a
 * time.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BorderStyleAttribute;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;

public class CellBorderStyle {

	private Border border;
	private float width;
	private Color color;
	private LineStyle lineStyle;

	CellBorderStyle(Border border) {
		this.width = Float.MIN_VALUE;
		this.color = null;
		this.lineStyle = null;
		this.border = border;
	}

	/**
	 * Each unset field of cellBorderStyle takes defaultCellBorder's raw field, which may itself be
	 * unset. When the check state is nonzero, cellBorderStyle's own unset value is kept instead.
	 */
	CellBorderStyle(CellBorderStyle cellBorderStyle,
			CellBorderStyle defaultCellBorder, Border border) {
		int checkState = TaggablePageElement.getCheckState();
		this.width = Float.MIN_VALUE;
		this.color = null;
		this.lineStyle = null;
		this.border = border;
		if (cellBorderStyle.width == Float.MIN_VALUE) {
			this.width = defaultCellBorder.width;
			if (checkState != 0)
				this.width = cellBorderStyle.width;
		} else
			this.width = cellBorderStyle.width;
		if (cellBorderStyle.color == null) {
			this.color = defaultCellBorder.color;
			if (checkState != 0)
				this.color = cellBorderStyle.color;
		} else
			this.color = cellBorderStyle.color;
		if (cellBorderStyle.lineStyle == null) {
			this.lineStyle = defaultCellBorder.lineStyle;
			if (checkState == 0)
				return;
		}
		this.lineStyle = cellBorderStyle.lineStyle;
	}

	/**
	 * Retrieves width of the cell border.
	 * 
	 * @return Border width.
	 */
	public float getWidth() {
		// An unset width resolves to the Border's width, so getWidth can still return
		// Float.MIN_VALUE if the Border has none either.
		if (this.width != Float.MIN_VALUE)
			return this.width;
		return this.border.getWidth();
	}

	/**
	 * Sets width of the cell border.
	 * 
	 * @param f
	 */
	public void setWidth(float f) {
		this.width = f;
		// Width changes row heights, so the rows are also marked for re-splitting and re-layout.
		// Color and line-style setters only clear the cached styles.
		this.border.getOwner().setRowsSplitting(true);
		this.border.getOwner().setRowLayoutDirty(true);
		this.border.getOwner().setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves color of the cell border.
	 * 
	 * @return Border color.
	 */
	public Color getColor() {
		if (this.color != null)
			return this.color;
		return this.border.getColor();
	}

	/**
	 * Sets color of the cell border.
	 * 
	 * @param color
	 */
	public void setColor(Color color) {
		this.color = color;
		this.border.getOwner().setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Retrieves style of the cell border.
	 * 
	 * @return Border style.
	 */
	public LineStyle getLineStyle() {
		if (this.lineStyle != null)
			return this.lineStyle;
		return this.border.getLineStyle();
	}

	/**
	 * Sets style of the cell border.
	 * 
	 * @param lineStyle
	 */
	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
		this.border.getOwner().setCellStyles((CellFormat[][]) null);
	}

	/**
	 * Raw fields are copied, so unset values stay unset and later resolve through the new Border
	 * o.
	 */
	CellBorderStyle copyFor(Border o) {
		CellBorderStyle cellBorderStyle = new CellBorderStyle(o);
		cellBorderStyle.width = this.width;
		cellBorderStyle.color = this.color;
		cellBorderStyle.lineStyle = this.lineStyle;
		return cellBorderStyle;
	}

	/**
	 * Only unset fields are filled, and the getters are used, so values can come from the source's
	 * Border.
	 */
	void mergeFrom(CellBorderStyle cellBorderStyle) {
		if (this.width == Float.MIN_VALUE)
			this.width = cellBorderStyle.getWidth();
		if (this.color == null)
			this.color = cellBorderStyle.getColor();
		if (this.lineStyle == null)
			this.lineStyle = cellBorderStyle.getLineStyle();
	}

	/**
	 * Maps a width left unset after fallback to 0 for drawing.
	 */
	public float getWidthOrZero() {
		if (this.getWidth() == Float.MIN_VALUE)
			return 0.0F;
		return this.getWidth();
	}

	public RgbColor getRgbColor() {
		if (this.getColor() != null)
			return this.getColor().toRgbColor();
		return null;
	}

	public String getLineStyleName() {
		if (this.getLineStyle() != null)
			return this.getLineStyle().getBorderStyleAttribute().toString();
		return BorderStyleAttribute.NONE.toString();
	}
}
