package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfBoolean;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;

/**
 * The ViewerPreferences class controls how the PDF document is displayed and printed by the viewer.
 */
public class ViewerPreferences
{
	private PdfDictionary entries = null;
	private boolean modified = false;
	private boolean hideToolbar = false;
	private boolean hideMenubar = false;
	private boolean hideWindowUI = false;
	private boolean fitWindow = false;
	private boolean centerWindow = false;
	private boolean displayDocTitle = false;
	private NonFullScreenPageMode nonFullScreenPageMode = NonFullScreenPageMode.SHOW_NONE;
	private boolean rightToLeft = false;
	private PageBoundary viewArea = PageBoundary.CROPBOX;
	private PageBoundary viewClip = PageBoundary.CROPBOX;
	private PageBoundary printArea = PageBoundary.CROPBOX;
	private PageBoundary printClip = PageBoundary.CROPBOX;
	private boolean noPrintScaling = false;
	private Duplex duplex = Duplex.NONE;
	private PickTrayByPdfSize pickTrayByPdfSize = PickTrayByPdfSize.VIEWERDEFAULT;
	private int numberOfCopies = 1;
	private int[] printPageRange = null;

	private static byte[] viewerPreferencesKey = {};
	private static byte[] hideToolbarKey = {};
	private static byte[] hideMenubarKey = {};
	private static byte[] hideWindowUIKey = {};
	private static byte[] fitWindowKey = {};
	private static byte[] centerWindowKey = {};
	private static byte[] displayDocTitleKey = {};
	private static byte[] nonFullScreenPageModeKey = {};
	private static byte[] thumbnailsModeName = {};
	private static byte[] optionalContentModeName = {};
	private static byte[] outlinesModeName = {};
	private static byte[] directionKey = {};
	private static byte[] rightToLeftValue = {};
	private static byte[] viewAreaKey = {};
	private static byte[] viewClipKey = {};
	private static byte[] printAreaKey = {};
	private static byte[] printClipKey = {};
	private static byte[] noPrintScalingKey = {};
	private static byte[] boundaryValue0Name = {};
	private static byte[] boundaryValue2Name = {};
	private static byte[] boundaryValue3Name = {};
	private static byte[] boundaryValue4Name = {};
	private static byte[] noneValue = {};
	private static byte[] duplexKey = {};
	private static byte[] duplexValue2Name = {};
	private static byte[] duplexValue3Name = {};
	private static byte[] duplexValue4Name = {};
	private static byte[] pickTrayKey = {};
	private static byte[] printPageRangeKey = {};
	private static byte[] numberOfCopiesKey = {};

	ViewerPreferences()
	{
	}

