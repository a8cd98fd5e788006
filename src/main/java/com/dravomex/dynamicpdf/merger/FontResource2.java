/*
 * Wraps a font dictionary as a FONT resource and, while constructing it, disables the first entry
 * whose header name hash equals 3808101, leaving the other entries enabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.ResourceType;

class FontResource2 extends WrappedResource
    {
   
        FontResource2(PdfDictionary d)
        {
            super(d, ResourceType.FONT);

            Enums[] enums = PdfObject.getEnums(); 

            ObjectEntry entry = d.getFirstEntry();

            // disable the first entry whose header code matches
            while(entry != null)
            {
                if (entry.getHeader().getNameHash() == 3808101)
                {
                    entry.setEnabled(false);
                    break;
                }

                entry = entry.getNext();

                // When getEnums returned null, the scan stops after checking only the first entry.
                if (enums == null)
                {
                    break;
                }
            }
        }
    }
