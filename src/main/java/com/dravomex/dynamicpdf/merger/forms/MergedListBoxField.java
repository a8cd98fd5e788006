package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.ChoiceItemList;
import com.dravomex.dynamicpdf.RgbColor;

/**
 * Represents a listbox form field in an input document.
 *
 * <p><b>Note:</b> This adds additional functionality to <code>ListBoxField</code> so it can
 * use the values of the underlying <code>PdfChoiceField</code>.</p>
 */
public class MergedListBoxField extends ListBoxField
{
  private boolean valueSet = false;
  private IndexedEntry[] selectedItems = null;
  private int pageIndex;
  private PdfChoiceField choiceField;
  private String defaultValue = "";
  private ChoiceItemList choiceItems = null;
  private byte[] appearanceData = null;

  //**********************************************************************************

/**
  * Creates a new instance of MergedListBoxField that is populated from a 'PdfChoiceField'.
  * @param field The underlying choice field to wrap
  * @param pageIndex The index of the page to merge the field to.
  */

  public MergedListBoxField(PdfChoiceField field, int pageIndex)
  {
    super(field.getName(), field.getFlags()
    .getValue(), null);

    super.setAnnotation(field.hasPageReferenceFlag());

    choiceField = field;
    this.pageIndex = pageIndex;

    if (field.getAlternateNameObject() != null)
    {
      super.setAlternateName(field.getAlternateNameObject()
        .getValue());
    }
    if (field.getMappingNameObject() != null)
    {
      super.setMappingName(field.getMappingNameObject()
        .getValue());
    }
  }

//**********************************************************************************

/**
  * Sets the value of a list box field.
  * @param values A string array specifying the list of values to set.
  *
  * <p><b>Note:</b> Only multi select listboxes can accept more than one value. Multiselect
  * list boxes have the MultiSelect flag set.</p>
  */

  @Override
  public void setValues(String[] values)
  {
    if (inheritsValue())
    {
      if (getParent() instanceof ListBoxField )
      {
        (( ListBoxField)getParent()).setValues(values);
      }
      return;
    }

    // 2097152 is the MultiSelect flag
    if ((getFlags()
      .getValue() & 2097152) != 2097152 && (values.length > 1))
    {
      throw new MergerException(messages[0]);
    }

    if (choiceItems == null)
    {
  	  buildChoiceItems();
    }
    
    String[] exportValues = new String[values.length];

    for (int i = 0; i < values.length; i++)
    {
      if ((choiceItems.getChoiceItem(values[i]) != null) && (choiceItems.getChoiceItem(values[i]).getExportValue() != null))
      {
        exportValues[i] = choiceItems.getChoiceItem(values[i]).getExportValue();
      }
      else
      {
        exportValues[i] = values[i];
      }
    }

    selectedItems = choiceField.findOptionEntries(exportValues);

    valueSet = true;
    getForm().setFieldsMerged(true);

  }

//**********************************************************************************

/**
  * Gets the value of the listbox field.
  * @return The value of the listbox field as a string.
  */

  @Override
  public String getValue()
  {
    if (inheritsValue())
    {
      return getParent()
        .getValue();
    }

    if (valueSet)
    {
      String values = "";
      for (int i = 0; i < selectedItems.length; i++)
      {
        if (selectedItems[i] == null)
        {
          break;
        }
        if (i > 0)
        {
          values += "";
        }
        if ((choiceItems.getChoiceItem(selectedItems[i].getIndex()).getExportValue() != null) && (choiceItems.getChoiceItem(selectedItems[i].getIndex()).getExportValue().equals(selectedItems[i].getRef()
          .getValue())))
        {
          values += choiceItems.getChoiceItem(selectedItems[i].getIndex())
            .getItemName();
        }
        else
        {
          values += selectedItems[i].getRef()
            .getValue();
        }

      }
      return values;
    }
    else
    {
      return choiceField.getValue();
    }
  }

//**********************************************************************************

/**
  * Sets the value of the listbox field.
  * @param value A string specifying the value to set.
  *
  * <p><b>Note:</b> This value replaces all current selections.</p>
  */

  @Override
  public void setValue(String value)
  {
    if (inheritsValue())
    {
      getParent().setValue(value);
      return;
    }

    String[] values = new String[1];

    if (choiceItems == null)
    {
  	  buildChoiceItems();
    }
    if ((choiceItems.getChoiceItem(value) != null) && (choiceItems.getChoiceItem(value).getExportValue() != null))
    {
      values[0] = choiceItems.getChoiceItem(value).getExportValue();
    }
    else
    {
      values[0] = value;
    }

    selectedItems = choiceField.findOptionEntries(values);

    valueSet = true;
    getForm().requireLicense(13);
    getForm().setFieldsMerged(true);
  }

//**********************************************************************************

/**
  * Gets the default value of a listbox field.
  * @return The default value of the listbox field specified as a string.
  */

