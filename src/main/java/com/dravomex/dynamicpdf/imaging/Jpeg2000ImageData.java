/*
 * Wraps a JPEG 2000 image, read from a file path or from an in-memory source, so it can be written
 * into a PDF as an image XObject. Both constructors copy the whole image into data and then call
 * parseHeader. parseHeader fills width and height, and for a bare codestream also colorSpace and
 * bitsPerComponent. draw later writes an image dictionary from those fields and streams the raw
 * bytes unchanged. The static guard state in ImageParsingException is read in the constructor,
 * parseHeader and draw, and changes which branches each of them takes.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.FileRandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Jpeg2000ImageData extends ImageData
{

    private int width;
    private int height;
    /**
     * Stays -1 unless parseHeader reads a bare codestream; draw writes BitsPerComponent and
     * ColorSpace only when this value is positive.
     */
    private int bitsPerComponent = -1;
    private int colorSpace = -1;
    private int requiredObjects = 1;
    private byte[] data;
    

    /**
     * Written as the only entry of the Filter array in draw.
     */
    private static byte[] filters;
    private static final String[] constants;

    /**
     * Cuts the packed text into parts, taking each next part's length from the char that follows
     * the previous part, and passes every part through toChars and decode. Parts are stored in
     * order: index 0 becomes the constructor's exception message and index 1 the text that
     * isValid(String) compares against.
     */
    static
    {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0017';
        int offset = -1;

        while (!packed.isEmpty())
        {
            offset++;
            String part = decode(21, toChars(packed.substring(offset, offset + partLength)));
            decoded[count++] = part;

            if ((offset += partLength) >= packedLength)
                break;

            partLength = packed.charAt(offset);
        }

        constants = decoded;
        filters = new byte[] {};
    }

    /**
     * Create a new instance of Jpeg2000ImageData that references the JPEG2000 image
     *
     * @param path The path of the JPEG2000 image.
     */
    public Jpeg2000ImageData(String path) throws FileNotFoundException
    {
        // Read before any I/O. A zero result makes the constructor throw, even after a valid image
        // has been read and parsed.
        int probeResult = ImageParsingException.probe();

        bitsPerComponent = -1;
        colorSpace = -1;
        requiredObjects = 1;

        FileInputStream stream = new FileInputStream(path);
        FileRandomAccessSource fs = new FileRandomAccessSource(stream);
        byte[] markerBuffer = new byte[16];

        // Only the first 16 bytes are needed for the signature test, because isValid reads no
        // index above 11.
        fs.read(markerBuffer, 0, markerBuffer.length);

        if (isValid(markerBuffer))
        {
            // Rewinds so that data holds the file from its first byte, since parseHeader expects
            // the signature at offset 0.
            fs.seek(0);
            data = new byte[fs.length()];
            fs.read(data, 0, fs.length());
            fs.close();
            parseHeader();

            if (probeResult != 0)
                return;
        }

        fs.close();
        throw new ImageParsingException(constants[0x0000]);
    }

    /**
     * Create a new instance of Jpeg2000ImageData from a byte array source without referencing the JPEG2000 file
     *
     * @param data The source holding the JPEG2000 image data
     */
    Jpeg2000ImageData(ByteArrayRandomAccessSource data)
    {
        bitsPerComponent = -1;
        colorSpace = -1;
        requiredObjects = 1;

        // Copies the full source with no signature check, so parseHeader runs on whatever bytes
        // are given.
        this.data = new byte[data.length()];

        data.read(this.data, 0, data.length());

        parseHeader();
    }
    
    /**
     * Checks whether a string matches the stored identifier
     *
     * @param type The string to compare
     * @returns True if the string matches
     */
    public static boolean isValid(String type)
    {
        // Exact, case-sensitive comparison with the second entry of constants.
        return type.equals(constants[0x0001]);
    }

    /**
     * Validate if a byte[] contains image data is a JPEG2000 image
     *
     * @param data The byte[]
     * @returns True if the binary image data is an JPEG2000 image.
     */
    public static boolean isValid(byte[] data)
    {
        // Box-format file: a 12-byte signature box in which bytes 6 and 7 may each be 0x1A or
        // 0x20. The caller must pass at least 12 bytes.
        if ((data[0] == (byte)0x00) &&
                    (data[1] == (byte)0x00) &&
                    (data[2] == (byte)0x00) &&
                    (data[3] == (byte)0x0C) &&
                    (data[4] == (byte)0x6A) &&
                    (data[5] == (byte)0x50) &&
                    (data[6] == (byte)0x1A || data[6] == (byte)0x20) &&
                    (data[7] == (byte)0x1A || data[7] == (byte)0x20) &&
                    (data[8] == (byte)0x0D) &&
                    (data[9] == (byte)0x0A) &&
                    (data[10] == (byte)0x87) &&
                    (data[11] == (byte)0x0A))
            return true;

        // Bare codestream: the two leading marker pairs, with bytes 4 and 5 unchecked and bytes 6
        // and 7 required to be zero.
        if ((data[0] == (byte)0xFF) &&
                (data[1] == (byte)0x4F) &&
                (data[2] == (byte)0xFF) &&
                (data[3] == (byte)0x51) &&
                (data[6] == (byte)0x00) &&
                (data[7] == (byte)0x00))
            return true;

        return false;
    }

    /**
     * Takes width and height from the codestream marker pair, found either after a box walk (data
     * starts with 0x00) or at offset 0 (data starts with 0xFF). Only the offset-0 path also sets
     * colorSpace and bitsPerComponent.
     */
    private void parseHeader()
    {
        int guardState = ImageParsingException.getGuardState();

        if (data[0] == (byte)0x00)
        {
            // Starts just past the 12-byte signature box.
            int i = 0x000C;

            // Walk the boxes until the contiguous codestream box is found
            while (i < data.length - 0x0008)
            {
                if (data[i + 0x0004] == (byte)0x6A &&
                        data[i + 0x0005] == (byte)0x70 &&
                        data[i + 0x0006] == (byte)0x32 &&
                        data[i + 0x0007] == (byte)0x63)
                {
                    break;
                }
                // Each box starts with a big-endian 32-bit length, which the walk adds to i as the
                // full box size.
                int boxLength = readIntAt(i);

                // A length under 8 (zero, or negative because its top bit is set) or one that runs
                // past the end stops the walk. Setting i to data.length makes the marker check
                // below fail, so width and height stay 0.
                if (boxLength < 0x0008 || boxLength > data.length - i)
                {
                    i = data.length;
                    break;
                }

                i += boxLength;

                // With a nonzero guard state, the walk advances past one box at most.
                if (guardState != 0)
                    break;
            }

            // Skips the 8-byte box header (length and type) to reach the codestream itself.
            i += 0x0008;

            // Requires 16 bytes from i, so both 32-bit reads stay in bounds.
            if (i >= 0 && i + 0x000F < data.length && data[i] == (byte)0xFF && data[i + 0x0001] == (byte)0x4F && data[i + 0x0002] == (byte)0xFF && data[i + 0x0003] == (byte)0x51)
            {
                // Big-endian at offsets 8 to 11: bytes 00 00 02 80 give 640.
                width = (int)(toUnsigned(data[i + 0x0008]) << 0x0018 |
                        toUnsigned(data[i + 0x0009]) << 0x0010 |
                        toUnsigned(data[i + 0x000A]) << 0x0008 |
                        toUnsigned(data[i + 0x000B]) << 0x0000);
                height = (int)(toUnsigned(data[i + 0x000C]) << 0x0018 |
                        toUnsigned(data[i + 0x000D]) << 0x0010 |
                        toUnsigned(data[i + 0x000E]) << 0x0008 |
                        toUnsigned(data[i + 0x000F]) << 0x0000);
            }

            // With a zero guard state, box-format data stops here, leaving colorSpace and
            // bitsPerComponent at -1.
            if (guardState == 0)
                return;
        }

        // A length above 42 guarantees that byte 42 exists. Box-format data never passes this
        // test, because its data[0] is 0x00.
        if (data.length > 42 && data[0] == (byte)0xFF && data[1] == (byte)0x4F && data[2] == (byte)0xFF && data[3] == (byte)0x51)
        {
            width = (int)(toUnsigned(data[8]) << 0x0018 |
                    toUnsigned(data[9]) << 0x0010 |
                    toUnsigned(data[10]) << 0x0008 |
                    toUnsigned(data[11]) << 0x0000);
            height = (int)(toUnsigned(data[12]) << 0x0018 |
                    toUnsigned(data[13]) << 0x0010 |
                    toUnsigned(data[14]) << 0x0008 |
                    toUnsigned(data[15]) << 0x0000);
            // 16-bit big-endian value at bytes 40 and 41: bytes 00 03 give 3.
            colorSpace = (int)(toUnsigned(data[40]) << 0x0008 | toUnsigned(data[41]) << 0x0000);
            // Stored byte plus one: 0x07 gives 8.
            bitsPerComponent = toUnsigned(data[42]) + 1;
        }
    }

    /**
     * Reads four bytes as a big-endian int: 00 00 00 2D gives 45, and a first byte of 0x80 or more
     * gives a negative result. The caller must keep offset + 3 inside data.
     */
    private int readIntAt(int offset)
    {
        return (int)(toUnsigned(data[offset++]) << 0x0018 | toUnsigned(data[offset++]) << 0x0010 | toUnsigned(data[offset++]) << 0x0008 | toUnsigned(data[offset]));
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return requiredObjects;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    /**
     * Both scale factors are fixed and do not depend on the image data.
     */
    @Override
    public float getScaleX()
    {
        return 0.24F;
    }

    @Override
    public float getScaleY()
    {
        return 0.24F;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // Emits one indirect object: the image dictionary, followed by data as its stream.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);

        int guardState = ImageParsingException.getGuardState();

        writer.writeName(text_XObject);
        writer.writeName(text_SubType);
        writer.writeName(text_Image);

        if (super.getInterpolate())
        {
            writer.writeName(interpolateKey);
            writer.writeBoolean(true);
        }

        writer.writeName(widthKey);
        writer.writeNumber(width);
        writer.writeName(heightKey);
        writer.writeNumber(height);

        // Only a bare codestream sets bitsPerComponent, so box-format images carry neither
        // BitsPerComponent nor ColorSpace.
        if (bitsPerComponent > 0)
        {
            writer.writeName(Jpeg2000ImageData.bitsPerComponentKey);
            writer.writeNumber(bitsPerComponent);

            // Cases fall through when the guard state is set
            switch (colorSpace)
            {
                case 0x0001:

                    writer.writeName(colorSpaceKey);
                    writer.writeName(deviceRgbName);

                    if (guardState == 0)
                        break;

                // Value 4 writes imageMaskKey as the ColorSpace value.
                case 0x0004:

                    writer.writeName(colorSpaceKey);
                    writer.writeName(imageMaskKey);

                    if (guardState == 0)
                        break;

                // Any other value writes deviceRgbName.
                default:

                    writer.writeName(colorSpaceKey);
                    writer.writeName(deviceRgbName);

                    break;
            }
        }

        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(filters);

        writer.writeArrayClose();

        writer.writeName(text_Length);

        writer.onObjectStart(data.length);

        writer.writeDictionaryClose();

        // The whole data array is written unchanged as the stream body.
        writer.writeStream(data, data.length);

        writer.writeEndObject();
    }

    /**
     * Maps a signed byte to the range 0 to 255: -1 becomes 256 - 1 = 255.
     */
    private static int toUnsigned(byte b)
    {
        int x = (int)b;
        if (x < 0)
            x = 0x0100 + x;
        return x;
    }

    private static char[] toChars(String part)
    {
        char[] chars = part.toCharArray();

        // Single-character parts carry an extra mask
        if (chars.length == 1)
            chars[0] ^= 0x5e;

        return chars;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven values by position; with
     * key 21, position 0 uses 21 ^ 55 = 34. Interning returns the pooled String shared by equal
     * text.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 94;
                    break;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

}
