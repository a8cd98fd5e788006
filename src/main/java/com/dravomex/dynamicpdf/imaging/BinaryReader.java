/*
 * Sequential cursor over an in-memory byte array for parsing image files. readMarker walks
 * JPEG-style marker segments and remembers where each segment's length field sits and how long the
 * segment is. JpegSegment snapshots those two values, and readSegments later uses them to copy
 * payloads back out. The other read methods decode big- or little-endian integers at the cursor
 * and advance it. readIfdEntries copies a TIFF-style directory and then puts the cursor back where
 * it was.
 */
package com.dravomex.dynamicpdf.imaging;

class BinaryReader {

	private byte[] data;
	private int position = 0;
	/**
	 * Starts at 2 so the first readMarker begins scanning after a two-byte file header. After each
	 * readMarker it holds the offset of the current segment's length field, just past the marker
	 * code.
	 */
	private int markerOffset = 2;
	private int segmentLength = 0;

	BinaryReader(byte[] data) {
		this.data = data;
	}

	/**
	 * Jumps to markerOffset + segmentLength, the first byte after the previous segment, because
	 * the length counts its own two bytes. The do-while advances before testing, so that byte is
	 * skipped unchecked as the FF prefix. E.g. markerOffset 4 and length 16 make the scan start at
	 * 21.
	 */
	int readMarker() {
		//Reset the position to the last seen segment:
		position = markerOffset + segmentLength;

		try {
			//Read the next marker:
			//Ignore padded 00 and multiple FF bytes:
			do {
				position++;
			} while (toUnsigned(data[position]) == 255 || toUnsigned(data[position]) == 0);

			int marker = toUnsigned(data[position++]);
			// Position now sits after the marker code, where the length field begins; reading the
			// length then leaves the cursor at the payload start.
			markerOffset = position;

			//Read the segment length:
			segmentLength = readUnsignedShort();

			return marker;
		} catch (ImageParsingException ex) {
			throw wrapException(ex);
		}
	}

	int readUnsignedShort() {
		// Big-endian: bytes 0x01 0x02 give 258.
		int value = toUnsigned(data[position++]);
		value = (value << 8) |
				toUnsigned(data[position++]);

		return value;
	}

	byte readByte() {
		return data[position++];
	}

	void skip(int count) {
		position += count;
	}

	private int toUnsigned(byte value) {
		int unsigned = value;

		if (unsigned < 0) {
			unsigned = 256 + unsigned;
		}

		return unsigned;
	}

	/**
	 * Big-endian like readUnsignedShort; a first byte of 0x80 or more yields a negative int.
	 */
	int readInt() {
		int value = toUnsigned(data[position++]);
		value = (value << 8) |
				toUnsigned(data[position++]);
		value = (value << 8) |
				toUnsigned(data[position++]);
		value = (value << 8) |
				toUnsigned(data[position++]);

		return value;
	}

	/**
	 * Little-endian: bytes 0x01 0x02 give 513.
	 */
	int readUnsignedShortLE() {
		int value = toUnsigned(data[position++]);
		value |=
				toUnsigned(data[position++]) << 8;

		return value;
	}

	int readIntLE() {
		int value = toUnsigned(data[position++]);
		value |=
				toUnsigned(data[position++]) << 8;
		value |=
				toUnsigned(data[position++]) << 16;
		value |=
				toUnsigned(data[position++]) << 24;

		return value;
	}

	/**
	 * Concatenates each segment's payload, in array order, into a size-byte buffer. A payload
	 * starts 16 bytes past the segment's length field, skipping that field and 14 header bytes.
	 * Segments totalling less than size leave trailing zeros.
	 */
	byte[] readSegments(
			int size,
			JpegSegment[] segments) {

		if (size < 0 || size > data.length) {
			throw new ImageParsingException("Invalid ICC profile size: " + size);
		}

		byte[] buffer = new byte[size];
		int offset = 0;

		for (int i = 0; i < segments.length; i++) {
			int start = segments[i].getOffset() + 16;
			int count = segments[i].getLength() - 16;

			// The end check is written as start > data.length - count so it cannot overflow. E.g.
			// segment lengths 116 and 66 give 100 + 50 bytes and need a size of at least 150.
			if (count < 0 || start < 0 || start > data.length - count || count > size - offset) {
				throw new ImageParsingException("Invalid ICC profile segment.");
			}

			System.arraycopy(data,
					start,
					buffer,
					offset,
					count);

			offset += count;
		}

		return buffer;
	}

	/**
	 * Reads the 16-bit entry count at firstIfd bytes past the cursor and copies the count * 12
	 * bytes of entries that follow it, so 3 entries give 36 bytes. The cursor is then restored.
	 */
	byte[] readIfdEntries(
							int firstIfd,
							boolean littleEndian) {
		int offset = position;
		position += firstIfd;
		int entries;

		if (littleEndian) {
			entries = readUnsignedShortLE();
		} else {
			entries = readUnsignedShort();
		}

		byte[] ifdData = new byte[entries * 12];
		System.arraycopy(data,
				position,
				ifdData,
				0,
				ifdData.length);

		position = offset;

		return ifdData;
	}

	int getSegmentLength() {
		return segmentLength;
	}

	int getMarkerOffset() {
		return markerOffset;
	}

	private static ImageParsingException wrapException(ImageParsingException ex) {
		return ex;
	}

}
