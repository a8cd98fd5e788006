package com.dravomex.dynamicpdf;

/**
 * Represents a signature attribute.
 */
public class SignatureAttribute
{
	private String text;
	private byte[] payload;

	/**
	 * Constructs the signature attribute.
	 * 
	 * @param description text identifier of the attribute
	 * @param content raw attribute content
	 */
	public SignatureAttribute(String description, byte[] content)
	{
		this.text = description;
		this.payload = content;
	}

	/**
	 * Builds the attribute structure.
	 * 
	 * @return the encoded attribute
	 */
	public byte[] encode()
	{
		byte[] oid = new ObjectIdEncoder().encodeOid(this.text);
		
		SequenceEncoder seq = new SequenceEncoder();
		SetEncoder set = new SetEncoder();
		
		byte[] attrSeq = seq.encodeSequence(this.payload);
		
		byte[] attrSet = set.encodeSet(attrSeq);
		
		byte[] content = new byte[oid.length + attrSet.length];
		System.arraycopy(oid, 0, content, 0, oid.length);
		System.arraycopy(attrSet, 0, content, oid.length, attrSet.length);
		
		seq = new SequenceEncoder();
		
		return seq.encodeSequence(content);
	}
}
