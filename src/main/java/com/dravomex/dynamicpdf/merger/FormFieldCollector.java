package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.StructureElementList;
import com.dravomex.dynamicpdf.StructureTree;

public class FormFieldCollector extends StructureElementList{

	private int elementCount2 = 0;
	private InputSource2 document = null;
	private StructureTree objectResolver = null;
	private int firstPage = 0;
	private int pageCount = 0;
	private int baseLevel = 0;

	private static final String[] decodedStrings;

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0003';
		int index = -1;
		// the packed string holds length-prefixed encoded parts
		while (!packed.isEmpty()) {
			index++;
			decoded[count++] = decodeString(109, toXorChars(packed.substring(index, index + partLength)));
			if ((index += partLength) >= length) break;
			partLength = packed.charAt(index);
		}
		decodedStrings = decoded;
	}

	/**
	 *	 @param baseLevel
	 *   Sets the base level for finding form fields
	 */

	public void setBaseLevel(int baseLevel){
		this.baseLevel = baseLevel;
	}

	public int getBaseLevel(){
		return this.baseLevel;
	}

	/**
	 *	 @param root
	 *   The Root object for a document
	 *   @param document
	 *   The document that we are merg'n form fields out of
	 *   @param pageTree
	 *   The Page-Object Database
	 *   @param tempStart
	 *   The first page that we are including
	 *   @param tempPageCount
	 *   The total number of pages that we are importing
	 *   Builds a list of all of the root form fields to import
	 */


	public void buildFieldList(PdfObject root, InputSource2 document, StructureTree pageTree, int tempStart, int tempPageCount){

		this.document = document;
		this.objectResolver =  pageTree;
		this.firstPage = tempStart;
		final String[] stringTable = PdfDocument.getStringTable();
		this.pageCount = tempPageCount;

		PdfArray tempArray = null;

		if(root.getType() == PdfObjectType.REFERENCEOBJECT) {
			final PdfObject resolved = root.resolve(document);
			if(resolved.getType() == PdfObjectType.DICTIONARYOBJECT){
				DestinationElement tempE = new DestinationElement((PdfDictionary)resolved, document, this.baseLevel);
				tempE.parseEntries(null, pageTree.findStructureIndices(((ReferenceObject)root).getObjectNumber()), tempStart, tempPageCount, pageTree);
				tempE.markEmptyEntry();
				super.setElement(this.elementCount2++, tempE);
			} else if (resolved instanceof PdfArray){
				tempArray = (PdfArray)root.resolve(document);
			}
		} else if(root.getType() == PdfObjectType.ARRAYOBJECT) tempArray = (PdfArray)root;

		if(tempArray != null){
			for(int inner = 0;inner < tempArray.size();inner++){
				if(tempArray.getItem(inner).getType() == PdfObjectType.REFERENCEOBJECT
						&& ((ReferenceObject)tempArray.getItem(inner)).resolve(document).getType() == PdfObjectType.DICTIONARYOBJECT){
					DestinationElement tempE = new DestinationElement((PdfDictionary)((ReferenceObject)tempArray.getItem(inner)).resolve(document), document, this.baseLevel);
					tempE.parseEntries(null, pageTree.findStructureIndices(((ReferenceObject)tempArray.getItem(inner)).getObjectNumber()), tempStart, tempPageCount, pageTree);
					tempE.markEmptyEntry();
					super.setElement(this.elementCount2++, tempE);
					tempE.setStructIndex(inner);
				}
				if(stringTable == null) break;
			}
		}

		this.attachKids();

	}

	/**
	 *	 @param tempNode
	 *   The element that this value relates to
	 *   @param tempObject
	 *   The child object of the parent element
	 *   @param gndz
	 *   The second level index of the destination
	 *   This will attach the current kid object to the parent
	 */


	private void attachValue(DestinationElement tempNode, PdfObject tempObject, int gndz){
		final String[] stringTable = PdfDocument.getStringTable();

		ContentPageElement tempDest = null;

		if(tempObject == null || tempObject.getType() != PdfObjectType.NUMBEROBJECT);
		else {
			if(tempNode.getPageReference() != null) {
				if(tempNode.getPageReference().getReferencedObject() != null) {
					if(tempNode.getPageReference().getReferencedObject().getPage() != null){
						if(tempNode.getPageReference().getReferencedObject().getPage().getMaxContentId() < ((NumberObject)tempObject).getInt())
							tempNode.getPageReference().getReferencedObject().getPage().setMaxContentId(((NumberObject)tempObject).getInt());
						tempDest = new ContentPageElement(tempNode.getPageReference(), tempObject);
						tempDest.setPosition(((NumberObject)tempObject).getInt());
						if(this.checkPageRange(tempNode.getPageReference().getReferencedObject().getPage().getPageIndex())){
							tempNode.addDestination(tempDest);
						 	tempDest.setIndex(gndz);
						}
						if(stringTable != null ) return;
					}else return;
				}else return;
			}else return;
		}

		if ( (tempObject == null || tempObject.getType() != PdfObjectType.DICTIONARYOBJECT))
		;
		else {

			if(this.examineEntries((PdfDictionary)tempObject) == 1) {
				this.attachWidgets((PdfDictionary)tempObject, 1, tempNode, gndz);
				if(stringTable != null) return ;
			}
			if(this.examineEntries((PdfDictionary)tempObject) != 2) return;
			this.attachWidgets((PdfDictionary)tempObject, 2, tempNode, gndz);
			if(stringTable != null) return;
		}

		if ( (tempObject == null || tempObject.getType() != PdfObjectType.REFERENCEOBJECT))
		;
		else {

			final PdfDictionary dict = (PdfDictionary)tempObject.resolve(
				this.document);

			if(this.examineEntries(dict) == 1) {
				this.attachWidgets(dict, 1, tempNode, gndz);
				if(stringTable != null) return;

			}
			if(this.examineEntries(dict) == 2)
				this.attachWidgets(dict, 2, tempNode, gndz);
			if(stringTable != null) return;
		}

			tempNode.addDestination((Object)null);
		}


		/**
	 *	 This will attach all of the kids to their appropriate parent element
	 */

	private void attachKids(){

		DestinationElement tempE = null;
		PdfObject tempObject = null;
		PdfArray tempArray = null;
		final String[] stringTable = PdfDocument.getStringTable();

		for(int outer = 0;outer < this.elementCount2;outer++) {
		    tempObject = (((DestinationElement)this.strElementList[outer]).getDestinationValue());
		    attachBlock: {
				if (tempObject != null && tempObject.getType() == PdfObjectType.REFERENCEOBJECT) {
					if (tempObject.resolve(this.document).getType() == PdfObjectType.DICTIONARYOBJECT) {
						if(this.examineEntries((PdfDictionary)tempObject.resolve(this.document)) < 1) {

					        tempE = new DestinationElement((PdfDictionary)tempObject.resolve(this.document), this.document, this.baseLevel);
							tempE.parseEntries((DestinationElement)this.strElementList[outer], this.objectResolver.findStructureIndices(((ReferenceObject)tempObject).getObjectNumber()), this.firstPage, this.pageCount, this.objectResolver);
							super.setElement(this.elementCount2++, tempE);
							tempE.setStructIndex(0);
							if(stringTable != null) break attachBlock;
						}

						this.attachValue((DestinationElement)this.strElementList[outer], tempObject,0);
						if(stringTable != null) break attachBlock;
					}
					if (tempObject.resolve(this.document).getType() == PdfObjectType.ARRAYOBJECT) {
						tempArray = (PdfArray)tempObject.resolve(this.document);
						if(stringTable != null) break attachBlock;
					}
					this.attachValue((DestinationElement)this.strElementList[outer], tempObject,0);
					if(stringTable != null) break attachBlock;
				}

				if (tempObject != null && tempObject.getType() == PdfObjectType.ARRAYOBJECT) {
					tempArray = (PdfArray)tempObject.resolve(this.document);
					if(stringTable == null)this.attachValue((DestinationElement)this.strElementList[outer], tempObject,0);
				}

				else this.attachValue((DestinationElement)this.strElementList[outer], tempObject,0);
			}


			if(tempArray != null){
				for(int inner = 0;inner < tempArray.size();inner++){
					if(tempArray.getItem(inner).getType() == PdfObjectType.DICTIONARYOBJECT){
						if(this.examineEntries((PdfDictionary)tempArray.getItem(inner)) < 1) {
							tempE = new DestinationElement((PdfDictionary)tempArray.getItem(inner), this.document, this.baseLevel );
							tempE.parseEntries((DestinationElement)this.strElementList[outer], this.objectResolver.findStructureIndices(((ReferenceObject)tempObject).getObjectNumber()), this.firstPage, this.pageCount, this.objectResolver);
							super.setElement(this.elementCount2++, tempE);
							tempE.setStructIndex(inner);
							if(stringTable != null) continue;
						}

						this.attachValue((DestinationElement)this.strElementList[outer], tempArray.getItem(inner), inner);
						if(stringTable != null) continue;
					}
					if (tempArray.getItem(inner).getType() == PdfObjectType.REFERENCEOBJECT
							&& tempArray.getItem(inner).resolve(this.document).getType() == PdfObjectType.DICTIONARYOBJECT){
						if(this.examineEntries((PdfDictionary)tempArray.getItem(inner).resolve(this.document)) < 1) {
							tempE = new DestinationElement((PdfDictionary)tempArray.getItem(inner).resolve(this.document), this.document, this.baseLevel );
							tempE.parseEntries((DestinationElement)this.strElementList[outer], this.objectResolver.findStructureIndices(((ReferenceObject)tempArray.getItem(inner)).getObjectNumber()), this.firstPage, this.pageCount, this.objectResolver);
							super.setElement(this.elementCount2++, tempE);
							tempE.setStructIndex(inner);
							if(stringTable != null) continue;
						}
						this.attachValue((DestinationElement)this.strElementList[outer], tempArray.getItem(inner), inner);
						if(stringTable == null)
							this.attachValue((DestinationElement)this.strElementList[outer], tempArray.getItem(inner), inner);
					}else this.attachValue((DestinationElement)this.strElementList[outer], tempArray.getItem(inner), inner);

					if(stringTable == null) break;
				}
				tempArray = null;
			}

			if(stringTable == null) break;
		}
	}

	/**
	 *	 @param tempDict
	 *   The dictionary to examine
	 *   @return int
	 *   This will return the type of this object
	 */


	private int examineEntries(PdfDictionary tempDict){

		int returnType = 0;
		final String[] stringTable = PdfDocument.getStringTable();
		for(	ObjectEntry tempEntry = tempDict.getFirstEntry(); tempEntry != null	; tempEntry = tempEntry.getNext()){

			if(tempEntry.getHeader().getNameHash() == 5479461){
				if(((NameObject)tempEntry.getValue()).getName().equals(decodedStrings[0])){
					returnType = 1;
					if(stringTable != null ) break;
				}
				if(((NameObject)tempEntry.getValue()).getName().equals(decodedStrings[1])){
					returnType = 2;
					if(stringTable != null ) break;
				}
			}
			if(stringTable == null) break;
		}
			return returnType;

	}

	/**
	 *	 @param tempDict
	 *   The dictionary to attach to the form field element
	 *   @param childFlag
	 *   The entry type returned by examineEntries
	 *   @param tempNode
	 *   The form field element parent
	 *   @param gndz
	 *   The second level index of the parent field
	 *   This will attach all of the child fields and annotations to the parent element
	 */

	private void attachWidgets(PdfDictionary tempDict, int childFlag, DestinationElement tempNode, int gndz){

		ReferenceObject pageReference = null;
		ContentPageElement tempDest = null;
		PageDestination wDest= null;
		PdfObject asFlag = null;
		int startPage = -1;
		final String[] stringTable = PdfDocument.getStringTable();


		for(ObjectEntry curEntry = tempDict.getFirstEntry();	curEntry != null	;	curEntry = curEntry.getNext()){

			switch(curEntry.getHeader().getNameHash()){

			case 1063:
				pageReference = (ReferenceObject)curEntry.getValue();
				if(stringTable != null) break;
			case 63658:
				curEntry.setEnabled(false);
				if(stringTable != null) break;
			case 81197:
				asFlag = curEntry.getValue();
				if(stringTable != null) break;
			case 3420740:
				startPage = ((NumberObject)curEntry.getValue()).getInt();
			}
			if(stringTable == null) break;
		}

		if(childFlag == 1){
			if(pageReference != null){
				if(pageReference.getReferencedObject() != null && pageReference.getReferencedObject().getPage() != null
						&& pageReference.getReferencedObject().getPage().getMaxContentId() < startPage)
					pageReference.getReferencedObject().getPage().setMaxContentId(startPage);
				tempDest = new ContentPageElement(pageReference, tempDict);
				if(asFlag != null){
					tempDest.setLocked(true);
					if(stringTable == null) tempDest.setPosition(startPage);
				}else tempDest.setPosition(startPage);
				if(pageReference.getReferencedObject() != null)
					if(pageReference.getReferencedObject().getPage() != null)
						if(this.checkPageRange(pageReference.getReferencedObject().getPage().getPageIndex()))
							tempNode.addDestination(tempDest);
			}else{
				tempDest = new ContentPageElement(tempNode.getPageReference(), tempDict);
				if(asFlag != null) {
					tempDest.setLocked(true);
					if(stringTable == null) tempDest.setPosition(startPage);
				}else tempDest.setPosition(startPage);

				if(tempNode.getPageReference() != null){
					if(this.checkPageRange(tempNode.getPageReference().getReferencedObject().getPage().getPageIndex())){
						tempNode.addDestination(tempDest);
						if(stringTable == null) tempNode.addDestination(tempDest);
					}
				}	else tempNode.addDestination(tempDest);

			}
			tempDest.setIndex(gndz);
			if(stringTable != null) return;
		}

		if(childFlag == 2){
			if (pageReference != null) {
				wDest = new PageDestination(pageReference, tempDict);
				if(pageReference.getReferencedObject() != null)
					if(pageReference.getReferencedObject().getPage() != null)
						if(this.checkPageRange(pageReference.getReferencedObject().getPage().getPageIndex()))
							tempNode.addDestination(wDest);
			}else{
				wDest = new PageDestination(tempNode.getPageReference(), tempDict);
				if(tempNode.getPageReference() != null){
					if(this.checkPageRange(tempNode.getPageReference().getReferencedObject().getPage().getPageIndex()))
					tempNode.addDestination(wDest);
				}
			}
			wDest.setIndex(gndz);
		}
	}

	/**
	 *	 @param tempType
	 *   The page index that is attached to this field
	 *   @return boolean
	 *   This will return true if our destination type is within range
	 */

	private boolean checkPageRange(int tempType){

		if( tempType >= (this.firstPage - 1) && tempType < (this.pageCount + (this.firstPage - 1))) return true;
		else return false;

	}
	private static char[] toXorChars(final String param) {
		
		final char[] chrA = param.toCharArray();
	
		int cnt = 0;
	
		if (chrA.length < 2) chrA[cnt++] ^= 67;
	
		return chrA;
	
	}
	
	private static String decodeString(final int key, final char[] paramChArA) {
	
		int counter = 0;
		int len = paramChArA.length;
	
		while (len > counter) {
	
			paramChArA[counter] = (char) (
					paramChArA[counter] ^ (key ^ getKey(counter++)));
	
		}
	
		return (new String(paramChArA)).intern();
	
	}
	
	private static int getKey(final int param) {
	
		switch (param % 7) {
	
		case 0: 
	        return 106;
	
		case 1: 
	        return 80;
	
		case 2: 
	        return 115;
	
		case 3: 
	        return 28;
	
		case 4: 
	        return 107;
	
		case 5: 
	        return 29;
	
		default:
			return 67;
	
		}
	
	}

}
