/*
 * Turns one parsed token into a Visibility setting held in an ItemHolder, choosing Hide or Show by
 * the token's hash and defaulting to Show.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class VisibilityProperty extends CssValue {

    private ItemHolder value;

    public VisibilityProperty(StyleParser styleParser) {
        parse(styleParser);
    }

    @Override
    void parse(StyleParser styleParser) {
      // Matching cases return only when the global mode is nonzero; with mode 0, control falls
      // through to the final line, which replaces any earlier result with a plain Show.
      int flag = StyleBase.getGlobalMode();
      int hash = styleParser.readTokenHash();

      switch(hash) {
        case 2315247: {
            value = new ItemHolder(Visibility.Hide);
            if (flag != 0)
                return;
        }
        case 10066912: {
            value = new ItemHolder(Visibility.Show);
            if (flag != 0)
                return;
        }
        case 505607249: {
            value = new ItemHolder(Visibility.Show);
            value.setImportant(true);
            if (flag != 0)
                return;
        }
      }

      value = new ItemHolder(Visibility.Show);
    }

    public ItemHolder getValue() {
        return value;
    }

    @Override
    public int getHashName2() {
        return 2066421648;
    }

    @Override
    StyleBase getRenderer() {
        return value;
    }
}
