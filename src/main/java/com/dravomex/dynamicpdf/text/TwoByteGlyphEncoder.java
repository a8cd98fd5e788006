/*
 * Turns text into two-byte, big-endian glyph codes for PDF strings, either by looking each
 * character up in a character-to-glyph table or by shaping it through OpenType features.
 * attachContext, or loadMaps plus the setters, fills the shared tables charToGlyph, glyphToUnicode
 * and kerning, which the encoding and shaping methods read, so one of them must run first. For
 * shaping, getFinalGlyphAndSpacingArray and shapeSegment split the text into runs by script and
 * line break. appendShapedRun shapes each run through shapeText and applyFeatures, and
 * buildGlyphArray joins the runs into one GlyphRun2. writeGlyphArray writes those shaped codes,
 * while encode and writeEncoded map characters straight to glyphs.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * Encoder that writes two byte glyph codes and shapes text through OpenType
 * features.
 */
public class TwoByteGlyphEncoder extends Encoder {
    /**
     * The font container associated with this encoder.
     */
    FontContainer context;
    /**
     * Indexed by glyph ID and gives the character for that glyph. getUnicodeValue reads it, and it
     * is handed to each GlyphRun2 built here.
     */
    private char[] glyphToUnicode = null;
    /**
     * Indexed by the char value and gives the glyph ID. encode, writeEncoded, the no-GSUB paths
     * and the shaping fallback all use it. A char at or past its length makes the lookup throw.
     */
    private char[] charToGlyph = null;
    /**
     * Bytes of the fixed encoding name that drawEncoding writes after the encoding key.
     */
    private static byte[] encodingNameBytes = new byte[] { (byte) '\u0049', (byte) '\u0064', (byte) '\u0065',
            (byte) '\u006E', (byte) '\u0074', (byte) '\u0069', (byte) '\u0074', (byte) '\u0079', (byte) '\u002D',
            (byte) '\u0048' };
    public static final int HB_OT_MAP_MAX_BITS = 8;
    /**
     * The largest value that fits in HB_OT_MAP_MAX_BITS bits, (1 << 8) - 1 = 255. applyFeatures
     * passes it as the value of the 'rand' feature.
     */
    public static final int HB_OT_MAP_MAX_VALUE = (1 << HB_OT_MAP_MAX_BITS) - 1;
    /**
     * Horizontal metrics table taken from the context. buildGlyphArray uses it to scale shaped x
     * offsets, so attachContext must run before shaping.
     */
    private HorizontalMetricsTable kerning = null;

