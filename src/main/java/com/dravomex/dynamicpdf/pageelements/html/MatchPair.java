/*
 * Pairs a nodes list with a parents list, both kept as the caller passed them; there are only
 * getters, so neither reference is replaced.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class MatchPair
{
    private ArrayList nodes;
    private ArrayList parents;

    MatchPair(ArrayList nodes, ArrayList parents)
    {
        this.nodes = nodes;
        this.parents = parents;
    }

    ArrayList getNodes()
    {
        return nodes;
    }

    ArrayList getParents()
    {
        return parents;
    }
}
