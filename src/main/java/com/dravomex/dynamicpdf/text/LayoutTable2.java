/*
 * Parses the header of an OpenType layout table, tagged GSUB when written, into script, feature
 * and lookup lists, and answers queries by script tag and feature tag. Each constructor reads the
 * three list offsets, builds the lists against this table, then records a code-point range per
 * script from ScriptRanges. findFeatureLookups and getLookupIndices go from a script tag through
 * loadFeatureList to feature and lookup indices, while the hb_ot_layout_* methods report through
 * IntHolder out-parameters and use 0xFFFF for not found. The visited and indexmap arrays are state
 * handed out and replaced through getters and setters.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.ArrayList;

/**
 * Defines the data of the Layout table in opentype font.
 */
public class LayoutTable2 extends FontData {

	ScriptList2 scripts;

	FeatureList features;

	LookupList lookups;

	/**
	 * Parallel to getScripts().getScriptRecords(): entry i holds the start of the range for script
	 * record i, and scriptEnd holds its end.
	 */
	int scriptStart[];

	int scriptEnd[];

	/**
	 * One flag per 16-bit value 0..65534; setVisited replaces the whole array.
	 */
	boolean visited[] = new boolean[65535];

	/**
	 * Sized like visited; setIndexMap replaces the whole array.
	 */
	int indexmap[] = new int[65535];

	GlyphDefinitionTable context;

	private static byte[] tag = { 'G', 'S', 'U', 'B' };

	/**
	 * Constructs LayoutTable2
	 * 
	 * @param raSource
	 * @param byteArray
	 * @param i
	 * @param gdef
	 */
	public LayoutTable2(RandomAccessSource raSource, byte[] byteArray, int i,
			GlyphDefinitionTable gdef) {
		super(raSource, byteArray, i);

		// Set before the lists are built, so gdef is already in place when ScriptList2,
		// FeatureList and LookupList are handed this.
		setContext(gdef);

		// In a GSUB/GPOS header bytes 0-3 hold the version, so the ScriptList, FeatureList and
		// LookupList offsets follow at 4, 6 and 8.
		int script_offset = this.readUShort(4);
		int feature_offset = this.readUShort(6);
		int lookup_offset = this.readUShort(8);
		setScripts(new ScriptList2(script_offset, this));
		setFeatures(new FeatureList(feature_offset, this));
		lookups = new LookupList(lookup_offset, this);
		int scriptCount = getScripts().getScriptRecords().length;
		scriptStart = new int[scriptCount];
		scriptEnd = new int[scriptCount];

		for (int loopCount = 0; loopCount < scriptStart.length; loopCount++) {

			ScriptRange sr = ScriptRanges.getRange(getScripts()
					.getScriptRecords()[loopCount].getScriptTag());

			// Scripts with no known range still get an entry, marked 0xFFFFFF at both ends, so the
			// two arrays stay index-aligned with the script records.
			if (sr != null) {
				scriptStart[loopCount] = sr.getStart();
				scriptEnd[loopCount] = sr.getEnd();
			} else {
				scriptStart[loopCount] = 0xFFFFFF;
				scriptEnd[loopCount] = 0xFFFFFF;
			}
		}
	}

	/**
	 * Constructs LayoutTable2
	 * 
	 * @param tbr
	 * @param byteArray
	 * @param i
	 * @param gdef
	 */
	public LayoutTable2(BigEndianTiffReader tbr, byte[] byteArray, int i,
			GlyphDefinitionTable gdef) {
		// Same header parsing as the first constructor, reading through a BigEndianTiffReader.
		super(tbr, byteArray, i);

		Enums[] _lastEnum = GlyphInfo.getEnumCache();
		Enums[] lastEnum = _lastEnum;
		setContext(gdef);

		int script_offset = this.readUShort(4);
		int feature_offset = this.readUShort(6);
		int lookup_offset = this.readUShort(8);
		setScripts(new ScriptList2(script_offset, this));
		setFeatures(new FeatureList(feature_offset, this));
		lookups = new LookupList(lookup_offset, this);
		int scriptCount = getScripts().getScriptRecords().length;
		scriptStart = new int[scriptCount];
		scriptEnd = new int[scriptCount];
		int loopCount = 0;
		Enums[] enumArray = lastEnum;
		while (loopCount < scriptStart.length) {
			ScriptRange sr = ScriptRanges.getRange(getScripts()
					.getScriptRecords()[loopCount].getScriptTag());

			if (sr != null) {
				scriptStart[loopCount] = sr.getStart();
				scriptEnd[loopCount] = sr.getEnd();
				if (enumArray == null) {
					scriptStart[loopCount] = 0xFFFFFF;
					scriptEnd[loopCount] = 0xFFFFFF;
				}
			} else {
				scriptStart[loopCount] = 0xFFFFFF;
				scriptEnd[loopCount] = 0xFFFFFF;
			}
			loopCount++;
			if (enumArray == null)
				break;
		}
	}

