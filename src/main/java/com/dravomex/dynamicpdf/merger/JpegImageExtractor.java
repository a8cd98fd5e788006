/*
 * Decodes a JPEG image stream into a 32-bit RGB GridImage with optional per-pixel alpha.
 * applyImageInformation checks the color space name against entries of lookupStrings. It then runs
 * JpegDecoderUtils into an intermediate byte array whose layout depends on that name, and copies
 * each pixel into the bitmap in row-major order. getImageDecoder returns the bitmap afterwards.
 * The static initializer fills lookupStrings once from packed text, and both the color space
 * checks and the exception message read from it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.AlphaColor;
import com.dravomex.GridImage;
import com.dravomex.JpegDecoderUtils;
import com.dravomex.PixelFormat;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

class JpegImageExtractor extends ImageFilterBase {

	private byte[] imageData;

	private byte[] alphaData;

	private int width;

	private int height;

	/**
	 * Instance initializers run after the static initializer, so lookupStrings is already filled
	 * when this default is read; applyImageInformation replaces it with the stream's color space
	 * name.
	 */
	private String colorSpace = lookupStrings[1];

	private GridImage bitmap;

	@Override
	void applyImageInformation(ImageInformation imageInfo) {
		this.imageData = imageInfo.getRawData();
		this.alphaData = imageInfo.getImageData2();

		String[] stringTable = PdfDocument.getStringTable();
		this.width = imageInfo.getWidth();
		this.height = imageInfo.getHeight();
		// Names other than entries 4, 6 and 0 are rejected before any decoding starts.
		if (!lookupStrings[4].equals(imageInfo
				.getColorSpaceName())
				&& !lookupStrings[6].equals(imageInfo
						.getColorSpaceName())
				&& !lookupStrings[0].equals(imageInfo
						.getColorSpaceName())) {
			throw toParsingException(new ImageParsingException(lookupStrings[2]));
		}
		this.colorSpace = imageInfo.getColorSpaceName();
		if (stringTable == null) {
			throw toParsingException(new ImageParsingException(lookupStrings[2]));
		}
		// Every path writes 32-bit RGB pixels; the source layout only changes how rawData is read.
		this.bitmap = new GridImage(this.height, this.width,
				PixelFormat.Rgb32Bpp);
		JpegDecoderUtils decoder = new JpegDecoderUtils(
				this.imageData);
		decoder.startDecode();
		byte[] rawData = null;
		// Each branch sizes rawData for its own layout. Entry 5 uses four bytes per pixel, entry 1
		// uses three, and entry 3 uses one byte per position of component 0's minimum required
		// size. A 10 by 4 image needs 160 bytes in the first case and 120 in the second.
		if (lookupStrings[5].equals(imageInfo
				.getColorSpaceName())) {
			rawData = new byte[(decoder.getImageWidth() * decoder
					.getImageHeight()) * 4];
			decoder.decodeCMYK(rawData, decoder.getImageWidth() * 4,
					decoder.getNumMCURows());
		} else {
			if (lookupStrings[1].equals(imageInfo
					.getColorSpaceName())) {
				rawData = new byte[(decoder.getImageWidth() * decoder
						.getImageHeight()) * 3];
				decoder.decodeRGB(rawData,
						decoder.getImageWidth() * 3, decoder
								.getNumMCURows());
			} else {
				if (lookupStrings[3].equals(imageInfo
						.getColorSpaceName())) {
					rawData = new byte[decoder.getComponent(0)
							.getMinReqWidth()
							* decoder.getComponent(0)
									.getMinReqHeight()];
					decoder
							.decodeRAW(rawData,
									decoder.getImageWidth(), decoder
											.getNumMCURows());
				}
			}
		}
		int alphaIndex = 0;
		int rgbIndex = 0;
		int j = 0;
		while (j < this.height) {
			for (int i = 0; i < this.width; i++) {
				int alpha = 255;
				// Missing or short alpha data leaves the pixel opaque.
				if (this.alphaData != null
						&& alphaIndex < this.alphaData.length) {
					alpha = this.alphaData[alphaIndex] & 0xFF;
					alphaIndex++;
				}
				// Entry 1 takes three bytes per pixel. Entry 5 also reads three but advances four,
				// so the fourth byte of each group is not used. Any other name repeats one byte as
				// a gray value.
				if (lookupStrings[1]
						.equals(colorSpace)) {
					this.bitmap.setPixel(new AlphaColor(rawData[rgbIndex],
							rawData[rgbIndex + 1], rawData[rgbIndex + 2],
							alpha / 255.0f), i, j);
					rgbIndex += 3;
				} else if (lookupStrings[5]
						.equals(colorSpace)) {
					this.bitmap.setPixel(new AlphaColor(rawData[rgbIndex],
							rawData[rgbIndex + 1], rawData[rgbIndex + 2],
							alpha / 255.0f), i, j);
					rgbIndex += 4;
				} else {
					this.bitmap.setPixel(new AlphaColor(rawData[rgbIndex],
							rawData[rgbIndex], rawData[rgbIndex],
							alpha / 255.0f), i, j);
					rgbIndex++;
				}
				if (stringTable == null) {
					break;
				}
			}
			j++;
			if (stringTable == null) {
				return;
			}
		}
	}

	@Override
	GridImage getImageDecoder() {
		return this.bitmap;
	}

	@Override
	ExtractorType getStreamDecoder() {
		return ExtractorType.JpegImageExtractor;
	}

	/**
	 * Filled by the static initializer and read only through fixed indexes in this class.
	 */
	private static final String[] lookupStrings;

	/**
	 * Returns its argument unchanged, so callers throw the same exception they built.
	 */
	private static ImageParsingException toParsingException(ImageParsingException e) {
		return e;
	}

	/**
	 * Only a one-character chunk is changed, by XOR with 't'; longer chunks come back as their
	 * characters unchanged.
	 */
	private static char[] toCharArrayMasked(String inputString) {
		char[] cArr = inputString.toCharArray();
		if (cArr.length == 1) {
			cArr[0] = (char) (cArr[0] ^ 't');
		}
		return cArr;
	}

	/**
	 * XORs every character with xorKey combined with one of seven constants chosen by the position
	 * modulo 7, so positions 0 and 7 use the same constant. It then interns the result so that
	 * equal strings share one instance.
	 */
	private static String buildLookupString(int xorKey, char[] maskedString) {
		int i = 0;
		while (i < maskedString.length) {
			int i2 = i % 7;
			int i3 = i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? i2 != 4 ? i2 != 5 ? xorKey
					^ 116 : xorKey ^ 75
					: xorKey ^ 33 : xorKey ^ 119 : xorKey ^ 17
					: xorKey ^ 39 : xorKey ^ 5;
			maskedString[i] = (char) (maskedString[i] ^ i3);
			i++;
		}
		String result = new String(maskedString);
		return result.intern();
	}

	static {
		// All seven slots start as empty strings, so an entry not produced by the packed text is
		// empty rather than null.
		String[] table = new String[7];
		java.util.Arrays.fill(table, "");
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// The first chunk length is the character '\n', value 10. After each chunk, the next
		// character gives the following chunk's length, and position is pre-incremented past it.
		char chunkLength = '\n';
		int position = -1;
		// each chunk is prefixed by its length
		while (!packed.isEmpty()) {
			position++;
			String decoded = buildLookupString(38,
					toCharArrayMasked(packed.substring(position, position + chunkLength)));
			table[index++] = decoded;
			// Decoding stops once the position reaches the packed length.
			if ((position += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		String packedTail = "";
		int packedTailLength = "".length();
		char tailChunkLength = '\n';
		int tailPosition = -1;
		// The second packed text uses the same chunk format with key 51 and appends its entries
		// after those from the first.
		while (!packedTail.isEmpty()) {
			tailPosition++;
			String decoded = buildLookupString(51,
					toCharArrayMasked(packedTail.substring(tailPosition, tailPosition + tailChunkLength)));
			table[index++] = decoded;
			if ((tailPosition += tailChunkLength) >= packedTailLength) {
				break;
			}
			tailChunkLength = packedTail.charAt(tailPosition);
		}
		lookupStrings = table;
	}
}
