package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.OperatorWriter;

import java.util.ArrayList;

/**
 * Class that handles the border styling for HTML elements
 * 
 */
public class HtmlBorderStyle {

	private Color topColor;
	private Color bottomColor;
	private Color leftColor;
	private Color rightColor;
	private float topWidth;
	private float bottomWidth;
	private float leftWidth;
	private float rightWidth;
	private BorderStyle2 topStyle;
	private BorderStyle2 bottomStyle;
	private BorderStyle2 leftStyle;
	private BorderStyle2 rightStyle;
	private Color backgroundColor;
	private Color shadowColor;
	private Color highlightColor;
	private float marginTop;
	private float marginRight;
	private float marginBottom;
	private float marginLeft;
	private BorderStyle2 innerTopStyle;
	private BorderStyle2 innerRightStyle;
	private BorderStyle2 innerBottomStyle;
	private BorderStyle2 innerLeftStyle;
	private boolean topVisible;
	private boolean bottomVisible;
	private boolean leftVisible;
	private boolean rightVisible;
	private float maxX;
	private float minX;
	private float maxY;
	private float minY;
	private int spacingLeft;
	private int spacingTop;
	private int spacingRight;
	private int spacingBottom;
	private boolean hideRight;
	private boolean hideLeft;
	private boolean hideTop;
	private boolean hideBottom;
	private boolean topResolved;
	private boolean rightResolved;
	private boolean bottomResolved;
	private boolean leftResolved;
	private boolean drawingInset;
	private boolean grooveHandled;
	private boolean leftHandled;
	private boolean leftJoined;
	private boolean rightJoined;
	private boolean bottomJoined;
	private float cornerSize;
	private ListStyleType2 collapseMode;
	private boolean rightStyleSet;
	private boolean leftStyleSet;
	private boolean topStyleSet;
	private boolean bottomStyleSet;
	private boolean overlapEnabled;
	private boolean topColorSet;
	private boolean bottomColorSet;
	private boolean leftColorSet;
	private boolean rightColorSet;
	private Color defaultColor;
	private CssUnit topWidthUnit;
	private CssUnit bottomWidthUnit;
	private CssUnit leftWidthUnit;
	private CssUnit rightWidthUnit;
	private boolean usingDefaults;

	private static final String[] strings;

