package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

public abstract class HtmlStyles {

    private static final String[] strings;

    // Unpacks the string table when the class is loaded.
    static {
        String[] table = new String[5];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            table[index++] = decode(96, prepare(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = packed2.length();
        char chunkLength2 = '\u000b';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            table[index++] = decode(29, prepare(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        strings = table;
    }

    private static float findParentFontSize(HtmlElement htmlElement) {
        float f = 12.0f;
        int mode = StyleBase.getGlobalMode();
        HtmlElement htmlElement2 = htmlElement.getParentElement();
        while (htmlElement2 != null) {
            if (htmlElement2.isBlockFlag()) {
                f = ((HtmlBlockStyle) htmlElement2.getStyleData()).getBorder().getFontSize();
                if (mode != 0) {
                    return f;
                }
            }
            htmlElement2 = htmlElement2.getParentElement();
            if (mode == 0) {
                break;
            }
        }
        return f;
    }

    private static float snapFontSize(float f) {
        if (f < 8.0f) {
            return 7.5f;
        }
        if (f < 10.0f) {
            return 10.0f;
        }
        if (f < 12.0f) {
            return 12.0f;
        }
        if (f < 14.0f) {
            return 13.5f;
        }
        if (f < 18.0f) {
            return 18.0f;
        }
        if (f < 24.0f) {
            return 24.0f;
        }
        if (f < 36.0f) {
            return 36.0f;
        }
        if (f < 54.0f) {
            return 54.0f;
        }
        return 82.0f;
    }

    private static ArrayList<EntryValue<StyleValue>> mergeProperties(ArrayList<EntryValue<StyleValue>> arrayList) {
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        int mode = StyleBase.getGlobalMode();
        properties.set(0, new EntryValue<>(20835613, null));
        properties.set(1, new EntryValue<>(144877216, null));
        properties.set(2, new EntryValue<>(791474706, null));
        properties.set(3, new EntryValue<>(2163680, null));
        properties.set(4, new EntryValue<>(1652275116, null));
        properties.set(5, new EntryValue<>(675106854, null));
        int i = 0;
        while (true) {
            if (i >= properties.size()) {
                break;
            }
            int i2 = 0;
            while (true) {
                if (i2 >= arrayList.size()) {
                    break;
                }
                if (properties.get(i).getHashName() == arrayList.get(i2).getHashName()) {
                    properties.get(i).setHashName(arrayList.get(i2).getHashName());
                    properties.get(i).setPropertyValue(arrayList.get(i2).getPropertyValue());
                }
                i2++;
                if (mode == 0) {
                    break;
                }
            }
            i++;
            if (mode == 0) {
                break;
            }
        }
        return properties;
    }

    private static SelectorList applyFontSize(HtmlElement htmlElement, float f) {
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        int mode = StyleBase.getAltMode();
        SelectorList selectorList = new SelectorList();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        if (htmlBlockStyle.getBorder().isSpacingSet()) {
            properties.set(0, new EntryValue<>(2163680, new LengthValue(f)));
            htmlBlockStyle.getBorder().setFontSize(f);
            htmlBlockStyle.getBorder().setSizeUnit(CssUnit.Points);
            selectorList.setComplete(false);
            if (mode == 0) {
                selectorList.setProperties(properties);
                updateComplete(selectorList);
                return selectorList;
            }
        }
        ArrayList<EntryValue<StyleValue>> merged = mergeProperties(htmlBlockStyle.getBackground().getProperties());
        if (htmlBlockStyle.getBorder().isSizeSet()) {
            merged.get(3).setPropertyValue(new LengthValue(f));
            htmlBlockStyle.getBorder().setFontSize(f);
            htmlBlockStyle.getBorder().setSizeUnit(CssUnit.Points);
            if (mode == 0) {
                selectorList.setProperties(merged);
                updateComplete(selectorList);
                return selectorList;
            }
        }
        if (!htmlElement.isBlockFlag()) {
            float fFontSize = ((HtmlBlockStyle) htmlElement.getParentElement().getStyleData()).getBorder().getFontSize();
            switch (htmlElement.getElementType()) {
                case 46073:
                    f = fFontSize + (f * 0.6667f);
                    if (mode != 0) {
                        f = fFontSize * 0.75f;
                    }
                    break;
                case 137440:
                case 235744:
                case 681579872:
                    f = fFontSize * 0.75f;
                    break;
                default:
                    break;
            }
            merged.get(3).setPropertyValue(new LengthValue(f));
            htmlBlockStyle.getBorder().setFontSize(f);
            htmlBlockStyle.getBorder().setSizeUnit(CssUnit.Points);
        }
        selectorList.setProperties(merged);
        updateComplete(selectorList);
        return selectorList;
    }

    private static SelectorList applyFontStyle(HtmlElement htmlElement, FontStyle fontStyle) {
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        int mode = StyleBase.getGlobalMode();
        SelectorList selectorList = new SelectorList();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        if (htmlBlockStyle.getBorder().isSpacingSet()) {
            properties.set(0, new EntryValue<>(144877216, new GroupValue(fontStyle)));
            selectorList.setComplete(false);
            if (mode != 0) {
                selectorList.setProperties(properties);
                updateComplete(selectorList);
                htmlBlockStyle.getBorder().setFontStyle(fontStyle);
                return selectorList;
            }
        }
        ArrayList<EntryValue<StyleValue>> merged = mergeProperties(htmlBlockStyle.getBackground().getProperties());
        if (htmlBlockStyle.getBorder().isStyleSet() || !htmlElement.isMatched()) {
            merged.get(1).setPropertyValue(new GroupValue(fontStyle));
        }
        selectorList.setProperties(merged);
        updateComplete(selectorList);
        htmlBlockStyle.getBorder().setFontStyle(fontStyle);
        return selectorList;
    }

    private static SelectorList applyFontFamily(HtmlElement htmlElement, String str) {
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        SelectorList selectorList = new SelectorList();
        int mode = StyleBase.getGlobalMode();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        if (htmlBlockStyle.getBorder().isSpacingSet()) {
            properties.set(0, new EntryValue<>(675106854, new KeywordValue(str)));
            selectorList.setComplete(false);
            if (mode != 0) {
                selectorList.setProperties(properties);
                htmlBlockStyle.getBorder().setFontFamily(str);
                updateComplete(selectorList);
                return selectorList;
            }
        }
        ArrayList<EntryValue<StyleValue>> merged = mergeProperties(htmlBlockStyle.getBackground().getProperties());
        merged.get(5).setPropertyValue(new KeywordValue(str));
        selectorList.setProperties(merged);
        htmlBlockStyle.getBorder().setFontFamily(str);
        updateComplete(selectorList);
        return selectorList;
    }

    private static SelectorList applyBold(HtmlElement htmlElement) {
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        int mode = StyleBase.getAltMode();
        SelectorList selectorList = new SelectorList();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        if (htmlBlockStyle.getBorder().isSpacingSet()) {
            properties.set(0, new EntryValue<>(791474706, new RangeValue(FontWeight.SevenHundred)));
            selectorList.setComplete(false);
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            if (mode == 0) {
                selectorList.setProperties(properties);
                updateComplete(selectorList);
                return selectorList;
            }
        }
        ArrayList<EntryValue<StyleValue>> merged = mergeProperties(htmlBlockStyle.getBackground().getProperties());
        if (htmlBlockStyle.getBorder().isWeightSet() || !htmlElement.isMatched()) {
            int value = htmlBlockStyle.getBorder().getFontWeight().getValue();
            if ((value > 200 && value < 700) || value == 0 || value == 4) {
                merged.get(2).setPropertyValue(new RangeValue(FontWeight.SevenHundred));
                htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            }
        }
        selectorList.setProperties(merged);
        updateComplete(selectorList);
        return selectorList;
    }

    private static SelectorList applyBoldIfSet(HtmlElement htmlElement) {
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        int mode = StyleBase.getAltMode();
        SelectorList selectorList = new SelectorList();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        if (htmlBlockStyle.getBorder().isSpacingSet()) {
            properties.set(0, new EntryValue<>(791474706, new RangeValue(FontWeight.SevenHundred)));
            selectorList.setComplete(false);
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            if (mode == 0) {
                selectorList.setProperties(properties);
                updateComplete(selectorList);
                return selectorList;
            }
        }
        ArrayList<EntryValue<StyleValue>> merged = mergeProperties(htmlBlockStyle.getBackground().getProperties());
        if (htmlBlockStyle.getBorder().isWeightSet()) {
            merged.get(2).setPropertyValue(new RangeValue(FontWeight.SevenHundred));
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
        }
        selectorList.setProperties(merged);
        updateComplete(selectorList);
        return selectorList;
    }

    private static SelectorList applyHeading(HtmlElement htmlElement, float f) {
        SelectorList selectorList = new SelectorList();
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        int mode = StyleBase.getGlobalMode();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        float fFontSize = ((HtmlBlockStyle) htmlElement.getParentElement().getStyleData()).getBorder().getFontSize();
        if (htmlBlockStyle.getBorder().isSizeSet()) {
            htmlBlockStyle.getBorder().setFontSize(f);
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            LengthValue lengthValue = new LengthValue(f);
            lengthValue.setUnit(CssUnit.Points);
            properties.set(0, new EntryValue<>(2163680, lengthValue));
            properties.set(1, new EntryValue<>(791474706, new RangeValue(FontWeight.SevenHundred)));
            selectorList.setComplete(false);
            if (mode != 0) {
                selectorList.setProperties(properties);
                return selectorList;
            }
        }
        if (htmlBlockStyle.getBorder().getSizeMeasure() == LengthType.Percentage) {
            if (htmlElement.isMatched()) {
                f = fFontSize * (htmlBlockStyle.getBorder().getSizePercentage() / 100.0f);
            }
            htmlBlockStyle.getBorder().setFontSize(f);
            htmlBlockStyle.getBorder().setSizeMeasure(LengthType.Length);
            htmlBlockStyle.getBorder().setSizeUnit(CssUnit.Points);
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            LengthValue lengthValue2 = new LengthValue(f);
            lengthValue2.setUnit(CssUnit.Points);
            properties.set(0, new EntryValue<>(2163680, lengthValue2));
            properties.set(1, new EntryValue<>(791474706, new RangeValue(FontWeight.SevenHundred)));
            selectorList.setComplete(false);
            if (mode != 0) {
                selectorList.setProperties(properties);
                return selectorList;
            }
        }
        if (!htmlElement.isBlockFlag()) {
            resolved: {
                atSmallest: {
                    atSmall: {
                        atMedium: {
                            atLarge: {
                                switch (htmlElement.getElementType()) {
                                    case 431:
                                        break atSmall;
                                    case 687:
                                        break atLarge;
                                    case 879:
                                        htmlBlockStyle.getBorder().setFontSize(fFontSize * 2.0f);
                                        if (mode == 0) {
                                            break;
                                        }
                                        break resolved;
                                    case 3119:
                                        break;
                                    case 3375:
                                        break atMedium;
                                    case 3567:
                                        break atSmallest;
                                    default:
                                        break resolved;
                                }
                                htmlBlockStyle.getBorder().setFontSize(fFontSize + (fFontSize / 2.0f));
                                if (mode != 0) {
                                    break resolved;
                                }
                            }
                            htmlBlockStyle.getBorder().setFontSize(fFontSize + (fFontSize * 0.17f));
                            if (mode != 0) {
                                break resolved;
                            }
                        }
                        if (mode != 0) {
                            break resolved;
                        }
                    }
                    htmlBlockStyle.getBorder().setFontSize(fFontSize - (fFontSize * 0.17f));
                    if (mode != 0) {
                        break resolved;
                    }
                }
                htmlBlockStyle.getBorder().setFontSize(fFontSize - (fFontSize * 0.33f));
            }
            htmlBlockStyle.getBorder().setSizeUnit(CssUnit.Points);
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            properties.set(1, new EntryValue<>(791474706, new RangeValue(FontWeight.SevenHundred)));
            selectorList.setComplete(false);
            if (mode != 0) {
                selectorList.setProperties(properties);
                return selectorList;
            }
        }
        if (htmlBlockStyle.getBorder().isWeightSet()) {
            htmlBlockStyle.getBorder().setFontWeight(FontWeight.SevenHundred);
            properties.set(0, new EntryValue<>(791474706, new RangeValue(FontWeight.SevenHundred)));
            selectorList.setComplete(false);
        }
        selectorList.setProperties(properties);
        return selectorList;
    }

    private static SelectorList applyFixedFont(HtmlElement htmlElement) {
        SelectorList selectorList = new SelectorList();
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        int mode = StyleBase.getAltMode();
        ArrayList<EntryValue<StyleValue>> properties = createPropertyList();
        boolean changed = false;
        if (htmlBlockStyle.getBorder().isFamilySet()) {
            htmlBlockStyle.getBorder().setFontFamily(strings[2]);
            properties.set(0, new EntryValue<>(675106854, new KeywordValue(strings[3])));
            changed = true;
        }
        if (htmlBlockStyle.getBorder().isSizeSet()) {
            htmlBlockStyle.getBorder().setFontSize(10.0f);
            LengthValue lengthValue = new LengthValue(htmlBlockStyle.getBorder().getFontSize());
            lengthValue.setUnit(CssUnit.Points);
            if (changed) {
                properties.set(1, new EntryValue<>(2163680, lengthValue));
                if (mode != 0) {
                    properties.set(0, new EntryValue<>(2163680, lengthValue));
                }
            } else {
                properties.set(0, new EntryValue<>(2163680, lengthValue));
            }
            changed = true;
        }
        if (changed) {
            selectorList.setProperties(properties);
            return selectorList;
        }
        return null;
    }

    private static void applyDefaultFont(HtmlElement htmlElement, float f, String str) {
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        if (htmlElement.isMatched()) {
            return;
        }
        if (htmlBlockStyle.getBorder().isSizeSet()) {
            htmlBlockStyle.getBorder().setFontSize(f);
        }
        if (htmlBlockStyle.getBorder().isFamilySet()) {
            htmlBlockStyle.getBorder().setFontFamily(str);
        }
    }

    private static void updateComplete(SelectorList selectorList) {
        boolean complete = true;
        int mode = StyleBase.getGlobalMode();
        int i = 0;
        while (true) {
            if (i >= selectorList.getProperties().size()) {
                break;
            }
            if (((EntryValue<?>) selectorList.getProperties().get(i)).getPropertyValue() == null) {
                ((EntryValue<?>) selectorList.getProperties().get(i)).setHashName(0);
                complete = false;
            }
            i++;
            if (mode == 0) {
                break;
            }
        }
        selectorList.setComplete(complete);
    }

    public static SelectorList styleForTag(HtmlElement htmlElement) {
        SelectorList result;
        switch (htmlElement.getElementType()) {
            case 15:
            case 1352:
            case 122967:
            case 154805:
            case 2204613:
            case 142298369:
                result = applyFontStyle(htmlElement, FontStyle.Italic);
                break;
            case 57:
                result = applyBold(htmlElement);
                break;
            case 431:
                result = applyHeading(htmlElement, 9.96f);
                break;
            case 687:
                result = applyHeading(htmlElement, 14.04f);
                break;
            case 879:
                result = applyHeading(htmlElement, 24.0f);
                break;
            case 1690:
            case 220754:
            case 2315845:
            case 8736864:
                result = applyFontFamily(htmlElement, strings[1]);
                break;
            case 3119:
                result = applyHeading(htmlElement, 18.0f);
                break;
            case 3375:
                result = applyHeading(htmlElement, 12.0f);
                break;
            case 3567:
                result = applyHeading(htmlElement, 8.04f);
                break;
            case 34721:
                result = applyFixedFont(htmlElement);
                break;
            case 46073:
                result = applyFontSize(htmlElement, 13.5f);
                break;
            case 137440:
            case 235744:
            case 681579872:
                result = applyFontSize(htmlElement, 9.6f);
                break;
            case 23684646:
                result = applyFontFamily(htmlElement, strings[4]);
                break;
            case 423471123:
                applyDefaultFont(htmlElement, 11.0f, strings[0]);
                result = null;
                break;
            case 627435190:
                result = applyBoldIfSet(htmlElement);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    public static void resolveRelativeSize(HtmlElement htmlElement) {
        int mode = StyleBase.getAltMode();
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        float fFontSize = htmlElement.getParentElement() != null ? ((HtmlBlockStyle) htmlElement.getParentElement().getStyleData()).getBorder().getFontSize() : 12.0f;
        float f1 = 0.0f;
        if (htmlElement.isBlockFlag()) {
            resolved: {
                fallback: {
                    halfSize: {
                        switch (htmlBlockStyle.getBorder().getSizeUnit().getValue()) {
                            case 1: {
                                float parentSize = findParentFontSize(htmlElement);
                                htmlBlockStyle.getBorder().setFontSize(parentSize * (htmlBlockStyle.getBorder().getSizePercentage() / 100.0f));
                                htmlElement.setBlockFlag(false);
                                if (mode != 0) {
                                    break;
                                }
                                break resolved;
                            }
                            case 5:
                                break;
                            case 7:
                                break halfSize;
                            default:
                                break fallback;
                        }
                        float parentSize = findParentFontSize(htmlElement);
                        htmlBlockStyle.getBorder().setFontSize(parentSize * htmlBlockStyle.getBorder().getFontSize());
                        htmlElement.setBlockFlag(false);
                        if (mode == 0) {
                            break resolved;
                        }
                    }
                    float parentSize = findParentFontSize(htmlElement);
                    htmlBlockStyle.getBorder().setFontSize(parentSize * (htmlBlockStyle.getBorder().getFontSize() / 2.0f));
                    htmlElement.setBlockFlag(false);
                    if (mode == 0) {
                        break resolved;
                    }
                }
                if (htmlBlockStyle.getBorder().getFontSize() == Float.MAX_VALUE) {
                    htmlBlockStyle.getBorder().setFontSize(snapFontSize(fFontSize));
                    if (mode == 0) {
                        break resolved;
                    }
                }
                if (htmlBlockStyle.getBorder().getFontSize() == Float.MIN_VALUE) {
                    htmlBlockStyle.getBorder().setFontSize(fFontSize * 0.74f);
                }
            }
            htmlBlockStyle.getBorder().setSizeUnit(CssUnit.Points);
            if (mode == 0) {
                return;
            }
        }
        switch (htmlElement.getElementType()) {
            case 431:
            case 687:
            case 879:
            case 3119:
            case 3375:
            case 3567:
            case 34721:
            case 46073:
            case 137440:
            case 235744:
            case 681579872:
                if (htmlBlockStyle.getBorder().getSizeMeasure() != LengthType.Percentage && htmlBlockStyle.getBorder().getSizeUnit() != CssUnit.EighteenMilimeter && htmlBlockStyle.getBorder().getSizeUnit() != CssUnit.Xheight) {
                    return;
                }
                htmlBlockStyle.getBorder().setFontSize(fFontSize);
                if (mode != 0) {
                    break;
                }
                return;
            default:
                break;
        }
        htmlBlockStyle.getBorder().setFontSize(fFontSize);
    }

    private static ArrayList<EntryValue<StyleValue>> createPropertyList() {
        ArrayList<EntryValue<StyleValue>> arrayList = new ArrayList<>(6);
        int i = 0;
        EntryValue<StyleValue> css = new EntryValue<>(i, null);
        arrayList.add(0, css);
        int i2 = 0;
        EntryValue<StyleValue> css2 = new EntryValue<>(i2, null);
        arrayList.add(1, css2);
        int i3 = 0;
        EntryValue<StyleValue> css3 = new EntryValue<>(i3, null);
        arrayList.add(2, css3);
        int i4 = 0;
        EntryValue<StyleValue> css4 = new EntryValue<>(i4, null);
        arrayList.add(3, css4);
        int i5 = 0;
        EntryValue<StyleValue> css5 = new EntryValue<>(i5, null);
        arrayList.add(4, css5);
        int i6 = 0;
        EntryValue<StyleValue> css6 = new EntryValue<>(i6, null);
        arrayList.add(5, css6);
        return arrayList;
    }

    public static void applyElementStyle(HtmlElement htmlElement, RenderContext htmlOptions) {
        htmlOptions.setStyleLocked(true);
        int mode = StyleBase.getAltMode();
        HtmlBlockStyle htmlBlockStyle = (HtmlBlockStyle) htmlElement.getStyleData();
        if (htmlBlockStyle.getBorder().isSizeSet() && htmlBlockStyle.getBorder().getFontSize() == 0.0f) {
            htmlBlockStyle.getBorder().setFontSize(12.0f);
        }
        float length = htmlBlockStyle.getPadding().getValue();
        if (length != Float.MIN_VALUE) {
            if (htmlElement.isBlockLevel() && htmlBlockStyle.getPadding().getUnit() == LengthType.Percentage) {
                length = length / 100.0f * htmlBlockStyle.getBorder().getFontSize();
                htmlBlockStyle.getPadding().setValue(length);
                htmlBlockStyle.getPadding().setUnit(LengthType.Length);
                IndentProperty arrayValue = new IndentProperty();
                arrayValue.setValue(new ShorthandValue(length));
                arrayValue.getValue().setLeftEdge(true);
                HtmlAttribute[] attributes = new HtmlAttribute[1];
                attributes[0] = new HtmlAttribute(1652275116, arrayValue);
                ParsedElement elementData = new ParsedElement(attributes);
                htmlOptions.addRule(htmlElement.getElementType(), elementData);
                if (mode == 0) {
                    htmlOptions.setStyleLocked(false);
                    return;
                }
            }
            if (htmlBlockStyle.getPadding().getUnit() == LengthType.Length && htmlBlockStyle.getPadding().getBorderStyle() == CssUnit.EighteenMilimeter) {
                length *= htmlBlockStyle.getBorder().getFontSize();
                htmlBlockStyle.getPadding().setValue(length);
                if (mode == 0) {
                    htmlOptions.setStyleLocked(false);
                    return;
                }
            }
            if (htmlBlockStyle.getPadding().getUnit() == LengthType.Length && htmlBlockStyle.getPadding().getBorderStyle() == CssUnit.Xheight) {
                float length3 = length * (htmlBlockStyle.getBorder().getFontSize() / 2.0f);
                htmlBlockStyle.getPadding().setValue(length3);
            }
        }
        htmlOptions.setStyleLocked(false);
    }

    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            char c = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 52;
                    break;
                case 4:
                    key = 49;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (c ^ (seed ^ key));
            i++;
        }
    }
}
