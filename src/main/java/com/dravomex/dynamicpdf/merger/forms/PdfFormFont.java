/*
 * Wraps a font dictionary from an existing PDF's form so it can be written back and measured. The
 * constructor resolves the reference, keeps the dictionary, reads the BaseFont name and checks the
 * font descriptor for a font file key. It then picks a standard font from that name, and every
 * metric and glyph width comes from that font. draw writes the kept dictionary unchanged as an
 * object.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * A font of a form of an existing PDF: written as its own font dictionary, measured with the
 * standard font its base font name is nearest to.
 */
public class PdfFormFont extends Font
{
    private static final int BASE_FONT = 42320626; // name hash of BaseFont
    private static final int FONT_DESCRIPTOR = 598973023; // name hash of FontDescriptor
    private static final int FONT_FILE = 113014307; // FontFile; FontFile2 and FontFile3 follow it as 102245492 and 102245493

    private PdfDictionary dictionary;
    /**
     * Stays empty when there is no BaseFont name, which leads to plain Helvetica.
     */
    private String name = "";
    private Font baseFont;
    private boolean embedded = false;

    public PdfFormFont( PdfObject fontReference, InputSource2 source )
    {
        // The Helvetica encoder is passed to the superclass whatever font is read.
        super( Font.getHelvetica().getEncoder() );
        PdfObject value = fontReference.resolve( source );
        if( value instanceof PdfDictionary )
        {
            dictionary = (PdfDictionary)value;
            for( ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext() )
            {
                if( entry.getHeader().getNameHash() == BASE_FONT && entry.getValue() instanceof NameObject )
                {
                    name = ( (NameObject)entry.getValue() ).getName();
                }
                else if( entry.getHeader().getNameHash() == FONT_DESCRIPTOR && entry.getValue().resolve( source ) instanceof PdfDictionary )
                {
                    // The descriptor is resolved again here; any of the three font file keys marks
                    // the font as embedded.
                    for( ObjectEntry file = ( (PdfDictionary)entry.getValue().resolve( source ) ).getFirstEntry(); file != null; file = file.getNext() )
                    {
                        int hash = file.getHeader().getNameHash();
                        embedded |= hash == FONT_FILE || hash == 102245492 || hash == 102245493;
                    }
                }
            }
        }
        // Drops a subset prefix up to '+'; without one indexOf gives -1 and the whole name is
        // kept, e.g. "ABCDEF+Times-BoldItalic" becomes "Times-BoldItalic" and maps to Times bold
        // italic.
        String plain = name.substring( name.indexOf( '+' ) + 1 );
        boolean bold = plain.indexOf( "Bold" ) >= 0;
        // Italic and Oblique both count as italic, so Courier-Oblique maps to the Courier oblique
        // font.
        boolean italic = plain.indexOf( "Italic" ) >= 0 || plain.indexOf( "Oblique" ) >= 0;
        if( plain.startsWith( "Courier" ) )
        {
            baseFont = bold ? ( italic ? Font.getCourierBoldOblique() : Font.getCourierBold() ) : ( italic ? Font.getCourierOblique() : Font.getCourier() );
        }
        else if( plain.startsWith( "Times" ) )
        {
            baseFont = bold ? ( italic ? Font.getTimesBoldItalic() : Font.getTimesBold() ) : ( italic ? Font.getTimesItalic() : Font.getTimesRoman() );
        }
        else if( plain.startsWith( "Symbol" ) )
        {
            baseFont = Font.getSymbol();
        }
        else if( plain.startsWith( "ZapfDingbats" ) )
        {
            baseFont = Font.getZapfDingbats();
        }
        else
        {
            // Every other name, including an empty one, falls back to the Helvetica family with
            // the bold and italic flags.
            baseFont = bold ? ( italic ? Font.getHelveticaBoldOblique() : Font.getHelveticaBold() ) : ( italic ? Font.getHelveticaOblique() : Font.getHelvetica() );
        }
    }

    /** Whether the font's descriptor carries its font program. */
    public boolean isEmbedded()
    {
        return embedded;
    }

    /** The standard font that measures this font. */
    public Font getBaseFont()
    {
        return baseFont;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void draw( DocumentWriter writer )
    {
        writer.writeBeginObject();
        if( dictionary != null )
        {
            dictionary.draw( writer );
        }
        else
        {
            // A reference that did not resolve to a dictionary is written as a null object.
            writer.writeNull();
        }
        writer.writeEndObject();
    }

    @Override
    public short getUnderlinePosition() { return baseFont.getUnderlinePosition(); }
    @Override
    public short getUnderlineThickness() { return baseFont.getUnderlineThickness(); }
    @Override
    public short getDescender() { return baseFont.getDescender(); }
    @Override
    public short getAscender() { return baseFont.getAscender(); }
    @Override
    public short getCapHeightUnits() { return baseFont.getCapHeightUnits(); }
    @Override
    public short getXHeightUnits() { return baseFont.getXHeightUnits(); }
    @Override
    public short getStemWidthUnits() { return baseFont.getStemWidthUnits(); }
    @Override
    public short getStrikeoutUnits() { return baseFont.getStrikeoutUnits(); }
    @Override
    public LineBreaker getLineBreaker() { return baseFont.getLineBreaker(); }
    @Override
    public int getGlyphWidth( char c ) { return baseFont.getGlyphWidth( c ); }
}
