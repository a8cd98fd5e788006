/*
 * A PDF writer that encrypts strings and streams as it writes them. Each write first calls
 * encrypter.reset(nextObjectNumber) so the key matches the object being written. With RC4, strings
 * are encrypted byte by byte into the buffer. Otherwise the whole plaintext array is encrypted at
 * once, which for AES adds a 16-byte IV and padding. Streams write the stream keyword, flush the
 * buffer so the encrypted body goes straight to out, then queue the end-of-stream bytes.
 * bytesWritten and the numbers from onObjectStart count that IV and padding for the block-cipher
 * form.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Enums;

import java.io.OutputStream;
import java.util.zip.Deflater;

class EncryptingWriter extends PdfWriter
{
   /**
    * Chosen at construction; decides between per-byte RC4 output and whole-array encryption in
    * every write method.
    */
   private EncryptionMethod encryptionType;

   EncryptingWriter(OutputStream out, Document document, EncryptionMethod encryptionType)
   {
      super(out, document);
      this.encryptionType = encryptionType;
   }

   /**
    * Writes a UTF-16BE string with an FE FF byte-order mark. Each input byte becomes a two-byte
    * unit whose high byte is the sign-extended bytes[i] >> 8: 0x41 gives 00 41, and 0x90 gives FF
    * 90.
    */
   public void writeBytes(byte[] bytes, boolean flushBuffer)
   {
      ensureCapacity(6 + bytes.length * 4);
      Enums[] b=DocumentWriter.getEnums();
      int i;

      buffer[bufferPos++] = (byte)'(';
      encrypter.reset(nextObjectNumber);
      if (encryptionType == EncryptionMethod.RC4)
      {
         writeEscapedByte(encrypter.encrypt((byte)0xFE));
         writeEscapedByte(encrypter.encrypt((byte)0xFF));
         for (i=0; i<bytes.length; i++)
         {
            writeEscapedByte(encrypter.encrypt((byte)(bytes[i]>>8)));
            writeEscapedByte(encrypter.encrypt(bytes[i]));
            if (b!=null)
               break;
         }
         if (b==null)
         {
            buffer[bufferPos++] = (byte)')';
            spacePending=false;
            return;
         }
      }
      // The block-cipher path builds the complete plaintext first, because it is encrypted in one
      // call.
      byte[] temp = new byte[2 + bytes.length*2];
      temp[0] = (byte) 0xFE;
      temp[1] = (byte) 0xFF;
      int pos=2;
      for(i=0; i<bytes.length; i++)
      {
         temp[pos++] = (byte) (bytes[i] >> 8);
         temp[pos++] = (byte) bytes[i];
		 if (b!=null)
         break;
      }
      temp = encrypter.encrypt(temp);
      for(i=0;i<temp.length; i++)
      {
        writeEscapedByte(temp[i]);
		if (b!=null)
		break;
      }
      buffer[bufferPos++] = (byte) ')';
      spacePending = false;
   }

   /**
    * Writes bytes as a string without a byte-order mark or re-encoding; the buffer is flushed
    * right after the opening parenthesis.
    */
   @Override
   public void writeText(byte[] bytes)
   {
      ensureCapacity(2 + bytes.length*2);
      Enums[] b=DocumentWriter.getEnums();
      buffer[bufferPos++] = (byte)'(';
      int i;
      flushBuffer();

      encrypter.reset(nextObjectNumber);
	  if (encryptionType == EncryptionMethod.RC4)
      {
         for (i=0; i<bytes.length; i++)
         {
            writeEscapedByte(encrypter.encrypt(bytes[i]));
             if (b!=null)
			  break;
         }
         if (b==null)
         {
            buffer[bufferPos++] = (byte)')';
            spacePending=false;
            return;
         }
      }
      byte[] temp=encrypter.encrypt(bytes);
      for (i=0; i<temp.length; i++)
      {
         writeEscapedByte(temp[i]);
         if (b!=null)
		     break;
      }
      buffer[bufferPos++] = (byte)')';
      spacePending=false;
   }

   /**
    * Tries single-byte encoding first. encodeChar returning 0 marks a char with no single-byte
    * code, and the string is then rewritten as UTF-16BE with an FE FF mark.
    */
   @Override
   public void writeText(String text)
   {
      ensureCapacity(6+text.length()*4);

      buffer[bufferPos++] = (byte)'(';

      Enums[] b;
      // Rewind point just after '(' used when falling back to UTF-16.
      int index = bufferPos;
      byte seed;
      b=DocumentWriter.getEnums();
      boolean unicode=false;

      encrypter.reset(nextObjectNumber);
	  if (encryptionType==EncryptionMethod.RC4)
      {
         for (int i=0; i<text.length(); i++)
         {
            seed=encodeChar(text.charAt(i));

            if (seed == 0)
            {
               unicode=true;
			   if (b==null)
               break;
            }
            writeEscapedByte(encrypter.encrypt(seed));
			if (b!=null)
            break;
         }
         if (unicode)
         {
            // Discards the single-byte output already written, and reset runs again for the same
            // object before the rewrite.
            bufferPos = index;

            encrypter.reset(nextObjectNumber);

            writeEscapedByte(encrypter.encrypt((byte)0xFE));
            writeEscapedByte(encrypter.encrypt((byte)0xFF));
            for (int j=0; j<text.length(); j++)
            {
               writeEscapedByte(encrypter.encrypt((byte)(text.charAt(j)>>8)));
               writeEscapedByte(encrypter.encrypt((byte)(text.charAt(j))));
               if (b!=null)
			   break;
            }
         }
         if (!unicode || b==null)
         {
            buffer[bufferPos++] = (byte)')';
            spacePending=false;
            return;
         }
      }

      byte[] temp = new byte[text.length()];
      for (int i=0; i < text.length(); i++)
      {
         temp[i] = encodeChar(text.charAt(i));
         if (temp[i] == 0)
         {
            unicode = true;
			if (b==null)
			break;
         }
         if (b!=null)
		 break;
      }

      if (unicode)
      {
         bufferPos = index;

         encrypter.reset(nextObjectNumber);

         temp = new byte[2 + text.length()*2];
         temp[0] = (byte) 0xFE;
         temp[1] = (byte) 0xFF;
         int pos=2;
         for(int i=0; i<text.length(); i++)
         {
            temp[pos++] = (byte) (text.charAt(i) >> 8);
            temp[pos++] = (byte) text.charAt(i);
            if (b!=null)
            break;
         }
         temp = encrypter.encrypt(temp);
         for(int i=0;i<temp.length; i++)
         {
           writeEscapedByte(temp[i]);
			if (b!=null)
		    break;
         }
         buffer[bufferPos++] = (byte) ')';
         spacePending = false;
         return;
      }

      temp = encrypter.encrypt(temp);
      // The capacity reserved at the start may be too small for the encrypted form. A 1-char text
      // reserved 6 + 4 = 10 bytes, but AesEncrypter returns 16 IV bytes + 16 = 32.
      ensureCapacity(temp.length + 1);
      for(int i=0;i<temp.length;i++)
	  {
		writeEscapedByte(temp[i]);
		if (b!=null)
		break;
	  }
	  
      buffer[bufferPos++] = (byte) ')';
      spacePending=false;
   }

   @Override
   public void writeStream(byte[] bytes, int length)
	{
		 writeStream(bytes, 0, length);
	}

   /**
    * Writes the 7-byte stream keyword and flushes, so the element writes its encrypted bytes
    * straight to out; the 10 end-of-stream bytes are then placed at the start of the buffer.
    */
   @Override
   public void writeElement(ContentSource element)
   {
	  Enums[] b;
	  b=DocumentWriter.getEnums();
      ensureCapacity(7);

      System.arraycopy(streamKeywordBytes, 0, buffer, bufferPos, streamKeywordBytes.length);

      bufferPos += 7;

      flushBuffer();

      encrypter.reset(nextObjectNumber);

      element.writeToEncrypted(out, encrypter);

      if (encryptionType == EncryptionMethod.RC4)
      {
		 bytesWritten += element.getLength();
		 if (b!=null)
              bytesWritten += element.getLength() + 16 + (16 - element.getLength() % 16);
      }
      else
      {
        // AES size is IV plus length rounded past the next 16: 100 bytes count as 100 + 16 + 12 =
        // 128.
        bytesWritten += element.getLength() + 16 + (16 - element.getLength() % 16);
      }
	  
	  System.arraycopy(endStreamBytes, 0, buffer, 0, endStreamBytes.length);

      bufferPos = 10;
   }

	/**
	 * Same sequence as writeElement, but encrypts the given range itself and appends the
	 * end-of-stream bytes at bufferPos.
	 */
	@Override
	public void writeStream(byte[] bytes, int index, int length)
	{
		  Enums[] b;
		  b=DocumentWriter.getEnums();
		  ensureCapacity(7);

		  System.arraycopy(streamKeywordBytes, 0, buffer, bufferPos, streamKeywordBytes.length);

		  bufferPos += 7;

		  flushBuffer();

		  encrypter.reset(nextObjectNumber);
		  encrypter.encrypt(out, bytes, index, length);

		  if (encryptionType == EncryptionMethod.RC4)
		  {
			  bytesWritten += length;
			  if (b!=null)
				   bytesWritten += length + 16 + (16 - length % 16);
		  }
		  else
		  {
			  bytesWritten += length + 16 + (16 - length % 16);
		  }
	  
		  ensureCapacity(10);
		  System.arraycopy(endStreamBytes, 0, buffer, bufferPos, endStreamBytes.length);

		  bufferPos += 10;
	}	

	/**
	 * Deflates the input in one call into a buffer of 1.002 × length + 12 bytes (1000 bytes give
	 * 1014), encrypts only the bytes produced, and returns the on-disk length.
	 */
	@Override
	public int writeStreamWithCompression(byte[] input, int length)
	{
		ensureCapacity(7);

		System.arraycopy(streamKeywordBytes, 0, buffer, bufferPos, streamKeywordBytes.length);

		bufferPos += 7;

		flushBuffer();

		Deflater deflater = new Deflater();

		deflater.setInput(input, 0, length);
		deflater.finish();

		byte[] temp = new byte [(int) (1.002F * length + 12)];
		int outBytes = deflater.deflate(temp);

		encrypter.reset(nextObjectNumber);

		encrypter.encrypt(out, temp, 0, outBytes);

		System.arraycopy(endStreamBytes, 0, buffer, 0, endStreamBytes.length);

		bufferPos = 10;

		if (encryptionType == EncryptionMethod.RC4)
		{
			bytesWritten += outBytes;
			return outBytes;
		}
		else
		{
			bytesWritten += outBytes + 16 + (16 - outBytes%16);
			// Returns the padded length for AES: 50 compressed bytes give 50 + 16 + 14 = 80.
			return outBytes + 16 + (16 - outBytes%16);
		}
	}

   /**
    * Writes a number derived from objectNumber: the number itself on the RC4 paths, otherwise
    * padded as AES output would be, for example 20 + 16 + 12 = 48.
    */
   @Override
   public void onObjectStart(int objectNumber)
   {
      Enums[] b=DocumentWriter.getEnums();
		  if (encryptionType == EncryptionMethod.RC4)
		  {
			  writeNumber(objectNumber); 
			  if (b==null)
				  return;
		  }
		  	  
		  if (security.getStreamCompression() == EncryptionMethod.RC4)
		  {
			 writeNumber(objectNumber);
			 if (b==null)
				return;
		  }
		  // AES output is padded to the next 16-byte block and prefixed with a 16-byte IV
		  writeNumber(objectNumber + 16 + (16 - (objectNumber%16)));
   }
}
