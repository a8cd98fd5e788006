package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.FileRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Represents a TIFF document. Also includes a helper method to check if a
 * document is a valid TIFF document.
 */
public class TiffFile {
	private TiffReader reader;
	private TiffImageData firstImage;
	private TiffImageDataList imageList;
	private RandomAccessSource f;

	/**
	 * Construct a TiffFile object from the given file. If the file is not a
	 * valid TIFF an ImageParsingException will be thrown.
	 *
	 * @see TiffFile#isValid(String)
	 * @see TiffFile#isValid(byte[])
	 * @param filename
	 *            The TIFF file to open.
	 * @exception ImageParsingException
	 * @throws FileNotFoundException
	 */
	public TiffFile(String filename) throws FileNotFoundException {
		// open the file to check if it is a tiff file
		FileInputStream is = new FileInputStream(filename);
		f = new FileRandomAccessSource(is);
		byte[] b = new byte[16];
		f.read(b, 0, b.length);
		if (isValid(b)) {
			f.seek(0);
			initReader(f);
		} else {
			f.close();
			throw new ImageParsingException(strings[3]);
		}
	}

	/**
	 * Construct a TiffFile object from the given byte array. If the byte array
	 * does not represent a valid TIFF image a ImageParsingException will be
	 * thrown.
	 *
	 * @see TiffFile#isValid(String)
	 * @see TiffFile#isValid(byte[])
	 * @param b
	 *            The TIFF byte array to open.
	 * @exception GeneratorException
	 * @exception ImageParsingException
	 */
	public TiffFile(byte[] b) {
		if (b == null) {
			throw new GeneratorException(strings[1]);
		}

		f = new ByteArrayRandomAccessSource(b);
		b = new byte[16];
		f.read(b, 0, b.length);
		f.seek(0);

		if (isValid(b)) {
			initReader(f);
		} else {
			f.close();
			throw new ImageParsingException(strings[2]);
		}
	}

	TiffFile(ByteArrayRandomAccessSource b) {
		f = b;
		initReader(f);
	}

	/**
	 * Closes the tiff file.
	 */
	public void close() {
		f.close();
	}

	/**
	 * Returns the TIFF as a static Document object, one page per image.
	 * 
	 * @return The Document representing the TIFF.
	 */
	public Document getDocument() {
		Document doc = new Document();
		TiffImageDataList list = this.getImages();
		TiffImageData data;
		for (int i = 0; i < list.size(); i++) {
			data = list.getTiffImageData(i);
			doc.getPages().add(data.getPage());
		}
		return doc;
	}

	/**
	 * Determines whether the given string is one of the recognized TIFF
	 * identifiers.
	 *
	 * @param filename
	 *            The string to check.
	 * @return True if the string is a recognized TIFF identifier.
	 */
	public static boolean isValid(String filename) {
		return filename.equals(strings[4]) || filename.equals(strings[0]);
	}

	/**
	 * Determines whether the byte array is a valid TIFF
	 *
	 * @param b
	 *            The byte array to check.
	 * @return True if the byte array is a valid TIFF.
	 */
	public static boolean isValid(byte[] b) {
		if (toUnsigned(b[0]) == 0x49) {
			if (toUnsigned(b[1]) == 0x49) {
				if (toUnsigned(b[2]) == 0x2A) {
					if (toUnsigned(b[3]) == 0) {
						return true;
					}
				}
			}
		} else if (toUnsigned(b[0]) == 0x4D) {
			if (toUnsigned(b[1]) == 0x4D) {
				if (toUnsigned(b[2]) == 0) {
					if (toUnsigned(b[3]) == 0x2A) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static int toUnsigned(byte b) {
		int i = b;
		if (i < 0) {
			i = 0x100 + i;
		}
		return i;
	}

	private void initReader(RandomAccessSource f) {
		// seek to the beginning of the source before reading the header
		if (f.getFilePointer() != 0)
			f.seek(0);

		boolean littleEndian;

		byte[] b = new byte[4];
		f.read(b, 0, b.length);

		if (toUnsigned(b[0]) == 0x49) {
			if (toUnsigned(b[1]) == 0x49) {
				if (toUnsigned(b[2]) == 0x2A) {
					if (toUnsigned(b[3]) == 0) {
						littleEndian = true;
						// This file is a tiff as well as little endian (intel)
						// byte order.
						reader = new LittleEndianTiffReader(f);
					} else {
						throw new ImageParsingException(strings[5]);
					}
				} else {
					throw new ImageParsingException(strings[5]);
				}
			} else {
				throw new ImageParsingException(strings[5]);
			}
		} else if (toUnsigned(b[0]) == 0x4D) {
			if (toUnsigned(b[1]) == 0x4D) {
				if (toUnsigned(b[2]) == 0) {
					if (toUnsigned(b[3]) == 0x2A) {
						littleEndian = false;
						// This file is a tiff as well as big endian
						// (Motorola) byte order.
						reader = new BigEndianTiffReader(f);
					} else {
						throw new ImageParsingException(strings[5]);
					}
				} else {
					throw new ImageParsingException(strings[5]);
				}
			} else {
				throw new ImageParsingException(strings[5]);
			}
		} else {
			throw new ImageParsingException(strings[5]);
		}

		long firstOffset = reader.readLong(4);
		firstImage = new TiffImageData((int) firstOffset, reader, littleEndian);
	}

	/**
	 * Gets the image data for the TIFF file.
	 * 
	 * @return The list of Tiff image data.
	 */
	public TiffImageDataList getImages() {
		if (this.imageList == null) {
			imageList = new TiffImageDataList(reader, firstImage);
		}
		return this.imageList;
	}

	/**
	 * Gets the first image tiff image data from the TIFF file.
	 * 
	 * @return The first tiff image data in the list.
	 */
	public TiffImageData getFirstImage() {
		return firstImage;
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	private static final String[] strings;
	static {
		String[] decodedStrings = new String[6];
		java.util.Arrays.fill(decodedStrings, "");
		int nextString = 0;
		{
			String encoded = "";
			int length = encoded.length();
			int i = -1;
			int s = 3;
			while (!encoded.isEmpty()) {
				i++;
				char[] in = toDecodeChars(encoded.substring(i, i + s));
				int x = 22;
				decodedStrings[nextString++] = decodeChars(x, in);
				if ((i += s) >= length) {
					break;
				}
				s = encoded.charAt(i);
			}
		}
		{
			String encoded = "";
			int length = encoded.length();
			int i = -1;
			int s = 4;
			while (!encoded.isEmpty()) {
				i++;
				char[] in = toDecodeChars(encoded.substring(i, i + s));
				int x = 80;
				decodedStrings[nextString++] = decodeChars(x, in);
				if ((i += s) >= length) {
					break;
				}
				s = encoded.charAt(i);
			}
		}
		strings = decodedStrings;
	}

	private static char[] toDecodeChars(String s) {
		char[] out = s.toCharArray();
		if (out.length == 1) {
			out[0] = (char) (out[0] ^ 109);
		}
		return out;
	}

	private static String decodeChars(int x, char[] in) {
		int length = in.length;
		for (int i = 0; length > i; i++) {
			int y;
			switch (i % 7) {
			case 0:
				y = x ^ 98;
				break;
			case 1:
				y = x ^ 105;
				break;
			case 2:
				y = x ^ 58;
				break;
			case 3:
				y = x ^ 39;
				break;
			case 4:
				y = x ^ 38;
				break;
			case 5:
				y = x ^ 45;
				break;
			default:
				y = x ^ 109;
			}
			in[i] = (char) (in[i] ^ y);
		}
		return new String(in).intern();
	}

}
