/*
 * Tracks floated HTML elements and answers layout queries against them. addElement records each
 * element, reusing placeholder slots, and files those with clear value 0 or 1 into leftFloats or
 * rightFloats. Each of those lists is kept in ascending order of bottom (y plus height). The
 * queries scan the lists at a given y and return left edges, usable widths through a FloatHolder,
 * clearances, and the next y where floats begin or end. leftEdgeAt and getLeftEdgeAndClearance
 * advance leftStart and rightStart past floats that have already ended and never move them back;
 * several queries start their scans there, so a later query at a smaller y misses the floats
 * skipped earlier.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.FloatHolder;
import java.util.ArrayList;

public class FloatTracker {
  /**
   * Every added element in insertion order, except that a replacing element takes over the oldest
   * pending placeholder slot instead of being appended.
   */
  private ArrayList elements = new ArrayList();
  /**
   * Number of leading leftFloats entries already passed; scans that start here skip floats whose
   * bottom was at or before an earlier processed y.
   */
  private int leftStart;
  private float offset;
  /**
   * Same role as leftStart, for rightFloats.
   */
  private int rightStart;
  /**
   * Floats with clear value 0, sorted by ascending bottom, so the last entry has the largest
   * bottom and the floats already passed form a prefix.
   */
  private ArrayList leftFloats = new ArrayList();
  private ArrayList rightFloats = new ArrayList();
  /**
   * Indices into elements of placeholders not yet replaced, oldest first.
   */
  private ArrayList pendingIndices = new ArrayList();
  private int lastIndex;
  private boolean dirty = false;

  boolean getDirty() {
    return this.dirty;
  }

  void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  ArrayList getElements() {
    return this.elements;
  }

  ArrayList getRightFloats() {
    return this.rightFloats;
  }

  /**
   * Returns 0 unless clearY is less than the element's bottom; otherwise returns the element's
   * height, plus its y when applyAdjustment is set, plus 0.0001. Example: y 10, height 20 and
   * clearY 15 give 30.0001 with the adjustment and 20.0001 without it; clearY 30 gives 0 because
   * the test is strict.
   */
  private float computeEdge(HtmlElement element, float clearY, boolean applyAdjustment) {
    float minEdge = 0.0F;

    if (clearY < element.getY() + element.getHeight()) {
      float candidateEdge = element.getHeight();

      if (applyAdjustment) {
        candidateEdge += element.getY();
      }

      minEdge = candidateEdge + 0.0001F;
    }

    return minEdge;

  }

  // Moves the last entry towards the front while its bottom is above the previous entry's bottom.
  private void sortByBottom(ArrayList entryList) {
    // This is one insertion-sort step, so the list must already be sorted apart from its new last
    // entry. That entry stops at the first neighbour whose bottom is not greater, so equal bottoms
    // keep the earlier-added float first.
    int bubbleIndex = entryList.size() - 1;

    // Lists of zero or one entry are already sorted; the guard also keeps bubbleIndex - 1 from
    // going negative.
    if (entryList.size() > 1) {
      do {
        boolean swapNeeded = ((FloatEntry) entryList.get(bubbleIndex - 1)).getElement().getY() + ((FloatEntry)entryList.get(bubbleIndex - 1)).getElement().getHeight() > 
        ((FloatEntry)entryList.get(bubbleIndex)).getElement().getY() + ((FloatEntry)entryList.get(bubbleIndex)).getElement().getHeight();

        if (swapNeeded) {
          FloatEntry temp = (FloatEntry) entryList.get(bubbleIndex);
          entryList.set(bubbleIndex, entryList.get(bubbleIndex - 1));
          entryList.set(bubbleIndex - 1, temp);
        }
        else {
          return;
        }

        bubbleIndex--;
      }
      while (bubbleIndex != 0);
    }
  }

  /**
   * Stores the element in elements first, then files it by clear value: 0 adds it to leftFloats, 1
   * adds it to rightFloats, and any other value adds it to neither. Each list gets its own
   * FloatEntry wrapping the same element object, and the list is re-sorted at once to keep the
   * ascending-bottom order the scans rely on.
   */
  void addElement(HtmlElement element) {
    if (element.isPlaceholder()) {
      // Remember the slot so that a later replacing element can take it.
      this.lastIndex = this.elements.size();
      this.pendingIndices.add(Integer.valueOf(this.lastIndex));
      this.elements.add(new FloatEntry(element));
    }
    else if (element.replacesPlaceholder()) {
      // The placeholder entry is removed and the new entry is inserted at the same index, so no
      // other entry's index shifts. Without any pending slot the element is simply appended.
      if (this.pendingIndices.size() > 0) {
        int insertIndex = ((Integer)this.pendingIndices.get(0)).intValue();
        this.pendingIndices.remove(0);
        this.elements.remove(insertIndex);
        this.elements.add(insertIndex, new FloatEntry(element));
      }
      else {
        this.elements.add(new FloatEntry(element));
      }
    }
    else {
      this.elements.add(new FloatEntry(element));
    }

    switch (element.getBorders().getClear().getValue()) {
      case 0:
        this.leftFloats.add(new FloatEntry(element));
        sortByBottom(this.leftFloats);
        break;
      case 1:
        this.rightFloats.add(new FloatEntry(element));
        sortByBottom(this.rightFloats);
    }
  }

  /**
   * Returns the furthest right edge of a left float spanning currentY, with both ends inclusive,
   * or 0 if there is none. Into widthHolder it writes the room between that edge and the nearest
   * spanning right float's x, or editorWidth. Example: editorWidth 500, a left float at x 0 with
   * width 100 and a right float at x 400 give 100 and width 300.
   */
  float leftEdgeAt(float currentY, FloatHolder widthHolder, float editorWidth) {
    float leftBoundary = 0.0F;
    float rightBoundary = editorWidth;
    float availableWidth = 0.0F;

    for (int i = this.leftStart; i < this.leftFloats.size(); i++) {
      if ((((FloatEntry)this.leftFloats.get(i)).getElement().getY() <= currentY) && 
        (((FloatEntry)this.leftFloats.get(i)).getElement().getY() + ((FloatEntry)this.leftFloats.get(i)).getElement().getHeight() >= currentY) && 
        (leftBoundary < ((FloatEntry)this.leftFloats.get(i)).getElement().getX() + ((FloatEntry)this.leftFloats.get(i)).getElement().getWidth())) {
        leftBoundary = ((FloatEntry)this.leftFloats.get(i)).getElement().getX() + ((FloatEntry)this.leftFloats.get(i)).getElement().getWidth();
      }

      // Floats ending at or before currentY are counted into leftStart so that later scans skip
      // them; because the list is sorted by bottom, these are the leading entries of the range. A
      // float whose bottom equals currentY still sets the boundary on this call.
      if (((FloatEntry)this.leftFloats.get(i)).getElement().getY() + 
        ((FloatEntry)this.leftFloats.get(i)).getElement().getHeight() <= currentY) {
        this.leftStart += 1;
      }
    }

    // For right floats the smallest spanning x becomes the boundary, and passed right floats
    // advance rightStart in the same way.
    for (int i = this.rightStart; i < this.rightFloats.size(); i++) {
      if ((((FloatEntry)this.rightFloats.get(i)).getElement().getY() <= currentY) && 
        (((FloatEntry)this.rightFloats.get(i)).getElement().getY() + ((FloatEntry)this.rightFloats.get(i)).getElement().getHeight() >= currentY) && 
        (rightBoundary > ((FloatEntry)this.rightFloats.get(i)).getElement().getX())) {
        rightBoundary = ((FloatEntry)this.rightFloats.get(i)).getElement().getX();
      }

      if (((FloatEntry)this.rightFloats.get(i)).getElement().getY() + 
        ((FloatEntry)this.rightFloats.get(i)).getElement().getHeight() <= currentY) {
        this.rightStart += 1;
      }
    }

    // A right float shortens the width by its distance from editorWidth; with none, the width runs
    // all the way to editorWidth.
    if (rightBoundary != editorWidth) {
      availableWidth = editorWidth - rightBoundary;
    }
    widthHolder.value = editorWidth - leftBoundary - availableWidth;

    return leftBoundary;
  }

  /**
   * Scans every left float and ignores leftStart; unlike leftEdgeAt, a float ending exactly at
   * currentY does not count. The chosen float's right margin is subtracted when its nesting level
   * is 1 or more, and later floats are compared with that reduced value. Example: a float reaching
   * 120 with margin 10 yields 110, which a later float reaching 115 then replaces.
   */
  float leftFloatRightEdge(float currentY) {
    float rightEdge = 0.0F;
    int count = 0;

    while (count < this.leftFloats.size()) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((element.getY() <= currentY) && 
        (element.getY() + element.getHeight() > currentY) && 
        (rightEdge < element.getX() + element.getWidth())) {
        rightEdge = element.getX() + element.getWidth();
        if (element.getNestingLevel() >= 1)
        {
          rightEdge -= element.getRightMargin();
        }
      }
      count++;
    }

    return rightEdge;
  }

  /**
   * Returns how far the nearest right float spanning currentY cuts into the element's right bound,
   * less 0.0001, or 0 when no float does. It scans all right floats and ignores rightStart.
   * Example: a right bound of 500 and a float at x 420 give 79.9999.
   */
  float clearanceFor(float currentY, HtmlElement element)
  {
    float rightBound = element.getRightBound();
    float clearedY = rightBound;
    float adjustment = 0.0F;
    float y = currentY;

    for (int count = 0; count < this.rightFloats.size(); count++) {
      HtmlElement candidate = ((FloatEntry)this.rightFloats.get(count)).getElement();
      // Multiplying by 1000 and dividing by 1000 gives back the value, so Math.round rounds to a
      // whole number and then 0.5 is subtracted; 12.4 becomes 11.5. The top and y are both treated
      // this way, but the bottom test compares the raw bottom with the rounded y.
      float topRounded = Math.round(candidate.getY() * 1000.0F / 1000.0F) - 0.5F;
      float yRounded = Math.round(y * 1000.0F / 1000.0F) - 0.5F;

      if ((topRounded <= yRounded) && 
        (candidate.getY() + candidate.getHeight() > 
        yRounded) && 
        (clearedY > candidate.getX())) {
        clearedY = candidate.getX();
      }

    }

    if (clearedY != rightBound) {
      adjustment = rightBound - clearedY - 0.0001F;
    }

    return adjustment;
  }

  /**
   * Works like clearanceFor but measures against referenceX. It scans only from rightStart, rounds
   * only the float's top and counts a float whose bottom equals currentY. Example: referenceX 300
   * and a spanning float at x 250 give 49.9999; with no such float the result is 0.
   */
  float rightClearance(float currentY, float referenceX) {
    float adjustment = 0.0F;
    float y = currentY;
    float bestX = referenceX;

    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      HtmlElement candidate = ((FloatEntry)this.rightFloats.get(count)).getElement();
      float topRounded = 
        Math.round(candidate.getY() * 1000.0F / 1000.0F) - 
        0.5F;

      if ((topRounded <= y) && 
        (candidate.getY() + candidate.getHeight() >= y) && 
        (bestX > candidate.getX())) {
        bestX = candidate.getX();
      }

    }

    if (bestX != referenceX) {
      adjustment = referenceX - bestX - 0.0001F;
    }

    return adjustment;
  }

  /**
   * Returns the largest x among right floats from rightStart that span currentY and start no
   * further than upperBound, which caps x here rather than y; the result is 0 when none qualifies.
   * Example: spanning floats at x 300 and 450 with upperBound 400 give 300.
   */
  float maxLeftEdgeBetween(float currentY, float upperBound)
  {
    float furthestX = 0.0F;
    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      HtmlElement candidate = ((FloatEntry)this.rightFloats.get(count)).getElement();
      float topRounded = 
        Math.round(candidate.getY() * 1000.0F / 
        1000.0F) - 0.5F;

      if ((topRounded <= currentY) && 
        (candidate
        .getY() + candidate.getHeight() >= 
        currentY) && (candidate.getX() > furthestX) && 
        (candidate.getX() <= upperBound)) {
        furthestX = candidate.getX();
      }
    }

    return furthestX;
  }

  /**
   * Returns the furthest right edge among all left floats spanning currentY, ignoring leftStart,
   * or 0. The top test allows 0.001 of slack, so a float that starts just after currentY still
   * counts, while a float ending exactly at currentY does not.
   */
  float maxRightEdgeAt(float currentY)
  {
    float furthestRight = 0.0F;
    for (int count = 0; count < this.leftFloats.size(); count++) {
      HtmlElement candidate = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((candidate.getY() <= currentY + 0.001F) && 
        (candidate.getY() + candidate.getHeight() > currentY) && 
        (furthestRight < candidate.getX() + candidate.getWidth())) {
        furthestRight = candidate.getX() + candidate.getWidth();
      }
    }

    return furthestRight;
  }

  /**
   * Computes the same left edge and width as leftEdgeAt but leaves leftStart and rightStart
   * unchanged, so calling it has no effect on later scans.
   */
  float getLeftFloatEdge(float currentY, FloatHolder widthHolder, float pageWidth)
  {
    float leftEdge = 0.0F;
    float rightEdge = pageWidth;
    float leftReduction = 0.0F;

    for (int count = this.leftStart; count < this.leftFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((element.getY() <= currentY) && 
        (element.getY() + element.getHeight() >= currentY) && 
        (leftEdge < element.getX() + element.getWidth())) {
        leftEdge = element.getX() + element.getWidth();
      }

    }

    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if ((element.getY() <= currentY) && 
        (element.getY() + element.getHeight() >= currentY) && 
        (rightEdge > element.getX())) {
        rightEdge = element.getX();
      }

    }

    if (rightEdge != pageWidth) {
      leftReduction = pageWidth - rightEdge;
    }
    widthHolder.value = pageWidth - leftEdge - leftReduction;

    return leftEdge;
  }

  /**
   * Returns a bottom y: the largest bottom among floats from the start indices whose top lies
   * strictly after paraTop and before paraTop + paraHeight (right floats may also start exactly at
   * the end). Each such float must also satisfy x <= clipRight < x + width. Example: paraTop 100,
   * paraHeight 50 and a left float at y 120 with height 40 that straddles clipRight give 160.
   */
  float findFloatRightEdge(float paraTop, float paraHeight, float clipRight)
  {
    float floatRight = 0.0F;

    for (int count = this.leftStart; count < this.leftFloats.size(); count++) {
      float floatTop = ((FloatEntry)this.leftFloats.get(count)).getElement().getY();

      if ((floatTop <= paraTop) || 
        (floatTop >= paraTop + paraHeight) || 
        (((FloatEntry)this.leftFloats.get(count)).getElement().getX() > 
        clipRight) || 
        (((FloatEntry)this.leftFloats.get(count)).getElement().getWidth() + ((FloatEntry)this.leftFloats.get(count)).getElement().getX() <= clipRight) || 
        (floatRight >= ((FloatEntry)this.leftFloats.get(count)).getElement().getY() + ((FloatEntry)this.leftFloats.get(count)).getElement().getHeight())) continue;
      floatRight = ((FloatEntry)this.leftFloats.get(count)).getElement().getY() + ((FloatEntry)this.leftFloats.get(count)).getElement().getHeight();
    }

    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      float floatTop = ((FloatEntry)this.rightFloats.get(count)).getElement().getY();

      if ((floatTop <= paraTop) || 
        (floatTop > paraTop + paraHeight) || 
        (((FloatEntry)this.rightFloats.get(count)).getElement().getX() > 
        clipRight) || 
        (((FloatEntry)this.rightFloats.get(count)).getElement().getWidth() + ((FloatEntry)this.rightFloats.get(count)).getElement().getX() <= clipRight) || 
        (floatRight >= ((FloatEntry)this.rightFloats.get(count)).getElement().getY() + ((FloatEntry)this.rightFloats.get(count)).getElement().getHeight())) continue;
      floatRight = ((FloatEntry)this.rightFloats.get(count)).getElement().getY() + ((FloatEntry)this.rightFloats.get(count)).getElement().getHeight();
    }

    // Without a positive match the method returns the smallest positive float instead of 0.
    if (floatRight != 0.0F) {
      return floatRight;
    }

    return 1.401298E-045F;
  }

  /**
   * Unlike leftEdgeAt, this picks floats whose top is at or after currentY, whether or not they
   * span it. The furthest right edge of such left floats and the smallest x of such right floats
   * set the left edge and the width. Example: pageWidth 500, currentY 50 and a left float at y 60
   * reaching x 80 give 80 and width 420.
   */
  float getLeftEdgeAndClearance(float currentY, FloatHolder widthHolder, float pageWidth, HtmlElement element)
  {
    float leftEdge = 0.0F;
    float rightEdge = pageWidth;
    float rightReduction = 0.0F;

    for (int count = this.leftStart; count < this.leftFloats.size(); count++) {
      HtmlElement candidate = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((candidate.getY() >= currentY) && 
        (leftEdge < candidate.getX() + candidate.getWidth())) {
        leftEdge = candidate.getX() + candidate.getWidth();
      }
      // Passed floats are counted into the start indices only when the element is not inside a
      // float, so laying out inside a float leaves leftStart and rightStart unchanged.
      if ((!element.isInsideFloat()) && 
        (candidate.getY() + candidate
        .getHeight() <= currentY)) {
        this.leftStart += 1;
      }

    }

    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      HtmlElement candidate = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if ((candidate.getY() >= currentY) && 
        (rightEdge > candidate.getX())) {
        rightEdge = candidate.getX();
      }
      if ((!element.isInsideFloat()) && 
        (candidate.getY() + candidate
        .getHeight() <= currentY)) {
        this.rightStart += 1;
      }

    }

    if (rightEdge != pageWidth) {
      rightReduction = pageWidth - rightEdge;
    }
    widthHolder.value = pageWidth - leftEdge - rightReduction;

    return leftEdge;
  }

  /**
   * Returns a y just past the bottom of floats that span upperBound and reach clipBottom, which
   * acts as an x here (x + width >= clipBottom). Scanning from the end meets the largest bottoms
   * first. Example: upperBound 50 and a left float at y 40 with height 30 give 70.0001; with no
   * such float the result is upperBound + 0.0001. overlapHolder is only ever set to true, so
   * callers see false only if they set it beforehand.
   */
  float nextLineY(float upperBound, float clipBottom, BooleanHolder overlapHolder) {
    float leftLimit = 0.0F;
    float rightLimit = 0.0F;
    float overlapLimit = 3.4028235E+038F;

    // Only the first overlapping float, searched from the end, is taken.
    for (int count = this.leftFloats.size() - 1; count >= 0; count--) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((element.getY() <= upperBound) && 
        (element.getY() + element.getHeight() >= upperBound) && 
        (clipBottom <= element.getX() + element.getWidth())) {
        float bottomBound = element.getY() + element.getHeight();

        // A float ending exactly at upperBound passes the span test but fails this one, so the
        // scan moves on to earlier entries.
        if ((bottomBound > leftLimit) && 
          (bottomBound > upperBound)) {
          leftLimit = bottomBound;
          overlapHolder.value = true;
          break;
        }
      }

    }

    for (int count = this.rightFloats.size() - 1; count >= 0; count--) {
      HtmlElement element = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if ((element.getY() <= upperBound) && 
        (element.getY() + element.getHeight() >= upperBound) && 
        (clipBottom <= element.getX() + element.getWidth())) {
        float bottomBound = element.getY() + element.getHeight();

        if ((bottomBound > rightLimit) && 
          (bottomBound > upperBound)) {
          rightLimit = bottomBound;
          overlapHolder.value = true;
          break;
        }
      }

    }

    // The larger of the two bottoms is taken, so the returned y is past the matched float on both
    // sides.
    float resultY = leftLimit > rightLimit ? leftLimit : rightLimit;

    if ((resultY == overlapLimit) || 
      (resultY == 0.0F)) {
      resultY = upperBound + 0.0001F;
    }
    else {
      resultY += 0.0001F;
    }

    return resultY;
  }

  /**
   * Returns the largest top among floats from the start indices that begin strictly after
   * upperBound, or upperBound itself when none does. Example: upperBound 100 with tops at 120 and
   * 150 gives 150, not the nearer 120.
   */
  float nextFloatTop(float upperBound)
  {
    float topLimit = 0.0F;

    for (int count = this.leftStart; count < this.leftFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((element.getY() <= upperBound) || 
        (topLimit >= element.getY())) continue;
      topLimit = element.getY();
    }

    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if ((element.getY() <= upperBound) || 
        (topLimit >= element.getY())) continue;
      topLimit = element.getY();
    }

    if (upperBound < topLimit) {
      upperBound = topLimit;
    }

    return upperBound;
  }

  /**
   * Returns a point just past the nearest float bottom at or after lowerBound, on either side,
   * ignoring the start indices. 3.4028235E+038F, the largest float, marks a side with no
   * candidate. Example: lowerBound 50, left bottoms 40 and 80 and a right bottom of 60 give
   * 60.001; when no bottom is at or after lowerBound, lowerBound is returned unchanged.
   */
  float nextClearY(float lowerBound)
  {
    float rightLimit = 3.4028235E+038F;
    float leftLimit = 3.4028235E+038F;

    for (int count = 0; count < this.leftFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if ((leftLimit > 
        element.getY() + element.getHeight()) && 
        (lowerBound <= 
        element
        .getY() + element.getHeight())) {
        leftLimit = element.getY() + element.getHeight();
      }
    }

    for (int count = 0; count < this.rightFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if ((rightLimit > 
        element.getY() + element.getHeight()) && 
        (lowerBound <= 
        element
        .getY() + element.getHeight())) {
        rightLimit = element.getY() + element.getHeight();
      }
    }

    if (rightLimit != 3.4028235E+038F) {
      // When both sides found a bottom the smaller one wins; on a tie the right value is used,
      // which is the same number.
      if ((leftLimit != 3.4028235E+038F) && 
        (leftLimit < rightLimit))
      {
        lowerBound = leftLimit + 0.001F;
      }
      else {
        lowerBound = rightLimit + 0.001F;
      }
    }
    else if (leftLimit != 3.4028235E+038F) {
      lowerBound = leftLimit + 0.001F;
    }

    return lowerBound;
  }

  /**
   * Because each list is sorted by ascending bottom, its last entry holds the largest bottom and
   * no scan is needed. The result is that bottom plus 0.0001, taking the larger side when both are
   * requested and present, or 0 when no requested side has floats. The start indices are ignored.
   */
  float getBottomOfFloats(boolean includeLeft, boolean includeRight) {
    float leftBottom;
    if ((includeLeft) && (includeRight)) {
      int leftCount = this.leftFloats.size();
      int rightCount = this.rightFloats.size();
      float rightBottom;
      if ((leftCount >= 1) && (rightCount >= 1)) {
        leftBottom = ((FloatEntry)this.leftFloats.get(leftCount - 1)).getElement().getY() + 
          ((FloatEntry)this.leftFloats.get(leftCount - 1)).getElement().getHeight() + 0.0001F;

        rightBottom = ((FloatEntry)this.rightFloats.get(rightCount - 1)).getElement().getY() + 
          ((FloatEntry)this.rightFloats.get(rightCount - 1)).getElement().getHeight() + 0.0001F;

        return leftBottom > rightBottom ? leftBottom : rightBottom;
      }
      if ((leftCount >= 1) && (rightCount == 0)) {
        return ((FloatEntry)this.leftFloats.get(leftCount - 1)).getElement().getY() + 
          ((FloatEntry)this.leftFloats.get(leftCount - 1)).getElement().getHeight() + 0.0001F;
      }
      if ((rightCount >= 1) && (leftCount == 0)) {
        return ((FloatEntry)this.rightFloats.get(rightCount - 1)).getElement().getY() + 
          ((FloatEntry)this.rightFloats.get(rightCount - 1)).getElement().getHeight() + 0.0001F;
      }
      return 0.0F;
    }

    int leftCount2;
    if (includeLeft) {
      leftCount2 = this.leftFloats.size();

      if (leftCount2 != 0) {
        // With a single entry, index 0 is also the last index, so both branches return the same
        // bottom.
        if (leftCount2 > 1) {
          return ((FloatEntry)this.leftFloats.get(leftCount2 - 1)).getElement().getY() + 
            ((FloatEntry)this.leftFloats.get(leftCount2 - 1)).getElement().getHeight() + 0.0001F;

        }
        return ((FloatEntry)this.leftFloats.get(0)).getElement().getY() + 
          ((FloatEntry)this.leftFloats.get(0)).getElement().getHeight() + 0.0001F;

      }

    }

    if (includeRight) {
      leftCount2 = this.rightFloats.size();

      if (leftCount2 != 0) {
        if (leftCount2 > 1) {
          return ((FloatEntry)this.rightFloats.get(leftCount2 - 1)).getElement().getY() + 
            ((FloatEntry)this.rightFloats.get(leftCount2 - 1)).getElement().getHeight() + 0.0001F;

        }
        return ((FloatEntry)this.rightFloats.get(0)).getElement().getY() + 
          ((FloatEntry)this.rightFloats.get(0)).getElement().getHeight() + 0.0001F;

      }

    }

    return 0.0F;
  }

  /**
   * For each requested side, takes the largest computeEdge value over floats spanning paraY
   * (inclusive), scanning every entry from the end, and returns the larger of the two sides, or 0.
   * adjustForMargin is passed to computeEdge as applyAdjustment, so the result is a bottom plus
   * 0.0001 when it is set and a height plus 0.0001 when it is not. A float ending exactly at paraY
   * spans it, yet computeEdge gives 0 for that float.
   */
  float getFloatOffset(boolean includeLeft, boolean includeRight, HtmlElement element, float paraY, boolean applyAdjustment, boolean adjustForMargin)
  {
    float maxLeftEdge = 0.0F;
    float maxRightEdge = 0.0F;
    LayoutElement borders = element.getBorders();
    borders.getMarginLeft();
    int leftCount = this.leftFloats.size();
    int rightCount = this.rightFloats.size();
    float currentMax = 0.0F;
    if ((includeLeft) && (includeRight)) {
      if ((leftCount >= 1) && (rightCount >= 1)) {
        for (int count = this.leftFloats.size() - 1; count >= 0; count--) {
          HtmlElement htmlElement = ((FloatEntry)this.leftFloats.get(count)).getElement();

          if ((htmlElement.getY() <= paraY) && 
            (htmlElement
            .getY() + htmlElement.getHeight() >= paraY)) {
            float edge = computeEdge(htmlElement, paraY, 
              adjustForMargin);

            if (edge > currentMax) {
              currentMax = edge;
            }

          }

        }

        maxLeftEdge = currentMax;
        // The right side keeps its own maximum, separate from currentMax, so the two sides are
        // compared only in the final return.
        float rightMax = 0.0F;

        for (int count = this.rightFloats.size() - 1; count >= 0; count--) {
          HtmlElement htmlElement = ((FloatEntry)this.rightFloats.get(count)).getElement();

          if ((htmlElement.getY() <= paraY) && 
            (htmlElement
            .getY() + htmlElement.getHeight() >= paraY)) {
            float edge = computeEdge(htmlElement, paraY, 
              adjustForMargin);

            if (edge > rightMax) {
              rightMax = edge;
            }
          }

        }

        maxRightEdge = rightMax;
      }
      else if ((leftCount >= 1) && (rightCount == 0)) {
        for (int count = this.leftFloats.size() - 1; count >= 0; count--) {
          HtmlElement htmlElement = ((FloatEntry)this.leftFloats.get(count)).getElement();

          if ((htmlElement.getY() <= paraY) && 
            (htmlElement
            .getY() + htmlElement.getHeight() >= paraY)) {
            float edge = computeEdge(htmlElement, paraY, 
              adjustForMargin);

            if (edge > currentMax) {
              currentMax = edge;
            }

          }

        }

        maxLeftEdge = currentMax;
      }
      else if ((rightCount >= 1) && (leftCount == 0)) {
        for (int count = this.rightFloats.size() - 1; count >= 0; count--) {
          HtmlElement htmlElement = ((FloatEntry)this.rightFloats.get(count)).getElement();

          if ((htmlElement.getY() <= paraY) && 
            (htmlElement
            .getY() + htmlElement.getHeight() >= paraY)) {
            float edge = computeEdge(htmlElement, paraY, 
              adjustForMargin);

            if (edge > currentMax) {
              currentMax = edge;
            }

          }

        }

        maxRightEdge = currentMax;
      }
    }
    else
    {
      if (includeLeft) {
        if (leftCount >= 1) {
          for (int count = this.leftFloats.size() - 1; count >= 0; count--) {
            HtmlElement htmlElement = ((FloatEntry)this.leftFloats.get(count)).getElement();

            if ((htmlElement.getY() <= paraY) && 
              (htmlElement
              .getY() + htmlElement.getHeight() >= paraY)) {
              float edge = computeEdge(htmlElement, paraY, 
                adjustForMargin);

              if (edge > currentMax) {
                currentMax = edge;
              }

            }

          }

          maxLeftEdge = currentMax;
          currentMax = 0.0F;
        }
        else {
          paraY = 0.0F;
        }

      }

      if (includeRight) {
        for (int count = this.rightFloats.size() - 1; count >= 0; count--) {
          HtmlElement htmlElement = ((FloatEntry)this.rightFloats.get(count)).getElement();

          if ((htmlElement.getY() <= paraY) && 
            (htmlElement
            .getY() + htmlElement.getHeight() >= paraY)) {
            float edge = computeEdge(htmlElement, paraY, 
              adjustForMargin);

            if (edge > currentMax) {
              currentMax = edge;
            }

          }

        }

        maxRightEdge = currentMax;
      }
    }

    return maxLeftEdge > maxRightEdge ? maxLeftEdge : maxRightEdge;
  }

  /**
   * Returns the largest bottom among floats from the start indices on both sides, or 0. Unlike
   * getBottomOfFloats, it scans the lists and skips floats already passed.
   */
  float getMaxBottom()
  {
    float maxPos = 0.0F;

    for (int count = this.leftStart; count < this.leftFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if (element.getY() + element.getHeight() > maxPos) {
        maxPos = element.getY() + element.getHeight();
      }
    }

    for (int count = this.rightStart; count < this.rightFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if (element.getY() + element.getHeight() > maxPos) {
        maxPos = element.getY() + element.getHeight();
      }
    }

    return maxPos;
  }

  /**
   * Returns the largest right edge (x + width) among floats not yet passed, counting right floats
   * as well as left ones; the result is 0 when there are none.
   */
  float getMaxRight()
  {
    float max = 0.0F;

    for (int count = this.leftStart; 
      count < this.leftFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.leftFloats.get(count)).getElement();

      if (element.getX() + element.getWidth() > max) {
        max = element.getX() + element.getWidth();
      }
    }

    for (int count = this.rightStart; 
      count < this.rightFloats.size(); count++) {
      HtmlElement element = ((FloatEntry)this.rightFloats.get(count)).getElement();

      if (element.getX() + element.getWidth() > max) {
        max = element.getX() + element.getWidth();
      }
    }

    return max;
  }

  /**
   * Builds a tracker holding the first n entries of elements, where n is the number of pending
   * placeholders, and renumbers the pending list to 0 through n-1. This tracker sees the
   * renumbering too. The copy starts with empty float lists, both start indices at 0 and dirty
   * false.
   */
  FloatTracker copy()
  {
    FloatTracker newTracker = new FloatTracker();
    // The pending index list is shared with the copy, not duplicated.
    newTracker.pendingIndices = this.pendingIndices;

    for (int count = 0; count < this.pendingIndices.size(); count++) {
      newTracker.elements.add(this.elements.get(count));
    }

    // Example: pending indices [2, 5] become [0, 1] in both trackers.
    for (int count = 0; count < newTracker.pendingIndices.size(); count++) {
      newTracker.pendingIndices.set(count, Integer.valueOf(count));
    }

    return newTracker;
  }

}
