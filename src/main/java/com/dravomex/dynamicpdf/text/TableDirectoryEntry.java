package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * One entry of a WOFF2 table directory, read from the reader's current position: the table's tag
 * (one of the format's known tags or an explicit one), its transformation and its lengths.
 */
class TableDirectoryEntry
{
	/** The tags a WOFF2 entry names by index, in the order the format gives them. */
	private static final String KNOWN_TAGS = "cmapheadhheahmtxmaxpnameOS/2postcvt fpgmglyflocaprepCFF VORGEBDTEBLCgasp"
		+ "hdmxkernLTSHPCLTVDMXvheavmtxBASEGDEFGPOSGSUBEBSCJSTFMATHCBDTCBLCCOLRCPALSVG sbixacntavarbdatbloc"
		+ "bslncvarfdscfeatfmtxfvargvarhstyjustlcarmortmorxopbdproptrakZapfSilfGlatGlocFeatSill";

	private String name;
	private int transformation;
	private int origLength;
	private int transformLength;
	private int start;

	TableDirectoryEntry(BigEndianTiffReader parser)
	{
		RandomAccessSource file = parser.getFile();
		int flags = file.read();
		if ((flags & 0x3F) == 0x3F)
		{
			char[] tag = new char[4];
			for (int i = 0; i < 4; i++)
				tag[i] = (char) file.read();
			name = new String(tag);
		}
		else
		{
			name = KNOWN_TAGS.substring((flags & 0x3F) * 4, (flags & 0x3F) * 4 + 4);
		}
		transformation = (flags >> 6) & 3;
		origLength = readBase128(file);
		// glyf and loca are transformed when the version is 0, every other table when it is not
		boolean glyfOrLoca = name.equals("glyf") || name.equals("loca");
		if (glyfOrLoca ? transformation == 0 : transformation != 0)
			transformLength = readBase128(file);
	}

	private static int readBase128(RandomAccessSource file)
	{
		int value = 0;
		for (int i = 0; i < 5; i++)
		{
			int b = file.read();
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0)
				break;
		}
		return value;
	}

	String getName()
	{
		return name;
	}

	int getPreprocessingTransformation()
	{
		return transformation;
	}

	int getOrigLength()
	{
		return origLength;
	}

	int getTransformLength()
	{
		return transformLength;
	}

	int getStart()
	{
		return start;
	}

	void setStart(int start)
	{
		this.start = start;
	}
}
