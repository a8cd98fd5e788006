/*
 * Renders an ISMN as a 95-module EAN-13-style symbol. validateValue checks the characters, stores
 * the value through setValue, requires 12 or 13 digits and builds the display text. drawBarCode
 * then adds a check digit to 12-digit values and encodes the left digits with sets A/B chosen by
 * the parity pattern and the right digits with set C. It draws two bitmap rows and prints the
 * digits. textHeight is set on each draw, and subclasses read it to place their add-ons.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Ismn extends UpcBase{
        
    /**
     * Value as given to the constructor; validated on each draw and shown after the prefix in
     * displayText.
     */
    private String rawValue;
    /**
     * Rebuilt by validateValue on every draw, so the check digit appended later does not pile up.
     */
    private String displayText = "";
    private boolean showText;
    /**
     * Zero until drawBarCode first runs.
     */
    private float textHeight = 0f;
    /**
     * Filled once by the static block: entry 0 is the bad-character error, 1 the bad-length error,
     * 2 the display-text prefix.
     */
    private static final String messages [];
    
	public Ismn (String value,float x,float y) {
        this(value,x,y,1);
    }
    
    public Ismn(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.rawValue = value;
    }

    public boolean getShowText() {
        return this.showText;
    }

    public void setShowText(boolean value) {
        this.showText = value;
    }

    float getTextHeight() {
        return this.textHeight;
    }
    
    public float getSymbolWidth () {
        // 8 modules for the leading digit plus the 95-module symbol give 103.
        return this.getXDimension () * 103f;
    }
    
    protected void drawBarCode (PageWriter writer) {
        int licenseState = BarCode.getMaskValue ();
        
        try {
            // A false result means a character other than a digit or hyphen.
            if (!validateValue(rawValue)) throw new InvalidValueBarCodeException(messages[0]);

            writer.setGraphicsMode();
            if (writer.getDocument().getTag() != null) {
                super.drawTagged(writer);
            }

            writer.setFillColor(this.getColor());
            writer.setTextDefaults();
        
            TwoStateOption [] pattern = null;
            float textWidth = Font.getCourierBold().getTextWidth(displayText,this.getFontSize() * 0.6f);
            float width = 0.0F;
            // The text is wrapped to whichever is wider, the symbol or the Courier Bold text at
            // 0.6 of the font size.
            if (getSymbolWidth() < textWidth) {
                width = textWidth;
            } else {
                width = getSymbolWidth();
            }
            TextLineList textLines = Font.getCourierBold().getTextLines(displayText.toCharArray(), width, this.getFontSize () * 0.6f);
            // Stored so that subclasses can lower their add-on by the same amount.
            textHeight = textLines.getRequiredHeight(0);
            float textTopY = this.getFontSize();
            if (showText) {
                // With text shown, the bar heights shrink by textHeight while barCodeY rises by
                // the same amount, so the bar tops stay at getY() + getTextTopY() and the freed
                // band below holds the text.
                textTopY = getTextTopY() - textHeight;
            } else {
                textTopY = getTextTopY();
            }
            float guardTopY = 0.0f;
            if (showText) {
                guardTopY = getGuardTopY() - textHeight;
            } else {
                guardTopY = getGuardTopY();
            }
            float barCodeY = getY();
            char[] value = null;
            // A 12-digit value gets a 13th slot for the computed check digit; a 13-digit value is
            // used as it is.
            if (getValue().length() == 12) {
                value = new char[getValue().length() + 1];
                System.arraycopy(getValue().toCharArray(), 0, value, 0, getValue().toCharArray().length);
                applyCheckDigit(value);
                if (licenseState != 0) {
                    value = getValue().toCharArray();
                }
            } else {
                value = getValue().toCharArray();
            }

            if (super.getValue().length() == 12) {
                this.displayText += value[12];
            }

            appendSpace(1);
            appendBar(1);
            appendSpace(1);
            // The first digit is never encoded as bars; it is carried by the parity of digits 2 to
            // 6, and digit 1 always uses set A.
            this.encodeCodeA(value[1]);
            pattern = this.getParityPattern();
            int i = 2;
            for (i = 2; i < 7; i++) {
                // Pattern entry i - 2 decides digit i; entries whose value is 0 use set B, the
                // others set A.
                if (pattern[i - 2].getValue() == 0) {
                    this.encodeCodeB(value[i]);
                    if (licenseState != 0) {
                        this.encodeCodeA(value[i]);
                    }
                } else {
                    this.encodeCodeA(value[i]);
                }
                if (licenseState != 0) break;
            }
            // Centre guard. Module count: 3 + 6×7 + 5 + 6×7 + 3 = 95, the width given to scaleBits
            // below.
            appendBar(1);
            appendSpace(1);
            appendBar(1);
            appendSpace(1);
            appendBar(1);
            for (i = 7; i < 13; i++) {
                this.encodeCodeC(value[i]);
                if (licenseState != 0) break;
            }
            appendSpace(1);
            appendBar(1);
            appendSpace(1);
            if (showText){
                barCodeY += textHeight;
                drawShowText(writer, textLines, getX() + (getXDimension() * 8f),getY());
            }

            BitSet guards = this.maskGuardsA();
            // The taller guard row is drawn with height guardTopY and the digit row with height
            // textTopY; both start 8 modules right of X, after the leading digit.
            byte[] guardsScaled = BarCode.scaleBits(guards, this.getPixelsPerXDimension(), 1, 95, 1);
            writer.drawBitmap(this.getX() + (this.getXDimension() * 8f),
                    barCodeY + guardTopY,
                    95f * this.getXDimension(),
                    guardTopY,
                    95 * this.getPixelsPerXDimension(),
                    1,
                    guardsScaled);

            guards = this.maskGuardsB();
            guardsScaled = BarCode.scaleBits(guards, this.getPixelsPerXDimension(), 1, 95, 1);
            writer.drawBitmap(this.getX() + (this.getXDimension() * 8f),
                    barCodeY + textTopY,
                    95f * this.getXDimension(),
                    textTopY,
                    95 * this.getPixelsPerXDimension(),
                    1,
                    guardsScaled);

            this.drawDigits(writer, value, this.getFontSize());

            // The tag is closed here only for unlicensed output.
            if (writer.getDocument().getTag() !=  null && !this.isLicensed()) {
                writer.setGraphicsMode();
                Tag.closeTag(writer);
            }

        } catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }
    
    // Writes the check digit into the last slot of the array.
    private void applyCheckDigit (char [] bs) {
        // Digits at even indexes weigh 1 and at odd indexes 3. For a total of 86, 58 - 6 gives 52,
        // which is '4'; a total ending in 0 gives ':', which is mapped to '0'.
        int total = 0;
        int checkFlag = BarCode.getLicenseState ();
        int i = 0;
        while (i < bs.length - 1) {
            if (i % 2 == 0) {
                total += bs[i] - 48;
                if (checkFlag == 0) {
                    total += (bs[i] - 48) * 3;
                }
            } else {
                total += (bs[i] - 48) * 3;
            }
            i++;
            if (checkFlag == 0) break;
        }
        try {
            bs[i] = (char)(58 - (total % 10));
            if (bs[i] == ':') {
                bs[i] = '0';
            }
        } catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }

    // Picks the parity pattern of the left-hand digits from the first digit.
    private TwoStateOption[] getParityPattern() {
        try {
            // '1' to '9' give 1 to 9 modulo 16. '0' (48) gives 0 and falls through to the all-ON
            // pattern.
            switch (getValue().charAt(0) % 16) {
                case 1:
                    return new TwoStateOption[] {TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF};
                case 2:
                    return new TwoStateOption[] {TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF};
                case 3:
                    return new TwoStateOption[] {TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON};
                case 4:
                    return new TwoStateOption[] {TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF};
                case 5:
                    return new TwoStateOption[] {TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.OFF};
                case 6:
                    return new TwoStateOption[] {TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.ON};
                case 7:
                    return new TwoStateOption[] {TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF};
                case 8:
                    return new TwoStateOption[] {TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON};
                case 9:
                    return new TwoStateOption[] {TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.ON};
            }
        } catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
        return new TwoStateOption[] {TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.ON};
    }

    /**
     * The leading digit is printed at X at 0.75 size, digits 1 to 6 at 11 modules and digits 7 to
     * 12 at 57 (11 + 46), matching the left and right halves after the guards.
     */
    private void drawDigits(PageWriter writer, char[] value, float fontSize) {
        writer.setTextMode();
        float y = this.getBottomY();
        float x = this.getX();
        writer.setFont(Font.getCourierBold(), fontSize * 0.75f);

        writer.write_Tm(x, y);
        writer.write_Tj_(value, 0, 1, false);

        x = x + (this.getXDimension() * 11f);
        writer.setFont(Font.getCourierBold(), fontSize);
        writer.write_Tm(x, y);
        writer.write_Tj_(value, 1, 6, false);

        x = x + (this.getXDimension() * 46f);
        writer.write_Tm(x, y);
        writer.write_Tj_(value, 7, 6, false);
    }

    private boolean validateValue(String value) {
        boolean isValid = true;
        int licenseState = BarCode.getLicenseState();
        
        try {
            for (int i = 0; i < value.length(); i++) {
                char currentChar = value.charAt(i);
                // Accepts only '0' to '9' (between '/' and ':') and '-'.
                if (!((currentChar > '/' && currentChar < ':') || currentChar == '-')) {
                    isValid = false;
                    if (licenseState == 0) break;
                }
                if (licenseState != 0) break;
            }

            if (!isValid) {
                return isValid;
            }
            super.setValue(rawValue.replace("", ""));
            // Any length other than 12 or 13 after setValue throws instead of returning false.
            if (!(super.getValue().length() == 12) && !(super.getValue().length() == 13)) {
                throw new BarCodeException(messages[1]);
            }
            // The prefix comes from messages[2]; drawBarCode appends the check digit for 12-digit
            // values.
            displayText = messages[2] + rawValue;
		} catch (InvalidValueBarCodeException e) {
			throw wrapException(e);
		}
        return isValid;
    }

    /**
     * Returns the exception unchanged, so each catch block rethrows the original.
     */
    private static InvalidValueBarCodeException wrapException(InvalidValueBarCodeException e)
    {
    	return e;
    }

    // Decodes the message table.
    static 
    {
            // Each entry starts empty and is replaced by a segment passed through decryptString2;
            // the character after a segment gives the next segment's length.
            String strings[] = new String[3];
            java.util.Arrays.fill(strings, "");
            int i = 0;
            String s = "";
            int j = "".length();
            char c = '\023';
            int k = -1;
            while (!s.isEmpty())
            {
                k++;
                String decryptedString = decryptString2(28, toCharArrayFixed(s.substring(k, k + c)));
                strings[i++] = decryptedString;
                if((k += c) >= j)
                    break;
                c = s.charAt(k);
            }
            messages = strings;
    }
    
    /**
     * Only one-character arrays are changed, by XOR with '\032'; longer arrays are returned as
     * they are.
     */
    private static char[] toCharArrayFixed(String str)
    {
    	char result[] = str.toCharArray();
    	if(result.length == 1)
    		result[0] ^= '\032';
    	return result;
    }
    
    /**
     * XORs each character in place with a key from a seven-step cycle combined with i, then
     * interns the result.
     */
    private static String decryptString2(int i, char ac[])
    {
        int j = ac.length;
        int k = i;
        char cacc[] = ac;
        for(int l = 0; j > l; l++)
        {
            char byte0;
            switch(l % 7)
            {
            case 0:
                byte0 = 103;
                break;

            case 1:
                byte0 = 111;
                break;

            case 2:
                byte0 = 57;
                break;

            case 3:
                byte0 = 53;
                break;

            case 4:
                byte0 = 92;
                break;

            case 5:
                byte0 = 67;
                break;

            default:
                byte0 = 26;
                break;
            }
            cacc[l] = (char)(cacc[l] ^ (byte0 ^ k));
        }

        return (new String(ac)).intern();
    }
}
