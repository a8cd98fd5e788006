package com.dravomex.dynamicpdf;

/**
 * The <code>Dimensions</code> class specifies the four coordinate values for
 * a rectangular area aligned along the x- and y- axes.
 * 
 * <p>
 * The <code>Dimensions</code> class also specifies a constructor that defines
 * the dimensions of a document for a variety of page sizes in different
 * orientations.
 * </p>
 * 
 * <p>
 * The origin (where x=0 and y=0) is in the upper-left corner. The x-axis
 * goes horizontally to the right, and the y-axis goes vertically to the bottom.
 * The height and width are calculated by subtracting the appropriate
 * coordinates.
 * </p>
 */
public class Dimensions implements Cloneable 
{

    /**
     * The left x-coordinate of the rectangular area.
     */
    private float left;

    /**
     * The top y-coordinate of the rectangular area.
     */
    private float top;

    /**
     * The right x-coordinate of the rectangular area.
     */
    private float right;

    /**
     * The bottom y-coordinate of the rectangular area.
     */
    private float bottom;
	private static String cloneErrorPrefix = xorDecode( toXorChars( "" ) );

    /*
     * Initializes a new instance of the <code>Dimensions</code> class
     * specifying for a variety of page dimensions in different orientations.
     * 
     * @param pageSize
     *            The <code>PageSize</code> setting that determines the
     *            dimensions of the document.
     * 
     * @param pageOrientation
     *            The <code>PageOrientation</code> setting that determines the
     *            orientation of the page size calculation result.
     */
    public Dimensions(PageSize pageSize, PageOrientation pageOrientation) 
    {
        left = 0;
        top = 0;
        // sizes are in points; the landscape sizes swap width and height
        if (pageOrientation.getValue() == 0) 
        {
            switch (pageSize.getValue()) 
            {
            case 0:
                right = 842f;
                bottom = 1191f;
                break;

            case 1:
                right = 595f;
                bottom = 842f;
                break;

            case 2:
                right = 420f;
                bottom = 595f;
                break;

            case 3:
                right = 298f;
                bottom = 420f;
                break;

            case 4:
                right = 1032f;
                bottom = 1460f;
                break;

            case 5:
                right = 709f;
                bottom = 1001f;
                break;

            case 6:
                right = 499f;
                bottom = 709f;
                break;

            case 7:
                right = 516f;
                bottom = 729f;
                break;

            case 8:
                right = 419f;
                bottom = 567f;
                break;

            case 9:
                right = 297f;
                bottom = 684f;
                break;

            case 10:
                right = 312f;
                bottom = 624f;
                break;

            case 11:
                right = 459f;
                bottom = 649f;
                break;

            case 12:
                right = 499f;
                bottom = 709f;
                break;

            case 13:
                right = 279f;
                bottom = 540f;
                break;

            case 14:
                right = 522f;
                bottom = 756f;
                break;

            case 15:
                right = 612f;
                bottom = 1008f;
                break;

            case 16:
                right = 595f;
                bottom = 935f;
                break;

            case 17:
                right = 612f;
                bottom = 792f;
                break;

            case 18:
                right = 284f;
                bottom = 419f;
                break;

            case 19:
                right = 414f;
                bottom = 610f;
                break;

            case 20:
                right = 275f;
                bottom = 428f;
                break;

            case 21:
                right = 610f;
                bottom = 780f;
                break;

            case 22:
                right = 396f;
                bottom = 612f;
                break;

            case 23:
                right = 792f;
                bottom = 1224f;
                break;

			default:
                right = 612f;
                bottom = 792f;
                break;
            }
        } 
        else 
        {
            switch (pageSize.getValue()) 
            {
            case 0:
                right = 1191f;
                bottom = 842f;
                break;

            case 1:
                right = 842f;
                bottom = 595f;
                break;

            case 2:
                right = 595f;
                bottom = 420f;
                break;

            case 3:
                right = 420f;
                bottom = 298f;
                break;

            case 4:
                right = 1460f;
                bottom = 1032f;
                break;

            case 5:
                right = 1001f;
                bottom = 709f;
                break;

            case 6:
                right = 709f;
                bottom = 499f;
                break;

            case 7:
                right = 729f;
                bottom = 516f;
                break;

            case 8:
                right = 567f;
                bottom = 419f;
                break;

            case 9:
                right = 684f;
                bottom = 297f;
                break;

            case 10:
                right = 624f;
                bottom = 312f;
                break;

            case 11:
                right = 649f;
                bottom = 459f;
                break;

            case 12:
                right = 709f;
                bottom = 499f;
                break;

            case 13:
                right = 540f;
                bottom = 279f;
                break;

            case 14:
                right = 756f;
                bottom = 522f;
                break;

            case 15:
                right = 1008f;
                bottom = 612f;
                break;

            case 16:
                right = 935f;
                bottom = 595f;
                break;

            case 17:
                right = 792f;
                bottom = 612f;
                break;

            case 18:
                right = 419f;
                bottom = 284f;
                break;

            case 19:
                right = 610f;
                bottom = 414f;
                break;

            case 20:
                right = 428f;
                bottom = 275f;
                break;

            case 21:
                right = 780f;
                bottom = 610f;
                break;

            case 22:
                right = 612f;
                bottom = 396f;
                break;

            case 23:
                right = 1224f;
                bottom = 792f;
                break;

            default:
                right = 612f;
                bottom = 792f;
                break;
            }
        }
    }

