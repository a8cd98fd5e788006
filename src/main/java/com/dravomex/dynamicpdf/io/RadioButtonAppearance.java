/*
 * Writes the PDF appearance stream for a radio button field: a circular or rectangular background
 * and border, optional two-tone shading arcs, and then a filled dot, a font glyph or a drawn
 * cross. drawContents picks a radius from the box size and jumps into a switch on symbolStyle.
 * When isFlagClear() is false, each case falls through into the next, so the later drawing
 * routines also run. All routines emit operators through the inherited write_ helpers into one
 * content buffer, using the inherited width and height and the field's colors and border style.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/**
 * Shares the field, box size and output stream with FormFieldXObjectWriter; each drawing method
 * adds to the same content in the order it is called.
 */
public class RadioButtonAppearance extends FormFieldXObjectWriter {

    /**
     * Control-point distance, as a fraction of the radius, for drawing a quarter circle as one
     * cubic Bézier; four such curves make the full circle in appendCircle.
     */
    private static final float CIRCLE_CONTROL_FACTOR = 0.5522848f;

    /**
     * Picks the starting case in drawContents; values other than 1 to 4 draw nothing.
     */
    private int symbolStyle;
    /**
     * The same field object handed to super, kept with its RadioButtonField type so getSymbol,
     * getFont and getFontSize can be called.
     */
    private RadioButtonField radioField;

    public RadioButtonAppearance(
            RadioButtonField ff,
            float width,
            float height,
            int symbol,
            DocumentWriter docWriter,
            ChunkedDeflater deflater) {
        super(ff, width, height, docWriter, deflater);
        symbolStyle = symbol;
        radioField = ff;
    }

    /**
     * The radius is one unit less than half the box side, so the ring stays inside the box.
     */
    public void drawContents() {
        float outerRingRadius;

        boolean flag = isFlagClear();

        // Example: width 20, height 14 with the flag clear gives radius 14/2 - 1 = 6, so the
        // circle fits the short side; with the flag not clear it becomes 20/2 - 1 = 9.
        if (height < width) {
            outerRingRadius = height / 2f - 1f;
            if (!flag) {
                outerRingRadius = width / 2f - 1f;
            }
        } else {
            outerRingRadius = width / 2f - 1f;
        }

        switch (symbolStyle) {
            // No case ends in break; only the flag check returns, so with the flag not clear case
            // 1 runs all four routines in turn.
            case 1:
                drawFilledDot(outerRingRadius);
                if (flag) {
                    return;
                }

            case 2:
                drawCircleBackground(outerRingRadius);
                if (flag) {
                    return;
                }

            case 3:
                drawDotOnBackground(outerRingRadius);
                if (flag) {
                    return;
                }
            case 4:
                drawStyledBackground(outerRingRadius);
                return;

        }
    }

    /**
     * Draws the plain background first and then the mark on top of it; the order matters because
     * later fills paint over earlier ones.
     */
    private void drawFilledDot(float radius) {
        boolean flag = isFlagClear();
        drawCircleBackground(radius);
        // For the circle symbol, the dot is filled at half the ring radius in the text color, or
        // black if there is none. Other symbols go straight to drawCrossMark.
        if (radioField.getSymbol() == Symbol.CIRCLE) {
            DeviceColor fillColor = Grayscale.getBlack();
            if (getFormField().getTextColor() != null) {
                fillColor = getFormField().getTextColor();
            }
            setFillColor(fillColor);
            write_q_();
            // Example: a ring radius of 6 gives a dot of radius 3 around the box center.
            appendCircle(radius / 2f);
            write_f();
            write_Q();
            if (flag) {
                return;
            }
        }
        // Reached for non-circle symbols, and also after the dot when the flag is not clear.
        drawCrossMark(radioField);
    }

