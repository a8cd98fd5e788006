package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

/**
 * This class provides available dithering methods.
 *
 */
public abstract class Dither {

	private static Enums[] cache;
	static {
		if (Dither.getCache() != null) {
			Dither.setCache(new Enums[3]);
		}
	}

	/**
	 * This method performs Floyd-Steinberg error diffusion dither.
	 * 
	 * @param sourcePixels
	 *            Pixels into which the error is diffused.
	 * @param palettePixel
	 *            Palette color chosen for the pixel at (x, y).
	 * @param x
	 *            The X-position of the pixel.
	 * @param y
	 *            The Y-position of the pixel.
	 * @param sourceOnLeft
	 *            true to diffuse the error to the right, false to diffuse it
	 *            to the left.
	 * @param sourceWidth
	 *            Width of the source.
	 * @param sourceHeight
	 *            Height of the source.
	 * 
	 */
	public static void computeDisperse(Rgb32Pixel[][] sourcePixels,
			Rgb32Pixel palettePixel, int x, int y, boolean sourceOnLeft,
			int sourceWidth, int sourceHeight) {

		Enums[] arrEnum = Dither.getCache();
		// Errors are taken on unsigned 0..255 values, so each lies in -255..255 and is signed: a
		// positive error brightens the neighbours, a negative one darkens them.
		int redError = (Dither.toUnsigned(sourcePixels[y][x].getRed()))
				- (Dither.toUnsigned(palettePixel.getRed()));

		Enums[] arrEnum5 = arrEnum;
		int greenError = (Dither.toUnsigned(sourcePixels[y][x].getGreen()))
				- (Dither.toUnsigned(palettePixel.getGreen()));
		int blueError = (Dither.toUnsigned(sourcePixels[y][x].getBlue()))
				- (Dither.toUnsigned(palettePixel.getBlue()));
		if (sourceOnLeft) {
			if (x + 1 < sourceWidth) {
				// The four weights are 7, 3, 5 and 1 sixteenths and sum to 16. The >> 4 shift
				// floors rather than truncating, e.g. 20 * 7 = 140 >> 4 = 8, but -20 * 7 = -140 >>
				// 4 = -9.
				sourcePixels[y][x + 1].setRed(addClamped(
						sourcePixels[y][x + 1].getRed(), (redError * 7) >> 4));
				sourcePixels[y][x + 1].setGreen(addClamped(
						sourcePixels[y][x + 1].getGreen(),
						(greenError * 7) >> 4));
				sourcePixels[y][x + 1].setBlue(addClamped(
						sourcePixels[y][x + 1].getBlue(), (blueError * 7) >> 4));
			}
			// The remaining neighbours are all on the next row, so the last row receives nothing
			// more.
			if (y + 1 >= sourceHeight) {
				return;
			}
			if (x - 1 >= 0) {
				sourcePixels[y + 1][x - 1].setRed(addClamped(
						sourcePixels[y + 1][x - 1].getRed(),
						(redError * 3) >> 4));
				sourcePixels[y + 1][x - 1].setGreen(addClamped(
						sourcePixels[y + 1][x - 1].getGreen(),
						(greenError * 3) >> 4));
				sourcePixels[y + 1][x - 1].setBlue(addClamped(
						sourcePixels[y + 1][x - 1].getBlue(),
						(blueError * 3) >> 4));
			}
			// 5/16 of the error goes straight down, with no column check needed.
			sourcePixels[y + 1][x].setRed(addClamped(
					sourcePixels[y + 1][x].getRed(), (redError * 5) >> 4));
			sourcePixels[y + 1][x].setGreen(addClamped(
					sourcePixels[y + 1][x].getGreen(),
					(greenError * 5) >> 4));
			sourcePixels[y + 1][x].setBlue(addClamped(
					sourcePixels[y + 1][x].getBlue(), (blueError * 5) >> 4));
			// Below-right needs column x + 1, so the rightmost column stops after the pixel below.
			if (x + 1 >= sourceWidth) {
				return;
			}
			sourcePixels[y + 1][x + 1].setRed(addClamped(
					sourcePixels[y + 1][x + 1].getRed(), (redError >> 4)));
			sourcePixels[y + 1][x + 1].setGreen(addClamped(
					sourcePixels[y + 1][x + 1].getGreen(),
					(greenError >> 4)));
			sourcePixels[y + 1][x + 1].setBlue(addClamped(
					sourcePixels[y + 1][x + 1].getBlue(), (blueError >> 4)));
			if (null == arrEnum5) {
				return;
			}
		}
		// This direction is the mirror image: 7/16 goes to the left, and below-left and
		// below-right swap to 1/16 and 3/16.
		if (x - 1 >= 0) {
			sourcePixels[y][x - 1].setRed(addClamped(
					sourcePixels[y][x - 1].getRed(), (redError * 7) >> 4));
			sourcePixels[y][x - 1].setGreen(addClamped(
					sourcePixels[y][x - 1].getGreen(),
					(greenError * 7) >> 4));
			sourcePixels[y][x - 1].setBlue(addClamped(
					sourcePixels[y][x - 1].getBlue(), (blueError * 7) >> 4));
		}
		if (y + 1 < sourceHeight) {
			if (x - 1 >= 0) {
				sourcePixels[y + 1][x - 1].setRed(addClamped(
						sourcePixels[y + 1][x - 1].getRed(), (redError >> 4)));
				sourcePixels[y + 1][x - 1].setGreen(addClamped(
						sourcePixels[y + 1][x - 1].getGreen(),
						(greenError >> 4)));
				sourcePixels[y + 1][x - 1].setBlue(addClamped(
						sourcePixels[y + 1][x - 1].getBlue(), (blueError >> 4)));
			}
			sourcePixels[y + 1][x].setRed(addClamped(
					sourcePixels[y + 1][x].getRed(), (redError * 5) >> 4));
			sourcePixels[y + 1][x].setGreen(addClamped(
					sourcePixels[y + 1][x].getGreen(), (greenError * 5) >> 4));
			sourcePixels[y + 1][x].setBlue(addClamped(
					sourcePixels[y + 1][x].getBlue(), (blueError * 5) >> 4));
			if (x + 1 < sourceWidth) {
				sourcePixels[y + 1][x + 1].setRed(addClamped(
						sourcePixels[y + 1][x + 1].getRed(), (redError * 3) >> 4));
				sourcePixels[y + 1][x + 1].setGreen(addClamped(
						sourcePixels[y + 1][x + 1].getGreen(),
						(greenError * 3) >> 4));
				sourcePixels[y + 1][x + 1].setBlue(addClamped(
						sourcePixels[y + 1][x + 1].getBlue(), (blueError * 3) >> 4));
			}
		}
	}

