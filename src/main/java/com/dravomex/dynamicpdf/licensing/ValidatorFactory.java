package com.dravomex.dynamicpdf.licensing;

/**
 * Hands out the license-key validators of Manager. The key material that a real validator checks
 * a license signature against is not part of this source, so every validator here refuses: a
 * license added through Manager never validates, and output keeps its watermark.
 */
final class ValidatorFactory
{
	interface Validator
	{
		boolean verify(byte[] header, byte[] token);
	}

	private static final Validator REFUSING = new Validator()
	{
		public boolean verify(byte[] header, byte[] token)
		{
			return false;
		}
	};

	private ValidatorFactory()
	{
	}

	static Validator enterpriseValidator()
	{
		return REFUSING;
	}

	static Validator standardValidator()
	{
		return REFUSING;
	}

	static Validator desktopValidator()
	{
		return REFUSING;
	}
}
