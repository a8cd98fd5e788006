/*
 * Converts one TIFF image directory (IFD) into a Flate-compressed PDF image XObject, plus an
 * optional soft mask and an optional palette stream. The constructor reads the strip layout and
 * colour tags from the TiffIfd. It decodes each strip with LzwTiffDecoder and assembles
 * interleaved pixel bytes, splitting any extra alpha sample into its own buffer. Both buffers are
 * deflated and kept in fields. draw later writes the image dictionary from those fields and the
 * TiffImageData settings, then the mask and palette objects that follow it. Error messages come
 * from a static string table built when the class loads.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IccProfile;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwTiffDecoder;

import java.io.InputStream;
import java.util.zip.Deflater;

/**
 * Represents an image in a TIFF file.
 */
public class TiffImageObject extends TiffImageBase {

    // Fields
    private byte[] alphaData;
    /**
     * Deflated pixel bytes written as the main image stream by draw and returned by getImageData.
     */
    private byte[] imageData;
    /**
     * Set when the value read after the ExtraSamples tag equals 1, which in TIFF marks associated
     * (premultiplied) alpha.
     */
    private boolean alphaPremultiplied;
    /**
     * Raw ColorMap (tag 320) bytes; draw writes them as a separate stream and derives the Indexed
     * high value from their length.
     */
    private byte[] paletteData;
    /**
     * Source of width, height, bit depths, photometric interpretation and the count of PDF objects
     * this image needs.
     */
    private TiffImageData tiffData;
    /**
     * Rows per strip from tag 278. It is needed to size each strip's decoded output, including a
     * shorter last strip.
     */
    private int rowsPerStrip;
    private TiffIfd ifd;
    /**
     * Colour channels excluding alpha, derived from the photometric interpretation; a higher
     * SamplesPerPixel means an extra alpha sample.
     */
    private int componentCount;
    /**
     * True when the TIFF Predictor tag is 2 (horizontal differencing); draw then emits Predictor 2
     * in DecodeParms.
     */
    private boolean usesPredictor;
    /**
     * Embedded ICC profile from tag 34675. draw uses it only when its component count matches the
     * colour space being written.
     */
    private IccProfileInfo colorProfile;
    /**
     * Value found through the Exif sub-IFD offset; in the RGB case a value of 1 makes draw embed
     * an ICC profile loaded from a class resource.
     */
    private int exifValue;

    /**
     * PDF name tokens written by draw for the predictor key, filter names and the soft-mask key.
     */
    private static final byte[] predictorKey = new byte[] {};
    private static final byte[] flateFilterName = new byte[] {};
    private static final byte[] ccittFilterName = new byte[] {};
    private static final byte[] jpegFilterName = new byte[] {};
    private static final byte[] jpxFilterName = new byte[] {};
    private static final byte[] smaskKey = new byte[] {};

    /**
     * Message and resource-name table indexed by the exception and resource lookups below; filled
     * once by the static initializer.
     */
    private static final String[] strings;


