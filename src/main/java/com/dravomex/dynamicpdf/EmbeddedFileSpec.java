/*
 * Builds an embedded-file entry from a parsed PDF file-specification dictionary. The constructor
 * stores the dictionary and resolver, then parses at once. Parsing walks the entries and
 * dispatches on each entry's name hash to set the file name, description, data and modification
 * date on the base class. parseDictionary handles nested dictionaries, whether direct or reached
 * through a reference resolved with the stored resolver, by recursing. When a dictionary is
 * present, drawReference writes it as this object's reference. The name and description getters
 * re-run parsing while the parsed flag is false.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStreamObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.text.SimpleDateFormat;

class EmbeddedFileSpec extends EmbeddedFile
{
	/**
	 * Source dictionary; when it is null nothing is parsed, parsed stays false, and drawReference
	 * falls back to the base class.
	 */
	private PdfDictionary dictionary;
	/**
	 * Set only after a non-null dictionary has been walked; fileName and getDescription call
	 * parseSpec again while it is false.
	 */
	private boolean parsed = false;
	private InputSource2 resolver = null;

    /**
     * Pattern given to SimpleDateFormat when parsing modification dates, assigned once in the
     * static initializer.
     */
    private final static String dateFormat;

	EmbeddedFileSpec(PdfString name, PdfDictionary dict, InputSource2 resolver) throws java.text.ParseException
	{
		super(name);
		this.dictionary = dict;
		this.resolver = resolver;
		parseSpec(resolver);
	}

	private void parseSpec(InputSource2 resolver) throws java.text.ParseException {
		String[] names = Resource.getNames();
		if (this.dictionary != null){
			ObjectEntry entry = this.dictionary.getFirstEntry();

			// The loop moves to the next entry only while names is non-null; with names null it
			// stops after the first entry.
			while(entry != null) {
				// Each case ends the switch when names is non-null; with names null, control falls
				// through into the following case instead.
				switch(entry.getHeader().getNameHash()) {
				case 1350:
					{
					PdfStringObject pso = ((PdfStringObject)(entry.getValue()));

					if (pso == null)
						break;
					super.setFileName(pso.getValue());
					if (names != null)
						break;
				}
				// falls through into the dictionary check
				case 326:
					{
						// A value that is not a dictionary ends the switch here, so the
						// description case is not reached for it.
						if(entry.getValue().getType() != PdfObjectType.DICTIONARYOBJECT)
							break;
						parseDictionary((PdfDictionary)entry.getValue());
						if (names != null)
							break;
				}
				// falls through into the description
				case 1203427:
					{
					PdfStringObject pso = ((PdfStringObject)(entry.getValue()));

					if (pso != null)
						super.setDescription(pso.getValue());
				}
				break;
				}
				entry = entry.getNext();
				if (names == null)
					break;
			}
			parsed = true;
		}

	}

	private void parseDictionary(PdfDictionary dict) throws java.text.ParseException{
        String[] names = Resource.getNames();
 		// For a stream, the decoded bytes are passed through deflate and stored as the file data
 		// before the dictionary's own entries are read.
 		if (dict.isStream())
            super.setData(deflate(((PdfStreamObject)dict).getDecodedBytes(), 0, ((PdfStreamObject)dict).getDecodedBytes().length));
		ObjectEntry entry = dict.getFirstEntry();
		while (entry != null) {
			switch(entry.getHeader().getNameHash()) {
			case 230575108:
			{
				String xstr = ((PdfStringObject)entry.getValue()).getValue();
				SimpleDateFormat format = new SimpleDateFormat(dateFormat);
				
				try
				{
					// The first two characters are dropped before parsing, such as the "D:" prefix
					// PDF date strings begin with.
					super.setModificationDate(format.parse(xstr.substring(2, xstr.length())));
					break;
				}
				catch (java.text.ParseException e)
				{
					// On a parse failure the modification date stays unset; the trace is printed
					// and, when names is non-null, the switch ends.
					e.printStackTrace();
					if (names != null)
						break;
				}
			}
			// falls through into the reference check
			case 6:
			{
				// Only references are followed; the resolved object is cast to PdfDictionary and
				// parsed recursively using the resolver from the constructor.
				if(!(entry.getValue() instanceof ReferenceObject))
					break;
				parseDictionary((PdfDictionary)entry.getValue().resolve(resolver));
				if (names != null)
					break;
			}
			// falls through into the dictionary check
			case 277293150:
			{
				if(entry.getValue() instanceof PdfDictionary)
					parseDictionary((PdfDictionary)entry.getValue());
			}
				break;
			}
			entry = entry.getNext();
			if (names == null)
				break;
		}
	}

	@Override
	public void drawReference(DocumentWriter wr) {
		String[] names = Resource.getNames();
		if (dictionary != null) {
			// The source dictionary is wrapped in SecureObjectResource and written through
			// writeReferenceUnique; the base reference is written only when there is no dictionary
			// or names is null.
			wr.writeReferenceUnique(new SecureObjectResource(dictionary));
            if (names != null) {
                return;
            }
        }
		super.drawReference(wr);
	}

	@Override
	public String fileName() throws java.text.ParseException{
		// Parses lazily when the constructor's pass did not complete.
		if (!parsed) {
			parseSpec(resolver);
        }
		return super.fileName();
	}

	@Override
	public String getDescription() throws java.text.ParseException{
		if (!parsed) {
			parseSpec(resolver);
        }
		return super.getDescription();
	}



    /**
     * XORs each character in place with the key and a salt picked by position modulo 7, then
     * returns the interned string; for example position 8 gives 8 % 7 = 1, so salt 121 is used.
     * The argument array itself is overwritten.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int mask = key;

        for(int pos = 0; length > pos; ++pos) {
            char current = buffer[pos];
            short salt;
            switch(pos % 7) {
                case 0:
                    salt = 99;
                    break;
                case 1:
                    salt = 121;
                    break;
                case 2:
                    salt = 80;
                    break;
                case 3:
                    salt = 82;
                    break;
                case 4:
                    salt = 34;
                    break;
                case 5:
                    salt = 80;
                    break;
                default:
                    salt = 50;
            }

            char decoded = (char)(current ^ mask ^ salt);
            buffer[pos] = decoded;
        }

        return (new String(buffer)).intern();
    }
    static {
        dateFormat = decodeString(99, toXorChars(""));
    }

    /**
     * Returns the string's characters, XORing the character with 0x32 only when there is exactly
     * one; other lengths come back unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] xx = str.toCharArray();
        if(xx.length == 1)
            xx[0] ^= 0x32;
        return xx;
    }

}
