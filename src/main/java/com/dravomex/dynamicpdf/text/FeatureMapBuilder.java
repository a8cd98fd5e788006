package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds a feature map.
 */
public class FeatureMapBuilder {
    final int mask = 0xff;
    /**
     * Font container.
     */
    private FontContainer fontContainer;
    /**
     * Segment properties.
     */
    private SegmentProps segmentProps;
    /**
     * Scripts.
     */
    private ScriptTag[] scripts = {
        ScriptTag.HB_SCRIPT_INVALID,
        ScriptTag.HB_SCRIPT_INVALID
    };
    /**
     * Found scripts.
     */
    private boolean[] flags = new boolean[2];
    /**
     * Script indexes per table.
     */
    private int[] featureIndexes = new int[2];
    /**
     * Language indexes per table.
     */
    private int[] lookupPositions = new int[2];
    /**
     * Pause positions.
     */
    private int[] pausePositions = new int[2];
    /**
     * Features added to the map.
     */
    private ArrayList<GlyphMetrics2> features = new ArrayList<GlyphMetrics2>();
    /**
     * Pauses.
     */
    private ArrayList pauses = new ArrayList();
    private static final String[] names = AllInits();

    /**
     * The 'DFLT' tag.
     */
    private static final int DFLT_TAG = 1145457748;

    /**
     * Decodes the string table.
     *
     * @return the decoded strings
     */
    private static String[] AllInits() {
        String[] ret = new String[6];
        java.util.Arrays.fill(ret, "");
        int i = 0;
        String str = "";
        int length = "".length();
        char len = '\u0005';
        int pos = -1;
        while (!str.isEmpty()) {
            pos++;
            String data = decodeString(121, toXorChars(str.substring(pos, pos + len)));
            ret[i++] = data;
            if ((pos += len) >= length) {
                break;
            }
            len = str.charAt(pos);
        }

        String str2 = "";
        int length2 = "".length();
        char len2 = '\u0007';
        int pos2 = -1;
        while (!str2.isEmpty()) {
            pos2++;
            String data = decodeString(114, toXorChars(str2.substring(pos2, pos2 + len2)));
            ret[i++] = data;
            if ((pos2 += len2) >= length2) {
                break;
            }
            len2 = str2.charAt(pos2);
        }

        return ret;
    }

    /**
     * Gets the font container.
     *
     * @return the font container
     */
    FontContainer getFontContainer() {
        return fontContainer;
    }

    /**
     * Sets the font container.
     *
     * @param value the value
     */
    void setFontContainer(FontContainer value) {
        fontContainer = value;
    }

    /**
     * Gets the segment properties.
     *
     * @return the segment properties
     */
    SegmentProps getSegmentProps() {
        return segmentProps;
    }

    /**
     * Sets the segment properties.
     *
     * @param value the value
     */
    void setSegmentProps(SegmentProps value) {
        segmentProps = value;
    }

    /**
     * Gets the scripts.
     *
     * @return the scripts
     */
    ScriptTag[] getScripts() {
        return scripts;
    }

    /**
     * Sets the scripts.
     *
     * @param value the value
     */
    void setScripts(ScriptTag[] value) {
        scripts = value;
    }

    /**
     * Gets the flags.
     *
     * @return the flags
     */
    boolean[] getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     *
     * @param value the value
     */
    void setFlags(boolean[] value) {
        flags = value;
    }

    /**
     * Gets the feature indexes.
     *
     * @return the feature indexes
     */
    int[] getFeatureIndexes() {
        return featureIndexes;
    }

    /**
     * Sets the feature indexes.
     *
     * @param value the value
     */
    void setFeatureIndexes(int[] value) {
        featureIndexes = value;
    }

    /**
     * Gets the lookup positions.
     *
     * @return the lookup positions
     */
    int[] getLookupPositions() {
        return lookupPositions;
    }

    /**
     * Sets the lookup positions.
     *
     * @param value the value
     */
    void setLookupPositions(int[] value) {
        lookupPositions = value;
    }

    /**
     * Gets the pause positions.
     *
     * @return the pause positions
     */
    int[] getPausePositions() {
        return pausePositions;
    }

    /**
     * Sets the pause positions.
     *
     * @param value the value
     */
    void setPausePositions(int[] value) {
        pausePositions = value;
    }

