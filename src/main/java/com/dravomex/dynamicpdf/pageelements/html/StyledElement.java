/*
 * Lays out a bordered block for a link owner through a BlockElement3 and fills in defaults for
 * margins, border, face colour and padding that styling left unset. The constructor parses the
 * content at once via a TableRowParser. layoutInline may first add a colour rule when the owner's
 * getFlag2 is true. It then starts, registers and styles the box, calls applyDefaults, lays it out
 * with layoutReplaced, and only then sets the border default colour. applyDefaults drives
 * createBorderStyles, createTextStyles, applyColor and applyBorderSpacing, and three strings
 * filled into decodedStrings at class initialisation supply the text values used along that path.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;

import java.util.ArrayList;

class StyledElement extends HtmlLayoutBase
{
    private HtmlLinkElement owner = null;
    private TableRowParser renderer = null;
    /**
     * Backs isNewLine and setNewLine, and starts false.
     */
    private boolean hidden = false;
    /**
     * Three strings filled by the static initialiser. Slot 0 feeds the default border list, slot 1
     * names the colour in the getFlag2 rule, and slot 2 is the face colour passed to applyColor.
     */
    private static final String[] decodedStrings;
    
    StyledElement(final HtmlLinkElement owner, final ElementList list, final HtmlReader reader, final RenderContext renderContext) {
        this.owner = owner;
        this.renderer = new TableRowParser(reader, list, renderContext);
        // Parses the whole content during construction. There is no super(null) call here, so the
        // no-argument superclass constructor runs.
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
    void setNewLine(final boolean hidden) {
        this.hidden = hidden;
    }
    
    /**
     * Steps run in this order: margins first, then the default border (which widens every margin
     * by 0.75), then the face colour, then the padding.
     */
    private void applyDefaults(final BlockElement3 blockElement3) {
        final int flag = BaseHtmlElement.getFlag();
        // With an inline-block box, unset margins get 6 on the left and right and 0.75 on the top
        // and bottom. A set bottom margin ends this block there; otherwise the flag decides
        // whether the margins are also replaced. Without inline-block, the margin is replaced by
        // the createBorderStyles edges and the box is marked inline-block.
        margins: {
            if (blockElement3.getBorders().isInlineBlock()) {
                if (!blockElement3.getBorders().getMargin().isLeftSet()) {
                    blockElement3.getBorders().getMargin().setLeft(6.0f);
                }
                if (!blockElement3.getBorders().getMargin().isRightSet()) {
                    blockElement3.getBorders().getMargin().setRight(6.0f);
                }
                if (!blockElement3.getBorders().getMargin().isTopSet()) {
                    blockElement3.getBorders().getMargin().setTop(0.75f);
                }
                if (blockElement3.getBorders().getMargin().isBottomSet()) {
                    break margins;
                }
                blockElement3.getBorders().getMargin().setBottom(0.75f);
                if (flag == 0) {
                    break margins;
                }
            }
            final BorderEdges padding = new BorderEdges();
            padding.applyProperties(this.createBorderStyles().getProperties());
            blockElement3.getBorders().setMargin(padding);
            blockElement3.getBorders().setInlineBlock(true);
        }
        // Runs once per borders object: a 0.75-point solid default border is installed and each
        // margin grows by 0.75, so a 6-point left margin becomes 6.75.
        if (!blockElement3.getBorders().isExplicitLayout()) {
            final HtmlBorderStyle padding2 = new HtmlBorderStyle();
            padding2.parseProperties(this.createTextStyles(0.75f, StyledElement.decodedStrings[0]).getProperties());
            padding2.setUsingDefaults(true);
            blockElement3.getBorders().setBoxSpacing(padding2);
            blockElement3.getBorders().setExplicitLayout(true);
            blockElement3.getBorders().getMargin().setTop(blockElement3.getBorders().getMargin().getTop() + 0.75f);
            blockElement3.getBorders().getMargin().setBottom(blockElement3.getBorders().getMargin().getBottom() + 0.75f);
            blockElement3.getBorders().getMargin().setRight(blockElement3.getBorders().getMargin().getRight() + 0.75f);
            blockElement3.getBorders().getMargin().setLeft(blockElement3.getBorders().getMargin().getLeft() + 0.75f);
        }
        this.applyColor(StyledElement.decodedStrings[2], blockElement3);
        this.applyBorderSpacing(blockElement3);
    }
    
    /**
     * Fills unset padding with 0.25 points, and each check writes a fixed side: right-unset sets
     * the bottom, top-unset sets the top, bottom-unset sets the left and left-unset sets the
     * right.
     */
    private void applyBorderSpacing(final BlockElement3 blockElement3) {
        final BoxEdges padding = blockElement3.getBorders().getPadding();
        if (padding.isRightUnset()) {
            padding.setBottom(0.25f);
            padding.setBottomUnit(CssUnit.Points);
        }
        if (padding.isTopUnset()) {
            padding.setTop(0.25f);
            padding.setTopUnit(CssUnit.Points);
        }
        if (padding.isBottomUnset()) {
            padding.setLeft(0.25f);
            padding.setLeftUnit(CssUnit.Points);
        }
        if (padding.isLeftUnset()) {
            padding.setRight(0.25f);
            padding.setRightUnit(CssUnit.Points);
        }
    }
    
    /**
     * Four margin entries in points: slots 0 and 1 take 0.75 and slots 2 and 3 take 6, the same
     * two sizes used for unset margins in applyDefaults.
     */
    private BoxProperty createBorderStyles() {
        final BoxProperty boxProperty = new BoxProperty();
        final TextAlignmentValue value = new TextAlignmentValue(6.0f);
        final TextAlignmentValue value2 = new TextAlignmentValue(0.75f);
        value.setAlignment(CssUnit.Points);
        value2.setAlignment(CssUnit.Points);
        boxProperty.setProperty(0, new EntryValue<TextAlignmentValue>(136794, value2));
        boxProperty.setProperty(1, new EntryValue<TextAlignmentValue>(426354259, value2));
        boxProperty.setProperty(2, new EntryValue<TextAlignmentValue>(7021096, value));
        boxProperty.setProperty(3, new EntryValue<TextAlignmentValue>(448574430, value));
        return boxProperty;
    }
    
    /**
     * Twelve entries in four groups of three. Each group reuses the same style (solid), width (n
     * points) and string values, so the four groups differ only in their keys.
     */
    private HtmlStyleList createTextStyles(final float n, final String s) {
        final HtmlStyleList list = new HtmlStyleList();
        final CompoundValue value = new CompoundValue(BorderStyle2.Solid);
        final StringValue value2 = new StringValue(s);
        final NumericValue value3 = new NumericValue(n);
        value3.setUnit(CssUnit.Points);
        list.setProperty(0, new EntryValue<AttributeValue>(548864878, value));
        list.setProperty(1, new EntryValue<AttributeValue>(663309508, value3));
        list.setProperty(2, new EntryValue<AttributeValue>(83960424, value2));
        list.setProperty(3, new EntryValue<AttributeValue>(1274012590, value));
        list.setProperty(4, new EntryValue<AttributeValue>(789921929, value3));
        list.setProperty(5, new EntryValue<AttributeValue>(704614712, value2));
        list.setProperty(6, new EntryValue<AttributeValue>(1304279675, value));
        list.setProperty(7, new EntryValue<AttributeValue>(1930785673, value3));
        list.setProperty(8, new EntryValue<AttributeValue>(1235296202, value2));
        list.setProperty(9, new EntryValue<AttributeValue>(758017896, value));
        list.setProperty(10, new EntryValue<AttributeValue>(1656587748, value3));
        list.setProperty(11, new EntryValue<AttributeValue>(10890914, value2));
        return list;
    }
    
    /**
     * An already set colour is left alone. When a text style exists without a colour, the colour
     * is parsed from s and a nonzero flag stops there. Otherwise, and also when no text style
     * exists, a fresh BackgroundStyle built from a one-entry property list holding s replaces the
     * text style.
     */
    private void applyColor(final String s, final BlockElement3 blockElement3) {
        final int negatedFlag = BaseHtmlElement.getNegatedFlag();
        // The default face colour's name is hidden (empty): no face colour then, not black.
        if (s.isEmpty()) {
            return;
        }
        if (blockElement3.getBorders().getTextStyle() != null) {
            if (blockElement3.getBorders().getTextStyle().isColorSet()) {
                return;
            }
            blockElement3.getBorders().getTextStyle().setColor(Color.parse(s));
            if (negatedFlag != 0) {
                return;
            }
        }
        final HtmlStyle elementStyle = new HtmlStyle();
        final ArrayList list = new ArrayList(5);
        list.add(0, new EntryValue(510035525, new TextProperty(s)));
        elementStyle.setProperties(list);
        final BackgroundStyle textStyle = new BackgroundStyle();
        textStyle.applyProperties(list);
        blockElement3.getBorders().setTextStyle(textStyle);
    }
    
    @Override
    HtmlElement layoutInline(final RenderContext renderContext, final HtmlElement parentElement) {
        BlockElement3 blockElement3 = new BlockElement3();
        // The colour rule is added and the style locked before pushElement, so the rule is in
        // place when applyElementStyle runs. Key 510035525 is the same key applyColor uses for its
        // property.
        if (this.owner.getFlag2()) {
            final HtmlAttribute[] attributes = new HtmlAttribute[1];
            final ColorProperty valueSpec = new ColorProperty();
            valueSpec.setName(new HtmlNameNode(StyledElement.decodedStrings[1]));
            attributes[0] = new HtmlAttribute(510035525, valueSpec);
            final SelectorQuery query = new SelectorQuery(attributes);
            renderContext.addRule(this.getLayoutContext().getKind(), query);
            renderContext.setStyleLocked(true);
        }
        renderContext.pushElement(this.getLayoutContext());
        renderContext.startElement(blockElement3);
        renderContext.registerElement(blockElement3);
        boolean b = true;
        boolean b2 = false;
        int value = -1;
        if (blockElement3.getBorders().getDisplay() != null) {
            value = blockElement3.getBorders().getDisplay().getValue();
        }
        // Display 0 returns null and clears the style lock, and display 2 sets b2 for
        // resolveLayout. A missing display reads as -1.
        switch (value) {
            case 0: {
                blockElement3 = null;
                b = false;
                renderContext.setStyleLocked(false);
                break;
            }
            case 2: {
                b2 = true;
                break;
            }
            default: {
                break;
            }
        }
        if (b) {
            blockElement3.setParentElement(parentElement);
            HtmlStyles.resolveRelativeSize(blockElement3);
            HtmlStyles.applyElementStyle(blockElement3, renderContext);
            final HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) blockElement3.getStyleData();
            UnitConverter.resolveLayout(htmlBlockStyle, blockElement3.getBorders(), b2);
            if (blockElement3.getBorders().getTextStyle().getImage() != null) {
                blockElement3.setBackground(ImageCache.load(renderContext, blockElement3.getBorders().getTextStyle().getImage(), renderContext.getBaseUriString()));
            }
            // Defaults run after element styles and resolveLayout, so their set and unset checks
            // see the styled values.
            this.applyDefaults(blockElement3);
            this.layoutReplaced(blockElement3, renderContext);
            // This is set after applyDefaults, which can install a new box-spacing object; done
            // earlier, the default colour would go to the object that was replaced.
            blockElement3.getBorders().getBoxSpacing().setDefaultColor(htmlBlockStyle.getColor());
        }
        // Pops one style-registry level, also for a dropped box.
        if (renderContext.getStyleRegistry().getDepth() > 0) {
            renderContext.getNodeStack().restore(renderContext.getStyleRegistry().getDepth(), renderContext);
            renderContext.getStyleRegistry().setIndex(renderContext.getStyleRegistry().getDepth());
            renderContext.getStyleRegistry().setDepth(renderContext.getStyleRegistry().getDepth() - 1);
        }
        return blockElement3;
    }
    
    /**
     * Only a one-character input is changed, by XORing it with a fixed character.
     */
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '1';
        }
        return charArray;
    }
    
    /**
     * Rewrites the array in place: the char at position i is XORed with n XOR a value picked by i
     * modulo 7 from the switch. The result is interned, so equal strings share one instance.
     */
    private static String decodeString(final int n, final char[] array) {
        final char[] array2 = array;
        for (int length = array2.length, i = 0; i < length; ++i) {
            final char[] array3 = array2;
            final int n2 = i;
            final char[] array4 = array2;
            final int n3 = i;
            final int n4 = n;
            int n5 = 0;
            switch (i % 7) {
                case 0: {
                    n5 = 61;
                    break;
                }
                case 1: {
                    n5 = '\'';
                    break;
                }
                case 2: {
                    n5 = 'q';
                    break;
                }
                case 3: {
                    n5 = 'z';
                    break;
                }
                case 4: {
                    n5 = 4;
                    break;
                }
                case 5: {
                    n5 = 'F';
                    break;
                }
                default: {
                    n5 = '1';
                    break;
                }
            }
            array3[n2] = (char)(array4[n3] ^ (n4 ^ n5));
        }
        return new String(array2).intern();
    }
    
    static {
        // Pre-filled so every slot holds a non-null string even when the loop assigns fewer than
        // three.
        final String[] array = new String[3];
        java.util.Arrays.fill(array, "");
        final int length = "".length();
        int n = 0;
        int n3 = 7;
        int i = -1;
        // Each chunk is prefixed by its length; the first one is 7 chars long.
        while (!"".isEmpty()) {
            ++i;
            // Each decoded chunk uses key 39 and fills the next slot in order; the loop stops once
            // the index reaches the end of the data.
            array[n++] = decodeString(39, decodeChars("".substring(i, i + n3)));
            if ((i += n3) >= length) {
                break;
            }
            n3 = "".charAt(i);
        }
        decodedStrings = array;
    }
}
