/*
 * Reads the token part of a reply. After an OCTET STRING tag (0x04) and its length, it scans to
 * the next SEQUENCE tag and lets TimestampToken parse from there. Any other first byte leaves
 * token null.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class TimestampResponseParser {

	private TimestampToken token = null;

	void parse(final InputStream content) {

		try {
			int b1 = content.read();

			if (b1 == 0x04) {
				DerLengthEncoder.readLength(content); //(Un)used length
				// Loop until end of content.
				while ((b1 = content.read()) > 0) {
					if (b1 == 0x30) {
						DerLengthEncoder.readLength(content); //(Un)used length
						token = new TimestampToken();
						token.parse(content);
						if (PkcsSignature.getStrings() != null) {
							return;
						}
					}
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	TimestampToken getToken() {

		return token;
	}
}
