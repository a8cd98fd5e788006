/*
 * Maintains an x axis whose range and labels are whole-number positions rather than continuous
 * values. bindSeries widens minimum and maximum from each bound series' default bounds. In
 * refresh, applyDefaultRange replaces that range with the explicit index bounds when they differ;
 * refresh then builds integer labels at an integer step and merges them into the label list. The
 * range, interval and label list are base-class fields, so refresh works from whatever range
 * bindSeries left behind.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

public class IndexedXAxis extends XAxis
{
  /**
   * Both bounds start at -1; while they stay equal, applyDefaultRange ignores them and keeps the
   * series-derived range.
   */
  private int minIndex = -1;
  private int maxIndex = -1;

  private static final String[] errorMessages;

  public IndexedXAxis()
  {
    this(0.0F);
  }

  public IndexedXAxis(float crossPosition)
  {
    super(crossPosition);
    // Replaces the base label list so that getLabels can cast it to IndexedXAxisLabelList.
    labels = new IndexedXAxisLabelList();
  }

  public int getMin() {
    return minIndex;
  }

  public int getMax() {
    return maxIndex;
  }

  public void setMax(int maxIndex) {
    this.maxIndex = maxIndex;
  }

  @Override
  public float getCrossPosition()
  {
    return super.getCrossPosition();
  }

  @Override
  public void setCrossPosition(float crossPosition)
  {
    super.setCrossPosition(crossPosition);
  }

  public IndexedXAxisLabelList getLabels() {
    return (IndexedXAxisLabelList)labels;
  }

  public int calculateMinValue()
  {
    // Asks the plot area's series collection for the lowest position on this axis; with no plot
    // area attached the result is 0.
    return getPlotArea() != null ? getPlotArea().getSeries().getMinimumPosition(this) : 0;
  }

  public int calculateMaxValue()
  {
    return getPlotArea() != null ? getPlotArea().getSeries().getMaximumPosition(this) : 0;
  }

  @Override
  public void refresh()
  {
    Enums[] enumCache = XAxis.getEnumCache();

    applyDefaultRange();

    if (!labels.isVisible()) {
      return;
    }
    if (labels.getAutoLabels())
    {
      IndexedXAxisLabelList iLabels = new IndexedXAxisLabelList();
      // A zero or negative interval would keep the label loop from advancing, so it is rejected
      // before any label is built.
      if (interval <= 0.0F) {
        throw new GeneratorException(errorMessages[0]);
      }

      // Makes the step a whole number: 0.4 becomes 1, 2.6 becomes 3, and exactly 1 is left
      // unchanged.
      if ((interval > 0.0F) && (interval < 1.0F)) {
        interval = 1.0F;
      } else if (interval > 1.0F) {
        interval = Math.round(interval);
      }

      if (maximum < minimum) {
        throw new GeneratorException(errorMessages[1]);
      }
      // Steps from the truncated minimum to the truncated maximum inclusive; when the loop runs
      // through, minimum 0, maximum 5 and interval 2 give labels 0, 2 and 4.
      for (int i = (int)minimum; i <= (int)maximum; 
        i = (int)(i + interval))
      {
        iLabels.add(new IndexedXAxisLabel(String.valueOf(i), i));
        // The loop goes past the first label only while XAxis.getEnumCache() returns non-null.
        if (enumCache == null) {
          break;
        }
      }
      mergeLabels(iLabels);
      // With the enum cache present, the auto-label path ends here and applyLabelDefaults is
      // skipped.
      if (enumCache != null) {
        return;
      }
    }
    applyLabelDefaults();
  }

  @Override
  public void bindSeries(XYSeries series)
  {
    // Stacked series recompute their min and max positions before their default bounds are read
    // below.
    if ((series instanceof StackedSeries)) {
      ((StackedSeries)series).calculateMinPosition();
      ((StackedSeries)series).calculateMaxPosition();
    }

    // Each bound only widens and is truncated to an int: minimum 7 with a series default max of
    // 4.6 becomes 4.
    if (minimum > series.getDefaultMax()) {
      minimum = (int)series.getDefaultMax();
    }

    if (maximum < series.getDefaultMin())
      maximum = (int)series.getDefaultMin();
  }

  private void applyDefaultRange()
  {
    Enums[] enumCache = XAxis.getEnumCache();

    // These are -Float.MAX_VALUE and Float.MAX_VALUE; when both are still in place, no series
    // adjusted the range, and 0 to 5 is used instead.
    if ((maximum == -3.4028235E+38F) && (minimum == 3.4028235E+38F))
    {
      maximum = 5.0F;
      minimum = 0.0F;
    }
    // Differing explicit index bounds override the range; when changeInterval is false, the step
    // is reset to 1.
    if (maxIndex != minIndex) {
      maximum = maxIndex;
      minimum = minIndex;
      if (changeInterval) {
        return;
      }
     
      interval = 1.0F;
      if (enumCache != null)
        return;
    }
    // Lets labels that lie beyond the current maximum extend the range.
    updateMaxFromLabels();
    if (changeInterval) {
      return;
    }
    interval = 1.0F;
  }

  /**
   * Only raises maximum to the largest label value and never lowers it; each entry is cast to
   * IndexedXAxisLabel, so a label of any other type throws ClassCastException.
   */
  private void updateMaxFromLabels()
  {
    IndexedXAxisLabel tempLbl = null;
    Enums[] enumCache = XAxis.getEnumCache();
    for (int i = 0; i < labels.size(); i++) {
      tempLbl = (IndexedXAxisLabel)labels.getLabel(i);
      if (tempLbl.getValue() > maximum) {
        maximum = tempLbl.getValue();
      }
      if (enumCache == null)
        break;
    }
  }

  // Decodes the message table: each entry is prefixed by its length.
  static
  {
    // Both entries start as non-null strings, so refresh always has a message to pass to
    // GeneratorException.
    String[] messages = new String[2];
    java.util.Arrays.fill(messages, "");
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '$';
    int pos = -1;
    while (!encoded.isEmpty()) {
      pos++;
      String message = decode(114, toChars(encoded.substring(pos, pos + chunkLength)));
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
      chars[0] ^= 0x40;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 30;
          break;
        case 1:
          mask = 103;
          break;
        case 2:
          mask = 70;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 17;
          break;
        case 5:
          mask = 83;
          break;
        default:
          mask = 64;
          break;
      }
      // Each char is XORed with the key combined with a mask chosen by its position modulo 7.
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
