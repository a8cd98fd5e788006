package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/**
 * Lays out a list as an HtmlTableElement and derives a default marker from the enclosing list.
 */
class ListElement extends HtmlLayoutBase {

    private ListElement3 listInfo = null;
    private HtmlStyleParser body = null;
    private boolean active = true;

    /**
     * Parses the list body immediately from the reader.
     */
    public ListElement(ListElementBase parent, ListElement3 li, ElementList elements, HtmlReader reader,
            HtmlOptions options) {
        super(null);
        this.listInfo = li;

        body = new HtmlStyleParser(parent, reader, elements, options);
        body.parse();
    }

    @Override
    BoxModel getBox() {
        return body;
    }

    @Override
    BaseHtmlElement getLayoutContext() {
        return listInfo;
    }

    @Override
    boolean isNewLine() {
        return active;
    }

    @Override
    void setNewLine(boolean value) {
        active = value;
    }

    @Override
    HtmlElement layoutInline(HtmlOptions options, HtmlElement parentElement) {
        HtmlElement e = new HtmlTableElement();
        // Read before applyListStyle. The marker step below only cares whether it is zero.
        int savedStackSize = BaseHtmlElement.getFlag();

        applyListStyle(options);
        options.setCurrentElement(getLayoutContext());
        int stackSize = savedStackSize;

        options.beginElement(e);

        HtmlBlockStyle bs = (HtmlBlockStyle) e.getStyleData();
        e.getBorders().getFontInfo().setColor(bs.getColor());

        // Unlike the inline elements, a list is always pushed.
        options.pushElement(e);

        boolean tblret = true;
        boolean centered = false;
        int display = e.getBorders().getDisplay() != null ? e.getBorders().getDisplay().getValue() : -1;
        switch (display) {
            // Display value 0 returns null, but the level pop below still runs.
            case 0:
                tblret = false;
                e = null;
                options.setStyleApplied(tblret);
                break;
            case 2:
                centered = true;
                break;
            default:
                break;

        }

        if (tblret == true) {
            e.setParentElement(parentElement);
            HtmlStyles.resolveRelativeSize(e);
            HtmlStyles.applyElementStyle(e, options);

            ValueConverter.resolveLayout(bs, e.getBorders(), centered);

            // Picks the marker type from the nesting depth or the parent's marker, depending on the stack flag
            markerDone: {
                // This runs only when the element's own marker is Default, and parentElement must
                // then be non-null. With stackSize zero and a Default parent marker, parent tab
                // index 1 gives Disc, 2 gives Circle and anything else gives Square. With a
                // nonzero stackSize, every path ends by taking the parent's marker, which is
                // Default here. A parent marker that is not Default is always inherited.
                if (bs.getListStyle().getMarkerType() == MarkerType.Default && parentElement.getTagId() == 2595) {
                    if (((HtmlBlockStyle) parentElement.getStyleData()).getListStyle().getMarkerType() == MarkerType.Default) {
                        squareMarker: {
                            switch (parentElement.getTabIndex()) {
                                case 1:
                                    bs.getListStyle().setMarkerType(MarkerType.Disc);
                                    if (stackSize != 0) {
                                        break;
                                    }
                                    break markerDone;
                                case 2:
                                    break;
                                default:
                                    break squareMarker;
                            }
                            bs.getListStyle().setMarkerType(MarkerType.Circle);
                            if (stackSize == 0) {
                                break markerDone;
                            }
                        }
                        bs.getListStyle().setMarkerType(MarkerType.Square);
                        if (stackSize != 0) {
                            bs.getListStyle().setMarkerType(((HtmlBlockStyle) parentElement.getStyleData()).getListStyle().getMarkerType());
                        }
                    } else {
                        bs.getListStyle().setMarkerType(((HtmlBlockStyle) parentElement.getStyleData()).getListStyle().getMarkerType());
                    }
                }
            }

            // Needs both hasImage and a URL, which is stricter than the inline elements.
            if (e.getBorders().getTextStyle().hasImage() && e.getBorders().getTextStyle().getImageUrl() != null) {
                e.setBackgroundImage(
                        com.dravomex.dynamicpdf.pageelements.html.ImageCache.getImage(options,
                                e.getBorders().getTextStyle().getImageUrl(), options.getBaseUriString()));
            }

            // Integer.MIN_VALUE means no start value was given, so the span stays unset.
            if (listInfo.getStart() != Integer.MIN_VALUE) {
                e.setSpan(listInfo.getStart());
            }

            addBlockContent(e, options);
        }

        if (options.getStyleRegistry().getLevel() > 0) {
            options.getStyleSheets().removeLevel(options.getStyleRegistry().getLevel(), options);
            options.getStyleRegistry().clearLevel(options.getStyleRegistry().getLevel());
            options.getStyleRegistry().setLevel(options.getStyleRegistry().getLevel() - 1);
        }

        return e;
    }

    /**
     * Registers a list-style rule for this element's kind, with null text, an outside position and
     * the marker type. It does nothing when the list style is None.
     */
    private void applyListStyle(HtmlOptions options) {
        if (listInfo.getListStyle() != MarkerType.None) {
            ListStyleAttributes list = new ListStyleAttributes();

            TextValue text = new TextValue(null);
            MarkerPositionValue position = new MarkerPositionValue(MarkerPosition.Outside);

            MarkerTypeValue type = new MarkerTypeValue(MarkerType.Default);

            // Only values 0 to 7 are copied. Anything else keeps Default.
            switch (listInfo.getListStyle().getValue()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    type = new MarkerTypeValue(listInfo.getListStyle());
                    break;
                default:
                    break;
            }


            // Properties are filled by fixed index 0 to 2, so newPropertyList must return at least
            // three entries in this order.
            ArrayList properties = newPropertyList();
            ((CssProperty) properties.get(0)).setHashName(514326864);
            ((CssProperty) properties.get(0)).setPropertyValue(text);

            ((CssProperty) properties.get(1)).setHashName(389285250);
            ((CssProperty) properties.get(1)).setPropertyValue(position);

            ((CssProperty) properties.get(2)).setHashName(430959576);
            ((CssProperty) properties.get(2)).setPropertyValue(type);

            list.setProperties(properties);
            HtmlAttribute[] attrs = new HtmlAttribute[1];
            attrs[0] = new HtmlAttribute(6947816, list);
            ParsedElement parsed = new ParsedElement(attrs);
            options.addStyle(getLayoutContext().getKind(), parsed);
            options.setStyleApplied(true);
        }
    }

    /**
     * Three placeholder properties. The caller sets each hash name and value afterwards.
     */
    private ArrayList newPropertyList() {
        ArrayList ret = new ArrayList(3);
        ret.add(0, new CssProperty(0, null));
        ret.add(1, new CssProperty(0, null));
        ret.add(2, new CssProperty(0, null));

        return ret;
    }
}
