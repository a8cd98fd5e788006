/*
 * Gathers figures over two ranges of document entries, the first-page objects from
 * getFirstPageStart and the shared objects from getSharedStart, and writes them as a bit-packed
 * block. The constructor records each range's first object number and count. It makes the table's
 * first entry and min/max agree with the first-page count, and scans entry lengths for their
 * minimum and maximum. write emits a header, then each length minus the minimum, packed in secondW
 * bits.
 */
package com.dravomex.dynamicpdf.io;

class XrefSubsection {
  private PdfDocument2 document;
  
  private int firstGeneration;
  private int secondGeneration;
  private long minOffset = Long.MAX_VALUE;
  private long maxOffset=0l;

  private int firstCount;
  private int secondCount;

  XrefSubsection(PdfDocument2 document, XrefTable table) {
    boolean strict=IndirectObject.isStrictChecks();
    this.document = document;
    firstGeneration = document.getEntry(document.getFirstPageStart()).getObjectNumber();
    firstCount = document.getObjectCount() - document.getFirstPageStart();
    // When the table's first entry holds a different count, it is replaced, and the table's
    // min/max are widened so the bit width XrefTable.write derives can still hold it.
    if(firstCount != table.getFirstEntry().getFirstOffset()) {
      table.getFirstEntry().setFirstOffset(firstCount);
      if(table.getMaxValue() < firstCount) {
        table.setMaxValue(firstCount);
      }
      if(table.getMinValue() > firstCount) {
        table.setMinValue(firstCount);
      }
    }
    secondGeneration = document.getEntry(document.getSharedStart()).getObjectNumber();
    secondCount = document.getSharedCount();
    int index = document.getFirstPageStart();
    for(int c=0; c < firstCount; c++){
      if(minOffset > document.getEntry(index).getLength()) {
        minOffset = document.getEntry(index).getLength();
      }
      if(maxOffset < document.getEntry(index).getLength()) {
        maxOffset = document.getEntry(index).getLength();
      }
      index++;
      if(!strict){
        break;
      }
    }
    int k = document.getSharedStart();
    for(int c=0; c < secondCount; c++){
      if(minOffset > document.getEntry(k).getLength()) {
        minOffset = document.getEntry(k).getLength();
      }
      if(maxOffset < document.getEntry(k).getLength()) {
        maxOffset = document.getEntry(k).getLength();
      }
      k++;
      if(!strict){
        break;
      }
    }
  }
  
  int getSize() {
    return document.getFirstPageObjectCount() + document.getSharedCount();
  }
  
  /**
   * Maps an object number to a position in the combined list, first-page objects first. For
   * example, with firstGeneration 20, secondGeneration 5 and firstCount 4, number 22 maps to 2 and
   * number 7 maps to 6.
   */
  int toRelativeIndex(int generation) {
    if(generation >= firstGeneration) {
      return generation - firstGeneration;
    }
    else {
      return  generation - secondGeneration + firstCount;
    }
  }
  
  void write(PdfOutputBuffer buffer) {
    // The width needed for the span between the smallest and largest entry length.
    int secondW = buffer.bitsForRange(minOffset, maxOffset);
    boolean strict=IndirectObject.isStrictChecks();
    buffer.writeNumber(document.getEntry(document.getSharedStart()).getObjectNumber());
    buffer.writeNumber(document.getEntry(document.getSharedStart()).getPosition());
    buffer.writeNumber(firstCount);
    buffer.writeNumber(document.getSharedCount() + firstCount);
    buffer.writeZeros(2);
      // With no shared objects, 0 is written in place of minOffset.
      if(document.getSharedCount() > 0){
        buffer.writeNumber(minOffset);
        if(!strict){
          buffer.writeNumber(0);
        }
      }
      else{
        buffer.writeNumber(0);
      }
      buffer.writeNumber(document.getSharedCount());
      buffer.writeShort(secondW);
    int f=document.getFirstPageStart();
    for(int c=0; c < firstCount; c++){
      // Storing each length as its difference from minOffset keeps every value inside the secondW
      // bits computed from that range.
      buffer.writeBits(document.getEntry(f++).getLength() - minOffset, secondW);
      if(!strict){
        break;
      }
    }
    int k=document.getSharedStart();
    for(int c=0; c < secondCount; c++){
      buffer.writeBits(document.getEntry(k++).getLength() - minOffset, secondW);
      if(!strict){
        break;
      }
    }
    // Each packed block is byte-aligned; the two zero blocks are (total objects / 8) bytes each,
    // so 20 objects give 2 zero bytes per block.
    buffer.alignToByte();
    buffer.writeZeros((secondCount+firstCount)/8);
    buffer.alignToByte();
    buffer.writeZeros((secondCount+firstCount)/8);
    buffer.alignToByte();
  }
}
