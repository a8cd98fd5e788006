/*
 * Checks the image decoders and encoders by round trip. Images are written with ImageIO or built
 * byte by byte, fed to the library's decoders, and the resulting pixels are compared with what was
 * written, often after saving to PNG and reading it back with ImageIO. Helpers build PNG chunks
 * with correct CRCs, lay out Adam7 pass rows, write TIFF files with a chosen compression and strip
 * size, and draw images into uncompressed PDFs so their streams can be searched. Many cases use
 * channel values above 127 to catch bytes read as signed.
 */
package com.dravomex.dynamicpdf.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.TreeSet;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import com.dravomex.Adam7ImageDecoder;
import com.dravomex.AlphaColor;
import com.dravomex.AlphaPixelWriter;
import com.dravomex.Bmp1BppEncoder;
import com.dravomex.BmpImage;
import com.dravomex.DitherSettings;
import com.dravomex.EightBitBmpEncoder;
import com.dravomex.FourBitBmpEncoder;
import com.dravomex.GridImage;
import com.dravomex.Gray8Alpha;
import com.dravomex.Gray8AlphaData;
import com.dravomex.Gray8Pixel;
import com.dravomex.IndexedImageDecoder;
import com.dravomex.IndexedPngWriter;
import com.dravomex.InterlacedDeflateDecoder;
import com.dravomex.InterlacedImageDecoder2;
import com.dravomex.JpegDecoderUtils;
import com.dravomex.NamedColors;
import com.dravomex.OctreeQuantizerRgb;
import com.dravomex.OctreeQuantizerRgba;
import com.dravomex.PalettedPngImage;
import com.dravomex.PixelBuffer;
import com.dravomex.PixelData;
import com.dravomex.PixelFormat;
import com.dravomex.PixelFormatConverter;
import com.dravomex.PngImage;
import com.dravomex.PngImage2;
import com.dravomex.PngImageDecoder;
import com.dravomex.PngImageDecoder2;
import com.dravomex.QuantOptions;
import com.dravomex.Rgb24Data;
import com.dravomex.Rgb24Pixel;
import com.dravomex.Rgb32Data;
import com.dravomex.Rgb32Pixel;
import com.dravomex.Rgb48AlphaPixel;
import com.dravomex.SwatchArray;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Image;

