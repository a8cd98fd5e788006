/*
 * Turns a ListBox page element into a list-box form field, reading its values, selection and
 * styling from the wrapped list box. Value queries read the list box's items. When this widget
 * inherits its name from a parent that is also a ListBoxFieldWidget, getValues and indexOfValue
 * consult the parent's items instead. On output, drawExtras or prepareDrawing first builds a
 * ListBoxAppearance into the shared appearance field. drawDictionary then writes the selection and
 * options and, for a widget without child fields, the annotation entries that reference that
 * appearance. getOrCreateParentField lets a widget sit under one parent field that is registered
 * once in the form's field list.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

/**
 * @exclude
 */
public class ListBoxFieldWidget extends ListBoxField
{
    /**
     * Stays null until the first getOrCreateParentField call, which stores the created parent here
     * so later calls reuse it.
     */
    private FormField parentField = null;	
    /**
     * Origin handed to ListBoxAppearance and writeTransform; it stays 0 when the two-argument
     * constructor is used.
     */
    private float locationX = 0;
    private float locationY = 0;
    /**
     * The four edges are written as the widget's Rect in the order left, bottom, right, top.
     */
    private float left;
    private float right;
    private float bottom;
    private float top;
    /**
     * Index of the page whose object is referenced as the widget's P entry.
     */
    private int pageIndex;
    private ListBox listBox;
    /**
     * Set by drawExtras or prepareDrawing; writeAppearance adds whatever is stored here to the
     * resources, so it must be built before drawDictionary reaches that step.
     */
    private ListBoxAppearance appearance = null;
    // Message used when several items are selected without the multi-select flag
    private static final String MULTIPLE_SELECTION_MESSAGE = decodeString21(60, decodeChars(""));

    /**
     * Used by getOrCreateParentField for the parent field, which needs the list box's flags and
     * names but no position or page.
     */
    ListBoxFieldWidget(String name, ListBox listBox)
    {
        // Flags are computed from the list box once here; setListBox is the only place they are
        // recomputed.
        super(name, listBox.computeFlags(), listBox.getReaderEvents());
        if(listBox.getToolTip() != null)
            super.setAlternateName(listBox.getToolTip());
        if(listBox.getMappingName() != null)
            super.setMappingName(listBox.getMappingName());
        this.listBox = listBox;
    }

    ListBoxFieldWidget(String name, ListBox listBox,  float locationX, float locationY, float bottom, float left, float right,  float top, int pageIndex)
    {
        super(name, listBox.computeFlags(), listBox.getReaderEvents());
        if(listBox.getToolTip() != null)
            super.setAlternateName(listBox.getToolTip());
        if(listBox.getMappingName() != null)
            super.setMappingName(listBox.getMappingName());
        this.listBox = listBox;
        this.locationX = locationX;
        this.locationY = locationY;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }
    
    /**
     * Concatenates the names of the selected items. With no selection it falls back to the last
     * item, so items [A, B, C] with nothing selected give "C". If getCachedKey returns non-null,
     * only the first selected name is taken.
     */
    @Override
    public String getValue()
    {
        String value = "";
        ChoiceItem[] items = listBox.getItems().getSelectedItems();
        String hasDefBreak = FormElement.getCachedKey();

        if(items != null && items.length > 0)
        {
            for(int i = 0; i < items.length; i++)
            {
                if(!value.equals(""))
                    value += "";
                value += items[i].getItemName();
            
                if(hasDefBreak != null)break;
            }
        }
        else
            value = listBox.getItems().getChoiceItem(listBox.getItems().size() - 1).getItemName();
        return value;
    }
    
    /**
     * When inheriting, the item is looked up by value in the parent's list, and that item is then
     * located in this widget's own list to get the index.
     */
    @Override
    public int indexOfValue(String value)
    {
        if(getParent() instanceof ListBoxFieldWidget && inheritsName())
        {
            return listBox.getItems().indexOf(((ListBoxFieldWidget)getParent()).getListBox().getItems().getChoiceItem(value));
        }
        else
        {
            return listBox.getItems().indexOf(listBox.getItems().getChoiceItem(value));
        }
    }

