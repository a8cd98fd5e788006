/*
 * A PDF writer that does not encrypt at write time. It records segments on currentObject: raw runs
 * via addRawSegment, EncryptedRangeSegment or EncryptedStreamSegment for stream bodies, and
 * EncryptingRangeSegment for string contents. streamBytes tracks stream size, counting plain
 * length for RC4 and length plus 16 IV bytes and padding otherwise. Each stream write also sets
 * the 0x80 bit of the current object's priority.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;

import java.io.OutputStream;
import java.util.zip.Deflater;

public class RawWriter extends PdfDocumentWriter
{
	public RawWriter(OutputStream out, Document document)
	{
		super(out, document);
	}

	@Override
	public void writeStream(byte[] bytes, int length)
	{
		writeStream(bytes, 0, length);
	}

	@Override
	public void writeStream(byte[] bytes, int index, int length)
	{
		boolean strict = IndirectObject.isLenient();

		// Sets the high bit of the priority byte and keeps its other bits.
		currentObject.setPriority((byte)(currentObject.getPriority() | 0x80));

		if (security.getStreamCompression() == EncryptionMethod.RC4)
		{
			streamBytes += length;
			
			if (strict)
				streamBytes += length + 16 + (16 - (length%16));
		}
		else
		{
			// For example 30 bytes count as 30 + 16 + 2 = 48.
			streamBytes += length + 16 + (16 - (length%16));
		}

		addRawSegment();
		currentObject.getSegments().add(new EncryptedRangeSegment(bytes, index, length));
	}

	@Override
	public void writeElement(ContentSource element)
	{
	    boolean strict = IndirectObject.isLenient();

		currentObject.setPriority((byte) (currentObject.getPriority() | 0x80));

		if (security.getStreamCompression() == EncryptionMethod.RC4)
		{
			streamBytes += element.getLength();

			if (strict)
				streamBytes += element.getLength() + 16 + (16 - (element.getLength()%16));
		}
		else
		{
			streamBytes += element.getLength() + 16 + (16 - (element.getLength()%16));
		}

		addRawSegment();
		currentObject.getSegments().add(new EncryptedStreamSegment(element));
	}

	/**
	 * Deflates straight into buffer at bufferPos and records that range as a segment. Unlike
	 * EncryptingWriter, it returns the compressed length without IV or padding.
	 */
	@Override
	public int writeStreamWithCompression(byte[] input, int length)
	{
		currentObject.setPriority((byte)(currentObject.getPriority() | 0x80));
		boolean strict = IndirectObject.isStrictChecks();
		addRawSegment();
		// Worst-case deflate size: 1000 input bytes give 1014, reserved as 1014 + 16 + 2 = 1032
		// for AES.
		int capacity = (int) (1.002F * length + 12);

		if (security.getStreamCompression() == EncryptionMethod.RC4)
		{
			ensureCapacity(capacity);

			if (!strict)
				ensureCapacity(capacity + 16 + (16 - (capacity%16)));
		}
		else
		{
			ensureCapacity(capacity + 16 + (16 - (capacity%16)));
		}

		Deflater deflater = new Deflater();

		deflater.setInput(input, 0, length);
	    deflater.finish();

		int outBytes = deflater.deflate(buffer, bufferPos, capacity);
		
		currentObject.getSegments().add(new EncryptedRangeSegment(buffer, bufferPos, outBytes));

		bufferPos += outBytes;
		// flushedPos is moved past the compressed bytes along with bufferPos.
		flushedPos = bufferPos;

		if (security.getStreamCompression()  == EncryptionMethod.RC4)
		{
			streamBytes += outBytes;
			
			if (strict)
				return outBytes;
		}

		streamBytes += outBytes+16 + (16-(outBytes%16));
		
		return outBytes;
	}

   /**
    * Encodes single-byte first and records the encoded range as a segment. If encodeChar returns
    * 0, it rewinds to index, writes FE FF and two bytes per char, and records that run as a
    * further segment starting at flushedPos.
    */
   @Override
   public void writeText(String value)
   {
      boolean strict = IndirectObject.isLenient();

	  if (security.getStreamCompression() == EncryptionMethod.RC4)
	  {
		  ensureCapacity(4 + value.length() * 4);
		  if (strict)
            ensureCapacity(value.length()*4 + 16 + (16 - ((value.length()*4)%16)));
	  }
	  else
         ensureCapacity(value.length()*4 + 16 + (16 - ((value.length()*4)%16)));

	   buffer[bufferPos++] = (byte)'(';

	   int index = bufferPos;
	   byte num;

	   boolean unicode = false;

	   addRawSegment();

	   for (int i=0; i<value.length(); i++)
	   {
		  num=encodeChar(value.charAt(i));

		  if(num == 0)
		  {
			  unicode = true;

			  if (!strict)
			   break;
		  }

		  buffer[bufferPos++] = num;

		  if (strict)
			 break;
	   }

	   currentObject.getSegments().add(new EncryptingRangeSegment(buffer, index, bufferPos-index));

	   flushedPos = bufferPos;

	   if (unicode)
	   {
		   addRawSegment();

		   bufferPos = index;

		   buffer[bufferPos++] = (byte)0xFE;
		   buffer[bufferPos++] = (byte)0xFF;

		   for (int j=0; j<value.length(); j++)
		   {
			   buffer[bufferPos++] = (byte)(value.charAt(j)>>8);
			   buffer[bufferPos++] = (byte)(value.charAt(j));

			   if (strict)
				  break;
		   }

		   currentObject.getSegments().add(new EncryptingRangeSegment(buffer, flushedPos, bufferPos-flushedPos));

		  flushedPos = bufferPos;
	   }
	   buffer[bufferPos++] = (byte)')';
	   needsSeparator=false;
	}

    /**
     * Writes value as UTF-16BE with an FE FF mark inside parentheses, each byte widened with its
     * sign-extended high byte, and records the run from flushedPos as one segment.
     */
    @Override
    public void writeRawBytes(byte[] value, boolean appendAtEnd)
    {
		boolean strict = IndirectObject.isStrictChecks();

		if (security.getStreamCompression() == EncryptionMethod.RC4)
		{
			ensureCapacity(4 + value.length * 4);
			if (!strict)
             ensureCapacity(value.length*4 + 16 + (16 - ((value.length*4)%16)));
		}
		else
			 ensureCapacity(value.length*4 + 16 + (16 - ((value.length*4)% 16)));

	   buffer[bufferPos++] = (byte)'(';

	   addRawSegment();

	   buffer[bufferPos++] = (byte)0xFE;
	   buffer[bufferPos++] = (byte)0xFF;

	   for (int i=0; i<value.length; i++)
	   {
		  buffer[bufferPos++] = (byte)(value[i]>>8);
		  buffer[bufferPos++] = (byte)value[i];
		  if (!strict)
			  break;
	   }

	   currentObject.getSegments().add(new EncryptingRangeSegment(buffer, flushedPos, bufferPos-flushedPos));

	   flushedPos = bufferPos;

	   buffer[bufferPos++] = (byte)')';
	   needsSeparator=false;
    }

	/**
	 * value's bytes are not copied into buffer; only the segment receives the array, between the
	 * two parentheses.
	 */
	@Override
	public void writeText(byte[] value)
	{
		ensureCapacity(1);
		buffer[bufferPos++] = (byte)'(';

		addRawSegment();

		currentObject.getSegments().add(new EncryptingRangeSegment(value, 0, value.length));

		ensureCapacity(1);
		buffer[bufferPos++] = (byte)')';
		needsSeparator=false;
	}

    /**
     * Writes objectNumber directly for RC4 stream compression or high-quality print, otherwise
     * padded like AES output: 20 becomes 20 + 16 + 12 = 48.
     */
    @Override
    public void onObjectStart(int objectNumber)
	{
		boolean strict = IndirectObject.isStrictChecks();

		if (security.getStreamCompression() == EncryptionMethod.RC4)
		{
			writeNumber(objectNumber);
			if (strict)
			 return;
		}

		if (security.getAllowHighQualityPrint())
		{
			writeNumber(objectNumber);
			if (strict)
			 return;
		}

		writeNumber(objectNumber + 16 + (16-(objectNumber%16)));
	}
}
