/*
 * Holds one x, y pair of signed 16-bit values set by the constructor.
 */
package com.dravomex.dynamicpdf.text;

class AnchorPoint
{
  short x;
  short y;

  AnchorPoint(short x, short y)

  {
    this.x = x;
    this.y = y;
  }
}
