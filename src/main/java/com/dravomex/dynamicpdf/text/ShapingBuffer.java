/*
 * Holds glyphs being shaped in an input array, info, read at the cursor index up to length, and an
 * output array, outputInfo, filled up to outputLength. resetOutput points output at the input
 * array for in-place writing; next_glyph, copyAndAdvance and the append methods move glyphs
 * across; ensureOutputCapacity gives output its own array whenever it is called while output is
 * shared or full; swapBuffers makes the output the next input. Cluster merges set each glyph in a
 * range to the smallest cluster or only flag differing glyphs with mask bit 0 and scratch value
 * 16. A static flag, false by default, makes every loop stop after one pass when set.
 */
package com.dravomex.dynamicpdf.text;

public class ShapingBuffer {
    int opCount;
    /**
     * Input glyphs; only the first length entries are live, and growInfo, resizeInfoArray and
     * swapBuffers replace the array.
     */
    public GlyphInfo[] info;
    /**
     * The flagging methods OR the value 16 into this, keeping earlier bits; fixupClusters acts
     * only when bit 0 is set.
     */
    ScratchFlag scratchFlags;
    ShapeFeatures shapeFeatures = new ShapeFeatures();
    HbBufferClusterLevel clusterLevel;
    Object userData;
    /**
     * Decides whether move_to moves glyphs between the arrays, whether reorderClusters looks at
     * output, and whether backtrack_len counts output or input; resetToInput, clearPositions and
     * swapBuffers clear it.
     */
    private boolean outputActive;
    private boolean outputValid;
    /**
     * Null until resetOutput, resetToInput, clearPositions, setOutInfo, swapBuffers or growInfo
     * assigns it; it may be the very same array as info.
     */
    private GlyphInfo[] outputInfo;
    private int length;
    /**
     * Cursor into info; cur(0) reads the glyph here, and skip_glyph, next_glyph, appendCodePoint
     * and copyAndAdvance advance it.
     */
    private int index;
    private int scratchCounter;
    private HbBufferClusterLevel clusterLevelOverride;
    private SegmentProps segmentProps;
    private int contextCount;
    private boolean singlePass;
    private int position;
    /**
     * Number of glyphs written to outputInfo; while output shares info and this equals index,
     * glyphs stay where they are.
     */
    private int outputLength;
    public final static int HB_MAX_CONTEXT_LENGTH = 64;
    /**
     * Static, so one value is shared by every buffer and by ModifierSequenceProcessor; it stays
     * false unless setUnrolledLoops changes it.
     */
    private static boolean unrolledLoops;

    static {
        if (isUnrolledLoops())
        {
            setUnrolledLoops(true);
        }
    }

	/**
	 * Creates one glyph per char of codePoints[start, start + count), so a surrogate pair yields
	 * two glyphs; each GlyphInfo gets the char and its index in the source array. Output starts
	 * active and valid while outputInfo is still null, and the direction comes from the script
	 * through directionFromScript.
	 */
	public ShapingBuffer(char[] codePoints, int start, int count, ScriptTag script) {
        var unrollLoops = isRolledLoops();
        opCount = 0;
        clusterLevel = HbBufferClusterLevel.HB_BUFFER_CLUSTER_LEVEL_DEFAULT;
        outputActive = true;
        outputValid = true;
        info = new GlyphInfo[count];
        index = 0;
        singlePass = true;

        {
            var currentBufferIndex = unrollLoops;

            var sourceIndex = 0;
            while (sourceIndex < count) {
                info[sourceIndex] = new GlyphInfo(codePoints[start + sourceIndex], (int)(start + sourceIndex));

                sourceIndex++;
                if (!currentBufferIndex) {
                    break;
                }
            }
        }

        length = count;
        scratchFlags = ScratchFlag.SCRATCH_FLAG_DEFAULT;
        setClusterLevelOverride(HbBufferClusterLevel.HB_BUFFER_CLUSTER_LEVEL_DEFAULT);
        HarfBuzzDirection direction = directionFromScript(script);
        segmentProps = new SegmentProps(direction, script);
    }

    boolean isSinglePass() {
        return singlePass;
    }

    void setSinglePass(boolean value) {
        singlePass = value;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int value) {
        position = value;
    }

