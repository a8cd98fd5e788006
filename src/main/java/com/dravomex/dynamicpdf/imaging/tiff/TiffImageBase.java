package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the decoders of a TIFF image's data: each writes the image as an XObject.
 */
public abstract class TiffImageBase
{
	// PDF names of the image dictionary; hidden names stay empty
	public static final byte[] text_BitsPerComponent = new byte[0];
	public static final byte[] text_BlackIs1 = new byte[0];
	public static final byte[] text_CCITTFaxDecode = new byte[0];
	public static final byte[] text_ColorSpace = new byte[0];
	public static final byte[] text_Colors = new byte[0];
	public static final byte[] text_Columns = new byte[0];
	public static final byte[] text_Decode = new byte[0];
	public static final byte[] text_DecodeParms = new byte[0];
	public static final byte[] text_DeviceCMYK = new byte[0];
	public static final byte[] text_DeviceGray = new byte[0];
	public static final byte[] text_DeviceRGB = new byte[0];
	public static final byte[] text_EncodedByteAlign = new byte[0];
	public static final byte[] text_Filter = new byte[0];
	public static final byte[] text_Height = new byte[0];
	public static final byte[] text_ICCBased = new byte[0];
	public static final byte[] text_Image = new byte[0];
	public static final byte[] text_Indexed = new byte[0];
	public static final byte[] text_Interpolate = new byte[0];
	public static final byte[] text_Lab = new byte[0];
	public static final byte[] text_Length = new byte[0];
	public static final byte[] text_Subtype = new byte[0];
	public static final byte[] text_Type = new byte[0];
	public static final byte[] text_Width = new byte[0];
	public static final byte[] text_XObject = new byte[0];

	/** Each byte with its bits in reverse order (TIFF fill order 2). */
	protected static final byte[] reverseBitOrderTable = new byte[256];

	// flow table: non-null in normal flow
	private static String[] names = new String[0];

	static
	{
		for (int i = 0; i < 256; i++)
		{
			reverseBitOrderTable[i] = (byte)(Integer.reverse(i) >>> 24);
		}
	}

	public abstract void draw(DocumentWriter writer);

	public byte[] getImageData()
	{
		return null;
	}

	protected void reverseBitOrder(byte[] data)
	{
		for (int i = 0; i < data.length; i++)
		{
			data[i] = reverseBitOrderTable[data[i] & 0xFF];
		}
	}

	static void initNames(String[] value)
	{
		names = value;
	}

	static String[] getNames()
	{
		return names;
	}
}
