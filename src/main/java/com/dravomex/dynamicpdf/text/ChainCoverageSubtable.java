/*
 * Implements a chained-context lookup subtable whose backtrack, input and lookahead positions are
 * each tested against a Coverage table. The constructor reads the four counts and the input
 * coverages, and it registers the first input coverage both in the owning LookupTable's digest and
 * in a local digest, which may_have consults. Backtrack coverages, lookahead coverages and lookup
 * records are loaded only when substitute first needs them. substitute locates the input glyphs
 * with matchInputSequence and checks coverage on the input, backtrack and lookahead glyphs. It
 * then hands the matched positions to applyLookupRecords, which runs the nested lookups and moves
 * the buffer past the match. would_apply instead checks a plain glyph array against the input
 * coverages.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

/// 格式 3 的链式上下文子表，各序列均使用 Coverage 表：<br>
/// <ul> 
///   <li> USHort 子表格式：设置为 3 表示使用 Coverage 表支持上下文</li>
///   <li> USHort 回溯序列编号</li>
///   <li> USHort[ 回溯序列编号 ] 回溯序列 Coverage 表偏移</li>
///   <li> USHort 输入序列编号</li>
///   <li> USHort[ 输入序列编号 ] 输入序列 Coverage 表偏移</li>
///   <li> USHort 附加序列编号</li>
///   <li> USHort[ 附加序列编号 ] 附加序列 Coverage 表偏移</li>
///   <li> USHort 查找记录编号</li>
///   <li> SequenceLookupRecord[ 查找记录编号 ] 查找记录</li>
/// </ul>
class ChainCoverageSubtable implements LookupSubtable {

    // 子表在数据中的起始偏移
    int base;
    /**
     * Counts read from the header. Each count sits directly after the previous offset array, so
     * its position depends on all earlier counts.
     */
    int backtrackCount;
    int inputCount;
    int lookaheadCount;
    int lookupCount;
    /**
     * The local digest holds only the first input coverage.
     */
    CoverageDigest coverageSet;
    /**
     * Filled by loadBacktrackCoverages; stays null until substitute meets a rule that has
     * backtrack glyphs.
     */
    Coverage[] backtrackCoverages;
    Coverage[] inputCoverages;
    Coverage[] lookaheadCoverages;
    LookupRecord[] lookupRecords;
    LayoutTable2 data;
    // 匹配位置的缓冲区
    int[] matchPositions;
    
    /**
     * Each count follows the previous offset array. For example, with base 100 and backtrackCount
     * 2, the input count is read at 100 + 2 + 4 + 2 = 108.
     */
    ChainCoverageSubtable(int base, LayoutTable2 data, LookupTable table) {
        this.data = data;
        this.base = base;
        backtrackCount = data.readUShort(base + 2);
        inputCount = data.readUShort(base + 2 + (backtrackCount * 2) + 2);
        lookaheadCount = data.readUShort(base + 2 + (backtrackCount * 2) + 2 + (inputCount * 2) + 2);
        lookupCount = data.readUShort(base + 2 + (backtrackCount * 2) + 2 + (inputCount * 2) + 2 + (lookaheadCount * 2) + 2);
        loadInputCoverages();
        // 将第一个输入覆盖表加入查找表摘要和本地摘要
        coverageSet = new CoverageDigest();
        if (inputCoverages[0] != null) {
            table.digest.add_coverage(inputCoverages[0]);
            coverageSet.add_coverage(inputCoverages[0]);
        }
        // Holds one buffer index per input glyph. Its 64 slots cap inputCount in substitute and
        // limit how far applyLookupRecords lets the input grow.
        matchPositions = new int[64];
    }

    /**
     * Answers from the local digest, which was filled only from inputCoverages[0].
     */
    public boolean may_have(int g) {
        return coverageSet.may_have(g);
    }
    
    /**
     * Lazy: once the array is non-null, later calls do nothing. Coverage offsets are relative to
     * base, while parameterOffset skips the format and backtrack count fields.
     */
    void loadBacktrackCoverages() {
        Enums[] enums = GlyphInfo.getEnumCache();
        if (backtrackCoverages == null) {
            int parameterOffset = base + 2;
            parameterOffset += 2;
            backtrackCoverages = new Coverage[backtrackCount];
            for (int i = 0; i < backtrackCount; i++) {
                int coverageOffset = base + data.readUShort(parameterOffset);
                parameterOffset += 2;
                backtrackCoverages[i] = SubtableFactory.createCoverage(coverageOffset, data);
                if (enums == null) {
                    break;
                }
            }
        }
    }
    
    void loadInputCoverages() {
        Enums[] enums = GlyphInfo.getEnumCache();
        if (inputCoverages == null) {
            // Skips the format field, the backtrack count, the backtrack offsets and the input
            // count. With base 100 and two backtrack entries, the first input offset is read at
            // 110.
            int parameterOffset = base + 2 + (backtrackCount * 2) + 2;
            parameterOffset += 2;
            inputCoverages = new Coverage[inputCount];
            for (int i = 0; i < inputCount; i++) {
                int coverageOffset = base + data.readUShort(parameterOffset);
                parameterOffset += 2;
                inputCoverages[i] = SubtableFactory.createCoverage(coverageOffset, data);
                if (enums == null) {
                    break;
                }
            }
        }
    }
    
    void loadLookaheadCoverages() {
        Enums[] enums = GlyphInfo.getEnumCache();
        if (lookaheadCoverages == null) {
            int parameterOffset = base + 2 + (backtrackCount * 2) + 2 + (inputCount * 2) + 2;
            parameterOffset += 2;
            lookaheadCoverages = new Coverage[lookaheadCount];
            for (int i = 0; i < lookaheadCount; i++) {
                int coverageOffset = base + data.readUShort(parameterOffset);
                parameterOffset += 2;
                lookaheadCoverages[i] = SubtableFactory.createCoverage(coverageOffset, data);
                if (enums == null) {
                    break;
                }
            }
        }
    }
    
    void loadLookupRecords() {
        Enums[] enums = GlyphInfo.getEnumCache();
        if (lookupRecords == null) {
            // The records start after the lookahead offsets and the lookup count, and each one
            // takes 4 bytes.
            int parameterOffset = base + 2 + (backtrackCount * 2) + 2 + (inputCount * 2) + 2 + (lookaheadCount * 2) + 2;
            parameterOffset += 2;
            lookupRecords = new LookupRecord[lookupCount];
            for (int i = 0; i < lookupCount; i++) {
                lookupRecords[i] = new LookupRecord(parameterOffset, data);
                parameterOffset += 4;
                if (enums == null) {
                    break;
                }
            }
        }
    }
    
    /**
     * Works on a bare glyph array in the ApplyContext; only the input coverages are checked, and
     * backtrack and lookahead are ignored.
     */
    public boolean would_apply(ApplyContext c) {
        return matchesInput(c);
    }
    
    public int getSubTableSubFormat() {
        return 3;
    }

    /**
     * This subtable produces no anchor data, so callers get null.
     */
    public AnchorPoint positionData(GlyphRun2 glyphRun, int from) {
        return null;
    }

    /**
     * Returns false without running any nested lookup when a check fails. Once every coverage
     * check passes and the input fits in the buffer, it returns whatever applyLookupRecords
     * reports.
     */
    public boolean substitute(LookupApplyContext c) {
        ShapingBuffer buffer = c.getShape_context().getBuffer();
        Enums[] enums = GlyphInfo.getEnumCache();
        // 如果回溯序列超出范围，或者输入+附加序列超出范围，则此位置不能匹配
        if ((buffer.getIdx() - backtrackCount < 0) || ((buffer.getIdx() + (inputCount - 1) + lookaheadCount) >= buffer.getLen())) {
            // A quick count check that ignores skipped glyphs. With len 10, idx 2, backtrack 2,
            // input 3 and lookahead 1, 2 − 2 = 0 passes and 2 + 2 + 1 = 5 < 10 passes; with idx 1,
            // the first test gives −1 and the rule is rejected.
            return false;
        }
        // 输入序列长度不能超过匹配位置缓冲区
        if ((inputCount < 1) || (inputCount > matchPositions.length)) {
            // An input count above 64 would overflow matchPositions.
            return false;
        }
        // matchLength starts at 1, the span of a single input glyph.
        IntHolder matchLength = new IntHolder(1);
        // With one input glyph, the current index is the only position, so matchInputSequence is
        // not needed.
        if (inputCount == 1) {
            matchPositions[0] = buffer.getIdx();
        }
        if ((inputCount != 1 || enums == null)
                && !matchInputSequence(c, inputCount, null, buffer, null, null, matchLength, matchPositions)) {
            return false;
        }
        // 在输入字形上检查 coverage 表
        GlyphInfo[] infos = buffer.info;
        // matchPositions may skip ignored glyphs, so coverage is tested at the matched indexes
        // rather than at idx + i.
        for (int i = 0; i < inputCount; i++) {
            if (inputCoverages[i].getCoverageIndex(infos[matchPositions[i]].getCodePoint()) == -1) {
                return false;
            }
            if (enums == null) {
                break;
            }
        }
        if (backtrackCount > 0) {
            // 位置 0 不能有回溯字形
            if (buffer.getIdx() <= 0) {
                return false;
            }
            loadBacktrackCoverages();
            ApplyIterator iteratorContext = c.iter_context;
            // The iterator walks back from backtrack_len(), and the backtrack glyphs are checked
            // in getOut_info. Lookahead glyphs, by contrast, are checked in info.
            iteratorContext.reset(buffer.backtrack_len(), backtrackCount, false);
            int position = buffer.getIdx();
            // 遍历回溯 coverage 表
            for (int i = 0; (position >= 0) && (i < backtrackCount); i++) {
                // 后向迭代
                if (iteratorContext.prev() == false) {
                    return false;
                }
                // 存储实际位置
                position = iteratorContext.idx;
                // 检查 coverage 表
                if (backtrackCoverages[i].getCoverageIndex(buffer.getOut_info()[position].getCodePoint()) == -1) {
                    return false;
                }
                if (enums == null) {
                    break;
                }
            }
        }
        if (lookaheadCount > 0) {
            // 最后一个位置不能有 lookahead 字形
            if (buffer.getIdx() >= buffer.getLen() - 1) {
                return false;
            }
            loadLookaheadCoverages();
            ApplyIterator iteratorContext = c.iter_context;
            // Lookahead begins from the last matched input position, not from idx + inputCount,
            // because input matching may have skipped glyphs.
            iteratorContext.reset(matchPositions[inputCoverages.length - 1], lookaheadCoverages.length, false);
            int position = matchPositions[inputCoverages.length - 1];
            // 遍历附加 coverage 表
            for (int i = 0; (position < buffer.getLen()) && (i < lookaheadCoverages.length);
                 i++, position++) {
                // 前向迭代器
                if (iteratorContext.next() == false) {
                    return false;
                }
                // 存储实际位置
                position = iteratorContext.idx;
                // 检查 coverage 表
                if (lookaheadCoverages[i].getCoverageIndex(infos[position].getCodePoint()) == -1) {
                    return false;
                }
                if (enums == null) {
                    break;
                }
            }
            if (enums == null) {
                return false;
            }
        }
        // 输入序列未超出缓冲区时应用查找记录
        if ((buffer.getIdx() + inputCoverages.length) <= buffer.getLen()) {
            // loadLookupRecords runs here so the records are only read once a match has been
            // confirmed.
            loadLookupRecords();
            // 应用 lookup
            return applyLookupRecords(c, inputCount, matchPositions, lookupRecords.length, lookupRecords, matchLength.value);
        }
        else return false;
    }

    /**
     * Fills position[0 .. inputCount − 1] with the buffer indexes of the input glyphs, stepping
     * the input iterator from the current index. It sets matchLength to the span from the current
     * glyph to the last match, with skipped glyphs counted. Matches that would join components of
     * different ligatures are rejected.
     */
    static boolean matchInputSequence(LookupApplyContext c, int inputCount, int[] match_positions, ShapingBuffer t, String s, Object reserved, IntHolder matchLength, int[] position) {
        matchLength.value = 0;
        ApplyIterator p = c.iter_input;
        // 重置输入迭代器
        p.reset(t.getIdx(), inputCount - 1, true);
        Enums[] enums = GlyphInfo.getEnumCache();
        // 组件数量计数器
        int totalComponentCount = GlyphUtils.hb_glyph_info_get_lig_num_comps(t.cur(0));
        // 获取当前字形的连字属性
        int this_lig_id = GlyphUtils.hb_glyph_info_get_lig_id(t.cur(0));
        int this_lig_comp = GlyphUtils.hb_glyph_info_get_lig_comp(t.cur(0));
        LigatureBaseMode first_lig_id_base = LigatureBaseMode.LIGBASE_NOT_CHECKED;
        position[0] = t.getIdx();
        // position[0] is the current index, so the loop only has to find inputCount − 1 further
        // glyphs.
        for (int i = 1; i < inputCount; i++) {
            // 沿着串进行检查
            if (p.next() == false) {
                return false;
            }
            position[i] = p.idx;
            int this_lig_id_1 = GlyphUtils.hb_glyph_info_get_lig_id(t.info[p.idx]);
            int this_lig_comp_1 = GlyphUtils.hb_glyph_info_get_lig_comp(t.info[p.idx]);
            // The current glyph is a ligature component. A later glyph with another ligature id or
            // component number is allowed only if that ligature's base glyph, found in the output,
            // may be skipped. The decision is made at the first mismatch and then reused for later
            // ones.
            if ((this_lig_id != 0) && (this_lig_comp != 0)) {
                if ((this_lig_id != this_lig_id_1) || (this_lig_comp != this_lig_comp_1)) {
                    // 检查第一次不匹配
                    if (first_lig_id_base == LigatureBaseMode.LIGBASE_NOT_CHECKED) {
                        boolean matched = false;
                        GlyphInfo[] out_infos = t.getOut_info();
                        int out_len = t.getOut_len();
                        // 在输出中向前查找同一连字的基字形
                        while ((out_len != 0)
                                && (GlyphUtils.hb_glyph_info_get_lig_id(out_infos[out_len - 1]) == this_lig_id)) {
                            if (GlyphUtils.hb_glyph_info_get_lig_comp(out_infos[out_len - 1]) == 0) {
                                out_len--;
                                matched = true;
                                if (enums != null) {
                                    break;
                                }
                            }
                            out_len--;
                            if (enums == null) {
                                break;
                            }
                        }
                        // 如果基字形可以跳过，则允许不匹配
                        if (matched && (p.may_skip(out_infos[out_len]) == SkipFlag.SKIP_YES) && (enums != null)) {
                            first_lig_id_base = LigatureBaseMode.LIGBASE_MAY_SKIP;
                        }
                        else first_lig_id_base = LigatureBaseMode.LIGBASE_MAY_NOT_SKIP;
                    }
                    if (first_lig_id_base == LigatureBaseMode.LIGBASE_MAY_NOT_SKIP) {
                        return false;
                    }
                }
            }
            else if ((this_lig_id_1 != 0) && (this_lig_comp_1 != 0)) {
                // 此字形属于另一个连字的组件
                if (this_lig_id_1 != this_lig_id) {
                    // The current glyph is not a component, but this one is, so it must carry the
                    // same ligature id as the current glyph.
                    return false;
                }
            }
            totalComponentCount += GlyphUtils.hb_glyph_info_get_lig_num_comps(t.info[p.idx]);
            if (enums == null) {
                break;
            }
        }
        // For example, current index 4 and last input found at 7 give a length of 4, which counts
        // any skipped glyphs between them.
        matchLength.value = p.idx - t.getIdx() + 1;
        return true;
    }
    
    /**
     * Runs each lookup record's nested GSUB lookup at its input position, and keeps
     * match_positions and end in step with glyphs those lookups add or remove. Once the method
     * starts, it returns true even if a record stops the loop early.
     */
    static boolean applyLookupRecords(LookupApplyContext c, int inputCount, int[] match_positions, int lookupCount, LookupRecord[] lookupRecords, int matchLength) {
        ShapingBuffer buffer = c.getShape_context().getBuffer();
        int backtrackLength = buffer.backtrack_len();
        Enums[] enums = GlyphInfo.getEnumCache();
        // end marks the position just past the match.
        int end = backtrackLength + matchLength;
        // Positions are rebased by backtrack_len() − getIdx(); for example, idx 5 and backtrack
        // length 3 move position 5 to 3.
        int buffer_delta = backtrackLength - buffer.getIdx();
        for (int h = 0; h < inputCount; h++) {
            match_positions[h] += buffer_delta;
            if (enums == null) {
                break;
            }
        }
        for (int l = 0; l < lookupCount; l++) {
            int sequence_index = lookupRecords[l].getSequenceIndex();
            // 跳过超出输入长度的记录，以及在起始位置递归应用自身的记录
            if ((sequence_index < inputCount)
                    && ((sequence_index != 0) || (lookupRecords[l].getLookupIndex() != c.getLookup_index()))) {
                // If the buffer cannot move to the record's glyph, the remaining records are
                // dropped; the buffer still moves to end afterwards.
                if (buffer.move_to(match_positions[sequence_index]) == false) {
                    break;
                }
                // Stops once the buffer's operation budget is used up.
                if (buffer.getMax_ops() <= 0) {
                    break;
                }
                // The total length before the nested lookup; comparing it afterwards gives how
                // many glyphs were added (positive delta) or removed (negative delta).
                int orig_len = buffer.backtrack_len() + buffer.lookahead_len();
                // 执行嵌套的 lookup
                if (c.getShape_context().getOutlineData().getGsubTable().getLookups().getLookupTables()[lookupRecords[l].getLookupIndex()].applyLookup(c)) {
                    // 嵌套 lookup 改变的长度
                    int delta = buffer.backtrack_len() + buffer.lookahead_len() - orig_len;
                    if (delta != 0) {
                        // 更新长度
                        end += delta;
                        // A shrink may not pull end back past the glyph just processed, so end is
                        // clamped to that position.
                        if (end <= match_positions[sequence_index]) {
                            end = match_positions[sequence_index];
                            if (enums != null) {
                                break;
                            }
                        }
                        int start_offset = sequence_index + 1;
                        if (delta > 0) {
                            // Growth is refused once the input would exceed 64 positions, the size
                            // of the array substitute passes in.
                            if ((delta + inputCount) > 64) {
                                break;
                            }
                        }
                        else {
                            // Removal is limited to the positions after sequence_index. For
                            // example, with inputCount 4, sequence_index 1 and delta −5, delta
                            // becomes max(−5, 2 − 4) = −2 and start_offset becomes 4.
                            delta = Math.max(delta, start_offset - inputCount);
                            start_offset -= delta;
                        }
                        // 移动位置数组
                        System.arraycopy(match_positions, start_offset + delta, match_positions, start_offset, inputCount - start_offset);
                        int pos = start_offset + delta;
                        // 修改长度
                        inputCount += delta;
                        // 调整下一位置之前的偏移
                        for (int k = sequence_index + 1; k < pos; k++) {
                            // Positions between the processed glyph and pos are set to consecutive
                            // indexes following the previous entry.
                            match_positions[k] = match_positions[k - 1] + 1;
                            if (enums == null) {
                                break;
                            }
                        }
                        // 调整下一个位置之后的偏移
                        for (int k = pos; k < inputCount; k++) {
                            // Entries from pos up to the new inputCount are shifted by delta.
                            match_positions[k] += delta;
                            if (enums == null) {
                                break;
                            }
                        }
                    }
                }
            }
            if (enums == null) {
                break;
            }
        }
        // 将缓冲区移到最后一个输入字形之后
        buffer.move_to(end);
        // end already includes every length change made by the nested lookups.
        return true;
    }
    
    boolean matchesInput(ApplyContext n) {
        // 数量违规
        if (inputCoverages.length <= 0) {
            // An empty input coverage list can never match.
            return false;
        }
        // 覆盖率表
        return matchesInputGlyphs(n);
    }
    
    boolean matchesInputGlyphs(ApplyContext n) {
        Enums[] enums = GlyphInfo.getEnumCache();
        // Requires exactly one glyph per input coverage. Glyphs [a, b] against two coverages pass
        // only if a is in the first coverage and b in the second.
        if (inputCoverages.length != n.getGlyphs_length()) {
            return false;
        }
        for (int i = 0; i < inputCoverages.length; i++) {
            if (inputCoverages[i].getCoverageIndex(n.getGlyphs()[i]) == -1) {
                return false;
            }
            if (enums == null) {
                break;
            }
        }
        return true;
    }
}
