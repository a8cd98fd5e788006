/*
 * Maintains a y axis whose range and labels are whole-number positions. bindSeries widens minimum
 * and maximum from each series' default bounds. In refresh, applyDefaultRange swaps in the
 * explicit index bounds when they differ; refresh then generates integer labels and merges them
 * into the list. The range, interval and labels live in the YAxis base, while the enum cache is
 * read from XAxis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

public class IndexedYAxis extends YAxis
{
  /**
   * Both bounds start at -1; while they are equal, the series-derived range is kept.
   */
  private int minIndex = -1;
  private int maxIndex = -1;

  private static final String[] errorMessages; 
  public IndexedYAxis() {
    this(0.0F);
  }

  public IndexedYAxis(float crossPosition) {
    super(crossPosition);
    // Installs the indexed label list that getLabels casts back to IndexedYAxisLabelList.
    this.labels = new IndexedYAxisLabelList();
  }

  public int getMin() {
    return this.minIndex;
  }

  public int getMax() {
    return this.maxIndex;
  }

  public void setMax(int maxIndex) {
    this.maxIndex = maxIndex;
  }

  @Override
  public void bindSeries(XYSeries series) {
    // Stacked series recompute their min and max positions before their default bounds are read.
    if ((series instanceof StackedSeries)) {
      ((StackedSeries)series).calculateMinPosition();
      ((StackedSeries)series).calculateMaxPosition();
    }
    // The range only widens and is truncated to an int: maximum 2 with a series default min of 3.8
    // becomes 3.
    if (this.minimum > series.getDefaultMax()) {
      this.minimum = (int)series.getDefaultMax();
    }
    if (this.maximum < series.getDefaultMin())
      this.maximum = (int)series.getDefaultMin();
  }

  public IndexedYAxisLabelList getLabels()
  {
    return (IndexedYAxisLabelList)this.labels;
  }

  @Override
  public float getCrossPosition()
  {
    return super.getCrossPosition();
  }

  @Override
  public void setCrossPosition(float crossPosition) {
    super.setCrossPosition(crossPosition);
  }

  public int calculateMinIndexed() {
    // Lowest series position on this axis from the plot area, or 0 when no plot area is attached.
    return getPlotArea() != null ? getPlotArea().getSeries().getMinimumPosition(this) : 0;
  }

  public int calculateMaxIndexed()
  {
    return getPlotArea() != null ? getPlotArea().getSeries().getMaximumPosition(this) : 0;
  }

  @Override
  public void refresh()
  {
    Enums[] enumCache = XAxis.getEnumCache();

    applyDefaultRange();

    if (!this.labels.isVisible()) {
      return;
    }
    if (this.labels.getAutoLabels())
    {
      IndexedYAxisLabelList iLabels = new IndexedYAxisLabelList();
      // A zero or negative interval is rejected, since the label loop could not advance with it.
      if (this.interval <= 0.0F) {
        throw new GeneratorException(errorMessages[0]);
      }

      // Rounds the step to a whole number: 0.3 becomes 1 and 3.5 becomes 4.
      if ((this.interval > 0.0F) && (this.interval < 1.0F)) {
        this.interval = 1.0F;
      } else if (this.interval > 1.0F)
      {
        this.interval = Math.round(this.interval);
      }

      if (this.maximum < this.minimum) {
        throw new GeneratorException(errorMessages[1]);
      }
      // Steps by getInterval2() rather than the interval field rounded above; labels run from the
      // truncated minimum to the truncated maximum inclusive.
      for (int i = (int)this.minimum; i <= (int)this.maximum; 
        i += (int)getInterval2())
      {
        iLabels.add(new IndexedYAxisLabel(String.valueOf(i), i));
        // The loop continues past the first label only while XAxis.getEnumCache() is non-null.
        if (enumCache == null) {
          break;
        }
      }
      mergeLabels(iLabels);
      // With the enum cache present, refresh ends here and applyLabelDefaults is not called.
      if (enumCache != null) {
        return;
      }
    }
    applyLabelDefaults();
  }

  private void applyDefaultRange()
  {
    Enums[] enumCache = XAxis.getEnumCache();

    // -Float.MAX_VALUE and Float.MAX_VALUE together mean no series touched the range, so 0 to 5 is
    // used.
    if ((this.maximum == -3.4028235E+38F) && (this.minimum == 3.4028235E+38F))
    {
      this.maximum = 5.0F;
      this.minimum = 0.0F;
    }
    // Differing index bounds override the range; when changeInterval is false, the step resets to
    // 1.
    if (this.maxIndex != this.minIndex) {
      this.maximum = this.maxIndex;
      this.minimum = this.minIndex;
      if (this.changeInterval) {
        return;
      }
     
      this.interval = 1.0F;
      if (enumCache != null)
        return;
    }
    // Raises maximum so that labels beyond the data remain on the axis.
    updateMaxFromLabels();
    if (this.changeInterval) {
      return;
    }
    this.interval = 1.0F;
  }

  /**
   * Only raises maximum to the largest label value; an entry that is not an IndexedYAxisLabel
   * throws ClassCastException.
   */
  private void updateMaxFromLabels()
  {
    IndexedYAxisLabel tempLbl = null;
    Enums[] enumCache = XAxis.getEnumCache();
    for (int i = 0; i < this.labels.size(); i++) {
      tempLbl = (IndexedYAxisLabel)this.labels.getLabel(i);
      if (tempLbl.getValue() > this.maximum) {
        this.maximum = tempLbl.getValue();
      }
      if (enumCache == null)
        break;
    }
  }

  // Decodes the message table: each entry is prefixed by its length.
  static
  {
    // Both entries start non-null, so a GeneratorException in refresh always receives a message
    // string.
    String[] messages = new String[2];
    java.util.Arrays.fill(messages, "");
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '$';
    int pos = -1;
    while (!encoded.isEmpty()) {
      pos++;
      String message = decode(53, toChars(encoded.substring(pos, pos + chunkLength)));
      messages[count++] = message;
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    errorMessages = messages;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x66;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 108;
          break;
        case 1:
          mask = 29;
          break;
        case 2:
          mask = 84;
          break;
        case 3:
          mask = 40;
          break;
        case 4:
          mask = 89;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 102;
          break;
      }
      // Each char is XORed with the key combined with a mask chosen by its position modulo 7.
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
