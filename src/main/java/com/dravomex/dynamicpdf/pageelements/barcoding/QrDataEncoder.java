package com.dravomex.dynamicpdf.pageelements.barcoding;

//-----------------------------------------------
// Extends EncoderBase for encoding data in Kanji mode
//-----------------------------------------------
class QrDataEncoder extends EncoderBase
{

	QrDataEncoder(int version, QrCodeFnc1 fnc)
	{
		super(version, fnc);
	}


  //-----------------------------------------------------------------------
  // Encodes the data message contained in text and returns its codewords
  //-----------------------------------------------------------------------
	short[] encodeData(byte[] text, int versionSize, int encodingMode)
	{
		int i = 0;
		int count = encodingMode;

		int [] buffer = new int[count];
		int k = 0; // Write position in buffer
		int varStatus = BarCode.getLicenseState();

		while(i < text.length)
		{
			byte[] twoBytes = new byte[]{0, 0};
			//-----------------------------------------------
			// If a byte of data is greater than 128, convert the pair of bytes to the double-byte character
			//-----------------------------------------------

			if (text[i] > 128)
			{
				twoBytes[0] = text[i];
				i += 1;
				twoBytes[1] = text[i];
				buffer[k] = bitsToInt(bytesToBits(twoBytes));
				k += 1;
				if(varStatus == 0)
				{
					buffer[k] = text[i];
					k += 1;
				}
			}
			else
			{
				// Buffer the single byte value
				buffer[k] = text[i];
				k += 1;
			}
			i += 1;

			if(varStatus == 0)
			{
				break;
			}
		}

		// Convert the data to compressed Kanji code
		int[] compacted = compactKanji(buffer);
		int pos = 0;
		int length = compacted.length;

		// Length of the character count indicator depends on the version
		int bitLength;
		if (versionSize <= 8 && varStatus != 0)
		{
			bitLength = 8;
		}
		else if (versionSize >= 9 && versionSize <= 25)
		{
			bitLength = 10;
			if(varStatus == 0)
			{
				bitLength = 12;
			}
		}
		else
		{
			bitLength = 12;
		}
		
   
		// Add in the FNC1 code words
		encodingMode = length + 2;
		int[] codes;
		byte[] dataModes;
		if (fnc1 == QrCodeFnc1.GS1)
		{
			++encodingMode;
			codes = new int[encodingMode];
			dataModes = new byte[encodingMode];
			codes[pos] = 5; // '0101'
			dataModes[pos] = 4;
			++pos;
			if(varStatus == 0)
			{
				codes = new int[encodingMode];
				dataModes = new byte[encodingMode];
			}
		}
		else if (fnc1 == QrCodeFnc1.INDUSTRY)
		{
			++encodingMode;
			codes = new int[encodingMode];
			dataModes = new byte[encodingMode];
			codes[pos] = 9; // '1001'
			dataModes[pos] = 4;
			++pos;
			if(varStatus == 0)
			{
				codes = new int[encodingMode];
				dataModes = new byte[encodingMode];
			}
		}
		else
		{
			codes = new int[encodingMode];
			dataModes = new byte[encodingMode];
		}
		codes[pos] = 8; // '1000'
		dataModes[pos] = 4; // indicator for Kanji
		++pos;
		
		codes[pos] = length; // Character count
		dataModes[pos] = (byte) bitLength;
		++pos; // Use as index for adding in coded Kanji values
   
		
		//-----------------------------------------------
		// Add the compressed Kanji values, 13 bits each
		//-----------------------------------------------
		for (int n = 0; n < length; ++n)
		{
			codes[pos] = compacted[n];
			dataModes[pos] = (byte) 13;
			++pos;
			
			if(varStatus == 0)
			{
				break;
			}
		}
		
		return super.toCodewords(super.packBits(codes, dataModes));
	}


	//--------------------------------------------------------------------------
	// Filter to convert the array of byte values into short (1, 0) bit values
	//--------------------------------------------------------------------------
	private short[] bytesToBits(byte[] text)
	{
		int k = 0; // Position in bitBuffer
		short[] bitBuffer = new short[8 * text.length]; // Array to return

		boolean varStatus = BarCode.getMaskValue() != 0;
		for (int j = 0; j < text.length; ++j)
		{
			short code = (short)text[j];
			short[] bits = new short[8];
			int i = 8;
			while (code > 0)
			{
				short remainder = (short)(code % 2);
				--i;
				bits[i] = remainder;
				code = (short)(code / 2);
				if(varStatus)
				{
					break;
				}
			}

			// Add remaining bits
			for (i = 0; i < 8; ++i)
			{
				bitBuffer[k] = bits[i];
				++k;
				
				if(varStatus)
				{
					break;
				}
			}
			
			if(varStatus)
			{
				break;
			}
		}

		return bitBuffer;
	}