    /**
     * Initializes a new instance of the <code>Dimensions</code> class that
     * specifies a rectangular clipping area of a specified width and height.
     * 
     * @param width
     *            The width of the rectangular clipping area.
     * @param height
     *            The height of the rectangular clipping area.
     */
    public Dimensions(float width, float height) 
    {
        left = 0.0f;
        top = 0.0f;
        right = width;
        bottom = height;
    }

    /*
     * Initializes a new instance of the <code>Dimensions</code> class
     * specifying a rectangular clipping area of the left, top, right, and
     * bottom coordinates of the rectangle.
     * 
     * @param left
     *            The left x-coordinate of the rectangle's border.
     * 
     * @param top
     *            The top y-coordinate of the rectangle's border.
     * 
     * @param right
     *            The right x-coordinate of the rectangle's border.
     * 
     * @param bottom
     *            The bottom y-coordinate of the rectangle's border.
     */
    public Dimensions(float left, float top, float right, float bottom) 
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Initializes a new instance of the <code>Dimensions</code> class that
     * specifies an inset rectangle of another <code>Dimensions</code>.
     * 
     * @param dimensions
     *            The dimensions that specifies the original clipping area.
     * 
     * @param inset
     *            The amount of space to inset the <code>Dimensions</code>
     *            from the original clipping rectangle.
     */
    public Dimensions(Dimensions dimensions, float inset) 
    {
        left = dimensions.getLeft() + inset;
        top = dimensions.getTop() + inset;
        right = dimensions.getRight() - inset;
        bottom = dimensions.getBottom() - inset;
    }

    /**
     * Initializes a new instance of the <code>Dimensions</code> class that
     * specifies an inset rectangle of another <code>Dimensions</code>,
     * allowing the left, top, right, and bottom boundaries of the rectangle
     * to be independently inset.
     * 
     * @param dimensions
     *            The dimensions that specifies the original clipping area.
     * 
     * @param leftInset
     *            The amount of space to inset the <code>Dimensions</code>
     *            from the left boundary of the clipping area rectangle.
     * 
     * @param topInset
     *            The amount of space to inset the <code>Dimensions</code>
     *            from the top boundary of the clipping area rectangle.
     * 
     * @param rightInset
     *            The amount of space to inset the <code>Dimensions</code>
     *            from the right boundary of the clipping area rectangle.
     * 
     * @param bottomInset
     *            The amount of space to inset the <code>Dimensions</code>
     *            from the bottom boundary of the clipping area rectangle.
     */
    Dimensions(Dimensions dimensions, float leftInset, float topInset,
            float rightInset, float bottomInset) 
    {
        left = dimensions.getLeft() + leftInset;
        top = dimensions.getTop() + topInset;
        right = dimensions.getRight() - rightInset;
        bottom = dimensions.getBottom() - bottomInset;
    }

