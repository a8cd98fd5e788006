/*
 * Lays out a block box for a list owner. The constructor parses the content at once through an
 * ItalicContentParser, and layoutInline later builds a BlockBorderedElement that is styled through
 * the RenderContext. Before that box is started, applyAlignment may add a text-align rule keyed to
 * the owner's kind, chosen from the owner's list type, and then locks the style. The display value
 * decides whether the box is dropped, made non-block or has its padding reset. The final step pops
 * one style-registry level when the registry depth is above zero.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class AlignedBlockElement extends HtmlLayoutBase {
  /**
   * List owner that supplies both the layout context returned by getLayoutContext and the list
   * type read in applyAlignment.
   */
  private HtmlListTagElement owner = null;
  private ItalicContentParser renderer = null;

  /**
   * Backs isNewLine and setNewLine, and starts true.
   */
  private boolean hidden = true;

  public AlignedBlockElement(HtmlListTagElement list, ElementList list2,
      HtmlReader reader, RenderContext renderContext) {
    super(null);
    this.owner = list;
    this.renderer = (new ItalicContentParser(reader, list2, renderContext));
    // Parsing runs to the end inside the constructor, so the reader has been consumed before
    // layout is called; getBox then returns this parser.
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

  private void applyAlignment(RenderContext renderContext) {

    int flag = BaseHtmlElement.getNegatedFlag();

    // When the list type is NONE, no rule is added and the style is not locked.
    if (this.owner.getListType() != LineStyle2.NONE) {
      TextAlignProperty alignmentAttribute = new TextAlignProperty();
      // The labelled breaks decide which setUnit call runs last. With a nonzero flag, list type 2
      // ends at Right, 3 at Center, 6 at Justify and any other value at Left. With a zero flag,
      // types 2, 3 and 6 fall through the later setUnit calls and end at Left.
      alignment: {
        alignLeft: {
          alignRight: {
            switch (this.owner.getListType().getValue()) {
            case 2:
              break alignRight;
            case 3:
              alignmentAttribute.setUnit(new UnitHolder(TextAlign2.Center));
              if (flag == 0) {
                break;
              }
              break alignment;
            case 6:
              break;
            default:
              break alignLeft;
            }
            alignmentAttribute.setUnit(new UnitHolder(TextAlign2.Justify));
            if (flag != 0) {
              break alignment;
            }
          }
          alignmentAttribute.setUnit(new UnitHolder(TextAlign2.Right));
          if (flag != 0) {
            break alignment;
          }
        }
        alignmentAttribute.setUnit(new UnitHolder(TextAlign2.Left));
      }

      HtmlAttribute[] htmlAttributes = new HtmlAttribute[1];
      if (alignmentAttribute != null) {
        htmlAttributes[0] = new HtmlAttribute(1982903832, alignmentAttribute);
      }
      SelectorQuery selectorQuery = new SelectorQuery(htmlAttributes);
      // The rule is filed under the owner's kind and the style is locked. layoutInline calls this
      // before startElement, so the rule is already in place when applyElementStyle runs.
      renderContext.addRule(getLayoutContext().getKind(), selectorQuery);
      renderContext.setStyleLocked(true);
    }
  }

  @Override
  HtmlElement layoutInline(RenderContext renderContext,
      HtmlElement parentElement) {
    boolean flag1 = true, flag2 = false;
    BlockBorderedElement blockBorderedElement = new BlockBorderedElement();
    
    int flag = BaseHtmlElement.getNegatedFlag();
    applyAlignment(renderContext);

    renderContext.pushElement(getLayoutContext());
    renderContext.startElement(blockBorderedElement);

    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) blockBorderedElement
        .getStyleData();
    // The border default colour follows the style's text colour and is set before any display
    // handling.
    blockBorderedElement.getBorders().getBoxSpacing().setDefaultColor(
        htmlBlockStyle.getColor());
    renderContext.registerElement(blockBorderedElement);
    if (blockBorderedElement.getBorders().getDisplay() != null) {
      // Display 0 drops the box: the method returns null and clears the style lock set by
      // applyAlignment. Display 2 marks the box non-block and sets flag2 for resolveLayout. Values
      // 9 to 14 reset the padding and set flag2 only when the flag is zero.
      switch (blockBorderedElement.getBorders().getDisplay().getValue()) {
      case 0:
        blockBorderedElement = null;
        flag1 = false;
        renderContext.setStyleLocked(false);
        break;

      case 2:
        flag2 = true;
        blockBorderedElement.setBlockLevel(false);
        break;

      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
        blockBorderedElement.getBorders().getPadding().resetSpacing();
        if (flag != 0) {
          break;
        }
        flag2 = true;
        break;

      default:
        break;
      }
    }

    if (flag1) {
      blockBorderedElement.setParentElement(parentElement);
      HtmlStyles.resolveRelativeSize(blockBorderedElement);
      HtmlStyles.applyElementStyle(blockBorderedElement, renderContext);

      UnitConverter.resolveLayout(htmlBlockStyle, blockBorderedElement
          .getBorders(), flag2);
      // A background is loaded only when the image is both flagged as set and non-null, and it is
      // resolved against the context's base URI.
      if ((blockBorderedElement.getBorders().getTextStyle().isImageSet())
          && (blockBorderedElement.getBorders().getTextStyle().getImage() != null)) {
        blockBorderedElement.setBackground(ImageCache.load(renderContext,
            blockBorderedElement.getBorders().getTextStyle().getImage(),
            renderContext.getBaseUriString()));
      }

      layoutReplaced(blockBorderedElement, renderContext);
    }
    // Pops one style-registry level: the node stack is restored to the current depth, the index
    // moves to that depth and the depth drops by one. This also runs when the box was dropped.
    if (renderContext.getStyleRegistry().getDepth() > 0) {
      renderContext.getNodeStack().restore(
          renderContext.getStyleRegistry().getDepth(), renderContext);
      renderContext.getStyleRegistry().setIndex(
          renderContext.getStyleRegistry().getDepth());
      renderContext.getStyleRegistry().setDepth(
          renderContext.getStyleRegistry().getDepth() - 1);
    }
    return blockBorderedElement;
  }
}
