/*
 * Holds one table in one of three layouts chosen by kind and serializes it into a
 * ByteStreamBuffer. Kind 0 keeps plain int values set through setIntEntries. Other kinds keep
 * CodeRun start/count pairs, built one at a time by addEntry or replaced by setEntries.
 * getEncodedLength predicts the bytes writeTo emits, and getMaxValue reports the highest value the
 * table covers.
 */
package com.dravomex.dynamicpdf.text;

class CrossRefTable {

private byte kind;
private CodeRun[] entries;
    private int entryCount;
    /**
     * Used only when kind is 0; null until setIntEntries is called.
     */
    private int[] intEntries;

    CrossRefTable(byte info) {
        super();
        this.entries = new CodeRun[0];
        this.entryCount = 0;
        this.kind = info;
    }

    /**
     * Grows the array by exactly one slot per call, copying the old ones, so n additions copy
     * about n*n/2 references. entryCount moves only here; setEntries leaves it unchanged.
     */
    void addEntry(CodeRun entry) {
        CodeRun[] enlarged = new CodeRun[this.entryCount + 1];
        System.arraycopy(this.entries, 0, enlarged, 0, this.entries.length);
        this.entries = enlarged;
        CodeRun[] target = this.entries;
        int position = this.entryCount;
        this.entryCount = position + 1;
        target[position] = entry;
    }

    /**
     * Layout is one kind byte, then either each int as 2 bytes for kind 0, each run as a 2-byte
     * start plus a 1-byte count for kind 1, or otherwise a 2-byte start plus a 2-byte count.
     */
    void writeTo(ByteStreamBuffer writer) {
        String cachedName = FontData.getCachedName();
        writer.writeByte(this.kind);
        if(this.kind == 0) {
            int index = 0;
            while(index < this.intEntries.length) {
                writer.writeShort(this.intEntries[index]);
                ++index;
                if(cachedName == null) {
                    break;
                }
            }

            if(cachedName != null) {
                return;
            }
        }

        if(this.kind == 1) {
            int index = 0;
            while(index < this.entries.length) {
                writer.writeShort(this.entries[index].getStart());
                // The cast keeps only the low 8 bits, so a count above 255 wraps; for example, 300
                // is written as 44.
                writer.writeByte(((byte)this.entries[index].getCount()));
                ++index;
                if(cachedName == null) {
                    break;
                }
            }

            if(cachedName != null) {
                return;
            }
        }

        int index = 0;
        while(index < this.entries.length) {
            writer.writeShort(this.entries[index].getStart());
            writer.writeShort(this.entries[index].getCount());
            ++index;
            if(cachedName == null) {
                break;
            }
        }
    }

    /**
     * Matches writeTo's byte counts: kind 1 with 3 runs gives 1 + 3*3 = 10, and kind 2 with 3 runs
     * gives 13. Any other kind, kind 0 with null intEntries, or a null run list counts only the
     * kind byte.
     */
    int getEncodedLength() {
        if((this.kind == 0) && this.intEntries != null) {
            return 1 + this.intEntries.length * 2;
        }

        if((this.kind != 1 && this.kind != 2) || this.entries == null) {
            return 1;
        }

        if(this.kind == 1) {
            return 1 + this.entries.length * 3;
        }

        return 1 + this.entries.length * 4;
    }

    /**
     * For kind 0 this is the largest int; for runs it is the largest end, start + count, so runs
     * (10,5) and (40,2) give 42. Starting at 0 means an empty or null list, or all-negative
     * values, yield 0.
     */
    int getMaxValue() {
        String cachedName = FontData.getCachedName();
        int max = 0;
        if(this.kind == 0) {
            if(this.intEntries == null) {
                return max;
            }

            int index = 0;
            while(index < this.intEntries.length) {
                if(max < this.intEntries[index]) {
                    max = this.intEntries[index];
                }

                ++index;
                if(cachedName == null) {
                    break;
                }
            }

            if(cachedName != null) {
                return max;
            }
        }

        if(this.entries != null) {
            int index = 0;
            do {
                if(index >= this.entries.length) {
                    return max;
                }

                if(max < this.entries[index].getStart() + this.entries[index].getCount()) {
                    max = this.entries[index].getStart() + this.entries[index].getCount();
                }

                ++index;
            } while(cachedName != null);
        }

        return max;
    }

    byte getKind() {
        return this.kind;
    }

    void setKind(byte value) {
        this.kind = value;
    }

    int getEntryCount() {
        return this.entryCount;
    }

    int[] getIntEntries() {
        return this.intEntries;
    }

    void setIntEntries(int[] value) {
        this.intEntries = value;
    }

    CodeRun[] getEntries() {
        return this.entries;
    }

    void setEntries(CodeRun[] value) {
        this.entries = value;
    }
}
