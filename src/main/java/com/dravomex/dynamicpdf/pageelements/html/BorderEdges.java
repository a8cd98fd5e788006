package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/**
 * BorderEdges.java
 *
 * Represents the four edges of a box/border model in CSS, providing
 * access to numeric values and unit types.
 *
 */
public class BorderEdges {

	private float top = 0.0f;
	private float right = 0.0f;
	private float bottom = 0.0f;
	private float left = 0.0f;

	/**
	 * The set flags start false, and applyProperties sets the flag of each edge it writes. Units
	 * start as Points, whereas BoxEdges units start null.
	 */
	private boolean topSet = false;
	private boolean bottomSet = false;
	private boolean leftSet = false;
	private boolean rightSet = false;

	private CssUnit topUnit = CssUnit.Points;
	private CssUnit rightUnit = CssUnit.Points;
	private CssUnit bottomUnit = CssUnit.Points;
	private CssUnit leftUnit = CssUnit.Points;


	/**
	 * Creates a new BorderEdges with all values at default (0).
	 */
	public BorderEdges() {
	}

	/**
	 * Creates a copy of the given BorderEdges.
	 *
	 * @param wallEdges the BorderEdges to copy
	 */
	public BorderEdges(final BorderEdges wallEdges) {
		this.top = wallEdges.getTop();
		this.right = wallEdges.getRight();
		this.bottom = wallEdges.getBottom();
		this.left = wallEdges.getLeft();

		this.topSet = wallEdges.isTopSet();
		this.bottomSet = wallEdges.isBottomSet();
		this.leftSet = wallEdges.isLeftSet();
		this.rightSet = wallEdges.isRightSet();

		this.topUnit = wallEdges.getTopUnit();
		this.rightUnit = wallEdges.getRightUnit();
		this.bottomUnit = wallEdges.getBottomUnit();
		this.leftUnit = wallEdges.getLeftUnit();
	}


	/**
	 * Returns the top edge length.
	 *
	 * @return the top length
	 */
	public float getTop() {
		return this.top;
	}

	/**
	 * Sets the top edge length.
	 *
	 * @param topLength the top length
	 */
	public void setTop(final float topLength) {
		this.top = topLength;
	}


	/**
	 * Returns the right edge length.
	 *
	 * @return the right length
	 */
	public float getRight() {
		return this.right;
	}

	/**
	 * Sets the right edge length.
	 *
	 * @param rightLength the right length
	 */
	public void setRight(final float rightLength) {
		this.right = rightLength;
	}


	/**
	 * Returns the bottom edge length.
	 *
	 * @return the bottom length
	 */
	public float getBottom() {
		return this.bottom;
	}

	/**
	 * Sets the bottom edge length.
	 *
	 * @param bottomLength the bottom length
	 */
	public void setBottom(final float bottomLength) {
		this.bottom = bottomLength;
	}

	/**
	 * Returns the left edge length.
	 *
	 * @return the left length
	 */
	public float getLeft() {
		return this.left;
	}

	/**
	 * Sets the left edge length.
	 *
	 * @param leftLength the left length
	 */
	public void setLeft(final float leftLength) {
		this.left = leftLength;
	}


	/**
	 * Returns the unit type for the top edge.
	 *
	 * @return the top unit
	 */
	CssUnit getTopUnit() {
		return this.topUnit;
	}

	/**
	 * Sets the unit type for the top edge.
	 *
	 * @param unit the top unit
	 */
	void setTopUnit(final CssUnit unit) {
		this.topUnit = unit;
	}


	/**
	 * Returns the unit type for the right edge.
	 *
	 * @return the right unit
	 */
	CssUnit getRightUnit() {
		return this.rightUnit;
	}

	/**
	 * Sets the unit type for the right edge.
	 *
	 * @param unit the right unit
	 */
	void setRightUnit(final CssUnit unit) {
		this.rightUnit = unit;
	}


	/**
	 * Returns the unit type for the bottom edge.
	 *
	 * @return the bottom unit
	 */
	CssUnit getBottomUnit() {
		return this.bottomUnit;
	}

	/**
	 * Sets the unit type for the bottom edge.
	 *
	 * @param unit the bottom unit
	 */
	void setBottomUnit(final CssUnit unit) {
		this.bottomUnit = unit;
	}


	/**
	 * Returns the unit type for the left edge.
	 *
	 * @return the left unit
	 */
	CssUnit getLeftUnit() {
		return this.leftUnit;
	}

	/**
	 * Sets the unit type for the left edge.
	 *
	 * @param unit the left unit
	 */
	void setLeftUnit(final CssUnit unit) {
		this.leftUnit = unit;
	}


	/**
	 * Returns whether the left edge has been explicitly set.
	 *
	 * @return true if the left edge is set
	 */
	public boolean isLeftSet() { return this.leftSet; }

