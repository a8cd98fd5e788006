/*
 * Converts one TIFF image directory whose strips or tiles hold JPEG data into a PDF image XObject.
 * The constructor reads the layout tags, optional JPEG tables, ICC profile and Exif pointer from
 * the TiffIfd. It decodes every block with JpegDecoderUtils into a single uncompressed pixel
 * buffer, then deflates that buffer. Strips are appended through a running write offset and tiles
 * are placed through column and row offsets, so blocks must arrive in file order (tiles left to
 * right, then top to bottom). draw later writes the image dictionary, the deflated stream and,
 * when a color map was read, a separate color map stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.JpegDecoderUtils;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IccProfile;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.InputStream;
import java.util.zip.Deflater;

public class TiffImageXObject extends TiffImageBase {
	/**
	 * Supplies width, height, samples per pixel, bits per sample, photometric value and the
	 * interpolate flag, in both the constructor and draw.
	 */
	private TiffImageData imageData;
	private byte[] compressedData = null;
	private IccProfileInfo iccProfile = null;
	private int colorMode = 0;
	/**
	 * Palette bytes from the ColorMap tag; draw derives the Indexed hival from its length.
	 */
	private byte[] colorMap = null;
	private static byte[] noFilterName = new byte[0];

	/**
	 * Uncompressed output image, height * width * samplesPerPixel bytes, filled block by block and
	 * then deflated into compressedData.
	 */
	private byte[] pixelData;
	
	/**
	 * Next free byte in pixelData when strips are appended; clamped to pixelData.length.
	 */
	private int writeOffset = 0;
	/**
	 * Pixel column and row of the top-left corner of the next tile; placeTile advances them after
	 * each tile.
	 */
	private int columnOffset = 0;
	private int rowOffset = 0;
	private int pixelIndex = 0;

	private long tileWidth = 0, tileHeight = 0;

	public TiffImageXObject(TiffImageData imageData, TiffIfd ifd) {
		this.imageData = imageData;

		int[] stripOffsets = null;
		int[] stripByteCounts = null;
		long exifProfile = 0;
		byte[] iccProfileData = null;
		byte[] jpegTables = null;

		// StripOffsets (273) and StripByteCounts (279); tiled images may lack these and use the
		// tile tags read further down.
		if (ifd.moveTo(273))
			stripOffsets = ifd.readIntArray();

		if (ifd.moveTo(279))
			stripByteCounts = ifd.readIntArray();

		try {
			if (ifd.moveTo(320))
				colorMap = ifd.readInterleavedBytes();
		} catch (GeneratorException ex) {
			throw ex;
		}
		try {
			if (ifd.moveTo(322))
				tileWidth = ifd.readShortOrLong();
		} catch (GeneratorException ex) {
			throw ex;
		}
		try {
			if (ifd.moveTo(323))
				tileHeight = ifd.readShortOrLong();
		} catch (GeneratorException ex) {
			throw ex;
		}

		try {
			// Tile offsets and byte counts (324, 325) take the place of strip data only when a
			// tile width was found and no strip offsets exist.
			if ((tileWidth != 0) && (stripOffsets == null)) {
				if (ifd.moveTo(324))
					stripOffsets = ifd.readIntArray();

				if (ifd.moveTo(325))
					stripByteCounts = ifd.readIntArray();
			}
		} catch (GeneratorException ex) {
			throw ex;
		}

		if (ifd.moveTo(347))
			jpegTables = ifd.readByteValues();
		
		try {
			if (ifd.moveTo(512))
				ifd.readShort(); // JPEGProc
		} catch (GeneratorException ex) {
			throw ex;
		}

		if (ifd.moveTo(34665))
			exifProfile = ifd.readLong();

		if (ifd.moveTo(34675))
			iccProfileData = ifd.readByteValues();

		// Tile sizes are later cast to int in placeTile, so values outside the int range are
		// rejected here.
		if (tileWidth < 0 || tileWidth > Integer.MAX_VALUE
				|| tileHeight < 0 || tileHeight > Integer.MAX_VALUE)
			throw new ImageParsingException("Invalid TIFF tile size.");

		// Without byte counts no pixels are decoded and compressedData stays null.
		if (stripByteCounts != null) {
			if (imageData.getHeight() < 0 || imageData.getWidth() < 0
					|| imageData.getSamplesPerPixel() < 0)
				throw new ImageParsingException("Invalid TIFF image size.");

			// read strips completely
			pixelData = new byte[checkedSize((long) imageData.getHeight()
					* imageData.getWidth()
					* imageData.getSamplesPerPixel())];

			for (int i = 0; i < stripByteCounts.length; i++) {
				if (stripOffsets == null || i >= stripOffsets.length
						|| stripByteCounts[i] < 0)
					throw new ImageParsingException("Invalid TIFF strip data.");

				// The block length must not be negative, or this allocation would throw instead of
				// reporting invalid strip data.
				byte[] imageBlock = new byte[stripByteCounts[i]];
				int blockOffset = 0;

				if (jpegTables != null) {
					if (jpegTables.length < 2 || stripByteCounts[i] < 2)
						throw new ImageParsingException("Invalid TIFF strip data.");

					// JPEG Tables are in a separate array, combine with data segment
					imageBlock = new byte[checkedSize((long) jpegTables.length
					                       + stripByteCounts[i]
					                                         - 4)]; // minus SOI and EOI

					// copy Tables but not the EOI
					System.arraycopy(jpegTables, 0, imageBlock, blockOffset, jpegTables.length - 2);
					blockOffset += jpegTables.length - 2;

					try {
						// read strip data but skip the SOI
						ifd.readBytesAt(stripOffsets[i] + 2,
								imageBlock, blockOffset,
								stripByteCounts[i] - 2);
					} catch (GeneratorException ex) {
						throw ex;
					}
				} else {
					try {
						ifd.readBytesAt(stripOffsets[i], imageBlock, blockOffset,
								stripByteCounts[i]);
					} catch (GeneratorException ex) {
						throw ex;
					}

				}

				// The decoder's reported width, height and components size the per-block buffer,
				// which therefore holds one strip or tile, not the whole image.
				JpegDecoderUtils jpegReader = new JpegDecoderUtils(imageBlock);
				jpegReader.startDecode();
				if (jpegReader.getImageWidth() < 0 || jpegReader.getImageHeight() < 0
						|| jpegReader.getNumComponents() < 0)
					throw new ImageParsingException("Invalid TIFF strip data.");
				byte[] bb = new byte[checkedSize((long) jpegReader.getImageWidth()
				                     * jpegReader.getImageHeight()
				                     * jpegReader.getNumComponents())];

				// decoding depends on the photometric value of the image
				try {
					// The photometric value picks the decode routine; any other value leaves bb
					// all zeros, and draw later throws for unsupported values.
					if (imageData.getPhotometric() == 2)
						jpegReader.decodeYUV(bb, jpegReader.getImageWidth()
								* jpegReader.getNumComponents(), jpegReader.getNumMCURows());
					else if ((imageData.getPhotometric() == 3)
							|| (imageData.getPhotometric() == 1)) {
						jpegReader.decodeRAW(bb, jpegReader.getImageWidth()
								* jpegReader.getNumComponents(), jpegReader.getNumMCURows());
					} else if (imageData.getPhotometric() == 5) {
						jpegReader.decodeCMYKRaw(bb, jpegReader.getImageWidth()
								* jpegReader.getNumComponents(), jpegReader.getNumMCURows());
					} else if (imageData.getPhotometric() == 6) {
						jpegReader.decodeRGB(bb, jpegReader.getImageWidth()
								* jpegReader.getNumComponents(), jpegReader.getNumMCURows());
					}
				} catch (GeneratorException ex) {
					throw ex;
				}

				// If tiled, copy tiles together, otherwise just append the strips
				try {
					// A positive tile width means tile placement; otherwise blocks are stacked top
					// to bottom in read order.
					if (tileWidth > 0)
						placeTile(bb);
					else
						appendPixels(bb);
				} catch (GeneratorException ex) {
					throw ex;
				}
			}

			// compress image data
			Deflater comp = new Deflater();
			// finish() before deflate makes a single deflate call produce the whole compressed
			// stream into the temporary buffer.
			comp.setInput(pixelData, 0, pixelData.length);
			comp.finish();
			byte[] tempCompressed = new byte[(int) ((pixelData.length * 1.002f) + 12)];
			int packedLength = comp.deflate(tempCompressed);
			// Trimmed to the bytes actually produced, so draw can use compressedData.length as the
			// stream length.
			compressedData = new byte[packedLength];
			System.arraycopy(tempCompressed, 0, compressedData, 0, packedLength);
		}

		try {
			if (iccProfileData != null)
				this.iccProfile = new IccProfileInfo(iccProfileData);
		} catch (GeneratorException ex) {
			throw ex;
		}

		try {
			// A nonzero Exif pointer is passed to findTagPairValue; draw treats a result of 1 as a
			// cue to embed the bundled ICC profile for RGB images.
			if (exifProfile != 0)
				this.colorMode = ifd.findTagPairValue((int) exifProfile);
		} catch (GeneratorException ex) {
			throw ex;
		}
	}

	/**
	 * Copies one decoded tile into pixelData at the current column and row offsets, clipping edge
	 * tiles to the image. Example with a 100x80 image and 64x64 tiles: the second tile starts at
	 * column 64 and is clipped to 36 columns; then the offsets wrap to column 0, row 64, where
	 * tiles are clipped to 16 rows.
	 */
	private void placeTile(byte[] tileData) {
		int rows = (int) tileHeight;
		// reduce tile height if it goes over the image bound
		if (rowOffset + tileHeight > imageData.getHeight())
			rows = imageData.getHeight() - rowOffset;

		for (int trow = 0; trow < rows; trow++) {
			// The destination index is recomputed for each tile row because consecutive tile rows
			// are a full image row apart in pixelData.
			pixelIndex = ((rowOffset + trow) * imageData.getWidth() + columnOffset)
					* imageData.getSamplesPerPixel();

			// The source stride is always the full tile width, so bytes beyond the clipped columns
			// of an edge tile are skipped, not copied.
			int tileIndex = trow * (int) tileWidth * imageData.getSamplesPerPixel();
			int columns = (int) tileWidth;

			// reduce tile width if it goes over the image bound
			if (columnOffset + tileWidth > imageData.getWidth())
				columns = imageData.getWidth() - columnOffset;

			for (int tcolumn = 0; tcolumn < columns; tcolumn++) {
				// The bounds checks stop copying when the decoded tile is shorter than expected or
				// the target index leaves pixelData.
				if (tileIndex < tileData.length) {
					for (int spp = 0; spp < imageData.getSamplesPerPixel(); spp++) {
						if (tileIndex >= tileData.length || pixelIndex < 0
								|| pixelIndex >= pixelData.length)
							break;
						pixelData[pixelIndex] = tileData[tileIndex];
						tileIndex++;
						pixelIndex++;
					}
				}
			}
		}

		// jump to the next tile
		columnOffset += (int) tileWidth;
		// Wrapping to the next tile row happens only once the column offset reaches the image
		// width.
		if (columnOffset >= imageData.getWidth()) {
			columnOffset = 0;
			rowOffset += (int) tileHeight;
		}
	}

	/**
	 * Appends one decoded strip at writeOffset, copying only what still fits. Example: 60000-byte
	 * buffer, offset 58000 and a 4000-byte strip copy 2000 bytes; the offset becomes 60000 and
	 * later strips are ignored.
	 */
	private void appendPixels(byte[] bb) {
		if (writeOffset >= pixelData.length)
			return;
		if ((long) pixelData.length >= (long) writeOffset + bb.length) {
			System.arraycopy(bb, 0, pixelData, writeOffset, bb.length);
		} else {
			System.arraycopy(bb, 0, pixelData, writeOffset, pixelData.length
					- writeOffset);
		}
		writeOffset = (int) Math.min((long) writeOffset + bb.length, pixelData.length);
	}

	/**
	 * Guards every buffer size computed in long: negative results or results above
	 * Integer.MAX_VALUE become an ImageParsingException.
	 */
	private static int checkedSize(long size) {
		if (size < 0 || size > Integer.MAX_VALUE)
			throw new ImageParsingException("Invalid TIFF image size.");
		return (int) size;
	}

	byte[] getCompressedData() {
		return compressedData;
	}

	/**
	 * Writes the image XObject dictionary and stream. The color space follows the photometric
	 * value: an embedded ICC profile is used only when its component count matches (3 for RGB, 4
	 * for CMYK, 1 for gray, 3 for palette base).
	 */
	@Override
	public void draw(DocumentWriter pdfObj) {
		pdfObj.writeBeginObject();

		pdfObj.writeDictionaryOpen();

		pdfObj.writeName(text_Type);
		pdfObj.writeName(text_XObject);

		pdfObj.writeName(text_Subtype);
		pdfObj.writeName(text_Image);

		if (imageData.getInterpolate()) {
			pdfObj.writeName(text_Interpolate);
			pdfObj.writeBoolean(true);
		}
		
		pdfObj.writeName(text_Width);
		pdfObj.writeNumber(imageData.getWidth());
		pdfObj.writeName(text_Height);
		pdfObj.writeNumber(imageData.getHeight());

		pdfObj.writeName(text_BitsPerComponent);
		pdfObj.writeNumber(imageData.getBitsPerSample()[0]);

		switch (imageData.getPhotometric()) {
		case 2:
		case 6:{
			pdfObj.writeName(text_ColorSpace);
			if (iccProfile != null && iccProfile.getComponents() == 3) {
				pdfObj.writeArrayOpen();
				pdfObj.writeName(text_ICCBased);
				pdfObj.writeReference(iccProfile.getProfile());
				pdfObj.writeArrayClose();
			} else {
				// With no matching embedded profile, an Exif color mode of 1 embeds a profile
				// loaded as a class resource; any other mode falls back to DeviceRGB.
				if (colorMode == 1) {
					// embedded ICC profile loaded from a resource
					InputStream s = TiffImageXObject2.class
					.getResourceAsStream(messages[2]);
					IccProfile ppp = null;
					byte[] temp = null;
					try {
						temp = new byte[s.available()];
						s.read(temp, 0, temp.length);
					} catch (Exception ex) {
						throw new GeneratorException(messages[1] + ex);
					}

					ppp = new IccProfile(temp);
					try {
						pdfObj.writeArrayOpen();
						pdfObj.writeName(text_ICCBased);
						pdfObj.writeReference(ppp);
						pdfObj.writeArrayClose();
					} catch (Exception ex) {
						throw ex;
					}

				} else
					pdfObj.writeName(text_DeviceRGB);
			}

			// Colors and Columns in DecodeParms describe the row layout of the stream to the
			// reader; gray and palette images write only Columns.
			pdfObj.writeName(text_DecodeParms);
			pdfObj.writeArrayOpen();
			pdfObj.writeDictionaryOpen();
			pdfObj.writeName(text_Colors);
			pdfObj.writeNumber(3);
			pdfObj.writeName(text_Columns);
			pdfObj.writeNumber(imageData.getWidth());
			pdfObj.writeDictionaryClose();
			pdfObj.writeArrayClose();
		}
		break;

		case 5:{
			pdfObj.writeName(text_ColorSpace);

			if (iccProfile != null) {
				if (iccProfile.getComponents() == 4) {
					pdfObj.writeArrayOpen();
					pdfObj.writeName(text_ICCBased);
					pdfObj.writeReference(iccProfile.getProfile());
					pdfObj.writeArrayClose();
				} else
					pdfObj.writeName(text_DeviceCMYK);
			} else
				pdfObj.writeName(text_DeviceCMYK);

			pdfObj.writeName(text_DecodeParms);
			pdfObj.writeArrayOpen();
			pdfObj.writeDictionaryOpen();
			pdfObj.writeName(text_Colors);
			pdfObj.writeNumber(4);
			pdfObj.writeName(text_Columns);
			pdfObj.writeNumber(imageData.getWidth());
			pdfObj.writeDictionaryClose();
			pdfObj.writeArrayClose();
		}
		break;

		case 1:{
			pdfObj.writeName(text_ColorSpace);

			if (iccProfile != null && iccProfile.getComponents() == 1) {
				pdfObj.writeArrayOpen();
				pdfObj.writeName(text_ICCBased);
				pdfObj.writeReference(iccProfile.getProfile());
				pdfObj.writeArrayClose();
			} else
				pdfObj.writeName(text_DeviceGray);

			pdfObj.writeName(text_DecodeParms);
			pdfObj.writeArrayOpen();
			pdfObj.writeDictionaryOpen();
			pdfObj.writeName(text_Columns);
			pdfObj.writeNumber(imageData.getWidth());
			pdfObj.writeDictionaryClose();
			pdfObj.writeArrayClose();
		}
		break;
		case 3:{
			pdfObj.writeName(text_ColorSpace);

			pdfObj.writeArrayOpen();
			pdfObj.writeName(text_Indexed);
			// base color space of the palette is RGB
			if (iccProfile != null) {
				if (iccProfile.getComponents() == 3) {
					pdfObj.writeArrayOpen();
					pdfObj.writeName(text_ICCBased);
					pdfObj.writeReference(iccProfile.getProfile());
					pdfObj.writeArrayClose();
				} else
					pdfObj.writeName(text_DeviceRGB);
			} else
				pdfObj.writeName(text_DeviceRGB);

			// hival is the last palette index; e.g. a 768-byte color map of RGB triples gives 255.
			pdfObj.writeNumber((colorMap.length / 3) - 1);
			pdfObj.writeReference(pdfObj.getObjectNumber(1));
			pdfObj.writeArrayClose();

			pdfObj.writeName(text_DecodeParms);
			pdfObj.writeArrayOpen();
			pdfObj.writeDictionaryOpen();
			pdfObj.writeName(text_Columns);
			pdfObj.writeNumber(imageData.getWidth());
			pdfObj.writeDictionaryClose();
			pdfObj.writeArrayClose();
		}
		break;
		default: throw new ImageParsingException(messages[0]);
		}

		// The stream is written from compressedData, so draw relies on the constructor having
		// decoded pixel data.
		pdfObj.writeName(text_Filter);
		pdfObj.writeArrayOpen();
		pdfObj.writeName(noFilterName);
		pdfObj.writeArrayClose();

		pdfObj.writeName(text_Length);
		pdfObj.onObjectStart(compressedData.length);

		pdfObj.writeDictionaryClose();
		pdfObj.writeStream(compressedData, compressedData.length);
		pdfObj.writeEndObject();

		// add color map
		if (colorMap != null) {
			// The color map becomes its own stream object, written after the image object ends.
			pdfObj.writeBeginObject();
			pdfObj.writeDictionaryOpen();
			pdfObj.writeName(text_Length);
			pdfObj.onObjectStart(colorMap.length);
			pdfObj.writeDictionaryClose();

			pdfObj.writeStream(colorMap, colorMap.length);
			pdfObj.writeEndObject();
		}
	}

	/**
	 * Message table used by draw: messages[0] is the text for an unsupported photometric value,
	 * messages[1] prefixes the error when the profile resource cannot be read, and messages[2] is
	 * that resource's path.
	 */
	private static final String[] messages;
	static {
		// Every slot is set to an empty string first, so entries the loop does not fill are never
		// null.
		String[] tmp = new String[3];
		java.util.Arrays.fill(tmp, "");
		int index = 0;
		String q = "";
		int num = q.length();
		// Segments are consecutive: the first is 39 characters long, and each later length is the
		// character just after the previous segment, which r++ then skips.
		int p = 39, r = -1;
		while (!q.isEmpty()) {
			r++;
			String str = decodeString(111, toCharBuffer(q.substring(r, r + p)));
			tmp[index++] = str;
			r += p;
			if (r >= num) break;
			p = q.charAt(r);
		}
		messages = tmp;
	}

	private static char[] toCharBuffer(String eks) {
		char[] c = eks.toCharArray();
		// A one-character segment has its lowest bit flipped before decoding.
		if (c.length == 1) c[0] ^= 1;
		return c;
	}

	/**
	 * Walks the array from its last character to its first, XORing each with the key combined with
	 * one of seven constants chosen by index modulo 7. The array is changed in place and the
	 * returned string is interned.
	 */
	private static String decodeString(int eks, char[] p) {
		int num = p.length;
		char[] nn = p;
		while (num > 0) {
			int n2 = --num % 7;
			nn[num] = (char) (nn[num] ^ (eks ^ (n2 == 0 ? 0x4e : (n2 == 1 ? 0x3b : (n2 == 2 ? 0x5d : (n2 == 3 ? 0x40 : (n2 == 4 ? 0x65 : (n2 == 5 ? 0x5a : 0x01))))))));
		}
		return new String(p).intern();
	}
}
