/*
 * Reads one script record: a 4-byte tag and a 16-bit offset, relative to the script list start, to
 * its language-system block, which the constructor parses at once.
 */
package com.dravomex.dynamicpdf.text;

public class ScriptRecord {
	private ScriptTag scriptTag = ScriptTag.HB_SCRIPT_UNKNOWN;

	int baseOffset;

	int pos;

	FontData reader;

	ScriptTag getScriptTag()

	{
		return scriptTag;
	}

	void setScriptTag(ScriptTag value)

	{
		scriptTag = value;
	}

	LangSysTable langSys;

	ScriptRecord(int offset, int baseOffset, FontData reader)

	{
		this.baseOffset = baseOffset;
		this.reader = reader;
		this.pos = offset;
		// Bytes combine big-endian, so 0x61 0x62 0x63 0x64 gives 0x61626364, and pos is left on
		// the offset field that loadLangSys reads again.
		scriptTag = new ScriptTag(reader.readByte(this.pos++) << 24
				| reader.readByte(this.pos++) << 16
				| reader.readByte(this.pos++) << 8 | reader.readByte(this.pos++));
		int langsysOff = this.baseOffset + reader.readUShort(this.pos);
		langSys = new LangSysTable(langsysOff, reader);
	}

	LangSysTable getLangSys()

	{
		if (langSys == null)
			loadLangSys();
		return langSys;
	}

	void loadLangSys()

	{
		int langsysOff = baseOffset + reader.readUShort(pos);
		langSys = new LangSysTable(langsysOff, reader);
	}

}
