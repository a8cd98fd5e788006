package com.dravomex.dynamicpdf.text;

import java.io.RandomAccessFile;

public class LongLocationTable extends GlyphLocationTable {

	/**
	 *<p>This class extends from GlyphLocationTable. It handles the glyph locations
	 *when the font uses long 4 byte entries to represent the glyph locations.
	 *</p>*/
	public LongLocationTable(int numberOfGlyphs, RandomAccessFile font, 
			byte[] buffer, int offset) {
		super(numberOfGlyphs, font,buffer,offset);
		int loops =0;
		for(; loops < numberOfGlyphs; loops++)
		{
			getGlyphLocations()[loops] = readInt(loops*4);
			if(ContentStream.loopGuard!=0)
				break;
		}
	}
	/**
	 *<p>Method draws the raw PDF objects representing the glyph location table information 
	 *in long format.</p>
	**/
	public void draw(ContentStream objects)
	{
		objects.align();
		int i = (4 * (objects.getOffsets().length + 1));

		objects.writeXrefEntry(8,i);
		objects.reserve(i);
		int currentObjectStm = objects.getObjectNumber();
		i = objects.getPosition() - 4;
		objects.writeInt(i, currentObjectStm);
		i-=4;
		// Write the entries backwards, carrying the last valid offset over negative ones.
		for(int j = objects.getOffsets().length - 1; j >= 0; j--)
		{
			if(currentObjectStm != objects.getOffsets()[j] && objects.getOffsets()[j] >= 0)
			{
				currentObjectStm = objects.getOffsets()[j];
			}
			objects.writeInt(i, currentObjectStm);
			i-=4;
			if(ContentStream.loopGuard != 0)
				break;
		}
	}
}