    /**
     * Circle symbols get a filled disc, a stroked ring and, for border types 66 and 73, two
     * shading arcs. Any other symbol, or the circle path with the flag not clear, gets a filled
     * rectangle and an inset stroked rectangle.
     */
    private void drawCircleBackground(float radius) {
        boolean flag = isFlagClear();
        if (radioField.getSymbol() == Symbol.CIRCLE) {
            if (getFormField().getBackgroundColor() != null) {
                getFormField().getBackgroundColor().drawFill(this);
                if (!flag) {
                    Grayscale.getWhite().drawFill(this);
                }
            } else {
                Grayscale.getWhite().drawFill(this);
            }

            // Each path is drawn between q and Q, so the graphics state is saved around it and
            // restored afterwards.
            write_q_();
            appendCircle(radius);
            write_f();
            write_Q();

            // Type 68 goes through drawBorderStyle; every other non-null style only sets the line
            // width to the border width.
            if (getFormField().getBorderStyle() != null) {
                if (getFormField().getBorderStyle().getType() == 68) {
                    drawBorderStyle(getFormField().getBorderStyle());
                    if (!flag) {
                        write_w_(getFormField().getBorderStyle().getBorderWidth());
                    }
                } else {
                    write_w_(getFormField().getBorderStyle().getBorderWidth());
                }
            }
            if (getFormField().getBorderColor() != null) {
                getFormField().getBorderColor().drawStroke(this);
            }
            write_q_();
            appendCircle(radius);
            write_s_();
            write_Q();

            // The shading arcs are drawn only for border types 66 and 73; any other or missing
            // style ends here.
            if (getFormField().getBorderStyle() == null
                    || getFormField().getBorderStyle().getType() != 66
                    && getFormField().getBorderStyle().getType() != 73) {
                return;
            }

            shade:
            {
                if (getFormField().getBackgroundColor() != null) {
                    if (getFormField().getBorderStyle().getType() == 66) {
                        // For type 66 with a background, the shade is 0.25 below each background
                        // component, e.g. (0.8, 0.8, 0.8) becomes (0.55, 0.55, 0.55).
                        setStrokeColor(getFormField().getBackgroundColor().getR() - 0.25f,
                                getFormField().getBackgroundColor().getG() - 0.25f,
                                getFormField().getBackgroundColor().getB() - 0.25f
                        );
                        if (flag) {
                            break shade;
                        }
                    }
                    write_G(new Grayscale(0.75293f));
                    if (flag) {
                        break shade;
                    }
                }
                write_G(new Grayscale(0.749023f));
            }

            // The arc radius is reduced by the border width so the shading sits inside the stroked
            // ring. Border style is non-null here because of the type check above.
            appendArcUpperRight(radius - getFormField().getBorderStyle().getBorderWidth());
            write_S();
            // resetDimensions follows each stroked arc, pairing with the 45 degree rotation set
            // inside the arc method.
            resetDimensions();
            // The opposite arc uses white for type 66 and mid gray otherwise, giving light and
            // dark halves.
            highlight:
            {
                if (getFormField().getBorderStyle().getType() == 66) {
                    Grayscale.getWhite().drawStroke(this);
                    if (flag) {
                        break highlight;
                    }
                }
                write_G(new Grayscale(0.501953f));
            }
            appendArcLowerLeft(radius - getFormField().getBorderStyle().getBorderWidth());
            write_S();
            resetDimensions();
            // With the flag not clear, the rectangle drawing below is also emitted after the
            // circle.
            if (flag) {
                return;
            }

        }


        // The whole box from (0,0) to (width,height) is filled with the background color.
        if (getFormField().getBackgroundColor() != null) {
            getFormField().getBackgroundColor().drawFill(this);
            write_re(0, 0, width, height);
            write_f();
        }
        if (getFormField().getBorderStyle() != null) {
            drawBorderStyle(getFormField().getBorderStyle());
        }
        if (getFormField().getBorderColor() != null) {
            getFormField().getBorderColor().drawStroke(this);
        }

        if (getFormField().getBorderStyle() != null
                && getFormField().getBorderStyle().getType() == 85) {
            write_s_();
            if (flag) {
                return;
            }
        }

        // The border width defaults to 1 when the field has no border style.
        float bw = 1f;
        if (radioField.getBorderStyle() != null) {
            bw = radioField.getBorderStyle().getBorderWidth();
        }
        // bw - bw/2 equals bw/2, so the rectangle is inset by half the border width on every side.
        // Example: bw 2 in a 20 by 14 box gives a rectangle at (1,1) of size 18 by 12, which keeps
        // a stroke of width bw inside the box.
        write_re(bw / 2f, bw - (bw / 2f), width - bw, height - bw);
        write_s_();
    }


