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
		li.getBorders().setContentWidth(0f);
		
		int flag = BaseHtmlElement.i();
		
		HtmlLayoutBox itemBox = null;
		ElementCellList lines = null;
		
		CssProperties baseStyle = (CssProperties)li.getStyleData();
		float lineSpacing = baseStyle.getLineSpacing();
		
		float width = 0;
		
		HtmlElement item = null;
		
	    FontFamily2 container = context.c().a(baseStyle , context);
	    float fontSize = baseStyle.getFontSize().getSizeValue();
        
	    if(this.elementStyle.getTitle()!=null && !this.elementStyle.getTitle().isEmpty())
	    {
	    	TextRunElement text = new TextRunElement(
	    			this.elementStyle.getTitle().toCharArray(),0,this.elementStyle.getTitle().length(),
	    			this.content.d().clone()				
	    		);
	    	this.content.b().set(0,text);
	    }
	    
	    if(this.getBox()!= null && this.getBox().a() > 0)
		{			
			//layout first cell to start list item...
		
			item = this.getBox().a(0).a(context,li);
			
			if(item!= null)
			{
				//first line is fixed width
				itemBox = new HtmlLayoutBox(item);
				
				if(lineSpacing!= Float.MIN_VALUE)
				{
					itemBox.k(lineSpacing);
				}
				
				itemBox.setFixedWidth(true);

				if(item.getElementType()!= 1977)
				{
					width = this.measureItemWidth((LineBox)item,li,container.getFont(),fontSize);
				}
			}
			
			
			for(int i= 1; i < this.getBox().a(); i++)
			{
				//layout list item content
				
				item = this.getBox().a(i).a(context,li);
				
				if(item!= null)
				{
					itemBox.getContent().a(item);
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
		int flag = BaseHtmlElement.h();
		
		if(list.getBorders().isExplicitLayout())
		{
			BoxProperty spacing = list.getBorders().getBoxSpacing();
			spacing.c(0f);
			spacing.d(0f);
			spacing.a(0f);
			spacing.b(0f);
		}
		
		list.getBorders().getPadding().a(0f);
		list.getBorders().getPadding().a(CssUnit.Points);
		
		list.getBorders().getPadding().d(0f);
		list.getBorders().getPadding().d(CssUnit.Points);
		
		list.getBorders().getPadding().b(0f);
		list.getBorders().getPadding().b(CssUnit.Points);
		
		list.getBorders().getPadding().c(0f);
		list.getBorders().getPadding().c(CssUnit.Points);
		
		boolean inlineBlock = list.getBorders().isInlineBlock();
		
		if(inlineBlock)
		{
			//set list item default margins...
		
			list.getBorders().getMargin().d(2.25f);
			list.getBorders().getMargin().b(3.75f);
			
			list.getBorders().getMargin().a(0f);
			list.getBorders().getMargin().c(0f);
		}
		
		if(!inlineBlock || flag != 0)
		{
			BorderEdges allSides = new BorderEdges();
			allSides.a(this.createDefaultMargins().e());
			list.getBorders().a(allSides);
			list.getBorders().b(true);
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
		int flag = BaseHtmlElement.i();
		
		boolean apply = true;
		
		switch(list.getParentElement().getElementType())
		{
		case 86147604:
			if(((BlockBoxElement)list.getParentElement()).bL())
			{
				apply = false;
			}
			break;
			
		case 506042859:
			BlockBorderElement borderElement = (BlockBorderElement)list.getParentElement();
			if(borderElement.bL())
			{
				apply = false;
				
				if(flag == 0)
				{
					BlockBoxElement boxElement = (BlockBoxElement)list.getParentElement();
					if(boxElement.bL())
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
			
			if(list.getBorders().getBackground()!=null)
			{
				if(list.getBorders().getBackground().b())
				{
					//background already applied
					return;
				}
				
				list.getBorders().getBackground().a(Color.a(bulletColor));
				list.getBorders().getBackground().b(true);
				
				if(flag != 0)
				{
					return;
				}
			}
			
			HtmlStyle style = new HtmlStyle();
			ArrayList<EntryValue> styles = new ArrayList<EntryValue>(5);
			styles.add(0, new EntryValue(510035525, new TextProperty(bulletColor)));
			style.a(styles);
			
			BackgroundStyle background = new BackgroundStyle();
			background.a(styles);
			
			list.getBorders().a(background);
			list.getBorders().getBackground().b(true);
		}
	}
	
	private MarginDeclaration createDefaultMargins()
	{
		MarginDeclaration returnVal = new MarginDeclaration();
		
		TextAlignmentValue top = new TextAlignmentValue(2.25f);
		TextAlignmentValue bottom = new TextAlignmentValue(3.75f);
		
		top.a(CssUnit.Points);
		bottom.a(CssUnit.Points);
		
		returnVal.a(2, new EntryValue<TextAlignmentValue>(7021096, top));
		returnVal.a(3, new EntryValue<TextAlignmentValue>(448574430, bottom));
		
		return returnVal;
	}

	private float measureItemWidth(HtmlElement element, HtmlLayoutElement parent, Font font, float fontSize)
	{
		int flag = BaseHtmlElement.i();
		
		float returnVal = 0;
		float descent = 0;
		
		if(element.getElementType()== 100)
		{
			LineBox line = (LineBox)element;
			returnVal = font.a(line.bq(),line.bu(), element.x(),fontSize);
			if(flag == 0)
			{
				returnVal = font.a(("").toCharArray(),0, element.x(),fontSize);
			 }
		}
		else
		{
			returnVal = font.a(("").toCharArray(),0, element.x(),fontSize);
		}
	
		descent = font.getDefaultLeading(fontSize);
		
		parent.getBorders().setContentWidth(parent.getBorders().getContentWidth() + returnVal);
		parent.getBorders().d(CssUnit.Points);
		
		if(descent!= 0)
		{
			parent.getBorders().i(descent);
			parent.getBorders().a(CssUnit.Points);
		}
		
		return returnVal;
	}
	
	@Override
	HtmlElement a(RenderContext context, HtmlElement parent) {
	
		HtmlBlockElement9 listItem = new HtmlBlockElement9();
		int flag = BaseHtmlElement.i();
		
		context.c(this.getLayoutContext());
		context.a(listItem);
		
		CssProperties style = (CssProperties)listItem.getStyleData();
		listItem.getBorders().getBoxSpacing().i(style.getColor());
		
		context.b(listItem);
		
		boolean apply = true;
		boolean inlineBlock = false;
		
		int display = (listItem.getBorders().getDisplay()!= null) ? listItem.getBorders().getDisplay().getValue() : -1;
		
		switch(display)
		{
		case 0:
			apply = false;
			listItem = null;
			context.a(false);
			break;
		case 2:
			inlineBlock = true;
			break;
		}
		
		if(apply)
		{						
			
			listItem.a(parent);
			HtmlStyles.resolveRelativeSize(listItem);
			
			HtmlStyles.applyElementStyle(listItem, context);
			UnitConverter.resolveLayout(style, listItem.getBorders(), inlineBlock);

			//resolve background image
			
			if (listItem.getBorders().getBackground().d())
			{
				if(listItem.getBorders().getBackground().e()!= null)
				{
					listItem.a(ImageCache.a(context, 
						listItem.getBorders().getBackground().e(), 
						context.e()));
				}
			}
			
			this.applyDefaults(listItem);
			HtmlStyles.e(listItem);
			
			this.layoutContent(listItem, context);
			
			listItem.T(this.elementStyle.isChecked());
			listItem.U(this.elementStyle.j());
			
			switch(parent.getElementType())
			{
			case 86147604:
				if(!((BlockBoxElement)parent).bL())
				{
					break;
				}
				
				style.a(Color.a(ListItemBlock.colorCodes[1]));
				listItem.getBorders().getBoxSpacing().i(style.getColor());
				
				if(flag != 0)
				{
					break;
				}
				
			case 506042859:
				if(((BlockBorderElement)parent).bL())
				{
					style.a(Color.a(ListItemBlock.colorCodes[0]));
					listItem.getBorders().getBoxSpacing().i(style.getColor());
					
					if(flag != 0)
					{
						break;
					}
				}
				
				if(((BlockBoxElement)parent.getParentElement()).bL())
				{
					style.a(Color.a(ListItemBlock.colorCodes[0]));
					listItem.getBorders().getBoxSpacing().i(style.getColor());
				}
				
				break;
			}
		}
		
		if(context.i().a() > 0)
		{
			context.b().a(context.i().a(), context);
			context.i().d(context.i().a());
			context.i().a(context.i().a()-1);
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
