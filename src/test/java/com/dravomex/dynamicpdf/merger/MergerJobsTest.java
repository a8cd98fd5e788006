/*
 * Tests that build small PDF files in memory, read them with PdfDocument, and draw merged or
 * imported pages into new PDFs, checking the results as text. The pdf helper writes numbered
 * objects with a classic cross-reference table, and deflate compresses data for the tests that
 * write object streams and cross-reference streams by hand. Some tests inspect the reader directly
 * (page boxes, rotation, info strings, numbers); others pass sources through MergeDocument or
 * Document and search the drawn bytes. Most output tests set compression level 0 so that content
 * streams stay uncompressed and can be matched as plain text.
 */
package com.dravomex.dynamicpdf.merger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Reading existing PDF documents: pages, inherited page boxes, info, compressed objects.
class MergerJobsTest
{
	/** Objects 1.. in order, a classic xref table and a trailer. */
	private static byte[] pdf(String... objects)
	{
		// Builds the body as a string and tracks each object's start offset in characters, which
		// equals its byte offset because ISO-8859-1 maps every char up to 255 to one byte.
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			// The offset is taken before the "n 0 obj" header, since a cross-reference entry must
			// point at that header and not at the dictionary.
			offsets[i] = out.length();
			out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		// The table starts at the current length, so startxref below can name it exactly.
		int xref = out.length();
		// One subsection starting at object 0 with objects.length + 1 entries; entry 0 is the head
		// of the free list and the others follow in object order.
		out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets)
			out.append(String.format("%010d 00000 n \n", offset));
		// The trailer always names object 1 as the catalog and object 5 as the info dictionary, so
		// every caller passes at least five objects, with object 5 used as info.
		out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 5 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return out.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Page 1 has no MediaBox and must inherit 612 by 792 from the page tree, while page 2
	 * overrides it and adds Rotate 90. The title escapes its parentheses, and the content stream's
	 * Length of 11 matches the 11 characters of "0 0 m 1 1 l".
	 */
	private static final byte[] TWO_PAGES = pdf(
		"<< /Type /Catalog /Pages 2 0 R >>",
		"<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792] >>",
		"<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>",
		"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] /Rotate 90 >>",
		"<< /Title (Hello \\(World\\)) /Author <4A6F> >>",
		"<< /Length 11 >>\nstream\n0 0 m 1 1 l\nendstream");

	@Test
	void pagesInheritTheirBoxesFromThePageTree() throws Exception
	{
		// Page numbers for PdfDocument.getPage start at 1.
		PdfDocument document = new PdfDocument(TWO_PAGES);
		assertEquals(2, document.getPages().size());
		assertEquals(612f, document.getPage(1).getDimensions().getMediaBox().getWidth());
		assertEquals(792f, document.getPage(1).getDimensions().getMediaBox().getHeight());
		assertEquals(200f, document.getPage(2).getDimensions().getMediaBox().getWidth());
		assertEquals(0, document.getPage(1).getRotation());
		assertEquals(90, document.getPage(2).getRotation());
	}

	@Test
	void infoStringsAreUnescapedAndHexDecoded() throws Exception
	{
		PdfDocument document = new PdfDocument(TWO_PAGES);
		// The backslash escapes in the literal string must be removed, and the author's hex string
		// must be decoded pair by pair.
		assertEquals("Hello (World)", document.getTitle());
		assertEquals("Jo", document.getAuthor());
	}

	@Test
	void streamAndFileGiveTheSameDocument(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("two.pdf");
		Files.write(file, TWO_PAGES);
		// The byte-array, input-stream and file-path constructors must all see the same two pages.
		assertEquals(2, new PdfDocument(new ByteArrayInputStream(TWO_PAGES)).getPages().size());
		assertEquals(2, new PdfDocument(file.toString()).getPages().size());
	}

