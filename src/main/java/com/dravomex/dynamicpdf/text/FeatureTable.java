/*
 * Parses a feature table: a parameter value followed by a counted list of ushort lookup indices.
 */
package com.dravomex.dynamicpdf.text;

class FeatureTable
{
	int featureParams;
	int[] lookupIndices;

	FeatureTable(int i, FontData reader)
	{
		// Skips the first two bytes, so featureParams is read at +2, the count at +4 and the
		// indices from +6.
		i += 2;
		featureParams = reader.readUShort(i);
		i += 2;
		int lookupIndexCount = reader.readUShort(i);
		i += 2;
		lookupIndices = new int[lookupIndexCount];
		for (int index = 0; index < lookupIndexCount; index++)
		{
			lookupIndices[index] = reader.readUShort(i);
			i += 2;
		}
	}

	int getFeatureParams()
	{
		return featureParams;
	}

	int[] getLookupIndices()
	{
		return lookupIndices;
	}
}
