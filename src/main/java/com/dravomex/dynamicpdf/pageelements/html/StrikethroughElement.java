/*
 * Lays out an inline run for an HtmlTagElementFour owner through an InlineBoxElement and adds
 * line-through to its text decorations. The full constructor parses the content at once through a
 * TargetTagParser, and the owner-only constructor builds the parser from the owner's kind without
 * parsing. layoutInline registers the element when renderEnabled is true and drops it for display
 * 0. Otherwise it styles and resolves the element, edits the decoration array based on its first
 * entry and on whether the style is auto-sized, and then calls layoutBlock.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class StrikethroughElement extends HtmlLayoutBase {
  private HtmlTagElementFour owner = null;
  private TargetTagParser renderer = null;
  private boolean hidden = false;

  /**
   * Decides whether layoutInline registers the element.
   */
  private boolean renderEnabled = true;

  public StrikethroughElement(HtmlTagElementFour owner) {
    super(null);
    this.owner = owner;
    this.renderer = (new TargetTagParser(this.owner.getKind()));
  }

  public StrikethroughElement(HtmlTagElementFour owner, ElementList list,
      HtmlReader reader, RenderContext renderContext) {
    super(null);
    this.owner = owner;
    this.renderer = (new TargetTagParser(reader, list, renderContext));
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
    InlineBoxElement inlineBoxElement = new InlineBoxElement();
    renderContext.pushElement(getLayoutContext());
    // Read once before startElement and used only to steer the decoration branches below.
    int flag = BaseHtmlElement.getFlag();
    renderContext.startElement(inlineBoxElement);

    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) inlineBoxElement
        .getStyleData();
    inlineBoxElement.getBorders().getBoxSpacing().setDefaultColor(
        htmlBlockStyle.getColor());

    if (this.renderEnabled) {
      renderContext.registerElement(inlineBoxElement);
    }
    int displayValue = -1;
    if (inlineBoxElement.getBorders().getDisplay() != null) {
      displayValue = inlineBoxElement.getBorders().getDisplay().getValue();
    }
    // Display 0 returns null and clears the style lock, and display 2 sets flag2. A missing
    // display reads as -1.
    switch (displayValue) {
    case 0:
      inlineBoxElement = null;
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
      inlineBoxElement.setParentElement(parentElement);

      HtmlStyles.resolveRelativeSize(inlineBoxElement);
      HtmlStyles.applyElementStyle(inlineBoxElement, renderContext);

      UnitConverter.resolveLayout(htmlBlockStyle, inlineBoxElement
          .getBorders(), flag2);
      if (inlineBoxElement.getBorders().getTextStyle().getImage() != null) {
        inlineBoxElement.setBackground(ImageCache.load(renderContext,
            inlineBoxElement.getBorders().getTextStyle().getImage(),
            renderContext.getBaseUriString()));
      }

      // Slot index for the final setDecoration call: it stays 0 unless the array was grown, in
      // which case it becomes the old length.
      int footer = 0;
      decoration: {
        replaceDecoration: {
          // Slot 0 is read before any length check, so the style must hold at least one decoration
          // here. Value 0 with auto-size writes line-through into slot 0, and without auto-size
          // leaves the decorations alone. Values 1 and 2 go to the append step. Any other value
          // has slot 0 overwritten with line-through.
          switch (htmlBlockStyle.getDecorations()[0].getValue()) {
          case 0:
            if (htmlBlockStyle.isAutoSize()) {
              htmlBlockStyle.setDecoration(TextDecoration.LineThrough, 0);
              if (flag != 0) {
                break;
              }
            }
            break decoration;
          case 1:
          case 2:
            break;
          default:
            break replaceDecoration;
          }
          // Append line-through after the existing decorations.
          if (htmlBlockStyle.isAutoSize()
              || htmlBlockStyle.getDecorations().length < 1) {
            break decoration;
          }
          // Example: one entry of value 1 with auto-size off gives a two-entry array holding the
          // old entry and then line-through, and footer becomes 1. With a nonzero flag, the final
          // setDecoration writes line-through to slot 1 again.
          TextDecoration[] decorations = new TextDecoration[htmlBlockStyle
              .getDecorations().length + 1];
          System.arraycopy(htmlBlockStyle.getDecorations(), footer, decorations,
              footer, htmlBlockStyle.getDecorations().length);
          footer = htmlBlockStyle.getDecorations().length;
          decorations[footer] = TextDecoration.LineThrough;
          htmlBlockStyle.setDecorations(decorations);
          if (flag == 0) {
            break decoration;
          }
        }
        htmlBlockStyle.setDecoration(TextDecoration.LineThrough, footer);
      }

      // Decorations are settled before layoutBlock runs.
      layoutBlock(inlineBoxElement, renderContext);
    }
    // Pops one style-registry level.
    if (renderContext.getStyleRegistry().getDepth() > 0) {
      renderContext.getNodeStack().restore(
          renderContext.getStyleRegistry().getDepth(), renderContext);
      renderContext.getStyleRegistry().setIndex(
          renderContext.getStyleRegistry().getDepth());
      renderContext.getStyleRegistry().setDepth(
          renderContext.getStyleRegistry().getDepth() - 1);
    }
    return inlineBoxElement;
  }
}
