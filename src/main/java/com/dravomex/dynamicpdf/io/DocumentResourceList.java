package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.merger.FontResource;
import com.dravomex.dynamicpdf.merger.FontType;
import com.dravomex.dynamicpdf.merger.TrueTypeFontResource;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.OutLineType;
import com.dravomex.dynamicpdf.text.ToUnicodeCMapBuilder;
import com.dravomex.dynamicpdf.text.TrueTypeFont;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.xml.sax.SAXException;

public class DocumentResourceList 
{
	private ArrayList resources = new ArrayList();
	private Hashtable objectNumbers = new Hashtable();
	HashMap<Integer, Resource> resourceMap = new HashMap<Integer, Resource>();
	private int currentObjectNumber;
	private DocumentWriter writer;

	/** The object number of each added resource, by the resource's uid. */
	public java.util.Map<Long, Integer> getUidMap()
	{
		return this.objectNumbers;
	}

	public DocumentResourceList(int startIndex)
	{
		this.currentObjectNumber = startIndex;
	}

	public int getCurrentObjectNumber()
	{
		return this.currentObjectNumber;
	}

	protected int resourceCount()
	{
		return resources.size();
	}

	public void addDel(Resource resource, DocumentWriter writer) 
	{
		int pno = this.add(resource);
		writer.writeReference(pno);
	}

	public int add(Resource resource) 
	{
		Enums[] enumCache = DocumentWriter.getEnumCache();
		if (resource.getResourceType() == ResourceType.FONT) 
		{
		    if ((this.writer.getDocument().getOptimization() != null) &&
				(this.writer.getDocument().getOptimization().getFonts()))
			{
				if (resource.isMerged() || resource instanceof OpenTypeFont)
				{
					return this.addMerged(resource);
				}
			}
		}
		try
		{
			Long resourceUID = new Long( resource.getUid());
			int currentPos = 0;
			if (this.objectNumbers.containsKey(resourceUID))
			{
				Integer existingValue = (Integer) this.objectNumbers.get(resourceUID);
				currentPos = existingValue.intValue();
				if (enumCache == null)
				{
					return currentPos;
				}
			}
			currentPos = this.currentObjectNumber;
			this.resources.add(resource);
			this.objectNumbers.put(resourceUID, new Integer(currentPos));
			this.currentObjectNumber += resource.getRequiredPdfObjects();
			return currentPos;
		}
		catch(NullPointerException e)
		{
			throw new GeneratorException(errorMessages[0] + e);
		}
	}

	public int addUnique(Resource resource) 
	{
		int index = this.currentObjectNumber;
		this.resources.add(resource);
		this.currentObjectNumber += resource.getRequiredPdfObjects();
		return index;
	}

