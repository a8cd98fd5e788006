package com.dravomex.dynamicpdf;

/**
 * Describes the color space of an object.
 */
public abstract class ColorSpace extends Resource 
{
    private static ColorSpace deviceGray = new NameColorSpace( new byte[]{} );
    private static ColorSpace deviceRgb = new NameColorSpace( new byte[]{} );
    private static ColorSpace deviceCmyk = new NameColorSpace( new byte[]{} );
    private static ColorSpace pattern = null;
    private final static String drawUnsupportedMessage = decodeString( 107,toXorCharArray( "" ) );

    /**
     * Returns a device-dependent DeviceGray monochrome color space instance.  
     * @return DeviceGray ColorSpace
     */
    public static ColorSpace getDeviceGray()
    {
        return deviceGray;
    }
    
    /**
     * Returns a device-dependent DeviceRgb (red/green/blue) additive color space instance.  
     * @return DeviceRgb ColorSpace
     */
    public static ColorSpace getDeviceRgb()
    {
        return deviceRgb;
    }

    /**
     * Returns a device-dependent DeviceCmyk (cyan/magenta/yellow/black) subtractive color space instance.  
     * @return DeviceCmyk ColorSpace
     */
    public static ColorSpace getDeviceCmyk()
    {
        return deviceCmyk;
    }

    /**
     * Returns the pattern ColorSpace instance.  
     * @return pattern ColorSpace
     */
    public static ColorSpace getPattern()
    {
        try
        {
            if(pattern == null)
                pattern = new NameColorSpace(new byte[]{});
        }
        catch(GeneratorException e)
        {
            throw sameException(e);
        }

        return pattern;
    }
    
    /**
     * Draws the resource to the DocumentWriter
     * @param writer DocumentWriter
     */
    @Override
    public void draw( com.dravomex.dynamicpdf.io.DocumentWriter writer )
    {
        throw new GeneratorException(drawUnsupportedMessage);
    }
    
    /**
     * Draws the name resource to the PageWriter
     * @param writer PageWriter
     */
    public abstract void drawName( com.dravomex.dynamicpdf.io.PageWriter writer );

    /**
     * Draws the colorspace resource to the DocumentWriter
     * @param writer DocumentWriter
     */
    public abstract void drawColorSpace( com.dravomex.dynamicpdf.io.DocumentWriter writer );

	private static char[] toXorCharArray( final java.lang.String s )
	{
			final char[] chars = s.toCharArray();
			if ( chars.length == 1 )chars[ 0 ] = (char)( chars[ 0 ] ^ 3 );
			return chars;
	}

	private static java.lang.String decodeString( int key,final char[] chars )
	{
		final int length = chars.length;
		for ( int index = 0 ;length > index ;++ index )
		{
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ ( ( ( index%7 ) == 0 )? 19:( ( index%7 ) == 1 )? 120:( ( index%7 ) == 2 )? 14:( ( index%7 ) == 3 )
			? 58:( ( index%7 ) == 4 )? 108:( ( index%7 ) == 5 )? 27:3 ) ) );
		}
		return new java.lang.String( chars ).intern();
	}
	private static GeneratorException sameException( final GeneratorException e )
	{
		return e;
	}

}
