package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

/**
 * Represents a U.S. Postal Service Intelligent Mail barcode.
 */
public class IntelligentMailBarCode extends TextBarCode
{
	private String  overflowText = "";
	private short[] codewords;
	private int     frameCheck;
	
	/**
	 * Encoded messages, decoded when the class is loaded.
	 */
	private static final String[] messages;
	
	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char partLength = '=';
		int start = -1;
		while (!encoded.isEmpty())
		{
			start++;
			String part = decode(103, toChars(encoded.substring(start, start + partLength)));
			decoded[count++] = part;
			if ((start += partLength) >= length)
				break;
			partLength = encoded.charAt(start);
		}
		messages = decoded;
	}
	
	private static byte[][] upperPositions = new byte[][] {};
	private static byte[][] lowerPositions = new byte[][] {};
	
	
	/**
	 * Indicates whether the text is to be drawn above the barcode.
	 */
	private boolean showTextAbove = false;

	/**
	 * Mailer ID Length
	 */
	private MailerIDLength mailerIDLength = MailerIDLength.LENGTH6;
	
	/**
	 * Bar Bits
	 */
	private BitSet barBits; 
	
	/**
	 * Bit Count
	 */
	private int bitCount = 0;
	
	/**
	 * Font size
	 */
	private static final float FONT_SIZE     = 10.0f;
	
	/**
	 * Text spacing
	 */
	private static final float TEXT_SPACING = 2.016f;

	/**
	 * Bar height
	 */
	private static final float BAR_HEIGHT = 9.0f;

	/**
	 * Constructs and initializes an instance from a barcode value.
	 * 
	 * @param value The barcode value to display.
	 * @param x     a number specifying the x-coordinate of the upper-left corner of the element. 
	 * @param y		a number specifying the y-coordinate of the upper-left corner of the element. 
	 */	
	public IntelligentMailBarCode( String value, float x, float y )
	{
		this( value, x, y, BAR_HEIGHT, 3.2727273f, false );
	}	
	
	/**
	 * Constructs and initializes an instance from a barcode value, and whether to show text.
	 * 
	 * @param value    The barcode value to display.
	 * @param x        a number specifying the x-coordinate of the upper-left corner of the element. 
	 * @param y        a number specifying the y-coordinate of the upper-left corner of the element. 
	 * @param showText If a value of <b>true</b> is specified, the barcode value is shown.
	 */	
	public IntelligentMailBarCode( String value, float x, float y, boolean showText )
	{
		this( value, x, y, BAR_HEIGHT, 3.2727273f, showText );
	}	

	/**
	 * Constructs and initializes an instance from a barcode value, bar height, visual density,
	 * and whether to show text.
	 * 
	 * @param value    The barcode value to display.
	 * @param x        a number specifying the x-coordinate of the upper-left corner of the element. 
	 * @param y        a number specifying the y-coordinate of the upper-left corner of the element. 
	 * @param barHeight The height of the bars.
	 * @param visualDensity The visual density of the barcode symbol.
	 * @param showText  If a value of <b>true</b> is specified, the barcode value is shown.
	 */
	public IntelligentMailBarCode( String value, float x, float y, float barHeight, float visualDensity, boolean showText )
	{
		super( value, x, y, barHeight, visualDensity, showText );
	
		super.setFontSize( FONT_SIZE );
		setHeight( BAR_HEIGHT + BarCode.getScaledFontHeight(getFontSize(), 
				getFont()) + TEXT_SPACING );
	}

	/**
	 * Draws the barcode symbol on the specified page.
	 * 
	 * @param writer a writer for writing the output of the barcode symbol.
	 * @exception com.dravomex.dynamicpdf.pageelements.barcoding.InvalidValueBarCodeException
	 *                   The barcode value is invalid for the specified barcode symbology. 
	 */
	@Override
	protected void drawBarCode( PageWriter writer )
	{
		try
		{
			bitCount = 0;	
			if ( writer.getDocument().getTag( ) != null )
			{
				super.drawTagged( writer );
			}
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}
		
		try
		{
			this.setValue(this.stripChar(this.getValue(), ' '));
			this.setValue(this.stripChar(this.getValue(), '-'));
		
			//digits following the 20-digit tracking code
			if( this.getValue().length() > 20 )
			{
				this.overflowText = this.getValue().substring(20, this.getValue().length());				
			}
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}
		
		try
		{
			//validate the barcode value
			if (!IntelligentMailBarCode.messages[0].isEmpty() && !this.getValue().matches(IntelligentMailBarCode.messages[0])) 
			{
				throw new InvalidValueBarCodeException(IntelligentMailBarCode.messages[1]);
			}
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}
		
		
		String zipBarCode    = "";
		int    dFrame        = 0;
		int    rowLength     = 0;
		long   zipValue      = this.computeZipValue(this.overflowText);
		String intBarCode    = this.combineDigits(this.getValue(), zipValue);					
		byte[] binaryStream  = this.hexToBytes(this.convertToDigits(intBarCode));
		

		try
		{
			this.frameCheck = this.computeCrc11(binaryStream);
			this.codewords  = this.toCodewords(intBarCode);

			//double the last codeword
			this.codewords[9] *= 2;

			if((this.frameCheck>>10) != 0)
				this.codewords[0] += 659;
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		
		
		this.codewords = this.mapCodewords( this.codewords );
			

		//separate the binary strings
		String[] binaryStrings = this.toBinaryStrings(this.codewords);
		
		//fill the bar arrays
		for(int nBit = 0; nBit < 65; nBit++)
		{
			int leftBarHeight  = 0;
			int rightBarHeight = 0;
		
			if(binaryStrings[IntelligentMailBarCode.lowerPositions[nBit][0]]
							 .charAt(IntelligentMailBarCode.lowerPositions[nBit][1]) 		 == '1')
				leftBarHeight = 1;

			if(binaryStrings[IntelligentMailBarCode.upperPositions[nBit][0]]
							 .charAt(IntelligentMailBarCode.upperPositions[nBit][1]) == '1')
				rightBarHeight = 1;

			try
			{
				if ( leftBarHeight != 0 && rightBarHeight != 0) 
					zipBarCode += "F";
				else if (leftBarHeight != 0) 
					zipBarCode += "A";
				else if (rightBarHeight != 0) 
					zipBarCode += "D";
				else 
					zipBarCode += "T";			
			}
			catch( InvalidValueBarCodeException ex )
			{
				throw ex;
			}
		}
		
		
		TextLineList textLines   = this.renderBars( zipBarCode, this.getX(), writer );		

		
		try
		{
			if( this.getShowText() && this.getShowTextAbove() )
			{				
				this.drawText(writer, textLines, this.getY( ) );
			}
			else if ( this.getShowText( ) )
			{
				this.drawText(writer, textLines, this.getY( ) + this.getSymbolHeight( ) + TEXT_SPACING );
			}
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}
		

		try
		{
			if ( writer.getDocument().getTag( ) != null )
			{
				Tag.closeTag(writer);
			}
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		
	}
	
	/**
	 * Strips a character from a given string.
	 * 
	 * @param s The string containing the character to strip.
	 * @param c The character to strip.
	 * @return A string that did not have the specified character.
	 */
	private String stripChar( String s, char c )
	{
		StringBuffer buffer = new StringBuffer(s);		
		
		for( int nChar = 0; nChar < buffer.length( ); nChar++ )
		{
			try
			{
				if( buffer.charAt(nChar) == c )
					buffer.deleteCharAt(nChar);
			}
			catch( InvalidValueBarCodeException ex )
			{
				throw ex;
			}
		}
		
		return buffer.toString( );
	}

	/**
	 * Formats the barcode for use in the text under the barcode.
	 * 
	 * @return A formatted barcode string.
	 */
	private String formatValue( )
	{
		String value  = super.getValue( );
		int length = value.length( );
		String formattedValue = value;
		formattedValue = formattedValue.replace('-', ' ');
		StringBuffer code = new StringBuffer(formattedValue);
		
		if(code.charAt(2) != ' ')
			code = code.insert(2, " ");

		if(code.charAt(6) != ' ')
			code = code.insert(6, " ");

		
		try
		{
			if(this.getMailerIDLength() == MailerIDLength.LENGTH6 && 
					code.charAt(13) != ' ')
			{
				code = code.insert(13, " ");
			}
			else if(code.charAt(16) != ' ')
			{
				code = code.insert(16, " ");
			}
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		

		try
		{
			if(length > 23 && code.charAt(23) != ' ')
				code = code.insert(23, " ");
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		
		
		try
		{
			if(length > 29 && code.charAt(29) != ' ')
				code = code.insert(29, " ");
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		
			
		try
		{
			if(length > 34 && code.charAt(34) != ' ')
				code = code.insert(34, " ");
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		
		
		return code.toString( );
	}

	/**
	 * Renders the bars of the barcode.
	 * 
	 * @param barCode The string of barcode characters to render.
	 * @param x    The starting x-coordinate of the barcode.
	 * @param writer   The PageWriter to which the barcode will be written.
	 */
	private TextLineList renderBars(String barCode, float x, PageWriter writer)
	{
		FloatHolder barX = new FloatHolder(x);

		writer.setGraphicsMode();
		writer.setFillColor(getColor());

		int height = (int)getHeight();

		barBits = new BitSet(3 * barCode.length());	
		
		for (int charCount = 0; charCount < barCode.length(); charCount++) 
		{
			try
			{
				switch(barCode.charAt(charCount))
				{
					case 'T':
						this.appendOneZeroOne();
						break;
					case 'A':
						this.appendZeroZeroOne();
						break;
					case 'D':
						this.appendOneZeroZero();
						break;
					case 'F':
						this.appendZeroZeroZero();
						break;
				}
			}
			catch( InvalidValueBarCodeException ex )
			{
				throw ex;
			}			
		}
		
		
		//insert a column of set bits between the bar columns
		BitSet shfdBits = new BitSet(this.bitCount*2);
		int  modifiedRowCount    = this.bitCount/3*2-1;
		int  bitCount            = 0;
		int  columnCount         = 0;
		
		for(int nCol = 0; nCol < modifiedRowCount; nCol++)
		{
			if(nCol%2 == 0)
			{
				for(int nCt = 0; nCt < 3; nCt ++)
				{
					shfdBits.set(columnCount, this.barBits.get(bitCount));
			
					bitCount++;
					columnCount++;
				}
			}
			else
			{
				for(int nCt = 0; nCt < 3; nCt ++)
				{
					shfdBits.set(columnCount, true);

					columnCount++;
					this.bitCount++;
				}
			}
		}
	
		this.barBits     = shfdBits;
	
		//reorder the bits row by row
		BitSet intermixBits = new BitSet(this.bitCount);
	
		int offset = 0;
	
		bitCount   = 0;
		for(int nRow = 0; nRow < this.bitCount/modifiedRowCount; nRow++)
		{
			int nNewBit = nRow;

			for(int nCol = 0; nCol < modifiedRowCount; nCol++)
			{
				intermixBits.set(bitCount, this.barBits.get(nNewBit));

				bitCount++;
				nNewBit += this.bitCount/modifiedRowCount;
			}
		}			

	
		byte[] lineBits;
	
		String formattedValue = null;
	
		float tempSymbolWidth = getSymbolWidth( );
		float fontWidth       = this.getFont().getTextWidth( getValue( ), getFontSize( ) );
		float textWidth       = (tempSymbolWidth < fontWidth ? fontWidth : tempSymbolWidth);
		float textY           = getY( );
		
		formattedValue = this.formatValue( );

		TextLineList textLines = this.getFont().getTextLines(formattedValue.toCharArray( ), 
				textWidth, getFontSize( ));
		
		float fontHeight = textLines.getRequiredHeight(0);
					
		if( getShowTextAbove( ) )
		{
			textY += fontHeight + TEXT_SPACING;
		}
		
		lineBits = BarCode.scaleBits(intermixBits, getPixelsPerXDimension(), 
				(3 * getPixelsPerXDimension()), this.bitCount/3, 3);
		writer.drawBitmap(getX(), (textY + getSymbolHeight()), tempSymbolWidth, 
				getSymbolHeight(),
				((this.bitCount/3)*getPixelsPerXDimension()), (3*(3 * 
						getPixelsPerXDimension())), 
				lineBits);
		
		return textLines;
	}
	
	/**
	 * Appends the bits 0, 0, 1 to the bar bits.
	 */
	private void appendZeroZeroOne()
	{
		for(int nRow = 0; nRow < 2; nRow++)
		{
			this.barBits.set(this.bitCount, false);
		
			this.bitCount++;
		}

		for(int nRow = 0; nRow < 1; nRow++)
		{
			this.barBits.set(this.bitCount, true);
		
			this.bitCount++;
		}
		
	}
	
	/**
	 * Appends the bits 1, 0, 0 to the bar bits.
	 */
	private void appendOneZeroZero()
	{
		for(int nRow = 0; nRow < 1; nRow++)
		{
			this.barBits.set(this.bitCount, true);

			this.bitCount++;
		}

		for(int nRow = 0; nRow < 2; nRow++)
		{
			this.barBits.set(this.bitCount, false);

			this.bitCount++;
		}
	}
	
	/**
	 * Appends the bits 0, 0, 0 to the bar bits.
	 */
	private void appendZeroZeroZero()
	{
		for(int nRow = 0; nRow < 3; nRow++)
		{
			this.barBits.set(this.bitCount, false);

			this.bitCount++;
		}
	}
	
	/**
	 * Appends the bits 1, 0, 1 to the bar bits.
	 */
	private void appendOneZeroOne()
	{
		for(int nRow = 0; nRow < 1; nRow++)
		{
			this.barBits.set(this.bitCount, true);

			this.bitCount++;
		}

		for(int nRow = 0; nRow < 1; nRow++)
		{
			this.barBits.set(this.bitCount, false);

			this.bitCount++;
		}
		
		for(int nRow = 0; nRow < 1; nRow++)
		{
			this.barBits.set(this.bitCount, true);

			this.bitCount++;
		}
		
	}
	
	/**
	 * Converts the specified barcode to a barcode of binary strings.
	 * 
	 * @param codewords The specified barcode.
	 * @return An array of binary strings.
	 */
	private String[] toBinaryStrings( short[] codewords )
	{
		String[] binaryStrings = new String[10];

	
		for(int nCode = 0; nCode < codewords.length; nCode++)
		{
			int codeWord           = codewords[nCode];
			int invertMask         = 0;
			int digit              = 0;		
			String binaryString    = "";
		
			//get mask for true or false
			if((this.frameCheck & (1<<nCode)) != 0)
				invertMask = 1;
		
			//turn integer into bits
			for( int nNum = 0; nNum < 13; nNum++ )
			{
				digit = codeWord%2;
				if(invertMask != 0)
				{
					digit ^= 1;
				}
				binaryString += digit;
		
				codeWord /= 2;
			}
						
			binaryStrings[nCode] = binaryString;
		}
		
		return binaryStrings;
	}
	
	/**
	 * Maps the codewords defined into an array.
	 * 
	 * @param codewords The codeword array to map.
	 * @return A map of the codewords.
	 */
	private short[] mapCodewords( short[] codewords )
	{
		short[] mappedCodewords = new short[10];

		//build table for values 0 to 1286
		short[] table1 = this.buildTable((short)5, (short)1287);
		//build table for values > 1286
		short[] table2 = this.buildTable((short)2, (short)78); 
		
		for(int nCode = 0; nCode < codewords.length; nCode++)
		{
			try
			{
				if( codewords[nCode] <= 1286 )
				{
					mappedCodewords[nCode] = table1[codewords[nCode]];
				}
				else
				{
					mappedCodewords[nCode] = table2[codewords[nCode] - 1287];
				}
			}
			catch( InvalidValueBarCodeException ex )
			{
				throw ex;
			}			
		}
		
		return mappedCodewords;
	}
	
	/**
	 * Gets the codeword number from the given barcode value.
	 * 
	 * @param barcodeValue The barcode value to retrieve the codeword for.
	 * @return A codeword that corresponds to a barcode value.
	 */
	private short[] toCodewords( String barcodeValue )
	{
		short[] codewords = new short[10];
		String   dStr        = barcodeValue; 

		String[] divValues = divideByRadix(dStr, 636);
		
		codewords[9] = Short.parseShort(divValues[0]);
		
		for(int nCode = 8; nCode >= 1; nCode--)
		{
			divValues = divideByRadix(divValues[1], 1365);
			
			codewords[nCode] = Short.parseShort(divValues[0]);
		}
		
		codewords[0] = Short.parseShort(divValues[1]);
		
		return codewords;
	}
	
	/**
	 * Takes a given string and divides it by a radix to get
	 * the corresponding quotients and remainders.
	 * 
	 * @param value The string to retrieve the quotients and remainders for.
	 * @param radix The radix to divide the string by.  
	 * @return An array containing the quotient and remainder.
	 */
	private String[] divideByRadix( String value, int radix )
	{
		String n = value;
		String q = "";
		String r = "";
		int    d = radix;
		int    length = n.length( );
		int    i = 1;
		
		while( i <= length )
		{
			int number = Integer.parseInt( n.substring( 0, i ) );

			while( number < d & i < length - 1 )
			{
				q += "";
				i++;
				number = Integer.parseInt( n.substring( 0, i ) );
			}		
			
					
			String temp = number/d + "";
			q = new String( q + temp );
			temp = number%d + "";
			
			if(i > temp.length( ))
			{
				char[] zeros = new char[i-temp.length()];
				
				for( int nTime = 0; nTime < zeros.length; nTime++ )
					zeros[nTime] = '0';
				
				r = new String(zeros) + temp;
			}
			else
				r = temp;
		
			n = r + n.substring( i, n.length( ) );		
			i++;
		}
		
		
		int start = 0;
		while( start >= q.length( ) && q.charAt( start ) == '0' )
			start++;
		q.substring( start );

		String[] divisionResult = new String[2];				
		divisionResult[0] = Integer.parseInt( r ) + "";
		
		start = 0;
		while( start >= q.length( ) && q.charAt( start ) == '0' )
			start++;
		String quotient = q.substring( start );
		
		if(quotient == null || quotient.equals(""))
			quotient = "";

		divisionResult[1] = quotient;
	
		return divisionResult;
	}
	
	/**
	 * Takes a given string of hexadecimal characters and converts it
	 * to bytes.
	 * 
	 * @param value The string of hexadecimal characters to convert.
	 * @return A byte array of the hexidecimal string.
	 */
	private byte[] hexToBytes( String value )
	{
		byte[] bytes = new byte[13];
		String hexString = value;
		int counter  = 0;
	
		//convert to bytes from hex
		for(int nByte = 0; nByte < bytes.length; nByte++)
		{
			char val1 = hexString.charAt(counter);
			char val2 = hexString.charAt(counter+1);

			String hex = new String(new char[] {val1, val2});
			bytes[nByte] = (byte)Integer.parseInt(hex, 16);
			counter+=2;
		}
		
		return bytes;
	}
	
	/**
	 * Repeatedly divides the given digit string by 16 and collects the remainders
	 * into a string of digits.
	 * 
	 * @param hexString String of digits to convert.
	 * @return A string built from the remainders.
	 */
	private String convertToDigits( String hexString )
	{
		int      modBy       = 16;
		String newString = "";
		String dStr = hexString;

		for(int nHex = 26; nHex >= 1; nHex--)
		{
			String q = "";
			String r = "";
			int    d = modBy;
			int    length = dStr.length( );
			int    i = 1;

			while( i <= length )
			{
				int number = Integer.parseInt( dStr.substring( 0, i ) );

				while( number < d & i < length - 1 )
				{
					q += "";
					i++;
					number = Integer.parseInt( dStr.substring( 0, i ) );
				}	

				String temp = number/d + "";
				q = new String( q + temp );
				temp = number%d + "";

				if(i > temp.length( ))
				{
					char[] zeros = new char[i-temp.length()];

					for( int nTime = 0; nTime < zeros.length; nTime++ )
						zeros[nTime] = '0';

					r = new String(zeros) + temp;
				}
				else
					r = temp;

				dStr = r + dStr.substring( i, dStr.length( ) );	
				i++;
			}

			int start = 0;
			while( start >= q.length( ) && q.charAt( start ) == '0' )
				start++;

			dStr = q.substring( start );
			if(dStr == null || dStr.equals(""))
				dStr = "";

			if(Integer.parseInt(r) == 10)
			{
				newString += "";
			}
			else if(Integer.parseInt(r) == 11)
			{
				newString += "";
			}
			else if(Integer.parseInt(r) == 12)
			{
				newString += "";
			}
			else if(Integer.parseInt(r) == 13)
			{
				newString += "";
			}
			else if(Integer.parseInt(r) == 14)
			{
				newString += "";
			}
			else if(Integer.parseInt(r) == 15)
			{
				newString += "";
			}
			else 
				newString += Integer.parseInt(r) + "";
		}
		
				
		
		dStr = this.reverse2(newString);
		
		return dStr;
	}
	
	/**
	 * Reverses the order of the characters in the specified character string.
	 * 
	 * @param xs The character string whose character order is reversed.
	 * @return The reversed character string.
	 */
	private String reverse2( String xs )
	{
		StringBuffer revBuf = new StringBuffer(xs);
		return revBuf.reverse( ).toString( );
	}
	
	/**
	 * Given the destination ZIP code and plus four, the following computation will produce a 
	 * binary data value.
	 * 
	 * @param overflow The destination ZIP code and plus four.
	 * @return The binary data value in decimal format.
	 */
	private long computeZipValue( String overflow )
	{
		long value = 0;
		
		try
		{
			if(overflow.length( ) == 5)
				value = Long.parseLong(overflow) + 1;
			else if(overflow.length( ) == 9)
				value = Long.parseLong(overflow) + 100001;
			else if(overflow.length( ) == 11)
				value = Long.parseLong(overflow) + 1000100001;
		}
		catch( InvalidValueBarCodeException ex )
		{
			throw ex;
		}		
		
		return value;
	}
	
	
	/**
	 * Computes the Zip value from the given barcode value and returns the
	 * encoded value.
	 * 
	 * @param barcodeValue The barcode value to encode.
	 * @param zipValue The zip value to encode.
	 * 
	 * @return The encoded version of the barcode value.
	 */
	private String combineDigits( String barcodeValue, long zipValue )
	{
		String dpd = barcodeValue;
		
		long dv = zipValue;

		dv *= 10;
		dv += Integer.parseInt(dpd.substring(0,1));
		dv *=5;
		dv += Integer.parseInt(dpd.substring(1,2));

		//remove leftmost two digits
		dpd = dpd.substring(2,20);
		dpd = dv + dpd;
		
		return dpd;
	}
	
	/**
	 * Computes an 11-bit CRC with the polynomial 0x0F35 and the mask 0x07FF.
	 * 
	 * @param bytes The byte array to get the CRC from.
	 * @return The CRC from the byte array.
	 */
	private int computeCrc11( byte[] bytes )
	{
		int CRC11_POLY = 0x0F35;
		int crc = 0x07FF;
		//first byte
		int temp = (short)(bytes[0] & 0xFF) << 5;
		for(int nByte = 2; nByte < 8; nByte++)
		{
			if(((crc ^ temp) & 0x0400) != 0)
			{
				crc <<= 1;
				crc ^= CRC11_POLY;
			}
			else
				crc <<= 1;

			crc &= 0x07FF;
			temp <<= 1;
		}
		
		//next 12 bytes
		for(int nByte = 1; nByte < 13; nByte++)
		{		
			temp = (bytes[nByte] & 0xFF) << 3;
			for(int nBit = 0; nBit < 8; nBit++)
			{
				if(((crc ^ temp) & 0x0400) != 0)
				{
					crc <<= 1;
					crc ^= CRC11_POLY;
				}
				else
					crc <<= 1;

				crc &= 0x07FF;
				temp <<= 1;
			}
		}		
		
		return crc;
	}

	/**
	 * Constructs the table for mapping of codewords in the range provided to their index 
	 * equivalents.  The range depends on the table.
	 * 
	 * @param numBits The number of bits for the index.
	 * @param maxCodewordValue The maximum value of the codeword.
	 * @return The table of codewords keyed by their index.
	 */
	private short[] buildTable( short numBits, short maxCodewordValue )
	{
		short[] codewordTable = new short[maxCodewordValue];
		short   index = 0;
		short   indexR = (short)(maxCodewordValue - 1);

		for(short x = 0; x < 8192; x++)
		{
			int     bitcount = 0;
			for(int nBit =0; nBit < 13; nBit++)
			{				
				int mask = x & (1 << nBit);
				try
				{
					if( mask != 0 )
						mask = 1;
					else
						mask = 0;
				}
				catch( InvalidValueBarCodeException ex )
				{
					throw ex;
				}				
	
				if(mask != 0)
					bitcount += mask;
			}
		
			try
			{
				if(bitcount == numBits)
				{
					short revx = (short)(reverseBits((int) x)>>3);

					if(revx >= x)
					{
						if(x == revx)
						{
							codewordTable[indexR] = x;
							indexR--;
						}
						else
						{
							codewordTable[index] = x;

							index++;
							codewordTable[index] = revx;

							index++;
						}
					}	
				}
			}
			catch( InvalidValueBarCodeException ex )
			{
				throw ex;
			}			
		}		
		
		return codewordTable;
	}
	
	/**
	 * Reverses a sequence of bits.
	 * 
	 * @param n The sequence of bits to reverse.
	 * @return The reversed bits.
	 */
	private int reverseBits( int n )
	{
		int reversed = 0;
				
		for(int nBit = 0; nBit < 16; nBit ++)
		{
			reversed <<= 1;
			reversed |= (n & 1);
			n >>= 1;
		}
		
		return reversed;
	}
		
	/**
	 * Gets the symbol width for this barcode.
	 * @return The length of the barcode's symbol width.
	 */
	@Override
	public float getSymbolWidth( )
	{
		float width = (65.0f * getXDimension( )) - (getXDimension( ) * 0.5f);
		return width;
	}

	/**
	 * Returns <b>true</b> if the text is to be drawn above the barcode;
	 * otherwise <b>false</b>.
	 * 
	 * @return Whether the text is to be drawn above the barcode.
	 */
	public boolean getShowTextAbove( )
	{
		return showTextAbove;
	}
	
	/**
	 * Sets whether the text is to be drawn above the barcode.
	 * 
	 * @param showTextAbove A boolean value indicating whether 
	 *        the text is to be drawn above the barcode; otherwise <b>false</b>.
	 */
	public void setShowTextAbove( boolean showTextAbove )
	{
		this.showTextAbove = showTextAbove;
	}
	
	/**
	 * Returns the mailer ID Length.
	 * 
	 * @return a MailerIDLength value
	 */
	public MailerIDLength getMailerIDLength( )
	{
		return mailerIDLength;
	}
	
	/**
	 * Sets the Mailer ID Length.
	 * 
	 * @param mailerIDLength a MailerIDLength value
	 */
	public void setMailerIDLength( MailerIDLength mailerIDLength )
	{
		this.mailerIDLength = mailerIDLength;
	}

	/**
	 * Gets the symbol height for this barcode.
	 * @return The height of the barcode's symbol.
	 */
	public float getSymbolHeight( )
	{				
		float tempHeight = this.getHeight();
		float temp = (this.getShowText())?
				BarCode.getScaledFontHeight(this.getFontSize(), this.getFont()) + TEXT_SPACING:0.0f;
		return tempHeight - temp;
	}	
	
	/**
	 * Converts an encoded string to characters, adjusting a single character.
	 */
	private static char[] toChars( String s )
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x12;
		return chars;
	}
	
	/**
	 * Decodes the characters with the given key and a repeating seven-value mask.
	 */
	private static String decode( int key, char[] chars )
	{
		for (int nChar = 0; nChar < chars.length; nChar++)
		{
			int mask;
			switch (nChar % 7)
			{
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 18;
					break;
			}
			chars[nChar] = (char)(chars[nChar] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
