/*
 * Writes a stream object in two parts. writeContent fills buffer2 with the bit-packed table from
 * XrefTable and XrefSubsection, followed by four numbers from the document writer's current xref
 * entry. It then builds the dictionary and the closing bytes in buffer, recording in mark where
 * the stream data belongs. writeTo emits buffer up to mark, then buffer2, then the rest of buffer.
 * writeContent must run before writeTo and getSize, since both use the buffers it fills.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class XrefStreamWriter extends PdfObjectWriter {
  private long offset = 0l;
  private long startOffset = 0l;
  private long endOffset = 0l;
  private int length;
  private int mark;
  private PdfDocument2 document;
  private PdfOutputBuffer buffer2;
  private int index;
  private static byte[] prefixBytes = new byte[]{};
  private static byte[] middleBytes = new byte[]{};
  private static byte[] suffixBytes = new byte[]{};
  private static final String errorPrefix = decode(76,decodeString(""));
  
  XrefStreamWriter(PdfDocument2 document, int objectId) {
    this.index = objectId;
    this.document = document;
    buffer2 = new PdfOutputBuffer(this);
  }
  
  void writeContent(long indexOffset) {
    XrefTable table = document.getDocumentWriter().getPageIndex2();
    // Order matters. update computes the table's statistics, and the XrefSubsection constructor
    // may then change the first entry's count and the table's min/max, all before table.write
    // encodes them.
    table.update(indexOffset);
    XrefSubsection subsection = new XrefSubsection(document, table);
    boolean lenient=IndirectObject.isLenient();
    table.write(buffer2, subsection);
    // startOffset and endOffset bracket the subsection data inside buffer2 and are written into
    // the dictionary after the total stream size.
    startOffset = buffer2.size();
    try {
      subsection.write(buffer2);

      endOffset = buffer2.size();
    
      buffer2.writeNumber(document.getDocumentWriter().getCurrentXrefEntry().getObjectNumber());
      buffer2.writeNumber(document.getDocumentWriter().getCurrentXrefEntry().getPosition());
      buffer2.writeNumber(1);
      buffer2.writeNumber(document.getDocumentWriter().getCurrentXrefEntry().getTotalSize());

      // A fixed 50 bytes plus the digit widths of the object number, the stream size and the two
      // bracketing offsets.
      length = 50;
      length += digitCount(index);
      length += digitCount(buffer2.size());
      length += digitCount(startOffset);
      length += digitCount(endOffset);
    
      buffer = new byte[length];
      writeIntToken(index);
      writeDictStart();
      writeName(prefixBytes);
      writeSpace();
      writeInt(buffer2.size());
      writeNameByte((byte)'S');
      writeSpace();
      writeLong(startOffset);
      writeNameByte((byte)'I');
      writeSpace();
      writeLong(endOffset);
      writeDictEnd();
      writeBytes(middleBytes);
      // the stream data is written at this position by writeTo
      mark = position;
      writeNewline();
      writeBytes(suffixBytes);
      writeTokenEnd();
      
      if(lenient){
        Enums.setRegistry(new Enums[1]);
      }
    }
    catch(GeneratorException ex) {
      throw rethrow(ex);
    }
  }
  
  /**
   * The dictionary bytes before mark, the stream body and the trailing bytes are written in that
   * order, giving one contiguous object.
   */
  void writeTo(OutputStream out){
    try {
      out.write(buffer, 0, mark);
      buffer2.writeTo(out);
      out.write(buffer, mark, position - mark);
    }
    catch(IOException ex) {
      throw new GeneratorException(errorPrefix + ex);
    }
  }
  
  long getOffset() {
    return offset;
  }
  
  void setOffset(long offsetValue) {
    offset = offsetValue;
  }
  
  PdfDocument2 getDocument() {
    return document;
  } 
  
  /**
   * Header and footer bytes plus stream data; PageTreeWriter writes this value as the stream's
   * size.
   */
  int getSize() {
    return length + buffer2.size();
  }

  private static GeneratorException rethrow(GeneratorException ex) {
    return ex;
  }

  // Decodes an obfuscated string constant.
  private static char[] decodeString(java.lang.String en) {char[] ca=en.toCharArray();if(ca.length == 1) {ca[0]=((char)(ca[0] ^ '<'));}return ca;}

  private static java.lang.String decode(int key,char[] ca){for(int i=0;i < ca.length;i++) {ca[i]=((char)(ca[i] ^ (key ^ (i % 7 != 0?(i % 7 != 1?(i % 7 != 2?(i % 7 != 3?(i % 7 != 4?(i % 7 != 5?60:104):9):28):21):117):15))));}return new java.lang.String(ca).intern();}
}
