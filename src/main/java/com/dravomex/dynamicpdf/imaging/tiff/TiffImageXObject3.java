/*
 * Turns one TIFF image directory into PDF image objects. It handles uncompressed strips with
 * white-is-zero, black-is-zero, RGB, palette, CMYK and CIELab photometrics. The constructor reads
 * the strip, color-map, fill-order, EXIF and ICC tags through the TiffIfd cursor and joins the
 * strips into one buffer. It splits out an extra alpha sample and may swap 16-bit byte order, then
 * keeps the results in fields. draw later writes those fields as the image XObject and then, when
 * present, a grayscale soft-mask object and a color-map stream. The message texts and extra PDF
 * names come from static tables built in the class initializer.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IccProfile;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.InputStream;

/**
 * Holds the decoded samples between construction and drawing, so draw must run after a constructor
 * that did not throw.
 */
public class TiffImageXObject3 extends TiffImageBase
{
    private TiffImageData imageData;

    /**
     * Colour components per pixel implied by the photometric value. Any further samples in the
     * file are treated as extra (alpha) samples.
     */
    private int componentCount;
    /**
     * Bytes written as the main image stream. Without alpha or byte swapping this is the same
     * array that was read from the strips.
     */
    private byte[] pixelData;

    /**
     * Set only when the image carries one extra sample marked as alpha. draw uses its presence to
     * decide whether a soft mask is referenced and written.
     */
    private byte[] alphaData = null;
    private boolean alphaPremultiplied = false;
    /**
     * Raw color-map bytes from tag 320, written by draw as a separate stream and used as the
     * palette lookup.
     */
    private byte[] colorMapData = null;
    private IccProfileInfo iccProfile = null;
    /**
     * Zero unless an EXIF directory offset was present and findTagPairValue returned something for
     * it. The value 1 triggers a bundled RGB profile in draw.
     */
    private int exifValue = 0;

    private static byte[] filterName;
    private static byte[] filterParmsName;
    private static byte[] decodeParmsName;
    private static byte[] smaskKey;

