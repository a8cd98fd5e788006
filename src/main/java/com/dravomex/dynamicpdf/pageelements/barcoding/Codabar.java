package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Represents a Codabar barcode.
 */
public class Codabar extends TextBarCode
{
	
	
	/**
	 * Index incremented and used with the bit array to keep the bit array in sync 
	 * as bars and spaces are encoded.
	 */
	private int bitIndex = 0;
	
	/**
	 * Set to true at the start of drawing a string to set the last bar position
	 */
	private boolean atStart = true;

	/**
	 * Holds the last x position value
	 */
	private float lastPosition = 0;
	/**
	 * Holds the last bar width
	 */
	private float pendingBarWidth = 0;
    /**
     * Holds the bit set that contains the bars and spaces
     */
    private BitSet barBits;
    
    
    /**
     * Creates a new instance of the Codabar class for the specified value and location.
     * @param value the value that is encoded as a Codabar
     * @param x the x coordinate of the bar
     * @param y the y coordinate of the bar
     * @param height the height of the bar
     */
    public Codabar(String value, float x, float y, float height)
    {
        this(value, x, y, height, 1F);
    }
    
    
   /**
    * Creates a new instance of the Codabar class for the specified value, location, 
    * and height of the bars.
    * @param value the value that is encoded as a Codabar
    * @param x the x coordinate of the bar
    * @param y the y coordinate of the bar
    * @param height the height of the bar
    * @param showText the showText
    */
    public Codabar(String value, float x, float y, float height, boolean showText)
    {
        this(value, x, y, height, 1F, showText);
    }

   /**
    * Creates a new instance of the Codabar class for the specified value, location, 
    * height of the bars, and font.
    * @param value the value that is encoded as a Codabar
    * @param x the x coordinate of the bar
    * @param y the y coordinate of the bar
    * @param height the height of the bar
    * @param font the font
    * @param fontSize the font size of the text
    */
    public Codabar(String value, float x, float y, float height, 
    	Font font, float fontSize)
    {
        super(value, x, y, height, 1F, true, font, fontSize);
    }
    
    /**
     * Creates a new instance of the Codabar class for the specified value, location, 
     * and height of the bars.
     * @param value the value that is encoded as a Codabar
     * @param x the x coordinate of the bar
     * @param y the y coordinate of the bar
     * @param height the height of the bars
     * @param xDimension the width of the thinnest bar
     */
     public Codabar(String value, float x, float y, float height, float xDimension)
     {
         super(value, x, y, height, xDimension);
     }

     /**
      * Creates a new instance of the Codabar class for the specified value, location, 
      * and height of the bars.
      * @param value the value that is encoded as a Codabar
      * @param x the x coordinate of the bar
      * @param y the y coordinate of the bar
      * @param height the height of the bars
      * @param xDimension the width of the thinnest bar
      * @param showText the showText
      */
      public Codabar(String value, float x, float y, float height, float xDimension, boolean showText)
      {
          super(value, x, y, height, xDimension, showText);
      }
      
 /**
     * Creates a new instance of the Codabar class for the specified value, location, 
     * height of the bars, and font.
     * @param value the value that is encoded as a Codabar
     * @param x the x coordinate of the bar
     * @param y the y coordinate of the bar
     * @param height the height of the bar
     * @param xDimension the width of the thinnest bar
     * @param font the font
     * @param fontSize the font size of the text
     */
     public Codabar(String value, float x, float y, float height, 
     	float xDimension, Font font, float fontSize)
     {
         super(value, x, y, height, xDimension, true, font, fontSize);
     }
      
