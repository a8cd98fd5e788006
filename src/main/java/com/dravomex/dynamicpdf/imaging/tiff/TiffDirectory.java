/*
 * Reads one TIFF image file directory: its entry count, its block of 12-byte entries, and the
 * offset of the following directory. A cursor (currentIndex and currentTag) selects one entry at a
 * time. When the tags are in ascending order, moveTo steps the cursor forward and moveBackTo steps
 * it back; when they are unsorted, a Hashtable from tag to entry index replaces the stepping. The
 * read methods decode the selected entry's type, count and value field, following an offset into
 * the file when the values do not fit inline, so the cursor must be positioned before each read.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.util.Hashtable;

public class TiffDirectory {
	private int offset;
	private int entryCount;
	private TiffByteOrderReader reader;
	private byte[] entries = null;
	private int currentTag;
	private int currentIndex;
	private int subfileType;
	private Hashtable tagIndex = null;

	public TiffDirectory(TiffByteOrderReader reader, int offset) {
		this.offset = offset;
		this.reader = reader;
		// The entry count is the 16-bit value at the start of the directory, and the entries begin
		// two bytes after it.
		this.entryCount = reader.readShort(offset);
		// each directory entry is 12 bytes long
		this.entries = reader.readBytes(offset + 2, this.entryCount * 12);
		// Must run before checkSorted, which takes entry 0's tag from currentTag as its starting
		// point.
		this.resetCursor();
		this.checkSorted();
		// NewSubfileType
		if(this.moveTo(254)) {
			// NewSubfileType is read as a 32-bit value; without the tag, subfileType is set to 0
			// below.
			this.subfileType = this.readLong();
			if(TiffCodecBase.loopGuard == 0) {
				return;
			}
		}

		this.subfileType = 0;
	}

	// Builds a tag lookup table when the entries are not in ascending tag order.
	void checkSorted() {
		int previous = this.currentTag;

		for(int index = 1; index < this.entryCount; ++index) {
			int tag = this.reader.readShort(this.entries, index * 12);
			// A single descending pair is enough to switch every later lookup to the table.
			if(tag < previous) {
				this.buildTagIndex();
				break;
			}

			previous = tag;
			if(TiffCodecBase.loopGuard != 0) {
				break;
			}
		}

	}

	void buildTagIndex() {
		this.tagIndex = new Hashtable(this.entryCount);

		for(int index = 0; index < this.entryCount; ++index) {
			int tag = this.reader.readShort(this.entries, index * 12);
			this.tagIndex.put(new Integer(tag), new Integer(index));
			if(TiffCodecBase.loopGuard != 0) {
				break;
			}
		}

	}

	public TiffDirectory getNextSubFile() {
		// The next directory's offset is the 32-bit value right after the last entry. For 10
		// entries at offset 8 it is read at byte 130 (8 + 2 + 120), and 0 marks this directory as
		// the last.
		int nextOffset = this.reader.readLong(this.offset + 2 + this.entryCount * 12);
		if(nextOffset == 0) {
			return null;
		} else {
			TiffDirectory next = new TiffDirectory(this.reader, nextOffset);
			return next;
		}
	}

	int getCurrentTag() {
		return this.currentTag;
	}

	int getSubfileType() {
		return this.subfileType;
	}

	private void resetCursor() {
		this.currentIndex = 0;
		this.currentTag = this.reader.readShort(this.entries, 0);
	}

	boolean seekTag(int tag) {
		Integer index = (Integer)this.tagIndex.get(new Integer(tag));
		if(index == null) {
			return false;
		} else {
			this.currentIndex = index.intValue();
			this.currentTag = tag;
			return true;
		}
	}

	/**
	 * In sorted mode the cursor only moves forward, so a tag below the current one returns false;
	 * ask for tags in ascending order or use moveBackTo. The loop stops at the first tag at or
	 * above the target, so a missing tag leaves the cursor there and returns false.
	 */
	public boolean moveTo(int tag) {
		if(this.tagIndex != null) {
			return this.seekTag(tag);
		} else {
			while(this.currentTag < tag && this.currentIndex < this.entryCount - 1) {
				++this.currentIndex;
				this.currentTag = this.reader.readShort(this.entries, this.currentIndex * 12);
				if(TiffCodecBase.loopGuard != 0) {
					break;
				}
			}

			return this.currentTag == tag;
		}
	}

	public boolean moveBackTo(int tag) {
		if(this.tagIndex != null) {
			return this.seekTag(tag);
		} else {
			while(this.currentTag > tag && this.currentIndex > 0) {
				--this.currentIndex;
				this.currentTag = this.reader.readShort(this.entries, this.currentIndex * 12);
				if(TiffCodecBase.loopGuard != 0) {
					break;
				}
			}

			return this.currentTag == tag;
		}
	}

	public int readShort() {
		// The value field occupies bytes 8 to 11 of the entry, and a SHORT value sits in its first
		// two bytes.
		return this.reader.readShort(this.entries, this.currentIndex * 12 + 8);
	}

	public int readShortOrLong() {
		// TIFF type 3 is SHORT; any other type is read as a 32-bit value.
		return this.getCurrentType() == 3?this.readShort():this.readLong();
	}

	/**
	 * The type is at bytes 2 to 3 of the entry and the count at bytes 4 to 7.
	 */
	int getCurrentType() {
		return this.reader.readShort(this.entries, this.currentIndex * 12 + 2);
	}

	int getCurrentCount() {
		return this.reader.readInt(this.entries, this.currentIndex * 12 + 4);
	}

	public int readLong() {
		return this.reader.readInt(this.entries, this.currentIndex * 12 + 8);
	}

	public float readRational() {
		byte[] bytes = new byte[8];
		// For a RATIONAL, the value field holds the file offset of two 32-bit integers, numerator
		// then denominator. 300 over 1 gives 300.0, and a zero denominator returns 0 instead of
		// dividing.
		this.readBytes(this.readLong(), bytes, 0, 8);
		int denominator = this.reader.readInt(bytes, 4);
		if(denominator == 0) {
			return 0.0F;
		} else {
			int numerator = this.reader.readInt(bytes, 0);
			return numerator == 0?0.0F:(float)numerator / (float)denominator;
		}
	}

	int[] readIntArray() {
		// Uses the same type rule as readShortOrLong, applied to every value in the entry.
		return this.getCurrentType() == 3?this.readShortArray():this.readLongArray();
	}

	void readBytes(int position, byte[] buffer, int bufferOffset, int length) {
		this.reader.readBytes(position, buffer, bufferOffset, length);
	}

	public int[] readShortArray() {
		int guard = TiffCodecBase.loopGuard;
		int count = this.getCurrentCount();
		int[] values = new int[count];
		// up to two shorts are stored inline in the entry
		if(count <= 2) {
			values[0] = this.readShort();
			if(count != 2) {
				return values;
			}

			// The second inline short is at bytes 10 to 11 of the entry.
			values[1] = this.reader.readShort(this.entries, this.currentIndex * 12 + 10);
			if(guard == 0) {
				return values;
			}
		}

		// With more than two values, the value field is instead the file offset of count × 2
		// bytes.
		byte[] bytes = this.reader.readBytes(this.readLong(), count * 2);

		for(int index = 0; index < count; ++index) {
			values[index] = this.reader.readShort(bytes, index * 2);
			if(guard != 0) {
				break;
			}
		}

		return values;
	}

	// Reads a 16-bit color map (all red, then green, then blue values) as interleaved 8-bit RGB.
	byte[] readRgbBytes() {
		int count = this.getCurrentCount();
		int redIndex = 0;
		// The map stores all red values, then all green, then all blue, each 16-bit. With count
		// 768 (256 per channel), green starts at raw byte 512 and blue at byte 1024.
		int greenIndex = count / 3 * 2;
		int blueIndex = greenIndex * 2;
		// take the high byte of each 16-bit value
		if(this.reader instanceof LittleEndianTiffReader) {
			// In little-endian order the high byte comes second in each pair, so every index moves
			// one byte ahead.
			++redIndex;
			++greenIndex;
			++blueIndex;
		}

		byte[] result = new byte[count];
		byte[] raw = this.reader.readBytes(this.readLong(), count * 2);
		int position = 0;

		// Each pass writes one RGB triple and advances every channel by one 16-bit value; result
		// gets one byte per map value.
		while(position < count) {
			result[position++] = raw[redIndex];
			result[position++] = raw[greenIndex];
			result[position++] = raw[blueIndex];
			redIndex += 2;
			greenIndex += 2;
			blueIndex += 2;
			if(TiffCodecBase.loopGuard != 0) {
				break;
			}
		}

		return result;
	}

	int[] readLongArray() {
		int guard = TiffCodecBase.loopGuard;
		int count = this.getCurrentCount();
		int[] values = new int[count];
		// a single long is stored inline in the entry
		if(count == 1) {
			values[0] = this.readLong();
			if(guard == 0) {
				return values;
			}
		}

		// With more than one value, the value field is the file offset of count × 4 bytes.
		byte[] bytes = this.reader.readBytes(this.readLong(), count * 4);

		for(int index = 0; index < count; ++index) {
			values[index] = this.reader.readInt(bytes, index * 4);
			if(guard != 0) {
				break;
			}
		}

		return values;
	}
}
