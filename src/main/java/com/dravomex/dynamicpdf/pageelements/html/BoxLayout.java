package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.IntHolder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class BoxLayout 
{
    /**
     * The element being laid out. Every method reads or rewrites its LayoutElement from
     * getBorders(), its size and frames, or the fragments in its line list.
     */
    private HtmlLayoutElement element = null;
    /**
     * Set at the start of layoutBox, so any later call on this instance returns at once.
     * setLaidOut(false) is the only shown way to allow another pass.
     */
    private boolean laidOut = false;
    /**
     * Running offset that distributeHeight adds to the line box of each row whose row index is
     * above 0. It keeps growing across recursive calls, so with amount 4 the boxes of rows 1 and 2
     * move by 4 and then by 8. setRowHeight zeroes it before a pass over a type 144937050
     * fragment.
     */
    float stackedOffset = 0;
    /**
     * Same idea for distributeProportionalHeight. Each row past index 0 adds its own share and is
     * given the running total as its row offset, so shares of 10 and 20 give offsets 10 and 30.
     * setRowHeight zeroes it as well.
     */
    float stackedOffsetScaled = 0;
    /**
     * Only stores the element; no geometry is read until one of the layout methods runs.
     */
    public BoxLayout(HtmlLayoutElement value)
    {
        element = value;
    }
    boolean isLaidOut() 
    { 
        return laidOut; 
    }
    void setLaidOut(boolean value)
    { 
        laidOut = value; 
    }
    /**
     * Settles the element's width and height against their bounds and writes them back. From
     * getBorders() it reads the size value as the width and getLineHeight as the height. offsetTop
     * and offsetLeft act as the upper and lower width bounds, and getRightOffset and
     * getBottomOffset as the upper and lower height bounds. Each value is used only when present:
     * Float.MIN_VALUE marks an unset size or line height, and the isHas flags mark the others.
     */
    private void resolveWidthAndHeight() 
    {
        float width = 0;
        float offsetLeft = 0;
        // With a zero flag, each break below ends a choice as soon as a value is picked. With a
        // nonzero flag the later checks still run and may replace it.
        int flag = CssProperties.getFlagCode();
        float offsetTop = 0;
        float lineHeight = 0;
        float offsetBottom = 0;
        float offsetRight = 0;
        float setWidth = 0;
        float setHeight = 0;
        boolean hasWidth = false;
        boolean hasOffsetLeft = false;
        boolean hasOffsetTop = false;
        boolean hasHeight = false;
        boolean hasOffsetBottom = false;
        boolean hasOffsetRight = false;
        boolean heightSet = false;
        boolean widthSet = false;
        if (element.getBorders().getSizeValue() != Float.MIN_VALUE)
        {
            width = element.getBorders().getSizeValue();
            hasWidth = true;
        }
        if (element.getBorders().isHasAlign())
        {
            offsetLeft = element.getBorders().getOffsetLeft();
            hasOffsetLeft = true;
        }
        if (element.getBorders().isHasPosition())
        {
            offsetTop = element.getBorders().getOffsetTop();
            hasOffsetTop = true;
        }
        if (element.getBorders().getLineHeight() != Float.MIN_VALUE)
        {
            lineHeight = element.getBorders().getLineHeight();
            hasHeight = true;
        }
        if (element.getBorders().isHasOffsetBottom())
        {
            offsetBottom = element.getBorders().getBottomOffset();
            hasOffsetBottom = true;
        }
        if (element.getBorders().isHasOffsetRight())
        {
            offsetRight = element.getBorders().getRightOffset();
            hasOffsetRight = true;
        }
        solve:
        {
            // Used only when the width, the height, both height bounds and at least one width
            // bound are present. The checks then scale the box while keeping its width-to-height
            // ratio, and each later check can overwrite what an earlier one chose.
            if (hasWidth && hasHeight && (hasOffsetLeft || hasOffsetTop) && hasOffsetBottom && hasOffsetRight)
            {
                heightSet = true;
                widthSet = true;
                // Width above its upper bound: the width drops to the bound and the height scales
                // with it, kept no lower than the lower height bound. Example: width 200, height
                // 100 and upper bound 150 give 150 by 75.
                if (width > offsetTop && offsetTop > 0)
                {
                    setWidth = offsetTop;
                    float scaled = offsetTop * (lineHeight / width);
                    setHeight = scaled > offsetBottom ? scaled : offsetBottom;
                }
                // Width below its lower bound: the width rises to that bound, and the scaled
                // height is capped by the upper height bound.
                if (width < offsetLeft && offsetLeft > 0)
                {
                    setWidth = offsetLeft;
                    float scaled = offsetLeft * (lineHeight / width);
                    setHeight = scaled < offsetRight ? scaled : offsetRight;
                }
                // Height above its upper bound: the height drops to that bound, and the scaled
                // width is kept no lower than the lower width bound.
                if (lineHeight > offsetRight && offsetRight > 0)
                {
                    setHeight = offsetRight;
                    float scaled = offsetRight * (width / lineHeight);
                    setWidth = scaled > offsetLeft ? scaled : offsetLeft;
                }
                // Height below its lower bound: the height rises to that bound, and the scaled
                // width is capped by the upper width bound.
                if (lineHeight < offsetBottom && offsetBottom > 0)
                {
                    setHeight = offsetBottom;
                    float scaled = offsetBottom * (width / lineHeight);
                    setWidth = scaled < offsetTop ? scaled : offsetTop;
                }
                // Both upper bounds exceeded: the smaller of the two bound/size ratios decides
                // which side is pinned. Example: width 200, height 100 and bounds 150 and 60 give
                // ratios 0.75 and 0.6. So the height is pinned to 60 and the width scales to 120,
                // or rises to the lower width bound if that is larger.
                if (width > offsetTop && lineHeight > offsetRight && offsetTop > 0 && offsetRight > 0)
                {
                    if (offsetTop / width <= offsetRight / lineHeight)
                    {
                        setWidth = offsetTop;
                        float scaled = offsetTop * (lineHeight / width);
                        setHeight = scaled > offsetBottom ? scaled : offsetBottom;
                    }
                    if (offsetTop / width > offsetRight / lineHeight)
                    {
                        setHeight = offsetRight;
                        float scaled = offsetRight * (width / lineHeight);
                        setWidth = scaled > offsetLeft ? scaled : offsetLeft;
                    }
                }
                // Both lower bounds unmet: the height is pinned when the width ratio is no bigger
                // than the height ratio, otherwise the width is pinned. The other side scales but
                // is capped by its upper bound.
                if (width < offsetLeft && lineHeight < offsetBottom && offsetLeft > 0 && offsetBottom > 0)
                {
                    if (offsetLeft / width <= offsetBottom / lineHeight)
                    {
                        setHeight = offsetBottom;
                        float scaled = offsetBottom * (width / lineHeight);
                        setWidth = offsetTop < scaled ? offsetTop : scaled;
                    }
                    if (offsetLeft / width > offsetBottom / lineHeight)
                    {
                        setWidth = offsetLeft;
                        float scaled = offsetLeft * (lineHeight / width);
                        setHeight = offsetRight < scaled ? offsetRight : scaled;
                    }
                }
                // Width too small and height too large at once: each side takes its own bound, and
                // the ratio is given up.
                if (width < offsetLeft && lineHeight > offsetRight && offsetLeft > 0 && offsetRight > 0)
                {
                    setWidth = offsetLeft;
                    setHeight = offsetRight;
                }
                // Unless the width is above its upper bound and the height below its lower one,
                // with both bounds positive, the combined case ends here. Otherwise both sides
                // take those bounds. A zero flag stops there; a nonzero flag goes on to the
                // single-side rules below.
                if (!(width > offsetTop) || !(lineHeight < offsetBottom) || !(offsetTop > 0) || !(offsetBottom > 0))
                    break solve;
                setWidth = offsetTop;
                setHeight = offsetBottom;
                if (flag == 0)
                    break solve;
            }
            widthDone:
            {
                // Single-side width rule with a zero flag: the upper bound wins if the width
                // exceeds it, else the lower bound if the width is under it, else the width
                // itself. Example: width 300 with upper bound 250 gives 250; width 100 with lower
                // bound 120 gives 120. With a nonzero flag every path here ends with the width
                // itself.
                if (hasWidth)
                {
                    widthChosen:
                    {
                        if (hasOffsetTop && offsetTop < width)
                        {
                            setWidth = offsetTop;
                            if (flag == 0)
                                break widthChosen;
                        }
                        if (hasOffsetLeft && offsetLeft > width)
                        {
                            setWidth = offsetLeft;
                            if (flag != 0)
                                setWidth = width;
                        }
                        else
                            setWidth = width;
                    }
                    widthSet = true;
                    if (flag == 0)
                        break widthDone;
                }
                // No width given: the upper bound is used as the width if present, otherwise the
                // lower bound.
                if (!hasWidth && hasOffsetTop)
                {
                    setWidth = offsetTop;
                    widthSet = true;
                    if (flag == 0)
                        break widthDone;
                }
                if (!hasWidth && !hasOffsetTop && hasOffsetLeft)
                {
                    setWidth = offsetLeft;
                    widthSet = true;
                }
            }
            // Height rule with a zero flag, tried in order. First, a lower bound above both the
            // height and the upper bound; then an upper bound below the height; then a lower bound
            // above the height; else the height itself. Example: height 100 with upper bound 80
            // and lower bound 120 gives 120. With a nonzero flag every path ends with the height
            // itself.
            if (hasHeight)
            {
                heightChosen:
                {
                    if (hasOffsetBottom && hasOffsetRight && offsetBottom > lineHeight && offsetBottom > offsetRight)
                    {
                        setHeight = offsetBottom;
                        if (flag == 0)
                            break heightChosen;
                    }
                    if (hasOffsetRight && offsetRight < lineHeight && offsetRight > 0)
                    {
                        setHeight = offsetRight;
                        if (flag == 0)
                            break heightChosen;
                    }
                    if (hasOffsetBottom && offsetBottom > lineHeight)
                    {
                        setHeight = offsetBottom;
                        if (flag != 0)
                            setHeight = lineHeight;
                    }
                    else
                        setHeight = lineHeight;
                }
                heightSet = true;
                if (flag == 0)
                    break solve;
            }
            // No height given: the upper height bound is used if present, otherwise the lower one.
            if (!hasHeight && hasOffsetRight)
            {
                setHeight = offsetRight;
                heightSet = true;
                if (flag == 0)
                    break solve;
            }
            if (!hasHeight && !hasOffsetRight && hasOffsetBottom)
            {
                setHeight = offsetBottom;
                heightSet = true;
            }
        }
        // Writes back only when a size was given or a width was chosen, so an element with no
        // width information keeps its size value and width. The chosen width also becomes the
        // element width. The height reaches only the line height; performLayout later copies it
        // into the element height.
        if (element.getBorders().getSizeValue() != Float.MIN_VALUE || widthSet)
        {
            element.getBorders().setSizeValue(setWidth);
            element.setWidth(setWidth);
        }
        if (element.getBorders().getLineHeight() != Float.MIN_VALUE || heightSet)
        {
            element.getBorders().setLineHeight(setHeight);
        }
    }
    /**
     * Converts the size value and the offsetLeft and offsetTop bounds from unit code 1 to points,
     * as a percentage of the base from computeAvailableHeight. Example: base 500 and size 40 give
     * 200. CssUnit code 9 instead measures the element's minimum width. Results reach the caller
     * through the two holders. The availableHeight parameter is not read.
     */
    private void convertPercentSizes(float availableHeight, BooleanHolder useRestrictedLayout, BooleanHolder isTextBox)
    { 
        int flag = CssProperties.getFlagCode();
        LayoutElement bp = element.getBorders();
        // Entered when a size is set, or when the unit is Auto and the size is marked auto. A null
        // unit maps to -1 and falls to the default case, leaving the value as it is.
        if (bp.getSizeValue() != Float.MIN_VALUE || bp.getSizeUnit() == CssUnit.Auto && bp.isAutoSize())
        {
            switch (bp.getSizeUnit() != null ? bp.getSizeUnit().getValue() : -1)
            {
                case 1:
                    bp.setSizeValue(computeAvailableHeight(element) * (bp.getSizeValue() / 100));
                    bp.setSizeUnit(CssUnit.Points);
                    bp.setPercentSize(false);
                    // Marks the width as taken from the container, so layoutBox does not add the
                    // horizontal frame on top of it afterwards.
                    useRestrictedLayout.value = true;
                    // With a nonzero flag, a percentage width also has the minimum width measured
                    // and reports it through isTextBox, as code 9 does.
                    if (flag != 0)
                    {
                        element.calculateMinimumWidth2();
                        bp.setSizeUnit(CssUnit.Points);
                        isTextBox.value = true;
                    }
                    break;
                case 9:
                    // CssUnit code 9: the minimum width is calculated and the unit marked as Points;
                    // the caller learns of it through isTextBox.
                    element.calculateMinimumWidth2();
                    bp.setSizeUnit(CssUnit.Points);
                    isTextBox.value = true;
                    break;
                default:
                    break;
            }
        }
        // Only the two width bounds are converted here. The height bounds are converted in
        // convertPercentHeight against a height base.
        if (bp.isHasAlign())
        {
            switch (bp.getOffsetLeftUnit().getValue())
            {
                case 1:
                    bp.setOffsetLeft(computeAvailableHeight(element) * (bp.getOffsetLeft() / 100));
                    bp.setLeftUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (bp.isHasPosition())
        {
            switch (bp.getTopUnit().getValue())
            {
                case 1:
                    bp.setOffsetTop(computeAvailableHeight(element) * (bp.getOffsetTop() / 100));
                    bp.setTopUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Returns the width base for percentages of the size and the width bounds. When this element's
     * type is 11228793 and the flag is zero, the base is the target's container width. Otherwise
     * it is the parent's container width minus the parent's horizontal frame; for an absolutely
     * positioned target with a zero flag, the parent's width is used instead. Example: parent
     * width 500 and frame 40 give 460. The parent must be an HtmlLayoutElement, since its frame is
     * read through a cast.
     */
    private float computeAvailableHeight(HtmlLayoutElement target)
    {
        int flag = CssProperties.getFlagCode();
        float availableWidth;
        switch (element.getElementType())
        {
            case 11228793:
                availableWidth = target.getContainerWidth();
                if (flag != 0)
                    break;
                return availableWidth;
            default:
                break;
        }
        float parentWidth;
        if (target.getBorders().getPosition() == Position.Absolute)
        {
            parentWidth = target.getParentElement().getWidth();
            if (flag != 0)
                parentWidth = target.getParentElement().getContainerWidth();
        }
        else
            parentWidth = target.getParentElement().getContainerWidth();
        availableWidth = parentWidth - ((HtmlLayoutElement) target.getParentElement()).getHorizontalFrame();
        return availableWidth;
    }
    /**
     * Converts the percentage height and the two height bounds to points against the height base
     * from computeAvailableWidth. The height parameter is overwritten by that base. layoutBox
     * passes in the holder it later reads as isTextBox, so useRestrictedMode feeds that flag.
     */
    private void convertPercentHeight(float height, BooleanHolder useRestrictedMode)
    {
        LayoutElement bp = element.getBorders();
        int flag = CssProperties.getFlags();
        boolean dynamicWidth = false;
        if (bp.getLineHeight() != Float.MIN_VALUE)
        {
            switch (bp.getHeightUnit() != null ? bp.getHeightUnit().getValue() : -1)
            {
                // Percentage height. With a nonzero flag it becomes base × percent / 100; for
                // example, base 400 and 25 give 100. With a zero flag that value is cleared again,
                // and the line height is set to the whole base (400 here) with useRestrictedMode
                // raised. In both cases lineHeightSet is cleared.
                case 1:
                {
                    BooleanHolder holder = new BooleanHolder(dynamicWidth);
                    height = computeAvailableWidth(element, holder);
                    dynamicWidth = holder.value;
                    if (dynamicWidth)
                    { 
                        bp.setLineHeight(height * (bp.getLineHeight() / 100));
                        bp.setWidthUnit(CssUnit.Points);
                        if (flag == 0)
                        {
                            bp.setLineHeight(Float.MIN_VALUE);
                            bp.setWidthUnit(CssUnit.None);
                        }
                    }
                    else
                    {
                        bp.setLineHeight(Float.MIN_VALUE);
                        bp.setWidthUnit(CssUnit.None);
                    }
                    bp.setLineHeightSet(false);
                    if (flag == 0)
                    {
                        bp.setLineHeight(height);
                        bp.setWidthUnit(CssUnit.Points);
                        useRestrictedMode.value = true;
                    }
                    break;
                }
                // CssUnit code 9: the passed height is taken as the line height in points.
                case 9:
                    bp.setLineHeight(height);
                    bp.setWidthUnit(CssUnit.Points);
                    useRestrictedMode.value = true;
                    break;
                default:
                    break;
            }
        }
        // The bottom and right offsets, which resolveWidthAndHeight uses as height bounds, are
        // converted with the same base, only when computeAvailableWidth reports success.
        if (bp.isHasOffsetBottom())
        {
            switch (bp.getBottomUnit().getValue())
            {
                case 1:
                {
                    BooleanHolder holder = new BooleanHolder(dynamicWidth);
                    float availableWidth = computeAvailableWidth(element, holder);
                    dynamicWidth = holder.value;
                    if (dynamicWidth)
                    {
                        bp.setBottomOffset(availableWidth * (bp.getBottomOffset() / 100));
                        bp.setBottomUnit(CssUnit.Points);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        if (bp.isHasOffsetRight())
        {
            switch (bp.getRightUnit().getValue())
            {
                case 1:
                {
                    BooleanHolder holder = new BooleanHolder(dynamicWidth);
                    float availableWidth = computeAvailableWidth(element, holder);
                    if (holder.value)
                    {
                        bp.setRightOffset(availableWidth * (bp.getRightOffset() / 100));
                        bp.setRightUnit(CssUnit.Points);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Returns the height base for percentage heights and height bounds, and sets success; every
     * return path sets it to true. With a zero flag the result is always the parent's container
     * height minus the parent's vertical frame; for example, 600 and 50 give 550. With a nonzero
     * flag, type 11228793 returns the target's container height, and a set, positive parent line
     * height is returned as it is. Also with a nonzero flag, a positive parent top position and
     * bottom margin make the target's containing width minus those two the starting height.
     */
    private float computeAvailableWidth(HtmlLayoutElement target, BooleanHolder success)
    {
        int flag = CssProperties.getFlags();
        float availableWidth;
        switch (element.getElementType())
        {
            case 11228793:
                availableWidth = target.getContainerHeight();
                success.value = true;
                if (flag == 0)
                    break;
                return availableWidth;
            default:
                break;
        }
        LayoutElement lp = target.getParentElement().getBorders();
        if (lp.getLineHeight() != Float.MIN_VALUE && lp.getLineHeight() > 0)
        {
            availableWidth = lp.getLineHeight();
            if (flag != 0)
            {
                success.value = true;
                return availableWidth;
            }
        }
        float offsetTop = target.getParentElement().getBorders().getPositionTop() != Float.MIN_VALUE ? target.getParentElement().getBorders().getPositionTop() : 0;
        float offsetBottom = target.getParentElement().getBorders().getMarginBottomValue() != Float.MIN_VALUE ? target.getParentElement().getBorders().getMarginBottomValue() : 0;
        float parentHeight;
        if (offsetTop > 0 && offsetBottom > 0)
        {
            parentHeight = target.getContainingWidth() - offsetTop - offsetBottom;
            if (flag == 0)
                parentHeight = target.getParentElement().getContainerHeight();
        }
        else
            parentHeight = target.getParentElement().getContainerHeight();
        availableWidth = parentHeight - ((HtmlLayoutElement) target.getParentElement()).getVerticalFrame();
        success.value = true;
        return availableWidth;
    }
    /**
     * Re-runs the height side of layout, and does nothing when the line height is unset. A fixed
     * line height becomes the element height, and a percentage one is taken of
     * findContainingHeight and written back as points. Padding and margin percentages are then
     * resolved against availableWidth, vertical margins are laid out by position code, and the
     * vertical frame is recomputed. Finally the element height grows by its padding or by the
     * whole frame, depending on its type.
     */
    void performLayout(float availableWidth, float availableHeight)
    {
        LayoutElement bp = element.getBorders();
        int flag = CssProperties.getFlagCode();
        boolean isTable = false;
        if (bp.getLineHeight() != Float.MIN_VALUE && bp.getHeightUnit() != CssUnit.Auto)
        {
            solve:
            {
                // Example: containing height 800 and 25 percent give 200, stored as both the
                // element height and the line height. isTable records this, and the padding and
                // frame additions below are then skipped.
                if (bp.getHeightUnit() == CssUnit.Percentage)
                {
                    availableHeight = findContainingHeight();
                    element.setHeight(availableHeight * (bp.getLineHeight() / 100));
                    bp.setLineHeight(element.getHeight());
                    bp.setWidthUnit(CssUnit.Points);
                    isTable = true;
                    if (flag == 0)
                        break solve;
                }
                if (bp.getLineHeight() != 0)
                {
                    element.setHeight(bp.getLineHeight());
                }
            }
            resolvePercentBoxEdges(availableWidth);
            margins:
            {
                defaultMargins:
                {
                    // Position code 2 lays out vertical margins with inlineBoxLayout true. With a
                    // zero flag, codes 0 and 3 lay out none, and every other code lays them out
                    // with false. A nonzero flag also makes that second call after code 2 and for
                    // codes 0 and 3.
                    switch (bp.getPosition().getValue())
                    {
                        case 0:
                        case 3:
                            break;
                        case 2:
                            layoutVerticalMargins(element.getHeight(), element.getHeight(), true, false);
                            if (flag != 0)
                                break;
                            break margins;
                        default:
                            break defaultMargins;
                    }
                    if (flag == 0)
                        break margins;
                }
                layoutVerticalMargins(element.getHeight(), element.getHeight(), false, false);
            }
            element.setVerticalFrame(getVerticalInsets());
            // These types add only top and bottom padding; for example, height 100 with padding 5
            // and 5 becomes 110. Other types add the whole vertical frame. With a nonzero flag the
            // listed types get both additions.
            switch (element.getElementType())
            {
                case 1946:
                case 3034:
                case 3418:
                case 144937050:
                case 442866842:
                case 718642778:
                case 889490394:
                    if (!isTable)
                    {
                        element.setHeight(element.getHeight() + (bp.getPadding().getTop() + bp.getPadding().getBottom()));
                        if (flag != 0)
                            break;
                    }
                    return;
                default:
                    break;
            }
            if (isTable)
                return;
            element.setHeight(element.getHeight() + element.getVerticalFrame());
            if (flag == 0)
                return;
        }
        // Auto line height: the element height keeps its value, and only the edges, the vertical
        // margins and the vertical frame are computed. autoMargins is true here, so set offsets
        // shrink the height, and position code 2 passes availableHeight as the content height.
        if (bp.getLineHeight() != Float.MIN_VALUE && bp.getHeightUnit() == CssUnit.Auto)
        {
            resolvePercentBoxEdges(availableWidth);
            autoMargins:
            {
                defaultAutoMargins:
                {
                    switch (bp.getPosition().getValue())
                    {
                        case 0:
                        case 3:
                            break;
                        case 2:
                            layoutVerticalMargins(availableHeight, element.getHeight(), true, true);
                            if (flag != 0)
                                break;
                            break autoMargins;
                        default:
                            break defaultAutoMargins;
                    }
                    if (flag == 0)
                        break autoMargins;
                }
                layoutVerticalMargins(element.getHeight(), element.getHeight(), false, true);
            }
            element.setVerticalFrame(getVerticalInsets());
        }
    }
    /**
     * Hands the child this element's line index and page state: container height, left, top,
     * indent, page width (as container width), page height and page index. layoutChild calls this
     * right after assignContainers and later sets the child's top and container width again.
     */
    private void copyLayoutState(int lineIndex, HtmlElement child)
    {
        child.setLineIndex(lineIndex);
        child.setContainerHeight(element.getContainerHeight());
        child.setLeft(element.getLeft());
        child.setTop(element.getTopPosition());
        child.setIndent(element.getBaseIndent());
        child.setContainerWidth(element.getPageWidth());
        child.setPageHeight(element.getPageHeight());
        child.setPageIndex(element.getPageIndex());
    }
    /**
     * Chooses the child's left edge and indent from this element. With a nonzero flag, a
     * normal-flow element gives the flow left, otherwise the block left. For the indent with a
     * nonzero flag: type 1 gets the flow indent and a positioned element the block indent;
     * otherwise a non-static element gives the block indent and a static one the flow indent. With
     * a zero flag every branch falls through, so the child ends with the block left and the flow
     * indent.
     */
    private void assignContainers(HtmlElement child)
    {
        int flag = CssProperties.getFlags();
        if (usesNormalFlow())
        {
            child.setLeft(element.getFlowLeft());
            if (flag == 0)
                child.setLeft(element.getBlockLeft());
        }
        else
            child.setLeft(element.getBlockLeft());
        if (element.getElementType() != 1)
        {
            if (!element.getBorders().isPositioned())
            {
                if (child.getBorders().getPosition() == Position.Static && element.getBorders().getPosition() == Position.Static)
                {
                    child.setIndent(element.getFlowIndent());
                    if (flag != 0)
                        return;
                }
                if (element.getBorders().getPosition() != Position.Static)
                {
                    child.setIndent(element.getBlockIndent());
                    if (flag != 0)
                        return;
                }
                child.setIndent(element.getFlowIndent());
                if (flag != 0)
                    return;
            }
            child.setIndent(element.getBlockIndent());
            if (flag != 0)
                return;
        }
        child.setIndent(element.getFlowIndent());
    }
    /**
     * assignContainers uses this to decide whether the child starts at the flow left edge.
     */
    private boolean usesNormalFlow()
    {
        return element.getBorders().getFloatStyle() == FloatStyle.None && element.getBorders().getPosition() != Position.Absolute && element.getElementType() != 3034 && element.getElementType() != 3418;
    }
    /**
     * Turns one percentage position offset of the child into points. Top and bottom are taken of
     * the parent's line height, left and right of the parent's size value; a missing or zero base
     * is replaced by the parent's height or width. Example: parent height 200 and top 10 give 20.
     * With a zero flag each property code converts only its own offset. With a nonzero flag each
     * code except the left one also converts the offsets after it, in the order top, bottom,
     * right, left.
     */
    private void convertPercentOffset(HtmlElement child, int property)
    {
        int flag = CssProperties.getFlagCode();
        float parentHeight = child.getParentElement().getBorders().getLineHeight() != Float.MIN_VALUE ? child.getParentElement().getBorders().getLineHeight() : 0;
        float parentWidth = child.getParentElement().getBorders().getSizeValue() != Float.MIN_VALUE ? child.getParentElement().getBorders().getSizeValue() : 0;
        if (parentHeight == 0)
            parentHeight = child.getParentElement().getHeight();
        if (parentWidth == 0)
            parentWidth = child.getParentElement().getWidth();
        offset:
        {
            switch (property)
            {
                case 136794:
                    child.getBorders().setPositionTop(parentHeight * child.getBorders().getPositionTop() / 100);
                    child.getBorders().setPositionTopUnit(CssUnit.Points);
                    if (flag != 0)
                        break;
                    return;
                case 7021096:
                    child.getBorders().setPositionLeft(parentWidth * child.getBorders().getPositionLeft() / 100);
                    child.getBorders().setPositionLeftUnit(CssUnit.Points);
                    return;
                case 426354259:
                    break;
                case 448574430:
                    break offset;
                default:
                    return;
            }
            child.getBorders().setPositionBottom(parentHeight * child.getBorders().getPositionBottom() / 100);
            child.getBorders().setPositionBottomUnit(CssUnit.Points);
            if (flag == 0)
                return;
        }
        child.getBorders().setPositionRight(parentWidth * child.getBorders().getPositionRight() / 100);
        child.getBorders().setPositionRightUnit(CssUnit.Points);
        if (flag == 0)
            return;
        child.getBorders().setPositionLeft(parentWidth * child.getBorders().getPositionLeft() / 100);
        child.getBorders().setPositionLeftUnit(CssUnit.Points);
    }
    /**
     * Updates this element's line width as fragments are measured and returns whether the current
     * line stays open. With a nonzero flag, the first fragment hands the element its startsLine
     * and its line width (its measured width for type 46415), and previous is returned. Later
     * inline, non-floating children with a display set extend the line and keep it open unless
     * they start or end a line. A type 46415 child that would pass the element's size value closes
     * the line without adding. With a zero flag the result is false, except that previous is
     * returned when the first fragment ends a line.
     */
    private boolean trackLineBreak(HtmlElement child, float childWidth, boolean previous, int index)
    {
        int flag = CssProperties.getFlags();
        boolean result = previous;
        if (index == 0)
        {
            element.setStartsLine(child.startsLine());
            switch (child.getElementType())
            {
                case 46415:
                    element.setLineWidth(childWidth);
                    if (flag == 0)
                        break;
                    return result;
                default:
                    break;
            }
            element.setLineWidth(child.getLineWidth());
            if (child.endsLine())
                return result;
            if (flag != 0)
                return result;
        }
        if (child.getBorders().isHasDisplay() && child.getBorders().getDisplay() == Display.Inline && child.getBorders().getFloatStyle() == FloatStyle.None)
        {
            switch (child.getElementType())
            {
                case 46415:
                    if (element.getBorders().getSizeValue() != Float.MIN_VALUE && element.getLineWidth() + childWidth > element.getBorders().getSizeValue())
                    {
                        result = false;
                        if (flag != 0)
                            return result;
                    }
                    element.setLineWidth(element.getLineWidth() + childWidth);
                    result = true;
                    if (flag == 0)
                        break;
                    return result;
                default:
                    break;
            }
            if (!child.startsLine())
            {
                element.setLineWidth(element.getLineWidth() + child.getLineWidth());
                if (!child.endsLine())
                {
                    result = true;
                    if (flag != 0)
                        return result;
                }
                result = false;
                if (flag != 0)
                    return result;
            }
            result = false;
            if (flag != 0)
                return result;
        }
        result = false;
        return result;
    }
    private float accumulateLineWidth(HtmlElement child, float childWidth, float lineWidth, FloatHolder maxWidth, boolean inLine, boolean afterBreak)
    {
        int flag = CssProperties.getFlags();
        if (inLine && !afterBreak && !child.startsLine())
        {
            switch (child.getElementType())
            {
                case 46415:
                    lineWidth += childWidth;
                    if (flag == 0)
                        break;
                    return lineWidth;
                default:
                    break;
            }
            lineWidth += child.getLineWidth();
            if (!(lineWidth < childWidth))
                return lineWidth;
            lineWidth = childWidth;
            if (flag != 0)
                return lineWidth;
        }
        if (lineWidth > childWidth && lineWidth > maxWidth.value)
            maxWidth.value = lineWidth;
        lineWidth = childWidth;
        return lineWidth;
    }
    /**
     * Used by initializeSplitElement so that a split piece keeps this element's table style,
     * column widths and row index.
     */
    private void copyTableContext(HtmlElement child)
    {
        child.setTableStyle(element.getTableStyle());
        child.setColumnWidths(element.getColumnWidths());
        child.setRowIndex(element.getRowIndex());
    }
    /**
     * Sum of the left and right margins, each counted only when present: 10 and 15 give 25, and a
     * missing one counts as 0. getVerticalExtent adds it for row and group types.
     */
    private float getBlockSpacing()
    {
        float spacing = 0;
        if (element.getBorders().getMargin().hasLeft())
            spacing = element.getBorders().getMargin().getLeft();
        if (element.getBorders().getMargin().hasRight())
            spacing += element.getBorders().getMargin().getRight();
        return spacing;
    }
    /**
     * Spreads a group's spare height over its rows. The needed height is the sum of the map's row
     * heights plus spacing between lines, with no spacing when borders collapse. Example: height
     * 300 and rows totalling 240, with spacing 5 over 3 lines adding 10, leave 50. If no rows, or
     * all of them, have auto height, each of 3 rows gets 50/3 through distributeHeight; otherwise
     * only the auto rows share it through distributeCountedHeight. The map is then refreshed from
     * the group.
     */
    private void collectChildHeights2(Hashtable heights, HtmlLayoutElement group)
    {
        float total = 0;
        int flag = CssProperties.getFlags();
        float height = group.getHeight();
        ElementCellList lines = group.getLines();
        TableStyle style = group.getTableStyle();
        float spacing = 0;
        if (style.getVerticalSpacing() != Float.MIN_VALUE)
            spacing = style.getVerticalSpacing();
        float spacingTotal = 0;
        if (style.getBorderCollapse() != BorderCollapse.Collapse)
            spacingTotal = spacing * (group.getLines().getCount() - 1);
        // With a zero flag only the first entry the Hashtable yields is summed.
        for (Map.Entry entry : (Set<Map.Entry>) heights.entrySet())
        {
            total += (Float) entry.getValue();
            if (flag == 0)
                break;
        }
        float required = total + spacingTotal;
        if (required < height)
        {
            float surplus = height - required;
            if (surplus > 0)
            {
                int autoRows = countAutoHeightRows(group.getLines());
                distribute:
                {
                    // A nonzero flag stops after the even split. With a zero flag the counted
                    // split runs as well.
                    if (autoRows == 0 || autoRows == heights.size())
                    {
                        distributeHeight(lines, surplus / heights.size());
                        if (flag != 0)
                            break distribute;
                    }
                    distributeCountedHeight(lines, surplus / autoRows, new IntHolder(0));
                }
                collectChildHeights(group, heights);
            }
        }
    }
    /**
     * Spreads the gap between a table's height and its rows' total height. With border-collapse
     * code 1 the frame taken off is the two right extents. Otherwise it is the right and bottom
     * space plus vertical spacing × (rows + 1), the spacing part dropped when borders collapse.
     * Example: height 400, rows 300, frame 20 and caption heights 30 and 0 leave 50. With 2
     * auto-height rows each gets 25; with none, or all auto, every row in the map gets 50 divided
     * by the map size.
     */
    private void distributeWidthSurplus(Hashtable heights, HtmlLayoutElement table)
    {
        float total = 0;
        float height = table.getHeight();
        ElementCellList lines = table.getLines();
        TableStyle style = table.getTableStyle();
        LayoutElement bp = table.getBorders();
        int flag = CssProperties.getFlagCode();
        float[] captionHeights = ((TableElement) table).getCaptionHeights();
        float spacing = 0;
        if (style.getVerticalSpacing() != Float.MIN_VALUE)
            spacing = style.getVerticalSpacing();
        float spacingTotal = 0;
        if (style.getBorderCollapse() != BorderCollapse.Collapse)
            spacingTotal = spacing * (heights.size() + 1);
        // With a nonzero flag only the first entry is summed.
        for (Map.Entry entry : (Set<Map.Entry>) heights.entrySet())
        {
            total += (Float) entry.getValue();
            if (flag != 0)
                break;
        }
        float frame = 0;
        switch (style.getBorderCollapse().getValue())
        {
            case 1:
                frame += bp.getRightExtent() + bp.getRightExtent2();
                if (flag != 0)
                    frame = frame + (bp.getRightSpace() + bp.getBottomSpace()) + spacingTotal;
                break;
            default:
                frame = frame + (bp.getRightSpace() + bp.getBottomSpace()) + spacingTotal;
                break;
        }
        // Overflowing table: a shortfall is shared in proportion to each row's height, with no
        // caption heights taken off. A total above the height instead grows the table to the total
        // plus the frame.
        if (table.getHasOverflow())
        {
            if (total < height)
            {
                float surplus = height - frame - total;
                if (surplus > 0)
                    distributeProportionalHeight(lines, total, surplus, spacing);
                if (flag == 0)
                    return;
            }
            if (!(total > height))
                return;
            height = total + frame;
            table.setHeight(height);
            if (flag == 0)
                return;
        }
        if (total < height)
        {
            float surplus = height - frame - total - captionHeights[0] - captionHeights[1];
            if (surplus > 0)
            {
                int autoRows = countAutoHeightRows(table.getLines());
                if (autoRows == 0 || autoRows == heights.size())
                {
                    distributeHeight(lines, surplus / heights.size());
                    if (flag == 0)
                        return;
                }
                distributeCountedHeight(lines, surplus / autoRows, new IntHolder(0));
            }
        }
    }
    /**
     * Counts the lines inside fragments of types 1946, 442866842, 718642778 and 889490394 whose
     * line height is unset. With a zero flag both loops stop after one pass, so only the first
     * fragment of the first line is examined.
     */
    private int countAutoHeightRows(ElementCellList lines)
    {
        int flag = CssProperties.getFlags();
        int count = 0;
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return count;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    do
                    {
                        if (node == null || node.getFragment() == null)
                            break;
                        HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                        switch (child.getElementType())
                        {
                            case 1946:
                            case 442866842:
                            case 718642778:
                            case 889490394:
                                if (child.getBorders().getLineHeight() == Float.MIN_VALUE && child.getLines() != null)
                                    count += child.getLines().getCount();
                                break;
                            default:
                                break;
                        }
                        node = node.getNext();
                    } while (flag != 0);
                }
                lineNode = lineNode.getNext();
            } while (flag != 0);
        }
        return count;
    }
    /**
     * Adds amount to each row fragment (cast to TableRowElement) whose line height is unset, then
     * recurses into it with its new height, so the row's cells are set to that height. Example:
     * amount 10 on a 40-high row gives 50, and its cells become 50. Group fragments with an unset
     * line height recurse with amount and grow by amount per line, and cells of type 3034 or 3418
     * are set to the amount passed. counter counts rows across the recursion. From the second
     * counted row on, a row's line box moves down by the sum added so far at this level.
     */
    private void distributeCountedHeight(ElementCellList lines, float amount, IntHolder counter)
    {
        int flag = CssProperties.getFlagCode();
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            float offset = 0;
            do
            {
                // With a nonzero flag both loops run once, so only the first fragment of the first
                // line is handled.
                if (lineNode == null || lineNode.getValue() == null)
                    return;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    do
                    {
                        if (node == null || node.getFragment() == null)
                            break;
                        HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                        handled:
                        {
                            cell:
                            {
                                switch (child.getElementType())
                                {
                                    case 1946:
                                        if (child.getBorders().getLineHeight() == Float.MIN_VALUE)
                                        {
                                            child.setHeight(child.getHeight() + amount);
                                            if (((TableRowElement) child).getRowIndex() > 0 && counter.value > 0)
                                            {
                                                offset += amount;
                                                box.setOffset(box.getOffset() + offset);
                                            }
                                            counter.value++;
                                            distributeCountedHeight(child.getLines(), child.getHeight(), counter);
                                            if (flag != 0)
                                                break;
                                        }
                                        break handled;
                                    case 3034:
                                    case 3418:
                                        break cell;
                                    case 442866842:
                                    case 718642778:
                                    case 889490394:
                                        break;
                                    default:
                                        break handled;
                                }
                                if (child.getBorders().getLineHeight() != Float.MIN_VALUE || child.getLines() == null)
                                    break handled;
                                distributeCountedHeight(child.getLines(), amount, counter);
                                child.setHeight(child.getHeight() + child.getLines().getCount() * amount);
                                if (flag == 0)
                                    break handled;
                            }
                            child.setHeight(amount);
                        }
                        node = node.getNext();
                    } while (flag == 0);
                }
                lineNode = lineNode.getNext();
            } while (flag == 0);
        }
    }
    /**
     * The same walk as distributeCountedHeight, without the line-height check or the counter.
     * Every row grows by amount and its cells are then set to the row's new height. Groups recurse
     * and grow by amount per line; for example, a group of 3 lines with amount 10 grows by 30.
     * Rows past index 0 move by the stackedOffset field. With a nonzero flag only the first
     * fragment of the first line is handled.
     */
    private void distributeHeight(ElementCellList lines, float amount)
    {
        int flag = CssProperties.getFlagCode();
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    do
                    {
                        if (node == null || node.getFragment() == null)
                            break;
                        HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                        handled:
                        {
                            cell:
                            {
                                switch (child.getElementType())
                                {
                                    case 1946:
                                        child.setHeight(child.getHeight() + amount);
                                        if (((TableRowElement) child).getRowIndex() > 0)
                                        {
                                            stackedOffset += amount;
                                            box.setOffset(box.getOffset() + stackedOffset);
                                        }
                                        distributeHeight(child.getLines(), child.getHeight());
                                        if (flag != 0)
                                            break;
                                        break handled;
                                    case 3034:
                                    case 3418:
                                        break cell;
                                    case 442866842:
                                    case 718642778:
                                    case 889490394:
                                        break;
                                    default:
                                        break handled;
                                }
                                if (child.getLines() == null)
                                    break handled;
                                distributeHeight(child.getLines(), amount);
                                child.setHeight(child.getHeight() + child.getLines().getCount() * amount);
                                if (flag == 0)
                                    break handled;
                            }
                            child.setHeight(amount);
                        }
                        node = node.getNext();
                    } while (flag == 0);
                }
                lineNode = lineNode.getNext();
            } while (flag == 0);
        }
    }
    /**
     * Grows each row by its share of surplus, in proportion to its height: surplus × height /
     * total. Example: surplus 60, total 300 and a row of 100 give a share of 20, so the row
     * becomes 120. The row's new height is passed down as total, so each cell inside becomes total
     * × its row span plus spacing between the spanned rows; 120 with span 2 and spacing 4 gives
     * 244. With a zero flag the loops stop after the first fragment of the first line.
     */
    private void distributeProportionalHeight(ElementCellList lines, float total, float surplus, float spacing)
    {
        int flag = CssProperties.getFlags();
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    do
                    {
                        if (node == null || node.getFragment() == null)
                            break;
                        HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                        handled:
                        {
                            cell:
                            {
                                switch (child.getElementType())
                                {
                                    case 1946:
                                    {
                                        float share = surplus * (child.getHeight() * (100 / total) / 100);
                                        child.setHeight(child.getHeight() + share);
                                        if (((TableRowElement) child).getRowIndex() > 0)
                                        {
                                            stackedOffsetScaled += share;
                                            ((TableRowElement) child).setRowOffset(stackedOffsetScaled);
                                        }
                                        distributeProportionalHeight(child.getLines(), child.getHeight(), surplus, spacing);
                                        if (flag == 0)
                                            break;
                                        break handled;
                                    }
                                    case 3034:
                                    case 3418:
                                        break cell;
                                    case 442866842:
                                    case 718642778:
                                    case 889490394:
                                        break;
                                    default:
                                        break handled;
                                }
                                distributeProportionalHeight(child.getLines(), total, surplus, spacing);
                                if (flag != 0)
                                    break handled;
                            }
                            int rowSpan = ((ElementAttributes) child.getAttributes()).getRowSpan();
                            child.setHeight(total * rowSpan);
                            if (rowSpan > 1)
                                child.setHeight(child.getHeight() + spacing * (rowSpan - 1));
                        }
                        node = node.getNext();
                    } while (flag != 0);
                }
                lineNode = lineNode.getNext();
            } while (flag != 0);
        }
    }
    /**
     * Fills heights with row index → row height for each row fragment, descending into group
     * fragments; a later row with the same index replaces the earlier value. With a zero flag only
     * the first fragment of the first line at each level is read, and rows are descended into as
     * well.
     */
    private void collectChildHeights(HtmlLayoutElement group, Hashtable heights)
    {
        int flag = CssProperties.getFlags();
        ElementCellList lines = group.getLines();
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    do
                    {
                        if (node == null || node.getFragment() == null)
                            break;
                        switch (node.getFragment().getElementType())
                        {
                            case 1946:
                            {
                                if (heights.containsKey(node.getFragment().getRowIndex()))
                                {
                                    heights.put(node.getFragment().getRowIndex(), node.getFragment().getHeight());
                                    if (flag != 0)
                                        break;
                                }
                                heights.put(node.getFragment().getRowIndex(), node.getFragment().getHeight());
                                if (flag == 0)
                                    collectChildHeights((HtmlLayoutElement) node.getFragment(), heights);
                                break;
                            }
                            case 442866842:
                            case 718642778:
                            case 889490394:
                                collectChildHeights((HtmlLayoutElement) node.getFragment(), heights);
                                break;
                            default:
                                break;
                        }
                        node = node.getNext();
                    } while (flag != 0);
                }
                lineNode = lineNode.getNext();
            } while (flag != 0);
        }
    }
    /**
     * Walks the lines from last to first. A row fragment has its spanning cells applied to the map
     * through applyRowSpans, with this list's first line as the place growSpannedRows starts. A
     * group fragment is processed itself if it is not empty, then grown to the sum of its rows'
     * heights if that is larger. With a nonzero flag only the last line's first fragment is
     * handled.
     */
    private void collectMaxHeights(ElementCellList lines, Hashtable heights)
    {
        int flag = CssProperties.getFlagCode();
        if (lines != null)
        {
            ValueNode lineNode = lines.getNode(lines.getCount() - 1);
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    do
                    {
                        if (node == null || node.getFragment() == null)
                            break;
                        HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                        handled:
                        {
                            switch (child.getElementType())
                            {
                                case 1946:
                                    applyRowSpans(heights, child, ((TableRowElement) child).getSpanningCells(), lines.getHead());
                                    if (flag != 0)
                                        break;
                                    break handled;
                                case 442866842:
                                case 718642778:
                                case 889490394:
                                    break;
                                default:
                                    break handled;
                            }
                            if (!child.isEmpty())
                                collectMaxHeights(child.getLines(), heights);
                            float cellHeights = sumCellHeights(child.getLines());
                            if (cellHeights > child.getHeight())
                                child.setHeight(cellHeights);
                        }
                        node = node.getNext();
                    } while (flag == 0);
                }
                lineNode = lineNode.getPrevious();
            } while (flag == 0);
        }
    }
    /**
     * Adds up the height of the first fragment of each line when it is a row; other first
     * fragments and all later fragments are not counted. Rows of 40 and 50 give 90. With a nonzero
     * flag only the first line counts.
     */
    private float sumCellHeights(ElementCellList lines)
    {
        int flag = CssProperties.getFlagCode();
        float total = 0;
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return total;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    if (node != null && node.getFragment() != null)
                    {
                        HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                        switch (child.getElementType())
                        {
                            case 1946:
                                total += child.getHeight();
                                break;
                            default:
                                break;
                        }
                    }
                }
                lineNode = lineNode.getNext();
            } while (flag == 0);
        }
        return total;
    }
    /**
     * For each cell spanning rows, compares its height with the rows it covers. If the rows are
     * taller, the cell grows to them. If the cell is taller, the extra is divided by the span;
     * when the span runs past the map, it is divided by the count of spanned rows present instead.
     * Example: a cell of 130 over rows 50 and 60 with spacing 5 covers 115, so each row gets 7.5
     * more through growSpannedRows. With a zero flag only the first entry is handled.
     */
    private void applyRowSpans(Hashtable heights, HtmlLayoutElement row, ArrayList<RowSpanEntry> spans, ValueNode firstLine)
    {
        int flag = CssProperties.getFlags();
        float spacing = 0;
        if (row.getTableStyle().getVerticalSpacing() != Float.MIN_VALUE)
            spacing = row.getTableStyle().getVerticalSpacing();
        for (RowSpanEntry entry : spans)
        {
            int span = entry.getSpan();
            float spanned = sumSpannedHeights(heights, entry.getStartIndex(), span, spacing);
            apply:
            {
                if (entry.getHeight() < spanned)
                {
                    entry.setHeight(spanned);
                    entry.getElement().setHeight(spanned);
                    if (flag != 0)
                        break apply;
                }
                float extra = entry.getHeight() - spanned;
                if (extra > 0)
                {
                    if (span > heights.size() || !heights.containsKey(entry.getStartIndex() + span - 1))
                    {
                        int present = 0;
                        int index = entry.getStartIndex();
                        while (index < entry.getStartIndex() + span && heights.containsKey(index))
                        {
                            present++;
                            index++;
                            if (flag == 0)
                                break;
                        }
                        if (present == 0)
                            present = 1;
                        extra /= (float) present;
                        if (flag == 0)
                            extra /= (float) span;
                    }
                    else
                        extra /= (float) span;
                    growSpannedRows(heights, extra, firstLine, entry.getStartIndex(), span, entry.getColumnIndex());
                }
            }
            if (flag == 0)
                break;
        }
    }
    /**
     * Total height of rows start to start + span − 1 with spacing between them: each present row
     * adds its height plus spacing, and one spacing is taken off at the end. Rows 50 and 60 with
     * spacing 5 give 115. Rows missing from the map add nothing, and none present gives −spacing.
     * With a nonzero flag only the start row is read.
     */
    private float sumSpannedHeights(Hashtable heights, int start, int span, float spacing)
    {
        float total = 0;
        int flag = CssProperties.getFlagCode();
        int index = start;
        while (index < start + span)
        {
            if (heights.containsKey(index))
                total += (Float) heights.get(index) + spacing;
            index++;
            if (flag != 0)
                break;
        }
        return total - spacing;
    }
    /**
     * Adds amount to every row whose index lies in [start, start + span) and records the new
     * height in heights; rows after the start row also move their line box down by amount. Inside
     * those rows, cells other than the spanning cell at (start, column) are resized. Single-row
     * cells take their row's new height from the map. Taller cells starting at the start row grow
     * by amount if they span fewer rows, and cells starting in later rows grow by amount. Each row
     * and single-row cell reached must have its index in heights, since the stored Float is
     * unboxed.
     */
    private void growSpannedRows(Hashtable heights, float amount, ValueNode lineNode, int start, int span, int column)
    {
        int flag = CssProperties.getFlagCode();
        int end = start + span;
        while (lineNode != null && lineNode.getValue() != null)
        {
            HtmlLayoutBox box = lineNode.getValue();
            if (box.getContent() != null)
            {
                FragmentNode node = box.getContent().getHead();
                do
                {
                    if (node == null || node.getFragment() == null)
                        break;
                    HtmlLayoutElement child = (HtmlLayoutElement) node.getFragment();
                    handled:
                    {
                        cell:
                        {
                            switch (child.getElementType())
                            {
                                case 1946:
                                    if (child.getRowIndex() >= start && child.getRowIndex() < end)
                                    {
                                        if (child.getRowIndex() > start)
                                            box.setOffset(box.getOffset() + amount);
                                        float grown = amount + (Float) heights.get(child.getRowIndex());
                                        heights.put(child.getRowIndex(), grown);
                                        child.setHeight(grown);
                                        growSpannedRows(heights, amount, child.getLines().getHead(), start, span, column);
                                        if (flag != 0)
                                            break;
                                    }
                                    break handled;
                                case 3034:
                                case 3418:
                                    break cell;
                                case 442866842:
                                case 718642778:
                                case 889490394:
                                    break;
                                default:
                                    break handled;
                            }
                            growSpannedRows(heights, amount, child.getLines().getHead(), start, span, column);
                            if (flag == 0)
                                break handled;
                        }
                        if (child.getRowIndex() != start || ((TableCellElement) child).getColumnIndex() != column)
                        {
                            int rowSpan = ((ElementAttributes) child.getAttributes()).getRowSpan();
                            if (rowSpan == 1)
                            {
                                node.getFragment().setHeight(((Float) heights.get(Integer.valueOf(child.getRowIndex()))).floatValue());
                                if (flag == 0)
                                    break handled;
                            }
                            if (child.getRowIndex() == start)
                            {
                                if (rowSpan < span)
                                {
                                    node.getFragment().setHeight(node.getFragment().getHeight() + amount);
                                    if (flag != 0)
                                        node.getFragment().setHeight(node.getFragment().getHeight() + amount);
                                }
                            }
                            else
                                node.getFragment().setHeight(node.getFragment().getHeight() + amount);
                        }
                    }
                    node = node.getNext();
                } while (flag == 0);
            }
            lineNode = lineNode.getNext();
            // With a nonzero flag only the first line is visited.
            if (flag != 0)
                break;
        }
    }
    /**
     * Records the resolved left and right position offsets. When autoMargins is set, it narrows
     * the element by each set offset whose unit is not code 9; for example, width 300 with offsets
     * 20 and 30 becomes 250. applyHorizontalAutoMargins then fills the auto padding.
     */
    private void layoutHorizontalMargins(float contentWidth, float containerWidth, boolean inlineBoxLayout, boolean autoMargins)
    {
        int flag = CssProperties.getFlagCode();
        LayoutElement bp = element.getBorders();
        float setLeft = bp.getPositionLeft() != Float.MIN_VALUE ? bp.getPositionLeft() : Float.MIN_VALUE;
        float setRight = bp.getPositionRight() != Float.MIN_VALUE ? bp.getPositionRight() : Float.MIN_VALUE;
        boolean useWidthAsMargin = false;
        // CssUnit code 9 on both sides passes the values through unchanged, and useWidthAsMargin
        // follows inlineBoxLayout. With a nonzero flag this falls into the one-side path below.
        switch (bp.getPositionLeftUnit().getValue())
        {
            case 9:
                switch (bp.getPositionRightUnit().getValue())
                {
                    case 9:
                        bp.setPositionLeft(setLeft);
                        bp.setPositionRight(setRight);
                        useWidthAsMargin = inlineBoxLayout;
                        if (flag != 0)
                            break;
                        //apply auto margins if appropriate
                        applyHorizontalAutoMargins(contentWidth, containerWidth, setLeft, setRight, useWidthAsMargin);
                        return;
                    default:
                        break;
                }
                // Left offset with unit code 9 and right without: both are recorded as resolved,
                // and only the right offset is subtracted.
                bp.setPositionLeft(setLeft);
                setRight = bp.getPositionRight();
                bp.setResolvedRight(setRight);
                bp.setResolvedLeft(setLeft);
                if (autoMargins && setRight != Float.MIN_VALUE)
                {
                    element.setWidth(element.getWidth() - setRight);
                    if (flag != 0)
                        break;
                }
                //apply auto margins if appropriate
                applyHorizontalAutoMargins(contentWidth, containerWidth, setLeft, setRight, useWidthAsMargin);
                return;
            default:
                break;
        }
        switch (bp.getPositionRightUnit().getValue())
        {
            // Right offset with unit code 9 and left without: only the left offset is recorded as
            // resolved and subtracted.
            case 9:
                setLeft = bp.getPositionLeft();
                bp.setResolvedLeft(setLeft);
                if (autoMargins && setLeft != Float.MIN_VALUE)
                    element.setWidth(element.getWidth() - setLeft);
                bp.setPositionRight(setRight);
                if (flag != 0)
                    break;
                //apply auto margins if appropriate
                applyHorizontalAutoMargins(contentWidth, containerWidth, setLeft, setRight, useWidthAsMargin);
                return;
            default:
                break;
        }
        // Neither offset has code 9: both are subtracted under autoMargins, but only the right one
        // is recorded as resolved.
        setLeft = bp.getPositionLeft();
        setRight = bp.getPositionRight();
        bp.setResolvedRight(setRight);
        if (autoMargins)
        {
            if (setLeft != Float.MIN_VALUE)
                element.setWidth(element.getWidth() - setLeft);
            if (setRight != Float.MIN_VALUE)
                element.setWidth(element.getWidth() - setRight);
        }
        //apply auto margins if appropriate
        applyHorizontalAutoMargins(contentWidth, containerWidth, setLeft, setRight, useWidthAsMargin);
    }
    /**
     * Vertical counterpart of layoutHorizontalMargins. A percentage bottom offset is resolved
     * first, against the line height when set, otherwise against containerHeight. Under
     * autoMargins, set offsets whose unit is not code 9 reduce the element height.
     * applyVerticalAutoMargins then fills the auto top and bottom padding.
     */
    private void layoutVerticalMargins(float contentHeight, float containerHeight, boolean inlineBoxLayout, boolean autoMargins)
    {
        int flag = CssProperties.getFlags();
        LayoutElement bp = element.getBorders();
        float setTop = bp.getPositionTop() != Float.MIN_VALUE ? bp.getPositionTop() : Float.MIN_VALUE;
        float setBottom = bp.getPositionBottom() != Float.MIN_VALUE ? bp.getPositionBottom() : Float.MIN_VALUE;
        boolean useHeightAsMargin = false;
        switch (bp.getPositionTopUnit().getValue())
        {
            case 9:
                switch (bp.getPositionBottomUnit().getValue())
                {
                    // Both offsets with code 9: a nonzero flag applies the auto margins at once. A
                    // zero flag goes on into the bottom-percentage step with useHeightAsMargin
                    // already set.
                    case 9:
                        bp.setPositionTop(setTop);
                        bp.setPositionBottom(setBottom);
                        useHeightAsMargin = inlineBoxLayout;
                        if (flag == 0)
                            break;
                        //apply auto margins if appropriate
                        applyVerticalAutoMargins(contentHeight, containerHeight, setTop, setBottom, useHeightAsMargin);
                        return;
                    default:
                        break;
                }
                // Example: line height 200 and bottom 10 give 20; with no line height,
                // containerHeight 500 and 10 give 50.
                if (bp.getPositionBottomUnit() == CssUnit.Percentage)
                {
                    if (bp.getLineHeight() != Float.MIN_VALUE)
                    {
                        bp.setPositionBottom(resolvePercent(bp.getLineHeight(), bp.getPositionBottom(), bp.getPositionBottomUnit()));
                        if (flag == 0)
                            bp.setPositionBottom(resolvePercent(containerHeight, bp.getPositionBottom(), bp.getPositionBottomUnit()));
                    }
                    else
                        bp.setPositionBottom(resolvePercent(containerHeight, bp.getPositionBottom(), bp.getPositionBottomUnit()));
                    bp.setPositionBottomUnit(CssUnit.Points);
                }
                bp.setPositionTop(setTop);
                setBottom = bp.getPositionBottom();
                bp.setResolvedBottom(setBottom);
                if (autoMargins && setBottom != Float.MIN_VALUE)
                    element.setHeight(element.getHeight() - setBottom);
                useHeightAsMargin = inlineBoxLayout;
                if (flag == 0)
                    break;
                //apply auto margins if appropriate
                applyVerticalAutoMargins(contentHeight, containerHeight, setTop, setBottom, useHeightAsMargin);
                return;
            default:
                break;
        }
        bottom:
        {
            switch (bp.getPositionBottomUnit().getValue())
            {
                case 9:
                    setTop = bp.getPositionTop();
                    if (autoMargins && setTop != Float.MIN_VALUE)
                        element.setHeight(element.getHeight() - setTop);
                    bp.setPositionBottom(setBottom);
                    useHeightAsMargin = inlineBoxLayout;
                    if (flag == 0)
                        break;
                    break bottom;
                default:
                    break;
            }
            setTop = bp.getPositionTop();
            setBottom = bp.getPositionBottom();
            // Here top and bottom are subtracted only together, when both are set: height 200 with
            // offsets 10 and 15 becomes 175.
            if (autoMargins && setTop != Float.MIN_VALUE && setBottom != Float.MIN_VALUE)
                element.setHeight(element.getHeight() - (setTop + setBottom));
        }
        if (bp.getPositionTopUnit() == CssUnit.Percentage)
        {
            setTop = bp.getPositionTop();
        }
        //apply auto margins if appropriate
        applyVerticalAutoMargins(contentHeight, containerHeight, setTop, setBottom, useHeightAsMargin);
    }
    /**
     * Converts each padding and margin edge whose unit has code 1 into points, as a percentage of
     * containerWidth, top and bottom included, and marks the unit Points. Example: width 400 and a
     * padding of 5 give 20. Edges with a null unit are skipped.
     */
    private void resolvePercentBoxEdges(float containerWidth)
    {
        BoxEdges padding = element.getBorders().getPadding();
        BorderEdges margins = element.getBorders().getMargin();
        float width = containerWidth;
        if (padding.getLeftUnit() != null)
        {
            switch (padding.getLeftUnit().getValue())
            {
                case 1:
                    padding.setLeft(percentOfValue(width, padding.getLeft()));
                    padding.setLeftUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (padding.getRightUnit() != null)
        {
            switch (padding.getRightUnit().getValue())
            {
                case 1:
                    padding.setRight(percentOfValue(width, padding.getRight()));
                    padding.setRightUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (padding.getTopUnit() != null)
        {
            switch (padding.getTopUnit().getValue())
            {
                case 1:
                    padding.setTop(percentOfValue(width, padding.getTop()));
                    padding.setTopUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (padding.getBottomUnit() != null)
        {
            switch (padding.getBottomUnit().getValue())
            {
                case 1:
                    padding.setBottom(percentOfValue(width, padding.getBottom()));
                    padding.setBottomUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (margins.getLeftUnit() != null)
        {
            switch (margins.getLeftUnit().getValue())
            {
                case 1:
                    margins.setLeft(percentOfValue(width, margins.getLeft()));
                    margins.setLeftUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (margins.getRightUnit() != null)
        {
            switch (margins.getRightUnit().getValue())
            {
                case 1:
                    margins.setRight(percentOfValue(width, margins.getRight()));
                    margins.setRightUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (margins.getTopUnit() != null)
        {
            switch (margins.getTopUnit().getValue())
            {
                case 1:
                    margins.setTop(percentOfValue(width, margins.getTop()));
                    margins.setTopUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
        if (margins.getBottomUnit() != null)
        {
            switch (margins.getBottomUnit().getValue())
            {
                case 1:
                    margins.setBottom(percentOfValue(width, margins.getBottom()));
                    margins.setBottomUnit(CssUnit.Points);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Base × value / 100: 400 and 5 give 20, and a zero base gives 0.
     */
    private float percentOfValue(float percentBase, float percentValue)
    {
        return percentBase * (percentValue / 100);
    }
    /**
     * Like percentOfValue, but only for unit code 1. Any other unit returns percentValue
     * unchanged, so a value already in points passes through.
     */
    private float resolvePercent(float percentBase, float percentValue, CssUnit unit)
    {
        float value = percentValue;
        switch (unit.getValue())
        {
            case 1:
                value = percentBase * (percentValue / 100);
                break;
            default:
                break;
        }
        return value;
    }
    /**
     * Stores auto margins as padding. With a nonzero flag, both padding sides at unit code 9 split
     * the space that content and margins leave, provided the element does not float, is not a text
     * box and has a nonzero content width. Example: container 500, content 300 and margins 20 and
     * 30 give 75 on each side; a result of 0 or less leaves both unchanged. Also with a nonzero
     * flag, a lone code-9 left side or an Auto right side takes all space left after the content
     * and the two insets, or 0.
     */
    private void applyHorizontalAutoMargins(float contentWidth, float containerWidth, float marginLeft, float marginRight, boolean isTextBox)
    {
        BoxEdges padding = element.getBorders().getPadding();
        // The two insets come from getTopSpace and getLeftSpace, the same pair layoutChild uses as
        // left and right insets.
        float leftInset = element.getBorders().getTopSpace();
        int flag = CssProperties.getFlags();
        float rightInset = element.getBorders().getLeftSpace();
        float left = marginLeft != Float.MIN_VALUE ? marginLeft : 0;
        float right = marginRight != Float.MIN_VALUE ? marginRight : 0;
        if (padding.getLeftUnit() != null)
        {
            switch (padding.getLeftUnit().getValue())
            {
                case 9:
                {
                    int val = -1;
                    if (padding.getRightUnit() != null)
                        val = padding.getRightUnit().getValue();
                    switch (val)
                    {
                        case 9:
                            if (element.getBorders().getFloatStyle() == FloatStyle.None && contentWidth != 0 && !isTextBox)
                            {
                                float half = (containerWidth - (contentWidth + left + right)) / 2;
                                if (half > 0)
                                {
                                    padding.setLeft(half);
                                    padding.setRight(half);
                                    if (flag == 0)
                                        break;
                                    return;
                                }
                            }
                            return;
                        default:
                            break;
                    }
                    if (element.getBorders().getFloatStyle() == FloatStyle.None && containerWidth > contentWidth + leftInset + rightInset)
                    {
                        padding.setLeft(containerWidth - (contentWidth + leftInset + rightInset));
                        if (flag != 0)
                            return;
                    }
                    padding.setLeft(0);
                    if (flag == 0)
                        break;
                    return;
                }
                default:
                    break;
            }
            if (padding.getRightUnit() == CssUnit.Auto && element.getBorders().getFloatStyle() == FloatStyle.None)
            {
                if (containerWidth > contentWidth + leftInset + rightInset)
                {
                    padding.setRight(containerWidth - (contentWidth + leftInset + rightInset));
                    if (flag != 0)
                        return;
                }
                padding.setRight(0);
            }
        }
    }
    /**
     * Vertical counterpart, without the float check. With a nonzero flag, both padding sides at
     * unit code 9, a nonzero content height and no text box split the leftover height evenly.
     * Example: container 400, content 300 and margins 10 and 30 give 30 each. A lone code-9 top
     * side is set to 0, and an Auto bottom side is set to 0.
     */
    private void applyVerticalAutoMargins(float contentHeight, float containerHeight, float marginTop, float marginBottom, boolean isTextBox)
    {
        int flag = CssProperties.getFlags();
        BoxEdges padding = element.getBorders().getPadding();
        float top = marginTop != Float.MIN_VALUE ? marginTop : 0;
        float bottom = marginBottom != Float.MIN_VALUE ? marginBottom : 0;
        if (padding.getTopUnit() != null)
        {
            switch (padding.getTopUnit().getValue())
            {
                case 9:
                {
                    int val = -1;
                    if (padding.getBottomUnit() != null)
                        val = padding.getBottomUnit().getValue();
                    switch (val)
                    {
                        case 9:
                            if (contentHeight != 0 && !isTextBox)
                            {
                                float half = (containerHeight - (contentHeight + top + bottom)) / 2;
                                if (half > 0)
                                {
                                    padding.setTop(half);
                                    padding.setBottom(half);
                                    if (flag == 0)
                                        break;
                                    return;
                                }
                            }
                            return;
                        default:
                            break;
                    }
                    padding.setTop(0);
                    if (flag == 0)
                        break;
                    return;
                }
                default:
                    break;
            }
            if (padding.getBottomUnit() == CssUnit.Auto)
            {
                padding.setBottom(0);
            }
        }
    }
    /**
     * Base for a percentage height. With a zero flag it is the nearest ancestor whose line height
     * is set and nonzero. If none is found, or with a nonzero flag, it is the element's containing
     * width.
     */
    private float findContainingHeight()
    {
        float height = 0;
        int flag = CssProperties.getFlagCode();
        HtmlElement parent = element.getParentElement();
        while (height == 0 && parent != null)
        {
            if (parent.getBorders().getLineHeight() != Float.MIN_VALUE)
            {
                height = parent.getBorders().getLineHeight();
                if (flag != 0)
                    height = 0;
            }
            else
                height = 0;
            parent = parent.getParentElement();
            if (flag != 0)
                break;
        }
        if (height == 0)
            height = element.getContainingWidth();
        return height;
    }
    /**
     * Main layout pass, run once per instance through laidOut. Percentages are converted first, so
     * resolveWidthAndHeight compares points with points. Padding and margin percentages are then
     * taken of the element's own width, or of availableWidth when that width is 0. Block-display
     * elements get horizontal and vertical margins by position code, after which both frames are
     * recomputed and added to the size.
     */
    void layoutBox(float availableWidth, float availableHeight)
    {
        int flag = CssProperties.getFlagCode();
        if (!laidOut)
        {
            laidOut = true;
            boolean restricted = false;
            boolean percentHeight = false;
            boolean autoMargins = false;
            boolean textBox = false;
            LayoutElement bp = element.getBorders();
            BooleanHolder restrictedHolder = new BooleanHolder(restricted);
            BooleanHolder textBoxHolder = new BooleanHolder(textBox);
            // Both holders are read only after both conversions, because convertPercentHeight can
            // also raise the text-box flag.
            convertPercentSizes(availableWidth, restrictedHolder, textBoxHolder);
            convertPercentHeight(availableHeight, textBoxHolder);
            boolean isTextBox = textBoxHolder.value;
            boolean useRestrictedLayout = restrictedHolder.value;
            resolveWidthAndHeight();
            if (element.getWidth() != 0)
            {
                resolvePercentBoxEdges(element.getWidth());
                if (flag != 0)
                    resolvePercentBoxEdges(availableWidth);
            }
            else
                resolvePercentBoxEdges(availableWidth);
            margins:
            {
                // With a zero flag: position code 2 lays out both margins with inlineBoxLayout
                // true against the container width, and code 3 lays out none. Other codes use
                // inlineBoxLayout false and the container width minus the current horizontal
                // frame, which is the value layoutWithInsets set before this call. A nonzero flag
                // also runs that last pair after codes 2 and 3.
                if (element.isBlockDisplay())
                {
                    defaultMargins:
                    {
                        switch (bp.getPosition().getValue())
                        {
                            case 2:
                                layoutHorizontalMargins(element.getWidth(), element.getContainerWidth(), true, autoMargins);
                                layoutVerticalMargins(element.getHeight(), element.getHeight(), true, isTextBox);
                                if (flag != 0)
                                    break;
                                break margins;
                            case 3:
                                break;
                            default:
                                break defaultMargins;
                        }
                        if (flag == 0)
                            break margins;
                    }
                    layoutHorizontalMargins(element.getWidth(), element.getContainerWidth() - element.getHorizontalFrame(), false, autoMargins);
                    layoutVerticalMargins(element.getHeight(), element.getHeight(), false, isTextBox);
                }
            }
            // The frames are recomputed only now, because the margin passes may have written auto
            // padding, and both frame methods include padding.
            element.setHorizontalFrame(getVerticalExtent());
            element.setVerticalFrame(getVerticalInsets());
            frame:
            {
                // Listed types gain only their top and bottom padding in height (100 with padding
                // 8 and 8 becomes 116) and, with a zero flag, no frames. Type 1977 gets no change
                // with a zero flag. All other types, and these types with a nonzero flag, add the
                // vertical frame to the height. They also add the horizontal frame to the width
                // unless that width came from a percentage; width 200 with frame 30 becomes 230.
                switch (element.getElementType())
                {
                    case 1946:
                    case 3034:
                    case 3418:
                    case 144937050:
                    case 442866842:
                    case 718642778:
                    case 889490394:
                        if (!percentHeight)
                        {
                            element.setHeight(element.getHeight() + (bp.getPadding().getTop() + bp.getPadding().getBottom()));
                            if (flag != 0)
                                break;
                        }
                        return;
                    case 1977:
                        break;
                    default:
                        break frame;
                }
                if (flag == 0)
                    return;
            }
            if (!useRestrictedLayout)
                element.setWidth(element.getWidth() + element.getHorizontalFrame());
            if (!percentHeight)
                element.setHeight(element.getHeight() + element.getVerticalFrame());
        }
    }
    /**
     * Sets both frames before layoutBox, so its margin pass can subtract a current horizontal
     * frame from the container width; layoutBox recomputes them afterwards. Once the instance is
     * laid out, only the frames change.
     */
    void layoutWithInsets(float availableWidth, float availableHeight)
    {
        element.setHorizontalFrame(getVerticalExtent());
        element.setVerticalFrame(getVerticalInsets());
        layoutBox(availableWidth, availableHeight);
    }
    /**
     * Sets the element height to clearance plus the space its edges take on this part of the page.
     * For rows and groups that space is the top and bottom spacing from padding and margins. For
     * types 3034, 3418 and 144937050 it comes from border extents, spaces and margins, picked by
     * the top and bottom border flags and the collapse mode. Other types take the top inset and,
     * when the lines have no continuation and room remains, the bottom border, margin and padding.
     */
    void positionBlock(float clearance, float elementHeight)
    {
        int flag = CssProperties.getFlags();
        if (!element.isBlockLevel())
            clearance = clearance != 0 ? clearance : 0;
        LayoutElement bp = element.getBorders();
        //set origin to clearance
        element.setHeight(clearance);
        float remainingHeight = elementHeight - clearance;
        float shiftedHeight = 0;
        solve:
        {
            groupSpacing:
            {
                switch (element.getElementType())
                {
                    case 1946:
                    case 442866842:
                    case 718642778:
                    case 889490394:
                        break;
                    case 3034:
                    case 3418:
                    case 144937050:
                    {
                        boolean collapse = element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse;
                        // A part whose lines continue elsewhere and that has clearance. When the
                        // top and bottom border flags are equal nothing is added; otherwise only
                        // the side whose flag is set contributes.
                        if (clearance > 0 && element.getLines().getContinuation() != null)
                        {
                            if (element.getIsTopBorder() == element.getIsBottomBorder())
                                break solve;
                            if (element.getIsTopBorder())
                            {
                                if (collapse)
                                {
                                    shiftedHeight += bp.getRightExtent2();
                                    if (flag == 0)
                                        shiftedHeight += bp.getBottomSpace();
                                }
                                else
                                    shiftedHeight += bp.getBottomSpace();
                                if (element.getElementType() == 144937050 || bp.getMargin().hasBottom())
                                    break solve;
                                shiftedHeight += bp.getMargin().getBottom();
                                if (flag != 0)
                                    break solve;
                            }
                            if (!element.getIsBottomBorder())
                                break solve;
                            if (collapse)
                            {
                                shiftedHeight += bp.getRightExtent();
                                if (flag == 0)
                                    shiftedHeight += bp.getRightSpace();
                            }
                            else
                                shiftedHeight += bp.getRightSpace();
                            if (element.getElementType() == 144937050 || bp.getMargin().hasTop())
                                break solve;
                            shiftedHeight += bp.getMargin().getTop();
                            if (flag != 0)
                                break solve;
                        }
                        if (element.getIsTopBorder())
                        {
                            if (collapse)
                            {
                                shiftedHeight += bp.getRightExtent2();
                                if (flag == 0)
                                    shiftedHeight += bp.getBottomSpace();
                            }
                            else
                                shiftedHeight += bp.getBottomSpace();
                            if (element.getElementType() == 144937050 || bp.getMargin().hasBottom())
                                break solve;
                            shiftedHeight += bp.getMargin().getBottom();
                            if (flag != 0)
                                break solve;
                        }
                        if (element.getIsBottomBorder())
                        {
                            if (collapse)
                            {
                                shiftedHeight += bp.getRightExtent();
                                if (flag == 0)
                                    shiftedHeight += bp.getRightSpace();
                            }
                            else
                                shiftedHeight += bp.getRightSpace();
                            if (element.getElementType() == 144937050 || bp.getMargin().hasTop())
                                break solve;
                            shiftedHeight += bp.getMargin().getTop();
                            if (flag != 0)
                                break solve;
                        }
                        // Clearance with neither flag set: the extents and spaces of both sides
                        // count. Top and bottom margins are added too, unless the type is
                        // 144937050 or the box is inline-block.
                        if (clearance > 0)
                        {
                            if (collapse)
                            {
                                shiftedHeight += bp.getRightExtent() + bp.getRightExtent2();
                                if (flag == 0)
                                    shiftedHeight += bp.getRightSpace() + bp.getBottomSpace();
                            }
                            else
                                shiftedHeight += bp.getRightSpace() + bp.getBottomSpace();
                            if (element.getElementType() != 144937050 && !element.getBorders().isInlineBlock())
                            {
                                shiftedHeight = shiftedHeight + bp.getMargin().getTop() + bp.getMargin().getBottom();
                                if (flag == 0)
                                    break;
                            }
                        }
                        break solve;
                    }
                    default:
                        break groupSpacing;
                }
                shiftedHeight += getTopSpacing() + getBorderEdgeSpacing();
                if (flag != 0)
                    break solve;
            }
            // General path. Example with a nonzero flag: element height 100 and clearance 10 leave
            // 90, and a top inset of 12 leaves 78. That fits a bottom border and margin of 8, so
            // 12 + 8 + padding 4 = 24 is added and the height ends at 34. If the bottom part does
            // not fit, the bottom border flag is cleared and only the top inset counts.
            shiftedHeight += getTopInset();
            float availableHeight = remainingHeight - getTopInset();
            if (element.getLines().getContinuation() == null)
            {
                float bottomExtent = 0;
                if (bp.getBoxSpacing() != null)
                    bottomExtent += bp.getBoxSpacing().getBottomWidth();
                if (bp.getMargin().hasBottom())
                    bottomExtent += bp.getMargin().getBottom();
                if (availableHeight - bottomExtent >= 0)
                {
                    shiftedHeight += bottomExtent + bp.getPadding().getBottom();
                    if (flag == 0)
                        element.setIsBottomBorder(false);
                }
                else
                    element.setIsBottomBorder(false);
                if (flag != 0)
                    break solve;
            }
            // With a zero flag the bottom inset is also added, when clearance, the space so far
            // and that inset together stay under elementHeight.
            if (shiftedHeight + getBottomInset() + clearance < elementHeight)
                shiftedHeight += getBottomInset();
        }
        element.setHeight(element.getHeight() + shiftedHeight);
    }
    /**
     * Top padding unless the top border flag is set, plus bottom padding unless the bottom border
     * flag is set or the lines continue elsewhere. Example: padding 6 and 4, with neither flag set
     * and no continuation, give 10.
     */
    float getTopSpacing()
    {
        float val = 0;
        BoxEdges p = element.getBorders().getPadding();
        if (!element.getIsTopBorder()) val += p.getTop();
        if (!element.getIsBottomBorder() && element.getLines() != null && element.getLines().getContinuation() == null) val += p.getBottom();
        return val;
    }
    /**
     * Bottom padding under the same rule as in getTopSpacing. The element's line list must not be
     * null here.
     */
    float getBottomSpacing()
    {
        return !element.getIsBottomBorder() && element.getLines().getContinuation() == null ? element.getBorders().getPadding().getBottom() : 0;
    }
    /**
     * Margin counterpart of getTopSpacing. The top margin counts if present and the top border
     * flag is clear; the bottom margin counts if present, the bottom flag is clear and the lines
     * do not continue.
     */
    float getBorderEdgeSpacing()
    {
        BorderEdges m = element.getBorders().getMargin();
        float val = 0;
        if (!element.getIsTopBorder() && m.hasTop())
            val = m.getTop();
        if (!element.getIsBottomBorder() && m.hasBottom() && element.getLines() != null && element.getLines().getContinuation() == null)
            val += m.getBottom();
        return val;
    }
    float getTopBorderSpacing()
    {
        return !element.getIsTopBorder() ? element.getBorders().getPadding().getTop() : 0;
    }
    /**
     * A horizontal sum that layoutBox and layoutWithInsets store as the horizontal frame. Left and
     * right padding count unless their unit is Auto, and rows and groups add getBlockSpacing.
     * Types 3034 and 3418 with collapsed borders add padding, margins and collapsed left and right
     * widths; as inline-block they take only the top and left spaces, and otherwise margins and
     * padding. Types without a case of their own take getTopSpace + getLeftSpace.
     */
    float getVerticalExtent()
    {
        LayoutElement bp = element.getBorders();
        float val = 0;
        if (bp.getPadding().getLeftUnit() != CssUnit.Auto)
            val += bp.getPadding().getLeft();
        if (bp.getPadding().getRightUnit() != CssUnit.Auto)
            val += bp.getPadding().getRight();
        float margins = bp.getMargin().getLeft() + bp.getMargin().getRight();
        switch (element.getElementType())
        {
            case 1946:
            case 442866842:
            case 718642778:
            case 889490394:
                return val + getBlockSpacing();
            case 3034:
            case 3418:
                if (element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse)
                {
                    float rowExtents = bp.getBoxSpacing().getCollapsedLeftWidth() + bp.getBoxSpacing().getCollapsedRightWidth();
                    return bp.getPadding().getLeft() + bp.getPadding().getRight() + margins + rowExtents;
                }
                if (bp.isInlineBlock())
                    return bp.getTopSpace() + bp.getLeftSpace();
                return margins + val;
            case 144937050:
            {
                if (element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse)
                {
                    float rowExtents = bp.getBoxSpacing().getCollapsedLeftWidth() + bp.getBoxSpacing().getCollapsedRightWidth();
                    return bp.getPadding().getLeft() + bp.getPadding().getRight() + rowExtents + getBlockSpacing();
                }
                // Horizontal spacing × (the column group's last index + 1): spacing 2 with last
                // index 3 gives 8. With no column group a single spacing counts.
                float gridSpacing = element.getTableStyle().getHorizontalSpacing() != Float.MIN_VALUE ? element.getTableStyle().getHorizontalSpacing() : 0;
                if (element.getColumnGroup() != null)
                {
                    gridSpacing *= (float) (element.getColumnGroup().getLastIndex() + 1);
                }
                if (bp.getBoxSpacing() != null)
                    return bp.getBoxSpacing().getLeftWidth() + bp.getBoxSpacing().getRightWidth() + val + getBlockSpacing() + gridSpacing;
                return val + getBlockSpacing() + gridSpacing;
            }
            default:
                return bp.getTopSpace() + bp.getLeftSpace();
        }
    }
    /**
     * Vertical counterpart, stored as the vertical frame. Rows and groups use getTopSpacing +
     * getBorderEdgeSpacing. Collapsed cells and tables use the collapsed top and bottom widths,
     * plus endPosition − startPosition when both are set; cells add their margins, and
     * inline-block tables add edge spacing. Non-collapsed cells use the right and bottom spaces,
     * plus margins unless inline-block. Non-collapsed tables add twice the vertical spacing to
     * those spaces. Other types use getTopInset + getBottomInset.
     */
    float getVerticalInsets()
    {
        LayoutElement bp = element.getBorders();
        BorderStyle bs = bp.getBoxSpacing();
        switch (element.getElementType())
        {
            case 1946:
            case 442866842:
            case 718642778:
            case 889490394:
                return getTopSpacing() + getBorderEdgeSpacing();
            case 3034:
            case 3418:
                if (element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse)
                {
                    float topExtent = bs.getCollapsedTopWidth() + bs.getCollapsedBottomWidth();
                    if (bs.getStartPosition() != Float.MIN_VALUE && bs.getEndPosition() != Float.MIN_VALUE)
                        topExtent += bs.getEndPosition() - bs.getStartPosition();
                    return getTopSpacing() + bp.getMargin().getTop() + bp.getMargin().getBottom() + topExtent;
                }
                if (!bp.isInlineBlock())
                    return bp.getRightSpace() + bp.getBottomSpace() + bp.getMargin().getTop() + bp.getMargin().getBottom();
                return bp.getRightSpace() + bp.getBottomSpace();
            case 144937050:
            {
                if (element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse)
                {
                    float topExtent = bs.getCollapsedTopWidth() + bs.getCollapsedBottomWidth();
                    if (bs.getStartPosition() != Float.MIN_VALUE && bs.getEndPosition() != Float.MIN_VALUE)
                        topExtent += bs.getEndPosition() - bs.getStartPosition();
                    if (bp.isInlineBlock())
                        return getTopSpacing() + getBorderEdgeSpacing() + topExtent;
                    return getTopSpacing() + topExtent;
                }
                float rowSpacing = element.getTableStyle().getVerticalSpacing() != Float.MIN_VALUE ? element.getTableStyle().getVerticalSpacing() : 0;
                return bp.getRightSpace() + bp.getBottomSpace() + rowSpacing * 2;
            }
            default:
                return getTopInset() + getBottomInset();
        }
    }
    /**
     * Space above the content while the top border flag is clear. It is the top padding (skipped
     * for collapsed elements), the top border width, and the top margin if present; for example,
     * 4, 1 and 10 give 15. With a zero flag, the three table types with collapsed borders use the
     * collapsed top width instead of the plain one.
     */
    float getTopInset()
    {
        float inset = 0;
        int flag = CssProperties.getFlagCode();
        LayoutElement bp = element.getBorders();
        if (!element.getIsTopBorder())
        {
            if (!element.getIsCollapsed())
                inset += bp.getPadding().getTop();
            if (bp.getBoxSpacing() != null)
            {
                switch (element.getElementType())
                {
                    case 3034:
                    case 3418:
                    case 144937050:
                        if (element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse)
                        {
                            inset += bp.getBoxSpacing().getCollapsedTopWidth(); 
                            if (flag == 0)
                                break;
                        }
                        inset += bp.getBoxSpacing().getTopWidth();
                        if (flag != 0)
                            inset += bp.getBoxSpacing().getTopWidth();
                        break;
                    default:
                        inset += bp.getBoxSpacing().getTopWidth();
                        break;
                }
            }
            if (bp.getMargin().hasTop())
                inset += bp.getMargin().getTop();
        }
        return inset;
    }
    /**
     * For types 3034 and 3418 that have box spacing and a clear top border flag, the sum of the
     * two right extents; 0 for other types.
     */
    float getCollapsedTopInset()
    {
        float inset = 0;
        LayoutElement bp = element.getBorders();
        if (!element.getIsTopBorder() && bp.getBoxSpacing() != null)
        {
            switch (element.getElementType())
            {
                case 3034:
                case 3418:
                    inset = bp.getRightExtent() + bp.getRightExtent2();
                    break;
                default:
                    break;
            }
        }
        return inset;
    }
    /**
     * Space below the content while the bottom border flag is clear: the bottom padding, the
     * bottom border width if box spacing exists, and the bottom margin if present. Unlike
     * getTopInset, the padding is not skipped for collapsed elements.
     */
    float getBottomInset()
    { 
        float inset = 0;
        LayoutElement bp = element.getBorders();
        if (!element.getIsBottomBorder())
        {
            inset += bp.getPadding().getBottom();
            if (bp.getBoxSpacing() != null)
                inset += bp.getBoxSpacing().getBottomWidth();
            if (bp.getMargin().hasBottom())
                inset += bp.getMargin().getBottom(); 
        }
        return inset;
    }
    /**
     * Prepares one child fragment from this element's state and lays it out. It sets fonts, left,
     * indent and page state, inherited height and width, box style, vertical position, per-type
     * flags and table context, and container width. It then runs a cell or text path, or a full
     * child layout followed by insets, offsets and width fixing. hasBlock is an out flag, and
     * every path leaves it true.
     */
    void layoutChild(FragmentNode node, int lineIndex, float top, BooleanHolder hasBlock, int itemNumber, float containerWidth, float containerHeight)
    {
        HtmlElement child = node.getFragment();
        int flag = CssProperties.getFlags();
        ElementAttributes attributes = (ElementAttributes) element.getAttributes();
        ElementAttributes childAttributes = null;
        // This element's font size spec is applied to the child here and again further down; the
        // later writes decide the final size.
        if (element.getElementType() != 46415 && attributes.getFontSizeSpec() != null)
            child.setFontSize(attributes.getFontSizeSpec().getAmount());
        if (child.getElementType() != 46415)
            childAttributes = (ElementAttributes) child.getAttributes();
        if (element.getElementType() != 86163053 && attributes.getFontSizeSpec() != null)
            child.setFontSize(attributes.getFontSizeSpec().getAmount());
        assignContainers(child);
        copyLayoutState(lineIndex, child);
        requiredHeight:
        {
            // A child that inherits height or width takes the parent's propagated height as its
            // required height, raised to its own line height when larger (300 and 350 give 350),
            // and passes that on. With a nonzero flag, type 11228793 skips this step.
            if (child.inheritsHeight() || child.inheritsWidth())
            {
                switch (child.getElementType())
                {
                    case 11228793:
                        if (flag == 0)
                            break;
                        break requiredHeight;
                    default:
                        break;
                }
                child.setRequiredHeight(child.getParentElement().getPropagatedHeight());
                if (child.getBorders().getLineHeight() > child.getRequiredHeight())
                    child.setRequiredHeight(child.getBorders().getLineHeight());
                child.setPropagatedHeight(child.getRequiredHeight());
            }
        }
        // An inherited width copies this element's size value. A copied 0 is turned back into
        // Float.MIN_VALUE, so it counts as unset.
        if (child.inheritsWidth() && child.getBorders().getSizeValue() == Float.MIN_VALUE)
        {
            child.getBorders().setSizeValue(element.getBorders().getSizeValue());
            if (child.getBorders().getSizeValue() == 0)
                child.getBorders().setSizeValue(Float.MIN_VALUE);
        }
        // Types 100, 101, 102 and 46415 get this element's box style only with a zero flag; all
        // other types always get it.
        switch (child.getElementType())
        {
            case 100:
            case 101:
            case 102:
            case 46415:
                if (flag == 0)
                {
                    ((HtmlLayoutElement) node.getFragment()).setBoxStyle(element.getBoxStyle());
                    ((HtmlLayoutElement) node.getFragment()).setIsBoxStyleWidthAssigned(element.getIsBoxStyleWidthAssigned());
                }
                break;
            default:
                ((HtmlLayoutElement) node.getFragment()).setBoxStyle(element.getBoxStyle());
                ((HtmlLayoutElement) node.getFragment()).setIsBoxStyleWidthAssigned(element.getIsBoxStyleWidthAssigned());
                break;
        }
        // With a spec and a nonzero flag, the child gets the spec amount and is marked fixed only
        // for a Number spec. With no spec, or with a zero flag, it inherits this element's size
        // and fixed state.
        if (attributes.getFontSizeSpec() != null)
        {
            child.setFontSize(attributes.getFontSizeSpec().getAmount());
            child.setFixedFontSize(attributes.getFontSizeSpec().getKind() == LengthType.Number);
            if (flag == 0)
            {
                child.setFontSize(element.getFontSize());
                child.setFixedFontSize(element.isFixedFontSize());
            }
        }
        else
        {
            child.setFontSize(element.getFontSize());
            child.setFixedFontSize(element.isFixedFontSize());
        }
        // For types 100 and 101, a percentage font size spec with no explicit size is replaced by
        // the size just resolved.
        if ((child.getElementType() == 100 || child.getElementType() == 101) && childAttributes.getFontSizeSpec().getKind() == LengthType.Percentage && !child.hasExplicitFontSize())
            childAttributes.getFontSizeSpec().setAmount(child.getFontSize());
        if (element.getIndent() > 0)
            child.setIndent(element.getIndent());
        topPosition:
        {
            // In a block-level element a non-floating child sits at top below this element's top,
            // and with a nonzero flag a floating child gets top alone. With a zero flag every
            // child ends at this element's top + top.
            if (element.isBlockLevel())
            {
                if (child.getBorders().getFloatStyle() == FloatStyle.None)
                {
                    child.setTop(top + element.getTop());
                    if (flag != 0)
                        break topPosition;
                }
                child.setTop(top);
                if (flag == 0)
                    child.setTop(element.getTop() + top);
            }
            else
                child.setTop(element.getTop() + top);
        }
        clearPosition:
        {
            // Children that clear both sides or vertically, and relative children, are reparented
            // to this element and placed at top without this element's top added. With a nonzero
            // flag, an absolutely positioned clearing child takes its own top offset, or 0.
            if (child.getBorders().getClear() == Clear.Both || child.getBorders().getClear() == Clear.Vertical)
            {
                child.setParentElement(element);
                if (child.getBorders().getPosition() == Position.Absolute)
                {
                    child.setTop(child.getBorders().getPositionTop() != Float.MIN_VALUE ? child.getBorders().getPositionTop() : 0);
                    if (flag != 0)
                        break clearPosition;
                }
                child.setTop(top);
                if (flag != 0)
                    break clearPosition;
            }
            if (child.getBorders().getPosition() == Position.Relative)
            {
                child.setTop(top);
                child.setParentElement(element);
            }
        }
        typed:
        {
            otherType:
            {
                lineBreakType:
                {
                    sizedType:
                    {
                        tableType:
                        {
                            textType:
                            {
                                inputType:
                                {
                                    offsetType:
                                    {
                                        mediaType:
                                        {
                                            formType:
                                            {
                                                spanType:
                                                {
                                                    // Each case jumps to the block for its group. With a
                                                    // nonzero flag only that block runs. With a zero
                                                    // flag control drops through every later block, so a
                                                    // child whose code reaches an early block also gets
                                                    // this element's top, column widths and table style
                                                    // from the later blocks, and possibly a width.
                                                    switch (child.getElementType())
                                                    {
                                                        case 33:
                                                        case 431:
                                                        case 687:
                                                        case 879:
                                                        case 3119:
                                                        case 3375:
                                                        case 3567:
                                                            break;
                                                        case 100:
                                                        case 101:
                                                        case 102:
                                                            break inputType;
                                                        case 1000:
                                                        case 1717:
                                                        case 3445:
                                                            break mediaType;
                                                        case 1946:
                                                        case 3034:
                                                        case 3418:
                                                        case 442866842:
                                                        case 718642778:
                                                        case 889490394:
                                                            break tableType;
                                                        case 1977:
                                                            break lineBreakType;
                                                        case 2585:
                                                        case 2595:
                                                        case 2613:
                                                        case 46574465:
                                                            break formType;
                                                        case 34721:
                                                            break spanType;
                                                        case 46415:
                                                        case 86163053:
                                                            break textType;
                                                        case 95221:
                                                        case 5629554:
                                                        case 23684646:
                                                        case 142298369:
                                                        case 445520207:
                                                        case 594666565:
                                                            // These codes hand the running itemNumber to the
                                                            // child and restart the count; the first group of
                                                            // codes and 34721 increase it.
                                                            hasBlock.value = true;
                                                            child.setItemNumber(itemNumber);
                                                            itemNumber = 0;
                                                            if (flag == 0)
                                                                break;
                                                            break typed;
                                                        case 141185593:
                                                            break offsetType;
                                                        case 258605815:
                                                            break sizedType;
                                                        default:
                                                            break otherType;
                                                    }
                                                    hasBlock.value = true;
                                                    itemNumber++;
                                                    if (flag != 0)
                                                        break typed;
                                                }
                                                hasBlock.value = true;
                                                itemNumber++;
                                                if (flag != 0)
                                                    break typed;
                                            }
                                            hasBlock.value = true;
                                            if (flag != 0)
                                                break typed;
                                        }
                                        hasBlock.value = true;
                                        if (flag != 0)
                                            break typed;
                                    }
                                    hasBlock.value = true;
                                    child.setTop(element.getTop() + top);
                                    if (flag != 0)
                                        break typed;
                                }
                                hasBlock.value = true;
                                if (flag != 0)
                                    break typed;
                            }
                            hasBlock.value = true;
                            if (flag != 0)
                                break typed;
                        }
                        // Children of these codes share this element's column widths and table
                        // style.
                        hasBlock.value = true;
                        child.setColumnWidths(element.getColumnWidths());
                        child.setTableStyle(element.getTableStyle());
                        if (flag != 0)
                            break typed;
                    }
                    // A child of code 258605815 without a size, inside an element that has column
                    // widths, is given this element's width as its size in points.
                    hasBlock.value = true;
                    if (node.getFragment().getBorders().getSizeValue() != Float.MIN_VALUE || element.getColumnWidths().size() <= 0)
                        break typed;
                    node.getFragment().getBorders().setSizeValue(element.getWidth());
                    node.getFragment().getBorders().setSizeUnit(CssUnit.Points);
                    if (flag != 0)
                        break typed;
                }
                if (hasBlock.value)
                    hasBlock.value = false;
                hasBlock.value = true;
                if (flag != 0)
                    break typed;
            }
            hasBlock.value = true;
        }
        // A floating child measures against this element's container width instead of the
        // containerWidth passed in. Each child's stored container width becomes this element's,
        // except a floating child when the flag is nonzero.
        if (child.getBorders().getFloatStyle() != FloatStyle.None)
        {
            containerWidth = element.getContainerWidth();
            if (flag == 0)
                node.getFragment().setContainerWidth(element.getContainerWidth());
        }
        else
            node.getFragment().setContainerWidth(element.getContainerWidth());
        sized:
        {
            textCase:
            {
                // With a nonzero flag, types 100 to 102 stop here without layout. Cells 3034 and
                // 3418 are laid out with their column's width when their column index falls within
                // the column widths, then take their own width as container width. Type 46415 gets
                // this element's container width minus its horizontal frame, with containerWidth
                // as its available width. Every other type goes through the full layout below.
                switch (child.getElementType())
                {
                    case 100:
                    case 101:
                    case 102:
                        if (flag == 0)
                            break;
                        return;
                    case 3034:
                    case 3418:
                        break;
                    case 46415:
                        break textCase;
                    default:
                        break sized;
                }
                if (((TableCellElement) child).getColumnIndex() < element.getColumnWidths().size())
                {
                    containerWidth = (Float) element.getColumnWidths().get(((TableCellElement) child).getColumnIndex());
                    ((HtmlLayoutElement) node.getFragment()).getBoxLayout().layoutBox(containerWidth, containerHeight);
                }
                child.setContainerWidth(child.getWidth());
                if (flag != 0)
                    return;
            }
            child.setContainerWidth(element.getContainerWidth() - element.getHorizontalFrame());
            ((InlineTextElement) child).setAvailableWidth(containerWidth);
            if (flag != 0)
                return;
        }
        ((HtmlLayoutElement) node.getFragment()).layout(containerWidth, containerHeight);
        ((HtmlLayoutElement) child).setLeftInset(element.getBorders().getTopSpace());
        ((HtmlLayoutElement) child).setRightInset(element.getBorders().getLeftSpace());
        // Offsets add up down the tree: the child's own offsets plus this element's spaces and
        // offsets. Example: a child offset of 0, top space 10 and left offset 15 give a left
        // offset of 25.
        child.setLeftOffset(child.getLeftOffset() + element.getBorders().getTopSpace() + element.getLeftOffset());
        child.setRightOffset(child.getRightOffset() + element.getBorders().getLeftSpace() + element.getRightOffset());
        float insets = child.getBorders().getTopSpace() + child.getBorders().getLeftSpace();
        // A fixed size sets the width to the size plus the child's spaces; 200 + 10 gives 210.
        // With a nonzero flag, an absolute child keeps this element's container width and other
        // children get that same 210 as container width. With a zero flag, and for children
        // without a size, the container width ends as this element's minus its horizontal frame.
        if (child.getBorders().getSizeValue() != Float.MIN_VALUE && child.getBorders().getSizeValue() != 0)
        {
            child.setWidth(child.getBorders().getSizeValue() + insets);
            if (child.getBorders().getPosition() == Position.Absolute)
            {
                child.setContainerWidth(element.getContainerWidth());
                if (flag != 0)
                    return;
            }
            child.setContainerWidth(child.getBorders().getSizeValue() + insets);
            if (flag != 0)
                return;
        }
        child.setContainerWidth(element.getContainerWidth() - element.getHorizontalFrame());
        // A percentage width (code 1) is taken of containerWidth: 400 and 25 give 100, stored in
        // points. The child's first line box, when there is one, is given that width, except for
        // type 46415 with a nonzero flag.
        switch (((ElementAttributes) child.getAttributes()).getWidthUnit().getValue())
        {
            case 1:
            {
                ElementAttributes childStyle = (ElementAttributes) child.getAttributes();
                childStyle.setWidthValue(containerWidth * (childStyle.getWidthValue() / 100));
                childStyle.setWidthUnit(CssUnit.Points);
                switch (child.getElementType())
                {
                    case 46415:
                        if (flag == 0)
                            break;
                        return;
                    default:
                        break;
                }
                if (!child.isEmpty())
                {
                    ElementCellList childLines = ((HtmlLayoutElement) child).getLines();
                    if (childLines != null && childLines.getHead() != null)
                        childLines.getHead().getValue().setWidth(childStyle.getWidthValue());
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Prepares the piece of this element that continues elsewhere, giving it copy() of the
     * attributes and borders, this element's layout context and parent, and the table context its
     * type needs. With continuesBelow, the piece gets a top border flag and a set line height is
     * reduced by this element's height: 300 less 180 leaves 120. A negative result becomes 0, and
     * the piece gets left, right and bottom flags. This element gets a bottom flag, though with a
     * zero flag only when the result is not negative.
     */
    void initializeSplitElement(HtmlLayoutElement split, boolean continuesBelow)
    {
        split.setAttributes(element.getAttributes().copy());
        int flag = CssProperties.getFlagCode();
        split.setBorders((LayoutElement) element.getBorders().copy());
        if (continuesBelow)
        {
            if (split.getBorders().getLineHeight() != Float.MIN_VALUE)
            {
                float remaining = split.getBorders().getLineHeight() - element.getHeight();
                if (remaining < 0)
                {
                    remaining = 0;
                    split.setIsLeftBorder(true);
                    split.setIsRightBorder(true);
                    split.setIsBottomBorder(true);
                    if (flag != 0)
                        element.setIsBottomBorder(true);
                }
                else
                    element.setIsBottomBorder(true);
                split.getBorders().setLineHeight(remaining);
                if (flag != 0)
                    element.setIsBottomBorder(true);
            }
            else
                element.setIsBottomBorder(true);
        }
        split.setLayoutContext(element.getLayoutContext());
        split.setParentElement(element.getParentElement());
        if (continuesBelow)
            split.setIsTopBorder(true);
        switch (split.getElementType())
        {
            case 1946:
            case 442866842:
            case 718642778:
            case 889490394:
                break;
            case 3034:
            case 3418:
                copyTableContext(split);
                return;
            // Type 144937050 also shares the column model and the column group. When the table has
            // a header row, the piece's top border flag is cleared again.
            case 144937050:
                ((TableElement) split).setColumnModel(((TableElement) element).getColumnModel());
                copyTableContext(split);
                split.setColumnGroup(element.getColumnGroup());
                if (((TableElement) element).getHeaderRow() != null)
                {
                    split.setIsTopBorder(false);
                    if (flag != 0)
                        break;
                }
                return;
            default:
                return;
        }
        copyTableContext(split);
        split.setColumnGroup(element.getColumnGroup());
        if (flag == 0)
            return;
        copyTableContext(split);
    }
    /**
     * Returns the narrowest width the content needs, plus padding and margins. A fixed size that
     * is not a percentage short-cuts this: 200 with padding 10 and 10 and margins 5 and 5 gives
     * 230. Otherwise each fragment's minimum width is measured. Inline runs are added up per line
     * through accumulateLineWidth and the widest line is kept, while block and non-inline display
     * children only raise the widest single item. The larger of the two plus the extent is
     * returned; lines of 120 and a block of 150 with extent 20 give 170.
     */
    float computeContentWidth()
    {
        LayoutElement lp = this.element.getBorders();
        int flag = CssProperties.getFlags();
        float contentWidth = 0;
        float extent = lp.getPadding().getLeft() + lp.getPadding().getRight() + lp.getMargin().getLeft() + lp.getMargin().getRight();
        boolean inLine = true;
        boolean afterBreak = false;
        float lineWidth = 0;
        float lineMinWidth = 0;
        int fragmentIndex = 0;
        boolean lineBroken = false;
        if (lp.getSizeValue() != Float.MIN_VALUE && lp.getSizeUnit() != CssUnit.Percentage)
        {
            return lp.getSizeValue() + extent;
        }
        if (this.element.getLines() != null)
        {
            ValueNode lineNode = this.element.getLines().getHead();
            while (lineNode != null && lineNode.getValue() != null)
            {
                // Each line box must have non-null content here.
                FragmentNode node = lineNode.getValue().getContent().getHead();
                while (node != null && node.getFragment() != null)
                {
                    HtmlElement child = node.getFragment();
                    child.calculateMinimumWidth2();
                    float childMinWidth = child.getMinimumWidth();
                    // trackLineBreak also updates this element's line width as it goes.
                    lineBroken = trackLineBreak(child, childMinWidth, lineBroken, fragmentIndex);
                    fragmentIndex++;
                    measured:
                    {
                        if (child.getBorders().isHasDisplay())
                        {
                            display:
                            {
                                // Display code 2 is added to the line as inline. Any other display
                                // code only raises lineMinWidth and ends the run.
                                switch (child.getBorders().getDisplay().getValue())
                                {
                                    case 2:
                                    {
                                        FloatHolder holder = new FloatHolder(contentWidth);
                                        lineWidth = accumulateLineWidth(child, childMinWidth, lineWidth, holder, inLine, afterBreak);
                                        contentWidth = holder.value;
                                        inLine = true;
                                        if (flag == 0)
                                            break;
                                        break display;
                                    }
                                    default:
                                        break;
                                }
                                if (lineMinWidth < childMinWidth)
                                    lineMinWidth = childMinWidth;
                                inLine = false;
                            }
                            if (flag != 0)
                                break measured;
                        }
                        if (inLine)
                        {
                            if (child.isBlockDisplay())
                            {
                                if (lineMinWidth < childMinWidth)
                                    lineMinWidth = childMinWidth;
                                inLine = false;
                                if (flag != 0)
                                    break measured;
                            }
                            FloatHolder holder = new FloatHolder(contentWidth);
                            lineWidth = accumulateLineWidth(child, childMinWidth, lineWidth, holder, inLine, afterBreak);
                            contentWidth = holder.value;
                            if (flag != 0)
                                break measured;
                        }
                        if (child.isBlockDisplay())
                        {
                            if (lineMinWidth < childMinWidth)
                                lineMinWidth = childMinWidth;
                            inLine = false;
                            if (flag != 0)
                                break measured;
                        }
                        if (lineWidth > childMinWidth && lineWidth > contentWidth)
                            contentWidth = lineWidth;
                        lineWidth = childMinWidth;
                        inLine = true;
                    }
                    afterBreak = child.endsLine();
                    node = node.getNext();
                    // With a zero flag the inner loop stops after the first fragment, and the
                    // outer loop after the first line.
                    if (flag == 0)
                        break;
                }
                lineNode = lineNode.getNext();
                lineBroken = false;
                if (lineNode != null)
                {
                    afterBreak = true;
                    if (flag == 0)
                        break;
                }
            }
        }
        // afterBreak is true when the last fragment measured ended a line or another line followed
        // it.
        if (afterBreak)
            this.element.setEndsLine(true);
        if (lineWidth > contentWidth)
            contentWidth = lineWidth;
        if (lineMinWidth > contentWidth)
            return lineMinWidth + extent;
        return contentWidth + extent;
    }
    /**
     * Returns the widest width the content can take, plus getHorizontalInsets. Before measuring
     * each fragment's maximum width, it sets the fragment's column position, float context and
     * line-break state. A fixed size that is not a percentage returns the size plus insets at
     * once, for types other than 3418 and 3034. With a zero flag only the first fragment is
     * measured and the insets alone are returned.
     */
    float computeInlineHeight()
    {
        float contentWidth = 0;
        int flag = CssProperties.getFlags();
        float textBoxMinWidth = 0;
        float line = 0;
        float lastLine = 0;
        float extent = getHorizontalInsets();
        // clearRight carries whether the previous fragment ended a line into the next fragment's
        // setPrecededByLineBreak.
        boolean clearRight = element.isPrecededByLineBreak();
        boolean offsetX = true;
        // Children are told they sit in a float context when this element floats or is
        // block-level.
        boolean floatContext = element.getBorders().getFloatStyle() != FloatStyle.None ? true : element.isBlockLevel();
        if (element.getBorders().getSizeValue() != Float.MIN_VALUE && element.getBorders().getSizeUnit() != CssUnit.Percentage && element.getElementType() != 3418 && element.getElementType() != 3034)
            return element.getBorders().getSizeValue() + extent;
        if (element.getLines() != null)
        {
            ValueNode lineNode = element.getLines().getHead();
            int lineCount = element.getLines().getCount();
            while (lineNode != null && lineNode.getValue() != null)
            {
                HtmlLayoutBox box = lineNode.getValue();
                if (box != null && box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    int fragmentCount = 1;
                    while (node != null && node.getFragment() != null)
                    {
                        HtmlElement child = node.getFragment();
                        child.setColumnPosition(fragmentCount);
                        child.setFloatContext(floatContext);
                        child.setPrecededByLineBreak(clearRight);
                        child.calculateMaximumWidth2();
                        float childMaxWidth = child.getMaximumWidth();
                        // The element's line width, line extent and float state are taken from
                        // each child in turn, so the last child measured sets them.
                        element.setLineWidth(child.getLineWidth());
                        element.setLineExtent(child.getLineExtent());
                        element.setFloatState(child.getFloatState());
                        measured:
                        {
                            if (child.getBorders().isHasDisplay())
                            {
                                switch (child.getBorders().getDisplay().getValue())
                                {
                                    case 2:
                                        if (offsetX)
                                        {
                                            line += childMaxWidth;
                                            if (flag != 0)
                                                break measured;
                                        }
                                        if (line > childMaxWidth && line > contentWidth)
                                            contentWidth = line;
                                        line = childMaxWidth;
                                        offsetX = true;
                                        if (flag == 0)
                                            break;
                                        break measured;
                                    default:
                                        break;
                                }
                                if (textBoxMinWidth < childMaxWidth)
                                    textBoxMinWidth = childMaxWidth;
                                offsetX = false;
                                if (flag != 0)
                                    break measured;
                            }
                            // While a line is open, inline or floating children, and children of a
                            // type 5629554 parent, lengthen it. In a single-line element, a 1977
                            // child closes the segment into lastLine and starts a new one. Other
                            // children only raise textBoxMinWidth and close the line.
                            if (offsetX)
                            {
                                if (!child.isBlockDisplay() && !child.isBlockLevel() || child.getBorders().getFloatStyle() != FloatStyle.None)
                                {
                                    line += childMaxWidth;
                                    if (flag != 0)
                                        break measured;
                                }
                                if (child.getParentElement() != null && child.getParentElement().getElementType() == 5629554)
                                {
                                    line += childMaxWidth;
                                    if (flag != 0)
                                        break measured;
                                }
                                if (lineCount == 1)
                                {
                                    if (child.getElementType() == 1977)
                                    {
                                        if (line > lastLine)
                                            lastLine = line;
                                        line = childMaxWidth;
                                        if (flag != 0)
                                            break measured;
                                    }
                                    if (lastLine > 0)
                                    {
                                        line = childMaxWidth;
                                        if (flag != 0)
                                            break measured;
                                    }
                                    line += childMaxWidth;
                                    if (flag != 0)
                                        break measured;
                                }
                                if (textBoxMinWidth < childMaxWidth)
                                    textBoxMinWidth = childMaxWidth;
                                offsetX = false;
                                if (flag != 0)
                                    break measured;
                            }
                            // After a closed line, an inline or floating child starts a new line,
                            // keeping the old one if it was the widest. In a single-line element,
                            // block children keep adding to the line.
                            if (!child.isBlockDisplay() && !child.isBlockLevel() || child.getBorders().getFloatStyle() != FloatStyle.None)
                            {
                                if (line > childMaxWidth && line > contentWidth)
                                    contentWidth = line;
                                line = childMaxWidth;
                                offsetX = true;
                                if (flag != 0)
                                    break measured;
                            }
                            if (lineCount == 1)
                            {
                                line += childMaxWidth;
                                if (flag != 0)
                                    break measured;
                            }
                            if (textBoxMinWidth < childMaxWidth)
                                textBoxMinWidth = childMaxWidth;
                            offsetX = false;
                            if (flag != 0)
                                break measured;
                        }
                        clearRight = child.endsLine();
                        node = node.getNext();
                        fragmentCount++;
                        if (flag == 0)
                            break;
                    }
                }
                lineNode = lineNode.getNext();
                if (flag == 0)
                    break;
            }
            if (flag == 0)
                return extent;
            if (clearRight)
                element.setEndsLine(clearRight);
            // Result: the widest of lastLine, the open line and the widest closed line, or
            // textBoxMinWidth if that is larger, plus the insets.
            if (lastLine > 0 && lastLine > line)
                line = lastLine;
            if (line > contentWidth)
                contentWidth = line;
            if (textBoxMinWidth > contentWidth)
                return textBoxMinWidth + extent;
            return contentWidth + extent;
        }
        return extent;
    }
    /**
     * Left and right border widths, positive padding and margins. Table types with collapsed
     * borders use the collapsed border widths; otherwise each box border width counts only when it
     * is not Float.MIN_VALUE. Type 144937050 leaves the margins out unless it is inline-block.
     * Example: borders 1 and 1, padding 4 and 4 and margins 10 and 10 give 30.
     */
    float getHorizontalInsets()
    {
        float inset = 0;
        int flag = CssProperties.getFlagCode();
        boolean inserted = false;
        LayoutElement bp = element.getBorders();
        switch (element.getElementType())
        {
            case 3034:
            case 3418:
            case 144937050:
                if (element.getTableStyle().getBorderCollapse() == BorderCollapse.Collapse)
                {
                    inset = inset + bp.getBoxSpacing().getCollapsedLeftWidth() + bp.getBoxSpacing().getCollapsedRightWidth();
                    inserted = true;
                }
                break;
            default:
                break;
        }
        if (!inserted)
        {
            if (bp.getBoxSpacing().getLeftWidth() != Float.MIN_VALUE)
                inset += bp.getBoxSpacing().getLeftWidth();
            if (bp.getBoxSpacing().getRightWidth() != Float.MIN_VALUE)
                inset += bp.getBoxSpacing().getRightWidth();
        }
        if (bp.getPadding().getLeft() > 0)
            inset += bp.getPadding().getLeft();
        if (bp.getPadding().getRight() > 0)
            inset += bp.getPadding().getRight();
        if (element.getElementType() == 144937050)
        {
            if (!bp.isInlineBlock())
                return inset;
            inset += bp.getMargin().getLeft() + bp.getMargin().getRight();
            if (flag == 0)
                return inset;
        }
        inset += bp.getMargin().getLeft() + bp.getMargin().getRight();
        return inset;
    }
    /**
     * Walks the lines, letting every row fragment write its column widths and span data into the
     * shared arrays through computeColumnWidths, and descends into group fragments. Rows are
     * descended into only with a nonzero flag, and with a nonzero flag the walk stops after the
     * first fragment of the first line. Each line box must have non-null content.
     */
    void adjustSpanPadding(float[] columnWidths, ColumnSpanInfo[] spanData,
        int columnIndex, float containerWidth, ElementCellList lines)
    {
        int flag = CssProperties.getFlagCode();
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            while (lineNode != null && lineNode.getValue() != null)
            {
                FragmentNode node = lineNode.getValue().getContent().getHead();
                while (node != null && node.getFragment() != null)
                {
                    switch (node.getFragment().getElementType())
                    {
                        case 1946:
                            ((TableRowElement) node.getFragment()).computeColumnWidths(columnWidths, spanData);
                            if (flag != 0)
                                adjustSpanPadding(columnWidths, spanData, columnIndex, containerWidth, ((HtmlLayoutElement) node.getFragment()).getLines());
                            break;
                        case 442866842:
                        case 718642778:
                        case 889490394:
                            adjustSpanPadding(columnWidths, spanData, columnIndex, containerWidth, ((HtmlLayoutElement) node.getFragment()).getLines());
                            break;
                        default:
                            break;
                    }
                    node = node.getNext();
                    if (flag != 0)
                        break;
                }
                lineNode = lineNode.getNext();
                if (flag != 0)
                    return;
            }
        }
    }
    /**
     * Adds vertical spacing to a table or group height. Type 144937050 adds spacing × (lines + 1);
     * 4 lines with spacing 3 add 15. Groups add spacing × (lines − 1), which is 9 here, but only
     * when the lines' total height plus that amount exceeds the current height. Unset spacing adds
     * nothing, and with a nonzero flag a table also goes through the group step.
     */
    void adjustSpanPaddingTop()
    {
        float blockBoxSpacingTop = 0;
        int rowCount = 0;
        int flag = CssProperties.getFlagCode();
        switch (element.getElementType())
        {
            case 144937050:
            {
                if (element.getLines() != null)
                {
                    rowCount = element.getLines().getCount();
                }
                float spacing = element.getTableStyle().getVerticalSpacing();
                if (spacing != Float.MIN_VALUE)
                {
                    blockBoxSpacingTop = spacing * (rowCount + 1);
                }
                element.setHeight(element.getHeight() + blockBoxSpacingTop);
                if (flag != 0)
                    break;
                return;
            }
            case 442866842:
            case 718642778:
            case 889490394:
                break;
            default:
                return;
        }
        if (element.getLines() != null)
        {
            rowCount = element.getLines().getCount();
        }
        float spacing = element.getTableStyle().getVerticalSpacing();
        if (spacing != Float.MIN_VALUE)
        {
            blockBoxSpacingTop = spacing * (rowCount - 1);
        }
        if (element.getLines().getTotalHeight() + blockBoxSpacingTop > element.getHeight())
        {
            element.setHeight(element.getHeight() + blockBoxSpacingTop);
        }
    }
    /**
     * Applies a final row height to one line box: its line height and clearance take the value,
     * then its fragments are fitted to it. Type 46415 takes it as container height and single-row
     * cells (3034, 3418) as height. Nested tables or groups have their row heights collected and
     * their spare height spread. With a nonzero flag only the first fragment is handled.
     */
    void setRowHeight(ValueNode row, float finalRowHeight)
    {
        HtmlLayoutBox b = row.getValue();
        int flag = CssProperties.getFlagCode();
        b.setLineHeight(finalRowHeight);
        b.setClearance(finalRowHeight);
        if (b != null && b.getContent() != null)
        {
            FragmentNode node = b.getContent().getHead();
            do
            {
                if (node == null || node.getFragment() == null)
                    return;
                handled:
                {
                    nested:
                    {
                        cell:
                        {
                            switch (node.getFragment().getElementType())
                            {
                                case 100:
                                case 101:
                                case 102:
                                    if (flag != 0)
                                        break;
                                    break handled;
                                case 3034:
                                case 3418:
                                    break cell;
                                case 46415:
                                    break;
                                default:
                                    break nested;
                            }
                            node.getFragment().setContainerHeight(finalRowHeight);
                            if (flag == 0)
                                break handled;
                        }
                        if (((ElementAttributes) node.getFragment().getAttributes()).getRowSpan() != 1)
                            break handled;
                        node.getFragment().setHeight(finalRowHeight);
                        if (flag == 0)
                            break handled;
                    }
                    HtmlLayoutElement table = (HtmlLayoutElement) node.getFragment();
                    ElementCellList tableLines = table.getLines();
                    switch (table.getElementType())
                    {
                        case 144937050:
                        {
                            // Both running offsets restart here, so a table's rows shift only by
                            // what is spread within this table.
                            stackedOffset = 0;
                            stackedOffsetScaled = 0;
                            Hashtable heights = new Hashtable<>();
                            collectChildHeights(table, heights);
                            // Tables with at least one row spread their surplus through
                            // distributeWidthSurplus. An overflowing table first lets spanning
                            // cells adjust row heights through collectMaxHeights, and an
                            // overflowing empty table stops there.
                            if (heights.size() >= 1)
                            {
                                if (table.getHasOverflow())
                                {
                                    collectMaxHeights(tableLines, heights);
                                    if (table.isEmpty())
                                        break handled;
                                    distributeWidthSurplus(heights, table);
                                    if (flag == 0)
                                        break handled;
                                }
                                distributeWidthSurplus(heights, table);
                                if (flag != 0)
                                    break;
                            }
                            break handled;
                        }
                        case 442866842:
                        case 718642778:
                        case 889490394:
                            break;
                        default:
                            break handled;
                    }
                    // Group fragments: an overflowing group only grows to its row heights plus
                    // spacing × (rows + 1); rows 40 and 50 with spacing 2 give 96. Otherwise a
                    // group with more than one row spreads its spare height through
                    // collectChildHeights2.
                    Hashtable heights = new Hashtable<>();
                    collectChildHeights(table, heights);
                    if (table.getHasOverflow())
                    {
                        if (!table.isEmpty())
                            collectMaxHeights(tableLines, heights);
                        float cellHeights = 0;
                        for (Map.Entry entry : (Set<Map.Entry>) heights.entrySet())
                        {
                            cellHeights += (Float) entry.getValue();
                            if (flag != 0)
                                break;
                        }
                        float rowSpacing = 0;
                        if (table.getTableStyle().getVerticalSpacing() != Float.MIN_VALUE)
                        {
                            rowSpacing = table.getTableStyle().getVerticalSpacing() * (heights.size() + 1);
                        }
                        float computedHeight = cellHeights + rowSpacing;
                        if (table.getHeight() < computedHeight)
                        {
                            table.setHeight(computedHeight);
                        }
                        if (flag == 0)
                            break handled;
                    }
                    if (heights.size() > 1)
                    {
                        collectChildHeights2(heights, table);
                    }
                }
                node = node.getNext();
            } while (flag == 0);
        }
    }
    /**
     * Depth-first search for the height of the first row fragment, returning 0 when there is none.
     * Other fragments are skipped. A group fragment ends the search with its own result, even 0,
     * without looking at later lines. With a nonzero flag only the first fragment of the first
     * line is examined.
     */
    float getFirstCellHeight(ElementCellList lines)
    {
        int flag = CssProperties.getFlagCode();
        if (lines != null)
        {
            ValueNode lineNode = lines.getHead();
            do
            {
                if (lineNode == null || lineNode.getValue() == null)
                    return 0;
                HtmlLayoutBox box = lineNode.getValue();
                if (box.getContent() != null)
                {
                    FragmentNode node = box.getContent().getHead();
                    while (node != null && node.getFragment() != null)
                    {
                        switch (node.getFragment().getElementType())
                        {
                            case 1946:
                                return node.getFragment().getHeight();
                            case 442866842:
                            case 718642778:
                            case 889490394:
                                return getFirstCellHeight(((HtmlLayoutElement) node.getFragment()).getLines());
                            default:
                                node = node.getNext();
                                if (flag != 0)
                                    break;
                                continue;
                        }
                        break;
                    }
                }
                lineNode = lineNode.getNext();
            } while (flag == 0);
        }
        return 0;
    }
    /**
     * Points every fragment in parent's lines at parent and marks it reparented; parent.getLines()
     * must not be null. With a nonzero flag only the first fragment of the first line is changed.
     */
    void setParentForChildren(HtmlLayoutElement parent)
    {
        ElementCellList lines = parent.getLines();
        int flag = CssProperties.getFlagCode();
        ValueNode lineNode = lines.getHead();
        while (lineNode != null && lineNode.getValue() != null)
        {
            FragmentList content = lineNode.getValue().getContent();
            if (content != null)
            {
                FragmentNode node = content.getHead();
                do
                {
                    if (node == null || node.getFragment() == null)
                        break;
                    node.getFragment().setParentElement(parent);
                    node.getFragment().setReparented(true);
                    node = node.getNext();
                } while (flag == 0);
            }
            lineNode = lineNode.getNext();
            if (flag != 0)
                break;
        }
    }
}
