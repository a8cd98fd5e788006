/*
 * Checks a selector's steps against a chain of SelectorNode entries, where each step holds a hash
 * key and the combinator linking it to the next step. match walks the steps in list order from the
 * rule chain's head; for each pair, the earlier step's combinator picks a descendant, child or
 * adjacent test for the later step's key, and the first failed test returns null. Each test looks
 * up an element's hashes through the context parser that match stores, so match must run before
 * any test.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class SelectorMatcher
{
    /**
     * Kept in reverse order of addStep calls.
     */
    ArrayList<CombinatorStep> steps = new ArrayList<CombinatorStep>();
    ParsedElement result = null;
    StyleSheetParser context = null;

    SelectorMatcher()
    {
    }

    void addStep(CombinatorStep step)
    {
        // Inserting at index 0 reverses order: adding A and then B leaves [B, A].
        steps.add(0, step);
    }

    int getSomeStart()
    {
        // Throws IndexOutOfBoundsException if no step has been added.
        return steps.get(0).getKey();
    }

    ParsedElement getSomeResult()
    {
        return result;
    }

    void setSomeResult(ParsedElement value)
    {
        result = value;
    }

    /**
     * Looks for the sibling at head's level: with no leaf it searches from the stack's top,
     * otherwise from the entry after leaf. On success it returns node, the caller's current leaf.
     */
    private  SelectorNode matchAdjacent(
            int key,
            SelectorNode node,
            SelectorNode head,
            SelectorNode leaf,
            NodeStack stack)
    {

        int altMode = StyleBase.getAltMode();
        int index = 0;
        ArrayList<Integer> keys;
        SelectorNode match;
        // Without a head, or with an empty stack, there is nothing to compare, so the result is
        // null.
        if (head != null && stack.getTop() != null)
        {
            if (leaf == null)
            {
                match = stack.getTop();

                if (match.getLevel() > head.getLevel())
                {
                    // With altMode 0 this skips newer, deeper entries, e.g. stack levels 4, 3, 2
                    // with head at level 2 stop at the 2.
                    while(match != null  && match.getLevel() > head.getLevel())
                    {
                        match = match.getNext();

                        if (altMode != 0)
                        {
                            break;
                        }
                    }
                }

                // Only an entry at exactly head's level counts here.
                if (match != null && head.getLevel() == match.getLevel())
                {
                    for (keys = context.collectHashes(match.getElement()); index < keys.size(); index++)
                    {
                        // Key 0x3e accepts any element with at least one hash; any other key must
                        // equal one of its hashes.
                        if (keys.get(index) == key || key == 0x3e)
                        {
                            return node;
                        }

                        if (altMode != 0)
                        {
                            return null;
                        }
                    }
                }
                return null;
            }

            if (leaf.getNext() != null)
            {
                match = leaf.getNext();

                if (match.getLevel() > head.getLevel())
                {
                    while(match != null && match.getLevel() > head.getLevel())
                    {
                        match = match.getNext();

                        if (altMode != 0)
                        {
                            break;
                        }
                    }
                }

                if (match != null)
                {
                    for (keys = context.collectHashes(match.getElement()); index < keys.size(); index++)
                    {
                        if (keys.get(index) == key || key == 0x3e)
                        {
                            return node;
                        }

                        if (altMode != 0)
                        {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tests only the given node itself, unlike matchDescendant, which moves along next; key 0x3e
     * accepts the node without any hash lookup.
     */
    private  SelectorNode matchChild(int key, SelectorNode node)
    {
        int globalMode = StyleBase.getGlobalMode();
        ArrayList<Integer> keys;
        int index = 0;
        if(key == 0x3e)
        {
            return (node);
        }

        for (keys = context.collectHashes(node.getElement()); index < keys.size(); index++)
        {
            if (keys.get(index) == key)
            {
                return node;
            }

            if (globalMode == 0)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Walks from node along next and returns the first entry whose hashes contain key, or null at
     * the end of the chain; key 0x3e returns node at once, even when it is null.
     */
    private  SelectorNode matchDescendant(int key, SelectorNode node)
    {
        int altMode = StyleBase.getAltMode();
        ArrayList<Integer> keys;
        int index;
        if(key == 0x3e)
        {
            return node;
        }

        while(node != null)
        {
            for (index = 0, keys = context.collectHashes(node.getElement());
                 index < keys.size(); index++)
            {
                if (keys.get(index) == key)
                {
                    return node;
                }

                if (altMode != 0)
                {
                    break;
                }
            }
            node = node.getNext();

            if (altMode != 0)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Stores context for the tests, starts leaf at the entry after the chain's head, and returns
     * the stored result only if every step pair passes; the first step's own key is never tested
     * here.
     */
    ParsedElement match(RuleChain parent, NodeStack stack, StyleSheetParser context)
    {
        this.context = context;
        SelectorNode node;
        int altMode = StyleBase.getAltMode();

        SelectorNode head = parent.getHead();
        // Throws NullPointerException if the chain has no head.
        SelectorNode leaf = parent.getHead().getNext();

        // With fewer than two steps the loop is skipped and result is returned as it is.
        for (int i = 1; i < steps.size(); i++)
        {
            node = null;
            SelectorCombinator prev = steps.get(i - 1).getCombinator();
            int key = steps.get(i).getKey();

            if (prev == SelectorCombinator.Descendant)
            {
                // head keeps the entry this search starts from; after a match leaf moves past the
                // matched entry, so the next step searches further along the chain.
                head = leaf;
                leaf = matchDescendant(key, leaf);

                if (leaf == null)
                {
                    return null;
                }

                leaf = leaf.getNext();

                if (altMode == 0)
                {
                    continue;
                }
            }

            if (prev == SelectorCombinator.Child)
            {
                head = leaf;
                leaf = matchChild(key, leaf);

                if (leaf == null)
                {
                    return null;
                }

                leaf = leaf.getNext();

                if (altMode == 0)
                {
                    continue;
                }
            }

            // node is always null here, so matchAdjacent searches from the stack's top, and on
            // success it hands back the current leaf unchanged.
            if (prev == SelectorCombinator.Adjacedant)
            {
                leaf = matchAdjacent(key, leaf, head, node, stack);

                if (leaf == null)
                {
                    return null;
                }
            }
            else
            {
                // With altMode 0 this is reached only for a combinator that none of the three
                // branches handled.
                leaf = null;
            }

            if (altMode != 0)
            {
                break;
            }
        }

        return result;
    }
}
