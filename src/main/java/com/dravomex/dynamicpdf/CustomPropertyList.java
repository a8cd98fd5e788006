package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.xmp.XmpWriter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents a list of Custom XMP properties.
 * For a list of custom properties, refer the XMP specification.
 */
public class CustomPropertyList
{
	private HashMap properties;

    CustomPropertyList()
    {
    }    
	
    /**
     * Add a custom xmp value to the xmp metadata stream
     * @param name String
     * @param value String 
     */
	public void add( String name, String value )
	{
		if( properties == null )
			properties = new HashMap();
		
		properties.put( name, value );
	}
	
	HashMap getProperties()
	{
		return properties;
	}

	public void writeXmpProperties( XmpWriter writer )
	{
		writer.beginDescription( strings[0], strings[1], " " );
		
		String[] names = Resource.getNames();
		for( Iterator i = properties.keySet().iterator(); i.hasNext(); )
		{
			String propName = (String) i.next();
			String propValue = (String) properties.get( propName );
			
			writer.draw( strings[4] + propName + "" + propValue + strings[3] + propName + strings[2]);
			
			if( names == null )
				break;
		}
		writer.endDescription();
	}

	private static final String[] strings;
	static
	{
		String[] values = new String[5];
		java.util.Arrays.fill(values, "");
		int count = 0;
		// each encoded string holds chunks, every chunk after the first prefixed by its length
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u001d';
		int index = -1;
		while (!encoded.isEmpty())
		{
			index++;
			values[count++] = decodeString( 32, toXorCharArray( encoded.substring( index, index + chunkLength ) ) );
			if( ( index += chunkLength ) >= length )
				break;
			chunkLength = encoded.charAt( index );
		}
		String moreEncoded = "";
		int moreLength = "".length();
		char moreChunkLength = '\u0007';
		int moreIndex = -1;
		while (!moreEncoded.isEmpty())
		{
			moreIndex++;
			values[count++] = decodeString( 13, toXorCharArray( moreEncoded.substring( moreIndex, moreIndex + moreChunkLength ) ) );
			if( ( moreIndex += moreChunkLength ) >= moreLength )
				break;
			moreChunkLength = moreEncoded.charAt( moreIndex );
		}
		strings = values;
	}

	private static char[] toXorCharArray( final java.lang.String s )
	{
			final char[] chars = s.toCharArray();
			if ( chars.length == 1 )chars[ 0 ] = (char)( chars[ 0 ] ^ 4 );
			return chars;
	}

	private static java.lang.String decodeString( int key,final char[] chars )
	{
		final int length = chars.length;
		for ( int index = 0 ;length > index ;++ index )
		{
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ ( ( ( index%7 ) == 0 )? 37:( ( index%7 ) == 1 )? 102:( ( index%7 ) == 2 )? 60:( ( index%7 ) == 3 )
			? 3:( ( index%7 ) == 4 )? 106:( ( index%7 ) == 5 )? 73:4 ) ) );
		}
		return new java.lang.String( chars ).intern();
	}

}