    /**
     * Copies the current glyph to the output buffer with the given codepoint.
     *
     * @param c The codepoint to set on the output glyph.
     */
    void appendCodePoint(int c) {
        // When output shares the input array at the same position, the glyph is already in its
        // slot and only its codepoint is set. Otherwise the input GlyphInfo object itself is
        // stored, not a copy, so setting the codepoint also changes the input entry.
        if (outputInfo != info || outputLength != index) {
            // With outputLength equal to the array length the argument is 1, so
            // ensureOutputCapacity finds the array one slot short and replaces it.
            if (outputLength >= outputInfo.length) {
                ensureOutputCapacity((outputLength - outputInfo.length) + 1);
            }

            outputInfo[outputLength] = info[index];
        }

        outputInfo[outputLength].setCodePoint(c);

        index++;
        outputLength++;
    }


    void applyRange(int start, int end, int[] lookups)
    {
    }

    /**
     * Checks to see if the output buffer contains a valid set of glyphs.
     *
     * @return A {@code boolean} value to indicate if the output buffer is valid.
     */
    boolean isOutputValid() {
        return outputValid;
    }

    void setOutputValid(boolean outputValid) {
        this.outputValid = outputValid;
    }

    /**
     * Gets the array of output glyphs.
     */
    public GlyphInfo[] getOut_info() {
        return outputInfo;
    }

    void setOutInfo(GlyphInfo[] value) {
        outputInfo = value;
    }

    /**
     * Gets the output length in glyphs.
     */
    public int getOut_len() {
        return outputLength;
    }

    void setOutLen(int value) {
        outputLength = value;
    }

    /**
     * Gets the length of the internal buffer (in glyphs).
     */
    public int getLen() {
        return length;
    }

    void setLength(int value) {
        length = value;
    }

    /**
     * Flags every glyph of the buffer whose cluster differs from the smallest cluster.
     */
    void mergeAllClusters()
    {
        regroupClusters(0, length);
    }

    /**
     * Gets the index (in glyphs) of the current glyph within the internal buffer.
     */
    public int getIdx() {
        return index;
    }

    public void setIdx(int value) {
        index = value;
    }

    int getScratchCounter() {
        return scratchCounter;
    }

    void setScratchCounter(int value) {
        scratchCounter = value;
    }

    /**
     * Drops the current input glyph by advancing index without writing output, after keeping its
     * cluster in use: nothing more if the next glyph shares it, relabeling trailing output if that
     * cluster is larger, or merging with the next glyph when output is empty.
     */
    public void delete_glyph() {
        var unrollLoops = isRolledLoops();

        // Merge clusters
        var cluster = info[index].getCluster();
        if (index + 1 < length && cluster == info[index + 1].getCluster()) {
            skip_glyph();
            return;
        }

        if (outputLength != 0) {

            // Only a smaller cluster is pushed back, and bit 0 of the deleted glyph's mask is
            // copied to each relabeled glyph; output clusters [2, 5, 5] with deleted cluster 3
            // become [2, 3, 3], stopping at the 2.
            if (cluster < outputInfo[outputLength - 1].getCluster()) {
                var mask = info[index].getMask();
                var oldCluster = outputInfo[outputLength - 1].getCluster();

                for (var i = this.outputLength; i != 0 && outputInfo[i-1].getCluster() == oldCluster; i--) {
                    setClusterWithMask(outputInfo[i-1], cluster, mask);
                    
                    if (!unrollLoops) {
                        break;
                    }
                }
            }
            skip_glyph();
            return;
        }

        // With no output glyph to take the cluster, this glyph and the next are merged so both end
        // with the smaller cluster before the skip.
        if (index + 1 < length) {
            merge_clusters(index, index + 2);
        }
        skip_glyph();
    }

    HbBufferClusterLevel getClusterLevelOverride() {
        return this.clusterLevelOverride;
    }

    void setClusterLevelOverride(HbBufferClusterLevel value) {
        this.clusterLevelOverride = value;
    }

    public SegmentProps getProps() {
        return segmentProps;
    }

    void setSegmentProps(SegmentProps value) {
        this.segmentProps = value;
    }

    int getContextCount() {
        return contextCount;
    }

    void setContextCount(int value) {
        contextCount = value;
    }