    public TiffImageXObject3(TiffImageData imageData, TiffIfd ifd)
    {
        this.imageData = imageData;

        // Samples of 32 bits are rejected before anything else is read.
        if (imageData.getBitsPerSample()[0] == 32)
            throw new ImageParsingException(strings[0]);

        int bitsPerSample = imageData.getBitsPerSample()[0];

        // Every channel must share the first channel's depth, because draw writes a single
        // BitsPerComponent from index 0.
        for (int i = 1; i < imageData.getBitsPerSample().length; ++i)
        {
            if (imageData.getBitsPerSample()[i] != bitsPerSample)
                throw new ImageParsingException(strings[11]);
        }

        boolean reversePixelBits = false;
        int[] stripOffsets = null;
        int[] stripByteCounts = null;
        byte[] rawBytes = null;
        int exifOffset = 0;
        byte[] iccData = null;

        if (imageData.getPhotometric() == 3)
            this.imageData.setRequiredPdfObjects(2);

        // Tag 266 is FillOrder. A value of 2 means bits are stored least-significant first, so the
        // buffer is passed to reverseBitOrder after the strips are joined.
        if (ifd.moveTo(266))
        {
            if (ifd.readShort() == 2)
                reversePixelBits = true;
        }

        // Tags 273 and 279 are StripOffsets and StripByteCounts. Their arrays drive the strip copy
        // below.
        if (ifd.moveTo(273))
            stripOffsets = ifd.readIntArray();

        if (ifd.moveTo(279))
            stripByteCounts = ifd.readIntArray();

        if (ifd.moveTo(320))
            colorMapData = ifd.readInterleavedBytes();

        // Tag 34665 points to the EXIF directory and tag 34675 holds an embedded ICC profile.
        if (ifd.moveTo(34665))
            exifOffset = ifd.readLong();

        if (ifd.moveTo(34675))
            iccData = ifd.readByteValues();

        ifd.moveBackTo(320);

        // Photometric values 4 (transparency mask) and 6 (YCbCr) and anything unlisted are
        // refused. The remaining cases fix componentCount: 1 for gray and palette, 3 for RGB and
        // Lab, 4 for CMYK.
        switch (imageData.getPhotometric())
        {
            case 0:
                componentCount = 1;
                break;

            case 1:
                componentCount = 1;
                break;

            case 2:
                componentCount = 3;
                break;

            case 3:
                componentCount = 1;
                this.imageData.setRequiredPdfObjects(2);
                break;

            case 4:
                throw new ImageParsingException(strings[8]);

            case 5:
                componentCount = 4;
                break;

            case 6:
                throw new ImageParsingException(strings[9]);

            case 8:
                componentCount = 3;
                break;

            default:
                throw new ImageParsingException(strings[12]);
        }

        // Every offset needs a byte count. Extra counts are allowed and only enlarge the buffer,
        // leaving their share as zero bytes.
        if (stripOffsets.length > stripByteCounts.length)
            throw new ImageParsingException("Invalid TIFF strip information.");

        long totalByteCount = 0;

        // Counts are summed in a long and checked after each add, so a negative count or a total
        // beyond int range fails instead of wrapping. For example, counts {1000, 2000} give a
        // 3000-byte buffer.
        for (int i = 0; i < stripByteCounts.length; ++i)
        {
            if (stripByteCounts[i] < 0)
                throw new ImageParsingException("Invalid TIFF strip information.");

            totalByteCount += stripByteCounts[i];

            if (totalByteCount > Integer.MAX_VALUE)
                throw new ImageParsingException("Invalid TIFF strip information.");
        }

        int byteCount = (int) totalByteCount;

        rawBytes = new byte[byteCount];
        int index = 0;

        // Strips are copied back to back in offset order. index advances by each strip's count, so
        // strip two starts at byte 1000 in the example.
        for (int i = 0; i < stripOffsets.length; ++i)
        {
            ifd.readBytesAt(stripOffsets[i], rawBytes, index, stripByteCounts[i]);
            index += stripByteCounts[i];
        }

        if (reversePixelBits)
            reverseBitOrder(rawBytes);

        // More samples than components means extra samples. This is accepted only for RGB or CMYK
        // with exactly one extra sample, for example RGB with SamplesPerPixel 4.
        if (componentCount < imageData.getSamplesPerPixel())
        {
            if (imageData.getPhotometric() != 2 && imageData.getPhotometric() != 5)
                throw new ImageParsingException(strings[7]);

            int shortSampleCount = imageData.getSamplesPerPixel() - componentCount;

            if (shortSampleCount != 1)
                throw new ImageParsingException(strings[5]);

            // Tag 338 is ExtraSamples. A nonzero value marks the sample as alpha, and a further
            // read of 1 sets the premultiplied flag that draw consults for the soft mask.
            if ((ifd.moveTo(338)) && (ifd.readShort() != (short) 0))
            {
                if (ifd.readShort() == (short) 1)
                    alphaPremultiplied = true;

                this.imageData.setRequiredPdfObjects(2);
                int pixelIndex = 0;
                int rawIndex = 0;
                int alphaIndex = 0;

                // For RGB each pixel is 4 bytes, three colour then one alpha. A 2x1 image gives an
                // 8-byte raw buffer, 6 pixel bytes and 2 alpha bytes. The loop guard stops on
                // truncated data and leaves the remaining bytes zero.
                if (imageData.getPhotometric() == 2)
                {
                    alphaData = new byte[imageData.getWidth() * imageData.getHeight()];
                    pixelData = new byte[alphaData.length * 3];

                    while (rawIndex + 4 <= rawBytes.length && alphaIndex < alphaData.length)
                    {
                        pixelData[pixelIndex++] = rawBytes[rawIndex++];
                        pixelData[pixelIndex++] = rawBytes[rawIndex++];
                        pixelData[pixelIndex++] = rawBytes[rawIndex++];
                        alphaData[alphaIndex++] = rawBytes[rawIndex++];
                    }
                }
                else
                {
                    // For 16-bit CMYK each pixel is 10 bytes, eight for the four channels and two
                    // for alpha. So alphaData holds two bytes per pixel and pixelData eight.
                    if (bitsPerSample == 16)
                    {
                        alphaData = new byte[imageData.getWidth() * imageData.getHeight() * 2];
                        pixelData = new byte[alphaData.length * 4];

                        while (rawIndex + 10 <= rawBytes.length && alphaIndex < alphaData.length)
                        {
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            alphaData[alphaIndex++] = rawBytes[rawIndex++];
                            alphaData[alphaIndex++] = rawBytes[rawIndex++];
                        }
                    }
                    else
                    {
                        // Other CMYK depths are split as 5 bytes per pixel, four colour then one
                        // alpha.
                        alphaData = new byte[imageData.getWidth() * imageData.getHeight()];
                        pixelData = new byte[alphaData.length * 4];

                        while (rawIndex + 5 <= rawBytes.length && alphaIndex < alphaData.length)
                        {
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            pixelData[pixelIndex++] = rawBytes[rawIndex++];
                            alphaData[alphaIndex++] = rawBytes[rawIndex++];
                        }
                    }
                }
            }
            else
                throw new ImageParsingException(strings[3]);
        }

        else if ((imageData.isMultiPage()) && (bitsPerSample == 16))
        {
            // For 16-bit multi-page images the two bytes of every sample are swapped into a new
            // array. With an odd buffer length the final byte is never copied and stays zero.
            pixelData = new byte[rawBytes.length];

            for (int i = 0; i + 1 < rawBytes.length; i += 2)
            {
                pixelData[i] = rawBytes[i + 1];
                pixelData[i + 1] = rawBytes[i];
            }
        }
        else
            pixelData = rawBytes;

        // The embedded profile is kept only as parsed info. draw uses it when its component count
        // matches the colour space being written.
        if (iccData != null)
            iccProfile = new IccProfileInfo(iccData);

        if (exifOffset != 0)
            exifValue = ifd.findTagPairValue(exifOffset);

        if (Enums.getRegistry() == null)
            initNames(new String[1]);
    }

