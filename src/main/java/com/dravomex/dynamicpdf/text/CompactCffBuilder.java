package com.dravomex.dynamicpdf.text;

/**
 * Writes a CFF font program from its parts, in the order the format gives them: header, Name
 * INDEX, Top DICT INDEX, String INDEX, Global Subr INDEX, charset and encoding, FDSelect,
 * CharStrings INDEX, Font DICT INDEX, the Private DICTs and the local subroutines.
 */
class CompactCffBuilder
{
	private ByteStreamBuffer stream;
	private OffsetTable nameIndex;
	private OffsetTable topDictIndex;
	private OffsetTable stringIndex;
	private OffsetTable globalSubrIndex;
	private CrossRefTable encoding;
	private CmapSubtable fdSelect;
	private OffsetTable charStringsIndex;
	private OffsetTable fdArrayIndex;
	private byte[][] privateData;
	private OffsetTable[] localSubrs;

	CompactCffBuilder(ByteStreamBuffer stream, OffsetTable nameIndex, OffsetTable topDictIndex,
		OffsetTable stringIndex, OffsetTable globalSubrIndex, CrossRefTable encoding,
		CmapSubtable fdSelect, OffsetTable charStringsIndex, OffsetTable fdArrayIndex,
		byte[][] privateData, OffsetTable[] localSubrs)
	{
		this.stream = stream;
		this.nameIndex = nameIndex;
		this.topDictIndex = topDictIndex;
		this.stringIndex = stringIndex;
		this.globalSubrIndex = globalSubrIndex;
		this.encoding = encoding;
		this.fdSelect = fdSelect;
		this.charStringsIndex = charStringsIndex;
		this.fdArrayIndex = fdArrayIndex;
		this.privateData = privateData;
		this.localSubrs = localSubrs;
	}

	void write()
	{
		stream.writeBytes(CffFont.getEmptyBytes());
		nameIndex.write(stream);
		topDictIndex.write(stream);
		stringIndex.write(stream);
		globalSubrIndex.write(stream);
		encoding.writeTo(stream);
		fdSelect.write(stream);
		charStringsIndex.write(stream);
		if (fdArrayIndex != null)
			fdArrayIndex.write(stream);
		for (byte[] data : privateData)
			stream.writeBytes(data);
		for (OffsetTable subrs : localSubrs)
		{
			if (subrs != null)
				subrs.write(stream);
		}
	}
}
