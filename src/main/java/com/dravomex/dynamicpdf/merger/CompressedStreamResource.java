/*
 * Writes either a stored PDF object as one indirect object, or raw bytes as a compressed stream
 * followed by a second object. That second object holds the number returned by the stream write.
 * getRequiredPdfObjects returns 1 or 2 to match the number of objects each path writes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

class CompressedStreamResource extends Resource {
	
	private ResourceType resourceType;
	private byte[] data;
	private PdfObject content;

	{
		resourceType = ResourceType.DEFAULT;
	}
	
	CompressedStreamResource(byte[] data) {
		this.data = data;
	}
	
	CompressedStreamResource(PdfObject value) {
		this.content = value;
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		// A stored object takes precedence, and the byte data is used only when content is null.
		if (content != null) {
			writer.writeBeginObject();
			content.draw(writer);
			writer.writeEndObject();
			return;
		}
		
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
			
    	writer.writeName(Font.getLengthKey());
    	// Length refers to the next object number, which is written after the stream and receives
    	// the number returned by writeStreamWithCompression.
    	writer.writeReference(writer.getObjectNumber(1));  
    	writer.writeName(Font.getFilterKey());
    	writer.writeName(Font.getFilterValue());
    	writer.writeDictionaryClose();
    	
    	int dataPos = writer.writeStreamWithCompression(data, data.length);
    	
    	writer.writeEndObject();
    	writer.writeBeginObject();
    	writer.writeNumber(dataPos);
    	writer.writeEndObject();
	}

	@Override
	public int getRequiredPdfObjects() {
		if (content != null) {
			return 1;
		}
		else {
			return 2;
		}
	}
	
	@Override
	public ResourceType getResourceType() {
		return resourceType;
	}
}
