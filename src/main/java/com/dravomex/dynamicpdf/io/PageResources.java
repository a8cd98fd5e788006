/*
 * Writes a page's resource dictionary: it opens a named dictionary, writes an array of five names,
 * lets each of the seven resource lists write its own sub-dictionary inside it, then closes it.
 * The getters return the live lists, so callers add resources to them while a page's content is
 * produced and draw writes whatever has gathered by then. setStartingNameNumber passes one offset
 * to every list, which must happen before resources are added because the lists fix each name
 * number when a resource is first added.
 */
package com.dravomex.dynamicpdf.io;

public class PageResources
{
    //Fields
    private PageXObjectList xObjects = new PageXObjectList();
    private PageFontList fonts = new PageFontList();
    private PageShadingList shadings = new PageShadingList();
    private PageColorSpaceList colorSpaces = new PageColorSpaceList();
    private PagePatternList patterns = new PagePatternList();
    private PagePropertiesList properties = new PagePropertiesList();
    private PageExtGStateList extGStates = new PageExtGStateList();

    //Constants
    private static byte[] dictionaryName = new byte[] {};
    private static byte[] arrayName = new byte[] {};
    private static byte[] firstArrayEntry = new byte[] {};
    private static byte[] secondArrayEntry = new byte[] {};
    private static byte[] thirdArrayEntry = new byte[] {};
    private static byte[] fourthArrayEntry = new byte[] {};
    private static byte[] fifthArrayEntry = new byte[] {};

    //no constructor

    //Internal Methods
	public void draw(DocumentWriter writer)
	{
		writer.writeName(dictionaryName);
        // The close at the end of this method pairs with this open; every list writes in between,
        // so its entries land inside this dictionary.
        writer.writeDictionaryOpen();

        writer.writeName(arrayName);
        writer.writeArrayOpen();
        writer.writeName(firstArrayEntry);
        writer.writeName(secondArrayEntry);
        writer.writeName(thirdArrayEntry);
        writer.writeName(fourthArrayEntry);
        writer.writeName(fifthArrayEntry);
        writer.writeArrayClose();

        // The shading and XObject lists write nothing until something has been added, so an empty
        // page yields only the outer dictionary and the name array.
        fonts.writeDictionary(writer);
        xObjects.draw(writer);
        extGStates.writeDictionary(writer);
        shadings.draw(writer);
        colorSpaces.writeDictionary(writer);
        patterns.writeDictionary(writer);
        properties.writeDictionary(writer);
        writer.writeDictionaryClose();
	}

    public void setStartingNameNumber(int startingNameNumber)
    {
        // Every list gets the same start; each one still counts its own names from it, so a font
        // and an XObject can share a number under different prefixes.
        fonts.setStartingNameNumber(startingNameNumber);
        xObjects.setStartingNameNumber(startingNameNumber);
        extGStates.setStartingNameNumber(startingNameNumber);
        shadings.setStartingNameNumber(startingNameNumber);
        colorSpaces.setStartingNameNumber(startingNameNumber);
        patterns.setStartingNameNumber(startingNameNumber);
        properties.setStartingNameNumber(startingNameNumber);
    }

    //Properties
    public PageFontList getFonts()
    {
        return this.fonts;
    }

    public PageXObjectList getXObjects()
    {
        return this.xObjects;
    }

    public PageShadingList getShadings()
    {
        return this.shadings;
    }

    public PageColorSpaceList getColorSpaces()
    {
        return this.colorSpaces;
    }

    public PagePatternList getPatterns()
    {
        return this.patterns;
    }

    public PagePropertiesList getProperties()
    {
        return this.properties;
    }

    public PageExtGStateList getExtGStates()
    {
        return this.extGStates;
    }


}
