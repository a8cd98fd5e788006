/*
 * Parses border-collapse from a single token hash read off the StyleParser. The result is stored
 * as a BorderCollapse mode in a LinkHolder, which both getBorderCollapse and getRenderer return.
 * The parser constructor runs parse at once.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class BorderCollapseStyle extends CssValue {
    private LinkHolder borderCollapse;
    
    BorderCollapseStyle() {
        super();
    }
    
    BorderCollapseStyle(StyleParser parser) {
        super();
        parse(parser);
    }
    
    public LinkHolder getBorderCollapse() {
        return this.borderCollapse;
    }
    
    @Override
    public int getHashName2() {
        return 1352615981;
    }
    
    @Override
    StyleBase getRenderer() {
        return this.borderCollapse;
    }
    
    @Override
    void parse(StyleParser parser) {
        // True while the global mode is nonzero, which is the state StyleBase's static initializer
        // leaves it in; then each matched case returns as soon as it has stored its holder.
        boolean flag = StyleBase.getAltMode() == 0;
        int lhash = parser.readTokenHash();
        switch (lhash) {
            case 503783202:
                this.borderCollapse = new LinkHolder(BorderCollapse.Separate);
                if (flag) {
                    return;
                }
            case 27497991:
                this.borderCollapse = new LinkHolder(BorderCollapse.Collapse);
                if (flag) {
                    return;
                }
            case 505607249:
                this.borderCollapse = new LinkHolder(BorderCollapse.Separate);
                this.borderCollapse.setImportant(true);
                return;
                // An unrecognised hash stores nothing, so borderCollapse stays null and
                // getRenderer returns null.
                default:
                    return;
        }
    }
}