	/**
	 * Draws the viewer preferences dictionary into the document.
	 * @param writer the writer the dictionary is written to
	 */
	public void draw(DocumentWriter writer)
	{
		String[] names = Resource.getNames();
		if(this.modified)
		{
			writer.writeName(viewerPreferencesKey);
			writer.writeDictionaryOpen();
			if(this.hideToolbar)
			{
				writer.writeName(hideToolbarKey);
				writer.writeBoolean(true);
			}
			if(this.hideMenubar)
			{
				writer.writeName(hideMenubarKey);
				writer.writeBoolean(true);
			}
			if(this.hideWindowUI)
			{
				writer.writeName(hideWindowUIKey);
				writer.writeBoolean(true);
			}
			if(this.fitWindow)
			{
				writer.writeName(fitWindowKey);
				writer.writeBoolean(true);
			}
			if(this.centerWindow)
			{
				writer.writeName(centerWindowKey);
				writer.writeBoolean(true);
			}
			if(this.displayDocTitle)
			{
				writer.writeName(displayDocTitleKey);
				writer.writeBoolean(true);
			}
			if(writer.getDocument().getInitialPageMode() == PageMode.FULLSCREEN)
			{
				if(this.nonFullScreenPageMode != NonFullScreenPageMode.SHOW_NONE)
				{
					writer.writeName(nonFullScreenPageModeKey);
					switch(this.nonFullScreenPageMode.getValue())
					{
						case 1:
							writer.writeName(thumbnailsModeName);
							if(names != null)
							{
								break;
							}
						case 2:
							writer.writeName(optionalContentModeName);
							if(names != null)
							{
								break;
							}
						case 3:
							writer.writeName(outlinesModeName);
							break;
					}
				}
			}
			if(this.rightToLeft)
			{
				writer.writeName(directionKey);
				writer.writeName(rightToLeftValue);
			}
			if(this.viewArea != PageBoundary.CROPBOX)
			{
				writer.writeName(viewAreaKey);
				this.writePageBoundary(this.viewArea, writer);
			}
			if(this.viewClip != PageBoundary.CROPBOX)
			{
				writer.writeName(viewClipKey);
				this.writePageBoundary(this.viewClip, writer);
			}
			if(this.printArea != PageBoundary.CROPBOX)
			{
				writer.writeName(printAreaKey);
				this.writePageBoundary(this.printArea, writer);
			}
			if(this.printClip != PageBoundary.CROPBOX)
			{
				writer.writeName(printClipKey);
				this.writePageBoundary(this.printClip, writer);
			}
			if(this.noPrintScaling)
			{
				writer.writeName(noPrintScalingKey);
				writer.writeName(noneValue);
			}
			if(this.duplex != Duplex.NONE)
			{
				writer.writeName(duplexKey);
				switch(this.duplex.getValue())
				{
					case 4:
						writer.writeName(duplexValue4Name);
						if(names != null)
						{
							break;
						}
					case 3:
						writer.writeName(duplexValue3Name);
						if(names != null)
						{
							break;
						}
					case 2:
						writer.writeName(duplexValue2Name);
						break;
				}
			}
			if(this.pickTrayByPdfSize != PickTrayByPdfSize.VIEWERDEFAULT)
			{
				writer.writeName(pickTrayKey);
				writer.writeBoolean(this.pickTrayByPdfSize.equals(PickTrayByPdfSize.YES));
			}
			if(this.printPageRange != null)
			{
				writer.writeName(printPageRangeKey);
				writer.writeArrayOpen();
				for(int i = 0; i < this.printPageRange.length; i++)
				{
					writer.writeNumber(this.printPageRange[i]);
					if(names == null)
					{
						break;
					}
				}
				writer.writeArrayClose();
			}
			if(this.numberOfCopies != 1)
			{
				writer.writeName(numberOfCopiesKey);
				writer.writeNumber(this.numberOfCopies);
			}
			if(this.entries != null)
			{
				this.entries.drawEntries(writer);
			}
			writer.writeDictionaryClose();
		}
	}

	private void writePageBoundary(PageBoundary viewArea, DocumentWriter writer)
	{
		String[] names = Resource.getNames();
		switch(viewArea.getValue())
		{
			case 0:
				writer.writeName(boundaryValue0Name);
				if(names != null)
				{
					break;
				}
			case 2:
				writer.writeName(boundaryValue2Name);
				if(names != null)
				{
					break;
				}
			case 3:
				writer.writeName(boundaryValue3Name);
				if(names != null)
				{
					break;
				}
			case 4:
				writer.writeName(boundaryValue4Name);
				break;
		}
	}

