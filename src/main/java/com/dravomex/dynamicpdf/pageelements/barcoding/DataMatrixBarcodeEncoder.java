/*
 * Encodes a byte array as DataMatrix ECC200 codewords appended to a ByteBuffer, mostly in Base 256
 * mode. When processTilde is set, encode first scans the data for "~1" sequences, which it writes
 * as codeword 232, and "~2" sequences, which it hands to encodeEciFromDigits. The text between
 * these sequences goes through encodeBase256. Without tilde processing, the data is written as one
 * Base 256 block with a length header and position-randomised bytes. In extended mode, data that
 * would overflow the capacity is cut into chunks: closeSegment runs between chunks and encode is
 * called again on each one. Every codeword's value depends on bstr.getCount(), so bytes must be
 * written in exactly this order.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

/**
 * The DataMatrixBarcodeEncoder encodes the supplied data using the ECC200 variant of the DataMatrix barcode standard.
 */
class DataMatrixBarcodeEncoder extends DataMatrixEncoder {

    /**
     * Texts for the two BarCodeException cases. Index 0 is used when a split finds the buffer
     * empty before closing a segment; index 1 is used when there is no room left for data.
     */
    private static final String[] errorMessages;

    static {
        // Builds the message table from a packed string of parts. partLength starts as the first
        // part's length, and each later part's length is read from the character that follows the
        // previous part; each part is passed through unscrambleChars and decode.
        String[] messages = new String[2];
        java.util.Arrays.fill(messages, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '"';
        int position = -1;
        // The loop runs only while the packed string is non-empty; otherwise every entry keeps the
        // value written by Arrays.fill.
        while (!packed.isEmpty()) {
            position++;
            String message = decode(55, unscrambleChars(packed.substring(position, position + partLength)));
            messages[index++] = message;
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        errorMessages = messages;
    }

    /**
     * Creates a new instance of the DataMatrixBarcodeEncoder class.
     *
     * @param capacity     The capacity of the barcode symbol being generated.
     * @param extended     Indicates whether extended encoding is used.
     * @param fnc1         Indicates whether the data is in FNC1 format.
     * @param encodingType The encoding type used for the data.
     * @param rawMode      Indicates whether closeSegment and flushBuffer leave the buffer as it is.
     */
    DataMatrixBarcodeEncoder(int capacity, boolean extended, boolean fnc1, DataMatrixEncodingType encodingType,
                             boolean rawMode) {
        // The superclass takes the flags in a different order from this constructor (encodingType
        // before fnc1, then extended), so keep the argument order when editing either side.
        super(capacity, encodingType, fnc1, extended, rawMode);
    }

    /**
     * Encodes the supplied data using the ECC200 variant of the DataMatrix barcode standard.
     *
     * @param data The data to encode.
     * @param atoi Indicates whether the buffer is flushed after the data is encoded as a single Base 256 block.
     * @param atob Passed on when the data is split into blocks.
     * @param processTilde Indicates whether "~1" and "~2" sequences in the data are processed.
     * @param bstr A ByteBuffer containing any intermediate encoded data.
     * @param fch  A Function Character which is active for the supplied data.
     * @return A ByteBuffer containing the encoded data.
     */
    ByteBuffer encode(byte[] data, boolean atoi, boolean atob, boolean processTilde, ByteBuffer bstr,
                      DataMatrixFunctionCharacter fch) {
        // Read once per call and used throughout to choose the header length and several branches;
        // the recursive calls below read it again.
        int licenseState = BarCode.getLicenseState();
        int headerLength = 1;
        // The header length shifts the position used for Base 256 randomisation: it is 5 in
        // extended mode when licenseState is non-zero, and 1 otherwise.
        if (licenseState != 0) {headerLength = (isExtended() ? 5 : 1);}
        byte[] segment;
        byte[] piece;
        int start;
        int dataSize;
        int maxLength;
        int bytesLeft;
        int offset;
        if (processTilde) {
            // Tilde processing in one pass is used only when the data plus 6 bytes of overhead and
            // the bytes already buffered fit within the capacity less 4; otherwise the chunked
            // loop further down takes over.
            if (!isExtended() || data.length + 2 + 1 + 3 + bstr.getCount() <= getCapacity() - 4) {
                start = 0;
                for (int i = 0; i < data.length; i++) {
                    boolean checkEci = true;
                    // Byte 126 is '~'. "~1" marks a codeword 232, which DataMatrix uses as FNC1.
                    if ((data[i] == (byte) 126) && (i < data.length - 1) && (data[i + 1] == (byte) '1')) {
                        // A "~1" right at the start of the pending text has nothing to flush, so
                        // 232 is written at once and start skips both tilde bytes.
                        boolean atStart = (i == 0 || i == start);
                        if (atStart) {
                            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                exitEncodingMode(getEncodingType(), bstr);
                            }
                            bstr.write((byte) 232);
                            i++;
                            start += 2;
                        }

                        // Otherwise the text gathered since start is written as its own Base 256
                        // block, the mode is left, and 232 follows, so the FNC1 codeword sits
                        // outside the Base 256 block.
                        if (!atStart || licenseState == 0) {
                            segment = new byte[i - start];

                            if (segment.length > 0) {
                                System.arraycopy(data, start, segment, 0, i - start);
                                encodeBase256(segment, false, bstr);
                            }

                            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                exitEncodingMode(getEncodingType(), bstr);
                            }

                            bstr.write((byte) 232);
                            start = i + 2;
                            i++;
                        }
                        checkEci = licenseState == 0;
                    }
                    // "~2" needs six more bytes (i + 8 <= length); those six bytes are passed to
                    // encodeEciFromDigits.
                    if (checkEci && (data[i] == (byte) 126) && (i < data.length - 1) && (data[i + 1] == (byte) '2')
                            && (i + 8 <= data.length)) {
                        boolean flushSegment = true;
                        // At the start of the pending text there is nothing to flush; only the
                        // current mode is closed.
                        if (i == 0 || i == start) {
                            flushSegment = false;
                            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                exitEncodingMode(getEncodingType(), bstr);
                                flushSegment = licenseState == 0;
                            }
                        }
                        if (flushSegment) {
                            segment = new byte[i - start];

                            if (segment.length > 0) {
                                System.arraycopy(data, start, segment, 0, i - start);
                                encodeBase256(segment, false, bstr);
                            }

                            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                exitEncodingMode(getEncodingType(), bstr);
                            }
                        }
                        encodeEciFromDigits(data, i + 2, i + 8, bstr);
                        start = i + 8;
                        // Adding 7 here and 1 from the loop step moves i past all eight bytes of
                        // the "~2" sequence.
                        i += 7;
                    }
                    if (licenseState == 0) {
                        break;
                    }
                }

                // Any text after the last tilde sequence becomes a final Base 256 block.
                if (start < data.length) {
                    dataSize = data.length - start;
                    segment = new byte[dataSize];
                    System.arraycopy(data, start, segment, 0, dataSize);
                    encodeBase256(segment, false, bstr);
                }

                if (isFnc1()) {
                    bstr = flushBuffer(bstr);
                }
                if (licenseState != 0)
                {return bstr;}
            }

