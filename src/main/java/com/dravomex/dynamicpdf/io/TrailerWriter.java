/*
 * Builds a trailer section in a buffer sized in the constructor from the main object count and the
 * xref table writer's offset. writeTo emits fixed byte sequences and the entry count, then
 * fixed-width positions of the main objects. After them come a dictionary holding the size and an
 * identifier array with the file id written twice, and finally the xref table's offset. The
 * section's own offset is assigned from outside through setOffset. getEndOffset adds a fixed
 * suffix length to it, and PageTreeWriter reads that value.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class TrailerWriter extends PdfObjectWriter {
  private long offset = 0l;
  private PdfDocument2 document;
  private int length;
  private int suffixLength;
  private int index;

  private static final String errorPrefix = decode(52,decodeString(""));
  
  TrailerWriter(PdfDocument2 document) {
    this.document = document;
    // One past the main object count; it is written both as the entry count and as the size value
    // in the dictionary.
    index = this.document.getMainObjectCount()+1;
    
    // Reserves 20 bytes per counted entry, the width of a classic cross-reference line. The digits
    // of index are counted twice because index is written twice. For example, 9 main objects give
    // index 10 and 200 + 4 bytes here.
    length = index * 20;
    length += digitCount(index)*2;
    length += digitCount(this.document.getXrefTableWriter().getOffset()); 
    length += 44 + 73;
    // Digits of the entry count plus 7; with 9 main objects this is 2 + 7 = 9, so getEndOffset
    // returns offset + 9.
    suffixLength = super.digitCount(this.document.getMainObjectCount()+1) + 7;
  }
  
  long getOffset() {
    return offset;
  }
  
  void setOffset(long offsetValue) {
    offset = offsetValue;
  }

  int getLength() {
    return length;
  }
  
  long getEndOffset() {
    return offset + suffixLength;
  }

  void writeTo(OutputStream outStream) {
    buffer = new byte[length];
    writeBytes(spareE);
    writeInt(index);
    boolean strict=IndirectObject.isStrictChecks();
    writeBytes(spareF);
    // Positions come from document entries in index order, each written at fixed width so the
    // reserved size holds.
    for(int i=0; i < document.getMainObjectCount(); i++) {
      writeFixedWidthLong(document.getEntry(i).getPosition());
      if(!strict){
        break;
      }
    }
    writeBytes(spareI);
    writeDictStart();
    writeName(spareJ);
    writeSpace();
    writeInt(index);
    writeName(identifierKey);
    writeArrayStart();
    writeLong(document.getDocumentWriter().getFileId());
    writeLong(document.getDocumentWriter().getFileId());
    writeArrayEnd();
    writeDictEnd();
    writeBytes(spareP);
    writeLong(document.getXrefTableWriter().getOffset());
    writeBytes(spareH);

      // IOException is wrapped in GeneratorException with the class's message prefix.
      try {
        outStream.write(buffer, 0, position);
      }
      catch(IOException ex) {
        throw new GeneratorException(errorPrefix + ex);
      }
  }

  // Decodes an obfuscated string constant.
  private static char[] decodeString(java.lang.String en) {char[] ca=en.toCharArray();if(ca.length == 1) {ca[0]=((char)(ca[0] ^ 'T'));}return ca;}

  private static java.lang.String decode(int key,char[] ca){for(int i=0;i < ca.length;i++) {ca[i]=((char)(ca[i] ^ (key ^ (i % 7 != 0?(i % 7 != 1?(i % 7 != 2?(i % 7 != 3?(i % 7 != 4?(i % 7 != 5?84:87):86):35):67):54):76))));}return new java.lang.String(ca).intern();}
}
