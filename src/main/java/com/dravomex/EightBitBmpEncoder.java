/*
 * Turns a grid of 32-bit pixels into 8-bit palette data. The constructor copies the grid and
 * builds a palette, either the settings' custom palette or paletteCount colours asked of an octree
 * quantizer. It maps each pixel to its nearest entry with serpentine error diffusion and hands the
 * palette bytes to BmpImage through setPalteIndex. makeBMPData later writes the stored indices as
 * bottom-up rows padded to 4 bytes. The static enum cache is created at class load and is also
 * read by FourBitBmpEncoder.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class EightBitBmpEncoder extends BmpImage {

	Rgb32Pixel[][] pixels;
	byte[][] pixelIndices;

	DitherSettings settings = null;

	private static Enums[] enumCache;

	static{
		if (EightBitBmpEncoder.getEnumCache() == null){
			EightBitBmpEncoder.setEnumCache(new Enums[5]);
		}
	}

	/**
	 * Converts 32-bit images to BMP byte array.
	 */

	public EightBitBmpEncoder(int width, int height, Rgb32Pixel[][] pixels, byte bitcount, DitherSettings dithering) throws Exception {

		// settings must be set and pixels copied before quantizeAndDither runs, as it reads both.
		super(width, height, bitcount);
		settings = dithering;
		this.pixels = copyPixels(pixels);
		super.setPalteIndex(quantizeAndDither());
	}




	/**
	 * Copies only the row arrays; the Rgb32Pixel objects themselves are shared with the caller.
	 */
	private Rgb32Pixel[][] copyPixels(Rgb32Pixel[][] pixels) {
		Rgb32Pixel[][] temp = new Rgb32Pixel[pixels.length][];

		Enums[] enuuu = EightBitBmpEncoder.getEnumCache();

		for (int i = pixels.length -1; i >=0; i--) {
			temp[i] = new Rgb32Pixel[pixels[i].length];
			for (int j = pixels[i].length-1; j >= 0; j--) {
				temp[i][j] = pixels[i][j];
				if (enuuu == null) break;
			}

			if (enuuu == null) return temp;
		}

		return temp;
	}



	@Override
	public byte[] makeBMPData() {

		int zero = 0;
		Enums[] enuuu = EightBitBmpEncoder.getEnumCache();

		float padding = 0;
		int jwidth = 0;


		jwidth = (int)super.getWidth();
		// The fractional part of width / 4 picks the padding that brings each row to a multiple of
		// 4 bytes: width 5 gives 1.25, so 3 bytes are added for an 8-byte row.
		padding = (jwidth  / 4.0f);
		padding = (padding - (int)jwidth  / 4);

		if( padding == 0.25) jwidth += 3;
		if( padding== 0.5) jwidth+= 2;
		if( padding== 0.75) jwidth+= 1;




		byte[] temp = new byte[(jwidth) * super.getHeight() ];

		int pad = (jwidth) - super.getWidth();

		int i = 0;

		// BMP rows are stored bottom-up, so the last image row is written first.
		for (int y = super.getHeight() - 1; y >= 0; y--){
			for (int x = 0; x < super.getWidth(); ) {
				if (i >= temp.length) continue;

				if (x >= super.getWidth()) break;
				temp[i] = (byte)((temp[i] & 0xf0) | (pixelIndices[y][x++]));

				i++;
				if (enuuu == null) break;

			}


			int z = 0;
			while (z < pad){
				temp[i++] = (byte)zero;

				z++;
				if (enuuu == null) break;
			}


			if (enuuu == null) return temp;
		}


		return temp;
	}

	private byte[] quantizeAndDither()  {

		pixelIndices = new byte[super.getHeight()][];
		Enums[] enuuu = EightBitBmpEncoder.getEnumCache();


		for (int i = 0; i < super.getHeight(); i++) {
			pixelIndices[i] = new byte[super.getWidth()];
			if (enuuu == null) break;
		}




		OctreeQuantizerRgba quantizer = null;
		OctreeQuantizerRgb quantizer1 = null;

		// a palette worked out here is this image's own and is not kept in the settings
		SwatchArray customPalette = settings.getCustomPalette();
		// Without a custom palette one is built from this image. When the alpha mask is off, which
		// is the only value setAlphaMask stores, OctreeQuantizerRgba is used.
		if (customPalette == null) {
			if (!settings.getAlphaMask()) {

				quantizer = new OctreeQuantizerRgba();
				customPalette = new SwatchArray(quantizer.quantizeImage(pixels, settings.getPaletteCount()) );
			}else{


				quantizer1 = new OctreeQuantizerRgb();
				customPalette = new SwatchArray(quantizer1.quantizeImage(pixels, settings.getPaletteCount()));
			}
		}


		Rgb32Pixel[] palette = customPalette.getItems();




		float q = 0.0f;
		float errorLimit = 1.0f;
		int oldError = (int)q;
		float threshold = 0.1f;

		// After each pixel oldError takes the integer part of errorLimit and errorLimit grows by
		// threshold, so error is spread only when that integer part has moved. At 100% it moves
		// every pixel and at 0% never. At 50% the limit runs 1, 1.5, 2, 2.5, so every other pixel
		// spreads its error. The counters are not reset between rows.
		if (settings.getDitheringPercentage() == 0 && enuuu != null){
			errorLimit = 1.5f;
			threshold = 0.0f;
			oldError = (int)errorLimit;
		}
		else{
			if (settings.getDitheringPercentage() == 100){
				errorLimit = 1f;
				threshold = 1f;
				oldError = 0;
			} else{
				errorLimit = 1f;
				threshold = (float)(settings.getDitheringPercentage()) / 100.0f;
				oldError = 0;
			}
		}



		// rows alternate between left-to-right and right-to-left
		boolean forward = false;
		for (int y = 0; y < super.getHeight(); y++) {
			forward = !forward;
			if (forward) {
				for (int x = 0; x < super.getWidth(); x++) {

					int newColorIndex = Dither.findNearestColor(pixels[y][x], palette, settings.getAlphaMask());
					pixelIndices[y][x] = (byte)newColorIndex;

					if (oldError < (int)errorLimit) {
						Dither.computeDisperse(pixels, palette[newColorIndex], x, y, forward,  super.getWidth(),  super.getHeight());
					}
					oldError = (int)errorLimit;
					errorLimit += threshold;
					if (enuuu == null) break;
				}

				// Skips the right-to-left pass on forward rows, so rows alternate direction
				// starting left to right at y = 0.
				if (enuuu != null) continue;
			}



			for (int x = super.getWidth() - 1; x >= 0; x--) {

				int color = Dither.findNearestColor(pixels[y][x], palette, settings.getAlphaMask());
				pixelIndices[y][x] = (byte)color;
				if (oldError < (int)(errorLimit)) {
					Dither.computeDisperse(pixels, palette[color], x, y, forward, super.getWidth(), super.getHeight());
				}
				oldError = (int)errorLimit;
				errorLimit += threshold;
				if (enuuu == null) break;
			}

			if (enuuu == null) break;
		}



		int leftOver = 256 - palette.length;

		// Entries are written blue, green, red, then a zero byte; the array starts zeroed, so
		// slots beyond the palette stay zero.
		byte[] PalBuffer = new byte[256 * 4];
		int p = 0;

		int z = 0;
		while (z < palette.length) {
			PalBuffer[p++] = palette[z].getBlue();
			PalBuffer[p++] = palette[z].getGreen();
			PalBuffer[p++] = palette[z].getRed();
			PalBuffer[p++] = (byte)0;

			z++;
			if (enuuu == null) break;

		}

		z = p;
		while (z < leftOver * 4) {
			if (z < PalBuffer.length) PalBuffer[z++] = 0;
			if (z < PalBuffer.length) PalBuffer[z++] = 0;
			if (z < PalBuffer.length) PalBuffer[z++] = 0;
			if (z < PalBuffer.length) PalBuffer[z++] = 0;
			z++;
			if (enuuu == null) break;
		}

		return PalBuffer;
	}








	/**
	 * @param enumCache the enumCache to set
	 */
	public static void setEnumCache(Enums[] enumCache) {
		EightBitBmpEncoder.enumCache = enumCache;
	}

	/**
	 * @return the enumCache
	 */
	public static Enums[] getEnumCache() {
		return EightBitBmpEncoder.enumCache;
	}


}
