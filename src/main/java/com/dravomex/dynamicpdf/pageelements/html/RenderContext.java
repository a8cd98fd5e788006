package com.dravomex.dynamicpdf.pageelements.html;

import java.net.URI;

/*
 * The layout-time options under the names the layout elements use: the style cascade of
 * HtmlOptions, reached through the calls the elements make while they lay out.
 */
class RenderContext extends HtmlOptions
{
	URI getBaseUri()
	{
		return getUri();
	}

	void setBaseUri(URI value)
	{
		setUri(value);
	}

	String getBaseUriString()
	{
		return getUriString();
	}

	String getBaseUrl()
	{
		return getUriString();
	}

	void setStyleLocked(boolean value)
	{
		setSomeLocked(value);
	}

	void setDisplayed(boolean value)
	{
		setSomeLocked(value);
	}

	void setActive(boolean value)
	{
		setSomeLocked(value);
	}

	void setInherit(boolean value)
	{
		setSomeLocked(value);
	}

	void setNewLine(boolean value)
	{
		setSomeLocked(value);
	}

	// Feeds the element's matched rules and own content into the cascade.
	void pushNode(BaseHtmlElement node)
	{
		pushElement(node);
	}

	void setCurrentNode(BaseHtmlElement node)
	{
		pushElement(node);
	}

	void enter(BaseHtmlElement node)
	{
		pushElement(node);
	}

	void setSourceElement(BaseHtmlElement node)
	{
		pushElement(node);
	}

	void setStyle(BaseHtmlElement node)
	{
		pushElement(node);
	}

	// Resolves the element's own style properties.
	void startElement(HtmlElement element)
	{
		applyStyles(element);
	}

	void setCurrentElement(HtmlElement element)
	{
		applyStyles(element);
	}

	void prepareElement(HtmlElement element)
	{
		applyStyles(element);
	}

	void startBlock(HtmlElement element)
	{
		applyStyles(element);
	}

	void pushElement(HtmlElement element)
	{
		applyStyles(element);
	}

	// Resolves the element's box properties.
	void registerElement(HtmlElement element)
	{
		applyCellStyles(element);
	}

	void addElement(HtmlElement element)
	{
		applyCellStyles(element);
	}

	void addBlock(HtmlElement element)
	{
		applyCellStyles(element);
	}

	void attach(HtmlElement element)
	{
		applyCellStyles(element);
	}

	void popElement(HtmlElement element)
	{
		applyCellStyles(element);
	}

	FontSelector getSelectorMatcher()
	{
		return getSomeFont();
	}

	StyleCascade getDepthTracker()
	{
		return getStyleRegistry();
	}

	StyleCascade getCounters()
	{
		return getStyleRegistry();
	}

	// The chain of pushed elements, whose entries of a closed level move to the node stack.
	RuleChain currentNode()
	{
		return getSomeChain();
	}

	RuleChain getStack()
	{
		return getSomeChain();
	}

	RuleChain getLayoutNodes()
	{
		return getSomeChain();
	}

	RuleChain getCssManager()
	{
		return getSomeChain();
	}

	RuleChain getLayoutQueue()
	{
		return getSomeChain();
	}

	RuleChain getCounterHandler()
	{
		return getSomeChain();
	}

	// Adds a rule for the element kind to the cascade.
	void addRule(int kind, ParsedElement rule)
	{
		addEntry(kind, rule);
	}

	void addNode(int kind, ParsedElement rule)
	{
		addEntry(kind, rule);
	}

	void putElement(int kind, ParsedElement rule)
	{
		addEntry(kind, rule);
	}

	void pushQuery(int kind, ParsedElement rule)
	{
		addEntry(kind, rule);
	}

	void registerQuery(int kind, ParsedElement rule)
	{
		addEntry(kind, rule);
	}

	void addStyleRule(int kind, ParsedElement rule, int from, int to, int level)
	{
		addCellEntry(kind, rule, from, to, level);
	}

	void applyCellRules(BaseHtmlElement node, int from, int to, int level)
	{
		addCellEntries(node, from, to, level);
	}

	void setBorderCollapse(BorderCollapse value)
	{
		addStyleCascade(value);
	}

	// Parses a style attribute's declarations.
	HtmlAttribute[] parse(char[] data, int from, int count)
	{
		return parseAttributes(data, from, count);
	}

	HtmlAttribute[] internChars(char[] data, int from, int count)
	{
		return parseAttributes(data, from, count);
	}

	HtmlAttribute[] parseSelector(char[] data, int from, int count)
	{
		return parseAttributes(data, from, count);
	}

	HtmlAttribute[] parseSelectors(char[] data, int from, int count)
	{
		return parseAttributes(data, from, count);
	}

	HtmlAttribute[] parseDeclarations(char[] data, int from, int count)
	{
		return parseAttributes(data, from, count);
	}

	HtmlAttribute[] decodeRange(char[] data, int from, int count)
	{
		return parseAttributes(data, from, count);
	}
}
