package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * The EvenOddTemplate class draws shared elements on every page of the PDF document.
 * Place elements in the even and odd groups of this instance to display varying content.
 * These groups are drawn only to even or odd pages, respectively.
 */
public class EvenOddTemplate extends Template {

	private Group evenElements;
	private Group oddElements;
	/**
	 * Constructor method.
	 */
	public EvenOddTemplate() {
		evenElements = new Group();
		oddElements = new Group();
	}
	
	/**
	 * Gets the Group instance to be used for even page content.
	 * 
	 * @return Group
	 */
	public Group getEvenElements() {
		return evenElements;
	}
	/**
	 * Gets the Group instance to be used for odd page content.
	 * 
	 * @return Group
	 */
	public Group getOddElements() {
		return oddElements;
	}
	
	/**
	 * Draws contents of Group and any template content. Used internally.
	 */
	public void draw(PageWriter pw) {
		String[] fontNames = Resource.getNames();
		super.getElements().draw(pw);
		if (pw.getPageNumber() % 2 == 0) {
			evenElements.draw(pw);
			if(fontNames != null) {
				return;
			}	
		}  
		oddElements.draw(pw);
	}

	/**
	 * Determines whether the given page will have a template element drawn on it,
	 * taking into account whether the page is even or odd.
	 * @param pageNumber the page number
	 * @return boolean
	 */
	public boolean hasPageElements(int pageNumber) {
		int size = super.getElements().getCount();
		if (size > 0) {
			return true;
		} else {
			if (pageNumber % 2 == 0) {
				return evenElements.getCount() > 0;
			} else {
				return oddElements.getCount() > 0;
			}

		}
	}
}