    // Required methods from TiffImageBase

    @Override
    public byte[] getImageData()
    {
        // Returns the field itself, so changes by a caller affect what draw writes.
        return pixelData;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // The main image dictionary is written first, because both the soft mask and the palette
        // lookup are referenced through writer.getObjectNumber(1). The constructor allows alpha
        // only for photometric 2 or 5.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();

        writer.writeName(text_Type);
        writer.writeName(text_XObject);

        writer.writeName(text_Subtype);
        writer.writeName(text_Image);

        if (imageData.getInterpolate())
        {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }

        writer.writeName(text_Width);
        writer.writeNumber(imageData.getWidth());

        writer.writeName(text_Height);
        writer.writeNumber(imageData.getHeight());

        writer.writeName(text_BitsPerComponent);
        writer.writeNumber(imageData.getBitsPerSample()[0]);

        switch (imageData.getPhotometric())
        {
            // A Decode array of [1 0] inverts the samples, so white-is-zero data reads correctly
            // as gray.
            case 0:
                writer.writeName(text_Decode);
                writer.writeArrayOpen();
                writer.writeNumber1();
                writer.writeNumber0();
                writer.writeArrayClose();
                // falls through: the inverted image still uses the gray color space

            case 1:
                writer.writeName(text_ColorSpace);
                if ((iccProfile != null) && (iccProfile.getComponents() == 1))
                {
                    writer.writeArrayOpen();
                    writer.writeName(text_ICCBased);
                    writer.writeReference(iccProfile.getProfile());
                    writer.writeArrayClose();
                }
                else
                    writer.writeName(text_DeviceGray);
                break;

            case 2:
                writer.writeName(text_ColorSpace);
                if ((iccProfile != null) && (iccProfile.getComponents() == 3))
                {
                    writer.writeArrayOpen();
                    writer.writeName(text_ICCBased);
                    writer.writeReference(iccProfile.getProfile());
                    writer.writeArrayClose();
                }
                else if (exifValue == 1)
                {
                    String resource = strings[10];
                    InputStream stream = TiffImageXObject3.class.getResourceAsStream(resource);
                    byte[] binaryData = null;

                    try
                    {
                        binaryData = new byte[stream.available()];
                        stream.read(binaryData, 0, binaryData.length);
                    }
                    catch (Exception ex)
                    {
                        throw new GeneratorException(strings[2] + ex);
                    }

                    IccProfile profile = new IccProfile(binaryData);
                    writer.writeArrayOpen();
                    writer.writeName(text_ICCBased);
                    writer.writeReference(profile);
                    writer.writeArrayClose();
                }
                else
                    writer.writeName(text_DeviceRGB);
                break;

            // A palette image is written as Indexed over RGB or a three-component ICC base. The
            // high index is entries minus one: a 768-byte map gives 768 / 3 - 1 = 255.
            case 3:
                writer.writeName(text_ColorSpace);
                writer.writeArrayOpen();
                writer.writeName(text_Indexed);

                if ((iccProfile != null) && (iccProfile.getComponents() == 3))
                {
                    writer.writeArrayOpen();
                    writer.writeName(text_ICCBased);
                    writer.writeReference(iccProfile.getProfile());
                    writer.writeArrayClose();
                }
                else
                    writer.writeName(text_DeviceRGB);

                writer.writeNumber(colorMapData.length / 3 - 1);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeArrayClose();
                break;

            case 4:
                throw new ImageParsingException(strings[6]);

            case 5:
                writer.writeName(text_ColorSpace);
                if ((iccProfile != null) && (iccProfile.getComponents() == 4))
                {
                    writer.writeArrayOpen();
                    writer.writeName(text_ICCBased);
                    writer.writeReference(iccProfile.getProfile());
                    writer.writeArrayClose();
                }
                else
                    writer.writeName(text_DeviceCMYK);
                break;

            case 6:
                throw new ImageParsingException(strings[4]);

            case 8:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_Lab);
                break;

            default:
                throw new ImageParsingException(strings[1]);
        }

