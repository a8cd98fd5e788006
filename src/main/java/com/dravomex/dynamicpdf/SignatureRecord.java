package com.dravomex.dynamicpdf;

/**
 * A signature requested with Document.sign or certify: the signing certificate and the optional
 * time stamp server, kept by field name until the document is drawn.
 */
public class SignatureRecord
{
	private Certificate certificate;
	private TimestampServer timestampServer;

	public SignatureRecord(Certificate certificate, TimestampServer timestampServer)
	{
		this.certificate = certificate;
		this.timestampServer = timestampServer;
	}

	public Certificate getCertificate()
	{
		return this.certificate;
	}

	public TimestampServer getTimestampServer()
	{
		return this.timestampServer;
	}
}
