/*
 * Lists a layout table's script records, parsed on first use, and finds the first wanted script
 * tag that has a record.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.IntHolder;

public class ScriptList2 {
	int offset;

	FontData data;

	ScriptList2(int offset, FontData data)

	{
		this.offset = offset;
		this.data = data;
	}

	ScriptRecord[] scriptRecords;

	void loadScriptRecords()

	{
		int off = offset;
		int src = data.readUShort(off);
		scriptRecords = new ScriptRecord[src];
		off += 2;
		// Records are 6 bytes each from offset + 2, and every one is built with the list start as
		// the base for its own offsets.
		readScriptRecords(off, this.offset, data);
	}

	void readScriptRecords(int off, int origin, FontData data)

	{
		for (int x = 0; x < scriptRecords.length; x++)

		{
			scriptRecords[x] = new ScriptRecord(off + 6 * x, origin, data);
		}

	}

	 public ScriptRecord[] getScriptRecords()

	{
		if (scriptRecords == null)
			loadScriptRecords();
		return scriptRecords;
	}

	 public boolean findScriptIndex(int[] tags,
			ScriptTag[] tagsFound, IntHolder ScriptIndex, int ScriptCount)

	{
      Enums[] enumsTemp___ = GlyphInfo.getEnumCache();
      Enums[] enumsTemp__ = enumsTemp___;
		// Tags are tried in array order and the first tag with any matching record wins, so
		// earlier tags take priority; the match is stored in tagsFound at ScriptCount and its
		// record index in ScriptIndex.
		for (int i = 0; i < tags.length; i++) 

		{
			for (int j = 0; j < getScriptRecords().length; j++)

			{
				if (getScriptRecords()[j].getScriptTag().getValue() == new ScriptTag(
						tags[i]).getValue())

				{
					// Script Tag Found
					tagsFound[ScriptCount] = new ScriptTag(
							tags[i]);
					ScriptIndex.value = j;
					return true;
				}
			if (enumsTemp__ == null)
				break;

		}

		if (enumsTemp__ == null)
			break;

	}

		// 0xFFFF in ScriptIndex marks that no tag matched.
		ScriptIndex.value = 0xFFFF;
		return false;
	}

}
