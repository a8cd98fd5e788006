/*
 * Holds the style-sheet state used while laying out HTML. parse reads selector chains from a
 * StyleParser and turns them into numbered ParsedElements: compound ranges become SelectorMatcher
 * rules in rules, and simple steps become entries keyed in the rootNode tree. initialize must then
 * build the StyleSheetParser, a fresh RuleChain and NodeStack, and the StyleCascade. After that,
 * pushElement records each element, collects its inherited and rule-matched entries, sorts them
 * and adds them to the cascade, and the apply methods resolve property ids through the cascade
 * into the element's style objects. styleStack holds the per-table cascades that the cell methods
 * write to and read from.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;

public class HtmlOptions
{
	/**
	 * Next id for a new ParsedElement. It starts at 1 and is post-incremented by both addSelector
	 * and createElement, so rules and keyed entries share one rising sequence across parse calls.
	 */
	private int ruleCounter;

	private StyleCascade styleRegistry;
	private RuleChain ruleChain;
	private NodeStack nodeStack;
	private URI baseUri;

	/**
	 * Cascades pushed by addStyleCascade. addCellEntries and addCellEntry write into the last one,
	 * and applyCellStyles picks one by index, so the list must not be empty and the index must be
	 * in range.
	 */
	private ArrayList styleStack;

	/**
	 * Set by pushElement once it has deepened the cascade, so later pushes skip that step until
	 * setSomeLocked(false). addEntry reads it but never sets it.
	 */
	private boolean styleLocked; 

	/**
	 * Static, so one FontSelector is shared by all instances; each run of the no-argument
	 * constructor replaces it.
	 */
	private static FontSelector fontRegistry;

	private ArrayList rules;
	private RuleCache rootNode;
	private StyleParser tokenizer;
	/**
	 * Null until initialize creates it. resolveInherited and addCellEntries call it whenever keyed
	 * entries exist, and matchRules whenever rules exist.
	 */
	private StyleSheetParser selectorMatcher;

	/**
	 * encode in HashAccumulator returns this for unmapped characters. matchRules keeps any rule
	 * whose start equals it as a candidate, and initialize seeds the cascade from the entries
	 * filed under it.
	 */
	public static final int Astrik = 0x3e;
	public static final int ExtraHash = 1210592242;

	/**
	 * Copied from the parser at the end of parse. A flag that is already true is not read again,
	 * so once set it stays set through later parses.
	 */
	private boolean hasImportant;
	private boolean hasBorder;
	private boolean hasMargin;
	private boolean hasPadding;

	/**
	 * The no-argument constructor gives these empty lists, but the char[] constructor leaves them
	 * null, so readers of the getters must allow for null.
	 */
	private ArrayList pageBreaks;
	private ArrayList columnBreaks;
	/**
	 * Read by isExtendToFloats and written by setFitInline.
	 */
	private boolean inheritFlag;

	/**
	 * Leaves styleRegistry, ruleChain and nodeStack null, so initialize must run before
	 * pushElement, addEntry or any apply method.
	 */
	public HtmlOptions()
	{
		int mode = StyleBase.getAltMode();

		this.ruleCounter = 1;
		this.styleStack = new ArrayList();
		this.styleLocked = false;
		this.hasImportant = false;
		this.hasBorder = false;
		this.hasMargin = false;
		this.hasPadding = false;
		this.pageBreaks = null;
		this.columnBreaks = null;
		this.inheritFlag = false;
		this.rules = new ArrayList();

		HtmlOptions.fontRegistry = new FontSelector();
		this.tokenizer = new StyleParser();
		this.pageBreaks = new ArrayList();
		this.columnBreaks = new ArrayList();

		// When Enums.getRegistry() returns null, this also changes StyleBase's global mode, which
		// parse and several loops here read.
		if (Enums.getRegistry() == null)
		{
			mode += 1;
			StyleBase.setGlobalMode(mode);
		}
	}

	/**
	 * Parses the characters straight away, so rules and keyed entries exist before initialize
	 * runs. pageBreaks and columnBreaks stay null, and the shared font selector is not replaced.
	 */
	public HtmlOptions(char[] data, int from, int count)
	{
		this.ruleCounter = 1;
		this.styleStack = new ArrayList();
		this.styleLocked = false;
		this.hasImportant = false;
		this.hasBorder = false;
		this.hasMargin = false;
		this.hasPadding = false;
		this.pageBreaks = null;
		this.columnBreaks = null;
		this.inheritFlag = false;
		this.rules = new ArrayList();

		StyleParser parser = new StyleParser(data, from, count);
		this.parse(parser);
	}

	public ArrayList getStyleStack()
	{
		return this.styleStack;
	}

	public void setStyleStack(ArrayList value)
	{
		this.styleStack = value;
	}

	public RuleChain getSomeChain()
	{
		return this.ruleChain;
	}

	public FontSelector getSomeFont() 
	{
		return HtmlOptions.fontRegistry;
	}

	public URI getUri()
	{
		return this.baseUri;
	}

	public void setUri(URI value)
	{
		this.baseUri = value;
	}

	/**
	 * Prefers the URL form of baseUri. It returns null when the URI is null, is not absolute
	 * (toURL throws IllegalArgumentException) or has no URL handler (MalformedURLException), and
	 * falls back to the URI's own string only if getFile gives null.
	 */
	public String getUriString()
	{
		if (this.baseUri == null)
		{
			return null;
		}

		try
		{
			String fileName = this.baseUri.toURL().getFile();

			if (fileName != null)
			{
				return this.baseUri.toURL().toString();
			}
		}
		catch (MalformedURLException ex)
		{
			return null;
		}
		catch (IllegalArgumentException ex)
		{
			return null;
		}

		return this.baseUri.toString();
	}

	public boolean getSomeLocked()
	{
		return this.styleLocked;
	}

	public void setSomeLocked(boolean value)
	{
		this.styleLocked = value;
	}

	public StyleParser getTokenizer()
	{
		return this.tokenizer;
	}

	public void setTokenizer(StyleParser value)
	{
		this.tokenizer = value;
	}

	NodeStack getNodeStack()
	{
		return this.nodeStack;
	}

	public StyleCascade getStyleRegistry()
	{
		return this.styleRegistry;
	}

	RuleCache getRootNode()
	{
		return this.rootNode;
	}

	void setRootNode(RuleCache value)
	{
		this.rootNode = value;
	}

	public boolean isExtendToFloats()
	{
		return this.inheritFlag;
	}

	public void setFitInline(boolean value)
	{
		this.inheritFlag = value;
	}

	ArrayList<SelectorMatcher> getSomeRules()
	{
		return this.rules;
	}

	void setRules(ArrayList<SelectorMatcher> value)
	{
		this.rules = value;
	}

	boolean getHasImportant()
	{
		return this.hasImportant;
	}

	boolean getHasBorder()
	{
		return this.hasBorder;
	}

	boolean getHasMargin()
	{
		return this.hasMargin;
	}

	boolean getSomePadding()
	{
		return this.hasPadding;
	}

	public ArrayList getSomeBreaks()
	{
		return this.pageBreaks;
	}

	public void setSomeBreaks(ArrayList value)
	{
		this.pageBreaks = value;
	}

	public ArrayList getColumnBreaks()
	{
		return this.columnBreaks;
	}

	public void setColumnBreaks(ArrayList value)
	{
		this.columnBreaks = value;
	}

	/**
	 * Reads selector chains while the parser has more and registers the resulting ParsedElements
	 * with TextRunDispatcher. It also makes parser the tokenizer that initialize later hands to
	 * StyleSheetParser.
	 */
	private void parse(StyleParser parser)
	{	
		int alt = StyleBase.getGlobalMode();

		this.tokenizer = parser;

		while (parser.hasMore())
		{
			com.dravomex.dynamicpdf.BooleanHolder grouping = new com.dravomex.dynamicpdf.BooleanHolder(false);
			ArrayList chain = parser.readSelectorChain(grouping);
			boolean isGrouping = grouping.value;

			if (chain != null)
			{
				if (isGrouping)
				{
					// compound parts become rules, simple steps become keyed elements
					ArrayList keys = new ArrayList();
					// -1 means no compound range is open; addSelector ignores a negative start, so
					// closing an unopened range does nothing.
					int currentStart = -1;
					int offset = this.rules.size();

					for (int k = 0; k < chain.size(); k ++)
					{
						// A Relational step without a combinator starts a new range, after the
						// range open so far (ending at k - 1) becomes a rule. When the loop walks
						// the whole chain, the steps R, C, S, R, C give rules for 0..1 and 3..4
						// and a key for S. Here R is Relational with no combinator, C is any other
						// non-Simple step and S is Simple.
						if (((Step)chain.get(k)).getKind() == SelectorKind.Relational 
							&& ((CombinatorStep)chain.get(k)).getCombinator() == SelectorCombinator.None)
						{
							this.addSelector(currentStart, k - 1, chain);
							currentStart = k;

							if (alt != 0)
							{
								continue;
							}
						}

						if (((Step)chain.get(k)).getKind() == SelectorKind.Simple)
						{
							keys.add(chain.get(k));
							this.addSelector(currentStart, k - 1, chain);
							currentStart = -1;
						}

						if (alt == 0)
						{
							break;
						}
					}

					this.addSelector(currentStart, chain.size() - 1, chain);

					ParsedElement[] entries = null;

					// keys is empty when the chain has no Simple step; entries then stays null and
					// elements holds only the new rules.
					if (keys.size() > 0)
					{
						entries = this.createElements(keys);
					}

					// length is the number of rules this chain added, taken as the growth of rules
					// since offset. Their results fill the front of elements, and the keyed
					// entries follow.
					int length = this.rules.size() - offset;
					ParsedElement[] elements = new ParsedElement[length + (entries == null ? 0 : entries.length)];

					for (int i = offset; i < this.rules.size(); i ++)
					{
						elements[i - offset] = ((SelectorMatcher)this.rules.get(i)).getSomeResult();

						if (alt == 0)
						{
							break;
						}
					}

					if (entries != null)
					{
						System.arraycopy(entries, 0, elements, length, entries.length);
					}

					TextRunDispatcher.register(parser, elements);
					if (alt == 0)
					{
						elements = this.createElements(chain);
						TextRunDispatcher.register(parser, elements);
					}
				}
				else
				{
					ParsedElement[] candidates = this.createElements(chain);
					TextRunDispatcher.register(parser, candidates);
				}
			}

			if (alt == 0)
			{
				break;
			}
		}

		if (!this.hasMargin)
			this.hasMargin = parser.getMarginFlag();
		if (!this.hasBorder)
			this.hasBorder = parser.getSomeClass();
		if (!this.hasImportant)
			this.hasImportant = parser.getSomeAttr();
		if (!this.hasPadding)
			this.hasPadding = parser.getPaddingFlag();
	}

	/**
	 * Builds one SelectorMatcher from steps from..to; its result gets the next id and the sum of
	 * the step weights, so weights 1, 10 and 1 give 12. The steps must be CombinatorStep instances
	 * because of the cast, and a negative from adds nothing.
	 */
	private void addSelector(int from, int to, ArrayList chain)
	{
		int alt = StyleBase.getGlobalMode();

		if (from >= 0)
		{
			SelectorMatcher selector = new SelectorMatcher();
			int length = 0;

			for (int i = from; i <= to; i ++)
			{
				selector.addStep((CombinatorStep)chain.get(i));
				length += ((Step)chain.get(i)).getWeight();

				if (alt == 0)
				{
					break;
				}
			}

			selector.setSomeResult(new ParsedElement(this.ruleCounter ++, length));
			this.rules.add(selector);
		}
	}

	/**
	 * Builds keyed entries through createElement in list order, into an array as long as the list;
	 * a null step leaves null in its slot.
	 */
	private ParsedElement[] createElements(ArrayList elements)
	{
		int alt = StyleBase.getGlobalMode();

		ParsedElement[] result = new ParsedElement[elements.size()];

		for (int i = 0; i < elements.size(); i ++)
		{
			result[i] = this.createElement((Step)elements.get(i));

			if (alt == 0)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Files a new ParsedElement, made of the next id and the step's weight, under the step's key
	 * in rootNode. It is appended to the key's list when getEntries finds one, and added with
	 * addEntry otherwise. rootNode is created on first use, and a null step returns null without
	 * using an id.
	 */
	private ParsedElement createElement(Step element)
	{
		ArrayList parents;
		ParsedElement result = null;
		int alt = StyleBase.getAltMode();

		if (element != null)
		{
			if (this.rootNode == null)
			{
				this.rootNode = new RootValueTree();
				parents = null;

				if (alt != 0)
				{
					parents = this.rootNode.getEntries(element.getKey());
				}
			}
			else
			{
				parents = this.rootNode.getEntries(element.getKey());
			}

			result = new ParsedElement(this.ruleCounter ++, element.getWeight());
			if (parents != null)
			{
				parents.add(result);
			}
			else
			{
				this.rootNode.addEntry(element.getKey(), result);
			}
		}

		return result;
	}

	/**
	 * Null when parsing produced no keyed entries; pushElement then starts from empty lists.
	 */
	private ResolvedSelectors resolveInherited(BaseHtmlElement root)
	{
		if (this.rootNode != null)
		{
			return this.selectorMatcher.resolve(root);
		}

		return null;
	}

	/**
	 * First keeps the rules whose start hash is among the hashes collectHashes yields for root, or
	 * equals Astrik. It then runs match on the kept rules against ruleChain and nodeStack.
	 * Non-null results are registered with selectorMatcher, but only those carrying selectors are
	 * returned, and null means there are no rules at all.
	 */
	private ArrayList matchRules(BaseHtmlElement root)
	{
		ArrayList combinations = null;
		ArrayList result;
		int alt = StyleBase.getGlobalMode();

		if (this.rules.size() > 0)
		{
			combinations = this.selectorMatcher.collectHashes(root);
			result = new ArrayList();

			for (int i = 0; i < combinations.size(); i ++)
			{
				for (int j = 0; j < this.rules.size(); j ++)
				{
					// The contains check stops a rule from being added twice when several hashes,
					// or a hash and Astrik, point at it.
					if ((((Integer)combinations.get(i)).intValue() == 
						((SelectorMatcher)this.rules.get(j)).getSomeStart() 
						|| ((SelectorMatcher)this.rules.get(j)).getSomeStart() == HtmlOptions.Astrik)
						&& !result.contains(this.rules.get(j)))
					{
						result.add(this.rules.get(j));
					}

					if (alt == 0)
					{
						break;
					}
				}

				if (alt == 0)
				{
					break;
				}
			}

			combinations = result;
		}
		else
		{
			return null;
		}	

		ArrayList candidates = new ArrayList();
		for (int i = 0; i < combinations.size(); i ++)
		{
			ParsedElement candidate = 
				((SelectorMatcher)combinations.get(i)).match(this.ruleChain, this.nodeStack, this.selectorMatcher);

			if (candidate != null)
			{
				this.selectorMatcher.registerMatch(candidate);

				if (candidate.getSomeSelectors() != null)
				{
					candidates.add(candidate);
				}
			}

			if (alt == 0)
			{
				break;
			}
		}

		result = candidates;
		return result;
	}

	public void parseStyles(StyleParser parser)
	{
		this.parse(parser);
	}	

	/**
	 * Appends the characters to the tokenizer, creating it from them on first use, and returns the
	 * attributes the tokenizer now reports.
	 */
	public HtmlAttribute[] parseAttributes(char[] data, int from, int count)
	{	
		int alt = StyleBase.getGlobalMode();

		if (this.tokenizer == null)
		{
			this.tokenizer = new StyleParser(data, from, count);	

			if (alt == 0)
			{
				this.tokenizer.append(data, from, count);
			}
		}
		else
		{
			this.tokenizer.append(data, from, count);	
		}

		return tokenizer.getAttributes();
	}

	/**
	 * Order matters here. Inherited entries are resolved before root joins ruleChain, and rule
	 * matching runs only when the chain holds at least two nodes, so the first element pushed gets
	 * no rule matches.
	 */
	public void pushElement(BaseHtmlElement root)
	{
		int alt = StyleBase.getAltMode();

		// Unless root's kind is 10573487 or the lock is already set, the cascade goes one level
		// deeper and the lock is set, so a run of pushes deepens it once.
		if (root.getKind() != 10573487 && !this.styleLocked)
		{
			this.getStyleRegistry().setDepth(this.getStyleRegistry().getDepth() + 1);
			this.styleLocked = true;
		}

		ResolvedSelectors inherited = this.resolveInherited(root);
		this.ruleChain.append(root, this.styleRegistry.getDepth());
		ArrayList matches = null;

		if (this.ruleChain.getHead().getNext() != null)
		{
			matches = this.matchRules(root);
			if (alt != 0)
			{
				matches = null;
			}
		}

		ArrayList elements;
		ArrayList hashes;
		if (inherited == null || alt != 0)
		{	
			elements = new ArrayList();
			hashes = new ArrayList();
		}
		else
		{
			elements = inherited.getParents();
			hashes = inherited.getNodes();
		}

		if (matches != null)
		{
			for (int i = 0; i < matches.size(); i ++)
			{
				elements.add((ParsedElement)matches.get(i));
				// Rule matches are paired with the fixed hash 0x7ffffffa so that both lists stay
				// the same length for sortElements.
				hashes.add(0x7ffffffa);

				if (alt != 0)
				{
					break;
				}
			}
		}

		this.sortElements(elements, hashes);

		for (int i = 0; i < elements.size(); i ++)
		{
			this.getStyleRegistry().addEntry(((Integer)hashes.get(i)).intValue(), (ParsedElement)elements.get(i));

			if (alt != 0)
			{
				break;
			}
		}

		// The element's own kind and content go in after the sorted selector entries.
		this.getStyleRegistry().addEntry(root.getKind(), root.getContent());	
	}

	/**
	 * Levels under 2 are never new, and with an empty node stack any level of 2 or more is.
	 * Otherwise nodes are checked from the top: one at the same level answers false, one at a
	 * lower level true. With a top node at level 3, level 4 gives true and level 3 gives false.
	 */
	boolean isNewLevel(int level)
	{
		SelectorNode candidate = this.nodeStack.getTop();

		int alt = StyleBase.getGlobalMode();

		if (level < 2)
		{
			return false;
		}
		else if (candidate == null)
		{
			return true;
		}

		while (candidate != null)
		{
			if (candidate.getLevel() == level)
			{
				return false;
			}
			else if (candidate.getLevel() < level)
			{
				return true;
			}

			candidate = candidate.getNext();

			if (alt == 0)
			{
				break;
			}
		}

		return false;
	}

	// orders the elements by limit, then by value, keeping the hashes aligned
	private void sortElements(ArrayList items, ArrayList hashes)
	{
		int alt = StyleBase.getAltMode();

		// A null list, or one with fewer than two items, is left alone; otherwise hashes needs an
		// entry at each index of items. Example: limits 2 and 1 swap so that limit 1 comes first,
		// and equal limits put the smaller value first.
		if (items != null && items.size() > 1)
		{		
			for (int i = 0; i < items.size(); i ++)
			{
				for (int j = i + 1; j < items.size(); j ++)
				{
					if (((ParsedElement)items.get(i)).getLimit() > ((ParsedElement)items.get(j)).getLimit() || 
						(((ParsedElement)items.get(i)).getLimit() == ((ParsedElement)items.get(j)).getLimit() &&
						((ParsedElement)items.get(i)).getSomeValue() > ((ParsedElement)items.get(j)).getSomeValue()))
					{
						ParsedElement element = (ParsedElement)items.get(i);
						int hash = ((Integer)hashes.get(i)).intValue();

						items.set(i, (ParsedElement)items.get(j));
						hashes.set(i, (Integer)hashes.get(j));

						items.set(j, element);
						hashes.set(j, hash);
					}

					if (alt != 0)
					{
						break;
					}
				}

				if (alt != 0)
				{
					break;
				}
			}
		}
	}

	/**
	 * Unlike pushElement this never sets the lock, so while unlocked every call with a hash other
	 * than 11228793 deepens the cascade by one.
	 */
	public void addEntry(int hash, ParsedElement value)
	{
		if (hash != 11228793 && !this.styleLocked)
		{
			this.getStyleRegistry().setDepth(this.getStyleRegistry().getDepth() + 1);
		}

		this.getStyleRegistry().addEntry(hash, value);
	}

	/**
	 * Writes into the cascade last pushed by addStyleCascade, so one must exist. When keyed
	 * entries exist, the resolved selector entries go in from the last index backwards, skipping
	 * null ones, with bounds from..to and depth level. The node's own kind and content follow.
	 */
	public void addCellEntries(BaseHtmlElement node, int from, int to, int level)
	{
		int alt = StyleBase.getGlobalMode();

		if (this.rootNode != null)
		{
			ResolvedSelectors selectors = this.selectorMatcher.resolve(node);

			for (int i = selectors.getNodes().size() - 1; i >= 0; i --)
			{
				if (selectors.getParents().get(i) != null)
				{
					((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).setDepth(level);
					((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).addEntryWithBounds
						(((Integer)selectors.getNodes().get(i)).intValue(), (ParsedElement)selectors.getParents().get(i), from, to);
				}

				if (alt == 0)
				{
					break;
				}
			}
		}

		((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).setDepth(level);
		((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).addEntryWithBounds(node.getKind(), node.getContent(), from, to);
	}

	/**
	 * Same target cascade, depth and bounds as addCellEntries, for a single hash and value.
	 */
	public void addCellEntry(int hash, ParsedElement value, int from, int to, int level)
	{
		((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).setDepth(level);
		((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).addEntryWithBounds(hash, value, from, to);
	}

	/**
	 * Needs initialize first. The cascade applies to the element as a whole and under two fixed
	 * hashes before the element's style property ids are resolved. A null resolution leaves that
	 * property unchanged.
	 */
	public void applyStyles(HtmlElement element)
	{
		HtmlAttribute candidate = null;
		int[] properties = element.getStyleData().getPropertyIds();

		int alt = StyleBase.getAltMode();

		this.getStyleRegistry().applyElement(element);
		this.getStyleRegistry().applyHash(1652275116, element);
		this.getStyleRegistry().applyHash(6968946, element);

		for (int i = 0; i < properties.length; i ++)
		{
			candidate = this.getStyleRegistry().resolveProperty(properties[i], element);

			if (candidate != null)
			{
				element.getStyleData().applyProperty(candidate.getHashName(), candidate.getPropertyValue());
			}

			if (alt != 0)
			{
				break;
			}
		}
	}

	/**
	 * Property ids come from the element's borders, and results are applied back to them. The
	 * element type chooses the branch and the cast: types 165445 and 506116087 must be
	 * TableCellElement3, and 3034 and 3418 must be TableCell2. Their ordinal or row must index
	 * styleStack, and that entry becomes the cascade's parent.
	 */
	public void applyCellStyles(HtmlElement element)
	{
		HtmlAttribute candidate = null;

		int alt = StyleBase.getAltMode();

		int[] properties = element.getBorders().getPropertyIds();

		// each stage falls through to the next one unless the mode check returns early
		switch (element.getElementType())
		{
			case 165445:
			case 506116087:
				int ordinal = ((TableCellElement3)element).getSomeOrdinal();
				this.getStyleRegistry().setParent((StyleCascade)this.styleStack.get(ordinal));

				for (int i = 0; i < properties.length; i ++)
				{
					if (this.getStyleRegistry().getParent() != null)
					{
						switch (properties[i])
						{
							// These three ids are resolved against the cell's getSomeHeight()
							// value instead of the element.
							case 148235845:
							case 1617181893:
							case 1844443081:
								candidate = this.getStyleRegistry().resolveProperty(properties[i], ((TableCellElement3)element).getSomeHeight());

								if (alt == 0)
								{
									break;
								}
								// falls through

							default:
								candidate = this.getStyleRegistry().resolveProperty(properties[i], element);

								if (alt != 0)
								{
									candidate = this.getStyleRegistry().resolveProperty(properties[i], element);
								}

								break;
						}
					}
					else
					{
						candidate = this.getStyleRegistry().resolveProperty(properties[i], element);
					}

					if (candidate != null)
					{
						element.getBorders().applyProperty(candidate.getHashName(), candidate.getPropertyValue());
					}

					if (alt != 0)
					{
						break;
					}
				}

				if (alt == 0)
				{
					return;
				}
				// falls through

			case 3034:
			case 3418:
				int row = ((TableCell2)element).getSomeRow();
				this.getStyleRegistry().setParent((StyleCascade)this.styleStack.get(row));
				int height = ((TableCell2)element).getSomeHeight();

				for (int i = 0; i < properties.length; i ++)
				{
					candidate = this.getStyleRegistry().resolveProperty(properties[i], element);

					if (candidate != null)
					{
						element.getBorders().applyProperty(candidate.getHashName(), candidate.getPropertyValue());
					}

					if (alt != 0)
					{
						break;
					}
				}

				// Without a parent cascade the method ends before the border lookup.
				if (this.getStyleRegistry().getParent() == null)
				{
					return;
				}

				// The cell border is looked up under a fixed hash with the cell's height; a null
				// result keeps the current border.
				AutoLengthStyle transform = this.getStyleRegistry().resolveStyle(795562982, height);

				if (transform != null)
				{
					((TableCell2)element).setCellBorder(transform);
				}

				if (alt == 0)
				{
					return;
				}
				// falls through

			case 144937050:
				for (int i = 0; i < properties.length; i ++)
				{
					candidate = this.getStyleRegistry().resolveProperty(properties[i], element);

					if (candidate != null)
					{
						element.getBorders().applyProperty(candidate.getHashName(), candidate.getPropertyValue());
					}

					if (alt != 0)
					{
						break;
					}
				}

				// After its properties resolve, type 144937050 also clears the cascade's strict
				// setting.
				this.getStyleRegistry().setStrict(false);

				if (alt == 0)
				{
					return;
				}
				// falls through

			default:
				for (int i = 0; i < properties.length; i ++)
				{
					candidate = this.getStyleRegistry().resolveProperty(properties[i], element);

					if (candidate != null)
					{
						element.getBorders().applyProperty(candidate.getHashName(), candidate.getPropertyValue());
					}

					if (alt != 0)
					{
						break;
					}
				}
				break;
		}
	}

	/**
	 * The same resolve-and-apply pass as applyStyles, but over the element's background property
	 * ids only.
	 */
	public void applyExtraStyles(HtmlElement element)
	{
		HtmlAttribute candidate = null;
		int[] properties = element.getBackground().getPropertyIds();

		int alt = StyleBase.getGlobalMode();

		for (int i = 0; i < properties.length; i ++)
		{
			candidate = this.getStyleRegistry().resolveProperty(properties[i], element);

			if (candidate != null)
			{
				element.getBackground().applyProperty(candidate.getHashName(), candidate.getPropertyValue());
			}

			if (alt == 0)
			{
				break;
			}
		}
	}

	/**
	 * Must run after parsing and before pushElement, the entry methods and the apply methods. It
	 * builds the StyleSheetParser over the current tokenizer and replaces ruleChain and nodeStack,
	 * so calling it again drops all pushed state.
	 */
	public void initialize()
	{
		this.selectorMatcher = new StyleSheetParser(this, this.tokenizer);
		ArrayList keys = this.selectorMatcher.findElements(HtmlOptions.Astrik);

		int alt = StyleBase.getGlobalMode();

		this.ruleChain = new RuleChain();
		this.nodeStack = new NodeStack();

		// When nothing is filed under Astrik, the cascade starts with no default attributes.
		if (keys == null)
		{
			this.styleRegistry = new StyleCascade(null);

			if (alt != 0)
			{
				return;
			}
		}

		// The selectors of the entries filed under Astrik are flattened into one array that seeds
		// the cascade.
		ArrayList matches = new ArrayList();
		for (int i = 0; i < keys.size(); i ++)
		{
			HtmlAttribute[] item = ((ParsedElement)keys.get(i)).getSomeSelectors();

			for (int j = 0; j < item.length; j ++)
			{
				matches.add(item[j]);

				if (alt == 0)
				{
					break;
				}
			}

			if (alt == 0)
			{
				break;
			}
		}

		this.styleRegistry = new StyleCascade((HtmlAttribute[]) matches.toArray(new HtmlAttribute[matches.size()]));
	}

	/**
	 * Pushes an empty cascade in the given BorderCollapse mode. Its position in styleStack is the
	 * index applyCellStyles looks up by ordinal or row.
	 */
	public void addStyleCascade(BorderCollapse value)
	{
		this.styleStack.add(new StyleCascade(null));
		((StyleCascade)this.styleStack.get(this.styleStack.size() - 1)).setMode(value);
	}

	/**
	 * Gives fontRegistry a value when the class loads, so getSomeFont returns a selector even if
	 * only the char[] constructor has run.
	 */
	static
	{
		HtmlOptions.fontRegistry = new FontSelector();
	}
}
