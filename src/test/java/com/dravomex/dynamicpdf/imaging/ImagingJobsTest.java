package com.dravomex.dynamicpdf.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.dravomex.BmpImage;
import com.dravomex.JpegDecoderUtils;
import com.dravomex.PixelFormat;
import com.dravomex.PngImage;

// The image classes that read JPEG and BMP data and write PNG data.
class ImagingJobsTest
{
	private static byte[] write(BufferedImage image, String format) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(image, format, out));
		return out.toByteArray();
	}

	@Test
	void jpegDecoderGivesTheColorsOfEachHalf() throws Exception
	{
		BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 32; x++)
				image.setRGB(x, y, x < 16 ? 0xFF0000 : 0x0000FF);
		JpegDecoderUtils decoder = new JpegDecoderUtils(write(image, "jpg"));
		decoder.startDecode();
		assertEquals(32, decoder.getImageWidth());
		assertEquals(16, decoder.getImageHeight());
		assertEquals(3, decoder.getNumComponents());
		byte[] rgb = new byte[32 * 16 * 3];
		decoder.decodeRGB(rgb, 32 * 3, decoder.getNumMCURows());
		int left = (8 * 32 + 4) * 3, right = (8 * 32 + 28) * 3;
		assertTrue((rgb[left] & 0xFF) > 200 && (rgb[left + 2] & 0xFF) < 60, "left is red");
		assertTrue((rgb[right] & 0xFF) < 60 && (rgb[right + 2] & 0xFF) > 200, "right is blue");
	}

	@Test
	void bmpIsWrittenAsPngWithTheSamePixels() throws Exception
	{
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
		int[] colors = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF, 0x000000, 0x808040 };
		for (int i = 0; i < 6; i++)
			image.setRGB(i % 3, i / 3, colors[i]);
		byte[] png = PngImage.save(BmpImage.load(write(image, "bmp"), PixelFormat.Rgb32Bpp));
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(3, read.getWidth());
		assertEquals(2, read.getHeight());
		for (int i = 0; i < 6; i++)
			assertEquals(colors[i], read.getRGB(i % 3, i / 3) & 0xFFFFFF, "pixel " + i);
	}
}
