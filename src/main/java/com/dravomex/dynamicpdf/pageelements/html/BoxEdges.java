package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/**
 * BoxEdges.java
 *
 * Represents the four edges of a box model in CSS, including their
 * lengths, unit types, and initialization/clipping state.
 *
 */
public class BoxEdges {

	private float top = 0.0f;
	private float right = 0.0f;
	private float bottom = 0.0f;
	private float left = 0.0f;

	private CssUnit topUnit;
	private CssUnit rightUnit;
	private CssUnit bottomUnit;
	private CssUnit leftUnit;

	/**
	 * Every edge starts unset. rightUnset tracks whether a bottom length was applied, bottomUnset
	 * tracks the left and leftUnset tracks the right. applyProperties and applyFontSizeKeyword
	 * both rely on this pairing, so keep it when renaming or reordering.
	 */
	private boolean topUnset = true;
	private boolean rightUnset = true;
	private boolean bottomUnset = true;
	private boolean leftUnset = true;

	/**
	 * These keep the top and bottom lengths as they were specified, separate from top and bottom,
	 * which the specified getters and convertBoxUnits can later zero.
	 */
	private float topSpecified = 0.0f;
	private float bottomSpecified = 0.0f;

	/**
	 * The bounds start at 0. convertBoxUnits fills them from top and bottom, and the union methods
	 * only narrow them.
	 */
	private float maxX = 0.0f;
	private float minX = 0.0f;
	private float minY = 0.0f;
	private float maxY = 0.0f;

	private boolean clipped = false;


	/**
	 * Creates a new BoxEdges with all values at default (0, unset).
	 */
	public BoxEdges() {
	}


