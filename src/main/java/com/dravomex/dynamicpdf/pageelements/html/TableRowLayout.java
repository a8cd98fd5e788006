package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Layout for a table row (tr). Its cells are parsed at once; layout puts every cell into the one
 * line of a TableRowGroupElement. The row index comes in through the row span and the next one
 * goes out through nextRowSpan and nextTableRowSpan, as the row group and the table read them.
 */
class TableRowLayout extends HtmlBlockElement4 {
	private AnchorElement row = null;
	private BoxModel content = null;

	// The implied row of cells that stand outside any tr; its cells are added to getBox().
	TableRowLayout(AnchorElement row) {
		this.row = row;
		this.content = new DivElementParser();
	}

	TableRowLayout(AnchorElement row, HtmlReader reader, BoxModel parent, RenderContext options) {
		this.row = row;
		this.content = new DivElementParser(reader, parent, options);
		content.parseContent();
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
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {
		TableRowGroupElement target = new TableRowGroupElement();
		options.pushNode(getLayoutContext());
		options.setCurrentElement(target);
		HtmlBlockStyle style = (HtmlBlockStyle) target.getStyleData();
		target.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		options.registerElement(target);
		boolean dropSpace = false;
		int display = -1;
		if (target.getBorders().getDisplay() != null) {
			display = target.getBorders().getDisplay().getValue();
		}
		if (display == 0) {
			target = null;
			options.setStyleLocked(false);
		} else {
			dropSpace = display == 2;
			target.setParentElement(parent);
			target.setChildCount(getRowSpan());
			target.setBackground(getStyle());
			HtmlStyles.resolveRelativeSize(target);
			HtmlStyles.applyElementStyle(target, options);
			UnitConverter.resolveLayout(style, target.getBorders(), dropSpace);
			if (target.getBorders().getTextStyle().isImageSet() && target.getBorders().getTextStyle().getImage() != null) {
				target.setBackground(ImageCache.load(options, target.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
			}
			layoutCells(target, options);
		}
		setNextRowSpan(getRowSpan() + 1);
		setNextTableRowSpan(getRowSpan() + 1);
		if (options.getStyleRegistry().getDepth() > 0) {
			options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);
			options.getStyleRegistry().setIndex(options.getStyleRegistry().getDepth());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
		}
		return target;
	}

	// Each cell gets this row's border, padding and table style, the table's cascade index (the
	// column span) and its column (the row span), as the cell layout reads them; its start row is
	// its child count, as the row group's is.
	private void layoutCells(TableRowGroupElement target, RenderContext options) {
		HtmlLayoutBox line = null;
		int column = 0;
		for (int i = 0; i < getBox().size(); i++) {
			HtmlBlockElement4 cell = (HtmlBlockElement4) getBox().get(i);
			cell.setLayoutBox(getLayoutBox());
			cell.setPaint(getPaint());
			cell.setStyle(getStyle());
			cell.setColSpan(getColSpan());
			cell.setRowSpan(column);
			HtmlElement result = cell.layoutInline(options, target);
			if (result == null) {
				continue;
			}
			result.setChildCount(getRowSpan());
			column += ((HtmlBlockStyle) result.getStyleData()).getColumns();
			if (line == null) {
				line = new HtmlLayoutBox(result);
			} else {
				line.getContent().append(result);
			}
		}
		if (line != null) {
			target.setLines(new ElementCellList(line));
		}
	}
}
