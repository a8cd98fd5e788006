/*
 * Rebuilds standard TrueType glyf and loca table bytes from a packed glyph table. The constructor
 * reads a fixed header of counts and seven section sizes, checks them against the input length,
 * slices the sections in order and hands them to parseGlyphTables. That method walks every glyph
 * ID once, advancing a separate cursor into each section. Simple glyphs are rebuilt by decoding
 * point deltas through the entries list of GlyphMetrics and re-encoding them with writeBounds and
 * writeGlyphData. Composite glyphs are copied from the flag section after scanGlyphFlags measures
 * them, and the results end up in glyphData, glyphOffsets and the loca bytes returned by the
 * getters.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a GlyphTable for TrueType fonts
 * 
 */
public class GlyphTable {

	private int version;
	/**
	 * Glyph count from the header; it must be non-negative, and it sizes the offsets array at
	 * numGlyphs + 1 entries.
	 */
	private int numGlyphs;
	/**
	 * 0 selects the 2-byte loca format, which stores offset / 2; any other value selects the
	 * 4-byte format.
	 */
	private int indexToLocFormat;

	/**
	 * Starts as a buffer the size of the packed input and is replaced by the trimmed glyf bytes
	 * once parsing ends.
	 */
	private byte glyphData[];
	/**
	 * numGlyphs + 1 byte offsets into glyphData; entry i + 1 minus entry i is glyph i's padded
	 * length, which is 0 for empty glyphs.
	 */
	private int glyphOffsets[];
	/**
	 * Start of the op section in the packed input, recorded right after the point section is
	 * sliced.
	 */
	private long streamOffset;

	private byte fontData[];
	/**
	 * Cursor over the fixed header; it advances by 4 or 2 per field and ends at 36 after all
	 * header fields.
	 */
	private int readOffset;

	/**
	 * Filled by buildLocaTable from the final glyph offsets.
	 */
	private byte locaTable[];
	
	// Header data and the sizes of the packed data sections
	private byte header[] = null;
	/**
	 * Byte length of the per-glyph contour count section, two bytes per glyph; the sizes that
	 * follow belong to sections laid out after it in this same order.
	 */
	private int lengthTableSize;
	private int countTableSize;
	private int pointTableSize;
	private int opTableSize;
	private int flagTableSize;
	private int bitmapTableSize;
	private int dataTableSize;

	// Simple glyph point flags
	final int FLAG_POINT = 1;
	/**
	 * Used by writeGlyphData: X_BIT and Y_BIT mark one-byte deltas, while X_SET and Y_SET mean a
	 * zero delta when the matching BIT is clear, or a positive one when it is set.
	 */
	final int FLAG_X_BIT = 2;
	final int FLAG_Y_BIT = 4;
	final int FLAG_REPEAT = 8;
	final int FLAG_X_SET = 16;
	final int FLAG_Y_SET = 32;

	// Composite glyph component flags
	final int COMPONENT_WORD_ARGS = 1;
	/**
	 * scanGlyphFlags declares its own local masks with these same values.
	 */
	final int COMPONENT_SCALE = 8;
	final int COMPONENT_MORE = 32;
	final int COMPONENT_XY_SCALE = 64;
	final int COMPONENT_2X2_MATRIX = 128;
	final int COMPONENT_INSTRUCTIONS = 256;

	@SuppressWarnings("unused")
	private void clearState() {
	}

	@SuppressWarnings("unused")
	private void releaseState() {
	}

