/*
 * Holds one translucent color as 16-bit red, green and blue channels plus a float alpha, and
 * writes it into a single pixel of grids in eight pixel formats. Each write method fetches
 * target[y][x], creating a zeroed pixel if the slot is null. It then either blends the stored
 * color over that pixel with (source - destination) * alpha + destination, or, when overlay is
 * true, replaces it outright, and stores the pixel back at the end. Eight-bit targets use the high
 * byte of each 16-bit channel. Mode checks inherited from PixelWriter decide whether a blended
 * result is kept or overwritten with the plain color.
 */
package com.dravomex;

public class AlphaColor extends PixelWriter {

	/**
	 * Working color read by every write method; channels are treated as 16-bit, since the 8-bit
	 * writers shift them right by 8.
	 */
	Rgb48AlphaPixel pixelData = new Rgb48AlphaPixel(0, 0, 0, 0f);

	/**
	 * Channels are stored as given, so callers pass 16-bit values; 8-bit targets later keep only
	 * the top byte of each.
	 */
	public AlphaColor(int red, int green, int blue, float alpha) {
		pixelData.setRed(red);
		pixelData.setGreen(green);
		pixelData.setBlue(blue);
		pixelData.setAlphaValue(alpha);
	}

	public AlphaColor(byte red, byte green, byte blue, float alpha) {
		// Replicates the byte into both halves so the full 8-bit range maps onto the full 16-bit
		// range: 0xAB becomes 0xABAB, and 255 becomes 65535.
		pixelData.setRed((toUnsigned(red) << 8) + toUnsigned(red));
		pixelData.setGreen((toUnsigned(green) << 8) + toUnsigned(green));
		pixelData.setBlue((toUnsigned(blue) << 8) + toUnsigned(blue));
		pixelData.setAlphaValue(alpha);
	}

	public AlphaColor(RgbColor2 rgb, float alpha) {
		// Copies the opaque color's 16-bit channels; that color has no alpha of its own, so alpha
		// comes from the argument.
		pixelData.setRed(rgb.getPixelData().getRed());
		pixelData.setGreen(rgb.getPixelData().getGreen());
		pixelData.setBlue(rgb.getPixelData().getBlue());
		pixelData.setAlphaValue(alpha);
	}

	public AlphaColor(SolidPixelWriter rgb, float alpha) {
		// The single fill value goes into all three channels, giving a gray.
		pixelData.setRed(rgb.getFillPixel().getColor());
		pixelData.setGreen(rgb.getFillPixel().getColor());
		pixelData.setBlue(rgb.getFillPixel().getColor());
		pixelData.setAlphaValue(alpha);
	}

	public AlphaColor(AlphaPixelWriter rgb) {
		pixelData.setRed(rgb.getFillPixel().getColor());
		pixelData.setGreen(rgb.getFillPixel().getColor());
		pixelData.setBlue(rgb.getFillPixel().getColor());
		// Alpha is taken from the fill pixel rather than passed in.
		pixelData.setAlphaValue(rgb.getFillPixel().getAlphaValue());
	}

	@Override
	public void setGrayscale8Pixel(Gray8Pixel[][] target, int x, int y, boolean overlay) {
		// Luma from the top byte of each channel; the weights sum to 1, so the result stays within
		// 0–255, but the byte cast wraps values above 127 to negatives, which toUnsigned undoes
		// below.
		byte gray = (byte) (0.30 * (pixelData.getRed() >> 8) + 0.59 * (pixelData.getGreen() >> 8)
				+ 0.11 * (pixelData.getBlue() >> 8));
		boolean fillMode = isNormalMode();
		Gray8Pixel pixel = target[y][x];
		// A missing pixel starts as black, so blending onto an empty slot mixes toward 0.
		if (pixel == null) {
			pixel = new Gray8Pixel((byte) 0);
		}
		if (!overlay) {
			// Linear blend on unsigned values: gray 200 over an existing 100 at alpha 0.5 gives
			// (200 - 100) * 0.5 + 100 = 150.
			pixel.setColor((byte) ((toUnsigned(gray) - (pixel.getColor() & 0xFF)) * pixelData.getAlphaValue()
					+ (pixel.getColor() & 0xFF)));
			// When isNormalMode() is false the blend is discarded and the plain gray is written
			// instead, the same as overlay.
			if (fillMode == false) {
				pixel.setColor(gray);
			}
		} else {
			pixel.setColor(gray);
		}
		// Needed because a newly created pixel is held only in the local variable until here.
		target[y][x] = pixel;
	}