	/**
	 * Reads the preferences from an existing viewer preferences dictionary.
	 * @param dictionary the dictionary holding the preference entries
	 * @param source the source used to resolve referenced objects
	 */
	public void readFrom(PdfDictionary dictionary, InputSource2 source)
	{
		this.entries = dictionary;
		String[] names = Resource.getNames();
		this.modified = true;
		
		ObjectEntry entry = dictionary.getFirstEntry();
		while(entry != null)
		{
			switch(entry.getHeader().getNameHash())
			{
				case 655917511:
					entry.setEnabled(false);
					this.hideToolbar = ((PdfBoolean)entry.getValue()).getValue();
					if(names != null)
					{
						break;
					}
				case 756879838:
					entry.setEnabled(false);
					this.hideMenubar = ((PdfBoolean)entry.getValue()).getValue();
					if(names != null)
					{
						break;
					}
				case 555485161:
					entry.setEnabled(false);
					this.hideWindowUI = ((PdfBoolean)entry.getValue()).getValue();
					if(names != null)
					{
						break;
					}
				case 102567454:
					entry.setEnabled(false);
					this.fitWindow = ((PdfBoolean)entry.getValue()).getValue();
					if(names != null)
					{
						break;
					}
				case 835222902:
					entry.setEnabled(false);
					this.centerWindow = ((PdfBoolean)entry.getValue()).getValue();
					if(names != null)
					{
						break;
					}
				case 837041386:
					entry.setEnabled(false);
					PdfObject value = entry.getValue();
					if(value.getType() == PdfObjectType.REFERENCEOBJECT)
					{
						value = value.resolve(source);
					}
					this.displayDocTitle = ((PdfBoolean)value).getValue();
					if(names != null)
					{
						break;
					}
				case 537781927:
					entry.setEnabled(false);
					this.nonFullScreenPageMode = this.parseNonFullScreenPageMode((NameObject)entry.getValue());
					if(names != null)
					{
						break;
					}
				case 74822285:
					entry.setEnabled(false);
					this.rightToLeft = ((NameObject)entry.getValue()).getNameHash() == 76940;
					if(names != null)
					{
						break;
					}
				case 379942048:
					entry.setEnabled(false);
					this.viewArea = this.parsePageBoundary((NameObject)entry.getValue());
					if(names != null)
					{
						break;
					}
				case 379885491:
					entry.setEnabled(false);
					this.viewClip = this.parsePageBoundary((NameObject)entry.getValue());
					if(names != null)
					{
						break;
					}
				case 281916117:
					entry.setEnabled(false);
					this.printArea = this.parsePageBoundary((NameObject)entry.getValue());
					if(names != null)
					{
						break;
					}
				case 281301444:
					entry.setEnabled(false);
					this.printClip = this.parsePageBoundary((NameObject)entry.getValue());
					if(names != null)
					{
						break;
					}
				case 54823738:
					entry.setEnabled(false);
					this.noPrintScaling = ((NameObject)entry.getValue()).getNameHash() == 3865509;
					if(names != null)
					{
						break;
					}
				case 81201949:
					entry.setEnabled(false);
					this.duplex = this.parseDuplex((NameObject)entry.getValue());
					if(names != null)
					{
						break;
					}
				case 842121249:
					entry.setEnabled(false);
					if(((PdfBoolean)entry.getValue()).getValue())
					{
						this.pickTrayByPdfSize = PickTrayByPdfSize.YES;
						if(names != null)
						{
							break;
						}
					}
					this.pickTrayByPdfSize = PickTrayByPdfSize.NO;
					if(names != null)
					{
						break;
					}
				case 236210588:
					entry.setEnabled(false);
					this.numberOfCopies = ((NumberObject)entry.getValue()).getInt();
					if(names != null)
					{
						break;
					}
				case 13241091:
					entry.setEnabled(false);
					PdfArray array = null;
					if(entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT)
					{
						array = (PdfArray)entry.getValue().resolve(source);
					}
					else
					{
						array = (PdfArray)entry.getValue();
					}
					this.printPageRange = new int[array.size()];
					for(int i = 0; i < array.size(); i++)
					{
						this.printPageRange[i] = ((NumberObject)array.getItem(i)).getInt();
						if(names == null)
						{
							break;
						}
					}
			}
			entry = entry.getNext();
			if(names == null)
			{
				break;
			}
		}
	}

	private PageBoundary parsePageBoundary(NameObject value)
	{
		switch(value.getNameHash())
		{
			case 45249180:
				return PageBoundary.BLEEDBOX;
			case 30097559:
				return PageBoundary.ARTBOX;
			case 348819642:
				return PageBoundary.TRIMBOX;
			case 63633402:
				return PageBoundary.CROPBOX;
			case 227959193:
				return PageBoundary.MEDIABOX;
			default:
				return PageBoundary.CROPBOX;
		}
	}

