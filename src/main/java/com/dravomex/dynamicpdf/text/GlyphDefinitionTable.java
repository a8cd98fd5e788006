/*
 * Reads a GDEF table and builds glyph class definitions, mark attachment classes and mark glyph
 * sets from its header offsets; get_glyph_props then turns these into glyph property flags. Only
 * the first constructor parses the header, so tables made by the other two keep null definitions
 * and get_glyph_props returns -1 for them. draw and writeTo copy the stored bytes into a
 * FontFileStream, with and without a table record.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class GlyphDefinitionTable extends FontData {

	int glyphClassDefOffset;
	int markAttachClassDefOffset;
	int markGlyphSetsDefOffset;

	ClassDef glyphClassDef;
	ClassDef markAttachClassDef;
	CoverageList markGlyphSets;

	private static byte[] tableTag = new byte[] { (byte) 'G', (byte) 'D', (byte) 'E', (byte) 'F' };

	public GlyphDefinitionTable(RandomAccessSource rf, byte[] tag, int tagOffset) {
		super(rf, tag, tagOffset);

		int minorVersion = readUShort(2);
		this.glyphClassDefOffset = readUShort(4);

		this.markAttachClassDefOffset = readUShort(10);

		// The mark glyph sets offset at byte 12 exists only from minor version 2; earlier tables
		// leave it 0, which parseMarkGlyphSets skips.
		if (minorVersion >= 0x0002) {
			markGlyphSetsDefOffset = readUShort(12);
		}
		parseGlyphClassDef();
		parseMarkAttachClassDef();
		parseMarkGlyphSets();
	}

	public GlyphDefinitionTable(BigEndianTiffReader rf, byte[] tag, int tagOffset) {
		super(rf, tag, tagOffset);
	}

	public GlyphDefinitionTable(RandomAccessSource rf, byte[] tag, int tagOffset, int estimatedSize) {
		super(rf, tag, tagOffset, estimatedSize);
	}

	private void parseGlyphClassDef() {
		// Offset 0 means absent; only offsets past the header field that holds them are parsed,
		// here past byte 5.
		if (this.glyphClassDefOffset != 0) {
			if (this.glyphClassDefOffset > 5) {
				this.glyphClassDef = SubtableFactory.createMarkSubtable(this.glyphClassDefOffset, this);
			}
		}
	}

	private void parseMarkAttachClassDef() {
		if (this.markAttachClassDefOffset != 0) {
			if (this.markAttachClassDefOffset > 11) {
				this.markAttachClassDef = SubtableFactory.createMarkSubtable(this.markAttachClassDefOffset, this);
			}
		}
	}

	private void parseMarkGlyphSets() {
		if (this.markGlyphSetsDefOffset != 0) {
			if (this.markGlyphSetsDefOffset > 13) {
				this.markGlyphSets = new CoverageList(this.markGlyphSetsDefOffset, this);
			}
		}
	}

	public void draw(FontFileStream file, int tableIndex) {
		file.setNextWord();
		file.writeRecord(tableIndex, this.getData().length, tableTag);
		file.write(this.getData());
	}

	void writeTo(FontFileStream file) {
		file.setNextWord();
		file.write(this.getData());
	}

	ClassDef getGlyphClassDef() {
		return this.glyphClassDef;
	}

	ClassDef getMarkAttachClassDef() {
		return this.markAttachClassDef;
	}

	CoverageList getMarkGlyphSets() {
		return markGlyphSets;
	}

	public boolean has_glyph_classes() {
		return this.getGlyphClassDef() != null;
	}

	/**
	 * Maps GDEF class 1 (base) to 2, class 2 (ligature) to 4, class 3 (mark) to 8 with the mark
	 * attachment class in bits 8 and up, and any other class to 0.
	 */
	public short get_glyph_props(int glyph) {
		// not loaded?
		if (this.glyphClassDef == null) {
			return -1;
		}

		int klass = this.glyphClassDef.classOf(glyph);
		switch (klass) {
		case 1:
			return 2;

		case 3:
			{
				if (this.markAttachClassDef != null) {
					klass = this.markAttachClassDef.classOf(glyph);
					// A glyph the attachment classes do not cover counts as class 0; attachment
					// class 2 gives 0x208, and with no attachment table klass is still 3, giving 8
					// | 0x300.
					if (klass == -1) {
						klass = 0;
					}
				}

				return (short)(8 | (klass << 8));
			}

		case 2:
			return 4;

		default:
			return 0;
		}
	}

	/**
	 * Reports false for every glyph and offset.
	 */
	boolean isCaretPosition(int base, int offset) {
		return false;
	}
}
