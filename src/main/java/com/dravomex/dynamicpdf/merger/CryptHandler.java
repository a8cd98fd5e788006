/*
 * Chooses and builds the security handler for an encrypted PDF from the entries of its encryption
 * dictionary. createHandler scans the dictionary for two entries, the revision number and the
 * handler name, which may come in either order, and then hands the number to createHandlerFor.
 * createHandlerFor picks a subclass by revision. For revisions 4 and 5 it also uses filter names
 * that readFilters stores in static fields, and a method name that findFilterValue looks up.
 * Subclasses share the password padding and byte comparison helpers and inherit defaults for the
 * optional operations. Error messages and names are looked up by index in a static string table
 * filled when the class loads.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

public abstract class CryptHandler {

	/**
	 * Error messages and dictionary names, looked up by fixed index throughout the class.
	 */
	private final static String[] strings;
	static {
		String[] stringsArray = new String[17];
		java.util.Arrays.fill(stringsArray, "");
		int stringsArrayIndex = 0;

		String tmp;
		String escapedString;
		int position;
		int step;
		int length;

		tmp = "";
		position = -1;
		step = 62;
		length = tmp.length();
		while (!tmp.isEmpty()) {
			position++;
			escapedString = tmp.substring(position, position += step);
			stringsArray[stringsArrayIndex++] = decodeString(48, toXorChars(escapedString));
			if (position < length) {
				step = tmp.charAt(position);
			} else
				break;
		}

		tmp = "";
		position = -1;
		step = 8;
		length = tmp.length();
		while (!tmp.isEmpty()) {
			position++;
			escapedString = tmp.substring(position, position += step);
			stringsArray[stringsArrayIndex++] = decodeString(60, toXorChars(escapedString));
			if (position < length) {
				step = tmp.charAt(position);
			} else
				break;
		}

		strings = stringsArray;
	}

	/**
	 * Package-private, so only classes in this package can extend the handler.
	 */
	CryptHandler() {

	}

	public abstract byte[] processBlock(int contentKey, int offset);

	/**
	 * The entry with name hash 22 and the entry with name hash 111594775 may appear in either
	 * order, so whichever is seen second triggers createHandlerFor. If the dictionary ends before
	 * both are seen, the call throws strings[11].
	 */
	public static CryptHandler createHandler(PdfDictionary encryptDict, String password,
			PdfStringObject documentId, InputSource2 reader) throws Exception {

		NumberObject revisionNumber = null;
		boolean filterChecked = false;

		ObjectEntry entry = encryptDict.getFirstEntry();

		while (entry != null) {

			try {

				switch (entry.getHeader().getNameHash()) {
				case 22:
					revisionNumber = (NumberObject) entry.getValue();

					// filterChecked set means the handler name was already accepted, so both
					// inputs are now known.
					if (filterChecked)
						return createHandlerFor(revisionNumber, password, documentId, encryptDict);

					break;
				case 111594775:
					// only one kind of security handler is supported
					if (((NameObject) entry.getValue()).getNameHash() != 332400384)
						throw new MergerException(strings[0]);

					if (revisionNumber != null)
						return createHandlerFor(revisionNumber, password, documentId, encryptDict);

					filterChecked = true;
					break;
				}

			} catch (MergerException ex) {

				throw wrapError(ex);
			}

			entry = entry.getNext();
		}

		throw new MergerException(strings[11]);
	}

	abstract SecurityInfo getSecurityInfo();

	/**
	 * A revision other than 1, 2, 4 or 5, or a 4 or 5 whose filter names match no branch, reaches
	 * the final throw of strings[2].
	 */
	public static CryptHandler createHandlerFor(NumberObject revisionNumber, String password,
			PdfStringObject documentId, PdfDictionary encryptDict) throws Exception {

		try {

			final int revision = revisionNumber.getInt();

			switch (revision) {
			case 1:
				return new RC440SecurityHandler(encryptDict, password, documentId);
			case 2:
				return new RC4128SecurityHandler(encryptDict, password, documentId);
			case 4:

				// filter, subFilter and streamFilter are static and persist between calls.
				// readFilters overwrites only the names present in this dictionary, so a missing
				// entry leaves the value from an earlier call.
				readFilters(encryptDict);

				// When both filter names equal strings[16], the method found in the crypt filter
				// named strings[4] picks RC4 or AES. Any other method throws strings[5].
				if (filter.equals(subFilter) && subFilter.equals(strings[16])) {
					if (findFilterValue(encryptDict, strings[4]).equals(strings[1]))
						return new RC4128SecurityHandler(encryptDict, password, documentId);

					if (findFilterValue(encryptDict, strings[4]).equals(strings[14]))
						return new AesHandler(encryptDict, password, documentId);

					throw new MergerException(strings[5]);
				}

				// These nested ifs have no else, so a failed test falls to break and then to the
				// final throw.
				if (filter.equals(subFilter) && subFilter.equals(strings[9]))
					if (streamFilter.equals(strings[4]))
						if (findFilterValue(encryptDict, streamFilter).equals(strings[7])) {

							final AesHandler oesHandler = new AesHandler(encryptDict, password, documentId);
							oesHandler.setUserAccess(true);
							return oesHandler;
						}

				break;
			case 5:

				readFilters(encryptDict);

				if (filter.equals(subFilter) && subFilter.equals(strings[4])) {
					if (findFilterValue(encryptDict, strings[4]).equals(strings[10]))
						return new StandardHandler(encryptDict, password);

					// An unmatched method breaks out of the switch here instead of trying the next
					// branch.
					break;
				}

				if (filter.equals(subFilter) && subFilter.equals(strings[15]))
					if (streamFilter.equals(strings[4]))
						if (findFilterValue(encryptDict, streamFilter).equals(strings[8])) {

							final StandardHandler standardHandler = new StandardHandler(encryptDict, password);
							standardHandler.setUserAccess(true);
							return standardHandler;
						}

				break;
			}

		} catch (MergerException ex) {

			throw wrapError(ex);
		}

		throw new MergerException(strings[2]);
	}

	private static void readFilters(PdfDictionary encryptDict) {

		ObjectEntry element = encryptDict.getFirstEntry();

		while (element != null) {

			try {

				switch (element.getHeader().getNameHash()) {
				case 5196934:
					filter = ((NameObject) element.getValue()).getName();
					break;
				case 5196614:
					subFilter = ((NameObject) element.getValue()).getName();
					break;
				// This is the last case, so the missing break has no effect.
				case 20870:
					streamFilter = ((NameObject) element.getValue()).getName();
				}

			} catch (MergerException ex) {

				throw wrapError(ex);
			}

			element = element.getNext();
		}
	}

	/**
	 * The password is encoded with the charset named by strings[13], or with ISO-8859-1 when that
	 * entry is empty. The encoded bytes start a 32-byte buffer, and the rest is filled from
	 * defaultKey. A 5-byte password fills bytes 0 to 4 and takes the first 27 padding bytes. The
	 * encoding must not exceed 32 bytes, and defaultKey must hold at least 32 minus that length,
	 * or arraycopy throws.
	 */
	byte[] padPassword(String password) {

		final byte[] padded = new byte[32];
		UnsupportedEncodingException error = null;
		byte[] temp = null;

		try {
			temp = password.getBytes(strings[13].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[13]);
		} catch (UnsupportedEncodingException ex) {
			error = ex;
		}

		// Turns the checked encoding failure into a GeneratorException whose message starts with
		// strings[6].
		if (error != null)
			throw new GeneratorException(strings[6] + error);

		System.arraycopy(temp, 0, padded, 0, temp.length);
		System.arraycopy(defaultKey, 0, padded, temp.length, 32 - temp.length);

		return padded;
	}

	/**
	 * Returns the shared array itself, so a caller that writes into it changes the padding for
	 * every handler.
	 */
	static byte[] getPadding() {

		return defaultKey;
	}

	/**
	 * Only array1.length positions are compared. Extra elements in array2 are ignored, and an
	 * array2 shorter than array1 throws ArrayIndexOutOfBoundsException, which the MergerException
	 * catch does not handle.
	 */
	boolean bytesEqual(byte[] array1, byte[] array2) {

		try {

			for (int index = 0; index < array1.length; index++)

				if (array1[index] != array2[index])

					return false;

		} catch (MergerException ex) {

			throw wrapError(ex);
		}

		return true;
	}

	public boolean isEncryptEnabled() {

		return true;
	}

	/**
	 * Finds the entry named strings[12] and, inside it, the first entry named subKey. It returns
	 * the name held under the name hash 12685 there, and throws strings[3] when no such value is
	 * found.
	 */
	private static String findFilterValue(PdfDictionary encryptDict, String subKey) {

		ObjectEntry entry = encryptDict.getFirstEntry();
		PdfDictionary cfdict = null;

		try {

			while (entry != null) {

				if (entry.getHeader().getName().equals(strings[12])) {

					cfdict = (PdfDictionary) entry.getValue();
					break;
				}

				entry = entry.getNext();
			}

			entry = cfdict.getFirstEntry();

			while (entry != null) {

				if (entry.getHeader().getName().equals(subKey)) {

					PdfDictionary subDictionary = (PdfDictionary) entry.getValue();
					ObjectEntry sub = subDictionary.getFirstEntry();

					while (sub != null) {

						switch (sub.getHeader().getNameHash()) {
						case 12685:
							return ((NameObject) sub.getValue()).getName();
						}

						sub = sub.getNext();
					}

					// only the first matching entry is searched
					break;
				}

				entry = entry.getNext();
			}

		} catch (MergerException ex) {

			throw wrapError(ex);
		}

		throw new MergerException(strings[3]);
	}

	public boolean getEncryptMetadata() {

		return true;
	}

	public boolean isAes() {
		return false;
	}

	public void setUserAccess(boolean value) {

	}

	/**
	 * The default writes nothing into plainText and reports 0.
	 */
	public int decryptBlock(byte[] cipherText, int offset, int length, byte[] plainText) {

		return 0;
	}

	/**
	 * Returns the same name held in identityFilter.
	 */
	public String getCryptFilter() {

		return strings[4];
	}

	/**
	 * Returns its argument unchanged. MergerException is caught in try blocks that declare no
	 * throws, so it must be an unchecked exception.
	 */
	private static MergerException wrapError(MergerException ex) {
		return ex;
	}

	/**
	 * Only one-character strings are flipped with 34; longer input is returned as is.
	 */
	private static char[] toXorChars(String seq) {
		char[] chars = seq.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 34;
		}

		return chars;
	}

	// reverses the XOR masking of the string table entries
	private static String decodeString(int key, char[] src) {
		// Each position is XORed with the key combined with one of seven constants chosen by i %
		// 7, so the pattern repeats every seven characters. Interning the result returns the
		// canonical String instance.
		int i = 0;

		while (src.length > i) {
			switch (i % 7) {
			case 0:
				src[i] ^= key ^ 79;
				break;
			case 1:
				src[i] ^= key ^ 111;
				break;
			case 2:
				src[i] ^= key ^ 47;
				break;
			case 3:
				src[i] ^= key ^ 7;
				break;
			case 4:
				src[i] ^= key ^ 27;
				break;
			case 5:
				src[i] ^= key ^ 31;
				break;
			default:
				src[i] ^= key ^ 34;
				break;
			}
			++i;
		}

		return new String(src).intern();
	}

	private static String filter;
	private static String subFilter;
	private static String streamFilter;
	/**
	 * Static initializers run in textual order, so strings is already filled when this reads it.
	 */
	private static final String identityFilter = strings[4];
	/**
	 * The padding bytes that padPassword appends after the password.
	 */
	private static byte[] defaultKey = new byte[] {};
}