    /**
     * Returns the value of an internal counter, then increments it.
     */
    int nextOp() {
        return opCount++;
    }

    /**
     * Gets the maximum number of operations allowed for the buffer.
     */
    public int getMax_ops() {
        // E.g. 10 glyphs give 640.
        return length * HB_MAX_CONTEXT_LENGTH;
    }

    public ScratchFlag getScratch_flags() {
        return scratchFlags;
    }

    public void setScratch_flags(ScratchFlag value) {
        scratchFlags = value;
    }

    /**
     * Merges a cluster range.
     *
     * @param start The start index of the range.
     * @param end   The end index of the range.
     */
    void mergeRange(int start, int end)
    {
        // A span of zero or one glyph has nothing to merge, so it returns unchanged.
        if (end - start < 2) {
            return;
        }

        mergeClusterGroups(start, end);
    }

    /**
     * Same steps as merge_clusters, but level value 2 is read from the override instead of
     * clusterLevel and setClusterAndMask writes the result.
     */
    private void mergeClusterGroups(int start, int end)
    {
        var unrollLoops = isUnrolledLoops();
        if (getClusterLevelOverride().getValue() == 2)
        {
            mergeRangeUnchecked(start, end);
            return;
        }

        var minCluster = info[start].getCluster();

        {
            var currentIndex = start + 1;
            while (currentIndex < end) {
                minCluster = Math.min(minCluster, info[currentIndex].getCluster());
                currentIndex++;

                if (unrollLoops) {
                    break;
                }
            }
        }

        // extend end

        while (end < length && info[end - 1].getCluster() == info[end].getCluster()) {
            end++;
            if (unrollLoops) {
                break;
            }
        }

        // extend start

        while (this.index < start && info[start - 1].getCluster() == info[start].getCluster()) {
            start--;
            if (unrollLoops) {
                break;
            }
        }

        // Trailing output glyphs with the first glyph's cluster are relabeled before the input
        // loop, while info[start] still holds the old value this comparison reads.
        if (this.index == start) {

            for (var i = this.outputLength; i > 0 && outputInfo[i-1].getCluster() == info[start].getCluster(); i--) {
                setClusterAndMask(outputInfo[i-1], minCluster, 0);

                if (unrollLoops) {
                    break;
                }
            }
        }

        {
            var currentIndex = start;
            while (currentIndex < end) {
                setClusterAndMask(info[currentIndex], minCluster, 0);
                currentIndex++;
                if (unrollLoops) {
                    break;
                }
            }
        }
    }

    /**
     * Changes mask bit 0 only when the cluster really changes: set if bit 0 of mask is set,
     * cleared otherwise. Every caller in this class passes 0, so a changed cluster clears bit 0;
     * the cluster is stored either way.
     */
    private void setClusterAndMask(GlyphInfo glyph, int cluster, int mask) {
        var unrolledLoops = isUnrolledLoops();
        if ((int)glyph.getCluster() != cluster) {
            if ((mask & 1) == 1) {
                glyph.setMask(glyph.getMask() | 1);

                if (unrolledLoops) {
                    glyph.setMask(glyph.getMask() & ~1);
                }

            } else {
                glyph.setMask(glyph.getMask() & ~1);
            }
        }

        glyph.setCluster(cluster);
    }

    void mergeRangeUnchecked(int start, int end)
    {
        if (end - start < 2) {
            return;
        }
        regroupClusters(start, end);
    }

    /**
     * Output becomes inactive, invalid, empty and shared with the input array, so move_to only
     * sets the cursor and backtrack_len reports index.
     */
    void resetToInput() {
        outputActive = false;
        outputValid = false;
        outputLength = 0;
        outputInfo = info;
    }

    /**
     * Clusters are left as they are; e.g. clusters [4, 2, 2] have minimum 2, so only the first
     * glyph gets mask bit 0 and the scratch value 16.
     */
    private void regroupClusters(int start, int end)
    {
        var minCluster = minCluster(info, start, end, Integer.MAX_VALUE);
        flagClusterChanges(info, start, end, minCluster);
    }

