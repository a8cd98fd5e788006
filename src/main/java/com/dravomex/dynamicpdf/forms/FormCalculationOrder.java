package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * provides access to the form's calculation order.   
 *
 */
public class FormCalculationOrder
{

	/**
	 * The list of FormField objects.
	 */
	private ArrayList fields = new ArrayList();

	/**
	 * Construct the FormCalculationOrder object FormCalculationOrder
	 *
	 */
	FormCalculationOrder()
	{
	}

	/**
	 * The size of the calculation order list.
	 *
	 * @return int
	 */
	public int size()
	{
		return fields.size();
	}

	/**
	 * Get the FormField by index.
	 *
	 * @param index the index
	 * @return FormField
	 */
	public FormField getFormField(int index)
	{
		return (FormField)fields.get(index);
	}


	/** 
	 * Get an iterator for the FormCalculationOrder list.
	 * @return Iterator
	 */
	public Iterator getIterator()
	{
		return fields.iterator();
	}

	/**
	 * Adds a form field to the calculation order.
	 *
	 * @param fld the field
	 * @return the index of the added field
	 */
	public int add(FormField fld)
	{
		fields.add(fld);
		return (fields.size() - 1);
	}

	void writeOrder(DocumentWriter writer)
	{
		writer.writeName(FormCalculationOrder.calculationOrderKey);
		writer.writeArrayOpen();
		for(int i = 0; i < fields.size(); i++)
		{
			writer.writeReference((Resource)fields.get(i));
		}
		writer.writeArrayClose();
	}

	private static byte[] calculationOrderKey = {
		(byte)67, //C
		(byte)79  //O
	};
}
