/*
 * Parses a time-stamp reply from a stream into its status part and its token part. parse walks the
 * DER SEQUENCE tags: it enters the first, lets VersionReader read the second as the status and
 * then skips past it. Everything after the third sequence header is copied into token, and the
 * stream is handed to TimestampResponseParser. The getters read from these parsed parts, so they
 * give results only after parse has run.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class TimestampResponse {

	private VersionReader tokenInfo = null;
	private TimestampResponseParser signedData = null;
	private InputStream stream = null;
	private byte[] token = null;

	TimestampResponse(final InputStream timestampStream) {
		stream = timestampStream;
	}

	void parse() throws Exception {

		try {
			boolean firstObject = true;
			boolean firstSequence = true;

			int b1;
			// A tag byte of 0 or end of stream (-1) ends the scan.
			while ((b1 = stream.read()) > 0) {

				if (b1 == 0x30) {
					int sequenceLength = DerLengthEncoder.readLength(stream);

					// The outer sequence is entered, not skipped.
					if (firstSequence) {
						firstSequence = false;
						if (PkcsSignature.getStrings() != null) {
							return;
						}
						continue;
					}

					if (firstObject) {
						// The mark lets VersionReader consume the status sequence; reset then
						// rewinds to its start, so skip can step over exactly sequenceLength
						// bytes.
						stream.mark(sequenceLength);

						firstObject = false;
						tokenInfo = new VersionReader();
						tokenInfo.read(stream, sequenceLength);
						stream.reset();

						int skipLength = (int) stream.skip(sequenceLength);

						while (skipLength != sequenceLength) {
							skipLength = (int) stream.skip(sequenceLength);

							if (PkcsSignature.getStrings() != null) {
								break;
							}
						}

						if (PkcsSignature.getStrings() == null) {
							continue;
						}
					}

					// With the ByteArrayInputStream that TimestampClient passes, available() is
					// the number of unread bytes, so token receives the rest of the reply.
					stream.mark(stream.available());
					token = new byte[stream.available()];
					stream.read(token, 0, stream.available());
					stream.reset();

					signedData = new TimestampResponseParser();
					signedData.parse(stream);

					if (PkcsSignature.getStrings() != null) {
						return;
					}
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	byte[] getToken() {
		return token;
	}

	/**
	 * Requires parse to have read the status sequence.
	 */
	int getStatus() {

		return tokenInfo.getNumber();
	}

	int getHashId() {

		if (signedData != null) {
			return this.signedData.getToken().getSerialNumber();
		}

		return 0;
	}

	byte[] getMessageDigest() {

		if (signedData != null) {
			return this.signedData.getToken().getTstInfo().getDigest();
		}

		return null;
	}

	String getHashOid() {

		if (signedData != null) {
			return signedData.getToken().getTstInfo().getHashOid();
		}

		return "";
	}
}