	public int addMerged(Resource resource) 
	{
		Enums[] enumCache = DocumentWriter.getEnumCache();
		if (this.resourceMap.containsKey(resource.getPriority()))
		{
			if (resource.getMergeSource() == FontType.Type0)
			{
				if (this.resourceMap.get(resource.getPriority()).getMergeSource() == FontType.Type0)
				{
					FontResource font = (FontResource) resourceMap.get(resource.getPriority());
					FontResource source = (FontResource)resource;
					if(resource.getUid() == font.getUid())
					{
						return ((Integer) this.objectNumbers.get(font.getUid())).intValue();
					}
				}
				return ((Integer)this.objectNumbers.get(this.resourceMap.get(resource.getPriority()).getUid())).intValue();
			}
			
			if (resource.getMergeSource() == FontType.TrueType)
			{
				// A TrueType font only merges into an existing TrueType font; otherwise it is added as a new object below
				if (resourceMap.get(resource.getPriority()).getMergeSource() == FontType.TrueType)
				{
				    FontResource font = (FontResource) resourceMap.get(resource.getPriority());
				    TrueTypeFontResource source = (TrueTypeFontResource)resource;
				    if(resource.getUid() == font.getUid())
				    {
					    return ((Integer) this.objectNumbers.get(font.getUid())).intValue();
				    }
					font.updateGlyphRange(source.getWidthMap(), source.getFirstChar(), source.getLastChar());
					if (enumCache == null)
					{
						return ((Integer)this.objectNumbers.get(this.resourceMap.get(resource.getPriority()).getUid())).intValue();
					}
				}
			}
			else
			{
			    if ((resource.getMergeSource() == FontType.OpenType) &&
				    (((OpenTypeFont)resource).getOutLineType() == OutLineType.TRUE_TYPE_OUTLINE))
			    {
					Resource existingFont = (Resource) resourceMap.get(resource.getPriority());
					if (existingFont instanceof OpenTypeFont)
					{
						OpenTypeFont font = (OpenTypeFont)existingFont;
						font.subsetGlyphs((this.writer.setFontSubsetter(((OpenTypeFont)resource)).
							getGlyphsUsed()), this.writer);
					}
			    }
				return ((Integer)this.objectNumbers.get(this.resourceMap.get(resource.getPriority()).getUid())).intValue();
			}
		}
		
		int index = this.currentObjectNumber;
		this.resources.add(resource);
		this.objectNumbers.put(resource.getUid(), index);
		this.resourceMap.put(resource.getPriority(), resource);
		this.currentObjectNumber += resource.getRequiredPdfObjects();
		return index;
	}

	void drawResources(DocumentWriter writer) throws ParseException, SAXException
	{
		try 
		{
			for (int pi = 0; pi < this.resources.size(); pi++)
			{
				((Resource)this.resources.get(pi)).draw(writer);
			}
		}
        catch (IndexOutOfBoundsException e) 
		{
			throw new GeneratorException(errorMessages[1] + e);
        }
	}

	public ArrayList getResources()
	{
		return this.resources;
	}

	int getObjectNumber(Resource resource)
	{
		Long resourceUID = new Long( resource.getUid());
		Integer tempInt = (Integer) this.objectNumbers.get(resourceUID);
		return tempInt.intValue();
	}

	public void writePendingResources(DocumentWriter writer)
	{
		Enums[] enumCache = DocumentWriter.getEnumCache();
		for (int pi = 0; pi < this.resources.size(); pi++)
		{
			if (((Resource)this.resources.get(pi)).isCompressed())
			{
				((Resource) this.resources.get(pi)).setDepth(writer.getDepth());
				writer.setDepth(writer.getDepth() + 1);
			}
			if (enumCache != null)
			{
				break;
			}
		}
	}

	public Hashtable getObjectNumbers()
	{
		return this.objectNumbers;
	}

	public Hashtable getObjectNumberTable()
	{
		return this.objectNumbers;
	}

	public void setCurrentObjectNumber(int objectNumber) 
	{
		this.currentObjectNumber = objectNumber;
	}

	void reset()
	{
	}

	HashMap<Integer, Resource> getResourceMap() {
		return resourceMap;
	}

	void setResourceMap(HashMap<Integer, Resource> resourceMap) {
		this.resourceMap = resourceMap;
	}

	public DocumentWriter getWriter() {
		return writer;
	}

	public void setWriter(DocumentWriter writer) {
		this.writer = writer;
	}

	private static NullPointerException rethrow(NullPointerException npe){return npe;}

	private static final String[] errorMessages;

	// Unpacks the length-prefixed, XOR-encoded error messages
	static
	{
		String[] messages = new String[2];
		java.util.Arrays.fill(messages, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u000e';
		int offset = -1;
		while (!packed.isEmpty())
		{
			offset++;
			messages[count++] = decode(71, toChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length)
			{
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		errorMessages = messages;
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	private static String decode(int seed, char[] chars)
	{
		for (int pos = 0; pos < chars.length; pos++)
		{
			int key;
			switch (pos % 7)
			{
				case 0:
					key = 32;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 75;
					break;
				case 4:
					key = 95;
					break;
				case 5:
					key = 100;
					break;
				default:
					key = 110;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