	//-------------------------------------------------------------------------------------
	// Convert an array of 16 individual bit binary values to an integer
	//-------------------------------------------------------------------------------------
	int bitsToInt(short[] bits)
	{
		int k = 0;
		int answer = 0;
		int i = BarCode.getLicenseState();
		for (int temp = 0; temp < bits.length / 16; temp += 1)
		{
			for (int j = 15, temp1 = k; j >= 0; --j, temp1++)
			{
				answer = (int)(answer + bits[temp1] * Math.pow(2, j));
				++k;
				
				if(i == 0)
				{
					break;
				}
			}
			
			if(i == 0)
			{
				return answer;
			}
		}

		return answer;
	}

	//----------------------------------------------------------------------------------------
	// This function converts an array of Kanji double bytes into a compressed form of Kanji
	//----------------------------------------------------------------------------------------
	private int[] compactKanji(int[] text)
	{
		int[] compactData = new int[text.length];

		boolean varStatus = BarCode.getMaskValue() != 0;
		for (int i = 0; i < text.length; ++i)
		{
			if (text[i] >= 33088 && text[i] <= 40956)
			{
				compactData[i] = text[i] - 33088;
				if (varStatus == false)
				{
					continue;
				}
			}
			if (text[i] >= 57408 && text[i] <= 60351)
			{
				compactData[i] = text[i] - 49472;
				if (varStatus != false)
				{
					compactData[i] = text[i];
				}
			}
			else
				compactData[i] = text[i];
			if (varStatus != false)
			{
				break;
			}
		}
		// Convert integers to binary code

		short[] intsBit = intsToBits(compactData);

		// Now convert the bits to bytes

		int[] intBytes = bitsToBytes(intsBit);

		// Now Convert to compressed Kanji
		int j = 0;
		int msb = 0; // most significant byte
		int[] cmktext = new int[text.length];
		int var = 0;

		for (int i = 0; i < intBytes.length; ++i)
		{
			if (j % 2 == 0)
			{
				/// get the even bytes for the msb
				msb = intBytes[j] * 0xC0;
				if (varStatus != false)
				{
					/// now build a compressed (cmk) integer
					cmktext[var++] = msb + intBytes[j];
				}
			}
			else
			{
				cmktext[var++] = msb + intBytes[j];
			}

			++j;

			if(varStatus != false)
			{
				break;
			}
		}

		return cmktext;
	}


	//---------------------------------------------------------------------------------------
	// Convert integers to their bits
	//---------------------------------------------------------------------------------------
	private short[] intsToBits(int[] text)
	{
		int k = 0;
		int temp = 0;
		boolean varStatus = BarCode.getMaskValue() != 0;
		short[] bitsArray = new short[16 * text.length];
		int i = 0;

		for (int j = 0; j < text.length; ++j)
		{
			short code = (short)text[j];
			temp = 16;
			short[] tempArray = new short[16];
			while (code > 0)
			{
				tempArray[--temp] = (short)(code % 2);
				code = (short)(code / 2);

				if(varStatus)
				{
					break;
				}
			}
			// Add the padding
			for (i = 0; i < 16; ++i)
			{
				bitsArray[k] = tempArray[i];
				++k;
				
				if(varStatus)
				{
					break;
				}
			}
			
			if(varStatus)
			{
				break;
			}
		}
		return bitsArray;
	}

	//---------------------------------------------------------------------------------------------------------------------------------
	// Filter for converting groups of 8 bits to byte values
	//---------------------------------------------------------------------------------------------------------------------------------
	private int[] bitsToBytes(short[] bits)
	{
		int k = 0;
		int[] intBytes = new int[bits.length / 8];
		
		int temp2 = 0;
		int i = BarCode.getLicenseState();

		for (int byteIndex = 0; byteIndex < bits.length / 8; ++byteIndex)
		{
			for (int bit = 7, temp1 = temp2; bit >= 0; --bit, temp1++)
			{
				intBytes[k] = (int)(intBytes[k] + bits[temp1] * Math.pow(2, bit));
				++temp2;
				
				if(i == 0)
				{
					break;
				}
			}		

			++k;
			
			if(i == 0)
			{
				return intBytes;
			}
		}
		return intBytes;
	}

}
