package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.XfaInfo;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Represents a PDF document that can be merged.
 * <p>
 * Instances of this class wrap an existing PDF, allowing access to its pages and information.
 */
public class PdfDocument {// NO_UCD
    private String title = "";
    private String author = "";
    private String subject = "";
    private String keywords = "";
    private String creator = "";
    private String producer = "";
    private Trapped trapped = Trapped.UNKNOWN;
    private boolean infoLoaded = false;
    private String filePath;
    private CryptHandler securityHandler = null;
    private int pdfVersion = 14;
    private PdfStringObject creationDate = null;
    private PdfStringObject modificationDate = null;
    private PdfForm form = null;
    private boolean formLoaded = false;
    private Outlines outlineRoot = null;
    private boolean outlinesLoaded = false;
    private SourceBase source;
    private PdfMerger xrefTable;
    private PdfPageList pageList;
    private DocumentCatalog catalog;
    private PdfOutlineList outlines = null;
    private boolean tagged = false;
    private boolean destinationsLoaded = false;
    private Hashtable destinations = null;
    private HashMap cache = null;
    private List<Attachment> attachments = new ArrayList<Attachment>();
    private boolean attachmentsLoaded;
    private CollectionType collectionType;
    private boolean loadingOutlines = false;
    private Dictionary<String, String> customProperties = null;
    private String generatorVersion = null;
    private static String[] stringTable = new String[0];

    /**
     * Creates an instance from a stream of a PDF
     *
     * @param stream a {@link FileInputStream} of a PDF
     * @throws Exception
     */
    public PdfDocument(FileInputStream stream) throws Exception {
        this(new StreamSourceFactory(stream), "");
    }

    /**
     * Creates an instance of a PDF file.
     *
     * @param path a {@link String} containing the path to a PDF file.
     * @throws Exception
     */
    @SuppressWarnings("nls")
    public PdfDocument(String path) throws Exception {
        this(new PathSourceFactory(path), "");
    }

    /**
     * Creates an instance from a byte array of a PDF
     *
     * @param bytes a byte array of a PDF
     * @throws Exception
     */
    public PdfDocument(byte[] bytes) throws Exception {
        this(new ByteArraySource(bytes), "");
    }

    /**
     * Creates an instance from a stream of a PDF
     *
     * @param stream a {@link ByteArrayInputStream} of a PDF
     * @throws Exception
     */
    public PdfDocument(ByteArrayInputStream stream) throws Exception {
        this(new InputStreamSource(stream), "");
    }

    /**
     * Creates an instance of an encrypted PDF from a stream
     *
     * @param stream a {@link FileInputStream} of a PDF
     * @param password the password for the PDF
     * @throws Exception
     */
    public PdfDocument(FileInputStream stream, String password) throws Exception {
        this(new StreamSourceFactory(stream), password);
    }

    /**
     * Creates an instance of an encrypted PDF from a file path
     *
     * @param path a {@link String} containing the path to a PDF file.
     * @param password the password for the PDF
     * @throws Exception
     */
    @SuppressWarnings("nls")
    public PdfDocument(String path, String password) throws Exception {
        this(new PathSourceFactory(path), password);
    }

    /**
     * Creates an instance of an encrypted PDF from a byte array
     *
     * @param bytes a byte array of a PDF
     * @param password the password for the PDF
     * @throws Exception
     */
    public PdfDocument(byte[] bytes, String password) throws Exception {
        this(new ByteArraySource(bytes), password);
    }

    /**
     * Creates an instance of an encrypted PDF from a stream
     *
     * @param stream a {@link ByteArrayInputStream} of a PDF
     * @param password the password for the PDF
     * @throws Exception
     */
    public PdfDocument(ByteArrayInputStream stream, String password) throws Exception {
        this(new InputStreamSource(stream), password);
    }

    /**
     * Creates a PdfDocument object.
     *
     * @param used The input source.
     * @param filePath A {@link String} passed by the public constructors (the password of the PDF).
     * @throws Exception
     */
    @SuppressWarnings("nls")
    PdfDocument(SourceBase used, String filePath) throws Exception {
        this.source = used;
        this.filePath = filePath;
        load();
    }