  @Override
  public String getDefault()
  {
    if (((defaultValue == null) || (defaultValue == "")) && (choiceField.getDefaultValueObject() != null))
    {
      PdfObject temp = choiceField.getDefaultValueObject()
        .resolve(choiceField.getContext());

      if (temp.getType() == PdfObjectType.STRINGOBJECT)
      {
        defaultValue = ((PdfStringObject)temp).getValue();
      }
      else if (temp.getType() == PdfObjectType.ARRAYOBJECT)
      {
        PdfArray values = (PdfArray)temp;

        for (int i = 0; i < values.size(); i++)
        {
          if (i > 0)
          {
            defaultValue += "";
          }
          defaultValue += ((PdfStringObject)values.getItem(i))
            .getValue();
        }
      }
    }

    return defaultValue;
  }

//**********************************************************************************

/**
  * INTERNAL: Access the underlying PDF form field representation.
  */

  @Override
  public PdfFormField toPdfFormField()
  {
    return choiceField;
  }

//**********************************************************************************

/**
  * INTERNAL: Writes the listbox dictionary to the PDF file.
 * @param writer  file stream to write to
  */
  @Override
  protected void drawDictionary(DocumentWriter writer)
  {
    StructureTree tree = writer.getDocument().getStructureTree();

    if (choiceField.isTabOrderSet() && (tree != null))
    {
      StructureElement el = tree.findElementAt(choiceField.getFieldDictionary()
        .getDocument().getDocument()
        .getPages()
        .getPdfPage(choiceField.getOriginalPageNumber()), choiceField.getTabOrder(), choiceField.getIndex());

      if ((el != null) && (super.isTaggable()) && (choiceField.isVisible()))
      {
          super.setStructureElement(el);
          el.onResourceSet(this, choiceField.getOriginalPageNumber() - 1);
          tree.addElement(el);
      }
    }

    choiceField.drawEntries(writer);

    super.drawDictionary(writer);

    // value or selections

    if ((!inheritsValue()) && (((valueSet) && (selectedItems.length > 0)) || ((!valueSet) && (choiceField.getValueObject() != null))))
    {
      // V
      writer.writeName((byte) 86);
      if (valueSet)
      {
        writer.writeArrayOpen();
        for (int i = 0; i < selectedItems.length; i++)
        {
          if (selectedItems[i] != null)
          {
            selectedItems[i].getRef()
            .draw(writer);
          }
        }

        writer.writeArrayClose();

        // I
        writer.writeName((byte) 73);
        writer.writeArrayOpen();
        for (int i = 0; i < selectedItems.length; i++)
        {
          if (selectedItems[i] != null)
          {
            writer.writeNumber(selectedItems[i].getIndex());
          }
        }
        writer.writeArrayClose();

      }
      else
      {
        choiceField.getValueObject()
          .draw(writer);
        if (choiceField.getSelectedEntry() != null)
        {
          choiceField.getSelectedEntry().getHeader()
            .draw(writer);
          choiceField.getSelectedEntry().getValue()
            .draw(writer);
        }
      }
    }

    //mk
    if (choiceField.getBorderDictionary() != null)
    {
      writer.writeName(text_MK);
      choiceField.getBorderDictionary()
        .draw(writer);
    }

    if (choiceField.getAppearanceDictionary() != null)
    {
      writer.writeName(text_BS);
      choiceField.getAppearanceDictionary()
        .draw(writer);
    }

    if ((valueSet) && (!hasChildFields()) || (inheritsValue()))
    {
      if ((getFont() != null) || ((getUseSubstituteFont()) && (writer.getDocument().getForm()
        .getSubstituteFont() != null)))
      {
        if (getFont() == null)
        {
          setFont(writer.getDocument().getForm()
            .getSubstituteFont());
        }

        getForm()
          .writeAppearance(writer, getFont(), getFontSize(), getTextColor());
        writeAppearance(writer);

      }
      else
      {
        throw new FontNotFoundException(messages[1]);
      }
    }
    else
    {
      if (choiceField.getAnnotationDictionary() != null)
      {
        getForm()
          .writeAppearanceObject(writer, choiceField.resolveResourceDictionary());

        writer.writeName(text_AP);
        choiceField.getAnnotationDictionary().draw(writer);
      }
      else if (choiceField.getFontObject() != null)
      {
        getForm()
          .writeAppearanceObject(writer, choiceField.resolveResourceDictionary());
      }
    }

    if (choiceField.getAnnotationStringObject() != null)
    {
      writer.writeName(text_AS);
      choiceField.getAnnotationStringObject().draw(writer);
    }


    getForm()
      .writeResourceReference(writer, choiceField.resolveResources());

    //set page
    if (pageIndex > 0)
    {
      // P
      writer.writeName((byte) 80);
      writer.writeReferenceShallow(writer.getPageObject(pageIndex));
    }

    if ((getStructureElement() != null)) 
    {
    	if (! (getStructureIndex() == -1)) 
    	{
            getStructureElement().writeReference(writer, getStructureIndex());	
    	}
    } 

    if (Enums.getRegistry() == null)
    {
      PdfFormField.setStringTable(new String[4]);
    }

  }

//**********************************************************************************

/**
  * INTERNAL: Based on the underlying choice field, builds a list of items in the listbox.
  */