	private NonFullScreenPageMode parseNonFullScreenPageMode(NameObject value)
	{
		switch(value.getNameHash())
		{
			case 353930651:
				return NonFullScreenPageMode.SHOW_THUMBNAILS;
			case 365844490:
				return NonFullScreenPageMode.SHOW_NONE;
			case 561825891:
				return NonFullScreenPageMode.SHOW_OUTLINES;
			case 365843395:
				return NonFullScreenPageMode.SHOW_OPTIONALCONTENT;
			default:
				return NonFullScreenPageMode.SHOW_NONE;
		}
	}

	private Duplex parseDuplex(NameObject value)
	{
		switch(value.getNameHash())
		{
			case 812736885:
				return Duplex.DUPLEXFLIPLONGEDGE;
			case 796488708:
				return Duplex.DUPLEXFLIPSHORTEDGE;
			case 329700692:
				return Duplex.SIMPLEX;
			default:
				return Duplex.NONE;
		}
	}

	/**
	 * Sets whether or not to hide the viewer toolbar.
	 * @param hide true to hide the toolbar
	 */
	public void setHideToolbar(boolean hide)
	{
		this.modified = true;
		this.hideToolbar = hide;
	}

	/**
	 * Gets whether or not to hide the viewer toolbar.
	 */
	public boolean getHideToolbar()
	{
		return this.hideToolbar;
	}

	/**
	 * Sets whether or not to hide the viewer menu bar.
	 * @param hide true to hide the menu bar
	 */
	public void setHideMenubar(boolean hide)
	{
		this.modified = true;
		this.hideMenubar = hide;
	}

	/**
	 * Gets whether or not to hide the viewer menu bar.
	 */
	public boolean getHideMenubar()
	{
		return this.hideMenubar;
	}

	/**
	 * Sets whether or not to hide the viewer window UI elements.
	 * @param hide true to hide the window UI elements
	 */
	public void setHideWindowUI(boolean hide)
	{
		this.modified = true;
		this.hideWindowUI = hide;
	}

	/**
	 * Gets whether or not to hide the viewer window UI elements.
	 */
	public boolean getHideWindowUI()
	{
		return this.hideWindowUI;
	}

	/**
	 * Sets whether or not to fit the PDF to the viewer window.
	 * @param fit true to fit the window
	 */
	public void setFitWindow(boolean fit)
	{
		this.modified = true;
		this.fitWindow = fit;
	}

	/**
	 * Gets whether or not to fit the PDF to the viewer window.
	 */
	public boolean getFitWindow()
	{
		return this.fitWindow;
	}

	/**
	 * Sets whether or not to center the PDF in the viewer window.
	 * @param center true to center the window
	 */
	public void setCenterWindow(boolean center)
	{
		this.modified = true;
		this.centerWindow = center;
	}

	/**
	 * Gets whether or not to center the PDF in the viewer window.
	 */
	public boolean getCenterWindow()
	{
		return this.centerWindow;
	}

	/**
	 * Sets whether or not to display the document title in the viewer window title bar.
	 * @param display true to display the document title
	 */
	public void setDisplayDocTitle(boolean display)
	{
		this.modified = true;
		this.displayDocTitle = display;
	}

	/**
	 * Gets whether or not to display the document title in the viewer window title bar.
	 */
	public boolean getDisplayDocTitle()
	{
		return this.displayDocTitle;
	}

	/**
	 * Gets the page mode to use when exiting from full-screen mode.
	 */
	public NonFullScreenPageMode getNonFullScreenPageMode()
	{
		return this.nonFullScreenPageMode;
	}

	/**
	 * Sets the page mode to use when exiting from full-screen mode.
	 * @param mode the page mode
	 */
	public void setNonFullScreenPageMode(NonFullScreenPageMode mode)
	{
		this.modified = true;
		this.nonFullScreenPageMode = mode;
	}

