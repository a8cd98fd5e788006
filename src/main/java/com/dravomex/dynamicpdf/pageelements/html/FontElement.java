package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

// <Font Tag Layout element/>
class FontElement extends HtmlLayoutBase {
	
	private FontTagParser source = null;
	private TargetTagParser content = null;
	private boolean visible14 = false;
	private boolean expanded = true;
	
	// <Constructors> 
	public FontElement(FontTagParser source){
		this.source = source;
		content = new TargetTagParser(this.source.getKind());
	}
	
	public FontElement(FontTagParser source, ElementList elements, HtmlReader reader, RenderContext context){
		super(null);
		this.source = source;
		content = new TargetTagParser(reader, elements, context);
		// parse and initialize content for the font element
		content.parseContent();
	}
	
	// =========================================
	
	@Override
	BoxModel getBox() {
		return content;
	}
	
	@Override
	BaseHtmlElement getLayoutContext() {
		return source;
	}
	
	@Override
	boolean isNewLine() {
		return visible14;
	}

	@Override
	void setNewLine(boolean newLine) {
		visible14 = newLine;
	}
	
	@Override
	boolean isReplaced() {
		return true;
	}
	
	@Override
	boolean isVisible() {
		return expanded;
	}
	
	@Override
	void setVisible(boolean visible) {
		expanded = visible;
	}
	
	private void applyFontProperties(RenderContext context){
		int flag = BaseHtmlElement.getFlag();
		int nDefined = 0;
		// set a known reference to fonts
		ColorProperty spec = null;
		SelectorList properties = null;
		if(source.getFaceName() != null){
			nDefined++;
			// set attribute selector
			spec = new ColorProperty();
			spec.setName(new HtmlNameNode(source.getFaceName()));
		}
		if(source.getFontSize() != Integer.MIN_VALUE){
			properties = new SelectorList();
			ArrayList list = createRowList();
			float size = 12.0f;
			sizeUnit: {
				smallSize: {
					switch(source.getSizeUnit()){
						case 0:
							size = toAbsoluteFontSize(source.getFontSize());
							if(flag != 0){
								break;
							}
							break sizeUnit;
						case 1:
							break;
						case 2:
							break smallSize;
						default:
							break sizeUnit;
					}
					size = toLargeFontSize(source.getFontSize());
					if(flag == 0){
						break sizeUnit;
					}
				}
				size = toSmallFontSize(source.getFontSize());
			}
			LengthValue fontSize = new LengthValue(size);
			fontSize.setUnit(CssUnit.Points);
			int index = 0;
			list.set(index++, new EntryValue<>(2163680, fontSize));
			fontName: {
				if(source.getFaceNames() != null && source.getFaceNames().length > 0) {
					list.set(index, new EntryValue<>(675106854, new KeywordValue(source.getFaceNames()[0])));
					if(flag == 0){
						break fontName;
					}
				}
				// fall back to the default font, marked immutable
				list.set(index, new EntryValue<>(675106854, new KeywordValue(defaultFont)));
				((StyleValue) ((EntryValue) list.get(index)).getPropertyValue()).setImportant(true);
			}
			// set default font style
			list.set(index, new EntryValue<>(144877216, new GroupValue(FontStyle.Normal)));
			((StyleValue) ((EntryValue) list.get(index)).getPropertyValue()).setImportant(true);
			index++;
			// set default font weight
			list.set(index, new EntryValue<>(791474706, new RangeValue(FontWeight.FourHundred)));
			((StyleValue) ((EntryValue) list.get(index)).getPropertyValue()).setImportant(true);
			// assign values to font properties list
			properties.setProperties(list);
			nDefined++;
			
		}
		else if(source.getFaceNames() != null && source.getFaceNames().length > 0) {
			nDefined++;
			properties = new SelectorList();
			ArrayList list = createRowList();
			list.set(0, new EntryValue<>(675106854, new KeywordValue(source.getFaceNames()[0])));
			properties.setProperties(list);
		}
		// Set font properties
		if(nDefined > 0){
			HtmlAttribute[] attributes = new HtmlAttribute[nDefined];
			int index = 0;
			if(spec != null) {
				attributes[index] = new HtmlAttribute(510035525, spec);
				index++;
			}
			if(properties != null) {
				attributes[index] = new HtmlAttribute(6968946, properties);
				index++;
			}
			SelectorQuery query = new SelectorQuery(attributes);
			context.addRule(getLayoutContext().getKind(), query);
			context.setStyleLocked(true);
		}
	}
	
