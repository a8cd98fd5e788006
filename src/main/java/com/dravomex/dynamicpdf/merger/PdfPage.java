/*
 * Builds a page of a source PDF from its page dictionary plus values inherited through a
 * PageState, then serves views of it on demand: annotations, fonts, images, joined content bytes
 * and attachments. The constructor copies the page's resources, boxes, rotation, contents and
 * similar keys into fields and disables those dictionary entries, so getOtherEntries keeps only
 * what the fields do not cover. Methods that open a reader on the document's source close it in a
 * finally block, while the static and helper methods use the reader their caller passes in.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageDimensions;

/**
 * A page of an existing PDF: its dictionary with the entries it inherits from the page tree.
 */
public class PdfPage
{
    // name hashes (NameObject.getNameHash) of the page dictionary's keys
    private static final int TYPE = 5479461, PARENT = 277293402, CONTENTS = 62652438, RESOURCES = 308085382,
            MEDIA_BOX = 227959193, CROP_BOX = 63633402, ROTATE = 314525777, ANNOTS = 29027271,
            STRUCT_PARENTS = 664001781, TABS = 5380275, SUBTYPE = 332800284, TEXT = 5398068, IMAGE = 162929125,
            WIDTH = 396774696, HEIGHT = 144087516, COLOR_SPACE = 276615959, SMASK = 322313451,
            DECODE_PARMS = 567551866, PREDICTOR = 272962267, FS = 403;

    private PdfDictionary dictionary;
    private int pageIndex;
    private PageState state;
    private PdfObject contents;
    private PdfObject annots;
    private PageResourceSet resources;
    private PageDimensionSet boxes;
    private int rotation;
    /**
     * -1 means the page has no StructParents entry, and hasStructure tests for 0 or more.
     */
    private int structParents = -1;
    private boolean tabs;
    private AnnotationList fieldList;
    private ElementList textLine;
    private int maxContentId;
    /**
     * Set after the first getFieldList call, so the Annots array is resolved at most once even
     * when it yields no list.
     */
    private boolean fieldListLoaded;

    PdfPage( PdfDictionary dictionary, int pageIndex, PageState state )
    {
        this.dictionary = dictionary;
        this.pageIndex = pageIndex;
        this.state = state;
        // The reader is opened first because the PageState reads the inherited values through it,
        // and the finally block closes it even if a cast below fails.
        InputSource2 input = this.getDocument().getSource().createReader();
        try
        {
            // Inherited values are stored first, and the page's own Resources, MediaBox, CropBox
            // or Rotate entries below replace them.
            this.resources = state.getResources( input );
            this.boxes = state.getDimensions( input );
            this.rotation = state.getRotation( input );
            for( ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext() )
            {
                boolean handled = true;
                switch( entry.getHeader().getNameHash() )
                {
                    case CONTENTS:
                        PdfObject resolved = entry.getValue().resolve( input );
                        // An array is kept resolved, but a single stream stays as the entry's own
                        // value, which getContentBytes resolves later.
                        this.contents = resolved instanceof PdfArray ? resolved : entry.getValue();
                        break;
                    case RESOURCES:
                        // The page's own Resources builds a fresh PageResourceSet from the
                        // resolved dictionary, replacing the inherited set rather than merging
                        // into it.
                        this.resources = new PageResourceSet( (PdfDictionary)entry.getValue().resolve( input ), input, this.getDocument() );
                        break;
                    case MEDIA_BOX:
                        this.boxes.setMediaBox( new PdfRectangle2( (PdfArray)entry.getValue().resolve( input ) ) );
                        break;
                    case CROP_BOX:
                        this.boxes.setCropBox( new PdfRectangle2( (PdfArray)entry.getValue().resolve( input ) ) );
                        break;
                    case ROTATE:
                        this.rotation = ( (NumberObject)entry.getValue().resolve( input ) ).getInt();
                        break;
                    case ANNOTS:
                        // Kept unresolved; getFieldList resolves it only when asked.
                        this.annots = entry.getValue();
                        break;
                    case STRUCT_PARENTS:
                        this.structParents = ( (NumberObject)entry.getValue().resolve( input ) ).getInt();
                        break;
                    // Only the presence of Tabs is recorded, not its value.
                    case TABS:
                        this.tabs = true;
                        break;
                    // Type and Parent set no field but still count as handled, so they too are
                    // disabled and kept out of the other entries.
                    case TYPE:
                    case PARENT:
                        break;
                    default:
                        handled = false;
                }
                if( handled )
                {
                    // Handled keys are marked disabled so they are left out of the other entries,
                    // while unhandled keys stay enabled.
                    entry.setEnabled( false );
                }
            }
            if( this.resources != null )
            {
                // The resource set gets a back reference to this page, whether it was inherited or
                // is the page's own.
                this.resources.setPage( this );
            }
            // This runs after all box entries have been read, so it works on the final MediaBox.
            this.boxes.ensureMediaBoxSize();
        }
        finally
        {
            input.close();
        }
    }

