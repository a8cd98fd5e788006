/*
 * Decodes a baseline JPEG held in a byte array into one sample plane per component, then copies
 * those planes into an interleaved output buffer. startDecode must run first: it reads the SOI
 * marker and the frame, table and restart segments up to the scan header. Its tables and
 * per-component state live in the instance fields. A decode* call then reads the entropy-coded
 * scan through decodeScan, decodeBlock, decodeHuffman and readBit, which share the position, bit
 * buffer and DC predictors. Each output pixel is then sampled from the planes, with optional YCbCr
 * to RGB conversion.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Decodes baseline (sequential, Huffman coded) JPEG data into its component samples, with or
 * without the YCbCr to RGB conversion.
 */
public class JpegDecoderUtils
{
	/**
	 * Maps a coefficient's position k in coded order to its index in the row-major 8x8 block that
	 * decodeBlock fills.
	 */
	private static final int[] ZIGZAG = { 0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48,
			41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59,
			52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63 };

	// flow registries of HuffmanTable and JpegIdct; null in normal flow
	private static Enums[] registry;
	private static Enums[] sharedEnums;

	private byte[] data;
	private int position;
	private int width;
	private int height;
	private JpegComponent[] components;
	private JpegComponent[] scanComponents;
	/**
	 * Each table array is indexed by the two low bits of a segment's selector byte; a slot stays
	 * null until a segment fills it, and a later segment with the same selector replaces it.
	 */
	private byte[][] quantTables = new byte[4][];
	private HuffmanTable[] dcTables = new HuffmanTable[4];
	private HuffmanTable[] acTables = new HuffmanTable[4];
	private int restartInterval;
	/**
	 * Largest sampling factors over the frame's components; an MCU covers 8*maxH by 8*maxV pixels.
	 */
	private int maxH = 1;
	private int maxV = 1;
	private int mcusX;
	private int mcusY;
	/**
	 * One sample array per component, sized minReqWidth by minReqHeight, so it covers whole MCUs
	 * even past the image edge.
	 */
	private byte[][] planes;
	/**
	 * The current entropy-coded byte and how many of its bits are still unread; readBit takes them
	 * from the most significant bit down.
	 */
	private int bitBuffer;
	private int bitCount;

	public JpegDecoderUtils(byte[] data)
	{
		this.data = data;
	}

	static Enums[] getRegistry()
	{
		return registry;
	}

	static Enums[] getSharedEnums()
	{
		return sharedEnums;
	}

	/** Reads the markers up to the first scan. */
	public void startDecode()
	{
		// The stream must open with the SOI marker bytes FF D8, or decoding stops here.
		if (readByte() != 0xFF || readByte() != 0xD8)
		{
			throw new ImageParsingException("Not a JPEG stream.");
		}
		while (true)
		{
			int marker = nextMarker();
			// The segment length counts its own two bytes, so end is where the next marker search
			// starts.
			int length = readShort() - 2;
			int end = position + length;
			switch (marker)
			{
				case 0xC0:
				case 0xC1:
					readFrame();
					break;
				// Progressive, lossless, hierarchical and arithmetic-coded frame types are
				// rejected; only C0 and C1 frames reach readFrame.
				case 0xC2: case 0xC3: case 0xC5: case 0xC6: case 0xC7: case 0xC9: case 0xCA: case 0xCB: case 0xCD: case 0xCE: case 0xCF:
					throw new ImageParsingException("Unsupported JPEG coding.");
				case 0xC4:
					readHuffmanTables(end);
					break;
				case 0xDB:
					readQuantTables(end);
					break;
				case 0xDD:
					restartInterval = readShort();
					break;
				// The return skips the realignment below, leaving position on the first
				// entropy-coded byte.
				case 0xDA:
					readScanHeader();
					return;
				default:
					break;
			}
			// Jumping to end skips unknown segments such as APPn and COM, and realigns after a
			// table reader that read fewer bytes than the length.
			position = end;
		}
	}

	private int nextMarker()
	{
		// Skips any bytes up to the next FF, then any FF fill bytes; the byte after them is the
		// marker code.
		while (position < data.length && (data[position] & 0xFF) != 0xFF)
		{
			position++;
		}
		while (position < data.length && (data[position] & 0xFF) == 0xFF)
		{
			position++;
		}
		if (position >= data.length)
		{
			throw new ImageParsingException("Unexpected end of JPEG stream.");
		}
		return data[position++] & 0xFF;
	}

