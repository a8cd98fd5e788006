package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Contains a list of DocumentJavaScript objects loaded with each Document
 */
public class DocumentJavaScriptList extends Resource
{
	private boolean modified = false;
	private ArrayList scripts = null;
	private Hashtable scriptsByName = null;
	private DocumentJavaScript[] sortedScripts = null;
	private PdfDictionary pendingSource = null;

	/**
	 * Creates instance of a DocumentJavaScriptList
	 */
	DocumentJavaScriptList()
	{
	}

	/**
	 * Returns the number of DocumentJavaScript objects in the collection
	 */
	public int size()
	{	
		ensureLoaded();
		if(scripts == null)
		{
			return 0;
		}
		else
		{
			return scripts.size();
		}
	}
		
	/**
	 * Returns the DocumentJavaScript object at the specified zero based index
	 */
	public DocumentJavaScript getDocumentJavaScript(int index)
	{
		ensureLoaded();
		return (DocumentJavaScript)scripts.get(index);
	}

	/**
	 * Returns the DocumentJavaScript object having the specified name.
	 * @param name The name of the DocumentJavaScript to be returned.
	 * @return The DocumentJavaScript with the specified name or null if it is not found.
	 */
	public DocumentJavaScript getDocumentJavaScript(String name)
	{
		return findByName(new PdfString(name));
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Resource#draw(com.dravomex.dynamicpdf.io.DocumentWriter)
	 */
	@Override
	public void draw(DocumentWriter documentWriter)
	{
		if( pendingSource != null )
		{
			documentWriter.writeBeginObject();
			pendingSource.draw( documentWriter );
			documentWriter.writeEndObject();
		}
		else if( scripts == null )
		{
			documentWriter.writeBeginObject();
	        documentWriter.writeDictionaryOpen();
        	documentWriter.writeName(nameKeyBytes);
        	documentWriter.writeArrayOpen();
            documentWriter.writeArrayClose();
	        documentWriter.writeDictionaryClose();
			documentWriter.writeEndObject();
		}
		else
		{
			buildSortedArray();
			documentWriter.writeBeginObject();
	        documentWriter.writeDictionaryOpen();
        	documentWriter.writeName(nameKeyBytes);
        	documentWriter.writeArrayOpen();
			for( int index = 0; index < sortedScripts.length; index++ )
	        {
	            sortedScripts[index].drawEntry(documentWriter);
	        }
            documentWriter.writeArrayClose();
	        documentWriter.writeDictionaryClose();
			documentWriter.writeEndObject();
		}
	}
	
	/**
	 * Adds the specified DocumentJavaScript object to the list
	 * @param script The DocumentJavaScript to add to the list
	 */
	public void add(DocumentJavaScript script)
	{
		modified = true;
		ensureLoaded();

		switch( scripts.size() )
		{
			case 0:
			{
				scripts.add(script);
				sortedScripts = null;
				break;
			}
			case 1:
			{
				if( script.getNameKey().equals(getDocumentJavaScript(0).getNameKey()) )
				{
					throw new GeneratorException(messages[0]);
				}
				// Now we have to handle the case where the user makes the second
				// one. We have to create the collection and add it
				scriptsByName = new Hashtable();
				// Add the first one to the collection
				scriptsByName.put( getDocumentJavaScript(0).getNameKey(), getDocumentJavaScript(0) );
				// The break statement is missing here on purpose.
				// It will flow through the cases below and add it to the mutiple
				// name tree
			}
			default:
			{
				if( scriptsByName.containsKey(script.getNameKey()) )
				{
					throw new GeneratorException(messages[1]);
				}
			    scripts.add(script);
				scriptsByName.put(script.getNameKey(), script);
            	sortedScripts = null;
			}
		}
	}
	
	/**
	 * Returns true if an object with the specified name is found in the collection.
	 * @param name The name of the DocumentJavaScript in question.
	 * @return True if a DocumentJavaScriptList object with the name <i>exists</i> in the collection.
	 */
	public boolean containsName(String name)
	{
		return containsNameKey( new PdfString(name) );
	}
	
	private static byte[] nameKeyBytes = new byte[]{};

	/**
	 * Loads up the DocumentJavaScriptList from a document
	 * @param source The source containing information about the list
	 */
	public void load( PdfDictionary source, InputSource2 inputSource )
	{
		if( scripts == null )
		{
			// First see if there is a pending source
			if( pendingSource != null )
			{
				scripts = new ArrayList();
				scriptsByName = new Hashtable();
				InputSource2 tempSource = pendingSource.getDocument().getDocument().getSource().createReader();
				collectScripts( pendingSource, tempSource );
				tempSource.close();
				// Now add the new guy to the collection
				collectScripts( source, inputSource );		
				pendingSource = null;
			}
			else
			{
				pendingSource = source;
			}
		}
		else
		{
			if( scriptsByName == null )
			{
				scriptsByName = new Hashtable();
				// user has already added a scrupt to the list, so we have
				// to add the previous one. This will only happen if there are
				// exactly 1 scripts in the collection
				if( scripts.size() == 1 )
				{
					scriptsByName.put( getDocumentJavaScript(0).getNameKey(), getDocumentJavaScript(0) );
				}
			}
			// Now add the new guy to the collection
			collectScripts( source, inputSource );
		}
	}	
	 
	 int getRequiredVersion()
	 {
		 if( modified )
		 {
			 return 3;
		 }
		 return 0;
	 }

	boolean containsNameKey(PdfString nameKey)
    {
        if( pendingSource != null || scripts != null )
        {
            ensureLoaded();
            switch( scripts.size() )
            {
	            case 0:
	            	return false;
	            case 1:
	            	if( nameKey.equals(getDocumentJavaScript(0).getNameKey()) )
	            	{
	            		return true;
	            	}
	            	return false;
	            default:
	            {
	            	Object entry = scriptsByName.get(nameKey);
	            	if( entry != null )
	            	{
	            		return true;
	            	}
	            	return false;            	
	            }
            }
        }
        return false;
    }
	
	 DocumentJavaScript findByName(PdfString nameKey)
    {
        if( scripts == null && pendingSource == null )
        {
        	return null;
        }
        ensureLoaded();
        switch( scripts.size() )
        {
            case 0:
            	return null;
            case 1:
            	if( nameKey.equals(getDocumentJavaScript(0).getNameKey()) )
            	{
            		return getDocumentJavaScript(0);
            	}
            	return null;
            default:
            {
            	Object entry = scriptsByName.get(nameKey);
            	if( entry != null )
            	{
            		return (DocumentJavaScript)entry;
            	}
            	return null;            	
            }
        }
    }

    private void buildSortedArray()
	{
		int listIndex = 0;
		int size = scripts.size();
		sortedScripts = new DocumentJavaScript[size];
		while( listIndex < size )
		{
			sortedScripts[listIndex] =(DocumentJavaScript)scripts.get(listIndex);
			listIndex++;
		}
		
		if( scripts.size() > 1 )
		{
	        quickSort( sortedScripts, 0, sortedScripts.length - 1 );
		}
	}

	private void collectScripts( PdfDictionary source, InputSource2 inputSource )
	{
		ObjectEntry entry = source.getFirstEntry();
		while( entry != null )
		{
			switch( entry.getHeader().getNameHash() )
			{
			case 3053875:
				{
					// Resolve the referenced object
					PdfObject reference =  entry.getValue().resolve(inputSource);
					if( reference.getType() == PdfObjectType.ARRAYOBJECT )
					{
						PdfArray sourceArray = (PdfArray)reference;
						int sourceIndex = 0;
						while( sourceIndex < sourceArray.size() ) 
						{
							// Get the reference for this entry
							ReferenceObject arrayReference = (ReferenceObject)sourceArray.getItem(sourceIndex);
							PdfObject arrayValue =  arrayReference.resolve(inputSource);
							//  At this point, the array potentially contains a dictionary
							// So we just recurse into this point
							collectScripts((PdfDictionary)arrayValue, inputSource ); 
							sourceIndex++;
						}
					}
					else
					{
						if( reference.getType() == PdfObjectType.DICTIONARYOBJECT )
						{
							collectScripts( (PdfDictionary)reference, inputSource );
						}
					}
					break;
				}
			case 243718515:
				{
					loadNames( (PdfArray) entry.getValue(), inputSource );
					break;
				}
			}
			entry = entry.getNext();
		}		
	}

	private void loadNames( PdfArray nameArray, InputSource2 inputSource )
	{
		int nameIndex = 0;
		while( nameIndex < nameArray.size() ) 
		{
			// The first obj in the pair is the name object
			PdfStringObject nameString = (PdfStringObject)nameArray.getItem(nameIndex++);
			PdfString name  = new PdfString(nameString.getDecryptedBytes());
			if( containsNameKey(name) )
			{
				int nameIndex2 = 2;
				PdfString origName = name;
				do
				{
					name = origName.appendNumber(nameIndex2++);
				} while( containsNameKey(name) );
			}
										
			NameTreeEntry newEntry = new NameTreeEntry(name,
				(PdfDictionary)nameArray.getItem(nameIndex).resolve(inputSource));
			scripts.add(newEntry);
			scriptsByName.put(newEntry.getNameKey(), newEntry);
			nameIndex++;
		}
		
	}

				 
	private  void quickSort(DocumentJavaScript[] sortedList, int left, int right) 
	{  
		if (right <= left) 
		{
			return;
		}
		int i = left;
		int j = right;
		DocumentJavaScript base = sortedList[(left + right + 1) / 2];
		while( i <= j ) 
		{
			while( i < right && sortedList[i].hasSameName(base) )
			{
				i++;
			}
        
			while ( j > left && base.hasSameName(sortedList[j]) )
			{
				j--;
			}
			if( i <= j ) 
			{
				DocumentJavaScript temp = (DocumentJavaScript)sortedList[i];
				sortedList[i] = (DocumentJavaScript)sortedList[j];
				sortedList[j] = temp;
				i++;
				j--;
			}
		}
		// Sort the left hand side of the list
		if( left < j )
		{
			quickSort(sortedList, left, j);
		}
		// Sort the right hand side of the list
		if( i < right )
		{
			quickSort(sortedList, i, right);
		}
	}

	private void ensureLoaded()
	{
		if( scripts == null )
		{
			scripts = new ArrayList();
			if( pendingSource != null )
			{
				scriptsByName = new Hashtable();
				InputSource2 inputSource = pendingSource.getDocument().getDocument().getSource().createReader();
				collectScripts( pendingSource, inputSource );	
				inputSource.close();
			}
			pendingSource = null;
		}
	}
	
	private static GeneratorException wrapException(GeneratorException exception)
	{
		return exception;
	}

	private static final String messages[];

	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		// Each chunk of the packed text is preceded by its length
		char chunkLength = '6';
		int offset = -1;
		while (!packed.isEmpty())
		{
			offset++;
			decoded[count++] = unscramble(44, toScrambledChars(packed.substring(offset, offset + chunkLength)));
			if( (offset += chunkLength) >= length )
			{
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}

	/**
	 * Converts the given scrambled string to its char array equivalent for processing.
	 * A single character is additionally XORed with 93.
	 */
	private static char[] toScrambledChars(String scrambled)
	{
		char[] result = scrambled.toCharArray();
		if(result.length == 1)
		{
			result[0] ^= 93;
		}
    
		return result;
	}

	/**
	 * Reverses the position dependent XOR scrambling of the given characters.
	 */
	private static String unscramble(int base, char[] value)
	{
		for(int index = 0; value.length > index; index++)
		{
			int operand;
			switch(index % 7)
			{
				case 1:
					operand = 6;
					break;
				case 2:
					operand = 19;
					break;
				case 3:
					operand = 127;
					break;
				case 4:
					operand = 48;
					break;
				case 5:
					operand = 91;
					break;
				case 0:
					operand = 46;
					break;
				default:
					operand = 93;
					break;
			}
			value[index] ^= (base ^ operand);
		}
    
		return new String(value).intern();
	}
}
