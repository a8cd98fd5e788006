/*
 * Holds one opaque color as three 16-bit channels and writes it into one pixel of grids in eight
 * pixel formats. Every write ignores overlay and replaces the target outright, creating a zeroed
 * pixel first if the slot is null. Formats with alpha get alpha 1. Eight-bit targets take the high
 * byte of each channel, and grayscale targets use luma weighted 0.30/0.59/0.11.
 */
package com.dravomex;

public class RgbColor2 extends PixelWriter {

	/**
	 * Channel values are treated as 16-bit, since the 8-bit writers shift them right by 8.
	 */
	Rgb48Pixel pixelData = new Rgb48Pixel(0, 0, 0);

	public RgbColor2(int red, int green, int blue) {
		pixelData.setRed(red);
		pixelData.setGreen(green);
		pixelData.setBlue(blue);
	}

	public RgbColor2(byte red, byte green, byte blue) {
		// The byte is replicated into both halves, so 0xFF becomes 0xFFFF and 0x10 becomes 0x1010.
		pixelData.setRed((toUnsigned(red) << 8) + toUnsigned(red));
		pixelData.setGreen((toUnsigned(green) << 8) + toUnsigned(green));
		pixelData.setBlue((toUnsigned(blue) << 8) + toUnsigned(blue));
	}

	public RgbColor2(AlphaColor rgb) {
		// The source color's alpha is dropped.
		pixelData.setRed(rgb.getPixelData().getRed());
		pixelData.setGreen(rgb.getPixelData().getGreen());
		pixelData.setBlue(rgb.getPixelData().getBlue());
	}

	public RgbColor2(SolidPixelWriter rgb) {
		// One fill value is copied to all three channels, giving a gray.
		pixelData.setRed(rgb.getFillPixel().getColor());
		pixelData.setGreen(rgb.getFillPixel().getColor());
		pixelData.setBlue(rgb.getFillPixel().getColor());
	}

	public RgbColor2(AlphaPixelWriter rgb) {
		pixelData.setRed(rgb.getFillPixel().getColor());
		pixelData.setGreen(rgb.getFillPixel().getColor());
		pixelData.setBlue(rgb.getFillPixel().getColor());
	}

	@Override
	public void setGrayscale8Pixel(Gray8Pixel[][] target, int x, int y, boolean overlay) {
		// The byte cast wraps grays above 127 to negatives; the stored bit pattern still encodes
		// the 0–255 value.
		byte gray = (byte) (0.30 * (pixelData.getRed() >> 8) + 0.59 * (pixelData.getGreen() >> 8)
				+ 0.11 * (pixelData.getBlue() >> 8));
		if (target[y][x] == null) {
			target[y][x] = new Gray8Pixel((byte) 0);
		}
		target[y][x].setColor(gray);
	}

	@Override
	public void setGrayscale16Pixel(IntColor[][] target, int x, int y, boolean overlay) {
		int gray = (int) (0.30 * pixelData.getRed() + 0.59 * pixelData.getGreen() + 0.11 * pixelData.getBlue());
		if (target[y][x] == null) {
			target[y][x] = new IntColor(0);
		}
		target[y][x].setColor((int) gray);
	}

	@Override
	public void setGrayscale8AlphaPixel(Gray8Alpha[][] target, int x, int y, boolean overlay) {
		byte gray = (byte) (0.30 * (pixelData.getRed() >> 8) + 0.59 * (pixelData.getGreen() >> 8)
				+ 0.11 * (pixelData.getBlue() >> 8));
		if (target[y][x] == null) {
			target[y][x] = new Gray8Alpha((byte) 0, 0f);
		}
		target[y][x].setColor(gray);
		// The color is opaque, so alpha is set to 1 regardless of the existing value.
		target[y][x].setAlphaValue(1);
	}

	@Override
	public void setGrayscale16AlphaPixel(AlphaIntColor[][] target, int x, int y, boolean overlay) {
		int gray = (int) (0.30 * pixelData.getRed() + 0.59 * pixelData.getGreen() + 0.11 * pixelData.getBlue());
		if (target[y][x] == null) {
			target[y][x] = new AlphaIntColor(0, 0f);
		}
		target[y][x].setColor((int) gray);
		target[y][x].setAlphaValue(1);
	}

	@Override
	public void setRgb24Pixel(Rgb24Pixel[][] target, int x, int y, boolean overlay) {
		Rgb24Pixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb24Pixel((byte) 0, (byte) 0, (byte) 0);
		}
		// Keeps only the top byte: 0xABCD becomes 0xAB.
		pixel.setRed((byte) (pixelData.getRed() >> 8));
		pixel.setGreen((byte) (pixelData.getGreen() >> 8));
		pixel.setBlue((byte) (pixelData.getBlue() >> 8));
		target[y][x] = pixel;
	}

	@Override
	public void setRgb32Pixel(Rgb32Pixel[][] target, int x, int y, boolean overlay) {
		Rgb32Pixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0, 0f);
		}
		pixel.setRed((byte) (pixelData.getRed() >> 8));
		pixel.setGreen((byte) (pixelData.getGreen() >> 8));
		pixel.setBlue((byte) (pixelData.getBlue() >> 8));
		pixel.setAlphaValue(1);
		target[y][x] = pixel;
	}

	@Override
	public void setRgb48Pixel(Rgb48Pixel[][] target, int x, int y, boolean overlay) {
		Rgb48Pixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb48Pixel(0, 0, 0);
		}
		// The full 16-bit channels are copied unchanged.
		pixel.setRed(pixelData.getRed());
		pixel.setGreen(pixelData.getGreen());
		pixel.setBlue(pixelData.getBlue());
		target[y][x] = pixel;
	}

	@Override
	public void setRgb64Pixel(Rgb48AlphaPixel[][] target, int x, int y, boolean overlay) {
		Rgb48AlphaPixel pixel = target[y][x];
		if (pixel == null) {
			pixel = new Rgb48AlphaPixel(0, 0, 0, 0f);
		}
		pixel.setRed(pixelData.getRed());
		pixel.setGreen(pixelData.getGreen());
		pixel.setBlue(pixelData.getBlue());
		pixel.setAlphaValue(1);
		target[y][x] = pixel;
	}

	/**
	 * Returns the field itself, so edits made through it change this color.
	 */
	public Rgb48Pixel getPixelData() {
		return pixelData;
	}

	private static int toUnsigned(byte b) {
		// Same signed-to-unsigned mapping as in AlphaColor: -1 becomes 255.
		int value = b;
		if (value < 0)
			value = 256 + value;
		return (value);
	}

}
