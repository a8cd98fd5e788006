package com.dravomex.dynamicpdf;

/**
 * Specifies the type of a {@link Tag} In a {@link TaggedPdfDocument}.
 */
public abstract class TagType {
    private static StandardTagType memoizedParagraph_null;
    private static StandardTagType memoizedHeading_null;
    private static StandardTagType memoizedHeading1_null;
    private static StandardTagType memoizedHeading2_null;
    private static StandardTagType memoizedHeading3_null;
    private static StandardTagType memoizedHeading4_null;
    private static StandardTagType memoizedHeading5_null;
    private static StandardTagType memoizedHeading6_null;
    private static StandardTagType memoizedTable_null;
    private static StandardTagType memoizedTableHeader_null;
    private static StandardTagType memoizedDocument_null;
    private static StandardTagType memoizedPart_null;
    private static StandardTagType memoizedArticle_null;
    private static StandardTagType memoizedSection_null;
    private static StandardTagType memoizedDivision_null;
    private static StandardTagType memoizedBlockQuotation_null;
    private static StandardTagType memoizedCaption_null;
    private static StandardTagType memoizedTableOfContent_null;
    private static StandardTagType memoizedTableOfContentItem_null;
    private static StandardTagType memoizedIndex_null;
    private static StandardTagType memoizedNonStructuralElement_null;
    private static StandardTagType memoizedPrivate_null;
    private static StandardTagType memoizedList_null;
    private static StandardTagType memoizedListItem_null;
    private static StandardTagType memoizedListLabel_null;
    private static StandardTagType memoizedListBody_null;
    private static StandardTagType memoizedTableRow_null;
    private static StandardTagType memoizedTableData_null;
    private static StandardTagType memoizedTableHeaderRowGroup_null;
    private static StandardTagType memoizedTableBodyRowGroup_null;
    private static StandardTagType memoizedTableFooterRowGroup_null;
    private static StandardTagType memoizedSpan_null;
    private static StandardTagType memoizedQuotation_null;
    private static StandardTagType memoizedNote_null;
    private static StandardTagType memoizedReference_null;
    private static StandardTagType memoizedBibliographyEntry_null;
    private static StandardTagType memoizedCode_null;
    private static StandardTagType memoizedLink_null;
    private static StandardTagType memoizedAnnotation_null;
    private static StandardTagType memoizedRuby_null;
    private static StandardTagType memoizedWarichu_null;
    private static StandardTagType memoizedFigure_null;
    private static StandardTagType memoizedFormula_null;
    private static StandardTagType memoizedForm_null;
    private static MarkedContentTagType memoizedMarkedContent;
    private static StandardTagType memoizedHtml_null;
	private static final String[] tagNames;

