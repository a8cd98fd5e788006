package com.dravomex.dynamicpdf;

/**
 * Thrown when a signing certificate cannot be loaded from its key store.
 */
public class GeneratorCertificateException extends GeneratorException
{
	public GeneratorCertificateException(String message)
	{
		super(message);
	}
}
