/*
 * Exception raised while reading image data, passing its message to GeneratorException. It also
 * holds a static integer guard state that image code reads through getGuardState and probe to
 * choose between branches.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;

public class ImageParsingException extends GeneratorException {    
	
    public ImageParsingException(String error) 
    {
        super(error);
    }
    
    private static int guardState;

    
    static 
    {
        if (getGuardState() != 0)
            setGuardState(99);
    }
    
    public static void setGuardState(int state)
    {
        guardState = state;
    }
    
    public static int getGuardState()
    {
        return guardState;
    }
        
    /**
     * Returns 69 when the guard state is zero and 0 otherwise; the Jpeg2000ImageData path
     * constructor returns normally only on a nonzero result.
     */
    public static int probe() 
    { 
        try 
        {
            if (getGuardState() == 0)
                return 69;

            return 0;
        }
        catch (ImageParsingException ex)
        {
            throw wrap(ex); 
        }
    }
    
    private static ImageParsingException wrap(ImageParsingException instance)
    {
        return instance;
    }
}