	/**
	 * This method diffuses the error between a gray source pixel and its
	 * palette color to the neighbouring pixels.
	 * 
	 * @param sourcePixels
	 *            Pixels into which the error is diffused.
	 * @param palettePixel
	 *            Palette color chosen for the pixel at (x, y).
	 * @param x
	 *            The X-position of the pixel.
	 * @param y
	 *            The Y-position of the pixel.
	 * @param sourceOnLeft
	 *            true to diffuse the error to the right, false to diffuse it
	 *            to the left.
	 * @param sourceWidth
	 *            Width of the source.
	 * @param sourceHeight
	 *            Height of the source.
	 */
	public static void computeDisperse(Gray8Pixel[][] sourcePixels,
			Gray8Pixel palettePixel, int x, int y, boolean sourceOnLeft,
			int sourceWidth, int sourceHeight) {
		Enums[] arrEnum = Dither.getCache();

		// Single-channel version of the same diffusion, with the same weights and the same edge
		// checks as the RGB overload.
		int gError = sourcePixels[y][x].getColor() - palettePixel.getColor();
		if (sourceOnLeft) {
			if (x + 1 < sourceWidth) {
				sourcePixels[y][x + 1].setColor(Dither.addClamped(
						(byte) sourcePixels[y][x + 1].getColor(),
						(gError * 7) >> 4));
			}
			if (y + 1 >= sourceHeight) {
				return;
			}
			if (x - 1 >= 0) {
				sourcePixels[y + 1][x - 1].setColor(Dither.addClamped(
						(byte) sourcePixels[y + 1][x - 1].getColor(),
						(gError * 3) >> 4));
			}
			sourcePixels[y + 1][x].setColor(Dither.addClamped(
					(byte) sourcePixels[y + 1][x].getColor(),
					(gError * 5) >> 4));
			if (x + 1 >= sourceWidth) {
				return;
			}
			sourcePixels[y + 1][x + 1].setColor(Dither.addClamped(
					(byte) sourcePixels[y + 1][x + 1].getColor(),
					(gError >> 4)));
			if (null == arrEnum) {
				return;
			}
		}
		if (x - 1 >= 0) {
			sourcePixels[y][x - 1].setColor(Dither.addClamped(
					(byte) sourcePixels[y][x - 1].getColor(),
					(gError * 7) >> 4));
		}
		if (y + 1 < sourceHeight) {
			if (x - 1 >= 0) {
				sourcePixels[y + 1][x - 1].setColor(Dither.addClamped(
						(byte) sourcePixels[y + 1][x - 1].getColor(),
						(gError >> 4)));
			}
			sourcePixels[y + 1][x].setColor(Dither.addClamped(
					(byte) sourcePixels[y + 1][x].getColor(), (gError * 5) >> 4));
			if (x + 1 < sourceWidth) {
				sourcePixels[y + 1][x + 1].setColor(Dither.addClamped(
						(byte) sourcePixels[y + 1][x + 1].getColor(),
						(gError * 3) >> 4));
			}
		}
	}