    /**
     * Same as drawFilledDot, but the dot or cross is drawn over the darker background from
     * drawStyledBackground.
     */
    private void drawDotOnBackground(float radius) {
        boolean flag = isFlagClear();
        drawStyledBackground(radius);

        if (radioField.getSymbol() == Symbol.CIRCLE) {
            DeviceColor fillColor = Grayscale.getBlack();
            if (getFormField().getTextColor() != null) {
                fillColor = getFormField().getTextColor();
            }
            setFillColor(fillColor);
            write_q_();
            appendCircle(radius / 2f);
            write_f();
            write_Q();
            if (flag) {
                return;
            }
        }
        drawCrossMark(radioField);
    }

    /**
     * Mirrors drawCircleBackground, but the fill is darker: the background minus 0.25 per
     * component, or 0.749023 gray when there is none. The dark and light arcs also swap sides.
     */
    private void drawStyledBackground(float radius) {

        boolean flag = isFlagClear();

        // Inside the fill block, type 66 with a background uses the background color unchanged.
        // Without the flag, execution falls on to the darker color and then the gray, and the last
        // color set wins.
        if (radioField.getSymbol() == Symbol.CIRCLE) {
            fill:
            {
                if (getFormField().getBackgroundColor() != null) {

                    if (getFormField().getBorderStyle() != null
                            && getFormField().getBorderStyle().getType() == 66) {

                        getFormField().getBackgroundColor().drawFill(this);

                        if (flag) {
                            break fill;
                        }
                    }
                    setFillColor(getFormField().getBackgroundColor().getR() - 0.25f,
                            getFormField().getBackgroundColor().getG() - 0.25f,
                            getFormField().getBackgroundColor().getB() - 0.25f
                    );
                    if (flag) {
                        break fill;
                    }
                }
                write_g_(new Grayscale(0.749023f));
            }
            write_q_();
            appendCircle(radius);
            write_f();
            write_Q();

            if (getFormField().getBorderStyle() != null) {
                if (getFormField().getBorderStyle().getType() == 68) {
                    drawBorderStyle(getFormField().getBorderStyle());
                    if (!flag) {
                        write_w_(getFormField().getBorderStyle().getBorderWidth());
                    }
                } else {
                    write_w_(getFormField().getBorderStyle().getBorderWidth());
                }
            }

            if (getFormField().getBorderColor() != null) {
                getFormField().getBorderColor().drawStroke(this);
            }
            write_q_();
            appendCircle(radius);
            write_s_();
            write_Q();

            if (getFormField().getBorderStyle() == null
                    || getFormField().getBorderStyle().getType() != 66
                    && getFormField().getBorderStyle().getType() != 73) {
                return;
            }

            shade:
            {
                if (getFormField().getBackgroundColor() != null) {
                    if (getFormField().getBorderStyle().getType() == 66) {
                        setStrokeColor(getFormField().getBackgroundColor().getR() - 0.25f,
                                getFormField().getBackgroundColor().getG() - 0.25f,
                                getFormField().getBackgroundColor().getB() - 0.25f
                        );
                        if (flag) {
                            break shade;
                        }
                    }
                    Grayscale.getBlack().drawStroke(this);
                    if (flag) {
                        break shade;
                    }
                }
                write_G(new Grayscale(0.749023f));
            }
            // The darker arc is drawn lower left and the white arc upper right, the reverse of
            // drawCircleBackground.
            appendArcLowerLeft(radius - getFormField().getBorderStyle().getBorderWidth());
            write_S();
            resetDimensions();
            Grayscale.getWhite().drawStroke(this);
            appendArcUpperRight(radius - getFormField().getBorderStyle().getBorderWidth());
            write_S();
            resetDimensions();
            if (flag) {
                return;
            }
        }


        // The rectangular path fills the whole box with the darker color before the border is
        // stroked.
        fill:
        {
            if (getFormField().getBackgroundColor() != null) {
                setFillColor(getFormField().getBackgroundColor().getR() - 0.25f,
                        getFormField().getBackgroundColor().getG() - 0.25f,
                        getFormField().getBackgroundColor().getB() - 0.25f
                );
                if (flag) {
                    break fill;
                }
            }
            write_g_(new Grayscale(0.749023f));
        }
        write_re(
                0,
                0,
                width,
                height
        );
        write_f();

        if (getFormField().getBorderStyle() != null) {
            drawBorderStyle(getFormField().getBorderStyle());
        }
        if (getFormField().getBorderColor() != null) {
            getFormField().getBorderColor().drawStroke(this);
        }

        if (getFormField().getBorderStyle() != null
                && getFormField().getBorderStyle().getType() == 85) {
            write_s_();
            if (flag) {
                return;
            }
        }

        float bw = 1f;
        if (radioField.getBorderStyle() != null) {
            bw = radioField.getBorderStyle().getBorderWidth();
        }
        // Same half-border inset as in drawCircleBackground.
        write_re(bw / 2f, bw - (bw / 2f), width - bw, height - bw);
        write_s_();
    }

