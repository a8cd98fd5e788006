package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when HTML file could not be parsed.
 */
public class HtmlParsingException extends GeneratorException {

    /**
     * Constructor.
     * @param message Message.
     */
    public HtmlParsingException(String message) {
        super(message);
    }
}