    /**
     * The scan starts from initialValue, so an empty range returns it unchanged, which is
     * Integer.MAX_VALUE when called from regroupClusters.
     */
    private int minCluster(GlyphInfo[] info, int start, int end, int initialValue)
    {
        var unrollLoops = isRolledLoops();
        var min = initialValue;

        {
            var currentBufferIndex = start;
            while (currentBufferIndex < end) {
                min = Math.min(min, info[currentBufferIndex].getCluster());
                currentBufferIndex++;
                if (!unrollLoops) {
                    break;
                }
            }
        }

        return min;
    }

    /**
     * info and length take the output array and count, the old input array becomes outputInfo with
     * its old length as outputLength, and the cursor returns to 0. Output stays inactive until
     * resetOutput sets it again.
     */
    void swapBuffers() {
        outputActive = false;
        var unshaped = info;
        var length = this.length;
        this.info = this.outputInfo;
        this.length = outputLength;
        outputInfo = unshaped;
        outputLength = length;
        index = 0;
    }

    private void flagClusterChanges(GlyphInfo[] info, int start, int end, int minCluster)
    {
        var unrolledLoops = isUnrolledLoops();
        var currentBufferIndex = start;
        while (currentBufferIndex < end) {
            if (minCluster != info[currentBufferIndex].getCluster()) {
                scratchFlags = new ScratchFlag(scratchFlags.getValue() | 16);
                info[currentBufferIndex].setMask(info[currentBufferIndex].getMask() | 1);
            }

            currentBufferIndex++;
            if (unrolledLoops) {
                break;
            }
        }
    }

    /**
     * For each glyph, walks back over predecessors that compare greater by combining class. If
     * there are any, it merges that span into one cluster before moving the glyph in front of the
     * first of them. Equal classes are not passed over.
     */
    void sortGlyphs(int start, int end)
    {
        var unrolledLoops = isUnrolledLoops();
        var currentBufferIndex = start + 1;
        while (currentBufferIndex < end) {
            var chainLength = currentBufferIndex;
            // A compareCombiningClass result above 0 moves chainLength one slot left, so it ends
            // at the slot where the glyph belongs; equal classes stop the walk, keeping their
            // order.
            while (chainLength > start && GlyphShaper.compareCombiningClass(info[chainLength - 1], info[currentBufferIndex]) > 0) {
                chainLength--;
                if (unrolledLoops) {
                    break;
                }
            }

            // mergeRange runs before the shift so it sees the original order; then arraycopy moves
            // [chainLength, i) right by one and the saved glyph fills the gap, e.g. i = 3,
            // chainLength = 1 moves slots 1 and 2 to 2 and 3 and puts the glyph at 1.
            if (currentBufferIndex != chainLength) {
                mergeRange(chainLength, currentBufferIndex + 1);
                var unshaped = info[currentBufferIndex];
                System.arraycopy(info, chainLength, info, chainLength + 1, currentBufferIndex - chainLength);
                info[chainLength] = unshaped;
            }

            currentBufferIndex++;
            if (unrolledLoops) {
                break;
            }
        }
    }

    /**
     * Packs a 4-character tag into a 32-bit integer.
     */
    static int packTag(String tag) {
        // The first char lands in the highest byte, so "DFLT" gives 0x44464C54. Fewer than four
        // chars throws StringIndexOutOfBoundsException, chars after the fourth are ignored, and a
        // char above 0xFF overlaps its neighbour's bits.
        return (int)((tag.charAt(0) << 24) | (tag.charAt(1) << 16) | (tag.charAt(2) << 8) | (tag.charAt(3)));
    }

    /**
     * Zeros both advances and both offsets of each of the first length glyphs, then leaves output
     * inactive but valid, empty and sharing the input array.
     */
    void clearPositions() {
        outputActive = false;
        outputValid = true;
        var unrolledLoops = ShapingBuffer.isRolledLoops();
        var currentBufferIndex = 0;

        while (currentBufferIndex < length) {
            info[currentBufferIndex].setx_advance(0);
            info[currentBufferIndex].sety_advance(0);

            info[currentBufferIndex].setx_offset(0);
            info[currentBufferIndex].sety_offset(0);

            currentBufferIndex++;
            if (!unrolledLoops) {
                break;
            }
        }

        outputLength = 0;
        outputInfo = info;
    }