	/**
	 * Sets whether the left edge has been explicitly set.
	 *
	 * @param isLeftSet true if the left edge is set
	 */
	public void setLeftSet(final boolean isLeftSet) {
		this.leftSet = isLeftSet;
	}


	/**
	 * Returns whether the right edge has been explicitly set.
	 *
	 * @return true if the right edge is set
	 */
	public boolean isRightSet() {
		return this.rightSet;
	}

	/**
	 * Sets whether the right edge has been explicitly set.
	 *
	 * @param isRightSet true if the right edge is set
	 */
	public void setRightSet(final boolean isRightSet) {
		this.rightSet = isRightSet;
	}


	/**
	 * Returns whether the top edge has been explicitly set.
	 *
	 * @return true if the top edge is set
	 */
	public boolean isTopSet() {
		return this.topSet;
	}

	/**
	 * Sets whether the top edge has been explicitly set.
	 *
	 * @param isTopSet true if the top edge is set
	 */
	public void setTopSet(final boolean isTopSet) {
		this.topSet = isTopSet;
	}


	/**
	 * Returns whether the bottom edge has been explicitly set.
	 *
	 * @return true if the bottom edge is set
	 */
	public boolean isBottomSet() {
		return this.bottomSet;
	}

	/**
	 * Sets whether the bottom edge has been explicitly set.
	 *
	 * @param isBottomSet true if the bottom edge is set
	 */
	public void setBottomSet(final boolean isBottomSet) {
		this.bottomSet = isBottomSet;
	}


	/**
	 * This copies through the constructor rather than super.clone, so Cloneable and
	 * CloneNotSupportedException play no part.
	 */
	@Override
	protected BorderEdges clone() {
		return new BorderEdges(this);
	}


	/**
	 * With flags clear, only properties.get(0) is read. The top case then falls through every edge
	 * case, so one top property sets all four lengths and set flags from the same value.
	 */
	public void applyProperties(final ArrayList<EntryValue<TextAlignmentValue>> properties) {
		int flags = CssProperties.getFlags();
		for (int i = 0; i < properties.size(); i++) {
			// cases are property name hashes; they fall through while flags are clear
			switch (properties.get(i).getHashName()) {
				case 136794:

					this.topSet = true;
					// An underlined value gets Percentage only when flags are set. With flags
					// clear the alignment overwrites it at once.
					if (properties.get(i).getPropertyValue().isUnderlined()) {
						this.topUnit = CssUnit.Percentage;
						if (flags == 0) {
							this.topUnit = properties.get(i).getPropertyValue().getAlignment();
						}
					} else {
						this.topUnit = properties.get(i).getPropertyValue().getAlignment();
					}
					// The size is stored after the unit in both branches, so every handled
					// property replaces the length.
					this.top = (float)properties.get(i).getPropertyValue().getSize();

					if (flags != 0) {
						break;
					}

				case 448574430:

					this.rightSet = true;
					if (properties.get(i).getPropertyValue().isUnderlined()) {
						this.rightUnit = CssUnit.Percentage;
						if (flags == 0) {
							this.rightUnit = properties.get(i).getPropertyValue().getAlignment();
						}
					} else {
						this.rightUnit = properties.get(i).getPropertyValue().getAlignment();
					}
					this.right = (float)properties.get(i).getPropertyValue().getSize();

					if (flags != 0) {
						break;
					}

				case 426354259:

					this.bottomSet = true;
					if (properties.get(i).getPropertyValue().isUnderlined()) {
						this.bottomUnit = CssUnit.Percentage;
						if (flags == 0) {
							this.bottomUnit = properties.get(i).getPropertyValue().getAlignment();
						}
					} else {
						this.bottomUnit = properties.get(i).getPropertyValue().getAlignment();
					}
					this.bottom = (float)properties.get(i).getPropertyValue().getSize();

					if (flags != 0) {
						break;
					}

				case 7021096:

					this.leftSet = true;
					if (properties.get(i).getPropertyValue().isUnderlined()) {
						this.leftUnit = CssUnit.Percentage;
						if (flags == 0) {
							this.leftUnit = properties.get(i).getPropertyValue().getAlignment();
						}
					} else {
						this.leftUnit = properties.get(i).getPropertyValue().getAlignment();
					}
					this.left = (float)properties.get(i).getPropertyValue().getSize();

					if (flags != 0) {
						break;
					}

				// A null value is skipped. A value that disallows cascade ends the loop by pushing
				// i past the end.
				case 0:
					if (properties.get(i).getPropertyValue() != null) {
						if (!properties.get(i).getPropertyValue().isImportant()) {
							i = properties.size();
						}
					}

					break;

				default:
					break;
			}
			if (flags == 0) {
				break;
			}
		}
	}


}
