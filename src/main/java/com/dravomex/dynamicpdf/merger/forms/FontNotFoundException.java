package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when the font a form field's appearance needs is not found.
 */
public class FontNotFoundException extends GeneratorException
{
    public FontNotFoundException( String message )
    {
        super( message );
    }
}