	/**
	 * Gets whether or not to display the PDF from right to left.
	 */
	public boolean getRightToLeft()
	{
		return this.rightToLeft;
	}

	/**
	 * Sets whether or not to display the PDF from right to left.
	 * @param rightToLeft true for right to left
	 */
	public void setRightToLeft(boolean rightToLeft)
	{
		this.modified = true;
		this.rightToLeft = rightToLeft;
	}

	/**
	 * Gets the page boundary to use when viewing the page.
	 */
	public PageBoundary getViewArea()
	{
		return this.viewArea;
	}

	/**
	 * Sets the page boundary to use when viewing the page.
	 * @param boundary the page boundary
	 */
	public void setViewArea(PageBoundary boundary)
	{
		this.modified = true;
		this.viewArea = boundary;
	}

	/**
	 * Gets what part of the page is to be clipped when viewing the page.
	 */
	public PageBoundary getViewClip()
	{
		return this.viewClip;
	}

	/**
	 * Sets what part of the page is to be clipped when viewing the page.
	 * @param boundary the page boundary
	 */
	public void setViewClip(PageBoundary boundary)
	{
		this.modified = true;
		this.viewClip = boundary;
	}

	/**
	 * Gets the page boundary to use when printing the page.
	 */
	public PageBoundary getPrintArea()
	{
		return this.printArea;
	}

	/**
	 * Sets the page boundary to use when printing the page.
	 * @param boundary the page boundary
	 */
	public void setPrintArea(PageBoundary boundary)
	{
		this.modified = true;
		this.printArea = boundary;
	}

	/**
	 * Gets what part of the page is to be clipped when printing the page.
	 */
	public PageBoundary getPrintClip()
	{
		return this.printClip;
	}

	/**
	 * Sets what part of the page is to be clipped when printing the page.
	 * @param boundary the page boundary
	 */
	public void setPrintClip(PageBoundary boundary)
	{
		this.modified = true;
		this.printClip = boundary;
	}

	/**
	 * Gets whether or not print scaling is turned off.
	 */
	public boolean getNoPrintScaling()
	{
		return this.noPrintScaling;
	}

	/**
	 * Sets whether or not print scaling is turned off.
	 * @param noPrintScaling true to turn print scaling off
	 */
	public void setNoPrintScaling(boolean noPrintScaling)
	{
		this.modified = true;
		this.noPrintScaling = noPrintScaling;
	}

	/**
	 * Gets the duplex option to use when printing.
	 */
	public Duplex getDuplex()
	{
		return this.duplex;
	}

	/**
	 * Sets the duplex option to use when printing.
	 * @param duplex the duplex option
	 */
	public void setDuplex(Duplex duplex)
	{
		this.modified = true;
		this.duplex = duplex;
	}

	/**
	 * Gets the page range to print.
	 */
	public int[] getPrintPageRange()
	{
		return this.printPageRange;
	}

	/**
	 * Sets the page range to print.
	 * @param range the page numbers of the range
	 */
	public void setPrintPageRange(int[] range)
	{
		this.modified = true;
		this.printPageRange = range;
	}

	/**
	 * Gets whether or not to select the paper tray according to the page size.
	 */
	public PickTrayByPdfSize getPickTrayByPdfSize()
	{
		return this.pickTrayByPdfSize;
	}

	/**
	 * Sets whether or not to select the paper tray according to the page size.
	 * @param size the paper tray option
	 */
	public void setPickTrayByPdfSize(PickTrayByPdfSize size)
	{
		this.modified = true;
		this.pickTrayByPdfSize = size;
	}

	/**
	 * Gets the default number of copies to be printed.
	 * @return number of copies
	 */
	public int getNumberOfCOpies()
	{
		return this.numberOfCopies;
	}

	/**
	 * Sets the default number of copies to be printed.
	 * @param numberOfCopies number of copies
	 */
	public void setNumberOfCOpies(int numberOfCopies)
	{
		this.modified = true;
		this.numberOfCopies = numberOfCopies;
	}
}
