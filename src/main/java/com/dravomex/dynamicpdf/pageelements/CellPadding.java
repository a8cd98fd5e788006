package com.dravomex.dynamicpdf.pageelements;

/**
 * <p>
 * Represents padding of a cell.
 * </p>
 * 
 * 
 */
public class CellPadding {

	/**
	 * Value for padding.
	 */
	private float value;

	/**
	 * Value for the padding of the top side of a cell.
	 */
	private float top;

	/**
	 * Value for the padding of the bottom side of a cell.
	 */
	private float bottom;

	/**
	 * Value for the padding of the left side of a cell.
	 */
	private float left;

	/**
	 * Value for the padding of the right side of a cell.
	 */
	private float right;

	private Table3 owner;

	CellPadding(Table3 owner) {
		this.owner = owner;
		this.right = Float.MIN_VALUE;
		this.left = Float.MIN_VALUE;
		this.bottom = Float.MIN_VALUE;
		this.top = Float.MIN_VALUE;
		this.value = Float.MIN_VALUE;
	}

	/**
	 * Creates a new CellPadding that contains the union of the provided
	 * CellPadding instance and another (defaultPadding).
	 * 
	 * @param tablePadding
	 * @param defaultTablePadding
	 */
	CellPadding(CellPadding tablePadding, CellPadding defaultTablePadding) {

		int checkState = TaggablePageElement.getCheckState();
		// If value is not set use default value
		if (tablePadding.getValue() == Float.MIN_VALUE) {

			this.value = defaultTablePadding.getValue();

			if (checkState != 0) {
				this.value = tablePadding.getValue();
			}

		} else
			this.value = tablePadding.getValue();

		// If tablePadding top is not set use default value
		if (tablePadding.getTop() == Float.MIN_VALUE) {

			this.top = defaultTablePadding.getTop();

			if (checkState != 0) {
				this.top = tablePadding.getTop();
			}

		} else
			this.top = tablePadding.getTop();

		// If tablePadding bottom is not set use default value
		if (tablePadding.getBottom() == Float.MIN_VALUE) {

			this.bottom = defaultTablePadding.getBottom();

			if (checkState != 0) {

				this.bottom = tablePadding.getBottom();
			}
		} else
			this.bottom = tablePadding.getBottom();

		// If tablePadding left is not set use default value
		if (tablePadding.getLeft() == Float.MIN_VALUE) {

			this.left = defaultTablePadding.getLeft();
			if (checkState != 0) {

				this.left = tablePadding.getLeft();
			}
		} else
			this.left = tablePadding.getLeft();

		// If tablePadding right is not set use default value
		if (tablePadding.getRight() == Float.MIN_VALUE) {

			this.right = defaultTablePadding.getRight();
			if (checkState == 0)
				return;
		}
		this.right = tablePadding.getRight();
	}

	/**
	 * Creates and initializes a new CellPadding instance.
	 * 
	 * @param value
	 *            A float specifying a padding value in points.
	 */
	public CellPadding(float value) {
		this.value = value;
		this.right = Float.MIN_VALUE;
		this.left = Float.MIN_VALUE;
		this.bottom = Float.MIN_VALUE;
		this.top = Float.MIN_VALUE;
	}

	void setOwner(Table3 owner) {
		this.owner = owner;
	}

	/**
	 * Value for padding.
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Value for padding.
	 */
	public void setValue(float value) {
		this.value = value;
		this.right = Float.MIN_VALUE;
		this.left = Float.MIN_VALUE;
		this.bottom = Float.MIN_VALUE;
		this.top = Float.MIN_VALUE;
	}

	/**
	 * Value for the padding of the top side of a cell.
	 */
	public float getTop() {
		if (top == Float.MIN_VALUE)
			return value;
		return top;
	}

	/**
	 * Value for the padding of the top side of a cell.
	 */
	public void setTop(float top) {
		this.top = top;
	}

	/**
	 * Value for the padding of the bottom side of a cell.
	 */
	public float getBottom() {
		if (bottom == Float.MIN_VALUE)
			return value;
		return bottom;
	}

	/**
	 * Value for the padding of the bottom side of a cell.
	 */
	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	/**
	 * Value for the padding of the left side of a cell.
	 */
	public float getLeft() {
		if (left == Float.MIN_VALUE)
			return value;
		return left;
	}

	/**
	 * Value for the padding of the left side of a cell.
	 */
	public void setLeft(float left) {
		this.left = left;
	}

	/**
	 * Value for the padding of the right side of a cell.
	 */
	public float getRight() {
		if (right == Float.MIN_VALUE)
			return value;
		return right;
	}

	/**
	 * Value for the padding of the right side of a cell.
	 */
	public void setRight(float right) {
		this.right = right;
	}

	/**
	 * Determines if the padding is uniformly applied to all four sides of the
	 * cell.
	 */
	public boolean isUniform() {
		return this.getTop() == this.getBottom()
				&& this.getBottom() == this.getLeft()
				&& this.getLeft() == this.getRight();
	}

	CellPadding copyWithDefault(boolean zeroDefault) {

		boolean b = TaggablePageElement.getCheckCode() == 0;

		CellPadding cellPadding = new CellPadding(this.owner);
		if (this.value == Float.MIN_VALUE && zeroDefault) {
			cellPadding.value = 2.0F;

			if (b)
				cellPadding.value = this.value;

		} else
			cellPadding.value = this.value;
		cellPadding.top = this.top;
		cellPadding.bottom = this.bottom;
		cellPadding.left = this.left;
		cellPadding.right = this.right;
		return cellPadding;
	}

	void mergeDefaults(CellPadding padding) {

		if (this.value == Float.MIN_VALUE)
			this.value = padding.value;
		if (this.top == Float.MIN_VALUE)
			this.top = padding.top;
		if (this.bottom == Float.MIN_VALUE)
			this.bottom = padding.bottom;
		if (this.left == Float.MIN_VALUE)
			this.left = padding.left;
		if (this.right == Float.MIN_VALUE)
			this.right = padding.right;
	}

	public float getRightOrZero() {
		if (this.getRight() == Float.MIN_VALUE)
			return 0.0F;
		return this.getRight();
	}

	public float getLeftOrZero() {
		if (this.getLeft() == Float.MIN_VALUE)
			return 0.0F;
		return this.getLeft();
	}

	public float getTopOrZero() {
		if (this.getTop() == Float.MIN_VALUE)
			return 0.0F;
		return this.getTop();
	}

	public float getBottomOrZero() {
		if (this.getBottom() == Float.MIN_VALUE)
			return 0.0F;
		return this.getBottom();
	}
}
