/*
 * Collects CSS-style property values for one element's box and turns them into margins, padding,
 * offsets, units and flags that layout code reads back through the accessors. applyProperty is the
 * entry point: it dispatches on hashName2 and stores most values at once. It queues four kinds of
 * length entries in an array until a non-static position is applied, and then applyChildStyles
 * resolves them. Float.MIN_VALUE marks a length as unset, and applyLayoutPass and hasOffset test
 * for it. canCombineWith, applyLayoutPass and the space and extent getters compare or merge
 * finished instances, and copy builds a partial duplicate.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * The inherited getFlagCode is read at the start of applyProperty, applyChildStyles and
 * applyLayoutPass. When it is zero each switch case ends with a break. When it is nonzero, control
 * falls through into the cases that follow.
 */
public class LayoutElement extends CssProperties {	
	/**
	 * Set only when an HtmlStyleList property is applied; canCombineWith refuses to combine while
	 * it is true on either side.
	 */
	private boolean explicitLayout;
	private boolean hasFlag;
	private boolean hasBorderWidth;
	private boolean spanOverride;
	private boolean inlineBlock;
	/**
	 * Set by a FloatProperty value together with clear; canCombineWith treats it as blocking on
	 * either side.
	 */
	private boolean blockLevel;
	private boolean hasHorizontal;
	private boolean hasVertical;
	private boolean widthResolved;
	private boolean heightResolved;
	private boolean hasPosition;
	private boolean hasAlign;
	private boolean hasOffsetRight;
	private boolean hasOffsetBottom;
	private boolean lineHeightSet;
	private boolean percentSize;
	private boolean autoSize;
	private boolean hasDisplay;
	private boolean overflowHidden;
	/**
	 * These optional lengths start at Float.MIN_VALUE, the marker for "not set", and get values
	 * only when applyChildStyles resolves a queued entry.
	 */
	private float marginLeft;
	private float marginTop;
	private float marginRight;
	private float marginBottom;
	private float paddingLeft;
	private float paddingRight;
	private float topOffset;
	private float width;
	private float sizeValue;
	private float lineHeight;
	private float offsetLeft;
	private float offsetTop;
	private float bottomOffset;
	private float rightOffset;
	private BackgroundStyle textStyle;
	private BoxEdges padding;
	private BorderEdges margin;
	private PositionMode position;
	private OffsetType offset;
	private DisplayType display;
	private FloatType clear;
	private Clear floating;
	private PaddingStyle image;
	private VisibilityMode visibility;
	/**
	 * Queued DimensionStyle, DimensionProperty, LengthAttribute and WidthProperty entries. They
	 * wait here until a non-static position triggers applyChildStyles. The array is created on
	 * first use.
	 */
	private CssValue[] children;
	private HtmlBorderStyle boxSpacing;
	/**
	 * Number of filled slots in children; it is never reset, so each resolution pass walks every
	 * entry queued so far.
	 */
	private int childCount;
	private CssUnit rightUnit;
	private CssUnit bottomUnit;
	private CssUnit leftUnit;
	private CssUnit topUnit;
	private CssUnit sizeUnit;
	private CssUnit secondaryUnit;
	private CssUnit primaryUnit;
	private CssUnit tertiaryUnit;
	private CssUnit minUnit;
	private CssUnit widthUnit;
	private int span;
	
	/**
	 * Units start as Auto or None and enums at neutral values. Each optional length starts at
	 * Float.MIN_VALUE, the smallest positive float, used as the unset marker. A real length of 0
	 * must stay distinguishable from it for applyLayoutPass and hasOffset.
	 */
	public LayoutElement() {
		childCount = 0;
		boxSpacing = new HtmlBorderStyle();
		textStyle = new BackgroundStyle();
		padding = new BoxEdges();
		margin = new BorderEdges();
		// image, display and floating stay null until their properties arrive, so their getters
		// and copy can hand out null.
		image = null;
		position = PositionMode.Static;
		offset = OffsetType.NoOffset;
		display = null;
		clear = FloatType.None;
		floating = null;
		visibility = VisibilityMode.Visible;
		lineHeightSet = false;
		percentSize = false;
		autoSize = false;
		sizeUnit = CssUnit.Auto;
		leftUnit = CssUnit.None;
		topUnit = CssUnit.None;
		widthUnit = CssUnit.Auto;
		bottomUnit = CssUnit.None;
		rightUnit = CssUnit.None;
		minUnit = CssUnit.Auto;
		secondaryUnit = CssUnit.Auto;
		primaryUnit = CssUnit.Auto;
		tertiaryUnit = CssUnit.Auto;
		explicitLayout = false;
		hasFlag = false;
		inlineBlock = false;
		hasDisplay = false;
		sizeValue = Float.MIN_VALUE;
		lineHeight = Float.MIN_VALUE;
		span = 0;
		spanOverride = false;
		hasBorderWidth = false;
		overflowHidden = false;
		blockLevel = false;
		hasHorizontal = false;
		hasVertical = false;
		widthResolved = false;
		heightResolved = false;
		hasPosition = false;
		hasOffsetRight = false;
		hasOffsetBottom = false;
		hasAlign = false;
		marginLeft = Float.MIN_VALUE;
		marginTop = Float.MIN_VALUE;
		marginRight = Float.MIN_VALUE;
		marginBottom = Float.MIN_VALUE;
		paddingLeft = Float.MIN_VALUE;
		paddingRight = Float.MIN_VALUE;
		topOffset = Float.MIN_VALUE;
		width = Float.MIN_VALUE;
	}
	
