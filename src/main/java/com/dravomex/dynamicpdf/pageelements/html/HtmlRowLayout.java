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
		container = new TargetTagParser(this.settings.getKind());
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
		options.pushElement(getLayoutContext());
		options.pushElement(doc);
		HtmlBlockStyle blockStyle = (HtmlBlockStyle)doc.getStyleData();
		doc.getBorders().getBoxSpacing().setDefaultColor(blockStyle.getColor());
		
		if (wrapping)
		{
			options.registerElement(doc);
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
			doc.setParentElement(parent);
			
			if (layout.getTextStyle().getImage() != null)
			{
				doc.setBackground(ImageCache.load(options, layout.getTextStyle().getImage(), options.getBaseUriString()));
			}
			
			SelectorList sList = HtmlStyles.styleForTag(doc);
			
			options.addRule(getLayoutContext().getKind(), 
				new ParsedElement(new HtmlAttribute[] {new HtmlAttribute(6968946, sList)}));
			
			HtmlStyles.resolveRelativeSize(doc);
			
			HtmlStyles.applyElementStyle(doc, options);
			
			UnitConverter.resolveLayout(blockStyle, layout, multi);
			
			layoutChildren(doc, options);
		}
		
		if (options.getStyleRegistry().getDepth() > 0)
		{
			options.getNodeStack().restore(options.getStyleRegistry().getDepth(), options);
			options.getStyleRegistry().setIndex(options.getStyleRegistry().getDepth());
			options.getStyleRegistry().setDepth(options.getStyleRegistry().getDepth() - 1);
		}
		
		return (HtmlElement)doc;
	}
	
	//#endregion
}
