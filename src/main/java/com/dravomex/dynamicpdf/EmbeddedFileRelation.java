package com.dravomex.dynamicpdf;

/**
 * &lt;p&gt;Relationship of an embedded file to the document (such as Data, Alternative, Source, Supplement, Unspecified).
 */
public 	class EmbeddedFileRelation extends Enums{
	/**
	 * Source relationship
	 */
	public static final EmbeddedFileRelation SOURCE = new EmbeddedFileRelation(0);
	/**
	 * Data relationship
	 */
	public static final EmbeddedFileRelation DATA = new EmbeddedFileRelation(1);
	/**
	 * Alternative relationship
	 */
	public static final EmbeddedFileRelation ALTERNATIVE = new EmbeddedFileRelation(2);
	/**
	 * Supplement relationship
	 */
	public static final EmbeddedFileRelation SUPPLEMENT = new EmbeddedFileRelation(3);
	/**
	 * Unspecified relationship
	 */
	public static final EmbeddedFileRelation UNSPECIFIED = new EmbeddedFileRelation(4);
	
	public static final int VAR_SOURCE = 0;
	public static final int VAR_DATA = 1;
	public static final int VAR_ALTERNATIVE = 2;
	public static final int VAR_SUPPLEMENT = 3;
	public static final int VAR_UNSPECIFIED = 4;
	private static final String[] messages;
	static {
		messages = new String[5];
		java.util.Arrays.fill(messages, "");
		int index = 0;
		String temp = "";
		int length = temp.length();
		char chunkLength = '\u000b';
		int pos = -1;
		while (!temp.isEmpty()) {
			pos++;
			messages[index++] = decode(80, toChars(temp.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = temp.charAt(pos);
		}

		temp = "";
		length = temp.length();
		chunkLength = '\u000b';
		pos = -1;
		while (!temp.isEmpty()) {
			pos++;
			messages[index++] = decode(14, toChars(temp.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = temp.charAt(pos);
		}
	}
				
				private EmbeddedFileRelation(int i) {
					super(i);
				}
				/**
				 * Gets the name of the relation as a string
				 * @return String
				 */
				public String getName(){
					switch(getValue()){
					case VAR_SOURCE:
						return messages[2];
					case VAR_DATA:
						return messages[4];
					case VAR_ALTERNATIVE:
						return messages[0];
					case VAR_SUPPLEMENT:
						return messages[1];
					case VAR_UNSPECIFIED:
						return messages[3];
					default:
						return String.valueOf(getValue());
					}
				}
				/**
				 * Returns a boolean value indicating whether or not this object is equal to the object passed to it (used internally).
				 * @param obj (Object)
				 * @return boolean
				 */
				public boolean equals(Object obj) {
					if(obj instanceof EmbeddedFileRelation) {
						return(((EmbeddedFileRelation)obj).getValue() == getValue());
					}
					return false;
				}
				/**
				 * Returns a String of the name of the enumeration (used internally).
				 * @return String
				 */
				public String toString(){
					return getName();
				}

				/**
				 * Converts an encoded string chunk to characters for decoding.
				 */
				private static char[] toChars(String s) {
					char[] chars = s.toCharArray();
					if (chars.length == 1) {
						chars[0] ^= 0x32;
					}
					return chars;
				}

				/**
				 * Decodes an encoded string chunk with the given key.
				 */
				private static String decode(int key, char[] chars) {
					for (int i = 0; i < chars.length; i++) {
						int mask;
						switch (i % 7) {
						case 0:
							mask = 116;
							break;
						case 1:
							mask = 30;
							break;
						case 2:
							mask = 108;
							break;
						case 3:
							mask = 13;
							break;
						case 4:
							mask = 95;
							break;
						case 5:
							mask = 51;
							break;
						default:
							mask = 50;
							break;
						}
						chars[i] = (char) (chars[i] ^ (key ^ mask));
					}
					return new String(chars).intern();
				}
			}