	/**
	 * Creates a copy of the given BoxEdges.
	 *
	 * @param boxEdges the BoxEdges to copy
	 */
	public BoxEdges(final BoxEdges boxEdges) {
		this.top = boxEdges.getTop();
		this.right = boxEdges.getRight();
		this.bottom = boxEdges.getBottom();
		this.left = boxEdges.getLeft();

		this.topUnit = boxEdges.getTopUnit();
		this.rightUnit = boxEdges.getRightUnit();
		this.bottomUnit = boxEdges.getBottomUnit();
		this.leftUnit = boxEdges.getLeftUnit();

		this.topUnset = boxEdges.isTopUnset();
		this.rightUnset = boxEdges.isRightUnset();
		this.bottomUnset = boxEdges.isBottomUnset();
		this.leftUnset = boxEdges.isLeftUnset();

		this.topSpecified = boxEdges.topSpecified;
		this.bottomSpecified = boxEdges.bottomSpecified;

		this.maxX = boxEdges.getMaxX();
		this.minX = boxEdges.getMinX();
		this.minY = boxEdges.getMinY();
		this.maxY = boxEdges.getMaxY();

		this.clipped = boxEdges.isClipped();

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
	 * @param top the top length
	 */
	public void setTop(final float top) {
		this.top = top;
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
	 * @param right the right length
	 */
	public void setRight(final float right) {
		this.right = right;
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
	 * @param bottom the bottom length
	 */
	public void setBottom(final float bottom) {
		this.bottom = bottom;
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
	 * @param left the left length
	 */
	public void setLeft(final float left) {
		this.left = left;
	}


	/**
	 * Returns the unit type for the top edge.
	 *
	 * @return the top unit
	 */
	public CssUnit getTopUnit() {
		return this.topUnit;
	}

	/**
	 * Sets the unit type for the top edge.
	 *
	 * @param unit the top unit
	 */
	public void setTopUnit(final CssUnit unit) {
		this.topUnit = unit;
	}


	/**
	 * Returns the unit type for the right edge.
	 *
	 * @return the right unit
	 */
	public CssUnit getRightUnit() {
		return this.rightUnit;
	}

	/**
	 * Sets the unit type for the right edge.
	 *
	 * @param unit the right unit
	 */
	public void setRightUnit(final CssUnit unit) {
		this.rightUnit = unit;
	}


	/**
	 * Returns the unit type for the bottom edge.
	 *
	 * @return the bottom unit
	 */
	public CssUnit getBottomUnit() {
		return this.bottomUnit;
	}

	/**
	 * Sets the unit type for the bottom edge.
	 *
	 * @param unit the bottom unit
	 */
	public void setBottomUnit(final CssUnit unit) {
		this.bottomUnit = unit;
	}

	/**
	 * Returns the unit type for the left edge.
	 *
	 * @return the left unit
	 */
	public CssUnit getLeftUnit() {
		return this.leftUnit;
	}

	/**
	 * Sets the unit type for the left edge.
	 *
	 * @param unit the left unit
	 */
	public void setLeftUnit(final CssUnit unit) {
		this.leftUnit = unit;
	}


	/**
	 * Returns whether the top edge has not been set.
	 *
	 * @return true if top is not set
	 */
	public boolean isTopUnset() {
		return this.topUnset;
	}

	/**
	 * Sets whether the top edge has not been set.
	 *
	 * @param unset true if top is not set
	 */
	public void setTopUnset(final boolean unset) {
		this.topUnset = unset;
	}


	/**
	 * Returns whether no bottom length has been applied.
	 *
	 * @return true if no bottom length is set
	 */
	public boolean isRightUnset() {
		return this.rightUnset;
	}

	/**
	 * Sets whether no bottom length has been applied.
	 *
	 * @param unset true if no bottom length is set
	 */
	public void setRightUnset(final boolean unset) {
		this.rightUnset = unset;
	}


	/**
	 * Returns whether no left length has been applied.
	 *
	 * @return true if no left length is set
	 */
	public boolean isBottomUnset() {
		return this.bottomUnset;
	}

	/**
	 * Sets whether no left length has been applied.
	 *
	 * @param unset true if no left length is set
	 */
	public void setBottomUnset(final boolean unset) {
		this.bottomUnset = unset;
	}


	/**
	 * Returns whether no right length has been applied.
	 *
	 * @return true if no right length is set
	 */
	public boolean isLeftUnset() {
		return this.leftUnset;
	}

	/**
	 * Sets whether no right length has been applied.
	 *
	 * @param unset true if no right length is set
	 */
	public void setLeftUnset(final boolean unset) {
		this.leftUnset = unset;
	}

	/**
	 * Reading this has a side effect: it zeroes top. Call getTop first if the length is still
	 * needed.
	 */
	float getTopSpecified() {
		// reading the specified top also clears the top length
		this.top = 0.0f;
		return this.topSpecified;
	}

	void setTopSpecified(final float topSpecified) {

		this.topSpecified = topSpecified;

	}

	/**
	 * Reading this has a side effect: it zeroes bottom through setBottom. Call getBottom first if
	 * the length is still needed.
	 */
	float getBottomSpecified() {
		// reading the specified bottom also clears the bottom length
		setBottom(0.0f);
		return this.bottomSpecified;
	}

	void setBottomSpecified(final float bottomSpecified) {

		this.bottomSpecified = bottomSpecified;

	}

	public float getMaxX() {
		return this.maxX;
	}

	public void setMaxX(final float x) {
		this.maxX = x;
	}

	public float getMinX() {
		return this.minX;
	}

	public void setMinX(final float x) {
		this.minX = x;
	}

	public float getMaxY() {
		return this.maxY;
	}

	public void setMaxY(final float y) {
		this.maxY = y;
	}

	public float getMinY() {
		return this.minY;
	}

	public void setMinY(final float y) {
		this.minY = y;
	}

	boolean isClipped() {
		return this.clipped;
	}

	void setClipped(final boolean clipped) {
		this.clipped = clipped;
	}


	/**
	 * This builds the copy through the copy constructor and never calls super.clone, so Cloneable
	 * and CloneNotSupportedException play no part.
	 */
	@Override
	protected BoxEdges clone() {
		return new BoxEdges(this);
	}


	/**
	 * values must hold at least one element, or the first read throws
	 * ArrayIndexOutOfBoundsException. With flags clear, all values are scanned. If all are
	 * positive the result is the largest, if none is positive it is the smallest, and a mix
	 * returns min + max. Example: {-4, 6, 0, 0, 0} gives -4 + 6 = 2.
	 */
	private float resolveExtent(final float[] values) {
		float min = values[0];
		int flags = CssProperties.getStateFlags();
		float max = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
			if (values[i] > max) {
				max = values[i];
			}
			// With flags set, the scan stops after comparing values[1], so only the first two
			// values count.
			if (flags != 0) {
				break;
			}
		}

		if (min > 0 && max > 0) {
			if (flags == 0) {
				return (float)max;
			}
		}

		if (min <= 0 && max <= 0) {
			if (flags == 0) {
				return (float)min;
			}
		}

		// Mixed signs, or any case with flags set, end here. Example: {2, 5, 1, 3, 0} has min 0
		// and max 5, so the result is 5.
		return (float)min + (float)max;

	}

	/**
	 * With flags clear the loop ends after its first pass, so only properties.get(0) is read. A
	 * case 0 value that disallows cascade ends the loop by pushing i past the end.
	 */
	public void applyProperties(final ArrayList<EntryValue<TableCellStyle>> properties) {
		int flags = CssProperties.getFlags();
		for (int i = 0; i < properties.size(); i++) {
			// cases are property name hashes; they fall through while flags are clear
			switch (properties.get(i).getHashName()) {
				case 136794:
					if (properties.get(i).getPropertyValue().getCollapsed()) {
						this.topUnit = CssUnit.Auto;
						if (flags != 0) {
							break;
						}
					}
					if (properties.get(i).getPropertyValue().getVisible()) {
						this.topUnit = CssUnit.Percentage;
						this.top = (float)properties.get(i).getPropertyValue().getWidth();
						this.topSpecified = (float)this.top;
						topUnset = false;
						if (flags != 0) {
							break;
						}
					}
					// With flags clear, the collapsed and visible branches above do not break, so
					// this line always decides the unit and the width is read again.
					this.topUnit = properties.get(i).getPropertyValue().getAlignment();
					this.top = (float)properties.get(i).getPropertyValue().getWidth();
					this.topSpecified = (float)this.top;
					topUnset = false;

					if (flags != 0) {
						break;
					}

				// With flags clear, control reaches here from the top case, so one top property
				// also writes right, bottom and left from the same value.
				case 448574430:

					if (properties.get(i).getPropertyValue().getCollapsed()) {
						this.rightUnit = CssUnit.Auto;
						if (flags != 0) {
							break;
						}
					}
					if (properties.get(i).getPropertyValue().getVisible()) {
						this.rightUnit = CssUnit.Percentage;
						this.right = (float)properties.get(i).getPropertyValue().getWidth();
						this.leftUnset = false;
						if (flags != 0) {
							break;
						}
					}
					this.rightUnit = properties.get(i).getPropertyValue().getAlignment();
					this.right = (float)properties.get(i).getPropertyValue().getWidth();
					this.leftUnset = false;

					if (flags != 0) {
						break;
					}

				case 426354259:

					if (properties.get(i).getPropertyValue().getCollapsed()) {
						this.bottomUnit = CssUnit.Auto;
						if (flags != 0) {
							break;
						}
					}
					if (properties.get(i).getPropertyValue().getVisible()) {
						this.bottomUnit = CssUnit.Percentage;
						this.bottom = (float)properties.get(i).getPropertyValue().getWidth();
						this.bottomSpecified = (float)this.bottom;
						this.rightUnset = false;
						if (flags != 0) {
							break;
						}
					}
					this.bottomUnit = properties.get(i).getPropertyValue().getAlignment();
					this.bottom = (float)properties.get(i).getPropertyValue().getWidth();
					this.bottomSpecified = (float)this.bottom;
					this.rightUnset = false;

					if (flags != 0) {
						break;
					}

				case 7021096:

					if (properties.get(i).getPropertyValue().getCollapsed()) {
						this.leftUnit = CssUnit.Auto;
						if (flags != 0) {
							break;
						}
					}
					if (properties.get(i).getPropertyValue().getVisible()) {
						this.leftUnit = CssUnit.Percentage;
						this.left = (float)properties.get(i).getPropertyValue().getWidth();
						this.bottomUnset = false;
						if (flags != 0) {
							break;
						}
					}
					this.leftUnit = properties.get(i).getPropertyValue().getAlignment();
					this.left = (float)properties.get(i).getPropertyValue().getWidth();
					this.bottomUnset = false;

					if (flags != 0) {
						break;
					}

				// A null value is skipped. A value that disallows cascade stops the loop after
				// this property.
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
		if (this.top == 0 && !this.topUnset) {
			this.topUnset = false;
		}
		if (this.bottom == 0 && !this.rightUnset) {
			this.rightUnset = false;
		}
	}

	/**
	 * This takes the larger minX and the smaller maxX, so the range shrinks to the overlap.
	 * Example: [0, 10] with [2, 8] gives [2, 8].
	 */
	public void unionHorizontal(final BoxEdges edges) {
		if (this.getMinX() < edges.getMinX()) {
			this.setMinX(edges.getMinX());
		}
		if (this.getMaxX() > edges.getMaxX()) {
			this.setMaxX(edges.getMaxX());
		}
	}

	/**
	 * This works the same way on the Y bounds.
	 */
	public void unionVertical(final BoxEdges edges) {
		if (this.getMinY() < edges.getMinY()) {
			this.setMinY(edges.getMinY());
		}
		if (this.getMaxY() > edges.getMaxY()) {
			this.setMaxY(edges.getMaxY());
		}
	}

	/**
	 * Only the four lengths are zeroed. Units, unset flags, specified values and bounds are kept.
	 */
	public void resetSpacing() {
		this.setTop(0.0f);
		this.setBottom(0.0f);
		this.setLeft(0.0f);
		this.setRight(0.0f);
	}

	/**
	 * Float.MIN_VALUE means no width, and slot 4 then stays 0. That 0 keeps every value from being
	 * positive, so the all-positive branch of resolveExtent cannot be taken.
	 */
	public float computeExtent(final float width) {
		float[] values = new float[5];
		values[0] = this.minX;
		values[1] = this.maxX;
		values[2] = this.minY;
		values[3] = this.maxY;
		if (width != Float.MIN_VALUE) {
			values[4] = width;
		}

		return resolveExtent(values);
	}

	/**
	 * Defaults fill only edges still marked unset. A set bottom (rightUnset false) stops the
	 * switch before bottom is written, whatever the flags.
	 */
	public void applyFontSizeKeyword(final int keyword) {
		int flags = CssProperties.getStateFlags();
		// cases are keyword hashes; they fall through only while flags are set
		switch (keyword) {

			case 879:

				if (this.topUnset) {
					this.top = .67f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = .67f;
				// With flags set, control falls through into later cases and their values
				// overwrite these. When bottom stays unset it reaches case 46574465, so top and
				// bottom end at 1.0.
				if (flags == 0) {
					break;
				}

			case 3119:
				if (this.topUnset) {
					this.top = .83f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = .83f;
				if (flags == 0) {
					break;
				}

			case 687:
				if (this.topUnset) {
					this.top = 1.0f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = 1.0f;
				if (flags == 0) {
					break;
				}

			case 3375:
				if (this.topUnset) {
					this.top = 1.33f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = 1.33f;
				if (flags == 0) {
					break;
				}

			case 431:
				if (this.topUnset) {
					this.top = 1.67f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = 1.67f;
				if (flags == 0) {
					break;
				}

			case 3567:
				if (this.topUnset) {
					this.top = 2.33f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = 2.33f;
				if (flags == 0) {
					break;
				}

			case 33:
			case 2585:
			case 2595:
			case 34721:
				if (this.topUnset) {
					this.top = 1.0f;
				}
				if (!this.rightUnset) {
					break;
				}
				this.bottom = 1.0f;
				if (flags == 0) {
					break;
				}

			// This is the only case that fills left and right: 30 points each, and only where
			// still unset.
			case 46574465:

				if (this.topUnset) {
					this.top = 1.0f;
				}
				if (this.rightUnset) {
					this.bottom = 1.0f;

				}

				if (this.bottomUnset) {
					this.left = 30.0f;
					this.leftUnit = CssUnit.Points;
				}

				if (this.leftUnset) {
					this.right = 30.0f;
					this.rightUnit = CssUnit.Points;
				}

				break;

			default:
				break;

		}

		// Defaults written above use this unit. UnitConverter resolves such lengths and then
		// rewrites the unit to Points.
		if (this.topUnset) {
			this.topUnit = CssUnit.EighteenMilimeter;
		}
		if (this.rightUnset) {
			this.bottomUnit = CssUnit.EighteenMilimeter;

		}
	}


}
