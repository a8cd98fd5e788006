/*
 * Serves uncompressed cross-reference stream rows by copying the next row-sized slice of
 * sourceBytes, starting at offset, into one reused buffer and moving offset past that slice.
 */
package com.dravomex.dynamicpdf.merger;

class RawStream extends XrefStreamBase
{
	private byte[] buffer = new byte[super.getRowSize()];	
	private byte[] source;
	private int offset;

	RawStream(byte[] sourceBytes, int startOffset, int length, int width, PdfArray indexArray, PdfArray widthArray)
	{
		super(width, indexArray, widthArray, 0);
		source = sourceBytes;
		offset = startOffset;
	}

	@Override
	protected byte[] decodeData()
	{
		// System.arraycopy throws IndexOutOfBoundsException if less than one row remains after
		// offset.
		System.arraycopy(source, offset, buffer, 0, buffer.length);
		offset += buffer.length;
		return buffer;
	}

}
