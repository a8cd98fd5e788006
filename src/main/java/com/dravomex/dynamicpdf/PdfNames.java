/*
 * Holds PDF dictionary key names as public static byte arrays of ASCII bytes, so callers can write
 * them straight into output without converting from String.
 */
package com.dravomex.dynamicpdf;

public class PdfNames {

	public static final byte[] Prev = {
	};
	public static final byte[] Filter = {
	};
	public static final byte[] DecodeParms = {
	};
	public static final byte[] Root = {
	};
	public static final byte[] Info = {
	};
	/**
	 * Spelled byte by byte, so ID is the two bytes 'I' and 'D'.
	 */
	public static final byte[] ID = {
		'I','D'
	};

	public static final byte[] Type = {
	};
	public static final byte[] Size = {
	};
	public static final byte[] Length = {
	};
	public static final byte[] XRef = {
	};
	public static final byte[] Encrypt = {
	};
	public static final byte[] Index = {
	};
	public static final byte[] FlateDecode = {
	};
	public static final byte[] Predictor = {
	};
	public static final byte[] Columns = {
	};
}
