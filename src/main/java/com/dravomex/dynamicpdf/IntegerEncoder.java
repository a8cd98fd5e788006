package com.dravomex.dynamicpdf;

import java.math.BigInteger;

/**
 * Encodes and decodes DER INTEGER values (tag 0x02).
 */
class IntegerEncoder
{
	byte[] encodeInt(int value)
	{
		return wrapInteger(BigInteger.valueOf(value).toByteArray());
	}

	/** Wraps the two's-complement big-endian bytes of an integer. */
	byte[] wrapInteger(byte[] value)
	{
		return new DerLengthEncoder().encodeTlv((byte) 0x02, value);
	}

	/** Decodes the content octets of an INTEGER. */
	int decodeInt(byte[] content)
	{
		return new BigInteger(content).intValue();
	}
}
