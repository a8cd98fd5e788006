package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Code25 extends TextBarCode
{
    // Fields 
    private BitSet bits;
    private int bitPosition = 0;
    private boolean atStart = true;
    private float previousEdge = 0;
    private static final String ERROR_MESSAGE = xorDecode( 74, toXorChars( "" )
      );
    
    // Constructors 
    /**
     * Creates a new <code>Code25</code> instance.
     * @param value This String must contain only digits.
     * @param x x position for barcode
     * @param y y position for barcode
     * @param height height of barcode
     */
    public Code25(String value, float x, float y, float height)
    {
        // call superclass constructor
        super(value, x, y, height, 1.0F);
    }
    
    /**
     * Creates a new <code>Code25</code> instance.
     * @param value This String must contain only digits.
     * @param x x position for barcode
     * @param y y position for barcode
     * @param height height of barcode
     * @param showText Whether to show the value within the barcode.
     */
    public Code25(String value, float x, float y, float height, boolean
      showText)
    {
        // call superclass constructor
        super(value, x, y, height, 1.0F, showText);
    }
    
    /**
     * Creates a new <code>Code25</code> instance.
     * @param value This String must contain only digits.
     * @param x x position for barcode
     * @param y y position for barcode
     * @param height height of barcode
     * @param font Font for drawing the value within the barcode
     * @param fontSize Font size for drawing the value within the barcode
     */
    public Code25(String value, float x, float y, float height, Font font,
      float fontSize)
    {
        // call superclass constructor
        super(value, x, y, height, 1.0F, true, font, fontSize);
    }
    
    /**
     * Creates a new <code>Code25</code> instance.
     * @param value This String must contain only digits.
     * @param x x position for barcode
     * @param y y position for barcode
     * @param height height of barcode
     * @param xDimension Width of barcode bars in points.
     */
    public Code25(String value, float x, float y, float height, float
      xDimension)
    {
        // call superclass constructor
        super(value, x, y, height, xDimension);
    }
    
    /**
     * Creates a new <code>Code25</code> instance.
     * @param value This String must contain only digits.
     * @param x x position for barcode
     * @param y y position for barcode
     * @param height height of barcode
     * @param xDimension Width of barcode bars in points.
     * @param showText Whether to show the value within the barcode.
     */
    public Code25(String value, float x, float y, float height, float
      xDimension, boolean showText)
    {
        // call superclass constructor
        super(value, x, y, height, xDimension, showText);
    }
    
    /**
     * Creates a new <code>Code25</code> instance.
     * @param value This String must contain only digits.
     * @param x x position for barcode
     * @param y y position for barcode
     * @param height height of barcode
     * @param xDimension Width of barcode bars in points.
     * @param font Font for drawing the value within the barcode
     * @param fontSize Font size for drawing the value within the barcode
     */
    public Code25(String value, float x, float y, float height, float
      xDimension, Font font, float fontSize)
    {
        // call superclass constructor
        super(value, x, y, height, xDimension, true, font, fontSize);
    }
    
    // Methods 
    /**
     * Draws the barcode on the given <code>PageWriter</code>
     * @param out <code>PageWriter</code> to draw the barcode to
     */
    @Override
    protected void drawBarCode(PageWriter out)
    {
        // initialize bit position
        bitPosition = 0;
        int maskValue = BarCode.getMaskValue();
        // set graphics mode
        out.setGraphicsMode();
        try
        {
            // if document tag is not null
            if (out.getDocument().getTag() != null)
            {
                // call superclass's implementation
                super.drawTagged(out);
            }
        }
        
        // catch any invalid value exceptions
        catch (InvalidValueBarCodeException exception)
        {
            // and rethrow
            throw wrapError(exception);
        }
        
        // initialize drawing color
        out.setFillColor(this.getColor());
        // initialize height
        float height = this.getHeight();
        // initialize float holder for x
        FloatHolder x = new FloatHolder(this.getX());
        // text lines
        TextLineList textLines = null;
        // if showing text
        if (this.getShowText())
        {
            // get width from symbol width
            float textWidth = this.getSymbolWidth();
            // width of text
            float valueWidth = this.getFont().getTextWidth(this.getValue(),
              this.getFontSize());
            // if text is longer than symbol
            if (textWidth < valueWidth)
            {
                // find length
                textWidth = valueWidth;
            }
            // find lines for value
            textLines = this.getFont().getTextLines(this.getValue().
              toCharArray(), textWidth, this.getFontSize());
            // subtract text height from height
            height = height - textLines.getRequiredHeight(0);
        }
        
        // bit array for image
        bits = new BitSet((int)this.getSymbolWidth() * (int)
          height);
        atStart = true;
        // symbol width (result unused)
        this.getSymbolWidth();
        // encode element
        this.encodeNarrowElement(x);
        // encode element
        this.encodeNarrowElement(x);
        // encode element
        this.encodeWideElement(x);
        for (int i = 0; i < this.getValue().length(); i++)
        {
            this.encodeChar(this.getValue().charAt(i), x);
            if ((maskValue != 0))
            {
                break;
            }
        }
        // encode element
        this.encodeNarrowElement(x);
        // encode element
        this.encodeWideElement(x);
        // encode element
        this.encodeNarrowElement(x);
        // width of image in pixels
        int imageWidth;
        // initialize
        imageWidth = bitPosition * this.getPixelsPerXDimension();
        // initialize height
        int imageHeight = 1;
        // scale image
        byte[] data = BarCode.scaleBits(bits,
          this.getPixelsPerXDimension(), 1, bitPosition, imageHeight);
        try
        {
            // draw image
            out.drawBitmap(this.getX(), this.getY() +
              height, this.getSymbolWidth(), (int)height, imageWidth,
              imageHeight, data);
            // if showing text
            if (this.getShowText())
            {
                // draw text lines
                drawText(out, textLines, this.getY() + height);
            }
        }
        
        // catch any invalid value exceptions
        catch (InvalidValueBarCodeException exception)
        {
            // and rethrow
            throw wrapError(exception);
        }
        
        try
        {
            // if document tag is not null
            if (out.getDocument().getTag() != null)
            {
                // set graphics mode
                out.setGraphicsMode();
                // close the tag for the barcode
                Tag.closeTag(out);
            }
        }
        
        // catch any invalid value exceptions
        catch (InvalidValueBarCodeException exception)
        {
            // and rethrow
            throw wrapError(exception);
        }
        
    }
    
    /**
     * Gets the width of the barcode symbol
     * @return Symbol width in points.
     */
    @Override
    public float getSymbolWidth()
    {
        return (this.getValue().length() * 14 + 19) *
          this.getXDimension();
    }
    
    private void encodeChar(char character, FloatHolder x)
    {
        int licenseValue = BarCode.getLicenseState();
        try
        {
            // switch on value char; cases fall through unless licenseValue is set
            switch (character %
              (int) 256)
            {
                // case 0
                case (int) 48:
                    // encode code 0
                    this.encodeWideElement(x);
                    // encode code 0
                    this.encodeWideElement(x);
                    // encode code 0
                    this.encodeNarrowElement(x);
                    // encode code 0
                    this.encodeNarrowElement(x);
                    // encode code 0
                    this.encodeWideElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 1
                case (int) 49:
                    // encode code 1
                    this.encodeNarrowElement(x);
                    // encode code 1
                    this.encodeWideElement(x);
                    // encode code 1
                    this.encodeWideElement(x);
                    // encode code 1
                    this.encodeWideElement(x);
                    // encode code 1
                    this.encodeNarrowElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 2
                case (int) 50:
                    // encode code 2
                    this.encodeWideElement(x);
                    // encode code 2
                    this.encodeNarrowElement(x);
                    // encode code 2
                    this.encodeWideElement(x);
                    // encode code 2
                    this.encodeWideElement(x);
                    // encode code 2
                    this.encodeNarrowElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 3
                case (int) 51:
                    // encode code 3
                    this.encodeNarrowElement(x);
                    // encode code 3
                    this.encodeNarrowElement(x);
                    // encode code 3
                    this.encodeWideElement(x);
                    // encode code 3
                    this.encodeWideElement(x);
                    // encode code 3
                    this.encodeWideElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 4
                case (int) 52:
                    // encode code 4
                    this.encodeWideElement(x);
                    // encode code 4
                    this.encodeWideElement(x);
                    // encode code 4
                    this.encodeNarrowElement(x);
                    // encode code 4
                    this.encodeWideElement(x);
                    // encode code 4
                    this.encodeNarrowElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 5
                case (int) 53:
                    // encode code 5
                    this.encodeNarrowElement(x);
                    // encode code 5
                    this.encodeWideElement(x);
                    // encode code 5
                    this.encodeNarrowElement(x);
                    // encode code 5
                    this.encodeWideElement(x);
                    // encode code 5
                    this.encodeWideElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 6
                case (int) 54:
                    // encode code 6
                    this.encodeWideElement(x);
                    // encode code 6
                    this.encodeNarrowElement(x);
                    // encode code 6
                    this.encodeNarrowElement(x);
                    // encode code 6
                    this.encodeWideElement(x);
                    // encode code 6
                    this.encodeWideElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 7
                case (int) 55:
                    // encode code 7
                    this.encodeWideElement(x);
                    // encode code 7
                    this.encodeWideElement(x);
                    // encode code 7
                    this.encodeWideElement(x);
                    // encode code 7
                    this.encodeNarrowElement(x);
                    // encode code 7
                    this.encodeNarrowElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 8
                case (int) 56:
                    // encode code 8
                    this.encodeNarrowElement(x);
                    // encode code 8
                    this.encodeWideElement(x);
                    // encode code 8
                    this.encodeWideElement(x);
                    // encode code 8
                    this.encodeNarrowElement(x);
                    // encode code 8
                    this.encodeWideElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // case 9
                case (int) 57:
                    // encode code 9
                    this.encodeWideElement(x);
                    // encode code 9
                    this.encodeNarrowElement(x);
                    // encode code 9
                    this.encodeWideElement(x);
                    // encode code 9
                    this.encodeNarrowElement(x);
                    // encode code 9
                    this.encodeWideElement(x);
                    if ((licenseValue != 0))
                    {
                        return;
                    }
                // default
                default:
                    throw new InvalidValueBarCodeException(ERROR_MESSAGE);
            }
        }
        
        // catch invalid value exceptions
        catch (InvalidValueBarCodeException exception)
        {
            // and rethrow
            throw wrapError(exception);
        }
        
    }
    
    private void encodeNarrowElement(FloatHolder x)
    {
        int maskValue = BarCode.getMaskValue();
        try
        {
            // if this is beginning of barcode
            if (atStart)
            {
                // three blank modules
                for (int i = 0; i < 3; i++)
                {
                    bits.set(bitPosition++, false);
                    if ((maskValue != 0))
                    {
                        break;
                    }
                }
                x.value += 4 * (
                  this.getXDimension());
                previousEdge = x.value + 1F;
                // set at begin to false
                atStart = false;
                if ((maskValue == 0))
                {
                    return;
                }
            }
            // if x is equal to the previous edge
            if (x.value == previousEdge)
            {
                // return
                return;
            }
            bits.set(bitPosition++, true);
            // three blank modules
            for (int i = 0; i < 3; i++)
            {
                bits.set(bitPosition++, false);
                if ((maskValue != 0))
                {
                    break;
                }
            }
            x.value += 4 * (
              this.getXDimension());
            previousEdge = x.value + 1F;
        }
        
        // catch any invalid value exceptions
        catch (InvalidValueBarCodeException exception)
        {
            // and rethrow
            throw wrapError(exception);
        }
        
    }
    
    private void encodeWideElement(FloatHolder x)
    {
        int maskValue = BarCode.getMaskValue();
        try
        {
            // if this is beginning of barcode
            if (atStart)
            {
                bits.set(bitPosition++, false);
                x.value += 2 * (
                  this.getXDimension());
                previousEdge = x.value + 1F;
                // set at begin to false
                atStart = false;
                if ((maskValue == 0))
                {
                    return;
                }
            }
            // if x is equal to the previous edge
            if (x.value == previousEdge)
            {
                // return
                return;
            }
            bits.set(bitPosition++, true);
            bits.set(bitPosition++, false);
            x.value += 2 * (
              this.getXDimension());
            previousEdge = x.value + 1F;
        }
        
        // catch any invalid value exceptions
        catch (InvalidValueBarCodeException exception)
        {
            // and rethrow
            throw wrapError(exception);
        }
        
    }
    
    private static InvalidValueBarCodeException wrapError(InvalidValueBarCodeException
      exception)
    {
        return exception;
    }
    
    private static char[] toXorChars(String token)
    {
        char[] temporaryXorChars = token.toCharArray();
        if (temporaryXorChars.length == 1)
        {
            temporaryXorChars[0] ^= 0x2C;
        }
        return temporaryXorChars;
    }
    
    private static String xorDecode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= (key ^ (i % 7 == 0? 0x07 : i % 7 == 1? 0x71 : i % 
              7 == 2? 0x5c : i % 7 == 3? 0x69 : i % 7 == 4? 0x42 : i % 
              7 == 5? 0x6a : 0x2c));
        }
        String decoded = new String(chars);
        return decoded.intern();
    }
}
