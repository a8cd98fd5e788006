package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/** 
	 * Contains the concrete SingleByteEncoder PDF object.
	 */
	public class SingleByteEncodingResource extends Resource
	{
		private byte[] encodingData;

		public SingleByteEncodingResource(long id, byte[] encodingData)
		{
			super(id);
			this.encodingData = encodingData;
		}

		/** 
		 * Gets the number of PDF objects this object represents. 
		 */
		@Override
		public int getRequiredPdfObjects()
		{
			return 1;
		}

		/** 
		 * Draw the encoding data in PDF.
		 * @param writer The DocumentWriter to write to.
		 */
		@Override
		public void draw(DocumentWriter writer)
		{
			writer.writeBeginObject();
			writer.write(this.encodingData);
			writer.writeEndObject();
			
		}

		@Override
		public ResourceType getResourceType(){ return ResourceType.FONT;}
	}
