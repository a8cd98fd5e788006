package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * Parses the remaining elements of a stream.
 */
class PdfStreamParser {
    private PdfMerger consumer;
    private byte[] data;
    private PdfArray subsections = null;
    private PdfArray columnWidths = null;
    private NameObject filter = null;
    private int streamLength = -1;
    private int predictorType = 1;
    private int objectCount = -1;
    private int columns = -1;
    private int pos;
    private long prevOffset = -1;
    private long xrefStreamOffset = -1;

    //Reusable error message.
    private static final String noDecoderError = xorDecode(37,
        toXorChars(""));

    PdfStreamParser(PdfMerger consumer) {
        this.consumer = consumer;
    }

    /**
     * Parses the stream dictionary and reads the stream entries. Returns the
     * value read for prevOffset.
     */
    long parseStream(RandomAccessSource stream, DocumentDecryptor decryptor)
        throws Exception {
        Enums[] enums = PdfObject.getEnums();

        //Skip the first six bytes.
        stream.skip(6);

        //Find the start of the dictionary.
        int read = -1;

        do {
           read = stream.read();
        } while (read != '<' && read > 0);

        //Step back onto the dictionary start.
        stream.seek(stream.getFilePointer()-1);

        long offset = stream.getFilePointer();

        //Read the rest of the source into data.
        int dataLength = (int)(stream.length() - stream.getFilePointer());

        data = new byte[dataLength];

        stream.read(data, 0, data.length);

        //Skip the dictionary delimiters.
        pos = 2;

        skipWhitespaceAndComments();

        //Parse the dictionary.
        parseDictionary(decryptor);

        //Skip the dictionary end and any white space.
        pos += 2;
        skipWhitespaceAndComments();

        //Skip the stream token.
        pos += 5;

        //Skip up to the end of the line.
        while (data[pos] != '\n') {
            if (data[pos] == '\r') {
                break;
            }
            pos++;

            if (enums == null) {
                Enums.setRegistry(new Enums[4]);
                break;
            }
        }
        pos++;

        if (data[pos] == '\n') {
            if (data[pos-1] == '\r') {
                pos++;
            }
        }

        //Reread the stream data if the buffer holds less than needed.
        if (pos + streamLength > data.length) {
            //The stream cannot extend past the end of the source.
            streamLength = data.length - pos;
            data = new byte[streamLength];

            stream.seek(offset + pos);

            stream.read(data, 0, streamLength);

            //Reset the offset for the decoder.
            pos = 0;
        }

        //Select the stream decoder.
        selectDecoder(decryptor);

        return prevOffset;
    }

    /**
     * Selects the decoder that will parse this stream's contents.
     */
    private void selectDecoder(DocumentDecryptor decryptor) throws Exception {
        //See if this is a candidate for a raw stream.
        XrefStreamBase decoder = null;

        if (filter == null) {
            decoder = new RawStream(data, pos, streamLength, objectCount,
                subsections, columnWidths);
        } else {
            if (filter.getNameHash() == 35923684) {
                //Check for a predictor.
                //A 2 indicates tiff; 3-9 are reserved;
                //10-15 png.
                if (predictorType >= 10) {
                    decoder = new PngPredictorStream(data, pos,
                        streamLength, objectCount, subsections,
                        columnWidths);
                }

                if (predictorType == 2) {
                    decoder = new HorizontalDifferenceStream(data, pos,
                        streamLength, objectCount, subsections,
                        columnWidths);
                }

                if (predictorType == 1) {
                    decoder = new FlateXrefReader(data, pos, streamLength,
                        objectCount, subsections, columnWidths);
                }
            }
        }

        if (decoder == null) {
            throw new MergerException(noDecoderError);
        }

        decoder.readEntries(consumer);
    }

    /**
     * Parses the stream dictionary, storing the entries needed to read the
     * stream and passing the others to the consumer.
     */
    private void parseDictionary(DocumentDecryptor decryptor) throws Exception {
        ObjectEntry entry;
        Enums[] enums = PdfObject.getEnums();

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
                case 5152421:
                    objectCount = ((NumberObject)entry.getValue()).getInt();
                    if (enums != null) {
                        break;
                    }
                case 163203448:
                    subsections = (PdfArray)entry.getValue();
                    if (enums != null) {
                        break;
                    }
                case 23:
                    columnWidths = (PdfArray)entry.getValue();
                    if (enums != null) {
                        break;
                    }
                case 111594775:
                    filter = (NameObject)entry.getValue();
                    if (enums != null) {
                        break;
                    }
                case 211216860:
                    streamLength = ((NumberObject)entry.getValue()).getInt();
                    if (enums != null) {
                        break;
                    }
                case 567551866:
                    readDecodeParms(
                        (PdfDictionary)entry.getValue());
                    if (enums != null) {
                        break;
                    }
                case 407524542:
                    xrefStreamOffset = ((NumberObject)entry.getValue()).getLong();
                    break;
            }
            pos = entry.getValue().getEnd();

            if (enums == null) {
                break;
            }
        }
    }

    private void readDecodeParms(PdfDictionary dictionary) {
        Enums[] enums = PdfObject.getEnums();
        ObjectEntry entry = dictionary.getFirstEntry();

        while (entry != null) {
            switch (entry.getHeader().getNameHash()) {
                case 62834398:
                    columns = ((NumberObject)entry.getValue()).getInt();
                    if (enums != null) {
                        break;
                    }
                case 272962267:
                    predictorType = ((NumberObject)entry.getValue()).getInt();
                    break;
            }

            entry = entry.getNext();

            if (enums == null) {
                break;
            }
        }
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
     * Gets the xrefStreamOffset value read from the dictionary.
     */
    long getXrefStreamOffset() {
        return xrefStreamOffset;
    }

    private static char[] toXorChars(String value) {
        char[] result = value.toCharArray();

        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 125);
        }

        return result;
    }

    private static String xorDecode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= seed ^
            (i % 7 == 0 ? 48
                : i % 7 == 1 ? 48
                : i % 7 == 2 ? 43
                : i % 7 == 3 ? 90
                : i % 7 == 4 ? 62
                : i % 7 == 5 ? 47
                : i % 7 == 6 ? 125
                : 0);
        }

        return new String(chars).intern();
    }
}
