/*
 * Writes a job-ticket XMP description. draw opens the description with two decoded markup strings,
 * writes an opening fragment, has the XmpJob held in jobRef draw itself, writes a closing fragment
 * and ends the description. The markup strings are decoded once when the class loads, by the same
 * length-prefixed split and XOR scheme as the class's own decode.
 */
package com.dravomex.dynamicpdf.xmp;

public class BasicJobTicketSchema extends XmpSchema {

	/**
	 * Created on the first call to getJobRef and reused after that; draw reads the field directly,
	 * not through the getter.
	 */
	private XmpJob jobRef;

	public XmpJob getJobRef() {
		if (jobRef == null) {
			jobRef = new XmpJob();
		}
		return jobRef;
	}

	private final static String[] names;

	// Markup strings are stored encoded and decoded once at class load.
	static {
		// Four markup slots, filled in order from two packed strings that use different keys.
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u001f';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[count++] = decode(20, toChars(packed.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		String packed2 = "";
		int length2 = packed2.length();
		char partLength2 = '\u0012';
		int offset2 = -1;
		while (!packed2.isEmpty()) {
			offset2++;
			decoded[count++] = decode(76, toChars(packed2.substring(offset2, offset2 + partLength2)));
			if ((offset2 += partLength2) >= length2) {
				break;
			}
			partLength2 = packed2.charAt(offset2);
		}
		names = decoded;
	}

	@Override
	protected void draw(XmpWriter writer) {
		// The job markup is nested between names[1] and names[2], so the order of these writes
		// sets how the elements nest.
		writer.beginDescription(names[0], names[3], " ");

		writer.draw(names[1]);

		jobRef.draw(writer);
		writer.draw(names[2]);

		writer.endDescription();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x69;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 107;
				break;
			case 2:
				mask = 72;
				break;
			case 3:
				mask = 67;
				break;
			case 4:
				mask = 34;
				break;
			case 5:
				mask = 118;
				break;
			default:
				mask = 105;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