  private void buildChoiceItems()
  {
    PdfArray options = null;

    if (choiceField.getOptions() != null)
    {
      options = choiceField.getOptions();
    }
    else if (inheritsValue())
    {
      options = (( PdfChoiceField)(getParent().toPdfFormField())).getOptions();
    }

    choiceItems = new ChoiceItemList();
    if (options != null)
    {
      for (int i = 0; i < options.size(); i++)
      {
        if (options.getItem(i)
        .getType() == PdfObjectType.STRINGOBJECT)
        {
          choiceItems.add(((PdfStringObject)options.getItem(i))
            .getValue());
        }
        else if (options.getItem(i)
        .getType() == PdfObjectType.ARRAYOBJECT)
        {
          PdfArray option = (PdfArray)options.getItem(i);
          choiceItems.add(((PdfStringObject)option.getItem(1))
            .getValue(),((PdfStringObject)option.getItem(0)).getValue());
        }
      }
    }

  }

//**********************************************************************************

/**
  * INTERNAL: Writes the appearance dictionary that represents the listbox field.
  */

  private void writeAppearance(DocumentWriter writer)
  {
    float height;
    float width;
    if ((this.getRotate() % 360 == 90) || (this.getRotate() % 360 == 270))
    {
      height = choiceField.getHeight();
      width = choiceField.getWidth();
    }
    else
    {
      height = choiceField.getWidth();
      width = choiceField.getHeight();
    }

    writer.writeName(text_AP);
    writer.writeDictionaryOpen();
    writer.writeName(text_N);

    ListBoxAppearance appearance = new ListBoxAppearance(this,
      height, width, writer, writer.getHeaderCompressor());

    appearance.drawContents();
    appearance.finishText();
    writer.writeReference(writer.getResources()
      .add(appearance));

    writer.writeDictionaryClose();

  }

//**********************************************************************************

/**
  * INTERNAL: Draws the appearance of the field onto the page as an XObject.
  */

  @Override
  public void prepareDrawingAt(PageWriter writer, int page)
  {
    if (choiceField.isDisplayable())
    {
      if (valueSet)
      {
        drawAppearance(writer, page);
        return;
      }
      else if (choiceField.getAnnotationDictionary() == null)
      {
        return;
      }

      ObjectStreamIndex temp = choiceField.getAction();
      if (temp != null)
      {
        this.appearanceData = temp.getDecodedBytes();
      }
      if (appearanceData != null)
      {
        float height;
        float width;
        if ((this.getRotate() % 360 == 90) || (this.getRotate() % 360 == 270))
        {
          height = choiceField.getHeight();
          width = choiceField.getWidth();
        }
        else
        {
          height = choiceField.getWidth();
          width = choiceField.getHeight();
        }

        ChunkedDeflater comp = writer.getDocumentWriter().getHeaderCompressor();
        ListBoxAppearance appearance = new ListBoxAppearance(
          this,
          height,
          width,
          writer.getDocumentWriter(), comp);
        comp.reserveChunk(appearanceData.length).writeBytes(appearanceData);
        appearance.setSourceStream(temp);
        appearance.finishText();
        writer.write_q_();
        writer.write_cm(1, 0, 0, 1, choiceField.getGeometry()
          .getMinX()
          .getFloat(), writer.getDimensions()
            .toPdfY(choiceField.getY(writer.getDocument()
            .getPages()
            .getPage(page - 1)) + choiceField.getHeight()));
        writer.write_Do(appearance);
        writer.write_Q();
      }
    }
    else
    {
      drawAppearance(writer, page);
    }
  }

//**********************************************************************************

/**
  * INTERNAL: Draws the appearance of the field.
  */
  private void drawAppearance(PageWriter writer, int page)
  {
    float height;
    float width;
    if ((this.getRotate() % 360 == 90) || (this.getRotate() % 360 == 270))
    {
      height = choiceField.getHeight();
      width = choiceField.getWidth();
    }
    else
    {
      height = choiceField.getWidth();
      width = choiceField.getHeight();
    }

    ListBoxAppearance appearance = new ListBoxAppearance(
      this,
      height,
      width,
       writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());

    appearance.drawContents();
    appearance.setSourceStream(null);

    appearance.finishText();

    writer.write_q_();
    writer.write_cm(1, 0, 0, 1, choiceField.getGeometry()
      .getMinX()
      .getFloat(), writer.getDimensions()
        .toPdfY(choiceField.getY(writer.getDocument()
        .getPages()
        .getPage(page - 1)) + choiceField.getHeight()));
    writer.write_Do(appearance);
    writer.write_Q();

  }

//**********************************************************************************

/**
  * Gets the background color of a listbox field.
  * @return The background color of the listbox field.
  */

