/*
 * Inflates zlib-compressed PNG image data row by row into packed bytes, reverses each row's PNG
 * filter, and then expands the packed palette indices to one byte per pixel. The constructor sizes
 * both shared buffers from the image geometry: rawData holds the unfiltered packed rows and pixels
 * holds the expanded result. inflateAndUnfilter has to run before expandPalette, because the
 * unpack methods read rawData. getPixels then returns the expanded array. Each unpack method walks
 * rawData with its own cursor and skips the unused bits at the end of each row.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes PNG images. 
 */
public class PngImageDecoder
{
    /**
     * Unfiltered packed rows laid end to end, bytesPerRow bytes per row with no filter bytes, so
     * the byte above index c is at c - bytesPerRow.
     */
    private byte[] rawData;
    /**
     * One byte per pixel after palette expansion; a bit depth other than 1, 2, 4 or 8 leaves it
     * all zeros.
     */
    private byte[] pixels;
    private int columns;
    private int rows;
    private int bitsPerComponent;
    /**
     * Packed row size rounded up to whole bytes, excluding the PNG filter byte.
     */
    private int bytesPerRow;

    /**
     * Text placed before the DataFormatException in the message thrown when inflating fails; it is
     * built once when the class loads.
     */
    private static final String inflateErrorPrefix = decryptString(21, toXorChars(""));
    /**
     * Initializes a new PngImageDecoder instance.
     * @param columns The number of pixels in each row of the PNG image.
     * @param rows The number of rows of the PNG image.
     * @param bitsPerComponent The number of bits per color component.
     */
    public PngImageDecoder(int columns, int rows, int bitsPerComponent)
    {
        this.columns = columns;
        this.rows = rows;
        this.bitsPerComponent = bitsPerComponent;

        try
        {
            // Rounds up to whole bytes: 10 columns at 4 bits give 40 bits, so 5 bytes; 3 columns
            // at 1 bit give 3 bits, so 0 + 1 = 1 byte.
            int tmp = columns * bitsPerComponent;

            bytesPerRow = tmp / 8;

            if (tmp % 8 != 0)
            {
                ++bytesPerRow;
            }
        }
        catch (GeneratorException err)
        {
            throw err;
        }

        rawData = new byte[bytesPerRow * rows];
        pixels = new byte[columns * rows];
    }

    /**
     * Uses the palette to expand the number of color components per pixel and
     * writes the expanded values to the pixel array.
     * @param palette The palette from which the values to expand the color
     * components per pixel were obtained.
     */
    public void expandPalette(byte[] palette)
    {
        try
        {
            switch (bitsPerComponent)
            {
                case 1:
                    unpack1Bit(palette);
                    break;
                case 2:
                    unpack2Bit(palette);
                    break;
                case 4:
                    unpack4Bit(palette);
                    break;
                case 8:
                    unpack8Bit(palette);
                    break;
            }
        }
        catch (GeneratorException err)
        {
            throw err;
        }
    }

    void unpack1Bit(byte[] palette)
    {
        // The index starts at -1 because the first seven pixels of each byte read rawData[idx + 1]
        // without moving, and only the eighth pixel pre-increments to consume that byte.
        int idx = -1;
        int jdx = 0;

        boolean unEvenBits = false;

        try
        {
            unEvenBits = (columns % 8 != 0);
        }
        catch (GeneratorException err)
        {
            throw err;
        }

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // This is the shift that brings pixel j's bit down to bit 0, with the leftmost
                // pixel in the high bit; 7 - 7 = 0 marks the last pixel of a byte.
                int index = 7 - (j % 8);

                int jj;

                if (index > 0)
                {
                    jj = unsignedByte(rawData[idx + 1]) >> index & 0x01;
                }
                else
                {
                    jj = unsignedByte(rawData[++idx]) & 0x01;
                }

                try
                {
                    // Each palette index selects a single byte; an index past the palette's end
                    // becomes 255.
                    if ((jj < palette.length))
                    {
                        pixels[jdx++] = palette[jj];
                    }
                    else
                    {
                        pixels[jdx++] = (byte)255;
                    }
                }
                catch (GeneratorException err)
                {
                    throw err;
                }
            }

