/*
 * Wraps a choice field read from an existing PDF so it can be written back out as a combo box,
 * with its value and options optionally replaced. Until setValue is called, the value comes from
 * the source field and its original appearance is carried through. Once a value is set,
 * drawDictionary and prepareDrawingAt build a fresh ComboBoxAppearance from getValue instead.
 * Colors, border, rotation and, unless overridden, font and size are read from the wrapped field.
 * Options are parsed once, on first use, and then cached.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.ComboBoxAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.ChoiceItemList;

public class MergedComboBox extends ComboBoxField
{
  /**
   * Source field that supplies geometry, styling, options and any original appearance and value
   * objects.
   */
  private PdfChoiceField choiceField;
  /**
   * Becomes true on the first setValue call and is never cleared; it selects the edited value over
   * the source value and turns on appearance regeneration.
   */
  private boolean valueSet = false;
  /**
   * Matching option object when a set value is one of the field's options; null when the value is
   * free text held in editedValue.
   */
  private PdfStringObject editedValueObject = null;
  public String editedValue = "";
  /**
   * Page index used when writing the page reference; at 0 no page reference is written.
   */
  private int pageIndex;
  /**
   * Lazily filled by loadChoiceItems on the first getOptions call.
   */
  private ChoiceItemList choiceItems = null;
  
  /**
   * Decoded original appearance bytes. They are replaced only when the source field yields a
   * stream, so otherwise an earlier value stays.
   */
  private byte[] appearanceData = null;
  
  MergedComboBox(PdfChoiceField cf, int pg)
  {
    // Only the name and flag value come from the source field; alternate and mapping names are
    // copied below when the source has them.
    super(cf.getName(), cf.getFlags().getValue(), null);
    this.setAnnotation(cf.hasPageReferenceFlag());
    choiceField = cf;
    pageIndex = pg;
    if(cf.getAlternateNameObject() != null)
    {
      this.setAlternateName( cf.getAlternateNameObject().getValue());
    }
    if(cf.getMappingNameObject() != null)
    {
      this.setMappingName( cf.getMappingNameObject().getValue());
    }
  }

  @Override
  public String getValue()
  {
    // Resolution order: the parent's value when inherited, then an edited option object, then
    // edited free text, then the source field's value.
    if(inheritsValue())
    {
      return getParent().getValue();
    }
    else
    {
      if (valueSet)
      {
        if(editedValueObject != null)
        {
          return editedValueObject.getValue();
        }
        else
        {
          return editedValue;
        }
      }
      else
      {
        return choiceField.getValue();
      }
    }
  }
  @Override
  public void setValue(String value)
  {
    // When the value is inherited, the parent holds it and this field's own edit state is left
    // unset.
    if(inheritsValue())
    {
      getParent().setValue(value);
      editedValueObject = null;
      return;
    }
    if(value.length() == 0)
    {
      editedValue = "";
      editedValueObject = null;
    }
    // Looks the value up among the field's options; with no match the raw text is kept in
    // editedValue instead.
    editedValueObject = choiceField.getOptionValue(value);
    if (editedValueObject == null)
    {
      editedValue = value;
    }
    valueSet = true;
    getForm().requireLicense(13);
    // Marks the form as holding merged fields so the writer knows the output differs from the
    // source.
    this.getForm().setFieldsMerged(true);
  }
  @Override
  public PdfFormField toPdfFormField()
  {
    return choiceField;
  }
  @Override
  public String getDefault()
  {
    // the chosen option: empty for edited text, which the appearance draws as its value
    return inheritsValue() ? ((ComboBoxField)getParent()).getDefault() : valueSet && editedValueObject == null ? "" : this.getValue();
  }
  
  @Override
  protected void drawDictionary(DocumentWriter dw)
  {
    StructureTree tree = dw.getDocument().getStructureTree();
    // Runs only when the source had a tab order and the document has a structure tree; the element
    // is looked up on the field's original page (1-based, hence the minus one).
    if (choiceField.isTabOrderSet() && tree != null)
    {
      StructureElement structrureElement = tree.findElementAt(choiceField.getFieldDictionary().getDocument().getDocument().getPages().getPdfPage(choiceField.getOriginalPageNumber()), choiceField.getTabOrder(), choiceField.getIndex());
      if(structrureElement != null && super.isTaggable() && choiceField.isVisible())
      {
        super.setStructureElement(structrureElement);
        structrureElement.onResourceSet(this, choiceField.getOriginalPageNumber() - 1);
        tree.addElement(structrureElement);
      }
    }
    
    choiceField.drawEntries(dw);
    super.drawDictionary(dw);
    getForm().writeResourceReference(dw, choiceField.resolveResources());
    
    // Writes a value only when this field owns it and one exists: an edited option, non-empty
    // edited text, or the source's value object. Edited empty text writes nothing.
    if(!this.inheritsValue() && ((valueSet && (editedValueObject != null || editedValue.length() > 0)) || (!valueSet && choiceField.getValueObject() != null)))
    {
      dw.writeName((byte) 86);
      if (valueSet)
      {
        if(editedValueObject != null)
        {
          editedValueObject.draw(dw);
        }
        else
        {
          dw.writeText(editedValue);
        }
      }
      else
      {
        choiceField.getValueObject().draw(dw);
        // The source's selected entry is copied only on this unedited path.
        if(choiceField.getSelectedEntry() != null)
        {
          choiceField.getSelectedEntry().getHeader().draw(dw);
          choiceField.getSelectedEntry().getValue().draw(dw);
        }
      }
      
    }
    if(choiceField.getBorderDictionary() != null)
    {
      dw.writeName(text_MK);
      choiceField.getBorderDictionary().draw(dw);
    }
  
    if(choiceField.getAppearanceDictionary() != null)
    {
      dw.writeName(text_BS);
      choiceField.getAppearanceDictionary().draw(dw);
    }
    // A new appearance is generated when an edited field has no children, or when the value is
    // inherited; otherwise the source appearance dictionary is copied unchanged.
    if((valueSet && super.hasChildFields() == false) || this.inheritsValue())
    {
    	if(this.getFont() != null || (this.getUseSubstituteFont() && dw.getDocument().getForm().getSubstituteFont() != null))
    	{
    	  // The substitute font is stored on the field, so later calls to getFont return it
    	  // directly.
    	  if(this.getFont() == null)
        {
          this.setFont(dw.getDocument().getForm().getSubstituteFont());
        }
    		getForm().writeAppearance(dw, this.getFont(), this.getFontSize(), this.getTextColor());
        writeAppearanceStream(dw);
    	}
    	else
    	{
    		// Neither an explicit font nor a substitute font is available, so no appearance can be
    		// drawn.
    		throw new FontNotFoundException(errorMessage);
    	}
    	
    }
    else if(choiceField.getAnnotationDictionary() != null)
    {
      getForm().writeAppearanceObject(dw, choiceField.resolveResourceDictionary());
      dw.writeName(text_AP);
      choiceField.getAnnotationDictionary().draw(dw);
    }
    if(choiceField.getAnnotationStringObject() != null)
    {
      dw.writeName(text_AS);
      choiceField.getAnnotationStringObject().draw(dw);
    }
    if(pageIndex > 0)
    {
      dw.writeName((byte) 80);
      dw.writeReferenceShallow(dw.getPageObject(pageIndex));
    }
    if(getStructureElement() != null && this.getStructureIndex() != -1)
    {
      getStructureElement().writeReference(dw, getStructureIndex());
    }
  }
  private void writeAppearanceStream(DocumentWriter dw)
  {
    float height;
    float width;
    // For a rotate of 90 or 270 (taken mod 360, e.g. 450 gives 90) height and width are passed as
    // the field reports them; for other angles they are exchanged. A negative angle such as -90
    // leaves a remainder of -90 and takes the exchanged branch.
    if(getRotate() % 360 == 90 || getRotate() % 360 == 270)
    {
      height = choiceField.getHeight();
      width = choiceField.getWidth();
    }
    else
    {
      height = choiceField.getWidth();
      width = choiceField.getHeight();
    }
    dw.writeName(text_AP);
    dw.writeDictionaryOpen();
    dw.writeName(text_N);
    ComboBoxAppearance cba = new ComboBoxAppearance(this, height, width, dw, dw.getHeaderCompressor()); 
    cba.setValue(getValue());
    cba.drawContents();
    cba.finishText();
    // The appearance is added to the document's resources and referenced as the normal appearance.
    dw.writeReference(dw.getResources().add(cba));
    dw.writeDictionaryClose();
  }
  @Override
  public void prepareDrawingAt(PageWriter pw, int currentPageNumber)
  {
    // Fields that are not displayable draw nothing on the page.
    if(choiceField.isDisplayable())
    {
      if(valueSet)
      {
        writeAppearanceForPage(pw, currentPageNumber);
      }
      else if(choiceField.getAnnotationDictionary() != null)
      {
      
        ObjectStreamIndex xr = choiceField.getAction();
        if(xr != null)
        {
          appearanceData = xr.getDecodedBytes();
        }
        if(appearanceData != null)
        {
          float height;
          float width;
          if(getRotate() % 360 == 90 || getRotate() % 360 == 270)
          {
            height = choiceField.getHeight();
            width = choiceField.getWidth();
          }
          else
          {
            height = choiceField.getWidth();
            width = choiceField.getHeight();
          }
          ChunkedDeflater deflater = pw.getDocumentWriter().getHeaderCompressor();
          ComboBoxAppearance xa = new ComboBoxAppearance(this, height, width, pw.getDocumentWriter(), deflater);
          // The original appearance bytes are copied into a reserved chunk of the header
          // compressor rather than redrawn from the value.
          deflater.reserveChunk(appearanceData.length).writeBytes(appearanceData);
          xa.setSourceStream(xr);
          xa.finishText();
          pw.write_q_();
          // Translates the origin to the field's left edge and its top edge converted to PDF
          // coordinates, i.e. y plus height; the page number is 1-based, so page 1 reads page
          // index 0.
          pw.write_cm(1.0f, 0.0f, 0.0f, 1.0f, choiceField.getGeometry().getMinX().getFloat(),pw.getDimensions().toPdfY(choiceField.getY(pw.getDocument().getPages().getPage(currentPageNumber - 1)) + choiceField.getHeight()));
          pw.write_Do(xa);
          pw.write_Q();
        }
        
      }
      else
      {
        writeAppearanceForPage(pw, currentPageNumber);
      }
    }
  }
  private void writeAppearanceForPage(PageWriter pw, int pageNum)
  {
    float height;
    float width;
    if(getRotate() % 360 == 90 || getRotate() % 360 == 270)
    {
      height = choiceField.getHeight();
      width = choiceField.getWidth();
    }
    else
    {
      height = choiceField.getWidth();
      width = choiceField.getHeight();
    }
    ComboBoxAppearance cba = new ComboBoxAppearance(this, height, width, pw.getDocumentWriter(), pw.getDocumentWriter().getHeaderCompressor()); 
    cba.setValue(getValue());
    cba.drawContents();
    // A null source stream makes finishText use only the freshly drawn contents.
    cba.setSourceStream((ObjectStreamIndex)null);
    cba.finishText();
    pw.write_q_();
    pw.write_cm(1.0f, 0.0f, 0.0f, 1.0f, choiceField.getGeometry().getMinX().getFloat(),pw.getDimensions().toPdfY(choiceField.getY(pw.getDocument().getPages().getPage(pageNum - 1)) + choiceField.getHeight()));
    pw.write_Do(cba);
    pw.write_Q();
  }
  @Override
  public RgbColor getBackgroundColor()
  {
    return choiceField.getBackgroundColor();
  }
  @Override
  public DeviceColor getBorderColor()
  {
    return choiceField.getBorderColor();
  }
  @Override
  public BorderStyle getBorderStyle()
  {
    return choiceField.getBorderStyle();
  }
  @Override
  public int getRotate()
  {
    return choiceField.getRotate();
  }
  @Override
  public DeviceColor getTextColor()
  {
    return choiceField.getTextColor();
  }
  @Override
  public Font getFont()
  {
    // An explicitly set font wins; otherwise the source field's font is used, which may be null
    // and trigger the substitute in drawDictionary.
    if(super.getFont() != null)
    {
      return super.getFont();
    }
    else
    {
      return choiceField.getFont();
    }
  }
  @Override
  public float getFontSize()
  {
    // Values above -1 count as set, so a local size of -1 falls back to the source field's size.
    if(super.getFontSize() > -1.0f)
    {
      return super.getFontSize();
    }
    else
    {
      return choiceField.getFontSize();
    }
  }
  @Override
  public String[] getOptions()
  {
    // Later changes to the source options are not picked up once the list is cached.
    if(choiceItems == null)
    {
      loadChoiceItems();
    }
    String[] items = new String[choiceItems.size()];
    for(int i=0; i<choiceItems.size(); i++)
    {
      items[i] = choiceItems.getChoiceItem(i).getItemName();
    }
    return items;
  }
  
  @Override
  public boolean isPdfFormField()
  {
    // Only edited fields report true.
    return valueSet;
  }
  
  private void loadChoiceItems()
  {
    PdfArray optionsArray = null;
    // The field's own options come first, then the parent's when the value is inherited; with
    // neither, the list stays empty.
    if(choiceField.getOptions() != null)
    {
      optionsArray = choiceField.getOptions();
    }
    else if(this.inheritsValue())
    {
      optionsArray = ((PdfChoiceField)getParent().toPdfFormField()).getOptions();
    }
    choiceItems = new ChoiceItemList();
    if(optionsArray != null)
    {
      for(int i=0; i<optionsArray.size(); i++)
      {
        // Entries that are neither strings nor arrays are skipped, so the list can be shorter than
        // the options array.
        if (optionsArray.getItem(i).getType() == PdfObjectType.STRINGOBJECT)
        {
          choiceItems.add( ((PdfStringObject)optionsArray.getItem(i)).getValue());
        }
        else if (optionsArray.getItem(i).getType() == PdfObjectType.ARRAYOBJECT)  
        {
          // an [export value, display name] pair
          PdfArray item = (PdfArray)optionsArray.getItem(i);
          // Element 1 is passed first and element 0 second to the list's two-argument add.
          choiceItems.add( ((PdfStringObject)item.getItem( (int)1 )).getValue(), ((PdfStringObject)item.getItem( (int)0 )).getValue() );
        }
      }
    }
  }
  
  /**
   * Message for the exception thrown when drawDictionary finds no font to draw with.
   */
  private static final String errorMessage = decodeString(53, toXorChars(""));
  
  private static char[] toXorChars(String s) {
    char[] arr = s.toCharArray();
    if (arr.length == 1) arr[0] ^= 118;
    return arr;
  } 
  
  private static String decodeString(int key, char[] arr) {
    for (int i = 0, n = arr.length; i < n; i++) {
      arr[i] ^= key ^ ((i % 7) == 1 ? 78 : ((i % 7) == 6 ? 118 : (((i % 7) == 4 ? 57 : ((i % 7) == 3 ? 108 : ((i % 7) == 5 ? 95 : ((i % 7) == 0 ? 62 : (((i % 7) == 2) ? 20 : -1))))))));
    }
    return new String(arr).intern();
  }
}
