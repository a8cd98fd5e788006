package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.ChoiceField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.forms.ListBoxAppearance;

/**
 * Underlying generator implementation of {@link ListBoxField}.
 */
public class GeneratorListBox extends com.dravomex.dynamicpdf.forms.ListBoxField {

    private ListBox listBox;
    private float left;
    private float right;
    private float bottom;
    private float top;
    private int pageIndex;
    private FormField parentField = null;

    /**
     * Constructor for the GeneratorListBox class.
     *
     * @param name          The name of the form field.
     * @param listBox          The list box.
     * @param bottom        The lower left y-coordinate.
     * @param left          The lower left x-coordinate.
     * @param right         The upper right x-coordinate.
     * @param top           The upper right y-coordinate.
     * @param pageIndex        The Page number for this form page element.
     */
    GeneratorListBox(String name,     
                     ListBox listBox,
                     float bottom, 
                     float left,
                     float right,
                     float top,
                     int pageIndex) {
        super(name, listBox.getFieldFlags());

        if (listBox.getToolTip() != null) {
            super.setAlternateName(listBox.getToolTip());
        }
        if (listBox.getMappingName() != null) {
            super.setMappingName(listBox.getMappingName());
        }

        this.listBox = listBox;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }

    /**
     * Constructor for the GeneratorListBox class anonymous FormField.
     *
     * @param name          The name of the form field.
     * @param listBox          The list box.
     */
    GeneratorListBox(String name, ListBox listBox) {
        super(name, listBox.getFieldFlags());

        if (listBox.getToolTip() != null) {
            super.setAlternateName(listBox.getToolTip());
        }
        if (listBox.getMappingName() != null) {
            super.setMappingName(listBox.getMappingName());
        }

        this.listBox = listBox;
    }


    /**
     * The default choice.
     *
     */
    public String getDefaultChoice() {
        if (this.getParent() instanceof GeneratorListBox && inheritsName()) {
            GeneratorListBox parentGeneratorListBox =
                    (GeneratorListBox) this.getParent();
            return parentGeneratorListBox.getListBox().getDefaultChoice();
        } else {
            return listBox.getDefaultChoice();
        }
    }


    /**
     * The index of the item in the list.
     *
     * @param itemText The text value of the item.
     *
     * @return The index of the item in the list.
     */
    public int getIndexOf(String itemText) {
        if (this.getParent() instanceof GeneratorListBox && inheritsName()) {
            GeneratorListBox parentGeneratorListBox =
                    (GeneratorListBox) this.getParent();
            return parentGeneratorListBox.getListBox().getIndexOf(itemText);
        } else {
            return listBox.getIndexOf(itemText);
        }
    }


    /**
     * The list of items in the list box.
     *
     * @return The list of items in the list box.
     */
    public String[] getItemList() {
        boolean RS = FormElement.flowFlag;
        String[] itemList = null;

        if (this.getParent() instanceof GeneratorListBox && inheritsName()) {
            GeneratorListBox parentGeneratorListBox =
                    (GeneratorListBox) this.getParent();
            itemList = new String[parentGeneratorListBox.getListBox()
                .size()];
            for (int i = 0; (RS && i == 0)
                || i < parentGeneratorListBox.getListBox()
                    .size(); i++) {
                itemList[i] = parentGeneratorListBox.getListBox()
                    .getItem(i);
            }
        } else {
            itemList = new String[listBox.size()];
            for (int i = 0; (RS && i == 0) || i < listBox.size(); i++) {
                itemList[i] = listBox.getItem(i);
            }
        }
        return itemList;
    }


    /**
     * The list box.
     *
     */
    public ListBox getListBox() {
        return listBox;
    }


    /**
     * Assigns the list box.
     *
     * @param listBox The list box.
     */
    void assignListBox(ListBox listBox) {
        this.listBox = listBox;
        if (listBox.getToolTip() != null) {
            setAlternateName(listBox.getToolTip());
        }
        super.setFlag(listBox.getFieldFlags());
    }



    /**
     * Creates the parent FormField
     *
     * @return The parent FormField that is created.
     */
    FormField createParentField(FormFieldList formFields) {
        if (parentField == null) {
            parentField = (FormField) new GeneratorListBox(this.getName(),
                    listBox);
            formFields.add(parentField);
    
            this.prepareAsChild();
            parentField.getChildFields().add(this);
        }
        return parentField;
    }


    /**
     * Ignored; the items come from the underlying list box.
     *
     * @param values The list field values.
     */
    public void setValues(String[] values) {
    }




