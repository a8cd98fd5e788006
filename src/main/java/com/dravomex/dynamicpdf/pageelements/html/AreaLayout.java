/*
 * Lays out a block area of HTML content into a given width and height and splits whatever does not
 * fit into a continuation AreaLayout. layoutElement records the size and prepares the layout, then
 * layoutContinuation places the lines, sets the height from the laid-out lines or from a fixed
 * line height held in the borders, and builds a continuation through createFragment. drawElement
 * clips to the area, paints the background, draws sorted content entries in two ranges around
 * findPositveIndex with the line boxes and floats between them, then restores the graphics state.
 * measureHeight and layoutAndMeasure run the same layout with measuring set and report a height.
 * Float.MIN_VALUE marks a border value as unset throughout.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class AreaLayout extends HtmlLayoutElement {

  /**
   * Tracker whose entries drawElement sorts and draws; layoutContinuation hands the result of its
   * copy() to any continuation.
   */
  private FloatTracker content = new FloatTracker();
  /**
   * Result of the last layoutContinuation call; it is reset to null at the start of each layout.
   */
  private AreaLayout continuation = null;
  private HtmlBlockStyle style = new HtmlBlockStyle();
  private boolean visible = true;
  /**
   * Set to true once lines have been laid out; measureHeight and layoutAndMeasure clear it after
   * their layout.
   */
  private boolean splitting = false;
  /**
   * True only while measureHeight or layoutAndMeasure is running its layout call.
   */
  private boolean measuring = false;
  private HtmlOptions pageBreak = null;
  private RenderContext options = null;
  private boolean positioned = false;

  RenderContext getOptions() {
    return this.options;
  }

  void setOptions(RenderContext options) {
    this.options = options;
  }

  // True once the area is laid out into its width and height.
  boolean isPositioned() {
    return this.positioned;
  }

  /**
   * Runs a full layout at this size; any continuation it produces stays reachable through
   * createOverflow and getContinuation.
   */
  void setSize(float width, float height) {
    this.layoutElement(width, height);
    this.positioned = true;
  }

  // The part that did not fit, laid out on the next area; null when all fit.
  AreaLayout createOverflow() {
    return this.continuation;
  }

  @Override
  FloatTracker getContent() {
    return this.content;
  }

  void setContent(FloatTracker tracker) {
    this.content = tracker;
  }

  public AreaLayout getContinuation() {
    return this.continuation;
  }

  @Override
  public CssProperties getStyleData() {
    return this.style;
  }

  @Override
  public void setStyle(CssProperties styleProperties) {
    this.style = (HtmlBlockStyle)styleProperties;
  }

  @Override
  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public void setVisible(boolean value) {
    this.visible = value;
  }

  public boolean isSplitting() {
    return this.splitting;
  }

  public void setSplitting(boolean value) {
    this.splitting = value;
  }

  public HtmlOptions getPageBreak() {
    return this.pageBreak;
  }

  public void setPageBreak(HtmlOptions value) {
    this.pageBreak = value;
  }

  /**
   * Returns a value that indicates the element is an AreaLayout object.
   * @return The HTML element type for this object.
   */
  @Override
  public int getElementType() {
    return 11228793;
  }

  @Override
  HtmlDocument getGetSplittedElement() {
    // Carries only the tag; createFragment fills in the style, borders, box style and options
    // afterwards.
    AreaLayout layout = new AreaLayout();
    layout.setTag(this.getTag());
    return layout;
  }

  boolean isMeasuring() {
    return this.measuring;
  }

  void setMeasuring(boolean value) {
    this.measuring = value;
  }

  /**
   * x is the available width and y the height left after the top offset, as computed by
   * layoutElement. Returns this when a part's first line does not fit, otherwise the new
   * continuation, or null when everything fit.
   */
  private AreaLayout layoutContinuation(float x, float y) {
    // Cleared first so that a continuation from an earlier layout is never returned again.
    continuation = null;
    int ir = CssProperties.getFlag();
    float num = 0;
    // The CellCursor singleton is shared state, so it is reset before this layout places any
    // lines.
    CellCursor.getInstance().reset();

    // Boxes left over from an earlier split are moved into this layout's line list, taking the
    // last index first.
    if (this.getSplitLines() != null && this.getSplitLines().getHead().getValue().getContent() != null) {
      int i = this.getSplitLines().getCount();
      do {
        if (i <= 0) {
          break;
        }
        HtmlLayoutBox h = this.getSplitLines().getElementAt(i - 1);
        // The split list's first box (prepareBox's new HtmlLayoutBox(null)) holds no fragment.
        if (h != null && h.getContent() != null && h.getContent().getHead().getFragment() != null) {
          if (this.getLines() == null) {
            this.setLines(new ElementCellList(h));
            if (ir == 0) {
              this.getLines().appendElement(h);
            }
          }
          else {
            this.getLines().appendElement(h);
          }
        }
        i--;
      } while (ir != 0);
    }

    if (this.getLines() != null) {
      // The text-indent from the block style has to be set before layoutLines so that the first
      // line is indented.
      this.setIndent(this.style.getTextIndent());
      // Clearing the link means getNextLine afterwards holds only the lines that this layoutLines
      // call could not place.
      this.getLines().setNextLine((ElementCellList)null);
      this.getLines().layoutLines(x, y, this, num);
      // Laid out in a line of the area's layout, a part whose first line does not fit places
      // nothing: it hands itself back whole, which moves its line to the next area.
      if (this.getLines().getHead().getValue() == null && this.getParentElement() != null) {
        this.setLines(this.getLines().getNextLine());
        return this;
      }
      this.splitting = true;
      // The line list's getWidth serves as the total height of the placed lines, here and in
      // measureHeight, so the area starts as that height plus the top offset.
      this.setHeight(this.getLines().getWidth() + this.getLayoutHelper().getTopOffset());

      float rb = 0;
      float f = this.getLayoutHelper().getTopOffset() + this.getLayoutHelper().getBottomOffset();
      // Adds the top offset back onto y; when called from layoutElement this is the full height
      // passed there.
      float f3 = y + this.getLayoutHelper().getTopOffset();

      block1: {
        // A fixed line height in the borders, meaning not the MIN_VALUE marker, overrides the
        // measured lines.
        if (this.getBorders().getLineHeight() != Float.MIN_VALUE) {
          // If the fixed height plus both offsets overflows the area, the rest goes to the next
          // fragment. Example: line height 600, top offset 10, bottom offset 5 and f3 500 give 615
          // > 500, so rb = 600 - (500 - 10) = 110 and the bottom border is marked as cut.
          if (this.getBorders().getLineHeight() + f > f3) {
            rb = this.getBorders().getLineHeight() - (f3 - this.getLayoutHelper().getTopOffset());
            this.setHeight(f3);
            this.setIsBottomBorder(true);
            if (ir == 0) {
              this.setHeight(this.getBorders().getLineHeight() + f);
            }
          }
          else {
            this.setHeight(this.getBorders().getLineHeight() + f);
          }

          // Lines that did not fit go into a continuation, which is also registered with the
          // layout helper.
          if (this.getLines().getNextLine() != null) {
            continuation = this.createFragment(rb);
            continuation.setLines(this.getLines().getNextLine());
            this.getLayoutHelper().addContinuation(continuation);

            if (!(rb <= 0f)) {
              break block1;
            }
            // With no height remainder, the continuation is flagged as cut on its bottom, left and
            // right sides.
            continuation.setIsBottomBorder(true);
            continuation.setIsLeftBorder(true);
            continuation.setIsRightBorder(true);
            if (ir != 0) {
              break block1;
            }
          }

          if (!(rb > 0f)) {
            break block1;
          }

          // Only the fixed height overflowed, so the continuation gets a single empty
          // HtmlLayoutBox and carries the rb remainder as its own line height.
          continuation = this.createFragment(rb);
          continuation.setLines(new ElementCellList(new HtmlLayoutBox(null)));
          if (ir != 0) {
            break block1;
          }
        }

        // Path without a fixed height: overflow lines make a continuation and mark this area's
        // bottom as cut.
        if (this.getLines().getNextLine() != null) {
          continuation = this.createFragment(rb);
          continuation.setLines(this.getLines().getNextLine());
          this.getLayoutHelper().addContinuation(continuation);
          this.setIsBottomBorder(true);
          if (ir == 0) {
            this.setHeight(this.getHeight() + this.getLayoutHelper().getBottomOffset());
          }
        }
        else {
          // Everything fit, so the bottom offset completes the height.
          this.setHeight(this.getHeight() + this.getLayoutHelper().getBottomOffset());
        }
      }

      if (ir == 0) {
        this.setHeight(this.getNaturalHeight());
      }
    }
    else {
      // With no lines at all, the area takes its natural height.
      this.setHeight(this.getNaturalHeight());
    }

    if (continuation != null) {
      continuation.setContent(this.content.copy());
    }

    return continuation != null ? continuation : null;
  }

  /**
   * Builds the next fragment with this layout's style, borders, box style and options, flagged as
   * having a top border. A zero rb stores the unset marker rather than zero.
   */
  private AreaLayout createFragment(float rb) {
    AreaLayout d = (AreaLayout)this.getGetSplittedElement();
    int ir = CssProperties.getSecondaryFlag();
    d.setStyle(this.style);
    d.setBorders(this.getBorders());

    if (rb != 0) {
      d.getBorders().setLineHeight(rb);

      if (ir != 0) {
        d.getBorders().setLineHeight(Float.MIN_VALUE);
      }
    }
    else {
      d.getBorders().setLineHeight(Float.MIN_VALUE);
    }

    d.setBoxStyle(this.getBoxStyle());
    d.setOptions(this.getOptions());
    d.setIsTopBorder(true);
    return d;
  }

  /**
   * Draws entries from start up to but not including end, skipping excluded ones and shifting each
   * by its position settings before drawing.
   */
  private void drawRange(PageWriter pageWriter, float x, float y, ArrayList<FloatEntry> elements, int start, int end) {
    float yPosition = y;
    int ir = CssProperties.getFlag();
    float xPosition2 = x;

    int i = start;
    while (i < end) {
      if (!elements.get(i).getElement().isExcluded()) {
        HtmlElement h = elements.get(i).getElement();
        // An element that is not anchored is placed relative to its parent's coordinates, which
        // are added first.
        boolean ignore = !h.isAnchored();

        position: {
          switch (h.getBorders().getPosition().getValue()) {
            case 1:
              break;
            case 2:
              offsets: {
                switch (h.getBorders().getOffset().getValue()) {
                  case 0:
                  case 1:
                    break;
                  case 2:
                  case 3:
                    if (ignore) {
                      xPosition2 += h.getParentElement().getX();
                      yPosition += h.getParentElement().getY();
                    }
                    xPosition2 += this.horizontalOffset(h, xPosition2, ignore);
                    if (ignore) {
                      yPosition = this.verticalOffset(h, yPosition, ignore);
                      if (ir != 0) {
                        break offsets;
                      }
                    }
                    yPosition += this.verticalOffset(h, yPosition, ignore);
                    if (ir == 0) {
                      break;
                    }
                    break offsets;
                  default:
                    break offsets;
                }
                xPosition2 += this.horizontalOffset(h, xPosition2, false);
                yPosition += this.verticalOffset(h, yPosition, ignore);
                if (h.getElementType() != 46415) {
                  yPosition += h.getParentElement().getY() + h.getY();
                  if (ir == 0) {
                    yPosition += h.getY() + h.getHeight();
                  }
                }
                else {
                  yPosition += h.getY() + h.getHeight();
                }
              }
              if (ir == 0) {
                break;
              }
              break position;
            default:
              break position;
          }

          // Flips the element's stored offsets before its own coordinates and margins are applied.
          this.negateOffsets(h);
          float xPosition3 = 0;
          float yPosition3 = 0;

          // The value named getMarginTop feeds the x shift and getMarginLeft feeds the y shift;
          // unset markers count as zero.
          if (h.getBorders().getMarginTop() != Float.MIN_VALUE) {
            xPosition3 = h.getBorders().getMarginTop();
          }

          if (h.getBorders().getMarginLeft() != Float.MIN_VALUE) {
            yPosition3 = h.getBorders().getMarginLeft();
          }

          if (h.getParentElement() != null) {
            xPosition2 = h.getParentElement().getX();
            yPosition = h.getParentElement().getY();
          }

          xPosition2 += h.getX() + xPosition3;
          yPosition += h.getY() + yPosition3;
        }

        h.drawElement(pageWriter, xPosition2, yPosition);
        // Positions return to the range origin after each draw so that one element's shifts never
        // carry over to the next.
        yPosition = y;
        xPosition2 = x;
      }
      i++;
      if (ir == 0) {
        break;
      }
    }
  }

  /**
   * Changes the element's borders in place by flipping the sign of the set top offset and width
   * and leaving MIN_VALUE markers alone; a second call restores the original signs.
   */
  private void negateOffsets(HtmlElement element) {
    if (element.getBorders().getTopOffset() != Float.MIN_VALUE) {
      element.getBorders().setTopOffset(-element.getBorders().getTopOffset());
    }

    if (element.getBorders().getWidth() != Float.MIN_VALUE) {
      element.getBorders().setWidth(-element.getBorders().getWidth());
    }
  }

  /**
   * A positive getMarginTop value resolves against this area's width using the left unit. A
   * positive getWidth value places the element from the right edge: with area width 300 and
   * element width 50, a value resolving to 20 gives 300 - (50 + 20) = 230.
   */
  private float horizontalOffset(HtmlElement h, float xposition, boolean ignoreFixed) {
    float xPosition = 0;
    int ir = CssProperties.getFlag();
    LayoutElement b = h.getBorders();

    offset: {
      if (b.getMarginTop() != Float.MIN_VALUE && b.getMarginTop() > 0) {
        xPosition = UnitConverter.resolveLength(b.getMarginTop(), this.getWidth(), b.getLeftUnit());
        if (ir != 0) {
          break offset;
        }
      }

      if (b.getWidth() != Float.MIN_VALUE && b.getWidth() > 0) {
        xPosition = this.getWidth() - (h.getWidth() + UnitConverter.resolveLength(b.getWidth(), this.getWidth(), b.getRightUnit()));
      }
    }

    if (ignoreFixed && ir != 0) {
      return xposition + xPosition;
    }
    return xPosition;
  }

  /**
   * getMarginLeft resolves against this area's height using the top unit. getTopOffset places the
   * element from the bottom of the clip height: with clip height 400 and element height 30, a
   * value resolving to 10 gives 400 - (30 + 10) = 360.
   */
  private float verticalOffset(HtmlElement h, float yposition, boolean ignoreFixed) {
    float yPosition = 0;
    LayoutElement b = h.getBorders();
    int ir = CssProperties.getFlag();
    float f2 = this.getHeight();

    offset: {
      if (b.getMarginLeft() != Float.MIN_VALUE) {
        yPosition = UnitConverter.resolveLength(b.getMarginLeft(), f2, b.getTopUnit());
        if (ir != 0) {
          break offset;
        }
      }

      if (b.getTopOffset() != Float.MIN_VALUE) {
        float f3 = this.getClipHeight();
        yPosition = f3 - (h.getHeight() + UnitConverter.resolveLength(b.getTopOffset(), f3, b.getBottomUnit()));
      }
    }

    if (ignoreFixed && ir != 0) {
      return yposition + yPosition;
    }
    return yPosition;
  }

  /**
   * Floats use x only as a horizontal origin; their vertical position comes from each element's
   * own y, so the y argument is not used for placement.
   */
  private void drawChildren(PageWriter pageWriter, float x, float y) {
    float xPosition2 = x;
    int ir = CssProperties.getSecondaryFlag();
    float yPosition2 = y;

    if (super.getFloats() != null) {
      ArrayList<FloatEntry> t = super.getFloats().getElements();
      int i = 0;
      do {
        if (i >= t.size()) {
          return;
        }
        HtmlElement h = t.get(i).getElement();
        if (!h.isOmitted()) {
          if (h.getElementType() == 46415) {
            yPosition2 = h.getY() + h.getHeight();
            xPosition2 = x + h.getX();
            if (ir != 0) {
              yPosition2 = h.getY();
              xPosition2 = x + h.getX();
            }
          }
          else {
            yPosition2 = h.getY();
            xPosition2 = x + h.getX();
          }

          h.drawElement(pageWriter, xPosition2, yPosition2);
        }
        i++;
      } while (ir == 0);
    }
  }

  /**
   * Here x and y are the available width and height rather than a position; the initial height is
   * recorded before prepareLayout can change the height.
   */
  @Override
  public HtmlElement layoutElement(float x, float y) {
    this.setWidth(x);
    this.setHeight(y);
    this.setAvailableWidth(x);
    this.setContainerWidth(x);
    this.setContainerHeight(y);

    super.setInitialHeight(super.getHeight());

    // The float tracker is created once and reused by later layouts of this area.
    if (this.getFloats() == null) {
      this.setFloats(new FloatTracker());
    }

    float f = this.getWidth();
    float f2 = this.getHeight();
    this.prepareLayout(f, f2);
    // Example: a height of 500 with a top offset of 10 leaves 490 for the lines.
    f2 = f2 - this.getLayoutHelper().getTopOffset();
    float f1 = this.getWidth();
    this.setAvailableWidth(this.getWidth());
    super.setHtmlArea(this.getHtmlArea());
    return this.layoutContinuation(f1, f2);
  }

  @Override
  public void drawElement(PageWriter pageWriter, float x, float y) {
    LayoutElement lb = this.getBorders();
    // The split state hides the borders on the edges where a fragment was cut.
    lb.getBoxSpacing().setHideTop(this.getIsTopBorder());
    lb.getBoxSpacing().setHideBottom(this.getIsBottomBorder());
    lb.getBoxSpacing().setHideRight(this.getIsRightBorder());
    lb.getBoxSpacing().setHideLeft(this.getIsLeftBorder());
    int ir = CssProperties.getFlag();
    // The PDF operators q, re, W and n save the graphics state and clip to the area rectangle; the
    // matching Q at the end restores it.
    pageWriter.write_q_(true);pageWriter.write_re(x, y, this.getAreaWidth(), this.getClipHeight());pageWriter.write_W();pageWriter.write_n();

    float paddingOffset = 0;
    float xPosition = x + this.getBorders().getPadding().getLeft();
    float xPosition2 = y;
    // Top padding applies only to the first fragment and bottom padding only when the bottom is
    // not cut; the background height is reduced by both.
    if (!this.getIsTopBorder() && !this.isContinued()) {
      xPosition2 += this.getBorders().getPadding().getTop();
      paddingOffset = this.getBorders().getPadding().getTop();
    }
    if (!this.getIsBottomBorder()) {
      paddingOffset += this.getBorders().getPadding().getBottom();
    }

    this.drawBackground(pageWriter, xPosition, xPosition2, this.getAreaWidth(), this.getAreaHeight() - paddingOffset);

    // Entries before findPositveIndex are drawn before the line boxes, and the rest are drawn
    // after the floats, on top.
    ArrayList<FloatEntry> z = this.sortList(this.getContent().getElements());
    int positiveIndex = this.findPositveIndex(z);

    // The first range is skipped for absolute or relative areas and when the index is not
    // positive.
    if (this.getBorders().getPosition() != PositionMode.Absolute && this.getBorders().getPosition() != PositionMode.Relative && positiveIndex > 0) {
      this.drawRange(pageWriter, xPosition, xPosition2, z, 0, positiveIndex);
    }

    position: {
      switch (super.getBorders().getPosition().getValue()) {
        case 1:
          break;
        case 2:
          if (super.getBorders().getMarginTop() != Float.MIN_VALUE) {
            xPosition += super.getBorders().getMarginTop();
          }

          if (super.getBorders().getWidth() != Float.MIN_VALUE) {
            xPosition = super.getAreaWidth() - (this.getWidth() + super.getBorders().getWidth());
          }

          vertical: {
            if (super.getBorders().getMarginLeft() != Float.MIN_VALUE) {
              xPosition2 += super.getBorders().getMarginLeft();
              if (ir != 0) {
                break vertical;
              }
            }

            if (super.getBorders().getTopOffset() != Float.MIN_VALUE) {
              xPosition2 = super.getAreaHeight() - (this.getHeight() + super.getBorders().getTopOffset());
            }
          }

          xPosition2 += this.getY();
          this.setWidth(this.getWidth() - (super.getBorders().getTopSpace() + super.getBorders().getLeftSpace()));
          if (ir == 0) {
            break;
          }
          break position;
        default:
          break position;
      }

      horizontal: {
        if (super.getBorders().getMarginTop() != Float.MIN_VALUE) {
          xPosition += super.getBorders().getMarginTop();
          if (ir != 0) {
            break horizontal;
          }
        }

        if (super.getBorders().getWidth() != Float.MIN_VALUE && super.getBorders().getWidth() != 0) {
          xPosition -= super.getBorders().getWidth();
        }
      }

      if (super.getBorders().getMarginLeft() != Float.MIN_VALUE) {
        xPosition2 += super.getBorders().getMarginLeft();
        if (ir != 0) {
          break position;
        }
      }

      if (super.getBorders().getTopOffset() != Float.MIN_VALUE && super.getBorders().getTopOffset() != 0) {
        xPosition2 -= super.getBorders().getTopOffset();
      }
    }

    // The left inset is applied after the position shifts.
    xPosition = xPosition + this.getLeftInset();

    // A zero height falls back to the area height so that later code has a non-zero extent.
    if (this.getHeight() == 0) {
      this.setHeight(this.getAreaHeight());
    }

    float xPosition3 = xPosition2;
    // The top border width and top margin push content down only when the top edge is not cut.
    if (!this.getIsTopBorder()) {
      xPosition3 = xPosition2 + super.getBorders().getBoxSpacing().getTopWidth() + super.getBorders().getMargin().getTop();
    }

    float xPosition5 = xPosition + super.getBorders().getBoxSpacing().getLeftWidth();

    if (this.getLines() != null) {
      float xPosition4 = xPosition5 + super.getBorders().getMargin().getLeft();
      ValueNode c = this.getLines().getHead();

      do {
        // Stops at the first empty node; boxes without a first fragment, such as the split
        // placeholder, are skipped without rendering.
        if (c == null || c.getValue() == null) {
          break;
        }
        HtmlLayoutBox h = c.getValue();

        switch (this.getBorders().getVisibility().getValue()) {
          case 1:
          case 2:
            h.setHidden(true);
            if (ir == 0) {
              h.setHidden(false);
            }
            break;
          default:
            h.setHidden(false);
            break;
        }

        if (h != null && h.getContent() != null && h.getContent().getHead().getFragment() != null) {
          // layoutHorizontal receives the next node so a box can take the following line into
          // account before rendering.
          h.layoutHorizontal(this, c.getNext(), false);
          h.render(pageWriter, xPosition4, xPosition3);
        }
        c = c.getNext();
      } while (ir != 0);
    }

    // Floats and then the remaining content entries are drawn after the lines, so they paint over
    // them.
    this.drawChildren(pageWriter, xPosition5, xPosition3);
    this.drawRange(pageWriter, xPosition5, xPosition3, z, positiveIndex, z.size());
    // Tc resets the character spacing to 0 before Q restores the state that was saved at the
    // start.
    pageWriter.write_Tc(0f);pageWriter.write_Q(true);
  }

  /**
   * Lays out at the given width with a fixed height of 14400, then returns the fixed line height
   * if one is set, otherwise the ceiling of the line extent (123.2 gives 124), or 0 with no lines.
   * The lines and continuation from this layout remain on the object afterwards.
   */
  public float measureHeight(float width) {
    this.measuring = true;
    this.layoutElement(width, 14400.0F);
    this.measuring = false;
    this.splitting = false;

    if (this.getBorders().getLineHeight() != Float.MIN_VALUE) {
      return this.getBorders().getLineHeight();
    }
    else {
      return this.getLines() == null ? 0 : (float)Math.ceil(this.getLines().getWidth());
    }
  }

  /**
   * Same measurement as measureHeight but at a given height; isLast reports false whenever lines
   * remain beyond those that were laid out.
   */
  public float layoutAndMeasure(float width, float height, BooleanHolder isLast) {
    this.measuring = true;
    int isLastPage = CssProperties.getSecondaryFlag();
    this.layoutElement(width, height);
    this.measuring = false;
    this.splitting = false;

    if (this.getLines() == null || this.getLines().getNextLine() == null) {
      isLast.value = true;
      if (isLastPage != 0) {
        isLast.value = false;
      }
    }
    else {
      isLast.value = false;
    }

    if (this.getBorders().getLineHeight() != Float.MIN_VALUE) {
      return this.getBorders().getLineHeight();
    }
    else {
      return this.getLines() == null ? 0 : (float)Math.ceil(this.getLines().getWidth());
    }
  }
}
