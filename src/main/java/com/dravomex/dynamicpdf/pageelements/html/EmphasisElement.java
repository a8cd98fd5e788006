/*
 * Lays out an inline italic run for a body owner. The full constructor parses the content at once
 * through a TargetTagParser, while the owner-only constructor builds a parser from the owner's
 * kind without parsing. layoutInline starts an InlineTextElement and registers it only when
 * rendering is enabled. Unless display is 0, it adds the tag's selector list as a rule for the
 * owner's kind, forces italic font style, resolves sizes and layout, loads any background and
 * hands off to layoutBlock. The element reports itself as replaced.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class EmphasisElement extends HtmlLayoutBase {
  private HtmlBodyElement owner = null;
  private TargetTagParser renderer = null;
  /**
   * Backs isNewLine and setNewLine, and starts false.
   */
  private boolean hidden = false;

  /**
   * Backs isVisible and setVisible and decides only whether layoutInline registers the element;
   * the box is still built and laid out when this is false.
   */
  private boolean renderEnabled = true;

  EmphasisElement(HtmlBodyElement owner) {
    this.owner = owner;
    // No content is parsed here; the parser is built from the owner's kind alone.
    this.renderer = new TargetTagParser(this.owner.getKind());
  }

  EmphasisElement(HtmlBodyElement owner, ElementList list,
      HtmlReader reader, RenderContext renderContext) {
    super(null);
    this.owner = owner;
    this.renderer = new TargetTagParser(reader, list, renderContext);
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
  boolean isReplaced() {
    return true;
  }

  @Override
  boolean isVisible() {
    return this.renderEnabled;
  }

  @Override
  void setVisible(boolean aValue) {
    this.renderEnabled = aValue;
  }

  @Override
  HtmlElement layoutInline(RenderContext renderContext,
      HtmlElement parentElement) {
    boolean flag1 = true, flag2 = false;
    InlineTextElement inlineTextElement = new InlineTextElement();
    renderContext.pushElement(getLayoutContext());
    renderContext.startElement(inlineTextElement);
    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) inlineTextElement
        .getStyleData();
    inlineTextElement.getBorders().getBoxSpacing()
        .setDefaultColor(htmlBlockStyle.getColor());

    // An invisible element is still laid out but is never registered with the context.
    if (this.renderEnabled) {
      renderContext.registerElement(inlineTextElement);
    }
    int displayValue = -1;
    if (inlineTextElement.getBorders().getDisplay() != null) {
      displayValue = inlineTextElement.getBorders().getDisplay().getValue();
    }
    // Display 0 returns null and clears the style lock, and display 2 sets flag2 for
    // resolveLayout. A missing display reads as -1 and lays the element out normally.
    switch (displayValue) {
    case 0:
      inlineTextElement = null;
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
      // The style is locked before the tag rule is added, and italic is set on the style before
      // applyElementStyle runs.
      renderContext.setStyleLocked(true);
      inlineTextElement.setParentElement(parentElement);
      SelectorList selectorList = HtmlStyles.styleForTag(inlineTextElement);
      HtmlAttribute[] htmlAttributes = new HtmlAttribute[1];
      htmlAttributes[0] = new HtmlAttribute(6968946, selectorList);
      SelectorQuery selectorQuery = new SelectorQuery(htmlAttributes);
      renderContext.addRule(getLayoutContext().getKind(), selectorQuery);
      htmlBlockStyle.getBorder().setFontStyle(FontStyle.Italic);

      HtmlStyles.resolveRelativeSize(inlineTextElement);
      HtmlStyles.applyElementStyle(inlineTextElement, renderContext);

      UnitConverter.resolveLayout(htmlBlockStyle, inlineTextElement
          .getBorders(), flag2);

      if (inlineTextElement.getBorders().getTextStyle().getImage() != null) {
        inlineTextElement.setBackground(ImageCache.load(renderContext,
            inlineTextElement.getBorders().getTextStyle().getImage(),
            (renderContext.getBaseUriString())));
      }
      // Inline runs go through layoutBlock rather than layoutReplaced.
      layoutBlock(inlineTextElement, renderContext);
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

    return inlineTextElement;
  }
}
