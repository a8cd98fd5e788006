package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

import java.util.ArrayList;

/**
 * List item block 
 */
class ListItemBlock extends HtmlLayoutBase
{
	private HtmlOptionTag elementStyle = null;
	private OptionParser content = null;
	private boolean newLine = true;
	private boolean firstItem = false;
	private int index = 1;
	
	private static final String [] colorCodes;
	
	static
	{
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		
		while (!packed.isEmpty())
		{
			pos++;
			String value = unscramble(35, xorChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = value;
			
			if((pos += chunkLength) >= length)
			{
				break;
			}
			
			chunkLength = packed.charAt(pos);
		}
		
		colorCodes = decoded;
	}
	
	ListItemBlock(HtmlOptionTag type, ElementList context, HtmlReader reader, RenderContext renderContext)
	{
		super(null);
	
		this.elementStyle = type;
		
		this.content = new OptionParser(reader, context, renderContext);
		this.content.parse();
	}

	@Override
	BoxModel getBox() {
		return this.content;
	}

	@Override
	BaseHtmlElement getLayoutContext() {
		return this.elementStyle;
	}

	@Override
	boolean isNewLine() {
		return newLine;
	}

	@Override
	void setNewLine(boolean visible) {
		this.newLine = visible;
	}

	boolean isFirstItem() {
		return firstItem;
	}

	void setFirstItem(boolean firstItem) {
		this.firstItem = firstItem;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	private void layoutContent(HtmlLayoutElement li, RenderContext context)
	{
		li.getBorders().setSizeValue(0f);
		
		int flag = BaseHtmlElement.getNegatedFlag();
		
		HtmlLayoutBox itemBox = null;
		ElementCellList lines = null;
		
		HtmlBlockStyle baseStyle = (HtmlBlockStyle)li.getStyleData();
		float lineSpacing = baseStyle.getLineSpacing();
		
		float width = 0;
		
		HtmlElement item = null;
		
	    FontFamily2 container = context.getSelectorMatcher().resolveFontFor(baseStyle , context);
	    float fontSize = baseStyle.getFontSize();
        
	    if(this.elementStyle.getTitle()!=null && !this.elementStyle.getTitle().isEmpty())
	    {
	    	TextRunElement text = new TextRunElement(
	    			this.elementStyle.getTitle().toCharArray(),0,this.elementStyle.getTitle().length(),
	    			this.content.getElements().clone()				
	    		);
	    	this.content.set(0,text);
	    }
	    
	    if(this.getBox()!= null && this.getBox().size() > 0)
		{			
			//layout first cell to start list item...
		
			item = this.getBox().get(0).layoutInline(context,li);
			
			if(item!= null)
			{
				//first line is fixed width
				itemBox = new HtmlLayoutBox(item);
				
				if(lineSpacing!= Float.MIN_VALUE)
				{
					itemBox.setOffsetX(lineSpacing);
				}
				
				itemBox.setFixedWidth(true);

				if(item.getElementType()!= 1977)
				{
					width = this.measureItemWidth((LineBox)item,li,container.getFont(),fontSize);
				}
			}
			
			
			for(int i= 1; i < this.getBox().size(); i++)
			{
				//layout list item content
				
				item = this.getBox().get(i).layoutInline(context,li);
				
				if(item!= null)
				{
					itemBox.getContent().append(item);
					width += this.measureItemWidth(item,li,container.getFont(),fontSize);
				}
				
				if(flag == 0)
				{
					break;
				}
			}
			
			lines = new ElementCellList(itemBox);
		}
		
		li.setLines(lines);
	}
	
	private void applyDefaults(HtmlBlockElement9 list)
	{
		int flag = BaseHtmlElement.getFlag();
		
		if(list.getBorders().isExplicitLayout())
		{
			HtmlBorderStyle spacing = list.getBorders().getBoxSpacing();
			spacing.setBottomWidth(0f);
			spacing.setLeftWidth(0f);
			spacing.setTopWidth(0f);
			spacing.setRightWidth(0f);
		}
		
		list.getBorders().getPadding().setTop(0f);
		list.getBorders().getPadding().setTopUnit(CssUnit.Points);
		
		list.getBorders().getPadding().setLeft(0f);
		list.getBorders().getPadding().setLeftUnit(CssUnit.Points);
		
		list.getBorders().getPadding().setRight(0f);
		list.getBorders().getPadding().setRightUnit(CssUnit.Points);
		
		list.getBorders().getPadding().setBottom(0f);
		list.getBorders().getPadding().setBottomUnit(CssUnit.Points);
		
		boolean inlineBlock = list.getBorders().isInlineBlock();
		
		if(inlineBlock)
		{
			//set list item default margins...
		
			list.getBorders().getMargin().setLeft(2.25f);
			list.getBorders().getMargin().setRight(3.75f);
			
			list.getBorders().getMargin().setTop(0f);
			list.getBorders().getMargin().setBottom(0f);
		}
		
		if(!inlineBlock || flag != 0)
		{
			BorderEdges allSides = new BorderEdges();
			allSides.applyProperties(this.createDefaultMargins().getProperties());
			list.getBorders().setMargin(allSides);
			list.getBorders().setInlineBlock(true);
		}
		
		//now display the bullet...
		
		if (this.elementStyle.isChecked() && (this.firstItem || this.index > 1))
		{
			this.applyBullet(list);
		}
		
		list.getBorders().setFloat(FloatType.None);
	}
	
	private void applyBullet(HtmlBlockElement9 list)
	{
		int flag = BaseHtmlElement.getNegatedFlag();
		
		boolean apply = true;
		
		switch(list.getParentElement().getElementType())
		{
		case 86147604:
			if(((BlockBoxElement)list.getParentElement()).isWrapped())
			{
				apply = false;
			}
			break;
			
		case 506042859:
			BlockBorderElement borderElement = (BlockBorderElement)list.getParentElement();
			if(borderElement.isBackgroundFilled())
			{
				apply = false;
				
				if(flag == 0)
				{
					BlockBoxElement boxElement = (BlockBoxElement)list.getParentElement();
					if(boxElement.isWrapped())
					{
						apply = false;
					}
				}
			}
			break;
		}
		
		if(apply)
		{
			String bulletColor = colorCodes[2];
			
			if(list.getBorders().getTextStyle()!=null)
			{
				if(list.getBorders().getTextStyle().isColorSet())
				{
					//background already applied
					return;
				}
				
				list.getBorders().getTextStyle().setColor(Color.parse(bulletColor));
				list.getBorders().getTextStyle().setColorSet(true);
				
				if(flag != 0)
				{
					return;
				}
			}
			
			HtmlStyle style = new HtmlStyle();
			ArrayList<EntryValue<StyleHolder>> styles = new ArrayList<EntryValue<StyleHolder>>(5);
			styles.add(0, new EntryValue<StyleHolder>(510035525, new TextProperty(bulletColor)));
			style.setProperties(styles);
			
			BackgroundStyle background = new BackgroundStyle();
			background.applyProperties(styles);
			
			list.getBorders().setTextStyle(background);
			list.getBorders().getTextStyle().setColorSet(true);
		}
	}
	
	private BoxProperty createDefaultMargins()
	{
		BoxProperty returnVal = new BoxProperty();
		
		TextAlignmentValue top = new TextAlignmentValue(2.25f);
		TextAlignmentValue bottom = new TextAlignmentValue(3.75f);
		
		top.setAlignment(CssUnit.Points);
		bottom.setAlignment(CssUnit.Points);
		
		returnVal.setProperty(2, new EntryValue<TextAlignmentValue>(7021096, top));
		returnVal.setProperty(3, new EntryValue<TextAlignmentValue>(448574430, bottom));
		
		return returnVal;
	}

	private float measureItemWidth(HtmlElement element, HtmlLayoutElement parent, Font font, float fontSize)
	{
		int flag = BaseHtmlElement.getNegatedFlag();
		
		float returnVal = 0;
		float descent = 0;
		
		if(element.getElementType()== 100)
		{
			LineBox line = (LineBox)element;
			returnVal = font.getTextWidthRange(line.getChars(),line.getPosition(), element.getLineCount(),fontSize);
			if(flag == 0)
			{
				returnVal = font.getTextWidthRange(("").toCharArray(),0, element.getLineCount(),fontSize);
			 }
		}
		else
		{
			returnVal = font.getTextWidthRange(("").toCharArray(),0, element.getLineCount(),fontSize);
		}
	
		descent = font.getDefaultLeading(fontSize);
		
		parent.getBorders().setSizeValue(parent.getBorders().getSizeValue() + returnVal);
		parent.getBorders().setSizeUnit(CssUnit.Points);
		
		if(descent!= 0)
		{
			parent.getBorders().setLineHeight(descent);
			parent.getBorders().setWidthUnit(CssUnit.Points);
		}
		
		return returnVal;
	}
	
	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
	
		HtmlBlockElement9 listItem = new HtmlBlockElement9();
		int flag = BaseHtmlElement.getNegatedFlag();
		
		context.setStyle(this.getLayoutContext());
		context.pushElement(listItem);
		
		HtmlBlockStyle style = (HtmlBlockStyle)listItem.getStyleData();
		listItem.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		
		context.attach(listItem);
		
		boolean apply = true;
		boolean inlineBlock = false;
		
		int display = (listItem.getBorders().getDisplay()!= null) ? listItem.getBorders().getDisplay().getValue() : -1;
		
		switch(display)
		{
		case 0:
			apply = false;
			listItem = null;
			context.setStyleLocked(false);
			break;
		case 2:
			inlineBlock = true;
			break;
		}
		
		if(apply)
		{						
			
			listItem.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(listItem);
			
			HtmlStyles.applyElementStyle(listItem, context);
			UnitConverter.resolveLayout(style, listItem.getBorders(), inlineBlock);

			//resolve background image
			
			if (listItem.getBorders().getTextStyle().isImageSet())
			{
				if(listItem.getBorders().getTextStyle().getImage()!= null)
				{
					listItem.setBackground(ImageCache.load(context, 
						listItem.getBorders().getTextStyle().getImage(), 
						context.getBaseUriString()));
				}
			}
			
			this.applyDefaults(listItem);
			HtmlStyles.styleForTag(listItem);
			
			this.layoutContent(listItem, context);
			
			listItem.setHasBackground(this.elementStyle.isChecked());
			listItem.setCollapseMargins(this.elementStyle.isEmpty());
			
			switch(parent.getElementType())
			{
			case 86147604:
				if(!((BlockBoxElement)parent).isWrapped())
				{
					break;
				}
				
				style.setColor(Color.parse(ListItemBlock.colorCodes[1]));
				listItem.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
				
				if(flag != 0)
				{
					break;
				}
				
			case 506042859:
				if(((BlockBorderElement)parent).isBackgroundFilled())
				{
					style.setColor(Color.parse(ListItemBlock.colorCodes[0]));
					listItem.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
					
					if(flag != 0)
					{
						break;
					}
				}
				
				if(((BlockBoxElement)parent.getParentElement()).isWrapped())
				{
					style.setColor(Color.parse(ListItemBlock.colorCodes[0]));
					listItem.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
				}
				
				break;
			}
		}
		
		if(context.getStyleRegistry().getDepth() > 0)
		{
			context.getNodeStack().restore(context.getStyleRegistry().getDepth(), context);
			context.getStyleRegistry().removeLevel(context.getStyleRegistry().getDepth());
			context.getStyleRegistry().setDepth(context.getStyleRegistry().getDepth()-1);
		}
		
		return listItem;
	}
	
	
	
	private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1) 
        {
            chars[0] ^= (char)((char)1 ^ 51);
        }
        return chars;
    }
	
	private static String unscramble(int v, char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            switch (i % 7)
            {
                case 0: chars[i] ^= v ^ 63; break;
                case 1: chars[i] ^= v ^ 57; break;
                case 2: chars[i] ^= v ^ 97; break;
                case 3: chars[i] ^= v ^ 42; break;
                case 4: chars[i] ^= v ^ 1; break;
                case 5: chars[i] ^= v ^ 54; break;
                default: chars[i] ^= v ^ 50; break;
            }
        }
        return new String(chars).intern();
    }

		
}
