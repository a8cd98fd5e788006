package com.dravomex.dynamicpdf;

/**
 * Encodes a DER OCTET STRING (tag 0x04) around already encoded content.
 */
class OctetStringEncoder
{
	byte[] encodeOctetString(byte[] content)
	{
		return new DerLengthEncoder().encodeTlv((byte) 0x04, content);
	}
}