	private int readByte()
	{
		if (position >= data.length)
		{
			throw new ImageParsingException("Unexpected end of JPEG stream.");
		}
		return data[position++] & 0xFF;
	}

	private int readShort()
	{
		return readByte() << 8 | readByte();
	}

	private void readFrame()
	{
		// The sample precision byte is read and ignored; samples are treated as 8-bit.
		readByte();
		height = readShort();
		width = readShort();
		int count = readByte();
		components = new JpegComponent[count];
		for (int i = 0; i < count; i++)
		{
			JpegComponent component = new JpegComponent(readByte());
			int sampling = readByte();
			// A single-component image always uses sampling 1x1, whatever factors the frame header
			// gives.
			component.setHSampling(count == 1 ? 1 : sampling >> 4);
			component.setVSampling(count == 1 ? 1 : sampling & 15);
			component.setTqIndex(readByte() & 3);
			component.setIndex(i);
			maxH = Math.max(maxH, component.getHSampling());
			maxV = Math.max(maxV, component.getVSampling());
			components[i] = component;
		}
		// The MCU count is rounded up; with width 100 and maxH 2, an MCU is 16 pixels wide and
		// (100+15)/16 gives 7.
		mcusX = (width + 8 * maxH - 1) / (8 * maxH);
		mcusY = (height + 8 * maxV - 1) / (8 * maxV);
		planes = new byte[count][];
		for (int i = 0; i < count; i++)
		{
			JpegComponent component = components[i];
			// Continuing that example, a component with H=2 gets a plane 7*2*8=112 samples wide
			// and one with H=1 gets 56.
			component.setMinReqWidth(mcusX * component.getHSampling() * 8);
			component.setMinReqHeight(mcusY * component.getVSampling() * 8);
			component.setBlockCount(component.getHSampling() * component.getVSampling());
			planes[i] = new byte[component.getMinReqWidth() * component.getMinReqHeight()];
		}
	}

	private void readHuffmanTables(int end)
	{
		while (position < end)
		{
			// The high nibble of info picks DC (0) or AC tables, and the low two bits pick the
			// slot.
			int info = readByte();
			int[] counts = new int[16];
			for (int i = 0; i < 16; i++)
			{
				counts[i] = readByte();
			}
			HuffmanTable table = new HuffmanTable(counts);
			byte[] values = table.getCodeValues();
			for (int i = 0; i < values.length; i++)
			{
				values[i] = (byte)readByte();
			}
			if ((info >> 4) == 0)
			{
				dcTables[info & 3] = table;
			}
			else
			{
				acTables[info & 3] = table;
			}
		}
	}

	private void readQuantTables(int end)
	{
		while (position < end)
		{
			int info = readByte();
			byte[] table = new byte[64];
			for (int i = 0; i < 64; i++)
			{
				// 16-bit table entries are clamped to 255 so they fit the byte arrays.
				table[i] = (byte)((info >> 4) == 0 ? readByte() : Math.min(255, readShort()));
			}
			quantTables[info & 3] = table;
		}
	}

	private void readScanHeader()
	{
		int count = readByte();
		scanComponents = new JpegComponent[count];
		for (int i = 0; i < count; i++)
		{
			int id = readByte();
			int tables = readByte();
			for (int j = 0; j < components.length; j++)
			{
				if (components[j].getId() == id)
				{
					scanComponents[i] = components[j];
				}
			}
			if (scanComponents[i] == null)
			{
				throw new ImageParsingException("Invalid JPEG scan.");
			}
			// The high nibble selects the DC table and the low two bits select the AC table; a
			// missing table is only detected later, in decodeHuffman.
			scanComponents[i].setDcTable(dcTables[tables >> 4]);
			scanComponents[i].setAcTable(acTables[tables & 3]);
		}
		// Skips the spectral-selection and successive-approximation bytes, which baseline decoding
		// does not use.
		position += 3;
	}

	public int getImageWidth()
	{
		return width;
	}

	public int getImageHeight()
	{
		return height;
	}

	public int getNumComponents()
	{
		return components.length;
	}

	public int getNumMCURows()
	{
		return mcusY;
	}

