package com.dravomex.dynamicpdf.pageelements.html;

class ParagraphElement extends HtmlLayoutBase {

	private HtmlTagElementNine source = null;
	private ParagraphParser content = null;
	private boolean visible13 = true;
	private static final String borderColor;
	
	// <Constructors> 
	public ParagraphElement(HtmlTagElementNine source,ElementList elements, HtmlReader reader,RenderContext context){
		super(null);
		this.source = source;
		content = new ParagraphParser(reader, elements, context);
		// initialize the contents 
		content.parseUntilEnd();
	}

	@Override
	BoxModel getBox() {
		return content;
	}
	
	@Override
	BaseHtmlElement getLayoutContext() {
		return source;
	}
	
	@Override
	boolean isNewLine() {
		return visible13;
	}

	@Override
	void setNewLine(boolean newLine) {
		visible13= newLine;
	}
	
	// lays out the children and groups them into cells of an element cell list
	void layoutChildren(HtmlLayoutElement parent, RenderContext context){
		HtmlLayoutBox cell = null;
		int flag = BaseHtmlElement.getNegatedFlag();
		ElementCellList resultElementList = null;
		float indent = ((HtmlBlockStyle) parent.getStyleData()).getLineSpacing();
		// indicates whether a panel has been found
		boolean panelAdded = false;
		// holds the first panel, prepended once all cells are built
		HtmlElement danglingElement = null;
		boolean dangling = false;
		int length = getBox().size();
		if(getBox() != null && length > 0){
			HtmlElement resultElement = getBox().get(0).layoutInline(context, parent);
			if(resultElement != null){
				resultElement.setSiblingCount(getBox().size()); 
				cell = new HtmlLayoutBox(resultElement);
				if(getBox().get(0).isNewLine()){
					// The element is to be positioned absolutely
					cell.setAbsolute(true);
					if(resultElement.getBorders().getPosition() != PositionMode.Absolute &&
							resultElement.getBorders().getClear() == FloatType.None){
						resultElementList = new ElementCellList(cell);
						cell = null;
					}
				}
				if(resultElement.getElementType() == 622899778){
					panelAdded = true;
				}
				dangling = HtmlLayoutBase.isFloatingBlock(resultElement);
			}

			Clear clear = null;
			int i = 1;
			while(i < length){
				processItem: {
					skipMarker: {
						if(getBox().get(i).getDisplayType() == ListStyleType.STYLE_4 && resultElement != null){
							if(cell == null || resultElement.getBorders().getPosition() == PositionMode.Absolute){
								i++;
								if(flag != 0){
									break skipMarker;
								}
							}
							if(resultElement.getBorders().getClear() != FloatType.None){
								break processItem;
							}
						}
					}
					if(i < getBox().size()){
						resultElement = getBox().get(i).layoutInline(context, parent);
						if(flag == 0){
							resultElement = null;
						}
					} else {
						resultElement = null;
					}
					if(resultElement != null){
						if(resultElement.getElementType() == 622899778 && !panelAdded){
							panelAdded = true;
							danglingElement = resultElement;
							if(flag != 0){
								break processItem;
							}
						}
						// update the number of elements count
						resultElement.setSiblingCount(length);
						// handle floating elements separately
						if(resultElement.getElementType() == 1977){
							addFloat: {
								if(cell != null){
									if(resultElement.getBorders().getFloating() != null && 
									   resultElement.getBorders().getFloating() != Clear.None){
										clear = resultElement.getBorders().getFloating();
									}
									if(dangling){
										cell.getContent().append(resultElement);
									}
									if(resultElementList == null){
										resultElementList = new ElementCellList(cell);
										if(flag != 0){
											break addFloat;
										}
									}
									resultElementList.appendElement(cell);
									if(flag != 0){
										break addFloat;
									}
								}
								HtmlLayoutBox floatCell = new HtmlLayoutBox(resultElement);
								if(resultElementList == null){
									resultElementList = new ElementCellList(floatCell);
									if(flag == 0){
										resultElementList.appendElement(floatCell);
									}
								} else {
									resultElementList.appendElement(floatCell);
								}
							}
							cell = null;
							dangling = false;
						} else {
							// Apply clear settings to child element
							applyClearSide(resultElement, clear);
							if(!getBox().get(i).isNewLine() ||
									resultElement.getBorders().getPosition() != PositionMode.Absolute &&
									resultElement.getBorders().getClear() != FloatType.None){
								addToCell: {
									if(cell != null){
										cell.getContent().append(resultElement);
										if(flag != 0){
											break addToCell;
										}
									}
									cell = new HtmlLayoutBox(resultElement);
								}
								dangling = isFloatingBlock(resultElement);
								if(flag != 0){
									break processItem;
								}
							}
							startCell: {
								if(dangling){
									if(cell != null){
										cell.getContent().append(resultElement);
										if(flag != 0){
											break startCell;
										}
									}
									cell = new HtmlLayoutBox(resultElement);
									if(flag != 0){
										break startCell;
									}
								}
								if(cell != null){
									if(resultElementList == null){
										resultElementList = new ElementCellList(cell);
										if(flag == 0){
											resultElementList.appendElement(cell);
										}
									} else {
										resultElementList.appendElement(cell);
									}
								}
								cell = new HtmlLayoutBox(resultElement);
							}
							if(resultElement.getElementType() != 1967){
								// the cell is to be positioned absolutely
								cell.setAbsolute(true);
							}
							if(resultElementList == null){
								resultElementList = new ElementCellList(cell);
								if(flag == 0){
									resultElementList.appendElement(cell);
								}
							} else {
								resultElementList.appendElement(cell);
							}
							cell = null;
							dangling = false;
							// a following marker box is dropped
							if(i + 1 < length &&
								getBox().get(i + 1).getDisplayType() == ListStyleType.STYLE_4){
								getBox().removeAt(i + 1);
								length--;
							}
						}
					}
				}
				i++;
				if(flag == 0){
					break;
				}
			}
			// the last cell is added to the list
			if(cell != null){
				if(resultElementList == null){
					resultElementList = new ElementCellList(cell);
					if(flag == 0){
						resultElementList.appendElement(cell);
					}
				} else {
					resultElementList.appendElement(cell);
				}
			}
			// the first panel goes in front of all other cells
			if(danglingElement != null){
				resultElementList.prependElement(new HtmlLayoutBox(danglingElement));
			}
			// set the indent to the very first node
			if(resultElementList != null && indent != Float.MIN_VALUE){
				resultElementList.getHead().getValue().setOffsetX(indent);	
			}
			// add the cell list directly to the element
			parent.setLines(resultElementList);
		}
	}

	
	private void applyDefaultMargins(HtmlElement element){
		int flag = BaseHtmlElement.getNegatedFlag();
		defaults: {
			if(element.getBorders().isInlineBlock()){
				// apply the default margin settings
				if(element.getBorders().getMargin().isLeftSet() == false){
					element.getBorders().getMargin().setLeft(7.5f);
				}
				if(element.getBorders().getMargin().isRightSet() == false){
					element.getBorders().getMargin().setRight(7.5f);
				}
				if(element.getBorders().getMargin().isTopSet() == false){
					element.getBorders().getMargin().setTop(3.75f);
				}
				if(element.getBorders().getMargin().isBottomSet()){
					break defaults;
				}
				element.getBorders().getMargin().setBottom(7.5f);
				if(flag != 0){
					break defaults;
				}
			}
			BorderEdges defaultBorder = new BorderEdges();
			defaultBorder.applyProperties(createMarginStyle().getProperties());
			element.getBorders().setMargin(defaultBorder);
			element.getBorders().setInlineBlock(true);
		}
		if(element.getBorders().isExplicitLayout() == false){
			HtmlBorderStyle spacing = new HtmlBorderStyle();
			// apply default styling
			spacing.parseProperties(createBorderStyle(1.5f, borderColor).getProperties());
			spacing.setUsingDefaults(true);
			element.getBorders().setBoxSpacing(spacing);
			// mark as been processed
			element.getBorders().setExplicitLayout(true);
		}
	}
	
