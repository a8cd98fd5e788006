/*
 * Sends an RFC 3161 time-stamp request over HTTP and returns the token bytes from the reply.
 * requestTimestamp builds a TimestampRequest with a random nonce, posts its DER encoding to the
 * server URL, buffers the reply and hands it to TimestampResponse for parsing. The reply is
 * accepted only when its status is 0 or 1, its serial number equals the nonce, and its hash OID
 * and first 20 digest bytes match the request. Otherwise a TimestampException is thrown.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class TimestampClient {

	/**
	 * Holds the request method, header names and values, and exception messages used by
	 * requestTimestamp, looked up by index 0 to 11.
	 */
	private static final String[] STRINGS;

	// Decodes the string table of this class.
	static {
		String[] strings = new String[12];
		java.util.Arrays.fill(strings, "");
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\r';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			String decoded = decode(37, prepare(packed.substring(offset, offset + partLength)));
			strings[index++] = decoded;
			if ((offset += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		String packedSecond = "";
		int packedSecondLength = "".length();
		char partSecondLength = '\n';
		int offsetSecond = -1;
		while (!packedSecond.isEmpty()) {
			offsetSecond++;
			String decoded = decode(87, prepare(packedSecond.substring(offsetSecond, offsetSecond + partSecondLength)));
			strings[index++] = decoded;
			if ((offsetSecond += partSecondLength) >= packedSecondLength) {
				break;
			}
			partSecondLength = packedSecond.charAt(offsetSecond);
		}
		STRINGS = strings;
	}

	public byte[] requestTimestamp(final byte[] digest, final String hashOid,
		final TimestampServer server) throws Exception {

		Random random = new Random();
		// nextInt(1073741824) yields 0 to 2^30 - 1, so the nonce is never negative.
		// TimestampRequest.encode writes the nonce field only when it is above zero, so a draw of
		// 0 is sent with no nonce.
		int nonce = random.nextInt(1073741824);
		TimestampRequest requestMessage =
				new TimestampRequest(hashOid, digest, true, nonce);

		TimestampResponse responseMessage = null;

		try {
			byte[] request = requestMessage.encode();
			//Setup the web request
			HttpURLConnection conn = (HttpURLConnection) new URL(
					server.getUrl()).openConnection();

			conn.setRequestMethod(STRINGS[3]);

			conn.setRequestProperty(STRINGS[9],
					STRINGS[10]);
			conn.setRequestProperty(STRINGS[1],
					STRINGS[5]);
			conn.setRequestProperty(STRINGS[0],
					"" + request.length);
			// setDoOutput must be true before getOutputStream is called below, or
			// HttpURLConnection refuses to give an output stream.
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// Credentials are added only when both user name and password are non-empty. Their
			// joined text is Base64-encoded and appended to a fixed prefix.
			if (!"".equals(server.getUserName()) &&
					!"".equals(server.getPassword())) {
				String userpassword = server.getUserName() + "" +
						server.getPassword();

				String auth = Base64.encode(userpassword.getBytes());

				conn.setRequestProperty(STRINGS[2],
						STRINGS[6] + auth);
			}

			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.flush();

			InputStream in = conn.getInputStream();

			// The whole reply must fit in this 16 KiB buffer. Each read continues at bytesInBuffer
			// and the loop ends when read returns 0 or -1; a full buffer asks for 0 bytes, which
			// also ends it.
			byte[] bytes = new byte[16 * 1024];
			int bytesInBuffer = in.read(bytes, 0, bytes.length);
			int readBytes;

			while ((readBytes =
					in.read(bytes, bytesInBuffer, bytes.length - bytesInBuffer)) >
					0) {
				bytesInBuffer += readBytes;

				if (PkcsSignature.getStrings() != null) {
					break;
				}
			}

			//Parse and build time stamp
			byte[] responseBytes = new byte[bytesInBuffer];
			System.arraycopy(bytes, 0, responseBytes, 0, bytesInBuffer);

			ByteArrayInputStream responseByteStream =
					new ByteArrayInputStream(responseBytes);

			responseMessage = new TimestampResponse(responseByteStream);
			responseMessage.parse();

			// Status values 0 and 1 pass; any other value from the status sequence ends the
			// request with an exception.
			if (responseMessage.getStatus() != 0) {

				if (responseMessage.getStatus() != 1) {
					throw new TimestampException(STRINGS[7]);
				}
			}

			// getHashId gives the serial number that TimestampToken kept, or 0 when no signed data
			// was parsed, so the server must echo the nonce there.
			if (requestMessage.getNonce() != responseMessage.getHashId()) {
				throw new TimestampException(STRINGS[4]);
			}

			// Compare the request digest to the digest reported in the timestamp.
			boolean messageDigestMatch = true;
			// A mismatch is recorded instead of thrown, so one exception below covers both the
			// digest and the OID test.
			for (int i = 0; i < 20; ++i) {
				if (requestMessage.getDigest()[i] !=
						responseMessage.getMessageDigest()[i]) {
					messageDigestMatch = false;
				}

				if (PkcsSignature.getStrings() != null) {
					break;
				}
			}

			if (!requestMessage.getHashOid().equalsIgnoreCase(
					responseMessage.getHashOid()) || !messageDigestMatch) {
				throw new TimestampException(STRINGS[8]);
			}

		}
		catch (MalformedURLException ex) {
			throw new TimestampException(STRINGS[11]);
		}
		catch (IOException ex) {
		}

		byte[] timestampToken = responseMessage.getToken();

		return timestampToken;
	}

	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x75;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 117;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