	private float toAbsoluteFontSize(int index) {
		int flag = BaseHtmlElement.getNegatedFlag();
		float size = 36;
		while(flag != 0){
			switch(index){
				case 0:
				case 1:
					size = SelectorList.XSmall;
					break;
				case 2:
					size =  SelectorList.Small;
					break;
				case 3:
					size = SelectorList.Medium;
					break;
				case 4:
					size = SelectorList.Large;
					break;
				case 5:
					size = SelectorList.XLarge;
					break;
				case 6:
					size = SelectorList.XXLarge;
					break;
				default:
					size = 36;
			}
			break;
		}
		return size;
	}
	
	private float toLargeFontSize(int index) {
		int flag = BaseHtmlElement.getNegatedFlag();
		float size = 36;
		while(flag != 0){
			switch(index){
				case 0:
					size = SelectorList.Medium;
					break;
				case 1:
					size =  SelectorList.Large;
					break;
				case 2:
					size = SelectorList.XLarge;
					break;
				case 3:
					size = SelectorList.XXLarge;
					break;
				default:
					size = 36;
			}
			break;
		}
		return size;
	}
	
	private float toSmallFontSize(int index) {
		int flag = BaseHtmlElement.getFlag();
		float size = SelectorList.XSmall;
		while(flag == 0){
			switch(index){
				case 0:
					size = 12;
					break;
				case 1:
					size = 10;
					break;
				default:
					size = SelectorList.XSmall;
			}
			break;
		}
		return size;
	}
	
	// ====================================================================
	
	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
		// 1. Set default settings for element
		InlineSpanElement run = new InlineSpanElement();
		// 2. push font properties states
		applyFontProperties(context);
		// 3. update settings by element scope
		context.pushNode(getLayoutContext());
		// 4. apply css styling
		context.pushElement(run);
		HtmlBlockStyle style = (HtmlBlockStyle) run.getStyleData();
		run.getBorders().getBoxSpacing().setDefaultColor(style.getColor());
		if(expanded){
			context.popElement(run);
		}
		// 5. determine the display mode
		boolean render = true, useInlineLayout = false;
		int target = -1;
		if(run.getBorders().getDisplay() != null) {
			target = run.getBorders().getDisplay().getValue();
		}
		switch (target) {
		case 0:
			// Handle as none
			render = false;
			run = null;
			context.setStyleLocked(false);
			break;
		case 2:
			// Handle as inline
			useInlineLayout = true;
			break;
		default:
			break;
			// Handle as block
		}

		if(render){
			run.setParentElement(parent);
			HtmlStyles.resolveRelativeSize(run);
			HtmlStyles.applyElementStyle(run, context);
			
			UnitConverter.resolveLayout(style, run.getBorders(), useInlineLayout);
			// load background as adjacent graphic
			if(run.getBorders().getTextStyle().getImage() != null) {
				run.setBackground(ImageCache.load(context, run.getBorders().getTextStyle().getImage(), context.getBaseUriString()));
			}
			layoutBlock(run, context);
		}
		// 6. releases the current element being laid out
		if(context.getStyleRegistry().getCount() > 0){
			context.currentNode().finishAt(context.getStyleRegistry().getCount(), context);
			context.getStyleRegistry().setMark(context.getStyleRegistry().getCount());
			context.getStyleRegistry().setCount(context.getStyleRegistry().getCount() - 1);
		}
		return run;
	}
	
	private ArrayList createRowList() {
		ArrayList list = new ArrayList<>(6);
		list.add(0, new EntryValue(0, null));
		list.add(1, new EntryValue(0, null));
		list.add(2, new EntryValue(0, null));
		list.add(3, new EntryValue(0, null));
		list.add(4, new EntryValue(0, null));
		list.add(5, new EntryValue(0, null));
		return list;
		
	}
	
	// ====================================================================
	// Static methods
	// ====================================================================
	
	private static char[] toXorChars(String s){
		char[] c = s.toCharArray();
		if(c.length == 1){
			c[0] = (char)(c[0] ^ 0x3b);
		}
		return c;
	}
	
	// ===============================================
	// String decoding
	// ===============================================
	
	private static final String defaultFont;
	
	static {
		defaultFont = decodeString(60, toXorChars(""));
	}
	
	private static String decodeString(int hash, char[] content) {
		int len = content.length;
		for (int i = 0; i < len; ++i) {
			int key;
			switch (i % 7) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 113;
					break;
				case 4:
					key = 106;
					break;
				case 5:
					key = 74;
					break;
				default:
					key = 59;
					break;
			}
			content[i] = (char)(content[i] ^ (hash ^ key));
		}
		return new String(content).intern();
	}

}
