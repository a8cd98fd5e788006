/*
 * Parses a JPEG file held fully in memory and writes it into a PDF as an image XObject whose
 * stream is the unchanged JPEG bytes. load walks the header markers up to the start of scan data,
 * taking size and precision from the frame header, a scale factor from the JFIF density fields, an
 * Exif colour-space value, and ICC profile segments from APP2 markers. Those segments are joined
 * into one SegmentedIccProfile once the scan ends. draw then turns these fields into the
 * dictionary entries, so load must finish before draw is called.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IccProfile;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Represents Jpeg image data that is to be drawn in a PDF document.
 */
public class JpegImageData extends ImageData
{
	private int width = 0;
	private int height;
	private int colorComponents;
	private int bitsPerComponent;
	private int requiredPdfObjects = 1;
	private byte[] data;
	/**
	 * Default scale applies when no JFIF density is read; it equals 72/300, the value a 300 dpi
	 * image yields in readJfif.
	 */
	private float scaleX = .24F, scaleY = .24F;
	private static byte[] filterName = new byte[]
	{
	};
	private static byte[] decodeArray = new byte[]
	{
	};
	private int colorTransform = 0;
	/**
	 * Built once at the end of load from the gathered APP2 segments; draw uses it only when its
	 * profile size matches the component count.
	 */
	private SegmentedIccProfile colorSpace = null;
	/**
	 * Holds APP2 ICC segments while markers are scanned, sized by the first APP2 segment seen;
	 * load sets it back to null after building colorSpace.
	 */
	private JpegSegment[] quantTables = null;
	/**
	 * Read only from an APP2 segment whose first index byte is 1, then passed to the
	 * SegmentedIccProfile constructor.
	 */
	private int flagValue = 0;
	
	private static final String[] strings;
	static
	{
		// Every slot starts as a non-null string, so any slot the loops below do not assign can
		// still be compared or concatenated without a NullPointerException.
		String[] strs = new String[6];
		java.util.Arrays.fill(strs, "");
		int cnt = 0, i = -1;
		int max = "".length();
		char xv = 3;
		while (!"".isEmpty())
		{
			strs[cnt++] = decodeString5(83, toDecodeChars("".substring(++i, i += xv)));
			if (i >= max)
			{
				break;
			}
			xv = "".charAt(i);
		}
		i = -1;
		max = "".length();
		xv = 20;
		while (!"".isEmpty())
		{
			strs[cnt++] = decodeString5(98, toDecodeChars("".substring(++i, i += xv)));
			if (i >= max)
			{
				break;
			}
			xv = "".charAt(i);
		}
		strings = strs;
	}
	
	/**
	 * Constructs a JpegImageData object from an image file.
	 *
	 * @param path the path to the file containing the image data
	 * @throws com.dravomex.dynamicpdf.imaging.ImageParsingException
	 */
	public JpegImageData(String path) throws FileNotFoundException
	{
		FileInputStream str = new FileInputStream(path);
		FileRandomAccessSource frandSrc = new FileRandomAccessSource(str);
		// The whole file is copied into memory by load, so the source can be closed right after;
		// if load throws, close is not reached.
		load(frandSrc);
		frandSrc.close();
	}
	
	/**
	 * Constructs a JpegImageData object from an encoded stream of bytes.
	 *
	 * @param randSrc the RandomAccessSource containing the image data
	 */
	JpegImageData(ByteArrayRandomAccessSource randSrc)
	{
		load(randSrc);
	}
	