	/**
	 * Returns the inherited getBoxProperties list unchanged.
	 */
	@Override
	public int[] getPropertyIds() {
		return getBoxProperties();
	}	
	// Offset values are queued until a non-static position is known, then resolved here.
	private void applyChildStyles(CssValue[] children) {
		CssValue c;
		// Read once per call. With a zero value each case breaks and the loop visits every queued
		// entry; with a nonzero value cases fall through and the loop stops after the first entry.
		int flagCode = getFlagCode();
		// Bounded by childCount rather than the array length, so unused slots are never read.
		for(int i = 0; i < childCount; i++) {
			c = children[i];
			switch(c.getHashName2()) {
				case 136794: {
					DimensionStyle ds = (DimensionStyle)c;
					// Collapsed stores the width with an Auto unit and leaves the block. Visible
					// stores it with Percentage. Otherwise the entry's own alignment unit is used
					// and the value is mirrored into marginBottom. Example: a visible entry of
					// width 50 leaves primaryUnit Percentage, marginLeft 50 and marginBottom
					// unchanged.
					unit: {
						if(ds.getValue().getCollapsed()) {
							this.primaryUnit = CssUnit.Auto;
							this.marginLeft = ds.getValue().getWidth();
							if(flagCode == 0) break unit;
						}
						if(ds.getValue().getVisible()) {
							this.primaryUnit = CssUnit.Percentage;
							this.marginLeft = ds.getValue().getWidth();
							if(flagCode != 0) {
								this.primaryUnit = ds.getValue().getAlignment();
								marginLeft = ds.getValue().getWidth();
								marginBottom = marginLeft;
							}
						} else {
							this.primaryUnit = ds.getValue().getAlignment();
							this.marginLeft = ds.getValue().getWidth();
							marginBottom = marginLeft; 
						}
					}
					// Any offset other than Horizontal becomes Vertical, while Horizontal becomes
					// Both. Example: a DimensionStyle then a WidthProperty moves NoOffset to
					// Vertical and then to Both.
					if(this.offset != OffsetType.Horizontal) {
						this.offset = OffsetType.Vertical;
						if(flagCode != 0) {
							this.offset = OffsetType.Both;
						}
					} else {
						this.offset = OffsetType.Both;
					}
					// overflowHidden ends true only for Relative or Absolute; any other non-static
					// position clears it.
					if(this.position == PositionMode.Relative || this.position == PositionMode.Absolute) {
						this.overflowHidden = true;
						if(flagCode == 0) break;
					}
					this.overflowHidden = false;
					if(flagCode == 0) break;
				}
				// Same pattern for tertiaryUnit and topOffset, mirrored into marginRight; the
				// collapsed branch changes only the unit and keeps the old topOffset.
				case 426354259: {
					LengthAttribute la = (LengthAttribute)c;
					unit: {
						if(la.getValue2().getCollapsed()) {
							this.tertiaryUnit = CssUnit.Auto;
							if(flagCode == 0) break unit;
						} 
						if(la.getValue2().getVisible()) {
							this.tertiaryUnit = CssUnit.Percentage;
							this.topOffset = la.getValue2().getWidth();
							if(flagCode != 0) {
								this.tertiaryUnit = la.getValue2().getAlignment();
								this.topOffset = la.getValue2().getWidth();
								this.marginRight = topOffset;							
							}
						} else {
							this.tertiaryUnit = la.getValue2().getAlignment();
							this.topOffset = la.getValue2().getWidth();
							this.marginRight = topOffset;
						}
					}
					if(offset != OffsetType.Horizontal) {
						this.offset = OffsetType.Vertical;
						if(flagCode != 0) {
							this.offset = OffsetType.Both;
						}
					} else {
						this.offset = OffsetType.Both;
					}
					if(flagCode == 0) break;							
				}
				// Same pattern for secondaryUnit and width, mirrored into paddingRight. This entry
				// pushes offset toward Horizontal and sets hasVertical.
				case 448574430: {
					WidthProperty dp = (WidthProperty)c;
					unit: {
						if(dp.getStyle().getCollapsed()) {
							this.secondaryUnit = CssUnit.Auto;
							if(flagCode == 0) break unit;
						} 
						if(dp.getStyle().getVisible()) {
							this.secondaryUnit = CssUnit.Percentage;
							this.width = dp.getStyle().getWidth();
							if(flagCode != 0) {
								this.secondaryUnit = dp.getStyle().getAlignment();
								this.width = dp.getStyle().getWidth();
								this.paddingRight = width;							
							}
						} else {
							this.secondaryUnit = dp.getStyle().getAlignment();
							this.width = dp.getStyle().getWidth();
							this.paddingRight = width;
						}
					}
					if(offset != OffsetType.Vertical) {
						this.offset = OffsetType.Horizontal;
						if(flagCode != 0) {
							this.offset = OffsetType.Both;
						}
					} else {
						this.offset = OffsetType.Both;
					}						
					this.hasVertical = true;
					if(flagCode == 0) break;
				}
				// Same pattern for minUnit and marginTop, mirrored into paddingLeft; it pushes
				// offset toward Horizontal and sets hasHorizontal. As the last case it needs no
				// break.
				case 7021096: {
					DimensionProperty wp = (DimensionProperty)c;
					unit: {
						if(wp.getValue().getCollapsed()) {
							this.minUnit = CssUnit.Auto;
							if(flagCode == 0) break unit;
						}
						if(wp.getValue().getVisible()) {
							this.minUnit = CssUnit.Percentage;
							this.marginTop = wp.getValue().getWidth();
							if(flagCode != 0) {
								this.minUnit = wp.getValue().getAlignment();
								this.marginTop = wp.getValue().getWidth();
								this.paddingLeft = marginTop;
							}
						} else {
							this.minUnit = wp.getValue().getAlignment();
							this.marginTop = wp.getValue().getWidth();
							this.paddingLeft = marginTop;
						}
					}
					if(offset != OffsetType.Vertical) {
						this.offset = OffsetType.Horizontal;
						if(flagCode != 0) {
							this.offset = OffsetType.Both;
						}
					} else {
						this.offset = OffsetType.Both;
					}
					this.hasHorizontal = true;
				}
			}
			// With a nonzero flagCode only the first queued entry is resolved.
			if(flagCode != 0) break;
		}
	}
	
