/*
 * Prepares and draws a GS1 DataBar symbol. It validates and normalizes the barcode value, verifies
 * or adds a check digit, picks an encoding subtype for the expanded form, and passes the result to
 * a GS1DataBarEncoder whose bit pattern is drawn as a one-row bitmap scaled by the X dimension.
 * getSymbolWidth and drawBarCode each rebuild the fields data, currentType, subType and encoder
 * from getValue(). computeWidth, getBitSets and the text-layout helpers then read those fields, so
 * they depend on that preparation having run first. When text is shown, the value is split at
 * parenthesized application identifiers, wrapped to the bar width and drawn under the bars, and
 * the bars give up that height.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Type value 0 selects the omnidirectional pattern, 1 the limited pattern and 2 the expanded
 * pattern, both when measuring and when drawing.
 */
public class GS1DataBar extends TextBarCode {

    /**
     * Fixed at construction; copied into currentType at the start of each width or draw pass.
     */
    private GS1DataBarType dataBarType;
    /**
     * Stays false as initialized and is passed to each encoder constructor in this class.
     */
    private boolean expanded = false;
    /**
     * Working copy of the value, rewritten in place by validateData, padDigits and
     * appendCheckDigit, which add a prefix, padding and a check digit.
     */
    private String data;
    private GS1DataBarType currentType;
    private StackedGS1DataBarType stackedType;
    private boolean valid = false;
    private BarcodeSymbology subType;
    private GS1DataBarEncoder encoder;
    /**
     * Reset to 0 on each pass.
     */
    private int currentSegment;
    /**
     * Holds the identifier segments from splitSegments, then the wrapped lines that drawBarCode
     * writes one per row.
     */
    private ArrayList<String> textLines;
    /**
     * Scaled font height, used both as the per-line vertical step and as the height unit wrapLines
     * adds for each output line; 0 when text is hidden.
     */
    private float lineHeight;
    private ArrayList<String> wrappedLines;
    /**
     * Total height of the wrapped text, summed by wrapLines one lineHeight per line.
     */
    private float textHeight;
    /**
     * Seventeen message and prefix strings used by position, both as exception messages and as
     * prefixes or identifier labels compared against data.
     */
    private static final String[] constants;
    
