/*
 * Models an HTML link as an inline layout element that becomes a link annotation when drawn.
 * Layout runs the shared inline calculation and, for a named anchor, records the element's first
 * position in its area's anchor table. Drawing draws the inline content, then places an AnchorArea
 * for hrefs starting with "#", or otherwise a TextAnnotationAction resolved against the base URI.
 * The annotation goes at the line-aligned x and at a y adjusted from the first fragment.
 * htmlArea2, given to the constructor, stands in whenever the inherited getHtmlArea() is null.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.net.URL;

/**
* A class that represents HTML anchor element. 
*/

public class HtmlLinkElement2 extends HtmlLayoutElement
{
	private HtmlBlockStyle styleData = new HtmlBlockStyle();
	   private TextAnnotationAction urlResource = null;
	   private String anchorName;
	   private AnchorArea anchorRenderer = null;
	   
	   private boolean splitted = false;
	   private float calculatedWidth = 0;
	   /**
	    * Set only by the two-argument constructor and by clone; the no-argument constructor and
	    * getGetSplittedElement leave it null.
	    */
	   private HtmlArea htmlArea2;

	   public HtmlLinkElement2() {
	   
	   }
	   
	   public HtmlLinkElement2(String urlString, HtmlArea htmlArea2) {
	     super();
	     this.href = urlString;
	     this.htmlArea2 = htmlArea2;
	   }

	   @Override
	   public CssProperties getStyleData()
		{
			return styleData;
		}

	   @Override
	   public void setLayout(CssProperties style)
		{
			// The cast throws ClassCastException for any CssProperties that is not an
			// HtmlBlockStyle.
			this.styleData = (HtmlBlockStyle)style;
		}


	  /**
	   * drawElement may overwrite this with the resolved absolute URL, so a later draw sees the
	   * resolved form.
	   */
	  String href;

	  public float getCalculatedWidth() {
		return calculatedWidth;
	}

	public void setCalculatedWidth(float calculatedWidth) {
		this.calculatedWidth = calculatedWidth;
	}

	String getHref() {
	    return href;
	  }
	  void setHref(String href) {
	    this.href = href;
	  }


	/**
	 * The copy carries only href and the two split flags. Style, anchorName, both areas and lines
	 * start fresh.
	 */
	@Override
	public HtmlLayoutElement getGetSplittedElement()
	{
		HtmlLinkElement2 clone = new HtmlLinkElement2();
   	 	clone.href = this.href;
   	 	clone.setSplitCopy(isSplitCopy());
		clone.setSplit(isSplit());
		return clone;
	}

	public String getAnchorName() {
		return anchorName;
	}

	public void setAnchorName(String anchorName) {
		this.anchorName = anchorName;
	}

	/**
	 * Overrides the base flag with the splitted field, so the base field stays untouched.
	 */
	@Override
	public boolean isWrapped() {
		return splitted;
	}
	
	@Override
	public void setWrapped(boolean splitted) {
		this.splitted = splitted;
	}
	
	@Override
	public int getElementType()
	{
		return 1;
	}

	@Override
	public float calculateMinimumWidth2() {
		calculateMinimumWidth();
		return getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		calculateMaximumWidth();
	}

	@Override
	public HtmlElement layoutElement(float x, float y)
	{
		HtmlElement ret = inlineElementCalculation(x, y);
		// Anchor metrics are filled only while their area is still null. The first layout pass
		// therefore fixes the recorded position, and later passes leave it unchanged.
		// As in drawElement, htmlArea2 stands in when the element has no area of its own.
		HtmlArea area = getHtmlArea() != null ? getHtmlArea() : htmlArea2;
		// metrics.setWidth receives the element's x and metrics.setHeight its y.
		if(anchorName != null && area!= null && area.getTable().containsKey(anchorName) && (((HtmlAreaMetrics)area.getTable().get(anchorName)).getArea()==null))
			{
				((HtmlAreaMetrics)area.getTable().get(anchorName)).setWidth(getX());
				((HtmlAreaMetrics)area.getTable().get(anchorName)).setHeight(getY());
				((HtmlAreaMetrics)area.getTable().get(anchorName)).setArea(area);
			}
		return ret;
	}
	
