/*
 * Matches PaddedWordA line for line: it keeps font bytes loaded through FontData and emits them to
 * a FontFileStream as a tagged record plus the data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;

public class PaddedWordB extends FontData
{
	private static byte[] padding = new byte[] {};

	PaddedWordB (RandomAccessSource objReader, byte[] pobjData, int pnInputOffset)
	{
		super(objReader, pobjData, pnInputOffset);
	}

	PaddedWordB (BigEndianTiffReader objReader, byte[] pobjData, int pnInputOffset)
	{
		super(objReader, pobjData, pnInputOffset);
	}

	/**
	 * Unlike the other two constructors, this one forwards an explicit data length argument to
	 * FontData.
	 */
	PaddedWordB (RandomAccessSource objReader, byte[] pobjData, int pnInputOffset, int pnDataLength)
	{
		super(objReader, pobjData, pnInputOffset, pnDataLength);
	}
	
	public void draw(FontFileStream pobjStream, int pnTag)
	{
		pobjStream.setNextWord();
		pobjStream.writeRecord(pnTag, getData().length, padding);
		pobjStream.write(getData());
	}
}
