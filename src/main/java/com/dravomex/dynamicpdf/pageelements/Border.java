/*
 * Holds a table cell border's width, color and line style, plus one CellBorderStyle for each of
 * the four sides, tied to an owning Table3. A width of Float.MIN_VALUE and a null color or line
 * style both mean unset. The two-argument constructor and mergeFrom fill unset values from another
 * Border, and copyWithDefaults gives unset values concrete defaults for cell use. Each setter also
 * marks the owner so its cached layout or cell styles are rebuilt.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * Describes the border of a cell.
 *
 */
public class Border {
    /**
     * Float.MIN_VALUE marks an unset width, so that smallest positive float cannot be used as a
     * real width.
     */
    private float width;
    private Color color;
    private LineStyle lineStyle;
    private CellBorderStyle top;
    private CellBorderStyle bottom;
    private CellBorderStyle left;
    private CellBorderStyle right;
    /**
     * Table that the setters notify; the two-border constructor leaves it null.
     */
    private Table3 owner;

    Border(Table3 owner) {
        this.width = Float.MIN_VALUE;
        this.color = null;
        this.lineStyle = null;
        this.owner = owner;

        // Each side style is given this border, so the sides are linked to the border that holds
        // them.
        this.top = new CellBorderStyle(this);
        this.bottom = new CellBorderStyle(this);
        this.left = new CellBorderStyle(this);
        this.right = new CellBorderStyle(this);
    }

    /**
     * Resolves each property from mySettings, falling back to fallbackSettings when it is unset.
     * When getCheckState returns nonzero, the unset value from mySettings is kept instead of the
     * fallback.
     */
    Border(Border mySettings, Border fallbackSettings) {

    	int checkCode = TaggablePageElement.getCheckState();

	       this.width = Float.MIN_VALUE;
	    this.color = null;
	   this.lineStyle = null;

        // For example, mySettings width MIN_VALUE and fallback width 2 gives 2 when the check
        // state is zero.
        if (mySettings.getWidth() == Float.MIN_VALUE) {
            this.width = fallbackSettings.getWidth();
	      
            if (checkCode != 0) 
                 this.width = mySettings.width;
        } else {
            this.width = mySettings.width;
        }

        if (mySettings.getColor() == null) {
            this.color = fallbackSettings.getColor();
            if (checkCode != 0) 
                this.color = mySettings.getColor();
        } else {
            this.color = mySettings.getColor();
        }

        if (mySettings.getLineStyle() == null) {
            this.lineStyle = fallbackSettings.getLineStyle();
            if (checkCode != 0)
                  this.lineStyle = mySettings.getLineStyle();
        } else {
            this.lineStyle = mySettings.getLineStyle();
        }

        // When mySettings has no top side, the fallback's side object itself is shared rather than
        // copied; otherwise a new side combines both and belongs to this border.
        if (mySettings.getTop() == null) {
            this.top = fallbackSettings.getTop();
                    if (checkCode != 0)
                    this.top = new CellBorderStyle(mySettings.getTop(), fallbackSettings.getTop(), this);
            
        } else {
            this.top = new CellBorderStyle(mySettings.getTop(), fallbackSettings.getTop(), this);
        }

        if (mySettings.getBottom() == null) {
            this.bottom = fallbackSettings.getBottom();
                    if (checkCode != 0)
                    this.bottom = new CellBorderStyle(mySettings.getBottom(), fallbackSettings.getBottom(), this);
            
        } else {
            this.bottom = new CellBorderStyle(mySettings.getBottom(), fallbackSettings.getBottom(), this);
        }

        if (mySettings.getLeft() == null) {
            this.left = fallbackSettings.getLeft();
             if (checkCode != 0)
             this.left = new CellBorderStyle(mySettings.getLeft(), fallbackSettings.getLeft(), this);
            
        } else {
            this.left = new CellBorderStyle(mySettings.getLeft(), fallbackSettings.getLeft(), this);
        }

        if (mySettings.getRight() == null) {
            this.right = fallbackSettings.getRight();
            if (checkCode != 0) 
            this.right = new CellBorderStyle(mySettings.getRight(), fallbackSettings.getRight(), this);
              
        } else {
            this.right = new CellBorderStyle(mySettings.getRight(), fallbackSettings.getRight(), this);
        }
    }

    /**
     * Gets the width of the Border.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the Border.
     */
    public void setWidth(float value) {
        // Each side's own width is set back to the unset marker, so a border-wide width replaces
        // any per-side width set earlier.
        this.width = value;

        this.top.setWidth(Float.MIN_VALUE);
        this.bottom.setWidth(Float.MIN_VALUE);
        this.left.setWidth(Float.MIN_VALUE);
        this.right.setWidth(Float.MIN_VALUE);

        // Width changes the cell geometry, so row splitting and row layout are marked dirty here,
        // while the color and line style setters only clear the cached cell styles.
        this.owner.setRowsSplitting(true);
        this.owner.setRowLayoutDirty(true);
        // Passing null clears the owner's cached CellFormat grid so it is built again with the new
        // width.
        this.owner.setCellStyles((CellFormat[][])null);
    }

