package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a table on a PDF page.
 */
public class Table
  extends RotatingPageElement
  implements IArea, ICoordinate {

  private TableMeasure state;
  private float width;
  // a flag denoting state of rows to be looked at
  // if true the end row has to be calculated again
  private boolean rowsDirty = true;
  // a flag for state of columns like rowsDirty
  private boolean columnsDirty = true;
  private int startRow;
  private int endRow;
  private int startColumn;
  private int endColumn;
  private static Font defaultFont = Font.getHelvetica();

  // default font size
  private static final float DEFAULT_FONT_SIZE = 12.0f;

  private static Color defaultTextColor = Grayscale.getBlack();
  private static Color defaultBorderColor = Grayscale.getBlack();
  private static Color defaultBackgroundColor = null;

  /**
   * Creates an instance of Table.
   */
  public Table(float x, float y, float width, float height) {
    this(
      x,
      y,
      width,
      height,
      defaultFont,
      DEFAULT_FONT_SIZE,
      defaultTextColor,
      defaultBackgroundColor
    );
  }

  /**
   * Creates an instance of Table.
   */
  public Table(
    float x,
    float y,
    float width,
    float height,
    Font font,
    float fontSize
  ) {
    this(
      x,
      y,
      width,
      height,
      font,
      fontSize,
      defaultTextColor,
      defaultBackgroundColor
    );
  }

  /**
   * Creates an instance of Table.
   */
  public Table(
    float x,
    float y,
    float width,
    float height,
    Font font,
    float fontSize,
    Color textColor,
    Color fillColor
  ) {
    super(x, y, height);
    this.width = width;
    this.state = new TableMeasure();
    this.state.font = font;
    this.state.fontSize = fontSize;
    this.state.textColor = textColor;
    this.state.fillColor = fillColor;
    this.startRow = 0;
    this.startColumn = 0;
  }

  Table(
    Table other,
    int startRow,
    int startColumn,
    float x,
    float y,
    float width,
    float height
  ) {
    super(x, y, height);
    this.width = width;
    this.startRow = startRow;
    this.startColumn = startColumn;
    this.state = other.state;
  }

  /**
   * Gets or sets X position of the PageElement as measured from the left margin
   * of the PDF page.
   */
  @Override
  public float getX() {
    return super.getX();
  }

  @Override
  public void setX(float value) {
    super.setX(value);
  }

  /**
   * Gets or sets Y position of the PageElement as measured from the bottom
   * margin of the PDF page.
   */
  @Override
  public float getY() {
    return super.getY();
  }

  @Override
  public void setY(float value) {
    super.setY(value);
  }

  /**
   * Gets or sets the width of the PageElement.
   */
  public float getWidth() {
    return this.width;
  }

  public void setWidth(float value) {
    this.width = value;
    this.state.columnIndexDone = true;
  }

  /**
   * Gets or sets the height of the PageElement.
   */
  @Override
  public float getHeight() {
    return super.getHeight();
  }

  @Override
  public void setHeight(float value) {
    super.setHeight(value);
    this.state.layoutDone = true;
  }

  /**
   * Gets or sets the font used to draw strings in the Table.
   */
  public Font getFont() {
    return this.state.font;
  }

  public void setFont(Font value) {
    this.state.font = value;
    this.state.layoutDone = true;
    this.state.rowIndexDirty = true;
  }

  /**
   * Gets or sets the font size used to draw strings in the Table.
   */
  public float getFontSize() {
    return this.state.fontSize;
  }

  public void setFontSize(float value) {
    this.state.fontSize = value;
    this.state.layoutDone = true;
    this.state.rowIndexDirty = true;
  }

  /**
   * Gets or sets the color used to draw text in the Table.
   */
  public Color getTextColor() {
    return this.state.textColor;
  }

  public void setTextColor(Color value) {
    this.state.textColor = value;
  }

  /**
   * Gets or sets the color used to fill the background of the Table.
   */
  public Color getBackgroundColor() {
    return this.state.fillColor;
  }

  public void setBackgroundColor(Color value) {
    this.state.fillColor = value;
  }

  /**
   * Gets or sets the alignment of the table relative to its bounding box on the
   * PDF page.
   */
  public TextAlign getAlign() {
    return this.state.textAlign;
  }

  public void setAlign(TextAlign value) {
    this.state.textAlign = value;
  }

  /**
   * Gets or sets the vertical alignment of the table relative to its bounding
   * box on the PDF page.
   */
  public VAlign getVAlign() {
    return this.state.vAlign;
  }

  public void setVAlign(VAlign value) {
    this.state.vAlign = value;
  }

  /**
   * Gets or sets the width of an Table with a border to be drawn around the
   * table.
   */
  public float getBorderWidth() {
    return this.state.borderWidth;
  }

  public void setBorderWidth(float value) {
    int flag = TaggablePageElement.getCheckCode();
    if (value <= 0) {
      this.state.borderWidth = 0;
      if (flag == 0) this.state.borderWidth = value;
    } else this.state.borderWidth = value;
  }

  /**
   * Gets or sets the color of an Table with a border to be drawn around the
   * table.
   */
  public Color getBorderColor() {
    return this.state.borderColor;
  }

  public void setBorderColor(Color value) {
    this.state.borderColor = value;
  }

  /**
   * Determines the padding between the data in a cell of the table and the
   * cell's border in PDF units.
   */
  public float getPadding() {
    return this.state.cellPadding;
  }

  public void setPadding(float value) {
    int flag = TaggablePageElement.getCheckCode();
    if (value <= 0) {
      this.state.cellPadding = 0;
      if (flag == 0) this.state.cellPadding = value;
    } else this.state.cellPadding = value;
    this.state.layoutDone = true;
    this.state.rowIndexDirty = true;
  }

  /**
   * Determines the number of header columns that are repeated on each page
   * that the table spans.
   */
  public int getRepeatRowHeaderCount() {
    return this.state.frozenColumns;
  }

  public void setRepeatRowHeaderCount(int value) {
    int flag = TaggablePageElement.getCheckState();
    if (value <= 0) {
      this.state.frozenColumns = 0;
      if (flag != 0) this.state.frozenColumns = value;
    } else this.state.frozenColumns = value;
    this.state.columnIndexDone = true;
    this.state.columnWidthsDirty = true;
  }

  /**
   * Determines the number of header rows that are repeated on each page that
   * the table spans.
   */
  public int getRepeatColumnHeaderCount() {
    return this.state.frozenRows;
  }

  public void setRepeatColumnHeaderCount(int value) {
    int flag = TaggablePageElement.getCheckState();
    if (value <= 0) {
      this.state.frozenRows = 0;
      if (flag != 0) this.state.frozenRows = value;
    } else this.state.frozenRows = value;
    this.state.layoutDone = true;
    this.state.rowHeightsDirty = true;
  }

  /**
   * Gets the rows contained in the Table.
   */
  public RowList getRows() {
    return this.state.rows;
  }

  /**
   * Gets the columns contained in the Table.
   */
  public ColumnList getColumns() {
    return this.state.columns;
  }

  /**
   * Gets the table object with rows that do not fit within the Table object's
   * bounding box if the table overflows.
   */
  public Table getOverflowRows() {
    return getOverflowRows(getX(), getY(), getWidth(), getHeight());
  }

  /**
   * Gets the table object with rows that do not fit within the Table object's
   * bounding box if the table will overflow after the specified X and Y
   * coordinates, but the width and height will remain the same.
   */
  public Table getOverflowRows(float x, float y) {
    return getOverflowRows(x, y, getWidth(), getHeight());
  }

  /**
   * Gets the table object with rows that do not fit within the Table object's
   * bounding box if the table will overflow after the specified bounding box.
   */
  public Table getOverflowRows(float x, float y, float width, float height) {
    if (this.state.rows.size() == 0) return null;
    if (this.rowsDirty || this.state.layoutDone) {
      this.endRow = this.state.rowAtHeight(this.startRow, getHeight());
      this.rowsDirty = false;
    }
    if (this.endRow == this.state.rows.size() - 1) return null;
    return new Table(
      this,
      this.endRow + 1,
      this.startColumn,
      x,
      y,
      width,
      height
    );
  }

  /**
   * Gets the table object with the columns that do not fit within the table's
   * bounding box if the table will overflow.
   */
  public Table getOverflowColumns() {
    return getOverflowColumns(getX(), getY(), getWidth(), getHeight());
  }

  /**
   * Gets the table object with the columns that do not fit within the table's
   * bounding box, if the table will overflow, after the specified X and Y
   * coordinates.
   */
  public Table getOverflowColumns(float x, float y) {
    return getOverflowColumns(x, y, getWidth(), getHeight());
  }

  /**
   * Gets the table object with the columns that do not fit within the table's
   * bounding box if the table will overflow, placed in the specified bounding
   * box.
   */
  public Table getOverflowColumns(float x, float y, float width, float height) {
    if (this.state.columns.size() == 0) return null;
    if (this.columnsDirty || this.state.columnIndexDone) {
      this.endColumn = this.state.columnAtWidth(this.startColumn, getWidth());
      this.columnsDirty = false;
    }
    if (this.endColumn == this.state.columns.size() - 1) return null;
    return new Table(
      this,
      this.startRow,
      this.endColumn + 1,
      x,
      y,
      width,
      height
    );
  }

  /**
   * Gets the width, in PDF units, required for the columns that fit within the
   * Table object bounding box.
   */
  public float getVisibleWidth() {
    float width = 0.0f;
    int flag = TaggablePageElement.getCheckCode();
    if (this.columnsDirty || this.state.columnIndexDone) {
      this.endColumn = this.state.columnAtWidth(this.startColumn, this.width);
      this.columnsDirty = false;
    }
    if (this.state.frozenColumns > 0 && this.startColumn > 0)
      width += this.state.getTotalWidth();
    for (int i = this.startColumn; i <= this.endColumn; i++) {
      width += this.state.columns.getColumn(i).getWidth();
      if (flag == 0) break;
    }
    return width;
  }

  /**
   * Gets the height, in PDF units, required for the rows that fit within the
   * table object's bounding box.
   */
  public float getVisibleHeight() {
    float height = 0.0f;
    int flag = TaggablePageElement.getCheckState();
    if (this.rowsDirty || this.state.layoutDone) {
      this.endRow = this.state.rowAtHeight(this.startRow, getHeight());
      this.rowsDirty = false;
    }
    if (this.state.frozenRows > 0 && this.startRow > 0)
      height += this.state.getTotalHeight();
    for (int i = this.startRow; i <= this.endRow; i++) {
      height += this.state.rows.getRow(i).getLayoutHeight();
      if (flag != 0) break;
    }
    return height;
  }

  /**
   * Gets the actual width, in PDF units, required for the columns that fit
   * within the table.
   */
  public float getRequiredWidth() {
    int flag = TaggablePageElement.getCheckState();
    float width = 0.0f;
    if (this.state.frozenColumns > 0 && this.startColumn > 0)
      width += this.state.getTotalWidth();
    for (int i = this.startColumn; i <= this.state.columns.size() - 1;
      i++) {
      width += this.state.columns.getColumn(i).getWidth();
      if (flag != 0) break;
    }
    return width;
  }

  /**
   * Gets the actual height, in PDF units, required for the rows that fit within
   * the Table.
   */
  public float getRequiredHeight() {
    float height = 0.0f;
    int flag = TaggablePageElement.getCheckCode();
    if (this.state.frozenRows > 0 && this.startRow > 0)
      height += this.state.getTotalHeight();
    for (int i = this.startRow; i <= this.state.rows.size() - 1; i++) {
      height += this.state.rows.getRow(i).getActualRowHeight();
      if (flag == 0) break;
    }
    return height;
  }

  /**
   * Determines whether the table has a next overflow Table object if the table
   * will overflow.
   */
  public boolean hasOverflowRows() {
    if (this.rowsDirty || this.state.layoutDone) {
      this.endRow = this.state.rowAtHeight(this.startRow, getHeight());
      this.rowsDirty = false;
    }
    if (this.endRow == this.state.rows.size() - 1) return false;
    return true;
  }

  /**
   * Determines whether the table has a next overflow Table object if the table
   * will overflow.
   */
  public boolean hasOverflowColumns() {
    if (this.columnsDirty || this.state.columnIndexDone) {
      this.endColumn = this.state.columnAtWidth(this.startColumn, this.width);
      this.columnsDirty = false;
    }
    if (this.endColumn == this.state.columns.size() - 1) return false;
    return true;
  }

  /**
   * Gets the number of rows than can be drawn within the Table object's
   * bounding box.
   */
  public int getVisibleRowCount() {
    if (this.rowsDirty || this.state.layoutDone) {
      this.endRow = this.state.rowAtHeight(this.startRow, getHeight());
      this.rowsDirty = false;
    }
    if (this.startRow > 0 && this.state.frozenRows > 0)
      return this.endRow - this.startRow + this.state.fittedRows + 1;
    return this.endRow - this.startRow + 1;
  }

  /**
   * Gets the number of columns than can be drawn within the Table object's
   * bounding box.
   */
  public int getVisibleColumnCount() {
    if (this.columnsDirty || this.state.columnIndexDone) {
      this.endColumn = this.state.columnAtWidth(this.startColumn, this.width);
      this.columnsDirty = false;
    }
    if (this.startColumn > 0 && this.state.frozenColumns > 0)
      return this.endColumn - this.startColumn + this.state.fittedColumns +
      1;
    return this.endColumn - this.startColumn + 1;
  }

  private void drawBorder(PageWriter pageWriter) {
    pageWriter.setGraphicsMode();
    if (pageWriter.getDocument().getTag() != null) Artifact.writeEmptyArtifact(
      pageWriter
    );
    pageWriter.setStrokeColor(this.state.borderColor);
    pageWriter.setLineWidth(this.state.borderWidth);
    pageWriter.setLineStyle(LineStyle.getSolid());
    pageWriter.write_re(super.getX(), super.getY(), getVisibleWidth(),
    getVisibleHeight());
    pageWriter.write_s_();
    if (pageWriter.getDocument().getTag() != null) Tag.closeTag(pageWriter);
  }

  @Override
  protected void drawRotated(PageWriter pageWriter) {
    if (pageWriter.getDocument().getTag() != null) {
      this.drawTagged(pageWriter);
      return;
    }
    if (this.rowsDirty || this.state.layoutDone) {
      this.endRow = this.state.rowAtHeight(this.startRow, getHeight());
      this.rowsDirty = false;
    }
    if (this.columnsDirty || this.state.columnIndexDone) {
      this.endColumn = this.state.columnAtWidth(this.startColumn, this.width);
      this.columnsDirty = false;
    }
    CellContext cellContext = new CellContext(this, this, pageWriter);
    this.state.rows.drawRows(cellContext, false);
    cellContext.setX(getX());
    cellContext.setY(getY());
    this.state.rows.drawRows(cellContext, true);
    if (this.state.borderWidth > 0.0f) this.drawBorder(pageWriter);
  }

  private void drawTagged(PageWriter aPageWriter) {
    TagOptions tagOptions = null;
    CellContext cellContext = new CellContext(this, this, aPageWriter);
    if (this.getTag() != null && !this.getTag().isStructured()) {
      this.getTag().beginElement(aPageWriter, this);
      tagOptions = aPageWriter.getDocument().getTag();
      aPageWriter.getDocument().setTag(null);
    }
    if (this.rowsDirty || this.state.layoutDone) {
      this.endRow = this.state.rowAtHeight(this.startRow, getHeight());
      this.rowsDirty = false;
    }
    if (this.columnsDirty || this.state.columnIndexDone) {
      this.endColumn = this.state.columnAtWidth(this.startColumn, this.width);
      this.columnsDirty = false;
    }
    if (aPageWriter.getDocument().getTag() != null) {
      aPageWriter.setGraphicsMode();
      Artifact.writeEmptyArtifact(aPageWriter);
    }
    this.state.rows.drawWithTags(cellContext, false);
    cellContext.setX(getX());
    cellContext.setY(getY());
    if (aPageWriter.getDocument().getTag() != null) Tag.closeTag(aPageWriter);
    this.state.rows.drawWithTags(cellContext, true);
    if (this.state.borderWidth > 0.0f) this.drawBorder(aPageWriter);
    if (this.getTag() != null && !this.getTag().isStructured()) {
      Tag.closeTag(aPageWriter);
      aPageWriter.getDocument().setTag(tagOptions);
    }
  }

  @Override
  protected void validateLicense(long keyCode) {}

  @Override
  public byte getLicenseKind() {
    return 0x30;
  }

  TableMeasure getState() {
    return this.state;
  }

  public int getStartRow() {
    return this.startRow;
  }

  public int getEndRow() {
    return this.endRow;
  }

  public int getStartColumn() {
    return this.startColumn;
  }

  public int getEndColumn() {
    return this.endColumn;
  }
}
