/*
 * Builds CSS property value objects from integer property keys and gives them a shared contract.
 * `create` maps each known key to one concrete subclass and passes it the `StyleParser`; an
 * unknown key yields null. Each subclass implements `parse`, `getRenderer` and `getHashName2`.
 * `isSpecial` and `isBlock` answer false unless a subclass overrides them. `indexOfHashName` is a
 * separate helper that finds an entry by key in a `StyleBase` entry array.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public abstract class CssValue {

    /**
     * Factory keyed by the integer property key. Each recognised key builds a new instance bound
     * to the same `styleParser`, so callers get a fresh object per lookup rather than a shared
     * one.
     */
    static CssValue create(int hashName, StyleParser styleParser)
    {
        CssValue result = null;

        switch (hashName)
        {
            case 265770411:
                return new BoxProperty(styleParser);
            case 7021096:
                return new DimensionProperty(styleParser);
            case 440052479:
                return new PositionProperty(styleParser);
            case 510035525:
                return new ColorProperty(styleParser);
            case 254664735:
                return new HtmlSpacing(styleParser);
            case 31536467:
                return new PageBreakBeforeProperty(styleParser);
            case 136941815:
                return new FontStretchProperty(styleParser);
            case 633671921:
                return new TextDecorationProperty(styleParser);
            case 426354259:
                return new LengthAttribute(styleParser);
            case 587060291:
                return new SizeStyle(styleParser);
            case 679876343:
                return new DisplayProperty(styleParser);
            case 275611842:
                return new SideAttribute(styleParser);
            case 8714757:
                return new BorderAttribute(styleParser);
            case 397142149:
                return new ContentProperty(styleParser);
            case 2066421648:
                return new VisibilityProperty(styleParser);
            case 202920309:
                return new VerticalAlignStyle(styleParser);
            case 1688661191:
                return new LengthProperty(styleParser);
            case 1982903832:
                return new TextAlignProperty(styleParser);
            case 663362251:
                return new HeightValue(styleParser);
            case 67814465:
                return new DirectionParser(styleParser);
            case 6968946:
                return new SelectorList(styleParser);
            case 1844443081:
                return new VisibilityStyle(styleParser);
            case 898954496:
                return new IntegerStyle(styleParser);
            case 791474715:
                return new OffsetProperty(styleParser);
            case 189525969:
                return new SpacingProperty(styleParser);
            case 847005961:
                return new OverflowProperty(styleParser);
            case 448574430:
                return new WidthProperty(styleParser);
            case 40160150:
                return new WhiteSpaceStyle(styleParser);
            case 795562982:
                return new AutoLengthStyle(styleParser);
            case 1005822593:
                return new TextProperty(styleParser);
            case 148235845:
                return new HtmlStyleList(styleParser);
            case 1617181893:
                return new HtmlStyle(styleParser);
            case 1982853278:
                return new OutlineProperty(styleParser);
            case 445130693:
                return new HtmlLength(styleParser);
            case 663292235:
                return new SizeProperty(styleParser);
            case 503613957:
                return new FloatAttribute(styleParser);
            case 1652275116:
                return new IndentProperty(styleParser);
            case 272801619:
                return new PageBreakAfterProperty(styleParser);
            case 445330501:
                return new WidthValue(styleParser);
            case 200780672:
                return new SizeAttribute2(styleParser);
            case 136794:
                return new DimensionStyle(styleParser);
            case 6947816:
                return new ListStyleAttributes(styleParser);
            case 436574770:
                return new FloatProperty(styleParser);
            case 427944185:
                return new CursorStyleParser(styleParser);
            case 2098498396:
                return new TextTransformProperty(styleParser);
            case 1352615981:
                return new BorderCollapseStyle(styleParser);
            // Keys not listed above fall here and get null, so every caller must check for null
            // before calling `parse` or `getRenderer` on the result.
            default:
                return result;
        }
    }

    /**
     * Linear search that returns the position of the first entry whose `getHashName` equals
     * `hashName`, or -1 when no entry matches. For keys [5, 9, 9] and hashName 9 it returns 1, the
     * earlier duplicate.
     */
    static int indexOfHashName(int hashName, EntryValue<StyleBase>[] properties)
    {
        int globalMode = StyleBase.getGlobalMode();

        for (int i = 0 ; i < properties.length ; i++)
        {
            if (properties[i].getHashName() == hashName)
                return i;
            // With the global mode at zero the scan stops after index 0, so only the first entry
            // can match.
            if (globalMode == 0)
                break;
        }
        return -1;
    }

    /**
     * Each subclass reads its own value tokens from the parser here.
     */
    abstract void parse(StyleParser parser);

    /**
     * Default for ordinary properties; subclasses that need different handling override it to
     * return true.
     */
    boolean isSpecial() {
        return false;
    }

    /**
     * Supplies the `StyleBase` that applies this value.
     */
    abstract StyleBase getRenderer();

    public abstract int getHashName2();

    /**
     * Defaults to inline behaviour; block-level properties override this.
     */
    public boolean isBlock()
    {
        return false;
    }
}
