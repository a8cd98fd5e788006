/*
 * Writes the paged-text description block: the page size that the writer computes, followed by the
 * writer's total page count. Both are wrapped in markup fragments from a string table that the
 * static initializer fills the same way DublinCoreSchema does.
 */
package com.dravomex.dynamicpdf.xmp;

public class PagedTextSchema extends XmpSchema
{
	private static final String[] strings;
	
	@Override
	protected void draw(XmpWriter xmpWriter)
	{
		//@formatter:off
		xmpWriter.beginDescription(PagedTextSchema.strings[1],
				PagedTextSchema.strings[3],
				" ");
		xmpWriter.draw(PagedTextSchema.strings[2]);
		// computePageSize returns an object that draws itself into this same writer, between two
		// table fragments.
		xmpWriter.computePageSize().draw(xmpWriter);
		xmpWriter.draw(PagedTextSchema.strings[0]);
		// The page count is concatenated as a decimal number between two fragments.
		xmpWriter.draw(PagedTextSchema.strings[4] + 
				xmpWriter.getTotalPages() + 
				PagedTextSchema.strings[5]);
		xmpWriter.endDescription();
	}
	
	/**
	 * Single-character segments are XORed with 30; others pass through unchanged.
	 */
	private static char[] toXorChars(String charString)
	{
		char[] characters = charString.toCharArray();
		if (characters.length == 1)
		{
			characters[0] ^= 30;
		}
		return characters;
	}
	
	/**
	 * The mask is firstXorKey ^ a position key cycling every 7 characters. With firstXorKey 45 at
	 * i = 0, the mask is 45 ^ 115 = 94.
	 */
	private static String decryptString(int firstXorKey, char[] characters)
	{
		int count = characters.length;
		int i = 0;
		int xorKey = firstXorKey;
		while (count > i)
		{
			switch (i % 7)
			{
			case 0:
			{
				xorKey = 115;
				break;
			}
			case 1:
			{
				xorKey = 90;
				break;
			}
			case 2:
			{
				xorKey = 73;
				break;
			}
			case 3:
			{
				xorKey = 6;
				break;
			}
			case 4:
			{
				xorKey = 77;
				break;
			}
			case 5:
			{
				xorKey = 89;
				break;
			}
			default:
			{
				xorKey = 30;
				break;
			}
			}
			characters[i] = (char) (characters[i] ^ (firstXorKey ^ xorKey));
			i++;
		}
		return new String(characters).intern();
	}
	
	// Decodes the packed string table
	static
	{
		// Six slots; the second loop keeps filling from the index where the first loop stopped,
		// using key 18.
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char segmentLength = '\u0018';
		int offset = -1;
		while (!packed.isEmpty())
		{
			offset++;
			String value = decryptString(45, toXorChars(packed.substring(offset, offset + segmentLength)));
			decoded[index++] = value;
			if ((offset += segmentLength) >= packedLength)
			{
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		String secondPacked = "";
		int secondLength = "".length();
		char secondSegmentLength = '\u0011';
		int secondOffset = -1;
		while (!secondPacked.isEmpty())
		{
			secondOffset++;
			String value = decryptString(18, toXorChars(secondPacked.substring(secondOffset, secondOffset + secondSegmentLength)));
			decoded[index++] = value;
			if ((secondOffset += secondSegmentLength) >= secondLength)
			{
				break;
			}
			secondSegmentLength = secondPacked.charAt(secondOffset);
		}
		strings = decoded;
	}
}
