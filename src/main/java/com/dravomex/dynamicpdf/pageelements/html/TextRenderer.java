/*
 * Lays out an HTML element inline, with two extra switches. noBreak skips registering the element
 * and skips unwinding the style registry. styled sets the font family to styleKey when the
 * element's styles leave the family unset. The renderer can be built with no source, from an
 * HtmlParagraphTag kind, or by parsing content from a reader. layoutInline otherwise follows the
 * shared sequence: start, display check, styles, layout units, background image and layoutBlock.
 * styleKey is built once at class initialisation by two private static helpers that XOR characters
 * with fixed keys.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class TextRenderer extends HtmlLayoutBase
{
    private HtmlParagraphTag source = null;
    private TargetTagParser block = null;
    private boolean wrapped = false;
    private boolean breakAfter = true;
    private boolean noBreak = false;
    
    TextRenderer()
    {
        // No source is kept, so getLayoutContext returns null and layoutInline leaves the
        // context's current node unchanged.
        block = new TargetTagParser(9705568);
    }   

    TextRenderer(HtmlParagraphTag source)
    {
        super(null);
        this.source = source;
        block = new TargetTagParser(this.source.getKind());
    }
    
    TextRenderer(HtmlParagraphTag source,
            ElementList parser, HtmlReader reader,
            RenderContext context)
    {
        super(null);
        this.source = source;
        block = new TargetTagParser(reader, parser, context);
        // Parsing runs at construction, so the reader is consumed before any layout.
        block.parseContent();
    }    
    
    @Override
    BoxModel getBox() 
    {
        return block;
    }

    @Override
    BaseHtmlElement getLayoutContext() 
    {
        return source;
    }    
    
    @Override
    boolean isNewLine() 
    {
        return wrapped;
    }

    @Override
    void setNewLine(boolean value)
    {
        wrapped = value;
    }

    @Override
    boolean isReplaced() 
    {
        return true;
    }

    @Override
    boolean isVisible() 
    {
        return breakAfter;
    }

    @Override
    void setVisible(boolean value)
    {
        breakAfter = value;
    }
    
    /**
     * When true, and styles leave the font family unset, layoutInline sets the family to styleKey.
     */
    private boolean styled = false;
    
    boolean isStyled()
    {
        return styled;
    }
    
    void setStyled(boolean value)
    {
        styled = value;
    }
    
    boolean isNoBreak()
    {
        return noBreak;
    }
    
    void setNoBreak(boolean value)
    {
        noBreak = value;
    }

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent) 
    {            
        InlineMarkerElement element = new InlineMarkerElement(); // HtmlElement
        // Without a source, the current node is not touched, and the element starts under whatever
        // node the context already holds.
        if(this.getLayoutContext() != null)
        {
            context.setCurrentNode(this.getLayoutContext());
        }
        context.startElement(element);
        
        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyleData();        
        element.getBorders().getBoxSpacing().setDefaultColor(style.getColor());        
        // noBreak elements are never registered, which matches the registry unwind skipped for
        // them at the end.
        if(breakAfter == true && noBreak == false)
        {
            context.registerElement(element);
        }                  
        LayoutElement template = element.getBorders();      
        
        int display = -1;
        if(template.getDisplay() != null)
            display = template.getDisplay().getValue();
        
        boolean resolveLayout = false;
        boolean resolveStyle = true;
        switch(display)
        {
            // For display none the element becomes null, style work is skipped and the lock is
            // released, so null is returned.
            case 0: //none
                // cut out this element and it's children                
                element = null;
                resolveStyle = false;
                context.setStyleLocked(false);
                break;
            case 2: //block
                resolveLayout = true;
                break;
        }
        
        if(resolveStyle == true)
        {
            element.setParentElement(parent);
            HtmlStyles.resolveRelativeSize(element);  
            HtmlStyles.applyElementStyle(element, context);
            // This applies only when styles set no family: styled chooses styleKey, and the
            // highlighted flag copies noBreak. When a family is set, neither is changed.
            if(((HtmlBlockStyle)element.getStyleData()).getBorder().isFamilySet() == false)
            {
                if(styled == true)
                    ((HtmlBlockStyle)element.getStyleData()).getBorder().setFontFamily(TextRenderer.styleKey);                
                element.setHighlighted(this.noBreak);
            }
            UnitConverter.resolveLayout(style, template, resolveLayout);    
            if(template.getTextStyle().getImage() != null)
            {
                element.setBackground(ImageCache.load(
                        context,
                        template.getTextStyle().getImage(),
                        context.getBaseUriString()));
            }      
            layoutBlock(element, context);
        }
        // With noBreak the registry is left untouched, so a no-break element never pops a registry
        // level. Otherwise it lays out at the current size, removes that entry and sets depth from
        // the size read again minus one.
        if(noBreak == false && context.getStyleRegistry().size() > 0)
        {
            context.getLayoutNodes().layoutAt(context.getStyleRegistry().size(),
                    context);
            
            context.getStyleRegistry().removeEntry(context.getStyleRegistry().size());
            context.getStyleRegistry().setDepth(context.getStyleRegistry().size()-1);
         
        }        
        return element;
    }       
    
    /**
     * Computed once at class initialisation by passing decodeChars' output to decodeString with
     * key 46.
     */
    private static final String styleKey = TextRenderer.decodeString(46, TextRenderer.decodeChars(""));
    
    private static char[] decodeChars(String value)
    {
        // Only a one-character input is changed, by XOR with 54; any other length is returned as
        // it is.
        char[] buffer = value.toCharArray();
        int key = 54;
        if (buffer.length == 1)
        {
             buffer[ 0] ^= key;
        }
        return buffer;
    }
    
    private static String decodeString(int key, char[] buffer)
    {
        char[] input = buffer;
        // Each character is XORed with key XOR a constant picked by its index modulo 7, so the
        // masks repeat every seven characters. For example, key 46 at index 0 uses 46 XOR 88, and
        // at index 7 uses the same mask again.
        for (int counter = 0, size = input.length; counter < size; counter++) {
            int val = key;
            switch (counter % 7) {
                case  0:
                    val ^= 88;
                    break;
                case  1:
                    val ^= 46;
                    break;
                case  2:
                    val ^= 81;
                    break;
                case  3:
                    val ^= 115;
                    break;
                case  4:
                    val ^= 87;
                    break;
                case  5:
                    val ^= 60;
                    break;
                default:
                    val ^= 54;
                    break;
            }
            // The buffer is changed in place, so the array passed in holds the result afterwards.
            input[ counter] ^= val;
        }
        String result = new String(input);
        // The result is interned, so equal results from separate calls share one String instance.
        return result.intern();
     }
}