    /**
     * Gets the Color of the Border.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets the Color of the Border.
     */
    public void setColor(Color value) {
        this.color = value;

        this.top.setColor((Color)null);
        this.bottom.setColor((Color)null);
        this.left.setColor((Color)null);
        this.right.setColor((Color)null);

        this.owner.setCellStyles((CellFormat[][])null);
    }

    /**
     * Gets the LineStyle of the Border.
     */
    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    /**
     * Sets the LineStyle of the Border.
     */
    public void setLineStyle(LineStyle value) {
        this.lineStyle = value;

        this.top.setLineStyle((LineStyle)null);
        this.bottom.setLineStyle((LineStyle)null);
        this.left.setLineStyle((LineStyle)null);
        this.right.setLineStyle((LineStyle)null);

        this.owner.setCellStyles((CellFormat[][])null);
    }

    /**
     * Gets the top border of the Cell2.
     */
    public CellBorderStyle getTop() {
        return this.top;
    }

    /**
     * Gets the bottom border of the Cell2.
     */
    public CellBorderStyle getBottom() {
        return this.bottom;
    }

    /**
     * Gets the left border of the Cell2.
     */
    public CellBorderStyle getLeft() {
        return this.left;
    }

    /**
     * Gets the right border of the Cell2.
     */
    public CellBorderStyle getRight() {
        return this.right;
    }

    /**
     * Indicates whether the left, right, top and bottom borders are the same color.
     */
    public boolean hasSameColor() {
        // The first test uses reference equality, so it is true when all four sides share one
        // Color object or all four are null. The second test uses equals, so four separate but
        // equal colors also count as the same. A single null side among non-null ones gives false.
        if (this.getTop().getColor() == this.getBottom().getColor()
            && this.getBottom().getColor() == this.getLeft().getColor()
                && this.getLeft().getColor() == this.getRight().getColor())
            return true;
        else
            if (this.getTop().getColor() != null && this.getTop().getColor().equals(this.getBottom().getColor())
                && this.getBottom().getColor() != null && this.getBottom().getColor().equals(this.getLeft().getColor())
                && this.getLeft().getColor() != null && this.getLeft().getColor().equals(this.getRight().getColor()))
                return true;
            else
                return false;
    }

    /**
     * Indicates whether the left, right, top and bottom borders have the same line style.
     */
    public boolean hasSameLineStyle() {
        // Compares by reference only, so two equal but separate LineStyle objects count as
        // different.
        if (this.getTop().getLineStyle() == this.getBottom().getLineStyle()
            && this.getBottom().getLineStyle() == this.getLeft().getLineStyle()
                && this.getLeft().getLineStyle() == this.getRight().getLineStyle())
            return true;
        else
            return false;
    }

    /**
     * Indicates whether the left, right, top and bottom borders have the same width.
     */
    public boolean hasSameWidth() {
        // Exact float comparison; a side still holding MIN_VALUE differs from a side with width 1.
        if (this.getTop().getWidth() == this.getBottom().getWidth()
            && this.getBottom().getWidth() == this.getLeft().getWidth()
                && this.getLeft().getWidth() == this.getRight().getWidth())
            return true;
        else
            return false;
    }

    Table3 getOwner() {
        return this.owner;
    }

    /**
     * When forCell is true, unset values get concrete defaults: width 1, black, and a solid line.
     * When forCell is false, values are copied as they are, unset markers included. A nonzero
     * check state keeps the unset values even when forCell is true.
     */
    Border copyWithDefaults(boolean forCell) {
    	int checkCode = TaggablePageElement.getCheckState();
    	
        Border result = new Border(this.owner);

        if (this.width == Float.MIN_VALUE && forCell) {

            result.width = 1;
            if (checkCode != 0)
               result.width = this.width;
          
        } else {
            result.width = this.width;
        }

        if (this.color == null && forCell) {
            result.color = Grayscale.getBlack();
            if (checkCode != 0)
            result.color = this.color;
        } else {
            result.color = this.color;
        }

        if (this.lineStyle == null && forCell) {
            result.lineStyle = LineStyle.getSolid();
            if (checkCode != 0)
              result.lineStyle = this.lineStyle;
          
        } else {
            result.lineStyle = this.lineStyle;
        }

        // copyFor gets the new border so the copied sides belong to the result rather than this
        // border.
        result.top = this.top.copyFor(result);
        result.bottom = this.bottom.copyFor(result);
        result.left = this.left.copyFor(result);
        result.right = this.right.copyFor(result);

        return result;
    }

    /**
     * Fills only the unset fields from another, keeping values already set; for example, width
     * MIN_VALUE merged with width 3 becomes 3, but width 2 stays 2. Each side then merges with the
     * matching side of another.
     */
    void mergeFrom(Border another) {
        if (this.width == Float.MIN_VALUE) {
            this.width = another.width;
        }
        if (this.color == null) {
            this.color = another.color;
        }
        if (this.lineStyle == null) {
            this.lineStyle = another.lineStyle;
        }

        this.top.mergeFrom(another.top);
        this.bottom.mergeFrom(another.bottom);
        this.left.mergeFrom(another.left);
        this.right.mergeFrom(another.right);
    }
}