	/**
	 * Each call handles one property by its hashName2. Cases after a zero flagCode stop at their
	 * break; with a nonzero flagCode each case falls through into every later one, casting the
	 * same value to each later type.
	 */
	@Override
	public void applyProperty(int hashName2, CssValue c) {
		int flagCode = getFlagCode();
		switch(hashName2) {
			case 136794: {
				// These four length types are only queued here; their values reach the fields once
				// a non-static position is applied.
				if(this.children == null) {
					this.children = new CssValue[4];
				}
				DimensionStyle style = (DimensionStyle)c;
				this.children[this.childCount++] = style;
				if(flagCode == 0) break;
			}
			case 7021096: {
				if(this.children == null) {
					this.children = new CssValue[4];
				}
				DimensionProperty wp = (DimensionProperty)c;
				this.children[this.childCount++] = wp;
				if(flagCode == 0) break;
			}
			// A null value leaves image unchanged; each application replaces image with a fresh
			// PaddingStyle.
			case 8714757: {
				if(c == null) {
					break;
				}
				this.image = new PaddingStyle();
				this.image.applyProperties(((BorderAttribute)c).getBorders());
				if(flagCode == 0) break;
			}
			// Marks explicit layout, which makes canCombineWith return false for this element.
			case 148235845: {
				this.explicitLayout = true;
				this.boxSpacing.parseProperties(((HtmlStyleList)c).getProperties());
				if(flagCode == 0) break;
			}
			// Applies the entries to padding, the BoxEdges read by the space getters and merged by
			// applyLayoutPass.
			case 254664735: {
				this.hasFlag = true;
				this.padding.applyProperties(((HtmlSpacing)c).getEntries());
				if(flagCode == 0) break;
			}
			// Marks inlineBlock, which lets the space and extent getters add margin values.
			case 265770411: {
				this.inlineBlock = true;
				this.margin.applyProperties(((BoxProperty)c).getProperties());
				if(flagCode == 0) break;
			}
			case 426354259: {
				if(this.children == null) {
					this.children = new CssValue[4];
				}
				LengthAttribute la = (LengthAttribute)c;
				this.children[this.childCount++] = la;
				if(flagCode == 0) break;
			}
			// A null value returns with nothing changed. Hidden lengths get a Percentage unit,
			// others keep their own, and the amount is stored either way. An enabled length
			// returns before hasOffsetRight is set, so unit and amount are stored but the flag
			// stays false.
			case 445130693: {
				if(((HtmlLength)c).getValue() == null) {
					break;
				}
				if(((HtmlLength)c).getValue().isHidden()) {
					this.rightUnit = CssUnit.Percentage;
					this.rightOffset = ((HtmlLength)c).getValue().getAmount();
					if(flagCode != 0) {
						this.rightUnit = ((HtmlLength)c).getValue().getUnit();
						this.rightOffset = ((HtmlLength)c).getValue().getAmount();
					}
				} else {
					this.rightUnit = ((HtmlLength)c).getValue().getUnit();
					this.rightOffset = ((HtmlLength)c).getValue().getAmount();
				}
				if(((HtmlLength)c).getValue().isEnabled()) {
					break;
				}
				this.hasOffsetRight = true;
				if(flagCode == 0) break;
			}
			// hasOffsetBottom is set even when the length is null and no value was stored.
			case 445330501: {
				if(((WidthValue)c).getLength() != null) {
					if(((WidthValue)c).getLength().isFilled()) {
						this.bottomUnit = CssUnit.Percentage;
						this.bottomOffset = ((WidthValue)c).getLength().getThickness();

						if(flagCode != 0) {
							this.bottomUnit = ((WidthValue)c).getLength().getStyle();
							this.bottomOffset = ((WidthValue)c).getLength().getThickness();
						}
					} else {
						this.bottomUnit = ((WidthValue)c).getLength().getStyle();
						this.bottomOffset = ((WidthValue)c).getLength().getThickness();							
					}
				}
				this.hasOffsetBottom = true;
				if(flagCode == 0) break;
			}
			case 436574770: {
				this.clear = ((FloatProperty)c).getValue().getValue();
				this.blockLevel = true;
				if(flagCode == 0) break;
			}
			// Queued entries are resolved only when the new position is non-static and something
			// is queued. Entries queued after this point stay unresolved unless another position
			// value is applied. Because childCount is kept, that later pass applies the earlier
			// entries again.
			case 440052479: {
				this.position = ((PositionProperty)c).getFont().getFont();
				if(this.position == PositionMode.Static) {
					break;
				}
				if(this.children == null) {
					break;
				}
				this.applyChildStyles(this.children);
				if(flagCode == 0) break;
			}
			case 448574430: {
				if(this.children == null) {
					this.children = new CssValue[4];
				}
				WidthProperty dp = (WidthProperty)c;
				this.children[this.childCount++] = dp;
				if(flagCode == 0) break;
			}
			case 503613957: {
				this.floating = ((FloatAttribute)c).getFloating().getReference();
				if(flagCode == 0) break;
			}
			// A null dimension returns early; otherwise leftUnit and offsetLeft are stored and
			// hasAlign is set.
			case 663292235: {
				if(((SizeProperty)c).getDimension() == null) {
					break;
				}
				if(((SizeProperty)c).getDimension().isFilled()) {
					this.leftUnit = CssUnit.Percentage;
					this.offsetLeft = ((SizeProperty)c).getDimension().getThickness();
					if(flagCode != 0) {
						this.leftUnit = ((SizeProperty)c).getDimension().getStyle();
						this.offsetLeft = ((SizeProperty)c).getDimension().getThickness();
					}
				} else {
					this.leftUnit = ((SizeProperty)c).getDimension().getStyle();
					this.offsetLeft = ((SizeProperty)c).getDimension().getThickness();
				}
				this.hasAlign = true;
				if(flagCode == 0) break;
			}
			// Same pattern as the right offset for topUnit and offsetTop; an enabled length
			// returns before hasPosition is set.
			case 663362251: {
				if(((HeightValue)c).getLength() == null) {
					break;
				}
				if(((HeightValue)c).getLength().isHidden()) {
					this.topUnit = CssUnit.Percentage;
					this.offsetTop = ((HeightValue)c).getLength().getAmount();
					if(flagCode != 0) {
						this.topUnit = ((HeightValue)c).getLength().getUnit();
						this.offsetTop = ((HeightValue)c).getLength().getAmount();
					}
				} else {
					this.topUnit = ((HeightValue)c).getLength().getUnit();
					this.offsetTop = ((HeightValue)c).getLength().getAmount();
				}
				if(((HeightValue)c).getLength().isEnabled()) {
					break;
				}
				this.hasPosition = true;
				if(flagCode == 0) break;
			}
			case 679876343: {
				if(((DisplayProperty)c).getValue() == null) {
					break;
				}
				this.display = ((DisplayProperty)c).getValue().getNode();
				this.hasDisplay = true;
				if(flagCode == 0) break;
			}
			// Collapsed sets an Auto unit and keeps lineHeight at its marker. Visible stores a
			// Percentage value and sets lineHeightSet. Otherwise the width and alignment unit are
			// stored and lineHeightSet is left as it was. Either storing branch makes lineHeight
			// differ from Float.MIN_VALUE, which turns off vertical merging in applyLayoutPass.
			case 791474715: {
				if(((OffsetProperty)c).getValue() == null) {
					break;
				}
				if(((OffsetProperty)c).getValue().getCollapsed()) {
					this.widthUnit = CssUnit.Auto;
					if(flagCode == 0) break;
				} 
				if(((OffsetProperty)c).getValue().getVisible()) {
					this.widthUnit = CssUnit.Percentage;
					this.lineHeight = ((OffsetProperty)c).getValue().getWidth();
					this.lineHeightSet = true;
					if(flagCode == 0) break;
				} 
				this.lineHeight = ((OffsetProperty)c).getValue().getWidth();
				this.widthUnit = ((OffsetProperty)c).getValue().getAlignment();
				if(flagCode == 0) break;
			}
			// Collapsed sets an Auto unit and autoSize and leaves sizeValue at its marker. Visible
			// stores a Percentage value and sets percentSize. Otherwise the width and alignment
			// unit are stored.
			case 795562982: {
				if(((AutoLengthStyle)c).getValue3() == null) {
					break;
				}
				if(((AutoLengthStyle)c).getValue3().getCollapsed()) {
					this.sizeUnit = CssUnit.Auto;
					this.autoSize = true;
					if(flagCode == 0) break;
				}					
				if(((AutoLengthStyle)c).getValue3().getVisible()) {
					this.sizeUnit = CssUnit.Percentage;
					this.sizeValue = ((AutoLengthStyle)c).getValue3().getWidth();
					this.percentSize = true;
					if(flagCode == 0) break;
				}					
				this.sizeUnit = ((AutoLengthStyle)c).getValue3().getAlignment();
				this.sizeValue = ((AutoLengthStyle)c).getValue3().getWidth();
				if(flagCode == 0) break;
			}
			// Ignored unless position is already Absolute or Relative, so the position property
			// has to be applied before this one. A flagged value resets span to 0, sets
			// spanOverride and marks only the height resolved; otherwise span takes the index and
			// both are marked resolved.
			case 898954496: {
				if(this.position != PositionMode.Absolute && this.position != PositionMode.Relative) {
					break;
				}	
				if(((IntegerStyle)c).getValue().getFlag()) {
					this.span = 0;
					this.spanOverride = true;
					this.heightResolved = true;
					this.widthResolved = false;
					
					if(flagCode != 0) {
						this.span = ((IntegerStyle)c).getValue().getIndex();
						this.heightResolved = true;
						this.widthResolved = true;
					}					
				} else {
					this.span = ((IntegerStyle)c).getValue().getIndex();
					this.heightResolved = true;
					this.widthResolved = true;
				}
				this.hasBorderWidth = true;
				if(flagCode == 0) break;
			}
			// Merges the properties into textStyle, which copy duplicates through its own copy
			// method.
			case 1617181893: {
				this.textStyle.applyProperties(((HtmlStyle)c).getProperties());
				if(flagCode == 0) break;
			}
			// Final case; it always breaks, so fall-through ends here.
			case 1844443081: {
				this.visibility = ((VisibilityStyle)c).getValue().getReference();
				break;
			}
		}
	}
	
