/*
 * Lays out a centred block for a heading owner. The constructor parses the content at once through
 * a SpanContentParser, and layoutInline builds a BlockContentElement, registers it and styles it
 * through the RenderContext. When the style is enabled or the box is positioned, text alignment is
 * forced to Center, both on the style and through a rule keyed to the owner's kind. Display 0
 * drops the box and returns null. The last step pops one style-registry level when its depth is
 * above zero.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class CenteredElement extends HtmlLayoutBase {
  private HtmlHeadingElement owner = null;
  private SpanContentParser renderer = null;
  /**
   * Backs isNewLine and setNewLine, and starts true.
   */
  private boolean hidden = true;

  CenteredElement(HtmlHeadingElement owner, ElementList list,
      HtmlReader reader, RenderContext renderContext) {
    super(null);
    this.owner = owner;
    this.renderer = (new SpanContentParser(reader, list, renderContext));
    // The content is parsed in full during construction, and getBox returns this parser.
    this.renderer.parseUntilEnd();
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
    BlockContentElement blockContentElement = new BlockContentElement();
    renderContext.pushElement(getLayoutContext());
    renderContext.startElement(blockContentElement);

    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) blockContentElement
        .getStyleData();
    blockContentElement.getBorders().getBoxSpacing()
        .setDefaultColor(htmlBlockStyle.getColor());

    renderContext.registerElement(blockContentElement);
    // -1 stands for no display value; it takes the default branch and the box is laid out
    // normally.
    int displayValue = -1;
    if (blockContentElement.getBorders().getDisplay() != null) {
      displayValue = blockContentElement.getBorders().getDisplay().getValue();
    }
    // Display 0 returns null and clears the style lock; display 2 sets flag2 for resolveLayout.
    switch (displayValue) {
    case 0:
      blockContentElement = null;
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
      blockContentElement.setParentElement(parentElement);
      // The box is made block-level for every display value except 0, including 2.
      blockContentElement.setBlockLevel(true);

      // Centring is written to the style directly and also added as a rule before
      // applyElementStyle runs, and the style is then locked.
      if (htmlBlockStyle.isEnabled() || blockContentElement.isPositioned()) {
        htmlBlockStyle.setTextAlign(TextAlign2.Center);
        HtmlAttribute[] htmlAttributes = new HtmlAttribute[1];
        TextAlignProperty alignmentAttribute = new TextAlignProperty();
        alignmentAttribute.setUnit(new UnitHolder(TextAlign2.Center));
        htmlAttributes[0] = new HtmlAttribute(1982903832, alignmentAttribute);
        SelectorQuery selectorQuery = new SelectorQuery(htmlAttributes);
        renderContext.addRule(getLayoutContext().getKind(), selectorQuery);
        renderContext.setStyleLocked(true);
      }

      HtmlStyles.resolveRelativeSize(blockContentElement);
      HtmlStyles.applyElementStyle(blockContentElement, renderContext);

      UnitConverter.resolveLayout(htmlBlockStyle, blockContentElement
          .getBorders(), flag2);
      // Only a non-null image is needed here to load the background against the base URI.
      if (blockContentElement.getBorders().getTextStyle().getImage() != null) {
        blockContentElement.setBackground(ImageCache.load(renderContext,
            blockContentElement.getBorders().getTextStyle().getImage(),
            renderContext.getBaseUriString()));
      }

      layoutReplaced(blockContentElement, renderContext);
    }

    // Pops one registry level: the node stack is restored to the current depth, the index is set
    // to that depth and the depth is reduced by one.
    if (renderContext.getStyleRegistry().getDepth() > 0) {
      renderContext.getNodeStack().restore(
          renderContext.getStyleRegistry().getDepth(), renderContext);
      renderContext.getStyleRegistry().setIndex(
          renderContext.getStyleRegistry().getDepth());
      renderContext.getStyleRegistry().setDepth(
          renderContext.getStyleRegistry().getDepth() - 1);
    }
    return blockContentElement;
  }
}
