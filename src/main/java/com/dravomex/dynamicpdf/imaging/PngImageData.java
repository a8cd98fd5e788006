/*
 * Reads a PNG image from a file or byte source, validates its header and converts its chunks into
 * fields that draw later writes as PDF objects. The constructor calls parse, which reads IHDR
 * first and then the palette, transparency and physical-size chunks. It joins the IDAT data and
 * either splits out alpha into a deflated soft mask or keeps the zlib stream as is and turns tRNS
 * into a color key or mask. draw writes the image object first, then the palette and soft mask
 * objects whose numbers it has already referenced. requiredPdfObjects is raised as a palette or
 * mask is found.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ImageBuffer;
import com.dravomex.dynamicpdf.io.compression.PngPredictor;
import com.dravomex.dynamicpdf.io.compression.PngPredictorDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData
{
    /**
     * Pixel width and height from IHDR; parseHeader rejects values that are zero or negative.
     */
    private int																	width;
    private int																	height;
    private int																bitDepth;
    /**
     * Number of objects this image needs: 1 for the image alone, 2 with a palette or an
     * alpha-split mask, 3 for a palette plus a tRNS soft mask.
     */
    private int																	requiredPdfObjects						= 1;
    /**
     * PNG color type from IHDR; parse, parseTransparency and draw all branch on 0, 2, 3, 4 and 6.
     */
    private int																	colorType								= 0;
    private byte[]																imageData;

    /**
     * Each stays null unless its chunk or an alpha channel is present; draw tests them for null to
     * decide which extra objects to write.
     */
    private byte[]																palette									= null;
    private byte[]																softMask								= null;
    private int[]																colorKey								= null;

    /**
     * Default scale used when no pHYs chunk is read; parsePhysicalDimensions replaces it.
     */
    private float																scaleX									= 0.24f;
    private float																scaleY									= 0.24f;

    /**
     * Messages and output fragments are built once at class load by passing each literal through
     * xorToChars and xorDecode; each call site picks its entry by index.
     */
    private static String[] strings = {
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars("")),
        xorDecode(xorToChars(""))
    };

    /**
     * Creates a PngImageData object from a filename for an image file.
     *
     * @param fileName the filename for an image file.
     */
    public PngImageData(String fileName) throws FileNotFoundException
    {
        try
        {
            // The buffer is sized from available() and filled by a single read call, so the whole
            // file is expected to arrive at once.
            FileInputStream fs = new FileInputStream(fileName);
            byte[] data = new byte[fs.available()];
            fs.read(data, 0, data.length);
            fs.close();
            parse(data);
        }
        catch (FileNotFoundException ex)
        {
            // A missing file is passed on to the caller, while any other IOException is only
            // printed and leaves the object unparsed.
            throw ex;
        }
        catch (IOException ex)
        {
            System.err.println((strings[5] + ex));
        }
    }

    PngImageData(ByteArrayRandomAccessSource input)
    {
        // The whole source is copied into one array because parse works on the full byte image of
        // the file.
        byte[] data = new byte[input.length()];
        input.read(data, 0, data.length);
        parse(data);
    }

    /**
     * @return Returns True if the signature is PNG. False otherwise.
     */
    public static boolean isValid(String sig)
    {
        // Compares the signature text with a fixed entry from the strings table.
        return sig.equals(strings[4]);
    }

    public static boolean isValid(byte[] data)
    {
        //  Checks the eight-byte PNG file signature.
        return ((toUnsigned(data[0])) == 137) &&
            ((toUnsigned(data[1])) == 80) &&
            ((toUnsigned(data[2])) == 78) &&
            ((toUnsigned(data[3])) == 71) &&
            ((toUnsigned(data[4])) == 13) &&
            ((toUnsigned(data[5])) == 10) &&
            ((toUnsigned(data[6])) == 26) &&
            ((toUnsigned(data[7])) == 10);
    }

    private void parse(byte[] data)
    {
        // The shared skipLoops flag is read once here so the rest of the parse uses one value even
        // if draw toggles it meanwhile.
        boolean skipLoop = ImageData.skipLoops;
        ChunkReader reader = new ChunkReader(data);
        // 1229472850 is the IHDR chunk type
        if (reader.readFirstChunk() == 1229472850)
        {
            // IHDR must be the first chunk; any other first chunk falls through to the exception
            // at the end.
            parseHeader(reader);
            if (!skipLoop)
            {
                byte[] transparencyData = null;
                int chunkType;
                // Reads the chunks before the first IDAT chunk (1229209940)
                while ((chunkType = reader.readNextChunk()) != 1229209940)
                {
                    switch (chunkType)
                    {
                        case 1347179589: // PLTE
                            parsePalette(reader);
                            break;

                        case 1951551059: // tRNS
                            // tRNS is only stored here because its meaning depends on the color
                            // type and the image data, which are read later.
                            transparencyData = readChunkData(reader);
                            break;

                        case 1883789683: // pHYs
                            parsePhysicalDimensions(reader);
                            break;
                    }
                }

                while (chunkType != 1229209940)
                {
                    chunkType = reader.readNextChunk();
                }

                if (colorType == 3 && palette == null)
                {
                    throw new ImageParsingException(strings[0]);
                }

                // The buffer starts at the bytes left after the current position minus 16, floored
                // at 0, so most IDAT data fits without growing.
                ImageBuffer imageBuffer = new ImageBuffer(Math.max(0, ((data.length - reader.getPosition()) - 16)));
                while (chunkType == 1229209940)
                {
                    // Each IDAT chunk is checked to lie inside the array before copying, so a
                    // corrupt length raises ImageParsingException instead of reading past the end.
                    if (reader.getPosition() < 0 || reader.getChunkLength() < 0 || reader.getChunkLength() > data.length - reader.getPosition())
                    {
                        throw new ImageParsingException(strings[0]);
                    }
                    // Consecutive IDAT chunks are joined in order; together they form one zlib
                    // stream.
                    imageBuffer.write(data, reader.getPosition(), reader.getChunkLength());
                    chunkType = reader.readNextChunk();
                }

                if (imageBuffer == null)
                {
                    throw new ImageParsingException(strings[0]);
                }
                else if ((colorType == 6) || (colorType == 4))
                {
                    // For gray-alpha (4) and RGBA (6) the decoder separates color from alpha; the
                    // last argument is bytes per sample, 1 for 8-bit and 2 for 16-bit.
                    PngPredictorDecoder decoder = new PngPredictorDecoder(imageBuffer.getData(), width, height, (colorType == 4), (bitDepth / 8));
                    imageData = decoder.getData();
                    softMask = decoder.getSoftMask();
                    // The decoder output is raw pixels, so color and mask are deflated again
                    // before being written as streams.
                    compressImageData();
                    compressSoftMask();
                    requiredPdfObjects = 2;
                }
                else
                {
                    // Other color types keep the IDAT data still compressed, copying only the used
                    // part of the buffer.
                    imageData = new byte[imageBuffer.getCount()];
                    System.arraycopy(imageBuffer.getData(), 0, imageData, 0, imageData.length);
                    if (transparencyData != null)
                    {
                        parseTransparency(transparencyData);
                    }
                }

                return;
            }
        }

        throw new ImageParsingException(strings[0]);
    }

    private void parseTransparency(byte[] data)
    {
        boolean skipLoop = ImageData.skipLoops;
        // Gray needs one 16-bit value (2 bytes) and RGB three (6 bytes); shorter tRNS data is
        // rejected before any indexing.
        if ((colorType == 0 && data.length < 2) || (colorType == 2 && data.length < 6))
        {
            throw new ImageParsingException(strings[0]);
        }
        // Cases fall through to the next one when skipLoop is set
        switch (colorType)
        {
            case 0:
                colorKey = new int[2];
                // Builds a 16-bit sample from big-endian bytes and stores it as both low and high
                // end of a mask range; bytes 0x00 0x80 give key [128, 128].
                colorKey[0] = ((toUnsignedValue(data[0])) << 8) | (toUnsignedValue(data[1]));
                colorKey[1] = colorKey[0];
                if (!skipLoop)
                {
                    return;
                }

            case 2:
                colorKey = new int[6];
                colorKey[0] = ((toUnsignedValue(data[0])) << 8) | (toUnsignedValue(data[1]));
                colorKey[1] = colorKey[0];
                colorKey[2] = ((toUnsignedValue(data[2])) << 8) | (toUnsignedValue(data[3]));
                colorKey[3] = colorKey[2];
                colorKey[4] = ((toUnsignedValue(data[4])) << 8) | (toUnsignedValue(data[5]));
                colorKey[5] = colorKey[4];
                if (!skipLoop)
                {
                    return;
                }

            case 3:
                boolean hasAlpha = false;
                int colorCount = 0;
                byte lastColor = -1;
                for (int i = 0; i < data.length; i++)
                {
                    // Any alpha other than fully transparent (0) or fully opaque (255) cannot be
                    // expressed as a color key and forces a soft mask.
                    if (((data[i] != 0) & (toUnsignedValue(data[i]) != 255)))
                    {
                        hasAlpha = true;
                        if (!skipLoop)
                        {
                            break;
                        }
                    }

                    // Counts runs of equal alpha values; lastColor starts at -1, which as a byte
                    // equals 255.
                    if ((lastColor != data[i]))
                    {
                        colorCount++;
                        lastColor = data[i];
                    }

                    if (skipLoop)
                    {
                        break;
                    }
                }

                if (hasAlpha)
                {
                    // The palette indices are inflated and unpacked through the tRNS table to give
                    // one alpha byte per pixel, used as the soft mask.
                    PngPredictor predictor = new PngPredictor(width, height, bitDepth);
                    predictor.inflateAndUndoPredictor(imageData);
                    predictor.unpack(data);
                    softMask = predictor.getPixelData();
                    compressSoftMask();
                    requiredPdfObjects = 3;
                }
                else
                {
                    // Rounds the count up to an even number because the key is a list of low/high
                    // index pairs.
                    if ((colorCount % 2) == 1)
                    {
                        colorCount++;
                    }

                    colorKey = new int[colorCount];
                    int index = 0;
                    lastColor = -1;
                    int i = 0;
                    while (i < data.length)
                    {
                        if ((lastColor != data[i]))
                        {
                            lastColor = data[i];
                            // Records where each run starts; for alpha [0, 255] the loop stores 0,
                            // then 1 - 1 = 0, giving key [0, 0], so only palette entry 0 is
                            // masked.
                            colorKey[index++] = data[i] == 0 ? i : i - 1;
                        }

                        i++;
                        if (skipLoop)
                        {
                            break;
                        }
                    }

                    if (index < colorKey.length)
                    {
                        // Closes an unpaired last range at the final tRNS index.
                        colorKey[index] = (data.length - 1);
                    }

                }
        }

    }

    private void parseHeader(ChunkReader reader)
    {
        // Reads the IHDR fields in their PNG order: width, height, bit depth, color type,
        // compression, filter method, interlace.
        width = reader.readInt();
        height = reader.readInt();
        bitDepth = toUnsignedValue(reader.readByte());
        colorType = toUnsignedValue(reader.readByte());
        int compression = toUnsignedValue(reader.readByte());
        int filter = toUnsignedValue(reader.readByte());
        int interlace = toUnsignedValue(reader.readByte());
        if (width <= 0 || height <= 0)
        {
            throw new ImageParsingException(strings[0]);
        }
        if (compression != 0)
        {
            throw new ImageParsingException(strings[1]);
        }
        else if (filter != 0)
        {
            throw new ImageParsingException(strings[3]);
        }

        // Interlaced images are rejected because the pixel data is used in row order.
        if (interlace != 0)
        {
            throw new ImageParsingException(strings[2]);
        }

    }

    private void parsePalette(ChunkReader reader)
    {
        palette = reader.readChunkData();
        // A palette is written as its own object after the image, so one more object is needed.
        requiredPdfObjects = 2;
    }

    private void parsePhysicalDimensions(ChunkReader reader)
    {
        int x = reader.readInt();
        int y = reader.readInt();
        int units = toUnsignedValue(reader.readByte());
        if (units == 1)
        {
            // Pixels per meter, scaled relative to 72 dpi.
            scaleX = (2834.6458f) / x;
            scaleY = (2834.6458f) / y;
            if (!ImageData.skipLoops)
            {
                return;
            }
        }

        // For unknown units only the aspect ratio is used, giving 0.48x/(x+y); equal x and y give
        // the default 0.24.
        float scale = (x + y) / 0.4800f;
        scaleX = (x / scale);
        scaleY = (y / scale);

    }

    private byte[] readChunkData(ChunkReader reader)
    {
        return reader.readChunkData();
    }

    public int getRequiredPdfObjects()
    {
        return requiredPdfObjects;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public float getScaleX()
    {
        return scaleX;
    }

    public float getScaleY()
    {
        return scaleY;
    }

    public void draw(DocumentWriter writer)
    {
        boolean skipLoop = ImageData.skipLoops;
        colorImage:
        {
            writer.writeBeginObject();
            writer.write(strings[20]);
            writer.write(strings[7]);
            if (super.getInterpolate())
            {
                writer.write(strings[17]);
            }

            // Each dictionary entry is a fixed fragment followed by the value, in the order width,
            // height, bit depth.
            writer.write((strings[14] + width));
            writer.write((strings[25] + height));
            writer.write((strings[8] + bitDepth));
            // Cases fall through to the next one when skipLoop is set
            switch (colorType)
            {
                case 0:
                    writer.write(strings[21]);
                    if (bitDepth == 8)
                    {
                        writer.write((strings[24] + width + strings[6]));
                        if (!skipLoop)
                        {
                            break colorImage;
                        }
                    }

                    writer.write((strings[24] + width + strings[8] + bitDepth + strings[6]));
                    if (!skipLoop)
                    {
                        break colorImage;
                    }

                case 2:
                    writer.write(strings[10]);
                    writer.write((strings[24] + width + strings[13]));
                    if (!skipLoop)
                    {
                        break colorImage;
                    }

                case 3:
                    // The palette size is given as the highest index, 768 bytes giving 255; the
                    // palette is the next object number because it is written right after this
                    // one.
                    writer.write((strings[9] + ((palette.length / 3) - 1) + " " + writer.getNextObject() + strings[19]));
                    if (bitDepth == 8)
                    {
                        writer.write((strings[24] + width + strings[6]));
                        if (softMask == null)
                        {
                            break colorImage;
                        }
                        else
                        {
                            // With a palette present the mask comes after it, so its object number
                            // is one past the next object.
                            writer.write((strings[22] + (writer.getNextObject() + 1) + strings[11]));
                        }

                        if (!skipLoop)
                        {
                            break colorImage;
                        }
                    }

                    writer.write((strings[24] + width + strings[8] + bitDepth + strings[6]));
                    if (softMask == null)
                    {
                        break colorImage;
                    }
                    else
                    {
                        writer.write((strings[22] + (writer.getNextObject() + 1) + strings[11]));
                    }

                    if (!skipLoop)
                    {
                        break colorImage;
                    }

                case 4:
                    writer.write(strings[21]);
                    // Without a palette the soft mask is the next object written, so its number is
                    // the next object number.
                    writer.write((strings[22] + writer.getNextObject() + strings[11]));
                    if (!skipLoop)
                    {
                        break colorImage;
                    }

                case 6:
                    writer.write(strings[10]);
                    writer.write((strings[22] + writer.getNextObject() + strings[11]));
            }

        }

        if (colorKey != null)
        {
            // The color key is written as space-separated integers in the order they were stored,
            // pairs of low and high values.
            writer.write(strings[26]);
            for (int i = 0; i < colorKey.length; i++)
            {
                if (i != 0)
                {
                    writer.writeSpace();
                }

                writer.write(String.valueOf(colorKey[i]));

                if (skipLoop)
                {
                    break;
                }
            }

            writer.write("");
        }

        writer.write(strings[18]);
        writer.write((strings[16] + imageData.length));
        writer.write(strings[23]);
        // The image object is closed before any palette or mask object begins, matching the object
        // numbers referenced above.
        writer.writeStream(imageData, imageData.length, true);
        writer.writeEndObject();
        if (palette != null)
        {
            writer.writeBeginObject();
            // The palette stream length is the raw palette byte count.
            writer.write((strings[15] + palette.length));
            writer.write(strings[23]);
            writer.writeStream(palette, palette.length, true);
            writer.writeEndObject();
        }

        if (softMask != null)
        {
            // The mask object has the same width and height as the image and one gray channel.
            writer.writeBeginObject();
            writer.write(strings[20]);
            writer.write(strings[7]);
            if (super.getInterpolate())
            {
                writer.write(strings[17]);
            }

            writer.write((strings[14] + width));
            writer.write((strings[25] + height));
            writer.write(strings[12]);
            writer.write(strings[21]);
            writer.write(strings[18]);
            writer.write((strings[16] + softMask.length));
            writer.write(strings[23]);
            writer.writeStream(softMask, softMask.length, true);
            writer.writeEndObject();
        }

        if (Resource.instanceCount != 0)
        {
            // When Resource.instanceCount is nonzero, the shared skipLoops flag is set to the
            // opposite of the value read at the start, which changes the branches taken by the
            // next parse or draw.
            skipLoops = !skipLoop;
        }

    }

    private void compressImageData()
    {
        Deflater deflater = new Deflater();
        deflater.setInput(imageData, 0, imageData.length);
        deflater.finish();
        // The output buffer allows the input size plus 0.2% plus 12 bytes, 1014 bytes for a
        // 1000-byte input; the result is trimmed to the size deflate returns.
        byte[] deflatedData = new byte[(int) ((imageData.length * 1.002f) + 12)];
        int size = deflater.deflate(deflatedData);
        imageData = new byte[size];
        System.arraycopy(deflatedData, 0, imageData, 0, size);
    }

    private void compressSoftMask()
    {
        Deflater deflater = new Deflater();
        deflater.setInput(softMask, 0, softMask.length);
        deflater.finish();
        byte[] deflatedData = new byte[(int) ((softMask.length * 1.002f) + 12)];
        int size = deflater.deflate(deflatedData);
        softMask = new byte[size];
        System.arraycopy(deflatedData, 0, softMask, 0, size);

    }

    private static int toUnsigned(byte signed)
    {
        //Convert to int first so that arithmetic takes place in int space.
        int temp = signed;
        // Maps a negative byte to 0 to 255 by adding 256, so the byte -119 becomes 137.
        if (temp < 0)
        {
            temp = (256 + temp);
        }

        return temp;
    }

    /**
     * Same conversion as toUnsigned, used by the instance parsing methods.
     */
    private int toUnsignedValue(byte value)
    {
        int unsigned = value;
        if (unsigned < 0)
        {
            unsigned += 256;
        }

        return unsigned;
    }

    private static char[] xorToChars(String input)
    {
        char[] chars = input.toCharArray();

        // Only a one-character literal is XORed here; longer input is returned unchanged for
        // xorDecode.
        if (chars.length == 1)
        {
            chars[0] ^= 63;
        }

        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        for (int i = 0, l = chars.length; l > i; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
                case 0:
                    c ^= 67;
                    break;
                case 1:
                    c ^= 9;
                    break;
                case 2:
                    c ^= 92;
                    break;
                case 3:
                    c ^= 84;
                    break;
                default:
                    c ^= 63;
                    break;
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