	/**
	 * Constructs a GlyphTable instance based on a packed ttglyf table
	 * 
	 * @param fontData Packed ttglyf table data
	 */
	public GlyphTable(byte[] fontData) {

		// Initial output capacity; parseGlyphTables grows the buffer when a glyph does not fit.
		this.glyphData = new byte[fontData.length];

		ByteArrayRandomAccessSource ras = new ByteArrayRandomAccessSource(fontData);
		BigEndianTiffReader reader = new BigEndianTiffReader(ras);

		this.fontData = fontData;

		this.readOffset = 0;

		// Header fields are read big-endian at fixed offsets: a 4-byte version, the 2-byte glyph
		// count and loca format, then seven 4-byte section sizes, 36 bytes in all.
		this.version = reader.readLong(readOffset); 
		readOffset += 4;

		this.numGlyphs = reader.readShort(readOffset);
		readOffset += 2;

		this.indexToLocFormat = reader.readShort(readOffset);
		readOffset += 2;

		this.lengthTableSize = reader.readLong(readOffset);
		readOffset += 4;

		this.countTableSize = reader.readLong(readOffset);
		readOffset += 4;

		this.pointTableSize = reader.readLong(readOffset);
		readOffset += 4;

		this.opTableSize = reader.readLong(readOffset);
		readOffset += 4;

		this.flagTableSize = reader.readLong(readOffset);
		readOffset += 4;

		this.bitmapTableSize = reader.readLong(readOffset);
		readOffset += 4;

		this.dataTableSize = reader.readLong(readOffset);
		readOffset += 4;

		int locaSize = (this.indexToLocFormat == 0) ? (2 * (this.numGlyphs + 1)) : (4 * (this.numGlyphs + 1));

		byte locaData[] = new byte[locaSize];

		// Sections are sliced starting where the reader's file pointer stands after the header
		// reads.
		long streamOffset = reader.getFile().getFilePointer();

		// Validated before any slice, so a negative size or sections running past the input throw
		// IllegalArgumentException before any section is read.
		checkTableSizes(streamOffset, fontData.length);

		// The first section holds the two-byte contour count of each glyph and is kept in the
		// header field.
		header = reader.readByteArray((int) streamOffset, (int) this.lengthTableSize);
		streamOffset += this.lengthTableSize;

		byte countData[] = reader.readByteArray((int) streamOffset, (int) this.countTableSize);
		streamOffset += this.countTableSize;

		byte pointData[] = reader.readByteArray((int) streamOffset, (int) this.pointTableSize);
		streamOffset += this.pointTableSize;
		this.streamOffset = streamOffset;

		byte opData[] = reader.readByteArray((int) streamOffset, (int) this.opTableSize);
		streamOffset += this.opTableSize;

		byte flagData[] = reader.readByteArray((int) streamOffset, (int) this.flagTableSize);
		streamOffset += this.flagTableSize;

		byte bitmapData[] = reader.readByteArray((int) streamOffset, (int) this.bitmapTableSize);
		streamOffset += this.bitmapTableSize;

		byte dataData[] = reader.readByteArray((int) streamOffset, (int) this.dataTableSize);

		// Parsing fills glyphData, glyphOffsets and locaTable.
		parseGlyphTables(reader, header, countData, pointData, opData, flagData, bitmapData, dataData);

	}

	/**
	 * Sums the seven sizes in a long starting from offset, so the total cannot overflow int; for
	 * example, offset 36 with sizes summing to 100 needs a length of at least 136.
	 */
	private void checkTableSizes(long offset, int length) {
		int sizes[] = { lengthTableSize, countTableSize, pointTableSize, opTableSize, flagTableSize, bitmapTableSize, dataTableSize };
		long end = offset;
		for (int size : sizes) {
			if (size < 0) {
				throw new IllegalArgumentException("Invalid glyph table size.");
			}
			end += size;
		}
		if (numGlyphs < 0 || offset < 0 || end > length) {
			throw new IllegalArgumentException("Invalid glyph table data.");
		}
	}

