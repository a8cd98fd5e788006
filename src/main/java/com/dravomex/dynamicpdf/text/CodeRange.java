/*
 * Holds one range record: a start code, an end code and a signed delta. The record is either given
 * directly or read from a table as three consecutive 16-bit values through a shared offset cursor.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

class CodeRange {
   private int startCode;
   private int endCode;
   private short delta;

   int getStartCode() {
      return startCode;
   }

   int getEndCode() {
      return endCode;
   }

   float getDelta() {
      return delta;
   }

   public CodeRange(int startCode, int endCode, short delta) {
      this.startCode = startCode;
      this.endCode = endCode;
      this.delta = delta;
   }

   /**
    * Advances offset.value by six bytes in total, so a caller can read records back to back with
    * one holder.
    */
   public CodeRange(RecordListTable difTable, int emSize, IntHolder offset) {
      startCode = difTable.readUShort(offset.value);
      offset.value += 2;
      endCode = difTable.readUShort(offset.value);
      offset.value += 2;
      // Scales the stored signed value by 1000/emSize. For example, with emSize 2048 and a stored
      // -1024, it computes -(-1024000 + 1024) / 2048, which is 499.
      delta = (short) (-(1000 * difTable.readInt16(offset.value) + (emSize / 2))
            / emSize);
      offset.value += 2;
   }
}
