package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.ChunkSlice;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a JavaScript object within the document resources.
 */
public class JavaScriptResource extends Resource {
	static byte[] emptyName = new byte[] {};
	static byte[] javaScriptName = new byte[] { 0x4a, 0x53 };
	private static byte[] placeholderName = new byte[] {};
	private String script;
	private Action nextAction;

	/**
	 * Creates a new JavaScriptResource object from a JavaScriptAction
	 * 
	 * @param action
	 *            the action the creates the JavaScriptResource
	 */
	JavaScriptResource(JavaScriptAction action) {
		nextAction = action.getNextAction();
		script = action.getScript();
	}

	/**
	 * Creates a new JavaScriptResource object from a script
	 * 
	 * @param newScript
	 *            the script the creates the JavaScriptResource
	 */
	JavaScriptResource(String newScript) {
		script = newScript;
	}

	@Override
	public int getRequiredPdfObjects() {
		if (script.length() > 210) {
			return 2;
		}
		return 1;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (script.length() > 210) {
			// long scripts are written to a separate compressed stream
			writeIndirectScript(writer);
			return;
		}
		writeUncompressed(writer);

	}

	private void writeUncompressed(DocumentWriter writer) {
		writer.writeBeginObject();

		// output the dictionary start
		writer.writeDictionaryOpen();

		writer.writeName((byte) 0x53);

		// write the action type name
		writer.writeName(emptyName);

		// output the JS key
		writer.writeName(javaScriptName);

		// write the script inline as text
		writer.writeText(script);

		// end the dictionary
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	private void writeIndirectScript(DocumentWriter writer) {
		writer.writeBeginObject();

		// output the dictionary start
		writer.writeDictionaryOpen();

		writer.writeName((byte) 0x53);

		// write the action type name
		writer.writeName(emptyName);

		// output a JS reference to our other stream
		writer.writeName(javaScriptName);

		// output the second reference
		writer.writeReference(writer.getObjectNumber(1));

		// end the dictionary
		writer.writeDictionaryClose();
		writer.writeEndObject();

		// output the second object and compress the data
		writer.writeBeginObject();
		writeStreamBody(writer);
		writer.writeEndObject();
	}

	private void writeStreamBody(DocumentWriter writer) {
		// output the dictionary start
		writer.writeDictionaryOpen();

		// output the length of the stream
		writer.writeName(text_Length);

		// encode the string to the stream and compress it
		ChunkSlice stream = encodeLatin(script, writer);
		writer.onObjectStart(stream.getLength());

		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);

		writer.writeDictionaryClose();

		// write the compressed stream to the document
		writer.writeElement(stream);

		// don't write to the deflate sink if we're linearized
		if (writer.getDocument().getPdfFormat() != PdfFormat.LINEARIZED) {
			writer.getDeflateSink().restoreSegment(stream);
		}
	}

	private ChunkSlice encodeLatin(String string, DocumentWriter writer) {
		// get the compressor
		ChunkedDeflater compressor = writer.getCompressor();

		ChunkBuffer buffer = compressor.reserveChunk(string.length());

		// encode the chars as latin, falling back to unicode if a char has no encoding
		for (int i = 0; i < string.length(); i++) {
			byte charValue = writer.encodeChar(string.charAt(i));
			if (charValue == 0x00) {
				return encodeUnicode(string, writer);
			}
			buffer.writeByte(charValue);
		}

		return compressor.compressAll(writer.getDeflateSink());
	}

	private ChunkSlice encodeUnicode(String string, DocumentWriter writer) {
		// get the compressor
		ChunkedDeflater compressor = writer.getCompressor();

		compressor.resetData();

		// chunked data length * 2 because it's unicode - plus 2 for the
		// marker bytes
		ChunkBuffer buffer = compressor.reserveChunk((string.length() * 2) + 2);

		buffer.writeByte((byte) 0xfe);
		buffer.writeByte((byte) 0xff);

		// encode the chars as big-endian unicode
		for (int i = 0; i < string.length(); i++) {
			buffer.writeByte((byte) (string.charAt(i) >> 8));
			buffer.writeByte((byte) string.charAt(i));
		}

		return compressor.compressAll(writer.getDeflateSink());
	}
}
