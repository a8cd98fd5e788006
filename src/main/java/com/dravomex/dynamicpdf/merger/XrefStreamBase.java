/*
 * Turns decoded xref stream rows into merger entries. A subclass supplies each row through
 * decodeData, and readEntries walks the object numbers, calling readEntry once per number so that
 * each call consumes exactly one row in order. Each row holds three big-endian unsigned fields
 * whose widths come from columnWidths; the constructor fixes their start offsets and the row size.
 * Type 1 rows become FileOffsetObject entries, type 2 rows become ObjectStreamObject entries, and
 * other types add nothing.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Base class for reading entries from XRef stream data.
 */
abstract class XrefStreamBase {
    private int objectCount;
    private PdfArray subsections;
    private int field1Width;
    private int field2Width;
    private int field3Width;
    private int streamStart;
    private int field2Start;
    private int field3Start;
    private int rowSize;
    private byte[] decodedData = null;

    /**
     * Initializes the reader with the entry count, the subsection array, the
     * three field widths and the offset of the first field in a decoded row.
     */
    XrefStreamBase(int objectCount, PdfArray subsections,
        PdfArray columnWidths, int dataOffset) {
        this.objectCount = objectCount;
        this.subsections = subsections;
        field1Width = ((NumberObject)columnWidths.getItem(0)).getInt();
        field2Width = ((NumberObject)columnWidths.getItem(1)).getInt();
        field3Width = ((NumberObject)columnWidths.getItem(2)).getInt();
        // The sum is taken as a long so that overflow is caught; for example, widths 1, 2 and
        // 2147483647 at offset 0 total 2147483650 and are rejected instead of wrapping rowSize
        // negative.
        if (field1Width < 0 || field2Width < 0 || field3Width < 0
            || (long)dataOffset + field1Width + field2Width + field3Width
                > Integer.MAX_VALUE) {
            throw new GeneratorException("Invalid XRef stream field widths.");
        }
        streamStart = dataOffset;
        field2Start = dataOffset + field1Width;
        field3Start = field2Start + field2Width;
        // With dataOffset 0 and widths 1, 2, 1, field 2 starts at 1, field 3 starts at 3, and
        // rowSize is 4.
        rowSize = field3Start + field3Width;
    }

    protected abstract byte[] decodeData();

    /**
     * Adds entries to the merger.
     */
    void readEntries(PdfMerger consumer) throws Exception {
        Enums[] enums = PdfObject.getEnums();

        // With no subsection array, object numbers run from 0 to objectCount - 1.
        if (subsections == null) {
            consumer.ensureCapacity(objectCount);

            for (int objectNumber = 0; objectNumber < objectCount;
                objectNumber++) {
                readEntry(objectNumber, consumer);

                if (enums == null) {
                    break;
                }
            }

            if (enums != null) {
                return;
            }
        }

        for (int i = 0; i < subsections.size();) {
            // Subsections are start/length pairs, so i advances twice per pass.
            int start = ((NumberObject)subsections.getItem(i++)).getInt();
            int length = ((NumberObject)subsections.getItem(i++)).getInt();
            if (start < 0 || length < 0
                || (long)start + length - 1 > Integer.MAX_VALUE) {
                throw new MergerException("Invalid XRef stream index.");
            }
            // This is the last object number of the pair: start 10 and length 3 give 12, covering
            // objects 10, 11 and 12. A length of 0 gives start - 1, so the inner loop reads no
            // rows.
            int capacity = start + length - 1;

            consumer.ensureCapacity(capacity);

            for (int objectNumber = start; objectNumber <= capacity;
                objectNumber++) {
                readEntry(objectNumber, consumer);

                if (enums == null) {
                    break;
                }
            }

            if (enums == null) {
                break;
            }
        }
    }

    /**
     * Adds an entry to the merger.
     */
    private void readEntry(int objectNumber, PdfMerger consumer)
        throws Exception {
        // The row must be decoded before any field is read, because the field readers index into
        // decodedData.
        decodedData = decodeData();

        int type = readType();
        long field2 = readField2();
        int field3 = readField3();

        switch (type) {
            case 1:
                //Enter the value into the table at objectNumber.
                consumer.setIndirectObject(
                    new FileOffsetObject(objectNumber, consumer.getDocument(),
                    field2), objectNumber);
                return;
            case 2:
                //Enter an object stored in an object stream.
                consumer.setIndirectObject(
                    new ObjectStreamObject(objectNumber,
                    consumer.getDocument(), (int)field2, field3), objectNumber);
                return;
            default:
                return;
        }
    }

    private int readType() {
        //The type field may be absent; it then defaults to 1.
        if (field1Width == 0) {
            return 1;
        }

        return readUnsigned(streamStart, field1Width);
    }

    private long readField2() {
        return readUnsignedLong(field2Start, field2Width);
    }

    private int readField3() {
        // A zero-width third field reads as 0.
        if (field3Width == 0) {
            return 0;
        }

        return readUnsigned(field3Start, field3Width);
    }

    /**
     * Builds the value big-endian from length bytes; for example, bytes 0x01 0x02 give 258. The
     * first byte is read before the loop starts.
     */
    private int readUnsigned(int startOffset, int length) {
        int endOffset = startOffset + length;
        Enums[] enums = PdfObject.getEnums();

        int result = toUnsigned(decodedData[startOffset++]);

        while (startOffset < endOffset) {
            result = (result << 8) | toUnsigned(decodedData[startOffset++]);

            if (enums == null) {
                break;
            }
        }

        return result;
    }

    /**
     * Works like readUnsigned but accumulates in a long, so the high bytes of wide file-offset
     * fields are kept.
     */
    private long readUnsignedLong(int startOffset, int length) {
        int endOffset = startOffset + length;
        Enums[] enums = PdfObject.getEnums();

        long result = toUnsigned(decodedData[startOffset++]);

        while (startOffset < endOffset) {
            result = (result << 8) | toUnsigned(decodedData[startOffset++]);

            if (enums == null) {
                break;
            }
        }

        return result;
    }

    protected int getRowSize() {
        return rowSize;
    }

    /**
     * Maps a signed byte to the range 0 to 255; for example, -1 becomes 255.
     */
    private int toUnsigned(byte value) {
        int result = value;

        if (result < 0) {
            result = 256 + result;
        }

        return result;
    }
}
