/*
 * Runs a font's substitution (type 0) and positioning (type 1) lookups over a shaping buffer,
 * stage by stage, and answers per-glyph queries. For each type, getGposLookups holds IndexedName
 * stage markers whose index ends a run of LookupRecord2 entries in the matching getGsubLookups
 * list. applyLookups walks both lists together, and locateSpan returns one run. Every per-glyph
 * query binary-searches entries, so entries must stay sorted by comparator.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LookupApplier {

  ArrayList<ShapeFlags> entries = new ArrayList<ShapeFlags>();
  ArrayList gsubLookups = new LookupSubtableList(this);
  ArrayList gposLookups = new FeatureSubtableList(this);
  ArrayList<IndexedName> ranges = new ArrayList<IndexedName>();

  LookupApplier() {
  }

  private ScriptTag[] scripts = new ScriptTag[] {ScriptTag.HB_SCRIPT_INVALID, ScriptTag.HB_SCRIPT_INVALID};

  ScriptTag[] getScripts() {
    return scripts;
  }

  void setScripts(ScriptTag[] scripts) {
    this.scripts = scripts;
  }

  private boolean[] flags = new boolean[2];

  boolean[] getFlags() {
    return flags;
  }

  void setFlags(boolean[] flags) {
    this.flags = flags;
  }

  ArrayList<ShapeFlags> getEntries() {
    return entries;
  }

  ArrayList getGsubLookups() {
    return gsubLookups;
  }

  ArrayList getGposLookups() {
    return gposLookups;
  }

  /**
   * Gets the run for one stage. begin is the previous marker's index, or 0 for the first stage.
   * stop is this marker's index, or the total lookup count past the last marker. With markers [3,
   * 5] and 7 lookups, feature 2 gives start 5 and end 2, so end receives a length.
   * Integer.MAX_VALUE or an empty run zeroes both holders and returns null; the lookups argument
   * is ignored.
   */
  ArrayList<LookupRecord2> locateSpan(int type, int feature,
                        ArrayList<LookupRecord2> lookups, IntHolder start, IntHolder end) {
    lookups = null;
    if (feature == Integer.MAX_VALUE) {
      start.value = 0;
      end.value = 0;
    } else {
      int begin = (feature == 0) ? 0 : ((IndexedName) ((ArrayList) getGposLookups().get(type)).get(feature - 1)).getIndex();
      int stop = (feature < ((ArrayList) getGposLookups().get(type)).size()) ? ((IndexedName) ((ArrayList) getGposLookups().get(type)).get(feature)).getIndex() : ((ArrayList) getGsubLookups().get(type)).size();
      if (stop == begin) {
        start.value = 0;
        end.value = 0;
      } else {
        lookups = (ArrayList) getGsubLookups().get(type);
        start.value = begin;
        end.value = stop - begin;
      }
    }
    return lookups;
  }

  /**
   * A glyph with no entry yields Integer.MAX_VALUE.
   */
  int lookupValue(int slot, int glyphId) {
    int index;
    index = Collections.binarySearch(getEntries(), new ShapeFlags(glyphId), comparator);
    if (index >= 0) {
      return getEntries().get(index).getRightPairs()[slot];
    }
    return Integer.MAX_VALUE;
  }

  Comparator<ShapeFlags> comparator = new TagComparator(this);

  private int slotCount = 2;

  int getSlotCount() {
    return slotCount;
  }

  void setSlotCount(int slotCount) {
    this.slotCount = slotCount;
  }

  void applyGpos(GlyphRun3 input, ShapeContext context) {
    applyLookups(input, context, 1);
  }

  /**
   * Returns 0 when the glyph has no entry, and then markCount keeps the caller's value.
   */
  int lookupOffset(int glyphId, IntHolder markCount) {
    int index;
    index = Collections.binarySearch(getEntries(), new ShapeFlags(glyphId), comparator);
    if (index >= 0) {
      markCount.value = getEntries().get(index).getMarkCount();
      return getEntries().get(index).getCompCount();
    }
    return 0;
  }

  /**
   * 65535 stands for both a missing entry and a null element.
   */
  int getMappedGlyph(int slot, int glyph) {
    int index;
    index = Collections.binarySearch(getEntries(), new ShapeFlags(glyph), comparator);
    if (index >= 0) {
      ShapeFlags key = getEntries().get(index);
      return (key != null) ? key.getLeftPairs()[slot] : 65535;
    }
    return 65535;
  }

  void applyGsub(GlyphRun3 input, ShapeContext context) {
    applyLookups(input, context, 0);
  }

  /**
   * j carries over between stages, so each stage resumes after the previous marker's index and
   * stops before its own. Each record loads its mask, properties and skip flag into one reused
   * context. Type 0 indexes GSUB tables and type 1 GPOS tables by the record's index.
   */
  private void applyLookups(GlyphRun3 input, ShapeContext context, int type) {
    int j = 0;
    boolean singleLoops = ShapingBuffer.isUnrolledLoops();
    IndexedName featureName;
    LookupApplyContext ac = new LookupApplyContext(context);
    for (int i=0;i < ((ArrayList) getGposLookups().get(type)).size();i++) {
      featureName = (IndexedName) ((ArrayList) getGposLookups().get(type)).get(i);
      while (j < featureName.getIndex()) {
        LookupRecord2 lookup = (LookupRecord2) ((ArrayList) getGsubLookups().get(type)).get(j);
        ac.setCluster(type);
        ac.applyLookupIndex(lookup.getIndex());
        ac.setStateMask(lookup.getExtra());
        ac.setLookupIndex(lookup.getLookupProps());
        ac.setSkipFlag(lookup.isSkip());
        if (type == 0) {
          applyLookupTable(ac, context.getOutlineData().getGsubTable().getLookups().getLookupTables()[lookup.getIndex()], 0);
          if (singleLoops) {
            LookupApplier.applyLookupTable(ac, context.getOutlineData().getGposTable().getLookups().getLookupTables()[lookup.getIndex()], 1);
          }
        } else {
          applyLookupTable(ac, context.getOutlineData().getGposTable().getLookups().getLookupTables()[lookup.getIndex()], 1);
        }
        j++;
        if (singleLoops) {
          break;
        }
      }
      // Once its run is done, a named marker resets the buffer output and passes the name to the
      // shaper.
      if (featureName.getName() != null) {
        context.getBuffer().resetOutput();
        context.getPlan().getShaper().setupRequest(context, featureName.getName());
      }
      if (singleLoops) {
        break;
      }
    }
  }

  /**
   * For type 0, gsub_is_reverse decides the direction only when isRolledLoops is true; otherwise
   * gpos_is_reverse decides.
   */
  static void applyLookupTable(LookupApplyContext c, LookupTable lookup, int type) {
    ShapingBuffer _buffer = c.getShape_context().getBuffer();
    c.setLookupProps(lookup.get_props());
    boolean backward;
    boolean nullLoops = ShapingBuffer.isRolledLoops();

    if (type == 0) {
        backward = lookup.gsub_is_reverse();
        if (!nullLoops) {
            backward = lookup.gpos_is_reverse();
        }
    } else {
        backward = lookup.gpos_is_reverse();
    }

    if (!backward) {
      _buffer.resetOutput();
      _buffer.setIdx(0);
      // If nothing matched, the buffers are not swapped.
      if (!LookupApplier.applyForward(c, lookup.getSubTables(), lookup))
        return;
      _buffer.swapBuffers();
      if (nullLoops) {
        return;
      }
    }
    // The reverse pass reads the input buffer from the last glyph downward.
    _buffer.resetToInput();
    _buffer.setIdx(_buffer.getLen() - 1);
    LookupApplier.applyBackward(c, lookup.getSubTables(), lookup);
  }

  static boolean applyForward(LookupApplyContext c, LookupSubtable[] lookups, LookupTable lookup) {
    boolean applied = false;
    boolean nullLoops = ShapingBuffer.isUnrolledLoops();

    ShapingBuffer _buffer = c.getShape_context().getBuffer();

    while (_buffer.getIdx() < _buffer.getLen()) {
      GlyphInfo info = _buffer.cur(0);
      // next_glyph skips a glyph when the digest rules it out, its mask shares no bit with
      // stateMask, its properties don't match, or no subtable applies. On success, this loop
      // doesn't advance the index.
      if (!lookup.digest.may_have(info.getCodePoint()) || ((info.getMask() & c.stateMask) == 0)
          || !c.matchesGlyph(info, c.lookup_props)
          || !LookupApplier.applySubtables(c, lookups, _buffer)) {
        _buffer.next_glyph();
      } else {
        applied = true;
        if (nullLoops) {
          _buffer.next_glyph();
        }
      }
      if (nullLoops) {
        break;
      }
    }
    return applied;
  }

  static boolean applyBackward(LookupApplyContext c, LookupSubtable[] lookups, LookupTable lookup) {
    boolean applied = false;
    ShapingBuffer _buffer = c.getShape_context().getBuffer();
    GlyphInfo info;

    do {
      info = _buffer.cur(0);
      if (lookup.digest.may_have(info.getCodePoint())
          && ((info.getMask() & c.stateMask) != 0)
          && c.matchesGlyph(info, c.lookup_props)) {
        if (LookupApplier.applySubtables(c, lookups, _buffer)) {
          applied = true;
        }
      }
      // The index drops whether or not a subtable applied.
      _buffer.setIdx(_buffer.getIdx() - 1);
    } while (_buffer.getIdx() >= 0);
    return applied;
  }

  boolean isFeatureRequired(int glyph) {
    int index;
    index = Collections.binarySearch(getEntries(), new ShapeFlags(glyph), comparator);
    if (index >= 0) {
      return getEntries().get(index).isIgnoreBase();
    }
    return false;
  }

  /**
   * The first non-null subtable whose coverage may hold the glyph and whose substitute succeeds
   * ends the search.
   */
  static boolean applySubtables(LookupApplyContext c, LookupSubtable[] subtables, ShapingBuffer _buffer) {
    boolean nullIf = ShapingBuffer.isUnrolledLoops();
    for (int k = 0; k < subtables.length; k++) {
      if (subtables[k] != null && subtables[k].may_have(_buffer.cur(0).getCodePoint())) {
        if (subtables[k].substitute(c)) {
          return true;
        }
      }
      if (nullIf) {
        break;
      }
    }
    return false;
  }

  /**
   * Absent glyphs give 0, the same as an entry whose extra is 0.
   */
  int getFeatureIndex(int id) {
    int index;
    index = Collections.binarySearch(getEntries(), new ShapeFlags(id), comparator);
    if (index >= 0) {
      return getEntries().get(index).getExtra();
    }
    return 0;
  }

}
