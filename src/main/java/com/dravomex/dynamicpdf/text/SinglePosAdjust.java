/*
 * Applies one positioning adjustment to each covered glyph at the buffer's current position. The
 * subtable holds a coverage offset at offset + 2, a value format at offset + 4 and a single value
 * record from offset + 6. Every covered glyph therefore gets the same adjustment. The coverage is
 * read in the constructor and also added to the lookup table's shared digest.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

 public class SinglePosAdjust implements LookupSubtable

{
  Coverage coverage;

     ValueFormat valueFormat;

     ValueRecord adjust;

     LayoutTable reader;

     int offset;
     CoverageDigest coverageSet;

  public boolean may_have(int glyph)

	{
		return coverageSet.may_have(glyph);
	}

   public boolean would_apply(ApplyContext applyContext)

	{
		return false;
	}

   SinglePosAdjust(int offset, LayoutTable reader,LookupTable lookupTable)

	{
		this.reader = reader;

		this.offset = offset;
		loadCoverage();
		coverageSet = new CoverageDigest();
		if (coverage != null) 

		{
			lookupTable.digest.add_coverage(coverage);
			coverageSet.add_coverage(coverage);
		}


	}

   public int getSubTableSubFormat()

	{
		return 1;
	}

   void loadCoverage()

	{
		if (coverage == null)

		{
			int cov = this.offset;
			cov = cov + reader.readUShort(cov + 2);
			coverage = SubtableFactory.createCoverage(cov, reader);
		}

	}

  public  boolean substitute(LookupApplyContext context)
	{
		// Format and value record are re-read on every call, overwriting the fields.
		IntHolder coverageoffset = new IntHolder(offset);
		valueFormat = new ValueFormat(reader.readUShort(coverageoffset.value+4));
		coverageoffset.value += 6;
		adjust = new ValueRecord(coverageoffset, reader, valueFormat);
		int first = context.getShape_context().getBuffer().cur(0).getCodePoint();

		// This holds the buffer position, not a coverage index.
		int coverageIdx = context.getShape_context().getBuffer().getIdx();
		if (coverage.getCoverageIndex(first) > -1) 

		{
			// Only components whose format bit is set are present in the record: 0x1 x placement,
			// 0x2 y placement, 0x4 x advance and 0x8 y advance, each added to the glyph's current
			// value.
			if ((valueFormat.getValue() & (short) 0x4) == (short) 0x4) 

			{
				context.getShape_context().getBuffer().info[coverageIdx].setx_advance(context
						.getShape_context().getBuffer().info[coverageIdx].getx_advance()
						+ adjust.getXAdvance());
			}

			if ((valueFormat.getValue() & (short) 0x8) == (short) 0x8)

			{
				context.getShape_context().getBuffer().info[coverageIdx].sety_advance(context
						.getShape_context().getBuffer().info[coverageIdx].gety_advance()
						+ adjust.getYAdvance());
			}

			if ((valueFormat.getValue() & (short) 0x1) == (short) 0x1) 

			{
				context.getShape_context().getBuffer().info[coverageIdx].setx_offset(context
						.getShape_context().getBuffer().info[coverageIdx].getx_offset()
						+ adjust.getXPlacement());
			}

			if ((valueFormat.getValue() & (short) 0x2) == (short) 0x2)

			{
				context.getShape_context().getBuffer().info[coverageIdx].sety_offset(context
						.getShape_context().getBuffer().info[coverageIdx].gety_offset()
						+ adjust.getYPlacement());
			}

			// A match moves the buffer to the next glyph; a miss leaves the position for the
			// caller.
			context.getShape_context().getBuffer().next_glyph();
			return true;
		} else
			return false;
	}

  public AnchorPoint positionData(GlyphRun2 glyphs, int index)

	{
		return null;
	}

}
