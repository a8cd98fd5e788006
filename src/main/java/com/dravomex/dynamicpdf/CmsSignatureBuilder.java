package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

/**
 * Creates the CMS SignerInfo block shown below.
 * <p>
 * <pre>
 * {@code
 * SignerInfo ::= SEQUENCE {
 * 		version Version,
 * 		issuerAndSerialNumber IssuerAndSerialNumber,
 * 		digestAlgorithm DigestAlgorithmIdentifier,
 * 		authenticatedAttributes [0] IMPLICIT Attributes, OPTIONAL,
 * 		digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
 * 		encryptedDigest EncryptedDigest,
 * 		unauthenticatedAttributes [1] IMPLICIT Attributes OPTIONAL
 * }
 * </pre>
 *
 */
class CmsSignatureBuilder {

	private byte[] signature;
	PrivateKey privateKey;
	private X509Certificate x509Certificate;
	private byte[] content;
	private Certificate certificate;
	private byte[] extraData;
	private static final String[] STRINGS;

	// Decodes the string table of this class.
	static {
		String[] strings = new String[6];
		java.util.Arrays.fill(strings, "");
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\r';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			String decoded = decode(84, prepare(packed.substring(offset, offset + partLength)));
			strings[index++] = decoded;
			if ((offset += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		String packedSecond = "";
		int packedSecondLength = "".length();
		char partSecondLength = '\u000b';
		int offsetSecond = -1;
		while (!packedSecond.isEmpty()) {
			offsetSecond++;
			String decoded = decode(76, prepare(packedSecond.substring(offsetSecond, offsetSecond + partSecondLength)));
			strings[index++] = decoded;
			if ((offsetSecond += partSecondLength) >= packedSecondLength) {
				break;
			}
			partSecondLength = packedSecond.charAt(offsetSecond);
		}
		STRINGS = strings;
	}

	public CmsSignatureBuilder(Certificate certificate, byte[] pdfDigest) {
		this.x509Certificate = certificate.getCertificate();
		this.content = pdfDigest;
		this.certificate = certificate;
	}

	/**
	 * Creates the DER encoded SignerInfo SEQUENCE.
	 *
	 * @return byte[] representing signed data block
	 */
	byte[] createSignedBlock() throws InvalidKeyException {

		/* Selected algorithm OIDs */

		String hashAlgorithm = STRINGS[0];
		String encryptAlgorithm = STRINGS[2];
		String signatureAlgorithm = STRINGS[4];

		/* Version */

		byte[] version = new IntegerEncoder().encodeInt(1);

		/* Issuer and serial number */

		byte[] issuerAndSerial = issuerAndSerial();
		byte[] issuerAndSerialBlock = new SequenceEncoder().encodeSequence(
				issuerAndSerial);

		/* Hash and encryption algorithms */

		ObjectIdEncoder oidEncoder = new ObjectIdEncoder();

		byte[] hashAlgorithmBlock =
				SequenceEncoder.encodeSequence(
						appendNullParams(oidEncoder.encodeOid(
								hashAlgorithm)));

		byte[] encryptAlgorithmBlock =
				SequenceEncoder.encodeSequence(
						appendNullParams(oidEncoder.encodeOid(
								encryptAlgorithm)));

		/*
		 * Signature
		 */

		byte[] signed;
		try {

			if (signature == null) {

				Signature sig =
						Signature.getInstance(signatureAlgorithm);

				sig.initSign(certificate.getPrivateKey());
				sig.update(content);
				signature = sig.sign();
			}

			signed = new OctetStringEncoder().encodeOctetString(signature);
		}
		catch (InvalidKeyException e) {
			throw new GeneratorException(STRINGS[3] + e);
		}
		catch (SignatureException e) {
			throw new GeneratorException(STRINGS[1] + e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new GeneratorException(STRINGS[5] + e);
		}

		byte[] extras = null;

		if (extraData != null) {
			extras = new DerLengthEncoder().encodeTlv((byte) 0xA1, extraData);

			int length =
					version.length + issuerAndSerialBlock.length +
							hashAlgorithmBlock.length +
							encryptAlgorithmBlock.length + signed.length +
							extras.length;

			byte[] digestBlock = new byte[length];

			int offset = 0;
			System.arraycopy(version, 0, digestBlock, offset, version.length);

			offset += version.length;
			System.arraycopy(issuerAndSerialBlock, 0, digestBlock, offset,
							issuerAndSerialBlock.length);

			offset += issuerAndSerialBlock.length;
			System.arraycopy(hashAlgorithmBlock, 0, digestBlock, offset,
							hashAlgorithmBlock.length);

			offset += hashAlgorithmBlock.length;
			System.arraycopy(encryptAlgorithmBlock, 0, digestBlock, offset,
							encryptAlgorithmBlock.length);

			offset += encryptAlgorithmBlock.length;
			System.arraycopy(signed, 0, digestBlock, offset, signed.length);

			if (extraData != null && extras != null) {
				System.arraycopy(extras, 0, digestBlock, offset + signed.length,
								extras.length);
			}

			byte[] signerInfo = SequenceEncoder.encodeSequence(digestBlock);

			if (PkcsSignature.getStrings() != null) {
				Enums.setValues(new Enums[2]);
			}

			return signerInfo;
		}

		int length =
				version.length + issuerAndSerialBlock.length +
						hashAlgorithmBlock.length + encryptAlgorithmBlock.length +
						signed.length;

		byte[] digestBlock = new byte[length];

		int offset = 0;
		System.arraycopy(version, 0, digestBlock, offset, version.length);

		offset += version.length;
		System.arraycopy(issuerAndSerialBlock, 0, digestBlock, offset,
						issuerAndSerialBlock.length);

		offset += issuerAndSerialBlock.length;
		System.arraycopy(hashAlgorithmBlock, 0, digestBlock, offset,
						hashAlgorithmBlock.length);

		offset += hashAlgorithmBlock.length;
		System.arraycopy(encryptAlgorithmBlock, 0, digestBlock, offset,
						encryptAlgorithmBlock.length);

		offset += encryptAlgorithmBlock.length;
		System.arraycopy(signed, 0, digestBlock, offset, signed.length);

		byte[] signerInfo = SequenceEncoder.encodeSequence(digestBlock);

		if (PkcsSignature.getStrings() != null) {
			Enums.setValues(new Enums[2]);
		}

		return signerInfo;
	}

	/**
	 * Creates block consisting of issuer and serial number of the signing
	 * certificate.
	 * <p>
	 * <pre>
	 * {@code
	 * IssuerAndSerialNumber ::= SEQUENCE {
	 * 		issuer Name,
	 * 		serialNumber CertificateSerialNumber
	 * }
	 * }
	 * </pre>
	 */
	private byte[] issuerAndSerial() {

		byte[] issuer =
				x509Certificate.getIssuerX500Principal().getEncoded();
		byte[] serialNumber = x509Certificate.getSerialNumber().toByteArray();

		byte[] subjBlock = new IntegerEncoder().wrapInteger(serialNumber);
		byte[] issuerAndSerial = new byte[issuer.length + subjBlock.length];

		System.arraycopy(issuer, 0, issuerAndSerial, 0, issuer.length);
		System.arraycopy(subjBlock, 0, issuerAndSerial, issuer.length,
						subjBlock.length);

		return issuerAndSerial;
	}

	/**
	 * Appends an ASN.1 NULL (tag 5, length 0) to the supplied value.
	 */
	private byte[] appendNullParams(byte[] value) {

		byte[] obj = new byte[value.length + 2];

		System.arraycopy(value, 0, obj, 0, value.length);
		obj[obj.length - 2] = 5;
		obj[obj.length - 1] = 0;

		return obj;
	}

	/**
	 * @return the signature
	 */
	byte[] getSignature() {

		return signature;
	}

	void setSignature(byte[] signature) {

		this.signature = signature;
	}

	/**
	 * Sets the data added as unauthenticated attributes.
	 */
	void setExtraData(byte[] extraData) {

		this.extraData = extraData;
	}

	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x18;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
