/*
 * Collects the attribute entries of one structure-element attribute object and writes them as a
 * PDF dictionary. The dictionary starts with the owner name and follows with each key and its
 * value in insertion order. Keys and values sit in two parallel lists that write pairs by index.
 * The element hooks only set the applicable flag, and the applyAttributes overloads do nothing.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An attribute object of a structure element (tagged PDF): an owner (Layout, List, Table...) and
 * its attribute entries, written as a dictionary with the /O key.
 * The layout attribute values themselves are not computed here: an object holds only the
 * entries put into it, and the element hooks (populate, applyCell, ...) only mark it applicable.
 */
public class AttributeObject extends AttributeType
{
	private static byte[] ownerKey = new byte[]{};
	private AttributeOwner owner;
	/**
	 * keys.get(i) pairs with values.get(i); getAttributes returns this live list, so adding to it
	 * without a matching value misaligns write.
	 */
	private ArrayList keys = new ArrayList();
	private ArrayList values = new ArrayList();
	private boolean applicable = true;

	public AttributeObject(AttributeOwner owner)
	{
		this.owner = owner;
	}

	public int getTypeCode()
	{
		return 1;
	}

	public int getAttributeCount()
	{
		return this.keys.size();
	}

	public ArrayList getAttributes()
	{
		return this.keys;
	}

	public AttributeOwner getOwner()
	{
		return this.owner;
	}

	public boolean isApplicable()
	{
		return this.applicable;
	}

	public AttributeObject copy()
	{
		// The copy gets lists of its own, so later additions do not affect the original, but the
		// entries themselves are shared.
		AttributeObject copy = new AttributeObject(this.owner);
		copy.keys.addAll(this.keys);
		copy.values.addAll(this.values);
		copy.applicable = this.applicable;
		return copy;
	}

	public AttributeObject resolve()
	{
		return this;
	}

	/**
	 * The map argument is ignored; the result is the same object as resolve().
	 */
	public AttributeObject resolve(HashMap attributeObjects)
	{
		return resolve();
	}

	public void populate(PageWriter writer, Object element)
	{
		this.applicable = true;
	}

	public void applyCell(Object layout, Object cell, boolean first)
	{
		this.applicable = true;
	}

	public void addTableAttributes(Object table, PageWriter writer)
	{
		this.applicable = true;
	}

	public void addLayoutAttributes(Object context, Object element, boolean first)
	{
		this.applicable = true;
	}

	public void addLayoutAttributes(Object element, PageWriter writer)
	{
		this.applicable = true;
	}

	public void addLayoutAttributes(Object context, Object element)
	{
		this.applicable = true;
	}

	public void addLayoutAttributes(Object style, Object element, PageWriter writer, float x, float height)
	{
		this.applicable = true;
	}

	public void addLayoutAttributes(PageWriter writer, Object item, float x, float y, StructureTree tree, boolean textElementAttributes)
	{
		this.applicable = true;
	}

	public void applyAttributes(Object element, Object context, boolean first)
	{
	}

	public void applyAttributes(Object element, PageWriter writer)
	{
	}

	public void applyAttributes(Object element, Object context)
	{
	}

	public void applyAttributes(Object style, Object element, PageWriter writer, float x, float y, float width, float height)
	{
	}

	public void applyAttributes(PageWriter writer, Object item, float x, float y, boolean concatMatrix)
	{
	}

	public void write(DocumentWriter writer)
	{
		writer.writeDictionaryOpen();
		writer.writeName(ownerKey);
		writer.writeName(this.owner.getName());
		for (int i = 0; i < this.keys.size(); i++)
		{
			// Each key is written as a name and each value must be a PdfValue, which writes
			// itself.
			writer.writeName((String)this.keys.get(i));
			((PdfValue)this.values.get(i)).write(writer);
		}
		writer.writeDictionaryClose();
	}
}
