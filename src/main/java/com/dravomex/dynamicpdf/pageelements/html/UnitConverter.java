package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Converts relative CSS lengths to points based on the current
 * font size.
 *
 */
public class UnitConverter {


	/**
	 * Resolves relative position offsets of a background style.
	 *
	 * @param fontSize the reference font size
	 * @param styles   the background style to update
	 */
	private static void convertFieldUnits(final float fontSize, final BackgroundStyle styles) {

		// Only EighteenMilimeter offsets are resolved. The unit changes to Points only after
		// resolveLength has read it, so a second call leaves the offset alone.
		if (styles.getPosition().getWidthUnit() == CssUnit.EighteenMilimeter) {
			styles.setOffsetX(resolveLength((float)styles.getPosition().getWidth(), fontSize, styles.getPosition().getWidthUnit()));
			styles.getPosition().setWidthUnit(CssUnit.Points);
		}

		if (styles.getPosition().getHeightUnit() == CssUnit.EighteenMilimeter) {
			styles.setOffsetY(resolveLength((float)styles.getPosition().getHeight(), fontSize, styles.getPosition().getHeightUnit()));
			styles.getPosition().setHeightUnit(CssUnit.Points);
		}
	}

	/**
	 * Resolves relative units for rectangle spacing properties.
	 *
	 * @param fontSize the reference font size
	 * @param spacing  the HTML border style spacing to update
	 */
	private static void convertRectUnits(final float fontSize, final HtmlBorderStyle spacing) {

		// All four widths pass through resolveLength whatever their unit. A null unit, or a value
		// outside its cases, returns the width unchanged.
		spacing.setTopWidth(resolveLength(spacing.getTopWidth(), fontSize, spacing.getTopWidthUnit()));
		spacing.setBottomWidth(
				resolveLength(spacing.getBottomWidth(), fontSize, spacing.getBottomWidthUnit()));
		spacing.setLeftWidth(resolveLength(spacing.getLeftWidth(), fontSize, spacing.getLeftWidthUnit()));
		spacing.setRightWidth(resolveLength(spacing.getRightWidth(), fontSize, spacing.getRightWidthUnit()));

		// Units are rewritten only after every width is resolved. Doing it first would resolve
		// with Points.
		if (spacing.getTopWidthUnit() == CssUnit.EighteenMilimeter) {
			spacing.setTopWidthUnit(CssUnit.Points);
		}

		if (spacing.getBottomWidthUnit() == CssUnit.EighteenMilimeter) {
			spacing.setBottomWidthUnit(CssUnit.Points);
		}

		if (spacing.getLeftWidthUnit() == CssUnit.EighteenMilimeter) {
			spacing.setLeftWidthUnit(CssUnit.Points);
		}

		if (spacing.getRightWidthUnit() == CssUnit.EighteenMilimeter) {
			spacing.setRightWidthUnit(CssUnit.Points);
		}

	}

	/**
	 * Resolves relative units for box edge properties such as padding.
	 *
	 * @param fontSize   the reference font size
	 * @param edges      the box edges to update
	 * @param isTableCell whether this is for a table cell
	 */
	private static void convertBoxUnits(final float fontSize, final BoxEdges edges, final boolean isTableCell) {
		// A non-table box resolves all four lengths. Top is copied into minX, maxX and
		// topSpecified, and bottom into minY, maxY and bottomSpecified.
		int flags = StyleBase.getGlobalMode();
		if (!isTableCell) {

			edges.setTop(resolveLength(edges.getTop(), fontSize, edges.getTopUnit()));
			edges.setBottom(resolveLength(edges.getBottom(), fontSize, edges.getBottomUnit()));
			edges.setLeft(resolveLength(edges.getLeft(), fontSize, edges.getLeftUnit()));
			edges.setRight(resolveLength(edges.getRight(), fontSize, edges.getRightUnit()));
			edges.setMinX(edges.getTop());
			edges.setMaxX(edges.getTop());
			edges.setTopSpecified(edges.getTop());
			edges.setMinY(edges.getBottom());
			edges.setMaxY(edges.getBottom());
			edges.setBottomSpecified(edges.getBottom());
		}

		// This runs for table cells and also whenever flags are zero. Then top, bottom, the bounds
		// and the specified values all end at 0, even after the block above.
		if (isTableCell || flags == 0) {
			edges.setLeft(resolveLength(edges.getLeft(), fontSize, edges.getLeftUnit()));
			edges.setRight(resolveLength(edges.getRight(), fontSize, edges.getRightUnit()));
			edges.setTop(0.0f);
			edges.setBottom(0.0f);
			edges.setMinX(edges.getTop());
			edges.setMaxX(edges.getTop());
			edges.setTopSpecified(edges.getTop());
			edges.setMinY(edges.getBottom());
			edges.setMaxY(edges.getBottom());
			edges.setBottomSpecified(edges.getBottom());
		}

		if (edges.getTopUnit() == CssUnit.EighteenMilimeter) {
			edges.setTopUnit(CssUnit.Points);
		}

		if (edges.getBottomUnit() == CssUnit.EighteenMilimeter) {
			edges.setBottomUnit(CssUnit.Points);
		}

		if (edges.getLeftUnit() == CssUnit.EighteenMilimeter) {
			edges.setLeftUnit(CssUnit.Points);
		}

		if (edges.getRightUnit() == CssUnit.EighteenMilimeter) {
			edges.setRightUnit(CssUnit.Points);
		}
	}