    /** Whether the annotation dictionary is a text (note) annotation. */
    static boolean isNoteAnnotation( PdfDictionary annotation, InputSource2 input )
    {
        // Only the first Subtype entry decides; an annotation without one, or with a subtype that
        // is not a name, is not a note.
        for( ObjectEntry entry = annotation.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            if( entry.getHeader().getNameHash() == SUBTYPE )
            {
                PdfObject value = entry.getValue().resolve( input );
                return value instanceof NameObject && ( (NameObject)value ).getNameHash() == TEXT;
            }
        }
        return false;
    }

    public PdfDocument getDocument()
    {
        return this.state.getDocument();
    }

    public PdfDictionary getDictionary()
    {
        return this.dictionary;
    }

    PdfObject getPageObject()
    {
        return this.dictionary;
    }

    /** The page's entries that are not written from the page's own settings. */
    public PdfDictionary getOtherEntries()
    {
        return this.dictionary;
    }

    /** Entries written after the other entries; a page read from a PDF has none apart from them. */
    PdfObject getExtraEntries()
    {
        return null;
    }

    public int getPageIndex()
    {
        return this.pageIndex;
    }

    public PdfObject getContents()
    {
        return this.contents;
    }

    PageResourceSet getResources()
    {
        return this.resources;
    }

    PageDimensionSet getPageBoxes()
    {
        return this.boxes;
    }

    public PageDimensions getDimensions()
    {
        return this.boxes.copy().toPageDimensions();
    }

    public int getRotation()
    {
        return this.rotation;
    }

    public void rotate( int angle )
    {
        // Keeps the result in 0 to 359 for negative angles too: 270 plus 180 gives 450 % 360 = 90,
        // and 0 plus -90 gives -90 % 360 = -90, plus 360, giving 270.
        this.rotation = ( ( this.rotation + angle ) % 360 + 360 ) % 360;
    }

    /** The highest marked-content id of the page that imported structure elements refer to. */
    int getMaxContentId()
    {
        return this.maxContentId;
    }

    void setMaxContentId( int value )
    {
        this.maxContentId = value;
    }

    public int getStructParents()
    {
        return this.structParents;
    }

    public boolean hasStructure()
    {
        return this.structParents >= 0;
    }

    public boolean hasTabs()
    {
        return this.tabs;
    }

    /** The licence flag that writing a page of an existing PDF needs: the merge licence (4). */
    public int getRequiredLicenseLevel()
    {
        return 4;
    }

    /** The page's annotations and form fields, or null when it has none. */
    public AnnotationList getFieldList()
    {
        // Loads once: if Annots is missing or does not resolve to an array, the result stays null
        // and later calls return null without reading again.
        if( !this.fieldListLoaded && this.annots != null )
        {
            InputSource2 input = this.getDocument().getSource().createReader();
            try
            {
                PdfObject array = this.annots.resolve( input );
                if( array instanceof PdfArray )
                {
                    this.fieldList = new AnnotationList( this.getDocument().getXrefTable(), (PdfArray)array, input, this );
                }
            }
            catch( Exception e )
            {
                // Any failure while building the list is rethrown as a MergerException that
                // carries only the exception's text.
                throw new MergerException( e.toString() );
            }
            finally
            {
                input.close();
            }
        }
        this.fieldListLoaded = true;
        return this.fieldList;
    }

