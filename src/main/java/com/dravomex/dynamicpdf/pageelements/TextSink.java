/*
 * Receives a character array through its single setText method.
 */
package com.dravomex.dynamicpdf.pageelements;

public interface TextSink {

    void setText(char[] text);
}
