package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;

/// <summary>
/// The PdfOutline is an object that represent the information for an outline
/// in a PDF document. It contains the information needed to render the
/// outline and it's children.
/// </summary>
/// <remarks>
/// The outline may contain child outlines, to access the child outlines use
/// getChildOutlines.
/// </remarks>
/// <seealso cref="PdfDocument"/>
public class PdfOutline {

	private PdfDocument document;
	private Bookmark node;
	private boolean childrenLoaded = false;
	private PdfOutlineList childOutlines = null;
	private int targetPageNumber = Integer.MIN_VALUE;
	private RgbColor color = null;
	private Action action = null;

	PdfOutline(PdfDocument document, Bookmark node) {
		this.document = document;
		this.node = node;
	}

	/// <summary>
	/// Returns the child outlines belonging to this outline. 
	/// </summary>
	/// 
	/// <value>
	/// A read-only <see cref="PdfOutlineList"/> object
	/// </value>
	/// <remarks>
	/// If there are no child outlines the returned outline list object will
	/// have a size of zero. You can test the size of the returned
	/// <see cref="PdfOutlineList"/> to see if the outline has any children.
	/// </remarks>
	public PdfOutlineList getChildOutlines() {

		if( !childrenLoaded ) {
			childOutlines = new PdfOutlineList( document, node.getFirstChild() );
			childrenLoaded = true;
		}

		return childOutlines;
	}

	/// <summary>
	/// Returns the text belonging to this outline. 
	/// </summary>
	/// 
	/// <value>
	/// A read-only string representing the text of this outline.
	/// </value>
	public String getText() {
		return node.getTitle().getValue();
	}
	
	/// <summary>
	/// Returns the text style belonging to this outline. 
	/// </summary>
	/// 
	/// <value>
	/// A read-only TextStyle representing the text style of this outline.
	/// </value>
	public TextStyle getStyle() {
		return node.getStyle();
	}

	/// <summary>
	/// Returns a value indicating if this outline is expanded 
	/// or collapsed when it's parent is opened.
	/// </summary>
	/// 
	/// <value>
	/// 	<b>true</b> if the outline is expanded; otherwise <b>false</b>
	/// </value>
	public boolean getExpanded() {
		return node.isOpen();
	}
	
	/// <summary>
	/// Returns a RGB color representing the color of this outline.
	/// </summary>
	/// <value>
	/// RgbColor object.
	/// </value>
	public RgbColor getColor() {

		if( color == null ) {
			color = node.getRgbColor();
		}

		return color;
	}

	/// <summary>
	/// Returns the action, if any, associated with this outline.
	/// </summary>
	/// <value>Action object.</value>
	public Action getAction() {
		if( action == null ) {
			action = node.getAction();
		}

		return action;
	}

	/// <summary>
	/// Returns the target page number for an outline. If the outline does not
	/// represent a link to a page then a value of -1 will be returned.
	/// </summary>
	/// <value>Page number of linked outline or -1.</value>
	public int getTargetPageNumber() {

		if( targetPageNumber == Integer.MIN_VALUE ) {
			targetPageNumber = computeTargetPageNumber();
		}

		return targetPageNumber;
	}

	public Bookmark getNode() {
		return node;
	}

	private int computeTargetPageNumber() {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		int result = -1;
		PdfObject dest = node.getDestination();

		if( dest != null ) {
			// Explicit destination array
			if( dest.getType() == PdfObjectType.ARRAYOBJECT ) {
				PdfObject pageNode = ((PdfArray) dest).getItem( 0 );

				if( pageNode.getType() == PdfObjectType.REFERENCEOBJECT ) {
					ReferenceObject pageReference = (ReferenceObject) pageNode;

					InputSource2 inputSource = document.getSource().createReader();
					result = 1 + document.getXrefTable().getIndirectObject( pageReference ).getPage().getPageIndex(); // 0 relative
					inputSource.close();
					return result;
				}else if( names != null ) 
				return result;
			}
			// Named destination
			if( dest instanceof PdfStringObject )
				return document.getDestinationPageIndex( (PdfStringObject) dest );
		}

		return result;
	}
}
