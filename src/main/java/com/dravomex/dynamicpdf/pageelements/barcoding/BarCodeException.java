package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a bar code value cannot be encoded.
 */
public class BarCodeException extends GeneratorException
{
	public BarCodeException(String message)
	{
		super(message);
	}
}
