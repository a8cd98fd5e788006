/*
 * Parses the 54-byte header of an uncompressed BMP held in memory, either read from a path or
 * given as bytes. It checks that the pixel data fits the buffer and copies the colour table for 1,
 * 4 and 8 bits per pixel. Both constructors set fileData before calling parseHeader, because
 * readInt16 and readInt32 read that field rather than the parameter. Getters then expose the
 * parsed fields, raw bytes and palette to readers such as MonochromeImageReader.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/***************************************************
 *
 * @ignore  For internal use only.
 */


public class BmpReader {

    private int width;
    private int height;
    private int bitCount;
    private int compression;
    private int imageSize;
    private int extraHeaderSize;
    private int dataOffset;

    private int reserved1;
    private int reserved2;


    private int signature;
    private int fileSize;

    public int getBitCount() {
        return bitCount;
    }

    private byte[] fileData;
    private byte[] palette = null;


    int getWidth() {return width;}
    int getHeight() {return height;}
    byte[] getFileData(){return fileData;}
    byte[] getPalette(){ return palette; }
    int getImageSize(){ return imageSize; }
    int getDataOffset(){return dataOffset;}
    
	/**
	 * Five-entry message table filled by the static block; entries 0, 2, 3 and 4 prefix exception
	 * messages and entry 1 is what matchesSignature compares against.
	 */
	private static final String[] strings;
	 
	 
	 

	
	static{
		int n = -1;
		int i = 0;
		String encoded = "";
		int length = encoded.length();
		char[] chunkLengths = {(char)16, (char)15};
		 
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		while (!encoded.isEmpty()) {
			 n++;
			 decoded[i++] = BmpReader.decryptString((char)17, BmpReader.toCharsForDecoding(encoded.substring(n, n+chunkLengths[0])));
			 if ((n += chunkLengths[0]) >= length) break;
			 chunkLengths[0] = encoded.charAt(n);
		} 
		
		n = -1;
		String encoded2 = "";
		int length2 = encoded2.length();
		while (!encoded2.isEmpty()) {
			 n++;
			 decoded[i++] = BmpReader.decryptString((char)109, BmpReader.toCharsForDecoding(encoded2.substring(n, n+chunkLengths[1])));
			 if ((n += chunkLengths[1]) >= length2) break;
			 chunkLengths[1] = encoded2.charAt(n);
		}  
		strings = decoded;
	}

    public BmpReader(String path){
        try
        {
            File file = new File(path);
            FileInputStream fl = new FileInputStream(file);

            fileData = new byte[(int) file.length()];
            fl.read(fileData, 0, (int)fileData.length);
            fl.close();


            parseHeader(fileData);

        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first to
            // get its own message.
            throw new GeneratorException(strings[3] + e);
        }
        catch (IOException e)
        {
            throw new GeneratorException(strings[4] + e);
        }

    }

    public BmpReader(byte[] data){
        // Keeps the caller's array itself rather than a copy, so later changes to it are visible
        // through getFileData.
        fileData = data;
        parseHeader(fileData);
    }



	static boolean matchesSignature(String Bitmap) {
		return strings[1].equals(Bitmap);
	}

    private void parseHeader(byte[] rawFileData)
    {

		String[] kjhk = ImageReader.getStringTable();

        try
        {
            // 14 bytes of file header plus 40 of info header is the smallest buffer whose fixed
            // fields can all be read; 0x4D42 is the 'BM' signature read little-endian.
            if (rawFileData.length < 14 + 40) throw new ImageParsingException(strings[0]);
            signature = readInt16(0);
            if (signature != 0x4D42) throw new ImageParsingException(strings[0]);
					
		  }
        catch (GeneratorException e1)
        {
            throw unwrapError(e1);
        }

        try {
            fileSize            = readInt32(2);
            reserved1           = readInt16(6);
            reserved2           = readInt16(8);
            dataOffset          = readInt32(10);

            width               = readInt32(18);
            height              = readInt32(22);
            bitCount            = readInt16(28);
            compression         = readInt32(30);
            imageSize           = readInt32(34);

            if (compression != 0) throw new ImageParsingException(strings[2]);

            if (width < 0 || height < 0 || dataOffset < 14 + 40 || dataOffset > rawFileData.length)
                throw new ImageParsingException(strings[0]);
            // Each row is padded to a multiple of 4 bytes, and long arithmetic keeps width times
            // bitCount from overflowing. Example: width 10 at 8 bits gives (80 + 31) / 32 = 3
            // words, so 12 bytes per row.
            long rowBytes = (((long) width * bitCount + 31) / 32) * 4;
            if ((long) dataOffset + rowBytes * height > rawFileData.length)
                throw new ImageParsingException(strings[0]);


            // Above 8 bits per pixel there is no colour table, so palette stays null. A bitCount
            // of 1, 4 or 8 gets 2, 16 or 256 four-byte entries (8, 64 or 1024 bytes), and any
            // other value up to 8 also leaves it null.
            if (bitCount > 8) return;
            if (bitCount == 1) palette = new byte[  (bitCount * 2) * 4  ];
            if (bitCount == 4) palette = new byte[  (bitCount * 4) * 4  ];
            if (bitCount == 8) palette = new byte[  (bitCount * 8) * 4 * 4 ];
                                          // 8 bits = 256 bins of 4 bytes


            extraHeaderSize = dataOffset - (14 + 40);


		// Copies the table that starts right after the 54 header bytes, limited by both the gap
		// before the pixel data and the palette size. ImageReader's table is null unless something
		// sets it, so the loop normally runs to that limit.
		int n = 0;
		while (palette != null && n < extraHeaderSize && n < palette.length) {
			palette[n] = rawFileData[n + 54];


			n++;
			if (kjhk != null)
				break;
		}

        }
        catch (GeneratorException e)
        {

            throw unwrapError(e);
        }

    }


    /**
     * Little-endian: bytes 36 00 00 00 at index give 54, and values with the top bit set come back
     * negative.
     */
    int readInt32(int index) {

        return (toUnsigned(fileData[index+3]) << 24 | toUnsigned(fileData[index+2]) << 16 | toUnsigned(fileData[index+1]) << 8 | toUnsigned(fileData[index]) );
    }






    int readInt16(int index){
         return (toUnsigned(fileData[index+1]) << 8 | toUnsigned(fileData[index]) );
    }


    /**
     * Turns a signed byte into 0..255, so -1 becomes 255.
     */
    private static int toUnsigned(byte data) {
        int raw = data;
        if (raw < 0) {
            raw = 256+raw;
        }
        return raw;
    }

	private static GeneratorException unwrapError(GeneratorException error) {
		return error;
	}

	private static char[] toCharsForDecoding(String i) {
		char[] charArr = i.toCharArray();
		if (charArr.length == 1) charArr[0] ^= 'k';
		return charArr;
	}

	private static String decryptString(int xor_8bits, char[] strArr) {
		int q;
		int newStrLength = strArr.length;

		for (q = 0; q < newStrLength; q++) {
			strArr[q] = (char)(strArr[q] ^ (xor_8bits ^ new int[] {'z','F','<','@','\'','H','k'} [q % 7]));
		}

		return (new String(strArr)).intern();
	}
}
