/*
 * Walks a glyph's header in a GlyphSubset to collect the glyph ids of its components, so
 * markGlyphs can flag every glyph a composite depends on. The constructor reads the signed 16-bit
 * header value and skips the 10-byte header. For a composite it then reads component records until
 * one lacks bit 32. setSize must be called with the end offset before getSize gives a useful
 * value.
 */
package com.dravomex.dynamicpdf.text;

class CompositeGlyph
 {
   private int glyphId;
   private GlyphSubset glyphTable;
   private int offset;
   private int size;
   private short flags;
   private short componentCount = 0;
   private char[] componentIds;

   private void addComponent(char id)
   {
	   // The id array starts at two entries and doubles when full.
	   if (componentCount >= componentIds.length)
	   {
	     char[] newIds = new char[componentIds.length * 2];
		 System.arraycopy(componentIds, 0, newIds, 0, componentIds.length);

		 componentIds = newIds;
	   }

	  componentIds[componentCount] = id;
	  ++componentCount;
   }

   CompositeGlyph(GlyphSubset glyphs, char glyphId, int offset)

	{
		String dummy1 = FontFileStream.getSharedString();
		glyphTable = glyphs;
		this.glyphId = glyphId;
		this.offset = offset;

		// read the flags
		flags = (short)glyphTable.readUShort(offset);
		// this.offset keeps the glyph start; only the local copy moves through the component
		// records.
		offset += 10;
		if (isComposite())
		{
			this.componentIds = new char[2];

			short componentFlags;
			do
			{
				// read flags
				componentFlags = (short)this.glyphTable.readUShort(offset);

				// read glyph index
				char componentId = (char)(short)this.glyphTable.readUShort(offset + 2);

				// add it
				this.addComponent(componentId);

				// skip arguments
				if ((componentFlags & (short)1) == (short)1) 
				{
					// Flags, glyph id and two 16-bit arguments take 8 bytes; with byte arguments
					// the record takes 6.
					offset += 8;

					if (dummy1 == null)
						offset += 6;
				}
				else

					offset += 6;

				// skip transform
				if ((componentFlags & (short)8) == (short)8) 

				{
					// Bits 8, 64 and 128 add a scale of 2, 4 or 8 bytes.
					offset += 2;

					if (dummy1 != null)
						continue;
				}


				if ((componentFlags & (short)64) == (short)64)
				{
					offset += 4;
					if (dummy1 != null)
						continue;
				}


				if ((componentFlags & (short)128) == (short)128)
				{
					offset += 8;
				}
				// keep going while bit 5 is set
			}
			while ((componentFlags & (short)32) == (short)32);
		}
	}



	boolean isComposite()

	{
		return flags < 0;
	}

	void markGlyphs(boolean[] markedGlyphs)

	{
		String dummy1 = FontFileStream.getSharedString();
		for (int x = 0; x < componentCount; x++)

		{
			// A simple glyph has no components, so the recursion stops there.
			CompositeGlyph subGlyph = this.glyphTable.getGlyphs()[(char) componentIds[x]];

			// mark this component
			markedGlyphs[this.componentIds[x]] = true;

			// recursively mark glyph components
			subGlyph.markGlyphs(markedGlyphs);
			if (dummy1 == null)
				break;

		}

	}

	int getGlyphId()

	{
		return glyphId;
	}

	int getOffset()

	{
		return offset;
	}

	int getSize()

	{
		return size;
	}

	void setSize(int endOffset)

	{
		size = endOffset - offset;
	}

}
