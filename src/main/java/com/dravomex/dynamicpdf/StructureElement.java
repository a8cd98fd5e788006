/*
 * Models one node of a tagged document's structure tree and later writes it out as a dictionary
 * object. While a page is written, the begin methods for plain elements, cells and list items take
 * a marked-content id from the page, record a content reference, register the node with the
 * document's StructureTree, apply attributes and emit the tag and begin-marked-content operators.
 * The apply methods and the row and "WithFlag" methods only apply attributes. Attribute handling
 * follows one pattern: default layout attributes are merged into the first attribute object or
 * appended as a new one, then each applicable attribute object of the element and of its classes
 * is applied to the page element, while owners valued 11 only mark the tree as built. Many loops
 * consult Resource.getNames(), and when it is null they stop after the first entry. When draw
 * runs, it sorts the content references and writes the type, identifier, title, parent, page,
 * class, attribute, kid and text entries.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.CellContext;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.PageElementLayout;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table3;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.Arrays;
import java.util.HashMap;

/**
 *<p>Represents a structure element in the structure tree of a tagged document. A structure element 
 *describes a piece of the document's content through its tag type, its attributes and attribute 
 *classes, and links to its parent structure element.</p>
 **/

public class StructureElement extends Tag
{
    /**
     * Name that draw writes after the text_Type key, only when the document's structure tree
     * reports that it is finished.
     */
    private static byte[] typeValue = { };
    /**
     * Dictionary key that draw writes ahead of the tag type name; this and the other static keys
     * are shared by every instance and are only read in this class.
     */
    private static byte typeKey = (byte) 83; // 83
    /**
     * Key that draw writes before the identifier text; it is protected, so subclasses can write
     * the same key.
     */
    protected static byte[] text_ID = { (byte) 73, (byte) 68 }; // 73, 68
    /**
     * Key for the parent reference, which draw writes for every element whether or not a parent is
     * set.
     */
    private static byte parentKey = (byte) 80; // 80
    /**
     * Key that draw writes, followed by a reference taken from the structure tree's getMarkCount
     * for pageIndex, when a direct content reference exists and a page is known.
     */
    private static byte[] pageKey = { };
    /**
     * Key that draw writes before a single class name or an array of class names.
     */
    private static byte classKey = (byte) 67; // 67
    /**
     * Key that draw writes before one attribute object or an array of them.
     */
    private static byte attributesKey = (byte) 65; // 65
    /**
     * Key that draw writes before the content references, which become the node's kids.
     */
    private static byte kidsKey = (byte) 75; // 75
    /**
     * Key that draw writes before the language text, when a language is set.
     */
    private static byte[] languageKey = { };
    /**
     * Key that draw writes before the alternate description text, when one is set.
     */
    private static byte[] alternateTextKey = { };
    /**
     * Key that draw writes before the abbreviation text, when one is set.
     */
    private static byte abbreviationKey = (byte) 69; // 69
    /**
     * Key that draw writes before the title text, when a title is set.
     */
    private static byte titleKey = (byte) 84; // 84
    /**
     * Key that draw writes before the actual text, when it is set.
     */
    private static byte[] actualTextKey = { };
    /**
     * Key that writeReference writes ahead of the stream page resource index.
     */
    private static byte[] refKey = { };

    /**
     * Null marks a root node: draw then points the parent entry at the structure tree object
     * itself. A non-null parent must already be present in the tree's element map, because draw
     * looks it up there and parses that entry as an object number.
     */
    private StructureElement parent;
    /**
     * May be null: draw then leaves out the type entry, although the begin methods still pass it
     * to writeTag.
     */
    private TagType tagType;
    /**
     * -1 means no page is known yet. The begin methods and markWithResource replace it with the
     * current page number, draw writes the page entry only when it is not -1, and each content
     * reference receives it when written.
     */
    private int pageIndex = -1;
    /**
     * The optional text entries below are written by draw only when non-null. The title is written
     * near the start of the dictionary; language, actual text, abbreviation and alternate text are
     * written after the kids.
     */
    private String title;
    private String identifier;
    private String language;
    private String alternateText;
    private String abbreviation;
    private String actualText;

    /**
     * Created on demand by getClasses. The apply methods and draw read the field directly, so a
     * null list means no classes without allocating one.
     */
    private AttributeClassList classes;
    /**
     * Created on demand by getAttributeLists. The apply methods count entries through the field
     * first, so an element that was never given attributes counts zero.
     */
    private AttributeTypeList attributeLists;
    /**
     * Each begin call and markWithResource adds one entry. An element begun several times, or on
     * several pages, collects several references, which draw sorts before writing them as kids.
     */
    private ObjectList contentRefs;
    /**
     * In this class it is only stored, read and copied by duplicate.
     */
    private int order = 0;
    /**
     * When true, the attribute methods that check it derive layout attributes from the page
     * element being written; applyTextStyle works without checking it.
     */
    private boolean includeDefaultAttributes = false;
    /**
     * Set to true at the start of each attribute-applying method, before any attribute is
     * processed, and cleared only through setAttributesApplied.
     */
    private boolean attributesApplied = false;
    /**
     * Only exposed through its getter and setter here; duplicate does not copy it, so a duplicate
     * starts visible.
     */
    private boolean visible = true;
    /**
     * Created on demand by getMappings and passed to resolve when the attributes and classes are
     * resolved; it stays null until getMappings or setMappings runs.
     */
    private HashMap mappings = null;
   
    /**
     * Initializes an empty instance of StructureElement.
     */
    public StructureElement()
    {
    }
    
