package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a table cell is used in a way its content does not allow.
 */
public class TableException extends GeneratorException
{
	public TableException(String message)
	{
		super(message);
	}
}
