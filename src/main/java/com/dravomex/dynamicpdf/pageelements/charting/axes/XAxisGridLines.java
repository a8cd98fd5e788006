/*
 * Draws the vertical grid lines of an X axis into a page. drawGridLines first fills any missing
 * line style, color and interval from the axis through applyDefaults. It then works out how many
 * grid lines fall in each axis interval and how far apart they sit in page units, and draws each
 * line from the plot area's bottom edge to its top edge. For type value 0 it leaves out edge lines
 * where a Y axis sits on the plot border. For type value 1 it also leaves out positions that fall
 * on the major grid lines. Nothing is drawn when the line style is none.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class XAxisGridLines extends GridLines {
    public XAxisGridLines() {
    }

    public XAxisGridLines(float interval) {
        super(interval);
    }

    void drawGridLines(PageWriter writer, PlotArea area, XAxis axis, int intervalCount, TickMarkType type) {
        int skipped = 0;
        int skipEnd = 0;
        int skipStart = 0;
        this.applyDefaults(axis, type);
        Enums[] cache = XAxis.getEnumCache();
        float linesPerInterval = axis.getInterval2() / this.interval;
        float spacing = axis.getUnitWidth() / linesPerInterval;
        // Lines start where the axis crosses, which is the plot's left edge plus crossPosition
        // whole units.
        float startX = area.getX() + axis.getUnitWidth() * axis.getCrossPosition();
        if (this.getLineStyle() != LineStyle.getNone()) {
            this.applyLineStyle(writer);
            switch(type.getValue()) {
                case 0:
                    if (linesPerInterval > 1.0F) {
                        // Extra lines per interval are taken off the loop bound. For example, with
                        // 4 intervals, 2 lines per interval and skipEnd 1, the bound is 8 - 1 - 1
                        // = 6, so line indexes stop at 5.
                        skipped = (int)(linesPerInterval - 1.0F);
                    }

                    // With the axis crossing at 0, a Y axis on the left edge makes the loop start
                    // at the second line, and one on the right edge drops the last line.
                    if (axis.getCrossPosition() == 0.0F) {
                        if (area.getYAxes().hasLeftAxisOnEdge()) {
                            skipStart = 1;
                        }

                        if (area.getYAxes().hasRightAxisOnEdge()) {
                            skipEnd = 1;
                        }
                    }

                    for (int line = skipStart; line < intervalCount * linesPerInterval - skipEnd - skipped; ++line) {
                        this.drawLine(writer, startX + spacing * line, area.getY() + area.getHeight(), startX + spacing * line, area.getY());
                        if (cache == null) {
                            break;
                        }
                    }

                    // Writes the stroke operator once, which paints every line segment added by
                    // the drawLine calls above.
                    writer.write_S();
                    if (cache != null) {
                        return;
                    }
                    break;
                case 1:
                    break;
                default:
                    return;
            }

            // Type value 1 continues here. majorInterval stays 0 unless the axis has major grid
            // lines.
            float majorInterval = 0.0F;
            if (linesPerInterval > 1.0F) {
                skipped = (int)(linesPerInterval - 1.0F);
            }

            crossing: {
                // When major grid lines exist, both the first and the last line are skipped
                // whatever Y axes are present.
                if (axis.getMajorGridLines() != null) {
                    majorInterval = axis.getMajorGridLines().getInterval();
                    skipEnd = 1;
                    skipStart = 1;
                    if (cache != null) {
                        break crossing;
                    }
                }

                if (axis.getCrossPosition() == 0.0F) {
                    if (area.getYAxes().hasLeftAxisOnEdge()) {
                        skipStart = 1;
                    }

                    if (area.getYAxes().hasRightAxisOnEdge()) {
                        skipEnd = 1;
                    }
                }
            }

            for (int line = skipStart; line < intervalCount * linesPerInterval - skipEnd - skipped; ++line) {
                // lines that fall on a major grid line are left to the major grid lines
                if (majorInterval != 0.0F && this.getInterval() * line % majorInterval != 0.0F) {
                    this.drawLine(writer, startX + spacing * line, area.getY() + area.getHeight(), startX + spacing * line, area.getY());
                }

                // Without major grid lines there is nothing to avoid, so every position in range
                // is drawn.
                if (majorInterval == 0.0F) {
                    this.drawLine(writer, startX + spacing * line, area.getY() + area.getHeight(), startX + spacing * line, area.getY());
                }

                if (cache == null) {
                    break;
                }
            }

            writer.write_S();
        }

    }

    /**
     * Only unset values are filled in. A null style or color takes the axis line's. A non-positive
     * interval becomes the axis interval for MAJOR, or half of it for MINOR (an axis interval of
     * 10 gives 5). Values already set are kept.
     */
    private void applyDefaults(XAxis axis, TickMarkType type) {
        Enums[] cache = XAxis.getEnumCache();
        if (this.lineStyle == null) {
            this.lineStyle = axis.getLineStyle();
        }

        if (this.color == null) {
            this.color = axis.getLineColor();
        }

        if (this.interval <= 0.0F && type == TickMarkType.MAJOR) {
            this.interval = axis.getInterval2();
            if (cache != null) {
                return;
            }
        }

        if (this.interval <= 0.0F && type == TickMarkType.MINOR) {
            this.interval = axis.getInterval2() / 2.0F;
        }

    }
}
