/*
 * Builds a float setting from one parsed token: the token's hash selects a FloatType, which is
 * wrapped in an ObjectStyle that getValue and getRenderer then expose.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FloatProperty extends CssValue {

    private ObjectStyle value;

    public FloatProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {

      // The global mode decides whether a matching case returns right after assigning; when it is
      // 0, each case falls through into the later ones.
      int flag = StyleBase.getGlobalMode();
      int hash = styleParser.readTokenHash();

      switch(hash) {
        case 7021096: {
            value = new ObjectStyle(FloatType.Left);
            if (flag != 0)
                return;
        }
        case 448574430:
            value = new ObjectStyle(FloatType.Right);
            if (flag != 0)
                return;
        case 2250341:
            value = new ObjectStyle(FloatType.None);
            value.setEnabled(true);
            if (flag != 0)
                return;
        case 505607249:
            value = new ObjectStyle(FloatType.None);
            value.setImportant(true);
            if (flag != 0)
                return;
      }
        // Reached for unmatched hashes and by fall-through, so with mode 0 the result always ends
        // as None with setEnabled(true).
        value = new ObjectStyle(FloatType.None);
        value.setEnabled(true);
    }

    public ObjectStyle getValue() {
        return value;
    }

     @Override
    public int getHashName2() {
        return 436574770;
    }

    @Override
    StyleBase getRenderer() {
        return value;
    }
}
