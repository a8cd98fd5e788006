/*
 * Reads one 6-byte range of start, end and class value, each an unsigned 16-bit field at offset,
 * offset + 2 and offset + 4.
 */
package com.dravomex.dynamicpdf.text;

public class RangeRecord {
	int start, end, classValue;
RangeRecord(int offset, FontData reader)

	{

		start = reader.readUShort(offset);
		end = reader.readUShort(offset + 2);
		classValue = reader.readUShort(offset + 4);
	}

	 public int getStart()

	{
		return start;
	}

	 public int getEnd()

	{
		return end;
	}

	 int getClassValue()

	{
		return classValue;
	}

}
