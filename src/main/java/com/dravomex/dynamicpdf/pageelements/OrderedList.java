/*
 * A numbered list that hands its items, numbering and measuring to an OrderedSubList, while this
 * class adds page-splitting. Content that does not fit in the height moves into an ObjectStack
 * overflow buffer. getOverFlowList wraps that buffer in a new OrderedList that shares this list's
 * sub-list object, so changes made through either list reach the other.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;

public class OrderedList extends List
{
  private OrderedSubList subList;
  private NumberingStyle numberingStyle = NumberingStyle.NUMERIC;
  private boolean continuation = false;
  private ObjectStack overflowBuffer = null;
  private ObjectStack contentBuffer = null;

  /**
   * The first two constructors use NumberingStyle.NUMERIC and no continuation. The first also uses
   * Helvetica at 12 points.
   */
  public OrderedList(float x, float y, float width, float height)
  {
    super(x, y, width, height);
    this.subList = new OrderedSubList(width, height, Font.getHelvetica(), 12.0F, this.numberingStyle, this.continuation);
    super.setSubList(this.subList);
  }

  public OrderedList(float x, float y, float width, float height, Font font, float fontSize)
  {
    super(x, y, width, height);
    this.subList = new OrderedSubList(width, height, font, fontSize, this.numberingStyle, this.continuation);
    super.setSubList(this.subList);
  }

  /**
   * Package-private: getOverFlowList uses it to build a list that reads from an overflow buffer
   * and reuses an existing sub-list.
   */
  OrderedList(float x, float y, float width, float height, ObjectStack contentBuffer, OrderedSubList subList)
  {
    super(x, y, width, height);
    this.subList = subList;
    super.setSubList(this.subList);
    this.contentBuffer = contentBuffer;
    super.setContentBuffer(contentBuffer);
  }

  public OrderedList(float x, float y, float width, float height, Font font, float fontSize, NumberingStyle numberingStyle)
  {
    super(x, y, width, height);
    this.numberingStyle = numberingStyle;
    this.subList = new OrderedSubList(width, height, font, fontSize, numberingStyle, this.continuation);
    super.setSubList(this.subList);
  }

  /**
   * The height is measured against the content buffer, which is null in lists built by the public
   * constructors. The buffer is then reset so later layout reads it from the start. A measured 100
   * is returned as 100.001.
   */
  public float getRequiredHeight()
  {
    float retVal = this.subList.calculateHeight(this.contentBuffer);
    retVal += 0.001F;

    if (this.contentBuffer != null) {
      this.contentBuffer.reset();
    }
    return retVal;
  }

  public OrderedList getOverFlowList()
  {
    return getOverFlowList(super.getX(), super.getY());
  }

  /**
   * Returns null in three cases: the list has no items, the first item has fewer than one line, or
   * nothing overflowed. Otherwise the split uses this list's height as the limit.
   */
  public OrderedList getOverFlowList(float x, float y)
  {
    if (this.subList.getListItems().size() > 0) {
      if (this.subList.getListItems().getItem(0).getLineCount() < 1)
      {
        return null;
      }this.overflowBuffer = new ObjectStack();

      this.subList.setHeightLimit(this.getHeight());

      this.subList.splitOverflow(this.contentBuffer, this.overflowBuffer, getHeight());

      this.overflowBuffer = this.subList.getOverflowBuffer();

      // Both buffers are rewound after the split, so this list and the new one read their content
      // from the beginning.
      if (this.contentBuffer != null) {
        this.contentBuffer.reset();
      }
      this.overflowBuffer.reset();
      OrderedList retValue;
      if (this.overflowBuffer.length() >= 1) {
        // The new list gets the overflow buffer as its content and the same sub-list object.
        // Overflow state, relativeTo, margin handling and angle are copied over.
        retValue = new OrderedList(x, y, getWidth(), getHeight(), this.overflowBuffer, this.subList);

        retValue.setOverflowState(getOverflowState());

        retValue.setRelativeTo(super.getRelativeTo());

        retValue.setIgnoreMargins(super.getIgnoreMargins());

        float angle = getAngle();
        retValue.setAngle(angle);

        return retValue;
      }
      return null;
    }
    return null;
  }

  /**
   * The prefix and suffix are stored on the shared sub-list, so they also apply to any overflow
   * list made from this one.
   */
  public void setBulletPrefix(String prefix)
  {
    this.subList.setBulletPrefix(prefix);
  }

  public void setBulletSuffix(String value)
  {
    this.subList.setBulletSuffix(value);
  }

  public String getBulletPrefix()
  {
    return this.subList.getBulletPrefix();
  }

  public String getBulletSuffix()
  {
    return this.subList.getBulletSuffix();
  }

  /**
   * Reads the style from the sub-list, not from this list's numberingStyle field.
   */
  public NumberingStyle getBulletType()
  {
    return this.subList.getBulletType();
  }
}
