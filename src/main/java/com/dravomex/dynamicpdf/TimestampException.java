package com.dravomex.dynamicpdf;

/**
 * Thrown when a time stamp server refuses or answers a time stamp request wrongly.
 */
public class TimestampException extends GeneratorException
{
	public TimestampException(String message)
	{
		super(message);
	}
}