	/**
	 * Resolves relative units for border edge properties such as margin.
	 *
	 * @param fontSize the reference font size
	 * @param edges    the border edges to update
	 */
	private static void convertBorderUnits(final float fontSize, final BorderEdges edges) {

		edges.setTop(resolveLength(edges.getTop(), fontSize, edges.getTopUnit()));
		edges.setBottom(resolveLength(edges.getBottom(), fontSize, edges.getBottomUnit()));
		edges.setLeft(resolveLength(edges.getLeft(), fontSize, edges.getLeftUnit()));
		edges.setRight(resolveLength(edges.getRight(), fontSize, edges.getRightUnit()));
		if (edges.getTopUnit() == CssUnit.EighteenMilimeter) {
			edges.setTopUnit(CssUnit.Points);
		}

		if (edges.getBottomUnit() == CssUnit.EighteenMilimeter) {
			edges.setBottomUnit(CssUnit.Points);
		}

		if (edges.getLeftUnit() == CssUnit.EighteenMilimeter) {
			edges.setLeftUnit(CssUnit.Points);
		}

		if (edges.getRightUnit() == CssUnit.EighteenMilimeter) {
			edges.setRightUnit(CssUnit.Points);
		}
	}

	/**
	 * Resolves relative units across all properties of a layout element.
	 *
	 * @param fontSize the reference font size
	 * @param element  the layout element to update
	 */
	private static void convertElementUnits(final float fontSize, final LayoutElement element) {

		// Float.MIN_VALUE marks an absent value. Percentages are left as they are. Each length is
		// resolved with its own unit, and the units are rewritten to Points afterwards.
		if (element.getMarginTop() != Float.MIN_VALUE && element.getMinUnit() != CssUnit.Percentage) {
			element.setMarginTop(resolveLength(element.getMarginTop(), fontSize, element.getMinUnit()));
		}

		if (element.getWidth() != Float.MIN_VALUE && element.getSecondaryUnit() != CssUnit.Percentage) {
			element.setWidth(resolveLength(element.getWidth(), fontSize, element.getSecondaryUnit()));
		}

		if (element.getMarginLeft() != Float.MIN_VALUE && element.getPrimaryUnit() != CssUnit.Percentage) {
			element.setMarginLeft(resolveLength(element.getMarginLeft(), fontSize, element.getPrimaryUnit()));
		}

		if (element.getTopOffset() != Float.MIN_VALUE && element.getTertiaryUnit() != CssUnit.Percentage) {
			element.setTopOffset(resolveLength(element.getTopOffset(), fontSize, element.getTertiaryUnit()));
		}
		if (element.getPrimaryUnit() == CssUnit.EighteenMilimeter) {
			element.setPrimaryUnit(CssUnit.Points);
		}
		if (element.getTertiaryUnit() == CssUnit.EighteenMilimeter) {
			element.setTertiaryUnit(CssUnit.Points);
		}

		if (element.getMinUnit() == CssUnit.EighteenMilimeter) {
			element.setMinUnit(CssUnit.Points);
		}

		if (element.getSecondaryUnit() == CssUnit.EighteenMilimeter) {
			element.setSecondaryUnit(CssUnit.Points);
		}
	}

