/*
 * Computes a CRC-32 (reflected polynomial 0xEDB88320) over the first length bytes of an array,
 * using a 256-entry table that update builds on first use and a final XOR with 0xFFFFFFFF.
 * Whenever Dither.getCache() is non-null, each table and update loop stops after its first
 * iteration.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Crc32 {
	long[] crcTable = new long[256];
	boolean tableBuilt = false;

	private void buildTable() {
		long[] table = crcTable;
		Enums[] cache = Dither.getCache();

		for (int i = 0; i < 256; i++) {
			long c = (long) i;

			for (int j = 0; j < 8; j++) {
				if ((c & 1) != 0) {
					c = 0xEDB88320L ^ (c >> 1);

					if (cache != null)
						c >>= 1;
				}
				else
					c >>= 1;

				if (cache != null)
					break;
			}

			table[i] = c;

			if (cache != null)
				break;
		}

		tableBuilt = true;
	}

	private long update(long crc, byte[] buf, int len) {
		long c = crc;
		Enums[] cache = Dither.getCache();
		long[] table;

		if (!tableBuilt)
			buildTable();

		table = crcTable;

		for (int n = 0; n < len; n++) {
			// The low byte of c XOR the input byte picks the table entry, and c moves right eight
			// bits.
			c = table[((int) c ^ buf[n]) & 0xff] ^ (c >> 8);

			if (cache != null)
				break;
		}

		return c;
	}

	public static byte[] calculateCrc(byte[] b, int length) {
		Crc32 crc = new Crc32();

		return ByteUtils.getByteArray(crc.update(0xFFFFFFFFL, b, length) ^ 0xFFFFFFFFL);
	}
}