	@Override
	public void setGrayscale16Pixel(IntColor[][] target, int x, int y, boolean overlay) {
		// Same weights applied to the full 16-bit channels, so this gray is a 16-bit value.
		int gray = (int) (0.30 * pixelData.getRed() + 0.59 * pixelData.getGreen() + 0.11 * pixelData.getBlue());
		boolean fillMode = isNormalMode();
		IntColor pixel = target[y][x];
		if (pixel == null) {
			pixel = new IntColor(0);
		}
		if (!overlay) {
			pixel.setColor((int) ((gray - pixel.getColor()) * pixelData.getAlphaValue() + pixel.getColor()));
			if (fillMode == false) {
				pixel.setColor((int) gray);
			}
		} else {
			pixel.setColor((int) gray);
		}
		target[y][x] = pixel;
	}

	@Override
	public void setGrayscale8AlphaPixel(Gray8Alpha[][] target, int x, int y, boolean overlay) {
		byte gray = (byte) (0.30 * (pixelData.getRed() >> 8) + 0.59 * (pixelData.getGreen() >> 8)
				+ 0.11 * (pixelData.getBlue() >> 8));
		// Unlike the other writers, this one checks isInvertedMode() and replaces the pixel when
		// it is true.
		boolean transparencyMode = isInvertedMode();
		Gray8Alpha pixel = target[y][x];
		if (pixel == null) {
			pixel = new Gray8Alpha((byte) 0, 0f);
		}
		if (!overlay) {
			pixel.setColor((byte) ((toUnsigned(gray) - (pixel.getColor() & 0xFF)) * pixelData.getAlphaValue()
					+ (pixel.getColor() & 0xFF)));
			// Source-over alpha: 0.5 over an existing 0.5 gives 0.5 + 0.5 * 0.5 = 0.75; a fresh
			// slot starts at 0, so the result equals this color's alpha.
			pixel.setAlphaValue(
					pixelData.getAlphaValue() + (1 - pixelData.getAlphaValue()) * pixel.getAlphaValue());
			if (transparencyMode == true) {
				pixel.setColor(gray);
				pixel.setAlphaValue(pixelData.getAlphaValue());
			}
		} else {
			pixel.setColor(gray);
			pixel.setAlphaValue(pixelData.getAlphaValue());
		}
		target[y][x] = pixel;
	}

	@Override
	public void setGrayscale16AlphaPixel(AlphaIntColor[][] target, int x, int y, boolean overlay) {
		int gray = (int) (0.30 * pixelData.getRed() + 0.59 * pixelData.getGreen() + 0.11 * pixelData.getBlue());
		// The variable holds isNormalMode(); the replace branch below runs when it is false.
		boolean transparencyMode = isNormalMode();
		AlphaIntColor pixel = target[y][x];
		if (pixel == null) {
			pixel = new AlphaIntColor(0, 0f);
		}
		if (!overlay) {
			pixel.setColor((int) ((gray - pixel.getColor()) * pixelData.getAlphaValue() + pixel.getColor()));
			pixel.setAlphaValue(
					pixelData.getAlphaValue() + (1 - pixelData.getAlphaValue()) * pixel.getAlphaValue());
			if (transparencyMode == false) {
				pixel.setColor(gray);
				pixel.setAlphaValue(pixelData.getAlphaValue());
			}
		} else {
			pixel.setColor((int) gray);
			pixel.setAlphaValue(pixelData.getAlphaValue());
		}
		target[y][x] = pixel;
	}

