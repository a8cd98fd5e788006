/*
 * Base for actions that write themselves through a DocumentWriter in draw; each action also
 * carries an int flags value, zero from the constructor until setFlags changes it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class Action {
    public static final byte[] text_Type = new byte[0];
    protected static byte text_A = 'A';
    protected static byte text_S = 'S';
    protected static byte[] text_Next = new byte[0];
    private int flags;

    protected Action() {
        this.flags = 0;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public abstract void draw(DocumentWriter documentWriter);
}
