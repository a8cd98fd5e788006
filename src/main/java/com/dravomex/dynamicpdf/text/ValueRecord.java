/*
 * Reads one value record whose contents depend on format bits, moving a shared position holder
 * past each field present.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class ValueRecord {
  short xPlacement;
  short yPlacement;
  short xAdvance;
  short yAdvance;

  /**
   * Fields present are read as signed 16-bit values in bit order 1, 2, 4, 8, and absent fields
   * stay 0. Format 0x0F starting at position 100 leaves the holder at 108.
   */
  ValueRecord(IntHolder pos_holder, LayoutTable reader, ValueFormat format) {
    if ((format.getValue() & 1) == 1) {
      this.xPlacement = (short) reader.readShort(pos_holder.value);
      pos_holder.value += 2;
    }
    if ((format.getValue() & 2) == 2) {
      this.yPlacement = (short) reader.readShort(pos_holder.value);
      pos_holder.value += 2;
    }
    if ((format.getValue() & 4) == 4) {
      this.xAdvance = (short) reader.readShort(pos_holder.value);
      pos_holder.value += 2;
    }
    if ((format.getValue() & 8) == 8) {
      this.yAdvance = (short) reader.readShort(pos_holder.value);
      pos_holder.value += 2;
    }
    // the remaining fields are skipped
    if ((format.getValue() & 16) == 16) {
      // Each of bits 16 through 128 still takes two bytes, so the holder has to move past it to
      // stay aligned with the next record.
      pos_holder.value += 2;
    }
    if ((format.getValue() & 32) == 32) {
      pos_holder.value += 2;
    }
    if ((format.getValue() & 64) == 64) {
      pos_holder.value += 2;
    }
    if ((format.getValue() & 128) == 128) {
      pos_holder.value += 2;
    }
  }

  /**
   * Getters widen the signed shorts to int, so a stored -5 reads back as -5.
   */
  int getXPlacement() {
    return this.xPlacement;
  }

  int getYPlacement() {
    return this.yPlacement;
  }

  int getXAdvance() {
    return this.xAdvance;
  }

  int getYAdvance() {
    return this.yAdvance;
  }
}