    /**
     * Creates a TiffImageObject object from the tiffData and ifd.
     * 
     * @param tiffData The tiffData object containing image data.
     * @param ifd The ifd object containing the metadata for the image.
     */
    public TiffImageObject(final TiffImageData tiffData, final TiffIfd ifd) {
        // Work is done eagerly here, so a malformed or unsupported TIFF fails at construction
        // time, not during draw. The order is: validate bit depths, read the layout tags, pick
        // componentCount, decode strips into pixel (and alpha) buffers, then deflate.
        this.alphaData = null;
        this.imageData = null;
        this.alphaPremultiplied = false;
        this.paletteData = null;
        this.colorProfile = null;

        this.exifValue = 0;
        this.ifd = ifd;
        this.tiffData = tiffData;

        // 32-bit samples are rejected outright, before any tag is read.
        if (tiffData.getBitsPerSample()[0] == 32) {
            throw new ImageParsingException(strings[5]);
        }

        // Every sample must share the first sample's bit depth; for example 8,8,16 is rejected,
        // because later sizing multiplies a single depth by the component count.
        final int oneValue = tiffData.getBitsPerSample()[0];

        for (int sampleIndex = 1; sampleIndex < tiffData.getBitsPerSample().length; ++sampleIndex) {
            if (tiffData.getBitsPerSample()[sampleIndex] != oneValue) {
                throw new ImageParsingException(strings[4]);
            }
        }

        // Defaults match TIFF defaults when a tag is absent: normal fill order, chunky planar
        // configuration (1).
        int bitReverse = 0;
        int[] stripOffsets = null;
        int[] stripByteCounts = null;

        int planarConfig = 1;
        byte[][] strips = null;
        int exifOffset = 0;
        byte[] picMetric = null;

        // Palette images need a second PDF object for the colour table stream written at the end
        // of draw.
        if (tiffData.getPhotometric() == 3) {
            tiffData.setRequiredPdfObjects(2);
        }

        // FillOrder 2 means bits are stored least significant first, so each strip is bit-reversed
        // before decoding.
        if (ifd.moveTo(266)) {
            bitReverse = ((ifd.readShort() == 2) ? 1 : 0);
        }

        // StripOffsets and StripByteCounts give each compressed strip's position and size;
        // stripLength validates them against the file length.
        if (ifd.moveTo(273)) {
            stripOffsets = ifd.readIntArray();
        }

        if (ifd.moveTo(278)) {
            rowsPerStrip = ifd.readShortOrLong();
        }

        if (ifd.moveTo(279)) {
            stripByteCounts = ifd.readIntArray();
        }

        // PlanarConfiguration 2 stores each colour channel in its own strips; this is handled
        // below only for RGB.
        if (ifd.moveTo(284)) {
            planarConfig = ifd.readShort();
        }

        if (ifd.moveTo(317)) {
            usesPredictor = (ifd.readShort() == 2);
        }

        if (ifd.moveTo(320)) {
            paletteData = ifd.readInterleavedBytes();
        }

        // Tag 34665 is the Exif sub-IFD pointer; its offset is resolved after decoding, at the end
        // of the constructor.
        if (ifd.moveTo(34665)) {
            exifOffset = ifd.readLong();
        }

        if (ifd.moveTo(34675)) {
            picMetric = ifd.readByteValues();
        }

        ifd.moveBackTo(320);

        // A missing RowsPerStrip with a single strip means the whole image is one strip, for
        // example height 600 gives rowsPerStrip 600.
        if (rowsPerStrip == 0 && stripOffsets.length == 1) {
            rowsPerStrip = tiffData.getHeight();
        }

        // Planar strips are decoded into separate arrays first and interleaved after all strips
        // are read.
        if (planarConfig == 2) {
            strips = new byte[stripOffsets.length][];
        }

        // Maps the TIFF photometric interpretation to channel count: 0/1 grey, 2 RGB, 3 palette
        // index, 5 CMYK, 8 CIELab. Transparency masks (4), YCbCr (6) and any other value are
        // rejected.
        switch (tiffData.getPhotometric()) {
            case 0:
            case 1: {
                componentCount = 1;
                break;
            }
            case 2: {
                componentCount = 3;
                break;
            }
            case 3: {
                componentCount = 1;
                break;
            }
            case 4: {
                throw new ImageParsingException(strings[2]);
            }
            case 5: {
                componentCount = 4;
                break;
            }
            case 6: {
                throw new ImageParsingException(strings[1]);
            }
            case 8: {
                componentCount = 3;
                break;
            }
            default: {
                throw new ImageParsingException(strings[6]);
            }
        }

        byte[] pixelData = null;
        int pixelCount = 0;

        // More samples than colour channels means an extra (alpha) sample. It is accepted only for
        // RGB, CMYK and BlackIsZero grey, and only as exactly one extra sample; for example RGBA
        // has 4 samples against 3 channels.
        if (componentCount < tiffData.getSamplesPerPixel()) {
            if (tiffData.getPhotometric() == 2 || tiffData.getPhotometric() == 5 || tiffData.getPhotometric() == 1) {
                int samplesPerPixelDelta = tiffData.getSamplesPerPixel() - componentCount;

                if (samplesPerPixelDelta != 1) {
                    throw new ImageParsingException(strings[7]);
                }

                // ExtraSamples (tag 338) stays 0 when the tag is absent; in that case the alpha
                // channel is not emitted as a soft mask.
                int extraSamples = 0;

                if (ifd.moveTo(338)) {
                    extraSamples = ifd.readShort();
                }

                if (ifd.readShort() == 1) {
                    alphaPremultiplied = true;
                }

                // Buffer sizes depend on the photometric and bit-depth pair; a 16-bit alpha sample
                // takes two bytes per pixel, hence the factor 2.
                byte[] alphaBuffer = null;

                int alphaIndex = 0;

                if (tiffData.getPhotometric() == 2 && tiffData.getBitsPerSample()[0] == 16) {
                    alphaBuffer = new byte[tiffData.getWidth() * tiffData.getHeight() * 2];
                    pixelData = new byte[alphaBuffer.length * 3 * 2];
                }
                else if (tiffData.getPhotometric() == 2 && tiffData.getBitsPerSample()[0] == 8) {
                    alphaBuffer = new byte[tiffData.getWidth() * tiffData.getHeight()];
                    pixelData = new byte[alphaBuffer.length * 3];
                }
                else if (tiffData.getPhotometric() == 1 && tiffData.getBitsPerSample()[0] == 8) {
                    alphaBuffer = new byte[tiffData.getWidth() * tiffData.getHeight()];
                    pixelData = new byte[alphaBuffer.length * 2];
                }
                else if (tiffData.getPhotometric() == 5 && tiffData.getBitsPerSample()[0] == 16) {
                    alphaBuffer = new byte[tiffData.getWidth() * tiffData.getHeight() * 2];
                    pixelData = new byte[alphaBuffer.length * 4 * 2];
                }
                else if (tiffData.getPhotometric() == 5 && tiffData.getBitsPerSample()[0] == 8) {
                    alphaBuffer = new byte[tiffData.getWidth() * tiffData.getHeight()];
                    pixelData = new byte[alphaBuffer.length * 4];
                }

                // Alpha-carrying strips are decoded and then de-interleaved: colour bytes go to
                // pixelData and the alpha bytes to alphaBuffer, with pixelCount and alphaIndex
                // running across all strips.
                for (int stripIndex = 0; stripIndex < stripOffsets.length; ++stripIndex) {
                    int samplesPerPixel = tiffData.getSamplesPerPixel();
                    // The buffer length comes from StripByteCounts, or the rest of the file when
                    // that tag is absent.
                    byte[] stripBytes = new byte[stripLength(ifd, stripOffsets, stripByteCounts, stripIndex)];

                    ifd.readBytesAt(stripOffsets[stripIndex], stripBytes, 0, stripBytes.length);

                    if (bitReverse != 0) {
                        reverseBitOrder(stripBytes);
                    }

                    LzwTiffDecoder lzwTiffDecoder;

                    // When the height is not a multiple of rowsPerStrip, the last strip holds only
                    // the leftover rows. For example, height 100 with 16 rows per strip leaves 4
                    // rows, so the decoder expects width*4*samplesPerPixel bytes.
                    if (stripIndex == stripOffsets.length - 1 && tiffData.getHeight() % rowsPerStrip != 0) {
                        lzwTiffDecoder = new LzwTiffDecoder(stripBytes, tiffData.getWidth() * (tiffData.getHeight() % rowsPerStrip) * samplesPerPixel);
                    }
                    else {
                        lzwTiffDecoder = new LzwTiffDecoder(stripBytes, tiffData.getWidth() * rowsPerStrip * samplesPerPixel);
                    }

                    // The decoded strip is walked pixel by pixel. Each loop stops at the end of
                    // the strip data and, where checked, once the alpha buffer is full.
                    final byte[] data = lzwTiffDecoder.getData();
                    int dataIndex = 0;

                    // RGB pixels arrive as R,G,B,A; the three colour bytes are copied and the
                    // fourth goes to the alpha buffer.
                    if (tiffData.getPhotometric() == 2) {
                        while (dataIndex < data.length && alphaIndex < alphaBuffer.length) {
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            alphaBuffer[alphaIndex++] = data[dataIndex++];
                        }
                    }
                    else if (tiffData.getPhotometric() == 1) {
                        // Grey-plus-alpha pixels arrive as two bytes: grey value then alpha.
                        while (dataIndex < data.length && alphaIndex < alphaBuffer.length) {
                            pixelData[pixelCount++] = data[dataIndex++];
                            alphaBuffer[alphaIndex++] = data[dataIndex++];
                        }
                    }
                    else if (tiffData.getPhotometric() == 5 && tiffData.getBitsPerSample()[0] == 8) {
                        // For 8-bit CMYK with ExtraSamples 0, four colour bytes are kept and the
                        // fifth sample is skipped. That leaves dataIndex at the end, so the
                        // following loop copies nothing more from this strip.
                        if (extraSamples == 0) {
                            while (dataIndex < data.length) {
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                ++dataIndex;
                            }
                        }

                        // Otherwise each 5-byte CMYKA pixel contributes four colour bytes and one
                        // alpha byte.
                        while (dataIndex < data.length) {
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            alphaBuffer[alphaIndex++] = data[dataIndex++];
                        }
                    }
                    else if (tiffData.getBitsPerSample()[0] == 16) {
                        // Reached for 16-bit CMYK. Each pixel is 10 bytes: eight colour bytes
                        // (four 2-byte samples) and a 2-byte alpha, which is dropped when
                        // ExtraSamples is 0.
                        if (extraSamples == 0) {
                            while (dataIndex < data.length) {
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                pixelData[pixelCount++] = data[dataIndex++];
                                dataIndex += 2;
                            }
                        }

                        while (dataIndex < data.length && alphaIndex < alphaBuffer.length) {
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            pixelData[pixelCount++] = data[dataIndex++];
                            alphaBuffer[alphaIndex++] = data[dataIndex++];
                            alphaBuffer[alphaIndex++] = data[dataIndex++];
                        }

                    }
                }

                // The alpha buffer is kept only when ExtraSamples is non-zero; it then needs a
                // second PDF object for the soft-mask image.
                if (extraSamples != 0) {
                    tiffData.setRequiredPdfObjects(2);
                    alphaData = deflate(alphaBuffer, 0, alphaBuffer.length);
                }

            }
            else {
                throw new ImageParsingException(strings[0]);
            }
        }
        else {
            // Without extra samples, pixelData is sized from width, height, componentCount and bit
            // depth. bytesPerRow is used only for 1-bit images.
            int bytesPerRow = 0;

            if (tiffData.getBitsPerSample()[0] == 8) {
                pixelData = new byte[tiffData.getWidth() * tiffData.getHeight() * componentCount];
            }
            else if (tiffData.getBitsPerSample()[0] == 16) {
                pixelData = new byte[tiffData.getWidth() * tiffData.getHeight() * componentCount * 2];
            }
            else if (tiffData.getBitsPerSample()[0] == 1) {
                // 1-bit rows are padded to whole bytes; for example width 10 gives 10/8 = 1 plus 1
                // for the remainder, so 2 bytes per row.
                bytesPerRow = tiffData.getWidth() / 8;

                if (tiffData.getWidth() % 8 != 0) {
                    ++bytesPerRow;
                }

                pixelData = new byte[bytesPerRow * tiffData.getHeight()];

            }
            else if (tiffData.getBitsPerSample()[0] == 4) {
                // 4-bit images pack two samples per byte, so the total is halved.
                pixelData = new byte[tiffData.getWidth() * tiffData.getHeight() / 2 * componentCount];
            }

            // Each strip is read, optionally bit-reversed, and decoded with the expected byte
            // count for its rows and bit depth.
            for (int stripIndex = 0; stripIndex < stripOffsets.length; ++stripIndex) {
                byte[] stripBytes = new byte[stripLength(ifd, stripOffsets, stripByteCounts, stripIndex)];

                ifd.readBytesAt(stripOffsets[stripIndex], stripBytes, 0, stripBytes.length);

                if (bitReverse != 0) {
                    reverseBitOrder(stripBytes);
                }

                LzwTiffDecoder lzwTiffDecoder2 = null;

                // Last-strip sizing uses the leftover row count height % rowsPerStrip, as in the
                // alpha path; the 1-bit case sizes by bytesPerRow times rowsPerStrip.
                if (stripIndex == stripOffsets.length - 1 && tiffData.getHeight() % rowsPerStrip != 0) {
                    if (tiffData.getBitsPerSample()[0] == 8) {
                        lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, tiffData.getWidth() * (tiffData.getHeight() % rowsPerStrip) * componentCount);
                    }
                    else if (tiffData.getBitsPerSample()[0] == 16) {
                        lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, tiffData.getWidth() * (tiffData.getHeight() % rowsPerStrip) * componentCount * 2);
                    }
                    else if (tiffData.getBitsPerSample()[0] == 1) {
                        lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, bytesPerRow * rowsPerStrip);
                    }
                    else if (tiffData.getBitsPerSample()[0] == 4) {
                        lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, tiffData.getWidth() / 2 * (tiffData.getHeight() % rowsPerStrip) * componentCount);
                    }
                }
                else if (tiffData.getBitsPerSample()[0] == 8) {
                    lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, tiffData.getWidth() * rowsPerStrip * componentCount);
                }
                else if (tiffData.getBitsPerSample()[0] == 16) {
                    lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, tiffData.getWidth() * rowsPerStrip * componentCount * 2);
                }
                else if (tiffData.getBitsPerSample()[0] == 1) {
                    lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, bytesPerRow * rowsPerStrip);
                }
                else if (tiffData.getBitsPerSample()[0] == 4) {
                    lzwTiffDecoder2 = new LzwTiffDecoder(stripBytes, tiffData.getWidth() / 2 * rowsPerStrip * componentCount);
                }

                // Chunky data and non-RGB planar data are appended in strip order at pixelCount.
                // Planar RGB strips are stored separately for interleaving.
                if (planarConfig != 2 || tiffData.getPhotometric() != 2) {
                    System.arraycopy(lzwTiffDecoder2.getData(), 0, pixelData, pixelCount, lzwTiffDecoder2.getLength());
                    pixelCount += lzwTiffDecoder2.getLength();
                }
                else {
                    // In this branch pixelCount is still 0, so each strip's decoded bytes are
                    // copied to the start of its own array.
                    strips[stripIndex] = new byte[lzwTiffDecoder2.getLength()];
                    System.arraycopy(lzwTiffDecoder2.getData(), 0, strips[stripIndex], pixelCount, lzwTiffDecoder2.getLength());
                }
            }

            // Interleave the separate color planes into RGB triples
            if (planarConfig == 2 && tiffData.getPhotometric() == 2) {
                // Strips are taken as three equal groups (red, green, blue planes). With 6 strips,
                // plane index 0 combines strips 0, 2 and 4, and index 1 combines 1, 3 and 5. Byte
                // indices run over strips[0]'s length.
                for (int planeIndex = 0; planeIndex < stripOffsets.length / 3; ++planeIndex) {
                    for (int byteIndex = 0; byteIndex < strips[0].length; ++byteIndex) {
                        pixelData[pixelCount++] = strips[planeIndex][byteIndex];
                        pixelData[pixelCount++] = strips[planeIndex + stripOffsets.length / 3][byteIndex];
                        pixelData[pixelCount++] = strips[planeIndex + 2 * (stripOffsets.length / 3)][byteIndex];
                    }
                }
            }

        }

        // For multi-page 16-bit images each pair of bytes is swapped before compression, so [a,b]
        // becomes [b,a]; the loop advances two bytes per pass.
        if (tiffData.isMultiPage() && oneValue == 16) {
            final byte[] swapped = new byte[pixelData.length];
            for (int byteIndex = 0; byteIndex < pixelData.length; ++byteIndex) {
                swapped[byteIndex] = pixelData[byteIndex + 1];
                swapped[byteIndex + 1] = pixelData[byteIndex];
                ++byteIndex;
            }

            // Only the first pixelCount bytes are compressed, so unused tail space in an oversized
            // buffer is not written.
            imageData = deflate(swapped, 0, pixelCount);
        }
        else {
            imageData = deflate(pixelData, 0, pixelCount);
        }

        // The ICC profile is parsed last, after the pixel work succeeded.
        if (picMetric != null) {
            colorProfile = new IccProfileInfo(picMetric);
        }

        // An Exif offset of 0 means the tag was absent, leaving exifValue at 0.
        if (exifOffset != 0) {
            exifValue = ifd.findTagPairValue(exifOffset);
        }
    }

    /**
     * Compresses the given range with a single Deflater call after finish(), then copies just the
     * produced bytes into a new array.
     */
    private byte[] deflate(final byte[] input, final int offset, final int length) {
        final Deflater deflater = new Deflater();
        deflater.setInput(input, offset, length);
        deflater.finish();

        // The output buffer is about 0.2% larger than the input plus 12 bytes; for example 1000
        // input bytes give a 1014-byte buffer.
        final byte[] buffer = new byte[(int)(length * 1.002f + 12.0f)];
        final int deflate = deflater.deflate(buffer);

        // deflate returns how many bytes were written; the result is trimmed to exactly that
        // length.
        final byte[] result = new byte[deflate];
        System.arraycopy(buffer, 0, result, 0, deflate);

        return result;
    }

    /**
     * Returns the byte length of one compressed strip and validates it against the file so the
     * later read stays inside the file.
     */
    private static int stripLength(final TiffIfd ifd, final int[] stripOffsets, final int[] stripByteCounts, final int stripIndex) {
        final int fileLength = ifd.getFileLength();
        final int offset = stripOffsets[stripIndex];

        // An offset beyond the file length, or a negative one, is rejected before any read.
        if (offset < 0 || offset > fileLength) {
            throw new ImageParsingException("Strip offset lies outside the image file.");
        }

        // Without StripByteCounts the strip is assumed to run to the end of the file. For example,
        // length 5000 and offset 4000 give 1000.
        if (stripByteCounts == null) {
            return fileLength - offset;
        }

        // A missing entry, a negative count, or a count running past the end of the file is
        // rejected; for example offset 4000 with count 1500 in a 5000-byte file fails.
        if (stripIndex >= stripByteCounts.length || stripByteCounts[stripIndex] < 0 || stripByteCounts[stripIndex] > fileLength - offset) {
            throw new ImageParsingException("Strip byte count lies outside the image file.");
        }

        return stripByteCounts[stripIndex];
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravomex.dynamicpdf.imaging.tiff.TiffImageBase#getImageData()
     */
    @Override
    public byte[] getImageData() {
        // Returns the deflated pixel stream, not raw pixels.
        return imageData;
    }

    /**
     * Draws the image as a XObject.
     * 
     * @param documentWriter The writer that writes the document to output stream.
     */
    @Override
    public void draw(final DocumentWriter documentWriter) {
        // Writes the image XObject dictionary and stream, then the soft-mask object when alpha was
        // kept, then the palette stream when a ColorMap was read, in that order. The constructor
        // must already have filled the data fields.
        documentWriter.writeBeginObject();

        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(TiffImageBase.text_Type);
        documentWriter.writeName(TiffImageBase.text_XObject);
        documentWriter.writeName(TiffImageBase.text_Subtype);
        documentWriter.writeName(TiffImageBase.text_Image);

        if (tiffData.getInterpolate()) {
            documentWriter.writeName(TiffImageBase.text_Interpolate);
            documentWriter.writeBoolean(true);
        }

        documentWriter.writeName(TiffImageBase.text_Width);
        documentWriter.writeNumber(tiffData.getWidth());
        documentWriter.writeName(TiffImageBase.text_Height);
        documentWriter.writeNumber(tiffData.getHeight());
        documentWriter.writeName(TiffImageBase.text_BitsPerComponent);
        documentWriter.writeNumber(tiffData.getBitsPerSample()[0]);

        switch (tiffData.getPhotometric()) {
            case 0: {
                // WhiteIsZero inverts the grey scale with Decode [1 0], then deliberately falls
                // through to write the same grey colour space and DecodeParms as BlackIsZero.
                documentWriter.writeName(text_Decode);
                documentWriter.writeArrayOpen();
                documentWriter.writeNumber1();
                documentWriter.writeNumber0();
                documentWriter.writeArrayClose();
            }// fall through
            case 1: {
                documentWriter.writeName(text_ColorSpace);

                // An embedded ICC profile replaces DeviceGray only if it has one component; a
                // mismatched profile is ignored.
                if (colorProfile != null && colorProfile.getComponents() == 1) {
                    documentWriter.writeArrayOpen();
                    documentWriter.writeName(text_ICCBased);
                    documentWriter.writeReference(colorProfile.getProfile());
                    documentWriter.writeArrayClose();
                }
                else {
                    documentWriter.writeName(text_DeviceGray);
                }

                // DecodeParms carries Columns and optionally Predictor 2 so a PDF reader can undo
                // TIFF horizontal differencing on the Flate data.
                documentWriter.writeName(text_DecodeParms);
                documentWriter.writeArrayOpen();
                documentWriter.writeDictionaryOpen();

                if (usesPredictor) {
                    documentWriter.writeName(predictorKey);
                    documentWriter.writeNumber(2);
                }

                documentWriter.writeName(text_Columns);
                documentWriter.writeNumber(tiffData.getWidth());
                documentWriter.writeDictionaryClose();
                documentWriter.writeArrayClose();
                break;
            }
            // RGB prefers a 3-component embedded profile, then a profile loaded from a class
            // resource when exifValue is 1, and otherwise DeviceRGB.
            case 2: {
                documentWriter.writeName(text_ColorSpace);

                if (colorProfile != null && colorProfile.getComponents() == 3) {
                    documentWriter.writeArrayOpen();
                    documentWriter.writeName(text_ICCBased);
                    documentWriter.writeReference(colorProfile.getProfile());
                    documentWriter.writeArrayClose();
                }
                else if (exifValue == 1) {
                    // The resource is read fully into memory using available() as the size.
                    final String resourceName = strings[8];
                    InputStream stream = TiffImageObject.class.getResourceAsStream(resourceName);
                    byte[] array;

                    try {
                        array = new byte[stream.available()];
                        stream.read(array, 0, array.length);
                    }
                    catch (Exception ex) {
                        // Any failure here, including a missing resource, where
                        // getResourceAsStream returns null and available() throws, is wrapped in a
                        // GeneratorException.
                        throw new GeneratorException(strings[3] + ex);
                    }

                    // A new IccProfile is created from the resource bytes on each draw of such an
                    // image.
                    final IccProfile profile = new IccProfile(array);
                    documentWriter.writeArrayOpen();
                    documentWriter.writeName(text_ICCBased);
                    documentWriter.writeReference(profile);
                    documentWriter.writeArrayClose();
                }
                else {
                    documentWriter.writeName(text_DeviceRGB);
                }

                documentWriter.writeName(text_DecodeParms);
                documentWriter.writeArrayOpen();
                documentWriter.writeDictionaryOpen();

                if (usesPredictor) {
                    documentWriter.writeName(predictorKey);
                    documentWriter.writeNumber(2);
                }

                documentWriter.writeName(text_Colors);
                documentWriter.writeNumber(3);
                documentWriter.writeName(text_Columns);
                documentWriter.writeNumber(tiffData.getWidth());
                documentWriter.writeDictionaryClose();
                documentWriter.writeArrayClose();
                break;
            }
            // Palette images write an Indexed colour space over RGB, or over a 3-component ICC
            // profile, followed by the high index and a reference to the colour table stream.
            case 3: {
                documentWriter.writeName(text_ColorSpace);
                documentWriter.writeArrayOpen();
                documentWriter.writeName(text_Indexed);

                if (colorProfile != null && colorProfile.getComponents() == 3) {
                    documentWriter.writeArrayOpen();
                    documentWriter.writeName(text_ICCBased);
                    documentWriter.writeReference(colorProfile.getProfile());
                    documentWriter.writeArrayClose();
                }
                else {
                    documentWriter.writeName(text_DeviceRGB);
                }

                // The high index is the palette entry count minus one; 768 palette bytes give
                // 768/3 - 1 = 255.
                documentWriter.writeNumber(paletteData.length / 3 - 1);
                documentWriter.writeReference(documentWriter.getObjectNumber(1));
                documentWriter.writeArrayClose();
                documentWriter.writeName(text_DecodeParms);
                documentWriter.writeArrayOpen();
                documentWriter.writeDictionaryOpen();

                if (usesPredictor) {
                    documentWriter.writeName(predictorKey);
                    documentWriter.writeNumber(2);
                }

                documentWriter.writeName(text_Columns);
                documentWriter.writeNumber(tiffData.getWidth());
                documentWriter.writeDictionaryClose();
                documentWriter.writeArrayClose();
                break;
            }
            // CMYK uses a 4-component ICC profile when present, otherwise DeviceCMYK, with Colors
            // 4 in DecodeParms.
            case 5: {
                documentWriter.writeName(text_ColorSpace);

                if (colorProfile != null && colorProfile.getComponents() == 4) {
                    documentWriter.writeArrayOpen();
                    documentWriter.writeName(text_ICCBased);
                    documentWriter.writeReference(colorProfile.getProfile());
                    documentWriter.writeArrayClose();
                }
                else {
                    documentWriter.writeName(text_DeviceCMYK);
                }

                documentWriter.writeName(text_DecodeParms);
                documentWriter.writeArrayOpen();
                documentWriter.writeDictionaryOpen();

                if (usesPredictor) {
                    documentWriter.writeName(predictorKey);
                    documentWriter.writeNumber(2);
                }

                documentWriter.writeName(text_Colors);
                documentWriter.writeNumber(4);
                documentWriter.writeName(text_Columns);
                documentWriter.writeNumber(tiffData.getWidth());
                documentWriter.writeDictionaryClose();
                documentWriter.writeArrayClose();
                break;
            }
            // CIELab images are written with the Lab colour space and three colours, without
            // consulting any ICC profile.
            case 8: {
                documentWriter.writeName(text_ColorSpace);
                documentWriter.writeName(text_Lab);
                documentWriter.writeName(text_DecodeParms);
                documentWriter.writeArrayOpen();
                documentWriter.writeDictionaryOpen();

                if (usesPredictor) {
                    documentWriter.writeName(predictorKey);
                    documentWriter.writeNumber(2);
                }

                documentWriter.writeName(text_Colors);
                documentWriter.writeNumber(3);
                documentWriter.writeName(text_Columns);
                documentWriter.writeNumber(tiffData.getWidth());
                documentWriter.writeDictionaryClose();
                documentWriter.writeArrayClose();
                break;
            }
            default: {
                // Photometric values not handled above fail here as well; the constructor rejects
                // such values earlier.
                throw new ImageParsingException(strings[9]);
            }
        }

        // When a soft mask was kept, the image dictionary points to the object written right after
        // this one.
        if (alphaData != null) {
            documentWriter.writeName(smaskKey);
            documentWriter.writeReference(documentWriter.getObjectNumber(1));
        }

        // Both the pixel and mask streams are always Flate-compressed by deflate, so a single
        // Flate filter is declared.
        documentWriter.writeName(TiffImageBase.text_Filter);
        documentWriter.writeArrayOpen();
        documentWriter.writeName(flateFilterName);
        documentWriter.writeArrayClose();
        documentWriter.writeName(TiffImageBase.text_Length);
        // The stream length is passed before the dictionary closes so the Length entry matches the
        // bytes written next.
        documentWriter.onObjectStart(imageData.length);
        documentWriter.writeDictionaryClose();
        documentWriter.writeStream(imageData, imageData.length);
        documentWriter.writeEndObject();

        // The soft mask is written as its own 8-bit DeviceGray image with the same width and
        // height as the main image.
        if (alphaData != null) {
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(TiffImageBase.text_Type);
            documentWriter.writeName(TiffImageBase.text_XObject);
            documentWriter.writeName(TiffImageBase.text_Subtype);
            documentWriter.writeName(TiffImageBase.text_Image);
            documentWriter.writeName(TiffImageBase.text_Width);
            documentWriter.writeNumber(tiffData.getWidth());
            documentWriter.writeName(TiffImageBase.text_Height);
            documentWriter.writeNumber(tiffData.getHeight());
            documentWriter.writeName(TiffImageBase.text_BitsPerComponent);
            documentWriter.writeNumber(8);
            documentWriter.writeName(text_ColorSpace);
            documentWriter.writeName(text_DeviceGray);

            // For WhiteIsZero images the mask gets the same inverted Decode array as the main
            // image.
            if (tiffData.getPhotometric() == 0) {
                documentWriter.writeName(text_Decode);
                documentWriter.writeArrayOpen();
                documentWriter.writeNumber1();
                documentWriter.writeNumber0();
                documentWriter.writeArrayClose();
            }

            if (alphaPremultiplied) {
                switch (tiffData.getPhotometric()) {
                    case 0: {
                        documentWriter.writeName(ccittFilterName);
                        break;
                    }
                    case 1: {
                        documentWriter.writeName(ccittFilterName);
                        break;
                    }
                    case 2: {
                        documentWriter.writeName(jpegFilterName);
                        break;
                    }
                    case 3: {
                        documentWriter.writeName(jpegFilterName);
                        break;
                    }
                    case 5: {
                        documentWriter.writeName(jpxFilterName);
                        break;
                    }
                    case 8: {
                        documentWriter.writeName(jpegFilterName);
                        break;
                    }
                }
            }

            documentWriter.writeName(TiffImageBase.text_Filter);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(flateFilterName);
            documentWriter.writeArrayClose();
            documentWriter.writeName(TiffImageBase.text_Length);
            documentWriter.onObjectStart(alphaData.length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(alphaData, alphaData.length);
            documentWriter.writeEndObject();
        }

        // The palette is written as a plain stream holding only a Length entry, uncompressed.
        if (paletteData != null) {
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(TiffImageBase.text_Length);
            documentWriter.onObjectStart(paletteData.length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(paletteData, paletteData.length);
            documentWriter.writeEndObject();
        }
    }

    /**
     * Flips a single-character string with a fixed XOR; longer strings are returned unchanged for
     * decode.
     */
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask that cycles through seven values by
     * position. It returns the interned result, so equal texts share one String instance.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Position modulo 7 selects the mask, so characters 0 and 7 use the same mask.
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 108;
                    break;
            }
            // The key and mask are combined first, then applied to the character, so the same key
            // decodes differently at each position in the cycle.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // The table starts with all ten entries set to empty strings, so lookups by index never
        // return null.
        String[] table = new String[10];
        java.util.Arrays.fill(table, "");
        int count = 0;

        // Each encoded text holds consecutive chunks. The first chunk's length is the initial
        // constant, and each later chunk's length is read from the character just before it.
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '(';
        int position = -1;
        while (!encoded.isEmpty()) {
            position++;
            // The position is advanced past the length character, then the chunk is unmasked,
            // decoded with this block's key, and stored in the next table slot.
            table[count++] = decode(104, unmask(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            // The character at the new position gives the next chunk's length, and the loop ends
            // once the position reaches the text's end.
            chunkLength = encoded.charAt(position);
        }

        String encoded2 = "";
        int encodedLength2 = encoded2.length();
        char chunkLength2 = 'D';
        int position2 = -1;
        // The second encoded text is split the same way but decoded with a different key, and it
        // fills the table slots after the first text's entries.
        while (!encoded2.isEmpty()) {
            position2++;
            table[count++] = decode(10, unmask(encoded2.substring(position2, position2 + chunkLength2)));
            if ((position2 += chunkLength2) >= encodedLength2) {
                break;
            }
            chunkLength2 = encoded2.charAt(position2);
        }

        // The table is published to the static field only after all entries are filled.
        strings = table;
    }
}
