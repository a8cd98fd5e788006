/*
 * Builds a FlowSwitchElement for a tag whose content is parsed eagerly by a PreParser. Layout
 * pushes and registers the element and resolves display, padding, font rule, styles and
 * background. It also copies some state from the parent. It then chooses a path: position value 2
 * or float value 0 or 1 goes to layoutFlow, display 2 goes to an inline-block run, and anything
 * else goes to layoutFlow. layoutFlow groups the child cells' elements into HtmlLayoutBox runs,
 * collects the closed runs in an ElementCellList and sets that list on the body. Clear-pending
 * state is shared with every child cell.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Floating Block container
 */
class FloatingBlock extends HtmlLayoutBase
{
	private HtmlBodyTag elementStyle = null;
	private PreParser content = null;
	private boolean newLine = true;

	FloatingBlock(HtmlBodyTag type, ElementList context, HtmlReader reader, RenderContext renderContext)
	{
		super(null);
	
		this.elementStyle = type;
		
		this.content = new PreParser(reader, context, renderContext);
		this.content.parse();
		
		// Clear-pending starts as true; layoutFlow copies it into every child cell, and the
		// inline-block path may change it.
		this.setClearPending(true);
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
	
	@Override
	HtmlElement a(RenderContext context, HtmlElement parent) {
	
		FlowSwitchElement body = new FlowSwitchElement();
		// The flag decides whether a chosen layout path leaves layoutDone or lets the later checks
		// run as well.
		int flag = BaseHtmlElement.h();
		
		context.c(this.getLayoutContext());
		context.a(body);
		
		CssProperties baseStyle = (CssProperties)body.getStyleData();
		body.getBorders().getBoxSpacing().i(baseStyle.getColor());
		
		context.b(body);
		
		LayoutElement layout = body.getBorders();
		boolean apply = true;
		boolean inlineBlock = false;
		
		int display = (layout.getDisplay()!= null) ? layout.getDisplay().getValue() : -1;
				
		switch(display)
		{
		case 0:
			apply = false;
			body = null;
			context.a(false);
			break;
		case 2:
			inlineBlock = true;
			break;
		}
		

		if(apply)
		{
			layoutDone:
			{
				context.a(true);
				
				body.a(parent);
				
				if(!inlineBlock)
				{
					layout.getPadding().a(body.getElementType());
				}

				// A non-null font style is added as a rule for the tag's kind before the element's
				// style is applied.
				SelectorList fontStyle = HtmlStyles.e(body);
				
				if(fontStyle!= null)
				{
					HtmlAttribute [] attributes = new HtmlAttribute[1];
					attributes[0] = new HtmlAttribute(6968946,fontStyle);
					
					SelectorQuery rule = new SelectorQuery(attributes);
					
					context.a(this.getLayoutContext().f(),rule);
				}
				
				HtmlStyles.resolveRelativeSize(body);
				
				HtmlStyles.applyElementStyle(body, context);
				
				// The padding keyword is applied a second time after styling, this time for any
				// display other than Inline.
				if(layout.getDisplay()!= DisplayType.Inline)
				{
					layout.getPadding().a(body.getElementType());
				}
				
				UnitConverter.resolveLayout(baseStyle, layout, inlineBlock);

				if(layout.getBackground().e()!= null)
				{
					//resolve background...
					body.a(ImageCache.a(context, 
						layout.getBackground().e(), context.e()));
				}
				
				// Copies parent.aq() into the body and, when body.aq() is then true, three further
				// parent values.
				body.o(parent.aq());
				
				if(body.aq())
				{
					body.p(parent.ar());				
					body.S(parent.au());
					body.R(parent.at());
				}
				
				// With flag 0, the first matching position or float case leaves layoutDone. The
				// display check below is therefore reached only when neither matches.
				switch(layout.getPosition().getValue())
				{
				case 2:
					this.layoutFlow(body, context);
					
					if(flag == 0)
					{
						break layoutDone;
					}
				}
				
				switch(layout.getFloat().getValue())
				{
				case 0:
				case 1:
					this.layoutFlow(body, context);
					
					if(flag == 0)
					{
						break layoutDone;
					}
				}
				
				//inline block check...
				
				int displayValue = (layout.getDisplay()!= null) ? layout.getDisplay().getValue() : -1;
				
				switch(displayValue)
				{
				// For an inline block, two padding sides are zeroed and the children go through
				// layoutInlineRun. The BooleanHolder lets that call change clear-pending, and the
				// new value is stored back.
				case 2:
					layout.getPadding().a(0f);
					layout.getPadding().c(0f);
				
					com.dravomex.dynamicpdf.BooleanHolder pendingBreak = new com.dravomex.dynamicpdf.BooleanHolder(this.isClearPending());
				
					this.layoutInlineRun(pendingBreak, body, context);
					
					this.setClearPending(pendingBreak.value);
					body.G(false);
					
					if(flag != 0)
					{
						this.layoutFlow(body, context);
					}
					break;
					
					
				default:
					this.layoutFlow(body, context);
				}
			}
		}
		
		if(context.i().a() > 0)
		{
			context.b().a(context.i().a(), context);
			context.i().d(context.i().a());
			context.i().a(context.i().a()-1);
		}
		
		return body;
	}	
	
	/**
	 * An empty or null box leaves the body's flow unset.
	 */
	private void layoutFlow(FlowSwitchElement body, RenderContext context)
	{
		ElementCellList flow = null;
		int flag = BaseHtmlElement.i();
		
		HtmlLayoutBox run = null;
		HtmlElement child = null;
		boolean pendingBreak = false;
		boolean isTextRun = false;
		Clear side = null;
		
		if(this.getBox()!= null && this.getBox().a() > 0)
		{
			//layout first cell... 
				
			this.getBox().a(0).setClearPending(this.isClearPending());
			child = this.getBox().a(0).a(context,body);
				
			pendingBreak = this.getBox().a(0).isPendingBreak();
				
			child.a(body);
				
			run = new HtmlLayoutBox(child);
			
			// A first cell whose b() is true, or that has a pending break, is fixed width. If it
			// is also in normal flow (not absolute, no float), it is closed into the list at once.
			if(this.getBox().a(0).b() || pendingBreak)
			{
				run.setFixedWidth(true);
					
				if(child.getBorders().getPosition()!= PositionMode.Absolute &&
					child.getBorders().getFloat()==FloatType.None)
				{
					flow = new ElementCellList(run);
					run = null;
				}
				
				isTextRun = HtmlLayoutBase.d(child);
			}

			for(int i=1; i < this.getBox().a(); i++)
			{
				this.getBox().a(i).setClearPending(this.isClearPending());
				child = this.getBox().a(i).a(context, body);
				
				pendingBreak = this.getBox().a(i).isPendingBreak();
				
				if(child!= null)
				{
					child.a(body);
					child.P(this.getBox().a());
				
					// A type-1977 element closes the open run, recording the element's clear side
					// if one is set. It is then added as a box of its own, and the text-run state
					// resets.
					if(child.getElementType()==1977)
					{
						if(run!=null)
						{
							if(child.getBorders().getClear()!= null && child.getBorders().getClear()!= Clear.None)
							{
								side = child.getBorders().getClear();
							}
							
							if(flow==null)
							{
								flow = new ElementCellList(run);
								
								if(flag == 0)
								{
									flow.c(run);
								}
							}
							else
							{
								flow.c(run);
							}
						}
						
						if(run==null || flag == 0)
						{
							HtmlLayoutBox box = new HtmlLayoutBox(child);
							
							if(flow==null)
							{
								flow = new ElementCellList(box);
								
								if(flag == 0)
								{
									flow.c(box);
								}
							}
							else
							{
								flow.c(box);
							}
						}
						
						isTextRun = false;
						run = null;
					}
					else
					{
						
						// Later siblings get the clear side recorded from the last type-1977
						// element.
						this.applyClearSide(child,side);
						
						// An in-flow cell whose b() is true ends up as its own closed run, fixed
						// width unless its type is 1967. Before that, it may join an open text
						// run, or the open run is closed first.
						if(this.getBox().a(i).b() && 
							child.getBorders().getPosition()!= PositionMode.Absolute &&
							child.getBorders().getFloat()==FloatType.None)
						{
							inlineRun:
							{
								if(isTextRun)
								{
									if(run!=null)
									{
										run.getContent().a(child);
										
										if(flag != 0)
										{
											break inlineRun;
										}
									}
									
									run = new HtmlLayoutBox(child);
									
									if(flag != 0)
									{
										break inlineRun;
									}
								}
								
								if(run != null)
								{
									if(flow==null)
									{
										flow = new ElementCellList(run);
										
										if(flag == 0)
										{
											flow.c(run);
										}
									}
									else
									{
										flow.c(run);
									}
								}
								
								run = new HtmlLayoutBox(child);
							}
							
							if(child.getElementType()!= 1967)
							{
								run.setFixedWidth(true);
							}
							
							isTextRun = false;
						
							if(flow==null)
							{
								flow = new ElementCellList(run);
								
								if(flag == 0)
								{
									flow.c(run);
								}
							}
							else
							{
								flow.c(run);
							}
							
							run = null;
						}
						else
						{
							appendRun:
							{
								if(run!=null)
								{
									// When these checks pass for this index, the loop skips the
									// next cell, so that cell is not laid out separately.
									if(this.a(i) && 
										child.getElementType()!= 34721 &&
										this.a(i,run,body,context))
									{
										i +=1;
									}
											
									run.getContent().a(child);
									
									if(flag != 0)
									{
										break appendRun;
									}
								}
								
								run = new HtmlLayoutBox(child);
							}
							
							isTextRun = HtmlLayoutBase.d(child);
							
							// The run stays open to collect following elements unless the cell's
							// b() is true or a break is pending.
							if(this.getBox().a(i).b() || pendingBreak)
							{
								if(flow==null)
								{
									flow = new ElementCellList(run);
									
									if(flag == 0)
									{
										flow.c(run);
									}
								}
								else
								{
									flow.c(run);
								}
									
								run = null;
							}
						}
					}
				}
				else
				{
					// A cell that produced no element still closes the open run when it asks for a
					// break.
					if(pendingBreak)
					{
						if(run!=null)
						{
							if(flow==null)
							{
								flow = new ElementCellList(run);
								
								if(flag == 0)
								{
									flow.c(run);
								}
							}
							else
							{
								flow.c(run);
							}
								
							run = null;
						}
					}
				}
				
				// With flag 0, the loop ends after its first pass.
				if(flag == 0)
				{
					break;
				}
			}
			
			// A run still open after the loop is added last, so no trailing elements are lost.
			if(run!= null)
			{
				if(flow==null)
				{
					flow = new ElementCellList(run);
					
					if(flag == 0)
					{
						flow.c(run);
					}
				}
				else
				{
					flow.c(run);
				}
			}
			
			body.a(flow);
		}
	}
}
