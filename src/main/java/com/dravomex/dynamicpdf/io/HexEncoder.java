package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.SignatureRecord;

public class HexEncoder extends Resource {
	private SignatureRecord signatureRecord;
	private int infoIndex;
	private String reason;
	private String location;

	private static byte[] paddingBytes = null;
	private static byte[] hexDigits = new byte[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

	private static byte[] byteRangeKey = {};
	private static byte[] contentsKey = {};
	private static byte[] signatureTypeValue = {};
	private static byte[] filterKey = {};
	private static byte[] filterValue = {};
	private static byte[] subFilterKey = {};
	private static byte[] referenceKey = {};
	private static byte[] transformMethodKey = {};
	private static byte transformKey = 80;
	private static byte docMdpKey = 86;
	private static byte[] docMdpValue = {};
	private static byte[] dataKey = {};
	private static byte[] signedValue = {};
	private static byte[] transformValue = {};
	private static byte[] nameKey = {};
	private static byte[] reasonKey = {};
	private static byte[] locationKey = {};
	private static byte signingDateKey = 77;

	// Decodes the label strings; each chunk after the first is preceded by its length
	static {
		String[] decodedStrings = new String[2];
		java.util.Arrays.fill(decodedStrings, "");
		int index = 0;
		String buildString = "";
		int length = "".length();
		char chunkLength = '\u0002';
		int position = -1;

		while (!buildString.isEmpty()) {
			position++;
			String decoded = decodeString(42, decodeChars(buildString.substring(position, position + chunkLength)));
			decodedStrings[index++] = decoded;
			if ((position += chunkLength) >= length) {
				break;
			}
			chunkLength = buildString.charAt(position);
		}

		labelStrings = decodedStrings;
	}

	public HexEncoder(SignatureRecord signatureRecord, String reason, String location, int infoIndex) {
		this.signatureRecord = signatureRecord;
		this.infoIndex = infoIndex;
		this.reason = reason;
		this.location = location;
	}

	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}

	/**
	 * @see Resource#getResourceType()
	 */
	@Override
	public ResourceType getResourceType() {
		return ResourceType.DEFAULT;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		boolean isLocked = FormFieldXObjectWriter.isSharedFlag();

		writer.writeDictionaryOpen();
		Certificate reference = this.signatureRecord.getCertificate();

		writer.getXrefEntries()[this.infoIndex].setSize(writer.getObjectNumber());
		writer.getXrefEntries()[this.infoIndex].setCertificate(this.signatureRecord.getCertificate().getCertificate());
		writer.getXrefEntries()[this.infoIndex].setSignatureData(this.signatureRecord);
		writer.getXrefEntries()[this.infoIndex].setEnabled(reference.getSignSilently());
		writer.writeName(byteRangeKey);
		writer.getXrefEntries()[this.infoIndex].setByteRangeOffset((long) writer.getStartXrefOffset());
		writer.write(new byte[writer.getXrefEntries()[this.infoIndex].getByteRangeLength()]);
		writer.writeName(contentsKey);

		writer.getXrefEntries()[this.infoIndex].setContentsOffset(writer.getStartXrefOffset());
		if (HexEncoder.paddingBytes == null) {
			HexEncoder.paddingBytes = new byte[] { 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
					0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20 };
		}
		writer.write(HexEncoder.paddingBytes);

		if (writer.getDocument().getCertificationLevel() != null && writer.getDocument().getCertificationLevel().getValue() != 0) {
			writer.writeName(referenceKey);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			writer.writeName(transformMethodKey);
			writer.writeDictionaryOpen();
			writer.writeName(transformKey);
			writer.writeNumber(writer.getDocument().getCertificationLevel().getValue());
			writer.writeName(docMdpKey);
			writer.writeName(docMdpValue);
			writer.writeName(text_Type);
			writer.writeName(transformMethodKey);
			writer.writeDictionaryClose();
			writer.writeName(dataKey);
			writer.writeName(signedValue);
			writer.writeName(text_Type);
			writer.writeName(transformValue);
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		}

		writer.writeName(text_Type);
		writer.writeName(signatureTypeValue);
		writer.writeName(filterKey);
		writer.writeName(filterValue);
		writer.writeName(text_Filter);
		writer.writeName(subFilterKey);
		writer.writeName(signingDateKey);
		writer.writeText(
				new StringBuilder().append(labelStrings[0]).append(DateUtil.utcDate(labelStrings[1])).toString());
		writer.writeName(nameKey);
		writer.writeText(this.signatureRecord.getCertificate().subjectName());

		if (this.reason != null && this.reason.length() > 0) {
			writer.writeName(reasonKey);
			writer.writeText(this.reason);
		}

		if (this.location != null && this.location.length() > 0) {
			writer.writeName(locationKey);
			writer.writeText(this.location);
		}

		writer.writeDictionaryClose();
		writer.writeEndObject();
		if (isLocked) {
			Enums.setRegistry(new Enums[4]);
		}
	}

	/**
	 * Hex encodes a byte array.
	 * 
	 * @param src Byte array to be encoded
	 * @return Hex encoded array
	 */
	public static byte[] hexEncode(byte[] src) {
		byte[] dest = new byte[src.length * 2];
		boolean isLocked = FormFieldXObjectWriter.isSharedFlag();

		for (int c = 0, i = 0; c < src.length;) {
			dest[i++] = HexEncoder.hexDigits[toUnsigned(src[c]) >> 4];
			dest[i++] = HexEncoder.hexDigits[toUnsigned(src[c]) & 0x0f];
			c++;
			if (isLocked) {
				break;
			}
		}
		return dest;
	}

	private static int toUnsigned(byte signed) {
		int unsigned = signed;
		if (unsigned < 0) {
			unsigned += 256;
		}
		return unsigned;
	}

	private static char[] decodeChars(String stringToDecode) {
		char[] returnValue = stringToDecode.toCharArray();

		if (returnValue.length == 1) {
			returnValue[0] ^= 106;
		}

		return returnValue;
	}

	// XORs each character with the key and a mask that repeats every seven characters
	private static String decodeString(int key, char[] characterArray) {
		for (int c = 0; c < characterArray.length; c++) {
			int mask;
			switch (c % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 106;
					break;
			}
			characterArray[c] = (char) (characterArray[c] ^ (key ^ mask));
		}
		return new String(characterArray).intern();
	}

	private static final String[] labelStrings;
}
