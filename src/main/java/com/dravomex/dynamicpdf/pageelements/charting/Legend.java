/*
 * Lays out and draws a chart legend: a row or a column of labels, each preceded by a small symbol
 * that mimics its plot element (a stroke, a filled square or a marker). The owning chart supplies
 * the starting font, size and text colour, and the font, size and text-colour setters push new
 * values down to the labels. Sizing runs in two steps: getRequiredWidth and getRequiredHeight
 * measure, then setWidth, setHeight or sizeLabels give each label its share. draw then writes the
 * background, the border, each symbol and each label text through the PageWriter. Every per-label
 * loop is a do-while governed by a static pass flag read from PlotAreaElement, and when that flag
 * ends the loop after one turn, only the label at index 0 is processed.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Legend
{

    /**
     * Both constructors start the rectangle at -1; the second one then copies in the caller's
     * values. draw uses it as the background and border rectangle.
     */
    private float x;
    private float y;
    private float width;
    private float height;
    private TextLineList textLines;
    private Font font;
    private float fontSize;
    private LineStyle lineStyle;
    private float labelSpacing;
    private float symbolSpacing;
    private float lineWidth;
    /**
     * Created in both constructors and never reassigned in this class, so the null checks in the
     * setters find it present.
     */
    private LegendLabelList legendLabelList;
    /**
     * Stored by setPlacement; no method shown here reads it.
     */
    private LegendPlacement placement;
    private LayOut layout;
    private Color backgroundColor;
    private Color borderColor;
    private Color textColor;
    private float topPadding;
    private float bottomPadding;
    private float leftPadding;
    private float rightPadding;
    private boolean visible;
    /**
     * Has no default and stays null until setOrientation is called. The sizing methods switch on
     * orientation.getValue(), so they throw NullPointerException if it is unset. The exception is
     * that sizeLabels and getRequiredWidth skip the switch when there are no labels.
     */
    private LayOut orientation;
    private TextAlign align;

    /**
     * Sets padding to 5 on each side, both spacings to 10, a 1-point solid border and left
     * alignment. It then replaces the null font, the -1 size and the null text colour with the
     * parent chart's values, so parent must not be null.
     */
    Legend(Chart parent)
    {
        super();
        x = -1f;
        y = -1f;
        width = -1f;
        height = -1f;
        font = null;
        fontSize = -1f;
        backgroundColor = null;
        borderColor = null;
        lineStyle = LineStyle.getSolid();
        textColor = null;
        lineWidth = 1;
        leftPadding = 5;
        rightPadding = 5;
        topPadding = 5;
        bottomPadding = 5;
        labelSpacing = 10;
        symbolSpacing = 10;
        visible = true;
        align = TextAlign.LEFT;
        font = parent.getFont();
        fontSize = parent.getFontSize();
        textColor = parent.getTextColor();
        legendLabelList = new LegendLabelList();
    }

    /**
     * Applies the same defaults as the other constructor, then overwrites the -1 rectangle with
     * the given position and size before copying the font and colours from the parent.
     */
    Legend(float x, float y, float width, float height, Chart parent)
    {
        super();
        this.x = -1f;
        this.y = -1f;
        this.width = -1f;
        this.height = -1f;
        font = null;
        fontSize = -1f;
        backgroundColor = null;
        borderColor = null;
        lineStyle = LineStyle.getSolid();
        textColor = null;
        lineWidth = 1;
        leftPadding = 5;
        rightPadding = 5;
        topPadding = 5;
        bottomPadding = 5;
        labelSpacing = 10;
        symbolSpacing = 10;
        visible = true;
        align = TextAlign.LEFT;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        legendLabelList = new LegendLabelList();
        font = parent.getFont();
        fontSize = parent.getFontSize();
        textColor = parent.getTextColor();
    }

    public void setLayout(LayOut layout)
    {
        this.layout = layout;
    }

    public void setPlacement(LegendPlacement placement)
    {
        this.placement = placement;
    }

    public void setOrientation(LayOut orientation)
    {
        this.orientation = orientation;
    }

    /**
     * The loop continues only while isSinglePass() is false. When that flag is true, the body runs
     * once and only the first label receives the new font, though the legend's own field is always
     * updated.
     */
    public void setFont(Font font)
    {
        boolean singlePass = PlotAreaElement.isSinglePass();
        this.font = font;
        if(legendLabelList != null)
        {
            int i = 0;
            do
            {
                if(i >= legendLabelList.size())
                    break;
                legendLabelList.getLegendLabel(i).setFont(font);
                i++;
            } while(!singlePass);
        }
    }

    public TextAlign getAlign()
    {
        return align;
    }

    public void setAlign(TextAlign align)
    {
        this.align = align;
    }

    public Font getFont()
    {
        return font;
    }

    /**
     * Here the loop repeats only while isMultiPass() is true. When it is false, only the label at
     * index 0 gets the new size.
     */
    public void setFontSize(float fontSize)
    {
        boolean multiPass = PlotAreaElement.isMultiPass();
        this.fontSize = fontSize;
        if(legendLabelList != null)
        {
            int i = 0;
            do
            {
                if(i >= legendLabelList.size())
                    break;
                legendLabelList.getLegendLabel(i).setFontSize(fontSize);
                i++;
            } while(multiPass);
        }
    }

    public float getFontSize()
    {
        return fontSize;
    }

    /**
     * Uses the same isMultiPass()-governed loop as setFontSize. With the flag false, only the
     * first label's text colour changes.
     */
    public void setTextColor(Color textColor)
    {
        boolean multiPass = PlotAreaElement.isMultiPass();
        this.textColor = textColor;
        if(legendLabelList != null)
        {
            int i = 0;
            do
            {
                if(i >= legendLabelList.size())
                    break;
                legendLabelList.getLegendLabel(i).setTextColor(textColor);
                i++;
            } while(multiPass);
        }
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public LegendLabelList getLegendLabelList()
    {
        return legendLabelList;
    }

    /**
     * Counts labels whose getVisible() is true and returns 0 for an empty list. setHeight divides
     * by this count.
     */
    int getVisibleLabelCount()
    {
        boolean multiPass = PlotAreaElement.isMultiPass();
        int i = 0;
        if(legendLabelList != null)
        {
            int j = 0;
            do
            {
                if(j >= legendLabelList.size())
                    break;
                if(legendLabelList.getLegendLabel(j).getVisible())
                    i++;
                j++;
            } while(multiPass);
        }
        return i;
    }

    /**
     * Stores the width and gives each label its natural text width and its measured symbol width.
     * The width argument itself is not split among the labels. An empty list stores the width and
     * leaves orientation unread.
     */
    void sizeLabels(float width)
    {
        boolean multiPass = PlotAreaElement.isMultiPass();
        this.width = width;
        if(getLegendLabelList().size() > 0)
            switch(orientation.getValue())
            {
            case 1: // '\001'
                int j = 0;
                do
                {
                    if(j >= legendLabelList.size())
                        break;
                    LegendLabel label = legendLabelList.getLegendLabel(j);
                    float symbolWidth = measureSymbolWidth(label.getElement(), label.getFontSize());
                    label.setLabelWidth(label.getRequiredWidth());
                    label.setSymbolWidth(symbolWidth);
                    j++;
                } while(multiPass);
                // With value 1 and multiPass false, one label has been handled here, and control
                // drops into the value-0 loop, which assigns the same two values to label 0 again.
                if(multiPass)
                    break;
                // fall through

            case 0: // '\0'
                int i = 0;
                do
                {
                    if(i >= legendLabelList.size())
                        break;
                    LegendLabel label = legendLabelList.getLegendLabel(i);
                    label.setSymbolWidth(measureSymbolWidth(label.getElement(), label.getFontSize()));
                    label.setLabelWidth(label.getRequiredWidth());
                    i++;
                } while(multiPass);
                break;
            }
    }

    /**
     * Unlike getRequiredHeight, this counts hidden labels too. Value 0 sums the label entries side
     * by side; value 1 keeps the widest one. Example with texts 40 and 60 wide, font size 10
     * (symbol 6), symbolSpacing 10, labelSpacing 10 and padding 5+5: value 0 gives (56 + 76) + 10
     * + 10 = 152, and value 1 gives 76 + 10 = 86.
     */
    public float getRequiredWidth()
    {
        boolean multiPass = PlotAreaElement.isMultiPass();
        float required = 0.0F;
        if(legendLabelList.size() > 0)
        {
            switch(orientation.getValue())
            {
            case 1: // '\001'
                int j = 0;
                do
                {
                    if(j >= legendLabelList.size())
                        break;
                    LegendLabel label = legendLabelList.getLegendLabel(j);
                    float symbolWidth = measureSymbolWidth(label.getElement(), label.getFontSize());
                    // Stacked layout keeps the widest row. The left and right padding are
                    // added after the switch.
                    float labelWidth = label.getRequiredWidth() + symbolWidth + symbolSpacing;
                    if(required < labelWidth)
                        required = labelWidth;
                    j++;
                } while(multiPass);
                // When multiPass is false, only label 0 was measured above, and the code falls
                // into the value-0 sum. That sum adds onto the value already held in required.
                if(multiPass)
                    break;
                // fall through

            case 0: // '\0'
                int i = 0;
                do
                {
                    if(i >= legendLabelList.size())
                        break;
                    LegendLabel label = legendLabelList.getLegendLabel(i);
                    float symbolWidth = measureSymbolWidth(label.getElement(), label.getFontSize());
                    required += label.getRequiredWidth() + symbolWidth + symbolSpacing;
                    i++;
                } while(multiPass);
                // There are n - 1 gaps between n labels, so a single label adds no label spacing.
                required += (legendLabelList.size() - 1) * getLabelSpacing();
                break;
            }
            // An empty list returns 0 without padding because this addition sits inside the size
            // check.
            required = required + leftPadding + rightPadding;
        }
        return required;
    }

    public void setTopPadding(float topPadding)
    {
        this.topPadding = topPadding;
    }

    public float getTopPadding()
    {
        return topPadding;
    }

    public void setBottomPadding(float bottomPadding)
    {
        this.bottomPadding = bottomPadding;
    }

    public float getBottomPadding()
    {
        return bottomPadding;
    }

    public void setLeftPadding(float leftPadding)
    {
        this.leftPadding = leftPadding;
    }

    public float getLeftPadding()
    {
        return leftPadding;
    }

    public void setRightPadding(float rightPadding)
    {
        this.rightPadding = rightPadding;
    }

    public float getRightPadding()
    {
        return rightPadding;
    }

    public void setLabelSpacing(float labelSpacing)
    {
        this.labelSpacing = labelSpacing;
    }

    public float getLabelSpacing()
    {
        return labelSpacing;
    }

    public void setSymbolSpacing(float symbolSpacing)
    {
        this.symbolSpacing = symbolSpacing;
    }

    public float getSymbolSpacing()
    {
        return symbolSpacing;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public float getLineWidth()
    {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    /**
     * Splits the inner width evenly across all labels, hidden ones included. Example: width 200,
     * padding 5+5, labelSpacing 10 and 3 labels give a share of (200 - 10 - 20) / 3 ≈ 56.67. Value
     * 0 then gives each label 56.67 - 10 - 6 = 40.67 for its text. Value 1 gives each label the
     * whole inner row, 200 - 10 - 10 - maxSymbol.
     */
    public void setWidth(float width)
    {
        this.width = width;
        boolean singlePass = PlotAreaElement.isSinglePass();
        if(legendLabelList != null)
        {
            int count = legendLabelList.size();
            // With zero labels, this divides by zero and yields a non-finite float, but the loop
            // exits before it is used.
            float share = (width - leftPadding - rightPadding - labelSpacing * (count - 1)) / (float)(count);
            // Also resets every visible label's symbol width as a side effect.
            float maxSymbolWidth = getMaxSymbolWidth();
            int k = 0;
            do
            {
                if(k >= count)
                    break;
                LegendLabel label = legendLabelList.getLegendLabel(k);
                float symbolWidth = measureSymbolWidth(label.getElement(), label.getFontSize());
                if(label != null)
                    switch(orientation.getValue())
                    {
                    case 0: // '\0'
                        label.setLabelWidth(share - symbolSpacing - symbolWidth);
                        // When singlePass is true, the even share is replaced by the full inner
                        // width less the widest symbol, which is the same value that value 1
                        // assigns.
                        if(singlePass)
                        {
                            label.setLabelWidth(width - leftPadding - rightPadding - symbolSpacing - maxSymbolWidth);
                            break;
                        }
                        break;

                    case 1: // '\001'
                        label.setLabelWidth(width - leftPadding - rightPadding - symbolSpacing - maxSymbolWidth);
                        break;
                    }
                // Overwrites the symbol width that getMaxSymbolWidth stored for this label with
                // the freshly measured one. For the same label and font size, the two values
                // match.
                label.setSymbolWidth(symbolWidth);
                k++;
            } while(!singlePass);
        }
    }

    /**
     * Series with a marker get marker.size() * 4. Every other element gets 6/10 of the label font
     * size, so a 12-point label gives 7.2. When multiPass is false, the marker branches do not
     * return, and the font-based value below replaces theirs.
     */
    private float measureSymbolWidth(PlotAreaElement plotareaelement, float labelFontSize)
    {
        boolean multiPass = PlotAreaElement.isMultiPass();
        float symbolWidth = 0.0F;
        if((plotareaelement instanceof LineSeries) && ((LineSeries)plotareaelement).getMarker() != null)
        {
            symbolWidth = ((LineSeries)plotareaelement).getMarker().size() * 4F;
            if(multiPass)
                return symbolWidth;
        }
        if((plotareaelement instanceof XYScatterSeries) && ((XYScatterSeries)plotareaelement).getMarker() != null)
        {
            symbolWidth = ((XYScatterSeries)plotareaelement).getMarker().size() * 4F;
            if(multiPass)
                return symbolWidth;
        }
        if((plotareaelement instanceof StackedLineSeriesElement) && ((StackedLineSeriesElement)plotareaelement).getMarker() != null)
        {
            symbolWidth = ((StackedLineSeriesElement)plotareaelement).getMarker().size() * 4F;
            if(multiPass)
                return symbolWidth;
        }
        symbolWidth = (labelFontSize / 10F) * 6F;
        return symbolWidth;
    }

    public float getWidth()
    {
        return width;
    }

    /**
     * Stores the height only, leaving the label heights unchanged, unlike setHeight.
     */
    public void assignHeight(float height)
    {
        this.height = height;
    }

    public float getHeight()
    {
        return height;
    }

    /**
     * For value 1, the inner height less the gaps is split among the visible labels. Example:
     * height 100, padding 5+5, labelSpacing 10 and 3 visible labels give (100 - 10 - 20) / 3 ≈
     * 23.33 each. For value 0, each visible label gets the full inner height of 90 unless
     * singlePass is true. With no visible label, the division yields a non-finite value that no
     * label receives.
     */
    public void setHeight(float height)
    {
        this.height = height;
        boolean singlePass = PlotAreaElement.isSinglePass();
        float labelHeight = (height - topPadding - bottomPadding - labelSpacing * (getVisibleLabelCount() - 1)) / (float)getVisibleLabelCount();
        int i = 0;
        do
        {
            if(i >= legendLabelList.size())
                break;
            LegendLabel label = legendLabelList.getLegendLabel(i);
            if(label != null && label.getVisible())
                switch(orientation.getValue())
                {
                case 0: // '\0'
                    label.setLabelHeight(height - topPadding - bottomPadding);
                    if(singlePass)
                        label.setLabelHeight(labelHeight);
                    break;

                case 1: // '\001'
                    label.setLabelHeight(labelHeight);
                    break;
                }
            i++;
        } while(!singlePass);
    }

    /**
     * Only visible labels count. Value 1 stacks them: with heights 12, 12 and 12, spacing 10 and
     * padding 5+5, the total runs 66, minus the trailing 10, plus 10, for 66. Value 0 takes the
     * tallest, 12 + 10 = 22. The result is 0 when no label is visible.
     */
    public float getRequiredHeight()
    {
        boolean singlePass = PlotAreaElement.isSinglePass();
        float required = 0.0F;
        switch(orientation.getValue())
        {
        case 1: // '\001'
            int j = 0;
            do
            {
                if(j >= legendLabelList.size())
                    break;
                LegendLabel label = legendLabelList.getLegendLabel(j);
                if(label.getVisible())
                    required = required + label.getLabelHeight() + labelSpacing;
                j++;
            } while(!singlePass);
            // The loop adds spacing after every label, so one spacing is taken back before the
            // padding is added. When singlePass is true, control falls into the value-0 branch,
            // which replaces the result with the tallest label plus padding if any visible label
            // has a positive height.
            if(required > 0.0F)
            {
                required = (required - labelSpacing + topPadding) + bottomPadding;
                if(!singlePass)
                    return required;
            } else
            {
                return required;
            }
            // fall through

        case 0: // '\0'
            // Uses <= so a later label of equal height still wins; the result is the same either
            // way.
            float maxHeight = 0.0F;
            int i = 0;
            do
            {
                if(i >= legendLabelList.size())
                    break;
                LegendLabel label = legendLabelList.getLegendLabel(i);
                if(label.getVisible())
                {
                    float labelHeight = label.getLabelHeight();
                    if(maxHeight <= labelHeight)
                        maxHeight = labelHeight;
                }
                i++;
            } while(!singlePass);
            // If all visible heights are zero, required stays 0 and no padding is added.
            if(maxHeight > 0.0F)
                required = maxHeight + topPadding + bottomPadding;
            break;
        }
        return required;
    }

    /**
     * Recomputes and stores each visible label's symbol width while finding the largest. Hidden
     * labels are ignored.
     */
    private float getMaxSymbolWidth()
    {
        float maxWidth = 0.0F;
        boolean singlePass = PlotAreaElement.isSinglePass();
        int i = 0;
        do
        {
            if(i >= legendLabelList.size())
                break;
            LegendLabel label = legendLabelList.getLegendLabel(i);
            if(label.getVisible())
            {
                // measured at the label's own font size
                float labelFontSize = label.getFontSize();
                float symbolWidth = measureSymbolWidth(label.getElement(), labelFontSize);
                label.setSymbolWidth(symbolWidth);
                if(symbolWidth > maxWidth)
                    maxWidth = symbolWidth;
            }
            i++;
        } while(!singlePass);
        return maxWidth;
    }

    /**
     * Paints the fill, then the border, then each visible label in list order. The border's style,
     * width and colour are sent even when the line style is none; only the rectangle stroke is
     * skipped then.
     */
    void draw(PageWriter pagewriter)
    {
        boolean singlePass = PlotAreaElement.isSinglePass();
        if(visible)
        {
            pagewriter.setGraphicsMode();
            if(backgroundColor != null)
            {
                pagewriter.setFillColor(backgroundColor);
                pagewriter.write_re(x, y, width, height);
                pagewriter.write_f();
            }
            if(borderColor != null)
            {
                pagewriter.setLineStyle(lineStyle);
                pagewriter.setLineWidth(lineWidth);
                pagewriter.setStrokeColor(borderColor);
                if(lineStyle != LineStyle.getNone())
                {
                    pagewriter.write_re(x, y, width, height);
                    pagewriter.write_S();
                }
            }
            // Every visible label's stored symbol width is refreshed here. The widest value is
            // used to line up symbols and text across labels.
            float maxSymbolWidth = getMaxSymbolWidth();
            float currentX = x;
            float startY = y;
            int i = 0;
            do
            {
                if(i >= legendLabelList.size())
                    break;
                LegendLabel legendlabel = legendLabelList.getLegendLabel(i);
                if(legendlabel.getVisible())
                {
                    Font font = legendlabel.getFont();
                    float labelFontSize = legendlabel.getFontSize();
                    float symbolWidth = legendlabel.getSymbolWidth();
                    // A narrower symbol is centred in the widest symbol's slot. Example: max 12
                    // and own 6 give a gap of 6, so the symbol is shifted right by 3.
                    float widthGap = 0.0F;
                    if(symbolWidth < maxSymbolWidth)
                        widthGap = maxSymbolWidth - symbolWidth;
                    // Puts the symbol's bottom edge on the text baseline, symbolY = y + baseLine -
                    // symbolWidth. For example, baseline 9 and symbol 6 give y + 3. The first
                    // branch reaches the same number as y - (symbolWidth - baseLine).
                    float baseLine = font.getBaseLine(labelFontSize, font.getDefaultLeading(labelFontSize));
                    float symbolY;
                    if(baseLine < symbolWidth)
                    {
                        baseLine = symbolWidth - baseLine;
                        symbolY = y - baseLine;
                        if(singlePass)
                            symbolY = y + (baseLine - symbolWidth);
                    } else
                    {
                        symbolY = y + (baseLine - symbolWidth);
                    }
                    // Line-style symbols are drawn at half the baseline depth below the label's
                    // top, while square symbols use symbolY.
                    float halfBaseLine = font.getBaseLine(labelFontSize, font.getDefaultLeading(labelFontSize)) / 2.0F;
                    float gapOffset = 0F;
                    if(widthGap != 0.0F)
                        gapOffset = widthGap / 2.0F;
                    // This changes the legend's own y field while drawing. Draw restores the
                    // starting position once all labels are drawn.
                    if(i == 0)
                    {
                        // This runs only when the label at index 0 is visible. The padding then
                        // shifts every later label too, because y is not reset until the loop
                        // ends.
                        y += topPadding;
                        symbolY += topPadding;
                    }
                    // In HORIZONTAL layout, currentX carries over from label to label, so left
                    // padding is added only once. Other layouts restart each row at the left edge.
                    if(orientation == LayOut.HORIZONTAL)
                    {
                        if(i == 0)
                        {
                            currentX += leftPadding;
                            if(singlePass)
                                currentX = x + leftPadding;
                        }
                    } else
                    {
                        currentX = x + leftPadding;
                    }
                    currentX += gapOffset;
                    drawSymbol(pagewriter, currentX, y + halfBaseLine, symbolWidth, legendlabel.getElement(), symbolY);
                    // Moves past the spacing, the symbol and the centring gap. In HORIZONTAL
                    // layout, the gap is then taken back, so the text follows the symbol rather
                    // than the widest-symbol column.
                    currentX += symbolSpacing + symbolWidth + widthGap;
                    if(orientation == LayOut.HORIZONTAL)
                    {
                        currentX -= widthGap;
                        legendlabel.draw(pagewriter, currentX, y);
                        if(singlePass)
                            legendlabel.draw(pagewriter, (x + leftPadding) + maxSymbolWidth + symbolSpacing, y);
                    } else
                    {
                        // Non-horizontal rows align every text at a common column: x + leftPadding
                        // + widest symbol + symbolSpacing.
                        legendlabel.draw(pagewriter, (x + leftPadding) + maxSymbolWidth + symbolSpacing, y);
                    }
                    // VERTICAL layout moves down by the label height plus spacing. Other layouts
                    // move right by the label width plus spacing.
                    if(orientation == LayOut.VERTICAL)
                    {
                        y = y + legendlabel.getLabelHeight() + labelSpacing;
                        if(singlePass)
                            currentX += legendlabel.getLabelWidth() + labelSpacing;
                    } else
                    {
                        currentX += legendlabel.getLabelWidth() + labelSpacing;
                    }
                }
                i++;
            } while(!singlePass);
            // Returns y to its value from before the loop, undoing the top padding and row offsets
            // added above.
            y = startY;

        }
    }

    /**
     * Picks a symbol by the element's runtime type. When singlePass is false, each matching branch
     * returns after drawing. When it is true, the later type checks still run. PDF operators
     * follow their standard meaning: re adds a rectangle, m and l build a line, f fills, S
     * strokes, and B fills then strokes.
     */
    void drawSymbol(PageWriter pagewriter, float symbolX, float centerY, float symbolWidth, PlotAreaElement plotareaelement, float symbolY)
    {
        boolean singlePass = PlotAreaElement.isSinglePass();
        pagewriter.setGraphicsMode();
        if((plotareaelement instanceof LineSeries) || (plotareaelement instanceof StackedLineSeriesElement) || (plotareaelement instanceof Stacked100PercentLineSeriesElement))
        {
            Marker marker = null;
            if(plotareaelement instanceof LineSeries)
            {
                LineSeries lineseries = (LineSeries)plotareaelement;
                pagewriter.setLineStyle(lineseries.getLineStyle());
                pagewriter.setStrokeColor(lineseries.getColor());
                pagewriter.setLineWidth(lineseries.getWidth());
                marker = lineseries.getMarker();
                // Gives a marker with no border colour the series colour. This sets the marker
                // itself, so the change persists after the legend is drawn.
                if(marker != null && marker.getBorderColor() == null)
                    marker.setBorderColor(lineseries.getColor());
            } else
            if(plotareaelement instanceof StackedLineSeriesElement)
            {
                StackedLineSeriesElement stackedlineserieselement = (StackedLineSeriesElement)plotareaelement;
                pagewriter.setLineStyle(stackedlineserieselement.getLineStyle());
                pagewriter.setStrokeColor(stackedlineserieselement.getColor());
                pagewriter.setFillColor(stackedlineserieselement.getColor());
                pagewriter.setLineWidth(stackedlineserieselement.getWidth());
                marker = stackedlineserieselement.getMarker();
                if(marker != null && marker.getBorderColor() == null)
                    marker.setBorderColor(stackedlineserieselement.getColor());
            } else
            {
                Stacked100PercentLineSeriesElement stacked100percentlineserieselement = (Stacked100PercentLineSeriesElement)plotareaelement;
                pagewriter.setLineStyle(stacked100percentlineserieselement.getLineStyle());
                pagewriter.setStrokeColor(stacked100percentlineserieselement.getColor());
                pagewriter.setFillColor(stacked100percentlineserieselement.getColor());
                pagewriter.setLineWidth(stacked100percentlineserieselement.getWidth());
                marker = stacked100percentlineserieselement.getMarker();
                if(marker != null && marker.getBorderColor() == null)
                    marker.setBorderColor(stacked100percentlineserieselement.getColor());
            }
            // Draws a horizontal stroke symbolWidth long at centerY, with any marker centred on
            // its midpoint.
            pagewriter.write_m_(symbolX, centerY);
            pagewriter.write_l_(symbolX + symbolWidth, centerY);
            pagewriter.write_S();
            if(marker != null)
                marker.draw(pagewriter, symbolX + symbolWidth / 2.0F, centerY);
            if(!singlePass)
                return;
        }
        if((plotareaelement instanceof ColumnSeries) || (plotareaelement instanceof BarSeries) || (plotareaelement instanceof StackedColumnSeriesElement) || (plotareaelement instanceof StackedBarSeriesElement) || (plotareaelement instanceof Stacked100PercentColumnSeriesElement) || (plotareaelement instanceof Stacked100PercentBarSeriesElement))
        {
            Color color = null;
            if(plotareaelement instanceof ColumnSeries)
            {
                ColumnSeries columnseries = (ColumnSeries)plotareaelement;
                pagewriter.setFillColor(columnseries.getColor());
                color = columnseries.getBorderColor();
            } else
            if(plotareaelement instanceof BarSeries)
            {
                BarSeries barseries = (BarSeries)plotareaelement;
                pagewriter.setFillColor(barseries.getColor());
                color = barseries.getBorderColor();
            } else
            if(plotareaelement instanceof StackedColumnSeriesElement)
            {
                StackedColumnSeriesElement stackedcolumnserieselement = (StackedColumnSeriesElement)plotareaelement;
                pagewriter.setFillColor(stackedcolumnserieselement.getColor());
                color = stackedcolumnserieselement.getBorderColor();
            } else
            if(plotareaelement instanceof StackedBarSeriesElement)
            {
                StackedBarSeriesElement stackedbarserieselement = (StackedBarSeriesElement)plotareaelement;
                pagewriter.setFillColor(stackedbarserieselement.getColor());
                color = stackedbarserieselement.getBorderColor();
            } else
            if(plotareaelement instanceof Stacked100PercentBarSeriesElement)
            {
                Stacked100PercentBarSeriesElement stacked100percentbarserieselement = (Stacked100PercentBarSeriesElement)plotareaelement;
                pagewriter.setFillColor(stacked100percentbarserieselement.getColor());
                color = stacked100percentbarserieselement.getBorderColor();
            } else
            if(plotareaelement instanceof Stacked100PercentColumnSeriesElement)
            {
                Stacked100PercentColumnSeriesElement stacked100percentcolumnserieselement = (Stacked100PercentColumnSeriesElement)plotareaelement;
                pagewriter.setFillColor(stacked100percentcolumnserieselement.getColor());
                color = stacked100percentcolumnserieselement.getBorderColor();
            }
            // Bar and column types draw a filled square of side symbolWidth. A 1-point solid
            // outline is added only when the series has a border colour.
            pagewriter.write_re(symbolX, symbolY, symbolWidth, symbolWidth);
            pagewriter.write_f();
            if(color != null)
            {
                pagewriter.setLineWidth(1);
                pagewriter.setLineStyle(LineStyle.getSolid());
                pagewriter.setStrokeColor(color);
                pagewriter.write_re(symbolX, symbolY, symbolWidth, symbolWidth);
                pagewriter.write_S();
            }
            if(!singlePass)
                return;
        }
        if((plotareaelement instanceof AreaSeries) || (plotareaelement instanceof StackedAreaSeriesElement) || (plotareaelement instanceof Stacked100PercentAreaSeriesElement))
        {
            areaColors:
            {
                if(plotareaelement instanceof AreaSeries)
                {
                    pagewriter.setStrokeColor(((AreaSeries)plotareaelement).getColor());
                    pagewriter.setFillColor(((AreaSeries)plotareaelement).getColor());
                    if(!singlePass)
                        break areaColors;
                }
                if(plotareaelement instanceof StackedAreaSeriesElement)
                {
                    pagewriter.setStrokeColor(((StackedAreaSeriesElement)plotareaelement).getColor());
                    pagewriter.setFillColor(((StackedAreaSeriesElement)plotareaelement).getColor());
                    if(singlePass)
                    {
                        pagewriter.setStrokeColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
                        pagewriter.setFillColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
                    }
                } else
                {
                    pagewriter.setStrokeColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
                    pagewriter.setFillColor(((Stacked100PercentAreaSeriesElement)plotareaelement).getColor());
                }
            }
            // Uses a zero line width, which PDF treats as the thinnest line the device can show,
            // so B gives the square a fill plus a hairline edge in the same colour.
            pagewriter.setLineWidth(0.0F);
            pagewriter.write_re(symbolX, symbolY, symbolWidth, symbolWidth);
            pagewriter.write_B();
            if(!singlePass)
                return;
        }
        if(plotareaelement instanceof XYScatterSeries)
        {
            XYScatterSeries xyscatterseries = (XYScatterSeries)plotareaelement;
            pagewriter.setStrokeColor(xyscatterseries.getColor());
            pagewriter.setFillColor(xyscatterseries.getColor());
            scatterSymbol:
            {
                // Covers three cases: marker and line draw both, marker alone draws just the
                // marker, and line alone draws just the stroke. With neither, only the colours are
                // set.
                if(xyscatterseries.getMarker() != null && xyscatterseries.getLineDisplay())
                {
                    pagewriter.setLineStyle(xyscatterseries.getLineStyle());
                    pagewriter.write_m_(symbolX, centerY);
                    pagewriter.write_l_(symbolX + symbolWidth, centerY);
                    pagewriter.write_S();
                    if(xyscatterseries.getMarker().getBorderColor() == null)
                        xyscatterseries.getMarker().setBorderColor(xyscatterseries.getColor());
                    xyscatterseries.getMarker().draw(pagewriter, symbolX + symbolWidth / 2.0F, centerY);
                    if(!singlePass)
                        break scatterSymbol;
                }
                if(xyscatterseries.getMarker() != null && !xyscatterseries.getLineDisplay())
                {
                    if(xyscatterseries.getMarker().getBorderColor() == null)
                        xyscatterseries.getMarker().setBorderColor(xyscatterseries.getColor());
                    xyscatterseries.getMarker().draw(pagewriter, symbolX + symbolWidth / 2.0F, centerY);
                    if(!singlePass)
                        break scatterSymbol;
                }
                if(xyscatterseries.getMarker() == null && xyscatterseries.getLineDisplay())
                {
                    pagewriter.setLineStyle(xyscatterseries.getLineStyle());
                    pagewriter.write_m_(symbolX, centerY);
                    pagewriter.write_l_(symbolX + symbolWidth, centerY);
                    pagewriter.write_S();
                }
            }
            if(!singlePass)
                return;
        }
        if(plotareaelement instanceof PieSeriesElement)
        {
            PieSeriesElement pieserieselement = (PieSeriesElement)plotareaelement;
            pagewriter.setFillColor(pieserieselement.getColor());
            // The pie square is moved down by half the legend's border line width, and its outline
            // is drawn only when the slice's border width is positive.
            pagewriter.write_re(symbolX, symbolY + lineWidth / 2.0F, symbolWidth, symbolWidth);
            pagewriter.write_f();
            if(pieserieselement.getBorderWidth() > 0.0F)
            {
                pagewriter.setLineWidth(pieserieselement.getBorderWidth());
                pagewriter.setLineStyle(LineStyle.getSolid());
                // Applies the plot area's series defaults to this slice before its border colour
                // is read for the stroke.
                pieserieselement.getSeries().getPlotArea().getSeries().applyDefaults(pieserieselement);
                pagewriter.setStrokeColor(pieserieselement.getBorderColor());
                pagewriter.write_re(symbolX, symbolY + lineWidth / 2.0F, symbolWidth, symbolWidth);
                pagewriter.write_S();
            }
        }
    }
}
