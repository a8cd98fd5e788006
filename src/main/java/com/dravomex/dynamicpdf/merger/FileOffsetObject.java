/*
 * Loads one indirect object from a byte range of the source file, found by its start offset and by
 * a length that setEndOffset derives from the end offset. The length stays -1 until setEndOffset
 * runs, and loading yields null while it is not positive. Without a security handler it reads from
 * 6 bytes past the offset and parses with a DocumentDecryptor. With one it reads from 2 bytes past
 * the offset, reads the generation number in front of the "obj" keyword, and parses with a
 * StreamDecryptor keyed by object number and generation. Stream dictionaries are wrapped in
 * PdfStreamObject bound to the source.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * This is a PdfLazy object which represents an object as part of the
 * document's body.
 */
class FileOffsetObject extends PdfLazyObject {

	/* FileOffsetObject instance fields */
	private long fileOffset;
	/**
	 * -1 means no end offset has been set yet; both paths of loadPdfObject need a positive length,
	 * so they return null until then.
	 */
	private int length = -1;

	/**
	 * Create a new <code>FileOffsetObject</code>.
	 */
	FileOffsetObject(int objectNumber, PdfDocument document,
			long fileOffset) {
		super(objectNumber, document);
		this.fileOffset = fileOffset;
	}

	/**
	 * Manipulates an InputSource to open a file and access an object.
	 * 
	 * @param source  an <code>InputSource</code> object to use.
	 * @return an <code>PdfObject</code> denoting the object.
	 */
	@Override
	public PdfObject loadPdfObject(InputSource2 source) {

		RandomAccessSource file = source.open();
		PdfObject returnObject = null;

		if (getDocument().getSecurityHandler() == null) {
			// In the unencrypted path an offset of zero also yields null.
			if (fileOffset != 0 && length > 0) {
				file.seek(fileOffset + 6);

				byte[] array  = new byte[length];
				file.read(array, 0, length);
				// Parsing starts after the first 'j' byte, the end of the "obj" keyword, with any
				// whitespace and comments skipped.
				returnObject = PdfObject.parseObject(new DocumentDecryptor(
						getDocument()), array, findContentStart(array));
				if (returnObject.getType() == PdfObjectType.DICTIONARYOBJECT
						&& ((PdfDictionary)returnObject).isStream()) {
					returnObject = new PdfStreamObject((PdfDictionary)
							returnObject, source);
				}
			}
		} else if (length > 0) {
			file.seek(fileOffset + 2);
			// Reading 4 extra bytes from offset+2 ends at the same place as the plain path:
			// offset+2+length+4 equals offset+6+length.
			byte[] array = new byte[length + 4];
			file.read(array, 0, array.length);
			// The generation number is taken from the digits before the first 'o', and the content
			// search then starts from that 'o'.
			int objStart = indexOfObjKeyword(array);
			int generation = parseNumberBefore(array, objStart);
			returnObject = PdfObject.parseObject(new StreamDecryptor(
					getDocument(), getObjectNumber(), generation), array,
					findContentStartFrom(array, objStart));
			if (returnObject.getType() == PdfObjectType.DICTIONARYOBJECT
					&& ((PdfDictionary)returnObject).isStream()) {
				returnObject = new PdfStreamObject((PdfDictionary)returnObject,
						source);
			}
		}
		return returnObject;
	}

