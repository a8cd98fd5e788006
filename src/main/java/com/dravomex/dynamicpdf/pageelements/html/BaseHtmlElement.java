package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/**
 * Provides a base html element object with essential access.
 */
public abstract class BaseHtmlElement {

	/**
	 * Holds the attributes of this element.
	 */
	private String[] attributes = null;
	
	/**
	 * Holds the content of the element.
	 */
	private ParsedElement content = null;
	
	/**
	 * Holds the name of the element.
	 */
	private String name = null;
	
	/**
	 * Stores a list of child elements.
	 */
	private ArrayList children = null;
	
	/**
	 * Stores a list of layout items.
	 */
	private ArrayList items = null;
	
	/**
	 * Control flag read by the parsers.
	 */
	private static int flag;
	static
	{
		if(getFlag() !=0)
		{
			setFlag(44);
		}
	}

	/**
	 * Returns the name of the element.
	 * @return String - the element name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the element.
	 * @param name String - the name of the element.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the attributes of the element.
	 * @return String[] - the attributes of the element.
	 */
	public String[] getAttributes() {
		return attributes;
	}

	/**
	 * Sets the attributes array for the element.
	 */
	public void setAttributes(String[] attributes) {
		this.attributes = attributes;
	}
	
	/**
	 * Gets the content for this element.
	 * @return ParsedElement - the text content belonging to the element.
	 */
	public ParsedElement getContent() {
		return content;
	}
	
	/**
	 * Sets the content for this element.
	 * @param content ParsedElement - the text content belonging to the element.
	 */
	public void setContent(ParsedElement content) {
		this.content = content;
	}
	
	/**
	 * Returns a list of the child elements for this element.
	 * @return ArrayList - a list of HTML element children.
	 */
	public ArrayList getChildren() {
		return children;
	}

	/**
	 * Sets a list of the child elements for this element.
	 * @param children ArrayList - a list of HTML element children.
	 */
	public void setChildren(ArrayList children) {
		this.children = children;
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	void addAttribute(HtmlReader k) {
		int handlerReady =BaseHtmlElement.getFlag();
		String name = k.readAttributeName();
		if (((items == null)))
		{
			items = new ArrayList();
		}
		if (((name != null) && name != ""))
		{
			String value  = k.readValue();
			if (((value != null) && value != ""))
			{
				items.add((name + "=" + value));
				if (handlerReady !=0)
				{
					items.add(name);
				}
			}
			else
			{
				items.add(name);
			}
			if (handlerReady ==0) return;
		}
		k.skipToken();
	}
	
	/**
	 * Gets the HTML element type of this element.
	 * @return int - the element type.
	 */
	public abstract int getKind();
	
	/**
	 * Returns the string label of an element.
	 * @return String - a string label for the element.
	 */
	public abstract String getLabel();
	
	public static void setFlag(int s) {
		flag = s;
	}
	public static int getFlag() {
		return flag;
	}
		
	public static int getNegatedFlag(){
		if (getFlag()==0)
			return 78;
		else
			return 0;
	}
}