    /**
     * Gets a specific page from the document.
     *
     * @param pageNumber 1-based page number.
     * @return a {@link PdfPage} instance
     */
    public PdfPage getPage(int pageNumber) {
        return pageList.getPdfPage(pageNumber - 1);
    }

    /**
     * Gets the title of the document.
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getTitle() {
        loadInfo();
        return title;
    }

    /**
     * Gets the author of the document.
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getAuthor() {
        loadInfo();
        return author;
    }

    /**
     * Gets the subject of the document.
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getSubject() {
        loadInfo();
        return subject;
    }

    /**
     * Gets the keywords of the document.
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getKeywords() {
        loadInfo();
        return keywords;
    }

    /**
     * Gets the creator of the document.
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getCreator() {
        loadInfo();
        return creator;
    }

    /**
     * Gets the string that was passed along with the source when this instance was created (the password).
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getPath() {
        return filePath;
    }

    /**
     * Gets if the document has a tagged structure.
     *
     * @return a {@code boolean}
     */
    @SuppressWarnings("nls")
    public boolean getTagged() {
        return tagged;
    }

    /**
     * Gets the {@link SecurityInfo} of the document. Note that a value of anything but {@link SecurityInfo#None} indicates the PDF
     *  is encrypted somehow.
     *
     * @return a {@link SecurityInfo}.
     */
    @SuppressWarnings("nls")
    public SecurityInfo getSecurityInfo() {
        if (securityHandler == null) {
			return SecurityInfo.None;
		}
        return securityHandler.getSecurityInfo();
    }

    /**
     * Gets all fonts used on the document.
     *
     * @return a {@link FontInformation} array.
     * @throws Exception
     */
    @SuppressWarnings("nls")
    public FontInformation[] getFonts() throws Exception {
        List fonts = new ArrayList();
        for (int i = 0; i < pageList.size(); i++) {
            FontInformation[] pageFonts = pageList.getPdfPage(i).getFonts();
            if (pageFonts != null && pageFonts.length > 0) {
                for (int j = 0; j < pageFonts.length; j++) {
                    fonts.add(pageFonts[j]);
                }
            }
        }
        return (FontInformation[]) fonts.toArray(new FontInformation[0]);
    }

    /**
     * Detect the type of XFA (forms) in the document.
     *
     * @return a {@link XfaInfo} value
     */
    @SuppressWarnings("nls")
    public XfaInfo getXfaInfo() {
        loadAcroForm(this.source.createReader());
        if (form != null && form.hasXfa()) {
            if (form.getFields().size() == 0) {
				return XfaInfo.Dynamic;
			} else if (form.getFields().size() > 0) {
				return XfaInfo.Static;
			}
        }
        return XfaInfo.None;
    }

    /**
     * Gets the producer of the document.
     *
     * @return a {@link String}
     */
    @SuppressWarnings("nls")
    public String getProducer() {
        loadInfo();
        return producer;
    }

    /**
     * Gets any attachments to the document.
     *
     * @return a {@link Attachment} List.
     */
    public List<Attachment> getAttachmentList() {
        return attachments;
    }

    /**
     * Gets all attachments of the document.
     *
     * @return an {@link Attachment} array.
     */
    @SuppressWarnings("nls")
    public Attachment[] getAttachments() {
        if (this.attachmentsLoaded) {
            List attachs = this.attachments;
            return (Attachment[]) attachs.toArray(new Attachment[attachments.size()]);
        } else {
            InputSource2 reader = this.source.createReader();
            this.catalog.readDocumentInfo(reader);
            this.pageList.size();
            for (int i = 1; i <= this.pageList.size(); i++) {
                PdfPage p = pageList.getPdfPage(i-1);

                if (p.getFieldList() != null)
                    if (p.getFieldList().getCount() > 0)
                        p.loadAttachments((PdfArray) p.getDictionary()
                            .getFirstEntry()
                            .getValue().resolve(reader), reader);
            }
            return attachments.toArray(new Attachment[this.attachments.size()]);
        }
    }

    /**
     * Gets any XMP metadata for the document.
     *
     * @return a {@link String} containing the XMP metadata.
     * @throws Exception
     */
    @SuppressWarnings("nls")
    public String getXmpMetadata() throws Exception {
        return catalog.readText();
    }

