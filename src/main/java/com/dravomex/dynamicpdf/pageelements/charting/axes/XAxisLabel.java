/*
 * Places and draws the text of one X-axis label. draw measures the label and breaks its text into
 * lines with the font. It picks a y from the axis's label position and anchor, and starts x at the
 * label's place along the axis. It then shifts x and y so the rotated text sits against its tick
 * for the given angle. Last, it draws the text inside a rotated coordinate setup that it resets
 * afterwards. A label position value of 4 is replaced on the axis itself with BELOW_XAXIS or
 * ABOVE_XAXIS, so the change carries over to later labels. Each getLabelY helper computes y for
 * one position from the plot area's edges, the tick extent and the label offset.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.text.TextLineList;

public class XAxisLabel extends AxisLabel {
    XAxisLabel(String text) {
        super(text);
    }

    XAxisLabel(String text, Font font, float fontSize, Color color) {
        super(text, font, fontSize, color);
    }

    /**
     * cos and sin must be those of the negated angle, as XAxisLabelList supplies them. So at 90
     * degrees sin is -1 and cos is about 0.
     */
    void draw(PageWriter writer, PlotArea area, XAxis axis, float position, int angle, float cos, float sin, boolean wrapText) {
        this.measureWidth(false, Float.MIN_VALUE);
        Font font = this.getFont();
        float fontSize = this.getFontSize();
        float negSin = -sin;
        Enums[] cache = XAxis.getEnumCache();
        float cosCopy = cos;
        // Brings the angle into 0..360. For example, -450 becomes -90 and then 270, and 720
        // becomes 0. An angle of 360 stays 360 and -360 becomes 0, which is why the checks below
        // test both 0 and 360.
        if (angle < -360 || angle > 360) {
            angle %= 360;
        }

        if (angle < 0) {
            angle += 360;
        }

        // Breaks the text into lines that fit the label's measured width and height at the font
        // size.
        TextLineList lines = font.getTextLines(this.getText().toCharArray(), this.getWidth(), this.getHeight(), fontSize);
        // A single line narrower than the box takes the text's own width as its width. For
        // example, a box 100 wide holding text 40 wide gives 40, so centring uses the real text
        // width.
        if (lines.getWidth() > font.getTextWidth(this.getText().toCharArray(), fontSize) && lines.getCount() == 1) {
            lines.setWidth(font.getTextWidth(this.getText().toCharArray(), fontSize));
            lines.setHeight(lines.getRequiredHeight(0));
            if (cache == null) {
                Enums.setRegistry(new Enums[4]);
                lines.setHeight(lines.getRequiredHeight(0));
            }
        } else {
            lines.setHeight(lines.getRequiredHeight(0));
        }

        // Without wrapping, the height is only that of the first line.
        if (!wrapText) {
            lines.setHeight(lines.getTextHeight(0, 1));
        }

        // For example, a plot x of 50, cross position 0, unit width 30 and position 2 give x = 50
        // + 0 + 60 = 110.
        float x = this.getLabelX(area, axis, position, font.getTextWidth(this.getText().toCharArray(), fontSize));
        float y = 0.0F;
        // Position value 4 is resolved from the anchor: BOTTOM and FLOATING become below the axis,
        // TOP becomes above.
        if (axis.getLabelPosition().getValue() == 4 && (axis.getAnchorType() == XAxisAnchorType.FLOATING || axis.getAnchorType() == XAxisAnchorType.BOTTOM)) {
            axis.setLabelPosition(XAxisLabelPosition.BELOW_XAXIS);
        }

        if (axis.getLabelPosition().getValue() == 4 && axis.getAnchorType() == XAxisAnchorType.TOP) {
            axis.setLabelPosition(XAxisLabelPosition.ABOVE_XAXIS);
        }

		// Values 0 to 3 choose below, above, floating and floating-above placement. Value 4 lets
		// getLabelY choose from the anchor.
		y_blk:
		switch (axis.getLabelPosition().getValue()) {
			case 0:
				y = this.getLabelYBelow(area, axis);
				if (cache != null) {
					break;
				}
			case 1:
				y = this.getLabelYAbove(area, axis);
				if (cache != null) {
					break;
				}
			case 2:
				y = this.getLabelYFloating(area, axis);
				if (cache != null) {
					break;
				}
			case 3:
				y = this.getLabelYFloatingAbove(area, axis);
				if (cache != null) {
					break;
				}
			case 4:
				y = this.getLabelY(area, axis);
				break y_blk;
			default:
				break;
		}

        rotate: {
            // Positions 0 and 2 hang the label under the line. Each angle then gets its own shift
            // of the text origin.
            if (axis.getLabelPosition().getValue() == 0 || axis.getLabelPosition().getValue() == 2) {
                // At 90 degrees the origin moves half the text height right, which centres the
                // turned text on the tick.
                if (angle == 90) {
                    x += lines.getTextHeight() / 2.0F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                // At 180 degrees the upside-down text is moved half its width right and one height
                // down.
                if (angle == 180) {
                    x += lines.getWidth() / 2.0F;
                    y += lines.getHeight();
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle == 270) {
                    x -= lines.getTextHeight() / 2.0F;
                    y += lines.getWidth();
                    if (cache != null) {
                        break rotate;
                    }
                }

                // Unrotated text is centred on the tick. For example, a width of 40 starts the
                // text 20 left of it.
                if (angle == 360 || angle == 0) {
                    x -= lines.getWidth() / 2.0F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                // The shift grows with 1 - cos, so near 0 degrees almost nothing moves. The
                // descender is used multiplied by -1.
                if (angle < 90 && angle > 0) {
                    x += (1.0F - cos) * (font.getDescender(fontSize) * -1.0F);
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle > 90 && angle < 180) {
                    float shiftedY = y + cos * -1.0F * lines.getHeight();
                    x = x + negSin * lines.getHeight() - (1.0F - -1.0F * cos) * (font.getDescender(fontSize) * -1.0F);
                    y = shiftedY - (1.0F - -1.0F * sin) * (font.getDescender(fontSize) * -1.0F);
                    if (cache != null) {
                        break rotate;
                    }
                }

                // For example, at 225 degrees cos(-225°) is about -0.707, so x moves right by
                // about 0.707 times the line width before the ascender correction.
                if (angle > 180 && angle < 270) {
                    float shiftedY = y + (float) (-1.0F * cos * (lines.getHeight() * 1.1));
                    float shiftedX = x + -1.0F * cosCopy * lines.getWidth();
                    y = shiftedY + sin * lines.getWidth();
                    x = shiftedX - (float) (sin * font.getAscender(fontSize) * 1.5);
                    if (cache != null) {
                        break rotate;
                    }
                }

                // Only angles strictly between 270 and 360 reach the code that follows.
                if (angle <= 270 || angle >= 360) {
                    break rotate;
                }

                // Here sin of the negated angle is positive: at 300 degrees it is about 0.866, so
                // y moves down by 0.866 times the width.
                float shiftedY = y + sin * lines.getWidth();
                x = x - cos * lines.getWidth() - (1.0F - cos);
                y = shiftedY - (float) ((1.0F - sin) * (-1.0F * font.getDescender(fontSize) * 1.5));
                if (cache != null) {
                    break rotate;
                }
            }

            // Positions 1 and 3 set the label above the line. y first moves down one text height,
            // and the angle cases then adjust from there.
            if (axis.getLabelPosition().getValue() == 1 || axis.getLabelPosition().getValue() == 3) {
                y += lines.getHeight();
                if (angle == 90) {
                    x += lines.getHeight() / 2.0F;
                    y -= lines.getWidth() + 1.0F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle == 180) {
                    x += lines.getWidth() / 2.0F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle == 270) {
                    x -= lines.getHeight() / 2.0F;
                    y -= 1.0F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                // Net y change here is +height - (height + 1.5), which is -1.5, and x is centred
                // on the tick as below the axis.
                if (angle == 360 || angle == 0) {
                    x -= lines.getWidth() / 2.0F;
                    y -= lines.getHeight() + 1.5F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle < 90 && angle > 0) {
                    float shiftedX = x - cos * lines.getWidth();
                    float shiftedY = y - -1.0F * sin * lines.getWidth();
                    x = shiftedX + -1.0F * sin * lines.getHeight();
                    y = shiftedY - (float) (cos * (lines.getHeight() * 1.2));
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle > 90 && angle < 180) {
                    float shiftedY = y - negSin * (lines.getWidth() + 1.0F);
                    x = x + -1.0F * cosCopy * lines.getWidth()
                            + (float) ((1.0F + cosCopy) * (-1.0F * font.getDescender(fontSize)) * 1.6);
                    y = shiftedY + (1.0F + sin) * (-1.0F * font.getDescender(fontSize));
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle > 180 && angle < 270) {
                    x -= (1.0F + cosCopy) * (-1.0F * font.getDescender(fontSize)) / 2.0F;
                    y -= (1.0F + cosCopy) * (-1.0F * font.getDescender(fontSize)) / 2.0F;
                    if (cache != null) {
                        break rotate;
                    }
                }

                if (angle > 270 && angle < 360) {
                    y -= cos * lines.getHeight() + sin * (-1.0F * font.getDescender(fontSize)) / 2.0F;
                    x -= sin * lines.getHeight() - sin * (-1.0F * font.getDescender(fontSize));
                }
            }
        }

        // Rotation is set just before drawing and reset straight after, so only this label's text
        // is drawn rotated about (x, y).
        writer.setDimensionsSimpleRotate(x, y, angle);
        lines.draw(writer, x, y, TextAlign.LEFT, this.getTextColor(), false, false);
        writer.resetDimensions();
    }

    /**
     * x is the plot's left edge plus (crossPosition + position) unit widths.
     */
    private float getLabelX(PlotArea area, XAxis axis, float position, float textWidth) {
        return area.getX() + axis.getCrossPosition() * axis.getUnitWidth() + axis.getUnitWidth() * position;
    }

    /**
     * BOTTOM (0) and FLOATING (2) put the label below the plot's bottom edge, past the ticks and
     * the label offset. TOP (1) puts it above the top edge, with the label height taken off so the
     * text ends before the ticks.
     */
    private float getLabelY(PlotArea area, XAxis axis) {
        Enums[] cache = XAxis.getEnumCache();
        float y = 0.0F;
        switch(axis.getAnchorType().getValue()) {
            case 0:
            case 2:
                y = area.getY() + area.getHeight() + axis.getTickExtent(axis.getAnchorType()) + axis.getLabelOffset();
                if (cache != null) {
                    break;
                }
            case 1:
                y = area.getY() - this.getHeight() - axis.getTickExtent(axis.getAnchorType()) - axis.getLabelOffset();
        }

        return y;
    }

    /**
     * Below-axis placement. With a TOP anchor no tick extent is added, so the label sits the label
     * offset below the bottom edge.
     */
    private float getLabelYBelow(PlotArea area, XAxis axis) {
        Enums[] cache = XAxis.getEnumCache();
        float y = 0.0F;
        switch(axis.getAnchorType().getValue()) {
            case 0:
            case 2:
                y = area.getY() + area.getHeight() + axis.getTickExtent(axis.getAnchorType()) + axis.getLabelOffset();
                if (cache != null) {
                    break;
                }
            case 1:
                y = area.getY() + area.getHeight() + axis.getLabelOffset();
        }

        return y;
    }

    /**
     * Above-axis placement. TOP and FLOATING leave room for ticks; BOTTOM uses only the label
     * height and the label offset.
     */
    private float getLabelYAbove(PlotArea area, XAxis axis) {
        Enums[] cache = XAxis.getEnumCache();
        float y = 0.0F;
        switch(axis.getAnchorType().getValue()) {
            case 1:
            case 2:
                y = area.getY() - this.getHeight() - axis.getTickExtent(axis.getAnchorType()) - axis.getLabelOffset();
                if (cache != null) {
                    break;
                }
            case 0:
                y = area.getY() - this.getHeight() - axis.getLabelOffset();
                break;
            default:
                return y;
        }

        return y;
    }

    /**
     * For FLOATING, the axis offset in data units is turned into page distance by intervalLength /
     * interval2. For example, an offset of 20 with an intervalLength of 50 per interval of 10
     * gives 100 above the bottom edge. The Y axis's zero offset and cross position, in intervals,
     * move the line up further.
     */
    private float getLabelYFloating(PlotArea area, XAxis axis) {
        Enums[] cache = XAxis.getEnumCache();
        float y = 0.0F;
        switch(axis.getAnchorType().getValue()) {
            case 0:
                y = area.getY() + area.getHeight() + axis.getTickExtent(axis.getAnchorType()) + axis.getLabelOffset() - axis.getOffset();
                if (cache != null) {
                    break;
                }
            case 1:
                y = area.getY() + axis.getTickExtent(axis.getAnchorType()) + axis.getLabelOffset() - axis.getOffset();
                if (cache != null) {
                    break;
                }
            case 2:
                y = area.getY() + area.getHeight() - axis.getOffset() * (area.getYAxis().getIntervalLength() / area.getYAxis().getInterval2()) - area.getYAxis().getZeroOffset() * area.getYAxis().getIntervalLength() - area.getYAxis().getCrossPosition() * area.getYAxis().getIntervalLength() + axis.getTickExtent(axis.getAnchorType()) + axis.getLabelOffset();
        }

        return y;
    }

    /**
     * Mirrors getLabelYFloating, but takes off the tick extent, the label offset and the label
     * height so the text ends above the floating line.
     */
    private float getLabelYFloatingAbove(PlotArea area, XAxis axis) {
        Enums[] cache = XAxis.getEnumCache();
        float y = 0.0F;
        switch(axis.getAnchorType().getValue()) {
            case 0:
                y = area.getY() + area.getHeight() - this.getHeight() - axis.getTickExtent(axis.getAnchorType()) - axis.getLabelOffset() - axis.getOffset();
                if (cache != null) {
                    break;
                }
            case 1:
                y = area.getY() - this.getHeight() - axis.getTickExtent(axis.getAnchorType()) - axis.getLabelOffset() - axis.getOffset();
                if (cache != null) {
                    break;
                }
            case 2:
                y = area.getY() + area.getHeight() - axis.getOffset() * (area.getYAxis().getIntervalLength() / area.getYAxis().getInterval2()) - area.getYAxis().getZeroOffset() * area.getYAxis().getIntervalLength() - area.getYAxis().getCrossPosition() * area.getYAxis().getIntervalLength() - axis.getTickExtent(axis.getAnchorType()) - axis.getLabelOffset() - this.getHeight();
        }

        return y;
    }
}
