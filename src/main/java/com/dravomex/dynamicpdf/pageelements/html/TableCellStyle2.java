/*
 * Plain holder for a table cell's layout values: grid position, spans, size, margins, border,
 * background, spacing, rotation, and flags for visibility, wrapping, keeping together and borders.
 * It has no logic of its own. Each getter returns the stored field and each setter replaces it
 * without range checks.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;

public class TableCellStyle2 {
	/**
	 * Row and column indices start at -1, below any array index, until setRowIndex or
	 * setColumnIndex is called.
	 */
	private int rowIndex = -1;
	private int columnIndex = -1;
	/**
	 * Spans, repeatCount and groupSize default to 1; nothing here stops them from being set to 0
	 * or to a negative value.
	 */
	private int columnSpan = 1;
	private int rowSpan = 1;
	private float width;
	private float height;
	private float borderWidth;
	private int repeatCount = 1;
	private int groupSize = 1;
	/**
	 * backgroundColor and borderStyle stay null until they are set, so readers must allow for
	 * null.
	 */
	private Color backgroundColor;
	private float lineSpacing;
	private BorderStyle2 borderStyle;
	private float marginTop;
	private float marginRight;
	private float marginBottom;
	private float marginLeft;
	/**
	 * visible defaults to true, while noWrap, keepTogether and bordered default to false.
	 */
	private boolean visible = true;
	private int indent = 0;
	private boolean noWrap = false;
	private boolean keepTogether = false;
	private boolean bordered = false;
	/**
	 * rotation and indent start at 0, and the other floats (sizes, margins, spacing, border width)
	 * default to 0 as Java fields.
	 */
	private float rotation = 0;

	public TableCellStyle2() {
	}

	float getWidth() {
		return width;
	}

	void setWidth(float value) {
		this.width = value;
	}

	float getMarginTop() {
		return marginTop;
	}

	void setMarginTop(float value) {
		this.marginTop = value;
	}

	float getMarginRight() {
		return marginRight;
	}

	void setMarginRight(float value) {
		this.marginRight = value;
	}

	float getMarginBottom() {
		return marginBottom;
	}

	void setMarginBottom(float value) {
		this.marginBottom = value;
	}

	float getMarginLeft() {
		return marginLeft;
	}

	void setMarginLeft(float value) {
		this.marginLeft = value;
	}

	float getHeight() {
		return height;
	}

	void setHeight(float value) {
		this.height = value;
	}

	float getLineSpacing() {
		return lineSpacing;
	}

	void setLineSpacing(float value) {
		this.lineSpacing = value;
	}

	float getBorderWidth() {
		return borderWidth;
	}

	void setBorderWidth(float value) {
		this.borderWidth = value;
	}

	int getColumnIndex() {
		return columnIndex;
	}

	void setColumnIndex(int value) {
		this.columnIndex = value;
	}

	int getColumnSpan() {
		return columnSpan;
	}

	void setColumnSpan(int value) {
		this.columnSpan = value;
	}

	int getRowSpan() {
		return rowSpan;
	}

	void setRowSpan(int value) {
		this.rowSpan = value;
	}

	int getRowIndex() {
		return rowIndex;
	}

	void setRowIndex(int value) {
		this.rowIndex = value;
	}

	int getGroupSize() {
		return groupSize;
	}

	void setGroupSize(int value) {
		this.groupSize = value;
	}

	int getRepeatCount() {
		return repeatCount;
	}

	void setRepeatCount(int value) {
		this.repeatCount = value;
	}

	Color getBackgroundColor() {
		return backgroundColor;
	}

	void setBackgroundColor(Color value) {
		this.backgroundColor = value;
	}

	BorderStyle2 getBorderStyle() {
		return borderStyle;
	}

	void setBorderStyle(BorderStyle2 value) {
		this.borderStyle = value;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean value) {
		this.visible = value;
	}

	int getIndent() {
		return indent;
	}

	void setIndent(int value) {
		this.indent = value;
	}

	boolean isNoWrap() {
		return noWrap;
	}

	void setNoWrap(boolean value) {
		this.noWrap = value;
	}

	boolean isKeepTogether() {
		return keepTogether;
	}

	void setKeepTogether(boolean value) {
		this.keepTogether = value;
	}

	boolean isBordered() {
		return bordered;
	}

	void setBordered(boolean value) {
		this.bordered = value;
	}

	float getRotation() {
		return rotation;
	}

	void setRotation(float value) {
		this.rotation = value;
	}

}
