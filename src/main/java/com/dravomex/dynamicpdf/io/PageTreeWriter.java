/*
 * Writes one dictionary object into a byte buffer whose size is fixed in the constructor, before
 * any of the offsets it will hold are known, so other writers can plan around its length. The
 * constructor sizes the buffer from the digit widths of the object number, the page count and the
 * document writer's length, plus the first page-index entry's reference. writeTo then fills in the
 * file length, that reference, the first page end, the page count, the trailer writer's end
 * offset, and the xref stream writer's offset and size. It pads with spaces and emits the bytes.
 * Every writer it reads from must already have its offsets set when writeTo runs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class PageTreeWriter extends PdfObjectWriter {
  private int index;
  
  private PdfDocument2 document;
  private int length;
  private IndirectObject firstRef;
  private int pageCount;
  private int headerLength;

  private static final String errorPrefix = decode(93,decodeString(""));
  
  PageTreeWriter(PdfDocument2 document, int objectId) {
    this.document = document;
    firstRef = document.getDocumentWriter().getPageIndex2().getFirstEntry().getObject();
    this.index = objectId;
    pageCount = document.getDocumentWriter().getDocument().getPages().size();
    // One more than the digit count of the document writer's length; it is budgeted once for each
    // of the five writeLong calls in writeTo. For example, a length of 12345 gives 5 digits, so
    // headerLength is 6 and those values get 30 bytes.
    headerLength = digitCount(document.getDocumentWriter().getLength()) + 1;

    length = headerLength*5+firstRef.getLength();
    length += digitCount(objectId);
    length += digitCount(pageCount);
    // The constant covers the fixed keys, spaces and delimiters emitted by writeTo, so adding or
    // removing a token there means changing this number.
    length += 53;
  }
  
  void writeTo(OutputStream outStream) {
    buffer = new byte[length];
    writeIntToken(index);
    writeSpace();
    writeDictStart();
    writeName(spareQ);
    boolean lenient=IndirectObject.isLenient();
    writeSpace();
    // 0x31 is the ASCII digit '1', written straight into the buffer after the first name key.
    buffer[position++] = 0x31;
    writeNameByte((byte)'L');
    writeSpace();
    writeLong(document.getFileLength());
    writeNameByte((byte)'O');
    writeSpace();
    // The reference bytes are copied directly, and position moves by the same length that the
    // constructor added to the buffer size.
    firstRef.copyInto(buffer, position);
    position += firstRef.getLength();
    writeNameByte((byte)'E');
    writeSpace();
    writeLong(document.getFirstPageEnd());
    writeNameByte((byte)'N');
    writeSpace();
    writeInt(pageCount);
    writeNameByte((byte)'T');
    writeSpace();
    writeLong(document.getTrailerWriter().getEndOffset());
    writeNameByte((byte)'H');
    writeSpace();
    writeArrayStart();
    writeSpace();
    writeLong(document.getXrefStreamWriter().getOffset());
    writeSpace();
    writeLong((long) document.getXrefStreamWriter().getSize());
    writeArrayEnd();
    writeDictEnd();
    writeTokenEnd();
    // pad the rest of the reserved buffer with spaces
    while(position < length - 1){
      writeSpace();
      if(lenient){
        break;
      }
    }
    writeNewline();

    try {
      // Only the bytes up to position are sent; an IOException is rethrown as the unchecked
      // GeneratorException.
      outStream.write(buffer, 0, position);
    }
    catch(IOException ex) {
      throw new GeneratorException(errorPrefix + ex);
    }
  }
  
  // this object is always written at offset 15
  int getOffset(){
    return 15;
  }
  
  int getLength() {
    return length;
  }

  // Decodes an obfuscated string constant.
  private static char[] decodeString(java.lang.String en) {char[] ca=en.toCharArray();if(ca.length == 1) {ca[0]=((char)(ca[0] ^ '%'));}return ca;}

  private static java.lang.String decode(int key,char[] ca){for(int i=0;i < ca.length;i++) {ca[i]=((char)(ca[i] ^ (key ^ (i % 7 != 0?(i % 7 != 1?(i % 7 != 2?(i % 7 != 3?(i % 7 != 4?(i % 7 != 5?37:69):95):70):73):99):114))));}return new java.lang.String(ca).intern();}
}