    /**
     * Draws the bar code.
     * @param writer the PageWriter that the bar code is drawn to
     */
    @Override
    protected void drawBarCode(PageWriter writer)
    {      	
    	bitIndex = 0;
        writer.setGraphicsMode();
        
        //write cross-referencing tag
        try
        {
        	if(writer.getDocument().getTag() != null)
                super.drawTagged(writer);
        }
        catch(GeneratorException gex)
        {
        	throw rethrow(gex);
        }
        writer.setFillColor(this.getColor());
        TextLineList tList = null;

        char[] c = this.getValue().toCharArray();
        float h = this.getHeight();
        
        FloatHolder x = new FloatHolder(this.getX());
        
        if (this.getShowText())
        {
        	
	    	float symbolWidth = this.getSymbolWidth();
	    	float textWidth = this.getFont().getTextWidth(this.getValue(), this.getFontSize());
	    	if(symbolWidth < textWidth)
	    		symbolWidth = textWidth;
	            
	        tList = this.getFont().getTextLines(this.getValue().toCharArray(), 
	        	symbolWidth, this.getFontSize());

	        h = h - tList.getRequiredHeight(0);
        }
        
        barBits = new BitSet((int)this.getSymbolWidth() * (int)h);
        atStart = true;
        
        //Encode the text
        for(int i = 0; i < c.length; i++)
        {
	        this.encodeChar((byte)c[i], x);
        }
        //insert image
        int h1 = 1;
        
        
	    byte[] buffer = BarCode.scaleBits(barBits, 
	    	getPixelsPerXDimension(), h1, bitIndex, h1);
	    try
	    {	
	    	writer.drawBitmap(this.getX(), this.getY() + h, this.getSymbolWidth(), (int)h, 
		    	bitIndex * getPixelsPerXDimension(), h1, buffer);
	    	
	    	if(this.getShowText())
	    		drawText(writer, tList, this.getY() + h);
            
        }
        catch(GeneratorException gex)
        {
        	throw rethrow(gex);
        }
        
        
        //set End tag in page descriptor stream
        try
        {
        	if(writer.getDocument().getTag() != null)
            {
        		writer.setGraphicsMode();
            	Tag.closeTag(writer);
            }
        }
        catch(GeneratorException gex)
        {
        	throw rethrow(gex);
        }
    }
     
    /**
     * Gets the width of the symbol.
     * @return the width of the symbol.
     */
    @Override
    public float getSymbolWidth()
    {
    	byte[] chars = null;
		try
		{
			chars = (encodings[0].isEmpty() ? this.getValue().getBytes() : this.getValue().getBytes(encodings[0]));
		} 
		catch (UnsupportedEncodingException uee) 
		{
			throw new GeneratorException(encodings[1] + uee);
		}
    	
    	int w = chars.length - 1;
    	for(int i = 0; i < chars.length; i++)
    	{
    		w += getCharWidth(chars[i]);
    	}
        
        return w * this.getXDimension();
    }

    private int getCharWidth(byte c)
    {
    	try
		{
			switch(c)
			{
				case '-': 
				case '$': return 11;
				case '0': 
        		case '1':
        		case '2':
        		case '3':
        		case '4':
        		case '5':
        		case '6':
        		case '7':
        		case '8':
        		case '9': return 11;
        		case '+': return 13;
        		case 'A':
        		case 'T':
        		case 'a':
        		case 't':
        		case 'B':
        		case 'N':
        		case 'b':
        		case 'n':
        		case 'C':
        		case 'c':
        		case '*': return 13;
        		case 'D':
        		case 'E':
        		case 'd':
        		case 'e':
        		case '.':
        		case '/':
        		case ':': return 13;	
				default:
				{
					throw new InvalidValueBarCodeException(encodings[3]);
				}
			}
		}
		catch (GeneratorException gex)
		{
			throw rethrow(gex);
		}
		
    }
    
