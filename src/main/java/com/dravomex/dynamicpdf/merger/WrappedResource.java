/*
 * Adapts an existing PdfObject to the Resource interface so it is written as a single indirect
 * object. draw places the wrapped object's own output between begin-object and end-object markers.
 * The resource type is DEFAULT unless a caller or subclass passes another one.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class WrappedResource extends Resource
    {
        private PdfObject wrapped;
        private ResourceType resourceType = ResourceType.DEFAULT;

        public WrappedResource(PdfObject aData)
        {
            this(aData, ResourceType.DEFAULT);
        }

        public WrappedResource(PdfObject aData, ResourceType resourceType)
        {
            wrapped = aData;
            this.resourceType = resourceType;
        }

        @Override
        public void draw(DocumentWriter writer)
        {
            writer.writeBeginObject();
            wrapped.draw(writer);
            writer.writeEndObject();
        }

        @Override
        public int getRequiredPdfObjects()
        {
            // One object number is enough because draw emits exactly one begin/end object pair.
            return 1;
        }

        @Override
        public ResourceType getResourceType()
        {
            return resourceType;
        }

        public PdfObject getWrapped()
        {
            return wrapped;
        }
    }