// The image classes that read JPEG and BMP data and write PNG data.
class ImagingJobsTest
{
	private static byte[] write(BufferedImage image, String format) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer handles the format, so the assertion stops
		// the test before it gets an empty array.
		assertTrue(ImageIO.write(image, format, out));
		return out.toByteArray();
	}

	@Test
	void jpegDecoderGivesTheColorsOfEachHalf() throws Exception
	{
		// A 32 by 16 image, red in columns 0 to 15 and blue in 16 to 31.
		BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 32; x++)
				image.setRGB(x, y, x < 16 ? 0xFF0000 : 0x0000FF);
		JpegDecoderUtils decoder = new JpegDecoderUtils(write(image, "jpg"));
		decoder.startDecode();
		assertEquals(32, decoder.getImageWidth());
		assertEquals(16, decoder.getImageHeight());
		assertEquals(3, decoder.getNumComponents());
		// Three bytes per pixel; 32 * 3 is the row stride, and all MCU rows are decoded.
		byte[] rgb = new byte[32 * 16 * 3];
		decoder.decodeRGB(rgb, 32 * 3, decoder.getNumMCURows());
		// Row 8, columns 4 and 28, each 12 pixels from the colour boundary at column 16. The loose
		// thresholds allow for lossy JPEG changes.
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
		// Writes the image as BMP with ImageIO, loads it as 32-bit pixels, saves it as PNG and
		// reads it back to compare every pixel.
		byte[] png = PngImage.save(BmpImage.load(write(image, "bmp"), PixelFormat.Rgb32Bpp));
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(3, read.getWidth());
		assertEquals(2, read.getHeight());
		for (int i = 0; i < 6; i++)
			assertEquals(colors[i], read.getRGB(i % 3, i / 3) & 0xFFFFFF, "pixel " + i);
		// a 32-bit BMP takes four bytes a pixel (blue, green, red, unused), its rows bottom-up
		java.nio.ByteBuffer bmp = java.nio.ByteBuffer.allocate(78).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The header is 'BM', the file size (78 = 54 header bytes + 6 pixels * 4), a reserved 0,
		// pixel offset 54, info size 40, width 3, height 2 (positive, so rows run bottom-up), 1
		// plane and 32 bits. position(54) leaves the remaining header fields zero.
		bmp.put((byte) 'B').put((byte) 'M').putInt(78).putInt(0).putInt(54).putInt(40).putInt(3).putInt(2).putShort((short) 1).putShort((short) 32).position(54);
		for (int i = 0; i < 6; i++)
			bmp.putInt(colors[(1 - i / 3) * 3 + i % 3]);
		read = ImageIO.read(new ByteArrayInputStream(PngImage.save(BmpImage.load(bmp.array(), PixelFormat.Rgb32Bpp))));
		for (int i = 0; i < 6; i++)
			assertEquals(colors[i], read.getRGB(i % 3, i / 3) & 0xFFFFFF, "32-bit pixel " + i);
	}

	@Test
	void greyAndFourBitPalettePngsDecodeToTheirPixels() throws Exception
	{
		// A 3 by 2 grey image whose levels include the extremes 0 and 255 and values above 127.
		BufferedImage grey = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
		int[] levels = { 0x00, 0x12, 0x40, 0x80, 0xC0, 0xFF };
		for (int i = 0; i < 6; i++)
			grey.getRaster().setSample(i % 3, i / 3, 0, levels[i]);
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(PngImage.save(
			new InterlacedImageDecoder2(new PngImage2(write(grey, "png"))).getImage(PixelFormat.Rgb32Bpp))));
		for (int i = 0; i < 6; i++)
			assertEquals(levels[i] * 0x010101, read.getRGB(i % 3, i / 3) & 0xFFFFFF, "grey " + i);

		byte[] r = new byte[16], g = new byte[16], b = new byte[16];
		// A 16-entry palette for 4-bit indexes: entry i is (16i, 255 - 16i, 8i).
		for (int i = 0; i < 16; i++) { r[i] = (byte) (i * 16); g[i] = (byte) (255 - i * 16); b[i] = (byte) (i * 8); }
		BufferedImage indexed = new BufferedImage(5, 2, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, r, g, b));
		// Index (i * 3) % 16; for example, pixel 6 (x 1, y 1) takes entry 2.
		for (int i = 0; i < 10; i++)
			indexed.getRaster().setSample(i % 5, i / 5, 0, (i * 3) % 16);
		read = ImageIO.read(new ByteArrayInputStream(PngImage.save(
			new IndexedImageDecoder(new PngImage2(write(indexed, "png"))).getImage(PixelFormat.Rgb32Bpp))));
		for (int i = 0; i < 10; i++)
			assertEquals(indexed.getRGB(i % 5, i / 5) & 0xFFFFFF, read.getRGB(i % 5, i / 5) & 0xFFFFFF, "palette pixel " + i);

		// colour and alpha read unsigned: alpha 128 is half and 255 whole, plain and interlaced
		for (boolean interlaced : new boolean[] { false, true })
		{
			// Left pixels are (200, 100, 60) at alpha 128, which is 128/255 and rounds to 50
			// hundredths; right pixels are at 255, which is 100.
			assertEquals("200 100 60 50 | 20 144 160 100", halves(new PngImageDecoder(png(ColorSpace.CS_sRGB, DataBuffer.TYPE_BYTE, interlaced)).getImage(PixelFormat.Rgb32Bpp).getPixelData()));
			// The 16-bit RGBA samples, scaled by 257, must come out as the same 8-bit values.
			assertEquals("200 100 60 50 | 20 144 160 100", halves(new PngImageDecoder2(png(ColorSpace.CS_sRGB, DataBuffer.TYPE_USHORT, interlaced)).getImage(PixelFormat.Rgb32Bpp).getPixelData()));
			PngImage2 greyAlpha = png(ColorSpace.CS_GRAY, DataBuffer.TYPE_BYTE, interlaced);
			// The grey image keeps its grey and alpha as they are.
			assertEquals("200 50 | 20 100", halves(new Adam7ImageDecoder(greyAlpha).getImage(PixelFormat.GrayScale8BppAlpha).getPixelData()));
			// the 8-bit grey widens as a byte into each channel
			assertEquals("200 200 200 | 20 20 20", halves(new Adam7ImageDecoder(greyAlpha).getImage(PixelFormat.Rgb24Bpp).getPixelData()));
			// As 32-bit RGB the grey fills all three channels and the alpha carries over.
			assertEquals("200 200 200 50 | 20 20 20 100", halves(new Adam7ImageDecoder(greyAlpha).getImage(PixelFormat.Rgb32Bpp).getPixelData()));
		}
		// the 16-bit grid has every row
		assertEquals("51400 25700 15420 50 | 5140 37008 41120 100", halves(new PngImageDecoder2(png(ColorSpace.CS_sRGB, DataBuffer.TYPE_USHORT, false)).getImage(PixelFormat.Rgb64Bpp).getPixelData()));
	}

	// A 13x9 PNG, its left six columns (200, 100, 60) at alpha 128 and the rest (20, 144, 160) at 255; a grey one takes the red
	private static PngImage2 png(int space, int type, boolean interlaced) throws Exception
	{
		// An alpha channel that is not premultiplied, so the stored samples are the values
		// written.
		ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(space), true, false, Transparency.TRANSLUCENT, type);
		BufferedImage image = new BufferedImage(model, model.createCompatibleWritableRaster(13, 9), false, null);
		// A scale of 257 maps 8 bits to 16; for example, 200 becomes 51400 and 255 becomes 65535.
		// For grey (2 bands) band 0 takes the red value and the last band takes alpha.
		int scale = type == DataBuffer.TYPE_USHORT ? 257 : 1, bands = image.getRaster().getNumBands();
		for (int i = 0; i < 117; i++)
		{
			int[] c = i % 13 < 6 ? new int[] { 200, 100, 60, 128 } : new int[] { 20, 144, 160, 255 };
			for (int b = 0; b < bands; b++)
				image.getRaster().setSample(i % 13, i / 13, b, c[b == bands - 1 ? 3 : b] * scale);
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// MODE_DEFAULT lets the ImageIO PNG writer interlace with Adam7; MODE_DISABLED writes rows
		// in order.
		param.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(out))
		{
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		return new PngImage2(out.toByteArray());
	}

	// The distinct pixels of the left six columns and of the rest: channels, then alpha in hundredths
	private static String halves(PixelData data)
	{
		// TreeSets remove duplicates and sort, so a half decoded uniformly prints as one pixel,
		// and any stray pixel shows as an extra comma-separated entry.
		TreeSet<String> left = new TreeSet<>(), right = new TreeSet<>();
		for (int i = 0; i < 117; i++)
		{
			int x = i % 13, y = i / 13;
			String pixel;
			if (data instanceof Rgb32Data)
			{
				Rgb32Pixel p = ((Rgb32Data) data).getImageData()[y][x];
				// Channels are stored as signed bytes, so & 0xFF prints 200 rather than -56.
				pixel = (p.getRed() & 0xFF) + " " + (p.getGreen() & 0xFF) + " " + (p.getBlue() & 0xFF) + " " + Math.round(p.getAlphaValue() * 100);
			}
			else if (data instanceof Rgb24Data)
			{
				Rgb24Pixel p = ((Rgb24Data) data).getImageData()[y][x];
				pixel = (p.getRed() & 0xFF) + " " + (p.getGreen() & 0xFF) + " " + (p.getBlue() & 0xFF);
			}
			else if (data instanceof Gray8AlphaData)
			{
				Gray8Alpha p = ((Gray8AlphaData) data).getImageData()[y][x];
				pixel = (p.getColor() & 0xFF) + " " + Math.round(p.getAlphaValue() * 100);
			}
			else
			{
				// Any other data is taken as 48-bit pixels, whose channels are printed as
				// returned.
				Rgb48AlphaPixel p = ((PixelBuffer) data).getImageData()[y][x];
				pixel = p.getRed() + " " + p.getGreen() + " " + p.getBlue() + " " + Math.round(p.getAlphaValue() * 100);
			}
			(x < 6 ? left : right).add(pixel);
		}
		return String.join(", ", left) + " | " + String.join(", ", right);
	}

	@Test
	void oneBitRowsExpandThroughTheirPalette() throws Exception
	{
		// a 12x2 1-bit image, rows 1010 0000 1111 and 0101 1111 0000, each led by its filter byte and padded to whole bytes;
		// the second row is filtered Up, from the byte one row (two bytes, not 12) before
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		// Up filtering adds the byte above modulo 256. 0xBF + 0xA0 = 0x15F gives 0x5F (0101 1111),
		// and 0x10 + 0xF0 = 0x100 gives 0x00, which yields the second row.
		try (java.util.zip.DeflaterOutputStream deflate = new java.util.zip.DeflaterOutputStream(rows))
		{
			deflate.write(new byte[] { 0, (byte) 0xA0, (byte) 0xF0, 2, (byte) 0xBF, 0x10 });
		}
		com.dravomex.dynamicpdf.io.PngImageDecoder decoder = new com.dravomex.dynamicpdf.io.PngImageDecoder(12, 2, 1);
		decoder.inflateAndUnfilter(rows.toByteArray());
		// A 1 bit picks palette entry 1 ('b') and a 0 bit picks entry 0 ('a'). The first row 1010
		// 0000 1111 therefore reads "babaaaaabbbb".
		decoder.expandPalette(new byte[] { 'a', 'b' });
		assertEquals("babaaaaabbbb" + "ababbbbbaaaa", new String(decoder.getPixels(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void averageAndPaethRowsPredictFromUnsignedNeighbours() throws Exception
	{
		// a 3x3 grey PNG: rows 200 220 100 and 100 200 150 filtered Average, then 150 120 200 filtered Paeth
		GridImage grey = new InterlacedImageDecoder2(rawPng(3, 3, 8, 0, 0, null, 3, 200, 120, 246, 3, 0, 40, 0, 4, 50, 176, 80)).getImage(PixelFormat.Rgb32Bpp);
		// Average adds floor((left + up) / 2): 246 + floor(220 / 2) = 356, which wraps to 100.
		// Paeth on 176 with left 150, up 200 and upper-left 100 predicts 250, which is nearest to
		// up (200), giving 376 and then 120. Reading 220 or 200 as signed bytes would give other
		// sums.
		String reds = "";
		for (Rgb32Pixel[] row : ((Rgb32Data) grey.getPixelData()).getImageData())
			for (Rgb32Pixel p : row)
				reds += (p.getRed() & 0xFF) + " ";
		assertEquals("200 220 100 100 200 150 150 120 200 ", reds);
	}

	@Test
	void interlacedEightBitPalettePngDecodesToItsPixels() throws Exception
	{
		// a 13x9 PNG of 8-bit indexes (x * 37 + y * 11) % 256 into a palette whose entry k is (k, 255 - k, 7k)
		byte[] palette = new byte[768];
		// Entry k is (k, 255 - k, 7k), and 7k wraps for k over 36.
		for (int k = 0; k < 256; k++) { palette[k * 3] = (byte) k; palette[k * 3 + 1] = (byte) (255 - k); palette[k * 3 + 2] = (byte) (k * 7); }
		// For example, x 2 and y 1 give index 74 + 11 = 85, which is expected as (85, 170, 595 &
		// 0xFF = 83).
		Rgb32Pixel[][] read = ((Rgb32Data) new IndexedImageDecoder(rawPng(13, 9, 8, 3, 1, palette, adam7(13, 9, (x, y) -> (x * 37 + y * 11) % 256)))
			.getImage(PixelFormat.Rgb32Bpp).getPixelData()).getImageData();
		for (int i = 0; i < 117; i++)
		{
			int k = (i % 13 * 37 + i / 13 * 11) % 256;
			Rgb32Pixel p = read[i / 13][i % 13];
			assertEquals(k + " " + (255 - k) + " " + (k * 7 & 0xFF), (p.getRed() & 0xFF) + " " + (p.getGreen() & 0xFF) + " " + (p.getBlue() & 0xFF), "pixel " + i);
		}
	}

	@Test
	void narrowInterlacedPngReadsNoRowsForItsEmptyPasses() throws Exception
	{
		// a 3x11 interlaced PNG of 8-bit samples x + 3y, as indexes into a palette whose entry k is (k, 255 - k, 7k) and as grey;
		// its second pass has no columns, so it holds no rows, not even their filter bytes
		byte[] palette = new byte[99];
		// Samples run up to 2 + 3 * 10 = 32, so 33 entries (99 bytes) cover every index.
		for (int k = 0; k < 33; k++) { palette[k * 3] = (byte) k; palette[k * 3 + 1] = (byte) (255 - k); palette[k * 3 + 2] = (byte) (k * 7); }
		// The second Adam7 pass starts at column 4, which is not below width 3, so adam7 writes no
		// rows, and no filter bytes, for it.
		int[] data = adam7(3, 11, (x, y) -> x + 3 * y);
		Rgb32Pixel[][] indexed = ((Rgb32Data) new IndexedImageDecoder(rawPng(3, 11, 8, 3, 1, palette, data)).getImage(PixelFormat.Rgb32Bpp).getPixelData()).getImageData();
		// The same bytes read as grey give each pixel's sample in the red channel.
		Rgb32Pixel[][] grey = ((Rgb32Data) new InterlacedImageDecoder2(rawPng(3, 11, 8, 0, 1, null, data)).getImage(PixelFormat.Rgb32Bpp).getPixelData()).getImageData();
		for (int i = 0; i < 33; i++)
		{
			Rgb32Pixel p = indexed[i / 3][i % 3];
			assertEquals(i + " " + (255 - i) + " " + i * 7 + " | " + i, (p.getRed() & 0xFF) + " " + (p.getGreen() & 0xFF) + " " + (p.getBlue() & 0xFF) + " | " + (grey[i / 3][i % 3].getRed() & 0xFF), "pixel " + i);
		}
	}

	@Test
	void sixteenBitRgbPngReadsItsSamplesUnsigned() throws Exception
	{
		// a 2x1 16-bit RGB PNG: (51400, 25700, 15420) and (255, 32768, 65535)
		GridImage rgb = new InterlacedDeflateDecoder(rawPng(2, 1, 16, 2, 0, null, 0, 0xC8, 0xC8, 0x64, 0x64, 0x3C, 0x3C, 0x00, 0xFF, 0x80, 0x00, 0xFF, 0xFF)).getImage(PixelFormat.Rgb64Bpp);
		// Samples are big-endian pairs, so 0xC8C8 is 51400 and 0xFFFF must read 65535 rather than
		// -1. The leading 0 is the row's filter byte.
		Rgb48AlphaPixel[] row = ((PixelBuffer) rgb.getPixelData()).getImageData()[0];
		assertEquals("51400 25700 15420 | 255 32768 65535", row[0].getRed() + " " + row[0].getGreen() + " " + row[0].getBlue() + " | " + row[1].getRed() + " " + row[1].getGreen() + " " + row[1].getBlue());
	}

	// The rows of the seven Adam7 passes (first column and row, then their steps) of these samples, each row led by
	// filter byte 0; a pass with no columns has no rows
	private static int[] adam7(int width, int height, java.util.function.IntBinaryOperator sample)
	{
		java.util.List<Integer> rows = new java.util.ArrayList<>();
		// Each pass is {first column, first row, column step, row step}. The condition pass[0] <
		// width drops a whole pass with no columns; for example, for width 3, the pass starting at
		// column 4 is dropped.
		for (int[] pass : new int[][] { { 0, 0, 8, 8 }, { 4, 0, 8, 8 }, { 0, 4, 4, 8 }, { 2, 0, 4, 4 }, { 0, 2, 2, 4 }, { 1, 0, 2, 2 }, { 0, 1, 1, 2 } })
			for (int y = pass[1]; y < height && pass[0] < width; y += pass[3])
			{
				// A filter byte of 0 (None) leads each row.
				rows.add(0);
				for (int x = pass[0]; x < width; x += pass[2])
					rows.add(sample.applyAsInt(x, y));
			}
		return rows.stream().mapToInt(Integer::intValue).toArray();
	}

	// A PNG of these header fields and palette whose IDAT holds these bytes: each row led by its filter byte
	private static PngImage2 rawPng(int width, int height, int depth, int colorType, int interlace, byte[] palette, int... rows) throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
		// The eight-byte PNG signature.
		png.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		// IHDR is 13 bytes: width, height, bit depth and colour type. putShort(0) writes the
		// compression and filter methods, both 0, and the interlace flag comes last.
		chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) depth).put((byte) colorType).putShort((short) 0).put((byte) interlace).array());
		if (palette != null)
			chunk(png, "PLTE", palette);
		try (java.util.zip.DeflaterOutputStream deflate = new java.util.zip.DeflaterOutputStream(idat))
		{
			// DeflaterOutputStream.write(int) keeps the low 8 bits, so callers may pass 0 to 255;
			// for example, 246 is written as 0xF6.
			for (int b : rows)
				deflate.write(b);
		}
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return new PngImage2(png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception
	{
		// The 12 extra bytes hold the length, the type and the CRC.
		java.nio.ByteBuffer chunk = java.nio.ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(data);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		// The CRC covers the type and data, starting after the 4-byte length.
		crc.update(chunk.array(), 4, 4 + data.length);
		png.write(chunk.putInt((int) crc.getValue()).array());
	}

	@Test
	void colorsBlendAndQuantizeAsUnsignedChannels() throws Exception
	{
		Rgb32Pixel[][] white = { { new Rgb32Pixel((byte) 255, (byte) 255, (byte) 255, 1f) } };
		// A half-alpha blend over white drops fractions. For example, (0xE0 + 255) / 2 = 239.5
		// gives 0xEF, 183.5 gives 0xB7 and 143.5 gives 0x8F.
		new AlphaColor((byte) 0xE0, (byte) 0x70, (byte) 0x20, 0.5f).setRgb32Pixel(white, 0, 0, false);
		assertEquals(0xEFB78F, (white[0][0].getRed() & 0xFF) << 16 | (white[0][0].getGreen() & 0xFF) << 8 | (white[0][0].getBlue() & 0xFF));
		Gray8Alpha[][] light = { { new Gray8Alpha((byte) 200, 1f) } };
		new AlphaPixelWriter(20 << 8, 0.5f).setGrayscale8AlphaPixel(light, 0, 0, false);
		// (20 + 200) / 2 = 110.
		assertEquals(110, light[0][0].getColor() & 0xFF, "grey 20 at half alpha over 200");
		// grey+alpha converts by blending each pixel, its grey a byte, over a new black grid
		GridImage grey = new Adam7ImageDecoder(png(ColorSpace.CS_GRAY, DataBuffer.TYPE_BYTE, false)).getImage(PixelFormat.GrayScale8BppAlpha);
		// Left grey 200 at alpha 128/255 over black gives 100; right grey 20 at full alpha stays
		// 20.
		assertEquals("100 100 100 | 20 20 20", halves(PixelFormatConverter.convert(grey, PixelFormat.Rgb24Bpp)));

		// Two colours within a limit of 16 must come back exactly, including channels above 127.
		assertEquals("#E07020 #2090A0 ", palette(new OctreeQuantizerRgb()::quantizeImage, 0xE07020, 0x2090A0), "bright channels average unsigned");
		// blue branches on the node's blue middle, so two blues that differ below the top level stay apart
		assertEquals("#000064 #000078 ", palette(new OctreeQuantizerRgb()::quantizeImage, 0x000064, 0x000078));
		assertEquals("#000064 #000078 ", palette(new OctreeQuantizerRgba()::quantizeImage, 0x000064, 0x000078));
	}

	private static String palette(java.util.function.BiFunction<Rgb32Pixel[][], Integer, Rgb32Pixel[]> quantizer, int left, int right)
	{
		// 13 by 9 pixels, with the left six columns in one colour; the quantizer is given at most
		// 16 colours.
		Rgb32Pixel[][] pixels = new Rgb32Pixel[9][13];
		for (int i = 0; i < 117; i++) {
			int c = i % 13 < 6 ? left : right;
			pixels[i / 13][i % 13] = new Rgb32Pixel((byte) (c >> 16), (byte) (c >> 8), (byte) c, 1f);
		}
		String palette = "";
		for (Rgb32Pixel p : quantizer.apply(pixels, 16))
			palette += String.format("#%02X%02X%02X ", p.getRed(), p.getGreen(), p.getBlue());
		return palette;
	}

	// The settings that the BMP encoders take are made only inside their package
	private static DitherSettings dither() throws Exception
	{
		// The constructor taking (int, boolean) is not public, so reflection opens it.
		java.lang.reflect.Constructor<DitherSettings> settings = DitherSettings.class.getDeclaredConstructor(int.class, boolean.class);
		settings.setAccessible(true);
		return settings.newInstance(100, false);
	}

	// Two rows of four pixels, the left two of one colour and the right two of another
	private static Rgb32Pixel[][] twoColours(int left, int right)
	{
		// Columns 0 and 1 take the left colour and columns 2 and 3 the right, on both rows.
		Rgb32Pixel[][] pixels = new Rgb32Pixel[2][4];
		for (int i = 0; i < 8; i++) {
			int c = i % 4 < 2 ? left : right;
			pixels[i / 4][i % 4] = new Rgb32Pixel((byte) (c >> 16), (byte) (c >> 8), (byte) c, 1f);
		}
		return pixels;
	}

	@Test
	void oneBitBmpWritesTheColoursOfItsPalette() throws Exception
	{
		DitherSettings settings = dither();
		// With a custom red-and-blue palette, the encoder must write exactly those two entries in
		// order: red as 00 00 ff 00, then blue as ff 00 00 00.
		settings.setCustomPalette(new SwatchArray(new Rgb32Pixel[] { new Rgb32Pixel((byte) 255, (byte) 0, (byte) 0, 1f), new Rgb32Pixel((byte) 0, (byte) 0, (byte) 255, 1f) }));
		// each entry blue, green, red, 0: red, then blue
		assertEquals("0000ff00ff000000", HexFormat.of().formatHex(new Bmp1BppEncoder(2, 4, twoColours(0xFF0000, 0x0000FF), (byte) 0, settings).getPalteIndex()));
	}

	@Test
	void bmpEncodersKeepNoPaletteOfOneImageForTheNext() throws Exception
	{
		// one settings object for a red and green image, then a blue and yellow one: each entry blue, green, red, 0
		DitherSettings settings = dither();
		// This first encoder only gives the shared settings object a red-and-green image.
		new FourBitBmpEncoder(2, 4, twoColours(0xFF0000, 0x00FF00), (byte) 0, settings);
		// The first two entries must be yellow (00 ff ff 00) and blue (ff 00 00 00), taken from
		// the second image alone; only the first 8 bytes are compared.
		assertEquals("00ffff00ff000000", HexFormat.of().formatHex(new FourBitBmpEncoder(2, 4, twoColours(0x0000FF, 0xFFFF00), (byte) 0, settings).getPalteIndex(), 0, 8));
		new EightBitBmpEncoder(2, 4, twoColours(0xFF0000, 0x00FF00), (byte) 0, settings);
		assertEquals("00ffff00ff000000", HexFormat.of().formatHex(new EightBitBmpEncoder(2, 4, twoColours(0x0000FF, 0xFFFF00), (byte) 0, settings).getPalteIndex(), 0, 8));
		// nor the black and white that a one-bit image falls back on
		new Bmp1BppEncoder(2, 4, twoColours(0xFF0000, 0x00FF00), (byte) 0, settings);
		// Running a one-bit encoder in between must not leave entries behind for the next four-bit
		// encoder either.
		assertEquals("00ffff00ff000000", HexFormat.of().formatHex(new FourBitBmpEncoder(2, 4, twoColours(0x0000FF, 0xFFFF00), (byte) 0, settings).getPalteIndex(), 0, 8));
	}

	@Test
	void pngEncodersKeepNoPaletteOfOneImageForTheNext() throws Exception
	{
		// the same for the one- and two-bit PNG encoders; each entry red, green, blue: yellow, then blue
		java.lang.reflect.Constructor<QuantOptions> made = QuantOptions.class.getDeclaredConstructor();
		// The constructor is not public, so reflection opens it.
		made.setAccessible(true);
		QuantOptions settings = made.newInstance();
		new PalettedPngImage(4, 2, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, twoColours(0xFF0000, 0x00FF00), null, settings);
		// Bit depth 1 and colour type 3. The entries must be yellow (ff ff 00) then blue (00 00
		// ff), taken from the second image only.
		assertEquals("ffff000000ff", HexFormat.of().formatHex(new PalettedPngImage(4, 2, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, twoColours(0x0000FF, 0xFFFF00), null, settings).getPalteIndex()));
		new IndexedPngWriter(4, 2, (byte) 2, (byte) 3, (byte) 0, (byte) 0, (byte) 0, twoColours(0xFF0000, 0x00FF00), null, settings);
		// The same check at bit depth 2.
		assertEquals("ffff000000ff", HexFormat.of().formatHex(new IndexedPngWriter(4, 2, (byte) 2, (byte) 3, (byte) 0, (byte) 0, (byte) 0, twoColours(0x0000FF, 0xFFFF00), null, settings).getPalteIndex()));
	}

	@Test
	void lightSkyBlueIsDrawnLightSkyBlue()
	{
		Rgb32Pixel[][] pixel = { { new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0, 1f) } };
		// The named colour is written over black and must replace it completely.
		NamedColors.getLightSkyBlue().setRgb32Pixel(pixel, 0, 0, false);
		assertEquals(0x87CEFA, (pixel[0][0].getRed() & 0xFF) << 16 | (pixel[0][0].getGreen() & 0xFF) << 8 | (pixel[0][0].getBlue() & 0xFF));
	}

	private static String drawn(byte[] image) throws Exception
	{
		Document document = new Document();
		// No compression, so image streams and their dictionaries appear byte for byte in the
		// output.
		document.setCompressionLevel(0);
		Page page = new Page(PageSize.LETTER);
		page.getElements().add(new Image(image, 0, 0));
		document.getPages().add(page);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void greyPngTransparencyBecomesItsColourKey() throws Exception
	{
		// a tRNS chunk making grey 77 transparent; the names are hidden: the key's range reads "77 77"
		assertTrue(drawn(withTrns(write(new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY), "png"), 0, 77)).contains("77 77"));
		// palette entries 1 and 3 of red, green, blue, white transparent: the mask's ranges are 1 to 1 and 3 to 3
		BufferedImage indexed = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 4,
			new byte[] { -1, 0, 0, -1 }, new byte[] { 0, -1, 0, -1 }, new byte[] { 0, 0, -1, -1 }));
		// Alpha bytes 255, 0, 255, 0 make palette entries 1 and 3 transparent.
		assertTrue(drawn(withTrns(write(indexed, "png"), 255, 0, 255, 0)).contains("1 1 3 3"));
	}

	// The PNG with a tRNS chunk of these bytes put before its IDAT
	private static byte[] withTrns(byte[] png, int... alpha) throws Exception
	{
		// Backs up 4 bytes from the first "IDAT" to the chunk's length field, so the tRNS chunk is
		// inserted whole before the IDAT chunk.
		int idat = new String(png, StandardCharsets.ISO_8859_1).indexOf("IDAT") - 4;
		java.nio.ByteBuffer trns = java.nio.ByteBuffer.allocate(12 + alpha.length).putInt(alpha.length).put("tRNS".getBytes(StandardCharsets.ISO_8859_1));
		for (int a : alpha)
			trns.put((byte) a);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		// The CRC covers the chunk type and the alpha bytes.
		crc.update(trns.array(), 4, 4 + alpha.length);
		trns.putInt((int) crc.getValue());
		ByteArrayOutputStream withKey = new ByteArrayOutputStream();
		withKey.write(png, 0, idat);
		withKey.write(trns.array());
		withKey.write(png, idat, png.length - idat);
		return withKey.toByteArray();
	}

	@Test
	void jpegTaggedSrgbDrawsWithoutItsHiddenProfile() throws Exception
	{
		byte[] jpeg = write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg");
		// an Exif segment whose ColorSpace tag (A001) says sRGB, put after the SOI marker
		byte[] exif = { (byte) 0xFF, (byte) 0xE1, 0, 52, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
			0, 1, (byte) 0x87, 0x69, 0, 4, 0, 0, 0, 1, 0, 0, 0, 26, 0, 0, 0, 0,
			0, 1, (byte) 0xA0, 0x01, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0 };
		ByteArrayOutputStream tagged = new ByteArrayOutputStream();
		// The SOI marker (2 bytes), then the Exif segment, then the rest of the original file.
		tagged.write(jpeg, 0, 2);
		tagged.write(exif);
		tagged.write(jpeg, 2, jpeg.length - 2);
		// The file after its SOI marker must be embedded unchanged in the drawn output.
		assertTrue(drawn(tagged.toByteArray()).contains(new String(jpeg, StandardCharsets.ISO_8859_1).substring(2)));
	}

	@Test
	void gifWhoseCodesStartWithoutAClearCodeDecodesToItsPixels() throws Exception
	{
		// a 2x2 GIF of indexes 1 0 1 0: 3-bit codes 1, 0, 6 (for 1 0) and end, with no clear code first
		byte[] gif = { 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
			0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 2, (byte) 0x81, 0x0B, 0, 0x3B };
		java.util.zip.Inflater inflater = new java.util.zip.Inflater();
		// The indexes come back as deflate data, so they are inflated here before they are
		// compared.
		inflater.setInput(ImageData.getImage(gif).getImageBytes());
		byte[] indexes = new byte[4];
		inflater.inflate(indexes);
		assertEquals("[1, 0, 1, 0]", java.util.Arrays.toString(indexes));
	}

	@Test
	void brightGreyBlendsAsUnsignedBytes()
	{
		Gray8Pixel[][] grey = { { new Gray8Pixel((byte) 100) } };
		// 100 + 0.25 * (200 - 100) = 125; reading 200 as a signed byte would give a darker result.
		new AlphaColor((byte) 200, (byte) 200, (byte) 200, 0.25f).setGrayscale8Pixel(grey, 0, 0, false);
		assertEquals(125, grey[0][0].getColor() & 0xFF, "grey 200 at quarter alpha over 100");
		Gray8Alpha[][] greyAlpha = { { new Gray8Alpha((byte) 100, 1f) } };
		new AlphaColor((byte) 200, (byte) 200, (byte) 200, 0.25f).setGrayscale8AlphaPixel(greyAlpha, 0, 0, false);
		assertEquals(125, greyAlpha[0][0].getColor() & 0xFF, "grey 200 at quarter alpha over 100, with alpha");
	}

	@Test
	void groupFourStripsJoinIntoTheRowsOfOneStrip() throws Exception
	{
		// a band whose left edge steps left every other row, so its rows code with left vertical modes
		BufferedImage band = new BufferedImage(64, 40, BufferedImage.TYPE_BYTE_BINARY);
		// i / 128 is y / 2, so the black band spans x from 40 - y / 2 to 49. The left edge steps
		// from 40 on rows 0 and 1 to 21 on rows 38 and 39.
		for (int i = 0; i < 64 * 40; i++)
			band.getRaster().setSample(i % 64, i / 64, 0, i % 64 >= 40 - i / 128 && i % 64 < 50 ? 0 : 1);
		byte[] one = tiff(band, "CCITT T.6", 40);
		java.nio.ByteBuffer tiff = java.nio.ByteBuffer.wrap(one);
		// The header is read big-endian, the ByteBuffer default. The first directory's offset is
		// at byte 4, and its entry count is at that offset.
		int ifd = tiff.getInt(4), offset = 0, count = 0;
		for (int e = ifd + 2; e < ifd + 2 + 12 * tiff.getShort(ifd); e += 12)
		{
			// Tag 273 is StripOffsets and 279 is StripByteCounts. With a single strip, each value
			// sits in its entry's 4-byte field at e + 8.
			if (tiff.getShort(e) == 273) offset = tiff.getInt(e + 8);
			if (tiff.getShort(e) == 279) count = tiff.getInt(e + 8);
		}
		// the rows of the one strip, drawn as they are, without the end of its data
		String rows = new String(one, offset, count - 4, StandardCharsets.ISO_8859_1);
		// With 8 rows per strip, the 40 rows are written as 5 strips, which must reach the PDF as
		// the same coded rows as one strip.
		assertTrue(drawn(tiff(band, "CCITT T.6", 8)).contains(rows), "five strips coded again as one");
	}

	@Test
	void lzwTiffAlphaBecomesASoftMask() throws Exception
	{
		// alpha 64 in each of 4x3 pixels, deflated as the mask's stream is
		int[] alpha = new int[12];
		// 12 pixels at alpha 64, deflated with default settings to match the mask stream. 64 bytes
		// is ample for the output.
		java.util.Arrays.fill(alpha, 64);
		byte[] mask = new byte[64];
		java.util.zip.Deflater deflater = new java.util.zip.Deflater();
		deflater.setInput(new byte[] { 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64 });
		deflater.finish();
		String stream = new String(mask, 0, deflater.deflate(mask), StandardCharsets.ISO_8859_1);
		for (int space : new int[] { ColorSpace.CS_sRGB, ColorSpace.CS_GRAY })
		{
			ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(space), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
			BufferedImage image = new BufferedImage(model, model.createCompatibleWritableRaster(4, 3), false, null);
			// Alpha is the last band: band 3 for RGB and band 1 for grey.
			image.getRaster().setSamples(0, 0, 4, 3, model.getNumComponents() - 1, alpha);
			// With 3 rows per strip the 4 by 3 image fits in one LZW strip.
			String pdf = drawn(tiff(image, "LZW", 3));
			// and a grey image's mask is not inverted by a Decode of [1 0]
			assertTrue(pdf.contains(stream) && !pdf.contains("[1 0]"), "the alpha drawn as a soft mask, colour space " + space);
		}
	}

	private static byte[] tiff(BufferedImage image, String compression, int rowsPerStrip) throws Exception
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// The compression type can only be set once the mode is MODE_EXPLICIT.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionType(compression);
		TIFFDirectory directory = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
		// The RowsPerStrip field is added to the writer's default metadata, so the image is cut
		// into strips of the requested size.
		directory.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), rowsPerStrip));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(out))
		{
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, directory.getAsMetadata()), param);
		}
		return out.toByteArray();
	}
}
