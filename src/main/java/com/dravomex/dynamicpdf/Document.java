package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.HexEncoder;
import com.dravomex.dynamicpdf.io.OutlineWriter;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFieldWidget;
import com.dravomex.dynamicpdf.pageelements.html.HtmlArea;
import com.dravomex.dynamicpdf.pageelements.html.HtmlAreaPadding;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Defines the settings used to draw a complete PDF document.
 * 
 */
public class Document {
private static final String[] strings;

/* Decodes the string table used throughout this class */
static {
  String[] table = new String[51];
  java.util.Arrays.fill(table, "");
  int count = 0;
  String packed = "";
  int length = "".length();
  char chunkLength = '\f';
  int offset = -1;
  while (!packed.isEmpty()) {
    offset++;
    table[count++] = decryptString(56, toCharArray(packed.substring(offset, offset + chunkLength)));
    if ((offset += chunkLength) >= length) {
      break;
    }
    chunkLength = packed.charAt(offset);
  }
  String packed2 = "";
  int length2 = "".length();
  char chunkLength2 = '\u000f';
  int offset2 = -1;
  while (!packed2.isEmpty()) {
    offset2++;
    table[count++] = decryptString(54, toCharArray(packed2.substring(offset2, offset2 + chunkLength2)));
    if ((offset2 += chunkLength2) >= length2) {
      break;
    }
    chunkLength2 = packed2.charAt(offset2);
  }
  strings = table;
}

protected static byte[] text_Metadata = new byte[]{};
static byte[] destKey = new byte[]{};
private static byte[] authorKey = new byte[]{};

private static byte[] creatorKey = new byte[]{};
private static byte[] keywordsKey = new byte[]{};
private static byte[] subjectKey = new byte[]{};
private static byte[] titleKey = new byte[]{};
private static byte[] producerKey = new byte[]{};
private static byte[] creationDateKey = new byte[]{};

private static byte[] pageLayoutKey = new byte[]{};
private static byte[] singlePageValue = new byte[]{};
private static byte[] oneColumnValue = new byte[]{};
private static byte[] twoColumnLeftValue = new byte[]{};
private static byte[] twoColumnRightValue = new byte[]{};
private static byte[] twoPageLeftValue = new byte[]{};
private static byte[] twoPageRightValue = new byte[]{};

private static byte[] pageModeKey = new byte[]{};
private static byte[] useOcValue = new byte[]{};
private static byte[] useAttachmentsValue = new byte[]{};
private static byte[] useOutlinesValue = new byte[]{};
private static byte[] useThumbsValue = new byte[]{};
private static byte[] fullScreenValue = new byte[]{};

private static byte[] acroFormKey = new byte[]{};

private static byte[] xyzName = new byte[]{(byte)88, (byte)89, (byte)90};
private static byte[] fitBHName = new byte[]{};
private static byte[] fitHName = new byte[]{};
private static byte[] fitVName = new byte[]{};
private static byte[] fitName = new byte[]{};
private static byte[] catalogName = new byte[]{};

private static byte[] outlinesKey = new byte[]{};
private static byte[] pagesKey = new byte[]{};
private static byte[] namesKey = new byte[]{};
private static byte[] useNoneValue = new byte[]{};
private static byte[] permsKey = new byte[]{};
private static byte[] docMdpKey = new byte[]{};
private static byte[] usageRightsKey = new byte[]{};
private static byte[] signatureFlagsKey = new byte[]{};
private static byte[] structTreeRootKey = new byte[]{};
private static byte[] modDateKey = new byte[]{};
private static byte[] languageKey = new byte[]{};
private static byte[] afKey = new byte[]{(byte)65, (byte)70};
private static byte[] collectionKey = new byte[]{};

private static byte[] pdfXKey = new byte[]{};
private static byte[] pdfXOutputProfileKey = new byte[]{};
private static byte[] trappedKey = new byte[]{};
private static byte[] trappedTrueValue = new byte[]{};
private static byte[] trappedFalseValue = new byte[]{};
private static byte[] pdfXIdentifier1 = new byte[]{};
private static byte[] pdfXIdentifier2 = new byte[]{};
private static byte[] pdfXIdentifier3 = new byte[]{};
private static byte[] pdfXIdentifier4 = new byte[]{};
private static byte[] pdfXIdentifier5 = new byte[]{};
private static byte[] pdfXIdentifier6 = new byte[]{};
private static byte[] pdfXIdentifier7 = new byte[]{};
private static byte[] signatureRefKey = new byte[]{};
private static byte[] permsSignatureKey = new byte[]{};

private PageList pages = new PageList();
private ViewerPreferences viewerPreferences = new ViewerPreferences();
private Template template = null;
private Template stampTemplate = null;
private OutlineList outlines = new OutlineList(null);

private PageZoom initialPageZoom = PageZoom.RETAIN;
private PageMode initialPageMode = PageMode.AUTO;
private PageLayout initialPageLayout = PageLayout.SINGLE_PAGE;
private boolean initialPageLayoutSpecified = true;
private Security security;
private Form form;

private int initialPage;

private String author;
private String producer;
private String creator;
private String keywords;
private String subject;
private String title;
private String language;
private int compressionLevel;
private int licenseFlags;
private SectionList sections;
private PdfVersion pdfVersion;
private PdfFormat pdfFormat;
private XmpMetadata xmpMetadata;
private DocumentJavaScriptList javaScripts;
private PdfDictionary applicationLinker;
private EmbeddedFileList embeddedFiles;

private DocumentPackage documentPackage;
private PdfXVersion pdfXVersion;
private Trapped trapped;
private OutputIntentList outputIntents;
private PdfStringObject pdfXOutputProfile;
private PdfStringObject pdfXOutputProfileAlt;
private Catalog layers;
private boolean includeViewerPreferences;
private Hashtable signatures;
private CertifyingPermission certifyingPermission;
private TagOptions tagOptions;
private int nextStructParent = 0;
private StructureTree tagStructure;
private int flagAnnotationState;
private boolean includeMetadataEntries;
private boolean includeAcroFormEntries;
private boolean includeRootSignatureEntries;
private FormFlatteningOptions formFlattening;
private boolean flagA3;
private DocumentOptimization optimization;
private CustomPropertyList customProperties;
private DocumentReaderEvents readerEvents;

/** Product Info */
private static int counter = 0;

 private static String productName = "";

 private static byte[] pt = new byte[]{};
 
