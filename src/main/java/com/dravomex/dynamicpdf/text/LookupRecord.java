/*
 * Reads a four-byte record: a 16-bit sequence index followed by a 16-bit lookup index.
 */
package com.dravomex.dynamicpdf.text;

class LookupRecord {
  int sequenceIndex;
  int lookupIndex;

  LookupRecord(int offset, FontData reader) {
    this.sequenceIndex = reader.readUShort(offset);
    this.lookupIndex = reader.readUShort(offset + 2);
  }

  int getSequenceIndex() {
    return this.sequenceIndex;
  }

  int getLookupIndex() {
    return this.lookupIndex;
  }
}
