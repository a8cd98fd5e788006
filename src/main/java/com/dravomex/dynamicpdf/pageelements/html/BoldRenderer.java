/*
 * Lays out one HTML element as an inline element, with font weight 700 set before the element's
 * own styles are applied. A constructor either records only the source's kind in a TargetTagParser
 * or parses content from a reader straight away. getBox exposes that parser as the box model, and
 * getLayoutContext exposes the source. layoutInline starts the element in the RenderContext and
 * registers it when the visible flag is set. It then uses the display value to drop the element,
 * lay it out inline or resolve it as a block, pushes a selector query for the source kind, applies
 * styles, lays the element out and finally unwinds one level of the context's style registry.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class BoldRenderer extends HtmlLayoutBase
{
    private DivElement source = null;
    private TargetTagParser block = null;
    private boolean wrapped = false;
    private boolean breakAfter = true;
        
    BoldRenderer(DivElement source) 
    {
        this.source = source;
        // Only the tag kind is recorded here; unlike the four-argument constructor, no content is
        // parsed.
        block = new TargetTagParser(this.source.getKind());
    }

    BoldRenderer(DivElement source,
            ElementList parser, HtmlReader reader,
            RenderContext context) 
    { 
        super(null);
        this.source = source;
        block = new TargetTagParser(
                reader, parser, context);     
        // Parsing runs eagerly, so the reader is consumed when the renderer is built, not when
        // layout runs.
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

    /**
     * Besides its getter role, this flag decides whether layoutInline registers the new element
     * with the context.
     */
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
        InlineCodeElement element = new InlineCodeElement();
        // The current node is set before startElement, so the context points at this renderer's
        // source when the element starts.
        context.setCurrentNode(getLayoutContext());
        context.startElement(element);
        
        HtmlBlockStyle style = (HtmlBlockStyle)element.getStyleData();        
        // The border box spacing takes the style's text colour as its default colour.
        element.getBorders().getBoxSpacing().setDefaultColor(style.getColor());        
        if(breakAfter == true)
        {
            context.registerElement(element);
        }                  
        LayoutElement template = element.getBorders();      
        
        // -1 means no display value; it matches neither case, so the element stays inline with
        // styles resolved.
        int display = -1;
        if(template.getDisplay() != null)
            display = template.getDisplay().getValue();
        boolean resolveLayout = false;
        boolean resolveStyle = true;
        switch(display)
        {
            // For display none the element is discarded, style work is skipped and the style lock
            // is released, so the method returns null.
            case 0: //none
                // cut out this element and it's children                
                element = null;
                resolveStyle = false;
                context.setStyleLocked(false);
                break;
            // For display block, resolveLayout is passed on to UnitConverter.resolveLayout below.
            case 2: //block
                resolveLayout = true;
                break;
        }
        
        if(resolveStyle == true)
        {
            element.setParentElement(parent);  
            if(template.getTextStyle().getImage() != null)
            {
                element.setBackground(ImageCache.load(
                    context,
                    template.getTextStyle().getImage(),
                    context.getBaseUriString()));
            }

            // The lock is taken before styleForTag runs and the query is pushed under the source's
            // kind; the none branch clears it instead.
            context.setStyleLocked(true);
            final SelectorList properties = HtmlStyles.styleForTag(element);                 
            final SelectorQuery selector = new SelectorQuery(new HtmlAttribute[]{new HtmlAttribute(
                    6968946,
                    properties)});    
            context.pushQuery(getLayoutContext().getKind(), selector);
// styles default for b
            ((HtmlBlockStyle)element.getStyleData()).getBorder().setFontWeight(FontWeight.SevenHundred);         
            // Weight 700 is already in place here, before relative sizes and element styles are
            // applied.
            HtmlStyles.resolveRelativeSize(element);  
            HtmlStyles.applyElementStyle(element, context);            
            UnitConverter.resolveLayout(style, template, resolveLayout);               
            layoutBlock(element, context);
        }
        // This runs for dropped elements too. It lays out nodes at the registry's current size,
        // removes the entry keyed by that size, then sets depth from the size read again minus
        // one. For example, with size 3, layoutAt(3) and removeEntry(3) run, and depth is computed
        // from the new size.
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
