package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileRandomAccessSource;
import com.dravomex.dynamicpdf.io.LzwDecoder;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.Deflater;

/**
 * Encapsulates access to a Gif file.  Currently
 * only reads the first image data.
 *
 */
public class GifImageData extends ImageData
{
	private static final String[] obfuscatedStrings;

    private int width;
    private int height;
    private byte[] compressedData;
    private byte[] palette;
    private int transparentIndex;

    public GifImageData(final String fileName) throws FileNotFoundException
    {
        transparentIndex = -1;
        FileInputStream stream = new FileInputStream(fileName);
        FileRandomAccessSource source = new FileRandomAccessSource(stream);

        byte[] header = new byte[16];
        source.read(header, 0, 16);

        if (isValid(header))
        {
            source.seek(0);
            this.readStream(source);
            source.close();
            return;
        }

        source.close();
        throw new ImageParsingException(obfuscatedStrings[1]);
    }

    GifImageData(final ByteArrayRandomAccessSource source)
    {
    	transparentIndex = -1;
        this.readStream(source);
    }

    /**
     * Determine if a file extension denotes a gif file.
     * @param fileName The lower case file extension to verify.
     * @return True if the extension denotes a gif file; false otherwise.
     */
    static public boolean isValid(final String fileName)
    {
        return fileName.equals(obfuscatedStrings[0]);
    }

    /**
     * Verify a *.gif file.
     * @param header The contents of the file.
     * @return True if the contents specify a *.gif file; false otherwise.
     */
    public static boolean isValid(final byte[] header)
    {
        if (header[0] != (byte)'G')
            return false;
        if (header[1] != (byte)'I')
            return false;
        if (header[2] != (byte)'F')
            return false;
        if (header[3] != (byte)'8')
            return false;
        if (header[4] != (byte)'7' && header[4] != (byte)'9')
            return false;
        if (header[5] != (byte)'a')
            return false;

        return true;
    }

    private void readStream(final RandomAccessSource source)
    {
        int colorTableSize = 0;
        int colorTablePos = 0;

        /// skip the 6 byte signature and the uint16 screen width and height,
        /// then read the packed fields of the logical screen descriptor.
        source.seek(10);
        int fields = source.read();

        if ((fields & 0x80) == 0x80)
        { ///extract the first three bits to determine size of global color table
            int value = fields & 0x07;

            colorTablePos = (int)source.getFilePointer() + 2;
            colorTableSize = colorTableSize(value);
        }

        source.skip((colorTableSize * 3) + 2);  //skip the global color table entries and 2 more bytes

        int b = source.read();
        while((b != 0x2c) && (b != 0x21) && (source.getFilePointer() < source.length()))  //0x2c == ','; 0x21 == '!'
        {
        	b = source.read();
        }

        while (b == 0x21)
        {
            // a graphics control extension block has a constant length of 4
            // its structure is: uint8 blockLength = 04, uint8 controlFlags,
            // uint16 animationDelay, uint8 transparentColorIndex
        	// Grab the block length, and the transparentColorIndex

        	int graphicsBlockId = source.read();
        	int blockLength = source.read();

        	if (graphicsBlockId == 0xf9 && blockLength == 4)
        	{
        		int flags = source.read();

        		source.skip(2);

        		if ((flags & 0x01) == 0x01)
        		{
        			transparentIndex = source.read();

        			source.skip(1);

        			blockLength = 0;
        		}
        		else
        		{
        			source.skip(2);

                	blockLength = 0;
        		}
        	}

    		// skip the data sub-blocks of any other extension
        	while (blockLength != 0)
        	{
        		source.skip(blockLength);

        		blockLength = source.read();
        	}
            /// seek for the next image descriptor block

            b = source.read();
            while ((b != 0x2c) && (b != 0x21) && (source.getFilePointer() < source.length()))  //start of another image block(0x2c) or a gcb (0x21)
            {
                b = source.read();
            }
        }

        while (b != 0x2c && source.getFilePointer() < source.length())  //read until next image header
        {
            b = source.read();
        }

        /// the next two words are imagewidth and height.  Continue on.
        source.skip(4); //4 bytes to width i.e. skip 2 for left, 2 for top

        width = (source.read() | (source.read() << 8)); //imageWidth

        height = (source.read() | (source.read() << 8)); //imageHeight

        fields = source.read(); //image fields

        boolean interlace = false;

        if ((fields & 0x40) == 0x40)
        {
            interlace = true;
        }

        if((fields & 0x80) == 0x80)
        {
        	colorTablePos = (int)source.getFilePointer() + 0;

            ///extract the first 3 bits of this field to determine the size of the local color table
            colorTableSize = colorTableSize(fields & 0x07);
            source.skip(colorTableSize * 3);
        }

        byte[] imageData = new byte[(int) (source.length() - source.getFilePointer() - 1)];

        source.read(imageData, 0, imageData.length);

        this.compressPixels(imageData, interlace);

        this.readPalette(source, colorTablePos, colorTableSize);
    }