	/**
	 * Each glyph consumes a 2-byte contour count from header. Composite glyphs (-1) draw from the
	 * flag, stored-box and data cursors, and simple glyphs from the count, point, op, stored-box
	 * and data cursors, so every section must be laid out in glyph ID order.
	 */
	private void parseGlyphTables(BigEndianTiffReader reader, byte[] header, byte[] countData, byte pointData[], byte opData[], byte flagData[], byte bitmapData[], byte dataData[]) {

		// Cursors that helpers must advance are IntHolders; the plain ints are advanced only
		// inside this method.
		IntHolder countOffsetH = new IntHolder(0);
		IntHolder pointOffsetH = new IntHolder(0);
		IntHolder opOffsetH = new IntHolder(0);
		int flagOffset = 0;
		int dataOffset = 0;
		int instructionOffset = 0;
		int workOffset = 0;

		// Reader over the op data
		ByteArrayRandomAccessSource rasOpData = new ByteArrayRandomAccessSource(opData);
		BigEndianTiffReader sourceReader = new BigEndianTiffReader(rasOpData);

		// Output buffer, grown when a glyph does not fit
		byte scratch[] = this.glyphData;
		// offsets[0] stays 0; each glyph writes offsets[glyphID + 1].
		int offsets[] = new int[this.numGlyphs + 1];

		IntHolder outOffsetH = new IntHolder(0);

		// Start of the current glyph in the output buffer
		int glyphOffset = 0;

		// Bitmap bytes rounded up to whole 32-bit words: 40 glyphs give ((40 + 31) >> 5) << 2 = 8
		// bytes, which is 64 bits.
		int bitChars = (numGlyphs + 31) >> 5 << 2;

		// Guarantees one bitmap bit and one two-byte contour count per glyph before the loop
		// indexes them.
		if (bitmapData.length < bitChars || header.length < 2L * numGlyphs) {
			throw new IllegalArgumentException("Invalid glyph table data.");
		}

		byte bitmap[] = new byte[bitChars];

		System.arraycopy(bitmapData, 0, bitmap, 0, bitmap.length);

		// One bit per glyph, most significant bit first; a 1 makes a simple glyph copy a stored
		// bounding box instead of computing one.
		byte bits[] = unpackBits(bitmap);
		// The rest of the bitmap section holds 8-byte stored bounding boxes, taken in glyph order
		// by composite glyphs and by flagged simple glyphs.
		byte instructionData[] = new byte[bitmapData.length - bitmap.length];

		System.arraycopy(bitmapData, bitmap.length, instructionData, 0, instructionData.length);

		int maxPoints = 0;
		for (int glyphID = 0; glyphID < numGlyphs; glyphID++) {

			boolean flag = false;

			List<Integer> contours = new ArrayList<Integer>();

			int numberPoints = 0;

			flag = (bits[glyphID] == 1);
	
			// Cast to short so that 0xFFFF reads as -1, the composite marker; counts below -1 fall
			// to the empty branch.
			short numContours = (short) reader.readShort(header, workOffset);
			workOffset += 2;

			if (numContours == -1) {

				outOffsetH.value = glyphOffset;

				int instructionSize = 0;
				int numInstructions = 0;

				IntHolder flagSizeH = new IntHolder(0);

				// Only measures the component records at flagOffset; the bytes themselves are
				// copied below.
				boolean hasInstruction = scanGlyphFlags(reader, flagData, flagSizeH, flagOffset);

				int flagSize = flagSizeH.value;

				if (hasInstruction) {
					numInstructions = readPackedValueSingle(sourceReader, opData, opOffsetH);
					instructionSize = numInstructions;
				}

				// Room for the 2-byte contour count, 8-byte box, component bytes, 2-byte
				// instruction count and the instructions, plus some slack.
				int size = 12 + flagSize + instructionSize + 4;

				// Growth makes the buffer just large enough for this glyph; copyBytes keeps the
				// earlier glyphs.
				if (outOffsetH.value + size > scratch.length) {
					// Grow it...
					scratch = copyBytes(scratch, size + outOffsetH.value);
				}

				outOffsetH.value = glyphOffset;
				outOffsetH.value = writeShort(scratch, outOffsetH.value, numContours);
				// Composite glyphs always take their box from the stored boxes; the bound on
				// instructionOffset stops the copy at the end of that data.
				for (int i = 0; i < 8 && instructionOffset < instructionData.length; i++) {
					scratch[outOffsetH.value] = instructionData[instructionOffset];
					outOffsetH.value++;
					instructionOffset++;
				}
				for (int i = 0; i < flagSizeH.value && flagOffset < flagData.length; i++) {
					scratch[outOffsetH.value] = flagData[flagOffset];
					outOffsetH.value++;
					flagOffset++;
				}
				if (hasInstruction) {
					outOffsetH.value = writeShort(scratch, outOffsetH.value, numInstructions);
					for (int i = 0; i < numInstructions && dataOffset < dataData.length; i++) {
						scratch[outOffsetH.value] = dataData[dataOffset];
						outOffsetH.value++;
						dataOffset++;
					}
				}
			} else if (numContours > 0) {

				outOffsetH.value = glyphOffset;

				contours.clear();
				numberPoints = 0;

				// Process contour counts
				for (int i = 0; i < numContours; i++) {
					// Each contour's point count is a packed value from the count section, and
					// their sum is the glyph's point count.
					int v = readPackedValueSingle(reader, countData, countOffsetH);
					contours.add(Integer.valueOf(v));
					numberPoints += v;
				}

				// Each point consumes one selector byte from the point section, so the total must
				// fit in what remains of that section.
				if (numberPoints < 0 || numberPoints > pointData.length - pointOffsetH.value) {
					throw new IllegalArgumentException("Invalid glyph point count.");
				}

				if (maxPoints < numberPoints)
					maxPoints = numberPoints;

				// Now process individual points
				TextRange pointRanges[] = decodePoints(sourceReader, pointData, opData, numberPoints, pointOffsetH, opOffsetH);

				// Read the number of instruction bytes
				int numInstructions = readPackedValueSingle(sourceReader, opData, opOffsetH);

				// Make sure the output buffer is big enough...
				int size = 10 + 2 + 2 * numContours + 5 * numberPoints + numInstructions;

				// Capacity estimate: 12 bytes for the contour count, box and instruction count, 2
				// per contour end point, at most 5 per point (a flag plus two 2-byte deltas), then
				// the instructions.
				if (outOffsetH.value + size > scratch.length) {
					// Grow it...
					scratch = copyBytes(scratch, size + outOffsetH.value);

				}

				// Write out the number of contours
				outOffsetH.value = writeShort(scratch, outOffsetH.value, numContours);

				// The glyph's bitmap bit chooses between a stored box and one computed from the
				// decoded points.
				if (flag) {
					// Copy the stored bounding box
					for (int i = 0; i < 8 && instructionOffset < instructionData.length; i++) {
						scratch[outOffsetH.value] = instructionData[instructionOffset];
						outOffsetH.value++;
						instructionOffset++;
					}
				} else {
					// Compute bounding box
					outOffsetH.value = writeBounds(numberPoints, pointRanges, scratch, outOffsetH.value);
				}
					
				// Write end points for contours
				int endPoint = -1;
				// End points are cumulative zero-based indices: contour sizes 4 and 3 give 3 and
				// 6.
				for (int i = 0; i < numContours; i++) {
					// Write end point for this contour
					endPoint = endPoint + contours.get(i);
					outOffsetH.value = writeShort(scratch, outOffsetH.value, endPoint);
					
				}
				
				// Write out the number of instruction bytes
				outOffsetH.value = writeShort(scratch, outOffsetH.value, numInstructions);

				// Instruction bytes come from the data section, which composite glyphs also draw
				// from, in glyph order.
				for (int i = 0; i < numInstructions && dataOffset < dataData.length; i++) {
					scratch[outOffsetH.value] = dataData[dataOffset];
					outOffsetH.value++;
					dataOffset++;
				}

				// Appends the flag, x and y arrays after the instructions and moves outOffsetH
				// past them.
				writeGlyphData(numberPoints, pointRanges, numContours, numInstructions, scratch, scratch.length, outOffsetH);

			} else {
				// Empty glyph, nothing to write
				numContours = 0;
			}

			// Skipped for empty glyphs, whose cursor is still 0 from the reset at the end of the
			// previous pass.
			if (outOffsetH.value > 0) {
				// Pad the glyph data
				int len = outOffsetH.value - glyphOffset;
				// Pads each glyph to a multiple of 4 bytes: length 13 gives (4 - 1) % 4 = 3 zero
				// bytes, and length 16 gives 0. This keeps offsets even for the short loca format.
				int pad = (4 - len % 4) % 4;
				if (pad > 0) {
					if (outOffsetH.value + pad > scratch.length) {
						scratch = copyBytes(scratch, outOffsetH.value + pad);
					}
					for (int p = 0; p < pad; p++) {
						scratch[outOffsetH.value] = 0;
						outOffsetH.value++;
					}
				}
			}

			// An empty glyph repeats the previous offset, which gives it zero length in loca.
			if (numContours != 0) {
				offsets[glyphID + 1] = glyphOffset + (outOffsetH.value - glyphOffset);
				glyphOffset += outOffsetH.value - glyphOffset;
			} else {
				offsets[glyphID + 1] = glyphOffset;
			}

			outOffsetH.value = 0;
		}
		
		// Trims the buffer to the end of the last glyph.
		final byte final_glyph_data[] = new byte[offsets[offsets.length - 1]];

		System.arraycopy(scratch, 0, final_glyph_data, 0, final_glyph_data.length);

		this.glyphData = final_glyph_data;

		buildLocaTable(offsets);

		this.glyphOffsets = offsets;
	}

