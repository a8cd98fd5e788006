package com.dravomex.dynamicpdf.imaging;

public class RawImage {

	private int width;
	private int height;
	private byte[] data;
	private int bitDepth;
	private long position;

	public RawImage(
					int width,
					int height,
					byte[] data,
					int bitDepth,
					long position) {

		this.width = width;
		this.height = height;
		this.data = data;
		this.bitDepth = bitDepth;
		this.position = position;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @return the bitDepth
	 */
	public int getBitDepth() {
		return bitDepth;
	}

	/**
	 * @return the position
	 */
	public long getPosition() {
		return position;
	}

}
