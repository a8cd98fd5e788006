package com.dravomex.dynamicpdf;

/**
 * Escapes text for XML content and attribute values (used by the XMP metadata writers).
 */
public class XmlEscaper
{
	private XmlEscaper()
	{
	}

	public static String escapeXml(String text)
	{
		if (text == null)
			return "";
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