	/**
	 * Encodes the decoded absolute points in the TrueType simple-glyph layout. It writes a
	 * run-length flag array, then all x deltas, then all y deltas, each delta taken from the
	 * previous point and starting at 0.
	 */
	private void writeGlyphData(int numberPoints, TextRange pointRanges[], short numContours, int numInstructions, byte[] scratch, int outSize, IntHolder outOffsetH) {

		int outOffset = outOffsetH.value;

		int oldFlags = -1;
		int writeRepeatCount = 0;

		int lastXPoint = 0;
		int lastYPoint = 0;

		int xByteCount = 0;
		int yByteCount = 0;

		for (int i = 0; i < numberPoints; i++) {

			// Inclusive ranges are on-curve points.
			int flags = pointRanges[i].isInclusive() ? FLAG_POINT : 0;

			int xValue = pointRanges[i].getStart() - lastXPoint;
			int yValue = pointRanges[i].getEnd() - lastYPoint;

			if (xValue == 0) {
				// Can set pointX flag
				flags |= FLAG_X_SET;
			} else if (xValue > -256 && xValue < 256) {
				// A one-byte delta stores its magnitude and X_SET carries the sign, set when
				// positive; for example, a delta of -40 sets only X_BIT and writes 40.
				flags |= FLAG_X_BIT | ((xValue > 0) ? FLAG_X_SET : 0);
				xByteCount += 1;
			} else {
				// Deltas of 256 or more in magnitude leave both bits clear and take two bytes.
				xByteCount += 2;
			}

			if (yValue == 0) {
				// Can set pointY flag
				flags |= FLAG_Y_SET;
			} else if (yValue > -256 && yValue < 256) {
				flags |= FLAG_Y_BIT | ((yValue > 0) ? FLAG_Y_SET : 0);
				yByteCount += 1;
			} else {
				yByteCount += 2;
			}

			// A run is capped at 255 repeats because the count occupies one byte; a further match
			// starts a new flag byte.
			if (flags == oldFlags && writeRepeatCount != 255) {
				// Same flags as the previous point: mark the last flag byte as repeated
				scratch[outOffset - 1] |= FLAG_REPEAT;
				writeRepeatCount++;
			} else {
				// Write the pending repeat count, then the new flag
				if (writeRepeatCount != 0) {
					// A repeat count is written only once its run ends, directly after that run's
					// flag byte.
					scratch[outOffset++] = (byte) writeRepeatCount;
				}
				scratch[outOffset++] = (byte) flags;
				writeRepeatCount = 0;
			}

			lastXPoint = pointRanges[i].getStart();
			lastYPoint = pointRanges[i].getEnd();

			oldFlags = flags;

		}

		// Flushes the count of a run that reaches the last point.
		if (writeRepeatCount != 0) {
			scratch[outOffset++] = (byte) writeRepeatCount;
		}

		int lastXCoord = 0;
		int lastYCoord = 0;
		
		for (int i = 0; i < numberPoints; i++) {
			
			int xValue = pointRanges[i].getStart() - lastXCoord;

			// Zero deltas write nothing; their flag alone records them.
			if (xValue != 0) {

				if (xValue > -256 && xValue < 256) {
					if (xValue < 0) {

						byte abs = (byte) (-xValue);
						scratch[outOffset] = abs;
						outOffset++;
					} else {
						scratch[outOffset] = (byte) xValue;
						outOffset++;
					}

				} else {

					// Two-byte deltas are written signed and big-endian.
					outOffset = writeShort(scratch, outOffset, xValue);
				}
			}

			lastXCoord += xValue;
			

		}

		for (int i = 0; i < numberPoints; i++) {

			int yValue = pointRanges[i].getEnd() - lastYCoord;

			if (yValue != 0) {

				if (yValue > -256 && yValue < 256) {
					if (yValue < 0) {
						scratch[outOffset] = (byte) (-yValue);
						outOffset++;
					} else {
						scratch[outOffset] = (byte) yValue;
						outOffset++;
					}
				} else {

					outOffset = writeShort(scratch, outOffset, yValue);

				}
			}

			lastYCoord += yValue;
	
		}

		outOffsetH.value = outOffset;

	}