    /**
     * Gets the features.
     *
     * @return the features
     */
    ArrayList<GlyphMetrics2> getFeatures() {
        return features;
    }

    /**
     * Sets the features.
     *
     * @param value the value
     */
    void setFeatures(ArrayList<GlyphMetrics2> value) {
        features = value;
    }

    /**
     * Gets the pauses.
     *
     * @return the pauses
     */
    ArrayList getPauses() {
        return pauses;
    }

    /**
     * Sets the pauses.
     *
     * @param value the value
     */
    void setPauses(ArrayList value) {
        pauses = value;
    }

    /**
     * Initializes a new instance of the FeatureMapBuilder class.
     *
     * @param font_container the font container
     * @param segment_props  the segment properties
     */
    FeatureMapBuilder(FontContainer font_container, SegmentProps segment_props) {
        setFontContainer(font_container);
        setSegmentProps(segment_props);
        IntHolder foundTag = new IntHolder(3);
        int[] foundTagParam = new int[foundTag.value];
        IntHolder altCount = new IntHolder(0);
        int[] t = null;
        matchTag(segment_props.getScript(), "", foundTag, foundTagParam, altCount, t);
        // one pause list per table
        getPauses().add(0, new ArrayList()); //GSUB
        getPauses().add(1, new ArrayList()); // GPOS

        if (font_container.getGsubTable() != null) {
            IntHolder lang = new IntHolder(getFeatureIndexes()[0]);
            getFlags()[0] = font_container.getGsubTable().getScripts().findScriptIndex(foundTagParam, getScripts(), lang, 0);
            getFeatureIndexes()[0] = lang.value;
        }
        if (font_container.getGposTable() != null) {
            IntHolder lang2 = new IntHolder(getFeatureIndexes()[1]);
            getFlags()[1] = font_container.getGposTable().getScripts().findScriptIndex(foundTagParam, getScripts(), lang2, 1);
            getFeatureIndexes()[1] = lang2.value;
        }
        // no language index found yet
        getLookupPositions()[1] = 0xffff;
        getLookupPositions()[0] = getLookupPositions()[1];
    }

    void matchTag(ScriptTag script, String tagSource, IntHolder plensRet, int[] plensPtr, IntHolder altRet, int[] altPtr) {
        final boolean __rloops = ShapingBuffer.isRolledLoops();

        boolean match = true;
        parse:
        {
            if (tagSource == null) {
                if (altRet.value == 0 || altPtr == null) {
                    break parse;
                }
                altRet.value = 0;
                if (__rloops) {
                    break parse;
                }
            }
            String prof_start = null;
            String altProfStart = null;
            if (tagSource.length() > 2) {
                if (tagSource.charAt(0) != 'x' || tagSource.charAt(1) != '-') {
                    // look for a private-use subtag
                    int p;
                    for (p = 1; p + 1 < tagSource.length() && tagSource.charAt(p) != '\0'; p++) {
                        if (tagSource.charAt(p - 1) == '-' && tagSource.charAt(p + 1) == '-') {
                            if (tagSource.charAt(p + 0) == 'x') {
                                prof_start = tagSource.substring(p);
                                if (altProfStart == null) {
                                    altProfStart = tagSource.substring(p - 1);
                                }
                                break;
                            }
                            if (altProfStart == null) {
                                altProfStart = tagSource.substring(p - 1);
                            }
                        }
                    }

                    if (altProfStart == null) {
                        tagSource.substring(p);
                    }
                } else {
                    prof_start = tagSource;
                }
            }

            match = !matchPrefix(prof_start, plensRet, plensPtr, names[3], names[5]);
            matchPrefix(prof_start, altRet, altPtr, names[0], names[4]);
        }

        if (match && plensRet.value != 0)
            appendTagCandidates(script, plensRet, plensPtr);
    }

    static void appendTagCandidates(ScriptTag script, IntHolder plensRet, int[] plensPtr) {
        int plens = 0;

        int alt = alternateTag(script);
        if (alt != DFLT_TAG) {
            // 'mym2' gets no tag ending in '3'
            if (alt != 1836674354)
                plensPtr[plens++] = alt | 0x33;

            if (plensRet.value > plens)
                plensPtr[plens++] = alt;
        }

        if (plensRet.value > plens) {
            int fallback = fallbackTag(script);
            if (fallback != DFLT_TAG)
                plensPtr[plens++] = fallback;
        }
        plensRet.value = plens;
    }

