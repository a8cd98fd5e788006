package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.util.zip.Deflater;

/**
 * Represents an ICC profile that is embedded in the document for use in defining
 * output and device independent color spaces.
 * <p>
 * The profile data is validated and stored compressed with the Flate filter.
 * </p>
 */
public class IccProfile extends Resource {
	private byte[] compressedData;
	private int colorComponents;

	/**
	 * Constructs a new IccProfile from a given filepath to the .icc profile.
	 * 
	 * @param path the file path to the .icc file
	 */
	public IccProfile(String path) {
		byte[] data = null;
		try {
			FileInputStream fileInputStream = new FileInputStream(path);
			data = new byte[fileInputStream.available()];
			fileInputStream.read(data, 0, data.length);
			fileInputStream.close();
		} catch (Exception e) {
			throw new GeneratorException(errorMessages[4] + e);
		}

		parseAndCompress(data);
	}

	/**
	 * Constructs a new IccProfile from a given byte array that is the content
	 * of an .icc profile.
	 * 
	 * @param data the byte array that contains the .icc profile
	 */
	public IccProfile(byte[] data) {
		parseAndCompress(data);
	}

	/**
	 * Constructs a new IccProfile from a given FileInputStream that contains
	 * the data within the .icc profile.
	 * 
	 * @param fileInputStream the stream that contains the .icc profile
	 */
	public IccProfile(FileInputStream fileInputStream) {
		byte[] data = null;

		try {
			data = new byte[fileInputStream.available()];
			fileInputStream.read(data, 0, data.length);
		} catch (Exception e) {
			throw new GeneratorException(errorMessages[0] + e);
		}

		parseAndCompress(data);
	}

	/**
	 * Validates the profile header, reads the number of color components and
	 * compresses the data.
	 * 
	 * @param data the raw profile data
	 */
	private void parseAndCompress(byte[] data) {
		int color = 0;

		// if we're less than 200 bytes then we're invalid
		if (data.length < 200) {
			throw new GeneratorException(errorMessages[2]);
		}

		// the signature at offset 36 must be "acsp"
		int signature = readIntAt(data, 36);
		if (signature != 0x61637370) {
			throw new GeneratorException(errorMessages[2]);
		}

		// the profile class at offset 12 must be one of the supported classes
		switch (readIntAt(data, 12)) {
			case 0x6D6E7472:
				// "mntr"
			case 0x70727472:
				// "prtr"
			case 0x73636E72:
				// "scnr"
			case 0x73706163:
				// "spac"
				break;
			default:
				throw new GeneratorException(errorMessages[1]);
		}

		// Color space of data at offset 16, e.g. "RGB " or "CMYK".
		int colorSpace = readIntAt(data, 16);
		switch (colorSpace) {
			case 0x4C616220:
				// L*a*b* color space
				color = 3;
				break;
			case 0x47524159:
				// Gray color space
				color = 1;
				break;
			case 0x52474220:
				// RGB space
				color = 3;
				break;
			case 0x434D594B:
				// CMYK color
				color = 4;
				break;
			default:
				throw new GeneratorException(errorMessages[3]);
		}

		colorComponents = color;

		Deflater compresser = new Deflater();
		compresser.setInput(data, 0, data.length);
		compresser.finish();
		byte[] output = new byte[(int) (data.length * 1.002F + 12.0F)];

		int encodedLength = compresser.deflate(output);
		compressedData = new byte[encodedLength];
		System.arraycopy(output, 0, compressedData, 0, encodedLength);
	}

	/**
	 * Reads a 4 byte big-endian integer at the specified offset
	 * 
	 * @param data the profile data
	 * @param offset the offset of the first byte
	 * 
	 * @return the integer read
	 */
	private int readIntAt(byte[] data, int offset) {
		return (

		(data[offset++] << 24) | (data[offset++] << 16) | (data[offset++] << 8) | (data[offset])

		);
	}

	/**
	 * Gets the number of color components such as 3 for RGB or 4 for CMYK.
	 * 
	 * @return the number of color components.
	 */
	public int getColorComponents() {
		return colorComponents;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();

		writer.writeDictionaryOpen();

		// output the number of color components
		writer.writeName((byte) 0x4e);
		writer.writeNumber(colorComponents);

		// output the length of the compressed data
		writer.writeName(text_Length);
		writer.onObjectStart(compressedData.length);

		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);

		// end the dictionary and write the compressed data to the stream
		writer.writeDictionaryClose();
		writer.writeStream(compressedData, compressedData.length);
		writer.writeEndObject();
	}

	private static final String[] errorMessages;

	static {
		String[] messages = new String[5];
		java.util.Arrays.fill(messages, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u0014';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			messages[count++] = decryptString(95, prepareChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int length2 = encoded2.length();
		char partLength2 = '<';
		int pos2 = -1;
		while (!encoded2.isEmpty()) {
			pos2++;
			messages[count++] = decryptString(112, prepareChars(encoded2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= length2) {
				break;
			}
			partLength2 = encoded2.charAt(pos2);
		}
		errorMessages = messages;
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 7;
		}
		return chars;
	}

	private static String decryptString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