	@Override
	public void setRgb24Pixel(Rgb24Pixel[][] target, int x, int y, boolean overlay) {
		boolean fillMode = isNormalMode();
		Rgb24Pixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb24Pixel((byte) 0, (byte) 0, (byte) 0);
		}
		if (!overlay) {
			// blend works on the top byte of the 16-bit channel against the existing byte read as
			// unsigned.
			pixel.setRed(blend(pixelData.getRed(), pixel.getRed()));
			pixel.setGreen(blend(pixelData.getGreen(), pixel.getGreen()));
			pixel.setBlue(blend(pixelData.getBlue(), pixel.getBlue()));
			if (fillMode == false) {
				pixel.setRed((byte) (pixelData.getRed() >> 8));
				pixel.setGreen((byte) (pixelData.getGreen() >> 8));
				pixel.setBlue((byte) (pixelData.getBlue() >> 8));
			}
		} else {
			pixel.setRed((byte) (pixelData.getRed() >> 8));
			pixel.setGreen((byte) (pixelData.getGreen() >> 8));
			pixel.setBlue((byte) (pixelData.getBlue() >> 8));
		}
		target[y][x] = pixel;
	}

	@Override
	public void setRgb32Pixel(Rgb32Pixel[][] target, int x, int y, boolean overlay) {
		boolean fillMode = isNormalMode();
		Rgb32Pixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0, 0f);
		}
		if (!overlay) {
			pixel.setRed(blend(pixelData.getRed(), pixel.getRed()));
			pixel.setGreen(blend(pixelData.getGreen(), pixel.getGreen()));
			pixel.setBlue(blend(pixelData.getBlue(), pixel.getBlue()));
			// Alpha combines as in the grayscale-with-alpha writers.
			pixel.setAlphaValue(pixelData.getAlphaValue()
					+ pixel.getAlphaValue() * (1 - pixelData.getAlphaValue()));
			// Only the non-overlay path with isNormalMode() true keeps the blend and returns
			// early; every other path falls through to the replacement below.
			if (fillMode == true) {
				target[y][x] = pixel;
				return;
			}
		}
		// Reached on overlay, or when isNormalMode() is false: copies this color's top bytes and
		// alpha outright.
		pixel.setRed((byte) (pixelData.getRed() >> 8));
		pixel.setGreen((byte) (pixelData.getGreen() >> 8));
		pixel.setBlue((byte) (pixelData.getBlue() >> 8));
		pixel.setAlphaValue(pixelData.getAlphaValue());
		target[y][x] = pixel;
	}

	@Override
	public void setRgb48Pixel(Rgb48Pixel[][] target, int x, int y, boolean overlay) {
		boolean fillMode = isNormalMode();
		Rgb48Pixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb48Pixel(0, 0, 0);
		}
		if (!overlay) {
			// Blends the full 16-bit channels directly, so no byte conversion is needed.
			pixel.setRed(
					(int) ((pixelData.getRed() - pixel.getRed()) * pixelData.getAlphaValue() + pixel.getRed()));
			pixel.setGreen(
					(int) ((pixelData.getGreen() - pixel.getGreen()) * pixelData.getAlphaValue() + pixel.getGreen()));
			pixel.setBlue(
					(int) ((pixelData.getBlue() - pixel.getBlue()) * pixelData.getAlphaValue() + pixel.getBlue()));
			if (fillMode == false) {
				pixel.setRed(pixelData.getRed());
				pixel.setGreen(pixelData.getGreen());
				pixel.setBlue(pixelData.getBlue());
			}
		} else {
			pixel.setRed(pixelData.getRed());
			pixel.setGreen(pixelData.getGreen());
			pixel.setBlue(pixelData.getBlue());
		}
		target[y][x] = pixel;
	}

	@Override
	public void setRgb64Pixel(Rgb48AlphaPixel[][] target, int x, int y, boolean overlay) {
		boolean fillMode = isNormalMode();
		Rgb48AlphaPixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb48AlphaPixel(0, 0, 0, 0f);
		}
		if (!overlay) {
			pixel.setRed(
					(int) ((pixelData.getRed() - pixel.getRed()) * pixelData.getAlphaValue() + pixel.getRed()));
			pixel.setGreen(
					(int) ((pixelData.getGreen() - pixel.getGreen()) * pixelData.getAlphaValue() + pixel.getGreen()));
			pixel.setBlue(
					(int) ((pixelData.getBlue() - pixel.getBlue()) * pixelData.getAlphaValue() + pixel.getBlue()));
			pixel.setAlphaValue(pixelData.getAlphaValue()
					+ pixel.getAlphaValue() * (1 - pixelData.getAlphaValue()));
			// Same early-return structure as setRgb32Pixel, but at 16 bits per channel.
			if (fillMode == true) {
				target[y][x] = pixel;
				return;
			}
		}
		pixel.setRed(pixelData.getRed());
		pixel.setGreen(pixelData.getGreen());
		pixel.setBlue(pixelData.getBlue());
		pixel.setAlphaValue(pixelData.getAlphaValue());
		target[y][x] = pixel;
	}

	/**
	 * Returns the field itself, so changes made through it alter this color.
	 */
	public Rgb48AlphaPixel getPixelData() {
		return pixelData;
	}

	private byte blend(int channel, byte target) {
		// Example: channel 0xC8C8 has top byte 200; over an existing 100 at alpha 0.25 this gives
		// (200 - 100) * 0.25 + 100 = 125, cast back to byte.
		return (byte) ((((channel >> 8) & 0xFF) - toUnsigned(target)) * pixelData.getAlphaValue() + toUnsigned(target));
	}

	private static int toUnsigned(byte b) {
		// Maps a signed byte to 0–255: -1 becomes 255, and -128 becomes 128.
		int value = b;
		if (value < 0)
			value = 256 + value;
		return (value);
	}

}
