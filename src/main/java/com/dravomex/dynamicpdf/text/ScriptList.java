/*
 * Parses a counted list of script tables, resolving each 2-byte entry as an offset from the list
 * start. It passes langSysObjCount on to each table.
 */
package com.dravomex.dynamicpdf.text;

class ScriptList
{
	ScriptTable[] scripts;

	ScriptList(int offset, LayoutTable table, int langSysObjCount)
	{
		int i = offset;
		int scriptCount = table.readUShort(offset);
		offset += 2;
		scripts = new ScriptTable[scriptCount];
		for (int index = 0; index < scriptCount; index++)
		{
			// Despite its name, the value is used as an offset added to the list start i, and the
			// cursor steps 2 bytes per script.
			int langSysCount = table.readUShort(offset);
			offset += 2;
			ScriptTable child = new ScriptTable(i + langSysCount, table, langSysObjCount);
			scripts[index] = child;
		}
	}

	ScriptTable[] getScripts()
	{
		return scripts;
	}
}
