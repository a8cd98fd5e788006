/*
 * Reads one feature record as a four-character tag and an offset, relative to parentOffset, that
 * is parsed right away into a FeatureTable.
 */
package com.dravomex.dynamicpdf.text;

class FeatureRecord
{
	String tag;
	FeatureTable featureTable;

	FeatureRecord(int offset, int parentOffset, FontData reader)
	{
		int i = offset;
		// Each of the four bytes becomes one char, so the tag is exactly four chars long.
		tag = new String( new char[] { (char) reader.readByte(i++),
				(char) reader.readByte(i++), (char) reader.readByte(i++),
				(char) reader.readByte(i++) } );
		int tableOffset = parentOffset + reader.readUShort(i);
		featureTable = new FeatureTable(tableOffset, reader);
	}

	String getTag()
	{
		return tag;
	}

	FeatureTable getFeatureTable()
	{
		return featureTable;
	}
}
