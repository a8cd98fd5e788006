/*
 * Parses a counted array of fixed-size records, each given its own start and the table start as
 * base for its offsets.
 */
package com.dravomex.dynamicpdf.text;

class ScriptTable
{
	SubtableArray[] langSysRecords;

	ScriptTable(int offset, LayoutTable parent, int langSysObjCount)
	{
		int i = offset;
		int langSysCount = parent.readUShort(offset);
		offset += 2;
		langSysRecords = new SubtableArray[langSysCount];
		for (int index = 0; index < langSysCount; index++)
		{
			SubtableArray pair = new SubtableArray(offset, parent, langSysObjCount, i);
			langSysRecords[index] = pair;
			// Each record is 2 * langSysObjCount bytes wide, so langSysObjCount sets the stride
			// between records.
			offset += 2 * langSysObjCount;
		}
	}

	SubtableArray[] getLangSysRecords()
	{
		return langSysRecords;
	}

}