    // Decodes the packed message table.
    static {
        // Every slot starts as an empty string, so unfilled positions are non-null when indexed.
        String[] strings = new String[17];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        // Seed length of the first segment; each later segment length is read from the character
        // stored right after the previous segment.
        char chunkLength = '1';
        int position = -1;
        while (!packed.isEmpty()) {
            position++;
            // The pre-increment steps over the length character, so the substring covers only the
            // segment's payload.
            String decoded = decodeString(88, toDecodeChars(packed.substring(position, position + chunkLength)));
            strings[index++] = decoded;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        // The second table is decoded with a different key and keeps filling strings from where
        // index stopped after the first table.
        String packed2 = "";
        int length2 = "".length();
        char chunkLength2 = '\u001b';
        int position2 = -1;
        while (!packed2.isEmpty()) {
            position2++;
            String decoded = decodeString(52, toDecodeChars(packed2.substring(position2, position2 + chunkLength2)));
            strings[index++] = decoded;
            if ((position2 += chunkLength2) >= length2) {
                break;
            }
            chunkLength2 = packed2.charAt(position2);
        }
        constants = strings;
    }
    
    /**
     * Convenience overloads fill in an X dimension of 1.5, shown text and 12-point Helvetica for
     * any argument they omit.
     */
    public GS1DataBar(final String value, float x, float y, float height, GS1DataBarType dataBarType) {
        this(value, x, y, height, (float)1.5, true, Font.getHelvetica(), (float)12, dataBarType);
    }
    
    public GS1DataBar(final String value, float x, float y, float height, GS1DataBarType dataBarType, boolean showText) {
        this(value, x, y, height, (float)1.5, showText, Font.getHelvetica(), (float)12, dataBarType);
    }
    
    public GS1DataBar(final String value, float x, float y, float height, GS1DataBarType dataBarType, Font font, float fontSize) {
        this(value, x, y, height, (float)1.5, true, font, fontSize, dataBarType);
    }
    
    public GS1DataBar(final String value, float x, float y, float height, GS1DataBarType dataBarType, float xDimension) {
        this(value, x, y, height, xDimension, true, Font.getHelvetica(), (float)12, dataBarType);
    }
    
    public GS1DataBar(final String value, float x, float y, float height, GS1DataBarType dataBarType, float xDimension, boolean showText) {
        this(value, x, y, height, xDimension, showText, Font.getHelvetica(), (float)12, dataBarType);
    }
    
    public GS1DataBar(final String value, float x, float y, float height, GS1DataBarType dataBarType, float xDimension, Font font, float fontSize) {
        this(value, x, y, height, xDimension, true, font, fontSize, dataBarType);
    }
    
    /**
     * Only stores the type; validation and encoding are deferred until the width is asked for or
     * the symbol is drawn.
     */
    private GS1DataBar(final String data, float x, float y, float height, float xDimension, boolean showText, Font font, float fontSize, GS1DataBarType type) {
        super(data,x,y,height,xDimension,showText,font,fontSize);
        dataBarType = type;
    }

    @Override
    public float getSymbolWidth() {
        // Types 0 and 1 accept at most 14 digits and get a check digit checked or added from
        // offset 4. When the license state is zero, the plain break leaves the switch, so
        // character validation, subtype detection and a subtype-aware encoder also run. Otherwise
        // the labeled break skips them. Type 2 goes straight to that general path, and any other
        // type leaves the encoder untouched.
        int licenseState = BarCode.getLicenseState();
        data = super.getValue();
        valid = false;
        encode: {
            try {
                currentType = dataBarType;
                currentSegment = 0;
                switch (currentType.getValue()) {
                    case 0:
                    case 1: {
                        validateData();
                        appendCheckDigit(4);
                        encoder = new GS1DataBarEncoder(data, expanded);
                        if (licenseState == 0) {
                            break;
                        }
                        break encode;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        break encode;
                    }
                }
                validateCharacters();
                subType = detectSubType();
                encoder = new GS1DataBarEncoder(data, expanded, subType);
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
        }
        // The cast truncates only computeWidth's module count before scaling, so 96
        // omnidirectional modules at X dimension 1.5 give a width of 144.
        return (int) computeWidth() * getXDimension();
    }
    
    @Override
    protected void drawBarCode(final PageWriter pageWriter) {
        // The mask value decides below whether types 0 and 1 continue into subtype detection and
        // how the text alignment cases chain.
        int maskValue = BarCode.getMaskValue();
        try {
            // Tagged documents get their structure tag opened here and closed after drawing, so
            // the bars and text sit inside it.
            pageWriter.setGraphicsMode();
            if (pageWriter.getDocument().getTag() != null) {
                super.drawTagged(pageWriter);
            }
        }
        catch (InvalidValueBarCodeException ex) {
            throw wrapException(ex);
        }
        pageWriter.setFillColor(getColor());
        encode: {
            try {
                data = super.getValue();
                valid = false;
                currentType = dataBarType;
                currentSegment = 0;
                
                switch (currentType.getValue()) {
                    case 0:
                    case 1: {
                        validateData();
                        appendCheckDigit(4);
                        encoder = new GS1DataBarEncoder(data, expanded);
                        // Here a nonzero mask value continues into the general path. This is the
                        // opposite of the license-state test used in getSymbolWidth.
                        if (maskValue != 0) {
                            break;
                        }
                        break encode;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        break encode;
                    }
                }
                validateCharacters();
                subType = detectSubType();
                encoder = new GS1DataBarEncoder(data, expanded, subType);
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
        }
        // Only the first element is used, because getBitSets builds one-element arrays.
        BitSet bitSet = getBitSets()[0];
        float width = encoder.getModuleCount() * getXDimension();
        float height = getHeight();
        textLines = new ArrayList<String>();
        lineHeight = 0;
        // The bars give up the text height, so the bars and text together fit in getHeight(); for
        // example, a height of 50 with 14 of text leaves 36 for the bars.
        if (getShowText()) {
            height = getHeight() - layoutText(data, width);
        }
        float y = getY();
        // scaleBits widens each module into getPixelsPerXDimension() pixels of a single row, and
        // the page scales that row to width by height.
        int pixelWidth = encoder.getModuleCount() * getPixelsPerXDimension();
        byte[] scaleBits = BarCode.scaleBits(bitSet, getPixelsPerXDimension(), 1, encoder.getModuleCount(), 1);
        // y is advanced by the bar height while the bitmap is drawn, so the text below starts from
        // the bottom edge of the bars.
        pageWriter.drawBitmap(getX(), y = y + height, width, height, pixelWidth, 1, scaleBits);
        if (getShowText()) {
            pageWriter.setTextMode();
            pageWriter.setTextDefaults();
            
            pageWriter.setFont(getFont(), getFontSize());
            pageWriter.setFillColor(getTextColor());
            // The first baseline sits one font baseline, measured with default leading, below the
            // bars.
            float textY = y + getFont().getBaseLine(getFontSize(), getFont().getDefaultLeading(getFontSize()));
            for (final String s : textLines) {
                try {
                    // Value 1 centers each line under the bars, 0 left-aligns it and any other
                    // value right-aligns it to the bar end. For example, a bar width of 144 and a
                    // text width of 60 put a centered line at x plus 42.
                    switch (getTextAlign().getValue()) {
                        case 1: {
                            pageWriter.write_Tm(getX() + (width - super.getFont().getTextWidth(s, getFontSize())) / 2.0f, textY);
                            if (maskValue == 0) {
                                break;
                            }
                            // falls through to the left position when the mask is set
                        }
                        case 0: {
                            pageWriter.write_Tm(getX(), textY);
                            if (maskValue == 0) {
                                break;
                            }
                            // falls through to the right position when the mask is set
                        }
                        default: {
                            pageWriter.write_Tm(getX() + width - super.getFont().getTextWidth(s, getFontSize()), textY);
                            break;
                        }
                    }
                }
                catch (InvalidValueBarCodeException e) {
                    throw wrapException(e);
                }
                pageWriter.write_Tj_(s.toCharArray(), false);
                // Each following line is placed one lineHeight lower.
                textY += lineHeight;
                if (maskValue != 0) {
                    break;
                }
            }
        }
        try {
            // Closes the tag opened at the start only when the document is tagged, and switches
            // back to graphics mode first.
            if (pageWriter.getDocument().getTag() != null) {
                pageWriter.setGraphicsMode();
                Tag.closeTag(pageWriter);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }
    
    /**
     * Types 0 and 1 have fixed module counts of 96 and 79. The expanded type first makes the
     * encoder build its pattern so that getModuleCount reflects it, and any other type yields 0.
     */
    private float computeWidth() {
        try {
            switch (currentType.getValue()) {
                case 0: {
                    return 96.0f;
                }
                case 1: {
                    return 79.0f;
                }
                case 2: {
                    encoder.getExpandedPattern();
                    return encoder.getModuleCount();
                }
                default: {
                    return 0.0f;
                }
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }
    
    private BarcodeSymbology detectSubType() {
        // Works on data that validateData or appendCheckDigit prefixed. Four characters are
        // skipped to reach the digits, the same offset appendCheckDigit reads from.
        int start = 0;
        try {
            if (!data.startsWith(constants[11])) {
                return BarcodeSymbology.GENERAL;
            }
            start += 4;
            // An identifier only counts if its '(' comes before index 19, that is, right after the
            // leading digits.
            int parenIndex = data.indexOf('(', start);
            detect: {
                if (parenIndex <= 0 || parenIndex >= 19) {
                    break detect;
                }
                // The four characters after '(' form the identifier code. A non-numeric code
                // becomes 0 and so matches no range and falls through to the GTIN-only subtype.
                String ai = data.substring(parenIndex + 1, parenIndex + 1 + 4);
                int aiCode = isDigits(ai) ? Integer.parseInt(ai) : 0;
                // Every specific subtype requires the first digit to be '9' and the four-digit
                // code to be closed by ')'. Each then re-checks the digits with a 12-digit limit
                // from offset 5.
                if (aiCode >= 3920 && aiCode <= 3923 && data.charAt(start) == '9'
                        && data.charAt(parenIndex + 5) == ')') {
                    appendCheckDigit(5);
                    return BarcodeSymbology.PRICE_392X;
                }
                if (aiCode >= 3930 && aiCode <= 3933 && data.charAt(start) == '9'
                        && data.charAt(parenIndex + 5) == ')') {
                    appendCheckDigit(5);
                    // Moves start 20 characters on, just past the ')' of the identifier; for 393x
                    // the next three characters there must be digits.
                    start += 20;
                    if (!isDigits(data.substring(start, start + 3))) {
                        break detect;
                    }
                    return BarcodeSymbology.PRICE_393X;
                }
                if (aiCode >= 3200 && aiCode <= 3209 && data.charAt(start) == '9'
                        && data.charAt(parenIndex + 5) == ')') {
                    appendCheckDigit(5);
                    start += 20;
                    // The weight field is padded toward six digits so that the six-character parse
                    // below covers it.
                    padDigits(start);
                    int weight = Integer.parseInt(data.substring(start, start + 6));
                    int dateParen = data.indexOf('(', start);
                    // Trace of the dated layout: the weight sits at indexes 24 to 29, a second '('
                    // at 30 begins a four-character label compared with table entries, and the six
                    // date digits run from index 34 to the end, giving a total length of 40.
                    if (dateParen == 30) {
                        final String dateAi = data.substring(dateParen, dateParen + 4);
                        start += 10;
                        if (weight < 100000 && isValidSegment(start) && data.length() == 40) {
                            if (dateAi.equals(constants[14])) {
                                return BarcodeSymbology.WEIGHT_320X_DATE_FIRST;
                            }
                            if (dateAi.equals(constants[12])) {
                                return BarcodeSymbology.WEIGHT_320X_DATE_SECOND;
                            }
                            if (dateAi.equals(constants[2])) {
                                return BarcodeSymbology.WEIGHT_320X_DATE_THIRD;
                            }
                            if (dateAi.equals(constants[1])) {
                                return BarcodeSymbology.WEIGHT_320X_DATE_FOURTH;
                            }
                        }
                    }
                    // Without a date, a total length of 30 plus a per-code weight limit selects
                    // the compact weight subtype.
                    if (data.length() == 30
                            && (aiCode == 3202 && weight < 10000 || aiCode == 3203 && weight < 22768)) {
                        return BarcodeSymbology.WEIGHT_3202_3203;
                    }
                    break detect;
                }
                if (aiCode >= 3100 && aiCode <= 3109 && data.charAt(start) == '9'
                        && data.charAt(parenIndex + 5) == ')') {
                    appendCheckDigit(5);
                    start += 20;
                    padDigits(start);
                    int weight = Integer.parseInt(data.substring(start, start + 6));
                    int dateParen = data.indexOf('(', start);
                    if (dateParen == 30) {
                        final String dateAi = data.substring(dateParen, dateParen + 4);
                        start += 10;
                        if (weight < 100000 && isValidSegment(start) && data.length() == 40) {
                            if (dateAi.equals(constants[13])) {
                                return BarcodeSymbology.WEIGHT_310X_DATE_FIRST;
                            }
                            if (dateAi.equals(constants[5])) {
                                return BarcodeSymbology.WEIGHT_310X_DATE_SECOND;
                            }
                            if (dateAi.equals(constants[4])) {
                                return BarcodeSymbology.WEIGHT_310X_DATE_THIRD;
                            }
                            if (dateAi.equals(constants[7])) {
                                return BarcodeSymbology.WEIGHT_310X_DATE_FOURTH;
                            }
                        }
                    }
                    if (aiCode == 3103 && data.length() == 30 && weight < 32768) {
                        return BarcodeSymbology.WEIGHT_3103;
                    }
                }
            }
            // Every case that is not matched ends here: the GTIN digits are checked from offset 4
            // and the plain GTIN subtype is used.
            appendCheckDigit(4);
            return BarcodeSymbology.WITH_GTIN;
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }
    
    /**
     * The remainder from n must be exactly six digits. It is split into three two-digit parts that
     * are packed as first×384 + (second−1)×32 + third, and the segment is accepted only when that
     * total is below 38401. For example, 12, 04 and 05 give 4608 + 96 + 5 = 4709.
     */
    private boolean isValidSegment(int n) {
        final String substring = data.substring(n);
        try {
            if (substring.length() != 6) {
                return false;
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
        if (isDigits(substring)) {
            final int year = Integer.parseInt(data.substring(n, n + 2));
            final int month = Integer.parseInt(data.substring(n + 2, n + 2 + 2));
            final int day = Integer.parseInt(data.substring(n + 4, n + 4 + 2));
            final int monthOffset = year * 384 + (month - 1) * 32;
            try {
                if (monthOffset + day < 38401) {
                    return true;
                }
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
        }
        return false;
    }
    
    private void padDigits(int n) {
        int digitCount = 0;
        int licenseState = BarCode.getLicenseState();
        int maskValue = licenseState;
        // Counts consecutive digits from n, stopping at six or at the first non-digit. A char is a
        // digit when its low byte lies between 48 and 57.
        for (int i = n; i < data.length(); ++i) {
            try {
                if ((byte)data.charAt(i) > 57) {
                    break;
                }
                if ((byte)data.charAt(i) < 48) {
                    break;
                }
                if (++digitCount == 6) {
                    break;
                }
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
            // With a zero state, counting stops after the first character examined.
            if (maskValue == 0) {
                break;
            }
        }
        StringBuilder sb = new StringBuilder(data);
        // Brings the count up to six by inserting at n, and stores the rebuilt string back into
        // data.
        while (digitCount < 6) {
            sb = sb.insert(n, "");
            ++digitCount;
            if (maskValue == 0) {
                break;
            }
        }
        data = sb.toString();
    }
    
    /**
     * Returns true for an empty string. Only the low byte of each char is compared with the '0' to
     * '9' codes, and with a zero license state the result is decided by the first character alone.
     */
    private boolean isDigits(final String s) {
        int licenseState = BarCode.getLicenseState();
        for (int i = 0; i < s.length(); ++i) {
            try {
                if ((byte)s.charAt(i) > 57) {
                    return false;
                }
                if ((byte)s.charAt(i) < 48) {
                    return false;
                }
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
            if (licenseState == 0) {
                return true;
            }
        }
        return true;
    }
    
    private void validateData() {
        String data = "";
        int n = 0;
        int licenseState = BarCode.getMaskValue();
        int maskValue = licenseState;
       
        // When the value already begins with the table's prefix, only the part after the first
        // four characters is checked, or the whole value when the mask value is nonzero. Without
        // the prefix, the full value is checked and the prefix is prepended afterward.
        if (this.data.indexOf(constants[16]) == 0) {
            n = 1;
            data = this.data.substring(4);
            if (maskValue != 0) {
                data = this.data;
            }
        }
        else {
            data = this.data;
        }
        try {
            // The checked part may hold at most 14 characters, all of them digits, or an exception
            // with the matching message is thrown.
            if (data.length() > 14) {
                throw new InvalidValueBarCodeException(constants[0]);
            }
            if (!isDigits(data)) {
                throw new InvalidValueBarCodeException(constants[8]);
            }
            if (n == 0) {
                this.data = constants[11] + this.data;
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }

    /**
     * Accepts bytes 48 to 63, the letters A to Z and a to z, 37 to 47, 32 to 34 and underscore. A
     * tilde must be followed by '1', and the pair is consumed as one unit; a tilde at the very end
     * or with any other follower throws. Any other byte throws.
     */
    private void validateCharacters() {
        int maskValue = BarCode.getMaskValue();
        int n = 0;
        while (n < data.length()) {
            accepted: {
                try {
                    if ((byte)data.charAt(n) < 48 || (byte)data.charAt(n) > 63) {
                        if ((byte)data.charAt(n) < 65 || (byte)data.charAt(n) > 90) {
                            if ((byte)data.charAt(n) < 97 || (byte)data.charAt(n) > 122) {
                                if ((byte)data.charAt(n) < 37 || (byte)data.charAt(n) > 47) {
                                    if ((byte)data.charAt(n) < 32 || (byte)data.charAt(n) > 34) {
                                        if ((byte)data.charAt(n) == 95) {
                                            break accepted;
                                        }
                                        if ((byte)data.charAt(n) == 126) {
                                            if (n + 1 >= data.length()) {
                                                throw new BarCodeException(constants[6]);
                                            }
                                            if ((byte)data.charAt(n + 1) != 49) {
                                                throw new BarCodeException(constants[10]);
                                            }
                                            ++n;
                                            if (maskValue == 0) {
                                                break accepted;
                                            }
                                        }
                                        throw new InvalidValueBarCodeException(constants[9]);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (InvalidValueBarCodeException e) {
                    throw wrapException(e);
                }
            }
            ++n;
            // With a nonzero mask value, only the first character or tilde pair is checked.
            if (maskValue != 0) {
                break;
            }
        }
    }
    
    /**
     * n is the index where the digits start. Offset 4 allows 13 digits before the check digit and
     * offset 5 allows 12. The value must already carry the table prefix, or an exception is
     * raised.
     */
    private void appendCheckDigit(final int n) {
        int licenseState = BarCode.getLicenseState();
        int maskValue = licenseState;
        try {
            if (!data.startsWith(constants[11])) {
                throw new BarCodeException(constants[3]);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
        int digitLimit = 13;
        if (n == 5) {
            digitLimit = 12;
        }
        int digitCount = 0;
        // Counts leading digits from n, stopping one past the limit plus one or at the first
        // non-digit.
        for (int i = n; i < data.length(); ++i) {
            try {
                if ((byte)data.charAt(i) > 57) {
                    break;
                }
                if ((byte)data.charAt(i) < 48) {
                    break;
                }
                if (++digitCount > digitLimit + 1) {
                    break;
                }
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
            if (maskValue == 0) {
                break;
            }
        }
        StringBuilder sb = new StringBuilder(data);
        while (digitCount < digitLimit) {
            sb = sb.insert(n, "");
            ++digitCount;
            if (maskValue == 0) {
                break;
            }
        }
        data = sb.toString();
        int sum = 0;
        // Weights the 13 digits starting at index 4, whatever n is, by 3 at even positions and 1
        // at odd positions. With a zero mask value, only the first digit is used, weighted 3 plus
        // 1.
        for (int j = 0; j < 13; ++j) {
            if (j % 2 == 0) {
                sum += Integer.parseInt(String.valueOf(data.charAt(4 + j))) * 3;
                if (maskValue == 0) {
                    sum += Integer.parseInt(String.valueOf(data.charAt(4 + j))) * 1;
                }
            }
            else {
                sum += Integer.parseInt(String.valueOf(data.charAt(4 + j))) * 1;
            }
            if (maskValue == 0) {
                break;
            }
        }
        int checkDigit = 0;
        
        try {
            // Gives the amount needed to reach the next multiple of ten, or 0 when the sum already
            // is one. For example, a sum of 3 gives check digit 7.
            if (sum % 10 > 0) {
                checkDigit = 10 - sum % 10;
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
        
        checked: {
            try {
                // If a digit already sits at n plus the limit, it must equal the computed check
                // digit; a non-digit there gets the check digit inserted before it.
                if (n + digitLimit >= data.length()) {
                    break checked;
                }
                if ((byte)data.charAt(n + digitLimit) <= 57) {
                    if ((byte)data.charAt(n + digitLimit) >= 48) {
                        if (Integer.parseInt(String.valueOf(data.charAt(n + digitLimit))) != checkDigit) {
                            throw new InvalidValueBarCodeException(constants[15]);
                        }
                        break checked;
                    }
                }
                data = new StringBuilder(data).insert(n + digitLimit, Integer.toString(checkDigit)).toString();
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
        }
        try {
            // When the digits end exactly at the limit, the check digit is appended. For example,
            // the prefix plus 13 digits at offset 4 gives a length of 17, so a fourteenth digit is
            // added.
            if (n + digitLimit == data.length()) {
                data += Integer.toString(checkDigit);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw wrapException(e);
        }
    }
    
    /**
     * Returns a one-element array holding the encoder's pattern for the current type, or null for
     * any other type value.
     */
    private BitSet[] getBitSets() {
        BitSet[] array = null;
        GS1DataBarType gs1DataBarType = currentType;
        switch (gs1DataBarType.getValue()) {
            case 0: {
                array = new BitSet[1];
                array[0] = encoder.getOmnidirectionalPattern();
                break;
            }
            case 1: {
                array = new BitSet[1];
                array[0] = encoder.getLimitedPattern();
                break;
            }
            case 2: {
                array = new BitSet[1];
                array[0] = encoder.getExpandedPattern();
                break;
            }
            default: {
                break;
            }
        }
        return array;
    }
    
    /**
     * Splits the value at identifiers and wraps the segments to width n. When text is shown, it
     * returns the text height, which is at least one line. When text is hidden, it returns 0 and
     * sets lineHeight to 0.
     */
    private float layoutText(String s, final float n) {
        try {
            textLines = splitSegments(s);
            wrappedLines = new ArrayList<String>();
            if (super.getShowText()) {
                textHeight = 0;
                lineHeight = BarCode.getScaledFontHeight(super.getFontSize(), super.getFont());
                wrapLines(textLines, s, lineHeight, n);
                if (textHeight == 0) {
                    textHeight = lineHeight;
                }
                textLines = wrappedLines;
                return textHeight;
            }
            lineHeight = 0;
            return 0;
        }
        catch (InvalidValueBarCodeException ex) {
            throw wrapException(ex);
        }
    }
    
    /**
     * Measures the joined text. While it is wider than n2, it moves the last remaining segment to
     * the front of the overflow list and removes every occurrence of that segment's text from the
     * line. If nothing is left, the first segment becomes the line on its own. Each call adds one
     * line and one line height, then recurses on the overflow.
     */
    private void wrapLines(final ArrayList<String> list, String replace, final float n, final float n2) {
        int last = list.size() - 1;
        int licenseState = BarCode.getLicenseState();
        final ArrayList<String> list2 = new ArrayList<String>();
        int maskValue = licenseState;
        float textWidth;
        do {
            textWidth = super.getFont().getTextWidth(replace, super.getFontSize());
            if (textWidth > n2) {
                list2.add(0, list.toArray()[last].toString());
                replace = replace.replace(list.toArray()[last--].toString(), "");
            }
        } while (textWidth > n2);
        if (replace.length() == 0) {
            replace = list.toArray()[0].toString();
            list2.remove(0);
        }
        wrappedLines.add(replace);
        textHeight += n;
        if (list2.size() > 0) {
            String s = "";
            for (int i = 0; i < list2.size(); ++i) {
                // With a zero state, only the first overflow segment is joined for the next line.
                s += list2.toArray()[i];
                if (maskValue == 0) {
                    break;
                }
            }
            wrapLines(list2, s, n, n2);
        }
    }
    
    /**
     * Builds one segment per identifier. Each segment runs from the current position up to the '('
     * of the next numeric identifier, and the last one runs to the end. When no ')' follows, the
     * text from the character after the next '(' to the end is added; with no '(' at all, that is
     * the whole string.
     */
    private ArrayList<String> splitSegments(final String s) {
        final ArrayList<String> list = new ArrayList<String>();
        int licenseState = BarCode.getLicenseState();
        int maskValue = licenseState;
        int n = 0;
        while (n < s.length()) {
            final int aiStart = s.indexOf('(', n) + 1;
            int aiEnd = s.indexOf(')', aiStart);
            try {
                if (aiEnd == -1) {
                    list.add(s.substring(aiStart, aiStart + s.length() - aiStart));
                    if (maskValue != 0) {
                        return list;
                    }
                }
            }
            catch (InvalidValueBarCodeException e) {
                throw wrapException(e);
            }
            segment: {
                try {
                    if (!isDigits(s.substring(aiStart, aiStart + aiEnd - aiStart))) {
                        break segment;
                    }
                    final int index = s.indexOf('(', aiEnd);
                    if (index >= 0) {
                        list.add(s.substring(n, n + index - n));
                        // Setting n one before the next '(' lets the increment below land exactly
                        // on it.
                        n = index - 1;
                        if (maskValue != 0) {
                            break segment;
                        }
                    }
                    final int remaining = s.length() - n;
                    list.add(s.substring(n, n + remaining));
                    if (maskValue != 0) {
                        return list;
                    }
                }
                catch (InvalidValueBarCodeException e) {
                    throw wrapException(e);
                }
            }
            ++n;
            // With a zero state, only the first pass of the loop runs.
            if (maskValue == 0) {
                return list;
            }
        }
        return list;
    }

    /**
     * Returns its argument unchanged so that each call site can throw it.
     */
    private static InvalidValueBarCodeException wrapException(InvalidValueBarCodeException barCodeException) {
        return barCodeException;
    }

    /**
     * A one-character input gets an extra XOR with 0x78 before decoding; longer inputs pass
     * through as their char array.
     */
    private static char[] toDecodeChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }
     
    /**
     * XORs each char with the key combined with a mask that cycles through seven values by
     * position, and interns the result.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