    /**
     * Builds a closed circle path centered in the box from four Bézier quarters, going from the
     * bottom point through the right, top and left points back to the bottom. The caller must fill
     * or stroke it.
     */
    private void appendCircle(float radius) {
        float hw = width / 2f;
        float hh = height / 2f;
        setGraphicsMode();
        write_m_(hw, hh - radius);
        write_c(
                hw + radius * CIRCLE_CONTROL_FACTOR,
                hh - radius,
                hw + radius,
                hh - radius * CIRCLE_CONTROL_FACTOR,
                hw + radius,
                hh
        );
        write_c(
                hw + radius,
                hh + radius * CIRCLE_CONTROL_FACTOR,
                hw + radius * CIRCLE_CONTROL_FACTOR,
                hh + radius,
                hw,
                hh + radius
        );
        write_c(
                hw - radius * CIRCLE_CONTROL_FACTOR,
                hh + radius,
                hw - radius,
                hh + radius * CIRCLE_CONTROL_FACTOR,
                hw - radius,
                hh
        );
        write_c(
                hw - radius,
                hh - radius * CIRCLE_CONTROL_FACTOR,
                hw - radius * CIRCLE_CONTROL_FACTOR,
                hh - radius,
                hw,
                hh - radius
        );
    }

    /**
     * Builds a half circle about the box center, from the bottom point through the right point to
     * the top, after a 45 degree rotation about the center. The field must have a border style
     * because its width is read here.
     */
    private void appendArcUpperRight(float radius) {
        float hw = width / 2f;
        float hh = height / 2f;
        float rw = width - (radioField.getBorderStyle().getBorderWidth() * 2);
        //rotate 45 degrees for arc
        setDimensionsSimpleRotate(hw, hh, 45f);

        // The arc is left open; the caller strokes it with S.
        write_m_(hw, hh - radius);
        write_c(
                hw + radius * CIRCLE_CONTROL_FACTOR,
                hh - radius,
                hw + radius,
                hh - radius * CIRCLE_CONTROL_FACTOR,
                hw + radius,
                hh
        );
        write_c(
                hw + radius,
                hh + radius * CIRCLE_CONTROL_FACTOR,
                hw + radius * CIRCLE_CONTROL_FACTOR,
                hh + radius,
                hw,
                hh + radius
        );
    }

