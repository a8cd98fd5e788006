/*
 * Wraps one annotation dictionary from a source page so that it can be rewritten into the merged
 * output. The constructor walks the dictionary entries by name hash once. It records the flags,
 * strings and presence markers, and disables the page-reference and structure-parent entries.
 * createResource with isMerged true must run before writeAnnotation or writeResourceReference,
 * since both use the resource it creates. writeAnnotation copies the remaining entries and then
 * adds the page reference and structure reference itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PdfAnnotation implements ResourceFactory {

	private AnnotationList annotations;
	private int objectNumber;
	private PdfDictionary entries;
	private boolean hasPageReference = false;
	private boolean hasStructureElement = false;
	private int structParentId = -1;
	private PdfPage page = null;
	AnnotationResource resource = null;
	private boolean hasParent = false;
	private boolean hasFieldType = false;
	private boolean hasFileSpec = false;
	private DestinationElement parentEntry = null;
	private int index = -1;
	int flags = 0;
	private String name;
	private String modifiedDate;
	private String contents;

	public PdfAnnotation(AnnotationList annotationList, int pageOffset, PdfDictionary dict, PdfPage page, InputSource2 inputSource) {
		String[] stringTable = PdfDocument.getStringTable();
		String[] tokens = stringTable;
		NameObject.hash("F");
		this.annotations = annotationList;
		this.objectNumber = pageOffset;
		this.entries = dict;
		this.page = page;
		ObjectEntry entry = dict.getFirstEntry();
		// Values may be indirect, so each is resolved through inputSource. A value of an
		// unexpected type throws ClassCastException at the cast.
		while (entry != null) {
			int key = entry.getHeader().getNameHash();
			switch (key) {
				case 6:
				    this.flags = ((NumberObject)entry.getValue().resolve(inputSource)).getInt();
					break;
				case 13:
					this.modifiedDate = ((PdfStringObject) entry.getValue().resolve(inputSource)).getValue();
					break;
				case 16:
					this.hasPageReference = true;
					// Disabled because writeAnnotation writes a page reference to this
					// annotation's page in its place.
					entry.setEnabled(false);
					break;
				case 403:
				    this.hasFileSpec = true;
					break;
				case 404:
				    this.hasFieldType = true;
					break;
				case 663829106:
					this.hasStructureElement = true;
					// Kept for the structure-tree lookup in writeAnnotation; stays -1 when the
					// entry is absent.
					this.structParentId = ((NumberObject)entry.getValue().resolve(inputSource)).getInt();
					entry.setEnabled(false);
					break;
				case 277293402:
				    this.hasParent = true;
					break;
				case 909:
					this.name = ((PdfStringObject) entry.getValue().resolve(inputSource)).getValue();
					break;
				case 62652438:
					this.contents = ((PdfStringObject) entry.getValue().resolve(inputSource)).getValue();
					break;
				default:
					break;
			}
			entry = entry.getNext();
			if (tokens == null) {
				break;
			}
		}
	}

	public int getOrder()
	{
		// -1 until setIndex is called.
		return index;
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isVisible() {
		return false;
	}

	void setIndex(int value) {
		index = value;
	}

	DestinationElement getParentEntry() {
		return parentEntry;
	}

	void setParentEntry(DestinationElement value) {
		parentEntry = value;
	}

	int getStructParentId() {
		return structParentId;
	}

	public boolean isHidden(){
	    // Reflects the entry seen with hash 404, not a flags bit; getHidden tests bit 2 instead.
	    return hasFieldType;
    }

    boolean hasFileSpec() {
	    return hasFileSpec;
    }

	public Resource createResource(Document document, FormFieldList formFieldList, boolean isPageChanged, boolean isMerged, int pageIndex, boolean isTaggedType)
	{
	    // When isMerged is false, no resource is built and the previous resource is returned,
	    // which is null if none was ever created.
	    if (isMerged)
        {
			resource = new AnnotationResource(this, pageIndex);
			if (hasStructureElement && isTaggedType)
			{
				resource.setFlag(true);
			}
        }

        return resource;
	}

	public String getContents() {
    	return contents;
	}

	public String getName() {
        return name;
	}

	public String getModifiedDate() {
        return modifiedDate;
	}

	public boolean getInVisible() {
        // Each flag getter tests a single bit from 1 to 512. For example, flags 6 makes getHidden
        // and getPrintable true and the rest false.
        return (flags & 1) == 1;
	}

	public boolean getHidden() {
        return (flags & 2) == 2;
	}

	public boolean getPrintable() {
        return (flags & 4) == 4;
	}

	public boolean getNoZoom() {
        return (flags & 8) == 8;
	}

	public boolean getNoRotate() {
        return (flags & 16) == 16;
	}

	public boolean isNoView() {
        return (flags & 32) == 32;
	}

	public boolean getReadOnly() {
        return (flags & 64) == 64;
	}

	public boolean getLocked() {
        return (flags & 128) == 128;
	}

	public boolean getToggleNoView() {
        return (flags & 256) == 256;
	}

	public boolean getLockedContents() {
        return (flags & 512) == 512;
	}

	void writeAnnotation(DocumentWriter writer)
	{

		StructureElement structElement = null;
		StructureTree structTree = writer.getDocument().getStructureTree();
		if (hasStructureElement && structTree != null)
		{
			// The element is found by this annotation's page and its structure-parent number.
			structElement = structTree.findElement(page, structParentId);
		}
		if (structElement != null && writer.getDocument().getStructureTree() != null)
		{
			// Here resource must already exist, so createResource with isMerged true has to come
			// first.
			resource.setStructureElement(structElement);
			structElement.onResourceSet(resource, page.getPageIndex());
			writer.getDocument().getStructureTree().addElement(structElement);
		}
		writer.writeDictionaryOpen();
		// The merger and page offset are set only while the copied entries are drawn, then the
		// merger is cleared so later writes are not affected.
		writer.setMerger(annotations);
        writer.setPageOffset(objectNumber);
        entries.drawEntries(writer);
        writer.setMerger((AnnotationList) null);
        if (this instanceof PdfNoteAnnotation && ((PdfNoteAnnotation) this).getAuthor() != null) {
            writer.writeName((byte) 84);
            writer.writeText(((PdfNoteAnnotation) this).getAuthor());
        }
        if (hasPageReference)
        {
            writer.writeName((byte) 80);
            writer.writePageReference(page);
        }
        // The structure reference is written only when the resource has both a depth other than -1
        // and an attached element.
        if (writer.getDocument().getStructureTree() != null && resource.getDepth() != -1 && resource.getStructureElement() != null) {
            resource.getStructureElement().writeReference(writer, resource.getDepth());
        }
        writer.writeDictionaryClose();
	}

    public void writeReference(DocumentWriter writer)
    {
        // The writer's current page offset is subtracted before mapping. For example, objectNumber
        // 12 with page offset 10 looks up object 2.
        writer.writeReferenceShallow(writer.getObjectNumber(this.objectNumber - writer.getPageOffset()));
    }

    public void writeResourceReference(DocumentWriter writer)
    {
        // Searches the writer's uid map linearly for this resource's uid and writes the mapped
        // object number, or null when no entry matches.
        Set<Map.Entry<Long, Integer>> set = writer.getResources().getUidMap().entrySet();
        String[] stringTable = PdfDocument.getStringTable();
        Iterator<Map.Entry<Long, Integer>> iterator = set.iterator();
        String[] tokens = stringTable;
        while (iterator.hasNext())
        {
            Map.Entry<Long, Integer> longIntegerEntry = iterator.next();
            if (longIntegerEntry.getKey().longValue() == resource.getUid())
            {
                writer.writeReferenceShallow(longIntegerEntry.getValue().intValue());
                return;
            }
            if (tokens == null) {
            	break;
			}
        }
        writer.writeNull();
    }

    public PdfDictionary getAnnotationDictionary() {
    	return entries;
    }

    public boolean hasSubtype() {
    	return hasParent;
    }
}
