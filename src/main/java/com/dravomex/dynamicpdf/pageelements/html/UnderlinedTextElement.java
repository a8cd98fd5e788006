package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;

/**
 * Renderer for an HTML element.
 */
class UnderlinedTextElement extends HtmlLayoutBase
{
	private static final String[] stringTable;
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[index++] = decode(124, toChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		stringTable = decoded;
	}
	
    private NamedAnchorElement element = null;
    private TargetTagParser renderer = null;

    private boolean forced = Boolean.FALSE;
    private boolean enabled = Boolean.TRUE;

    UnderlinedTextElement(
    	NamedAnchorElement element, HtmlReader parser)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new TargetTagParser(parser, null, null);
    }

    UnderlinedTextElement(
    	NamedAnchorElement element, ElementList state,
    	HtmlReader parser, RenderContext options)
    {
        super(
        	null);

        this.element = element;
        this.renderer = new TargetTagParser(parser, state, options);
        
        renderer.initialize();
    }

    @Override
    BoxModel getBox()
    {
        return renderer;
    }

    @Override
    BaseHtmlElement getLayoutContext()
    {
        return element;
    }

    @Override
    boolean isNewLine()
    {
        return forced;
    }

    @Override
    void setNewLine(boolean value)
    {
        forced = value;
    }

    @Override
    boolean isReplaced()
    {
        return true;
    }

    @Override
    boolean isVisible()
    {
        return enabled;
    }

    @Override
    void setVisible(boolean value)
    {
        enabled = value;
    }

    @Override
    HtmlElement layoutInline(RenderContext options, HtmlElement parentElement )
    {
        HtmlLinkElement2 link = new HtmlLinkElement2(
            this.element.getName2(), this.renderer.getReader().getDocument());
        boolean run = StyleBase.getGlobalMode() != 0;

        options.pushNode(getLayoutContext());
        options.startElement(link);

        HtmlBlockStyle style = (HtmlBlockStyle)link.getStyleData();

        link.getBorders().getBoxSpacing().setDefaultColor(style.getColor());

        if (enabled)
        {
        	options.registerElement(link);
        }
        
        //Visibility 0 drops the element, 2 marks the width as set.
        boolean layoutState = true;
        boolean isWidthSet = false;

        int visibility = -1;

        if (link.getBorders().getDisplay() != null)
        {
        	visibility = link.getBorders().getDisplay().getValue();
        }
        
        switch (visibility)
        {
            case 0:
                link = null;
                layoutState = false;
                options.setActive(false);
                break;
            case 2:
                isWidthSet = true;
                break;
            default:
                break;
        }
        
        if (layoutState)
        {
            link.setParentElement(parentElement);
            
            if (this.element.getTarget() != null)
            {
            	link.setAnchorName(this.element.getTarget());
            }

            if (link.getBorders().getTextStyle().getImage() != null)
            {
                link.setBackground(
                	ImageCache.load(options, link.getBorders().getTextStyle().getImage(), options.getBaseUrl()));
            }
            
            TextDecorationProperty textDecoration;
            ParsedElement parseElement;
            
            styleDone:
            {
                if (this.element.getName2() != null)
                {
                	options.setActive(true);
                	
                    style.setFontFamily(this.element.getName2());
                    
                    if (style.isAutoSize())
                    {
                    	style.getDecorations()[0] = TextDecoration.Underline;
                    }

                    if (style.isVisible())
                    {
                        style.setColor(Color.parse(stringTable[2]));
                    }
                    
                    if ((this.element.getName2() != null) && 
                    	style.isVisible())
                    {
                    	ColorProperty colourDef = new ColorProperty();
                    	colourDef.setName(
                            new HtmlNameNode(stringTable[1]));
                        
                        HtmlAttribute[] attributes = {
                    		new HtmlAttribute(510035525, colourDef)
                    	};
                        parseElement = new ParsedElement(attributes);
                        
                        options.addRule(this.getLayoutContext().getKind(), parseElement);
                    }
                    
                    if (!((HtmlBlockStyle)link.getStyleData()).isAutoSize())
                    {
                    	break styleDone;
                    }
                    
                    textDecoration = new TextDecorationProperty();
                    SizeHolder[] decorationIdMap = {new SizeHolder(TextDecoration.Underline)};
                    textDecoration.setHolders(decorationIdMap);
                    
                    HtmlAttribute[] attributes = {
                    	new HtmlAttribute(633671921, textDecoration)};
                    parseElement = new ParsedElement(attributes);
                    
                    options.addRule(this.getLayoutContext().getKind(), parseElement);

                    if (run)
                    {
                    	break styleDone;
                    }
                }
                
                if (style.isVisible())
                {
                    style.setColor(Color.parse(stringTable[0]));
                }

                if (style.isAutoSize())
                {
                	style.getDecorations()[0] = TextDecoration.None;
                }
            }
            
            HtmlStyles.resolveRelativeSize(
            	link);

            HtmlStyles.applyElementStyle(
            	link, options);

            UnitConverter.resolveLayout(
            	style, link.getBorders(), isWidthSet);

            layoutChildren(
            	link, options);
            
            options.setActive(false);
        }

        if (options.getStyleRegistry().getDepth() > 0)
        {
            options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);

            options.getStyleRegistry().removeEntry(options.getStyleRegistry().getDepth());
            options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
        }

        return link;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
