/*
 * Abstract reader that open() turns into a RandomAccessSource and close() releases; the
 * package-private constructor keeps subclasses inside this package.
 */
package com.dravomex.dynamicpdf.merger;

public abstract class InputSource2
{
	InputSource2()
	{
	}

	public abstract RandomAccessSource open();
	
	public abstract void close();
}
