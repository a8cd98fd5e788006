/*
 * Writes artifact marked content into a page's content stream. writeWithRow and writeWithRow2
 * either write a bare artifact marker, when no bounding box, type, subtype or attached edge is
 * set, or write the artifact key and a property dictionary holding the type, bounding box,
 * Attached and subtype entries in that order, then begin marked content. beginElement takes the
 * row path with no row, cell or context, list items always get the bare marker, and draw writes
 * nothing, so an Artifact adds nothing at document level.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.CellContext;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.PageElementLayout;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

public class Artifact extends Tag
{
    private static final byte[] artifactKey = new byte[0];
    private static final byte[] subTypeKey = new byte[0];
    private static final byte[] paginationKey = new byte[0];
    private static final byte[] layoutKey = new byte[0];
    private static final byte[] pageKey = new byte[0];
    private static final byte[] backgroundKey = new byte[0];
    private static final byte[] pageSubKey = new byte[0];
    private static final byte[] fontSubKey = new byte[0];
    private static final byte[] backgroundSubKey = new byte[0];
    private ArtifactType type = ArtifactType.NONE;
    private BoundingBox boundingBox = null;
    private Attached attached = new Attached();
    private SubType subType = SubType.NONE;

    public Artifact()
    {
    }

    public Artifact(BoundingBox box)
    {
        this.boundingBox = box;
    }

    public Artifact(ArtifactType at, Attached a)
    {
        this.type = at;
        this.attached = a;
    }

    public Artifact(ArtifactType at, SubType st)
    {
        this.type = at;
        this.subType = st;
    }

    public Artifact(ArtifactType at, Attached a, SubType st)
    {
        this.type = at;
        this.attached = a;
        this.subType = st;
    }

    public Artifact(ArtifactType at, BoundingBox cc, Attached a, SubType st)
    {
        this.type = at;
        this.boundingBox = cc;
        this.attached = a;
        this.subType = st;
    }

    public void setType(ArtifactType value)
    {
        this.type = value;
    }

    public void setBoundingBox(BoundingBox value)
    {
        this.boundingBox = value;
    }

    /**
     * A default BoundingBox still counts as set, so it alone keeps both write methods off the
     * bare-marker path and makes them write its box.
     */
    public void setBoundingBox()
    {
        this.boundingBox = new BoundingBox();
    }

    public void setAttached(Attached value)
    {
        this.attached = value;
    }

    public void setSubType(SubType value)
    {
        this.subType = value;
    }

    @Override
    public TagType getTagType()
    {
        return TagType.getMarkedContent();
    }

    @Override
    public void beginElement(PageWriter pw, TaggablePageElement tpe)
    {
        writeWithRow(pw, tpe, null, null, null);
    }

    public void writeWithRow(PageWriter pw, TaggablePageElement tpe, Row row, Cell cell, CellContext cellContext)
    {
        // vc is only checked for null. When getNames returns null, every guarded break below is
        // skipped and a bare marker is also written after marked content begins.
        String[] vc = Resource.getNames();
        // The bare path needs all of these: no bounding box, type value 4 (NONE), subtype value 3,
        // and none of the four Attached edges set; anything else writes the full property
        // dictionary.
        if (this.boundingBox == null && ((this.type.getValue() == 4) && (this.subType.getValue() == 3)) && !this.attached.isZeroEdge() && !this.attached.isTwoEdge() && !this.attached.isThreeEdge() && !this.attached.isOneEdge())
        {
            writeEmptyArtifact(pw);
            return;
        }

        pw.writeName(Artifact.artifactKey);
        pw.openProperties();
        // A NONE type writes no type entry; otherwise the type key is followed, while getNames is
        // non-null, by the single entry for its value: 3 background, 2 page, 1 layout, 0
        // pagination.
        if (this.type.getValue() != 4)
        {
            pw.writeName(text_Type);
            // Without the guard each case also writes the ones below it.
            switch (this.type.getValue())
            {
                case 3:
                    pw.writeName(Artifact.backgroundKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 2:
                    pw.writeName(Artifact.pageKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 1:
                    pw.writeName(Artifact.layoutKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 0:
                    pw.writeName(Artifact.paginationKey);
                    break;
                default:
                    break;
            }
        }

        if (this.boundingBox != null)
        {
            boundingBox.writeBoxForRow(pw, tpe, row, cell, cellContext);
        }

        // Attached is asked to write on every full path, between the box and the subtype entries.
        this.attached.write(pw);
        // Subtype value 3 writes no subtype entry; 0, 1 and 2 write the page, font and background
        // subkeys, and any other value writes the subtype key alone.
        if (this.subType.getValue() != 3)
        {
            pw.writeName(Artifact.subTypeKey);
            // Without the guard each case also writes the ones below it.
            switch (this.subType.getValue())
            {
                case 0:
                    pw.writeName(Artifact.pageSubKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 1:
                    pw.writeName(Artifact.fontSubKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 2:
                    pw.writeName(Artifact.backgroundSubKey);
                    break;
                default:
                    break;
            }
        }

        pw.closeProperties();
        pw.writeBeginMarkedContent();
        if (vc != null)
        {
            return;
        }

        writeEmptyArtifact(pw);
    }

    /**
     * Same steps as writeWithRow, but the bare-marker test compares type and subtype against the
     * NONE constants by identity, and the box is written from a Row2, Cell2 and layout.
     */
    public void writeWithRow2(PageWriter pw, TaggablePageElement tpe, Row2 row, Cell2 cell, PageElementLayout layout, boolean isLast)
    {
        String[] vc = Resource.getNames();
        if (this.boundingBox == null && this.type == ArtifactType.NONE && this.subType == SubType.NONE && !this.attached.isZeroEdge() && !this.attached.isTwoEdge() && !this.attached.isThreeEdge() && !this.attached.isOneEdge())
        {
            writeEmptyArtifact(pw);
            return;
        }

        pw.writeName(Artifact.artifactKey);
        pw.openProperties();
        if (this.type.getValue() != 4)
        {
            pw.writeName(text_Type);
            // Without the guard each case also writes the ones below it.
            switch (this.type.getValue())
            {
                case 3:
                    pw.writeName(Artifact.backgroundKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 2:
                    pw.writeName(Artifact.pageKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 1:
                    pw.writeName(Artifact.layoutKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 0:
                    pw.writeName(Artifact.paginationKey);
                    break;
                default:
                    break;
            }
        }

        if (this.boundingBox != null)
        {
            boundingBox.writeBoxForRow2(pw, tpe, row, cell, layout);
        }

        this.attached.write(pw);
        if (this.subType.getValue() != 3)
        {
            pw.writeName(Artifact.subTypeKey);
            // Without the guard each case also writes the ones below it.
            switch (this.subType.getValue())
            {
                case 0:
                    pw.writeName(Artifact.pageSubKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 1:
                    pw.writeName(Artifact.fontSubKey);
                    if (vc != null)
                    {
                        break;
                    }
                case 2:
                    pw.writeName(Artifact.backgroundSubKey);
                    break;
                default:
                    break;
            }
        }

        pw.closeProperties();
        pw.writeBeginMarkedContent();
        if (vc != null)
        {
            return;
        }

        writeEmptyArtifact(pw);
    }

    /**
     * Bare form: the artifact key and a space go straight into beginMarkedContent, with no
     * property dictionary opened.
     */
    public static void writeEmptyArtifact(PageWriter pw)
    {
        pw.writeName(Artifact.artifactKey);
        pw.writeSpace();
        pw.beginMarkedContent();
    }

    @Override
    public void beginListItem(PageWriter pw, ListItem li, float ascent, float bodyFontSize)
    {
        // List items never get properties, whatever type, box or subtype this Artifact holds.
        writeEmptyArtifact(pw);
    }

    @Override
    public boolean isStructured()
    {
        return false;
    }

    @Override
    public Tag duplicate()
    {
        // The copy shares this Attached object and the type and subtype references, but gets its
        // own BoundingBox carrying this box's bounds, or no box when this one has none or getNames
        // returns null.
        Artifact a = new Artifact();
        a.attached = this.attached;
        a.subType = this.subType;
        String[] vc = Resource.getNames();
        a.type = this.type;
        BoundingBox box = new BoundingBox();
        if (this.boundingBox != null)
        {
            box.setBounds(this.boundingBox.getBounds());
            if (vc == null)
            {
                box = null;
            }
        }
        else
        {
            box = null;
        }

        a.boundingBox = box;
        return a;
    }

    /**
     * Writes nothing: artifact output goes only through the page-writer methods above.
     */
    @Override
    public void draw(DocumentWriter dw)
    {
    }
}