	/**
	 * Determines whether a file is a valid JPEG image file.
	 *
	 * @param fileExt the file extension
	 * @return true if the file extension describes a valid JPEG image, false otherwise
	 */
	public static boolean isValid(String fileExt)
	{
		// Matches entries 0, 1 and 5 of the string table exactly, so the comparison is
		// case-sensitive.
		if (fileExt.equals(strings[0]))
		{
			return true;
		}
		if (fileExt.equals(strings[1]))
		{
			return true;
		}
		if (fileExt.equals(strings[5]))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Determines whether a byte array contains the headers of a valid JPEG image file.
	 *
	 * @param headers the headers from an encoded JPEG image
	 * @return true if the byte array contains valid headers for a JPEG image, false otherwise
	 */
	public static boolean isValid(byte[] headers)
	{
		// Indices 0 to 2 are read directly, so an array shorter than three bytes throws
		// ArrayIndexOutOfBoundsException.
		if (toUnsigned(headers[0]) != 0xFF)
		{
			return false;
		}
		if (toUnsigned(headers[1]) != 0xD8)
		{
			return false;
		}
		if (toUnsigned(headers[2]) != 0xFF)
		{
			return false;
		}
		return true;
	}
	
	private void load(RandomAccessSource randSrc)
	{
		// The same array is later written as the image stream by draw and returned by
		// getImageBytes.
		data = new byte[randSrc.length()];
		randSrc.read(data, 0, randSrc.length());
		if (toUnsigned(data[0]) != 0xFF)
		{
			if (toUnsigned(data[1]) != 0xD8)
			{
				if (toUnsigned(data[2]) != 0xFF)
				{
					throw new ImageParsingException(strings[2]);
				}
			}
		}
		BinaryReader reader = new BinaryReader(data);
		int marker = reader.readMarker();
		// Only segments before the start-of-scan marker 0xDA are examined; markers not listed in
		// the switch are passed over.
		while (marker != 0xDA)
		{
			switch (marker)
			{
				// SOF0, SOF1 and SOF2 frame headers share a layout: sample precision, height,
				// width, then component count.
				case 0xC0:
				case 0xC1:
				case 0xC2:
				{
					bitsPerComponent = toUnsigned(reader.readByte());
					height = reader.readUnsignedShort();
					width = reader.readUnsignedShort();
					colorComponents = toUnsigned(reader.readByte());
					break;
				}
				case 0xE0:
				{
					readJfif(reader);
					break;
				}
				case 0xE1:
				{
					readApp1(reader);
					break;
				}
				case 0xE2:
				{
					readApp2(reader);
					break;
				}
			}
			marker = reader.readMarker();
		}
		// ICC segments are combined only after the scan, because they may span several APP2
		// markers.
		if (quantTables != null)
		{
			colorSpace = new SegmentedIccProfile(reader, quantTables, flagValue);
			quantTables = null;
		}
	}
	
	private void readJfif(BinaryReader reader)
	{
		// The seven bytes skipped match the JFIF identifier and version, which come before the
		// density unit byte.
		reader.skip(7);
		byte densityUnit = reader.readByte();
		int unitDensityPointsWidth = reader.readUnsignedShort();
		int unitDensityPointsHeight = reader.readUnsignedShort();
		// A zero density on either axis gives a fixed 0.75, the same as 72/96.
		if (unitDensityPointsWidth <= 0 || unitDensityPointsHeight <= 0)
		{
			scaleX = 0.75F;
			scaleY = 0.75F;
			return;
		}
		switch (densityUnit)
		{
			case 1:
			{
				// Unit 1 is dots per inch and a PDF point is 1/72 inch, so 300 dpi gives 72/300 =
				// 0.24.
				scaleX = 72F / (float) unitDensityPointsWidth;
				scaleY = 72F / (float) unitDensityPointsHeight;
				break;
			}
			case 2:
			{
				// Unit 2 is dots per centimetre; 72/2.54 is about 28.35 points per cm, so 118
				// dots/cm gives about 0.24.
				scaleX = (float) ((1 / 2.54) * 72) / (float) unitDensityPointsWidth;
				scaleY = (float) ((1 / 2.54) * 72) / (float) unitDensityPointsHeight;
				break;
			}
			case 0:
			{
				// Only the aspect ratio is known
				float diag = (unitDensityPointsWidth + unitDensityPointsHeight) / 0.48F;
				// For a 1:1 ratio diag is 2/0.48 ≈ 4.17, so each scale is 0.24; for 2:1 diag is
				// 6.25, giving 0.32 and 0.16. Any other unit leaves the scales unchanged.
				scaleX = unitDensityPointsWidth / diag;
				scaleY = unitDensityPointsHeight / diag;
				break;
			}
		}
	}
	
	private void readApp1(BinaryReader reader)
	{
		// Once APP2 ICC segments have started, Exif data is ignored.
		if (quantTables != null)
		{
			return;
		}
		// Expects the Exif identifier followed by two zero bytes, then a TIFF byte-order header.
		if (reader.readInt() != 0x4578_6966)
		{
			return;
		}
		if (reader.readUnsignedShort() != 0)
		{
			return;
		}
		int colorSpaceOffset = 0;
		int colorSpaceSize = 0;
		int offset = reader.readInt();
		if (offset != 0x4949_2A00 && offset != 0x4D4D_002A)
		{
			return;
		}
		boolean littleEndian = offset == 0x4949_2A00;
		if (littleEndian)
		{
			colorSpaceSize = reader.readIntLE();
			// Steps back over the eight bytes just read, the byte-order word and the offset, to
			// the TIFF header start before readIfdEntries is called.
			reader.skip(-8);
			byte[] appData = reader.readIfdEntries(colorSpaceSize, littleEndian);
			// IFD entries are 12 bytes long; tag 0x8769, the Exif sub-IFD pointer, appears as 69
			// 87 in little-endian order, and its value sits in bytes 8 to 11.
			for (int i = 0; i < appData.length;)
			{
				if (toUnsigned(appData[i]) != 0x69 || toUnsigned(appData[i + 1]) != 0x87)
				{
					i += 12;
					continue;
				}
				else
				{
					// Little-endian assembly: bytes 26 00 00 00 give offset 38.
					colorSpaceOffset = toUnsigned(appData[i + 8]) | toUnsigned(appData[i + 9]) << 8
						| toUnsigned(appData[i + 10]) << 16 | toUnsigned(appData[i + 11]) << 24;
					break;
				}
			}
			// Zero means the pointer tag was not found; an offset past the data cannot be
			// followed.
			if (colorSpaceOffset == 0 || colorSpaceOffset >= data.length)
			{
				return;
			}
			appData = reader.readIfdEntries(colorSpaceOffset, littleEndian);
			for (int i = 0; i < appData.length;)
			{
				// Tag 0xA001 is the Exif ColorSpace field; only its low two value bytes are kept,
				// and a value of 1 makes draw consider the bundled profile.
				if (toUnsigned(appData[i]) != 0x01 || toUnsigned(appData[i + 1]) != 0xA0)
				{
					i += 12;
					continue;
				}
				else
				{
					colorTransform = toUnsigned(appData[i + 8]) | toUnsigned(appData[i + 9]) << 8;
					return;
				}
			}
		}
		else
		{
			// The big-endian branch repeats the steps above with bytes read most-significant
			// first, so tags appear as 87 69 and A0 01.
			colorSpaceSize = reader.readInt();
			reader.skip(-8);
			byte[] appData = reader.readIfdEntries(colorSpaceSize, littleEndian);
			for (int i = 0; i < appData.length;)
			{
				if (toUnsigned(appData[i]) != 0x87 || toUnsigned(appData[i + 1]) != 0x69)
				{
					i += 12;
					continue;
				}
				else
				{
					colorSpaceOffset = toUnsigned(appData[i + 8]) << 24 | toUnsigned(appData[i + 9]) << 16
						| toUnsigned(appData[i + 10]) << 8 | toUnsigned(appData[i + 11]);
					break;
				}
			}
			if (colorSpaceOffset == 0)
			{
				return;
			}
			appData = reader.readIfdEntries(colorSpaceOffset, littleEndian);
			for (int i = 0; i < appData.length;)
			{
				if (toUnsigned(appData[i]) != 0xA0 || toUnsigned(appData[i + 1]) != 0x01)
				{
					i += 12;
					continue;
				}
				else
				{
					colorTransform = toUnsigned(appData[i + 8]) << 8 | toUnsigned(appData[i + 9]);
					break;
				}
			}
		}
	}
	
	private void readApp2(BinaryReader reader)
	{
		// The three words must spell the ICC_PROFILE identifier with its terminating zero, or the
		// segment is skipped.
		if (reader.readInt() != 0x4943_435F)
		{
			return;
		}
		if (reader.readInt() != 0x5052_4F46)
		{
			return;
		}
		if (reader.readInt() != 0x494C_4500)
		{
			return;
		}
		int type = toUnsigned(reader.readByte());
		int segmentNumber = toUnsigned(reader.readByte());
		if (type == 1)
		{
			flagValue = reader.readInt();
		}
		if (quantTables == null)
		{
			// Only the first APP2 segment sets the array length, from its second byte; later
			// segments are placed in that array.
			quantTables = new JpegSegment[segmentNumber];
		}
		// The first byte is a 1-based slot index: an index outside the array is dropped, and a
		// repeated index overwrites the earlier segment.
		if (type >= 1 && type <= quantTables.length)
			quantTables[type - 1] = new JpegSegment(reader);
	}
	
	/**
	 * Gets the required number of PDF objects.
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		return requiredPdfObjects;
	}
	
	/**
	 * Gets the width of the image.
	 */
	@Override
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Gets the height of the image.
	 */
	@Override
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * Gets the horizontal scaling factor of the image.
	 */
	@Override
	public float getScaleX()
	{
		return scaleX;
	}
	
	/**
	 * Gets the vertical scaling factor of the image.
	 */
	@Override
	public float getScaleY()
	{
		return scaleY;
	}
	
	/**
	 * Writes one indirect object, an image dictionary followed by the raw JPEG stream.
	 */
	@Override
	public void draw(DocumentWriter docWriter)
	{
		docWriter.writeBeginObject();
		docWriter.writeDictionaryOpen();
		docWriter.writeName(text_Type);
		docWriter.writeName(text_XObject);
		docWriter.writeName(text_SubType);
		docWriter.writeName(text_Image);
		if (super.getInterpolate())
		{
			docWriter.writeName(interpolateKey);
			docWriter.writeBoolean(true);
		}
		docWriter.writeName(widthKey);
		docWriter.writeNumber(width);
		docWriter.writeName(heightKey);
		docWriter.writeNumber(height);
		docWriter.writeName(bitsPerComponentKey);
		docWriter.writeNumber(bitsPerComponent);
		// One component takes the first branch and four the CMYK branch; every other count,
		// including three, uses default.
		switch (colorComponents)
		{
			case 1:
			{
				docWriter.writeName(colorSpaceKey);
				if (colorSpace != null)
				{
					// A profile is used only when its size matches the single component; otherwise
					// imageMaskKey is written.
					if (colorSpace.getProfileSize() == 1)
					{
						docWriter.writeArrayOpen();
						docWriter.writeName(filterKey);
						docWriter.writeReference(colorSpace.getProfile());
						docWriter.writeArrayClose();
						break;
					}
				}
				docWriter.writeName(imageMaskKey);
				break;
			}
			default:
			{
				docWriter.writeName(colorSpaceKey);
				if (colorSpace != null)
				{
					if (colorSpace.getProfileSize() == 3)
					{
						docWriter.writeArrayOpen();
						docWriter.writeName(filterKey);
						docWriter.writeReference(colorSpace.getProfile());
						docWriter.writeArrayClose();
						break;
					}
				}
				// With no matching embedded profile, an Exif ColorSpace of 1 pulls in a bundled
				// resource profile; otherwise deviceRgbName is written.
				if (colorTransform == 1 && strings[3].length() > 0)
				{
					String iccUrl = strings[3];
					InputStream is = JpegImageData.class.getResourceAsStream(iccUrl);
					byte[] b = null;
					try
					{
						// Reads available() bytes with a single read call, so the buffer is only
						// full if the stream delivers everything at once.
						b = new byte[is.available()];
						is.read(b, 0, b.length);
					}
					catch (Exception e)
					{
						// Any failure, including a null stream when the resource is absent, is
						// rethrown as GeneratorException with the message from string entry 4.
						throw new GeneratorException(strings[4] + e);
					}
					IccProfile prof = new IccProfile(b);
					docWriter.writeArrayOpen();
					docWriter.writeName(filterKey);
					docWriter.writeReference(prof);
					docWriter.writeArrayClose();
				}
				else
				{
					docWriter.writeName(deviceRgbName);
				}
				break;
			}
			case 4:
			{
				docWriter.writeName(colorSpaceKey);
				if (colorSpace != null && colorSpace.getProfileSize() == 4)
				{
					docWriter.writeArrayOpen();
					docWriter.writeName(filterKey);
					docWriter.writeReference(colorSpace.getProfile());
					docWriter.writeArrayClose();
				}
				else
				{
					docWriter.writeName(smaskKey);
				}
				// The eight values alternate 1 and 0, mapping each of the four components from 1
				// to 0, which inverts them.
				docWriter.writeName(decodeArray);
				docWriter.writeArrayOpen();
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeNumber1();
				docWriter.writeNumber0();
				docWriter.writeArrayClose();
				break;
			}
		}
		// The filter array has a single name, since the stream holds the encoded JPEG bytes.
		docWriter.writeName(text_Filter);
		docWriter.writeArrayOpen();
		docWriter.writeName(filterName);
		docWriter.writeArrayClose();
		docWriter.writeName(text_Length);
		docWriter.onObjectStart(data.length);
		docWriter.writeDictionaryClose();
		// The bytes are written exactly as loaded.
		docWriter.writeStream(data, data.length);
		docWriter.writeEndObject();
	}
	
	/**
	 * Maps signed bytes to 0..255, for example -1 becomes 255 and -40 becomes 216.
	 */
	private static int toUnsigned(byte b)
	{
		int intVal = b;
		if (intVal < 0)
		{
			intVal += 256;
		}
		return intVal;
	}
	
	@Override
	public byte[] getImageBytes()
	{
		return data;
	}
	
	private static Exception unwrap(Exception ex)
	{
		return ex;
	}
	
	private static char[] toDecodeChars(String str)
	{
		char[] chars = str.toCharArray();
		// A single-character input gets an extra XOR with 0x64 before decodeString5 is applied.
		if (chars.length == 1)
		{
			chars[0] ^= 0x0064;
		}
		return chars;
	}
	
	/**
	 * Each character is XORed with the key and with the value decodeChar5 returns for its
	 * position; the result is interned.
	 */
	private static String decodeString5(int key, char[] data)
	{
		int len = data.length;
		for (int i = 0; i < len; i++)
		{
			data[i] ^= key ^ decodeChar5(i);
		}
		return new String(data).intern();
	}
	
	private static char decodeChar5(int v)
	{
		// Positions cycle through seven constants by v mod 7; a negative v gives a negative
		// remainder and falls through to 0.
		switch (v % 7)
		{
			case 0:
				return (char) 87;
			case 1:
				return (char) 20;
			case 2:
				return (char) 106;
			case 3:
				return (char) 104;
			case 4:
				return (char) 30;
			case 5:
				return (char) 84;
			case 6:
				return (char) 100;
		}
		return 0;
	}
}
