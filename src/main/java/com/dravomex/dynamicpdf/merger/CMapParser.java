/*
 * Builds lookup tables from PDF CMap text and uses them to turn the encoded glyph codes of a text
 * run into characters. The constructor reads a CMap, either from a bundled resource named after
 * the CMap or from a PDF stream, and merges in any base CMap it refers to. It then loads a second
 * bundled table chosen by the font name passed in. parseCMap fills the code-range lists and
 * codeMappings (code to intermediate value), and loadUsedCMap fills cidValues (value to character
 * code). decode splits input into codes using the range lists, maps them through codeMappings and
 * then cidValues, or for two CMap names looks codes up in cidValues directly.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An instance can decode only after its constructor returns, because every table that decode reads
 * is filled by load during construction and by no later call.
 */
class CMapParser {
	/**
	 * Chooses the resource that loadIdentityCMap opens, and which branch load and decode take.
	 */
	private String cmapName = null;
	/**
	 * Trimmed lines of the first range block, each holding a begin and end bound in angle
	 * brackets; matchCodespace and minCodeLength take a code's byte width from the digit count of
	 * the end bound.
	 */
	private ArrayList shortCodeRanges;
	/**
	 * Lines of the same shape from the second range block; only the IntHolder overload of
	 * matchCodespace reads them, as a fallback once four bytes have matched no short range.
	 */
	private ArrayList codespaceRanges;
	private long[] charCodes;
	/**
	 * Indexed by code from 0 to 65535 once allocated; a zero entry counts as unmapped in
	 * lookupCid, so a code mapped to 0 cannot be told apart from a missing one.
	 */
	private long[] cidValues = null;
	/**
	 * Keys are Long codes and values are Integer; a later put for the same code replaces the
	 * earlier value, which is why the order of parsing in load matters.
	 */
	private Hashtable codeMappings = new Hashtable();
	/**
	 * Lines of the refs block of the used table, kept in file order.
	 */
	private ArrayList cmapRefs;

	/**
	 * Thirty-six slots, each read by a fixed index throughout the class.
	 */
	private static final String[] decodedStrings = new String[36];
	// Decodes the string table; each chunk is prefixed by its length.
	static {
		// Filling first keeps every slot non-null, so the equals, indexOf and concatenation calls
		// on entries never meet null, even if fewer chunks are stored.
		java.util.Arrays.fill(decodedStrings, "");
		int decodedCount = 0;
		String encoded;
		encoded = "";
		// Each pass steps over one length character and decodes the next len characters with key
		// 47. It stores the result in the next free slot, then reads the following character as
		// the next chunk's length, stopping once pos reaches the end.
		for (int i = encoded.length(), pos = -1, len = '8'; !encoded.isEmpty();) {
			pos++;
			String decoded = decodeString(47, decodeChars(encoded.substring(pos, pos + len)));
			decodedStrings[decodedCount++] = decoded;

			pos += len;
			if (pos >= i) {
				break;
			}
			len = encoded.charAt(pos);
		}
		encoded = "";
		// Same chunk walk with key 11, continuing to fill slots after the entries stored by the
		// first loop.
		for (int i = encoded.length(), pos = -1, len = '\f'; !encoded.isEmpty();) {
			pos++;
			String decoded = decodeString(11, decodeChars(encoded.substring(pos, pos + len)));
			decodedStrings[decodedCount++] = decoded;

			pos += len;
			if (pos >= i) {
				break;
			}
			len = encoded.charAt(pos);
		}
	}

	/**
	 * All tables are loaded here, so any resource or parse failure comes out of construction as an
	 * exception.
	 */
	CMapParser(String cmapName, String sFont, PdfStreamObject StreamObj) throws Exception {
		this.cmapName = cmapName;
		load(sFont, StreamObj);
	}