	@Override
		public void drawElement(PageWriter _w, float x, float y)
		{
			// Read once per draw. It steers both the switch on the first fragment and the
			// annotation branch below.
			int flagCode = CssProperties.getFlagCode();
			drawInlineElements(_w, x, y);
			// The annotation moves with the line's alignment, as the text does.
			x += getOffsetX();
			lines:
			{
				if(getLines() != null)
		      	{
					// Only the first fragment of the first line is examined. Its top space becomes
					// calculatedWidth. Text keeps y, its line's top; another fragment moves y by its
					// content width less this element's right space.
					ValueNode node = getLines().getHead();
					if(node != null && node.getValue() != null)
					{
						HtmlLayoutBox box = node.getValue();
						if(box.getContent() != null)
						{
							FragmentNode n = box.getContent().getHead();
							if(n.getFragment()!= null)
							{
								HtmlElement element = n.getFragment();
								shifted:
								{
									// With flagCode 0, the type codes listed in the switch set
									// calculatedWidth and leave y alone, while any other code also
									// moves y. With a nonzero flagCode, every code moves y.
									switch(element.getElementType())
							    	{
									  case 100:
									  case 101:
									  case 102:
										  break;
									  case 46415:
										  calculatedWidth = element.getTopSpace();
										  if(flagCode != 0)
											  break;
										  break lines;
									  default:
										  break shifted;
									}
									calculatedWidth = element.getTopSpace();
									if(flagCode == 0)
										break lines;
								}
								calculatedWidth = element.getTopSpace();
								y += element.getContentWidth() - getRightSpace();
								if(getRightSpace() == 0)
									setRightSpace(element.getRightSpace());
							}
						}
					}
				}
			}
			
			// With flagCode 0, an href starting with "#" gets only the AnchorArea and the method
			// returns. With any other flagCode, execution goes on to build a TextAnnotationAction
			// as well.
			if(href != null)
		    {
		        if(href.startsWith("#"))
		        {
		        	anchor:
		        	{
		        		if(getHtmlArea() == null)
		        		{
		        			anchorRenderer = new AnchorArea(href, htmlArea2);
		        			if(flagCode == 0)
		        				break anchor;
		        		}
		        		anchorRenderer = new AnchorArea(href, getHtmlArea());
		        	}
		            anchorRenderer.placeAnnotation(_w, x, y, this);
		            if(flagCode == 0)
		            	return;
		        }
		        
		        // When resolveUrl returns null, href stays as written. Otherwise the resolved URL
		        // replaces href itself.
		        if(htmlArea2 != null && htmlArea2.getBaseUri() != null)
					{
						URL url = ResourceLoader.resolveUrl(htmlArea2.getBaseUri().toString(), href);
						if(url != null)
							href = url.toString();
					}
					
		        urlResource = new TextAnnotationAction(href);
		        urlResource.setBounds(_w, x, y, this);
		    }
	}
	
	/**
	 * Style and borders are copied through copy(), but the parent, both areas and the box are
	 * shared by reference. Lines are copied only when present, and split lines only when lines are
	 * present too.
	 */
	@Override
	protected HtmlElement clone()
	{
		HtmlLinkElement2 element = new HtmlLinkElement2();
		element.setParentElement(this.getParentElement());
		element.setLayout(getStyleData().copy());;
		element.setBorders((LayoutElement)this.getBorders().copy());;
		element.setHtmlArea(getHtmlArea());
		element.htmlArea2 = htmlArea2;
		element.setHref(href);
		element.setAnchorName(anchorName);
		element.setWrapped(splitted);
		element.setBox(getBox());
		element.setBreakAfter(isBreakAfter());
		element.setInlineFlag(isInlineFlag());
		element.setTrailingFlag(isTrailingFlag());
		
		if(getLines() != null)
		{
			if(getSplitLines() != null)
				element.setSplitLines(getSplitLines().copy());
			element.setLines(getLines().copy());
		}
		
		return element;
	}
}
