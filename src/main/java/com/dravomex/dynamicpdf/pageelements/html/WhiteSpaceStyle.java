/*
 * Parses white-space by token hash: two hashes pick NoWrap or Pre, and any other gives Normal,
 * held in a StyleHolder2 that getRenderer returns. Hash 505607249 also yields Normal but sets the
 * important flag. Only the no-argument constructor leaves value null, until setValue is called.
 */
package com.dravomex.dynamicpdf.pageelements.html;

/**
 * CSS white-space property.
 */
public class WhiteSpaceStyle extends CssValue {
    private StyleHolder2 value;
    
    public WhiteSpaceStyle() {
        super();
    }
    
    public WhiteSpaceStyle(StyleParser parser) {
        super();
        parse(parser);
    }

    public StyleHolder2 getValue() {
        return value;
    }

    public void setValue(StyleHolder2 value) {
        this.value = value;
    }

    @Override
    public int getHashName2() {
        return 40160150;
    }

    @Override
    StyleBase getRenderer() {
        return this.value;
    }
    
    @Override
    void parse(StyleParser parser) {
        // True while the global mode is nonzero, when each matched case returns at once.
        boolean uiFlag = StyleBase.getAltMode() == 0;
        int lhash = parser.readTokenHash();
        switch (lhash) {
            case 24798759:
                this.value = new StyleHolder2(WhiteSpace.NoWrap);
                if (uiFlag) {
                    return;
                }
            case 34721:
                this.value = new StyleHolder2(WhiteSpace.Pre);
                if (uiFlag) {
                    return;
                }
            case 505607249:            
                this.value = new StyleHolder2(WhiteSpace.Normal);
                value.setImportant(true);
                if (uiFlag) {
                    return;
                }
            default:
                this.value = new StyleHolder2(WhiteSpace.Normal);
                return;
        }
    }
}
