/*
 * Wraps a parsed object as a page element that is written by reference through a lazily created
 * resource. A dictionary whose header entry carries a particular name hash may become a font
 * resource; anything else becomes a plain wrapped resource. The full and overlay drawing paths
 * differ only in deep versus shallow reference writing.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the object reference class.</p> 
 */
class ObjectReference extends PageElement2 {

    private Resource resource = null;

    ObjectReference(PdfObject value){
        super(value);
    }

    /**
     * The resource is built once and cached, and draw and drawOverlay share that cache.
     */
    Resource getResource(){
        if (resource == null){
            resource = buildResource();
        }
        return resource;
    }

    /**
     * Scans the entries in order and stops at the first entry whose name hash matches. Its value
     * decides between FontResource2 and WrappedResource, and a non-dictionary object or a missing
     * entry falls back to WrappedResource.
     */
    private WrappedResource buildResource(){
    	Enums[] e = PdfObject.getEnums();
        if (super.getObject() instanceof PdfDictionary){
            PdfDictionary dictionary = (PdfDictionary)super.getObject();
            ObjectEntry entry = dictionary.getFirstEntry();

            while(entry != null){
                if (entry.getHeader().getNameHash() == 5479461){
                    switch (((NameObject)entry.getValue()).getNameHash()){

                    case 1768372:
                        return new FontResource2(dictionary);
                        default:
                        return new WrappedResource(super.getObject());
                    }
                }
                entry = entry.getNext();
                if (e == null) break;
            }

        }

        return new WrappedResource(super.getObject());
    }

    public void draw(DocumentWriter writer){

        // If draw runs before getResource, a plain WrappedResource is cached. A later getResource
        // then returns that resource rather than a font resource.
        if (resource == null){
            resource = new WrappedResource(getObject());
        }

        writer.writeReference(resource);
    }

    void drawOverlay(DocumentWriter writer){
        if (resource == null){
            resource = new WrappedResource(getObject());
        }
        writer.writeReferenceShallow(resource);
    }
}