    static int fallbackTag(ScriptTag script) {
        switch (script.getValue()) {
            case 0:
                return DFLT_TAG;
            case 1751741025:
                return 1801547361;
            case 1818324847:
                return 1818324768;
            case 1852534639:
                return 1852534560;
            case 1986095465:
                return 1986095392;
            case 2036951401:
                return 2036932640;
            default:
                // lower-case the first letter of the script tag
                return script.getValue() | 0x20000000;
        }
    }

    static int alternateTag(ScriptTag script) {
        switch (script.getValue()) {
            case 1650814567:
                return 1651402546;
            case 1684371041:
                return 1684370994;
            case 1735748210:
                return 1735029298;
            case 1735750261:
                return 1735750194;
            case 1802396769:
                return 1802396722;
            case 1835825517:
                return 1835822386;
            case 1836674418:
                return 1836674354;
            case 1869773153:
                return 1869773106;
            case 1952542060:
                return 1953328178;
            case 1952803957:
                return 1952803890;
            default:
                return DFLT_TAG;
        }
    }

    // Reads the four-character tag that follows the prefix
    static boolean matchPrefix(String src, IntHolder plensRet, int[] plensPtr, String suffix, String suffix_cap) {
        final boolean __rloops = ShapingBuffer.isRolledLoops();

        if (src != null && plensRet.value != 0 && plensPtr != null) {
            String find = src.indexOf(suffix) >= 0 ? src.substring(src.indexOf(suffix)) : "";

            if (find != null && find != "") {
                int[] foundTag = new int[4];
                /* Tag sequences can start with alphanumeric characters and
                 * continues until the next character is non-alphanumeric. */
                find = find.substring(suffix.length());
                int i = 0;
                while (i < 4 && i < find.length() && isAlnum(find.charAt(i))) {
                    lower:
                    {
                        if (suffix_cap == names[1]) {
                            foundTag[i] = Character.toLowerCase(find.charAt(i));
                            if (__rloops) {
                                break lower;
                            }
                        }
                        if (suffix_cap == names[2]) {
                            foundTag[i] = Character.toUpperCase(find.charAt(i));
                        }
                    }
                    i++;
                    if (!__rloops) {
                        break;
                    }
                }

                if (i == 0) {
                    return false;
                }

                // Fill trailing chars
                while (i < 4) {
                    foundTag[i] = 0x20;
                    i++;
                    if (!__rloops) {
                        break;
                    }
                }

                plensPtr[0] = ((((foundTag[0]) & (0xff)) << 24) | (((foundTag[1]) & (0xff)) << 16) | (((foundTag[2]) & (0xff)) << 8) | ((((foundTag[3])) & 0xff)));
                if ((plensPtr[0] & 0xdfdfdfdf) == DFLT_TAG)
                    plensPtr[0] ^= 0x20202020;
                plensRet.value = 1;
                return true;
            }
            return false;
        }
        return false;
    }

