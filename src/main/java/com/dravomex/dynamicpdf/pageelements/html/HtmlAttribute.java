/*
 * Pairs an integer property key with its parsed `CssValue`, and gives a static lookup that returns
 * the first pair in an array carrying a given key.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlAttribute {

    int hashName;

    CssValue propertyValue;

    public HtmlAttribute(int hashName, CssValue propertyValue) {
        this.hashName = hashName;
        this.propertyValue = propertyValue;
    }

    public int getHashName() {
        return hashName;
    }

    public void setHashName(int hashName) {
        this.hashName = hashName;
    }

    public CssValue getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(CssValue propertyValue) {
        this.propertyValue = propertyValue;
    }

    /**
     * Scans only the first `nameCount` slots, so `nameCount` must not exceed `names.length`. Null
     * slots are skipped, the first matching attribute is returned, and null is returned when none
     * matches. When the alternate mode is nonzero only slot 0 is examined.
     */
    public static HtmlAttribute findByHashName(HtmlAttribute[] names, int nameCount, int hashName)
    {
        int flag = StyleBase.getAltMode();
        for (int i = 0 ; i < nameCount ; i++)
        {
            if (names[i] != null)
                if (names[i].getHashName() == hashName)
                    return names[i];
            if (flag != 0)
                break;
        }
        return null;
    }

}
