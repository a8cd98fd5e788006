package com.dravomex;

import java.io.ByteArrayOutputStream;

/**
 * Base class of the PNG writers: holds the header values, the palette and the transparency, and
 * writes the PNG file (signature, IHDR, PLTE, tRNS, IDAT and IEND) from the rows its subclass makes
 * for each pass.
 */
public abstract class PngImage
{
	private static final byte[] SIGNATURE = { (byte)137, 80, 78, 71, 13, 10, 26, 10 };
	private static final byte[] IHDR = { 73, 72, 68, 82 };
	private static final byte[] PLTE = { 80, 76, 84, 69 };
	private static final byte[] IDAT = { 73, 68, 65, 84 };
	private static final byte[] IEND = { 73, 69, 78, 68 };

	// flow flags: non-null in normal flow
	private static int[] controlFlags = new int[0];

	private int width;
	private int height;
	private byte bitDepth;
	private byte colorType;
	private byte compression;
	private byte filter;
	private byte interlace;
	private byte[] trns;
	private byte[] palette;

	public PngImage(int width, int height, byte bitDepth, byte colorType, byte compression, byte filter, byte interlace, byte[] trns)
	{
		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
		this.colorType = colorType;
		this.compression = compression;
		this.filter = filter;
		this.interlace = interlace;
		this.trns = trns;
	}

	/** Bytes of one pixel row for the current pass. */
	public abstract byte[] makePNGData(int row);

	/** Writes the tRNS chunk, if the image has one. */
	public abstract void drawTrnsChunk(ByteArrayOutputStream output);

	/** Selects the rows of an Adam7 pass (1 to 7) or of the whole image; returns their count. */
	public abstract int setPassData(int pass, boolean isInterlaced);

	public abstract int getActualWidth();

	public static int[] getControlFlags()
	{
		return controlFlags;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public byte[] getTrns()
	{
		return trns;
	}

	public void setTrns(byte[] trns)
	{
		this.trns = trns;
	}

	public byte[] getPalteIndex()
	{
		return palette;
	}

	public void setPalteIndex(byte[] palette)
	{
		this.palette = palette;
	}

	/** Encodes a 32-bit RGBA image as a PNG file. */
	public static byte[] save(GridImage image)
	{
		Rgb32Pixel[][] pixels = ((Rgb32Data)image.getPixelData()).getImageData();
		return new InterlacedPngImage(image.getWidth(), image.getHeight(), (byte)8, (byte)6, (byte)0, (byte)0, (byte)0, pixels, null).encode();
	}

	/** Writes the whole PNG file. */
	public byte[] encode()
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		output.write(SIGNATURE, 0, SIGNATURE.length);
		byte[] header = new byte[13];
		System.arraycopy(ByteUtils.getByteArray(width), 0, header, 0, 4);
		System.arraycopy(ByteUtils.getByteArray(height), 0, header, 4, 4);
		header[8] = bitDepth;
		header[9] = colorType;
		header[10] = compression;
		header[11] = filter;
		header[12] = interlace;
		writeChunk(output, IHDR, header);
		if (palette != null)
		{
			writeChunk(output, PLTE, palette);
		}
		drawTrnsChunk(output);
		java.util.zip.DeflaterOutputStream deflater;
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		deflater = new java.util.zip.DeflaterOutputStream(compressed);
		try
		{
			boolean interlaced = interlace == 1;
			for (int pass = interlaced ? 1 : 0; pass <= (interlaced ? 7 : 0); pass++)
			{
				int rows = setPassData(pass, interlaced);
				for (int row = 0; row < rows; row++)
				{
					byte[] data = makePNGData(row);
					if (data.length == 0)
					{
						continue;
					}
					deflater.write(0);
					deflater.write(data);
				}
			}
			deflater.close();
		}
		catch (java.io.IOException e)
		{
			throw new com.dravomex.dynamicpdf.imaging.ImageParsingException(e.getMessage());
		}
		writeChunk(output, IDAT, compressed.toByteArray());
		writeChunk(output, IEND, new byte[0]);
		return output.toByteArray();
	}

	private static void writeChunk(ByteArrayOutputStream output, byte[] type, byte[] data)
	{
		byte[] chunk = new byte[4 + data.length];
		System.arraycopy(type, 0, chunk, 0, 4);
		System.arraycopy(data, 0, chunk, 4, data.length);
		output.write(ByteUtils.getByteArray(data.length), 0, 4);
		output.write(chunk, 0, chunk.length);
		output.write(Crc32.calculateCrc(chunk, chunk.length), 0, 4);
	}
}
