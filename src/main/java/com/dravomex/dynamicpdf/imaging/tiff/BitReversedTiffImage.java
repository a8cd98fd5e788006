/*
 * Copies a TIFF image's strip bytes into one contiguous buffer and later writes that buffer as a
 * PDF image object. For palette images it also writes a second object holding the color map. The
 * constructor does all reading from the TiffInputReader, including the optional reverseBitOrder
 * pass on the finished buffer. draw uses only the stored bytes and the TiffImageData it was given,
 * and rejects photometric values 4, 6 and any it does not handle.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BitReversedTiffImage extends TiffImageBase {
    private TiffImageData imageData;
    /**
     * Strip bytes joined in strip order. The constructor fills this once, and draw writes it
     * unchanged as the stream of the image object.
     */
    private byte[] compressedData = null;
    /**
     * Raw bytes of tag 320 when present, otherwise null; when null, draw writes no second object.
     */
    private byte[] colorMap = null;

    public BitReversedTiffImage(TiffImageData data, TiffInputReader input) {
        super();
        imageData = data;

        boolean reverseOrder = false;
        int[] stripOffsets = null;
        int[] stripByteCounts = null;

        // Palette images need a second PDF object for the color map, so two objects are reserved
        // before any tag is read.
        if (data.getPhotometric() == 3) data.setRequiredPdfObjects(2);

        // In TIFF, tag 266 (FillOrder) with value 2 stores the lowest bit first. Any other value,
        // or no tag at all, leaves the bytes as read.
        if (input.moveTo(266)) reverseOrder = (input.readShort() == 2);
        if (input.moveTo(273)) stripOffsets = input.readArray();
        if (input.moveTo(279)) stripByteCounts = input.readArray();
        if (input.moveTo(320)) colorMap = input.readBytes();

        // Each offset needs a matching count, so fewer counts than offsets, or either array
        // missing, is rejected before any allocation.
        if (stripOffsets == null || stripByteCounts == null || stripByteCounts.length < stripOffsets.length)
            throw new ImageParsingException("Invalid TIFF strip data.");

        // The sum is kept in a long so that totals beyond Integer.MAX_VALUE, such as two counts of
        // 1.5 billion, fail the check below instead of wrapping on the cast.
        long totalBytes = 0;
        for (int i = 0; i < stripByteCounts.length; i++) {
            if (stripByteCounts[i] < 0)
                throw new ImageParsingException("Invalid TIFF strip byte count.");
            totalBytes += stripByteCounts[i];
        }
        if (totalBytes > Integer.MAX_VALUE)
            throw new ImageParsingException("Invalid TIFF strip data.");
        int bytesStored = (int) totalBytes;

        compressedData = new byte[bytesStored];
        // bytesStored now serves as the write position, so each strip lands directly after the
        // previous one: counts 100 and 40 put the second strip at index 100.
        bytesStored = 0;

        for (int i = 0; i < stripOffsets.length; i++) {
            input.readInto(stripOffsets[i], compressedData, bytesStored, stripByteCounts[i]);
            bytesStored += stripByteCounts[i];
        }

        // Reversal runs once over the whole buffer, after every strip has been copied.
        if (reverseOrder) reverseBitOrder(compressedData);
    }

    /**
     * The image object is written first and the color map object second. This order matters
     * because the palette entry refers to the object number that follows.
     */
    public void draw(DocumentWriter w) {
        w.writeBeginObject();
        w.write(strings[15]);
        w.write(strings[9]);

        if (imageData.getInterpolate()) w.write(strings[17]);
        w.write(strings[7] + imageData.getWidth());
        w.write(strings[8] + imageData.getHeight());
        // Only the first bits-per-sample entry is written, so every sample is emitted at that one
        // depth.
        w.write(strings[0] + imageData.getBitsPerSample()[0]);

        switch (imageData.getPhotometric()) {
            case 0:
                w.write(strings[3]);
                w.write(strings[13]);
                break;
            case 1:
                w.write(strings[13]);
                break;
            case 3:
                // The color map holds three bytes per entry, so a 768-byte map gives 255 as the
                // highest index. getNextObject is read before the map object is begun below.
                w.write(strings[2] + (colorMap.length / 3 - 1) + " " + w.getNextObject() + strings[12]);
                break;
            case 2:
                w.write(strings[4]);
                break;
            case 6:
                // Photometric 6 and 4 and any unlisted value throw after writeBeginObject has
                // already run, so output stops midway through the object.
                throw new ImageParsingException(strings[1]);
            case 5:
                w.write(strings[11]);
                break;
            case 8:
                w.write(strings[6]);
                break;
            case 4:
                throw new ImageParsingException(strings[5]);
            default:
                throw new ImageParsingException(strings[18]);
        }

        w.write(strings[14] + compressedData.length + strings[16]);
        w.writeStream(compressedData, compressedData.length, true);
        w.writeEndObject();

        // Written after writeEndObject so that it becomes the object whose number the palette
        // entry referred to.
        if (colorMap != null) {
            w.writeBeginObject();
            w.write(strings[10] + colorMap.length);
            w.write(strings[16]);
            w.writeStream(colorMap, colorMap.length, true);
            w.writeEndObject();
        }
    }

    /**
     * Applies an extra XOR only to single-character input; every other string passes through
     * unchanged into decode.
     */
    private static char[] prepare(String value) {
        char[] stringChars = value.toCharArray();
        if (stringChars.length == 1) {
            stringChars[0] = (char)(stringChars[0] ^ 82);
        }
        return stringChars;
    }

    /**
     * XORs each character with a key that repeats every five positions, then interns the result.
     */
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char)(encoded[i] ^ (char)(i % 5 == 0 ? 93 : i % 5 == 1 ? 91 : i % 5 == 2 ? 46 : i % 5 == 3 ? 6 : 82));
        }
        return new String(encoded).intern();
    }

    /**
     * Built once when the class loads. draw picks entries by index, so reordering this array
     * changes what each write emits.
     */
    private static String[] strings = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
    };
}
