package com.dravomex.dynamicpdf;

/**
 * Encodes a DER SEQUENCE (tag 0x30) around already encoded content.
 */
class SequenceEncoder
{
	static byte[] encodeSequence(byte[] content)
	{
		return new DerLengthEncoder().encodeTlv((byte) 0x30, content);
	}
}