	@Test
	void objectsInACompressedObjectStreamAreFoundThroughAnXrefStream() throws Exception
	{
		// objects 2 and 3 sit in object stream 4; the xref stream (5) uses the PNG Up predictor
		String pages = "<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 400 500] >>";
		// The object stream header lists object number and offset pairs; object 3 starts one past
		// the Pages dictionary because a space separates the two dictionaries.
		String header = "2 0 3 " + (pages.length() + 1) + " ";
		byte[] objectStream = deflate((header + pages + " << /Type /Page /Parent 2 0 R >>").getBytes(StandardCharsets.ISO_8859_1));
		StringBuilder out = new StringBuilder("%PDF-1.5\n");
		int catalog = out.length();
		out.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		int stream = out.length();
		// First is the header length, so the reader finds object 2 at offset 0 after the header. N
		// 2 says the stream holds two objects.
		out.append("4 0 obj\n<< /Type /ObjStm /N 2 /First ").append(header.length()).append(" /Filter /FlateDecode /Length ")
			.append(objectStream.length).append(" >>\nstream\n").append(new String(objectStream, StandardCharsets.ISO_8859_1)).append("\nendstream\nendobj\n");
		// The cross-reference stream is written next, so its own row gets this offset.
		int xref = out.length();
		// Rows follow object numbers 0 to 5 with W [1 2 1]: a type, a two-byte field and a
		// one-byte field. Type 2 rows name object stream 4 and the index inside it (0 and 1), and
		// type 1 rows give file offsets.
		int[][] rows = { { 0, 0, 255 }, { 1, catalog, 0 }, { 2, 4, 0 }, { 2, 4, 1 }, { 1, stream, 0 }, { 1, xref, 0 } };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// Starting from an all-zero row means the first row is stored unchanged by the Up filter.
		byte[] previous = new byte[4];
		for (int[] row : rows)
		{
			// Splits the middle field into its high and low byte, big-endian as the stream format
			// requires.
			byte[] line = { (byte) row[0], (byte) (row[1] >> 8), (byte) row[1], (byte) row[2] };
			// Each PNG row begins with its filter type; 2 is Up, which stores each byte minus the
			// byte above it.
			raw.write(2);
			for (int i = 0; i < 4; i++)
				raw.write(line[i] - previous[i]);
			previous = line;
		}
		byte[] xrefData = deflate(raw.toByteArray());
		// Predictor 12 with Columns 4 tells the reader that each row carries a filter byte
		// followed by four data bytes. Size 6 covers objects 0 to 5.
		out.append("5 0 obj\n<< /Type /XRef /Size 6 /W [1 2 1] /Root 1 0 R /Filter /FlateDecode /DecodeParms << /Predictor 12 /Columns 4 >> /Length ")
			.append(xrefData.length).append(" >>\nstream\n").append(new String(xrefData, StandardCharsets.ISO_8859_1))
			.append("\nendstream\nendobj\nstartxref\n").append(xref).append("\n%%EOF\n");
		PdfDocument document = new PdfDocument(out.toString().getBytes(StandardCharsets.ISO_8859_1));
		// Only object 3 is a page, and its width comes from the Pages object, which is itself
		// stored compressed.
		assertEquals(1, document.getPages().size());
		assertEquals(400f, document.getPage(1).getDimensions().getMediaBox().getWidth());
	}

	@Test
	void aFileWithoutEndMarkerIsRejected()
	{
		// Removing the end-of-file marker must make reading fail.
		byte[] broken = new String(TWO_PAGES, StandardCharsets.ISO_8859_1).replace("%%EOF", "").getBytes(StandardCharsets.ISO_8859_1);
		assertThrows(Exception.class, () -> new PdfDocument(broken));
	}