  @Override
  public RgbColor getBackgroundColor()
  {
    return choiceField.getBackgroundColor();
  }

//**********************************************************************************

/**
  * Gets the border color of the listbox field.
  * @return The border color of the listbox field.
  */

  @Override
  public DeviceColor getBorderColor()
  {
    return choiceField.getBorderColor();
  }

//**********************************************************************************

/**
  * Gets the border style of the listbox field.
  * @return A <BorderStyle> object that represents the border style.
  */

  @Override
  public BorderStyle getBorderStyle()
  {
    return choiceField.getBorderStyle();
  }

  //**********************************************************************************

/**
  * Gets the rotation of a listbox field.
  * @return The rotation of the listbox field specified in degrees.
  */

  @Override
  public int getRotate()
  {
    return choiceField.getRotate();
  }

  //**********************************************************************************

 /**
  * Gets the text color of a listbox field.
  * @return The text color of the listbox field.
  */

  @Override
  public DeviceColor getTextColor()
  {
    return choiceField.getTextColor();
  }

  //**********************************************************************************
  
/**
  * Gets the font of the listbox field.
  * @return The <Font> object used to draw the listbox field
  */

  @Override
  public Font getFont()
  {
    if (super.getFont() != null)
    {
      return super.getFont();
    }
    else
    {
      return choiceField.getFont();
    }
  }

  //**********************************************************************************

/**
  * Gets the font size of the listbox field.  
  * @return The font size of the underlying list box field.
  */

  @Override
  public float getFontSize()
  {
    if (super.getFontSize() > -1)
    {
      return super.getFontSize();
    }
    else
    {
      return choiceField.getFontSize();
    }
  }

  //**********************************************************************************
  
/** @exclude */
  @Override
  public int getValueCount()
  {
    if (choiceItems == null)
    {
      buildChoiceItems();
    }
    return choiceItems.size();
  }
  
  //**********************************************************************************

  /** @exclude */
  @Override
  public int indexOfValue(String value)
  {
    if (choiceItems == null)
    {
      buildChoiceItems();
    }
    return choiceItems.indexOf(choiceItems.getChoiceItem(value));
  }
  
  //**********************************************************************************

/**
  * Gets the item names of the listbox field.  
  * @return The item names of the listbox.
  */

  @Override
  public String[] getValues()
  {
    if (choiceItems == null)
    {
      buildChoiceItems();
    }

    String[] choices = new String[choiceItems.size()];
    for (int i = 0; i < choiceItems.size(); i++)
    {

      choices[i] = choiceItems.getChoiceItem(i)
        .getItemName();
    }
    return choices;
  }
  
  //**********************************************************************************
  
/**
  * Specifies whether a value has been set on this field.  
  * @return True if a value has been set; otherwise false.
  */
  @Override
  public boolean isPdfFormField()
  {
    return valueSet;
  }
//**********************************************************************************

  // Message strings, decoded when the class is loaded.
  private static final String[] messages;

  static
  {
    String[] hide = new String[2];
    java.util.Arrays.fill(hide, "");
    int b = 0;
    String temp = "";
    int len = "".length();
    char tempChar = '?';
    int i = -1;
    while (!temp.isEmpty())
    {
      i++;
      String tempStr = xorDecode(51, toXorChars(temp.substring(i, i + tempChar)));

      hide[b++] = tempStr;

      if ((i += tempChar) >= len)
      {
        break;
      }

      tempChar = temp.charAt(i);
    }

    messages = hide;
  }

  private static char[] toXorChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x7a;
    }
    return chars;
  }

  private static String xorDecode(int seed, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 105;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 90;
          break;
        case 4:
          key = 62;
          break;
        case 5:
          key = 123;
          break;
        default:
          key = 122;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }

}