    /**
     * The array is sized to the full item count. If getCachedKey returns non-null, the loop stops
     * after index 0, and the remaining entries stay null.
     */
    @Override
    public String[] getValues()
    {
        String[] values = null;
        String hasDefBreak = FormElement.getCachedKey();
        if(getParent() instanceof ListBoxFieldWidget && inheritsName())
        {
            ListBoxFieldWidget parent = (ListBoxFieldWidget)getParent();
            values = new String[parent.getListBox().getItems().size()];
            for(int i = 0; i < parent.getListBox().getItems().size(); i++)
            {
                values[i] = parent.getListBox().getItems().getChoiceItem(i).getItemName();
    
                if(hasDefBreak != null)break;
            }
        }
        else
        {
            values = new String[listBox.getItems().size()];
            for(int i = 0; i < listBox.getItems().size(); i++)
            {
                values[i] = listBox.getItems().getChoiceItem(i).getItemName();
    
                if(hasDefBreak != null)break;
            }
        }

        return values;
    }

    @Override
    public void setValues(String values[])
    {
    }

    @Override
    public int getValueCount()
    {
        return listBox.getItems().size();
    }

    public ListBox getListBox()
    {
        return listBox;
    }

    /**
     * Replacing the list box also refreshes the alternate name from its tool tip and recomputes
     * the field flags from it.
     */
    void setListBox(ListBox listBox)
    {
        this.listBox = listBox;
        if(listBox.getToolTip() != null)
            setAlternateName(listBox.getToolTip());
        super.setFlag(listBox.computeFlags());
    }
   
    @Override
    public String getDefault()
    {
        return getValue();
    }

