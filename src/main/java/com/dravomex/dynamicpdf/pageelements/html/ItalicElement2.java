/*
 * Lays out an inline italic run for an HtmlTagElementFive owner through an InlineFrameElement. The
 * full constructor parses the content at once via a TargetTagParser, and the owner-only
 * constructor builds the parser from the owner's kind. layoutInline registers the element when
 * renderEnabled is true and drops it for display 0. Otherwise it adds the tag's selector list as a
 * rule for the owner's kind, forces italic, resolves sizes and layout through the cached borders
 * object, loads any background and calls layoutBlock. The last step pops one style-registry level
 * when its depth is above zero.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ItalicElement2 extends HtmlLayoutBase {
  private HtmlTagElementFive owner = null;
  private TargetTagParser renderer = null;
  private boolean hidden = false;

  /**
   * Decides whether layoutInline registers the element.
   */
  private boolean renderEnabled = true;

  public ItalicElement2(HtmlTagElementFive owner) {
    super(null);
    this.owner = owner;
    this.renderer = (new TargetTagParser(this.owner.getKind()));
  }

  public ItalicElement2(HtmlTagElementFive owner, ElementList list,
      HtmlReader reader, RenderContext renderContext) {
    super(null);
    this.owner = owner;
    this.renderer = (new TargetTagParser(reader, list, renderContext));
    // Parses the whole content during construction.
    this.renderer.parseContent();
  }

  @Override
  BoxModel getBox() {
    return this.renderer;
  }

  @Override
  BaseHtmlElement getLayoutContext() {
    return this.owner;
  }

  @Override
  boolean isNewLine() {
    return this.hidden;
  }

  @Override
  void setNewLine(boolean aValue) {
    this.hidden = aValue;
  }

  @Override
  HtmlElement layoutInline(RenderContext renderContext,
      HtmlElement parentElement) {
    boolean flag1 = true, flag2 = false;
    InlineFrameElement inlineFrameElement = new InlineFrameElement();
    renderContext.pushElement(getLayoutContext());
    renderContext.startElement(inlineFrameElement);
    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) inlineFrameElement
        .getStyleData();
    inlineFrameElement.getBorders().getBoxSpacing()
        .setDefaultColor(htmlBlockStyle.getColor());

    if (this.renderEnabled) {
      renderContext.registerElement(inlineFrameElement);
    }

    // The borders object is fetched once and reused for the display check, resolveLayout and the
    // image test; the background image itself is read again through getBorders.
    LayoutElement layoutElement = inlineFrameElement.getBorders();
    int displayValue = -1;
    if (layoutElement.getDisplay() != null) {
      displayValue = layoutElement.getDisplay().getValue();
    }
    // Display 0 returns null and clears the style lock, and display 2 sets flag2 for
    // resolveLayout. A missing display reads as -1.
    switch (displayValue) {
    case 0:
      inlineFrameElement = null;
      flag1 = false;
      renderContext.setStyleLocked(false);
      break;

    case 2:
      flag2 = true;
      break;

    default:
      break;
    }

    if (flag1) {
      renderContext.setStyleLocked(true);
      inlineFrameElement.setParentElement(parentElement);
      SelectorList selectorList = HtmlStyles.styleForTag(inlineFrameElement);
      HtmlAttribute[] htmlAttributes = new HtmlAttribute[1];
      htmlAttributes[0] = new HtmlAttribute(6968946, selectorList);
      SelectorQuery selectorQuery = new SelectorQuery(htmlAttributes);
      renderContext.addRule(getLayoutContext().getKind(), selectorQuery);
      // Italic is written to the style before applyElementStyle runs.
      htmlBlockStyle.getBorder().setFontStyle(FontStyle.Italic);

      HtmlStyles.resolveRelativeSize(inlineFrameElement);
      HtmlStyles.applyElementStyle(inlineFrameElement, renderContext);

      UnitConverter.resolveLayout(htmlBlockStyle, layoutElement, flag2);

      if (layoutElement.getTextStyle().getImage() != null) {
        inlineFrameElement.setBackground(ImageCache.load(renderContext,
            inlineFrameElement.getBorders().getTextStyle().getImage(),
            renderContext.getBaseUriString()));
      }
      layoutBlock(inlineFrameElement, renderContext);
    }

    // Pops one style-registry level, also after a dropped box.
    if (renderContext.getStyleRegistry().getDepth() > 0) {
      renderContext.getNodeStack().restore(
          renderContext.getStyleRegistry().getDepth(), renderContext);
      renderContext.getStyleRegistry().setIndex(
          renderContext.getStyleRegistry().getDepth());
      renderContext.getStyleRegistry().setDepth(
          renderContext.getStyleRegistry().getDepth() - 1);
    }
    return inlineFrameElement;
  }
}
