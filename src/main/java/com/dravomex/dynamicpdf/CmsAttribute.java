package com.dravomex.dynamicpdf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A message imprint: the hash algorithm OID and the digest (RFC 3161), encoded for a time stamp
 * request or read back from a time stamp token.
 */
class CmsAttribute
{
	private String hashOid = "";
	private byte[] digest = new byte[0];

	CmsAttribute()
	{
	}

	CmsAttribute(String hashOid, byte[] digest)
	{
		this.hashOid = hashOid;
		this.digest = digest;
	}

	/** SEQUENCE { SEQUENCE { OID, NULL }, OCTET STRING digest } */
	byte[] encode()
	{
		byte[] oid = new ObjectIdEncoder().encodeOid(this.hashOid);
		byte[] algorithm = new byte[oid.length + 2];
		System.arraycopy(oid, 0, algorithm, 0, oid.length);
		algorithm[oid.length] = 0x05;
		byte[] algorithmBlock = SequenceEncoder.encodeSequence(algorithm);
		byte[] digestBlock = new OctetStringEncoder().encodeOctetString(this.digest);
		byte[] content = new byte[algorithmBlock.length + digestBlock.length];
		System.arraycopy(algorithmBlock, 0, content, 0, algorithmBlock.length);
		System.arraycopy(digestBlock, 0, content, algorithmBlock.length, digestBlock.length);
		return SequenceEncoder.encodeSequence(content);
	}

	/** Reads the content of a message imprint SEQUENCE of the given length. */
	void read(InputStream stream, int length) throws IOException
	{
		int read = 0;
		while (read < length)
		{
			int tag = stream.read();
			int itemLength = DerLengthEncoder.readLength(stream);
			read += 2 + (itemLength > 127 ? (itemLength > 255 ? 2 : 1) : 0);
			if (tag == 0x30)
				continue;
			byte[] item = new byte[itemLength];
			new DataInputStream(stream).readFully(item, 0, itemLength);
			read += itemLength;
			if (tag == 0x06)
				this.hashOid = decodeOid(item);
			else if (tag == 0x04)
				this.digest = item;
		}
	}

	private static String decodeOid(byte[] item)
	{
		StringBuffer sb = new StringBuffer();
		long value = 0;
		for (int i = 0; i < item.length; i++)
		{
			value = (value << 7) | (item[i] & 0x7F);
			if ((item[i] & 0x80) == 0)
			{
				if (sb.length() == 0)
					sb.append(value / 40).append('.').append(value % 40);
				else
					sb.append('.').append(value);
				value = 0;
			}
		}
		return sb.toString();
	}

	String getHashOid()
	{
		return this.hashOid;
	}

	byte[] getDigest()
	{
		return this.digest;
	}
}
