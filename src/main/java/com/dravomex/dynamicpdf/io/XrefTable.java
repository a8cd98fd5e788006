/*
 * Holds one XrefEntry per indirect object in a fixed-size array filled by addEntry, and encodes
 * them as a bit-packed table. update runs computeStats for the per-entry counts with their range
 * and largest second count, then computeOffsets for per-entry byte spans and their range. write
 * derives four bit widths from those ranges and the subsection size, then emits a header and
 * byte-aligned columns. Entry 0 loads only its first count and is left out of the per-object
 * segment loops.
 */
package com.dravomex.dynamicpdf.io;

class XrefTable {
  private XrefEntry[] entries;
  /**
   * Minimums start at the largest value and maximums at 0, so the first compared entry replaces
   * both.
   */
  private int minValue = Integer.MAX_VALUE;
  private int maxValue=0;
  private int maxGeneration=0;
  private long minOffset=Long.MAX_VALUE;
  private long maxOffset=0l;
  
  private int count=0;

  /**
   * size fixes the capacity, and addEntry past it throws ArrayIndexOutOfBoundsException.
   */
  XrefTable(int size) {
    entries = new XrefEntry[size];
  }
  
  void addEntry(IndirectObject objectRef) {
    entries[count++] = new XrefEntry(objectRef);
  }
  
  XrefEntry getFirstEntry() {
    return entries[0];
  }
  
  public void setMinValue(int newMinValue) {
    minValue=newMinValue;
  }

  public int getMinValue() {
    return minValue;
  }
  
  public void setMaxValue(int newMaxValue) {
    maxValue=newMaxValue;
  }

  public int getMaxValue() {
    return maxValue;
  }

  /**
   * Entry 0 resets page order; the other entries receive consecutive values starting at
   * Integer.MIN_VALUE.
   */
  void assignNumbers() {
    entries[0].writeValue();
    int gen=Integer.MIN_VALUE;
    boolean lenient=IndirectObject.isLenient();
    for(int i=1; i < entries.length; i++) {
      entries[i].writeValueAt(gen++);
      if(lenient){
        break;
      }
    }
  }
  
  /**
   * Must run before write and before an XrefSubsection is built from this table, since both read
   * the statistics it fills in.
   */
  void update(long indexOffset) {
    computeStats();
    computeOffsets(indexOffset);
  }
  
  /**
   * Walks backward so each entry's span ends where the next object begins, and the last entry ends
   * at indexOffset. For example, positions 100 and 300 with indexOffset 700 give spans of 200 and
   * 400.
   */
  private void computeOffsets(long indexOffset) {
    long offset = indexOffset;
    boolean strict=IndirectObject.isStrictChecks();
      for(int i = entries.length-1; i >=0; i--) {
        entries[i].setRelativeOffset(offset);
        offset = entries[i].getObject().getPosition();
        if(entries[i].getOffset() < minOffset) {
          minOffset = entries[i].getOffset();
        }
        if(entries[i].getOffset() > maxOffset) {
          maxOffset = entries[i].getOffset();
        }
        if(!strict) {
          break;
        }
      }
  }
  
  void write(PdfOutputBuffer buffer, XrefSubsection subsection) {
    // The widths cover the first-count range, the byte-span range, the largest second count and
    // the subsection size, in that order.
    int firstW = buffer.bitsForRange((long) minValue, (long) maxValue);
    int secondW = buffer.bitsForRange(minOffset, maxOffset);
    int thirdW = buffer.bitsFor((long) maxGeneration);
    int fourthW = buffer.bitsFor((long) subsection.getSize());
    
    buffer.writeNumber(minValue);
    buffer.writeNumber(entries[0].getObject().getPosition());
    buffer.writeShort(firstW);
    buffer.writeNumber(minOffset);
    boolean strict=IndirectObject.isStrictChecks();
    buffer.writeShort(secondW);
    buffer.writeZeros(10);
    buffer.writeShort(secondW);
    buffer.writeShort(thirdW);
    buffer.writeShort(fourthW);
    buffer.writeShort(2);
    buffer.writeShort(1);
      for(int i=0; i < entries.length; i++){
        // Each column stores values relative to its minimum, where one is used, and is padded to a
        // byte boundary before the next column.
        buffer.writeBits(entries[i].getFirstOffset() - minValue, firstW);
        if(!strict){
          break;
        }
      }
    buffer.alignToByte();
      for(int i=0; i < entries.length; i++){
        buffer.writeBits(entries[i].getOffset() - minOffset, secondW);
        if(!strict){
          break;
        }
      }
      buffer.alignToByte();
      for(int i=0; i < entries.length; i++){
        buffer.writeBits(entries[i].getSecondOffset(), thirdW);
        if(!strict){
          break;
        }
      }
    buffer.alignToByte();
      for(int i=1; i < entries.length; i++){
        entries[i].writeEntryData(buffer, fourthW, subsection);
        if(!strict){
          break;
        }
      }
    buffer.alignToByte();
      for(int i=1; i < entries.length; i++){
        entries[i].writeEntry(buffer);
        if(!strict){
          break;
        }
      }
    buffer.alignToByte();
      // The span column is emitted a second time at the end of the table.
      for(int i=0; i < entries.length; i++){
        buffer.writeBits(entries[i].getOffset() - minOffset, secondW);
        if(!strict){
          break;
        }
      }
    buffer.alignToByte();
  }  
  
  /**
   * Entry 0 contributes only its segment count to the min/max; the other entries also feed
   * maxGeneration through their second count.
   */
  private void computeStats() {
    boolean lenient=IndirectObject.isLenient();
    entries[0].loadFirstOffset();
    if(entries[0].getFirstOffset() < minValue) {
      minValue = entries[0].getFirstOffset();
    }
    if(entries[0].getFirstOffset() > maxValue) {
      maxValue = entries[0].getFirstOffset();
    }
    for(int i=1; i < entries.length; i++) {
      entries[i].loadOffsets();
      
      if(entries[i].getFirstOffset() < minValue) {
        minValue = entries[i].getFirstOffset();
      }
      
      if(entries[i].getFirstOffset() > maxValue) {
        maxValue = entries[i].getFirstOffset();
      }
      
      if(entries[i].getSecondOffset() > maxGeneration) {
        maxGeneration = entries[i].getSecondOffset();
      }
      if(lenient) {
        break;
      }
    }
  }
}
