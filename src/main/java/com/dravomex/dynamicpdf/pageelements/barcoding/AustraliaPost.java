/*
 * Builds and draws an Australia Post four-state barcode from a single value string. The
 * constructor calls parseValue, which checks the value and splits it into a two-character format
 * code, an eight-character DPID and the rest as customer information, and also picks the
 * customer-data width and mode. buildBitSet encodes those parts as a digit string. It groups the
 * digits into triplets, adds four Reed-Solomon check symbols over a 64-element Galois field, wraps
 * the result in start and stop strings, maps the digits to bar letters and expands the letters
 * into a three-row bit grid. getSymbolWidth and drawBarCode both rebuild that grid and reset the
 * shared barCount first, and drawBarCode paints the grid as a bitmap with optional text above or
 * below it.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class AustraliaPost extends TextBarCode
{
    private final float defaultFontSize = 10.0f;
    /**
     * The gap between bars and text; the code uses the same amount as a literal 2.016 in the
     * height, layout and text-position calculations.
     */
    private final float textGap = 2.016f;
    private final float defaultBarHeight = 9.0f;
    private String pendingText;
    private boolean showTextAbove;
    private AustraliaPostEncodingType customerDataEncoding;
    /**
     * The three parts split from the value by parseValue: characters 0-1, characters 2-9, and
     * everything from index 10 on.
     */
    private String format;
    private String dpid;
    private String customerInfo;
    /**
     * Exact length the encoded customer data is checked against in buildCustomerData: 0, 16 or 31
     * depending on the format; a format that matches none of those cases leaves the int default of
     * 0.
     */
    private int customerDataWidth;
    /**
     * Mode chosen together with customerDataWidth; it stays FIRST unless parseValue matches one of
     * the longer formats.
     */
    private BarcodeMode customerFormat;
    /**
     * Scratch state shared by encodeBars and the append helpers. barCount is the next free bit
     * index while bars are appended, and afterwards the total cell count of the finished grid, so
     * it must be reset to 0 before each buildBitSet call.
     */
    private BitSet barPattern;
    private int barCount;
    /**
     * Lookup tables keyed by a character cast to byte, which yield digit strings for that
     * character in the alpha and numeric customer encodings.
     */
    private static final HashMap<Byte, String> alphaMap;
    private static final HashMap<Byte, String> numericMap;
    /**
     * Maps three-digit strings to symbol values; encodeTriplets also scans it in reverse to turn
     * symbol values back into digit strings.
     */
    private static final HashMap<String, Integer> barValueMap;
    /**
     * Error messages selected by index when an InvalidValueBarCodeException is thrown; filled once
     * in the static initializer.
     */
    private static final String[] stringTable;
    
    /**
     * Delegates with 9.0 as the bar height, which the private constructor uses to size the
     * element, and 3.2727273 as a further superclass argument.
     */
    public AustraliaPost(final String pendingText, final float n, final float n2) {
        this(pendingText, n, n2, 9.0f, 3.2727273f, false);
    }
    
    public AustraliaPost(final String s, final float n, final float n2, final boolean b) {
        this(s, n, n2, 9.0f, 3.2727273f, b);
    }
    
    /**
     * Order matters: the font size is set before setHeight because the height includes the scaled
     * font height at that size, and parseValue runs last on the value held by the superclass. With
     * the default bar height the total is 9 + text height at 10pt + 2.016, so getBarHeight later
     * gives back 9 when text is shown. An invalid value makes construction throw.
     */
    private AustraliaPost(final String pendingText, final float n, final float n2, final float n3, final float n4, final boolean b) {
        super(pendingText, n, n2, n3, n4, b);
        this.pendingText = "";
        this.showTextAbove = false;
        this.customerDataEncoding = AustraliaPostEncodingType.C;
        this.format = "";
        this.dpid = "";
        this.customerInfo = "";
        this.customerFormat = BarcodeMode.FIRST;
        super.setFontSize(10.0f);
        this.setHeight(n3 + BarCode.getScaledFontHeight(this.getFontSize(), this.getFont()) + 2.016f);
        this.parseValue();
    }
    
    public boolean getShowTextAbove() {
        return this.showTextAbove;
    }
    
    public void setShowTextAbove(final boolean showTextAbove) {
        this.showTextAbove = showTextAbove;
    }
    
    public void setCustomerDataEncoding(final AustraliaPostEncodingType customerDataEncoding) {
        this.customerDataEncoding = customerDataEncoding;
    }
    
    public AustraliaPostEncodingType getCustomerDataEncoding() {
        return this.customerDataEncoding;
    }
    
    /**
     * Rebuilds the grid only to learn barCount. For L bar letters the final count is 3(2L-1), so
     * barCount/3 is 2L-1 columns, and integer division by 2 gives L-1. For example, 37 letters
     * give 219 cells, 73 columns and a width of 36 x-dimensions.
     */
    @Override
    public float getSymbolWidth() {
        this.barCount = 0;
        this.buildBitSet();
        return this.barCount / 3 / 2 * this.getXDimension();
    }
    
    @Override
    protected void drawBarCode(final PageWriter pageWriter) {
        final int maskValue = BarCode.getMaskValue();
        try {
            // Tagged output is opened here and closed at the end of the method, so the bitmap and
            // text are drawn inside the tag.
            if (pageWriter.getDocument().getTag() != null) {
                super.drawTagged(pageWriter);
            }
        }
        catch (InvalidValueBarCodeException ex2) {
            throw wrapError(ex2);
        }
        pageWriter.setFillColor(this.getColor());
        // barCount is reset so buildBitSet starts writing at bit 0; getSymbolWidth below rebuilds
        // and leaves barCount at the same total, so it still matches this grid at the bitmap call.
        this.barCount = 0;
        final BitSet buildBitSet = this.buildBitSet();
        final float symbolWidth = this.getSymbolWidth();
        final float textWidth = this.getFont().getTextWidth(this.getValue(), this.getFontSize());
        // The wider of the bars and the text becomes the line width used to break the text into
        // lines.
        float n;
        if (symbolWidth < textWidth) {
            n = textWidth;
        }
        else {
            n = symbolWidth;
        }
        float n2 = this.getY();
        final TextLineList textLineList = this.getFont().getTextLines(this.getValue().toCharArray(), n, this.getFontSize());
        final float requiredHeight = textLineList.getRequiredHeight(0);
        try {
            if (this.getShowText() && this.getShowTextAbove()) {
                // When text is shown above the bars, the bar origin is pushed down by the height
                // of the first text line plus the gap.
                n2 += requiredHeight + 2.016f;
            }
        }
        catch (InvalidValueBarCodeException ex3) {
            throw wrapError(ex3);
        }
        // Each grid row is scaled to three times the pixels per x-dimension, and each column to
        // that many pixels. The bitmap is drawn at n2 plus the bar height with the symbol width
        // and bar height as its size.
        final int n3 = 3 * this.getPixelsPerXDimension();
        final byte[] scaleBits = BarCode.scaleBits(buildBitSet, this.getPixelsPerXDimension(), n3, this.barCount / 3, 3);
        pageWriter.drawBitmap(this.getX(), n2 + this.getBarHeight(), symbolWidth, this.getBarHeight(), this.barCount / 3 * this.getPixelsPerXDimension(), 3 * n3, scaleBits);
        boolean drawTextBelow = true;
        if (this.getShowText() && this.getShowTextAbove()) {
            // Text above starts at the element's own Y; text below starts one bar height plus the
            // gap lower.
            this.drawText(pageWriter, textLineList, this.getY());
            drawTextBelow = maskValue != 0;
        }
        if (drawTextBelow && this.getShowText()) {
            this.drawText(pageWriter, textLineList, this.getY() + this.getBarHeight() + 2.016f);
        }
        try {
            if (pageWriter.getDocument().getTag() != null) {
                Tag.closeTag(pageWriter);
            }
        }
        catch (InvalidValueBarCodeException ex) {
            throw wrapError(ex);
        }
    }
    
    /**
     * Subtracts the text band (scaled font height plus gap) from the element height only when text
     * is shown; with text hidden the bars take the full height.
     */
    private float getBarHeight() {
        try {
            final float n = this.getHeight() - (this.getShowText() ? (BarCode.getScaledFontHeight(this.getFontSize(), this.getFont()) + 2.016f) : 0.0f);
            return n;
        }
        catch (InvalidValueBarCodeException ex) {
            throw wrapError(ex);
        }
    }
    
    private void parseValue() {
        final int maskValue = BarCode.getMaskValue();
        try {
            // At least ten characters are needed to fill the format and DPID slices taken below.
            if (this.getValue().length() < 10) {
                throw new InvalidValueBarCodeException(AustraliaPost.stringTable[13]);
            }
        }
        catch (InvalidValueBarCodeException ex) {
            throw wrapError(ex);
        }
        this.format = this.getValue().substring(0, 2);
        this.dpid = this.getValue().substring(2, 10);
        this.customerInfo = this.getValue().substring(10);
        // For the format in stringTable[0], the DPID must equal one fixed table value, or
        // construction fails.
        if (this.format.equals(AustraliaPost.stringTable[0])) {
            if (!this.dpid.equals(AustraliaPost.stringTable[2])) {
                throw new InvalidValueBarCodeException(AustraliaPost.stringTable[6]);
            }
        }
        Label_selectFormat: {
            // Chooses the customer-data width and mode from the format code. A format that matches
            // none of these cases keeps width 0 and mode FIRST.
            if (this.format.equals(AustraliaPost.stringTable[7])) {
                this.customerDataWidth = 0;
                if (maskValue == 0) {
                    break Label_selectFormat;
                }
            }
            if (this.format.equals(AustraliaPost.stringTable[3])) {
                this.customerDataWidth = 16;
                this.customerFormat = BarcodeMode.SECOND;
                if (maskValue == 0) {
                    break Label_selectFormat;
                }
            }
            if (this.format.equals(AustraliaPost.stringTable[14])) {
                this.customerDataWidth = 31;
                this.customerFormat = BarcodeMode.THIRD;
            }
        }
        // The two formats in stringTable[4] and stringTable[15] accept any customer text here; for
        // every other format the customer part must be empty.
        if (this.format.equals(AustraliaPost.stringTable[4])) {
            return;
        }
        if (this.format.equals(AustraliaPost.stringTable[15])) {
            return;
        }
        if (this.customerInfo.equals("")) {
            return;
        }
        throw new InvalidValueBarCodeException(AustraliaPost.stringTable[11]);
    }
    
    /**
     * The digit string is built in this order: format, DPID, then customer data checked against
     * customerDataWidth. Because parseValue does not encode anything, a character missing from the
     * lookup tables surfaces only here, that is, from getSymbolWidth or drawBarCode.
     */
    private BitSet buildBitSet() {
        final StringBuilder sb = new StringBuilder();
        try {
            sb.append(this.encodeAlphaPart(this.format));
            sb.append(this.encodeAlphaPart(this.dpid));
            if (this.customerFormat == BarcodeMode.FIRST) {
                sb.append("");
            }
        }
        catch (InvalidValueBarCodeException ex2) {
            throw wrapError(ex2);
        }
        sb.append(this.buildCustomerData(this.customerInfo, this.customerDataEncoding, this.customerDataWidth));
        final String triplets = this.encodeTriplets(sb.toString());
        final StringBuilder sb2 = new StringBuilder();
        // Start and stop strings from the table surround the triplet output before the digits
        // become bar letters and then bits.
        return this.encodeBars(this.toBarLetters(sb2.append(AustraliaPost.stringTable[16]).append(triplets).append(AustraliaPost.stringTable[8]).toString()));
    }
    
    /**
     * Space-separated view of the three parts split by parseValue.
     */
    private String formatValue() {
        return this.format + " " + this.dpid + " " + this.customerInfo;
    }
    
    /**
     * Each bar letter T, F, D or A adds three cells forming one column, and any other character
     * adds nothing. For example, three letters give 9 cells; interleaving makes 5 columns and 15
     * cells, and the transpose turns them into 3 rows of 5.
     */
    private BitSet encodeBars(final String s) {
        this.barPattern = new BitSet(3 * s.length());
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        final int licenseState = BarCode.getLicenseState();
        int i = 0;
        while (i < length) {
            // with a zero license state each bar kind falls through into the following ones
            switch (charArray[i]) {
                case 'T':
                    this.appendBar();
                    if (licenseState != 0) {
                        break;
                    }
                    // fall through
                case 'F':
                    this.appendSpaces();
                    if (licenseState != 0) {
                        break;
                    }
                    // fall through
                case 'D':
                    this.appendInterval();
                    if (licenseState != 0) {
                        break;
                    }
                    // fall through
                case 'A':
                    this.appendTerminator();
                    break;
                default:
                    break;
            }
            ++i;
            if (licenseState == 0) {
                break;
            }
        }
        // place a full bar between every pair of encoded bars
        final BitSet interleaved = new BitSet(this.barCount * 2);
        // Number of columns after interleaving: the letter columns plus one spacer column between
        // each pair, which is 2L-1 for L letters. Spacer columns add their three cells to
        // barCount.
        final int columns = this.barCount / 3 * 2 - 1;
        int source = 0;
        int target = 0;
        int column = 0;
        while (column < columns) {
            final boolean copyBar = column % 2 == 0;
            if (copyBar) {
                int k = 0;
                while (k < 3) {
                    interleaved.set(target, this.barPattern.get(source));
                    ++source;
                    ++target;
                    ++k;
                    if (licenseState == 0) {
                        break;
                    }
                }
            }
            if (!copyBar || licenseState == 0) {
                int k = 0;
                while (k < 3) {
                    interleaved.set(target, true);
                    ++target;
                    ++this.barCount;
                    ++k;
                    if (licenseState == 0) {
                        break;
                    }
                }
            }
            ++column;
            if (licenseState == 0) {
                break;
            }
        }
        this.barPattern = interleaved;
        // reorder the bits from column order to row order
        final BitSet transposed = new BitSet(this.barCount);
        int index = 0;
        int row = 0;
        // barCount is now three times the column count, so this loop runs over three rows. Row r
        // collects bit r, r+3, r+6 and so on from the column-ordered pattern.
        while (row < this.barCount / columns) {
            int position = row;
            int k = 0;
            while (k < columns) {
                transposed.set(index, this.barPattern.get(position));
                ++index;
                position += this.barCount / columns;
                ++k;
                if (licenseState == 0) {
                    break;
                }
            }
            ++row;
            if (licenseState == 0) {
                return transposed;
            }
        }
        return transposed;
    }
    
    /**
     * Appends the column for letter A: two clear cells, then one set cell.
     */
    private void appendTerminator() {
        int i = 0;
        final int licenseState = BarCode.getLicenseState();
        while (i < 2) {
            this.barPattern.set(this.barCount, false);
            ++this.barCount;
            ++i;
            if (licenseState == 0) {
                break;
            }
        }
        int j = 0;
        while (j < 1) {
            this.barPattern.set(this.barCount, true);
            ++this.barCount;
            ++j;
            if (licenseState == 0) {
                break;
            }
        }
    }
    
    /**
     * Appends the column for letter D: one set cell, then two clear cells.
     */
    private void appendInterval() {
        int i = 0;
        final int licenseState = BarCode.getLicenseState();
        while (i < 1) {
            this.barPattern.set(this.barCount, true);
            ++this.barCount;
            ++i;
            if (licenseState == 0) {
                break;
            }
        }
        int j = 0;
        while (j < 2) {
            this.barPattern.set(this.barCount, false);
            ++this.barCount;
            ++j;
            if (licenseState == 0) {
                break;
            }
        }
    }
    
    /**
     * Appends the column for letter F: three clear cells.
     */
    private void appendSpaces() {
        int i = 0;
        final int licenseState = BarCode.getLicenseState();
        while (i < 3) {
            this.barPattern.set(this.barCount, false);
            ++this.barCount;
            ++i;
            if (licenseState == 0) {
                break;
            }
        }
    }
    
    /**
     * Appends the column for letter T: set, clear, set.
     */
    private void appendBar() {
        final int maskValue = BarCode.getMaskValue();
        int i = 0;
        while (i < 1) {
            this.barPattern.set(this.barCount, true);
            ++this.barCount;
            ++i;
            if (maskValue != 0) {
                break;
            }
        }
        int j = 0;
        while (j < 1) {
            this.barPattern.set(this.barCount, false);
            ++this.barCount;
            ++j;
            if (maskValue != 0) {
                break;
            }
        }
        int k = 0;
        while (k < 1) {
            this.barPattern.set(this.barCount, true);
            ++this.barCount;
            ++k;
            if (maskValue != 0) {
                break;
            }
        }
    }
    
    /**
     * Concatenates the alphaMap code for each character and throws InvalidValueBarCodeException on
     * the first character with no entry. The key is the char cast to byte, so only the low eight
     * bits of each char are looked up.
     */
    private String encodeAlphaPart(final String s) {
        final StringBuilder sb = new StringBuilder();
        final int licenseState = BarCode.getLicenseState();
        final char[] charArray;
        int i = 0;
        final int length = (charArray = s.toCharArray()).length;
        while (i < length) {
            try {
                if (!AustraliaPost.alphaMap.containsKey((byte)charArray[i])) {
                    throw new InvalidValueBarCodeException(AustraliaPost.stringTable[10]);
                }
                sb.append(AustraliaPost.alphaMap.get((byte)charArray[i]));
                if (licenseState == 0) {
                    throw new InvalidValueBarCodeException(AustraliaPost.stringTable[10]);
                }
                ++i;
            }
            catch (InvalidValueBarCodeException ex2) {
                throw wrapError(ex2);
            }
        }
        return sb.toString();
    }
    
    /**
     * Encodes the customer text by the chosen encoding type through EncodingTypeSwitchMap:
     * alphaMap codes, numericMap codes, or the raw text, which in that case may contain only the
     * digits 0-3.
     */
    private String buildCustomerData(final String s, final AustraliaPostEncodingType australiaPostEncodingType, final int n) {
        final int maskValue = BarCode.getMaskValue();
        final StringBuilder sb = new StringBuilder();
        // with a non-zero mask value each encoding falls through into the following ones
        switch (EncodingTypeSwitchMap.switchMap[australiaPostEncodingType.ordinal()]) {
            case 1:
                sb.append(this.encodeAlphaPart(s));
                if (maskValue == 0) {
                    break;
                }
                // fall through
            case 2:
                sb.append(this.encodeNumericPart(s));
                if (maskValue == 0) {
                    break;
                }
                // fall through
            case 3: {
                final char[] charArray;
                final int length = (charArray = s.toCharArray()).length;
                int j = 0;
                while (j < length) {
                    final char c = charArray[j];
                    if (c != '0' && c != '1' && c != '2' && c != '3') {
                        throw new InvalidValueBarCodeException(AustraliaPost.stringTable[1]);
                    }
                    ++j;
                    if (maskValue != 0) {
                        break;
                    }
                }
                sb.append(s);
                break;
            }
            default:
                break;
        }
        try {
            // The encoded customer data must not exceed the width from parseValue. With width 0
            // any non-empty encoding fails here, and with width 16 an 18-digit encoding fails.
            if (sb.length() > n) {
                throw new InvalidValueBarCodeException(AustraliaPost.stringTable[5]);
            }
        }
        catch (InvalidValueBarCodeException ex6) {
            throw wrapError(ex6);
        }
        while (sb.length() < n) {
            sb.append("");
            if (maskValue != 0) {
                break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Same lookup-and-concatenate scheme as encodeAlphaPart, using numericMap and its own error
     * message.
     */
    private String encodeNumericPart(final String s) {
        final StringBuilder sb = new StringBuilder();
        final int licenseState = BarCode.getLicenseState();
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int i = 0;
        while (i < length) {
            try {
                final char c = charArray[i];
                if (!AustraliaPost.numericMap.containsKey((byte)c)) {
                    throw new InvalidValueBarCodeException(AustraliaPost.stringTable[9]);
                }
                sb.append(AustraliaPost.numericMap.get((byte)c));
                if (licenseState == 0) {
                    throw new InvalidValueBarCodeException(AustraliaPost.stringTable[9]);
                }
                ++i;
            }
            catch (InvalidValueBarCodeException ex2) {
                throw wrapError(ex2);
            }
        }
        return sb.toString();
    }
    
    /**
     * Maps digits to bar letters for encodeBars: 0 to F, 1 to A, 2 to D and 3 to T.
     */
    private String toBarLetters(final String s) {
        return s.replace('0', 'F').replace('1', 'A').replace('2', 'D').replace('3', 'T');
    }
    
    /**
     * Cuts the digit string into three-digit groups, takes each group's symbol value from
     * barValueMap, and throws if a group is not in the map. It then appends check symbols and
     * converts every value back to its three-digit key.
     */
    private String encodeTriplets(final String obj) {
        final int[] array = new int[obj.length() / 3];
        final int maskValue = BarCode.getMaskValue();
        int n = 0;
        int i = 0;
        while (i < obj.length()) {
            try {
                String substring;
                if (i + 3 < obj.length()) {
                    substring = obj.substring(i, i + 3);
                }
                else {
                    substring = obj.substring(i, i + 2) + "";
                }
                final String s = substring;
                i += 3;
                if (!AustraliaPost.barValueMap.containsKey(s)) {
                    throw new InvalidValueBarCodeException(AustraliaPost.stringTable[12]);
                }
                array[n++] = AustraliaPost.barValueMap.get(s);
                if (maskValue != 0) {
                    throw new InvalidValueBarCodeException(AustraliaPost.stringTable[12]);
                }
            }
            catch (InvalidValueBarCodeException ex2) {
                throw wrapError(ex2);
            }
        }
        // The array holds the data symbols, four check slots and one extra slot. computeCheckWords
        // reads one slot past the check area while shifting, and that slot stays 0 because it is
        // never written. For example, 10 data symbols give 15 slots, with check symbols in slots
        // 10-13.
        final int[] array2 = new int[array.length + 4 + 1];
        System.arraycopy(array, 0, array2, 0, array.length);
        // Arguments: data count, check-symbol count 4 (15 - 10 - 1 in the example), field size 64,
        // and 67, which is XORed in whenever doubling reaches 64.
        final int[] copy = this.computeCheckWords(array2, array.length, array2.length - array.length - 1, 64, 67);
        // The trailing scratch slot is dropped, leaving the data symbols followed by the four
        // check symbols.
        final int[] array3 = new int[copy.length - 1];
        System.arraycopy(copy, 0, array3, 0, array3.length);
        final StringBuilder sb = new StringBuilder();
        final int[] array4;
        final int length = (array4 = array3).length;
        for (int l = 0; l < length; ++l) {
            final int intValue = array4[l];
            for (final Map.Entry<String, Integer> entry : AustraliaPost.barValueMap.entrySet()) {
                if (entry.getValue() == intValue) {
                    sb.append(entry.getKey());
                    if (maskValue == 0) {
                        break;
                    }
                }
                if (maskValue != 0) {
                    break;
                }
            }
            if (maskValue != 0) {
                break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Reed-Solomon style encoder: array holds n data symbols and receives n2 check symbols after
     * them. n3 is the field size and n4 is the reduction value used when building the tables.
     */
    private int[] computeCheckWords(final int[] array, final int n, final int n2, final int n3, final int n4) {
        final int[] array2 = new int[n3];
        final int[] array3 = new int[n3];
        final int licenseState = BarCode.getLicenseState();
        // Log of 0 is undefined; this slot is only a placeholder, since galoisMultiply returns 0
        // before it would read it.
        array2[0] = 1 - n3;
        array3[0] = 1;
        // log and antilog tables of the Galois field
        for (int i = 1; i < n3; ++i) {
            // Successive powers of 2 in the field: a product of 64 or more is reduced by XOR with
            // n4. For example, power 6 is 64 and becomes 64 ^ 67 = 3, and array2 records 6 as the
            // log of 3.
            array3[i] = array3[i - 1] * 2;
            if (array3[i] >= n3) {
                array3[i] ^= n4;
            }
            array2[array3[i]] = i;
            if (licenseState == 0) {
                break;
            }
        }
        // generator polynomial
        final int[] array4 = new int[n2 + 1];
        for (int j = 1; j <= n2; ++j) {
            array4[j] = 0;
            if (licenseState == 0) {
                break;
            }
        }
        array4[0] = 1;
        // Multiplies the running polynomial by (x + 2^k) for k = 1 to n2, because subtraction is
        // XOR in this field; coefficients end in array4[0..n2].
        for (int k = 1; k <= n2; ++k) {
            array4[k] = array4[k - 1];
            for (int l = k - 1; l >= 1; --l) {
                array4[l] = array4[l - 1] ^ this.galoisMultiply(array4[l], array3[k], array2, array3, n3);
                if (licenseState == 0) {
                    break;
                }
            }
            array4[0] = this.galoisMultiply(array4[0], array3[k], array2, array3, n3);
            if (licenseState == 0) {
                break;
            }
        }
        // The check area must start at zero because the division below XORs into it.
        for (int n8 = n; n8 < n + n2; ++n8) {
            array[n8] = 0;
            if (licenseState == 0) {
                break;
            }
        }
        for (int n10 = 0; n10 < n; ++n10) {
            // Feedback term: the current leading check symbol XOR the next data symbol. Each step
            // shifts the check area down by one slot and adds the feedback times a generator
            // coefficient.
            final int n11 = array[n] ^ array[n10];
            for (int n12 = 0; n12 < n2; ++n12) {
                array[n + n12] = (short)(array[n + n12 + 1] ^ this.galoisMultiply(n11, array4[n2 - n12 - 1], array2, array3, n3));
                if (licenseState == 0) {
                    break;
                }
            }
            if (licenseState == 0) {
                return array;
            }
        }
        return array;
    }
    
    /**
     * Multiplies two field elements by adding their logs modulo n3-1 and taking the antilog; zero
     * operands return 0. For example, 2 times 3: logs 1 and 6 sum to 7, and the antilog of 7 is 6.
     */
    private int galoisMultiply(final int n, final int n2, final int[] array, final int[] array2, final int n3) {
        try {
            if (n == 0 || n2 == 0) {
                return 0;
            }
            return array2[(array[n] + array[n2]) % (n3 - 1)];
        }
        catch (InvalidValueBarCodeException ex) {
            throw wrapError(ex);
        }
    }
    
    /**
     * Returns the exception itself, so callers can write throw wrapError(ex) and still throw the
     * original exception.
     */
    private static InvalidValueBarCodeException wrapError(final InvalidValueBarCodeException ex) {
        return ex;
    }
    
    /**
     * Turns a slice into a mutable char array for decryptString; a one-character slice is first
     * XORed with 0x3a.
     */
    private static char[] toPaddedChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x3a;
        }
        return charArray;
    }
    
    /**
     * XORs each char in place with n combined with one of seven constants chosen by position
     * modulo 7, then returns the interned string.
     */
    private static String decryptString(final int n, final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 24;
                    break;
                default:
                    key = 58;
                    break;
            }
            array[i] = (char)(array[i] ^ (n ^ key));
        }
        return new String(array).intern();
    }
    
    static {
        final String[] strings = new String[17];
        java.util.Arrays.fill(strings, "");
        int n = 0;
        final String s = "";
        final int length = "".length();
        int n2 = 2;
        int i = -1;
        while (!s.isEmpty()) {
            ++i;
            final String s2 = decryptString(73, toPaddedChars(s.substring(i, i + n2)));
            strings[n++] = s2;
            i += n2;
            if (i >= length) {
                break;
            }
            n2 = s.charAt(i);
        }
        final String s3 = "";
        final int length2 = "".length();
        int n4 = 2;
        int j = -1;
        while (!s3.isEmpty()) {
            ++j;
            final String s4 = decryptString(26, toPaddedChars(s3.substring(j, j + n4)));
            strings[n++] = s4;
            j += n4;
            if (j >= length2) {
                break;
            }
            n4 = s3.charAt(j);
        }
        // The message table is published before the lookup maps are built; all four static fields
        // are set only here.
        stringTable = strings;
        alphaMap = new DigitLookup();
        numericMap = new CharLookup();
        barValueMap = new SymbolIndexTable();
    }
}