    /**
     * Gets a Dictionary of custom data written in the Info dictionary of the PDF that are identified by custom keys.
     * Only keys that are not standard info keys and whose values are strings are included.
     *
     * @return a {@code Dictionary<String, String>}. Returns {@code null} if the Info dictionary has no custom keys.
     */
    @SuppressWarnings("nls")
    public Dictionary<String, String> getCustomProperties() {
        loadInfo();
        return customProperties;
    }


    /**
     * Gets the version of generator.
     *
     * @return a {@link String}. Returns {@code null} if the version number could not be parsed.
     */
    @SuppressWarnings("nls")
    String getGeneratorVersion() {
        return generatorVersion;
    }

    /**
     * Gets the input source used by this instance.
     *
     * @return the {@link com.dravomex.dynamicpdf.merger.SourceBase} instance used by this instance.
     */
    @SuppressWarnings("nls")
    public SourceBase getSource() {
        loadInfo();
        return source;
    }

    /**
     * Specifies a password handler to handle encryption.
     *
     * @param value a {@link CryptHandler} instance.
     */
    @SuppressWarnings("nls")
    public void setSecurityHandler(CryptHandler value) {
        securityHandler = value;
    }

    /**
     * Gets the security handler of the document.
     *
     *  @return a {@link CryptHandler}
     */
    @SuppressWarnings("nls")
    public CryptHandler getSecurityHandler() {
        return securityHandler;
    }

    /**
     * Load the acroform of the document.
     *
     * @param reader the {@link InputSource2} instance to read information from.
     */
    @SuppressWarnings("nls")
    private void loadAcroForm(InputSource2 reader) {
        if (formLoaded) {
			return;
		}

        if (catalog.getOutlineRoot() != null) {
            PdfObject node = catalog.getOutlineRoot().resolve(reader);
            if (node != null && node.getType() != PdfObjectType.NULLOBJECT) {
                form = new PdfForm(reader, (PdfDictionary)node);
            }
        }

        formLoaded = true;
    }

    /**
     * Gets the outlines (bookmarks) in the document.
     *
     * @return an {@link PdfOutlineList} instance representing the root of the outlines in the document or {@code null} if no
     *     outlines were defined.
     */
    @SuppressWarnings("nls")
    public PdfOutlineList getOutlines() {
        if (outlineRoot == null) {
            return null;
        } else {
            if (outlines == null) {
                outlines = new PdfOutlineList(this, outlineRoot.getFirst());
            }
            return outlines;
        }
    }

    /**
     * Loads the outlines collection.
     */
    @SuppressWarnings("nls")
    private void loadOutlines() {
        if (outlinesLoaded) {
			return;
		}

        if (catalog.getPageLabels() != null) {
            loadingOutlines = true;
            InputSource2 reader = this.source.createReader();
            outlineRoot = new Outlines(reader, (PdfDictionary) catalog.getPageLabels().resolve(reader));
            reader.close();
            loadingOutlines = false;
        }
        outlinesLoaded = true;
    }

    public boolean isLoadingOutlines() {
        return loadingOutlines;
    }

    /**
     * Gets the page number of the destination.
     *
     * @param destination The destination by name.
     * @return The page number of the destination or -1.
     */
    @SuppressWarnings("nls")
    int getDestinationPageIndex(PdfStringObject destination) {
        if (!destinationsLoaded) {
            loadDestinations();
        }
        String key = destination.getValue();

        if (destinations != null && destinations.containsKey(key)) {
            return Integer.parseInt(destinations.get(key).toString());
        } else {
            return - 1;
        }
    }

    /**
     * Gets the internal cache of this instance.
     *
     *  @return a {@link HashMap}
     */
    public HashMap getCache() {
        if (cache == null) {
			cache = new HashMap();
		}

        return cache;
    }

