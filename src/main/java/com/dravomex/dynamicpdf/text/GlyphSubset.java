/*
 * Holds a font's glyph outline data and writes the bytes of only the flagged glyphs to a font
 * stream. The constructor turns the offset array into glyph objects, sharing one object between
 * entries with equal offsets, records which ones are composite and fills in their sizes.
 * setCompositeGlyphUsage then lets used composites mark more entries. draw copies each flagged
 * glyph once and records where it landed in the stream's index map.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Glyph outline data of a font, written out for the glyphs in use
*/
public class GlyphSubset extends FontTable
{
	/**
	 * Per-entry offsets into the table data; draw reads entry i+1, so this array must be longer
	 * than the stream's flag array.
	 */
	private int[] codepoints;
	private boolean[] used;
	/**
	 * Indexes of the composite glyphs
	 */
	private char[] usedGlyphs;
	private char[] glyphIds;
	private CompositeGlyph[] glyphs;

	private int usedCount = 0;
	
	public GlyphSubset(int[] codepoints_,char[] glyphIds_,RandomAccessSource source_,byte[] data_,int dataLength_)
	{
		super(source_,data_,dataLength_);
		this.codepoints = codepoints_;
		boolean flag = FontFileStream.getSharedString() != null;
		this.glyphIds = glyphIds_;
		this.glyphs = new CompositeGlyph[this.codepoints.length];
		this.usedGlyphs = new char[this.codepoints.length / 2];
		this.used = new boolean[this.codepoints.length];
		@SuppressWarnings("rawtypes")
		Hashtable hashtable = new Hashtable(this.codepoints.length);
		CompositeGlyph[] glyphs = new CompositeGlyph[this.codepoints.length];
		int index = /* 0x00 */0;
		// Stops at the first offset at or beyond the data length. Entries sharing an offset reuse
		// the same glyph object, so only distinct offsets land in the local glyphs array, in their
		// order.
		for (int i = /* 0x00 */0; i < this.codepoints.length && this.codepoints[i] < this.getData().length; i++)
		{
			cont01:
			{
				if (hashtable.containsKey(Integer.valueOf(this.codepoints[i])))
				{
					this.glyphs[i] = (CompositeGlyph)hashtable.get(Integer.valueOf(this.codepoints[i]));
					if (flag)
					{
						break cont01;
					}
				}

				CompositeGlyph glyph_ = new CompositeGlyph(this, (char)i, this.codepoints[i]);
				this.glyphs[i] = glyph_;
				hashtable.put(Integer.valueOf(this.codepoints[i]), glyph_);
				glyphs[(index++)] = glyph_;
			}
			
			if (this.glyphs[i].isComposite())
			{
				this.addUsedGlyph((char)i);
			}

			if (!flag)
			{
				break;
			}
		}
		
		// Each distinct glyph gets the next one's offset as its size value and the last gets the
		// data length: offsets 0, 12, 12, 40 with 64 bytes of data give 12, 40 and 64. At least
		// one glyph must have been created, or glyphs[-1] throws.
		for (int i = /* 0x00 */0; i < index - 1; i++)
		{
			glyphs[i].setSize(glyphs[i + 1].getOffset());

			if (!flag)
			{
				break;
			}
		}
		
		glyphs[(index - 1)].setSize(super.getData().length);
	}

	private void addUsedGlyph(char index)
	{
		this.usedCount++;
		// Doubles the array once the count reaches its capacity, one slot before it is full; with
		// capacity 4, the fourth add doubles it to 8 before storing at slot 3.
		if (this.usedCount >= this.usedGlyphs.length)
		{
			char[] _glyphs = new char[this.usedGlyphs.length * 2];
			System.arraycopy(this.usedGlyphs, /* 0x00 */0, _glyphs, /* 0x00 */0, this.usedGlyphs.length);
			this.usedGlyphs = _glyphs;
		}
		
		this.usedGlyphs[usedCount - 1] = index;
	}

	/**
	 * Only composites whose own glyph id is already flagged get to mark further entries in flags_.
	 */
	public void setCompositeGlyphUsage(boolean[] flags_)
	{
		boolean cont = FontFileStream.getSharedString() != null;
		for (int i = /* 0x00 */0; i < this.usedCount; i++)
		{
			if (flags_[this.glyphs[this.usedGlyphs[i]].getGlyphId()])
			{
				this.glyphs[this.usedGlyphs[i]].markGlyphs(flags_);
			}

			if (!cont)
			{
				break;
			}
		}
	}

	public void draw(FontFileStream stream_)
	{
		// Entry 0 is always written. Positions are measured from num, the stream length after
		// alignment.
		stream_.getFlags()[/* 0x00 */0] = true;
		stream_.align();
		int num = stream_.getLength();
		@SuppressWarnings("rawtypes")
		Hashtable hashtable = new Hashtable();
		boolean flag = FontFileStream.getSharedString() != null;
		CompositeGlyph glyph = null;
		
		for (int i = /* 0x00 */0; i < stream_.getFlags().length; i++)
		{
			// Skips unflagged entries and entries whose offset equals the next one, which have no
			// bytes; a glyph object seen before reuses its earlier position, so shared outlines
			// are written once.
			if (stream_.getFlags()[i] && this.codepoints[i] != this.codepoints[i + 1])
			{
				cont01:
				{
					glyph = this.glyphs[i];
					if (hashtable.containsKey(glyph))
					{
						stream_.getIndexMap()[i] = (Integer)hashtable.get(glyph);
						if (flag)
						{
							break cont01;
						}
					}

					int position = stream_.getLength() - num;
					stream_.getIndexMap()[i] = position;
					hashtable.put(glyph, new Integer(position));
					stream_.writeBytes(super.getData(), glyph.getOffset(), glyph.getSize());
				}
			}

			if (!flag)
			{
				break;
			}
		}
		
		// The written length becomes the object number and fills the last index-map entry if that
		// entry is still negative; the table entry is then recorded from num with that length.
		stream_.setObjectNumber(stream_.getLength() - num);
		if (stream_.getIndexMap()[stream_.getIndexMap().length - 1] < 0)
		{
			stream_.getIndexMap()[stream_.getIndexMap().length - 1] = stream_.getObjectNumber();
		}

		stream_.writeTableEntry(/* 0x07 */7, num, stream_.getObjectNumber());
	}

	CompositeGlyph[] getGlyphs()
	{
		return this.glyphs;
	}
}
