package com.dravomex.dynamicpdf.text;

/**
 * Internal class for drawing methods.
 * 
 * 
 */
class GlyphMetrics {
	private byte kind;

	byte getKind() {
		return kind;
	}

	void setKind(byte value) {
		kind = value;
	}

	private byte style;

	byte getStyle() {
		return style;
	}

	void setStyle(byte value) {
		style = value;
	}

	private byte mode;

	byte getMode() {
		return mode;
	}

	void setMode(byte value) {
		mode = value;
	}

	private int offsetX;

	int getOffsetX() {
		return offsetX;
	}

	void setOffsetX(int value) {
		offsetX = value;
	}

	private int offsetY;

	int getOffsetY() {
		return offsetY;
	}

	void setOffsetY(int value) {
		offsetY = value;
	}

	private byte scaleX;

	byte getScaleX() {
		return scaleX;
	}

	void setScaleX(byte value) {
		scaleX = value;
	}

	private byte scaleY;

	byte getScaleY() {
		return scaleY;
	}

	void setScaleY(byte value) {
		scaleY = value;
	}

	/**
	 * Constructs a new GlyphMetrics object.
	 */
	GlyphMetrics(byte kind, byte style, byte mode, int offsetX,
			int offsetY, byte scaleX, byte scaleY) {
		this.kind = kind;
		this.style = style;
		this.mode = mode;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Converts from our internal storage to actual x coordinate.
	 * 
	 * @param point
	 *            Our X-coordinate
	 * @return The real-world X number
	 */
	int transformX(int point) {
		return ((point + getOffsetX()) * getScaleX());
	}

	/**
	 * Converts from our internal storage to actual y coordinate.
	 * 
	 * @param point
	 *            Our Y-coordinate
	 * @return The real-world Y number
	 */
	int transformY(int point) {
		return ((point + getOffsetY()) * getScaleY());
	}
}
