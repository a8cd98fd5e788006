/*
 * Turns a dotted identifier into DER content bytes: the first two arcs are merged into one number,
 * and each number is written in base 128.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a dotted object identifier ("1.2.840.113549.1.7.2") as a DER OBJECT IDENTIFIER (tag 0x06).
 */
class ObjectIdEncoder
{
	byte[] encodeOid(String oid)
	{
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (parts.length >= 2)
		{
			// The first two arcs become 40*a+b; for example, "1.2" is written as 42.
			writeBase128(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
			for (int i = 2; i < parts.length; i++)
			{
				writeBase128(out, Long.parseLong(parts[i]));
			}
		}
		return new DerLengthEncoder().encodeTlv((byte) 0x06, out.toByteArray());
	}

	/**
	 * Writes the 7-bit groups from most significant to least, and every group but the last has its
	 * high bit set. For example, 840 is written as 0x86 0x48.
	 */
	private static void writeBase128(ByteArrayOutputStream out, long value)
	{
		int shift = 63;
		while (shift > 0 && (value >>> shift) == 0)
			shift -= 7;
		for (shift -= shift % 7; shift > 0; shift -= 7)
			out.write((int) (((value >>> shift) & 0x7F) | 0x80));
		out.write((int) (value & 0x7F));
	}
}