    /**
     * Initializes an instance of StructureElement based on a TagType.
     * @param tagType The type of the tag.
     */
    public StructureElement(TagType tagType)
    {
        this.tagType = tagType;
    }

    /**
     * Initializes an instance of StructureElement based on a TagType and a Boolean which specifies whether 
     * to include the default layout attributes.
     * @param tagType The type of the tag.
     * @param includeDefaultAttributes Indicates whether to include the default layout attributes. 
     */
    public StructureElement(TagType tagType, boolean includeDefaultAttributes)
    {
       this.tagType = tagType;
       this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /**
     * Initializes an instance of StructureElement based on a TagType and the page index of the element.
     * @param tagType The type of the tag.
     * @param pageIndex The page index of the element.
     */
    public StructureElement(TagType tagType, int pageIndex)
    {
        // The page index given here is replaced by the actual page number as soon as a begin
        // method or markWithResource runs for this element.
        this.tagType = tagType;
        this.pageIndex = pageIndex;
    }

    /**
     * Indicates whether the element is visible. Default is true.
     */
    public boolean isVisible()
    {
        return visible;
    }
    
    /**
     * Sets whether the element is visible.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Returns the list of content references below this node of the structure tree, creating it if needed.
     * @return An ObjectList
     */
    public ObjectList getContentRefs()
    {
        // Calling this getter allocates an empty list on an element that has no references yet;
        // draw reads the field instead, so an untouched element still writes no kids entry.
        if(contentRefs == null)
            contentRefs = new ObjectList(3);
        return contentRefs;
    }
    
    /**
     * Sets the list of content references below this node of the structure tree.
     * @param contentRefs An ObjectList
     */
    public void setContentRefs(ObjectList contentRefs)
    {
        // Replacing the list drops every reference collected so far, and draw will write the new
        // list, sorted, as the kids.
        this.contentRefs = contentRefs;
    }
    
    /**
     * Returns the mappings used to resolve attributes, creating them if needed.
     * @return A HashMap.
     */
    public HashMap getMappings()
    {
        // Until this or setMappings runs, the field is null, and getResolvedAttributes and
        // getResolvedClasses hand that null to resolve.
        if(mappings == null)
            mappings = new HashMap();
        return mappings;
    }
        
    /**
     * Sets the mappings used to resolve attributes.
     * @param mappings A HashMap.
     */
    public void setMappings(HashMap mappings)
    {
        // Accepts null, which puts the element back into the state in which resolution receives no
        // mappings.
        this.mappings = mappings;
    }

    /**
     * Returns the parent element of this element.
     * @return A StructureElement
     */
    public StructureElement getParent()
    {
        return parent;
    }

    /**
     * Sets the parent element of this element.
     * @param parent A StructureElement
     */
    public void setParent(StructureElement parent)
    {
        // Setting a parent does not register it anywhere; draw later needs the parent to appear in
        // the structure tree's element map to turn it into an object number.
        this.parent = parent;
    }
    
    /**
     * Returns the order of the element.
     * @return The order
     */
    public int getOrder()
    {
        return order;
    }

    /**
     * Sets the order of the element.
     * @param order The order
     */
    public void setOrder(int order)
    {
        this.order = order;
    }

    /**
     * Returns the type of tag represented by this object.
     */
    @Override
    public TagType getTagType()
    {
        return tagType;
    }
        
    /**
     * Sets the type of tag represented by this object.
     */
    public void setTagType(TagType tagType)
    {
        this.tagType = tagType;
    }
    
    /**
     * Returns the page index of the element.
     * @return A pageIndex value.
     */
    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Sets the page index of the element.
     * @param pageIndex A pageIndex value.
     */
    public void setPageIndex(int pageIndex)
    {
        // Setting -1 suppresses the page entry in draw; any other value is used as the key for the
        // structure tree's getMarkCount lookup.
        this.pageIndex = pageIndex;
    }
    
    /**
     * A title string describing the structure element.
     * @return A String
     */
    public String getTitle()
    {
        return title;
    }
    
    /**
     * A title string describing the structure element.
     * @param title A String
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    /**
     * A string identifier for the element. 
     * @return A String
     */
    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * A string identifier for the element. 
     * @param identifier A String
     */
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }
   
    /**
     * The language of the element.
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * The language of the element.
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }
    
    /**
     * Alternative description of the element.
     */
    public String getAlternateText()
    {
        return alternateText;
    }

    /**
     * Alternative description of the element.
     */
    public void setAlternateText(String alternateText)
    {
        this.alternateText = alternateText;
    }

    /**
     * Abbreviation for the contents of the element.
     */
    public String getAbbreviation()
    {
        return abbreviation;
    }