    /**
     * The other half of the circle, from the top point through the left point to the bottom, under
     * the same 45 degree rotation about the center.
     */
    private void appendArcLowerLeft(float radius) {
        float hw = width / 2f;
        float hh = height / 2f;
        setDimensionsSimpleRotate(hw, hh, 45f);
        write_m_(hw, hh + radius);
        write_c(
                hw - radius * CIRCLE_CONTROL_FACTOR,
                hh + radius,
                hw - radius,
                hh + radius * CIRCLE_CONTROL_FACTOR,
                hw - radius,
                hh
        );
        write_c(
                hw - radius,
                hh - radius * CIRCLE_CONTROL_FACTOR,
                hw - radius * CIRCLE_CONTROL_FACTOR,
                hh - radius,
                hw,
                hh - radius
        );
    }

    /**
     * Clips to the box inset by the border width, then shows the symbol's glyph or draws two
     * crossing lines. Without the shared flag, a non-cross symbol gets only the glyph; with it,
     * the cross is drawn as well.
     */
    private void drawCrossMark(RadioButtonField ff) {

        boolean sharedFlag = isSharedFlag();
        float borderWidth = 1f;
        if (radioField.getBorderStyle() != null) {
            borderWidth = radioField.getBorderStyle().getBorderWidth();
        }
        float w = width;
        float h = height - 4f;
//Draw clipping here
        write_q_();
        // W sets the clip and n ends the path without painting, so nothing drawn afterwards can
        // spill over the border. The clip lasts until the Q at the end.
        write_re(borderWidth, borderWidth, width - (borderWidth * 2), height - (borderWidth * 2));
        write_W();
        write_n();

        if (ff.getSymbol() != Symbol.CROSS) {
            getTextColorOrBlack().drawFill(this);
            int c = ff.getSymbol().getValue();
            float fs = ff.getFontSize();
            Font f = ff.getFont();

            // A font size of 0 means the size is computed so the glyph fits the box.
            if (fs == 0f) {
                fs = computeGlyphFontSize((char) c, f);
            }
            setHasFontResources(true);
            setDefaultFont(f);
            write_BT();
            write_Tf(f, fs);

            float tx, ty;

            // The glyph is centered horizontally; its baseline is placed at the descender plus
            // half of height - 4.
            tx = (w - f.getTextWidth(new char[]{(char) c}, fs)) / 2f;
            ty = f.getDescender(fs) + (h / 2f);

            write_Td_(tx, ty);
            showGlyph(c);
            write_ET();

            // This early Q must match the q above, or the clip would outlast this method.
            if (!sharedFlag) {
                write_Q();
                return;
            }

        }

        //line coordinates stuff here
        float borderDiameter = 0;
        float dx, dy;

        // Beveled-style types 66 and 73 double the border allowance. Example: border width 1 gives
        // an allowance of 2.
        if (super.getFormField().getBorderStyle() != null
                && (super.getFormField().getBorderStyle().getType() == 66
                || super.getFormField().getBorderStyle().getType() == 73)) {
            borderDiameter = borderWidth * 2;
        } else {
            borderDiameter = borderWidth;
        }

        // Offsets a square area centered in the box. Example: 20 by 14 without the shared flag
        // gives dx 3 and dy 0; with border allowance 1 the lines run from (5,2) to (15,12) and
        // from (15,2) to (5,12).
        if (width > height) {
            dx = Math.abs(width - height) / 2f;
            dy = 0;
            if (sharedFlag) {
                dx = 0;
                dy = Math.abs(height - width) / 2f;
            }
        } else {
            dx = 0;
            dy = Math.abs(height - width) / 2f;
        }

        //check to draw cross here
        float xleft, xright, ybottom, ytop;
        xleft = (dx + borderDiameter + 1f);
        xright = (width - (borderDiameter + 1f)) - dx;
        ybottom = (dy + borderDiameter + 1f);
        ytop = (height - (borderDiameter + 1f)) - dy;

        // The line width is set to 1 whenever the helper's border width is not 1.
        if (getBorderWidth2() != 1) {
            write_w_(1);
        }

        // For type 68 the dash pattern is cleared so the cross is drawn solid.
        if (getFormField().getBorderStyle() != null
                && getFormField().getBorderStyle().getType() == 68) {
            resetDashPattern();
        }

        // left bottom to right top
        write_m_(xleft, ybottom);
        write_l_(xright, ytop);

        // right bottom to left top
        write_m_(xright, ybottom);
        write_l_(xleft, ytop);

        write_s_();

        // Restores the state saved before clipping, dropping the clip, the line width and the dash
        // changes.
        write_Q();

    }