	private BoxProperty createMarginStyle(){
		BoxProperty marginProperties = new BoxProperty();
		TextAlignmentValue lengthA = new TextAlignmentValue(7.5f);
		TextAlignmentValue lengthB = new TextAlignmentValue(3.75f);
		TextAlignmentValue lengthC = new TextAlignmentValue(9.0f);
		lengthA.setAlignment(CssUnit.Points);
		lengthB.setAlignment(CssUnit.Points);
		lengthC.setAlignment(CssUnit.Points);
		marginProperties.setProperty(0, new EntryValue<TextAlignmentValue>(136794, lengthB));
		marginProperties.setProperty(1, new EntryValue<TextAlignmentValue>(426354259, lengthC));
		marginProperties.setProperty(2, new EntryValue<TextAlignmentValue>(7021096, lengthA));
		marginProperties.setProperty(3, new EntryValue<TextAlignmentValue>(448574430, lengthA));
		return marginProperties;
	}
	
	// <Border Style>
	private HtmlStyleList createBorderStyle(float size, String color){
		HtmlStyleList list = new HtmlStyleList();
		CompoundValue style = new CompoundValue(BorderStyle2.Solid);
		StringValue textColor = new StringValue(color);
		NumericValue borderSize = new NumericValue(size);
		borderSize.setUnit(CssUnit.Points);
		list.setProperty(0, new EntryValue<AttributeValue>(548864878, style));
		list.setProperty(1, new EntryValue<AttributeValue>(663309508, borderSize));
		list.setProperty(2, new EntryValue<AttributeValue>(83960424, textColor));
		list.setProperty(3, new EntryValue<AttributeValue>(1274012590, style));
		list.setProperty(4, new EntryValue<AttributeValue>(789921929, borderSize));
		list.setProperty(5, new EntryValue<AttributeValue>(704614712, textColor));
		list.setProperty(6, new EntryValue<AttributeValue>(1304279675, style));
		list.setProperty(7, new EntryValue<AttributeValue>(1930785673, borderSize));
		list.setProperty(8, new EntryValue<AttributeValue>(1235296202, textColor));
		list.setProperty(9, new EntryValue<AttributeValue>(758017896, style));
		list.setProperty(10, new EntryValue<AttributeValue>(1656587748, borderSize));
		list.setProperty(11, new EntryValue<AttributeValue>(10890914, textColor));
		return list;
	}
	
	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
		// 1. Set default settings for element
		BlockRuledElement run = new BlockRuledElement();
		// 2. update settings by element scope
		context.pushNode(getLayoutContext());
		// 3. apply css styling
		context.pushElement(run);
		HtmlBlockStyle style = (HtmlBlockStyle) run.getStyleData();
		int flag = BaseHtmlElement.getFlag();
		run.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		context.popElement(run);
		// 4. determine the display mode
		LayoutElement layout = run.getBorders();
		boolean render = true, useInlineLayout = false;
		switch (layout.getDisplay() == null ? -1 : layout.getDisplay().getValue()) {
		case 0:
			// Handle as none
			run = null;
			render = false;
			context.setStyleLocked(false);
			break;
		case 2:
			// Handle as inline
			useInlineLayout = true;
			break;
		default:
			break;
		}
		layoutContent: {
			if(render){
				run.setParentElement(parent);
				HtmlStyles.resolveRelativeSize(run);
				HtmlStyles.applyElementStyle(run, context);
				UnitConverter.resolveLayout(style, run.getBorders(), useInlineLayout);
				// load background as adjacent graphic
				if(run.getBorders().getTextStyle().isImageSet() && run.getBorders().getTextStyle().getImage() != null) {
					run.setBackground(ImageCache.load(context, run.getBorders().getTextStyle().getImage(), context.getBaseUriString()));
				}
				applyDefaultMargins(run);
				switch(layout.getPosition().getValue()){
					case 2:
						layoutChildren(run, context);
						if(flag != 0){
							break;
						}
						break layoutContent;
					default:
						break;
				}
				switch(layout.getClear().getValue()){
					case 0:
					case 1:
						layoutChildren(run, context);
						if(flag != 0){
							break;
						}
						break layoutContent;
					default:
						break;
				}
				switch(layout.getDisplay() == null ? -1 : layout.getDisplay().getValue()){
					case 2:
						layout.getPadding().setTop(0.0f);
						layout.getPadding().setBottom(0.0f);
						layoutInlineRun(new com.dravomex.dynamicpdf.BooleanHolder(isClearPending()), run, context);
						run.setVisible(false);
						if(flag != 0){
							layoutChildren(run, context);
						}
						break;
					default:
						layoutChildren(run, context);
						break;
				}
			}
		}
		// 5. releases the current element being laid out
		if(context.getStyleRegistry().getCount() > 0){
			context.currentNode().finishAt(context.getStyleRegistry().getCount(), context);
			context.getStyleRegistry().setMark(context.getStyleRegistry().getCount());
			context.getStyleRegistry().setCount(context.getStyleRegistry().getCount() - 1);
		}
		return run;
	}
	
	// ====================================================================
	// Static methods
	// ====================================================================
	
	private static char[] toXorChars(String s){
		char[] c = s.toCharArray();
		if(c.length == 1) {
			c[0] = (char)(c[0] ^ 0x29);
		}
		return c;
	}
	
	// ===============================================
	// String decoding
	// ===============================================
	
	static {
		borderColor = decodeString(57, toXorChars(""));
	}
	
	private static String decodeString(int hash, char[] content) {
		int len = content.length;
		for (int i = 0; i < len; ++i) {
			int key;
			switch (i % 7) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 108;
					break;
				case 4:
					key = 8;
					break;
				case 5:
					key = 87;
					break;
				default:
					key = 41;
					break;
			}
			content[i] = (char)(content[i] ^ (hash ^ key));
		}
		return new String(content).intern();
	}
	
}
