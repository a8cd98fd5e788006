/*
 * Parses the header of a font's cmap table. It reads a version and a record count from the first
 * two unsigned shorts, then builds one CmapHeaderTable per record, and getEncodingRecords returns
 * them all.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class CmapTable2 extends FontTable
{
    private int version;
    private int numTables;
    CmapHeaderTable[] encodingRecords;

    public CmapTable2(RandomAccessSource ras, byte[] array, int n, final int n2)
    {
        super(ras, array, n);
        final String s = FontFileStream.getSharedString();
        this.version = this.readUShortAt(0);
        this.numTables = this.readUShortAt(2);
        // With a count of zero the array is never created, so getEncodingRecords returns null.
        if (this.numTables > 0) {
            this.encodingRecords = new CmapHeaderTable[this.numTables];
            // Every record gets this same holder, which starts just past the four header bytes,
            // along with n2.
            final IntHolder intHolder = new IntHolder(4);
            int i = 0;
            while (i < this.numTables) {
            	this.encodingRecords[i] = new CmapHeaderTable(this, n2, intHolder);
                i++;
                if (s == null) {
                    break;
                }
            }
        }
    }

    public CmapHeaderTable[] getEncodingRecords() {
        return this.encodingRecords;
    }
}
