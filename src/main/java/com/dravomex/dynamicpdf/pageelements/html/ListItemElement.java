/*
 * Lays out an indented block for a span owner. The constructor hands the list parent, reader and
 * block list to a ConditionalStopParser and parses at once, and layoutInline builds a
 * BlockTextElement. After element styles are applied, a default left padding of 30 is set when the
 * borders' flag is clear or the bottom padding is unset. Display 0 drops the box and returns null.
 * The final step pops one style-registry level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ListItemElement extends HtmlLayoutBase {
  private HtmlSpanElement owner = null;
  private ConditionalStopParser renderer = null;
  /**
   * Backs isNewLine and setNewLine, and starts true.
   */
  private boolean hidden = true;

  public ListItemElement(ListElementBase aParent, HtmlSpanElement aParent2,
      ElementList aBlocks, HtmlReader aReader, RenderContext aRenderContext) {
    super(null);
    this.owner = aParent2;
    // The list parent goes only to the parser, while aParent2 becomes the owner and layout
    // context.
    this.renderer = (new ConditionalStopParser(aParent, aReader, aBlocks, aRenderContext));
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
  HtmlElement layoutInline(RenderContext aRenderContext,
      HtmlElement parentElement) {
    boolean flag1 = true, flag2 = false;
    BlockTextElement blockTextElement = new BlockTextElement();
    aRenderContext.pushElement(getLayoutContext());
    aRenderContext.startElement(blockTextElement);
    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) blockTextElement
        .getStyleData();

    blockTextElement.getBorders().getBoxSpacing().setDefaultColor(
        htmlBlockStyle.getColor());
    aRenderContext.registerElement(blockTextElement);
    LayoutElement layoutElement = blockTextElement.getBorders();
    // Display 0 returns null and clears the style lock, and display 2 sets flag2. Any other value,
    // or no display value, lays the box out.
    if (layoutElement.getDisplay() != null) {
      switch (layoutElement.getDisplay().getValue()) {
      case 0:
        blockTextElement = null;
        flag1 = false;
        aRenderContext.setStyleLocked(false);
        break;

      case 2:
        flag2 = true;
        break;

      default:
        break;
      }
    }
    if (flag1) {
      blockTextElement.setParentElement(parentElement);

      HtmlStyles.resolveRelativeSize(blockTextElement);
      HtmlStyles.applyElementStyle(blockTextElement, aRenderContext);
      // Runs after applyElementStyle. When the borders' flag is already true and the bottom
      // padding is set, the left padding is left alone; otherwise the left padding becomes 30 and
      // the flag is set.
      if (!blockTextElement.getBorders().isHasFlag()
          || blockTextElement.getBorders().getPadding().isBottomUnset()) {
        blockTextElement.getBorders().getPadding().setLeft(30.0f);
        blockTextElement.getBorders().setHasFlag(true);
      }

      UnitConverter.resolveLayout(htmlBlockStyle, blockTextElement.getBorders(), flag2);

      // The background loads only when the image is flagged as set and is non-null.
      if ((blockTextElement.getBorders().getTextStyle().isImageSet())
          && (blockTextElement.getBorders().getTextStyle().getImage() != null)) {
        blockTextElement.setBackground(ImageCache.load(aRenderContext,
            blockTextElement.getBorders().getTextStyle().getImage(),
            aRenderContext.getBaseUriString()));
      }
      layoutReplaced(blockTextElement, aRenderContext);
    }
    // Pops one style-registry level, also when the box was dropped.
    if (aRenderContext.getStyleRegistry().getDepth() > 0) {
      aRenderContext.getNodeStack().restore(
          aRenderContext.getStyleRegistry().getDepth(), aRenderContext);
      aRenderContext.getStyleRegistry().setIndex(
          aRenderContext.getStyleRegistry().getDepth());
      aRenderContext.getStyleRegistry().setDepth(
          aRenderContext.getStyleRegistry().getDepth() - 1);
    }
    return blockTextElement;
  }
}
