package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

///<summary>
/// Instance of this class defines decoder for single byte encodings.
///</summary>
class FontEncoding extends ByteDecoder
{
	private boolean keyFound = false;
	private boolean referenced = false;

	private Font font = null;
	private String currentKey = null;
	private CharacterMap codeMapper = null;
	private CMapParser2 encodingStream = null;
	private boolean differencesRead = false;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String data = "";
		int length = data.length();
		char partLength = '\f';
		int pos = -1;
		while (!data.isEmpty())
		{
			pos++;
			decoded[index++] = unscramble(116, prepareChars(data.substring(pos, pos + partLength)));
			if((pos += partLength) >= length) break;
			partLength = data.charAt(pos);
		}
		String data2 = "";
		int length2 = data2.length();
		char partLength2 = '\u000e';
		int pos2 = -1;
		while (!data2.isEmpty())
		{
			pos2++;
			decoded[index++] = unscramble(89, prepareChars(data2.substring(pos2, pos2 + partLength2)));
			if((pos2 += partLength2) >= length2) break;
			partLength2 = data2.charAt(pos2);
		}
		strings = decoded;
	}

    //Constructor
    FontEncoding()
    {
    }


	///<summary>
	/// This method creates decoder (mapper of custom type encoding).
	///</summary>
	///<param name="inputSource">current input source of resources</param>
	///<param name="fontEncoding">encoding specification dictionary</param>
    void readEncoding(InputSource2 inputSource, ObjectEntry fontEncoding) throws Exception
	{
		String[] _referrers=PdfDocument.getStringTable();
		PdfDictionary encodingDict = null;
		if(fontEncoding.getValue().getType()==PdfObjectType.REFERENCEOBJECT)
			encodingDict=(PdfDictionary)fontEncoding.getValue().resolve(inputSource);
		ObjectEntry currentEntry = encodingDict.getFirstEntry();
		boolean baseUsed=false;
		String bEncoding=null;

		while(currentEntry != null && !baseUsed)
		{
			try
			{
				switch(currentEntry.getHeader().getNameHash())
				{
				case 42320626:
					if(currentEntry.getValue().getType() != PdfObjectType.NAMEOBJECT) break;
					//predefined base encoding
					bEncoding = ((NameObject)currentEntry.getValue()).getName();
					font = super.getFont();	//revert to base encoding
					if(_referrers!=null) break;
				case 95985731:
					if(currentEntry.getValue().getType()==PdfObjectType.NAMEOBJECT)
					{
						currentKey = ((NameObject)currentEntry.getValue()).getName();
						if(!currentKey.equals(getDefaultEncodingName()) && !currentKey.equals(getAlternateEncodingName())) break;
						keyFound = true;
						baseUsed = true;

						if(_referrers!=null) break;
					}
					{
						//custom encoding, read differences
						PdfDictionary encDict = (PdfDictionary)currentEntry.getValue().resolve(inputSource);
						if(encDict==null) break;
						readDifferences(encDict, inputSource);

						if(_referrers!=null) break;
					}
				case 598973023:
					{
						PdfDictionary difDict = (PdfDictionary)currentEntry.getValue().resolve(inputSource);
						if(difDict == null) break;
						readDifferences(difDict, inputSource);

						if(_referrers!=null) break;
					}
				case 338928268:
					if(currentEntry.getValue().getType() != PdfObjectType.REFERENCEOBJECT) break;
					{
						//referenced mapper object - encoding stream
						PdfDictionary obj = (PdfDictionary)currentEntry.getValue().resolve(inputSource);
						referenced = true;
						keyFound=false;

						//this must be also StreamObject!
						encodingStream = new CMapParser2(((PdfStreamObject)obj).getDecodedBytes());
					}
					break;
				default:
					break;
				}
			} catch(MergerException e) { throw e; }
			if(_referrers==null) break;
			currentEntry = currentEntry.getNext();
		}

        if(keyFound || referenced)
			return;
		//use base encodings
		try
        {
			if(bEncoding.equals(strings[5]))
			{
				this.currentKey = strings[3];
			}

			if(bEncoding.equals(strings[2]))
			{
				this.currentKey = strings[1];
			}
        } catch(MergerException e) { throw e; }
	}

	///<summary>
	/// This method maps string that contains simple, single byte codes
	/// and returns string representation according to current encoding.
	///</summary>
	///<param name="input">string containing single byte codes</param>
	///<returns>the resulting string of characters</returns>
    @Override
    String decodeText(StyleProperties input)
	{
		byte[] key = input.getImageData();
		key = prepareBytes(key);

		char escapeChar='\\';	//normal escape
		if(input.getVisible())
		{
			//this is a TJ operator data origin
			escapeChar=' ';		//no escape character
			key = convertBytes(key);
		}
		if(keyFound && !referenced && differencesRead)
		{
			if(escapeChar==' ')
				return codeMapper.mapBytes(key);
			return codeMapper.mapText(input.getText());
		}
		if(referenced)
		{
			input.setImageData(key);
            try {
                return encodingStream.decode(input, this);
            } catch (Exception e) {
                throw new MergerException(e.getMessage());
            }
		}

        switch(escapeChar)
		{
		case ' ':
			if(currentKey != null && currentKey.equals(this.getAlternateEncodingName()))
			{
				return decodeAlternateBytes(key);
			}
			try
            {
                return new String(key, strings[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[0]);
            } catch (Exception e)
            {
                throw new MergerException(strings[4]);
            }

        default:
			if(currentKey != null && currentKey.equals(this.getAlternateEncodingName()))
			{
				try
				{
					return decodeAlternateText(input.getText());
				} catch(Exception e) { throw e; }
			}

			return decodeDefaultText(input.getText());
		}
	}

	///<summary>
	/// This method maps single byte character code.
	///</summary>
	///<param name="key">character code</param>
	///<returns>the resulting character</returns>
    @Override
    char decodeByte(byte key)
	{
		if(differencesRead) return codeMapper.mapByte(key);
		if(keyFound)
			return (char)key;
		return (char)32;
	}


	///<summary>
	/// This method reads names assigned to character codes by the differences array.
	///</summary>
	///<param name="diffDict">differences mapper dictionary</param>
	///<param name="inputSource">current input source of resources</param>
    private void readDifferences(PdfDictionary diffDict, InputSource2 inputSource) throws Exception
	{
		ObjectEntry currentEntry = diffDict.getFirstEntry();
		Hashtable tempCode = null;
		String[] _referrers=PdfDocument.getStringTable();

		while(currentEntry!=null)
		{
			try
			{
				switch(currentEntry.getHeader().getNameHash())
				{
				case 738839499:
					if(currentEntry.getValue().getType() == PdfObjectType.NAMEOBJECT)
					{
						currentKey = ((NameObject)currentEntry.getValue()).getName();
						if(!currentKey.equals(getDefaultEncodingName()) && !currentKey.equals(getAlternateEncodingName())) break;
						keyFound = true;
						if(_referrers!=null) break;
					}

					if(currentEntry.getValue().getType() != PdfObjectType.DICTIONARYOBJECT) break;

					PdfDictionary encDict = (PdfDictionary)currentEntry.getValue();
					if(_referrers!=null) break;
				case 909148531:
					{
						if(tempCode == null) tempCode = new Hashtable();
						PdfArray diffArr = (PdfArray)currentEntry.getValue().resolve(inputSource);
						differencesRead = true;
						int currentKey = 0;
						int i = 0;
						while(i < diffArr.size())
						{
							if(diffArr.getItem(i).getType() == PdfObjectType.NUMBEROBJECT)
							{
								tempCode.put(new Integer(((NumberObject)diffArr.getItem(i)).getInt()), ((NameObject)diffArr.getItem(i+1)).getName());
								currentKey = ((NumberObject)diffArr.getItem(i)).getInt();
								i += 2;	//skip name
								if(_referrers!=null) continue;
							}
							tempCode.put(new Integer(currentKey + 1), ((NameObject)diffArr.getItem(i)).getName());
							currentKey++;
							i++;

							if(_referrers==null) break;
						}

						keyFound = true;
					}
					break;
				default:
					break;
				}
			} catch(MergerException e) { throw e; }

			currentEntry = currentEntry.getNext();

			if(_referrers==null) break;
		}

		if(tempCode!=null)
			codeMapper = new CharacterMap(tempCode, this.currentKey);

	}


	///<summary>
	/// This method indicates if this encoding contains all necessary information to decode the strings.
	///</summary>
    @Override
    boolean hasEncoding()
    {
        return keyFound;
    }

	///<summary>
	/// This property indicates if this encoding takes values from the external stream.
	///</summary>
    @Override
    boolean isReferenced()
    {
        return referenced;
    }

	///<summary>
	/// This property returns font that defines encoding.
	///</summary>
    @Override
    Font getFont()
    {
        if(font != null) return font;
        return super.getFont();
    }



	private static Exception wrapException(Exception ex) { return ex; }

	///<summary>
	/// Returns the characters of a stored string part.
	///</summary>
	private static char[] prepareChars(String val)
	{
		char[] chars = val.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x37;
		return chars;
	}

	///<summary>
	/// Restores a stored string part using the given seed.
	///</summary>
	private static String unscramble(int seed, char[] chars)
	{
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 7)
			{
			case 0:
				key = 30;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 123;
				break;
			case 4:
				key = 59;
				break;
			case 5:
				key = 40;
				break;
			default:
				key = 55;
				break;
			}
			chars[n] = (char)(chars[n] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