	/**
	 * Compresses with zlib framing through DeflaterOutputStream; closing the stream in
	 * try-with-resources finishes the compressed data before the bytes are taken.
	 */
	private static byte[] deflate(byte[] data) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(out))
		{
			deflater.write(data);
		}
		return out.toByteArray();
	}

	@Test
	void mergedAndImportedPagesAreDrawnIntoANewDocument() throws Exception
	{
		// Appending a second copy of the two-page source gives four pages in order.
		MergeDocument merged = new MergeDocument(new PdfDocument(TWO_PAGES));
		merged.append(new PdfDocument(TWO_PAGES));
		assertEquals(4, merged.getPages().size());
		// The pages are objects 3, 4, 6, 7 and 8 because object 5 must stay the info dictionary.
		// Their widths 101 to 105 identify them in order.
		PdfDocument five = new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R 4 0 R 6 0 R 7 0 R 8 0 R] /Count 5 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 101 300] >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 102 300] >>",
			"<< /Title (Five) >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 103 300] >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 104 300] >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 105 300] >>"));
		// Either reading of the two numbers selects source pages 2 and 3, whose widths 102 and 103
		// are checked below.
		MergeDocument range = new MergeDocument(five, 2, 3);
		assertEquals(2, range.getPages().size(), "pages 2 to 3 of five");
		// The merged page list is indexed from 0, unlike PdfDocument.getPage.
		assertEquals(102f, range.getPages().getPage(0).getDimensions().getWidth());
		assertEquals(103f, range.getPages().getPage(1).getDimensions().getWidth());
		String mergedPdf = new String(merged.draw(), StandardCharsets.ISO_8859_1);
		// Only the framing of the drawn file is checked: a PDF header at the start and the end
		// marker with its line end at the end.
		assertEquals(true, mergedPdf.startsWith("%PDF-1.") && mergedPdf.endsWith("%%EOF\n"));

		com.dravomex.dynamicpdf.Document document = new com.dravomex.dynamicpdf.Document();
		// Level 0 keeps the carried-over content uncompressed, so the source's path operators can
		// be found as text.
		document.setCompressionLevel(0);
		document.getPages().add(new ImportedPage(new PdfDocument(TWO_PAGES).getPage(1)));
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		assertEquals(true, pdf.contains("0 0 m 1 1 l"), "the source page's content is carried over");
	}

	@Test
	void eachMergedFormFieldAppearanceHoldsOnlyItsOwnField() throws Exception
	{
		// Shared widget keys; each field appends its own lower y and upper corner to complete the
		// Rect, and some fields swap the order of the colour and font operators in DA.
		String widget = " /Subtype /Widget /P 3 0 R /DA (0 0 0 rg /Helv 12 Tf) /Rect [0 ";
		// Under the standard field flags, seat's 131072 is a combo box and send's 65536 is a push
		// button. class's 49152 combines the no-toggle-off and radio flags, and its On appearance
		// is form object 13, whose 8-byte stream is "0 0 m S" plus a line end. The name field is
		// right-aligned by /Q 2.
		byte[] form = pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>",
			"<< /Type /Page /Parent 2 0 R /Annots [6 0 R 7 0 R 8 0 R 9 0 R 10 0 R 11 0 R] >>",
			"<< /Fields [6 0 R 7 0 R 8 0 R 9 0 R 10 0 R 11 0 R] /DR << /Font << /Helv 12 0 R >> >> >>",
			"<< /Title (Form) >>",
			"<< /FT /Tx /T (name) /V (Ingrid) /Q 2" + widget.replace("0 0 0 rg /Helv 12 Tf", "/Helv 12 Tf 0 g") + "700 200 720] >>",
			"<< /FT /Tx /T (remarks) /V (Window)" + widget.replace("0 0 0 rg", "0 g") + "660 200 680] >>",
			"<< /FT /Ch /Ff 131072 /T (seat) /Opt [(Aisle) (Middle)]" + widget + "620 200 640] >>",
			"<< /FT /Ch /T (extras) /Opt [(Bag) (Lounge)]" + widget + "540 200 600] >>",
			"<< /FT /Btn /Ff 65536 /T (send)" + widget + "500 100 520] >>",
			"<< /FT /Btn /Ff 49152 /T (class) /V /On /AS /On /AP << /N << /On 13 0 R >> >>" + widget + "460 20 480] >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Type /XObject /Subtype /Form /BBox [0 0 20 20] /Length 8 >>\nstream\n0 0 m S\n\nendstream");
		// last, the button's and the radio button's marks
		String[] texts = { "(Astrid)Tj", "(Aisle seat)Tj", "(Middle)Tj", "(Lounge)Tj", "1 1 98 18 re", "0 0 m S" };
		// Runs the same checks once with the form kept and once flattened, building a fresh
		// MergeDocument each time.
		for (boolean flatten : new boolean[] { false, true })
		{
			MergeDocument merged = new MergeDocument(new PdfDocument(form));
			merged.setCompressionLevel(0);
			if (flatten)
				merged.getForm().setOutput(com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN);
			com.dravomex.dynamicpdf.forms.FormFieldList fields = merged.getForm().getFields();
			fields.getFormField("name").setValue("Astrid");
			fields.getFormField("remarks").setValue("Aisle seat");
			fields.getFormField("seat").setValue("Middle");
			fields.getFormField("extras").setValue("Lounge");
			String pdf = new String(merged.draw(), StandardCharsets.ISO_8859_1);
			// The first four texts are the values set above and must each be drawn.
			for (int i = 0; i < 4; i++)
				assertEquals(true, pdf.contains(texts[i]), texts[i]);
			// Within each piece between stream ends, at most one of the six marks may appear, and
			// BT and ET must occur equally often, so no field's text is split across streams or
			// merged with another.
			for (String stream : pdf.split("endstream"))
				assertEquals(true, java.util.Arrays.stream(texts).filter(stream::contains).count() <= 1
					&& stream.split("BT\n", -1).length == stream.split("ET\n", -1).length, "one whole field a stream: " + stream);
			// split without a limit gives occurrences plus one, so the kept form must write Q 2
			// exactly once, and the flattened one not at all.
			assertEquals(flatten ? 1 : 2, pdf.split("/Q 2").length, "the right-aligned field writes its Q once");
			if (flatten)
				assertEquals(true, pdf.contains("1 1 98 18 re\nW\nn\nQ\n") && pdf.contains("0 0 m S\n") && !pdf.contains("/Type /XObject"),
					"the button closes its q; the radio button draws its source appearance's content");
		}
	}

	@Test
	void certifyingAMergedFormsSignatureFieldKeepsTheCatalogWhole(@TempDir Path dir) throws Exception
	{
		String keys = dir.resolve("keys.p12").toString();
		// Makes an EC key pair in a PKCS12 store with the JDK's keytool; an exit code of 0 means
		// the store exists before it is loaded.
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "me",
			"-keyalg", "EC", "-dname", "CN=Me", "-storetype", "PKCS12", "-keystore", keys, "-storepass", "secret").start().waitFor());
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [6 0 R] >>",
			"<< /Fields [6 0 R] >>", "<< /Title (Form) >>", "<< /FT /Sig /T (approval) /Subtype /Widget /P 3 0 R /Rect [0 660 200 700] >>")));
		merged.setCompressionLevel(0);
		// The source has a single signature field, approval, with no appearance of its own.
		merged.certify("approval", new com.dravomex.dynamicpdf.Certificate(keys, "secret"), com.dravomex.dynamicpdf.CertifyingPermission.NOCHANGESALLOWED);
		String pdf = new String(merged.draw(), StandardCharsets.ISO_8859_1);
		// Takes the first catalog reference in the drawn file.
		java.util.regex.Matcher root = java.util.regex.Pattern.compile("/Root (\\d+) 0 R").matcher(pdf);
		assertEquals(true, root.find());
		// The catalog text runs from its "n 0 obj" header to the next endobj.
		String catalog = pdf.substring(pdf.indexOf("\n" + root.group(1) + " 0 obj\n"), pdf.indexOf("endobj", pdf.indexOf("\n" + root.group(1) + " 0 obj\n")));
		// Equal numbers of dictionary openers and closers show that certifying left the catalog's
		// brackets balanced.
		assertEquals(catalog.split("<<", -1).length, catalog.split(">>", -1).length, "no signature widget to certify, so no Perms and no stray close: " + catalog);
	}

	@Test
	void aMergedPageReadsItsRotationContentsAndOutlineThroughReferences() throws Exception
	{
		// Rotate on the page tree points to object 7, which holds 270. Contents is an indirect
		// array of two streams, "first " and "second", each 6 bytes, and the outline item has a
		// Dest array.
		PdfDocument source = new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /Outlines 8 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 400 500] /Rotate 7 0 R >>",
			"<< /Type /Page /Parent 2 0 R /Contents 4 0 R >>", "[6 0 R 10 0 R]", "<< /Title (Refs) >>",
			"<< /Length 6 >>\nstream\nfirst \nendstream", "270", "<< /First 9 0 R /Last 9 0 R /Count 1 >>",
			"<< /Title (Out) /Parent 8 0 R /Dest [3 0 R /Fit] >>", "<< /Length 6 >>\nstream\nsecond\nendstream"));
		// The page inherits the indirect Rotate and resolves it to 270.
		assertEquals(270, source.getPage(1).getRotation(), "an indirect Rotate on the page tree");
		MergeDocument merged = new MergeDocument(source);
		merged.setCompressionLevel(0);
		String pdf = new String(merged.draw(), StandardCharsets.ISO_8859_1);
		// Finds the object number given to the copied "first" stream, from a dictionary written on
		// one line directly before stream.
		java.util.regex.Matcher first = java.util.regex.Pattern.compile("(\\d+) 0 obj\n<<[^\n]*>>stream\nfirst").matcher(pdf);
		assertEquals(true, first.find());
		int n = Integer.parseInt(first.group(1));
		// The rotation must be followed by a four-reference Contents array whose middle two
		// entries are the two source streams, numbered n and n + 1.
		assertEquals(true, pdf.matches("(?s).* 270/\\[\\d+ 0 R " + n + " 0 R " + (n + 1) + " 0 R \\d+ 0 R\\].*"),
			"the streams of an indirect Contents array stand in the page's Contents");
		// The outline's destination array must be copied as a destination, not wrapped in an
		// action.
		assertEquals(true, pdf.contains("/[3 0 R/Fit]>>") && !pdf.contains("/A/["), "an outline's Dest is no action");
	}

	@Test
	void aPageAndItsAnnotationWithAnIndirectStructParentsAreMerged() throws Exception
	{
		// Both the page's StructParents and its link annotation's StructParent point to object 6
		// instead of holding a number directly.
		PdfDocument source = new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 300 400] >>",
			"<< /Type /Page /Parent 2 0 R /StructParents 6 0 R /Annots [4 0 R] >>",
			"<< /Type /Annot /Subtype /Link /Rect [0 0 10 10] /StructParent 6 0 R >>", "<< /Title (Tagged) >>", "4"));
		assertEquals(300f, source.getPage(1).getDimensions().getMediaBox().getWidth());
		// Merging succeeds if drawing reaches the end marker.
		assertEquals(true, new String(new MergeDocument(source).draw(), StandardCharsets.ISO_8859_1).endsWith("%%EOF\n"));
	}

	@Test
	void aPageWithAnInlineWidgetAnnotationIsMerged() throws Exception
	{
		// The widget dictionary sits inline in the Annots array, while the text annotation is a
		// reference.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 300 400] >>",
			"<< /Type /Page /Parent 2 0 R /Annots [<< /FT /Tx /T (inline) /Subtype /Widget /Rect [0 0 90 20] >> 4 0 R] >>",
			"<< /Type /Annot /Subtype /Text /Rect [0 0 10 10] /Contents (note) >>", "<< /Title (Inline) >>")));
		merged.setCompressionLevel(0);
		assertEquals(true, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("/Contents(note)"), "the page's other annotation is kept");
	}

	@Test
	void aCheckedBoxWhoseColourFollowsItsFontIsFlattened() throws Exception
	{
		// The DA's font size 0 asks for an automatic size, and "0 g" sets the colour.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [6 0 R] >>",
			"<< /Fields [6 0 R] /DR << /Font << /ZaDb 7 0 R >> >> >>", "<< /Title (Form) >>",
			"<< /FT /Btn /T (agree) /V /Off /AS /Off /Subtype /Widget /P 3 0 R /DA (/ZaDb 0 Tf 0 g) /Rect [0 660 20 680] >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /ZapfDingbats >>")));
		merged.setCompressionLevel(0);
		merged.getForm().setOutput(com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN);
		// Checking the box before flattening means its mark is drawn into the page.
		merged.getForm().getFields().getFormField("agree").setValue("On");
		assertEquals(true, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("0 g\n"), "drawn in black");
	}

	@Test
	void aCombFieldDrawsOneCharacterInEachCell() throws Exception
	{
		// Flag 16777216 is the standard comb flag; with MaxLen 4 and an 80-wide Rect, each
		// character gets its own 20-wide cell.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [6 0 R] >>",
			"<< /Fields [6 0 R] /DR << /Font << /Helv 7 0 R >> >> >>", "<< /Title (Form) >>",
			"<< /FT /Tx /Ff 16777216 /MaxLen 4 /T (pin) /Subtype /Widget /P 3 0 R /DA (/Helv 12 Tf 0 g) /Rect [0 660 80 680] >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")));
		merged.setCompressionLevel(0);
		merged.getForm().getFields().getFormField("pin").setValue("4711");
		String pdf = new String(merged.draw(), StandardCharsets.ISO_8859_1);
		// Each digit must be shown on its own; the two 1s give three parts when split.
		assertEquals(true, pdf.contains("(4)Tj") && pdf.contains("(7)Tj") && pdf.split("\\(1\\)Tj", -1).length == 3, pdf);
	}

	/**
	 * trip (object 6) has no type and one kid, gate, so the text field's full name is trip.gate.
	 * The AcroForm has its own DA for setDefaultAppearance to replace.
	 */
	private static final byte[] TRIP_FORM = pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
		"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [7 0 R] >>",
		"<< /Fields [6 0 R] /DA (/Helv 12 Tf 0 g) /DR << /Font << /Helv 8 0 R >> >> >>", "<< /Title (Form) >>", "<< /T (trip) /Kids [7 0 R] >>",
		"<< /FT /Tx /T (gate) /Parent 6 0 R /V (B12) /Subtype /Widget /P 3 0 R /DA (/Helv 12 Tf 0 g) /Rect [0 660 200 680] >>",
		"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");

	@Test
	void aDefaultAppearanceSetOnTheFormIsWrittenInItsDictionary() throws Exception
	{
		MergeDocument merged = new MergeDocument(new PdfDocument(TRIP_FORM));
		merged.setCompressionLevel(0);
		merged.getForm().setDefaultAppearance("/Helv 9 Tf 0 g");
		assertEquals(true, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("/DA(/Helv 9 Tf 0 g)"), "in place of the source's");
	}

	@Test
	void aRenamedChildFieldIsFoundAndWrittenByItsNewName() throws Exception
	{
		// A fresh MergeDocument from the same bytes, so edits made in the previous test don't
		// carry over.
		MergeDocument merged = new MergeDocument(new PdfDocument(TRIP_FORM));
		merged.setCompressionLevel(0);
		com.dravomex.dynamicpdf.forms.FormFieldList fields = merged.getForm().getFields();
		// Renaming changes only the child's last name part; the parent part stays.
		fields.getFormField("trip.gate").setName("door");
		// Lookup by full name must follow the rename at once.
		assertEquals(true, fields.getFormField("trip.door") != null && fields.getFormField("trip.gate") == null);
		assertEquals(true, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("/T(door)"));
	}

	@Test
	void importedEmbeddedFilesAreNamedOnceEach() throws Exception
	{
		// Both name-tree entries point to file specifications that share stream object 7.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf(
			"<< /Type /Catalog /Pages 2 0 R /Names << /EmbeddedFiles << /Names [(a.txt) 4 0 R (b.txt) 6 0 R] >> >> >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 200 200] >>", "<< /Type /Page /Parent 2 0 R >>",
			"<< /Type /Filespec /UF (a.txt) /EF << /F 7 0 R >> >>", "<< /Title (Files) >>",
			"<< /Type /Filespec /UF (b.txt) /EF << /F 7 0 R >> >>", "<< /Length 2 >>\nstream\nhi\nendstream")));
		// Adding a new file forces the name tree to be written again, with the imported names
		// alongside.
		merged.getEmbeddedFiles().add(new com.dravomex.dynamicpdf.EmbeddedFile("attached bytes".getBytes(StandardCharsets.ISO_8859_1), "c.txt", new java.util.Date()));
		String pdf = new String(merged.draw(), StandardCharsets.ISO_8859_1);
		// Splitting with limit -1 and subtracting one counts occurrences of a name followed by a
		// reference.
		assertEquals(1, pdf.split("\\(a\\.txt\\)\\d+ 0 R", -1).length - 1, "each imported name once in the name tree");
		assertEquals(1, pdf.split("\\(b\\.txt\\)\\d+ 0 R", -1).length - 1);
	}

	@Test
	void aHexStringWithAnOddNumberOfDigitsEndsInADigitPaddedWithZero() throws Exception
	{
		// Adds a fifth digit to the author's hex string, so the reader must pad the last digit
		// with a zero low digit and add one character.
		PdfDocument document = new PdfDocument(new String(TWO_PAGES, StandardCharsets.ISO_8859_1).replace("<4A6F>", "<4A6F7>").getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("Jop", document.getAuthor());
	}

	@Test
	void aNumberReadAsALongIsStillReadAsAnIntAndTheOtherWayRound()
	{
		// The trailing space ends the number token that starts at offset 0.
		NumberObject number = new NumberObject("1234 ".getBytes(StandardCharsets.ISO_8859_1), 0);
		assertEquals(1234L, number.getLong());
		assertEquals(1234, number.getInt());
		// A negative integer must also read as the same float and long.
		number = new NumberObject("-56 ".getBytes(StandardCharsets.ISO_8859_1), 0);
		assertEquals(-56f, number.getFloat());
		assertEquals(-56L, number.getLong());
	}

	@Test
	void anXrefStreamWhosePrevPointsToItselfIsRejected()
	{
		StringBuilder out = new StringBuilder("%PDF-1.5\n");
		int catalog = out.length();
		out.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		int pages = out.length();
		out.append("2 0 obj\n<< /Type /Pages /Kids [] /Count 0 >>\nendobj\n");
		int xref = out.length();
		// Rows for objects 0 to 3, with W [1 2 1] as before but with no filter or predictor.
		int[][] rows = { { 0, 0, 255 }, { 1, catalog, 0 }, { 1, pages, 0 }, { 1, xref, 0 } };
		StringBuilder data = new StringBuilder();
		for (int[] row : rows)
			data.append((char) row[0]).append((char) (row[1] >> 8)).append((char) (row[1] & 255)).append((char) row[2]);
		// Prev gives the stream's own offset, so following it would revisit the same section; the
		// reader must raise MergerException instead.
		out.append("3 0 obj\n<< /Type /XRef /Size 4 /W [1 2 1] /Root 1 0 R /Prev ").append(xref).append(" /Length ").append(data.length())
			.append(" >>\nstream\n").append(data).append("\nendstream\nendobj\nstartxref\n").append(xref).append("\n%%EOF\n");
		assertThrows(MergerException.class, () -> new PdfDocument(out.toString().getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	void anXrefStreamWithThePaethPredictorIsReadAsUnsignedBytes() throws Exception
	{
		// the free entry's bytes of 255 stand above the catalog's, so Paeth predicts from them
		String body = new String(pdf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 400 500] >>",
			"<< /Type /Page /Parent 2 0 R >>"), StandardCharsets.ISO_8859_1).split("xref\n")[0];
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		byte[] previous = new byte[4];
		// Offset -1 stands for the free entry, and the last offset is where the cross-reference
		// stream object 4 will start, straight after the body.
		for (int offset : new int[] { -1, body.indexOf("1 0 obj"), body.indexOf("2 0 obj"), body.indexOf("3 0 obj"), body.length() })
		{
			// The free entry holds 255 in each of its three fields' bytes.
			byte[] line = offset < 0 ? new byte[] { 0, -1, -1, -1 } : new byte[] { 1, (byte) (offset >> 8), (byte) offset, 0 };
			// Filter type 4 is Paeth.
			raw.write(4);
			for (int i = 0; i < 4; i++)
			{
				// a is the byte to the left, b the byte above and c the byte above-left, all
				// masked to 0 to 255; the first column has no left neighbours and uses 0.
				int a = i > 0 ? line[i - 1] & 255 : 0, b = previous[i] & 255, c = i > 0 ? previous[i - 1] & 255 : 0, p = a + b - c;
				int pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
				// Picks whichever of a, b and c is nearest to p, with ties going to a and then b,
				// and stores the difference from it.
				raw.write(line[i] - (pa <= pb && pa <= pc ? a : pb <= pc ? b : c));
			}
			previous = line;
		}
		byte[] xrefData = deflate(raw.toByteArray());
		String xref = "4 0 obj\n<< /Type /XRef /Size 5 /W [1 2 1] /Root 1 0 R /Filter /FlateDecode /DecodeParms << /Predictor 12 /Columns 4 >> /Length "
			+ xrefData.length + " >>\nstream\n" + new String(xrefData, StandardCharsets.ISO_8859_1) + "\nendstream\nendobj\nstartxref\n" + body.length() + "\n%%EOF\n";
		// The reader resolves the catalog, the pages and page 3 through the Paeth-filtered rows.
		PdfDocument document = new PdfDocument((body + xref).getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(400f, document.getPage(1).getDimensions().getMediaBox().getWidth());
	}

	@Test
	void aPageImportedWithAMarginKeepsItsSourceSize() throws Exception
	{
		com.dravomex.dynamicpdf.Document document = new com.dravomex.dynamicpdf.Document();
		document.setCompressionLevel(0);
		// Imports the 200 by 300 page with a margin of 20.
		document.getPages().add(new ImportedPage(new PdfDocument(TWO_PAGES).getPage(2), 20f));
		// The imported page's box must still be 200 by 300 despite the margin.
		assertEquals(true, new String(document.draw(), StandardCharsets.ISO_8859_1).contains("[0 0 200 300]"));
	}

	@Test
	void aMergedDocumentKeepsItsSourcesXmpMetadata() throws Exception
	{
		String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
			+ "<rdf:Description rdf:about=\"\">Kept</rdf:Description></rdf:RDF></x:xmpmeta>";
		// The catalog's Metadata points to an XML stream whose Length is the XMP text's length.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /Metadata 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 200 200] >>", "<< /Type /Page /Parent 2 0 R >>",
			"<< /Type /Metadata /Subtype /XML /Length " + xmp.length() + " >>\nstream\n" + xmp + "\nendstream", "<< /Title (Xmp) >>")));
		merged.setCompressionLevel(0);
		// The description from the source's XMP packet must appear in the drawn file.
		assertEquals(true, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("about=\"\">Kept</rdf:Description>"));
	}

	@Test
	void anEditedComboBoxValueIsReadBackAndDrawnInEachOfItsWidgets() throws Exception
	{
		// Flags 393216 make a combo box that also allows edited text, and both widgets are kids of
		// the same field.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [7 0 R 8 0 R] >>",
			"<< /Fields [6 0 R] /DR << /Font << /Helv 9 0 R >> >> >>", "<< /Title (Form) >>",
			"<< /FT /Ch /Ff 393216 /T (bags) /Opt [(0) (1)] /DA (0 0 0 rg /Helv 12 Tf) /Kids [7 0 R 8 0 R] >>",
			"<< /Parent 6 0 R /Subtype /Widget /P 3 0 R /Rect [0 660 100 680] >>", "<< /Parent 6 0 R /Subtype /Widget /P 3 0 R /Rect [0 620 100 640] >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")));
		merged.setCompressionLevel(0);
		com.dravomex.dynamicpdf.forms.FormField bags = merged.getForm().getFields().getFormField("bags");
		// 3 is not among the options, so it can only be typed text.
		bags.setValue("3");
		assertEquals("3", bags.getValue());
		// Two widgets give three parts when split, so "3" is drawn in each of them.
		assertEquals(3, new String(merged.draw(), StandardCharsets.ISO_8859_1).split("\\(3\\)Tj", -1).length, "the text, not item 3, in both widgets");
	}

	@Test
	void aMultiSelectListBoxWithAnotherFlagTakesSeveralValues() throws Exception
	{
		// 6291456 sets the standard multi-select flag together with one other flag.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [6 0 R] >>",
			"<< /Fields [6 0 R] /DR << /Font << /Helv 7 0 R >> >> >>", "<< /Title (Form) >>",
			"<< /FT /Ch /Ff 6291456 /T (extras) /Opt [(Bag) (Lounge) (Meal)] /Subtype /Widget /P 3 0 R /DA (0 0 0 rg /Helv 12 Tf) /Rect [0 540 200 600] >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")));
		merged.setCompressionLevel(0);
		((com.dravomex.dynamicpdf.forms.ListBoxField) merged.getForm().getFields().getFormField("extras")).setValues(new String[] { "Bag", "Meal" });
		// The selected values and their option indices (Bag at 0, Meal at 2) are written together.
		assertEquals(true, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("/V[(Bag)(Meal)]/I[0 2]"));
	}

	@Test
	void aFieldHiddenWithOtherFlagsIsNotFlattenedOntoThePage() throws Exception
	{
		// /F 6 marks the annotation both hidden and printable under the standard annotation flags.
		MergeDocument merged = new MergeDocument(new PdfDocument(pdf("<< /Type /Catalog /Pages 2 0 R /AcroForm 4 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R /Annots [6 0 R] >>",
			"<< /Fields [6 0 R] /DR << /Font << /Helv 7 0 R >> >> >>", "<< /Title (Form) >>",
			"<< /FT /Tx /F 6 /T (note) /Subtype /Widget /P 3 0 R /DA (/Helv 12 Tf 0 g) /Rect [0 660 200 680] >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")));
		merged.setCompressionLevel(0);
		merged.getForm().setOutput(com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN);
		merged.getForm().getFields().getFormField("note").setValue("Secret");
		// When flattening, a hidden field's value must not be drawn, even though its Print flag is
		// set.
		assertEquals(false, new String(merged.draw(), StandardCharsets.ISO_8859_1).contains("(Secret)Tj"), "hidden and printable");
	}
}