    /**
     * Features added with add_feature to every shaped run, after the shaper's collect_features
     * step. Each entry's flag is passed on, but the value stored in the entry is not read there; a
     * literal 1 is used instead.
     */
    static TaggedValue[] baseFeatures = new TaggedValue[] {
            new TaggedValue(ComplexShaper.createTag((char) 'a', (char) 'b', (char) 'v', (char) 'm'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'b', (char) 'l', (char) 'w', (char) 'm'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'c', (char) 'c', (char) 'm', (char) 'p'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'l', (char) 'o', (char) 'c', (char) 'l'),
                    ShapingFeatureFlag.F_GLOBAL,
                    1),
            new TaggedValue(ComplexShaper.createTag((char) 'm', (char) 'a', (char) 'r', (char) 'k'),
                    ShapingFeatureFlag.F_GLOBAL_MANUAL_JOINERS, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'm', (char) 'k', (char) 'm', (char) 'k'),
                    ShapingFeatureFlag.F_GLOBAL_MANUAL_JOINERS, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'r', (char) 'l', (char) 'i', (char) 'g'),
                    ShapingFeatureFlag.F_GLOBAL,
                    1) };
    /**
     * Features added only when the run direction value is 4 or 5, after baseFeatures and before
     * the shaper's override_features call.
     */
    static TaggedValue[] directionFeatures = new TaggedValue[] {
            new TaggedValue(ComplexShaper.createTag((char) 'c', (char) 'a', (char) 'l', (char) 't'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'c', (char) 'l', (char) 'i', (char) 'g'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'c', (char) 'u', (char) 'r', (char) 's'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'd', (char) 'i', (char) 's', (char) 't'),
                    ShapingFeatureFlag.F_GLOBAL, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'k', (char) 'e', (char) 'r', (char) 'n'),
                    ShapingFeatureFlag.F_GLOBAL_HAS_FALLBACK, 1),
            new TaggedValue(ComplexShaper.createTag((char) 'l', (char) 'i', (char) 'g', (char) 'a'),
                    ShapingFeatureFlag.F_GLOBAL,
                    1),
            new TaggedValue(ComplexShaper.createTag((char) 'r', (char) 'c', (char) 'l', (char) 't'),
                    ShapingFeatureFlag.F_GLOBAL,
                    1) };

    /** Construct a new instance of an object of type TwoByteGlyphEncoder. */
    TwoByteGlyphEncoder() {
        super(false);
    }

    /**
     * Write the encoding entry.
     */
    @Override
    public void drawEncoding(DocumentWriter w) {
        // Writes the encoding key followed by the fixed name built from encodingNameBytes.
        w.writeName(Font.getEncodingKey());
        w.writeName(TwoByteGlyphEncoder.encodingNameBytes);
    }

    /**
     * Get the FontContainer attached to this encoder.
     */
    FontContainer getContext() {
        return this.context;
    }

    /**
     * Attach a FontContainer to this encoder
     */
    void attachContext(FontContainer c) {
        // Must be called before any encoding or shaping method. It loads both cmap maps and the
        // horizontal metrics table from the container and replaces anything set earlier through
        // setGlyphToUnicode or setCharToGlyph.
        this.context = c;
        charToGlyph = context.getCmapTable().getUnicodeMap();
        glyphToUnicode = context.getCmapTable().getCodeMap();
        kerning = context.getHmtxTable();
    }

    /**
     * Replaces the glyph-to-character table; a later attachContext or loadMaps call overwrites it
     * again.
     */
    void setGlyphToUnicode(char[] g) {
        glyphToUnicode = g;

    }

    /**
     * Replaces the character-to-glyph table used by every direct lookup; attachContext and
     * loadMaps overwrite it.
     */
    void setCharToGlyph(char[] c) {
        charToGlyph = c;
    }

    /**
     * Encode the character array using current encoder information and return it as
     * a byte array
     */
    @Override
    public byte[] encode(FontSubsetter sub, char[] chars, int start, int length, boolean wasUnicode) {
        String[] nlist = TextLineList.getState();
        // Two bytes per character, so the result length is length * 2 whatever glyphs the font
        // maps.
        byte[] encodedChars = new byte[length * 2];
        char cTemp = 0;
        // Unicode input is written in reverse: the character at start + length - 1 lands in bytes
        // 0 and 1, and the character at start lands in the last two bytes.
        if (wasUnicode) {
            int i = start + length - 1;
            int x = 0;
            while (x < length) {
                // Each char is looked up directly in charToGlyph, so no shaping happens here.
                // Every glyph is also marked as used in the subsetter.
                cTemp = charToGlyph[chars[i--]];

                sub.glyphUsed(cTemp);

                // The glyph ID is written high byte first: glyph 0x0123 becomes the bytes 0x01 and
                // 0x23.
                encodedChars[x * 2] = (byte) (cTemp >> 8);
                encodedChars[x * 2 + 1] = (byte) cTemp;
                x++;

                if (nlist == null)
                    break;
            }

            // Returning here keeps the forward loop below from overwriting the reversed bytes.
            if (nlist != null)
                return encodedChars;
        }
        // Non-Unicode input keeps its order: character start + x goes to bytes 2x and 2x + 1.
        int i = start;
        int x = 0;
        while (x < length) {
            cTemp = charToGlyph[chars[i++]];

            sub.glyphUsed(cTemp);

            encodedChars[x * 2] = (byte) (cTemp >> 8);
            encodedChars[x * 2 + 1] = (byte) cTemp;
            x++;

            if (nlist == null)
                break;
        }

        return encodedChars;
    }

    /**
     * Maps a glyph ID back to its character. IDs at or past the end of glyphToUnicode give 0
     * instead of throwing, but a negative ID still throws ArrayIndexOutOfBoundsException.
     */
    public char getUnicodeValue(int i) {
        if (i < glyphToUnicode.length)
            return (char) (glyphToUnicode[i]);
        else
            return (char) 0;
    }

    @Override
    public int getEncodingCode() {
        return 2;
    }

    @Override
    public void writeEncoded(ChunkBuffer stream, FontSubsetter sub,
            char[] chars, int start, int length, boolean wasUnicode) {
        String[] nlist = TextLineList.getState();
        char cTemp = 0;
        // Uses the same lookup and byte order as encode, but the bytes go into a single string in
        // the stream, each escaped by writeEscapedByte, instead of into an array.
        stream.beginString();

        // Unicode input is walked from the last character back to start, so the string holds the
        // glyphs in reverse order.
        if (wasUnicode) {
            int i = start + length - 1;
            while (i >= start) {
                cTemp = charToGlyph[chars[i]];
                sub.glyphUsed(cTemp);
                stream.writeEscapedByte((byte) (cTemp >> 8));
                stream.writeEscapedByte((byte) cTemp);
                i--;

                if (nlist == null)
                    break;
            }

            // The string is closed and the method returns here, so the forward pass below does not
            // append the same characters again.
            if (nlist != null) {
                stream.endString();
                return;
            }
        }
        int i = start;
        while (i < start + length) {
            cTemp = charToGlyph[chars[i]];
            sub.glyphUsed(cTemp);
            stream.writeEscapedByte((byte) (cTemp >> 8));
            stream.writeEscapedByte((byte) cTemp);
            i++;

            if (nlist == null)
                break;
        }

        stream.endString();
    }

    /**
     * Refreshes both cmap maps from the given container without touching context or kerning, so
     * shaping still needs attachContext.
     */
    void loadMaps(FontContainer context) {
        charToGlyph = context.getCmapTable().getUnicodeMap();
        glyphToUnicode = context.getCmapTable().getCodeMap();
    }

    /**
     * Write out a string from an array.
     *
     * @param stream The PDF stream.
     */
    public void writeGlyphArray(ChunkBuffer stream, FontSubsetter sub, GlyphRun2 glyphs,
            int start, int length) {
        // Writes glyph codes that shaping already produced, so there is no charToGlyph lookup;
        // each code goes high byte first into one string.
        stream.beginString();
        String[] nlist = TextLineList.getState();
        int x = start;
        while (x < start + length) {
            // Indexes past the end of the run are skipped rather than written, so start + length
            // may exceed glyphs.getLength().
            if (x < glyphs.getLength()) {
                GlyphInfo g = glyphs.getValue(x);
                sub.glyphUsed(g.getCodePoint());
                stream.writeEscapedByte((byte) (g.getCodePoint() >> 8));
                stream.writeEscapedByte((byte) (g.getCodePoint()));
            }
            x++;
            if (nlist == null)
                break;
        }

        stream.endString();
    }

    /**
     * Shapes chars[start..length) into a GlyphRun2; the loops compare positions against length, so
     * it is an end index, not a count. The text is cut into runs by script and line break, each
     * run is shaped, buildGlyphArray joins the runs, and the right-to-left sections are attached.
     * When rawSpacing is given, each cluster's spacing is then subtracted from the x offset of
     * that cluster's first glyph.
     */
    public GlyphRun2 getFinalGlyphAndSpacingArray(char[] chars, int start, int length,
            boolean isTextPathRightToLeft, short[] rawSpacing) {
        GlyphRun2 g;
        String[] nlist = TextLineList.getState();
        // Starts true so that the first number reversal in reverseRun clones the characters first;
        // reverseRun clears it afterwards.
        BooleanHolder lastPass = new BooleanHolder(true);

        build: {
            // Without a GSUB table nothing can be substituted, so each character maps one-to-one
            // to a glyph through charToGlyph.
            if (context.getGsubTable() == null) {

                // The run size is length - start: start 2 and length 5 give three glyphs, for
                // chars 2, 3 and 4.
                g = new GlyphRun2(length - start, glyphToUnicode);
                int i = 0;

                int ii = start;
                while (ii < length) {
                    // i++ is evaluated before the constructor argument i, so clusters are 1-based:
                    // the glyph at index 0 gets cluster 1. This matches the rawSpacing[cluster -
                    // 1] lookup below.
                    g.setValue(i++, new GlyphInfo(charToGlyph[chars[ii]], i, 0, 0, 0, 0));

                    ii++;
                    if (nlist == null)
                        break;
                }

                if (nlist != null)
                    break build;
            }

            // Null or empty input yields an empty run.
            if (chars == null || chars.length == 0) {
                g = new GlyphRun2(0, glyphToUnicode);
                if (nlist != null)
                    break build;
            }

            // Shaped runs in text order; a one-element array holding null stands for a line break.
            java.util.ArrayList<GlyphInfo[]> stringGlyphs = new java.util.ArrayList<GlyphInfo[]>();

            java.util.ArrayList<ScriptRange> RToLCharSections = new java.util.ArrayList<ScriptRange>();
            // Running total of the entries in stringGlyphs, glyphs plus line-break markers. It
            // sizes the joined run and places the right-to-left sections.
            IntHolder max = new IntHolder(0);
            java.util.HashMap<Integer, ScriptRange> script = new java.util.HashMap<Integer, ScriptRange>();

            int pOffset = start;

            int startPos = start;
            // chars[start] is counted in the first run from the outset, so the scan below starts
            // at start + 1.
            int size = 1;

            // Find the first character that belongs to a specific script.
            while (pOffset < length) {
                // The lookup yields a map from script tag to that script's character range. The
                // character's script is taken from the key that the iteration ends on.
                java.util.HashMap<Integer, ScriptRange> charScript = ScriptRanges.getScript(chars[pOffset]);

                ScriptTag scriptType = null;
                for (java.util.Iterator<Integer> it = charScript.keySet().iterator(); it.hasNext();) {
                    scriptType = new ScriptTag(it.next());
                    if (nlist == null)
                        break;
                }

                // Common, inherited and unknown characters do not decide the run's script; the
                // first character outside those three picks it.
                if (!(scriptType.getValue() == ScriptTag.HB_SCRIPT_COMMON.getValue()
                        || scriptType.getValue() == ScriptTag.HB_SCRIPT_INHERITED.getValue()
                        || scriptType.getValue() == ScriptTag.HB_SCRIPT_UNKNOWN.getValue())) {
                    script = charScript;
                    if (nlist != null)
                        break;
                }

                pOffset++;

                if (nlist == null)
                    break;
            }
            // If every character was common, inherited or unknown, the first character's own
            // script map is used instead.
            if (script.isEmpty() && start < length)
                script = ScriptRanges.getScript(chars[start]);

            ScriptTag scriptType = null;

            for (java.util.Iterator<Integer> it = script.keySet().iterator(); it.hasNext();) {
                scriptType = new ScriptTag(it.next());
                if (nlist == null)
                    break;
            }

            // A cursive run records its glyph span as a right-to-left section, and numbers inside
            // it get the handling in reverseRun.
            boolean cursivePart = isCursiveScript(scriptType);

            pOffset = start + 1;
            while (pOffset < length) {
                classify: {
                    // A CR or LF closes the current run and adds a line-break marker; the break
                    // character itself is not shaped.
                    if ((chars[pOffset] == '\r') || (chars[pOffset] == '\n')) {
                        lineBreak: {
                            // With size above zero, the pending run is shaped and one marker is
                            // added. With size 0 the previous character was also a break, so
                            // another marker is added unless this is the LF of a CR LF pair. As a
                            // result CR LF gives one marker and LF LF gives two.
                            if (size > 0) {
                                appendShapedRun(chars, stringGlyphs, RToLCharSections, max, script, cursivePart,
                                        startPos, size);
                                GlyphInfo[] newLine = new GlyphInfo[1];
                                newLine[0] = null;
                                stringGlyphs.add(newLine);
                                max.value++;
                                if (nlist != null)
                                    break lineBreak;
                            }

                            if ((chars[pOffset] != '\n') || (chars[pOffset - 1] != '\r')) {
                                GlyphInfo[] newLine = new GlyphInfo[1];
                                newLine[0] = null;
                                stringGlyphs.add(newLine);
                                max.value++;
                            }
                        }

                        // After a break, a cursive run falls back to the Latin script, so the next
                        // line starts a fresh script decision.
                        if (cursivePart) {
                            script = ScriptRanges.getLatinScript();
                            cursivePart = false;
                        }
                        // The next run starts after the break character, with size 0 until a
                        // character is counted.
                        startPos = pOffset + 1;
                        size = 0;
                        if (nlist != null)
                            break classify;
                    }

                    // A character inside the current script's range extends the run. scriptType
                    // must belong to script here; the two change together below.
                    if (!script.isEmpty()) {
                        if ((chars[pOffset] >= script.get(scriptType.getValue()).getStart())
                                && (chars[pOffset] <= script.get(scriptType.getValue()).getEnd())) {
                            size++;
                            if (nlist != null)
                                break classify;
                        }
                    }
                    // Outside that range, a non-cursive run takes in characters below 0x7F and in
                    // U+2000..U+201F. A cursive run takes in the characters isNeutralChar accepts,
                    // such as spaces and digits.
                    if (!cursivePart && isWeakLatin(chars[pOffset])) {
                        size++;
                        if (nlist != null)
                            break classify;
                    } else {
                        if (cursivePart && isNeutralChar(chars[pOffset])) {
                            size++;
                            if (nlist != null)
                                break classify;
                        }
                    }

                    // Any other character is classified by its own script, which overwrites
                    // scriptType.
                    java.util.HashMap<Integer, ScriptRange> nextScript = ScriptRanges.getScript(chars[pOffset]);
                    scriptType = null;
                    for (java.util.Iterator<Integer> it = nextScript.keySet().iterator(); it.hasNext();) {
                        scriptType = new ScriptTag(it.next());
                        if (nlist == null)
                            break;
                    }

                    // A known script, or any character while in a cursive run, ends the pending
                    // run. That run is shaped, and a new run of size 1 starts at this character
                    // with the new script.
                    if (!(scriptType.getValue() == ScriptTag.HB_SCRIPT_UNKNOWN.getValue()) || cursivePart) {
                        appendShapedRun(chars, stringGlyphs, RToLCharSections, max, script, cursivePart, startPos,
                                size);
                        script = nextScript;

                        cursivePart = isCursiveScript(scriptType);

                        size = 1;
                        startPos = pOffset;
                        if (nlist == null)
                            size++;
                    } else {
                        // the run keeps its own script
                        scriptType = new ScriptTag(script.keySet().iterator().next());
                        size++;
                    }
                }

                // In a cursive run, a digit, or a separator next to a digit, goes to reverseRun.
                // It moves pOffset to the number's last character and grows size by the extra
                // characters it covered.
                if (cursivePart && isNumberPart(chars, pOffset)) {
                    BooleanHolder b = new BooleanHolder(cursivePart);
                    IntHolder i = new IntHolder(pOffset);
                    IntHolder s = new IntHolder(size);
                    reverseRun(chars, length, lastPass, script, b, s, i, false);
                    cursivePart = b.value;
                    pOffset = i.value;
                    size = s.value;
                }

                pOffset++;
                if (nlist == null)
                    break;
            }

            // The last pending run is shaped after the loop, because inside the loop only a break
            // or a script change flushes a run.
            appendShapedRun(chars, stringGlyphs, RToLCharSections, max, script, cursivePart, startPos, size);
            // Joins the runs and line-break markers; max.value equals their total entry count,
            // which sizes the result.
            g = buildGlyphArray(isTextPathRightToLeft, stringGlyphs, max.value);

            // Each section holds the first and last glyph index of a cursive run in the joined
            // array.
            g.setRightToLeftGlyphInformation(RToLCharSections);
        }

        // Apply the raw spacing of each cluster to its first glyph.
        if (rawSpacing != null) {
            // Walks the glyphs in order; a glyph whose cluster is nonzero and differs from the
            // previous glyph's cluster is the first of its cluster. With clusters 1, 1, 2 and
            // rawSpacing {10, 20}, glyph 0 gets -10 added, glyph 1 is skipped and glyph 2 gets
            // -20.
            int i = 0;
            int prev_cluster = 0;
            int dx = 0;

            do {
                if (i >= g.getLength()) {
                    return g;
                }
                if (g.glyphInformationList[i].getCluster() != 0
                        && g.glyphInformationList[i].getCluster() != prev_cluster) {
                    // Clusters are 1-based, so cluster c reads rawSpacing[c - 1]; rawSpacing must
                    // hold an entry for the highest cluster.
                    dx = -rawSpacing[g.glyphInformationList[i].getCluster() - 1];
                    g.glyphInformationList[i]
                            .setx_offset(
                                    g.glyphInformationList[i].getx_offset()
                                            + dx);
                }
                prev_cluster = g.glyphInformationList[i].getCluster();
                i++;
            } while (nlist != null);
        }

        return g;
    }

    /**
     * Shapes chars from start for at most segmentLength characters and stops early at a character
     * of another known script. end is set only by the no-GSUB path or when the scan stops at a new
     * script; otherwise it keeps its earlier value. Unlike getFinalGlyphAndSpacingArray, the
     * segment's script comes from chars[start] alone.
     */
    public GlyphRun2 shapeSegment(char[] chars, int start, int segmentLength, IntHolder end) {
        String[] nlist = TextLineList.getState();
        BooleanHolder lastPass = new BooleanHolder(true);
        GlyphRun2 g;

        // Without GSUB, every character maps straight to a glyph with 1-based clusters, and the
        // whole segment is consumed.
        if (context.getGsubTable() == null) {

            g = new GlyphRun2(segmentLength, glyphToUnicode);
            int i = 0;

            int ii = start;
            while (ii < start + segmentLength) {
                g.setValue(i++, new GlyphInfo(charToGlyph[chars[ii]], i, 0, 0, 0, 0));

                ii++;
                if (nlist == null)
                    break;
            }

            end.value = start + segmentLength;
            return g;
        }

        java.util.ArrayList<GlyphInfo[]> stringGlyphs = new java.util.ArrayList<GlyphInfo[]>();

        java.util.ArrayList<ScriptRange> RToLCharSections = new java.util.ArrayList<ScriptRange>();
        IntHolder max = new IntHolder(0);
        java.util.HashMap<Integer, ScriptRange> script = new java.util.HashMap<Integer, ScriptRange>();

        int pOffset = start;

        int startPos = start;
        int size = 1;

        java.util.ArrayList<ScriptRange> ranges = new java.util.ArrayList<ScriptRange>();

        // chars[start] fixes the segment's script even when it is common or neutral.
        script = ScriptRanges.getScript(chars[start]);

        ScriptTag scriptType = null;
        for (java.util.Iterator<Integer> it = script.keySet().iterator(); it.hasNext();) {
            scriptType = new ScriptTag(it.next());
            if (nlist == null)
                break;
        }

        // Scanning starts after chars[start], which size = 1 already counts.
        boolean cursivePart = isCursiveScript(scriptType);
        pOffset++;

        while (pOffset < start + segmentLength) {
            classify: {
                if ((chars[pOffset] == '\r') || (chars[pOffset] == '\n')) {
                    lineBreak: {
                        if (size > 0) {
                            appendShapedRun(chars, stringGlyphs, RToLCharSections, max, script, cursivePart,
                                    startPos, size);
                            GlyphInfo[] newLine = new GlyphInfo[1];
                            newLine[0] = null;
                            stringGlyphs.add(newLine);
                            max.value++;
                            if (nlist != null)
                                break lineBreak;
                        }

                        if ((chars[pOffset] != '\n') || (chars[pOffset - 1] != '\r')) {
                            GlyphInfo[] newLine = new GlyphInfo[1];
                            newLine[0] = null;
                            stringGlyphs.add(newLine);
                            max.value++;
                        }
                    }

                    if (cursivePart) {
                        script = ScriptRanges.getLatinScript();
                        cursivePart = false;
                    }
                    startPos = pOffset + 1;
                    size = 0;
                    if (nlist != null)
                        break classify;
                }

                // Characters inside the segment script's range extend the run.
                if (chars[pOffset] >= script.get(scriptType.getValue()).getStart()
                        && chars[pOffset] <= script.get(scriptType.getValue()).getEnd()) {
                    size++;
                    if (nlist != null)
                        break classify;
                }
                // Characters up to 0x40 never end the segment. They extend the run when they are
                // weak Latin in a non-cursive run, or neutral in a cursive one.
                if (chars[pOffset] <= 0x40) {
                    if (!cursivePart && isWeakLatin(chars[pOffset])
                            || (cursivePart && isNeutralChar(chars[pOffset]))) {
                        size++;
                        if (nlist != null)
                            break classify;
                    } else
                        break classify;
                }

                java.util.HashMap<Integer, ScriptRange> nextScript = ScriptRanges.getScript(chars[pOffset]);

                ScriptTag nextScriptType = null;

                for (java.util.Iterator<Integer> it = nextScript.keySet().iterator(); it.hasNext();) {
                    nextScriptType = new ScriptTag(it.next());
                    if (nlist == null)
                        break;
                }

                // A character of another known script ends the segment.
                unknownScript: {
                    // Characters whose script tag equals the literal value checked here join the
                    // segment, as does any character in a cursive run. Any other character records
                    // its position in end and stops the scan.
                    if (nextScriptType.getValue() == 0x7A7A7A7A || cursivePart) {

                        size++;
                        if (nlist != null)
                            break unknownScript;
                    }

                    end.value = pOffset;
                    if (nlist != null)
                        break;
                }
            }

            // Digits in a cursive run go through reverseRun with forward set, so the number scan
            // may run to the end of chars instead of stopping at segmentLength.
            if (cursivePart && isNumberPart(chars, pOffset)) {
                BooleanHolder b = new BooleanHolder(cursivePart);
                IntHolder endVal = new IntHolder(pOffset);
                IntHolder max2 = new IntHolder(size);
                reverseRun(chars, segmentLength, lastPass, script, b, max2, endVal, true);
                cursivePart = b.value;
                pOffset = endVal.value;
                size = max2.value;
            }

            pOffset++;
            if (nlist == null)
                break;
        }

        appendShapedRun(chars, stringGlyphs, RToLCharSections, max, script, cursivePart, startPos, size);

        // The result is built with the right-to-left flag set, so any line-break markers become
        // glyphs with code -1.
        g = buildGlyphArray(true, stringGlyphs, max.value);

        g.setRightToLeftGlyphInformation(RToLCharSections);
        return g;
    }

    /**
     * Joins the shaped runs into one glyph array; a null entry in a run stands
     * for a line break.
     */
    private GlyphRun2 buildGlyphArray(boolean isTextPathRightToLeft,
            java.util.List<GlyphInfo[]> stringGlyphRuns, int maxGlyphCount) {
        String[] nlist = TextLineList.getState();
        GlyphRun2 g;
        int k = 0;

        int dx = 0;
        int dx_prev = 0;
        // Cluster given to a line-break glyph: one past the previous glyph's cluster, or 1 when
        // the break is the first entry.
        int cluster = 1;

        // An empty run list gives null rather than an empty GlyphRun2.
        if (stringGlyphRuns.size() > 0) {
            g = new GlyphRun2(maxGlyphCount, glyphToUnicode);
            int m = 0;

            while (m < stringGlyphRuns.size()) {
                Object[] lineGlyphs = stringGlyphRuns.get(m);
                // Offsets inside a run are stored as differences from the previous glyph's offset,
                // so the running value restarts at each run.
                dx_prev = 0;
                int l = 0;

                while (l < lineGlyphs.length) {
                    glyph: {
                        if (lineGlyphs[l] != null) {
                            // Shaped x offset. It is scaled through kerning against the previous
                            // glyph's code, and set to 0 for the first glyph of a run or when the
                            // previous glyph has a negative line-break code.
                            dx = (int) ((GlyphInfo) lineGlyphs[l]).getx_offset();
                            if (dx != 0) {
                                if (l > 0 && g.getValue(k - 1).getCodePoint() >= 0) {
                                    dx = this.kerning.scaleAdvance(dx, g.getValue(k - 1).getCodePoint());
                                    if (nlist == null)
                                        dx = 0;
                                } else
                                    dx = 0;

                            }

                            // The stored offset is dx - dx_prev: scaled offsets of 12 and then 12
                            // become 12 and then 0, so only changes are kept.
                            g.setValue(k, new GlyphInfo(((GlyphInfo) lineGlyphs[l]).getCodePoint(),
                                    ((GlyphInfo) lineGlyphs[l]).getCluster(),
                                    0, 0, dx - dx_prev, 0));

                            dx_prev = dx;
                            if (nlist != null)
                                break glyph;
                        }

                        if (k > 0) {
                            cluster = (int) g.getValue(k - 1).getCluster() + 1;
                        }

                        // Line-break entries become placeholder glyphs with code -1 on a
                        // right-to-left path and 0 otherwise.
                        if (isTextPathRightToLeft) {
                            g.setValue(k, new GlyphInfo(-1, cluster, 0, 0, 0, 0));
                            if (nlist != null)
                                break glyph;
                        }

                        g.setValue(k, new GlyphInfo(0, cluster, 0, 0, 0, 0));
                    }

                    k++;
                    l++;
                    if (nlist == null)
                        break;
                }

                m++;
                if (nlist == null)
                    break;
            }
            if (nlist != null)
                return g;
        }
        g = null;
        return g;
    }

    /**
     * Extends the current run over the digits and separators that form a number.
     */
    private void reverseRun(char[] chars, int length,
            BooleanHolder supportedOT, java.util.HashMap<Integer, ScriptRange> script, BooleanHolder cursivePart,
            IntHolder size, IntHolder pOffset, boolean forward) {
        String[] nlist = TextLineList.getState();
        boolean isListMarker;
        // A number that starts a run, seen as size 1 on entry, is treated as a list marker.
        if (size.value == 1) {
            isListMarker = true;
            if (nlist == null)
                isListMarker = false;
        } else {
            isListMarker = false;
        }
        // Remembers where the number starts, so its span can be measured and reversed.
        int prevOffset = pOffset.value;

        // The character at pOffset is already known to be part of a number, so it is counted and
        // the scan starts at the next one.
        pOffset.value++;
        size.value++;

        // With forward set, the scan may run to the end of chars instead of stopping at the given
        // length.
        if (forward)
            length = chars.length;

        // Example: digits at 5, 6 and 7 and a letter at 8 move pOffset from 5 to 8, and size grows
        // by 3, counting the step above.
        while (pOffset.value < length && isNumberPart(chars, pOffset.value)) {

            pOffset.value++;
            size.value++;
            if (nlist == null)
                break;
        }

        // A lone digit or separator, a span of 1, is left as it is; only longer numbers are
        // reversed.
        if ((pOffset.value - prevOffset) > 1) {

            if (isListMarker) {
                ScriptTag scriptType = null;
                for (java.util.Iterator<Integer> it = script.keySet().iterator(); it.hasNext();) {
                    scriptType = new ScriptTag(it.next());
                    if (nlist == null)
                        break;
                }
                // For a list marker, the number's characters are reversed if the character right
                // after it is in the run's script. Otherwise cursivePart is cleared, so the caller
                // treats the rest of the run as non-cursive.
                if ((pOffset.value < length)
                        && (chars[pOffset.value] >= script.get(scriptType.getValue()).getStart())
                        && (chars[pOffset.value] <= script.get(scriptType.getValue()).getEnd())) {
                    // The first reversal clones the characters and clears supportedOT, which the
                    // caller shares across calls through lastPass.
                    if (supportedOT.value) {
                        chars = (char[]) chars.clone();
                        supportedOT.value = false;
                    }
                    chars = reverseChars(chars, prevOffset, pOffset.value - prevOffset);
                    if (nlist == null) {
                        script = ScriptRanges.getLatinScript();
                        cursivePart.value = false;
                    }
                } else {
                    script = ScriptRanges.getLatinScript();
                    cursivePart.value = false;
                }

                if (nlist != null) {
                    // List markers step back and return here, skipping the general reversal below.
                    pOffset.value--;
                    size.value--;
                    return;
                }
            }

            if (supportedOT.value) {
                chars = (char[]) chars.clone();
                supportedOT.value = false;
            }

            chars = reverseChars(chars, prevOffset, pOffset.value - prevOffset);

        }

        // Steps back one so that the caller's pOffset++ lands on the first character past the
        // number. In the example, pOffset ends at 7 with size grown by 2, and the caller resumes
        // at 8.
        pOffset.value--;
        size.value--;
    }

    /**
     * Shapes chars[startPos..startPos + size) with the given script's tag, appends the glyphs to
     * stringGlyphRuns and adds their count to max. A size of 0 or less adds nothing. For a cursive
     * run it also records the run's glyph index span: with max at 10 before a 4-glyph run, the
     * section is 10..13.
     */
    private void appendShapedRun(char[] chars,
            java.util.ArrayList<GlyphInfo[]> stringGlyphRuns,
            java.util.ArrayList<ScriptRange> RToLCharSections,
            IntHolder max, java.util.HashMap<Integer, ScriptRange> script, boolean cursivePart,
            int startPos, int size) {
        String[] nlist = TextLineList.getState();
        if (size > 0) {

            GlyphInfo[] gslice;
            try {
                ScriptTag scriptType = null;

                for (java.util.Iterator<Integer> it = script.keySet().iterator(); it.hasNext();) {
                    scriptType = new ScriptTag(it.next());
                    if (nlist == null)
                        break;
                }

                gslice = shapeText(chars, startPos, size, scriptType);
            } catch (Exception e) {
                // Shaping failed: map the characters straight to glyphs.
                gslice = new GlyphInfo[size];
                // Fallback glyphs get 1-based clusters through the same i++ ordering used in
                // getFinalGlyphAndSpacingArray, one glyph per character.
                int i = 0;
                int ii = startPos;
                do {
                    if (ii >= startPos + size)
                        break;
                    gslice[i++] = new GlyphInfo(charToGlyph[chars[ii]], i, 0, 0, 0, 0);

                    ii++;
                } while (nlist != null);
            }
            stringGlyphRuns.add(gslice);
            // max grows by the shaped glyph count, which can differ from size when shaping merges
            // or splits glyphs.
            max.value += gslice.length;

            if (cursivePart) {
                RToLCharSections.add(new ScriptRange((max.value - gslice.length), (max.value - 1)));

            }

        }

    }

    /**
     * Runs one shaping pass. A ShapingBuffer holds the characters and script, a GlyphRun3 plan is
     * built from the buffer's properties, the features are registered, the plan is compiled and
     * its shaper data created, and then the plan is executed on the buffer. Null chars or a length
     * of 0 or less give null.
     */
    private GlyphInfo[] shapeText(char[] chars, int startPos, int length, ScriptTag scriptType)
            throws Exception {

        if (chars == null)
            return null;

        if (length > 0) {
            ShapingBuffer buffer = new ShapingBuffer(chars, startPos, length, scriptType);

            GlyphRun3 run = new GlyphRun3(this.context, buffer.getProps());
            applyFeatures(run);

            // compile runs after applyFeatures, so the plan sees every registered feature.
            run.compile();
            run.getShaper().data_create(run);

            ShapePlanExecutor.hb_shape_plan_execute(run, buffer, this.context);
            // Resizes the info array before it is handed back as the run's glyphs.
            buffer.resizeInfoArray();
            return buffer.info;
        }

        return null;

    }

    /**
     * True for the ASCII digits 0-9 and for the Arabic-Indic (U+0660..U+0669) and Extended
     * Arabic-Indic (U+06F0..U+06F9) digits.
     */
    private boolean isNumericChar(char inChar) {
        boolean res = false;
        if (inChar >= 0x0030 && inChar <= 0x0039 || (inChar >= 0x0660 && inChar <= 0x0669)
                || (inChar >= 0x06F0 && inChar <= 0x06F9))

        {
            res = true;
        }
        return res;
    }

    /**
     * A digit counts as part of a number. So does one of , . ' \ - / when a digit sits directly
     * before or after it: in "3.5" the dot counts, in "a.b" it does not. The neighbour checks stay
     * inside the array at both ends.
     */
    private boolean isNumberPart(char[] chars, int pOffset) {
        if (isNumericChar(chars[pOffset])) {
            return true;
        }

        boolean num = false;
        switch (chars[pOffset]) {
            case ',':
            case '.':
            case '\'':
            case '\\':
            case '-':
            case '/':
                num = true;
        }

        if (num) {
            if (pOffset > 0 && isNumericChar(chars[pOffset - 1])) {
                return true;
            }

            if (pOffset + 1 < chars.length && isNumericChar(chars[pOffset + 1])) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for exactly three script tag values. A run in one of these scripts is treated as
     * cursive: its glyphs go into the right-to-left sections, and numbers inside it go through
     * reverseRun.
     */
    private boolean isCursiveScript(ScriptTag scriptType) {

        if (scriptType.getValue() == 0x61726162 || scriptType.getValue() == 0x68656272
                || scriptType.getValue() == 0x7870656F) {
            return true;
        }

        return false;
    }

    /**
     * Registers the run's features in a fixed order: 'rvrn', a GSUB pause, the direction features,
     * 'frac', 'numr' and 'dnom', 'rand', 'trak' and 'HARF', the shaper's collect_features step,
     * 'BUZZ', baseFeatures and then directionFeatures. override_features comes last, so the shaper
     * sees everything added before it.
     */
    private void applyFeatures(GlyphRun3 run) {
        FeatureMapBuilder mapBuilder = run.createMapBuilder(context);
        String[] nlist = TextLineList.getState();
        mapBuilder.enable_feature(ComplexShaper.createTag((char) 'r', (char) 'v', (char) 'r', (char) 'n'),
                ShapingFeatureFlag.F_NONE, 1);

        // The pause places 'rvrn' in a GSUB stage of its own, ahead of every feature added below.
        mapBuilder.add_gsub_pause(null);

        // 4: left to right, 5: right to left
        switch (run.props.getDirection().getValue()) {
            case 4:
                mapBuilder.enable_feature(ComplexShaper.createTag((char) 'l', (char) 't', (char) 'r', (char) 'a'),
                        ShapingFeatureFlag.F_NONE, 1);
                mapBuilder.enable_feature(ComplexShaper.createTag((char) 'l', (char) 't', (char) 'r', (char) 'm'),
                        ShapingFeatureFlag.F_NONE, 1);
                if (nlist != null)
                    break;
            case 5:

                mapBuilder.enable_feature(ComplexShaper.createTag((char) 'r', (char) 't', (char) 'l', (char) 'a'),
                        ShapingFeatureFlag.F_NONE, 1);
                mapBuilder.add_feature(ComplexShaper.createTag((char) 'r', (char) 't', (char) 'l', (char) 'm'),
                        ShapingFeatureFlag.F_NONE, 1);
                break;
            default:
                break;
        }

        mapBuilder.add_feature(ComplexShaper.createTag((char) 'f', (char) 'r', (char) 'a', (char) 'c'),
                ShapingFeatureFlag.F_NONE, 1);
        mapBuilder.add_feature(ComplexShaper.createTag((char) 'n', (char) 'u', (char) 'm', (char) 'r'),
                ShapingFeatureFlag.F_NONE, 1);
        mapBuilder.add_feature(ComplexShaper.createTag((char) 'd', (char) 'n', (char) 'o', (char) 'm'),
                ShapingFeatureFlag.F_NONE, 1);
        // 'rand' is enabled with the largest map value, 255, and the random flag.
        mapBuilder.enable_feature(ComplexShaper.createTag((char) 'r', (char) 'a', (char) 'n', (char) 'd'),
                ShapingFeatureFlag.F_RANDOM, TwoByteGlyphEncoder.HB_OT_MAP_MAX_VALUE);
        mapBuilder.enable_feature(ComplexShaper.createTag((char) 't', (char) 'r', (char) 'a', (char) 'k'),
                ShapingFeatureFlag.F_HAS_FALLBACK, 1);
        mapBuilder.enable_feature(ComplexShaper.createTag((char) 'H', (char) 'A', (char) 'R', (char) 'F'),
                ShapingFeatureFlag.F_NONE, 1);

        run.getShaper().collect_features(run);

        mapBuilder.enable_feature(ComplexShaper.createTag((char) 'B', (char) 'U', (char) 'Z', (char) 'Z'),
                ShapingFeatureFlag.F_NONE, 1);
        int i = 0;
        while (i < baseFeatures.length) {
            mapBuilder.add_feature(baseFeatures[i].getTag(), baseFeatures[i].getFlags(), 1);
            i++;
            if (nlist == null)
                break;
        }

        // directionFeatures are added only for directions 4 and 5.
        if (run.props.getDirection().getValue() == 4
                || run.props.getDirection().getValue() == 5) {
            for (int j = 0; j < directionFeatures.length; j++) {
                mapBuilder.add_feature(directionFeatures[j].getTag(), directionFeatures[j].getFlags(), 1);
                if (nlist == null)
                    break;
            }
        }

        run.getShaper().override_features(run);
    }

    /**
     * True for every char below 0x7F and for U+2000..U+201F. Such characters stay in a non-cursive
     * run whatever their own script.
     */
    private static boolean isWeakLatin(char x) {
        if (x < 0x7F) {
            return true;
        }
        if (x >= 0x2000 && x <= 0x201F) {
            return true;
        }
        return false;
    }

    /**
     * True for space, tab, the digits, a set of ASCII punctuation and U+2000..U+201F. Characters
     * such as '&', '(' and '=' are not in the list, so they are not neutral.
     */
    private static boolean isNeutralChar(char inChar) {
        boolean neutral;
        switch (inChar) {
            case 0x20:
            case 0x21:
            case 0x22:
            case 0x23:
            case 0x24:
            case 0x25:
            case 0x27:
            case 0x2A:
            case 0x2B:
            case 0x2D:
            case 0x2C:
            case 0x2E:
            case 0x2F:
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x33:
            case 0x34:
            case 0x35:
            case 0x36:
            case 0x37:
            case 0x38:
            case 0x39:
            case 0x3A:
            case 0x3B:
            case 0x3C:
            case 0x3E:
            case 0x40:
            case 0x5C:
            case 0x7E:
            case 0x9:

                neutral = true;

                break;
            default:
                neutral = false;
                break;
        }

        if ((inChar >= 0x2000) && (inChar <= 0x201F)) {
            neutral = true;
        }
        return neutral;
    }

    /**
     * Returns a new array of the same length with chars[offset_src..offset_src + length) reversed
     * and the rest copied unchanged: "abcde" with offset 1 and length 3 gives "adcbe".
     */
    private char[] reverseChars(char[] chars, int offset_src, int length) {
        int i = 0;
        int j = 0;
        char[] dst_chars = new char[length];

        String[] nlist = TextLineList.getState();

        j = 0;
        i = offset_src + length - 1;
        while (i >= offset_src) {
            dst_chars[j++] = chars[i--];

            if (nlist == null)
                break;
        }

        // A fresh array is filled, so the array passed in is left untouched.
        char[] ochars = new char[chars.length];

        System.arraycopy(chars, 0, ochars, 0, offset_src);
        System.arraycopy(dst_chars, 0, ochars, offset_src, dst_chars.length);
        System.arraycopy(chars, offset_src + dst_chars.length, ochars, offset_src + dst_chars.length,
                chars.length - (offset_src + dst_chars.length));
        return ochars;
    }

}