	/**
	 * Stores the low 16 bits of value big-endian and returns the next offset; -1 becomes FF FF.
	 */
	private int writeShort(byte[] scratch, int outputOffset, int value) {
		scratch[outputOffset] = (byte) (value >> 8);
		outputOffset++;
		scratch[outputOffset] = (byte) (value);
		outputOffset++;
		return outputOffset;
	}

	/**
	 * Writes xMin, yMin, xMax and yMax as 16-bit values; points (10, 5) and (-3, 20) give -3, 5,
	 * 10, 20.
	 */
	private int writeBounds(int numberPoints, TextRange pointRanges[], byte[] scratch, int outOffset) {
		// Bounds stay 0 when there are no points
		int xMin = 0;
		int yMin = 0;
		int xMax = 0;
		int yMax = 0;

		// Compute bounding box
		if (numberPoints > 0) {
			xMin = pointRanges[0].getStart();
			xMax = pointRanges[0].getStart();
			yMin = pointRanges[0].getEnd();
			yMax = pointRanges[0].getEnd();
		}
		for (int p = 1; p < numberPoints; p++) {
			int x = pointRanges[p].getStart();
			int y = pointRanges[p].getEnd();
			if (x < xMin)
				xMin = x;
			if (x > xMax)
				xMax = x;
			if (y < yMin)
				yMin = y;
			if (y > yMax)
				yMax = y;
		}

		// Write bounding box to output
		outOffset = writeShort(scratch, outOffset, xMin);
		outOffset = writeShort(scratch, outOffset, yMin);
		outOffset = writeShort(scratch, outOffset, xMax);
		outOffset = writeShort(scratch, outOffset, yMax);
		return outOffset;
	}

