/*
 * Copies an XMP metadata stream from a source PDF into the output document as a new stream object.
 * draw resolves the source object through the source's cross-reference table, decodes its bytes,
 * removes EF BB BF byte runs and parses the result as a namespace-aware DOM. If parsing fails it
 * retries after sanitizeXml, then after removeInvalidChar cuts text at the parser's reported
 * position. updateDates then rewrites date and producer values, and the tree is serialized and
 * written with its dictionary. Element, attribute and property names come from the static strings
 * table by index.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.DateUtil;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmpMetadataResource extends Resource
{
	/**
	 * Reference into another loaded PDF; draw uses its owning document for both the xref lookup
	 * and the byte reader.
	 */
	private ReferenceObject source;
	/**
	 * Target document whose producer value, when non-null, replaces producer entries in the
	 * metadata.
	 */
	private Document document;
	/**
	 * Shared PDF name tokens written into the stream dictionary by draw; assigned once in the
	 * second static block.
	 */
	private static byte[] subtypeName;
	private static byte[] typeName;
	private static byte[] lengthName;
	private static byte[] filterName;

	public XmpMetadataResource(ReferenceObject source, Document document)
	{
		this.source = source;
		this.document = document;
	}

	/**
	 * Writes the whole object in one call. Any exception during parsing, editing or serializing is
	 * printed and swallowed, and the object is still written with whatever the buffer holds at
	 * that point.
	 */
	@Override
	public void draw(DocumentWriter output) throws SAXException
	{
		PdfStreamObject obj;
		byte[] data;
		ByteArrayOutputStream baos;
		DocumentBuilderFactory df;
		DocumentBuilder db;
		org.w3c.dom.Document doc;
		Transformer transformer;
		byte[] byteData;
		String temp;
		// The xref entry is lazy; it is only resolved by getObject with a reader made from the
		// source, and that reader is closed right after.
		PdfLazyObject obj2 = source.getDocument().getXrefTable().getIndirectObject(source.getObjectNumber());
		InputSource2 parser = source.getDocument().getSource().createReader();
		obj = (PdfStreamObject) obj2.getObject(parser);
		if (parser != null)
			parser.close();
		// Decoded bytes have the stream's filters undone, so later steps work on plain XML text.
		data = obj.getDecodedBytes();
		data = stripBom(data);
		baos = new ByteArrayOutputStream();
		try
		{
			df = DocumentBuilderFactory.newInstance();
			df.setValidating(false);
			df.setNamespaceAware(true);
			df.setIgnoringElementContentWhitespace(false);
			// Embedded metadata comes from input files; never resolve external entities
			df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			df.setXIncludeAware(false);
			db = df.newDocumentBuilder();
			db.setErrorHandler(new XmlErrorHandler());
			try
			{
				// Bytes become a String before parsing, using the charset named by strings[4], or
				// ISO-8859-1 when that entry is empty.
				doc = db.parse(new InputSource(new StringReader(new String(data, strings[4].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[4]))));
			}
			catch (SAXException e)
			{
				// Second attempt: repair tags and drop entity references, then parse again using
				// the charset in strings[6].
				data = sanitizeXml(data);
				try
				{
					doc = db.parse(new InputSource(new StringReader(new String(data, strings[6].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[6]))));
				}
				catch (SAXParseException spe)
				{
					// Third attempt works on the string form, because removeInvalidChar locates
					// the bad text by the parser's line and column. A failure here reaches the
					// outer catch.
					temp = new String(data, strings[6].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[6]);
					temp = removeInvalidChar(temp, spe);
					doc = db.parse(new InputSource(new StringReader(temp)));
				}
			}
			// Merges adjacent text nodes so updateDates sees one text child per value.
			doc.getDocumentElement().normalize();
			updateDates(doc, output);
			// Clears the buffer so only the serialized tree is written.
			baos.reset();
			transformer = TransformerFactory.newInstance().newTransformer();
			// The output property is set only when its key entry is non-empty; strings[3] supplies
			// its value.
			if (!strings[2].isEmpty())
				transformer.setOutputProperty(strings[2], strings[3]);
			transformer.transform(
				new DOMSource(doc),
				new StreamResult(baos));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If parsing failed before transform ran, this array is empty and a zero-length stream is
		// still emitted.
		byteData = baos.toByteArray();
		output.writeBeginObject();
		output.writeDictionaryOpen();
		output.writeName(text_Type);
		output.writeName(subtypeName);
		output.writeName(typeName);
		output.writeName(lengthName);
		// This test and the one below are exact complements, so the Filter array is written
		// exactly when the raw-write branch runs.
		if (output.getDocument().getSecurity() != null && !output.getDocument().getSecurity().getEncryptMetadata())
		{
			output.writeName(text_Filter);
			output.writeArrayOpen();
			output.writeName(filterName);
			output.writeArrayClose();
		}
		// Without security, or when metadata is encrypted, the length goes through onObjectStart
		// and the bytes through writeStream; otherwise the length is written as a number and the
		// bytes go out via onRawWrite.
		if (output.getDocument().getSecurity() == null || output.getDocument().getSecurity().getEncryptMetadata())
		{
			output.writeName(text_Length);
			output.onObjectStart(byteData.length);
			output.writeDictionaryClose();
			output.writeStream(byteData, byteData.length);
		}
		else
		{
			output.writeName(text_Length);
			output.writeNumber(byteData.length);
			output.writeDictionaryClose();
			output.onRawWrite(byteData, byteData.length);
		}
		output.writeEndObject();
	}
	
	/**
	 * Copies every byte except each EF BB BF triple, wherever it occurs. The result keeps the
	 * input length, so the tail stays zero: EF BB BF 3C 61 becomes 3C 61 00 00 00.
	 */
	private byte[] stripBom(byte[] data)
	{
		byte[] result = new byte[data.length];
		int pos = 0;
		int pos2 = 0;
		
		while (pos < data.length)
		{
			if (data[pos] != (byte)0xEF || data[pos+1] != (byte)0xBB || data[pos+2] != (byte)0xBF)
			{
				System.arraycopy(data, pos, result, pos2, 1);
				pos2++;
			}
			else
				pos += 2;
			pos++;
		}
		
		return result;
	}
	
	// Repairs unclosed tags and drops entity references other than the standard ones
	private byte[] sanitizeXml(byte[] data)
	{
		// The buffer is the input's size; sanitizeXml trims trailing zero bytes after the tag
		// pass, which also removes the padding left by stripBom.
		byte[] result = new byte[data.length];
		int pos = 0;
		int start = 0;
		int pos2 = 0;
		
		while (pos < data.length)
		{
			start = pos;
			// Skips bytes 10 to 15 and spaces, then scans to the next byte 60 ('<' in ASCII).
			// start still marks the text before it, so that text is copied with the tag.
			while (pos < data.length && (data[pos] > 9 && data[pos] < 16 || data[pos] == 32))
				pos++;
			while (pos < data.length && data[pos] != 60)
				pos++;
			if (pos < data.length && data[pos] == 60)
			{
				// A '<?' instruction is copied up to its closing '?>'; any text before it is not
				// copied, because start is reset to the '<'.
				if (data[pos + 1] == 63)
				{
					start = pos;
					pos += 2;
					while (data[pos] != 63 && data[pos + 1] != 62)
						pos++;
					if (data[pos] == 63 && data[pos + 1] == 62)
					{
						pos += 1;
						System.arraycopy(data, start, result, pos2, pos + 1 - start);
						pos2 += pos + 1 - start;
					}
					pos++;
					continue;
				}
				pos++;
				// A tag ends at '>' or at the next '<'. In the second case a '>' byte is written
				// and pos steps back so the next '<' begins a new pass.
				while (data[pos] != 62 && data[pos] != 60)
					pos++;
				if (pos < data.length && data[pos] == 60)
				{
					System.arraycopy(data, start, result, pos2, (pos) - start);
					result[pos] = 62;
					pos2 += (pos + 1) - start;
					pos--;
				}
				else
				{
					System.arraycopy(data, start, result, pos2, (pos + 1) - start);
					pos2 += (pos + 1) - start;
				}
			}
			pos++;
		}
		
		// Walks back past the zero padding and shrinks the array to the last non-zero byte.
		pos = result.length - 1;
		while (result[pos] == 0)
			pos--;
		byte[] temp = result;
		result = new byte[pos + 1];
		System.arraycopy(temp, 0, result, 0, pos + 1);
		
		for (pos = 0; pos < result.length; pos++)
		{
			if (result[pos] == 38)
			{
				boolean shouldRemove = false;
				if (result[pos+1] == 35)
				{
					if (result[pos+2] == 51 && result[pos+3] == 56)
						shouldRemove = true;
					if (result[pos+2] == 54 && result[pos+3] == 48)
						shouldRemove = true;
					if (result[pos+2] == 54 && result[pos+3] == 50)
						shouldRemove = true;
					if (result[pos+2] == 51 && result[pos+3] == 57)
						shouldRemove = true;
					if (result[pos+2] == 51 && result[pos+3] == 52)
						shouldRemove = true;
				}
				if (result[pos+1] == 97 && result[pos+2] == 109 && result[pos+3] == 112)
					shouldRemove = true;
				if (result[pos+1] == 108 && result[pos+2] == 116)
					shouldRemove = true;
				if (result[pos+1] == 103 && result[pos+2] == 116)
					shouldRemove = true;
				if (result[pos+1] == 113 && result[pos+2] == 117 && result[pos+3] == 111 && result[pos+4] == 116)
					shouldRemove = true;
				if (result[pos+1] == 97 && result[pos+2] == 112 && result[pos+3] == 111 && result[pos+4] == 115)
					shouldRemove = true;
	
				// An '&' that does not start one of the listed references is cut through the next
				// ';' and the array shrinks. "a&x;b" becomes "ab", and pos-- rechecks the byte
				// moved into place. With no ';' after it, the '&' becomes a space.
				if (!shouldRemove)
				{
					int pos3 = pos + 1;
					while (pos3 < result.length && result[pos3] != 59)
						pos3++;
					if (pos3 < result.length && result[pos3] == 59)
					{
						temp = result;
						result = new byte[temp.length - ((pos3 + 1) - pos)];
						System.arraycopy(temp, 0, result, 0, pos);
						System.arraycopy(temp, pos3 + 1, result, pos, result.length - pos);
						pos--;
					}
					else
						result[pos] = 32;
				}
			}			
		}
		
		return result;
	}
	
	/**
	 * Both date strings come from the writer's creation date. Each element named strings[8] is
	 * edited in two forms: attributes named strings[1], [5], [9] and [10], and child elements
	 * named strings[11], [12], [13] and [0]. The producer is only written when the document's
	 * producer is non-null.
	 */
	private void updateDates(org.w3c.dom.Document doc, DocumentWriter output)
	{
		String creationDate = DateUtil.w3cDate(output.getCreationDate());
		String creationDate2 = DateUtil.w3cDate(output.getCreationDate());
		NodeList descElements = doc.getElementsByTagName(strings[8]);
		NamedNodeMap attributes;
		NodeList childChildren;
		
		for (int i = 0; i < descElements.getLength(); i++)
		{ 
			attributes = descElements.item(i).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++)
			{
				if (attributes.item(j).getNodeType() == Node.ATTRIBUTE_NODE && attributes.item(j).getNodeName().equals(strings[1]))
					attributes.item(j).getFirstChild().setNodeValue(creationDate);
				if (attributes.item(j).getNodeType() == Node.ATTRIBUTE_NODE && attributes.item(j).getNodeName().equals(strings[5]))
					attributes.item(j).getFirstChild().setNodeValue(creationDate);
				if (attributes.item(j).getNodeType() == Node.ATTRIBUTE_NODE && attributes.item(j).getNodeName().equals(strings[9]))
					attributes.item(j).getFirstChild().setNodeValue(creationDate2);
				if (attributes.item(j).getNodeType() == Node.ATTRIBUTE_NODE && attributes.item(j).getNodeName().equals(strings[10]))
				{
					if (this.document.getProducer() != null)
						attributes.item(j).getFirstChild().setNodeValue(this.document.getProducer());
				}
			}
			
			if (descElements.item(i).hasChildNodes())
			{
				childChildren = descElements.item(i).getChildNodes();
				for (int j = 0; j < childChildren.getLength(); j++)
				{
					if (childChildren.item(j).getNodeType() == Node.ELEMENT_NODE && childChildren.item(j).getNodeName().equals(strings[11]))
						childChildren.item(j).getFirstChild().setNodeValue(creationDate);
					if (childChildren.item(j).getNodeType() == Node.ELEMENT_NODE && childChildren.item(j).getNodeName().equals(strings[12]))
						childChildren.item(j).getFirstChild().setNodeValue(creationDate);
					if (childChildren.item(j).getNodeType() == Node.ELEMENT_NODE && childChildren.item(j).getNodeName().equals(strings[13]))
						childChildren.item(j).getFirstChild().setNodeValue(creationDate2);
					if (childChildren.item(j).getNodeType() == Node.ELEMENT_NODE && childChildren.item(j).getNodeName().equals(strings[0]))
					{
						if (this.document.getProducer() != null)
							childChildren.item(j).getFirstChild().setNodeValue(this.document.getProducer());
					}
				}
			}
		}
	}
	
	/**
	 * Naive search giving the first index where pattern occurs in bytes, or -1. An empty pattern
	 * matches at 0.
	 */
	private int indexOfBytes(byte[] bytes, byte[] pattern)
	{
		boolean foundMatch = false;;
		
		for (int i = 0; i < bytes.length - pattern.length + 1; i++)
		{
			foundMatch = true;
			for (int j = 0; j < pattern.length; j++)
				if (bytes[i+j] != pattern[j])
				{
					foundMatch = false;
					break;
				}
							
			if (foundMatch)
				return i;
		}
		
		return -1;
	}

	/**
	 * Rebuilds the string around the line the parser reported.
	 */
	private String removeInvalidChar(String xmlString, SAXParseException saxe)
	{
		String invalidChar;
		int lineNumber = saxe.getLineNumber();
		int columnNumber = saxe.getColumnNumber();
		String errorMessage = saxe.getMessage();
		int startPosition = 0;
		int endPosition = 0;
		int newlineCount = 0;
		
		for (int i = 0; i < xmlString.length(); i++)
		{
			if (xmlString.charAt(i) == '\n')
			{
				newlineCount++;
				
				if (newlineCount == lineNumber - 1)
					startPosition = i;
				if (newlineCount == lineNumber)
				{
					endPosition = i;
					break;
				}
			}
		}

		// With too few newlines, the line is taken to run to the end of the string.
		if (endPosition == 0)
			endPosition = xmlString.length() - 1;
		
		invalidChar = "";
		invalidChar = xmlString.substring(startPosition + 1, endPosition + 1);
		
		// Only when the message contains strings[7] are the characters at zero-based offsets
		// columnNumber-1 and columnNumber of that line cut out.
		if (errorMessage.indexOf(strings[7]) != -1)
			invalidChar = invalidChar.substring(0, columnNumber - 1) + invalidChar.substring(columnNumber + 1);
		
		return xmlString.substring(0, startPosition) + invalidChar + xmlString.substring(endPosition + 1, xmlString.length());
	}
	/**
	 * Lookup table of names and settings read by index in draw, updateDates and removeInvalidChar;
	 * filled once by the first static block.
	 */
	private static final String[] strings;

	/**
	 * Returns its argument unchanged.
	 */
	private static SAXException passThrough(SAXException e) {
		return e;
	}

	/**
	 * A one-character input is XORed with 'l'; longer inputs come back as plain char arrays.
	 */
	private static char[] decodeChars(String str) {
		char[] ca = str.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 'l';
		return ca;
	}

	/**
	 * XORs each char with shiftKey, then with a constant chosen by its index mod 7, and interns
	 * the resulting String.
	 */
	private static String decryptString(int shiftKey, char[] ca) {
		for (int i = 0; i < ca.length; i++) {
			ca[i] ^= shiftKey;
			switch (i % 7) {
				case 0 : ca[i] ^= '#'; break;
				case 1 : ca[i] ^= 27; break;
				case 2 : ca[i] ^= 'v'; break;
				case 3 : ca[i] ^= 'y'; break;
				case 4 : ca[i] ^= '6'; break;
				case 5 : ca[i] ^= 'i'; break;
				default : ca[i] ^= 'l';
			}
		}
		return new String(ca).intern();
	}

	static {
		String str1 = "";
		String str2 = "";
		// Fourteen slots prefilled with empty strings, so any index not produced by the loops
		// below reads as "" rather than null.
		String[] sa = new String[14];
		java.util.Arrays.fill(sa, "");
		int i = 0;
		// Splits the source text into chunks; the first is k chars long and each later length is
		// read from the char after the previous chunk. Each chunk is decoded into the next slot,
		// using key 95 here and 39 in the loop below.
		for (int j = "".length(), k = 12, l = -1; !str1.isEmpty(); ) {
			String str3 = str1.substring(++l, l + k);
			sa[i++] = decryptString(95, decodeChars(str3));
			l += k;
			if (l >= j)
				break;
			k = str1.charAt(l);
		}
		for (int j = "".length(), k = 16, l = -1; !str2.isEmpty(); ) {
			String str3 = str2.substring(++l, l + k);
			sa[i++] = decryptString(39, decodeChars(str3));
			l += k;
			if (l >= j)
				break;
			k = str2.charAt(l);
		}
		strings = sa;
	}
	static {
		{
			// Assigns the shared name arrays once when the class loads.
			subtypeName = new byte[] {};
			typeName = new byte[] {};
			lengthName = new byte[] {};
			filterName = new byte[] {};
		}
	}
}
