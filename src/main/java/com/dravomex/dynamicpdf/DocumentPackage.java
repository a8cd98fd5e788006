/*
 * Writes an attachment collection as a chain of seven PDF objects. draw writes a dictionary
 * holding the sort key, the sort direction, a reference to a schema and the view choice. It then
 * calls writeItemSchema, which writes the schema object and then the five field objects written by
 * the sort field methods, one after another. The layout, sort key and direction set through the
 * setters are read only by draw. Whether Resource.getNames() returns null decides whether the sort
 * switch stops after one key and whether the tile branch finishes early.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**  Defines a document package and attachment view list.  */

public class DocumentPackage extends Resource  {
   
	    /**
	     * Stays null unless it is given through the constructor or the setter. When it is null,
	     * draw matches neither TILE nor HIDDEN and writes only the default view name.
	     */
	    private AttachmentLayout viewList;
    	/**
    	 * Sort key read by draw. Its getValue() picks the switch case there, and any value outside
    	 * 0 to 3 reaches the default case, which writes the index key.
    	 */
    	private AttachmentListingOrderBy orderBy  = AttachmentListingOrderBy.INDEX;
    	/**
    	 * Only false changes the output: draw then adds the A entry set to false, while true adds
    	 * no entry.
    	 */
    	private boolean ascendingOrder = true;

        /**
         * Name keys and display text used by the writers below; each array is passed as it stands
         * to writeName or writeText.
         */
        protected static final byte[] text_Name = new byte[] { }; 
        protected static final byte[] text_Size = new byte[] { }; 
        protected static final byte[] text_date = new byte[] { };
        
        protected static final byte[] text_Sort = new byte[] { }; 
        protected static final byte[] text_Sort_S = new byte[] { 83};
        protected static final byte[] text_Sort_A = new byte[] { 65};
        protected static final byte[] text_Index = new byte[] { }; 
        protected static final byte[] text_Schema = new byte[] { }; 
        protected static final byte[] text_View = new byte[] { }; 
        protected static final byte[] text_View_D = new byte[] { 68 };
        protected static final byte[] text_View_T = new byte[] { 84 };
        protected static final byte[] text_View_H = new byte[] { 72 };
        protected static final byte[] text_D = new byte[] { 68}; 

        protected static final byte[] text_Modified = new byte[] { }; 
        protected static final byte[] text_Description = new byte[] { }; 
        protected static final byte[] text_N = new byte[] { 78};
        protected static final byte[] text_O = new byte[] { 79};
        protected static final byte[] subtype_F =new byte[] { 70 }; 
        protected static final byte[] text_E = new byte[] { 69 }; 
        protected static final byte[] subtype_Desc = new byte[] { }; 
        protected static final byte[] subtype_Description = new byte[] { }; 
        protected static final byte[] subtype_ModDate = new byte[] { }; 
        protected static final byte[] text_V = new byte[] { 86 }; 
        protected static final byte[] subtype_Size = new byte[]{ };

        /** Creates a new instance of DocumentPackage. */

        public DocumentPackage()
        {
        }

        /** Creates a new instance of DocumentPackage. */

        public DocumentPackage(AttachmentLayout viewList)
        {
            this.viewList = viewList;
        }

        /** Gets the view list. */

        public AttachmentLayout getViewList()
        {
            return viewList;
        }

        /** Sets the view list. */
	
	public void setViewList(AttachmentLayout value)
	{
		viewList = value;
	}
        
        
        /** Used to order attachments in the Attachments panel. */

        public AttachmentListingOrderBy getOrderBy()
        {
            return orderBy;
        }

	/** Used to order attachments in the Attachments panel. */
                
	public void setOrderBy(AttachmentListingOrderBy value)
	{
		orderBy = value;
	}

        /** Used to indicate order direction. */

        public boolean getAscendingOrder()
        {
            return ascendingOrder;
        }
        
	/** Used to indicate order direction. */                
	
        public void setAscendingOrder(boolean value)
	{
		ascendingOrder = value;
	}

        /**
         * Seven objects: one from draw, one from writeItemSchema and one from each of the five
         * sort field writers. This matches the seven writeBeginObject calls that one draw makes,
         * including when the tile branch returns early.
         */
        @Override
        public int getRequiredPdfObjects()
        {
            return 7;
        }

