/*
 * Lays out a list-item element as a bordered block for the HTML renderer. layoutInline calls
 * buildStyles, which registers one style entry under the element's kind in the options: text
 * alignment, optional spacing and indentation, and a border style list. It then pushes the block
 * and computes its style. A display value of 0 drops the block and returns null. Otherwise the
 * block is attached to the parent, copies the parent's list context, gets default 6-unit top and
 * bottom padding and an empty cell list. Each run ends by popping the current style level when one
 * is open.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlBlockElement6 extends HtmlLayoutBase
{

    /**
     * The list item whose list type, spacing, indentation and label decide the styles; it is also
     * returned as the layout context.
     */
    private ListItemElement2 element;
    /**
     * Both margins are set to zero in the constructor and not changed elsewhere in this class, so
     * the getters return 0.
     */
    private float marginTop;
    private float marginBottom;
    /**
     * Four strings filled by the static initializer; createBorderStyles takes entries 2 and 3 as
     * border colours and entries 1 and 0 as the paired colour value.
     */
    private static final String encodedStrings[];

    public HtmlBlockElement6(ListItemElement2 element)
    {
        super(null);
        this.element = null;
        marginTop = 0.0F;
        marginBottom = 0.0F;
        this.element = element;
    }

    @Override
    boolean isNewLine()
    {
        return true;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return element;
    }

    public float getMarginTop()
    {
        return marginTop;
    }

    public float getMarginBottom()
    {
        return marginBottom;
    }

    /**
     * Builds a ParsedElement whose attribute array is sized to the entries that will be filled,
     * registers it under the element's kind, and may mark the block as shaded.
     */
    private void buildStyles(HtmlOptions options, BorderedBlockElement block)
    {
        TextAlignProperty list = new TextAlignProperty();
        int flag = BaseHtmlElement.getBlockFlag();
        AutoLengthStyle spaceing = null;
        OffsetProperty indent = null;
        // Counts the attribute slots: one for alignment, one for border styles, plus one each for
        // non-zero spacing and indentation, giving 2 to 4.
        int count = 0;
        // a non-zero flag lets each case fall through to the next alignment
        switch (element.getListType().getValue())
        {
        // With a zero flag, 6 maps to Justify, 2 to Right and 1 to Left, each stopping at its
        // break.
        case 6: // '\006'
            list.setValue(new UnitHolder(TextAlign.Justify));
            if(flag == 0)
                break;

        case 2: // '\002'
            list.setValue(new UnitHolder(TextAlign.Right));
            if(flag == 0)
                break;

        case 1: // '\001'
            list.setValue(new UnitHolder(TextAlign.Left));
            if(flag == 0)
                break;

        // Any other list type is overwritten with SOLID and centred, so this element's list type
        // changes as a side effect.
        default:
            element.setListType(LineStyle2.SOLID);
            list.setValue(new UnitHolder(TextAlign.Center));
            break;
        }
        count++;
        if(element.getSpacing().getLength().getValue() != 0.0F)
        {
            spaceing = new AutoLengthStyle();
            spaceing.setValue(new LengthValue(UnitConverter.toPoints(element.getSpacing())));
            // A percentage spacing is still converted to points, but its value is flagged
            // relative.
            if(element.getSpacing().getLength().getUnit() == CssUnit.Percentage)
                spaceing.getValue3().setRelative(true);
            count++;
        }
        if(element.getIndentation().getLength().getValue() != 0.0F)
        {
            indent = new OffsetProperty();
            indent.setValue(new LengthValue(UnitConverter.toPoints(element.getIndentation())));
            count++;
        }
        // The border-style slot is always reserved; e.g. spacing set and indentation zero gives
        // count 3: alignment, spacing, border.
        count++;
        HtmlAttribute attrs[] = new HtmlAttribute[count];
        int index = 0;
        // Alignment is written only when the list type is not NONE, so the array fills in the
        // fixed order alignment, spacing, indent, border.
        if(element.getListType() != LineStyle2.NONE)
        {
            attrs[index++] = new HtmlAttribute(1982903832, list);
        }
        if(spaceing != null)
        {
            attrs[index++] = new HtmlAttribute(795562982, spaceing);
        }
        if(indent != null)
        {
            attrs[index++] = new HtmlAttribute(791474715, indent);
        }
        HtmlStyleList styleList = null;
        // A present label selects a solid border and shades the block; without one the border is
        // inset.
        if(element.getLabel3() != null)
        {
            styleList = createBorderStyles(false);
            attrs[index++] = new HtmlAttribute(148235845, styleList);
            block.setShaded(true);
        } else
        {
            styleList = createBorderStyles(true);
            attrs[index++] = new HtmlAttribute(148235845, styleList);
        }
        ParsedElement elem = new ParsedElement(attrs);
        options.addStyle(getLayoutContext().getKind(), elem);
        // Tells the options a style was added; layoutInline clears this again when the block is
        // dropped.
        options.setStyleAdded(true);
    }

    /**
     * If the layout lacks its flag, top and bottom padding are forced to 6 and, with a zero block
     * flag, the method returns. Otherwise only padding sides still unset get 6.
     */
    private void applyDefaultMargins(BorderedBlockElement block)
    {
        int flag = BaseHtmlElement.getBlockFlag();
        if(!block.getLayout().isHasFlag())
        {
            block.getLayout().getPadding().setTop(6F);
            block.getLayout().getPadding().setBottom(6F);
            if(flag == 0)
                return;
        }
        if(block.getLayout().getPadding().isTopUnset())
            block.getLayout().getPadding().setTop(6F);
        if(block.getLayout().getPadding().isBottomUnset())
            block.getLayout().getPadding().setBottom(6F);
    }

    /**
     * Returns a 12-slot list sharing one style, one width and one colour object. Slots 0 to 7
     * alternate style and width, and slots 8 to 11 all hold the border colour.
     */
    private HtmlStyleList createBorderStyles(boolean inset)
    {
        HtmlStyleList styles = new HtmlStyleList();
        CompoundValue borderStyle = null;
        StringValue borderColor = null;
        CompoundValue topStyle = null;
        NumericValue borderWidth = null;
        StringValue color;
        if(!inset)
        {
            borderStyle = new CompoundValue(BorderStyle2.Solid);
            borderColor = new StringValue(encodedStrings[2]);
            color = new StringValue(encodedStrings[1]);
        } else
        {
            borderStyle = new CompoundValue(BorderStyle2.Inset);
            borderColor = new StringValue(encodedStrings[3]);
            color = new StringValue(encodedStrings[0]);
        }
        // One 0.75 width instance is reused for all four width slots.
        borderWidth = new NumericValue(0.75F);
        topStyle = borderStyle;
        styles.setProperty(0, new EntryValue<AttributeValue>(548864878, borderStyle));
        styles.setProperty(1, new EntryValue<AttributeValue>(663309508, borderWidth));
        styles.setProperty(2, new EntryValue<AttributeValue>(1274012590, topStyle));
        styles.setProperty(3, new EntryValue<AttributeValue>(789921929, borderWidth));
        styles.setProperty(4, new EntryValue<AttributeValue>(1304279675, borderStyle));
        styles.setProperty(5, new EntryValue<AttributeValue>(1930785673, borderWidth));
        styles.setProperty(6, new EntryValue<AttributeValue>(758017896, topStyle));
        styles.setProperty(7, new EntryValue<AttributeValue>(1656587748, borderWidth));
        styles.setProperty(8, new EntryValue<AttributeValue>(83960424, borderColor));
        styles.setProperty(9, new EntryValue<AttributeValue>(704614712, borderColor));
        styles.setProperty(10, new EntryValue<AttributeValue>(1235296202, borderColor));
        styles.setProperty(11, new EntryValue<AttributeValue>(10890914, borderColor));
        return styles;
    }

    @Override
    HtmlElement layoutInline(HtmlOptions options, HtmlElement parent)
    {
        // The style must be registered before the block is pushed and computeStyle runs on it.
        BorderedBlockElement block = new BorderedBlockElement();
        buildStyles(options, block);
        options.setCurrentElement(getLayoutContext());
        options.pushElement(block);
        HtmlBlockStyle blockStyles = (HtmlBlockStyle)block.getStyleData();
        block.getLayout().getBoxSpacing().setEnabled(blockStyles.getColor());
        options.computeStyle(block);
        boolean apply = true;
        boolean blockDisplay = false;
        int display = -1;
        if(block.getLayout().getDisplay() != null)
            display = block.getLayout().getDisplay().getValue();
        // Display 0 drops the block and returns null; display 2 tells resolveLayout to treat it as
        // block display; any other value, including -1 for no display, lays it out normally.
        switch(display)
        {
        default:
            break;

        case 0: // '\0'
            block = null;
            apply = false;
            options.setStyleAdded(false);
            break;

        case 2: // '\002'
            blockDisplay = true;
            break;
        }
        if(apply)
        {
            // The parent is set first because the size and style resolution that follows may
            // depend on it.
            block.setParent(parent);
            HtmlStyles.resolveRelativeSize(block);
            HtmlStyles.applyElementStyle(block, options);
            UnitConverter.resolveLayout(blockStyles, block.getLayout(), blockDisplay);
            block.setInListContext(parent.isInListContext());
            // Depth, marker and counter are copied only when the parent is in a list context.
            if(block.isInListContext())
            {
                block.setListDepth(parent.getListDepth());
                block.setListMarker(parent.getListMarker());
                block.setListCounter(parent.getListCounter());
            }
            // Default padding is applied after resolveLayout, so it fills only what the resolved
            // styles left unset.
            applyDefaultMargins(block);
            block.getLayout().getBoxSpacing().setEnabled(false);
            ElementCellList cellList = new ElementCellList(new HtmlLayoutBox(null));
            block.setCellList(cellList);
        }
        // This cleanup runs even when the block was dropped, removing the current level and
        // lowering the level by one.
        if(options.getStyleLevels().getLevel() > 0)
        {
            options.getStyleLevels().removeLevel(options.getStyleLevels().getLevel());
            options.getStyleLevels().setLevel(options.getStyleLevels().getLevel() - 1);
        }
        return block;
    }

    /**
     * Returns a copy of the characters; a single-character input has that character XORed with
     * '_'.
     */
    private static char[] toKeyChars(String chars)
    {
        char myCopy[] = chars.toCharArray();
        if(myCopy.length < 2)
        {
            char ca = myCopy[0];
            ca ^= '_';
            myCopy[0] = ca;
        }
        return myCopy;
    }

    /**
     * XORs each character with the key and a mask picked by position modulo 7, writing into the
     * passed array itself, and returns the interned result.
     */
    private static String decodeString(int key, char chars[])
    {
        int len = chars.length;
        char myCopy[] = chars;
        int keyValue = key;
        for(int index = 0; len > index; index++)
        {
            char value = myCopy[index];
            int mask;
            // E.g. index 9 gives 9 % 7 = 2, so mask 4; position 6 uses the default 95.
            switch(index % 7)
            {
            default:
                mask = 95;
                break;

            case 0: // '\0'
                mask = 20;
                break;

            case 1: // '\001'
                mask = 96;
                break;

            case 2: // '\002'
                mask = 4;
                break;

            case 3: // '\003'
                mask = 106;
                break;

            case 4: // '\004'
                mask = 11;
                break;

            case 5: // '\005'
                mask = 114;
                break;
            }
            myCopy[index] = (char) (value ^ keyValue ^ mask);
        }
        return new String(myCopy).intern();
    }

    // builds the string table from length-prefixed encoded chunks
    static
    {
        String strings[] = new String[4];
        byte count = 0;
        String str = "";
        int len = "".length();
        char cipher = '\007';
        // Each chunk's length is the character just before it, except the first, which uses 7.
        // After a chunk is decoded, the index jumps past it, and the loop stops at the end of the
        // source.
        for(int index = -1; true; cipher = str.charAt(index))
        {
            String tmp = decodeString(88, toKeyChars(str.substring(++index, index + cipher)));
            strings[count++] = tmp;
            if((index += cipher) >= len)
                break;
        }

        // Second pass decoded with key 90; its entries follow the first pass's in the same table.
        str = "";
        len = "".length();
        cipher = '\007';
        for(int index = -1; true; cipher = str.charAt(index))
        {
            String tmp = decodeString(90, toKeyChars(str.substring(++index, index + cipher)));
            strings[count++] = tmp;
            if((index += cipher) >= len)
                break;
        }

        encodedStrings = strings;
    }
}
