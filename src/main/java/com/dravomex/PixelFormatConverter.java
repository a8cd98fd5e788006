/*
 * Converts a GridImage's pixel data to another pixel format by copying each pixel into a new
 * GridImage of the target format. When the formats already match, convert returns the source's own
 * pixel data. Otherwise it picks a private converter by source family: RGB, RGB with alpha, gray,
 * or gray with alpha. Each converter reads the typed pixel array for the exact source format and
 * wraps each pixel's channels in a color object. It writes that object with setPixel into the
 * target, and convert returns the target's pixel data.
 */
package com.dravomex;

public class PixelFormatConverter {
	public static PixelData convert(GridImage source, PixelFormat targetFormat) {
		PixelData pixelData1 = null;

		// A match returns the same object, not a copy, so changes to the result also change the
		// source image.
		if (source.getPixelData().getPixelFormat() == targetFormat) {

			pixelData1 = source.getPixelData();
		} else {
			GridImage img = null;
			PixelFormatConverter converter = new PixelFormatConverter();
			// The 48-bit, 64-bit and 16-bit gray formats share a case with their 8-bit-per-channel
			// counterparts; each converter tells the two apart again with source.getPixelFormat().
			switch (source.getPixelData().getPixelFormat().getValue()) {
				case PixelFormat.VAR_Rgb24Bpp:
				case PixelFormat.VAR_Rgb48Bpp:
					img = converter.convertRgb24(source, targetFormat);
					break;
				case PixelFormat.VAR_Rgb32Bpp:
				case PixelFormat.VAR_Rgb64Bpp:
					img = converter.convertRgb32(source, targetFormat);
					break;
				case PixelFormat.VAR_GrayScale8Bpp:
				case PixelFormat.VAR_GrayScale16Bpp:
					img = converter.convertGray(source, targetFormat);
					break;
				case PixelFormat.VAR_GrayScale8BppAlpha:
				case PixelFormat.VAR_GrayScale16BppAlpha:
					img = converter.convertGrayAlpha(source, targetFormat);
					break;
			}

			pixelData1 = img.getPixelData();
		}

		return pixelData1;
	}