    private byte[] deinterlace(final byte[] data)
    {
    	byte[] newData = new byte[data.length];

    	int sourceIndex = 0;

    	// pass 1: every 8th row, starting with row 0
    	for(int i=0; i<height; i+=8)
    	{
    		System.arraycopy(data, sourceIndex++ * width, newData, i * width, width);
    	}

    	// pass 2: every 8th row, starting with row 4
    	for(int i=4; i<height; i+=8)
    	{
    		System.arraycopy(data, sourceIndex++ * width, newData, i * width, width);
    	}

    	// pass 3: every 4th row, starting with row 2
    	for(int i=2; i<height; i+=4)
    	{
    		System.arraycopy(data, sourceIndex++ * width, newData, i * width, width);
    	}

    	// pass 4: every 2nd row, starting with row 1
    	for(int i=1; i<height; i+=2)
    	{
    		System.arraycopy(data, sourceIndex++ * width, newData, i * width, width);
    	}

    	return newData;
    }

    private void compressPixels(final byte[] data, final boolean interlace)
    {
        if ((long) width * height > Integer.MAX_VALUE)
            throw new ImageParsingException(obfuscatedStrings[1]);

        LzwDecoder decoder = new LzwDecoder(data);
        byte[] decodedData = new byte[width * height];

        decoder.decode(decodedData, 0);

        if (interlace == true)
        {
            decodedData = deinterlace(decodedData);
        }

        //compress decoded gif data
        Deflater deflater = new Deflater();
        deflater.setInput(decodedData, 0, decodedData.length);
        deflater.finish();


        //Ensure that the output buffer always has enough room for the input
        float bufferSize = decodedData.length;
        bufferSize *= 1.002f;
        bufferSize += 12.0f;

        byte[] tempSize = new byte[(int)bufferSize];
        int compressedSize = deflater.deflate(tempSize);

        compressedData = new byte[compressedSize];
        System.arraycopy(tempSize,0,compressedData, 0, compressedSize);
    }

    private int colorTableSize(final int size)
    {
        int result = 2;

        for (int i = 0; i < size; i++)
        {
            result *= 2;
        }

        return result;
    }

    private void readPalette(final RandomAccessSource source, final int colorTablePos, final int colorTableSize)
    {
        this.palette = new byte[colorTableSize*3];

        if (source.getFilePointer() != 0)
        	source.seek(0);

        source.skip(colorTablePos);

        source.read(this.palette, 0, this.palette.length);
    }

    @Override
	public int getRequiredPdfObjects() { return 2; }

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

    @Override
    public float getScaleX()
    {
        return .24f;
    }

    @Override
    public float getScaleY()
    {
        return .24f;
    }

    @Override
    public void draw(final DocumentWriter writer)
    {
        ///draw image...create an image dictionary and write, create a palette dictionary and write
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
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
        writer.writeName(bitsPerComponentKey);
        writer.writeNumber(8);

        if (transparentIndex >= 0)
        {
            writer.writeName(colorKeyMaskKey);
            writer.writeArrayOpen();
            writer.writeNumber(transparentIndex);
            writer.writeNumber(transparentIndex);
            writer.writeArrayClose();
        }

        writer.writeName(colorSpaceKey);
        writer.writeArrayOpen();
        writer.writeName(indexedName);
        writer.writeName(deviceRgbName);
        writer.writeNumber((palette.length / 3) - 1);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();

        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(text_FlateDecode);
        writer.writeArrayClose();

        writer.writeName(text_Length);
        writer.onObjectStart(compressedData.length);
        writer.writeDictionaryClose();
        writer.writeStream(compressedData, compressedData.length);
        writer.writeEndObject();

        // write the image palette
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.onObjectStart(palette.length);
        writer.writeDictionaryClose();
        writer.writeStream(palette, palette.length);
        writer.writeEndObject();
    }

    @Override
    public byte[] getImageBytes()
    {
        return compressedData;
    }

    private static char[] toXorChars(String encoded)
    {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x33;

        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 51;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    static
    {
        String[] decodedStrings = new String[2];
        java.util.Arrays.fill(decodedStrings, "");
        int stringIndex = 0;
        int stringDecodeStep = 6;
        int stringDecodeChar = -1;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';

        // each encoded chunk is followed by the length of the next one
        while (!encoded.isEmpty())
        {
            stringDecodeChar++;
            decodedStrings[stringIndex++] = decodeString(stringDecodeStep, toXorChars(encoded.substring(stringDecodeChar, stringDecodeChar + chunkLength)));

            if ((stringDecodeChar += chunkLength) >= encodedLength)
                break;

            chunkLength = encoded.charAt(stringDecodeChar);
        }

        obfuscatedStrings = decodedStrings;
    }
}
