/*
 * Image data for one TIFF page. The constructor reads width, height, bits per sample, compression,
 * photometric interpretation and samples per pixel from the page's image file directory, then
 * turns the resolution tags into point scale factors. Decoding is deferred: the first draw call
 * picks a decoder class by compression value. That decoder then supplies the image bytes and
 * writes the image object. getNextImage builds the following page from the directory's next
 * sub-file on demand and caches it, which is how TiffImageDataList enumerates pages.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.imaging.tiff.CcittFaxImage;
import com.dravomex.dynamicpdf.imaging.tiff.CcittFaxImage2;
import com.dravomex.dynamicpdf.imaging.tiff.CcittStripImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageBase;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageXObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageXObject2;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageXObject3;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffXObjectImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffIfd;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class TiffImageData extends ImageData {

	private TiffIfd directory;
	/**
	 * Set by ensureDecoded only after selectDecoder succeeds, so a failed selection is retried on
	 * the next draw.
	 */
	private boolean decoded = false;
	private int width;
	private int height;
	private int samplesPerPixel;
	private int[] bitsPerSample;
	private int compression;
	private int photometric;
	/**
	 * Defaults to one object; setRequiredPdfObjects lets other code change it.
	 */
	private int requiredPdfObjects = 1;
	/**
	 * Stays 1.0 unless ResolutionUnit is 2 (inch) or 3 (centimeter).
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private TiffImageBase decoder;
	private boolean multiPage = false;
	private TiffImageData nextImage = null;
	/**
	 * Separates not yet looked up from looked up with no next page, since nextImage is null in
	 * both cases.
	 */
	private boolean nextLoaded = false;
	/**
	 * Message parts used by selectDecoder: index 1 for Deflate, and indexes 2 and 0 placed around
	 * an unsupported compression value.
	 */
	private static final String[] errorMessages;

	// Decodes the error messages
	static {
		String[] messages = new String[3];
		java.util.Arrays.fill(messages, "");
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '!';
		int index = -1;

		while (!encoded.isEmpty()) {
			index++;
			String message = decryptString(
					74,
					toKeyChars(encoded.substring(index, index + chunkLength))
			);
			messages[count++] = message;

			if ((index += chunkLength) >= length) {
				break;
			}

			chunkLength = encoded.charAt(index);
		}

		errorMessages = messages;
	}

	public TiffImageData(
			int offset,
			TiffReader stream,
			boolean multipage
	) {
		// Parses the directory at offset first; multiPage is set afterwards because the delegated
		// constructor leaves it false.
		this(new TiffIfd(
				stream,
				offset
		));
		multiPage = multipage;
	}

	/**
	 * Each tag is read only if moveTo finds it, so an absent tag leaves its field at 0, or null
	 * for bitsPerSample.
	 */
	public TiffImageData(TiffIfd directory) {
		int resolutionUnit = 1;
		float xResolution = 0;
		float yResolution = 0;

		try {
			this.directory = directory;

			// ImageWidth
			if (directory.moveTo(256)) {
				// readShortOrLong accepts either integer field type, as TIFF allows for this tag.
				width = directory.readShortOrLong();
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}

		try {
			// ImageLength
			if (directory.moveTo(257)) {
				height = directory.readShortOrLong();
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}

		try {
			// BitsPerSample
			if (directory.moveTo(258)) {
				bitsPerSample = directory.readShortArray();
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}

		try {
			// Compression
			if (directory.moveTo(259)) {
				compression = directory.readShort();
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}

		try {
			// PhotometricInterpretation
			if (directory.moveTo(262)) {
				photometric = directory.readShort();
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}

		try {
			// SamplesPerPixel
			if (directory.moveTo(277)) {
				samplesPerPixel = directory.readShortOrLong();
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}

		// Without BitsPerSample, every sample is taken as 1 bit; e.g. SamplesPerPixel 3 gives {1,
		// 1, 1}, and a missing SamplesPerPixel gives an empty array.
		if (bitsPerSample == null) {
			bitsPerSample = new int[samplesPerPixel];
			for (
					int i = 0;
					i < samplesPerPixel;
					i++
			) {
				bitsPerSample[i] = 1;
			}
		}

		// XResolution
		if (directory.moveTo(282)) {
			xResolution = directory.readRational();
		}

		// YResolution
		if (directory.moveTo(283)) {
			yResolution = directory.readRational();
		}

		// ResolutionUnit
		if (directory.moveTo(296)) {
			resolutionUnit = directory.readShort();
		}

		//Move back to the photometric interpretation entry:
		try {
			// Returns the directory cursor to the PhotometricInterpretation entry after the
			// resolution lookups moved it forward.
			directory.moveBackTo(262);
		} catch (ImageParsingException ex2) {
			throw wrapException(ex2);
		}

		try {
			// Scale is points per unit divided by pixels per unit. 300 dpi gives 72 / 300 = 0.24,
			// and 118.11 pixels/cm gives 28.346457 / 118.11 ≈ 0.24. A missing or non-positive
			// resolution falls back to 0.24, the 300 dpi value.
			switch (resolutionUnit) {
				// Inch
				case 2:
					if (xResolution <= 0) {
						scaleX = 0.24f;
					} else {
						scaleX = 72f / xResolution;
					}

					if (yResolution <= 0) {
						scaleY = 0.24f;
					} else {
						scaleY = 72f / yResolution;
					}

					break;

				// Centimeter
				case 3:
					if (xResolution <= 0) {
						scaleX = 0.24f;
					} else {
						scaleX = 28.346457f / xResolution;
					}

					if (yResolution <= 0) {
						scaleY = 0.24f;
					} else {
						scaleY = 28.346457f / yResolution;
					}

					break;
				default:
					break;
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}
	}

	public int getSamplesPerPixel() {
		return samplesPerPixel;
	}

	@Override
	public int getRequiredPdfObjects() {
		return requiredPdfObjects;
	}

	/**
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	public int[] getBitsPerSample() {
		return bitsPerSample;
	}

	@Override
	public byte[] getImageBytes() {
		// decoder is set only by ensureDecoded, which only the draw methods call, so this needs a
		// prior draw.
		return decoder.getImageData();
	}

	public int getPhotometric() {
		return photometric;
	}

	public boolean isMultiPage() {
		return multiPage;
	}

	/**
	 * Loaded once. The result is cached through nextLoaded, including null when there is no next
	 * sub-file.
	 */
	public TiffImageData getNextImage() {
		if (!nextLoaded) {
			TiffIfd subFile = directory.getNextSubFile();

			try {
				if (subFile != null) {
					// The next page uses the single-argument constructor, so its multiPage stays
					// false.
					nextImage = new TiffImageData(subFile);
				}
			} catch (ImageParsingException ex1) {
				throw wrapException(ex1);
			}

			nextLoaded = true;
		}

		return nextImage;
	}

	public void setRequiredPdfObjects(int pdfObjects) {
		requiredPdfObjects = pdfObjects;
	}

	private void ensureDecoded() {
		try {
			if (!decoded) {
				selectDecoder();
				decoded = true;
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}
	}

	// Picks the decoder by the TIFF compression value
	private void selectDecoder() {
		try {
			// Each decoder receives this object and the directory. Deflate (8) throws instead of
			// decoding, as does any value not listed, whose message embeds the compression number.
			switch (compression) {
				// No compression
				case 1:
					decoder = new TiffImageXObject3(
							this,
							directory
					);

					break;

				// PackBits
				case 32773:
					decoder = new TiffXObjectImage(
							this,
							directory
					);

					break;

				// LZW
				case 5:
					decoder = new TiffImageObject(
							this,
							directory
					);

					break;

				// Deflate
				case 8:
					throw new ImageParsingException(errorMessages[1]);

				// Old-style JPEG
				case 6:
					decoder = new TiffImageXObject2(
							this,
							directory
					);

					break;

				// JPEG
				case 7:
					decoder = new TiffImageXObject(
							this,
							directory
					);

					break;

				// CCITT modified Huffman RLE
				case 2:
					decoder = new CcittFaxImage(
							this,
							directory
					);

					break;

				// CCITT T.4
				case 3:
					decoder = new CcittFaxImage2(
							this,
							directory
					);

					break;

				// CCITT T.6
				case 4:
					decoder = new CcittStripImage(
							this,
							directory
					);

					break;

				default:
					throw new ImageParsingException(errorMessages[2] + compression + errorMessages[0]);
			}
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}
	}

	@Override
	public void draw(
			OperatorWriter operatorWriter,
			float x,
			float y,
			float width,
			float height
	) {
		// Ensures the decoder exists before the base class drawing runs.
		ensureDecoded();
		super.draw(
				operatorWriter,
				x,
				y,
				width,
				height
		);
	}

	@Override
	public void draw(DocumentWriter documentWriter) {
		ensureDecoded();
		// Writes the image object through the decoder chosen by ensureDecoded.
		decoder.draw(documentWriter);
	}

	private static ImageParsingException wrapException(ImageParsingException ex) {
		return ex;
	}

	/**
	 * A one-character input is XORed with the double-quote character; longer inputs are returned
	 * as they are.
	 */
	private static char[] toKeyChars(String encrypted) {
		char[] key = encrypted.toCharArray();

		if (key.length == 1) {
			key[0] ^= '"';
		}

		return key;
	}

	/**
	 * XORs each character with entropy XOR a mask picked by its index mod 7, where positions 3 and
	 * 6 share 34, and returns the interned string.
	 */
	private static String decryptString(
			int entropy,
			char[] chars
	) {
		for (int i = 0; i < chars.length; i++) {
			int mask;

			switch (i % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 34;
					break;
			}

			mask = entropy ^ mask;
			chars[i] = (char)
					(
							chars[i] ^ mask
					);
		}

		return new String(chars).intern();
	}

}
