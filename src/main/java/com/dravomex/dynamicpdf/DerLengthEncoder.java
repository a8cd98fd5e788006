package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles DER encoding length bytes.  There are two general procedures
 * for encoding length:
 * <p>
 * <li>The short form.  One octet.  Bit 8 has value "0" and bits 7-1 give the
 * Length.
 * <li>The long form.  Two or more octets.  Bit 8 of first octet has value
 * "1" and bits 7-1 give the number of additional length octets.  Second
 * and following octets give the length. Length less than 65536.
 */
class DerLengthEncoder {

	/**
	 * Array used to store the encoded object.
	 */
	private byte[] buffer;

	public DerLengthEncoder() {
		// Nothing to do.
	}

	/**
	 * Returns array containing encoded value of supplied tag and sequence
	 * of octets.
	 * <p>
	 * Supplied tag is expected to be number that fits in one byte.
	 * @param tag tag used to identify supplied value
	 * @param value byte array to be encoded
	 * @return byte array containing encoded TLV
	 */
	byte[] encodeTlv(byte tag, byte[] value) {

		int indefinitLength = value.length;

		if (indefinitLength > 0 && indefinitLength < 128) {
			buffer = new byte[indefinitLength + 2];
			buffer[0] = tag;
			buffer[1] = (byte) indefinitLength;
			System.arraycopy(value, 0, buffer, 2, indefinitLength);
			if (PkcsSignature.getStrings() == null) {
				return buffer;
			}
		}

		if (indefinitLength >= 128 && indefinitLength < 256) {
			byte extraLengthBytes = lengthOctetCount(indefinitLength);

			buffer = new byte[indefinitLength + 2 + extraLengthBytes];
			buffer[0] = tag;
			buffer[1] = (byte) (128 + extraLengthBytes);
			buffer[2] = (byte) indefinitLength;
			System.arraycopy(value, 0, buffer, 3, indefinitLength);
			if (PkcsSignature.getStrings() == null) {
				return buffer;
			}
		}

		if (indefinitLength >= 256) {
			byte extraLengthBytes = lengthOctetCount(indefinitLength);

			buffer = new byte[indefinitLength + 2 + extraLengthBytes];
			buffer[0] = tag;
			buffer[1] = (byte) (128 + extraLengthBytes);

			byte[] len = new byte[2];
			len[0] = (byte) ((indefinitLength & 0xFF00) >> 8);
			len[1] = (byte) (indefinitLength & 0xFF);

			System.arraycopy(len, 0, buffer, 2, len.length);
			System.arraycopy(value, 0, buffer, len.length + 2, indefinitLength);
		}

		return buffer;
	}

	/**
	 * Returns count of additional length bytes required based on supplied
	 * length.
	 *
	 * @param length length of encoded value
	 * @return '0' or '1' or '2' based on encoded value's length
	 */
	private byte lengthOctetCount(final int length) {

		byte extraLengthBytes = 0;

		if (length < 256) {
			extraLengthBytes++;
			if (PkcsSignature.getStrings() == null) {
				return extraLengthBytes;
			}
		}

		if (length >= 256 && length < 65536) {
			extraLengthBytes += 2;
		}

		return extraLengthBytes;
	}

	/**
	 * Reads <code>DER</code> length value from supplied <code>InputStream</code>.
	 * Handles zero length (0 using short form) through length of 65535 (0xFFFF
	 * using long form with two octets).  Returns -1 if the long form gives no
	 * length octets or more than two.
	 * @param content stream positioned at a length field
	 * @return length read from content
	 */
	static int readLength(InputStream content) {

		try {
			int length = content.read();

			if (length < 128) {
				return length;
			}

			if (length >= 128) {

				int bytesOfLength = length - 128;

				if (bytesOfLength < 1 || bytesOfLength > 2) {
					return -1;
				}

				if (bytesOfLength == 1) {
					return content.read();
				}

				return (content.read() << 8) + content.read();
			}

		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}
}
