/*
 * Writes the basic XMP description. draw opens it, writes the advisory array and the thumbnails
 * only if their getters have created them, always writes the creator and three date entries,
 * writes the nickname if it is set, and then ends the description. The markup strings that wrap
 * each value are decoded once when the class loads, from two packed strings.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

public class BasicSchema extends XmpSchema {

	/**
	 * Overwritten from the writer on each draw, so no value set earlier survives.
	 */
	private String creator;
	private String nickname;

	/**
	 * Both collections stay null until their getters are called, and draw skips a section while
	 * its field is null.
	 */
	private XmpArray advisory;

	private XmpThumbnail thumbnails;

	BasicSchema() {
	}

	public XmpArray getAdvisory() {
		if (advisory == null) {
			advisory = new XmpArray(XmpMode.ONE);
		}
		return advisory;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public XmpThumbnail getThumbnails() {
		if (thumbnails == null) {
			thumbnails = new XmpThumbnail();
		}
		return thumbnails;
	}

	private final static String[] names;

	// Markup strings are stored encoded and decoded once at class load.
	static {
		// Sixteen slots: the parts of the first string fill the lowest indexes, and the parts of
		// the second string continue from count.
		String[] decoded = new String[16];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0014';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[count++] = decode(124, toChars(packed.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(offset);
		}
		String packed2 = "";
		int length2 = packed2.length();
		char partLength2 = '\u0011';
		int offset2 = -1;
		while (!packed2.isEmpty()) {
			offset2++;
			decoded[count++] = decode(94, toChars(packed2.substring(offset2, offset2 + partLength2)));
			if ((offset2 += partLength2) >= length2) {
				break;
			}
			partLength2 = packed2.charAt(offset2);
		}
		names = decoded;
	}

	@Override
	protected void draw(XmpWriter writer) {

		boolean xmpWriterEnabled = XmpWriter.isEnabled();

		writer.beginDescription(names[9], names[2], " ");

		if (advisory != null) {
			writer.draw(names[14]);

			advisory.draw(writer);

			writer.draw(names[3]);
		}

		creator = writer.getCreator2();
		// The creator and the nickname pass through escapeXml before they are placed between
		// markup strings, so markup chars in them become entities.
		writer.draw(names[8] + XmlEscaper.escapeXml(creator) + names[4]);

		// Both dates come from the document writer; the creation date is written twice, with
		// different wrappers, and the modified date once, each in W3C date form.
		Date created = writer.getDocumentWriter().getCreationDate();
		Date modified = writer.getDocumentWriter().getModifiedDate();

		writer.draw(names[5] + DateUtil.w3cDate(created) + names[6]);
		writer.draw(names[15] + DateUtil.w3cDate(created) + names[0]);
		writer.draw(names[11] + DateUtil.w3cDate(modified) + names[1]);

		if (nickname != null) {
			writer.draw(names[7] + XmlEscaper.escapeXml(nickname) + names[12]);
		}

		if (thumbnails != null) {
			writer.draw(names[13]);
			thumbnails.draw(writer);
			writer.draw(names[10]);
		}

		writer.endDescription();

		if (!xmpWriterEnabled) {
			Enums.processAll(new Enums[4]);
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x54;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 22;
				break;
			case 3:
				mask = 30;
				break;
			case 4:
				mask = 55;
				break;
			case 5:
				mask = 23;
				break;
			default:
				mask = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
