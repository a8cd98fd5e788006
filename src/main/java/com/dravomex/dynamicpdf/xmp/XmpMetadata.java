package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.CustomPropertyList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class XmpMetadata extends Resource {
  private ArrayList schemas;
  private DublinCoreSchema dublinCore;
  private BasicSchema basicSchema;
  private DocumentInfoSchema info;
  private CustomPropertyList customProperties;
  private boolean hasPdfA = false;
  private PdfAStandard pdfAStandard = null;

  /**
   * initializes a new instance of XmpMetadata *
   */
  public XmpMetadata() {
    initSchemas();
  }

  /**
   * adds a schema to the metadata stream
   * 
   * @param schema The schema to add
   */
  public void addSchema(XmpSchema schema) {
    if (schemas == null) {
      schemas = new ArrayList();
    }

    schemas.add(schema);

    if (schema.isPdfA()) {
      PdfASchema pdfA = (PdfASchema) schema;
      hasPdfA = true;
      pdfAStandard = pdfA.getStandard();
    }
  }

  /**
   * returns the Dublin Core Schema *
   * 
   * @return the dc schema
   */
  public DublinCoreSchema getDublinCore() {
    return dublinCore;
  }

  /**
   * returns the BasicSchema *
   * 
   * @return the BasicSchema
   */
  public BasicSchema getBasicSchema() {
    return basicSchema;
  }

  /**
   * get the number of required PDFObjects *
   * 
   * @return the number of required PDFObjects *
   */
  @Override
  public int getRequiredPdfObjects() {
    return 1;
  }

  /**
   * writes the XmpMetadata resource to the output stream
   * 
   * @param writer the DocumentWriter that writes to the output stream
   */
  @Override
  public void draw(DocumentWriter writer) {
    XmpWriter xmpWriter = new XmpWriter(writer);

    boolean b = XmpWriter.isEnabled();

    xmpWriter.beginXmpPacket();

    if (schemas != null) {
      for (int i = 0; i < schemas.size(); i++) {
        ((XmpSchema) schemas.get(i)).draw(xmpWriter);
        if (!b) {
          break;
        }
      }
    }

    dublinCore.draw(xmpWriter);
    basicSchema.draw(xmpWriter);
    // add the DocumentInfo info metadata
    info.draw(xmpWriter);

    if (customProperties != null && !hasPdfA) {
      customProperties.writeXmpProperties(xmpWriter);
    }

    xmpWriter.endXmpPacket();
    xmpWriter.draw(writer);
  }

  private void initSchemas() {
    dublinCore = new DublinCoreSchema();
    basicSchema = new BasicSchema();

    info = new DocumentInfoSchema();
  }

  /**
   * returns the XmpSchemas contained in the ArrayList *
   * 
   * @return the schemas
   */
  public ArrayList getSchemas() {
    return schemas;
  }

  public void setCustomProperties(CustomPropertyList properties) {
    this.customProperties = properties;
  }

  /**
   * Retrieves the PdfAStandard of the XmpMetadata.
   * 
   * @return the PdfAStandard
   */
  public PdfAStandard getPdfAStandard() {
    return pdfAStandard;
  }
}