    /** The fonts of the page's resources. */
    public FontInformation[] getFonts()
    {
        if( this.resources == null )
        {
            return null;
        }
        InputSource2 input = this.createReader();
        try
        {
            java.util.List<FontInformation> fonts = this.resources.buildFontInfos( input );
            // Returns null both when the page has no resources and when buildFontInfos returns
            // null; otherwise it returns an array copy of the list.
            return fonts == null ? null : fonts.toArray( new FontInformation[ 0 ] );
        }
        finally
        {
            input.close();
        }
    }

    /** Reads the page's fonts into a font map, so that their embedded font programs are subset when written. */
    public void subsetFonts()
    {
        // Does nothing for a page without a font resource dictionary.
        if( this.resources != null && this.resources.getFontDict() != null )
        {
            InputSource2 input = this.createReader();
            try
            {
                this.resources.loadFonts( input );
            }
            catch( Exception e )
            {
                throw new MergerException( e.toString() );
            }
            finally
            {
                input.close();
            }
        }
    }

    /** A reader of the page's document. */
    InputSource2 createReader()
    {
        return this.getDocument().getSource().createReader();
    }

    void setTextLine( ElementList line )
    {
        this.textLine = line;
    }

    /** The keys of the page's fonts: the object number of each font the page's font resources refer to. */
    String[] getContentStreams()
    {
        // Only fonts given as indirect references count; a font dictionary written inline has no
        // object number and is skipped. For example, /F1 12 0 R adds "12", and a page without
        // fonts gives an empty array.
        java.util.List<String> keys = new java.util.ArrayList<String>();
        PdfDictionary fonts = this.resources == null ? null : this.resources.getFontDict();
        for( ObjectEntry entry = fonts == null ? null : fonts.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            if( entry.getValue() instanceof ReferenceObject )
            {
                keys.add( String.valueOf( ( (ReferenceObject)entry.getValue() ).getObjectNumber() ) );
            }
        }
        return keys.toArray( new String[ 0 ] );
    }

    /** The page's content streams, decoded and joined, then Flate compressed; null when it has none. */
    byte[] getContentBytes()
    {
        if( this.contents == null )
        {
            return null;
        }
        InputSource2 input = this.createReader();
        try
        {
            PdfObject value = this.contents.resolve( input );
            // Contents may be one stream or an array of streams, and both cases are handled as a
            // list.
            PdfObject[] streams = value instanceof PdfArray ? ( (PdfArray)value ).getitems() : new PdfObject[] { value };
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream( out );
            for( int i = 0; i < streams.length; ++i )
            {
                // Items that do not resolve to a stream are skipped.
                PdfObject stream = streams[ i ].resolve( input );
                if( stream instanceof PdfStreamObject )
                {
                    deflater.write( ( (PdfStreamObject)stream ).getDecodedBytes() );
                    // The newline keeps the last operator of one stream from joining the first
                    // operator of the next, for example "Q" and "q" becoming "Qq".
                    deflater.write( '\n' );
                }
            }
            // Closing finishes the Flate stream, so the buffer holds complete compressed data
            // before it is copied out.
            deflater.close();
            return out.toByteArray();
        }
        catch( java.io.IOException e )
        {
            throw new MergerException( e.toString() );
        }
        finally
        {
            input.close();
        }
    }

    /** Resources of content drawn apart from the page's Contents; a page of a PDF has none. */
    PageResourceSet getExtraResources()
    {
        return null;
    }

    String[] getExtraContentStreams()
    {
        return null;
    }

