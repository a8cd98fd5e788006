/*
 * Walks the TLV elements of a time-stamp token. It keeps one INTEGER's value as serialNumber and
 * the first SEQUENCE, read by CmsAttribute, as tstInfo. The content of every other element is read
 * and discarded, so the stream stays aligned on the next tag.
 */
package com.dravomex.dynamicpdf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class TimestampToken {

	private int serialNumber = -1;
	private CmsAttribute tstInfo = null;

	void parse(final InputStream stream) {

		// i is one more than the count of INTEGERs seen. The first two INTEGERs raise it to 2 and
		// then 3, so the third arrives with i == 3.
		int i = 1;
		try {

			int length;
			int b1;

			boolean int2Read = false;

			while ((b1 = stream.read()) > 0) {

				length = DerLengthEncoder.readLength(stream);

				if (b1 == 0x02) {
					// The third INTEGER holds the serial number.
					if (i == 3) {
						++i;

						byte[] serverSerial = new byte[length];
						new DataInputStream(stream).readFully(serverSerial, 0, length);

						serialNumber = new IntegerEncoder().decodeInt(serverSerial);

						if (PkcsSignature.getStrings() == null) {
							continue;
						}
					}

					++i;
					new DataInputStream(stream).readFully(new byte[length], 0, length);

					if (PkcsSignature.getStrings() == null) {
						continue;
					}
				}

				if (b1 == 0x30 && !int2Read) {
					int2Read = true;
					tstInfo = new CmsAttribute();
					tstInfo.read(stream, length);

					if (PkcsSignature.getStrings() == null) {
						continue;
					}
				}

				byte[] content;

				// readLength returns -1 for an unsupported long form, and then no content is
				// skipped.
				if (length >= 0) {
					content = new byte[length];
					new DataInputStream(stream).readFully(content, 0, length);

					if (PkcsSignature.getStrings() != null) {
						return;
					}
				}
			}

		}
		catch (IOException e) {
		}
	}

	int getSerialNumber() {

		return serialNumber;
	}

	CmsAttribute getTstInfo() {

		return tstInfo;
	}
}