    /**
     * Load any destinations.
     */
    @SuppressWarnings("nls")
    private void loadDestinations() {
        if (destinationsLoaded) {
			return;
		}

        PdfDictionary nameDict = this.catalog.getPagesDict();

        if (nameDict != null) {
            InputSource2 reader = this.source.createReader();
            PdfDictionary d = null;
            ObjectEntry entry = nameDict.getFirstEntry();
            while (entry != null) {
                // entries are matched by the hash of their key name
                if (entry.getHeader().getNameHash() == 77020467) {
                    d = (PdfDictionary) entry.getValue().resolve(reader);
                    break;
                }
                entry = entry.getNext();
            }

            if (d != null) {
                NameTreeReader tree = new NameTreeReader(reader, d);
                destinations = tree.buildNameMap(this);
            }
            reader.close();
        }

        destinationsLoaded = true;
    }

    /**
     * Gets the form of the document.
     *
    * @return an {@link PdfForm} instance for this document.
     */
    public PdfForm getForm() {
        return form;
    }

    /**
     * Gets the outline root.
     *
     * @return the outline root as an {@link Outlines}
     */
    Outlines getOutlineRoot() {
        loadOutlines();
        return outlineRoot;
    }

    /**
     * Loads the Document Information dictionary.
     */
    @SuppressWarnings("nls")
    private void loadInfo() {
        if (infoLoaded) {
			return;
		}
        InputSource2 reader = source.createReader();
        readInfo(reader);
        reader.close();
    }

    /**
     * Sets the document info for the dynamicdoc instance.
     *
     * @param doc the {@link Document} instance.
     */
    public void setDocumentInfo(Document doc) {
        loadInfo();
        doc.setTitle(this.title);
        doc.setAuthor(this.author);
        doc.setSubject(this.subject);
        doc.setKeywords(this.keywords);
        doc.setCreator(this.creator);
    }

    /**
     * Reads document information from the supplied input source reader.
     *
     * @param reader the {@link InputSource2} instance to read document information from.
     */
    @SuppressWarnings("nls")
    private void readInfo(InputSource2 reader) {
        final String[] stringTable = getStringTable();
        if (xrefTable.getInfo() != null) {
            PdfObject obj = xrefTable.getInfo().resolve(reader);
            PdfDictionary d = (PdfDictionary) obj;

            if (d != null) {
                ObjectEntry deliminator = d.getFirstEntry();
                while (deliminator != null) {
                    // keys are matched by the hash of their name
                    switch (deliminator.getHeader().getNameHash()) {
                        case 346508069:
                            obj = deliminator.getValue().resolve(reader);
                            if (obj != null) {
                                if (obj.getType() == PdfObjectType.STRINGOBJECT) {
                                    title = ((PdfStringObject) obj).getValue();
                                } else if (obj.getType() == PdfObjectType.NAMEOBJECT) {
                                    title = ((NameObject) obj).getName();
                                }
                            }
                            break;
                        case 30886429:
                            obj = deliminator.getValue().resolve(reader);
                            if (obj == null || obj.getType() != PdfObjectType.STRINGOBJECT) {
                                break;
                            }

                            author = ((PdfStringObject) obj).getValue();
                            break;
                        case 332800593:
                            obj = deliminator.getValue().resolve(reader);
                            if (obj == null || obj.getType() != PdfObjectType.STRINGOBJECT) {
                                break;
                            }

                            subject = ((PdfStringObject) obj).getValue();
                            break;
                        case 194295004:
                            obj = deliminator.getValue().resolve(reader);
                            if (obj == null || obj.getType() != PdfObjectType.STRINGOBJECT) {
                                break;
                            }

                            keywords = ((PdfStringObject) obj).getValue();
                            break;
                        case 63591302:
                            obj = deliminator.getValue().resolve(reader);
                            if (obj == null || obj.getType() != PdfObjectType.STRINGOBJECT) {
                                break;
                            }

                            creator = ((PdfStringObject) obj).getValue();
                            break;
                        case 281591879:
                            obj = deliminator.getValue().resolve(reader);
                            if (obj == null || obj.getType() != PdfObjectType.STRINGOBJECT) {
                                break;
                            }

                            producer = ((PdfStringObject) obj).getValue();
                            break;
                        case 348788052:
                            trapped = parseTrapped(deliminator.getValue().resolve(reader));
                            break;
                        case 830876059:
                            creationDate = (PdfStringObject) deliminator.getValue().resolve(reader);
                            break;
                        case 760521591:
                            modificationDate = (PdfStringObject) deliminator.getValue().resolve(reader);
                            break;
                        case 712291440:
                        case 230575108:
                            // known keys that are not stored
                            break;
                        default:
                            if (customProperties == null) {
                                customProperties = new java.util.Hashtable<String, String>();
                            }
                            if (deliminator.getValue() != null) {
                                obj = deliminator.getValue().resolve(reader);
                                if (obj != null) {
                                    if (obj.getType() == PdfObjectType.STRINGOBJECT) {
                                        customProperties.put(deliminator.getHeader().getName(),((PdfStringObject) obj).getValue());
                                    }
                                }
                            }
                            break;
                    }
                    deliminator = deliminator.getNext();
                    if (stringTable == null) {
                        break;
                    }
                }
            }
            if (producer != null) {
                if (producer.length() >= 28 && producer.charAt(0) == 'D' && producer.charAt(20) == 'v' && Character.isDigit(producer.charAt(21))) {
                    char[] buffer = new char[15];
                    int i = 0;
                    int fontNameStart = 21;
                    while (fontNameStart < producer.length() && i < buffer.length
                            && producer.charAt(fontNameStart) != ' ') {
                        buffer[i++] = producer.charAt(fontNameStart++);
                        if (stringTable == null) {
                            break;
                        }
                    }
                    generatorVersion = new String(buffer, 0, i);
                }
            }
            infoLoaded = true;
        }
    }

