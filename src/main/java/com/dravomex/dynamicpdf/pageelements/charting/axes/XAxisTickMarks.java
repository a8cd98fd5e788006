/*
 * Draws the major or minor tick marks of an x-axis into a page's content stream. drawTickMarks
 * first fills in any unset style, width, color or interval from the parent XAxis through
 * applyDefaults. It then takes an origin x from the axis cross position and a baseline y from the
 * axis anchor (bottom, top or floating). Major marks go to drawTicks and minor marks to
 * drawIntervalTicks. Both drawing methods store a resolved ABOVE or BELOW in the position field in
 * place of AUTOMATIC, so later calls keep that choice. anchorOffset reports how far the marks
 * reach outward from the plot area for a given anchor.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Represents tick marks for the x-axis of a chart. See also
 * {@link XAxis#getMajorTickMarks()} and {@link XAxis#getMinorTickMarks()}.
 * <br><br><b>Note:</b> For the <code>XAxisTickMarks</code> object to take
 * effect it must be associated to either {@link XAxis#getMajorTickMarks()} 
 * or {@link XAxis#getMinorTickMarks()}.
 */
public class XAxisTickMarks extends TickMarks {
    /**
     * Starts as AUTOMATIC, and the first draw replaces it with ABOVE or BELOW depending on the
     * axis anchor.
     */
    private XAxisTickMarksPosition position = XAxisTickMarksPosition.AUTOMATIC;

    /**
     * Creates a <code>XAxisTickMarks</code> object.
     */
    public XAxisTickMarks() {
        super();
    }

    public XAxisTickMarks(float length) {
        super(length);
    }

    /**
     * Gets the <code>XAxisTickMarksPosition</code> of the <code>XAxisTickMarks</code>.
     * @return The <code>XAxisTickMarksPosition</code> of the
     * <code>XAxisTickMarks</code>.
     */
    public XAxisTickMarksPosition getPosition()  {
        return position;
    }

    /**
     * Sets the <code>XAxisTickMarksPosition</code> of the <code>XAxisTickMarks</code>.
     * @param position The <code>XAxisTickMarksPosition</code> of the
     * <code>XAxisTickMarks</code>.
     */
    public void setPosition(final XAxisTickMarksPosition position) {
        // Setting AUTOMATIC again lets the next draw choose ABOVE or BELOW afresh from the current
        // anchor.
        this.position = position;
    }

    /**
     * Returns the outward reach of the marks, which depends on both the anchor and the position;
     * for example, with length 6, BOTTOM or FLOATING gives BELOW 6, ACROSS 3 and ABOVE 0, while
     * TOP gives ABOVE 6 and BELOW 0. A position still set to AUTOMATIC matches no case, so it
     * yields 0.
     */
    float anchorOffset(final XAxisAnchorType anchorType) {
        float retval = 0f;
        if (anchorType == XAxisAnchorType.BOTTOM
                || anchorType == XAxisAnchorType.FLOATING) {
            switch (this.position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE:
                retval = 0f;
                break;
            case XAxisTickMarksPosition.BELOW_VALUE:
                retval = this.length;
                break;
            case XAxisTickMarksPosition.ACROSS_VALUE:
                retval = this.length / 2f;
                break;
            }
        }
        if (anchorType == XAxisAnchorType.TOP) {
            switch (this.position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE:
                retval = this.length;
                break;
            case XAxisTickMarksPosition.BELOW_VALUE:
                retval = 0f;
                break;
            case XAxisTickMarksPosition.ACROSS_VALUE:
                retval = this.length / 2f;
                break;
            }
        }
        return retval;
    }