	private GridImage convertRgb24(GridImage source, PixelFormat targetFormat) {
		Rgb24Pixel[][] pixels = null;
		boolean z = EnumHolder.getEnums() != null;
		// GridImage takes height before width, the same order every converter uses.
		GridImage targetImage = new GridImage(source.getHeight(), source
				                                                                     .getWidth(), targetFormat);
		// Rows are walked from last to first and each row from right to left; setPixel takes x (w)
		// before y (h). This branch returns when done, so the 48-bit branch runs only for other
		// formats.
		if (source.getPixelFormat() == PixelFormat.Rgb24Bpp) {

			pixels = ((Rgb24Data) source.getPixelData()).getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					targetImage.setPixel(new RgbColor2(
							                                  pixels[h][w].getRed(), pixels[h][w]
							                                                                 .getGreen(), pixels[h][w]
							                                                                                      .getBlue()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
			if (!z) {
				return targetImage;
			}
		}

		// 16-bit-per-channel values are passed to RgbColor2 as read; a source in neither format
		// returns the target with no pixels set.
		if (source.getPixelFormat() == PixelFormat.Rgb48Bpp) {

			Rgb48Pixel[][] pixels2 = ((Rgb48Data) source.getPixelData())
					.getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					targetImage.setPixel(new RgbColor2(
							                                  pixels2[h][w].getRed(), pixels2[h][w]
							                                                                  .getGreen(), pixels2[h][w]
							                                                                                       .getBlue()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
		}
		return targetImage;
	}

	private GridImage convertRgb32(GridImage source, PixelFormat targetFormat) {
		Rgb32Pixel[][] pixels = null;
		boolean z = EnumHolder.getEnums() != null;
		GridImage targetImage = new GridImage(source.getHeight(), source
				                                                                     .getWidth(), targetFormat);
		// The indexed 8-, 4-, 2- and 1-bit formats go through the same Rgb32Data cast as 32-bit
		// RGB, so their pixel data must already hold Rgb32Pixel rows.
		if (source.getPixelFormat() == PixelFormat.Rgb32Bpp || source
				                                                       .getPixelFormat() == PixelFormat.Indexed8Bpp ||
				    source.getPixelFormat() == PixelFormat.Indexed4Bpp || source
						                                                          .getPixelFormat() == PixelFormat.Indexed2Bpp ||
				    source.getPixelFormat() == PixelFormat.Indexed1Bpp) {

			pixels = ((Rgb32Data) source.getPixelData()).getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					// Alpha carries over as the float from getAlphaValue.
					targetImage.setPixel(new AlphaColor(pixels[h][w].getRed(),
							pixels[h][w].getGreen(), pixels[h][w].getBlue(),
							pixels[h][w].getAlphaValue()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
			if (!z) {
				return targetImage;
			}
		}

		if (source.getPixelFormat() == PixelFormat.Rgb64Bpp) {

			// The 64-bit format's pixels come from a PixelBuffer of Rgb48AlphaPixel values.
			Rgb48AlphaPixel[][] pixels2 = ((PixelBuffer) source.getPixelData())
					.getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					targetImage.setPixel(new AlphaColor(pixels2[h][w]
							                                                   .getRed(), pixels2[h][w]
							                                                                      .getGreen(), pixels2[h][w]
							                                                                                           .getBlue(), pixels2[h][w]
							                                                                                                               .getAlphaValue()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
		}
		// Reached with no pixels set when the source is in none of the listed formats.
		return targetImage;
	}

	private GridImage convertGrayAlpha(GridImage source, PixelFormat targetFormat) {
		Gray8Alpha[][] pixels = null;
		boolean z = EnumHolder.getEnums() != null;
		GridImage targetImage = new GridImage(source.getHeight(), source
				                                                                     .getWidth(), targetFormat);
		if (source.getPixelFormat() == PixelFormat.GrayScale8BppAlpha) {

			pixels = ((Gray8AlphaData) source.getPixelData())
					.getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					// The 8-bit gray value is cast to byte for AlphaPixelWriter, while the 16-bit
					// branch below passes getColor unchanged.
					targetImage.setPixel(new AlphaPixelWriter((byte) pixels[h][w]
							                                                   .getColor(), pixels[h][w]
							                                                                        .getAlphaValue()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
			if (!z) {
				return targetImage;
			}
		}

		if (source.getPixelFormat() == PixelFormat.GrayScale16BppAlpha) {

			AlphaIntColor[][] pixels2 = ((Gray16AlphaData) source
					.getPixelData()).getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					targetImage.setPixel(new AlphaPixelWriter(
							                                         pixels2[h][w].getColor(), pixels2[h][w]
							                                                                           .getAlphaValue()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
		}
		return targetImage;
	}

	private GridImage convertGray(GridImage source, PixelFormat targetFormat) {
		boolean z = EnumHolder.getEnums() != null;
		GridImage targetImage = new GridImage(source.getHeight(), source
				                                                                     .getWidth(), targetFormat);
		// Gray depths of 8 bits or fewer are all read through a single Gray8Data cast.
		if (source.getPixelFormat() == PixelFormat.GrayScale8Bpp || source
				                                                            .getPixelFormat() == PixelFormat.GrayScale4Bpp ||
				    source.getPixelFormat() == PixelFormat.GrayScale2Bpp || source
						                                                            .getPixelFormat() == PixelFormat.GrayScale1Bpp) {

			Gray8Pixel[][] pixels = ((Gray8Data) source.getPixelData())
					.getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					// SolidPixelWriter gets only the gray value, because this family has no alpha.
					targetImage.setPixel(new SolidPixelWriter(pixels[h][w]
							                                                   .getColor()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
			if (!z) {
				return targetImage;
			}
		}

		// 16-bit gray comes from Gray16Data as IntColor values; any other format leaves the target
		// unfilled.
		if (source.getPixelFormat() == PixelFormat.GrayScale16Bpp) {

			IntColor[][] pixels2 = ((Gray16Data) source.getPixelData())
					.getImageData();
			for (int h = source.getHeight() - 1; h >= 0;) {
				for (int w = source.getWidth() - 1; w >= 0;) {
					targetImage.setPixel(new SolidPixelWriter(pixels2[h][w]
							                                                   .getColor()), w, h);

					w--;
					if (z)
						break;
				}
				h--;
				if (z)
					break;
			}
		}
		return targetImage;
	}
}