    /**
     * Parses the trapped value from a {@link PdfObject}.
     *
     * @param trapped a {@link PdfObject} containing trapped information.
     * @return a {@link Trapped} enums value
     */
    @SuppressWarnings("nls")
    private Trapped parseTrapped(PdfObject trapped) {
        if (trapped.getType() == PdfObjectType.NAMEOBJECT) {
            switch (((NameObject) trapped).getNameHash()) {
                case 109497573:
                    return Trapped.FALSE;
                case 5451109:
                    return Trapped.TRUE;
                default:
                    return Trapped.UNKNOWN;
            }
        } else if (trapped.getType() == PdfObjectType.STRINGOBJECT) {
            String s = ((PdfStringObject) trapped).getValue().toLowerCase();
            if (s.equals(watermarkStrings[0])) {
				return Trapped.FALSE;
			}
            if (s.equals(watermarkStrings[3])) {
				return Trapped.TRUE;
			}
        }

        return Trapped.UNKNOWN;
    }

    /**
     * Apply the merged version of this instance to the {@link MergeDocument} instance supplied.
     *
     * @param target the {@link MergeDocument} instance to apply information to
     * @param pdfdoc a {@link InputSource2} object.
     */
    void applyVersionTo(MergeDocument target, InputSource2 pdfdoc) {
        if (pdfVersion < 14) {
            target.setPdfVersion(PdfVersion.v1_3);
        } else if (pdfVersion > 16) {
            target.setPdfVersion(PdfVersion.v1_7);
        } else {
            switch (pdfVersion) {
                case 13:
                    target.setPdfVersion(PdfVersion.v1_3);
                    break;
                case 14:
                    target.setPdfVersion(PdfVersion.v1_4);
                    break;
                case 15:
                    target.setPdfVersion(PdfVersion.v1_5);
                    break;
                case 16:
                    target.setPdfVersion(PdfVersion.v1_6);
                    break;
                case 17:
                    target.setPdfVersion(PdfVersion.v1_7);
                    break;
                default:
                    break;
            }
        }
        catalog.applyViewerPreferences(target, pdfdoc);
    }

    /**
     * Apply the document information to the {@link MergeDocument} instance supplied.
     *
     * @param target the {@link MergeDocument} instance to apply the document information.
     * @param pdfdoc pdfdoc instance.
     * @throws Exception
     */
    @SuppressWarnings("nls")
    void applyInfoTo(MergeDocument target, InputSource2 pdfdoc) throws Exception {
        target.setTrapped(this.trapped);
        catalog.mergePages(target, pdfdoc, creationDate, modificationDate);

    }

