/*
 * Rewrites a PDF dictionary, possibly a stream, from a merged document as one indirect object. The
 * constructor walks the dictionary's entries once, matching keys by name hash and marking matching
 * items disabled. One of these keys is disabled only when the writer's document has AES security
 * enabled. At draw time the same security test picks one of two outputs. Either the entries are
 * written with added Filter and DecodeParms arrays, or the dictionary is written unchanged. The
 * disabled flags set in the constructor stay on the shared dictionary when draw runs.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

public class AesEncryptStreamResource extends Resource {
	
	/**
	 * Source dictionary; the constructor marks its entries disabled in place and draw writes it
	 * out.
	 */
	private PdfDictionary dictionary;

	public AesEncryptStreamResource(PdfDictionary dictionary, DocumentWriter writer)  {
		
		this.dictionary = dictionary;
		
		// Keys whose hash matches none of the three cases are left untouched.
		ObjectEntry current = dictionary.getFirstEntry();
		while (current != null) {
			switch (current.getHeader().getNameHash()) {
			case 111594775:
				// For an array value, each item equal to names[0] is disabled on its own, and the
				// break skips the single-name check below.
				if (current.getValue().getType() == PdfObjectType.ARRAYOBJECT) {
					PdfArray array = (PdfArray) current.getValue(); 
					for (int i = 0; i < array.size(); i++) {
						// The cast expects every item of this array to be a name object; any other
						// item type throws ClassCastException.
						NameObject nameObject = (NameObject)array.getItem(i);
						if (nameObject.getName().equals(names[0])) {
							array.getItem(i).setEnabled(false);
						}
					}
					break;
				}
				if (current.getValue().getType() == PdfObjectType.NAMEOBJECT) {
					NameObject nameObject = (NameObject) current.getValue(); 
					if (nameObject.getName().equals(names[1])) {
						current.getValue().setEnabled(false);
					}
				}
				break;
				
			case 567551866:
				if (current.getValue().getType() == PdfObjectType.ARRAYOBJECT) {
					PdfArray array = (PdfArray) current.getValue();
					for (int i = 0; i < array.size(); i++) {
						// Only dictionary items are inspected; an item is disabled if any of its
						// keys equals names[2], and the scan of its remaining keys continues after
						// a match.
						if(array.getItem(i).getType() == PdfObjectType.DICTIONARYOBJECT) {
							ObjectEntry current2 = ((PdfDictionary)array.getItem(i)).getFirstEntry();
							while (current2 != null) {
								if (current2.getHeader().getName().equals(names[2])) {
									array.getItem(i).setEnabled(false);
								}
								current2 = current2.getNext();
							}
						}
					}
				}
				break;

			case 211216860:
				// Disable the entry when AES encryption is enabled.
				if (writer.getDocument().getSecurity() !=null) {
					// The whole entry, not only its value, is disabled, and only when security
					// exists, uses AES and is enabled.
					if (writer.getDocument().getSecurity().getStreamCompression() == EncryptionMethod.AES &&
						writer.getDocument().getSecurity().isEnabled()) {
						if (writer.getDocument().getSecurity().isEnabled()) {
							current.setEnabled(false);
						}
					}
				}
				break;
			}
			
			current = current.getNext();
		}
	}

	@Override
	public void draw(DocumentWriter writer) {
		// The AES path writes the dictionary key by key so that extra filter keys can be added
		// before it is closed.
		if (writer.getDocument().getSecurity() != null) {
			if (writer.getDocument().getSecurity().getStreamCompression() == EncryptionMethod.AES &&
				writer.getDocument().getSecurity().isEnabled()){
				writer.writeBeginObject();
				writer.writeDictionaryOpen();

				// Write existing dictionary key value pairs.
				ObjectEntry objectEntry = dictionary.getFirstEntry();
				while (objectEntry != null) {
					objectEntry.draw(writer);
					objectEntry = objectEntry.getNext();
				}
				
				// Add Filter, FlateDecode key value pairs.
				writer.writeName(text_Filter);
				// PDF readers apply filters in array order, so filterName is applied before
				// FlateDecode when the stream is decoded.
				writer.writeArrayOpen();
				writer.writeName(filterName);
				writer.writeName(text_FlateDecode);
				writer.writeArrayClose();
				
				// Add the decode parameters array.
				writer.writeName(decodeParmsName);
				// DecodeParms runs parallel to the Filter array: the dictionary holding cfmKey and
				// cfmValue goes with filterName, and null goes with FlateDecode, which needs no
				// parameters here.
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				writer.writeName(cfmKey);
				writer.writeName(cfmValue);
				writer.writeDictionaryClose();
				writer.writeNull();
				writer.writeArrayClose();
				
				// Add closing marks for dictionary and stream properties.
				if (dictionary.isStream()) {
					((PdfStreamObject)dictionary).writeStream(writer);
				}
				else {
					writer.writeDictionaryClose();
				}
				
				writer.writeEndObject();
				
				// Returning here keeps the plain path below from writing a second object.
				return;
			}	
		}
		
		writer.writeBeginObject();
		dictionary.draw(writer);
		writer.writeEndObject();
	}
	
	@Override
	public int getRequiredPdfObjects() {
		// Both paths of draw emit exactly one indirect object.
		return 1;
	}
	
	/**
	 * Set once by the static initializer; indexes 0, 1 and 2 are the names compared in the
	 * constructor's three checks.
	 */
	private final static String[] names;
	
	private static byte[] filterName;
	private static byte[] decodeParmsName;
	private static byte[] cfmKey;
	private static byte[] cfmValue;

	static {
		// Unpack the length-prefixed encoded names.
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		// packed is read as parts: the first part is 5 chars, and each part is followed by one
		// char giving the next part's length. With a second length of 3, the parts span indexes 0
		// to 4 and 6 to 8, and the length char sits at 5.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 5;
		int pos = -1;
		// The loop runs only while packed is non-empty, and decoded holds at most three parts.
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decodeString(0x76, toXorChars(packed.substring(pos, pos + partLength)));
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		names = decoded;
		
		filterName = new byte[] {};
		decodeParmsName = new byte[] {};
		cfmKey = new byte[] {};
		cfmValue = new byte[] {}; 
	}
	
	/**
	 * A single-character input gets one extra XOR with 0x79; longer inputs come back unchanged.
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x79);
		}

		return chars;
	}
	
	/**
	 * Each char is XORed with xor and with a mask picked by its index modulo 7, so the masks
	 * repeat every seven chars; for example, index 8 uses the index-1 mask 0x46.
	 */
	private static String decodeString(int xor, char[] chars) {
		int charLength = chars.length; 
		for (int i = 0; i < charLength; i++) {
			char c = chars[i];
			int m;

			switch (i % 7) {
				case 0:
					m = 0x06;
					break;
				case 1:
					m = 0x46;
					break;
				case 2:
					m = 0x6F;
					break;
				case 3:
					m = 0x69;
					break;
				case 4:
					m = 0x35;
					break;
				case 5:
					m = 0x59;
					break;
				default:
					m = 0x79;
					break;
			}

			c = (char)(c ^ xor ^ m);

			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
