package com.dravomex.dynamicpdf;

public class Checked extends Enums
{
    public final static int VAR_ON = 0, VAR_OFF = 1, VAR_NEUTRAL = 2;
    public static final Checked ON = new Checked( VAR_ON );
    public static final Checked OFF = new Checked( VAR_OFF );
    public static final Checked NEUTRAL = new Checked( VAR_NEUTRAL );
    
    private Checked( int value )
    {
        super( value );
    }
    
    @Override
    public String getName()
    {
        switch( this.getValue() )
        {
        case VAR_OFF:
            return strings[2];
        case VAR_ON:
            return strings[0];
        case VAR_NEUTRAL:
            return strings[1];
        default:
            return String.valueOf( this.getValue() );
        }
    }

    @Override
    public boolean equals( Object comparand )
    {
        if( comparand instanceof Checked )
            return ((Checked)comparand).getValue() == this.getValue();

        return false; 
    }

    @Override
    public String toString()
    {
        return this.getName(); 
    }
	private static final String[] strings;
	static
	{
		String[] values = new String[3];
		java.util.Arrays.fill(values, "");
		int count = 0;
		// the encoded string holds chunks, every chunk after the first prefixed by its length
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0002';
		int index = -1;
		while (!encoded.isEmpty())
		{
			index++;
			values[count++] = decodeString( 71, toXorCharArray( encoded.substring( index, index + chunkLength ) ) );
			if( ( index += chunkLength ) >= length )
				break;
			chunkLength = encoded.charAt( index );
		}
		strings = values;
	}

	private static char[] toXorCharArray( final java.lang.String s )
	{
			final char[] chars = s.toCharArray();
			if ( chars.length == 1 )chars[ 0 ] = (char)( chars[ 0 ] ^ 32 );
			return chars;
	}

	private static java.lang.String decodeString( int key,final char[] chars )
	{
		final int length = chars.length;
		for ( int index = 0 ;length > index ;++ index )
		{
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ ( ( ( index%7 ) == 0 )? 34:( ( index%7 ) == 1 )? 60:( ( index%7 ) == 2 )? 51:( ( index%7 ) == 3 )
			? 92:( ( index%7 ) == 4 )? 59:( ( index%7 ) == 5 )? 1:32 ) ) );
		}
		return new java.lang.String( chars ).intern();
	}

}