    /** The image XObjects of the page's resources. */
    public ImageInformation[] getImages()
    {
        // Returns null when the page has no resources or no XObject dictionary, but an empty array
        // when that dictionary holds no images.
        if( this.resources == null || this.resources.getXObjectDict() == null )
        {
            return null;
        }
        java.util.List<ImageInformation> images = new java.util.ArrayList<ImageInformation>();
        InputSource2 input = this.createReader();
        try
        {
            for( ObjectEntry entry = this.resources.getXObjectDict().getFirstEntry(); entry != null; entry = entry.getNext() )
            {
                PdfObject value = entry.getValue().resolve( input );
                if( !( value instanceof PdfStreamObject ) )
                {
                    continue;
                }
                PdfStreamObject image = (PdfStreamObject)value;
                PdfObject subtype = image.getValue( SUBTYPE );
                // Form XObjects, and anything else without Subtype Image, are left out.
                if( subtype instanceof NameObject && ( (NameObject)subtype ).getNameHash() == IMAGE )
                {
                    images.add( toImageInformation( image, input ) );
                }
            }
        }
        finally
        {
            input.close();
        }
        return images.toArray( new ImageInformation[ 0 ] );
    }

    private static ImageInformation toImageInformation( PdfStreamObject image, InputSource2 input )
    {
        // These defaults stand when the image dictionary lacks the key: size 0 by 0, predictor 1,
        // and no color space, soft mask or color table.
        int width = 0, height = 0, predictor = 1;
        String colorSpace = null;
        byte[] softMask = null, colorTable = null;
        for( ObjectEntry entry = image.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            PdfObject value = entry.getValue().resolve( input );
            switch( entry.getHeader().getNameHash() )
            {
                case WIDTH:
                    width = ( (NumberObject)value ).getInt();
                    break;
                case HEIGHT:
                    height = ( (NumberObject)value ).getInt();
                    break;
                case COLOR_SPACE:
                    // A named space is stored by its name. A four-item array is read as an indexed
                    // space: item 0 gives the name, and item 3 gives the lookup table from a
                    // stream's decoded bytes or a string's raw bytes. Any other array leaves the
                    // name null.
                    if( value instanceof NameObject )
                    {
                        colorSpace = ( (NameObject)value ).getName();
                    }
                    else if( value instanceof PdfArray && ( (PdfArray)value ).size() == 4 )
                    {
                        PdfObject lookup = ( (PdfArray)value ).getItem( 3 ).resolve( input );
                        colorSpace = ( (NameObject)( (PdfArray)value ).getItem( 0 ) ).getName();
                        colorTable = lookup instanceof PdfStreamObject ? ( (PdfStreamObject)lookup ).getDecodedBytes()
                                : lookup instanceof PdfStringObject ? ( (PdfStringObject)lookup ).getRawBytes() : null;
                    }
                    break;
                case SMASK:
                    if( value instanceof PdfStreamObject )
                    {
                        softMask = ( (PdfStreamObject)value ).getDecodedBytes();
                    }
                    break;
                case DECODE_PARMS:
                    // Only a single DecodeParms dictionary is read; any other form leaves the
                    // predictor at 1.
                    for( ObjectEntry parm = value instanceof PdfDictionary ? ( (PdfDictionary)value ).getFirstEntry() : null; parm != null; parm = parm.getNext() )
                    {
                        if( parm.getHeader().getNameHash() == PREDICTOR )
                        {
                            predictor = ( (NumberObject)parm.getValue() ).getInt();
                        }
                    }
                    break;
            }
        }
        return new ImageInformation( width, height, colorSpace, image.getDecodedBytes(), softMask, colorTable, predictor );
    }

    /** Adds the file attachment annotations' files to the document's attachments. */
    void loadAttachments( PdfArray annotations, InputSource2 input )
    {
        // A null array adds nothing, and items that are not dictionaries are skipped.
        for( int i = 0; annotations != null && i < annotations.size(); ++i )
        {
            PdfObject annotation = annotations.getItem( i ).resolve( input );
            if( !( annotation instanceof PdfDictionary ) )
            {
                continue;
            }
            for( ObjectEntry entry = ( (PdfDictionary)annotation ).getFirstEntry(); entry != null; entry = entry.getNext() )
            {
                if( entry.getHeader().getNameHash() == FS )
                {
                    // Each FS entry adds one Attachment, built from the entry's unresolved value
                    // and the caller's reader.
                    this.getDocument().getAttachmentList().add( new Attachment( entry.getValue(), input ) );
                }
            }
        }
    }
}