	/**
	 * Worked values at font size 12 with flags clear: unit value 5 turns 2 into 24, unit value 1
	 * turns 50 into 6, and unit value 7 turns 3 into 18. CssUnit value 1 returns values of 0 or below
	 * unchanged.
	 */
	static float resolveLength(final float value, final float fontSize, final CssUnit units) {
		int flags = StyleBase.getAltMode();
		float convertedLength = value;
		if (units == null) {
			return convertedLength;
		}
		// relative units are scaled by the font size
		switch (units.getValue()) {
			case 5:
				convertedLength = value * fontSize;
				// With flags set, control falls into the later cases and the last assignment
				// reached wins. For a positive value that is value * fontSize / 2.
				if (flags == 0) {
					return convertedLength;
				}
			case 1:
				if (!(value > 0.0f)) {
					return convertedLength;
				}
				convertedLength = value * fontSize / 100.0f;
				if (flags == 0) {
					return convertedLength;
				}
			case 7:
				convertedLength = value * (fontSize / 2.0f);
				break;
			default:
				break;
		}
		return convertedLength;

	}

	/**
	 * Converts a unit-typed value to points from the target holder.
	 *
	 * @param holder the target holder with unit type and indent
	 * @return the value in points
	 */
	public static float toPoints(final TargetHolder holder) {
		// With flags set, each case returns its own product. Example: unit value 8 with indent 2
		// gives 144.
		float result = 0.0f;
		int flags = StyleBase.getGlobalMode();
		IndentedElement element = holder.getTarget();

		switch (element.getElement().getValue()) {
			case 4:
				result = (float)(element.getIndent() * 28.346457f);
				// With flags zero, every case falls through to default, so the result is indent *
				// 0.75 for any unit value. Example: indent 8 gives 6.
				if (flags != 0) {
					return result;
				}

			case 8:

				result = (float)(element.getIndent() * 72.0f);
				if (flags != 0) {
					return result;
				}

			case 6:

				result = (float)(element.getIndent() * 12.0f);
				if (flags != 0) {
					return result;
				}

			case 10:
				result = (float)(element.getIndent() * 2.8346457f);
				if (flags != 0) {
					return result;
				}

			case 1:
			case 3:
			case 5:
			case 7:

				result = element.getIndent();
				if (flags != 0) {
					return result;
				}

			default:
				result = (float)(element.getIndent() * 0.75f);
		}
		return result;
	}

	/**
	 * Calculates a percentage of the given value.
	 *
	 * @param value the base value
	 * @param pct   the percentage (e.g. 80 for 80%)
	 * @return the percentage of the value
	 */
	public static float percentOf(final float value, final float pct) {
		// Example: percentOf(50, 80) is 40.
		return (float)(value * pct / 100.0f);
	}

	/**
	 * Resolves relative line spacing to points.
	 *
	 * @param style         the HTML block style
	 * @param layoutelement the layout element for context
	 */
	public static void resolvePercentWidth(final HtmlBlockStyle style, final LayoutElement layoutelement) {
		// Float.MIN_VALUE means no line spacing and leaves the style unchanged. CssUnit value 5
		// multiplies by the font size: 1.5 at 12 gives 18. CssUnit value 1 takes a percentage of the
		// layout size value: 120 of 20 gives 24. It is skipped when that size value is
		// Float.MIN_VALUE.
		int flags = StyleBase.getAltMode();
		if (style.getLineSpacing() == Float.MIN_VALUE) {
			return;
		}
		switch (style.getBorderTop().getValue()) {
			case 5:
				style.setLineSpacing((float)(style.getLineSpacing() * style.getBorder().getFontSize()));
				style.setBorderTop(CssUnit.Points);
				// With flags set, control falls into case 1 and may apply the percentage to the
				// already scaled spacing.
				if (flags == 0) {
					return;
				}
			case 1:
				if (layoutelement.getSizeValue() != Float.MIN_VALUE) {
					style.setLineSpacing((float)(layoutelement.getSizeValue() * (style.getLineSpacing() / 100.0f)));
					style.setBorderTop(CssUnit.Points);
				}
				break;
			default:
				break;

		}

	}

