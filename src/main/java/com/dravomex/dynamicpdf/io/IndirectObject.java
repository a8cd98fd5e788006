/*
 * Models one output object: the bytes of its object number, a list of segments, and a page order
 * that decides where it sorts. readEntry writes the number into the writer's buffer, readSegments
 * prepares the segments, and computeTotalSize adds both. The counting, writing and ordering walks
 * recurse through the segments and may reach the same object again. Boolean guard flags make a
 * second visit return at once. A static strict-checks flag, on by default and shared by every
 * instance, changes how propagateOrder treats objects that have no page order yet.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class IndirectObject {
	private static final String[] messages;
	private static byte[] suffix = {};
	private static byte[] prefix = {};
	private static boolean strictChecks;
	
	static {
		// Strict mode is the default until setStrictChecks changes it, and the setting applies to
		// all instances at once.
		setStrictChecks(true);
		// the messages are packed into one string; parts after the first are preceded by their length
		String[] decoded = new String[2];
		// Both slots start as "" so a message that is never unpacked is empty rather than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = ""; //$NON-NLS-1$
		int packedLength = packed.length();
		// The first part has a fixed length of 31; each later length is read from the character
		// just before its part.
		char partLength = 31;
		int index = -1;
		while (!packed.isEmpty()) {
			index++;
			decoded[count++] = decodeString(112, decodeChars(packed.substring(index, index + partLength)));
			if ((index += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(index);
		}
		messages = decoded;
	}
	public static void setStrictChecks(boolean value)
	{
		strictChecks = value;
	}
	
	public static boolean isStrictChecks() {
		return strictChecks;
	}
	
	public static boolean isLenient() {
		return !isStrictChecks();
	}
	/**
	 * Set from the table index, it breaks ties in precedes when page order and priority are equal.
	 */
	private int sequence;

	private boolean clearing = false;
	private boolean counting = false;
	private boolean writingEntry = false;
	private boolean writingEnd = false;
	private boolean propagating = false;
	private boolean resetting = false;
	private boolean segmentCounting = false;
	private int objectNumber = -1;
	/**
	 * Compared as unsigned in precedes, so negative bytes sort after every positive value.
	 */
	private byte priority = 64;
	private byte[] buffer;
	private int offset = 0;
	private int length = 0;
	private int pageOrder = ObjectOrderConstants.UNSET_ORDER;
	private SegmentList segments = new SegmentList();
	private long position = 0;
	private int totalSize = 0;
	IndirectObject(int sequence)
	{
		this.sequence = sequence;
	}
	
	/**
	 * Reserves 10 bytes, writes the number as text, and records the buffer, start and byte count
	 * for writeData and copyInto.
	 */
	void readEntry(PdfDocumentWriter writer, int objectNumber) throws Exception
	{
		this.objectNumber = objectNumber;
		
		// reserve room and write the object number
		writer.ensureCapacity(10);
		buffer = writer.getBuffer();
		offset = writer.getPosition();
		writer.writeInteger(objectNumber);
		length = writer.getPosition() - offset;
	}
	void readSegments(PdfDocumentWriter writer)
	{
		segments.prepare(writer, objectNumber);
	}
	int getTotalSize()
	{
		return totalSize;
	}
	int getObjectNumber()
	{
		return objectNumber;
	}
	
	long getPosition()
	{
		return position;
	}
	
	void setPosition(long p)
	{
		position = p;
	}
	/**
	 * The own-data length plus a fixed 15 bytes plus the segments' total size, cached for
	 * getTotalSize. For example, 3 bytes and 100 bytes of segments give 118.
	 */
	int computeTotalSize()
	{
		totalSize = length + 15 + segments.getSize();
		return totalSize;
	}
	
	int getLength()
	{

		return length;
	}
	
	
	int countChildren()
	{
		if( clearing ) {
			return 0;
		}
		clearing = true;
		return segments.countChildren();
		
	}
	
	/**
	 * The guard makes a cycle back to this object count as 0. Objects with a page order at or
	 * above ORDERED_LIMIT add one entry of their own.
	 */
	int countEntries()
	{
		if( counting ) {
			return 0;
		}
		counting = true;
		int n = segments.countEntries();
		if( pageOrder >= ObjectOrderConstants.ORDERED_LIMIT ) {
			++n;
		}
		counting = false;
		return n;
	}
	
	/**
	 * Writes this object's index relative to the subsection in n bits, but only for ordered-limit
	 * objects; this matches the extra entry counted in countEntries.
	 */
	void writeTo(PdfOutputBuffer writer, int n, XrefSubsection ss)
	{
		if( writingEntry ) {
			return;
		}
		writingEntry = true;
		if( pageOrder >= ObjectOrderConstants.ORDERED_LIMIT ) {
			writer.writeBits(ss.toRelativeIndex(objectNumber), n);
		}
		segments.writeTo(writer, n, ss);
		writingEntry = false;
	}
	
	/**
	 * Ordered-limit objects end with two zero bits before the segments write their ends.
	 */
	void writeEnd(PdfOutputBuffer writer)
	{
		if( writingEnd ) {
			return;
		}
		writingEnd = true;
		if( pageOrder >= ObjectOrderConstants.ORDERED_LIMIT ) {
			writer.writeBits(0,2);
		}
		segments.writeEnd(writer);
		writingEnd = false;
	}
	
	int countSegments()
	{
		if( segmentCounting ) {
			return 0;
		}
		segmentCounting = true;
		return segments.countSegments();
	}

	void resetPageOrder() {
		
		if( resetting ) {
			return;
		}
		resetting = true;
		int currentPageOrder = pageOrder;
		// Integer.MAX_VALUE makes propagateOrder skip this object. Segments are reset only when
		// the value actually changed.
		pageOrder = Integer.MAX_VALUE;
		if( currentPageOrder != pageOrder ) {
			segments.resetPageOrder();
			resetting = false;
		}
		
	}
	
	/**
	 * Assigns pageNumber to objects whose order is above ORDERED_LIMIT. An object already tied to
	 * a different page, or still UNSET, is moved to ORDERED_LIMIT as shared. For example, order 3
	 * reached from page 5 becomes ORDERED_LIMIT. The change spreads to segments only if the order
	 * changed.
	 */
	void propagateOrder(int pageNumber) {
		boolean strictChecks = isStrictChecks();
		if (propagating)
			return;
		propagating = true;
		if (pageOrder == Integer.MAX_VALUE)
			return;
		
		int startValue = pageOrder;
		if( pageOrder > ObjectOrderConstants.ORDERED_LIMIT ) {
			pageOrder = pageNumber;
		}
		// in strict mode a newly taken page number is kept as it is
		if( !(strictChecks && startValue > ObjectOrderConstants.ORDERED_LIMIT) ) {
			if( pageOrder < ObjectOrderConstants.ORDERED_LIMIT && pageOrder != pageNumber ) {
				pageOrder = ObjectOrderConstants.ORDERED_LIMIT;
			}
		}
		if (startValue != pageOrder)
			segments.propagateOrder(pageNumber);
		propagating = false;
	}
	
	/**
	 * Orders objects by page order, then by unsigned priority, then by sequence. Priority 64
	 * precedes priority (byte)-1, which counts as 255.
	 */
	boolean precedes(IndirectObject other)
	{
		if( pageOrder < other.pageOrder ) {
			return true;
		} else if( pageOrder > other.pageOrder ) {
			return false;
		} else {
        	if (toUnsigned(priority) == toUnsigned(other.priority))
        		return sequence < other.sequence;
        	else if (toUnsigned(priority) < toUnsigned(other.priority))
        		return true;
        	else return false;
		}	
	}
    /**
     * Maps a byte to 0..255; for example, -1 becomes 255 and -128 becomes 128.
     */
    private static int toUnsigned(byte b)
    {
        int i = b;
        if(i < 0)
            i += 256;
        return i;
    }	
	int getPageOrder()
	{
		return pageOrder;
	}
	
	void setPageOrder(int order)
	{
		pageOrder = order;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	SegmentList getSegments() {
		return segments;
	}
	
	/**
	 * Writes the object-number bytes, the prefix, every segment and the suffix. An IOException
	 * becomes a GeneratorException with the second message.
	 */
	void writeAll( OutputStream os)
	{
		try {
			writeData( os); 
			os.write(prefix,0,prefix.length);
			segments.writeAll(os);
			os.write(suffix,0,suffix.length);
		} catch( IOException e ) {
			throw new GeneratorException(messages[1] + e);
		}
		
	}
	
	void writeData( OutputStream os)
	{
		try {
			os.write( buffer, offset, length);
		} catch( IOException e ) {
			throw new GeneratorException(messages[0] + e);
		}
	}
	
	/**
	 * The caller must give b at least pos + getLength() bytes of room.
	 */
	void copyInto( byte[] b, int pos)
	{
		System.arraycopy(buffer, offset, b,pos, length);
	}

	static
	{
		prefix = new byte[]{
		};

		suffix = new byte[]{
		};


	}

private static char[] decodeChars(final String string) {
	final char[] chars = string.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 122;
	return chars;
}

/**
 * XORs each character in place with a key chosen by position modulo 7, combined with value, and
 * interns the result.
 */
private static String decodeString(final int value,
		final char[] chars) {
	char[] data = chars;
	int check = value;
	for (int i = 0, n = data.length; i < n; i++) {
		int k;
		switch (i % 7) {
		case 0:
			k = 10;
			break;
		case 1:
			k = 111;
			break;
		case 2:
			k = 91;
			break;
		case 3:
			k = 5;
			break;
		case 4:
			k = 78;
			break;
		case 5:
			k = 28;
			break;
		default:
			k = 122;
			break;
		}
		data[i] ^= k ^ check;
	}
	return new String(data).intern();
}


}