    /**
     * Loads the pdfdoc and various structures.
     *
     * @throws Exception if there is an error or problem reading the PDF.
     */
    @SuppressWarnings("nls")
    void load() throws Exception {
        InputSource2 document;
        PdfDictionary catalogNode;
        int objNumber;
        final String[] stringTable = getStringTable();
        document = source.createReader();

        RandomAccessSource stream = document.open();
        readHeaderVersion(stream);

        xrefTable = new PdfMerger(this);
        xrefTable.readDocument(document);

        if (xrefTable.getIndirectObjectCount() - 1 > xrefTable.getMaxGeneration() &&  xrefTable.getObjectCount() == 1) {
            objNumber = xrefTable.getMinOffset();
            for (int i = 0; i < xrefTable.getIndirectObjectCount(); i++) {
                if (xrefTable.getIndirectObject(i) != null) {
                    xrefTable.getIndirectObject(i).setObjectNumber(xrefTable.getIndirectObject(i).getObjectNumber() - objNumber);
                    xrefTable.setIndirectObjectAt(xrefTable.getIndirectObject(i).getObjectNumber(), xrefTable.getIndirectObject(i));
                }
                if (stringTable == null) {
					break;
				}
            }
        }

        catalog = new DocumentCatalog(document, xrefTable.getCatalogRef(), this);

        catalogNode = catalog.getNamesDict();

        ObjectEntry entry;
        if (catalogNode != null) {
            entry = catalogNode.getFirstEntry();
            while (entry != null) {
                switch(entry.getHeader().getNameHash()) {
                    case 226962113:
                        if (((PdfBoolean)entry.getValue()).getValue()) {
                            if (catalog.getPortfolioDict() != null) {
								tagged = true;
							}
                        }
                        break;
                    default:
                        break;
                }
                entry = entry.getNext();
                if (stringTable == null) {
					break;
				}
            }
        }

        pageList = new PdfPageList(this, document);

        readInfo(document);

        loadOutlines();

        loadAcroForm(document);

        if (document != null) {
			document.close();
		}
    }

    /**
     * Reads the PDF version from the PDF and assigns it to pdfdoc instance.
     * @param stream A random access data source.
     */
    @SuppressWarnings("nls")
    private void readHeaderVersion(RandomAccessSource stream) {
        byte[] bytes = new byte[8];
        stream.read(bytes, 0, 8);
        if (bytes[0] == '%' &&
            bytes[1] == 'P' &&
            bytes[2] == 'D' &&
            bytes[3] == 'F' &&
            bytes[4] == '-' &&
            bytes[6] == '.') {

            pdfVersion = ((bytes[5] - '0') * 10 + (bytes[7] - '0'));
        }
    }

    /**
     * Gets the xref table for this pdfdoc.
     *
     * @return the {@link PdfMerger} instance used for this object
     */
     public PdfMerger getXrefTable() {
        return xrefTable;
    }

    /**
     * Gets the catalog for this pdfdoc.
     *
     * @return the {@link DocumentCatalog} for this pdfdoc object
     */
     DocumentCatalog getCatalog() {
        return catalog;
    }

    /**
     * Gets the collection type of the document.
     *
     * @return a {@link CollectionType} enums
     */
    public CollectionType getCollectionType() {
        return this.collectionType;
    }

     /**
     * Sets the collection type of the document.
     * @param value a {@link CollectionType} enums value
     */
    public void setCollectionType(CollectionType value) {
        this.collectionType = value;
    }

    /**
     * Gets an object representing the pages collection in the document.
     *
     * @return an {@link PdfPageList} instance representing the pages collection in the document.
     */
    public PdfPageList getPages() {
        return pageList;
    }

