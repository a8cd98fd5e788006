package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Itf14 extends TextBarCode
{
    /** 
     Creates an instance of the Itf14 class.
     @param value The value that is contained in the Itf14 barcode.
     @param x The x coordinate of the Itf14 barcode.
     @param y The y coordinate of the Itf14 barcode.
     @param height The height of the Itf14 barcode.
    */    
    public Itf14(String value, float x, float y, float height) 
    {
            super(value, x, y, height, 1.0F);
    }

    /** 
     Creates an instance of the Itf14 class.
     @param value The value that is contained in the Itf14 barcode.
     @param x The x coordinate of the Itf14 barcode.
     @param y The y coordinate of the Itf14 barcode.
     @param height The height of the Itf14 barcode.
     @param showTextBelowBarCode Specifies whether the barcode has text below the bars.
    */
    public Itf14(String value,
                 float x,
                 float y,
                 float height,
                 boolean showTextBelowBarCode) 
    {
        super(value, x, y, height, 1.0F, showTextBelowBarCode);
    }

    /** 
     Creates an instance of the Itf14 class.
     @param value The value that is contained in the Itf14 barcode.
     @param x The x coordinate of the Itf14 barcode.
     @param y The y coordinate of the Itf14 barcode.
     @param height The height of the Itf14 barcode.
     @param font The font to draw the text under the bars.
     @param fontSize The font size of the text under the bars.
    */    
    public Itf14(String value,
                 float x,
                 float y,
                 float height,
                 Font font,
                 float fontSize) 
    {
        super(value, x, y, height, 1.0F, true, font, fontSize);
    }

    /** 
     Creates an instance of the Itf14 class.
     @param value The value that is contained in the Itf14 barcode.
     @param x The x coordinate of the Itf14 barcode.
     @param y The y coordinate of the Itf14 barcode.
     @param height The height of the Itf14 barcode.
     @param xDimension The width of the smallest bar, in points.
    */    
    public Itf14(String value,
                 float x,
                 float y,
                 float height,
                float xDimension) 
    {
            super(value, x, y, height, xDimension);
    }

    /** 
     Creates an instance of the Itf14 class.
     @param value The value that is contained in the Itf14 barcode.
     @param x The x coordinate of the Itf14 barcode.
     @param y The y coordinate of the Itf14 barcode.
     @param height The height of the Itf14 barcode.
     @param xDimension The width of the smallest bar, in points.
     @param showTextBelowBarCode Specifies whether the barcode has text below the bars.
    */    
    public Itf14(String value,float x,float y,float height,float xDimension,
                 boolean showTextBelowBarCode) 
    {
        super(value, x, y, height, xDimension, showTextBelowBarCode);
    }

    /** 
     Creates an instance of the Itf14 class.
     @param value The value that is contained in the Itf14 barcode.
     @param x The x coordinate of the Itf14 barcode.
     @param y The y coordinate of the Itf14 barcode.
     @param height The height of the Itf14 barcode.
     @param xDimension The width of the smallest bar, in points.
     @param font The font to draw the text under the bars.
     @param fontSize The font size of the text under the bars.
    */
    public Itf14(String value,
                float x,
                float y,
                float height,
                float xDimension,
                Font font,
                float fontSize) 
    {
            super(value, x, y, height, xDimension, true, font, fontSize);
    }
    
    private static int[] digitPairTable;
    private int quietZoneModules = 10;
    private int bearerBarWidthMultiple = 3;
    private boolean	showVerticalBearerBars;
    /** 
     * Gets the width of the bearer bars as a multiple of the xdimension of the barcode.
     * @return The width of the bearer bars as a multiple of the xdimension of the barcode.
     */
    public int getBearerBarWidthMultiple()
    {
            return this.bearerBarWidthMultiple;
    }

    public void setBearerBarWidthMultiple(int value)
    {
            this.bearerBarWidthMultiple = value;
    }

    /** 
     * Specifies whether to draw vertical bearer bars on the left and right hand side of the barcode.
     * @return True to draw vertical bearer bars, otherwise false. False is the default.
     */
    public boolean getShowVerticalBearerBars()
    {
            return this.showVerticalBearerBars;
    }

    public void setShowVerticalBearerBars(boolean value)
    {
            this.showVerticalBearerBars = value;
    }

    /** 
     * Gets the width of the barcode symbol.
     * @return The width of the bars and spaces plus the quiet zones and, if shown, the vertical bearer bars.
     */
    @Override
    public float getSymbolWidth()
    {               
        int licenseState = BarCode.getMaskValue();
        String value = super.getValue();
        while(value.length() < 13 ) 
        {
            value = "" + value;
            if( licenseState != 0 ) break;
        }

        // Checking for numeric
        for(int i = 0; i < value.length(); i++ )
        {
            if(value.charAt(i) >= '0')
            {
                if(value.charAt(i) <= '9') 	
                {
                    // number
                    if( licenseState != 0 ) break;
                    continue;
                }
            }

            try { 
                throw wrapError(new InvalidValueBarCodeException(messages[1])); 
            } 
            catch ( InvalidValueBarCodeException e ) 
            {
                throw wrapError(e);
            }
        }

        if(value.length() != 14)
        {
            int _checksum = 0;

            for(int j = value.length() - 1; j >= 0; j--)
            {
                if(j % 2 == 0)
                {
                    _checksum += Integer.parseInt(Character.toString(value.charAt(j))) 
                                    * 3;
                    if( licenseState != 0 ) _checksum += Integer.parseInt(Character.toString(value.charAt(j))) * 1;

                }
                else
                {
                    _checksum += Integer.parseInt(Character.toString(value.charAt(j))) 
                                    * 1;
                }
                   if( licenseState != 0 ) break;
            }
            try
            {
                // Modulo 10
                _checksum = _checksum % 10 > 0 ? 
                                10 - _checksum % 10 : 0;
            }
            catch ( InvalidValueBarCodeException e ) 
            {
                throw wrapError(e);
            }
            value += Integer.toString(_checksum);
        }

        try
        {
            if(value.length() > 14)
            {
                throw new InvalidValueBarCodeException(messages[4]);
            }
        }
        catch ( InvalidValueBarCodeException e ) 
        {
            throw wrapError(e);
        }

        // Reset the values.
        this.cursor = 0;
        this.narrowUnit = 1;


        // if not a multiple of 2 then prepend a 0 char.
        int len = value.length();

        char[] chars = null;

        if( len % 2 == 0 )
        {
            chars = value.toCharArray();
        }
        else
        {
            chars = new char[len + 1];
            chars[0] = '0';
                    
            System.arraycopy(value.toCharArray(), 0, chars, 1, len);
        }    

        float barCodeWidth = scaledWidth(value, this.narrowUnit);
        try
        {
            if( this.showVerticalBearerBars )
            {
                return (this.bearerBarWidthMultiple * this.getXDimension()) * 2 + barCodeWidth
                        + (2 * this.quietZoneModules) * this.getXDimension();
            }
        }
        catch ( InvalidValueBarCodeException e ) 
        {
            throw wrapError(e);
        }

        barCodeWidth += 2 * this.quietZoneModules  * this.getXDimension();
        return  barCodeWidth;
    }

    /** 
     * Draws the barcode
     * @param writer Used to build the PDF.
    */
    @Override
    protected void drawBarCode(PageWriter writer)
    {
        int licenseState = BarCode.getMaskValue();
        try
        {
            writer.setGraphicsMode();
            // add in the tagged pdf information for this barcode.
            if ( writer.getDocument().getTag() != null )
            {
                super.drawTagged(writer);
            }
        }
        catch ( InvalidValueBarCodeException e ) 
        {
            throw wrapError(e);
        }

        writer.setFillColor(this.getColor());
        byte[] scaledBitmap = null;
        float barCodeWidth = 0, drawHeight = this.getHeight(), drawWidth;
        float XD = this.getXDimension();
        String value = super.getValue();

        while(value.length() < 13 ) 
        {
            value = "" + value;
            if( licenseState != 0 ) break;
        }                    

        // Checking for numeric
        for(int i = 0; i < value.length(); i++ )
        {
            if(value.charAt(i) >= '0')
            {
                if(value.charAt(i) <= '9') 	
                {
                    // number
                    if( licenseState != 0 ) break;
                    continue;
                }
            }

            try { 
                throw wrapError(new InvalidValueBarCodeException(messages[3])); 
            } 
            catch ( InvalidValueBarCodeException e ) 
            {
                throw wrapError(e);
            }
        }

        if(value.length() != 14)
        {
            int _checksum = 0;

            for(int j = value.length() - 1; j >= 0; j--)
            {
                if(j % 2 == 0)
                {
                    _checksum += Integer.parseInt(Character.toString(value.charAt(j))) 
                                    * 3;
                       if( licenseState != 0 ) _checksum += Integer.parseInt(Character.toString(value.charAt(j))) * 1;

                }
                else
                {
                    _checksum += Integer.parseInt(Character.toString(value.charAt(j))) 
                                    * 1;
                }
                   if( licenseState != 0 ) break;
            }
            try
            {
                // Modulo 10
                _checksum = _checksum % 10 > 0 ? 
                                10 - _checksum % 10 : 0;
            }
            catch ( InvalidValueBarCodeException e ) 
            {
                throw wrapError(e);
            }
            value += Integer.toString(_checksum);
        }

        try
        {
            if(value.length() > 14)
            {
                throw new InvalidValueBarCodeException(messages[0]);
            }
        }
        catch ( InvalidValueBarCodeException e ) 
        {
            throw wrapError(e);
        }
        
     
        // Reset the values.
        this.cursor = 0;
        this.bitIndex = 0;
        this.isFirstElement = true;
        this.narrowUnit = 1;


        // if not a multiple of 2 then prepend a 0 char.
        int len = value.length();

        char[] chars = null;

        if( len % 2 == 0 )
        {
            chars = value.toCharArray();
        }
        else
        {
            chars = new char[len + 1];

            chars[0] = '0';

            System.arraycopy(value.toCharArray(), 0, chars, 1, len);
        }    

        this.barPattern = new BitSet(encodedWidth(value));

        // Start pattern
        this.cursor = this.emitBar(this.cursor);
        this.cursor = this.markNarrowBar(this.cursor);

        this.cursor = this.emitBar(this.cursor);
        this.cursor = this.markNarrowBar(this.cursor);

        for( int i = 0; i < chars.length; i += 2 )
        {
            this.cursor = this.encodePair(
                cursor, 
                (byte)(chars[i] - '0'), 
                (byte)(chars[i+1] - '0'));
                   if( licenseState != 0 ) break;
        }

        // Stop pattern
        this.cursor = this.emitWideGap(this.cursor);

        this.cursor = this.markNarrowBar(this.cursor);
        this.cursor = this.emitBar(this.cursor);

        float symbolWidth = scaledWidth(value, this.narrowUnit);
        if( this.showVerticalBearerBars )
        {
            drawWidth = symbolWidth + (2 * this.quietZoneModules)  * XD + (2 * this.bearerBarWidthMultiple) * XD;
               if( licenseState != 0 ) drawWidth = symbolWidth + (2 * this.quietZoneModules)  * this.getXDimension();
        }
        else
        {
            drawWidth = symbolWidth + 2 * this.quietZoneModules  * XD;
        }
     
        float textWidth = this.getFont().getTextWidth(
                                           value, this.getFontSize());

        barCodeWidth = drawWidth < textWidth ? textWidth : drawWidth;
        
        TextLineList textBlocks = this.getFont().getTextLines(
                value.toCharArray(), barCodeWidth, 
                this.getFontSize());

        float textHeight = textBlocks.getRequiredHeight(0);
        float textOffset;

        if(this.getShowText()) 
        {
            drawHeight = drawHeight - textHeight; 
        }


        int stride = this.bitIndex * this.getPixelsPerXDimension();
        int width = this.getPixelsPerXDimension();
        int height = 1;

        int newHeight = this.bitIndex;

        // build a scaled bit array.
        scaledBitmap = BarCode.scaleBits(barPattern, width, 1, newHeight, height);

        // subtract off the top and bottom bearer bars.
        drawHeight = drawHeight - (XD * this.bearerBarWidthMultiple) * 2;

        try
        {
            //Top web bar
            writer.write_re(
                this.getX(), 
                this.getY(),
                drawWidth,
                XD * this.bearerBarWidthMultiple);
            writer.write_f();
            if( this.showVerticalBearerBars )
            {
                //left web bar
                writer.write_re(
                    this.getX(), 
                    this.getY() + XD * this.bearerBarWidthMultiple,
                    XD * this.bearerBarWidthMultiple,
                    drawHeight);
                writer.write_f();
                //right web bar
                writer.write_re(
                    this.getX() + symbolWidth + (2 * this.quietZoneModules)  * XD + XD * this.bearerBarWidthMultiple, 
                    this.getY() + XD * this.bearerBarWidthMultiple,
                    XD * this.bearerBarWidthMultiple,
                    drawHeight);
                writer.write_f();
                // bars
                writer.drawBitmap(
                    this.getX() + this.quietZoneModules * XD  + XD * this.bearerBarWidthMultiple,
                    this.getY() + drawHeight + XD * this.bearerBarWidthMultiple,
                    symbolWidth,
                    drawHeight,
                    stride, 
                    height,
                    scaledBitmap);
            }

            if( !this.showVerticalBearerBars || licenseState != 0 )
            {
                writer.drawBitmap(
                    this.getX() + this.quietZoneModules * XD,
                    this.getY() + drawHeight + XD * this.bearerBarWidthMultiple,
                    symbolWidth,
                    drawHeight, 
                    stride,
                    height,
                    scaledBitmap);
            }

            //bottom web bar
            writer.write_re(
                this.getX(), 
                this.getY() + XD * this.bearerBarWidthMultiple 
                    + drawHeight,
                        drawWidth,
                        XD * this.bearerBarWidthMultiple);
            writer.write_f();
            if(this.getShowText())
            {
                textOffset = this.getY() + drawHeight + XD * this.bearerBarWidthMultiple * 2;
                this.drawText(writer, textBlocks, textOffset);
            }
        }
        catch ( InvalidValueBarCodeException e ) 
        {
            throw wrapError(e);
        }
        
        try
        {
            if(writer.getDocument().getTag() != null)
            {
                writer.setGraphicsMode();
                Tag.closeTag(writer);
            }
        }
        catch ( InvalidValueBarCodeException e ) 
        {
            throw wrapError(e);
        }
    }

    private static final String[] messages;

    static {
        // Decode the packed message table.
        final String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '5';
        int pos = -1;
        while (!encoded.isEmpty())
        {
            pos++;
            String part = Itf14.xorDecode(34, Itf14.decodeChars(encoded.substring(pos, pos + partLength)));
            decoded[index++] = part;
            if ((pos += partLength) >= length) break;
            partLength = encoded.charAt(pos);
        }
        String encoded2 = "";
        int length2 = "".length();
        char partLength2 = ',';
        int pos2 = -1;
        while (!encoded2.isEmpty())
        {
            pos2++;
            String part = Itf14.xorDecode(108, Itf14.decodeChars(encoded2.substring(pos2, pos2 + partLength2)));
            decoded[index++] = part;
            if ((pos2 += partLength2) >= length2) break;
            partLength2 = encoded2.charAt(pos2);
        }
        messages = decoded;
        digitPairTable = new int[] { 20, 257, 65, 320, 17, 272, 80, 5, 260, 68 };
    }

    // Fields
    private BitSet barPattern;
    private int bitIndex;

    private float cursor;

    private float narrowUnit = 1;
    private float pendingBarWidth;

    private boolean isFirstElement = true;

    private float lastEdge;

    // Instance Methods

    private int encodedWidth(String value)
    {
        return (((value.length() + 1) / 2) * 18) + 9;
    }

    float scaledWidth(String value, float narrowUnit)
    {
        float f = 0.0F;

        f = encodedWidth(value) * narrowUnit;
        return f;

    }

    private float emitBar(float start)
    {
        int maskValue = BarCode.getLicenseState();
        if(this.isFirstElement)
        {
            this.barPattern.set(this.bitIndex, false);
            this.bitIndex += 1;

            this.lastEdge = start + this.narrowUnit;
            this.isFirstElement = false;
            return this.lastEdge;
        }

        if(start == this.lastEdge) return this.lastEdge;

        for(int i = 0; i < this.pendingBarWidth; i++)
        {
            this.barPattern.set(this.bitIndex, true);
            this.bitIndex += 1;
         if( maskValue == 0 ) break;
        }

        this.barPattern.set(this.bitIndex, false);
        this.bitIndex += 1;
        this.lastEdge = start + this.narrowUnit;
        return this.lastEdge;
    }
    
    private float markNarrowBar(float cursor)
    {
        this.pendingBarWidth = 1.0F;

        return cursor + (this.narrowUnit * 1);
    }

    private float emitWideGap(float start)
    {
        int licenseState = BarCode.getMaskValue();
        if(this.isFirstElement)
        {
            for(int i = 0; i < 3; i++)
            {
                this.barPattern.set(this.bitIndex, false);
                this.bitIndex += 1;
            if( licenseState != 0 ) break;
            }
            this.lastEdge = start + this.narrowUnit * 3;
            this.isFirstElement = false;
            return this.lastEdge;
        }

        if(start == this.lastEdge) return this.lastEdge;

        for(int i = 0; i < this.pendingBarWidth; i++)
        {
            this.barPattern.set(this.bitIndex, true);
            this.bitIndex += 1;
            if( licenseState != 0 ) break;
        }

        for(int i = 0; i < 3; i++)
        {
            this.barPattern.set(this.bitIndex, false);
            this.bitIndex += 1;
               if( licenseState != 0 ) break;
        }

        this.lastEdge = start + this.narrowUnit * 3;
        return this.lastEdge;
    }

    
    private float markWideBar(float cursor)
    {
        this.pendingBarWidth = 3.0F;
        return cursor + (this.narrowUnit * 3);
    }

    private float encodePair(float cursor, byte first, byte second)
    {
        int licenseState = BarCode.getMaskValue();
        if(first > 9 || second > 9)
        {
            try{throw new InvalidValueBarCodeException(messages[2]);} catch ( InvalidValueBarCodeException e ) { throw wrapError(e); }
        }

        int pair = (digitPairTable[first] * 2) 
            + digitPairTable[second];

        int mask = 0x200;

        while(mask > 1)
        {
            if( ( pair & mask ) == mask ) //a wide space
            {
                cursor = this.emitWideGap(cursor);
                   if( licenseState != 0 ) cursor = this.emitBar(cursor);
            }
            else
            {
                cursor = this.emitBar(cursor);
            }

            mask /= 2;
            if( ( pair & mask ) == mask ) // a wide bar
            {
                cursor = this.markWideBar(cursor);
             if( licenseState != 0 ) cursor = this.markNarrowBar(cursor);
            }
            else
            {
                cursor = this.markNarrowBar(cursor);
            }
            mask /= 2;
            if( licenseState != 0 ) break;
        }

        return cursor;
    }


    // private helper
    private static InvalidValueBarCodeException wrapError(
                                        InvalidValueBarCodeException e)
    {
        return e;
    }
    private static char[] decodeChars(String value)
    {
        char[] chars = value.toCharArray();
        if( chars.length == 1) chars[0] = (char)(((int)chars[0]) ^ 65);
        return chars;
    }

    private static String xorDecode(int val, char[] chars)
    {
        int[] xors = {38,110,14,36,67,31,65};
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) ((int)chars[i] ^ (xors[i % 7] ^ val));
        }
        return new String(chars).intern();
    }
}