	/**
	 * Constructs LayoutTable2
	 * 
	 * @param raSource
	 * @param byteArray
	 * @param gdef
	 * @param i
	 * @param j
	 */
	public LayoutTable2(RandomAccessSource raSource, byte[] byteArray,
			GlyphDefinitionTable gdef, int i, int j) {
		// Same header parsing as the first constructor, with j passed on to FontData as the length
		// argument.
		super(raSource, byteArray, i, j);
		setContext(gdef);

		int script_offset = this.readUShort(4);
		Enums[] _lastEnum = GlyphInfo.getEnumCache();
		Enums[] lastEnum = _lastEnum;
		int feature_offset = this.readUShort(6);
		int lookup_offset = this.readUShort(8);
		setScripts(new ScriptList2(script_offset, this));
		setFeatures(new FeatureList(feature_offset, this));
		lookups = new LookupList(lookup_offset, this);

		int scriptCount = getScripts().getScriptRecords().length;
		scriptStart = new int[scriptCount];

		Enums[] enumArray = lastEnum;
		scriptEnd = new int[getScripts().getScriptRecords().length];
		int loopCount = 0;
		while (loopCount < scriptStart.length) {
			ScriptRange sr = ScriptRanges.getRange(getScripts()
					.getScriptRecords()[loopCount].getScriptTag());
			if (sr != null) {
				scriptStart[loopCount] = sr.getStart();
				scriptEnd[loopCount] = sr.getEnd();
				if (enumArray == null) {
					scriptStart[loopCount] = 0xFFFFFF;
					scriptEnd[loopCount] = 0xFFFFFF;
				}
			} else {
				scriptStart[loopCount] = 0xFFFFFF;
				scriptEnd[loopCount] = 0xFFFFFF;
			}
			loopCount++;
			if (enumArray == null)
				break;
		}
	}

	/**
	 * Writes the table to the font file stream.
	 * 
	 * @param writer
	 * @param index
	 */
	public void draw(FontFileStream writer, int index) {
		// Same record-then-bytes output as the other tables' draw, using the GSUB tag.
		writer.setNextWord();
		writer.writeRecord(index, super.getData().length, tag);
		writer.write(super.getData());
	}

	/**
	 * Scripts are matched by reference (==), not equals. Returns null when the script is absent,
	 * when loadFeatureList collects nothing, or when no collected index names a feature record
	 * with the requested tag.
	 */
	ArrayList<Integer> findFeatureLookups(ScriptTag script, String feature) {
		ScriptRecord[] st = scripts.getScriptRecords();
		Enums[] lastEnum = GlyphInfo.getEnumCache();
		int len = st.length;
		Enums[] enumArray = lastEnum;
		int loopCount = 0;
		while (loopCount < len) {
			ScriptRecord sr = st[loopCount];
			if (script == sr.getScriptTag()) {
				ArrayList<Integer> result = new ArrayList<Integer>();
				loadFeatureList(sr, result);
				if (result.size() > 0) {

					// Packs the first four characters big-endian to compare with getTagValue();
					// "liga" becomes 0x6C696761. A shorter string throws
					// StringIndexOutOfBoundsException, and characters past the fourth are ignored.
					int tag = ((int) feature.charAt(0) << 24)
							| ((int) feature.charAt(1) << 16)
							| ((int) feature.charAt(2) << 8)
							| ((int) feature.charAt(3));
					// Each collected value is used as an index into the feature records; the first
					// record whose tag matches supplies the result, so later matches are not
					// merged in.
					for (Integer featureIndex : result) {
						int i = featureIndex;
						if (features.getFeatureRecords()[i].getTagValue() == tag) {
							int[] indices = features.getFeatureRecords()[i]
									.getFeature().getLookupListIndex();
							// Built as a new list, so callers can change it without touching the
							// feature's lookup index array.
							ArrayList<Integer> list = new ArrayList<Integer>(
									indices.length);
							int len1 = indices.length;
							int loopCount1 = 0;
							while (loopCount1 < len1) {
								int ff = indices[loopCount1];
								list.add(ff);
								loopCount1++;
								if (enumArray == null)
									break;
							}
							return list;
						}
						if (enumArray == null)
							break;
					}
					return null;
				}
				return null;
			}
			loopCount++;
			if (enumArray == null)
				break;
		}
		return null;
	}