    void drawTickMarks(final PageWriter pageWriter,
            final PlotArea plotArea, final XAxis parent, final int i, final TickMarkType markType) {
        // Must run before drawing, because both drawing methods divide the axis interval by
        // getInterval() and need a positive value there.
        applyDefaults(parent, markType);
        // Anchor values 0, 1 and 2 are handled, and only MAJOR (0) and MINOR (1) mark types draw;
        // any other value draws nothing.
        switch (parent.getAnchorType().getValue()) {
        case 0: //BOTTOM
            switch (markType.getValue()) {
            case 0: //MAJOR
                drawTicks(pageWriter, parent, i, getOriginX(plotArea, parent),
                        getBottomY(plotArea, parent));
                break;
            case 1: //MINOR
                this.drawIntervalTicks(pageWriter, parent, i, getOriginX(plotArea, parent),
                        getBottomY(plotArea, parent));
                break;
            }
            break;
        case 1: //TOP
            switch (markType.getValue()) {
            case 0: //MAJOR
                drawTicks(pageWriter, parent, i, getOriginX(plotArea, parent),
                        getTopY(plotArea, parent));
                break;
            case 1: //MINOR
                this.drawIntervalTicks(pageWriter, parent, i, getOriginX(plotArea, parent),
                        getTopY(plotArea, parent));
                break;
            }
            break;
        case 2: //FLOATING
            switch (markType.getValue()) {
            case 0: //MAJOR
                drawTicks(pageWriter, parent, i, getOriginX(plotArea, parent),
                        getFloatingY(plotArea, parent));
                break;
            case 1: //MINOR
                this.drawIntervalTicks(pageWriter, parent, i, getOriginX(plotArea, parent),
                        getFloatingY(plotArea, parent));
                break;
            }
            break;
        }
    }

    /**
     * Fills only the values left unset (a null style or color, or a non-positive width or
     * interval), so explicit settings win. The values written here stay on this object for later
     * draws.
     */
    private void applyDefaults(final XAxis axis, final TickMarkType markType) {
        if (getLineStyle() == null) {
            setLineStyle(axis.getLineStyle());
        }
        if (getWidth() <= 0) {
            setWidth(axis.getLineWidth());
        }
        if (getColor() == null) {
            setColor(axis.getLineColor());
        }
        if (getInterval() <= 0 && markType == TickMarkType.MAJOR) {
            setInterval(axis.getInterval2());
        }
        if (getInterval() <= 0 && markType == TickMarkType.MINOR) {
            // Minor marks default to half the axis interval, so an axis interval of 10 gives major
            // marks every 10 and minor marks every 5.
            setInterval(axis.getInterval2() / 2f);
        }
    }

    private float getOriginX(final PlotArea plotArea, final XAxis parent) {
        // Shifts the plot's left edge by whole axis units; with x 50, unit width 40 and cross
        // position 0.5, the origin is 70.
        return plotArea.getX() + parent.getUnitWidth() * parent.getCrossPosition();
    }

    private float getBottomY(final PlotArea plotArea, final XAxis parent) {
        // y grows downward here, so the bottom edge is y plus height; with y 20, height 200 and
        // offset 0, this gives 220.
        final float x = plotArea.getY() + plotArea.getHeight() - parent
                .getOffset();
        return x;
    }

    private float getTopY(final PlotArea plotArea, final XAxis parent) {
        return plotArea.getY() - parent.getOffset();
    }

    private float getFloatingY(final PlotArea plotArea, final XAxis parent) {
        // Starts from the plot's bottom edge and moves up by the axis offset, scaled into points
        // by the y-axis interval length per interval. It also moves by the y-axis minimum and zero
        // offset, each scaled by that interval length.
        float originY = plotArea.getY() + plotArea.getHeight()
                - parent.getOffset()
                * (plotArea.getYAxis().getIntervalLength() / plotArea.getYAxis().getInterval2())
                - plotArea.getYAxis().getMinimum() * plotArea.getYAxis().getIntervalLength()
                - plotArea.getYAxis().getZeroOffset() * plotArea.getYAxis().getIntervalLength();
        return originY;
    }