    static {
        String[] strings = new String[85];
        java.util.Arrays.fill(strings, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int position = -1;
		// each chunk is preceded by a char holding the length of the next chunk
		while (!encoded.isEmpty()) {
			position++;
			String decoded = decodeString(26
                , toXorChars(encoded.substring(position, position + chunkLength)));
			strings[index++] = decoded;
			if ((position += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		String encoded2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u0005';
		int position2 = -1;
		while (!encoded2.isEmpty()) {
			position2++;
			String decoded = decodeString(51
                , toXorChars(encoded2.substring(position2, position2 + chunkLength2)));
			strings[index++] = decoded;
			if ((position2 += chunkLength2) >= length2) {
				break;
			}
			chunkLength2 = encoded2.charAt(position2);
		}
        tagNames=strings;
		memoizedParagraph_null = null;
		memoizedHeading_null = null;
		memoizedHeading1_null = null;
		memoizedHeading2_null = null;
		memoizedHeading3_null = null;
		memoizedHeading4_null = null;
		memoizedHeading5_null = null;
		memoizedHeading6_null = null;
		memoizedTable_null = null;
		memoizedTableHeader_null = null;
		memoizedDocument_null = null;
		memoizedPart_null = null;
		memoizedArticle_null = null;
		memoizedSection_null = null;
		memoizedDivision_null = null;
		memoizedBlockQuotation_null = null;
		memoizedCaption_null = null;
		memoizedTableOfContent_null = null;
		memoizedTableOfContentItem_null = null;
		memoizedIndex_null = null;
		memoizedNonStructuralElement_null = null;
		memoizedPrivate_null = null;
		memoizedList_null = null;
		memoizedListItem_null = null;
		memoizedListLabel_null = null;
		memoizedListBody_null = null;
		memoizedTableRow_null = null;
		memoizedTableData_null = null;
		memoizedTableHeaderRowGroup_null = null;
		memoizedTableBodyRowGroup_null = null;
		memoizedTableFooterRowGroup_null = null;
		memoizedSpan_null = null;
		memoizedQuotation_null = null;
		memoizedNote_null = null;
		memoizedReference_null = null;
		memoizedBibliographyEntry_null = null;
		memoizedCode_null = null;
		memoizedLink_null = null;
		memoizedAnnotation_null = null;
		memoizedRuby_null = null;
		memoizedWarichu_null = null;
		memoizedFigure_null = null;
		memoizedFormula_null = null;
		memoizedForm_null = null;
		memoizedMarkedContent = null;
		memoizedHtml_null = null;
    }
    
    /**
     * Returns a Marked Content Tag type.
     */
    public static MarkedContentTagType getMarkedContent() {
        
		MarkedContentTagType localMarkedContent;
		localMarkedContent= memoizedMarkedContent;
		if(localMarkedContent==null){
		
            
            memoizedMarkedContent = (new MarkedContentTagType(tagNames[67]));}
			return memoizedMarkedContent;
    }
    
    /**
     * Represents a paragraph and its <cite>item</cite> children.
     */
    public static StandardTagType getParagraph() {
        
		StandardTagType localParagraph;
		localParagraph= memoizedParagraph_null;
		if(localParagraph==null){
		
            
            memoizedParagraph_null = (new StandardTagType(""));}
			return memoizedParagraph_null;
    }
    
    /**
     * Represents a section heading.
     */
    public static StandardTagType getHeading() {
        
		StandardTagType localHeading;
		localHeading= memoizedHeading_null;
		if(localHeading==null){
		
            
            memoizedHeading_null = (new StandardTagType(""));}
			return memoizedHeading_null;
    }
    
    /**
     * Represents a first level heading.
     */
    public static StandardTagType getHeadingLevel1() {
        
		StandardTagType localHeading1;
		localHeading1= memoizedHeading1_null;
		if(localHeading1==null){
		
            
            memoizedHeading1_null = (new StandardTagType(tagNames[11]));}
			return memoizedHeading1_null;
    }
    
    /**
     * Represents a second level heading.
     */
    public static StandardTagType getHeadingLevel2() {
        
		StandardTagType localHeading2;
		localHeading2= memoizedHeading2_null;
		if(localHeading2==null){
		
            
            memoizedHeading2_null = (new StandardTagType(tagNames[8]));}
			return memoizedHeading2_null;
    }
    
    /**
     * Represents a third level heading.
     */
    public static StandardTagType getHeadingLevel3() {
        
		StandardTagType localHeading3;
		localHeading3= memoizedHeading3_null;
		if(localHeading3==null){
		
            
            memoizedHeading3_null = (new StandardTagType(tagNames[48]));}
			return memoizedHeading3_null;
    }
    
    /**
     * Represents a fourth level heading.
     */
    public static StandardTagType getHeadingLevel4() {
        
		StandardTagType localHeading4;
		localHeading4= memoizedHeading4_null;
		if(localHeading4==null){
		
            
            memoizedHeading4_null = (new StandardTagType(tagNames[53]));}
			return memoizedHeading4_null;
    }
    
    /**
     * Represents a fifth level heading.
     */
    public static StandardTagType getHeadingLevel5() {
        
		StandardTagType localHeading5;
		localHeading5= memoizedHeading5_null;
		if(localHeading5==null){
		
            
            memoizedHeading5_null = (new StandardTagType(tagNames[23]));}
			return memoizedHeading5_null;
    }
    
    /**
     * Represents a sixth level heading.
     */
    public static StandardTagType getHeadingLevel6() {
        
		StandardTagType localHeading6;
		localHeading6= memoizedHeading6_null;
		if(localHeading6==null){
		
            
            memoizedHeading6_null = (new StandardTagType(tagNames[66]));}
			return memoizedHeading6_null;
    }
    
    /**
     * Represents a figure.
     */
    public static StandardTagType getFigure() {
        
		StandardTagType localFigure;
		localFigure= memoizedFigure_null;
		if(localFigure==null){
		
		   
            memoizedFigure_null = (new StandardTagType(tagNames[2]));}
			return memoizedFigure_null;
    }
    
    /**
     * Represents a table.
     */
    public static StandardTagType getTable() {
        
		StandardTagType localTable;
		localTable= memoizedTable_null;
		if(localTable==null){
		
            
            memoizedTable_null = (new StandardTagType(tagNames[75]));}
			return memoizedTable_null;
    }
    
    /**
     * Represents a document.
     */
    public static StandardTagType getDocument() {
        
		StandardTagType localDocument;
		localDocument= memoizedDocument_null;
		if(localDocument==null){
		
            
            memoizedDocument_null = (new StandardTagType(tagNames[64]));}
			return memoizedDocument_null;
    }
    
    /**
     * Represents a large grouping of content.
     */
    public static StandardTagType getPart() {
        
		StandardTagType localPart;
		localPart= memoizedPart_null;
		if(localPart==null){
		
            
            memoizedPart_null = (new StandardTagType(tagNames[62]));}
			return memoizedPart_null;
    }
    
    /**
     * Represents a discrete article.
     */
    public static StandardTagType getArticle() {
        
		StandardTagType localArticle;
		localArticle= memoizedArticle_null;
		if(localArticle==null){
		
            
            memoizedArticle_null = (new StandardTagType(tagNames[0]));}
			return memoizedArticle_null;
    }
    
    /**
     * Represents a generic subsection.
     */
    public static StandardTagType getSection() {
        
		StandardTagType localSection;
		localSection= memoizedSection_null;
		if(localSection==null){
		
            
            memoizedSection_null = (new StandardTagType(tagNames[3]));}
			return memoizedSection_null;
    }
    
    /**
     * Represents a generic block of text with common attributes applied.
     */
    public static StandardTagType getDivision() {
        
		StandardTagType localDivision;
		localDivision= memoizedDivision_null;
		if(localDivision==null){
		
            
            memoizedDivision_null = (new StandardTagType(tagNames[45]));}
			return memoizedDivision_null;
    }
    
    /**
     * Represents a large quotation.
     */
    public static StandardTagType getBlockQuotation() {
        
		StandardTagType localBlockQuotation;
		localBlockQuotation= memoizedBlockQuotation_null;
		if(localBlockQuotation==null){
		
            
            memoizedBlockQuotation_null = (new StandardTagType(tagNames[20]));}
			return memoizedBlockQuotation_null;
    }
    
    /**
     * Represents a caption for a table or figure.
     */
    public static StandardTagType getCaption() {
        
		StandardTagType localCaption;
		localCaption= memoizedCaption_null;
		if(localCaption==null){
		
            
            memoizedCaption_null = (new StandardTagType(tagNames[13]));}
			return memoizedCaption_null;
    }
    
    /**
     * Represents a table of contents.
     */
    public static StandardTagType getTableOfContent() {
        
		StandardTagType localTableOfContent;
		localTableOfContent= memoizedTableOfContent_null;
		if(localTableOfContent==null){
		
            
            memoizedTableOfContent_null = (new StandardTagType(tagNames[25]));}
			return memoizedTableOfContent_null;
    }
    
    /**
     * Represents an item in a table of contents.
     */
    public static StandardTagType getTableOfContentItem() {
        
		StandardTagType localTableOfContentItem;
		localTableOfContentItem= memoizedTableOfContentItem_null;
		if(localTableOfContentItem==null){
		
            
            memoizedTableOfContentItem_null = (new StandardTagType(tagNames[61]));}
			return memoizedTableOfContentItem_null;
    }
    
    /**
     * Represents an index.
     */
    public static StandardTagType getIndex() {
        
		StandardTagType localIndex;
		localIndex= memoizedIndex_null;
		if(localIndex==null){
		
            
            memoizedIndex_null = (new StandardTagType(tagNames[78]));}
			return memoizedIndex_null;
    }
    
    /**
     * Represents contents that are not part of the document’s logical structure.
     */
    public static StandardTagType getNonStructuralElement() {
        
		StandardTagType localNonStructuralElement;
		localNonStructuralElement= memoizedNonStructuralElement_null;
		if(localNonStructuralElement==null){
		
            
            memoizedNonStructuralElement_null = (new StandardTagType(tagNames[47]));}
			return memoizedNonStructuralElement_null;
    }
    
    /**
     * Represents application-specific contents.
     */
    public static StandardTagType getPrivate() {
        
		StandardTagType localPrivate;
		localPrivate= memoizedPrivate_null;
		if(localPrivate==null){
		
            
            memoizedPrivate_null = (new StandardTagType(tagNames[54]));}
			return memoizedPrivate_null;
    }
    
    /**
     * Represents a list.
     */
    public static StandardTagType getList() {
        
		StandardTagType localList;
		localList= memoizedList_null;
		if(localList==null){
		
            
            memoizedList_null = (new StandardTagType(""));}
			return memoizedList_null;
    }
    
    /**
     * Represents an item in a list.
     */
    public static StandardTagType getListItem() {
        
		StandardTagType localListItem;
		localListItem= memoizedListItem_null;
		if(localListItem==null){
		
            
            memoizedListItem_null = (new StandardTagType(tagNames[43]));}
			return memoizedListItem_null;
    }
    
    /**
     * Represents an identifier for a list item.
     */
    public static StandardTagType getLabel() {
        
		StandardTagType localLabel;
		localLabel= memoizedListLabel_null;
		if(localLabel==null){
		
            
            memoizedListLabel_null = (new StandardTagType(tagNames[77]));}
			return memoizedListLabel_null;
    }
    
    /**
     * Represents the contents of a list item.
     */
    public static StandardTagType getListBody() {
        
		StandardTagType localListBody;
		localListBody= memoizedListBody_null;
		if(localListBody==null){
		
            
            memoizedListBody_null = (new StandardTagType(tagNames[28]));}
			return memoizedListBody_null;
    }
    
    /**
     * Represents a row in a table.
     */
    public static StandardTagType getTableRow() {
        
		StandardTagType localTableRow;
		localTableRow= memoizedTableRow_null;
		if(localTableRow==null){
		
            
            memoizedTableRow_null = (new StandardTagType(tagNames[37]));}
			return memoizedTableRow_null;
    }
    
    /**
     * Represents a header cell in a table.
     */
    public static StandardTagType getTableHeader() {
        
		StandardTagType localTableHeader;
		localTableHeader= memoizedTableHeader_null;
		if(localTableHeader==null){
		
            
            memoizedTableHeader_null = (new StandardTagType(tagNames[12]));}
			return memoizedTableHeader_null;
    }
    
    /**
     * Represents a table data cell.
     */
    public static StandardTagType getTableDataCell() {
        
		StandardTagType localTableData;
		localTableData= memoizedTableData_null;
		if(localTableData==null){
		
            memoizedTableData_null = (new StandardTagType(tagNames[46]));}
			return memoizedTableData_null;
    }
    
    /**
     * Represents a header group in a table.
     */
    public static StandardTagType getTableHeaderRowGroup() {
        
		StandardTagType localTableHeaderRowGroup;
		localTableHeaderRowGroup= memoizedTableHeaderRowGroup_null;
		if(localTableHeaderRowGroup==null){
		
            
            memoizedTableHeaderRowGroup_null = (new StandardTagType(tagNames[36]));}
			return memoizedTableHeaderRowGroup_null;
    }
    
    /**
     * Represents a body group in a table.
     */
    public static StandardTagType getTableBodyRowGroup() {
        
		StandardTagType localTableBodyRowGroup;
		localTableBodyRowGroup= memoizedTableBodyRowGroup_null;
		if(localTableBodyRowGroup==null){
		
            
            memoizedTableBodyRowGroup_null = (new StandardTagType(tagNames[71]));}
			return memoizedTableBodyRowGroup_null;
    }
    
    /**
     * Represents a footer group in a table.
     */
    public static StandardTagType getTableFooterRowGroup() {
        
		StandardTagType localTableFooterRowGroup;
		localTableFooterRowGroup= memoizedTableFooterRowGroup_null;
		if(localTableFooterRowGroup==null){
		
            
            memoizedTableFooterRowGroup_null = (new StandardTagType(tagNames[58]));}
			return memoizedTableFooterRowGroup_null;
    }
    
    /**
     * Represents a generic inline portion of text.
     */
    public static StandardTagType getSpan() {
        
		StandardTagType localSpan;
		localSpan= memoizedSpan_null;
		if(localSpan==null){
		
            
            memoizedSpan_null = (new StandardTagType(tagNames[79]));}
			return memoizedSpan_null;
    }
    
    /**
     * Represents an inline quotation
     */
    public static StandardTagType getQuotation() {
        
		StandardTagType localQuotation;
		localQuotation= memoizedQuotation_null;
		if(localQuotation==null){
		
            
            memoizedQuotation_null = (new StandardTagType(tagNames[84]));}
			return memoizedQuotation_null;
    }
    
    /**
     * Represents a note.
     */
    public static StandardTagType getNote() {
        
		StandardTagType localNote;
		localNote= memoizedNote_null;
		if(localNote==null){
		
            
            memoizedNote_null = (new StandardTagType(tagNames[33]));}
			return memoizedNote_null;
    }
    
    /**
     * Represents a reference to begin of a note.
     */
    public static StandardTagType getReference() {
        
		StandardTagType localReference;
		localReference= memoizedReference_null;
		if(localReference==null){
		
            
            memoizedReference_null = (new StandardTagType(tagNames[1]));}
			return memoizedReference_null;
    }
    
    /**
     * Represents an entry in a bibliography.
     */
    public static StandardTagType getBibliographyEntry() {
        
		StandardTagType localBibEntry;
		localBibEntry= memoizedBibliographyEntry_null;
		if(localBibEntry==null){
		
            
            memoizedBibliographyEntry_null = (new StandardTagType(tagNames[4]));}
			return memoizedBibliographyEntry_null;
    }
    
    /**
     * Represents computer code.
     */
    public static StandardTagType getCode() {
        
		StandardTagType localCode;
		localCode= memoizedCode_null;
		if(localCode==null){
		
            
            memoizedCode_null = (new StandardTagType(tagNames[19]));}
			return memoizedCode_null;
    }
    
    /**
     * Represents a link.
     */
    public static StandardTagType getLink() {
        
		StandardTagType localLink;
		localLink= memoizedLink_null;
		if(localLink==null){
		
            
            memoizedLink_null = (new StandardTagType(tagNames[59]));}
			return memoizedLink_null;
    }
    
    /**
     * Represents an object on a page that interacts with the user.
     */
    public static StandardTagType getAnnotation() {
        
		StandardTagType localAnnotation;
		localAnnotation= memoizedAnnotation_null;
		if(localAnnotation==null){
		
            
            memoizedAnnotation_null = (new StandardTagType(tagNames[21]));}
			return memoizedAnnotation_null;
    }
    
    /**
     * Represents a note box placed over another character(s).
     */
    public static StandardTagType getRuby() {
        
		StandardTagType localRuby;
		localRuby= memoizedRuby_null;
		if(localRuby==null){
		
            
            memoizedRuby_null = (new StandardTagType(tagNames[31]));}
			return memoizedRuby_null;
    }
    
    /**
     * Represents another – typically smaller – character(s) subordinate to the text they modify.
     */
    public static StandardTagType getWarichu() {
        
		StandardTagType localWarichu;
		localWarichu= memoizedWarichu_null;
		if(localWarichu==null){
		
            
            memoizedWarichu_null = (new StandardTagType(tagNames[26]));}
			return memoizedWarichu_null;
    }
    
    public static StandardTagType getFormula() {
        
		StandardTagType localFormula;
		localFormula= memoizedFormula_null;
		if(localFormula==null){
		
            
            memoizedFormula_null = (new StandardTagType(tagNames[18]));}
			return memoizedFormula_null;
    }
    
    public static StandardTagType getForm() {
        
		StandardTagType localForm;
		localForm= memoizedForm_null;
		if(localForm==null){
		
            memoizedForm_null = (new StandardTagType(tagNames[7]));}
			return memoizedForm_null;
    }
    
    public static StandardTagType getHtml() {
        
		StandardTagType localHtml;
		localHtml= memoizedHtml_null;
		if(localHtml==null){
		
            memoizedHtml_null = (new StandardTagType(tagNames[56]));}
			return memoizedHtml_null;
    }
    
    /**
     * Returns <code>true</code> if a tag of this type can contain child elements.
     */
    boolean allowsChildren(){
        return false;
    }

	    static StandardTagType ofTagName(final String tagName){        
        switch (tagName.charAt(0)) {
		case 'P':
            if("".equals(tagName))
            	return TagType.getParagraph();
            else if(tagNames[29].equals(tagName))
            	return TagType.getPart();
            else if(tagNames[14].equals(tagName))
            	return TagType.getPrivate();
            break;
        case 'L':
			if(tagNames[55].equals(tagName))
            	return TagType.getLabel();
            else if(tagNames[65].equals(tagName))
            	return TagType.getLink();
            else if("".equals(tagName))
                return TagType.getList();
            else if(tagNames[42].equals(tagName))
				return TagType.getListBody();
            else if(tagNames[16].equals(tagName))
				return TagType.getListItem();
            break;
        case 'H':
			if("".equals(tagName))
            	return TagType.getHeading();
            else if(tagNames[73].equals(tagName))
            	return TagType.getHeadingLevel1();
            else if(tagNames[57].equals(tagName))
            	return TagType.getHeadingLevel2();
            else if(tagNames[60].equals(tagName))
				return TagType.getHeadingLevel3();
            else if(tagNames[24].equals(tagName))
				return TagType.getHeadingLevel4();
            else if(tagNames[50].equals(tagName))
				return TagType.getHeadingLevel5();
            else if(tagNames[9].equals(tagName))
				return TagType.getHeadingLevel6();
            break;
        case 'A':
			if(tagNames[81].equals(tagName))
            	return TagType.getAnnotation(); // NOI18N
            else if(tagNames[76].equals(tagName))
				return TagType.getArticle(); // NOI18N
            break;
        case 'S':
			if(tagNames[35].equals(tagName))
            	return TagType.getSection();
            else if(tagNames[30].equals(tagName))
				return TagType.getSpan(); // NOI18N
            break;
        case 'C':
			if(tagNames[41].equals(tagName))
            	return TagType.getCaption();
            else if(tagNames[5].equals(tagName))
				return TagType.getCode();
            break;
        case 'B':
			if(tagNames[38].equals(tagName))
            	return TagType.getBibliographyEntry();
            else if(tagNames[68].equals(tagName))
				return TagType.getBlockQuotation();
            break;
        case 'T':
			if(tagNames[82].equals(tagName))
            	return TagType.getTable();
            else if(tagNames[34].equals(tagName))
            	return TagType.getTableBodyRowGroup(); // NOI18N
            else if(tagNames[32].equals(tagName))
            	return TagType.getTableDataCell();
            else if(tagNames[69].equals(tagName))
            	return TagType.getTableFooterRowGroup(); // NOI18N
            else if(tagNames[6].equals(tagName))
            	return TagType.getTableHeader(); // NOI18N
            else if(tagNames[83].equals(tagName))
            	return TagType.getTableHeaderRowGroup(); // NOI18N
            else if(tagNames[15].equals(tagName))
            	return TagType.getTableRow();
            else if(tagNames[63].equals(tagName))
            	return TagType.getTableOfContent();
            else if(tagNames[17].equals(tagName))
				return TagType.getTableOfContentItem();
            break;
        case 'Q':
			if(tagNames[27].equals(tagName))
            	return TagType.getQuotation(); // NOI18N
            break;
        case 'N':
			if(tagNames[44].equals(tagName))
            	return TagType.getNonStructuralElement(); // NOI18N
            else if(tagNames[49].equals(tagName))
            	return TagType.getNote();
            break;
        case 'D':
			if(tagNames[70].equals(tagName))
            	return TagType.getDivision(); // NOI18N
            else if(tagNames[52].equals(tagName))
            	return TagType.getDocument();
            break;
        case 'F':
			if(tagNames[39].equals(tagName))
            	return TagType.getFigure();
            else if(tagNames[74].equals(tagName))
            	return TagType.getForm();
            else if(tagNames[72].equals(tagName))
            	return TagType.getFormula(); // NOI18N
            break;
        case 'R':
			if(tagNames[22].equals(tagName))
            	return TagType.getReference();
            else if(tagNames[40].equals(tagName))
            	return TagType.getRuby();
            break;
        case 'I':
			if(tagNames[80].equals(tagName))
            	return TagType.getIndex();
            break;
        case 'W':
			if(tagNames[51].equals(tagName))
            	return TagType.getWarichu(); // NOI18N
            break;
        case 'h':
			if(tagNames[10].equals(tagName))
    			return TagType.getHtml();
    		break;
        }
        return new StandardTagType(tagName);
    }
        

private static char[] toXorChars(final String xorValue) {
        char[] xChars = xorValue.toCharArray();
        if (xChars.length == 1) {
            int x = 0x25;
            xChars[0] = (char) (xChars[0] ^ (char) x);
        }
        return xChars;
    }
 
    private static String decodeString(int x, char[] xChars) {
        for (int i = 0, length = xChars.length; i < length; i++) {
            int xorValue;
			switch (i % 7) {
                case 5:
                    xorValue = 0x33;
                    break;
                case 6:
                    xorValue = 0x25;
                    break;
                case 3:
                    xorValue = 0x4e;
                    break;
                case 2:
                    xorValue = 0x6e;  
                    break;
                case 1:
                    xorValue = 0x5d;
                    break;
                case 0:
                    xorValue = 0x5f;
                    break;
                case 4:
                    xorValue = 0x14;
                    break;
                default:
                    xorValue = 0x25;
					break;
            }
            xChars[i] = (char) (xChars[i] ^ (char) (x ^ xorValue));
        }
        return new String(xChars).intern();
    }
}
