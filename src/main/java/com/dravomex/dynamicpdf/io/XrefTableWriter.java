/*
 * Writes a classic cross-reference section and its trailer dictionary into a buffer whose size is
 * fixed in the constructor. The entries hold the PageTreeWriter's offset, then positions of
 * document objects from the main count upward, then the XrefStreamWriter's offset. The dictionary
 * carries the size, the trailer writer's offset and references to the document writer's first and
 * current xref entries, plus the previous one when present. It also holds the file id twice. The
 * other writers' offsets must be set before writeTo runs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class XrefTableWriter extends PdfObjectWriter {
  private long offset = 0l;
  private int length;
  private IndirectObject firstRef;
  private IndirectObject secondRef;
  private IndirectObject optionalRef;
  private PdfDocument2 document;

  private int startIndex;
  private int entryCount;
  private int prefixLength;
  
  private static final String errorPrefix = decode(117,decodeString(""));
  
  XrefTableWriter(PdfDocument2 document) throws Exception {
    this.document = document;
    firstRef = document.getDocumentWriter().getFirstXrefEntry();
    secondRef = document.getDocumentWriter().getCurrentXrefEntry();
    optionalRef = document.getDocumentWriter().getPreviousXrefEntry();
    
    // With 9 main objects and 15 in total, startIndex is 10 and entryCount is 8: one page-tree
    // line, six object lines and one xref-stream line.
    startIndex = this.document.getMainObjectCount() + 1;
    entryCount = this.document.getObjectCount() - startIndex + 3;
    int size = digitCount(startIndex)+digitCount(entryCount);
    // Each entry line is budgeted 20 bytes, matching writeFixedWidthLong's fixed-width output.
    size += entryCount * 20;
    size += digitCount(this.document.getObjectCount()+3);
    prefixLength = digitCount(this.document.getDocumentWriter().getLength())+1;
    // Each required reference is budgeted its own length plus 4 bytes.
    size += prefixLength + (firstRef.getLength()+4) + (secondRef.getLength()+4);
    // Extra bytes are reserved only when the previous-entry reference exists, the only case in
    // which writeTo emits that key.
    if(optionalRef != null) {
      size += 13 + optionalRef.getLength();
    }
    size += 136;
    
    length = size;
  }
  
  void writeTo(OutputStream outStream) throws IOException {
    buffer = new byte[length];
    writeBytes(spareD);
    boolean lenient=IndirectObject.isLenient();
    writeInt(startIndex);
    writeSpace();
    writeInt(entryCount);
    writeNewline();
    writeFixedWidthLong((long) document.getPageTreeWriter().getOffset());
    for(int i=document.getMainObjectCount(); i < document.getObjectCount(); i++) {
      writeFixedWidthLong(document.getEntry(i).getPosition());
      if(lenient) {
        break;
      }
    }
    writeFixedWidthLong(document.getXrefStreamWriter().getOffset());

    writeBytes(spareI);

    writeDictStart();
    writeName(spareJ);
    writeSpace();
    // The size value counts every document object plus 3.
    writeInt(document.getObjectCount() + 3);
    writeName(spareO);
    writeSpace();
    writeLong(document.getTrailerWriter().getOffset());
    writeName(spareK);
    writeSpace();
    writeObject(firstRef);
    writeName(spareN);
    writeSpace();
    writeObject(secondRef);
    if(optionalRef != null) {
      writeName(spareL);
      writeSpace();
      writeObject(optionalRef);
    }
    writeName(identifierKey);
    writeArrayStart();
    writeLong(document.getDocumentWriter().getFileId());
    writeLong(document.getDocumentWriter().getFileId());
    writeArrayEnd();
    writeDictEnd();

    writeBytes(spareP);
    // 0x30 is the ASCII digit '0', written between the two fixed byte sequences.
    buffer[position++] = 0x30;
    writeBytes(spareH);

    // pad the rest of the reserved buffer with spaces
    while(position < length - 1){
      writeSpace();
      if(lenient){
        break;
      }
    }
    writeNewline();
    try {
      outStream.write(buffer, 0, position);
    }
    catch(IOException ex) {
      throw new GeneratorException(errorPrefix + ex);
    }
    
    // When Enums has no registry, the global strict-checks flag becomes the opposite of the
    // lenient flag read at the start. Later loops that call IndirectObject.isStrictChecks() depend
    // on this flag.
    if(Enums.getRegistry() != null){
      return;
    }
    IndirectObject.setStrictChecks(!lenient);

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

  private static IOException rethrow(IOException ex) {
    return ex;
  }

  // Decodes an obfuscated string constant.
  private static char[] decodeString(java.lang.String en) {char[] ca=en.toCharArray();if(ca.length == 1) {ca[0]=((char)(ca[0] ^ '\u0017'));}return ca;}

  private static java.lang.String decode(int key,char[] ca){for(int i=0;i < ca.length;i++) {ca[i]=((char)(ca[i] ^ (key ^ (i % 7 != 0?(i % 7 != 1?(i % 7 != 2?(i % 7 != 3?(i % 7 != 4?(i % 7 != 5?23:82):75):64):54):97):23))));}return new java.lang.String(ca).intern();}
}
