/*
 * Rebuilds one structure element from a source dictionary during a merge. parseEntries must run
 * first: it reads the identifier, destination value, parent-ref and page entries by name hash,
 * disables the ones it consumes, gathers referenced object numbers, and checks that the element's
 * page lies in the merged range. Destinations added through addDestination and the inherited
 * content references then drive the page tests, the child rules and draw. draw writes the
 * remaining dictionary entries, a unique identifier, parent and page references and a kids value,
 * and registers unlocked page-number destinations with the document's structure tree.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageObject;
import com.dravomex.dynamicpdf.PdfObject;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class DestinationElement extends com.dravomex.dynamicpdf.StructureElement {
    
    
    private PdfDictionary dictionary = null;
    private InputSource2 resolver = null;
    private boolean hasParentRef =false;
    /**
     * Raw list filled by addDestination. Entries are cast to the merger PdfObject type and,
     * depending on the use, to PageNumberObject or PageObject; addDestination also appends null as
     * given.
     */
    private java.util.ArrayList destinations = null;
    private com.dravomex.dynamicpdf.merger.PdfObject destinationValue = null;
    private ReferenceObject pageReference = null;
    /**
     * Page indexes handed to parseEntries; acceptsPage and acceptsPageRange read them, so
     * parseEntries must run before either.
     */
    private int[] pageIndexes = null;
    /**
     * Cleared by parseEntries when the page lies outside the merged range; isPlaceholder returns
     * it.
     */
    boolean valid = true;
    /**
     * Zero-based output page position found in draw and passed to each kid's writeTo. It stays -1
     * when the page is not found and otherwise keeps the value from an earlier draw.
     */
    private int pageIndex = -1;
    /**
     * Set only in parseEntries, and only while the tree is shared and not yet built.
     */
    private boolean indirect = false;
    
    /**
     * Key names that draw writes before the parent reference, the kids value and the page
     * reference.
     */
    private static final byte parentKey = (byte)0x50;
    private static final byte kidsKey = (byte)0x4B;
    
    private static final byte[] pageKey = new byte[]{(byte)0x50, (byte)0x67};
    
    
    /**
     * objectIndex is used only in draw, to offset the parent reference when this element has no
     * parent element.
     */
    public DestinationElement(PdfDictionary dictionary, InputSource2 resolver, int objectIndex){
        
        
        this.dictionary=dictionary;
        this.resolver=resolver;
        this.objectIndex=objectIndex;
        
        
    }
    
    @Override
    public void draw(DocumentWriter writer){
        
        
        if (dictionary!=null) {
            
            // A fresh object is written from the dictionary's remaining entries, followed by the
            // entries this class writes itself.
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            dictionary.drawEntries(writer);
            if (getIdentifier()!=null) {
                writer.writeName(text_ID);
                writer.writeText(getIdentifier());
            }
            // keepEntry is cleared only by markEmptyEntry; the emptyKey name is then written with
            // an empty name as its value.
            if (keepEntry==false) {
                writer.writeName(emptyKey);
                writer.writeName(emptyValue);
                
            }
            // Without a parent element the reference is computed from the structure tree, so
            // parentTreeRef 40 and objectIndex 3 give object 44. With a parent, the element map's
            // value for it is parsed as an integer, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            if (hasParentRef) {
                
                writer.writeName(parentKey);
                if (super.getParent()==null) {
                    writer.writeReferenceShallow(writer.getDocument().getStructureTree().getParentTreeRef()+objectIndex+1);
                    
                }
                else {
                    writer.writeReferenceShallow(
                    Integer.parseInt(
                    writer.getDocument().getStructureTree().getElementMap().get(super.getParent()).
                    toString()
                    ));
                    
                    
                }
                
            }
            // The page key and reference are written only when the referenced page is found in the
            // writer (index >= 0). The loop then turns that index into the zero-based output
            // position that the kids receive.
            if (pageReference!=null&&pageReference.getReferencedObject()!=null) {
                PdfPage page = pageReference.getReferencedObject().getPage();
                if (page!=null) {
                    int index = writer.findPageIndex(page);
                    if (index>=0) {
                        writer.writeName(pageKey);
                        this.getPageReference().draw(writer);
                        for (int i=0;i<writer.getDocument().getPages().size();i++) {
                            if(index==writer.getPageObject(i+1)){
                                pageIndex=i;
                                
                                break;
                            }
                        }
                        
                        
                    }
                    
                }
                
            }
            
            
            // Kids take three shapes. A lone destination with no content refs is written bare, and
            // only if modified. Content refs and destinations together are merged into one array.
            // Destinations alone go into an array through writeDestinations.
            if (destinations!=null) {
                if (destinations.size()==1&&super.getContentRefs().size()==0) {
                    if (destinations.get(0)!=null) {
                        if (((PdfObject)destinations.get(0)).isModified()) {
                            writer.writeName(kidsKey);
                            
                            ((PdfObject)destinations.get(0)).writeTo(writer,pageIndex);
                        }
                        // Unmodified or dictionary destinations are not written. An unlocked
                        // non-dictionary destination whose page has a page number of 0 or more is
                        // still registered as this element's child on that page, keyed by
                        // getNumber2.
                        if (!((PdfObject)destinations.get(0)).isDictionary()&&
                        ((PdfObject)destinations.get(0)).isLocked()==false&&writer.getDocument().getPages().getPage(((PdfObject)destinations.get(0)).getPosition()).getPageNumber()>=0) {
                            writer.getDocument().getStructureTree().
                            addElementChild(writer.getDocument().getPages().getPage(((PdfObject)destinations.get(0)).getPosition()).getPageNumber(),
                            ((com.dravomex.dynamicpdf.PageNumberObject)destinations.get(0)).getNumber2(),
                            this
                            );
                        }
                        
                    }
                    
                }
                else {
                    if (super.getContentRefs()!=null&&super.getContentRefs().size()>0&&destinations.size()>0) {
                        writer.writeName(kidsKey);
                        writer.writeArrayOpen();
                        // merge existing kids and destinations in index order
                        int i =0; int j =0;
                        // Two-pointer merge by getIndex, as in merge sort: a content ref goes
                        // first only when its index is strictly smaller, so ties put the
                        // destination first. Refs at 1 and 4 with destinations at 2 and 3 come out
                        // as 1, 2, 3, 4.
                        for (i=0;i<super.getContentRefs().size()&&j<destinations.size();) {
                            
                            if (super.getContentRefs().get(i).getIndex()<((PdfObject)destinations.get(j)).getIndex()) {
                                super.getContentRefs().get(i).writeTo(writer,pageIndex);
                                i++;
                                continue;
                            }
                            // A destination uses up its merge slot even when it is unmodified and
                            // so writes nothing.
                            if (((PdfObject)destinations.get(j)).isModified()) {
                                
                                ((PdfObject)destinations.get(j)).writeTo(writer,pageIndex);
                            }
                            if (!((PdfObject)destinations.get(j)).isDictionary()&&
                            ((PdfObject)destinations.get(j)).isLocked()==false&&writer.getDocument().getPages().getPage(((PdfObject)destinations.get(j)).getPosition()).getPageNumber()>=0) {
                                writer.getDocument().getStructureTree().
                                addElementChild(writer.getDocument().getPages().getPage(((PdfObject)destinations.get(j)).getPosition()).getPageNumber(),
                                ((com.dravomex.dynamicpdf.PageNumberObject)destinations.get(j)).getNumber2(),
                                this
                                );
                            }
                            j++;
                        }
                        // Once one list runs out, the rest of the other is appended in order.
                        for (int m = i;m<super.getContentRefs().size();m++) {
                            super.getContentRefs().get(m).writeTo(writer,pageIndex);
                            
                        }
                        for (int m = j;m<destinations.size();m++) {
                            if (((PdfObject)destinations.get(m)).isModified()) {
                                ((PdfObject)destinations.get(m)).writeTo(writer,pageIndex);
                            }
                            if (!((PdfObject)destinations.get(m)).isDictionary()&&
                            ((PdfObject)destinations.get(m)).isLocked()==false&&writer.getDocument().getPages().getPage(((PdfObject)destinations.get(m)).getPosition()).getPageNumber()>=0) {
                                writer.getDocument().getStructureTree().
                                addElementChild(writer.getDocument().getPages().getPage(((PdfObject)destinations.get(m)).getPosition()).getPageNumber(),
                                ((com.dravomex.dynamicpdf.PageNumberObject)destinations.get(m)).getNumber2(),
                                this
                                );
                                
                            }
                            
                        }
                        writer.writeArrayClose();
                        
                    }
                    else {
                        if (destinations.size()>0) {
                            writer.writeName((byte)0x4B);
                            writer.writeArrayOpen();
                            
                            this.writeDestinations(writer);
                            
                            writer.writeArrayClose();
                        }
                    }
                    
                }
                
            }
            
            // With no destinations the content refs become the kids. A single ref is written bare,
            // several go into an array, and an empty list yields an empty array.
            if (destinations==null&&super.getContentRefs()!=null) {
                writer.writeName(kidsKey);
                if (super.getContentRefs().size()==1) {
                    super.getContentRefs().get(0).writeTo(writer,pageIndex);
                    
                }
                else {
                    
                    writer.writeArrayOpen();
                    for (int i=0;i<super.getContentRefs().size();i++) {
                        super.getContentRefs().get(i).writeTo(writer,pageIndex);
                    }
                    writer.writeArrayClose();
                }
            }
            
        }
        
        writer.writeDictionaryClose();
        writer.writeEndObject();
        
        
        
        
    }
    
    
    /**
     * Applies the lone-destination rule to every destination inside the open array. Modified ones
     * are written, and unlocked non-dictionary ones whose page number is non-negative are
     * registered with the structure tree.
     */
    private void writeDestinations(DocumentWriter writer){
        
        for (int j=0;j<destinations.size();j++) {
            if (((PdfObject)destinations.get(j)).isModified()) {
                
                ((PdfObject)destinations.get(j)).writeTo(writer,pageIndex);
            }
            if (!((PdfObject)destinations.get(j)).isDictionary()&&
            ((PdfObject)destinations.get(j)).isLocked()==false&&writer.getDocument().getPages().getPage(((PdfObject)destinations.get(j)).getPosition()).getPageNumber()>=0) {
                writer.getDocument().getStructureTree().
                addElementChild(writer.getDocument().getPages().getPage(((PdfObject)destinations.get(j)).getPosition()).getPageNumber(),
                ((com.dravomex.dynamicpdf.PageNumberObject)destinations.get(j)).getNumber2(),
                this
                );
            }
            
        }
        
        
    }
    
    /**
     * Gathers referenced object numbers from the dictionaries the destination value points to,
     * using one running index. Each non-null, non-number item of an array is resolved, and a bare
     * number adds nothing. Any other value is resolved to either an array or a single dictionary.
     * Every item taken must resolve to a dictionary, or the cast throws ClassCastException.
     */
    private void collectReferences(){
        
        PdfDictionary dict = null;
        int index = 0;
        if (destinationValue.getType()==PdfObjectType.ARRAYOBJECT) {
            for (int i=0;i<((PdfArray)destinationValue).getitems().length;i++) {
                if (((PdfArray)destinationValue).getitems()[i]!=null&&((PdfArray)destinationValue).getitems()[i].getType()!=
                PdfObjectType.NUMBEROBJECT){
                    dict = (PdfDictionary)((PdfArray)destinationValue).getitems()[i].resolve(resolver);
                    
                    index = collectIndices(dict,index);
                    
                }
            }
            
        }
        else {
            if (destinationValue.getType()==PdfObjectType.NUMBEROBJECT) {
                return;
            }
            com.dravomex.dynamicpdf.merger.PdfObject np = destinationValue.resolve(resolver);
            if (np.getType()==PdfObjectType.ARRAYOBJECT) {
                PdfArray arr = (PdfArray)np;
                for (int i=0;i<arr.getitems().length;i++) {
                    if (arr.getitems()[i]!=null&&arr.getitems()[i].getType()!=
                    PdfObjectType.NUMBEROBJECT){
                        dict = (PdfDictionary)arr.getitems()[i].resolve(resolver);
                        
                        index = collectIndices(dict,index);
                        
                    }
                }
                
                
            }
            else {
                
                dict = (PdfDictionary)destinationValue.resolve(
                resolver
                
                );
                index = collectIndices(dict,index);
            }
            
            
        }
        
        
    }
    
    // stores the object numbers of referenced entries, growing the array as needed
    private int collectIndices(PdfDictionary dict, int index){
        // Only entries with name hash 63658 count. The array grows by one slot when index reaches
        // its length, before the value type is checked, so a null value can grow it without
        // advancing index. A reference value stores its object number and advances index. The
        // returned index is the next free slot for the following dictionary.
        ObjectEntry entry = dict.getFirstEntry();
        
        while (entry!=null) {
            
            switch (entry.getHeader().getNameHash()){
                case 63658:
                    
                    if (index>=referencedObjects.length) {
                        
                        int[] temp = new int[referencedObjects.length+1];
                        System.arraycopy(referencedObjects,0, temp,0,referencedObjects.length);
                        referencedObjects=temp;
                    }
                    if (entry.getValue().getType()==PdfObjectType.NULLOBJECT){
                        
                    }
                    else {
                        if (entry.getValue().getType()==PdfObjectType.REFERENCEOBJECT) {
                            referencedObjects[index] = ((ReferenceObject)entry.getValue()).getObjectNumber();
                            index++;
                        }
                    }
                    
                    
                    
                    break;
                default:
            }
            entry = entry.getNext();
        }
        return index;
    }
    
    /**
     * Binds the element to its parent and page indexes, then walks the dictionary entries by name
     * hash, skipping entries without a header. The result is valid, which the range check at the
     * end can clear; with a null dictionary nothing is read.
     */
    boolean parseEntries(StructureElement parent, int[] indexes, int startPage, int pageCount, StructureTree tree){
        
        ObjectEntry entry;
        pageIndexes=indexes;
        
        if (parent!=null) {
            super.setParent(parent);
        }
        if (dictionary!=null) {
            
            entry =dictionary.getFirstEntry();
            while (entry!=null) {
                
                if (entry.getHeader()==null) {
                    entry = entry.getNext();
                    continue;
                }
                
                switch (entry.getHeader().getNameHash()){
                    
                    case 19:
                        
                        // Only a name value sets typeName, which markEmptyEntry compares later.
                        if (entry.getValue()!=null&&entry.getValue().getType()==PdfObjectType.NAMEOBJECT) {
                            typeName = ((NameObject)entry.getValue()).getName();
                            
                        }
                        
                        break;
                    case 580:
                        // The identifier comes from a string value or from a reference that
                        // resolves to a string; any other value leaves it unchanged.
                        if (entry.getValue()!=null) {
                            if (entry.getValue().getType()==PdfObjectType.STRINGOBJECT) {
                                super.setIdentifier(((PdfStringObject)entry.getValue()).getValue());
                                
                            }
                            
                            if (entry.getValue().getType()==PdfObjectType.REFERENCEOBJECT) {
                                
                                if (entry.getValue().resolve(resolver).getType()==PdfObjectType.STRINGOBJECT) {
                                    super.setIdentifier(((PdfStringObject)entry.getValue().resolve(resolver)).getValue());
                                }
                                
                            }
                        }
                        
                        
                        
                        // make the identifier unique by appending a counter
                        if (tree.getNameCounts().containsKey(super.getIdentifier())) {
                            // The stored count is the next suffix to try. With {x=2} and no x2,
                            // the identifier becomes x2 and the map becomes {x=3, x2=2}, so the
                            // next x tries 3. The loop skips any suffix that is already taken.
                            int index = (Integer)tree.getNameCounts().get(super.getIdentifier());
                            while (tree.getNameCounts().containsKey(super.getIdentifier()+""+Integer.toString(index)+"")) {
                                index++;
                            }
                            tree.getNameCounts().put(super.getIdentifier(),index+1);
                            super.setIdentifier(super.getIdentifier()+""+Integer.toString(index)+"");
                            tree.getNameCounts().put(super.getIdentifier(),2);
                            
                        }
                        else {
                            tree.getNameCounts().put(super.getIdentifier(),2);
                            
                        }
                        // Disabled after use; draw writes the identifier itself from
                        // getIdentifier.
                        entry.setEnabled(false);
                        break;
                    case 11:
                        // Only a non-null value is collected and has its entry disabled.
                        destinationValue= entry.getValue();
                        if (destinationValue!=null) {
                            collectReferences();
                            entry.setEnabled(false);
                        }
                        
                        
                        break;
                        
                    case 1:
                        if (entry.getValue()!=null) {
                            
                            // The structure check runs only while a shared tree is still unbuilt;
                            // otherwise indirect keeps its previous value.
                            if (entry.getValue()!=null&&tree.isShared()&&!tree.isStructureBuilt()){
                                indirect=StructureTree.containsStructure(entry.getValue(),resolver);
                                
                            }
                        }
                        
                        
                        break;
                    case 16:
                        
                        // The presence of the entry alone, whatever its value, makes draw write a
                        // parent reference.
                        hasParentRef = true;
                        entry.setEnabled(false);
                        
                        break;
                    case 1063:
                        // Only a reference value is kept, but the entry is disabled whatever its
                        // type.
                        if (entry.getValue()!=null&&entry.getValue().getType()==PdfObjectType.REFERENCEOBJECT)
                            
                            pageReference = (ReferenceObject)entry.getValue();
                        
                        entry.setEnabled(false);
                        
                        
                        break;
                    default:
                        
                }
                
                
                entry = entry.getNext();
                
            }
            
            // elements whose page lies outside the merged range are not valid
            if (pageReference!=null&&pageReference.getReferencedObject()!=null&&pageReference.getReferencedObject().getPage()!=null&&getDestinationValue()!=null && getDestinationValue().getType()==PdfObjectType.NUMBEROBJECT) {
                // Applies only when the destination value is a number. Valid page indexes run,
                // zero-based, from startPage-1 up to but excluding pageCount+startPage-1. With
                // startPage 3 and pageCount 2, indexes 2 and 3 pass and 4 clears valid.
                int index1 = pageReference.getReferencedObject().getPage().getPageIndex();
                if ((index1<(startPage-1)||index1>=(pageCount+(startPage-1)))) {
                    
                    valid=false;
                }
            }
            
            
            
        }
        
        return valid;
    }
    
    private String typeName = null;
    private int objectIndex = 0;
    
    /**
     * When typeName equals markerName, disables every entry with name hash 19 and clears
     * keepEntry, so draw adds the emptyKey pair. typeName is set only by parseEntries, which has
     * to run first.
     */
    void markEmptyEntry(){
        ObjectEntry entry;
        if (typeName!=null&&typeName.equals(markerName)) {
            entry = dictionary.getFirstEntry();
            while (entry!=null) {
                
                switch (entry.getHeader().getNameHash()){
                    
                    
                    case 19:
                        entry.setEnabled(false);
                        keepEntry=false;
                        
                        break;
                    default:
                        
                }
                
                entry = entry.getNext();
            }
        }
        
    }
    
    com.dravomex.dynamicpdf.merger.PdfObject getDestinationValue(){
        return destinationValue;
    }
    
    ReferenceObject getPageReference(){
        return this.pageReference;
    }
    
    
    
    /**
     * Creates the list on first use; duplicates and null are appended as given.
     */
    void addDestination(Object destination){
        
        if (destinations==null) {
            destinations= new java.util.ArrayList();
            
        }
        destinations.add(destination);
    }
    
    /**
     * True only for a dictionary destination whose content reference resolves to this very page
     * object (identity comparison), and only when index is one of the page indexes given to
     * parseEntries.
     */
    @Override
    public boolean acceptsPage(PdfPage page, int index){
        
        if (destinations!=null) {
            for (int i=0;i<destinations.size();i++) {
                if (((PdfObject)destinations.get(i))!=null&&
                ((PdfObject)destinations.get(i)).getContent()!=null
                &&((PdfObject)destinations.get(i)).getContent().getReferencedObject()!=null
                &&((PdfObject)destinations.get(i)).getContent().getReferencedObject().getPage()==page) {
                    for (int j=0;j<pageIndexes.length;j++) {
                        if (pageIndexes[j]==index) {
                            if (((PdfObject)destinations.get(i)).isDictionary()) {
                                return true;
                            }
                        }
                    }
                }
                
            }
        }
        return false;
        
    }
    
    /**
     * Only stored and returned here; -1 until set.
     */
    private int structIndex = -1;
    
    public int getStructIndex(){
        return structIndex;
    }
    
    public void setStructIndex(int value){
        this.structIndex=value;
    }
    
    /**
     * Starts with two slots and grows one at a time in collectIndices; slots past the last stored
     * number hold 0.
     */
    private int[] referencedObjects = new int[2];
    
    /**
     * Same test as acceptsPage with structurePageIndex as the index, plus referencedPage must be
     * one of the object numbers that collectIndices gathered.
     */
    @Override
    public boolean acceptsPageRange(PdfPage page, int structurePageIndex, int referencedPage){
        
        if (destinations!=null) {
            for (int i=0;i<destinations.size();i++) {
                if (((PdfObject)destinations.get(i))!=null&&
                ((PdfObject)destinations.get(i)).getContent()!=null
                &&((PdfObject)destinations.get(i)).getContent().getReferencedObject()!=null
                &&((PdfObject)destinations.get(i)).getContent().getReferencedObject().getPage()==page) {
                    for (int j=0;j<pageIndexes.length;j++) {
                        if (pageIndexes[j]==structurePageIndex) {
                            if (((PdfObject)destinations.get(i)).isDictionary()) {
                                for (int k=0;k<referencedObjects.length;k++) {
                                    if (referencedObjects[k]==referencedPage) {
                                        return true;
                                        
                                    }
                                }
                            }
                        }
                    }
                }
                
            }
        }
        return false;
        
    }
    
    /**
     * Gives the resource to the first dictionary destination that has none and matches pageNumber,
     * and marks it modified so draw writes it. The break limits each call to one destination.
     */
    @Override
    public void onResourceSet(Resource resource, int pageNumber){
        
        if (destinations!=null) {
            for (int i=0;i<destinations.size();i++) {
                PdfObject obj = (PdfObject)destinations.get(i);
                if (obj.isDictionary()&&
                ((PageObject)obj).getResource()==null&&((PageObject)obj).matchesPage(pageNumber)) {
                    ((PageObject)obj).setResource(resource);
                    ((PageObject)obj).setModified(true);
                    break;
                }
            }
        }
        
        
    }
    
    /**
     * A list size is never negative, so the content-ref test always holds. A single null
     * destination returns false, and with no destinations the result is always false. A single
     * unmodified destination returns true; otherwise the result is true only when no destination
     * is modified.
     */
    @Override
    public boolean allowsChildren(){
        if (destinations!=null) {
            if (destinations.size()==1) {
                if (destinations.get(0)==null&&(super.getContentRefs()==null||(super.getContentRefs()!=null&&super.getContentRefs().size()>=0))) {
                    return false;
                }
                if (!((PdfObject)destinations.get(0)).isModified()) {
                    return true;
                }
            }
            boolean ret = true;
            for (int i=0;i<destinations.size();i++) {
                if (((PdfObject)destinations.get(i)).isModified()) {
                    ret = false;
                }
            }
            return ret;
            
        }
        if (super.getContentRefs()==null||(super.getContentRefs()!=null&&super.getContentRefs().size()>=0)) {
            return false;
        }
        return true;
    }
    
    /**
     * False only when content refs exist and are non-empty; destinations play no part.
     */
    @Override
    public boolean isLeafElement(){
        if (super.getContentRefs()!=null&&(super.getContentRefs()==null||super.getContentRefs().size()>0)) {
            return false;
        }
        return true;
    }
    
    /**
     * Removes content refs that are element refs to the added child; null and direct refs are left
     * alone. The content ref list must be non-null.
     */
    @Override
    public void onChildAdded(StructureElement child){
        
        for (int i=0;i<super.getContentRefs().size();i++) {
            if (super.getContentRefs().get(i)==null||super.getContentRefs().get(i).isDirect()) {
                continue;
                
            }
            if (((com.dravomex.dynamicpdf.StructureElementRef)super.getContentRefs().get(i)).getElement()==child) {
                super.getContentRefs().remove(super.getContentRefs().get(i));
                
            }
            
        }
    }
    
    /**
     * Returns valid, so an element that parseEntries kept in range reports true.
     */
    @Override
    public boolean isPlaceholder(){
        return valid;
    }
    
    private boolean keepEntry = true;
    
    /**
     * Reflects the structure check made in parseEntries; false if that check never ran.
     */
    public  boolean isIndirect(){
        return indirect;
    }
    
    /**
     * True as soon as any destination is direct, and false when there are no destinations.
     */
    @Override
    public boolean allowsContent(){
        
        if (destinations!=null) {
            for (int i=0;i<destinations.size();i++) {
                if (((PdfObject)destinations.get(i)).isDirect()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    
    
    
    /**
     * Written by draw as a name pair when keepEntry is false; emptyValue holds no bytes.
     */
    private static byte emptyKey= (byte)0x53;
    private static byte[] emptyValue = new byte[]{};
    
    /**
     * XORs the character with 0x34 only when the string has exactly one character; strings of any
     * other length come back unchanged as a new array.
     */
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1)
            chars[0]^= 0x34;
        
        return chars;
    }
    
    /**
     * XORs each character in place with key XOR a value picked by its position modulo 7, then
     * returns the interned string built from the changed buffer.
     */
    private static String decryptString(int key, char[] buf){
        
        for (int i = 0, len = buf.length; i < len; i++) {
            int k;
            switch(i % 7) {
                case 0:
                    k = 0x47;
                    break;
                case 1:
                    k = 0x6f;
                    break;
                case 2:
                    k = 0x2d;
                    break;
                case 3:
                    k = 0x49;
                    break;
                case 4:
                    k = 0x0b;
                    break;
                case 5:
                    k = 0x4b;
                    break;
                default:
                    k = 0x34;
                    break;
                
            }
            buf[i]^= key^ k;
        }
        return new String(buf).intern();
    }
    
    
    /**
     * Computed once when the class loads, and compared with typeName in markEmptyEntry.
     */
    private static final String markerName = decryptString(99, toXorChars(""));
    
    
    
}
