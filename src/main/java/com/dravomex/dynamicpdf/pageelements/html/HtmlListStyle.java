/*
 * Keeps a list's marker type, marker position and marker image and fills them from hashed property
 * entries. HtmlBlockStyle passes entries in through applyProperties when a list-style value
 * arrives, and copies it with clone, which duplicates all three fields through the copy
 * constructor.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

public class HtmlListStyle
{
    private String image;
    private ListStyleType2 listType;
    private ListMarkerPosition position;

    public HtmlListStyle()
    {
        this.listType = ListStyleType2.Default;
        this.position = ListMarkerPosition.Outside;
        this.image = null;
    }

    public HtmlListStyle(HtmlListStyle other)
    {
        this.listType = other.getListType();
        this.position = other.getPosition();
        this.image = other.getImage();
    }

    /**
     * Walks the entries in order, switching on each entry's hash: one hash sets the image, one the
     * position, one the list type, and hash 0 goes to the validity check. With zero flags each
     * entry runs only its own case and the loop visits every entry; with non-zero flags a case
     * runs on into those below it and the loop stops after the first entry.
     */
    void applyProperties(ArrayList<EntryValue<ListStyleValue>> properties)
    {
        // Uses getFlagCode, the same source that HtmlTableStyle and HtmlTextStyle read.
        int flags = CssProperties.getFlagCode();
        int index = 0;
        while (index < properties.size())
        {
            next:
            {
                validityCheck:
                {
                    listTypeCase:
                    {
                        switch (properties.get(index).getHashName())
                        {
                            case 0:
                                break validityCheck;
                            case 389285250:
                                break;
                            case 430959576:
                                break listTypeCase;
                            case 514326864:
                                this.image = properties.get(index).getPropertyValue().asTextValue().getText();
                                if (flags != 0)
                                {
                                    break;
                                }
                                break next;
                            default:
                                break next;
                        }
                        this.position = properties.get(index).getPropertyValue().asMarkerPosition().getPosition();
                        if (flags == 0)
                        {
                            break next;
                        }
                    }
                    this.listType = properties.get(index).getPropertyValue().asMarkerType().getMarkerType();
                    if (flags == 0)
                    {
                        break next;
                    }
                }
                // An invalid value ends the scan of the remaining properties.
                if (properties.get(index).getPropertyValue() != null && !properties.get(index).getPropertyValue().isImportant())
                {
                    // Setting index to the size lets the increment below push it past the end, so
                    // the while test fails and no later entry is read.
                    index = properties.size();
                }
            }
            index++;
            if (flags != 0)
            {
                break;
            }
        }
    }

    public String getImage()
    {
        return this.image;
    }

    public void setImage(String value)
    {
        this.image = value;
    }

    public ListStyleType2 getListType()
    {
        return this.listType;
    }

    public void setListType(ListStyleType2 value)
    {
        this.listType = value;
    }

    ListMarkerPosition getPosition()
    {
        return this.position;
    }

    void setPosition(ListMarkerPosition value)
    {
        this.position = value;
    }

    @Override
    protected HtmlListStyle clone()
    {
        return new HtmlListStyle(this);
    }
}
