package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DecompressingInputStream;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public abstract class FontContainer {
	private boolean embed = true;
	private boolean subset = true;

	private static Random random;

	private boolean kerningEnabled = true;

	private boolean verticalEnabled = true;

	private short ascender;

	private short descender;

	private short lineGap;

	private int capHeight;

	public static byte[] text_Identity_H = new byte[0];

	public static byte[] text_ToUnicode = new byte[0];

	public static byte[] text_FontFile2 = new byte[0];

	public static byte[] text_FontFile3 = new byte[0];

	private TrueTypeNameTable nameTable;

	private PostScriptTable postTable;

	private CmapTable cmapTable;

	private HorizontalMetricsTable hmtxTable;

	private HeadTable headTable;

	private HorizontalHeaderTable hheaTable;

	private CountedTable maxpTable;

	private RecordListTable kernTable;

	private FontMetricsTable os2Table;

	private byte[] fontData;

	public int x_scale;
	public int y_scale;

	private GlyphDefinitionTable gdefTable;

	private LayoutTable2 gsubTable;

	private LayoutTable gposTable;

	private int index;

	private static final String[] names;

	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u0002';
		int pos = -1;
		// each part is preceded by its length
		while (!encoded.isEmpty()) {
			pos++;
			decoded[count++] = decodeString(28, decodeChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int length2 = encoded2.length();
		char partLength2 = '\u001d';
		int pos2 = -1;
		while (!encoded2.isEmpty()) {
			pos2++;
			decoded[count++] = decodeString(116, decodeChars(encoded2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= length2) {
				break;
			}
			partLength2 = encoded2.charAt(pos2);
		}
		names = decoded;
		random = new Random();
	}

	FontContainer() {
	}

	public static FontContainer parseFont(RandomAccessSource stream, HashMap map, String mappings, int offset) {
		try {
			FontContainer result = null;

			byte[] data = new byte[stream.length()];
			stream.read(data, 0, stream.length());

			stream.seek(offset + 4);

			int numTables = (stream.read() << 8) | stream.read();

			byte[] offsets = new byte[16 * numTables];

			stream.seek(offset + 12);

			stream.read(offsets, 0, 16 * numTables);

			int hhea = -1;
			int pclt = -1;
			int hmtx = -1;
			int cmap = -1;
			int loca = -1;
			int glyf = -1;
			int kern = -1;
			int cff = -1;
			int os2 = -1;
			int post = -1;
			int prep = -1;
			int gdef = -1;
			int gsub = -1;
			int gpos = -1;
			HeadTable headTable = null;
			CountedTable maxpTable = null;
			PaddedWordA cvtTable = null;
			RawTable prepTable = null;
			PaddedWordB fpgmTable = null;
			TrueTypeNameTable nameTable = null;
			PostScriptTable postTable = null;
			FontMetricsTable os2Table = null;
			LayoutTable2 gsubTable = null;
			GlyphDefinitionTable gdefTable = null;
			LayoutTable gposTable = null;
			for (int index = 0; index < offsets.length; index += 16) {
				try {
					// table tags read as little-endian integers
					switch (readIntLE(offsets, index)) {
					case 541476419: // "CFF "
						cff = index;
						break;
					case 544503395: // "cvt "
						cvtTable = new PaddedWordA(stream, offsets, index);
						break;
					case 841962319: // "OS/2"
						os2 = index;
						break;
					case 1112888135: // "GSUB"
						gsub = index;
						break;
					case 1178944583: // "GDEF"
						gdef = index;
						break;
					case 1397706823: // "GPOS"
						gpos = index;
						break;
					case 1414284112: // "PCLT"
						pclt = index;
						break;
					case 1633906540: // "loca"
						loca = index;
						break;
					case 1634035816: // "hhea"
						hhea = index;
						break;
					case 1684104552: // "head"
						headTable = new HeadTable(stream, offsets, index);
						break;
					case 1701667182: // "name"
						nameTable = new TrueTypeNameTable(stream, offsets, index, null);
						break;
					case 1719233639: // "glyf"
						glyf = index;
						break;
					case 1835495526: // "fpgm"
						fpgmTable = new PaddedWordB(stream, offsets, index);
						break;
					case 1852990827: // "kern"
						kern = index;
						break;
					case 1885433187: // "cmap"
						cmap = index;
						break;
					case 1885696624: // "prep"
						prepTable = new RawTable(stream, offsets, index);
						prep = index;
						break;
					case 1886937453: // "maxp"
						maxpTable = new CountedTable(stream, offsets, index);
						break;
					case 1953722224: // "post"
						post = index;
						break;
					case 2020896104: // "hmtx"
						hmtx = index;
						break;
					default:
						break;
					}
				}

				catch (GeneratorException e) {
					throw wrapException(e);
				}
			}

			if (headTable != null) {
				if (os2 != -1) {
					os2Table = new FontMetricsTable(stream, offsets, os2, headTable.getUnitsPerEmRaw());
				}
				if (post != -1) {
					postTable = new PostScriptTable(stream, offsets, post, headTable.getUnitsPerEmRaw());
				}
			}

			int platform = 0;
			int encoding = 0;
			if (mappings != null) {
				String[] arr = mappings.split(names[0]);
				if (arr.length >= 1 && arr[0] != null) {
					platform = Integer.parseInt(arr[0]);
				}

				if (arr.length >= 2 && arr[1] != null) {
					encoding = Integer.parseInt(arr[1]);
				}
			}

			// name table rebuilt from the data behind the loca table
			if (mappings != null && (platform < 11)) {
				int locaOffset = readInt(offsets, loca + 8);
				int locaEnd = locaOffset + readInt(offsets, loca + 12);
				int pad = 4 - locaOffset % 4;
				if (pad < 4) {
					int padded = locaOffset + pad;
				}
				if (locaOffset < 0 || locaEnd < locaOffset || locaEnd > stream.length()) {
					throw new GeneratorException("Invalid font table offset.");
				}
				int len = stream.length() - locaEnd;
				byte[] buffer = new byte[len];
				stream.seek(locaEnd);
				stream.read(buffer, 0, len);
				nameTable = new TrueTypeNameTable(stream, null, -1, buffer);
			}

			if (glyf != -1) // is true type
			{
				result = new TrueTypeFont();

			} else if (cff != -1) {
				result = new PostScriptFont();
			} else {
				throw new GeneratorException(names[3]);
			}

			result.headTable = headTable;
			result.maxpTable = maxpTable;
			result.nameTable = nameTable;
			result.postTable = postTable;
			result.os2Table = os2Table;
			result.fontData = data;
			result.hheaTable = new HorizontalHeaderTable(result.headTable.getUnitsPerEmRaw(), stream, offsets, hhea);

			if (pclt >= 0) {
				result.capHeight = new MaxExtentTable(result.headTable.getUnitsPerEmRaw(), stream, offsets, pclt)
						.getXMaxExtent();
			} else {
				result.capHeight = (short) (result.hheaTable.getAscender() * 0.73f);
			}

			try {
				if ((maxpTable) != null && (headTable) != null && (result.hheaTable != null)) {
					result.hmtxTable = new HorizontalMetricsTable(result.maxpTable.getCount(),
							result.headTable.getUnitsPerEmRaw(), result.hheaTable.getNumberOfHMetrics(), stream, offsets,
							hmtx);
				}
			} catch (GeneratorException e) {
				throw wrapException(e);
			}
			// cmap table rebuilt from the data between the prep and glyf tables
			if (mappings != null && prep != -1 && (platform < 10 || (platform == 10 && encoding < 9))) {
				int prepEnd = readInt(offsets, prep + 8) + readInt(offsets, prep + 12);
				int glyfOffset = readInt(offsets, glyf + 8);
				int pad = 4 - prepEnd % 4;
				if (pad < 4) {
					prepEnd += pad;
				}
				int remaining = 0;
				if (prepEnd > 0 && glyfOffset > 0)
					remaining = prepEnd <= glyfOffset ? glyfOffset - prepEnd : prepEnd - glyfOffset;
				if (remaining > 0 && (prepEnd > stream.length() || remaining > stream.length() - prepEnd)) {
					throw new GeneratorException("Invalid font table offset.");
				}
				byte[] buffer = new byte[remaining];
				stream.seek(prepEnd);
				stream.read(buffer, 0, remaining);
				result.cmapTable = new CmapTable(result.maxpTable.getCount(), stream, null, -1, buffer);
			} else if (cmap != -1 && result.maxpTable != null) {
				result.cmapTable = new CmapTable(result.maxpTable.getCount(), stream, offsets, cmap, null);
			}

			if (result.getOutlineType().getValue() == 0) {
				((TrueTypeFont) result).setCvtTable(cvtTable);
				((TrueTypeFont) result).setPrepTable(prepTable);
				((TrueTypeFont) result).setFpgmTable(fpgmTable);
				if (result.headTable.isLongOffsets()) {
					if (result.maxpTable != null)
						((TrueTypeFont) result).setLocaTable(new LongOffsetTable(result.maxpTable.getCount() + 1, stream,
								offsets, loca));
				} else {
					((TrueTypeFont) result).setLocaTable(new ShortOffsetTable(result.maxpTable.getCount() + 1, stream,
							offsets, loca));
				}

				if (cmap != -1 && result.cmapTable != null) {
					((TrueTypeFont) result)
							.setGlyphTable(new GlyphTable2(((TrueTypeFont) result).getLocaTable().getOffsets(),
									result.cmapTable.getCodeMap(), stream, offsets, glyf, result));
				} else if ((map != null && maxpTable != null)) {
					char[] mapping = new char[(maxpTable).getCount()];
					for (Integer key : (Set<Integer>) map.keySet()) {
						if (key >= 0 && key < mapping.length) {
							mapping[key] = (char) ((Long) map.get(key)).longValue();
						}
					}

					((TrueTypeFont) result).setGlyphTable(new GlyphTable2(
							((TrueTypeFont) result).getLocaTable().getOffsets(), mapping, stream, offsets, glyf, result));
				}
			} else if (result.getOutlineType().getValue() == 1) {
				((PostScriptFont) result).setCffTable(new CffFont(stream, offsets, cff));
			}
			try {
				if (headTable != null) {
					result.x_scale = result.y_scale = headTable.getUnitsPerEm();
				}

				result.ascender = result.hheaTable.getAscender();
				result.descender = result.hheaTable.getDescender();
				result.lineGap = result.hheaTable.getLineGap();

				if (result.ascender == 0 && result.descender == 0) {
					result.ascender = 900;
					result.descender = -220;
					if (result.capHeight == 0) {
						result.capHeight = 657;
					}

				}
			} catch (GeneratorException e) {
				throw wrapException(e);
			}
			if (kern >= 0) {
				result.kernTable = new RecordListTable(stream, offsets, kern, headTable.getUnitsPerEmRaw());
			}
			if (gdef != -1) {
				gdefTable = new GlyphDefinitionTable(stream, offsets, gdef);
			}

			if (gsub != -1) {
				gsubTable = new LayoutTable2(stream, offsets, gsub, gdefTable);
			}

			if (gpos != -1) {
				gposTable = new LayoutTable(stream, offsets, gpos, gdefTable, result.hmtxTable);
			}

			result.gsubTable = gsubTable;
			result.gdefTable = gdefTable;
			result.gposTable = gposTable;

			return result;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public static String[] readNameTables(RandomAccessSource stream, int[] offsets) {
		String[] nameArray = new String[offsets.length];
		String num = FontData.getCachedName();
		byte[] data = new byte[stream.length()];
		stream.read(data, 0, stream.length());
		for (int arrayIndex = 0; arrayIndex < offsets.length; arrayIndex++) {

			int ns = offsets[arrayIndex];
			stream.seek(4 + ns);
			int tables = (stream.read() << 8) | stream.read();

			byte[] dir = new byte[16 * tables];
			stream.seek(ns + 12);
			stream.read(dir, 0, 16 * tables);
			for (int i = 0; i < dir.length; i += 16) {
				switch (readIntLE(dir, i)) {
				case 1701667182: { // "name"
					try {
						nameArray[arrayIndex] = new TrueTypeNameTable(stream, dir, i, null).getPostScriptName();
					} catch (java.io.UnsupportedEncodingException e) {
						throw rethrow(e);
					}
				}
					break;
				}
				if ((num) == null)
					break;
			}
			if ((num) == null)
				break;
		}
		return nameArray;
	}

	public static int readInt(byte[] b, int i) {
		return (b[i++] & 0xff) * 256 * 256 * 256 + (b[i++] & 0xff) * 256 * 256 + (b[i++] & 0xff) * 256
				+ (b[i] & 0xff);
	}

	public static FontContainer parseTiffFont(BigEndianTiffReader parser) throws Exception {
		byte[] data = new byte[parser.getFile().length()];
		String num = FontData.getCachedName();
		parser.getFile().read(data, 0, parser.getFile().length());

		int tables = parser.readShort(12);

		byte[] dir = new byte[20 * tables];
		parser.getFile().seek(44);
		parser.getFile().read(dir, 0, 20 * tables);
		int hhea = -1;
		int pclt = -1;
		int hmtx = -1;
		int cmap = -1;
		int loca = -1;
		int glyf = -1;
		int kern = -1;
		int cff = -1;
		int os2 = -1;
		int post = -1;
		int gdef = -1;
		int gsub = -1;
		int gpos = -1;
		int count = 0;
		HeadTable head = null;
		CountedTable maxpTable = null;
		PaddedWordA cvtTable = null;
		RawTable prepTable = null;
		PaddedWordB fpgmTable = null;
		TrueTypeNameTable nameTable = null;
		PostScriptTable postTable = null;
		FontMetricsTable os2Table = null;
		GlyphDefinitionTable gdefTable = null;
		LayoutTable gposTable = null;
		LayoutTable2 gsubTable = null;
		for (int i = 0; i < dir.length; i += 20) {
			switch (readIntLE(dir, i)) {
			case 1684104552: // "head"
				head = new HeadTable(parser, dir, i);
				count++;
				if ((num) == null) {
					Enums.setRegistry(new Enums[5]);
				} else {
					break;
				}
			case 1634035816: // "hhea"
				hhea = i;
				if ((num) != null)
					break;
			case 1633906540: // "loca"
				loca = i;
				if ((num) != null)
					break;
			case 1886937453: // "maxp"
				maxpTable = new CountedTable(parser, dir, i);
				count++;
				if ((num) != null)
					break;
			case 544503395: // "cvt "
				cvtTable = new PaddedWordA(parser, dir, i);
				if ((num) != null)
					break;
			case 1885696624: // "prep"
				prepTable = new RawTable(parser, dir, i);
				count++;
				if ((num) != null)
					break;
			case 1719233639: // "glyf"
				glyf = i;
				if ((num) != null)
					break;
			case 2020896104: // "hmtx"
				hmtx = i;
				if ((num) != null)
					break;
			case 1835495526: // "fpgm"
				fpgmTable = new PaddedWordB(parser, dir, i);
				if ((num) != null)
					break;
			case 1701667182: // "name"
				nameTable = new TrueTypeNameTable(parser, dir, i);
				count++;
				if ((num) != null)
					break;
			case 1953722224: // "post"
				post = i;
				if ((num) != null)
					break;
			case 1414284112: // "PCLT"
				pclt = i;
				if ((num) != null)
					break;
			case 1885433187: // "cmap"
				cmap = i;
				if ((num) != null)
					break;
			case 1852990827: // "kern"
				kern = i;
				if ((num) != null)
					break;
			case 541476419: // "CFF "
				cff = i;
				if ((num) != null)
					break;
			case 841962319: // "OS/2"
				os2 = i;
				if ((num) != null)
					break;
			case 1178944583: // "GDEF"
				gdef = i;
				if ((num) != null)
					break;
			case 1112888135: // "GSUB"
				gsub = i;
				if ((num) != null)
					break;
			case 1397706823: // "GPOS"
				gpos = i;
				break;
			default:
				break;
			}
			if ((num) == null)
				break;
		}
		if (os2 != -1) {
			os2Table = new FontMetricsTable(parser, dir, os2, (head).getUnitsPerEmRaw());
			count++;
		}

		if (post != -1) {
			postTable = new PostScriptTable(parser, dir, post, head.getUnitsPerEmRaw());
			count++;
		}

		FontContainer result = null;
		if (glyf != -1) {
			result = new TrueTypeFont();
			count++;
		} else if (cff != -1) {
			result = new PostScriptFont();
		} else {
			throw new GeneratorException(names[5]);
		}

		try {
			result.headTable = head;
			result.maxpTable = maxpTable;
			result.nameTable = nameTable;
			result.postTable = postTable;
			result.os2Table = os2Table;
			result.gdefTable = gdefTable;
			result.gposTable = gposTable;
			result.gsubTable = gsubTable;
			result.fontData = data;

			if (hhea != -1) {
				result.hheaTable = new HorizontalHeaderTable(result.headTable.getUnitsPerEmRaw(), parser, dir, hhea);
				count++;
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}

		if (pclt >= 0) {
			result.capHeight = new MaxExtentTable(result.headTable.getUnitsPerEmRaw(), parser, dir, pclt)
					.getXMaxExtent();
			if (num == null)
				result.capHeight = (short) (result.hheaTable.getAscender() * 0.73f);
		} else {
			result.capHeight = (short) (result.hheaTable.getAscender() * 0.73f);
		}

		try {
			if (hmtx != -1) {
				result.hmtxTable = new HorizontalMetricsTable(result.maxpTable.getCount(),
						result.headTable.getUnitsPerEmRaw(), result.hheaTable.getNumberOfHMetrics(), parser, dir,
						hmtx);
				count++;
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}

		try {
			if (cmap != -1) {
				result.cmapTable = new CmapTable(result.maxpTable.getCount(), parser, dir, cmap);
				count++;
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}

		try {
			if (result.getOutlineType() == OutLineType.TRUE_TYPE_OUTLINE) {
				((TrueTypeFont) result).setCvtTable(cvtTable);
				((TrueTypeFont) result).setPrepTable(prepTable);
				((TrueTypeFont) result).setFpgmTable(fpgmTable);
				if (loca != -1) {
					if (result.headTable.isLongOffsets()) {
						((TrueTypeFont) result)
								.setLocaTable(new LongOffsetTable(result.maxpTable.getCount() + 1, parser, dir, loca));
						if (num == null)
							((TrueTypeFont) result).setLocaTable(
									new ShortOffsetTable(result.maxpTable.getCount() + 1, parser, dir, loca));
					} else {
						((TrueTypeFont) result)
								.setLocaTable(new ShortOffsetTable(result.maxpTable.getCount() + 1, parser, dir, loca));
					}

					count++;
				}

				((TrueTypeFont) result)
						.setGlyphTable(new GlyphTable2(((TrueTypeFont) result).getLocaTable().getOffsets(),
								result.cmapTable.getCodeMap(), parser, dir, glyf));
			} else if (result.getOutlineType() == OutLineType.POST_SCRIPT_OUTLINE) {
				((PostScriptFont) result).setCffTable(new CffFont(parser, dir, cff));
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}
		try {
			result.ascender = result.getHheaTable().getAscender();
			result.descender = result.getHheaTable().getDescender();
			result.lineGap = result.getHheaTable().getLineGap();
			if (result.ascender == 0 && result.descender == 0) {
				result.ascender = 900;
				result.descender = -220;
				if (result.capHeight == 0) {
					result.capHeight = 657;
				}

			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}
		try {
			if (kern >= 0) {
				result.kernTable = new RecordListTable(parser, dir, kern, result.headTable.getUnitsPerEmRaw());
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}

		if (gdef != -1) {
			gdefTable = new GlyphDefinitionTable(parser, dir, gdef);
			count++;
		}

		if (gsub != -1) {
			gsubTable = new LayoutTable2(parser, dir, gsub, gdefTable);
			count++;
		}

		if (gpos != -1) {
			gposTable = new LayoutTable(parser, dir, gpos, gdefTable, result.hmtxTable);
			count++;
		}

		result.gsubTable = gsubTable;
		result.gdefTable = gdefTable;
		result.gposTable = gposTable;
		result.setIndex(count);

		return result;

	}

	public static FontContainer parseTrueTypeFont(BigEndianTiffReader parser) throws Exception {
		byte[] data = new byte[parser.getFile().length()];

		parser.getFile().read(data, 0, parser.getFile().length());
		int tables = parser.readShort(12);
		int compressedLength = parser.readLong(20);
		if (compressedLength < 0 || compressedLength > parser.getFile().length()) {
			throw new GeneratorException("Invalid font data length.");
		}

		byte[] tableData = new byte[20 * tables];
		parser.getFile().seek(48);
		parser.getFile().read(tableData, 0, 20 * tables);
		int hhea = -1;
		int pclt = -1;
		int hmtx = -1;
		int cmap = -1;
		int loca = -1;
		int glyf = -1;
		int kern = -1;
		int cff = -1;
		int os2 = -1;
		String num = FontData.getCachedName();
		int post = -1;
		int gdef = -1;
		int gsub = -1;
		int gpos = -1;
		int os2Length = 0;
		int postLength = 0;
		int hheaLength = 0;
		int pcltLength = 0;
		int hmtxLength = 0;
		int cmapLength = 0;
		int locaLength = 0;
		int glyfLength = 0;
		int kernLength = 0;
		int cffLength = 0;
		int gdefLength = 0;
		int gsubLength = 0;
		int gposLength = 0;
		int count = 0;
		HeadTable head = null;
		CountedTable maxpTable = null;
		PaddedWordA cvtTable = null;
		RawTable prepTable = null;
		PaddedWordB fpgmTable = null;
		TrueTypeNameTable nameTable = null;
		PostScriptTable postTable = null;
		FontMetricsTable os2Table = null;
		GlyphDefinitionTable gdefTable = null;
		LayoutTable gposTable = null;
		LayoutTable2 gsubTable = null;
		parser.getFile().seek(48);
		TableDirectoryEntry[] tableDirectory = new TableDirectoryEntry[tables];
		// start of each table inside the decompressed data
		int start = 0;
		for (int i = 0; i < tables; i++) {
			TableDirectoryEntry next = new TableDirectoryEntry(parser);
			next.setStart(start);
			tableDirectory[i] = next;
			switch (next.getPreprocessingTransformation()) {
			case 0: {
				if ((next.getName() == names[1]) || (next.getName() == names[4])) {
					start += next.getTransformLength();
					if (num != null)
						break;
				}
				start += next.getOrigLength();
				break;
			}
			}
			if (num == null)
				break;
		}
		byte[] buffer = parser.readByteArray(parser.getFile().getFilePointer(), compressedLength);
		RandomAccessSource ttc = null;
		try {
			InputStream input = new ByteArrayInputStream(buffer);
			DecompressingInputStream in = new DecompressingInputStream(input);
			int bufferSize = 1024;
			byte[] readByteBuffer = new byte[bufferSize];

			ByteArrayOutputStream output = new ByteArrayOutputStream(bufferSize);
			int num1;

			do {
				num1 = in.read(readByteBuffer, 0, bufferSize);
				if (num1 > 0) {
					output.write(readByteBuffer, 0, num1);
				}
			} while (num1 > 0);

			tableData = output.toByteArray();
			ttc = new ByteArrayRandomAccessSource(tableData);

			in.close();
			input.close();
			output.close();

		} catch (IOException e) {
			// the source stays unset when the data cannot be decompressed
		}
		for (TableDirectoryEntry treeInfo : tableDirectory) {
			byte[] directory = new byte[4];
			System.arraycopy(treeInfo.getName().getBytes(), 0, directory, 0, treeInfo.getName().length());
			if (treeInfo.getName().contains(names[6]))
				directory[3] = 32;
			switch (readIntLE(directory, 0)) {
			case 1684104552: // "head"
				head = new HeadTable(ttc, tableData, treeInfo.getStart(), treeInfo.getOrigLength());
				count++;
				if ((num) != null)
					break;
			case 1634035816: // "hhea"
				hhea = treeInfo.getStart();
				hheaLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1633906540: // "loca"
				loca = treeInfo.getStart();
				locaLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1886937453: // "maxp"
				maxpTable = new CountedTable(ttc, tableData, treeInfo.getStart(), treeInfo.getOrigLength());
				count++;
				if ((num) != null)
					break;
			case 544503395: // "cvt "
				cvtTable = new PaddedWordA(ttc, tableData, treeInfo.getStart(), treeInfo.getOrigLength());
				if ((num) != null)
					break;
			case 1885696624: // "prep"
				prepTable = new RawTable(ttc, tableData, treeInfo.getStart(), treeInfo.getOrigLength());
				count++;
				if ((num) != null)
					break;
			case 1719233639: // "glyf"
				glyf = treeInfo.getStart();
				glyfLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 2020896104: // "hmtx"
				hmtx = treeInfo.getStart();
				hmtxLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1835495526: // "fpgm"
				fpgmTable = new PaddedWordB(ttc, tableData, treeInfo.getStart(), treeInfo.getOrigLength());
				if ((num) != null)
					break;
			case 1701667182: // "name"
				nameTable = new TrueTypeNameTable(ttc, tableData, treeInfo.getStart(), treeInfo.getOrigLength());
				count++;
				if ((num) != null)
					break;
			case 1953722224: // "post"
				post = treeInfo.getStart();
				postLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1414284112: // "PCLT"
				pclt = treeInfo.getStart();
				pcltLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1885433187: // "cmap"
				cmap = treeInfo.getStart();
				cmapLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1852990827: // "kern"
				kern = treeInfo.getStart();
				kernLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 541476419: // "CFF "
				cff = treeInfo.getStart();
				cffLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 841962319: // "OS/2"
				os2 = treeInfo.getStart();
				os2Length = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1178944583: // "GDEF"
				gdef = treeInfo.getStart();
				gdefLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1112888135: // "GSUB"
				gsub = treeInfo.getStart();
				gsubLength = treeInfo.getOrigLength();
				if ((num) != null)
					break;
			case 1397706823: // "GPOS"
				gpos = treeInfo.getStart();
				gposLength = treeInfo.getOrigLength();
				break;
			default:
				break;
			}
			if ((num) == null)
				break;
		}
		if (os2 != -1) {
			os2Table = new FontMetricsTable(ttc, tableData, os2, (head).getUnitsPerEmRaw(), os2Length);
			count++;
		}

		if (post != -1) {
			postTable = new PostScriptTable(ttc, tableData, post, (head).getUnitsPerEmRaw(), postLength);
			count++;
		}

		FontContainer result = null;

		if (glyf != -1) {
			result = new TrueTypeFont();
			count++;
		} else if (cff != -1) {
			result = new PostScriptFont();
		} else {
			throw new GeneratorException(names[5]);
		}
		result.headTable = head;
		result.maxpTable = maxpTable;
		result.nameTable = nameTable;
		result.postTable = postTable;
		result.os2Table = os2Table;
		result.gdefTable = gdefTable;
		result.gposTable = gposTable;
		result.gsubTable = gsubTable;
		result.fontData = data;

		if (hhea != -1) {
			result.hheaTable = new HorizontalHeaderTable(result.headTable.getUnitsPerEmRaw(), ttc, tableData, hhea,
					hheaLength);
			count++;
		}
		if (pclt != -1) {
			result.capHeight = new MaxExtentTable(result.headTable.getUnitsPerEmRaw(), ttc, tableData, pclt,
					pcltLength).getXMaxExtent();
		} else {
			result.capHeight = (short) (result.hheaTable.getAscender() * 0.73f);
		}
		if (hmtx != -1) {
			result.hmtxTable = new HorizontalMetricsTable(result.maxpTable.getCount(),
					result.headTable.getUnitsPerEmRaw(), result.hheaTable.getNumberOfHMetrics(), ttc, tableData, hmtx,
					hmtxLength);
			count++;
		}
		if (cmap != -1) {
			result.cmapTable = new CmapTable(result.maxpTable.getCount(), ttc, tableData, cmap, cmapLength);
			count++;
		}
		if (result.getOutlineType() == OutLineType.TRUE_TYPE_OUTLINE) {
			((TrueTypeFont) result).setCvtTable(cvtTable);
			((TrueTypeFont) result).setPrepTable(prepTable);
			((TrueTypeFont) result).setFpgmTable(fpgmTable);
			if (loca != -1) {
				if (result.headTable.isLongOffsets()) {
					((TrueTypeFont) result).setLocaTable(
							new LongOffsetTable(result.maxpTable.getCount() + 1, ttc, tableData, loca, locaLength));
					if (num == null)
						((TrueTypeFont) result).setLocaTable(
								new ShortOffsetTable(result.maxpTable.getCount(), ttc, tableData, loca, locaLength));
				} else {
					((TrueTypeFont) result).setLocaTable(
							new ShortOffsetTable(result.maxpTable.getCount(), ttc, tableData, loca, locaLength));
				}
				count++;
			}

			((TrueTypeFont) result).setGlyphTable(new GlyphTable2(((TrueTypeFont) result).getLocaTable().getOffsets(),
					result.cmapTable.getCodeMap(), ttc, tableData, glyf, glyfLength));
		} else if (result.getOutlineType() == OutLineType.POST_SCRIPT_OUTLINE) {
			((PostScriptFont) result).setCffTable(new CffFont(ttc, tableData, cff, cffLength));
		}
		try {
			result.ascender = result.getHheaTable().getAscender();
			result.descender = result.getHheaTable().getDescender();
			result.lineGap = result.getHheaTable().getLineGap();
			if (result.ascender == 0 && result.descender == 0) {
				result.ascender = 900;
				result.descender = -220;
				if (result.capHeight == 0) {
					result.capHeight = 657;
				}
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}
		if (kern != -1) {
			result.kernTable = new RecordListTable(ttc, tableData, kern, result.headTable.getUnitsPerEmRaw(),
					kernLength);
		}
		if (gdef != -1) {
			gdefTable = new GlyphDefinitionTable(ttc, tableData, gdef, gdefLength);
			count++;
		}
		if (gsub != -1) {
			gsubTable = new LayoutTable2(ttc, tableData, gdefTable, gsub, gsubLength);
			count++;
		}

		if (gpos != -1) {
			gposTable = new LayoutTable(ttc, tableData, gdefTable, result.hmtxTable, gpos, gposLength);
			count++;
		}

		result.gsubTable = gsubTable;
		result.gdefTable = gdefTable;
		result.gposTable = gposTable;
		result.setIndex(count);

		if (ttc != null)
			ttc.close();

		if (Enums.getRegistry() == null)
			FontData.setCachedName(names[2]);
		return result;
	}

	public abstract void draw(DocumentWriter documentWriter, IFontSubsettable document);

	public TreeMap<Integer, Integer> getSubsetMap(boolean[] glyphsUsed) {
		return null;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	public byte[] getGlyphUsageBytes() {
		return null;
	}

	byte[] createSubsetTag() {
		Random random = new Random();
		String num = FontData.getCachedName();
		byte[] tag;
		int index = 0;
		tag = new byte[7];
		for (; index < 6; index++) {
			tag[index] = (byte) randomInRange(65, 90);
			if (num == null)
				break;
		}
		tag[6] = '+';

		return tag;
	}

	private int randomInRange(int min, int max) {
		int diff = max - min;
		int result = random.nextInt(max);
		if (result < 65) {
			result = result % diff + 65;
		}
		return result;
	}

	public float getKerning(char char1, char char2) {
		try {
			String num = FontData.getCachedName();
			int recordIndex = -1;
			if (kernTable == null || kernTable.getRecords() == null || kernTable.getRecords().length <= 0)
				return 0f;
			char unicode1 = cmapTable.getUnicodeMap()[char1];
			char unicode2 = cmapTable.getUnicodeMap()[char2];
			RangeTable kernRecord = null;
			for (int kernIndex = 0; kernIndex < this.kernTable.getRecords().length; kernIndex++) {
				kernRecord = this.kernTable.getRecords()[kernIndex];
				if (kernRecord.getRanges()[kernRecord.getRanges().length - 1].getStartCode() >= unicode1) {
					recordIndex = kernIndex;
					if (num != null)
						break;
				}
				if (num == null)
					break;
			}

			if (recordIndex == -1)
				return 0f;
			int kernIndex = this.findKerningIndex(kernRecord, unicode1);
			if (kernIndex == -1)
				return 0f;
			int increment = kernRecord.getRanges()[kernIndex].getEndCode() < unicode2 ? 1 : -1;
			while (kernRecord.getRanges()[kernIndex].getStartCode() == unicode1) {
				if (kernRecord.getRanges()[kernIndex].getEndCode() == unicode2) {
					return kernRecord.getRanges()[kernIndex].getDelta();
				}

				kernIndex += increment;
				if (kernIndex < 0 || kernIndex >= kernRecord.getRanges().length)
					return 0f;
			}

			return 0.0f;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	private int findKerningIndex(RangeTable kernRecord, int unicode) throws Exception {
		int low = 0;
		String num = FontData.getCachedName();
		int high = kernRecord.getRanges().length - 1;
		while (low <= high) {
			int half = (low + high) / 2;
			if (kernRecord.getRanges()[half].getStartCode() < unicode) {
				low = half + 1;
				if (num != null)
					continue;
			}
			if (kernRecord.getRanges()[half].getStartCode() <= unicode) {
				return half;
			}

			high = half - 1;
			if (num == null)
				return half;
		}

		return -1;
	}

	byte[] encodeGlyphUsage(DocumentWriter writer) {
		String num = FontData.getCachedName();
		boolean[] glyphsUsed = writer.getFontSubsetter().getGlyphsUsed();

		byte[] data = new byte[((glyphsUsed.length / 8) + (glyphsUsed.length % 8 > 0 ? 1 : 0))];
		if (data.length > 1) {
			data[0] = -128;
		}
		int index = 1;
		for (index = 1; index < glyphsUsed.length; index++) {
			if (glyphsUsed[index] == true) {
				data[index / 8] |= (0x80 >> (index % 8));
			}
			if (num == null)
				break;

		}

		return data;
	}

	byte[] encodeGlyphUsageCompact(DocumentWriter writer) {

		String num = FontData.getCachedName();

		boolean[] glyphsUsed = writer.getFontSubsetter().getGlyphsUsed();

		byte[] data = new byte[((glyphsUsed.length / 8) + (glyphsUsed.length % 8 > 0 ? 1 : 0))];
		if (data.length > 1) {
			data[0] = -128;
		}
		int index = 1;
		for (; index < glyphsUsed.length; index++) {
			data[index / 8] |= (0x80 >> (index % 8));
			if (num == null)
				break;

		}
		return data;
	}

	public boolean getGlyphIndex(int unicode, IntHolder glyphIndex) {

		glyphIndex.value = cmapTable.getUnicodeMap()[unicode];
		if (glyphIndex.value == 0) {
			return false;
		} else {
			return true;
		}
	}

	public int mapGlyphs(int length, GlyphInfo[] buffer, int index, int codePoint) throws Exception {
		IntHolder glypth_index = new IntHolder(0);
		String num = FontData.getCachedName();
		int j = 0;
		do {
			if (j >= length || !getGlyphIndex(buffer[index].getCodePoint(), glypth_index)) {
				break;
			}

			buffer[index].setGlyph_index(glypth_index.value);
			index++;
			j++;
		} while (num != null);
		return j;
	}

	public int getGlyphIndexAt(ShapeContext c, int index) {
		int result = getHmtxTable().getAdvance((c).getBuffer().info[index].getCodePoint(), getFontData());

		return result;
	}

	public boolean hasGlyph(int codepoint) {
		IntHolder intHolder = new IntHolder(0);
		return getGlyphIndex(codepoint, intHolder);
	}

	public boolean supportsSubsetting() {
		return true;
	}

	public void addAdjustment(GlyphInfo info, IntHolder hintHolderx, IntHolder hintHoldery) throws Exception {
		IntHolder originalhintHolderx = new IntHolder(0);
		IntHolder originalhintHoldery = new IntHolder(0);
		computeAdjustment(info, originalhintHolderx, originalhintHoldery);
		hintHolderx.value += originalhintHolderx.value;
		hintHoldery.value += originalhintHoldery.value;
	}

	public void subtractAdjustment(GlyphInfo info, IntHolder hintHolderx, IntHolder hintHoldery) throws Exception {
		IntHolder originalhintHolderx = new IntHolder(0);
		IntHolder originalhintHoldery = new IntHolder(0);
		computeAdjustment(info, originalhintHolderx, originalhintHoldery);
		hintHolderx.value -= originalhintHolderx.value;
		hintHoldery.value -= originalhintHoldery.value;
	}

	void computeAdjustment(GlyphInfo info, IntHolder originalhintHolderx, IntHolder originalhintHoldery)
			throws Exception {
		try {
			if (!(isAdjustable(info, originalhintHolderx, originalhintHoldery))) {
				if (canAdjust(info, originalhintHolderx, originalhintHoldery)) {
					IntHolder holderx = new IntHolder(0);
					IntHolder holdery = new IntHolder(0);
					applyFallbackAdjustment(info, holderx, holdery);
					originalhintHolderx.value -= holderx.value;
					originalhintHoldery.value -= holdery.value;
				}
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}
	}

	private void applyFallbackAdjustment(GlyphInfo info, IntHolder holderx, IntHolder holdery) {
	}

	private boolean canAdjust(GlyphInfo info, IntHolder originalhintHolderx, IntHolder originalhintHoldery) {
		return true;
	}

	private boolean isAdjustable(GlyphInfo info, IntHolder originalhintHolderx, IntHolder originalhintHoldery) {
		return true;
	}

	public void renderGlyph(int render_device, int glyphID, HarfBuzzDirection renderDirection, int x, int y) {
	}

	public int getAdvanceWidth(int glyphID) {
		return 0;
	}

	public void prepareGlyph(GlyphInfo infos) {

		return;

	}

	public boolean get_variation_glyph(int unicode, int variation) {

		return true;

	}

	// getters and setters

	public FontMetricsTable getOs2Table() {
		return os2Table;
	}

	public boolean isKerningEnabled() {
		return kerningEnabled;
	}

	public void setKerningEnabled(boolean kerningEnabled) {
		this.kerningEnabled = kerningEnabled;
	}

	public boolean isVerticalEnabled() {
		return verticalEnabled;
	}

	public void setVerticalEnabled(boolean verticalEnabled) {
		this.verticalEnabled = verticalEnabled;
	}

	public int getCapHeight() {
		return capHeight;
	}

	public short getAscender() {
		return ascender;
	}

	public short getDescender() {
		return descender;
	}

	public short getTypoAscender() {
		return os2Table.getSubscriptXOffset();
	}

	public short getTypoDescender() {
		return os2Table.getSubscriptYOffset();
	}

	public short getTypoLineGap() {
		return os2Table.getSubscriptXSize();
	}

	public short getWinAscent() {
		return os2Table.getSubscriptYSize();
	}

	public short getWinDescent() {
		return os2Table.getSuperscriptXSize();
	}

	public short getXHeight() {
		return os2Table.getSuperscriptYSize();
	}

	public short getStrikeoutSize() {
		return os2Table.getStrikeoutSize();
	}

	public short getStrikeoutPosition() {
		return os2Table.getStrikeoutPosition();
	}

	public short getSuperscriptXOffset() {
		return os2Table.getSuperscriptXOffset();
	}

	public short getSuperscriptYOffset() {
		return os2Table.getSuperscriptYOffset();
	}

	public short getUnderlinePosition() {
		return postTable.getUnderlinePosition();
	}

	public short getUnderlineThickness() {
		return postTable.getUnderlineThickness();
	}

	public short getLineGap() {
		return lineGap;
	}

	public TrueTypeNameTable getNameTable() {
		return nameTable;
	}

	public void setNameTable(TrueTypeNameTable nameTable) {
		this.nameTable = nameTable;
	}

	public PostScriptTable getPostTable() {
		return postTable;
	}

	public void setPostTable(PostScriptTable postTable) {
		this.postTable = postTable;
	}

	public CmapTable getCmapTable() {
		return cmapTable;
	}

	void setCmapTable(CmapTable cmapTable) {
		this.cmapTable = cmapTable;
	}

	public HorizontalMetricsTable getHmtxTable() {
		return hmtxTable;
	}

	public void setHmtxTable(HorizontalMetricsTable hmtxTable) {
		this.hmtxTable = hmtxTable;
	}

	public HorizontalHeaderTable getHheaTable() {
		return hheaTable;
	}

	public void setHheaTable(HorizontalHeaderTable hheaTable) {
		this.hheaTable = hheaTable;
	}

	public HeadTable getHeadTable() {
		return headTable;
	}

	public void setHeadTable(HeadTable headTable) {
		this.headTable = headTable;
	}

	public CountedTable getMaxpTable() {
		return maxpTable;
	}

	public void setMaxpTable(CountedTable maxpTable) {
		this.maxpTable = maxpTable;
	}

	public RecordListTable getKernTable() {
		return kernTable;
	}

	public void setKernTable(RecordListTable kernTable) {
		this.kernTable = kernTable;
	}

	public byte[] getFontData() {
		return fontData;
	}

	public LayoutTable2 getGsubTable() {
		return gsubTable;
	}

	public GlyphDefinitionTable getGdefTable() {
		return gdefTable;
	}

	public LayoutTable getGposTable() {
		return gposTable;
	}

	public abstract byte[] getFontFileBytes();

	/** The CIDSet of the font in a document: one bit a glyph, set for each glyph the document used. */
	byte[] getFontFileBytes(DocumentWriter writer) {
		boolean[] used = writer.getFontSubsetter().getGlyphsUsed();
		byte[] bits = new byte[(used.length + 7) / 8];
		for (int i = 0; i < used.length; i++) {
			if (used[i])
				bits[i / 8] |= (byte) (0x80 >> (i % 8));
		}
		return bits;
	}

	byte[] getPdfAFontFileBytes(DocumentWriter writer) {
		return getFontFileBytes(writer);
	}

	/** Every glyph of the font marked used, for writing the whole font program. */
	boolean[] getFontBytes() {
		boolean[] all = new boolean[getMaxpTable().getCount()];
		java.util.Arrays.fill(all, true);
		return all;
	}

	static byte[] getEmptyBytes() {
		return new byte[0];
	}

	public boolean getEmbed() {
		return embed;
	}

	public void setEmbed(boolean embed) {
		this.embed = embed;
	}

	public boolean getSubset() {
		return subset;
	}

	public void setSubset(boolean subset) {
		this.subset = subset;
	}

	/** The font's 'gasp' table; fonts are read without it. */
	RawTable getGaspTable() {
		return null;
	}

	/** The font's 'vhea' table; fonts are read without it. */
	RawTable getVheaTable() {
		return null;
	}

	public short getMissingWidth() {
		return getHmtxTable().getAdvanceWidths()[0];
	}

	public short getMaxWidth() {
		short max = 0;
		for (short width : getHmtxTable().getAdvanceWidths())
			max = (short) Math.max(max, width);
		return max;
	}

	public short getAvgWidth() {
		short[] widths = getHmtxTable().getAdvanceWidths();
		int sum = 0;
		for (short width : widths)
			sum += width;
		return (short) (widths.length == 0 ? 0 : sum / widths.length);
	}

	public short getLeadingUnits() {
		return getLineGap();
	}

	public short getXMin() {
		return (short) headTable.getXMin();
	}

	public short getYMin() {
		return (short) headTable.getYMin();
	}

	public short getXMax() {
		return (short) headTable.getXMax();
	}

	public short getYMax() {
		return (short) headTable.getYMax();
	}

	public short getCapHeightUnits() {
		return (short) getCapHeight();
	}

	public short getXHeightUnits() {
		return getXHeight();
	}

	/** Whether the font maps a symbol character set (its Windows cmap has encoding 0) rather than Unicode. */
	public boolean isSymbolic() {
		return getCmapTable().getSubtableType() == 0;
	}

	/** The subset tag that prefixes the font's name when only the used glyphs are embedded. */
	byte[] getNamePrefix() {
		if (subsetTag == null)
			subsetTag = createSubsetTag();
		return getEmbed() && getSubset() ? subsetTag : new byte[0];
	}

	private byte[] subsetTag;

	byte[] createSubsetTagChecked() throws Exception {
		int i = 0;
		byte[] result = new byte[7];
		try {
			for (; i < 6; i++) {
				result[i] = (byte) randomInRange(65, 90);
			}
		} catch (GeneratorException e) {
			throw wrapException(e);
		}
		result[6] = 43;

		return result;
	}

	private static int readIntLE(byte[] data, int i) {
		int a = 0;
		for (int shift = 0, j = 0; j < 4; j++, shift += 8) {
			a |= (data[i++] & 0xff) << shift;
		}
		return a;
	}

	public abstract OutLineType getOutlineType();

	private static Exception wrapException(Exception e) {
		return e;
	}

	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 62;
		}

		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char value = chars[i];
			int shift;

			switch (i % 7) {
			case 0:
				shift = 86;
				break;

			case 1:
				shift = 99;
				break;

			case 2:
				shift = 28;
				break;

			case 3:
				shift = 86;
				break;

			case 4:
				shift = 17;
				break;

			case 5:
				shift = 69;
				break;

			default:
				shift = 62;
				break;
			}

			char decoded = (char) (value ^ (key ^ shift));

			chars[i] = decoded;
		}

		return new String(chars).intern();
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
