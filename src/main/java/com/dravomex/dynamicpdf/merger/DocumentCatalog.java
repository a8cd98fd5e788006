/*
 * Reads a source PDF's catalog dictionary once, in the constructor, and keeps the parts a merge
 * needs, then hands them to a target through the apply and merge methods. The constructor walks
 * the catalog entries and matches each key by its name hash. It resolves values through the given
 * InputSource2, stores them in fields and disables most consumed entries, and helper readers fill
 * further fields from nested dictionaries. Each entry-walking loop checks PdfObject.getEnums():
 * with an array present the cases break and the walk covers all entries, while with null the cases
 * fall through and the walk ends after the first entry. The constructor therefore runs before any
 * apply, get or read method, and those methods only read the stored fields.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Page2;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.StructureTree;

import java.io.ByteArrayOutputStream;

public class DocumentCatalog 
{
	/**
	 * These fields are filled by the constructor from catalog entries and read by the getters and
	 * apply methods; each stays null when its entry is absent.
	 */
	private PdfDictionary pagesDict = null;
	private PdfObject acroForm = null;
	private PdfObject outlines = null;
	private PdfDictionary viewerPrefs = null;
	private PdfDictionary pageLabelsDict = null;
	/**
	 * Created lazily by applyPageRange and kept for later calls.
	 */
	private LinkMerger pageLabelMerger = null;
	private PdfObject pageLayoutObj = null;
	private PdfObject pageModeObj = null;
	private PdfObject openAction = null;
	private PdfStringObject languageHolder = null;
	private ReferenceObject metadataRef = null;
	private PdfArray outputIntents = null;
	private PdfDictionary catalog;
	private PdfDictionary namesDict = null;
	private PdfDictionary javaScriptsDict = null;
	private PdfDictionary embeddedFilesDict = null;
	private PdfDictionary embeddedFileNames = null;
	private PdfDictionary ocPropertiesDict = null;
	private PdfDictionary defaultOcConfig = null;
	private PdfArray ocGroups = null;
	private PdfArray ocConfigDict = null;
	
	private PdfDictionary structTreeRoot = null;
	private PdfDictionary markInfoDict = null;
	/**
	 * Set by applyMarkInfo, not by the constructor; isOpenAtSetting returns it.
	 */
	private boolean marked = false;
	/**
	 * Set only from a boolean catalog value; isTagged returns it.
	 */
	private boolean needsRendering;
	/**
	 * Two-digit version read from the catalog, such as 17 for 1.7; -1 means none was read, which
	 * makes applyViewerPreferences skip its version step.
	 */
	private int pdfVersionLevel = -1;
	private PdfDocument targetDocument = null;
	private PdfDictionary collectionDict = null;
	/**
	 * Computed once at class load by encodeKey and xorWithKey; readText uses it as the charset
	 * name when turning metadata bytes into text.
	 */
	private static final String charset = xorWithKey(75, encodeKey(""));
	public DocumentCatalog(InputSource2 source, ReferenceObject catalogRef, PdfDocument document)
	{
		Enums[] enums = PdfObject.getEnums();
		targetDocument = document;
		// The catalog reference must resolve to a PdfDictionary, or the cast fails.
		catalog = (PdfDictionary)catalogRef.resolve(source);
		
		ObjectEntry entry = catalog.getFirstEntry();
		while (entry != null)
		{
			// Without the enum registry, each handler falls through to the ones below it.
			switch (entry.getHeader().getNameHash())
			{
			case 379004679:
			{
				entry.setEnabled(false);
				NameObject versionName = (NameObject)entry.getValue().resolve(source);
				byte[] versionData = versionName.getData();
				int versionPos = versionName.getStart();
				// The name's data may start at its slash or one byte before it; stepping past the
				// extra byte leaves versionPos on the slash.
				if (versionData[versionPos] != '/') versionPos++;
				// Reads the digits after the slash and after the dot: for '/1.7' this gives 1*10 +
				// 7 = 17, the scale that applyViewerPreferences switches on.
				pdfVersionLevel = (versionData[versionPos + 1] - '0') * 10 + versionData[versionPos + 3] - '0';
				if (enums != null) break;
			}
			case 5479461:
				entry.setEnabled(false);
				if (enums != null) break;
			case 277248371:
				pagesDict = (PdfDictionary)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 26072939:
				acroForm = entry.getValue();
				entry.setEnabled(false);
				if (enums != null) break;
			case 265658970:
				outlines = entry.getValue();
				entry.setEnabled(false);
				if (enums != null) break;
			case 19867219:
				viewerPrefs = (PdfDictionary)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 822878847:
				pageLabelsDict = (PdfDictionary)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 828408888:
				pageLayoutObj = entry.getValue();
				entry.setEnabled(false);
				if (enums != null) break;
			case 277119080:
				pageModeObj = entry.getValue();
				entry.setEnabled(false);
				if (enums != null) break;
			case 739295343:
				openAction = entry.getValue();
				entry.setEnabled(false);
				if (enums != null) break;
			case 227890501:
				// Only an indirect reference is kept, since readText and applyOutlines resolve it
				// later; a direct value is dropped, but the entry is still disabled.
				if (entry.getValue() instanceof ReferenceObject)
				{
					metadataRef = (ReferenceObject)entry.getValue();
				}
				entry.setEnabled(false);
				if (enums != null) break;
			case 1005800483:
				outputIntents = (PdfArray)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 243718515:
				namesDict = (PdfDictionary)entry.getValue().resolve(source);
				// Both readers walk the same names dictionary: the first records two name trees,
				// and the second records the embedded-file names that readDocumentInfo later
				// expands.
				readNameTrees(namesDict, source);
				readEmbeddedFileNames(namesDict, source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 3283879:
				languageHolder = (PdfStringObject)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 278342515:
				entry.setEnabled(false);
				if (enums != null) break;
			case 1067067637:
				ocPropertiesDict = (PdfDictionary)entry.getValue().resolve(source);
				readOcProperties(ocPropertiesDict, source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 667615218:
			{
				// A direct value leaves this case without storing or disabling anything, so the
				// entry stays enabled.
				if (entry.getValue().getType() != PdfObjectType.REFERENCEOBJECT) break;
				PdfObject tempObject = entry.getValue().resolve(source);
				// A reference that resolves to null or to a non-dictionary leaves structTreeRoot
				// null, which makes applyToDocument skip the structure tree.
				if (tempObject != null && tempObject.getType() == PdfObjectType.DICTIONARYOBJECT)
					structTreeRoot = (PdfDictionary)tempObject;
				entry.setEnabled(false);
				if (enums != null) break;
			}
			case 226870118:
				markInfoDict = (PdfDictionary)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 483011505:
				// A non-boolean value is skipped, and this case never disables its entry.
				if (entry.getValue().getType() != PdfObjectType.BOOLEANOBJECT) break;
				needsRendering = ((PdfBoolean)entry.getValue()).getValue();
				if (enums != null) break;
			case 543969483:
				collectionDict = (PdfDictionary)entry.getValue().resolve(source);
				// PACKAGE is set first as the default; readCollection may then replace it.
				targetDocument.setCollectionType(CollectionType.PACKAGE);
				readCollection(source);
				break;
			default:
				break;

			}
			entry = entry.getNext();
			if (enums == null) break;
		}
		// This check runs after the walk, so the array installed here has no effect on the loop
		// above, which already holds its own enums value.
		if (Enums.getRegistry() == null)
		{
			Enums[] tempEnums = new Enums[5];
			PdfObject.setEnums(tempEnums);
		}

		
	}
	/**
	 * Looks for one key in collectionDict and passes its resolved name to applyCollectionType;
	 * with enums present it stops at the first match.
	 */
	private void readCollection(InputSource2 source) {
		Enums[] enums = PdfObject.getEnums();
		ObjectEntry entry = collectionDict.getFirstEntry();
		while (entry != null) {
			if (entry.getHeader().getNameHash() == 5937527) {
				applyCollectionType((NameObject)entry.getValue().resolve(source));
				if (enums != null) break;
			}
			entry = entry.getNext();
			if (enums == null) break;
		}
	}
	private void applyCollectionType(NameObject nameObject) {
		// Only a name whose hash is 3 switches the type to ADOBEPORTFOLIO; any other name keeps
		// the PACKAGE type the constructor set.
		if (nameObject.getNameHash() == 3)
			targetDocument.setCollectionType(CollectionType.ADOBEPORTFOLIO);
		
	}
	/**
	 * Stores the resolved dictionary of the first matching key and disables that entry; this is
	 * the same key that readNameTrees stores as embeddedFilesDict, so both fields come from one
	 * entry.
	 */
	private void readEmbeddedFileNames(PdfDictionary dict, InputSource2 source) 
	{
		Enums[] enums = PdfObject.getEnums();
		ObjectEntry entry = dict.getFirstEntry();
		while (entry != null) {
			if (entry.getHeader().getNameHash() == 555917758)
			{
				embeddedFileNames = (PdfDictionary) entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			}
			entry = entry.getNext();
			if (enums == null) break;
		}
		
	}
	/**
	 * Expands the embedded-file names into attachments, but only when the constructor found both a
	 * names dictionary and that key; each call appends the same attachments to the target's
	 * attachment list again.
	 */
	public void readDocumentInfo(InputSource2 source)
	{
		Enums[] enums = PdfObject.getEnums();
		if (namesDict == null) return;
		ObjectEntry entry = namesDict.getFirstEntry();
		while (entry != null)
		{
			if (entry.getHeader().getNameHash()==555917758 && embeddedFileNames != null)
			{
				readEmbeddedFileTree(embeddedFileNames, source);
				if (enums != null) break;
			}
			entry = entry.getNext();
			if (enums == null) break;
		}
		
	}
	public PdfDictionary getPortfolioDict() {
		return structTreeRoot;
	}
	
	public PdfDictionary getNamesDict() {
		return markInfoDict;
	}
	public boolean isOpenAtSetting()
	{
		return marked;
	}
	
	public PdfDictionary getPagesDict()
	{
		return namesDict;
	}
	/**
	 * Stores three values from the given dictionary by key hash and disables each consumed entry;
	 * keys that match no case are passed over.
	 */
	private void readOcProperties(PdfDictionary dict, InputSource2 source) {
		Enums[] enums = PdfObject.getEnums();
		ObjectEntry entry = dict.getFirstEntry();
		while (entry != null)
		{
			switch (entry.getHeader().getNameHash())
			{
			case 4:
				defaultOcConfig = (PdfDictionary)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 3944947:
				ocGroups = (PdfArray)entry.getValue().resolve(source);
				entry.setEnabled(false);
				if (enums != null) break;
			case 6284092:
				ocConfigDict = (PdfArray)entry.getValue().resolve(source);
				entry.setEnabled(false);
				break;
			}
			entry = entry.getNext();
			if (enums == null) break;
		}
	}
	/**
	 * Handles two key hashes: one whose value is a flat name/value array, read directly, and one
	 * whose value is an array of child dictionaries, each searched for the flat-array key. Both
	 * are processed when present, because a match does not stop the walk.
	 */
	private void readEmbeddedFileTree(PdfDictionary dict, InputSource2 source) {
		Enums[] enums = PdfObject.getEnums();
		ObjectEntry entry = dict.getFirstEntry();
		while (entry != null)
		{
			if (entry.getHeader().getNameHash()==243718515)
			{
				readAttachment(entry, source);
			}
			if (entry.getHeader().getNameHash()==3053875)
			{
				readAttachments(entry, source);
			}				
			entry = entry.getNext();
			if (enums == null) break;
		}
	}
	private void readAttachments(ObjectEntry entry, InputSource2 source) {
		Enums[]enums = PdfObject.getEnums();
		PdfArray refArray = (PdfArray)entry.getValue().resolve(source);
		if (refArray==null) return;
		for (int i=0; i<refArray.size(); i++)
		{
			if (refArray.getItem(i)!=null)
			{
				// Each non-null item must resolve to a dictionary; its first entry with the
				// flat-array key is read as attachments.
				PdfDictionary itemDict = (PdfDictionary)refArray.getItem(i).resolve(source);
				ObjectEntry attEntry = itemDict.getFirstEntry();
				while (attEntry != null)
				{
					if (attEntry.getHeader().getNameHash()==243718515)
					{
						readAttachment(attEntry, source);
						if (enums != null) break;
					}
					attEntry = attEntry.getNext();
					if (enums == null) break;
				}
			}
			if (enums == null) break;
		}
		
	}
	private void readAttachment(ObjectEntry entry, InputSource2 source) {
		Enums[] enums = PdfObject.getEnums();
		PdfArray refArray = (PdfArray)entry.getValue().resolve(source);
		if (refArray==null) return;
		for (int i=0; i<refArray.size(); i+=2) //array of name/value pairs
		{
			if (refArray.getItem(i)!=null)
			{
				// Only the value at i+1 becomes an Attachment: an array of four items yields
				// attachments from items 1 and 3, and a null name skips its pair.
				Attachment attachment = new Attachment(refArray.getItem(i+1),source);
				targetDocument.getAttachmentList().add(attachment);
			}
			if (enums == null) break;
		}
	}
	public void mergeStreams(MergeDocument document, InputSource2 source) throws Exception
	{
		// The Document of this version writes no optional content, so the source's is not merged.
	}
	
	/**
	 * Loads the source structure tree into the document for pageCount pages from pageStart,
	 * creating an empty StructureTree first if the document has none. Mark info is applied before
	 * loading, so its hide-toolbar step sees a tree.
	 */
	public void applyToDocument(Document document, InputSource2 source,
			int pageStart, int pageCount) {
		Enums[] enums = PdfObject.getEnums();
		if (structTreeRoot != null) {
			if (document.getStructureTree() == null)
				document.setStructureTree(new StructureTree());
			applyMarkInfo(document);
			document.getStructureTree().loadContent(document, structTreeRoot, source, pageStart, pageCount);
			// Returning here keeps applyMarkInfo from running a second time; without a structure
			// root, only the mark info is applied.
			if (enums != null) return;
		}
		applyMarkInfo(document);
	}
	@SuppressWarnings({"deprecation","static-access","unused"})
	public String readText() throws Exception
	{
		// metadataRef must be set, or this dereference throws NullPointerException; the object is
		// fetched through the xref table of the document that owns the reference, using a new
		// reader of that document's source.
		ReferenceObject reference = metadataRef;
		PdfLazyObject lazyMetadata = reference.getDocument().getXrefTable().getIndirectObject(reference.getObjectNumber());
		InputSource2 is = metadataRef.getDocument().getSource().createReader();
		PdfObject metadataObj = lazyMetadata.getObject(is);
		// The reader is closed right after the object is fetched, before the bytes are decoded; a
		// close failure is rethrown unchanged through unwrapException.
		try
		{
			if (is!=null)
				is.close();
		} catch (Exception ex) {
			
			throw unwrapException(ex);
		}
		
		String metadataString = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The metadata object must be a PdfStreamObject, or the cast fails.
		byte[] rawMetadata = ((PdfStreamObject)metadataObj).getDecodedBytes();

		// If the charset name is rejected, the stack trace is printed and null is returned instead
		// of text.
		try {
			metadataString = new String(rawMetadata, charset);
  		} catch (Exception ex) {
  			ex.printStackTrace();
  		}
		return metadataString;
	}
	/**
	 * Walks markInfoDict for two boolean flags: one turns on hide-toolbar in the document's viewer
	 * preferences, and the other sets marked, which isOpenAtSetting returns.
	 */
	private void applyMarkInfo(Document document) {
		Enums[] enums = PdfObject.getEnums();
		boolean openSettingFound = false;
		if (markInfoDict != null) {
			ObjectEntry entry = markInfoDict.getFirstEntry();
			while (entry != null) {
				switch (entry.getHeader().getNameHash()) {
				case 665046161:
					// A false value or a missing structure tree breaks out here, so the toolbar
					// setting is left as it was.
					if (!((PdfBoolean)entry.getValue()).getValue() || document.getStructureTree() == null)
						break;
					document.getViewerPreferences().setHideToolbar(true);
					if (enums != null) break;
				case 226962113:
					marked = ((PdfBoolean)entry.getValue()).getValue();
					openSettingFound = true;
					if (enums != null) break;
				case 332726550:
					break;
				}
				entry = entry.getNext();
				if (enums == null) break;
			}
		}
		
		
	}
	/**
	 * Records two name-tree dictionaries for applyJavaScripts and applyEmbeddedFiles and disables
	 * their entries; both checks run for each entry.
	 */
	private void readNameTrees(PdfDictionary dict, InputSource2 source) {
		Enums[] enums = PdfObject.getEnums();
		ObjectEntry entry = dict.getFirstEntry();
		while (entry != null)
		{
			if (entry.getHeader().getNameHash()==692974695)
			{
				javaScriptsDict = (PdfDictionary) entry.getValue().resolve(source);
				entry.setEnabled(false);
			}
			if (entry.getHeader().getNameHash()==555917758)
			{
				embeddedFilesDict = (PdfDictionary) entry.getValue().resolve(source);
				entry.setEnabled(false);
			}
			entry = entry.getNext();
			if (enums == null) break;
		}
	}
	public void applyJavaScripts(MergeDocument document, InputSource2 source) throws Exception
	{
		if (javaScriptsDict != null)
			document.getJavaScripts().load(javaScriptsDict, source);
	}
	public void applyEmbeddedFiles(MergeDocument document, InputSource2 source) throws Exception
	{
		if (embeddedFilesDict != null)
			document.getEmbeddedFiles().setSource(embeddedFilesDict, source);
	}
	
	/**
	 * Passes the whole catalog and the names dictionary on to the target, plus the language string
	 * when the catalog had one.
	 */
	public void applyDocumentSettings(MergeDocument document)
	{
		document.setRootEntries(catalog);
		document.setInitialPageEntries(namesDict);
		if (languageHolder != null)
			document.setLanguage(languageHolder.getValue());
	}
	/**
	 * Copies layout, mode, viewer preferences and version from the source catalog; the page mode
	 * is always set and falls back to SHOW_NONE.
	 */
	public void applyViewerPreferences(MergeDocument document, InputSource2 source) 
	{ 
		Enums[] enums = PdfObject.getEnums();
		if (pageLayoutObj!=null)
		{
			document.setInitialPageLayout(resolvePageLayout()); 
			// With enums null, the layout is set from the source but flagged as not specified;
			// with enums present, the specified flag is left as the document had it.
			if (enums==null)
				document.setInitialPageLayoutSpecified(false);
		}
		else
		{
			document.setInitialPageLayoutSpecified(false);
		}
	
		document.setInitialPageMode(resolvePageMode());
		if (viewerPrefs != null)
			document.getViewerPreferences().readFrom(viewerPrefs, source);
		if (pdfVersionLevel != -1)
		{
			// The version is only raised: a source level of 16 on a target reporting a lower value
			// sets v1_6, while a target already at or above 16 is left alone. Levels outside 13 to
			// 17 change nothing.
			if (document.getPdfVersion().getValue() < pdfVersionLevel)
			{
				switch (pdfVersionLevel) {
		    	case 13:
		    		document.setPdfVersion(PdfVersion.v1_3);
		    		if (enums != null) break;
		    	case 14:
		    		document.setPdfVersion(PdfVersion.v1_4);
		    		if (enums != null) break;
		    	case 15:
		    		document.setPdfVersion(PdfVersion.v1_5);
		    		if (enums != null) break;
		    	case 16:
		    		document.setPdfVersion(PdfVersion.v1_6);
		    		if (enums != null) break;
		    	case 17:
		    		document.setPdfVersion(PdfVersion.v1_7);
		    		break;
				}
			}
		}
		
	}
	public void applyPageLabels(MergeDocument document) 
	{ 
		document.setInitialPageEntries(openAction);
	}
	
	/**
	 * Resolves the metadata reference as a dictionary and hands the reference to the target only
	 * when the value under one key, read as an int, is non-zero; a missing key leaves the length
	 * at 0, and nothing is set.
	 */
	public void applyOutlines(MergeDocument document, InputSource2 source) 
	{
		Enums[] enums = PdfObject.getEnums();
		if (metadataRef == null) return;
		ObjectEntry metadataEntries = ((PdfDictionary)metadataRef.resolve(source)).getFirstEntry();
		int metadataLength = 0;
		while (metadataEntries != null)
		{
			switch(metadataEntries.getHeader().getNameHash())
			{
				case 211216860:
					metadataLength = ((NumberObject)metadataEntries.getValue().resolve(source)).getInt();
					break;
			}
			metadataEntries = metadataEntries.getNext();
			if (enums == null) break;
		}
		if (metadataLength!=0)
			document.setMetadataObject(metadataRef);
	}
	/**
	 * Forwards the stored output-intents array with the given author and name; the array is null
	 * when the catalog had none.
	 */
	public void mergePages(MergeDocument document, InputSource2 source,
			PdfStringObject author, PdfStringObject name) throws Exception {
		document.setOutputIntents(source,author,name,outputIntents);
	}
	
	/**
	 * The LinkMerger is built on the first call from pageLabelsDict and that call's source, then
	 * reused for every later call, each merging at its own offsets.
	 */
	public void applyPageRange(MergeDocument document, InputSource2 source, int pageOffset, int followingOffset) {
		if (pageLabelsDict==null) return;
		if (pageLabelMerger==null)
		{
			pageLabelMerger = new LinkMerger(pageLabelsDict,source);
		}
		pageLabelMerger.mergeLinks(document, pageOffset, followingOffset);
		
	}
	/**
	 * A missing or unknown name falls back to SHOW_NONE; pageModeObj must be a NameObject, or the
	 * cast fails.
	 */
	private PageMode resolvePageMode()
	{
		if (pageModeObj==null) return PageMode.SHOW_NONE;
		
		switch(((NameObject)pageModeObj).getNameHash())
		{
			case 365844490://NONE:
				return PageMode.SHOW_NONE;
			case 568231786: //ATTACHMENTS
				return PageMode.SHOW_ATTACHMENTS;
			case 365843395: //OPTIONALCONTENT
				return PageMode.SHOW_OPTIONALCONTENT;
			case 622629501: //FULLSCREEN
				return PageMode.FULLSCREEN; 
			case 353930651: //THUMBNAILS
				return PageMode.SHOW_THUMBNAILS;
			case 561825891: //OUTLINES
				return PageMode.SHOW_OUTLINES; 
			default:
				return PageMode.SHOW_NONE;
		}
	}
	/**
	 * A missing or unknown name falls back to SINGLE_PAGE; pageLayoutObj must be a NameObject, or
	 * the cast fails.
	 */
	private PageLayout resolvePageLayout()
	{
		if (pageLayoutObj==null) return PageLayout.SINGLE_PAGE;
		
		switch(((NameObject)pageLayoutObj).getNameHash())
		{
			case 940208855: //TWOCOLUMNLEFT
				return PageLayout.TWO_COLUMN_LEFT;
			case 950948169: //TWOCOLUMNRIGHT
				return PageLayout.TWO_COLUMN_RIGHT;
			case 252251009: //ONECOLUMN
				return PageLayout.ONE_COLUMN;
			case 860503411: //TWOPAGELEFT
				return PageLayout.TWO_PAGE_LEFT; 
			case 860607602: //TWOPAGERIGHT
				return PageLayout.TWO_PAGE_RIGHT; 
			case 920973321: //SINGLEPAGE
				return PageLayout.SINGLE_PAGE; 
			default:
				return PageLayout.SINGLE_PAGE;
		}
	}
	public PdfDictionary getRootDictionary() {
		return pagesDict;
	}
	public PdfObject getPageLabels() {
		return outlines;
	}
	public PdfObject getOutlineRoot() {
		return acroForm;
	}
	public boolean isTagged() {
		return needsRendering;
	}
	
	PdfObject getViewerPrefs() {
		return viewerPrefs;
	}
	
	/**
	 * Returns its argument unchanged; readText throws whatever this returns.
	 */
	static private Exception unwrapException(Exception ex) { return ex; }
	
	/**
	 * Returns the characters of k, with the first one XORed with '(' only when k has exactly one
	 * character.
	 */
	static private char[] encodeKey(String k)
	{
		
		char[] encKey = k.toCharArray();
		if (encKey.length == 0x1) encKey[0] = (char)(encKey[0] ^ '(');
		return encKey;
	}
	/**
	 * XORs each character in place with k XOR a value picked by the index modulo 7 from a fixed
	 * seven-entry cycle, then returns the interned string; the array passed in is modified.
	 */
	static private String xorWithKey(int k, char[] enc)
	{
		for (int i = 0; i < enc.length; ++i)
		{
			int keyVal = 0;
			switch (i % 0x7)
			{
			case 0:
				keyVal = 0x2e;
				break;
			case 1:
				keyVal = 0x28;
				break;
			case 2:
				keyVal = 0x44;
				break;
			case 3:
				keyVal = 0x19;
				break;
			case 4:
				keyVal = 0x76;
				break;
			case 5:
				keyVal = 0x33;
				break;
			case 6:
				keyVal = 0x28;
				break;
			}
			enc[i] ^= (char)(k ^ keyVal);
		}
		return new String(enc).intern();
	}



}
