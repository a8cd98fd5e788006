package com.dravomex.dynamicpdf.text;

import java.io.RandomAccessFile;

public class MaxProfileTable extends TableReader{

	private int numberOfGlyphs;
	
	/**
	 *<p>The <code>MaxProfileTable</code> class reads the maximum profile (maxp) font table
	 * and takes the number of glyphs from it.
	 *</p>
	**/
	public MaxProfileTable(RandomAccessFile font,
			byte[] buffer,int offset) {
		super(font,buffer, offset);
		numberOfGlyphs = super.readUnsignedShort(4);
	}

	/**
	 *<p>Method draws the raw PDF objects representing the max profile table information.</p>
	**/
	public void draw(ContentStream objects)
	{
		objects.align();
		objects.writeXrefEntry(5,super.getData().length);
		objects.writeBytes(super.getData());
	}
	
	/**
	 * <p>Return the number of Glyphs in the font file. </p>
	 * @return the number of Glyphs in the font;
	 */
	public int getNumberOfGlyphs()
	{
		return numberOfGlyphs;
	}
}