	/**
	 * Two CMap names skip the primary CMap and only load the font table. For any other name, when
	 * the text holds a reference marker, the referenced base CMap is parsed before the CMap
	 * itself. Entries of the CMap then overwrite base entries with the same code, and the range
	 * lists hold the base lines first.
	 */
	private void load(String sFont, PdfStreamObject StreamObj) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		String sCMap = (cmapName.equals(decodedStrings[11]) ||
				cmapName.equals(decodedStrings[30])) ? null : loadIdentityCMap(StreamObj, poDebug);
		String sUsed = null;
		if (sCMap != null) {
			int usedPos = sCMap.indexOf(decodedStrings[32]);
			if (usedPos != -1) {
				String[] aLines = sCMap.split("\n");
				String usedCMap = null;
				for (int i = 0; i < aLines.length; i++) {
					if (aLines[i].endsWith(decodedStrings[28])) {
						// The name runs from the second character up to the character two places
						// before the first space, then is trimmed; only the first matching line is
						// used.
						usedCMap = aLines[i].substring(1, aLines[i].indexOf(" ") - 1).trim();
						break;
					}
				}
				String sBaseCMap = null;
				// getResourceAsStream returns null when no such resource is bundled, and then no
				// base text is read.
				InputStream oStream = CMapParser.class
						.getResourceAsStream(decodedStrings[4] + usedCMap);
				if (oStream != null) {
					StringWriter sw = new StringWriter();
					// Text is read 1024 characters at a time into a StringWriter, which gathers
					// the whole resource.
					final int BUFFER_SIZE = 1024;
					char[] cBuffer = new char[BUFFER_SIZE];
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(
								oStream, decodedStrings[8]));
						int nLength = 0;
						while ((nLength = in.read(cBuffer)) != -1) {
							sw.write(cBuffer, 0, nLength);
							if (poDebug) {
								break;
							}
						}
					} catch (Exception e) {
						// A read failure and a close failure are reported with different table
						// messages; an exception thrown from finally replaces one already in
						// flight.
						throw new GeneratorException(decodedStrings[31]);
					} finally {
						try {
							oStream.close();
						} catch (Exception e) {
							throw new GeneratorException(decodedStrings[9]);
						}
					}
					sBaseCMap = sw.toString();
				}
				// Parsing the base first lets the second parseCMap call overwrite its mappings.
				parseCMap(sBaseCMap);
			}
			parseCMap(sCMap);
		}
		// The font table is loaded in every case, after any CMap parsing.
		sUsed = sFont;
		loadUsedCMap(sUsed);
	}

	/**
	 * With no stream object, the bundled resource named after cmapName is read as text using the
	 * charset in table entry 34. With a stream object, the stream's decoded bytes are turned into
	 * a String instead.
	 */
	private String loadIdentityCMap(PdfStreamObject StreamObj, boolean poDebug) throws Exception {
		InputStream oStream = null;
		String sCMap = null;
		oStream = CMapParser.class.getResourceAsStream(decodedStrings[3] + cmapName);
		if (StreamObj == null) {
			StringWriter sw = new StringWriter();
			final int BUFFER_SIZE = 1024;
			char[] cBuffer = new char[BUFFER_SIZE];
			try {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(oStream, decodedStrings[34]));
					int nLength = 0;
					while ((nLength = in.read(cBuffer)) != -1) {
						sw.write(cBuffer, 0, nLength);
						if (poDebug) {
							break;
						}
					}
				} catch (Exception e) {
					throw new GeneratorException(decodedStrings[20]);
				}
			} catch (Throwable t) {
				try {
					oStream.close();
				} catch (Exception e) {
					throw new GeneratorException(decodedStrings[9]);
				}
				throw t;
			}
			// On the success path the stream is closed separately, with its own failure message.
			try {
				oStream.close();
			} catch (Exception e) {
				throw new GeneratorException(decodedStrings[17]);
			}
			sCMap = sw.toString();
		} else {
			byte[] byData = StreamObj.getDecodedBytes();
			try {
				// The charset name comes from the table and falls back to ISO-8859-1 when that
				// entry is empty; ISO-8859-1 maps each byte to one char, so byte and char offsets
				// line up.
				sCMap = new String(byData, decodedStrings[24].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : decodedStrings[24]);
			} catch (Exception e) {
				// An unsupported charset name surfaces as MergerException rather than
				// GeneratorException.
				throw new MergerException(decodedStrings[2]);
			}
		}
		return sCMap;
	}

	/**
	 * Recognises four kinds of blocks by begin and end markers. The two range blocks are read once
	 * each, at the first occurrence of their markers, while mapping blocks may repeat.
	 */
	private void parseCMap(String sCMap) throws Exception {
		int begincodespacerange = sCMap.indexOf(decodedStrings[23]);
		int endcodespacerange = sCMap.indexOf(decodedStrings[7]);
		try {
			if (begincodespacerange != -1 && endcodespacerange != -1) {
				parseShortCodeRanges(sCMap, begincodespacerange, endcodespacerange);
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		begincodespacerange = sCMap.indexOf(decodedStrings[29]);
		endcodespacerange = sCMap.indexOf(decodedStrings[6]);
		try {
			if (begincodespacerange != -1 && endcodespacerange != -1) {
				parseCodespaceRanges(sCMap, begincodespacerange, endcodespacerange);
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}

		// Each pass searches for the next begin marker and the next end marker after the previous
		// ones, so the n-th begin pairs with the n-th end. For blocks starting at 100 and 400 and
		// ending at 300 and 600, the calls get (100, 300) and (400, 600); the third search returns
		// -1 and ends the loop.
		int beginbfrange = -1;
		int endbfrange = -1;
		do {
			beginbfrange = sCMap.indexOf(decodedStrings[27], beginbfrange + 1);
			endbfrange = sCMap.indexOf(decodedStrings[26], endbfrange + 1);

			if (beginbfrange != -1 && endbfrange != -1) {
				try {
					parseRangeMappings(beginbfrange, endbfrange, sCMap);
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			}
		} while (beginbfrange != -1);

		// Char blocks are parsed after range blocks, so a single-code entry replaces a range entry
		// for the same code.
		int beginbfchar = -1;
		int endbfchar = -1;
		do {
			beginbfchar = sCMap.indexOf(decodedStrings[15], beginbfchar + 1);
			endbfchar = sCMap.indexOf(decodedStrings[5], endbfchar + 1);

			if (beginbfchar != -1 && endbfchar != -1) {
				try {
					parseCharMappings(beginbfchar, endbfchar, sCMap);
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			}
		} while (beginbfchar != -1);
	}

	/**
	 * The resource name is the font name plus a table suffix; a font name ending with table entry
	 * 35 loads nothing. From that resource come, in order, the refs list, the CID ranges and then
	 * the CID chars.
	 */
	private void loadUsedCMap(String sCMap) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		String baseCMap = sCMap + decodedStrings[12];
		if (sCMap.endsWith(decodedStrings[35])) {
			return;
		}
		InputStream oStream = null;
		String sBaseCMap = null;
		oStream = CMapParser.class.getResourceAsStream(decodedStrings[0] + baseCMap);

		if (oStream != null) {
			StringWriter sw = new StringWriter();
			final int BUFFER_SIZE = 1024;
			char[] cBuffer = new char[BUFFER_SIZE];
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(oStream, decodedStrings[8]));
				int nLength = 0;
				while ((nLength = in.read(cBuffer)) != -1) {
					sw.write(cBuffer, 0, nLength);
					if (poDebug) {
						break;
					}
				}
			} catch (Exception e) {
				throw new GeneratorException(decodedStrings[31]);
			} finally {
				try {
					oStream.close();
				} catch (Exception e) {
					throw new GeneratorException(decodedStrings[9]);
				}
			}
			sBaseCMap = sw.toString();
		}

		// sBaseCMap is used here without a null check, so the resource is expected to exist.
		int refsbegin = sBaseCMap.indexOf(decodedStrings[21]);
		int refsend = sBaseCMap.indexOf(decodedStrings[18]);
		try {
			if (refsbegin != -1 && refsend != -1) {
				if (this.cmapRefs == null) {
					this.cmapRefs = new ArrayList();
				}
				// The text starts 19 characters past the start marker and ends one character
				// before the end marker, since refsbegin + 19 + refsend - (refsbegin + 19) - 1
				// reduces to refsend - 1.
				String[] refs = sBaseCMap.substring(refsbegin + 19, refsbegin + 19 + refsend - (refsbegin + 19) - 1).trim().
						split("\n");
				for (int i = 0; i < refs.length; i++) {
					cmapRefs.add(refs[i]);
					if (poDebug) {
						break;
					}
				}
			}
		} catch (Exception e) {
			// wrapError returns its argument, so the original exception is rethrown unchanged.
			throw wrapError(e);
		}

		int begincidrange = -1;
		int endcidrange = -1;
		// Same paired forward scan as in parseCMap; ranges run before single CID chars so the
		// latter override range values.
		do {
			begincidrange = sBaseCMap.indexOf(decodedStrings[10], begincidrange + 1);
			endcidrange = sBaseCMap.indexOf(decodedStrings[1], endcidrange + 1);
			if (begincidrange != -1 && endcidrange != -1) {
				try {
					parseCidRanges(begincidrange, endcidrange, sBaseCMap);
				} catch (Exception e) {
					throw wrapError(e);
				}
			}
		} while (begincidrange != -1);

		int begincidchar = -1;
		int endcidchar = -1;
		do {
			begincidchar = sBaseCMap.indexOf(decodedStrings[33], begincidchar + 1);
			endcidchar = sBaseCMap.indexOf(decodedStrings[22], endcidchar + 1);

			if (begincidchar != -1 && endcidchar != -1) {
				try {
					parseCidChars(begincidchar, endcidchar, sBaseCMap);
				} catch (Exception e) {
					throw wrapError(e);
				}
			}
		} while (begincidchar != -1);
	}

	/**
	 * Appends to the existing list instead of replacing it, so lines of a base CMap and of the
	 * CMap itself build up, base first.
	 */
	private void parseShortCodeRanges(String sCMap, int begin, int end) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		try {
			if (shortCodeRanges == null) {
				shortCodeRanges = new ArrayList();
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		// The substring runs from begin + 19 to end - 1; each line is trimmed before storing.
		String[] ranges = sCMap.substring(begin + 19, begin + 19 + end - (begin + 19) - 1).trim().split("\n");
		for (int i = 0; i < ranges.length; i++) {
			shortCodeRanges.add(ranges[i].trim());
			if (poDebug) {
				break;
			}
		}
	}

	private void parseCodespaceRanges(String sCMap, int begin, int end) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		try {
			if (codespaceRanges == null) {
				codespaceRanges = new ArrayList();
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		// Same reduction with a 16-character skip: begin + 16 to end - 1.
		String[] ranges = sCMap.substring(begin + 16, begin + 16 + end - (begin + 16) - 1).trim().split("\n");
		for (int i = 0; i < ranges.length; i++) {
			codespaceRanges.add(ranges[i].trim());
			if (poDebug) {
				break;
			}
		}
	}

	/**
	 * Each line holds a bracketed code followed by a target, split on single spaces; lines with
	 * fewer than two tokens are skipped.
	 */
	private void parseCharMappings(int begin, int end, String sCMap) throws Exception {
		// The text runs from begin + 12 to end - 1.
		String sTemp = sCMap.substring(begin + 12, begin + 12 + end - (begin + 12) - 1).trim();
		boolean poDebug = PdfDocument.getStringTable() == null;
		String[] mappings = sTemp.split("\n");
		try {
			if (charCodes == null) {
				charCodes = new long[65536];
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		int nCharCode;
		for (int i = 0; i < mappings.length; i++) {
			mappings[i] = mappings[i].trim();
			String[] temp = mappings[i].split(" ");
			if (temp.length >= 2) {
				// The key is the first token without its first and last characters, parsed by
				// hexToLong.
				Long lKey = new Long(hexToLong(temp[0].substring(1, 1 + (temp[0].length() - 2))));
				nCharCode = 0;
				if (temp[1].startsWith("")) {
					// Brackets are stripped; up to four hex digits are parsed directly, so
					// "<0041>" gives 65. Longer values are cut into 4-digit groups, each turned to
					// decimal and joined as text: "00410042" gives "65" + "66", which is 6566; a
					// third group is added for 9 to 12 digits.
					String sTmp = stripBrackets(temp[1]);
					if (sTmp.length() < 5) {
						nCharCode = Integer.parseInt(sTmp, 16);
					} else {
						String sGlyph = Integer.valueOf(sTmp.substring(0, 4), 16).toString() + Integer.valueOf(sTmp.substring(4, 8), 16).intValue();
						if (sTmp.length() > 8 && sTmp.length() < 13) {
							sGlyph += Integer.valueOf(sTmp.substring(8, 12), 16).intValue();
						}
						nCharCode = Integer.valueOf(sGlyph);
					}
				} else if (temp[1].startsWith("") || temp[1].startsWith("")) {
					// A name is looked up through CharacterMap.getCode; a -1 result is stored as
					// 0.
					CharacterMap oMap = new CharacterMap();
					nCharCode = -1;
					if (temp[1].startsWith("")) {
						nCharCode = oMap.getCode(temp[1].substring(1, temp[1].lastIndexOf("") - 1));
						if (poDebug) {
							nCharCode = oMap.getCode(temp[1].substring(1));
						}
					} else {
						nCharCode = oMap.getCode(temp[1].substring(1));
					}
					try {
						nCharCode = nCharCode != -1 ? nCharCode : 0;
					} catch (GeneratorException e) {
						throw wrapError(e);
					}
				} else {
					// A bare target is read as a decimal number.
					nCharCode = Integer.parseInt(temp[1]);
				}
				Integer nValue = new Integer(nCharCode);
				codeMappings.put(lKey, nValue);
			}
			if (poDebug) {
				break;
			}
		}
	}

	/**
	 * Each line holds a begin code, an end code and a target, which may be a bracket array, a hex
	 * start value, a name or a decimal start value.
	 */
	private void parseRangeMappings(int begin, int end, String sCMap) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		CharacterMap oMap = null;
		try {
			if (charCodes == null) {
				charCodes = new long[65536];
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		String sTemp = null;
		// The text runs from begin + 13 to end - 1.
		sTemp = sCMap.substring(begin + 13, begin + 13 + end - (begin + 13) - 1).trim();
		sTemp = sTemp.trim();
		String[] mappings = sTemp.split("\n");
		try {
			// A result of one line is split again on carriage returns, for CMaps whose lines end
			// in \r alone.
			if (mappings == null || mappings.length == 1) {
				mappings = sTemp.split("\r");
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		for (int i = 0; i < mappings.length; i++) {
			String[] temp = null;
			while (mappings[i].indexOf(decodedStrings[16]) != -1) {
				mappings[i] = mappings[i].replaceAll(decodedStrings[14], " ");
				if (poDebug) {
					break;
				}
			}
			if (mappings[i].matches(" ")) {
				temp = mappings[i].split(" ");
			} else {
				// Without a space, tokens are cut by delimiter position: temp[0] up to and
				// including the first delim, temp[1] up to and including the second, and temp[2]
				// the rest. With '>' as delim, "<0000><00FF><0020>" gives "<0000>", "<00FF>" and
				// "<0020>".
				temp = new String[3];
				String sline = mappings[i].trim();
				char delim = ' ';
				String sFirst = sline.substring(0, 1);
				if (sFirst.equals("")) {
					delim = 41;
				} else if (sFirst.equals("")) {
					delim = 62;
				}
				temp[0] = sline.substring(0, sline.indexOf(delim) + 1);
				temp[1] = sline.substring(sline.indexOf(delim) + 1, sline.indexOf(delim,
						sline.indexOf(delim) + 1) + 1);
				temp[2] = sline.substring(sline.indexOf(delim,
						sline.indexOf(delim) + 1) + 1);
			}
			if (temp.length > 1) {
				for (int j = 0; j < temp.length; j++) {
					temp[j] = temp[j].trim();
					if (poDebug) {
						break;
					}
				}
				String sBegin = stripBrackets(temp[0]);
				String sEnd = stripBrackets(temp[1]);

				final int BASE_16 = 16;
				long nBegin = Long.parseLong(sBegin, BASE_16);
				long nEnd = Long.parseLong(sEnd, BASE_16);
				// A span that does not fit the 65536-entry table is cut to nBegin + 65535, so
				// begin 0 and end 0x1FFFF give end 65535.
				if (nBegin < 0 || nEnd - nBegin >= charCodes.length) {
					nEnd = Math.min(nEnd, nBegin + charCodes.length - 1);
				}

				temp[2] = temp[2].trim();
				if (temp[2].startsWith("")) {
					String[] arr = extractBracketContent(temp[2]);
					for (long nPos = nBegin; nPos <= nEnd; nPos++) {
						int nValue = 0;
						if (arr[(int) nPos].length() > 10) {
							Integer.valueOf(arr[(int) nPos].substring(1, 4), 16);
							nValue = Integer.valueOf(Integer.toString(i) +
							                         Integer.valueOf(arr[(int) nPos].substring(5, 4), 16).toString() +
							                         Integer.valueOf(arr[(int) nPos].substring(9, 4), 16).toString());
						} else if (arr[(int) nPos].length() > 6) {
							nValue = Integer.parseInt(Integer.valueOf(arr[(int) nPos].substring(1, 4), 16).toString() +
							                          Integer.valueOf(arr[(int) nPos].substring(5, 4), 16).toString());
						} else {
							nValue = Integer.valueOf(arr[(int) nPos].substring(1, 4), 16);
						}
						Long lKey = new Long(nPos);
						Integer nVal = new Integer(nValue);
						codeMappings.put(lKey, nVal);
						if (poDebug) {
							break;
						}
					}
				} else if (temp[2].startsWith("")) {
					// A hex start gives consecutive codes consecutive values: "<0020> <0022>
					// <0041>" maps 32 to 65, 33 to 66 and 34 to 67.
					int nValue = Integer.parseInt(stripBrackets(temp[2]), 16);
					for (long nPos = nBegin; nPos <= nEnd; nPos++) {
						Long lKey = new Long(nPos);
						Integer nVal = new Integer(nValue);
						codeMappings.put(lKey, nVal);
						nValue++;
						if (poDebug) {
							break;
						}
					}
				} else if (temp[2].startsWith("") || temp[2].startsWith("")) {
					// One CharacterMap is created lazily and reused for later lines; every code in
					// the range gets the same value, with 0 for an unknown name.
					oMap = oMap == null ? new CharacterMap() : oMap;
					int nValue = -1;
					if (temp[2].startsWith("")) {
						nValue = oMap.getCode(temp[2].substring(1));
					} else {
						nValue = oMap.getCode(temp[2].substring(1, temp[2].lastIndexOf("") - 1));
					}
					nValue = (nValue != -1 ? nValue : 0);
					for (long nPos = nBegin; nPos <= nEnd; nPos++) {
						Long lKey = new Long(nPos);
						Integer nVal = new Integer(nValue);
						codeMappings.put(lKey, nVal);
						if (poDebug) {
							break;
						}
					}
				} else {
					// A decimal start also counts up per code: "<0010> <0012> 7" maps 16 to 7, 17
					// to 8 and 18 to 9.
					int nValue = Integer.parseInt(temp[2]);
					for (long nPos = nBegin; nPos <= nEnd; nPos++) {
						Long lKey = new Long(nPos);
						if (codeMappings.containsKey(lKey)) {
							codeMappings.remove(lKey);
						}
						Integer nVal = new Integer(nValue);
						codeMappings.put(lKey, nVal);
						nValue++;
						if (poDebug) {
							break;
						}
					}
				}
			}
			if (poDebug) {
				return;
			}
		}
	}

	private void parseCidChars(int beginbfchar, int endbfchar, String sCMap) throws Exception {
		beginbfchar += 11;
		boolean poDebug = PdfDocument.getStringTable() == null;
		// Skipping 11 characters, the text runs from beginbfchar + 11 to endbfchar - 1.
		String[] mappings = sCMap.substring(beginbfchar, beginbfchar + (endbfchar - beginbfchar - 1)).trim().split("\n");
		try {
			if (cidValues == null) {
				cidValues = new long[65536];
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		for (int i = 0; i < mappings.length; i++) {
			long nCharCode;
			mappings[i] = mappings[i].trim();
			String[] temp = mappings[i].split(" ");
			// Empty tokens from repeated spaces are dropped, so "<0041>   65" still yields two
			// tokens; filteredTemp keeps the original length, leaving trailing slots null.
			String[] filteredTemp = new String[temp.length];
			int nTempIndex = 0;
			for (int j = 0; j < temp.length; j++) {
				if (!temp[j].equals("")) {
					filteredTemp[nTempIndex] = temp[j];
					nTempIndex++;
				}
				if (poDebug) {
					break;
				}
			}

			temp = filteredTemp;
			growArray(temp, nTempIndex);
			if (temp.length >= 2) {
				// The index is the first token without its first and last characters, parsed as
				// hex, so "<0041>" gives 65.
				int nIndex = Integer.valueOf(temp[0].substring(1, 1 + (temp[0].length() - 2)), 16);
				nCharCode = 0;
				// The target value is built in the same way as in parseCharMappings, but parsed as
				// a long.
				if (temp[1].startsWith("")) {
					String sTmp = stripBrackets(temp[1]);
					if (sTmp.length() < 5) {
						nCharCode = Integer.parseInt(sTmp, 16);
					} else {
						String sGlyph = Integer.valueOf(sTmp.substring(0, 4), 16).toString() + Integer.valueOf(sTmp.substring(4, 8), 16).toString();
						if (sTmp.length() > 8 && sTmp.length() < 13) {
							sGlyph += Integer.valueOf(sTmp.substring(8, 12), 16).toString();
						}
						nCharCode = Long.parseLong(sGlyph);
					}
				} else if (temp[1].startsWith("") || temp[1].startsWith("")) {
					CharacterMap oMap = new CharacterMap();
					if (temp[1].startsWith("")) {
						nCharCode = oMap.getCode(temp[1].substring(1, temp[1].lastIndexOf("") - 1));
						if (poDebug) {
							nCharCode = oMap.getCode(temp[1].substring(1));
						}
					} else {
						nCharCode = oMap.getCode(temp[1].substring(1));
					}
				} else {
					nCharCode = Integer.parseInt(temp[1]);
				}
				// An index outside 0 to 65535 is dropped without error.
				if (nIndex >= 0 && nIndex < cidValues.length) {
					cidValues[nIndex] = nCharCode;
				}
			}
			if (poDebug) {
				break;
			}
		}
	}

	private void parseCidRanges(int beginbfchar, int endbfchar, String sCMap) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		CharacterMap oMap = null;
		try {
			if (cidValues == null) {
				cidValues = new long[65536];
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		// The skip is 12 characters, so the text runs from beginbfchar + 12 to endbfchar - 1.
		beginbfchar += 12;
		String sTemp = null;
		sTemp = sCMap.substring(beginbfchar, beginbfchar + (endbfchar - (beginbfchar) - 1)).trim();
		String[] mappings = sTemp.split("\n");
		try {
			if (mappings == null || mappings.length == 1) {
				mappings = sTemp.split("\r");
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		for (int i = 0; i < mappings.length; i++) {
			String[] temp = null;
			if (mappings[i].indexOf(" ") >= 0) {
				temp = mappings[i].split(" ");
			} else {
				temp = new String[3];
				String sline = mappings[i].trim();
				char delim = ' ';
				String sFirst = sline.substring(0, 1);
				if (sFirst.equals("")) {
					delim = 41;
				} else if (sFirst.equals("")) {
					delim = 62;
				}
				temp[0] = sline.substring(0, sline.indexOf(delim) + 1);
				temp[1] = sline.substring(sline.indexOf(delim) + 1, sline.indexOf(delim,
						sline.indexOf(delim) + 1) + 1);
				temp[2] = sline.substring(sline.indexOf(delim,
						sline.indexOf(delim) + 1) + 1);
			}

			if (temp.length > 1) {
				for (int x = 0; x < temp.length; x++) {
					temp[x] = temp[x].trim();
					if (poDebug) {
						break;
					}
				}
				String sBegin = stripBrackets(temp[0]);
				String sEnd = stripBrackets(temp[1]);

				int nBegin = Integer.valueOf(sBegin, 16);
				int nEnd = Integer.valueOf(sEnd, 16);
				// nEnd is capped at 65535; a negative begin is moved past nEnd, so no loop below
				// runs for that line.
				nEnd = Math.min(nEnd, cidValues.length - 1);
				if (nBegin < 0) {
					nBegin = nEnd + 1;
				}

				temp[2] = temp[2].trim();
				if (temp[2].startsWith("")) {
					String[] arr = extractBracketContent(temp[2]);
					for (int nPos = nBegin; nPos <= nEnd; nPos++) {
						long nValue = 0;
						if (arr[nPos].length() > 10) {
							nValue = Integer.valueOf(Integer.valueOf(arr[nPos].substring(1, 4), 16).toString() +
							                         Integer.valueOf(arr[nPos].substring(5, 4), 16).toString() +
							                         Integer.valueOf(arr[nPos].substring(9, 4), 16).toString()).longValue();
						} else if (arr[nPos].length() > 6) {
							nValue = Long.valueOf(
									Integer.valueOf(arr[nPos].substring(1, 4), 16).toString() +
									Integer.valueOf(arr[nPos].substring(5, 4), 16).toString()).longValue();
						} else {
							nValue = Long.parseLong(arr[nPos].substring(1, 4), 16);
						}
						cidValues[nPos] = nValue;
						if (poDebug) {
							break;
						}
					}
				} else if (temp[2].startsWith("")) {
					// A hex start fills consecutive values, as in parseRangeMappings, but into
					// cidValues.
					long nValue = Long.parseLong(stripBrackets(temp[2]).toString(), 16);
					for (int nPos = nBegin; nPos <= nEnd; nPos++) {
						cidValues[nPos] = nValue;
						nValue++;
						if (poDebug) {
							break;
						}
					}
				} else if (temp[2].startsWith("") || temp[2].startsWith("")) {
					// Every code in the range gets the same value; unlike parseRangeMappings, an
					// unknown name stores -1, which lookupCid returns as a real value because it
					// treats only 0 as unmapped.
					oMap = oMap == null ? new CharacterMap() : oMap;
					long nValue = -1;
					if (temp[2].startsWith("")) {
						nValue = oMap.getCode(temp[2].substring(1));
					} else {
						nValue = oMap.getCode(temp[2].substring(1, temp[2].lastIndexOf("") - 1));
					}
					for (int nPos = nBegin; nPos <= nEnd; nPos++) {
						cidValues[nPos] = nValue;
						if (poDebug) {
							break;
						}
					}
				} else {
					// A decimal start counts up: "<0020> <0022> 100" stores 100, 101 and 102 at
					// 32, 33 and 34.
					long nValue = Integer.parseInt(temp[2]);
					for (int nPos = nBegin; nPos <= nEnd; nPos++) {
						cidValues[nPos] = nValue;
						nValue++;
						if (poDebug) {
							break;
						}
					}
				}
			}
			if (poDebug) {
				return;
			}
		}
	}

	/**
	 * The bytes are read as hex digit characters, four per code: the bytes of "0041" give 65, so
	 * cidValues[65] becomes a char, and an unmapped code becomes a space. The input length is
	 * expected to be a multiple of four.
	 */
	private String decodeUnicode(StyleProperties oStyle) throws Exception {
		String sDecoded = "";
		boolean poDebug = PdfDocument.getStringTable() == null;
		Long lCid = null;
		StringBuffer sTmp = new StringBuffer();
		byte[] imgData = new byte[oStyle.getImageData().length * 2];
		byte[] bExtracted = oStyle.getImageData();
		try {
			for (int i = 0; i < bExtracted.length; i += 4) {
				// Integer.valueOf with radix 16 throws NumberFormatException when the four
				// characters are not hex digits.
				lCid = lookupCid(Integer.valueOf(bytesToString(bExtracted, i, 4), 16));
				if (lCid != Long.MIN_VALUE) {
					sTmp.append((char) lCid.longValue());
				} else {
					sTmp.append(' ');
				}
				if (poDebug) {
					break;
				}
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		sDecoded = sTmp.toString();
		return sDecoded;
	}

	private String bytesToString(byte[] bArray, int pos, int len) {
		boolean poDebug = PdfDocument.getStringTable() == null;
		char[] cArray = new char[len];
		int j = 0;
		for (int i = pos; i < pos + len; i++) {
			cArray[j] = (char) bArray[i];
			j++;
			if (poDebug) {
				break;
			}
		}
		return new String(cArray);
	}

	/**
	 * Returns Long.MIN_VALUE as a "no mapping" sentinel when the table is absent, the index is out
	 * of range or the entry is zero.
	 */
	private long lookupCid(int nIndex) throws Exception {
		long lValue;
		try {
			if (cidValues == null || nIndex < 0 || nIndex >= cidValues.length || cidValues[nIndex] == 0) {
				return Long.MIN_VALUE;
			}
			lValue = cidValues[nIndex];
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		return lValue;
	}

	/**
	 * Bytes are collected as two-digit lowercase hex strings. After each byte, the collected bytes
	 * are checked against the short ranges of that width. On a match, the joined code is looked up
	 * in codeMappings and collection restarts with the next byte.
	 */
	private ArrayList mapBytesToCids(byte[] bExtracted) throws Exception {
		ArrayList aReturn = new ArrayList();
		boolean poDebug = PdfDocument.getStringTable() == null;
		ArrayList aTemp = new ArrayList();
		int nTotalCodeLength = 1; 
		int nMinLength = 0;
		int nCodeSpace = -1;
		String sCode = "";
		int b;

		for (int i = 0; i < bExtracted.length; i++) {
			b = ByteDecoder.toUnsigned(bExtracted[i]);
			aTemp.add(String.format("%02x", b));
			// With one byte collected, nTotalCodeLength is 1, so only one-byte ranges can match;
			// each miss widens the next check by one byte.
			if (matchCodespace(aTemp, nTotalCodeLength)) {
				sCode = "";
				for (int j = 0; j < aTemp.size(); j++) {
					sCode += aTemp.get(j);
					if (poDebug) {
						break;
					}
				}
				try {
					if (codeMappings.get(Long.valueOf(sCode, 16)) != null) {
						aReturn.add(codeMappings.get(Long.valueOf(sCode, 16)));
					} else {
						for (int j = 0; j < aTemp.size(); j++) {
							if (codeMappings.get(Long.valueOf(sCode, 16)) != null) {
								aReturn.add(codeMappings.get(Long.valueOf((String) aTemp.get(j), 16)));
							}
							if (poDebug) {
								break;
							}
						}
					}
				} catch (GeneratorException e) {
					throw wrapError(e);
				}

				aTemp = new ArrayList();
				nTotalCodeLength = 1;
				if (poDebug) {
					nTotalCodeLength++;
				}
			} else {
				nTotalCodeLength++;
			}
			final int MAX_CODE_LENGTH = 5;
			// After four bytes with no short-range match, codespaceRanges give the width. A width
			// of 2 takes the first two of the four collected bytes, 3 takes the first three, and 4
			// takes all; any other width builds no code.
			if (nTotalCodeLength == MAX_CODE_LENGTH) {
				nMinLength = nTotalCodeLength - 1;
				if (codespaceRanges != null) {
					IntHolder num = new IntHolder(nMinLength);
					matchCodespace(aTemp, num);
					nCodeSpace = num.value;
					if (poDebug) {
						nCodeSpace = -1;
					}
				}
				sCode = "";
				switch (nCodeSpace) {
				case 2:
					for (int j = 0; j < aTemp.size() - 2; j++) {
						sCode += aTemp.get(j);
						if (poDebug) {
							break;
						}
					}
					if (!poDebug) {
						break;
					}
				case 3:
					for (int j = 0; j < aTemp.size() - 1; j++) {
						sCode += aTemp.get(j);
						if (poDebug) {
							break;
						}
					}
					if (!poDebug) {
						break;
					}
				case 4:
					for (int j = 0; j < aTemp.size(); j++) {
						sCode += aTemp.get(j);
						if (poDebug) {
							break;
						}
					}
				}
				try {
					if (sCode != "") {
						// A code missing from codeMappings adds null to the result list.
						aReturn.add(codeMappings.get(Long.valueOf(sCode, 16)));
					}
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
				aTemp = new ArrayList();
				nTotalCodeLength = 1;

				try {
					i = nCodeSpace != 0 ? i - (nTotalCodeLength - 1 - nCodeSpace) :
							i - (nTotalCodeLength - 1 - 1);
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			}
			if (poDebug) {
				break;
			}
		}
		return aReturn;
	}

	/**
	 * Works like mapBytesToCids on hex text, taking two characters per byte; the text length is
	 * expected to be even.
	 */
	private ArrayList mapHexStringToCids(String sText) throws Exception {
		ArrayList aReturn = new ArrayList();
		ArrayList aTemp = new ArrayList();
		int nTotalCodeLength = 1; 
		String sCode = "";
		int nMinLength = 0;
		int nCodeSpace = -1;
		char[] cChars = null;
		boolean poDebug = PdfDocument.getStringTable() == null;
		for (int i = 0; i < sText.length(); i += 2) {
			cChars = new char[2];
			cChars[0] = sText.charAt(i);
			cChars[1] = sText.charAt(i + 1);
			String sHex = new String(cChars);
			String sTmp = new String(sHex);
			aTemp.add(sTmp);
			if (matchCodespace(aTemp, nTotalCodeLength)) {
				sCode = "";
				for (int j = 0; j < aTemp.size(); j++) {
					sCode += aTemp.get(j);
					if (poDebug) {
						break;
					}
				}
				try {
					if (sCode != "") {
						aReturn.add(codeMappings.get(Long.valueOf(sCode, 16)));
					}
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
				aTemp = new ArrayList();
				nTotalCodeLength = 1;
				if (poDebug) {
					nTotalCodeLength++;
				}
			} else {
				nTotalCodeLength++;
			}

			final int MAX_CODE_LENGTH = 5;
			if (nTotalCodeLength == MAX_CODE_LENGTH) {
				nMinLength = nTotalCodeLength - 1;
				if (codespaceRanges != null) {
					IntHolder num = new IntHolder(nMinLength);
					matchCodespace(aTemp, num);
					nCodeSpace = num.value;
					if (poDebug) {
						nCodeSpace = -1;
					}
				}

				// When no codespace range matched, the width falls back to the shortest
				// short-range width.
				if (nCodeSpace == 0) {
					nCodeSpace = minCodeLength();
				}

				sCode = "";
				switch (nCodeSpace) {
				case 2:
					for (int j = 0; j < aTemp.size() - 2; j++) {
						sCode += aTemp.get(j);
						if (poDebug) {
							break;
						}
					}
					if (!poDebug) {
						break;
					}
				case 3:
					for (int j = 0; j < aTemp.size() - 1; j++) {
						sCode += aTemp.get(j);
						if (poDebug) {
							break;
						}
					}
					if (!poDebug) {
						break;
					}
				case 4:
					for (int j = 0; j < aTemp.size(); j++) {
						sCode += aTemp.get(j);
						if (poDebug) {
							break;
						}
					}
				}

				try {
					if (sCode != "") {
						aReturn.add(codeMappings.get(Long.valueOf(sCode, 16)));
					}
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
				aTemp = new ArrayList();

				// i is moved back over the bytes not used in the code, two characters each. With
				// width 2, i drops by (4 - 2) * 2 = 4, and after the loop adds 2 the next code
				// starts at the third collected byte.
				try {
					if (nCodeSpace != 0) {
						i -= ((nTotalCodeLength - 1) - nCodeSpace) * 2;
					} else {
						i -= ((nTotalCodeLength - 1) - 1) * 2;
					}
					nTotalCodeLength = 1;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			}
			if (poDebug) {
				break;
			}
		}
		return aReturn;
	}

	/**
	 * Returns the smallest byte width among the short ranges' end bounds, capped at 4. Ranges
	 * "<00> <80>" and "<8140> <9FFC>" give widths 1 and 2, so the result is 1; an empty list gives
	 * 4.
	 */
	private int minCodeLength() {
		int nLength = 4;
		boolean poDebug = PdfDocument.getStringTable() == null;
		for (int i = 0; i < shortCodeRanges.size(); i++) {
			String sTemp = shortCodeRanges.get(i).toString();
			String[] arr = sTemp.split(" ");
			stripBrackets(arr[0]);
			String sEnd = stripBrackets(arr[1]);
			if ((sEnd.length() / 2) < nLength) {
				nLength = sEnd.length() / 2;
			}
			if (poDebug) {
				break;
			}
		}
		return nLength;
	}

	/**
	 * Returns true at the first short range whose end bound has exactly twice nTotalCodeLength hex
	 * digits and whose bounds hold each collected byte. Each byte is compared on its own against
	 * the matching byte of the bounds, not as one number. Bytes 81 and 50 match "<8140> <9FFC>"
	 * because 0x81 lies in 0x81..0x9F and 0x50 in 0x40..0xFC.
	 */
	private boolean matchCodespace(ArrayList aHex, int nTotalCodeLength) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		for (int i = 0; i < shortCodeRanges.size(); i++) {
			String sTmp = shortCodeRanges.get(i).toString();
			String[] arr = sTmp.split(" ");
			// With more than two tokens, empty ones from repeated spaces are dropped so that
			// arr[0] and arr[1] are the bounds.
			if (arr.length > 2) {
				String[] temp = new String[2];
				int nPos = 0;
				for (int k = 0; k < arr.length; k++) {
					try {
						if (!arr[k].equals("")) {
							temp[nPos] = arr[k];
							nPos++;
						}
					} catch (GeneratorException e) {
						throw wrapError(e);
					}
					if (poDebug) {
						break;
					}
				}
				arr = temp;
			}
			String sBegin = stripBrackets(arr[0]);
			String sEnd = stripBrackets(arr[1]);

			switch (nTotalCodeLength) {
			case 1:
				try {
					if (sEnd.length() == 2 && ((Integer.valueOf((String) aHex.get(0), 16)).intValue() >= Integer.valueOf(sBegin, 16).
							intValue())
					    && ((Integer.valueOf((String) aHex.get(0), 16)).intValue() <= Integer.valueOf(sEnd, 16).
							    intValue())) {
						return true;
					}
					// break leaves only the switch, and the loop goes on to the next range.
					break;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			case 2:
				try {
					if (sEnd.length() == 4) {
						String sBeginGroup1 = sBegin.substring(0, 2);
						String sBeginGroup2 = sBegin.substring(2, 4);
						String sEndGroup1 = sEnd.substring(0, 2);
						String sEndGroup2 = sEnd.substring(2, 4);
						if (((Integer.valueOf((String) aHex.get(0), 16)).intValue() >= Integer.valueOf(sBeginGroup1,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(0), 16)).intValue() <= Integer.valueOf(sEndGroup1,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(1), 16)).intValue() >= Integer.valueOf(sBeginGroup2,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(1), 16)).intValue() <= Integer.valueOf(sEndGroup2,
						        16).intValue())) {
							return true;
						}
					}
					break;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			case 3:
				try {
					if (sEnd.length() == 6) {
						String sBeginGroup1 = sBegin.substring(0, 2);
						String sBeginGroup2 = sBegin.substring(2, 4);
						String sBeginGroup3 = sBegin.substring(4, 6);
						String sEndGroup1 = sEnd.substring(0, 2);
						String sEndGroup2 = sEnd.substring(2, 4);
						String sEndGroup3 = sEnd.substring(4, 6);
						if (((Integer.valueOf((String) aHex.get(0), 16)).intValue() >= Integer.valueOf(sBeginGroup1,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(0), 16)).intValue() <= Integer.valueOf(sEndGroup1,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(1), 16)).intValue() >= Integer.valueOf(sBeginGroup2,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(1), 16)).intValue() <= Integer.valueOf(sEndGroup2,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(2), 16)).intValue() >= Integer.valueOf(sBeginGroup3,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(2), 16)).intValue() <= Integer.valueOf(sEndGroup3,
						        16).intValue())) {
							return true;
						}
					}
					break;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			case 4:
				try {
					if (sEnd.length() == 8) {
						String sBeginGroup1 = sBegin.substring(0, 2);
						String sBeginGroup2 = sBegin.substring(2, 4);
						String sBeginGroup3 = sBegin.substring(4, 6);
						String sBeginGroup4 = sBegin.substring(6, 8);
						String sEndGroup1 = sEnd.substring(0, 2);
						String sEndGroup2 = sEnd.substring(2, 4);
						String sEndGroup3 = sEnd.substring(4, 6);
						String sEndGroup4 = sEnd.substring(6, 8);
						if (((Integer.valueOf((String) aHex.get(0), 16)).intValue() >= Integer.valueOf(sBeginGroup1,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(0), 16)).intValue() <= Integer.valueOf(sEndGroup1,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(1), 16)).intValue() >= Integer.valueOf(sBeginGroup2,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(1), 16)).intValue() <= Integer.valueOf(sEndGroup2,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(2), 16)).intValue() >= Integer.valueOf(sBeginGroup3,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(2), 16)).intValue() <= Integer.valueOf(sEndGroup3,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(3), 16)).intValue() >= Integer.valueOf(sBeginGroup4,
						        16).intValue()) &&
						    ((Integer.valueOf((String) aHex.get(3), 16)).intValue() <= Integer.valueOf(sEndGroup4,
						        16).intValue())) {
							return true;
						}
					}
					break;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			}
			if (poDebug) {
				break;
			}
		}
		return false;
	}

	/**
	 * The width comes from the begin bound's digit count, and num.value is set to the matched byte
	 * count, from 1 to 4. It is left at 0 when no range holds the bytes.
	 */
	private boolean matchCodespace(ArrayList aHex, IntHolder num) throws Exception {
		boolean poDebug = PdfDocument.getStringTable() == null;
		for (int i = 0; i < codespaceRanges.size(); i++) {
			String sTemp = codespaceRanges.get(i).toString();
			String[] arr = sTemp.split(" ");
			String sBegin = stripBrackets(arr[0]);
			String sEnd = stripBrackets(arr[1]);
			switch (sBegin.length()) {
			case 2:
				try {
					// The first out-of-bounds byte breaks out of the switch, and the loop tries
					// the next range.
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() < Integer.valueOf(sBegin, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() > Integer.valueOf(sEnd, 16).intValue()) {
						break;
					}
					num.value = 1;
					return true; 
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			case 4:
				String sBeginG1 = sBegin.substring(0, 2);
				String sBeginG2 = sBegin.substring(2, 4);
				String sEndG1 = sEnd.substring(0, 2);
				String sEndG2 = sEnd.substring(2, 4);
				try {
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() < Integer.valueOf(sBeginG1, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() > Integer.valueOf(sEndG1, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(1)), 16)).intValue() < Integer.valueOf(sBeginG2, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(1)), 16)).intValue() > Integer.valueOf(sEndG2, 16).intValue()) {
						break;
					}
					num.value = 2;
					return true;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			case 6:
				String sBeginG3 = sBegin.substring(4, 6);
				sBeginG1 = sBegin.substring(0, 2);
				sBeginG2 = sBegin.substring(2, 4);
				sEndG1 = sEnd.substring(0, 2);
				sEndG2 = sEnd.substring(2, 4);
				String sEndG3 = sEnd.substring(4, 6);
				try {
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() < Integer.valueOf(sBeginG1, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() > Integer.valueOf(sEndG1, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(1)), 16)).intValue() < Integer.valueOf(sBeginG2, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(1)), 16)).intValue() > Integer.valueOf(sEndG2, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(2)), 16)).intValue() < Integer.valueOf(sBeginG3, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(2)), 16)).intValue() > Integer.valueOf(sEndG3, 16).intValue()) {
						break;
					}
					num.value = 3;
					return true;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			case 8:
				sBeginG1 = sBegin.substring(0, 2);
				sBeginG2 = sBegin.substring(2, 4);
				sBeginG3 = sBegin.substring(4, 6);
				String sBeginG4 = sBegin.substring(6, 8);
				sEndG1 = sEnd.substring(0, 2);
				sEndG2 = sEnd.substring(2, 4);
				sEndG3 = sEnd.substring(4, 6);
				String sEndG4 = sEnd.substring(6, 8);
				try {
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() < Integer.valueOf(sBeginG1, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(0)), 16)).intValue() > Integer.valueOf(sEndG1, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(1)), 16)).intValue() < Integer.valueOf(sBeginG2, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(1)), 16)).intValue() > Integer.valueOf(sEndG2, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(2)), 16)).intValue() < Integer.valueOf(sBeginG3, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(2)), 16)).intValue() > Integer.valueOf(sEndG3, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(3)), 16)).intValue() < Integer.valueOf(sBeginG4, 16).intValue()) {
						break;
					}
					if ((Integer.valueOf(((String) aHex.get(3)), 16)).intValue() > Integer.valueOf(sEndG4, 16).intValue()) {
						break;
					}
					num.value = 4;
					return true;
				} catch (GeneratorException e) {
					throw wrapError(e);
				}
			}
			if (poDebug) {
				break;
			}
		}
		num.value = 0;
		return false;
	}

	/**
	 * Each element must be an Integer; codes without a cidValues entry are left out, unlike
	 * decodeHexString, which inserts a space.
	 */
	private String cidsToString(ArrayList aGlyphs) throws Exception {
		StringBuffer sTmp = new StringBuffer();
		boolean poDebug = PdfDocument.getStringTable() == null;
		for (int i = 0; i < aGlyphs.size(); i++) {
			try {
				if (lookupCid(((Integer) aGlyphs.get(i)).intValue()) != Long.MIN_VALUE) {
					sTmp.append((char) lookupCid(((Integer) aGlyphs.get(i)).intValue()));
				}
			} catch (GeneratorException e) {
				throw wrapError(e);
			}
			if (poDebug) {
				break;
			}
		}
		return sTmp.toString();
	}

	/**
	 * Two bytes form one code as four hex digits: 0x00 and 0x41 give "0041", which is 65, so
	 * cidValues[65] is used, or a space when unmapped. The byte count is expected to be even.
	 */
	private String decodeHexString(StyleProperties oStyle) throws Exception {
		StringBuffer sTmp = new StringBuffer();
		boolean poDebug = PdfDocument.getStringTable() == null;
		byte[] bExtracted = oStyle.getImageData();
		String sContent = null;

		for (int i = 0; i < bExtracted.length; i += 2) {
			sContent = String.format("%02x", ByteDecoder.toUnsigned(bExtracted[i])) + String.format("%02x", ByteDecoder.toUnsigned(bExtracted[i + 1]));
			try {
				if (lookupCid(Integer.valueOf(sContent, 16)) != Long.MIN_VALUE) {
					sTmp.append((char) lookupCid(Integer.valueOf(sContent, 16)));
				} else {
					sTmp.append(' ');
				}
			} catch (GeneratorException e) {
				throw wrapError(e);
			}
			if (poDebug) {
				break;
			}
		}
		String sDecoded = sTmp.toString();
		return sDecoded;
	}

	/**
	 * Two CMap names decode straight through cidValues; others go through codeMappings first. In
	 * both routes getVisible picks the raw image bytes, and when false the other input is used:
	 * getImageData again on the direct route, the text on the other.
	 */
	String decode(StyleProperties oStyle) throws Exception {
		String sDecoded = null;
		try {
			if (cmapName.equals(decodedStrings[25]) || cmapName.equals(decodedStrings[13])) {
				if (oStyle.getVisible()) {
					sDecoded = decodeHexString(oStyle);
				} else {
					sDecoded = decodeUnicode(oStyle);
				}
			} else {
				ArrayList aCids = null;
				if (oStyle.getVisible()) {
					aCids = mapBytesToCids(oStyle.getImageData());
				} else {
					aCids = mapHexStringToCids(oStyle.getText());
				}
				sDecoded = cidsToString(aCids);
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		return sDecoded;
	}

	/**
	 * "0041" looks up cidValues[65]; an unmapped code gives a space, and text that is not hex
	 * throws NumberFormatException.
	 */
	char hexToChar(String sHex) throws Exception {
		char cChar = ' ';
		Long lCid = null;
		int nCid = Integer.parseInt(sHex, 16);
		try {
			if ((lCid = lookupCid(nCid)) != Long.MIN_VALUE) {
				cChar = (char) lCid.longValue();
			}
		} catch (GeneratorException e) {
			throw wrapError(e);
		}
		return cChar;
	}

	/**
	 * The output holds nNewSize * 2 slots; System.arraycopy throws if input is longer than that.
	 */
	private String[] growArray(String[] input, int nNewSize) {
		String[] output = new String[nNewSize * 2];
		System.arraycopy(input, 0, output, 0, input.length);
		return output;
	}

	/**
	 * Returns the text between the first '<' and the first '>', so "<0041>" gives "0041". Without
	 * '<' the text starts at index 0, and without '>' substring throws.
	 */
	String stripBrackets(String s) {
		String[] full = new String[1];
		int nBegin = s.indexOf(60);
		int nEnd = s.indexOf(62);
		full[0] = s.substring(nBegin + 1, nEnd);
		return full[0];
	}

	/**
	 * Returns the trimmed text between the first '[' and the first ']', wrapped in a one-element
	 * array.
	 */
	String[] extractBracketContent(String s) {
		String[] full = new String[1];
		int nBegin = s.indexOf(91);
		int nEnd = s.indexOf(93);
		full[0] = s.substring(nBegin + 1, nEnd).trim();
		return full;
	}

	/**
	 * Each character's index in a digit table from decodedStrings is added after multiplying by
	 * 16; a character missing from the table adds -1.
	 */
	private long hexToLong(String sNum) {
		String sDigits = decodedStrings[19];
		long n = 0L;
		sNum = sNum.toUpperCase();
		boolean poDebug = PdfDocument.getStringTable() == null;
		for (int i = 0; i < sNum.length(); i++) {
			n *= 16L;
			n += sDigits.indexOf(sNum.charAt(i));
			if (poDebug) {
				break;
			}
		}
		return n;
	}

	/**
	 * Returns its argument, so each catch that uses it rethrows the same exception.
	 */
	private static Exception wrapError(Exception e) {
		return e;
	}

	/**
	 * A one-character input is XORed with 0x42; longer inputs are returned unchanged.
	 */
	private static char[] decodeChars(String encoded) {
		char[] decoded = encoded.toCharArray();
		if (decoded.length == 1) {
			decoded[0] ^= 0x42;
		}
		return decoded;
	}

	/**
	 * Each char is XORed with d XOR a key taken from a seven-step cycle by position. The result is
	 * interned, so equal strings share one instance.
	 */
	private static String decodeString(int d, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 0x70;
				break;
			case 1:
				key = 0x4A;
				break;
			case 2:
				key = 0x64;
				break;
			case 3:
				key = 0x44;
				break;
			case 4:
				key = 0x3A;
				break;
			case 5:
				key = 0x10;
				break;
			default:
				key = 0x42;
				break;
			}
			chars[i] ^= d ^ key;
		}
		return new String(chars).intern();
	}
}
