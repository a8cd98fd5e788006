package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads the first INTEGER of a SEQUENCE, such as the status of a time stamp response's PKIStatusInfo.
 */
class VersionReader
{
	private int number = -1;

	void read(InputStream stream, int length) throws IOException
	{
		if (stream.read() == 0x02)
		{
			byte[] value = new byte[DerLengthEncoder.readLength(stream)];
			stream.read(value, 0, value.length);
			this.number = new BigInteger(value).intValue();
		}
	}

	int getNumber()
	{
		return this.number;
	}
}
