/*
 * Lays out an HTML element inline and gives its first text decoration the value LineThrough in
 * most cases. The exceptions are a decoration of none on a style that is not auto-size, and a
 * decoration of 1 or 2 while the static negated flag is non-zero. The renderer is built from
 * either a ParagraphElement2 or an HtmlRuleTag. With the rule tag, source stays null and altSource
 * becomes the context's current node. layoutInline starts the element and optionally registers it,
 * branches on display, applies styles, layout units and the background image, fixes the
 * decoration, lays the element out and unwinds one style-registry level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class StrikeRenderer extends HtmlLayoutBase
{
    private ParagraphElement2 source = null;
    private HtmlRuleTag altSource = null;
    private TargetTagParser block = null;
    private boolean wrapped = false;
    private boolean breakAfter = true;
    
    StrikeRenderer(ParagraphElement2 source)
    {
        this.source = source;
        // Only the kind is kept; altSource stays null.
        block = new TargetTagParser(this.source.getKind());     
    }
        
    StrikeRenderer(ParagraphElement2 source,
            ElementList parser, HtmlReader reader,
            RenderContext context)
    {
        super(null);
        this.source = source;
        block = new TargetTagParser(reader, parser, context);     
        block.parseContent();
    }
    
    StrikeRenderer(HtmlRuleTag source,
            ElementList parser, HtmlReader reader,
            RenderContext context)
    {
        super(null);
        // Source stays null here, so getLayoutContext returns null and layoutInline uses altSource
        // as the current node.
        this.altSource = source;        
        block = new TargetTagParser(reader, parser, context);      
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

    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parent) 
    {      
        // True when the static negated flag is non-zero. It decides both which node becomes
        // current and whether decoration values 1 and 2 are replaced.
        boolean resolveContext = BaseHtmlElement.getNegatedFlag() != 0;
        InlineLinkElement element = new InlineLinkElement(); // HtmlElement
        // With a source present it becomes current, but when the negated flag is zero it is
        // immediately replaced by altSource.
        if(this.getLayoutContext() != null)
        {
            context.setCurrentNode(this.getLayoutContext());
            if(resolveContext == false)
                context.setCurrentNode(this.altSource);
        } else 
        {
            context.setCurrentNode(this.altSource);
        }
        context.startElement(element);
        
        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyleData();        
        element.getBorders().getBoxSpacing().setDefaultColor(style.getColor());        
        if(breakAfter == true)
        {
            // Registration happens before display is checked, so even an element later dropped by
            // display none has been registered.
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
            // For display none the element is discarded, style work is skipped and the lock is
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
            // Styles here are applied without a style lock or selector query, and the background
            // image is loaded after layout units are resolved.
            element.setParentElement(parent);
            HtmlStyles.resolveRelativeSize(element);  
            HtmlStyles.applyElementStyle(element, context);
            UnitConverter.resolveLayout(style, template, resolveLayout);    
            if(template.getTextStyle().getImage() != null)
            {
                element.setBackground(ImageCache.load(
                    context,
                    template.getTextStyle().getImage(),
                    context.getBaseUriString()));
            }

        // Only the first decoration slot is read and replaced. For example, 0 on an auto-size
        // style becomes LineThrough, 2 with the negated flag zero becomes LineThrough, and 1 with
        // the flag non-zero is left as it is.
        switch(style.getDecorations()[0].getValue())
        {
                case 0: //none
                    if(style.isAutoSize() == true)
                        style.getDecorations()[0] = TextDecoration.LineThrough;
                    break;
                case 1:
                case 2:
                    if(resolveContext == false)
                        style.getDecorations()[0] = TextDecoration.LineThrough;
                    break;
                default:
                    style.getDecorations()[0] = TextDecoration.LineThrough;
                    break;
        }

            layoutBlock(element, context);
        }
        // It lays out nodes at the registry's current size, removes that entry, then sets depth
        // from the size read again minus one. This runs even when the element was dropped.
        if(context.getStyleRegistry().size() > 0)
        {
            context.getLayoutNodes().layoutAt(context.getStyleRegistry().size(),
                    context);
            
            context.getStyleRegistry().removeEntry(context.getStyleRegistry().size());
            context.getStyleRegistry().setDepth(context.getStyleRegistry().size()-1);
            
        }                  
        return element;
    }    
}