    private void drawTicks(final PageWriter pageWriter, final XAxis axis,
            final int labelCount, final float originX, final float originY) {
        // Gives the number of marks per axis unit; an axis interval of 10 with a tick interval of
        // 5 gives 2, so marks sit 20 apart on a 40-point unit.
        final float tickCount = axis.getInterval2() / getInterval();
        final float spacing = axis.getUnitWidth() / tickCount;
        int extraTicks = 0;
        if (tickCount > 1f) {
            extraTicks = (int) (tickCount - 1f);
        }
        // With 2 marks per unit and 4 labels, this gives 8 minus 1, so 7 marks (i from 0 to 6)
        // span from the origin to the last label at 120 points.
        final float maxX = labelCount * tickCount - extraTicks;
        final float lineTo = length / 2f;
        // Half the axis line width lets each mark overlap the axis stroke rather than stop at its
        // centre line.
        final float offset = axis.getLineWidth() / 2f;
        applyLineStyle(pageWriter);
        // Value 3 is AUTOMATIC. A top anchor points the marks upward and the other anchors point
        // them downward, and the result is stored in the field.
        if (this.position.getValue() == 3) { //AUTOMATIC
            if (axis.getAnchorType().getValue() == 1) { //TOP
                this.position = XAxisTickMarksPosition.ABOVE;
            }
            if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2) {
                //BOTTOM, FLOATING
                this.position = XAxisTickMarksPosition.BELOW;
            }
        }
        // With a LineStyle of none, no lines are drawn and no stroke is issued.
        if(getLineStyle() != LineStyle.getNone()){
            switch (this.position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE:
                    for(int i = 0; i < maxX; i++) {
                            drawLine(pageWriter, originX + spacing * i, originY - length,
                                    originX + spacing * i, originY + offset);
                    }
                    break;
            case XAxisTickMarksPosition.BELOW_VALUE:
                    for(int i = 0; i < maxX; i++) {
                            drawLine(pageWriter, originX + spacing * i, originY - offset,
                                    originX + spacing * i, originY + length);
                    }
                    break;
            case XAxisTickMarksPosition.ACROSS_VALUE:
                    for(int i = 0; i < maxX; i++) {
                            drawLine(pageWriter, originX + spacing * i, originY + lineTo,
                                    originX + spacing * i, originY - lineTo);
                    }
                    break;
            }
            // One stroke operator paints every line path added in the loop above.
            pageWriter.write_S();
        }
    }
	
    private void drawIntervalTicks(final PageWriter pageWriter,
            final XAxis axis, final int labelCount, final float originX,
            final float originY) {
        // Uses the same per-unit count and spacing as drawTicks, so minor positions line up with
        // the major grid.
        final float tickCount = axis.getInterval2() / getInterval();
        final float spacing = axis.getUnitWidth() / tickCount;
        final float offset = axis.getLineWidth() / 2f;
        int extraTicks = 0;
        if (tickCount > 1f) {
                extraTicks = (int) (tickCount - 1f);
        }
        float majorInterval = 0f;
        // When major marks exist, the loop skips position 0 and one position at the end, leaving
        // the axis ends to the major marks. Without major marks it starts at 0 and loses no end
        // position.
        int startX = 1;
        int incrementX = 1;
        if (axis.getMajorTickMarks() != null) {
                majorInterval = axis.getMajorTickMarks().getInterval();
        } else {
                startX = 0;
                incrementX = 0;
        }
        applyLineStyle(pageWriter);
        if (this.position.getValue() == 3) { //AUTOMATIC
            if (axis.getAnchorType().getValue() == 1) { //TOP
                this.position = XAxisTickMarksPosition.ABOVE;
            }
            if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2) {
                //BOTTOM, FLOATING
                this.position = XAxisTickMarksPosition.BELOW;
            }
        }
        // Positions that fall on a major tick mark are skipped.
        switch (this.position.getValue()) {
        case XAxisTickMarksPosition.ABOVE_VALUE:
                // With a minor interval of 5, a major interval of 10 and 4 labels, i runs from 1
                // to 5. Positions 2 and 4 fall on major marks and are skipped, so marks appear at
                // 20, 60 and 100 points.
                for (int i = startX; i < labelCount * tickCount - incrementX - extraTicks;
                                i++) {
                        // A zero major interval disables skipping; otherwise the floating-point
                        // remainder decides whether a position coincides with a major mark.
                        if (majorInterval == 0f || getInterval() * i % majorInterval != 0f) {
                                drawLine(pageWriter,
                                                originX + spacing * i, originY - length, originX + spacing * i,
                                                originY + offset);
                        }
                }
                break;
        case XAxisTickMarksPosition.BELOW_VALUE:
                for (int i = startX; i < labelCount * tickCount - incrementX - extraTicks;
                                i++) {
                        if (majorInterval == 0f || getInterval() * i % majorInterval != 0f) {
                                drawLine(pageWriter,
                                                originX + spacing * i, originY - offset, originX + spacing * i,
                                                originY + length);
                        }
                }
                break;
        case XAxisTickMarksPosition.ACROSS_VALUE:
                for (int i = startX; i < labelCount * tickCount - incrementX - extraTicks;
                                i++) {
                        if (majorInterval == 0f || getInterval() * i % majorInterval != 0f) {
                                drawLine(pageWriter,
                                                originX + spacing * i, originY + length / 2f, originX + spacing * i,
                                                originY - length / 2f);
                        }
                }
                break;
        }
        // Strokes the minor mark paths added above in a single operation.
        pageWriter.write_S();
    }
}
