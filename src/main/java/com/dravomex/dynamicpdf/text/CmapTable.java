package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.ArrayList;
import java.util.Iterator;

public class CmapTable extends FontData
{
	private char[] unicodeMap = new char[65536];
	private char[] codeMap;
	private Boolean[] mappedFlags;
	private int tableVersion;	// (1 word)
	private int subtableType = 0;
	private static byte[] emptyBytes = new byte[] {};

	private static final String[] messages;

	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int nCount = 0;
		String packed = "";
		int nPackedLength = packed.length();
		char nSegmentLength = '4';
		int nPos = -1;
		// the packed text holds length-prefixed encoded segments
		while (!packed.isEmpty())
		{
			nPos++;
			decoded[nCount++] = toXorChars2(86, toXorChars(packed.substring(nPos, nPos + nSegmentLength)));
			if ((nPos += nSegmentLength) >= nPackedLength)
				break;
			nSegmentLength = packed.charAt(nPos);
		}
		messages = decoded;
	}

	public CmapTable (int pnMaxGlyphId, RandomAccessSource objReader, byte[] pobjData, int pnInputOffset, byte[] pobjInputData)
	{
		super(objReader, pobjData, pnInputOffset);
		if (pnInputOffset == -1)
			setData(pobjInputData);
		
		codeMap = new char[pnMaxGlyphId];
		mappedFlags = new Boolean[pnMaxGlyphId];

		int nTtUnicode = -1;
		int nTtSymbol = -1;
		int nMacRoman = -1;
		tableVersion = readUShort(0);
		int nSubtableCount = readUShort( 2);
		 
		int nOffset;
		ArrayList objTtUnicodeOffsets = new ArrayList();
		ArrayList objTtSymbolOffsets = new ArrayList();
		for (int nIndex = 0; nIndex < nSubtableCount; nIndex++)
		{
			int n1 = readUShort( 4 + (nIndex * 8));
			if (n1 == 3)
				objTtUnicodeOffsets.add(nIndex);
			else if (readUShort( 4 + (nIndex * 8)) == 1)
				objTtSymbolOffsets.add(nIndex);
		}

		for (Iterator it = objTtSymbolOffsets.iterator(); it.hasNext(); )
		{
			int index = (int)it.next();
			if (readUShort( 6 + (index * 8)) == 0)
			{
				nOffset = readULong( 8 + (index * 8));
				nMacRoman = nOffset;
				int nFormat  = readUShort( nOffset);
				 /*
				  * Macintosh Roman
				  */
				 if (readUShort( nOffset) == 0)
				 {
					readFormat0( nOffset);
					continue;
				 }
				 if (nFormat == 6)
				 {
					 readFormat6( nOffset);
				 }
			}
		}

		int nPreferredTable = -1;

		for (Iterator it = objTtUnicodeOffsets.iterator(); it.hasNext(); )
		{
			int index = (int)it.next();
			 /*
			  * Microsoft Unicode
			  */
			int n2 = readUShort( 6 + (index * 8));
			 if (n2 == 1)
			 {
			     subtableType = n2;
			     nTtUnicode = readULong( 8 + (index * 8));
				 break;
			 }
			 else if (n2 == 0)
			 {
				 nTtSymbol = readULong( 8 + (index * 8));
			     continue;
			 }
		}
		
		nPreferredTable = (nTtSymbol >= 0) ? nTtSymbol : nPreferredTable;
		nPreferredTable = (nTtUnicode > 0) ? nTtUnicode : nPreferredTable;

		if (nPreferredTable < 0)
		{
			if (nMacRoman < 0)
				throw new GeneratorException(messages[1]);
		}
		else // if subtables are valid...
		{
			if (nPreferredTable > 0)
				 readFormat4(nPreferredTable);
		}
	}

	CmapTable (int pnMaxGlyphId, RandomAccessSource objReader, byte[] pobjData, int pnInputOffset)
	{
		super(objReader, pobjData, pnInputOffset);

		codeMap = new char[pnMaxGlyphId];
	    String name = getCachedName();

		mappedFlags = new Boolean[pnMaxGlyphId];

		int nTtUnicode = -1;
		int nTtSymbol = -1;
		int nMacRoman = -1;
		tableVersion = readUShort(0);
		int nSubtableCount = readUShort( 2);
		int nOffset;
		ArrayList objTtUnicodeOffsets = new ArrayList();
		ArrayList objTtSymbolOffsets = new ArrayList();
		
		for(int nIndex = 0; nIndex < nSubtableCount; ++nIndex)
		{
			Integer n = new Integer(nIndex);
			if (readUShort( 4 + (nIndex * 8)) == 3)
			{
				objTtUnicodeOffsets.add(n);
				if (name != null)
					continue;
			}
			if (readUShort( 4 + (nIndex * 8)) == 1)
			{
				objTtSymbolOffsets.add(n);
			}
			if (name == null)
				break;
		}
		
		for(int nIndex = 0; nIndex < objTtSymbolOffsets.size(); ++nIndex)
		{
			int n = (int)objTtSymbolOffsets.get(nIndex);
			if (readUShort( 6 + (n * 8)) == 0)
			{
				nOffset = readULong( 8 + (n * 8));
				nMacRoman = nOffset;
				int nFormat  = readUShort( nOffset);
				 /*
				  * Macintosh Roman
				  */
				 if (readUShort( nOffset) == 0)
				 {
					readFormat0( nOffset);

					if (name != null)
						continue;
				 }
				 if (nFormat == 6)
				 {
					 readFormat6( nOffset);
				 }
			}
			if (name == null)
				break;
		}

		int nPreferredTable = -1;


		for (int oIndex = 0; oIndex < objTtUnicodeOffsets.size(); ++oIndex)
		 {
			int n = (int)objTtUnicodeOffsets.get(oIndex);
			 /*
			  * Microsoft Unicode
			  */
			int n2 = readUShort( 6 + (n * 8));
			 if (n2 == 1)
			 {
			     nTtUnicode = readULong( 8 + (n * 8));
				 if (name == null) ;
				 else
					 break;
			 }
			 if (n2 == 0)
			 {
				 nTtSymbol = readULong( 8 + (n * 8));
			 }
			 if (name == null)
				 break;
		 }
		
		nPreferredTable = (nTtSymbol >= 0) ? nTtSymbol : nPreferredTable;			
		nPreferredTable = (nTtUnicode > 0) ? nTtUnicode : nPreferredTable;

		if (nPreferredTable < 0)
		{
			if (nMacRoman < 0)
			{
				throw new GeneratorException(messages[1]);
			}
		}
		else // if subtables are valid...
		{
			if (nPreferredTable > 0)
				readFormat4( nPreferredTable);
		}
	}

	CmapTable (int pnMaxGlyphId, BigEndianTiffReader objReader, byte[] pobjData, int pnInputOffset)
	{
		super(objReader, pobjData, pnInputOffset);

		codeMap = new char[pnMaxGlyphId];
		mappedFlags = new Boolean[pnMaxGlyphId];

		int nTtUnicode = -1;
		int nTtSymbol = -1;
		int nMacRoman = -1;
		int nSubtableCount = readUShort(2);
		int index = 0;
		int nOffset;
		ArrayList objTtUnicodeOffsets = new ArrayList();
	    String name = getCachedName();
		ArrayList objTtSymbolOffsets = new ArrayList();
		
		for (index = 0; index < nSubtableCount; index++)
		{
		    if (readUShort(4 + (index * 8)) == 3)
		    {
				objTtUnicodeOffsets.add(index);
				if (name != null)
					continue;
		    }
		    if (readUShort(4 + (index * 8)) == 1)
		    {
				objTtSymbolOffsets.add(index);
		    }
		    if (name == null)
				break;
		}

		for (Iterator it = objTtSymbolOffsets.iterator(); it.hasNext(); )
	    {
			int n = (int)it.next(); 
			if (readUShort(6 + (n * 8)) == 0)
		    {
				nOffset = readULong(8 + (n * 8));
				nMacRoman = nOffset;
				int nFormat  = readUShort(nOffset);
				 /*
				  * Macintosh Roman
				  */
				if (readUShort(nOffset) == 0)
				 {
					readFormat0( nOffset);

					if (name != null)
						continue;
				 }
				if (nFormat == 6)
				 {
					readFormat6( nOffset);
				}
		    }
	        if (name == null)
				break;
		}

		int nPreferredTable = -1;

		for (Iterator it = objTtUnicodeOffsets.iterator(); it.hasNext(); )
	    {
			int index2 = (int)it.next();
			if (readUShort(6 + (index2 * 8)) == 1)
			{
				nTtUnicode = readULong(8 + (index2 * 8));
				if (name == null) ;
				else
					break;
			}
			if (readUShort(6 + (index2 * 8)) == 0)
				nTtSymbol = readULong(8 + (index2 * 8));
			if (name == null)
				break;
		}
		nPreferredTable = (nTtSymbol >= 0) ? nTtSymbol : nPreferredTable;			
		nPreferredTable = (nTtUnicode > 0) ? nTtUnicode : nPreferredTable;

		if (nPreferredTable < 0)
		{
			if (nMacRoman < 0)
			{
				throw new GeneratorException(messages[1]);
			}
		}
		else // if subtables are valid...
		{
			if (nPreferredTable > 0)
				readFormat4(nPreferredTable);
	    }
	}

	
	CmapTable (int pnMaxGlyphId, RandomAccessSource objReader, byte[] pobjData, int pnInputOffset, int pnDataLength)
	{
		super(objReader, pobjData, pnInputOffset, pnDataLength);
		codeMap = new char[pnMaxGlyphId];
		mappedFlags = new Boolean[pnMaxGlyphId];

		int nTtUnicode = -1;
		int nTtSymbol = -1;
		int nMacRoman = -1;
		int nSubtableCount = readUShort( 2);
		int nOffset;
		ArrayList objTtUnicodeOffsets = new ArrayList();
		ArrayList objTtSymbolOffsets = new ArrayList();
	    String name = getCachedName();
		
		for (int nIndex = 0; nIndex < nSubtableCount; nIndex++)
		 {
			 if (readUShort( 4 + (nIndex * 8)) == 3)
			 {
				 objTtUnicodeOffsets.add(nIndex);
				if (name != null)
					continue;
			 }
			 if (readUShort( 4 + (nIndex * 8)) == 1)
			 {
				 objTtSymbolOffsets.add(nIndex);
			 }
			 if (name == null)
				break;
		 }

		for (Iterator it = objTtSymbolOffsets.iterator(); it.hasNext(); )
		{
			int n = (int)it.next();
			if (readUShort( 6 + (n * 8)) == 0)
			 {
				nOffset = readULong( 8 + (n * 8));
				nMacRoman = nOffset;
				int nFormat  = readUShort( nOffset);
				 /*
				  * Macintosh Roman
				  */
				 if (readUShort( nOffset) == 0)
				 {
					readFormat0( nOffset);

					if (name != null)
						continue;
				 }
				 if (nFormat == 6)
				 {
					 readFormat6( nOffset);
				 }
			 }
			 if (name == null)
			    break;
		 }

		int nPreferredTable = -1;

		for (Iterator it = objTtUnicodeOffsets.iterator(); it.hasNext(); )
		{
			int index = (int)it.next();
			 /*
			  * Microsoft Unicode
			  */
			 if (readUShort( 6 + (index * 8)) == 1)
			 {
				subtableType = 1;
			     nTtUnicode = readULong( 8 + (index * 8));
				 if (name == null) ;
				 else
					 break;
			 }
			 if (readUShort( 6 + (index * 8)) == 0)
			 {
				 nTtSymbol = readULong( 8 + (index * 8));
			 }
			 if (name == null)
				 break;
		 }
		
		nPreferredTable = (nTtSymbol >= 0) ? nTtSymbol : nPreferredTable;			
		nPreferredTable = (nTtUnicode > 0) ? nTtUnicode : nPreferredTable;			

		if (nPreferredTable < 0)
		{
			if (nMacRoman < 0)
			{
				throw new GeneratorException(messages[0]);
			}
		}
		else // if subtables are valid...
		{
			if (nPreferredTable > 0)
				readFormat4( nPreferredTable);
		}
	}


	private void readFormat6( int pnOffset)
	{
		int n = readUShort( pnOffset + 4);
		if (n == 0)
		{
			int nFirstCode    = readUShort( pnOffset + 6);
			int nEntryCount   = readUShort( pnOffset + 8);

			int nBase = pnOffset + 10;
			for (int nLoop = 0; nLoop < nEntryCount; nLoop++)
			{
				int nGlyphId = readUShort( nBase);
				nBase += 2;
				addMapping( (char)(nFirstCode + nLoop), (char)nGlyphId);
			}
		}
	}

	private void readFormat0( int pnOffset)
	{
		for (int nCode = 0; nCode < 256; nCode++)
			addMapping( (char)nCode, (char)readByte( pnOffset + 6 + nCode));
	}

	private void readFormat4( int pnOffset)
	{
	    int nSegCountX2 = readUShort( pnOffset + 6);

	    int nBaseOffsetEnd = pnOffset + 14;
	    int nBaseOffsetStart = pnOffset + 16 + (nSegCountX2);
	    int nBaseOffsetDelta = pnOffset + 16 + (nSegCountX2 * 2);
	    int nBaseOffsetGi = pnOffset + 16 + (nSegCountX2 * 3);

	    for (int nLoop = 0; nLoop < nSegCountX2; nLoop+=2)
	    {
	        int nFirstCode = readUShort( nBaseOffsetStart + nLoop);
	        int nLastCode = readUShort( nBaseOffsetEnd + nLoop);
	        int nDelta = readUShort( nBaseOffsetDelta + nLoop);
	        int nRangeOffset = readUShort( nBaseOffsetGi + nLoop);
	        if (nRangeOffset == 0)
	        {
	            for (int nCode = nFirstCode; nCode <= nLastCode; nCode++)
	            {
					addReverseMapping( (char)nCode, (char)((nCode - (65536 - nDelta))));
	            }
	        }
	        else
	        {
	        	if (nFirstCode > 65534)
	        		break;
	        	
			    for (int nCode = nFirstCode; nCode <= nLastCode; nCode++)
			    {
					int nGlyphIndex = readUShort( ((nCode - nFirstCode) * 2) + nBaseOffsetGi + nLoop + nRangeOffset);
					addReverseMapping( (char)nCode, (char)nGlyphIndex);
			    }
	        }
	    }
	}

	/**
	 * Adds the specified character to glyph id mapping.  The mapping is
	 * split into two pieces.  First the unicode map is updated which
	 * indicates the glyphId associated with the specific unicode character.
	 * Then the glyph id to unicode character mapping is updated.  Note that
	 * the glyph id to unicode map is only updated the first time a glyph id
	 * is encountered (multiple unicode characters can map to the same glyph id
	 * in which case the first unicode character mapped to the glyph id will be
	 * used).
	 * @param pnCode Specifies the unicode character
	 * @param pnGlyphId Specifies the glyph Id
	 */
	private void addReverseMapping (char pnCode, char pnGlyphId)
	{
		unicodeMap[pnCode] = pnGlyphId;
		if (pnGlyphId > 0 && pnGlyphId < '\uffff' && pnGlyphId < codeMap.length && pnGlyphId < mappedFlags.length)
		{
			if (mappedFlags[pnGlyphId] == null)
			{
				mappedFlags[pnGlyphId] = new Boolean(true);
				codeMap[pnGlyphId] = pnCode;
			}
		}
	}

	/**
	 * Adds the specified character to glyph id mapping.  The mapping is
	 * split into two pieces.  First the unicode map is updated which
	 * indicates the glyphId associated with the specific unicode character.
	 * Then the glyph id to unicode character mapping is updated.  Note that
	 * the glyph id to unicode map is always updated, therefore if multiple
	 * unicode characters map to the same glyph id value the end result will
	 * be the last unicode character mapped.
	 * @param pnCode Specifies the unicode character
	 * @param pnGlyphId Specifies the glyph Id
	 */
	private void addMapping (char pnCode, char pnGlyphId)
	{
		unicodeMap[pnCode] = pnGlyphId;
		if (pnGlyphId > 0 && pnGlyphId < '\uffff' && pnGlyphId < codeMap.length)
		{
			codeMap[pnGlyphId] = pnCode;
		}
	}

	public int getSubtableType()
	{
		return subtableType;
	}
	
	public char[] getUnicodeMap()
	{
			return unicodeMap;
	}

	public char[] getCodeMap()
	{
			return codeMap;
	}

	public void draw(FontFileStream pobjStream, int pnTag)
	{
		pobjStream.setNextWord();
		pobjStream.writeRecord(pnTag, getData().length, emptyBytes);
		pobjStream.write(getData());
	}

	
		private static char[] toXorChars (String s) {
			char pnSeed = (char)0x3D;
			char[] c = s.toCharArray();
			if (c.length == 1) {
				c[0] ^= pnSeed;
			}
			return c;
		}
		private static String toXorChars2 (int nSwitch, char[] c) {
			int len = c.length;
			for (int i = 0; i < len; i++) {
				switch (i % 7) {
					case 0:
						c[i] ^= (((char)nSwitch) ^ '\u0010');
						break;
					case 1:
						c[i] ^= (((char)nSwitch) ^ '6');
						break;
					case 2:
						c[i] ^= (((char)nSwitch) ^ ' ');
						break;
					case 3:
						c[i] ^= (((char)nSwitch) ^ '\u000F');
						break;
					case 4:
						c[i] ^= (((char)nSwitch) ^ 'k');
						break;
					case 5:
						c[i] ^= (((char)nSwitch) ^ '\u0037');
						break;
					case 6:
						c[i] ^= (((char)nSwitch) ^ '=');
						break;
				}
			}
			return new String(c).intern();
		}
}