    static HarfBuzzDirection directionFromScript(ScriptTag script) {
        // Script tags packed as four ASCII characters (see packTag).
        var HB_SCRIPT_ARABIC = 1634885986;
        var HB_SCRIPT_HEBREW = 1751474802;
        var HB_SCRIPT_SYRIAC = 1937338979;
        var HB_SCRIPT_THAANA = 1952997729;
        var HB_SCRIPT_OLD_HUNGARIAN = 1752526439;
        var HB_SCRIPT_OLD_ITALIC = 1769234796;
        var HB_SCRIPT_RUNIC = 1920298610;

        // Four scripts give RTL, three give INVALID, and every other value, including an unlisted
        // tag, gives LTR; a null script throws NullPointerException on getValue.
        if (script.getValue() == HB_SCRIPT_ARABIC ||
                script.getValue() == HB_SCRIPT_HEBREW ||
                script.getValue() == HB_SCRIPT_SYRIAC ||
                script.getValue() == HB_SCRIPT_THAANA) {
            return HarfBuzzDirection.HB_DIRECTION_RTL;
        } else if (script.getValue() == HB_SCRIPT_OLD_HUNGARIAN ||
                script.getValue() == HB_SCRIPT_OLD_ITALIC ||
                script.getValue() == HB_SCRIPT_RUNIC) {
            return HarfBuzzDirection.HB_DIRECTION_INVALID;
        } else {
            return HarfBuzzDirection.HB_DIRECTION_LTR;
        }
    }

    /**
     * Moves to a specified glyph index.
     * @param i    The index of the glyph to move to.
     * @return A value indicating whether the move was successful.
     */
    public boolean move_to(int i) {
        var unrolledLoops = isRolledLoops();
        // With output inactive there is nothing to move between arrays, so only the cursor is set
        // and the result is true.
        if (!outputActive) {
            index = i;
            return true;
        }

        // Output behind the target: i - outputLength glyph references are copied from the cursor
        // onward and both cursors advance; under the default flag the method returns here.
        if (outputLength < i) {

            var count = i - outputLength;
            ensureOutputCapacity(count);
            copyGlyphs(outputInfo, outputLength, info, index, count);
            index += count;
            outputLength += count;

            if (unrolledLoops) {
                return true;
            }
        }

        // Output ahead of the target: its last count glyphs go back into input just before the
        // cursor, after insertSpace makes room if index is below count. E.g. outputLength 5, i 3,
        // index 4: count 2, index becomes 2, outputLength 3, and outputInfo[3..5) is copied to
        // info[2..4).
        if (outputLength > i) {

            var count = outputLength - i;
            if (index < count) {
                var chainLength = 0;
                if (!insertSpace(chainLength + count)) {
                    return false;
                }
            }
            index -= count;
            outputLength -= count;
            copyGlyphs(info, index, outputInfo, outputLength, count);
        }

        return true;
    }