            try
            {
                // With a partial last byte, the loop never consumed it. For 10 columns, the row
                // ends with idx on byte 0 while pixels 8 and 9 came from byte 1, so this step
                // moves past byte 1.
                if (unEvenBits)
                {
                    ++idx;
                }
            }
            catch (GeneratorException err)
            {
                throw err;
            }
        }
    }

    void unpack2Bit(byte[] palette)
    {
        int idx = -1;
        int jdx = 0;

        boolean unEvenBits = false;

        try
        {
            // A byte holds four 2-bit pixels, so any remainder leaves a partial byte at the row
            // end.
            unEvenBits = (columns % 4 != 0);
        }
        catch (GeneratorException err)
        {
            throw err;
        }

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // Shifts are 6, 4, 2 and 0, so the leftmost pixel sits in the top two bits; a
                // shift of 0 consumes the byte.
                int index = 6 - (j % 4) * 2;

                int jj;

                if (index > 0)
                {
                    jj = (unsignedByte(rawData[idx + 1]) >> index) & 0x03;
                }
                else
                {
                    jj = unsignedByte(rawData[++idx]) & 0x03;
                }

                try
                {
                    if ((jj < palette.length))
                    {
                        pixels[jdx++] = palette[jj];
                    }
                    else
                    {
                        pixels[jdx++] = (byte)255;
                    }
                }
                catch (GeneratorException err)
                {
                    throw err;
                }
            }

            try
            {
                if (unEvenBits)
                {
                    ++idx;
                }
            }
            catch (GeneratorException err)
            {
                throw err;
            }
        }
    }

    void unpack4Bit(byte[] palette)
    {
        // The index starts at 0 here, not -1, because the even pixel reads the current byte in
        // place and the odd pixel advances past it.
        int idx = 0;
        int jdx = 0;

        boolean unEvenBits = false;

        try
        {
            unEvenBits = (columns % 2 == 1);
        }
        catch (GeneratorException err)
        {
            throw err;
        }

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // Even pixels take the high nibble and odd pixels take the low nibble and move to
                // the next byte.
                int index = (j % 2 == 0) ? unsignedByte(rawData[idx]) >> 4 & 0x0f : unsignedByte(rawData[idx++]) & 0x0f;

                try
                {
                    if ((index < palette.length))
                    {
                        pixels[jdx++] = palette[index];
                    }
                    else
                    {
                        pixels[jdx++] = (byte)255;
                    }
                }
                catch (GeneratorException err)
                {
                    throw err;
                }
            }

            try
            {
                // With an odd column count, the last pixel used only the high nibble of a byte
                // that was not advanced past, so this steps over the unused low nibble.
                if (unEvenBits)
                {
                    ++idx;
                }
            }
            catch (GeneratorException err)
            {
                throw err;
            }
        }
    }

    void unpack8Bit(byte[] palette)
    {
        int idx = 0;
        int jdx = 0;

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                int index = unsignedByte(rawData[idx++]);

                try
                {
                    if ((index < palette.length))
                    {
                        pixels[jdx++] = palette[index];
                    }
                    else
                    {
                        pixels[jdx++] = (byte)255;
                    }
                }
                catch (GeneratorException err)
                {
                    throw err;
                }
            }
        }
    }

    /**
     * Inflates and then unfilters the contents of a PNG.
     * @param data The sequence of bytes to inflate and then unfilter.
     */
    public void inflateAndUnfilter(byte[] data)
    {
        int rowLength = bytesPerRow;

        // Each inflated row carries one leading filter type byte before its bytesPerRow data
        // bytes.
        rowLength++;

        // A default Inflater expects the zlib wrapper that PNG image data carries.
        Inflater inflater = new Inflater();

        byte filter;

        inflater.setInput(data, 0, data.length);

        // Write position in rawData, carried across rows so that earlier rows can serve as the row
        // above.
        int c = 0;

        for (int r = 0; r < rows; r++)
        {
            byte[] lineIn = new byte[rowLength];

            try
            {
                inflater.inflate(lineIn, 0, rowLength);
            }
            catch (DataFormatException err)
            {
                throw new GeneratorException(inflateErrorPrefix + err);
            }

            filter = lineIn[0];

            // Filter types 0 to 4 are None, Sub, Up, Average and Paeth. Each adds a predicted byte
            // and casts back to byte, so sums wrap modulo 256, e.g. 200 + 100 = 300 stores 44.
            switch (filter)
            {
                case 0:
                    for (int i = 1; i < rowLength; i++)
                    {
                        rawData[c++] = lineIn[i];
                    }

                    break;

                case 1:
                    // Sub: the first byte has no left neighbour, which counts as 0, so it is
                    // copied; later bytes add the byte just before them.
                    rawData[c++] = lineIn[1];

                    for (int i = 2; i < rowLength; i++)
                    {
                        rawData[c] = (byte)(unsignedByte(lineIn[i]) + unsignedByte(rawData[c++ - 1]));
                    }

                    break;

                case 2:
                    // Up on the first row predicts 0 for the missing row above, so the bytes are
                    // copied; this break leaves the switch.
                    if (r == 0)
                    {
                        for (int i = 1; i < rowLength; i++)
                        {
                            rawData[c++] = lineIn[i];
                        }

                        break;
                    }

                    for (int i = 1; i < rowLength; i++)
                    {
                        rawData[c] = (byte)(unsignedByte(lineIn[i]) + unsignedByte(rawData[c++ - bytesPerRow]));
                    }

                    break;

                case 3:
                    {
                        int i = 1;

                        if (r == 0)
                        {
                            rawData[c++] = lineIn[i++];

                            for (; i < rowLength; i++)
                            {
                                // For the first row, the byte above counts as 0, so Average
                                // reduces to the left byte halved, e.g. left 9 gives 4.
                                rawData[c] = (byte)(unsignedByte(lineIn[i]) + unsignedByte(rawData[c++ - 1]) / 2);
                            }
                        }
                        else
                        {
                            // The first byte of a later row has no left neighbour, so the
                            // prediction is half the byte above.
                            rawData[c] = (byte)(unsignedByte(lineIn[i++]) + unsignedByte(rawData[c++ - bytesPerRow]) / 2);

                            for (; i < rowLength; i++)
                            {
                                // Both neighbours are widened to unsigned before adding, so the
                                // sum can reach 510 without wrapping before it is halved.
                                rawData[c] = (byte)(unsignedByte(lineIn[i]) + (unsignedByte(rawData[c - bytesPerRow]) + unsignedByte(rawData[c++ - 1])) / 2);
                            }
                        }
                    }

                    break;

                case 4:
                    {
                        int i = 1;

                        if (r == 0)
                        {
                            rawData[c++] = lineIn[i++];

                            for (; i < rowLength; i++)
                            {
                                // On the first row, above and upper-left are 0, so the Paeth
                                // predictor always picks the left byte.
                                rawData[c] = (byte)(unsignedByte(lineIn[i]) + paethPredictor(rawData[c++ - 1], (byte)0, (byte)0));
                            }
                        }
                        else
                        {
                            // With left and upper-left 0, p equals the byte above, so the
                            // predictor returns the byte above.
                            rawData[c] = (byte)(unsignedByte(lineIn[i++]) + paethPredictor((byte)0, rawData[c++ - bytesPerRow], (byte)0));

                            for (; i < rowLength; i++)
                            {
                                rawData[c] = (byte)(unsignedByte(lineIn[i]) + paethPredictor(rawData[c - 1], rawData[c - bytesPerRow], rawData[c++ - bytesPerRow - 1]));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Estimates p = a + b - c and returns whichever of left (a), above (b) or upper-left (c) lies
     * closest to it, preferring a, then b, then c on ties. For example, a=10, b=20, c=15 gives
     * p=15, with distances 5, 5 and 0, so it returns 15.
     */
    private int paethPredictor(byte a, byte b, byte c)
    {
        int ua = unsignedByte(a);
        int ub = unsignedByte(b);
        int uc = unsignedByte(c);

        int p = ua + ub - uc;

        int pa = Math.abs(p - ua);
        int pb = Math.abs(p - ub);
        int pc = Math.abs(p - uc);

        try
        {
            if ((pa <= pb) && (pa <= pc))
            {
                return ua;
            }
        }
        catch (GeneratorException err)
        {
            throw err;
        }

        try
        {
            if (pb <= pc)
            {
                return ub;
            }

            return uc;
        }
        catch (GeneratorException err)
        {
            throw err;
        }
    }

    /**
     * Widens a signed byte to 0..255, e.g. -1 becomes 255.
     */
    private int unsignedByte(byte b)
    {
        int unsigned = b;

        if (unsigned < 0)
        {
            unsigned = 256 + unsigned;
        }

        return unsigned;
    }

    /**
     * Returns the unfiltered but still packed rows, without palette expansion.
     */
    byte[] getRawData()
    {
        return rawData;
    }

    /**
     * Gets an array of pixel data.
     * @return An array of pixel data.
     */
    public byte[] getPixels()
    {
        return pixels;
    }

    /**
     * Returns the characters of text, flipping the first one with 0x5F only when the text is
     * exactly one character long.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x5F;
        return chars;
    }

    /**
     * XORs each character in place with key and a mask chosen by its position modulo 7, then
     * returns the interned string.
     */
    private static String decryptString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 0x36;
                    break;
                case 1:
                    mask = 0x7B;
                    break;
                case 2:
                    mask = 0x08;
                    break;
                case 3:
                    mask = 0x6F;
                    break;
                case 4:
                    mask = 0x05;
                    break;
                case 5:
                    mask = 0x4B;
                    break;
                default:
                    mask = 0x5F;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

}
