/*
 * Parses vertical-align into a WeightedHolder that getValue and getRenderer return. Numeric input
 * is read as a length, where a percentage keeps its unconverted number and any other unit is
 * converted to points. Keywords are matched by token hash against the VerticalAlign modes, and a
 * hash that matches none falls back to Baseline.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class VerticalAlignStyle extends CssValue {
    private WeightedHolder value;
    
    public VerticalAlignStyle() {
        super();
    }
    
    public VerticalAlignStyle(StyleParser parser) {
        super();
        parse(parser);
    }

    public WeightedHolder getValue() {
        return value;
    }

    public void setValue(WeightedHolder value) {
        this.value = value;
    }

    @Override
    public int getHashName2() {
        return 202920309;
    }

    @Override
    StyleBase getRenderer() {
        return this.value;
    }
    
    @Override
    void parse(StyleParser parser) {
        // True whenever the global mode is nonzero; it decides whether a matched branch returns at
        // once after storing its holder.
        boolean uiFlag = StyleBase.getAltMode() == 0;
        int lhash;
        if (parser.startsWithNumber()) {
            String lvalue = parser.readWordValue();
            lvalue = lvalue.trim();
            IndentedElement parsed = parser.parseLength(lvalue);
            // Percentages keep parsed.getIndent() without conversion and get their flag set; every
            // other unit goes through UnitConverter.toPoints below.
            if (parsed.getElement() == CssUnit.Percentage) {
                this.value = new WeightedHolder(VerticalAlign.Percentage, parsed.getIndent());
                value.setFlag(true);
                if (uiFlag) {
                    return;
                }
            }
            // Non-percentage lengths are stored as VerticalAlign.Length, with the amount in
            // points.
            this.value = new WeightedHolder(VerticalAlign.Length, UnitConverter.toPoints(new TargetHolder(parsed))); 
        } else {
            // Keywords are compared by the hash the parser computes for the token, not by string
            // equality.
            lhash = parser.readTokenHash();
            switch (lhash) {
                case 673387239:
                    this.value = new WeightedHolder(VerticalAlign.Baseline, 0);
                    if (uiFlag) {
                        return;
                    }
                case 235744:
                    this.value = new WeightedHolder(VerticalAlign.Sub, 0);
                    if (uiFlag) {
                        return;
                    }
                case 505551072:
                    this.value = new WeightedHolder(VerticalAlign.Super, 0);
                    if (uiFlag) {
                        return;
                    }
                case 136794:
                    this.value = new WeightedHolder(VerticalAlign.Top, 0);
                    if (uiFlag) {
                        return;
                    }
                case 1013804718:
                    this.value = new WeightedHolder(VerticalAlign.TextTop, 0);
                    if (uiFlag) {
                        return;
                    }
                case 685200325:
                    this.value = new WeightedHolder(VerticalAlign.Middle, 0);
                    if (uiFlag) {
                        return;
                    }
                case 426354259:
                    this.value = new WeightedHolder(VerticalAlign.Bottom, 0);
                    if (uiFlag) {
                        return;
                    }
                case 247074557:
                    this.value = new WeightedHolder(VerticalAlign.TextBottom, 0);
                    if (uiFlag) {
                        return;
                    }
                // This hash yields the default Baseline with the important flag set.
                case 505607249:            
                    this.value = new WeightedHolder(VerticalAlign.Baseline, 0);
                    value.setImportant(true);
                    if (uiFlag) {
                        return;
                    }
                // Any unrecognised token still gets a Baseline holder, so value is non-null after
                // parse.
                default:
                    this.value = new WeightedHolder(VerticalAlign.Baseline, 0);
                    return;
            }
        }
    }
}
