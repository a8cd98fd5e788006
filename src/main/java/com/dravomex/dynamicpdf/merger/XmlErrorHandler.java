package com.dravomex.dynamicpdf.merger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reports the errors found while the XMP metadata of a PDF document is parsed: errors stop the
 * parse, warnings are passed over.
 */
class XmlErrorHandler implements ErrorHandler
{
    public void warning( SAXParseException exception )
    {
    }

    public void error( SAXParseException exception ) throws SAXException
    {
        throw exception;
    }

    public void fatalError( SAXParseException exception ) throws SAXException
    {
        throw exception;
    }
}
