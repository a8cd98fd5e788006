/*
 * Turns the compressed data of a palette-indexed PNG into a GridImage of RGB pixels. getImage
 * inflates all image data into one buffer, then either unfilters and unpacks the rows in order or,
 * for interlaced images, runs the seven Adam7 passes in order through decodePass. The passes share
 * an IntHolder row offset, so each pass starts reading where the one before stopped. Each packed
 * sample of 1, 2, 4 or 8 bits is read high bits first, multiplied by three and used to look up an
 * RGB triple in the palette.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class IndexedImageDecoder extends PngDecoder {
	/**
	 * Image size copied from the PngImage in the constructor; every pass size and buffer size is
	 * derived from these two values.
	 */
	int height = 0; 
	int width = 0;
	/**
	 * One sample per pixel, since each pixel is a single palette index; it is used in buffer sizes
	 * and passed to unfilterRow.
	 */
	int channelCount = 1;
	

	public IndexedImageDecoder(PngImage2 p) {
		super(p);
		this.height = super.getPngImage().getHeight();
		this.width = super.getPngImage().getWidth();
	}

	@Override
	public GridImage getImage(PixelFormat pixelFormat)   {
		// A local class, so decodePass can read the decoder's height, width and channelCount and
		// call the inherited unfilterRow and getPngImage directly.
		class LocalSubprocedures {

			// Decodes one Adam7 interlace pass of palette data of 1, 2, 4 or 8 bits.
			private void decodePass(int pass, byte[] rawData, GridImage coreImage, IntHolder currentRow, IntHolder colorDepth) {
				int endRow;
				// Reset to null for each pass because Adam7 filters every pass as a separate
				// image, so the first row of a pass is never filtered against a row from an
				// earlier pass.
				byte[] previousRow = null;
				// When isEnabled returns true, each loop below stops after its first iteration:
				// one byte per row and one row per pass.
				boolean enabled = PngDecoder.isEnabled();
				int bits = getPngImage().getBitsPerComponent();
				switch (pass) {
				case 1:{
					// Pass 1 takes rows 0, 8, 16 and so on, which is ceil(height / 8) rows: height
					// 13 gives 1 + 1 = 2 rows (0 and 8).
					endRow = height / 8 + ((height % 8) > 0 ? 1 :  0);
					int lineWidth = width / 8 + ((width % 8) > 0 ? 1 :  0);
					// Pass 1 always starts at row offset 0, so y is both the raw row index and the
					// row within the pass, and it also gives the target y.
					for (int y = currentRow.value; y < endRow; y++) {
						byte [] line = unfilterRow(rawData, y, channelCount, previousRow, 
								(lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						// count moves one byte at a time while the inner loop takes that byte's
						// samples from the high bits down; stopping at lineWidth keeps the padding
						// bits of the last byte from being drawn, and the byte count (lineWidth *
						// bits + 7) / 8 rounds up, e.g. 3 samples at 2 bits fit in 1 byte.
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								// The sample times three is the offset of its red, green and blue
								// entries in the flat palette array: sample 5 reads entries 15, 16
								// and 17.
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i * 8, y * 8);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					// Moves the shared offset past this pass's rows so the next pass reads the
					// rows that follow in rawData.
					currentRow.value += endRow;
					break;
				}
				case 2:{
					endRow = height / 8 + ((height % 8) > 0 ? 1 :  0);
					// Pass 2 takes columns 4, 12, 20 and so on; a remainder of 5 or more adds one
					// column, so width 13 gives 1 + 1 = 2 columns (4 and 12).
					int lineWidth = width / 8 + ((width % 8) >= 5 ? 1 :  0);
					if (lineWidth == 0) endRow = 0; // a pass with no columns holds no rows, not even their filter bytes
					// y walks the raw rows that follow the earlier passes, while counter is the
					// row within this pass and sets the target y.
					for (int y = currentRow.value, counter = 0; y < endRow +
							currentRow.value ; y++, counter++) {
						byte [] line = unfilterRow(rawData, y, channelCount, previousRow, 
								(lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i * 8 + 4, counter * 8);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					currentRow.value += endRow;
					break;
				}
				case 3:{
					// Pass 3 takes rows 4, 12 and so on: height 13 gives 1 + 1 = 2 rows, and
					// height 4 gives none.
					endRow = height / 8 + ((height % 8) >= 5 ? 1 :  0);
					// Columns 0, 4, 8 and so on, which is ceil(width / 4) columns: width 10 gives
					// 1 * 2 + 1 = 3 columns (0, 4 and 8).
					int lineWidth = (width / 8 + ((width % 8) >= 5 ? 1 :  0)) * 2;
					lineWidth = lineWidth + ((width % 8) >= 1 && (width % 8) < 5 ? 1 :  0);
					for (int y = currentRow.value, counter = 0; y < endRow +
							currentRow.value ; y++, counter++) {
						byte [] line = unfilterRow(rawData, y, channelCount, previousRow, 
								(lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i * 4, counter * 8 + 4);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					currentRow.value += endRow;
					break;
				}
				case 4:{
					// Pass 4 takes rows 0, 4, 8 and so on, which is ceil(height / 4) rows: height
					// 10 gives 1 * 2 + 1 = 3 rows.
					endRow = (height / 8 + ((height % 8) >= 5 ? 1 :  0)) * 2;
					endRow = endRow + ((height % 8) >= 1 && (height % 8) < 5 ? 1 : 0);
					// Columns 2, 6, 10 and so on: width 7 gives (0 + 1) * 2 = 2 columns, width 3
					// gives 1, and widths 1 and 2 give none, in which case no rows are read
					// either.
					int lineWidth = (width / 8 + ((width % 8) >= 7 ? 1 :  0)) * 2;
					lineWidth = lineWidth + ((width % 8) >= 3 && (width % 8) < 7 ? 1 : 0);
					if (lineWidth == 0) endRow = 0;
					for (int y = currentRow.value, counter = 0; 
							y < endRow + currentRow.value ; y++, counter++) {
						byte [] line = unfilterRow(rawData, y , channelCount, previousRow, 
								(lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i * 4 + 2, counter * 4);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					currentRow.value += endRow;
					break;
				}
				case 5:{
					// Pass 5 takes rows 2, 6, 10 and so on: height 7 gives (0 + 1) * 2 = 2 rows (2
					// and 6).
					endRow = (height / 8 + ((height % 8) >= 7 ? 1 :  0)) * 2;
					endRow = endRow + ((height % 8) >= 3 && (height % 8) < 7 ? 1 : 0);
					// Columns 0, 2, 4 and so on, which is ceil(width / 2) columns: width 5 gives 0
					// + 3 = 3 columns.
					int lineWidth = (width / 8 + ((width % 8) >= 7 ? 1 :  0)) * 4;
					lineWidth = lineWidth + ((width % 8) >= 5 && (width % 8) < 7 ? 3 : 0);
					lineWidth = lineWidth + ((width % 8) >= 3 && (width % 8) < 5 ? 2 : 0) ;
					lineWidth = lineWidth + ((width % 8) >= 1 && (width % 8) < 3 ? 1 : 0) ;
					for (int y = currentRow.value, counter = 0; 
							y < endRow + currentRow.value ; y++, counter++) {
						byte [] line = unfilterRow(rawData, y , channelCount, previousRow, 
								(lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i * 2 , counter * 4 + 2);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					currentRow.value += endRow;
					break;
				}
				case 6:{
					// Pass 6 takes rows 0, 2, 4 and so on, which is ceil(height / 2) rows: height
					// 5 gives 0 + 3 = 3 rows.
					endRow = (height / 8 + ((height % 8) >= 7 ? 1 :  0)) * 4;
					endRow = endRow + ((height % 8) >= 5 && (height % 8) < 7 ? 3 : 0);
					endRow = endRow + ((height % 8) >= 3 && (height % 8) < 5 ? 2 : 0);
					endRow = endRow + ((height % 8) >= 1 && (height % 8) < 3 ? 1 : 0);
					// Columns 1, 3, 5 and so on, which is floor(width / 2) columns: width 7 gives
					// 3 columns, and width 1 gives none, so no rows are read.
					int lineWidth = (width / 8 + ((width % 8) >= 8 ? 1 :  0)) * 4;
					lineWidth = lineWidth + ((width % 8) >= 6 && (width % 8) < 8 ? 3 : 0);
					lineWidth = lineWidth + ((width % 8) >= 4 && (width % 8) < 6 ? 2 : 0) ;
					lineWidth = lineWidth + ((width % 8) >= 2 && (width % 8) < 4 ? 1 : 0) ;
					if (lineWidth == 0) endRow = 0;
					for (int y = currentRow.value, counter = 0; y < endRow + currentRow.value ; y++, counter++) {
						byte[] line = unfilterRow(rawData, y , channelCount, previousRow, 
								(lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i * 2 + 1, counter * 2);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					currentRow.value += endRow;
					break;
				}
				case 7: {
					// Pass 7 takes the odd rows, floor(height / 2) of them: height 7 gives 0 + 3 =
					// 3 rows (1, 3 and 5).
					endRow = (height / 8 + ((height % 8) == 8 ? 1 :  0)) * 4;
					endRow = endRow + ((height % 8) >= 6 && (height % 8) < 8 ? 3 : 0);
					endRow = endRow + ((height % 8) >= 4 && (height % 8) < 6 ? 2 : 0);
					endRow = endRow + ((height % 8) >= 2 && (height % 8) < 4 ? 1 : 0);
					// The additions rebuild the full width, since pass 7 covers every column:
					// width 13 gives 8 + 5.
					int lineWidth = (width / 8 + ((width % 8) == 8 ? 1 :  0)) * 8 ;
					lineWidth = lineWidth + ((width % 8) == 7 ? 7 : 0);
					lineWidth = lineWidth + ((width % 8) == 6 ? 6 : 0);
					lineWidth = lineWidth + ((width % 8) == 5 ? 5 : 0);
					lineWidth = lineWidth + ((width % 8) == 4 ? 4 : 0);
					lineWidth = lineWidth + ((width % 8) == 3 ? 3 : 0);
					lineWidth = lineWidth + ((width % 8) == 2 ? 2 : 0);
					lineWidth = lineWidth + ((width % 8) == 1 ? 1 : 0);
					for (int y = currentRow.value, counter = 0; y < endRow + currentRow.value ; y++, counter++) {
						byte [] line = unfilterRow(rawData, y, 
								channelCount, previousRow, (lineWidth * bits + 7) / 8, colorDepth);
						int count = 0;
						for (int i = 0; i < lineWidth; count++) {
							for (int shift = 8 - bits; shift >= 0 && i < lineWidth; shift -= bits, i++) {
								int index = ((line[count] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
								coreImage.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index + 1],
										getPngImage().getPalette()[index + 2]), i , counter * 2 + 1);
							}
							if (enabled) {
								break;
							}
						}
						previousRow = line;
						if (enabled) {
							break;
						}
					}
					currentRow.value += endRow;
					break;
				}
				}
			}
		}
		LocalSubprocedures localSubProcedures = new LocalSubprocedures();
		GridImage image;
		boolean enabled = PngDecoder.isEnabled();
		Inflater inflater =  new Inflater();
		byte[] rawData = null;
		int currentRow;
		// Given as the last argument to every unfilterRow call in both branches, and kept across
		// rows and passes.
		IntHolder previousRow = new IntHolder(0);
		if (getPngImage().getInterlace() == 0) {
			// One byte per pixel plus one filter byte per row is enough for samples of 8 bits or
			// fewer: a 3-wide, 4-high image at 2 bits uses 4 * (1 + 1) = 8 of 16 bytes.
			rawData =
					new byte [bufferSize((long) height * width * channelCount + height)];
			byte[]  rebuildData =
					new byte [bufferSize((long) height * width * channelCount)];   
			try {
				inflater.setInput((getPngImage().getImageData()));
				// Fills rawData from the start in a single call; the returned byte count is not
				// checked.
				inflater.inflate(rawData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(messages[1] + e);
			}
			image = new GridImage(height, width, pixelFormat);
			image.setBackGround(true);
			byte[] line = null;
			for ( currentRow = 0; currentRow < height ; currentRow++) {
				// Each unfiltered row is passed back in as the row above for the next call; for
				// row 0 that value is null.
				line = unfilterRow(
						rawData, currentRow , channelCount, line, bytesPerRow(), previousRow);
				int count = 0;
				int bits = getPngImage().getBitsPerComponent();
				for (int pixel = 0; pixel < line.length; pixel++) {
					// count < width drops the padding bits: a width of 5 at 2 bits spans 2 bytes,
					// and only the first sample of the second byte is drawn.
					for (int shift = 8 - bits; shift >= 0 && count < width; shift -= bits) {
						int index = ((line[pixel] & 0xFF) >> shift & ((1 << bits) - 1)) * 3;
						image.setPixel(new RgbColor2(getPngImage().getPalette()[index], getPngImage().getPalette()[index+1],
								getPngImage().getPalette()[index+2]), count++, currentRow);
					}
					if (enabled) break;
				}
				if (enabled) 	break;
			}
			image.setBackGround(false);
		}
		else { // интерлейсный тип
			rawData = 
					new byte [bufferSize((long) height * width * channelCount + super.bytesPerRow(height))];
			byte[]  rebuildData =
					new byte [bufferSize((long) height * width * channelCount)];			
			try {
				inflater.setInput((getPngImage().getImageData()));
				inflater.inflate(rawData);
			} catch (DataFormatException e) {
				throw new ImageParsingException(messages[0] + e);
			}
			image = new GridImage(height, width, pixelFormat);
			image.setBackGround(true);
			// Raw row offset shared by all seven passes; decodePass adds each pass's row count to
			// it.
			IntHolder rowOffset = new IntHolder(0);
			// Passes must run in order 1 to 7, because each pass reads the raw rows that follow
			// the previous one.
			for (int i = 1; i <= 7; i++) {
				localSubProcedures.decodePass(i, rawData, image, rowOffset, previousRow);
				if (enabled) {
					break;
				}
			}
			image.setBackGround(false);
		}

		image.getPixelData().setTrns(expandTransparency(PixelFormat.Indexed8Bpp, pixelFormat));
		return image;
	}

	/**
	 * Packed bytes of one non-interlaced row, without its filter byte: width 10 at 4 bits gives
	 * (40 + 7) / 8 = 5.
	 */
	int bytesPerRow() {
		return (width * getPngImage().getBitsPerComponent() + 7) / 8;
	}

	/**
	 * Sizes arrive as long, so an oversized product is caught here instead of wrapping: 50000 x
	 * 50000 gives 2,500,000,000, which is above Integer.MAX_VALUE and throws.
	 */
	private static int bufferSize(long size) {
		if (size < 0 || size > Integer.MAX_VALUE) {
			throw new ImageParsingException("Invalid image dimensions, buffer size: " + size);
		}
		return (int) size;
	}

	/**
	 * Text put in front of the inflate error: index 1 for plain images, index 0 for interlaced
	 * ones.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String str = "";
		int strLen = str.length();
		int partSize = 20;
		int offset = -1;
		// The first part of str is 20 characters long; each later part follows one character whose
		// value gives that part's length, and each part becomes the next entry of decoded.
		while (!str.isEmpty()) {
			offset++;
			String partialStr = str.substring(offset, offset + partSize);
			decoded[index++] = decodeString(0x35, toXorChars(partialStr));
			if ((offset += partSize) >= strLen) {
				break;
			}
			partSize = str.charAt(offset);
		}
		messages = decoded;
	}

	private static char[] toXorChars(String str) {
		// Only a one-character string is changed, by XOR with 0x2d; longer strings come back with
		// their characters unchanged.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x2d);
		return chars;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask is picked by the character's
	 * position modulo 7 and so repeats every seven characters; the result is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 0x4f;
				break;
			case 1:
				mask = 0x30;
				break;
			case 2:
				mask = 0x24;
				break;
			case 3:
				mask = 0x74;
				break;
			case 4:
				mask = 0x6b;
				break;
			case 5:
				mask = 0x23;
				break;
			default:
				mask = 0x2d;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