    /**
     * Returns the page contents as text.
     *
     * @return a {@link String}
     * @throws Exception
     */
    @SuppressWarnings("nls")
    public String getText() throws Exception {
        final String[] stringTable = getStringTable();
        StringBuffer result = new StringBuffer();
        TextLayout layout = new TextLayout(pageList.size());

        for (int i = 0; i < pageList.size(); i++) {
            pageList.getPdfPage(i).setTextLine(layout.getLine(i));
            //Set text placement based on content-streams.
            String[] contentStreams = pageList.getPdfPage(i).getContentStreams();

            layout.initialize(contentStreams, pageList.getPdfPage(i).getResources().getFontDict(), pageList.getPdfPage(i).createReader(), i);

            if (pageList.getPdfPage(i).getExtraResources() != null && pageList.getPdfPage(i).getExtraResources().getFontDict() != null) {


                if (pageList.getPdfPage(i).getExtraContentStreams() != null) {
                    layout.initialize(pageList.getPdfPage(i).getExtraContentStreams(),
                            pageList.getPdfPage(i).getExtraResources().getFontDict(), pageList.getPdfPage(i).createReader(), i);
                    if (stringTable == null) {
						layout.initialize(contentStreams, pageList.getPdfPage(i).getExtraResources()
                            .getFontDict(), pageList.getPdfPage(i).createReader(), i);
					}
                } else {
                    layout.initialize(contentStreams, pageList.getPdfPage(i).getExtraResources().getFontDict(), pageList.getPdfPage(i).createReader(), i);
                }
            }
            if (stringTable == null) {
				break;
			}
        }

        for (int i = 0; i < pageList.size(); i++) {
            result.append(layout.getLineText(i));
            result.append("\n");
            if (stringTable == null) {
				break;
			}
        }

        if (LicenseManager.isProductLicensed(13)) {
			return result.toString();
		}

        StringBuffer watermarkedTextString = new StringBuffer();

        watermarkedTextString.append(watermarkStrings[2]);

        if (result.length() < 256) {
            watermarkedTextString.append(result);
            watermarkedTextString.append(watermarkStrings[4]);
        } else {
            watermarkedTextString.append(result.substring(0, Math.min(280, result.length())));
            watermarkedTextString.append(watermarkStrings[1]);
        }

        return watermarkedTextString.toString();
    }

    /**
     * Gets all images used on the document.
     *
     * @return an {@link ImageInformation} array.
     * @throws Exception
     */
    @SuppressWarnings("nls")
    public ImageInformation[] getImages() throws Exception {

        List images = new ArrayList();
        final String[] stringTable = getStringTable();
        for (int i = 0; i < pageList.size(); i++) {
            ImageInformation[] pageImages = pageList.getPdfPage(i).getImages();
            if (pageImages != null && pageImages.length > 0) {
                for (int j = 0; j < pageImages.length; j++) {
                    images.add(pageImages[j]);
                    if (stringTable == null) {
						break;
					}
                }
            }

            if (stringTable == null) {
				break;
			}
        }
        return (ImageInformation[]) images.toArray(new ImageInformation[images.size()]);
    }

    public static void setStringTable(String[] stringTable) {
        PdfDocument.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    private static String decodeString(int key, char[] data) {
        int n = data.length;
        char[] b = data;
        int k = key;
        int i = 0;
        while (n > i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 44;
                    break;
            }
            // each character is xored with the key and a position-dependent mask
            b[i] = (char) (b[i] ^ (k ^ mask));
            i++;
        }
        return new String(b).intern();
    }
    
    private static char[] dc(String str) { char[] chars = str.toCharArray(); if(chars.length == 1) {chars[0]^=0x2c;} return chars; }

    private static final String [] watermarkStrings;
    
    static {
        String [] temp=new String[5];
        java.util.Arrays.fill(temp, "");
        String[] data=new String[3];
        int decoderIndex=0;
        String encoded = "";
        int len = "".length();
        PdfDocument.setStringTable(data);
        // the encoded text holds chunks, each followed by the length of the next one
        char chunkLength = '\u0005';
        int x = -1;
        while (!encoded.isEmpty()) {
            x++;
            temp[decoderIndex++]=decodeString(115, dc(encoded.substring(x, x + chunkLength)));
            if ((x += chunkLength) >= len) {
                break;
            }
            chunkLength = encoded.charAt(x);
        }
        String encoded2 = "";
        int len2 = "".length();
        char chunkLength2 = '\u0004';
        int y = -1;
        while (!encoded2.isEmpty()) {
            y++;
            temp[decoderIndex++]=decodeString(14, dc(encoded2.substring(y, y + chunkLength2)));
            if ((y += chunkLength2) >= len2) {
                break;
            }
            chunkLength2 = encoded2.charAt(y);
        }
        watermarkStrings = temp;
    }
    
}