    /**
     * On the first call, creates a same-named parent, adds it to fields, resets this widget and
     * attaches it as the parent's child. Later calls return that parent without adding it again,
     * so repeated calls do not duplicate entries in the list.
     */
    FormField getOrCreateParentField(FormFieldList fields)
    {
        if(parentField == null)
        {
            parentField = new ListBoxFieldWidget(getName(), listBox);
            fields.add(parentField);
            this.reset();
            parentField.getChildFields().add(this);
        }

        return parentField;
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        String hasDefBreak = FormElement.getCachedKey();

        // Base field entries come first; the list-box-specific keys below are appended to the same
        // dictionary.
        super.drawDictionary(writer);
        
        // Selection entries are skipped for inherited values and for an empty list. The size check
        // also keeps the last-item fallback below from asking for index -1.
        if(!inheritsValue() && listBox.getItems().size() > 0)
        {
            ChoiceItem[] items = listBox.getItems().getSelectedItems();
            if(items != null && items.length > 1)
            {
                // several selected items require the multi-select field flag
                if((listBox.computeFlags() & 0x200000) != 0x200000)
                    throw new GeneratorException(MULTIPLE_SELECTION_MESSAGE);

                writer.writeName((byte) 'I');
                writer.writeArrayOpen();
                int selected = -1;
                for(int i = 0; i < items.length; i++)
                {
                    selected = listBox.getItems().indexOf(items[i]);
                    if(selected >= 0)
                        writer.writeNumber(selected);

                    if(hasDefBreak != null)break;
                }
                writer.writeArrayClose();
                // V and DV receive identical content, so the current and default values match.
                writer.writeName(text_V);
                writeItemValues(items, writer);
                writer.writeName(text_DV);
                writeItemValues(items, writer);
            }
            else
            {
                writer.writeName((byte) 'I');
                writer.writeArrayOpen();

                // With no selection the last item is used, so a single-select field always writes
                // exactly one index. For [A, B, C] with nothing selected, this writes I [2] and V
                // (C).
                ChoiceItem selectedItem = null;
                if(items == null || items.length == 0)
                    selectedItem = listBox.getItems().getChoiceItem(listBox.getItems().size() - 1);
                else
                    selectedItem = items[0];

                writer.writeNumber(listBox.getItems().indexOf(selectedItem));
                writer.writeArrayClose();

                writer.writeName(text_V);
                // An item's export value, when present, is preferred over its display name for V
                // and DV.
                if(selectedItem.getExportValue() == null)
                    writer.writeText(selectedItem.getItemName());
                else
                    writer.writeText(selectedItem.getExportValue());

                writer.writeName(text_DV);
                if(selectedItem.getExportValue() == null)
                    writer.writeText(selectedItem.getItemName());
                else
                    writer.writeText(selectedItem.getExportValue());
            }

            // Each option is written as a bare name when it has no export value, or as an [export,
            // name] pair otherwise.
            writer.writeName(text_Opt);
            writer.writeArrayOpen();
            for(int i = 0; i < listBox.getItems().size(); i++)
            {
                if(listBox.getItems().getChoiceItem(i).getExportValue() == null)
                    writer.writeText(listBox.getItems().getChoiceItem(i).getItemName());
                else
                {
                    writer.writeArrayOpen();
                    writer.writeText(listBox.getItems().getChoiceItem(i).getExportValue());
                    writer.writeText(listBox.getItems().getChoiceItem(i).getItemName());
                    writer.writeArrayClose();
                }
                
                if(hasDefBreak != null)break;
            }
            writer.writeArrayClose();
        }
        
        // Only a terminal widget gets annotation entries; a field with children writes just the
        // field-level keys above.
        if(!hasChildFields())
        {
	        writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);
            if(listBox.getAnnotationFlags() != AnnotationFlags.NONE)
            {
                writer.writeName(text_F);
                writer.writeNumber(listBox.getAnnotationFlags().getValue());
            }
            writer.writeName(text_P);
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));
            
            // Rect uses the edges stored by the positioned constructor, ordered left, bottom,
            // right, top.
            writer.writeName(text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(left);
            writer.writeNumber(bottom);
            writer.writeNumber(right);
            writer.writeNumber(top);
            writer.writeArrayClose();
            if(listBox.getBorderStyle() != null)
            {
                listBox.getBorderStyle().draw(writer);
            }
            writeDefaultAppearance(writer);
            writeAppearanceCharacteristics(writer);
            // The appearance stream is referenced only when the form does not ask the viewer to
            // regenerate appearances.
            if(!getForm().needsAppearances())
                writeAppearance(writer);
        }
        
        // A structure reference is added only for a tagged document, a widget with a structure
        // index and a visible list box.
        if(writer.getDocument().getTag() != null && getStructureIndex() != -1 && listBox.isVisible())
            getStructureElement().writeReference(writer, getStructureIndex());
    }

	/**
	 * Writes an array of values for several items and a single string for one item. It reads
	 * items[0], so callers must pass at least one item.
	 */
	private void writeItemValues(ChoiceItem[] items, DocumentWriter writer)
	{
    	String hasDefBreak = FormElement.getCachedKey();

		if(items.length > 1)
		{
			writer.writeArrayOpen();
			for(int i = 0; i < items.length; i++)
			{
				if(items[i].getExportValue() == null)
    				writer.writeText(items[i].getItemName());
				else
					writer.writeText(items[i].getExportValue());

				if(hasDefBreak != null)break;
			}
			writer.writeArrayClose();
		}
		else
		{
            if(items[0].getExportValue() == null)
                writer.writeText(items[0].getItemName());
            else
                writer.writeText(items[0].getExportValue());
		}
	}

    private void writeAppearanceCharacteristics(DocumentWriter writer)
    {
        writer.writeName(text_MK);
        writer.writeDictionaryOpen();
        // Rotations are summed and wrapped modulo 360; for example 90 + 270 + 0 gives 0, and R is
        // then omitted. A negative remainder also fails the check, so it is omitted as well.
        int rotate = (listBox.getRotate() + getPageRotation() + getWidgetRotation()) % 360;
        if(rotate > 0)
        {
            writer.writeName((byte) 'R');
            writer.writeNumber(rotate);
        }

        if(listBox.getBorderColor() != null)
        {
            writer.writeName(text_BC);
            listBox.getBorderColor().drawArray(writer);
        }
        if(listBox.getBackgroundColor() != null)
        {
            writer.writeName(text_BG);
            listBox.getBackgroundColor().drawArray(writer);
        }
        writer.writeDictionaryClose();
    }
    
    private void writeDefaultAppearance(DocumentWriter writer)
    {
        // If the list box has no font, the form's default font is assigned to it, and the list box
        // keeps that font afterwards.
        if(listBox.getFont() == null)
            listBox.setFont(getForm().getDefaultFont());
        // The font is registered in the form's font resource before the default resources and
        // appearance string that name it are written.
        getForm().getFontResource().addFont(listBox.getFont());
        getForm().writeDefaultResources(writer);
        getForm().writeAppearance(writer, listBox.getFont(), listBox.getFontSize(), listBox.getTextColor());
    }

    
    private void writeAppearance(DocumentWriter writer)
    {
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();

        // N points to the normal appearance, which is added to the resources at this point.
        writer.writeName((byte) 'N');
        writer.writeReference(writer.getResources().add(appearance));

        writer.writeDictionaryClose();
    }

    @Override
    public void drawExtras(DocumentWriter writer)
    {
        // Builds the appearance with the header compressor and replaces any appearance built
        // earlier.
        appearance = new ListBoxAppearance(this, locationX, locationY, writer, writer.getHeaderCompressor());
        appearance.drawContents();
        appearance.finishText();
    }

    @Override
    public void prepareDrawing(PageWriter writer)
    {
        // Invisible list boxes draw nothing here and leave the stored appearance unchanged.
        if(listBox.isVisible())
        {
            ChunkedDeflater compressor = writer.getDocumentWriter().getHeaderCompressor();
            appearance = new ListBoxAppearance(this, locationX, locationY, writer.getDocumentWriter(), compressor);
            appearance.drawContents();
            appearance.setSourceStream((ObjectStreamIndex)null);
            appearance.finishText();
            // The q/Q pair keeps the transform applied for this widget from affecting later page
            // content.
            writer.write_q_();
            writeTransform(writer, listBox, locationX, locationY);
            writer.write_Do(appearance);
            writer.write_Q();
        }
    }

    /**
     * The styling getters below all delegate to the wrapped list box.
     */
    @Override
    public Font getFont()
    {
        return listBox.getFont();
    }

    @Override
    public float getFontSize()
    {
        return listBox.getFontSize();
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return listBox.getBorderStyle();
    }

    @Override
    public DeviceColor getBorderColor()
    {
        return listBox.getBorderColor();
    }

    @Override
    public RgbColor getBackgroundColor()
    {
        return listBox.getBackgroundColor();
    }

    @Override
    public DeviceColor getTextColor()
    {
        return listBox.getTextColor();
    }

    @Override
    public int getRotate()
    {
        return listBox.getRotate();
    }

    private static GeneratorException rethrow(GeneratorException __x)
    {
      return __x;
    }

    /**
     * Flips a one-character input by XOR with '0'; longer inputs come back as an unchanged char
     * array.
     */
    private static char[] decodeChars(String s) { char[] ca = s.toCharArray(); if (ca.length == 1) { ca[0] ^= '0'; } return ca; }
    
    // decodes protected string constants
    private static String decodeString21(int length_key, char[] to_decode){   
	// Each character is XORed with one of seven constants chosen by its position modulo 7, each
	// combined with length_key; the result is interned.
	for (int i = 0; i < to_decode.length; i++) {   
	    switch (i % 7) {   
		case 0: to_decode[i] ^= 'C' ^ length_key; break;   
		case 1: to_decode[i] ^= '\\' ^ length_key; break;  
 		case 2: to_decode[i] ^= 'f' ^ length_key; break;   
 		case 3: to_decode[i] ^= 'P' ^ length_key; break; 
 		case 4: to_decode[i] ^= '\027' ^ length_key; break;   
                case 5: to_decode[i] ^= '|' ^ length_key; break;
                default: to_decode[i] ^= '0' ^ length_key; 
            }
        }   
	return new String(to_decode).intern();   
    }
}
