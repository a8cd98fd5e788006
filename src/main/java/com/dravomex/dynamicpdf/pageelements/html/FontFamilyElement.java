/*
 * Lays out an inline run for a head owner and forces its font family to the fixed name held in
 * fontFamily. The full constructor parses the content at once through a TargetTagParser, and the
 * owner-only constructor builds the parser from the owner's kind without parsing. layoutInline
 * starts an InlineWrapperElement and registers it only while rendering is enabled. It then adds
 * the tag's selector list as a rule, sets the font family before applyElementStyle, resolves
 * layout and background, and calls layoutBlock. fontFamily is produced once at class
 * initialisation by decodeChars followed by decodeString.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class FontFamilyElement extends HtmlLayoutBase {
  private HtmlHeadElement owner = null;
  private TargetTagParser renderer = null;
  private boolean hidden = false;

  /**
   * Decides only whether the element is registered; layout still runs when this is false.
   */
  private boolean renderEnabled = true;
  /**
   * Built at class load: decodeChars prepares the characters and decodeString XORs them with key
   * 126 and a per-position value. Every layout call reuses the interned result.
   */
  private static final String fontFamily = decodeString(126, decodeChars(""));

  public FontFamilyElement(HtmlHeadElement aParent) {
    this.owner = aParent;
    this.renderer = (new TargetTagParser(this.owner.getKind()));
  }

  public FontFamilyElement(HtmlHeadElement aParent, ElementList aList,
      HtmlReader aReader, RenderContext aRenderContext) {
    super(null);
    this.owner = aParent;
    this.renderer = (new TargetTagParser(aReader, aList, aRenderContext));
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
  HtmlElement layoutInline(RenderContext aRenderContext,
      HtmlElement parentElement) {
    boolean flag1 = true, flag2 = false;
    InlineWrapperElement inlineWrapperElement = new InlineWrapperElement();
    aRenderContext.pushElement(getLayoutContext());
    aRenderContext.startElement(inlineWrapperElement);
    HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) inlineWrapperElement
        .getStyleData();
    inlineWrapperElement.getBorders().getBoxSpacing()
        .setDefaultColor(htmlBlockStyle.getColor());

    if (this.renderEnabled) {
      aRenderContext.registerElement(inlineWrapperElement);
    }
    // -1 means no display value and falls to the default branch.
    int displayValue = -1;
    if (inlineWrapperElement.getBorders().getDisplay() != null) {
      displayValue = inlineWrapperElement.getBorders().getDisplay().getValue();
    }
    // Display 0 returns null and clears the style lock; display 2 sets flag2 for resolveLayout.
    switch (displayValue) {
    case 0:
      inlineWrapperElement = null;
      flag1 = false;
      aRenderContext.setStyleLocked(false);
      break;

    case 2:
      flag2 = true;
      break;

    default:
      break;
    }

    if (flag1) {
      aRenderContext.setStyleLocked(true);
      inlineWrapperElement.setParentElement(parentElement);
      SelectorList selectorList = HtmlStyles.styleForTag(inlineWrapperElement);
      HtmlAttribute[] htmlAttributes = new HtmlAttribute[1];
      htmlAttributes[0] = new HtmlAttribute(6968946, selectorList);
      SelectorQuery selectorQuery = new SelectorQuery(htmlAttributes);
      aRenderContext.addRule(getLayoutContext().getKind(), selectorQuery);
      // The fixed family is written to the style before applyElementStyle, which runs next.
      htmlBlockStyle.getBorder().setFontFamily(FontFamilyElement.fontFamily);
      HtmlStyles.resolveRelativeSize(inlineWrapperElement);
      HtmlStyles.applyElementStyle(inlineWrapperElement, aRenderContext);

      UnitConverter.resolveLayout(htmlBlockStyle, inlineWrapperElement
          .getBorders(), flag2);
      if (inlineWrapperElement.getBorders().getTextStyle().getImage() != null) {
        inlineWrapperElement.setBackground(ImageCache.load(
            aRenderContext, inlineWrapperElement.getBorders().getTextStyle()
                .getImage(), aRenderContext.getBaseUriString()));
      }

      layoutBlock(inlineWrapperElement, aRenderContext);
    }

    // Pops one style-registry level when its depth is above zero.
    if (aRenderContext.getStyleRegistry().getDepth() > 0) {
      aRenderContext.getNodeStack().restore(
          aRenderContext.getStyleRegistry().getDepth(), aRenderContext);
      aRenderContext.getStyleRegistry().setIndex(
          aRenderContext.getStyleRegistry().getDepth());
      aRenderContext.getStyleRegistry().setDepth(
          aRenderContext.getStyleRegistry().getDepth() - 1);
    }

    return inlineWrapperElement;
  }

  /**
   * Only a one-character input is changed, by XORing it with a fixed character; longer or empty
   * inputs come back as their unchanged char arrays.
   */
  private static char[] decodeChars(String data) {
    char[] chars = data.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 'w');
    }
    return chars;    
  }

  /**
   * Rewrites the given array in place. The char at position i is XORed with key XOR findRand(i),
   * so the per-position value repeats every seven characters. The result is interned, so equal
   * results share one String instance.
   */
  private static String decodeString(int key, char[] data) {
    char[] cipher1 = data;
    int cipher2 = key;
    for (int offset = 0, length = cipher1.length; offset < length; offset++) {
      char[] chars = cipher1;
      int index = offset;
      chars[index] = (char) (cipher1[offset] ^ (cipher2 ^ findRand(offset)));
    }
    return new String(cipher1).intern();
  }

  /**
   * Maps seed modulo 7 to one of seven fixed values. A negative seed with a non-zero remainder
   * falls to the default value, but decodeString passes only non-negative offsets.
   */
  private static int findRand(int seed) {
    int rand = 0;
    switch (seed % 7) {
    case 0: {
      rand = 99;
      break;
    }
    case 1: {
      rand = 114;
      break;
    }
    case 2: {
      rand = 121;
      break;
    }
    case 3: {
      rand = 48;
      break;
    }
    case 4: {
      rand = 126;
      break;
    }
    case 5: {
      rand = 94;
      break;
    }
    default: {
      rand = 119;
      break;
    }
    }
    return rand;
  }
}