	/**
	 * Hands back the loadFeatureList output for the matching script; an empty result becomes null,
	 * so callers only need a null check.
	 */
	ArrayList<Integer> getLookupIndices(ScriptTag script) {
		ScriptRecord[] lastEnum = scripts.getScriptRecords();
		int len = lastEnum.length;
		Enums[] enumArray = GlyphInfo.getEnumCache();
		int loopCount = 0;

		while (loopCount < len) {
			ScriptRecord sr = lastEnum[loopCount];

			if (script == sr.getScriptTag()) {
				ArrayList<Integer> result = new ArrayList<Integer>();
				loadFeatureList(sr, result);
				if (result.size() > 0) {
					return result;
				}
				return null;
			}
			loopCount++;
			if (enumArray == null)
				break;
		}
		return null;
	}

	void setCoverage(ShapingBuffer map) {
	}

	/**
	 * Method to Find variations index.
	 * 
	 * @param coords
	 * @param length
	 * @param index
	 * @return boolean.
	 */
	public boolean find_variations_index(int[] coords, int length, int index) {
		return false;
	}

	/**
	 * Returns the variation for the given index; always null.
	 * 
	 * @param index
	 * @return Object.
	 */
	Object getVariation(int index) {
		return null;
	}

	/**
	 * Method to get required feature.
	 * 
	 * @param script_index
	 * @param lang_index
	 * @param feature_index
	 * @param featureTag
	 */
	public void hb_ot_layout_language_get_required_feature(int script_index,
			int lang_index, IntHolder feature_index, IntHolder featureTag) {
		Enums[] _lastEnum = GlyphInfo.getEnumCache();
		Enums[] lastEnum = _lastEnum;
		// The script record's LangSys supplies both the required feature and the per-language
		// feature records used below.
		LangSysTable sp = scripts.getScriptRecords()[script_index].getLangSys();
		found: {
			// A lang_index of 0xFFFF, or one past the LangSys feature records, takes the
			// required-feature branch; any other index reads getFeatureParams() from that feature
			// record.
			if (lang_index == 0xFFFF || lang_index >= sp.getFeatureRecords().length) {
				if (sp.getRequiredFeature() != null) {
					feature_index.value = sp.getRequiredFeature().getFeatureParams();
					if (lastEnum != null)
						break found;
				}
				feature_index.value = 0;
				if (lastEnum == null)
					feature_index.value = sp.getFeatureRecords()[lang_index].getFeatureTable()
							.getFeatureParams();
			} else
				feature_index.value = sp.getFeatureRecords()[lang_index].getFeatureTable()
						.getFeatureParams();
		}

		// The chosen value is bounds-checked against the FeatureList; an index outside it leaves
		// featureTag at 0, e.g. 12 when there are 12 feature records.
		if (feature_index.value < features.getFeatureRecords().length) {
			featureTag.value = features.getFeatureRecords()[feature_index.value].getTagValue();
			if (lastEnum != null)
				return;
		}
		featureTag.value = 0;
	}

	/**
	 * Unlike draw, writes only the bytes, with no writeRecord entry.
	 */
	void writeTable(FontFileStream writer) {
		writer.setNextWord();
		writer.write(super.getData());
	}

	/**
	 * Method to find the index of the feature with the given tag.
	 * 
	 * @param feature_tag
	 * @param feature_index
	 * @return boolean.
	 */
	public boolean hb_ot_layout_table_find_feature(int feature_tag,
			IntHolder feature_index) {
		Enums[] _lastEnum = GlyphInfo.getEnumCache();
		Enums[] lastEnum = _lastEnum;
		// Scans the FeatureList in order and reports the first record whose tag matches; a miss
		// sets feature_index to 0xFFFF and returns false.
		for (int representation_index = 0; representation_index < features
				.getFeatureRecords().length; representation_index++) {
			if (feature_tag == features.getFeatureRecords()[representation_index].getTagValue()) {
				feature_index.value = representation_index;
				return true;
			}
			if (lastEnum != null)
				continue;
			break;
		}

		feature_index.value = 0xFFFF;
		return false;
	}