    /**
     * Draws the object dictionary.
     *
     * @param writer The DocumentWriter.
     */
    protected void drawDictionary(DocumentWriter writer) {
        boolean RS = FormElement.flowFlag;

        super.drawDictionary(writer);

        String defaultChoice = this.getDefaultChoice();

        if (!inheritsValue() && listBox.size() > 0) {
            if (!(defaultChoice == null)) {
                int defaultChoiceIndex = listBox.getIndexOf(defaultChoice);
                if (defaultChoiceIndex >= 0) {
                    writer.writeName((byte) 73);
                    writer.writeArrayOpen();
                    writer.writeNumber(defaultChoiceIndex);
                    writer.writeArrayClose();
                }
                writer.writeName((byte) 86);
                if (listBox.getExportValue() != null) {
                    writer.writeText(listBox.getExportValue());
                    if (RS) {
                        writer.writeText(defaultChoice);
                    }
                } else {
                    writer.writeText(defaultChoice);
                }

                writer.writeName(FormField.text_DV);
                writer.writeText(defaultChoice);
            }
            writer.writeName(ChoiceField.text_Opt);
            writer.writeArrayOpen();
            for (int i = 0; (RS && i == 0) || i < listBox.size(); i++) {
                writer.writeText(listBox.getItem(i));
            }
            writer.writeArrayClose();
        }

        if (!this.hasChildFields()) {
            writer.writeName(Resource.text_Type);
            writer.writeName(FormField.text_Annot);

            writer.writeName(Resource.text_SubType);
            writer.writeName(FormField.text_Widget);
            
		        if (listBox.getAnnotationFlags() != AnnotationFlags.DEFAULT) {
		            writer.writeName((byte) 70);
		            writer.writeNumber(listBox.getAnnotationFlags().getValue());
		        }

            writer.writeName((byte) 80);
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));

            writer.writeName(FormField.text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(left);
            writer.writeNumber(bottom);
            writer.writeNumber(right);
            writer.writeNumber(top);
            writer.writeArrayClose();

            if (listBox.getBorderStyle() != null) {
                listBox.getBorderStyle().draw(writer);
            }

            writeFontResources(writer);

            if (writeCharacteristics(writer) || defaultChoice != null) {
                if (!this.getForm().needsAppearances()) {
                    writeAppearanceStream(writer);
                }
            }
        }
    }

    
    /**
     * Writes the characteristics of the list box.
     *
     * @param writer The writer object.
     *
     * @return True if a color was written.
     */
    private boolean writeCharacteristics(DocumentWriter writer) {
        boolean colorInfo = false;
        writer.writeName(FormField.text_MK);
        writer.writeDictionaryOpen();

        if (listBox.getRotate() > 0) {
            writer.writeName((byte) 82);
            writer.writeNumber(listBox.getRotate());
        }

        if (listBox.getBorderColor() != null) {
            writer.writeName(FormField.text_BC);
            listBox.getBorderColor().drawArray(writer);
            colorInfo = true;
        }

        if (listBox.getBackgroundColor() != null) {
            writer.writeName(FormField.text_BG);
            listBox.getBackgroundColor().drawArray(writer);
            colorInfo = true;
        }
        writer.writeDictionaryClose();
        return colorInfo;
    }

    
    
    
    /**
     * Writes the font resources.
     *
     * @param writer The writer object.
     */
    private void writeFontResources(DocumentWriter writer) {
        if (listBox.getFont() == null) {
            listBox.setFont(this.getForm().getDefaultFont());
        }
        if (listBox.getFontSize() <= 0.0f) {
            listBox.setFontSize(this.getForm().getDefaultFontSize());
        }
        this.getForm().getFontResources().addFont(listBox.getFont());

        this.getForm().writeDefaultResources(writer);
        this.getForm().writeDefaultAppearance(writer, 
                           listBox.getFont(),
                           listBox.getFontSize(),
                           listBox.getTextColor());
    }



    /**
     * Writes the appearance stream of the list box.
     *
     * @param writer The writer object.
     */
    private void writeAppearanceStream(DocumentWriter writer) {
        
        writer.writeName(FormField.text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 78);


        ListBoxAppearance appearanceSteam = new ListBoxAppearance(this, writer, 
                                                        writer.getAppearanceContext());
        appearanceSteam.drawContents();
        appearanceSteam.finish();
        writer.writeReference(writer.getResources()
                              .add(appearanceSteam));
        writer.writeDictionaryClose();
    }  
}
