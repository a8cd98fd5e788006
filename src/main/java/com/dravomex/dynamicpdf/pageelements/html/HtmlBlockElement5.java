/*
 * Lays out an image-like element as a block. The constructor gives the reader to a ListItemParser
 * whose spec is the HtmlImageElement, and the parser reads its tokens straight away. When
 * layoutInline runs, applyBlockStyle turns the spec's alt, align, src and title attributes into a
 * synthetic style rule, filed under the spec's kind, before the spec is pushed. This lets those
 * attributes take part in the cascade. The optional outer context is pushed ahead of the spec. The
 * node stack and style registry are unwound at the end whether or not the block rendered.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class HtmlBlockElement5 extends HtmlBlockElement4 {
	private HtmlImageElement spec = null;
	private ListItemParser renderer = null;
	private BaseHtmlElement outerContext = null;

	/**
	 * Unlike the four-argument constructor, this one never calls processTokens, so no tokens are
	 * read.
	 */
	HtmlBlockElement5() {
		super(null);
		this.spec = new HtmlImageElement();
		this.renderer = new ListItemParser();
	}

	HtmlBlockElement5(HtmlImageElement spec,
			ElementList children,
			HtmlReader reader,
			RenderContext options) {
		super(null);
		this.spec = spec;
		this.renderer = new ListItemParser(reader, children, options);
		// The spec is handed over before processTokens runs, so the parser already holds it while
		// it reads the child tokens.
		renderer.setSpec(this.spec);
		renderer.processTokens();
	}

	@Override
	BoxModel getBox() {
		return renderer;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return spec;
	}

	@Override
	boolean isNewLine() {
		return true;
	}

	public BaseHtmlElement getOuterContext() {
		return this.outerContext;
	}

	/**
	 * When this is non-null, layoutInline pushes it onto the node stack before the layout context,
	 * so it sits beneath the spec.
	 */
	public void setOuterContext(BaseHtmlElement value) {
		this.outerContext = value;
	}

	/**
	 * Counts the attributes that are present first, so the attribute array is sized exactly. The
	 * array is then filled in a fixed order (style, color, align), and i advances only on a filled
	 * slot. If no attribute is present, no rule is added and the lock stays false, as layoutInline
	 * left it.
	 */
	private void applyBlockStyle(RenderContext options) {
		int count = 0;
		HtmlStyle f = null;
		ColorProperty e = null;
		TextAlignProperty d = null;
		if (spec.getAlt() != null) {
			e = new ColorProperty();
			e.setName(new HtmlNameNode(spec.getAlt()));
			count += 1;
		}
		if (spec.getAlign() != TextAlign2.None) {
			d = new TextAlignProperty();
			d.setUnit(new UnitHolder(spec.getAlign()));
			count += 1;
		}
		// Either src or title alone produces the full five-entry list, and a missing one goes in
		// as a null value. For example, a title with no src gives TextProperty(null) at index 0
		// and DisplayProperty(title) at index 1.
		if (spec.getSrc() != null || spec.getTitle() != null) {
			ArrayList props = new ArrayList<>(5);
			props.add(0, new EntryValue(510035525, new TextProperty(spec.getSrc())));
			props.add(1, new EntryValue(137106767, new DisplayProperty(spec.getTitle())));
			props.add(2, new EntryValue(19010090, new RepeatProperty(BackgroundRepeat.Repeat)));
			props.add(3, new EntryValue(808234079, new BoxStyle(BackgroundAttachment.None)));
			props.add(4, new EntryValue(440052479,
					new PlacementSpec(ShapeKind.TopLeft, 0.0F, CssUnit.Points, 0.0F, CssUnit.Points)));
			f = new HtmlStyle();
			f.setProperties(props);
			count += 1;
		}

		if (count > 0) {

			HtmlAttribute[] attrs = new HtmlAttribute[count];
			int i = 0;
			if (f != null) {
				attrs[i] = new HtmlAttribute(1617181893, f);
				i += 1;
			}
			if (e != null) {
				attrs[i] = new HtmlAttribute(510035525, e);
				i += 1;
			}
			if (d != null) {
				attrs[i] = new HtmlAttribute(1982903832, d);
				i += 1;
			}

			ParsedElement e2 = new ParsedElement(attrs);
			options.addRule(getLayoutContext().getKind(), e2);
			// Locking happens only after the rule is added. layoutInline cleared the lock just
			// before calling here.
			options.setStyleLocked(true);
		}
	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {

		AreaLayout block = new AreaLayout();
		int frame = BaseHtmlElement.getNegatedFlag();
		block.setOrder(1);
		block.setParentElement(parent);
		if (outerContext != null) {
			options.pushNode(outerContext);
		}
		// The lock is cleared so that, after the next call, it reflects only whether
		// applyBlockStyle added a rule for this element.
		options.setStyleLocked(false);
		applyBlockStyle(options);
		block.setOptions(options);
		options.pushNode(getLayoutContext());
		options.setCurrentElement(block);
		HtmlBlockStyle l = (HtmlBlockStyle) block.getStyleData();
		// The border's default color is taken from the resolved color in the block's style data.
		block.getBorders().getBoxSpacing().setDefaultColor(l.getColor());
		options.registerElement(block);
		boolean render = true;
		boolean dropSpace = false;
		int n = -1;

		// n stays -1 when no display is set, which falls to the default case and renders normally.
		// A value of 2 still renders, but passes dropSpace to resolveLayout.
		if (block.getBorders().getDisplay() != null) {
			n = block.getBorders().getDisplay().getValue();
		}
		// display value 0 drops the element
		switch (n) {
			case 0:
				block = null;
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

			HtmlStyles.resolveRelativeSize(block);
			HtmlStyles.applyElementStyle(block, options);
			UnitConverter.resolveLayout(l, block.getBorders(), dropSpace);

			background: {
				// An image named by the text style is loaded against the base URI. The title
				// attribute is loaded as a background only when no such image exists, or when the
				// flag read above is zero.
				if (block.getBorders().getTextStyle().getImage() != null) {
					block.setBackground(ImageCache.load(options, block.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
					if (frame != 0) {
						break background;
					}
				}
				if (spec.getTitle() != null) {
					block.setBackground(ImageCache.load(options, spec.getTitle(), options.getBaseUriString()));
				}
			}
			// A border font size of exactly 0 becomes 12 before layoutBlock runs.
			if (l.getBorder().getFontSize() == 0.0F) {
				l.getBorder().setFontSize(12.0F);
			}
			layoutBlock(block, options);
		}
		// This runs on every path, including display 0, so the pushes made above are undone. On
		// the dropped path the method returns null.
		options.getNodeStack().restore(options.getStyleRegistry().size(), options);
		options.getStyleRegistry().removeEntry(options.getStyleRegistry().size());
		return block;
	}
}