	/**
	 * Walks component records from flagOffset without moving it, totals their length into
	 * flagSize, and reports whether the last component's flags carry the instructions bit. One
	 * component with flags 0x0001 spans 2 + 2 + 4 = 8 bytes.
	 */
	private boolean scanGlyphFlags(BigEndianTiffReader reader, byte flagData[], IntHolder flagSize, int flagOffset) {

		short composite;
		int workOffset = 0;

		final int MASK_WORD_ARGS = 1;
		final int MASK_INSTRUCTIONS = 256;
		final int MASK_SCALE = 8;
		final int MASK_MORE_COMPONENTS = 32;
		final int MASK_XY_SCALE = 64;
		final int MASK_2x2_MATRIX = 128;

		do {

			composite = (short) reader.readShort(flagData, flagOffset + workOffset);
			workOffset += 2;

			// Glyph index of the component
			reader.readShort(flagData, flagOffset + workOffset);
			workOffset += 2;

			// Arguments take either two words or two bytes.
			if ((composite & MASK_WORD_ARGS) == MASK_WORD_ARGS) {
				workOffset += 4;
			} else {
				workOffset += 2;
			}

			// Only the first matching transform counts: one scale word, separate x and y scales,
			// or a 2x2 matrix.
			if ((composite & MASK_SCALE) == MASK_SCALE) {
				workOffset += 2;
			} else if ((composite & MASK_XY_SCALE) == MASK_XY_SCALE) {
				workOffset += 4;
			} else if ((composite & MASK_2x2_MATRIX) == MASK_2x2_MATRIX) {
				workOffset += 8;
			}

		} while ((composite & MASK_MORE_COMPONENTS) == MASK_MORE_COMPONENTS);

		flagSize.value = workOffset;

		return (composite & MASK_INSTRUCTIONS) == MASK_INSTRUCTIONS;

	}