	@Override
	PdfStreamObject getDictionary(InputSource2 source) {

		RandomAccessSource file = source.open();

		// The base class loads and caches the object; this fallback only runs when that load
		// produced null, and it parses the bytes directly as a dictionary.
		PdfStreamObject returnObject = super.getDictionary(source);

		if (returnObject == null) {
			if (getDocument().getSecurityHandler() != null) {
				file.seek(fileOffset + 2);
				byte[] array = new byte[length + 4];
				file.read(array, 0, length);
				int generation = parseNumberBefore(array, indexOfObjKeyword
						(array));
				PdfDictionary dictionary = new PdfDictionary(new StreamDecryptor
						(getDocument(), getObjectNumber(), generation), array,
						findContentStart(array));
				returnObject = new PdfStreamObject(dictionary, source);
			}
			else {
				file.seek(fileOffset + 6);
				if (length > 0) {
					byte[] array = new byte[length];
					file.read(array, 0, length);
					PdfDictionary dictionary = new PdfDictionary(new DocumentDecryptor(
							getDocument()), array, findContentStart
							(array));
					returnObject = new PdfStreamObject(dictionary, source);
				}
			}
		}
		return returnObject;
	}

	/**
	 * Steps back past bytes below '0', then adds digits from right to left with rising powers of
	 * ten: for "7 12 obj" it reads '2' then '1', giving 2 + 10 = 12.
	 */
	private int parseNumberBefore(byte[] array, int objIndex) {
		int index = objIndex;
		Enums[] enums = PdfObject.getEnums();

		index--;
		while (toUnsigned(array[index]) < 0x30) {
			index--;
			if (enums == null) {
				break;
			}
		}

		// A lone '0', at the start or after whitespace, returns 0 at once, as in "7 0 obj".
		if (array[index] == 0x30 && (index == 0 || toUnsigned(array[index-1])
				<= 0x20)) {
			return 0;
		}

		int i = 1;
		int sum = 0;
		while (index >= 0 && toUnsigned(array[index]) >= 0x30) {
			sum += ((toUnsigned(array[index--])) - 0x30) * i;
			i *= 10;
			if (enums == null) {
				break;
			}
		}
		return sum;
	}

	/**
	 * The search starts at index 1 and returns the index of the first 'o' byte.
	 */
	private int indexOfObjKeyword(byte[] array) {
		int index = 1;
		Enums[] enums = PdfObject.getEnums();
		while (array[index] != 0x6f) {
			index++;
			if (enums == null) {
				break;
			}
		}
		return index;
	}

	private int findContentStart(byte[] in) {
		int index = 0;
		Enums[] enums = PdfObject.getEnums();
		while (in[index] != 0x6a) {
			index += 1;
			if (enums == null) {
				break;
			}
		}
		return skipWhitespaceAndComments(in, index + 1);
	}

	/**
	 * Skips bytes at or below space, and any '%' comment up to a CR or LF, then recurses so that
	 * runs of comments and whitespace are all passed over.
	 */
	private int skipWhitespaceAndComments(byte[] in, int index) {
		Enums[] enums = PdfObject.getEnums();
		int i = index;
		while (toUnsigned(in[i]) <= 0x20) {
			i++;
			if (enums == null) {
				break;
			}
		}
		if (in[i] == 0x25) {
			i++;
			while (in[i] != 0xa && in[i] != 0xd) {
				i += 1;
				if (enums == null) {
					break;
				}
			}
			return skipWhitespaceAndComments(in, i);
		}
		else {
			return i;
		}
	}


	private int findContentStartFrom(byte[] in, int index) {
		int i = index;
		Enums[] enums = PdfObject.getEnums();
		while (in[i] != 0x6a) {
			i += 1;
			if (enums == null) {
				break;
			}
		}
		return skipWhitespaceAndComments(in, i + 1);
	}

	/**
	 * For example, fileOffset 100 and endIndex 150 give a length of 45.
	 */
	void setEndOffset(long endIndex) {
		length = (int)(endIndex - fileOffset - 5);
	}

	long getFileOffset() {
		return fileOffset;
	}

	void setFileOffset(long fileOffset) {
		this.fileOffset = fileOffset;
	}

	int getLength() {
		return length;
	}

	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255 and can be compared with character codes.
	 */
	private int toUnsigned(byte b) {
		int i = (int)b;
		if (i < 0) {
			i = 256 + i;
		}
		return i;
	}
}
