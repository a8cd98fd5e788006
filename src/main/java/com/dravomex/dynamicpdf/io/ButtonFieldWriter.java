/*
 * Builds the appearance content of a push-button form field. drawContents picks the normal, down
 * or rollover drawing from the state code given to the constructor. Each drawing paints the
 * background and border, then opens a block with write_q_ and a rectangle inset by the border
 * width. drawLabel then writes the centred caption and ends the block with write_Q. When the
 * field's font size is zero or negative, drawLabel asks fitFontSize for a size that fits the inner
 * box.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.merger.forms.PdfFormFont;
import com.dravomex.dynamicpdf.pageelements.forms.PushBehavior;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ButtonFieldWriter extends FormFieldXObjectWriter {
    private ButtonField buttonField;
    /**
     * State code: 11, 22 or 33 as listed in drawContents; any other value draws nothing.
     */
    private int state;
    
        
    public ButtonFieldWriter(ButtonField widget, float width, float height, int state,
                            DocumentWriter docWriter, ChunkedDeflater chunkedDeflater ) {
        super(widget, width, height, docWriter, chunkedDeflater);
        this.buttonField = widget;
        this.state = state;
    }

    public void drawContents() {
      
        // Read once. When true, each case returns after its drawing; when false, control falls
        // through, so 11 draws all three appearances in turn and 22 draws down then rollover.
        boolean flags2 = FormFieldXObjectWriter.isFlagClear();

        if ( super.getFormField() instanceof ButtonField ) {
            // 11 = normal, 22 = down, 33 = rollover appearance
            switch ( state ) {
                case 11:
                    drawNormalAppearance();
                    if (flags2)
                    {
                        return;
                    }
                case 22:
                    drawDownAppearance();
                    if (flags2)
                    {
                        return;
                    }
                case 33:
                    drawRolloverAppearance();
                    if (flags2)
                    {
                        return;
                    }
            }
        }
    }
    
    private void drawNormalAppearance()
    {
        // With no text, write_Q here ends the block that drawBaseAppearance left open, which
        // drawLabel would otherwise end.
        drawBaseAppearance();
        
        if ( buttonField.getText() != null ) {
            drawLabel(buttonField.getText().toCharArray());
        } else {
            write_Q();
        }
    }
    
    private void drawDownAppearance()
    {
        boolean flags = FormFieldXObjectWriter.isFlagClear();
        
        // Falls back to 1 with no border style, so a 40x20 button gets the inner rectangle 1,1
        // sized 38x18 at the later write_re.
        float borderWidth = buttonField.getBorderStyle() != null ? buttonField.getBorderStyle().getBorderWidth() : 1;
        
        // The full rectangle is always filled here, unlike drawBaseAppearance. It uses the
        // background colour only when isFlagClear is true; otherwise Grayscale 1 is set last and
        // wins.
        if (buttonField.getBackgroundColor() != null)
        {
            buttonField.getBackgroundColor().drawFill( this );
            
            if (!flags)
            {
                write_g_(new Grayscale( 1 ));
            }
        }
        else
        {
            write_g_(new Grayscale( 1 ));
        }
        write_re( 0, 0, this.width, this.height );
        write_f();
        
        if ( buttonField.getBorderColor() != null )
        {
            buttonField.getBorderColor().drawStroke( this );
        }
        if ( buttonField.getBorderStyle() != null )
        {
            drawBorderStyle( buttonField.getBorderStyle() );
            
            // For border type 85, write_s_ follows the style directly, and the half-width inset
            // rectangle is stroked only when isFlagClear is false. Other types stroke it once;
            // with border 2 it starts at 1,1 and is width-2 by height-2.
            if (buttonField.getBorderStyle().getType() == 85 )
            {
                write_s_();
                if (!flags)
                {
                    write_re( borderWidth / 2, borderWidth - borderWidth / 2, this.width - borderWidth, this.height - borderWidth );
                    write_s_();
                }
            }
            else
            {
                write_re( borderWidth / 2, borderWidth - borderWidth / 2, this.width - borderWidth, this.height - borderWidth );
                write_s_();
            }
        }
        
        write_q_();
        write_re( borderWidth, borderWidth, this.width - borderWidth * 2, this.height - borderWidth * 2 );
        write_W();
        write_n();
        write_cm( 1, -1 );
        
        // Requires the behavior to be a PushBehavior; otherwise the cast throws
        // ClassCastException.
        String label = ( (PushBehavior) buttonField.getBehavior() ).getDownLabel();
        if ( label != null ) {
            drawLabel( label.toCharArray() );
            // The down label stands alone only when isFlagClear is true; otherwise the field text
            // is drawn after it too.
            if (flags)
            {
               return;        
            }
        }
        
        if ( buttonField.getText() != null ) {
            drawLabel(buttonField.getText().toCharArray());
        }
    }
    
    private void drawRolloverAppearance()
    {
        drawBaseAppearance();

        // Requires a non-null rollover label, since toCharArray is called on it directly.
        drawLabel(((PushBehavior) buttonField.getBehavior()).getRolloverLabel().toCharArray());
    }
    
    private void drawBaseAppearance()
    {
        // Here the second stroke of the inset rectangle for type 85 depends on isSharedFlag being
        // true.
        boolean savedState = FormFieldXObjectWriter.isSharedFlag();
        
        float borderWidth = buttonField.getBorderStyle() != null ? buttonField.getBorderStyle().getBorderWidth() : 1;
        
        // Without a background colour nothing is filled, so the widget stays transparent under the
        // border.
        if ( this.getFormField().getBackgroundColor() != null )
        {
            this.getFormField().getBackgroundColor().drawFill( this );
            write_re( 0, 0, this.width, this.height );
            write_f();
        }
                
        if ( this.getFormField().getBorderColor() != null )
        {
            this.getFormField().getBorderColor().drawStroke( this );
        }
        if ( this.getFormField().getBorderStyle() != null )
        {
            drawBorderStyle( this.getFormField().getBorderStyle() );
            
            if (this.getFormField().getBorderStyle().getType() == 85 )
            {
                write_s_();
                if (savedState)
                {
                    write_re( borderWidth / 2, borderWidth - borderWidth / 2, this.width - borderWidth, this.height - borderWidth );
                    write_s_();
                }
            }
            else
            {
                write_re( borderWidth / 2, borderWidth - borderWidth / 2, this.width - borderWidth, this.height - borderWidth );
                write_s_();
            }
        }
        
        // This block stays open on return; the caller's drawLabel or write_Q ends it.
        write_q_();
        write_re( borderWidth, borderWidth, this.width - borderWidth * 2, this.height - borderWidth * 2 );
        write_W();
        write_n();
    }
    
    private void drawLabel( char[] label )
    {
        float width =  this.width, height = this.height;
        height = this.height;
        width = this.width;
        // Baseline is (height - 4) / 2 plus the descender, so height 20 gives 8 before the
        // descender is added.
        float labelYOffset = -4.0f;
        float labelBaseline = height + labelYOffset;
        float labelXOffset = 0;
        float labelWidth = 0;

        Font font = buttonField.getFont();
        float fontSize = buttonField.getFontSize();

        float borderWidth = 0;
        // A zero getBorderWidth2 counts as 1, so the fitting box is always smaller than the
        // widget.
        borderWidth = super.getBorderWidth2() == 0 ? 1 : super.getBorderWidth2();

        if ( fontSize <= 0 ) {
            fontSize = fitFontSize( label, font, this.width - borderWidth * 2, this.height - borderWidth * 2 );
        }

        // Font resources are flagged before any text operator is written.
        super.setHasFontResources( true );
        
        setDefaultFont( font );
        write_BT();

        write_Tf( font, fontSize );

        labelBaseline /= 2;
        labelBaseline += font.getDescender(fontSize);

        getTextColorOrBlack().drawFill( this );
        
        // Centres the text: field width 100 with a 30-wide label gives 35, and a label wider than
        // the field gives a negative offset.
        labelWidth = width / 2 - font.getTextWidth(label, fontSize) / 2;
        
        write_Td_( labelWidth, labelBaseline );

        write_Tj_(label, false);
        write_ET();
        write_Q();
    }

    /**
     * Starts at size 1 with step 5, testing text width and default leading against the box. When
     * isFlagClear is true, a fit adds the step and a miss backs off and halves it: 16 misses, 11
     * is retried and fits, giving 13.5 next. This ends after a miss with step at or below 0.01, or
     * at size 1600. When false, only one step is taken.
     */
    private float fitFontSize( char[] text, Font font, float width, float height ) {
        float fontSize = 1;
        float currentDelta = 5;
        boolean continueLoop = true;
        boolean flags2 = FormFieldXObjectWriter.isFlagClear();
      
        float delta = 0;
        float textWidth = 0;

        // 66 = beveled, 73 = inset border
        if (buttonField.getBorderStyle() != null && (buttonField.getBorderStyle().getType() == 66
               || buttonField.getBorderStyle().getType() == 73 ))
        {
            // Beveled and inset borders remove the border width again on top of the caller's
            // reduction, so a 100-wide field with border 2 is fitted to 92.
            float temp = super.getBorderWidth2() == 0 ? 1 : super.getBorderWidth2();
            
            width -= temp * 2;
            height -= temp * 2;

        }

        // Height is scaled by 0.75 for non-symbolic OpenType fonts and other fonts, but not for
        // PdfFormFont or symbolic OpenType fonts.
        if (font instanceof com.dravomex.dynamicpdf.text.OpenTypeFont)
        {
            com.dravomex.dynamicpdf.text.OpenTypeFont embeddedFont = (com.dravomex.dynamicpdf.text.OpenTypeFont)font;
            if (!embeddedFont.getFontProgram().isSymbolic() && !(font instanceof PdfFormFont))
            {
                height *= 0.75f;
            }
        }
        else if (!(font instanceof PdfFormFont))
        {
            height *= 0.75f;
        }

        while ( continueLoop && fontSize < 1600 ) {
            textWidth = font.getTextWidth( text, fontSize );
            delta = font.getDefaultLeading( fontSize );
            if ( !( textWidth < width && delta < height ) ) {
                if (currentDelta <= 0.01f)
                {
                    fontSize -= currentDelta;                
                    continueLoop = false;
                    if (flags2)
                    {
                        continue;
                    }
                }
                fontSize -= currentDelta;
                currentDelta /= 2;
                if (flags2)
                {
                    continue;
                }
            }
            fontSize += currentDelta;
            if (!flags2)
            {
                break;
            }
        }

        // Results below 4, including negative ones left by backing off, are raised to 4.
        if ( fontSize < 4 ) {
            fontSize = 4;
        }
        
        return fontSize;
    }
}