    /**
     * Abbreviation for the contents of the element.
     */
    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }

    /**
     * Text that represents the contents of the element.
     */
    public String getActualText()
    {
        return actualText;
    }

    /**
     * Text that represents the contents of the element.
     */
    public void setActualText(String actualText)
    {
        this.actualText = actualText;
    }

    /**
     * Returns the list of attribute classes of this element, creating it if needed.
     */
    public AttributeClassList getClasses()
    {
        // Allocates an empty list on first use, so calling this only to inspect the classes
        // changes the element; peekClasses avoids that.
        if(classes == null)
            classes = new AttributeClassList(1);
        return classes;
    }
    
    /**
     * Returns the AttributeClassList if there is one, or null if there is not.
     * @return An AttributeClassList
     */
    public AttributeClassList peekClasses()
    {
        // Unlike getClasses, never allocates, so callers can tell "no classes" apart from "empty
        // class list".
        return classes;
    }
    
    /**
     * Returns the AttributeTypeList if there is one, or null if there is not.
     * @return An AttributeTypeList
     */
    public AttributeTypeList peekAttributeLists()
    {
        // Unlike getAttributeLists, never allocates, so a null result means the element was never
        // given attribute objects.
        return attributeLists;
    }

    /**
     * Replaces the class list. Null is accepted and makes draw and the attribute methods skip
     * classes, while a later getClasses call would create a fresh empty list.
     */
    public void setClasses(AttributeClassList classes)
    {
        this.classes = classes;
    }
    
    /**
     * Replaces the attribute object list. duplicate uses this to install a copied list, and null
     * makes the attribute methods count zero entries.
     */
    public void setAttributeLists(AttributeTypeList attributes)
    {
        this.attributeLists = attributes;
    }
    
    /**
     * Indicates whether to include the default layout attributes.
     * @return A Boolean.
     */
    public boolean getIncludeDefaultAttributes()
    {
        return includeDefaultAttributes;
    }

    /**
     * Sets whether to include the default layout attributes.
     * @param includeDefaultAttributes Boolean
     */
    public void setIncludeDefaultAttributes(boolean includeDefaultAttributes)
    {
        // The attribute methods read this flag when they run, so changing it affects only calls
        // made afterwards.
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /**
     * Returns the attribute lists of this element, creating them if needed.
     * @return Returns an AttributeTypeList.
     */
    public AttributeTypeList getAttributeLists()
    {
        // Lazily creates a list with room for one object. The attribute methods append default
        // layout objects through this getter, so those appends always land in a list that exists.
        if(attributeLists == null)
            attributeLists = new AttributeTypeList(1);
        return attributeLists;
    }
    
    /**
     * Returns the identifier of the element.
     */
    @Override
    public String toString()
    {
        // Returns the identifier as it stands, which is null when none has been set.
        return identifier;
    }

    /**
     * Registers the element with the structure tree and begins its marked content on the page.
     */
    @Override
    public void beginElement(PageWriter writer, TaggablePageElement pageElement)
    {
        // A non-null Resource.getNames() switches on field support. This and most of the methods
        // below read the value afresh on each call, and it decides whether loops visit every entry
        // or stop after the first.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;

        // Records the current page number first, so the element's page is known even before the
        // marked-content id is chosen.
        pageIndex = writer.getPage().getPageNumber();
        
        // Marked-content ids come from the page's own MarkedContentInfo when the page has one, and
        // from the writer's running counter when it does not.
        if(writer.getPage().getMarkedContentInfo() == null)
        {
            // Without per-page info, the writer's running counter is simply advanced by one.
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);

            if(!enableFieldSupport)
            {
                writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1); 
                writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            // Takes the page's last id plus one and stores it back. For example, a last id of 4
            // gives the writer id 5 and raises the page's last id to 5, so the next begin call on
            // that page gets 6.
            writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
        }

        // The content reference pairs the marked-content id with the page number, the element's
        // tag order (0 when no page element is given) and the document writer's current depth. It
        // must come after the id is assigned, because it reads writer.getMarkedContentId().
        getContentRefs().add(new PageNumberObject(writer.getMarkedContentId(), writer.getPage().getPageNumber(), pageElement == null ? 0 : pageElement.getTagOrder(), writer.getDocumentWriter().getDepth()));

        // Registers this node with the document's structure tree, then maps the page number and
        // marked-content id pair to this node, the same pair stored in the content reference
        // above.
        writer.getDocument().getStructureTree().addElement(this);
        writer.getDocument().getStructureTree().addElementChild(writer.getPage().getPageNumber(), writer.getMarkedContentId(), this);
        
        // Attributes are applied only when a page element is given; with null, attributesApplied
        // keeps its previous value.
        if(pageElement != null)
            applyElementAttributes(writer, pageElement, writer.getDocument().getStructureTree());

        // Writes the tag, its MCID property and the begin-marked-content operator in that order,
        // after the id and the tree registration are settled.
        writer.writeTag(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }

    /**
     * Registers the element with the structure tree for a cell, applies its attributes and begins its 
     * marked content on the page.
     */
    public void beginCell(CellContext cellContext, Cell cell)
    {
        // Same id assignment and registration as beginElement, but the page writer comes from the
        // cell context, and the cell's attributes are applied inline.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        PageWriter writer = cellContext.getWriter();

        if(writer.getPage().getMarkedContentInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);

            if(!enableFieldSupport)
            {
                writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
                writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
        }

        // Unlike beginElement, the page index is recorded only after the id is chosen, and the
        // content reference's tag order is 0 for cells.
        pageIndex = writer.getPage().getPageNumber();
        getContentRefs().add(new PageNumberObject(writer.getMarkedContentId(), writer.getPage().getPageNumber(), 0, writer.getDocumentWriter().getDepth()));

        writer.getDocument().getStructureTree().addElement(this);
        writer.getDocument().getStructureTree().addElementChild(writer.getPage().getPageNumber(), writer.getMarkedContentId(), this);

        // Marked as applied before any attribute is processed, so the flag is set even when the
        // element has no attributes at all.
        attributesApplied = true;

        // The count is taken before any default layout object is appended, so the loop below never
        // reaches an object added in this call. For example, with no attribute lists, attrs is 0,
        // a layout object is appended and the loop does not run.
        int attrs = attributeLists == null ? 0 : getAttributeLists().size();
        
        if(includeDefaultAttributes)
        {
            // When there are no attribute objects, or the first one has an owner valued 11, a new
            // LAYOUT object built from the cell is appended, even if it stays empty. Otherwise the
            // cell's layout attributes are merged into the first existing object.
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(cellContext, cell, true);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                {
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(cellContext, cell, true);
                }
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(cellContext, cell, true);
            }
        }

        // Owners valued 11 only set the tree's structure-built flag and, with field support, are
        // skipped; other applicable objects are applied to the cell with the matrix flag true.
        // Without field support the loop ends after the first entry.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                writer.getDocument().getStructureTree().setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes((Cell)cell, cellContext, true);

            if(!enableFieldSupport)
                break;
        }

        // Each class's attribute objects go through the same owner-11 and applicability rules as
        // the element's own list. Without field support only the first object of the first class
        // is looked at.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTree().setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);
                    
                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes((Cell)cell, cellContext, true);
                    
                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }

        // The operators are written only after all attributes are applied, so anything that
        // applying attributes writes comes before the tag.
        writer.writeTag(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }
 
    /**
     * Registers the element with the structure tree, referencing the given resource, and applies its 
     * attributes.
     */
    public void markWithResource(PageWriter writer, TaggablePageElement te, Resource resource)
    {
        // Records the page and a PageObject reference that points at the resource instead of a
        // marked-content id. No marked content is begun and no tag is written. te must not be
        // null, since its tag order is read straight away.
        pageIndex = writer.getPage().getPageNumber();

        getContentRefs().add(new PageObject(te.getTagOrder(), writer.getDocumentWriter().getDepth(), resource, writer.getPage().getPageNumber()));

        writer.getDocument().getStructureTree().addElement(this);
        // Attributes are always applied here, through the same path beginElement uses for a page
        // element.
        applyElementAttributes(writer, te, writer.getDocument().getStructureTree());
    }
    
    /**
     * Writes a reference to this element and registers it with the structure tree.
     */
    public void writeReference(DocumentWriter writer, int streamPageResourceIndex)
    {
        // Writes the key and the index as a number. The same index then serves as the page key for
        // flagging marked content under the writer's current object number and for mapping this
        // node, with marked-content id 0, in the structure tree.
        writer.writeName(refKey);
        writer.writeNumber(streamPageResourceIndex);
        writer.getDocument().getStructureTree().addMarkedContentFlagged(streamPageResourceIndex, writer.getObjectNumber(), true);
        writer.getDocument().getStructureTree().addElementChild(streamPageResourceIndex, 0, this);
    }
    
    /**
     * Registers the element with the structure tree for a list item, applies its attributes and begins 
     * its marked content on the page.
     */
    @Override
    public void beginListItem(PageWriter writer, ListItem listItem, float x, float y)
    {
        // Follows beginElement step for step, except that the list item's tag order goes into the
        // content reference and the x and y position are passed on for the list item attributes.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;

        if(writer.getPage().getMarkedContentInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);

            if(!enableFieldSupport)
            {
                writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
                writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
        }

        // As in beginCell, the page index is recorded after the marked-content id is chosen.
        pageIndex = writer.getPage().getPageNumber();
        getContentRefs().add(new PageNumberObject(writer.getMarkedContentId(), writer.getPage().getPageNumber(), listItem.getTagOrder(), writer.getDocumentWriter().getDepth()));

        writer.getDocument().getStructureTree().addElement(this);
        writer.getDocument().getStructureTree().addElementChild(writer.getPage().getPageNumber(), writer.getMarkedContentId(), this);

        if(listItem != null)
            applyListItemAttributes(writer, listItem, x, y, writer.getDocument().getStructureTree(), false, false);

        writer.writeTag(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }
        
    /**
     * Same attribute pattern as applyElementAttributes, for a list item at x and y.
     * textElementAttributes is passed to the layout builder, concatMatrix is passed to each
     * applyAttributes call, and the given tree, not the writer's document, receives the
     * structure-built flag.
     */
    public void applyListItemAttributes(PageWriter writer, ListItem item, float x, float y, StructureTree tree, boolean textElementAttributes, boolean concatMatrix)
    {
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();
        
        if(includeDefaultAttributes)
        {
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(writer, item, x, y, null, textElementAttributes);
                // A new layout object is kept only if the list item produced at least one
                // attribute, so an element whose list stays empty writes no attributes entry.
                if(layoutAttrObj.getAttributes().size() > 0)
                    getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(writer, item, x, y, null, textElementAttributes);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(writer, item, x, y, null, textElementAttributes);
            }
        }

        // The count excludes any layout object appended just above. Owner-11 entries mark the tree
        // as built and are skipped with field support; without it, only the first entry is
        // handled.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                tree.setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);
            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(writer, item, x, y, concatMatrix);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied to the list item under the same rules, with the
        // first object of the first class only when field support is off.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        tree.setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);
                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes(writer, item, x, y, concatMatrix);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }
   
    /**
     * Registers the element with the structure tree for a Cell2, applies its attributes and begins its 
     * marked content on the page.
     */
    public void beginCell2(PageElementLayout layout, Cell2 cell)
    {
        // Same flow as beginCell for the Cell2 layout type, with the writer taken from the layout.
        // The owner checks here compare against the AttributeOwner.USERPROPERTIES constant instead
        // of an owner value.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        PageWriter writer = layout.getWriter();

        if(writer.getPage().getMarkedContentInfo() == null)
        {
            writer.setMarkedContentId(writer.getMarkedContentId() + 1);

            if(!enableFieldSupport)
            {
                writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1); 
                writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            }
        }
        else
        {
            writer.setMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
            writer.getPage().getMarkedContentInfo().setLastMarkedContentId(writer.getPage().getMarkedContentInfo().getLastMarkedContentId() + 1);
        }

        // The content reference again uses tag order 0 and is added after the id is chosen, so it
        // carries the id just assigned.
        pageIndex = writer.getPage().getPageNumber();
        getContentRefs().add(new PageNumberObject(writer.getMarkedContentId(), writer.getPage().getPageNumber(), 0, writer.getDocumentWriter().getDepth()));

        writer.getDocument().getStructureTree().addElement(this);
        writer.getDocument().getStructureTree().addElementChild(writer.getPage().getPageNumber(), writer.getMarkedContentId(), this);

        attributesApplied = true;

        int attrs = attributeLists == null ? 0 : getAttributeLists().size();

        if(includeDefaultAttributes)
        {
            // An empty list, or a first object owned by USERPROPERTIES, gets a new LAYOUT object
            // built from the Cell2, appended even if empty; otherwise the layout attributes are
            // merged into the first object.
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner() == AttributeOwner.USERPROPERTIES)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(layout, cell, true);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(layout, cell, true);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(layout, cell, true);
            }
        }

        for(int atr = 0; atr < attrs; atr++)
        {
            // USERPROPERTIES entries flag the tree as built and are skipped with field support;
            // other applicable entries are applied to the Cell2 with the matrix flag true.
            if(getAttributeLists().getAttributeType(atr).getOwner() == AttributeOwner.USERPROPERTIES)
            {
                writer.getDocument().getStructureTree().setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes((Cell2)cell, layout, true);

            if(!enableFieldSupport)
                break;
        }

        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    // Class attribute objects follow the same USERPROPERTIES check and apply rules
                    // as the element's own list.
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner() == AttributeOwner.USERPROPERTIES)
                    {
                        writer.getDocument().getStructureTree().setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);
                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes((Cell2)cell, layout, true);
                    
                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }

        // Tag, id and begin operator are written last, after all attribute handling, matching the
        // order used by beginCell.
        writer.writeTag(tagType);
        writer.writeMarkedContentId(writer.getMarkedContentId());
        writer.writeBeginMarkedContent();
    }

    /**
     * Applies the attributes of this element for a page element.
     */
    public void applyElementAttributes(PageWriter writer, TaggablePageElement te, StructureTree tree)
    {
        // Used by beginElement and markWithResource to apply attributes for a generic page
        // element. Layout attributes are derived from the element and writer alone, and the given
        // tree receives the structure-built flag.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();
        
        if(includeDefaultAttributes)
        {
            // No cast is needed here, since the owner is read straight from the attribute type. An
            // empty list or an owner valued 11 leads to a fresh LAYOUT object.
            if(attrs == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(te, writer);
                // The fresh layout object is appended only when the page element produced at least
                // one attribute.
                if(layoutAttrObj.getAttributes().size() > 0)
                    getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(te, writer);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(te, writer);
            }
        }

        // Applicable objects are applied to the page element; owner-11 objects mark the tree as
        // built and are skipped when field support is on.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                tree.setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);
            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(te, writer);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects get the same treatment; without field support the nested loops
        // stop after the first object of the first class.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        tree.setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);
                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes(te, writer);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }
    
    /**
     * Applies the attributes of this element for a Table.
     */
    public void applyTableAttributes(CellContext cellContext, PageWriter writer, Table te, StructureTree tree)
    {
        // Applies the element's attributes for a Table, deriving default layout attributes from
        // the table and writer, and reporting owner-11 entries to the given tree.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();

        if(includeDefaultAttributes)
        {
            if(attrs == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(te, writer);
                // As in applyElementAttributes, the new layout object is kept only if the table
                // produced attributes.
                if(layoutAttrObj.getAttributes().size() > 0)
                    getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(te, writer);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(te, writer);
            }
        }

        // The count was taken before any layout object was appended, so only objects present on
        // entry are applied to the table.
        for(int atr = 0; atr < attrs; atr++)
        {

            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                tree.setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);
            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(te, writer); 

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied to the table under the same owner-11 and
        // field-support rules.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        tree.setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);
                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes(te, writer); 

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }

    /**
     * Applies the attributes of this element for a Table3.
     */
    public void applyTable2Attributes(PageElementLayout layout, PageWriter writer, Table3 te, StructureTree tree)
    {
        // Applies attributes for a Table3. Unlike applyTableAttributes, a freshly built layout
        // object is appended even when it received no attributes.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();

        if(includeDefaultAttributes)
        {
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(te, writer);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(te, writer);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(te, writer);
            }
        }

        // Applies each applicable object present on entry to the Table3; owner-11 entries only
        // flag the given tree when field support is on.
        for(int atr = 0; atr < attrs; atr++)
        {

            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                tree.setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);
            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(te, writer); 

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects follow the same rules and are applied to the Table3 as well.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        tree.setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);
                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes(te, writer); 

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }

    /**
     * Applies the attributes of this element for a Row.
     */
    public void beginRow(CellContext cellContext, Row row)
    {
        // Despite its name, this only applies attributes for a Row: no marked-content id, content
        // reference, tree registration or operator is produced, and the structure-built flag goes
        // to the writer's document tree.
        PageWriter writer = cellContext.getWriter();
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();

        if(includeDefaultAttributes)
        {
            // An empty list or an owner-11 first object gets a new LAYOUT object from the row,
            // appended even if empty; otherwise the row's layout attributes are merged into the
            // first object.
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(cellContext, row);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(cellContext, row);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(cellContext, row);
            }
        }

        // Applicable objects present on entry are applied to the row within its cell context.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                writer.getDocument().getStructureTree().setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(row, cellContext);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied to the row under the same owner-11 and field-support
        // rules.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTree().setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);

                    if(attributeObject.isApplicable())
                       attributeObject.applyAttributes(row, cellContext);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }

    /**
     * Applies the attributes of this element for a Row2.
     */
    public void beginRow2(PageElementLayout layout, Row2 row)
    {
        // Same attribute-only handling as beginRow, for the Row2 layout type; the page writer
        // comes from the layout.
        PageWriter writer = layout.getWriter();
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();

        if(includeDefaultAttributes)
        {
            // The default layout attributes come from the layout and the row, either as an
            // appended object or merged into the first one.
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(layout, row);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(layout, row);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(layout, row);
            }
        }

        // Each applicable object counted on entry is applied to the Row2 within its layout.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                writer.getDocument().getStructureTree().setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(row, layout);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied to the Row2 under the same rules.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTree().setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);

                    if(attributeObject.isApplicable())
                       attributeObject.applyAttributes(row, layout);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }
   
    /**
     * Applies the attributes of this element for a Cell.
     */
    public void beginCellWithFlag(CellContext cellContext, Cell cell, boolean concatMatrix)
    {
        // Applies attributes for a Cell the way beginCell does, but with a caller-chosen matrix
        // flag and without assigning an id, registering the node or writing operators.
        PageWriter writer = cellContext.getWriter();
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();
        
        if(includeDefaultAttributes)
        {
            // The concatMatrix value reaches both the layout attribute builder and every
            // applyAttributes call below.
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(cellContext, cell, concatMatrix);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(cellContext, cell, concatMatrix);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(cellContext, cell, concatMatrix);
            }
        }

        // Only objects present on entry are applied; owner-11 objects flag the writer's document
        // tree as built.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                writer.getDocument().getStructureTree().setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes((Cell)cell, cellContext, concatMatrix);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied to the cell with the same matrix flag.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTree().setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);

                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes((Cell)cell, cellContext, concatMatrix);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }

    /**
     * Applies the attributes of this element for a Cell2.
     */
    public void beginCell2WithFlag(PageElementLayout layout, Cell2 cell, boolean concatMatrix)
    {
        // Cell2 counterpart of beginCellWithFlag: attributes only, with the caller's matrix flag
        // passed through.
        PageWriter writer = layout.getWriter();
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();

        if(includeDefaultAttributes)
        {
            // Unlike beginCell2, this variant checks for the owner valued 11 rather than the
            // USERPROPERTIES constant.
            if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
            {
                AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
                layoutAttrObj.addLayoutAttributes(layout, cell, concatMatrix);
                getAttributeLists().add(layoutAttrObj);

                if(!enableFieldSupport)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(layout, cell, concatMatrix);
            }
            else
            {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(layout, cell, concatMatrix);
            }
        }

        // Applicable objects counted on entry are applied to the Cell2 within its layout.
        for(int atr = 0; atr < attrs; atr++)
        {
            if(getAttributeLists().getAttributeType(atr).getOwner().getValue() == 11)
            {
                writer.getDocument().getStructureTree().setStructureBuilt(true);

                if(enableFieldSupport)
                    continue;
            }

            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes((Cell2)cell, layout, concatMatrix);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied to the Cell2 under the same rules.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    if(clsAttrs.getAttributeType(clsAttrs_atr).getOwner().getValue() == 11)
                    {
                        writer.getDocument().getStructureTree().setStructureBuilt(true);

                        if(enableFieldSupport)
                            continue;
                    }

                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);

                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes((Cell2)cell, layout, concatMatrix);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }

    /**
     * Applies the attributes of this element for formatted text.
     */
    public void applyTextStyle(FormattedTextAreaStyle style, TaggablePageElement te, PageWriter writer, float x, float y, float width, float height)
    {
        // Applies attributes for styled text. It does not consult includeDefaultAttributes, and
        // its loops have no owner-11 check, so every applicable object, whatever its owner, is
        // applied.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        this.attributesApplied = true;

        int attrs = this.attributeLists == null ? 0 : getAttributeLists().size();

        // Only an empty list, or a first object with an owner valued 11, leads to a new layout
        // object; otherwise the style's layout attributes are merged into the first object.
        if(attrs == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11)
        {
            AttributeObject layoutAttrObj  = new AttributeObject(AttributeOwner.LAYOUT);
            // layout attributes are only added for underlined or raised text
            if(style.underline || style.textRise != 0.00f)
            {
                // Only x and the height go to the layout builder, while the full x, y, width and
                // height rectangle is passed to applyAttributes below.
                layoutAttrObj.addLayoutAttributes(style, te, writer, x, height);
                getAttributeLists().add(layoutAttrObj);
            }
            if(!enableFieldSupport)
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(style, te, writer, x, height);
        }
        else
        {
            ((AttributeObject)getAttributeLists().getAttributeType(0)).addLayoutAttributes(style, te, writer, x, height);
        }

        // Objects counted on entry are applied with the style and the full text rectangle.
        for(int atr = 0; atr < attrs; atr++)
        {
            AttributeObject attributeObject = (AttributeObject)getAttributeLists().getAttributeType(atr);

            if(attributeObject.isApplicable())
                attributeObject.applyAttributes(style, te, writer, x, y, width, height);

            if(!enableFieldSupport)
                break;
        }

        // Class attribute objects are applied the same way, with no owner check.
        if(classes != null && classes.size() > 0)
        {
            for(int cls = 0; cls < classes.size(); cls++)
            {
                AttributeTypeList clsAttrs = classes.getAttributeClass(cls).getAttributeObjects();

                for(int clsAttrs_atr = 0; clsAttrs_atr < clsAttrs.size(); clsAttrs_atr++)
                {
                    AttributeObject attributeObject = (AttributeObject)clsAttrs.getAttributeType(clsAttrs_atr);

                    if(attributeObject.isApplicable())
                        attributeObject.applyAttributes(style, te, writer, x, y, width, height);

                    if(!enableFieldSupport)
                        break;
                }

                if(!enableFieldSupport)
                    break;
            }
        }
    }
    
    /**
     * Returns the resolved attribute objects of this element, or null if there are none.
     * @return An AttributeTypeList, or null.
     */
    public AttributeTypeList getResolvedAttributes()
    {
        // Builds a new list of resolved attribute objects instead of changing which objects the
        // element holds, though the live list is prepared first.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        
        if(attributeLists != null)
        {
            // Prepares the element's own list in place before each entry is resolved against the
            // mappings.
            attributeLists.resolveAttributeObjects();
            AttributeTypeList preppedAttrLists = new AttributeTypeList(attributeLists.size());
            
            for(int atr = 0; atr < attributeLists.size(); atr++)
            {
                // Owner-11 entries are left out of the result.
                if(attributeLists.getAttributeType(atr).getOwner().getValue() != 11)
                {
                    AttributeObject attrObj = ((AttributeObject)attributeLists.getAttributeType(atr)).resolve(mappings);

                    // An entry whose resolve returns null is dropped, so the result can be shorter
                    // than the source list.
                    if(attrObj != null)
                        preppedAttrLists.add(attrObj);
                }
                if(!enableFieldSupport)
                    break;
            }
            
            // An empty result becomes null, so callers handle "no attributes" through null alone.
            if(preppedAttrLists.size() != 0)
                return preppedAttrLists;
            else
                return null;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns the resolved attribute classes of this element, or null if there are none.
     * @return An AttributeClassList, or null.
     */
    public AttributeClassList getResolvedClasses()
    {
        // Class counterpart of getResolvedAttributes: each class is resolved against the mappings,
        // and null results are dropped.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;

        if(classes != null)
        {
            // Resets the attribute objects of the live class list before resolving, which changes
            // the element's own classes.
            classes.resetAttributeObjects();
            
            AttributeClassList preppedAttrClasses = new AttributeClassList(classes.size());

            for(int atr = 0; atr < classes.size(); atr++)
            {
                // Without field support only the first class is resolved.
                AttributeClass attrClass = classes.getAttributeClass(atr).resolve(mappings);

                if(attrClass != null)
                    preppedAttrClasses.add(attrClass);
                
               if(!enableFieldSupport)
                   break;
            }

            // As with attributes, an empty result is reported as null.
            if(preppedAttrClasses.size() != 0)
                return preppedAttrClasses;
            else
                return null;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Indicates whether the attributes of this element have been applied.
     */
    public boolean isAttributesApplied()
    {
        return attributesApplied;
    }
    
    /**
     * Sets whether the attributes of this element have been applied.
     */
    public void setAttributesApplied(boolean attributesApplied)
    {
        this.attributesApplied = attributesApplied;
    }

    /**
     * Writes this element as an object to the document.
     */
    @Override
    public void draw(DocumentWriter writer) 
    {
        // Writes the element as one indirect object holding a dictionary. The content references
        // are put in order first, so their order decides the order of the kids.
        boolean enableFieldSupport = Resource.getNames() == null ? false : true;
        
        // Sorting is skipped for zero or one reference. Arrays.sort is limited to the first size
        // entries, because the backing array may be longer than the list, and the sorted array is
        // then reordered by StructureTree.sortRecords.
        if(contentRefs != null && contentRefs.size() > 1)
        {
            PdfObject[] items = contentRefs.getItems();
            Arrays.sort(items, 0, contentRefs.size());
            contentRefs.setItems(StructureTree.sortRecords(items, contentRefs.size()));
        }
        
        writer.writeBeginObject();
        writer.writeDictionaryOpen();

        // The type entry is written only once the structure tree is finished.
        if(writer.getDocument().getStructureTree().isFinished())
        {
            writer.writeName(text_Type);
            writer.writeName(typeValue);
        }

        // Without a tag type no type entry is written; the name comes from the tag type's
        // toString.
        if(tagType != null)
        {
            writer.writeName(typeKey);
            writer.writeName(tagType.toString());
        }
            
        if(identifier != null)
        {
            writer.writeName(text_ID);
            writer.writeText(identifier);
        }
        
        if(title != null)
        {
            writer.writeName(titleKey);
            writer.writeText(title);
        }

        // A root element refers to the structure tree's object number. Otherwise the parent's
        // entry in the tree's element map is parsed as its object number, so a parent that is
        // missing from the map cannot be written.
        writer.writeName(parentKey);
        writer.writeReferenceShallow((parent == null) ? writer.getDocument().getStructureTree().getObjectNumber() : Integer.parseInt(writer.getDocument().getStructureTree().getElementMap().get(parent).toString()));

        // The page entry is written at most once, for the first direct content reference, and only
        // when a page index has been recorded.
        if(contentRefs != null)
        {
            for(int i = 0; i < contentRefs.size(); i++)     
            {
                if(contentRefs.get(i).isDirect() && pageIndex != -1) 
                {
                    writer.writeName(pageKey);
                    writer.writeReferenceShallow(writer.getDocument().getStructureTree().getMarkCount(pageIndex));
                    break;
                }
                
                if(!enableFieldSupport)
                    break;
            }
        }
        
        // With field support, a single class is written as a bare name and several classes as an
        // array of names.
        if(classes != null && classes.size() > 0)
        {
            writer.writeName(classKey);

            if(classes.size() == 1)
            {
                writer.writeName(classes.getAttributeClass(0).getName());
            }

            if(classes.size() != 1 || !enableFieldSupport)
            {
                writer.writeArrayOpen();

                for(int ci = 0; ci < classes.size(); ci++)
                {
                    writer.writeName(classes.getAttributeClass(ci).getName());

                    if(!enableFieldSupport)
                        break;
                }

                writer.writeArrayClose();
            }
        }
    
        // A single attribute object is written bare if it holds attributes and is skipped entirely
        // if it is empty; several objects are written as an array.
        if(attributeLists != null && attributeLists.size() > 0)
        {
            boolean writeArray = true;

            if(attributeLists.size() == 1)
            {
                // a single empty attribute object is skipped
                if(attributeLists.getAttributeType(0).getAttributeCount() > 0) 
                {
                    writer.writeName(attributesKey);
                    attributeLists.getAttributeType(0).write(writer);
                    writeArray = !enableFieldSupport;
                }
                else
                {
                    writeArray = false;
                }
            }

            if(writeArray)
            {
               writer.writeName(attributesKey);
               writer.writeArrayOpen();

               for(int atrs = 0; atrs < attributeLists.size(); atrs++)
               {
                    attributeLists.getAttributeType(atrs).write(writer);

                    if(!enableFieldSupport)
                        break;
               }

               writer.writeArrayClose();
            }
        }

        // A single content reference is written on its own, several as an array; each reference
        // writes itself using this element's page index.
        if(contentRefs != null && contentRefs.size() > 0)
        {
            writer.writeName(kidsKey);
            
            if(contentRefs.size() == 1)
            {
                contentRefs.get(0).writeTo(writer, pageIndex);
            }

            if(contentRefs.size() != 1 || !enableFieldSupport)
            {
                writer.writeArrayOpen();
                
                for(int oRls = 0; oRls < contentRefs.size(); oRls++)
                {
                    contentRefs.get(oRls).writeTo(writer, pageIndex);

                    if(!enableFieldSupport)
                        break;
                }
                
                writer.writeArrayClose();
            }
        }
        
        // The remaining text entries follow the kids and appear only when set.
        if(language != null)
        {
            writer.writeName(languageKey);
            writer.writeText(language);
        }
        if(actualText != null)
        {
           writer.writeName(actualTextKey);
           writer.writeText(actualText);
        }
        if(abbreviation != null)
        {
            writer.writeName(abbreviationKey);
            writer.writeText(abbreviation);
        }
        if(alternateText != null)
        {
            writer.writeName(alternateTextKey);
            writer.writeText(alternateText);
        }

        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Creates a new instance of this element with the same settings.
     */
    @Override
    public Tag duplicate()
    {
        // The constructor already sets the tag type and page index, and the plain fields below are
        // copied as references, so the duplicate shares the same parent node.
        StructureElement tagDup = new StructureElement(getTagType(), getPageIndex());

        tagDup.parent = parent;
        tagDup.tagType = tagType;
        tagDup.pageIndex = pageIndex;
        tagDup.title = title;
        tagDup.identifier = identifier;
        tagDup.language = language;
        tagDup.alternateText = alternateText;
        tagDup.abbreviation = abbreviation;
        tagDup.actualText = actualText;

        // getAttributeLists creates an empty list on the original when it has none, so duplicating
        // leaves the original with a non-null, empty list. The copy's attribute objects are then
        // prepared with resolveAttributeObjects.
        if(getAttributeLists().size() > 0)
        {
            tagDup.setAttributeLists(getAttributeLists().copy());
            tagDup.getAttributeLists().resolveAttributeObjects();
        }

        // getClasses likewise allocates on the original when needed; the copied class list has its
        // attribute objects reset.
        if(getClasses().size() > 0)
        {
            tagDup.setClasses(getClasses().copy());
            tagDup.getClasses().resetAttributeObjects();
        }

        // The content reference list is shared, not copied, so references added later through
        // either element appear in both.
        tagDup.contentRefs = contentRefs;
        tagDup.order = order;
        tagDup.includeDefaultAttributes = includeDefaultAttributes;
        tagDup.attributesApplied = attributesApplied;
        // Mappings are not carried over: the duplicate starts with its own empty map.
        tagDup.setMappings(new HashMap());

        return tagDup;
    }

    /**
     * Always reports that a page is not accepted.
     */
    public boolean acceptsPage(PdfPage pdf, int structuredPageIndex)
    {
        return false;
    }

    /**
     * Always reports that a page range is not accepted.
     */
    public boolean acceptsPageRange(PdfPage pdf, int startImportIndex, int pagesToImport)
    {
        return false;
    }
    
    /**
     * Always returns true.
     */
    public boolean allowsChildren()
    {
        return true;
    }

    /**
     * Intentionally empty; setting a resource has no effect on this element.
     */
    public void onResourceSet(Resource newResource, int tabOrderPageIndex)
    {
    }      
    
    /**
     * Always false, because this element can hold children.
     */
    public boolean isLeafElement()
    {
        return false;
    }
    
    /**
     * Always returns true.
     */
    public boolean allowsContent()
    {
        return true;
    }
    
    /**
     * Intentionally empty; adding a child does not change this element's state.
     */
    public void onChildAdded(StructureElement child)
    {
        return;
    }

    public boolean isPlaceholder()
    {
        // Always false for this element.
        return false;
    }

}
