package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/**
 * Wraps an image spec with a list item parser. The no-argument constructor builds an empty spec
 * and parser and reads no tokens.
 */
class HtmlBlockElement5 extends HtmlBlockElement4 {
	private HtmlImageElement spec = null;
	private ListItemParser renderer = null;
	private ElementBox outerContext = null;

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

	/**
	 * When set, layout pushes this context before the element's own context.
	 */
	public ElementBox getOuterContext() {
		return this.outerContext;
	}

	public void setOuterContext(ElementBox value) {
		this.outerContext = value;
	}

	/**
	 * Registers attributes only when at least one of alt, align, or src or background image is
	 * present. They are stored in the order background, alt, align.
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
		// The list is built when either src or the background image is set. The other value may
		// still be null inside its entry.
		if (spec.getSrc() != null || spec.getBackgroundImage() != null) {
			ArrayList props = new ArrayList<>(5);
			props.add(0, new EntryValue(510035525, new TextProperty(spec.getSrc())));
			props.add(1, new EntryValue(137106767, new DisplayProperty(spec.getBackgroundImage())));
			props.add(2, new EntryValue(19010090, new RepeatProperty(RepeatMode.Repeat)));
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
			options.setParsedElement(getLayoutContext().getKind(), e2);
			options.setApplied(true);
		}
	}

	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent) {

		AreaLayout block = new AreaLayout();
		int frame = BaseHtmlElement.getNegatedFlag();
		block.setPriority(1);
		block.setParentElement(parent);
		if (outerContext != null) {
			options.pushContext(outerContext);
		}
		// Applied is cleared first, and applyBlockStyle sets it again only when it registered
		// attributes.
		options.setApplied(false);
		applyBlockStyle(options);
		block.setPageBreak(options);
		options.pushContext(getLayoutContext());
		options.setCurrentElement(block);
		HtmlBlockStyle l = (HtmlBlockStyle) block.getStyleData();
		block.getBorders().getBorder().setDefaultColor(l.getColor());
		options.registerElement(block);
		boolean render = true;
		boolean dropSpace = false;
		int n = -1;

		if (block.getBorders().getDisplay() != null) {
			n = block.getBorders().getDisplay().getValue();
		}
		// display value 0 drops the element
		switch (n) {
			case 0:
				block = null;
				render = false;
				options.setApplied(false);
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
				if (block.getBorders().getTextStyle().getImageSource() != null) {
					block.setBackground(ImageCache.load(options, block.getBorders().getTextStyle().getImageSource(), options.getBaseUriString()));
					if (frame != 0) {
						break background;
					}
				}
				if (spec.getBackgroundImage() != null) {
					block.setBackground(ImageCache.load(options, spec.getBackgroundImage(), options.getBaseUriString()));
				}
			}
			// A font size of 0 is replaced by 12 before the block is laid out.
			if (l.getFont().getSize() == 0.0F) {
				l.getFont().setSize(12.0F);
			}
			layoutBlock(block, options);
		}
		options.getRootNode().set(options.getStyleStack().size(), options);
		options.getStyleStack().removeAt(options.getStyleStack().size());
		return block;
	}
}
