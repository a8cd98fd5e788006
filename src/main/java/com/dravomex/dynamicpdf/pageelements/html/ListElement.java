/*
 * Lays out a list item as an HtmlTableElement. The constructor parses the item's content with an
 * HtmlStyleParser tied to the parent list. layoutInline first adds a list-style rule built from
 * the item's ListElement3 data, then pushes the context node and starts and registers the element.
 * It then picks a marker type from the parent's style, tab index and a global flag, and lays the
 * item out as a block. Finally it puts an HtmlListMarker at the head of the first line and unwinds
 * one style registry level.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

class ListElement extends HtmlLayoutBase {

    private ListElement3 listInfo = null;
    private HtmlStyleParser body = null;
    /**
     * Unlike the inline elements, this starts as true.
     */
    private boolean active = true;

    public ListElement(ListElementBase parent, ListElement3 li, ElementList elements, HtmlReader reader,
            RenderContext options) {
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
    HtmlElement layoutInline(RenderContext options, HtmlElement parentElement) {
        HtmlTableElement e = new HtmlTableElement();
        // The flag is read once, before any styling. Zero and non-zero take different branches in
        // the marker choice below.
        int savedStackSize = BaseHtmlElement.getFlag();

        // The list-style rule is added before pushNode and startElement run.
        applyListStyle(options);
        options.pushNode(getLayoutContext());
        int stackSize = savedStackSize;

        options.startElement(e);

        HtmlBlockStyle bs = (HtmlBlockStyle) e.getStyleData();
        e.getBorders().getBoxSpacing().setDefaultColor(bs.getColor());

        options.registerElement(e);

        boolean tblret = true;
        boolean centered = false;
        // A missing display counts as -1. Value 0 unlocks styles and returns null with no marker,
        // and value 2 centers the layout.
        int display = e.getBorders().getDisplay() != null ? e.getBorders().getDisplay().getValue() : -1;
        switch (display) {
            case 0:
                tblret = false;
                e = null;
                options.setStyleLocked(tblret);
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

            UnitConverter.resolveLayout(bs, e.getBorders(), centered);

            // Picks the marker type from the nesting depth or the parent's marker, depending on the stack flag
            markerDone: {
                // Only applies when the item's type is still Default and the parent's element type
                // is 2595. With the flag at zero and a Default parent, tab index 1 gives Disc, 2
                // gives Circle and any other index gives Square. With a non-zero flag, every index
                // falls through to the last assignment and copies the parent's type, which is
                // Default. A parent with a non-Default type is always copied.
                if (bs.getListStyle().getListType() == ListStyleType2.Default && parentElement.getElementType() == 2595) {
                    if (((HtmlBlockStyle) parentElement.getStyleData()).getListStyle().getListType() == ListStyleType2.Default) {
                        squareMarker: {
                            switch (parentElement.getTabIndex()) {
                                case 1:
                                    bs.getListStyle().setListType(ListStyleType2.Disc);
                                    if (stackSize != 0) {
                                        break;
                                    }
                                    break markerDone;
                                case 2:
                                    break;
                                default:
                                    break squareMarker;
                            }
                            bs.getListStyle().setListType(ListStyleType2.Circle);
                            if (stackSize == 0) {
                                break markerDone;
                            }
                        }
                        bs.getListStyle().setListType(ListStyleType2.Square);
                        if (stackSize != 0) {
                            bs.getListStyle().setListType(((HtmlBlockStyle) parentElement.getStyleData()).getListStyle().getListType());
                        }
                    } else {
                        bs.getListStyle().setListType(((HtmlBlockStyle) parentElement.getStyleData()).getListStyle().getListType());
                    }
                }
            }

            // The background image is loaded only when the image is both marked as set and
            // non-null, and it is resolved against the context's base URI.
            if (e.getBorders().getTextStyle().isImageSet() && e.getBorders().getTextStyle().getImage() != null) {
                e.setBackground(
                        com.dravomex.dynamicpdf.pageelements.html.ImageCache.load(options,
                                e.getBorders().getTextStyle().getImage(), options.getBaseUriString()));
            }

            // Integer.MIN_VALUE means no start value was given, so the span is only set for an
            // explicit start.
            if (listInfo.getStart() != Integer.MIN_VALUE) {
                e.setSpan(listInfo.getStart());
            }

            layoutBlock(e, options);

            // The item's marker opens its first line (HtmlLayoutBox draws it as type 1201).
            if (e.getLines() != null && e.getLines().getHead().getValue().getContent() != null) {
                HtmlListMarker marker = new HtmlListMarker(options);
                marker.setLayout(bs);
                marker.setListStyle(bs.getListStyle().getListType());
                FragmentList content = e.getLines().getHead().getValue().getContent();
                FragmentNode first = new FragmentNode(marker);
                first.setNext(content.getHead());
                content.getHead().setPrev(first);
                content.setHead(first);
                content.setSize(content.getSize() + 1);
                e.setTable(marker);
            }
        }

        // This runs on every path: at level n it restores the node stack to n, clears n and drops
        // the level to n-1.
        if (options.getStyleRegistry().getLevel() > 0) {
            options.getNodeStack().restore(options.getStyleRegistry().getLevel(), options);
            options.getStyleRegistry().clearLevel(options.getStyleRegistry().getLevel());
            options.getStyleRegistry().setLevel(options.getStyleRegistry().getLevel() - 1);
        }

        return e;
    }

    /**
     * Does nothing when the list style is None. Otherwise it builds three properties: empty text,
     * Outside position, and a marker type. The marker type is the list's own style only for values
     * 0 to 7 and Default for any other value. It then registers them as a rule under the context's
     * kind and locks styles.
     */
    private void applyListStyle(RenderContext options) {
        if (listInfo.getListStyle() != ListStyleType2.None) {
            ListStyleAttributes list = new ListStyleAttributes();

            TextValue text = new TextValue(null);
            MarkerPositionValue position = new MarkerPositionValue(ListMarkerPosition.Outside);

            MarkerTypeValue type = new MarkerTypeValue(ListStyleType2.Default);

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


            ArrayList properties = newPropertyList();
            ((EntryValue) properties.get(0)).setHashName(514326864);
            ((EntryValue) properties.get(0)).setPropertyValue(text);

            ((EntryValue) properties.get(1)).setHashName(389285250);
            ((EntryValue) properties.get(1)).setPropertyValue(position);

            ((EntryValue) properties.get(2)).setHashName(430959576);
            ((EntryValue) properties.get(2)).setPropertyValue(type);

            list.setProperties(properties);
            HtmlAttribute[] attrs = new HtmlAttribute[1];
            attrs[0] = new HtmlAttribute(6947816, list);
            ParsedElement parsed = new ParsedElement(attrs);
            options.addRule(getLayoutContext().getKind(), parsed);
            options.setStyleLocked(true);
        }
    }

    /**
     * Returns three blank entries at fixed indexes 0 to 2, which applyListStyle fills by position.
     */
    private ArrayList newPropertyList() {
        ArrayList ret = new ArrayList(3);
        ret.add(0, new EntryValue(0, null));
        ret.add(1, new EntryValue(0, null));
        ret.add(2, new EntryValue(0, null));

        return ret;
    }
}
