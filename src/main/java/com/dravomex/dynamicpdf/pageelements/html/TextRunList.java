/*
 * Keeps glyph runs with their font families in five parallel arrays indexed by run position, with
 * count as the next free slot. The constructor and addRun fill a slot with the run, its font, a
 * start of 0 and the run's length. Widths are filled separately through setWidth. The arrays
 * double together when full, and the getters return the backing arrays, which can be longer than
 * count.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.text.GlyphRun2;

public class TextRunList {
	private GlyphRun2[] textRuns = new GlyphRun2[1];
	private FontFamily2[] fonts = new FontFamily2[1];
	private int count = 0;
	private float[] widths = new float[1];
	private int[] starts = new int[1];
	private int[] lengths = new int[1];

	/**
	 * run must not be null because its length is read here; the initial arrays hold exactly this
	 * one run.
	 */
	public TextRunList(GlyphRun2 run, FontFamily2 font) {
		this.textRuns[count] = run;
		this.fonts[count] = font;
		this.starts[count] = 0;
		this.lengths[count] = run.getLength();
		count++;
	}

	void addRun(GlyphRun2 run, FontFamily2 font) {
		// Capacity grows 1, 2, 4, 8 as runs are added. growArrays doubles all five arrays
		// together, so checking these two covers the rest while their lengths match.
		if (count == this.textRuns.length && count == this.fonts.length) {
			growArrays();
		}

		this.textRuns[count] = run;
		this.fonts[count] = font;
		this.starts[count] = 0;
		this.lengths[count] = run.getLength();
		count++;

	}

	/**
	 * The slot stays counted and keeps its run and width; only the font, start and length are
	 * reset.
	 */
	void clearRun(int index) {
		this.fonts[index] = null;
		this.starts[index] = 0;
		this.lengths[index] = 0;
	}

	/**
	 * index must be below the widths array length, since only the array's own bounds check
	 * applies.
	 */
	void setWidth(float width, int index) {
		this.widths[index] = width;
	}

	private void growArrays() {
		// Slots past the old length stay null or 0 until addRun fills them.
		GlyphRun2[] textRunsTmp = new GlyphRun2[textRuns.length * 2];
		FontFamily2[] fontsTmp = new FontFamily2[fonts.length * 2];
		float[] widthsTmp = new float[widths.length * 2];
		int[] startsTmp = new int[starts.length * 2];
		int[] lengthsTmp = new int[lengths.length * 2];

		System.arraycopy(textRuns, 0, textRunsTmp, 0, textRuns.length);
		textRuns = textRunsTmp;
		System.arraycopy(fonts, 0, fontsTmp, 0, fonts.length);
		fonts = fontsTmp;
		System.arraycopy(widths, 0, widthsTmp, 0, widths.length);
		widths = widthsTmp;
		System.arraycopy(starts, 0, startsTmp, 0, starts.length);
		starts = startsTmp;
		System.arraycopy(lengths, 0, lengthsTmp, 0, lengths.length);
		lengths = lengthsTmp;
	}

	GlyphRun2[] getTextRuns() {
		return textRuns;
	}

	/**
	 * addRun compares count only with the lengths of textRuns and fonts, and it writes starts and
	 * lengths at that same index.
	 */
	void setTextRuns(GlyphRun2[] value) {
		this.textRuns = value;
	}

	FontFamily2[] getFonts() {
		return fonts;
	}

	void setFonts(FontFamily2[] value) {
		this.fonts = value;
	}

	float[] getWidths() {
		return widths;
	}

	void setWidths(float[] value) {
		this.widths = value;
	}

	int[] getStarts() {
		return starts;
	}

	void setStarts(int[] value) {
		this.starts = value;
	}

	int[] getLengths() {
		return lengths;
	}

	void setLengths(int[] value) {
		this.lengths = value;
	}

}
