/*
 * Lays out a table cell. BodyContentParser reads the cell's contents at construction, and
 * layoutInline builds a TableCell2, which is kept in result for getResult. First, applyBackground
 * converts the cell's align, valign, background source, height, width and collapsed flag into one
 * synthetic rule, added before the node is pushed. Then applyBoxStyle resolves the CSS and fills
 * unset borders and margins from the layout box and paint. The table row sets the layout box,
 * paint, spans and style on each cell before calling layoutInline.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

import java.util.ArrayList;

class HtmlStyledCellElement extends HtmlBlockElement4 {
	private HtmlTableColumnElement cellStyle = null;
	private BodyContentParser contentBox = null;
	/**
	 * Replaced on every layoutInline call, and null after a display-0 drop, in which case
	 * getResult returns null.
	 */
	private TableCell2 result = null;

	HtmlStyledCellElement(HtmlTableColumnElement cellStyle,
			HtmlReader reader,
			BoxModel parent,
			RenderContext options) {
		super(null);
		this.cellStyle = cellStyle;
		this.contentBox = new BodyContentParser(reader, parent.getElements(), options);
		contentBox.processTokens();
	}

	@Override
	BoxModel getBox() {
		return contentBox;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return cellStyle;
	}

	@Override
	boolean isNewLine() {
		return true;
	}

	public ListStyleType getDisplayKind() {
		return ListStyleType.STYLE_7;
	}

	public TableCell2 getResult() {
		return result;
	}

	/**
	 * The rule is built in two passes: first count the present attributes, then fill a sized array
	 * in a fixed order (align, valign, background, height, width, white-space). Unlike the block
	 * variant, it adds the rule and locks the style even when count is 0, with an empty array.
	 */
	private void applyBackground(RenderContext options) {
		int count = 0;
		TextAlignProperty d = null;
		VerticalAlignStyle e = null;
		HtmlStyle f = null;
		AutoLengthStyle g = null;
		OffsetProperty h = null;
		WhiteSpaceStyle i = null;

		if (cellStyle.getHorizontalAlign() != TextAlign2.None) {
			d = new TextAlignProperty();
			d.setUnit(new UnitHolder(cellStyle.getHorizontalAlign()));
			count += 1;
		}
		if (cellStyle.getVerticalAlign() != VerticalAlign.None) {
			e = new VerticalAlignStyle();
			e.setValue(new WeightedHolder(cellStyle.getVerticalAlign(), 0.0F));
			count += 1;
		}
		// The list arrives pre-filled with five placeholders because ArrayList.set on an index
		// that does not exist yet throws. Index 1 always receives a DisplayProperty with a null
		// string here.
		if (cellStyle.getSource() != null) {
			ArrayList properties = createBackgroundProperties();
			properties.set(0, new EntryValue<>(510035525, new TextProperty(cellStyle.getSource())));
			properties.set(1, new EntryValue<>(137106767, new DisplayProperty((String) null)));
			properties.set(2, new EntryValue<>(19010090, new RepeatProperty(BackgroundRepeat.Repeat)));
			properties.set(3, new EntryValue<>(808234079, new BoxStyle(BackgroundAttachment.None)));
			properties.set(4, new EntryValue<>(440052479,
					new PlacementSpec(ShapeKind.TopLeft, 0.0F, CssUnit.Points, 0.0F, CssUnit.Points)));
			f = new HtmlStyle();
			f.setProperties(properties);
			count += 1;
		}
		// A nonzero height is converted to points. When its unit is Percentage, setVisible(true)
		// is also called on the TableCellStyle. A height of 0 in any unit adds nothing.
		if (cellStyle.getHeight().getTarget().getIndent() != 0.0F) {
			TableCellStyle o = new TableCellStyle(UnitConverter.toPoints(cellStyle.getHeight()));
			if (cellStyle.getHeight().getTarget().getElement() == CssUnit.Percentage) {
				o.setVisible(true);
			}
			g = new AutoLengthStyle();
			g.setValue(o);
			count += 1;
		}
		if (cellStyle.getWidth().getTarget().getIndent() != 0.0F) {
			TableCellStyle o = new TableCellStyle(UnitConverter.toPoints(cellStyle.getWidth()));
			if (cellStyle.getWidth().getTarget().getElement() == CssUnit.Percentage) {
				o.setVisible(true);
			}
			h = new OffsetProperty();
			h.setValue(o);
			count += 1;
		}
		// A collapsed cell becomes a white-space NoWrap property.
		if (cellStyle.isCollapsed()) {
			i = new WhiteSpaceStyle();
			i.setValue(new StyleHolder2(WhiteSpace.NoWrap));
			count += 1;
		}
		// count equals the number of non-null properties, so index finishes equal to the array
		// length.
		HtmlAttribute[] attrs = new HtmlAttribute[count];
		int index = 0;
		if (d != null) {
			attrs[index] = new HtmlAttribute(1982903832, d);
			index += 1;
		}
		if (e != null) {
			attrs[index] = new HtmlAttribute(202920309, e);
			index += 1;
		}
		if (f != null) {
			attrs[index] = new HtmlAttribute(1617181893, f);
			index += 1;
		}
		if (g != null) {
			attrs[index] = new HtmlAttribute(795562982, g);
			index += 1;
		}
		if (h != null) {
			attrs[index] = new HtmlAttribute(791474715, h);
			index += 1;
		}
		if (i != null) {
			attrs[index] = new HtmlAttribute(40160150, i);
			index += 1;
		}
		ParsedElement e2 = new ParsedElement(attrs);
		options.addRule(getLayoutContext().getKind(), e2);
		options.setStyleLocked(true);
	}

	/**
	 * Resolves the cell's style. Then it fills only the border and padding sides the cell left
	 * unset, from the layout box and from the paint. The cell's text alignment is applied on every
	 * path out; its valign came as a rule (applyBackground) that its CSS vertical-align overrides.
	 */
	private void applyBoxStyle(TableCell2 target, RenderContext options, boolean h) {

		// Relative sizes are resolved before the element's CSS is applied, and both happen before
		// resolveLayout reads the style data.
		HtmlStyles.resolveRelativeSize(target);
		HtmlStyles.applyElementStyle(target, options);
		HtmlBlockStyle style = (HtmlBlockStyle) target.getStyleData();
		int frame = BaseHtmlElement.getNegatedFlag();
		UnitConverter.resolveLayout(style, target.getBorders(), h);
		// The image is loaded only when it is both marked as set and non-null.
		if (target.getBorders().getTextStyle().isImageSet() && target.getBorders().getTextStyle().getImage() != null) {
			target.setBackground(ImageCache.load(options, target.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
		}
		border: {
			// When the cell has no explicit layout, the whole border spec is taken from the row's
			// layout box and marked explicit. The per-side defaults below are then skipped only if
			// the flag is nonzero.
			if (getLayoutBox() != null) {
				HtmlBorderStyle edges = new HtmlBorderStyle();
				edges.parseProperties(getLayoutBox().getProperties());
				if (!target.getBorders().isExplicitLayout()) {
					target.getBorders().setBoxSpacing(edges);
					target.getBorders().setExplicitLayout(true);
					if (frame != 0) {
						break border;
					}
				}
				// Each side whose style the cell left unset becomes Solid, with the width and
				// color of the matching edge in the layout box.
				if (!target.getBorders().getBoxSpacing().isTopStyleSet()) {
					target.getBorders().getBoxSpacing().setTopStyle(BorderStyle2.Solid);
					target.getBorders().getBoxSpacing().setTopWidth(edges.getTopWidth());
					target.getBorders().getBoxSpacing().setTopColor(edges.getTopColor());
				}
				if (!target.getBorders().getBoxSpacing().isBottomStyleSet()) {
					target.getBorders().getBoxSpacing().setBottomStyle(BorderStyle2.Solid);
					target.getBorders().getBoxSpacing().setBottomWidth(edges.getBottomWidth());
					target.getBorders().getBoxSpacing().setBottomColor(edges.getBottomColor());
				}
				if (!target.getBorders().getBoxSpacing().isLeftStyleSet()) {
					target.getBorders().getBoxSpacing().setLeftStyle(BorderStyle2.Solid);
					target.getBorders().getBoxSpacing().setLeftWidth(edges.getLeftWidth());
					target.getBorders().getBoxSpacing().setLeftColor(edges.getLeftColor());
				}
				if (!target.getBorders().getBoxSpacing().isRightStyleSet()) {
					target.getBorders().getBoxSpacing().setRightStyle(BorderStyle2.Solid);
					target.getBorders().getBoxSpacing().setRightWidth(edges.getRightWidth());
					target.getBorders().getBoxSpacing().setRightColor(edges.getRightColor());
				}
			}
		}
		// When the flag is already on, every unset margin side gets the size of the paint's first
		// property. For example, a cell with only margin-top set and a paint size of 2 gets 2 on
		// its bottom, left and right sides.
		if (target.getBorders().isInlineBlock()) {
			// With padding set but no paint there is nothing to fill from. The cell's alignment
			// reaches it as rules of the cascade (applyBackground), so nothing is set here.
			if (getPaint() == null) {
				return;
			}
			float paddingSize = ((TextAlignmentValue) ((EntryValue) getPaint().getProperties().get(0)).getPropertyValue()).getSize();
			if (!target.getBorders().getMargin().isTopSet()) {
				target.getBorders().getMargin().setTop(paddingSize);
			}
			if (!target.getBorders().getMargin().isBottomSet()) {
				target.getBorders().getMargin().setBottom(paddingSize);
			}
			if (!target.getBorders().getMargin().isLeftSet()) {
				target.getBorders().getMargin().setLeft(paddingSize);
			}
			if (!target.getBorders().getMargin().isRightSet()) {
				target.getBorders().getMargin().setRight(paddingSize);
			}
			if (frame != 0) {
				return;
			}
		}
		// The paint's full property list builds a fresh BorderEdges, which replaces the margin and
		// turns the inline-block flag on.
		if (getPaint() != null) {
			BorderEdges padding = new BorderEdges();
			padding.applyProperties(getPaint().getProperties());
			target.getBorders().setMargin(padding);
			target.getBorders().setInlineBlock(true);
		}

	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {
		this.result = new TableCell2();
		// The cell's attribute rule is added before pushNode, so it is filed under the cell's kind
		// before the node's styles are resolved.
		applyBackground(options);
		options.pushNode(getLayoutContext());
		options.setCurrentElement(this.result);
		HtmlBlockStyle style = (HtmlBlockStyle) this.result.getStyleData();
		int frame = BaseHtmlElement.getFlag();
		this.result.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		// The row and column spans handed down by the row become this cell's row and column
		// indexes.
		this.result.setRowIndex(getRowSpan());
		this.result.setColumnIndex(getColSpan());
		this.result.setParentElement(parent);
		options.registerElement(this.result);
		// applyBackground left the style locked; it is unlocked once the cell is registered.
		options.setStyleLocked(false);
		boolean render = true;
		boolean dropSpace = false;
		LayoutElement cellProperties = this.result.getBorders();
		int display = -1;
		if (cellProperties.getDisplay() != null) {
			display = cellProperties.getDisplay().getValue();
		}
		// display value 0 drops the element
		switch (display) {
			case 0:
				this.result = null;
				render = false;
				if (frame != 0) {
					dropSpace = true;
				}
				break;
			case 2:
				dropSpace = true;
				break;
			default:
				break;
		}
		if (render) {
			// Spacing is reset before the size and box styles are applied.
			this.result.getBorders().getPadding().resetSpacing();

			// a percentage width is not kept on the cell itself
			if (cellProperties.getSizeValue() != Float.MIN_VALUE && cellProperties.getSizeUnit() == CssUnit.Percentage) {

				// Float.MIN_VALUE is the value that marks no size. A width of 50% becomes
				// MIN_VALUE in Points with the percent flag off.
				cellProperties.setSizeValue(Float.MIN_VALUE);
				cellProperties.setSizeUnit(CssUnit.Points);
				cellProperties.setPercentSize(false);
			}
			// A fixed-size parent gives the cell its own height and its left and top edges.
			this.result.setSizeFixed(parent.isSizeFixed());
			if (this.result.isSizeFixed()) {
				this.result.setHeight(parent.getHeight());
				this.result.setLeftEdge(parent.getLeftEdge());
				this.result.setTopEdge(parent.getTopEdge());
			}
			applyBoxStyle(this.result, options, dropSpace);
			// Clear values 0 and 1 force the float to None; any other value leaves the resolved
			// float as it is.
			switch (cellProperties.getClear().getValue()) {
				case 0:
				case 1:
					cellProperties.setFloat(FloatType.None);
					break;
				default:
					break;
			}
			((HtmlBlockStyle) this.result.getStyleData()).setColumns(cellStyle.getSpan());
			((HtmlBlockStyle) this.result.getStyleData()).setRows(cellStyle.getColumnCount());
			layoutBlock(this.result, options);
			// The row's table style is applied as the cell's background after the block layout.
			this.result.setBackground(getStyle());
		}
		// Unwinding uses the registry depth rather than its size, moves the index to that depth
		// and then decrements the depth.
		if (options.getStyleRegistry().getDepth() > 0) {
			options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);
			options.getStyleRegistry().setIndex(options.getStyleRegistry().getDepth());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
		}

		TableCell2 cell = this.result;
		if (Enums.getRegistry() == null) {
			frame++;
			BaseHtmlElement.setFlag(frame);
		}
		return cell;
	}

	/**
	 * Five placeholder entries, each with key 0 and a null value, so applyBackground can replace
	 * them by index.
	 */
	private ArrayList createBackgroundProperties() {
		ArrayList properties = new ArrayList<>(5);
		properties.add(0, new EntryValue(0, null));
		properties.add(1, new EntryValue(0, null));
		properties.add(2, new EntryValue(0, null));
		properties.add(3, new EntryValue(0, null));
		properties.add(4, new EntryValue(0, null));
		return properties;
	}

}