    static boolean isAlnum(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    public void enable_feature(int tag, ShapingFeatureFlag flags, int value) {
        add_feature(tag, new ShapingFeatureFlag(1 | flags.getValue()), value);
    }

    void addGlobalFeature(int tag) {
        add_feature(tag, ShapingFeatureFlag.F_GLOBAL, 0);
    }

    public void add_feature(int tag, ShapingFeatureFlag flags, int value) {
        GlyphMetrics2 f = new GlyphMetrics2();
        getFeatures().add(f);
        f.setXPos(tag);
        f.setYPos(getFeatures().size());
        f.setWidth(value);
        f.setAnchor(flags);
        f.setHeight(((f.getAnchor().getValue() & 1) != 0) ? value : 0);
        // remember the pause stage of each table at which the feature was added
        f.getOffsets()[0] = getPausePositions()[0];
        f.getOffsets()[1] = getPausePositions()[1];
    }

    public void add_gsub_pause(String func) {
        addPause(0, func);
    }

    void addGposPause(String func) {
        addPause(1, func);
    }

    void addPause(int substrate, String func) {
        PausePoint pn = new PausePoint();
        ((ArrayList) getPauses().get(substrate)).add(pn);
        pn.setPosition(getPausePositions()[substrate]);
        pn.setLabel(func);
        getPausePositions()[substrate]++;
    }

    void populate(LookupApplier current) {
        int globalMask = 2;
        // bit shift of the global mask
        int v4bp = bitCount(1);
        current.setSlotCount(globalMask);
        boolean __rloops = ShapingBuffer.isUnrolledLoops();
        int[] feature = new int[2];
        int[] lang = new int[2];
        int[] requiredStage = {0, 0};

        // required features of each table
        for (int i = 0; i < 2; i++) {
            current.getScripts()[i] = getScripts()[i];
            current.getFlags()[i] = getFlags()[i];

            required:
            {
                if (i == 0 && getFeatureIndexes()[i] != 0xFFFF) {
                    if (getFontContainer().getGsubTable() == null) {
                        break required;
                    }
                    IntHolder rf = new IntHolder(feature[i]);
                    IntHolder rl = new IntHolder(lang[i]);

                    getFontContainer().getGsubTable().hb_ot_layout_language_get_required_feature(
                        getFeatureIndexes()[i],
                        getLookupPositions()[i],
                        rf,
                        rl);

                    feature[i] = rf.value;
                    lang[i] = rl.value;
                    if (!__rloops) {
                        break required;
                    }
                }
                if (getFeatureIndexes()[i] != 0xFFFF) {
                    if (getFontContainer().getGposTable() != null) {
                        IntHolder rf = new IntHolder(feature[i]);
                        IntHolder rl = new IntHolder(lang[i]);
                        getFontContainer().getGposTable().hb_ot_layout_language_get_required_feature(
                            getFeatureIndexes()[i],
                            getLookupPositions()[i],
                            rf,
                            rl);

                        feature[i] = rf.value;
                        lang[i] = rl.value;
                        if (__rloops) {
                            feature[i] = 0xFFFF;
                            lang[i] = 0xFFFF;
                        }
                    }
                } else {
                    feature[i] = 0xFFFF;
                    lang[i] = 0xFFFF;
                }
            }
            if (__rloops) break;
        }

        // sort, and merge duplicate entries
        if (getFeatures().size() > 0) {
            Collections.sort(getFeatures(), new PositionComparator(this));
            int v = 0;
            for (int u = 1; u < getFeatures().size(); u++) {
                merge:
                {
                    if (getFeatures().get(u).getXPos() != getFeatures().get(v).getXPos()) {
                        getFeatures().set(++v, getFeatures().get(u));
                        if (!__rloops) {
                            break merge;
                        }
                    }
                    perChar:
                    {
                        if ((getFeatures().get(u).getAnchor().getValue() & 1) != 0) {
                            getFeatures().get(v).setAnchor(new ShapingFeatureFlag(getFeatures().get(v).getAnchor().getValue() | 1));
                            getFeatures().get(v).setWidth(getFeatures().get(u).getWidth());
                            getFeatures().get(v).setHeight(getFeatures().get(u).getHeight());
                            if (!__rloops) {
                                break perChar;
                            }
                        }
                        if ((getFeatures().get(v).getAnchor().getValue() & 1) != 0) {
                            getFeatures().get(v).setAnchor(new ShapingFeatureFlag(getFeatures().get(v).getAnchor().getValue() ^ 1));
                        }
                        getFeatures().get(v).setWidth(Math.max(getFeatures().get(v).getWidth(), getFeatures().get(u).getWidth()));
                    }

                    getFeatures().get(v).setAnchor(new ShapingFeatureFlag(getFeatures().get(v).getAnchor().getValue() |
                        getFeatures().get(u).getAnchor().getValue() & 2)
                    );
                    // the earliest stage of all merged entries wins
                    getFeatures().get(v).getOffsets()[0] = Math.min(getFeatures().get(v).getOffsets()[0], getFeatures().get(u).getOffsets()[0]);
                    getFeatures().get(v).getOffsets()[1] = Math.min(getFeatures().get(v).getOffsets()[1], getFeatures().get(u).getOffsets()[1]);
                }
                if (__rloops) break;
            }
            // Trim
            int u = v + 1;
            do {
                if (u >= getFeatures().size()) {
                    break;
                }
                getFeatures().remove(u);
            } while (!__rloops);
        }

        // allocate mask bits and look up the features
        int markPos = v4bp + 1;
        for (int u = 0; u < getFeatures().size(); u++) {
            GlyphMetrics2 info = getFeatures().get(u);
            int ofset;
            if ((info.getAnchor().getValue() & 1) != 0 && info.getWidth() == 1) {
                ofset = 0;
                if (__rloops) {
                    ofset = Math.min(8, highestBitPlusOne(info.getWidth()));
                }
            } else {
                ofset = Math.min(8, highestBitPlusOne(info.getWidth()));
            }
            if (info.getWidth() != 0 && markPos + ofset <= 32) {
                boolean match = false;

                int[] table = new int[2];
                for (int i = 0; i < 2; i++) {
                    if (lang[i] == info.getXPos())
                        requiredStage[i] = info.getOffsets()[i];

                    find:
                    {
                        if (i == 0 && getFeatureIndexes()[i] != 0xFFFF) {
                            if (getFontContainer().getGsubTable() != null) {
                                IntHolder rt = new IntHolder(table[i]);
                                match |= getFontContainer().getGsubTable().hb_ot_layout_language_find_feature(
                                    getFeatureIndexes()[i],
                                    getLookupPositions()[i],
                                    info.getXPos(),
                                    rt);
                                table[i] = rt.value;
                                if (!__rloops) {
                                    break find;
                                }
                            }
                            table[i] = 0xFFFF;
                            if (!__rloops) {
                                break find;
                            }
                        }

                        if (getFeatureIndexes()[i] != 0xFFFF) {
                            if (getFontContainer().getGposTable() != null) {
                                IntHolder rt = new IntHolder(table[i]);
                                match |= getFontContainer().getGposTable().hb_ot_layout_language_find_feature(
                                    getFeatureIndexes()[i],
                                    getLookupPositions()[i],
                                    info.getXPos(),
                                    rt);
                                table[i] = rt.value;
                                if (!__rloops) {
                                    break find;
                                }
                            }
                            table[i] = 0xFFFF;
                            if (__rloops) {
                                table[i] = 0xFFFF;
                            }
                        } else {
                            table[i] = 0xFFFF;
                        }
                    }
                    if (__rloops) break;
                }

                // not found for the language: search the whole table
                if (!match && (info.getAnchor().getValue() & 0x10) != 0) {
                    int i = 0;
                    do {
                        if (i >= 2) {
                            break;
                        }
                        tableFind:
                        {
                            if (i == 0) {
                                if (getFontContainer().getGsubTable() != null) {
                                    IntHolder rt2 = new IntHolder(table[i]);
                                    match |= getFontContainer().getGsubTable().hb_ot_layout_table_find_feature(
                                        info.getXPos(),
                                        rt2);
                                    table[i] = rt2.value;
                                    if (!__rloops) {
                                        break tableFind;
                                    }
                                }
                                table[i] = 0xFFFF;
                                if (!__rloops) {
                                    break tableFind;
                                }
                            }
                            if (getFontContainer().getGposTable() != null) {
                                IntHolder rt2 = new IntHolder(table[i]);
                                match |= getFontContainer().getGposTable().hb_ot_layout_table_find_feature(
                                    info.getXPos(),
                                    rt2);
                                table[i] = rt2.value;
                                if (__rloops) {
                                    table[i] = 0xFFFF;
                                }
                            } else {
                                table[i] = 0xFFFF;
                            }
                        }
                        i++;
                    } while (!__rloops);
                }

                if (match || (info.getAnchor().getValue() & 2) != 0) {
                    ShapeFlags k = new ShapeFlags();
                    current.getEntries().add(k);
                    k.setIndex(info.getXPos());
                    k.getLeftPairs()[0] = table[0];
                    k.getLeftPairs()[1] = table[1];
                    k.getRightPairs()[0] = info.getOffsets()[0];
                    k.getRightPairs()[1] = info.getOffsets()[1];
                    k.setIgnoreLigature((info.getAnchor().getValue() & 4) == 0);
                    k.setIgnoreMark((info.getAnchor().getValue() & 8) == 0);
                    k.setIgnoreCombining((info.getAnchor().getValue() & 0x20) != 0);
                    shift:
                    {
                        if ((info.getAnchor().getValue() & 1) != 0 && info.getWidth() == 1) {
                            // global feature with a single value uses the global bit
                            k.setMarkCount(v4bp);
                            k.setCompCount(globalMask);
                            if (!__rloops) {
                                break shift;
                            }
                        }
                        k.setMarkCount(markPos);
                        k.setCompCount((1 << (markPos + ofset)) - (1 << markPos));
                        markPos += ofset;
                        current.setSlotCount(current.getSlotCount() | info.getHeight() << k.getMarkCount() & k.getCompCount());
                    }

                    k.setExtra(1 << k.getMarkCount() & k.getCompCount());
                    k.setIgnoreBase(!match);
                }
            }
            if (__rloops) break;
        }

        setFeatures(null);

        add_gsub_pause(null);
        addGposPause((String) null);

        // collect the lookups of each table, stage by stage
        for (int k = 0; k < 2; k++) {
            int pauseIndex = 0;
            int lastposCluster = 0;
            for (int position = 0; position < getPausePositions()[k]; position++) {
                if (feature[k] != 255 && requiredStage[k] == position)
                    addLookupEntries(
                        current,
                        k,
                        feature[k],
                        globalMask,
                        true,
                        true,
                        false);
                for (int ia = 0; ia < current.getEntries().size(); ia++) {
                    if (((ShapeFlags) current.getEntries().get(ia)).getRightPairs()[k] == position)
                        addLookupEntries(
                            current,
                            k,
                            ((ShapeFlags) current.getEntries().get(ia)).getLeftPairs()[k],
                            ((ShapeFlags) current.getEntries().get(ia)).getCompCount(),
                            ((ShapeFlags) current.getEntries().get(ia)).isIgnoreLigature(),
                            ((ShapeFlags) current.getEntries().get(ia)).isIgnoreMark(),
                            ((ShapeFlags) current.getEntries().get(ia)).isIgnoreCombining());
                    if (__rloops) break;
                }
                // sort the lookups added in this stage and merge duplicates
                if (lastposCluster < ((ArrayList) current.getGsubLookups().get(k)).size()) {
                    ArrayList<LookupRecord2> sorter = new ArrayList<LookupRecord2>();
                    for (int i = lastposCluster; i < ((ArrayList) current.getGsubLookups().get(k)).size(); i++) {
                        sorter.add((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(i));
                        if (__rloops) break;
                    }
                    Collections.sort(sorter, new LookupRecordComparator(this));
                    for (int i = lastposCluster, cx = 0; cx < sorter.size(); i++, cx++) {
                        ((ArrayList) current.getGsubLookups().get(k)).set(i, sorter.get(cx));
                        if (__rloops) break;
                    }
                    int local = lastposCluster;
                    int next = local + 1;
                    do {
                        if (next >= ((ArrayList) current.getGsubLookups().get(k)).size()) {
                            break;
                        }
                        merge:
                        {
                            if (((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(next)).getIndex()
                                    != ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local)).getIndex()) {
                                ((ArrayList) current.getGsubLookups().get(k)).set(++local,
                                    ((ArrayList) current.getGsubLookups().get(k)).get(next));
                                if (!__rloops) {
                                    break merge;
                                }
                            }
                            ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local))
                                .setMask(((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local)).getMask() |
                                    ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(next)).getMask());
                            ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local))
                                .setIgnoreLigature(((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local)).isIgnoreLigature() &
                                    ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(next)).isIgnoreLigature());
                            ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local))
                                .setIgnoreMark(((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(local)).isIgnoreMark() &
                                    ((LookupRecord2) ((ArrayList) current.getGsubLookups().get(k)).get(next)).isIgnoreMark());
                        }
                        next++;
                    } while (!__rloops);
                }

                lastposCluster = ((ArrayList) current.getGsubLookups().get(k)).size(); // remember where we started
                if (pauseIndex < ((ArrayList) getPauses().get(k)).size()
                        && ((PausePoint) ((ArrayList) getPauses().get(k)).get(pauseIndex)).getPosition() == position) {
                    IndexedName iu = new IndexedName();
                    ((ArrayList) current.getGposLookups().get(k)).add(iu);
                    iu.setIndex(lastposCluster);
                    iu.setName(((PausePoint) ((ArrayList) getPauses().get(k)).get(pauseIndex)).getLabel());
                    pauseIndex++;
                }
                if (__rloops) break;
            }
            if (__rloops) return;
        }
    }

    /**
     * Highests the bit plus one.
     *
     * @param value the value
     * @return the int
     */
    static int highestBitPlusOne(int value) {
        final boolean __rloops = ShapingBuffer.isRolledLoops();
        if (value == 0)
            return 0;
        int bit_value = 0;
        for (int i = 0; i < 32; i++) {
            if (((1 << i) & value) != 0)
                bit_value = i;
            if (!__rloops) break;
        }
        int val = bit_value;
        return ++val; // from index to count
    }

    private void addLookupEntries(LookupApplier current, int i, int feature, int markPosition, boolean ignoreLigature, boolean ignoreMark, boolean ignoreCombining) {
        int[] lookupCount = null;
        IntHolder lookupCount2 = new IntHolder(0);
        int maxLookupIndex = 0;

        maxLookupIndex = lookupCount(i);

        int phase = feature;
        boolean __rloops = ShapingBuffer.isRolledLoops();
        int[] markSpread = featureLookups(i, phase, lookupCount2, lookupCount);

        for (int k = 0; k < lookupCount2.value; k++) {
            // skip lookup indexes past the end of the lookup list
            if (markSpread[k] < maxLookupIndex) {
                LookupRecord2 r = new LookupRecord2();
                ((ArrayList) current.getGsubLookups().get(i)).add(r);
                r.setMask(markPosition);
                r.setIndex((short) markSpread[k]);
                r.setIgnoreLigature(ignoreLigature);
                r.setIgnoreMark(ignoreMark);
                r.setIgnoreCombining(ignoreCombining);
            }
            if (!__rloops) break;
        }
    }

    private int[] featureLookups(int i, int feature, IntHolder lookupCount, int[] lookupList) {
        FeatureRecord2 fr = null;
        if (i == 0) {
            if (getFontContainer().getGsubTable() != null)
                if (feature < getFontContainer().getGsubTable().getFeatures().getFeatureRecords().length)
                    fr = getFontContainer().getGsubTable().getFeatures().getFeatureRecords()[feature];
        } else if (getFontContainer().getGposTable() != null)
            if (feature < getFontContainer().getGposTable().getFeatures().getFeatureRecords().length)
                fr = getFontContainer().getGposTable().getFeatures().getFeatureRecords()[feature];

        if (fr != null) {
            lookupList = new int[fr.getFeature().getLookupListIndex().length];
            System.arraycopy(fr.getFeature().getLookupListIndex(), 0,
                lookupList, 0, fr.getFeature().getLookupListIndex().length);
            lookupCount.value = fr.getFeature().getLookupListIndex().length;
            return lookupList;
        }
        lookupCount.value = 0;
        return null;
    }

    private int lookupCount(int i) {
        int ret = 0;
        if (i == 0) {
            if (getFontContainer().getGsubTable() != null)
                ret = getFontContainer().getGsubTable().getLookups().getLookupTables().length;

        } else if (getFontContainer().getGposTable() != null)
            ret = getFontContainer().getGposTable().getLookups().getLookupTables().length;

        return ret;
    }

    // Counts the set bits of the value
    private int bitCount(int i) {
        long l = i >> 1 & 0xdb6db6db;
        long l1 = i - l - (l >> 1 & ~0x24924924L);
        return (int) ((l1 + (l1 >> 3) & ~0x38e38e38L) % 63L);
    }

    private static char[] toXorChars(String text) {
        char[] w = text.toCharArray();
        if (w.length == 1) {
            w[0] ^= 100;
        }
        return w;
    }

    private static String decodeString(int key, char[] str) {
        int i = 0;
        int k = key;
        char[] s = str;
        int l = s.length;
        char j = (char) 0;
        while (i < l) {
            switch (i % 7) {
                case 0:
                    j = 10;
                    break;
                case 1:
                    j = 10;
                    break;
                case 2:
                    j = 27;
                    break;
                case 3:
                    j = 45;
                    break;
                case 4:
                    j = 32;
                    break;
                case 5:
                    j = 19;
                    break;
                default:
                    j = 100;
                    break;
            }
            s[i] = (char) (s[i] ^ (k ^ j));
            i++;
        }
        return new String(s).intern();
    }
}
