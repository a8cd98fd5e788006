/*
 * Pairs one indirect object with cached figures for the packed table. firstOffset and secondOffset
 * are loaded from the object's child and segment counts, and offset holds a byte distance computed
 * from positions. Page-order and segment writing are handed to the object's segment list.
 */
package com.dravomex.dynamicpdf.io;

class XrefEntry {
  private IndirectObject object;
  private int firstOffset=0;
  private int secondOffset=0;
  private long offset=0l;

  XrefEntry(IndirectObject objectRef) {
    object = objectRef;
  }
  
  void writeValue() {
    object.getSegments().resetPageOrder();
  }

  void writeValueAt(int gen) {
    object.getSegments().propagateOrder(gen);
  }
  
  IndirectObject getObject() {
    return object;
  }

  long getOffset() {
    return offset;
  }
  
  void setOffset(long offsetValue) {
    offset = offsetValue;
  } 
  
  public int getFirstOffset() {
    return firstOffset;
  }
  
  public void setFirstOffset(int newFirstOffset) {
    firstOffset=newFirstOffset;
  }

  public int getSecondOffset() {
    return secondOffset;
  }
  
  /**
   * Used for every entry except the first; XrefTable.computeStats calls loadFirstOffset for entry
   * 0 instead, so it has no second count.
   */
  void loadOffsets() {
    firstOffset = object.countChildren();
    secondOffset = object.getSegments().countEntries();
  }
  
  void loadFirstOffset() {
    firstOffset = object.countSegments();
  }
  
  /**
   * XrefTable passes the next object's position, so this becomes the object's byte span. For
   * example, an object at 1000 whose successor starts at 1450 gets 450.
   */
  void setRelativeOffset(long newOffset) {
    offset = newOffset - object.getPosition();
  }
  
  void writeEntryData(PdfOutputBuffer buffer, int secondW, XrefSubsection subsection) {
    object.getSegments().writeTo(buffer, secondW, subsection);
  }

  void writeEntry(PdfOutputBuffer buffer) {
    object.getSegments().writeEnd(buffer);
  }
}