    /**
     * Creates and returns a copy of this <code>Dimensions</code>.
     * 
     * @return A copy of the <code>Dimensions</code>, or <code>null</code>
     *         if it could not be cloned.
     */
    public Dimensions cloneMe() 
    {
        Dimensions dimension = null;

        try 
        {
            dimension = (Dimensions) super.clone();
        } 
        catch (CloneNotSupportedException e) 
        {
            System.err.println(cloneErrorPrefix + e);
        }
        return dimension;
    }

    /**
     * Sets the width of the bounding rectangle for this instance of a
     * <code>Dimensions</code>.
     * 
     * @param width
     *            The width, in points, of the bounding rectangle of this
     *            <code>Dimensions</code>.
     */
    public void setWidth(float width) 
    {
        setRight(getLeft() + width);
    }

    /** Gets the width of the bounding rectangle for this <code>Dimensions</code>. 
     * @return The width, in points, of the bounding rectangle of this <code>Dimensions</code>.
     */
    public float getWidth() 
    {
        return getRight() - getLeft();
    }

    /**
     * Sets the height of the bounding rectangle for this instance of a
     * <code>Dimensions</code>.
     * 
     * @param height
     *            The height, in points, of the bounding rectangle of this
     *            <code>Dimensions</code>.
     */
    public void setHeight(float height) 
    {
        setBottom(getTop() + height);
    }

    /** Gets the height of the bounding rectangle for this <code>Dimensions</code>. 
     * @return The height, in points, of the bounding rectangle of this <code>Dimensions</code>.
     */
    public float getHeight() 
    {
        return getBottom() - getTop();
    }

    /**
     * Sets the left x-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @param left
     *            The left x-coordinate of the rectangle's border.
     */
    public void setLeft(float left) 
    {
        this.left = left;
    }

    /**
     * Gets the left x-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @return The left x-coordinate of the rectangle's border.
     */
    public float getLeft() 
    {
        return left;
    }

    /**
     * Sets the top y-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @param top
     *            The top y-coordinate of the rectangle's border.
     */
    public void setTop(float top) 
    {
        this.top = top;
    }

    /**
     * Gets the top y-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @return The top y-coordinate of the rectangle's border.
     */
    public float getTop() 
    {
        return top;
    }

    /**
     * Sets the right x-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @param right
     *            The right x-coordinate of the rectangle's border.
     */
    public void setRight(float right) 
    {
        this.right = right;
    }

    /**
     * Gets the right x-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @return The right x-coordinate of the rectangle's border.
     */
    public float getRight() 
    {
        return right;
    }

    /**
     * Sets the bottom y-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @param bottom
     *            The bottom y-coordinate of the rectangle's border.
     */
    public void setBottom(float bottom) 
    {
        this.bottom = bottom;
    }

    /**
     * Gets the bottom y-coordinate of the rectangle's border for this instance of a
     * <code>Dimensions</code>.
     * 
     * @return The bottom y-coordinate of the rectangle's border.
     */
    public float getBottom() 
    {
        return bottom;
    }
	private static char[] toXorChars(String pdfText) {
			char[] xorChar = pdfText.toCharArray();
			if (xorChar.length == 1)
		{xorChar[0] ^= 17;}
			return xorChar;}
	private static String xorDecode(char[] xorChar) {
		int xorLength = xorChar.length;
		for (int i = 0; i < xorLength; i++)
		{
			switch (i%5)
			{
				case 0:
				xorChar[i] ^= 88;
				break;
				case 1:
				xorChar[i] ^= 9;
				break;
				case 2:
				xorChar[i] ^= 67;
				break;
				case 3:
				xorChar[i] ^= 99;
				break;
				default:
				xorChar[i] ^= 17;
				break;
			}
		}
		return (new String(xorChar)).intern();
	}
}
