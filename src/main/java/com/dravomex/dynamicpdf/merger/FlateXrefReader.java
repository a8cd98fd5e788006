/*
 * Supplies decoded xref stream rows to XrefStreamBase by inflating Flate-compressed bytes as they
 * are needed. The constructor gives the compressed range to one Inflater. The base class calls
 * decodeData once per entry, and each call inflates the next row into one reused buffer. Rows
 * therefore come out strictly in order, and each call overwrites the array returned by the
 * previous one.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads all objects in an XRef stream that are encoded using Flate compression.
 */
class FlateXrefReader extends XrefStreamBase {
    private Inflater inflater;
    private byte[] decodedBuffer;

    /**
     * Initializes a new FlateXrefReader object over the compressed bytes at
     * offset, decoding one row at a time.
     */
    FlateXrefReader(byte[] data, int offset, int length, int objectCount,
        PdfArray subsections, PdfArray columnWidths) {
        // Passes dataOffset 0 because each inflated row starts at index 0 of decodedBuffer.
        super(objectCount, subsections, columnWidths, 0);
        inflater = new Inflater();
        inflater.setInput(data, offset, length);
        // The buffer holds exactly one row, sized from the rowSize the base constructor has
        // already computed.
        decodedBuffer = new byte[super.getRowSize()];
    }

    @Override
    protected byte[] decodeData() {
        try {
            inflater.inflate(decodedBuffer, 0, decodedBuffer.length);
        } catch (DataFormatException ex) {
            // Malformed compressed data surfaces as a GeneratorException carrying the inflater's
            // message.
            throw new GeneratorException(inflateErrorPrefix + ex);
        }

        return decodedBuffer;
    }

    //Reusable error message.
    private static final String inflateErrorPrefix = xorDecode(3,
        toXorChars(""));

    private static char[] toXorChars(String value) {
        char[] result = value.toCharArray();

        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 109);
        }

        return result;
    }

    private static String xorDecode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= seed ^
            (i % 7 == 0 ? 113
                : i % 7 == 1 ? 77
                : i % 7 == 2 ? 17
                : i % 7 == 3 ? 58
                : i % 7 == 4 ? 103
                : i % 7 == 5 ? 2
                : i % 7 == 6 ? 109
                : 0);
        }

        return new String(chars).intern();
    }
}
