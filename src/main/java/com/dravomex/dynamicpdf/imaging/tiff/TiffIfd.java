/*
 * Parses one TIFF image file directory: a 2-byte entry count, then 12-byte entries of tag, type,
 * count and a 4-byte value or offset, then the offset of the next directory. The entry block is
 * loaded once, and a cursor (currentIndex/currentTag) walks it: moveTo scans forward and
 * moveBackTo scans backward while tags are ascending, and a tag-to-index table replaces the scan
 * when they are not. Value readers such as readShort, readLongArray or readRational act on the
 * entry under the cursor, so a move must come first. Byte order comes from the TiffReader
 * supplied.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.util.Hashtable;

public class TiffIfd
{
	private TiffReader reader;
	private byte[] entryData = null;
	private int entryCount;
	private int currentIndex;
	private int currentTag;
	private int nextIfdOffset;
	private int ifdOffset;
	/**
	 * Null while entries are in ascending tag order; otherwise it maps each tag to its entry
	 * index, and moveTo/moveBackTo use it instead of scanning.
	 */
	private Hashtable tagIndex = null;

	public TiffIfd(TiffReader reader, int offset)
	{
		this.ifdOffset = offset;
		this.reader = reader;
		this.entryCount = reader.readShort(offset);
		this.entryData = reader.readByteArray(offset+2, entryCount * 12);
		// resetCursor must run first, because checkTagOrder starts its comparison from the first
		// entry's tag held in currentTag.
		resetCursor();
		checkTagOrder();
		// 254 is the NewSubfileType tag
		if(moveTo(254))
			nextIfdOffset = readLong();
		else
			nextIfdOffset = 0;
	}

	void checkTagOrder()
	{
		int last = currentTag;
		for(int i = 1; i < entryCount; ++i)
		{
			int t = reader.readShort(entryData, i * 12);
			// Only a strictly smaller tag counts, so equal neighbours keep the linear scan:
			// 256,257,257 stays unindexed, while 256,259,257 builds the table.
			if(t < last)
			{
				buildTagIndex();
				return;
			}
			last = t;
		}
	}

	void buildTagIndex()
	{
		tagIndex = new Hashtable(entryCount);
		for(int i = 0; i < entryCount; ++i)
		{
			int t = reader.readShort(entryData, i * 12);
			// With duplicate tags, the later entry overwrites the earlier one.
			tagIndex.put(new Integer(t), new Integer(i));
		}
	}

	public TiffIfd getNextSubFile()
	{
		// The 4-byte next-directory offset sits right after the entries; for 10 entries at offset
		// 8 it is read at 8 + 2 + 120 = 130.
		int next = reader.readLong(ifdOffset + 2 + entryCount * 12);
		// A zero or negative offset, or a directory with no entries, ends the chain with null.
		if(next > 0 && reader.readShort(next) > 0)
			return new TiffIfd(reader, next);
		return null;
	}

	int getCurrentTag()
	{
		return currentTag;
	}

	int getNextIfdOffset()
	{
		return nextIfdOffset;
	}

	private void resetCursor()
	{
		currentIndex = 0;
		currentTag = reader.readShort(entryData, 0);
	}

	boolean seekToTag(int tag)
	{
		// Direct lookup; only reached once tagIndex has been built.
		Integer i = (Integer)tagIndex.get(new Integer(tag));
		if(i == null)
			return false;
		currentIndex = i.intValue();
		currentTag = tag;
		return true;
	}

	public boolean moveTo(int tag)
	{
		if(tagIndex != null)
			return seekToTag(tag);
		// This forward-only scan relies on ascending tags and stops at the first tag at or above
		// the target, or at the last entry. With tags 256,257,259, moveTo(258) stops on 259 and
		// returns false, and a later request for a lower tag needs moveBackTo.
		while(currentTag < tag && currentIndex < entryCount - 1)
		{
			++currentIndex;
			currentTag = reader.readShort(entryData, currentIndex * 12);
		}
		return currentTag == tag;
	}

	public boolean moveBackTo(int tag)
	{
		if(tagIndex != null)
			return seekToTag(tag);
		while(currentTag > tag && currentIndex > 0)
		{
			--currentIndex;
			currentTag = reader.readShort(entryData, currentIndex * 12);
		}
		return currentTag == tag;
	}

	public int readShort()
	{
		// The value field starts at entry offset 8, and a SHORT value sits in its first two bytes.
		return reader.readShort(entryData, currentIndex * 12 + 8);
	}

	public int readShortOrLong()
	{
		// Type 3 reads two bytes; every other type, not only LONG, is read as four.
		if(getType() == TiffFieldType.SHORT)
			return readShort();
		else
			return readLong();
	}

	int getType()
	{
		return reader.readShort(entryData, currentIndex * 12 + 2);
	}

	int getCount()
	{
		return reader.readLong(entryData, currentIndex * 12 + 4);
	}

	private int getCheckedCount(int size)
	{
		int count = getCount();
		// Rejects counts whose values could not fit in the file: with a 1000-byte file and size 4,
		// the limit is 250.
		if(count < 0 || count > getFileLength() / size)
			throw new IllegalArgumentException("Invalid TIFF tag count.");
		return count;
	}

	public int readLong()
	{
		return reader.readLong(entryData, currentIndex * 12 + 8);
	}


	public float readRational()
	{
		byte[] data = new byte[8];
		// The value field holds the offset of 8 bytes, a 4-byte numerator then a 4-byte
		// denominator; 72 and 1 give 72.0, and a zero denominator yields 0 without dividing.
		readBytesAt(readLong(), data, 0, 8);
		int den = reader.readLong(data, 4);
		if(den == 0)
			return 0f;
		int num = reader.readLong(data, 0);
		if(num == 0)
			return 0f;
		return (float)num / den;
	}

	int[] readIntArray()
	{
		if(getType() == TiffFieldType.SHORT)
			return readShortArray();
		else
			return readLongArray();
	}

	void readBytesAt(int offset, byte[] dest, int destOffset, int count)
	{
		reader.readBytesAt(offset, dest, destOffset, count);
	}


	public int[] readShortArray()
	{
		int count = getCheckedCount(2);
		int[] results = new int[count];
		// Up to two shorts fit inline in the 4-byte value field, at entry offsets 8 and 10; larger
		// counts use the field as a file offset.
		if(count <= 2)
		{
			results[0] = readShort();
			if(count == 2)
				results[1] = reader.readShort(entryData, currentIndex * 12 + 10);
			return results;
		}

		byte[] data = reader.readByteArray(readLong(), count * 2);
		for(int i = 0; i < count; ++i)
		{
			results[i] = reader.readShort(data, i * 2);
		}
		return results;
	}

	byte[] readByteValues()
	{
		int count = getCheckedCount(1);
		return reader.readByteArray(readLong(), count);
	}

	byte[] readInterleavedBytes()
	{
		int count = getCheckedCount(2);
		int index1 = 0;
		// The count values form three equal planes of 16-bit values, and index2 and index3 are the
		// byte offsets of the second and third planes; count 6 gives 4 and 8.
		int index2 = (count / 3) * 2;
		int index3 = index2 * 2;
		// Only the high byte of each 16-bit value is kept, and in little-endian data it comes
		// second, so every index moves forward one byte.
		if(reader instanceof LittleEndianTiffReader)
		{
			index1++;
			index2++;
			index3++;
		}
		byte[] results = new byte[count];
		byte[] data = reader.readByteArray(readLong(), count * 2);
		int worder = 0;
		// Interleaves the planes: for big-endian data with count 6 the output is data[0], data[4],
		// data[8], data[2], data[6], data[10].
		while(worder < count)
		{
			results[worder++] = data[index1];
			results[worder++] = data[index2];
			results[worder++] = data[index3];
			index1 += 2;
			index2 += 2;
			index3 += 2;
		}
		return results;
	}

	int[] readLongArray()
	{
		int count = getCheckedCount(4);
		int[] results = new int[count];
		// A single long fills the value field itself; otherwise the field is an offset to count*4
		// bytes.
		if(count == 1)
		{
			results[0] = readLong();
			return results;
		}

		byte[] data = reader.readByteArray(readLong(), count * 4);
		for(int i = 0; i < count; ++i)
		{
			results[i] = reader.readLong(data, i * 4);
		}
		return results;
	}

	int getFileLength()
	{
		return this.reader.getFile().length();
	}

	int findTagPairValue(int ifdOffset)
	{
		int result = 0;
		// Reads the raw bytes of the directory at the given offset, not the loaded entries, so the
		// reader's byte order is not used here.
		int entries = reader.readShort(ifdOffset);
		byte[] data = reader.readByteArray(ifdOffset + 2, entries * 12);
		for(int i = 0; i < data.length; i+=12)
		{
			// Tag 0xA001 appears as bytes 01 A0 in little-endian order and A0 01 in big-endian
			// order. Each match reads the value in its matching order, and 0 is returned when
			// neither appears.
			if(toUnsigned(data[i]) == 0x01)
			{
				if(toUnsigned(data[i + 1]) == 0xA0)
				{
					result = toUnsigned(data[i + 8]) | (toUnsigned(data[i + 9]) << 8);
					return result;
				}
			}
			if(toUnsigned(data[i]) == 0xA0)
			{
				if(toUnsigned(data[i + 1]) == 0x01)
				{
					result = (toUnsigned(data[i + 8]) << 8) | toUnsigned(data[i + 9]);
					return result;
				}
			}
		}
		return result;
	}

	private int toUnsigned(byte b)
	{
		int i = b;
		if(i < 0)
			i = 256+i;
		return i;
	}
}