    /**
     * Returns a font size at which the glyph's width matches a target length. The target is the
     * box side scaled down minus a border allowance, and 1000.001 divided by the glyph width
     * converts that length into a size, assuming glyph widths are in 1000-unit font space.
     */
    private float computeGlyphFontSize(char c, Font f) {
        boolean flag = isFlagClear();

        // The allowance is twice the border width, or three times it when the width is over 1, and
        // it doubles again for types 66 and 73.
        float borderDiameter = getBorderWidth2() * 2;

        if (getBorderWidth2() > 1) {
            borderDiameter = getBorderWidth2() * 3;
        }

        // and account for special border styles

        if (radioField.getBorderStyle() != null
                && (radioField.getBorderStyle().getType() == 66
                || radioField.getBorderStyle().getType() == 73)) {

            borderDiameter *= 2;

        }

        float baseRadius = width * 0.85f - borderDiameter;

        // Code 52 uses 0.85 of the shorter side. When the flag is not clear and width > height,
        // control reaches the check below, which replaces the value with the 0.77 factor.
        if (c == 52) {
            if (width > height) {
                baseRadius = height * 0.85f - borderDiameter;
                if (flag) {
                    return (baseRadius * 1000.001f) / f.getGlyphWidth(c);
                }
            } else {
                return (baseRadius * 1000.001f) / f.getGlyphWidth(c);
            }
        }

        // Example: a 20 by 20 box with border width 1 and no style gives 20*0.85 - 2 = 15; a glyph
        // width of 750 then gives a size of about 20.
        if (width > height) {
            baseRadius = height * 0.77f - borderDiameter;
        }
        return (baseRadius * 1000.001f) / f.getGlyphWidth(c);
    }

    /**
     * Writes the glyph code as a one-byte PDF string followed by the Tj show-text operator; only
     * the low 8 bits of the code are kept.
     */
    private void showGlyph(int i) {
        // The seven bytes reserved match the seven bytes written below.
        ChunkBuffer buffer = getContents().reserveChunk(7);
        buffer.writeByte((byte) 40);    // (
        buffer.writeByte((byte) i);     // glyph code
        buffer.writeByte((byte) 41);    // )
        buffer.writeByte((byte) 32);    // ' '
        buffer.writeByte((byte) 84);    // T
        buffer.writeByte((byte) 106);   // j
        buffer.writeByte((byte) 10);    // \n
    }

    /**
     * Writes the PDF d operator with an empty dash array and phase 0, which sets a solid line.
     */
    private void resetDashPattern() {
        ChunkBuffer buffer = getContents().reserveChunk(7);
        buffer.writeByte((byte) 91);    // [
        buffer.writeByte((byte) 93);    // ]
        buffer.writeByte((byte) 32);    // ' '
        buffer.writeByte((byte) 48);    // 0
        buffer.writeByte((byte) 32);    // ' '
        buffer.writeByte((byte) 100);   // d
        buffer.writeByte((byte) 10);    // \n
    }

}
