package com.dravomex.dynamicpdf;

/**
 * Encodes a DER BOOLEAN (tag 0x01).
 */
class BooleanEncoder
{
	byte[] encodeTrue(boolean value)
	{
		return new byte[]{ 0x01, 0x01, (byte) (value ? 0xFF : 0x00) };
	}
}