        // Length is the raw byte count because pixelData is written without any filter.
        writer.writeName(text_Length);
        writer.writeNumber(pixelData.length);

        if (alphaData != null)
        {
            writer.writeName(smaskKey);
            writer.writeReference(writer.getObjectNumber(1));
        }

        writer.writeDictionaryClose();
        writer.writeStream(pixelData, pixelData.length);

        writer.writeEndObject();

        // The soft mask is a separate 8-bit DeviceGray image of the same width and height,
        // carrying only the alpha bytes split out by the constructor.
        if (alphaData != null)
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();

            writer.writeName(text_Type);
            writer.writeName(text_XObject);

            writer.writeName(text_Subtype);
            writer.writeName(text_Image);

            writer.writeName(text_Width);
            writer.writeNumber(imageData.getWidth());

            writer.writeName(text_Height);
            writer.writeNumber(imageData.getHeight());

            writer.writeName(text_BitsPerComponent);
            writer.writeNumber(8);

            // For premultiplied alpha one extra name is written, chosen by photometric. Gray uses
            // one, RGB, palette and Lab share a second, and CMYK uses a third.
            if (alphaPremultiplied)
            {
                switch (imageData.getPhotometric())
                {
                    case 0:
                        writer.writeName(filterName);
                        break;

                    case 1:
                        writer.writeName(filterName);
                        break;

                    case 2:
                        writer.writeName(filterParmsName);
                        break;

                    case 3:
                        writer.writeName(filterParmsName);
                        break;

                    case 5:
                        writer.writeName(decodeParmsName);
                        break;

                    case 8:
                        writer.writeName(filterParmsName);
                        break;

                    default:
                        break;
                }

            }

            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceGray);

            writer.writeName(text_Length);
            writer.writeNumber(alphaData.length);

            writer.writeDictionaryClose();
            writer.writeStream(alphaData, alphaData.length);

            writer.writeEndObject();
        }

        // The color-map bytes become their own stream object, written last, after any soft mask.
        if (colorMapData != null)
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();

            writer.writeName(text_Length);
            writer.writeNumber(colorMapData.length);

            writer.writeDictionaryClose();
            writer.writeStream(colorMapData, colorMapData.length);

            writer.writeEndObject();
        }
    }

    // Required methods from TiffImageBase - End

    private static char[] toChars(String text)
    {
        // Only single-character chunks get an extra XOR with 0x47 before the shared decode step.
        char[] chars = text.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x47;

        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask that repeats every seven
     * positions. At i = 8, i % 7 is 1, so the mask is 78 and with key 4 the applied value is 4 ^
     * 78 = 74. The result is interned.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; ++i)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 71;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    // String arrays

    private static final String[] strings;

    /**
     * Thirteen slots are prefilled so any index not reached by the two loops still holds a
     * non-null string. The second loop continues at the count left by the first and uses a
     * different key.
     */
    static
    {
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;

        // each chunk is prefixed by its length; the first chunk's length is fixed
        String packed = "";
        int length = packed.length();
        char size = '#';
        int pos = -1;

        while (!packed.isEmpty())
        {
            // pos starts at -1 so the first increment lands on 0. On later passes the increment
            // skips the length character read at the end of the previous chunk.
            pos++;
            decoded[count++] = decode(4, toChars(packed.substring(pos, pos + size)));

            if ((pos += size) >= length)
                break;

            size = packed.charAt(pos);
        }

        packed = "";
        length = packed.length();
        size = '<';
        pos = -1;

        while (!packed.isEmpty())
        {
            pos++;
            decoded[count++] = decode(92, toChars(packed.substring(pos, pos + size)));

            if ((pos += size) >= length)
                break;

            size = packed.charAt(pos);
        }

        strings = decoded;

        // The four PDF names used by draw for the soft mask are fixed here alongside the message
        // table.
        filterName = new byte[] {};
        filterParmsName = new byte[] {};
        decodeParmsName = new byte[] {};
        smaskKey = new byte[] {};
    }
}
