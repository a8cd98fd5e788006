package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

/**
 * Provided for PDF Merger internal use - do not use directly
 */
class PdfFontEncoding extends ByteDecoder
{		
	private boolean resolved = false;
	private boolean referenced = false;
	private CharacterMap customMap = null;
	private CMapParser2 referenceEncoding = null;
	private boolean useCustomMap = false;
	private String encodingName = null;
	private Font font = null;
	private SymbolEncoder predefinedEncoding = null;

	private static final String[] strings;

	static
	{
		String[] table = new String[10];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u0014';
		int position = -1;
		while (!packed.isEmpty())
		{
			position++;
			table[count++] = decryptString(80, toXorChars(packed.substring(position, position + chunk)));
			if((position += chunk) >= length)
				break;
			chunk = packed.charAt(position);
		}

		String packed2 = "";
		int length2 = "".length();
		char chunk2 = '\u000e';
		int position2 = -1;
		while (!packed2.isEmpty())
		{
			position2++;
			table[count++] = decryptString(122, toXorChars(packed2.substring(position2, position2 + chunk2)));
			if((position2 += chunk2) >= length2)
				break;
			chunk2 = packed2.charAt(position2);
		}

		strings = table;
	}
	
	/**
	 * Internal method - do not use directly
	 * @param source  input source
	 * @param entry   file entry to read
	 * @throws Exception
	 */
	void loadEncoding(InputSource2 source, ObjectEntry entry) throws Exception
	{
		String[] flag = PdfDocument.getStringTable();
		PdfDictionary dictionary = null;
		if(entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT)
			dictionary = (PdfDictionary) entry.getValue().resolve(source);

		ObjectEntry oe = dictionary.getFirstEntry();
		String nameString = null;
		boolean finished = false;
		while(oe != null)
		{
			try {
				PdfDictionary nested;
				switch(oe.getHeader().getNameHash())
				{
				case 42320626:
					if(oe.getHeader().getType() != PdfObjectType.NAMEOBJECT)
						break;
					nameString = oe.getHeader().getName();
					initialize();
					font = super.getFont();
					if(flag != null)
						break;
					// fall through

				case 95985731:
					if(oe.getValue().getType() == PdfObjectType.NAMEOBJECT)
					{
						encodingName = ((NameObject) oe.getValue()).getName();
						if(!encodingName.equals(getDefaultEncodingName())
							&& !encodingName.equals(getAlternateEncodingName()))
							break;
						resolved = true;
						finished = true;
						if(flag != null)
							break;
					}

					nested = (PdfDictionary) oe.getValue().resolve(source);

					// If dictionary specified handle changes to encoding
					if(nested == null)
						break;
					readDifferences(nested, source);
					if(flag != null)
						break;
					// fall through

				case 598973023:
					nested = (PdfDictionary) oe.getValue().resolve(source);

					// If dictionary specified handle changes to encoding
					if(nested == null)
						break;
					readDifferences(nested, source);
					if(flag != null)
						break;
					// fall through

				case 338928268:
					if(oe.getValue().getType() == PdfObjectType.REFERENCEOBJECT)
					{
						nested = (PdfDictionary) oe.getValue().resolve(source);
						referenced = true;
						resolved = false;
						referenceEncoding = new CMapParser2(((PdfStreamObject) nested).getDecodedBytes());
					}
					break;

				default:
					break;
				}
			}
			catch(Exception err2)
			{
				throw wrapException(err2);
			}

			if(finished)
				break;
			oe = oe.getNext();
			if(flag == null)
				break;
		}

		try {
			if(resolved)
				return;
			if(referenced)
				return;

			if(nameString.equals(strings[2]))
			{
				encodingName = strings[6];
				predefinedEncoding = new SymbolEncoder(nameString);
				if(flag != null)
					return;
			}

			if(nameString.equals(strings[9]))
			{
				encodingName = strings[0];
				predefinedEncoding = new SymbolEncoder(nameString);
			}
		}
		catch(Exception err2)
		{
			throw wrapException(err2);
		}
	}

	@Override
	String decodeText(StyleProperties value)
	{
		try {
			byte[] bytes = value.getImageData();
			int conversionType = 1;

			if(value.getVisible())
			{
				conversionType = 0;
				bytes = convertBytes(bytes);
			}

			if(resolved && !referenced)
			{
				switch(conversionType)
				{
				case 0:
					if(useCustomMap)
						return customMap.mapBytes(bytes);
					else if(encodingName.equals(getAlternateEncodingName()))
						return decodeAlternateBytes(bytes);
					else
					{
						try {
							return new String(bytes, strings[4].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[4]);
						}
						catch(Exception err)
						{
							throw new MergerException(strings[8]);
						}
					}

				default:
					if(useCustomMap)
						return customMap.mapText(value.getText());
					else if(encodingName.equals(getAlternateEncodingName()))
						return decodeAlternateText(value.getText());
					else
						return decodeDefaultText(value.getText());
				}
			}

			if(referenced)
			{
				value.setImageData(bytes);
				return referenceEncoding.decode(value, this);
			}

			if(encodingName != null
				&& (encodingName.equals(strings[1]) || encodingName.equals(strings[5])))
				return predefinedEncoding.decode(bytes);

			try {
				return new String(bytes, strings[3].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[3]);
			}
			catch(Exception err)
			{
				throw new MergerException(strings[7]);
			}
		}
		catch(Throwable err)
		{
			throw rethrow(err);
		}
	}