	static {
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u000b';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			String s = decodeString(12, prepareChars(packed.substring(pos, pos + chunkLength)));
			decoded[index++] = s;
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		String packed2 = "";
		int packedLength2 = "".length();
		char chunkLength2 = '\u0003';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			String s = decodeString(13, prepareChars(packed2.substring(pos2, pos2 + chunkLength2)));
			decoded[index++] = s;
			if ((pos2 += chunkLength2) >= packedLength2) {
				break;
			}
			chunkLength2 = packed2.charAt(pos2);
		}
		strings = decoded;
	}

	public HtmlBorderStyle() {
		topColor = RgbColor.getBlack();
		bottomColor = RgbColor.getBlack();
		leftColor = RgbColor.getBlack();
		rightColor = RgbColor.getBlack();
		topWidth = 2.25f;
		bottomWidth = 2.25f;
		leftWidth = 2.25f;
		rightWidth = 2.25f;
		topStyle = BorderStyle2.None;
		bottomStyle = BorderStyle2.None;
		leftStyle = BorderStyle2.None;
		rightStyle = BorderStyle2.None;
		backgroundColor = RgbColor.getBlack();
		shadowColor = RgbColor.getBlack();
		highlightColor = RgbColor.getBlack();
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		marginLeft = 0;
		innerTopStyle = BorderStyle2.None;
		innerRightStyle = BorderStyle2.None;
		innerBottomStyle = BorderStyle2.None;
		innerLeftStyle = BorderStyle2.None;
		topVisible = false;
		bottomVisible = false;
		leftVisible = false;
		rightVisible = false;
		maxX = Float.MAX_VALUE;
		minX = Float.MIN_VALUE;
		maxY = Float.MAX_VALUE;
		minY = Float.MIN_VALUE;
		spacingLeft = 0;
		spacingTop = 0;
		spacingRight = 0;
		spacingBottom = 0;
		hideRight = false;
		hideLeft = false;
		hideTop = false;
		hideBottom = false;
		drawingInset = false;
		grooveHandled = false;
		leftHandled = false;
		leftJoined = false;
		rightJoined = false;
		bottomJoined = false;
		cornerSize = 0;
		collapseMode = ListStyleType2.None;
		rightStyleSet = false;
		leftStyleSet = false;
		topStyleSet = false;
		bottomStyleSet = false;
		overlapEnabled = false;
		topColorSet = false;
		bottomColorSet = false;
		leftColorSet = false;
		rightColorSet = false;
		defaultColor = RgbColor.getBlack();
		topWidthUnit = CssUnit.None;
		bottomWidthUnit = CssUnit.None;
		leftWidthUnit = CssUnit.None;
		rightWidthUnit = CssUnit.None;
		usingDefaults = true;
	}

	public HtmlBorderStyle(HtmlBorderStyle other) {
		int flags = CssProperties.getFlagCode();
		topColor = RgbColor.getBlack();
		bottomColor = RgbColor.getBlack();
		leftColor = RgbColor.getBlack();
		rightColor = RgbColor.getBlack();
		topWidth = 2.25f;
		bottomWidth = 2.25f;
		leftWidth = 2.25f;
		rightWidth = 2.25f;
		topStyle = BorderStyle2.None;
		bottomStyle = BorderStyle2.None;
		leftStyle = BorderStyle2.None;
		rightStyle = BorderStyle2.None;
		backgroundColor = RgbColor.getBlack();
		shadowColor = RgbColor.getBlack();
		highlightColor = RgbColor.getBlack();
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		marginLeft = 0;
		innerTopStyle = BorderStyle2.None;
		innerRightStyle = BorderStyle2.None;
		innerBottomStyle = BorderStyle2.None;
		innerLeftStyle = BorderStyle2.None;
		topVisible = false;
		bottomVisible = false;
		leftVisible = false;
		rightVisible = false;
		maxX = Float.MAX_VALUE;
		minX = Float.MIN_VALUE;
		maxY = Float.MAX_VALUE;
		minY = Float.MIN_VALUE;
		spacingLeft = 0;
		spacingTop = 0;
		spacingRight = 0;
		spacingBottom = 0;
		hideRight = false;
		hideLeft = false;
		hideTop = false;
		hideBottom = false;
		drawingInset = false;
		grooveHandled = false;
		leftHandled = false;
		leftJoined = false;
		rightJoined = false;
		bottomJoined = false;
		cornerSize = 0;
		collapseMode = ListStyleType2.None;
		rightStyleSet = false;
		leftStyleSet = false;
		topStyleSet = false;
		bottomStyleSet = false;
		overlapEnabled = false;
		topColorSet = false;
		bottomColorSet = false;
		leftColorSet = false;
		rightColorSet = false;
		defaultColor = RgbColor.getBlack();
		topWidthUnit = CssUnit.None;
		bottomWidthUnit = CssUnit.None;
		leftWidthUnit = CssUnit.None;
		rightWidthUnit = CssUnit.None;
		usingDefaults = true;
		this.topColor = other.getTopColor();
		this.bottomColor = other.getBottomColor();
		this.leftColor = other.getLeftColor();
		this.rightColor = other.getRightColor();
		this.topWidth = other.getTopWidth();
		this.bottomWidth = other.getBottomWidth();
		this.leftWidth = other.getLeftWidth();
		this.rightWidth = other.getRightWidth();
		this.topStyle = other.getTopStyle();
		this.bottomStyle = other.getBottomStyle();
		this.leftStyle = other.getLeftStyle();
		this.rightStyle = other.getRightStyle();
		this.backgroundColor = other.getBackgroundColor();
		this.shadowColor = other.getShadowColor();
		this.marginTop = other.getMarginTop();
		this.marginRight = other.getMarginRight();
		this.marginBottom = other.getMarginBottom();
		this.marginLeft = other.getMarginLeft();
		this.innerTopStyle = other.getInnerTopStyle();
		this.innerRightStyle = other.getInnerRightStyle();
		this.innerBottomStyle = other.getInnerBottomStyle();
		this.innerLeftStyle = other.getInnerLeftStyle();
		this.highlightColor = other.getHighlightColor();
		this.topVisible = other.isTopVisible();
		this.bottomVisible = other.isBottomVisible();
		this.leftVisible = other.isLeftVisible();
		this.rightVisible = other.isRightVisible();
		this.maxX = other.getMaxX();
		this.minX = other.getMinX();
		this.maxY = other.getMaxY();
		this.minY = other.getMinY();
		this.spacingRight = other.getSpacingRight();
		this.spacingLeft = other.getSpacingLeft();
		this.spacingTop = other.getSpacingTop();
		this.spacingBottom = other.getSpacingBottom();
		this.hideRight = other.isHideRight();
		this.hideLeft = other.isHideLeft();
		this.hideTop = other.isHideTop();
		this.hideBottom = other.isHideBottom();
		this.drawingInset = other.isDrawingInset();
		this.grooveHandled = other.isGrooveHandled();
		this.leftHandled = other.isLeftHandled();
		this.leftJoined = other.isLeftJoined();
		this.rightJoined = other.isRightJoined();
		this.bottomJoined = other.isBottomJoined();
		this.cornerSize = other.getCornerSize();
		this.collapseMode = other.getCollapseMode();
		this.rightStyleSet = other.isRightStyleSet();
		this.leftStyleSet = other.isLeftStyleSet();
		this.topStyleSet = other.isTopStyleSet();
		this.bottomStyleSet = other.isBottomStyleSet();
		this.overlapEnabled = other.isOverlapEnabled();
		this.topColorSet = other.isTopColorSet();
		this.bottomColorSet = other.isBottomColorSet();
		this.leftColorSet = other.isLeftColorSet();
		this.rightColorSet = other.isRightColorSet();
		this.defaultColor = other.getDefaultColor();
		this.topWidthUnit = other.getTopWidthUnit();
		this.bottomWidthUnit = other.getBottomWidthUnit();
		this.leftWidthUnit = other.getLeftWidthUnit();
		this.rightWidthUnit = other.getRightWidthUnit();
		this.usingDefaults = other.isUsingDefaults();
		if (flags != 0) {
			Enums.setRegistry(new Enums[3]);
		}
	}

	ListStyleType2 getCollapseMode() {
		return collapseMode;
	}

	void setCollapseMode(ListStyleType2 collapseMode) {
		this.collapseMode = collapseMode;
	}

	public Color getTopColor() {
				return topColor;
			}

	public void setTopColor(Color topColor) {
		this.topColor = topColor;
	}

	public float getTopWidth() {
		if (topStyle == BorderStyle2.None || topStyle == BorderStyle2.Hidden) {
			return 0;
		}
		return topWidth;
	}

	public void setTopWidth(float topWidth) {
		this.topWidth = topWidth;
	}

	public BorderStyle2 getTopStyle() {
		return topStyle;
	}

	public void setTopStyle(BorderStyle2 topStyle) {
		this.topStyle = topStyle;
	}
	public CssUnit getTopWidthUnit() {
				return topWidthUnit;
			}

	public void setTopWidthUnit(CssUnit unit) {
		this.topWidthUnit = unit;
	}

	public Color getBottomColor() {
		return bottomColor;
	}

	public void setBottomColor(Color bottomColor) {
		this.bottomColor = bottomColor;
	}

	public float getBottomWidth() {
		if (bottomStyle == BorderStyle2.None || bottomStyle == BorderStyle2.Hidden) {
			return 0;
		}
		return bottomWidth;
	}

	public void setBottomWidth(float bottomWidth) {
		this.bottomWidth = bottomWidth;
	}

	public BorderStyle2 getBottomStyle() {
		return bottomStyle;
	}

	public void setBottomStyle(BorderStyle2 bottomStyle) {
		this.bottomStyle = bottomStyle;
	}

	public CssUnit getBottomWidthUnit() {
		return bottomWidthUnit;
	}

	public void setBottomWidthUnit(CssUnit bottomWidthUnit) {
		this.bottomWidthUnit = bottomWidthUnit;
	}

	public Color getLeftColor() {
				return leftColor;
			}
	public void setLeftColor(Color leftColor) {
		this.leftColor = leftColor;
	}

	public float getLeftWidth() {
		if (leftStyle == BorderStyle2.None || leftStyle == BorderStyle2.Hidden) {
			return 0;
		}

		return leftWidth;
	}

	public void setLeftWidth(float leftWidth) {
		this.leftWidth = leftWidth;
	}

	public BorderStyle2 getLeftStyle() {
		return leftStyle;
	}

	public void setLeftStyle(BorderStyle2 leftStyle) {
		this.leftStyle = leftStyle;
	}

	public CssUnit getLeftWidthUnit() {
		return leftWidthUnit;
	}

	public void setLeftWidthUnit(CssUnit leftWidthUnit) {
		this.leftWidthUnit = leftWidthUnit;
	}

	public Color getRightColor() {
		return rightColor;
	}

	public void setRightColor(Color rightColor) {
		this.rightColor = rightColor;
	}

	public float getRightWidth() {
		if (rightStyle == BorderStyle2.None || rightStyle == BorderStyle2.Hidden) {
			return 0;
		}
		return rightWidth;
	}

	public void setRightWidth(float rightWidth) {
		this.rightWidth = rightWidth;
	}

	public BorderStyle2 getRightStyle() {
		return rightStyle;
	}

	public void setRightStyle(BorderStyle2 rightStyle) {
		this.rightStyle = rightStyle;
	}
	public CssUnit getRightWidthUnit() {
		return rightWidthUnit;
	}

	public void setRightWidthUnit(CssUnit rightWidthUnit) {
		this.rightWidthUnit = rightWidthUnit;
	}
	Color getBackgroundColor() {
		return backgroundColor;
	}

	void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	float getMarginTop() {
		return marginTop;
	}

	void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}
	BorderStyle2 getInnerTopStyle() {
		return innerTopStyle;
	}

	void setInnerTopStyle(BorderStyle2 innerTopStyle) {
		this.innerTopStyle = innerTopStyle;
	}
	Color getShadowColor() {
		return shadowColor;
	}

	void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}
	float getMarginRight() {
		return marginRight;
	}

	void setMarginRight(float marginRight) {
		this.marginRight = marginRight;
	}
	BorderStyle2 getInnerRightStyle() {
		return innerRightStyle;
	}

	void setInnerRightStyle(BorderStyle2 innerRightStyle) {
		this.innerRightStyle = innerRightStyle;
	}
	Color getBorderLeftColor() {
		return leftColor;
	}

	void setBorderLeftColor(Color borderLeftColor) {
		this.leftColor = borderLeftColor;
	}
	float getMarginBottom() {
		return marginBottom;
	}

	void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}
	BorderStyle2 getInnerBottomStyle() {
		return innerBottomStyle;
	}

	void setInnerBottomStyle(BorderStyle2 innerBottomStyle) {
		this.innerBottomStyle = innerBottomStyle;
	}
	Color getHighlightColor() {
		return highlightColor;
	}

	void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
	}
	float getMarginLeft() {
		return marginLeft;
	}

	void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}
	BorderStyle2 getInnerLeftStyle() {
		return innerLeftStyle;
	}

	void setInnerLeftStyle(BorderStyle2 innerLeftStyle) {
		this.innerLeftStyle = innerLeftStyle;
	}
	boolean isTopVisible() {
		return topVisible;
	}

	void setTopVisible(boolean topVisible) {
		this.topVisible = topVisible;
	}
	boolean isBottomVisible() {
		return bottomVisible;
	}

	void setBottomVisible(boolean bottomVisible) {
		this.bottomVisible = bottomVisible;
	}

	boolean isLeftVisible() {
		return leftVisible;
	}

	void setLeftVisible(boolean leftVisible) {
		this.leftVisible = leftVisible;
	}

	boolean isRightVisible() {
		return rightVisible;
	}

	void setRightVisible(boolean rightVisible) {
		this.rightVisible = rightVisible;
	}

	float getMaxX() {
		return maxX;
	}

	void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	float getMinX() {
		return minX;
	}

	void setMinX(float minX) {
		this.minX = minX;
	}

	float getMaxY() {
		return maxY;
	}

	void setMaxY(float maxY) {
		this.maxY = maxY;
	}

	float getMinY() {
		return minY;
	}

	void setMinY(float minY) {
		this.minY = minY;
	}

	public int getSpacingTop() {
		return spacingTop;
	}

	public void setSpacingTop(int spacingTop) {
		this.spacingTop = spacingTop;
	}

	public int getSpacingLeft() {
		return spacingLeft;
	}

	public void setSpacingLeft(int spacingLeft) {
		this.spacingLeft = spacingLeft;
	}

	public int getSpacingRight() {
		return spacingRight;
	}

	public void setSpacingRight(int spacingRight) {
		this.spacingRight = spacingRight;
	}

	public int getSpacingBottom() {
		return spacingBottom;
	}

	public void setSpacingBottom(int spacingBottom) {
		this.spacingBottom = spacingBottom;
	}

	boolean isTopResolved() {
		return topResolved;
	}

	void setTopResolved(boolean topResolved) {
		this.topResolved = topResolved;
	}

	boolean isRightResolved() {
		return rightResolved;
	}

	void setRightResolved(boolean rightResolved) {
		this.rightResolved = rightResolved;
	}

	boolean isBottomResolved() {
		return bottomResolved;
	}

	void setBottomResolved(boolean bottomResolved) {
		this.bottomResolved = bottomResolved;
	}

	boolean isLeftResolved() {
		return leftResolved;
	}

	void setLeftResolved(boolean leftResolved) {
		this.leftResolved = leftResolved;
	}

	boolean isHideRight() {
		return hideRight;
	}

	void setHideRight(boolean hideRight) {
		this.hideRight = hideRight;
	}

	boolean isHideLeft() {
		return hideLeft;
	}

	void setHideLeft(boolean hideLeft) {
		this.hideLeft = hideLeft;
	}

	boolean isHideTop() {
		return hideTop;
	}

	void setHideTop(boolean hideTop) {
		this.hideTop = hideTop;
	}

	boolean isHideBottom() {
		return hideBottom;
	}

	void setHideBottom(boolean hideBottom) {
		this.hideBottom = hideBottom;
	}
	public boolean isRightStyleSet() {
		return rightStyleSet;
	}

	public boolean isLeftStyleSet() {
				return leftStyleSet;
			}

	public boolean isTopStyleSet() {
		return topStyleSet;
	}

	public boolean isBottomStyleSet() {
		return bottomStyleSet;
	}

	boolean isDrawingInset() {
		return drawingInset;
	}

	boolean isGrooveHandled() {
		return grooveHandled;
	}

	boolean isLeftHandled() {
		return leftHandled;
	}

	boolean isLeftJoined() {
		return leftJoined;
	}

	boolean isRightJoined() {
		return rightJoined;
	}

	boolean isBottomJoined() {
		return bottomJoined;
	}

	float getCornerSize() {
		return cornerSize;
	}

	public boolean isOverlapEnabled() {
				return overlapEnabled;
			}

	public void setOverlapEnabled(boolean overlapEnabled) {
		this.overlapEnabled = overlapEnabled;
	}
	boolean isTopColorSet() {
		return topColorSet;
	}

	void setTopColorSet(boolean topColorSet) {
		this.topColorSet = topColorSet;
	}

	boolean isBottomColorSet() {
		return bottomColorSet;
	}

	void setBottomColorSet(boolean bottomColorSet) {
		this.bottomColorSet = bottomColorSet;
	}

	boolean isLeftColorSet() {
		return leftColorSet;
	}

	void setLeftColorSet(boolean leftColorSet) {
		this.leftColorSet = leftColorSet;
	}

	boolean isRightColorSet() {
		return rightColorSet;
	}

	void setRightColorSet(boolean rightColorSet) {
		this.rightColorSet = rightColorSet;
	}

	public boolean isUsingDefaults() {
				return usingDefaults;
			}

	public void setUsingDefaults(boolean usingDefaults) {
		this.usingDefaults = usingDefaults;
	}
	public Color getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(Color defaultColor) {
		this.defaultColor = defaultColor;
	}

	private String parseRgbColor(String colorString) {
		int start = colorString.indexOf('(');
		int end = colorString.length();
		String rgb = colorString.substring(start + 1, end - 1);
		int flags = CssProperties.getFlags();
		String[] colors = (rgb.split(""));
		int max = colors.length;
		if (colors.length > 3) {
			max = 3;
		}
		float[] f = new float[3];
		for (int i = 0; i < max; i++) {
			if (colors[i].contains("")) {
				int index = colors[i].indexOf('%');
				f[i] = Float.parseFloat(colors[i].substring(0, index).trim()) * 2.55f / 255f;
				if (flags == 0) {
					f[i] = (Float.parseFloat(colors[i].trim())) / 255f;
				}
			} else {
				f[i] = (Float.parseFloat(colors[i].trim())) / 255f;
			}
			if (flags == 0) {
				break;
			}
		}
		return strings[6] + f[0] + "" + f[1] + "" + f[2] + "";
	}

	private boolean isUniform() {
		if (topStyle == bottomStyle && bottomStyle == leftStyle && leftStyle == rightStyle &&
		  		topColor != null && topColor.equals(bottomColor) && bottomColor.equals(leftColor) &&
		  		leftColor.equals(rightColor) && topWidth == bottomWidth && bottomWidth == leftWidth &&
		  		leftWidth == rightWidth) {
			return true;
		}
		return false;
	}

	private boolean isAllSidesVisible() {
				return !hideTop && !hideBottom && !hideLeft && !hideRight;
			}

	// Draws all four sides at once when every side shares the same style, color and width.
	private void drawBorderFrame(OperatorWriter operatorWriter, float left, float top, float cellWidth, float cellHeight) {
		int flags = CssProperties.getFlagCode();
		float width = topWidth;
		if (width != 0 && topColor != null) {
			sides: {
				ridge: {
					groove: {
						outset: {
							inset: {
								switch (topStyle.getValue()) {
									case 1:
										break inset;
									case 2:
										break groove;
									case 3:
										break outset;
									case 4:
										break ridge;
									case 7:
										break;
									case 8:
										operatorWriter.setStrokeColor(topColor);
										applyLineStyle(operatorWriter, topStyle, width);
										if (!hideLeft && !hideRight) {
											width = width / 3;
											operatorWriter.write_re(left + width / 2, top + width / 2, cellWidth - width, cellHeight - width);
											operatorWriter.write_re(left + width * 2 + width / 2, top + width * 2 + width / 2,
													cellWidth - width - width * 4, cellHeight - width - width * 4);
											operatorWriter.write_s_();
											if (flags != 0) {
												break;
											}
										}
										return;
									default:
										break sides;
								}
								operatorWriter.setStrokeColor(topColor);
								applyLineStyle(operatorWriter, topStyle, width);
								left += width / 2;
								top += width / 2;
								cellWidth -= width;
								cellHeight -= width;
								operatorWriter.write_re(left, top, cellWidth, cellHeight);
								operatorWriter.write_S();
								if (flags == 0) {
									return;
								}
							}
							drawBevelEdge(operatorWriter, left, top, width, cellWidth, cellHeight, false, BorderStyle2.Inset);
							if (flags == 0) {
								return;
							}
						}
						drawBevelEdge(operatorWriter, left, top, width, cellWidth, cellHeight, true, BorderStyle2.Outset);
						if (flags == 0) {
							return;
						}
					}
					drawBevelEdge(operatorWriter, left + width / 2, top + width / 2, width / 2, cellWidth - width, cellHeight - width, true, BorderStyle2.Groove);
					drawBevelEdge(operatorWriter, left, top, width / 2, cellWidth, cellHeight, false, BorderStyle2.Groove);
					if (flags == 0) {
						return;
					}
				}
				drawBevelEdge(operatorWriter, left + width / 2, top + width / 2, width / 2, cellWidth - width, cellHeight - width, false, BorderStyle2.Ridge);
				drawBevelEdge(operatorWriter, left, top, width / 2, cellWidth, cellHeight, true, BorderStyle2.Ridge);
				if (flags == 0) {
					return;
				}
			}
			if (!hideBottom) {
				drawBottomRule(operatorWriter, left, top, cellWidth, cellHeight);
			}
			if (!hideTop) {
				drawTopLine(operatorWriter, left, top, cellWidth, cellHeight);
			}
			if (!hideLeft) {
				drawLeftLine(operatorWriter, left, top, cellWidth, cellHeight);
			}
			if (!hideRight) {
				drawRightEdge(operatorWriter, left, top, cellWidth, cellHeight);
			}
		}
	}

	private void clearUnsetWidths() {
		if (leftStyle == BorderStyle2.None) {
			leftWidth = 0;
		}
		if (rightStyle == BorderStyle2.None) {
			rightWidth = 0;
		}
		if (topStyle == BorderStyle2.None) {
			topWidth = 0;
		}
		if (bottomStyle == BorderStyle2.None) {
			bottomWidth = 0;
		}
	}

	private void drawBevelEdge(OperatorWriter operatorWriter, float left, float top, float borderThickness, float cellWidth, float cellHeight, boolean fill, BorderStyle2 innerBorderStyle) {
				int flags = CssProperties.getFlagCode();
				operatorWriter.write_m_(left, top);
				operatorWriter.write_l_(left + cellWidth, top);
				operatorWriter.write_l_(left + cellWidth - borderThickness, top + borderThickness);
				operatorWriter.write_l_(left + borderThickness, top + borderThickness);
				operatorWriter.write_l_(left + borderThickness, top - borderThickness + cellHeight);
				operatorWriter.write_l_(left, top + cellHeight);
				if (fill) {
					operatorWriter.setFillColor(topColor);
					if (flags != 0) {
						applyFillColor(operatorWriter, topColor, innerBorderStyle);
					}
				}
				else {
					applyFillColor(operatorWriter, topColor, innerBorderStyle);
				}
				operatorWriter.write_f();
				operatorWriter.write_m_(left, top + cellHeight);
				operatorWriter.write_l_(left + cellWidth, top + cellHeight);
				operatorWriter.write_l_(left + cellWidth, top);
				operatorWriter.write_l_(left + cellWidth - borderThickness, top + borderThickness);
				operatorWriter.write_l_(left + cellWidth - borderThickness, top - borderThickness + cellHeight);
				operatorWriter.write_l_(left + borderThickness, top - borderThickness + cellHeight);
				if (fill) {
					if (topColor != Grayscale.getBlack()) {
						applyFillColor(operatorWriter, topColor, innerBorderStyle);
						if (flags == 0) {
							operatorWriter.write_f();
							return;
						}
					}
					operatorWriter.setFillColor(Grayscale.getLightGrey());
					if (flags != 0) {
						operatorWriter.setFillColor(topColor);
					}
				}
				else {
					operatorWriter.setFillColor(topColor);
				}
				operatorWriter.write_f();
			}

	// Writes a row of ZapfDingbats bullets along a horizontal side.
	private void drawHorizontalMarkers(OperatorWriter operatorWriter, float left, float top, float size, float rowWidth, float topSize) {
				float multiplier = (rowWidth - (leftWidth + rightWidth)) / size;
				int flags = CssProperties.getFlags();
				int bulletCount = (int) Math.floor(multiplier / 2);
				float spacing = (rowWidth - (leftWidth + rightWidth) - bulletCount * size) / bulletCount;
				char[] bullet = new char[bulletCount];
				for (int ctr = 0; ctr < bulletCount; ctr++) {
					bullet[ctr] = 'l';
					if (flags == 0) {
						break;
					}
				}
				if (topSize == 0) {
					top = top + size;
					if (flags == 0) {
						top = top + topSize;
					}
				}
				else {
					top = top + topSize;
				}
				if (bullet.length > 0) {
					rightEnd: {
						if (leftStyle == BorderStyle2.Double || rightStyle == BorderStyle2.Double) {
							if (rightStyle == BorderStyle2.None || rightStyle == BorderStyle2.Dotted) {
								operatorWriter.write_Tm(left + rowWidth - size, top);
								if (flags == 0) {
									operatorWriter.write_Tm(left + rowWidth - spacing - size * 2, top);
								}
							}
							else {
								operatorWriter.write_Tm(left + rowWidth - spacing - size * 2, top);
							}
							operatorWriter.write_Tj_(bullet, 0, 1, false);
							if (flags != 0) {
								break rightEnd;
							}
						}
						if (rightStyle == BorderStyle2.Dotted || rightStyle == BorderStyle2.None) {
							operatorWriter.write_Tm(left + rowWidth - size, top);
							operatorWriter.write_Tj_(bullet, 0, 1, false);
						}
					}
					leftEnd: {
						if (leftStyle == BorderStyle2.Double || rightStyle == BorderStyle2.Double) {
							operatorWriter.write_Tm(left + size + spacing, top);
							operatorWriter.write_Tj_(bullet, 0, 1, false);
							if (flags != 0) {
								break leftEnd;
							}
						}
						if (leftStyle == BorderStyle2.Dotted || leftStyle == BorderStyle2.None) {
							operatorWriter.write_Tm(left, top);
							operatorWriter.write_Tj_(bullet, 0, 1, false);
						}
					}
					operatorWriter.write_Tc(spacing);
					operatorWriter.write_Tm(left + leftWidth + spacing, top);
					operatorWriter.write_Tj_(bullet, 0, bullet.length, false);
				}
				operatorWriter.setGraphicsMode();
			}

	// Writes a column of ZapfDingbats bullets along the left side.
	private void drawLeftMarkers(OperatorWriter operatorWriter, float left, float top, float size, float cellWidth, float cellHeight) {
		float topSize = topWidth;
		float bottomSize = bottomWidth;
		int flags = CssProperties.getFlags();
		float multiplier = cellHeight;
		float width = bulletWidth(operatorWriter, size, leftColor);
		char[] bullet = "".toCharArray();
		firstBullet: {
			if (bottomStyle == BorderStyle2.Dotted && getBottomWidth() != 0 || isHideBottom()
					|| topStyle != BorderStyle2.None && bottomStyle == BorderStyle2.None) {
				if (!(cellHeight - topSize >= width)) {
					break firstBullet;
				}
				operatorWriter.write_Tm(left, top + cellHeight);
				operatorWriter.write_Tj_(bullet, 0, 1, false);
				multiplier -= width;
				if (flags != 0) {
					break firstBullet;
				}
			}
			if (getBottomWidth() != 0 && !hideBottom) {
				multiplier -= bottomSize;
			}
		}
		if (topStyle == BorderStyle2.Dotted && !hideTop) {
			multiplier -= topSize;
		}
		float ratio = multiplier / width;
		int bulletCount = (int) Math.floor(ratio / 2);
		float fraction = ratio / 2 - bulletCount;
		float spacing;
		if (topSize == 0 && bottomSize == 0) {
			spacing = (multiplier - bulletCount * fraction - bulletCount * width) / bulletCount;
			if (flags == 0) {
				spacing = (multiplier - bulletCount * width) / (bulletCount + 1);
			}
		}
		else {
			spacing = (multiplier - bulletCount * width) / (bulletCount + 1);
		}
		if (topSize == 0 && bottomSize == 0) {
			spacing += spacing / (bulletCount - 1);
		}
		int drawPos = 0;
		if (getBottomWidth() == 0 && topWidth != 0 && hideTop) {
			top += spacing / bulletCount;
		}
		float start;
		startSet: {
			if (topWidth == 0) {
				start = top;
				if (flags != 0) {
					break startSet;
				}
			}
			if (hideTop) {
				start = top;
				if (flags == 0) {
					start = top + topSize + spacing;
				}
			}
			else {
				start = top + topSize + spacing;
			}
		}
		if (top == 0 && hideTop && bottomStyle != BorderStyle2.Dotted) {
			spacing += spacing / bulletCount;
		}
		if (bulletCount != 0) {
			float bulletY = start;
			do {
				if (!(bulletY <= top + cellHeight)) {
					break;
				}
				drawPos++;
				operatorWriter.write_Tm(left, bulletY + width);
				operatorWriter.write_Tj_(bullet, 0, bullet.length, false);
				bulletY = bulletY + width + spacing;
				if (getBottomWidth() == 0 && topWidth != 0) {
					bulletY += spacing / bulletCount;
				}
			} while ((topStyle == BorderStyle2.Dotted || drawPos <= bulletCount) && drawPos < bulletCount);
		}
		operatorWriter.setGraphicsMode();
	}

	// Writes a column of ZapfDingbats bullets along the right side.
	private void drawRightMarkers(OperatorWriter operatorWriter, float left, float top, float size, float cellWidth, float cellHeight) {
		float topSize = topWidth;
		int flags = CssProperties.getFlags();
		float bottomSize = bottomWidth;
		float multiplier = cellHeight;
		char[] bullet = "".toCharArray();
		float width = bulletWidth(operatorWriter, size, rightColor);
		float x = left + cellWidth - width;
		firstBullet: {
			if (bottomStyle == BorderStyle2.Dotted && getBottomWidth() != 0 || isHideBottom()
					|| topStyle != BorderStyle2.None && bottomStyle == BorderStyle2.None) {
				if (!(cellHeight - topSize >= width)) {
					break firstBullet;
				}
				operatorWriter.write_Tm(x, top + cellHeight);
				operatorWriter.write_Tj_(bullet, 0, 1, false);
				multiplier -= width;
				if (flags != 0) {
					break firstBullet;
				}
			}
			if (getBottomWidth() != 0 && !hideBottom) {
				multiplier -= bottomSize;
			}
		}
		if (topStyle == BorderStyle2.Dotted && !hideTop) {
			multiplier -= topSize;
		}
		float ratio = multiplier / width;
		int bulletCount = (int) Math.floor(ratio / 2);
		float fraction = ratio / 2 - bulletCount;
		float spacing;
		if (topSize == 0 && bottomSize == 0) {
			spacing = (multiplier - bulletCount * fraction - bulletCount * width) / bulletCount;
			if (flags == 0) {
				spacing = (multiplier - bulletCount * width) / (bulletCount + 1);
			}
		}
		else {
			spacing = (multiplier - bulletCount * width) / (bulletCount + 1);
		}
		if (topSize == 0 && bottomSize == 0) {
			spacing += spacing / (bulletCount - 1);
		}
		int drawPos = 0;
		if (getBottomWidth() == 0 && topWidth != 0 && hideTop) {
			top += spacing / bulletCount;
		}
		float start;
		startSet: {
			if (topWidth == 0) {
				start = top;
				if (flags != 0) {
					break startSet;
				}
			}
			if (hideTop) {
				start = top;
				if (flags == 0) {
					start = top + topSize + spacing;
				}
			}
			else {
				start = top + topSize + spacing;
			}
		}
		if (top == 0 && hideTop && bottomStyle != BorderStyle2.Dotted) {
			spacing += spacing / bulletCount;
		}
		if (bulletCount != 0) {
			float bulletY = start;
			do {
				if (!(bulletY <= top + cellHeight)) {
					break;
				}
				drawPos++;
				operatorWriter.write_Tm(x, bulletY + width);
				operatorWriter.write_Tj_(bullet, 0, bullet.length, false);
				bulletY = bulletY + width + spacing;
				if (getBottomWidth() == 0 && topWidth != 0 && hideTop) {
					bulletY += spacing / bulletCount;
				}
			} while ((topStyle == BorderStyle2.Dotted || drawPos <= bulletCount) && drawPos < bulletCount);
		}
		operatorWriter.setGraphicsMode();
	}

	private float bulletWidth(OperatorWriter operatorWriter, float size, Color color) {
				Font f = Font.getZapfDingbats();
				char[] bullet = "".toCharArray();
				operatorWriter.setFont(f, size);
				operatorWriter.setTextMode();
				operatorWriter.setStrokeColor(color);
				operatorWriter.setFillColor(color);
				return f.getTextWidth(bullet, size);
			}

	private void drawTopLine(OperatorWriter operatorWriter, float left, float top, float cellWidth, float cellHeight) {
		float width = topWidth;
		int flags = CssProperties.getFlagCode();
		applyLineStyle(operatorWriter, topStyle, width);
		if (width != 0 && topColor != null && topStyle != BorderStyle2.None) {
			operatorWriter.setStrokeColor(topColor);
			plain: {
				dotted: {
					solid: {
						grooveRidge: {
							outset: {
								inset: {
									switch (topStyle.getValue()) {
										case 1:
											break inset;
										case 2:
										case 4:
											break grooveRidge;
										case 3:
											break outset;
										case 5:
											break dotted;
										case 6:
											drawTopDashed(operatorWriter, left, top, width, cellWidth);
											if (flags != 0) {
												break;
											}
											return;
										case 7:
											break solid;
										case 8:
											break;
										default:
											break plain;
									}
									drawTopDouble(operatorWriter, left, top, width, cellWidth);
									if (flags == 0) {
										return;
									}
								}
								drawingInset = false;
								operatorWriter.setFillColor(RgbColor.getBlack());
								drawTopSide(operatorWriter, left, top, width, cellWidth, topStyle);
								if (flags == 0) {
									return;
								}
							}
							drawingInset = true;
							drawTopSide(operatorWriter, left, top, width, cellWidth, topStyle);
							operatorWriter.setFillColor(RgbColor.getBlack());
							if (flags == 0) {
								return;
							}
						}
						operatorWriter.setFillColor(RgbColor.getBlack());
						drawingInset = topStyle == BorderStyle2.Groove;
						drawTopSide(operatorWriter, left, top, (width / 2), cellWidth, topStyle);
						drawingInset = topStyle != BorderStyle2.Groove;
						drawTopSide(operatorWriter, left, top, (width / 2), cellWidth, topStyle);
						grooveHandled = false;
						if (flags == 0) {
							return;
						}
					}
					drawTopSide(operatorWriter, left, top, width, cellWidth, BorderStyle2.Solid);
					if (flags == 0) {
						return;
					}
				}
				drawHorizontalMarkers(operatorWriter, left, top, bulletWidth(operatorWriter, width, topColor), cellWidth, 0);
				if (flags == 0) {
					return;
				}
			}
			operatorWriter.write_m_(left, top + (width / 2));
			operatorWriter.write_l_(left + cellWidth, top + (width / 2));
			operatorWriter.write_S();
		}
	}

	private void drawBottomRule(OperatorWriter operatorWriter, float xBegin, float yBegin, float rowWidth, float cellHeight) {
		float cellBW = bottomWidth;
		int flags = CssProperties.getFlags();
		applyLineStyle(operatorWriter, bottomStyle, cellBW);
		if (cellBW != 0 && bottomColor != null && bottomStyle != BorderStyle2.None) {
			operatorWriter.setStrokeColor(bottomColor);
			plain: {
				dotted: {
					solid: {
						grooveRidge: {
							outset: {
								inset: {
									switch (bottomStyle.getValue()) {
										case 1:
											break inset;
										case 2:
										case 4:
											break grooveRidge;
										case 3:
											break outset;
										case 5:
											break dotted;
										case 6:
											drawBottomDashed(operatorWriter, xBegin, yBegin, cellBW, rowWidth, cellHeight);
											if (flags == 0) {
												break;
											}
											return;
										case 7:
											break solid;
										case 8:
											break;
										default:
											break plain;
									}
									drawBottomDouble(operatorWriter, xBegin, yBegin, cellBW, rowWidth, cellHeight);
									if (flags != 0) {
										return;
									}
								}
								drawingInset = false;
								drawBottomSide(operatorWriter, xBegin, yBegin, cellBW, rowWidth, cellHeight, bottomStyle);
								operatorWriter.setFillColor(RgbColor.getBlack());
								if (flags != 0) {
									return;
								}
							}
							drawingInset = true;
							operatorWriter.setFillColor(RgbColor.getBlack());
							drawBottomSide(operatorWriter, xBegin, yBegin, cellBW, rowWidth, cellHeight, bottomStyle);
							operatorWriter.setFillColor(RgbColor.getBlack());
							if (flags != 0) {
								return;
							}
						}
						float innerTop = yBegin + cellBW / 2;
						operatorWriter.setFillColor(RgbColor.getBlack());
						drawingInset = bottomStyle == BorderStyle2.Groove;
						drawBottomSide(operatorWriter, xBegin, innerTop, cellBW / 2, rowWidth, cellHeight - cellBW, bottomStyle);
						drawingInset = bottomStyle != BorderStyle2.Groove;
						drawBottomSide(operatorWriter, xBegin, yBegin, cellBW / 2, rowWidth, cellHeight, bottomStyle);
						bottomJoined = false;
						if (flags != 0) {
							return;
						}
					}
					drawBottomSide(operatorWriter, xBegin, yBegin, cellBW, rowWidth, cellHeight, BorderStyle2.Solid);
					if (flags != 0) {
						return;
					}
				}
				drawHorizontalMarkers(operatorWriter, xBegin, yBegin, bulletWidth(operatorWriter, cellBW, bottomColor), rowWidth, cellHeight);
				if (flags != 0) {
					return;
				}
			}
			operatorWriter.write_m_(xBegin, yBegin + (cellHeight) - cellBW / 2);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + (cellHeight) - cellBW / 2);
			operatorWriter.write_S();
		}
	}

	private void drawLeftLine(OperatorWriter operatorWriter, float xBegin, float yBegin, float rowWidth, float cellHeight) {
		float cellLW = leftWidth;
		int flags = CssProperties.getFlags();
		applyLineStyle(operatorWriter, leftStyle, cellLW);
		if (cellLW != 0 && leftColor != null && leftStyle != BorderStyle2.None) {
			operatorWriter.setStrokeColor(leftColor);
			plain: {
				dotted: {
					solid: {
						grooveRidge: {
							outset: {
								inset: {
									switch (leftStyle.getValue()) {
										case 1:
											break inset;
										case 2:
										case 4:
											break grooveRidge;
										case 3:
											break outset;
										case 5:
											break dotted;
										case 6:
											drawLeftDashed(operatorWriter, xBegin, yBegin, cellLW, cellHeight);
											if (flags == 0) {
												break;
											}
											return;
										case 7:
											break solid;
										case 8:
											break;
										default:
											break plain;
									}
									drawLeftDouble(operatorWriter, xBegin, yBegin, cellLW, cellHeight);
									if (flags != 0) {
										return;
									}
								}
								drawingInset = false;
								drawLeftSide(operatorWriter, xBegin, yBegin, cellLW, cellHeight, leftStyle);
								if (flags != 0) {
									return;
								}
							}
							drawingInset = true;
							drawLeftSide(operatorWriter, xBegin, yBegin, cellLW, cellHeight, leftStyle);
							if (flags != 0) {
								return;
							}
						}
						drawingInset = leftStyle == BorderStyle2.Groove;
						operatorWriter.setFillColor(RgbColor.getBlack());
						drawLeftSide(operatorWriter, xBegin, yBegin, (cellLW / 2), cellHeight, leftStyle);
						drawingInset = leftStyle != BorderStyle2.Groove;
						drawLeftSide(operatorWriter, xBegin, yBegin, (cellLW / 2), cellHeight, leftStyle);
						leftJoined = false;
						if (flags != 0) {
							return;
						}
					}
					drawLeftSide(operatorWriter, xBegin, yBegin, cellLW, cellHeight, BorderStyle2.Solid);
					if (flags != 0) {
						return;
					}
				}
				drawLeftMarkers(operatorWriter, xBegin, yBegin, cellLW, rowWidth, cellHeight);
				if (flags != 0) {
					return;
				}
			}
			operatorWriter.write_m_(xBegin + cellLW / 2, yBegin);
			operatorWriter.write_l_(xBegin + cellLW / 2, yBegin + cellHeight);
			operatorWriter.write_S();
		}
	}

	private void drawRightEdge(OperatorWriter operatorWriter, float xBegin, float yBegin, float rowWidth, float cellHeight) {
		float cellRW = rightWidth;
		int flags = CssProperties.getFlagCode();
		applyLineStyle(operatorWriter, rightStyle, cellRW);
		if (cellRW != 0 && rightColor != null && rightStyle != BorderStyle2.None) {
			operatorWriter.setStrokeColor(rightColor);
			plain: {
				dotted: {
					solid: {
						grooveRidge: {
							outset: {
								inset: {
									switch (rightStyle.getValue()) {
										case 1:
											break inset;
										case 2:
										case 4:
											break grooveRidge;
										case 3:
											break outset;
										case 5:
											break dotted;
										case 6:
											drawRightDashed(operatorWriter, xBegin, yBegin, cellRW, rowWidth, cellHeight);
											if (flags != 0) {
												break;
											}
											return;
										case 7:
											break solid;
										case 8:
											break;
										default:
											break plain;
									}
									drawRightDouble(operatorWriter, xBegin, yBegin, cellRW, rowWidth, cellHeight);
									if (flags == 0) {
										return;
									}
								}
								drawingInset = false;
								drawRightSide(operatorWriter, xBegin, yBegin, cellRW, rowWidth, cellHeight, rightStyle);
								operatorWriter.setFillColor(RgbColor.getBlack());
								if (flags == 0) {
									return;
								}
							}
							drawingInset = true;
							drawRightSide(operatorWriter, xBegin, yBegin, cellRW, rowWidth, cellHeight, rightStyle);
							if (flags == 0) {
								return;
							}
						}
						operatorWriter.setFillColor(RgbColor.getBlack());
						drawingInset = rightStyle == BorderStyle2.Groove;
						drawRightSide(operatorWriter, xBegin, yBegin, (cellRW / 2), rowWidth - cellRW, cellHeight, rightStyle);
						drawingInset = rightStyle != BorderStyle2.Groove;
						drawRightSide(operatorWriter, xBegin, yBegin, (cellRW / 2), rowWidth, cellHeight, rightStyle);
						rightJoined = false;
						if (flags == 0) {
							return;
						}
					}
					drawRightSide(operatorWriter, xBegin, yBegin, cellRW, rowWidth, cellHeight, BorderStyle2.Solid);
					if (flags == 0) {
						return;
					}
				}
				drawRightMarkers(operatorWriter, xBegin, yBegin, cellRW, rowWidth, cellHeight);
				if (flags == 0) {
					return;
				}
			}
			operatorWriter.write_m_((xBegin + rowWidth) - cellRW / 2, yBegin);
			operatorWriter.write_l_((xBegin + rowWidth) - cellRW / 2, yBegin + cellHeight);
			operatorWriter.write_S();
		}
	}

	private void drawLeftDashed(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float cellHeight) {
		float offset = 0;
		float remaining = cellHeight;
		float cellTW = topWidth;
		int flags = CssProperties.getFlagCode();
		float cellBW = bottomWidth;
		float inner = cellHeight - cellTW - cellBW;
		operatorWriter.write_m_(xBegin, yBegin);
		if (topWidth != 0) {
			topCorner: {
				if (topStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + size, yBegin);
					operatorWriter.write_l_(xBegin + size, yBegin + cellTW * 2);
					operatorWriter.write_l_(xBegin, yBegin + cellTW * 2);
					offset += cellTW + size;
					if (flags == 0) {
						break topCorner;
					}
				}
				if (inner > cellTW + cellBW) {
					if (hideTop) {
						operatorWriter.write_l_(xBegin + size, yBegin);
						if (flags != 0) {
							operatorWriter.write_l_(xBegin + size, yBegin + cellTW);
						}
					}
					else {
						operatorWriter.write_l_(xBegin + size, yBegin + cellTW);
					}
					operatorWriter.write_l_(xBegin + size, yBegin + (cellTW + size));
					operatorWriter.write_l_(xBegin, yBegin + (cellTW + size));
					offset += cellTW + size;
					if (flags == 0) {
						break topCorner;
					}
				}
				if (hideTop) {
					operatorWriter.write_l_(xBegin + size, yBegin);
					if (flags != 0) {
						operatorWriter.write_l_(xBegin + size, yBegin + cellTW);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + size, yBegin + cellTW);
				}
				operatorWriter.write_l_(xBegin + size, yBegin + (cellTW + size) / 2);
				operatorWriter.write_l_(xBegin, yBegin + (cellTW + size) / 2);
				offset += cellTW + size;
			}
			remaining -= cellTW + size;
			if (flags != 0) {
				operatorWriter.write_re(xBegin, yBegin, size, size * 2);
				remaining -= size * 2;
				offset += size * 2;
			}
		}
		else {
			operatorWriter.write_re(xBegin, yBegin, size, size * 2);
			remaining -= size * 2;
			offset += size * 2;
		}
		operatorWriter.setFillColor(leftColor);
		operatorWriter.write_f();
		if (bottomWidth != 0) {
			bottomCorner: {
				if (bottomStyle == BorderStyle2.Dotted) {
					operatorWriter.write_m_(xBegin, yBegin + cellHeight - (cellBW + size));
					operatorWriter.write_l_(xBegin, yBegin + cellHeight);
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight);
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - (cellBW + size));
					if (flags == 0) {
						break bottomCorner;
					}
				}
				if (inner > cellTW + cellBW) {
					operatorWriter.write_m_(xBegin, yBegin + cellHeight - (cellBW + size));
					operatorWriter.write_l_(xBegin, yBegin + cellHeight);
					if (hideBottom) {
						operatorWriter.write_l_(xBegin + size, yBegin + cellHeight);
						if (flags != 0) {
							operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - cellBW);
						}
					}
					else {
						operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - cellBW);
					}
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - (cellBW + size));
					if (flags == 0) {
						break bottomCorner;
					}
				}
				operatorWriter.write_m_(xBegin, yBegin + cellHeight - (cellBW + size) / 2);
				operatorWriter.write_l_(xBegin, yBegin + cellHeight);
				if (hideBottom) {
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight);
					if (flags != 0) {
						operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - cellBW);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - cellBW);
				}
				operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - (cellBW + size) / 2);
			}
			remaining -= cellBW + size;
			if (flags != 0) {
				operatorWriter.write_m_(xBegin, yBegin);
				operatorWriter.write_re(xBegin, yBegin + cellHeight - size * 2, size, size * 2);
				remaining -= size * 2;
			}
		}
		else {
			operatorWriter.write_m_(xBegin, yBegin);
			operatorWriter.write_re(xBegin, yBegin + cellHeight - size * 2, size, size * 2);
			remaining -= size * 2;
		}
		operatorWriter.write_f();
		float drawn = 0;
		float count = (int) Math.floor(remaining / (size * 2) / 2);
		float spacing = (remaining - count * (size * 2)) / (count + 1);
		float position = offset + spacing;
		while (position < cellHeight) {
			if (count != 0) {
				drawn += 1;
				operatorWriter.write_m_(xBegin, yBegin + position);
				operatorWriter.write_re(xBegin, yBegin + position, size, size * 2);
				operatorWriter.write_f();
				position = position + size * 2 + spacing;
			}
			if (drawn >= count) {
				break;
			}
		}
	}

	private void drawRightDashed(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, float cellHeight) {
		float offset = 0;
		int flags = CssProperties.getFlagCode();
		float remaining = cellHeight;
		float cellTW = topWidth;
		float cellBW = bottomWidth;
		float inner = cellHeight - cellTW - cellBW;
		topCorner: {
			if (topWidth != 0) {
				operatorWriter.write_m_(xBegin + rowWidth, yBegin);
				topShape: {
					if (topStyle == BorderStyle2.Dotted) {
						if (hideTop) {
							operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellTW * 2);
							if (flags != 0) {
								operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellTW * 2);
							}
						}
						else {
							operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellTW * 2);
						}
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW * 2);
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
						offset += cellTW + size;
						if (flags == 0) {
							break topShape;
						}
					}
					if (inner > cellTW + cellBW) {
						if (hideTop) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
							if (flags != 0) {
								operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW);
							}
						}
						else {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW);
						}
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + (cellTW + size));
						operatorWriter.write_l_(xBegin + rowWidth, yBegin + (cellTW + size));
						operatorWriter.write_l_(xBegin + rowWidth, yBegin);
						offset += cellTW + size;
						if (flags == 0) {
							break topShape;
						}
					}
					// A thin top border only gets a corner up to half its width
					if (hideTop) {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
						if (flags != 0) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW);
						}
					}
					else {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW);
					}
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + (cellTW + size) / 2);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + (cellTW + size) / 2);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin);
					offset += (cellTW + size) / 2;
				}
				remaining -= cellTW + size;
				if (flags == 0) {
					break topCorner;
				}
			}
			operatorWriter.write_m_(xBegin, yBegin);
			operatorWriter.write_re(xBegin + rowWidth - size, yBegin, size, size * 2);
			remaining -= size * 2;
			offset += size * 2;
		}
		operatorWriter.setFillColor(rightColor);
		operatorWriter.write_f();
		if (bottomWidth != 0) {
			bottomCorner: {
				if (bottomStyle == BorderStyle2.Dotted) {
					operatorWriter.write_m_(xBegin + rowWidth, yBegin + cellHeight - cellBW * 2);
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - cellBW * 2);
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
					if (flags == 0) {
						break bottomCorner;
					}
				}
				if (inner > cellTW + cellBW) {
					operatorWriter.write_m_(xBegin + rowWidth - size, yBegin + cellHeight - (cellBW + size));
					if (hideBottom) {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
						if (flags != 0) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - cellBW);
						}
					}
					else {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - cellBW);
					}
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - (cellBW + size));
					if (flags == 0) {
						break bottomCorner;
					}
				}
				// Just draw the bottom width
				operatorWriter.write_m_(xBegin + rowWidth - size, yBegin + cellHeight - (cellBW + size) / 2);
				if (hideBottom) {
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
					if (flags != 0) {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - cellBW);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - cellBW);
				}
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - (cellBW + size) / 2);
			}
			remaining -= cellBW + size;
			if (flags != 0) {
				operatorWriter.write_m_(xBegin + rowWidth - size, yBegin);
				operatorWriter.write_re(xBegin + rowWidth - size, yBegin + cellHeight - size * 2, size, size * 2);
				remaining -= size * 2;
			}
		}
		else {
			operatorWriter.write_m_(xBegin + rowWidth - size, yBegin);
			operatorWriter.write_re(xBegin + rowWidth - size, yBegin + cellHeight - size * 2, size, size * 2);
			remaining -= size * 2;
		}
		operatorWriter.write_f();
		float drawn = 0;
		float count = (int) Math.floor(remaining / (size * 2) / 2);
		float spacing = (remaining - count * (size * 2)) / (count + 1);
		float position = offset + spacing;
		while (position < cellHeight) {
			if (count != 0) {
				drawn += 1;
				operatorWriter.write_m_(xBegin + rowWidth - size, yBegin + position);
				operatorWriter.write_re(xBegin + rowWidth - size, yBegin + position, size, size * 2);
				operatorWriter.write_f();
				position = position + size * 2 + spacing;
			}
			if (drawn >= count) {
				break;
			}
		}
	}

	private void drawTopDashed(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth) {
		float cellLW = leftWidth;
		float cellRW = rightWidth;
		float offset = 0;
		int flags = CssProperties.getFlagCode();
		float remaining = rowWidth;
		operatorWriter.write_m_(xBegin, yBegin);
		leftCorner: {
			if (leftWidth != 0 && leftStyle != BorderStyle2.Dotted) {
				operatorWriter.write_l_(xBegin + cellLW, yBegin + size);
				operatorWriter.write_l_(xBegin + cellLW + size, yBegin + size);
				operatorWriter.write_l_(xBegin + cellLW + size, yBegin);
				remaining -= cellLW + size;
				offset += cellLW + size;
				if (flags == 0) {
					break leftCorner;
				}
			}
			operatorWriter.write_l_(xBegin, yBegin + size);
			operatorWriter.write_l_(xBegin + size * 2, yBegin + size);
			operatorWriter.write_l_(xBegin + size * 2, yBegin);
			remaining -= size * 2;
			offset += size * 2;
		}
		operatorWriter.setFillColor(topColor);
		operatorWriter.write_f();
		rightCorner: {
			if (rightWidth != 0 && rightStyle != BorderStyle2.Dotted) {
				operatorWriter.write_m_(xBegin + rowWidth, yBegin);
				operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + size);
				operatorWriter.write_l_(xBegin + rowWidth - (cellRW + size), yBegin + size);
				operatorWriter.write_l_(xBegin + rowWidth - (cellRW + size), yBegin);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin);
				remaining -= cellRW + size;
				if (flags == 0) {
					break rightCorner;
				}
			}
			operatorWriter.write_m_(xBegin + rowWidth, yBegin);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
			operatorWriter.write_l_(xBegin + rowWidth - size * 2, yBegin + size);
			operatorWriter.write_l_(xBegin + rowWidth - size * 2, yBegin);
			remaining -= size * 2;
		}
		operatorWriter.write_f();
		float count = (int) Math.floor(remaining / (size * 2) / 2);
		float spacing = (remaining - count * (size * 2)) / (count + 1);
		float position = offset + spacing;
		while (position < remaining) {
			operatorWriter.write_m_(xBegin + position, yBegin);
			operatorWriter.write_re(xBegin + position, yBegin, size * 2, size);
			position += size * 2 + spacing;
			if (flags != 0) {
				break;
			}
		}
		operatorWriter.write_f();
	}

	private void drawBottomDashed(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, float cellHeight) {
		float cellLW = leftWidth;
		int flags = CssProperties.getFlagCode();
		float cellRW = rightWidth;
		float offset = 0;
		float remaining = rowWidth;
		leftCorner: {
			if (leftWidth != 0 && leftStyle != BorderStyle2.Dotted) {
				operatorWriter.write_m_(xBegin, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + cellLW, yBegin + cellHeight - size);
				operatorWriter.write_l_(xBegin + cellLW + size, yBegin + cellHeight - size);
				operatorWriter.write_l_(xBegin + cellLW + size, yBegin + cellHeight);
				remaining -= cellLW + size;
				offset += cellLW + size;
				if (flags == 0) {
					break leftCorner;
				}
			}
			operatorWriter.write_m_(xBegin, yBegin + cellHeight);
			operatorWriter.write_l_(xBegin, yBegin + cellHeight - size);
			operatorWriter.write_l_(xBegin + size * 2, yBegin + cellHeight - size);
			operatorWriter.write_l_(xBegin + size * 2, yBegin + cellHeight);
			remaining -= size * 2;
			offset += size * 2;
		}
		operatorWriter.setFillColor(bottomColor);
		operatorWriter.write_f();
		rightCorner: {
			if (rightWidth != 0 && rightStyle != BorderStyle2.Dotted) {
				operatorWriter.write_m_(xBegin + rowWidth, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - size);
				operatorWriter.write_l_(xBegin + rowWidth - (cellRW + size), yBegin + cellHeight - size);
				operatorWriter.write_l_(xBegin + rowWidth - (cellRW + size), yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				remaining -= cellRW + size;
				if (flags == 0) {
					break rightCorner;
				}
			}
			operatorWriter.write_m_(xBegin + rowWidth, yBegin + cellHeight);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - size);
			operatorWriter.write_l_(xBegin + rowWidth - size * 2, yBegin + cellHeight - size);
			operatorWriter.write_l_(xBegin + rowWidth - size * 2, yBegin + cellHeight);
			remaining -= size * 2;
		}
		operatorWriter.write_f();
		float count = (int) Math.floor(remaining / (size * 2) / 2);
		float spacing = (remaining - count * (size * 2)) / (count + 1);
		float position = offset + spacing;
		while (position < remaining) {
			operatorWriter.write_m_(xBegin + position, yBegin + cellHeight - size);
			operatorWriter.write_re(xBegin + position, yBegin + cellHeight - size, size * 2, size);
			operatorWriter.write_f();
			position += size * 2 + spacing;
			if (flags != 0) {
				break;
			}
		}
	}

	private void drawLeftDouble(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float cellHeight) {
		float width = size / 3;
		int flags = CssProperties.getFlags();
		float multiplier = 0;
		float cellBW = 0;
		if (!hideBottom) {
			cellBW = bottomWidth / 3;
		}
		if (!hideTop) {
			multiplier = topWidth / 3;
		}
		operatorWriter.setFillColor(leftColor);
		operatorWriter.write_m_(xBegin, yBegin);
		outerTop: {
			if (topWidth != 0) {
				if (topStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + width, yBegin);
					if (flags != 0) {
						break outerTop;
					}
				}
				operatorWriter.write_l_(xBegin + width, yBegin + multiplier);
				if (flags == 0) {
					operatorWriter.write_l_(xBegin + width, yBegin);
				}
			}
			else {
				operatorWriter.write_l_(xBegin + width, yBegin);
			}
		}
		outerBottom: {
			if (bottomWidth != 0) {
				if (bottomStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + width, yBegin + cellHeight);
					if (flags != 0) {
						break outerBottom;
					}
				}
				if (hideBottom) {
					operatorWriter.write_l_(xBegin + width, yBegin + cellHeight);
					if (flags != 0) {
						break outerBottom;
					}
				}
				operatorWriter.write_l_(xBegin + width, yBegin + cellHeight - cellBW);
				if (flags == 0) {
					operatorWriter.write_l_(xBegin + width, yBegin + cellHeight);
				}
			}
			else {
				operatorWriter.write_l_(xBegin + width, yBegin + cellHeight);
			}
		}
		operatorWriter.write_l_(xBegin, yBegin + cellHeight);
		operatorWriter.write_f();
		operatorWriter.write_m_(xBegin + width * 2, yBegin + multiplier * 2);
		innerTop: {
			if (topWidth != 0) {
				if (topStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + width * 2, yBegin);
					operatorWriter.write_l_(xBegin + width * 3, yBegin);
					if (flags != 0) {
						break innerTop;
					}
				}
				operatorWriter.write_l_(xBegin + width * 3, yBegin + multiplier * 3);
				if (flags == 0) {
					operatorWriter.write_l_(xBegin + width * 3, yBegin + multiplier * 2);
				}
			}
			else {
				operatorWriter.write_l_(xBegin + width * 3, yBegin + multiplier * 2);
			}
		}
		if (bottomWidth != 0) {
			if (bottomStyle == BorderStyle2.Dotted) {
				operatorWriter.write_l_(xBegin + width * 3, yBegin + cellHeight);
				if (flags != 0) {
					operatorWriter.write_l_(xBegin + width * 2, yBegin + cellHeight);
					operatorWriter.write_f();
					return;
				}
			}
			cellHeight = cellHeight - cellBW * 2;
			operatorWriter.write_l_(xBegin + width * 3, yBegin + cellHeight - cellBW);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin + width * 3, yBegin + cellHeight);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + width * 3, yBegin + cellHeight);
		}
		operatorWriter.write_l_(xBegin + width * 2, yBegin + cellHeight);
		operatorWriter.write_f();
	}

	private void drawRightDouble(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, float cellHeight) {
		float width = size / 3;
		float multiplier = 0;
		int flags = CssProperties.getFlagCode();
		float cellBW = 0;
		if (!hideBottom) {
			cellBW = bottomWidth / 3;
		}
		if (!hideTop) {
			multiplier = topWidth / 3;
		}
		operatorWriter.setFillColor(rightColor);
		operatorWriter.write_m_(xBegin + rowWidth, yBegin);
		if (topWidth != 0) {
			operatorWriter.write_l_(xBegin + rowWidth - width, yBegin);
			if (flags != 0) {
				operatorWriter.write_l_(xBegin + rowWidth - width, yBegin);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + rowWidth - width, yBegin);
		}
		outerBottom: {
			if (bottomWidth != 0) {
				if (bottomStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + rowWidth - width, yBegin + cellHeight);
					if (flags == 0) {
						break outerBottom;
					}
				}
				operatorWriter.write_l_(xBegin + rowWidth - width, yBegin + cellHeight - cellBW);
				if (flags != 0) {
					operatorWriter.write_l_(xBegin + rowWidth - width, yBegin + cellHeight);
				}
			}
			else {
				operatorWriter.write_l_(xBegin + rowWidth - width, yBegin + cellHeight);
			}
		}
		operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
		operatorWriter.write_f();
		if (topStyle == BorderStyle2.Dotted) {
			operatorWriter.write_m_(xBegin + rowWidth - size + width, yBegin);
			if (flags != 0) {
				operatorWriter.write_m_(xBegin + rowWidth - size + width, yBegin + multiplier * 2);
			}
		}
		else {
			operatorWriter.write_m_(xBegin + rowWidth - size + width, yBegin + multiplier * 2);
		}
		innerTop: {
			if (topWidth != 0) {
				if (topStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
					if (flags == 0) {
						break innerTop;
					}
				}
				operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + multiplier * 3);
				if (flags != 0) {
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
				}
			}
			else {
				operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
			}
		}
		if (bottomWidth != 0) {
			if (bottomStyle == BorderStyle2.Dotted) {
				operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
				if (flags == 0) {
					operatorWriter.write_l_(xBegin + rowWidth - size + width, yBegin + cellHeight);
					operatorWriter.write_f();
					return;
				}
			}
			cellHeight = cellHeight - cellBW * 2;
			operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - cellBW);
			if (flags != 0) {
				operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
		}
		operatorWriter.write_l_(xBegin + rowWidth - size + width, yBegin + cellHeight);
		operatorWriter.write_f();
	}

	private void drawBottomDouble(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, float cellHeight) {
		float width = size / 3;
		int flags = CssProperties.getFlags();
		float cellLW = leftWidth / 3;
		float cellRW = rightWidth / 3;
		operatorWriter.setFillColor(bottomColor);
		operatorWriter.write_m_(xBegin, yBegin + cellHeight);
		if (leftStyle == BorderStyle2.Dotted) {
			cellLW = 0;
		}
		if (rightStyle == BorderStyle2.Dotted) {
			cellRW = 0;
		}
		if (leftWidth != 0) {
			operatorWriter.write_l_(xBegin + cellLW, yBegin + cellHeight - width);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin, yBegin + cellHeight - width);
			}
		}
		else {
			operatorWriter.write_l_(xBegin, yBegin + cellHeight - width);
		}
		operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - width);
		operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
		operatorWriter.write_f();
		operatorWriter.write_m_(xBegin + cellLW * 2, yBegin + cellHeight - size + width);
		if (leftWidth != 0) {
			operatorWriter.write_l_(xBegin + cellLW * 3, yBegin + cellHeight - size);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin, yBegin + cellHeight - size);
			}
		}
		else {
			operatorWriter.write_l_(xBegin, yBegin + cellHeight - size);
		}
		if (rightWidth != 0) {
			rowWidth = rowWidth - cellRW * 2;
			operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - size);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - size);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - size);
		}
		operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - size + width);
		operatorWriter.write_f();
	}

	private void drawTopDouble(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth) {
		float cellRW = rightWidth / 3;
		int flags = CssProperties.getFlags();
		float width = size / 3;
		float cellLW = leftWidth / 3;
		operatorWriter.write_m_(xBegin, yBegin);
		if (leftStyle == BorderStyle2.Dotted) {
			cellLW = 0;
		}
		if (rightStyle == BorderStyle2.Dotted) {
			cellRW = 0;
		}
		if (leftWidth != 0) {
			operatorWriter.write_l_(xBegin + cellLW - 1, yBegin + width);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin, yBegin + width);
			}
		}
		else {
			operatorWriter.write_l_(xBegin, yBegin + width);
		}
		if (rightWidth != 0) {
			operatorWriter.write_l_(xBegin + rowWidth - cellRW + 1.2f, yBegin + width);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + width);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + width);
		}
		operatorWriter.write_l_(xBegin + rowWidth, yBegin);
		operatorWriter.setFillColor(topColor);
		operatorWriter.write_f();
		operatorWriter.write_m_(xBegin + cellLW * 2, yBegin + width * 2);
		if (leftWidth != 0) {
			operatorWriter.write_l_(xBegin + cellLW * 3, yBegin + width * 3);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin, yBegin + width * 3);
			}
		}
		else {
			operatorWriter.write_l_(xBegin, yBegin + width * 3);
		}
		if (rightWidth != 0) {
			rowWidth = rowWidth - cellRW * 2;
			operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + width * 3);
			if (flags == 0) {
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + width * 3);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + width * 3);
		}
		operatorWriter.write_l_(xBegin + rowWidth, yBegin + width * 2);
		operatorWriter.write_f();
	}

	private void drawTopSide(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, BorderStyle2 side) {
		float cellLW = leftWidth;
		int flags = CssProperties.getFlags();
		float cellRW = rightWidth;
		float cellTW = topWidth;
		colorSet: {
			if (topStyle == BorderStyle2.Solid || drawingInset) {
				operatorWriter.setFillColor(topColor);
				if (flags != 0) {
					break colorSet;
				}
			}
			if (topColor != Grayscale.getBlack()) {
				applyFillColor(operatorWriter, topColor, side);
				if (flags == 0) {
					operatorWriter.setFillColor(Grayscale.getLightGrey());
				}
			}
			else {
				operatorWriter.setFillColor(Grayscale.getLightGrey());
			}
		}
		if (leftWidth != 0 && leftStyle != BorderStyle2.None) {
			outline: {
				if (leftWidth == topWidth) {
					grooveSetup: {
						if (!grooveHandled && (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge)) {
							if (leftStyle == BorderStyle2.Dotted) {
								yBegin = yBegin + size;
								if (rightStyle != BorderStyle2.Dotted) {
									if (topWidth != 0 && cellRW != 0) {
										rowWidth = rowWidth - cellRW / 2;
										if (flags == 0) {
											rowWidth = size;
										}
									}
									else {
										rowWidth = size;
									}
								}
								grooveHandled = true;
								if (flags != 0) {
									break grooveSetup;
								}
							}
							yBegin = yBegin + size;
							xBegin = xBegin + size;
							widthSetup: {
								if (topWidth != 0 && cellRW != 0) {
									if (rightStyle == BorderStyle2.Dotted) {
										rowWidth = rowWidth - cellLW / 2;
										if (flags != 0) {
											break widthSetup;
										}
									}
									rowWidth = rowWidth - cellLW;
									if (flags == 0) {
										rowWidth = rowWidth - size;
									}
								}
								else {
									rowWidth = rowWidth - size;
								}
							}
							grooveHandled = true;
						}
					}
					if (leftStyle == BorderStyle2.Dotted || rightStyle == BorderStyle2.Dotted) {
						operatorWriter.write_m_(xBegin, yBegin);
						if (leftStyle == BorderStyle2.Double) {
							operatorWriter.write_l_(xBegin + size, yBegin + size);
							if (flags == 0) {
								operatorWriter.write_l_(xBegin, yBegin + size);
							}
						}
						else {
							operatorWriter.write_l_(xBegin, yBegin + size);
						}
						if (rightWidth != 0) {
							if (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge) {
								if (rightStyle == BorderStyle2.Dotted) {
									operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
									if (flags != 0) {
										break outline;
									}
								}
								operatorWriter.write_l_((xBegin + rowWidth) - (cellRW / 2), yBegin + size);
								if (flags != 0) {
									break outline;
								}
							}
							if (rightStyle == BorderStyle2.Dotted) {
								operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
								if (flags != 0) {
									break outline;
								}
							}
							operatorWriter.write_l_((xBegin + rowWidth) - cellRW, yBegin + size);
							if (flags != 0) {
								break outline;
							}
						}
						operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
						if (flags != 0) {
							break outline;
						}
					}
					operatorWriter.write_m_(xBegin, yBegin);
					operatorWriter.write_l_(xBegin + size, yBegin + size);
					if (rightWidth != 0) {
						if (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge) {
							operatorWriter.write_l_((xBegin + rowWidth) - (cellRW / 2), yBegin + size);
							if (flags != 0) {
								break outline;
							}
						}
						operatorWriter.write_l_((xBegin + rowWidth) - cellRW, yBegin + size);
						if (flags != 0) {
							break outline;
						}
					}
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
					if (flags != 0) {
						break outline;
					}
				}
				if (!grooveHandled && (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge)) {
					xBegin = xBegin + cellLW / 2;
					yBegin = yBegin + cellTW / 2;
					if (rightWidth != 0) {
						rowWidth = rowWidth - (cellLW / 2 + cellRW / 2);
						if (flags == 0) {
							rowWidth = rowWidth - (cellLW / 2);
						}
					}
					else {
						rowWidth = rowWidth - (cellLW / 2);
					}
					grooveHandled = true;
				}
				operatorWriter.write_m_(xBegin, yBegin);
				if (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge) {
					operatorWriter.write_l_(xBegin + cellLW / 2, yBegin + cellTW / 2);
					if (flags == 0) {
						operatorWriter.write_l_(xBegin + cellLW, yBegin + cellTW);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + cellLW, yBegin + cellTW);
				}
				if (rightWidth != 0 && rightStyle != BorderStyle2.None) {
					if (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge) {
						operatorWriter.write_l_((xBegin + rowWidth) - cellRW / 2, yBegin + cellTW / 2);
						if (flags != 0) {
							break outline;
						}
					}
					if (rightStyle == BorderStyle2.Dotted) {
						operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellTW);
						if (flags != 0) {
							break outline;
						}
					}
					operatorWriter.write_l_((xBegin + rowWidth) - cellRW, yBegin + cellTW);
					if (flags == 0) {
						operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellTW / 2);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellTW / 2);
				}
			}
			operatorWriter.write_l_(xBegin + rowWidth, yBegin);
			if (flags != 0) {
				operatorWriter.write_f();
				return;
			}
		}
		if (rightWidth != 0 && rightStyle != BorderStyle2.None) {
			if (topWidth == rightWidth) {
				if (!grooveHandled && (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge)) {
					yBegin = yBegin + size;
					rowWidth = rowWidth - cellRW / 2;
					grooveHandled = true;
				}
				if (leftStyle == BorderStyle2.Dotted || rightStyle == BorderStyle2.Dotted) {
					operatorWriter.write_m_(xBegin, yBegin);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
					operatorWriter.write_l_(xBegin, yBegin + size);
					if (flags != 0) {
						operatorWriter.write_f();
						return;
					}
				}
				operatorWriter.write_m_(xBegin, yBegin);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin);
				operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + size);
				operatorWriter.write_l_(xBegin, yBegin + size);
				if (flags != 0) {
					operatorWriter.write_f();
					return;
				}
			}
			if (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge) {
				cellTW = cellTW / 2;
				cellRW = cellRW / 2;
				if (!grooveHandled) {
					yBegin = yBegin + cellTW;
					rowWidth = rowWidth - cellRW;
					grooveHandled = true;
				}
			}
			operatorWriter.write_m_(xBegin, yBegin);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin);
			operatorWriter.write_l_((xBegin + rowWidth) - cellRW, yBegin + cellTW);
			operatorWriter.write_l_(xBegin, yBegin + cellTW);
			if (flags != 0) {
				operatorWriter.write_f();
				return;
			}
		}
		if (!grooveHandled && (topStyle == BorderStyle2.Groove || topStyle == BorderStyle2.Ridge)) {
			yBegin = yBegin + size;
			grooveHandled = true;
		}
		operatorWriter.write_m_(xBegin, yBegin);
		operatorWriter.write_l_(xBegin + rowWidth, yBegin);
		operatorWriter.write_l_(xBegin + rowWidth, yBegin + size);
		operatorWriter.write_l_(xBegin, yBegin + size);
		operatorWriter.write_f();
	}

	private void drawBottomSide(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, float cellHeight, BorderStyle2 side) {
		float cellLW = leftWidth;
		int flags = CssProperties.getFlagCode();
		float cellRW = rightWidth;
		float sideSize = size;
		if (leftStyle == BorderStyle2.Dotted) {
			cellLW = 0;
		}
		if (rightStyle == BorderStyle2.Dotted) {
			cellRW = 0;
		}
		colorSet: {
			if (drawingInset) {
				if (bottomColor != Grayscale.getBlack()) {
					applyFillColor(operatorWriter, bottomColor, side);
					if (flags == 0) {
						break colorSet;
					}
				}
				operatorWriter.setFillColor(Grayscale.getLightGrey());
				if (flags != 0) {
					operatorWriter.setFillColor(bottomColor);
				}
			}
			else {
				operatorWriter.setFillColor(bottomColor);
			}
		}
		outline: {
			if (leftWidth != 0 && rightWidth != 0) {
				if (!bottomJoined) {
					if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
						xBegin = xBegin + cellLW / 2;
						rowWidth = rowWidth - (cellLW / 2 + cellRW / 2);
					}
					bottomJoined = true;
				}
				operatorWriter.write_m_(xBegin, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
					operatorWriter.write_l_(xBegin + rowWidth - cellRW / 2, yBegin + cellHeight - size);
					operatorWriter.write_l_(xBegin + cellLW / 2, yBegin + cellHeight - size);
					if (flags == 0) {
						break outline;
					}
				}
				if (leftStyle == BorderStyle2.Dotted) {
					operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - size);
					operatorWriter.write_l_(xBegin, yBegin + cellHeight - size);
					if (flags == 0) {
						break outline;
					}
				}
				operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - size);
				operatorWriter.write_l_(xBegin + cellLW, yBegin + cellHeight - size);
				if (flags == 0) {
					break outline;
				}
			}
			if (rightWidth != 0) {
				if (bottomWidth == rightWidth) {
					if (!bottomJoined) {
						if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
							rowWidth = rowWidth - size;
						}
						bottomJoined = true;
					}
					operatorWriter.write_m_(xBegin, yBegin + cellHeight);
					leftEnd: {
						if (leftWidth != 0) {
							if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
								operatorWriter.write_l_(xBegin + cellLW / 2, yBegin + cellHeight - size);
								if (flags == 0) {
									break leftEnd;
								}
							}
							operatorWriter.write_l_(xBegin + cellLW, yBegin + cellHeight - size);
							if (flags != 0) {
								operatorWriter.write_l_(xBegin, yBegin + cellHeight - size);
							}
						}
						else {
							operatorWriter.write_l_(xBegin, yBegin + cellHeight - size);
						}
					}
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin - size + cellHeight);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
					operatorWriter.write_l_(xBegin, yBegin + cellHeight);
					if (flags == 0) {
						break outline;
					}
				}
				if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
					cellRW = cellRW / 2;
					if (!bottomJoined) {
						rowWidth = rowWidth - cellRW;
						bottomJoined = true;
					}
				}
				operatorWriter.write_m_(xBegin, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - sideSize);
				if (leftWidth != 0) {
					if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
						operatorWriter.write_l_(xBegin + cellLW / 2, yBegin + cellHeight - sideSize);
						if (flags == 0) {
							break outline;
						}
					}
					operatorWriter.write_l_(xBegin + cellLW, yBegin + cellHeight - sideSize);
					if (flags == 0) {
						break outline;
					}
				}
				operatorWriter.write_l_(xBegin, yBegin + cellHeight - sideSize);
				if (flags == 0) {
					break outline;
				}
			}
			if (leftWidth != 0) {
				if (bottomStyle == BorderStyle2.Groove || bottomStyle == BorderStyle2.Ridge) {
					cellLW = cellLW / 2;
					if (!bottomJoined) {
						xBegin = xBegin + size;
						rowWidth = rowWidth - size;
						bottomJoined = true;
					}
				}
				operatorWriter.write_m_(xBegin, yBegin + cellHeight);
				if (bottomWidth == leftWidth) {
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - size);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - size);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
					if (flags == 0) {
						break outline;
					}
				}
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight - sideSize);
				operatorWriter.write_l_(xBegin + cellLW, yBegin + cellHeight - sideSize);
				if (flags == 0) {
					break outline;
				}
			}
			operatorWriter.write_m_(xBegin, yBegin - size + cellHeight);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin - size + cellHeight);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
			operatorWriter.write_l_(xBegin, yBegin + cellHeight);
		}
		operatorWriter.write_f();
	}

	private void drawLeftSide(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float cellHeight, BorderStyle2 side) {
		float cellBW = bottomWidth;
		int flags = CssProperties.getFlagCode();
		float cellTW = topWidth;
		if (topStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Dotted) {
			cellBW = 0;
		}
		colorSet: {
			if (leftStyle == BorderStyle2.Solid || drawingInset) {
				operatorWriter.setFillColor(leftColor);
				if (flags == 0) {
					break colorSet;
				}
			}
			if (leftColor != Grayscale.getBlack()) {
				applyFillColor(operatorWriter, leftColor, side);
				if (flags != 0) {
					operatorWriter.setFillColor(Grayscale.getLightGrey());
				}
			}
			else {
				operatorWriter.setFillColor(Grayscale.getLightGrey());
			}
		}
		if (bottomWidth != 0 && bottomStyle != BorderStyle2.None
				&& (leftStyle == BorderStyle2.Groove || leftStyle == BorderStyle2.Ridge)) {
			cellBW = cellBW / 2;
		}
		if (topWidth != 0 && topStyle != BorderStyle2.None) {
			float topOffset;
			offsetSet: {
				if (leftStyle == BorderStyle2.Groove || leftStyle == BorderStyle2.Ridge) {
					if (!leftJoined) {
						xBegin = xBegin + size;
						cellHeight = cellHeight - cellBW;
						leftJoined = true;
						topOffset = leftWidth == topWidth ? size : cellTW / 2;
						if (topStyle != BorderStyle2.Dotted && !hideTop) {
							yBegin = yBegin + topOffset;
							if (!hideBottom || cellBW == 0) {
								cellHeight = cellHeight - topOffset;
							}
						}
						if (hideTop && hideBottom && cellBW != 0) {
							cellHeight = cellHeight + topOffset;
						}
						if (hideBottom || topStyle != BorderStyle2.Dotted || bottomStyle != BorderStyle2.Double) {
							break offsetSet;
						}
						cellHeight = cellHeight - size;
						if (flags == 0) {
							break offsetSet;
						}
					}
					topOffset = leftWidth == topWidth ? size : cellTW / 2;
					if (flags != 0) {
						topOffset = cellTW;
					}
				}
				else {
					topOffset = cellTW;
				}
			}
			shape: {
				if (topStyle == BorderStyle2.Dotted) {
					operatorWriter.write_m_(xBegin, yBegin);
					operatorWriter.write_l_(xBegin + size, yBegin);
					if (hideBottom || bottomStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Solid) {
						operatorWriter.write_l_(xBegin + size, yBegin + cellHeight);
						if (flags != 0) {
							operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - size);
						}
					}
					else {
						operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - size);
					}
					operatorWriter.write_l_(xBegin, yBegin + cellHeight);
					if (flags == 0) {
						break shape;
					}
				}
				operatorWriter.write_m_(xBegin, yBegin);
				if (hideTop) {
					operatorWriter.write_l_(xBegin + size, yBegin);
					if (flags != 0) {
						operatorWriter.write_l_(xBegin + size, yBegin + topOffset);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + size, yBegin + topOffset);
				}
				if (hideBottom) {
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight);
					if (flags != 0) {
						operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - cellBW);
					}
				}
				else {
					operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - cellBW);
				}
				operatorWriter.write_l_(xBegin, yBegin + cellHeight);
			}
			if (flags == 0) {
				operatorWriter.write_f();
				return;
			}
		}
		float bottomOffset = 0;
		offsetSet: {
			if (bottomWidth != 0 && bottomStyle != BorderStyle2.None) {
				if (leftWidth == bottomWidth) {
					if ((leftStyle == BorderStyle2.Groove || leftStyle == BorderStyle2.Ridge) && !leftJoined) {
						xBegin = xBegin + size;
						leftJoined = true;
					}
					bottomOffset = size;
					if (flags == 0) {
						break offsetSet;
					}
				}
				if ((leftStyle == BorderStyle2.Groove || leftStyle == BorderStyle2.Ridge) && !leftHandled) {
					xBegin = xBegin + size;
					leftHandled = true;
				}
				bottomOffset = cellBW;
				if (flags == 0) {
					break offsetSet;
				}
			}
			if (!leftJoined && (leftStyle == BorderStyle2.Groove || leftStyle == BorderStyle2.Ridge)) {
				xBegin = xBegin + size;
				leftJoined = true;
			}
		}
		operatorWriter.write_m_(xBegin, yBegin);
		operatorWriter.write_l_(xBegin, yBegin + cellHeight);
		if (hideBottom) {
			operatorWriter.write_l_(xBegin + size, yBegin + cellHeight);
			if (flags != 0) {
				operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - bottomOffset);
			}
		}
		else {
			operatorWriter.write_l_(xBegin + size, yBegin + cellHeight - bottomOffset);
		}
		operatorWriter.write_l_(xBegin + size, yBegin);
		operatorWriter.write_f();
	}

	private void drawRightSide(OperatorWriter operatorWriter, float xBegin, float yBegin, float size, float rowWidth, float cellHeight, BorderStyle2 side) {
		float cellTW = topWidth;
		int flags = CssProperties.getFlagCode();
		float cellBW = bottomWidth;
		float cellRW = rightWidth;
		if (topStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Dotted) {
			cellBW = 0;
		}
		colorSet: {
			if (drawingInset) {
				if (rightColor != Grayscale.getBlack()) {
					applyFillColor(operatorWriter, rightColor, side);
					if (flags == 0) {
						break colorSet;
					}
				}
				operatorWriter.setFillColor(Grayscale.getLightGrey());
				if (flags != 0) {
					operatorWriter.setFillColor(rightColor);
				}
			}
			else {
				operatorWriter.setFillColor(rightColor);
			}
		}
		if (topWidth != 0 && (rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge)) {
			cellTW = cellTW / 2;
		}
		outline: {
			if (bottomWidth != 0) {
				if (rightWidth == bottomWidth) {
					if (!rightJoined && (rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge)) {
						rowWidth = rowWidth + size;
						if (topWidth != 0) {
							heightSetup: {
								if (topStyle != BorderStyle2.Dotted) {
									if (hideBottom) {
										if (!hideBottom || hideTop) {
											break heightSetup;
										}
										yBegin = yBegin + cellTW;
										cellHeight = cellHeight - cellTW;
										if (flags == 0) {
											break heightSetup;
										}
									}
									if (!hideTop) {
										yBegin = yBegin + cellTW;
									}
									if (hideTop) {
										cellHeight = cellHeight - cellBW / 2;
										if (flags != 0) {
											cellHeight = cellHeight - (cellTW + cellBW / 2);
										}
									}
									else {
										cellHeight = cellHeight - (cellTW + cellBW / 2);
									}
								}
							}
							if (!hideBottom && topStyle == BorderStyle2.Dotted && bottomStyle == BorderStyle2.Double) {
								cellHeight = cellHeight - size;
								if (flags != 0) {
									cellHeight = cellHeight - size;
								}
							}
						}
						else {
							cellHeight = cellHeight - size;
						}
						rightJoined = true;
					}
					if (topStyle == BorderStyle2.Dotted) {
						operatorWriter.write_m_(xBegin + rowWidth, yBegin);
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
						if (hideBottom || bottomStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Solid) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
							if (flags != 0) {
								operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - size);
							}
						}
						else {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - size);
						}
						operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
						if (flags == 0) {
							break outline;
						}
					}
					operatorWriter.write_m_(xBegin + rowWidth, yBegin);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
					bottomEnd: {
						if (topStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Dotted) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
							if (flags == 0) {
								break bottomEnd;
							}
						}
						if (hideBottom) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
							if (flags != 0) {
								operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - size);
							}
						}
						else {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight - size);
						}
					}
					if (topStyle == BorderStyle2.Double || bottomStyle == BorderStyle2.Double
							|| topStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Dotted) {
						if (hideTop) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
							if (flags == 0) {
								break outline;
							}
						}
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + size);
						if (flags == 0) {
							break outline;
						}
					}
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
					if (flags == 0) {
						break outline;
					}
				}
				if (rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge) {
					cellBW = cellBW / 2;
					cellRW = size;
					if (!rightJoined) {
						xBegin = xBegin + size;
						if (topWidth != 0) {
							yBegin = yBegin + cellTW / 2;
							cellHeight = cellHeight - (cellTW + cellBW);
							if (flags != 0) {
								cellHeight = cellHeight - cellBW;
							}
						}
						else {
							cellHeight = cellHeight - cellBW;
						}
						rightJoined = true;
					}
				}
				operatorWriter.write_m_(xBegin + rowWidth, yBegin);
				operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin + cellHeight - cellBW);
				if (topWidth != 0) {
					if (rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge) {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW / 2);
						if (flags == 0) {
							break outline;
						}
					}
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellTW);
					if (flags == 0) {
						break outline;
					}
				}
				operatorWriter.write_l_(xBegin + rowWidth - cellRW, yBegin);
				if (flags == 0) {
					break outline;
				}
			}
			if (topWidth != 0 && topStyle != BorderStyle2.None) {
				float topOffset;
				offsetSet: {
					if (topWidth == rightWidth) {
						if ((rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge) && !rightJoined) {
							rowWidth = rowWidth + size;
							if (!hideTop) {
								yBegin = yBegin + size;
								cellHeight = cellHeight - size;
							}
							rightJoined = true;
						}
						topOffset = size;
						if (flags == 0) {
							break offsetSet;
						}
					}
					if ((rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge) && !rightJoined) {
						yBegin = yBegin + cellTW;
						xBegin = xBegin + size;
						cellHeight = cellHeight - cellTW;
						rightJoined = true;
					}
					topOffset = cellTW;
				}
				shape: {
					if (topStyle == BorderStyle2.Dotted || bottomStyle == BorderStyle2.Dotted) {
						operatorWriter.write_m_(xBegin + rowWidth, yBegin);
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
						operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
						if (flags == 0) {
							break shape;
						}
					}
					operatorWriter.write_m_(xBegin + rowWidth, yBegin);
					if (hideTop) {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin);
						if (flags != 0) {
							operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + topOffset);
						}
					}
					else {
						operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + topOffset);
					}
					operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
					operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
				}
				if (flags == 0) {
					break outline;
				}
			}
			if (!rightJoined && (rightStyle == BorderStyle2.Groove || rightStyle == BorderStyle2.Ridge)) {
				rowWidth = rowWidth + size;
				rightJoined = true;
			}
			operatorWriter.write_m_(xBegin + rowWidth - size, yBegin);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin);
			operatorWriter.write_l_(xBegin + rowWidth, yBegin + cellHeight);
			operatorWriter.write_l_(xBegin + rowWidth - size, yBegin + cellHeight);
		}
		operatorWriter.write_f();
	}

	private void applyLineStyle(OperatorWriter operatorWriter, BorderStyle2 lineStyle, float width) {
		int flags = CssProperties.getFlags();
		if (lineStyle == BorderStyle2.Double) {
			width = width / 3;
		}
		operatorWriter.setLineWidth(width);
		switch (lineStyle.getValue()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 8:
				operatorWriter.setLineStyle(LineStyle.getSolid());
				if (flags == 0) {
					break;
				}
				return;
			case 5:
				operatorWriter.setLineStyle(LineStyle.getDots());
				return;
			case 6:
				break;
			default:
				return;
		}
		float[] f = new float[2];
		f[0] = 2.0f * (Math.round(width) + 1);
		f[1] = (f[0] * 3) / 4;
		operatorWriter.setLineStyle(new LineStyle(f));
		if (flags != 0) {
			return;
		}
		operatorWriter.setLineStyle(LineStyle.getDots());
	}

	private void applyFillColor(OperatorWriter operatorWriter, Color borderColor, BorderStyle2 borderStyle) {
		int flags = CssProperties.getFlagCode();
		if (borderColor instanceof RgbColor) {
			RgbColor rgbColor = (RgbColor) borderColor;
			float r = rgbColor.getR();
			float g = rgbColor.getG();
			float b = rgbColor.getB();
			if (borderStyle == BorderStyle2.Solid) {
				operatorWriter.setFillColor(bottomColor);
				if (flags == 0) {
					return;
				}
			}
			if (((r - g == 0) && ((g - b == 0) && g - r == 0)) && r < .33) {
				r = 0;
				g = 0;
				b = 0;
				rgbColor = new RgbColor(r, g, b);
				operatorWriter.write_rg_(rgbColor);
				if (flags == 0) {
					return;
				}
			}
			if (r - g >= 0 || g - b >= 0 || g - r >= 0) {
				float maxComponent = maxComponent(r, g, b);
				if (maxComponent > .33) {
					float scale = maxComponent - .333f;
					float lowColorValueScaled = rgbColor.getR() / maxComponent * scale;
					float mediumColorValueScaled = rgbColor.getG() / maxComponent * scale;
					float highColorValueScaled = rgbColor.getB() / maxComponent * scale;
					if (lowColorValueScaled <= 1 && mediumColorValueScaled <= 1 && highColorValueScaled <= 1) {
						operatorWriter.write_rg_(new RgbColor(lowColorValueScaled, mediumColorValueScaled, highColorValueScaled));
					}
					operatorWriter.write_RG(new RgbColor(lowColorValueScaled, mediumColorValueScaled, highColorValueScaled));
					if (flags == 0) {
						return;
					}
				}
				float lowColorValueScaled = 0;
				float mediumColorValueScaled = 0;
				float highColorValueScaled = 0;
				if (lowColorValueScaled <= 1 && mediumColorValueScaled <= 1 && highColorValueScaled <= 1) {
					operatorWriter.write_rg_(new RgbColor(lowColorValueScaled, mediumColorValueScaled, highColorValueScaled));
				}
				operatorWriter.write_RG(new RgbColor(lowColorValueScaled, mediumColorValueScaled, highColorValueScaled));
			}
		}
	}

	private float maxComponent(float a, float b, float c) {
				return a >= b && a >= c ? a : b >= a && b >= c ? b : c;
			}

	@Override
	protected HtmlBorderStyle clone() {
		return new HtmlBorderStyle(this);
	}

	public void parseProperties(ArrayList<EntryValue<AttributeValue>> css) {
		int flags = CssProperties.getFlags();
		int i = 0;
		while (i < css.size()) {
			next: {
				stopCheck: {
					rightWidthCase: {
						rightStyleCase: {
							rightColorCase: {
								leftWidthCase: {
									leftStyleCase: {
										leftColorCase: {
											bottomWidthCase: {
												bottomStyleCase: {
													bottomColorCase: {
														topWidthCase: {
															switch (css.get(i).getHashName()) {
																case 0:
																	break stopCheck;
																case 10890914:
																	break leftColorCase;
																case 83960424: {
																	String value = css.get(i).getPropertyValue().asString().getText();
																	if (value != strings[4]) {
																		String lower = value.toLowerCase();
																		resolved: {
																			if (lower.equals(strings[1])) {
																				topColor = null;
																				if (flags != 0) {
																					break resolved;
																				}
																			}
																			if (lower.equals(strings[10])) {
																				topColor = defaultColor;
																				if (flags != 0) {
																					break resolved;
																				}
																			}
																			if ((!strings[7].isEmpty() && value.startsWith(strings[7])) || (!strings[2].isEmpty() && value.startsWith(strings[2]))) {
																				topColor = Color.parse(parseRgbColor(value));
																				if (flags == 0) {
																					topColor = Color.parse(value);
																				}
																			}
																			else {
																				topColor = Color.parse(value);
																			}
																		}
																		topColorSet = true;
																	}
																	usingDefaults = false;
																	if (flags == 0) {
																		break;
																	}
																	break next;
																}
																case 548864878:
																	break;
																case 663309508:
																	break topWidthCase;
																case 704614712:
																	break rightColorCase;
																case 758017896:
																	break leftStyleCase;
																case 789921929:
																	break rightWidthCase;
																case 1235296202:
																	break bottomColorCase;
																case 1274012590:
																	break rightStyleCase;
																case 1304279675:
																	break bottomStyleCase;
																case 1656587748:
																	break leftWidthCase;
																case 1930785673:
																	break bottomWidthCase;
																default:
																	break next;
															}
															topStyle = css.get(i).getPropertyValue().asCompound().getValue();
															topStyleSet = true;
															usingDefaults = false;
															if (flags != 0) {
																break next;
															}
														}
														topWidth = css.get(i).getPropertyValue().asNumeric().getNumber();
														topWidthUnit = css.get(i).getPropertyValue().asNumeric().getUnit();
														if (topWidthUnit == CssUnit.Percentage) {
															topWidth = 0;
														}
														usingDefaults = false;
														if (flags != 0) {
															break next;
														}
													}
													String value = css.get(i).getPropertyValue().asString().getText();
													if (value != strings[3]) {
														String lower = value.toLowerCase();
														resolved: {
															if (lower.equals(strings[0])) {
																bottomColor = null;
																if (flags != 0) {
																	break resolved;
																}
															}
															if (lower.equals(strings[8])) {
																bottomColor = defaultColor;
																if (flags != 0) {
																	break resolved;
																}
															}
															if ((!strings[5].isEmpty() && value.startsWith(strings[5])) || (!strings[9].isEmpty() && value.startsWith(strings[9]))) {
																bottomColor = Color.parse(parseRgbColor(value));
																if (flags == 0) {
																	bottomColor = Color.parse(value);
																}
															}
															else {
																bottomColor = Color.parse(value);
															}
														}
														bottomColorSet = true;
													}
													usingDefaults = false;
													if (flags != 0) {
														break next;
													}
												}
												bottomStyle = css.get(i).getPropertyValue().asCompound().getValue();
												bottomStyleSet = true;
												usingDefaults = false;
												if (flags != 0) {
													break next;
												}
											}
											bottomWidth = css.get(i).getPropertyValue().asNumeric().getNumber();
											bottomWidthUnit = css.get(i).getPropertyValue().asNumeric().getUnit();
											if (bottomWidthUnit == CssUnit.Percentage) {
												bottomWidth = 0;
											}
											usingDefaults = false;
											if (flags != 0) {
												break next;
											}
										}
										String value = css.get(i).getPropertyValue().asString().getText();
										if (value != strings[3]) {
											String lower = value.toLowerCase();
											resolved: {
												if (lower.equals(strings[0])) {
													leftColor = null;
													if (flags != 0) {
														break resolved;
													}
												}
												if (lower.equals(strings[8])) {
													leftColor = defaultColor;
													if (flags != 0) {
														break resolved;
													}
												}
												if ((!strings[5].isEmpty() && value.startsWith(strings[5])) || (!strings[9].isEmpty() && value.startsWith(strings[9]))) {
													leftColor = Color.parse(parseRgbColor(value));
													if (flags == 0) {
														leftColor = Color.parse(value);
													}
												}
												else {
													leftColor = Color.parse(value);
												}
											}
											leftColorSet = true;
										}
										usingDefaults = false;
										if (flags != 0) {
											break next;
										}
									}
									leftStyle = css.get(i).getPropertyValue().asCompound().getValue();
									leftStyleSet = true;
									usingDefaults = false;
									if (flags != 0) {
										break next;
									}
								}
								leftWidth = css.get(i).getPropertyValue().asNumeric().getNumber();
								leftWidthUnit = css.get(i).getPropertyValue().asNumeric().getUnit();
								if (leftWidthUnit == CssUnit.Percentage) {
									leftWidth = 0;
								}
								usingDefaults = false;
								if (flags != 0) {
									break next;
								}
							}
							String value = css.get(i).getPropertyValue().asString().getText();
							if (value != strings[3]) {
								String lower = value.toLowerCase();
								resolved: {
									if (lower.equals(strings[0])) {
										rightColor = null;
										if (flags != 0) {
											break resolved;
										}
									}
									if (lower.equals(strings[8])) {
										rightColor = defaultColor;
										if (flags != 0) {
											break resolved;
										}
									}
									if ((!strings[5].isEmpty() && value.startsWith(strings[5])) || (!strings[9].isEmpty() && value.startsWith(strings[9]))) {
										rightColor = Color.parse(parseRgbColor(value));
										if (flags == 0) {
											rightColor = Color.parse(value);
										}
									}
									else {
										rightColor = Color.parse(value);
									}
								}
								rightColorSet = true;
							}
							usingDefaults = false;
							if (flags != 0) {
								break next;
							}
						}
						rightStyle = css.get(i).getPropertyValue().asCompound().getValue();
						rightStyleSet = true;
						usingDefaults = false;
						if (flags != 0) {
							break next;
						}
					}
					rightWidth = css.get(i).getPropertyValue().asNumeric().getNumber();
					rightWidthUnit = css.get(i).getPropertyValue().asNumeric().getUnit();
					if (rightWidthUnit == CssUnit.Percentage) {
						rightWidth = 0;
					}
					usingDefaults = false;
					if (flags != 0) {
						break next;
					}
				}
				if (css.get(i).getPropertyValue() != null && !css.get(i).getPropertyValue().isImportant()) {
					i = css.size();
				}
			}
			i++;
			if (flags == 0) {
				break;
			}
		}
		if (!rightColorSet) {
			rightColor = defaultColor;
		}
		if (!leftColorSet) {
			leftColor = defaultColor;
		}
		if (!topColorSet) {
			topColor = defaultColor;
		}
		if (!isBottomColorSet()) {
			bottomColor = defaultColor;
		}
	}

	void drawBorders(OperatorWriter operator, float positionX, float positionY, float cellWidth, float cellHeight) {
		int flags = CssProperties.getFlags();
		if (((topStyle != BorderStyle2.None && topStyle != BorderStyle2.Hidden) ||
		  		(bottomStyle != BorderStyle2.None && bottomStyle != BorderStyle2.Hidden)) ||
		  		((leftStyle != BorderStyle2.None && leftStyle != BorderStyle2.Hidden) ||
		  				(rightStyle != BorderStyle2.None && rightStyle != BorderStyle2.Hidden))) {
			operator.setGraphicsMode();
			sides: {
				if (isUniform() && isAllSidesVisible() && cellWidth > 0) {
					drawBorderFrame(operator, positionX, positionY, cellWidth, cellHeight);
					if (flags != 0) {
						break sides;
					}
				}
				clearUnsetWidths();
				if (hideRight == false && cellWidth > 0) {
					drawRightEdge(operator, positionX, positionY, cellWidth, cellHeight);
				}
				if (hideTop == false && cellWidth > 0) {
					drawTopLine(operator, positionX, positionY, cellWidth, cellHeight);
				}
				if (hideLeft == false && cellWidth > 0) {
					drawLeftLine(operator, positionX, positionY, cellWidth, cellHeight);
				}
				if (hideBottom == false && cellWidth > 0) {
					drawBottomRule(operator, positionX, positionY, cellWidth, cellHeight);
				}
			}
			operator.setFillColor(RgbColor.getBlack());
		}
	}


	private static char[] prepareChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	private static String decodeString(int modifier, char[] chars) {
		char[] buffer = chars;
		int limit = buffer.length;
		int key = modifier;
		for (int i = 0; i < limit; i++) {
			switch (i % 7) {
				case 0:
					buffer[i] ^= key ^ 0x22;
					break;
				case 1:
					buffer[i] ^= key ^ 0x3e;
					break;
				case 2:
					buffer[i] ^= key ^ 0x73;
					break;
				case 3:
					buffer[i] ^= key ^ 0x49;
					break;
				case 4:
					buffer[i] ^= key ^ 0x7c;
					break;
				case 5:
					buffer[i] ^= key ^ 0x39;
					break;
				default:
					buffer[i] ^= key ^ 0x41;
					break;
			}
		}
		return new String(buffer).intern();
	}
}
