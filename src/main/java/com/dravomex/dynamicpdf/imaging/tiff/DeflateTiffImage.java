/*
 * Reads the strips of a TIFF image and passes each one, with its expected decoded size, to
 * DataBlock. The results are gathered into one pixel buffer of width times height times samples
 * per pixel bytes, which the constructor then recompresses with java.util.zip.Deflater. draw
 * writes a PDF image object whose entries depend on the photometric value and on whether tag 317
 * asked for the horizontal predictor. For palette images it then writes a color map object. All
 * reading happens in the constructor, so draw only emits stored bytes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.compression.DataBlock;

import java.util.zip.Deflater;

public class DeflateTiffImage extends TiffImageBase {
    private TiffImageData imageData;
    private TiffInputReader reader;
    /**
     * The Deflater output trimmed to its exact length; this is the stream written by draw.
     */
    private byte[] compressedData = null;
    /**
     * Raw bytes of tag 320, or null when absent; a null value means draw writes no second object.
     */
    private byte[] colorMap = null;
    /**
     * Taken from tag 278. It stays 0 when the tag is absent, and the constructor then rejects the
     * image.
     */
    private int rowsPerStrip;
    /**
     * Bytes per pixel in the decoded buffer, set by the switch below. It sizes both the whole
     * buffer and each strip's expected length.
     */
    private int samplesPerPixel;
    /**
     * True only when tag 317 (Predictor in TIFF) equals 2. draw then writes one extra entry in
     * every supported branch.
     */
    private boolean horizontalPredictor;

    public DeflateTiffImage(TiffImageData data, TiffInputReader input) {
        super();
        reader = input;
        imageData = data;
        boolean reverseOrder = false;
        int[] stripOffsets = null;
        int[] stripByteCounts = null;

        if (data.getPhotometric() == 3) data.setRequiredPdfObjects(2);

        if (input.moveTo(266)) reverseOrder = (input.readShort() == 2);
        if (input.moveTo(273)) stripOffsets = input.readArray();
        if (input.moveTo(278)) rowsPerStrip = input.readShortOrLong();
        if (input.moveTo(279)) stripByteCounts = input.readArray();
        if (input.moveTo(317)) horizontalPredictor = (input.readShort() == 2);
        if (input.moveTo(320)) colorMap = input.readBytes();

        // bytes per pixel in the decoded strips, by photometric interpretation
        switch (data.getPhotometric()) {
            case 3:
                data.setRequiredPdfObjects(2);
                samplesPerPixel = 1;
                break;
            case 2:
                samplesPerPixel = 3;
                break;
            case 0:
            case 1:
                samplesPerPixel = 1;
                break;
            case 8:
                samplesPerPixel = 3;
                break;
            case 4:
                throw new ImageParsingException(strings[23]);
            case 5:
                samplesPerPixel = 4;
                break;
            case 6:
                throw new ImageParsingException(strings[24]);
            default:
                throw new ImageParsingException(strings[5]);
        }

        // Computed as a long: a 50000 by 50000 RGB image needs 7.5 billion bytes, which would wrap
        // in int arithmetic but here fails the Integer.MAX_VALUE check. Negative dimensions fail
        // the check below zero.
        long pixelBytes = (long) data.getWidth() * data.getHeight() * samplesPerPixel;
        if (pixelBytes < 0 || pixelBytes > Integer.MAX_VALUE || rowsPerStrip <= 0
                || stripOffsets == null || stripByteCounts == null
                || stripByteCounts.length < stripOffsets.length)
            throw new ImageParsingException("Invalid TIFF image dimensions or strip data.");

        // Zero-filled, so any pixels that no strip covers stay 0 in the compressed output.
        byte[] tempData = new byte[(int) pixelBytes];
        DataBlock readData;
        int dataPosition = 0;

        for (int i = 0; i < stripOffsets.length; i++) {
            if (stripByteCounts[i] < 0)
                throw new ImageParsingException("Invalid TIFF strip byte count.");
            byte[] stripData = new byte[stripByteCounts[i]];
            input.readInto(stripOffsets[i], stripData, 0, stripByteCounts[i]);

            // Only the last strip may hold fewer rows. With height 100 and 32 rows per strip, the
            // strips hold 32, 32, 32 and 4 rows; at width 10 and 3 samples the last expects 120
            // bytes and the others 960.
            if (i == stripOffsets.length - 1 && data.getHeight() % rowsPerStrip != 0)
                readData = new DataBlock(stripData, data.getWidth() * (data.getHeight() % rowsPerStrip) * samplesPerPixel);
            else
                readData = new DataBlock(stripData, data.getWidth() * rowsPerStrip * samplesPerPixel);
            // Each strip's result must fit in the space still left in tempData, which keeps
            // arraycopy from running past the end when strips yield more than the image needs.
            if (readData.getLength() < 0 || readData.getLength() > tempData.length - dataPosition)
                throw new ImageParsingException("Invalid TIFF strip data.");
            System.arraycopy(readData.getData(), 0, tempData, dataPosition, readData.getLength());
            dataPosition += readData.getLength();
        }
        // The whole pixel buffer is compressed in one pass. finish is called before deflate so
        // that the single call can also emit the end of the stream.
        Deflater d = new Deflater();
        d.setInput(tempData, 0, tempData.length);
        d.finish();

        // room for the worst-case deflate expansion
        int sizeEstimate = (int)(tempData.length * 1.002f + 12);
        byte[] compressed = new byte[sizeEstimate];

        // deflate returns the number of bytes produced, and compressedData is cut to exactly that
        // many.
        int len = d.deflate(compressed);
        compressedData = new byte[len];
        System.arraycopy(compressed, 0, compressedData, 0, len);
    }

    /**
     * The image object comes first and the color map object second, so the palette entry's
     * reference to the next object number lands on the map.
     */
    public void draw(DocumentWriter w) {
        w.writeBeginObject();
        w.write(strings[15]);
        w.write(strings[17]);

        if (imageData.getInterpolate()) w.write(strings[10]);
        w.write(strings[7] + imageData.getWidth());
        w.write(strings[8] + imageData.getHeight());
        // Only the first bits-per-sample entry is written, so all samples share that depth.
        w.write(strings[11] + imageData.getBitsPerSample()[0]);

        switch (imageData.getPhotometric()) {
            case 0:
            case 1:
                w.write(strings[0]);
                w.write(strings[19]);
                // The predictor entry is written only when tag 317 requested it, and always before
                // the width entry that follows.
                if (horizontalPredictor) w.write(strings[20]);
                // The prefix written before the width depends on the branch. Branches 0, 1 and 3
                // use one prefix, 2 and 8 another, and 5 a third, matching the 1, 3 and 4 samples
                // per pixel chosen in the constructor.
                w.write(strings[4] + imageData.getWidth() + strings[1]);
                break;
            case 8:
                w.write(strings[14]);
                w.write(strings[19]);
                if (horizontalPredictor) w.write(strings[20]);
                w.write(strings[18] + imageData.getWidth() + strings[1]);
                break;
            case 3:
                // Three bytes per color map entry, so a 768-byte map gives 255 as the highest
                // index. getNextObject is read before the map object is begun.
                w.write(strings[16] + (colorMap.length / 3 - 1) + " " + w.getNextObject() + strings[13]);
                w.write(strings[19]);
                if (horizontalPredictor) w.write(strings[20]);
                w.write(strings[4] + imageData.getWidth() + strings[1]);
                break;
            case 2:
                w.write(strings[12]);
                w.write(strings[19]);
                if (horizontalPredictor) w.write(strings[20]);
                w.write(strings[18] + imageData.getWidth() + strings[1]);
                break;
            case 5:
                w.write(strings[22]);
                w.write(strings[19]);
                if (horizontalPredictor) w.write(strings[20]);
                w.write(strings[2] + imageData.getWidth() + strings[1]);
                break;
            // The constructor already throws for 4, 6 and unknown values, so this branch runs only
            // if imageData's photometric value has changed since then.
            case 4:
            case 6:
            default:
                throw new ImageParsingException(strings[5]);
        }

        w.write(strings[6]);
        w.write(strings[3] + compressedData.length + strings[21]);
        w.writeStream(compressedData, compressedData.length, true);
        w.writeEndObject();

        // Written after writeEndObject so that it becomes the object the palette entry pointed at.
        if (colorMap != null) {
            w.writeBeginObject();
            w.write(strings[9] + colorMap.length);
            w.write(strings[21]);
            w.writeStream(colorMap, colorMap.length, true);
            w.writeEndObject();
        }
    }

    /**
     * Applies an extra XOR only when the input is a single character.
     */
    private static char[] prepare(String value) {
        char[] stringChars = value.toCharArray();
        if (stringChars.length == 1) {
            stringChars[0] = (char)(stringChars[0] ^ 25);
        }
        return stringChars;
    }

    /**
     * XORs each character with a key that cycles every five positions, then interns the result.
     */
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char)(encoded[i] ^ (char)(i % 5 == 0 ? 5 : i % 5 == 1 ? 51 : i % 5 == 2 ? 117 : i % 5 == 3 ? 11 : 25));
        }
        return new String(encoded).intern();
    }

    /**
     * Filled once at class load. draw uses fixed indices, so entries must keep their positions.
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
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
    };
}
