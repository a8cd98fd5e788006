package com.dravomex.dynamicpdf;

/**
 * Represents the user rights permitted for a digitally certified PDF document.
 */
public final class CertifyingPermission extends Enums
{
    public final static int VAR_NOCHANGESALLOWED = 1;
    public final static int VAR_ALLOWFORMFILLING = 2;
    public final static int VAR_ALLOWFORMFILLINGANDANNOTATION = 3;

    /** 
    Signifies the certifying signature disallows any changes to the PDF document.
    @see Certificate 
    */
    public final static CertifyingPermission NOCHANGESALLOWED = new CertifyingPermission( VAR_NOCHANGESALLOWED );

    /** 
    Signifies the certifying signature allows form filling changes to the PDF document.
    @see Certificate 
    */
    public final static CertifyingPermission ALLOWFORMFILLING = new CertifyingPermission( VAR_ALLOWFORMFILLING );

    /** 
    Signifies the certifying signature allows form filling and annotation changes to the PDF document.
    @see Certificate 
    */
    public final static CertifyingPermission ALLOWFORMFILLINGANDANNOTATION = new CertifyingPermission( VAR_ALLOWFORMFILLINGANDANNOTATION );
   
	public CertifyingPermission( int value )
	{
		super( value );
	}  

	@Override
	public String getName()
	{
		switch( this.getValue() )
		{
		case VAR_NOCHANGESALLOWED:
			return strings[1];
		case VAR_ALLOWFORMFILLING:
			return strings[2];
		case VAR_ALLOWFORMFILLINGANDANNOTATION:
			return strings[0];
		default:
			return String.valueOf( this.getValue() );
		}
	}

	@Override
	public boolean equals( Object comparand )
	{
		if( comparand instanceof CertifyingPermission )
			return ( (CertifyingPermission)comparand ).getValue() == this.getValue();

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
		char chunkLength = '\u001d';
		int index = -1;
		while (!encoded.isEmpty())
		{
			index++;
			values[count++] = decodeString( 28, toXorCharArray( encoded.substring( index, index + chunkLength ) ) );
			if( ( index += chunkLength ) >= length )
				break;
			chunkLength = encoded.charAt( index );
		}
		strings = values;
	}

	private static char[] toXorCharArray( final java.lang.String s )
	{
			final char[] chars = s.toCharArray();
			if ( chars.length == 1 )chars[ 0 ] = (char)( chars[ 0 ] ^ 69 );
			return chars;
	}

	private static java.lang.String decodeString( int key,final char[] chars )
	{
		final int length = chars.length;
		for ( int index = 0 ;length > index ;++ index )
		{
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ ( ( ( index%7 ) == 0 )? 93:( ( index%7 ) == 1 )? 33:( ( index%7 ) == 2 )? 47:( ( index%7 ) == 3 )
			? 120:( ( index%7 ) == 4 )? 122:( ( index%7 ) == 5 )? 38:69 ) ) );
		}
		return new java.lang.String( chars ).intern();
	}

}