 private static byte majorVersion;
 private static byte minorVersion;
 private static byte patchVersion;
 private static int buildNumber;
 private static char[] productChars;

public Document() {
    security = null;
    form = null;
    initialPage = 1;
    author = "";
    producer = null;
    creator = "";
    keywords = "";
    subject = "";
    title = "";
    language = null;
    compressionLevel = 6; // possible 0 to 9
    licenseFlags = 0;
    pdfVersion = GlobalSettings.getDefaultOutputPdfVersion();
    pdfFormat = GlobalSettings.getDefaultOutputPdfFormat();
    javaScripts = null;
    applicationLinker = null;
    embeddedFiles = null;
    documentPackage = null;
    pdfXVersion = PdfXVersion.NONE;
    trapped = Trapped.UNKNOWN;
    outputIntents = null;
    pdfXOutputProfile = null;
    pdfXOutputProfileAlt = null;
    layers = null;
    includeViewerPreferences = true;
    signatures = null;
    tagOptions = null;
    flagAnnotationState = 0;
    includeMetadataEntries = true;
    includeAcroFormEntries = false;
    includeRootSignatureEntries = false;
    formFlattening = null;
    flagA3 = true;
    optimization = null;
    customProperties = null;
    readerEvents = null;
    sections = new SectionList(this);
  }

 
  public static int getProductBuildNumber() {
	  return buildNumber;
  }
  public static String getProductVersion() {
	  return majorVersion+"" +minorVersion +""+ patchVersion;
  }

  public static boolean addLicense(String license) throws Exception {
    return LicenseManager.addLicense(license);
  }
  /**Creates a Document instance from the specified HTML file.
   * 
   * @param htmlFilePath - Path to the HTML file to retrieve the content from
   * @param pageSize - Specifies the dimensions of the pages to which all HTML content will be converted with this document.
   * @param htmlAreaPadding - Specifies the white space inside the HTML content area padding.
   * @return Document instance whose pages contain the HTML content rendered according to the specified parameters.
   * @exception Exception
   */
  public static Document fromHtml(String htmlFilePath, PageDimensions pageSize,
      HtmlAreaPadding htmlAreaPadding) throws Exception {
    Document document = new Document();
    File htmlFile = new File(htmlFilePath);
    URI uri = htmlFile.toURI();
    float contentRegionWidth = pageSize.getWidth()
        - (pageSize.getLeftMargin() + pageSize.getRightMargin());
    float contentRegionHeight = pageSize.getHeight()
        - (pageSize.getTopMargin() + pageSize.getBottomMargin());
    float htmlAreaWidth = contentRegionWidth
        - (htmlAreaPadding.getLeft() + htmlAreaPadding.getRight());
    float htmlAreaHeight = contentRegionHeight
        - (htmlAreaPadding.getTop() + htmlAreaPadding.getBottom());
    HtmlArea htmlArea;
    Page page;
    htmlArea = new HtmlArea(uri, htmlAreaPadding.getLeft(),
        htmlAreaPadding.getTop(), htmlAreaWidth, htmlAreaHeight);
    do {      
      page = new Page(pageSize);
      page.getElements().add(htmlArea);
      htmlArea = htmlArea.getOverflowHtmlArea(htmlAreaPadding.getLeft(),
          htmlAreaPadding.getTop(), htmlAreaHeight);
      document.getPages().add(page);
    } while (htmlArea != null);
    return document;
  }
  /**Creates a Document instance from the specified HTML file.
   * 
   * @param htmlFilePath - Path to the HTML file to retrieve the content from
   * @param pageSize - Specifies the dimensions of the pages to which all HTML content will be converted with this document.
   * @param embeddedContentUri - Specifies the base URI of the location of the HTML content
   * @return Document instance whose pages contain the HTML content rendered according to the specified parameters.
   * @exception Exception
   */
  public static Document fromHtml(String htmlFilePath, PageDimensions pageSize,
      URI embeddedContentUri) throws Exception {
    Document document = new Document();
    float contentRegionWidth = pageSize.getWidth()
        - (pageSize.getLeftMargin() + pageSize.getRightMargin());
    float contentRegionHeight = pageSize.getHeight()
        - (pageSize.getTopMargin() + pageSize.getBottomMargin());
    File htmlFile = new File(htmlFilePath);
    URI uri = htmlFile.toURI();
    float htmlAreaWidth = contentRegionWidth;
    float htmlAreaHeight = contentRegionHeight;
    HtmlArea htmlArea;
    Page page;
    htmlArea = new HtmlArea(uri, 0, 0, embeddedContentUri,
        htmlAreaWidth, htmlAreaHeight);
    do {      
      page = new Page(pageSize);
      page.getElements().add(htmlArea);
      htmlArea = htmlArea.getOverflowHtmlArea(0, 0, htmlAreaHeight);
      document.getPages().add(page);
    } while (htmlArea != null);
    return document;
  }
  /**Creates a Document instance from the specified HTML file.
   * 
   * @param htmlFilePath - Path to the HTML file to retrieve the content from
   * @param pageSize - Specifies the dimensions of the pages to which all HTML content will be converted with this document.
   * @param htmlAreaPadding - Specifies the white space inside the HTML content area padding.
   * @param embeddedContentUri - Specifies the base URI of the location of the HTML content
   * @return Document instance whose pages contain the HTML content rendered according to the specified parameters.
   * @exception Exception
   */
  public static Document fromHtml(String htmlFilePath, PageDimensions pageSize,
      HtmlAreaPadding htmlAreaPadding,
      URI embeddedContentUri) throws Exception {
    Document document = new Document();
    File htmlFile = new File(htmlFilePath);
    URI uri = htmlFile.toURI();
    float contentRegionWidth = pageSize.getWidth()
        - (pageSize.getLeftMargin() + pageSize.getRightMargin());
    float contentRegionHeight = pageSize.getHeight()
        - (pageSize.getTopMargin() + pageSize.getBottomMargin());
    float htmlAreaWidth = contentRegionWidth
        - (htmlAreaPadding.getLeft() + htmlAreaPadding.getRight());
    float htmlAreaHeight = contentRegionHeight
        - (htmlAreaPadding.getTop() + htmlAreaPadding.getBottom());
    HtmlArea htmlArea;
    Page page;
    htmlArea = new HtmlArea(uri, htmlAreaPadding.getLeft(),
        htmlAreaPadding.getTop(), embeddedContentUri, htmlAreaWidth,
        htmlAreaHeight);
    do {      
      page = new Page(pageSize);
      page.getElements().add(htmlArea);
      htmlArea = htmlArea.getOverflowHtmlArea(htmlAreaPadding.getLeft(),
          htmlAreaPadding.getTop(), htmlAreaHeight);
      document.getPages().add(page);
    } while (htmlArea != null);
    return document;
  }
  /**Creates a Document instance from the specified HTML file.
   * 
   * @param htmlFileUri - URI of the HTML file to retrieve the content from
   * @param pageSize - Specifies the dimensions of the pages to which all HTML content will be converted with this document.
   * @param htmlAreaPadding - Specifies the white space inside the HTML content area padding.
   * @return Document instance whose pages contain the HTML content rendered according to the specified parameters.
   * @exception Exception
   */
  public static Document fromHtml(URI htmlFileUri, PageDimensions pageSize,
      HtmlAreaPadding htmlAreaPadding)
      throws Exception {
    Document document = new Document();
    float contentRegionWidth = pageSize.getWidth()
        - (pageSize.getLeftMargin() + pageSize.getRightMargin());
    float contentRegionHeight = pageSize.getHeight()
        - (pageSize.getTopMargin() + pageSize.getBottomMargin());
    float htmlAreaWidth = contentRegionWidth
        - (htmlAreaPadding.getLeft() + htmlAreaPadding.getRight());
    float htmlAreaHeight = contentRegionHeight
        - (htmlAreaPadding.getTop() + htmlAreaPadding.getBottom());
    HtmlArea htmlArea;
    Page page;
    htmlArea = new HtmlArea(htmlFileUri, htmlAreaPadding.getLeft(),
        htmlAreaPadding.getTop(), htmlAreaWidth, htmlAreaHeight);
    do {      
      page = new Page(pageSize);
      page.getElements().add(htmlArea);
      htmlArea = htmlArea.getOverflowHtmlArea(htmlAreaPadding.getLeft(),
          htmlAreaPadding.getTop(), htmlAreaHeight);
      document.getPages().add(page);
    } while (htmlArea != null);
    return document;
  }
  /**Creates a Document instance from the specified HTML file.
   * 
   * @param htmlFileUri - URI of the HTML file to retrieve the content from
   * @param pageSize - Specifies the dimensions of the pages to which all HTML content will be converted with this document.
   * @param embeddedContentUri - Specifies the base URI of the location of the HTML content
   * @return Document instance whose pages contain the HTML content rendered according to the specified parameters.
   * @exception Exception
   */
  public static Document fromHtml(URI htmlFileUri, PageDimensions pageSize,
      URI embeddedContentUri) throws Exception {
    Document document = new Document();
    float contentRegionWidth = pageSize.getWidth()
        - (pageSize.getLeftMargin() + pageSize.getRightMargin());
    float contentRegionHeight = pageSize.getHeight()
        - (pageSize.getTopMargin() + pageSize.getBottomMargin());
    float htmlAreaWidth = contentRegionWidth;
    float htmlAreaHeight = contentRegionHeight;
    HtmlArea htmlArea;
    Page page;
    htmlArea = new HtmlArea(htmlFileUri, 0, 0, embeddedContentUri, htmlAreaWidth,
        htmlAreaHeight);
    do {      
      page = new Page(pageSize);
      page.getElements().add(htmlArea);
      htmlArea = htmlArea.getOverflowHtmlArea(0, 0, htmlAreaHeight);
      document.getPages().add(page);
    } while (htmlArea != null);
    return document;
  }
  /**Creates a Document instance from the specified HTML file.
   * 
   * @param htmlFileUri - URI of the HTML file to retrieve the content from
   * @param pageSize - Specifies the dimensions of the pages to which all HTML content will be converted with this document.
   * @param htmlAreaPadding - Specifies the white space inside the HTML content area padding.
   * @param embeddedContentUri - Specifies the base URI of the location of the HTML content
   * @return Document instance whose pages contain the HTML content rendered according to the specified parameters.
   * @exception Exception
   */
  public static Document fromHtml(URI htmlFileUri, PageDimensions pageSize,
      HtmlAreaPadding htmlAreaPadding,
      URI embeddedContentUri) throws Exception {
    Document document = new Document();
    float contentRegionWidth = pageSize.getWidth()
        - (pageSize.getLeftMargin() + pageSize.getRightMargin());
    float contentRegionHeight = pageSize.getHeight()
        - (pageSize.getTopMargin() + pageSize.getBottomMargin());
    float htmlAreaWidth = contentRegionWidth
        - (htmlAreaPadding.getLeft() + htmlAreaPadding.getRight());
    float htmlAreaHeight = contentRegionHeight
        - (htmlAreaPadding.getTop() + htmlAreaPadding.getBottom());
    HtmlArea htmlArea;
    Page page;
    htmlArea = new HtmlArea(htmlFileUri, htmlAreaPadding.getLeft(),
        htmlAreaPadding.getTop(), embeddedContentUri, htmlAreaWidth,
        htmlAreaHeight);
    do {      
      page = new Page(pageSize);
      page.getElements().add(htmlArea);
      document.getPages().add(page);
      htmlArea = htmlArea.getOverflowHtmlArea(htmlAreaPadding.getLeft(),
          htmlAreaPadding.getTop(), htmlAreaHeight);
    } while (htmlArea != null);
    return document;
  }