	/**
	 * Rebuilds numPoints absolute points. For each point, one selector byte comes from the first
	 * array at opOffset: its low 7 bits index entries and its high bit marks an off-curve point.
	 * parseGlyphTables passes the point section and its cursor as the selector source, and the op
	 * section's cursor as pointOffset for the payload bytes.
	 */
	TextRange[] decodePoints(BigEndianTiffReader sourceReader, byte opData[], byte pointData[], int numPoints, IntHolder opOffset, IntHolder pointOffset) {

		// Decode State
		int lastXPoint = 0;
		int lastYPoint = 0;

		TextRange pointRanges[] = new TextRange[numPoints];

		for (int p = 0; p < pointRanges.length; p++) {
			int index;
			byte OP = opData[opOffset.value];
			opOffset.value++;
			// Clear msb as it represents onCurve
			index = OP & 0xFF & 0x7F;

			// Decode glyph point
			int deltaXValue = 0;
			int deltaYValue = 0;

			GlyphMetrics metrics = entries.get(index);

			// The payload is getKind() - 1 bytes, and pointOffset advances by the same amount
			// after decoding.
			byte capture[] = sourceReader.readByteArray((int) pointOffset.value, (int) metrics.getKind() - 1);

			switch (metrics.getStyle()) {
			// The style selects how the payload splits into x and y fields before transformX and
			// transformY are applied.
			case 4:
				// Both deltas packed into one byte
				deltaXValue = metrics.transformX(((capture[0] & 0xFF) >> 4));
				deltaYValue = metrics.transformY((capture[0] & 0xFF & 0x0F));
				break;
			case 0:
				deltaXValue = 0;
				deltaYValue = metrics.transformY((capture[0] & 0xFF));
				break;
			case 8:
				deltaXValue = metrics.transformX((capture[0] & 0xFF));
				// A second byte for y is used only when getMode() is 8.
				deltaYValue = (metrics.getMode() == 8) ? metrics.transformY((capture[1] & 0xFF)) : 0;
				break;
			case 12:
				// Two 12-bit fields span three bytes: 12 34 56 give an x field of 0x123 and a y
				// field of 0x456.
				deltaXValue = metrics.transformX((((capture[0] & 0xFF) << 4) | ((capture[1] & 0xFF) >> 4)));
				deltaYValue = metrics.transformY(((capture[1] & 0xFF & 0x0F) << 8) | (capture[2] & 0xFF));
				break;
			case 16:
				deltaXValue = metrics.transformX(((capture[0] & 0xFF) << 8) | (capture[1] & 0xFF));
				deltaYValue = metrics.transformY(((capture[2] & 0xFF) << 8) | (capture[3] & 0xFF));
				break;
			// Unknown styles leave both deltas at 0, which repeats the previous point.
			default:
				break;
			}

			int xValue = lastXPoint + deltaXValue;

			int yValue = lastYPoint + deltaYValue;

			// x is kept as the range start and y as the end; the flag is true when the high bit is
			// clear.
			TextRange range = new TextRange(xValue, yValue, ((OP & 0xFF) >> 7) > 0 ? false : true);

			lastXPoint = xValue;
			lastYPoint = yValue;

			pointRanges[p] = range;

			pointOffset.value += (metrics.getKind() - 1);

		}
		return pointRanges;
	}

	/**
	 * Expands each byte into eight 0/1 bytes, most significant bit first; 0xA0 gives
	 * 1,0,1,0,0,0,0,0.
	 */
	byte[] unpackBits(byte[] bitmap) {
		int outputSize = 8 * bitmap.length;
		int outputIndex = 0;
		byte bits[] = new byte[outputSize];
		int bitmapIndex = 0;

		for (int chunk = 0; chunk < bitmap.length; chunk++) {
			byte c = bitmap[bitmapIndex++];
			bits[outputIndex++] = (byte) ((c >> 7) & 1);
			bits[outputIndex++] = (byte) ((c >> 6) & 1);
			bits[outputIndex++] = (byte) ((c >> 5) & 1);
			bits[outputIndex++] = (byte) ((c >> 4) & 1);
			bits[outputIndex++] = (byte) ((c >> 3) & 1);
			bits[outputIndex++] = (byte) ((c >> 2) & 1);
			bits[outputIndex++] = (byte) ((c >> 1) & 1);
			bits[outputIndex++] = (byte) ((c >> 0) & 1);
		}
		return bits;
	}

	// Builds the loca table, in short (offset / 2) or long format
	private void buildLocaTable(int[] offsets) {

		int index = 0;
		// Short format stores each offset halved in 16 bits; glyph padding keeps offsets even, so
		// halving loses nothing. For example, offset 1000 is stored as 500, bytes 01 F4.
		if (indexToLocFormat == 0) {

			locaTable = new byte[2 * (numGlyphs + 1)];

			for (int i = 0; i < offsets.length; i++) {

				int offset = (offsets[i] >> 1);

				locaTable[index] = (byte) (offset >> 8);
				index++;
				locaTable[index] = (byte) (offset);
				index++;
			}
		}

		// Long format stores each offset as 4 bytes, big-endian.
		if (indexToLocFormat != 0) {
			locaTable = new byte[4 * (numGlyphs + 1)];

			for (int i = 0; i < offsets.length; i++) {

				int offset = offsets[i];

				locaTable[index] = (byte) (offset >> 24);
				index++;
				locaTable[index] = (byte) (offset >> 16);
				index++;
				locaTable[index] = (byte) (offset >> 8);
				index++;
				locaTable[index] = (byte) (offset);
				index++;

			}
		}

	}

