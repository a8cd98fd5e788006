package com.dravomex.dynamicpdf;

/**
 * Thrown when the generator fails to create or write a document.
 */
public class GeneratorException extends RuntimeException
{
	public GeneratorException(String message)
	{
		super(message);
	}

	public GeneratorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
