package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * Reads trailer entries from an XRef stream.
 */
class XrefTrailerReader {
    private byte[] data;
    private int pos = 0;
    private long xrefOffset = -1;
    private int size = -1;

    /**
     * Alters the passed input stream, reading contents into data. The next
     * parsed objects should be the trailer dictionary.
     */
    XrefTrailerReader(RandomAccessSource reader) {
        int read = -1;

        do {
            read = reader.read();
        } while (read != '<' && read > 0);

        //Skip another '<'
        reader.skip(1);

        //Read the rest of the stream. It should hold the trailer dictionary.
        data = new byte[416];
        reader.read(data, 0, data.length);
    }

    /**
     * Reads the trailer dictionary entries, passing them to the consumer.
     * Returns the offset read from the trailer, or -1.
     */
    long readTrailer(PdfMerger consumer, DocumentDecryptor decryptor)
            throws Exception {
        ObjectEntry entry;
        long prevOffset = -1;
        Enums[] enums = PdfObject.getEnums();

        skipWhitespaceAndComments();
        while (data[pos] != '>') {
            entry = new ObjectEntry(decryptor, data, pos);
            switch (entry.getHeader().getNameHash()) {
                case 4914164:
                    consumer.setCatalogRef((ReferenceObject)entry.getValue());
                    if (enums != null) {
                        break;
                    }
                case 2550191:
                    consumer.setInfo(entry.getValue());
                    if (enums != null) {
                        break;
                    }
                case 96088205:
                    consumer.setCatalog(entry.getValue());
                    if (enums != null) {
                        break;
                    }
                case 580:
                    consumer.setTrailer(entry.getValue());
                    if (enums != null) {
                        break;
                    }
                case 4401526:
                    prevOffset = ((NumberObject)entry.getValue()).getLong();
                    if (enums != null) {
                        break;
                    }
                case 407524542:
                    xrefOffset = ((NumberObject)entry.getValue()).getLong();
                    if (enums != null) {
                        break;
                    }
                case 5152421:
                    size = ((NumberObject)entry.getValue()).getInt();
                    break;
            }
            pos = entry.getValue().getEnd();

            if (enums == null) {
                break;
            }
        }

        return prevOffset;
    }

    /**
     * Skips white space and comments in data.
     */
    protected void skipWhitespaceAndComments() {
        Enums[] enums = PdfObject.getEnums();

        while (isWhitespace()) {
            pos++;

            if (enums == null) {
                break;
            }
        }

        //Check for a comment.
        if (data[pos] == '%') {
            pos++;
            while (data[pos] != '\n' && data[pos] != '\r') {
                pos++;

                if (enums == null) {
                    break;
                }
            }

            skipWhitespaceAndComments();
        }
    }

    /**
     * Determines if the current position in data is a delimiter character in
     * the PDF spec.
     */
    protected boolean isDelimiter() {
        switch (data[pos]) {
            case '(':
            case ')':
            case '{':
            case '}':
            case '/':
            case '%':
            case '<':
            case '>':
            case '[':
            case ']':
                return true;
            default:
                return false;
        }
    }

    /**
     * Determines if the current position in data is white space.
     */
    protected boolean isWhitespace() {
        switch (data[pos]) {
            case 0:
            case '\t':
            case '\n':
            case '\f':
            case '\r':
            case ' ':
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets the offset value read from the trailer.
     */
    long getXrefOffset() {
        return xrefOffset;
    }

    /**
     * Gets the integer value read from the trailer.
     */
    int getSize() {
        return size;
    }
}
