/*
 * Records which of four edge values have been set and writes them as a named array through a
 * PageWriter. Every constructor clears all four flags and then passes each given Edge, in argument
 * order, to applyEdge, which setEdge also uses. The getters read the flags, and write emits only
 * the set ones. Whether one edge value also sets the later edges depends on what
 * Resource.getNames() returns at the moment that edge is applied.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Attached
{

    /**
     * One flag per edge value 0 to 3; after construction this class only ever sets them to true
     * and never clears them.
     */
    private boolean zeroEdge;
    private boolean oneEdge;
    private boolean twoEdge;
    private boolean threeEdge;



    // Instance Constructors
    Attached()
    {
        super();

        this.zeroEdge = false;
        this.oneEdge = false;
        this.twoEdge = false;
        this.threeEdge = false;

    }


    public Attached(Edge e)
    {
        super();

        this.zeroEdge = false;
        this.oneEdge = false;
        this.twoEdge = false;
        this.threeEdge = false;

        this.applyEdge(e);

    }


    /**
     * Passing the same edge twice is harmless, because applying an edge only turns flags on.
     */
    public Attached(Edge e1, Edge e2)
    {
        super();

        this.zeroEdge = false;
        this.oneEdge = false;
        this.twoEdge = false;
        this.threeEdge = false;

        this.applyEdge(e1);
        this.applyEdge(e2);

    }


    public Attached(Edge e1, Edge e2, Edge e3)
    {
        super();

        this.zeroEdge = false;
        this.oneEdge = false;
        this.twoEdge = false;
        this.threeEdge = false;

        this.applyEdge(e1);
        this.applyEdge(e2);
        this.applyEdge(e3);

    }


    public Attached(Edge e1, Edge e2, Edge e3, Edge e4)
    {
        super();

        this.zeroEdge = false;
        this.oneEdge = false;
        this.twoEdge = false;
        this.threeEdge = false;

        this.applyEdge(e1);
        this.applyEdge(e2);
        this.applyEdge(e3);
        this.applyEdge(e4);

    }

    // Methods
    private void applyEdge(Edge edge) {

        // Example: edge value 1 sets only oneEdge when the names array is non-null, but sets
        // oneEdge, twoEdge and threeEdge when it is null; values outside 0 to 3 match no case and
        // change nothing.
        String[] ns = Resource.getNames();

        // Without loaded names each case falls through to the following edges
        switch (edge.getValue()) {
            case 0:
                this.zeroEdge = true;
                if (ns != null) return;
                
            case 1:
                this.oneEdge = true;
                if (ns != null) return;
                
            case 2:
                this.twoEdge = true;
                if (ns != null) return;
                
            case 3:
                this.threeEdge = true;
                break;
        }
    } // Set Edge

    /**
     * Adds to the flags already set rather than replacing them.
     */
    public void setEdge(Edge e)

    {
        this.applyEdge(e);
    } // Set Edge

    public boolean isZeroEdge() {
        return this.zeroEdge;
    } // Is Zero Edge set?

    public boolean isOneEdge() {
        return this.oneEdge;
    } // Is One Edge set?

    public boolean isThreeEdge() {
        return this.threeEdge;
    } // Is Three Edge set?

    public boolean isTwoEdge() {
        return this.twoEdge;
    } // Is Two edge set?

    public void write(PageWriter w)

    {
        // Exit if no edges are set
        if ((!this.zeroEdge && !this.oneEdge && !this.twoEdge && !this.threeEdge) == true) return;

        // Setup
        w.writeName(Attached.nameBytes);
        // Entries follow the order of these checks, not the order edges were applied, so an object
        // built from edges 2 and 0 writes zeroBytes before twoBytes.
        w.writeBeginArray();
        if (this.zeroEdge == true) w.write(Attached.zeroBytes);
        if (this.oneEdge == true) w.write(Attached.oneBytes);
        if (this.twoEdge == true) w.write(Attached.twoBytes);
        if (this.threeEdge == true) w.write(Attached.threeBytes);
        w.writeEndArray();

    } // Write



    /**
     * Shared by all instances and passed unchanged to the writer: one name and one entry per edge.
     */
    private static byte[] nameBytes = new byte[] {};
    private static byte[] zeroBytes = new byte[] {};
    private static byte[] oneBytes = new byte[] {};
    private static byte[] twoBytes = new byte[] {};
    private static byte[] threeBytes = new byte[] {};

}
