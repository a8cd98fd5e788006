/*
 * Parses visibility by mapping one token hash from the StyleParser to a VisibilityMode held in a
 * ReferenceHolder, which getValue and getRenderer return. The parser constructor runs parse
 * straight away. Unknown hashes fall back to Visible, so value is set after parse. Hash 505607249
 * also gives Visible but marks it important.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * CSS visibility property.
 */
public class VisibilityStyle extends CssValue {
    private ReferenceHolder value;
    
    /**
     * Create style for visibility specification.
     * @param parser Style parser to determine visibility.
     */
    public VisibilityStyle(StyleParser parser) {
        super();
        this.parse(parser);
    }
    
    @Override
    void parse(StyleParser parser) {
        // This reads getGlobalMode directly; it equals the getAltMode() == 0 test that the sibling
        // parsers use.
        boolean uiFlag = StyleBase.getGlobalMode() != 0;
        int lhash = parser.readTokenHash();
        switch (lhash) {
            // While the global mode is nonzero, each matched case returns right after storing its
            // holder.
            case 27497991:
                this.value = new ReferenceHolder(VisibilityMode.Collapse);
                if (uiFlag) {
                    return;
                }
            case 148329381:
                this.value = new ReferenceHolder(VisibilityMode.Hidden);
                if (uiFlag) {
                    return;
                }
            case 960366471:
                this.value = new ReferenceHolder(VisibilityMode.Visible);
                if (uiFlag) {
                    return;
                }
            case 505607249:
                this.value = new ReferenceHolder(VisibilityMode.Visible);
                value.setImportant(true);
                if (uiFlag) {
                    return;
                }
                default:
                    this.value = new ReferenceHolder(VisibilityMode.Visible);
                    return;
                    
        }
    }

    public ReferenceHolder getValue() {
        return value;
    }

    public void setValue(ReferenceHolder value) {
        this.value = value;
    }

    @Override
    public int getHashName2() {
        return 1844443081;
    }

    @Override
    StyleBase getRenderer() {
        return this.value;
    }
}