	/**
	 * Replaces glyphData with a copy twice its length when size exceeds the current length;
	 * otherwise it leaves the array unchanged.
	 */
	void ensureGlyphCapacity(int size) {

		if (size > glyphData.length) {

			byte tmp[] = new byte[glyphData.length * 2];
			System.arraycopy(glyphData, 0, tmp, 0, glyphData.length);
			glyphData = tmp;

		}

	}

	/**
	 * size must be at least src.length, or System.arraycopy throws IndexOutOfBoundsException; the
	 * extra tail is filled with zeros.
	 */
	byte[] copyBytes(byte[] src, int size) {
		byte[] newBuf = new byte[size];

		System.arraycopy(src, 0, newBuf, 0, src.length);
		return newBuf;
	}

	/**
	 * Code bytes of the packed value encoding: FF adds 253 to the next byte, FE adds 506, and FD
	 * is followed by a 16-bit big-endian value.
	 */
	private final byte codeOneByte = -1;
	private final byte codeTwoByte = -2;
	private final byte codeWordA = -3;
	private final byte codeWordB = -3;

	/**
	 * Decodes one packed value at opOffset and advances both opOffset and fileOffset by the 1 to 3
	 * bytes consumed. FF 10 gives 16 + 253 = 269, FE 00 gives 506, FD 01 2C gives 300, and any
	 * other byte is its own unsigned value.
	 */
	private int readPackedValue(BigEndianTiffReader reader, byte opData[], IntHolder opOffset, IntHolder fileOffset) {

		int value;
		byte codeA = opData[opOffset.value];
		opOffset.value++;
		fileOffset.value++;

		if (codeA == codeWordA) {
			int v1 = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			int v2 = (v1 << 8) & 0xFF00;

			int v3 = opData[opOffset.value] & 0xFF;
			opOffset.value++;

			value = (v2 | v3 & 0xFF);

			fileOffset.value += 2;
			return value;
		}

		if (codeA == codeOneByte) {
			value = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			fileOffset.value++;
			value += 253;
			return value;

		}

		if (codeA == codeTwoByte) {
			value = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			fileOffset.value++;
			value += 506;
			return value;
		}

		return (int) (codeA & 0xFF);
	}

	/**
	 * Same decoding as readPackedValue, but it advances only opOffset.
	 */
	private int readPackedValueSingle(BigEndianTiffReader reader, byte opData[], IntHolder opOffset) {

		int value;
		byte codeA = opData[opOffset.value];
		opOffset.value++;

		if (codeA == codeWordA) {
			int v1 = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			int v2 = (v1 << 8) & 0xFF00;

			int v3 = opData[opOffset.value] & 0xFF;
			opOffset.value++;

			value = (v2 | v3 & 0xFF);

			return value;
		}

		if (codeA == codeOneByte) {
			value = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			value += 253;
			return value;

		}

		if (codeA == codeTwoByte) {
			value = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			value += 506;
			return value;
		}

		return (int) (codeA & 0xFF);
	}

	/**
	 * Same decoding again, reading only from opData.
	 */
	private int readPackedValueFrom(RandomAccessSource ras, byte opData[], IntHolder opOffset) {

		int value;
		byte codeA = opData[opOffset.value];
		opOffset.value++;

		if (codeA == codeWordA) {
			int v1 = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			int v2 = (v1 << 8) & 0xFF00;

			int v3 = opData[opOffset.value] & 0xFF;
			opOffset.value++;

			value = (v2 | v3 & 0xFF);

			return value;
		}

		if (codeA == codeOneByte) {
			value = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			value += 253;
			return value;

		}

		if (codeA == codeTwoByte) {
			value = opData[opOffset.value] & 0xFF;
			opOffset.value++;
			value += 506;
			return value;
		}

		return (int) (codeA & 0xFF);
	}

	/**
	 * Field initializers run before the constructor body, so this list exists by the time
	 * parseGlyphTables calls decodePoints; it is built with a reference to this table.
	 */
	List<GlyphMetrics> entries = new GlyphRecordList(this);

	int getIndexToLocFormat() {
		return indexToLocFormat;
	}

	int[] getGlyphOffsets() {
		return glyphOffsets;
	}

	/**
	 * Returns the internal array, so changes made by a caller alter this table's loca bytes.
	 */
	public byte[] getLocalTableData() {
		return locaTable;
	}

	public int getNumGlyphs() {
		return numGlyphs;
	}

	public byte[] getGlyphData() {
		return glyphData;
	}

}
