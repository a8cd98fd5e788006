package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

public class OutputIntentDictionary extends OutputIntent{
	private PdfStringObject outputConditionObject=null;
	private PdfStringObject outputConditionIdentifierObject = null;
	private PdfStringObject registryNameObject =null;
	private PdfStringObject infoObject = null;
	private PdfObject destProfileStream = null;
	private PdfDictionary dictionary;
	
	/**
	 * Class constructor.
	 */
	OutputIntentDictionary(com.dravomex.dynamicpdf.merger.PdfDictionary dictionary)
	{
		
		String[] names= Resource.getNames();
		this.dictionary = dictionary;
		ObjectEntry current= dictionary.getFirstEntry();
		
		while(current!=null)
		{
			// cases are the hashes of the output intent keys
			switch(current.getHeader().getNameHash())
			{
			case 302722175:
				outputConditionObject= (PdfStringObject)current.getValue();
				current.setEnabled(false);
				if(names!=null)break;

			case 839118521:
				outputConditionIdentifierObject = (PdfStringObject)current.getValue();
				current.setEnabled(false);
				if(names!=null)break;

			case 2550191:
				infoObject = (PdfStringObject)current.getValue();
				current.setEnabled(false);
				if(names!=null)break;

			case 643687095:
				registryNameObject = (PdfStringObject)current.getValue();
				current.setEnabled(false);
				if(names!=null)break;

			case 563004151:
				destProfileStream = current.getValue();
				current.setEnabled(false);
				
			} 
			current=current.getNext();
			if(names==null)break;
		}
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.OutputIntent#writeTo(com.dravomex.dynamicpdf.io.DocumentWriter)
	 */
	@Override
	void writeTo(DocumentWriter writer)
	{
		
		writer.writeDictionaryOpen();
		String[] names= Resource.getNames();
		dictionary.drawEntries(writer);
		while(true)
		{
			if(infoObject!=null)
			{
				writer.writeName(infoKey);
				infoObject.draw(writer);
				if(names!=null)break;
			}
			if(super.getInfo()!= null){ if(super.getInfo().length()>0)
			{
				writer.writeName(infoKey);
				writer.writeText(super.getInfo());
			}
			}
			break;
		}
		while(true)
		{
			if(outputConditionObject!=null)
			{
				writer.writeName(outputConditionKey);
				outputConditionObject.draw(writer);
				if(names!=null)break;
			}
			if(super.getOutputCondition()!= null){ if(super.getOutputCondition().length()>0)
			{
				writer.writeName(outputConditionKey);
				writer.writeText(super.getOutputCondition());
			}
			}
			break;
		}
		while(true)
		{
			if(outputConditionIdentifierObject!=null)
			{
				writer.writeName(outputConditionIdentifierKey);
				outputConditionIdentifierObject.draw(writer);
				if(names!=null)break;
			}
			if(super.getOutputConditionIdentifier()!= null)
			{
				if(super.getOutputConditionIdentifier().length()>0)
				{
					writer.writeName(outputConditionIdentifierKey);
					writer.writeText(super.getOutputConditionIdentifier());
				}
			}break;
		}
		while(true)
		{
			if(registryNameObject!=null)
			{
				writer.writeName(registryNameKey);
				registryNameObject.draw(writer);
				if(names!=null)break;
			}
			if(super.getRegistryName()!= null)
			{
				if(super.getRegistryName().length()>0)
				{
					writer.writeName(registryNameKey);
					writer.writeText(super.getRegistryName());
				}
			}
			break;
		}
		while(true)
		{
		if(destProfileStream!=null)
		{
			writer.writeName(destOutputProfileKey);
			destProfileStream.draw(writer);
			if(names!=null)
				break;
		}
		super.writeDestOutputProfile(writer);
		break;
		}
		writer.writeDictionaryClose();
	}	
	
	/**Gets the output condition for the document.
	 * @return output  The output condition for the document.
	 */
	@Override
	public String getOutputCondition() {
		if (outputConditionObject!=null)
		{
			return outputConditionObject.getValue();
		}
		return super.getOutputCondition();
	}
	
	/**Sets the output condition for the document.
	 * @param outputCondition  The output condition for the document.
	 */
	@Override
	public void setOutputCondition(String outputCondition) {
		super.setOutputCondition(outputCondition);
		this.outputConditionObject = null;
	}
	
	/**Gets identifies the output condition for the document.
	 * @return identifier  The output condition for the document.
	 */
	@Override
	public String getOutputConditionIdentifier() {
		if (outputConditionIdentifierObject!=null)
		{
			return outputConditionIdentifierObject.getValue();
		}
		return super.getOutputConditionIdentifier();
	}
	
	/**Sets identifies the output condition for the document.
	 * @param outputConditionIdentifier The output condition for the document.
	 */
	@Override
	public void setOutputConditionIdentifier(String outputConditionIdentifier) {
		super.setOutputConditionIdentifier(outputConditionIdentifier);
		this.outputConditionIdentifierObject = null;
	}
	
	/**Gets Registry name.
	 * @return registry  Registry name.
	 */
	@Override
	public String getRegistryName() {
		if (registryNameObject!=null)
		{
			return registryNameObject.getValue();
		}
		return super.getRegistryName();
	}
	
	/**Sets Registry name.
	 * @param registryName Registry name.
	 */
	@Override
	public void setRegistryName(String registryName) {
		super.setRegistryName(registryName);
		this.registryNameObject = null;
	}
	
	/**Gets information regarding the output condition.
	 * @return info  Information regarding the output condition.
	 */
	@Override
	public String getInfo() {
		if (infoObject!=null)
		{
			return infoObject.getValue();
		}
		return super.getInfo();
	}
	
	/**Sets information regarding the output condition.
	 * @param info Information regarding the output condition.
	 */
	@Override
	public void setInfo(String info) {
		super.setInfo(info);
		this.infoObject = null;
	}

	/**Sets the destination output profile.
	 * @param iccProfile  The ICC profile.
	 */
	@Override
	public void setDestOutputProfile(IccProfile iccProfile)
	{
		this.destProfileStream=null;
		super.setDestOutputProfile(iccProfile);
	}
}
