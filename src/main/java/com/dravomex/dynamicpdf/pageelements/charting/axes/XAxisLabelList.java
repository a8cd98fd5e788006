/*
 * Holds an X axis's labels together with the shared angle by which they are rotated. Cosine and
 * sine are kept for the negated angle in radians and recomputed by setAngle, so layout, drawing
 * and the offset getters all use the same values. The getters report how far a rotated label at
 * the axis minimum or maximum reaches. layoutLabels sizes the positioned labels and returns the
 * largest rotated width it measured. drawLabels passes each positioned label, with the angle and
 * the cached values, to XAxisLabel.draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class XAxisLabelList extends AxisLabelList {
	private int angle = 0;
	/**
	 * Starts for angle 0, giving cosine 1 and sine 0.
	 */
	double radians = -angle * 0.017453292519943295;
	private float cosine = (float) Math.cos(radians);
	private float sine = (float) Math.sin(radians);
	private float negatedSine = -sine;
	private float cosineCopy = cosine;

	public int getAngle() {
		return angle;
	}

	/**
	 * The raw angle is stored as given, and the trigonometry uses it normalized. For example, -90
	 * becomes 270, and -270 degrees in radians gives cosine 0 and sine 1.
	 */
	public void setAngle(int angle) {
		this.angle = angle;
		int theAngle = this.angle;
		if (theAngle < -360 || theAngle > 360) {
			theAngle = theAngle % 360;
		}

		if (theAngle < 0) {
			theAngle += 360;
		}
		double radians = -theAngle * 0.017453292519943295;
		cosine = (float) Math.cos(radians);
		sine = (float) Math.sin(radians);
		negatedSine = -sine;
		cosineCopy = cosine;
	}

	XAxisLabelList() {
	}

	/**
	 * Returns 0 without an axis, without labels, or when the axis does not cross at 0. Otherwise
	 * it returns the rotated x offset of the label whose value equals the axis minimum.
	 */
	@Override
	float getStartLabelHeight() {
		float val = 0;
		Enums[] cache = XAxis.getEnumCache();
		AxisLabel xal = null;
		int i = 0;
		if (getAxis() == null || getLabels() == null || getLabels().isEmpty() || getAxis().getCrossPosition() != 0) {
			return val;
		}
		while (i < size()) {
			xal = getLabel(i);
			if (getLabelValue(xal) == getAxis().getMinimum()) {
				val = xal.getRotationOffsetX(angle, cosine, sine);
				if (cache != null) {
					return val;
				}
			}
			i++;
			if (cache == null) {
				break;
			}
		}
		return val;
	}

	/**
	 * Same test and result as getStartLabelHeight: the rotated x offset of the label at the axis
	 * minimum, or 0.
	 */
	float getLeadingLabelExtentChecked() {
		float val = 0.0F;
		Enums[] cache = XAxis.getEnumCache();
		int loopIndex = 0;
		AxisLabel currentLabel;
		if (getAxis() != null && getLabels() != null) {
			if (getLabels().size() != 0) {
				if (!(getAxis().getCrossPosition() != 0.0F)) {
					while (loopIndex < size()) {
						currentLabel = getLabel(loopIndex);
						if (getLabelValue(currentLabel) == getAxis().getMinimum()) {
							val = currentLabel.getRotationOffsetX(angle,
									cosine, sine);
							if (cache != null) {
								return val;
							}
						}
						loopIndex++;
						if (cache == null) {
							break;
						}
					}
				}
			}
		}
		return val;
	}

	/**
	 * Uses the label's raw value against the axis maximum and returns that label's rotated y
	 * offset, or 0 in the same empty or non-zero-crossing cases.
	 */
	float getTrailingLabelOffset() {
		float val = 0.0F;
		Enums[] cache = XAxis.getEnumCache();
		AxisLabel currentLabel;
		int loopIndex = 0;
		if (getAxis() != null && getLabels() != null) {
			if (!getLabels().isEmpty()) {
				if (!(getAxis().getCrossPosition() != 0.0F)) {
					while (loopIndex < size()) {
						currentLabel = getLabel(loopIndex);
						if ((getRawLabelValue(currentLabel) == getAxis().getMaximum())) {
							val = currentLabel.getRotationOffsetY(angle, cosine, sine);
							if (cache != null) {
								return val;
							}
						}
						loopIndex++;
						if (cache == null) {
							break;
						}
					}
				}
			}
		}
		return val;
	}

	/**
	 * A label whose position is Float.MIN_VALUE has no place on the axis and is not measured. Each
	 * other label gets its default width and wrapped height before its rotated width is compared.
	 */
	float layoutLabels(float theWidth) {
		float val = 0.0F;
		AxisLabel xal = null;
		Enums[] cache = XAxis.getEnumCache();
		float f = Float.MIN_VALUE;
		int i = 0;
		while (i < size()) {
			xal = getLabel(i);
			f = getLabelPosition(xal);
			if (f != Float.MIN_VALUE) {
				xal.setDefaultWidth(theWidth);
				xal.measureHeight(getWrapText(), getMaximumLabelWidth());
				if (val < xal.getRotatedWidth(cosine, sine)) {
					val = (float) xal.getRotatedWidth(cosine, sine);
				}
			}
			i++;
			if (cache == null) {
				break;
			}
		}
		return val;
	}

	/**
	 * Labels whose position is the Float.MIN_VALUE marker are not drawn.
	 */
	void drawLabels(PageWriter writer, PlotArea pa, XAxis axis) {
		float position = Float.MIN_VALUE;
		XAxisLabel xal = null;
		Enums[] cache = XAxis.getEnumCache();
		int i = 0;
		while (i < size()) {
			xal = (XAxisLabel) getLabel(i);
			position = getLabelPosition(xal);
			if (!(position == Float.MIN_VALUE)) {
				xal.draw(writer, pa, axis, position, angle, cosine, sine,
						getWrapText());
			}
			i++;
			if (cache == null) {
				break;
			}
		}
	}
}