	/**
	 * Resolves all relative units in the layout element to absolute points.
	 *
	 * @param layoutStyle   the HTML block style
	 * @param layoutElement the layout element
	 * @param isTableCell   whether this is for a table cell
	 */
	public static void resolveLayout(final HtmlBlockStyle layoutStyle, final LayoutElement layoutElement,
									 final boolean isTableCell) {

		float fontSize = layoutStyle.getBorder().getFontSize();
		// A zero font size falls back to 12, so relative lengths do not all resolve to 0.
		if (fontSize == 0.0f) {
			fontSize = 12.0f;
		}

		// The text indent is resolved with the unit stored in getBorderBottom. That unit is then
		// set to Points unconditionally, even when no conversion took place.
		layoutStyle.setTextIndent(resolveLength(layoutStyle.getTextIndent(), fontSize, layoutStyle.getBorderBottom()));

		layoutStyle.setBorderBottom(CssUnit.Points);

		layoutStyle.setLetterSpacing(resolveLength(layoutStyle.getLetterSpacing(), fontSize, layoutStyle.getBorderLeft()));

		layoutStyle.setBorderLeft(CssUnit.Points);

		convertFieldUnits(fontSize, layoutElement.getTextStyle());

		convertRectUnits(fontSize, layoutElement.getBoxSpacing());

		convertBoxUnits(fontSize, layoutElement.getPadding(), isTableCell);

		convertBorderUnits(fontSize, layoutElement.getMargin());

		// Element offsets and margins are resolved only for position values 1 and 2.
		switch (layoutElement.getPosition().getValue()) {
			case 1:
			case 2:
				convertElementUnits(fontSize, layoutElement);
				break;
			default:
				break;
		}

		// The remaining values are converted only when their unit is EighteenMilimeter. The
		// offsets must also be above 0, so zero and negative offsets keep their unit.
		if (layoutElement.getLineHeight() != Float.MIN_VALUE && layoutElement.getWidthUnit() == CssUnit.EighteenMilimeter) {

			layoutElement.setLineHeight(
					resolveLength(layoutElement.getLineHeight(), fontSize, layoutElement.getWidthUnit()));
			layoutElement.setWidthUnit(CssUnit.Points);

		}

		if (layoutElement.getRightOffset() > 0.0f && layoutElement.getRightUnit() == CssUnit.EighteenMilimeter) {

			layoutElement.setRightOffset(
					resolveLength(layoutElement.getRightOffset(), fontSize, layoutElement.getRightUnit()));

			layoutElement.setRightUnit(CssUnit.Points);
		}

		if (layoutElement.getBottomOffset() > 0 && layoutElement.getBottomUnit() == CssUnit.EighteenMilimeter) {

			layoutElement.setBottomOffset(resolveLength(layoutElement.getBottomOffset(), fontSize, layoutElement.getBottomUnit()));
			layoutElement.setBottomUnit(CssUnit.Points);
		}

		if (layoutElement.getSizeValue() != Float.MIN_VALUE && layoutElement.getSizeUnit() == CssUnit.EighteenMilimeter) {

			layoutElement.setSizeValue(resolveLength(layoutElement.getSizeValue(), fontSize, layoutElement.getSizeUnit()));
			layoutElement.setSizeUnit(CssUnit.Points);

		}

		if (layoutElement.getOffsetTop() > 0 && layoutElement.getTopUnit() == CssUnit.EighteenMilimeter) {

			layoutElement.setOffsetTop(resolveLength(layoutElement.getOffsetTop(), fontSize, layoutElement.getTopUnit()));
			layoutElement.setTopUnit(CssUnit.Points);

		}

		if (layoutElement.getOffsetLeft() > 0 && layoutElement.getLeftUnit() == CssUnit.EighteenMilimeter) {

			layoutElement.setOffsetLeft(resolveLength(layoutElement.getOffsetLeft(), fontSize, layoutElement.getLeftUnit()));
			layoutElement.setLeftUnit(CssUnit.Points);

		}


	}

}