	public boolean hb_ot_layout_language_find_feature(int script_index,
			int lang_index, int tag, IntHolder feature_index) {
		int[] featureIndexArray;
		Enums[] _lastEnum = GlyphInfo.getEnumCache();
		Enums[] lastEnum = _lastEnum;
		LangSysTable sp = scripts.getScriptRecords()[script_index].getLangSys();

		found: {
			// A lang_index of 0xFFFF, or one past the LangSys feature records, takes the required
			// feature's lookup indices as candidates; any other index takes those of that feature
			// record.
			if (lang_index == 0xFFFF || lang_index >= sp.getFeatureRecords().length) {
				if (sp.getRequiredFeature() != null) {
					featureIndexArray = sp.getRequiredFeature().getLookupIndices();
					if (lastEnum != null)
						break found;
				}
				featureIndexArray = new int[0];
				if (lastEnum == null)
					featureIndexArray = sp.getFeatureRecords()[lang_index].getFeatureTable()
							.getLookupIndices();
			} else
				featureIndexArray = sp.getFeatureRecords()[lang_index].getFeatureTable()
						.getLookupIndices();
		}

		int loopCount = 0;
		while (loopCount < featureIndexArray.length) {
			int fi = featureIndexArray[loopCount];
			// Each candidate is bounds-checked before its tag is compared, so a value past the
			// FeatureList is passed over instead of indexing out of range; the first match wins,
			// and a miss yields 0xFFFF and false.
			if (fi < features.getFeatureRecords().length
					&& tag == features.getFeatureRecords()[fi].getTagValue()) {
				feature_index.value = fi;
				return true;
			}
			if (lastEnum != null) {
				loopCount++;
				continue;
			}
			break;
		}

		feature_index.value = 0xFFFF;

		return false;
	}

	/**
	 * @param target
	 * @param feature_indexes
	 */
	public static void loadFeatureList(ScriptRecord target,
			ArrayList<Integer> feature_indexes) {
		Enums[] _lastEnum = GlyphInfo.getEnumCache();
		Enums[] lastEnum = _lastEnum;
		// Appends to the caller's list without clearing it or removing duplicates, and a LangSys
		// with no required feature adds nothing. A getFeatureParams() value of 0xFFFF is left out,
		// then the required feature's lookup indices are appended in order.
		if (target.getLangSys().getRequiredFeature() != null) {
			if (target.getLangSys().getRequiredFeature().getFeatureParams() != 0xFFFF)
				feature_indexes.add(target.getLangSys().getRequiredFeature()
						.getFeatureParams());
			int[] enumArray = target.getLangSys().getRequiredFeature().getLookupIndices();
			int len = enumArray.length;

			int loopCount = 0;
			while (loopCount < len) {
				int ff = enumArray[loopCount];
				feature_indexes.add(ff);
				if (lastEnum != null) {
					loopCount++;
					continue;
				}
				break;
			}
		}
	}

	public LookupList getLookups() {
		return lookups;
	}

	public ScriptList2 getScripts() {
		return scripts;
	}

	/**
	 * @param scriptList
	 */
	void setScripts(ScriptList2 scriptList) {
		this.scripts = scriptList;
	}

	public FeatureList getFeatures() {
		return features;
	}

	/**
	 * @param featureList
	 */
	void setFeatures(FeatureList featureList) {
		this.features = featureList;
	}

	/**
	 * Returns the array itself, so writes by a caller are seen by this table.
	 */
	int[] getIndexMap() {
		return indexmap;
	}

	/**
	 * @param indexmap
	 */
	void setIndexMap(int[] indexmap) {
		// Replaces the array outright with no length check; the 65535-entry default is dropped.
		this.indexmap = indexmap;
	}

	/**
	 * @param visited
	 */
	void setVisited(boolean[] visited) {
		// Replaces the array outright with no length check; the 65535-entry default is dropped.
		this.visited = visited;
	}

	boolean[] getVisited() {
		return visited;
	}

	GlyphDefinitionTable getContext() {
		return context;
	}

	/**
	 * @param context
	 */
	void setContext(GlyphDefinitionTable context) {
		this.context = context;
	}
}
