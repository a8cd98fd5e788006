/*
 * Declares a factory that builds a Resource for a target Document from existing form fields and
 * merge flags, and reports its order, visibility and editability.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

public interface ResourceFactory {

	public abstract Resource createResource(Document targetPDF,
			FormFieldList oldFields, boolean updateExisting, boolean forMerge,
			int xObjIndex, boolean isUnicode);

	public abstract int getOrder();
	public abstract boolean isVisible();

	public abstract boolean isEditable();
}
