/*
 * Holds an x value, a y value and an advance, either given directly or read as three 16-bit fields
 * through a shared IntHolder cursor.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

public class Measurement {
	private int xValue;

	private int yValue;

	private short advance;

	public Measurement(CmapTable2 cmap2, int unitsPerEm, IntHolder pos) {
		xValue = cmap2.readUShort(pos.value);
		pos.value += 2;
		yValue = cmap2.readUShort(pos.value);
		pos.value += 2;
		// The raw signed advance is scaled to 1000 units per em, half an em is added for rounding,
		// and the sum is negated; with unitsPerEm 2048 and raw 1024 it gives -500.
		advance = ((short) (-((unitsPerEm / 2) + cmap2.readShort(pos.value) * 1000) / unitsPerEm));
		pos.value += 2;
	}

	public Measurement(int xValue, int yValue, short advance) {
		this.xValue = xValue;
		this.yValue = yValue;
		this.advance = advance;
	}

	public Measurement(int xValue, int yValue, int advance) {
		this.xValue = xValue;
		this.yValue = yValue;
		this.advance = (short) advance;
	}

	public int getX() {
		return xValue;
	}

	public int getY() {
		return yValue;
	}

	public float getAdvance() {
		return advance;
	}

}
