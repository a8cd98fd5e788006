package com.dravomex.dynamicpdf;

/**
 * Represents a time-stamping request as defined in RFC 3161.
 * <p>
 * <pre>
 * {@code
 * TimeStampReq ::= SEQUENCE  {
 * 		version                  INTEGER { v1(1) },
 * 		messageImprint           MessageImprint,
 *      --a hash algorithm OID and the hash value of the data to be
 *      --time-stamped
 *      reqPolicy             TSAPolicyId                OPTIONAL,
 *      nonce                 INTEGER                    OPTIONAL,
 *      certReq               BOOLEAN                    DEFAULT FALSE,
 *      extensions            [0] IMPLICIT Extensions    OPTIONAL  }
 * }
 * </pre>
 *
 */
class TimestampRequest {

	private boolean certReq;
	private String hashOid;
	private byte[] digest;
	private int nonce;

	/**
	 * Creates new instance of <code>TimestampRequest</code> with an OID
	 * identifying the algorithm used to create the digest and the digest of the
	 * data being time-stamped.
	 */
	TimestampRequest(final String hashOid, final byte[] digest) {
		this(hashOid, digest, false);
	}

	/**
	 * Creates new instance of <code>TimestampRequest</code> with an OID
	 * identifying the algorithm used to create the digest and the digest of the
	 * data being time-stamped.
	 */
	TimestampRequest(final String hashOid,
		final byte[] digest, final boolean certReq) {
		this(hashOid, digest, certReq, -1);
	}

	/**
	 * Creates new instance of <code>TimestampRequest</code> with an OID
	 * identifying the algorithm used to create the digest, the digest of the
	 * data being time-stamped, and a nonce with which to identify the request
	 * and response transaction.
	 */
	TimestampRequest(final String hashOid, final byte[] digest,
		final boolean certReq,
		final int nonce) {

		this.hashOid = hashOid;
		this.digest = digest;
		this.certReq = certReq;
		this.nonce = nonce;
	}

	/**
	 * Returns byte array representing DER encoding of supplied parts.
	 *
	 * @return byte array with DER encoded time-stamp request
	 */
	byte[] encode() {

		byte[] versionField =
				new IntegerEncoder().encodeInt(1);

		byte[] messageImprintSequence =
				new CmsAttribute(hashOid, digest).encode();

		byte[] certReqField = null;
		if (certReq) {
			certReqField = new BooleanEncoder().encodeTrue(certReq);
		}

		byte[] nonceField = null;
		if (nonce > 0) {
			nonceField = new IntegerEncoder().encodeInt(nonce);
		}

		int fieldsLength = versionField.length + messageImprintSequence.length;

		if (certReqField != null) {
			fieldsLength += certReqField.length;
		}

		if (nonceField != null) {
			fieldsLength += nonceField.length;
		}

		byte[] timestampReqEncoding = new byte[fieldsLength];

		int index = 0;

		System.arraycopy(versionField, 0, timestampReqEncoding, index,
						versionField.length);
		index += versionField.length;

		System.arraycopy(messageImprintSequence, 0, timestampReqEncoding, index,
						messageImprintSequence.length);
		index += messageImprintSequence.length;

		if (nonceField != null) {
			System.arraycopy(nonceField, 0, timestampReqEncoding, index,
					nonceField.length);
			index += nonceField.length;
		}

		if (certReqField != null) {
			System.arraycopy(certReqField, 0, timestampReqEncoding, index,
				certReqField.length);
			index += certReqField.length;
		}

		return SequenceEncoder.encodeSequence(timestampReqEncoding);
	}

	/**
	 * Returns random identifier used to associate request and response.
	 *
	 * @return random int
	 */
	int getNonce() {

		return nonce;
	}

	byte[] getDigest() {

		return digest;
	}

	String getHashOid() {

		return hashOid;
	}
}
