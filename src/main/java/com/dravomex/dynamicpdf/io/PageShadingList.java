package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Gives shading resources names of the form /S followed by a number within one page and writes the
 * dictionary that maps those names to object references. add writes the prefix and number straight
 * into the content stream, and draw later writes the matching dictionary. The entries list and the
 * uid table are created on the first add and stay null until then. Since drawEntries numbers from
 * startingNameNumber in insertion order, the dictionary matches the numbers add wrote only if the
 * start is not changed after the first add.
 */
public class PageShadingList
{
	//Fields
	private ArrayList entries = null;
	private Hashtable indexByUid = null;
	private int startingNameNumber = 0;

	//Constants
    private static byte[] shadingPrefix;
    private static byte[] dictionaryName = new byte[] {};

    /**
     * Prefix for the message of the GeneratorException that add throws when the uid lookup fails
     * with a NullPointerException.
     */
    private static final String errorPrefix = decodeString(28, decodeChars(""));

	//Static Constructor
	static
	{


			shadingPrefix = new byte[] {(byte)'/', (byte)'S'};


	}

	//Constructor
    PageShadingList()
	{
	}

	//Internal methods
	public void setStartingNameNumber(int startingNameNumber)
	{
			this.startingNameNumber = startingNameNumber;

	}

	public void add(Resource resource, OperatorWriter writer)
	{
		final Enums[] cache = DocumentWriter.getEnumCache();
		try
		{

				// Created lazily, so size reports zero and draw writes nothing until the first
				// add.
				if (this.entries == null)
				{
					this.entries = new ArrayList();
					this.indexByUid = new Hashtable();
				}

		}
		catch(NullPointerException e)
		{
			throw PageShadingList.nullCheck(e);
		}
	  writer.write(shadingPrefix);
		// The uid is boxed as the table key, so two resources with equal uids share one name.
		Long uid = new Long(resource.getUid());
		try
		{
				if (this.indexByUid.containsKey(uid))
				{
					writer.write(((Integer)this.indexByUid.get(uid)).intValue());
				}
				else
				{
					this.entries.add(resource);
					// Example: with start 3, the first new resource gets 3 and is written as /S3,
					// the next new one gets 4, and a later add of the first one writes 3 again
					// without growing the list.
					int index = this.entries.size() - 1 + this.startingNameNumber;
					this.indexByUid.put(uid, new Integer(index));
					writer.write(index);
				}
		}
		catch(NullPointerException e)
		{
			throw new GeneratorException(PageShadingList.errorPrefix + e);
		}



	}

	public int size()
	{
			if (this.entries == null)
			{
				return 0;
			}
			else
			{
				return this.entries.size();
			}

	}

	//Internal methods
	void draw(DocumentWriter writer)
	{
    		// The dictionary is skipped entirely when nothing was added.
    		if (this.entries != null)
    		{
				writer.writeName(PageShadingList.dictionaryName);
    			writer.writeDictionaryOpen();
    			this.drawEntries(writer);
         		writer.writeDictionaryClose();
        }


	}

	/**
	 * Expects add to have been called first, since it reads entries without a null check; the i-th
	 * entry is written under the name start plus i, which equals the index add gave it.
	 */
	public void drawEntries(DocumentWriter writer)
	{
		int nameNumber = this.startingNameNumber;
		final Enums[] cache = DocumentWriter.getEnumCache();
		Resource resource = null;
		for(int i = 0; i < this.entries.size(); i++)
		{
			resource = (Resource)this.entries.get(i);
			writer.writeName((byte)'S', nameNumber++);
			writer.writeReference(resource);
		}

	}

	//------------------------------------------------------------------------------------------------------------------
	private static NullPointerException nullCheck(NullPointerException e)
	{
		// Hands the exception back unchanged so the caller rethrows it.
		return e;
	}

	private static char[] decodeChars(String value)
	{
		char[] result = value.toCharArray();

		if(result.length == 1)
		{
			result[0] ^= 82;
		}

		return result;
	}

	@SuppressWarnings("NullableProblems")
	private static String decodeString(@SuppressWarnings("SameParameterValue") int magic, char[] value)
	{
		for(int counter = 0; counter < value.length; counter++)
		{
			switch(counter % 7)
			{
				case 0:
					value[counter] ^= (char)(magic ^ 35);
					break;
				case 1:
					value[counter] ^= (char)(magic ^ 46);
					break;
				case 2:
					value[counter] ^= (char)(magic ^ 60);
					break;
				case 3:
					value[counter] ^= (char)(magic ^ 58);
					break;
				case 4:
					value[counter] ^= (char)(magic ^ 5);
					break;
				case 5:
					value[counter] ^= (char)(magic ^ 123);
					break;
				default:
					value[counter] ^= (char)(magic ^ 82);
					break;
			}
		}

		return new String(value).intern();
	}
}
