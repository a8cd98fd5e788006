/*
 * Represents a replaced HTML element whose box comes from a TargetTagParser. The parser is built
 * either from the source tag's kind alone or by parsing content from a reader. Inline layout
 * creates a span, pushes the source tag onto the render context, and applies styles and any
 * background image. It then lays out the block unless the display value suppresses it. Afterwards
 * it steps the context's depth tracker down one level, flushing the layout queued for that level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class HtmlBlockElement3 extends HtmlLayoutBase {
    private HtmlImageTag source = null;
    private TargetTagParser layout = null;
    private boolean hidden = false;
    private boolean flowing = true;
    /**
     * Built once at class load by decryptString and added to the style children of each span that
     * gets laid out.
     */
    private static final String lookupKey = decryptString(65, xorChars("")); //$NON-NLS-1$
    
    public HtmlBlockElement3(HtmlImageTag source) {
        this.source = source;
        layout = new TargetTagParser(this.source.getKind());
    }
    public HtmlBlockElement3(HtmlImageTag source, ElementList elements, HtmlReader reader, RenderContext context) {
        super(null); 
        this.source = source;
        layout = new TargetTagParser(reader, elements, context);
        // Content is parsed during construction, so the box is complete before any caller can
        // reach getBox.
        layout.parseContent();
    }
    
    
    @Override
    boolean isNewLine() {
        return hidden;
    }
    
    @Override
    void setNewLine(boolean hidden) {
        this.hidden = hidden;
    }
    
    @Override
    boolean isReplaced() {
        return true;
    }
    
    @Override
    boolean isVisible() {
        return flowing;
    }
    
    @Override
    void setVisible(boolean flowing) {
        this.flowing = flowing;
    }
    
    @Override
    BoxModel getBox() {
        return layout;
    }
    
    @Override
    BaseHtmlElement getLayoutContext() {
        return source;
    }
    
    
        
    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement parentNode) {
        InlineSpanElement2 span = new InlineSpanElement2();
        context.pushElement(getLayoutContext());
        context.startElement(span);
        // The cast assumes the span's style data is an HtmlBlockStyle; any other type throws
        // ClassCastException.
        HtmlBlockStyle hbs = (HtmlBlockStyle)span.getStyleData();
        span.getBorders().getBoxSpacing().setDefaultColor(hbs.getColor());
        if (flowing) context.registerElement(span);
        boolean valid = true;
        boolean inlineBlock = false;
        LayoutElement le = span.getBorders();
                        
        // A value of -1 means no display value is set; it matches neither case below, so the
        // element is laid out as a normal block.
        int display = -1;
        if (le.getDisplay() != null) display = le.getDisplay().getValue();
                        
        // display 0 suppresses the element, display 2 lays it out as an inline block
        switch (display) {
            case 0:
                context.setNewLine(false); 
                // With display 0 the span is dropped and null is returned, but the depth step
                // below still runs.
                span = null;
                valid = false;
                break;
            case 2:
                inlineBlock = true;
                break;
        }
        
            
        if (valid) {
            context.setNewLine(true);
            span.setParentElement(parentNode);
            if ((le.getTextStyle().getImage() != null)) {
                span.setBackground( ImageCache.load(context, le.getTextStyle().getImage(), context.getBaseUriString()));
            }
            SelectorList ps = HtmlStyles.styleForTag(span);
            HtmlAttribute[] attrs = new HtmlAttribute[1];
            attrs[0] = new HtmlAttribute(6968946, ps);
            SelectorQuery q = new SelectorQuery(attrs);
            context.registerQuery(getLayoutContext().getKind(), q);
            hbs.getChildren().add(lookupKey);
            
            HtmlStyles.resolveRelativeSize(span);
            HtmlStyles.applyElementStyle(span, context);
            UnitConverter.resolveLayout(hbs, le, inlineBlock);
            layoutBlock(span, context);
        }
        // Example: at depth 3 the queue for level 3 is flushed, that level is released, and the
        // depth becomes 2; at depth 0 nothing happens.
        if (context.getDepthTracker().getDepth() > 0) {                
            context.getLayoutQueue().flush(context.getDepthTracker().getDepth(), context);
            context.getDepthTracker().release(context.getDepthTracker().getDepth());
            context.getDepthTracker().setDepth(context.getDepthTracker().getDepth()-1);
        }
        return span;
    }
    /**
     * Only a one-character input is XORed here; input of any other length is returned unchanged.
     */
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0]^106);
        }
        return chars;
    }
    
    private static String decryptString(int key, char[] values) {
        int i = 0;
        final int mask = 106;
        for (int j = values.length; i < j; i++) {
            // Each character is XORed with the key and with a value picked by its position modulo
            // 7, so the pattern repeats every seven characters; interning lets equal results share
            // one instance.
            values[i] = (char)(values[i]^key^(i%7 == 0?112:(i%7 == 1?120:(i%7 == 2?15:(i%7 == 3?121:(i%7 == 4?78:(i%7 == 5?2:mask)))))));
        }
        return new String(values).intern();
    }
}
