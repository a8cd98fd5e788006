/*
 * Writes the Dublin Core block of an XMP packet: callers fill the properties through the getters
 * and setters, then the writer calls draw, which emits one description element holding each
 * property that is set. The list properties are created on first getter call, and draw emits only
 * the non-null ones. The writer's author is merged into creators, and by default its keywords go
 * into subject. All markup fragments come from a string table that the static initializer fills
 * before any instance exists.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.XmlEscaper;

public class DublinCoreSchema extends XmpSchema
{
	private XmpArray contributors;
	private String coverage;
	private XmpArray creators;
	private XmpArray date;
	private XmpLangAltList description;
	private String identifier;
	private XmpArray publisher;
	private XmpArray relation;
	private XmpLangAltList rights;
	private String source;
	private XmpArray subject;
	private XmpLangAltList title;
	private XmpArray type;
	/**
	 * Controls whether draw copies the writer's keywords into subject; it starts as true.
	 */
	private boolean importKeywords;
	/**
	 * Taken from the string table, so it depends on the static initializer having run first.
	 */
	private final String namespace;
	
	DublinCoreSchema()
	{
		super();
		
		this.importKeywords = true;
		//@formatter:off
		this.namespace = DublinCoreSchema.strings[6];
		//@formatter:on
	}
	
	/**
	 * Getters for list properties create the list on first call, so calling one is enough to make
	 * draw write that element around the list.
	 */
	public XmpArray getContributors()
	{
		if (this.contributors == null)
		{
			this.contributors = new XmpArray(XmpMode.ONE);
		}
		return this.contributors;
	}
	
	/**
	 * Scalar properties are not lazily created: a null value means draw leaves the element out.
	 */
	public String getCoverage()
	{
		return this.coverage;
	}
	
	public void setCoverage(String value)
	{
		this.coverage = value;
	}
	
	/**
	 * Creators and date are created with XmpMode.ZERO, while the other list properties use
	 * XmpMode.ONE.
	 */
	public XmpArray getCreators()
	{
		if (this.creators == null)
		{
			this.creators = new XmpArray(XmpMode.ZERO);
		}
		return this.creators;
	}
	
	public XmpArray getDate()
	{
		if (this.date == null)
		{
			this.date = new XmpArray(XmpMode.ZERO);
		}
		return this.date;
	}
	
	public XmpLangAltList getDescription()
	{
		if (this.description == null)
		{
			this.description = new XmpLangAltList();
		}
		return this.description;
	}
	
	public String getIdentifier()
	{
		return this.identifier;
	}
	
	public void setIdentifier(String value)
	{
		this.identifier = value;
	}
	
	public XmpArray getPublisher()
	{
		if (this.publisher == null)
		{
			this.publisher = new XmpArray(XmpMode.ONE);
		}
		return this.publisher;
	}
	
	public XmpArray getRelation()
	{
		if (this.relation == null)
		{
			this.relation = new XmpArray(XmpMode.ONE);
		}
		return this.relation;
	}
	
	public XmpLangAltList getRights()
	{
		if (this.rights == null)
		{
			this.rights = new XmpLangAltList();
		}
		return this.rights;
	}
	
	public String getSource()
	{
		return this.source;
	}
	
	public void setSource(String value)
	{
		this.source = value;
	}
	
	public XmpArray getSubject()
	{
		if (this.subject == null)
		{
			this.subject = new XmpArray(XmpMode.ONE);
		}
		return this.subject;
	}
	
	public XmpLangAltList getTitle()
	{
		if (this.title == null)
		{
			this.title = new XmpLangAltList();
		}
		return this.title;
	}
	
	public XmpArray getType()
	{
		if (this.type == null)
		{
			this.type = new XmpArray(XmpMode.ONE);
		}
		return this.type;
	}
	
	public boolean getImportKeywords()
	{
		return this.importKeywords;
	}
	
	public void setImportKeywords(boolean value)
	{
		this.importKeywords = value;
	}

	@Override
	protected void draw(XmpWriter xmpWriter)
	{
		// Read once, before any output; it later limits the keyword loops and sets the writer's
		// enabled flag at the end.
		boolean canHook = XmpWriter.isDisabled();
		//@formatter:off
		xmpWriter.beginDescription(DublinCoreSchema.strings[2], 
				DublinCoreSchema.strings[18], 
				" ");
		if (this.contributors != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[4]);
			this.contributors.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[21]);
		}
		if (this.coverage != null)
		{
			StringBuilder coverageBuilder = new StringBuilder();
			// Coverage is escaped by XmlEscaper before it is placed between two table fragments.
			xmpWriter.draw(coverageBuilder.append(DublinCoreSchema.strings[8])
					.append(XmlEscaper.escapeXml(this.coverage))
					.append(DublinCoreSchema.strings[1])
					.toString());
		}
		// Runs before the creators block so the writer's author is written along with the
		// creators; getCreators creates the list if the caller set none.
		if (xmpWriter.getAuthor() != null && xmpWriter.getAuthor().length() != 0)
		{
			this.getCreators().add(xmpWriter.getAuthor());
		}
		if (this.creators != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[23]);
			this.creators.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[25]);
		}
		if (this.date != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[3]);
			this.date.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[14]);
		}
		if (this.description != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[16]);
			this.description.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[10]);
		}
		// Drawn on every call, whatever properties are set.
		xmpWriter.draw(DublinCoreSchema.strings[11]);
		if (this.identifier != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[5] + 
					XmlEscaper.escapeXml(this.identifier) + 
					DublinCoreSchema.strings[24]);
		}
		if (this.publisher != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[29]);
			this.publisher.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[20]);
		}
		if (this.relation != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[9]);
			this.relation.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[7]);
		}
		if (this.rights != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[22]);
			this.rights.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[17]);
		}
		if (this.source != null)
		{
			StringBuilder sourceBuilder = new StringBuilder();
			xmpWriter.draw(sourceBuilder.append(DublinCoreSchema.strings[15])
					.append(XmlEscaper.escapeXml(this.source))
					.append(DublinCoreSchema.strings[26])
					.toString());
		}
		//@formatter:on
		// Adds the writer's keywords to the existing subject list, or to a new one if there is none
		importing:
		{
			// With an existing subject and canHook false, the keywords are appended to that list
			// and the labelled break skips building a new one. With no subject, a new XmpMode.ONE
			// list is built from the keywords.
			if (this.importKeywords)
			{
				if (xmpWriter.getKeywords() != null)
				{
					String[] keywords = xmpWriter.getKeywords().split("");
					if (this.subject != null)
					{
						for (int i = 0; i < keywords.length; i++)
						{
							// Each keyword is trimmed before it is added.
							this.subject.add(keywords[i].trim());
							if (canHook)
							{
								break;
							}
						}
						if (!canHook)
						{
							break importing;
						}
					}
					this.subject = new XmpArray(XmpMode.ONE);
					for (int i = 0; i < keywords.length; i++)
					{
						this.subject.add(keywords[i].trim());
						if (canHook)
						{
							break;
						}
					}
				}
			}
		}
		// Must come after the import block so that imported keywords are written.
		if (this.subject != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[12]);
			this.subject.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[28]);
		}
		if (this.title != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[0]);
			this.title.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[13]);
		}
		if (this.type != null)
		{
			xmpWriter.draw(DublinCoreSchema.strings[19]);
			this.type.draw(xmpWriter);
			xmpWriter.draw(DublinCoreSchema.strings[27]);
		}
		// Closes the element opened by beginDescription, so it must stay after every property.
		xmpWriter.endDescription();
		if (Enums.getRegistry() == null)
		{
			XmpWriter.setEnabled(!canHook);
		}
	}
	/**
	 * Indexed directly by draw; it is filled by the static initializer.
	 */
	private static final String[] strings;
	
	// Decodes the packed string table
	static
	{
		// Every slot starts as a non-null string, so a slot no segment reaches does not turn into
		// "null" when concatenated in draw.
		String[] decoded = new String[30];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Each segment's length is the character just before it. With offset starting at -1, the
		// first pass reads packed.substring(0, 13), moves offset to 13, and reads the next length
		// from charAt(13). The next pass then starts at 14.
		char segmentLength = '\r';
		int offset = -1;
		while (!packed.isEmpty())
		{
			offset++;
			String value = decryptString(31, toXorChars(packed.substring(offset, offset + segmentLength)));
			decoded[index++] = value;
			if ((offset += segmentLength) >= packedLength)
			{
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		// Second table uses key 8 and continues filling the same array from where the first left
		// index.
		String secondPacked = "";
		int secondLength = "".length();
		char secondSegmentLength = '\u0010';
		int secondOffset = -1;
		while (!secondPacked.isEmpty())
		{
			secondOffset++;
			String value = decryptString(8, toXorChars(secondPacked.substring(secondOffset, secondOffset + secondSegmentLength)));
			decoded[index++] = value;
			if ((secondOffset += secondSegmentLength) >= secondLength)
			{
				break;
			}
			secondSegmentLength = secondPacked.charAt(secondOffset);
		}
		strings = decoded;
	}
	
	/**
	 * Only single-character segments are XORed with 58 here; longer ones reach decryptString
	 * unchanged.
	 */
	private static char[] toXorChars(String charString)
	{
		char[] characters = charString.toCharArray();
		if (characters.length == 1)
		{
			characters[0] ^= 58;
		}
		return characters;
	}
	
	/**
	 * Each character is XORed with firstXorKey ^ a key chosen by its position modulo 7. With
	 * firstXorKey 31 at i = 0, the mask is 31 ^ 52 = 43. The result is interned.
	 */
	private static String decryptString(int firstXorKey, char[] characters)
	{
		int count = characters.length;
		int i = 0;
		int xorKey = firstXorKey;
		while (count > i)
		{
			switch (i % 7)
			{
			case 0:
			{
				xorKey = 52;
				break;
			}
			case 1:
			{
				xorKey = 82;
				break;
			}
			case 2:
			{
				xorKey = 42;
				break;
			}
			case 3:
			{
				xorKey = 82;
				break;
			}
			case 4:
			{
				xorKey = 43;
				break;
			}
			case 5:
			{
				xorKey = 117;
				break;
			}
			default:
			{
				xorKey = 58;
				break;
			}
			}
			characters[i] = (char) (characters[i] ^ (firstXorKey ^ xorKey));
			i++;
		}
		return new String(characters).intern();
	}
}
