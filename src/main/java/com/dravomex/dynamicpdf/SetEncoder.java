package com.dravomex.dynamicpdf;

/**
 * Encodes a DER SET (tag 0x31) around already encoded content.
 */
class SetEncoder
{
	byte[] encodeSet(byte[] content)
	{
		return new DerLengthEncoder().encodeTlv((byte) 0x31, content);
	}
}
