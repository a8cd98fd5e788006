/*
 * Reads a CFF font program from a random-access source and can write it back out whole or as a
 * rebuilt subset. Each constructor sets baseOffset and then calls parseFont. parseFont checks the
 * header, reads four INDEXes, scans the top dict for offsets, and then reads the tables those
 * offsets point to. Because each reader seeks to an offset the top dict scan stored, parsing has
 * to run in that order. executeCharString is the shared DICT tokenizer for every dict scan and
 * leaves operands and the operator in an InstructionState. write sends the parsed tables to a
 * ByteStreamBuffer or, for subsets, hands rebuilt ones to CompactCffBuilder.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CffFont
{
	/**
	 * Filled once by the static block; slots 0, 1, 3 and 4 are exception messages, slot 6 is a
	 * charset name, and slots 2 and 5 are appended to the string table in buildCharStrings.
	 */
	private static final String[] strings;
	/**
	 * CFF defines 391 standard strings, so a string ID at or above this count indexes the font's
	 * own string INDEX; the literal 391 used elsewhere carries the same meaning.
	 */
	private final int standardStringCount = 391;
	/**
	 * Zero-length array written first in unsubset output and returned by getEmptyBytes.
	 */
	private static byte[] EMPTY_BYTES;

	static
	{
		// Prefilled so that any slot no segment reaches still holds a non-null string.
		String[] items = new String[7];
		java.util.Arrays.fill(items, "");
		int itemIndex = 0;
		{
			String encoded = "";
			int end = encoded.length();
			// Segments are read one after another: the first length comes from this initial value,
			// and each later length is the char right after the previous segment. A length of 25
			// takes chars 0–24, char 25 holds the next length, and the next segment starts at 26.
			char mask = (char)25;
			int sizeMask = 14;
			int i = -1;
			while (!encoded.isEmpty())
			{
				i++;
				String segment = encoded.substring(i, i + mask);
				segment = decodeString(sizeMask, decodeChars(segment));
				items[itemIndex++] = segment;
				if ((i += mask) >= end)
					break;
				mask = encoded.charAt(i);
			}
		}
		{
			String encoded = "";
			int end = encoded.length();
			char mask = (char)5;
			int sizeMask = 53;
			int i = -1;
			while (!encoded.isEmpty())
			{
				i++;
				String segment = encoded.substring(i, i + mask);
				segment = decodeString(sizeMask, decodeChars(segment));
				items[itemIndex++] = segment;
				if ((i += mask) >= end)
					break;
				mask = encoded.charAt(i);
			}
		}
		strings = items;
		EMPTY_BYTES = new byte[] { };
	}

	/**
	 * Four values from top dict operator 5, kept in operand order.
	 */
	int[] fontBBox;
	private String fontName;
	/**
	 * Position of the CFF header in the source; every seek in parseFont and the readers it calls
	 * adds this value.
	 */
	private int baseOffset;
	private int topDictSize;
	private int privateOffset;
	private int encodingOffset;
	private int charsetOffset;
	private int fdSelectOffset;
	private int fdArrayOffset;
	/**
	 * Hold one slot per dictionary that gives operator 18: a single slot filled from the top dict,
	 * or one per FD array entry once readCharStrings resizes them.
	 */
	private int[] charStringOffsets;
	private int[] charStringSizes;
	/**
	 * Set only when the top dict contains escaped operator 12 30.
	 */
	private boolean cidKeyed;
	private byte[] charsetData;
	private OffsetTable nameIndex;
	private OffsetTable topDictIndex;
	private OffsetTable stringIndex;
	private OffsetTable globalSubrIndex;
	private CrossRefTable encoding;
	private CmapSubtable fdSelect;
	private OffsetTable charStringsIndex;
	private OffsetTable fdArrayIndex;
	private byte[][] charStringData;
	private OffsetTable[] localSubrs;
	/**
	 * Reads two big-endian 32-bit values eight bytes past offset in fontData, baseOffset then
	 * topDictSize, and parses from file.
	 */
	CffFont(RandomAccessSource file, byte[] fontData, int offset)
		throws Exception
	{
		cidKeyed = false;
		fontBBox = new int[4];
		charsetData = null;
		charStringOffsets = new int[1];
		charStringSizes = new int[1];
		offset += 8;
		// The top byte is not masked, but << 24 drops its sign-extension bits, so bytes 00 00 01
		// 00 give 256.
		baseOffset = (fontData[offset++] << 24 | (fontData[offset++] & 0xFF) << 16 | (fontData[offset++] & 0xFF) << 8 | fontData[offset++] & 0xFF);
		topDictSize = (fontData[offset++] << 24 | (fontData[offset++] & 0xFF) << 16 | (fontData[offset++] & 0xFF) << 8 | fontData[offset++] & 0xFF);
		parseFont(file);
	}

	/**
	 * Takes only baseOffset from fontData and parses the TIFF reader's underlying source.
	 */
	CffFont(BigEndianTiffReader file, byte[] fontData, int offset)
		throws Exception
	{
		cidKeyed = false;
		fontBBox = new int[4];
		charsetData = null;
		charStringOffsets = new int[1];
		charStringSizes = new int[1];
		RandomAccessSource tiffFile = file.getFile();
		offset += 8;
		baseOffset = (fontData[offset++] << 24 | fontData[offset++] << 16 | fontData[offset++] << 8 | fontData[offset++]);
		parseFont(tiffFile);
	}

	/**
	 * Copies cffSize bytes from the source at offset into a buffer, then takes baseOffset from
	 * that buffer at index offset + 8.
	 */
	CffFont(RandomAccessSource file, byte[] fontData, int offset, int cffSize)
		throws Exception
	{
		byte[] cffData;
		cidKeyed = false;
		fontBBox = new int[4];
		charsetData = null;
		charStringOffsets = new int[1];
		charStringSizes = new int[1];
		cffData = new byte[cffSize];
		file.seek(offset);
		file.read(cffData, 0, cffSize);
		offset += 8;
		baseOffset = (cffData[offset++] << 24 | cffData[offset++] << 16 | cffData[offset++] << 8 | cffData[offset++]);
		parseFont(file);
	}

	/**
	 * Any Throwable, checked or not, leaves through rethrowUnchecked without wrapping.
	 */
	void write(ByteStreamBuffer stream, boolean isSubset)
	{
		try
		{
			// a null cached name lets each branch fall through into the following ones
			String cachedName = FontData.getCachedName();
			if (isSubset)
			{
				// CID-keyed fonts pass the parsed tables to CompactCffBuilder unchanged.
				if (cidKeyed)
				{
					(new CompactCffBuilder(stream, nameIndex, topDictIndex, stringIndex, globalSubrIndex, encoding, fdSelect, charStringsIndex, fdArrayIndex, charStringData, localSubrs)).write();
					if (cachedName != null)
						return;
				}
				// The first argument is the number of offsets in the string INDEX's offset array,
				// which is its total byte length divided by the offset width.
				TableBuilder stringTableBuilder = new TableBuilder(stringIndex.getValues().length / stringIndex.getOffsetSize(), stringIndex.getTailData().length);
				OffsetTable cffCharStrings = buildCharStrings(stringTableBuilder);
				OffsetTable cffTopDict = buildTopDict(stringTableBuilder);
				CmapSubtable cffFdSelect = new CmapSubtable((byte)10);
				(new CompactCffBuilder(stream, nameIndex, cffCharStrings, stringTableBuilder.build(), globalSubrIndex, encoding, cffFdSelect, charStringsIndex, cffTopDict, charStringData, localSubrs)).write();
				if (cachedName != null)
					return;
			}
			// Unsubset output repeats the tables in the order parseFont read them, with the
			// optional tables written only when parsing produced them.
			stream.writeBytes(EMPTY_BYTES);
			nameIndex.write(stream);
			topDictIndex.write(stream);
			stringIndex.write(stream);
			globalSubrIndex.write(stream);
			if (charsetData != null)
				stream.writeBytes(charsetData);
			encoding.writeTo(stream);
			if (fdSelect != null)
				fdSelect.write(stream);
			charStringsIndex.write(stream);
			if (fdArrayIndex != null)
				fdArrayIndex.write(stream);
			// With a cached name every byte of every dict's data is written; without one, both
			// loops stop after the first byte.
			for (int i = 0, count = charStringData.length; i < count; ++i)
			{
				for (int j = 0; j < charStringData[i].length; j++)
				{
					stream.writeByte(charStringData[i][j]);
					if (cachedName == null)
						break;
				}
				if (cachedName == null)
					break;
			}
			for (int i = 0; i < localSubrs.length; i++)
			{
				if (localSubrs[i] != null)
					localSubrs[i].write(stream);
				if (cachedName == null)
					break;
			}
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}

	// reads operands until the next operator is found
	static void executeCharString(IntHolder pos, byte[] code, InstructionState state)
		throws Exception
	{
		// Operands are stored from slot 0 up, and the flags byte counts them; the loop ends once a
		// byte sets a non-negative opcode.
		state.reset();
		int operand = 0;
		int cmd = 0;
		for (; state.getOpcode() < 0;)
		{
			cmd = code[pos.value++] & 0xFF;
			// Operator 29 is followed by a 4-byte big-endian integer.
			if (cmd == 29)
			{
				operand = ((code[pos.value++] & 0xFF) << 24 | (code[pos.value++] & 0xFF) << 16 | (code[pos.value++] & 0xFF) << 8 | code[pos.value++] & 0xFF);
				state.getOperands()[state.getFlags() & 0xFF] = operand;
				state.setFlags((byte)((state.getFlags() & 0xFF) + 1));
				continue;
			}
			// Operator 28 is followed by a 2-byte value; bytes 01 00 give 256.
			if (cmd == 28)
			{
				operand = ((code[pos.value++] & 0xFF) << 8) | (code[pos.value++] & 0xFF);
				state.getOperands()[state.getFlags() & 0xFF] = operand;
				state.setFlags((byte)((state.getFlags() & 0xFF) + 1));
				continue;
			}
			// A single byte encodes -107 to 107: byte 139 gives 0 and byte 32 gives -107.
			if (cmd >= 32 && cmd <= 246)
			{
				state.getOperands()[state.getFlags() & 0xFF] = (cmd - 139);
				state.setFlags((byte)((state.getFlags() & 0xFF) + 1));
				continue;
			}
			if (cmd >= 247 && cmd <= 250)
			{
				// Byte 247 followed by 0 gives 108, and byte 250 followed by 255 gives 1131.
				operand = ((cmd - 247) * 256) + (code[pos.value++] & 0xFF) + 108;
				state.getOperands()[state.getFlags() & 0xFF] = operand;
				state.setFlags((byte)((state.getFlags() & 0xFF) + 1));
				continue;
			}
			if (cmd >= 251 && cmd <= 254)
			{
				// Negative mirror of the range above: byte 251 followed by 0 gives -108.
				operand = -(((cmd - 251) * 256) + (code[pos.value++] & 0xFF)) - 108;
				state.getOperands()[state.getFlags() & 0xFF] = operand;
				state.setFlags((byte)((state.getFlags() & 0xFF) + 1));
				continue;
			}
			if (cmd == 30)
			{
				// real numbers are skipped and stored as -1
				boolean done = false;
				// A packed nibble stream; only the low nibble of each byte decides the stop, so
				// byte 0x1F ends the number.
				for (; !done;)
				{
					int nible = code[pos.value++] & 0xFF;
					isOperator(nible >> 4 & 0x0F);
					done = isOperator(nible & 0x0F);
				}
				state.getOperands()[state.getFlags()] = -1;
				state.setFlags((byte)(state.getFlags() + 1));
				continue;
			}
			// Byte 12 is an escape that joins with the next byte, so 12 30 becomes 3102. Bytes
			// 22–27, 31 and 255 fall in no branch and are skipped.
			if (cmd <= 21)
			{
				if (cmd == 12)
					state.setOpcode((cmd << 8 | code[pos.value++] & 0xFF));
				else
					state.setOpcode(cmd);
			}
		}
	}

	// true when the nibble ends a real number
	private static boolean isOperator(int nible)
		throws Exception
	{
		// 13 and 15 return true; digits 0–9 and 10, 11, 12 and 14 return false.
		switch (nible)
		{
			case 10:
			case 11:
			case 12:
			case 14:
				return false;
			case 15:
				return true;
		}
		if (nible >= 0 && nible <= 9)
			return false;
		return true;
	}

	private void parseFont(RandomAccessSource file)
		throws Exception
	{
		// The first two header bytes must be 1 and 0; the third is the header size and is used as
		// the jump to the name INDEX.
		file.seek(baseOffset);
		if (file.read() != 1 || file.read() != 0)
			throw new GeneratorException(strings[4]);
		file.seek(baseOffset + file.read());
		// The four INDEXes follow one another, so each constructor reads where the previous one
		// stopped.
		nameIndex = new OffsetTable(file);
		topDictIndex = new OffsetTable(file);
		stringIndex = new OffsetTable(file);
		globalSubrIndex = new OffsetTable(file);
		// The name and top dict are read only when the top dict INDEX has at least one entry.
		if (topDictIndex.getEntryCount() > 0)
		{
			try
			{
				// Falls back to ISO-8859-1 when the charset name in slot 6 is empty.
				fontName = new String(nameIndex.getTailData(), nameIndex.readOffset(0), nameIndex.readOffset(1), strings[6].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[6]);
				fontName = fontName.toString();
			}
			catch (UnsupportedEncodingException utfx)
			{
				throw new GeneratorException(strings[3] + utfx);
			}
			parseTopDict();
		}
		// The offset from top dict operator 17 locates the INDEX that becomes charStringsIndex,
		// which readEncoding and readFdSelect need for their glyph count.
		if (encodingOffset > 0)
		{
			file.seek(baseOffset + encodingOffset);
			charStringsIndex = new OffsetTable(file);
		}
		// The bytes between the two offsets are kept raw; privateOffset must not be less than
		// charsetOffset, or the array size is negative.
		if (charsetOffset > 0 && privateOffset > 0)
		{
			file.seek(baseOffset + charsetOffset);
			charsetData = new byte[privateOffset - charsetOffset];
			file.read(charsetData, 0, charsetData.length);
		}
		if (privateOffset > 0)
			readEncoding(file);
		if (cidKeyed)
		{
			if (fdSelectOffset > 0)
				readFdSelect(file);
			if (fdArrayOffset > 0)
			{
				file.seek(baseOffset + fdArrayOffset);
				fdArrayIndex = new OffsetTable(file);
			}
		}
		// parsePrivateDicts scans the dict bytes readCharStrings loads, so it has to run after it.
		readCharStrings(file);
		parsePrivateDicts(file);
	}

	private void parsePrivateDicts(RandomAccessSource file)
		throws Exception
	{
		int startOffset = 0;
		int endOffset = 0;
		// localSubrs lines up with charStringData by index, and null data entries leave their slot
		// empty.
		localSubrs = new OffsetTable[charStringData.length];
		InstructionState state = new InstructionState();
		IntHolder pos = new IntHolder(0);
		for (int i = 0; i < charStringData.length; i++)
		{
			if (charStringData[i] == null)
				continue;
			startOffset = 0;
			endOffset = charStringData[i].length;
			pos.value = startOffset;
			while (startOffset < endOffset)
			{
				executeCharString(pos, charStringData[i], state);
				startOffset = pos.value;
				switch (state.getOpcode())
				{
					case 19:
						// Operator 19's operand is relative to the start of that dict, so a dict
						// at 2000 with operand 50 gives its subroutine INDEX at baseOffset + 2050.
						file.seek(baseOffset + charStringOffsets[i] + state.getOperands()[0]);
						localSubrs[i] = new OffsetTable(file);
						break;
				}
			}
		}
	}

	private void readCharStrings(RandomAccessSource file)
		throws Exception
	{
		if (cidKeyed)
		{
			// Every array is resized to one slot per FD array entry, and each entry's dict is read
			// separately.
			charStringData = new byte[fdArrayIndex.getEntryCount()][];
			charStringOffsets = new int[fdArrayIndex.getEntryCount()];
			charStringSizes = new int[fdArrayIndex.getEntryCount()];
			InstructionState state = new InstructionState();
			IntHolder pos = new IntHolder(0);
			for (int i = 0; i < fdArrayIndex.getEntryCount(); i++)
			{
				// Entry i's dict covers the bytes between offsets i and i+1 of the FD array INDEX.
				int startOffset = fdArrayIndex.readOffset(i);
				int endOffset = fdArrayIndex.readOffset(i + 1);
				pos.value = startOffset;
				while (startOffset < endOffset)
				{
					executeCharString(pos, fdArrayIndex.getTailData(), state);
					startOffset = pos.value;
					switch (state.getOpcode())
					{
						case 18:
							// Operator 18 gives the size first and the offset second.
							charStringOffsets[i] = state.getOperands()[1];
							charStringSizes[i] = state.getOperands()[0];
							charStringData[i] = new byte[charStringSizes[i]];
							file.seek(baseOffset + charStringOffsets[i]);
							file.read(charStringData[i], 0, charStringSizes[i]);
							break;
					}
				}
			}
		}
		else
		{
			// Without both a positive size and offset from the top dict, nothing is loaded and
			// charStringData stays null.
			if (charStringSizes[0] <= 0 || charStringOffsets[0] <= 0)
				return;
			charStringData = new byte[1][];
			charStringData[0] = new byte[charStringSizes[0]];
			file.seek(baseOffset + charStringOffsets[0]);
			file.read(charStringData[0], 0, charStringSizes[0]);
		}
	}

	private void readFdSelect(RandomAccessSource file)
		throws Exception
	{
		file.seek(baseOffset + fdSelectOffset);
		// Only formats 0 and 3 are accepted; any other first byte throws.
		byte format = (byte)file.read();
		fdSelect = new CmapSubtable(format);
		switch (format)
		{
			case 3:
				// Format 3 has a 16-bit range count, then each range as a 16-bit first glyph and
				// one FD byte, then a 16-bit sentinel stored through setLanguage.
				fdSelect.setLength(file.read() << 8 | file.read());
				fdSelect.setSegments(new GlyphRun[fdSelect.getLength()]);
				for (int i = 0; i < fdSelect.getLength(); i++)
					fdSelect.getSegments()[i] = new GlyphRun(file.read() << 8 | file.read(), (byte)file.read());
				fdSelect.setLanguage(file.read() << 8 | file.read());
				break;
			case 0:
				// Format 0 has one FD byte per glyph, counted by charStringsIndex.
				fdSelect.setGlyphIds(new byte[charStringsIndex.getEntryCount()]);
				for (int i = 0; i < charStringsIndex.getEntryCount(); i++)
					fdSelect.getGlyphIds()[i] = (byte)file.read();
				break;
			default:
				throw new GeneratorException(strings[1]);
		}
	}

	private void readEncoding(RandomAccessSource file)
		throws Exception
	{
		// Reads format 0, 1 or 2 at the offset from top dict operator 15.
		file.seek(baseOffset + privateOffset);
		byte format = (byte)file.read();
		int nRanges = 0;
		int counter = 0;
		// The first glyph is excluded from the ranges.
		int nLeft = charStringsIndex.getEntryCount() - 1;
		encoding = new CrossRefTable(format);
		switch (format)
		{
			case 1:
				// Each range covers count + 1 glyphs, so with 10 glyphs nLeft starts at 9, a range
				// of 4 leaves 4, and a range of 3 leaves 0, which ends the loop.
				while (nLeft > 0 && encoding.getEntryCount() < charStringsIndex.getEntryCount())
				{
					int start = file.read() << 8 | file.read();
					int nLeftWithDefault = file.read();
					encoding.addEntry(new CodeRun(start, nLeftWithDefault));
					nLeft -= nLeftWithDefault + 1;
				}
				break;
			case 2:
				while (nLeft > 0 && encoding.getEntryCount() < charStringsIndex.getEntryCount())
				{
					int start = file.read() << 8 | file.read();
					nRanges = file.read() << 8 | file.read();
					encoding.addEntry(new CodeRun(start, nRanges));
					nLeft -= nRanges + 1;
				}
				break;
			case 0:
				// Format 0 has one 16-bit entry for each glyph after the first.
				encoding.setIntEntries(new int[charStringsIndex.getEntryCount() - 1]);
				for (; counter < encoding.getIntEntries().length;)
					encoding.getIntEntries()[counter++] = file.read() << 8 | file.read();
				break;
			default:
				throw new GeneratorException(strings[0]);
		}
	}

	private void parseTopDict()
		throws Exception
	{
		int startOffset = 0;
		// Only the first top dict entry is scanned, from byte 0 up to offset 1.
		int endOffset = topDictIndex.readOffset(1);
		InstructionState state = new InstructionState();
		IntHolder pos = new IntHolder(startOffset);
		while (startOffset < endOffset)
		{
			executeCharString(pos, topDictIndex.getTailData(), state);
			startOffset = pos.value;
			switch (state.getOpcode())
			{
				case 5:
					fontBBox[0] = state.getOperands()[0];
					fontBBox[1] = state.getOperands()[1];
					fontBBox[2] = state.getOperands()[2];
					fontBBox[3] = state.getOperands()[3];
					break;
				case 15:
					privateOffset = state.getOperands()[0];
					break;
				case 16:
					charsetOffset = state.getOperands()[0];
					break;
				case 17:
					encodingOffset = state.getOperands()[0];
					break;
				case 18:
					charStringSizes[0] = state.getOperands()[0];
					charStringOffsets[0] = state.getOperands()[1];
					break;
				// 3102, 3108 and 3109 are escaped operators 12 30, 12 36 and 12 37, since 12 << 8
				// is 3072.
				case 3102:
					cidKeyed = true;
					break;
				case 3108:
					fdArrayOffset = state.getOperands()[0];
					break;
				case 3109:
					fdSelectOffset = state.getOperands()[0];
					break;
			}
		}
	}

	private OffsetTable buildTopDict(TableBuilder stringTableBuilder)
	{
		// Builds a one-entry INDEX with 1-byte offsets whose dict is two zero integers and
		// operator 18. The 11 body bytes give offsets 1 and 12.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		OffsetTable offsets = new OffsetTable();
		offsets.setEntryCount(1);
		offsets.setOffsetSize((byte)1);
		offsets.setValues(new byte[2]);
		offsets.writeOffset(0, 1 + stream.size());
		writeInt32(0, stream);
		writeInt32(0, stream);
		stream.write(18);
		offsets.writeOffset(offsets.getEntryCount(), 1 + stream.size());
		offsets.setTailData(stream.toByteArray());
		return offsets;
	}

	private OffsetTable buildCharStrings(TableBuilder stringTableBuilder)
		throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String cachedName = FontData.getCachedName();
		stringTableBuilder.appendString(strings[5]);
		stringTableBuilder.appendString(strings[2]);
		// 391 and 392 are the first IDs past the standard strings, given to the two strings
		// appended just above; together with 0 they are the operands of 12 30.
		writeInt32(391, stream);
		writeInt32(391 + 1, stream);
		writeInt32(0, stream);
		stream.write(12);
		stream.write(30);
		// 12 36 and 12 37 are written with operand 0.
		writeInt32(0, stream);
		stream.write(12);
		stream.write(36);
		writeInt32(0, stream);
		stream.write(12);
		stream.write(37);
		InstructionState state = new InstructionState();
		int srcIndex = 0;
		int endOffset = topDictIndex.readOffset(1);
		// With a cached name every top dict operator is handled; without one, the loop stops after
		// the first.
		while (srcIndex < endOffset)
		{
			int startOffset = srcIndex;
			IntHolder pos = new IntHolder(srcIndex);
			executeCharString(pos, topDictIndex.getTailData(), state);
			srcIndex = pos.value;
			switch (state.getOpcode())
			{
				// these operators are left out of the rebuilt dictionary
				case 16:
				case 3093:
				case 3102:
				case 3103:
				case 3104:
				case 3105:
				case 3106:
				case 3107:
				case 3108:
				case 3109:
				case 3110:
					if (cachedName != null)
						break;
				// With a cached name, operators 0–4 and 12 0 are rewritten so their string IDs
				// point into the new table, and the listed escaped operators and 16 produce
				// nothing.
				case 2:
					writeOperand(stringTableBuilder, stream, state.getOperands()[0], (byte)2);
					if (cachedName != null)
						break;
				case 3:
					writeOperand(stringTableBuilder, stream, state.getOperands()[0], (byte)3);
					if (cachedName != null)
						break;
				case 4:
					writeOperand(stringTableBuilder, stream, state.getOperands()[0], (byte)4);
					if (cachedName != null)
						break;
				case 3072:
					writeOperandPair(stringTableBuilder, stream, state.getOperands()[0], (byte)12, (byte)0);
					if (cachedName != null)
						break;
				case 1:
					writeOperand(stringTableBuilder, stream, state.getOperands()[0], (byte)1);
					if (cachedName != null)
						break;
				case 0:
					writeOperand(stringTableBuilder, stream, state.getOperands()[0], (byte)0);
					if (cachedName != null)
						break;
				default:
					// Any other operator is copied unchanged, from its first operand byte through
					// the operator.
					stream.write(topDictIndex.getTailData(), startOffset, srcIndex - startOffset);
			}
			if (cachedName == null)
				break;
		}
		OffsetTable result = new OffsetTable();
		result.setEntryCount(1);
		sizing:
		{
			// With a cached name the first width that fits is kept, so a 40-byte dict gets 1-byte
			// offsets and a 2-byte offset array.
			if (stream.size() < 255)
			{
				result.setOffsetSize((byte)1);
				if (cachedName != null)
					break sizing;
			}
			if (stream.size() < 65535)
			{
				result.setOffsetSize((byte)2);
				if (cachedName != null)
					break sizing;
			}
			if (stream.size() < 1048575)
			{
				result.setOffsetSize((byte)3);
				if (cachedName != null)
					break sizing;
			}
			result.setEntryCount(4);
		}
		result.setValues(new byte[(result.getEntryCount() + 1) * (result.getOffsetSize() & 0xFF)]);
		result.writeOffset(0, 1);
		result.writeOffset(1, stream.size());
		result.setTailData(stream.toByteArray());
		return result;
	}

	private void writeOperand(TableBuilder stringTableBuilder, ByteArrayOutputStream stream, int operand, byte opcode)
		throws Exception
	{
		String cachedName = FontData.getCachedName();
		// Custom IDs are renumbered to 391 plus the builder's current size, and their bytes are
		// copied from the source string INDEX. Operand 400 copies source entry 9.
		if (operand >= 391)
		{
			operand -= 391;
			writeInt32(391 + stringTableBuilder.size(), stream);
			stream.write(opcode & 0xFF);
			stringTableBuilder.append(stringIndex.getTailData(), stringIndex.readOffset(operand), stringIndex.readOffset(operand + 1) - stringIndex.readOffset(operand));
			if (cachedName != null)
				return;
		}
		writeInt32(operand, stream);
		stream.write(opcode & 0xFF);
	}

	private void writeOperandPair(TableBuilder stringTableBuilder, ByteArrayOutputStream stream, int operand, byte opcode, byte extraByte)
		throws Exception
	{
		String cachedName = FontData.getCachedName();
		// Same remapping as writeOperand, for a two-byte operator.
		if (operand >= 391)
		{
			operand -= 391;
			writeInt32(391 + stringTableBuilder.size(), stream);
			stream.write(opcode & 0xFF);
			stream.write(extraByte & 0xFF);
			stringTableBuilder.append(stringIndex.getTailData(), stringIndex.readOffset(operand), stringIndex.readOffset(operand + 1) - stringIndex.readOffset(operand));
			if (cachedName != null)
				return;
		}
		writeInt32(operand, stream);
		stream.write(opcode & 0xFF);
		stream.write(extraByte & 0xFF);
	}

	/**
	 * Always writes the five-byte DICT integer form; ByteArrayOutputStream keeps only the low 8
	 * bits of each write, so 391 becomes 29 00 00 01 87.
	 */
	private void writeInt32(int value, ByteArrayOutputStream stream)
	{
		stream.write(29);
		stream.write(value >> 24);
		stream.write(value >> 16);
		stream.write(value >> 8);
		stream.write(value);
	}

	boolean isCidKeyed()
	{
		return cidKeyed;
	}

	static byte[] getEmptyBytes()
	{
		return EMPTY_BYTES;
	}

	private static char[] decodeChars(String value)
	{
		// Only one-char values are XORed with '>'; longer ones pass through unchanged.
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '>';
		return chars;
	}

	private static String decodeString(int key, char[] data)
	{
		char[] chars = data;
		int dataLen = chars.length;
		int keyIdx = key;
		// Each char is XORed with the key combined with a mask chosen by its position modulo 7.
		// The result is interned.
		for (int i = 0; i < dataLen; i++)
		{
			int keyIdxMod = i % 7;
			int mask = 0;
			switch (keyIdxMod)
			{
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 62;
			}
			chars[i] ^= (char)(keyIdx ^ mask);
		}
		return (new String(chars)).intern();
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown)
		throws T
	{
		// The cast is erased, so the original Throwable propagates as is. The return type lets
		// callers write throw, so the compiler sees that path end.
		throw (T)thrown;
	}

}
