/*
 * Holds the block-level text style of an HTML element and fills it one CSS property at a time. A
 * caller passes a property id and its parsed CssValue to applyProperty, which routes the id to a
 * handler that casts the value to its concrete type and stores what it reads. The list-style
 * handler passes its entries to the nested HtmlListStyle, and the SelectorList handler passes its
 * entries to the nested FontProperties2 kept in border. copy starts from a fresh instance with
 * constructor defaults, transfers most fields and clones the three nested mutable objects. A
 * static string table, built once when the class loads, supplies the default color and the strings
 * that color parsing uses.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class HtmlBlockStyle extends CssProperties
{
    private FontProperties2 border;
    /**
     * Set only by the SelectorList handler in applyProperty; copy passes the same object to the
     * new style instead of cloning it.
     */
    private SelectorList background;
    private HtmlListStyle listStyle;
    private WhiteSpace whiteSpace;
    private TextDirection direction;
    private FontStretch lineBreak;
    private float textIndent;
    private VerticalAlign sizeUnit;
    private float fontSize;
    private Color color;
    private float letterSpacing;
    private boolean visible;
    /**
     * Starts as a one-slot array holding TextDecoration.None; the decoration handler replaces the
     * whole array with one sized to the parsed holders.
     */
    private TextDecoration[] decorations;
    private boolean autoSize;
    private TextAlign2 textAlign;
    private boolean enabled;
    private TextTransform verticalAlign;
    private HtmlLengthValue padding;
    private float wordSpacing;
    private float lineSpacing;
    private boolean hidden;
    private String fontFamily;
    /**
     * Keeps the last ListStyleAttributes value given to applyProperty; copy does not carry it
     * over, so a copied style has it null.
     */
    private ListStyleAttributes transform;
    /**
     * These units pair with spacing numbers: borderTop is stored with lineSpacing by the outline
     * handler, borderBottom with textIndent by the indent handler, and borderLeft with
     * letterSpacing by the letter-spacing handler.
     */
    private CssUnit borderTop;
    private CssUnit borderBottom;
    private CssUnit borderLeft;
    /**
     * columns and rows start at 1 and change only through their setters; applyProperty never
     * touches them.
     */
    private int columns;
    private int rows;
    /**
     * marginRight is written by the PageBreakBeforeProperty handler and marginLeft by the
     * PageBreakAfterProperty handler.
     */
    private PageBreak marginRight;
    private PageBreak marginLeft;
    /**
     * Starts as a new empty list and is not passed on by copy, so every copy begins with its own
     * empty list.
     */
    private ArrayList children;
    /**
     * Filled by the static initializer; the color handler uses slot 0 as a regex pattern, slot 1
     * as a prefix test and slot 2 as the prefix of a rebuilt color text, and slot 3 gives the
     * default color.
     */
    private static final String[] strings;

    /**
     * Several fields are assigned twice and the later assignment wins, so fontSize, textIndent,
     * letterSpacing and wordSpacing end at 0 while lineSpacing stays at Float.MIN_VALUE, the
     * smallest positive float rather than a negative marker.
     */
    public HtmlBlockStyle()
    {
        this.textIndent = Float.MIN_VALUE;
        this.fontSize = Float.MIN_VALUE;
        this.letterSpacing = Float.MIN_VALUE;
        this.wordSpacing = Float.MIN_VALUE;
        this.lineSpacing = Float.MIN_VALUE;
        this.visible = true;
        this.enabled = true;
        this.autoSize = true;
        this.columns = 1;
        this.rows = 1;
        this.hidden = false;
        this.borderTop = CssUnit.None;
        this.borderBottom = CssUnit.None;
        this.borderLeft = CssUnit.None;
        this.children = new ArrayList();
        this.border = new FontProperties2();
        this.listStyle = new HtmlListStyle();
        this.whiteSpace = WhiteSpace.Normal;
        this.direction = TextDirection.Ltr;
        this.lineBreak = FontStretch.Normal;
        this.sizeUnit = VerticalAlign.None;
        this.decorations = new TextDecoration[1];
        // Reads slot 3 of the static table, which the static initializer has filled by the time
        // any instance is built.
        this.color = Color.parse(strings[3]);
        this.decorations[0] = TextDecoration.None;
        this.textAlign = TextAlign2.Left;
        this.verticalAlign = TextTransform.None;
        this.marginLeft = PageBreak.None;
        this.marginRight = PageBreak.None;
        this.fontSize = 0.0F;
        this.textIndent = 0.0F;
        this.letterSpacing = 0.0F;
        this.padding = new HtmlLengthValue();
        this.wordSpacing = 0.0F;
        this.lineSpacing = Float.MIN_VALUE;
        this.fontFamily = null;
        this.borderTop = CssUnit.None;
        this.borderBottom = CssUnit.None;
        this.borderLeft = CssUnit.None;
    }

    @Override
    public int[] getPropertyIds()
    {
        // Supplies the text property id list kept by CssProperties for this kind of style.
        return CssProperties.getTextProperties();
    }

    /**
     * Routes the id through nested labeled blocks: breaking to a label resumes right after that
     * block, where its handler sits, so the innermost label's handler (whiteSpace) comes first and
     * the outermost (margin) comes last. Each handler casts value to the type its id implies, so a
     * mismatched id and value throws ClassCastException. After storing its result a handler
     * returns when flags is non-zero; when flags is zero control runs on into the handler below
     * it.
     */
    @Override
    public void applyProperty(int id, CssValue value)
    {
        // Read once per call; every handler and every loop below branches on this one value.
        int flags = CssProperties.getFlags();
        marginCase:
        {
            verticalAlignCase:
            {
                textAlignCase:
                {
                    lineSpacingCase:
                    {
                        wordSpacingCase:
                        {
                            paddingCase:
                            {
                                decorationCase:
                                {
                                    letterSpacingCase:
                                    {
                                        colorCase:
                                        {
                                            fontSizeCase:
                                            {
                                                textIndentCase:
                                                {
                                                    lineBreakCase:
                                                    {
                                                        directionCase:
                                                        {
                                                            whiteSpaceCase:
                                                            {
                                                                switch (id)
                                                                {
                                                                    case 6947816:
                                                                        // Keeps the list-style value and copies its entries
                                                                        // into the nested HtmlListStyle; with zero flags the
                                                                        // break leaves the switch and continues into the
                                                                        // handler placed right after it.
                                                                        this.transform = (ListStyleAttributes) value;
                                                                        this.listStyle.applyProperties(this.transform.getProperties());
                                                                        if (flags == 0)
                                                                        {
                                                                            break;
                                                                        }
                                                                        return;
                                                                    // Shares the post-switch handler, which stores the
                                                                    // value as background and applies its entries to
                                                                    // border.
                                                                    case 6968946:
                                                                        break;
                                                                    case 31536467:
                                                                        // The only id handled inside the switch that always
                                                                        // returns at once, touching just marginRight.
                                                                        this.marginRight = ((PageBreakBeforeProperty) value).getStyle().getStyle();
                                                                        return;
                                                                    case 40160150:
                                                                        break whiteSpaceCase;
                                                                    case 67814465:
                                                                        break directionCase;
                                                                    case 136941815:
                                                                        break lineBreakCase;
                                                                    case 189525969:
                                                                        break textIndentCase;
                                                                    case 202920309:
                                                                        break fontSizeCase;
                                                                    case 272801619:
                                                                        break marginCase;
                                                                    case 510035525:
                                                                        break colorCase;
                                                                    case 587060291:
                                                                        break letterSpacingCase;
                                                                    case 633671921:
                                                                        break decorationCase;
                                                                    case 1652275116:
                                                                        break paddingCase;
                                                                    case 1688661191:
                                                                        break wordSpacingCase;
                                                                    case 1982853278:
                                                                        break lineSpacingCase;
                                                                    case 1982903832:
                                                                        break textAlignCase;
                                                                    case 2098498396:
                                                                        break verticalAlignCase;
                                                                    // Ids not listed here leave the style unchanged.
                                                                    default:
                                                                        return;
                                                                }
                                                                // The spacing-set flag is reset after the entries
                                                                // are applied, so it ends false whatever those
                                                                // entries did to it.
                                                                this.background = (SelectorList) value;
                                                                this.border.applyProperties(this.background.getProperties());
                                                                this.border.setSpacingSet(false);
                                                                if (flags != 0)
                                                                {
                                                                    return;
                                                                }
                                                            }
                                                            this.whiteSpace = ((WhiteSpaceStyle) value).getValue().getStyle();
                                                            if (flags != 0)
                                                            {
                                                                return;
                                                            }
                                                        }
                                                        this.direction = ((DirectionParser) value).getDirection().getElement();
                                                        if (flags != 0)
                                                        {
                                                            return;
                                                        }
                                                    }
                                                    this.lineBreak = ((FontStretchProperty) value).getValue().getStretch();
                                                    if (flags != 0)
                                                    {
                                                        return;
                                                    }
                                                }
                                                // Ordered spacing values are skipped: the method
                                                // returns before textIndent or borderBottom change.
                                                if (((SpacingProperty) value).getValue().isOrdered())
                                                {
                                                    return;
                                                }
                                                HtmlListNode indent = ((SpacingProperty) value).getValue();
                                                // The indent amount and its unit are stored
                                                // together, the unit going to borderBottom.
                                                this.textIndent = indent.getIndent();
                                                this.borderBottom = indent.getOwner();
                                                if (flags != 0)
                                                {
                                                    return;
                                                }
                                            }
                                            // sizeUnit is always updated, but fontSize only for
                                            // Length or Percentage; for any other unit the method
                                            // returns and fontSize keeps its old value, for
                                            // example the constructor's 0.
                                            this.sizeUnit = ((VerticalAlignStyle) value).getValue().getTarget();
                                            if (this.sizeUnit != VerticalAlign.Length && this.sizeUnit != VerticalAlign.Percentage)
                                            {
                                                return;
                                            }
                                            this.fontSize = ((VerticalAlignStyle) value).getValue().getWeight();
                                            if (flags != 0)
                                            {
                                                return;
                                            }
                                        }
                                        // A color property without a name object leaves color and
                                        // visible as they were.
                                        if (((ColorProperty) value).getName() == null)
                                        {
                                            return;
                                        }
                                        String colorText = ((ColorProperty) value).getName().getName();
                                        // Only a text starting with the non-empty table prefix
                                        // goes through component parsing; any other text is handed
                                        // to Color.parse as it stands.
                                        if (!strings[1].isEmpty() && colorText.startsWith(strings[1]))
                                        {
                                            // Removes every match of the table pattern before the
                                            // components are cut out.
                                            colorText = Pattern.compile(strings[0]).matcher(colorText).replaceAll("");
                                            boolean percentages = colorText.contains("");
                                            // Cuts from just after the first '(' (char code 40) up
                                            // to an end index of length minus (open position + 1)
                                            // minus 1; with '(' at index 3 in a 12-character text
                                            // the slice covers indexes 4 to 6.
                                            String[] parts = colorText.substring(colorText.indexOf(40) + 1,
                                                    colorText.length() - (colorText.indexOf(40) + 1) - 1).split("");
                                            // Component conversion needs exactly three parts; with
                                            // any other count the components are not built and
                                            // only the plain parse below can set the color.
                                            if (parts.length == 3)
                                            {
                                                float[] components = new float[parts.length];
                                                parsed:
                                                {
                                                    if (percentages)
                                                    {
                                                        int index = 0;
                                                        while (index < parts.length)
                                                        {
                                                            // Percent path: '%' becomes a space that trim
                                                            // removes, so "50%" parses as 50, giving 255 × 50 /
                                                            // 100 = 127.5, and the division below brings it back
                                                            // to 0.5; each component ends in the 0 to 1 range.
                                                            components[index] = 255.0F * (Float.parseFloat(parts[index]
                                                                    .replace('%', ' ').trim()) / 100.0F);
                                                            components[index] /= 255.0F;
                                                            index++;
                                                            // With zero flags this loop stops after the first
                                                            // component, leaving the others at 0.
                                                            if (flags == 0)
                                                            {
                                                                break;
                                                            }
                                                        }
                                                        if (flags != 0)
                                                        {
                                                            // Jumps over the plain-number loop so the percentage
                                                            // results reach the rebuilt color without being
                                                            // overwritten.
                                                            break parsed;
                                                        }
                                                    }
                                                    int index = 0;
                                                    while (index < parts.length)
                                                    {
                                                        // Plain path: a part of 128 gives 128 / 255 ≈ 0.502,
                                                        // and 255 gives 1.0.
                                                        components[index] = Float.parseFloat(parts[index].trim()) / 255.0F;
                                                        index++;
                                                        if (flags == 0)
                                                        {
                                                            break;
                                                        }
                                                    }
                                                    if (flags != 0)
                                                    {
                                                        // The plain-number path returns here when flags is
                                                        // non-zero, so it reaches neither the rebuilt color
                                                        // nor the visible update.
                                                        return;
                                                    }
                                                }
                                                // Joins the table prefix and the three 0 to 1
                                                // components into a new color text and parses it.
                                                this.color = Color.parse(strings[2] + components[0] + "" + components[1] + "" + components[2] + "");
                                            }
                                            if (flags == 0)
                                            {
                                                // With zero flags the stripped text is parsed as
                                                // well and replaces any color built above.
                                                this.color = Color.parse(colorText);
                                            }
                                        }
                                        else
                                        {
                                            this.color = Color.parse(colorText);
                                        }
                                        // Reached after a color is stored; setting a color turns
                                        // visible off, and copy carries this flag over.
                                        this.visible = false;
                                        if (flags != 0)
                                        {
                                            return;
                                        }
                                    }
                                    // Values with a marker are skipped, leaving letterSpacing and
                                    // borderLeft unchanged.
                                    if (((SizeStyle) value).getValue().hasMarker())
                                    {
                                        return;
                                    }
                                    HtmlListNode spacing = ((SizeStyle) value).getValue();
                                    this.letterSpacing = spacing.getIndent();
                                    this.borderLeft = spacing.getOwner();
                                    if (flags != 0)
                                    {
                                        return;
                                    }
                                }
                                // The decoration array is replaced, not merged: its length equals
                                // the holder count, a null holder leaves a null slot, and any
                                // non-null holder turns autoSize off. With three holders and
                                // non-zero flags all three slots are filled; with zero flags only
                                // slot 0 is examined.
                                int count = ((TextDecorationProperty) value).getHolders().length;
                                this.decorations = new TextDecoration[count];
                                int index = 0;
                                while (index < count)
                                {
                                    if (((TextDecorationProperty) value).getHolders()[index] != null)
                                    {
                                        this.decorations[index] = ((TextDecorationProperty) value).getHolders()[index].getSize();
                                        this.autoSize = false;
                                    }
                                    index++;
                                    if (flags == 0)
                                    {
                                        break;
                                    }
                                }
                                if (flags != 0)
                                {
                                    return;
                                }
                            }
                            // Delegates to HtmlLengthValue.applyLength, which leaves padding
                            // unchanged when the source value is enabled.
                            this.padding.applyLength((IndentProperty) value);
                            if (flags != 0)
                            {
                                return;
                            }
                        }
                        // A set flag on the length value leaves wordSpacing unchanged.
                        if (((LengthProperty) value).getValue().getFlag())
                        {
                            return;
                        }
                        this.wordSpacing = ((LengthProperty) value).getValue().getWidth();
                        if (flags != 0)
                        {
                            return;
                        }
                    }
                    // One outline value feeds two fields: its thickness becomes lineSpacing and
                    // its style becomes borderTop.
                    this.lineSpacing = ((OutlineProperty) value).getOutline().getThickness();
                    this.borderTop = ((OutlineProperty) value).getOutline().getStyle();
                    if (flags != 0)
                    {
                        return;
                    }
                }
                // Storing a text alignment also turns enabled off; copy carries that flag over.
                this.textAlign = ((TextAlignProperty) value).getUnit().getUnit();
                this.enabled = false;
                if (flags != 0)
                {
                    return;
                }
            }
            this.verticalAlign = ((TextTransformProperty) value).getHolder().getNode();
            if (flags != 0)
            {
                return;
            }
        }
        // With zero flags control goes on past this handler to the marginRight assignment, which
        // casts the same value to PageBreakBeforeProperty.
        this.marginLeft = ((PageBreakAfterProperty) value).getStyle().getStyle();
        if (flags != 0)
        {
            return;
        }
        this.marginRight = ((PageBreakBeforeProperty) value).getStyle().getStyle();
    }

    public FontProperties2 getBorder()
    {
        return this.border;
    }

    public void setBorder(FontProperties2 value)
    {
        this.border = value;
    }

    public HtmlListStyle getListStyle()
    {
        return this.listStyle;
    }

    void setListStyle(HtmlListStyle value)
    {
        this.listStyle = value;
    }

    WhiteSpace getWhiteSpace()
    {
        return this.whiteSpace;
    }

    void setWhiteSpace(WhiteSpace value)
    {
        this.whiteSpace = value;
    }

    TextDirection getDirection()
    {
        return this.direction;
    }

    void setDirection(TextDirection value)
    {
        this.direction = value;
    }

    FontStretch getLineBreak()
    {
        return this.lineBreak;
    }

    void setLineBreak(FontStretch value)
    {
        this.lineBreak = value;
    }

    float getTextIndent()
    {
        return this.textIndent;
    }

    void setTextIndent(float value)
    {
        this.textIndent = value;
    }

    CssUnit getBorderBottom()
    {
        return this.borderBottom;
    }

    void setBorderBottom(CssUnit value)
    {
        this.borderBottom = value;
    }

    public VerticalAlign getSizeUnit()
    {
        return this.sizeUnit;
    }

    public void setSizeUnit(VerticalAlign value)
    {
        this.sizeUnit = value;
    }

    float getFontSize()
    {
        return this.fontSize;
    }

    void setFontSize(float value)
    {
        this.fontSize = value;
    }

    public Color getColor()
    {
        return this.color;
    }

    public void setColor(Color value)
    {
        this.color = value;
    }

    float getLetterSpacing()
    {
        return this.letterSpacing;
    }

    void setLetterSpacing(float value)
    {
        this.letterSpacing = value;
    }

    CssUnit getBorderLeft()
    {
        return this.borderLeft;
    }

    void setBorderLeft(CssUnit value)
    {
        this.borderLeft = value;
    }

    /**
     * Returns the live array, so writes through it change this style and any copy that shares it.
     */
    public TextDecoration[] getDecorations()
    {
        return this.decorations;
    }

    /**
     * Writes into the current array; index must be below its length, which is 1 after
     * construction, or ArrayIndexOutOfBoundsException is thrown.
     */
    public void setDecoration(TextDecoration value, int index)
    {

        this.decorations[index] = value;
    }

    /**
     * Keeps the given array itself rather than a copy of it.
     */
    public void setDecorations(TextDecoration[] value)
    {
        this.decorations = value;
    }

    public com.dravomex.dynamicpdf.pageelements.html.HtmlLengthValue getPadding()
    {
        return this.padding;
    }

    public void setPadding(com.dravomex.dynamicpdf.pageelements.html.HtmlLengthValue value)
    {
        this.padding = value;
    }

    float getWordSpacing()
    {
        return this.wordSpacing;
    }

    void setWordSpacing(float value)
    {
        this.wordSpacing = value;
    }

    public float getLineSpacing()
    {
        return this.lineSpacing;
    }

    public void setLineSpacing(float value)
    {
        this.lineSpacing = value;
    }

    CssUnit getBorderTop()
    {
        return this.borderTop;
    }

    void setBorderTop(CssUnit value)
    {
        this.borderTop = value;
    }

    public TextAlign2 getTextAlign()
    {
        return this.textAlign;
    }

    public void setTextAlign(TextAlign2 value)
    {
        this.textAlign = value;
    }

    TextTransform getVerticalAlign()
    {
        return this.verticalAlign;
    }

    void setVerticalAlign(TextTransform value)
    {
        this.verticalAlign = value;
    }

    public SelectorList getBackground()
    {
        return this.background;
    }

    public void setBackground(SelectorList value)
    {
        this.background = value;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean value)
    {
        this.visible = value;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    public boolean isAutoSize()
    {
        return this.autoSize;
    }

    public void setAutoSize(boolean value)
    {
        this.autoSize = value;
    }

    boolean isHidden()
    {
        return this.hidden;
    }

    void setHidden(boolean value)
    {
        this.hidden = value;
    }

    public int getColumns()
    {
        return this.columns;
    }

    public void setColumns(int value)
    {
        this.columns = value;
    }

    public int getRows()
    {
        return this.rows;
    }

    public void setRows(int value)
    {
        this.rows = value;
    }

    public String getFontFamily()
    {
        return this.fontFamily;
    }

    public void setFontFamily(String value)
    {
        this.fontFamily = value;
    }

    PageBreak getMarginRight()
    {
        return this.marginRight;
    }

    void setMarginRight(PageBreak value)
    {
        this.marginRight = value;
    }

    PageBreak getMarginLeft()
    {
        return this.marginLeft;
    }

    void setMarginLeft(PageBreak value)
    {
        this.marginLeft = value;
    }

    ArrayList getChildren()
    {
        return this.children;
    }

    void setChildren(ArrayList value)
    {
        this.children = value;
    }

    /**
     * Builds a new instance, so fields not transferred keep constructor defaults: children is a
     * new empty list, transform is null and borderTop, borderBottom and borderLeft are
     * CssUnit.None. border, listStyle and padding are cloned, while background, color and the
     * decorations array are shared, so writing into the array through either style changes both.
     */
    @Override
    public CssProperties copy()
    {
        HtmlBlockStyle result = new HtmlBlockStyle();
        result.setBorder(this.getBorder().clone());
        result.setBackground(this.getBackground());
        result.setListStyle(this.getListStyle().clone());
        result.setWhiteSpace(this.getWhiteSpace());
        result.setLineBreak(this.getLineBreak());
        result.setDirection(this.getDirection());
        result.setSizeUnit(this.getSizeUnit());
        result.setFontSize(this.getFontSize());
        result.setColor(this.getColor());
        result.setVisible(this.isVisible());
        result.setDecorations(this.getDecorations());
        result.setAutoSize(this.isAutoSize());
        result.setTextAlign(this.getTextAlign());
        result.setEnabled(this.isEnabled());
        result.setVerticalAlign(this.getVerticalAlign());
        result.setTextIndent(this.getTextIndent());
        result.setLetterSpacing(this.getLetterSpacing());
        result.setPadding(this.getPadding().clone());
        result.setWordSpacing(this.getWordSpacing());
        result.setLineSpacing(this.getLineSpacing());
        result.setColumns(this.getColumns());
        result.setRows(this.getRows());
        result.setFontFamily(this.getFontFamily());
        result.setHidden(this.isHidden());
        result.setMarginLeft(this.getMarginLeft());
        result.setMarginRight(this.getMarginRight());
        return result;
    }

    /**
     * A one-character input has that character XORed with 48 before decoding; empty and longer
     * inputs pass through unchanged, and the returned array is the one decode then rewrites in
     * place.
     */
    private static char[] charsOf(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 48);
        }

        return chars;
    }

    // XORs each character with the seed and a key that repeats every seven characters.
    private static String decode(int seed, char[] chars)
    {
        int length = chars.length;

        for (int index = 0; length > index; ++index)
        {
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 48;
            }

            // The mask is seed ^ key, for seed 67 and the first key 85 that is 22; XOR with the
            // same mask restores the input, so running it twice gives back the original
            // characters.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }

        // Interned, so equal table entries share a single String instance.
        return (new String(chars)).intern();
    }

    // Builds the string table from two runs of length-prefixed encoded parts.
    static
    {
        // Slots start as empty strings so a slot no part reaches is never null.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first part; each later length is read from the char that follows the
        // previous part.
        char partLength = 3;
        int offset = -1;

        while (!packed.isEmpty())
        {
            // The pre-increment steps over the length char, and for the first part moves the
            // offset from -1 to 0.
            ++offset;
            decoded[count++] = decode(67, charsOf(packed.substring(offset, offset + partLength)));
            // Stops once the offset reaches or passes the end of the packed text.
            if ((offset += partLength) >= packedLength)
            {
                break;
            }
            partLength = packed.charAt(offset);
        }

        String secondPacked = "";
        int secondLength = "".length();
        char secondPartLength = 4;
        int secondOffset = -1;

        while (!secondPacked.isEmpty())
        {
            ++secondOffset;
            // count carries on from the first run, so the second run fills the slots after it,
            // using seed 39.
            decoded[count++] = decode(39, charsOf(secondPacked.substring(secondOffset, secondOffset + secondPartLength)));
            if ((secondOffset += secondPartLength) >= secondLength)
            {
                break;
            }
            secondPartLength = secondPacked.charAt(secondOffset);
        }

        // The table is assigned to the static field only after both runs finish.
        strings = decoded;
    }
}
