/*
 * Parses a language-system block: a 16-bit offset to a required feature, relative to the block
 * start, then a feature count and that many 6-byte feature records from offset + 4.
 */
package com.dravomex.dynamicpdf.text;

class LangSysTable

{

	FeatureTable requiredFeature;

	FeatureRecord[] featureRecords;

	LangSysTable(int offset, FontData data)

	{
		int featureFileOffset = data.readUShort(offset + 2);
		int requiredFeatureOffset = data.readUShort(offset);
		// A zero offset means no required feature, leaving requiredFeature null.
		if (requiredFeatureOffset > 0) 

		{
			requiredFeature = new FeatureTable(offset + requiredFeatureOffset,
					data);
		}

		int featureCount = featureFileOffset;
		featureRecords = new FeatureRecord[featureCount];
		readFeatureRecords(offset + 4, offset, data);
	}

	private void readFeatureRecords(int off, int origin, FontData data)

	{
		for (int x = 0; x < featureRecords.length; x++)

		{
			featureRecords[x] = new FeatureRecord(off + 6 * x, origin, data);
		}

	}

	FeatureTable getRequiredFeature()

	{
		return requiredFeature;
	}

	FeatureRecord[] getFeatureRecords()

	{
		return featureRecords;
	}

}
