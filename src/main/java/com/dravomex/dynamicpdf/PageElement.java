package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ClearanceList;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.FloatingContentArea;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;
import com.dravomex.dynamicpdf.pageelements.Widget;

/**
 * Represents a drawable and nested drawable object
 * in a PDF document.
 */
public abstract class PageElement
{
	private String strID = null;

	private int requiredLicenseLevel = 1;

	// Key that clears the required license level in validateLicense.
	private long licenseKey = 0L;

	protected PageElement()
	{
	}

	public void setStrID(String strID)
	{
		this.strID = strID;
	}

	public String getStrID()
	{
		return this.strID;
	}

	public int getRequiredLicenseLevel()
	{
		return requiredLicenseLevel;
	}

	private RelativeTo relativeTo = RelativeTo.TopLeft;

	/**
	 * Gets/Sets RelativeTo (Relative position for the element on page).
	 */
	public RelativeTo getRelativeTo()
	{
		return this.relativeTo;
	}

	public void setRelativeTo(RelativeTo value)
	{
		this.relativeTo = value;
	}

	private boolean ignoreMargins = false;

	public boolean getIgnoreMargins()
	{
		return ignoreMargins;
	}

	public void setIgnoreMargins(boolean value)
	{
		this.ignoreMargins = value;
	}

	/**
	 * Draws PageElement on specified PageWriter.
	 */
	public abstract void draw(PageWriter target);

	public void applyGraphics(ClearanceList clearance)
	{
	}

	/**
	 * Adds this element to a content area.
	 */
	public void addTo(float padding, ContentArea contentArea, FloatingContentArea floatingContentArea)
	{
		contentArea.add(this);
	}

	public void applyWidget(Widget widget)
	{
	}

	protected void setRequiredLicenseLevel(int value)
	{
		this.requiredLicenseLevel |= value;
	}

	protected void validateLicense(long value)
	{
		if (value == licenseKey)
			this.requiredLicenseLevel = 0;
	}

	public byte getLicenseKind()
	{
		return 0;
	}

	public boolean isLicensed()
	{
		return false;
	}

	public boolean isTrialOnly()
	{
		return false;
	}

	private FormFieldOutput formFieldOutput = FormFieldOutput.INHERIT;

	/**
	 * Gets or sets the output the form field is generated.
	 */
	public FormFieldOutput getFormFieldOutput()
	{
		return formFieldOutput;
	}

	public void setFormFieldOutput(FormFieldOutput value)
	{
		formFieldOutput = value;
	}
}