	@Override
	char decodeByte(byte value)
	{
		try {
			char currentChar;

			if(useCustomMap)
				currentChar = customMap.mapByte(value);
			else
			{
				if(resolved)
					currentChar = (char) value;
				else
					currentChar = ' ';
			}
		
			return currentChar;		
		}
		catch(Throwable err)
		{
			throw rethrow(err);
		}
	}

	//===============================================================================
	/**
	 * @param dictionary
	 * @throws Exception
	 */
	private void readDifferences(PdfDictionary dictionary, InputSource2 source) throws Exception
	{		
		// Store glyph differences, if specified
		ObjectEntry entry = dictionary.getFirstEntry();
		String[] flag = PdfDocument.getStringTable();
		Hashtable codeTable = null;
		/* Loop thru entries / encoding items in dictionary */
		while(entry != null)
		{
			try {
				switch(entry.getHeader().getNameHash())
				{
				case 738839499:
					/* Alter encoding */
					if(entry.getValue().getType() == PdfObjectType.NAMEOBJECT)
					{
						encodingName = ((NameObject) entry.getValue()).getName();
						if(!encodingName.equals(getDefaultEncodingName())
							&& !encodingName.equals(getAlternateEncodingName()))
							break;
						resolved = true;
						if(flag != null)
							break;
					}

					// The value must resolve to a dictionary; its content is not used
					PdfDictionary nested = (PdfDictionary) entry.getValue().resolve(source);
					if(flag != null)
						break;
					// fall through

				case 909148531:
					if(codeTable == null)
						codeTable = new Hashtable();

					PdfArray differences = (PdfArray) entry.getValue().resolve(source);
					useCustomMap = true;

					int index = 0;
					int currentKeyIndex = 0;
					while(index < differences.size())
					{
						if(differences.getItem(index).getType() == PdfObjectType.NUMBEROBJECT)
						{
							/* Store character code as key with name as value */
							codeTable.put(new Integer(((NumberObject) differences.getItem(index)).getInt()),
								((NameObject) differences.getItem(index + 1)).getName());
							currentKeyIndex = ((NumberObject) differences.getItem(index)).getInt();
							index += 2;
							if(flag != null)
								continue;
						}

						/* Names without a preceding code take the next character code */
						codeTable.put(new Integer(currentKeyIndex + 1), ((NameObject) differences.getItem(index)).getName());
						currentKeyIndex++;
						index++;
						if(flag == null)
							break;
					}

					resolved = true;
					break;

				default:
					break;
				}
			}
			catch(Exception err2)
			{
				throw wrapException(err2);
			}

			entry = entry.getNext();
			if(flag == null)
				break;
		}
		
		if(codeTable != null)
			customMap = new CharacterMap(codeTable, encodingName);
	}

	//======================================================
	private void initialize()
	{
	}

	//======================================================
	/**
	 * Get indicator as to whether the encoding has been resolved
	 * @return true if encoding has been resolved
	 */
	@Override
	boolean hasEncoding()
	{
		return resolved;
	}

	/**
	 * Get indicator as to whether another encoding scheme has been specified
	 * @return true if another encoding scheme has been specified
	 */
	@Override
	boolean isReferenced()
	{
		return referenced;
	}

	//======================================================
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.merger.ByteDecoder#getFont()
	 */
	@Override
	Font getFont()
	{
		try {
			return font != null ? font : super.getFont();
		}
		catch(Throwable err)
		{
			throw rethrow(err);
		}	
	}

	//======================================================
	/*
	 * Returns the given exception unchanged
	 */	
	private static Exception wrapException(Exception wrapped)
	{
		return wrapped;
	}

	//====================================================
	// +++ DECRYPTION ROUTINES FOR OBFUSCATED STRINGS +++
	//====================================================        	 
	private static char[] toXorChars(String src) {
		int index = 0;
		char[] buffer = src.toCharArray();
		if(buffer.length < 2)
			buffer[index] ^= 0x33;

		return buffer;
	}

	private static String decryptString(int seedValue, char[] src) {
		char[] buffer = src;
		int limit = buffer.length;
		int index = 0;
		int key = seedValue;

		while(index < limit) {		
			switch(index % 7) {
				case 0: {
					buffer[index] ^= 0x53 ^ key;
					break;
				}
				
				case 1: {
					buffer[index] ^= 0x5A ^ key;
					break;
				}
				
				case 2: {
					buffer[index] ^= 0x42 ^ key;
					break;
				}
				
				case 3: {
					buffer[index] ^= 0x2A ^ key;
					break;
				}
				
				case 4: {
					buffer[index] ^= 0x1E ^ key;
					break;
				}
				
				case 5: {
					buffer[index] ^= 0x77 ^ key;
					break;
				}
								
				default:
					buffer[index] ^= 0x33 ^ key;
			}

			index++;
		}

		return new String(buffer).intern();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
