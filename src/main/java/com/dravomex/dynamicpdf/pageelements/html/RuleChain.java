/*
 * Keeps a singly linked chain of SelectorNodes with the newest at head, each node holding an
 * appended element and its depth as its level. HtmlOptions.pushElement appends to it. flushMatches
 * and its six aliases take the first run of nodes at a given level out of the chain and push them
 * onto the options' NodeStack, which HtmlOptions reads during rule matching and in isNewLevel.
 * containsHash, findNode and flushMatches all compare their hash argument with node levels.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class RuleChain
{
	private SelectorNode head;
	/**
	 * Set to the new node by append and to head by flushMatches, so after either it refers to the
	 * same node as head.
	 */
	private SelectorNode tail;

	SelectorNode getHead()
	{
		return this.head;
	}

	boolean containsHash(int hash)
	{
		SelectorNode candidate = this.head;

		int alt = StyleBase.getGlobalMode();

		while (candidate != null)
		{
			if (candidate.getLevel() == hash)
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

	/**
	 * Prepends, so the chain reads newest to oldest; the very first node gets a null next.
	 */
	void append(BaseHtmlElement element, int depth)
	{
		int alt = StyleBase.getAltMode();

		if (this.head == null)
		{
			this.head = new SelectorNode();
			this.head.setElement(element);
			this.head.setLevel(depth);
			this.head.setNext(null);

			if (alt == 0)
			{
				return;
			}
		}

		this.tail = new SelectorNode();
		this.tail.setElement(element);
		this.tail.setLevel(depth);
		this.tail.setNext(this.head);
		this.head = this.tail;
	}

	/**
	 * Does nothing when no node has this level. Otherwise only the first run of adjacent matching
	 * nodes is moved, in head-to-tail order, onto the NodeStack, and later matches stay linked;
	 * the options must have been initialized so the stack exists. Example: with levels 3, 2, 1
	 * from head and hash 2, the level-2 node is pushed and the level-3 node is relinked to the
	 * level-1 node.
	 */
	public void flushMatches(int hash, HtmlOptions options)
	{
		int alt = StyleBase.getAltMode();
		SelectorNode candidate = null;

		if (this.containsHash(hash))
		{
			// When head matches, the run is removed by advancing head, which becomes null if the
			// run reaches the end of the chain.
			boolean fromHead = this.head.getLevel() == hash;

			if (fromHead)
			{
				while (this.head != null && this.head.getLevel() == hash)
				{
					options.getNodeStack().push(this.head);
					this.head = this.head.getNext();

					if (alt != 0)
					{
						break;
					}
				}
			}

			// otherwise the run of matching nodes starting at the first match is unlinked
			if (!fromHead || alt != 0)
			{
				// containsHash guarantees that a matching node follows previous here.
				SelectorNode previous = this.head;
				while (previous.getNext() != null && previous.getNext().getLevel() != hash)
				{
					previous = previous.getNext();
				}
				candidate = previous.getNext();
	
				while (candidate != null && candidate.getLevel() == hash)
				{
					options.getNodeStack().push(candidate);
					candidate = candidate.getNext();
	
					if (alt != 0)
					{
						break;
					}
				}
	
				// Linking previous to the first non-matching node detaches the pushed run from the
				// chain.
				previous.setNext(candidate);
			}

			this.tail = this.head;
		}
	}

	/**
	 * Returns the node nearest head whose level equals hash, or null.
	 */
	SelectorNode findNode(int hash)
	{
		SelectorNode candidate = this.head;

		int alt = StyleBase.getAltMode();

		while (candidate != null)
		{
			if (candidate.getLevel() == hash)
			{
				return candidate;
			}

			candidate = candidate.getNext();

			if (alt != 0)
			{
				break;
			}
		}

		return null;
	}

	// The names the layout elements use for flushMatches.
	void finishAt(int hash, HtmlOptions options)
	{
		// All six aliases forward their arguments unchanged, so any change to flushMatches reaches
		// every caller of them.
		this.flushMatches(hash, options);
	}

	void push(int hash, HtmlOptions options)
	{
		this.flushMatches(hash, options);
	}

	void layoutAt(int hash, HtmlOptions options)
	{
		this.flushMatches(hash, options);
	}

	void restoreLevel(int hash, HtmlOptions options)
	{
		this.flushMatches(hash, options);
	}

	void flush(int hash, HtmlOptions options)
	{
		this.flushMatches(hash, options);
	}

	void closeLevel(int hash, HtmlOptions options)
	{
		this.flushMatches(hash, options);
	}
}
