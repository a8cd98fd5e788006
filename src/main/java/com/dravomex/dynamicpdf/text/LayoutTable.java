/*
 * Parses a GPOS table into script, feature and lookup lists and uses them to compute per-glyph
 * anchor offsets for a glyph run. Each constructor reads the three list offsets at bytes 4, 6 and
 * 8 and builds the lists. It then maps each script record's tag to a code point range through
 * ScriptRanges and keeps the ranges in the parallel scriptStarts and scriptEnds arrays.
 * applyFeatures finds each glyph's script from those ranges, gathers its lookups through the
 * feature list and asks each lookup for a position; the hb_ot_layout methods search the same lists
 * for feature indexes and tags.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.ArrayList;

public class LayoutTable extends FontData {

    ScriptList2 scriptList;
    FeatureList featureList;    
    LookupList lookupList;

    int majorVersion;
    int minorVersion;

    /**
     * Indexed like the script records; each pair is the inclusive code point range applyFeatures
     * uses to pick a glyph's script.
     */
    int[] scriptStarts;
    int[] scriptEnds;

    /**
     * Script record used when no range matches a glyph; at -1 unmatched glyphs get no positioning.
     */
    int defaultScriptIndex = -1;

    GlyphDefinitionTable gdefTable;
    HorizontalMetricsTable fontTable;

        private static byte[] tableTag = new byte[] {(byte)'G', (byte)'P', (byte)'O', (byte)'S'};

        public LayoutTable(RandomAccessSource rf, byte[] tag, int tagOffset, GlyphDefinitionTable gdefTable, HorizontalMetricsTable fontTable)
        {
                super(rf, tag, tagOffset);

                this.gdefTable = gdefTable;
                this.fontTable = fontTable;

                // Only this constructor reads the version words; the others leave both at 0 unless
                // the setters are called, which makes has_data return false.
                majorVersion = readUShort(0);
                minorVersion = readUShort(2);

                int scriptListOffset = readUShort(4);
                int featureListOffset = readUShort(6);
                int lookupListOffset = readUShort(8);

                // The range loop below depends on scriptList being built first, since both array
                // sizes come from its record count.
                scriptList = new ScriptList2(scriptListOffset, this);

                featureList = new FeatureList(featureListOffset, this);

                lookupList = new LookupList(lookupListOffset, this);

                scriptStarts = new int[scriptList.getScriptRecords().length];
                scriptEnds = new int[scriptList.getScriptRecords().length];

                for (int x = 0; x < scriptStarts.length; x++)
                {
                    // ScriptRanges returns null for a tag it has no range for; such scripts get
                    // 0xffffff at both ends, above any char value in unicodeMap, so no glyph
                    // selects them.
                    ScriptRange range = ScriptRanges.getRange(scriptList.getScriptRecords()[x].getScriptTag());
                    if (range != null)
                    {
                    scriptStarts[x] = range.getStart();
                    scriptEnds[x] = range.getEnd();
                    }
                    else
                    {
                        scriptStarts[x] = 0xffffff;
                        scriptEnds[x] = 0xffffff;
                    }
                }
        }

        public LayoutTable(BigEndianTiffReader rf, byte[] tag, int tagOffset, GlyphDefinitionTable gdefTable, HorizontalMetricsTable fontTable)
        {
                super(rf, tag, tagOffset);

                this.gdefTable = gdefTable;
                this.fontTable = fontTable;

                int scriptListOffset = readUShort(4);
                int featureListOffset = readUShort(6);
                int lookupListOffset = readUShort(8);

                scriptList = new ScriptList2(scriptListOffset, this);

                featureList = new FeatureList(featureListOffset, this);

                lookupList = new LookupList(lookupListOffset, this);

                scriptStarts = new int[scriptList.getScriptRecords().length];
                scriptEnds = new int[scriptList.getScriptRecords().length];

                for (int x = 0; x < scriptStarts.length; x++)
                {
                    ScriptRange range = ScriptRanges.getRange(scriptList.getScriptRecords()[x].getScriptTag());
                    if (range != null)
                    {
                    scriptStarts[x] = range.getStart();
                    scriptEnds[x] = range.getEnd();
                    }
                    else
                    {
                        scriptStarts[x] = 0xffffff;
                        scriptEnds[x] = 0xffffff;
                    }
                }
        }

        public LayoutTable(RandomAccessSource rf, byte[] tag, GlyphDefinitionTable gdefTable, HorizontalMetricsTable fontTable, int tagOffset, int estimatedSize)
        {
                super(rf, tag, tagOffset, estimatedSize);                

                this.gdefTable = gdefTable;
                this.fontTable = fontTable;

                int scriptListOffset = readUShort(4);
                int featureListOffset = readUShort(6);
                int lookupListOffset = readUShort(8);

                scriptList = new ScriptList2(scriptListOffset, this);

                featureList = new FeatureList(featureListOffset, this);

                lookupList = new LookupList(lookupListOffset, this);

                scriptStarts = new int[scriptList.getScriptRecords().length];
                scriptEnds = new int[scriptList.getScriptRecords().length];

                for (int x = 0; x < scriptStarts.length; x++)
                {
                    ScriptRange range = ScriptRanges.getRange(scriptList.getScriptRecords()[x].getScriptTag());
                    if (range != null)
                    {
                    scriptStarts[x] = range.getStart();
                    scriptEnds[x] = range.getEnd();
                    }
                    else
                    {
                        scriptStarts[x] = 0xffffff;
                        scriptEnds[x] = 0xffffff;
                    }
                }
        }

        /**
         * Aligns the stream, writes a GPOS record for tableIndex with the stored length, then
         * copies the stored bytes.
         */
        public void draw(FontFileStream file, int tableIndex) {
                file.setNextWord();
                file.writeRecord(tableIndex, this.getData().length, tableTag);
                file.write(this.getData());
        }

        /**
         * Returns one anchor per glyph, or null when no glyph falls in a known script range and
         * there is no default script; sets hasPositions to true when any lookup produced an anchor
         * and never sets it back to false.
         */
        AnchorPoint[] applyFeatures(GlyphRun2 run, char[] unicodeMap, BooleanHolder hasPositions) {
            // first, determine the script

            int[] glyphScripts = new int[run.getLength()];
            boolean scriptFound = false;

            for (int i = 0; i < run.getLength(); i++)
        {
                // The glyph's code point indexes unicodeMap to get the value matched against the
                // ranges; the first script whose range contains it wins, and -1 marks a glyph with
                // no match.
                int codePoint = unicodeMap[run.getValue(i).getCodePoint()];
        glyphScripts[i] = -1;

        for (int x = 0; x < this.scriptStarts.length; x++)
        {
           if (codePoint >= this.scriptStarts[x] && codePoint <= this.scriptEnds[x])
           {
                glyphScripts[i] = x;
                scriptFound = true;
                break;
           }
        }
            }

            // if no script applies, a default script is needed
            if (!scriptFound && this.defaultScriptIndex <= -1)
            {
                return null;
            }

            AnchorPoint[] appliedAnchorPoints = new AnchorPoint[run.getLength()];

            AnchorPoint lastAnchor = null;

            for (int i = 0; i < run.getLength(); i++)
        {

        // A glyph with no script and no default gets an empty feature list, hence no lookups and a
        // null anchor.
        ArrayList featureIndices = new ArrayList();

        if (glyphScripts[i] > -1)
        {
             LayoutTable2.loadFeatureList(this.scriptList.getScriptRecords()[glyphScripts[i]], featureIndices);
        }
        else if (this.defaultScriptIndex > -1)
        {
             LayoutTable2.loadFeatureList(this.scriptList.getScriptRecords()[this.defaultScriptIndex], featureIndices);
        }


        ArrayList lookupIndices = new ArrayList();

        // Lookup indexes are merged across the glyph's features without duplicates, in first-seen
        // order, which is the order they are tried below.
        for (int x = 0; x < featureIndices.size(); x++)
        {
            int feature = ((Integer)featureIndices.get(x)).intValue();
            int[] lookups = this.featureList.getFeatureRecords()[feature].getFeature().getLookupListIndex();
            for (int y = 0; y < lookups.length; y++)
            {
                int lookup = lookups[y];
                if (!lookupIndices.contains(lookup))
                {
                    lookupIndices.add(lookup);
                }
            }
        }

        // Only the first lookup that returns a non-null anchor for glyph i is kept; later lookups
        // are not consulted.
        for (int x = 0; x < lookupIndices.size(); x++)
        {
            int lookup = ((Integer)lookupIndices.get(x)).intValue();
                        AnchorPoint result = lookupList.getLookupTables()[lookup].positionData(run, i);
            if (result != null)
            {
                hasPositions.value = true;

                appliedAnchorPoints[i] = result;
                break;
            }
        }

        // Anchors chain across consecutive glyphs: while lastAnchor is pending, each anchored
        // glyph adds its offsets to it, and the first glyph without an anchor receives the negated
        // total and ends the chain. For anchors (10,5), then (3,2), then none, lastAnchor becomes
        // (13,7) and the third glyph gets (-13,-7).
        if (lastAnchor != null)
        {
                        if (appliedAnchorPoints[i] == null)
                        {
                appliedAnchorPoints[i] = new AnchorPoint((short)-lastAnchor.x, (short)-lastAnchor.y);
                lastAnchor = null;
                        }
            else
                        {
                                lastAnchor = new AnchorPoint((short)((appliedAnchorPoints[i]).x + lastAnchor.x), (short)((appliedAnchorPoints[i]).y + lastAnchor.y));
            }
        }
        else
        {
            // Starts a new chain with this glyph's anchor, or stays null if it has none.
            lastAnchor = appliedAnchorPoints[i];
        }
            }

            return appliedAnchorPoints;
        }

        public void position_finish_advances(FontContainer font, ShapingBuffer buffer) {
        }

        public boolean has_data() {
                return (majorVersion != 0 || minorVersion != 0);

        }

        /**
         * Clears the attach chain and attach type of every buffer entry below getLen before
         * positioning begins.
         */
        public void position_start(FontContainer font, ShapingBuffer buffer) {
                int count = buffer.getLen();
                for (int i = 0; i < count; i++)
                {
                        buffer.info[i].setAttach_chain(0);
                        buffer.info[i].setAttachType(0);
                }
        }

        /**
         * A languageIndex of 65535 or one outside the language system's feature records falls back
         * to its required feature; requiredIndex gets that entry's feature params, and
         * featureIndex gets the tag value of the matching feature record, or 0 when requiredIndex
         * lies outside the feature list.
         */
        public void hb_ot_layout_language_get_required_feature (int scriptIndex, int languageIndex, IntHolder requiredIndex, IntHolder featureIndex)
        {
                LangSysTable langSys = this.scriptList.getScriptRecords()[scriptIndex].getLangSys();
                if ((languageIndex != 65535) && languageIndex < langSys.getFeatureRecords().length)
                {
                    requiredIndex.value = langSys.getFeatureRecords()[languageIndex].getFeatureTable().getFeatureParams();
                }
                else
                {
                    requiredIndex.value = langSys.getRequiredFeature().getFeatureParams();
                }

                if (requiredIndex.value < this.featureList.getFeatureRecords().length)
                {
                    featureIndex.value = this.featureList.getFeatureRecords()[requiredIndex.value].getTagValue();
                }
                else
                {
                    featureIndex.value = 0;
                }
        }

        HorizontalMetricsTable getFontTable() {
                return fontTable;
        }

        GlyphDefinitionTable getGdefTable() {
                return gdefTable;
        }

    public LookupList getLookups()
    {
        return this.lookupList;
    }

    public FeatureList getFeatures()
    {
        return this.featureList;
    }

    public ScriptList2 getScripts()
    {
        return this.scriptList;
    }

    int getMajorVersion() {
        return majorVersion;
    }

    void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    int getMinorVersion() {
        return minorVersion;
    }

    void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * Takes the lookup indices of the language's feature record, or of the required feature when
     * languageIndex is 65535 or out of range, and returns true with the first index whose feature
     * record has featureTag; indexes beyond the feature list are skipped, and a miss stores 65535
     * and returns false.
     */
    public boolean hb_ot_layout_language_find_feature(int scriptIndex, int languageIndex, int featureTag, IntHolder featureIndex)
    {
          LangSysTable langSys = this.scriptList.getScriptRecords()[scriptIndex].getLangSys();
          int[] indexes;
          if ((languageIndex != 65535) && (languageIndex < langSys.getFeatureRecords().length))
          {
              indexes = langSys.getFeatureRecords()[languageIndex].getFeatureTable().getLookupIndices();
          }
          else
          {
              indexes = langSys.getRequiredFeature().getLookupIndices();
          }

          for (int i = 0; i < indexes.length; i++)
          {
              int index = indexes[i];

              if (index < this.featureList.getFeatureRecords().length && featureTag == this.featureList.getFeatureRecords()[index].getTagValue())
              {
                 featureIndex.value = index;

                 return true;
              }
          }

          featureIndex.value = 65535;

          return false;

      }

    /**
     * Scans the feature records in order, so with duplicate tags the lowest index is reported; a
     * miss stores 65535 and returns false.
     */
    public boolean hb_ot_layout_table_find_feature(int tag, IntHolder featureIndex)
      {
        for (int i = 0; i < this.featureList.getFeatureRecords().length; i++)
            {
                if (tag == this.featureList.getFeatureRecords()[i].getTagValue())
                {
                    featureIndex.value = i;
                        return true;
                }
            }

            featureIndex.value = 65535;

            return false;
      }

}
