package com.dravomex.dynamicpdf.pageelements.html;

/// <summary>
/// Handles a row layout.
/// </summary>
class HtmlRowLayout extends HtmlLayoutBase
{
	private HtmlTableTag settings = null;
	private TargetTagParser container = null;
	private boolean enabled = false;
	private boolean wrapping = true;
	
	//#region Constructors
	
	/// <summary>
	/// Initializes a new instance of the HtmlRowLayout class.
	/// </summary>
	/// <param name="settings">The settings.</param>
	HtmlRowLayout(HtmlTableTag settings)
	{
		this.settings = settings;
		container = new TargetTagParser(this.settings.getTagType());
	}
	
	/// <summary>
	/// Initializes a new instance of the HtmlRowLayout class.
	/// </summary>
	/// <param name="settings">The settings.</param>
	/// <param name="elements">The parent element list.</param>
	/// <param name="reader">The reader.</param>
	/// <param name="options">The options.</param>
	HtmlRowLayout(HtmlTableTag settings, ElementList elements, HtmlReader reader, RenderContext options)
	{
		super(null);
		this.settings = settings;
		container = new TargetTagParser(reader, elements, options);
		container.initialize();
	}
	
	//#endregion
	
	//#region Methods
	
	/// <summary>
	/// Gets the html box.
	/// </summary>
	/// <returns>The html box</returns>
	@Override
	BoxModel getBox()
	{
		return container;
	}
	
	/// <summary>
	/// Gets the layout context.
	/// </summary>
	/// <returns>The layout context.</returns>
	@Override
	BaseHtmlElement getLayoutContext()
	{
		return settings;
	}
	
	/// <summary>
	/// Gets a value indicating whether the layout results in a new line.
	/// </summary>
	/// <returns><c>true</c> if it is a new line; otherwise, <c>false</c>.</returns>
	@Override
	boolean isNewLine()
	{
		return enabled;
	}
	
	/// <summary>
	/// Sets the new line flag.
	/// </summary>
	/// <param name="flag">the new line flag.</param>
	@Override
	void setNewLine(boolean flag)
	{
		enabled = flag;
	}
	
	/// <summary>
	/// Gets the replaced flag; always <c>true</c>.
	/// </summary>
	/// <return>the replaced flag.</return>
	@Override
	boolean isReplaced()
	{
		return true;
	}
	
	/// <summary>
	/// Gets the visible flag.
	/// </summary>
	/// <return>the visible flag.</return>
	@Override
	boolean isVisible()
	{
		return wrapping;
	}
	
	/// <summary>
	/// Sets the visible flag.
	/// </summary>
	/// <param name="flag">the visible flag.</param>
	@Override
	void setVisible(boolean flag)
	{
		wrapping = flag;
	}
	
	/// <summary>
	/// Lays out this element.
	/// </summary>
	/// <param name="options">The options.</param>
	/// <param name="parent">The parent element.</param>
	/// <returns>The laid out document.</returns>
	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent)
	{
		InlineBreakElement doc = new InlineBreakElement();
		options.setContext(getLayoutContext());
		options.pushElement(doc);
		HtmlBlockStyle blockStyle = (HtmlBlockStyle)doc.getStyle();
		doc.getBorders().getBorderStyle().setDefaultColor(blockStyle.getColor());
		
		if (wrapping)
		{
			options.applyInheritedStyles(doc);
		}
		
		boolean flag = true;
		boolean multi = false;
		LayoutElement layout = doc.getBorders();
		int display = -1;
		
		if (layout.getDisplay() != null)
		{
			display = layout.getDisplay().getValue();
		}
		
		switch(display)
		{
			case 0:
				doc = null;
				flag = false;
				options.setDisplayed(false);
				break;
			default:
				break;
		}
		
		if (flag)
		{
			options.setDisplayed(true);
			doc.setParent(parent);
			
			if (layout.getBackground().getImage() != null)
			{
				doc.setBackground(ImageCache.load(options, layout.getBackground().getImage(), options.getBasePath()));
			}
			
			SelectorList sList = HtmlStyles.getSelectors(doc);
			
			options.setParsedElement(getLayoutContext().getTagType(), 
				new ParsedElement(new HtmlAttribute[] {new HtmlAttribute(6968946, sList)}));
			
			HtmlStyles.resetStyles(doc);
			
			HtmlStyles.applyStyles(doc, options);
			
			UnitConverter.convert(blockStyle, layout, multi);
			
			layoutChildren(doc, options);
		}
		
		if (options.getOpenLevels().getCount() > 0)
		{
			options.getLevelHandler().closeLevel(options.getOpenLevels().getCount(), options);
			options.getOpenLevels().close(options.getOpenLevels().getCount());
			options.getOpenLevels().setCount(options.getOpenLevels().getCount() - 1);
		}
		
		return (HtmlElement)doc;
	}
	
	//#endregion
}