    /**
     * Copies references, not GlyphInfo objects. A source start at or past the array end copies
     * nothing; other out-of-range spans make System.arraycopy throw, and overlapping spans in one
     * array copy as if through a temporary array.
     */
    static void copyGlyphs(GlyphInfo[] destination, int destinationIndex, GlyphInfo[] source, int sourceIndex, int length) {
        if (sourceIndex >= source.length) {
            return;
        }

        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    /**
     * Shifts info[index, length) right by count, then raises length and index by count, leaving
     * count free slots before the new index. The array is used as it is, so it must already have
     * count spare slots past length; the result is true whenever it returns.
     */
    private boolean insertSpace(int count) {
        copyGlyphs(info, index + count, info, index, length - index);

        length += count;

        index += count;

        return true;
    }

    /**
     * Counts unread input glyphs, the current one included.
     */
    public int lookahead_len() {
        return length - index;
    }

    /**
     * Gets the number of glyphs before the current position.
     */
    public int backtrack_len() {
        // Counts output glyphs while output is active, else input glyphs before index.
        return outputActive ? outputLength : index;
    }

    void reverseBuffer() {
        if (length == 0) return;

        reverseRange(0, length);
    }

    /**
     * Replaces the whole mask, not only bit 0, on each of the first length glyphs.
     */
    void setMaskAll(int mask) {
        var unrolledLoops = isUnrolledLoops();
        var currentBufferIndex = 0;
        while (currentBufferIndex < length) {
            info[currentBufferIndex].setMask(mask);
            currentBufferIndex++;
            if (unrolledLoops) {
                break;
            }
        }
    }

    /**
     * Grows only when info is shorter than size; growInfo allocates exactly size slots and fills
     * the new ones with GlyphInfo(0, 0).
     */
    void ensureCapacity(int size) {
        if (info.length < size) {
            growInfo(size);
        }
    }

    private void growInfo(int size) {
        var rolledLoops = isRolledLoops();
        GlyphInfo[] array = new GlyphInfo[size];

        System.arraycopy(info, 0, array, 0, info.length);

        for (int i = info.length; i < size; i++)
        {
            array[i] = new GlyphInfo(0,0);
            if (!rolledLoops) {
                break;
            }
        }

        // Output is pointed at the new input array as well, so any separate output array is no
        // longer referenced here.
        outputInfo = array;
        info = array;
    }

    /**
     * Swaps pairs from both ends inward over [start, end), e.g. [2, 6) swaps 2 with 5 and 3 with
     * 4; each slot receives a newly constructed GlyphInfo built from its partner, so references
     * held elsewhere no longer point into the buffer.
     */
    void reverseRange(int start, int end) {
        var unrolledLoops = isUnrolledLoops();

        if (end - start < 2) {
            return;
        }

        var indexStart = start;
        var indexEnd = end - 1;
        while (indexStart < indexEnd) {
            GlyphInfo unshaped;

            unshaped = new GlyphInfo(info[indexStart]);

            info[indexStart] = new GlyphInfo(info[indexEnd]);

            info[indexEnd] = unshaped;

            indexStart++;
            indexEnd--;

            if (unrolledLoops) {
                break;
            }
        }
    }

    /**
     * Gives each glyph in [start, end) the range's smallest cluster after widening the range to
     * whole clusters; at clusterLevel value 2 glyphs are only flagged. E.g. clusters [3, 5, 5, 4],
     * range [0, 2): minimum 3, end grows to 3, result [3, 3, 3, 4].
     */
    public void merge_clusters(int start, int end) {
        var unrollLoops = isRolledLoops();
        if (end - start < 2) {
            return;
        }

        if (clusterLevel.getValue() == 2) {
            mergeRangeUnchecked(start, end);
            return;
        }

        var minCluster = info[start].getCluster();

        {
            var currentIndex = start + 1;
            while (currentIndex < end) {
                minCluster = Math.min(minCluster, info[currentIndex].getCluster());
                currentIndex++;
                if (!unrollLoops) {
                    break;
                }
            }
        }

        // extend end
        while (end < length && info[end - 1].getCluster() == info[end].getCluster()) {
            end++;
            if (!unrollLoops) {
                break;
            }
        }

        // extend start
        while (index < start && info[start - 1].getCluster() == info[start].getCluster()) {
            start--;
            if (!unrollLoops) {
                break;
            }
        }

        // Output glyphs are relabeled before the input loop changes info[start], whose old cluster
        // this comparison reads.
        if (index == start) {
            var i = outputLength;

            while (i != 0 && outputInfo[i-1].getCluster() == info[start].getCluster()) {
                setClusterWithMask(outputInfo[i-1], minCluster, 0);
                i--;
                if (!unrollLoops) {
                    break;
                }
            }
        }

        {
            var i = start;
            while (i < end) {
                setClusterWithMask(info[i], minCluster, 0);
                i++;
                if (!unrollLoops) {
                    break;
                }
            }
        }
    }

    /**
     * On a changed cluster, bit 0 of the glyph mask follows bit 0 of mask; delete_glyph passes the
     * deleted glyph's mask, and the other callers pass 0.
     */
    static void setClusterWithMask(GlyphInfo glyph, int cluster, int mask) {
        var unrolledLoops = isUnrolledLoops();
        if (glyph.getCluster() != cluster) {
            if ((mask & 1) != 0) {
                glyph.setMask(glyph.getMask() | 1);

                if (unrolledLoops) {
                    glyph.setMask(glyph.getMask() & ~1);
                }
            } else {
                glyph.setMask(glyph.getMask() & ~1);
            }
        }
        glyph.setCluster(cluster);
    }

    /**
     * Output becomes active, not yet valid, empty and sharing the input array, so glyphs are
     * written in place until the cursors part.
     */
    void resetOutput() {
        outputActive = true;
        outputValid = false;
        outputLength = 0;
        outputInfo = info;
    }

    /**
     * When output lags the cursor, a new GlyphInfo built from the current glyph is stored after
     * ensureOutputCapacity; when the cursors are equal no slot is written. Both cursors then
     * advance by one.
     */
    public void next_glyph() {
        if (outputLength != index) {
            ensureOutputCapacity(1);

            outputInfo[outputLength] = new GlyphInfo(this.info[index]);
        }

        outputLength++;
        index++;
    }

    /**
     * Works on output indices: the range widens over equal neighbours in output and, if it reaches
     * outputLength, into unread input from the cursor. At override value 2 it returns without
     * relabeling or flagging.
     */
    void mergeOutputClusters(int start, int end) {
        var unrolledLoops = isUnrolledLoops();
        if (getClusterLevelOverride().getValue() == 2) {
            return;
        }

        if (end - start < 2) {
            return;
        }

        var minCluster = outputInfo[start].getCluster();
        {
            var currentIndex = start + 1;
            while (currentIndex < end) {
                minCluster = Math.min(minCluster, outputInfo[currentIndex].getCluster());
                currentIndex++;
                if (unrolledLoops) {
                    break;
                }
            }
        }

        while (start > 0 && outputInfo[start - 1].getCluster() == outputInfo[start].getCluster()) {
            start--;
            if (unrolledLoops) {
                break;
            }
        }

        while (end < outputLength && outputInfo[end - 1].getCluster() == outputInfo[end].getCluster()) {
            end++;
            if (unrolledLoops) {
                break;
            }
        }

        // Input glyphs continuing the last output cluster are relabeled first, while
        // outputInfo[end - 1] still holds the old cluster the comparison reads.
        if (end == outputLength) {
            // Extend end
            var currentIndex = this.index;
            while (currentIndex < length && info[currentIndex].getCluster() == outputInfo[end - 1].getCluster()) {
                setClusterAndMask(info[currentIndex], minCluster, 0);
                currentIndex++;

                if (unrolledLoops) {
                    break;
                }
            }
        }

        {
            var currentIndex = start;
            while (currentIndex < end) {
                setClusterAndMask(outputInfo[currentIndex], minCluster, 0);
                currentIndex++;
                if (unrolledLoops) {
                    break;
                }
            }
        }
    }

    /**
     * Add count number of glyphs to the output buffer, advancing the current glyph index as well.
     *
     * @param count The number of glyphs to add to the output buffer and to advance by.
     */
    void copyAndAdvance(int count) {
        var unrolledLoops = isUnrolledLoops();
        // With no output array only the cursor moves. When output is a separate array or lags the
        // cursor, count new GlyphInfo copies are appended; otherwise the glyphs already sit in the
        // shared slots and only outputLength grows.
        if (outputInfo != null) {
            if (outputInfo != this.info || outputLength != this.index) {
                ensureOutputCapacity(count);

                var currentBufferIndex = 0;
                while (currentBufferIndex < count) {
                    outputInfo[outputLength + currentBufferIndex] = new GlyphInfo(info[index + currentBufferIndex]);
                    currentBufferIndex++;
                    if (unrolledLoops) {
                        break;
                    }
                }
            }

            outputLength += count;
        }

        index += count;
    }

    void noopHook(Object argument1, int argument2, int argument3, int argument4) {
        // Do nothing.
    }

    /**
     * Replaces outputInfo whenever it is the input array or cannot take count more glyphs. A short
     * array is doubled under the default flag (length 8, outputLength 8, count 1 gives 16); a
     * shared array with room is copied at the same length, so later output writes leave info
     * alone.
     */
    void ensureOutputCapacity(int count) {
        var unrolledLoops = isRolledLoops();
        if (outputInfo == info || outputInfo.length < outputLength + count) {
            GlyphInfo[] newArray;

            if (outputInfo.length < outputLength + count) {
                newArray = new GlyphInfo[outputInfo.length * 2];
                if (!unrolledLoops) {
                    newArray = new GlyphInfo[outputInfo.length];
                }
            } else {
                newArray = new GlyphInfo[outputInfo.length];
            }

            System.arraycopy(outputInfo, 0, newArray, 0, outputInfo.length);
            outputInfo = newArray;
        }
    }

    /**
     * Gets the glyph at the given offset from the current glyph.
     *
     * @param offset The offset number of glyphs to use when indexing the current glyph.
     * @return A {@code GlyphInfo} object representing the corresponding glyph.
     */
    public GlyphInfo cur(int offset) {
        // A negative offset reads input before the cursor; only the array's own bounds are
        // checked.
        return info[index + offset];
    }

    GlyphInfo getPrevOutput() {
        // With empty output this returns whatever slot 0 holds instead of failing.
        return outputInfo[outputLength > 0 ? outputLength - 1 : 0];
    }

    /**
     * Outputs a copy of the current glyph (or of the last output glyph) with the given codepoint.
     *
     * @param codepoint The codepoint of the glyph to append.
     */
    GlyphInfo appendCopyWithCodePoint(int codepoint) {
        // Runs first, so output has its own array before anything is written.
        ensureOutputCapacity(1);

        // With input used up and output empty there is nothing to copy: a new GlyphInfo is
        // returned but not stored, and no cursor moves.
        if (index == length && outputLength <= 0) {
            return new GlyphInfo(0,0,0,0,0,0);
        }

        // Copies the current input glyph, or the last output glyph once input is exhausted; index
        // does not move.
        outputInfo[outputLength] = index < length ? new GlyphInfo(info[index]) : new GlyphInfo(outputInfo[outputLength - 1]);
        outputInfo[outputLength].setCodePoint(codepoint);
        outputLength++;
        return outputInfo[outputLength - 1];
    }


    /**
     * Advances to the next input glyph without writing any output.
     */
    public void skip_glyph() {
        index++;
    }

    /**
     * Trims info to exactly length slots; outputInfo keeps whatever array it had.
     */
    public void resizeInfoArray() {
        var unshaped = new GlyphInfo[length];
        System.arraycopy(info, 0, unshaped, 0, length);
        info = unshaped;
    }

    /**
     * Without active output this only flags input [start, end). With output active, start indexes
     * output and end indexes input; e.g. output clusters [7, 3] from start and input [5] from the
     * cursor give minimum 3, flagging the 7 and the 5.
     */
    void reorderClusters(int start, int end) {
        if (!outputActive) {
            regroupClusters(start, end);
            return;
        }

        var previousCluster = minClusterIn(outputInfo, start, outputLength, Integer.MAX_VALUE);
        var minCluster = minClusterIn(info, index, end, previousCluster);

        setMaskOnMismatch(outputInfo, start, outputLength, minCluster);
        setMaskOnMismatch(info, index, end, minCluster);
    }

    /**
     * length is an exclusive end index, not a count; an empty range returns previousCluster.
     */
    int minClusterIn(GlyphInfo[] buffer, int start, int length, int previousCluster) {
        var unrollLoops = isUnrolledLoops();
        var min = previousCluster;

        {
            var currentIndex = start;
            while (currentIndex < length) {
                min = Math.min(min, buffer[currentIndex].getCluster());
                currentIndex++;
                if (unrollLoops) {
                    break;
                }
            }
        }

        return min;
    }

    /**
     * length is an exclusive end index; clusters are never changed, only mask bit 0 and scratch
     * value 16 are set.
     */
    void setMaskOnMismatch(GlyphInfo[] buffer, int start, int length, int minCluster) {
        var unrolledLoops = isUnrolledLoops();
        var currentIndex = start;

        while (currentIndex < length) {
            if (minCluster != buffer[currentIndex].getCluster()) {
                scratchFlags = new ScratchFlag(scratchFlags.getValue() | 16);
                buffer[currentIndex].setMask(buffer[currentIndex].getMask() | 1);
            }

            currentIndex++;
            if (unrolledLoops) {
                break;
            }
        }
    }

    public static void setUnrolledLoops(boolean value)
    {
        unrolledLoops = value;
    }

    public static boolean isUnrolledLoops()
    {
        return unrolledLoops;
    }

    public static boolean isRolledLoops()
    {
        return !isUnrolledLoops();
    }
}
