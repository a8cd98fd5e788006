/*
 * Builds and searches a process-wide cache of the fonts found under the configured fonts resource
 * directory, and records which scripts each font covers. The first lookup calls loadFonts, which
 * resets the script map, walks the directory tree for files with two configured extensions, parses
 * each file with readFontFile and stores its path, names and weight and selection data in parallel
 * lists that share one index. Lookups then compare names against those entries and open the
 * matching path as a new OpenTypeFont on each call. All state is static, and reset clears the
 * lists and decides whether the next lookup scans again.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GlobalSettings;
import com.dravomex.dynamicpdf.io.RandomAccessFileSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class FontRegistry {
	public static final String DefaultFontFamilyForLatin;
	/**
	 * When true, the next findFontByName or findFontEntries call rescans the fonts directory;
	 * loadFonts sets it to false after a scan.
	 */
	private static boolean cacheLoaded = true;
	/**
	 * Paths of the kept fonts; the index stored in each FontFaceRef is a position in this list,
	 * which loadFonts keeps by copying its arrays in order.
	 */
	private static ArrayList<String> fontFilePaths = new ArrayList<String>();
	/**
	 * Holds one NamedFontRecord per kept font, at the same index as that font's path.
	 */
	private static ArrayList<NamedFontRecord> fontIndex = new ArrayList<NamedFontRecord>();
	/**
	 * One FontKey per kept font, searched linearly by every lookup.
	 */
	private static ArrayList<FontKey> fontEntries = new ArrayList<FontKey>();
	/**
	 * Written by readFontFile as a side effect and read by loadFonts right after each call, so the
	 * two must run in that order for each file; readFontFile clears it first, so a file without
	 * that table is not paired with the previous file's data.
	 */
	private static FontMetricsTable headerTable = null;
	/**
	 * Also set as a side effect of readFontFile and returned by it, so loadFonts reads the same
	 * object through the field and the return value.
	 */
	private static TrueTypeNameTable currentFontFile = null;
	protected static boolean DefaultFontPresentsinFontsFolder = false;

	/**
	 * Maps each script tag to null or to an ArrayList of full names of fonts whose character map
	 * covers that script; only tags already present as keys ever get a list.
	 */
	public static HashMap HBScriptToFontFileNames = new HashMap();

	/**
	 * Maps a few script tags to a preferred font name that loadFonts moves to the front of that
	 * script's list.
	 */
	public static HashMap DefaultHBScriptToFontFile = new HashMap();
	/**
	 * Eight strings built by the static block; entries serve as file extensions, default font
	 * names and a sub-family name to compare against.
	 */
	private static final String[] stringTable;

	static {
		// Builds stringTable from two encoded sequences; count carries over, so the second
		// sequence fills the slots after the first.
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk has a fixed length of three; each later chunk's length is the char just
		// before it, which ++pos then skips. Trace: pos goes from -1 to 0, the chunk is [0, 3),
		// pos becomes 3, the next length is read from char 3 and the next chunk starts at 4.
		int partLength = 3;
		int pos = -1;

		while (!encoded.isEmpty()) {
			++pos;
			decoded[count++] = decode(87,
					toChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int encodedLength2 = "".length();
		// Same layout as the first sequence, but with a first chunk of five chars and key 109
		// instead of 87.
		int partLength2 = 5;
		int pos2 = -1;

		while (!encoded2.isEmpty()) {
			++pos2;
			decoded[count++] = decode(109,
					toChars(encoded2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= encodedLength2) {
				break;
			}
			partLength2 = encoded2.charAt(pos2);
		}
		stringTable = decoded;
		// Fixed once at class load from slot 6 and never changed afterwards.
		DefaultFontFamilyForLatin = stringTable[6];

	}

	/**
	 * Called at the start of every scan; putting null for each tag also drops any font list left
	 * from an earlier scan, so readFontFile starts from empty lists, and tags not put here never
	 * receive lists.
	 */
	static void registerScriptTags() {
		// Keys are four-letter script tags packed big-endian into an int.
		HBScriptToFontFileNames.put(1633971309, null);
		HBScriptToFontFileNames.put(1634234221, null);
		HBScriptToFontFileNames.put(1751938423, null);
		String[] state = TextLineList.getState();
		HBScriptToFontFileNames.put(1634885986, null);
		HBScriptToFontFileNames.put(1634889070, null);
		HBScriptToFontFileNames.put(1635152756, null);
		HBScriptToFontFileNames.put(1650551913, null);
		HBScriptToFontFileNames.put(1650552181, null);
		String[] stateCopy = state;
		HBScriptToFontFileNames.put(1650553715, null);
		HBScriptToFontFileNames.put(1650553963, null);
		HBScriptToFontFileNames.put(1650814567, null);
		HBScriptToFontFileNames.put(1651010419, null);
		HBScriptToFontFileNames.put(1651470447, null);
		HBScriptToFontFileNames.put(1651663208, null);
		HBScriptToFontFileNames.put(1651663209, null);
		HBScriptToFontFileNames.put(1651861353, null);
		HBScriptToFontFileNames.put(1651861604, null);
		HBScriptToFontFileNames.put(1667329651, null);
		HBScriptToFontFileNames.put(1667330665, null);
		HBScriptToFontFileNames.put(1634166882, null);
		HBScriptToFontFileNames.put(1667328877, null);
		HBScriptToFontFileNames.put(1667785069, null);
		HBScriptToFontFileNames.put(1667786098, null);
		HBScriptToFontFileNames.put(2054781305, null);
		HBScriptToFontFileNames.put(1668247668, null);
		HBScriptToFontFileNames.put(2020832632, null);
		HBScriptToFontFileNames.put(1668313716, null);
		HBScriptToFontFileNames.put(1668903532, null);
		HBScriptToFontFileNames.put(1685287540, null);
		HBScriptToFontFileNames.put(1684371041, null);
		HBScriptToFontFileNames.put(1685418092, null);
		HBScriptToFontFileNames.put(1701280112, null);
		HBScriptToFontFileNames.put(1701601889, null);
		HBScriptToFontFileNames.put(1702127721, null);
		HBScriptToFontFileNames.put(1734700914, null);
		HBScriptToFontFileNames.put(1735156071, null);
		HBScriptToFontFileNames.put(1735357544, null);
		HBScriptToFontFileNames.put(1735549294, null);
		HBScriptToFontFileNames.put(1735550315, null);
		HBScriptToFontFileNames.put(1735748210, null);
		HBScriptToFontFileNames.put(1735750261, null);
		HBScriptToFontFileNames.put(1751215721, null);
		HBScriptToFontFileNames.put(1751215719, null);
		HBScriptToFontFileNames.put(1751215727, null);
		HBScriptToFontFileNames.put(1751217266, null);
		HBScriptToFontFileNames.put(1751474802, null);
		HBScriptToFontFileNames.put(1751741025, null);
		HBScriptToFontFileNames.put(1634889065, null);
		HBScriptToFontFileNames.put(2053729896, null);
		HBScriptToFontFileNames.put(1885891689, null);
		HBScriptToFontFileNames.put(1886549097, null);
		// A key of 0 is registered as well; readFontFile fills it only if ScriptRanges also
		// reports that key.
		HBScriptToFontFileNames.put(0, null);
		HBScriptToFontFileNames.put(1784772193, null);
		HBScriptToFontFileNames.put(1802791017, null);
		HBScriptToFontFileNames.put(1802396769, null);
		HBScriptToFontFileNames.put(1801547361, null);
		HBScriptToFontFileNames.put(1801546857, null);
		HBScriptToFontFileNames.put(1802002802, null);
		HBScriptToFontFileNames.put(1802005874, null);
		HBScriptToFontFileNames.put(1802006378, null);
		HBScriptToFontFileNames.put(1936289380, null);
		HBScriptToFontFileNames.put(1818324847, null);
		HBScriptToFontFileNames.put(1818326126, null);
		HBScriptToFontFileNames.put(1818587235, null);
		HBScriptToFontFileNames.put(1818848610, null);
		HBScriptToFontFileNames.put(1818848865, null);
		HBScriptToFontFileNames.put(1818848866, null);
		HBScriptToFontFileNames.put(1818850165, null);
		HBScriptToFontFileNames.put(1819894633, null);
		HBScriptToFontFileNames.put(1819894889, null);
		HBScriptToFontFileNames.put(1835100266, null);
		HBScriptToFontFileNames.put(1835825517, null);
		HBScriptToFontFileNames.put(1835101796, null);
		HBScriptToFontFileNames.put(1835101801, null);
		HBScriptToFontFileNames.put(1835102819, null);
		HBScriptToFontFileNames.put(1836344681, null);
		HBScriptToFontFileNames.put(1835363940, null);
		HBScriptToFontFileNames.put(1835364963, null);
		HBScriptToFontFileNames.put(1835364975, null);
		HBScriptToFontFileNames.put(1886155364, null);
		HBScriptToFontFileNames.put(1836016745, null);
		HBScriptToFontFileNames.put(1836019303, null);
		HBScriptToFontFileNames.put(1836216175, null);
		HBScriptToFontFileNames.put(1836412020, null);
		HBScriptToFontFileNames.put(1836674418, null);
		HBScriptToFontFileNames.put(1851941236, null);
		HBScriptToFontFileNames.put(1852143457, null);
		HBScriptToFontFileNames.put(1952541813, null);
		HBScriptToFontFileNames.put(1852534639, null);
		HBScriptToFontFileNames.put(1869046125, null);
		HBScriptToFontFileNames.put(1752526439, null);
		HBScriptToFontFileNames.put(1769234796, null);
		HBScriptToFontFileNames.put(1851880034, null);
		HBScriptToFontFileNames.put(1885696621, null);
		HBScriptToFontFileNames.put(2020631919, null);
		HBScriptToFontFileNames.put(1935766114, null);
		HBScriptToFontFileNames.put(1869769576, null);
		HBScriptToFontFileNames.put(1869374315, null);
		HBScriptToFontFileNames.put(1869773153, null);
		HBScriptToFontFileNames.put(1869834085, null);
		HBScriptToFontFileNames.put(1869835617, null);
		HBScriptToFontFileNames.put(1752002151, null);
		HBScriptToFontFileNames.put(1885432941, null);
		HBScriptToFontFileNames.put(1885435235, null);
		HBScriptToFontFileNames.put(1885888871, null);
		HBScriptToFontFileNames.put(1885892216, null);
		HBScriptToFontFileNames.put(1885891696, null);
		HBScriptToFontFileNames.put(1919577703, null);
		HBScriptToFontFileNames.put(1920298610, null);
		HBScriptToFontFileNames.put(1935764850, null);
		HBScriptToFontFileNames.put(1935766898, null);
		HBScriptToFontFileNames.put(1936224868, null);
		HBScriptToFontFileNames.put(1936220535, null);
		HBScriptToFontFileNames.put(1936286820, null);
		HBScriptToFontFileNames.put(1936158327, null);
		HBScriptToFontFileNames.put(1936289384, null);
		HBScriptToFontFileNames.put(1936683617, null);
		HBScriptToFontFileNames.put(1937075812, null);
		HBScriptToFontFileNames.put(1937337455, null);
		HBScriptToFontFileNames.put(1937338979, null);
		HBScriptToFontFileNames.put(1952935015, null);
		HBScriptToFontFileNames.put(1952540514, null);
		HBScriptToFontFileNames.put(1952541797, null);
		HBScriptToFontFileNames.put(1818324577, null);
		HBScriptToFontFileNames.put(1952544372, null);
		HBScriptToFontFileNames.put(1952541554, null);
		HBScriptToFontFileNames.put(1952542060, null);
		HBScriptToFontFileNames.put(1952542311, null);
		HBScriptToFontFileNames.put(1952803957, null);
		HBScriptToFontFileNames.put(1952997729, null);
		HBScriptToFontFileNames.put(1952997737, null);
		HBScriptToFontFileNames.put(1953063540, null);
		HBScriptToFontFileNames.put(1952869991, null);
		HBScriptToFontFileNames.put(1953067624, null);
		HBScriptToFontFileNames.put(1969709426, null);
		HBScriptToFontFileNames.put(2054847098, null);
		HBScriptToFontFileNames.put(1986095465, null);
		HBScriptToFontFileNames.put(2002874977, null);
		HBScriptToFontFileNames.put(2036951401, null);
		if (Enums.getRegistry() == null)
			TextLineList.setState(new String[1]);

	}

	/**
	 * Re-put on each scan; each value is a slot of stringTable, and slot 1 serves three scripts.
	 */
	static void registerDefaultScriptFiles() {
		DefaultHBScriptToFontFile.put(1818326126, stringTable[7]); // latn
		DefaultHBScriptToFontFile.put(1634885986, stringTable[6]); // arab
		DefaultHBScriptToFontFile.put(1952997737, stringTable[4]); // thai
		DefaultHBScriptToFontFile.put(1802396769, stringTable[2]); // knda
		DefaultHBScriptToFontFile.put(1952803957, stringTable[1]); // telu
		DefaultHBScriptToFontFile.put(1952542060, stringTable[1]); // taml
		DefaultHBScriptToFontFile.put(1650814567, stringTable[1]); // beng
	}

	/**
	 * This method resets the font cache.
	 * 
	 * @param c Whether the fonts folder is scanned again on the next lookup.
	 */
	public static void reset(boolean c) {
		// The per-script map is not cleared here; the next scan clears it through
		// registerScriptTags. With c false and empty lists, every lookup finds nothing and
		// findFontByName returns null until reset(true).
		cacheLoaded = c;
		fontFilePaths = new ArrayList<String>();
		fontIndex = new ArrayList<NamedFontRecord>();
		fontEntries = new ArrayList<FontKey>();
	}

	/**
	 * This method finds the font by the name specified.
	 * 
	 * @param fontName The name of the font to find.
	 */
	public static Font findFontByName(String fontName) {
		String[] state = TextLineList.getState();
		Font f = null;
		// Spaces are stripped and the query is uppercased for each comparison, so "My Font" is
		// compared as "MYFONT"; a null name throws NullPointerException here.
		fontName = fontName.replace(" ", "");

		if (cacheLoaded) {
			loadFonts();
		}
		// The loop does not stop on a match, so the last matching entry wins, and each earlier
		// match still opens its file.
		Iterator fontEntriesI = fontEntries.iterator();

		while (fontEntriesI.hasNext()) {
			FontKey font = (FontKey) fontEntriesI.next();

			if (font.getFamilyName().equals(fontName.toUpperCase())
					|| font.getFileName().equals(fontName.toUpperCase())
					|| font.getStyleName().equals(fontName.toUpperCase())) {
				// A new OpenTypeFont is built from the stored path on every match; no font object
				// is cached.
				f = loadFontAt(font.getKind().getIndex());

			}
			if (state == null)
				break;

		}

		return f;
	}

	/**
	 * This method searches the font which gives the specified parameters.
	 * 
	 * @param family The font family.
	 * @param weight The font weight.
	 * @param subFamily The font sub-family.
	 */
	public static Font searchByFamilyAndSubFamilyName(String family,
			int weight, String subFamily) {
		String[] state = TextLineList.getState();
		// baseFont is the last entry matching family, file or style name and is the result when no
		// weight-specific match is found; if nothing matches at all the method returns null before
		// any filtering.
		Font baseFont = findFontByName(family);
		if (baseFont == null)
			return null;
		FontKey[] f = findFontEntries(family);

		// italic is 0 only when the uppercased sub-family equals stringTable[5]; any other
		// sub-family takes the first branch.
		byte italic = (byte) ((subFamily.toUpperCase().equals(stringTable[5])) ? 0
				: 1);
		Font fnt = null;

		if (italic == 1) {
			fnt = findStyledFont(f, weight);

			if (fnt == null) {
				// Weights 100 to 500 round to 400 and 600 to 900 round to 700 before a second try;
				// for example 300 becomes 400, while 550 or 950 stay unchanged and the retry
				// repeats the same search.
				if (weight >= 100 && weight <= 500) {
					weight = 400;

				} else if (weight >= 600 && weight <= 900) {
					weight = 700;

				}
				fnt = findStyledFont(f, weight);
			}
		} else {
			// Only this branch has a third step, findFallbackFont, which takes the first matching
			// entry outside the three selection values regardless of weight.
			fnt = findNonStyledFont(f, weight);
			if (fnt == null) {
				if (weight >= 100 && weight <= 500) {
					weight = 400;

				} else if (weight >= 600 && weight <= 900) {
					weight = 700;

				}
				fnt = findNonStyledFont(f, weight);
				if (fnt == null) {
					fnt = findFallbackFont(f);

				}
			}
		}
		// The last resort is the plain name match found at the start.
		if (fnt == null) {
			fnt = baseFont;

		}
		return fnt;
	}

	private static FontKey[] findFontEntries(String family) {
		// At most ten entries are collected; further matches are dropped, and unused slots stay
		// null, so every caller skips nulls.
		FontKey[] matchedFonts = new FontKey[10];
		String[] state = TextLineList.getState();
		family = family.replace(" ", "");
		if (cacheLoaded) {
			loadFonts();
		}
		int idx = 0;
		Iterator fontEntriesI = fontEntries.iterator();

		while (fontEntriesI.hasNext()) {
			FontKey font = (FontKey) fontEntriesI.next();

			// Unlike findFontByName, the file name is not compared here.
			if ((font.getFamilyName().equals(family.toUpperCase()) || font
					.getStyleName().equals(family.toUpperCase()))
					&& idx < matchedFonts.length) {
				matchedFonts[idx++] = font;

			}
			if (state == null)
				break;

		}

		return matchedFonts;
	}

	/**
	 * Returns the first entry, in scan order, with the exact weight and an fsSelection of exactly
	 * 1, 33 or 65; each of those has bit 0 set (33 is 1+32, 65 is 1+64), but other values with bit
	 * 0 set, such as 97, are not matched.
	 */
	private static Font findStyledFont(FontKey[] matchedFonts, int weight) {
		Font f = null;

		for (int i = 0; i < matchedFonts.length; i++) {
			if (matchedFonts[i] != null
					&& (matchedFonts[i].getKind().getFsSelection() == 1
							|| matchedFonts[i].getKind().getFsSelection() == 33 || matchedFonts[i]
							.getKind().getFsSelection() == 65)
					&& matchedFonts[i].getKind().getWeightClass() == weight) {
				f = loadFontAt(matchedFonts[i].getKind().getIndex());

				break;
			}
		}

		return f;
	}

	/**
	 * The mirror of findStyledFont: exact weight and an fsSelection that is none of 1, 33 or 65.
	 */
	private static Font findNonStyledFont(FontKey[] matchedFonts, int weight) {
		Font f = null;

		for (int i = 0; i < matchedFonts.length; i++) {
			if (matchedFonts[i] != null
					&& matchedFonts[i].getKind().getWeightClass() == weight
					&& (matchedFonts[i].getKind().getFsSelection() != 1
							&& matchedFonts[i].getKind().getFsSelection() != 33 && matchedFonts[i]
							.getKind().getFsSelection() != 65)) {
				f = loadFontAt(matchedFonts[i].getKind().getIndex());

				break;
			}
		}

		return f;
	}

	/**
	 * Ignores weight; the name check passes for any entry with a non-null style or family name.
	 */
	private static Font findFallbackFont(FontKey[] matchedFonts) {
		Font f = null;

		for (int i = 0; i < matchedFonts.length; i++) {
			if (matchedFonts[i] != null
					&& (matchedFonts[i].getStyleName() != null || matchedFonts[i]
							.getFamilyName() != null)
					&& (matchedFonts[i].getKind().getFsSelection() != 1
							&& matchedFonts[i].getKind().getFsSelection() != 33 && matchedFonts[i]
							.getKind().getFsSelection() != 65)) {
				f = loadFontAt(matchedFonts[i].getKind().getIndex());

				break;
			}
		}

		return f;
	}

	/**
	 * index is a FontFaceRef index, which equals the font's position in fontFilePaths.
	 */
	private static OpenTypeFont loadFontAt(int index) {
		return new OpenTypeFont(fontFilePaths.get(index));
	}

	private static void loadFonts() {
		String[] state = TextLineList.getState();

		// The default reordering after this block runs whether or not a scan happens.
		if (cacheLoaded) {
			registerScriptTags();
			registerDefaultScriptFiles();
			String dirPath = "";

			// Without a configured directory no files are scanned, yet cacheLoaded is still set to
			// false below, so later lookups return null until reset(true).
			if (GlobalSettings.getPathToFontsResourceDirectory() != null
					&& GlobalSettings.getPathToFontsResourceDirectory() != "") {
				dirPath = GlobalSettings.getPathToFontsResourceDirectory();
			}
			if (dirPath != null && dirPath != "") {
				File fontDir = new File(dirPath);
				ArrayList<File> ttfFontFiles = new ArrayList<File>();
				ArrayList<File> otfFontFiles = new ArrayList<File>();

				if (fontDir.isDirectory()) {
					collectFontFiles(dirPath, ttfFontFiles, otfFontFiles);
				}
				// The arrays are sized for every candidate file; files that fail to parse leave
				// null slots at the end.
				String[] fontPaths = new String[ttfFontFiles.size()
						+ otfFontFiles.size()];
				NamedFontRecord[] fontRecords = new NamedFontRecord[ttfFontFiles
						.size() + otfFontFiles.size()];
				FontKey[] fontKeys = new FontKey[ttfFontFiles.size()
						+ otfFontFiles.size()];
				new ArrayList<String>();

				int ttfIdx = 0;
				Iterator ttfFontFilesI = ttfFontFiles.iterator();

				while (ttfFontFilesI.hasNext()) {
					File fontFile = (File) ttfFontFilesI.next();

					RandomAccessSource rawTTF = new RandomAccessFileSource(
							fontFile.getPath());

					// readFontFile also sets headerTable and fills the per-script lists as side
					// effects.
					currentFontFile = readFontFile(rawTTF);

					if (currentFontFile != null) {

						// A file is kept only if both the name table and the metrics table were
						// read; its index is then ttfIdx, which counts kept files only, so kept
						// files fill the arrays from 0 without gaps.
						if (headerTable != null) {

							fontPaths[ttfIdx] = fontFile.getPath();
							fontRecords[ttfIdx] = new NamedFontRecord(
									currentFontFile.getPostScriptName()
											.toUpperCase(), currentFontFile
											.getFullName().toUpperCase(),
									ttfIdx);
							FontFaceRef fontKind = new FontFaceRef(headerTable
									.getWeightClass(),
									headerTable.getFsSelection(), ttfIdx);
							fontKeys[ttfIdx] = new FontKey(currentFontFile
									.getFamily().toUpperCase(),
									currentFontFile.getTypographicFamily()
											.toUpperCase(), fontKind,
									currentFontFile.getFullName());
							ttfIdx++;
						}
					}
					if (state == null)
						break;

				}
				// OTF files continue numbering after the kept TTF files, so indexes stay unique
				// across both kinds.
				int otfIdx = ttfIdx;
				Iterator otfFontFilesI = otfFontFiles.iterator();

				while (otfFontFilesI.hasNext()) {
					File fontFile = (File) otfFontFilesI.next();
					RandomAccessSource rawTTF = new RandomAccessFileSource(
							fontFile.getPath());

					currentFontFile = readFontFile(rawTTF);
					if (currentFontFile != null) {
						if (headerTable != null) {

							fontPaths[otfIdx] = fontFile.getPath();
							fontRecords[otfIdx] = new NamedFontRecord(
									currentFontFile.getPostScriptName()
											.toUpperCase(), currentFontFile
											.getFullName().toUpperCase(),
									otfIdx);
							FontFaceRef fontKind = new FontFaceRef(headerTable
									.getWeightClass(),
									headerTable.getFsSelection(), otfIdx);
							fontKeys[otfIdx] = new FontKey(currentFontFile
									.getFamily().toUpperCase(),
									currentFontFile.getTypographicFamily()
											.toUpperCase(), fontKind,
									currentFontFile.getFullName());

							otfIdx++;
						}
					}
					if (state == null)
						break;

				}
				// Copying the non-null slots in order keeps each stored index equal to its list
				// position, because all nulls sit at the tail.
				int fontPathsIdx = 0;

				for (; fontPathsIdx < fontPaths.length; fontPathsIdx++) {
					if (fontPaths[fontPathsIdx] != null) {
						fontFilePaths.add(fontPaths[fontPathsIdx]);
					}
					if (state == null)
						break;
				}

				int fontRecordsIdx = 0;

				for (; fontRecordsIdx < fontRecords.length; fontRecordsIdx++) {
					if (fontRecords[fontRecordsIdx] != null)
						fontIndex.add(fontRecords[fontRecordsIdx]);
					if (state == null)
						break;
				}

				int fontKeyIdx = 0;

				for (; fontKeyIdx < fontKeys.length; fontKeyIdx++) {
					if (fontRecords[fontKeyIdx] != null)
						fontEntries.add(fontKeys[fontKeyIdx]);
					if (state == null)
						break;
				}
			}
			// Set after the scan even when no font was found.
			cacheLoaded = false;

		}
		// For each script with a default font, swaps that font into index 0 of the script's list.
		// Example: [A, B, C, D] with default C becomes [C, B, A, D]. Lists of one or two names are
		// left unchanged because of the size greater than 2 test.
		Iterator HBScriptToDefaultFontMappingKeysI = DefaultHBScriptToFontFile
				.keySet().iterator();

		while (HBScriptToDefaultFontMappingKeysI.hasNext()) {
			final Integer scriptID = (Integer) HBScriptToDefaultFontMappingKeysI
					.next();

			final String defFontForScript = (String) DefaultHBScriptToFontFile
					.get(scriptID);

			if (HBScriptToFontFileNames.containsKey(scriptID)) {
				List<String> fontsForScript = (ArrayList<String>) HBScriptToFontFileNames
						.get(scriptID);

				if (fontsForScript != null && fontsForScript.size() > 2
						&& fontsForScript.contains(defFontForScript)) {
					final int idx = fontsForScript.indexOf(defFontForScript);
					final String temp = (String) fontsForScript.get(0);
					fontsForScript.set(0, defFontForScript);
					fontsForScript.set(idx, temp);
				}
			}
			if (state == null)
				break;
		}
	}

	/**
	 * Reads the sfnt table directory: a 16-bit big-endian table count at byte 4 and 16-byte
	 * records from byte 12. Returns the TrueTypeNameTable, or null if none was found; any
	 * exception is swallowed and the method returns whatever it had set so far, so a file that
	 * fails after its name table still counts as read. Coverage is recorded only for tags that
	 * registerScriptTags has already put in the map.
	 */
	private static TrueTypeNameTable readFontFile(RandomAccessSource source) {
		currentFontFile = null;
		String[] q = TextLineList.getState();
		headerTable = null;

		int glyfPosition = -1;
		int cmapPosition = -1;
		int cffPosition = -1;
		CountedTable countedTable = null;
		CmapTable cmapTable = null;

		try {
			source.seek(4);

			int tableCount = source.read() << 8 | source.read();
			if (tableCount > 0) {
				// Example: 12 tables give a 192-byte directory read from offset 12.
				byte[] tblCntForFontFile = new byte[tableCount * 16];
				source.seek(12);
				source.read(tblCntForFontFile, 0, tableCount * 16);
				int offset = 0;

				// Table tags are read as little-endian ints.
				for (; offset < tblCntForFontFile.length; offset += 16) {
					switch (readInt(tblCntForFontFile, offset)) {
					case 1701667182:
						currentFontFile = new TrueTypeNameTable(source,
								tblCntForFontFile, offset);
						break;
					case 541476419:
						cffPosition = offset;
						break;
					case 1885433187:
						cmapPosition = offset;
						break;
					case 841962319:
						headerTable = new FontMetricsTable(source,
								tblCntForFontFile, offset, -1);
						break;
					case 1886937453:
						countedTable = new CountedTable(source,
								tblCntForFontFile, offset);
						break;
					case 1719233639:
						glyfPosition = offset;
						break;
					}
					if (q == null)
						break;

				}
				if (glyfPosition == -1) {
					if (cffPosition != -1) {
						new PostScriptFont();

					}
				} else {
					new TrueTypeFont();

				}
				// If no CountedTable was built, getCount throws NullPointerException, which the
				// catch below absorbs, so no coverage is recorded for that file.
				cmapTable = new CmapTable(countedTable.getCount(), source,
						tblCntForFontFile, cmapPosition, null);
				// Coverage is checked only when getSubtableType returns 1.
				if (cmapTable.getSubtableType() == 1) {
					boolean scriptCovered = false;
					int start = 0;

					Iterator ScriptsCoveredI = ScriptRanges.getScripts()
							.keySet().iterator();

					while (ScriptsCoveredI.hasNext()) {
						final Integer scriptID = (Integer) ScriptsCoveredI
								.next();

						final ScriptRange currentScriptRange = (ScriptRange) ScriptRanges
								.getScripts().get(scriptID);

						start = currentScriptRange.getStart();
						// Example: a range from 100 to 201 samples code points 100, 150 and 201; a
						// sample past the end of the Unicode map is skipped.
						int middle = (currentScriptRange.getStart() + currentScriptRange
								.getEnd()) / 2;
						int end = currentScriptRange.getEnd();
						// A script counts as covered if its first, middle or last code point is mapped.
						if (start < cmapTable.getUnicodeMap().length
								&& cmapTable.getUnicodeMap()[start] != 0) {
							scriptCovered = true;
						}
						if (middle < cmapTable.getUnicodeMap().length
								&& cmapTable.getUnicodeMap()[middle] != 0) {
							scriptCovered = true;
						}
						if (end < cmapTable.getUnicodeMap().length
								&& cmapTable.getUnicodeMap()[end] != 0) {
							scriptCovered = true;
						}
						if (scriptCovered) {
							final ArrayList<String> fontsForScript = new ArrayList<String>();

							// Scripts with no key in the map are skipped; the first covering font
							// replaces the null with a new list, and later fonts are appended in
							// scan order.
							if (HBScriptToFontFileNames.containsKey(scriptID)) {

								if (HBScriptToFontFileNames.get(scriptID) == null) {
									fontsForScript.add(currentFontFile
											.getFullName());
									HBScriptToFontFileNames.remove(scriptID);
									HBScriptToFontFileNames.put(scriptID,
											fontsForScript);
								} else {
									((ArrayList) HBScriptToFontFileNames
											.get(scriptID))
											.add(currentFontFile.getFullName());

								}
							}
							// Cleared so the next script is judged only on its own samples.
							scriptCovered = false;

						}

						if (q == null)
							break;

					}

				}
			}
		} catch (Exception ignored) {

		}
		return currentFontFile;
	}

	/**
	 * Assembles four bytes least significant first: the bytes 01 02 03 04 give 0x04030201.
	 */
	private static int readInt(byte[] dta, int offset) {
		int l = 0;
		String[] q = TextLineList.getState();

		int idx = 0;
		int pos = 0;

		while (idx < 4) {
			l |= (dta[offset++] & 0xFF) << pos;
			idx++;
			pos += 8;
			if (q == null)
				break;
		}
		return l;
	}

	/**
	 * Recursively adds files whose extension matches stringTable[3] to the first list and
	 * stringTable[0] to the second, ignoring case; a directory's files come before those of its
	 * subdirectories, and File.listFiles gives no fixed order.
	 */
	private static void collectFontFiles(String path,
			ArrayList ttfFontFileArrayList, ArrayList otfFontFileArrayList) {
		File dir = new File(path);
		String[] state = TextLineList.getState();

		File[] fls;

		if ((fls = dir.listFiles()) != null) {
			File[] files = fls;
			int fileCount = files.length;

			int fileIdx = 0;
			File currentFile;
			for (; fileIdx < fileCount; fileIdx++) {
				currentFile = files[fileIdx];
				String ext = "";
				int idx = currentFile.getName().lastIndexOf('.');
				// Requiring idx greater than 0 means a name with no dot, or whose only dot is its
				// first char, has no extension.
				if (idx > 0) {
					ext = currentFile.getName().substring(idx + 1);
				}
				if (ext.compareToIgnoreCase(stringTable[3]) == 0) {
					ttfFontFileArrayList.add(currentFile);
				}
				if (ext.compareToIgnoreCase(stringTable[0]) == 0) {
					otfFontFileArrayList.add(currentFile);

				}

				if (state == null)
					break;

			}

		}
		// Subdirectory names come from DirectoryFilter; a null result, as from an unreadable
		// directory, is skipped.
		String[] subDirs = dir.list(new DirectoryFilter());

		if (subDirs != null) {
			String[] dirNames = subDirs;
			int dirCount = dirNames.length;

			int dirIdx = 0;
			String dName;
			for (; dirIdx < dirCount; dirIdx++) {
				dName = dirNames[dirIdx];
				collectFontFiles(new File(dir, dName).getPath(),
						ttfFontFileArrayList, otfFontFileArrayList);
				if (state == null)
					break;

			}
		}
	}

	/**
	 * Only single-char chunks are XORed with 0x7f; longer ones pass through unchanged.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles through seven values by position; with
	 * key 87 the first char is XORed with 87 ^ 96 = 55. The result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0: {
				mask = 96;
				break;
			}
			case 1: {
				mask = 101;
				break;
			}
			case 2: {
				mask = 16;
				break;
			}
			case 3: {
				mask = 68;
				break;
			}
			case 4: {
				mask = 13;
				break;
			}
			case 5: {
				mask = 89;
				break;
			}
			default: {
				mask = 127;
				break;
			}
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
