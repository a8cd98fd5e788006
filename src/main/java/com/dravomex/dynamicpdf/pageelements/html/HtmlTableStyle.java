/*
 * Holds a table's border style and mode, size, collapse mode, caption text and alignment,
 * empty-cell visibility and three boolean switches, and updates them one property at a time
 * through applyProperty. Each routed id reaches a handler that casts the CssValue to its concrete
 * type and stores what it reads. copy transfers all eleven fields to a new instance.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlTableStyle extends CssProperties
{
    private BorderSides borderStyle;
    private RepeatScope borderMode;
    private float width;
    private float height;
    private BorderCollapse borderCollapse;
    private String caption;
    private Visibility emptyCells;
    private BoxSide captionAlign;
    private boolean autoLayout;
    private boolean visible;
    private boolean fixedLayout;
    /**
     * Computed once when the class loads and used as the starting caption of every instance.
     */
    private static final String defaultCaption;

    /**
     * width and height start at Float.MIN_VALUE and autoLayout at false; only a size property
     * carrying a non-null size changes them, and it sets all three together.
     */
    HtmlTableStyle()
    {
        this.borderStyle = BorderSides.Border;
        this.borderMode = RepeatScope.None;
        this.width = Float.MIN_VALUE;
        this.height = Float.MIN_VALUE;
        this.borderCollapse = BorderCollapse.Separate;
        this.caption = defaultCaption;
        this.emptyCells = Visibility.Hide;
        this.captionAlign = BoxSide.None;
        this.autoLayout = false;
        this.visible = false;
        this.fixedLayout = false;
    }

    @Override
    public int[] getPropertyIds()
    {
        return CssProperties.getTableProperties();
    }

    public BorderSides getBorderStyle()
    {
        return this.borderStyle;
    }

    public void setBorderStyle(BorderSides value)
    {
        this.borderStyle = value;
    }

    public boolean isFixedLayout()
    {
        return this.fixedLayout;
    }

    public void setFixedLayout(boolean value)
    {
        this.fixedLayout = value;
    }

    public RepeatScope getBorderMode()
    {
        return this.borderMode;
    }

    public void setBorderMode(RepeatScope value)
    {
        this.borderMode = value;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean value)
    {
        this.visible = value;
    }

    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float value)
    {
        this.width = value;
    }

    public float getHeight()
    {
        return this.height;
    }

    public void setHeight(float value)
    {
        this.height = value;
    }

    public boolean isAutoLayout()
    {
        return this.autoLayout;
    }

    public void setAutoLayout(boolean value)
    {
        this.autoLayout = value;
    }

    public BorderCollapse getBorderCollapse()
    {
        return this.borderCollapse;
    }

    public void setBorderCollapse(BorderCollapse value)
    {
        this.borderCollapse = value;
    }

    String getCaption()
    {
        return this.caption;
    }

    void setCaption(String value)
    {
        this.caption = value;
    }

    Visibility getEmptyCells()
    {
        return this.emptyCells;
    }

    void setEmptyCells(Visibility value)
    {
        this.emptyCells = value;
    }

    public BoxSide getCaptionAlign()
    {
        return this.captionAlign;
    }

    public void setCaptionAlign(BoxSide value)
    {
        this.captionAlign = value;
    }

    /**
     * All eleven fields are passed to the new instance, so the copy starts with the same caption,
     * size, alignment and layout flags.
     */
    @Override
    public CssProperties copy()
    {
        HtmlTableStyle result = new HtmlTableStyle();
        result.setBorderCollapse(this.getBorderCollapse());
        result.setAutoLayout(this.isAutoLayout());
        result.setCaptionAlign(this.getCaptionAlign());
        result.setEmptyCells(this.getEmptyCells());
        result.setBorderStyle(this.getBorderStyle());
        result.setFixedLayout(this.isFixedLayout());
        result.setWidth(this.getWidth());
        result.setBorderMode(this.getBorderMode());
        result.setVisible(this.isVisible());
        result.setCaption(this.getCaption());
        result.setHeight(this.getHeight());
        return result;
    }

    /**
     * Nested labeled blocks place the handlers after the switch in the order borderCollapse,
     * caption, emptyCells, captionAlign. With zero flags each routed id updates only its own field
     * and stops; with non-zero flags a handler runs on into those below it, casting the same value
     * to each handler's type. The captionAlign id is handled inline and returns at once, and
     * unknown ids change nothing.
     */
    @Override
    public void applyProperty(int id, CssValue value)
    {
        int flags = CssProperties.getFlagCode();
        done:
        {
            afterCaptionAlign:
            {
                emptyCellsCase:
                {
                    captionCase:
                    {
                        switch (id)
                        {
                            case 200780672:
                                // A null value or a value without a size leaves autoLayout, width
                                // and height untouched; otherwise the size's X becomes width, its
                                // Y becomes height and autoLayout turns on.
                                if (value != null && ((SizeAttribute2) value).getSize() != null)
                                {
                                    this.autoLayout = true;
                                    this.width = ((SizeAttribute2) value).getSize().getX();
                                    this.height = ((SizeAttribute2) value).getSize().getY();
                                    if (flags != 0)
                                    {
                                        break;
                                    }
                                }
                                break done;
                            case 275611842:
                                this.captionAlign = ((SideAttribute) value).getSide().getMarker();
                                return;
                            case 1005822593:
                                break captionCase;
                            case 1352615981:
                                break;
                            case 2066421648:
                                break emptyCellsCase;
                            default:
                                return;
                        }

                        this.borderCollapse = ((BorderCollapseStyle) value).getBorderCollapse().getLink();
                        if (flags == 0)
                        {
                            return;
                        }
                    }

                    this.caption = ((TextProperty) value).getHolder().getText();
                    if (flags == 0)
                    {
                        return;
                    }
                }

                this.emptyCells = ((VisibilityProperty) value).getValue().getItem();
                if (flags == 0)
                {
                    break afterCaptionAlign;
                }

                // Reached only when flags is non-zero, right after emptyCells is stored.
                this.captionAlign = ((SideAttribute) value).getSide().getMarker();
            }

        }
    }

    /**
     * One-character inputs get XOR 41 before decoding; other inputs pass through unchanged.
     */
    private static char[] charsOf(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 41);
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
                    key = 4;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 49;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 41;
            }

            // The mask is seed ^ key; for seed 57 and the first key 4 it is 61.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }

        // Interned, so the caption default is one shared String instance.
        return (new String(chars)).intern();
    }

    static
    {
        defaultCaption = decode(57, charsOf(""));
    }
}