	public JpegComponent getComponent(int index)
	{
		return components[index];
	}

	/** Component samples as stored (Y, Cb, Cr for YCbCr data), interleaved. */
	public void decodeYUV(byte[] output, int stride, int mcuRows)
	{
		decode(output, stride, mcuRows, false);
	}

	/** Component samples as stored, interleaved. */
	public void decodeRAW(byte[] output, int stride, int mcuRows)
	{
		decode(output, stride, mcuRows, false);
	}

	/** The four CMYK samples as stored, interleaved. */
	public void decodeCMYKRaw(byte[] output, int stride, int mcuRows)
	{
		decode(output, stride, mcuRows, false);
	}

	/** The four CMYK samples, interleaved. */
	public void decodeCMYK(byte[] output, int stride, int mcuRows)
	{
		decode(output, stride, mcuRows, false);
	}

	/** RGB samples, converted from YCbCr when the image has three components. */
	public void decodeRGB(byte[] output, int stride, int mcuRows)
	{
		decode(output, stride, mcuRows, components.length == 3);
	}

	private void decode(byte[] output, int stride, int mcuRows, boolean toRgb)
	{
		// The scan is read from the current stream position, so this depends on startDecode having
		// stopped at the scan data.
		decodeScan(Math.min(mcuRows, mcusY));
		int count = components.length;
		// Rows are capped both by the image height and by the decoded MCU rows; with maxV 2 and
		// mcuRows 3, at most 48 rows are produced.
		int rows = Math.min(height, mcuRows * maxV * 8);
		for (int y = 0; y < rows; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int offset = y * stride + x * count;
				// Decoding stops early when the next pixel would not fit in output.
				if (offset + count > output.length)
				{
					return;
				}
				for (int c = 0; c < count; c++)
				{
					JpegComponent component = components[c];
					// Subsampled planes are read by nearest neighbour; with H=1 and maxH=2, pixel
					// x=5 reads plane column 2.
					int sx = x * component.getHSampling() / maxH;
					int sy = y * component.getVSampling() / maxV;
					output[offset + c] = planes[c][sy * component.getMinReqWidth() + sx];
				}
				if (toRgb)
				{
					// Uses the JFIF YCbCr equations; for example, Y=128 with Cb=Cr=128 gives
					// mid-grey 128,128,128.
					float luma = output[offset] & 0xFF, cb = (output[offset + 1] & 0xFF) - 128, cr = (output[offset + 2] & 0xFF) - 128;
					output[offset] = clamp(luma + 1.402f * cr);
					output[offset + 1] = clamp(luma - 0.344136f * cb - 0.714136f * cr);
					output[offset + 2] = clamp(luma + 1.772f * cb);
				}
			}
		}
	}

	private static byte clamp(float value)
	{
		return (byte)Math.max(0, Math.min(255, Math.round(value)));
	}

	private void decodeScan(int mcuRows)
	{
		JpegIdct idct = new JpegIdct();
		short[] coefficients = new short[64];
		boolean single = scanComponents.length == 1;
		JpegComponent first = scanComponents[0];
		// A single-component scan is not interleaved, so it has one block per unit, counted from
		// the component's own size. For width 100 with H=1 and maxH=2, that gives (50+7)/8=7
		// blocks.
		int blocksX = single ? (width * first.getHSampling() / maxH + 7) / 8 : mcusX;
		int blocksY = single ? Math.min((height * first.getVSampling() / maxV + 7) / 8, mcuRows * first.getVSampling()) : mcuRows;
		int mcuCount = 0;
		for (int my = 0; my < blocksY; my++)
		{
			for (int mx = 0; mx < blocksX; mx++)
			{
				// A restart marker is expected before every restartInterval-th unit, but never
				// before the first one.
				if (restartInterval > 0 && mcuCount > 0 && mcuCount % restartInterval == 0)
				{
					restart();
				}
				mcuCount++;
				for (int s = 0; s < scanComponents.length; s++)
				{
					JpegComponent component = scanComponents[s];
					int h = single ? 1 : component.getHSampling();
					int v = single ? 1 : component.getVSampling();
					for (int by = 0; by < v; by++)
					{
						for (int bx = 0; bx < h; bx++)
						{
							decodeBlock(component, coefficients);
							int row = (my * v + by) * 8;
							int column = (mx * h + bx) * 8;
							int planeWidth = component.getMinReqWidth();
							// Blocks outside the plane are still decoded, which keeps the bit
							// stream aligned, but they are not written.
							if (column < planeWidth && row < component.getMinReqHeight())
							{
								idct.writeBlock(planes[component.getIndex()], row * planeWidth + column, planeWidth, coefficients);
							}
						}
					}
				}
			}
		}
	}

	private void restart()
	{
		// Unread bits are dropped, the stream advances past the next RSTn marker (FF D0 to FF D7),
		// and every DC predictor resets to zero.
		bitCount = 0;
		bitBuffer = 0;
		while (position + 1 < data.length && !((data[position] & 0xFF) == 0xFF && (data[position + 1] & 0xFF) >= 0xD0 && (data[position + 1] & 0xFF) <= 0xD7))
		{
			position++;
		}
		position += 2;
		for (int i = 0; i < components.length; i++)
		{
			components[i].setDcPredictor(0);
		}
	}

	private void decodeBlock(JpegComponent component, short[] coefficients)
	{
		java.util.Arrays.fill(coefficients, (short)0);
		byte[] quant = quantTables[component.getTqIndex()];
		int size = decodeHuffman(component.getDcTable());
		// The DC value is coded as a difference from the component's previous block; size 0 means
		// no difference.
		int dc = component.getDcPredictor() + (size == 0 ? 0 : extend(readBits(size), size));
		component.setDcPredictor(dc);
		coefficients[0] = (short)(dc * (quant[0] & 0xFF));
		for (int k = 1; k < 64; )
		{
			int symbol = decodeHuffman(component.getAcTable());
			int run = symbol >> 4;
			size = symbol & 15;
			// A symbol with size 0 ends the block, unless its run is 15, which stands for 16 zero
			// coefficients.
			if (size == 0)
			{
				if (run != 15)
				{
					break;
				}
				k += 16;
				continue;
			}
			k += run;
			if (k > 63)
			{
				break;
			}
			// Quantization entries are in coded order, so quant[k] scales the coefficient before
			// it is stored at its row-major index.
			coefficients[ZIGZAG[k]] = (short)(extend(readBits(size), size) * (quant[k] & 0xFF));
			k++;
		}
	}

	private static int extend(int value, int size)
	{
		// Values below 2^(size-1) are negative; with size 3, value 2 gives 2-8+1=-5, and value 5
		// stays 5.
		return value < (1 << (size - 1)) ? value - (1 << size) + 1 : value;
	}

	private int decodeHuffman(HuffmanTable table)
	{
		if (table == null)
		{
			throw new ImageParsingException("Invalid JPEG Huffman table.");
		}
		int code = 0;
		int[] maxCodes = table.getMaxCodes();
		for (int length = 1; length <= 16; length++)
		{
			code = code << 1 | readBit();
			// The code read so far, left-aligned to 16 bits, is compared with the table's bound
			// for this length. On a hit, valPtr turns it into an index into the code values.
			if ((code << (16 - length)) < maxCodes[length])
			{
				int index = code + table.getValPtr()[length];
				if (index < 0 || index >= table.getCodeCount())
				{
					break;
				}
				return table.getCodeValues()[index] & 0xFF;
			}
		}
		// Reached when 16 bits give no code, or when the index falls outside the code values.
		throw new ImageParsingException("Invalid JPEG Huffman code.");
	}

	private int readBits(int count)
	{
		int value = 0;
		for (int i = 0; i < count; i++)
		{
			value = value << 1 | readBit();
		}
		return value;
	}

	private int readBit()
	{
		if (bitCount == 0)
		{
			// Past the end, zero bytes are supplied. FF 00 is a stuffed FF whose 00 is skipped. FF
			// followed by anything else is a marker, which is left unread so restart can find it,
			// and 0 is returned in its place.
			int value = position < data.length ? data[position++] & 0xFF : 0;
			if (value == 0xFF)
			{
				int next = position < data.length ? data[position] & 0xFF : 0;
				if (next == 0)
				{
					position++;
				}
				else
				{
					value = 0;
					position--;
				}
			}
			bitBuffer = value;
			bitCount = 8;
		}
		bitCount--;
		return (bitBuffer >> bitCount) & 1;
	}
}
