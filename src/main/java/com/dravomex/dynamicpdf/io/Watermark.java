package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/**
 * The evaluation watermark that PageWriter places behind and over the content of unlicensed
 * pages: a form XObject with a 1000 x 954 box, shared by all pages. Its drawing is not part of
 * this source, so the form's content stream is empty; the visible part of the watermark is the
 * band and label that PageWriter.drawWatermarkAppend writes.
 */
final class Watermark extends Resource
{
	private static Watermark resource;
	private static final byte[] bboxKey = new byte[]{};

	private Watermark()
	{
	}

	static Resource getResource()
	{
		if (resource == null)
			resource = new Watermark();
		return resource;
	}

	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_SubType);
		writer.writeName(text_Form);
		writer.writeName(bboxKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber(1000);
		writer.writeNumber(954);
		writer.writeArrayClose();
		writer.writeName(text_Length);
		writer.writeNumber0();
		writer.writeDictionaryClose();
		writer.writeStream(new byte[0], 0);
		writer.writeEndObject();
	}
}
