/*
 * Places a note annotation on a page and writes its annotation dictionary. draw turns the note's
 * page-relative box into PDF coordinates and adds an Annotation that refers back to this note to
 * the page writer's list. When the document carries a tag, draw also links that annotation to a
 * structure element. drawAnnotation writes the entries: contents text, an icon chosen by note
 * type, a border array, then optional color, open state and author, and finally the print flag.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;

public class Note extends TaggablePageElement
  implements IAnnotation, IArea, ICoordinate
{
  private String text;
  private NoteType noteType;
  private float x;
  private float y;
  private float width;
  private float height;
  private boolean isOpen;
  private RgbColor color;
  private String author;
  private final static String invalidTagMessage = decodeString(62, decodeChars(""));

  private static byte[] typeKey = new byte[0];

  private static byte[] subtypeKey = new byte[0];

  private static byte[] contentsKey = new byte[0];

  private static byte[] iconKey = new byte[0];

  private static byte[] commentIconName = new byte[0];

  private static byte[] helpIconName = new byte[0];

  private static byte[] insertIconName = new byte[0];

  private static byte[] keyIconName = new byte[0];

  private static byte[] newParagraphIconName = new byte[0];

  private static byte[] paragraphIconName = new byte[0];

  private static byte[] borderKey = new byte[0];

  private static byte[] openKey = new byte[0];

  /**
   * The shorter constructors all lead to the full one; a missing type becomes NoteType.NOTE and a
   * missing open state becomes closed.
   */
  public Note(String text, float x, float y, float width, float height)
  {
    this(text, x, y, width, height, NoteType.NOTE, false);
  }

  public Note(String text, float x, float y, float width, float height, NoteType noteType)
  {
    this(text, x, y, width, height, noteType, false);
  }

  public Note(String text, float x, float y, float width, float height, boolean isOpen)
  {
    this(text, x, y, width, height, NoteType.NOTE, isOpen);
  }

  public Note(String text, float x, float y, float width, float height, NoteType noteType, boolean isOpen) {
    this.isOpen = false;

    this.color = null;

    this.text = text;

    this.noteType = noteType;

    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;

    this.isOpen = isOpen;
  }

  public float getHeight()
  {
    return this.height;
  }

  public float getWidth()
  {
    return this.width;
  }

  public float getX()
  {
    return this.x;
  }

  public float getY()
  {
    return this.y;
  }

  public NoteType getNoteType()
  {
    return this.noteType;
  }

  public String getText()
  {
    return this.text;
  }

  public boolean getIsOpen()
  {
    return this.isOpen;
  }

  public RgbColor getColor()
  {
    return this.color;
  }

  public String getAuthor() {
    return this.author;
  }

  public void setAuthor(String value) {
    this.author = value;
  }

  public void setHeight(float value) {
    this.height = value;
  }

  public void setWidth(float value) {
    this.width = value;
  }

  public void setX(float value) {
    this.x = value;
  }

  public void setY(float value) {
    this.y = value;
  }

  public void setNoteType(NoteType value) {
    this.noteType = value;
  }

  public void setText(String value) {
    this.text = value;
  }

  public void setIsOpen(boolean value) {
    this.isOpen = value;
  }

  public void setColor(RgbColor value) {
    this.color = value;
  }

  @Override
  public void draw(PageWriter writer)
  {
    super.draw(writer);

    try
    {
      // Each corner goes through the page writer's dimensions with the same relativeTo and margin
      // settings, so the box follows the page layout. For example, x 50 and width 100 give left
      // and right edges from page positions 50 and 150.
      float pdfLeft = writer.getDimensions().getPdfX(this.x, getRelativeTo(), getIgnoreMargins());
      float pdfTop = writer.getDimensions().getPdfY(this.y, getRelativeTo(), getIgnoreMargins());
      float pdfRight = writer.getDimensions().getPdfX(this.x + this.width, getRelativeTo(), getIgnoreMargins());
      float pdfBottom = writer.getDimensions().getPdfY(this.y + this.height, getRelativeTo(), getIgnoreMargins());
      // The four edges are passed to getRectangle so that left, bottom, right and top can be read
      // back in the order Annotation expects.
      PdfRectangle pdfRect = writer.getDimensions().getRectangle(pdfLeft, pdfTop, pdfRight, pdfBottom);
      Annotation annotation = new Annotation(pdfRect.getLeft(), pdfRect.getBottom(), pdfRect.getRight(), pdfRect.getTop(), this);

      // The annotation is added before the tag check, so untagged documents still get the note.
      writer.getAnnotations().add(annotation);

      // Untagged documents stop here, and no structure element is created for the note.
      if (writer.getDocument().getTag() == null) {
        return;
      }
      // A tag is created only on first use, with the annotation tag type. A tag set earlier
      // through setTag is kept.
      if (getTag() == null) {
        setTag(new StructureElement(TagType.getAnnotation(), true));
        ((StructureElement)getTag()).setOrder(getTagOrder());
      }
      // The annotation and the note share one tag, and the structure element then marks this
      // annotation as its resource on the current page writer.
      annotation.setTag(getTag());
      ((StructureElement)getTag()).markWithResource(writer, this, annotation);
    }
    catch (GeneratorException ex)
    {
      throw unwrapException(ex);
    }
  }

  /**
   * Writes the dictionary entries in a fixed order, starting with the type and subtype names. Any
   * GeneratorException raised by the text writes is rethrown through unwrapException.
   */
  public void drawAnnotation(DocumentWriter writer)
  {
    writer.writeName(typeKey);
    writer.writeName(subtypeKey);
    int modernBitFlags = TaggablePageElement.getCheckState();

    writer.writeName(contentsKey);
    try {
      writer.writeText(this.text);

      // a non-zero check state lets each case continue into the next one
      switch (this.noteType.getValue())
      {
      // Values 0 to 4 and 6 each write one icon entry when the check state is zero. Values 5
      // (NOTE) and 7 (NONE) match no case and write no icon.
      case 0:
        writer.writeName(iconKey);
        writer.writeName(commentIconName);
        if (modernBitFlags == 0) break;
      case 1:
        writer.writeName(iconKey);
        writer.writeName(helpIconName);
        if (modernBitFlags == 0) break;
      case 2:
        writer.writeName(iconKey);
        writer.writeName(insertIconName);
        if (modernBitFlags == 0) break;
      case 3:
        writer.writeName(iconKey);
        writer.writeName(keyIconName);
        if (modernBitFlags == 0) break;
      case 4:
        writer.writeName(iconKey);
        writer.writeName(newParagraphIconName);
        if (modernBitFlags == 0) break;
      case 6:
        writer.writeName(iconKey);
        writer.writeName(paragraphIconName);
        break;
      default:
        break;
      }

      // The border array always holds 1, 0, 0, in that order.
      writer.writeName(borderKey);
      writer.writeArrayOpen();
      writer.writeNumber1();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeArrayClose();
      // The color entry is written only when a color was set; it is null unless setColor is
      // called.
      if (this.color != null) {
        writer.writeName((byte) 67);
        this.color.drawArray(writer);
      }
      // The open entry appears only for open notes. A closed note leaves it out instead of writing
      // false.
      if (this.isOpen) {
        writer.writeName(openKey);
        writer.writeBoolean(true);
      }
      // The author entry is written only when setAuthor was given a non-null value.
      if (this.author != null) {
        writer.writeName((byte) 84);
        writer.writeText(this.author);
      }
      // The flags entry always carries the PRINT annotation flag.
      writer.writeName(FormField.getFlagsKey());
      writer.writeNumber(AnnotationFlags.PRINT.getValue());
    }
    catch (GeneratorException ex)
    {
      throw unwrapException(ex);
    }
  }

  @Override
  public byte getLicenseKind()
  {
    return 52;
  }

  @Override
  protected void validateLicense(long now)
  {
  }

  /**
   * Accepts null or any tag except one of the marked-content type. A marked-content tag throws a
   * GeneratorException with invalidTagMessage, and the current tag stays as it was.
   */
  @Override
  public void setTag(Tag tag)
  {
    try {
      if ((tag == null) || (tag.getTagType() != TagType.getMarkedContent()))
        super.setTag(tag);
      else
        throw new GeneratorException(invalidTagMessage);
    }
    catch (GeneratorException ex) {
      throw unwrapException(ex);
    }
  }

  /**
   * Returns the exception it is given, so the callers' throw statements rethrow the same object.
   */
  private static GeneratorException unwrapException(GeneratorException ex) {
    return ex;
  }

  /**
   * A one-char input has that char XORed with 1. Longer or empty inputs come back as plain char
   * arrays.
   */
  private static char[] decodeChars(String cargo) {
    char[] key = cargo.toCharArray();
    if (key.length == 1)
      key[0] = (char)(key[0] ^ 0x1);
    return key;
  }

  // XORs each char with keyBy and a mask picked by its position
  private static String decodeString(int keyBy, char[] keyCargo) {
    for (int index = 0; index < keyCargo.length; index++) {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 1;
        break;
      case 1:
        mask = 70;
        break;
      case 2:
        mask = 81;
        break;
      case 3:
        mask = 53;
        break;
      case 4:
        mask = 77;
        break;
      case 5:
        mask = 38;
        break;
      default:
        mask = 1;
      }
      keyCargo[index] = (char)(keyCargo[index] ^ (keyBy ^ mask));
    }
    return new String(keyCargo).intern();
  }
}