	/**
	 * Encodes a character
	 * @param c the character to encode.
	 * @param x the x position.
	 */
	private void encodeChar(byte c, FloatHolder x)
	{
    	switch(c)
		{
			case '0': 
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeWideBar(x);
				break;
			}
			case '1': 
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setWideBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '2':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				break;
			}
			case '3': 
			{
				encodeWideBar(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '4':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '5': 
			{
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				break;
			}	
			case '6':
			{
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				break;
			}
			
			case '7': 
			{
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '8':
			{
				encodeNarrowElement(x);
				setWideBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;

			}
			case '9': 
			{
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '-':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '$':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;
			}
			case 'A': case 'T': case 't': case 'a':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '*': case 'C': case 'c':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeWideBar(x);
				break;
			}
			case 'D': case 'E': case 'd': case 'e':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeWideBar(x);
				setWideBar(x);
				encodeNarrowElement(x);
				break;
			}
			case 'B': case 'N': case 'b': case 'n':
			{
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setWideBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				break;
			}
			case '.':
			{
				encodeWideBar(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				break;
			}
			case '/':
			{
				encodeWideBar(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				break;
			}
			case '+':
			{
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeWideBar(x);
				break;
			}
			case ':':
			{
				encodeWideBar(x);
				setNarrowBar(x);
				encodeNarrowElement(x);
				setNarrowBar(x);
				encodeWideBar(x);
				setNarrowBar(x);
				encodeWideBar(x);
				break;
			}
			default:
			{
				throw new InvalidValueBarCodeException(encodings[2]);
			}
		}

		// narrow gap between characters
		x.value += getXDimension();
		pendingBarWidth = 1;
	}
	
	
	/**
	 * Writes the pending bar followed by a wide element (3 units in width)
	 * @param x the x coordinate.
	 */
	private void encodeWideBar(FloatHolder x)
	{
		if(atStart == true)
		{
			for(int j=0; j < 3; j++)
			{
				barBits.set(bitIndex, false);
				bitIndex++;
			}
			x.value += getXDimension() * 3;
			
			lastPosition = x.value;
			atStart = false;
			return;
		}
		if(x.value == lastPosition)
		{
			return;
		}
		
		for(int i = 0; i < pendingBarWidth; i++)
        {
	        barBits.set(bitIndex, true);
	        bitIndex++;	
        }
		for(int i = 0; i < 3; i++)
        {
	        barBits.set(bitIndex, false);
	        bitIndex++;	
        }
		x.value += getXDimension() * 3;
		
		lastPosition = x.value;
		
	}

	/**
	 * Writes the pending bar followed by a narrow element (1 unit in width)
	 * @param x the x coordinate.
	 */
	private void encodeNarrowElement(FloatHolder x)
	{
		if(atStart == true)
		{
			barBits.set(bitIndex, false);
			bitIndex++;	
			x.value += getXDimension();
			lastPosition = x.value;
			atStart = false;
			return;
		}
		if(x.value == lastPosition)
		{
			return;
		}
		
		for(int i = 0; i < pendingBarWidth; i++)
        {
	        barBits.set(bitIndex, true);
	        bitIndex++;	
        }
		barBits.set(bitIndex, false);
        bitIndex++;	
		x.value += getXDimension();
		lastPosition = x.value;
		
	}

	/**
	 * Sets the wide bar width
	 * @param x the x coordinate.
	 */
	private void setWideBar(FloatHolder x)
	{
		x.value += this.getXDimension() * 3;
		pendingBarWidth = 3;
	}
	/**
	 * Sets the narrow bar width
	 * @param x the x coordinate.
	 */
	private void setNarrowBar(FloatHolder x)
	{
		x.value += this.getXDimension();
		pendingBarWidth = 1;
	}
	
	private static GeneratorException rethrow(GeneratorException gex)
	{
		return gex;
	}
	
	private static char[] prepareChars(String strValue) 
	{

		char[] barCodeValue = strValue.toCharArray();
		if (barCodeValue.length == 1) 
		{
			barCodeValue[0] ^= 4;
		}
		return barCodeValue;

	}
			
	private static String unscramble( int k, char[] s) 
	{
		
		for(int i = 0, c = s.length; i < c; i++)
		{
			s[i] ^= k;
			switch(i % 7) 
			{
				case 0: s[i] ^= 0x34; break;
                case 1: s[i] ^= 0x63; break;
                case 2: s[i] ^= 0x24; break;
                case 3: s[i] ^= 0x68; break;
                case 4: s[i] ^= 0x41; break;
                case 5: s[i] ^= 0x07; break;
                default: s[i] ^= 0x04;
			}
		}
		return new String(s).intern();
	}
	

    private static final String[] encodings;
    static
    {
		encodings = new String[ 4 ];
		java.util.Arrays.fill(encodings, "");
		{
			char[] chars;
			int index = 0;
			char shift;
			{
				String prepared = "";
				int j = -1;
				int len = prepared.length();
		
				shift = 5;
				while( !prepared.isEmpty() )
				{
			        chars = prepareChars( prepared.substring( ++j, j + shift ) );
			        encodings[ index++ ] = unscramble( 0x6c, chars );
			        if( ( j += shift ) >= len )
			            break;
			        shift = prepared.charAt( j );
				}
			}
			{
				String prepared = "";
				int j = -1;
				int len = prepared.length();
		
				shift = 26;
				while( !prepared.isEmpty() )
				{
			        chars = prepareChars( prepared.substring( ++j, j + shift ) );
			        encodings[ index++ ] = unscramble( 0x1, chars );
			        if( ( j += shift ) >= len )
			            break;
			        shift = prepared.charAt( j );
				}
			}
		}
	}
}