  public byte[] draw() throws Exception {
    ByteArrayOutputStream memoryGlob = new ByteArrayOutputStream();

    draw(memoryGlob);
    byte[] pdfBytes = memoryGlob.toByteArray();
    try {
      memoryGlob.close();
    } catch (IOException ioe) {
      throw new GeneratorException(strings[21] + ioe);
    }
    return pdfBytes;
  }

  public void draw(String filePath) throws Exception {
    FileOutputStream fos = null;
    boolean happed = false;
    try {
      fos = new FileOutputStream(filePath);
      draw(fos);
     happed = true;
      fos.close();
    } catch (IOException ioe) {
      throw new GeneratorException(ioe.getMessage());
    } finally {
      if (!happed) {
        try {
          fos.close();
          new File(filePath).delete();
        } catch (Exception e) {
        }
      }
    }
  }

  private byte[] buildSignedBytes() throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Create DocumentWriter
    DocumentWriter dw = DocumentWriter.createWriter(baos, this, pdfFormat);
    dw.allocateXrefEntries(signatures.size());
    if (pdfVersion.equals(PdfVersion.v1_3) || pdfVersion.equals(PdfVersion.v1_4))
      this.pdfVersion = PdfVersion.v1_5;
    // Draw document
    dw.draw();
    byte[] unsignedDoc = baos.toByteArray();
    Iterator itr = signatures.values().iterator();
    // to sign the document we must draw it, and then extract the documents bytes,
    // excluding each signatures range, then we sign that document hash and plug
    // in the results
    // first for all signatures that have excluded ranges
    for (int z = 0; z < signatures.size(); z++) {
     
      if (dw.getXrefEntries()[z].getSignature() != null) {
        int bytePlug = (int)(dw.getXrefEntries()[z].getByteRangeOffset());
        // lets plug in the byte ranges array first
        unsignedDoc[bytePlug++] = 91;
        unsignedDoc[bytePlug++] = 48;
        unsignedDoc[bytePlug++] = 32;
        byte[] temp = (new Long(dw.getXrefEntries()[z].getContentsOffset())).toString().getBytes();
        System.arraycopy(temp, 0, unsignedDoc, bytePlug, temp.length);
        bytePlug += temp.length;
        unsignedDoc[bytePlug++] = 32;
        temp = (new Long(dw.getXrefEntries()[z].getContentsOffset() + (dw.getXrefEntries()[z].getContentsLength())))
            .toString().getBytes();
        System.arraycopy(temp, 0, unsignedDoc, bytePlug, temp.length);
        bytePlug += temp.length;
        unsignedDoc[bytePlug++] = 32;
        temp = (new Long(unsignedDoc.length - (dw.getXrefEntries()[z].getContentsOffset() + (dw.getXrefEntries()[z].getContentsLength()))))
            .toString().getBytes();
        System.arraycopy(temp, 0, unsignedDoc, bytePlug, temp.length);
        bytePlug += temp.length;
        unsignedDoc[bytePlug++] = 93;

        // now lets pull the removed range from the document
        byte[] doc = new byte[(unsignedDoc.length - (int)(dw.getXrefEntries()[z].getContentsLength()))];
        System.arraycopy(unsignedDoc, 0, doc, 0, (int)(dw.getXrefEntries()[z].getContentsOffset()));
        System.arraycopy(unsignedDoc, (int)(dw.getXrefEntries()[z].getContentsOffset())
            + (int)(dw.getXrefEntries()[z].getContentsLength()), doc, (int)(dw.getXrefEntries()[z].getContentsOffset()),
            unsignedDoc.length
                - ((int)(dw.getXrefEntries()[z].getContentsOffset()) + (int)(dw.getXrefEntries()[z].getContentsLength())));
        // sign the remaining bytes
        SignatureRecord record = (SignatureRecord)itr.next();
        Certificate Cert = record.getCertificate();
        PkcsSignature pdfPkcs7 = new PkcsSignature(Cert, doc);
        byte[] sigBytes = pdfPkcs7.buildSignedBytes();
        // timestamp the signature when a timestamp server is set
        if (dw.getXrefEntries()[z].getTimestampServer() != null
            && !dw.getXrefEntries()[z].getTimestampServer().getUrl().equals("")) {
          byte[] plainHash = pdfPkcs7.getSignatureBytes();
          byte[] timestamphash = null;
          try {
            MessageDigest md = MessageDigest.getInstance(strings[48]);
            md.update(plainHash);
            timestamphash = md.digest();
          }
          catch (NoSuchAlgorithmException e) {
            timestamphash = null;
          }
          if (timestamphash != null) {
            // Get TSA response from a TSA server
            TimestampClient tsc = new TimestampClient();
            byte[] donetoken = tsc.requestTimestamp(timestamphash, strings[33],
                dw.getXrefEntries()[z].getTimestampServer());
            // Update signed document with TSA
            SignatureAttribute attr = new SignatureAttribute(
                strings[26], donetoken);
            pdfPkcs7.addUnauthenticatedAttribute(attr.encode());
            // Re-encode the signature
            sigBytes = pdfPkcs7.buildSignedBytes();
          }
        }
        // now plug the signature into the result
        bytePlug = (int)(dw.getXrefEntries()[z].getContentsOffset());
        unsignedDoc[bytePlug++] = 60;
        temp = HexEncoder.hexEncode(sigBytes);
        System.arraycopy(temp, 0, unsignedDoc, bytePlug, temp.length);
        bytePlug += temp.length;
        int gap = (int)(dw.getXrefEntries()[z].getContentsOffset()) + (int)(dw.getXrefEntries()[z].getContentsLength())
            - bytePlug - 1;
        for (int s = 0; s < gap; s++) {
          unsignedDoc[bytePlug++] = 48;
        }
        unsignedDoc[bytePlug++] = 62;
      }
    }
    return unsignedDoc;
  }

  public void draw(OutputStream os) throws Exception {
    try {
      optimizeFonts();
      // Modified pages drop the tag options
      if (pages.isModified())
        tagOptions = null;
    }
    catch (IOException ex) {
      throw ex;
    }
    if (tagOptions != null && tagStructure == null) {
      requireLicense(3);
      tagStructure = new StructureTree();
    }
    // now do enforcement checks
    if (getSecurity() != null) {
      if (getPdfVersion().getValue() < getSecurity().getPdfVersion().getValue()) {
         setPdfVersion(getSecurity().getPdfVersion());
      }
    }
    if (security instanceof RC4128Security) {
      if (!(getSecurity().isEnabled())) {
        if (!getSecurity().isSupported()) {
          throw new GeneratorException(strings[1]);
        }
      }
    }

    try {
      if (signatures != null && signatures.size() != 0) {
        os.write(buildSignedBytes());
      }
      else {
        // Create DocumentWriter
        DocumentWriter dw = DocumentWriter.createWriter(os, this, pdfFormat);
        // Draw document
        dw.draw();
        os.flush();
      }
    }
    catch (IOException ex) {
      throw new GeneratorException(ex.getMessage());
    }
  }

  public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream os) {
    String fileName = strings[13];
    writeWebResponse(request, response, os, false, fileName, false);
  }

  public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream os,
      boolean launchAsAttachment) {
    String fileName = strings[8];
    writeWebResponse(request, response, os, launchAsAttachment, fileName, false);
  }

  public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream os,
      String fileName) {
    writeWebResponse(request, response, os, false, fileName, false);
  }

  public void drawToWeb(HttpServletRequest request, HttpServletResponse response, OutputStream os,
      String fileName, boolean launchAsAttachment) {
    writeWebResponse(request, response, os, false, fileName, launchAsAttachment);
  }

  private void writeWebResponse(HttpServletRequest request, HttpServletResponse response,
      OutputStream os, boolean isUpgradeEnabled, String fileName, boolean noDownload) {
    try {
      // if it looks like this is our first time building this return object, lets add licensing
      // requirements
      if (tagOptions != null && tagStructure == null) {
        requireLicense(3);
        tagStructure = new StructureTree();
      }
      response.setContentType(strings[49]);

      if (!isUpgradeEnabled) {
        response.setHeader(strings[46], strings[32]);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // everything expires in 10 seconds
        date.setTime(date.getTime() + 10000);
        SimpleDateFormat sdf = new SimpleDateFormat(strings[41]);
        sdf.setTimeZone(TimeZone.getTimeZone(strings[12]));
        response.setHeader(strings[17], sdf.format(date));
        // what if we are using HTTPS?
        if (request.isSecure()) {
          response.setHeader(strings[46], strings[24]);
          response.setHeader(strings[34], strings[19]);
        }
        else {
          response.setHeader(strings[3], strings[25]);
          response.setHeader(strings[46], strings[43]);
          response.setHeader(strings[46], strings[16]);
        }
      }
      // line breaks must not reach the header value
      String safeFileName = fileName == null ? null : fileName.replaceAll("[\\r\\n]", "");
      if (noDownload) {
        response.setHeader(strings[9], strings[28] + safeFileName + "");
      }
      else
        response.setHeader(strings[40], strings[4] + safeFileName + "");
      if (signatures != null && signatures.size() != 0) {
        byte[] buffer = buildSignedBytes();
        response.setContentLength(buffer.length);
        os.write(buffer);
        os.flush();
      }
      else {
        // Create DocumentWriter
        // the document is buffered to give a content-length
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DocumentWriter dw = DocumentWriter.createWriter(baos, this, pdfFormat);
        // Draw document
        dw.draw();
        response.setContentLength(baos.size());
        baos.writeTo(os);
        os.flush();
      }
    }
    catch (IOException ex) {
      throw new GeneratorException(ex.getMessage());
    }
    catch (Exception ex) {
      throw sneakyThrow(ex);
    }
  }

  public void requireLicense(int skd) {

    licenseFlags |= skd;
  }
  /**
   * Add a flag to this document so the license requirement is enforced when this document is published
   */
  public void requireLicense() {
    requireLicense(1);
  }

  public void sign(String fieldName, Certificate certificate) throws Exception {
   sign(fieldName, certificate, null);
  }

  public void sign(String fieldName, Certificate certificate, boolean timestamp) throws Exception {
    TimestampServer timeStamper = null;
    if (timestamp
        && (certificate.getTimestampServerUrl() == null || certificate.getTimestampServerUrl()
            .equals(""))) {
      // do nothing
    }
    else if (timestamp) {
      timeStamper = new TimestampServer(certificate.getTimestampServerUrl());
    }
    sign(fieldName, certificate, timeStamper);
  }

  public void sign(String fieldName, Certificate certificate, TimestampServer timeStamper)
      throws Exception {
    // add a signature record for later processing
    if (signatures == null) {
      signatures = new Hashtable();
    }
    else {
      throw new GeneratorException(strings[35]);
    }
    SignatureRecord sigRecord = new SignatureRecord(certificate, timeStamper);
    signatures.put(fieldName, sigRecord);
  }

  public void certify(String fieldName, Certificate certificate,
          CertifyingPermission certification) throws Exception
  {
    sign(fieldName, certificate);
    certifyingPermission = certification;
  }

  public void certify(String fieldName, Certificate certificate, TimestampServer timeStamper,
      CertifyingPermission certification) throws Exception {
    sign(fieldName, certificate, timeStamper);
    certifyingPermission = certification;
  }

  public void certify(String fieldName, Certificate certificate, boolean timeStamp,
      CertifyingPermission certification) throws Exception {
    sign(fieldName, certificate, timeStamp);
    certifyingPermission = certification;
  }
  /**
   * Gets a value that specifies the default pdfFormat.
   */
  public static PdfFormat getDefaultPdfFormat() {
    return GlobalSettings.getDefaultOutputPdfFormat();
  }

  /**
   * Sets a value that specifies the default pdfFormat.
   */
  public static void setDefaultPdfFormat(PdfFormat value) {
    GlobalSettings.setDefaultOutputPdfFormat(value);
  }
  /**
   * Gets a value that specifies the default PdfVersion.
   */
  public static PdfVersion getDefaultPdfVersion() {
    return GlobalSettings.getDefaultOutputPdfVersion();
  }

  /**
   * Sets a value that specifies the PdfVersion to publish when an output method is called.
   */
  public static void setDefaultPdfVersion(PdfVersion value) {
    GlobalSettings.setDefaultOutputPdfVersion(value);
  }

  public ViewerPreferences getViewerPreferences() {
    return viewerPreferences;
  }

  public void setTemplate(Template value) {
    template = value;
  }

  public Template getTemplate() {
    return template;
  }

  public void setStampTemplate(Template value) {
    stampTemplate = value;
  }

  public Template getStampTemplate() {
    return stampTemplate;
  }

  public SectionList getSections() {
    return sections;
  }

  public void setPdfFormat(PdfFormat value) {
    pdfFormat = value;
  }

  public PdfFormat getPdfFormat() {
    return pdfFormat;
  }

  public OutputIntentList getOutputIntents() throws Exception {
    try {
      if (outputIntents == null)
        outputIntents = new OutputIntentList();
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return outputIntents;
  }

  public Trapped getTrapped() {
    return trapped;
  }

  public void setTrapped(Trapped value) {
    trapped = value;
  }

  public DocumentReaderEvents getReaderEvents() throws Exception {
    try {
      if (readerEvents == null)
        readerEvents = new DocumentReaderEvents();
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return readerEvents;
  }

  public DocumentPackage getPackage() {
    return documentPackage;
  }

  public void setPackage(DocumentPackage value) {
    documentPackage = value;
  }

  public PdfXVersion getPdfXVersion() throws Exception {
    try {
      if (pdfXOutputProfile == null) {
        return pdfXVersion;
      }
      
      String profileName = pdfXOutputProfile.getValue();
      
      if (profileName.equals(strings[0])) {
        return PdfXVersion.PDF_X_3_2003;
      }
      
      if (profileName.equals(strings[22])) {
        return PdfXVersion.PDF_X_3_2002;
      }
      
      if (profileName.equals(strings[14])) {
        return PdfXVersion.PDF_X_2_2003;
      }
      
      if (profileName.equals(strings[38])) {
      
        if (pdfXOutputProfileAlt == null) {
          return PdfXVersion.PDF_X_1_2001;
        }
        
        if (pdfXOutputProfileAlt.getValue().equals(strings[18])) {
          return PdfXVersion.PDF_X_1a_2001;
        }
        
        if (pdfXOutputProfileAlt.getValue().equals(strings[29])) {
          return PdfXVersion.PDF_X_1a_2003;
        }
        else {
          return PdfXVersion.PDF_X_1_2001;
        }
      }
      
      if (profileName.equals(strings[27])) {
        return PdfXVersion.PDF_X_1a_2001;
      }
      
      if (profileName.equals(strings[20])) {
        return PdfXVersion.PDF_X_1a_2003;
      }
      
      if (profileName.equals(strings[31])) {
        return PdfXVersion.PDF_X_1_1999;
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    
    return PdfXVersion.NONE;
  }

  public void setPdfXVersion(PdfXVersion value) {
    pdfXOutputProfile = null;
    pdfXOutputProfileAlt = null;
    pdfXVersion = value;
  }

  public PageList getPages() {
    return pages;
  }

  public OutlineList getOutlines() {
    return outlines;
  }

  public void setInitialPageZoom(PageZoom value) {
    initialPageZoom = value;
  }

  public PageZoom getInitialPageZoom() {
    return initialPageZoom;
  }

  public void setInitialPageMode(PageMode value) {
    initialPageMode = value;
  }

  public PageMode getInitialPageMode() {
    return initialPageMode;
  }

  public void setInitialPage(int value) {
    initialPage = value;
  }

  public PageLayout getInitialPageLayout() {
    return initialPageLayout;
  }

  public void setInitialPageLayout(PageLayout value) {
    includeViewerPreferences = true;
    initialPageLayout = value;
  }

  /** Whether the catalog names the initial page layout; a merged document leaves it out when its source has none. */
  public void setInitialPageLayoutSpecified(boolean value) {
    initialPageLayoutSpecified = value;
  }

  public int getInitialPage() {
    return initialPage;
  }

  public String getProducer() {
    if (producer == null) {
      return productName;
    } else
      return producer;
  }

  public void setProducer(String value) {
    producer = value;
  }

  public void setAuthor(String value) {
    author = value;
  }

  public String getAuthor() {
    return author;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String value) {
    language = value;
  }

  public void setCreator(String value) {
    creator = value;
  }

  public String getCreator() {
    return creator;
  }

  public void setKeywords(String value) {
    keywords = value;
  }

  public String getKeywords() {
    return keywords;
  }

  public void setSubject(String value) {
    subject = value;
  }

  public String getSubject() {
    return subject;
  }

  public void setTitle(String value) {
    title = value;
  }

  public String getTitle() {
    return title;
  }

  public CustomPropertyList getCustomProperties() throws Exception {
    try {
      if (customProperties == null)
        customProperties = new CustomPropertyList();
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return customProperties;
  }

  public void setCompressionLevel(int value) throws Exception {
    try {
      if (value > 9 || value < 0)
        throw new IllegalArgumentException(strings[45]);
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    compressionLevel = value;
  }

  public int getCompressionLevel() {
    return compressionLevel;
  }

  public void setSecurity(Security value) {
    security = value;
  }

  public Security getSecurity() {
    return security;
  }

  public Form getForm() {
    if (form == null) {
      form = new Form();
      requireLicense(1);
    }
    return form;
  }

  public int getLicenseFlags() {
    return licenseFlags;
  }

  public Form getFormSettings() {
    if (form == null) {
      form = new Form();
    }
    return form;
  }

  public PdfVersion getPdfVersion() {
    return pdfVersion;
  }

  public void setPdfVersion(PdfVersion value) {
    pdfVersion = value;
  }

  public void setXmpMetadata(XmpMetadata value) {
    xmpMetadata = value;
  }

  public XmpMetadata getXmpMetadata() {
    return xmpMetadata;
  }

  public boolean isUnlicensed() {
    return !LicenseManager.isProductLicensed(licenseFlags);
  }

  int getCounter() {
    return counter;
  }

  public int getFlags() {
    return licenseFlags;
  }

  public static byte getMajorVersion() {
    return majorVersion;
  }

  public static byte getMinorVersion() {
    return minorVersion;
  }

  public static byte getPatchVersion() {
    return patchVersion;
  }

  public static int getBuildNumber() {
    return buildNumber;
  }

  public static char[] getProductChars() {
    return productChars;
  }

  public void setApplicationLinker(PdfDictionary value) {
    applicationLinker = value;
  }

  public Catalog getLayers() throws Exception {
    try {
      if (layers == null)
        layers = new Catalog();
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return layers;
  }

  public EmbeddedFileList getEmbeddedFiles() throws Exception {
    try {
      if (embeddedFiles == null)
        embeddedFiles = new EmbeddedFileList();
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return embeddedFiles;
  }

  public DocumentJavaScriptList getJavaScripts() throws Exception {
    try {
      if (javaScripts == null)
        javaScripts = new DocumentJavaScriptList();
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return javaScripts;
  }

  FormFieldList getFormFields() {
    if (form == null) {
      form = new Form();
    }
    return form.getFields();
  }

  public FormFieldList fieldsByPath(String[] fieldPath, int depth) {
    FormFieldList currentList = getFormFields();
    for (int iter = 0; iter < depth; iter++) {
      FormField currentField = currentList.getFormField(fieldPath[iter]);
      if (currentField == null) {
        currentField = new FormField(fieldPath[iter]);
        currentList.add(currentField);
      }
      currentList = currentField.getChildFields();
    }
    return currentList;
  }

  public FormFieldList getFieldsByName(String fullyQualifiedName) {
    if (fullyQualifiedName == null || fullyQualifiedName.length() == 0)
      return getFormFields();
    String[] delimitedList = strings[37].isEmpty() ? new String[] { fullyQualifiedName } : fullyQualifiedName.split(strings[37]);
    int depth = delimitedList.length;
    return fieldsByPath(delimitedList, depth);
  }

  public void writeInfoDictionary(DocumentWriter dw) {
    try {
    if (outlines.size() > 0 && outlines.isDirty()) {
      requireLicense(1);
    }
    if (javaScripts != null) {
      requireLicense(javaScripts.getRequiredVersion());
    }
    if (form != null) {
      if (form.getFields().size() > 0) {
        if (form.getRequiredLicenseLevel() != 0)
          requireLicense(13);
      }
    }
    if (xmpMetadata != null) {
      requireLicense(3);
    }
    if (embeddedFiles != null) {
      requireLicense(embeddedFiles.modifiedFlag());
    }
    if (outputIntents != null) {
      requireLicense(outputIntents.getPdfAFlag());
    }

    dw.writeBeginObject();
    dw.writeDictionaryOpen();
    if (author.length() > 0) {
      dw.writeName(authorKey);
      dw.writeText(author);
    }
    if (creator.length() > 0) {
      dw.writeName(creatorKey);
      dw.writeText(creator);
    }
    if (keywords.length() > 0) {
      dw.writeName(keywordsKey);
      dw.writeText(keywords);
    }
    if (subject.length() > 0) {
      dw.writeName(subjectKey);
      dw.writeText(subject);
    }
    if (title.length() > 0) {
      dw.writeName(titleKey);
      dw.writeText(title);
    }

    dw.writeName(producerKey);
    if (producer != null) {
      dw.writeText(producer);
    }
    else {
      dw.writeText(pt);
    }

    dw.writeName(creationDateKey);
    StringBuffer tempSb = new StringBuffer(strings[6]);
    SimpleDateFormat sdf = new SimpleDateFormat(strings[44]);
    tempSb.append(sdf.format(dw.getCreationDate())).insert(Math.max(tempSb.length() - 3, 0), '\'');
    String date = tempSb.toString();
    dw.writeText(date);
    if (customProperties != null) {
      requireLicense(1);
      HashMap hm = customProperties.getProperties();
      Iterator itr = hm.keySet().iterator();
      while (itr.hasNext()) {
        String key = (String)itr.next();
        String value = (String)(hm.get(key));
        dw.writeName(key);
        dw.writeText(value);
      }
    }
    writeModifiedAndTrapped(dw);
    dw.writeDictionaryClose();
    dw.writeEndObject();
    } catch (Exception ex) {
      throw sneakyThrow(ex);
    }
  }

  public void writeCatalog(DocumentWriter dw) {
    dw.setRootObject(dw.writeBeginObject());
    dw.writeDictionaryOpen();
    dw.writeName(PdfNames.Type);
    dw.writeName(catalogName);
    drawRootEntries(dw);
    dw.writeDictionaryClose();
    dw.writeEndObject();
  }
  private void writePageLayout(DocumentWriter dw) throws Exception {
    if (!initialPageLayoutSpecified)
      return;
    try {
      switch (initialPageLayout.getValue()) {
      case 0:
        dw.writeName(pageLayoutKey);
        dw.writeName(oneColumnValue);
        break;
      case 1:
        dw.writeName(pageLayoutKey);
        dw.writeName(singlePageValue);
        break;
      case 2:
        dw.writeName(pageLayoutKey);
        dw.writeName(twoColumnLeftValue);
        break;
      case 3:
        dw.writeName(pageLayoutKey);
        dw.writeName(twoColumnRightValue);
        break;
      case 4:
        dw.writeName(pageLayoutKey);
        dw.writeName(twoPageLeftValue);
        break;
      case 5:
        dw.writeName(pageLayoutKey);
        dw.writeName(twoPageRightValue);
    }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }
  private void writePageMode(DocumentWriter dw) throws Exception {
    try {
      switch (initialPageMode.getValue()) {
      case 0:
        if (outlines.size() > 0) {
          dw.writeName(pageModeKey);
          dw.writeName(useOutlinesValue);
        }
        break;
      case 1:
        dw.writeName(pageModeKey);
        dw.writeName(useOcValue);
        break;
      case 2:
        dw.writeName(pageModeKey);
        dw.writeName(useOutlinesValue);
        break;
      case 3:
        dw.writeName(pageModeKey);
        dw.writeName(useThumbsValue);
        break;
      case 4:
        dw.writeName(pageModeKey);
        dw.writeName(fullScreenValue);
        break;
      case 5:
        dw.writeName(pageModeKey);
        dw.writeName(useNoneValue);
        break;
      case 6:
        dw.writeName(pageModeKey);
        dw.writeName(useAttachmentsValue);
    }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }


  protected void writeMetadata(DocumentWriter dw) {
    try {
      if (xmpMetadata != null) {
        xmpMetadata.setCustomProperties(customProperties);
        dw.writeName(text_Metadata);
        dw.writeReference(xmpMetadata);
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }

  public PdfAStandard getPdfAStandard() {
    try {
      if (xmpMetadata != null) {
        return xmpMetadata.getPdfAStandard();
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    return null;
  }

  public void setFlagA3(boolean value) {
    flagA3 = value;
  }

  protected void drawRootEntries(DocumentWriter dw) {
    try {
      dw.writeName(pagesKey);
      dw.writeReference(dw.getXrefSize());
      if (outlines.size() > 0) {
        dw.writeName(outlinesKey);
        OutlineWriter outlineRoot = new OutlineWriter(outlines,
            dw.getResources().getCurrentObjectNumber());
        dw.writeReference(dw.getResources().addUnique(outlineRoot));
      }
      try {
        writeMetadata(dw);
        if (includeViewerPreferences) {
          writePageLayout(dw);
        }
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
      try {
      writePageMode(dw);
      viewerPreferences.draw(dw);
      sections.draw(dw);
      writeNames(dw);
      writeDocumentPackage(dw);
      if (readerEvents != null)
        readerEvents.writeAdditionalActions(dw);
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
      if (form != null) {
        if (form.getFields().size() > 0) {
          form.fireFormFieldsAdded();
          dw.writeName(acroFormKey);
          dw.writeReference(form);
        }
        else if (form.hasSignatureValue()) {
          form.fireFormFieldsAdded();
          dw.writeName(acroFormKey);
          dw.writeReference(form);
        }
      }
      if (certifyingPermission != null && certifyingPermission.getValue() != 0) {
        SignatureFieldWidget sig = null;
        // look through the resources for signature widgets
        ArrayList rs = dw.getResources().getResources();
        for (int z = 0; z < rs.size(); z++) {
          if (rs.get(z) instanceof SignatureFieldWidget) {
            sig = (SignatureFieldWidget)rs.get(z);
            // is a signature being applied to this widget?
            if (getSignatures() != null
                && getSignatures().containsKey(sig.getSignature().getName())) {
              dw.writeName(permsSignatureKey);
              dw.writeDictionaryOpen();
              dw.writeName(signatureRefKey);
              dw.writeReference(sig.getAppearanceRef());
              dw.writeDictionaryClose();
              break;
            }

          }
        }

      }
      if (initialPageZoom != PageZoom.NONE) {
        dw.writeName(destKey);
        writeOpenDestination(dw);
      }
      try {
        if (outputIntents != null)
          outputIntents.writeTo(dw);
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
      try {
        if (language != null) {
          if (!language.equals("")) {
            dw.writeName(languageKey);
            dw.writeText(language);
          }
        }
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
      try {
        if (layers != null)
          layers.write(dw);
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
      try {
        if ((getTag() != null || tagStructure != null || isIncludeRootSignatureEntries())
            && (includeMetadataEntries || (tagStructure != null && signatures != null && signatures.size() > 0)
                || includeAcroFormEntries)) {
          dw.writeName(permsKey);
          dw.writeDictionaryOpen();
          if (includeMetadataEntries) {
            dw.writeName(docMdpKey);
            dw.writeByte((byte)32);
            dw.onPrepare();
          }
          if (tagStructure != null && signatures != null && signatures.size() > 0) {
            dw.writeName(signatureFlagsKey);
            dw.writeByte((byte)32);
            dw.onPrepare();
          }
          if (includeAcroFormEntries) {
            dw.writeName(usageRightsKey);
            dw.writeByte((byte)32);
            dw.onPrepare();
          }
          dw.writeDictionaryClose();
        }
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
      if (embeddedFiles != null) {
        PdfAStandard standard = getPdfAStandard();
        if (standard == PdfAStandard.PDFA3A || standard == PdfAStandard.PDFA3B
            || standard == PdfAStandard.PDFA3U) {
          dw.setWriting(true);
          dw.writeName(afKey);
          dw.writeArrayOpen();
          for (int z = 0; z < embeddedFiles.size(); z++) {
            dw.writeReference(embeddedFiles.getEmbeddedFiles(z).getResource());
          }
          dw.writeArrayClose();
        }
      }
      try {
        if (tagStructure != null) {
          dw.writeName(structTreeRootKey);
          dw.writeReference(dw.getResources().add(tagStructure));
        }
      } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    } catch (Exception ex) {
      throw sneakyThrow(ex);
    }
  }
  void writeNames(DocumentWriter dw) throws Exception {
    try {
      if (javaScripts != null || applicationLinker != null || embeddedFiles != null) {
        dw.writeName(namesKey);
        dw.writeReferenceUnique(new NameDictionary(javaScripts, applicationLinker, embeddedFiles));
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }
  void writeDocumentPackage(DocumentWriter dw) throws Exception {
    try {
      if (documentPackage != null) {
        dw.writeName(collectionKey);
        dw.writeReferenceUnique(documentPackage);
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }

  protected void writeOpenDestination(DocumentWriter dw) {
    switch (initialPageZoom.getValue()) {
    case 0:
      dw.writeArrayOpen();
      dw.writeReference(dw.getPageObject(initialPage));
      dw.writeName(xyzName);
      dw.writeNull();
      dw.writeNull();
      dw.writeNull();
      dw.writeArrayClose();
      break;
    case 1:
      dw.writeArrayOpen();
      dw.writeReference(dw.getPageObject(initialPage));
      dw.writeName(fitBHName);
      dw.writeArrayClose();
      break;
    case 2:
      dw.writeArrayOpen();
      dw.writeReference(dw.getPageObject(initialPage));
      dw.writeName(fitHName);
      dw.writeArrayClose();
      break;
    case 3:
      dw.writeArrayOpen();
      dw.writeReference(dw.getPageObject(initialPage));
      dw.writeName(fitVName);
      dw.writeArrayClose();
      break;
    case 4:
      dw.writeArrayOpen();
      dw.writeReference(dw.getPageObject(initialPage));
      dw.writeName(fitName);
      dw.writeArrayClose();
      break;
    }
  }

  public CertifyingPermission getCertifyingPermission() {
    return certifyingPermission;
  }

  public Hashtable getSignatures() {
    return signatures;
  }


  void writeModifiedAndTrapped(DocumentWriter dw) throws Exception {
    dw.writeName(modDateKey);
    StringBuffer tempSb = new StringBuffer(strings[23]);
    SimpleDateFormat sdf = new SimpleDateFormat(strings[15]);
    tempSb
        .append(sdf.format(dw.getModifiedDate()))
        .insert(Math.max(tempSb.length() - 3, 0), '\'');
    String date = null;
    date = tempSb.toString();
    dw.writeText(date);
    // now do trapping
    try {
      if (outputIntents == null)
        return;
      if (trapped != Trapped.UNKNOWN) {
        dw.writeName(trappedKey);
        if (trapped == Trapped.TRUE)
          dw.writeName(trappedTrueValue);
        else
          dw.writeName(trappedFalseValue);
      }

      if (pdfXOutputProfile != null) {
        dw.writeName(pdfXKey);
        pdfXOutputProfile.draw(dw);
        if (pdfXOutputProfileAlt != null) {
          dw.writeName(pdfXOutputProfileKey);
          pdfXOutputProfileAlt.draw(dw);
        }
        return;
      }

      switch (pdfXVersion.getValue()) {
      case 0:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier7);
        break;
      case 1:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier2);
        break;
      case 2:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier2);
        dw.writeName(pdfXOutputProfileKey);
        dw.writeText(pdfXIdentifier3);
        break;
      case 3:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier1);
        break;
      case 4:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier6);
        break;
      case 5:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier5);
        break;
      case 6:
        dw.writeName(pdfXKey);
        dw.writeText(pdfXIdentifier4);
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }

  public void setOutputIntents(InputSource2 pdfXOutputProfileTable, PdfStringObject value,
      PdfStringObject value2, PdfArray iccProfileTable) throws Exception {
    try {
      pdfXVersion = PdfXVersion.NONE;
      pdfXOutputProfile = value;
      pdfXOutputProfileAlt = value2;
      outputIntents = null;
      if(iccProfileTable != null)
        outputIntents = new OutputIntentList(pdfXOutputProfileTable, iccProfileTable);
    } catch(GeneratorException tamperAlert){throw tamperAlert;}
  }

  public CertifyingPermission getCertificationLevel() {
    return certifyingPermission;
  }

  public int getNextStructParent() {
    return nextStructParent;
  }

  public void setNextStructParent(int value) {
    nextStructParent = value;
  }

  public TagOptions getTag() {
    return tagOptions;
  }

  public void setTag(TagOptions value) {
    tagOptions = value;
  }

  public StructureTree getStructureTree() {
    return tagStructure;
  }

  public void setStructureTree(StructureTree value) {
    tagStructure = value;
  }

  public int getFlagAnnotationState() {
    return flagAnnotationState;
  }

  public void setFlagAnnotationState(int flaGCD) {
    flagAnnotationState = flaGCD;
  }

  public void setIncludeMetadataEntries(boolean value) {
    includeMetadataEntries = value;
  }

  public void setIncludeAcroFormEntries(boolean value) {
    includeAcroFormEntries = value;
  }

  public boolean isIncludeRootSignatureEntries() {
    return includeRootSignatureEntries;
  }

  public void setIncludeRootSignatureEntries(boolean value) {
    includeRootSignatureEntries = value;
  }

  public boolean isIncludeViewerPreferences() {
    return includeViewerPreferences;
  }

  public void setIncludeViewerPreferences(boolean value) {
    includeViewerPreferences = value;
  }

  public void setFormFlattening(FormFlatteningOptions value) throws Exception {
    try {
      if (value == null)
        return;
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
    formFlattening = value;
    getFormSettings().setOutput(FormOutput.FLATTEN);
    
    switch (value.getDigitalSignatures().getValue()) {
      case 0:
        getFormSettings().setSignatureFieldsOutput(FormFieldOutput.FLATTEN);
        break;
      case 1:
        getFormSettings().setSignatureFieldsOutput(FormFieldOutput.REMOVE);
        break;
      case 2:
        getFormSettings().setSignatureFieldsOutput(FormFieldOutput.RETAIN);
    }

    
  }

  public FormFlatteningOptions getFormFlattening() {
    return formFlattening;
  }

  public DocumentOptimization getOptimization() {
    return optimization;
  }

  public void setOptimization(DocumentOptimization optimization) {
    this.optimization = optimization;
  }

  void optimizeFonts() throws Exception {
    try {
      if (optimization != null && optimization.getFonts()) {
        for (int iter = 0; iter < pages.size(); iter++) {
          Page currentPage = pages.getPage(iter);
          if (currentPage.getPdfPage() != null)
            currentPage.getPdfPage().subsetFonts();
        }
      }
    } catch(GeneratorException tamperAlert) {throw tamperAlert;}
  }

 private static char[] toCharArray(String pw) {
   char[] r = pw.toCharArray();
   if(r.length == 1) r[0] ^= 0x2f;return r;}

 static {
     try 
{

	 Properties p = new Properties();
	 if (!strings[5].isEmpty())
	   p.load(Document.class.getResourceAsStream(strings[5]));

  if (!p.isEmpty()) {
    productName = p.getProperty(strings[7]).trim() + strings[50]
        + p.getProperty(strings[36]).trim();
    String[] temp = p.getProperty(strings[30]).trim().split(strings[47]);
    majorVersion = (byte)Integer.parseInt(temp[0]);
    minorVersion = (byte)Integer.parseInt(temp[1]);
    patchVersion = (byte)Integer.parseInt(temp[2]);
    buildNumber = Integer.parseInt(p.getProperty(strings[10]));
  }

  if (buildNumber > 0)
    productName += strings[2] + buildNumber + "";
  
  pt = strings[11].isEmpty() ? productName.getBytes() : productName.getBytes(strings[11]);
  productChars = productName.toCharArray();
}
catch (UnsupportedEncodingException e) {
  throw new GeneratorException(strings[39] + e);
}
catch (Exception e) {
  throw new GeneratorException(strings[42] + e);
}
}

private static String decryptString(int k, char[] data) {
 int len = data.length;
 for(int i = 0; i < len; i++) {
  switch(i % 7) {
   case 1:
    data[i] ^= (k ^ 126);
    break;
   case 5:
    data[i] ^= (k ^ 50);
    break;
   case 3:
    data[i] ^= (k ^ 59);
    break;
   case 6:
    data[i] ^= (k ^ 47);
    break;
   case 2:
    data[i] ^= (k ^ 12);
    break;
   case 0:
    data[i] ^= (k ^ 58);
    break;
   case 4:
    data[i] ^= (k ^ 64);
    break;
  }
 }
 return new String(data).intern();
}

 /* Rethrows a checked exception without declaring it */
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
   throw (T) thrown;
 }
}