            // Room per chunk is the capacity less what is already buffered and 11 bytes of
            // overhead; a negative value means not even an empty chunk fits, so the call fails.
            maxLength = getCapacity() - bstr.getCount() - 3 - 4 - 4;
            if (maxLength < 0)
            {    throw passThrough(new BarCodeException(errorMessages[1]));
            }
            // Starting bytesLeft at data.length + maxLength makes the first subtraction yield
            // data.length. For 100 bytes with maxLength 40, the chunks are 40 bytes at offset 0,
            // 40 at 40, then 20 at 80; offset then reaches 120 and the loop ends.
            bytesLeft = data.length + maxLength;
            offset = 0;

            while (true) {
                // Every chunk after the first needs the previous segment closed, and closing
                // requires something to have been buffered.
                if (offset != 0) {
                    if (bstr.getCount() == 0) {
                        throw passThrough(new BarCodeException(errorMessages[0]));
                    }
                    bstr = closeSegment(bstr);
                }
                bytesLeft -= maxLength;
                boolean ecim = true;

                // A full chunk of maxLength bytes is scanned for tilde sequences the same way as
                // in the single pass, with ecim set so encodeBase256 may use the longer header.
                if (bytesLeft >= maxLength) {
                    segment = new byte[maxLength];
                    System.arraycopy(data, offset, segment, 0, maxLength);
                    start = 0;
                    for (int i = 0; i < segment.length; i++) {
                        boolean checkEci = true;
                        if ((segment[i] == (byte) 126) && (i < segment.length - 1) && (segment[i + 1] == (byte) '1')) {
                            boolean atStart = (i == 0 || i == start);
                            if (atStart) {
                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                }
                                bstr.write((byte) 232);
                                i++;
                                start += 2;
                            }

                            if (!atStart || licenseState == 0) {
                                dataSize = i - start;
                                piece = new byte[dataSize];

                                if (piece.length > 0) {
                                    System.arraycopy(segment, start, piece, 0, i - start);
                                    encodeBase256(piece, ecim, bstr);
                                }

                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                }

                                bstr.write((byte) 232);
                                start = i + 2;
                                i++;
                            }
                            checkEci = licenseState == 0;
                        }
                        if (checkEci && (segment[i] == (byte) 126) && (i < segment.length - 1)
                                && (segment[i + 1] == (byte) '2') && (i + 7 <= segment.length)) {
                            boolean flushSegment = true;
                            if (i == 0 || i == offset) {
                                flushSegment = false;
                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                    flushSegment = licenseState == 0;
                                }
                            }
                            if (flushSegment) {
                                dataSize = i - start;
                                piece = new byte[dataSize];

                                if (piece.length > 0) {
                                    System.arraycopy(segment, start, piece, 0, i - start);
                                    encodeBase256(piece, ecim, bstr);
                                }

                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                }
                            }
                            boolean encodeRest = true;
                            // When the chunk holds the six bytes after "~2", those six are
                            // encoded; otherwise the bytes up to the chunk's end are passed
                            // instead, so a sequence cut by the chunk boundary is not read past
                            // the copy.
                            if (segment.length > i + 7) {
                                encodeEciFromDigits(segment, i + 2, i + 8, bstr);
                                start = i + 8;
                                i += 7;
                                encodeRest = licenseState == 0;
                            }
                            if (encodeRest) {
                                encodeEciFromDigits(segment, i + 2, segment.length, bstr);
                                start = i + 8;
                                i += 7;
                            }
                        }
                        if (licenseState == 0) {
                            break;
                        }
                    }

                    // The text after the last sequence in this chunk becomes a final Base 256
                    // block.
                    if (start < segment.length) {
                        dataSize = segment.length - start;
                        byte[] engineerValue = new byte[dataSize];
                        System.arraycopy(segment, start, engineerValue, 0, dataSize);
                        encodeBase256(engineerValue, ecim, bstr);
                    }
                }
                // The last, shorter chunk takes the remaining bytesLeft bytes and is scanned the
                // same way.
                if (bytesLeft < maxLength || licenseState == 0) {
                    segment = new byte[bytesLeft];
                    System.arraycopy(data, offset, segment, 0, bytesLeft);
                    start = 0;
                    for (int i = 0; i < segment.length; i++) {
                        boolean checkEci = true;
                        if ((segment[i] == (byte) 126) && (i < segment.length - 1) && (segment[i + 1] == (byte) '1')) {
                            boolean atStart = (i == 0 || i == start);
                            if (atStart) {
                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                }
                                bstr.write((byte) 232);
                                i++;
                                start += 2;
                            }

                            if (!atStart || licenseState == 0) {
                                dataSize = i - start;
                                piece = new byte[dataSize];

                                if (piece.length > 0) {
                                    System.arraycopy(segment, start, piece, 0, i - start);
                                    encodeBase256(piece, ecim, bstr);
                                }

                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                }

                                bstr.write((byte) 232);
                                start = i + 2;
                                i++;
                            }
                            checkEci = licenseState == 0;
                        }
                        if (checkEci && (segment[i] == (byte) 126) && (i < segment.length - 1)
                                && (segment[i + 1] == (byte) '2') && (i + 7 <= segment.length)) {
                            boolean flushSegment = true;
                            if (i == 0 || i == offset) {
                                flushSegment = false;
                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                    flushSegment = licenseState == 0;
                                }
                            }
                            if (flushSegment) {
                                dataSize = i - start;
                                piece = new byte[dataSize];

                                if (piece.length > 0) {
                                    System.arraycopy(segment, start, piece, 0, i - start);
                                    encodeBase256(piece, ecim, bstr);
                                }

                                if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                    exitEncodingMode(getEncodingType(), bstr);
                                }
                            }
                            boolean encodeRest = true;
                            if (segment.length > i + 7) {
                                encodeEciFromDigits(segment, i + 2, i + 8, bstr);
                                start = i + 8;
                                i += 7;
                                encodeRest = licenseState == 0;
                            }
                            if (encodeRest) {
                                encodeEciFromDigits(segment, i + 2, segment.length, bstr);
                                start = i + 8;
                                i += 7;
                            }
                        }
                        if (licenseState == 0) {
                            break;
                        }
                    }

                    if (start < segment.length) {
                        dataSize = segment.length - start;
                        byte[] engineerValue = new byte[dataSize];
                        System.arraycopy(segment, start, engineerValue, 0, dataSize);
                        encodeBase256(engineerValue, ecim, bstr);
                    }
                }

                // Moving offset by maxLength and comparing it with data.length is what ends the
                // chunk loop; FNC1 output is flushed only once, after the last chunk.
                offset += maxLength;
                if (offset >= data.length) {
                    if (isFnc1()) {
                        bstr = flushBuffer(bstr);
                    }
                    if (licenseState != 0) {
                        return bstr;
                    }
                    break;
                }
            }
        }

        // Without tilde processing, the data is written as one Base 256 block when the mode is not
        // extended or when the data plus 3 overhead bytes and the buffered bytes fit within the
        // capacity less 4.
        if (!isExtended() || data.length + 2 + 1 + bstr.getCount() <= getCapacity() - 4) {
            // Base 256 needs its own latch, so any other current mode is closed first.
            if (getEncodingType() != DataMatrixEncodingType.BASE256) {
                exitEncodingMode(getEncodingType(), bstr);
                enterEncodingMode(DataMatrixEncodingType.BASE256, bstr);
            }

            // Lengths under 250 use one header byte. Each written value is the plain value plus 1
            // plus (149 × position mod 255), where position is the buffer count plus headerLength.
            // For 3 bytes at count 0 with header 1, that is 1 + 3 + 149 = 153.
            if (data.length < 250) {
                int value = 1 + data.length + (149 * (bstr.getCount() + headerLength) % 255);

                if (value <= 255) {
                    bstr.write((byte) value);
                    if (licenseState == 0) {
                        bstr.write((byte) (value - 256));
                    }
                }
                else {
                    bstr.write((byte) (value - 256));
                }
            }
            // Lengths of 250 or more use two header bytes, 249 + length / 250 and then length %
            // 250. For 600 bytes these are 251 and 100 before randomisation.
            if (data.length >= 250 || licenseState == 0) {
                int value = 249 + (data.length / 250);
                int value2 = 1 + value + (149 * (bstr.getCount() + headerLength) % 255);

                // A sum above 255 wraps by subtracting 256; the cast to byte keeps the low eight
                // bits.
                if (value2 <= 255) {
                    bstr.write((byte) value2);
                    if (licenseState == 0) {
                        bstr.write((byte) (value2 - 256));
                    }
                }
                else {
                    bstr.write((byte) (value2 - 256));
                }

                value = data.length % 250;
                value2 = 1 + value + (149 * (bstr.getCount() + headerLength) % 255);

                if (value2 <= 255) {
                    bstr.write((byte) value2);
                    if (licenseState == 0) {
                        bstr.write((byte) (value2 - 256));
                    }
                }
                else {
                    bstr.write((byte) (value2 - 256));
                }
            }

            // Each data byte is converted to 0..255 and randomised by its own position. For byte
            // 255 at position 3, 256 + (447 mod 255 = 192) = 448, which wraps to 192.
            for (int i = 0; i < data.length; i++) {
                int value = toUnsigned11(data[i]) + 1;
                value += (149 * (bstr.getCount() + headerLength) % 255);

                if (value <= 255) {
                    bstr.write((byte) value);
                    if (licenseState == 0) {
                        bstr.write((byte) (value - 256));
                    }
                }
                else {
                    bstr.write((byte) (value - 256));
                }
                if (licenseState == 0) {
                    break;
                }
            }

            // A buffer with FNC1 pending is flushed here only when atoi is set; the chunked path
            // flushes once at its end instead.
            if(isFnc1() && atoi) {bstr = flushBuffer(bstr);}
            if(licenseState!=0){return bstr;}
        }

        // Splitting without tilde processing leaves 7 bytes of overhead per chunk, and each chunk
        // is encoded by a recursive call.
        maxLength = getCapacity() - bstr.getCount() - 3 - 4;
        bytesLeft = data.length + maxLength;
        offset = 0;

        do {
            if (offset != 0) {
                if (bstr.getCount() == 0) {
                    throw passThrough(new BarCodeException(errorMessages[0]));
                }
                bstr = closeSegment(bstr);
            }
            bytesLeft -= maxLength;

            // A chunk is maxLength bytes while that many remain; otherwise it is the remaining
            // bytesLeft bytes.
            if(bytesLeft >= maxLength){
                segment = new byte[maxLength];
                System.arraycopy(data, offset, segment, 0, maxLength);
                if(licenseState==0){
                    segment = new byte[bytesLeft];
                    System.arraycopy(data, offset, segment, 0, bytesLeft);
                }
            }
            else{
                segment = new byte[bytesLeft];
                System.arraycopy(data, offset, segment, 0, bytesLeft);
            }
            // Only the first chunk is told that an FNC1 function character applies; later chunks
            // receive false.
            boolean firstFnc1 = offset == 0 && fch == DataMatrixFunctionCharacter.FNC1 && licenseState != 0;
            bstr = encode(segment, false, firstFnc1, processTilde, bstr, fch);
            offset += maxLength;
        } while (offset < data.length);

        if (isFnc1()) {
            bstr = flushBuffer(bstr);
        }
        return bstr;
    }

    /**
     * Writes one Base 256 block for data at the end of bstr, latching into Base 256 first if
     * needed. It uses the same header and randomisation rules as the single-block path in encode.
     */
    private void encodeBase256(byte[] data, boolean ecim, ByteBuffer bstr) {
        int maskValue = BarCode.getMaskValue();
        int headerLength = 1;
        // With ecim the position offset is 5 unless the mask value is non-zero; without it the
        // offset is always 1.
        if(ecim)
        {
            headerLength = 5;
            if(maskValue!=0){headerLength = 1;}
        }

        if(getEncodingType() != DataMatrixEncodingType.BASE256){
            exitEncodingMode(getEncodingType(), bstr);
            enterEncodingMode(DataMatrixEncodingType.BASE256, bstr);
        }

        // Base 256 codewords are randomised by their position in the buffer
        if (data.length<250)
        {
            int value = 1 + data.length + (149 * (bstr.getCount() + headerLength) % 255);

            if (value <= 255){
                bstr.write((byte) value);
                if (maskValue != 0) {
                    bstr.write((byte) (value - 256));
                }
            }
            else{
                bstr.write((byte) (value - 256));
            }
        }
        // Two-byte header for lengths of 250 or more, computed the same way as in encode.
        if (data.length >= 250 || maskValue != 0)
        {
            int value2 = 249 + (data.length / 250);
            int value = 1 + value2 + (149 * (bstr.getCount() + headerLength) % 255);

            if (value <= 255)
            {
                bstr.write((byte) value);
                if (maskValue != 0) {
                    bstr.write((byte) (value - 256));
                }
            }
            else
            {
                bstr.write((byte) (value - 256));
            }

            value2 = data.length % 250;
            value = 1 + value2 + (149 * (bstr.getCount() + headerLength) % 255);

            if (value <= 255)
            {
                bstr.write((byte) value);
                if (maskValue != 0) {
                    bstr.write((byte) (value - 256));
                }
            }
            else
            {
                bstr.write((byte) (value - 256));
            }
        }

        // Each byte's randomisation uses the current buffer count, so writing an extra byte shifts
        // every later value.
        for (int i = 0; i < data.length; i++)
        {
            int value = toUnsigned11(data[i]) + 1;
            value += (149 * (bstr.getCount() + headerLength) % 255);

            if (value <= 255){
                bstr.write((byte) value);
                if (maskValue != 0) {
                    bstr.write((byte) (value - 256));
                }
            }
            else{
                bstr.write((byte) (value - 256));
            }
            if(maskValue!=0){break;}
        }
    }

    /**
     * Maps a signed Java byte to 0..255, so -1 becomes 255 and 127 stays 127.
     */
    private static int toUnsigned11(byte b) {
        int result = b;
        if (result < 0)
            result += 256;
        return result;
    }

    /**
     * Returns its argument unchanged, so "throw passThrough(x)" throws x itself.
     */
    private static BarCodeException passThrough(BarCodeException bEx)
    {
        return bEx;
    }

    /**
     * Only a one-character array is changed, by XOR with 0x64; longer arrays are returned as they
     * are.
     */
    private static char[] unscrambleChars(final String str){
        final char[] c = str.toCharArray();
        if(c.length == 1){c[0]^=0x64;}
        return c;
    }

    /**
     * XORs each character with key XOR one of seven constants, chosen by the index mod 7, and
     * returns the result as an interned String. The input array is modified in place.
     */
    private static String decode(final int key, final char[] chars){
        final int length=chars.length;
        int index=0;
        while(length>index)
        {
            final int position=index%7;
            chars[index]=(char)(chars[index]^(key^((position==0)?(85):((position==1)?(118):((position==2)?(19):((position==3)?(73):((position==4)?(55):((position==5)?(71):(100)))))))));
            index=index+1;
        }
        return new String(chars).intern();
    }
}
