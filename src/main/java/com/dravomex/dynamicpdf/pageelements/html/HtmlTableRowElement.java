/*
 * Lays out a table row. The constructor reads the row's cells through an HtmlSpanStateParser.
 * layoutInline adds an alignment rule, builds a TableRowElement2 and resolves its CSS. It then
 * calls layoutChildren, which gives each parsed cell the row's layout box, paint, column span,
 * running row span and style before laying it out with the row as parent. Cells that return null
 * are removed from the box. The rest become HtmlLayoutBox entries in the row's line list. When the
 * table has a border width and collapses borders, its first and last counted cells get collapsed
 * borders.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTableRowElement extends HtmlBlockElement4 {
	private HtmlSectionElement row = null;
	private HtmlSpanStateParser content = null;

	HtmlTableRowElement(HtmlSectionElement node,
			HtmlReader reader,
			BoxModel parent,
			RenderContext options) {
		super(null);
		this.row = node;
		this.content = new HtmlSpanStateParser(reader, parent, options);
		content.processTokens();
	}

	@Override
	BoxModel getBox() {
		return content;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return row;
	}

	@Override
	boolean isNewLine() {
		return true;
	}

	@Override
	ListStyleType getDisplayType() {
		return ListStyleType.STYLE_11;
	}

	/**
	 * The row span is passed from cell to cell: each cell starts with the value getNextRowSpan
	 * returned for the one before it. The final value is stored through setNextTableRowSpan.
	 */
	private void layoutChildren(TableRowElement2 target, RenderContext options) {
		ElementCellList children = null;
		int frame = BaseHtmlElement.getFlag();
		int rowSpan = getRowSpan();
		// Counts only the cells whose element type is 1946 and gives each of them that running
		// index. The total tells applyCollapsedBorders where the last cell is.
		int cellIndex = 0;
		prepareBox(target);
		if (getBox() != null && getBox().size() > 0) {
			int i = 0;
			while (i < getBox().size()) {
				HtmlBlockElement4 cell = (HtmlBlockElement4) getBox().get(i);
				cell.setLayoutBox(getLayoutBox());
				cell.setPaint(getPaint());
				cell.setColSpan(getColSpan());
				cell.setRowSpan(rowSpan);
				cell.setStyle(getStyle());
				HtmlDocument cellContent = (HtmlDocument) getBox().get(i).layoutInline(options, target);
				cellBlock: {
					if (cellContent == null) {
						// Removing the cell at i and decrementing i means the following i += 1
						// lands on the cell that slid into that slot. For example, in [a, b, c]
						// with a null, the list becomes [b, c], i becomes -1 and then 0, which is
						// b.
						getBox().removeAt(i);
						--i;
						if (frame == 0) {
							break cellBlock;
						}
					}
					rowSpan = cell.getNextRowSpan();
					if (cellContent.getElementType() == 1946) {
						cellContent.setCellIndex(cellIndex);
						cellIndex += 1;
					}
					cellContent.setParentElement(target);
					HtmlLayoutBox box = new HtmlLayoutBox(cellContent);
					appendBlock: {
						// The first laid-out cell creates the list; each later one is appended to
						// it.
						if (children != null) {
							children.appendElement(box);
							if (frame == 0) {
								break appendBlock;
							}
						}
						children = new ElementCellList(box);
					}
				}
				i += 1;
				if (frame != 0) {
					break;
				}
			}
			// The row receives lines and a measured column count only when at least one cell laid
			// out.
			if (children != null) {
				target.setLines(children);
				clearLayout(children);
				target.setColumnCount(measureTable(children));
				if (target.getBorders().isHasBorderWidth()) {
					applyCollapsedBorders(children, target, cellIndex);
				}
			}
		}
		setNextTableRowSpan(rowSpan);
	}

	private void applyCellStyle(RenderContext options) {
		TextAlignProperty d = null;
		VerticalAlignStyle e = null;

		int count = 0;
		int frame = BaseHtmlElement.getNegatedFlag();

		if (row.getHorizontalAlign() != TextAlign2.None) {
			d = new TextAlignProperty();
			d.setUnit(new UnitHolder(row.getHorizontalAlign()));
			count += 1;
		}
		// Vertical alignment always contributes: with none set it defaults to Middle, so count is
		// 1 or 2.
		if (row.getVerticalAlign() != VerticalAlign.None) {
			e = new VerticalAlignStyle();
			e.setValue(new WeightedHolder(row.getVerticalAlign(), 0.0F));
			count += 1;
		} else {
			e = new VerticalAlignStyle();
			e.setValue(new WeightedHolder(VerticalAlign.Middle, 0.0F));
			count += 1;
		}
		HtmlAttribute[] attrs = new HtmlAttribute[count];
		fill: {
			if (d != null && e != null) {
				attrs[0] = new HtmlAttribute(1982903832, d);
				attrs[1] = new HtmlAttribute(202920309, e);
				if (frame != 0) {
					break fill;
				}
			}
			if (d != null) {
				attrs[0] = new HtmlAttribute(1982903832, d);
			}
			if (e != null) {
				attrs[0] = new HtmlAttribute(202920309, e);
			}
		}
		ParsedElement s = new ParsedElement(attrs);
		options.addRule(getLayoutContext().getKind(), s);
		// The rule is locked once added; layoutInline adds it before pushing the row's node.
		options.setStyleLocked(true);
	}

	private void applyCollapsedBorders(ElementCellList children,
			TableRowElement2 target,
			int cellIndex) {
		// Does nothing unless the table style collapses borders. The first cell's fragment goes
		// through collapseBorders, with single set to true when exactly one counted cell exists.
		// When there are two or more, the last counted cell, at cellIndex - 1, also gets the
		// column-based pass.
		if (getStyle() != null && getStyle().getBorderCollapse() == BorderCollapse.Collapse) {
			boolean single = false;
			HtmlDocument first = (HtmlDocument) children.getHead().getValue().getContent().getHead().getFragment();
			if (cellIndex == 1) {
				single = true;
			}
			collapseBorders(first, target, true, single);
			applyCollapsedBorders((HtmlLayoutElement) first, target.getColumnCount());
			if (cellIndex > 1) {
				HtmlDocument last = (HtmlDocument) children.getElementAt(cellIndex - 1).getContent().getHead().getFragment();
				applyCollapsedBorders((HtmlLayoutElement) last, target.getColumnCount());
			}
		}
	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {

		TableRowElement2 target = new TableRowElement2();
		applyCellStyle(options);
		options.pushNode(getLayoutContext());
		options.setCurrentElement(target);
		HtmlBlockStyle style = (HtmlBlockStyle) target.getStyleData();
		target.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		options.registerElement(target);
		boolean render = true;
		boolean dropSpace = false;
		int display = -1;
		if (target.getBorders().getDisplay() != null) {
			display = target.getBorders().getDisplay().getValue();
		}
		// display value 0 drops the element
		switch (display) {
			case 0:
				target = null;
				render = false;
				options.setStyleLocked(false);
				break;
			case 2:
				dropSpace = true;
				break;
			default:
				break;
		}

		if (render) {
			target.setParentElement(parent);
			// The parent's fixed-size flag is recorded on this element and then on the row itself
			// below, together with the parent's height and edges.
			setFixed(parent.isSizeFixed());
			HtmlStyles.resolveRelativeSize(target);
			HtmlStyles.applyElementStyle(target, options);
			UnitConverter.resolveLayout(style, target.getBorders(), dropSpace);
			if (target.getBorders().getTextStyle().isImageSet() && target.getBorders().getTextStyle().getImage() != null) {
				target.setBackground(ImageCache.load(options, target.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
			}
			target.setSizeFixed(parent.isSizeFixed());
			if (target.isSizeFixed()) {
				target.setHeight(parent.getHeight());
				target.setLeftEdge(parent.getLeftEdge());
				target.setTopEdge(parent.getTopEdge());
			}

			// The cells are laid out only after the row's own style and geometry are resolved,
			// because each cell takes the row as its parent.
			layoutChildren(target, options);
			target.setBackground(getStyle());
		}
		// Unwinding uses the registry depth rather than its size, moves the index to that depth
		// and then decrements the depth.
		if (options.getStyleRegistry().getDepth() > 0) {
			options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);
			options.getStyleRegistry().setIndex(options.getStyleRegistry().getDepth());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
		}
		return target;
	}

}