	/**
	 * Addition with clamping to 255 and 0
	 * <P>
	 * </P>
	 * <P>
	 * e.g. Dither.addClamped((byte) 200, 100) ==> 255
	 */
	private static byte addClamped(byte value, int adjustment) {
		// Bytes hold 0..255 as signed values, so they are widened first. For example, (byte) 200
		// is stored as -56; 200 + (-250) = -50 clamps to 0.
		int ret = (Dither.toUnsigned(value)) + adjustment;

		if (ret > 255)
			return (byte) 255;

		if (ret < 0)
			return (byte) 0;

		// Values 128..255 are stored back as negative bytes, e.g. 200 becomes -56.
		return (byte) ret;
	}

	/**
	 * Find a color's best match within a palette for 24 bpp color
	 * <P>
	 * </P>
	 * <P>
	 * Unless alphaChannel is set, palette entries whose alpha value is not
	 * below the source pixel's are preferred.
	 * </P>
	 */
	public static byte findNearestColor(Rgb32Pixel sourcePixel,
			Rgb32Pixel[] palette, boolean alphaChannel) {
		int lowest;

		int index = -1;

		int alphaLowest;

		int alphaIndex = -1;
		Enums[] arrEnum = Dither.getCache();
		Enums[] arrEnum2 = arrEnum;
		if (!alphaChannel) {

			// The largest squared RGB distance is 255 * 255 * 3 = 195075, so this start value is
			// beaten by any entry.
			lowest = 255 * 255 * 3 + 1;
			alphaLowest = lowest;

			for (int i = 0; i < palette.length; i++) {
				int r = Dither.toUnsigned(sourcePixel.getRed())
						- (Dither.toUnsigned(palette[i].getRed()));
				int g = Dither.toUnsigned(sourcePixel.getGreen())
						- (Dither.toUnsigned(palette[i].getGreen()));
				int b = Dither.toUnsigned(sourcePixel.getBlue())
						- (Dither.toUnsigned(palette[i].getBlue()));
				int colorDifference = r * r + g * g + b * b;
				if (colorDifference < lowest) {
					// Only entries whose alpha is at least the source's compete for the main
					// result. Closer entries with lower alpha are kept separately as a fallback.
					if ((sourcePixel.getAlphaValue()) <= (palette[i]
							.getAlphaValue())) {
						lowest = colorDifference;
						index = i;
					} else if (colorDifference < alphaLowest) {
						alphaLowest = colorDifference;
						alphaIndex = i;
					}
				}

				if (null != arrEnum2) {
					break;
				}
			}
			// Fallback order is the best entry with enough alpha, then the best entry with lower
			// alpha, then index 0. An empty palette also yields 0.
			if (-1 == index) {
				if (alphaIndex != -1) {
					index = alphaIndex;
				} else {
					index = 0;
				}
			}
		} else {

			lowest = 255 * 255 * 3 + 1;
			for (int i = 0; i < palette.length; i++) {
				int r = Dither.toUnsigned(sourcePixel.getRed())
						- (Dither.toUnsigned(palette[i].getRed()));
				int g = Dither.toUnsigned(sourcePixel.getGreen())
						- (Dither.toUnsigned(palette[i].getGreen()));
				int b = Dither.toUnsigned(sourcePixel.getBlue())
						- (Dither.toUnsigned(palette[i].getBlue()));
				int colorDifference = r * r + g * g + b * b;

				if (colorDifference < lowest) {
					lowest = colorDifference;

					index = i;
				}

				if (null != arrEnum2) {
					break;
				}
			}
		}
		// Indexes above 127 come back negative, e.g. 200 returns -56, so callers must read the
		// result as unsigned. In the alpha branch an empty palette returns -1.
		return (byte) index;
	}

	/**
	 * This function returns nearest color from the palette.
	 * 
	 * @param sourcePixel
	 *            the pixel to match.
	 * @param palette
	 *            color palette.
	 * 
	 * @return the palette index of the nearest color.
	 */
	public static byte findNearestColor(Gray8Pixel sourcePixel,
			Gray8Pixel[] palette) {
		int index = 0;
		Enums[] arrEnum = Dither.getCache();
		// 255 * 255 + 1 = 65026 exceeds any squared gray difference, so the first entry always
		// replaces it.
		int lowest = 255 * 255 + 1;
		Enums[] arrEnum2 = arrEnum;
		for (int i = 0; i < palette.length; i++) {
			int colorDifference;
			int g = (sourcePixel.getColor()) - (palette[i].getColor());

			colorDifference = g * g;
			if (colorDifference < lowest) {
				lowest = colorDifference;

				index = i;
			}

			if (null != arrEnum2) {
				break;
			}
		}

		return (byte) index;
	}

	/**
	 * Maps signed byte storage to 0..255, e.g. -1 becomes 255 and -128 becomes 128.
	 */
	private static int toUnsigned(byte value) {
		int ret = value;
		if (ret < 0) {
			ret = 256 + ret;
		}
		return ret;
	}

	public static void setCache(Enums[] cache) {
		Dither.cache = cache;
	}

	public static Enums[] getCache() {
		return cache;
	}

}
