package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a digital signature built from a certificate and the signed content.
 */
public class PkcsSignature 
{
	private Certificate certificate;
	private byte[] data;
	private SignatureBuilder signer;
	private static String[] strings;

	private final static String header;

	/**
	 * Constructs a signature using a certificate and content to sign.
	 * 
	 * @param cert the certificate used for signing
	 * @param contentToSign the content being signed
	 */
	public PkcsSignature(Certificate cert, byte[] contentToSign)
	{
		this.certificate = cert;
		this.data = contentToSign;
		this.signer = new SignatureBuilder(cert, contentToSign);
	}

	PkcsSignature()
	{
	}

	public static void setStrings(String[] strings)
	{
		PkcsSignature.strings = strings;
	}

	/**
	 * Retrieves internal string tables used by the signature.
	 * 
	 * @return the signature string resources
	 */
	public static String[] getStrings()
	{
		return strings;
	}

	/**
	 * Constructs the complete signed structure.
	 * 
	 * @return signed content bytes
	 * @throws Exception if the signed content cannot be composed
	 */
	public byte[] buildSignedBytes() throws Exception
	{
		SequenceEncoder seq = new SequenceEncoder();
		
		ObjectIdEncoder oid = new ObjectIdEncoder();
		
		DerLengthEncoder der = new DerLengthEncoder();
		
		byte[] moid = oid.encodeOid(PkcsSignature.header);
		
		byte[] signature = this.signer.sign();
		
		byte[] content = der.encodeTlv((byte)0xa0, signature);
		
		byte[] signed = new byte[moid.length + content.length];
		System.arraycopy(moid, 0, signed, 0, moid.length);
		System.arraycopy(content, 0, signed, moid.length, content.length);

		return seq.encodeSequence(signed);
	}

	/**
	 * Retrieves the signature part from the signed structure.
	 * 
	 * @return signature bytes
	 */
	public byte[] getSignatureBytes()
	{
		return this.signer.getSigner().getSignature();
	}
	
	void parseStream(InputStream input) throws Exception
	{
		String[] names = getStrings();
		try
		{
			int code = 0;
			int length = 0;
			outer:
			while((code = input.read()) > 0)
			{
				length = DerLengthEncoder.readLength(input);
				if(code == 160)
				{
					do
					{
						int innerCode = input.read();
						if(innerCode <= 0)
						{
							continue outer;
						}
						int innerLength = DerLengthEncoder.readLength(input);
						try
						{
							if(innerCode == 48)
							{
								this.signer = new SignatureBuilder();
								this.signer.read(input);
								if(names == null)
								{
									continue;
								}
							}
							input.read(new byte[innerLength], 0, innerLength);
						}
						catch(IOException exc)
						{
							throw unwrapException(exc);
						}
					}
					while(names == null);
				}
				input.read(new byte[length], 0, length);
				if(names != null)
					return;
			}
		}
		catch(IOException exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Applies the signature bytes produced externally to complete the signing process.
	 * 
	 * @param externalSignature raw signature material
	 */
	public void applySignature(byte[] externalSignature)
	{
		this.signer.setSignature(externalSignature);
	}
	
	/** Adds DER encoded unauthenticated attributes (such as a time stamp token) to the signer info. */
	public void addUnauthenticatedAttribute(byte[] attributes)
	{
		this.signer.getSigner().setExtraData(attributes);
	}

	SignatureBuilder getSigner()
	{
		return this.signer;
	}

	private static IOException unwrapException(IOException exc) 
	{
		return exc;
	}
	
	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x7A;
		}
		return chars;
	}
	
	private static String decodeString(int xorKey, char[] chars)
	{
		int key = xorKey;
		char[] b = chars;
		for(int n = 0, c = chars.length; c > n; n++)
		{
			int mask;
			switch(n % 7)
			{
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 122;
					break;
			}
			b[n] = (char)(b[n] ^ (key ^ mask));
		}
		return new String(b).intern();
	}

	static
	{
		setStrings(null);
		header = decodeString(85, toXorChars(""));
	}
}