        @Override
        public void draw(DocumentWriter writer)
        {
            writer.writeBeginObject();
            // Read once here. Whether it is null steers both the sort switch and the tile branch
            // below.
            String[] names = Resource.getNames();
            writer.writeDictionaryOpen();
            {
                writer.writeName(text_Sort);
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_Sort_S);
                    // Each case falls through to the next sort key when names is null.
                    switch (orderBy.getValue())
                    {
                        // Example: with orderBy value 3 and names not null, only the date key is
                        // written. With names null, the same value writes the date, size and index
                        // keys in turn.
                        case 0:
                            writer.writeName(text_Index);
                            if (names != null)
                                break;
                        case 1:
                            writer.writeName(text_Name);
                            if (names != null)
                                break;
                        case 3:
                            writer.writeName(text_date);
                            if (names != null)
                                break;
                        case 2:
                            writer.writeName(text_Size);
                            if (names != null)
                                break;
                        default:
                            writer.writeName(text_Index);
                            break;
                    }
                    // The direction entry goes inside the sort dictionary after the key, and it is
                    // written only for descending order.
                    if (ascendingOrder == false)
                    {
                        writer.writeName(text_Sort_A);
                        writer.writeBoolean(false);
                    }
                }
                writer.writeDictionaryClose();
                writer.writeName(text_Schema);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeName(text_View);
                if (viewList == AttachmentLayout.TILE)
                {
                    writer.writeName(text_View_T);
                    // When names is not null, the tile branch closes the dictionary and the
                    // object, writes the schema itself and returns, so the closing steps at the
                    // end of draw do not run a second time. When names is null, control goes on to
                    // the checks below.
                    if (names != null)
                    {
                        writer.writeDictionaryClose();
                        writer.writeEndObject();
                        writeItemSchema(writer);
                        return;
                    }
                }
                // HIDDEN writes the hidden name, followed by the default view name only when names
                // is null. Any other layout writes the default view name in the else branch.
                if (viewList == AttachmentLayout.HIDDEN)
                {
                    writer.writeName(text_View_H);
                    if (names == null)
                        writer.writeName(text_View_D);
                }
                else    
                    writer.writeName(text_View_D);
                
            }
            // The package object must be closed before writeItemSchema, so that the schema and
            // field objects are written after it.
            writer.writeDictionaryClose();
            writer.writeEndObject();
            writeItemSchema(writer);
        }
        /**
         * Writes the schema object, whose five entries each reference one field object by index 1
         * to 5. It then writes those field objects in the same Name, Description, Index, Size,
         * Modified order as the indices.
         */
        private void writeItemSchema(DocumentWriter writer)
        {
            writer.writeBeginObject();
            {
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_Name);
                    writer.writeReference(writer.getObjectNumber(1));
                    writer.writeName(text_Description);
                    writer.writeReference(writer.getObjectNumber(2));
                    writer.writeName(text_Index);
                    writer.writeReference(writer.getObjectNumber(3));
                                        
                    writer.writeName(text_Size);
                    writer.writeReference(writer.getObjectNumber(4));

                    writer.writeName(text_Modified);
                    writer.writeReference(writer.getObjectNumber(5));
                }
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
            writeNameSortField(writer);
            writeDescriptionSortField(writer);
            writeIndexSortField(writer);
            writeSizeSortField(writer);
            writeModifiedSortField(writer);
        }
        /**
         * Modified field: order number 3, with the modified name as its display text. It has no E
         * entry, unlike the name, description and index fields.
         */
        private void writeModifiedSortField(DocumentWriter writer)
        {
            writer.writeBeginObject();
            {
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_SubType);
                    writer.writeName(subtype_ModDate);
                    writer.writeName(text_N);
                    writer.writeText(text_Modified);
                    writer.writeName(text_O);
                    writer.writeNumber(3);
                }
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
        }
        /**
         * Size field: order number 4. The same array serves as both the subtype name and the
         * display text.
         */
        private void writeSizeSortField(DocumentWriter writer)
        {
            writer.writeBeginObject();
            {
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_SubType);
                    writer.writeName(subtype_Size);
                    writer.writeName(text_N);
                    writer.writeText(subtype_Size);
                    writer.writeName(text_O);
                    writer.writeNumber(4);
                }
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
        }
        /**
         * Index field: it writes the N name as the subtype value before the E entry, gets its
         * order through writeNumber0 and adds a V entry set to false.
         */
        private void writeIndexSortField(DocumentWriter writer)
        {
            writer.writeBeginObject();
            {
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_SubType);
                    writer.writeName(text_N);
                    writer.writeName(text_E);
                    writer.writeBoolean(true);
                    writer.writeName(text_N);
                    writer.writeText(text_Index);
                    writer.writeName(text_O);
                    writer.writeNumber0();
                    writer.writeName(text_V);
                    writer.writeBoolean(false);
                }
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
        }
        /**
         * Description field: order number 2. Its subtype name and its display text come from two
         * different arrays.
         */
        private void writeDescriptionSortField(DocumentWriter writer)
        {
            writer.writeBeginObject();
            {
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_SubType);
                    writer.writeName(subtype_Desc);
                    writer.writeName(text_E);
                    writer.writeBoolean(true);
                    writer.writeName(text_N);
                    writer.writeText(subtype_Description);
                    writer.writeName(text_O);
                    writer.writeNumber(2);
                }
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
        }
        /**
         * Name field: its order comes from writeNumber1, while the description, modified and size
         * fields pass 2, 3 and 4 to writeNumber.
         */
        private void writeNameSortField(DocumentWriter writer)
        {
            
            writer.writeBeginObject();
            {
                writer.writeDictionaryOpen();
                {
                    writer.writeName(text_SubType);
                    writer.writeName(subtype_F);
                    writer.writeName(text_E);
                    writer.writeBoolean(true);
                    writer.writeName(text_N);
                    writer.writeText(text_Name);
                    writer.writeName(text_O);
                    writer.writeNumber1();
                }
                writer.writeDictionaryClose();
            }
            writer.writeEndObject();
        }
    
}
