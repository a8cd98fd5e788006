/*
 * Keeps a form's or parent field's child fields in insertion order and, for named fields, by name.
 * add gives a duplicate name a numeric suffix before indexing it and hands the list's form and
 * owner to the field. getFormField resolves dotted paths through each field's child list. The
 * writer methods choose, per field, from its own output and the document's form settings, whether
 * a reference is written.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class FormFieldList
{
	private Hashtable fieldsByName = new Hashtable();
	private ArrayList fieldList = new ArrayList();
	private Form form;
	private FormField owner;
	
	protected FormFieldList(Form form,FormField owner)
	{
		this.form = form;
		this.owner = owner;
	}
	
	public int size()
	{
		return(fieldList.size());
	}
	
	public FormField getOwner()
	{
		return(owner);
	}
	
	public FormField getFormField(String name)
	{
		FormField field;
		
		// A dotted name such as a.b.c looks up a, then resolves b.c among a's children; any
		// missing segment yields null.
		int pos = name.indexOf('.');
		
		if(pos < 0)
		{
			field = (FormField) fieldsByName.get(name);
		}
		else
		{
			field = (FormField) fieldsByName.get(name.substring(0,pos));
			field = (field == null ? null : field.getChildFields().getFormField(name.substring(pos+1)));
		}
		
		return(field);
	}
	
	public FormField getFormField(int index)
	{
		return((FormField) fieldList.get(index));
	}
	
	public int add(FormField field)
	{
		boolean flipped = FormField.isFlipped();

		// Unnamed fields go only into the ordered list, so they can be reached by index but not by
		// name.
		if(false == field.getName().equals(""))
		{
			if(fieldsByName.containsKey(field.getName()))
			{
				// Suffixes start at 2: if Name and Name(2) are taken, the probe moves on to
				// Name(3), and the field is renamed to that.
				int i = 2;
				while(fieldsByName.containsKey(field.getName() + "(" + "" + i + ")"))
				{
					i++;
					if(flipped)
					{
						break;
					}
				}
			
				field.setName(field.getName() + "(" + "" + i + ")");
			}
	
			fieldsByName.put(new String(field.getName()),field);
		}
	
		// The list's form and owner are passed to the field before it joins the list.
		field.attach(this.form,this.owner);
		fieldList.add(field);
		
		return(fieldList.indexOf(field));
	}
	
	public boolean remove(FormField field)
	{
		// The name entry is dropped first; the result reports only whether the ordered list held
		// the field.
		fieldsByName.remove(field.getName());
		
		return(fieldList.remove(field));
	}
	
	public Iterator getIterator()
	{
		return(fieldList.iterator());
	}
	
	public void drawKidReferences(DocumentWriter writer)
	{
		boolean upright = FormField.isUpright();

		if(owner != null)
		{
			// A parent with no flags and a concrete field type first has its first child's
			// adjustList applied, so the list must not be empty here.
			if(owner.getFlags().equals(FormFieldFlags.NONE) && (false == owner.getFieldType2().equals(FormFieldType.FormField)))
			{
				fieldList = ((FormField) fieldList.get(0)).adjustList(fieldList);
			
				if(!upright)
				{
					fieldList = owner.adjustList(fieldList);
				}
			}
			else
			{
				fieldList = owner.adjustList(fieldList);
			}
		}

		int i = 0;
		while(i < fieldList.size())
		{
			FormField field = ((FormField) fieldList.get(i));
			
			// Leaving block l0 skips the remaining output checks for this field.
			l0:
			{	
				if(null != field)
				{
					if(field.getFormFieldOutput() == FormFieldOutput.RETAIN)
					{
						writer.writeReference(field);
				
						if(upright)
						{
							break l0;
						}
					}

					// A field that inherits follows the document settings: a signature field uses
					// the signature output and defers to the form output when that also inherits;
					// any other field is written only when the form output is RETAIN.
					if(field.getFormFieldOutput() == FormFieldOutput.INHERIT)
					{
						if(field instanceof SignatureField)
						{
							if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
							{
								writer.writeReference(field);

								if(upright)
								{
									break l0;
								}
							}

							if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.INHERIT
								|| writer.getDocument().getFormSettings().getOutput() != FormOutput.RETAIN)
							{
								break l0;
							}

							writer.writeReference(field);

							if(upright)
							{
								break l0;
							}
						}
					
						if(writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
						{
							writer.writeReference(field);
						}
					}
				}
			}

			i++;
			if(!upright)
			{
				break;
			}
		}
	}
	
	public TextFieldList getTextFields()
	{
		TextFieldList textFieldList = new TextFieldList(this);
		return textFieldList;
	}
	
	private SignatureFieldList getSignatureFieldList()
	{
		SignatureFieldList signatureFieldList = new SignatureFieldList(this);
		return signatureFieldList;
	}

	public void writeSignatureReferences(DocumentWriter writer)
	{
		SignatureFieldList signatureFieldList = getSignatureFieldList();
		boolean flipped = FormField.isFlipped();
		int i = 0;

		while(i < signatureFieldList.size())
		{					
			SignatureField field = signatureFieldList.getSignatureField(i);
					
			if(null != field)
			{
				// Only the field's own RETAIN setting counts here; the document's form settings
				// are not consulted.
				if(field.getOutput() == FormFieldOutput.RETAIN)
				{
					writer.writeReference(field);
				}
			}

			i++;
			if(flipped)
			{
				break;
			}
		}
	}

	/**
	 * Returns true as soon as a signature field is retained, either directly or by inheriting
	 * RETAIN from the signature or form settings; with no signature fields it returns false.
	 */
	public boolean hasRetainedOutput(DocumentWriter writer)
	{
		boolean flipped = FormField.isFlipped();
		SignatureFieldList signatureFieldList = getSignatureFieldList();

		if(signatureFieldList.size() > 0)
		{
			int i = 0;

			do
			{
				if(i >= signatureFieldList.size())
				{
					return false;
				}

				if(signatureFieldList.getSignatureField(i).getOutput() == FormFieldOutput.RETAIN)
				{
					return true;
				}
								
				if(signatureFieldList.getSignatureField(i).getOutput() == FormFieldOutput.INHERIT) 
				{
					if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
					{
						return true;
					}
					if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT
						&& writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
					{
						return true;
					}
				}

				i++;
			}
			while(!flipped);
		}

		return(false);
	}
	
	void renameField(String oldName, String newName)
	{		
		// oldName must be mapped, because get returns null for a missing key and Hashtable.put
		// rejects a null value.
		fieldsByName.put(newName, fieldsByName.get(oldName));
		fieldsByName.remove(oldName);
	}	
}
