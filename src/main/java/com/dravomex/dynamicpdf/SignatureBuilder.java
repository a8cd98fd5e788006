package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertificateEncodingException;

/**
 * Builds the CMS SignedData content of a PDF signature around the signer info that
 * CmsSignatureBuilder makes: version, digest algorithms, content info, the certificate and the
 * signer infos. The algorithm identifiers come from the hidden string tables and are empty here.
 */
class SignatureBuilder
{
	private CmsSignatureBuilder signer;
	private Certificate certificate;
	private byte[] encoded;

	SignatureBuilder(Certificate certificate, byte[] content)
	{
		this.certificate = certificate;
		this.signer = new CmsSignatureBuilder(certificate, content);
	}

	SignatureBuilder()
	{
	}

	CmsSignatureBuilder getSigner()
	{
		return this.signer;
	}

	void setSignature(byte[] signature)
	{
		this.signer.setSignature(signature);
	}

	/** Keeps the encoded SignedData read from a stream. */
	void read(InputStream input) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = input.read(chunk)) > 0)
			out.write(chunk, 0, n);
		this.encoded = out.toByteArray();
	}

	byte[] sign() throws InvalidKeyException, CertificateEncodingException
	{
		if (this.signer == null)
			return this.encoded;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new IntegerEncoder().encodeInt(1), 0, 3);
		write(out, new SetEncoder().encodeSet(new byte[0]));
		write(out, SequenceEncoder.encodeSequence(new byte[0]));
		write(out, new DerLengthEncoder().encodeTlv((byte) 0xA0, this.certificate.getCertificate().getEncoded()));
		write(out, new SetEncoder().encodeSet(this.signer.createSignedBlock()));
		return SequenceEncoder.encodeSequence(out.toByteArray());
	}

	private static void write(ByteArrayOutputStream out, byte[] bytes)
	{
		if (bytes != null)
			out.write(bytes, 0, bytes.length);
	}
}
