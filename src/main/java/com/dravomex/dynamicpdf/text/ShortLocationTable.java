package com.dravomex.dynamicpdf.text;

import java.io.RandomAccessFile;

public class ShortLocationTable extends GlyphLocationTable {

	/**
	 *<p>This class extends from GlyphLocationTable. It handles the glyph locations
	 *when the font uses short 2 byte entries to represent the glyph locations.
	 *</p>*/
	public ShortLocationTable(int numberOfGlyphs, RandomAccessFile font, 
			byte[] buffer, int offset) {
		super(numberOfGlyphs, font,buffer,offset);
		int counter = 0;
		for(; counter < numberOfGlyphs; counter++)
		{
			getGlyphLocations()[counter] = readUnsignedShort(counter * 2) * 2;
			if(ContentStream.loopGuard!=0)
				break;
		}
	}
	/**
	 *<p>Method draws the raw PDF objects representing the glyph location table information 
	 *in short format.</p>
	**/
	public void draw(ContentStream objects)
	{
		objects.align();
		int i = (2 * (objects.getOffsets().length + 1));
		objects.writeXrefEntry(8,i);
		objects.reserve(i);
		int currentObjectStm = objects.getObjectNumber();
		i= objects.getPosition() -2;
		objects.writeShort(i, currentObjectStm);
		i-=2;
		// Write the entries backwards, carrying the last valid offset over negative ones.
		for(int j = objects.getOffsets().length - 1; j >= 0; j--) {
			if(currentObjectStm != objects.getOffsets()[j] && objects.getOffsets()[j] >= 0) {
				currentObjectStm = objects.getOffsets()[j];
			}
			objects.writeShort(i, (currentObjectStm / 2));
			i-=2;
			if(ContentStream.loopGuard != 0)
				break;
		}
		objects.align();
	}
}