	/**
	 * A null neighbour always combines. Otherwise combining fails when either element is Absolute,
	 * has explicit layout or is block level, or when l's clear is not None. Example: this Relative
	 * and l Static, both inline with clear None, returns true.
	 */
	public boolean canCombineWith(LayoutElement l) {
		if(l == null) {
			return true;
		}
		
		if(l.isBlockLevel() || l.getPosition() == PositionMode.Absolute || l.isExplicitLayout() || l.getClear() != FloatType.None || this.getPosition() == PositionMode.Absolute || this.isExplicitLayout() || this.isBlockLevel()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Merges l's padding into this element's padding in place. A type value of 1 merges the
	 * vertical sides, 2 the horizontal sides and 3 both; other values do nothing. The vertical
	 * merge needs l's bottom style unset and this lineHeight still at Float.MIN_VALUE. The
	 * horizontal merge needs l's top style unset.
	 */
	public void applyLayoutPass(ClearSide type, LayoutElement l) {
		int flagCode = getFlagCode();
		bothSides: {
			switch(type.getValue()) {
				case 1: {
					// If the vertical condition fails this returns at once. With a nonzero
					// flagCode a successful merge falls into the horizontal step and then into the
					// both-sides block below.
					if(!l.getBoxSpacing().isBottomStyleSet() && getLineHeight() == Float.MIN_VALUE) {
						this.getPadding().unionVertical(l.getPadding());
						if(flagCode != 0) break;						
					}
					return;
				}
				case 2:
					break;
				case 3:
					// Jumps straight to the both-sides block, skipping the single-side horizontal
					// step.
					break bothSides;
				default:
					return;
			}
			if(l.getBoxSpacing().isTopStyleSet()) {
				return;
			}
			this.getPadding().unionHorizontal(l.getPadding());
			// A zero flagCode ends case 2 here; otherwise control continues into the both-sides
			// block.
			if(flagCode == 0) return;
		}
		
		if(!l.getBoxSpacing().isBottomStyleSet() && getLineHeight() == Float.MIN_VALUE) {
			this.getPadding().unionVertical(l.getPadding());
		}
		if(!l.getBoxSpacing().isTopStyleSet()) {
			this.getPadding().unionHorizontal(l.getPadding());
		}
	}
	float getMarginLeft() {
		return marginLeft;
	}
	void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}
	float getMarginTop() {
		return marginTop;
	}
	void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}
	public HtmlBorderStyle getBoxSpacing() {
		return boxSpacing;
	}
	public void setBoxSpacing(HtmlBorderStyle boxSpacing) {
		this.boxSpacing = boxSpacing;
	}
	public boolean isExplicitLayout() {
		return explicitLayout;
	}
	public void setExplicitLayout(boolean explicitLayout) {
		this.explicitLayout = explicitLayout;
	}
	public BoxEdges getPadding() {
		return padding;
	}
	public void setPadding(BoxEdges padding) {
		this.padding = padding;
	}
	public BorderEdges getMargin() {
		return margin;
	}
	public void setMargin(BorderEdges margin) {
		this.margin = margin;
	}
	public boolean isInlineBlock() {
		return inlineBlock;
	}
	public void setInlineBlock(boolean inlineBlock) {
		this.inlineBlock = inlineBlock;
	}
	float getTopOffset() {
		return topOffset;
	}
	void setTopOffset(float topOffset) {
		this.topOffset = topOffset;
	}
	float getMarginRight() {
		return marginRight;
	}
	void setMarginRight(float marginRight) {
		this.marginRight = marginRight;
	}
	float getMarginBottom() {
		return marginBottom;
	}
	void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}
	float getPaddingLeft() {
		return paddingLeft;
	}
	void setPaddingLeft(float paddingLeft) {
		this.paddingLeft = paddingLeft;
	}
	float getPaddingRight() {
		return paddingRight;
	}
	void setPaddingRight(float paddingRight) {
		this.paddingRight = paddingRight;
	}
	public boolean isBlockLevel() {
		return blockLevel;
	}
	void setBlockLevel(boolean blockLevel) {
		this.blockLevel = blockLevel;
	}
	public FloatType getClear() {
		return clear;
	}
	public void setFloat(FloatType clear) {
		this.clear = clear;
	}
	public Clear getFloating() {
		return floating;
	}
	public void setFloating(Clear floating) {
		this.floating = floating;
	}
	PaddingStyle getImage() {
		return image;
	}
	void setImage(PaddingStyle image) {
		this.image = image;
	}
	public PositionMode getPosition() {
		return position;
	}
	public void setPosition(PositionMode position) {
		this.position = position;
	}
	public OffsetType getOffset() {
		return offset;
	}
	public void setOffset(OffsetType offset) {
		this.offset = offset;
	}
	float getWidth() {
		return width;
	}
	void setWidth(float width) {
		this.width = width;
	}
	public DisplayType getDisplay() {
		return display;
	}
	public void setDisplay(DisplayType display) {
		this.display = display;
	}
	public boolean isHasDisplay() {
		return hasDisplay;
	}
	public void setHasDisplay(boolean hasDisplay) {
		this.hasDisplay = hasDisplay;
	}
	/**
	 * Still Float.MIN_VALUE unless an OffsetProperty stored a width, which applyLayoutPass checks.
	 */
	public float getLineHeight() {
		return lineHeight;
	}
	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}
	int getSpan() {
		return span;
	}
	void setSpan(int span) {
		this.span = span;
	}
	boolean isOverflowHidden() {
		return overflowHidden;
	}
	void setOverflowHidden(boolean overflowHidden) {
		this.overflowHidden = overflowHidden;
	}
	boolean isHasHorizontal() {
		return hasHorizontal;
	}
	boolean isHasVertical() {
		return hasVertical;
	}
	public boolean isHasBorderWidth() {
		return hasBorderWidth;
	}
	public void setHasBorderWidth(boolean hasBorderWidth) {
		this.hasBorderWidth = hasBorderWidth;
	}	
	boolean isSpanOverride() {
		return spanOverride;
	}
	void setSpanOverride(boolean spanOverride) {
		this.spanOverride = spanOverride;
	}
	public boolean isLineHeightSet() {
		return lineHeightSet;
	}
	public void setLineHeightSet(boolean lineHeightSet) {
		this.lineHeightSet = lineHeightSet;
	}
	boolean isHasPosition() {
		return hasPosition;
	}
	void setHasPosition(boolean hasPosition) {
		this.hasPosition = hasPosition;
	}
	boolean isHasAlign() {
		return hasAlign;
	}
	void setHasAlign(boolean hasAlign) {
		this.hasAlign = hasAlign;
	}
	boolean isHasOffsetRight() {
		return hasOffsetRight;
	}
	void setHasOffsetRight(boolean hasOffsetRight) {
		this.hasOffsetRight = hasOffsetRight;
	}
	boolean isHasOffsetBottom() {
		return hasOffsetBottom;
	}
	void setHasOffsetBottom(boolean hasOffsetBottom) {
		this.hasOffsetBottom = hasOffsetBottom;
	}
	public CssUnit getWidthUnit() {
		return widthUnit;
	}
	public void setWidthUnit(CssUnit widthUnit) {
		this.widthUnit = widthUnit;
	}
	public float getRightOffset() {
		return rightOffset;
	}
	public void setRightOffset(float rightOffset) {
		this.rightOffset = rightOffset;
	}
	CssUnit getRightUnit() {
		return rightUnit;
	}
	void setRightUnit(CssUnit rightUnit) {
		this.rightUnit = rightUnit;
	}
	float getBottomOffset() {
		return bottomOffset;
	}
	void setBottomOffset(float bottomOffset) {
		this.bottomOffset = bottomOffset;
	}
	CssUnit getBottomUnit() {
		return bottomUnit;
	}
	void setBottomUnit(CssUnit bottomUnit) {
		this.bottomUnit = bottomUnit;
	}
	/**
	 * Float.MIN_VALUE until an AutoLengthStyle stores a width; hasOffset relies on that marker.
	 */
	public float getSizeValue() {
		return sizeValue;
	}
	public void setSizeValue(float sizeValue) {
		this.sizeValue = sizeValue;
	}
	boolean isAutoSize() {
		return autoSize;
	}
	public boolean isPercentSize() {
		return percentSize;
	}
	public void setPercentSize(boolean percentSize) {
		this.percentSize = percentSize;
	}
	public CssUnit getSizeUnit() {
		return sizeUnit;
	}
	public void setSizeUnit(CssUnit sizeUnit) {
		this.sizeUnit = sizeUnit;
	}
	float getOffsetTop() {
		return offsetTop;
	}
	void setOffsetTop(float offsetTop) {
		this.offsetTop = offsetTop;
	}
	CssUnit getTopUnit() {
		return topUnit;
	}
	void setTopUnit(CssUnit topUnit) {
		this.topUnit = topUnit;
	}
	float getOffsetLeft() {
		return offsetLeft;
	}
	void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}
	CssUnit getLeftUnit() {
		return leftUnit;
	}
	void setLeftUnit(CssUnit leftUnit) {
		this.leftUnit = leftUnit;
	}
	CssUnit getPrimaryUnit() {
		return primaryUnit;
	}
	void setPrimaryUnit(CssUnit primaryUnit) {
		this.primaryUnit = primaryUnit;
	}
	CssUnit getSecondaryUnit() {
		return secondaryUnit;
	}
	void setSecondaryUnit(CssUnit secondaryUnit) {
		this.secondaryUnit = secondaryUnit;
	}
	CssUnit getTertiaryUnit() {
		return tertiaryUnit;
	}
	void setTertiaryUnit(CssUnit tertiaryUnit) {
		this.tertiaryUnit = tertiaryUnit;
	}
	CssUnit getMinUnit() {
		return minUnit;
	}
	void setMinUnit(CssUnit minUnit) {
		this.minUnit = minUnit;
	}
	public BackgroundStyle getTextStyle() {
		return textStyle;
	}
	public void setTextStyle(BackgroundStyle textStyle) {
		this.textStyle = textStyle;
	}
	public VisibilityMode getVisibility() {
		return visibility;
	}
	public void setVisibility(VisibilityMode visibility) {
		this.visibility = visibility;
	}
	/**
	 * The right padding counts only when positive, the right margin is always added, and then the
	 * box spacing's right width. Example: padding 5, margin 3 and width 1 give 9; padding 0 gives
	 * 4.
	 */
	public float getLeftSpace() {
		float f;
		if(padding.getRight() > 0) {
			f = padding.getRight() + margin.getRight();
		} else {
			f = margin.getRight();
		}
		// setBoxSpacing can store null, so the spacing term is skipped then.
		if(boxSpacing != null) {
			f += boxSpacing.getRightWidth();
		}
		return f;			
	}
	/**
	 * Same rule as getLeftSpace on the left sides: left padding only when positive, plus left
	 * margin and left spacing width.
	 */
	public float getTopSpace() {
		float f;
		if(padding.getLeft() > 0) {
			f = padding.getLeft() + margin.getLeft();
		} else {
			f = margin.getLeft();
		}
		if(boxSpacing != null) {
			f += boxSpacing.getLeftWidth();
		}
		return f;			
	}
	/**
	 * Top padding always counts. The top margin is added only for an inline block whose margin
	 * reports its top as set, then the spacing's top width.
	 */
	public float getRightSpace() {
		float f;
		f = padding.getTop();
		if(isInlineBlock() && this.getMargin().isTopSet()) {
			f += margin.getTop();
		}
		if(boxSpacing != null) {
			f += boxSpacing.getTopWidth();
		}
		return f;			
	}
	/**
	 * Same rule as getRightSpace for the bottom sides.
	 */
	public float getBottomSpace() {
		float f;
		f = padding.getBottom();
		if(isInlineBlock() && this.getMargin().isBottomSet()) {
			f += margin.getBottom();
		}
		if(boxSpacing != null) {
			f += boxSpacing.getBottomWidth();
		}
		return f;
	}
	/**
	 * Unlike getBottomSpace, this adds the bottom margin for any inline block without checking
	 * isBottomSet, and adds the spacing's getMarginRight. Example: padding 4, margin 2 and an
	 * inline block with spacing 1 give 7.
	 */
	float getBottomExtent() {
		float f;
		f = padding.getBottom() + (isInlineBlock() ? margin.getBottom() : 0);
		if(boxSpacing != null) {
			f += boxSpacing.getMarginRight();
		}
		return f;
	}
	/**
	 * Top counterpart of getBottomExtent, adding the spacing's getMarginTop.
	 */
	float getRightExtent() {
		float f;
		f = padding.getTop() + (isInlineBlock() ? margin.getTop() : 0);
		if(boxSpacing != null) {
			f += boxSpacing.getMarginTop();
		}
		return f;
	}
	/**
	 * True only when clear is not None and sizeValue holds a stored width rather than the
	 * Float.MIN_VALUE marker.
	 */
	boolean hasOffset() {
		if(getClear() != FloatType.None && sizeValue != Float.MIN_VALUE) {
			return true;
		}
		return false;
	}
	public boolean isHasFlag() {
		return hasFlag;
	}
	public void setHasFlag(boolean hasFlag) {
		this.hasFlag = hasFlag;
	}
	public boolean isWidthResolved() {
		return widthResolved;
	}
	public boolean isHeightResolved() {
		return heightResolved;
	}
	
	/**
	 * Builds a fresh instance and copies fields across. boxSpacing, padding and margin go through
	 * clone and textStyle through copy. Fields not listed keep the constructor defaults, among
	 * them the queued children, childCount, offset and the four positioning offsets and units.
	 */
	@Override
	public CssProperties copy() {
		LayoutElement l = new LayoutElement();
		l.setBoxSpacing(this.getBoxSpacing().clone());
		l.setExplicitLayout(this.isExplicitLayout());
		l.setTextStyle(this.getTextStyle().copy());
		l.setPadding(this.getPadding().clone());
		l.setHasFlag(this.isHasFlag());
		l.setMargin(this.getMargin().clone());
		l.setInlineBlock(this.isInlineBlock());
		// The PaddingStyle reference is handed over as is, so the copy and this element share one
		// image object.
		l.setImage(this.getImage());
		l.setPosition(this.getPosition());
		l.setDisplay(this.getDisplay());
		l.setHasDisplay(this.isHasDisplay());
		l.setFloat(this.getClear());
		l.setVisibility(this.getVisibility());
		l.setFloating(this.getFloating());
		l.setLineHeight(this.getLineHeight());
		l.setWidthUnit(this.getWidthUnit());
		l.setLineHeightSet(this.isLineHeightSet());
		// hasHorizontal and hasVertical have no setters, so they are assigned directly on the new
		// instance.
		l.hasHorizontal = this.hasHorizontal; 
		l.setMarginTop(this.getMarginTop());
		l.setMinUnit(this.getMinUnit());
		l.setPaddingLeft(this.getPaddingLeft());
		l.setMarginBottom(this.getMarginBottom());
		l.setMarginRight(this.getMarginRight());
		l.setPaddingRight(this.getPaddingRight());
		l.setWidth(this.getWidth());
		l.setSecondaryUnit(this.getSecondaryUnit());
		l.hasVertical = this.hasVertical;
		l.setTopOffset(this.getTopOffset());
		l.setTertiaryUnit(this.getTertiaryUnit());
		l.setMarginLeft(this.getMarginLeft());
		l.setPrimaryUnit(this.getPrimaryUnit());
		l.setSizeValue(this.getSizeValue());
		l.setSizeUnit(this.getSizeUnit());
		l.setPercentSize(this.isPercentSize());
		l.setSpan(this.getSpan());		
		return l;
	}
}
